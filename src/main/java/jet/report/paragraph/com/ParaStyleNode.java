package jet.report.paragraph.com;

import java.util.Vector;

/**
 * A branch of the paragraph tree that applies one style to its children.
 */
public interface ParaStyleNode extends ParaNode
{
	/**
	 * @return the children, in text order
	 */
	public Vector getChildrenList();

	public ParaNode childAt(int index);

	public NStyle getStyle();

	public NStyle setStyle(NStyle aStyle);
}
