package jet.report;

/**
 * The column attributes of one data container: the container points at this set through its
 * ColumnAttrs reference, and so is the set's first referencing object (getRefObjects).
 */
public class JetRptExdColumns extends JetRptColumns {

	public String getInstancePrefix() {
		return "ExdColumns";
	}
}
