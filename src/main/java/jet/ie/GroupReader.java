package jet.ie;

import java.io.IOException;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.datastream.DSGroupModel;
import jet.datastream.DSLeafGroup;
import jet.ie.io.PJFDataInput;

/**
 * Reads back the group tree that GroupWriter wrote into a result file: first the model (the
 * levels, their columns and branches), then, when the result is viewed, the groups of each
 * level, which it hangs under their parents and links to their siblings in other branches.
 */
public class GroupReader extends GroupTool {
	/**
	 * The model of the first level, which holds the groups of every level; leafTable is the same
	 * model, under the name the communicator reads the table by.
	 */
	public DSGroupModel groupModel;
	public DSGroupModel leafTable;
	/** the branches of the report, one entry each; a report without branches has one */
	public Vector ancestors = new Vector();
	/** for each branch, the level of its leaf groups */
	public Vector leafGroupIndexes = new Vector();

	private DSGroupModel[] levelModels;
	private int[] valueColumns;
	private int[][] levelColumns;
	private int[][] fieldColumns;
	private int[] branchOfLevel;
	private int[] siblingLevels;
	private int[] siblingIndexes;
	private JDbBufferCursor[] parallelBuffers;
	private boolean read = false;

	/**
	 * Reads the declaration of the levels, in the order GroupWriter.writeModel wrote them.
	 */
	public void readModel(PJFDataInput in) throws IOException {
		// The reads must follow GroupWriter.writeModel in exactly the same order and widths.
		groupDeclCount = in.readShort();
		eachLevelLength = new int[groupDeclCount];
		for (int i = 0; i < groupDeclCount; i++) {
			eachLevelLength[i] = in.readInt();
		}
		eachLevelCount = new int[groupDeclCount];
		for (int i = 0; i < groupDeclCount; i++) {
			eachLevelCount[i] = in.readInt();
		}
		levelModels = new DSGroupModel[groupDeclCount];
		valueColumns = new int[groupDeclCount];
		levelColumns = new int[groupDeclCount][];
		fieldColumns = new int[groupDeclCount][];
		branchOfLevel = new int[groupDeclCount];
		for (int level = 0; level < groupDeclCount; level++) {
			// the count is written one higher than the number of level columns
			int levelCount = in.readShort() - 1;
			valueColumns[level] = in.readShort();
			String groupBy = in.readUTF();
			// The flag is read only to move past it.
			in.readBoolean();
			levelColumns[level] = readShorts(in, levelCount);
			fieldColumns[level] = readShorts(in, in.readShort());
			branchOfLevel[level] = in.readShort();
			// This list of shorts is read only to move past it.
			readShorts(in, in.readShort());
			int[] childBranches = readShorts(in, in.readShort());
			levelModels[level] = new DSGroupModel(childBranches, valueColumns[level]);
			// An empty groupBy leaves the model's own setting.
			if (groupBy.length() > 0) {
				levelModels[level].setGroupBy(groupBy);
			}
		}
		// Max with 0 keeps a file with no levels from giving a negative array size.
		eachGroupSize = new int[Math.max(groupDeclCount - 1, 0)][];
		for (int i = 0; i < groupDeclCount - 1; i++) {
			eachGroupSize[i] = new int[in.readInt()];
			for (int j = 0; j < eachGroupSize[i].length; j++) {
				eachGroupSize[i][j] = in.readInt();
			}
		}
		int siblings = in.readInt();
		siblingLevels = new int[siblings];
		siblingIndexes = new int[siblings];
		for (int i = 0; i < siblings; i++) {
			siblingLevels[i] = in.readInt();
			siblingIndexes[i] = in.readInt();
		}
		collectBranches();
		// With no levels, a model with no child branches and value column -1 stands in, so
		// groupModel is never null after readModel.
		groupModel = levelModels.length > 0 ? levelModels[0] : new DSGroupModel(null, -1);
		leafTable = groupModel;
	}

	private static int[] readShorts(PJFDataInput in, int count) throws IOException {
		// A negative count gives an empty array and reads nothing.
		int[] values = new int[Math.max(count, 0)];
		for (int i = 0; i < values.length; i++) {
			values[i] = in.readShort();
		}
		return values;
	}

	/**
	 * A level of branch -1 belongs to every branch. The leaf level of a branch is the last level
	 * that belongs to it.
	 */
	private void collectBranches() {
		for (int level = 0; level < groupDeclCount; level++) {
			Integer branch = new Integer(branchOfLevel[level]);
			// Branches are kept in the order they first appear, once each; level branch -1 adds
			// none.
			if (branchOfLevel[level] >= 0 && !ancestors.contains(branch)) {
				ancestors.addElement(branch);
			}
		}
		// A report without branches gets the single entry -1.
		if (ancestors.isEmpty()) {
			ancestors.addElement(new Integer(-1));
		}
		for (int b = 0; b < ancestors.size(); b++) {
			int branch = ((Integer) ancestors.elementAt(b)).intValue();
			// For branchOfLevel {-1, 0, 1, 0}, branch 0 has leaf level 3 and branch 1 has leaf
			// level 2.
			int leaf = groupDeclCount - 1;
			for (int level = 0; level < groupDeclCount; level++) {
				if (branchOfLevel[level] == -1 || branchOfLevel[level] == branch) {
					leaf = level;
				}
			}
			leafGroupIndexes.addElement(new Integer(leaf));
		}
	}

	/**
	 * The data buffers of the branches of a report with branches, which give the columns of the
	 * group values of each branch.
	 */
	public void setParallelBuffers(JDbBufferCursor[] buffers) {
		this.parallelBuffers = buffers;
	}

	public boolean hasRead() {
		return read;
	}

	/**
	 * Reads the groups of every level, in the order GroupWriter.writeData wrote them; the
	 * columns of their values are those of the cursor's records.
	 */
	public void readData(PJFDataInput in, JDbBufferCursor cursor) throws IOException {
		DSLeafGroup[][] groups = new DSLeafGroup[groupDeclCount][];
		int[][] siblingOf = new int[groupDeclCount][];
		for (int level = 0; level < groupDeclCount; level++) {
			groups[level] = new DSLeafGroup[eachLevelCount[level]];
			// Two ints per group: the level and the index of the group it is a sibling of.
			siblingOf[level] = new int[eachLevelCount[level] * 2];
			JDbBufferCursor columns = bufferOf(level, cursor);
			for (int i = 0; i < groups[level].length; i++) {
				groups[level][i] = readGroup(in, level, columns, siblingOf[level], i, in.getVersion());
			}
		}
		// Each group j of a level takes the next eachGroupSize[level][j] groups of the level
		// below; sizes {2, 3} put children 0 and 1 under group 0 and 2 to 4 under group 1.
		for (int level = 0; level < groupDeclCount - 1; level++) {
			int child = 0;
			for (int j = 0; j < eachGroupSize[level].length; j++) {
				for (int k = 0; k < eachGroupSize[level][j] && child < groups[level + 1].length; k++) {
					groups[level + 1][child++].setParent(groups[level][j]);
				}
			}
		}
		for (int level = 0; level < groupDeclCount; level++) {
			for (int i = 0; i < groups[level].length; i++) {
				int ownerLevel = siblingOf[level][2 * i];
				int ownerIndex = siblingOf[level][2 * i + 1];
				// An owner out of range, such as -1, means the group is no sibling.
				if (ownerLevel >= 0 && ownerLevel < groupDeclCount && ownerIndex >= 0 && ownerIndex < groups[ownerLevel].length) {
					groups[ownerLevel][ownerIndex].addSibling(groups[level][i]);
				}
			}
		}
		// Every level's groups are kept on the first level's model.
		groupModel.leafGroups = groups;
		// Set only after a complete read; an IOException leaves it false.
		read = true;
	}

	private JDbBufferCursor bufferOf(int level, JDbBufferCursor cursor) {
		int branch = branchOfLevel[level];
		if (parallelBuffers != null && branch >= 0) {
			// The branch's place in ancestors picks its buffer; without one the given cursor is
			// used.
			int b = ancestors.indexOf(new Integer(branch));
			if (b >= 0 && b < parallelBuffers.length && parallelBuffers[b] != null) {
				return parallelBuffers[b];
			}
		}
		return cursor;
	}

	private DSLeafGroup readGroup(PJFDataInput in, int level, JDbBufferCursor columns, int[] siblingOf, int i, int version) throws IOException {
		int branchCount = in.readShort();
		int records = 0;
		int[] branches = null;
		int[] branchRecords = null;
		// One branch gives a single record count; otherwise branch and count pairs follow, and 0
		// branches give empty arrays with 0 records.
		if (branchCount == 1) {
			records = in.readInt();
		} else {
			branches = new int[branchCount];
			branchRecords = new int[branchCount];
			for (int b = 0; b < branchCount; b++) {
				branches[b] = in.readShort();
				branchRecords[b] = in.readInt();
			}
		}
		// the group value is there when the level has a value column
		DbValue groupValue = valueColumns[level] >= 0 ? readValue(in, columns, valueColumns[level], version) : null;
		String name = in.readBoolean() ? in.readUTF() : null;
		// The level and field values are read only to move past them.
		for (int c = 0; c < levelColumns[level].length; c++) {
			readValue(in, columns, levelColumns[level][c], version);
		}
		for (int c = 0; c < fieldColumns[level].length; c++) {
			readValue(in, columns, fieldColumns[level][c], version);
		}
		DSLeafGroup group = new DSLeafGroup(records, levelModels[level], name);
		if (branches != null) {
			group.setBranchRecords(branches, branchRecords);
		}
		group.setGroupValue(groupValue);
		group.setBranchIdx(in.readInt());
		siblingOf[2 * i] = in.readInt();
		siblingOf[2 * i + 1] = in.readInt();
		return group;
	}

	private static DbValue readValue(PJFDataInput in, JDbBufferCursor columns, int column, int version) throws IOException {
		// The column's description decides the type and width read.
		DbColDesc desc = columns.getRecordModel().getColDesc(column);
		DbValue value = DbValue.makeDbValue(desc);
		RecordDataTool.readDbValue(value, in, version);
		return value;
	}

	/**
	 * The level of the leaf groups of the branch at the offset; the last level when the offset
	 * is no branch of the report.
	 */
	public int getLeafGroupOrder(int branchOffset) {
		// An offset outside the branches gives the last level.
		if (branchOffset >= 0 && branchOffset < leafGroupIndexes.size()) {
			return ((Integer) leafGroupIndexes.elementAt(branchOffset)).intValue();
		}
		return groupDeclCount - 1;
	}

	/**
	 * The group at the index of the level, or null when it was not read or is not there.
	 */
	public DSLeafGroup getLeaf(int level, int index) {
		// Null until readData has run.
		DSLeafGroup[][] groups = groupModel.leafGroups;
		if (groups == null || level < 0 || level >= groups.length || index < 0 || index >= groups[level].length) {
			return null;
		}
		return groups[level][index];
	}
}
