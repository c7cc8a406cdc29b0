package jet.report.paragraph.com;

/**
 * A leaf of the paragraph tree that places a report object in the text flow.
 */
public interface ParaReplaceNode extends ParaNode
{
	/**
	 * @return how the object is laid out in the flow (the LayoutDisplay property)
	 */
	public int getLayoutPolicy();

	public boolean canBeBrowse();
}
