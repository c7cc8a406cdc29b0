package jet.reportLogic.objectInfo;

import java.util.Vector;

/**
 * One specified group: its name, the operator of its condition (a RangGroupBreaker operator) and
 * the operands the operator compares with.
 */
public class SpecifieldDesc {
	private String groupName;
	private int operator;
	/**
	 * The operands are stored as given, so later changes to the caller's Vector show here.
	 */
	private Vector operands;

	public SpecifieldDesc(String groupName, int operator, Vector operands) {
		this.groupName = groupName;
		this.operator = operator;
		this.operands = operands;
	}

	public String getGroupName() {
		return groupName;
	}

	public int getOperator() {
		return operator;
	}

	public Vector getOperands() {
		return operands;
	}
}
