package jet.rptengine.creator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import chart.ChartDefinition;

import guitools.toolkit.Unit;

import jet.bean.ExcelParameter;
import jet.bean.ExportInfo;
import jet.bean.HtmlParameter;
import jet.bean.JREngine;
import jet.bean.PDFParameter;
import jet.bean.TableReport;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.datastream.DSChartPlatform;
import jet.naming.EnumerationConstant;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.builder.CreateChartActionBuilder;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.rptservice.api.EngineConstant;
import jet.universe.JetUUniverse;

import org.apache.poi.hssf.usermodel.HSSFChart;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFChart;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTBarSer;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;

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
		return runChart(run, "category|NAME\ndataset|Y1|Dataset1|512\nvalue|0|Id|ID\n");
	}

	/** TableReport run again with a chart of the definition over the table's data set beside the table. */
	static JREngine runChart(TableReport run, String definitionText) throws Exception {
		return runChart(run, definitionText, null);
	}

	/** The same, the chart's categories grouped as the group info says when one is given. */
	static JREngine runChart(TableReport run, String definitionText, GroupInfo category) throws Exception {
		ChartDefinition definition = new ChartDefinition();
		definition.readFromString(definitionText);
		JetRptChartPlatform chart = (JetRptChartPlatform) new CreateChartActionBuilder(definition).build().doAction().get(0);
		if (category != null)
			chart.setCagegoryGroupInfo(category);
		chart.dataSet.setObject((JetRptDataSet) run.set.getDataSets().getChildren().get(0));
		chart.dataInherit.set(false);
		chart.reshape(Unit.convertPixelToUnit(200), 0, Unit.convertPixelToUnit(300), Unit.convertPixelToUnit(200));
		chart.afterWholeBuild();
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

	/**
	 * A chart that shows only its top N categories, highest first, shows the first N of them and
	 * the values of those alone.
	 */
	@Test
	public void showsTheTopNCategories() throws Exception {
		TableReport run = new TableReport("charttopn");
		try {
			GroupInfo category = new GroupInfo(null, "NAME", GroupConstant.DESCENDING);
			category.getAdvOption().setSelectType(new Integer(EnumerationConstant.SELECTTYPE_TOPN));
			category.getAdvOption().setSelectN(2);
			JREngine engine = runChart(run, "category|NAME\ndataset|Y1|Dataset1|512\nvalue|0|Id|ID\n", category);
			DSChartPlatform chart = find(engine.getCommunicator(run.report.getInstName()).getPage(1));
			assertEquals("[gamma, beta]", chart.getCategories().toString());
			assertEquals("[[[3, 2]]]", chart.getDataCube().toString());
		} finally {
			run.connection.close();
		}
	}

	/**
	 * A chart whose categories are named groups shows a category for each condition and the other
	 * records in the others group after them.
	 */
	@Test
	public void showsNamedCategories() throws Exception {
		TableReport run = new TableReport("chartnamed");
		try {
			GroupInfo category = new GroupInfo(null, "NAME", -1);
			Vector operands = new Vector();
			operands.add("b");
			Vector descs = new Vector();
			descs.add(new SpecifieldDesc("low", RangGroupBreaker.getOperatorByName("<"), operands));
			category.getSpecOption().setSpecifieldDescs(descs);
			category.getSpecOption().setKeepOthers(true);
			JREngine engine = runChart(run, "category|NAME\ndataset|Y1|Dataset1|512\nvalue|0|Id|ID\n", category);
			DSChartPlatform chart = find(engine.getCommunicator(run.report.getInstName()).getPage(1));
			assertEquals("[low, Others]", chart.getCategories().toString());
			assertEquals("[[[1, 2]]]", chart.getDataCube().toString());
		} finally {
			run.connection.close();
		}
	}

	/**
	 * A chart with a series groups each category by it: each series has a row of values, one a
	 * category, empty where the category has no record of the series.
	 */
	@Test
	public void seriesHaveARowOfValuesEach() throws Exception {
		TableReport run = new TableReport("chartseries");
		try {
			JREngine engine = runChart(run, "category|NAME\nseries|ID\ndataset|Y1|Dataset1|512\nvalue|0|Id|ID\n");
			DSChartPlatform chart = find(engine.getCommunicator(run.report.getInstName()).getPage(1));
			assertEquals("[1, 2, 3]", chart.getSerieses().toString());
			assertEquals("[[[1, null, null], [null, 2, null], [null, null, 3]]]", chart.getDataCube().toString());
		} finally {
			run.connection.close();
		}
	}

	/**
	 * A chart whose show value is a catalog summary (the sum of ID by NAME) gives each category
	 * the summary of its records; a show value of a field gives the category's first record.
	 */
	@Test
	public void summaryValuesSumTheirCategory() throws Exception {
		TableReport run = new TableReport("chartsummary") {
			protected JetUUniverse createCatalog(File cat, String database) throws Exception {
				JetUUniverse catalog = super.createCatalog(cat, database);
				catalog.getDatabase("ds").parseSummary(catalog.getDatabase("ds").addSummary("SUMID", "", "ID", "Sum", "NAME"));
				return catalog;
			}

			protected void shape(JetRptNewTable table) throws Exception {
				connection.createStatement().execute("INSERT INTO T VALUES (4, 'alpha'), (8, 'gamma')");
			}
		};
		try {
			JREngine engine = runChart(run, "category|NAME\ndataset|Y1|Dataset1|512\nvalue|0|Sum|SUMID\nvalue|0|Id|ID\n");
			assertNull(engine.getThreadError());
			DSChartPlatform chart = find(engine.getCommunicator(run.report.getInstName()).getPage(1));
			assertEquals("[alpha, beta, gamma]", chart.getCategories().toString());
			assertEquals("[[[5, 2, 11]], [[1, 2, 3]]]", chart.getDataCube().toString());
		} finally {
			run.connection.close();
		}
	}

	/** A detail chart takes each record as a category; with no category field, by its position. */
	@Test
	public void aDetailChartHasACategoryARecord() throws Exception {
		TableReport run = new TableReport("chartdetail");
		try {
			JREngine engine = runChart(run, "flags|true|false|false\ndataset|Y1|Dataset1|512\nvalue|0|Id|ID\n");
			DSChartPlatform chart = find(engine.getCommunicator(run.report.getInstName()).getPage(1));
			assertEquals("[0, 1, 2]", chart.getCategories().toString());
			assertEquals("[[[1, 2, 3]]]", chart.getDataCube().toString());
		} finally {
			run.connection.close();
		}
	}

	/** The PDF of a run with a chart draws the chart: its page holds an image. */
	@Test
	public void exportsAChartToPdf() throws Exception {
		TableReport run = new TableReport("chartpdf");
		try {
			JREngine engine = runChart(run);
			ExportInfo info = new ExportInfo();
			info.setReportName(run.report.getInstName());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			info.setStream(out);
			assertTrue(engine.exportToPDF(info, new PDFParameter()));
			PdfDictionary resources = new PdfReader(out.toByteArray()).getPageN(1).getAsDict(PdfName.RESOURCES);
			assertTrue(resources.toString(), resources.getAsDict(PdfName.XOBJECT) != null);
		} finally {
			run.connection.close();
		}
	}

	/** The HTML of a run with a chart draws the chart into an image file the page shows. */
	@Test
	public void exportsAChartToHtml() throws Exception {
		TableReport run = new TableReport("charthtml");
		try {
			JREngine engine = runChart(run);
			ExportInfo info = new ExportInfo();
			info.setReportName(run.report.getInstName());
			info.setViewName(run.report.getCurViewName());
			info.setFileName(new File(run.home, "out.html").getPath());
			assertTrue(engine.exportToHtml(info, new HtmlParameter()));
			String html = new String(Files.readAllBytes(new File(run.home, "out.html").toPath()), "UTF-8");
			String image = html.substring(html.indexOf("src=\"out_") + 5, html.indexOf(".jpg") + 4);
			assertTrue(image, new File(run.home, image).length() > 0);
			assertTrue(html, html.contains("<area  title=\"3\""));
		} finally {
			run.connection.close();
		}
	}

	/** The Excel workbook of a run with a chart holds it as an Excel bar chart of the three values. */
	@Test
	public void exportsAChartToXls() throws Exception {
		TableReport run = new TableReport("chartxls");
		try {
			JREngine engine = runChart(run);
			ExportInfo info = new ExportInfo();
			info.setReportName(run.report.getInstName());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			info.setStream(out);
			ExcelParameter param = new ExcelParameter();
			param.setFileFormat(EngineConstant.EXCEL_FILE_FORMAT_XLS);
			assertTrue(engine.exportToXls(info, param));
			HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
			HSSFChart[] charts = HSSFChart.getSheetCharts(book.getSheetAt(0));
			assertEquals(1, charts.length);
			assertEquals("Bar", charts[0].getType().toString());
			assertEquals(1, charts[0].getSeries().length);
			assertEquals(3, charts[0].getSeries()[0].getNumValues());
		} finally {
			run.connection.close();
		}
	}

	/** The xlsx workbook of a run with a chart holds it as a bar chart of ID over the three names. */
	@Test
	public void exportsAChartToXlsx() throws Exception {
		TableReport run = new TableReport("chartxlsx");
		try {
			JREngine engine = runChart(run);
			ExportInfo info = new ExportInfo();
			info.setReportName(run.report.getInstName());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			info.setStream(out);
			ExcelParameter param = new ExcelParameter();
			param.setFileFormat(EngineConstant.EXCEL_FILE_FORMAT_XLSX);
			assertTrue(engine.exportToXls(info, param));
			XSSFWorkbook book = new XSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
			List charts = book.getSheetAt(0).createDrawingPatriarch().getCharts();
			assertEquals(1, charts.size());
			CTBarSer ser = ((XSSFChart) charts.get(0)).getCTChart().getPlotArea().getBarChartArray(0).getSerArray(0);
			assertEquals("gamma", ser.getCat().getStrLit().getPtArray(2).getV());
			assertEquals("3.0", ser.getVal().getNumLit().getPtArray(2).getV());
		} finally {
			run.connection.close();
		}
	}

	/** Without a primary data filter the value axis of the xlsx chart still gets its line and label font. */
	@Test
	public void stylesTheValueAxisWithoutAPrimaryDataFilter() throws Exception {
		TableReport run = new TableReport("chartxlsxfilter");
		try {
			JREngine engine = runChart(run);
			DSChartPlatform result = find(engine.getCommunicator(run.report.getInstName()).getPage(1));
			((JetRptChartPlatform) result.getTemplate()).primaryDataFilter.setObject(null);
			ExportInfo info = new ExportInfo();
			info.setReportName(run.report.getInstName());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			info.setStream(out);
			ExcelParameter param = new ExcelParameter();
			param.setFileFormat(EngineConstant.EXCEL_FILE_FORMAT_XLSX);
			assertTrue(engine.exportToXls(info, param));
			XSSFWorkbook book = new XSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
			XSSFChart chart = (XSSFChart) book.getSheetAt(0).createDrawingPatriarch().getCharts().get(0);
			assertTrue(chart.getCTChart().getPlotArea().getValAxArray(0).isSetTxPr());
		} finally {
			run.connection.close();
		}
	}
}
