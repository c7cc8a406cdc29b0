package jet.ie;

import jet.connect.DbColDesc;

/**
 * The records stored in a result file: their columns and size, and how they are split into
 * blocks.
 */
public class RecordDecl {
	public DbColDesc[] colDescs;
	public int recSize;
	/**
	 * RSTWriteTool writes 0 for both, leaving the records uncut into blocks.
	 */
	public int recordsPerBlock;
	public int blockSize;
	public int recCount;
}
