/*
 * Runs the policy Merger's main on two policy files, captures what it prints and counts elements
 * in the merged policy to check normalization and merging. It also normalizes two policies that
 * reference one shared policy through the Normalizer's map.
 */
package com.mirevo.webservice.policy.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirevo.webservice.policy.ExactlyOne;
import com.mirevo.webservice.policy.Policy;
import com.mirevo.webservice.policy.parser.Element2PolicyComponent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class MergerTest {

    private static final String HEAD = "<wsp:Policy xmlns:wsp=\"http://www.w3.org/ns/ws-policy\""
            + " xmlns:sp=\"urn:sp\">";

    private static File write(String xml) throws Exception {
        File f = File.createTempFile("policy", ".xml");
        f.deleteOnExit();
        FileOutputStream out = new FileOutputStream(f);
        out.write(xml.getBytes("UTF-8"));
        out.close();
        return f;
    }

    /**
     * Counts occurrences by splitting with limit -1, which keeps trailing empty pieces, so
     * "<a/><a/>" splits into three pieces and gives 2.
     */
    private static int count(String s, String part) {
        return s.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /** A nested choice (X or Y) times an optional assertion C gives four alternatives. */
    @Test
    public void mainNormalizesAndMergesTwoPolicies() throws Exception {
        File f1 = write(HEAD + "<sp:A><wsp:Policy><wsp:ExactlyOne><sp:X/><sp:Y/></wsp:ExactlyOne>"
                + "</wsp:Policy><sp:P>1</sp:P></sp:A></wsp:Policy>");
        File f2 = write(HEAD + "<sp:C wsp:Optional=\"true\"/></wsp:Policy>");
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Output is captured because main prints its result, and System.out is restored in finally
        // even when main throws.
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            Merger.main(new String[] {f1.getPath(), f2.getPath()});
        } finally {
            System.setOut(old);
        }
        String out = buf.toString("UTF-8");
        // Only the text from the first "Merged" on is counted, leaving out anything printed before
        // it.
        String merged = out.substring(out.indexOf("Merged"));
        // four alternatives, each A holding one nested alternative and keeping its parameter P
        assertEquals(5, count(merged, "<wsp:ExactlyOne>"));
        // Eight All elements come from the four top-level alternatives plus one inside each A's
        // nested policy. The four nested ExactlyOne elements plus the outer one give the five
        // above.
        assertEquals(8, count(merged, "<wsp:All>"));
        assertEquals(4, count(merged, "<sp:P"));
        // C appears in two of the four alternatives, because its optional form becomes one
        // alternative with it and one without.
        assertEquals(2, count(merged, "<sp:C"));
        assertEquals(2, count(merged, "<sp:X"));
        assertTrue(merged, !merged.contains("Optional"));
    }

    /** Two policies that reference one shared policy with an optional assertion both keep its empty alternative. */
    @Test
    public void sharedOptionalAssertionStaysOptional() throws Exception {
        Map map = new HashMap();
        map.put("#s", Element2PolicyComponent.parsePolicy(new ByteArrayInputStream(
                (HEAD + "<sp:C wsp:Optional=\"true\"/></wsp:Policy>").getBytes("UTF-8")), null));
        Normalizer n = new Normalizer(map);
        // The second pass meets the shared policy after the first pass has normalized it, and each
        // pass must still find two alternatives, one holding C and one empty.
        for (int i = 0; i < 2; i++) {
            Policy p = n.normalize(Element2PolicyComponent.parsePolicy(new ByteArrayInputStream(
                    (HEAD + "<wsp:PolicyReference URI=\"#s\"/></wsp:Policy>").getBytes("UTF-8")), null));
            assertEquals(2, ((ExactlyOne) p.getSubComponents().iterator().next()).getSubComponents().size());
        }
    }
}
