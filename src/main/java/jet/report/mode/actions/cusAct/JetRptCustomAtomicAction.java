/*
 * Holds a custom atomic action whose scope, apply-to object and apply-to target are stored as
 * ordinary children next to the action's parameters. Three index properties record which child
 * slot each of these occupies, with -1 meaning absent. The setters add, replace or remove those
 * children through the shared component logic, and they shift the other recorded indexes when a
 * slot is removed so the indexes keep pointing at the right children. Parameter access goes
 * through getSpecialIndexes, which drops stale indexes and sorts them so the parameter views can
 * skip those slots. Equality and the string form build on these same lookups.
 */
package jet.report.mode.actions.cusAct;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;
import jet.report.mode.actions.JetRptAtomicAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.cusAction.CustomActionParam;
import jet.report.mode.common.cusAction.CustomAtomicAction;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * 自定义行为。格式为：行为类型，处理函数名，应用范围，应用对象，原子操作参数
 * @see jet.report.mode.common.cusAction.CustomAtomicAction
 */
public abstract class JetRptCustomAtomicAction extends JetRptAtomicAction implements CustomAtomicAction{
	/**
	 * 处理函数名
	 */
	protected JetString actionHander;
	/**
	 * 应用范围。指原子操作执行的范围。
	 */
	protected JetNumber scopeIndex;
	/**
	 * 应用对象。指此应用所作用的对象。对于应用到自身这个选项，此属性应为空。
	 */
	protected JetNumber applyToIndex;
	/**
	 * 应用目标。指应用对象按序数、名称找出的目标。
	 */
	protected JetNumber targetIndex;
	/**
	 * 函数名。此属性是应用函数对象的名字。
	 */
	protected JetString funcName;
	/**
	 * 应用目标操作类型
	 */
	protected JetNumber applyToType;
	
	/**
	 * 构造
	 */
	public JetRptCustomAtomicAction() {
		super();
		// Each property is bound to this object. The -1 index defaults mean there is no scope,
		// apply-to or target child yet, and ApplyToType 0 means the action is not applied to
		// itself.
		actionHander = new JetString ( this, PropertyNameConstant.getNameByID(610));
		scopeIndex = new JetNumber( this, PropertyNameConstant.getNameByID(611), -1);
		applyToIndex = new JetNumber( this, PropertyNameConstant.getNameByID(609), -1);
		funcName = new JetString(this, PropertyNameConstant.getNameByID(1871));
		applyToType = new JetNumber(this, "ApplyToType", 0);
		targetIndex = new JetNumber( this, "TargetIndex", -1);
	}
	
	/**
	 * 取处理函数名。取值为null则使用默认的处理函数。
	 * @return 返回处理函数名。
	 */
	public String getActionHandler(){
		String str = actionHander.get();
		// An empty stored name is reported as null, which matches setActionHandler storing a null
		// name as an empty string.
		if(str.equals(""))
			return null;
		else
			return str;
	}
	
	/**
	 * 设置处理函数名。
	 * @param handlerName	处理函数名。
	 */
	public void setActionHandler(String handlerName){
		if(handlerName == null)
			handlerName = "";
		actionHander.set(handlerName);
	}
	
	/**
	 * 取应用范围
	 * @return 返回应用范围。注意所返回的类型。
	 */
	public AtomicParamArgExp getScope(){
		int index = scopeIndex.intValue();
		// An index of -1, an index past the last child, or a child that is not an
		// AtomicParamArgExp all yield null.
		if(index>=0 && index<getChildren().size()){
			Object atomic = getChildren().get(index);
			if(atomic instanceof AtomicParamArgExp)
				return (AtomicParamArgExp)atomic;
			else
				return null;
		}
		return null;
	}
	
	/**
	 * 设置应用范围
	 * @param scope 应用范围
	 * @return 返回原应用范围。如原范围为空，此处为null
	 */
	public AtomicParamArgExp setScope(AtomicParamArgExp scope){
		// A null scope is ignored and the current one stays in place.
		if(scope == null)
			return null;
		BasicComponentLogic basic = ObjectLogicFactory.getBasicComponentLogic();
		AtomicParamArgExp pre = getScope();
		// Replacing removes the old child and inserts the new one at the recorded slot, so
		// scopeIndex and the other indexes stay valid. With no old scope, the new one is appended
		// and its index is the last slot.
		if(pre!=null){
			basic.remove((JetObject)pre);
			basic.add(this, (JetObject)scope, scopeIndex.intValue());
		}
		else{
			basic.add(this, (JetObject)scope);
			scopeIndex.set(getChildren().size()-1);
		}	
		return pre;
	}
	
	/**
	 * 取应用对象。
	 * @return 应用对象。如为应用到自身，返回null。
	 */
	public AtomicParamArgExp getApplyTo(){
		// When the action applies to itself, no apply-to child is read, even if applyToIndex still
		// holds a value.
		if(isApplyToSelf())
			return null;
		int index = applyToIndex.intValue();
		if(index>=0 && index<getChildren().size()){
			Object atomic = getChildren().get(index);
			if(atomic instanceof AtomicParamArgExp)
				return (AtomicParamArgExp)atomic;
			else
				return null;
		}
		return null;
	}
	

	/**
	 * 设置应用对象。类型为1表示应用到自身。
	 * @param applyToType {@link #getApplyToType()}
	 * @param applyTo 应用对象
	 * @return 之前设置的应用对象
	 */
	public AtomicParamArgExp setApplyTo(int applyToType,AtomicParamArgExp applyTo){
		// Only type 1 may pass a null apply-to; any other type with null changes nothing and
		// returns null.
		if(applyToType != 1 && applyTo == null)
			return null;
		BasicComponentLogic basic = ObjectLogicFactory.getBasicComponentLogic();
		// Applying to self keeps no target child either, so it is removed while it can still be read.
		if(applyToType == 1)
			setApplyToTarget(null);
		// This is read before applyToType changes, because getApplyTo returns null once the type
		// is 1.
		AtomicParamArgExp pre = getApplyTo();
		if(pre!=null){
			basic.remove((JetObject)pre);
			if(applyToType != 1)
				basic.add(this, (JetObject)applyTo,applyToIndex.intValue());
			else{
				// Switching to self drops the child, so indexes above the removed slot move down
				// by one. For example, with apply-to at 1 and scope at 3, the scope index becomes
				// 2.
				int index = applyToIndex.intValue();
				if(scopeIndex.intValue()>index)
					scopeIndex.set(scopeIndex.intValue()-1);
				if(targetIndex.intValue()>index)
					targetIndex.set(targetIndex.intValue()-1);
				applyToIndex.set(-1);
			}
		}
		else{
			// With no old apply-to and type 1, no child is added and only the type is stored.
			if(applyToType != 1){
				basic.add(this, (JetObject)applyTo);
				applyToIndex.set(getChildren().size()-1);
			}
		}
		this.applyToType.set(applyToType);
		return pre;
	}	

	/**
	 * set the apply target specify by position or name
	 * @param target new value set to target
	 * @return last target value
	 */
	public AtomicParamArgExp setApplyToTarget(AtomicParamArgExp target){
		BasicComponentLogic basic = ObjectLogicFactory.getBasicComponentLogic();
		// Follows the same slot rules as setScope and setApplyTo: replace in place, append when
		// absent, and on removal shift the scope and apply-to indexes above the removed slot down
		// by one.
		AtomicParamArgExp pre = getApplyToTarget();
		if(pre!=null){
			basic.remove((JetObject)pre);
			if(target != null)
				basic.add(this, (JetObject)target,targetIndex.intValue());
			else{
				int index = targetIndex.intValue();
				if(scopeIndex.intValue()>index)
					scopeIndex.set(scopeIndex.intValue()-1);
				if(applyToIndex.intValue()>index)
					applyToIndex.set(applyToIndex.intValue()-1);
				targetIndex.set(-1);
			}
		}
		else{
			if(target != null){
				basic.add(this, (JetObject)target);
				targetIndex.set(getChildren().size()-1);
			}
		}
		return pre;
	}
	

	/**
	 * get the apply target specify by position or name
	 * @return target
	 */
	public AtomicParamArgExp getApplyToTarget(){
		// Like getApplyTo, a self-applied action reports no target.
		if(isApplyToSelf())
			return null;
		int index = targetIndex.intValue();
		if(index>=0 && index<getChildren().size()){
			Object atomic = getChildren().get(index);
			if(atomic instanceof AtomicParamArgExp)
				return (AtomicParamArgExp)atomic;
			else
				return null;
		}
		return null;
	}
	
	/**
	 * 是否应用到自身
	 * @return 应用到自身返回true
	 */
	public boolean isApplyToSelf(){
		return applyToType.get() == 1;
	}
	
	/**
	 * get apply to action type
	 * @return apply to action type
	 */
	public int getApplyToType() {
		return applyToType.get();
	}
	/**
	 * 返回原子操作类型
	 * @return 类型
	 */
	public int getAtomicType(){
		// Type 4 marks a custom action; isEqual compares this value before casting the other
		// action to CustomAtomicAction.
		return 4;
	}
	
	/**
	 * 是否与另一自定义原子操作等同
	 * @param atomic 另一原子操作
	 * @return 	true代表等同
	 */
	public boolean isEqual(RptAtomicAction atomic){
		if(atomic == null || atomic.getAtomicType() != getAtomicType())
			return false;
		CustomAtomicAction cus = (CustomAtomicAction)atomic;
		// All six checks must hold: customize type, handler name, scope, apply-to, target, and the
		// parameter lists, which are compared with List.equals.
		if( isSameCustomizeType(cus) && isSameActionHandler(cus) && isSameScope(cus) && isSameApplyTo(cus) &&
				isSameApplyToTarget(cus) && getAtomicParams().equals(cus.getAtomicParams()))
			return true;
		else
			return false;			
	}
	

	/**
	 * 是否与cus的应用目标等同
	 * @param cus 另一自定义原子操作
	 * @return 	true代表等同
	 */
	private boolean isSameApplyToTarget(CustomAtomicAction cus) {
		AtomicParamArgExp target = getApplyToTarget();
		AtomicParamArgExp target2 = cus.getApplyToTarget();
		// Two missing targets count as equal and one missing target as different; otherwise the
		// expressions' own isEquals decides.
		if(target==null){
			if(target2 == null)
				return true;
			else
				return false;
		}
		if(target2 == null)
			return false;
		return target.isEquals(target2);
	}	

	/**
	 * 是否与cus的用户定义类型等同
	 * @param cus 另一自定义原子操作
	 * @return 	true代表等同
	 */
	private boolean isSameCustomizeType(CustomAtomicAction cus){
		return getCustomizeActionType() == cus.getCustomizeActionType();
	}
	
	/**
	 * 是否与cus的处理函数等同
	 * @param cus 另一自定义原子操作
	 * @return 	true代表等同
	 */
	private boolean isSameActionHandler(CustomAtomicAction cus) {
		String str1 = getActionHandler();
		String str2 = cus.getActionHandler();
		if(str1 == null){
			if(str2 == null)
				return true;
			else
				return false;
		}
		if(str2 == null)
			return false;
		// Handler names match without regard to case, and two default handlers (both null) also
		// match.
		return str1.equalsIgnoreCase(str2);
	}
	
	/**
	 * 是否与cus的应用范围等同
	 * @param cus 另一自定义原子操作
	 * @return 	true代表等同
	 */
	private boolean isSameScope(CustomAtomicAction cus) {
		AtomicParamArgExp scope = getScope();
		AtomicParamArgExp scope2 = cus.getScope();
		if(scope==null){
			if(scope2 == null)
				return true;
			else
				return false;
		}
		if(scope2 == null)
			return false;
		return scope.isEquals(scope2);
	}

	/**
	 * 是否与cus的应用对象等同
	 * @param cus 另一自定义原子操作
	 * @return 	true代表等同
	 */
	private boolean isSameApplyTo(CustomAtomicAction cus) {
		// The apply-to types must match first, so two self-applied actions compare equal here
		// without looking at any child.
		if(getApplyToType() != cus.getApplyToType())
			return false;
		AtomicParamArgExp applyTo = getApplyTo();
		AtomicParamArgExp applyTo2 = cus.getApplyTo();
		if(applyTo==null){
			if(applyTo2 == null)
				return true;
			else
				return false;
		}
		if(applyTo2 == null)
			return false;
		return applyTo.isEquals(applyTo2);
	}

	/**
	 * 取原子操作参数
	 * @return 返回原子操作参数集合
	 */
	public List getAtomicParams(){
		// Because indexs is sorted, indexs[2] is the largest; if it is negative, none of the three
		// slots is used and the children list itself is returned. Otherwise the four loops copy
		// the children between the slots, and a -1 entry makes its loop empty. For example, slots
		// [-1,2,5] copy children 0-1, 3-4 and 6 onward.
		int[] indexs = getSpecialIndexes(true);
		List children = getChildren();
		if(indexs[2]<0)
			return children;
		List realChi = new Vector();
		for(int i=0; i<indexs[0]; i++)
			realChi.add(children.get(i));
		for(int i=indexs[0]+1; i<indexs[1]; i++)
			realChi.add(children.get(i));
		for(int i=indexs[1]+1; i<indexs[2]; i++)
			realChi.add(children.get(i));
		for(int i=indexs[2]+1; i<children.size(); i++)
			realChi.add(children.get(i));
		return realChi;
	}

	/**
	 * 原子操作参数个数,等效于getAtomicParams().size()
	 * @return 返回原子操作参数个数
	 */
	public int getAtomicParamsSize() {
		int size = getChildren().size();
		int[] indexs = getSpecialIndexes(true);
		// Walking from the largest sorted index down, each non-negative slot takes one child off
		// the count. The first -1 ends the walk, since all smaller entries are -1 too.
		for(int i=indexs.length-1; i>=0; i--)
			if(indexs[i]>=0)
				size--;
			else
				break;
		return size;
	}

	/**
	 * 取原子操作参数
	 * @param index 序数
	 * @return 返回原子操作参数
	 */
	public RptAtomicParam getAtomicParamAt(int index) {
		int[] indexs = getSpecialIndexes(true);
		int child = index;
		// Each used slot at or below the running position pushes it one further. For example, with
		// slots [-1,0,2] and index 1, the position starts at 1, moves to 2 past slot 0, then to 3
		// past slot 2, so parameter 1 is child 3.
		for(int i=0; i<indexs.length; i++)
			if(indexs[i]>=0 && indexs[i]<=child)
				child++;
		// An index past the last child comes back as null.
		if(child>=getChildren().size())
			return null;
		return (RptAtomicParam)getChildren().get(child);
	}
	
	/**
	 * 找原子操作参数
	 * @param param
	 * @return atomic param order
	 */
	public int indexOf(RptAtomicParam param) {
		// Returns the position among all children, counting the scope, apply-to and target slots,
		// not the position within getAtomicParams.
		return getChildren().indexOf(param);
	}

	/**
	 * 取应用范围、应用对象、应用目标在子对象中的序数，无效的序数重置为-1
	 * @param sort 是否排序
	 * @return 三个序数
	 */
	private int[] getSpecialIndexes(boolean sort) {
		// As a side effect, any index whose getter finds no matching child is written back as -1,
		// so a self-applied action loses its applyToIndex and targetIndex here. Sorting lets the
		// callers skip the slots in ascending order.
		if(getScope() == null)
			scopeIndex.set(-1);
		if(getApplyTo() == null)
			applyToIndex.set(-1);
		if(getApplyToTarget() == null)
			targetIndex.set(-1);
		int[] indexs = new int[]{scopeIndex.intValue(),applyToIndex.intValue(),targetIndex.intValue()};
		if(sort)
			Arrays.sort(indexs);
		return indexs;
	}

	/**
	 * 取字符串表示
	 */
	public String toString(){
		StringBuffer sb = new StringBuffer ("");
		// The output takes the form type:handler:scope:applyTo:target:{params}, using "<default>"
		// for an empty handler and a blank for a missing scope, apply-to or target.
		sb.append(this.getCustomizeActionType()).append(":");
		String actionHandler = this.actionHander.get();
		if (actionHandler==null||actionHandler.length()==0){
			sb.append("<default>").append(":");
		}
		else{
			sb.append(actionHandler).append(":");
		}
		AtomicParamArgExp scope = this.getScope();
		if(scope==null)
			sb.append(" :");
		else
			sb.append(scope).append(":");
		AtomicParamArgExp applyTo = this.getApplyTo();
		if(applyTo==null)
			sb.append(" :");
		else
			sb.append(applyTo).append(":");
		AtomicParamArgExp target = this.getApplyToTarget();
		if(target==null)
			sb.append(" :{");
		else
			sb.append(target).append(":{");
		int size = this.getAtomicParamsSize();
		// With no parameters, size is 0 and nothing is printed between the braces.
		for (int i=0; i<size-1; i++){
			  sb.append(this.getAtomicParamAt(i)).append(",");
		}
		if(size>0)
			sb.append(this.getAtomicParamAt(size-1));
		sb.append("}");
		return sb.toString();
	}
	/**
	 * 取函数名
	 * @return 返回函数名
	 */
	public String getFunctionName() {
		return funcName.get();
	}

	/**
	 * 设置函数名
	 * @param functionName	要设置的函数名
	 */
	public void setFunctionName(String functionName) {
		// A null or empty name is ignored, so the function name cannot be cleared through this
		// method.
		if(functionName != null && functionName.length()>0)
			funcName.set(functionName);
	}

	/**
	 * set custom action params
	 * @param params params of custom action
	 */
	public void setParams(CustomActionParam[] params) {
		BasicComponentLogic basic = ObjectLogicFactory.getBasicComponentLogic();
		// Parameters are appended after the existing children, so the recorded slot indexes do not
		// move.
		for(int i=0; i<params.length; i++)
			basic.add(this, (JetObject)params[i]);
	}

	/**
	 * 去掉原子操作参数
	 * @param param 要去掉的原子操作参数
	 */
	public void removeParam(CustomActionParam param) {
		int i = getChildren().indexOf(param);
		if(i<0)
			return;
		// Slots after the removed child move down by one; for example, removing a child that sits
		// before a scope at 4 leaves scopeIndex at 3.
		ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)param);
		int scope = scopeIndex.intValue();
		if(i<scope)
			scopeIndex.set(scope-1);
		int apply = applyToIndex.intValue();
		if(i<apply)
			applyToIndex.set(apply-1);
		int target = targetIndex.intValue();
		if(i<target)
			targetIndex.set(target-1);
	}
	
	/**
	 * 缓存的索引表
	 */
	private static HashMap indecialMap = null;
	/**
	 * The map is built once and kept in a static field shared by all instances; the second null
	 * check inside the lock stops another thread from building it again.
	 */
	public HashMap getIndecialMap() {
		if(indecialMap == null){
			synchronized (this.getClass()){
				if(indecialMap == null){
					HashMap map = new HashMap();
					HashMap superMap = super.getIndecialMap();
					map.putAll(superMap);
					// New names are numbered after the parent's entries: with n inherited names,
					// CusActionScope gets n and CusActionApplyTo gets n+5.
					int index = superMap.size();
					map.put("CusActionScope",new Integer(index++));
					map.put("ApplyToType",new Integer(index++));
					map.put("atomicID",new Integer(index++));
					map.put("TargetIndex",new Integer(index++));
					map.put("CusActionHandler",new Integer(index++));
					map.put("CusActionApplyTo",new Integer(index++));
					indecialMap = map;
				}
			}
		}
		return indecialMap;
	}
}
