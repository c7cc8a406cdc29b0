package jet.upgrade;

import java.util.Vector;

import jet.naming.EnumerationConstant;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptTextBox;
import jet.report.JetRptTextObject;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ParagraphLogic;
import jet.textobj.DLLBuf;
import jet.textobj.FieldDest;
import jet.textobj.Obj;
import jet.textobj.ParObj;
import jet.textobj.RtfDest;

/**
 * Turns a version 7 text object (an RTF text with fields in it) into a text box: the box takes
 * the object's place, size and look, and a paragraph for each paragraph of the text, holding its
 * text and, where the text shows a field, the field upgraded. A field group is paired with the
 * field child of the same index, as the engine pairs them; fields the text does not show close
 * the last paragraph. Any other object gives null.
 */
class UpgradeTextObjToV8Impl implements UpgradeRpt {
	private UpgradeRpt fieldUpgrader = new UpgradeRptFieldToV8Impl();
	private ParagraphLogic paragraphLogic = ObjectLogicFactory.getParagraphLogic();
	private BasicComponentLogic componentLogic = ObjectLogicFactory.getBasicComponentLogic();

	public JetRptObject upgrade(JetRptObject object) {
		if (!(object instanceof JetRptTextObject)) {
			return null;
		}
		JetRptTextObject text = (JetRptTextObject) object;
		JetRptTextBox box = new JetRptTextBox();
		box.setEditable();
		UpgradeToV8Util.copyProperties(text, box);
		box.setInstNameDirectly(text.getInstName());

		// Fields keep their child order, since the text's field groups pair with them by index.
		Vector fields = new Vector();
		Vector children = text.getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetRptField) {
				fields.addElement(children.elementAt(i));
			}
		}
		// placed[i] records that field i went into the text; the rest go to the last paragraph.
		boolean[] placed = new boolean[fields.size()];
		RtfDest rtf = text.rtfProp.get();
		JetRptParagraph last = null;
		// With no RTF text no paragraph is made here; one is made below only if a field needs it.
		if (rtf != null) {
			Vector pars = new Vector();
			collectParagraphs(rtf, pars);
			for (int i = 0; i < pars.size(); i++) {
				last = paragraphLogic.createParagraphObject();
				componentLogic.add(box, last);
				fillParagraph(last, (ParObj) pars.elementAt(i), rtf.getFldDests(), fields, placed);
			}
		}
		for (int i = 0; i < fields.size(); i++) {
			if (!placed[i]) {
				if (last == null) {
					last = paragraphLogic.createParagraphObject();
					componentLogic.add(box, last);
				}
				insertField(last, (JetRptField) fields.elementAt(i));
			}
		}
		return box;
	}

	private static void collectParagraphs(Obj o, Vector pars) {
		// A paragraph is taken whole and buffers are walked in order; other objects are ignored.
		if (o instanceof ParObj) {
			pars.addElement(o);
		} else if (o instanceof DLLBuf) {
			for (Obj p = ((DLLBuf) o).getHead(); p != null; p = p.getNext()) {
				collectParagraphs(p, pars);
			}
		}
	}

	/**
	 * The paragraph's text in order; the chrs showing a field's result give way to the field.
	 */
	private void fillParagraph(JetRptParagraph para, ParObj par, Vector dests, Vector fields, boolean[] placed) {
		StringBuffer sb = new StringBuffer();
		FieldDest shown = null;
		for (Obj o = par.getTexts().getHead(); o != null; o = o.getNext()) {
			FieldDest dest = o.getFldOwner();
			if (dest == null) {
				sb.append(Obj.isTab(o) ? "\t" : o.getText());
				shown = null;
				continue;
			}
			// Successive chrs of one field give one field. Plain text between them resets this, so
			// a field shown twice is inserted twice.
			if (dest == shown) {
				continue;
			}
			shown = dest;
			int index = dests.indexOf(dest);
			// A field group with no matching field keeps its shown text.
			if (index < 0 || index >= fields.size()) {
				sb.append(o.getText());
				continue;
			}
			// The text before the field is written first, keeping the order.
			flush(para, sb);
			insertField(para, (JetRptField) fields.elementAt(index));
			// Marked even when the upgrade gives null, so the field is not added again at the end.
			placed[index] = true;
		}
		flush(para, sb);
	}

	private void flush(JetRptParagraph para, StringBuffer sb) {
		if (sb.length() > 0) {
			paragraphLogic.insertText(para, paragraphLogic.getParagraphSize(para), sb.toString());
			sb.setLength(0);
		}
	}

	private void insertField(JetRptParagraph para, JetRptField field) {
		JetRptField upgraded = (JetRptField) fieldUpgrader.upgrade(field);
		// A field the upgrade refuses is left out.
		if (upgraded != null) {
			// the field takes its place in the text: static, not absolutely placed
			upgraded.position.set(EnumerationConstant.FLOW_POSITION[0]);
			upgraded.display.set(Integer.valueOf(1));
			paragraphLogic.insertReplaceElement(para, paragraphLogic.getParagraphSize(para), upgraded);
		}
	}
}
