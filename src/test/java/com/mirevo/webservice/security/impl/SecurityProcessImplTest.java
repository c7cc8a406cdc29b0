/*
 * Tests the WS-Security processor that WSSecurityProcessorFactory builds from input and output
 * policies plus keystore settings. A keystore made once for the class by keytool holds one RSA key
 * pair under a single alias. That pair serves for both signing and encryption, so the same setup
 * can secure an envelope and read it back. Policies are WS-SecurityPolicy XML parsed and
 * normalized by policy, and processor hands them with the key settings to
 * WSSecurityContextToolkit.
 */
package com.mirevo.webservice.security.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mirevo.webservice.policy.Policy;
import com.mirevo.webservice.policy.parser.Element2PolicyComponent;
import com.mirevo.webservice.policy.processor.Normalizer;
import com.mirevo.webservice.security.api.WSSecurityContext;
import com.mirevo.webservice.security.api.WSSecurityProcessor;
import com.mirevo.webservice.security.api.WSSecurityProcessorFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import jet.dataengine.api.DSException;
import jet.dataengine8.core.queryengine.transform.WSSecurityContextToolkit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

public class SecurityProcessImplTest {

    private static File keystore;

    @BeforeClass
    public static void makeKeystore() throws Exception {
        // Only the unique temporary name is wanted: keytool will not create a keystore in an
        // existing empty file, so the file is removed and keytool writes it anew.
        keystore = File.createTempFile("svc", ".jks");
        keystore.delete();
        keystore.deleteOnExit();
        // Runs the keytool of the running JDK to generate a 2048-bit RSA pair valid for two days.
        // Its store and key passwords match the ones processor passes in.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool")
                .getPath(), "-genkeypair", "-alias", "svc", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=svc", "-validity", "2", "-storetype", "JKS", "-keystore",
                keystore.getPath(), "-storepass", "secret", "-keypass", "secret")
                .redirectErrorStream(true).start();
        // Exit code 0 means keytool wrote the keystore; any other code fails the class setup, so
        // none of the tests run.
        assertEquals(0, p.waitFor());
    }

    /** A WS-SecurityPolicy asymmetric binding, as a WSDL would attach it. */
    private static Policy policy(boolean encryptBody) {
        // The ExactlyOne holds a single All, so the policy has one alternative. That alternative
        // is an asymmetric binding with X.509 tokens both ways and a timestamp, plus a signed body
        // and, when encryptBody is true, an encrypted body.
        String xml = "<wsp:Policy xmlns:wsp='http://www.w3.org/ns/ws-policy' xmlns:sp='"
                + SP13Constants.SP_NS + "'><wsp:ExactlyOne><wsp:All><sp:AsymmetricBinding><wsp:Policy>"
                + "<sp:InitiatorToken><wsp:Policy><sp:X509Token sp:IncludeToken='" + SP13Constants.SP_NS
                + "/IncludeToken/AlwaysToRecipient'><wsp:Policy><sp:WssX509V3Token10/></wsp:Policy>"
                + "</sp:X509Token></wsp:Policy></sp:InitiatorToken>"
                + "<sp:RecipientToken><wsp:Policy><sp:X509Token><wsp:Policy><sp:WssX509V3Token10/>"
                + "</wsp:Policy></sp:X509Token></wsp:Policy></sp:RecipientToken>"
                + "<sp:AlgorithmSuite><wsp:Policy><sp:Basic128/></wsp:Policy></sp:AlgorithmSuite>"
                + "<sp:IncludeTimestamp/></wsp:Policy></sp:AsymmetricBinding>"
                + "<sp:SignedParts><sp:Body/></sp:SignedParts>"
                + (encryptBody ? "<sp:EncryptedParts><sp:Body/></sp:EncryptedParts>" : "")
                + "</wsp:All></wsp:ExactlyOne></wsp:Policy>";
        try {
            Policy p = Element2PolicyComponent.parsePolicy(
                    new ByteArrayInputStream(xml.getBytes("UTF-8")), null);
            return new Normalizer(null).normalize(p);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The processor the program makes for a call under these input and output policies. */
    private static WSSecurityProcessor processor(Policy in, Policy out) throws DSException {
        // The sign and encrypt entries both name the alias svc and the keystore password, so the
        // one key pair serves every role.
        Hashtable infos = new Hashtable();
        infos.put("signUser", "svc");
        infos.put("signPaswd", "secret");
        infos.put("encyptUser", "svc");
        infos.put("encyptPaswd", "secret");
        infos.put(WSSecurityContext.KEYSTORE_TYPE, "jks");
        infos.put(WSSecurityContext.KEYSTORE_PWD, "secret");
        infos.put(WSSecurityContext.KEYSTORE_FLE, keystore.getPath());
        return WSSecurityProcessorFactory.create(
                WSSecurityContextToolkit.buildSecurityContext(in, out, infos));
    }

    private static Document envelope() throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        String xml = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Header/><soap:Body><m:getSales xmlns:m=\"urn:m\">north-42</m:getSales>"
                + "</soap:Body></soap:Envelope>";
        return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    /** The asymmetric binding signs and encrypts the body; the same keys read it back. */
    @Test
    public void signsEncryptsAndReadsBack() throws Exception {
        WSSecurityProcessor wsp = processor(policy(true), policy(true));
        Document doc = envelope();
        wsp.doSecurity(doc);
        // After doSecurity the plain value must be gone from the body's text, and the document
        // must hold exactly one XML Signature element.
        String body = doc.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body")
                .item(0).getTextContent();
        assertFalse(body.contains("north-42"));
        assertEquals(1, doc.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#",
                "Signature").getLength());
        // decrypt works on the same document in place, so the plain value shows again in its text.
        wsp.decrypt(doc);
        assertTrue(doc.getDocumentElement().getTextContent().contains("north-42"));
    }

    /** A response that the policy wants encrypted but that is only signed is refused. */
    @Test
    public void refusesResponseMissingEncryption() throws Exception {
        Document doc = envelope();
        // The envelope is secured under the policy without EncryptedParts, so it is signed but its
        // body stays plain.
        processor(policy(false), policy(false)).doSecurity(doc);
        try {
            // Reading it back under the policy that wants the body encrypted must throw a
            // DSException whose cause is another DSException, each with its own error key.
            processor(policy(true), policy(true)).decrypt(doc);
            fail("unencrypted response accepted");
        } catch (DSException e) {
            assertEquals(4234, e.getErrorKey());
            assertEquals(4247, ((DSException) e.getCause()).getErrorKey());
        }
    }
}
