/*
 * Parses small RTF documents from in-memory bytes with RTFParser and checks the tree it builds:
 * the root destination keeps the version, font table and color table, while document, section and
 * paragraph objects link their children through getHead and getNext. Character runs carry their
 * own character formats, and each paragraph carries its paragraph format. Fields go into a vector
 * the caller supplies, their result text stays in the paragraph, and an unclosed group ends in
 * ParseException.
 */
package jet.textobj.rtf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import jet.textobj.ChrObj;
import jet.textobj.DocObj;
import jet.textobj.NormalField;
import jet.textobj.Obj;
import jet.textobj.ParObj;
import jet.textobj.RtfDest;
import jet.textobj.SecObj;
import jet.textobj.Vect;

import org.junit.Test;

public class RTFParserTest {

    /**
     * The string is turned into bytes with the platform default charset, and the parser's top rule
     * returns the root destination; fields is the vector the parser adds each field to, and the
     * unclosed-group test passes null.
     */
    static RtfDest parse(String rtf, Vector fields) throws ParseException {
        return new RTFParser(new ByteArrayInputStream(rtf.getBytes()), fields).rtf();
    }

    /**
     * Walks the paragraph's children in link order and appends only ChrObj text, skipping any
     * other object, so "Name: Bob end" shows the field result as plain text.
     */
    static String text(ParObj par) {
        StringBuffer sb = new StringBuffer();
        for (Obj o = par.getHead(); o != null; o = o.getNext())
            if (o instanceof ChrObj)
                sb.append(((ChrObj) o).getText());
        return sb.toString();
    }

    @Test
    public void parsesFormattedParagraphsFontsAndFields() throws Exception {
        Vector fields = new Vector();
        RtfDest rtf = parse("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0\\fswiss Arial;}{\\f1\\froman Times;}}"
            + "{\\colortbl;\\red255\\green0\\blue0;}\\pard\\qc\\f1\\fs20 Hello {\\b bold} caf\\'e9\\par "
            + "Name: {\\field{\\*\\fldinst MERGEFIELD name}{\\fldrslt Bob}} end\\par}", fields);
        assertEquals(1, rtf.getVersion());
        assertEquals(2, ((Vect) rtf.getObjValue("fonttbl")).getSubObjs().size());
        // Index 1 is the red entry because the table opens with an empty entry before its first
        // semicolon.
        Obj red = (Obj) ((Vect) rtf.getObjValue("colortbl")).getSubObjs().objAt(1);
        assertEquals(255, red.getIntValue("red"));

        // The document's head is the section, and the section's head is the first paragraph.
        SecObj sec = (SecObj) ((DocObj) rtf.getHead()).getHead();
        ParObj p1 = (ParObj) sec.getHead();
        assertEquals("Hello bold caf\u00e9", text(p1));
        // The \qc control word sets align to 1 in the paragraph format.
        assertEquals(1, ((Obj) p1.getObjValue("parfmt")).getIntValue("align"));
        ChrObj hello = (ChrObj) p1.getHead();
        ChrObj bold = (ChrObj) hello.getNext();
        // The braces confine \b to their group, so the runs before and after it read b as 0 and
        // only the middle run reads 1.
        assertEquals(0, ((Obj) hello.getObjValue("chrfmt")).getIntValue("b"));
        assertEquals(1, ((Obj) bold.getObjValue("chrfmt")).getIntValue("b"));
        // The \fs20 given at the paragraph start carries into the bold group.
        assertEquals(20, ((Obj) bold.getObjValue("chrfmt")).getIntValue("fs"));
        assertEquals(0, ((Obj) bold.getNext().getObjValue("chrfmt")).getIntValue("b"));

        ParObj p2 = (ParObj) p1.getNext();
        assertEquals("Name: Bob end", text(p2));
        // One field is collected, with the fldinst text as its instruction.
        assertEquals(1, fields.size());
        assertEquals("MERGEFIELD name", ((NormalField) fields.elementAt(0)).getInst().getText());
        assertTrue(rtf.getFldDests().size() == 1);
    }

    @Test(expected = ParseException.class)
    public void unclosedGroupIsAParseError() throws Exception {
        // The closing brace of the outer group is missing.
        parse("{\\rtf1 text", null);
    }
}
