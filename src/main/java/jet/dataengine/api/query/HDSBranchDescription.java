package jet.dataengine.api.query;

import java.util.Vector;

/**
 * The description of one branch of a query on a hierarchical (HDS) data source: where it stands
 * among the branches, the columns it maps, the formulas its records take in the first pass, the
 * filters on its records and the branches linked under it.
 */
public class HDSBranchDescription
{
	/**
	 * Every field is set only in the constructor; this class has no setter.
	 */
	private int branchIndex;
	private String branchName;
	private String[] mappingNames;
	private String[] pass1Formulas;
	private String whereFormula;
	private Vector whereFormulaSequence;
	private String[] extendSpaces;
	private boolean leafDetailSame;
	private String[] sublinks;
	private String recordLevelFilter;
	private String afterMaxRecordFilter;

	public HDSBranchDescription(int branchIndex, String branchName, String[] mappingNames,
			String[] pass1Formulas, String whereFormula, Vector whereFormulaSequence,
			String[] extendSpaces, boolean leafDetailSame, String[] sublinks,
			String recordLevelFilter, String afterMaxRecordFilter)
	{
		// The arrays and the vector are kept as given, not copied, so later changes made by the
		// caller show through the getters.
		this.branchIndex = branchIndex;
		this.branchName = branchName;
		this.mappingNames = mappingNames;
		this.pass1Formulas = pass1Formulas;
		this.whereFormula = whereFormula;
		this.whereFormulaSequence = whereFormulaSequence;
		this.extendSpaces = extendSpaces;
		this.leafDetailSame = leafDetailSame;
		this.sublinks = sublinks;
		this.recordLevelFilter = recordLevelFilter;
		this.afterMaxRecordFilter = afterMaxRecordFilter;
	}

	public int getBranchIndex()
	{
		return branchIndex;
	}

	public String getBranchName()
	{
		return branchName;
	}

	/**
	 * The names of the columns of the branch, as the data source maps them.
	 */
	public String[] getMappingNames()
	{
		// Returns the stored array itself, so a caller that writes into it changes this
		// description.
		return mappingNames;
	}

	/**
	 * The formulas that the branch's records take as they are read.
	 */
	public String[] getPass1Formulas()
	{
		return pass1Formulas;
	}

	public String getWhereFormula()
	{
		return whereFormula;
	}

	/**
	 * The formulas the where formula uses, in the order they are to be computed.
	 */
	public Vector getWhereFormulaSequence()
	{
		// Returns the stored vector itself; changes made to it reach every later reader.
		return whereFormulaSequence;
	}

	public String[] getExtendSpaces()
	{
		return extendSpaces;
	}

	/**
	 * Tells whether the leaf records of the branch are its detail records.
	 */
	public boolean isLeafDetailSame()
	{
		return leafDetailSame;
	}

	/**
	 * The names of the branches linked under this one.
	 */
	public String[] getSublinks()
	{
		// Also the stored array itself; it may be whatever the constructor was given, null
		// included.
		return sublinks;
	}

	public String getRecordLevelFilter()
	{
		return recordLevelFilter;
	}

	/**
	 * The filter on the records left once the maximum number of records is read.
	 */
	public String getAfterMaxRecordFilter()
	{
		return afterMaxRecordFilter;
	}
}
