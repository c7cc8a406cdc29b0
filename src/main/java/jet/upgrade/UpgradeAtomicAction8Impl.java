/*
 * Upgrades atomic actions loaded from older report files in place, rewriting their scope, apply-to
 * and parameter argument expressions into newer argument kinds. upgrade hands each
 * JetRptAtomicAction to convertAction, which dispatches on atomic type to the JS or custom
 * converter. Both converters pass their arguments through getApplyTo, getApplyToType or
 * getArgumentExpType, which share getArgumentScope and the string parser getAtomicParams. A string
 * of the form prefix, separator, dotted path is resolved through nameToObject using the text after
 * the first dot; when that lookup fails, the value stays as it was or becomes a plain constant.
 * Custom-action parameters missing a name or value are removed after conversion.
 */
package jet.upgrade;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptObject;
import jet.report.mode.actions.JetRptAtomicAction;
import jet.report.mode.actions.argExp.JetRptAtomicParamColumnArgExp;
import jet.report.mode.actions.argExp.JetRptAtomicParamConstArgExp;
import jet.report.mode.actions.argExp.JetRptAtomicParamJRObjArgExp;
import jet.report.mode.actions.argExp.JetRptAtomicParamRefArgExp;
import jet.report.mode.actions.cusAct.JetRptCusBatchSetParameterActionParam;
import jet.report.mode.actions.cusAct.JetRptCusDoFilterActionParam;
import jet.report.mode.actions.cusAct.JetRptCusDoSortActionParam;
import jet.report.mode.actions.cusAct.JetRptCustomAtomicAction;
import jet.report.mode.actions.jsAct.JetRptJSAction;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.argExpression.AtomicParamColArgExp;
import jet.report.mode.common.argExpression.AtomicParamConstArgExp;
import jet.report.mode.common.argExpression.AtomicParamRefArgExp;
import jet.report.mode.common.cusAction.CustomActionParam;

public class UpgradeAtomicAction8Impl implements UpgradeRpt {
    /**
     * Marks a string that getAtomicParams treats as encoded; strings not starting with it are
     * returned unchanged.
     */
    private static final String PREFIX = "&";

    /**
     * A two-character backslash-at sequence; getAtomicParams finds it with indexOf, which matches
     * literally, so the backslash must appear in the data.
     */
    private static final String SEPARATOR = "\\@";

    /**
     * Equals 2 and is used to skip past the separator when cutting off the remainder.
     */
    private static final int SEPARATOR_LENGTH = SEPARATOR.length();

    private static final String DOT = ".";

    /**
     * Scope value of customize-type-1 custom actions that is left as a constant instead of being
     * looked up as an object.
     */
    private static final String OTHER_IN_REPORT = "Other in report...";

    /**
     * Converts in place and returns the same instance, so callers get oldObj back whether or not
     * it was an atomic action.
     */
    @Override
	public JetRptObject upgrade(JetRptObject oldObj) {

		if (oldObj instanceof JetRptAtomicAction) {

			JetRptAtomicAction action = (JetRptAtomicAction) oldObj;

			convertAction(action);
		}

		return oldObj;
	}

	/**
	 * 将旧版本文件 load 进来的 action 转换
	 */
	private synchronized void convertAction(JetRptAtomicAction action) {
	    // 1: JS action
	    if (action.getAtomicType() == 1){
	      // Only atomic types 1 and 4 are converted; any other type passes through untouched.
	      convertJSAction((JetRptJSAction) action);
	    }
	    // 4: custom action
	    else if (action.getAtomicType() == 4){
	      convertCustomAction((JetRptCustomAtomicAction) action);
	    }
	  }
	
	/**
	 * The setter runs only when getApplyTo produced a different object, which happens for every
	 * reference argument and for constants whose encoded name resolves to an object.
	 */
	private JetRptJSAction convertJSAction(JetRptJSAction jsaction){
		AtomicParamArgExp scope = jsaction.getArgumentScope();
		AtomicParamArgExp newScope = scope == null ? null : getApplyTo(scope);
		
		if (scope != newScope){
			jsaction.setArgumentScope(newScope);
		}
		
		return jsaction;
	}
	
	private JetRptCustomAtomicAction convertCustomAction(JetRptCustomAtomicAction customAction){
		// For customize type 1 the scope is a constant holding an object name, looked up directly
		// without getAtomicParams and replaced by an object argument when found; other customize
		// types go through getApplyTo.
		if (customAction.getCustomizeActionType() == 1){
			String scope = String.valueOf(((JetRptAtomicParamConstArgExp)customAction.getScope()).getValue());
			
			if (!scope.equals(OTHER_IN_REPORT)){
				JetRptObject scopeObj = (JetRptObject) customAction.nameToObject(scope);
				
				if (scopeObj != null){
					JetRptAtomicParamJRObjArgExp scopeArg = new JetRptAtomicParamJRObjArgExp();
					scopeArg.setJRValue(scopeObj);
					
					customAction.setScope(scopeArg);
				}
			}
		}
		else{
			AtomicParamArgExp scope = customAction.getScope();
			AtomicParamArgExp newScope = getApplyTo(scope);
			
			if (scope != newScope){
				customAction.setScope(newScope);
			}
		}
		
		// If the property named by ID 609 holds -1, apply-to is cleared to type 1 with no
		// expression; any other value keeps the current apply-to type and converts only the
		// expression.
		if (((JetNumber)customAction.nameToProperty(PropertyNameConstant.getNameByID(609))).intValue() == -1){
			customAction.setApplyTo(1, null);
		}
		else{
			AtomicParamArgExp applyTo = customAction.getApplyTo();
			AtomicParamArgExp newApplyTo = getApplyTo(applyTo);
			
			if (applyTo != newApplyTo){
				customAction.setApplyTo(customAction.getApplyToType(), newApplyTo);
			}
		}
		
		// Parameters are dropped only after the whole list has been scanned, so if removeParam
		// shortens the list returned by getAtomicParams it cannot shift indices during the indexed
		// loop.
		List unConvertedParams = collectUnconvertedParams(customAction.getAtomicParams());
		
		for (Iterator iter = unConvertedParams.iterator(); iter.hasNext(); ){
			
			CustomActionParam param = (CustomActionParam) iter.next();
			customAction.removeParam(param);
		}
		
		return customAction;
	}
	
	/**
	 * 转换 action 参数的参数名和参数值
	 * @return 保留未正常转换的 action 属性值
	 */
	private List collectUnconvertedParams(List atomicParams){
		// Converts each name and value in place and returns only the entries to drop: filter (1),
		// sort (2) and batch-set (3) params lacking a name or value; other entries and other param
		// types are left as they are.
		List unConvertedParams = new Vector();
		
		for (int i = 0, size = atomicParams.size(); i < size; ++ i){
			JetRptObject simpleParam = (JetRptObject) atomicParams.get(i);
			
			if (!(simpleParam instanceof CustomActionParam)){
				continue;
			}
			
			CustomActionParam param = (CustomActionParam) simpleParam;
			
			switch (param.getCusActionParamType()){
			case 1:
				JetRptCusDoFilterActionParam filterParam = (JetRptCusDoFilterActionParam) param;
				
				AtomicParamArgExp paramName = filterParam.getParamName();
				JetNumber relationOp = (JetNumber) filterParam.nameToProperty("RelationOperator");
				AtomicParamArgExp paramValue = filterParam.getParamValue();
				
				// A missing name or value means the param cannot be converted, so it is queued for
				// removal and nothing on it is changed.
				if (paramName == null || paramValue == null){
					unConvertedParams.add(filterParam);
					break;
				}
				
				// Names go through getApplyToType, which turns any constant into a column
				// argument; values go through getArgumentExpType, which changes only reference
				// arguments.
				AtomicParamArgExp newParamName = getApplyToType(paramName);
				
				if (newParamName != paramName){
					filterParam.setParamName(newParamName);
				}
				
				AtomicParamArgExp newParamValue = getArgumentExpType(paramValue);
				
				if (newParamValue != paramValue){
					filterParam.setParamValue(newParamValue);
				}
				
				// The old operator number is read before the property is reset to 0 and then
				// carried over as a constant argument; e.g. a stored 3 leaves the property at 0
				// and the relation op as constant 3.
				int relationOpValue = relationOp.intValue();
				
				relationOp.set(0);
				filterParam.setParamRelationOp(new JetRptAtomicParamConstArgExp(relationOpValue));
				
				break;
			
			// Sort params are converted like filter params but have no relation operator to
			// migrate.
			case 2:
				JetRptCusDoSortActionParam sortParam = (JetRptCusDoSortActionParam) param;
				
				paramName = sortParam.getParamName();
				paramValue = sortParam.getParamValue();
				
				if (paramName == null || paramValue == null){
					unConvertedParams.add(sortParam);
					break;
				}
				
				newParamName = getApplyToType(paramName);
				
				if (newParamName != paramName){
					sortParam.setParamName(newParamName);
				}
				
				newParamValue = getArgumentExpType(paramValue);
				
				if (newParamValue != paramValue){
					sortParam.setParamValue(newParamValue);
				}
				
				break;
				
			// Batch-set params use their own parameter accessors but follow the same null check
			// and conversion.
			case 3:
				JetRptCusBatchSetParameterActionParam batchParam = (JetRptCusBatchSetParameterActionParam) param;
				
				AtomicParamArgExp parameterName = batchParam.getParameterName();
				AtomicParamArgExp parameterValue = batchParam.getParameterValue();
				
				if (parameterName == null || parameterValue == null){
					unConvertedParams.add(batchParam);
					break;
				}
				
				newParamName = getApplyToType(parameterName);
				
				if (newParamName != parameterName){
					batchParam.setParameterName(newParamName);
				}
				
				newParamValue = getArgumentExpType(parameterValue);
				
				if (newParamValue != parameterValue){
					batchParam.setParameterValue(newParamValue);
				}
				
				break;
			}
		}
		
		return unConvertedParams;
	}
	
	/**
	 * A constant whose text parses to a different field name becomes an object argument if
	 * nameToObject finds that field, otherwise the original constant is returned; a reference is
	 * always rebuilt by getArgumentScope; anything else, including null, is returned as is.
	 */
	private AtomicParamArgExp getApplyTo(AtomicParamArgExp oldScope){
		if (oldScope == null){
			
			return oldScope;
		}
		
		// 65537: constant argument
		if (oldScope.getArgumentExpType() == 65537){
			
			String scope = String.valueOf(((JetRptAtomicParamConstArgExp)oldScope).getValue());
			String filedName = getAtomicParams(scope);
			
			// Equality means getAtomicParams found no prefix and separator, so the constant is a
			// plain value and needs no lookup.
			if (!filedName.equals(scope)){
				JetRptObject scopeObj = (JetRptObject) ((JetRptObject)oldScope).nameToObject(filedName);
				
				if (scopeObj != null){
					JetRptAtomicParamJRObjArgExp scopeArg = new JetRptAtomicParamJRObjArgExp();
					scopeArg.setJRValue(scopeObj);
					
					return scopeArg;
				}
			}
		}
		// 65538: reference argument
		else if (oldScope.getArgumentExpType() == 65538){
			return getArgumentScope((JetRptAtomicParamRefArgExp) oldScope);
		}
		
		return oldScope;
	}
	
	/**
	 * Unlike getApplyTo, a constant is always replaced by a new column argument carrying the same
	 * constant value, even when it holds no encoded name.
	 */
	private AtomicParamArgExp getApplyToType(AtomicParamArgExp oldParam){
		if (oldParam == null){
			
			return oldParam;
		}
		
		if (oldParam.getArgumentExpType() == 65537){
			AtomicParamColArgExp newParam = new JetRptAtomicParamColumnArgExp();
			
			newParam.setConst(((AtomicParamConstArgExp)oldParam).getValue());
			
			return newParam;
		}
		else if (oldParam.getArgumentExpType() == 65538){
			return getArgumentScope((AtomicParamRefArgExp) oldParam);
		}
		
		return oldParam;
	}
	
	/**
	 * Only reference arguments are resolved; constants and other kinds stay as they were.
	 */
	private AtomicParamArgExp getArgumentExpType(AtomicParamArgExp oldArgExp){
		if (oldArgExp == null){
			
			return oldArgExp;
		}
		
		if (oldArgExp.getArgumentExpType() == 65538){
			return getArgumentScope((AtomicParamRefArgExp)oldArgExp);
		}
		
		return oldArgExp;
	}
	
	/**
	 * Returns a new expression for every non-null reference: a plain string becomes a constant
	 * with that string, and an encoded one becomes an object argument when its field is found. If
	 * the field is not found, the result is a constant holding the whole original string, not the
	 * parsed field name.
	 */
	private AtomicParamArgExp getArgumentScope(AtomicParamRefArgExp oldScope){
		if (oldScope == null){
			
			return oldScope;
		}
		
		String scope = String.valueOf(oldScope.getValue());
		String filedName = getAtomicParams(scope);
		
		if (filedName.equals(scope)){
			JetRptAtomicParamConstArgExp newArg = new JetRptAtomicParamConstArgExp();
			newArg.setConst(scope);
			
			return newArg;
		}
		else{
			JetRptObject scopeObj = (JetRptObject) ((JetRptObject)oldScope).nameToObject(filedName);
			
			if (scopeObj != null){
				JetRptAtomicParamJRObjArgExp scopeArg = new JetRptAtomicParamJRObjArgExp();
				scopeArg.setJRValue(scopeObj);
				
				return scopeArg;
			}
			else{
				JetRptAtomicParamConstArgExp newArg = new JetRptAtomicParamConstArgExp();
				newArg.setConst(scope);
				
				return newArg;
			}
		}
	}
	
	private String getAtomicParams(String str){
		String result = str;
		
		if (str.startsWith(PREFIX) && str.indexOf(SEPARATOR) >= 0){
			
			String scope = str.substring(str.indexOf(SEPARATOR) + SEPARATOR_LENGTH);
			
			result = scope.substring(scope.indexOf(DOT) + DOT.length());
		}
		
		return result;
	}
}
