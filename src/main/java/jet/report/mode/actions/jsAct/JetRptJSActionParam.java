/*
 * Holds one argument of a JavaScript call. Its name and type are string properties, and its value
 * is the first child, read back by position. isEqual matches name, type and value, and
 * getIndecialMap numbers the two properties after the superclass ones.
 */
package jet.report.mode.actions.jsAct;

import java.util.HashMap;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.report.mode.actions.JetRptAtomicParam;
import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.jsAction.JSActionParam;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * An argument of a JavaScript action: its name, its type and its value, the only child.
 */
public class JetRptJSActionParam extends JetRptAtomicParam implements JSActionParam
{
	private JetString argumentName = new JetString(this, "ArgumentName");
	private JetString argumentType = new JetString(this, "ArgumentType");

	public int getActionArgInfoType()
	{
		return 2;
	}

	public String getInstancePrefix()
	{
		return "JSActionParam";
	}

	public String getArgumentName()
	{
		return argumentName.get();
	}

	public void setArgumentName(String name)
	{
		argumentName.set(name);
	}

	public String getArgumentType()
	{
		return argumentType.get();
	}

	/**
	 * A null type is stored as "".
	 */
	public void setArgumentType(String type)
	{
		argumentType.set(type == null ? "" : type);
	}

	public AtomicParamArgExp getArgumentValue()
	{
		// No children means no value; otherwise child 0 is taken as the value.
		return getChildren().size() == 0 ? null : (AtomicParamArgExp) getChildren().get(0);
	}

	public void setArgumentValue(AtomicParamArgExp value)
	{
		BasicComponentLogic basic = ObjectLogicFactory.getBasicComponentLogic();
		AtomicParamArgExp pre = getArgumentValue();
		// The old value is removed before the new one is added, so when it was the only child the
		// new value takes position 0, where the getter looks.
		if (pre != null)
			basic.remove((JetObject) pre);
		if (value != null)
			basic.add(this, (JetObject) value);
	}

	/**
	 * @return whether param is a JavaScript argument of the same name, type and value
	 */
	public boolean isEqual(RptAtomicParam param)
	{
		if (param == null || param.getActionArgInfoType() != getActionArgInfoType())
			return false;
		JetRptJSActionParam other = (JetRptJSActionParam) param;
		AtomicParamArgExp v = getArgumentValue();
		AtomicParamArgExp v2 = other.getArgumentValue();
		// Names and types compare as strings, and a missing value equals only another missing
		// value.
		return getArgumentName().equals(other.getArgumentName())
				&& getArgumentType().equals(other.getArgumentType())
				&& (v == null ? v2 == null : v2 != null && v.isEquals(v2));
	}

	private static HashMap indecialMap = null;

	public HashMap getIndecialMap()
	{
		if (indecialMap == null) {
			synchronized (getClass()) {
				if (indecialMap == null) {
					HashMap map = new HashMap();
					HashMap superMap = super.getIndecialMap();
					map.putAll(superMap);
					// With a superclass map of four entries, ArgumentName gets 4 and ArgumentType
					// 5.
					int index = superMap.size();
					map.put("ArgumentName", new Integer(index++));
					map.put("ArgumentType", new Integer(index++));
					indecialMap = map;
				}
			}
		}
		return indecialMap;
	}
}
