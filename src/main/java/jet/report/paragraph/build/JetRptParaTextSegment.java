package jet.report.paragraph.build;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.report.JetRptDataContainer;
import jet.report.paragraph.com.ParaNode;

/**
 * A leaf of a paragraph tree: a run of text with its font face, bold and italic. Each character
 * is one position of the paragraph text.
 */
public class JetRptParaTextSegment extends JetRptDataContainer implements ParaNode {

	public JetString text;

	public JetString fontFace;

	public JetBoolean bold;

	public JetBoolean italic;

	public JetRptParaTextSegment() {
		text = new JetString(this, "Text");
		fontFace = new JetString(this, "FontFace");
		bold = new JetBoolean(this, "Bold", false);
		italic = new JetBoolean(this, "Italic", false);
		setObjectType(524291);
	}

	public JetRptParaTextSegment(String s) {
		this();
		text.set(s);
	}

	public String getInstancePrefix() {
		return "TextSegment";
	}

	/**
	 * A null text reads as empty, so length, equal and toString never see null.
	 */
	public String getText() {
		String s = text.get();
		return s == null ? "" : s;
	}

	public void setText(String s) {
		text.set(s);
	}

	/**
	 * @return the number of characters of the segment
	 */
	public int length() {
		return getText().length();
	}

	public int getNodeType() {
		return 257;
	}

	/**
	 * A text segment is no style node and carries no range: the index methods are those of the
	 * replace element.
	 */
	public int getStartIndex() {
		return -1;
	}

	public int getEndIndex() {
		return -1;
	}

	public int increaseStartIndex() {
		return -1;
	}

	public int increaseEndIndex() {
		return -1;
	}

	public void setStartIndex(int startIndex) {
	}

	public void setEndIndex(int endIndex) {
	}

	public void resetSEIndex() {
	}

	/**
	 * Compares the text only: two runs with the same text but a different font face, bold or
	 * italic are equal.
	 */
	public boolean equal(ParaNode na) {
		return na instanceof JetRptParaTextSegment
				&& ((JetRptParaTextSegment) na).getText().equals(getText());
	}

	/**
	 * From the right, positions 1 to length are inside; from the left, 0 to length-1.
	 */
	public boolean isIncludePosition(boolean fromRight, int pos) {
		// For text "abc" (length 3), positions 1 to 3 are inside from the right and 0 to 2 from
		// the left; an empty segment includes no position.
		int l = length();
		if (fromRight)
			return l >= pos && pos > 0;
		return l > pos && pos >= 0;
	}

	/**
	 * @return whether the segment is the first child of its parent
	 */
	public boolean isInfiniteLeft() {
		// A segment with no parent reaches neither end.
		return getParent() != null && getParent().getChildren().indexOf(this) == 0;
	}

	/**
	 * @return whether the segment is the last child of its parent
	 */
	public boolean isInfiniteRight() {
		return getParent() != null
				&& getParent().getChildren().indexOf(this) == getParent().getChildren().size() - 1;
	}

	public ParaNode parent() {
		// A parent that is not a paragraph node gives null, as at the root.
		if (getParent() instanceof ParaNode)
			return (ParaNode) getParent();
		return null;
	}

	public String toString() {
		return getText();
	}

	private static HashMap cachedIndecialMap = null;

	/**
	 * Built once and shared by all instances. The indices continue after the superclass ones: with
	 * n superclass entries, Text is n, FontFace n+1, Bold n+2 and Italic n+3, so reordering the
	 * puts changes them.
	 */
	public HashMap getIndecialMap() {
		if (cachedIndecialMap == null) {
			synchronized (getClass()) {
				if (cachedIndecialMap == null) {
					HashMap map = new HashMap();
					HashMap superMap = super.getIndecialMap();
					map.putAll(superMap);
					int index = superMap.size();
					map.put("Text", new Integer(index++));
					map.put("FontFace", new Integer(index++));
					map.put("Bold", new Integer(index++));
					map.put("Italic", new Integer(index++));
					cachedIndecialMap = map;
				}
			}
		}
		return cachedIndecialMap;
	}
}
