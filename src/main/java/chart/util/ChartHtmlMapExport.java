/*
 * Builds the data for an HTML image map over a rendered chart: each clickable area is a HashMap
 * holding a shape kind ("rect", "poly" or "circle"), a comma-separated coordinate string and,
 * depending on the source, a tooltip title, axis values or a hyperlink with its placeholders
 * filled in. Both export methods run buildMaps. buildMaps puts legend and data-item areas into
 * objectMaps, x and z axis label areas into their own lists, and y and y2 label areas into theirs.
 * getResultMap then joins them in x, y, y2, z, object order. Shapes come from the coordinate paper
 * and legend and are shifted by a location point. The per-type item methods read the seriesSize
 * and categorySize fields, which objectToHtml sets for each data set before it dispatches to them.
 */
package chart.util;

import chart.ChartComponent;
import chart.ChartCoordinatePaper;
import chart.ChartLabel;
import chart.ChartLegend;
import chart.ChartPlatform;
import chart.chart2d.Chart2DPaper;
import chart.chart3d.Chart3DPaper;
import chart.data.Chart1DDataSet;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSet;
import chart.data.Chart4DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChartHtmlMapExport {

	/**
	 * chart platform
	 */
	private ChartPlatform platform;
	/**
	 * chart model
	 */
	private ChartDataSetModel dataSetModel;
	/**
	 * Source of the item shapes, axis labels, axis label shapes, graph area and paper location
	 * used throughout the export.
	 */
	private ChartCoordinatePaper coordinatePaper;
	/**
	 * Shapes of the data set being exported, indexed [series][category]; objectToHtml replaces
	 * this for each data set in turn.
	 */
	private Shape[][] itemShapes;
	private Shape[] axisXShapes;
	private Shape[] axisZShapes;
	/**
	 * Set by objectToHtml for each data set; the per-type item methods use it as their series loop
	 * bound.
	 */
	private int seriesSize;
	/**
	 * Set by objectToHtml for each data set; on a scroll chart it is the visible label span rather
	 * than the data set's full category count.
	 */
	private int categorySize;

	/**
	 * xAxis map set
	 */
	private List xAxisMaps = new ArrayList();
	/**
	 * z axis map set
	 */
	private List zAxisMaps = new ArrayList();
	/**
	 * chart object map set
	 */
	private List objectMaps = new ArrayList();

	/**
	 * Keys and fixed values for the area maps; a map carries only the keys its producing method
	 * sets, so readers must expect any key to be absent.
	 */
	public static final String TITLE = "title";
	public static final String SHAPE = "shape";
	public static final String COORDS = "coords";
	public static final String XVALUE = "xValue";
	public static final String ZVALUE = "zValue";
	public static final String XLINK = "xHyperLink";
	public static final String ZLINK = "zHyperLink";
	public static final String LINK = "hyperLink";
	public static final String YVALUE = "yValue";
	public static final String Y2VALUE = "y2Value";
	public static final String INSTANCENAME = "instanceName";
	public static final String OBJECTTYPE = "objectType";
	public static final String PAPER = "paper";
	public static final String LEGEND = "legend";
	public static final String LABEL = "label";
	public static final String PLATFORM = "platform";
	/**
	 * legend
	 */
	private ChartLegend legend;
	/**
	 * Y and y2 label shapes; yAxisToHtml reads each one by the index of its label.
	 */
	private Shape[] yAxisShapes;
	private Shape[] y2AxisShapes;
	private List yAxisMaps = new ArrayList();
	private List y2AxisMaps = new ArrayList();

	/**
	 * constructor
	 * @param platform
	 */
	public ChartHtmlMapExport(ChartPlatform platform) {
		// Model, paper and legend are read from the platform once, here, so the platform must
		// already hold them when the exporter is built.
		this.platform = platform;
		dataSetModel = platform.getDataSetModel();
		coordinatePaper = platform.getChartCoordinatePaper();
		legend = platform.getChartLegend();
	}

	/**
	 * build the html map
	 * @param objectHyperLinks
	 * @param xdimLabelHyperLinks
	 * @param zdimHyperLinks
	 */
	public void exportDHTML(String objectHyperLinks, String xdimLabelHyperLinks,
			String zdimHyperLinks) {

		// Same work as exportHTML; the areas are read afterwards through getResultMap, and the
		// lists are never cleared, so a second call appends a second set of areas.
		buildMaps(objectHyperLinks, xdimLabelHyperLinks, zdimHyperLinks);
	}

	/**
	 * build html map
	 * @param objectHyperLinks
	 * @param xdimLabelHyperLinks
	 * @param zdimHyperLinks
	 */
	public void exportHTML(String objectHyperLinks, String xdimLabelHyperLinks,
			String zdimHyperLinks) {

		buildMaps(objectHyperLinks, xdimLabelHyperLinks, zdimHyperLinks);
	}

	/**
	 * build the map
	 * @param objectHyperLinks
	 * @param xdimLabelHyperLinks
	 * @param zdimHyperLinks
	 */
	private void buildMaps(String objectHyperLinks, String xdimLabelHyperLinks, String zdimHyperLinks) {
		// Item and axis shapes are in paper coordinates, so they are shifted by the paper's
		// location; the legend uses its own location instead.
		Point p = coordinatePaper.getLocation();

		// legend
		legendToHtml(p);
		// objects
		objectToHtml(p, objectHyperLinks);
		// chart label info({x y z } DIM)
		axisToHtml(p, xdimLabelHyperLinks, zdimHyperLinks);
        // y and y2 axis labels
        yAxisToHtml(p);
	}
	/**
	 * Adds one map per y and per y2 label, with YVALUE or Y2VALUE set to the label text. TITLE is
	 * added as well when that axis shows label tips. A label's shape is taken from the same index
	 * in the matching shape array. The method does nothing if any data set is of one of the listed
	 * primary types, or if both label arrays are null.
	 */
	private void yAxisToHtml(Point p) {
		  // chart types 4, 5, 6, 8, 9 and 10 get no axis label areas
 		ChartDataSetInfo[] infos = dataSetModel.getDatasetInfos();
		// A single data set of a listed type is enough to skip every y and y2 label, even when
		// other data sets in the model are of plain types.
		for (int i = 0; i < infos.length; i++) {
			int type = ChartTypeInfo.getPrimType(infos[i].getChartType());
			if (type == 9
					|| type == 6
					|| type == 5
					|| type == 8
					|| type == 10
					|| type == 4) {
				return;
			}
		}
		String[] yLabels = this.coordinatePaper.getYLabels();
		String[] y2Labels = this.coordinatePaper.getY2Labels();
		yAxisShapes = coordinatePaper.getAxisYShapes();
        y2AxisShapes = coordinatePaper.getAxisY2Shapes();
        // Each axis is handled separately below, so a chart with only y2 labels still gets y2
        // areas.
        if (yLabels == null && y2Labels == null) {return;}
        if (yLabels != null) {
	        // With tips on, TITLE repeats the label text, so the tooltip shows the label itself.
	        if (this.coordinatePaper.getProperties().getAxisYProperties().IsShowLabelTips()) {
	            for (int i = 0; i < yLabels.length; i++) {
	            	HashMap map = new HashMap();
	            	String label = yLabels[i];
	            	map.put(YVALUE,label);
	            	map.put(TITLE,label);
	                 yAxisMaps.add(map);
	                 // The map is already in the list; when the paper has no y shapes it stays
	                 // there with no SHAPE or COORDS keys.
	                 if (yAxisShapes != null) {
	                	getPolyAreaString(yAxisShapes[i],p,map);
	                }
	            }
	         }else {
	                 for (int i = 0; i < yLabels.length; i++) {
	                	 HashMap map = new HashMap();
	                	 map.put(YVALUE,yLabels[i]);
		                 yAxisMaps.add(map);
		                 if (yAxisShapes != null) {
		                	 getPolyAreaString(yAxisShapes[i],p,map);
		                 }
	            }
	        }
        }
        if (y2Labels != null) {
	           if (this.coordinatePaper.getProperties().getAxisY2Properties().IsShowLabelTips()) {
	            for (int i = 0; i < y2Labels.length; i++) {
	            	HashMap map = new HashMap();
	            	String label = y2Labels[i];
	            	map.put(Y2VALUE,label);
	            	map.put(TITLE,label);
	            	y2AxisMaps.add(map);
	                 if (y2AxisShapes != null) {
	                	getPolyAreaString(y2AxisShapes[i],p,map);
	                 }
	            }
	         }else {
	                 for (int i = 0; i < y2Labels.length; i++) {
	                	 HashMap map = new HashMap();
	                	 map.put(Y2VALUE,y2Labels[i]);
	                	 y2AxisMaps.add(map);
		                 if (y2AxisShapes != null) {
		                	 getPolyAreaString(y2AxisShapes[i],p,map);
		                 }
	                 }
	         }

        }
	}

	/**
	 * legend
	 * @param p
	 */
	private void legendToHtml(Point p) {

		// With legend tips turned off, the legend contributes no areas at all.
		if (!legend.getProperties().isShowTips()) {
			return;
		}

		int len = legend.getOriLabels().length;
		Shape[] lblShapes = legend.getLabelsShapes();
		// Legend label shapes are offset by the legend's own location, not by the paper point
		// passed in.
		Point loc = legend.getLocation();
		for (int i = 0; i < len; i++) {
			HashMap map = new HashMap();
			map.put(TITLE, legend.getOriLabels()[i].getText());
			// Each legend label becomes the bounding rectangle of its shape, titled with the
			// original label text.
			getRectAreaString(lblShapes[i], loc, map);
			objectMaps.add(map);
		}
	}

	/**
	 * @param p
	 * @param link
	 */
	public void objectToHtml(Point p, String link) {
        // Exports the data-item areas of every data set in the model. For each data set it sets
        // seriesSize, categorySize and itemShapes, decodes the chart type and calls the matching
        // per-type method. When reverse painting is off, data sets are visited from last to first;
        // when it is on, from first to last. That order sets the order of their maps in
        // objectMaps.
        boolean reverse=false;// reverse painting order, default: false
        List dataSets = dataSetModel.getChartDataSets();
        int len=dataSets.size();
        boolean isScrollChart=false;
        // Only a 2D paper has the reverse-order property and the scroll flag; any other paper
        // keeps both false.
        if(coordinatePaper instanceof Chart2DPaper){
        	reverse= ((Chart2DPaper)coordinatePaper).getProperties().isReversePaintingOrder();
        	isScrollChart=((Chart2DPaper)coordinatePaper).isScrollChart();
        }
    if(reverse){
		for (int i = 0; i < len; i++) {
			ChartDataSet dataSet = (ChartDataSet) dataSets.get(i);
			seriesSize = dataSet.getSeriesSize();
			if(!isScrollChart){
			categorySize = dataSet.getCategorySize();
			}else{
				// On a scroll chart only the visible labels count: a visible span from 10 to 25
				// gives categorySize 15.
				categorySize=platform.showScrollLabelEnd()-platform.showScrollLabelStart();
			}
			// The primary type selects the per-type method; the effect value is checked first and
			// takes precedence over it.
			int type = ChartTypeInfo.getPrimType(dataSet.getChartDataSetInfo()
					.getChartType());
			int effect = ChartTypeInfo.getEffect(dataSet.getChartDataSetInfo()
					.getChartType());
			itemShapes = coordinatePaper.getItemShapes(i);
			// A data set the paper holds no shapes for produces no areas.
			if (itemShapes == null) {
				continue;
			}

			// Effect 0 dispatches on the primary type and effect 4096 uses the 3D method for any
			// type; no other effect value produces areas.
			switch (effect) {
			case 0:
				switch (type) {
				case 6: // gauge
					guageObjectToHtml(p, link, (Chart1DDataSet) dataSet, itemShapes);
					break;
				case 8: // scatter
					scatterObjectToHtml(p, link, (Chart2DDataSet) dataSet, itemShapes);
					break;
				case 9: // bubble
					bubbleObjectToHtml(p, link, (Chart3DDataSet) dataSet, itemShapes);
					break;
				case 10: // stock
					stockObjectToHtml(p, link, dataSet, itemShapes);
					break;
				case 4: // pie
					pieObjectToHtml(p, link, (Chart1DDataSet) dataSet, itemShapes);
					break;
				default:
					// Every primary type without its own case is treated as a plain
					// one-value-per-cell data set.
					normalObjectToHtml(p, link, (Chart1DDataSet) dataSet, itemShapes);
				}
				break;
			case 4096: // 3D effect
				effect3DObjectToHtml(p, link, (Chart1DDataSet) dataSet, itemShapes);
				break;
			}
		}
     }
    else{
    	// The same dispatch as above, with the data sets taken from last to first.
    	for (int i = len-1; i >=0; i--) {
			ChartDataSet dataSet = (ChartDataSet) dataSets.get(i);
			seriesSize = dataSet.getSeriesSize();
			if(!isScrollChart){
			categorySize = dataSet.getCategorySize();
			}else{
				categorySize=platform.showScrollLabelEnd()-platform.showScrollLabelStart();
			}
			int type = ChartTypeInfo.getPrimType(dataSet.getChartDataSetInfo()
					.getChartType());
			int effect = ChartTypeInfo.getEffect(dataSet.getChartDataSetInfo()
					.getChartType());
			itemShapes = coordinatePaper.getItemShapes(i);
			if (itemShapes == null) {
				continue;
			}

			switch (effect) {
			case 0:
				switch (type) {
				case 6: // gauge
					guageObjectToHtml(p, link, (Chart1DDataSet) dataSet, itemShapes);
					break;
				case 8: // scatter
					scatterObjectToHtml(p, link, (Chart2DDataSet) dataSet, itemShapes);
					break;
				case 9: // bubble
					bubbleObjectToHtml(p, link, (Chart3DDataSet) dataSet, itemShapes);
					break;
				case 10: // stock
					stockObjectToHtml(p, link, dataSet, itemShapes);
					break;
				case 4: // pie
					pieObjectToHtml(p, link, (Chart1DDataSet) dataSet, itemShapes);
					break;
				default:
					normalObjectToHtml(p, link, (Chart1DDataSet) dataSet, itemShapes);
				}
				break;
			case 4096: // 3D effect
				effect3DObjectToHtml(p, link, (Chart1DDataSet) dataSet, itemShapes);
				break;
			}
		}
    }

	}

	/**
	 * Produces a thinned set of clickable rectangles for plain charts. When there are more
	 * categories or series than pixels along the graph area's longer side, calcStep skips cells,
	 * so not every item gets an area. Categories are walked from last to first, which keeps the
	 * last one in every case. Cells with a null value are skipped.
	 */
	public void normalObjectToHtml(Point p, String link, Chart1DDataSet valuesDataSet, Shape[][] itemShapes) {

		String xValue = null;
		String zValue = null;
		HashMap map = null;
		boolean isScrollChart=false;
        if(coordinatePaper instanceof Chart2DPaper){
        	isScrollChart=((Chart2DPaper)coordinatePaper).isScrollChart();
        }
 	   int xLen=isScrollChart ? platform.showScrollLabelEnd()-platform.showScrollLabelStart() : categorySize;
	    // With a graph area 400 pixels wide and 1000 categories, 400/1000 = 0.4 pixels per item,
	    // so the step is (int)(1/0.4) = 2 and every second category gets an area.
	    int ri=calcStep(coordinatePaper.getGraphArea(), xLen);
	    int ci=calcStep(coordinatePaper.getGraphArea(), seriesSize);
	    for (int i=0;i<seriesSize;i+=ci) {
			for (int j = xLen-1; j >=0; j-=ri) {
				if (valuesDataSet.getValue(i, j) == null) {
						continue;
					}
		
				// The series index is taken modulo the model's series count, so with 3 named
				// series, row 4 uses the name of series 1.
				String sName = dataSetModel.getSeriesName(i % dataSetModel.getSeriesCount()) == null ? null
						: dataSetModel
								.mapRowName(dataSetModel.getSeriesName(
										i % dataSetModel.getSeriesCount()).toString().trim());
				String cName = dataSetModel.getCategoryName(j) == null ? null
						: dataSetModel.getCategoryName(j).toString().trim();

				map = new HashMap();
				// When the model has X and Z turned, the series name becomes the x value and the
				// category name becomes the z value.
				if (dataSetModel.isTurnedXZ()) {
					xValue = sName;
					zValue = cName;
				} else {
					xValue = cName;
					zValue = sName;
				}


				// Without a link template the map gets the raw x and z values; with one, it gets
				// only the filled link, the z value going to @OUTER and the x value to @INNER.
				if (link == null || link.trim().equals("")) {
					map.put(XVALUE, xValue);
					map.put(ZVALUE, zValue);
				} else {
					String link0 = parseHyperLink(link, zValue, xValue);
					map.put(LINK, link0);
				}
				
				String tooltipTitle;

                // The combined category-and-series tooltip is used only on a 2D paper with that
                // property set; every other case shows just the formatted value.
                if(this.coordinatePaper instanceof Chart2DPaper){
                    if (this.coordinatePaper.properties.isShowCategoryAndSeries()) {
                            tooltipTitle = ChartHintLabel
									.hintLbaelForNormalObjectToHtml(
											valuesDataSet,
											dataSetModel, i, j);

                    } else {
                            tooltipTitle = valuesDataSet.getFormatedHintValue(i, j);
                    }
                } else {
                	tooltipTitle = valuesDataSet.getFormatedHintValue(i, j);
                }
				
				
				map.put(TITLE, tooltipTitle);

				// getClickableRectAreaString rather than getRectAreaString, so very thin bars still
				// get a clickable area of at least 1 pixel.
				getClickableRectAreaString(itemShapes[i][j], p, map);
				objectMaps.add(map);
			}
		}
	}
	/**
	 * Pie slices get an area for every non-null cell with no thinning. X is always the category
	 * name and Z the series name here, whatever the model's turned setting. Each slice is written
	 * as a polygon through getArcAreaString.
	 */
	public void pieObjectToHtml(Point p, String link, Chart1DDataSet valuesDataSet, Shape[][] itemShapes) {

		String xValue = null;
		String zValue = null;
		HashMap map = null;

	    for (int i=0;i<seriesSize;i++) {
			for (int j = 0; j <categorySize; j++) {
				if (valuesDataSet.getValue(i, j) == null) {
						continue;
					}
		            int seriesCount= dataSetModel.getSeriesCount();
			
					String sName = dataSetModel.getSeriesName(i % seriesCount) == null ? null
							: dataSetModel
									.mapRowName(dataSetModel.getSeriesName(
											i %seriesCount).toString().trim());
					String cName = dataSetModel.getCategoryName(j) == null ? null
							: dataSetModel.getCategoryName(j).toString().trim();

					map = new HashMap();
					xValue = cName;
					zValue = sName;


					if (link == null || link.trim().equals("")) {
						map.put(XVALUE, xValue);
						map.put(ZVALUE, zValue);
					} else {
						String link0 = parseHyperLink(link, zValue, xValue);
						map.put(LINK, link0);
					}
					
					String tooltipTitle;

                    if(this.coordinatePaper instanceof Chart2DPaper){
                        if (this.coordinatePaper.properties.isShowCategoryAndSeries()) {
                                tooltipTitle = ChartHintLabel
										.hintLbaelForNormalObjectToHtml(
												valuesDataSet,
												dataSetModel, i, j);

                        } else {
                                tooltipTitle = valuesDataSet.getFormatedHintValue(i, j);
                        }
                    } else {
                    	tooltipTitle = valuesDataSet.getFormatedHintValue(i, j);
                    }
					
					
					map.put(TITLE, tooltipTitle);

					
					// The slice outline is written as its path points, so the area follows the arc
					// outline instead of a bounding box.
					getArcAreaString(itemShapes[i][j], p, map);
					objectMaps.add(map);
				}

		}
	}
	/**
	 * @param p
	 * @param type
	 * @param dataSet
	 * @param itemShapes
	 */
	public void scatterObjectToHtml(Point p, String type, Chart2DDataSet dataSet,Shape[][] itemShapes) {
		// Scatter points get their bounding rectangle and an "X: … Y:…" tooltip of the two
		// formatted values. A point is skipped when either coordinate is null. No link or axis
		// values are put in these maps.
		for (int i = 0; i < seriesSize; i++) {
			for (int j = 0; j < categorySize; j++) {
			
				if (dataSet.getX(i, j) == null || dataSet.getY(i, j) == null){
					continue;
				}
				HashMap map = new HashMap();
				
				String tooltipTitle
		         = "X: " + dataSetModel.getFormatedHintValue(dataSet
				.getX(i, j))
				+ "\n" + "Y:"
				+ dataSetModel.getFormatedHintValue(dataSet.getY(i, j));
				if(this.coordinatePaper instanceof Chart2DPaper){
					if(this.coordinatePaper.properties.isShowCategoryAndSeries()){
						
						// The series and category hint goes above the X/Y lines, separated by a
						// newline.
						tooltipTitle=ChartHintLabel.hintLabelForScatter(dataSet, dataSetModel, i, j)+"\n"+tooltipTitle;
					}
				}

				getRectAreaString(itemShapes[i][j], p, map);
				map.put(TITLE,tooltipTitle );

				objectMaps.add(map);
			}
		}

	}

	/**
	 * @param p
	 * @param type
	 * @param dataSet
	 * @param itemShapes
	 */
	public void bubbleObjectToHtml(Point p, String type, Chart3DDataSet dataSet,
			Shape[][] itemShapes) {
		// One buffer holds each bubble's tooltip and is emptied after every item, so the text
		// never carries over to the next bubble.
		StringBuffer bf=new StringBuffer();
		String[] valuesNames=dataSet.getValueNames();
		// Bubbles are walked from the last series and category back to the first, which sets their
		// order in objectMaps.
		for (int i = seriesSize-1; i >=0; i--) {
			for (int j = categorySize-1; j >=0; j--) {
	
				if (dataSet.getX(i, j) == null || dataSet.getY(i, j) == null || dataSet.getZ(i, j)==null){
					continue;
				}
				// Without value names no tooltip labels can be built, so the bubble gets no area
				// at all.
				if(valuesNames==null){continue;}
				if(valuesNames.length<2){}
				List l=new ArrayList();
				// Tooltip text is built only on a 2D paper; on any other paper the buffer stays
				// empty and the title is an empty string.
				if(this.coordinatePaper instanceof Chart2DPaper){
					if(this.coordinatePaper.properties.isShowCategoryAndSeries()){
						// Adds a "series label : series name" line when the model has a non-empty
						// series label, wrapping the row index by the number of series names.
						if(dataSet.getChartDataSetModel().getSeriesN()!=null&&!dataSet.getChartDataSetModel().getSeriesN().equals("")){
						bf.append(dataSet.getChartDataSetModel().getSeriesN());
						bf.append(" : ");
						Object o=dataSet.getChartDataSetModel().getSeriesNames().get(i%dataSet.getChartDataSetModel().getSeriesNames().size());
						if(o!=null){
							bf.append(o.toString());
						}
						bf.append(" ");
						bf.append("\n");
						}
						if(dataSet.getChartDataSetModel().getCategoryNmae()!=null&&!dataSet.getChartDataSetModel().getCategoryNmae().equals("")){
						bf.append(dataSet.getChartDataSetModel().getCategoryNmae());
						Object o=dataSet.getChartDataSetModel().getCategoryNames().get(j);
						bf.append(" : ");
						if(o!=null){
							bf.append(o.toString());
						}
						bf.append(" ");
						bf.append("\n");
						}
					}
					// An even number of value names means the first line shows the category (or
					// the raw X value if categories are not used as X); an odd number means
					// valuesNames[0] labels the X value.
					if(valuesNames.length%2==0){
						bf.append(dataSet.getCategoryName());
						bf.append(" : ");
						if(dataSet.isUseCategoryAsX()){
							Object o=dataSet.getChartDataSetModel().getCategoryName(j);
							if(o!=null){
								bf.append(o.toString());
							}
						}else{
						bf.append(dataSet.getFormatedHintValue(dataSet.getX(i, j)));
						}}
					else{
						bf.append(valuesNames[0]);
						bf.append(" : ");
						bf.append(dataSet.getFormatedHintValue(dataSet.getX(i, j)));		
					}
					bf.append(" ");
					bf.append("\n");
					int count=0;
					// Selects which value names label Y and Z for this row. Example: 5 names, 2
					// series per group, row 3 gives 3/2 = 1, and the odd count makes it 1*2+1 = 3,
					// so Y uses valuesNames[3] and Z uses valuesNames[4]. With 4 names the same
					// row gives 2, so names 2 and 3 are used.
					int index=i/dataSet.getChartDataSetModel().getSeriesCount();

					if(valuesNames.length%2!=0){
						index=count+index*2+1;
					}else{
						index=count+index*2;
					}
					
					// Clamps the index to the last name, so rows past the named groups reuse the
					// final label instead of reading past the array.
					if(index>=valuesNames.length){
						index=valuesNames.length-1;
					}
					bf.append(valuesNames[index]);
					bf.append(" : ");
					bf.append(dataSet.getFormatedHintValue(dataSet.getY(i, j)));
					bf.append(" ");
					bf.append("\n");
					index++;
					if(index>=valuesNames.length){
						index=valuesNames.length-1;
					}
					bf.append(valuesNames[index]);
					bf.append(" : ");
					bf.append(dataSet.getFormatedHintValue(dataSet.getZ(i, j)));
					
				}
				HashMap map = new HashMap();
				String[] array = new String[l.size()];
				for (int k = 0; k < array.length; k++) {
					array[k] = l.get(k).toString();
				}
				map.put(TITLE,bf.toString() );

				objectMaps.add(map);
				// Clears the buffer after its text has been copied into the map, ready for the
				// next bubble.
				bf.setLength(0);


				// The map is already in the list, but it is the same object, so the circle
				// coordinates added now still show in the result.
				getCircleAreaString(itemShapes[i][j], p, map);

			}
		}

	}
	/**
	 * Simpler bubble export: walks the grid forward and titles each bubble "X:", "Y:" and "R:"
	 * with the three formatted values. On a 2D paper with the property set, the series and
	 * category hint is placed first. Each bubble is written as a circle.
	 */
	public void bubbleObjectToHtmlV10(Point p, String type, Chart3DDataSet dataSet,
			Shape[][] itemShapes) {
		for (int i = 0; i < seriesSize; i++) {
			for (int j = 0; j < categorySize; j++) {
		
				if (dataSet.getX(i, j) == null || dataSet.getY(i, j) == null || dataSet.getZ(i, j)==null){
					continue;
				}
				
				String tooltipTitle
		         = "X: " + dataSetModel.getFormatedHintValue(dataSet
				.getX(i, j))
				+ "\n" + "Y:"
				+ dataSetModel.getFormatedHintValue(dataSet.getY(i, j))+"\n"+"R:"+dataSetModel.getFormatedHintValue(dataSet.getZ(i, j));
				if(this.coordinatePaper instanceof Chart2DPaper){
					if(this.coordinatePaper.properties.isShowCategoryAndSeries()){
						
						tooltipTitle=ChartHintLabel.hintLabelForbubble(dataSet, dataSetModel, i, j)+"\n"+tooltipTitle;
					}
				}
				HashMap map = new HashMap();
				map.put(TITLE,tooltipTitle );

				objectMaps.add(map);


				getCircleAreaString(itemShapes[i][j], p, map);

			}
		}

	}
	/**
	 * @param p
	 * @param hyperLink
	 * @param dataSet
	 * @param itemShapes
	 */
	public void stockObjectToHtml(Point p, String hyperLink, ChartDataSet dataSet,
			Shape[][] itemShapes) {

		// The series type chooses the stock layout; a data set of any other series type produces
		// no areas.
		int type = ChartTypeInfo.getSeriesType(dataSet.getChartDataSetInfo()
				.getChartType());

		switch (type) {
		// High/low stores the high in X and the low in Y of a 2D data set, and each item is titled
		// "H: … L:…" with formatted values.
		case 65536: // high / low
			for (int i = 0; i < seriesSize; i++) {
				for (int j = 0; j < categorySize; j++) {
					if (((Chart2DDataSet) dataSet).getX(i, j) == null
							|| ((Chart2DDataSet) dataSet).getY(i, j) == null) {
						continue;
					}
					HashMap map = new HashMap();
					String tooltipTitle = "H: "
							+ dataSetModel
									.getFormatedHintValue(((Chart2DDataSet) dataSet)
											.getX(i, j))
							+ "\n"
							+ "L:"
							+ dataSetModel
									.getFormatedHintValue(((Chart2DDataSet) dataSet)
											.getY(i, j));
					// The category prefix starts with a space and is joined straight onto "H:"
					// with no separator, so the tooltip starts " name: value H: …".
					if (this.coordinatePaper instanceof Chart2DPaper
							&& this.coordinatePaper.properties
									.isShowCategoryAndSeries()) {
						if (dataSetModel.getCategoryNmae() != null) {
							tooltipTitle = " " + dataSetModel.getCategoryNmae()
									+ ": "
									+ dataSet.getFormatedHintCategoryValue(
											dataSetModel.getCategoryName(j), j)
									+ tooltipTitle;
						}
					}

					getRectAreaString(itemShapes[i][j], p, map);
					map.put(TITLE,tooltipTitle);
					objectMaps.add(map);
				}
			}
			break;
		case 131072: // high / low / close
			for (int i = 0; i < seriesSize; i++) {
				for (int j = 0; j < categorySize; j++) {
					if (((Chart3DDataSet) dataSet).getX(i, j) == null
							|| ((Chart3DDataSet) dataSet).getY(i, j) == null
							|| ((Chart3DDataSet) dataSet).getZ(i, j) == null) {
						continue;
					}
					HashMap map = new HashMap();
					// High/low/close reads high, low and close from X, Y and Z, and uses their
					// plain string forms rather than the model's hint formatting.
					String tooltipTitle = "H: "
							+ ((Chart3DDataSet) dataSet).getX(i, j).toString()
							+ "\n" + "L:"
							+ ((Chart3DDataSet) dataSet).getY(i, j).toString()
							+ "\n" + "C:"
							+ ((Chart3DDataSet) dataSet).getZ(i, j);
					if (this.coordinatePaper instanceof Chart2DPaper
							&& this.coordinatePaper.properties
									.isShowCategoryAndSeries()) {
						if (dataSetModel.getCategoryNmae() != null) {
							tooltipTitle = " " + dataSetModel.getCategoryNmae()
									+ ": "
									+ dataSet.getFormatedHintCategoryValue(
											dataSetModel.getCategoryName(j), j)
									+ tooltipTitle;
						}
					}

					getRectAreaString(itemShapes[i][j], p, map);
					map.put(TITLE, tooltipTitle);
					objectMaps.add(map);
				}
			}
			break;
		case 196608: // open / high / low / close
			for (int i = 0; i < seriesSize; i++) {
				for (int j = 0; j < categorySize; j++) {
					// Open/high/low/close takes the four values from V1 to V4 of a 4D data set, in
					// that order.
					Chart4DDataSet cds = (Chart4DDataSet) dataSet;
					if (cds.getV1(i, j) == null
							|| cds.getV2(i, j) == null
							|| cds.getV3(i, j) == null
							|| cds.getV4(i, j) == null) {
						continue;
					}
					HashMap map = new HashMap();
					String tooltipTitle = "O: "
							+ cds.getV1(i, j).toString()
							+ "\n" + "H: "
							+ cds.getV2(i, j).toString()
							+ "\n" + "L:"
							+ cds.getV3(i, j).toString()
							+ "\n" + "C:"
							+ cds.getV4(i, j);
					if (this.coordinatePaper instanceof Chart2DPaper
							&& this.coordinatePaper.properties
									.isShowCategoryAndSeries()) {
						if (dataSetModel.getCategoryNmae() != null) {
							tooltipTitle = " " + dataSetModel.getCategoryNmae()
									+ ": "
									+ dataSet.getFormatedHintCategoryValue(
											dataSetModel.getCategoryName(j), j)
									+ tooltipTitle;
						}
					}

					map.put(TITLE, tooltipTitle);
					getRectAreaString(itemShapes[i][j], p, map);
					objectMaps.add(map);
				}
			}
			break;

		}

	}

	/**
	 * @param p
	 * @param type
	 * @param valuesDataSet
	 * @param itemShapes
	 */
	public void guageObjectToHtml(Point p, String type, Chart1DDataSet valuesDataSet,
			Shape[][] itemShapes) {

		// Gauge items get an area for every non-null cell, with X as the category name and Z as
		// the series name. The string parameter acts as the link template in the same way as in
		// normalObjectToHtml.
		String xValue = null;
		String zValue = null;
		HashMap map = null;

	    for (int i=0;i<seriesSize;i++) {
			for (int j = 0; j <categorySize; j++) {
				if (valuesDataSet.getValue(i, j) == null) {
						continue;
					}
					String sName = dataSetModel.getSeriesName(i % dataSetModel.getSeriesCount()) == null ? null
							: dataSetModel
									.mapRowName(dataSetModel.getSeriesName(
											i % dataSetModel.getSeriesCount()).toString().trim());
					String cName = dataSetModel.getCategoryName(j) == null ? null
							: dataSetModel.getCategoryName(j).toString().trim();

					map = new HashMap();
					xValue = cName;
					zValue = sName;


					if (type == null || type.trim().equals("")) {
						map.put(XVALUE, xValue);
						map.put(ZVALUE, zValue);
					} else {
						String link0 = parseHyperLink(type, zValue, xValue);
						map.put(LINK, link0);
					}
					
					String tooltipTitle;

                    if(this.coordinatePaper instanceof Chart2DPaper){
                        if (this.coordinatePaper.properties.isShowCategoryAndSeries()) {
                                tooltipTitle = ChartHintLabel
										.hintLbaelForNormalObjectToHtml(
												valuesDataSet,
												dataSetModel, i, j);

                        } else {
                                tooltipTitle = valuesDataSet.getFormatedHintValue(i, j);
                        }
                    } else {
                    	tooltipTitle = valuesDataSet.getFormatedHintValue(i, j);
                    }
					
					// Gauge sub type 512 gets the circle around its shape's bounds; every other
					// sub type gets the shape's path as a polygon.
					int chartType= ChartTypeInfo.getSubType(valuesDataSet.getChartDataSetInfo().getChartType());
					// sub type 512 is drawn as a circle
					if(chartType==512){
					getCircleAreaString(itemShapes[i][j], p, map);

					}else{
						getPolyAreaString(itemShapes[i][j], p, map);
					}
					
					map.put(TITLE, tooltipTitle);
					objectMaps.add(map);
				}

		}

	}

	/**
	 * @param p
	 * @param hylinks
	 * @param valuesDataSet
	 * @param itemShapes
	 */
	public void effect3DObjectToHtml(Point p, String hylinks, Chart1DDataSet valuesDataSet,
			Shape[][] itemShapes) {

		// Areas for 3D-effect charts: each face is written as a polygon from its path. Cells with
		// a null value or no shape are skipped. Names follow the model's turned X/Z setting, and
		// link handling is the same as in normalObjectToHtml.
		String xValue = null;
		String zValue = null;
		HashMap map = null;


		for (int i=0;i<seriesSize;i++) {
			for (int j = 0; j <categorySize; j++) {
				if (valuesDataSet.getValue(i, j) == null||itemShapes[i][j]==null) {
						continue;
					}
					String sName = dataSetModel.getSeriesName(i % dataSetModel.getSeriesCount()) == null ? null
							: dataSetModel
									.mapRowName(dataSetModel.getSeriesName(
											i % dataSetModel.getSeriesCount()).toString().trim());
					String cName = dataSetModel.getCategoryName(j) == null ? null
							: dataSetModel.getCategoryName(j).toString().trim();

					map = new HashMap();
					if (dataSetModel.isTurnedXZ()) {
						xValue = sName;
						zValue = cName;
					} else {
						xValue = cName;
						zValue = sName;
					}


					if (hylinks == null || hylinks.trim().equals("")) {
						map.put(XVALUE, xValue);
						map.put(ZVALUE, zValue);
					} else {
						String link0 = parseHyperLink(hylinks, zValue, xValue);
						map.put(LINK, link0);
					}
					
					String tooltipTitle;
					// Here the combined tooltip needs a 3D paper, unlike the 2D check used by the
					// other item methods.
					if(this.coordinatePaper instanceof Chart3DPaper){
	                        if (this.coordinatePaper.properties.isShowCategoryAndSeries()) {
	                                tooltipTitle = ChartHintLabel
											.hintLbaelForNormalObjectToHtml(valuesDataSet,
													dataSetModel, i, j);

	                        } else {
	                                tooltipTitle = valuesDataSet.getFormatedHintValue(i, j);
	                        }
	                    } else {
	                    	tooltipTitle = valuesDataSet.getFormatedHintValue(i, j);
	                    }
					
					getPolyAreaString(itemShapes[i][j], p, map);
					map.put(TITLE, tooltipTitle);

					objectMaps.add(map);
				}

		}
	}

	/**
	 * Adds x and z axis label areas, skipped entirely for the same primary types as the y axes.
	 * Each label map gets either a filled link (XLINK or ZLINK) or the raw label (XVALUE or
	 * ZVALUE), with TITLE added when that axis shows tips. X labels are thinned by the paper's own
	 * label step; z labels are thinned by calcStep.
	 */
	public void axisToHtml(Point p, String xLink, String zLink) {

		// chart types 4, 5, 6, 8, 9 and 10 get no axis label areas
		ChartDataSetInfo[] infos = dataSetModel.getDatasetInfos();
		for (int i = 0; i < infos.length; i++) {
			int type = ChartTypeInfo.getPrimType(infos[i].getChartType());
			if (type == 9
					|| type == 6
					|| type == 5
					|| type == 8
					|| type == 10
					|| type == 4) {
				return;
			}
		}

		// Shapes are stored in fields, but x and z labels stay local, since only this method uses
		// them.
		String[] xLabels = this.coordinatePaper.getXLabels();
		String[] zLabels = this.coordinatePaper.getZLabels();

		axisXShapes = coordinatePaper.getAxisXShapes();
		axisZShapes = coordinatePaper.getAxisZShapes();
		// Without x labels the method returns before reaching the z labels, so they get no areas
		// either.
		if (xLabels == null) {
			return;
		}

		// A non-blank x link template gives each label a link with its first @XDIM replaced by the
		// label text.
		if (xLink != null && !xLink.trim().equals("")) {
			// The paper's label step is used so that only labels actually drawn on the x axis get
			// areas.
			int xStep = coordinatePaper.getAxisXLabelStep();
			if (this.coordinatePaper.getProperties().getAxisXProperties().IsShowLabelTips()) {
				for (int i = 0; i < xLabels.length; i += xStep) {
					HashMap map = new HashMap();
					String link0 = parseXHyperLink(xLink, xLabels[i]);
					map.put(XLINK, link0);
					map.put(TITLE,xLabels[i]);
					xAxisMaps.add(map);
					if (axisXShapes != null) {
						getPolyAreaString(axisXShapes[i], p, map);
					}
				}
			}else {
			    	for (int i = 0; i < xLabels.length; i += xStep) {
			    	HashMap map = new HashMap();
			    	String link0 = parseXHyperLink(xLink, xLabels[i]);
			    	map.put(XLINK, link0);
			    	xAxisMaps.add(map);
			    	 if (axisXShapes != null) {
		                    getPolyAreaString(axisXShapes[i],p,map);
		             }
	            }
		  }

		} else {
			int xStep = coordinatePaper.getAxisXLabelStep();
			if (this.coordinatePaper.getProperties().getAxisXProperties().IsShowLabelTips()) {
				for (int i = 0; i < xLabels.length; i += xStep) {
					HashMap map = new HashMap();
					String label=xLabels[i];
					map.put(XVALUE,label);
					map.put(TITLE,label);
					xAxisMaps.add(map);
					 if (axisXShapes != null) {
					getPolyAreaString(axisXShapes[i],p,map);
				  }
				}
			}else {
				    for (int i = 0; i < xLabels.length; i += xStep) {
					HashMap map = new HashMap();
					map.put(XVALUE,xLabels[i]);
					xAxisMaps.add(map);
					if (axisXShapes != null) {
					   getPolyAreaString(axisXShapes[i],p,map);
				   }
				}
			}
		}


		// The z labels get areas only when the paper provides them.
		if (zLabels == null){
			return;
		}

		if (zLink != null && !zLink.trim().equals("")) {
			// For example, 600 z labels over an area whose longer side is 300 pixels give a step
			// of 2, so every second label gets an area.
			int zStep = calcStep(coordinatePaper.getGraphArea(), zLabels.length);
			if (this.coordinatePaper.getProperties().getAxisZProperties().IsShowLabelTips()) {
				for (int i = 0; i < zLabels.length; i += zStep) {
					HashMap map = new HashMap();
					String link0 = parseZHyperLink(zLink,zLabels[i]);
					map.put(ZLINK, link0);
					map.put(TITLE,zLabels[i]);
					// Here the coordinates are attached before the map is added; either order
					// gives the same result because the list holds the map object itself.
					if(axisZShapes!=null) {
	                    getPolyAreaString(axisZShapes[i],p,map);
	                }
					zAxisMaps.add(map);
				}
			}else {
	                  for (int i = 0; i < zLabels.length; i += zStep) {
		              HashMap map = new HashMap();
		              String link0 = parseZHyperLink(zLink, zLabels[i]);
		              map.put(ZLINK, link0);
		              zAxisMaps.add(map);
		              if(axisZShapes!=null) {
	                     getPolyAreaString(axisZShapes[i],p,map);
	                  }
	            }
	              }

		}else {
			int zStep = calcStep(coordinatePaper.getGraphArea(), zLabels.length);
			if (this.coordinatePaper.getProperties().getAxisZProperties().IsShowLabelTips()) {
				for (int i = 0; i < zLabels.length; i += zStep) {
					HashMap map = new HashMap();
					String label=zLabels[i];
					map.put(ZVALUE, label);
					map.put(TITLE, label);
					if(axisZShapes!=null) {
		                    getPolyAreaString(axisZShapes[i],p,map);
		                }
					zAxisMaps.add(map);
				}
			}else {
			    for (int i = 0; i < zLabels.length; i += zStep) {
				    HashMap map = new HashMap();
				    map.put(ZVALUE,  zLabels[i]);
				    zAxisMaps.add(map);
				    if(axisZShapes!=null) {
	                    getPolyAreaString(axisZShapes[i],p,map);
	                }
			     }
			}
		}

	}

	/**
	 * Replaces each character that is not allowed in common file names (\ / : * ? " < > |) with
	 * '-'. For example "a/b:c" becomes "a-b-c". The input must not be null.
	 */
	public static String escapeFileName(String hlink) {
		int ll = hlink.length();
		String result = hlink;
		int i = '-';
		for (int j = 0; j < ll; j++) {
			char c = hlink.charAt(j);
			if (c == '\\' || c == '/' || c == ':' || c == '*' || c == '?'
					|| c == '"' || c == '<' || c == '>' || c == '|') {
				// String.replace changes every occurrence at once, so a character seen again later
				// causes only a redundant pass.
				result = result.replace(c, '-');
			}
		}
		return result;
	}

	/**
	 * format the x hyper link
	 *
	 * @param link
	 * @param xLabel
	 */
	public static String parseXHyperLink(String link, String xLabel) {
		// Only the first "@XDIM" (5 characters) is replaced: "page?x=@XDIM" with label "Q1" gives
		// "page?x=Q1", and a template without the token is returned unchanged.
		StringBuffer sb = new StringBuffer(link);
		int xDim = -1;

		xDim = sb.toString().indexOf("@XDIM");
		if (xDim != -1) {
			sb.replace(xDim, xDim + 5, xLabel);
		}
		return sb.toString();
	}

	/**
	 * format the z hyper link
	 *
	 * @param link
	 * @param zLabel
	 */
	public static String parseZHyperLink(String link, String zLabel) {
		// Only the first "@ZDIM" is replaced by the z label; a template without the token is
		// returned unchanged.
		StringBuffer sb = new StringBuffer(link);
		int zDim = -1;

		zDim = sb.toString().indexOf("@ZDIM");
		if (zDim != -1) {
			sb.replace(zDim, zDim + 5, zLabel);
		}
		return sb.toString();
	}

	/**
	 * format the hyper link
	 *
	 * @param link
	 * @param cLabel
	 * @param xLabel
	 */
	public static String parseHyperLink(String link, String cLabel, String xLabel) {
		// Replaces every "@OUTER" with cLabel (or with xLabel when cLabel is null), then every
		// "@INNER" with xLabel. Item methods pass the z value as cLabel and the x value as xLabel.
		// For example "?s=@OUTER&c=@INNER" with "North" and "Jan" gives "?s=North&c=Jan".
		StringBuffer sb = new StringBuffer(link);
		int innerdim = 0;
		innerdim = sb.toString().indexOf("@OUTER");
		String outer = cLabel != null ? cLabel : xLabel;
		while (innerdim != -1) {
			// parse @OUTER dims
			sb.replace(innerdim, innerdim + 6, outer);
			// The search resumes after the end of the inserted text, so a label that itself
			// contains "@OUTER" is not matched again.
			innerdim = sb.toString().indexOf("@OUTER", innerdim + outer.length());
		}
		if (cLabel == null && innerdim != -1) {
			return sb.toString();
		}
		// The @INNER pass runs on the text left after the @OUTER replacements.
		innerdim = sb.toString().indexOf("@INNER");
		while (innerdim != -1) {
			// parse @INNER dims
			sb.replace(innerdim, innerdim + 6, xLabel);
			// As with @OUTER, the search resumes past the inserted label, so a label containing
			// "@INNER" is left as it is.
			innerdim = sb.toString().indexOf("@INNER", innerdim + xLabel.length());
		}
		return sb.toString();
	}

	/**
	 * Writes the shape's bounding box as "left,top,right,bottom", shifted by p. Bounds at (10,20)
	 * of size 30x40 with p = (5,5) give "15.0,25.0,45.0,65.0"; values are floats, so they print
	 * with a decimal part.
	 */
	public void getRectAreaString(Shape s, Point p, HashMap map) {
		Rectangle2D r = s.getBounds2D();
		float[][] coords = new float[2][2];
		float sx = (float) r.getX();
		float sy = (float) r.getY();
		float w = (float) r.getWidth();
		float h = (float) r.getHeight();


		coords[0][0] = p.x + sx;
		coords[0][1] = p.y + sy;
		coords[1][0] = p.x + sx + w;
		coords[1][1] = p.y + sy + h;

		String coordsStr=new StringBuilder().append(coords[0][0]).append(",").append(coords[0][1]).append(",").append(coords[1][0]).append(",").append(coords[1][1]).toString();

		map.put(SHAPE, "rect");
		map.put(COORDS, coordsStr);
	}

	/**
	 * Same rectangle as getRectAreaString, but a bar with a width of 0.3 gets a right edge 1 pixel
	 * past its left edge, so it can still be clicked.
	 */
	void getClickableRectAreaString(Shape s, Point p, HashMap map) {
		Rectangle2D r = s.getBounds2D();
		float[][] coords = new float[2][2];
		float sx = (float) r.getX();
		float sy = (float) r.getY();
		float w = (float) r.getWidth();
		float h = (float) r.getHeight();

		// a width or height below 1 (but not 0) is raised to 1
		if (w == 0) {
			w = 0;
		} else if (w < 1) {
			w = 1;
		}
		if (h == 0) {
			h = 0;
		} else if (h < 1) {
			h = 1;
		}

		coords[0][0] = p.x + sx;
		coords[0][1] = p.y + sy;
		coords[1][0] = p.x + sx + w;
		coords[1][1] = p.y + sy + h;


		String coordsStr=new StringBuilder().append(coords[0][0]).append(",").append(coords[0][1]).append(",").append(coords[1][0]).append(",").append(coords[1][1]).toString();

		map.put(SHAPE, "rect");
		map.put(COORDS, coordsStr);
	}

   /**
    * Writes the first coordinate pair of every path segment, shifted by p, as "x1,y1,x2,y2,…". For
    * curve segments that pair is the first control point, not the end point. A close segment
    * returns no points, so the array still holds the previous values and that point is written
    * again.
    */
   public void getPolyAreaString(Shape s, Point p, HashMap map) {
		PathIterator iter = s.getPathIterator(new AffineTransform());
		float coords[] = new float[6];
		boolean w=false;
		String result = "";
		while (!iter.isDone()) {
			w=true;
			iter.currentSegment(coords);
			float c0 = coords[0] + p.x;
			float c1 = coords[1] + p.y;
			result += c0 + "," + c1 + ",";
			iter.next();
		}
		int l = result.length();
		// The trailing comma is removed only when at least one segment was read; an empty path
		// gives an empty coordinate string.
		if (w) {
			result = result.substring(0, l - 1);
		}

		map.put(SHAPE, "poly");
		map.put(COORDS, result);

	}

	/**
	 * Writes the centre of the shape's bounds, shifted by p, and half the bounds width as the
	 * radius; the height is not used. Bounds (0,0,20,20) with p = (100,50) give "110.0,60.0,10.0".
	 */
	public void getCircleAreaString(Shape s, Point p, HashMap map) {
		Rectangle2D r = s.getBounds2D();
		float x = (float) r.getCenterX() + p.x;
		float y = (float) r.getCenterY() + p.y;
		float w = (float) r.getWidth() / 2;


		String coordsStr=new StringBuilder().append(x).append(",").append(y).append(",").append(w).toString();

		map.put(SHAPE, "circle");
		map.put(COORDS, coordsStr);
	}

	public void getArcAreaString(Shape s, Point p, HashMap map) {
		// Arcs have no area form of their own in this exporter, so their outline path is written
		// as a polygon.
		getPolyAreaString(s,p,map);
	}

	public String[] getResult() {
        
		return null;
	}

	/**
	 * Returns a new list in the order x axis, y axis, y2 axis, z axis, objects. The maps in it are
	 * the exporter's own objects, so changing one also changes what a later call returns.
	 */
	public List getResultMap() {
		List list=new ArrayList();
		int len=xAxisMaps.size();
		for (int i = 0; i < len; i++) {
			list.add(xAxisMaps.get(i));
		}
		len=this.yAxisMaps.size();
		for (int i = 0; i < len; i++) {
			list.add(yAxisMaps.get(i));
		}
		len=this.y2AxisMaps.size();
		for (int i = 0; i < len; i++) {
			list.add(y2AxisMaps.get(i));
		}
		len=this.zAxisMaps.size();
		for (int i = 0; i < len; i++) {
			list.add(zAxisMaps.get(i));
		}
		len=objectMaps.size();
		for (int i = 0; i < len; i++) {
			list.add(objectMaps.get(i));
		}
		return list;

	}
 /**
  * get general component info
  * @return list of HashMaps of the passed components in dhtml
  */
    
	public List getCompInfoForDHTML(){
		// The first entry describes the platform itself. It is followed by one entry per
		// component, each with its bounds. Paper, label and legend components also get an instance
		// name and object type; any other component gets only shape and coordinates.
		List info=new ArrayList();
		HashMap map=new HashMap();
		map.put(INSTANCENAME, platform.getProperties().getInstanceName());
		map.put(OBJECTTYPE, PLATFORM);
		axisToHtml(platform, map);
		info.add(map);
		int len=platform.getComponentCount();
		for (int i = 0; i < len; i++) {
			ChartComponent component=platform.getComponent(i);
			 map=new HashMap();
		    // The map is in the list before its type keys are added, which works because the list
		    // holds the map object itself.
		    axisToHtml(component, map);
		    info.add(map);
			if(component instanceof ChartCoordinatePaper){
				map.put(INSTANCENAME, ((ChartCoordinatePaper)component).getProperties().getInstanceName());
			    map.put(OBJECTTYPE, PAPER);
			}
			
			if(component instanceof ChartLabel){
				map.put(INSTANCENAME, ((ChartLabel)component).getProperties().getInstanceName());
			    map.put(OBJECTTYPE, LABEL);
			}
			if(component instanceof ChartLegend){
				map.put(INSTANCENAME, ((ChartLegend)component).getProperties().getInstanceName());
			    map.put(OBJECTTYPE, LEGEND);
			}
			
		}
		
		
		
		return info;
	}
	/**
	 * Stores a component's bounds as an integer "rect" in "x,y,right, bottom" form, with a space
	 * before the last value. Bounds (0,0,400,300) give "0,0,400, 300". No offset is applied.
	 */
	private void axisToHtml(ChartComponent component, HashMap map) {
		Rectangle r=component.getBounds();
		String xLink= new StringBuilder().append(r.x).append(",").append(r.y).append(",").
		append(r.width+r.x).append(", ").append(r.y+r.height).toString();
		
		map.put(SHAPE, "rect");
		map.put(COORDS, xLink);
	}
	
	/**
	 * Returns how many items to advance so that each area covers at least about one pixel along
	 * the area's longer side. The step is 1 when the area is null or there is at least one pixel
	 * per item; otherwise it is (int)(1/size). An area of 300x200 with 900 items gives 300/900 =
	 * 0.333 and a step of 3. A length of 0 divides to infinity and also gives 1.
	 */
	int calcStep(Rectangle area, int len) {
		int step = 1;
		if (area == null) {
			return step;
		}
		float size = area.width > area.height ? area.width : area.height;
		size = size / len;
		if (size >= 1) {
			return 1;
		}
		step = (int) (1 / size);
		return step;
	}
 }
