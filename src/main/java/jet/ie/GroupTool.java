package jet.ie;

/**
 * What the group section of a result file declares, written by GroupWriter and read back by
 * GroupReader: the number of group levels, the length of a group record and the number of
 * groups of each level, and the number of subgroups of each group of every level but the last.
 */
public abstract class GroupTool {
	/** the number of group levels */
	public int groupDeclCount;
	/** the bytes the group values of one group of each level take */
	public int[] eachLevelLength;
	/** the number of groups of each level */
	public int[] eachLevelCount;
	/** for each level but the last, the number of subgroups of each of its groups */
	public int[][] eachGroupSize;
}
