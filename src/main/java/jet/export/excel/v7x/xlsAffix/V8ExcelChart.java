package jet.export.excel.v7x.xlsAffix;

import chart.ChartCoordinatePaper;
import chart.ChartPlatform;
import chart.axis.ChartAxis;
import chart.chart2d.Chart2DPaper;
import chart.data.Chart1DDataSeries;
import chart.data.Chart1DDataSet;
import chart.data.Chart2DDataSeries;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSeries;
import chart.data.Chart3DDataSet;
import chart.data.Chart4DDataSeries;
import chart.data.Chart4DDataSet;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartTexturePattern;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSChartCoordinatepaper;
import jet.datastream.DSChartPlatform;
import jet.datastream.JRObjectResult;
import jet.datastream.JetChartPropertyValues;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelFontInfo;
import jet.export.excel.api.ColorFillInfo;
import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.FillInfo;
import jet.export.excel.api.GradientInfo;
import jet.export.excel.api.LineStyle;
import jet.export.excel.api.PatternFillInfo;
import jet.export.excel.api.chart.Area3DType;
import jet.export.excel.api.chart.AreaType;
import jet.export.excel.api.chart.AxisInfo;
import jet.export.excel.api.chart.BarColumn3DType;
import jet.export.excel.api.chart.BarColumn3DTypeSeriesInfo;
import jet.export.excel.api.chart.BarColumnType;
import jet.export.excel.api.chart.BubbleType;
import jet.export.excel.api.chart.BubbleTypeSeriesInfo;
import jet.export.excel.api.chart.CatAxisInfo;
import jet.export.excel.api.chart.ChartAreaInfo;
import jet.export.excel.api.chart.ChartFactory;
import jet.export.excel.api.chart.ChartFloorInfo;
import jet.export.excel.api.chart.ChartInfo;
import jet.export.excel.api.chart.ChartPlotAreaInfo;
import jet.export.excel.api.chart.ChartWallInfo;
import jet.export.excel.api.chart.ComboChartInfo;
import jet.export.excel.api.chart.DoughnutType;
import jet.export.excel.api.chart.DoughnutTypeSeriesInfo;
import jet.export.excel.api.chart.LabelInfo;
import jet.export.excel.api.chart.LegendInfo;
import jet.export.excel.api.chart.Line3DType;
import jet.export.excel.api.chart.LineType;
import jet.export.excel.api.chart.LineTypeSeriesInfo;
import jet.export.excel.api.chart.MarkInfo;
import jet.export.excel.api.chart.Pie3DType;
import jet.export.excel.api.chart.PieComboType;
import jet.export.excel.api.chart.PieType;
import jet.export.excel.api.chart.PieTypeSeriesInfo;
import jet.export.excel.api.chart.RadarType;
import jet.export.excel.api.chart.RadarTypeSeriesInfo;
import jet.export.excel.api.chart.RectInfo;
import jet.export.excel.api.chart.ScatterType;
import jet.export.excel.api.chart.ScatterTypeSeriesInfo;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.api.chart.Series1VType;
import jet.export.excel.api.chart.Series2VInfo;
import jet.export.excel.api.chart.Series2VType;
import jet.export.excel.api.chart.Series3VInfo;
import jet.export.excel.api.chart.Series3VType;
import jet.export.excel.api.chart.SeriesAxisInfo;
import jet.export.excel.api.chart.SeriesInfo;
import jet.export.excel.api.chart.StockType;
import jet.export.excel.api.chart.SurfaceType;
import jet.export.excel.api.chart.TitleInfo;
import jet.export.excel.api.chart.Type3DInfo;
import jet.export.excel.api.chart.TypeInfo;
import jet.export.excel.api.chart.ValAxisInfo;
import jet.export.util.CCUtil;
import jet.util.Propertiable;
import jet.util.PropertySetable;

public class V8ExcelChart implements ExcelChart{
	
	private boolean error = false;
	private DSChartPlatform platform;
	private Image errorImage;
	
	private ChartInfo chartInfo;
	
	private ChartFactory factory;
	private ExcelCache cache;
	private int chartWidth;
	private int chartHeight;
	
	//chart coordinate paper
	private PropertySetable coordPaper;
	
	private FillInfo[] patternFills;
	private Color[] patternColors;
	private double[] lineWidths;
	private boolean[] smoothed;
	private int[] lineStyles;
	private boolean[] noColor;
	private Vector markInfos;
	
	private int styleIndex = 0;
	private int radarIndex = 0;
	private int markIndex = 0;
	
	private boolean varyColor = false;
	private Hashtable patternMap;
	private LineStyle defaultBorder;
	private Vector legendFilter;
	private ChartDataFilter labelFilter = null;
	
	private boolean axisYPercent = false;
	private boolean axisY2Percent = false;
	
	private int dataPointCount = 0;

	private ChartPlatform chartPlatform;

	private Vector hintFilter;

	private Vector hintPercentFilter;
	
	private Object[] nextStyle(String name)
	{
		Object[] style = null;
		if( name != null )
			style = (Object[])patternMap.get(name);
		if( style == null )
			style = new Object[]{patternFills[styleIndex % patternFills.length]
		    	, patternColors[styleIndex % patternColors.length]};
		
		styleIndex ++;
		return style;
	}
	
	private Object[] nextRadarStyle()
	{
		Object[] style = new Object[]{noColor[radarIndex % noColor.length]
		    	, new Integer(lineStyles[radarIndex % lineStyles.length])
		    	, new Double(lineWidths[radarIndex % lineWidths.length])
		    	, new Boolean(smoothed[radarIndex % smoothed.length])};
		
		radarIndex ++;
		return style;
	}
	
	private MarkInfo nextMark()
	{
		MarkInfo mark = (MarkInfo)markInfos.get(markIndex % markInfos.size());
		markIndex ++;
		return mark;
	}

	public V8ExcelChart(ChartFactory factory, ExcelCache cache) {
		super();
		this.factory = factory;
		this.cache = cache;
	}

	public void createChartInfo(DSChartPlatform platform) {
		this.platform = platform;
		
		try {
			initChart();
			
			addChartTypes();
			
			createPlotArea();
			
			createAxes();
			
			Vector titles = new Vector();
			
			Vector children = this.platform.getChildren();
			for(int i = 0; i < children.size(); i ++)
			{
				JRObjectResult result = (JRObjectResult)children.get(i);
				switch(result.getObjectType())
				{
				case 69:{
					addTitle(titles, result);
					}break;
				case 70:{
					Boolean showLegend = (Boolean)this.platform.getPropertyByName("ShowLegend").getObject();
					if( showLegend.booleanValue() )
						addLegend(result);
				}break;
				}
			}
			
			//Create the chart titles in their sorted order
			addTitles(titles);			
		} catch( ChartConvertingException e ){
			if( JRLog.isTrace(6) ){
				String message = "Can not convert chart to Excel chart.";
				String des = e.getMessage();
				if( des != null )
					message += " Detail:" + des;
				
				JRLog.trace(6, message);
			}
			
			renderFallbackImage();
		} finally {
			release();
		}
	}

	String[] categoryNames(ChartDataSetModel model) {
		int count = model.getCategoryCount();
		if( count <= 0 )
			return new String[0];
		
		String[] categories = new String[count];
		for(int i = 0; i < categories.length; i++){
			categories[i] = model.getFilteredCategoryName(i);
			if( categories[i] == null )
				categories[i] = "";
		}
		return categories;
	}

	private void addChartTypes() throws ChartConvertingException {
		ChartDataSetModel model = platform.createChartDataSetModel();
		ChartDataSetInfo[] infos = model.getDatasetInfos();
		List chartDatas = model.getChartDataSets();
		String[] categories = categoryNames(model);
		if( infos.length < 1 )
			throw new ChartConvertingException("The total count of dataset infos is less than 1.");
		else if( infos.length > 1 )
			varyColor = false;
		
		if( infos.length == 1 && infos[0].getAxisInfo() == 0)
		{
			TypeInfo singleType = createTypeInfo(model, infos[0]
			,(ChartDataSet)chartDatas.get(0), categories, 0);
			
			chartInfo = factory.createSingleChart(singleType);
			if( chartInfo == null )
				throw new ChartConvertingException("The Excel API does not support a single chart " +
						"with the type " + singleType.getType() + ".");
		}
		else
		{
			int seriesStartRef = 0;
			for(int i = 0; i < infos.length; i++)
			{
				TypeInfo typeInfo = createTypeInfo(model, infos[i]
				,(ChartDataSet)chartDatas.get(i), categories, seriesStartRef);
				seriesStartRef += typeInfo.getSeriesNum();
				
				boolean isPrimary = true;
				if( infos[i].getAxisInfo() == 1 )
					isPrimary = false;
				
				if( i == 0 )
				{
					chartInfo = factory.createComboChart(typeInfo, isPrimary);
					if( chartInfo == null )
						throw new ChartConvertingException("The Excel API does not support a combo chart " +
								"with the type " + typeInfo.getType() + " as the first type.");
				}
				else
				{
					if( !((ComboChartInfo)chartInfo).addChartType(typeInfo, isPrimary) )
						throw new ChartConvertingException("The Excel API does not allow the type " +
								typeInfo.getType() + " to be added to this combo chart.");
				}
			}
		}
		
		ChartAreaInfo chartAreaInfo = factory.createChartAreaInfo();
		applyAreaStyle(chartAreaInfo, platform, "PlatformBackground", "PlatformBackground");
		
		Propertiable jrLineJoinProperty = platform.getPropertyByName("PlatformBackgroundBorderPenLineJoint");
		if( jrLineJoinProperty != null ){
			int jrLineJoin = ((Number)jrLineJoinProperty.getObject()).intValue();
			//a round line joint gives round corners
			if( jrLineJoin == 3 )
				chartAreaInfo.setIsRoundCorner(true);
		}
		chartInfo.setChartAreaInfo(chartAreaInfo);
		
		addDataLabels(infos);
	}

	private void addDataLabels(ChartDataSetInfo[] infos) throws ChartConvertingException {
		LabelInfo dataLabelFormat = factory.createDataLabelFormatInfo();
		dataLabelFormat.setFont(createTextFont(coordPaper, "Hint"));
		Propertiable jrDataLabelType = coordPaper.getPropertyByName("ValueLabelType");
		int dataLabelType = -1;
		if( jrDataLabelType != null )
			dataLabelType = ((Number)jrDataLabelType.getObject()).intValue();
		
		boolean[] dataLabelNeededSeries = new boolean[]{false};
		String positionList = coordPaper.getPropertyByName("ValueLabelPositionList").getObject().toString();
		if( positionList != null && !positionList.equals("") )
			dataLabelNeededSeries = parseLabelFlags(positionList);
		
		TypeInfo[] types = chartInfo.getTypeList();
		for(int i = 0; i < types.length; i ++)
		{
			if( types[i].getType() == 2 )
			{
				boolean showLabels = false;
				if(i < dataLabelNeededSeries.length)
					showLabels = dataLabelNeededSeries[i];
				if( showLabels )
					addPieLabels((Pie3DType)types[i], dataLabelType, dataLabelFormat);
				continue;
			}
			
			boolean showLabels = false;
			if(i < dataLabelNeededSeries.length)
				showLabels = dataLabelNeededSeries[i];
			if( !showLabels )
				continue;
			
			ChartDataSetInfo cInfo = infos[i];
			if( cInfo.getAxisInfo() == 1 )
			{
				if( axisY2Percent )
				{
					if( dataLabelType != 2 )
						throw new ChartConvertingException("When the axis is set to show percentage" +
								", the data label can not show value.");
					addSeriesLabels(types[i], true, dataLabelFormat);
				}
				else
					addSeriesLabels(types[i], false, dataLabelFormat);
			}
			else
			{
				if( axisYPercent )
				{
					if( dataLabelType != 2 )
						throw new ChartConvertingException("When the axis is set to show percentage" +
								", the data label can not show value.");
					addSeriesLabels(types[i], true, dataLabelFormat);
				}
				else
					addSeriesLabels(types[i], false, dataLabelFormat);
			}
		}
	}

	private void addPieLabels(Pie3DType type, int jrLabelType, LabelInfo dataLabelFormat) {
		int seriesNum = type.getSeriesNum();
		for(int i = 0; i < seriesNum; i ++)
		{
			PieTypeSeriesInfo series = (PieTypeSeriesInfo)type.getSeries(i);
			if( series != null )
			{
				switch(jrLabelType){
					case 0:
						series.setIsShowValue(-1, true);
						String format = findFormat(hintFilter);
						if( format != null)
							series.setFormat(-1, format);
						break;
					case 2:
						series.setIsShowPercent(-1, true);
						format = findFormat(hintPercentFilter);
						if( format == null )
							format = "#,###.00%";
						series.setFormat(-1, format);
						break;
					case 3:
						series.setIsShowValue(-1, true);
						series.setIsShowPercent(-1, true);
						format = findFormat(hintPercentFilter);
						if( format == null )
							format = "#,###.00%";
						series.setFormat(-1, format);
						break;
					case 1:
						series.setIsShowCat(-1, true);
						break;
				}
				
				series.setDataLabelInfo(-1, dataLabelFormat);
			}
		}
	}
	
	private String findFormat(Vector filter) {
		if( filter == null || filter.size() == 0)
			return null;
		
		String matchItem = null;
		for(int i = 0; i < filter.size(); i++)
		{
			String item = (String)filter.get(i);
			if( item.startsWith("1") )
			{
				matchItem = item.substring(1);
				break;
			}
		}
		return matchItem;
	}

	private void addSeriesLabels(TypeInfo type, boolean percentOnly, LabelInfo dataLabelFormat) {
		int seriesNum = type.getSeriesNum();
		for(int i = 0; i < seriesNum; i ++)
		{
			SeriesInfo series = null;
			if( type.is1VSeriesChartType() )
				series = ((Series1VType)type).getSeries(i);
			else if( type.is2VSeriesChartType() )
				series = ((Series2VType)type).getSeries(i);
			else if( type.is3VSeriesChartType() )
				series = ((Series3VType)type).getSeries(i);
			
			if( series != null )
			{
				series.setIsShowValue(-1, true);
				
				String format = null;
				if( percentOnly )
				{
					format = findFormat(hintPercentFilter);
					if( format == null )
						format = "#,###.00%";
					series.setFormat(-1, format);
				}
				else
				{
					format = findFormat(hintFilter);
					if( format != null)
						series.setFormat(-1, format);
				}
				
				series.setDataLabelInfo(-1, dataLabelFormat);
			}
		}
	}

	private boolean[] parseLabelFlags(String positionList) {
		String[] flags = positionList.split("\u0007");
		int count = flags.length;
		boolean[] seriesFlags = new boolean[count];
		for(int i = 0; i < count; i ++)
		{
			if( flags[i].endsWith("None") )
				seriesFlags[i] = false;
			else
				seriesFlags[i] = true;
		}
		
		return seriesFlags;
	}

	private void addTitles(Vector titles) {
		for(int i = 0; i < titles.size(); i ++)
			createTitle((PropertySetable)titles.get(i));
	}

	private void addTitle(Vector titles, PropertySetable title) {
		int type = ((Integer)title.getPropertyByName("TitleType").getObject()).intValue();
		switch(type)
		{
			case 1:
			case 2:
			case 3:
			case 4:
				titles.insertElementAt(title, 0);
				break;
			default:
				titles.add(title);
				break;
		}
	}

	private void createTitle(PropertySetable title) {
		String text = (String)title.getPropertyByName("Text").getObject();
		if( text == null )
			return;
		
		TitleInfo titleInfo = factory.createTitleInfo();
		titleInfo.setValue(text);
		double rotation = ((Number)title.getPropertyByName("LabelTextRotation").getObject()).doubleValue();
		titleInfo.setTextRotationDegree((short)toRotation(rotation));
		applyAreaStyle(titleInfo, title, "LabelBackground", "LabelBackground");
		titleInfo.setFont(createTextFont(title, "Label"));
		
		double intProperty = getIntProperty((JRObjectResult)title, "X");
		double intProperty2 = getIntProperty((JRObjectResult)title, "Y");
		double intProperty3 = getIntProperty((JRObjectResult)title, "Width");
		double intProperty4 = getIntProperty((JRObjectResult)title, "Height");

		boolean reposition = false;
		int titleType = ((Integer)title.getPropertyByName("TitleType").getObject()).intValue();
		
		if( intProperty3 / chartWidth > 0
		 && intProperty4 / chartHeight > 0 )
			titleInfo.setPosition((intProperty ) / chartWidth, (intProperty2) / chartHeight,
			intProperty3 / chartWidth, intProperty4 / chartHeight);
		
		if( titleType == 1 )
		{
			chartInfo.setChartTitle(titleInfo);				
		}
		else if( titleType == 2 )
		{
			chartInfo.setXAxisTitle(titleInfo);
		}
		else if( titleType == 3 )
		{
			chartInfo.setValueAxisTitle(titleInfo);
		}
		else if( titleType == 4 )
		{
			if( chartInfo.isComboChart() )
				((ComboChartInfo)chartInfo).setSecondValAxisTitle(titleInfo);
			else
				reposition = true;
		}
		else reposition = true;
		
		if( reposition )
		{
			if( intProperty2 < chartHeight / 4
					&& chartInfo.getChartTitle() == null 
					&& Math.abs(rotation) < 15 )
				chartInfo.setChartTitle(titleInfo);
			else if( intProperty2 < (chartHeight * 3 / 4) && intProperty < (chartWidth / 3) 
					&& chartInfo.getValueAxisTitle() == null )
				chartInfo.setValueAxisTitle(titleInfo);
			else if( intProperty2 < (chartHeight * 3 / 4) && intProperty >= (chartWidth * 2 / 3) )
			{
				//titles in the upper right part are left out
			}
			else if( intProperty2 >= (chartHeight * 3 / 4) && intProperty < (chartWidth * 2 / 3)
					&& chartInfo.getXAxisTitle() == null )
				chartInfo.setXAxisTitle(titleInfo);
			else if( intProperty2 >= (chartHeight * 2 / 3) && intProperty >= (chartWidth * 2 / 3) )
				if( chartInfo.isComboChart() 
						&& ((ComboChartInfo)chartInfo).getSecondValAxisTitle() == null )
					((ComboChartInfo)chartInfo).setSecondValAxisTitle(titleInfo);
		}
	}

	private int toRotation(double jrRotation) {
		double r = jrRotation % 360;
		int rotation = 0;
		if( r >= -90 && r <= 90 )
			rotation = -1 * (int)r;
		else if( r >= 270 && r <= 360 )
			rotation = (int)(360 - r);
		else if( r >= -360 && r <= -270 )
			rotation = -1 * (int)(360 + r);
		
		return rotation;
	}

	private MarkInfo createMark(JRObjectResult lineNodeStyle) {
		boolean customFill = ((Boolean)lineNodeStyle.getPropertyByName("CusNormalPointFillColor").getObject()).booleanValue();
		MarkInfo mark = null;
		if( !customFill )
			mark = factory.createMarkInfo((short)0);
		else
		{
			short markStyle = ((Number)lineNodeStyle.getPropertyByName("LineNodeStyle").getObject()).shortValue();
			mark = factory.createMarkInfo(toMarkShape(markStyle));
			mark.setForeColor((Color)lineNodeStyle.getPropertyByName("LineNodeBorderPenColor").getObject());
			mark.setBackColor((Color)lineNodeStyle.getPropertyByName("NormalPointFillColor").getObject());
			
			int lineNodeWidth = ((Number)lineNodeStyle.getPropertyByName("LineNodeWidth").getObject()).intValue();
			mark.setSize((int)toPoints(lineNodeWidth));
		}
		
		return mark;
	}

	private short toMarkShape(short jrMarkShape) {
		short excelShape = 0;
		switch(jrMarkShape)
		{
		case 0:
			excelShape = 1;
			break;
		case 1:
			excelShape = 2;
			break;
		case 2:
		case 3:
		case 4:
		case 5:				
			excelShape = 3;
			break;
		case 6:
			excelShape = 8;
			break;
		case 7:
			excelShape = 9;
			break;
		case 8:
			excelShape = 4;
			break;
		case 10:
		case 11:
			excelShape = 5;
			break;
		}
		return excelShape;
	}

	private int toLineStyleCode(int jrLineStyle) {
		int excelStyle = 0;
		switch(jrLineStyle)
		{
		case 0:
			excelStyle = 0;
			break;
		case 1:
			excelStyle = 2;
			break;
		case 2:
		case 3:
			excelStyle = 6;
			break;
		case 4:
			excelStyle = 8;
			break;
		case 5:
			excelStyle = 10;
			break;
		case 6:
		case 7:
			excelStyle = 2;
			break;
		case 8:
			excelStyle = 8;
			break;
		}
		return excelStyle;
	}

	private Object[] createPatternPair(ChartFillPattern pattern) {
		Object[] objs = null;
		Color color = null;
		if( pattern == null )
		{
			objs = new Object[]{factory.createColorFill(null), null};
		}
		else if( pattern instanceof ChartColorPattern )
		{
			color = ((ChartColorPattern)pattern).getColor();
			objs = new Object[]{factory.createColorFill(color), color};
		}
		else if( pattern instanceof ChartGradientPattern )
		{
			ChartGradientPattern grPattern = (ChartGradientPattern)pattern;
			int style = grPattern.getPattern();
			
			color = grPattern.getStartColor().getColor();
			Color color1 = grPattern.getEndColor().getColor();
			
			Point2D.Float startPoint = grPattern.getStartPoint();
			Point2D.Float endPoint = grPattern.getEndPoint();
			
			int startX = (int)((1 - startPoint.getX()) * 100);
			int startY = (int)((1 - startPoint.getY()) * 100);
			int endX = (int)((1 - endPoint.getX()) * 100);
			int endY = (int)((1 - endPoint.getY()) * 100);
			
			Object createGradientInfo = createGradientInfo(style, color, color1, startX, startY, endX, endY);
			if( createGradientInfo == null )
				createGradientInfo = factory.createColorFill(color);
			objs = new Object[]{createGradientInfo, color};
		}
		else if( pattern instanceof ChartTexturePattern )
		{
			ChartTexturePattern texPattern = (ChartTexturePattern)pattern;
			int style = texPattern.getPattern();
			color = texPattern.getForeground().getColor();
			Color color1 = texPattern.getBackground().getColor();
			
			Object createPatternFill = createPatternFillInfo(color, color1, style);
			if( createPatternFill == null )
				createPatternFill = factory.createColorFill(null);
			objs = new Object[]{createPatternFill, color};
		}
		else
		{
			objs = new Object[]{factory.createColorFill(null), null};
		}
		return objs;
	}
	
	private FillInfo createFillInfo(PropertySetable propertySetable, String prefix) {
		String type = prefix + "Pattern";
		FillInfo fill = null;
		
		int propType = ((Number)propertySetable.getPropertyByName(type + "Type").getObject()).intValue();
		switch(propType)
		{
			case 0:
				fill = factory.createColorFill(null);
				break;
			case 1:
				Color solid = (Color)propertySetable.getPropertyByName(type + "Color").getObject();
				fill = factory.createColorFill(solid);
				break;
			case 2:
				int textureStyle = ((Number)propertySetable.getPropertyByName(type + "TextureStyle").getObject()).intValue();
				Color textureForeColor = (Color)propertySetable.getPropertyByName(type + "TextureForeColor").getObject();
				Color textureBackColor = (Color)propertySetable.getPropertyByName(type + "TextureBackColor").getObject();
				fill = createPatternFillInfo(textureForeColor, textureBackColor, textureStyle);
				if( fill == null )
					fill = factory.createColorFill(null);
				break;
			case 3:
				int gradientStyle = ((Number)propertySetable.getPropertyByName(type + "GradientStyle").getObject()).intValue();
				int startX = ((Number)propertySetable.getPropertyByName(type + "GradientStartX").getObject()).intValue();
				int startY = ((Number)propertySetable.getPropertyByName(type + "GradientStartY").getObject()).intValue();
				int endX = ((Number)propertySetable.getPropertyByName(type + "GradientEndX").getObject()).intValue();
				int endY = ((Number)propertySetable.getPropertyByName(type + "GradientEndY").getObject()).intValue();
				Color gradientStartColor = (Color)propertySetable.getPropertyByName(type + "GradientStartColor").getObject();
				Color gradientEndColor = (Color)propertySetable.getPropertyByName(type + "GradientEndColor").getObject();
				fill = createGradientInfo(gradientStyle, gradientStartColor, gradientEndColor, startX, startY, endX, endY);
				if( fill == null )
					fill = factory.createColorFill(gradientStartColor);
				break;
			case 4:
				fill = factory.createColorFill(null);
				break;
		}
		
		return fill;
	}
	
	private PatternFillInfo createPatternFillInfo(Color foreColor, Color backColor, int jrTextureStyle) {
		int style = 3;
		switch(jrTextureStyle)
		{
		case 0:
			style = 3;
			break;
		case 1:
			style = 44;
			break;
		case 2:
			style = 19;
			break;
		case 3:
			style = 18;
			break;
		case 4:
			style = 42;
			break;
		case 5:
			style = 13;
			break;
		case 6:
			style = 12;
			break;
		case 7:
			style = 4;
			break;
		case 8:
			style = 34;
			break;
		case 9:
			style = 45;
			break;
		case 10:
			style = 47;
			break;
		case 11:
			return null;
		}
		
		PatternFillInfo patternFill = factory.createPatternFill(style);
		patternFill.setForeColor(foreColor);
		patternFill.setBackColor(backColor);
		return patternFill;
	}
	
	private GradientInfo createGradientInfo(int jrGradientStyle, Color gradientStartColor, Color gradientEndColor
			, int startX, int startY, int endX, int endY) {
		GradientInfo gradient = null;
		switch(jrGradientStyle)
		{
		case 0:
			if( startX < endX )
			{
				if( startY < endY )
				{
					gradient = factory.createGradientFill((byte)3);
					gradient.addGradientStop(gradientEndColor, 0, 0.0);
					gradient.addGradientStop(gradientStartColor, 0, 100.0);
				}
				else if( startY == endY )
				{
					gradient = factory.createGradientFill((byte)4);
					gradient.addGradientStop(gradientStartColor, 0, 0.0);
					gradient.addGradientStop(gradientEndColor, 0, 100.0);
				}
				else
				{
					gradient = factory.createGradientFill((byte)1);
					gradient.addGradientStop(gradientStartColor, 0, 0.0);
					gradient.addGradientStop(gradientEndColor, 0, 100.0);
				}
			}
			else if( startX > endX )
			{
				if( startY < endY )
				{
					gradient = factory.createGradientFill((byte)1);
					gradient.addGradientStop(gradientEndColor, 0, 0.0);
					gradient.addGradientStop(gradientStartColor, 0, 100.0);
				}
				else if( startY == endY )
				{
					gradient = factory.createGradientFill((byte)4);
					gradient.addGradientStop(gradientEndColor, 0, 0.0);
					gradient.addGradientStop(gradientStartColor, 0, 100.0);
				}
				else
				{
					gradient = factory.createGradientFill((byte)3);
					gradient.addGradientStop(gradientStartColor, 0, 0.0);
					gradient.addGradientStop(gradientEndColor, 0, 100.0);
				}
			}
			else
			{
				if( startY < endY )
				{
					gradient = factory.createGradientFill((byte)2);
					gradient.addGradientStop(gradientEndColor, 0, 0.0);
					gradient.addGradientStop(gradientStartColor, 0, 100.0);
				}
				else if( startY > endY )
				{
					gradient = factory.createGradientFill((byte)2);
					gradient.addGradientStop(gradientStartColor, 0, 0.0);
					gradient.addGradientStop(gradientEndColor, 0, 100.0);
				}
			}
			break;
		case 1:
			if( startX < endX )
			{
				if( startY < endY )
				{
					gradient = factory.createGradientFill((byte)3);
					gradient.addGradientStop(gradientStartColor, 0, 0.0);
					gradient.addGradientStop(gradientEndColor, 0, 50.0);
					gradient.addGradientStop(gradientStartColor, 0, 100.0);
				}
				else if( startY == endY )
				{
					gradient = factory.createGradientFill((byte)4);
					gradient.addGradientStop(gradientStartColor, 0, 0.0);
					gradient.addGradientStop(gradientEndColor, 0, 50.0);
					gradient.addGradientStop(gradientStartColor, 0, 100.0);
				}
				else
				{
					gradient = factory.createGradientFill((byte)1);
					gradient.addGradientStop(gradientStartColor, 0, 0.0);
					gradient.addGradientStop(gradientEndColor, 0, 50.0);
					gradient.addGradientStop(gradientStartColor, 0, 100.0);
				}
			}
			else if( startX > endX )
			{
				if( startY < endY )
				{
					gradient = factory.createGradientFill((byte)1);
					gradient.addGradientStop(gradientStartColor, 0, 0.0);
					gradient.addGradientStop(gradientEndColor, 0, 100.0);
				}
				else if( startY == endY )
				{
					gradient = factory.createGradientFill((byte)4);
					gradient.addGradientStop(gradientStartColor, 0, 0.0);
					gradient.addGradientStop(gradientEndColor, 0, 100.0);
				}
				else
				{
					gradient = factory.createGradientFill((byte)3);
					gradient.addGradientStop(gradientEndColor, 0, 0.0);
					gradient.addGradientStop(gradientStartColor, 0, 100.0);
				}
			}
			else
			{
				if( startY < endY )
				{
					gradient = factory.createGradientFill((byte)2);
					gradient.addGradientStop(gradientEndColor, 0, 0.0);
					gradient.addGradientStop(gradientStartColor, 0, 50.0);
					gradient.addGradientStop(gradientEndColor, 0, 100.0);
				}
				else if( startY > endY )
				{
					gradient = factory.createGradientFill((byte)2);
					gradient.addGradientStop(gradientStartColor, 0, 0.0);
					gradient.addGradientStop(gradientEndColor, 0, 100.0);
				}
			}
			break;
		case 2:
			gradient = factory.createGradientFill((byte)11);
			gradient.addGradientStop(gradientEndColor, 0, 0.0);
			gradient.addGradientStop(gradientStartColor, 0, 100.0);
			break;
		default:
			gradient = factory.createGradientFill((byte)2);
			gradient.addGradientStop(gradientEndColor, 0, 0.0);
			gradient.addGradientStop(gradientStartColor, 0, 100.0);
			break;
		}
		
		return gradient;
	}
	
	private void applyAreaStyle(RectInfo area, PropertySetable propertySetable, String fillName, String borderName){
		if( fillName != null ){
			FillInfo fill = createFillInfo(propertySetable, fillName + "Fill");
			area.setAreaInfo(fill);
		}
		if( borderName != null ) {
			int lineStyleFlag = ((Number)propertySetable.getPropertyByName(borderName + "BorderStyle").getObject()).intValue();
			switch(lineStyleFlag){
				case 1:
				case 2:
				case 3:
					area.setIsShadow(true);
					break;
				case 4:
					break;
				default:
					return;
			}
			LineStyle border = createBorderStyle(propertySetable, borderName + "Border");
			area.setBorderInfo(border);
		}
	}

	private void addLegend(JRObjectResult legend) {
		LegendInfo legendInfo = factory.createLegend();
		boolean singleRow = true;
		
		double intProperty = getIntProperty(legend, "X");
		double intProperty2 = getIntProperty(legend, "Y");
		double intProperty3 = getIntProperty(legend, "Width");
		double intProperty4 = getIntProperty(legend, "Height");
		int placement = ((Number)legend.getPropertyByName("Placement").getObject()).intValue();
		switch(placement)
		{
		case 0:{
				if( intProperty2 <= chartHeight / 2
						&& intProperty < (chartWidth * 1 / 2)
						&& intProperty3 > intProperty4 )
				{
					legendInfo.setPresetPosition((byte)2);
					singleRow = false;
				}
				else if( intProperty2 >= (chartHeight * 1 / 2)
						&& intProperty < (chartWidth * 1 / 2)
						&& intProperty3 > intProperty4)
				{
					legendInfo.setPresetPosition((byte)0);
					singleRow = false;
				}
				else if( intProperty <= chartWidth / 2 )
					legendInfo.setPresetPosition((byte)4);
				else if( intProperty >= (chartWidth * 1 / 2) )
					legendInfo.setPresetPosition((byte)3);
			}break;
		case 1:
			singleRow = false;
			legendInfo.setPresetPosition((byte)2);
			break;
		case 2:
			legendInfo.setPresetPosition((byte)3);
			break;
		case 3:
			singleRow = false;
			legendInfo.setPresetPosition((byte)0);
			break;
		case 4:
			legendInfo.setPresetPosition((byte)4);
			break;
		default:
			legendInfo.setPresetPosition((byte)3);
			break;
		}
		
		legendInfo.setIsMultiColumn(!singleRow);
		
		int rotation = ((Number)legend.getPropertyByName("LabelTextRotation").getObject()).intValue();
		legendInfo.setTextRotationDegree((short)toRotation(rotation));
		legendInfo.setFont(createTextFont(legend, "Label"));
		applyAreaStyle(legendInfo, legend, "LegendBackground", "LegendBackground");
		
		chartInfo.setChartLegend(legendInfo);
	}

	private double toPoints(int jrUnit) {
		return Unit.convertUnitToInch(jrUnit) * 72;
	}
	
	private ExcelFont createTextFont(PropertySetable propertySetable, String prefix) {
		String type = prefix + "Text";
		String name = (String)propertySetable.getPropertyByName(type + "FontName").getObject();
		int style = ((Number)propertySetable.getPropertyByName(type + "FontStyle").getObject()).intValue();
		short size = (short)toPoints(((Number)propertySetable.getPropertyByName(type + "FontSize").getObject()).intValue());
		Color color = (Color)propertySetable.getPropertyByName(type + "Pattern" + "Color").getObject();
		int underline = ((Number)propertySetable.getPropertyByName(type + "Underline").getObject()).intValue();
		int strikethrough = ((Number)propertySetable.getPropertyByName(type + "Strikethrough").getObject()).intValue();
		int specialEffect1 = ((Number)propertySetable.getPropertyByName(type + "SpecialEffect1").getObject()).intValue();
		int specialEffect2 = ((Number)propertySetable.getPropertyByName(type + "SpecialEffect2").getObject()).intValue();
		boolean bShowShadow = false;
		boolean bShowOutLine = false;
		
		ExcelFontInfo info = cache.getExcelFontInfo(name, (style & 1) == 1
				, (style & 2) == 2);
		ExcelFont font = factory.createFont(info.getFontFamily(), size);
		font.setIsBold(info.isBold());
		font.setIsItalic(info.isItalic());
		if( color != null )
			font.setFontColor(color);
		else
			font.setFontColor(Color.black);
		switch(underline)
		{
			case 0:
				font.setUnderline((byte)0);
				break;
			case 5:
			case 6:
				font.setUnderline((byte)2);
				break;
			default:
				font.setUnderline((byte)1);
				break;
		}
		switch(strikethrough)
		{
		case 0:
			font.setIsStruckout(false);
			break;
		case 1:
		case 2:
		case 3:
			font.setIsStruckout(true);
			break;
		default:
			font.setIsStruckout(false);
			break;
		}
		switch(specialEffect1)
		{
		case 3:
			bShowShadow = true;
			break;
		case 4:
			bShowOutLine = true;
			break;
		case 5:
			bShowShadow = true;
			bShowOutLine = true;
			break;
		}
		font.setIsOutline(bShowOutLine);
		font.setIsShadow(bShowShadow);
		switch(specialEffect2)
		{
		case 1:
			font.setSuperSubScript((short)1);
			break;
		case 2:
			font.setSuperSubScript((short)2);
			break;
		}
		
		return font;
	}

	private void applyCatAxis(CatAxisInfo catAxis, PropertySetable propertySetable, String axisString) 
	{
		String key = "Axis" + axisString;
		
		Propertiable pos = propertySetable.getPropertyByName("AxisXPosition");
		if( pos != null )
		{
			int position = ((Number)pos.getObject()).intValue();
			
			if(position == 0)
				catAxis.setIsYAxisOnTickMark(true);
		}
		
		int interval = ((Number)propertySetable.getPropertyByName(key + 
		"LabelEveryNTickMarks").getObject()).intValue();
		catAxis.setLabelInterval(interval);
	}

	private void applySeriesAxis(SeriesAxisInfo serAxis, PropertySetable propertySetable, String axisString) 
	{
		String key = "Axis" + axisString;
		
		int interval = ((Number)propertySetable.getPropertyByName(key + 
		"LabelEveryNTickMarks").getObject()).intValue();
		serAxis.setLabelInterval(interval);
	}
	
	private void applyValAxis(ValAxisInfo valAxis, PropertySetable propertySetable, String axisString) {
		String key = "Axis" + axisString;
		
		double inc = 0;
		double maxValue = ((Number)propertySetable.getPropertyByName(key + 
				"MaxValue").getObject()).doubleValue();
		double minValue = ((Number)propertySetable.getPropertyByName(key + 
		"MinValue").getObject()).doubleValue();
		int countTicks = ((Number)propertySetable.getPropertyByName(key + 
		"NumOfTickMarks").getObject()).intValue();
		
		if( maxValue < minValue )
		{
			double temp = maxValue;
			maxValue = minValue;
			minValue = temp;
		}
		
		if( countTicks > 0 )
			inc = (maxValue - minValue) / countTicks;
		else
			inc = ((Number)propertySetable.getPropertyByName(key + 
		"Increment").getObject()).doubleValue();
		
		if( maxValue > minValue )
		{
			valAxis.setMaxValue(maxValue);
			valAxis.setMinValue(minValue);
		}
		
		valAxis.setCatAxisCrossPosition(0);
		if( inc > 0 )
			valAxis.setMajorTickMarkInterval(inc);
	}

	private void applyAxisStyle(AxisInfo axis, PropertySetable propertySetable, String axisString, Vector filter, int axisType)
	{		
		String key = "Axis" + axisString;
		
		int majorTickType = ((Number)propertySetable.getPropertyByName(key + 
				"TickMarkType").getObject()).intValue();
		boolean flag = ((Boolean)propertySetable.getPropertyByName(key + 
				"ShowTickMarkLabels").getObject()).booleanValue();
		byte type = 2;
		
		switch(majorTickType)
		{
		case 0:
			type = 0;
			break;
		case 2:
			type = 1;
			break;
		case 3:
			type = 3;
			break;
		}
		axis.setMajorTickType(type);
		
		if( !flag )
			axis.setTickMarkLabel((byte)0);
		
		axis.setAxisStyle(createBorderStyle(propertySetable, key));
		axis.setFont(createTextFont(propertySetable, key + "Label"));
		
		int labelRotation = 0;
		if( axisType == 1 || axisType == 2)
		{
			//need to get the final laid-out label text style
			boolean labelFontAutomaticOrientation = ((Boolean)propertySetable.getPropertyByName(key + 
			"LabelFontAutomaticOrientation").getObject()).booleanValue();
			if( labelFontAutomaticOrientation )
			{
				ChartCoordinatePaper chartCoord = getChartPlatform().getChartCoordinatePaper();
				if( chartCoord instanceof Chart2DPaper )
				{
					Chart2DPaper chart2D = (Chart2DPaper)chartCoord;
					ChartAxis chartAxis = null;
					if( axisType == 1 )
						chartAxis = chart2D.getAxisX1();
					else
						chartAxis = chart2D.getAxisY1();
					if( chartAxis != null )
					{
						labelRotation = (int)(chartAxis.getProperties().getLabelTextStyle().getRotation()
								* 180.0 / Math.PI);
					}
				}
			}
			else
				labelRotation = ((Number)propertySetable.getPropertyByName(key + 
				"LabelTextRotation").getObject()).intValue();
		}
		else
			labelRotation = ((Number)propertySetable.getPropertyByName(key + 
			"LabelTextRotation").getObject()).intValue();
		axis.setRotation((short)(toRotation(labelRotation)));
		axis.setMajorGridLine(createGridLine(propertySetable, key));
		
		if( filter != null )
			applyFormat(filter, axis);
	}
	
	private ChartPlatform getChartPlatform() {
		if( chartPlatform == null ){
			long start = System.currentTimeMillis();
			chartPlatform = platform.createChartPlatform();
			if( JRLog.isTrace(6) )
				JRLog.trace(6, "The time cost on calculating chart is " 
						+ (System.currentTimeMillis() - start) + " ms.");
		}
		return chartPlatform;
	}

	private LineStyle createBorderStyle(PropertySetable propertySetable, String prefix) 
	{
		String type = prefix + "Pen";
		int jrLineStyle = ((Number)propertySetable.getPropertyByName(type + "Style").getObject()).intValue();
		Color color = (Color)propertySetable.getPropertyByName(type + "Color").getObject();
		double points = toPoints(((Number)propertySetable.getPropertyByName(type + "Thickness").getObject()).intValue());
		
		Color lineColor = Color.black;
		boolean noColor = true;
		int lineStyle = 0;
		if( color != null )
		{
			lineColor = color;
			switch(jrLineStyle)
			{
			case 0:
				lineStyle = 0;
				noColor = false;
				break;
			case 1:
			case 6:
				lineStyle = 2;
				noColor = false;
				break;
			case 2:
			case 3:
				lineStyle = 6;
				noColor = false;
				break;
			case 4:
				lineStyle = 8;
				noColor = false;
				break;
			case 5:
			case 7:
			case 8:
				lineStyle = 10;
				noColor = false;
				break;
			}
		}
		
		LineStyle border = factory.createLineStyle(lineStyle);
		if( !noColor )
			border.setColor(lineColor);
		else
			border.setColor(null);
		border.setWidth(points);
		return border;
	}

	private void createPlotArea() {
		ChartPlotAreaInfo plotInfo = factory.createChartPlotAreaInfo();
		
		double intProperty = getIntProperty((JRObjectResult)coordPaper, "X");
		double intProperty2 = getIntProperty((JRObjectResult)coordPaper, "Y");
		double intProperty3 = getIntProperty((JRObjectResult)coordPaper, "Width");
		double intProperty4 = getIntProperty((JRObjectResult)coordPaper, "Height");
		
		if( intProperty3 / chartWidth > 0
		 && intProperty4 / chartHeight > 0 )
			plotInfo.setPosition((intProperty ) / chartWidth, (intProperty2) / chartHeight,
			intProperty3 / chartWidth, intProperty4 / chartHeight);
		
		TypeInfo[] types = chartInfo.getTypeList();
		if( types.length == 1 && types[0] instanceof Type3DInfo )
		{
			applyAreaStyle(plotInfo, coordPaper, "PaperBackground", "PaperBackground");
			applyType3D(coordPaper, (Type3DInfo)types[0], types[0].getType());
		}
		else
		{
			boolean skipBackground = false;
			
			Propertiable propertiable = coordPaper.getPropertyByName("ShowWall");
			if( propertiable != null )
			{
				boolean showWall = ((Boolean)propertiable.getObject()).booleanValue();
				if( showWall )
				{
					FillInfo wallFill = createFillInfo(coordPaper, "WallFill");
					if( wallFill != null )
					{
						if( !wallFill.isColorFill() || !((ColorFillInfo)wallFill).isNoFill() )
						{
							skipBackground = true;
							plotInfo.setAreaInfo(wallFill);
						}
					}
				}
			}
			
			applyAreaStyle(plotInfo, coordPaper, skipBackground?null:"PaperBackground", "PaperBackground");
		}
		
		chartInfo.setChartPlotInfo(plotInfo);
	}

	private void applyType3D(PropertySetable propertySetable, Type3DInfo type3d, byte chartType) {
		Propertiable showProperty = propertySetable.getPropertyByName("ShowWall");
		if( showProperty != null )
		{
			boolean showWall = ((Boolean)showProperty.getObject()).booleanValue();
			if( showWall )
			{
				ChartWallInfo wall = factory.createChartWallInfo();
				wall.setAreaInfo(createFillInfo(propertySetable, "WallFill"));
				type3d.setWallInfo(wall);
				
				ChartFloorInfo floor = factory.createChartFloorInfo();
				floor.setAreaInfo(createFillInfo(propertySetable, "FloorFill"));
				type3d.setFloorInfo(floor);
			}
		}
		
		Propertiable angleX = propertySetable.getPropertyByName("AngleX");
		if( angleX != null )
		{
			int az = ((Number)angleX.getObject()).intValue();
			az = az % 360;
			if(chartType == 2)
			{				
				if (az >= 0 && az <= 360)
					az = az - 360;
				type3d.setRotation((short)(-az));
			}
			else
			{
				int elevation = -az;
				if( az >= -90 && az <= 90 )
				{
					elevation = -az;
				}
				else if( az >= 270 && az <= 360 )
					elevation = 360 - az;
				else if( az >= -360 && az <= -270 )
					elevation = -360 - az;
				
				type3d.setElevation((short)elevation);
			}
		}
		Propertiable angleY = propertySetable.getPropertyByName("AngleY");
		if( angleY != null )
		{
			int az = ((Number)angleY.getObject()).intValue();
			az = az % 360;
			if(chartType == 2){
				type3d.setElevation((short)(90 - az));
			}else{
				type3d.setRotation((short)(az));
			}
		}
		if(chartType != 2){
			Propertiable propertiable = propertySetable.getPropertyByName("ScaleX");
			if( propertiable != null )
				type3d.setGap(((Number)propertiable.getObject()).shortValue());	
		}
		Propertiable propertiable = propertySetable.getPropertyByName("ScaleY");
		if( propertiable != null )
			type3d.setHeight(((Number)propertiable.getObject()).shortValue());
		if(chartType != 2){
			propertiable = propertySetable.getPropertyByName("ScaleZ");
			if( propertiable != null )
				type3d.setDepth(((Number)propertiable.getObject()).shortValue());
		}
		propertiable = propertySetable.getPropertyByName("Perspective");
		if( propertiable != null )
		{
			int perspective = ((Number)propertiable.getObject()).intValue();
			if( perspective >= 0 && perspective <= 100 ){
				//The perspective in Excel runs in the opposite direction to the report's
				type3d.setPerspective((short)(100 - perspective));
			}
		}
	}

	private void createAxes() {
		
		if( ((Boolean)coordPaper.getPropertyByName("ShowAxisX").getObject()).booleanValue() )
		{
			Vector filter = (Vector)platform.getPropertyByName("CategoryFilter").getObject();
			
			if( !chartInfo.isComboChart() )
			{
				if( chartInfo.isCatXAxisNeededShown() )
				{
					CatAxisInfo xAxis = factory.createCategoryAxis();
					applyAxisStyle(xAxis, coordPaper, "X", filter, 1);
					applyCatAxis(xAxis, coordPaper, "X");
					chartInfo.setXAxisInfo(xAxis);
				}
				else if( chartInfo.isValXAxisNeededShown() )
				{
					ValAxisInfo xAxis = factory.createValueAxis();
					applyAxisStyle(xAxis, coordPaper, "X", filter, 1);
					applyValAxis(xAxis, coordPaper, "X");
					chartInfo.setXAxisInfo(xAxis);
				}
			}
			else
			{
				ComboChartInfo comboInfo = (ComboChartInfo)chartInfo;
				if( comboInfo.isCatXAxisNeededShown() )
				{
					CatAxisInfo xAxis = factory.createCategoryAxis();
					applyAxisStyle(xAxis, coordPaper, "X", filter, 1);
					applyCatAxis(xAxis, coordPaper, "X");
					comboInfo.setXAxisInfo(xAxis);
				}
				else if( comboInfo.isValXAxisNeededShown() )
				{
					ValAxisInfo xAxis = factory.createValueAxis();
					applyAxisStyle(xAxis, coordPaper, "X", filter, 1);
					applyValAxis(xAxis, coordPaper, "X");
					comboInfo.setXAxisInfo(xAxis);
				}
				
				if( comboInfo.isSecondCatXAxisNeededShown() )
				{
					CatAxisInfo xAxis = factory.createCategoryAxis();
					applyAxisStyle(xAxis, coordPaper, "X", filter, 3);
					applyCatAxis(xAxis, coordPaper, "X");
					comboInfo.setSecondXAxis(xAxis);
				}
				else if( comboInfo.isSecondValXAxisNeededShown() )
				{
					ValAxisInfo xAxis = factory.createValueAxis();
					applyAxisStyle(xAxis, coordPaper, "X", filter, 3);
					applyValAxis(xAxis, coordPaper, "X");
					comboInfo.setSecondXAxis(xAxis);
				}
			}
		}
		
		if( ((Boolean)coordPaper.getPropertyByName("ShowAxisY").getObject()).booleanValue() )
		{
			Vector filter = (Vector)platform.getPropertyByName("PrimaryDataFilter").getObject();
			
			if( chartInfo.isValAxisNeededShown() )
			{
				ValAxisInfo yAxis = factory.createValueAxis();
				if( axisYPercent )
				{
					yAxis.setFormat("#,###.00%");
					yAxis.setUnit((byte)-1, false);
					applyAxisStyle(yAxis, coordPaper, "Y", null, 2);
				}
				else
				{
					if( filter != null )
						applyUnits(filter, yAxis);
					applyAxisStyle(yAxis, coordPaper, "Y", filter, 2);
				}
				applyValAxis(yAxis, coordPaper, "Y");
				chartInfo.setValAxisInfo(yAxis);
			}
		}
		
		if( ((Boolean)coordPaper.getPropertyByName("ShowAxisY2").getObject()).booleanValue() )
		{
			Vector filter = (Vector)platform.getPropertyByName("SecondaryDataFilter").getObject();
			
			if( chartInfo.isComboChart() )
			{
				ComboChartInfo comboInfo = (ComboChartInfo)chartInfo;
				if( comboInfo.isSecondValAxisNeededShown()){
					ValAxisInfo value2 = factory.createValueAxis();
					if( axisY2Percent )
					{
						value2.setFormat("#,###.00%");
						value2.setUnit((byte)-1, false);
						applyAxisStyle(value2, coordPaper, "Y2", null, 4);
					}
					else
					{
						if( filter != null )
							applyUnits(filter, value2);
						applyAxisStyle(value2, coordPaper, "Y2", filter, 4);
					}
					applyValAxis(value2, coordPaper, "Y2");
					comboInfo.setSecondValAxis(value2);
				}
			}
		}
		
		if( ((Boolean)coordPaper.getPropertyByName("ShowAxisZ").getObject()).booleanValue() )
		{
			Vector filter = (Vector)platform.getPropertyByName("SeriesFilter").getObject();
			
			TypeInfo[] types = chartInfo.getTypeList();
			if( types.length == 1 && types[0] instanceof Type3DInfo )
			{
				SeriesAxisInfo serAxis = factory.createSeriesAxis();
				applyAxisStyle(serAxis, coordPaper, "Z", filter, 5);
				applySeriesAxis(serAxis, coordPaper, "Z");
				((Type3DInfo)types[0]).setSeriesAxis(serAxis);
			}
		}
	}
	
	private void applyUnits(Vector filter, ValAxisInfo axisInfo){
		int unit = -1;
		boolean first = true;
		for(int i = 0; i < filter.size(); i ++){
			String item = filter.elementAt(i).toString();
			int type = Integer.valueOf(item.substring(0, 1)).intValue();
			switch(type){
				case 0:
					if(first){
						String val = item.substring(1);
						if("Hundreds".equals(val))
							unit = 1;
						else if("Thousands".equals(val))
							unit = 2;
						else if("Millions".equals(val))
							unit = 5;
						else if("Billions".equals(val))
							unit = 8;
						else if("Trillions".equals(val))
							unit = 9;
						first = false;
					}else{
						unit = -1;
					}
			}
		}
		axisInfo.setUnit((byte)unit, false);
	}

	private void applyFormat(Vector filter, AxisInfo axisInfo){
		String formatString = null;
		for(int i = 0; i < filter.size(); i ++){
			String item = filter.elementAt(i).toString();
			int type = Integer.valueOf(item.substring(0, 1)).intValue();
			switch(type){
				case 1:
					if(formatString == null){
						String f = item.substring(1).trim();
						if(f.length() != 0)
							formatString = f;
					}
					break;
				case 2:
					if(formatString == null){
						String format = item.substring(1);
						if(format.length() >= 2 && " a".equalsIgnoreCase(format.substring(format.length() - 2)))
							formatString = format.substring(0, format.length() - 2) + "\\ AM/PM";
						else
							formatString = format;
					}
					break;
			}
		}
		axisInfo.setFormat(formatString);
	}
	
	private LineStyle createGridLine(PropertySetable propertySetable, String prefix) {
		boolean showGrid = ((Boolean)propertySetable.getPropertyByName(prefix + "ShowGrid").getObject()).booleanValue();
		if( showGrid )
		{
			return createBorderStyle(propertySetable, prefix + "Grid");
		}
		
		return null;
	}
	
	private TypeInfo createTypeInfo(ChartDataSetModel model,
			ChartDataSetInfo dataSetInfo, ChartDataSet chartData, String[] categories, int seriesStartRef)  throws ChartConvertingException{
		TypeInfo type = null;
		int chartType = dataSetInfo.getChartType();
		int primType = ChartTypeInfo.getPrimType(chartType);
		int effect = ChartTypeInfo.getSubType( chartType );
		int seriesValNum = ChartTypeInfo.getSeriesType(chartType);
		boolean is3DChart = ChartTypeInfo.getEffect( dataSetInfo.getChartType()) == 4096;
		boolean needLimitCheck = false;
		
		switch(primType)
		{
		case 2:
			if(is3DChart)
			{
				type = factory.createLine3DType();
				needLimitCheck = true;
			}
			else
			{
				type = factory.createLineType();
				switch( effect )
				{
				case 0:
					((LineType)type).setSubType((byte)2);
					break;
				case 256:
					((LineType)type).setSubType((byte)6);
					break;
				default:
					break;
				}
			}
			break;
		case 0:
			if(is3DChart)
			{
				type = factory.createBarColumn3DType(false);
				needLimitCheck = true;
				switch( effect )
				{
				case 0:
					((BarColumn3DType)type).setSubType((byte)2);
					break;
				case 256:
					((BarColumn3DType)type).setSubType((byte)6);
					break;
				case 512:
					((BarColumn3DType)type).setSubType((byte)7);
					break;
				}
			}
			else
			{
				Propertiable propertiable = coordPaper.getPropertyByName("BarStyle");
				if( propertiable != null ){
					int barStyle = ((Number)propertiable.getObject()).intValue();
					if( barStyle == 1 )
					{
						type = factory.createBarColumn3DType(false);
						needLimitCheck = true;
						switch( effect )
						{
						case 0:
							((BarColumn3DType)type).setSubType((byte)2);
							break;
						case 256:
							((BarColumn3DType)type).setSubType((byte)6);
							break;
						default:
							((BarColumn3DType)type).setSubType((byte)7);
							break;
						}
						break;
					}				
				}
				type = factory.createBarColumnType(false);
				switch( effect )
				{
				case 0:
					((BarColumnType)type).setSubType((byte)2);
					break;
				case 256:
					((BarColumnType)type).setSubType((byte)6);
					break;
				}
			}
			
			break;
		case 1:
			if(is3DChart)
			{
				type = factory.createBarColumn3DType(true);
				needLimitCheck = true;
				switch( effect )
				{
				case 0:
					((BarColumn3DType)type).setSubType((byte)2);
					break;
				case 256:
					((BarColumn3DType)type).setSubType((byte)6);
					break;
				case 512:
					((BarColumn3DType)type).setSubType((byte)7);
					break;
				}
			}
			else
			{
				Propertiable propertiable = coordPaper.getPropertyByName("BarStyle");
				if( propertiable != null ){
					int barStyle = ((Number)propertiable.getObject()).intValue();
					if( barStyle == 1 )
					{
						type = factory.createBarColumn3DType(true);
						needLimitCheck = true;
						switch( effect )
						{
						case 0:
							((BarColumn3DType)type).setSubType((byte)2);
							break;
						case 256:
							((BarColumn3DType)type).setSubType((byte)6);
							break;
						default:
							((BarColumn3DType)type).setSubType((byte)7);
							break;
						}
						break;
					}
				}
				type = factory.createBarColumnType(true);
				switch( effect )
				{
				case 0:
					((BarColumnType)type).setSubType((byte)2);
					break;
				case 256:
					((BarColumnType)type).setSubType((byte)6);
					break;
				}
			}
			
			break;
		case 3:
			if(is3DChart)
			{
				type = factory.createArea3DType();
				needLimitCheck = true;
				switch( effect )
				{
				case 0:
					((Area3DType)type).setSubType((byte)2);
					break;
				case 256:
					((Area3DType)type).setSubType((byte)6);
					break;
				default:
					break;
				}
			}
			else
			{
				type = factory.createAreaType();
				switch( effect )
				{
				case 0:
					((AreaType)type).setSubType((byte)2);
					break;
				case 256:
					((AreaType)type).setSubType((byte)6);
					break;
				}
			}

			break;
		case 4:
			if( effect == 256 )
			{
				type = factory.createDoughnutType();
			}
			else
			{
				type = factory.createPie3DType();
				needLimitCheck = true;
			}
			break;
		case 7:
			type = factory.createBarColumn3DType(false);
			needLimitCheck = true;
			break;
		case 5:
			type = factory.createRadarType();
			boolean filled = ((Boolean)coordPaper.getPropertyByName("RadarIsFill").getObject()).booleanValue();
			if( filled )
				((RadarType)type).setIsFilled(filled);
			boolean showNameLabel = ((Boolean)coordPaper.getPropertyByName("RadarIsShowColumnName").getObject()).booleanValue();
			((RadarType)type).setIsShowCategoryLabel(showNameLabel);
			break;
		case 8:
			type = factory.createScatterType();
			switch( effect )
			{
			case 0:
				((ScatterType)type).setSubType((byte)0);
				break;
			case 256:
				((ScatterType)type).setSubType((byte)2);
				break;
			case 512:
				((ScatterType)type).setSubType((byte)1);
				break;
			default:
				break;
			}
			break;
		case 9:
			type = factory.createBubbleType();
			((BubbleType)type).setSizeRepresents((byte)2);
			break;
		default:
			break;
		}
		
		if( type == null )
			throw new ChartConvertingException("Chart type not supported.");
			
		int count = chartData.getCategorySize();
		if( needLimitCheck && count > factory.get3DMaxDataPointInOneSeries() )
			throw new ChartConvertingException("The data point count in one series for 3D chart exceeds the limit ("
					+ factory.get3DMaxDataPointInOneSeries() + ").");
		else if( !needLimitCheck && count > factory.get2DMaxDataPointInOneSeries() )
			throw new ChartConvertingException("The data point count in one series for 2D chart exceeds the limit ("
					+ factory.get2DMaxDataPointInOneSeries() + ").");
		
		addSeriesData(model, type, dataSetInfo, chartData, seriesValNum, categories, seriesStartRef);
		
		if( type.getType() == 13 && type.getSeriesNum() < 2 )
			throw new ChartConvertingException("The total series count of surface chart type is less than 2.");
		else if( type.getType() == 15 
				&& type.getSeriesNum() != 3 && type.getSeriesNum() != 4 )
			throw new ChartConvertingException("The total series count of stock chart type can only be 3 or 4.");
		
		return type;
	}
	
	private void applyDonutSeries(DoughnutTypeSeriesInfo infoSeries)
	{
		applyExplode(infoSeries);
		
		Propertiable donutPercent = coordPaper.getPropertyByName("PieDoughnutPercent");
		if( donutPercent != null )
		{
			short sDonutPercent = ((Number)donutPercent.getObject()).shortValue();
			if(sDonutPercent >= 10 && sDonutPercent <= 90)
				infoSeries.setPcDonut(sDonutPercent);
		}
	}

	private void applyExplode(PieTypeSeriesInfo infoSeries) {
		Propertiable explodeSection = coordPaper.getPropertyByName("SectionExplodeGap");
		if( explodeSection != null )
		{
			double explodeSize = ((Number)explodeSection.getObject()).doubleValue();
			explodeSize = explodeSize * 2000 / chartWidth;
			if( explodeSize < 0 )
				explodeSize = 0;
			infoSeries.setExplodedPercent(-1, (short)explodeSize);
		}
	}

	private void addSeriesData(ChartDataSetModel model, TypeInfo typeInfo,
			ChartDataSetInfo dataSetInfo, ChartDataSet chartData, int seriesValNum, String[] categories, int seriesStartRef) throws ChartConvertingException {
		switch(seriesValNum)
		{
		case 0:{
			Chart1DDataSet data = (Chart1DDataSet)chartData;
			int seriesNum = data.getSeriesSize();
			if( seriesStartRef + seriesNum > factory.getMaxSeriesNum() )
				throw new ChartConvertingException("The series count exceeds the max value"
						+ "(" + factory.getMaxSeriesNum() + ").");
			
			int categoryNum = data.getCategorySize();
			int lineIndex = 0;
			double[] value = null;
			boolean[] missing = null;
			boolean ispercentage = false;
			
			List filteredNames = data.getFilterLegendSeriesLabels();
			int filteredSerSize = filteredNames.size();
			
			if( dataSetInfo.getAxisInfo() == 1 )
			{
				if( axisY2Percent )
					ispercentage = true;
			}
			else
			{
				if( axisYPercent )
					ispercentage = true;
			}
			
			boolean oneGroupData = model.isOneGroup();
			
			for(lineIndex = 0 ; lineIndex < seriesNum; lineIndex ++)
			{
				String name = null;
				Chart1DDataSeries line = (Chart1DDataSeries)data.getSeries(lineIndex);
				
				//Pie series take their names from the values or series names of the model
				if( typeInfo.getType() == 2
				 || typeInfo.getType() == 4 )
				{
					ispercentage = false;
					
					if( oneGroupData )
						name = model.getValuesName()[lineIndex];
					else
						name = model.getSeriesName(lineIndex % model.getSeriesNames().size()).toString();
				}
				else
				{
					if( filteredSerSize != 0 )
						name	= (String)filteredNames.get(lineIndex % filteredSerSize);
					else
						name = model.getSeriesName(lineIndex).toString();
				
					if( legendFilter != null )
					{
						for(int j = 0; j < legendFilter.size(); j ++)
						{
							String filter = legendFilter.elementAt(j).toString();
							if(filter.startsWith("4Text:"))
							{
								String text = filter.substring(1 + "Text:".length());
								String src = text.substring(0, text.indexOf("~")).trim();
								String dst = text.substring(text.indexOf("~") + 1).trim();
								if( name.equals(src) )
									name = dst;
							}
						}
					}
				}
				
				name = filterName(name, seriesStartRef + lineIndex);
				
				dataPointCount += categoryNum;
				if( dataPointCount > factory.getMaxDataPointInChart() )
					throw new ChartConvertingException("The total data points count exceeds the limit"
							+ " (" + factory.getMaxDataPointInChart() + ").");
				
				double sum = 0;
				value = new double[categoryNum];
				missing = new boolean[categoryNum];
				
				for(int j = 0; j < categoryNum; j ++)
				{
					Number item = line.getValue(j);
					if( item == null )
					{
						missing[j] = true;
					}
					else
					{
						missing[j] = false;
						if( ispercentage )
						{
							sum = 0;
							if( oneGroupData )
								//Here, we use the absolute value sum according to the Excel's rule
								sum = data.getAbsoluteValueSum();
							else
								sum = data.getAbsoluteValueSumOfCategory(j);
							if( sum == 0 )
								throw new ChartConvertingException("The value sum of a category is 0.");
							//Both positive and negative values are OK
							value[j] = item.doubleValue() / sum;
						}
						else
							value[j] = item.doubleValue();
					}
				}
				
				SeriesInfo newSeries = createSeries(typeInfo, name, categories, seriesNum, oneGroupData);
				if( newSeries instanceof Series1VInfo )
					((Series1VInfo)newSeries).setCategories(categories);
				else
					throw new ChartConvertingException("The series value dimension should be 1.");
				((Series1VInfo)newSeries).setValue(value, missing);
			}
		}break;
		case 65536:{
			Chart2DDataSet data = (Chart2DDataSet)chartData;
			int seriesNum = data.getSeriesSize();
			if( seriesStartRef + seriesNum > factory.getMaxSeriesNum() )
				throw new ChartConvertingException("The series count exceeds the max value"
						+ " (" + factory.getMaxSeriesNum() + ").");
			
			int categoryNum = data.getCategorySize();
			List filteredNames = data.getFilterLegendSeriesLabels();
			for(int i = 0 ; i < seriesNum; i ++)
			{
				Chart2DDataSeries line = (Chart2DDataSeries)data.getSeries(i);
				String name = filteredNames.get(i).toString();
				
				name = filterName(name, seriesStartRef + i);
				
				dataPointCount += categoryNum;
				if( dataPointCount > factory.getMaxDataPointInChart() )
					throw new ChartConvertingException("The total data points count exceeds the limit"
							+ " (" + factory.getMaxDataPointInChart() + ").");
				
				double[] xvalue = new double[categoryNum];
				double[] yvalue = new double[categoryNum];
				
				boolean[] xmissing = new boolean[categoryNum];
				boolean[] ymissing = new boolean[categoryNum];
							
				for(int j = 0; j < categoryNum; j ++)
				{
					Number item = line.getX(j);
					Number item2 = line.getY(j);
					if( item == null )
					{
						xmissing[j] = true;
					}
					else
					{
						xmissing[j] = false;
						xvalue[j] = item.doubleValue();						
					}
					if( item2 == null )
					{
						ymissing[j] = true;
					}
					else
					{
						ymissing[j] = false;
						yvalue[j] = item2.doubleValue();						
					}
				}
				SeriesInfo newSeries = createSeries(typeInfo, name, categories, seriesNum, false);
				if( newSeries instanceof Series2VInfo )
				{
					((Series2VInfo)newSeries).setValue(xvalue, xmissing);
					((Series2VInfo)newSeries).set2VValue(yvalue, ymissing);
				}
				else
					throw new ChartConvertingException("The series value dimension should be 2.");					
			}
		}break;
		case 131072:{
			Chart3DDataSet data = (Chart3DDataSet)chartData;
			int seriesNum = data.getSeriesSize();
			if( seriesStartRef + seriesNum > factory.getMaxSeriesNum() )
				throw new ChartConvertingException("The series count exceeds the max value"
						+ " (" + factory.getMaxSeriesNum() + ").");
			
			int categoryNum = data.getCategorySize();
			List filteredNames = data.getFilterLegendSeriesLabels();
			for(int i = 0 ; i < seriesNum; i ++)
			{
				Chart3DDataSeries line = (Chart3DDataSeries)data.getSeries(i);
				String name = filteredNames.get(i).toString();
				
				name = filterName(name, seriesStartRef + i);
				
				double[] xvalue = new double[categoryNum];
				double[] yvalue = new double[categoryNum];
				double[] zvalue = new double[categoryNum];
				
				boolean[] xmissing = new boolean[categoryNum];
				boolean[] ymissing = new boolean[categoryNum];
				boolean[] zmissing = new boolean[categoryNum];
							
				for(int j = 0; j < categoryNum; j ++)
				{
					Number item = line.getX(j);
					Number item2 = line.getY(j);
					Number item3 = line.getZ(j);
					if( item == null )
					{
						xmissing[j] = true;
					}
					else
					{
						xmissing[j] = false;
						xvalue[j] = item.doubleValue();						
					}
					
					if( item2 == null )
					{
						ymissing[j] = true;
					}
					else
					{
						ymissing[j] = false;
						yvalue[j] = item2.doubleValue();						
					}
					
					if( item3 == null )
					{
						zmissing[j] = true;
					}
					else
					{
						zmissing[j] = false;
						zvalue[j] = item3.doubleValue();						
					}
				}
				
				if( typeInfo.getType() == 15 )
				{
					dataPointCount += categoryNum * 3;
					if( dataPointCount > factory.getMaxDataPointInChart() )
						throw new ChartConvertingException("The total data points count exceeds the limit"
								+ " (" + factory.getMaxDataPointInChart() + ").");
					SeriesInfo newSeries1 = createSeries(typeInfo, name, categories, 3, false);
					SeriesInfo newSeries2 = createSeries(typeInfo, name, categories, 3, false);
					SeriesInfo newSeries3 = createSeries(typeInfo, name, categories, 3, false);
					if( newSeries1 instanceof Series1VInfo
					 && newSeries2 instanceof Series1VInfo
					 && newSeries3 instanceof Series1VInfo )
					{
						((Series1VInfo)newSeries1).setCategories(categories);
						((Series1VInfo)newSeries1).setValue(xvalue, xmissing);
						((Series1VInfo)newSeries2).setCategories(categories);
						((Series1VInfo)newSeries2).setValue(yvalue, ymissing);
						((Series1VInfo)newSeries3).setCategories(categories);
						((Series1VInfo)newSeries3).setValue(zvalue, zmissing);
					}
					else
						throw new ChartConvertingException("The series value dimension for stock chart" +
								" with 3 group values should be 1.");
				}
				else
				{
					dataPointCount += categoryNum;
					if( dataPointCount > factory.getMaxDataPointInChart() )
						throw new ChartConvertingException("The total data points count exceeds the limit"
								+ " (" + factory.getMaxDataPointInChart() + ").");
					SeriesInfo newSeries = createSeries(typeInfo, name, categories, seriesNum, false);
					if( newSeries instanceof Series3VInfo )
					{
						((Series3VInfo)newSeries).setValue(xvalue, xmissing);
						((Series3VInfo)newSeries).set2VValue(yvalue, ymissing);
						((Series3VInfo)newSeries).set3VValue(zvalue, zmissing);
					}
					else
						throw new ChartConvertingException("The series value dimension should be 3.");
				}
			}
		}break;
		case 196608:{
			Chart4DDataSet data = (Chart4DDataSet)chartData;
			int seriesNum = data.getSeriesSize();
			if( seriesStartRef + seriesNum > factory.getMaxSeriesNum() )
				throw new ChartConvertingException("The series count exceeds the max value"
						+ " (" + factory.getMaxSeriesNum() + ").");
			
			int categoryNum = data.getCategorySize();
			List filteredNames = data.getFilterLegendSeriesLabels();
			for(int i = 0 ; i < seriesNum; i ++)
			{
				Chart4DDataSeries line = (Chart4DDataSeries)data.getSeries(i);
				String name = null;
				if( i < filteredNames.size() )
					name = filterName(filteredNames.get(i).toString(), seriesStartRef + i);
				
				double[] v1value = new double[categoryNum];
				double[] v2value = new double[categoryNum];
				double[] v3value = new double[categoryNum];
				double[] v4value = new double[categoryNum];
				
				boolean[] v1missing = new boolean[categoryNum];
				boolean[] v2missing = new boolean[categoryNum];
				boolean[] v3missing = new boolean[categoryNum];
				boolean[] v4missing = new boolean[categoryNum];
							
				for(int j = 0; j < categoryNum; j ++)
				{
					Number item = line.getV1(j);
					Number item2 = line.getV2(j);
					Number item3 = line.getV3(j);
					Number item4 = line.getV4(j);
					if( item == null )
					{
						v1missing[j] = true;
					}
					else
					{
						v1missing[j] = false;
						v1value[j] = item.doubleValue();						
					}
					
					if( item2 == null )
					{
						v2missing[j] = true;
					}
					else
					{
						v2missing[j] = false;
						v2value[j] = item2.doubleValue();						
					}
					
					if( item3 == null )
					{
						v3missing[j] = true;
					}
					else
					{
						v3missing[j] = false;
						v3value[j] = item3.doubleValue();						
					}
					
					if( item4 == null )
					{
						v4missing[j] = true;
					}
					else
					{
						v4missing[j] = false;
						v4value[j] = item4.doubleValue();						
					}
				}
				if( typeInfo.getType() == 15 )
				{
					dataPointCount += categoryNum * 4;
					if( dataPointCount > factory.getMaxDataPointInChart() )
						throw new ChartConvertingException("The total data points count exceeds the limit"
								+ " (" + factory.getMaxDataPointInChart() + ").");
					SeriesInfo newSeries1 = createSeries(typeInfo, name, categories, 4, false);
					SeriesInfo newSeries2 = createSeries(typeInfo, name, categories, 4, false);
					SeriesInfo newSeries3 = createSeries(typeInfo, name, categories, 4, false);
					SeriesInfo newSeries4 = createSeries(typeInfo, name, categories, 4, false);
					if( newSeries1 instanceof Series1VInfo
					 && newSeries2 instanceof Series1VInfo
					 && newSeries3 instanceof Series1VInfo 
					 && newSeries4 instanceof Series1VInfo )
					{
						((Series1VInfo)newSeries1).setCategories(categories);
						((Series1VInfo)newSeries1).setValue(v1value, v1missing);
						((Series1VInfo)newSeries2).setCategories(categories);
						((Series1VInfo)newSeries2).setValue(v2value, v2missing);
						((Series1VInfo)newSeries3).setCategories(categories);
						((Series1VInfo)newSeries3).setValue(v3value, v3missing);
						((Series1VInfo)newSeries4).setCategories(categories);
						((Series1VInfo)newSeries4).setValue(v4value, v4missing);
					}
					else
						throw new ChartConvertingException("The series value dimension for stock chart" +
								" with 4 group values should be 1.");
				}
				else
					throw new ChartConvertingException("The chart type only can be stock here.");
			}
		}break;
		default:
			throw new ChartConvertingException("Series type not supported.");
		}
		
	}

	private String filterName(String name, int index) {
		if( labelFilter != null )
		{
			String result = labelFilter.filter(name, index);
			if( result != null )
				name = result;
		}
		
		return name;
	}

	private SeriesInfo createSeries(TypeInfo typeInfo, String seriesName
			, String[] cats, int seriesCount, boolean oneGroupData) throws ChartConvertingException {
		SeriesInfo newSeries = null;
		boolean vary = false;
		
		switch(typeInfo.getType())
		{
		case 1:
			newSeries = factory.createPieTypeSeries(seriesName);
			
			if( varyColor )
				vary = true;
			else
			{
				newSeries.setAreaInfo(-1, (FillInfo)nextStyle(seriesName)[0]);
				newSeries.setBorderInfo(-1, defaultBorder);
			}
			applyExplode((PieTypeSeriesInfo)newSeries);
			
			((PieType)typeInfo).addSeries((Series1VInfo)newSeries);
			
			break;
		case 2:
			newSeries = factory.createPieTypeSeries(seriesName);
			
			if( varyColor )
				vary = true;
			else
			{
				newSeries.setAreaInfo(-1, (FillInfo)nextStyle(seriesName)[0]);
				newSeries.setBorderInfo(-1, defaultBorder);
			}
			applyExplode((PieTypeSeriesInfo)newSeries);
			
			((Pie3DType)typeInfo).addSeries((Series1VInfo)newSeries);
			
			break;
		case 3:
			newSeries = factory.createPieTypeSeries(seriesName);
			
			if( varyColor )
				vary = true;
			else
			{
				newSeries.setAreaInfo(-1, (FillInfo)nextStyle(seriesName)[0]);
				newSeries.setBorderInfo(-1, defaultBorder);
			}
			applyExplode((PieTypeSeriesInfo)newSeries);

			((PieComboType)typeInfo).addSeries((Series1VInfo)newSeries);
			
			break;
		case 4:
			newSeries = factory.createDougnutTypeSeries(seriesName);
			if( varyColor )
				vary = true;
			else
			{
				newSeries.setAreaInfo(-1, (FillInfo)nextStyle(seriesName)[0]);
				newSeries.setBorderInfo(-1, defaultBorder);
			}
			applyDonutSeries((DoughnutTypeSeriesInfo)newSeries);
			
			((DoughnutType)typeInfo).addSeries((Series1VInfo)newSeries);
			
			break;
		case 5:
			newSeries = factory.createBarColTypeSeries(seriesName);
			if( seriesCount == 1 && oneGroupData && varyColor )
				vary = true;
			else
			{
				newSeries.setAreaInfo(-1, (FillInfo)nextStyle(seriesName)[0]);
				newSeries.setBorderInfo(-1, defaultBorder);
			}
			
			((BarColumnType)typeInfo).addSeries((Series1VInfo)newSeries);
			
			break;
		case 6:
			newSeries = factory.createBarCol3DTypeSeries(seriesName);
			Propertiable barStyle = coordPaper.getPropertyByName("BarStyle");
			if( barStyle != null && ((Number)barStyle.getObject()).intValue() == 1 )
				((BarColumn3DTypeSeriesInfo)newSeries).setShape((byte)4);
			
			if( seriesCount == 1 && oneGroupData && varyColor )
				vary = true;
			else
			{
				newSeries.setAreaInfo(-1, (FillInfo)nextStyle(seriesName)[0]);
				newSeries.setBorderInfo(-1, defaultBorder);
			}
			
			((BarColumn3DType)typeInfo).addSeries((Series1VInfo)newSeries);
			
			break;
		case 7:
			newSeries = factory.createLineTypeSereies(seriesName);
			newSeries.setBorderInfo(-1, createRadarBorder(newSeries, (Color)nextStyle(seriesName)[1]));
			
			MarkInfo mark = nextMark();
			((LineTypeSeriesInfo)newSeries).setLineMarkInfo(-1, mark);
			
			((LineType)typeInfo).addSeries((Series1VInfo)newSeries);
			
			break;
		case 8:
			newSeries = factory.createLineTypeSereies(seriesName);
			newSeries.setAreaInfo(-1, (FillInfo)nextStyle(seriesName)[0]);
			newSeries.setBorderInfo(-1, defaultBorder);
			
			((Line3DType)typeInfo).addSeries((Series1VInfo)newSeries);
			
			break;
		case 9:
			newSeries = factory.createScatterTypeSeries(seriesName);
			Color nextFillColor = (Color)nextStyle(seriesName)[1];
			MarkInfo mark1 = nextMark();
			mark1.setBackColor(nextFillColor);
			((ScatterTypeSeriesInfo)newSeries).setLineMarkInfo(-1, mark1);
			if( ((ScatterType)typeInfo).getSubType() != 0 )
			{
				newSeries.setBorderInfo(-1, createRadarBorder(newSeries, nextFillColor));
			}
			((ScatterType)typeInfo).addSeries((Series2VInfo)newSeries);
			
			break;
		case 10:
			newSeries = factory.createAreaTypeSeries(seriesName);
			newSeries.setAreaInfo(-1, (FillInfo)nextStyle(seriesName)[0]);
			newSeries.setBorderInfo(-1, defaultBorder);
			
			((AreaType)typeInfo).addSeries((Series1VInfo)newSeries);
			
			break;
		case 11:
			newSeries = factory.createAreaTypeSeries(seriesName);
			newSeries.setAreaInfo(-1, (FillInfo)nextStyle(seriesName)[0]);
			newSeries.setBorderInfo(-1, defaultBorder);
			
			((Area3DType)typeInfo).addSeries((Series1VInfo)newSeries);
			
			break;
		case 12:
			newSeries = factory.createRadarTypeSeries(seriesName);
			Object[] nextInfo = nextStyle(seriesName);
			boolean isFilled = ((RadarType)typeInfo).getIsFilled();
			if( isFilled )
			{
				newSeries.setBorderInfo(-1, defaultBorder);
			}
			else
				newSeries.setBorderInfo(-1, createRadarBorder(newSeries, (Color)nextInfo[1]));
			newSeries.setAreaInfo(-1, (FillInfo)nextInfo[0]);
			
			mark = nextMark();
			((RadarTypeSeriesInfo)newSeries).setLineMarkInfo(-1, mark);
			
			((RadarType)typeInfo).addSeries((Series1VInfo)newSeries);
			break;
		case 13:
			newSeries = factory.createSurfaceTypeSeries(seriesName);
			
			((SurfaceType)typeInfo).addSeries((Series1VInfo)newSeries);
			break;
		case 14:
			newSeries = factory.createBubbleTypeSeries(seriesName);
			newSeries.setAreaInfo(-1, (FillInfo)nextStyle(seriesName)[0]);
			applyBubbleSeries((BubbleTypeSeriesInfo)newSeries);
			
			((BubbleType)typeInfo).addSeries((Series3VInfo)newSeries);
			
			break;
		case 15:
			newSeries = factory.createStockTypeSeries(seriesName);
			
			((StockType)typeInfo).addSeries((Series1VInfo)newSeries);
			break;
		}
		
		if( newSeries == null )
			throw new ChartConvertingException("The series for type " + typeInfo.getType() + " can not be created.");
		
		if( vary )
		{
			//vary colors per category without advancing the shared style sequence
			int lastUsedStyleIndex = this.styleIndex;
			applyCategoryStyles(newSeries, cats);
			this.styleIndex = lastUsedStyleIndex;
		}
		
		return newSeries;
	}
	
	private void applyBubbleSeries(BubbleTypeSeriesInfo infoSeries)
	{
	}
	
	private LineStyle createRadarBorder(SeriesInfo newSeries, Color foreColor) {
		Object[] radarStyle = nextRadarStyle();
		LineStyle lineStyle = factory.createLineStyle((Integer)radarStyle[1]);
		lineStyle.setWidth((Double)radarStyle[2]);
		boolean noColor = (Boolean)radarStyle[0];
		if( noColor )
			lineStyle.setColor(null);
		else
			lineStyle.setColor(foreColor);
		boolean smoothed = (Boolean)radarStyle[3];
		if( smoothed )
			((LineTypeSeriesInfo)newSeries).setIsSmoothed(true);
		newSeries.setBorderInfo(-1, lineStyle);
		return lineStyle;
	}

	private void applyCategoryStyles(SeriesInfo newSeries, String[] cats) {
		if( cats == null )
			return;
		for(int i = 0; i < cats.length; i++)
		{
			Object[] style = nextStyle(cats[i]);
			newSeries.setAreaInfo(i, (FillInfo)style[0]);
			newSeries.setBorderInfo(i, defaultBorder);
		}
	}

	private void release(){
		platform = null;
		coordPaper = null;
		factory = null;
		cache = null;
		patternFills = null;
		patternColors = null;
		lineWidths = null;
		smoothed = null;
		lineStyles = null;
		noColor = null;
		if(markInfos != null){
			markInfos.clear();
			markInfos = null;
		}
		if(patternMap != null){
			patternMap.clear();
			patternMap = null;
		}
		defaultBorder = null;
		legendFilter = null;
		labelFilter = null;
		chartPlatform = null;
	}
	
	public ChartInfo getChartInfo()
	{
		return chartInfo;
	}
	
	private void initChart() throws ChartConvertingException
	{
		chartWidth = getIntProperty(platform, "Width");
		chartHeight = getIntProperty(platform, "Height");

		if( platform.isConditionalChart() )
			throw new ChartConvertingException("Can not convert conditional chart.");
		
		if( chartWidth <= 100 || chartHeight <= 100 )
			throw new ChartConvertingException("The chart width or height is less than 100 units.");
		
		hintFilter = (Vector)platform.getPropertyByName("HintFilter").getObject();
		hintPercentFilter = (Vector)platform.getPropertyByName("HintPercentFilter").getObject();
		
		Vector children = platform.getChildren();
		for(int i = 0; i < children.size(); i ++)
		{
			JRObjectResult result = (JRObjectResult)children.get(i);
			switch(result.getObjectType())
			{
				case 72:
				case 74:
				case 75:
					coordPaper = result;
					break;
				default:{
					if( result.getTemplate().getObjectType() != 70 )
						break;
					 legendFilter = (Vector)result.getTemplate().getPropertyByName(
							 "LegendFilter").getObject();
					 Propertiable labelFilterSourceProperty = result.getTemplate().getPropertyByName("LabelFilterSource");
					 if( labelFilterSourceProperty != null ){
						 int s = ((Integer)labelFilterSourceProperty.getObject()).intValue();
						 if( s == 1 )
						 {
							if(legendFilter != null && legendFilter.size() > 0 ){
								Vector list = new Vector();
								for(int j = 0; j < legendFilter.size(); j ++){
									String filter = (String)legendFilter.get(j);
									Object[] item = new Object[2];
									item[0] = new Integer(Integer.valueOf(filter.substring(0, 1)).intValue());
									item[1] = filter.substring(1);
									list.add(item);
								}
								labelFilter = new ChartDataFilter(list);
							}
						 }
					 }
					}break;
			}
		}
		
		if( coordPaper == null )
			throw new ChartConvertingException("The coordinate paper is not found.");
		
		Propertiable propertiable = coordPaper.getPropertyByName("VaryColorByValues");
		if( propertiable != null ){
			varyColor = ((Boolean)propertiable.getObject()).booleanValue();
		}
		
		propertiable = coordPaper.getPropertyByName("AxisYShowPercent");
		if( propertiable != null )
			axisYPercent = (Boolean)propertiable.getObject();
		
		propertiable = coordPaper.getPropertyByName("AxisY2ShowPercent");
		if( propertiable != null )
			axisY2Percent = (Boolean)propertiable.getObject();
		
		initAxisStyles();
	}
	
	private void initAxisStyles(){		
		Vector patterns = null;
		Vector properties = (Vector)platform.getPropertyByName("PatternList").getObject();
		ChartFillPattern[] chartFillPatterns = null;
		if( properties != null && properties.size() != 0 )
		{
			patterns = (Vector)properties;
			chartFillPatterns = JetChartPropertyValues.mapPatterns(patterns);
			patternFills = new FillInfo[chartFillPatterns.length];
			patternColors = new Color[chartFillPatterns.length];
			for(int i = 0; i < chartFillPatterns.length; i ++)
			{
				Object[] pair = createPatternPair(chartFillPatterns[i]);
				patternFills[i] = (FillInfo)pair[0];
				patternColors[i] = (Color)pair[1];
			}
		}
		else	
		{
			patternFills = new FillInfo[1];
			patternFills[0] = factory.createColorFill(null);
			patternColors = new Color[1];
			patternColors[0] = null;
		}

		String[] lineStyleList = null;
		Propertiable styleList = coordPaper.getPropertyByName("LineStyleList");
		if( styleList != null ){
			lineStyleList = ((String)styleList.getObject()).split(";");
		}

		if(lineStyleList != null && lineStyleList.length > 0){
			smoothed = new boolean[lineStyleList.length];
			lineStyles = new int[lineStyleList.length];
			noColor = new boolean[lineStyleList.length];
			lineWidths = new double[lineStyleList.length];
			for(int i = 0; i < lineStyleList.length; i ++){
				String[] thisStyle = lineStyleList[i].split(",");
				smoothed[i] = Integer.parseInt(thisStyle[0]) == 0; 
				int type = Integer.parseInt(thisStyle[1]);
				lineStyles[i] = toLineStyleCode(type);
				noColor[i] = type == 9;
				if(thisStyle.length > 2)
					lineWidths[i] = toPoints(Integer.parseInt(thisStyle[2]));
				else
					lineWidths[i] = 3;
			}
		}else{
			smoothed = new boolean[1]; smoothed[0] = false;
			lineStyles = new int[1]; lineStyles[0] = 0;
			noColor = new boolean[1]; noColor[0] = false;
			lineWidths = new double[1]; lineWidths[0] = 2;
		}

		markInfos = new Vector();
		
		if(coordPaper instanceof DSChartCoordinatepaper){
			Vector markCodes = ((DSChartCoordinatepaper)coordPaper).getChildren();
			for(int i = 0; i < markCodes.size(); i ++){
				JRObjectResult code = (JRObjectResult)markCodes.get(i);
				if(code.getObjectType() != 76)
					continue;
				markInfos.add(createMark(code));
			}
		}
		
		if( markInfos.size() == 0 )
			markInfos.add(factory.createMarkInfo(
					(short)0));
		
		patternMap = new Hashtable();
		
		Propertiable values = platform.getPropertyByName("BindedValues");
		Propertiable patternList = null;
		if( values != null )
		{
			Vector v = (Vector)values.getObject();
			patternList = platform.getPropertyByName("BindedPatterns");
			Vector pattern = (Vector)patternList.getObject();
			ChartFillPattern[] bindedPatternsFills = null;
			if(pattern != null && pattern.size() != 0){
				bindedPatternsFills = JetChartPropertyValues.mapPatterns(pattern);
			}
			if( v != null && bindedPatternsFills != null )
			{
				int len = v.size();
				for(int i = 0; i < len; i ++)
				{
					patternMap.put((String)v.get(i), 
							createPatternPair(bindedPatternsFills[i]));
				}
			}
		}
		
		if( ((Boolean)coordPaper.getPropertyByName("Contour").getObject()).booleanValue() )
		{
			defaultBorder = createBorderStyle(coordPaper, "Contour");
		}
		else
		{
			defaultBorder = factory.createLineStyle(0);
			defaultBorder.setColor(null);
		}
	}

	private int getIntProperty(JRObjectResult result, String propertyName){
		return CCUtil.getIntPropertyByName(result, propertyName);
	}

	private void renderFallbackImage(){
		int dpi = platform.getResolution();
		int pixelWidth = Unit.convertUnitToPixel(chartWidth, dpi);
		int pixelHeight = Unit.convertUnitToPixel(chartHeight, dpi);
		BufferedImage image = new BufferedImage(pixelWidth, pixelHeight, BufferedImage.TYPE_INT_RGB);
		Graphics g = null; 
		try{
			g = image.getGraphics();
			Color c = g.getColor();
			g.setColor(Color.white);
			g.setClip(0, 0, pixelWidth, pixelHeight);
			g.fillRect(0, 0, pixelWidth, pixelHeight);
			g.setColor(c);
			platform.paint(g);
		}finally{
			if(g != null){
				g.dispose(); g = null;
			}
		}
		errorImage = image;
		error = true;
	}
	
	public Image getErrorImage() {
		return errorImage;
	}
	
	public boolean isError(){
		return error;
	}

}
