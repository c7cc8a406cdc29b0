package jet.rptengine.creator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import chart.ChartDefinition;

import jet.bean.JREngine;
import jet.bean.TableReport;
import jet.datastream.DSChartPlatform;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.builder.CreateChartActionBuilder;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;

import org.junit.Test;

public class ChartCreatorTest {

	/** The chart result among the results of the object. */
	static DSChartPlatform find(Object o) {
		if (o instanceof DSChartPlatform)
			return (DSChartPlatform) o;
		try {
			Vector children = (Vector) o.getClass().getMethod("getChildren").invoke(o);
			for (int i = 0; children != null && i < children.size(); i++) {
				DSChartPlatform found = find(children.elementAt(i));
				if (found != null)
					return found;
			}
		} catch (ReflectiveOperationException e) {
			// a result without children
		}
		return null;
	}

	/** TableReport run again with a bar chart of ID by NAME over the table's data set beside the table. */
	static JREngine runChart(TableReport run) throws Exception {
		ChartDefinition definition = new ChartDefinition();
		definition.readFromString("category|NAME\ndataset|Y1|Dataset1|512\nvalue|0|Id|ID\n");
		JetRptChartPlatform chart = (JetRptChartPlatform) new CreateChartActionBuilder(definition).build().doAction().get(0);
		chart.dataSet.setObject((JetRptDataSet) run.set.getDataSets().getChildren().get(0));
		chart.dataInherit.set(false);
		ObjectLogicFactory.getBasicComponentLogic().add(run.report.getRptBody(), chart);
		jet.jetc.ReportLoader.save(run.set, "Test", new File(run.home, "test.cls").getPath());
		JREngine engine = new JREngine();
		engine.setReportHome(run.home.getPath());
		engine.setSingleThread(true);
		engine.setUnvAndRptSet(run.catalog, run.set);
		engine.runReport();
		return engine;
	}

	/**
	 * A chart bound to the data set of a report runs: its result carries one category for each
	 * NAME and the ID of each as its value, and it draws.
	 */
	@Test
	public void runsAChartOverTheDataSet() throws Exception {
		TableReport run = new TableReport("chartcreator");
		try {
			JREngine engine = runChart(run);
			assertNull(engine.getThreadError());
			DSChartPlatform chart = find(engine.getCommunicator(run.report.getInstName()).getPage(1));
			assertTrue(chart.isDataReady());
			assertEquals("[alpha, beta, gamma]", chart.getCategories().toString());
			assertEquals("[[[1, 2, 3]]]", chart.getDataCube().toString());
		} finally {
			run.connection.close();
		}
	}
}
