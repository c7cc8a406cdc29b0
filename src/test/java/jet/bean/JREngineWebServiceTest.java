package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mirevo.webservice.policy.Policy;
import com.mirevo.webservice.policy.PolicyMap;
import com.mirevo.webservice.policy.PolicyMapKey;
import com.mirevo.webservice.policy.PolicySubject;
import com.mirevo.webservice.policy.parser.Element2PolicyComponent;
import com.mirevo.webservice.policy.processor.Normalizer;
import com.mirevo.webservice.security.api.WSSecurityContext;
import com.mirevo.webservice.security.api.WSSecurityProcessor;
import com.mirevo.webservice.security.api.WSSecurityProcessorFactory;
import com.mirevo.webservice.security.impl.SP13Constants;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jet.dataengine8.core.queryengine.transform.WSSecurityContextToolkit;
import jet.datastream.Communicator;
import jet.universe.JetUWebServiceConnection;
import jet.universe.webservice.policy.JetUPolicyMap;

import org.junit.Test;
import org.w3c.dom.Document;

public class JREngineWebServiceTest {

	/**
	 * A report with a table over a query of a web service data source of the catalog runs through
	 * the engine bean: the operation is called on its binding address and the table shows one row
	 * for each record its answer holds.
	 */
	@Test
	public void runsATableOverAWebServiceDataSource() throws Exception {
		// run is declared outside the try so that stop also runs when the constructor throws. stop
		// accepts a null run.
		WebServiceReport run = null;
		try {
			run = new WebServiceReport("jrenginews");
			assertNull(run.engine.getThreadError());
			assertRows(run);
		} finally {
			stop(run);
		}
	}

	/**
	 * An indented answer, whose body holds whitespace before the rows, and whose rows use a prefix
	 * the envelope declares: the table shows the rows.
	 */
	@Test
	public void readsAnIndentedAnswerUsingAPrefixOfTheEnvelope() throws Exception {
		WebServiceReport run = null;
		try {
			run = new WebServiceReport("jrenginewsindent") {
				@Override
				protected String answer(String request) throws Exception {
					// Whitespace goes around the body, and xsi is declared only on the envelope.
					// The row element then uses xsi:nil, so the reader has to resolve a prefix
					// declared on an ancestor.
					return super.answer(request).replace("<env:Body>", "\n <env:Body>\n  ")
							.replace("xmlns:env=", "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:env=")
							.replace("<T xmlns=\"urn:rows\">", "<T xmlns=\"urn:rows\" xsi:nil=\"false\">");
				}
			};
			assertNull(run.engine.getThreadError());
			assertRows(run);
		} finally {
			stop(run);
		}
	}

	private static void assertRows(WebServiceReport run) throws Exception {
		Communicator comm = run.engine.getCommunicator(run.report.getInstName());
		List values = new ArrayList();
		JREngineTest.collect(comm.getPage(1), values);
		assertEquals("[1, alpha, 2, beta, 3, gamma]", values.toString());
	}

	private static void stop(WebServiceReport run) throws Exception {
		// The static server is checked apart from run, so it is stopped even when run is null.
		if (WebServiceReport.server != null)
			WebServiceReport.server.stop(0);
		if (run != null)
			run.connection.close();
	}

	/** The normalized policy of the WS-SecurityPolicy assertions. */
	private static Policy policy(String assertions) throws Exception {
		// The assertions are wrapped in one wsp:Policy with the sp prefix bound to
		// SP13Constants.SP_NS. Single quotes keep the attributes inside the Java string.
		String policy = "<wsp:Policy xmlns:wsp='http://www.w3.org/ns/ws-policy' xmlns:sp='" + SP13Constants.SP_NS + "'>"
				+ assertions + "</wsp:Policy>";
		return new Normalizer(null).normalize(Element2PolicyComponent.parsePolicy(new ByteArrayInputStream(policy.getBytes("UTF-8")), null));
	}

	/** Calls the operation through an endpoint whose policy holds the assertions. */
	private static void attach(JetUWebServiceConnection conn, Vector endpoints, String assertions) throws Exception {
		// The same port QName goes into endpoints and keys the policy at endpoint scope under
		// RowService, so both must name the same port.
		QName port = new QName("urn:rows", "RowPort");
		endpoints.add(port);
		PolicyMap map = PolicyMap.createAttachments();
		PolicyMapKey key = PolicyMap.createWsdlEndpointScopeKey(new QName("urn:rows", "RowService"), port);
		map.putSubject(PolicyMap.ScopeType.ENDPOINT, key, new PolicySubject(key, policy(assertions)));
		conn.add(new JetUPolicyMap(map));
	}

	/**
	 * A web service source whose endpoint policy asks for a username token: the request the
	 * server receives carries the WS-Security header with the connection's user and password, and
	 * the table shows the rows of the answer.
	 */
	@Test
	public void sendsTheUsernameTokenOfTheEndpointPolicy() throws Exception {
		WebServiceReport run = null;
		try {
			run = new WebServiceReport("jrenginewss") {
				@Override
				protected void secure(JetUWebServiceConnection conn, Vector endpoints) throws Exception {
					conn.securityUser.set("reader");
					conn.securityPassword.set("s3cret");
					attach(conn, endpoints, "<sp:SupportingTokens><wsp:Policy><sp:UsernameToken sp:IncludeToken='" + SP13Constants.SP_NS
							+ "/IncludeToken/AlwaysToRecipient'><wsp:Policy><sp:WssUsernameToken10/></wsp:Policy></sp:UsernameToken>"
							+ "</wsp:Policy></sp:SupportingTokens>");
				}
			};
			// The request is static and holds what the server received during the run.
			String request = WebServiceReport.request;
			// The request is the assertion message, so a failure prints what was sent.
			assertTrue(request, request != null && request.contains("<wsse:Security") && request.contains("<wsse:UsernameToken")
					&& request.contains(">reader<") && request.contains(">s3cret<"));
			assertRows(run);
		} finally {
			stop(run);
		}
	}

	/** An asymmetric binding that signs and encrypts the body, as a WSDL would attach it. */
	private static final String SIGN_AND_ENCRYPT = "<sp:AsymmetricBinding><wsp:Policy>"
			+ "<sp:InitiatorToken><wsp:Policy><sp:X509Token sp:IncludeToken='" + SP13Constants.SP_NS
			+ "/IncludeToken/AlwaysToRecipient'><wsp:Policy><sp:WssX509V3Token10/></wsp:Policy>"
			+ "</sp:X509Token></wsp:Policy></sp:InitiatorToken>"
			+ "<sp:RecipientToken><wsp:Policy><sp:X509Token><wsp:Policy><sp:WssX509V3Token10/>"
			+ "</wsp:Policy></sp:X509Token></wsp:Policy></sp:RecipientToken>"
			+ "<sp:AlgorithmSuite><wsp:Policy><sp:Basic128/></wsp:Policy></sp:AlgorithmSuite>"
			+ "<sp:IncludeTimestamp/></wsp:Policy></sp:AsymmetricBinding>"
			+ "<sp:SignedParts><sp:Body/></sp:SignedParts><sp:EncryptedParts><sp:Body/></sp:EncryptedParts>";

	/**
	 * A web service source whose endpoint policy signs and encrypts the body, with the key store
	 * of the connection: the server reads the signed and encrypted request and answers in kind,
	 * and the table shows the rows of the decrypted answer.
	 */
	@Test
	public void signsAndEncryptsByTheEndpointPolicy() throws Exception {
		// createTempFile makes an empty file. keytool would try to load an existing file as a key
		// store, so only the fresh name is kept.
		final File keystore = File.createTempFile("svc", ".jks");
		keystore.delete();
		// One RSA key pair under alias svc serves for signing, for encryption and as the server
		// key on both sides, valid for 2 days.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair", "-alias",
				"svc", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=svc", "-validity", "2", "-storetype", "JKS", "-keystore",
				keystore.getPath(), "-storepass", "secret", "-keypass", "secret").redirectErrorStream(true).start();
		// A nonzero exit means no store was written, and the test stops before the run.
		assertEquals(0, p.waitFor());
		WebServiceReport run = null;
		try {
			run = new WebServiceReport("jrenginewssign") {
				@Override
				protected void secure(JetUWebServiceConnection conn, Vector endpoints) throws Exception {
					conn.signatureAliasName.set("svc");
					conn.signatureAliasPassword.set("secret");
					conn.serverKeyAliasName.set("svc");
					conn.serverKeyAliasPassword.set("secret");
					conn.keyStoreType.set(0);
					conn.keyStorePassword.set("secret");
					conn.keyStoreFile.set(keystore.getPath());
					attach(conn, endpoints, SIGN_AND_ENCRYPT);
				}

				@Override
				protected String answer(String request) throws Exception {
					// The server uses the same alias, passwords and store as the connection. It
					// can then decrypt what the client encrypted for svc, and the client can read
					// the answer.
					Hashtable infos = new Hashtable();
					infos.put("signUser", "svc");
					infos.put("signPaswd", "secret");
					infos.put("encyptUser", "svc");
					infos.put("encyptPaswd", "secret");
					infos.put(WSSecurityContext.KEYSTORE_TYPE, "JKS");
					infos.put(WSSecurityContext.KEYSTORE_PWD, "secret");
					infos.put(WSSecurityContext.KEYSTORE_FLE, keystore.getPath());
					WSSecurityProcessor wsp = WSSecurityProcessorFactory.create(WSSecurityContextToolkit.buildSecurityContext(
							policy(SIGN_AND_ENCRYPT), policy(SIGN_AND_ENCRYPT), infos));
					DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
					// Namespace awareness is needed so that the prefixed WS-Security elements
					// parse as namespaced nodes.
					f.setNamespaceAware(true);
					// The decrypted document is not used beyond this call. The answer below is
					// built from the request text as it was received.
					wsp.decrypt(f.newDocumentBuilder().parse(new ByteArrayInputStream(request.getBytes("UTF-8"))));
					Document answer = f.newDocumentBuilder().parse(new ByteArrayInputStream(super.answer(request).getBytes("UTF-8")));
					// The answer is signed and encrypted in place by the same policy before it is
					// serialized.
					wsp.doSecurity(answer);
					StringWriter text = new StringWriter();
					TransformerFactory.newInstance().newTransformer().transform(new DOMSource(answer), new StreamResult(text));
					return text.toString();
				}
			};
			String request = WebServiceReport.request;
			// The names are matched after the colon, so any prefix the request uses passes.
			assertTrue(request, request != null && request.contains(":Signature") && request.contains(":EncryptedData"));
			assertRows(run);
		} finally {
			// The key store is deleted before stop, including when the run failed.
			keystore.delete();
			stop(run);
		}
	}
}
