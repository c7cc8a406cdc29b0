package jet.export.relayout.table;

/**
 * LogicObj, a member of a laid out table: a row (type 0, LogicRow) or a group (type 1,
 * LogicGroup), with its place and size in report units.
 */
public interface LogicObj {

	/** 0 for a row, 1 for a group */
	public byte getType();

	/**
	 * A group takes no room, so its place and size are 0 (see LogicGroupImp).
	 */
	public int getX();

	public int getY();

	public int getWidth();

	public int getHeight();

	/** the object type of the result the member stands for */
	public int getDSObjectType();
}
