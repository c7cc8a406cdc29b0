/*
 * Reports an action's effect on one component: its name, its parent's name, an OP_ operation code
 * and a level.
 */
package jet.rptservice.api;

public interface SComponentActionResult
{
	public String getComponentName();
	public int getOperation();
	public int getLevel();
	public String getParentComponentName();

	public static final int INVALID = 0;

	public static final int OP_ADD = 1;
	public static final int OP_DELETE = 2;
	public static final int OP_MODIFY = 3;
	public static final int OP_KEEP = 4;

	/**
	 * Levels grow as 2^n-1, so each holds the bits of the ones before it: LAYOUT 3 is STYLE 1 plus
	 * 2, GOTO 7 is LAYOUT plus 4, up to DATA_SET 63.
	 */
	public static final int STYLE = 1;
	public static final int LAYOUT = 3;
	public static final int GOTO = 7;
	public static final int BROWSE_DATA = 15;
	public static final int WHOLE_DATA = 31;
	public static final int DATA_SET = 63;
}
