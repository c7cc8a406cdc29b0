/*
 * Models a JavaScript call as a report object. The function name and URI are string properties.
 * The argument scope is a child, and its position among the children is kept in the ArgumentScope
 * number, or -1 when there is none. Parameters are the children that implement RptAtomicParam,
 * collected afresh on each call, so index lookups follow the current child order. isEqual compares
 * all of these, and getIndecialMap numbers the three properties after those of the superclass.
 */
package jet.report.mode.actions.jsAct;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.report.mode.actions.JetRptAtomicAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.jsAction.JSAction;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * An atomic action (type 1) that calls a JavaScript function, found at FunctionURI, with its
 * parameters (JetRptJSActionParam children). The argument scope, when there is one, is a child too,
 * at ArgumentScope.
 */
public class JetRptJSAction extends JetRptAtomicAction implements JSAction
{
	private JetString functionName = new JetString(this, "FunctionName");
	private JetString functionURI = new JetString(this, "FunctionURI");
	private JetNumber scopeIndex = new JetNumber(this, "ArgumentScope", -1);

	public int getAtomicType()
	{
		return 1;
	}

	public String getInstancePrefix()
	{
		return "JSAction";
	}

	public String getFunctionName()
	{
		return functionName.get();
	}

	public void setFunctionName(String name)
	{
		functionName.set(name);
	}

	public String getFunctionURI()
	{
		return functionURI.get();
	}

	public void setFunctionURI(String uri)
	{
		functionURI.set(uri);
	}

	/**
	 * @return the argument scope, or null
	 */
	public AtomicParamArgExp getArgumentScope()
	{
		// The stored position is checked against the child count and the child's type, so an index
		// that no longer points at a scope gives null rather than an exception.
		int index = scopeIndex.intValue();
		if (index >= 0 && index < getChildren().size() && getChildren().get(index) instanceof AtomicParamArgExp)
			return (AtomicParamArgExp) getChildren().get(index);
		return null;
	}

	/**
	 * Puts scope in the place of the argument scope; null takes it away.
	 *
	 * @return the scope replaced, or null
	 */
	public AtomicParamArgExp setArgumentScope(AtomicParamArgExp scope)
	{
		BasicComponentLogic basic = ObjectLogicFactory.getBasicComponentLogic();
		AtomicParamArgExp pre = getArgumentScope();
		// When a scope is already present, the new one is added at the old position, so the stored
		// index stays valid; passing null instead resets the index to -1.
		if (pre != null) {
			basic.remove((JetObject) pre);
			if (scope != null)
				basic.add(this, (JetObject) scope, scopeIndex.intValue());
			else
				scopeIndex.set(-1);
		} else if (scope != null) {
			// With no scope before, the new one is appended and its index is the last position:
			// with three children before, it lands at 3.
			basic.add(this, (JetObject) scope);
			scopeIndex.set(getChildren().size() - 1);
		}
		return pre;
	}

	/**
	 * @return the parameters: the children but the argument scope
	 */
	public List getAtomicParams()
	{
		List params = new Vector();
		List children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof RptAtomicParam)
				params.add(children.get(i));
		}
		return params;
	}

	public int getAtomicParamsSize()
	{
		return getAtomicParams().size();
	}

	public RptAtomicParam getAtomicParamAt(int index)
	{
		List params = getAtomicParams();
		return index < 0 || index >= params.size() ? null : (RptAtomicParam) params.get(index);
	}

	public int indexOf(RptAtomicParam param)
	{
		return getAtomicParams().indexOf(param);
	}

	/**
	 * @return whether atomic is a JavaScript action of the same function, URI, scope and
	 *         parameters
	 */
	public boolean isEqual(RptAtomicAction atomic)
	{
		// The atomic types must match before the cast below, which takes type 1 to be this class.
		if (atomic == null || atomic.getAtomicType() != getAtomicType())
			return false;
		JetRptJSAction other = (JetRptJSAction) atomic;
		if (!getFunctionName().equals(other.getFunctionName()) || !getFunctionURI().equals(other.getFunctionURI()))
			return false;
		AtomicParamArgExp scope = getArgumentScope();
		AtomicParamArgExp scope2 = other.getArgumentScope();
		// Two absent scopes match and one absent scope fails; otherwise isEquals on the scopes
		// decides.
		if (scope == null ? scope2 != null : scope2 == null || !scope.isEquals(scope2))
			return false;
		List params = getAtomicParams();
		List params2 = other.getAtomicParams();
		if (params.size() != params2.size())
			return false;
		// Parameters are compared by position, so the same parameters in another order make the
		// actions unequal.
		for (int i = 0; i < params.size(); i++) {
			if (!((RptAtomicParam) params.get(i)).isEqual((RptAtomicParam) params2.get(i)))
				return false;
		}
		return true;
	}

	private static HashMap indecialMap = null;

	public HashMap getIndecialMap()
	{
		if (indecialMap == null) {
			synchronized (getClass()) {
				// The map is checked again under the lock so only one thread builds it, and the
				// field is set only once the map is filled.
				if (indecialMap == null) {
					HashMap map = new HashMap();
					HashMap superMap = super.getIndecialMap();
					map.putAll(superMap);
					// Numbers continue after the superclass entries: with five of them,
					// FunctionName gets 5, FunctionURI 6 and ArgumentScope 7.
					int index = superMap.size();
					map.put("FunctionName", new Integer(index++));
					map.put("FunctionURI", new Integer(index++));
					map.put("ArgumentScope", new Integer(index++));
					indecialMap = map;
				}
			}
		}
		return indecialMap;
	}
}
