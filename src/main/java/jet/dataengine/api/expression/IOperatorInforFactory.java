/*
 * Declares the factory for the information objects that operators carry. Each create method takes
 * the parts of one kind of information and returns it typed by its interface, and any of them may
 * throw ConditionException. Sort columns built by createSortInfo are meant to be added, one per
 * column, to a collector from createSortInfoCollector.
 */
package jet.dataengine.api.expression;

import com.mirevo.dataservice.api.expression.relational.IExtendInformation;
import com.mirevo.dataservice.api.expression.relational.IJoinInformation;
import com.mirevo.dataservice.api.expression.relational.IProjectInformation;
import com.mirevo.dataservice.api.expression.relational.ISelectInformation;
import com.mirevo.dataservice.api.schema.relational.JAttribute;

import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.info.ITopNInformation;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.variable.IReference;

/**
 * Creates the information objects handed to the operators: sort columns, top N, select,
 * extend, project and join information.
 */
public interface IOperatorInforFactory
{
	/**
	 * sortType takes ISortInformation's codes (0 none, 1 ascending, 2 descending); the ascending
	 * flag is passed alongside it.
	 */
	ISortInformation createSortInfo(IReference reference, int sortType, boolean ascending) throws ConditionException;

	ISortInformation createSortInfo() throws ConditionException;

	ISortInformationCollector createSortInfoCollector() throws ConditionException;

	/**
	 * endIndex is the tuple count kept and endPercentIndex the percentage share, the two values
	 * ITopNInformation returns.
	 */
	ITopNInformation createTopNInfo(int endIndex, double endPercentIndex) throws ConditionException;

	ISelectInformation createSelectInfo(ITupleExpression expression) throws ConditionException;

	/**
	 * The column names come as strings, next to the JAttribute definitions of the columns.
	 */
	IExtendInformation createExtendInfo(String[] references, JAttribute[] columns) throws ConditionException;

	IProjectInformation createProjectInfo(String[][] projectInfo) throws ConditionException;

	/**
	 * The four join builders share one signature: the join condition as a tuple expression plus a
	 * joinType code.
	 */
	IJoinInformation createThetaJoinInfo(ITupleExpression expression, int joinType) throws ConditionException;

	IJoinInformation createLeftOuterJoinInfo(ITupleExpression expression, int joinType) throws ConditionException;

	IJoinInformation createRightOuterJoinInfo(ITupleExpression expression, int joinType) throws ConditionException;

	IJoinInformation createFullOuterJoinInfo(ITupleExpression expression, int joinType) throws ConditionException;
}
