package jet.universe.businesslogic.filter.set;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * One column a sort expression sorts by: the name it refers to (qualified or a mapping name),
 * the sort type and whether case is ignored.
 */
public class USortInfo extends JetObject {

	/**
	 * The second argument names each property. The two flags default to false; refName and
	 * sortType get no default here.
	 */
	protected JetString refName = new JetString(this, "refName");
	protected JetBoolean qualifyName = new JetBoolean(this, "isQualifyName", false);
	protected JetNumber sortType = new JetNumber(this, "sortType");
	protected JetBoolean ignoreCase = new JetBoolean(this, "ignoreCase", false);

	public USortInfo() {
		super();
	}

	public String getRefName() {
		return refName.get();
	}

	public void setRefName(String name) {
		refName.set(name);
	}

	/**
	 * True when refName holds a qualified name, false when it holds a mapping name.
	 */
	public boolean isQualifyName() {
		return qualifyName.get();
	}

	public void setQualifyName(boolean b) {
		qualifyName.set(b);
	}

	/**
	 * The stored number is read back through intValue.
	 */
	public int getSortType() {
		return sortType.intValue();
	}

	public void setSortType(int t) {
		sortType.set(t);
	}

	public boolean isIgnoreCase() {
		return ignoreCase.get();
	}

	public void setIgnoreCase(boolean b) {
		ignoreCase.set(b);
	}

	public String getInstancePrefix() {
		return "USortInfo";
	}
}
