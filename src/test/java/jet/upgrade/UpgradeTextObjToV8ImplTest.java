/*
 * Checks that upgrading an RTF text object yields a text box whose paragraphs hold the text's
 * characters with the embedded field object in place of the field's shown result. The helper
 * flattens one paragraph into a string, so a single comparison checks both the characters and
 * where any non-character content sits.
 */
package jet.upgrade;

import static org.junit.Assert.assertEquals;

import jet.report.JetRptTextBox;
import jet.report.JetRptTextField;
import jet.report.JetRptTextObject;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ParagraphLogic;

import org.junit.Test;

public class UpgradeTextObjToV8ImplTest {

	/**
	 * Characters are appended as they are and any other content as its simple class name in
	 * brackets; a field at position 7, for example, gives "Total:\t[JetRptTextField]".
	 */
	private static String text(JetRptParagraph para) {
		ParagraphLogic pl = ObjectLogicFactory.getParagraphLogic();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < pl.getParagraphSize(para); i++) {
			Object o = pl.getContentByPosition(para, i, true);
			sb.append(o instanceof Character ? o : "[" + o.getClass().getSimpleName() + "]");
		}
		return sb.toString();
	}

	/**
	 * An RTF text object becomes a text box with a paragraph for each paragraph of its text, its
	 * field standing where the text shows the field's result.
	 */
	@Test
	public void turnsTextObjectIntoParagraphs() {
		JetRptTextObject text = new JetRptTextObject();
		text.setInstName("Text1");
		// The assertions below expect \tab to become a tab character, each \par to close one
		// paragraph (two here), and the fldrslt text "0" to be replaced by the field.
		text.rtfProp.set("{\\rtf1\\ansi Total:\\tab {\\field{\\*\\fldinst {Amount}}{\\fldrslt {0}}} USD\\par Thanks\\par}");
		JetRptTextField field = new JetRptTextField();
		field.setEditable();
		field.setInstNameDirectly("Field1");
		// The field is a child of the text object, and the upgrade is expected to put it where the
		// field's result stands in the RTF.
		text.add(field);

		JetRptTextBox box = (JetRptTextBox) new UpgradeTextObjToV8Impl().upgrade(text);
		assertEquals("Text1", box.getInstName());
		assertEquals(2, box.getChildren().size());
		assertEquals("Total:\t[JetRptTextField] USD", text((JetRptParagraph) box.getChildren().get(0)));
		assertEquals("Thanks", text((JetRptParagraph) box.getChildren().get(1)));
	}
}
