package jet.rptengine.creator;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import chart.ChartDefinition;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSChartDataLoader;
import jet.datastream.DSChartPlatform;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.report.chart.JetRptChartPlatform;
import jet.rptengine.ContainerInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.GroupStructionInfo;

/**
 * Builds the result of a chart from the data of the layout manager it is laid out in.
 */
public class ChartCreator extends SimpleComponentCreator {

	public ChartCreator(JetRptChartPlatform chart, ExecuteEnv env) {
		super(chart, env);
	}

	public JRVisiableResult doLayout(boolean lastTime) throws UserException, JRScheduleException, DSException,
			JRStopEngineException {
		JRVisiableResult result = super.doLayout(lastTime);
		if (result instanceof DSChartPlatform) {
			loadData((DSChartPlatform) result);
		}
		return result;
	}

	/**
	 * Gives the result the chart's data from the group tree of the chart: the group query of a
	 * chart groups its records by the category field of its definition and, inside each category,
	 * by its series field. Each category group (each record of a detail chart) is a category, each
	 * series group a series, and each show value that is no calculated one (type 1) takes its
	 * value from the first record of the group, as the chart data sets read it (DSChartDataset
	 * reads a category's value at its first record); the chart's summaries are first computed on
	 * the group into that record: dataCube[value][series][category].
	 */
	private void loadData(DSChartPlatform result) throws JRScheduleException, JRStopEngineException, DSException {
		JetRptChartPlatform chart = (JetRptChartPlatform) template;
		ChartDefinition def = chart.getChartDefinition();
		// A detail chart, or one with no category field, reads its records one by one; only a
		// grouped chart reads the group tree.
		boolean grouped = def.getCategory() != null && !def.isDetail();
		ContainerInfo info = env.engine.getContainerInfo(chart.getInstName());
		// The group info is set only the first time. The series group is nested under the category
		// group, which is passed as its parent.
		if (grouped && info != null && info.getGroupInfo() == null) {
			GroupStructionInfo category = new GroupStructionInfo(def.getCategory(), chart.categoryGroup, null, "Category", null);
			if (def.getSeries() != null) {
				new GroupStructionInfo(def.getSeries(), chart.seriesGroup, null, "Series", category);
			}
			info.setGroupInfo(category);
		}
		Group tree = env.getGroupTree(chart, false, null, layoutManager);
		List values = new ArrayList();
		List showValues = def.getAllShowValues();
		for (int i = 0; i < showValues.size(); i++) {
			String[] value = (String[]) showValues.get(i);
			// value[0] is the show value's type and value[2] its column name. The name is
			// upper-cased before the cell lookup.
			if (!"1".equals(value[0])) {
				values.add(value[2].toUpperCase());
			}
		}
		Vector summaries = new Vector();
		FormulaQueue queue = env.engine.getFormulaQueue(chart);
		// Summaries are collected from both queues of every group level, and only for a grouped
		// chart.
		for (int g = 0; grouped && queue != null && g < queue.getGroupSize(); g++) {
			summaries.addAll(queue.getSumFmlQueue(0, g));
			summaries.addAll(queue.getSumFmlQueue(1, g));
		}
		List categories = new ArrayList();
		List series = grouped && def.getSeries() != null ? new ArrayList() : null;
		List cube = new ArrayList();
		for (int v = 0; v < values.size(); v++) {
			cube.add(new ArrayList());
		}
		if (tree != null && tree.getDbBuffer() != null && !tree.isNoRecord()) {
			JRecord record = tree.getDbBuffer().createRecord();
			Vector groups = grouped ? tree.getAvailSubgroups() : null;
			int[] records = grouped ? null : tree.allRecords();
			int count = grouped ? groups.size() : records.length;
			for (int c = 0; c < count; c++) {
				Group group = grouped ? (Group) groups.get(c) : null;
				if (grouped) {
					categories.add(DSChartDataLoader.getChartData(group.getGroupName()));
				} else {
					// With no category field, the label is the record's position as text: "0",
					// "1", ...
					categories.add(def.getCategory() == null ? "" + c : cell(record, records[c], def.getCategory().toUpperCase()));
				}
				Vector subgroups = series == null ? null : group.getAvailSubgroups();
				// With no series there is one pass per category, at series index 0.
				for (int s = 0; s < (series == null ? 1 : subgroups.size()); s++) {
					int index = 0;
					int first = grouped ? group.allRecords()[0] : records[c];
					if (series != null) {
						Group sub = (Group) subgroups.get(s);
						Object name = DSChartDataLoader.getChartData(sub.getGroupName());
						// The series list gathers names across all categories in first-seen order.
						// For example, category A with x, y and B with y, z gives [x, y, z], and
						// z's row holds null at A's column.
						if (!series.contains(name)) {
							series.add(name);
						}
						index = series.indexOf(name);
						first = sub.allRecords()[0];
					}
					record.setRecordIndex(first);
					record.refresh(false);
					// When summaries exist, the values are read from the record that the summary
					// calculation returns.
					JRecord at = summaries.isEmpty() ? record : env.calculatePLFormulaHF(chart,
							series == null ? group : (Group) subgroups.get(s), record, summaries, this);
					for (int v = 0; v < values.size(); v++) {
						List rows = (List) cube.get(v);
						while (rows.size() <= index) {
							rows.add(new ArrayList());
						}
						List row = (List) rows.get(index);
						// Nulls pad the row so that the value lands at column c.
						while (row.size() < c) {
							row.add(null);
						}
						row.add(cell(at, -1, (String) values.get(v)));
					}
				}
			}
		}
		for (int v = 0; v < cube.size(); v++) {
			List rows = (List) cube.get(v);
			// rows.isEmpty() keeps at least one row per value even with no data. Each row is then
			// padded to the category count, so the cube is values × max(series, 1) × categories.
			for (int s = 0; rows.isEmpty() || s < rows.size(); s++) {
				if (rows.size() <= s) {
					rows.add(new ArrayList());
				}
				List row = (List) rows.get(s);
				while (row.size() < categories.size()) {
					row.add(null);
				}
			}
		}
		result.setCategories(categories);
		result.setSerieses(series);
		result.setDataCube(cube);
		result.setDataReady(true);
	}

	/** The value of the column in the record at the index (-1: where it stands), as the chart takes it. */
	private static Object cell(JRecord record, int index, String column) {
		if (index >= 0) {
			record.setRecordIndex(index);
			record.refresh(false);
		}
		DbValue value = record.getCell(column);
		// A missing cell gives a null entry.
		return value == null ? null : DSChartDataLoader.getChartData(value);
	}
}
