/*
 * Turns a chart platform object and its child objects into chart rendering property objects and
 * pixel rectangles, reading every setting by name through getPropertyByName. load takes the
 * platform's resolution, bounds and properties, then walks the platform's children and chooses a
 * builder by getObjectType for paper, legend or label children. A paper child's own children are
 * also scanned for node entries. Static builders put a prefix in front of fixed suffixes to form
 * property names, convert unit lengths to pixels with Unit.convertUnitToPixel and turn percentages
 * into fractions by dividing by 100. The results sit in package-visible fields that stay unset
 * until load has run.
 */
package jet.datastream;

import chart.chart3d.ChartMatrix;
import chart.graphics.ChartBackground;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartIcon;
import chart.graphics.ChartLineStyle;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.graphics.ChartTexturePattern;
import chart.properties.ChartAxisProperties;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartGraphProperties;
import chart.properties.ChartLabelProperties;
import chart.properties.ChartLegendProperties;
import chart.properties.ChartNodeProperties;
import chart.properties.ChartNumericAxisProperties;
import chart.properties.ChartPlatformProperties;
import chart.properties.ChartWallProperties;

import guitools.Encoding;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.util.CharBinaryFormat;
import jet.util.Propertiable;
import jet.util.PropertySetable;

/**
 * Holds the state of one conversion. The platform is fixed at construction; the result fields are
 * written by load and read afterwards by code in the same package or through the getters.
 */
public class DSChartPropertiesLoader
{
	/**
	 * Root object whose properties, resolution and children load reads. It is final and assigned
	 * only by the constructor.
	 */
	protected final DSChartPlatform platform;

	/**
	 * The platform, paper and legend properties hold the result of the last child of each kind
	 * that load saw. labelProperties holds one entry per label child.
	 */
	ChartPlatformProperties platformProperties;
	ChartCoordinatePaperProperties paperProperties;
	ChartLegendProperties legendProperties;
	List labelProperties;

	/**
	 * Pixel rectangles built by getObjectBounds. labelBounds is index-aligned with
	 * labelProperties, because case 69 in load appends to both in the same step.
	 */
	Rectangle platformBounds;
	Rectangle paperBounds;
	Rectangle legendBounds;
	List labelBounds;

	/**
	 * Resolution copied from the platform at the start of load, or set through setResolution. The
	 * static builders do not read it; each takes the resolution from the object it is given.
	 */
	protected int res;

	/**
	 * Created only when load meets the first type-72 child while the field is still null, and
	 * never reset afterwards. Node entries from every paper child, and from repeated load calls,
	 * therefore pile up in this one list, and the same list object is handed to each paper's graph
	 * properties.
	 */
	List nodeProperties;

	/**
	 * Only stores the platform; nothing is read until load is called.
	 */
	DSChartPropertiesLoader(DSChartPlatform platform)
	{
		this.platform = platform;
	}

	/**
	 * Fills the result fields in one pass over the platform's direct children. The label lists are
	 * replaced on every call. The paper and legend fields are written only when a matching child
	 * exists, so without one they keep their earlier value or stay null. Child types other than
	 * 72, 70 and 69 are skipped.
	 */
	void load()
	{
		// Read before any child is processed so that getResolution matches the platform during and
		// after the pass.
		res = platform.getResolution();

		// The platform's bounds and properties come from the platform object itself, not from a
		// child.
		platformBounds = getObjectBounds(platform);
		platformProperties = createPlatformProperties(platform);
		
		Vector children = platform.getChildren();

		DSChartCoordinatepaper coordinatepaper = null;

		labelProperties = new ArrayList();
		labelBounds = new ArrayList();

		// Children are handled in vector order. A later paper or legend child overwrites the
		// fields of an earlier one, while label children add to the lists.
		for(int i = 0; i < children.size(); i++)
		{
			JRObjectResult objectResult = (JRObjectResult)children.elementAt(i);
				
			switch(objectResult.getObjectType())
			{
				// Type-72 children are treated as coordinate papers: their bounds and properties
				// are built first, then their node list is attached to the graph properties that
				// createPaperProperties just filled.
				case 72:
					paperBounds = getObjectBounds(objectResult);

					paperProperties = createPaperProperties(objectResult);
					
					// Casts the same element that objectResult already refers to, so that its
					// child vector can be reached.
					coordinatepaper = (DSChartCoordinatepaper)children.elementAt(i);
				
					if (nodeProperties == null)
					{
						nodeProperties = new ArrayList();
					}

					// With at least one child, only children of type 76 become node properties,
					// and the shared list is set even if none matched. With no children,
					// createNodeList builds the list from the paper's own line-node settings.
					Vector chartObjectList = coordinatepaper.getChildren();	
					if (chartObjectList.size() > 0)
					{
						for (int k = 0; k < chartObjectList.size(); k++)
						{
							JRObjectResult result = (JRObjectResult)chartObjectList.elementAt(k);
							if (result.getObjectType() == 76)
							{
								nodeProperties.add(createNodeProperties(result));
							}
						}
						paperProperties.getGraphProperties().setLineNodeList(nodeProperties);
					}
					else
					{
						// Runs after createPaperProperties, so the graph properties passed in
						// already carry the line-node style, width and height read from this
						// paper.
						paperProperties.getGraphProperties().setLineNodeList(createNodeList(paperProperties.getGraphProperties(), objectResult, legendProperties));
					}
					break;
				// A legend child replaces any legend bounds and properties loaded earlier in the
				// pass.
				case 70:
					legendBounds = getObjectBounds(objectResult);

					legendProperties = createLegendProperties(objectResult);
					break;
				// Each label child adds one rectangle and one properties object, keeping the two
				// lists at the same length and order.
				case 69:
					labelBounds.add(getObjectBounds(objectResult));

					labelProperties.add(createLabelProperties(objectResult));
					break;
			}
		}
	}

	/**
	 * Reads X, Y, Width and Height as Numbers, truncates each with intValue and converts it to
	 * pixels at the object's own resolution. There is no null check, so all four names must be
	 * present.
	 */
	protected static Rectangle getObjectBounds(JRObjectResult objectResult)
	{
		int x = Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("X").getObject()).intValue(), objectResult.getResolution());
		int y = Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("Y").getObject()).intValue(), objectResult.getResolution());
		int w = Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("Width").getObject()).intValue(), objectResult.getResolution());
		int h = Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("Height").getObject()).intValue(), objectResult.getResolution());
		
		return new Rectangle(x, y, w, h);
	}

	/**
	 * The casts to JRObjectResult for resolution and instance name mean the argument must be a
	 * JRObjectResult, not just any PropertySetable. Each margin is a unit length converted at that
	 * resolution.
	 */
	private static ChartPlatformProperties createPlatformProperties(PropertySetable objectResult)
	{
		ChartPlatformProperties props = new ChartPlatformProperties();

		int res = ((JRObjectResult)objectResult).getResolution();
		
		props.setTopMargin(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("TopMargin").getObject()).intValue(), res));
		props.setLeftMargin(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("LeftMargin").getObject()).intValue(), res));
		props.setRightMargin(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("RightMargin").getObject()).intValue(), res));
		props.setBottomMargin(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("BottomMargin").getObject()).intValue(), res));
		
		// The prefix "Platform" becomes "PlatformBackground" in createBackground and
		// "PlatformBackgroundBorder" for its pen. That is the only combination for which
		// createPenStyle also reads a line-joint radius.
		props.setBackground(createBackground("Platform", objectResult));

		props.setAutoLayout( (Boolean)objectResult.getPropertyByName("AutoLayout").getObject());
		props.setShowLegend((Boolean)objectResult.getPropertyByName("ShowLegend").getObject());
		
		// PatternList must hold a Vector; JetChartPropertyValues turns it into the fill-pattern
		// array.
		props.setPatterns(JetChartPropertyValues.mapPatterns((Vector)objectResult.getPropertyByName("PatternList").getObject()));
		
		props.setAntiAliasing( (Boolean)objectResult.getPropertyByName("AntiAliasing").getObject());
		
		props.setInstanceName(((JRObjectResult)objectResult).getJetObjInstName());
		
		// Bound patterns and bound line styles are each keyed by the bound values read from the
		// same object.
		props.setBindedPatterns(createBindedPatterns(objectResult));

        props.setBindedLineStyles(createBindedLineStyles(objectResult));
		
		return props;
	}

	/**
	 * Pairs the values in BindedValues with the patterns in BindedPatterns by position.
	 * BindedPatterns is read only when BindedValues exists; otherwise both vectors are empty and
	 * an empty map is returned. A null pattern is replaced by a no-fill ChartColorPattern, so
	 * every bound value gets an entry. A repeated value keeps the pattern of its last position.
	 * Hashtable throws NullPointerException for a null key.
	 */
	private static Map createBindedPatterns(PropertySetable objectResult)
	{
		Map bindedPatterns = new Hashtable();

		Vector bindedObjects, patternList;
		if (objectResult.getPropertyByName("BindedValues") == null)
		{
			bindedObjects = new Vector();
			patternList = new Vector();
		}
		else
		{
			bindedObjects = (Vector)objectResult.getPropertyByName("BindedValues").getObject();
			patternList = (Vector)objectResult.getPropertyByName("BindedPatterns").getObject();
		}

		// The mapped array is indexed by the positions of bindedObjects, so it is expected to be
		// at least as long as that vector.
		ChartFillPattern[] patterns = JetChartPropertyValues.mapPatterns(patternList);
		
		for (int j=0; j != bindedObjects.size(); j++)
		{
			if (patterns[j] != null)
			{
				bindedPatterns.put(bindedObjects.get(j), patterns[j]);
			}
			else
			{
				ChartColorPattern colorPattern = new ChartColorPattern();
				colorPattern.setNoFill(true);
				bindedPatterns.put(bindedObjects.get(j), colorPattern);
			}
		}
		
		return bindedPatterns;
	}

    /**
     * Parses each BindedLineStyles entry as "width,pattern[,outline]" and maps the value at the
     * same position in BindedLineValues to the resulting ChartLineStyle. For example, "2,5" gives
     * width 2, pattern 5 and outline width 2, while "2,5,360" gives an outline of
     * Unit.convertUnitToPixel(360). A non-numeric field throws NumberFormatException, and an entry
     * with fewer than two fields throws ArrayIndexOutOfBoundsException.
     */
    private static Map createBindedLineStyles(PropertySetable objectResult)
    {
        Map bindedLineStyles = new Hashtable();
        
        Vector bindedLineObjects = null;
        Vector bindedLineStyleList = null;
        if (objectResult.getPropertyByName("BindedLineValues") == null)
        {
            bindedLineObjects = new Vector();
            bindedLineStyleList = new Vector();
        }
        else
        {
            bindedLineObjects = (Vector)objectResult.getPropertyByName("BindedLineValues").getObject();
            bindedLineStyleList = (Vector)objectResult.getPropertyByName("BindedLineStyles").getObject();
        }
        
        // Holds one style per entry in the style list, in list order, so the later pairing loop
        // reads it by the index of each bound value.
        ChartLineStyle[] styles = new ChartLineStyle[bindedLineStyleList.size()];
        String[] lineStyle = null;
        int width = 1;
        int pattern = 9;
        int outlineWidth = 2;
        
        for(int i = 0; i < bindedLineStyleList.size(); i++)
        {
            // Defaults are reset on every pass, so a two-field entry does not inherit the outline
            // width parsed for the previous entry.
            width = 1;
            pattern = 9;
            outlineWidth = 2;
            // Uses toString on each element, so list elements do not have to be Strings.
            lineStyle = (bindedLineStyleList.get(i).toString()).split(",");
            if (lineStyle != null)
            {
                width = Integer.parseInt(lineStyle[0]);
                pattern = Integer.parseInt(lineStyle[1]);
                if (lineStyle.length > 2)
                {
                    // The outline field is converted with the single-argument convertUnitToPixel,
                    // not with a resolution, unlike the length settings read elsewhere in this
                    // file.
                    outlineWidth = Unit.convertUnitToPixel(Integer.parseInt(lineStyle[2]));
                }
            }
            else
            {
                width = 1;
                pattern = 9;
                outlineWidth = Unit.convertUnitToPixel(180);
            }
            styles[i] = new ChartLineStyle(width, pattern, outlineWidth);
        }
        
        // Each bound value takes the style at its own position; a repeated value keeps the style
        // of its last position.
        for (int j = 0; j != bindedLineObjects.size(); j++)
        {
            bindedLineStyles.put(bindedLineObjects.get(j), styles[j]);
        }
        
        return bindedLineStyles;
    }

	
	/**
	 * Fills the paper's own settings and the graph settings object it owns, reading all names
	 * without a prefix. Scales are percentages turned into fractions (ScaleX 150 gives 1.5f),
	 * angles are whole numbers, and lengths are converted at the paper's resolution unless noted
	 * otherwise.
	 */
	private static ChartCoordinatePaperProperties createPaperProperties(PropertySetable objectResult)
	{
		ChartCoordinatePaperProperties props = new ChartCoordinatePaperProperties();

		int res = ((JRObjectResult)objectResult).getResolution();
		
		props.setTopMargin(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("TopMargin").getObject()).intValue(), res));
		props.setLeftMargin(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("LeftMargin").getObject()).intValue(), res));
		props.setRightMargin(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("RightMargin").getObject()).intValue(), res));
		props.setBottomMargin(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("BottomMargin").getObject()).intValue(), res));
		
		props.setBackground(createBackground("Paper", objectResult));

		props.setScaleX( ((Number)objectResult.getPropertyByName("ScaleX").getObject()).intValue() / 100F );
		props.setScaleY( ((Number)objectResult.getPropertyByName("ScaleY").getObject()).intValue() / 100F );
		props.setScaleZ( ((Number)objectResult.getPropertyByName("ScaleZ").getObject()).intValue() / 100F );
		
		props.setAngleX( ((Number)objectResult.getPropertyByName("AngleX").getObject()).intValue() );
		props.setAngleY( ((Number)objectResult.getPropertyByName("AngleY").getObject()).intValue() );
		props.setAngleZ( ((Number)objectResult.getPropertyByName("AngleZ").getObject()).intValue() );
		
		// The rotation matrix is built from the stored angles by rotating about X, then Y, then Z.
		// Changing this order changes the combined matrix.
		ChartMatrix matrix = new ChartMatrix();
		matrix._xrot(props.getAngleX());
		matrix.yrot(props.getAngleY());
		matrix.zrot(props.getAngleZ());
		props.setRotationMatrix(matrix.getMatrix());

		props.setGraphPosition( ((Number)objectResult.getPropertyByName("GraphPosition").getObject()).intValue() );
		props.setReversePaintingOrder( (Boolean)objectResult.getPropertyByName("ReversePaintingOrder").getObject() );
		props.setPerspective( ((Number)objectResult.getPropertyByName("Perspective").getObject()).intValue() );
		props.setInteractive( (Boolean)objectResult.getPropertyByName("Interactive").getObject() );
		
		
		// ValueLabelPositionList is read as a single String, unlike the pattern lists, which are
		// Vectors.
		props.setValueLabelPositionList(JetChartPropertyValues.mapValueLabelPositions((String)objectResult.getPropertyByName("ValueLabelPositionList").getObject()));

		props.setHintTextStyle(createTextStyle("Hint", objectResult));
		
		props.setShowTips( (Boolean)objectResult.getPropertyByName("ShowTips").getObject() );
		props.setShadowContents( (Boolean)objectResult.getPropertyByName("ShadowContents").getObject() );
	
		props.setShowWall( (Boolean)objectResult.getPropertyByName("ShowWall").getObject() );
		// The prefixes "Wall" and "Floor" lead createWallProperties to names such as
		// "WallBorderPenStyle", "WallFillPatternType" and "WallBoundFillPatternType".
		props.setWallProperties(createWallProperties("Wall", objectResult));
		props.setShowFloor( (Boolean)objectResult.getPropertyByName("ShowFloor").getObject() );
		props.setFloorProperties(createWallProperties("Floor", objectResult));
		
		props.setShowAxisX( (Boolean)objectResult.getPropertyByName("ShowAxisX").getObject() );
		// X, Y and Y2 pass true and therefore get a ChartNumericAxisProperties, which is why the Y
		// and Y2 casts succeed. Z passes false and gets the base axis type.
		props.setAxisXProperties(createAxisProperties("X", objectResult, true));

		props.setShowAxisY( (Boolean)objectResult.getPropertyByName("ShowAxisY").getObject() );
		props.setAxisYProperties((ChartNumericAxisProperties)createAxisProperties("Y", objectResult, true));

		props.setShowAxisY2( (Boolean)objectResult.getPropertyByName("ShowAxisY2").getObject() );
		props.setAxisY2Properties((ChartNumericAxisProperties)createAxisProperties("Y2", objectResult, true));

		props.setShowAxisZ( (Boolean)objectResult.getPropertyByName("ShowAxisZ").getObject() );
		props.setAxisZProperties(createAxisProperties("Z", objectResult, false));

		// Later settings are written into the graph properties object held by props, not into
		// props itself.
		ChartGraphProperties graphProperties = props.getGraphProperties();

		// The presence of ShowCategoryAndSeries decides whether AreaPatternList and LineStyleList
		// are read. When it is absent, the flag is false and the area patterns come from the
		// default pattern string.
		boolean showCategoryAndSeries=false;
		if(objectResult.getPropertyByName("ShowCategoryAndSeries")!=null) 
		{
			props.setShowCategoryAndSeries((Boolean)objectResult.getPropertyByName("ShowCategoryAndSeries").getObject() );
			graphProperties.setAreaPatternList(JetChartPropertyValues.mapPatterns((Vector)objectResult.getPropertyByName("AreaPatternList").getObject()));
			graphProperties.setLineStyleList( (String)objectResult.getPropertyByName("LineStyleList").getObject());
		}else{
			props.setShowCategoryAndSeries(showCategoryAndSeries);
			graphProperties.setAreaPatternList(JetChartPropertyValues.mapPatterns(JetChartPropertyValues.getDefaultAreaPatternString()));
			// The value returned by getDefaultLineSyleList is used as a property name; if no
			// property has that name, null is stored as the line-style list.
			Propertiable lineStyles = objectResult.getPropertyByName(JetChartPropertyValues.getDefaultLineSyleList());
			graphProperties.setLineStyleList( lineStyles != null ? (String)lineStyles.getObject() : null);
		}
			
		graphProperties.setContour((Boolean)objectResult.getPropertyByName("Contour").getObject() );
		graphProperties.setContourPen(createPenStyle("Contour", objectResult));
		
		// BarWidth and BarGap are percentages turned into fractions (BarWidth 80 gives 0.8f),
		// while BarDepth is a unit length converted at the paper's resolution.
		graphProperties.setBarWidth(((Number)objectResult.getPropertyByName("BarWidth").getObject()).intValue() / 100F);
		graphProperties.setDepth(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("BarDepth").getObject()).intValue(), res));

		graphProperties.setUseDepth( (Boolean)objectResult.getPropertyByName("UseDepth").getObject() );
		graphProperties.setDepthDirection(((Number)objectResult.getPropertyByName("BarDepthDirection").getObject()).intValue());
		graphProperties.setVaryColorbyValues((Boolean)objectResult.getPropertyByName("VaryColorByValues").getObject() );
		graphProperties.setBarGap(((Number)objectResult.getPropertyByName("BarGap").getObject()).intValue() / 100F);
		graphProperties.setBarStyle(((Number)(Number)objectResult.getPropertyByName("BarStyle").getObject()).intValue());

		graphProperties.setUseDropline( (Boolean)objectResult.getPropertyByName("UseDropline").getObject() );
		graphProperties.setLineThickness(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("LineThickness").getObject()).intValue(),res));

		graphProperties.setLineNodeStyle(((Number)objectResult.getPropertyByName("LineNodeStyle").getObject()).intValue());

		graphProperties.setLineNodeWidth( Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("LineNodeWidth").getObject()).intValue(), res));
		graphProperties.setLineNodeHeight(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("LineNodeHeight").getObject()).intValue(), res));

		graphProperties.setLineNodePen(createPenStyle("LineNodeBorder", objectResult));
		graphProperties.setLineNodeColor((Color)objectResult.getPropertyByName("LineNodeFillColor").getObject());
		// LineNodeFillColorTransparency is read as a float and divided by 100, so 25 becomes
		// 0.25f.
		graphProperties.setLineNodeFillTransparency(((Number)objectResult.getPropertyByName("LineNodeFillColorTransparency").getObject()).floatValue() / 100F);

		// LineStyleList is read again, and the string from this step replaces the one set in the
		// ShowCategoryAndSeries branch. Each branch stores the string and then the int[][] parsed
		// from it by mappingLineStyleLists.
		Propertiable prop=objectResult.getPropertyByName("LineStyleList");
		String temp=prop != null ? (String)prop.getObject() : null;
		
		if(prop!= null) 
		{
			graphProperties.setLineStyleList(temp);
			graphProperties.setLineStyleList(mappingLineStyleLists(temp,  res)) ;
		}
		else
		{
			// Without LineStyleList, the default "1,0,180" parses to a single row {1, 0, 180
			// converted at the paper's resolution}.
			graphProperties.setLineStyleList("1,0,180");
			graphProperties.setLineStyleList(mappingLineStyleLists("1,0,180", res)) ;
		}
		
		graphProperties.setRadarIsFill( (Boolean)objectResult.getPropertyByName("RadarIsFill").getObject() );
		graphProperties.setRadarFillTransparence(((Number)objectResult.getPropertyByName("RadarFillTransparence").getObject()).intValue() / 100F);
		graphProperties.setRadarIsShowColumnName( (Boolean)objectResult.getPropertyByName("RadarIsShowColumnName").getObject() );
		graphProperties.setRadarArrowStyle(((Number)objectResult.getPropertyByName("RadarArrowStyle").getObject()).intValue());

		// These two gaps use the single-argument convertUnitToPixel without the paper's
		// resolution; SectionExplodeGap is passed as a double, PieGap as an int.
		graphProperties.setPieExplodeDistance(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("SectionExplodeGap").getObject()).doubleValue()));
		graphProperties.setPieGap(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("PieGap").getObject()).intValue()));
		
		graphProperties.setValueLabelType( ((Number)objectResult.getPropertyByName("ValueLabelType").getObject()).intValue() );
		graphProperties.setShowPieName((Boolean)objectResult.getPropertyByName("ShowPieName").getObject());
		graphProperties.setSuppressZeroLabel( (Boolean)objectResult.getPropertyByName("SuppressZeroLabel").getObject() );

		graphProperties.setDonutWidth( ((Number)objectResult.getPropertyByName("PieDoughnutPercent").getObject()).intValue() );

		graphProperties.setStockUpBarColor( (Color)objectResult.getPropertyByName("StockUpBarColor").getObject() );
		graphProperties.setStockDownBarColor( (Color)objectResult.getPropertyByName("StockDownBarColor").getObject() );
		graphProperties.setStockLineColor( (Color)objectResult.getPropertyByName("StockLineColor").getObject() );
		
		graphProperties.setGaugeNormalValueMin(((Number)objectResult.getPropertyByName("GaugeNormalValueMin").getObject()).doubleValue());
		graphProperties.setGaugeNormalValueMax(((Number)objectResult.getPropertyByName("GaugeNormalValueMax").getObject()).doubleValue());
		graphProperties.setGaugeAlertValueMin(((Number)objectResult.getPropertyByName("GaugeAlertValueMin").getObject()).doubleValue());
		graphProperties.setGaugeAlertValueMax(((Number)objectResult.getPropertyByName("GaugeAlertValueMax").getObject()).doubleValue());
		graphProperties.setGaugeErrorValueMin(((Number)objectResult.getPropertyByName("GaugeErrorValueMin").getObject()).doubleValue());
		graphProperties.setGaugeErrorValueMax(((Number)objectResult.getPropertyByName("GaugeErrorValueMax").getObject()).doubleValue());

		// Each gauge band's fill is built by createGaugePattern from the prefixes "GaugeNormal",
		// "GaugeAlert" and "GaugeError", and can be null when that band's type is not 1 to 4.
		graphProperties.setGuagePatterns( createGaugePattern("GaugeNormal", objectResult),
			createGaugePattern("GaugeAlert", objectResult),
			createGaugePattern("GaugeError", objectResult) );

		graphProperties.setGaugeDialStartAngle(((Number)objectResult.getPropertyByName("GaugeDialStartAngle").getObject()).intValue());
		graphProperties.setGaugeDialStopAngle(((Number)objectResult.getPropertyByName("GaugeDialStopAngle").getObject()).intValue());
		graphProperties.setGaugeDialLineStyle( ((Number)objectResult.getPropertyByName("GaugeDialLineStyle").getObject()).intValue() );
		graphProperties.setGaugeDialLineArrowStyle(((Number)objectResult.getPropertyByName("GaugeDialLineArrowStyle").getObject()).intValue());
		graphProperties.setGaugeDialCurveIsFill( (Boolean)objectResult.getPropertyByName("GaugeDialCurveIsFill").getObject() );
		graphProperties.setGaugeDialOuterInnerGap(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("GaugeDialOuterInnerGap").getObject()).intValue(), res));
		graphProperties.setGaugeDialCurveStyle( ((Number)objectResult.getPropertyByName("GaugeDialCurveStyle").getObject()).intValue() );
		
		graphProperties.setRadiusRange(((Number)objectResult.getPropertyByName("RadiusRange").getObject()).floatValue() / 100F);
		
		// Like the pie gaps, the horizontal and vertical margins are converted without the paper's
		// resolution.
		graphProperties.setHorizonalMargin(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("HorizontalMargin").getObject()).intValue()));
		graphProperties.setVerticalMargin(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("VerticalMargin").getObject()).intValue()));
		graphProperties.setGaugeBarLayout(((Number)objectResult.getPropertyByName("GaugeBarLayout").getObject()).intValue());
		graphProperties.setGaugeBarPen(createPenStyle("GaugeBar", objectResult));
		
		graphProperties.setShowThresholdLine((Boolean)objectResult.getPropertyByName("ShowThresholdLine").getObject());
		graphProperties.setThresholdValue(((Number)objectResult.getPropertyByName("ThresholdValue").getObject()).doubleValue());
		graphProperties.setThresholdLineColor((Color)objectResult.getPropertyByName("ThresholdLineColor").getObject());
		graphProperties.setFillThreshold((Boolean)objectResult.getPropertyByName("FillThreshold").getObject());

		graphProperties.setShowThresholdLine2((Boolean)objectResult.getPropertyByName("ShowThresholdLine2").getObject());
		graphProperties.setThresholdValue2(((Number)objectResult.getPropertyByName("ThresholdValue2").getObject()).doubleValue());
		graphProperties.setThresholdLineColor2((Color)objectResult.getPropertyByName("ThresholdLineColor2").getObject());
		graphProperties.setFillThreshold2((Boolean)objectResult.getPropertyByName("FillThreshold2").getObject());

		graphProperties.setThresholdLineStyle( ((Number)objectResult.getPropertyByName("ThresholdLineStyle").getObject()).intValue());
        // The threshold fill transparency is read from FillTransparent and divided by 100.
        graphProperties.setThresholdFillTransparency( ((Number)objectResult.getPropertyByName("FillTransparent").getObject()).intValue() / 100F);

		graphProperties.setShowMeanLine((Boolean)objectResult.getPropertyByName("ShowMeanLine").getObject());
		graphProperties.setMeanLineColor((Color)objectResult.getPropertyByName("MeanLineColor").getObject());
		graphProperties.setMeanLineNodeStyle(((Number)objectResult.getPropertyByName("MeanLineNodeStyle").getObject()).intValue());
		graphProperties.setMeanLineType(((Number)objectResult.getPropertyByName("MeanLineType").getObject()).intValue());
		graphProperties.setUse3DEffect((Boolean)objectResult.getPropertyByName("Use3DEffect").getObject());
			
		// The presence of BulletData decides whether all eight bullet settings are read. Without
		// it, fixed defaults are set: "3;1;1", vertical, widths 40, 60 and 80, and feature type 0.
		// The two colour lists are not set in that case.
		if(objectResult.getPropertyByName("BulletData")!= null) {
			graphProperties.setBulletDataSize((String)objectResult.getPropertyByName("BulletData").getObject());
			graphProperties.setIsHorizontal((Boolean)objectResult.getPropertyByName("IsHorizontal").getObject());
			graphProperties.setQualitativeRangesColorList(JetChartPropertyValues.mapPatterns((Vector)objectResult.getPropertyByName("QualitativeRangesColorList").getObject()));
			graphProperties.setComparativeMeasureColorList(JetChartPropertyValues.mapPatterns((Vector)objectResult.getPropertyByName("ComparativeMeasureColorList").getObject()));
			graphProperties.setComparativeMeasureWidth(((Number)objectResult.getPropertyByName("ComparativeMeasureWidth").getObject()).intValue());
			graphProperties.setSpecialFeatureMeasureWidth(((Number)objectResult.getPropertyByName("FeatureMeasureWidth").getObject()).intValue());
			graphProperties.setSpecialFeatureMeasureType(((Number)objectResult.getPropertyByName("SpecialFeatureMeasureType").getObject()).intValue());
			graphProperties.setQualitativeRangesWidth(((Number)objectResult.getPropertyByName("QualitativeRangesWidth").getObject()).intValue());
		}
		else {
			graphProperties.setBulletDataSize("3;1;1");
			graphProperties.setIsHorizontal(false);
			graphProperties.setComparativeMeasureWidth(40);
			graphProperties.setSpecialFeatureMeasureWidth(60);
			graphProperties.setSpecialFeatureMeasureType(0);
			graphProperties.setQualitativeRangesWidth(80);
		}
		
		// Each of these four settings is optional; when its property is absent the setter is not
		// called and the graph properties keep whatever value they already had.
		if(objectResult.getPropertyByName("CutBubbleBasedOnXYArea") != null)
		{		
		   graphProperties.setCutBubble((Boolean)objectResult.getPropertyByName("CutBubbleBasedOnXYArea").getObject());
		}			
		
		if(objectResult.getPropertyByName("MotionShowBubbles") != null)
		{		
			graphProperties.setShowMotionBubble((Boolean)objectResult.getPropertyByName("MotionShowBubbles").getObject());
		}
			
		if(objectResult.getPropertyByName("MotionShowLines") != null)
		{		
			graphProperties.setShowMotionLine((Boolean)objectResult.getPropertyByName("MotionShowLines").getObject());
		}
			
		if(objectResult.getPropertyByName("MotionSpeedControl") != null)
		{		
		  graphProperties.setMotionControlSpeed(((Number)objectResult.getPropertyByName("MotionSpeedControl").getObject()).intValue());
		}	
		// The instance name comes from the JRObjectResult cast, like the resolution above.
		props.setInstanceName(((JRObjectResult)objectResult).getJetObjInstName());

		return props;
	}

	/**
	 * Reads the legend margins, background, placement, filters, spacing and label style from
	 * unprefixed names. Icon names are formed from "IconBorder" plus "Pen" and "IconFill" plus
	 * "Pattern".
	 */
	private static ChartLegendProperties createLegendProperties(PropertySetable objectResult)
	{
		ChartLegendProperties props = new ChartLegendProperties();
		
		int res = ((JRObjectResult)objectResult).getResolution();
		
		props.setTopMargin(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("TopMargin").getObject()).intValue(), res));
		props.setLeftMargin(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("LeftMargin").getObject()).intValue(), res));
		props.setRightMargin(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("RightMargin").getObject()).intValue(), res));
		props.setBottomMargin(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("BottomMargin").getObject()).intValue(), res));

		props.setBackground(createBackground("Legend", objectResult));
		props.setAutoSize( (Boolean)objectResult.getPropertyByName("AutoSize").getObject() );
		props.setPlacement( ((Number)objectResult.getPropertyByName("Placement").getObject()).intValue() );
		props.setSubPlacement(((Number)objectResult.getPropertyByName("SubPlacement").getObject()).intValue());
		props.setLabelFilterSource(((Number)objectResult.getPropertyByName("LabelFilterSource").getObject()).intValue());
		// LegendFilter must hold a Vector; mapChartDataFilter converts it.
		props.setLegendFilter(JetChartPropertyValues.mapChartDataFilter((Vector)objectResult.getPropertyByName("LegendFilter").getObject()));
		props.setLabelVSpacing(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("LabelVSpacing").getObject()).intValue(), res));
		props.setLabelHSpacing(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("LabelHSpacing").getObject()).intValue(), res));
		
		props.setIconStyleList(JetChartPropertyValues.mapIconStyles((String)objectResult.getPropertyByName("IconStyleList").getObject()));
		
		props.setReverseLabels( (Boolean)objectResult.getPropertyByName("ReverseLabels").getObject() );
		
		// The label style is the object returned by props.getLabelStyle; it is filled in place
		// rather than replaced.
		ChartLabelProperties labelStyle = props.getLabelStyle();
		
		labelStyle.setTextStyle(createTextStyle("Label", objectResult));
		
		labelStyle.setTextAlignment(((Number)objectResult.getPropertyByName("TextAlignment").getObject()).intValue());
		labelStyle.setIconAlignment(((Number)objectResult.getPropertyByName("IconAlignment").getObject()).intValue());
		
		labelStyle.setIconTextGap(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("IconTextGap").getObject()).intValue(), res));

		// Builds a new icon with converted width and height, border pen and fill, then attaches it
		// to the label style.
		ChartIcon icon = new ChartIcon();
		
		icon.setIconWidth(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("IconWidth").getObject()).intValue(), res));
		icon.setIconHeight(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("IconHeight").getObject()).intValue(), res));
		
		icon.setPen(createPenStyle("IconBorder", objectResult));
		icon.setColor(createFillPattern("IconFill", objectResult));

		labelStyle.setIcon(icon);
		
		props.setInstanceName(((JRObjectResult)objectResult).getJetObjInstName());
		
		// Fallback values used when the tip and value settings are absent.
		boolean showTips = false,showValues = false,showPercent = false;
	
		// The presence of ShowTips decides whether ShowValues, ValueFormat, ShowPercent and
		// PercentFormat are read. Without it, all three flags are false and each format is built
		// from a one-element Vector ("00.00" for values, "10.00%" for percents).
		if(objectResult.getPropertyByName("ShowTips")!= null )
		{
			props.setShowTips((Boolean)objectResult.getPropertyByName("ShowTips").getObject() );
			props.setShowValues((Boolean)objectResult.getPropertyByName("ShowValues").getObject() );
			props.setValueFormat(JetChartPropertyValues.mapChartDataFilter((Vector)objectResult.getPropertyByName("ValueFormat").getObject()));
			props.setShowPercent((Boolean)objectResult.getPropertyByName("ShowPercent").getObject() );
			props.setPercentFormat(JetChartPropertyValues.mapChartDataFilter((Vector)objectResult.getPropertyByName("PercentFormat").getObject()));
		}
		else 
		{
			props.setShowTips(showTips);
			props.setShowValues(showValues);
			Vector valueF=new Vector();valueF.add("00.00");
			props.setValueFormat(JetChartPropertyValues.mapChartDataFilter(valueF));
			props.setShowPercent(showPercent);
			Vector percentF=new Vector();percentF.add("10.00%");
			props.setPercentFormat(JetChartPropertyValues.mapChartDataFilter(percentF));
						
		}
		
		// Only MarkNodeUsage values 0, 1 and 2 change the two flags; any other value, or a missing
		// property, leaves them as the properties object had them.
		if(objectResult.getPropertyByName("MarkNodeUsage")!= null) {
			switch(((Number)objectResult.getPropertyByName("MarkNodeUsage").getObject()).intValue()){
			
				case 0://shown separately
					props.setShowLineForLineChart(false);
					props.setInheritShapeFromNode(false);
					break;
			
				case 1://connect with line
					props.setShowLineForLineChart(true);
					props.setInheritShapeFromNode(false);
					break;
			
				case 2://inherit from line node
					props.setShowLineForLineChart (false);
					props.setInheritShapeFromNode (true);
					break;
			}
		}
		return props;
	}

	/**
	 * Builds one free-standing label: margins, a "Label" background, text, text style, alignment,
	 * an icon and a title type, all from unprefixed names.
	 */
	private static ChartLabelProperties createLabelProperties(PropertySetable objectResult)
	{
		ChartLabelProperties props = new ChartLabelProperties();
		
		int res = ((JRObjectResult)objectResult).getResolution();
		
		props.setTopMargin(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("TopMargin").getObject()).intValue(), res));
		props.setLeftMargin(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("LeftMargin").getObject()).intValue(), res));
		props.setRightMargin(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("RightMargin").getObject()).intValue(), res));
		props.setBottomMargin(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("BottomMargin").getObject()).intValue(), res));
		
		props.setBackground(createBackground("Label", objectResult));
		
		// The same Text property supplies both the raw string and the isChangeByOther flag, so the
		// property must exist.
		Propertiable proper=objectResult.getPropertyByName("Text");
		String text=(String)objectResult.getPropertyByName("Text").getObject();
		
		if(text!=null)
		{
			// Only when the property reports isChangeByOther is the text passed through a
			// CharBinaryFormat built for the encoding from Encoding.getEncoding. A null text skips
			// this step and is stored as null.
			if(proper.isChangeByOther())
			{
				String encoding=Encoding.getEncoding();
				CharBinaryFormat cbf=new CharBinaryFormat(encoding);
				text=cbf.format(text);
			}
		}
			
		props.setText(text);

		props.setTextStyle(createTextStyle("Label", objectResult));
	
		props.setTextAlignment(((Number)objectResult.getPropertyByName("TextAlignment").getObject()).intValue());
		props.setIconAlignment(((Number)objectResult.getPropertyByName("IconAlignment").getObject()).intValue());

		props.setIconTextGap(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("IconTextGap").getObject()).intValue(), res));
		
		ChartIcon icon = new ChartIcon();
		
		// Worked examples: IconStyle 3 gives icon style 2; IconStyle 0 gives BUILTINICON.length,
		// one past the last built-in entry.
		int style = ((Number)objectResult.getPropertyByName("IconStyle").getObject()).intValue();
		/*
		This value covers two cases:
		Case 1: 0,means NO icon style.
		Case 2: 1-n,user selected n icons from icon style list;
		*/
		//proper style value to icon model/icon type:
		if(style==0)
			icon.setIconStyle(ChartIcon.BUILTINICON.length);
		else	
			icon.setIconStyle(style - 1);

		icon.setIconWidth(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("IconWidth").getObject()).intValue(), res));
		icon.setIconHeight(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("IconHeight").getObject()).intValue(), res));
		
		icon.setPen(createPenStyle("IconBorder", objectResult));
		icon.setColor(createFillPattern("IconFill", objectResult));

		props.setIcon(icon);
		
		// TitleType is stored as read, with no conversion.
		props.setTitleType( ((Number)objectResult.getPropertyByName("TitleType").getObject()).intValue() );
		
		props.setInstanceName(((JRObjectResult)objectResult).getJetObjInstName());
		
		return props;
	}

	/**
	 * The prefix "Axis" + sub forms names such as "AxisY2ShowGrid", pens such as
	 * "AxisY2GridPenStyle" and label text such as "AxisY2LabelTextFontName". When isIntraday is
	 * true, a ChartNumericAxisProperties is built and the numeric block below is read; otherwise
	 * only the shared settings and the optional ones at the end are read.
	 */
	private static ChartAxisProperties createAxisProperties(String sub, PropertySetable objectResult, boolean isIntraday)
	{
		String prefix = "Axis" + sub;

		int res = ((JRObjectResult)objectResult).getResolution();
		
		ChartAxisProperties props = null;

		if (isIntraday)
		{
			props = new ChartNumericAxisProperties();
		}
		else
		{
			props = new ChartAxisProperties();
		}
		
		// Tick-mark and gap lengths are converted at the owner's resolution; counts and types are
		// stored as read.
		props.setAxisPen(createPenStyle(prefix, objectResult));
		props.setShowGrid( (Boolean)objectResult.getPropertyByName(prefix+"ShowGrid").getObject() );
		props.setGridPen(createPenStyle(prefix+"Grid", objectResult));
		props.setShowTickMarkLabels( (Boolean)objectResult.getPropertyByName(prefix+"ShowTickMarkLabels").getObject() );
		props.setTickMarkPen(createPenStyle(prefix+"TickMark", objectResult));
		props.setTickMarkType(((Number)objectResult.getPropertyByName(prefix+"TickMarkType").getObject()).intValue() );
		props.setTickMarkLength(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName(prefix+"TickMarkLength").getObject()).intValue(), res));
		props.setMinorTickMarkType(((Number)objectResult.getPropertyByName(prefix+"MinorTickMarkType").getObject()).intValue() );
		props.setMinorTickMarkLength(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName(prefix+"MinorTickMarkLength").getObject()).intValue(), res));
		props.setLabelTextStyle(createTextStyle(prefix+"Label", objectResult));
		props.setLabelEveryNTickMarks( ((Number)objectResult.getPropertyByName(prefix+"LabelEveryNTickMarks").getObject()).intValue() );
		props.setNumOfLabels( ((Number)objectResult.getPropertyByName(prefix+"NumOfLabels").getObject()).intValue() );
		props.setBestEffort( (Boolean)objectResult.getPropertyByName(prefix+"IsBestEffort").getObject());
		props.setLabelAxisGap(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName(prefix+"LabelAxisGap").getObject()).intValue(), res));
		
		props.setPlacement(((Number)objectResult.getPropertyByName(prefix+"Placement").getObject()).intValue() );

		// Maximum, minimum, tick count, increment and label start value are read only for numeric
		// axes; ShowPercent is optional and defaults to false.
		if (isIntraday)
		{
			((ChartNumericAxisProperties)props).setMaxValue(((Number)objectResult.getPropertyByName(prefix+"MaxValue").getObject()).doubleValue());
			((ChartNumericAxisProperties)props).setMinValue(((Number)objectResult.getPropertyByName(prefix+"MinValue").getObject()).doubleValue());
			((ChartNumericAxisProperties)props).setNumOfTickMarks( ((Number)objectResult.getPropertyByName(prefix+"NumOfTickMarks").getObject()).intValue() );
			((ChartNumericAxisProperties)props).setAxisIncrement(((Number)objectResult.getPropertyByName(prefix+"Increment").getObject()).doubleValue());
			((ChartNumericAxisProperties)props).setLabelStartValue(((Number)objectResult.getPropertyByName(prefix+"LabelStartValue").getObject()).doubleValue());
			((ChartNumericAxisProperties)props).setUseLabelStartValue((Boolean)objectResult.getPropertyByName(prefix+"UseLabelStartValue").getObject());
			
			if(objectResult.getPropertyByName(prefix+"ShowPercent")!=null)
				((ChartNumericAxisProperties)props).setIsShowPercent((Boolean)objectResult.getPropertyByName(prefix+"ShowPercent").getObject());
			else 
				((ChartNumericAxisProperties)props).setIsShowPercent(false);
		}
		// The presence of LabelPosition decides whether the automatic-orientation and label-tip
		// settings are also read; without it, the three default to 0, false and false.
		if(objectResult.getPropertyByName(prefix+"LabelPosition")!=null) {
			props.setLabelPosition(((Number)objectResult.getPropertyByName(prefix+"LabelPosition").getObject()).intValue());
			props.setLabelFontAutomaticOrientation((Boolean)objectResult.getPropertyByName(prefix+"LabelFontAutomaticOrientation").getObject());
			props.setShowLabelTips((Boolean)objectResult.getPropertyByName(prefix+"ShowLabelTips").getObject());
		}
		else {
			props.setLabelPosition(0);
			props.setLabelFontAutomaticOrientation(false);
			props.setShowLabelTips(false);			
		}
			
		// Position and ScrollableChart fall back to 0 and false when absent.
		if(objectResult.getPropertyByName(prefix+"Position")!=null) 
			props.setPositionAxis(((Number)objectResult.getPropertyByName(prefix+"Position").getObject()).intValue());
		else
			props.setPositionAxis(0);
	 
		if(objectResult.getPropertyByName(prefix+"ScrollableChart")!=null) 
			props.setScrollableChart((Boolean)objectResult.getPropertyByName(prefix+"ScrollableChart").getObject());
		else
			props.setScrollableChart(false);
	 
		// These two settings have no fallback; when absent, the setters are not called.
		if(objectResult.getPropertyByName(prefix+"ScrollableVisibleValue")!=null) 
			props.setScrollableVisibleValue(((Number)objectResult.getPropertyByName(prefix+"ScrollableVisibleValue").getObject()).intValue());
	 
		if(objectResult.getPropertyByName(prefix+"DisplayAreaPercentage")!=null) 
			props.setDisplayAreaPercent(((Number)objectResult.getPropertyByName(prefix+"DisplayAreaPercentage").getObject()).intValue());
	 
		return props;
	}

	/**
	 * Uses sub directly as the prefix, so "Floor" reads "FloorBorderPen...", "FloorFillPattern..."
	 * and "FloorBoundFillPattern...".
	 */
	private static ChartWallProperties createWallProperties(String sub, PropertySetable objectResult)
	{
		String prefix = sub;

		ChartWallProperties props = new ChartWallProperties();
		
		props.setBorder(createPenStyle(prefix+"Border", objectResult));
		props.setPattern1(createFillPattern(prefix+"Fill", objectResult));
		props.setPattern2(createFillPattern(prefix+"BoundFill", objectResult));
		
		return props;
	}

	/**
	 * Works the same way as createFillPattern, but the prefix is sub alone, without a "Pattern"
	 * suffix, so names look like "GaugeAlertType" and "GaugeAlertColor". It returns null for any
	 * type other than 1 to 4, or for type 4 without an image.
	 */
	private static ChartFillPattern createGaugePattern(String sub, PropertySetable objectResult)
	{
		String prefix = sub;

		ChartFillPattern pattern = null;
		// The type number selects which other properties are read; the others are not looked up at
		// all.
		int type = ((Number)objectResult.getPropertyByName(prefix+"Type").getObject()).intValue();
		
		switch (type)
		{
		case 1:
		{
			pattern = new ChartColorPattern( (Color)objectResult.getPropertyByName(prefix+"Color").getObject() );
			
			((ChartColorPattern)pattern).setAlpha( ((Number)objectResult.getPropertyByName(prefix+"Transparency").getObject()).intValue() / 100F );
			break;
		}
		case 2:
		{
			// A texture pattern combines a style number with foreground and background colours and
			// one transparency.
			pattern = new ChartTexturePattern(
				((Number)objectResult.getPropertyByName(prefix+"TextureStyle").getObject()).intValue(),
				new ChartColorPattern( (Color)objectResult.getPropertyByName(prefix+"TextureForeColor").getObject() ),
				new ChartColorPattern( (Color)objectResult.getPropertyByName(prefix+"TextureBackColor").getObject() )
				);

			((ChartTexturePattern)pattern).setAlpha( ((Number)objectResult.getPropertyByName(prefix+"Transparency").getObject()).intValue() / 100F );
			
			break;
		}
		case 3:
		{

			pattern = new ChartGradientPattern(
				((Number)objectResult.getPropertyByName(prefix+"GradientStyle").getObject()).intValue() );
			((ChartGradientPattern)pattern).setStartColor( new ChartColorPattern( (Color)objectResult.getPropertyByName(prefix+"GradientStartColor").getObject()));
			((ChartGradientPattern)pattern).setEndColor( new ChartColorPattern( (Color)objectResult.getPropertyByName(prefix+"GradientEndColor").getObject()));
			((ChartGradientPattern)pattern).setStartPoint(
				new Point2D.Float(
					((Number)objectResult.getPropertyByName(prefix+"GradientStartX").getObject()).intValue() / 100F,
					1 - ((Number)objectResult.getPropertyByName(prefix+"GradientStartY").getObject()).intValue() / 100F ));
			((ChartGradientPattern)pattern).setEndPoint(
				new Point2D.Float(
					((Number)objectResult.getPropertyByName(prefix+"GradientEndX").getObject()).intValue() / 100F,
					1 - ((Number)objectResult.getPropertyByName(prefix+"GradientEndY").getObject()).intValue() / 100F ));

			((ChartGradientPattern)pattern).setAlpha( ((Number)objectResult.getPropertyByName(prefix+"Transparency").getObject()).intValue() / 100F );
			break;
		}
		case 4:
		{
			Image image = (Image)objectResult.getPropertyByName(prefix+"ImageFile").getObject();
				
			if (image != null)
			{

				// Image position and size are percentages of the area. Y is flipped as 1 minus the
				// fraction, and width and height are cut back so the rectangle ends at the far
				// edge: X 60 and width 50 give a width of 0.4.
				float posX = ((Number)objectResult.getPropertyByName(prefix+"ImageX").getObject()).intValue() / 100F;
				float posY = 1 - ((Number)objectResult.getPropertyByName(prefix+"ImageY").getObject()).intValue() / 100F;
				float width = ((Number)objectResult.getPropertyByName(prefix+"ImageWidth").getObject()).intValue() / 100F;
				float height = ((Number)objectResult.getPropertyByName(prefix+"ImageHeight").getObject()).intValue() / 100F;

				float ww = posX + width > 1 ? 1 - posX : width;
				float hh = posY + height > 1 ? 1 - posY : height;
				
				Rectangle2D.Float rect = new Rectangle2D.Float(posX, posY, ww, hh);

				int fillStyle = ((Number)objectResult.getPropertyByName(prefix+"ImageLayout").getObject()).intValue();
				
				float alpha = ((Number)objectResult.getPropertyByName(prefix+"Transparency").getObject()).intValue() / 100F;
				
				pattern = new ChartCustomizedPattern(image, rect, fillStyle, alpha);
			}
			break;
		}
		default:
		}

		return pattern;
	}

	/**
	 * Builds a fill from names that start with sub + "Pattern". Type 1 is a plain colour, 2 a
	 * texture, 3 a gradient and 4 an image. Any other type, or type 4 without an image, returns
	 * null. Transparency is a percentage, so 40 gives alpha 0.4f.
	 */
	private static ChartFillPattern createFillPattern(String sub, PropertySetable objectResult)
	{
		String prefix = sub+"Pattern";

		ChartFillPattern pattern = null;
		int type = ((Number)objectResult.getPropertyByName(prefix+"Type").getObject()).intValue();
		
		switch (type)
		{
		case 1:
		{
			pattern = new ChartColorPattern( (Color)objectResult.getPropertyByName(prefix+"Color").getObject() );
			
			((ChartColorPattern)pattern).setAlpha( ((Number)objectResult.getPropertyByName(prefix+"Transparency").getObject()).intValue() / 100F );
			break;
		}
		case 2:
		{
			pattern = new ChartTexturePattern(
				((Number)objectResult.getPropertyByName(prefix+"TextureStyle").getObject()).intValue(),
				new ChartColorPattern( (Color)objectResult.getPropertyByName(prefix+"TextureForeColor").getObject() ),
				new ChartColorPattern( (Color)objectResult.getPropertyByName(prefix+"TextureBackColor").getObject() )
				);

			((ChartTexturePattern)pattern).setAlpha( ((Number)objectResult.getPropertyByName(prefix+"Transparency").getObject()).intValue() / 100F );
			
			break;
		}
		case 3:
		{

			// Gradient points are fractions of the area, with Y flipped. For example,
			// GradientStartX 20 and GradientStartY 25 give a start point of (0.2, 0.75).
			pattern = new ChartGradientPattern(
				((Number)objectResult.getPropertyByName(prefix+"GradientStyle").getObject()).intValue() );
			((ChartGradientPattern)pattern).setStartColor( new ChartColorPattern( (Color)objectResult.getPropertyByName(prefix+"GradientStartColor").getObject()));
			((ChartGradientPattern)pattern).setEndColor( new ChartColorPattern( (Color)objectResult.getPropertyByName(prefix+"GradientEndColor").getObject()));
			((ChartGradientPattern)pattern).setStartPoint(
				new Point2D.Float(
					((Number)objectResult.getPropertyByName(prefix+"GradientStartX").getObject()).intValue() / 100F,
					1 - ((Number)objectResult.getPropertyByName(prefix+"GradientStartY").getObject()).intValue() / 100F ));
			((ChartGradientPattern)pattern).setEndPoint(
				new Point2D.Float(
					((Number)objectResult.getPropertyByName(prefix+"GradientEndX").getObject()).intValue() / 100F,
					1 - ((Number)objectResult.getPropertyByName(prefix+"GradientEndY").getObject()).intValue() / 100F ));

			((ChartGradientPattern)pattern).setAlpha( ((Number)objectResult.getPropertyByName(prefix+"Transparency").getObject()).intValue() / 100F );
			break;
		}
		case 4:
		{
			// The image property is read first; when it is null, no other image setting is read
			// and null is returned.
			Image image = (Image)objectResult.getPropertyByName(prefix+"ImageFile").getObject();
				
			if (image != null)
			{

				// ImageY 30 gives posY 0.7. With ImageHeight 50, 0.7 + 0.5 exceeds 1, so the
				// height is cut to 0.3 to stay within the area.
				float posX = ((Number)objectResult.getPropertyByName(prefix+"ImageX").getObject()).intValue() / 100F;
				float posY = 1 - ((Number)objectResult.getPropertyByName(prefix+"ImageY").getObject()).intValue() / 100F;
				float width = ((Number)objectResult.getPropertyByName(prefix+"ImageWidth").getObject()).intValue() / 100F;
				float height = ((Number)objectResult.getPropertyByName(prefix+"ImageHeight").getObject()).intValue() / 100F;

				float ww = posX + width > 1 ? 1 - posX : width;
				float hh = posY + height > 1 ? 1 - posY : height;
				
				Rectangle2D.Float rect = new Rectangle2D.Float(posX, posY, ww, hh);

				// The layout number and alpha are passed to ChartCustomizedPattern together with
				// the fractional rectangle.
				int fillStyle = ((Number)objectResult.getPropertyByName(prefix+"ImageLayout").getObject()).intValue();
				
				float alpha = ((Number)objectResult.getPropertyByName(prefix+"Transparency").getObject()).intValue() / 100F;
				
				pattern = new ChartCustomizedPattern(image, rect, fillStyle, alpha);
			}
			break;
		}
		default:
		}

		return pattern;
	}

	/**
	 * Builds a pen from names that start with sub + "Pen". Thickness is converted at the owner's
	 * resolution; transparency is divided by 100. The colour and alpha are wrapped in a new
	 * ChartColorPattern.
	 */
	private static ChartPenStyle createPenStyle(String sub, PropertySetable objectResult)
	{
		String prefix = sub+"Pen";

		int res = ((JRObjectResult)objectResult).getResolution();
		
		ChartPenStyle style = new ChartPenStyle();

		style.setDashPattern( ((Number)objectResult.getPropertyByName(prefix+"Style").getObject()).intValue() );
		style.setPenWidth( Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName(prefix+"Thickness").getObject()).intValue(), res) );
		style.setEndCaps(((Number)objectResult.getPropertyByName(prefix+"EndCaps").getObject()).intValue() );
		style.setLineJoints( ((Number)objectResult.getPropertyByName(prefix+"LineJoint").getObject()).intValue() );
		style.setOutlined( (Boolean)objectResult.getPropertyByName(prefix+"Outlined").getObject() );
		style.setVariabledDash( (Boolean)objectResult.getPropertyByName(prefix+"VariabledDash").getObject() );
		ChartColorPattern colorPattern = new ChartColorPattern();
		colorPattern.setColor((Color)objectResult.getPropertyByName(prefix+"Color").getObject() );
		colorPattern.setAlpha(((Number)objectResult.getPropertyByName(prefix+"Transparency").getObject()).intValue() / 100F );
		style.setPenColor(colorPattern);
		
		// A line-joint radius is read only for the platform background border pen, the one
		// produced by createBackground("Platform", ...). Other owners need not define that
		// property.
		if(sub.equals("PlatformBackgroundBorder")) {
			style.setJointRadiusPixel( Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName(prefix+"LineJointRadius").getObject()).intValue(),res));
		}
		
		return style;
	}

	/**
	 * Builds a text style from names that start with sub + "Text"; for example, "Hint" reads
	 * "HintTextFontName". The font size is converted at the owner's resolution, shearing is a
	 * percentage, and rotation is converted from degrees to radians, so 90 becomes π/2.
	 */
	private static ChartTextStyle createTextStyle(String sub, PropertySetable objectResult)
	{
		String prefix = sub+"Text";

		int res = ((JRObjectResult)objectResult).getResolution();
		
		ChartTextStyle style = new ChartTextStyle();

		style.setFontName((String)objectResult.getPropertyByName(prefix+"FontName").getObject());
		style.setFontSize(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName(prefix+"FontSize").getObject()).intValue(),res) );
		style.setFontStyle( ((Number)objectResult.getPropertyByName(prefix+"FontStyle").getObject()).intValue() );
		style.setUnderline( ((Number)objectResult.getPropertyByName(prefix+"Underline").getObject()).intValue() );
		style.setStrikethrough(((Number)objectResult.getPropertyByName(prefix+"Strikethrough").getObject()).intValue() );
		style.setShearing(((Number)objectResult.getPropertyByName(prefix+"Shearing").getObject()).intValue() / 100F );
		style.setRotation(
				((Number)objectResult.getPropertyByName(prefix+"Rotation").getObject()).doubleValue()
				* Math.PI / 180
				);
		// The outline pen and colour reuse the text prefix, giving names such as
		// "HintTextPenStyle" and "HintTextPatternType".
		style.setFontPen(createPenStyle(prefix, objectResult));
		style.setFontColor(createFillPattern(prefix, objectResult));
		
		// Both effect numbers are applied to the style by JetChartPropertyValues after the font,
		// pen and colour are set.
		JetChartPropertyValues.setFontSpecialEffect1(style, ((Number)objectResult.getPropertyByName(prefix+"SpecialEffect1").getObject()).intValue());

		JetChartPropertyValues.setFontSpecialEffect2(style, ((Number)objectResult.getPropertyByName(prefix+"SpecialEffect2").getObject()).intValue());

		style.setWordWrapper( (Boolean)objectResult.getPropertyByName(prefix+"WordWrap").getObject() );

		return style;
	}

	/**
	 * Builds a background from names that start with sub + "Background". The border pen prefix
	 * adds "Border", the fill prefix adds "Fill", and the four insets are percentages divided by
	 * 100 (Top 5 gives 0.05f).
	 */
	private static ChartBackground createBackground(String sub, PropertySetable objectResult)
	{
		String prefix = sub+"Background";
		
		ChartBackground bg = new ChartBackground();
		bg.setBorderStyle( ((Number)objectResult.getPropertyByName(prefix+"BorderStyle").getObject()).intValue() );
		bg.setPen(createPenStyle(prefix+"Border", objectResult));
		bg.setPattern(createFillPattern(prefix+"Fill", objectResult));
		bg.setTop( ((Number)objectResult.getPropertyByName(prefix+"Top").getObject()).intValue() / 100F );
		bg.setLeft( ((Number)objectResult.getPropertyByName(prefix+"Left").getObject()).intValue() / 100F );
		bg.setRight( ((Number)objectResult.getPropertyByName(prefix+"Right").getObject()).intValue() / 100F );
		bg.setBottom( ((Number)objectResult.getPropertyByName(prefix+"Bottom").getObject()).intValue() / 100F );

		return bg;
	}
	
	/**
	 * Returns 0 until load or setResolution has set a value.
	 */
	public int getResolution()
	{
		return res;
	}

	/**
	 * Replaces only this field; the builders keep reading the resolution from each object they are
	 * given.
	 */
	public void setResolution(int reso)
	{
		this.res = reso;
	}
	
	/**
	 * Parses entries separated by ";" whose fields are separated by ",". Each row is as wide as
	 * the first entry, and a third field is converted to pixels at res. For example,
	 * "1,0,180;2,3,90" gives {{1,0,px(180)},{2,3,px(90)}}. Each entry needs at least two numeric
	 * fields. When the first entry has two fields, a later entry with three does not fit its row.
	 */
	public static int[][] mappingLineStyleLists(String lineStyleLists, int res){
		String[] temp=lineStyleLists.split(";");
		int m=temp.length;
		int n=2;
		int[][] lineStyle=null;
		// String.split returns at least one element, so m is at least 1 and the array is created
		// before the loop.
		if(m>0) {
			n=temp[0].split(",").length;
			lineStyle=new int[m][n];
		}	
		for(int i=0;i<m;i++) {
			String test[]=temp[i].split(",");
			if(test!=null) {
				lineStyle[i][0]=Integer.parseInt(test[0]);
				lineStyle[i][1]=Integer.parseInt(test[1]);
			  	if(test.length>2)
			   		lineStyle[i][2]=Unit.convertUnitToPixel(Integer.parseInt(test[2]),res);		    	
		    }
		    else {
		    	lineStyle[i][0]=1;
		    	lineStyle[i][1]=0;
		    	if(n>2)
		    		lineStyle[i][2]=Unit.convertUnitToPixel(180, res);
		    }
		}
		return lineStyle;
	}
	
	/**
	 * The resolution comes from the node's parent, so the argument must be a
	 * DSChartCoordinatePaperChild whose parent is a JRObjectResult. Shape size is converted at
	 * that resolution; border thickness uses the single-argument conversion, and both
	 * transparencies are taken as read.
	 */
	private static ChartNodeProperties createNodeProperties(PropertySetable objectResult) {
		ChartNodeProperties props = new ChartNodeProperties();
		
		int res = ((JRObjectResult)((DSChartCoordinatePaperChild)objectResult).getParent()).getResolution();
		
		props.setShapeStyle(((Number)objectResult.getPropertyByName("LineNodeStyle").getObject()).intValue());
		props.setShapeWidth(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("LineNodeWidth").getObject()).intValue(), res));
		props.setShapeHeight(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("LineNodeHeight").getObject()).intValue(), res));
		props.setCusNFill((Boolean)objectResult.getPropertyByName("CusNormalPointFillColor").getObject());
		props.setNFillClr((Color)objectResult.getPropertyByName("NormalPointFillColor").getObject());
		props.setNFillClrTrans(((Number)objectResult.getPropertyByName("NormalFillColorTransparency").getObject()).floatValue());
		props.setCusLFill((Boolean)objectResult.getPropertyByName("CusLowestPointFillColor").getObject());
		props.setLFillClr((Color)objectResult.getPropertyByName("LowestPointFillColor").getObject());
		props.setCusHFill((Boolean)objectResult.getPropertyByName("CusHighestPointFillColor").getObject());
		props.setHFillClr((Color)objectResult.getPropertyByName("HighestPointFillColor").getObject());
		props.setBorderClr((Color)objectResult.getPropertyByName("LineNodeBorderPenColor").getObject());
		props.setBorderClrTrans(((Number)objectResult.getPropertyByName("LineNodeBorderPenTransparency").getObject()).intValue());
		props.setBorderStyle(((Number)objectResult.getPropertyByName("LineNodeBorderPenStyle").getObject()).intValue());
		props.setBorderThickness(Unit.convertUnitToPixel(((Number)objectResult.getPropertyByName("LineNodeBorderPenThickness").getObject()).intValue()));
		
		return props;
	}
	
	/**
	 * Called by load only for a paper with no children; the list it returns is set as that paper's
	 * line-node list.
	 */
	private static List createNodeList(ChartGraphProperties props, PropertySetable objectResult, ChartLegendProperties lpros) {
		List list = new ArrayList();
		
		ChartNodeProperties pros = new ChartNodeProperties();
		pros.setShapeStyle(props.getLineNodeStyle());
		pros.setShapeWidth(props.getLineNodeWidth());
		pros.setShapeHeight(props.getLineNodeHeight());
		if(objectResult.getPropertyByName("LineNodeFillColor") != null) {
			pros.setNFillClr((Color)objectResult.getPropertyByName("LineNodeFillColor").getObject());
		}
		
		return list;
	}
	
	/**
	 * @return the paperProperties
	 */
	public ChartCoordinatePaperProperties getPaperProperties()
	{
		// Null until load has processed a type-72 child.
		return paperProperties;
	}
}
