/*
 * Orders row numbers of a relation by loading both rows into two reusable tuples and comparing the
 * configured sort columns in turn. The constructor resolves every sort entry once into
 * sortColumns: column index, column type, sort type and ignore-case flag. compare then walks that
 * table, skips entries with sort type 0 and returns at the first column that differs. The tuples
 * and the numeric scratch fields are instance state shared by every compare call, so one instance
 * must not compare on several threads at once.
 */
package com.mirevo.dataservice.relational;

import java.util.Comparator;

import com.mirevo.api.datatypes.Types;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.info.ISortInformationCollector;

public class ComparableRecord implements Comparator {
	private ISortInformationCollector sortInfo;
	private int[][] sortColumns = null;
	private long l_Left;
	private long l_Right;
	private int i_Left;
	private int i_Right;
	private double d_Diff;
	private ITuple tuple1 = null;
	private ITuple tuple2 = null;
	private ARelation relation = null;
	private float f_Diff;

	/**
	 * Creates a comparator over the row numbers of a relation.
	 * 
	 * @param sortInfo -
	 *            the SortInformationCollector
	 * @param relation -
	 *            the relation ARelation for which we construct this comparator
	 * @throws DSException -
	 *             if a data service error occurs
	 */
	public ComparableRecord(ISortInformationCollector sortInfo, ARelation relation) throws DSException {
		this.sortInfo = sortInfo;
		// Each sort entry gets one row of four ints. The table must exist before
		// prepareSortColumns fills it, and relation must be assigned before that call, since the
		// column lookup reads it.
		sortColumns = new int[sortInfo.size()][4];
		this.relation = relation;
		prepareSortColumns();
		try {
		this.tuple1 = relation.getRelationData().createTuple();
		this.tuple2 = relation.getRelationData().createTuple();
		} catch (DSException ignore) {
		}
	}

	// per sort column: [0] column index, [1] column type, [2] sort type, [3] ignore case (1) or not (0)
	private void prepareSortColumns() throws DSException {
		int cnt = sortInfo.size();
		for (int i = 0; i < cnt; i++) {
			try {
			// If the column or its type cannot be looked up, index and type stay 0, while the sort
			// type and case flag below are still recorded.
			this.sortColumns[i][0] = relation.findColumn(sortInfo.getSortInformation(i).getReference().getAttributeName());
			sortColumns[i][1] = relation.getMetaData().getColumnType(sortColumns[i][0]);
			} catch (DSException ignore) {
			}
			sortColumns[i][2] = sortInfo.getSortInformation(i).getSortType();
			sortColumns[i][3] = sortInfo.getSortInformation(i).isIgnoreCase() ? 1 : 0;
		}

	}

	@Override
	public int compare(Object obj1, Object obj2) {
		// A null on either side makes the pair equal.
		if (obj1 == null || obj2 == null) {
			return 0;
		}
		// Arguments must be Integer row numbers, and each is loaded into its own tuple before any
		// column is read.
		int rowNumber1 = ((Integer) obj1).intValue();
		int rowNumber2 = ((Integer) obj2).intValue();
		try {
			tuple1.init(rowNumber1);
			tuple2.init(rowNumber2);
		} catch (DSException ignore) {
			throw new UnsupportedOperationException();
		}
		int iRet = 0;
		int compareVal = 0;
		boolean bool1 = false;
		boolean bool2 = false;
		for (int i = 0; i < sortColumns.length; i++) {
			// sort type 0 means the column does not take part in sorting
			if (sortColumns[i][2] == 0) {
				continue;
			}
			try {
				bool1 = tuple1.isNull(sortColumns[i][0]);
				bool2 = tuple2.isNull(sortColumns[i][0]);
			} catch (DSException e) {
				e.printStackTrace();
			}
			// When both values are null, the column counts as equal and the next one is tried.
			// When only one is null, that row sorts first under sort type 1 and last under any
			// other active sort type, and the comparison ends at once.
			if (bool1 && bool2) {
				compareVal = 0;
			} else {
				if (bool1) {
					if (sortColumns[i][2] == 1) {
						return -1;
					} else {
						return 1;
					}
				}
				if (bool2) {
					if (sortColumns[i][2] == 1) {
						return 1;
					} else {
						return -1;
					}
				}
				// SQL type codes of the column
				switch (sortColumns[i][1]) {
				// String columns use compareToIgnoreCase when the fourth slot is 1, and plain
				// compareTo otherwise.
				case 12:
					if (sortColumns[i][3] == 1) {
						try {
							compareVal = tuple1.getString(sortColumns[i][0]).compareToIgnoreCase(
									tuple2.getString(sortColumns[i][0]));
						} catch (DSException ignore) {
							throw new UnsupportedOperationException();
						}
					} else {
						try {
							compareVal = tuple1.getString(sortColumns[i][0]).compareTo(
									tuple2.getString(sortColumns[i][0]));
						} catch (DSException ignore) {
							throw new UnsupportedOperationException();
						}
					}
					break;
				// Integral columns compare with explicit branches rather than subtraction, so the
				// result is always -1, 0 or 1.
				case -5:
					try {
						l_Left = tuple1.getLong(sortColumns[i][0]);
						l_Right = tuple2.getLong(sortColumns[i][0]);
					} catch (DSException ignore) {
						throw new UnsupportedOperationException();
					}
					if (l_Left == l_Right) {
						compareVal = 0;
					} else {
						compareVal = l_Left > l_Right ? 1 : -1;
					}
					break;
				case 4:
					try {
						i_Left = tuple1.getInt(sortColumns[i][0]);
						i_Right = tuple2.getInt(sortColumns[i][0]);
					} catch (DSException ignore) {
						throw new UnsupportedOperationException();
					}
					if (i_Left == i_Right) {
						compareVal = 0;
					} else {
						compareVal = i_Left > i_Right ? 1 : -1;
					}
					break;
				// Floating-point columns treat a difference below the precision constant from
				// Types as equal, so nearly identical values fall through to the next sort column.
				case 6:
					try {
						// Type 6 is read as float, and the difference of the two floats is
						// stored into f_Diff.
						f_Diff = tuple1.getFloat(sortColumns[i][0]) - tuple2.getFloat(sortColumns[i][0]);
					} catch (DSException ignore) {
						throw new UnsupportedOperationException();
					}
					if (Math.abs(f_Diff) < Types.FLOAT_PRECISION_ERROR) {
						compareVal = 0;
					} else {
						compareVal = f_Diff > 0 ? 1 : -1;
					}
					break;
				case 8:
					try {
						d_Diff = tuple1.getDouble(sortColumns[i][0]) - tuple2.getDouble(sortColumns[i][0]);
					} catch (DSException ignore) {
						throw new UnsupportedOperationException();
					}
					if (Math.abs(d_Diff) < Types.DOUBLE_PRECISION_ERROR) {
						compareVal = 0;
					} else {
						compareVal = d_Diff > 0 ? 1 : -1;
					}
					break;
				case 3:
					try {
						compareVal = tuple1.getBigDecimal(sortColumns[i][0]).compareTo(
								tuple2.getBigDecimal(sortColumns[i][0]));
					} catch (DSException ignore) {
						throw new UnsupportedOperationException();
					}
					break;
				case 91:
					try {
						compareVal = tuple1.getDate(sortColumns[i][0]).compareTo(tuple2.getDate(sortColumns[i][0]));
					} catch (DSException ignore) {
						throw new UnsupportedOperationException();
					}
					break;
				case 92:
					try {
						compareVal = tuple1.getTime(sortColumns[i][0]).compareTo(tuple2.getTime(sortColumns[i][0]));
					} catch (DSException ignore) {
						throw new UnsupportedOperationException();
					}
					break;
				case 93:
					try {
						compareVal = tuple1.getTimeStamp(sortColumns[i][0]).compareTo(
								tuple2.getTimeStamp(sortColumns[i][0]));
					} catch (DSException ignore) {
						throw new UnsupportedOperationException();
					}
					break;
				// Booleans map true to 1 and false to 0, so false orders before true under sort
				// type 1.
				case -7:
					int val1 = 0;
					int val2 = 0;
					try {
						val1 = tuple1.getBoolean(sortColumns[i][0]) ? 1 : 0;
						val2 = tuple2.getBoolean(sortColumns[i][0]) ? 1 : 0;
					} catch (DSException ignore) {
						throw new UnsupportedOperationException();
					}
					compareVal = val1 - val2;
					break;
				}
				// Sort type 1 keeps the natural order and any other nonzero sort type negates it.
				// Example: integers 7 and 3 give compareVal 1, which sort type 1 returns as 1 and
				// another type returns as -1. A column type matching no case leaves compareVal at
				// 0, because every earlier column either returned or left 0, so such a column
				// counts as equal.
				if (compareVal == 0 || sortColumns[i][2] == 0) {
					continue;
				} else if (sortColumns[i][2] == 1) {
					return compareVal;
				} else {
					return -compareVal;
				}
			}
		}
		// Reached when every active column compared equal, or when there were none, so the rows
		// rank as equal.
		return iRet;
	}
}
