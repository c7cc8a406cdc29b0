package jet.export.rtf;

import java.util.Hashtable;

/**
 * A row of the table a crosstab is laid out into: its cells by column (Integer from 0).
 */
class CrossTableRow {
	/**
	 * The keys run from 0 to the column count less 1, and CTLayoutManager fills every one.
	 */
	private Hashtable cells = new Hashtable();

	Hashtable getCells() {
		return cells;
	}
}
