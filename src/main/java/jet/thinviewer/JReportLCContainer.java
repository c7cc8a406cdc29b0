/*
 * Builds the thin-viewer panel that wraps a report viewer around page 1's body, sized from the
 * body template's width, height, padding, margins and borders converted to pixels. create must run
 * before the other methods. In body-only mode the viewer sits in a sub-container that fills the
 * panel. In the title modes a title bar and an optional collapsible config panel sit on a layered
 * pane above that sub-container. The toggle listener, validateComponent and changeIcon later
 * adjust the shared viewHeight, bounds and icon, and tell an ILCViewerListener when the config
 * panel opens or closes.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import jet.JRStopEngineException;
import jet.datastream.DSBody;
import jet.datastream.DSPage;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.export.util.ResourceTool;
import jet.rptengine.JCommunicator;

public class JReportLCContainer extends JPanel implements Runnable
{
	private	JReportViewer	viewer			= null;
	private	JCommunicator	communicator	= null;

	private	int				viewWidth		= 0;
	private	int				bodyHeight	    = 0;
	/**
	 * Default title height, replaced by the title bar's own height when create builds a title
	 * mode.
	 */
	private	int				titleHeight		= 22;
	private	int				configPanelHeight = 0;
	
	/**
	 * Modes for create: 0 shows only the body, while 1 and 2 take the same branch and show a title
	 * bar above it.
	 */
	public static final int statues_TITLETHINVIEWER = 2;
	public static final int statues_ALL = 1;
	public static final int statues_THINVIEWER = 0;

	private	JButton			toggleButton	= null;
	private	int				resolution		= -1;

	private	ImageIcon		downIcon		= ResourceTool.getIcon("down");
	private	ImageIcon		upIcon			= ResourceTool.getIcon("up");

	private JReportSubContainer subContainer;
	private JReportLCTtile  titleBar;
	private JPanel		    childrenPanel;
	private JReportLCConfigPanel	configPanel;
	
	/**
	 * Told refresh(true) when the config panel is shown and refresh(false) when it is hidden, if a
	 * listener is set.
	 */
	public ILCViewerListener listener;
	
	public JReportLCContainer(JReportViewer viewer)
	{
		this.viewer = viewer;
		this.communicator = (JCommunicator)viewer.getCommunicator();
		this.resolution = this.communicator.getResolution();
	}

	public void create(int statues) throws JRStopEngineException
	{
		viewer.setIsLCView(true);
		
		DSPage page = (DSPage)communicator.getPage(1);
		// Without page 1, create returns early and the panel gets no border, size or children.
		if (page == null)
			return;

		setBorder(new LineBorder(Color.gray));

		// Uses the first DSBody child of the page; if none is found, the freshly created DSBody is
		// used instead.
		Vector children = page.getChildren();
		DSBody body = new DSBody();
		for (int index = 0; index < children.size(); index++)
		{
			if (children.get(index) instanceof DSBody)
			{
				body = (DSBody) children.get(index);
				break;
			}
		}

		int bodyWidth = ((Number)body.getTemplate().getPropertyByName("Width").getObject()).intValue();
		int bodyActualHeight = ((Number)body.getTemplate().getPropertyByName("Height").getObject()).intValue();
		int paddingTop = ((Number)body.getTemplate().getPropertyByName("padding-top").getObject()).intValue();
		int paddingBottom = ((Number)body.getTemplate().getPropertyByName("padding-bottom").getObject()).intValue();
		int paddingLeft = ((Number)body.getTemplate().getPropertyByName("padding-left").getObject()).intValue();
		int paddingRight = ((Number)body.getTemplate().getPropertyByName("padding-right").getObject()).intValue();
		int marginTop = ((Number)body.getTemplate().getPropertyByName("margin-top").getObject()).intValue();
		int marginBottom = ((Number)body.getTemplate().getPropertyByName("margin-bottom").getObject()).intValue();
		int marginLeft = ((Number)body.getTemplate().getPropertyByName("margin-left").getObject()).intValue();
		int marginRight = ((Number)body.getTemplate().getPropertyByName("margin-right").getObject()).intValue();
		int borderTop = ((Number)body.getTemplate().getPropertyByName("border-top-width").getObject()).intValue();
		int borderBottom = ((Number)body.getTemplate().getPropertyByName("border-top-width").getObject()).intValue();
		int borderLeft = ((Number)body.getTemplate().getPropertyByName("border-top-width").getObject()).intValue();
		int borderRight = ((Number)body.getTemplate().getPropertyByName("border-top-width").getObject()).intValue();

		// Sums report-unit sizes before converting once, e.g. width 800 plus padding 10+10 and
		// margins 20+20 gives 860 plus the border terms.
		int actualWidth = bodyWidth + paddingLeft + paddingRight + marginLeft	+ marginRight + borderLeft + borderTop;
		int actualHeight = bodyActualHeight + marginTop + marginBottom + paddingTop + paddingBottom + borderBottom + borderRight;

		viewWidth = Unit.convertUnitToPixel(actualWidth, resolution);
		bodyHeight = Unit.convertUnitToPixel(actualHeight, resolution);
		// Four extra pixels on each axis give room around the body; paint draws its frame and
		// shadow strips along these edges.
		viewWidth += 4;
		bodyHeight += 4;
		this.setBounds(0, 0, viewWidth, bodyHeight);
		this.setPreferredSize(new Dimension(viewWidth, bodyHeight));

		switch (statues)
		{
		case statues_THINVIEWER:
			setbodyHeight(bodyHeight);
			subContainer = createSubContainer(body, actualWidth, actualHeight, paddingTop, paddingBottom, paddingLeft, paddingRight, marginTop, marginBottom, marginLeft, marginRight);
			setLayout(new BorderLayout());
			add(subContainer, BorderLayout.CENTER);
			break;
		case statues_TITLETHINVIEWER:
		case statues_ALL:
			// Title modes: the config text box is optional, and without it the title bar is told
			// to hide its toggle button.
			DSTemplatible dsTemplatible = (DSTemplatible)communicator.getLC_TitleBar();
			DSTextBox text = communicator.getLC_Config();

			boolean showConfig = true;
			if (text == null) {
				showConfig = false;
			} else {
				// The config text box needs the communicator before its panel is created from it.
				text.setComm(communicator);
			}
			
			titleBar = new JReportLCTtile();
			titleBar.setIsShowButton(showConfig);
			titleBar.setRes(resolution);
			titleBar.setWidth(viewWidth);
			titleBar.create(dsTemplatible);
			titleHeight = titleBar.getHeight();
			toggleButton = titleBar.getButton();
			toggleButton.setIcon(downIcon);	
			childrenPanel = new JPanel();
			
			childrenPanel.setLayout(null);
			titleBar.setBounds(0, 0, viewWidth, titleHeight);
			if (showConfig) {
				// DefaultShow decides whether the config panel starts open; when open, viewHeight
				// becomes the larger of body and config heights, e.g. 300 and 400 give 400.
				boolean defaultShow = (Boolean) (text.getTemplate().getPropertyByName("DefaultShow")).getObject();
				configPanelHeight = Unit.convertUnitToPixel(((Number)text.getTemplate().getPropertyByName("Height").getObject()).intValue(), resolution);
				configPanel = new JReportLCConfigPanel(viewWidth, configPanelHeight);	
				
				configPanel.create(text, true);
				if (defaultShow) {			
					int height = bodyHeight > configPanelHeight?bodyHeight:configPanelHeight;
					setbodyHeight(height);
					configPanel.setVisible(true);
					configPanel.setBounds(0, titleHeight, viewWidth, configPanelHeight);
					childrenPanel.setBounds(0, 0, viewWidth, titleHeight + configPanelHeight);
				} else {
					setbodyHeight(bodyHeight);
					configPanel.setVisible(false);
					configPanel.setBounds(0, titleHeight, viewWidth, 0);
					childrenPanel.setBounds(0, 0, viewWidth, titleHeight);
				}
				
				ActionListener toggleListener = new ActionListener() {

					public void actionPerformed(ActionEvent e) {		
						// A click while the panel is visible collapses it to zero size and
						// restores viewHeight to the body height; any other click reopens it at
						// its full height.
						if (e.getSource().equals(toggleButton) && configPanel.isVisible()) {
							configPanel.setVisible(false);
							configPanel.setSize(new Dimension(0,0));
							configPanel.validate();
							childrenPanel.setBounds(0, 0, viewWidth, titleHeight);
							setbodyHeight(bodyHeight);
							toggleButton.setIcon(downIcon);	
	
							if (listener != null) {
								listener.refresh(false);
							}
						} else { 
							configPanel.setVisible(true);
							configPanel.setBounds(0, titleHeight, viewWidth, configPanelHeight);
							configPanel.validate();
							childrenPanel.setBounds(0, 0, viewWidth, titleHeight + configPanelHeight);
							toggleButton.setIcon(upIcon);
							int bodyActualHeight = bodyHeight > configPanelHeight?bodyHeight:configPanelHeight;
							setbodyHeight(bodyActualHeight);		
	
							if (listener != null) {
								listener.refresh(true);
							}
						}
						
						// Bounds are changed directly because childrenPanel has no layout manager,
						// so both panels are revalidated afterwards.
						childrenPanel.validate();
						validate();													
					}							
				};			
				toggleButton.addActionListener(toggleListener);
				childrenPanel.add(configPanel);			
			} else {
				setbodyHeight(bodyHeight);				
				childrenPanel.setBounds(0, 0, viewWidth, titleHeight);
			}
			childrenPanel.add(titleBar);
			// childrenPanel holds the title bar and config panel with absolute positions and a red
			// outline.
			childrenPanel.setBorder(new LineBorder(Color.red,1));
			subContainer = createSubContainer(body, actualWidth, actualHeight, paddingTop, paddingBottom, paddingLeft,paddingRight, marginTop, marginBottom, marginLeft,marginRight);
					
			setLayout(null);
			// The sub-container starts below the title bar. Placing childrenPanel on layer 1 and
			// the sub-container on layer 0 makes an opened config panel overlay the body instead
			// of pushing it down.
			subContainer.setBounds(0, titleHeight, viewWidth, bodyHeight);
			JLayeredPane pane = new JLayeredPane();
			pane.add(childrenPanel, new Integer(1), 0);
			pane.add(subContainer, new Integer(0), 0);
			pane.setBounds(0, 0, viewWidth, titleHeight + bodyHeight);
			add(pane);		
		}
		this.validate();
	}
	
	public JReportLCConfigPanel getConfigPanel() {
		return configPanel;
	}
	
	/**
	 * Collapses childrenPanel back to title height and resets viewHeight to the body height
	 * without hiding the config panel. It needs a title mode with a config text box, because
	 * childrenPanel and configPanel are only built then.
	 */
	public void validateComponent() 
	{
		setbodyHeight(bodyHeight);		
		childrenPanel.setBounds(0, 0, viewWidth, titleHeight);
		configPanel.validate();
		childrenPanel.validate();
		this.validate();	
	}
	
	/**
	 * Nests three boxes: the container covers the whole view, an inner panel is inset by the
	 * margins, and the viewer is inset within that panel by the padding. The bodyWidth and
	 * bodyHeight parameters shadow the fields and receive the full outer size. Only showBounds
	 * uses the field this.bodyHeight.
	 */
	private JReportSubContainer createSubContainer(DSBody bodytemplate, int bodyWidth, int bodyHeight, int bodyPaddingTop, int bodyPaddingBottom, int paddingLeft, int bodyPaddingRight, int marginTop, int marginBottom, int marginLeft, int marginRight)
	{
		JReportSubContainer container = new JReportSubContainer();
		container.setLayout(null);
		container.setshowBounds(new Rectangle(0,0,viewWidth, this.bodyHeight));
		container.setBackground(Color.white);
		container.setMarginColor(Color.gray);
		container.showMargin(viewer.isShowingMargin());
	
		int marginXPixel = Unit.convertUnitToPixel(marginLeft, resolution);
		int marginYPixel = Unit.convertUnitToPixel(marginTop, resolution);
		// Subtracts the margins, then the padding, from the outer size, e.g. 860 minus 20+20 gives
		// 820, then minus 10+10 gives 800. Each stage is converted to pixels separately.
		bodyWidth = bodyWidth - marginLeft - marginRight;
		bodyHeight = bodyHeight - marginTop - marginBottom;
		int bodyWidthPixel = Unit.convertUnitToPixel(bodyWidth, resolution);
		int bodyHeightPixel = Unit.convertUnitToPixel(bodyHeight, resolution);
		container.setViewerBounds(new Rectangle(marginXPixel,marginYPixel,bodyWidthPixel, bodyHeightPixel));
		


		int paddingXPixel = Unit.convertUnitToPixel(paddingLeft, resolution);
		int paddingYPixel = Unit.convertUnitToPixel(bodyPaddingTop, resolution);
		bodyWidth = bodyWidth - paddingLeft - bodyPaddingRight;
		bodyHeight = bodyHeight - bodyPaddingTop - bodyPaddingBottom;
		int realWidthPixel = Unit.convertUnitToPixel(bodyWidth, resolution);
		int realHeightPixel = Unit.convertUnitToPixel(bodyHeight, resolution);

		//边框内部的Panel
		JPanel panel = new JPanel();
		panel.setLayout(null);

		// The body template's background fills the inner panel, with white as the fallback when
		// none is set.
		Color c = (Color) bodytemplate.getTemplate().getPropertyByName("Background").getObject();
		
		if (c != null) {
			panel.setBackground(c);
		} else {
			panel.setBackground(Color.white);
		}
		panel.setBounds(new Rectangle(marginXPixel,marginYPixel,bodyWidthPixel, bodyHeightPixel));
		
		// The viewer is positioned relative to the inner panel, so only the padding offset applies
		// here.
		viewer.setBounds(paddingXPixel, paddingYPixel, realWidthPixel,realHeightPixel);
		panel.add(viewer);
		container.add(panel);

		return container;
	}


	public int getViewWidth() {
		return viewWidth;
	}

	public int getTitleHeight() {
		return titleHeight;
	}
	
	public int getConfigHeight() {
		return 0;
	}

	/**
	 * Sets only viewHeight; the bodyHeight field computed by create is left unchanged, so later
	 * toggles can return to it.
	 */
	public void setbodyHeight(int bodyHeight) {
		this.viewHeight = bodyHeight;
	}
	
	public int getViewHeight() {
		return viewHeight;
	}
	
	/**
	 * Syncs the toggle icon with the config panel's visibility, up when shown and down when
	 * hidden; it needs configPanel to exist.
	 */
	public void changeIcon() {
		if (configPanel.isVisible()) {
			toggleButton.setIcon(upIcon);
		} else {
			toggleButton.setIcon(downIcon);
		}
	}

	/**
	 * Height chosen by the latest layout step: the body height, or the larger of body and config
	 * heights while the config panel is open.
	 */
	private int viewHeight;
	
	
	
	public void setILCViewerListener(ILCViewerListener listener){
		this.listener = listener;
	}
	
	public void run() {
	}

	// 绘制panel的边框
	private final int layerCount = 1;
	private final int inset = 4;
	private	int borderWidth = 3;
	

	/**
	 * Paints on top of the children: a black outline, then dark gray shadow strips along the
	 * bottom and right edges. With size 404x304, the outline spans 400x300 and the bottom strip
	 * covers y 301 to 303 from x 4 onward.
	 */
	public void paint(Graphics g) {
		super.paint(g);
	
		Dimension size = getSize();
 		g.setColor(Color.gray);
		g.fillRect(size.width - borderWidth, 0, borderWidth, borderWidth);
		g.fillRect(0, size.height - borderWidth, borderWidth, borderWidth);
		
		g.setColor(Color.black);
		for (int i = 0; i < layerCount; i++) {
			g.drawRect(i, i, size.width - borderWidth -1 - i*2, size.height - borderWidth -1 - i*2);
		}

		g.setColor(Color.darkGray);
		g.fillRect(inset, size.height - borderWidth, size.width - inset, borderWidth);
		g.fillRect(size.width - borderWidth, inset, borderWidth, size.height - inset);
	}
	

}
