/*
 * Tests chart drawing, hit testing, HTML image map export, legend value labels and stock bar
 * colours on charts built in code. createBarChart assembles a platform from a definition string, a
 * data model of two series over three categories, fill patterns, a 2D paper and a legend. It then
 * runs init and locate, after which the tests read item shapes, paint the chart or export it.
 * stockBarColour builds a one- or two-day stock chart, paints it into an image and reports which
 * of the up and down colours appears. The item shapes are indexed as
 * getItemShapes(0)[series][category].
 */
package chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import chart.chart2d.Chart2DPaper;
import chart.data.ChartDataSetModel;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartIcon;
import chart.graphics.ChartTextStyle;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartLegendProperties;
import chart.properties.ChartNumericAxisProperties;
import chart.properties.ChartPlatformProperties;
import chart.util.ChartHtmlMapExport;
import chart.util.ChartImageExport;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ChartPlatformTest
{
	/**
	 * The first series' fill and the stock up colour; the tests find bars by comparing pixels with
	 * these exact RGB values.
	 */
	private static final Color RED = new Color(0xcc0000);
	private static final Color BLUE = new Color(0x0000cc);

	/**
	 * A bar chart of two series over three categories, built the way the run time builds it from
	 * a report's chart: definition text, data model, platform with paper and legend.
	 */
	private static ChartPlatform createBarChart()
	{
		// The model takes its dataset infos and separating index from this definition, so the two
		// must describe the same data.
		ChartDefinition definition = new ChartDefinition();
		definition.readFromString("category|Region\nseries|Year\ndataset|Y1|Dataset1|512\nvalue|0|Sales|Sales\n");
		List categories = Arrays.asList(new Object[] {"East", "West", "North"});
		List series = Arrays.asList(new Object[] {"2025", "2026"});
		// One list per series, in series order: 2025 gives East 10, West 40, North 20, and 2026
		// gives East 30, West 5, North 25. The model takes a list of such row sets, here only one.
		List rows = Arrays.asList(new Object[] {
			Arrays.asList(new Object[] {Integer.valueOf(10), Integer.valueOf(40), Integer.valueOf(20)}),
			Arrays.asList(new Object[] {Integer.valueOf(30), Integer.valueOf(5), Integer.valueOf(25)})});
		ChartDataSetModel model = new ChartDataSetModel(categories, series, Arrays.asList(new Object[] {rows}), null,
			definition.getChartDataSetInfos(), definition.getSeparatingIndex());
		model.setValuesName(definition.getIndexedValueNames());

		ChartPlatformProperties platformProperties = new ChartPlatformProperties();
		// Patterns follow series order, so 2025 is filled RED and 2026 BLUE.
		platformProperties.setPatterns(new ChartFillPattern[] {new ChartColorPattern(RED), new ChartColorPattern(BLUE)});
		platformProperties.setShowLegend(true);
		ChartPlatform platform = new ChartPlatform(definition, model, platformProperties);
		// 400 by 300, the size the image export is expected to produce.
		platform.setBounds(0, 0, 400, 300);

		ChartCoordinatePaperProperties paperProperties = new ChartCoordinatePaperProperties();
		paperProperties.setAxisXProperties(axis());
		paperProperties.setAxisYProperties(axis());
		paperProperties.setAxisY2Properties(axis());
		paperProperties.setAxisZProperties(axis());
		paperProperties.setShowAxisX(true);
		paperProperties.setShowAxisY(true);
		paperProperties.setHintTextStyle(new ChartTextStyle());
		paperProperties.setShowTips(true);
		paperProperties.setScaleX(1F);
		paperProperties.setScaleY(1F);
		paperProperties.getGraphProperties().setBarWidth(0.8F);
		Chart2DPaper paper = new Chart2DPaper(platform, paperProperties);
		// The paper takes the left 320 pixels and the legend the remaining 80 from x = 320, so
		// together they fill the platform's width.
		paper.setBounds(0, 0, 320, 300);
		platform.add(paper);
		ChartLegendProperties legendProperties = new ChartLegendProperties();
		legendProperties.getLabelStyle().setIcon(new ChartIcon());
		legendProperties.getLabelStyle().setTextStyle(new ChartTextStyle());
		ChartLegend legend = new ChartLegend(platform, legendProperties);
		legend.setBounds(320, 0, 80, 300);
		platform.add(legend, 0);

		// init and then locate, as in the other builders here; the tests read item shapes only
		// after locate has run.
		platform.init();
		platform.locate();
		return platform;
	}

	private static ChartNumericAxisProperties axis()
	{
		ChartNumericAxisProperties axis = new ChartNumericAxisProperties();
		axis.setLabelTextStyle(new ChartTextStyle());
		axis.setShowTickMarkLabels(true);
		// the items stand between the tick marks
		axis.setPositionAxis(1);
		return axis;
	}

	@Test
	public void drawsTheBarsOfEachSeriesInItsFillIntoTheImage()
	{
		ChartPlatform platform = createBarChart();
		// The export result is cast to BufferedImage; its width must equal the platform's 400.
		BufferedImage image = (BufferedImage) new ChartImageExport(platform, 0).getResult();
		assertEquals(400, image.getWidth());

		// the tallest bar of each series (West for 2025, East for 2026) is painted in its fill
		Chart2DPaper paper = (Chart2DPaper) platform.getChartCoordinatePaper();
		// [0][1] is West in 2025 (40) and [1][0] is East in 2026 (30); each is checked by its
		// centre pixel.
		assertEquals(RED.getRGB(), colorInside(image, paper.getItemShapes(0)[0][1].getBounds()));
		assertEquals(BLUE.getRGB(), colorInside(image, paper.getItemShapes(0)[1][0].getBounds()));
		// West's 2025 bar (40) stands higher than its 2026 bar (5)
		assertTrue(paper.getItemShapes(0)[0][1].getBounds().height > 4 * paper.getItemShapes(0)[1][1].getBounds().height);
		// each legend entry keeps the fill of its own series
		ChartLabel entries[] = platform.getChartLegend().getLabels();
		// Each legend icon carries a colour pattern whose colour must equal the fill of the
		// matching series.
		assertEquals(RED, ((ChartColorPattern) entries[0].getIcon().getColor()).getColor());
		assertEquals(BLUE, ((ChartColorPattern) entries[1].getIcon().getColor()).getColor());
	}

	@Test
	public void picksTheSeriesAndHintOfTheBarUnderThePoint()
	{
		ChartPlatform platform = createBarChart();
		Chart2DPaper paper = (Chart2DPaper) platform.getChartCoordinatePaper();
		// [1][2] is North in 2026, value 25; the last element of the hint at the bar's centre must
		// be that value as text.
		Rectangle bar = paper.getItemShapes(0)[1][2].getBounds();
		String hint[] = paper.getHintValue((int) bar.getCenterX(), (int) bar.getCenterY());
		assertEquals("25", hint[hint.length - 1]);
	}

	@Test
	public void mapsEachBarToAnAreaWithItsValueAsTitle()
	{
		ChartPlatform platform = createBarChart();
		ChartHtmlMapExport export = new ChartHtmlMapExport(platform);
		export.exportHTML(null, null, null);
		Rectangle bar = ((Chart2DPaper) platform.getChartCoordinatePaper()).getItemShapes(0)[1][2].getBounds();
		Map area = null;
		// Keeps the area titled "25"; if no area matches, area stays null and the split below
		// throws.
		for (Iterator it = export.getResultMap().iterator(); it.hasNext();) {
			Map map = (Map) it.next();
			if ("25".equals(map.get(ChartHtmlMapExport.TITLE)))
				area = map;
		}
		String coords[] = ((String) area.get(ChartHtmlMapExport.COORDS)).split(",");
		// a rectangle area: left, top, right, bottom of the bar
		assertEquals("rect", area.get(ChartHtmlMapExport.SHAPE));
		// The left, top and bottom coordinates must match the bar's bounds to within one pixel.
		assertEquals(bar.getX(), Double.parseDouble(coords[0]), 1.0);
		assertEquals(bar.getY(), Double.parseDouble(coords[1]), 1.0);
		assertEquals(bar.getMaxY(), Double.parseDouble(coords[3]), 1.0);
	}

	/**
	 * The replacement names themselves contain the placeholders, so substituting until none remain
	 * would never end; the timeout fails such a loop rather than hanging the run. The expected
	 * string shows each placeholder replaced exactly once.
	 */
	@Test(timeout = 10000)
	public void putsNamesHoldingThePlaceholdersIntoTheLinkOnce()
	{
		assertEquals("?r=x@OUTER&y=y@INNER",
			ChartHtmlMapExport.parseHyperLink("?r=@OUTER&y=@INNER", "x@OUTER", "y@INNER"));
	}

	@Test
	public void addsTheValuesOfThePieToAsManyLegendEntriesAsFit()
	{
		// The same names A, B, C serve as categories and series, and all three rows hold 10, 40,
		// 20.
		ChartDefinition definition = new ChartDefinition();
		definition.readFromString("category|Region\nseries|Year\ndataset|Y1|Dataset1|4\nvalue|0|Sales|Sales\n");
		List names = Arrays.asList(new Object[] {"A", "B", "C"});
		List row = Arrays.asList(new Object[] {Integer.valueOf(10), Integer.valueOf(40), Integer.valueOf(20)});
		ChartDataSetModel model = new ChartDataSetModel(names, names, Arrays.asList(new Object[] {Arrays.asList(new Object[] {row, row, row})}),
			null, definition.getChartDataSetInfos(), definition.getSeparatingIndex());
		ChartPlatformProperties platformProperties = new ChartPlatformProperties();
		platformProperties.setPatterns(new ChartFillPattern[] {new ChartColorPattern(RED)});
		ChartPlatform platform = new ChartPlatform(definition, model, platformProperties);
		ChartCoordinatePaperProperties paperProperties = new ChartCoordinatePaperProperties();
		paperProperties.setAxisXProperties(axis());
		paperProperties.setAxisYProperties(axis());
		platform.add(new Chart2DPaper(platform, paperProperties));
		ChartLegendProperties legendProperties = new ChartLegendProperties();
		legendProperties.getLabelStyle().setIcon(new ChartIcon());
		legendProperties.getLabelStyle().setTextStyle(new ChartTextStyle());
		legendProperties.setShowValues(true);
		ChartLegend legend = new ChartLegend(platform, legendProperties);
		// room for one of the three entries
		legend.setBounds(0, 0, 1, 1);
		platform.add(legend, 0);
		platform.init();
		// Only one label fits, so the legend must drop the other entries rather than squeeze them
		// in.
		assertEquals(1, legend.getLabels().length);
		// 30 is A's value of 10 taken from each of the three rows (10 + 10 + 10), written after
		// the name, a colon and two spaces.
		assertEquals("A:  30", legend.getLabels()[0].getText());
	}

	/**
	 * The four lists give Open, High, Low and Close for one day: 10, no value, 5 and 20; the
	 * missing high must not stop the bar from being drawn.
	 */
	@Test
	public void drawsTheBarOfAStockItemWithoutHighFromItsOpenToItsClose()
	{
		// the close (20) stands above the open (10): a rising bar, in the up colour, and no falling one
		assertEquals(RED, stockBarColour(new List[] {one(10), one(null), one(5), one(20)}, 1, null));
	}

	/**
	 * With two days and scrollbar info, stockBarColour turns on the scrollable X axis; a RED
	 * result means Tue's rising bar was drawn and Mon, with no open, added no falling bar.
	 */
	@Test
	public void drawsTheItemsInViewOfAScrolledStockChart()
	{
		// Mon has no open; scrolled to Tue, whose bar rises from 10 to 20
		assertEquals(RED, stockBarColour(new List[] {two(null, 10), two(30, 30), two(5, 5), two(20, 20)}, 2,
			new float[] {0.5F, 1F}));
	}

	/** @return the colour of the only stock bar drawn, RED rising, BLUE falling, null none or both */
	private static Color stockBarColour(List values[], int days, float scrollbarInfo[])
	{
		ChartDefinition definition = new ChartDefinition();
		definition.readFromString("category|Day\ndataset|Y1|Dataset1|196618\nvalue|0|Open|Open\nvalue|0|High|High\nvalue|0|Low|Low\nvalue|0|Close|Close\n");
		// subList keeps as many categories as there are days in the values. The value lists come
		// in the order Open, High, Low, Close, and there are no series.
		ChartDataSetModel model = new ChartDataSetModel(Arrays.asList(new Object[] {"Mon", "Tue"}).subList(0, days),
			Arrays.asList(new Object[0]), Arrays.asList(values), null, definition.getChartDataSetInfos(),
			definition.getSeparatingIndex());
		ChartPlatformProperties platformProperties = new ChartPlatformProperties();
		// The series fill is green, unlike both stock colours, so it can never be counted as a
		// rising or falling bar.
		platformProperties.setPatterns(new ChartFillPattern[] {new ChartColorPattern(Color.green)});
		ChartPlatform platform = new ChartPlatform(definition, model, platformProperties);
		platform.setBounds(0, 0, 400, 300);
		ChartCoordinatePaperProperties paperProperties = new ChartCoordinatePaperProperties();
		ChartNumericAxisProperties axisX = axis();
		// The axis scrolls only when scrollbar info is given; null is also passed on to the
		// platform in the unscrolled case.
		axisX.setScrollableChart(scrollbarInfo != null);
		axisX.setScrollableVisibleValue(1);
		platform.setScrollbarInfo(scrollbarInfo);
		paperProperties.setAxisXProperties(axisX);
		paperProperties.setAxisYProperties(axis());
		paperProperties.setAxisY2Properties(axis());
		paperProperties.setAxisZProperties(axis());
		paperProperties.setHintTextStyle(new ChartTextStyle());
		paperProperties.getGraphProperties().setBarWidth(0.8F);
		// These are the two colours the pixel scan below looks for.
		paperProperties.getGraphProperties().setStockUpBarColor(RED);
		paperProperties.getGraphProperties().setStockDownBarColor(BLUE);
		Chart2DPaper paper = new Chart2DPaper(platform, paperProperties);
		paper.setBounds(0, 0, 400, 300);
		platform.add(paper);
		platform.init();
		platform.locate();
		// The image has the platform's size, so every drawn pixel can be scanned.
		BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		platform.paint(image.createGraphics());
		// above the overview a scrolling chart draws along its bottom eighth
		boolean up = false, down = false;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight() * 7 / 8; y++) {
				up |= image.getRGB(x, y) == RED.getRGB();
				down |= image.getRGB(x, y) == BLUE.getRGB();
			}
		// up == down covers both no bar and both colours, and either case gives null.
		return up == down ? null : up ? RED : BLUE;
	}

	/**
	 * One row list holding Mon's and Tue's value for a single stock field.
	 */
	private static List two(Integer mon, Integer tue)
	{
		return Arrays.asList(new Object[] {Arrays.asList(new Object[] {mon, tue})});
	}

	/**
	 * One row list holding a single day's value for a stock field.
	 */
	private static List one(Integer value)
	{
		return Arrays.asList(new Object[] {Arrays.asList(new Object[] {value})});
	}

	/**
	 * Returns the RGB of the pixel at the rectangle's centre, as an int comparable with
	 * Color.getRGB.
	 */
	private static int colorInside(BufferedImage image, Rectangle r)
	{
		return image.getRGB((int) r.getCenterX(), (int) r.getCenterY());
	}
}
