/*
 * Places and draws a value label beside each data point of a 2D chart. paint walks the series rows
 * from startRow up to, but not including, endRow, and every category column. For each value it
 * builds the label text from the original value: plain, as a share of a total, or both. It then
 * measures the text and hands the shared working point to one of two placement paths. Unrotated
 * text goes through placeAtPosition, which picks an offset, tests it against the plot edges and
 * earlier labels, and records the box it draws; rotated text goes through placeLabel and
 * computeCorners and is drawn with no overlap test. The point, textSize, label and outline fields
 * are rewritten for every value, so the helpers rely on the exact order paint calls them in.
 */
package chart.chart2d;

import chart.ChartEnv;
import chart.ChartLabelBase;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartTextStyle;
import chart.util.ChartRenderTools;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 *  Compute and draw hint label on mark of Chart2D .
 */
public class Graph2DStaticHint {
    /**
     * Requested label positions. The 0x1X values are offsets along a bar and are used that way
     * only in primary or secondary layout. The 0x2X values are shifts around a point and are used
     * that way only in other layouts. The 0x3X values have no case in placeAtPosition and take its
     * default branch.
     */
    public final static int POSITION_NONE        =  0;
    public final static int POSITION_AUTO        = -1;
    public final static int POSITION_BAR_OUTSIDETOP    = 0x10;
    public final static int POSITION_BAR_INSIDETOP     = 0x11;
    public final static int POSITION_BAR_INSIDECENTER  = 0x12;
    public final static int POSITION_BAR_INSIDEBOTTOM  = 0x13;
    public final static int POSITION_LINE_TOPCENTER    = 0x20;
    public final static int POSITION_LINE_TOPLEFT      = 0x21;
    public final static int POSITION_LINE_TOPRIGHT     = 0x22;
    public final static int POSITION_LINE_BOTTOMLEFT   = 0x23;
    public final static int POSITION_LINE_BOTTOMCENTER = 0x24;
    public final static int POSITION_LINE_BOTTOMRIGHT  = 0x25;
    public final static int POSITION_PIE_STICKER   = 0x30;
    public final static int POSITION_PIE_SLIMLEG   = 0x31;
    public final static int POSITION_PIE_BESTFIT   = 0x32;
    public final static int POSITION_PIE_ONSLICES  = 0x33;

    /**
     * Edge types passed to isOutside, which switches on the int value alone. MODE_BELOW therefore
     * shares 2 with MODE_ALIGN, and MODE_CENTER shares 3 with MODE_SPAN, so placeAuto's tests
     * behave exactly like those. MODE_NONE matches no case and yields false.
     */
    private final static int MODE_NONE   = 0;
    private final static int MODE_ABOVE  = 1;
    private final static int MODE_BELOW  = 2;
    private final static int MODE_CENTER = 3;

    /**
     * INSIDE and ALIGN test coordinate - size < bound, which means crossing a lower edge. OUTSIDE
     * and SPAN test coordinate + size > bound, which means crossing an upper edge. MODE_EXTRA
     * matches no case and yields false.
     */
    private final static int MODE_INSIDE  = 0;
    private final static int MODE_OUTSIDE = 1;
    private final static int MODE_ALIGN   = 2;
    private final static int MODE_SPAN    = 3;
    private final static int MODE_EXTRA   = 4;

    private Graphics2D graphics;
    private ChartDataSet dataSet;
    private Chart2DLayer layer;
    private Chart2DPaper paper;
    /**
     * Holds one [x, y] position per value, flattened row by row at index series * columnCount +
     * category. For example, series 2, category 1 with 4 columns reads entry 9.
     */
    private float[][] valuePositions;
    /**
     * Holds the extent of each value's mark, indexed [series][category]. The bar offsets,
     * centering and overlap retries step across this length from the position in valuePositions.
     */
    private float[][] valueSizes;
    /**
     * Working point shared by every placement step and reused for each label. Helpers move it in
     * place and also return it, so assignments such as point = shiftPoint(...) keep the same
     * array.
     */
    private float[] point   = new float[2];
    private int gap = ChartEnv.STATIC_HINT_GAP;
    /**
     * The value -1 means not set, and paint then takes the data set's category count. A count that
     * differs from the category count switches on the scrolled value index in paint.
     */
    private int columnCount = -1;
    private boolean isSecondaryLayout = false;
    private boolean isPrimaryLayout   = false;
    private boolean isPieLayout       = false;
    private boolean isFlipped         = false;
    private boolean isRotatedLabel    = false;
    /**
     * Width [0] and height [1] of the current label text as the hint style measures it, rewritten
     * for each value.
     */
    private float[] textSize = new float[2];
    /**
     * Plot limits as isOutside reads them: [0] least x, [1] greatest x, [2] least y, [3] greatest
     * y. They come from the layer's wall corners, or from 0 and Integer.MAX_VALUE for primary type
     * 5.
     */
    private float[] bounds   = new float[4];
    private int startRow;
    private int endRow;
    private int position;
    private GeneralPath outline   = new GeneralPath();
    /**
     * Box of every label drawn in the current paint, indexed [series][category]. A cell is null
     * where the value was null or the label was dropped. isFree tests each new outline against
     * these boxes.
     */
    private Rectangle[][] labelBounds;
    private ChartLabelBase  label;
    private ChartTextStyle  textStyle;
    private double[] totals;
    private boolean isOneGroup = false;
    private ChartDataSetModel dataSetModel;

    private final static int MODE_LINE = 0;
    private final static int MODE_LOCATE = 2;
    private final static int MODE_MOVE = 3;

    /**
     * Stores only the drawing inputs: dataSetModel and totals stay null, and stadardRadius is not
     * kept. paint reads dataSetModel and totals only for value label types 2 and 3.
     */
    public Graph2DStaticHint(Graphics2D g2d, ChartDataSet dataSet, Chart2DPaper paper, Chart2DLayer layer,
                       float[][] positions, float stadardRadius, float[][] valueSizes,
                       int startRow, int endRow, int position) {
        this.graphics   = g2d;
        this.dataSet  = dataSet;
        this.paper    = paper;
        this.layer  = layer;
        this.valuePositions = positions;
        this.valueSizes = valueSizes;
        this.startRow       = startRow;
        this.endRow         = endRow;
        this.position       = position;
    }
    
    public Graph2DStaticHint(ChartDataSetModel dataSetModel, Graphics2D g2d, ChartDataSet dataSet,
    		                 Chart2DPaper paper, Chart2DLayer layer, 
                             float[][] positions, float stadardRadius, float[][] valueSizes,
                             int startRow, int endRow, int position, double[] totals, boolean isOneGroup) {
    	// Sets the model that supplies the hint percent filter and the per-column totals that
    	// percentage labels divide by.
    	this.dataSetModel = dataSetModel;
    	this.graphics   = g2d;
        this.dataSet  = dataSet;
        this.paper    = paper;
        this.layer  = layer;
        this.valuePositions = positions;
        this.valueSizes = valueSizes;
        this.startRow       = startRow;
        this.endRow         = endRow;
        this.position       = position;
        this.totals         = totals;
        this.isOneGroup     = isOneGroup;  
    }

    public Graph2DStaticHint(ChartDataSetModel dataSetModel, Graphics2D g2d, ChartDataSet dataSet,
    		                 Chart2DPaper paper, Chart2DLayer layer, 
    		                 float[][] positions, 
                             int startRow, int endRow, int position, double[] totals) {
    	// Leaves valueSizes null; only the primary and secondary layout paths read it.
    	this.dataSetModel = dataSetModel;
    	this.graphics   = g2d;
        this.dataSet  = dataSet;
        this.paper    = paper;
        this.layer  = layer;
        this.valuePositions = positions;
        this.startRow       = startRow;
        this.endRow         = endRow;
        this.position       = position;
        this.totals         = totals;
    }

    public Graph2DStaticHint(Graphics2D g2d, ChartDataSet dataSet, Chart2DPaper paper, Chart2DLayer layer, float[][] positions,
                       int startRow, int endRow, int position) {
        // Leaves dataSetModel, totals and valueSizes null.
        this.graphics   = g2d;
        this.dataSet  = dataSet;
        this.paper    = paper;
        this.layer  = layer;
        this.valuePositions = positions;
        this.startRow       = startRow;
        this.endRow         = endRow;
        this.position       = position;
    }

    public void setColumnNumber(int columnNumber) {
        // Sets the column count paint uses for its loop and the flat position index. Call it
        // before paint, which only fills the count in while it is still -1.
        this.columnCount = columnNumber;
    }

    public void paint() {
        // Each call allocates a fresh labelBounds, so overlap checks see only labels from this
        // call. The layout flags it sets to true are never reset, so a second paint on the same
        // object keeps any flag set earlier.
        double rotationAngle;
        int textColumn;

        // Without setColumnNumber, one label column is used per category.
        if(columnCount == -1) {
            columnCount = dataSet.getCategorySize();
        }
        int seriesCount = dataSet.getSeriesSize();
        labelBounds = new Rectangle[seriesCount][columnCount];

        int primaryType = ChartTypeInfo.getPrimType(dataSet.getChartDataSetInfo().getChartType());
        // Type 5 uses limits of 0 and Integer.MAX_VALUE, so the greatest-x and greatest-y tests
        // cannot fail while the least-x and least-y tests still apply at 0. The requested position
        // is also replaced by TOPCENTER.
        if(primaryType == 5) {
            bounds[0]         = 0;
            bounds[1]         = Integer.MAX_VALUE;
            bounds[2]         = 0;
            bounds[3]         = Integer.MAX_VALUE;
            position          = POSITION_LINE_TOPCENTER;
            isPieLayout       = true;
        }else {
            // Type 1 takes the secondary path, where value offsets move along x. Type 0 takes the
            // primary path, where they move along y. Any other type uses neither.
            if(primaryType == 1) {
                isSecondaryLayout = true;
            }

            if(primaryType == 0) {
                isPrimaryLayout   = true;
            }

            // sub type whose hint labels are rotated
            isRotatedLabel = ChartTypeInfo.getSubType(dataSet.getChartDataSetInfo().getChartType()) == 512;

            // The secondary layout reads its greatest x from corner [2] and least y from corner
            // [1]; the other layouts read them from corner [1] and corner [2].
            float[][] rectBounds = layer.getWallCoordinate();

            if(isSecondaryLayout) {
                bounds[0]= rectBounds[0][0];
                bounds[1]= rectBounds[2][0];
                bounds[2]= rectBounds[1][1];
                bounds[3]= rectBounds[0][1];
            }else {
                bounds[0]= rectBounds[0][0];
                bounds[1]= rectBounds[1][0];
                bounds[2]= rectBounds[2][1];
                bounds[3]= rectBounds[0][1];
            }
        }

        ChartDataFilter labelFilter = null;
        boolean isHorizonalLabel = false;
        // When fewer columns are drawn than categories exist, each value is read at an offset
        // given by the scroll start.
        if(columnCount != dataSet.getCategorySize()) {
            isHorizonalLabel = true;
        }
        // these chart types take the percentage total per series
        boolean isSeriesTotal = primaryType == 2 || primaryType == 3;

        textStyle = paper.properties.getHintTextStyle();
        textStyle.setWordWrapper(false);
        // An angle that reduces to exactly 0, including exact multiples of 2π, selects the
        // unrotated path. A negative remainder stays negative and counts as rotated.
        rotationAngle = textStyle.getRotation()%(2*Math.PI);

        Number hintVal = null;
        String formatedVal = null;
        String hintStr = "";
        
        // Suppression is read once per paint, before the loops.
        boolean suppressZeroLabel = paper.properties.getGraphProperties().isSuppressZeroLabel();
        // Outer rows run from startRow up to endRow; inner columns run over columnCount, which may
        // be smaller than the category count.
        for(int series = startRow; series < endRow; series++) {
            for(int category = 0; category < columnCount; category++) {
                // textColumn chooses the totals entry for percentages. With several series and
                // columns in one group, primary and secondary layouts divide by the category total
                // and others by the series total; a single series or column always uses totals[0].
                if(dataSet.getChartDataSetModel().isOneGroup()) {
                    if(seriesCount == 1 || columnCount == 1) {
                        textColumn = 0;
                    }else {
                        textColumn = (isPrimaryLayout || isSecondaryLayout)? category: series;
                    }
                }else {
                    textColumn = category;
                }
                
                if(isSeriesTotal) {
                    textColumn = series;
                } 

                // Reads the raw mark position with the same flat index as loadPoint, before any
                // placement shifts it.
                point[0] = valuePositions[series * columnCount + category][0];
                point[1] = valuePositions[series *columnCount + category][1];

                hintVal = null;
                formatedVal = null;
                // The position index stays unshifted while the value column is shifted. With a
                // scroll start of 5, category 0 shows the value of column 5.
                if(!isHorizonalLabel) {
                    hintVal = ((Chart1DDataSet)dataSet).getOriginValue(series, category);
                }else {
                    hintVal = ((Chart1DDataSet)dataSet).getOriginValue(series,
                                                                              category + paper.drawingPlatform.showScrollLabelStart());
                }

                switch(paper.getProperties().getGraphProperties().getValueLabelType()) {
                    // Type 0 shows the data set's formatted value only.
                    case 0:
                        hintStr = ((Chart1DDataSet) dataSet).getFormatedHintValue(hintVal);
                        break;
                    // Type 2 shows only the ratio to the total, passed through the model's percent
                    // filter or a constructed one. For example, 25 over a total of 200 gives 0.125
                    // before filtering.
                    case 2:
                        if(hintVal != null) {
                            hintVal = new Double(hintVal.doubleValue() / totals[textColumn]);
                        }
                        labelFilter = dataSetModel.getHintPercentFilter();
                        if(labelFilter == null) {
                        	labelFilter = ChartRenderTools.constructPercentFilter(labelFilter, true);
                        }
                        hintStr = labelFilter.filter (hintVal);
                        break;
                    // Type 3 shows the formatted value followed by the filtered ratio in
                    // parentheses. The ratio is computed only for a non-null value.
                    case 3:
                    	labelFilter = dataSetModel.getHintPercentFilter();
                        if(labelFilter == null) {
                        	labelFilter = ChartRenderTools.constructPercentFilter(labelFilter, true);
                        }
                        if(hintVal != null) {
                            formatedVal = labelFilter.filter(new Double(hintVal.doubleValue() / totals[textColumn]));
                        }
                        hintStr = ((Chart1DDataSet)dataSet).getFormatedHintValue(hintVal)+"("+formatedVal+")";
                        break;
                    // Any other type gives empty text, but the label is still measured, placed and
                    // recorded.
                    default:
                        hintStr = "";
                        break;
                }

                // A null value produces no label at all, and its labelBounds cell stays null.
                if(hintVal != null) {
                    // True for zero and positive values. The offsets use this flag to pick which
                    // side of the mark the label goes on.
                    isFlipped = (hintVal.doubleValue() >= 0d);
                    // Only the text is emptied: the empty label is still placed, checked for
                    // overlap and recorded.
                    if(suppressZeroLabel && hintVal.doubleValue() == 0d) {
                        hintStr = "";
                    }
                    label = new ChartLabelBase(hintStr);
                    label.setChartTextStyle(textStyle);
                    // getDimension must return a Rectangle2D.Float here, or the cast throws
                    // ClassCastException.
                    Rectangle2D.Float textBounds = (Rectangle2D.Float)textStyle.getDimension(graphics, hintStr);
                    textSize[0] = textBounds.width;
                    textSize[1] = textBounds.height;
                    // Unrotated text gets edge and overlap handling. Rotated text is positioned by
                    // computeCorners instead.
                    if(rotationAngle == 0) {
                        placeAtPosition(series, category);
                    }else {
                        placeLabel(series, category);
                    }
                }
            }
        }
    }

    private void placeLabel(int series, int category) {
        // Codes passed to computeCorners are 0 centered, 1 above, 2 below, 3 left and 4 right.
        // This path neither tests isFree nor writes labelBounds, so rotated labels can overlap
        // each other and are invisible to later overlap checks.
        if(this.isPrimaryLayout) {
            if(isRotatedLabel) {
                if(isFlipped) {
                    computeCorners(point[0], point[1] - gap, label, 1);
                }else {
                    computeCorners(point[0], point[1] + gap, label, 2);
                }
            }else {
                // Moves down half the mark's extent so the label is centered on the bar's middle.
                point[1] = point[1] + valueSizes[series][category]/2;
                computeCorners(point[0], point[1], label, 0);
            }
        }else if(this.isSecondaryLayout) {
            if(isRotatedLabel) {
                if(isFlipped) {
                    computeCorners(point[0] + gap, point[1], label, 4);
                }else {
                    computeCorners(point[0] - gap, point[1], label, 3);
                }
            }else {
                // Moves left half the mark's extent, the secondary counterpart of centering on the
                // bar.
                point[0] = point[0] - valueSizes[series][category]/2;
                computeCorners(point[0], point[1], label, 0);
            }
        }else if(isPieLayout) {
            // Centers the label on the point.
            computeCorners(point[0], point[1], label, 0);
        }else {
            // Places a non-negative value's label above the point and a negative value's label
            // below it.
            if(isFlipped) {
                computeCorners(point[0], point[1] - gap, label, 1);
            }else {
                computeCorners(point[0], point[1] + gap, label, 2);
            }
        }
        // computeCorners has already written the final spot into point; its returned array is not
        // used.
        label.paint(graphics, point[0], point[1]);
    }

    private void placeAtPosition(int series, int category) {
        // Bar layouts route the bar positions to offsetPoint and the line positions to placeAuto.
        // Other layouts do the reverse, and their bar positions fall back to placeAuto.
        switch(position) {
            // In auto mode, the primary layout uses placeCentered, which may drop the label, and
            // the secondary layout uses placeDefault.
            case POSITION_AUTO:
                if(!isPrimaryLayout && !isSecondaryLayout) placeAuto(series);
                else {
                    if(isPrimaryLayout) {
                        placeCentered(valueSizes[series][category]);
                    }else {
                        placeDefault(valueSizes[series][category]);
                    }
                }
                break;
            case POSITION_BAR_OUTSIDETOP:
                if(!isPrimaryLayout && !isSecondaryLayout) placeAuto(series);
                else {
                    offsetPoint(POSITION_BAR_OUTSIDETOP,valueSizes[series][category]);
                }
                break;
            case POSITION_BAR_INSIDETOP:
                if(!isPrimaryLayout && !isSecondaryLayout) placeAuto(series);
                else {
                    offsetPoint(POSITION_BAR_INSIDETOP,valueSizes[series][category]);
                }
                break;
            case POSITION_BAR_INSIDECENTER:
                if(!isPrimaryLayout && !isSecondaryLayout) placeAuto(series);
                else {
                    offsetPoint(POSITION_BAR_INSIDECENTER,valueSizes[series][category]);
                }
                break;
            case POSITION_BAR_INSIDEBOTTOM:
                if(!isPrimaryLayout && !isSecondaryLayout) placeAuto(series);
                else {
                    offsetPoint(POSITION_BAR_INSIDEBOTTOM,valueSizes[series][category]);
                }
                break;
            // In a non-bar layout, a line position is applied with no edge test, so the label can
            // extend past the plot limits.
            case POSITION_LINE_TOPCENTER:
                if(!isPrimaryLayout && !isSecondaryLayout) shiftPoint(POSITION_LINE_TOPCENTER);
                else {
                    placeAuto(series);
                }
                break;
            case POSITION_LINE_TOPLEFT:
                if(!isPrimaryLayout && !isSecondaryLayout) shiftPoint(POSITION_LINE_TOPLEFT);
                else {
                    placeAuto(series);
                }
                break;
            case POSITION_LINE_TOPRIGHT:
                if(!isPrimaryLayout && !isSecondaryLayout) shiftPoint(POSITION_LINE_TOPRIGHT);
                else {
                    placeAuto(series);
                }
                break;
            case POSITION_LINE_BOTTOMLEFT:
                if(!isPrimaryLayout && !isSecondaryLayout) shiftPoint(POSITION_LINE_BOTTOMLEFT);
                else {
                    placeAuto(series);
                }
                break;
            case POSITION_LINE_BOTTOMCENTER:
                if(!isPrimaryLayout && !isSecondaryLayout) shiftPoint(POSITION_LINE_BOTTOMCENTER);
                else {
                    placeAuto(series);
                }
                break;
            case POSITION_LINE_BOTTOMRIGHT:
                if(!isPrimaryLayout && !isSecondaryLayout) shiftPoint(POSITION_LINE_BOTTOMRIGHT);
                else {
                    placeAuto(series);
                }
                break;
            case POSITION_NONE:
                break;
            // The pie positions and any unknown value arrive here and behave like POSITION_AUTO.
            default:
                if(!isPrimaryLayout && !isSecondaryLayout) placeAuto(series);
                else {
                    if(isPrimaryLayout) {
                        placeCentered(valueSizes[series][category]);
                    }else {
                        placeDefault(valueSizes[series][category]);
                    }
                }
        }

        // placeAuto and placeCentered set label to null when the text cannot fit. Nothing is then
        // drawn or recorded for this value.
        if(label == null) return;

        // The outline must match the current point before the checks below, because isFree tests
        // the outline, not the point.
        buildOutline();
        // Labels of the rotated subtype and of non-bar layouts are not moved; they only face the
        // isFree test.
        if((isPrimaryLayout || isSecondaryLayout)
           && !isRotatedLabel) {
            adjustForOverlap(series, category);
        }
        // A label that still overlaps an earlier one is dropped silently, leaving its labelBounds
        // cell null.
        if(isFree(series, category)) {
            label.locate();
            label.paint(graphics, point[0], point[1]);
            // The stored box spans point[1] - height up to point[1], the same rectangle as the
            // outline. The int casts truncate the coordinates.
            labelBounds[series][category] =
                new Rectangle((int)point[0], (int)(point[1] - textSize[1]), (int)textSize[0], (int)textSize[1]);
        }
    }

    private float[] placeAuto(int series) {
        // Above is tried first: it fits if point[1] - (height + gap) stays at or beyond the least
        // y. If half the width crosses the least x, the label goes right; if it crosses the
        // greatest x, it goes left; otherwise it is centered. If neither side has room, the label
        // is dropped.
        if(!this.isOutside(point[1], textSize[1] + gap, bounds[2], MODE_BELOW)) {
            if(this.isOutside(point[0], textSize[0]/2, bounds[0], MODE_INSIDE)) {
                if(!this.isOutside(point[0], textSize[0]+ gap, bounds[1], MODE_OUTSIDE)) {
                    point = shiftPoint(POSITION_LINE_TOPRIGHT);
                }else {
                    label = null;
                }
            }else if(this.isOutside(point[0], textSize[0]/2, bounds[1], MODE_OUTSIDE)) {
                if(!this.isOutside(point[0], textSize[0]+ gap, bounds[0], MODE_INSIDE)) {
                    point = shiftPoint(POSITION_LINE_TOPLEFT);
                }else {
                    label = null;
                }
            }else {
                point = shiftPoint(POSITION_LINE_TOPCENTER);
            }
        }else {
            // Below is tried next: it fits if point[1] + height + gap stays within the greatest y,
            // and the same horizontal choice is made. If below also fails, the label is dropped.
            if(!this.isOutside(point[1], textSize[1]+ gap, bounds[3], MODE_CENTER)) {
                if(this.isOutside(point[0], textSize[0]/2, bounds[0], MODE_INSIDE)) {
                    if(!this.isOutside(point[0], textSize[0]+ gap, bounds[1], MODE_OUTSIDE)) {
                        point = shiftPoint(POSITION_LINE_BOTTOMRIGHT);
                    }else {
                        label = null;
                    }
                }else if(this.isOutside(point[0], textSize[0]/2, bounds[1], MODE_OUTSIDE)) {
                    if(!this.isOutside(point[0], textSize[0]+ gap, bounds[0], MODE_INSIDE)) {
                        point = shiftPoint(POSITION_LINE_BOTTOMLEFT);
                    }else {
                        label = null;
                    }
                }else {
                    point = shiftPoint(POSITION_LINE_BOTTOMCENTER);
                }
            }else {
                label = null;
            }
        }
        return point;
    }

    private float[] placeCentered(float barWidth) {
        // Text no taller than the mark's extent, and not of the rotated subtype, may sit inside
        // the bar, but only if the centered text stays inside both x limits.
        if(!(textSize[1] > barWidth) && !isRotatedLabel) {
            if(!this.isOutside(point[0], textSize[0]/2, bounds[0], MODE_INSIDE)
               && !this.isOutside(point[0], textSize[0]/2, bounds[1], MODE_OUTSIDE)){
                // Uses the inside center unless half of (extent + height) below the point passes
                // the greatest y. For example, y 300, extent 80 and height 12 give 346, which must
                // not exceed bounds[3].
                if(!this.isOutside(point[1], (barWidth + textSize[1])/2, bounds[3], MODE_SPAN)) {
                    point = offsetPoint(POSITION_BAR_INSIDECENTER, barWidth);
                }else{
                    point = offsetPoint(POSITION_BAR_OUTSIDETOP, barWidth);
                }
            }else {
                label = null;
            }
        }else{
            // Text that is taller, or of the rotated subtype, can only go past the bar's end, and
            // is dropped if it crosses either x limit.
            if(!this.isOutside(point[0], textSize[0]/2, bounds[0], MODE_INSIDE) && !this.isOutside(point[0], textSize[0]/2, bounds[1], MODE_OUTSIDE)){
                point = offsetPoint(POSITION_BAR_OUTSIDETOP, barWidth);
            }else {
                label = null;
            }
        }

        return point;
    }

    private float[] placeDefault(float barWidth) {
        // A label of the rotated subtype goes past the bar's end. Any other label goes to the
        // bar's inside center whatever the least-x test gives.
        if(isRotatedLabel){
            point = offsetPoint(POSITION_BAR_OUTSIDETOP, barWidth);
        }else if(!isOutside(point[0], (textSize[0] + barWidth)/2, bounds[0], MODE_INSIDE)) {
            point = offsetPoint(POSITION_BAR_INSIDECENTER, barWidth);
        }else {
            point = offsetPoint(POSITION_BAR_INSIDECENTER, barWidth);
        }
        return point;
    }

    private float[] shiftPoint(int location) {
        // Moves the point by the text size and the gap without any limit test. For text 40 by 12
        // at (100, 50), TOPCENTER gives (80, 38 - gap) and BOTTOMRIGHT gives (100 + gap, 50 +
        // gap).
        switch(location) {
            case POSITION_LINE_TOPCENTER:
                point[0] -= textSize[0]/2;
                point[1] -= textSize[1] + gap;
                break;
            case POSITION_LINE_TOPLEFT:
                point[0] -= textSize[0] + gap;
                point[1] -= textSize[1] + gap;
                break;
            case POSITION_LINE_TOPRIGHT:
                point[0] += gap;
                point[1] -= textSize[1] + gap;
                break;
            case POSITION_LINE_BOTTOMLEFT:
                point[0] -= textSize[0] + gap;
                point[1] += gap;
                break;
            case POSITION_LINE_BOTTOMCENTER:
                point[0] -= textSize[0]/2;
                point[1] += gap;
                break;
            case POSITION_LINE_BOTTOMRIGHT:
                point[0] += gap;
                point[1] += gap;
                break;
            // Any other location leaves the point unchanged.
            default:
        }
        return point;
    }

    private float[] offsetPoint(int location, float barSize) {
        // Offsets depend on the layout and the sign of the value. The primary layout centers x and
        // moves y; every other layout, including secondary, centers y and moves x. A non-negative
        // value flips the direction relative to a negative one.
        switch(location) {
            // A non-negative primary label moves above the point by gap + height, and a negative
            // one moves below by gap. In the other layouts, non-negative moves right by gap and
            // negative moves left by gap + width.
            case POSITION_BAR_OUTSIDETOP:
                if(isPrimaryLayout) {
                    point[0] -= textSize[0]/2;
                    if(!isFlipped) {
                        point[1] += gap;
                    }else {
                        point[1] -=         gap + textSize[1];
                    }
                }else {
                    point[1] -= textSize[1]/2;
                    if(!isFlipped) {
                        point[0] -= gap + textSize[0];
                    }else {
                        point[0] += gap;
                    }
                }
                break;
            // INSIDETOP mirrors OUTSIDETOP, stepping into the bar from its end instead of away
            // from it.
            case POSITION_BAR_INSIDETOP:
                if(isPrimaryLayout) {
                    point[0] -= textSize[0]/2;
                    if(!isFlipped) {
                        point[1] -= gap + textSize[1];
                    }else {
                        point[1] += gap;
                    }
                }else {
                    point[1] -= textSize[1]/2;
                    if(!isFlipped) {
                        point[0] += gap;
                    }else {
                        point[0] -= gap + textSize[0];
                    }
                }
                break;
            // For a non-negative primary value with y 100, extent 80 and height 12, y becomes 100
            // + (80 - 12)/2 = 134. A negative value moves the other way by (80 + 12)/2 = 46.
            case POSITION_BAR_INSIDECENTER:
                if(this.isPrimaryLayout) {
                    point[0] -= textSize[0]/2;
                    if(!isFlipped) {
                        point[1] -= (barSize + textSize[1])/2;
                    }else {
                        point[1] += (barSize - textSize[1])/2;
                    }
                }else {
                    point[1] -= textSize[1]/2;
                    if(!isFlipped) {
                        point[0] += (barSize - textSize[0])/2;
                    }else {
                        point[0] -= (barSize + textSize[0])/2;
                    }
                }
                break;
            // INSIDEBOTTOM crosses nearly the whole extent, stopping gap short of the far end. For
            // example, y 100, extent 80 and height 12 with a non-negative value give 168 - gap.
            case POSITION_BAR_INSIDEBOTTOM:
                if(this.isPrimaryLayout) {
                    point[0] -= textSize[0]/2;
                    if(!isFlipped) {
                        point[1] -= barSize - gap;
                    }else {
                        point[1] += barSize - textSize[1] - gap;
                    }
                }else {
                    point[1] -= textSize[1]/2;
                    if(!isFlipped) {
                        point[0] += barSize - gap - textSize[0];
                    }else {
                        point[0] -= barSize - gap;
                    }
                }
                break;
            default:
                break;
        }
        return point;
    }

    private boolean isOutside(float coordinate, float size, float bounds, int edgeType) {
        // Tests whether a label extending size from coordinate crosses bound. For example, x 10
        // with half-width 20 against a least x of 0 tests 10 - 20 < 0, which is true. Edge types
        // without a case give false.
        boolean outside = false;

        switch(edgeType) {
            case MODE_INSIDE:
                outside =(coordinate - size < bounds);
                break;
            case MODE_OUTSIDE:
                outside =(coordinate + size > bounds);
                break;
            case MODE_ALIGN:
                outside =(coordinate - size < bounds);
                break;
            case MODE_SPAN:
                outside =(coordinate + size > bounds);
                break;
            default:
        }
        return outside;
    }

    private boolean isFree(int currentSeries, int currentCategory) {
        // Only labels in series up to the current one and categories up to the current one are
        // compared. The current cell is still null during the test, so it never matches itself.
        for(int series = 0; series <= currentSeries; series++) {
            for(int category = 0; category <= currentCategory; category++) {
                if(this.labelBounds[series][category] == null) continue;

                if(outline.intersects(labelBounds[series][category])) return false;
            }
        }
        return true;
    }

    /**
     * If the label collides, the point is reset to the raw value position and moved once, with at
     * most one fallback move. The outline is rebuilt after the final move, so isFree in
     * placeAtPosition tests the moved outline.
     */
    private void adjustForOverlap(int series, int category) {
        // In the secondary layout, on collision the label restarts from the raw position. If its
        // width fits inside the extent, it moves left by its width and usually the gap; if that
        // also collides, it restarts and moves right by the gap. Too-wide text moves right by the
        // gap directly.
        if(isSecondaryLayout) {
            if(!isFree(series, category)) {
                loadPoint(series, category);
                if(textSize[0] < valueSizes[series][category]) {
                    point[0] -= textSize[0];
                    // The extra gap applies only while the width is less than the extent plus the
                    // gap.
                    point[0] -= (float)(textSize[0] < (valueSizes[series][category] + (float)gap)? gap : 0);
                    buildOutline();
                    if(!isFree(series, category)){
                        loadPoint(series, category);
                        point[0] += gap;
                    }
                }else {
                    point[0] += gap;
                }
            }
        }else {
            // In the primary layout, on collision the label restarts from the raw position. If its
            // height fits inside the extent, it tries below-center first, then above-center from
            // the raw position; taller text goes straight to above-center.
            if(!isFree(series, category)) {
                loadPoint(series, category);
                if(textSize[1] < valueSizes[series][category]) {
                    point = shiftPoint(POSITION_LINE_BOTTOMCENTER);
                    buildOutline();
                    if(!isFree(series, category)) {
                        loadPoint(series, category);
                        point = shiftPoint(POSITION_LINE_TOPCENTER);
                    }
                }else {
                    point = shiftPoint(POSITION_LINE_TOPCENTER);
                }
            }
        }
        // Without this rebuild, isFree in placeAtPosition would test the outline from before the
        // last move.
        buildOutline();
    }

    // managedLocation: 0 centers the label on the point; unrotated, 1 puts it above,
    // 2 below, 3 to the left and 4 to the right of the point
    private float[][] computeCorners(float xPosition, float yPosition, ChartLabelBase currentLabel, int managedLocation)
    {
        // The sign of the rotation is dropped, so -π/6 is handled exactly like π/6.
        double rotationAngle = currentLabel.getChartTextStyle().getRotation();
        double absAngle = java.lang.Math.abs(rotationAngle);
        absAngle = absAngle % (2 * Math.PI);

        double absSine   = java.lang.Math.sin(absAngle);
        double absCosine = java.lang.Math.cos(absAngle);
        // Both flags use exact floating comparisons, so only angles that are exact multiples (0 or
        // π, then π/2 or 3π/2) take the axis-aligned branches. Every other angle uses the sine and
        // cosine formulas.
        boolean isRectAngular = (absAngle % Math.PI) == 0? true : false;
        boolean isRectangularZeroDegree = isRectAngular? false : ((absAngle % (Math.PI/2)) == 0? true :false);

        // Measures the unrotated text box, because the formulas below apply the rotation
        // themselves.
        Rectangle2D.Float textBounds = measureText(currentLabel.getLabelText());
        float textWidth  = textBounds.width;
        float textHeight = textBounds.height;

        // Only corners[0] is ever filled; it becomes the starting point that the final angle-range
        // shift adjusts.
        float[][] corners = new float[4][2];

        if(isRectAngular) {
            if(absCosine < 0) {
                switch(managedLocation) {
                    case 0:
                        corners[0][0] = xPosition + textWidth/2;
                        corners[0][1] = yPosition - textHeight/2;
                        break;

                    case 1:
                        corners[0][0] = xPosition + textWidth/2;
                        corners[0][1] = yPosition - textHeight;
                        break;


                    case 2:
                        corners[0][0] = xPosition + textWidth/2;
                        corners[0][1] = yPosition;
                        break;

                    case 3:
                        corners[0][0] = xPosition;
                        corners[0][1] = yPosition - textHeight;
                        break;

                    case 4:
                        corners[0][0] = xPosition + textWidth;
                        corners[0][1] = yPosition - textHeight/2;
                        break;

                    default:
                        break;
                }
            }else{
                switch(managedLocation) {
                    case 0:
                        corners[0][0] = xPosition - textWidth/2;
                        corners[0][1] = yPosition + textHeight/2;
                        break;

                    case 1:
                        corners[0][0] = xPosition - textWidth/2;
                        corners[0][1] = yPosition;
                        break;

                    case 2:
                        corners[0][0] = xPosition - textWidth/2;
                        corners[0][1] = yPosition + textHeight;
                        break;

                    case 3:
                        corners[0][0] = xPosition - textWidth;
                        corners[0][1] = yPosition + textHeight/2;
                        break;

                    case 4:
                        corners[0][0] = xPosition;
                        corners[0][1] = yPosition + textHeight/2;
                        break;

                    default:
                        break;
                }
            }
        }else if(isRectangularZeroDegree) {
            if(absSine > 0) {
                switch(managedLocation) {
                    case 0:
                        corners[0][0] = xPosition - textHeight/2;
                        corners[0][1] = yPosition - textWidth/2;
                        break;


                    case 1:
                        corners[0][0] = xPosition - textHeight/2;
                        corners[0][1] = yPosition - textWidth;
                        break;


                    case 2:
                        corners[0][0] = xPosition - textHeight/2;
                        corners[0][1] = yPosition ;
                        break;

                    case 3:
                        corners[0][0] = xPosition - textHeight;
                        corners[0][1] = yPosition - textWidth/2;
                        break;

                    case 4:
                        corners[0][0] = xPosition;
                        corners[0][1] = yPosition - textWidth/2;
                        break;

                    default:
                        break;
                }
            }else {
                switch(managedLocation) {
                    case 0:
                        corners[0][0] = xPosition + textHeight/2;
                        corners[0][1] = yPosition + textWidth/2;
                        break;

                    case 1:
                        corners[0][0] = xPosition + textHeight/2;
                        corners[0][1] = yPosition;
                        break;

                    case 2:
                        corners[0][0] = xPosition + textHeight/2;
                        corners[0][1] = yPosition + textWidth;
                        break;

                    case 3:
                        corners[0][0] = xPosition;
                        corners[0][1] = yPosition + textWidth/2;
                        break;
                    case 4:
                        corners[0][0] = xPosition + textHeight;
                        corners[0][1] = yPosition + textWidth/2;
                        break;
                    default:
                        break;
                }
            }
        }else {
            // For angle π/6 (cos 0.866, sin 0.5) and text 40 by 12, the center case gives (x -
            // 20.32, y - 4.80). The later range shift then subtracts 12 * 0.866 from y, for y -
            // 15.19.
            if(managedLocation == 0) {
                corners[0][0] = (float)(xPosition - textWidth * absCosine/2 - textHeight * absSine /2 );
                corners[0][1] = (float)(yPosition - textWidth * absSine /2 + textHeight * absCosine /2 );
            }else {
                // The quadrant is chosen from the signs of sine and cosine. Each quadrant pairs
                // the codes differently, so that the label's far or near edge meets the point.
                if(absSine > 0 && absCosine > 0) {
                    switch(managedLocation) {
                        case 1:
                        case 3:
                            corners[0][0] = (float)(xPosition - textWidth * absCosine - textHeight * absSine /2 );
                            corners[0][1] = (float)(yPosition - textWidth * absSine + textHeight * absCosine /2 );
                            break;

                        case 2:
                        case 4:
                            corners[0][0] = (float)(xPosition - textHeight * absSine /2);
                            corners[0][1] = (float)(yPosition + textHeight * absCosine /2);
                            break;

                    }
                }else if(absSine > 0 && absCosine < 0) {
                    switch(managedLocation) {
                        case 1:
                        case 4:
                            corners[0][0] = (float)(xPosition - textWidth * absCosine - textHeight * absSine /2 );
                            corners[0][1] = (float)(yPosition - textWidth * absSine + textHeight * absCosine /2 );
                            break;

                        case 2:
                        case 3:
                            corners[0][0] = (float)(xPosition - textHeight * absSine /2);
                            corners[0][1] = (float)(yPosition + textHeight * absCosine /2);
                            break;
                    }
                }else if(absSine < 0 && absCosine < 0) {
                    switch(managedLocation) {
                        case 1:
                        case 3:
                            corners[0][0] = (float)(xPosition - textHeight * absSine / 2);
                            corners[0][1] = (float)(yPosition + textHeight * absCosine /2);
                            break;
                        case 2:
                        case 4:
                            corners[0][0] = (float)(xPosition - textWidth * absCosine - textHeight  * absSine /2);
                            corners[0][1] = (float)(yPosition - textWidth * absSine + textHeight * absCosine /2);
                            break;
                    }
                }else if(absSine <0 && absCosine > 0) {
                    switch(managedLocation) {
                        case 1:
                        case 4:
                            corners[0][0] = (float)(xPosition - textHeight * absSine /2);
                            corners[0][1] = (float)(yPosition + textHeight * absCosine /2);
                            break;
                        case 2:
                        case 3:
                            corners[0][0] = (float)(xPosition - textWidth * absCosine - textHeight * absSine /2);
                            corners[0][1] = (float)(yPosition - textWidth * absSine + textHeight * absCosine /2);
                            break;
                    }
                }
            }
        }

        // Copies the computed corner into the working point, then shifts it once by angle range.
        point[0] = corners[0][0];
        point[1] = corners[0][1];

        // Ranges are tested in ascending order, so the isRectAngular branch is reached only for
        // exactly π. The 3π/2 range and the last range use textSize, the style's own measurement,
        // rather than the unrotated width and height.
        if(absAngle < Math.PI/2) {
            point[1] -=  textHeight * absCosine;
        }else if(absAngle == Math.PI/2){
            // a right angle needs no further shift
        }else if(absAngle < Math.PI) {
            point[0] += textWidth * absCosine - textHeight * absSine /2;
            point[1] += textHeight * absCosine;
        }else if(isRectAngular) {
                    point[0] -= (float)textWidth;
                    point[1] -= (float)textHeight;
        }else if(absAngle < (3 * Math.PI)/2) {
            point[0] -= textSize[0];
            point[1] += textWidth * absSine;
        }else if(absAngle == (3 * Math.PI)/2) {
            point[0] -= textHeight;
            point[1] -= textWidth;
        }else {
            point[0] += textHeight * absSine;
            point[1] -=  textSize[1];
        }
        return corners;
    }

    private void loadPoint(int series, int category) {
        // Resets the working point to the value's raw position, undoing earlier shifts before a
        // retry.
        point[0] = valuePositions[series * columnCount + category][0];
        point[1] = valuePositions[series *columnCount + category][1];
    }

    private void buildOutline() {
        // The outline is the text box from (point[0], point[1] - height) to (point[0] + width,
        // point[1]). It must be rebuilt after every move of point, because isFree reads it.
        outline.reset();
        outline.moveTo(point[0], point[1]);
        outline.lineTo(point[0], point[1] - textSize[1]);
        outline.lineTo(point[0] + textSize[0], point[1]- textSize[1]);
        outline.lineTo(point[0] + textSize[0], point[1]);
        outline.lineTo(point[0], point[1]);
    }

    private Rectangle2D.Float measureText(String label) {
        // Measures a copy of the style with rotation 0, leaving the shared hint style's rotation
        // unchanged.
        ChartTextStyle textStyle  = (ChartTextStyle) this.textStyle.clone();
        textStyle.setRotation(0d);
        return (Rectangle2D.Float)textStyle.getDimension(label);
    }
}
