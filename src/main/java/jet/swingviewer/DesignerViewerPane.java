/*
 * Shows a report page on a gray panel at a chosen zoom, with scroll bars that move a viewport over
 * the page. The constructor calls run, which builds a JReportViewer that paints a black outline
 * and drop shadow. run then sizes it through setZoom and wires each scroll bar to copy its value
 * into the viewport's view position. ViewerLayout compares the panel size with the viewer size
 * plus margins to choose which bars show, clamps their values, and then realigns the viewport.
 * setZoom must run before the first layout and before firstViewReport, since both read the sizes
 * it sets.
 */
package jet.swingviewer;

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
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JViewport;

import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.thinviewer.JReportViewer;

public class DesignerViewerPane extends JPanel
{
	private final int defaultScrollMode = 1;

	private final int borderThickness = 3;

	private final int scrollStep = 4;
	/**
	 * Gap in pixels between the panel edge and the viewport; the layout counts it on both sides,
	 * so a page needs 10 spare pixels on an axis before that bar hides.
	 */
	private final int viewMargin = 5;
	private final int viewOffset = 5;
	
	protected JViewport viewPort = new JViewport();
	protected JReportViewer viewer;
	protected Communicator communicator;
	private JPanel currentPagePanel = new JPanel();
	/**
	 * Viewer size in pixels plus 5 pixels for the outline and shadow, set by setZoom and read by
	 * run for the first view; _setZoom replaces it with the current page's unconverted area.
	 */
	private Rectangle pageArea;
	JScrollBar verticalScrollBar;
	JScrollBar horizontalScrollBar;

	int resolution=0;
	int grayValue=0;


	public DesignerViewerPane(Communicator communicator)
	{
		super();
		verticalScrollBar = new JScrollBar(JScrollBar.VERTICAL);
		horizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
		this.communicator = communicator;
		run();
	}

	public void run()
	{		
		// ViewerLayout ignores the BorderLayout constraints given to add below and places the page
		// panel and both bars itself.
		setLayout( new ViewerLayout() );

		viewer = new JReportViewer( communicator )

					{
						// Insets of 1 on the top and left and 5 on the bottom and right match the
						// one-pixel outline and the 4-pixel shadow drawn in paint.
						public Insets getInsets() { return new Insets(
						borderThickness-2,
						borderThickness-2,
						2+3,
						2+3 );
	
					}
	
	
						  public void paint(Graphics g){
							  super.paint( g );
							  Dimension size = getSize();
	
							  g.setColor(Color.black);
							  // Runs once, drawing a one-pixel outline that stops 6 pixels short
							  // of the right and bottom edges, which leaves room for the shadow
							  // strip.
							  for( int i=0; i<1; i++ )
								  g.drawRect( i, i,
								  size.width-4 -2 -i*2, size.height-4 -2 -i*2 );
	
							  g.setColor(Color.black);
							  // drop shadow along the bottom and right edges
							  g.fillRect(borderThickness,
							   size.height-4 -1,
							   size.width-borderThickness -1,
							   4);
							  g.fillRect(size.width-4 -1,
								 borderThickness,
								 4,
								 size.height-borderThickness -1);
						  }

					 
					public void setLocation(int x, int y) {
						super.setLocation(x,y);
					}		
	
			};

		// Sets pageArea and sizes the viewer at 100 percent; with a null communicator setZoom does
		// nothing and pageArea stays null.
		setZoom( 100 );
		setBackground(Color.gray);

        currentPagePanel.setLayout( null );
        currentPagePanel.setBackground(Color.gray);

		currentPagePanel.add(viewPort);
		add(currentPagePanel, BorderLayout.CENTER);
		add(verticalScrollBar, BorderLayout.EAST);
		add(horizontalScrollBar, BorderLayout.SOUTH);
		addMouseWheelListener( new MouseWheelHandler(verticalScrollBar));
		addMouseWheelListener( new MouseWheelHandler(horizontalScrollBar));
		// Validating runs ViewerLayout once, so the bars and the page panel have bounds before the
		// report is first drawn.
		validate();
		viewer.firstViewReport(0, 0, pageArea.width, pageArea.height);

		verticalScrollBar.addAdjustmentListener( new AdjustmentListener()
		{
			public void adjustmentValueChanged(AdjustmentEvent e)
			{
				// Only y is replaced, so a vertical scroll keeps the horizontal position; the
				// horizontal listener below does the same for x.
				Point pvp = viewPort.getViewPosition();
				pvp.y = verticalScrollBar.getValue();
				viewPort.setViewPosition( pvp );
				viewPort.getViewPosition();
			}
		});

		horizontalScrollBar.addAdjustmentListener( new AdjustmentListener()
		{
			public void adjustmentValueChanged(AdjustmentEvent e)
			{
				Point pvp = viewPort.getViewPosition();
				pvp.x = horizontalScrollBar.getValue();
				viewPort.setViewPosition( pvp );
				viewPort.getViewPosition();
			}
		});
	}

	public void setZoom( int zoom )
	{	

		if( communicator!=null )
		{

			// If Unit.getResolution returned 96, zoom 150 gives 144, and zoom 33 gives 31 after
			// truncation.
			int resolution = (int)(Unit.getResolution() * (zoom/100.0));
			communicator.setResolution( resolution );
			viewer.setUsingThread( false );
			viewer.setDataStream( null );

			CommEnumeration communicatorEnumeration= new CommEnumeration(communicator);
			Rectangle pageArea=new Rectangle();
			DSPage ddsPage = null;
			// Only the first page is used; with no pages the local rectangle stays empty, so the
			// viewer is just the 5 border pixels on each axis.
			if( communicatorEnumeration.hasMoreElements() )
			{
				ddsPage = (DSPage)communicatorEnumeration.nextElement();
				pageArea = ddsPage.getPageArea();
				this.pageArea = new Rectangle(pageArea.x, pageArea.y, 0, 0);
			}
			else
			{
				this.pageArea = new Rectangle();
			}


			// Adds 2 plus the border thickness of 3, so a page that converts to 600 pixels wide
			// gives a 605-pixel viewer.
			this.pageArea.width = Unit.convertUnitToPixel( pageArea.width, resolution ) + 2 + borderThickness;
			this.pageArea.height = Unit.convertUnitToPixel( pageArea.height, resolution ) + 2 + borderThickness;
			
			viewer.setSize( this.pageArea.width, this.pageArea.height );

			viewPort.setView( viewer );
			viewPort.setBounds( viewMargin, viewMargin,
				this.pageArea.width,
				this.pageArea.height);
			viewPort.setBackground(Color.gray);


			verticalScrollBar.setValue(0);
			horizontalScrollBar.setValue(0);
		}
	}
	
	/**
	 * Repeats setZoom's rebuild at the base resolution, using the viewer's current page instead of
	 * the first page.
	 */
	public void _setZoom()
	{	
		if( communicator!=null )
		{

			int resolution = Unit.getResolution();
			communicator.setResolution( resolution );
			viewer.setUsingThread( false );
			viewer.setDataStream( null );
			pageArea = viewer.getCurrentPage().getPageArea();
			// A copy is converted, so the page's own rectangle, now held in pageArea, keeps its
			// unit values.
			Rectangle _pageArea = new Rectangle( pageArea.x, pageArea.y,
			pageArea.width, pageArea.height );
			_pageArea.width = Unit.convertUnitToPixel( _pageArea.width, resolution ) + 2 + borderThickness;
			_pageArea.height = Unit.convertUnitToPixel( _pageArea.height, resolution ) + 2 + borderThickness;
			viewer.setSize( _pageArea.width, _pageArea.height );
	
			viewPort.setView( viewer );		
			viewPort.setBounds( viewMargin, viewMargin, _pageArea.width, _pageArea.height);
			viewPort.setBackground( Color.gray );
			verticalScrollBar.setValue(0);
			horizontalScrollBar.setValue(0);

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

				Dimension jp_pref = viewer.getSize();

				int r_width = verticalScrollBar.getPreferredSize().width;
				int r_height= horizontalScrollBar.getPreferredSize().height;

				// Example with a 600x800 viewer, a 700x700 container and 15-pixel bars: the width
				// fits (700 >= 610) but the height does not (700 < 810). The vertical bar
				// therefore shows, and because 700 >= 625 the horizontal bar hides and its height
				// becomes 0.
				if( cont_size.width >= jp_pref.width +viewMargin*2 && cont_size.height >= jp_pref.height +viewMargin*2 )
				{
					horizontalScrollBar.setVisible( false );
						
					verticalScrollBar.setVisible( false );
						
					r_width = 0;
					r_height= 0;
				} else {
					// Each branch shows the bar for its overflowing axis, then checks whether the
					// other axis still fits once this bar's thickness is taken away.
					if( cont_size.width < jp_pref.width +viewMargin*2 )
					{
						if( !horizontalScrollBar.isVisible() ) {
							horizontalScrollBar.setVisible( true );
						}
							
						if( cont_size.height >= jp_pref.height +viewMargin*2 +r_height )
						{
							r_width = 0;
							verticalScrollBar.setVisible( false );
						} else {
							if( !verticalScrollBar.isVisible() )
							{
								verticalScrollBar.setVisible( true );
							}
						}
					}
							
					if( cont_size.height < jp_pref.height +viewMargin*2 )
					{
						if( !verticalScrollBar.isVisible() )
						{
							verticalScrollBar.setVisible( true );
						}
							
						if( cont_size.width >= jp_pref.width +viewMargin*2 +r_width )
						{
							r_height= 0;
							horizontalScrollBar.setVisible( false );
						} else {
							if( !horizontalScrollBar.isVisible() )
							{
								horizontalScrollBar.setVisible( true );
							}
						}
					}
				}

				int x_sb_w = cont_size.width   -r_width;
				int y_sb_h = cont_size.height  -r_height;


				currentPagePanel.setBounds( 0, 0,
					cont_size.width -r_width,
					cont_size.height-r_height);


				if( verticalScrollBar.isVisible() ) {
				

					// The cap equals the new maximum minus the visible amount, so after the window
					// grows the view never scrolls past the page's end.
					int value = Math.min(
						verticalScrollBar.getValue(),
						jp_pref.height +viewMargin*2 +r_height
						-cont_size.height );
						
					verticalScrollBar.setBounds( x_sb_w, 0, r_width, y_sb_h);
						
					verticalScrollBar.setValue( value );
					verticalScrollBar.setMaximum( jp_pref.height +viewMargin*2 );
					verticalScrollBar.setVisibleAmount( y_sb_h );
					verticalScrollBar.setBlockIncrement( y_sb_h );
					// Arrow clicks move a tenth of the visible height, and a click in the track
					// moves a full visible height.
					verticalScrollBar.setUnitIncrement( y_sb_h/10 );

				}
					
				if( horizontalScrollBar.isVisible() ) {


						int value = Math.min(
							horizontalScrollBar.getValue(),
							jp_pref.width +viewMargin*2 +r_width
							-cont_size.width );

						horizontalScrollBar.setBounds( 0, y_sb_h, x_sb_w, r_height);
						
						horizontalScrollBar.setValue( value );
						horizontalScrollBar.setMaximum( jp_pref.width +viewMargin*2 );
						horizontalScrollBar.setVisibleAmount( x_sb_w );
						horizontalScrollBar.setBlockIncrement( x_sb_w );
						horizontalScrollBar.setUnitIncrement( x_sb_w/10 );
					
				}

				// The view position is taken from the bar values even when a bar is hidden, so it
				// stays in step with the values clamped above.
				Point pvp = viewPort.getViewPosition();
				if( pvp.x != horizontalScrollBar.getValue() ) {
					pvp.x  = horizontalScrollBar.getValue();
					viewPort.setViewPosition( pvp );
				}
				if( pvp.y != verticalScrollBar.getValue() ) {
					pvp.y  = verticalScrollBar.getValue();
					viewPort.setViewPosition( pvp );
				}

		}
	}
}
