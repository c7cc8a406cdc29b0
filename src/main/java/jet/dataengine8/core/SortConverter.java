package jet.dataengine8.core;

import java.util.Arrays;
import java.util.List;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorInforFactory;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupModel;

/**
 * Turns the grouping of a group query into the sort that gives its records in group order: by
 * the group column of each level, top level first, then by the columns the leaf sorts its
 * records by, each in the order the level wants its records in before grouping. A level that
 * keeps the records in their original order adds no sort column.
 */
public class SortConverter {

	private SortConverter() {
	}

	/**
	 * The sort of the group model's levels whose columns are among the given mapping names (all
	 * levels when the names are null). The sort stops at the first level whose column is not
	 * among them, since sorting by the levels below alone would not give group order.
	 *
	 * @return the sort expression, null when no level can be sorted
	 */
	public static ISortExpression convert(GroupModel groupModel, String[] mappingNames) throws ConditionException {
		IExpressionFactory factory = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorInforFactory infoFactory = ExpressionFactoryCreator.getIOperatorInforFactory();
		ISortInformationCollector collector = infoFactory.createSortInfoCollector();
		// With null names, every level may be sorted.
		List names = mappingNames == null ? null : Arrays.asList(mappingNames);
		boolean complete = addLevels(groupModel, names, factory, infoFactory, collector);
		// The leaf's in-group sort is added only when every group level was sorted. Leaf columns
		// without the full group prefix would order records across groups.
		if (complete && groupModel != null && groupModel.getLastLeaf() instanceof LeafGroupModel) {
			addLevels(((LeafGroupModel) groupModel.getLastLeaf()).getSortGroupInLeaf(), names, factory, infoFactory,
					collector);
		}
		// This also happens when every level has no preprocess column or keeps the original order.
		if (collector.size() == 0) {
			return null;
		}
		return factory.createSortExp(ExpressionFactoryCreator.getIOperatorFactory().createSortOp(collector));
	}

	/**
	 * The sort of all the group model's levels, for sorting the records locally.
	 *
	 * @param mappingNames the mapping names the sort may use, null for all
	 */
	public static ISortExpression convert(String[] mappingNames, GroupModel groupModel) throws DSException {
		try {
			return convert(groupModel, mappingNames);
		} catch (ConditionException e) {
			// The condition error's message becomes the argument, and the error is kept as the
			// cause.
			throw new DSException(1081, new Object[] { e.getMessage() }, e);
		}
	}

	/**
	 * Adds the levels from model down; false when a level stopped the sort.
	 */
	private static boolean addLevels(GroupModel model, List names, IExpressionFactory factory,
			IOperatorInforFactory infoFactory, ISortInformationCollector collector) throws ConditionException {
		for (GroupModel m = model; m != null; m = m.nextGroupModel()) {
			DbColDesc column = m.getPreprocess();
			// A level skipped here does not stop the sort; the levels below it still count.
			if (column == null || m.getOrderBeforeGrouping() == GroupConstant.ORIGINAL) {
				continue;
			}
			String name = m.getGroupByName();
			// Matched exactly, case included, by List.contains.
			if (names != null && !names.contains(name)) {
				return false;
			}
			// Any order other than DESCENDING sorts ascending, as type 1.
			int sortType = m.getOrderBeforeGrouping() == GroupConstant.DESCENDING ? 2 : 1;
			collector.addSortInformation(infoFactory.createSortInfo(factory.createReference(name), sortType,
					column.isIgnoreCase()));
		}
		return true;
	}
}
