package com.mirevo.webservice.security.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mirevo.webservice.security.api.WSSecurityContext;
import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.api.WSSecurityProcessor;
import com.mirevo.webservice.security.api.WSSecurityProcessorFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import jet.dataengine.api.DSException;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

public class SecurityProcessImplTest {

    private static File keystore;

    @BeforeClass
    public static void makeKeystore() throws Exception {
        keystore = File.createTempFile("svc", ".jks");
        keystore.delete();
        keystore.deleteOnExit();
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool")
                .getPath(), "-genkeypair", "-alias", "svc", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=svc", "-validity", "2", "-storetype", "JKS", "-keystore",
                keystore.getPath(), "-storepass", "secret", "-keypass", "secret")
                .redirectErrorStream(true).start();
        assertEquals(0, p.waitFor());
    }

    private static WSSecurityPolicyAssertion sp(String name, WSSecurityPolicyAssertion... subs) {
        return sp(name, null, subs);
    }

    private static WSSecurityPolicyAssertion sp(String name, Map attrs,
                                                WSSecurityPolicyAssertion... subs) {
        WSSecurityPolicyAssertion a = new WSSecurityPolicyAssertion(
                new QName(SP13Constants.SP_NS, name, "sp"), null, attrs);
        if (subs.length > 0) {
            a.setSubAssertions(new ArrayList(Arrays.asList(subs)));
        }
        return a;
    }

    private static WSSecurityPolicyAssertion[] policy(boolean encryptBody) {
        Map always = new HashMap();
        always.put(SP13Constants.INCLUDE_TOKEN, SP13Constants.SP_NS + "/IncludeToken/Always");
        WSSecurityPolicyAssertion binding = sp("AsymmetricBinding",
                sp("InitiatorToken", sp("X509Token", always, sp("WssX509V3Token10"))),
                sp("RecipientToken", sp("X509Token", sp("WssX509V3Token10"))),
                sp("AlgorithmSuite", sp("Basic128")), sp("IncludeTimestamp"));
        List parts = new ArrayList();
        parts.add(binding);
        parts.add(sp("SignedParts", sp("Body")));
        if (encryptBody) {
            parts.add(sp("EncryptedParts", sp("Body")));
        }
        return (WSSecurityPolicyAssertion[]) parts.toArray(new WSSecurityPolicyAssertion[0]);
    }

    private static WSSecurityProcessor processor(WSSecurityPolicyAssertion[] in,
                                                 WSSecurityPolicyAssertion[] out) throws DSException {
        WSSecurityContext context = new WSSecurityContext(in, out);
        context.setSignUserPaword("svc", "secret");
        context.setEncyptUserPaword("svc", "secret");
        Properties props = new Properties();
        props.put(WSSecurityContext.KEYSTORE_TYPE, "jks");
        props.put(WSSecurityContext.KEYSTORE_PWD, "secret");
        props.put(WSSecurityContext.KEYSTORE_FLE, keystore.getPath());
        context.setSignProp((Properties) props.clone());
        context.setEncyptProp((Properties) props.clone());
        context.setDecryptProp((Properties) props.clone());
        return WSSecurityProcessorFactory.create(context);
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
        String body = doc.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body")
                .item(0).getTextContent();
        assertFalse(body.contains("north-42"));
        assertEquals(1, doc.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#",
                "Signature").getLength());
        wsp.decrypt(doc);
        assertTrue(doc.getDocumentElement().getTextContent().contains("north-42"));
    }

    /** A response that the policy wants encrypted but that is only signed is refused. */
    @Test
    public void refusesResponseMissingEncryption() throws Exception {
        Document doc = envelope();
        processor(policy(false), policy(false)).doSecurity(doc);
        try {
            processor(policy(true), policy(true)).decrypt(doc);
            fail("unencrypted response accepted");
        } catch (DSException e) {
            assertEquals(4234, e.getErrorKey());
            assertEquals(4247, ((DSException) e.getCause()).getErrorKey());
        }
    }
}
