package jet.table;

/**
 * A row that is shown again at the top of each new part of the table while the table has not
 * passed the row at breakIndex; a break rule that ends the repeat sets breakIndex below every row.
 */
class RepeatSign {
	RowInfo row;
	/**
	 * This is an exclusive bound: the row repeats only while the next row's index is below it.
	 */
	int breakIndex;

	RepeatSign(RowInfo row, int breakIndex) {
		this.row = row;
		this.breakIndex = breakIndex;
	}
}
