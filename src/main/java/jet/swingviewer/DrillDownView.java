/*
 * Opens a frame that shows one page of a drill-down report in a JReportDrillDownViewer on a
 * TPaintBoard, with hand-placed scroll bars. getDrillDownViwer calls initViewer, which builds the
 * viewer with an outline and drop shadow and assembles the board and bars under ViewerLayout.
 * initViewer then starts the viewer's thread, shows the frame and starts a one-shot timer. Bar
 * changes go through Scroller, which clamps the values and shifts the board. ViewerLayout chooses
 * which bars show, clamps their values and centres the viewer on any axis that fits. viewerSize is
 * shared by the layout and the timer.
 */
package jet.swingviewer;

import guitools.toolkit.TPaintBoard;
import guitools.toolkit.Unit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.Timer;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.thinviewer.JReportDrillDownViewer;
import jet.thinviewer.viewerSizeChangedListener;

public  class DrillDownView extends JFrame implements viewerSizeChangedListener
{
	
  private static final int defaultScrollMode = 1;
  private static final int borderThickness = 3;
  private static final int scrollStep		= 4;

  /**
   * Margin in pixels around the viewer on each axis; the layout, the timer and Scroller add twice
   * this value to the viewer size.
   */
  int offsetX=5;
  int  offsetY=5;
  protected ImageIcon titleImage = null;
  Communicator communicator;
  private DataStream dataStream;
  private String groupBy;

  Timer refreshTimer = null;


  JPanel contentPanel;

  JScrollBar verticalScrollBar = new JScrollBar(JScrollBar.VERTICAL);
  JScrollBar horizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
  DSPage page;
  
  protected JReportDrillDownViewer drillDownViewer;
  TPaintBoard paintBoard = new TPaintBoard();
  boolean hasImage;
  /**
   * The timer sets this from the communicator, and each layout pass forces it to true; while it is
   * true, the layout rereads viewerSize from the viewer.
   */
  boolean engineFinished = false;
  Scroller scroller;
  Dimension viewerSize;

  /**
   * Stores the report sources for initViewer; the groupBy string is the window title, and the
   * frame starts at 20,20 with a size of 800x400.
   */
  public DrillDownView(Communicator communicator, DataStream dataStream, DSPage page, String groupBy, boolean hasImage)
  {
	super(groupBy);
	this.communicator = communicator;
	this.dataStream = dataStream;
	this.page = page;
	this.groupBy = groupBy;
	this.hasImage = hasImage;
	setBounds(20, 20, 800, 400);
  	this.getContentPane().setLayout(new BorderLayout());
  }

  public void setViewer(JReportDrillDownViewer v)
  {
	this.drillDownViewer = v;
	drillDownViewer.setLocation(offsetX, offsetY);
  }

  /**
   * Builds a new viewer through initViewer on every call before returning it.
   */
  public JReportDrillDownViewer getDrillDownViwer()
  {
  	initViewer(page,groupBy,dataStream);
  	return drillDownViewer;
  }
  public void initViewer(DSPage page,String groupBy,DataStream dataStream)
  {
	drillDownViewer =
	new JReportDrillDownViewer(dataStream,groupBy)
		{
			// Insets of 1 on the top and left and 5 on the bottom and right match the one-pixel
			// outline and the 4-pixel shadow drawn in paint.
			public Insets getInsets() { return new Insets(
					borderThickness-2,
					borderThickness-2,
					2+3,
					2+3 );
			}

					public void paint(Graphics g){
						super.paint( g );
						Dimension size = getSize();
						g.setColor( Color.black );
						for( int i=0; i<1; i++ )
							g.drawRect( i, i,
							size.width-4 -2 -i*2, size.height-4 -2 -i*2 );
						g.setColor( Color.black );
						// drop shadow along the bottom and right edges
						g.fillRect(borderThickness,
							size.height-4 -1,
							size.width-borderThickness -1,4);
						g.fillRect( size.width-4 -1,
							borderThickness, 4, size.height-borderThickness -1);
					}
				};
	
        drillDownViewer.setCurPage( page );
		Rectangle rect = dataStream.getPageArea();
        drillDownViewer.setBounds( 0, 0, rect.width, rect.height);

		// The first layout pass works from a tenth of the page area, so 6000x8000 gives 600x800;
		// later passes read the viewer's real size.
		viewerSize = new Dimension(rect.width/10, rect.height/10);
		paintBoard.add( drillDownViewer);
		paintBoard.setBackground(Color.gray);
		scroller = new Scroller();
		horizontalScrollBar.addAdjustmentListener( scroller );
		verticalScrollBar.addAdjustmentListener( scroller );
		contentPanel = new javax.swing.JPanel();
        // Once ViewerLayout is installed below, these constraints are ignored, and the layout
        // positions the board and bars itself.
        contentPanel.add(paintBoard, java.awt.BorderLayout.CENTER);
        contentPanel.add(verticalScrollBar, java.awt.BorderLayout.EAST);
        contentPanel.add(horizontalScrollBar, java.awt.BorderLayout.SOUTH);
		contentPanel.setBackground(Color.gray);

		Rectangle bounds = drillDownViewer.getViewerArea();

        paintBoard.add( drillDownViewer);
		paintBoard.setBackground(Color.gray);
		this.getContentPane().add(contentPanel);
        drillDownViewer.runThread();

        contentPanel.setBounds(5, 5, bounds.width, bounds.height);
		contentPanel.setLayout(new ViewerLayout());
        contentPanel.setBounds(15, 15, bounds.width, bounds.height);
		this.show();

		// One second after the frame shows, the timer updates the scroll ranges and reloads the
		// viewer.
		startTime();
  }

  public Communicator getCommunicator(){
  	return communicator;
  }

  public void refresh(){

            // Converts the first data stream's page area to pixels at the communicator's
            // resolution; a JRStopEngineException is only printed.
            int resolution = communicator.getResolution();
            
			try
			{
				Rectangle rect = ((DataStream)communicator.getDataStream(0)).getPageArea();
			
	            rect.x      = Unit.convertUnitToPixel( rect.x, resolution );
	            rect.y      = Unit.convertUnitToPixel( rect.y, resolution );
	            rect.width  = Unit.convertUnitToPixel( rect.width, resolution );
	            rect.height = Unit.convertUnitToPixel( rect.height, resolution );
            
			}
			catch(JRStopEngineException fe)
			{
				fe.printStackTrace();
			}
  }

  public boolean setTitleImage( ImageIcon icon ) {
                 // A null icon returns false and leaves the current icon unchanged.
                 if ( icon !=null ) {
                        titleImage = icon;
                        setIconImage( icon.getImage() );
                 } else return false;

                 return true;
  }

  public void setCommunicator(Communicator communicator){
  	this.communicator = communicator;
  }

  public  void setDataStream(DataStream dataStream){
  	this.dataStream = dataStream;
	}
  public  void setGroupBy(String groupBy){
  	this.groupBy = groupBy;
	}

		public void setScrollPosition(int h, int v){
			horizontalScrollBar.setValue(h);
			verticalScrollBar.setValue(v);
		}


	public void viewerSizeChanged(Dimension audienceSize)
	{
		// Invalidating and then validating reruns ViewerLayout, so the bars and centring follow
		// the viewer's new size.
		invalidate();
		validate();
	}

	public void changeContentsSize(){
		// Limits each bar's length to the viewer's size, with a fixed thickness of 25 pixels.
		this.horizontalScrollBar.setMaximumSize(new java.awt.Dimension((int)(drillDownViewer.getSize()).getWidth(), 25));
		this.verticalScrollBar.setMaximumSize(new java.awt.Dimension(25,(int)(drillDownViewer.getSize()).getHeight()));
	}

	public void scrolls(int x, int y){
		 this.horizontalScrollBar.setValue(x);
		 this.verticalScrollBar.setValue(y);
		 this.changeContentsSize();
	}
	/**
	 * Returns the horizontal value and then the vertical value, the same order that
	 * setScrollPosition and scrolls take.
	 */
	public int[] getScrollPosition()
	{
		int[] pos=new int[2];
		pos[0]=horizontalScrollBar.getValue();
		pos[1]=verticalScrollBar.getValue();
		return pos;
	}


  private synchronized void startTime(){
    // Fires once. After one second it records whether the engine has finished and widens the bar
    // ranges to the viewer size plus margins, so a 600-pixel-tall viewer gives a vertical maximum
    // of 610. It then reloads the viewer and stops and clears the timer.
    refreshTimer = new Timer(1000,new ActionListener(){
      public void actionPerformed(ActionEvent e){
          engineFinished = communicator.isEngineFinished();
		  // Guards against a firing that arrives after the timer has been cleared.
		  if(refreshTimer == null)
		  {
			return;
		  }

		  viewerSize = drillDownViewer.getSize();
		  verticalScrollBar.setMaximum(viewerSize.height + 2*offsetY);
		  horizontalScrollBar.setMaximum(viewerSize.width + 2*offsetX);

		  drillDownViewer.reload();
		  refreshTimer.stop();
		  refreshTimer = null;
	  }
    });
    refreshTimer.start();
  }
  /**
   * Moves the board whenever either bar changes. On an axis whose bar is hidden, the board's
   * current client offset is negated here, so it comes out unchanged when negated again in the
   * scrolls call.
   */
  class Scroller implements AdjustmentListener{
		public void adjustmentValueChanged(AdjustmentEvent e)
		{
			Dimension viewerSize = drillDownViewer.getSize();

			Point byViewer = paintBoard.getClientAreaOffsets();

			int horizontalValue = -byViewer.x;
			if(horizontalScrollBar.isVisible())
				horizontalValue = Math.min(horizontalScrollBar.getValue(), viewerSize.width + 2*offsetX );

			int verticalValue = -byViewer.y;
			if(verticalScrollBar.isVisible())
				verticalValue = Math.min(verticalScrollBar.getValue(), viewerSize.height + 2*offsetY);

			paintBoard.scrolls( -horizontalValue, -verticalValue );
		}
	}


	class ViewerLayout implements LayoutManager
	{
		public void addLayoutComponent(String name, Component comp) {}
		public void removeLayoutComponent(Component comp) {}

		public Dimension preferredLayoutSize(Container cont)
		{
			return cont.getSize();
		}

		public Dimension minimumLayoutSize(Container cont)
		{
			return preferredLayoutSize(cont);
		}
		public void layoutContainer(Container cont)
		{
			Dimension cont_size = cont.getSize();
			if(engineFinished)
			{
				// Both branches read the viewer's current size.
				viewerSize = (drillDownViewer.getSize().height!=67351)? drillDownViewer.getSize(): drillDownViewer.getSize();
			}
			// Forcing the flag on means the first pass uses the initial estimate and later passes
			// use the real size, until the timer resets the flag from the communicator.
			engineFinished = true;

			Point byViewer = drillDownViewer.getLocation();

			int r_width = verticalScrollBar.getPreferredSize().width;
			int r_height= horizontalScrollBar.getPreferredSize().height;

			if(cont_size.width >= viewerSize.width +2*offsetX && cont_size.height >= viewerSize.height +2*offsetY)
			{
				horizontalScrollBar.setVisible(false);

				verticalScrollBar.setVisible(false);

				r_width = 0;
				r_height= 0;
			}
			else
			{
				if(cont_size.width < viewerSize.width +2*offsetX)
				{
					// When a bar is newly shown, the viewer starts at the margin on that axis.
					if(!horizontalScrollBar.isVisible())
					{
						byViewer.x	=  offsetX;
						horizontalScrollBar.setVisible(true);
					}

					if(cont_size.height >= viewerSize.height +2*offsetY +r_height)
					{
						r_width = 0;
						verticalScrollBar.setVisible(false);
					}
					else
					{
						if(!verticalScrollBar.isVisible())
						{
							byViewer.y	= offsetY;
							verticalScrollBar.setVisible(true);
						}
					}
				}

				if(cont_size.height < viewerSize.height +2*offsetY)
				{
					if(!verticalScrollBar.isVisible())
					{
						byViewer.y = offsetY;
						verticalScrollBar.setVisible(true);
					}

					if(cont_size.width >= viewerSize.width +2*offsetX +r_width)
					{
						r_height= 0;
						horizontalScrollBar.setVisible(false);
					}
					else
					{
						if(!horizontalScrollBar.isVisible())
						{
							byViewer.x = offsetX;
							horizontalScrollBar.setVisible(true);
						}
					}
				}
			}

			int x_sb_w = cont_size.width -r_width;
			int y_sb_h = cont_size.height -r_height;

			horizontalScrollBar.setMaximumSize(new java.awt.Dimension((int)(drillDownViewer.getSize()).getWidth(), 25));
			verticalScrollBar.setMaximumSize(new java.awt.Dimension(25,(int)(drillDownViewer.getSize()).getHeight()));

			paintBoard.setBounds( 0, 0,cont_size.width -r_width,cont_size.height -r_height);

			if( verticalScrollBar.isVisible() ) {
				int value = Math.min(
					verticalScrollBar.getValue(),
					viewerSize.height +2*offsetY +r_height
					-cont_size.height );

				// With the bar visible, the viewer sits at the margin minus the scroll value, so a
				// value of 40 places it at -35.
				byViewer.y = offsetY -value;

				verticalScrollBar.setBounds( x_sb_w, 0, r_width, y_sb_h);
				verticalScrollBar.setValue( value );
				verticalScrollBar.setMaximum( viewerSize.height +2*offsetY );
				verticalScrollBar.setVisibleAmount( y_sb_h );
				verticalScrollBar.setBlockIncrement( y_sb_h );
				verticalScrollBar.setUnitIncrement( y_sb_h/10 );
			} else {
				// With the bar hidden, the viewer is centred: a 700-high container, a 600-high
				// viewer and no horizontal bar give (700-600-0)/2 = 50.
				byViewer.y = (cont_size.height -viewerSize.height -r_height)/2;
			}

			if( horizontalScrollBar.isVisible() ) {
				int value = Math.min(
					horizontalScrollBar.getValue(),
					viewerSize.width +2*offsetX +r_width
					-cont_size.width );

				byViewer.x = offsetX -value;

				horizontalScrollBar.setBounds( 0, y_sb_h, x_sb_w, r_height);
				horizontalScrollBar.setValue( value );
				horizontalScrollBar.setMaximum( viewerSize.width +2*offsetX );
				horizontalScrollBar.setVisibleAmount( x_sb_w );
				horizontalScrollBar.setBlockIncrement( x_sb_w );
				horizontalScrollBar.setUnitIncrement( x_sb_w/10 );
			}
			else
			{
				byViewer.x = (cont_size.width -viewerSize.width -r_width)/2;
			}

			// The board scrolls only when the computed spot differs from the viewer's location,
			// and it is passed the offset relative to the margin.
			if( !drillDownViewer.getLocation().equals(byViewer) )
			{
				 paintBoard.scrolls(byViewer.x-offsetX, byViewer.y-offsetY );
			}

			// Called at the end of every layout pass, after any scroll.
			paintBoard.unlockUpdate();
		}
	}
}
