/*
 * Converts v7 sort and filter containers into v8 filter expressions. Sort children become one sort
 * expression holding one sort info per child. Filter children become a single binary condition or,
 * for two or more, a left-nested chain of binary logic expressions. The two-argument upgrade
 * converts a pair of containers and merges the results by attaching one expression to a set
 * expression. After building, container properties are copied onto the expression for keys the
 * expression already has, minus the keys each caller excludes.
 */
package jet.upgrade;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.report.JetRptFilter;
import jet.report.JetRptFilterContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.set.JetSetExpression;
import jet.report.filter.set.JetSortExpression;
import jet.report.filter.set.JetSortInfo;
import jet.report.filter.tuple.JetBinaryConditionExpression;
import jet.report.filter.tuple.JetBinaryLogicExpression;
import jet.report.filter.tuple.JetTupleExpression;
import jet.report.filter.variable.JetConstantExpression;
import jet.report.filter.variable.JetReferenceExpression;

class UpgradeFilterToV8Impl implements UpgradeRpt {
	/*
	 * (non-Javadoc)
	 * @see jet.upgrade.UpgradeRpt#upgrade(jet.report.JetRptObject)
	 */
	@Override
	public JetRptObject upgrade(JetRptObject container) {

		// Sort containers are checked first; any other object yields null.
		if ( container instanceof JetRptSortContainer )
			return getSortExpression((JetRptSortContainer)container);
		else if ( container instanceof JetRptFilterContainer )
			return getFilterExpression((JetRptFilterContainer)container);
		else
			return null;
	}

	/**
	 * Either argument not being a sort or filter container gives null, and if one converts to null
	 * the other is returned. When both exist, a set expression absorbs the other through
	 * setExpression and is returned, exp1 taking priority; two non-set expressions give null.
	 */
	public JetRptObject upgrade(JetRptObject container1, JetRptObject container2) {
		JetFilterExpression exp1 = null;
		JetFilterExpression exp2 = null;
		
		if ( container1 instanceof JetRptSortContainer )
			exp1 = getSortExpression((JetRptSortContainer)container1);
		else if ( container1 instanceof JetRptFilterContainer )
			exp1 = getFilterExpression((JetRptFilterContainer)container1);
		else
			return null;

		if ( container2 instanceof JetRptSortContainer )
			exp2 = getSortExpression((JetRptSortContainer)container2);
		else if ( container2 instanceof JetRptFilterContainer )
			exp2 = getFilterExpression((JetRptFilterContainer)container2);
		else
			return null;

		
		if ( exp1 == null )
		{
			if ( exp2 == null )
				return null;
			
			return exp2;
		}
		
		if ( exp2 == null )
			return exp1;
		
		// If exp1 is a set but exp2 is neither a set nor a tuple, exp1 is returned without
		// merging.
		if ( ExpressionToolKit.isSetExp(exp1.getType()) )
		{
			if ( ExpressionToolKit.isSetExp(exp2.getType()) )
				((JetSetExpression)exp1).setExpression((JetSetExpression)exp2);
			else if ( ExpressionToolKit.isTupleExp(exp2.getType()) )
				((JetSetExpression)exp1).setExpression((JetTupleExpression)exp2);
		}
		else if ( ExpressionToolKit.isSetExp(exp2.getType()) )
		{
			if ( ExpressionToolKit.isTupleExp(exp1.getType()) )
				((JetSetExpression)exp2).setExpression((JetTupleExpression)exp1);
			
			return exp2;
		}
		else
			return null;
		
		return exp1;
	}
	
	/**
	 * 把v7的sort container转换为v8的set expression。
	 */
	private JetFilterExpression getSortExpression(JetRptSortContainer container)
	{
		JetFilterExpression result = null;

		Vector sorts = container.getChildren();
		
		int num = sorts.size();
		
		// An empty container converts to null rather than to an empty sort expression.
		if ( num < 1 )
			return null;
		
		JetSortInfo[] infos = new JetSortInfo[num];
		JetReferenceExpression ref = null;
		
		for ( int i = 0; i < num; i++ )
		{
			// Each sort column serves as both the reference name and its attribute, and ignoreCase
			// is always false.
			JetRptSort sort = (JetRptSort)sorts.get(i);
			
			// create refer expression.
			ref = createColumn( sort.getColumn(), sort.getColumn() );
			
			// create sort info.
			infos[i] = createSortInfo( ref, 
					                   toSortType( sort.getOrder() ),
					                   false
					                 );
		}
		
		// create sort expression.
		result = createSortExpression( infos );
		
		// copy properties.
		copyProperties( result, container, new String[] { "Column",
				                                      "Order"
				                                    } );
		
		return result;
		
	}

	/**
	 * 把v7中的filter container转换为v8中的条件表达式。
	 */
	private JetFilterExpression getFilterExpression(JetRptFilterContainer container)
	{
		JetFilterExpression result = null;

		Vector filters = container.getChildren();
		
		int num = filters.size();
		
		if ( num < 1 )
			return null;
		
		// A single filter becomes a bare condition with no logic wrapper, and all matching
		// container properties are copied because the exclusion list is empty.
		if ( num == 1 )
		{
			JetRptFilter filter = (JetRptFilter)filters.get(0);
			
			// create refer expression.
			JetReferenceExpression ref = createColumn( filter.getColumn(), filter.getColumn() );
			
			// create constant expression.
			JetConstantExpression constant = createConstant( filter.getValue(), filter.getValue() );
			
			// create condition expression.
			JetBinaryConditionExpression condition = createCondition( toConditionOperator( filter.getOperator() ),
						                                             ref,
						                                             constant
					                                               );

			copyProperties( condition, container, new String[] {} );
			
			return condition;
		}
		
		JetReferenceExpression ref = null;
		JetConstantExpression constant = null;
		JetBinaryConditionExpression condition = null;
		JetBinaryConditionExpression first = null;
		JetBinaryConditionExpression second = null;
		JetBinaryLogicExpression logic = null;
		
		// With two or more filters, the first two form the base logic, joined by the first
		// filter's logic operator.
		JetRptFilter filter = (JetRptFilter)filters.get(0);
		
		// create condition 1.
		ref = createColumn( filter.getColumn(), filter.getColumn() );
		
		constant = createConstant( filter.getValue(), filter.getValue() );
		
		first = createCondition( toConditionOperator( filter.getOperator() ),
				                 ref,
                                 constant
                               );
		
		// create condition 2.
		JetRptFilter secondFilter = (JetRptFilter)filters.get(1);
		ref = createColumn( secondFilter.getColumn(), secondFilter.getColumn() );
		
		constant = createConstant( secondFilter.getValue(), secondFilter.getValue() );
		
		second = createCondition( toConditionOperator( secondFilter.getOperator() ),
				                 ref,
                                 constant
                               );
		
		// the logic of the first filter joins it with the second one.
		logic = createLogic( toLogicOperator( filter.getLogic() ),
				             first,
				             second
		                   );
		
		JetBinaryLogicExpression logic2 = null;
		
		// Each further filter is joined to the chain so far by the previous filter's logic
		// operator, nesting to the left; e.g. A, B, C give (A opA B) opB C, and the last filter's
		// logic is never read.
		for ( int i = 2; i < num; i++ )
		{
			filter = (JetRptFilter)filters.get(i-1);
			final JetRptFilter nextFilter = (JetRptFilter)filters.get(i);
			
			ref = createColumn( nextFilter.getColumn(), nextFilter.getColumn() );
			
			constant = createConstant( nextFilter.getValue(), nextFilter.getValue() );
			
			condition = createCondition( toConditionOperator( nextFilter.getOperator() ),
	                                     ref,
                                         constant
           		                       );
			
			logic2 = createChainedLogic( toLogicOperator( filter.getLogic() ),
			                             logic,
			                             condition
			                           );
			logic = logic2;
		}
		
		// Logic, Value, Operator and Column are excluded; other keys that the logic expression
		// shares with the container are copied.
		copyProperties( logic, container, new String[] { "Logic",
				                                             "Value",
				                                             "Operator",	
				                                             "Column"
			                                               } );
	
		return logic;
		
	}
	
	/**
	 * 把v7的sort order值转换为v8的sort type值。
	 */
	private int toSortType(int order)
	{
		// Order 0 maps to 1, order 1 to 2, and anything else to 0.
		switch (order)
		{
		case 0:
			return 1;
		case 1:
			return 2;
		default:
			return 0;			
		}
	}

	/**
	 * 把v7的filter条件操作符转换为v8的操作符值。
	 */
	private int toConditionOperator(int filterOp)
	{
		// Operators 0 to 5 map to fixed v8 codes; any other value passes through unchanged.
		switch (filterOp)
		{
		case 0:
			return 556793872;
		case 1:
			return 556793984;
		case 2:
			return 556793920;			
		case 3:
			return 556794112;
		case 4:
			return 556794368;
		case 5:
			return 556793888;
		default:
			return filterOp;
		}
	}
	
	/**
	 * 把v7的filter条件的逻辑操作符号转换为v8的操作符。
	 */
	private int toLogicOperator(int filterLogic)
	{
		// 0 and 1 map to fixed codes and 2 to -1; other values pass through unchanged.
		switch (filterLogic)
		{
		case 0:
			return -2125463550;
		case 1:
			return -2125463548;
		case 2:
			return -1;			
		default:
			return filterLogic;
		}
	}
	
	
	/**
	 * 把v7的container的属性复制到v8的filter表达式对象中。
	 */
	private void copyProperties(JetFilterExpression expression, 
			                    JetRptObject container,
			                    String[] removePros)
	{
		// Walks the expression's own property keys, so container properties that the expression
		// lacks are never added.
		Hashtable expPros = expression.getProperties();
		Hashtable containerPros = container.getProperties();
		
		Set entrys = expPros.entrySet();
		Iterator iterator = entrys.iterator();
		Map.Entry entry = null;
		String key = null;
		JetProperty expPro = null;
		JetProperty containerPro = null;
		boolean ignored = false;
		// A null exclusion list means no key is skipped.
		int length = ( removePros == null ) ? 0 : removePros.length;		
		
		while (iterator.hasNext())
		{
			ignored = false;
			
			entry = (Map.Entry)iterator.next();
			key = (String)entry.getKey();
			
			for ( int i = 0; i < length; i++ )
			{
				// Keys must match exactly, by compareTo returning 0.
				if ( removePros[i].compareTo(key) == 0 )
				{
					ignored = true;
					break;
				}
			}
			
			if ( ignored )
				continue;
			
			containerPro = (JetProperty)containerPros.get(key);
			
			// Keys absent from the container leave the expression's value as it is.
			if ( containerPro != null )
				UpgradeToV8Util.setProperty( expression, containerPro );
		}

	}
	
	/**
	 * create refer expression.
	 */
	private JetReferenceExpression createColumn(String name, String attribute)
	{
		// Every caller passes the same column text as both name and attribute.
		JetReferenceExpression expression = new JetReferenceExpression();
		
		expression.setEditable();
		expression.setName(name);
		expression.setAttributeName(attribute);
		
		return expression;
	}
	
	/**
	 * create sort info object.
	 */
	private JetSortInfo createSortInfo(JetReferenceExpression ref, int sortType, boolean ignoreCase)
	{
		// The info is marked editable before its reference, sort type and case flag are set, as
		// each factory method here does.
		JetSortInfo info = new JetSortInfo();
		
		info.setEditable();
		info.setReference(ref);
		info.setSortType(sortType);
		info.setIgnoreCase(ignoreCase);
		
		return info;
	}
	
	/**
	 * create sort expression.
	 */
	private JetSortExpression createSortExpression(JetSortInfo[] infos)
	{
		// Null or empty input yields null; getSortExpression never passes an empty array because
		// it returns early when there are no children.
		if( infos == null || infos.length == 0 )
			return null;
		
		JetSortExpression expression = new JetSortExpression();
		
		expression.setEditable();
		
		// Infos are added in array order, so sorts keep their container order.
		for ( int i = 0; i < infos.length; i++ )
		{
			expression.addSortInfo( infos[i] );
		}
		
		return expression;
	}
	
	/**
	 * create constant object.
	 */
	private JetConstantExpression createConstant(String name, String value)
	{
		// The filter value serves as both the constant's name and its value string.
		JetConstantExpression expression = new JetConstantExpression();
		
		expression.setEditable();
		expression.setName(name);
		expression.setValueString(value);
		
		return expression;
	}
	
	/**
	 * create condition expression.
	 */
	private JetBinaryConditionExpression createCondition(int operator,
			                                                   JetReferenceExpression column,
			                                                   JetConstantExpression constant)
	{
		// The column reference is the left operand and the constant the right.
		JetBinaryConditionExpression expression = new JetBinaryConditionExpression();
		
		expression.setEditable();
		expression.setOperator( operator );
		expression.setExpression1(column);
		expression.setExpression2(constant);
		
		return expression;
	}
	
	/**
	 * create local logic expression.
	 */
	private JetBinaryLogicExpression createLogic(int operator,
			                                           JetBinaryConditionExpression conditon1,
			                                           JetBinaryConditionExpression condition2)
	{
		// Both operands are single conditions; this is used only for the first two filters.
		JetBinaryLogicExpression expression = new JetBinaryLogicExpression();
		
		expression.setEditable();
		expression.setOperator(operator);
		expression.setExpression1(conditon1);
		expression.setExpression2(condition2);
		
		return expression;
	}
	
	/**
	 * create logic express, the local logic ( a >10 and b < 10 ) is a part 
	 * of this logic, other conditon ( c = 'abc' ) is the new condition second.
	 */
	private JetBinaryLogicExpression createChainedLogic( int operator,
                                                               JetBinaryLogicExpression firstLogic,
                                                               JetBinaryConditionExpression secondCondition)
{
// The left operand is the existing chain and the right the new condition, which is what nests the
// chain to the left.
JetBinaryLogicExpression expression = new JetBinaryLogicExpression();

expression.setEditable();
expression.setOperator(operator);
expression.setExpression1(firstLogic);
expression.setExpression2(secondCondition);
		
		return expression;
	}

}
