/*
 * Filters a dependent task's relation with a record-level expression through
 * RelationConditionTool. Each constructor does the work eagerly: it builds the condition tool,
 * executes the dependent, fetches its relation, and stores the output of doAction in result. A
 * cancel or a JRStopEngineException leaves result null. The constructors differ only in where the
 * attribute container comes from: the raw task's query info, the relation's own metadata, or a
 * supplied AQueryInfo. getCrroectResult returns the stored relation, and onClose closes it.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.RelationConditionTool;
import com.mirevo.dataservice.relational.IRelationData;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JDemandQuery;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.core.queryengine.transform.AQueryInfo;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;

public class FilterSortTask extends ADependentQueryTask
{
	/**
	 * Built in the constructor, and its timing depends on the variant. onCancel forwards the
	 * cancel to it when it exists.
	 */
	private RelationConditionTool conditionTool;

	/**
	 * The filtered relation, or null when a constructor returned early.
	 */
	private IRelationData result = null;

	private IExpression expression;

	/**
	 * The RawDataQueryTask variant takes its attributes from the dependent's query info, so the
	 * tool can be built before the dependent runs.
	 */
	public FilterSortTask(JRawDataQuery rawDataQuery, DataEngineOption option, IExpression expression, RawDataQueryTask dependentTask) throws DSException
	{
		super("LocalSort" + rawDataQuery.getQueryId(), rawDataQuery, option, dependentTask);
		super.isSingleThread = true;
		assert expression != null : "filter sort task, expression is null";
		Object database = null; 
		if (rawDataQuery instanceof JDataSourceQuery)
			database = ((JDataSourceQuery) rawDataQuery).getCatalog().getDatabase(((JDataSourceQuery) rawDataQuery).getDataSourceName());
		else if (rawDataQuery instanceof JDemandQuery) database = ((JDemandQuery) rawDataQuery).getCatalog().getDatabase(((JDemandQuery) rawDataQuery).getDataSourceName());
		else if (rawDataQuery instanceof JDynamicQuery) {
			DataDescription description = ((JDynamicQuery) rawDataQuery).getDataDescription();

			if ((description.getType() & 0x100) == 256) database = description.getCatalog().getDatabase(
					description.getDataSourceName());
		} else {
			assert false : "unknow raw data query " + rawDataQuery.getQueryType();
		}
		this.expression = expression;

		conditionTool = RelationConditionTool.getInstance(this.expression, dependentTask.getQueryinfo().getAttributeContainer(),
				rawDataQuery.getJavaFormula(), rawDataQuery.getSpecialFields());
		dependentTask.execute();

		// Cancellation is checked both before and after fetching the relation, so a cancel during
		// getResult skips the filtering step.
		if (isCanceled()) return;

		IRelationData relation = null;
		try {
			relation = (IRelationData) dependentTask.getResult();
		}
		catch (JRStopEngineException e) {
			// A stop leaves result null, and getCrroectResult then returns null.
			return;
		}

		if (isCanceled()) return;
		result = conditionTool.doAction(relation);

	}

	/**
	 * The IterativeQueryTask variant can only build its tool after fetching the relation, because
	 * the attributes come from that relation's metadata.
	 */
	public FilterSortTask(JRawDataQuery rawDataQuery, DataEngineOption option, IExpression expression, IterativeQueryTask dependentTask) throws DSException
	{
		super("LocalSort" + rawDataQuery.getQueryId(), rawDataQuery, option, dependentTask);
		super.isSingleThread = true;
		assert expression != null : "filter sort task, expression is null";

		Object database = null; 
		if (rawDataQuery instanceof JDataSourceQuery)
			database = ((JDataSourceQuery) rawDataQuery).getCatalog().getDatabase(((JDataSourceQuery) rawDataQuery).getDataSourceName());
		else if (rawDataQuery instanceof JDemandQuery) database = ((JDemandQuery) rawDataQuery).getCatalog().getDatabase(((JDemandQuery) rawDataQuery).getDataSourceName());
		else if (rawDataQuery instanceof JDynamicQuery) {
			DataDescription description = ((JDynamicQuery) rawDataQuery).getDataDescription();

			if ((description.getType() & 0x100) == 256) database = description.getCatalog().getDatabase(
					description.getDataSourceName());
		} else {
			assert false : "unknow raw data query " + rawDataQuery.getQueryType();
		}
		this.expression = expression;

		dependentTask.execute();

		if (isCanceled()) return;

		IRelationData relation = null;
		try {
			relation = (IRelationData) dependentTask.getResult();
		}
		catch (JRStopEngineException e) {
			return;
		}
		if (isCanceled()) return;
		// build the attribute container from the result's own columns
		JRelationMetaData metaData = relation.getMetaData();
		AttributeContainer container = new AttributeContainer();
		// Metadata attributes are 1-based. For three columns, getAttribute(1) through
		// getAttribute(3) are added in column order.
		for (int i = 0; i < metaData.getColumnCount(); i++) {
			container.add(metaData.getAttribute(i + 1));
		}

		conditionTool = RelationConditionTool.getInstance(this.expression, container, rawDataQuery.getJavaFormula(), rawDataQuery.getSpecialFields());

		result = conditionTool.doAction(relation);

	}

	/**
	 * The ComponentFilterQueryTask variant receives its attribute container through the supplied
	 * AQueryInfo, rather than from the dependent.
	 */
	public FilterSortTask(JRawDataQuery rawDataQuery, DataEngineOption option, IExpression expression, ComponentFilterQueryTask dependentTask, AQueryInfo queryInfo) throws DSException
	{
		super("LocalSort" + rawDataQuery.getQueryId(), rawDataQuery, option, dependentTask);
		super.isSingleThread = true;
		assert expression != null : "filter sort task, expression is null";
		Object database = null; 
		if (rawDataQuery instanceof JDataSourceQuery)
			database = ((JDataSourceQuery) rawDataQuery).getCatalog().getDatabase(((JDataSourceQuery) rawDataQuery).getDataSourceName());
		else if (rawDataQuery instanceof JDemandQuery) database = ((JDemandQuery) rawDataQuery).getCatalog().getDatabase(((JDemandQuery) rawDataQuery).getDataSourceName());
		else if (rawDataQuery instanceof JDynamicQuery) {
			DataDescription description = ((JDynamicQuery) rawDataQuery).getDataDescription();

			if ((description.getType() & 0x100) == 256) database = description.getCatalog().getDatabase(
					description.getDataSourceName());
		} else {
			assert false : "unknow raw data query " + rawDataQuery.getQueryType();
		}
		this.expression = expression;

		conditionTool = RelationConditionTool.getInstance(this.expression, queryInfo.getAttributeContainer(),
				rawDataQuery.getJavaFormula(), rawDataQuery.getSpecialFields());
		dependentTask.execute();

		if (isCanceled()) return;

		IRelationData relation = null;
		try {
			relation = (IRelationData) dependentTask.getResult();
		}
		catch (JRStopEngineException e) {
			return;
		}

		if (isCanceled()) return;
		result = conditionTool.doAction(relation);

	}

	/**
	 * No filtering happens here, because result was produced in the constructor. This method only
	 * writes log entries naming the expression.
	 */
	protected void doTask() throws DSException, JRStopEngineException
	{
		long timing = System.currentTimeMillis();
		log.externalDebug(1005, new Object[] { expression.toString() });

		log.info(1006, new Object[] { expression.toString(), String.valueOf(System.currentTimeMillis() - timing) });
	}

	public Object getCrroectResult() throws DSException
	{
		return result;
	}

	public void onCancel(CancelEvent cancelEvent) throws DSException
	{
		super.onCancel(cancelEvent);
		if (conditionTool != null) conditionTool.cancel(cancelEvent);
	}

	/**
	 * Returns the filter expression, or null once onClose has run.
	 */
	public IExpression getRecordLevelFilterSort()
	{
		return expression;
	}

	protected void onClose() throws DSException
	{
		super.onClose();
		// Closing the result makes getCrroectResult return null afterwards.
		if (result != null) {
			result.close();
			result = null;
		}
		conditionTool = null;
		expression = null;
	}

	protected int getQueryId() throws DSException
	{
		// Always reports -1 as this task's query id.
		return -1;
	}

}
