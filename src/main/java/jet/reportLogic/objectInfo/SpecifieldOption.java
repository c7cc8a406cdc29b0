package jet.reportLogic.objectInfo;

import java.util.Vector;

/**
 * The specified groups of a group-by: each SpecifieldDesc names a group and the condition of its
 * values; the values that match none go to the "others" group when it is kept.
 */
public class SpecifieldOption {
	private String otherName;
	/**
	 * keepOthers is false until set, so the others group is dropped by default.
	 */
	private boolean keepOthers = false;
	/**
	 * The getter returns this live Vector. The setter stores the Vector it is given as it is, null
	 * included, and the getter then returns null.
	 */
	private Vector specifieldDescs = new Vector();

	/**
	 * @param otherName the name of the group of the values no desc matches
	 */
	public SpecifieldOption(String otherName) {
		this.otherName = otherName;
	}

	public String getOtherName() {
		return otherName;
	}

	public boolean isKeepOthers() {
		return keepOthers;
	}

	public void setKeepOthers(boolean keepOthers) {
		this.keepOthers = keepOthers;
	}

	/**
	 * @return the SpecifieldDesc of each specified group, in order
	 */
	public Vector getSpecifieldDescs() {
		return specifieldDescs;
	}

	public void setSpecifieldDescs(Vector specifieldDescs) {
		this.specifieldDescs = specifieldDescs;
	}
}
