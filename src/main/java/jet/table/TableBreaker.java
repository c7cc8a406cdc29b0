package jet.table;

import java.util.List;

/**
 * A rule that tells whether the next row, or the next rows, of a table still go into the current
 * part; the table asks every rule before it adds a row and breaks when one refuses.
 */
abstract class TableBreaker {
	/** whether the row asked about last goes into the current part */
	boolean available = true;

	/** Starts a new part; the data is what the rule measures the part by. */
	abstract void reset(Object data);

	/**
	 * This asks whether the row fits without counting it; addRow counts it in afterwards.
	 */
	abstract boolean isAvailable(RowInfo row);

	abstract boolean isAvailable(List rows);

	abstract void addRow(RowInfo row);

	abstract void addRows(List rows);

	/** Whether the table may break after the rows added so far. */
	boolean isBreakAllowed() {
		return true;
	}
}
