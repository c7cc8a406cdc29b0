package jet.report.paragraph.build;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.report.JetRptDataContainer;
import jet.report.paragraph.com.ParaNode;
import jet.reportLogic.objectLogic.paragraphLogic.Paragraph;

/**
 * A paragraph of flowing text: the root of a paragraph tree. Its children are text segments,
 * replace elements (report objects placed in the text) and style elements that style the children
 * they hold.
 */
public class JetRptParagraph extends JetRptDataContainer implements ParaNode, Paragraph {

	public JetFont fontFace;

	public JetEnumeration horiAlignment;

	public JetRptParagraph() {
		fontFace = new JetFont(this, "FontFace");
		horiAlignment = new JetEnumeration(this, "HorizontalAlignment", 3);
		// The alignment starts at 0.
		horiAlignment.set(new Integer(0));
		setObjectType(262178);
	}

	public String getInstancePrefix() {
		return "Paragraph";
	}

	/**
	 * @return the number of children of the paragraph
	 */
	public int length() {
		// Counts children, not characters, unlike a text segment's length.
		return getChildren().size();
	}

	public Vector getChildrenList() {
		return getChildren();
	}

	/**
	 * @return the child at index when it is a paragraph node, else null
	 */
	public ParaNode childAt(int index) {
		// An index out of range, or a child that is no paragraph node, gives null instead of an
		// exception.
		if (index >= 0 && index < length() && getChildren().get(index) instanceof ParaNode)
			return (ParaNode) getChildren().get(index);
		return null;
	}

	public int indexOf(ParaNode child) {
		return getChildren().indexOf(child);
	}

	public int getNodeType() {
		return 4096;
	}

	/**
	 * The paragraph always covers all of its children.
	 */
	public int getStartIndex() {
		return 0;
	}

	public int getEndIndex() {
		// With no children this is -1, so the range from 0 to -1 is empty.
		return length() - 1;
	}

	public int increaseStartIndex() {
		return 0;
	}

	public int increaseEndIndex() {
		// Follows the children: the range cannot be moved, only read.
		return getEndIndex();
	}

	/**
	 * Ignored, since the range always comes from the children.
	 */
	public void setStartIndex(int startIndex) {
	}

	public void setEndIndex(int endIndex) {
	}

	public void resetSEIndex() {
	}

	public boolean equal(ParaNode na) {
		// Compares only the kind and the number of children, not the children themselves; na must
		// not be null.
		return na.getNodeType() == getNodeType() && na.length() == length();
	}

	public boolean isIncludePosition(boolean fromRight, int pos) {
		// Always false for the paragraph.
		return false;
	}

	/**
	 * The paragraph is the whole text, so it reaches both ends.
	 */
	public boolean isInfiniteLeft() {
		return true;
	}

	public boolean isInfiniteRight() {
		return true;
	}

	/**
	 * @return null: the paragraph is the root
	 */
	public ParaNode parent() {
		return null;
	}

	public String toString() {
		StringBuffer aRet = new StringBuffer();
		for (int i = 0; i < length(); i++) {
			// The text is the children's toString joined in order; a text segment gives its text.
			aRet.append(getChildren().get(i).toString());
		}
		return aRet.toString();
	}

	private static HashMap cachedIndecialMap = null;

	/**
	 * Built once and shared. With n superclass entries, FontFace gets index n and
	 * HorizontalAlignment n+1.
	 */
	public HashMap getIndecialMap() {
		if (cachedIndecialMap == null) {
			synchronized (getClass()) {
				if (cachedIndecialMap == null) {
					HashMap map = new HashMap();
					HashMap superMap = super.getIndecialMap();
					map.putAll(superMap);
					int index = superMap.size();
					map.put("FontFace", new Integer(index++));
					map.put("HorizontalAlignment", new Integer(index++));
					cachedIndecialMap = map;
				}
			}
		}
		return cachedIndecialMap;
	}
}
