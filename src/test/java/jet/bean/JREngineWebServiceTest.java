package jet.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mirevo.webservice.policy.PolicyMap;
import com.mirevo.webservice.policy.PolicyMapKey;
import com.mirevo.webservice.policy.PolicySubject;
import com.mirevo.webservice.policy.parser.Element2PolicyComponent;
import com.mirevo.webservice.policy.processor.Normalizer;
import com.mirevo.webservice.security.impl.SP13Constants;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.namespace.QName;

import jet.datastream.Communicator;
import jet.universe.JetUWebServiceConnection;
import jet.universe.webservice.policy.JetUPolicyMap;

import org.junit.Test;

public class JREngineWebServiceTest {

	/**
	 * A report with a table over a query of a web service data source of the catalog runs through
	 * the engine bean: the operation is called on its binding address and the table shows one row
	 * for each record its answer holds.
	 */
	@Test
	public void runsATableOverAWebServiceDataSource() throws Exception {
		WebServiceReport run = null;
		try {
			run = new WebServiceReport("jrenginews");
			assertNull(run.engine.getThreadError());
			Communicator comm = run.engine.getCommunicator(run.report.getInstName());
			List values = new ArrayList();
			JREngineTest.collect(comm.getPage(1), values);
			assertEquals("[1, alpha, 2, beta, 3, gamma]", values.toString());
		} finally {
			if (WebServiceReport.server != null)
				WebServiceReport.server.stop(0);
			if (run != null)
				run.connection.close();
		}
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
					QName port = new QName("urn:rows", "RowPort");
					endpoints.add(port);
					String policy = "<wsp:Policy xmlns:wsp='http://www.w3.org/ns/ws-policy' xmlns:sp='" + SP13Constants.SP_NS
							+ "'><sp:SupportingTokens><wsp:Policy><sp:UsernameToken sp:IncludeToken='" + SP13Constants.SP_NS
							+ "/IncludeToken/AlwaysToRecipient'><wsp:Policy><sp:WssUsernameToken10/></wsp:Policy></sp:UsernameToken>"
							+ "</wsp:Policy></sp:SupportingTokens></wsp:Policy>";
					PolicyMap map = PolicyMap.createAttachments();
					PolicyMapKey key = PolicyMap.createWsdlEndpointScopeKey(new QName("urn:rows", "RowService"), port);
					map.putSubject(PolicyMap.ScopeType.ENDPOINT, key, new PolicySubject(key, new Normalizer(null).normalize(
							Element2PolicyComponent.parsePolicy(new ByteArrayInputStream(policy.getBytes("UTF-8")), null))));
					conn.add(new JetUPolicyMap(map));
				}
			};
			String request = WebServiceReport.request;
			assertTrue(request, request != null && request.contains("<wsse:Security") && request.contains("<wsse:UsernameToken")
					&& request.contains(">reader<") && request.contains(">s3cret<"));
			Communicator comm = run.engine.getCommunicator(run.report.getInstName());
			List values = new ArrayList();
			JREngineTest.collect(comm.getPage(1), values);
			assertEquals("[1, alpha, 2, beta, 3, gamma]", values.toString());
		} finally {
			if (WebServiceReport.server != null)
				WebServiceReport.server.stop(0);
			if (run != null)
				run.connection.close();
		}
	}
}
