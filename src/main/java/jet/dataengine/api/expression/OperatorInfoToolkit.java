package jet.dataengine.api.expression;

/**
 * The type codes of operator information, returned by IOperatorInformation.informationType():
 * the sort column (SORT_INFORMATION), the list of sort columns (SORT_INFORMATION_COLLECTOR) and
 * the top N count (TOPN_INFORMATION), the condition of a select (SELECT_INFORMATION), the columns
 * an extend adds or a project keeps (EXTEND_INFORMATION, PROJECT_INFORMATION) and the condition
 * of a join (JOIN_INFORMATION), with the tests on them.
 */
public final class OperatorInfoToolkit {
	/**
	 * Each code is a distinct power of two, from 1 to 64.
	 */
	public final static int SORT_INFORMATION = 1;
	public final static int SORT_INFORMATION_COLLECTOR = 2;
	public final static int TOPN_INFORMATION = 4;
	public final static int SELECT_INFORMATION = 8;
	public final static int EXTEND_INFORMATION = 16;
	public final static int PROJECT_INFORMATION = 32;
	public final static int JOIN_INFORMATION = 64;

	private OperatorInfoToolkit() {
	}

	/**
	 * These tests compare for equality, so a value with more than one bit set matches neither.
	 */
	public static boolean isSortInformation(int infoType) {
		return infoType == SORT_INFORMATION;
	}

	public static boolean isSortInformationCollector(int infoType) {
		return infoType == SORT_INFORMATION_COLLECTOR;
	}
}
