/*
 * Models one slice of a pie or doughnut chart. Vertex rows 0, 8 and 9 hold the slice's box
 * position, size and start and extent angles, and locate copies them into coords, which every
 * other method reads. locate at depth 0 builds the wedge and then computes the label text and
 * position. draw is then called per depth: 0 paints the face and outline, positive depths paint
 * offset layers, and -1 paints the label and its leader line. The label geometry (arcMiddle,
 * arcStrPoint, labelPosition) is shared state that the public getters and setters expose, so
 * callers can read label bounds and shift labels before the -1 pass. setAcrProperties must run
 * before locate, because the label step reads the data model and text style it stores.
 */
package chart.chart2d;

import chart.ChartEnv;
import chart.ChartLabelBase;
import chart.ChartShowValueCondition;
import chart.ChartShowValueSubCondition;
import chart.chart3d.ChartBlock;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSetModel;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.graphics.ChartTexturePattern;
import chart.util.ChartRenderTools;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * 
 * This class represent a 2D Arc -- one of the slices of a 2D Pie Chart
 *  
 *  
 */
public class Graph2DPieArc extends ChartBlock {
        
    /**
     * Fill used for the face unless conditional fill replaces it in draw; it starts as a red
     * colour pattern and setPattern replaces it.
     */
    private ChartFillPattern defaultFill;
	private ChartColorPattern hintColor;
	private ChartDataSetModel dataModel;
	
    /**
     * Filled by locate: [0] left x, [1] vertical centre y, [2] width, [3] half height, [4] start
     * angle and [5] extent in degrees. Example: vertex[8][1] of 120 gives coords[3] of 60, so the
     * wedge spans y from coords[1]-60 to coords[1]+60.
     */
    private double[] coords = new double[6];

	/**
     * The primary peice of the 2D Arc
     */
    private Arc2D.Double arc;
    private boolean shadow = false;
    /**
     * Placement mode for placeLabel and drawLeader: 0 draws no label, 49 puts labels in side
     * columns, 50 rotates them along the radius, 51 tries inside the slice first, and any other
     * value uses the default placement.
     */
    private int percentFilterType = 0;
    private int labelType = 0;
    private Number value;
    private String rawText;
    private int drawCount = 6;

    private double paperAngleY;
    
    /**
     * Wedge built at depth 0; findLabelSpot tests label rectangles against it, so it must exist
     * before mode 51 placement runs.
     */
    private Arc2D.Double itemShape;

    private double gap;

	private ChartLabelBase valueLabel;

    private boolean showArcRadius;
	
    private ChartPenStyle penStyle;

	private String plainText;
    
    private ChartTextStyle textStyle;
    private boolean checkValue;
    /**
     * Paint origin of the label, or null when no position was found; drawLabel paints nothing
     * without it.
     */
    private Point2D.Double labelPosition = null;
    /**
     * arcMiddle is the rim point at the slice's mid angle; arcStrPoint lies just outside it on the
     * same angle, and leader lines start at or bend at these points.
     */
    private Point2D.Double arcMiddle = null;
    private Point2D.Double arcStrPoint = null;
    private String prefixText;
    /**
     * Once setOverlaped sets this, mode 49 leaders aim at the label's vertical middle instead of
     * the arcStrPoint row.
     */
    private boolean overlapped = false;
    protected boolean isLabelInSlice = false;
    /**
     * Unrotated label size measured in updateLabel; getLabelBaseSize returns it and the bounds
     * methods use it.
     */
    double labelWidth;
    double labelHeight;

    //stuff for doughnuts 
    private boolean isDonut = false;
    /**
     * Fraction of the outer size removed around the hole. setDonutWidth stores one minus its
     * argument, so the argument becomes the hole's share of the pie.
     */
    private float donutWidth = .25F;
    /**
     * With useConditionalFill set, draw takes its fill from subCondition, or else from condition.
     */
    ChartShowValueSubCondition subCondition;//used for conditional filling
    boolean useConditionalFill = false;
    ChartShowValueCondition condition;
    /**
     * Default constructor
     */
    public Graph2DPieArc() 
	{
        super();
        // Rows of x, y, z: row 0 holds the box's left x, centre y and a z term; row 8 holds width
        // and height; row 9 holds start and extent angles; row 3 gives the base y for depth
        // layers.
        vertex = new float[10][3];
        tVertex = new float[10][2];
        defaultFill = new ChartColorPattern("Red");
        hintColor = new ChartColorPattern("Grey");
     }
    
    public void locate(int depth) 
	{
        // offset walks rows 0, 8 and 9. The height is halved so that coords[1] - coords[3] is the
        // box's top edge.
        int offset=0; 

        coords[0] = vertex[offset][0]; 
        coords[1] = vertex[offset][1];
        offset=8;
        coords[2] = vertex[offset][0]; 
        coords[3] = vertex[offset][1]/2.0; 
        offset++;
        coords[4] = vertex[offset][0]; 
        coords[5] = vertex[offset][1];
        
        // Only the face needs a stored shape and label. The label step must follow the arc so that
        // findLabelSpot can test against itemShape.
        if(depth==0) 
		{
            arc = new Arc2D.Double(
			  coords[0], 
	    	  coords[1] - coords[3], 
	    	  coords[2], 
	    	  coords[3]*2, 
	    	  coords[4], 
	    	  coords[5], 
	    	  Arc2D.PIE
		      );
            
            itemShape = arc;
            
            updateLabel();
        }
        if(depth==0)
        	updateLabel();
    }


	/**
	 * Builds the text for labelType, then measures and places it. Type 0 uses plainText; 1 uses
	 * rawText through the model's hint filter if one exists; 2 uses value through a percent
	 * filter, building one when the model has none; 3 uses prefixText followed by that percent
	 * text in brackets, so a filter yielding "25%" with prefix "Sales" gives "Sales(25%)". Any
	 * other type, or a null result, returns early and keeps the earlier label.
	 */
	private void updateLabel()
	{
		String text = null;
		switch(labelType)
		{
			
			case 0:
				text = plainText; 
				break;
			case 1:
				ChartDataFilter f = dataModel.getHintFilter();
				if (f != null)
					text = f.filter(rawText);
				else
					text = rawText;
				break;
			case 2:
				ChartDataFilter percentFilter = dataModel.getHintPercentFilter(); 
				if (percentFilter == null)
					percentFilter = ChartRenderTools.constructPercentFilter(percentFilter,true);
			    
				text = percentFilter.filter(value);
			break;
            case 3:
                ChartDataFilter percentFilter2 = dataModel.getHintPercentFilter(); 
                if (percentFilter2 == null)
                    percentFilter2 = ChartRenderTools.constructPercentFilter(percentFilter2,true);
                text = prefixText+"("+percentFilter2.filter(value)+")";
            break;
		}
		if(text == null)
			return;
		valueLabel = setLabels(text);
		// The label is located before its base dimension is read, and located again once a
		// position exists.
		valueLabel.locate();
		labelWidth = valueLabel.getLabelBaseDimension().getWidth();
		labelHeight = valueLabel.getLabelBaseDimension().getHeight();
		placeLabel(valueLabel,percentFilterType,0);
		if (labelPosition != null)
			valueLabel.locate();
	}

	/**
	 * Paints one layer per call. Depth 0 fills and outlines the face, depth 1 or more fills a
	 * shifted layer, and -1 draws the label and its leader. Other negative depths paint nothing.
	 */
	public void draw (Graphics2D g2, int depth)
	{
	    //support conditional fill:
        ChartFillPattern usePattern = defaultFill;
        //use the other tested value:
        if(useConditionalFill && subCondition != null)
            usePattern= subCondition.getFillColor();
        else if (useConditionalFill && condition != null)
            usePattern = condition.getOtherColor();
		Ellipse2D innerEllipse = null;
        Arc2D innerArc = null;
            
		// arc is rebuilt for each depth. With no fill and no outline, no shape is built and the
		// shape branch below is skipped.
		arc = null;
        
		if(usePattern!=null || showArcRadius) {
        	
			if(depth==0) 
			{
                arc = new Arc2D.Double(
			    	coords[0], 
			    	coords[1] - coords[3], 
			    	coords[2], 
			    	coords[3]*2, 
			    	coords[4], 
			    	coords[5], 
			    	Arc2D.PIE
			    	);
                itemShape = arc;
                // The hole is inset on each side by half of donutWidth of the width, and at the
                // top by donutWidth of the half height. With width 200 and donutWidth 0.25, the
                // hole starts 25 in and is 150 wide.
                if(isDonut){
                    //ellipse for donuts. 
                    innerArc  = new Arc2D.Double(
                    	coords[0] + coords[2]*this.donutWidth/2,
                        coords[1] - coords[3] +coords[3]*this.donutWidth, 
                        coords[2]* (1 - this.donutWidth), 
                        coords[3]*2*(1-this.donutWidth), 
                        coords[4], 
                        coords[5], 
                        Arc2D.PIE);
                    innerEllipse = new Ellipse2D.Double(
                             coords[0] + coords[2]*this.donutWidth/2,
                             coords[1] - coords[3] +coords[3]*this.donutWidth, 
                             coords[2]* (1 - this.donutWidth), 
                             coords[3]*2*(1-this.donutWidth));                       
                }
			} 
			else 
			{
				// Layers below the face are centred on vertex[3][1] minus depth, so each step of
				// depth moves the layer one unit up from that base. Donut layers get only a hole
				// ellipse, since no outline is drawn here.
				arc = new Arc2D.Double(
			    	coords[0], 
			    	vertex[3][1] - depth - coords[3], 
			    	coords[2], 
					coords[3]*2, 
			    	coords[4], 
			    	coords[5], 
			    	Arc2D.PIE
			    	);
                if(isDonut){
                    //ellipse for donuts. 
                    innerEllipse = new Ellipse2D.Double(
                        coords[0] + coords[2]*this.donutWidth/2,
                        vertex[3][1] - depth - coords[3] +coords[3]*this.donutWidth, 
                        coords[2]* (1 - this.donutWidth), 
                        coords[3]*2*(1-this.donutWidth));
                }
			}
		}
		
	    // Label pass: a null value draws nothing, and when checkValue is set a zero value also
	    // draws nothing.
	    if (depth == -1)
	    {
		    if (value != null)
			{
	            if(!checkValue)
				{
		        drawLabel (g2);
				}
	            else
	            {
		            if (value.doubleValue() != 0.0)
				        drawLabel (g2);
	            }
			}
	    }
		else if(usePattern!=null||showArcRadius) 
		{

			// For a donut the whole hole ellipse is subtracted from the wedge, leaving only the
			// ring segment to fill or outline.
			Area area = new Area (arc);
			if(isDonut)area.subtract(new Area(innerEllipse));
            if(depth==0) 
			{
				if(usePattern!=null) 
				{
                    // Solid colours on the face are filled with highLightFill at 10; other
                    // patterns fill plainly.
                    if(usePattern instanceof ChartColorPattern ) {
                        usePattern.highLightFill(g2,area,10);
                    }
                    else {
                        usePattern.fill(g2, area);
                    }
				}
				if(showArcRadius)
                {
                    // The donut outline is drawn in pieces: open outer and inner arcs plus radial
                    // segments at the start and end angles. setArcType changes the same object
                    // held in itemShape, so after this the stored wedge is an open arc.
                    if (isDonut && innerEllipse!=null)
                    {
                        arc.setArcType(Arc2D.OPEN);
                        if(innerArc!=null){
                            innerArc.setArcType(Arc2D.OPEN);
                            penStyle.draw (g2, innerArc);
                        }
                  
                        penStyle.draw (g2, arc);
                        Line2D.Double line = new Line2D.Double(
                        		new Point2D.Double(Math.sin((coords[4]+90.0)*Math.PI/180.0)*(arc.getWidth()/2.0)+arc.getX()+arc.getWidth()/2.0, Math.cos((coords[4]+90.0)*Math.PI/180.0)*(arc.getHeight()/2.0)+arc.getY()+arc.getHeight()/2.0), 
                        		new Point2D.Double(0.0, 0.0)
                                );
                        // A point at angle θ on an ellipse uses sin(θ+90°) = cos θ for x and
                        // cos(θ+90°) = −sin θ for y. This matches Arc2D's counterclockwise angles
                        // on a y-down screen: θ = 0 gives the right edge and θ = 90 the top. This
                        // segment joins the outer edge and the hole edge at the start angle.
                        line = new Line2D.Double(
                        		new Point2D.Double(Math.sin((coords[4]+90.0)*Math.PI/180.0)*(arc.getWidth()/2.0)+arc.getX()+arc.getWidth()/2.0, Math.cos((coords[4]+90.0)*Math.PI/180.0)*(arc.getHeight()/2.0)+arc.getY()+arc.getHeight()/2.0), 
                        		new Point2D.Double(Math.sin((coords[4]+90.0)*Math.PI/180.0)*(innerEllipse.getWidth()/2.0)+innerEllipse.getX()+innerEllipse.getWidth()/2.0, Math.cos((coords[4]+90.0)*Math.PI/180.0)*(innerEllipse.getHeight()/2.0)+innerEllipse.getY()+innerEllipse.getHeight()/2.0)
                                );
                        penStyle.draw (g2, line);
                        // Same construction at start plus extent, closing the ring segment at the
                        // end angle.
                        line = new Line2D.Double(
                        		new Point2D.Double(Math.sin((coords[4]+coords[5]+90.0)*Math.PI/180.0)*(arc.getWidth()/2.0)+arc.getX()+arc.getWidth()/2.0, Math.cos((coords[4]+coords[5]+90.0)*Math.PI/180.0)*(arc.getHeight()/2.0)+arc.getY()+arc.getHeight()/2.0), 
                        		new Point2D.Double(Math.sin((coords[4]+coords[5]+90.0)*Math.PI/180.0)*(innerEllipse.getWidth()/2.0)+innerEllipse.getX()+innerEllipse.getWidth()/2.0, Math.cos((coords[4]+coords[5]+90.0)*Math.PI/180.0)*(innerEllipse.getHeight()/2.0)+innerEllipse.getY()+innerEllipse.getHeight()/2.0)
                                );
                        penStyle.draw (g2, line);
                        
                    }else
                        penStyle.draw (g2, area);
                }   
			}
			else if(depth>=1&&usePattern!=null) 
			{
                if(usePattern instanceof ChartColorPattern ) {
                    usePattern.highLightFill(g2,area,-50);
                }
                else if(usePattern instanceof ChartGradientPattern) {
                    usePattern.highLightFill(g2,area,-30);
                }
                else {
                    usePattern.fill(g2, area);
                }
			}
		}
	}

    /**
     * Only a nonzero placement mode draws anything. The leader is drawn before the label text so
     * the text paints over it.
     */
    private void drawLabel(Graphics2D g2) {
        if(percentFilterType==0) return;
        if(percentFilterType!=0)drawLeader(g2, percentFilterType);
        if(labelPosition!=null) {
            valueLabel.paint(g2, (float)labelPosition.x, (float)labelPosition.y);
        }      
    }

	/**
	 * Draws the leader line in a colour taken from the text style: a solid colour directly, a
	 * gradient's start colour, a texture's foreground, or otherwise a default colour pattern. No
	 * font colour means no leader.
	 */
	private void drawLeader( Graphics2D g, int percentFilterType)
	{	
        ChartColorPattern color = null;		
	    ChartFillPattern style = textStyle.getFontColor();
	    //no leader line without a font colour
	    if (style == null)
	    	return;
	    if(style instanceof ChartColorPattern)
			color = ((ChartColorPattern)style);
		else if(style instanceof ChartGradientPattern )
			color = ((ChartGradientPattern)style).getStartColor();
        else if(style instanceof ChartTexturePattern )
            color = ((ChartTexturePattern)style).getForeground();
        else
            color = new ChartColorPattern( );
		g.setColor(color.getColor());
		boolean lSide;
		// The label counts as left-side when there is no position or when it starts left of the
		// rim point.
		if(labelPosition==null)lSide=true;
		else {
	        if(labelPosition.x<arcMiddle.x)lSide=true;
	        else lSide=false;
	    }
		switch(percentFilterType)
		{
			case 49:
				int hintGap = ChartEnv.STATIC_HINT_GAP;
				if (labelPosition != null)
				{
					if (overlapped == false)
					{
						// Not overlapped: aLast is the label's right edge plus the hint gap, on
						// the arcStrPoint row.
						double positionOX;
			        	positionOX=valueLabel.getLabelBaseDimension().width;
			        	Point2D.Double aLast = new Point2D.Double(labelPosition.x+positionOX+hintGap,arcStrPoint.y); 
			        	if(lSide)
				        {
			        	// If the label ends left of arcStrPoint, the leader bends there and runs
			        	// flat to the label. Otherwise a single line from the rim reaches the
			        	// label.
			        	if(aLast.x<arcStrPoint.x)
			        	{
		        	    	g.drawLine((int)arcMiddle.x,(int) arcMiddle.y,(int) arcStrPoint.x,(int)arcStrPoint.y);
		        	    	g.drawLine((int)arcStrPoint.x,(int) arcStrPoint.y,(int)aLast.x,(int)aLast.y);
			        	}
			        	else
			        		g.drawLine((int)arcMiddle.x,(int) arcMiddle.y,(int)aLast.x,(int)aLast.y);
        	        	}
		                else
		        		{ 
		                	// Right side mirror: bLast is the label's left edge. The leader bends
		                	// at arcStrPoint only when the label starts at or beyond it.
		                	Point2D.Double bLast = new Point2D.Double(labelPosition.x,arcStrPoint.y);
		                	if(bLast.x>=arcStrPoint.x)
		                	{
		                			g.drawLine((int)arcMiddle.x,(int) arcMiddle.y,(int) arcStrPoint.x,(int)arcStrPoint.y);
			                    	g.drawLine((int)arcStrPoint.x,(int) arcStrPoint.y,(int)bLast.x,(int)arcStrPoint.y);
		                	}
		                	else
		                		g.drawLine((int)arcMiddle.x,(int) arcMiddle.y,(int)bLast.x,(int)bLast.y);
		        		}
		            }
					
					if (overlapped == true)
					{
						// Overlapped labels were moved, so the leader targets the label's vertical
						// middle. inLastDraw sits straight above or below arcMiddle on that row.
						Point2D.Double lastDraw = null;
						Point2D.Double inLastDraw = null;
						double positionOY = valueLabel.getLabelBaseDimension().height;
						double positionOX = valueLabel.getLabelBaseDimension().width;
						Point2D.Double aLast = new Point2D.Double(labelPosition.x+positionOX+hintGap,labelPosition.y+positionOY/2.0); 
						inLastDraw = new Point2D.Double(arcMiddle.x,aLast.y);
						if(lSide)
				        {
							//in the slice
							if(((arcMiddle.y<vertex[0][1]&&aLast.y>arcMiddle.y)||(arcMiddle.y>vertex[0][1]&&aLast.y<arcMiddle.y)) 
								&& aLast.x < vertex[0][0])
							{
		        	    		g.drawLine((int)arcMiddle.x,(int) arcMiddle.y,(int)vertex[0][0],(int)arcMiddle.y);
		        	    		g.drawLine((int)vertex[0][0],(int) arcMiddle.y,(int)aLast.x,(int)aLast.y);
							}
							else
							{
			        			// Otherwise, a label left of arcMiddle gets a vertical then
			        			// horizontal leader through inLastDraw, and any other label gets
			        			// one straight line.
			        			if(aLast.x<inLastDraw.x)
			        			{
										g.drawLine((int)arcMiddle.x,(int) arcMiddle.y,(int)inLastDraw.x,(int)inLastDraw.y);
										g.drawLine((int)inLastDraw.x,(int) inLastDraw.y,(int)aLast.x,(int)aLast.y);
			        			}
								else
								{
									g.drawLine((int)arcMiddle.x,(int) arcMiddle.y,(int)aLast.x,(int)aLast.y);
								}
							}
						}
		                else
		        		{
							// Right side mirror, using the label's left edge and the pie's right
							// edge (vertex[0][0] + vertex[8][0]).
							aLast = new Point2D.Double(labelPosition.x,labelPosition.y+positionOY/2.0);
							inLastDraw = new Point2D.Double(arcMiddle.x,aLast.y);
							if(((arcMiddle.y<vertex[0][1]&&aLast.y>arcMiddle.y)||(arcMiddle.y>vertex[0][1]&&aLast.y<arcMiddle.y))
								&& aLast.x > (vertex[0][0]+vertex[8][0]))
							{
		        	    		g.drawLine((int)arcMiddle.x,(int) arcMiddle.y,(int)(vertex[0][0]+vertex[8][0]),(int)arcMiddle.y);
		        	    		g.drawLine((int)(vertex[0][0]+vertex[8][0]),(int) arcMiddle.y,(int)aLast.x,(int)aLast.y);
							}
							else
							{
			        			if(aLast.x>inLastDraw.x)
			        			{
										g.drawLine((int)arcMiddle.x,(int) arcMiddle.y,(int)inLastDraw.x,(int)inLastDraw.y);
										g.drawLine((int)inLastDraw.x,(int) inLastDraw.y,(int)aLast.x,(int)aLast.y);
			        			}
								else
								{
									g.drawLine((int)arcMiddle.x,(int) arcMiddle.y,(int)aLast.x,(int)aLast.y);
								}
							}		            
						}
					}
				}
				break;
			case 50:
			{
				// Rotated labels get one straight line from the rim to arcStrPoint.
				if(labelPosition!=null)
				{
					if(valueLabel!=null)
					{
						g.drawLine((int)arcMiddle.x,(int) arcMiddle.y,(int)arcStrPoint.x,(int)arcStrPoint.y);
					}
				}
				break;
			}
			default:
		}

	}

	/**
	 * Determines the location of the value label for the given label type
	 * and stores it as the label position.
	 */
	private void placeLabel(ChartLabelBase vLabel, int type, int depth)
	{
		float unitInterval;
		unitInterval = ChartEnv.WORDWRAPPER_GAP;
		Rectangle2D.Float dim = (Rectangle2D.Float) vLabel.getChartTextStyle().getDimension(vLabel.getLabelText());
		Point2D.Double point = new Point2D.Double();
        ChartTextStyle textStyle2;
        // arcMiddle is on the rim at the mid angle. arcStrPoint below is on an ellipse 9/8 the
        // pie's size, since the radius adds one sixteenth of the width: for a 160 wide circle the
        // rim is 80 from centre and arcStrPoint 90. lSide is true for the pie's left half, where
        // arcStrPoint lies further left than arcMiddle.
        arcMiddle = new Point2D.Double(Math.sin((coords[4]+coords[5]/2.0+90.0)*Math.PI/180.0)*(coords[2]/2.0+depth)+coords[0]+coords[2]/2.0, Math.cos((coords[4]+coords[5]/2.0+90.0)*Math.PI/180.0)*(coords[3])+coords[1]);
		double textHeight = dim.height;
		//Label Initial Point
		arcStrPoint = new Point2D.Double(Math.sin((coords[4]+coords[5]/(double)2+90.0)*Math.PI/180.0)*(coords[2]/(double)2+depth+(double)(coords[2]/16.0))+coords[0]+coords[2]*0.5, Math.cos((coords[4]+coords[5]/2+90.0)*Math.PI/180.0)*(coords[2]/2+(double)(coords[2]/16.0))*coords[3]*2/(double)coords[2]+coords[1]);
		boolean lSide;
		lSide=arcStrPoint.x<arcMiddle.x;
		double projectionO;
		projectionO = coords[0]+coords[2]/(double)2+(double)((double)gap/(double)2)-gap;
		//the relative position ratio between the whole chart and the oval part
		double relative_O = (vertex[0][2]*(coords[2]-coords[3]*2)/coords[2]);
		// relative_O scales the z term of vertex 0 by (width − height) / width, so for a circle it
		// is 0. Modes 49 and 50 push lower-half points down by it.
		switch(type)
		{
			case 49:
			{
				//Label positive points
				if(!(coords[1]>=arcStrPoint.y)){
					arcStrPoint.y = arcStrPoint.y+relative_O;
					arcMiddle.y = arcMiddle.y+relative_O;
				}
				//Line Positive Point
				Point2D.Double a = new Point2D.Double(coords[0]-coords[2]/(double)7,arcStrPoint.y);
				// Labels sit in fixed columns one seventh of the width outside the pie, centred on
				// arcStrPoint's row. With x 100 and width 140, left labels end at 80 and right
				// labels start at 260.
				if(lSide)point.x=a.x-dim.width;
				else 
				{
				Point2D.Double b = new Point2D.Double(coords[0]+8*coords[2]/(double)7,arcStrPoint.y);
				point.x=b.x;
				}	
                point.y=arcStrPoint.y-dim.height/2.0f;
                break;
			}
			case 50:
			{
				//Label positive points
				if(!(coords[1]>=arcStrPoint.y)){
					arcStrPoint.y = arcStrPoint.y+relative_O;
					arcMiddle.y = arcMiddle.y+relative_O;
				}
				double theta = 0.0;
				
				// Mid angle in radians. The label's style is replaced by a clone rotated by the
				// normalized angle, and dim2 is the rotated text's bounds.
				theta = ((coords[4]) + (coords[5]/2.0)) * (Math.PI / 180.0); 
				double rotation = normalizeAngle(theta);
				textStyle2 = (ChartTextStyle)textStyle.clone();
				textStyle2.setRotation(rotation);
				vLabel.setChartTextStyle(textStyle2);
				Rectangle2D.Float dim2 = (Rectangle2D.Float) vLabel.getChartTextStyle().getDimension(vLabel.getLabelText());
				new Point2D.Double(Math.sin((coords[4]+coords[5]/(double)2+90.0)*Math.PI/180.0)*(coords[2]/(double)2+depth+(double)(coords[2]/(double)4))+coords[0]+coords[2]*0.5, Math.cos((coords[4]+coords[5]/2+90.0)*Math.PI/180.0)*(coords[2]/2+(double)(coords[2]/(double)4))*coords[3]*2/(double)coords[2]+coords[1]);
				
				// dim is the unrotated size, so labelOffset can combine the text height with the
				// rotated bounds.
				point = labelOffset(arcStrPoint,theta,rotation,dim,dim2,unitInterval,lSide);
				break;
			}
			case 51:
			{
				double labelW = dim.width;
				double labelH = dim.height;
				//try to fit the label inside the slice first
				double[] spot = findLabelSpot(arcStrPoint, labelW, labelH);
				// A spot found inside the slice is used as is and marks the label as inside.
				// Otherwise the label goes beside arcStrPoint, ending at it on the left half and
				// starting at it on the right, vertically centred.
				if(spot!=null) {
					point.x=spot[0];
					point.y=spot[1];
					isLabelInSlice = true;
					break;
				}
				if(arcMiddle!=null && arcStrPoint!=null) {
					if(arcStrPoint.x<=arcMiddle.x && arcStrPoint.y<=arcMiddle.y) {
						point = new Point2D.Double(arcStrPoint.x-labelW, arcStrPoint.y-labelH/2.0);
						break;
					}
					if(arcStrPoint.x<=arcMiddle.x && arcStrPoint.y>arcMiddle.y) {
						point = new Point2D.Double(arcStrPoint.x-labelW, arcStrPoint.y-labelH/2.0);
						break;
					}
					if(arcStrPoint.x>arcMiddle.x && arcStrPoint.y<=arcMiddle.y) {
						point = new Point2D.Double(arcStrPoint.x, arcStrPoint.y-labelH/2.0);
						break;
					}
					if(arcStrPoint.x>arcMiddle.x && arcStrPoint.y>arcMiddle.y) {
						point = new Point2D.Double(arcStrPoint.x, arcStrPoint.y-labelH/2.0);
						break;
					}
					point = arcStrPoint;
				}
				break;
			}
			default:
				// Default mode: upper-half labels rise by one text height, and lower-half ones
				// drop by relative_O. Left-side labels end at arcStrPoint.
				if(coords[1]>=arcStrPoint.y){
                    arcStrPoint.y = arcStrPoint.y-textHeight;
                }
				else{
					arcStrPoint.y = arcStrPoint.y+relative_O;
				}
                if(lSide) {
                    point.x=arcStrPoint.x-dim.width;
                }
                else {
                    point.x=arcStrPoint.x;
                }
                point.y=arcStrPoint.y;
		}
		
		//a point at the origin means no label position
		if(point!=null)
			if((point.x==0&&point.y==0))point = null;
		labelPosition=point;
	}
	/**
	 * Walks from near the rim toward the centre along the line to labelPoint, testing a
	 * label-sized rectangle at each step. It returns the first fitting top-left corner, or null.
	 * With radius 80 and label height 20, d runs 70, 67, and so on down to 26.67, one third of the
	 * radius.
	 */
	private double[] findLabelSpot(Point2D.Double labelPoint, double labelWidth, double labelHeight) {
	      double l[]=null;
	      Point2D.Double a = getArcCenter();
	      double _radius = getArcRadius();
	      for(double d=_radius-labelHeight/2;d>=_radius/3;d-=3) {
	          // b lies d/radius of the way from the centre to labelPoint. Because labelPoint sits
	          // beyond the rim, b is slightly further out than d.
	          Point2D.Double b = interpolate(a, labelPoint, d, _radius);
	          Rectangle r = toRectangle(b,labelWidth,labelHeight);
	          if(itemShape.contains(r)) {
	              l = new double[2];
	              l[0]=b.x-(labelWidth/2);
	              l[1]=b.y-(labelHeight/2);
	              return l;
	          }
	      }
	      return l;
	  }
	
	  /**
	   * Centres a w by h rectangle on p, truncating to whole pixels as Rectangle requires.
	   */
	  private Rectangle toRectangle(Point2D.Double p, double w, double h) {
	      return new Rectangle((int)(p.x-w/2),(int)(p.y-h/2), (int)w,(int)h);
	  }
	  /**
	   * Point at fraction distFromA/distFromB along a to b; distFromB must be nonzero.
	   */
	  private Point2D.Double interpolate(Point2D.Double a, Point2D.Double b, double distFromA, double distFromB) {
	      double xx = a.x+((b.x-a.x)*(distFromA)/distFromB);
	      double yy = a.y+((b.y-a.y)*(distFromA)/distFromB);
	      return new Point2D.Double(xx,yy);
	  }

    /**
     * Folds an angle in radians into the range from −π/2 to π/2 for text rotation. Angles beyond
     * one turn lose 2π, and negatives gain 2π. Examples: 30° gives −30°, 120° gives 60°, 200°
     * gives −20° and 300° gives 60°. π/2 is returned unchanged.
     */
    private double normalizeAngle(double theta) {
        double ret=theta;
        double abs = Math.abs(theta/2.0);
        if(abs>Math.PI)ret -= 2.0*Math.PI; 
        if(theta<0)ret = 2.0*Math.PI - (-ret);
        if((ret%2.0*Math.PI)==0 || ret == Math.PI/2.0)return ret;
        if(ret < Math.PI / 2.0)ret = -ret;
        else if (ret <  Math.PI)ret = Math.PI-ret;
        else if (ret == Math.PI)ret=0;
        else if (ret <= 3.0 * Math.PI /2.0)ret= Math.PI-ret;
        else ret= 2.0 * Math.PI-ret;
        return ret;
    }
    
    /**
     * Places the rotated label just beyond origOffset (arcStrPoint) along the slice direction.
     * dim2 is the rotated bounds, dim.height the unrotated text height, and angle the normalized
     * rotation; angle2 is not read. Left-side labels keep twice unitInterval clear and are shifted
     * back by their rotated width and height. An unrotated right-side label starts unitInterval to
     * the right and is vertically centred.
     */
    private Point2D.Double labelOffset(Point2D.Double origOffset, double angle2,double angle, Rectangle2D.Float dim,Rectangle2D.Float dim2, float unitInterval, boolean lSide) {
        Point2D.Double offset = new Point2D.Double();
        if(lSide) {
            float offs = unitInterval*2f;
            if(angle>0) {
                offset.x=(double)(origOffset.x-dim2.width-offs*Math.cos(angle)+dim.height/2f*Math.sin(angle));
                offset.y=(double)(origOffset.y-dim2.height-offs*Math.sin(angle)+dim.height/2f*Math.cos(angle));
            }
            else {
                offset.x=(double)(origOffset.x-dim2.width-dim.height*Math.sin(angle)/2.0-offs*Math.cos(angle));
                offset.y=(double)(origOffset.y-dim.height*Math.cos(angle)/2.0-offs*Math.sin(angle));
            }
        }
        else {
            if(angle==0) {
                offset.x=(double)(origOffset.x+unitInterval);
                offset.y=(double)(origOffset.y-dim2.height/2f);
            }
            else if(angle>0) {
                offset.x=(double)(origOffset.x+unitInterval*Math.cos(angle)-dim.height/2f*Math.sin(angle));
                offset.y=(double)(origOffset.y+unitInterval*Math.sin(angle)-dim.height/2f*Math.cos(angle));
            }
            else {
                offset.x=(double)(origOffset.x+unitInterval*Math.cos(angle)+dim.height/2f*Math.sin(angle));
                offset.y=(double)(origOffset.y-dim2.height+unitInterval*Math.sin(angle)+dim.height/2f*Math.cos(angle));

            }
        }
        return offset;
    }

    /**
     * Rim point at the start angle, read directly from vertex, so it is valid before locate runs.
     * getEndPoint uses start plus extent.
     */
    public Point2D.Double getStartPoint() {
        double x;
        double y;
        x = Math.sin((vertex[9][0]+90.0f)*Math.PI/180.0)*vertex[8][0]/2.0+vertex[0][0]+vertex[8][0]/2.0f;
        y = Math.cos((vertex[9][0]+90.0f)*Math.PI/180.0)*vertex[8][1]/2.0+vertex[0][1];
        Point2D.Double startPoint =  new Point2D.Double(x,y);
        return startPoint;
    }
    
    public Point2D.Double getEndPoint() {
        double x;
        double y;
        x = Math.sin((vertex[9][0]+vertex[9][1]+90.0f)*Math.PI/180.0)*vertex[8][0]/2.0+vertex[0][0]+vertex[8][0]/2.0f;
        y = Math.cos((vertex[9][0]+vertex[9][1]+90.0f)*Math.PI/180.0)*vertex[8][1]/2.0+vertex[0][1];
        Point2D.Double endPoint = new Point2D.Double(x,y);
        return endPoint;
    }
    
    /**
     * Centre of the box, (left x + width/2, centre y). getArcRadius gives only the horizontal
     * radius, which is also the vertical one only for circles.
     */
    public Point2D.Double getArcCenter() {
        Point2D.Double center = new Point2D.Double((double)(vertex[0][0]+vertex[8][0]/2.0f),(double)(vertex[0][1]));
        return center;
    }

    public double getArcRadius() {
        return vertex[8][0]/2.0f;
    }
    
    public double getArcExtendAngle() {
        return vertex[9][1];
    }
    
    private double midAngle() {
        return vertex[9][0]+ vertex[9][1]/2.0f;
    }

	/**
	 * Moves rows 5–7 of tVertex by the same x distance that separates row 4 from row 0. Row 4
	 * keeps its value. For example, row 0 at 10, row 4 at 50 and row 1 at 12 give row 5 the value
	 * 52.
	 */
	public synchronized void updateXUnit()
	{
		if (tVertex.length > 4)
		{
			float totalWidth = tVertex[4][0] - tVertex[0][0]; 
			for (int i=0; i < 4; i++)
				tVertex[i + 4][0] = tVertex[i][0] + totalWidth;
		}
	}

    public void setPattern(ChartFillPattern pattern)
    {
        defaultFill = pattern;
    }

	/**
	 * Returns null for null text. Otherwise it gives the label a clone of the arc's text style
	 * with rotation reset to 0, which placement mode 50 may later replace.
	 */
	public ChartLabelBase setLabels(
			String text)
	{
	    ChartLabelBase labels= null;

	    if (text != null)
	    {
			labels = new ChartLabelBase(text);
            ChartTextStyle style = (ChartTextStyle) textStyle.clone();
            style.setRotation(0.0);
            labels.setChartTextStyle(style);
		}
	    return labels;	
	}

    public boolean getIsShadow()
    {
        return shadow;
    }
    
    public double getPaperAngleY() {
        return this.paperAngleY;
    }
    
    public Arc2D.Double getItemShape() {
        return itemShape;
    }
    
/**
 * -----------------------------------------------------------------------------------------------------------------------------------------
 * set Status related with the label(s)
 */
    public void setAcrProperties(ChartDataSetModel dataModel,ChartPenStyle penStyle, Number value, String rawText, int percentFilterType, int labelType, boolean shadow, float paperAngleY,float gap, boolean showArcRadius,String plainText,String prefixHint,ChartTextStyle textStyle,boolean checkValue) 
    {
	    // Stores the label and outline settings that locate and draw read. textStyle must be
	    // non-null, and a clone is kept.
	    this.dataModel = dataModel;
		this.penStyle = penStyle;
        this.value = value;
        this.rawText = rawText;
        this.percentFilterType = percentFilterType;
        this.labelType = labelType;
        this.shadow = shadow;
        this.paperAngleY = paperAngleY;
        this.gap = gap;
        this.showArcRadius = showArcRadius;
    	this.prefixText = prefixHint;
		this.plainText = plainText;
        this.textStyle = (ChartTextStyle) textStyle.clone();
        this.checkValue = checkValue;
    }

    /**
     * Rectangle around a label laid along the radius. Its inner edge p1–p2 is labelHeight long,
     * centred on arcStrPoint and perpendicular to the mid-angle direction, since (sin m, cos m)
     * dotted with (cos m, −sin m) is 0. p3 and p4 lie labelWidth further out. Returned as inner
     * edge, two long sides, outer edge.
     */
    public Line2D.Double[] getBefLabelBounds() {
    	if (valueLabel == null || labelPosition == null)
    		return null;
    	double angle, f1, f2;
   		f1 = labelWidth;
   		f2 = labelHeight;
   		//align labels to middle of slice;
   		angle =  90.0 - (coords[4] + coords[5] / 2.0f);
   		Point2D.Double p1 = new Point2D.Double(arcStrPoint.x + f2 * Math.cos(angle * Math.PI / 180.0) / 2.0d,
   				 arcStrPoint.y + f2 * Math.sin(angle * Math.PI / 180.0) / 2.0d);
   		Point2D.Double p2 = new Point2D.Double(	arcStrPoint.x - f2 * Math.cos(angle * Math.PI / 180.0) / 2.0d,
			 arcStrPoint.y - f2 * Math.sin(angle * Math.PI / 180.0) / 2.0d);
   		Point2D.Double p3 = new Point2D.Double(	p1.x + Math.sin((coords[4] + coords[5] / 2.0 + 90.0)  * Math.PI / 180.0) * f1,
   				 p1.y + Math.cos((coords[4] + coords[5] / 2.0 + 90.0) * Math.PI / 180.0) * f1);
   		Point2D.Double p4 = new Point2D.Double(	p2.x + Math.sin((coords[4] + coords[5] / 2.0 + 90.0)  * Math.PI / 180.0) * f1,
   				 p2.y + Math.cos((coords[4] + coords[5] / 2.0 + 90.0) * Math.PI / 180.0) * f1);
   		Line2D.Double[] boundingL  = new Line2D.Double[4];
		boundingL[0] = new Line2D.Double(p1,p2);
		boundingL[1] = new Line2D.Double(p1,p3);
		boundingL[2] = new Line2D.Double(p2,p4);
		boundingL[3] = new Line2D.Double(p3,p4);
		return boundingL;
    }

	/**
	 * Same rectangle, but anchored at arcMiddle and sized by the arguments, which shadow the
	 * fields.
	 */
	public Line2D.Double[] getBefLabelBounds(double labelWidth, double labelHeight) {
    	if (valueLabel == null || labelPosition == null)
    		return null;
    	double angle, f1, f2;
   		f1 = labelWidth;
   		f2 = labelHeight;
   		//align labels to middle of slice;
   		angle =  90.0 - (coords[4] + coords[5] / 2.0f);
   		Point2D.Double p1 = new Point2D.Double(arcMiddle.x + f2 * Math.cos(angle * Math.PI / 180.0) / 2.0d,
   				 arcMiddle.y + f2 * Math.sin(angle * Math.PI / 180.0) / 2.0d);
   		Point2D.Double p2 = new Point2D.Double(	arcMiddle.x - f2 * Math.cos(angle * Math.PI / 180.0) / 2.0d,
			 arcMiddle.y - f2 * Math.sin(angle * Math.PI / 180.0) / 2.0d);
   		Point2D.Double p3 = new Point2D.Double(	p1.x + Math.sin((coords[4] + coords[5] / 2.0 + 90.0)  * Math.PI / 180.0) * f1,
   				 p1.y + Math.cos((coords[4] + coords[5] / 2.0 + 90.0) * Math.PI / 180.0) * f1);
   		Point2D.Double p4 = new Point2D.Double(	p2.x + Math.sin((coords[4] + coords[5] / 2.0 + 90.0)  * Math.PI / 180.0) * f1,
   				 p2.y + Math.cos((coords[4] + coords[5] / 2.0 + 90.0) * Math.PI / 180.0) * f1);
   		Line2D.Double[] boundingL  = new Line2D.Double[4];
		boundingL[0] = new Line2D.Double(p1,p2);
		boundingL[1] = new Line2D.Double(p1,p3);
		boundingL[2] = new Line2D.Double(p2,p4);
		boundingL[3] = new Line2D.Double(p3,p4);
	
		return boundingL;
	}

	/**
	 * Whole ellipse of the slice's box, 0 to 360 degrees, independent of the slice's angles.
	 */
	public Arc2D getFullArc() {
		return new Arc2D.Double(coords[0], 
	    	  coords[1] - coords[3], 
	    	  coords[2], 
	    	  coords[3]*2, 
	    	  0, 
	    	  360, 
	    	  Arc2D.CHORD);
	}

//Method for deal with the Internal-label
	public ChartLabelBase getValueLabel() {
		return valueLabel;
	}

	public Number getNumber() {
		return value;
	}

	public Point2D.Double getArcMiddlePoint() {
		return arcMiddle;
	}

	public Point2D.Double getArcStrPoint() {
		return arcStrPoint;
	}

	/**
	 * Replaces the point leaders bend at and the base-line methods start from.
	 */
	public void setArcStrPoint(Point2D.Double point) {
		arcStrPoint = point;
	}
	
	
	public void setLabelPosition (Point2D.Double point) {
		labelPosition = point;
	}

	/**
	 * Shifts the current label position by (X, Y) into a new point. It does nothing when no
	 * position exists.
	 */
	public void setLabelPosition (double X, double Y) {
		if (labelPosition == null)
			return;
		labelPosition = new Point2D.Double(labelPosition.x + X, labelPosition.y + Y);
		return;
	}
	public double[] getLabelBaseSize() {
		return new double[]{labelWidth, labelHeight};
	}

	public void setOverlaped() {
		overlapped = true;
	}

	public Point2D.Double getLabelPosition() {
		return labelPosition;
	}

	public Line2D.Double getLabelBaseLine() {
		if (labelPosition == null)
			return null;
		// Segment from arcStrPoint outward along the mid-angle direction for labelWidth. It
		// returns null when the label has no position.
		Point2D.Double end = new Point2D.Double(arcStrPoint.x + Math.sin((coords[4] + coords[5] / 2.0 + 90.0) * Math.PI / 180.0) * labelWidth,
												arcStrPoint.y + Math.cos((coords[4] + coords[5] / 2.0 + 90.0) * Math.PI / 180.0) * labelWidth);
		return new Line2D.Double(arcStrPoint,end);
	}

	public Point2D.Double[] getLabelBaseP() {
		if (arcStrPoint == null)
			return null;
		double angle = (coords[4] + coords[5] / 2.0f);
    	// Same endpoints as getLabelBaseLine, guarded on arcStrPoint instead. The first element is
    	// the stored arcStrPoint itself, not a copy.
    	Point2D.Double end = new Point2D.Double(arcStrPoint.x + Math.sin((coords[4] + coords[5] / 2.0 + 90.0) * Math.PI / 180.0) * (labelWidth),
												arcStrPoint.y + Math.cos((coords[4] + coords[5] / 2.0 + 90.0) * Math.PI / 180.0) * (labelWidth));
		Point2D.Double[] P = new Point2D.Double[2];
		P[0] = arcStrPoint;
		P[1] = end;
		return P;
	}

    public boolean getLabelSide() {
			boolean lSide = false;
			// Left side when arcStrPoint is left of arcMiddle; false if either is not yet
			// computed.
			if (arcMiddle == null || arcStrPoint == null)
				return false;
			if (arcStrPoint.x < arcMiddle.x)
				lSide = true;
			else lSide = false;
			return lSide;
    }

    public void setIsDonut(boolean yesOrNo) 
    {
        isDonut = yesOrNo;
    }
    
    public void setDonutWidth(float donutWidth) 
    {
        // With the stored complement, setDonutWidth(0.6) on a 200 wide pie gives a hole 120 wide
        // and inset 40 on each side.
        this.donutWidth = 1-donutWidth;
    }
    public boolean isLabelInSlice() 
    {
        return isLabelInSlice;
    }
    
    public boolean getIsUseConditionalFill(){
        return this.useConditionalFill;
    }
    
    public void setIsUseConditionalFill(boolean b){
        this.useConditionalFill=b;
    }
    
    public ChartShowValueSubCondition getSubCondition() {
        return subCondition;
    }

    public void setSubCondition(ChartShowValueSubCondition subCondition) {
        this.subCondition = subCondition;
    }

    public ChartShowValueCondition getCondition() {
        return condition;
    }

    public void setCondition(ChartShowValueCondition condition) {
        this.condition = condition;
    }

}
