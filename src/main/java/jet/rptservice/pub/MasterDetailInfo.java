package jet.rptservice.pub;

import java.util.Vector;

import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetVector;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * The detail report of a component of a master report, as the component's properties say: the
 * detail report set, report and view, the column of the detail joined to a column of the master
 * and by which operator, the further conditions (detail columns, operators, master columns and
 * the logic that joins them), the master columns whose values go to the detail's parameters, and
 * the components of the detail to show.
 */
public class MasterDetailInfo {
	private final String parentComponentName;
	private String parentQueryDCName;
	private String detailRptSetName;
	private String detailRptName;
	private String detailViewName;
	private final String detailJoin;
	private final int joinOp;
	private final String masterJoin;
	private final Vector detailCols;
	private final Vector ops;
	private final Vector masterCols;
	private final Vector logics;
	private final Vector paraInMaster;
	private final Vector paraInDetail;
	private final Vector targetCompName;

	/**
	 * Reads the detail report of the component; fails when the component names none.
	 */
	public MasterDetailInfo(JetRptObject parent) throws JRScheduleException {
		this.parentComponentName = parent.getInstName();
		// One property names the detail report set, report and view together; parseRptName splits
		// it into the three names read below.
		String detailReport = string(parent, "DetailReport");
		// A blank name counts as missing; error 250004 names the component.
		if (detailReport == null || detailReport.trim().length() == 0) {
			throw new JRScheduleException(250004, new String[] { parentComponentName }, null);
		}
		String[] names = JetRptField.parseRptName(detailReport);
		this.detailRptSetName = names[0];
		this.detailRptName = names[1];
		this.detailViewName = names[2];
		this.detailJoin = string(parent, "DetailJoin");
		String op = string(parent, "JoinOP");
		// A missing or blank JoinOP gives 0, and spaces are trimmed, so " 2 " gives 2. Other
		// non-numeric text throws NumberFormatException out of the constructor.
		this.joinOp = op == null || op.trim().length() == 0 ? 0 : Integer.parseInt(op.trim());
		this.masterJoin = string(parent, "MasterJoin");
		// Each of these is null when the property is missing or not a JetVector, so these getters
		// may return null, not an empty Vector.
		this.detailCols = vector(parent, "DetailCols");
		this.ops = vector(parent, "Operators");
		this.masterCols = vector(parent, "MasterCols");
		this.logics = vector(parent, "Logics");
		this.paraInMaster = vector(parent, "ParaValueInMaster");
		this.paraInDetail = vector(parent, "ParaInDetail");
		this.targetCompName = vector(parent, "DetailTargetComponent");
	}

	/**
	 * Reads a JetString or a JetStringList; a missing property or any other type gives null.
	 */
	private static String string(JetRptObject obj, String name) {
		JetProperty p = obj.nameToProperty(name);
		if (p instanceof JetString) {
			return ((JetString) p).get();
		}
		return p instanceof JetStringList ? ((JetStringList) p).get() : null;
	}

	private static Vector vector(JetRptObject obj, String name) {
		JetProperty p = obj.nameToProperty(name);
		return p instanceof JetVector ? ((JetVector) p).get() : null;
	}

	public String getParentComponentName() {
		return parentComponentName;
	}

	/** The data container of the master that runs the query the component's values come from. */
	public String getParentQueryDCName() {
		return parentQueryDCName;
	}

	/**
	 * The constructor does not set this, so it stays null until the setter is called.
	 */
	public void setParentQueryDCName(String name) {
		this.parentQueryDCName = name;
	}

	public String getDetailRptSetName() {
		return detailRptSetName;
	}

	public String getDetailRptName() {
		return detailRptName;
	}

	/**
	 * Only the report and view names can change after construction; the report set name stays as
	 * parsed.
	 */
	public void setDetailRptName(String name) {
		this.detailRptName = name;
	}

	public String getDetailViewName() {
		return detailViewName;
	}

	public void setDetailViewName(String name) {
		this.detailViewName = name;
	}

	public String getDetailJoin() {
		return detailJoin;
	}

	public int getJoinOp() {
		return joinOp;
	}

	public String getMasterJoin() {
		return masterJoin;
	}

	public Vector getDetailCols() {
		return detailCols;
	}

	public Vector getOps() {
		return ops;
	}

	public Vector getMasterCols() {
		return masterCols;
	}

	public Vector getLogics() {
		return logics;
	}

	public Vector getParaInMaster() {
		return paraInMaster;
	}

	public Vector getParaInDetail() {
		return paraInDetail;
	}

	/** The components of the detail view to show; empty for the whole view. */
	public Vector getTargetCompName() {
		// Null when the property is missing or not a JetVector.
		return targetCompName;
	}
}
