/*
 * Container whose children include subreport return values; it also holds a ReturnValueComponent
 * string property and extends the inherited property index map with that property's index.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetString;

public class JetRptSubReturnValueContainer extends JetRptContainer {
	public String getInstancePrefix() {
		return "SubReturnValueContainer";
	}

	/**
	 * Only children whose class is exactly JetRptSubReturnValue are returned; subclasses are
	 * excluded.
	 */
	public List getReturnVlaues() {
		Vector list = new Vector();
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.get(i);
			if (obj.getClass() == JetRptSubReturnValue.class)
				list.add(obj);
		}
		return list;
	}

	public JetString returnValueComponent;

	public JetRptSubReturnValueContainer() {
		returnValueComponent = new JetString(this, "ReturnValueComponent");
	}

	private static HashMap indecialMapCache = null;

	/**
	 * Computed once and shared by all instances; ReturnValueComponent takes the index equal to the
	 * size of the superclass map.
	 */
	public HashMap getIndecialMap() {
		if (indecialMapCache == null)
			synchronized (getClass()) {
				if (indecialMapCache == null) {
					HashMap h = new HashMap();
					HashMap obj = super.getIndecialMap();
					h.putAll(obj);
					int size = obj.size();
					h.put("ReturnValueComponent", new Integer(size++));
					indecialMapCache = h;
				}
			}
		return indecialMapCache;
	}
}
