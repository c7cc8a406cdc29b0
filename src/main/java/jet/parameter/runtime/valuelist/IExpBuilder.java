/*
 * Builds data-engine expressions for a parameter's value list: a condition that ties the parameter
 * to its bound value column, an AND over given conditions, and a sort expression. Each method gets
 * the universe from the context and asks ExpressionFactoryCreator for factories scoped to that
 * universe and the parameter's data source. toIExpression returns null when the parameter has no
 * bind column, and toSortExpression returns null when it has no sort info. Neither method keeps
 * state between calls.
 */
package jet.parameter.runtime.valuelist;

import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryConditionOperator;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.formula.ParamDesc;
import jet.parameter.definition.BindColumn;
import jet.parameter.definition.SortByColumn;
import jet.parameter.definition.ValueListSortInfo;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUProcField;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;

public class IExpBuilder {
	/**
	 * Builds one binary condition whose column reference carries the type metadata of the bound
	 * field in the universe, and whose parameter side carries the parameter's own SQL type.
	 */
	public static IExpression toIExpression(ParamDesc paramDesc, IValueListFetcherContext ctx) throws ConditionException{
		BindColumn bindColumn = paramDesc.getDefinition().getBindColumn();
		// With no bind column there is no column to compare against, so no condition is built.
		if (bindColumn == null){
			return null;
		}
		String valueColumn = bindColumn.getValueColumn();
		JetUUniverse universe = ctx.getUniverse(paramDesc);
		String ds = paramDesc.getDataSource();
		String queryName = bindColumn.getQueryName();
		IExpressionFactory exFactory = ExpressionFactoryCreator.getIExpressionFactory(universe, ds);
		IOperatorFactory opFactory = ExpressionFactoryCreator.getIOperatorFactory();			
		// The parameter operand is named after the parameter and typed from its column descriptor,
		// so both sides of the condition carry a data type.
		IParameter left = exFactory.createParameter(paramDesc.getName(), false);
		left.setDataType(paramDesc.getColDesc().getSqlType());
		IReference reference = exFactory.createReference(valueColumn, false);
		// The field is found by data source, query name and value column. If it is null or is none
		// of the four field kinds below, instanceof fails for every branch and the reference keeps
		// only what createReference gave it.
		JetUResourceEntity ent = universe.getResourceByName(ds, queryName, valueColumn);
		// All four branches copy the same metadata. The currency flag is true only when the
		// field's currency value is above zero, and case sensitivity is always turned off.
		if (ent instanceof JetUQueryField) {
			JetUQueryField sqlEnt = (JetUQueryField)ent;
			reference.setCaseSensitive(false);
			reference.setCurrency(sqlEnt.currency.get() > 0);
			reference.setDataType(sqlEnt.getSqlType());
			reference.setNullable(sqlEnt.getNullable());
			reference.setPrecision(sqlEnt.getPrecision());
			reference.setScale(sqlEnt.getScale());
		} else if (ent instanceof JetUFileQueryField) {
			JetUFileQueryField fileEnt = (JetUFileQueryField)ent;			
			reference.setCaseSensitive(false);
			reference.setCurrency(fileEnt.currency.get() > 0);
			reference.setDataType(fileEnt.getSqlType());
			reference.setNullable(fileEnt.getNullable());
			reference.setPrecision(fileEnt.getPrecision());
			reference.setScale(fileEnt.getScale());
		} else if (ent instanceof JetUProcField) {
			JetUProcField procEnt = (JetUProcField)ent;
			reference.setCaseSensitive(false);
			reference.setCurrency(procEnt.currency.get() > 0);
			reference.setDataType(procEnt.getSqlType());
			reference.setNullable(procEnt.getNullable());
			reference.setPrecision(procEnt.getPrecision());
			reference.setScale(procEnt.getScale());			
		} else if (ent instanceof JetUUDSField) {
			JetUUDSField uds = (JetUUDSField)ent;
			reference.setCaseSensitive(false);
			reference.setCurrency(uds.currency.get() > 0);
			reference.setDataType(uds.getSqlType());
			reference.setNullable(uds.getNullable());
			reference.setPrecision(uds.getPrecision());
			reference.setScale(uds.getScale());			
		}
		// Which of the two operator codes is used depends only on whether the parameter allows all
		// values.
		IBinaryConditionOperator op = null;
		if(paramDesc.isAllowAll()){
			op = opFactory.createBinaryConditionOp(556793857);
		}else{
			op = opFactory.createBinaryConditionOp(556793872);
		}
		// The column reference is passed before the parameter operand.
		IExpression ret = exFactory.createBinaryConditionExp(op, reference, left);
		return ret;
	}
	
	/**
	 * Joins the given conditions with one multi-logic operator of a fixed code. The array is
	 * passed through as it is, in the caller's order.
	 */
	public static IExpression and(ParamDesc paramDesc, IValueListFetcherContext ctx, IExpression[] exs) throws ConditionException{
		JetUUniverse universe = ctx.getUniverse(paramDesc);
		String ds = paramDesc.getDataSource();
		IExpressionFactory exFactory = ExpressionFactoryCreator.getIExpressionFactory(universe, ds);
		IOperatorFactory opFactory = ExpressionFactoryCreator.getIOperatorFactory();		
		return exFactory.createMultiLogicExp(opFactory.createMultiLogicOp(-2125463550), exs);
	}
	
	/**
	 * Builds a sort over one or more columns, from the parameter's value-list sort info.
	 */
	public static ISortExpression toSortExpression(ParamDesc paramDesc, IValueListFetcherContext ctx) throws ConditionException{
		ValueListSortInfo sortInfo = paramDesc.getDefinition().getSortInfo();
		if(null == sortInfo) return null;
		JetUUniverse universe = ctx.getUniverse(paramDesc);
		String ds = paramDesc.getDataSource();
		IExpressionFactory exFactory = ExpressionFactoryCreator.getIExpressionFactory(universe, ds);
		IOperatorFactory opFactory = ExpressionFactoryCreator.getIOperatorFactory();
		IOperatorInforFactory infoFactory = ExpressionFactoryCreator.getIOperatorInforFactory();
		ISortInformationCollector infoCollector = infoFactory.createSortInfoCollector(); 
		
		int sortType = sortInfo.getSortType();
		Vector sortColumns = null;
		// sort type 3: use the explicitly configured sort columns
		if (3 == sortType){
			sortColumns = sortInfo.getSortByColumns();
		}else {		
			String sortByColumn = null;
			BindColumn bindColumn = paramDesc.getDefinition().getBindColumn();
			Vector displayColumns = paramDesc.getDefinition().getBindColumn().getDisplayColumns();
			if(displayColumns.size() > 0){
				sortByColumn = (String)displayColumns.elementAt(0);
			}else{
				sortByColumn = bindColumn.getValueColumn();
			}
			sortColumns = new Vector();
			sortColumns.add(new SortByColumn(sortType, sortByColumn));
		}
		// Each sort column becomes one sort entry, added in vector order. For example, two
		// configured columns give a collector with two entries, the first column first.
		for (int i = 0; i < sortColumns.size(); i++){
			SortByColumn byColumn = (SortByColumn)sortColumns.get(i);
			IReference ref = exFactory.createReference(byColumn.getSortByColumn(), false);
			infoCollector.addSortInformation(infoFactory.createSortInfo(ref, byColumn.getSortType(),true));
		}
		return exFactory.createSortExp(opFactory.createSortOp(infoCollector));
	}
}
