/*
 * Builds, lays out and paints a two-dimensional chart area, and answers mouse queries about it.
 * init reads the platform's data set model and splits the sets by axis info into a primary group
 * (0) and a secondary group (1). It then computes value ranges for each group, creates the axes
 * and one or two layers, and makes one drawable object per data set, plus optional mean lines.
 * locate derives the graph area from the axes' label sizes and lays out the layers, repeating both
 * steps once if any label rotates or wraps, and then positions the mean lines and objects. paint
 * draws the wall, shadow, grids, objects, axes, mean and threshold lines, selection and border,
 * while the hint, selection and hit-test methods search objects in the reverse of paint order so
 * the object drawn last is found first. init must run before locate, and locate before paint,
 * because each step reads fields the earlier one sets.
 */
package chart.chart2d;

import chart.ChartCoordinatePaper;
import chart.ChartEnv;
import chart.ChartObject;
import chart.ChartPlatform;
import chart.ChartRenderInfo;
import chart.ChartWall;
import chart.GridLine;
import chart.axis.ChartAxis;
import chart.axis.ChartCategoryAxis;
import chart.axis.ChartNumericAxis;
import chart.axis.ChartNumericRadarAxis;
import chart.data.Chart1DDataSet;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSet;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartGraphicsUtil;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartShadow;
import chart.properties.ChartCoordinatePaperProperties;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * The chart drawing area, Most of two dimension chart is drawn here
 * ( 2 dimension column, pie, area chart ), two dimension label, grid, value are all being drawn in it.
 * */
public class Chart2DPaper extends ChartCoordinatePaper 
{
	/**
	 * Values compared with properties.getGraphPosition() in calculateGraphArea; KEEPCENTER mirrors
	 * the margins so the plot stays centred, and any other value sizes each side on its own.
	 */
	public static final int GRAPH_POSITION_AUTO = 0;
	public static final int GRAPH_POSITION_KEEPCENTER = 1;
	
	/**
	 * Supplies the data set model, the chart definition, the scroll range and the fill patterns;
	 * the constructor also stores it as the drawing platform and scroll helper.
	 */
	ChartPlatform platform;
	/**
	 * Replaced on every init with the platform's current model; the hint, selection and drilldown
	 * methods read names from it.
	 */
	public ChartDataSetModel model;
	/**
	 * Same order as objects and meanLines, so index i in any of the three refers to the same data
	 * set.
	 */
	List dataSets;

	//two dimension axis( x and y axis ) 's info, used to draw the axis
	ChartAxis primAxisX;
	/**
	 * Primary axes serve sets with axis info 0 and secondary axes serve sets with axis info 1; any
	 * of them may be null, depending on the layer's coordinate type or the clearing of secAxisX in
	 * layoutLayers.
	 */
	ChartAxis secAxisX;
	ChartAxis primAxisY;
	ChartAxis secAxisY;
   
	//the chart wall and the grid lines
	protected ChartWall wall = null;
	
	/**
	 * Recreated on every initAxesAndLayers; getChartObject tags them and attaches an axis when
	 * they are hit, and paintSelection highlights their paths while their status is 1.
	 */
	protected GridLine gridX1 = null;
    protected GridLine gridY1 = null;
	protected GridLine gridX2 = null;
	protected GridLine gridY2 = null;
	protected GridLine gridZ = null;
	
	
	//draw the chart
	Chart2DLayer primLayer;
	/**
	 * wallLayer references whichever of primLayer or secLayer reports a wall (primary first); the
	 * wall and threshold line are painted through it.
	 */
	Chart2DLayer secLayer;
	Chart2DLayer wallLayer;
	/**
	 * One drawable per data set, built by createObject in init; a type and subtype pair that
	 * createObject does not handle leaves a null entry.
	 */
	Chart2DObject[] objects;

	/**
	 * 画平均值线
	 */
	Chart2DObject[] meanLines;
	
	//the drawing area of the chart
	protected Rectangle graphArea;
	
	//Axis to display in the chart
	private ChartAxis topAxis = null;
	/**
	 * The four side slots are filled in initAxesAndLayers only when a wall layer exists;
	 * calculateGraphArea uses them to reserve margin for labels and depth.
	 */
	private ChartAxis bottomAxis = null;
	private ChartAxis leftAxis = null;
	private ChartAxis rightAxis = null;

	/**
	 * Returned by getMeanLineStartX; this class never assigns it, so it stays at its default of 0.
	 */
	private float meanLineStartX;
	
	//the drill down Index
	private int[] drilldownIndex;
	
	//	 此字段用于缓存鼠标的悬停点对应的坐标轴的标签,以便通过该变量在接口调用的时候直接获取
	private String axisLabelHint = null;

	/**
	 * Holds the sets with axis info 0, which feed the primary layer's range; paintSelection reads
	 * element 0 to get the chart type.
	 */
	private List categorySets;
	/**
	 * Holds the sets with axis info 1, which feed the secondary layer's range.
	 */
	private List seriesSets;
	/**
	 * Rebuilt by initRenderInfo; holds the coordinate info for each layer plus the computed x and
	 * y ranges, and either layer entry may be null.
	 */
	private ChartRenderInfo renderInfo;
	/**
	 * Index into objects of the last series hit; it is updated only when a hit is found, so it is
	 * meaningful only while selectedSeriesIndex is not -1.
	 */
	private int selectedDataSetIndex = -1;
	/**
	 * Transparent ARGB image the size of the paper, created in locate when shadowed contents are
	 * on; paint redraws the silhouette into it on every call.
	 */
	private BufferedImage shadowImage = null;
	/**
	 * Running count of sets that received a layer in init; the value after incrementing becomes
	 * createObject's layerIndex, so the first set placed gets 1.
	 */
	private int layerCounter = 0;
	/**
	 * Overwritten by each Chart3DDataSet in turn, so the last such set decides it, and it is
	 * forced off for combo charts; when it is true with bubbles on the primary layer, the X axis
	 * becomes a category axis that uses line units.
	 */
	private boolean drawShadow = false;
	String[] valuesName; 
	/**
	 * Running start positions in the area pattern and line style lists; locate resets both to 0,
	 * and each Graph2DLine advances them so patterns and styles continue across line objects
	 * instead of restarting.
	 */
	private int areaPatternIndex = 0;
	private int lineStyleIndex = 0;
	/**
	 * Holds one int[2] of {first series offset, series count} per line data set, appended by
	 * createObject in creation order; init resets it to null.
	 */
	public Vector lineChartSizeInfo;
	/**
	 * Running total of series in the non-stock sets created so far.
	 */
	public int lineChartStartIndex = 0;
	/**
	 * Series index from the last searchSelectedLineIndex call, or -1 when no line point was hit.
	 */
	public int selectedLineIndex = -1;
	
    /**
     * Result of the last bullet search; when several bullet objects exist, the last one searched
     * overwrites it.
     */
    public int [] selectedBulletIndex;
	
	/**
	 * Recomputed by computeLayerRange, first on the primary pass and then on the secondary pass,
	 * and copied into the depthEnable flag of both layers; canUseDepth returns it.
	 */
	private boolean depthAllowed = true;
	/**
	 * Set by the primary pass of computeLayerRange and read by the secondary pass to decide
	 * depthAllowed.
	 */
	private boolean areaPatternEnabled = false;
	/**
	 * Cached by updateScrollChart; it selects the scrolled sublist of category names and the
	 * scroll label count.
	 */
	private boolean scrollChart = false;
	
	/**
	 * Set at the end of init; true when any set uses one of the primary types drawn against
	 * categories (0, 1, 2, 3 or 11). isSupportLabelOnTickmark returns it.
	 */
	private boolean hasCategoryAxis = false;
	
	
	/**
	 * 构造函数，主要记录两个基本对象
	 * @param platform	程序运行平台
	 * @param properties	当前图表区域的属性
	 * */
	public Chart2DPaper( ChartPlatform platform, ChartCoordinatePaperProperties properties )
	{
		// Only stores references; the model, axes, layers and objects stay unset until init runs.
		this.platform = platform;
		this.properties = properties;
		this.drawingPlatform = this.scrollHelper = platform;
	}
	
	/**
	 * 作图主函数
	 * @param g2d	画布的句柄
	 * */
	public void paint( Graphics2D g2d )
	{
		// The background is taken from properties on every paint, before super.paint, so a changed
		// background takes effect without a new init.
		background = properties.getBackground();
		super.paint( g2d );
		
		// The wall is drawn first so that the grids, series and axes paint over it.
		if( wallLayer != null )
		{
			wallLayer.paintWall( g2d, wall );
		}
		
		// The shadow goes under the grids and series; paintShadow rebuilds the silhouette for the
		// current layout, and drawShadow is passed the offsets 3 and 2.
		if( shadowImage != null )
		{
			paintShadow( g2d );
			ChartShadow.drawShadow( g2d, shadowImage, 3, 2 );
		}
		
		//draw the grid for primary axis
		if( primLayer != null )
		{
			primLayer.paintGrid( g2d );		
		}
		
		//draw the grid for secondary axis
		if( secLayer != null )
		{
			secLayer.paintGrid( g2d );	
		}
		
		//draw each object path
		if( properties.isReversePaintingOrder() )
		{
			for( int i=objects.length-1; i >=0; i-- )
			{
				objects[i].paint( g2d );		
			}
			
			// In both orders the axes are painted after every object, so tick marks and labels
			// stay visible over the series.
			if( primLayer != null ) 
			{
				primLayer.paintAxis( g2d );		
			}
			
			if( secLayer != null )
			{
				//draw the secondary axis
				secLayer.paintAxis( g2d );	
			}
		}
		else
		{
			for( int i=0; i<objects.length; i++ )
			{
				objects[i].paint( g2d );		
			}
			
			if( primLayer != null ) 
			{
				primLayer.paintAxis( g2d );		
			}
			
			if( secLayer != null )
			{
				//draw the secondary axis
				secLayer.paintAxis( g2d );	
			}
		}
		
		//draw the mean lines and the threshold line
		if( supportsThresholdLine() )
		{
			// meanLines exists only if the mean line option was on at init, and its entries are
			// null for sets that are not bar, line or area types, so both checks are needed.
			if( meanLines != null && properties.getGraphProperties().isShowMeanLine() )
			{
				for( int i=0; i<meanLines.length; i++ )
				{
					if( meanLines[i] != null )
					{
						meanLines[i].paint( g2d );
					}
				}
			}
			if( wallLayer != null )
			{
				wallLayer.paintThresholdLine( g2d );	
			}
		}

		//draw the selected contour
		paintSelection( g2d );
		
		// The border comes last so it frames everything, including the selection highlight.
		super.paintBorder( g2d );
	}
	
	private void paintShadow( Graphics2D g2d )
	{
		// The even-odd rule leaves regions covered an even number of times unfilled, so areas
		// where two series shapes overlap become holes in the shadow.
		GeneralPath shadowShape = new GeneralPath();
		shadowShape.setWindingRule( GeneralPath.WIND_EVEN_ODD );
		if( properties.isReversePaintingOrder() )
		{
			for( int i=objects.length-1; i >= 0; i-- )
			{
				// The same iteration order as paint; each object is asked for every series index
				// of the whole model, not only for its own series.
				for( int j=0; j<model.getSeriesCount(); j++ )
				{
					shadowShape.append( objects[i].getShapeBySeries( j ), false );
				}
			}
		}
		else
		{
			for( int i=0; i<objects.length; i++ )
			{
				for( int j=0; j<model.getSeriesCount(); j++ )
				{
					shadowShape.append( objects[i].getShapeBySeries( j ), false );
				}
			}
		}

		Graphics2D g2d_shadow = shadowImage.createGraphics();
		// The Clear composite wipes the previous frame to full transparency; without it, shadows
		// from earlier paints would build up in the reused image.
		g2d_shadow.setComposite( AlphaComposite.Clear );
		g2d_shadow.fillRect( 0, 0, shadowImage.getWidth(), shadowImage.getHeight() );
		g2d_shadow.setComposite( AlphaComposite.SrcOver );
		// Black at 55% alpha; the silhouette is both filled and outlined so that thin line shapes
		// also cast a shadow.
		g2d_shadow.setColor( new Color( 0.0f, 0.0f, 0.0f, 0.55f ) );
		g2d_shadow.fill( shadowShape );
		g2d_shadow.draw( shadowShape );
	}
	
	void updateScrollChart()
	{
		// Scrolling needs the platform's scroll mode and a scrollable X axis, and a
		// Chart2DSimplePaper never scrolls.
		scrollChart = platform.isScrollChart() && getProperties().getAxisXProperties().getScrollableChart() && !( ( ( Object )this ) instanceof Chart2DSimplePaper ) && ( this instanceof Chart2DPaper );
	}
	
	/**
	 * initialize the drawing area
	 * */
	public void init()
	{
		// The model is read again on each init, so calling init after the data changes rebuilds
		// everything from the new data.
		model = platform.getDataSetModel();
		dataSets = model.getChartDataSets();

		valuesName = model.getValuesName();
		
		updateScrollChart();
		
		//	初始化索引列表
		ChartDataSet set = null;
		categorySets = new ArrayList();
		seriesSets = new ArrayList();
		// Sets are split by axis info, 0 going to the primary group and 1 to the secondary group;
		// a set with any other value joins neither group and adds nothing to either range.
		for( int i=0; i<dataSets.size(); i++ )
		{
			set = ( ChartDataSet )dataSets.get( i );
			switch( set.getChartDataSetInfo().getAxisInfo() )
			{
				case 0:
					categorySets.add( set );
					break;
				case 1:
					seriesSets.add( set );
					break;
			}
			
			if( set instanceof Chart3DDataSet )
			{
				drawShadow = ( ( Chart3DDataSet )set ).isUseCategoryAsX();
			}
		}
		// A combo chart never keeps drawShadow, even when a Chart3DDataSet asked for it.
		if( drawShadow )
		{
			drawShadow = !( platform.getChartDefinition().isComboChart() );
		}
		
		// The order matters: initRenderInfo needs the two set lists filled above, and
		// initAxesAndLayers needs the ranges that initRenderInfo computes.
		initRenderInfo();
		initAxesAndLayers();
		
		objects = new Chart2DObject[dataSets.size()];
		
		// The counters are reset so a repeated init does not continue the numbering from the
		// previous build.
		layerCounter = 0;
		lineChartStartIndex = 0;
		lineChartSizeInfo = null;
		Chart2DLayer layer = null;
		// Objects are created in paint order, so layerCounter and lineChartStartIndex count in
		// that order; in reverse order the last set receives layerIndex 1.
		if( properties.isReversePaintingOrder() )
		{
			for( int i=objects.length-1; i >= 0; i-- )
			{
				set = ( ChartDataSet )dataSets.get( i );
				
				// Realtime charts mark every set as realtime before its drawable is created.
				if( platform.getChartDefinition().supportRealtimeChart() )
				{
					set.setRealtime( true );	
				}
				
				// An axis info other than 0 or 1 leaves layer and layerCounter as the previous set
				// left them.
				switch( set.getChartDataSetInfo().getAxisInfo() )
				{
					case 0:
						layer = primLayer;
						++layerCounter;
						break;
					case 1:
						layer = secLayer;
						++layerCounter;
						break;
				}
				//根据Chart类型创建图表区域构造函数
				objects[i] = createObject( set, layer, layerCounter );
				
				// lineChartStartIndex collects the series counts of every non-stock set already
				// created; createObject reads it before this addition, so a line chart records the
				// offset of its first series. It is reset to 0 before the objects are built.
				if (ChartTypeInfo.getPrimType(set.getChartDataSetInfo().getChartType()) != 10) {
					lineChartStartIndex += set.getSeriesSize();
				}
				
				// Fill patterns are chosen by data set index, not by creation order, so a set
				// keeps its pattern whichever painting order is used.
				objects[i].setChartFillPatters( platform.getFillPatternByArarry( i ) );
			}
		}
		else
		{
			for( int i=0; i<objects.length; i++ )
			{
				set = ( ChartDataSet )dataSets.get( i );
				
				if( platform.getChartDefinition().supportRealtimeChart() )
				{
					set.setRealtime( true );	
				}
				
				switch( set.getChartDataSetInfo().getAxisInfo() )
				{
					case 0:
						layer = primLayer;
						++layerCounter;
						break;
					case 1:
						layer = secLayer;
						++layerCounter;
						break;
				}
				objects[i] = createObject( set, layer, layerCounter );
				
				if (ChartTypeInfo.getPrimType(set.getChartDataSetInfo().getChartType()) != 10) {
					lineChartStartIndex += set.getSeriesSize();
				}
				
				objects[i].setChartFillPatters( platform.getFillPatternByArarry( i ) );
			}
		}
		
		
		//如果选中了显示平均值线，则创建平均值线的Chart2DObject对象
		if( properties.getGraphProperties().isShowMeanLine() )
		{
			// meanLines runs parallel to objects; only prim types 0 to 3 get an entry, and all
			// others stay null.
			int len = objects.length;
			meanLines = new Chart2DObject[len];
			int primType = 0;
			boolean isSecYAxis = false;
			for( int i=0; i<len; i++ )
			{
				set = ( ChartDataSet )dataSets.get( i );
				primType = ChartTypeInfo.getPrimType( set.getChartDataSetInfo().getChartType() );
				isSecYAxis = set.getChartDataSetInfo().getAxisInfo() == 1;
				if( primType == 3 || 
					primType == 0 || primType == 1 ||
					primType == 2 )
				{
					float width = 0.0f;
					boolean isVertical = false;
					// A single line or area set gets width 0, while bars, or any chart with more
					// than one set, get 0.5; for example, one prim 2 set gives 0 and two sets give
					// 0.5.
					if( len > 1 || primType == 0 || primType == 1 )
					{
						width = 0.5f;
					}
					if( primType == 1 || ( primType == 11 && properties.getGraphProperties().getIsHorizontal() ) )
					{
						isVertical = true;
					}
					
					// Each mean line is measured against the layer of its own set, and the boolean
					// tells it whether that layer is the primary one.
					if( isSecYAxis )
					{
						meanLines[i] = new Graph2DMeanLine( set, this, secLayer, isVertical, false, width );
					}
					else
					{
						meanLines[i] = new Graph2DMeanLine( set, this, primLayer, isVertical, true, width );
					}
				}
			}
		}
		// Runs last because it walks the newly built objects array.
		updateHasCategoryAxis();
	}
	
	/**
	 * 初始化渲染信息
	 * */
	private void initRenderInfo()
	{
		// Built fresh on each init; the chart definition fills in the coordinate info for each
		// layer, and either layer may be left null.
		renderInfo = new ChartRenderInfo();
		platform.getChartDefinition().getCoordinateInfo( renderInfo );
		
		// The primary pass must run first, because the secondary pass reads the areaPatternEnabled
		// value it stores, and the final depthAllowed comes from whichever pass ran last.
		computeLayerRange( renderInfo, renderInfo.primLayer, categorySets, false );
		computeLayerRange( renderInfo, renderInfo.secLayer, seriesSets, true );
	
		// This replaces the depthEnable value that computeLayerRange stored, so both layers end up
		// with the single shared depthAllowed value.
		if( renderInfo.primLayer != null )
		{
			renderInfo.primLayer.depthEnable = depthAllowed;
		}
		if( renderInfo.secLayer != null )
		{
			renderInfo.secLayer.depthEnable = depthAllowed;
		}
		
		// True only when exactly one layer exists and every set on it left canLineArea set, which
		// only prim types 2 and 3 do.
		renderInfo.xAxisLineUnit = (( renderInfo.primLayer != null && renderInfo.secLayer == null && 
									  renderInfo.primLayer.allLineArea ) || ( renderInfo.secLayer != null && 
									  renderInfo.primLayer == null && renderInfo.secLayer.allLineArea ));
		
	}
	
	/**
	 * 计算Layer的最大最小值范围
	 * @param renderInfo	图表渲染信息
	 * @param layerInfo	the render info of the layer
	 * @param dataSets	the data sets drawn on the layer
	 * @param isSec	is a secondary Axis?
	 * */
	private void computeLayerRange( ChartRenderInfo renderInfo, ChartRenderInfo.ChartLayerRenderInfo layerInfo, List dataSets, boolean isSec )
	{
		
		ChartDataSet set = null;
		double min = 0.0;
		double max = 0.0;
		boolean percentAllowed = false;
		// The x range starts from the shared renderInfo range and only widens; it is written back
		// at the end, so both passes add to one common x range.
		double xMin = renderInfo.xMin;
		double xMax = renderInfo.xMax;
		
		if( layerInfo != null )
		{
			// y starts at 0, so the range always includes zero; for example, sets spanning 5 to 20
			// give yMin 0 and yMax 20.
			double yMin = 0;
			double yMax = 0;
			boolean allIntegerData = true;
			//allow line label on tick mark?
			boolean canLabelOnTick = true;
			boolean canLabelNotOnTick = true;
			boolean canLineArea = true;
			boolean hasBubble = false;
			boolean hasPercent = false;
			boolean hasBullet = false;
			
			for( int i=0; i<dataSets.size(); i++ )
			{
				set = ( ChartDataSet )dataSets.get( i );
				
				if( allIntegerData && !( set.isIntegerData() ) )
				{
					allIntegerData = false;
				}
				
				int chartType = set.getChartDataSetInfo().getChartType();
				int primType = ChartTypeInfo.getPrimType( chartType );
				int subType = ChartTypeInfo.getSubType( chartType );
				int seriesType = ChartTypeInfo.getSeriesType( chartType );
				
				// prim 0 rules out labels between ticks and prim 1 rules out labels on ticks;
				// prims 2 and 3 rule out both but keep line area. percentAllowed is never reset,
				// so once one set allows it, later sets inherit it.
				switch( primType )
				{
					case 0:
						canLabelNotOnTick = false;
						canLineArea = false;
						percentAllowed = true;
						break;
					case 1:
						canLabelOnTick = false;
						canLineArea = false;
						percentAllowed = true;
						break;
					case 2:
					case 3:
						canLabelOnTick = false;
						canLabelNotOnTick = false;
						percentAllowed = true;
						break;
					case 5:
						canLabelOnTick = false;
						canLabelNotOnTick = false;
						canLineArea = false;
						percentAllowed = true;
						break;
					case 9:
						canLabelOnTick = false;
						canLabelNotOnTick = false;
						canLineArea = false;
						hasBubble = true;
						break;
					case 11:
						if( this.properties.getGraphProperties().getIsHorizontal() )
						{
							canLabelOnTick = false;
							canLineArea = false;
						}
						else
						{
							canLabelNotOnTick = false;
							canLineArea = false;
						}
						hasBullet = true;
						percentAllowed = true;
						break;
					default:
						canLabelOnTick = false;
						canLabelNotOnTick = false;
						canLineArea = false;
						break;
				}
				
				// A percent subtype marks the layer as percent even when the percent display
				// option is off.
				switch( subType )
				{
					case 256:
						hasPercent = true;
						break;
				}
				
				// The series type selects the set's shape: 0 and 196608 are one-value sets, 65536
				// is read as a Chart2DDataSet and 131072 as a Chart3DDataSet; any other value adds
				// nothing to the range.
				switch( seriesType )
				{
					case 0:
					case 196608:
						boolean percent = false;
						// The secondary pass follows the Y2 axis percent option and the primary
						// pass follows the Y axis option.
						if (isSec)
						{
							percent = this.properties.getAxisY2Properties().getIsShowPercent();
						}
						else
						{
							percent = this.properties.getAxisYProperties().getIsShowPercent();
						}
						if (percent && percentAllowed)
						{
							// With percent shown, the range comes from per-category percentages
							// instead of the raw min and max, and the layer is flagged as percent.
							min = ((Chart1DDataSet)set).calculatePercentMinMaxPercentOfCategory()[0];
							max = ((Chart1DDataSet)set).calculatePercentMinMaxPercentOfCategory()[1];
							
							hasPercent = true;
						}
						else
						{
							min = set.getMin();
							max = set.getMax();
						}
						
						yMin = yMin < min ? yMin : min;
						yMax = yMax > max ? yMax : max;
						break;
					case 65536:
						min = ( ( Chart2DDataSet )set ).getXMin();
						max = ( ( Chart2DDataSet )set ).getXMax();
						xMin = xMin < min ? xMin : min;
						xMax = xMax > max ? xMax : max;
						min = ( ( Chart2DDataSet )set ).getYMin();
						max = ( ( Chart2DDataSet )set ).getYMax();
						yMin = yMin < min ? yMin : min;
						yMax = yMax > max ? yMax : max;
						// For prim 10 the y range is replaced, not merged, by this set's own min
						// and max, which drops zero and any earlier sets; for example, an earlier
						// range of 0 to 50 followed by a set spanning 12 to 30 becomes 12 to 30.
						if (primType == 10 ) {
							yMin = set.getMin();
							yMax = set.getMax();
						}
						break;
					case 131072:
						min = ( ( Chart3DDataSet )set ).getXMin();
						max = ( ( Chart3DDataSet )set ).getXMax();
						xMin = xMin < min ? xMin : min;
						xMax = xMax > max ? xMax : max;
						min = ( ( Chart3DDataSet )set ).getYMin();
						max = ( ( Chart3DDataSet )set ).getYMax();
						yMin = yMin < min ? yMin : min;
						yMax = yMax > max ? yMax : max;
						if (primType == 10 ) {
							yMin = set.getMin();
							yMax = set.getMax();
						}
						break;
				}
			}

			layerInfo.yMin = yMin;
			layerInfo.yMax = yMax;
			layerInfo.allIsIntegerData = allIntegerData;
			// A bullet leaves depthEnable untouched; otherwise depth is allowed when the layer can
			// still place labels either on or between ticks.
			if( !hasBullet )
			{
				layerInfo.depthEnable = canLabelOnTick || canLabelNotOnTick;
			}
			// Primary pass: depth is allowed unless a bullet is present, and area patterns follow
			// canLabelNotOnTick. Secondary pass: depth is allowed only when canLabelNotOnTick
			// matches the primary areaPatternEnabled, that is, when both layers agree.
			if( !isSec )
			{
				if ( !hasBullet )
				{
					depthAllowed = true;
				}
				else
				{
					depthAllowed = false;
				}
				
				if ( canLabelNotOnTick )
				{
					areaPatternEnabled = true;
				}
				else
				{
					areaPatternEnabled = false;
				}
			}
			else
			{
				if ( canLabelNotOnTick )
				{
					if ( areaPatternEnabled )
					{
						depthAllowed = true;
					}
					else
					{
						depthAllowed = false;
					}
				}
				else
				{
					if ( areaPatternEnabled )
					{
						depthAllowed = false;
					}
					else
					{
						depthAllowed = true;
					}
				}
			}
			layerInfo.allLineArea = canLineArea;
			layerInfo.hasBubble = hasBubble;
			layerInfo.hasPercent = hasPercent;
		}
		// The shared x range is widened in place, even when layerInfo is null.
		renderInfo.xMin = renderInfo.xMin < xMin ? renderInfo.xMin : xMin;
		renderInfo.xMax = renderInfo.xMax > xMax ? renderInfo.xMax : xMax;
	}
	
	/**
	 * 初始化图标区域的轴对象和图表区域对象
	 * */
	private void initAxesAndLayers()
	{
		int coordinateType;
		// Both layers are cleared so that one missing from the new render info stays null;
		// wallLayer is only reassigned further down.
		primLayer = null;
		secLayer = null;

		// New grid objects replace the old ones, which drops any type or axis attached to them
		// during earlier hit tests.
		gridX1 = new GridLine();
		gridX2 = new GridLine();
		gridY1 = new GridLine();
		gridY2 = new GridLine();
		gridZ = new GridLine();
		
		boolean percent = false;
		
		if( renderInfo.primLayer != null )
		{
			// Coordinate types: 0 has no axes, 1, 2 and 6 use a category X with a numeric Y, 3
			// uses numeric axes on both sides, 4 uses a radar Y, and 5 uses only a numeric Y.
			coordinateType = renderInfo.primLayer.getCoordinateType();
			switch( coordinateType )
			{
				case 0:
					primAxisX = null;
					primAxisY = null;
					break;
				case 1:
				case 2:
				case 6:
					//创建主X坐标系
					if( !isScrollChart() )
					{
						primAxisX = new ChartCategoryAxis( properties.getAxisXProperties(), model.getCategoryNames() );
					}
					else
					{
						// When scrolling, only the categories from the platform's start index up
						// to, but not including, its end index are labelled.
						primAxisX = new ChartCategoryAxis( properties.getAxisXProperties(), model.getCategoryNames().subList(platform.showScrollLabelStart(),platform.showScrollLabelEnd()) );
						
					}
					primAxisY = new ChartNumericAxis( properties.getAxisYProperties(), renderInfo.primLayer.yMin, renderInfo.primLayer.yMax );
					// percent is set only for the category and radar layouts; the secondary Y axis
					// also reads it later, so its percent formatting depends on the primary
					// layout.
					percent = true;
					// Percent ranges keep their exact bounds; other numeric axes may expand and
					// use integer steps when all the data is integral.
					if (!renderInfo.primLayer.hasPercent)
					{
						( ( ChartNumericAxis )primAxisY ).setAutoExpand(true);
						( ( ChartNumericAxis )primAxisY ).setIntegerIncrement(renderInfo.primLayer.allIsIntegerData);
					}
					break;
				case 3:
					primAxisX = new ChartNumericAxis( properties.getAxisXProperties(), renderInfo.xMin, renderInfo.xMax );
					primAxisY = new ChartNumericAxis( properties.getAxisYProperties(), renderInfo.primLayer.yMin, renderInfo.primLayer.yMax );
					
					( ( ChartNumericAxis )primAxisX ).setAutoExpand(true);
					( ( ChartNumericAxis )primAxisY ).setAutoExpand(true);
					
					// A bubble on either layer turns off auto-expansion of the primary numeric
					// axes.
					if (renderInfo.primLayer.hasBubble || (renderInfo.secLayer != null && renderInfo.secLayer.hasBubble))
					{
						( ( ChartNumericAxis )primAxisX ).setIsBubble( true );
						( ( ChartNumericAxis )primAxisY ).setIsBubble( true );
						
						( ( ChartNumericAxis )primAxisX ).setAutoExpand(false);
						( ( ChartNumericAxis )primAxisY ).setAutoExpand(false);
					}
					//a bubble chart that uses the categories as X gets a category axis
					if ( (renderInfo.primLayer.hasBubble) && drawShadow )
					{
						// This replaces the numeric X axis built above, so the bubble flags set on
						// it are discarded along with it.
						primAxisX = new ChartCategoryAxis( properties.getAxisXProperties(), model.getCategoryNames() );
					}
					
					break;
				case 4:
					primAxisY = new ChartNumericRadarAxis( properties.getAxisYProperties(), renderInfo.primLayer.yMin, renderInfo.primLayer.yMax, model.getCategoryNames(), properties.getAxisXProperties().getLabelTextStyle() );
					( ( ChartNumericRadarAxis )primAxisY ).setIsShowRadarColumnName( properties.getGraphProperties().isRadarIsShowColumnName() );
					percent = true;
					break;
				case 5:
					primAxisX = null;
					primAxisY = new ChartNumericAxis( properties.getAxisYProperties(), renderInfo.primLayer.yMin, renderInfo.primLayer.yMax );
					break;
			}
			
			//为坐标轴指定样式
			if( primAxisX != null )
			{
				// Each axis gets its filter and visibility before init is called.
				primAxisX.setFilter( model.getCategoryFilter() );
				primAxisX.setShow( properties.isShowAxisX() );
				primAxisX.init();
			}
			
			//主Y轴
			if( primAxisY != null )
			{
				primAxisY.setFilter( model.getPrimFilter() );
				primAxisY.setShow( properties.isShowAxisY() );
				if ( primAxisY instanceof ChartNumericRadarAxis )
				{
					( ( ChartNumericRadarAxis )primAxisY ).setCategoryFilter( model.getCategoryFilter() );
				}
				//对于Y轴的百分比化设置，如果采用默认的软件内制作的百分比方法
				//Filter的Pattern使用小数点后两位的百分比来画。
				if( model.getPrimFilter() == null && properties.getAxisYProperties().getIsShowPercent() && percent )
				{
					Vector dynaFormatFilter = new Vector();
					String text ="10.00%";
					ChartDataFilter temp = new ChartDataFilter();
                    Object[] dynaFilter = new Object[2];
                    dynaFilter[0] = new Integer( Integer.valueOf( text.substring( 0, 1 ) ).intValue() );
                    dynaFilter[1] = text.substring( 1 );
                    dynaFormatFilter.add( dynaFilter );
                    temp.setFilters( dynaFormatFilter );
                    primAxisY.setFilter( temp );
				}
				
				primAxisY.init();
			}		
			
			//create the layer
			switch( coordinateType )
			{
				// Pie layers serve coordinate types 0 and 5, a radar layer serves type 4, and the
				// plain layer serves the rest.
				case 0:
				case 5:
					primLayer = new Chart2DPieLayer( this );
					break;
				case 1:
				case 2:
				case 3:
				case 6:
					primLayer = new Chart2DLayer( this );
					break;
				case 4:
					primLayer = new Chart2DRadarLayer( this );
					break;
			}
			primLayer.setAxisX( primAxisX );
			primLayer.setAxisY( primAxisY );
			primLayer.init();
			// The chart count is the total number of sets, not only those on this layer.
			primLayer.setChartCount( dataSets.size() );
		}
		
		if( renderInfo.secLayer != null )
		{
			// Same layout mapping as the primary block, but the Y axis reads the Y2 properties,
			// except for type 4, which uses the Y properties.
			coordinateType = renderInfo.secLayer.getCoordinateType();
			switch( coordinateType )
			{
				case 0:
					secAxisX = null;
					secAxisY = null;
					break;
				case 1:
				case 2:
				case 6:
					if( !isScrollChart() )
					{
						secAxisX = new ChartCategoryAxis( properties.getAxisXProperties(), model.getCategoryNames() );
					}
					else
					{
						secAxisX = new ChartCategoryAxis( properties.getAxisXProperties(), model.getCategoryNames().subList(platform.showScrollLabelStart(),platform.showScrollLabelEnd()) );
					}
					secAxisY = new ChartNumericAxis( properties.getAxisY2Properties(), renderInfo.secLayer.yMin, renderInfo.secLayer.yMax );
					if (!renderInfo.secLayer.hasPercent)
					{
						( ( ChartNumericAxis )secAxisY ).setAutoExpand(true);	
						( ( ChartNumericAxis )secAxisY ).setIntegerIncrement(renderInfo.secLayer.allIsIntegerData);							
					}
					break;
				case 3:
					secAxisX = new ChartNumericAxis( properties.getAxisXProperties(), renderInfo.xMin, renderInfo.xMax );
					secAxisY = new ChartNumericAxis( properties.getAxisY2Properties(), renderInfo.secLayer.yMin, renderInfo.secLayer.yMax );

					( ( ChartNumericAxis )secAxisX ).setAutoExpand(true);	
					( ( ChartNumericAxis )secAxisY ).setAutoExpand(true);
					
					if( renderInfo.secLayer.hasBubble )
					{
						( ( ChartNumericAxis )secAxisX ).setIsBubble( true );
						( ( ChartNumericAxis )secAxisY ).setIsBubble( true );
						
						( ( ChartNumericAxis )secAxisX ).setAutoExpand(false);	
						( ( ChartNumericAxis )secAxisY ).setAutoExpand(false);							
					}
					// A bubble on the primary layer marks the secondary axes as bubble but leaves
					// their auto-expansion on.
					if( primLayer != null && renderInfo.primLayer.hasBubble )
					{
						( ( ChartNumericAxis )secAxisX ).setIsBubble( true );
						( ( ChartNumericAxis )secAxisY ).setIsBubble( true );
					}
					break;
				case 4:
					secAxisX = null;
					secAxisY = new ChartNumericAxis( properties.getAxisYProperties(), renderInfo.secLayer.yMin, renderInfo.secLayer.yMax );
					break;
			}
			
			//为坐标轴设置显示属性
			if( secAxisX != null )
			{
				secAxisX.setFilter( model.getCategoryFilter() );
				secAxisX.setShow( properties.isShowAxisX() );
				secAxisX.init();
			}
			
			//副Y轴
			if( secAxisY != null )
			{
				secAxisY.setFilter( model.getSecFilter() );
				secAxisY.setShow( properties.isShowAxisY2() );
				if( model.getSecFilter() == null && properties.getAxisY2Properties().getIsShowPercent() && percent )
				{
					Vector dynaFormatFilter = new Vector();
					String text ="10.00%";
					ChartDataFilter temp = new ChartDataFilter();
                    Object[] dynaFilter = new Object[2];
                    dynaFilter[0] = new Integer( Integer.valueOf( text.substring( 0, 1 ) ).intValue() );
                    dynaFilter[1] = text.substring( 1 );
                    dynaFormatFilter.add( dynaFilter );
                    temp.setFilters( dynaFormatFilter );
                    secAxisY.setFilter( temp );                  
				}
                
					
				secAxisY.init();
			}		
			
			//create the secondary layer
			secLayer = new Chart2DLayer( this );
			secLayer.setAxisX( secAxisX );
			secLayer.setAxisY( secAxisY );
			secLayer.init();
			
			secLayer.setChartCount( dataSets.size() );
		}
		
		//choose the layer that holds the chart wall
		if( renderInfo.primLayer != null && renderInfo.primLayer.isHasWall() )
		{
			wallLayer = primLayer;
		}
		else if( renderInfo.secLayer != null && renderInfo.secLayer.isHasWall() )
		{
			wallLayer = secLayer;
		}
		
		if( wallLayer != null )
		{
			wall = new ChartWall();
			wall.setProperties( properties.getWallProperties() );
			
			//assign the axes to the sides of the graph area
			if( primLayer != null && secLayer != null )
			{
				if( renderInfo.primLayer.getCoordinateType() == 2 )
				{
					if( renderInfo.secLayer.getCoordinateType() == 2 )
					{
						topAxis = primAxisY;
						leftAxis = primAxisX;
						bottomAxis = secAxisY;
						rightAxis = null;
					}
					else
					{
						topAxis = primAxisY;
						leftAxis = primAxisX;
						bottomAxis = secAxisX;
						rightAxis = secAxisY;
					}
				}
				else
				{
					if( renderInfo.secLayer.getCoordinateType() == 2 )
					{
						topAxis = secAxisY;
						leftAxis = primAxisY;
						bottomAxis = primAxisX;
						rightAxis = secAxisX;
					}
					else
					{
						topAxis = null;
						leftAxis = primAxisY;
						bottomAxis = primAxisX;
						rightAxis = secAxisY;
					}
				}
			}
			else if( primLayer != null )
			{
				// With only a primary layer, coordinate types other than 1, 2, 3 and 6 assign
				// nothing here, so the side slots keep their previous values.
				if( renderInfo.primLayer.getCoordinateType() == 2 || ( renderInfo.primLayer.getCoordinateType() == 6 && properties.getGraphProperties().getIsHorizontal() ) )
				{
					topAxis = null;
					leftAxis = primAxisX;
					bottomAxis = primAxisY;
					rightAxis = null;
				}
				else if( renderInfo.primLayer.getCoordinateType() == 1 || renderInfo.primLayer.getCoordinateType() == 3 || 
						 ( renderInfo.primLayer.getCoordinateType() == 6 && !properties.getGraphProperties().getIsHorizontal() ) )
				{
					topAxis = null;
					leftAxis = primAxisY;							
					bottomAxis = primAxisX;
					rightAxis = null;
				}
			}
			else
			{
				// With only a secondary layer, the left and top sides stay empty.
				if( renderInfo.secLayer.getCoordinateType() == 2 )
				{
					topAxis = null;
					leftAxis = null;
					bottomAxis = secAxisY;
					rightAxis = secAxisX;
				}
				else
				{
					topAxis = null;
					leftAxis = null;
					bottomAxis = secAxisX;							
					rightAxis = secAxisY;							
				}
			}
		}
	}
	
	/**
     * @function 计算绘图区域的边界
     */
    public void calculateGraphArea() 
    {
    	int topMargin = 0;
    	int leftMargin = 0;
    	int rightMargin = 0;
    	int bottomMargin = 0;
	
        // Each margin starts as the gap between the paper bounds and the core area, plus the
        // configured margin; for example, a width of 400 with a core at x 10 and width 370 gives a
        // right margin of 20.
        Rectangle area = super.getBounds();
        Rectangle coreArea = super.getCoreArea();
        
        topMargin = coreArea.y;
        leftMargin = coreArea.x;
        rightMargin = area.width - coreArea.x - coreArea.width;
        bottomMargin = area.height - coreArea.y - coreArea.height;
         
        topMargin += properties.getTopMargin(); 
        leftMargin += properties.getLeftMargin();
        rightMargin += properties.getRightMargin();
        bottomMargin += properties.getBottomMargin();
        
        // A Chart2DSimplePaper reserves no space for axes, labels or depth.
        if( !( ( ( Object )this ) instanceof Chart2DSimplePaper ) )
        {
	        if( wallLayer != null )
	        {
	        	boolean canLabelOnTick = false;
	        	double firstHalfLabelWidth = 0.0;
	        	double lastHalfLabelWidth = 0.0;
	        	
	        	// Line, area and horizontal bullet objects, or a primary layer of type 2 or 3,
	        	// centre labels on the ticks, so the first and last labels can stick out past the
	        	// plot edges.
	        	for( int i=0; i<objects.length; i++ )
	        	{
	        		if( ( objects[i] instanceof Graph2DLine ) || ( objects[i] instanceof Graph2DArea ) ||
	        			( renderInfo.primLayer != null && renderInfo.primLayer.getCoordinateType() == 2 ) ||
	        			( ( objects[i] instanceof Graph2DBullet ) && ( properties.getGraphProperties().getIsHorizontal() ) ) ||
	        			( renderInfo.primLayer != null && renderInfo.primLayer.getCoordinateType() == 3 ) )
	        		{
	        			canLabelOnTick = true;
	        		}
	        	}
	        	if( ( ( (renderInfo.primLayer != null && primAxisX != null) && (primAxisX.getProperties().getPositionAxis() == 0) && !( primLayer.useDepth() ) ) || 
	        		( (renderInfo.secLayer != null && secAxisX != null) && (secAxisX.getProperties().getPositionAxis() == 0) && !( secLayer.useDepth() ) ) ) &&
	        		isSupportLabelOnTickmark() )
	        	{
	        		canLabelOnTick = true;
	        	}
	        	
	        	// Half of the first and last bottom labels is kept as a minimum side margin so
	        	// that edge labels centred on ticks are not clipped.
	        	if( canLabelOnTick && bottomAxis != null && bottomAxis.getProperties().isShowTickMarkLabels() )
	        	{
	        		firstHalfLabelWidth = bottomAxis.getBottomAxisFristLabelWidht() / 2.0;
	        		lastHalfLabelWidth = bottomAxis.getBottomAxisLastLabelWidht() / 2.0;
				}
	        	
		    	// In centred mode each shown axis adds its tick length, its label size and
		    	// ChartEnv.OLD_PAPER_MARGINE, and then each pair of opposite margins is raised to
		    	// the larger one; for example, top 30 and bottom 50 both become 50.
		    	if( properties.getGraphPosition() == GRAPH_POSITION_KEEPCENTER )
		    	{
		    		
			    	//calculate the margin on each side of the graph
					if( topAxis != null )
					{
						if( topAxis.isShow() )
						{
							topAxis.setAxisPosition( 1 );
							
							if( topAxis.getProperties().isShowTickMarkLabels() )
							{
								topMargin += topAxis.getAxisWithTickLength() + topAxis.getMaxDimensionOfLabels().height + ChartEnv.OLD_PAPER_MARGINE;
							}
						}
	
					}
					if( bottomAxis != null )
					{
						if( bottomAxis.isShow() )
						{
							bottomAxis.setAxisPosition( 3 );
							
							if( bottomAxis.getProperties().isShowTickMarkLabels() )
							{
								bottomMargin += bottomAxis.getAxisWithTickLength() + bottomAxis.getMaxDimensionOfLabels().height + ChartEnv.OLD_PAPER_MARGINE;
							}
						}
	
					}
					
					if( leftAxis != null )
					{
						leftAxis.setAxisPosition( 2 );
						
						if( leftAxis.isShow() )
						{
							if( leftAxis.getProperties().isShowTickMarkLabels() )
							{
			        			// The side margin is at least the half label width; for example,
			        			// an axis needing 40 with a half label of 25 keeps 40, while one
			        			// needing 20 is raised to 25.
			        			double labelWidth = leftAxis.getAxisWithTickLength() + leftAxis.getMaxDimensionOfLabels().width;
			        			if( labelWidth < firstHalfLabelWidth )
			        			{
			        				labelWidth = firstHalfLabelWidth;
			        			}
								leftMargin += labelWidth + ChartEnv.OLD_PAPER_MARGINE;
							}								
					    }
						
					}
					else
					{
						leftMargin += firstHalfLabelWidth;
					}
					
					if( rightAxis != null )
					{
						rightAxis.setAxisPosition( 4 );
						
						if( rightAxis.isShow() )
						{
							if( rightAxis.getProperties().isShowTickMarkLabels() )
							{
			        			double labelWidth = rightAxis.getAxisWithTickLength() + rightAxis.getMaxDimensionOfLabels().width;
			        			if( labelWidth < lastHalfLabelWidth )
			        			{
			        				labelWidth = lastHalfLabelWidth;
			        			}
								rightMargin += labelWidth + ChartEnv.OLD_PAPER_MARGINE;
							}								
					    }
						
					}
					else
					{
						rightMargin += lastHalfLabelWidth;
					}
	
					//adjust the horizontal margin and vertical margin
					if( topMargin > bottomMargin )
					{
						bottomMargin = topMargin;
					}
					else
					{
						topMargin = bottomMargin;
					}
					
					if( leftMargin > rightMargin )
					{
						rightMargin = leftMargin;
					}
					else
					{
						leftMargin = rightMargin;
					}
		    	}
		    	else
		    	{
					//calculate the margin on each side of the graph
					if( topAxis != null )
					{
						if( topAxis.isShow() )
						{
							topAxis.setAxisPosition( 1 );
							
							if( topAxis.getProperties().isShowTickMarkLabels() )
							{
								topMargin += topAxis.getAxisWithTickLength() + topAxis.getMaxDimensionOfLabels().height;
							}
						}

						// Auto mode adds depth to the top only when no primary layer exists and
						// the secondary layer draws with depth.
						if( properties.getGraphProperties().getDepth() > 0 && primLayer == null && renderInfo.secLayer.depthEnable && properties.getGraphProperties().isUseDepth() )
						{
							topMargin += properties.getGraphProperties().getDepth( );
						}
					}
					if( leftAxis != null )
					{
						if( leftAxis.isShow() )
						{
							leftAxis.setAxisPosition( 2 );
							
		        			double labelWidth = 0.0;
							if( leftAxis.getProperties().isShowTickMarkLabels() )
							{
			        			labelWidth = leftAxis.getAxisWithTickLength() + leftAxis.getMaxDimensionOfLabels().width;
							}
		        			if( labelWidth < firstHalfLabelWidth )
		        			{
		        				labelWidth = firstHalfLabelWidth;
		        			}
							leftMargin += labelWidth;							
					    }
						else
						{
							leftMargin += firstHalfLabelWidth;
						}
						
	
						// The secondary half of this condition does not check isUseDepth, unlike
						// the primary half.
						if( properties.getGraphProperties().getDepth() > 0 && 
							( ( renderInfo.primLayer.depthEnable && properties.getGraphProperties().isUseDepth() ) || 
							( secLayer != null && renderInfo.secLayer.depthEnable ) ) )
						{
							leftMargin += properties.getGraphProperties().getDepth( );
						}
					}
					else
					{
						leftMargin += firstHalfLabelWidth;
					}
					
					if( bottomAxis != null )
					{
						if( bottomAxis.isShow() )
						{
							bottomAxis.setAxisPosition( 3 );
							
							if( bottomAxis.getProperties().isShowTickMarkLabels() )
							{
								bottomMargin += bottomAxis.getAxisWithTickLength() + bottomAxis.getMaxDimensionOfLabels().height;
							}
						}
	
						// Depth below the plot is added when either layer has depth enabled and
						// depth is in use.
						if( properties.getGraphProperties().getDepth() > 0 && 
							properties.getGraphProperties().isUseDepth() &&
							( ( primLayer != null && renderInfo.primLayer.depthEnable ) || 
							( secLayer != null && renderInfo.secLayer.depthEnable ) ) )
						{
							bottomMargin += properties.getGraphProperties().getDepth( );
						}
					}
					
					if( rightAxis != null )
					{
						if( rightAxis.isShow() )
						{
							rightAxis.setAxisPosition( 4 );
							
		        			double labelWidth = 0.0;
							if( rightAxis.getProperties().isShowTickMarkLabels() )
							{
			        			labelWidth = rightAxis.getAxisWithTickLength() + rightAxis.getMaxDimensionOfLabels().width;
							}
		        			if( labelWidth < lastHalfLabelWidth )
		        			{
		        				labelWidth = lastHalfLabelWidth;
		        			}
							rightMargin += labelWidth;							
					    }
						else
						{
							rightMargin += lastHalfLabelWidth;
						}
						
	
						// Depth on the right side applies only to a secondary-only chart.
						if( properties.getGraphProperties().getDepth() > 0 && ( primLayer == null && renderInfo.secLayer.depthEnable ) && properties.getGraphProperties().isUseDepth() )
						{
							rightMargin += properties.getGraphProperties().getDepth( );
						}
					}
					else
					{
						rightMargin += lastHalfLabelWidth;
					}
				}
	        }
	        
	        //calculate the margin for radar graph
	        else if( objects[0] instanceof Graph2DRadar )
	        {
	        	topMargin = coreArea.y;
	        	leftMargin = coreArea.x;
	        	rightMargin = area.width - coreArea.x - coreArea.width;
	        	bottomMargin = area.height - coreArea.y - coreArea.height;
	        	
	        	( ( ChartNumericRadarAxis )primAxisY ).setIsShowRadarColumnName( properties.getGraphProperties().isRadarIsShowColumnName() );
	        }
        }
        
        // The area is clamped so that x, y, w and h are never negative; an x past the paper width
        // is pulled back to the width minus ChartEnv.PLATFORM_PAPER_MARGINE. For example, width
        // 300 with a left margin of 320 gives w = 0.
        int x = leftMargin;
        int y = topMargin;
        int w = area.width - leftMargin - rightMargin;
        int h = area.height - topMargin - bottomMargin;
        
        if( x < 0 )
        {
        	x = 0;
        }
        if( x > area.width )
        {
        	x = area.width - ChartEnv.PLATFORM_PAPER_MARGINE;
        }
        if( y < 0 )
        {
        	y = 0;
        }
      
        if( w < 0 )
        {
        	w = 0;
        }
        if( h < 0 )
        {
        	h = 0;
        }
        graphArea = new Rectangle( x, y, w, h );	
    }
	
	/**
	 * 根据实际状态布局
	 * */
	public void locate()
	{	
		// Becomes true when any axis label is rotated, auto-oriented or word-wrapped, which
		// triggers a second sizing pass.
		boolean orientation = false;
		
		//calculate the area covered by the graph
    	calculateGraphArea();
		
		//calculate the position for each graph layer
		layoutLayers();
		
		//-30 degrees in radians
		final double ROTATION_MINUS_30 = -0.5235987755982988;
		
		// A new image is made on each locate so that it matches the paper's current size.
		if( properties.isShadowContents() )
		{
			shadowImage = new BufferedImage( getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB );
		}
		
		if( primLayer != null || secLayer != null )
		{
			if( primLayer != null )
			{
				if ( primLayer.axisX != null )
				{
					//force the orientation of X labels
					if( primLayer.getAutoOritention( true ) )
					{
						primLayer.axisX.getProperties().getLabelTextStyle().setRotation( ROTATION_MINUS_30 );
						orientation = true;
					}
					else if ( primLayer.axisX.getProperties().IsLabelFontAutomaticOrientation() )
					{
						orientation = true;
					}
					else if( primLayer.axisX.getProperties().getLabelTextStyle().getWordWrapper() )
					{
						orientation = true;
					}
				}
				if( primLayer.axisY != null )
				{
					if( primLayer.getAutoOritention( false ) )
					{
						primLayer.axisY.getProperties().getLabelTextStyle().setRotation( ROTATION_MINUS_30 );
						orientation = true;
					}
					else if ( primLayer.axisY.getProperties().IsLabelFontAutomaticOrientation() ) 
					{
						orientation = true;
					}
					else if( primLayer.axisY.getProperties().getLabelTextStyle().getWordWrapper() )
					{
						orientation = true;
					}
				}
			}
			
			if( secLayer != null )
			{
				if ( secLayer.axisX != null )
				{
					//force the orientation of X labels
					if( secLayer.getAutoOritention( true ) )
					{
						secLayer.axisX.getProperties().getLabelTextStyle().setRotation( ROTATION_MINUS_30 );
						orientation = true;
					}
					else if ( secLayer.axisX.getProperties().IsLabelFontAutomaticOrientation() )
					{
						orientation = true;
					}
					else if( secLayer.axisX.getProperties().getLabelTextStyle().getWordWrapper() )
					{
						orientation = true;
					}
				}
				if( secLayer.axisY != null )
				{
					if( secLayer.getAutoOritention( false ) )
					{
						secLayer.axisY.getProperties().getLabelTextStyle().setRotation( ROTATION_MINUS_30 );	
						orientation = true;
					}
					else if ( secLayer.axisY.getProperties().IsLabelFontAutomaticOrientation() )
					{
						orientation = true;
					}
					else if( secLayer.axisY.getProperties().getLabelTextStyle().getWordWrapper() )
					{
						orientation = true;
					}
				}
			}
		}
		//the orientation or word wrapping is activated, recalculate the margin and all objects' positions
		if( orientation )
		{
			//compute the new graph area according to axis' label angle
			calculateGraphArea();
			
			//the rotation of label will consume more space, it needs to recalculate the layout of all layers after adjustment of label's angle
			layoutLayers();
		}
		
		//mean lines are located after the axes are laid out
		if( meanLines != null ) 
		{
			// Each mean line learns whether its set has the percent subtype before it is
			// initialised and placed on the now-final axes.
			for( int i=0; i<meanLines.length; i++ )
			{
				if( meanLines[i] != null )
				{
					( ( Graph2DMeanLine )meanLines[i] ).setPercent( ChartTypeInfo.getSubType( model.getChartDataSet( i ).getChartDataSetInfo().getChartType() ) == 256 );
					meanLines[i].init();
					meanLines[i].locate();
				}
			}
		}
		
		// A value label position is applied only to objects whose index falls within the
		// configured list.
		int vPositon[] = properties.getValueLabelPositionList();
		
		// Both indices are reset so that every layout restarts the patterns and styles from the
		// start of their lists.
		lineStyleIndex = 0;
		areaPatternIndex = 0;
		//calculate the position for each component graph object
		for( int i=0, stackablecounter = 0; i < objects.length; i++ )
		{
			if( vPositon != null && vPositon.length > 0 && i < vPositon.length )
			{
				objects[i].setValueLabelPosition( vPositon[i] );
			}
			
			if( objects[i] instanceof Graph2DBar )
			{				
				float width = properties.getGraphProperties().getBarWidth();
				if ( hasSingleSeries( ( Graph2DBar )objects[i] ) )
				{
					for ( int j = 0; j < stackablecounter; ++j )
					{
						width *= 0.8f;
					}
					++stackablecounter;
				}
				( ( Graph2DBar )objects[i] ).setBarWidth( width );
			}
			if ( isScrollChart() )
			{
				// A scrolled chart tells each object how many category labels are visible,
				// computed as end minus start.
				objects[i].setScrollLabelCount( platform.showScrollLabelEnd() - platform.showScrollLabelStart() );
			}
			// init must run before the line pattern and style calls and before locate, which place
			// the shapes.
			objects[i].init();
			if( objects[i] instanceof Graph2DLine ){
				
				( ( Graph2DLine )objects[i] ).setAreaPatterns( properties.getGraphProperties().getAreaPatternList(), areaPatternIndex );
				// The next line object continues from where this one stopped in the pattern list,
				// and the same applies to line styles below.
				areaPatternIndex = ( ( Graph2DLine )objects[i] ).getStartIndex();
				
				( ( Graph2DLine )objects[i] ).setLineStyleList( properties.getGraphProperties().getLineStyles(), lineStyleIndex, properties.getGraphProperties().getBindedLineStyle() );
				
				lineStyleIndex = ( ( Graph2DLine )objects[i] ).getLineStyleStartIndex();
			}
			
			objects[i].locate();
		}
		
	}
	
	private void layoutLayers()
	{
		// With both layers, they share the same bounds and graph area, so their coordinates line
		// up.
		if( primLayer != null && secLayer != null )
		{
			primLayer.setShowCategoryAndSeries( properties.isShowCategoryAndSeries() );
			secLayer.setShowCategoryAndSeries( properties.isShowCategoryAndSeries() );
			
			//正面显示 Y 轴到 X 轴起始点之前的空白，如不设，则默认为背面显示空白处
			if( ( primAxisX != null ) && isSupportLabelOnTickmark() && ( primAxisX.getProperties().getPositionAxis() == 0 )
					 && !( properties.getGraphProperties().isUseDepth() ) )
			{
				( ( ChartCategoryAxis )primAxisX ).setIsLineUnit( true );
			}
			if( ( secAxisX != null ) && isSupportLabelOnTickmark() && ( secAxisX.getProperties().getPositionAxis() == 0 )
					 && !( properties.getGraphProperties().isUseDepth() ) )
			{
				( ( ChartCategoryAxis )secAxisX ).setIsLineUnit( true );
			}
			
		
			//calculate the position for the primary/secondary layer
			primLayer.setBounds( super.getBounds(), graphArea, properties.getScaleX(), properties.getScaleY() );
			secLayer.setBounds( super.getBounds(), graphArea, properties.getScaleX(), properties.getScaleY() );
			
			//calculate the position and shape for each coordinate's shape
			if( renderInfo.primLayer.getCoordinateType() == 2 )
			{
				primLayer.setCombo( true );
				primLayer.transformBench1();
				( ( ChartCategoryAxis )primAxisX ).setAxisPosition( 2 );
				( ( ChartNumericAxis )primAxisY ).setAxisPosition( 1 );
				
				if( renderInfo.secLayer.getCoordinateType() == 2 )
				{
					secLayer.setCombo( true );
					secLayer.setAxisYPlacement( 2 );
					secLayer.transformBench1();
					// Two type 2 layers share the left category axis, so the secondary X field is
					// cleared; it stays null for later hit tests and for getChartObjects.
					secAxisX = null;
					( ( ChartNumericAxis )secAxisY ).setAxisPosition( 3 );
				}
				else
				{
					secLayer.setAxisYPlacement( 2 );
					secLayer.transformNormal();
					if ( secAxisX != null )
					{
						if ( ( renderInfo.secLayer.getCoordinateType() == 3 ) || renderInfo.secLayer.hasBubble )
						{
							( ( ChartNumericAxis )secAxisX ).setAxisPosition( 3 );
						}
						else
						{
							( ( ChartCategoryAxis )secAxisX ).setAxisPosition( 3 );
						}
					}
					( ( ChartNumericAxis )secAxisY ).setAxisPosition( 4 );
				}
			}
			else
			{
				primLayer.transformNormal();
				if( ( renderInfo.primLayer.getCoordinateType() == 3 ) || renderInfo.primLayer.hasBubble )
				{
					( ( ChartNumericAxis )primAxisX ).setAxisPosition( 3 );
				}
				else
				{
					( ( ChartCategoryAxis )primAxisX ).setAxisPosition( 3 );					
				}
				( ( ChartNumericAxis )primAxisY ).setAxisPosition( 2 );
				
				if( renderInfo.secLayer.getCoordinateType() == 2 )
				{					
					secLayer.setAxisYPlacement( 2 );
					secLayer.transformBench2();
					( ( ChartCategoryAxis )secAxisX ).setAxisPosition( 4 );
					( ( ChartNumericAxis )secAxisY ).setAxisPosition( 1 );
				}
				else
				{
					primLayer.setAxisXPlacement( properties.getAxisXProperties().getPlacement() );
					primLayer.setAxisYPlacement( properties.getAxisYProperties().getPlacement() );
					
					secLayer.setAxisYPlacement( 2 );
					secLayer.transformNormal();
					if( ( renderInfo.secLayer.getCoordinateType() == 3 ) || renderInfo.secLayer.hasBubble )
					{
						( ( ChartNumericAxis )secAxisX ).setAxisPosition( 3 );
						secLayer.setAxisXPlacement( properties.getAxisXProperties().getPlacement() );
					}
					else
					{
						// A secondary layer that is neither numeric nor bubble reuses the primary
						// categories, so its X axis field is cleared.
						secAxisX = null;
					}
					( ( ChartNumericAxis )secAxisY ).setAxisPosition( 4 );
				}
			}

			// A secondary X axis that is still present is hidden when the primary layer is numeric
			// (type 3), so the same X scale is not drawn twice.
			if( ( primLayer != null && secLayer != null && secAxisX != null ) && 
				( renderInfo.primLayer.getCoordinateType() == 3 &&
				  renderInfo.primLayer.getCoordinateType() == 3 ) )
			{
				secAxisX.setShow( false );
			}
			
			// Depth settings reach only the layers whose depthEnable was set in initRenderInfo.
			if( renderInfo.primLayer.depthEnable )
			{
				primLayer.setDepth( properties.getGraphProperties().getDepth() );
				primLayer.setDepthDirection( properties.getGraphProperties().getDepthDirection() );
				primLayer.setUseDepth( properties.getGraphProperties().isUseDepth() );
			}
			if( renderInfo.secLayer.depthEnable )
			{
				secLayer.setDepth( properties.getGraphProperties().getDepth() );
				secLayer.setDepthDirection( properties.getGraphProperties().getDepthDirection() );
				secLayer.setUseDepth( properties.getGraphProperties().isUseDepth() );
			}
			  
			primLayer.locate();
			secLayer.locate();

			// After both layers are located, the depth offset of one layer is reset to 0, 0: the
			// primary layer's when both layers are type 2, otherwise the secondary layer's.
			if( ( renderInfo.secLayer.getCoordinateType() == 2 ) && ( renderInfo.primLayer.getCoordinateType() == 2 ) )
			{
				if ( primLayer.isDepth() || secLayer.isDepth() )
				{	
					primLayer.resetDepthPos( 0.0f, 0.0f );
				}
			}
			else
			{
				if ( primLayer.isDepth() || secLayer.isDepth() )
				{	
					secLayer.resetDepthPos( 0.0f, 0.0f );
				}					
			}

			// All four axes take their depth flag from the primary layer, including the secondary
			// axes.
			if ( primLayer.isDepth() || secLayer.isDepth() )
			{	
				if( primAxisX != null )
				{
					primAxisX.setDepth( primLayer.isDepth() );
				}
				if( secAxisX != null )
				{
					secAxisX.setDepth( primLayer.isDepth() );
				}
				if( primAxisY != null )
				{
					primAxisY.setDepth( primLayer.isDepth() );
				}
				if( secAxisY != null )
				{
					secAxisY.setDepth( primLayer.isDepth() );
				}
			}
		}
		else
		{
			//正面显示 Y 轴到 X 轴起始点之前的空白，如不设，则默认为背面显示空白处
			boolean scalePosition = isSupportLabelOnTickmark(); 
		
			if( primLayer != null )
			{
				primLayer.setBounds( super.getBounds(), graphArea, properties.getScaleX(), properties.getScaleY() );
				
				// A type 2 layer, or a type 6 layer drawn horizontally, puts categories on the
				// left and values at the bottom.
				if( renderInfo.primLayer.getCoordinateType() == 2 || ( renderInfo.primLayer.getCoordinateType() == 6 && properties.getGraphProperties().getIsHorizontal() ) )
				{
					primLayer.setAxisYPlacement( 0 );
					primLayer.transformBench0();
					( ( ChartCategoryAxis )primAxisX ).setAxisPosition( 2 );
					( ( ChartNumericAxis )primAxisY ).setAxisPosition( 3 );
				}
				else if ( renderInfo.primLayer.getCoordinateType() == 4 )
				{
					primLayer.transformRadar();
					( ( ChartNumericAxis )primAxisY ).setAxisPosition( 4 );
				}
				else
				{
					primLayer.transformNormal();
	
					if( primAxisX != null )
					{
						if ( ( renderInfo.primLayer.getCoordinateType() == 3 ) || renderInfo.primLayer.hasBubble )
						{
							primAxisX.setAxisPosition( 3 );
						}
						else
						{
							( ( ChartCategoryAxis )primAxisX  ).setAxisPosition( 3 );
						}
					}
					if( primAxisY != null )
					{
						( ( ChartNumericAxis )primAxisY ).setAxisPosition( 2 );
					}
				}

				//正面显示 Y 轴到 X 轴起始点之前的空白，如不设，则默认为背面显示空白处
				if( ( renderInfo.primLayer != null ) && ( primLayer != null ) && renderInfo.primLayer.allLineArea )
				{
					if ( primLayer.useDepth() )
					{
						( ( ChartCategoryAxis )primAxisX ).setIsLineUnit( true );
					}
				}
				// On a category chart without depth, an X axis at position 0 uses line units.
				if( scalePosition && primAxisX.getProperties().getPositionAxis() == 0 &&
					!( properties.getGraphProperties().isUseDepth() ) )
				{
					( ( ChartCategoryAxis )primAxisX ).setIsLineUnit( true );
				}
				//a bubble chart drawn on a category X axis uses line units
				if( ( primAxisX != null ) && ( renderInfo.primLayer != null ) &&  renderInfo.primLayer.hasBubble && this.drawShadow )
				{
					( ( ChartCategoryAxis )primAxisX ).setIsLineUnit( true );
				}
				
				if( renderInfo.primLayer.depthEnable )
				{
					primLayer.setDepth( properties.getGraphProperties().getDepth() );
					primLayer.setDepthDirection( properties.getGraphProperties().getDepthDirection() );
					primLayer.setUseDepth( properties.getGraphProperties().isUseDepth() );
				}
				// The placements from the axis properties are set after the depth settings and
				// before locate.
				primLayer.setAxisYPlacement( properties.getAxisYProperties().getPlacement() );
				primLayer.setAxisXPlacement( properties.getAxisXProperties().getPlacement() );
				
				primLayer.setShowCategoryAndSeries( properties.isShowCategoryAndSeries() );
				primLayer.locate();
				
				//pass the depth on to the axes
				if ( primLayer.isDepth() )
				{
					if( primAxisX != null )
					{
						primAxisX.setDepth( primLayer.isDepth() );
					}
					if( primAxisY != null )
					{
						primAxisY.setDepth( primLayer.isDepth() );
					}
				}
			}
			else
			{
				secLayer.setBounds( super.getBounds(), graphArea, properties.getScaleX(), properties.getScaleY() );

				secLayer.setShowCategoryAndSeries( properties.isShowCategoryAndSeries() );
				
				if( renderInfo.secLayer.getCoordinateType() == 2 )
				{
					secLayer.transformBench2();
					
					( ( ChartCategoryAxis )secAxisX ).setAxisPosition( 4 );
					( ( ChartNumericAxis )secAxisY ).setAxisPosition( 3 );
				}
				else
				{
					secLayer.setAxisYPlacement( 2 );
					secLayer.transformNormal();
					
					if( secAxisX != null )
					{
						if ( ( renderInfo.secLayer.getCoordinateType() == 3 ) || renderInfo.secLayer.hasBubble )
						{
							( ( ChartNumericAxis )secAxisX ).setAxisPosition( 3 );
						}
						else
						{
							( ( ChartCategoryAxis )secAxisX ).setAxisPosition( 3 );
						}
					}
					( ( ChartNumericAxis )secAxisY ).setAxisPosition( 4 );
				}
				
				//正面显示 Y 轴到 X 轴起始点之前的空白，如不设，则默认为背面显示空白处
				if( ( renderInfo.secLayer != null ) && ( secLayer != null ) && renderInfo.secLayer.allLineArea )
				{
					if ( secLayer.useDepth() )
					{
						( ( ChartCategoryAxis )secAxisX ).setIsLineUnit( true );
					}
				}
				
				// Unlike the primary path, the secondary layer switches to line units only when
				// depth is in use overall but this layer does not draw with it.
				if( scalePosition && secAxisX.getProperties().getPositionAxis() == 0 &&
					!( secLayer.useDepth() ) && properties.getGraphProperties().isUseDepth() )
				{
					( ( ChartCategoryAxis )secAxisX ).setIsLineUnit( true );
				}
				
				if( renderInfo.secLayer.depthEnable )
				{
					secLayer.setDepth( properties.getGraphProperties().getDepth() );
					secLayer.setDepthDirection( properties.getGraphProperties().getDepthDirection() );
					secLayer.setUseDepth( properties.getGraphProperties().isUseDepth() );
				}
				
				secLayer.locate();
				
				//pass the depth on to the axes
				if ( secLayer.isDepth() )
				{
					if( secAxisX != null )
					{
						secAxisX.setDepth( secLayer.isDepth() );
					}
					if( secAxisY != null )
					{
						secAxisY.setDepth( secLayer.isDepth() );
					}
				}		
			}
		}
	}
	
	/**
	 * 创建图表区域对象
	 * @param set 数据集
	 * @param layer 坐标系，也就是表明这个数据集要画在哪个坐标系上
	 * @param layerIndex 数据集所在坐标系的索引
	 *
	 * */
	private Chart2DObject createObject( ChartDataSet set, Chart2DLayer layer, int layerIndex )
	{
		Chart2DObject object = null;	
		
		int chartType = set.getChartDataSetInfo().getChartType();
		
		int primType = ChartTypeInfo.getPrimType( chartType );
		int subType = ChartTypeInfo.getSubType( chartType );
		
		// The primary type selects the family and the subtype selects the variant (0, 256, 512 or
		// 768); a pair not listed here returns null. Prim types 0 and 1 build the same bar
		// classes.
		switch( primType )
		{
			case 0:
				switch( subType )
				{
					case 0:
						object = new Graph2DBarSt( set, this, layer, layerIndex );
						break;
					case 256:
						object = new Graph2DBarP( set, this, layer, layerIndex );
						break;
					case 512:
						object = new Graph2DBarSi( set, this, layer, layerIndex );
						break;
				}
				break;
			case 1:
				switch( subType )
				{
					case 0:
						object = new Graph2DBarSt( set, this, layer, layerIndex );
						break;
					case 256:
						object = new Graph2DBarP( set, this, layer, layerIndex );
						break;
					case 512:
						object = new Graph2DBarSi( set, this, layer, layerIndex );
						break;
				}
				break;
			case 2:
			{
				// A line set records where its series begin among all series created so far,
				// together with how many it has; for example, a 3-series bar set followed by a
				// 2-series line set gives {3, 2}. init adds this set's count only after this call
				// returns.
				int layerIndexSize = set.getSeriesSize();
				int e[] = new int[2];
				
				e[0] = lineChartStartIndex;
				e[1] = layerIndexSize;
				
				if ( lineChartSizeInfo == null )
				{
					lineChartSizeInfo = new Vector();
				}
					
				lineChartSizeInfo.add( e );

				switch( subType )
				{
					case 0:
						object = new Graph2DLineSt( set, this, layer, layerIndex );
						break;
					case 256:
						object = new Graph2DLineP( set, this, layer, layerIndex );
						break;
					case 768:
						object = new Graph2DLineA( set, this, layer, layerIndex );
						break;
			    }			
				break;
			}
			case 3:
				switch( subType )
				{
					case 0:
						object = new Graph2DAreaSt( set, this, layer, layerIndex );
						break;
					case 256:
						object = new Graph2DAreaP( set, this, layer, layerIndex );
						break;
					case 768:
						object = new Graph2DAreaA( set, this, layer, layerIndex );
						break;
				}
				break;
			case 4:
				switch( subType )
				{
					case 0:
						object = new Graph2DPie( set, this, layer );
						break;
					case 256:
						object = new Graph2DPie( set, this, layer );
						( ( Graph2DPie )object ).setIsDonut( true );
						break;
				}
				break;
			case 5:
				object = new Graph2DRadar( set, this, layer );
				break;
			case 6:
				switch( subType )
				{
					case 0:
						object = new Graph2DGuageDials( set, this, layer );
						break;
					case 256:
						object = new Graph2DGuageBars( set, this, layer );
						break;
					case 512:
						object = new Graph2DGuageBalls( set, this, layer );
						break;
				}
				break;
			case 8:
				switch( subType )
				{
					case 0:
						object = new Graph2DScatterN( set, this, layer );
						break;
					case 256:
						object = new Graph2DScatterL( set, this, layer );
						break;
					case 512:
						object = new Graph2DScatterS( set, this, layer );
						break;
				}
				break;
			case 9:
				object = new Graph2DBubble( set, this, layer );
				break;
			case 10:
				switch( subType )
				{
					case 0:
						object = new Graph2DStockOHLC( set, this, layer );
						break;
					case 256:
						object = new Graph2DStockHLC( set, this, layer );
						break;
					case 512:
						object = new Graph2DStockOC( set, this, layer );
						break;
				}
				break;
			case 11:
				object = new Graph2DBullet( set, this, layer );
				break;
		}
		
		return object;
	}
	
	/**
	 *  查找坐标轴标签的方法 
	 * @param userX 
	 * @param userY
	 * */
	private String findAxisLabel( int userX, int userY )
	{
		// The primary layer is checked before the secondary one, and only when the X axis
		// properties enable label tips. An X label hit is cached for getXDim even when the layer
		// does not show it as a tip, in which case the search falls through to the secondary
		// layer.
		if( primLayer != null && primAxisX != null )
		{
			if ( primAxisX.getProperties().IsShowLabelTips() )
			{
				String hint = primLayer.searchAxisXLabel( userX, userY );
				if ( hint != null )
				{
					axisLabelHint = hint;
					if( primLayer.IsShowAxisXLabelTips() )
					{
						return hint;
					}
				}
				else
				{
					// The cache is cleared on an X miss, so getXDim returns null while the mouse
					// is away from the X labels.
					axisLabelHint = null;
					hint = primLayer.searchAxisYLabel( userX, userY );
					
					if( hint != null )
					{
						if( primLayer.IsShowAxisYLabelTips() )
						{
							return hint;
						}
					}
				}
			}
		}
		 
		if( secLayer != null && secAxisX != null )
		{
			if ( secAxisX.getProperties().IsShowLabelTips() )
			{
				String hint = secLayer.searchAxisXLabel( userX, userY );
				if ( hint != null )
				{
					axisLabelHint = hint;
					if( secLayer.IsShowAxisXLabelTips() )
					{
						return hint;
					}
				}
				else
				{
					axisLabelHint = null;
					hint = secLayer.searchAxisYLabel( userX, userY );
					
					if( hint != null )
					{
						if( secLayer.IsShowAxisYLabelTips() )
						{
							return hint;
						}
					}
				}
			}
		}
		return null;
	}
	
	

	/**
	 * 获取图表区域中的提示信息
	 * @param userX	 	鼠标X坐标     
	 * @param userY   	鼠标Y坐标   
	 * */
    public String[] getHintValue( int userX, int userY )
    {
    	// The drilldown indices are cleared first, then set from each object searched; after a
    	// full miss they hold the values of the last object searched.
    	drilldownIndex = null;
    	String[] hint = null;
    	
    	if( properties.isShowTips() )
    	{
    		int size = objects.length;
    		// The search runs opposite to paint order, so the object painted on top answers first.
    		if( properties.isReversePaintingOrder() )
    		{
	    		for( int i=0; i<size; i++ )
	    		{
	    			hint = objects[i].search( userX, userY );
	    			drilldownIndex = objects[i].drilldown;
	    			
	    			if( hint != null )
	    			{
	    				return hint;
	    			}
	    		}
		    }
		    else
		    {
	    		for( int i=size-1; i>=0; i-- )
	    		{
	    			hint = objects[i].search( userX, userY );
	    			drilldownIndex = objects[i].drilldown;
	    			
	    			if( hint != null )
	    			{
	    				return hint;
	    			}
	    		}    	
		    }
	    }
    	// An axis label tip is offered only when no series object produced a hint.
    	if( findAxisLabel( userX, userY ) != null )
    	{
    		return new String[]{ findAxisLabel( userX, userY ) };
    	}
        
    	return hint;
    }

    /**
     * 选中折线图的点式
     * */
    public void searchSelectedLineIndex( int x,int y )
    {
    	// Only Graph2DLine objects are searched, in the same topmost-first order as the hints; the
    	// first hit stops the search.
    	selectedLineIndex = -1;
    	if( objects != null )
    	{
    		if ( properties.isReversePaintingOrder())
    		{
    			for( int i=0; i<objects.length; i++ )
        		{       		
        			if( objects[i] instanceof Graph2DLine )
        			{
    		    		int k = ((Graph2DLine)objects[i]).searchIndex( x, y );
    		    		if( k != -1 )
    		    		{
                			selectedLineIndex = k;
                			return;
    		    		}
        			}
        		}
    		}
    		else
    		{
    			for( int i=objects.length-1; i>=0; i-- )
        		{       		
        			if( objects[i] instanceof Graph2DLine )
        			{
    		    		int k = ((Graph2DLine)objects[i]).searchIndex( x, y );
    		    		if( k != -1 )
    		    		{
                			selectedLineIndex = k;
                			return;
    		    		}
        			}
        		}
    		}
    	}
    }
    
    /**
	 * @param userX 鼠标点击的X坐标
	 * @param userY	鼠标点击的Y坐标
	 * @function 根据指定的鼠标坐标搜索该坐标下的子弹图对象，获得其选中的条的索引
	 */
    private void searchBullet( int userX, int userY )
    {
    	if( objects != null )
    	{
    			// Every bullet object is searched, and the last one overwrites selectedBulletIndex
    			// even when an earlier one was hit.
    			for( int i=0; i<objects.length; i++ )
        		{       		
        			if( objects[i] instanceof Graph2DBullet )
        			{
        				selectedBulletIndex = new int[3];
        				selectedBulletIndex = ((Graph2DBullet)objects[i]).searchBulletBar( userX, userY );
        			}
        		}
    		}
    }
   
	/**
	 * @param userX 鼠标点击的X坐标
	 * @param userY	鼠标点击的Y坐标
	 * @function 根据指定的鼠标坐标搜索该坐标下的图表对象，获得该图表对象的对象索引
	 */
	public void searchSelectedSeriesIndex( int userX, int userY )
	{

		// The coordinates must already be relative to the paper; the callers here subtract the
		// bounds origin first. The line and bullet selections are refreshed as side effects.
		selectedSeriesIndex = -1;
		searchSelectedLineIndex( userX, userY );
		
		searchBullet( userX, userY );
		
    	if( objects != null )
    	{
    		// The first object hit, in topmost-first order, sets both the series index and the
    		// data set index.
    		if ( properties.isReversePaintingOrder() )
    		{
    			for( int i=0; i<objects.length; i++ )
        		{
    		    	int k = objects[i].searchSeries( userX, userY );
        			if( k != -1 )
        			{
            			selectedSeriesIndex = k;
            			selectedDataSetIndex = i;
            			
            			return;
        			}
        		}
    		}
    		else
    		{
    			for( int i=objects.length-1; i>=0; i-- )
        		{
    		    	int k = objects[i].searchSeries( userX, userY );
        			if( k != -1 )
        			{
            			selectedSeriesIndex = k;
            			selectedDataSetIndex = i;
            			
            			return;
        			}
        		}
    		}
    	}
	}
	
	/**
	 * @function 获得选中点所在点的的系列名
	 */
    public String getSelectShowValue( int userX, int userY )
    {
    	String strShowValue = null;
        if(!this.contains( userX, userY ))
        {
            return null;
        }
        
        // contains works in the parent's coordinates, while the series search needs paper-relative
        // ones, hence the subtraction.
        this.searchSelectedSeriesIndex( userX - this.getBounds().x, userY - this.getBounds().y );
        if(this.selectedSeriesIndex != -1 && this.model.getValuesName() != null )
        {
        	if( this.model.getSeriesNames() != null )
        	{
	        	// For example, series index 7 with 3 series names gives row 2; data set index 2
	        	// raises it to 4, and with 3 value names the name used is at index 4 % 3 = 1.
	        	int rows = this.selectedSeriesIndex / this.model.getSeriesNames().size();
	        	if( this.selectedDataSetIndex > 0 )
		        {
		        	rows += this.selectedDataSetIndex;
		        }
	        	strShowValue = this.model.getValuesName()[rows % this.model.getValuesName().length];
        	}
        	else //针对图形对象是玫瑰图等时，对于Category和Series一致的关系来讲，主要X轴的gategory会和Series形成这样的名称，而因为Series组是垂直方向上的，顾这里的逻辑如下，也不完全准确。
        	{
        		strShowValue = model.getValuesName()[ selectedSeriesIndex % model.getValuesName().length ];
        	}
        }
        return strShowValue;
    }
    /**
	 * @function 获得选中点所在点的的原始系列名
	 */
    public String[] getSelectOrginShowValue( int userX, int userY )
    {
    	String[] strShowValue = null;
        if(!this.contains( userX, userY ))
        {
            return null;
        }
        
        this.searchSelectedSeriesIndex( userX - this.getBounds().x, userY - this.getBounds().y );
        if(this.selectedSeriesIndex != -1 && this.model.getValuesName() != null )
        {
        	if( this.model.getSeriesNames() != null )
        	{
	        	int rows = this.selectedSeriesIndex / this.model.getSeriesNames().size();
	        	if( this.selectedDataSetIndex > 0 )
		        {
	        		// Each earlier object adds its shown value span (end minus begin) so that the
	        		// row counts across data sets.
	        		for( int i = 0; i < this.selectedDataSetIndex; i++ )
	        		{
	        			rows += objects[i].getChartDataSet().getShowValueEndIndex() - objects[i].getChartDataSet().getShowValueBeginIndex();
	        		}
		        }
	        	strShowValue = this.model.getOrignValuesName( rows  );
        	}
        	else
        	{
        		strShowValue = model.getOrignValuesName( selectedSeriesIndex );
        	}
        }
        return strShowValue;
    }
    
    public ChartPlatform getChartPlatform()
    {
    	return platform;
    }
    
    public ChartDataSetInfo[] getDataSetInfos()
    {
    	return model.getDatasetInfos();
    }
    
    public ChartNumericAxis getAxisY1()
    {
    	return ( ChartNumericAxis )primAxisY;
    }
    
    public ChartAxis getAxisX1()
    {
    	return primAxisX;
    }
    
    public Shape[][] getItemShapes( int index )
    {
    	return objects[index].getItemShapes();
    }
    
    /**
     * primAxisX must be a category axis here.
     */
    public void setXDimValue( Vector dimValue )
    {
    	( ( ChartCategoryAxis )primAxisX ).setDimValue( dimValue );
    }
    
    public void setZDimValue( Vector dimValue )
    {
    	//a two dimension paper has no Z axis
    }
    
    public String[] getXLabels()
    {
    	if( primAxisX == null )
    	{
    		return null;
    	}
    	return ( ( ChartCategoryAxis )primAxisX ).getLabelsForHtml();
    }
    
    public String[] getYLabels()
    {
    	if( primAxisY == null )
    	{
    		return null;
    	}
    	return ( ( ChartNumericAxis )primAxisY ).getLabelsForHtml();
    }
    
    public String[] getY2Labels()
    {
    	if( secAxisY == null )
    	{
    		return null;
    	}
    	return ( ( ChartNumericAxis )secAxisY ).getLabelsForHtml();
    }
    
    public String[] getZLabels()
    {
    	return null;
    }
    
    public Shape[] getAxisYShapes()
    {
    	if( primAxisY == null )
    	{
    		return null;
    	}
    	return primAxisY.getAxisShapes();
    }
    
    public Shape[] getAxisY2Shapes()
    {
    	if( secAxisY == null )
    	{
    		return null;
    	}
    	return secAxisY.getAxisShapes();
    }
    
    public Shape[] getAxisXShapes()
    {
    	if( primAxisX == null )
    	{
    		return null;
    	}
    	return primAxisX.getAxisShapes();
    }
    
    /**
     * Defaults to a step of 1 when there is no X axis.
     */
    public int getAxisXLabelStep()
    {
    	if( primAxisX == null )
    	{
    		return 1;
    	}
    	return primAxisX.getAixsLabelStep();
    }
    
    public Shape[] getAxisZShapes()
    {
    	return null;
    }
    
    /**
     * Returns the X label cached by the last axis label search, or null when that search missed
     * the X labels.
     */
    public String getXDim()
    {
    	return axisLabelHint;
    }
    
    /**
     * @param src  defaultValue 为 0 时返回的值
     * @param defaultValue 不为 0 时直接返回该值
     * @function 整理Line的Node大小
     */
    public int formatLineNode( int src,int defaultValue )
    {
    	int size = 9;
    	// The initial 9 is always overwritten: a nonzero defaultValue wins, otherwise src is used;
    	// for example, (5, 0) gives 5 and (5, 7) gives 7.
    	size = defaultValue == 0 ? src : defaultValue;
    	return size;
    }
    /**
	 * @function 判断鼠标位置是否在针对本对象是否在包含范围内，主要用来判断mouseover事件是否只在该对象上发生
	 * @param	userX 	鼠标光标X位置
	 * @param	userY	鼠标光标Y位置
	 * @return Ture or False;
	 */
    public boolean contains( int userX,int userY )
    {
    	// Tests against the paper's own bounds, in the same coordinates as its location.
    	return this.getBounds().contains( userX, userY );
    }
	/**
	 * 在图表区域画选中区域背景
	 * */
	private void paintSelection( Graphics2D g2d )
    {
		// Only the first element in this chain whose status is 1 is highlighted, and the grid and
		// wall cases require that no series is selected.
		if( primAxisX != null && primAxisX.getStatus() == 1 )
		{
			ChartGraphicsUtil.drawSelectedShape( g2d, primAxisX.getAxisAreaPath() );
	    }
		else if( secAxisX != null && secAxisX.getStatus() == 1 )
		{
			ChartGraphicsUtil.drawSelectedShape( g2d, secAxisX.getAxisAreaPath() );
		}
		else if( primAxisY != null && primAxisY.getStatus() == 1 )
		{
			// Reads the first primary set, so this branch needs at least one set with axis info 0.
			int type = ( ( ChartDataSet )categorySets.get( 0 ) ).getChartDataSetInfo().getChartType();
			int primType = ChartTypeInfo.getPrimType( type );
			int subType = ChartTypeInfo.getSubType( type );
			if( primType == 5 )
			{
				java.awt.geom.Line2D[] paths = ( ( ChartNumericRadarAxis )primAxisY ).getRadarAxisAreaPath();
    			for( int i=0; i<paths.length; i++ )
    			{
    				ChartGraphicsUtil.drawSelectedShape( g2d, paths[i] );
    			}
			}
			else if( primType == 6 )
			{
				// Gauge Y highlights come from the gauge object itself: subtype 256 gives line
				// segments and subtype 0 gives a grid of paths.
				if( subType == 256 )
				{					
					Line2D[] path = ( ( Graph2DGuageBars )objects[0] ).getAxisYShape();
					for( int i=0; i<path.length; i++ )
	    			{
						ChartGraphicsUtil.drawSelectedShape( g2d, path[i] );
	    			}
				}
				else if( subType == 0 )
				{
					Shape[][] paths = ( ( Graph2DGuageDials )objects[0] ).getAxisPaths();
					for( int i=0; i<paths.length; i++ )
	    			{
						// The inner bound uses the length of row 0 for every row, so all rows must
						// be at least that long.
						for ( int j = 0; j < paths[0].length; j++ )
						{
							ChartGraphicsUtil.drawSelectedShape( g2d, paths[i][j] );
						}
	    			}
				}
			}			
			
			else
			{
				ChartGraphicsUtil.drawSelectedShape( g2d, primAxisY.getAxisAreaPath() );
			}
	    }
		else if( secAxisY != null && secAxisY.getStatus() == 1 )
		{
			ChartGraphicsUtil.drawSelectedShape( g2d, secAxisY.getAxisAreaPath() );
	    }
		else if( gridX1 != null && gridX1.getStatus() == 1 && selectedSeriesIndex == -1 )
		{
			Shape[] path = null;
			// Ball gauges supply their own vertical grid; every other chart uses the primary
			// layer's X grid.
			if( objects[0] instanceof Graph2DGuageBalls )
			{
				path = ( (Graph2DGuageBalls)objects[0]).getVerticalGrid(); 
			}
			else
			{
				path = primLayer.getGridXPath();
			}		
			for( int i=0; i<path.length; i++ )
			{
				ChartGraphicsUtil.drawSelectedShape( g2d, path[i] );
			}
	    }
		else if( gridZ != null && gridZ.getStatus() == 1 && selectedSeriesIndex == -1 )
		{
			Shape[] path = null;
			if( objects[0] instanceof Graph2DGuageBalls )
			{
				path = ( (Graph2DGuageBalls)objects[0]).getHorizonalGrid(); 
			}
			for( int i=0; i<path.length; i++ )
			{
				ChartGraphicsUtil.drawSelectedShape( g2d, path[i] );
			}
	    }
		else if( gridY1 != null && gridY1.getStatus() == 1 && selectedSeriesIndex == -1 )
		{
			int type = ( ( ChartDataSet )categorySets.get( 0 ) ).getChartDataSetInfo().getChartType();
			int primType = ChartTypeInfo.getPrimType( type );
			int subType = ChartTypeInfo.getSubType( type );
			if( primType == 6 )
			{
				if( subType == 0 )
				{
					Shape[][] path = ( ( Graph2DGuageDials )objects[0] ).getGridPath(); 
	    			for( int i=0; i<path.length; i++ )
	    			{
	    				for ( int j = 0; j < path[0].length; j++ )
	    				{
	    					ChartGraphicsUtil.drawSelectedShape( g2d, path[i][j] );
	    				}
	    			}
				}
			}
			else
			{
				java.awt.geom.Line2D[] path = primLayer.getGridYPath();
				for( int i=0; i<path.length; i++ )
				{
					ChartGraphicsUtil.drawSelectedShape( g2d, path[i] );
				}
			}
	    }
		else if( gridX2 != null && gridX2.getStatus() == 1 && selectedSeriesIndex == -1 )
		{
			java.awt.geom.Line2D[] path = null;
			gridX2.getAxis().getProperties().getGridPen();
			path = secLayer.getGridXPath();
			for( int i=0; i<path.length; i++ )
			{
				ChartGraphicsUtil.drawSelectedShape( g2d, path[i] );
			}
	    }
		else if( gridY2 != null && gridY2.getStatus() == 1 && selectedSeriesIndex == -1 )
		{
			java.awt.geom.Line2D[] path = null;
			gridY2.getAxis().getProperties().getGridPen();
			path = secLayer.getGridYPath();
			for( int i=0; i<path.length; i++ )
			{
				ChartGraphicsUtil.drawSelectedShape( g2d, path[i] );
			}
		}
		else if( wall != null && wall.getStatus() == 1 && selectedSeriesIndex == -1 )
		{
			new ChartPenStyle( 0, new ChartColorPattern( Color.black ));
			ChartGraphicsUtil.drawSelectedShape( g2d, wallLayer.getWallPath() );
		}
		else if( selectedSeriesIndex != -1 && objects[selectedDataSetIndex].getStatus() == 1 )
		{
			//draw the path according to object type
			if( objects[selectedDataSetIndex] instanceof Graph2DPie )
			{
				// A pie highlights the selected slice index in every row of its slice shapes.
				Shape[][] paths = ( ( Graph2DPie )objects[selectedDataSetIndex] ).getSliceShapes();
				for( int i=0; i<paths.length; i++ )
				{
					ChartGraphicsUtil.drawSelectedShape( g2d, paths[i][selectedSeriesIndex] );
				}
			}
    	    else
    	    {
    	    	ChartGraphicsUtil.drawSelectedShape( g2d, objects[selectedDataSetIndex].getShapeBySeries( selectedSeriesIndex ) );
    	    }
		}
    }
	
	/**
	 * 根据指定的鼠标坐标获得该坐标下的图表对象
	 * @param userX 鼠标单击的X坐标
	 * @param userY 鼠标单击的Y坐标
	 */
	public ChartObject getChartObject( int userX, int userY )
	{

		// The series selection is cleared before the search, so a miss leaves -1.
		selectedSeriesIndex = -1;
		if( contains( userX, userY ) )
		{
			userX -= this.getBounds().x;
			userY -= this.getBounds().y;

			searchSelectedSeriesIndex( userX, userY );
			if( primLayer != null )
			{
				// The hit-test order is: primary X axis, primary Y axis, selected series, gauge
				// parts, primary grids, then the same for the secondary layer, then the wall, and
				// finally the paper itself.
				if( primAxisX != null && primLayer.searchAxisX( userX, userY ) )
				{
					
					primAxisX.setType( "x1" );
					return primAxisX;
				}
				if( primAxisY != null && primLayer.searchAxisY( userX, userY ) )
				{
					primAxisY.setType( "y1" );
					return primAxisY;
				}
				if( ( selectedDataSetIndex != -1 ) && ( selectedSeriesIndex != -1) )
				{
					// A pie stores the selection on objects[0], whichever pie object was actually
					// hit.
					if ( objects[selectedDataSetIndex] instanceof Graph2DPie )
					{
						( ( Graph2DPie )objects[0] ).setSelectedObjectIndex( selectedDataSetIndex );
						( ( Graph2DPie )objects[0] ).setSelectedSeriesIndex( selectedSeriesIndex );
					}
					return objects[selectedDataSetIndex];
				}
				else
				{
					if ( objects[0] instanceof Graph2DPie )
					{
						( ( Graph2DPie )objects[0] ).setSelectedObjectIndex( -1 );
					} 
					else if ( objects[0] instanceof Graph2DGuageBars )
					{
						if ( ( ( Graph2DGuageBars )objects[0] ).searchAxisY( userX, userY ) )
						{
							primAxisY.setType( "y1" );
							return primAxisY;
						}
					} 
					else if ( objects[0] instanceof Graph2DGuageDials )
					{
						if ( ( ( Graph2DGuageDials )objects[0] ).searchGrid( userX, userY ) )
						{
							gridY1.setType( "y1" );
							return gridY1;
						}
						if ( ( ( Graph2DGuageDials )objects[0] ).searchAxis( userX, userY ) )
						{
							primAxisY.setType( "y1" );
							return primAxisY;
						}
					}else if( objects[0] instanceof Graph2DGuageBalls ){
						if( ( ( Graph2DGuageBalls )objects[0] ).searchHorizonalGrid(userX, userY ) ){
							gridZ.setType( "z" );
							return gridZ;
							
						}
						if( ( ( Graph2DGuageBalls )objects[0] ).searchVerticalGrid( userX, userY ) ){
							gridX1.setType( "x1" );
							return gridX1;
						}
						
					}
					// Grid objects get their axis attached only when hit, so paintSelection and
					// callers can reach the axis properties.
					if( gridX1 != null && primLayer.searchGridX( userX, userY ) )
					{
						gridX1.setType( "x1" );
						gridX1.setAxis( primAxisX );
						return gridX1;
					}
					if( gridY1 != null && primLayer.searchGridY( userX, userY ) )
					{
						gridY1.setType( "y1" );
						gridY1.setAxis( primAxisY );
						return gridY1;
					}
				}
			}
			if( secLayer != null )
			{
				if( secAxisX != null && secLayer.searchAxisX( userX, userY ) )
				{
					secAxisX.setType( "x2" );
					return secAxisX;
				}
				if( secAxisY != null && secLayer.searchAxisY( userX, userY ) )
				{
					secAxisY.setType( "y2" );
					return secAxisY;
				}
				if( ( selectedDataSetIndex != -1 ) && ( selectedSeriesIndex != -1) )
				{
					return objects[selectedDataSetIndex];
				}
				else
				{
					if( gridX2 != null && secLayer.searchGridX( userX, userY ) )
					{
						gridX2.setType( "x2" );
						gridX2.setAxis( secAxisX );
						return gridX2;
					}
					if( gridY2 != null && secLayer.searchGridY( userX, userY ) )
					{
						gridY2.setType( "y2" );
						gridY2.setAxis( secAxisY );
						return gridY2;
					}
				}
			}
			if( wallLayer != null && wallLayer.searchWall( userX, userY ) )
			{
				return wall;
			}
			// A point inside the paper that hits nothing returns the paper itself; a point outside
			// returns null.
			return this;
		}
		else
		{
			return null;
		}
	}

	/**
	 * @function 获得当前所在的Paper所以的坐标轴和网格对象
	 */
	public Vector getChartObjects()
	{
		// This local list hides the objects field, which is why the gauge checks below go through
		// this.objects.
		Vector objects = new Vector();
		
		objects.add( this );
		
		if( primAxisX != null )
		{
			primAxisX.setType( "x1" );
			objects.add( primAxisX );
		}
		
		if( secAxisX != null )
		{
			secAxisX.setType( "x2" );
			objects.add( secAxisX );		
		}
		
		// Ball gauges list neither the primary Y axis nor its grid; instead they list the X grid
		// and the z grid further down.
		if( primAxisY != null && !( this.objects[0] instanceof Graph2DGuageBalls ) )
		{
			primAxisY.setType( "y1" );
			objects.add( primAxisY );
		}
		
		if( secAxisY != null )
		{
			secAxisY.setType( "y2" );
			objects.add( secAxisY );
		}

		
		if( ( primAxisX != null ) && ( gridX1 != null ) )
		{
			gridX1.setType( "x1" );
			objects.add( gridX1 );
		}
		
		if( ( secAxisX != null ) && ( gridX2 != null ) )
		{
			gridX2.setType( "x2" );
			objects.add( gridX2 );
		}
		
		if( ( primAxisY != null ) && ( gridY1 != null ) && !(this.objects[0] instanceof Graph2DGuageBalls)&& !(this.objects[0] instanceof Graph2DGuageBars ))
		{
			gridY1.setType( "y1" );
			objects.add( gridY1 );
		}
		
		if( ( secAxisY != null ) && ( gridY2 != null ) )
		{
			gridY2.setType( "y2" );
			objects.add( gridY2 );
		}
		if( ( (this.objects[0] instanceof Graph2DGuageBalls ) ) && ( gridX1 != null ) )
		{
			gridX1.setType( "x1" );
			objects.add( gridX1 );
		}
		if( ( (this.objects[0] instanceof Graph2DGuageBalls ) ) && ( gridZ != null ) )
		{
			gridZ.setType( "z" );
			objects.add( gridZ );
		}
		
		
		if( wall != null )
		{
			wall.setType( "xy" );
			objects.add( wall );
		}

		return objects;
	}
	
	public Rectangle getGraphArea()
	{
		return graphArea;
	}
	
	public int getLineLegendIconDescent( ChartDataSet dataSet )
	{
		// Counts the legend labels of every set before this one; for example, earlier sets with 2
		// and 3 labels give 5.
		int index = dataSet.getDataSetIndex();
		int counter = 0;
		for( int i=0; i<index; i++ )
		{
			counter += ( ( ChartDataSet )dataSets.get( i ) ).getLegendSeriesLabels().size();
		}
		return counter;
	}
	
	public int[] getDrilldown()
	{
		return this.drilldownIndex;
	}
	 
	public float getMeanLineStartX()
	{
		return meanLineStartX;
	}
	
	public String[] getDrilldownGroup()
	{
		String[] group = new String[2]; 
		if( this.drilldownIndex != null )
		{
			//计算系列成分
			if( this.model.isTurnedXZ() )
			{
				group[0] = null;
				group[1] = this.model.getSeriesName( this.drilldownIndex[0]%this.model.getSeriesCount() ) == null ? null : this.model.mapRowName( this.model.getSeriesName( this.drilldownIndex[0]%this.model.getSeriesCount() ).toString() );
			}
			else
			{
				group[0] = this.model.getSeriesName( this.drilldownIndex[0]%this.model.getSeriesCount() ) == null ? null : this.model.mapRowName( this.model.getSeriesName( this.drilldownIndex[0]%this.model.getSeriesCount() ).toString() );
				group[1] = this.model.getCategoryName( this.drilldownIndex[1] ) == null ? null : this.model.getCategoryName( this.drilldownIndex[1] ).toString();
			}
		}
		return group;
	}
	
	private boolean hasSingleSeries ( Graph2DBar barObject)
	{
		if ( barObject.getChartDataSet().getSeriesSize() == 1 )
			return true;
		return false;
	}
	
	private boolean supportsThresholdLine()
	{
		// Any single scatter, bubble, stock or bullet set (prim 8 to 11) turns the threshold and
		// mean lines off for the whole chart.
		for( int i=0; i<dataSets.size(); i++ )
		{
			ChartDataSet set = ( ChartDataSet )dataSets.get( i );
			int primType = ChartTypeInfo.getPrimType( set.getChartDataSetInfo().getChartType() );
			if( primType == 9 || primType == 8 || primType == 10 ||
				primType == 11 )
			{
				return false;
			}
		}
		return true;
	}
	
	private void updateHasCategoryAxis()
	{
		// Assumes objects and dataSets have the same length, which init guarantees.
		int count = objects.length;
		for( int i=0; i<count; i++ )
		{
			ChartDataSet set = ( ChartDataSet )dataSets.get( i );
			int primType = ChartTypeInfo.getPrimType( set.getChartDataSetInfo().getChartType() );
			if( primType == 3 || primType == 0 || primType == 1 ||
				primType == 2 || primType == 11 )
			{
				hasCategoryAxis = true;
				return;
			}
		}
		hasCategoryAxis = false;
	}
	
	public boolean canUseDepth()
	{
		return depthAllowed;
	}

	public Vector getLineChartSizeInfo()
	{
		return lineChartSizeInfo;
	}
	
	public boolean isSupportLabelOnTickmark()
	{
		return hasCategoryAxis;
	}
	
	public boolean isScrollChart()
	{
		return scrollChart;
	}
	
	public boolean useScrollChart()
	{
		return getProperties().getAxisXProperties().getScrollableChart();
	}

	public int getSelectShowValueAxisType( int userX, int userY )
	{
		if( !this.contains( userX, userY ) )
		{
			return 0;
		}
		
		this.searchSelectedSeriesIndex( userX - this.getBounds().x, userY - this.getBounds().y );
		int type = 0;
		// Data set index 0 is not looked up and yields 0, just like a miss.
		if( this.selectedDataSetIndex > 0 && this.selectedDataSetIndex < dataSets.size() )
		{
			type = ( ( ChartDataSet )dataSets.get( selectedDataSetIndex ) ).getChartDataSetInfo().getAxisInfo();
		}
		return type;
	}
}
