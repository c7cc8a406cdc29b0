package jet.rptservice.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.connect.DbValue;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JIterativeQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JDataService;
import jet.formula.fArray;
import jet.util.DbValueComparer;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IBinary;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.formula.FormulaInfo;
import jet.formula.FormulaQueue;
import jet.formula.FormulatoJava;
import jet.formula.JetRptFormula;
import jet.exception.FormulaSyntaxErrorException;
import jet.universe.businesslogic.MeasureInfo;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.RptFormulaContainer;
import jet.universe.JetUFormulaInterface;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPagePanel;
import jet.report.table.JetRptNewTable;
import jet.report.JetRptView;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.DrillFilterInfo;
import jet.rptservice.api.FlyResourceScope;
import jet.rptservice.api.IDrillFilter;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.RptSetStatus;
import jet.rptservice.pub.JDetailContainer;
import jet.universe.JetUFormula;
import jet.universe.JetUSummary;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.util.HashVector;
import jet.util.RuntimeInfo;

/**
 * Static helpers of the report service over report objects: the data container an object is
 * bound to, and the data set it uses.
 */
public class ReportTools {

	/** The data container logic that serves the object. */
	public static DataContainerLogic getDataContainerLogic(JetObject obj) {
		// obj is not read, so one logic serves every object.
		return ObjectLogicFactory.getDataContainerLogic();
	}

	/**
	 * The data container that holds the object's data; with onlySQL, the nearest one that runs
	 * its own query.
	 */
	public static JetRptDataContainer getDataContainer(JetObject obj, boolean onlySQL) {
		return getDataContainerLogic(obj).getDataContainer(obj, onlySQL);
	}

	/** The data set the object uses: that of the container it is, or is bound to. */
	public static DataSet getDataSet(JetObject obj) {
		DataContainerLogic logic = getDataContainerLogic(obj);
		// A container uses its own data set, and any other object uses that of the container it is
		// bound to. An unbound object gives null.
		JetRptDataContainer container = obj instanceof JetRptDataContainer ? (JetRptDataContainer) obj
				: logic.getBindDataContainer(obj);
		return container == null ? null : logic.getUsedDataSet(container);
	}

	/** The data source of the data set the container is bound to; null when it has none. */
	public static String getDataSourceName(JetRptDataContainer container) {
		DataSet dataSet = getDataSet(container);
		return dataSet == null ? null : dataSet.getDataSourceName();
	}

	/** The two conditions joined with and; a missing one gives the other. */
	public static IBooleanExpression getAndExpression(IExpression exp1, IBooleanExpression exp2) throws ConditionException {
		return (IBooleanExpression) ExpressionToolKit.buildAndExpression(exp1, exp2);
	}

	/**
	 * The condition the comparer tests: its column compared with its value (or, for IN, with
	 * the values of its array value).
	 */
	public static IBooleanExpression getExpression(DbValueComparer comparer, JetUUniverse universe, String dataSourceName,
			String queryName) throws ConditionException {
		IExpressionFactory f = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory of = ExpressionFactoryCreator.getIOperatorFactory();
		IVariableExpression right;
		// IN compares against a list of constants. An fArray value gives one constant per element,
		// e.g. 1, 2, 3 gives ("1", "2", "3"), and any other value gives a one-element list.
		if (comparer.operator == DbValueComparer.IN) {
			IVariableList list = f.createVariableList("");
			DbValue[] values = comparer.value instanceof fArray ? ((fArray) comparer.value).value : new DbValue[] { comparer.value };
			for (int i = 0; values != null && i < values.length; i++)
				list.addConstant(f.createConstant(values[i].toString()));
			right = list;
		} else {
			right = f.createConstant(comparer.value.toString());
			// the filter compares by the value's type, which a constant made from text lacks
			right.setDataType(comparer.value.getSqlType());
		}
		// ops is indexed by the comparer's operator, so DbValueComparer's operator codes must be 0
		// to 6 in this order. A code outside that range throws ArrayIndexOutOfBoundsException.
		int[] ops = { OperatorTypes.EQUALS, OperatorTypes.NOT_EQUALS, OperatorTypes.LESS_THAN, OperatorTypes.GREATER_THAN,
				OperatorTypes.LESS_THAN_EQUALS, OperatorTypes.GREATER_EQUALS, OperatorTypes.IN };
		return f.createBinaryConditionExp(of.createBinaryConditionOp(ops[comparer.operator]),
				f.createReference(comparer.getColumnName()), right);
	}

	/**
	 * The branch of a hierarchical data source that the field belongs to: the one the field table
	 * names for it, else the one the formula table names; "" when neither knows the field.
	 */
	public static String getAvailableBranch(String field, Hashtable fldToBranch, Hashtable fmlToBranch) {
		// The field table is asked first, so a name in both tables takes the field's branch.
		Object branch = fldToBranch == null ? null : fldToBranch.get(field);
		if (branch == null && fmlToBranch != null)
			branch = fmlToBranch.get(field);
		// "" is the key shared by every field of no known branch.
		return branch == null ? "" : branch.toString();
	}

	/**
	 * The filters of two branch name to filter tables in one table: a branch in both gets both
	 * filters joined with and, a branch in one keeps its filter; null when both are null. A pair
	 * of filters that cannot be joined fails as a condition error (225002).
	 */
	public static Hashtable mergeBranchToFilter(Hashtable first, Hashtable second) throws JRScheduleException {
		if (first == null && second == null)
			return null;
		// The copy leaves the first table unchanged; the second table's filters are joined into
		// the copy.
		Hashtable merged = first == null ? new Hashtable() : new Hashtable(first);
		for (Enumeration e = second == null ? null : second.keys(); e != null && e.hasMoreElements();) {
			Object branch = e.nextElement();
			try {
				// For a branch that is only in the second table, merged.get gives null and the
				// join gives that table's filter alone.
				merged.put(branch, ExpressionToolKit.buildAndExpression((IExpression) merged.get(branch), (IExpression) second.get(branch)));
			} catch (ConditionException ex) {
				throw new JRScheduleException(225002, new String[] { " branch [" + branch + "]" }, ex);
			}
		}
		return merged;
	}

	/**
	 * The condition a master row puts on the detail data: the join, and with it the extra
	 * conditions, each joined to the one before it by the logic (and, or) that follows that one.
	 */
	public static IBooleanExpression getExpression(JDetailContainer detail, JetUUniverse universe) throws ConditionException {
		DataSet set = detail.getDataSet();
		String dataSourceName = set == null ? null : set.getDataSourceName();
		String queryName = set == null ? null : set.getQueryName();
		// Conditions start as null so that the first comparer's condition stands alone.
		IExpression conditions = null;
		Vector comparers = detail.getCondition();
		int[] logics = detail.getLogics();
		for (int i = 0; comparers != null && i < comparers.size(); i++) {
			IExpression c = getExpression((DbValueComparer) comparers.elementAt(i), universe, dataSourceName, queryName);
			// logics[i - 1] links condition i to the ones before it, read left to right with no
			// precedence: A or B and C gives (A or B) and C. logics needs at least one entry fewer
			// than the comparers.
			conditions = i > 0 && logics[i - 1] == JDetailContainer.LOGIC_OR ? ExpressionToolKit.buildOrExpression(conditions, c)
					: ExpressionToolKit.buildAndExpression(conditions, c);
		}
		// The join always holds; without comparers, the condition is the join alone.
		return (IBooleanExpression) ExpressionToolKit.buildAndExpression(
				getExpression(detail.getJoin(), universe, dataSourceName, queryName), conditions);
	}

	/**
	 * The conditions of the comparers joined with or, and then with the base condition; null when
	 * there are neither.
	 */
	public static IBooleanExpression getOrExpression(IExpression base, List comparers, JetUUniverse universe,
			String dataSourceName, String queryName) throws ConditionException {
		IExpression or = null;
		for (int i = 0; comparers != null && i < comparers.size(); i++)
			or = ExpressionToolKit.buildOrExpression(or,
					getExpression((DbValueComparer) comparers.get(i), universe, dataSourceName, queryName));
		// With no comparers, or stays null and the base condition alone is returned.
		return (IBooleanExpression) ExpressionToolKit.buildOrExpression(base, or);
	}

	/**
	 * Which name of a column the data set's queries take: 0, the column name, for a data set on
	 * a query; 1, the business layer name, for a data set on a business layer or view that names
	 * one; -1 when the data set has no name to take.
	 */
	public static int getValidColumnUseArgumentIndex(DataSet dataSet, String columnName, String blColumnName) {
		// Resource type 0 is a data set on a query. For any other type, a non-empty business layer
		// name wins; otherwise the column name is used. For example, type 2 with blColumnName ""
		// and columnName "Amount" gives 0.
		if (dataSet != null && dataSet.getDataResourceType() != 0 && blColumnName != null && blColumnName.length() > 0)
			return 1;
		if (columnName != null && columnName.length() > 0)
			return 0;
		return -1;
	}

	/**
	 * The raw data query at the root of the query qid: iterative queries are followed down their
	 * base ids to the first query that is not iterative.
	 */
	public static JRawDataQuery getRootRawQuery(int qid, JDataService ds) throws DSException {
		// Every query in the chain must be a JRawDataQuery, or the cast throws ClassCastException.
		JRawDataQuery query = (JRawDataQuery) ds.getQuery(qid);
		while (query instanceof JIterativeQuery) {
			query = (JRawDataQuery) ds.getQuery(((JIterativeQuery) query).getBaseId());
		}
		return query;
	}

	/** Tells whether the container takes its data from the container above it. */
	public static boolean isRealDataInherit(JetRptDataContainer container) {
		return getDataContainerLogic(container).isInheritDataSet(container);
	}

	/** Opens every report of the set, so a run of the opened reports runs them all. */
	public static void openAllReportView(JetRptReportSet rptSet) {
		String[] names = rptSet.getAllReportsName();
		// A set with no report names opens nothing.
		for (int i = 0; names != null && i < names.length; i++)
			rptSet.getReport(names[i]).setStatus(JetRptView.OPEN);
	}

	/**
	 * Puts back what the report set showed when the status was taken: the status and current
	 * view of each report it still holds, and the current report.
	 */
	public static void restoreRptSetStatus(JetRptReportSet rptSet, RptSetStatus status) {
		// A null status leaves the set as it is.
		if (status == null)
			return;
		String[] names = status.getReportNames();
		for (int i = 0; i < names.length; i++) {
			JetRptReport report = rptSet.getReport(names[i]);
			// Reports the set no longer holds, and those whose saved status is negative, are
			// passed over.
			if (report == null || status.getStatus(names[i]) < 0)
				continue;
			report.setStatus(status.getStatus(names[i]));
			// A null saved view name keeps the report's present view.
			if (status.getCurViewName(names[i]) != null)
				report.setCurViewName(status.getCurViewName(names[i]));
		}
		rptSet.setCurReportId(status.getCurReportId());
	}

	/** The current report of the report set and that report's current view: {report, view}. */
	public static String[] getCurrentReportName(JetRptReportSet rptSet) {
		String rptName = rptSet.getCurReportId();
		return new String[] { rptName, rptSet.getReport(rptName).getCurViewName() };
	}

	/**
	 * Loads a report set file on the catalog. curReport, when given, becomes the current report
	 * of the set. Unless readOnly, the objects are made editable, as the interactive runs that
	 * change the set need them.
	 */
	public static JetRptReportSet loadReportSet(String fileName, String curReport, boolean readOnly, JetUUniverse universe) throws ReadFailureException {
		ReportLoader loader = new ReportLoader(fileName);
		// Editability is set before the load so that the loaded objects take it.
		loader.setEditable(!readOnly);
		JetObject o = loader.load();
		// A file that holds another kind of object fails with 200078 naming the file.
		if (!(o instanceof JetRptReportSet))
			throw new ReadFailureException(200078, new String[] { fileName }, null);
		JetRptReportSet rptSet = (JetRptReportSet) o;
		rptSet.setFullFileName(fileName);
		// A null universe keeps the one the set has after loading.
		if (universe != null)
			rptSet.setUniverse(universe);
		// An empty curReport, or one the set does not hold, is ignored, and the set keeps its
		// loaded current report.
		if (curReport != null && curReport.length() > 0 && rptSet.getReport(curReport) != null)
			rptSet.setCurReportId(curReport);
		return rptSet;
	}

	/**
	 * Saves the report set as a template file of that name, under the set's instance name, in the
	 * form loadReportSet reads back.
	 */
	public static void saveToXml(JetRptReportSet rptSet, String fileName) throws WriteFailureException {
		String name = rptSet.getInstNameDirectly();
		// A null instance name is saved as "".
		ReportLoader.save(rptSet, name == null ? "" : name, fileName);
	}

	/**
	 * The catalog formula and every formula of the data source it refers to, directly or through
	 * others: name to JetUFormula, each after the formulas it refers to.
	 */
	public static HashVector getRefUFmls(JetUUniverse universe, String dataSourceName, JetUFormula formula) {
		HashVector formulas = new HashVector();
		addRefUFmls(universe, dataSourceName, formula, formulas, new Vector());
		return formulas;
	}

	private static void addRefUFmls(JetUUniverse universe, String dataSourceName, JetUFormula formula, HashVector formulas,
			Vector visiting) {
		String name = formula.getResourceName();
		// visiting holds the formulas on the current path. A formula met again on that path is a
		// reference cycle and is passed over, and one already added is not walked twice.
		if (formulas.containsKey(name) || visiting.contains(name))
			return;
		visiting.addElement(name);
		Vector refs = formula.getFormulaInfo().refFormula;
		for (int i = 0; i < refs.size(); i++) {
			// References the catalog resolves to anything other than a formula are passed over.
			JetUResourceEntity ref = universe.getMaterialByName(dataSourceName, (String) refs.elementAt(i));
			if (ref instanceof JetUFormula)
				addRefUFmls(universe, dataSourceName, (JetUFormula) ref, formulas, visiting);
		}
		// The formula is put only after the formulas it refers to, so if F refers to G the table
		// holds G before F.
		visiting.removeElement(name);
		formulas.put(name, formula);
	}

	/**
	 * The names of the parameters the catalog formula reads, directly or through the formulas
	 * it refers to, each once.
	 */
	public static List getParamNameList(JetUUniverse universe, String dataSourceName, JetUFormula formula) {
		Vector names = new Vector();
		HashVector formulas = getRefUFmls(universe, dataSourceName, formula);
		// Names come in the table's order, and addMappingNames keeps each one once.
		for (int i = 0; i < formulas.size(); i++) {
			Vector params = ((JetUFormula) formulas.objAt(i)).getFormulaInfo().refParameter;
			for (int j = 0; j < params.size(); j++)
				addMappingNames(names, (String) params.elementAt(j));
		}
		return names;
	}

	/** Adds the mapping name to the names, when it is not there yet. */
	public static void addMappingNames(Vector mappingNames, String mappingName) {
		// Null names are skipped, and the vector keeps first-seen order.
		if (mappingName != null && !mappingNames.contains(mappingName))
			mappingNames.addElement(mappingName);
	}

	/**
	 * A dynamic summary groups by a level of the container it is shown in, which its group-by
	 * holds as a number, instead of by a field.
	 */
	public static boolean isUseDynamicSummary(JetUSummary summary) {
		try {
			// The group-by is trimmed first, so " 2 " counts as dynamic, while a field name such
			// as "Region" throws and gives false.
			Integer.parseInt(summary.getGroupByFld().trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * The kind of the formula, one of the FIELD_TYPE_FORMULA_ codes of DataContainerLogic: a
	 * constant, one reading page variables, a global one, one on groups (aggregations or group-by
	 * fields), one that needs the next or previous record (a second pass), else a record formula.
	 */
	public static int getFormulaType(JetUUniverse universe, String dataSourceName, JetUFormula formula) {
		// The order of the tests sets precedence: a constant formula that also reads page
		// variables is CONSTANT, and a group formula that needs the next record is GROUP.
		FormulaInfo info = formula.getFormulaInfo();
		if (formula.isConstant())
			return DataContainerLogic.FIELD_TYPE_FORMULA_CONSTANT;
		if (info.isUsePageVar())
			return DataContainerLogic.FIELD_TYPE_FORMULA_PAGE;
		if (info.isGlobal)
			return DataContainerLogic.FIELD_TYPE_FORMULA_GLOABLE;
		if (!info.refAggregation.isEmpty() || !info.GroupbyNames.isEmpty())
			return DataContainerLogic.FIELD_TYPE_FORMULA_GROUP;
		if (info.isNextPrev())
			return DataContainerLogic.FIELD_TYPE_FORMULA_REC_PASS2;
		return DataContainerLogic.FIELD_TYPE_FORMULA_REC_PASS1;
	}

	/** Whether a browse action (sort, filter, drill in a viewer) may act on the object. */
	public static boolean supportBrowseAction(JetObject object) {
		return object.canBeBrowse();
	}

	/**
	 * Whether a name qualifies a field of a crosstab: bracketed parts only, the crosstab, the
	 * field and the cell index, as "[ct][a.b][2]".
	 */
	public static boolean isCrosstabQualifyName(String name) {
		// The whole name must be bracketed parts, so "ct[a.b]" and "" fail. A part cannot hold a
		// closing bracket.
		return name != null && name.matches("(\\[[^\\]]*\\])+");
	}

	/**
	 * The data source, query, business logic name and resource type (as text) a fly resource
	 * scope names, in that order.
	 */
	public static String[] getDataPara(FlyResourceScope scope) {
		return new String[] {scope.getDataSourceName(), scope.getQueryName(), scope.getBLName(),
				String.valueOf(scope.getResourceType())};
	}

	/**
	 * The scope fly formulas and measures of the report are resolved in: the data source, query
	 * and business logic or view the fly resource scope names.
	 */
	public static Scope generateScope(JetRptReport report, JetUUniverse universe, FlyResourceScope scope) {
		return new Scope(report, universe, scope.getDataSourceName(), scope.getQueryName(), scope.getBLName(),
				scope.getResourceType());
	}

	/**
	 * Parts a runtime column name: what stands before it is the mapping name the column is built
	 * for.
	 */
	public static final String RuntimeColName_DELIMITER = "#";

	/**
	 * The report formula of a catalog formula or summary, under the mapping name, parsed in the
	 * formula container; its formula info tells whether the parse went well.
	 */
	public static JetRptFormula buildRptFormula(String name, JetUFormulaInterface entity, RptFormulaContainer fmls)
			throws FormulaSyntaxErrorException {
		// The entity is cast to JetUFormula, so it must be one.
		JetRptFormula formula = ((JetUFormula) entity).createJetRptFormula();
		// The mapping name replaces the formula's own name.
		formula.name.set(name);
		return parse(formula, fmls);
	}

	/**
	 * The report formula of a measure: its aggregate function over the mapping name it is based
	 * on, under the measure's mapping name, parsed in the formula container.
	 */
	public static JetRptFormula buildRptFormula(String name, MeasureInfo measure, RptFormulaContainer fmls)
			throws FormulaSyntaxErrorException {
		return buildRptFormula(name, measure, fmls, false, null);
	}

	/**
	 * As buildRptFormula(String, MeasureInfo, RptFormulaContainer); a clean measure is the plain
	 * value of the mapping name it is based on, which the report summarizes itself.
	 */
	public static JetRptFormula buildRptFormula(String name, MeasureInfo measure, RptFormulaContainer fmls,
			boolean bClean, Vector runtimeColumnNames) throws FormulaSyntaxErrorException {
		// The mapping name is quoted as a field reference: for "Amount" with function "Sum", this
		// gives Sum(@"Amount"), or @"Amount" when clean.
		String field = "@\"" + measure.getRefMappingName() + "\"";
		String expression = bClean ? field : measure.getAggFunction() + "(" + field + ")";
		return parse(new JetRptFormula(name, expression, fmls, new FormulaInfo()), fmls);
	}

	private static JetRptFormula parse(JetRptFormula formula, RptFormulaContainer fmls)
			throws FormulaSyntaxErrorException {
		// The container is set before the parse so that names in the expression resolve against
		// it.
		formula.setDataSource(fmls);
		formula.parseFormula(new FormulatoJava("", null));
		return formula;
	}

	/**
	 * The names of the summary formulas of each group of the queue in the pass, group by group;
	 * empty without a queue.
	 */
	public static Vector getGroupLevelValue(FormulaQueue fq, int pass) {
		Vector names = new Vector();
		// A null queue gives an empty vector.
		for (int g = 0; fq != null && g < fq.getGroupSize(); g++) {
			Vector formulas = fq.getSumFmlQueue(pass, g);
			for (int i = 0; i < formulas.size(); i++) {
				String formulaName = ((JetRptFormula) formulas.elementAt(i)).getName();
				// A summary used in several groups is listed once, under its first group.
				if (!names.contains(formulaName)) {
					names.addElement(formulaName);
				}
			}
		}
		return names;
	}

	/**
	 * One report set over the catalog that holds copies of the reports of the given report sets,
	 * with the data sets they use; a report whose name an earlier set brought comes in under a
	 * new name. Sets that are null are passed over.
	 */
	public static JetRptReportSet createReportsetWithSubs(JetUUniverse universe, List reportSets) {
		ReportSetLogic logic = ObjectLogicFactory.getReportSetLogic();
		JetRptReportSet reportSet = logic.createReportSet(universe);
		// Sets are imported in list order, so the earliest set keeps a clashing name and later
		// ones are renamed.
		for (int i = 0; i < reportSets.size(); i++) {
			JetRptReportSet sub = (JetRptReportSet) reportSets.get(i);
			if (sub != null) {
				// 2: a clashing name is renamed, as importReports' conflict modes go
				logic.importReports(reportSet, sub.getAllReportsName(), sub, 2);
			}
		}
		return reportSet;
	}

	/**
	 * The condition the links of a sub or linked report put on the container: none when the
	 * link container does not target it. A linked report joins the links of the container; a
	 * sub report those the processor keeps. A condition that cannot be built fails as a
	 * condition error (225002) naming the container.
	 */
	public static IExpression getIExpression(JetRptDataContainer container, JSubLinkContainer subLinkContainer,
			SubLinkProcessor processor, JetUUniverse universe) throws JRScheduleException {
		String name = container.getInstName();
		List names = subLinkContainer == null ? null : subLinkContainer.getDataContainerNames();
		// No link container, or one that does not list this container, means no condition.
		if (names == null || !names.contains(name))
			return null;
		try {
			// A linked report builds its condition against this container's own data set; a sub
			// report takes the processor's.
			if (subLinkContainer.getType() == JSubLinkContainer.TYPE_LINK_REPORT)
				return subLinkContainer.getIExpression(name, getDataSet(container), universe);
			return processor.getExpression(subLinkContainer, universe);
		} catch (ConditionException ex) {
			throw new JRScheduleException(225002, new String[] { " DataContainer [" + name + "]" }, ex);
		}
	}

	/**
	 * Puts the conditions of the links on the named container into btoTable, by the branch
	 * of the hierarchical data source each linked column belongs to: the conditions of one
	 * branch are joined with and. Columns that name a parameter are left out, as the parameter
	 * gives their value.
	 */
	public static void getBranchToFilter(String containerName, Hashtable fldToBranch, Hashtable fmlToBranch,
			JSubLinkContainer subLinkContainer, Hashtable btoTable, Hashtable parameters, JetUUniverse universe)
			throws JRScheduleException {
		// Unlike getIExpression, this method needs a non-null link container.
		List names = subLinkContainer.getDataContainerNames();
		if (names == null || !names.contains(containerName))
			return;
		DataSet dataSet = subLinkContainer.getDataSet();
		// A linked report builds comparers for this container; a sub report uses its link list as
		// it is.
		List subLinks = subLinkContainer.getType() == JSubLinkContainer.TYPE_LINK_REPORT
				? subLinkContainer.getSubComparers(containerName, dataSet, universe) : subLinkContainer.getSubLinks();
		if (subLinks == null)
			return;
		String dataSourceName = dataSet == null ? null : dataSet.getDataSourceName();
		String queryName = dataSet == null ? null : dataSet.getQueryName();
		for (int i = 0; i < subLinks.size(); i++) {
			DbValueComparer comparer = (DbValueComparer) subLinks.get(i);
			String column = comparer.getColumnName();
			// The parameter table is keyed by upper-cased names, so "region" matches "REGION".
			// Such a column gets its value from the parameter, not from a filter.
			if (parameters != null && parameters.containsKey(column.toUpperCase()))
				continue;
			// Columns of no known branch all collect under "".
			String branch = getAvailableBranch(column, fldToBranch, fmlToBranch);
			try {
				// The condition is and-ed with what the table already holds for the branch, so
				// entries from earlier calls are kept.
				btoTable.put(branch, getAndExpression((IExpression) btoTable.get(branch),
						getExpression(comparer, universe, dataSourceName, queryName)));
			} catch (ConditionException ex) {
				throw new JRScheduleException(225002, new String[] { " DataContainer [" + containerName + "]" }, ex);
			}
		}
	}

	/**
	 * The conditions of the comparers joined with and, and then with the base condition; null when
	 * there are neither. The comparers are the values of one record (a drill to its detail), so
	 * all must hold at once.
	 */
	public static IBooleanExpression getExpression(IExpression base, List comparers, JetUUniverse universe,
			String dataSourceName, String queryName, int resourceType) throws ConditionException {
		IExpression and = null;
		for (int i = 0; comparers != null && i < comparers.size(); i++)
			and = ExpressionToolKit.buildAndExpression(and,
					getExpression((DbValueComparer) comparers.get(i), universe, dataSourceName, queryName));
		return (IBooleanExpression) ExpressionToolKit.buildAndExpression(base, and);
	}

	/**
	 * Whether two runtime infos of the report run it alike: the same precision, layout type and
	 * export style group. A missing one stands for the defaults.
	 */
	public static boolean equals(RuntimeInfo info1, RuntimeInfo info2, JetRptReport report) {
		// A missing info is compared as the default info, so null and the default compare equal.
		RuntimeInfo a = info1 == null ? jet.util.EngineRuntimeInfo.createDefaultRuntimeInfo() : info1;
		RuntimeInfo b = info2 == null ? jet.util.EngineRuntimeInfo.createDefaultRuntimeInfo() : info2;
		// A null export style group compares equal to "".
		String groupA = a.getExportStyleGroup() == null ? "" : a.getExportStyleGroup();
		String groupB = b.getExportStyleGroup() == null ? "" : b.getExportStyleGroup();
		return a.isHighPrecision() == b.isHighPrecision() && a.getLayoutType() == b.getLayoutType()
				&& groupA.equals(groupB);
	}

	/**
	 * The group panels of a banded object or table, the outermost first, each nested in the one
	 * before it.
	 */
	public static Vector getGroupPanels(JetRptDataContainer container) {
		// A banded object lists its own group panels.
		if (container instanceof JetRptSectionObject)
			return ((JetRptSectionObject) container).getGroupPanels();
		Vector panels = new Vector();
		JetObject level = container;
		// The walk goes down one level at a time, following the first page or group panel child.
		// Group panels are recorded and page panels only passed through. The walk stops at a level
		// with neither, so sibling group panels are not listed.
		while (level != null) {
			Vector children = level.getChildren();
			level = null;
			for (int i = 0; children != null && i < children.size(); i++) {
				Object child = children.elementAt(i);
				if (child instanceof JetRptSectionPagePanel || child instanceof JetRptGroupPanel) {
					if (child instanceof JetRptGroupPanel)
						panels.addElement(child);
					level = (JetObject) child;
					break;
				}
			}
		}
		return panels;
	}

	/**
	 * Whether the data container has a drill path: a banded object or table that groups its data,
	 * as the drill and go-to actions take.
	 */
	public static boolean isDrillPathComponent(JetRptDataContainer container) {
		// The container needs at least one group panel as well as the right type.
		return (container instanceof JetRptSectionObject || container instanceof JetRptNewTable)
				&& !getGroupPanels(container).isEmpty();
	}

	/**
	 * A report set over the catalog holding a copy of the report view as its one, current report,
	 * with the data sets it uses, to run a go-to on the data of one group: of the data containers,
	 * only the named one, those kept and those they lie in or hold stay in the copy, so that only
	 * they load data.
	 */
	public static JetRptReportSet createReportSet(JetUUniverse universe, JetRptReportSet reportSet, JetRptReport reportView,
			String containerName, String[] keepDataContainers) {
		ReportSetLogic logic = ObjectLogicFactory.getReportSetLogic();
		JetRptReportSet created = logic.createReportSet(universe);
		// The view is duplicated so that the removals below leave the original report unchanged.
		JetRptReport copy = (JetRptReport) reportView.deepDupWithName();
		// 2: a clashing name is renamed, as importReports' conflict modes go
		logic.importReports(created, copy, reportSet, 2, null);
		created.setCurReportId(copy.getInstName());
		// keep is copied into an ArrayList because the list from Arrays.asList has a fixed size,
		// and add would throw UnsupportedOperationException.
		List keep = new ArrayList(keepDataContainers == null ? new ArrayList() : Arrays.asList(keepDataContainers));
		keep.add(containerName);
		// The containers are collected before any is removed, so removing one does not disturb the
		// loop.
		Vector containers = logic.getDataContainers(copy, true);
		for (int i = 0; i < containers.size(); i++) {
			JetRptDataContainer dc = (JetRptDataContainer) containers.elementAt(i);
			// A container stays when it lies in a kept one or holds one; every other container is
			// removed.
			if (!isKept(dc, keep, copy))
				ObjectLogicFactory.getBasicComponentLogic().remove(dc);
		}
		return created;
	}

	private static boolean isKept(JetRptDataContainer dc, List keep, JetRptReport report) {
		// The walk goes up from the container, so a container inside a kept one stays.
		for (Object o = dc; o instanceof JetObject; o = ((JetObject) o).getParent())
			if (keep.contains(((JetObject) o).getInstName()))
				return true;
		for (int i = 0; i < keep.size(); i++) {
			// The walk goes up from each kept object, so a container that holds one stays. A name
			// the report does not know gives null and is passed over.
			for (Object o = report.nameToObject((String) keep.get(i)); o instanceof JetObject; o = ((JetObject) o).getParent())
				if (o == dc)
					return true;
		}
		return false;
	}

	private static final int GO_TO = 0;
	private static final int GO_UP = 1;
	private static final int GO_DOWN = 2;
	private static final int GO_TO_DETAIL = 3;

	/**
	 * Goes to the group panel of the report: its own sections are shown, those of the group
	 * panels inside it keep their flags, all other sections of the report are hidden.
	 */
	public static void doGoTo(JetRptReport report, String groupPanelName) {
		goTo(report, groupPanelName, GO_TO);
	}

	/** Goes up from the group panel: the sections beside it are shown, as doGoTo shows its own. */
	public static void doGoUp(JetRptReport report, String groupPanelName) {
		goTo(report, groupPanelName, GO_UP);
	}

	/** Goes down to the group panel: its own sections are shown, as doGoTo shows them. */
	public static void doGoDown(JetRptReport report, String groupPanelName) {
		goTo(report, groupPanelName, GO_DOWN);
	}

	/**
	 * Goes to the detail of the object (a banded object stands for its page): its own sections
	 * and the detail panels inside it are shown, all other sections are hidden.
	 */
	public static void doGoToDetail(JetRptReport report, String objectName) {
		goTo(report, objectName, GO_TO_DETAIL);
	}

	private static void goTo(JetRptReport report, String targetName, int type) {
		JetObject target = report.nameToObject(targetName);
		// A detail go swaps the banded object for its page, whose sections then count as the
		// target's own.
		if (target instanceof JetRptSectionObject && type == GO_TO_DETAIL)
			target = ((JetRptSectionObject) target).getPage();
		// Going up moves to the parent, so the sections beside the panel become the target's own.
		if (target != null && type == GO_UP)
			target = (JetObject) target.getParent();
		// An unknown name, or a parentless target on a go up, changes nothing.
		if (target == null)
			return;
		Vector inside = new Vector();
		// inside holds the target's own sections and those of the group panels nested in it.
		collectSections(inside, target);
		Vector sections = new Vector();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(report, JetRptSection.class, sections);
		for (int i = 0; i < sections.size(); i++) {
			JetRptSection section = (JetRptSection) sections.elementAt(i);
			// The own-section test must come first, because own sections are in inside too.
			// Sections outside the target are hidden. Nested ones keep their flags, except detail
			// panels on a detail go, which are shown.
			if (target.getChildren().contains(section))
				setSectionFlags(section, false, false);
			else if (!inside.contains(section))
				setSectionFlags(section, true, true);
			else if (type == GO_TO_DETAIL && section instanceof JetRptDetailPanel)
				setSectionFlags(section, false, false);
		}
	}

	/** The sections under the object, through its group panels. */
	private static void collectSections(Vector sections, JetObject root) {
		Vector children = root.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptSection)
				sections.addElement(child);
			else if (child instanceof JetRptGroupPanel)
				collectSections(sections, (JetObject) child);
		}
	}

	private static void setSectionFlags(JetRptSection section, boolean suppressed, boolean invisible) {
		section.suppressed.set(suppressed);
		section.invisible.set(invisible);
		ObjectLogicFactory.getViewLogic().setProperty(section, section.suppressed);
		ObjectLogicFactory.getViewLogic().setProperty(section, section.invisible);
	}

	/**
	 * The drill filter of the named component of the report: the drill condition of its data
	 * container, and each resource that condition sets equal to a value; null when the component
	 * is not found or its container has no drill condition.
	 */
	public static DrillFilterInfo getDrillFilterInfo(JetUUniverse universe, JetRptReportSet reportSet, String reportName,
			String componentName) throws ConditionException {
		JetRptReport report = reportSet.getReport(reportName);
		JetObject component = report == null ? null : report.nameToObject(componentName);
		// false asks for the container that holds the data, not only one that runs its own query.
		JetRptDataContainer dc = component == null ? null : getDataContainer(component, false);
		IExpression drill = dc == null ? null : getDataContainerLogic(dc).getDrillIExpression(dc);
		if (drill == null)
			return null;
		List filters = new ArrayList();
		addDrillFilters(drill, filters);
		return new DrillFilterInfo(componentName, ExpressionToolKit.cloneExpression(drill),
				(IDrillFilter[]) filters.toArray(new IDrillFilter[filters.size()]));
	}

	private static void addDrillFilters(IExpression exp, List filters) throws ConditionException {
		// Only binary expressions are walked; any other expression adds no filter.
		if (!(exp instanceof IBinary))
			return;
		IExpression left = ((IBinary) exp).getExpression1();
		IExpression right = ((IBinary) exp).getExpression2();
		if (exp instanceof IBinaryConditionExpression) {
			// A filter is added only for a column reference on the left and a constant on the
			// right: "Region = 'East'" adds one, while "'East' = Region" adds none.
			if (left instanceof IReference && right instanceof IConstant)
				filters.add(new DrillFilterInfo.DrillFilter(left.getName(), ((IConstant) right).getValue()));
		} else {
			// Both sides of any other binary expression, such as and or or, are walked: "A = 1 and
			// (B = 2 or C = 3)" gives three filters.
			addDrillFilters(left, filters);
			addDrillFilters(right, filters);
		}
	}
}
