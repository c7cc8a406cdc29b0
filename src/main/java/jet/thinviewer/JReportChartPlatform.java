/*
 * Shows a report chart as an AWT container, drawing it through an offscreen image and making it
 * interactive. setProperty must run first: it builds the chart platform from the data-stream
 * object, picks the drag mode, caches hyperlink templates and rotation settings, and restores any
 * saved scroll position. Until it yields a platform, painting and the move, press, drag and click
 * handlers return early. Moving the mouse shows hint labels and scrollbar cursors; dragging
 * rotates 3D or pie charts or moves the scroll window; a press, drag and release over the chart
 * body narrows the scroll window to the selected span; double clicks fire drill-downs through the
 * nearest ancestor ChartDrillDownImplementor. Static helpers put dimension values into hyperlink
 * templates, and the HTML and DHTML methods export image maps through ChartHtmlMapExport.
 */
package jet.thinviewer;

import chart.ChartCoordinatePaper;
import chart.ChartDefinition;
import chart.ChartEnv;
import chart.ChartLabelBase;
import chart.ChartLegend;
import chart.ChartPlatform;
import chart.chart3d.ChartMatrix;
import chart.data.ChartTypeInfo;
import chart.util.ChartHtmlMapExport;
import chart.util.ChartRenderTools;

import com.mirevo.awt.ps.PSGraphics;
import com.mirevo.util.JRLog;

import guitools.toolkit.TContainer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

public class JReportChartPlatform extends TContainer implements JRObjectRender, JReportContainerable, MouseListener, MouseMotionListener {
	
	/**
	 * Drag modes for coordinateType: normal scrolls the scrollbar window, 3D and 3D bench rotate a
	 * matrix with the axes swapped, and pie changes two view angles.
	 */
	public static final int CORDINATE_NORMAL = 0;

	public static final int CORDINATE_3D = 1;

	public static final int CORDINATE_3D_BENCH = 2;
	
	public static final int CORDINATE_PIE = 3;

	/**
	 * Built from dsChartPlatform in setProperty and null until then, or when creation fails; the
	 * public handlers test it before doing anything.
	 */
	private ChartPlatform chartPlatform;

	private DSChartPlatform dsChartPlatform;

	private ChartCoordinatePaper chartCoordinatePaper;

	/**
	 * Anchor for drag deltas; set on press and moved to the pointer after each drag step, so each
	 * step applies only the motion since the last event.
	 */
	private Point lastMousePoint;

	/**
	 * Chosen in setProperty from the first data set's chart type; mouseDragged switches on it.
	 */
	private int coordinateType;

	/**
	 * Only slots 0 and 1 are used: the pie X and Y view angles in degrees, seeded in setProperty
	 * and changed by rotateByDrag.
	 */
	private float angles[] = new float[3];

	//hint fields
	private Point hintPoint;

	/**
	 * Hint strings for the legend or data point under the pointer, rebuilt on every mouse move and
	 * painted bottom-up by paintHints; null means no hint.
	 */
	ChartLabelBase[] hintLabels;

	/**
	 * Running 3D rotation; seeded from the type-72 child in setProperty and multiplied by one
	 * delta per drag step. deltaMatrix is scratch space reset to identity before each step.
	 */
	private ChartMatrix rotationMatrix = new ChartMatrix();

	private ChartMatrix deltaMatrix = new ChartMatrix();

	/**
	 * Hyperlink templates cached in setProperty; getHyperLink, getXHyperLink and getZHyperLink
	 * fill in their placeholders on double click.
	 */
	String hyperLink;

	String xHyperLink;

	String zHyperLink;
	
	/**
	 * Read from the type-72 child in setProperty; when false, mouse move, press, drag and click do
	 * nothing.
	 */
	boolean interactive = true;

	ChartLegend chartLegend;
	
	/**
	 * Scrollbar part hit at press time (0 start handle, 1 end handle, 2 whole bar); -1 or any
	 * other value makes scrollByDrag do nothing.
	 */
	int dragAxis = -1;
	
	/**
	 * Rubber-band selection state: selecting is set in startSelect, selectArea is grown in
	 * updateSelectArea, and finishDrag applies the selection and clears all three.
	 */
	boolean selecting = false;
	
	Rectangle selectArea = null;
	
	Point selectStart;

	/**
	 * The component listens to its own mouse events; the coordinate type stays normal unless
	 * setProperty finds a 3D or pie chart.
	 */
	public JReportChartPlatform() {
		addMouseListener(this);
		addMouseMotionListener(this);
		coordinateType = CORDINATE_NORMAL;

	}
	
	/**
	 * Draws into an image sized to the chart bounds and copies it to g at the origin, so the
	 * chart, hints and selection overlay reach the screen as one finished frame.
	 */
	public void paint(Graphics g) {
		if (chartPlatform == null) {
			if(JRLog.isTrace(6))
				JRLog.trace(6, 6401501);
			return;
		}

		BufferedImage img = null;
		Graphics2D gImg = null;
		try {
			// Check if the printing does.
			if (g instanceof PSGraphics) {
			}
			Rectangle bounds = chartPlatform.getBounds();
			img = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
			gImg = (Graphics2D) img.getGraphics();
		} catch (ClassCastException ex) {
			Rectangle bounds = chartPlatform.getBounds();
			img = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_4BYTE_ABGR);
			gImg = (Graphics2D) img.getGraphics();
		}

		paintChart(gImg);
		if (img != null)
			g.drawImage(img, 0, 0, this);
			
		if(JRLog.isTrace(6))
			JRLog.trace(6, 6401502);
	}

	/* paints the chart, the hints and the selection area */
	private void paintChart(Graphics2D g2) {
		// Antialiasing is turned on only when the chart asks for it, and the earlier hint is put
		// back before the child components are painted.
		Object oldHint = null;
		if(chartPlatform.getProperties().isAntiAliasing()){
			oldHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		chartPlatform.paint(g2);
		// Order matters: chart, then hints, then children through super.paint, then the selection
		// rectangle last so it lies on top of everything.
		if(chartCoordinatePaper.getProperties().isInteractive()){
			paintHints(g2);
		}
		
		if(oldHint != null)
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
		super.paint(g2);
		
		drawSelectArea(g2);
	}

	/**
	 * Labels are stacked upward from hintPoint, last array entry lowest. With two labels 12 high,
	 * the last is painted at y = hintPoint.y - 12 and the first at hintPoint.y - 12 - (12 + gap).
	 * Each label sits right of the pointer unless it would pass the chart's right edge; then it is
	 * moved left by its width.
	 */
	private void paintHints(Graphics2D g2) {
		if (hintLabels != null) {
			float nextheight = 0;
			for (int i = hintLabels.length - 1; i >= 0; i--) {
				if (hintLabels[i] == null || hintLabels[i].getLabelText() == null)
					continue;
				Rectangle2D hintr = hintLabels[i].getChartTextStyle().getDimension(g2, hintLabels[i].getLabelText());
				if (hintPoint.x + hintr.getWidth() < chartPlatform.getBounds().x + chartPlatform.getBounds().width)
					hintLabels[i].paint(g2, hintPoint.x + ChartEnv.WORDWRAPPER_GAP, (float) (hintPoint.y - hintr.getHeight()) - nextheight);
				else
					hintLabels[i].paint(g2, (float) (hintPoint.x + ChartEnv.WORDWRAPPER_GAP - hintr.getWidth()), (float) (hintPoint.y - hintr.getHeight()) - nextheight);
				nextheight += hintr.getHeight() + ChartEnv.WORDWRAPPER_GAP;
			}
		}
	}

	/**
	 * Reads the three hyperlink templates from the properties again instead of using the cached
	 * fields, runs the HTML export with them, and returns the resulting map list.
	 */
	public List getHtmlDrilldownMap() {
		if (chartPlatform == null) {
			if(JRLog.isTrace(6))
				JRLog.trace(6, 6401501);
			return null;
		}
		String hyperLinkTemp = (String) ((PropertySetable) dsChartPlatform).getPropertyByName("HyperLink").getObject();
		String xHyperLinkTemp = (String) ((PropertySetable) dsChartPlatform).getPropertyByName("XHyperLink").getObject();
		String zHyperLinkTemp = (String) ((PropertySetable) dsChartPlatform).getPropertyByName("ZHyperLink").getObject();
		ChartHtmlMapExport exp = new ChartHtmlMapExport(chartPlatform);
		exp.exportHTML(hyperLinkTemp, xHyperLinkTemp, zHyperLinkTemp);
		List maps = exp.getResultMap();
		return maps;
	}

	/**
	 * Same steps and result as getHtmlDrilldownMap.
	 */
	public List getDHtmlDrilldownMap() {
		if (chartPlatform == null) {
			if(JRLog.isTrace(6))
				JRLog.trace(6, 6401501);
			return null;
		}
		String hyperLinkTemp = (String) ((PropertySetable) dsChartPlatform).getPropertyByName("HyperLink").getObject();
		String xHyperLinkTemp = (String) ((PropertySetable) dsChartPlatform).getPropertyByName("XHyperLink").getObject();
		String zHyperLinkTemp = (String) ((PropertySetable) dsChartPlatform).getPropertyByName("ZHyperLink").getObject();
		ChartHtmlMapExport exp = new ChartHtmlMapExport(chartPlatform);
		exp.exportHTML(hyperLinkTemp, xHyperLinkTemp, zHyperLinkTemp);
		List maps = exp.getResultMap();
		return maps;
	}

	public void setStatus(int status) {
	}

	/**
	 * Expects a DSChartPlatform. init and resetBounds run before createChartPlatform; if no
	 * platform comes back, the method stops and every other field stays as it was.
	 */
	public void setProperty(PropertySetable po) {
		dsChartPlatform = (DSChartPlatform) po;
		dsChartPlatform.init();
		dsChartPlatform.resetBounds();
		chartPlatform = dsChartPlatform.createChartPlatform();

		if (chartPlatform == null)
			return;
		chartCoordinatePaper = chartPlatform.getChartCoordinatePaper();
		ChartDefinition def = chartPlatform.getChartDefinition();
		// Only the first data set decides the mode: with 3D effect, prim type 1 gives bench and
		// anything else gives 3D; without it, prim type 4 gives pie; all other cases keep the
		// current type.
		int charttype = def.getChartDataSetInfos()[0].getChartType();
		int primtype = ChartTypeInfo.getPrimType(charttype);
		if (def.is3DEffect()) {
			if (primtype == 1)
				coordinateType = CORDINATE_3D_BENCH;
			else
				coordinateType = CORDINATE_3D;
		}else{
			if(primtype == 4){
				coordinateType = CORDINATE_PIE;
			}
		}

		/* hyperlinks */
		hyperLink = (String) ((PropertySetable) dsChartPlatform).getPropertyByName("HyperLink").getObject();
		xHyperLink = (String) ((PropertySetable) dsChartPlatform).getPropertyByName("XHyperLink").getObject();
		zHyperLink = (String) ((PropertySetable) dsChartPlatform).getPropertyByName("ZHyperLink").getObject();
		

		// Only the first child of object type 72 is used. It supplies the interactive flag and the
		// X, Y and Z angles for rotationMatrix; a missing AngleZ makes the unboxing throw
		// NullPointerException, which is caught so Z rotates by zero instead.
		Vector subchild = dsChartPlatform.getChildren();
		for (int j = 0; j < subchild.size(); j++) {
			JRObjectResult tmp = (JRObjectResult) subchild.get(j);
			if (tmp.getObjectType() != 72)
				continue;
			PropertySetable ipo = (PropertySetable) tmp;
			interactive = ((Boolean) ipo.getPropertyByName("Interactive").getObject()).booleanValue();
			rotationMatrix._xrot(((Number)ipo.getPropertyByName("AngleX").getObject()).intValue());
			rotationMatrix.yrot(((Number)ipo.getPropertyByName("AngleY").getObject()).intValue());
			try {
				rotationMatrix.zrot(((Number) ipo.getPropertyByName("AngleZ").getObject()).intValue());
			} catch (NullPointerException ex) {
				rotationMatrix.zrot(0.0);
			}
			break;
		}
		
		angles[0] = chartCoordinatePaper.properties.getAngleX();
		angles[1] = chartCoordinatePaper.properties.getAngleY();
		chartLegend = chartPlatform.getChartLegend();
		
		// scroll information
		if(dsChartPlatform.getCommunicator().getLayoutRunTimeInfo() != null) {
			// Restores a scroll window saved by mouseReleased under this chart's ID. It is applied
			// only when both entries are non-negative, and then the simple paper and coordinate
			// paper are laid out again so the chart shows the restored range.
			float scrollInfo[] = dsChartPlatform.getCommunicator().getLayoutRunTimeInfo().getChartScrollInfo(dsChartPlatform.getChartID());
			if(scrollInfo != null && scrollInfo[0] >= 0 && scrollInfo[1] >= 0) {
				chartPlatform.setScrollbarInfo(scrollInfo);
				chartPlatform.getSimplePaper().getScrollbar().setLocate(false);
				chartPlatform.getSimplePaper().locate();
				chartPlatform.getChartCoordinatePaper().init();
				chartPlatform.getChartCoordinatePaper().locate();
			}
		}
		
	}

	public void relocate() {
	}

	public void createChildren(DSContainer container) {
	}

	public void boundsChanged() {
	}

	public void setSelected(boolean marker) {
	}

	public void deselectAll() {
	}

	public void updateProperties(int type, Component comp) {
	}

	public void setProperty(PropertySetable po, Record rcd) {
	}

	/**
	 * Builds an exporter on the current platform and returns getResult without running exportHTML
	 * first; the argument is not read. A platform must already exist.
	 */
	public String[] toHtml(String s) {
		ChartHtmlMapExport exp = new ChartHtmlMapExport(chartPlatform);
		return exp.getResult();
	}

	/**
	 * The argument is not read; like toDHtml(), it returns the exporter's getResult for the
	 * current platform, which must already exist.
	 */
	public String[] toDHtml(String s) {
		ChartDefinition chDef = chartPlatform.getChartDefinition();
		if(chDef.getCategory() == null) {
			String hyperLinkTemp = "";
		}
		ChartHtmlMapExport exp = new ChartHtmlMapExport(chartPlatform);
		String resultMap[] = exp.getResult();
		return resultMap;
	}

	public String[] toDHtml() {
		ChartDefinition chDef = chartPlatform.getChartDefinition();
		if(chDef.getCategory() == null) {
			String hyperLinkTemp = "";
		}
		ChartHtmlMapExport exp = new ChartHtmlMapExport(chartPlatform);
		String resultMap[] = exp.getResult();
		return resultMap;
	}

	public void changeType(int flag, int chartType, int subType) {
	}

	public void refreshDSChart() {
	}

	/**
	 * mouseListener(have a event) description: <code> mouseListener() </code>
	 * Invoke when mouse hover over a object; @param event MouseEvent: the component info;
	 */
	public void mouseMoved(MouseEvent event) {
		// The cursor is first set to crosshair when the chart has an X or Z dimension with a
		// non-blank matching hyperlink template; the scrollbar checks below can replace it.
		if (chartPlatform == null || !interactive)
			return;

		if ((chartCoordinatePaper.getZDim() != null && (zHyperLink != null && !zHyperLink.trim().equalsIgnoreCase(""))) || (chartCoordinatePaper.getXDim() != null && (xHyperLink != null && !xHyperLink.trim().equalsIgnoreCase(""))))
			setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		else
			setCursor(Cursor.getDefaultCursor());

		
		
		hintLabels = null;
		// Legend hints win: pointer coordinates are made legend-relative, and only when the legend
		// gives no hint is the coordinate paper asked.
		if(chartLegend != null){
			if(chartLegend.getBounds().contains(event.getX(), event.getY())){
				int x = event.getX() - chartLegend.getBounds().x;
				int y = event.getY() - chartLegend.getBounds().y;
				chartLegend.hintText = chartLegend.getHintValue(x, y);
				if(chartLegend.hintText != null){
					Point point = event.getPoint();
					hintPoint = event.getPoint();
					String[] hintValues = chartLegend.hintText;
					// Legend hints also use the coordinate paper's hint text style.
					hintLabels = new ChartLabelBase[hintValues.length];
					for (int i = 0; i < hintValues.length; i++) {
						hintLabels[i] = new ChartLabelBase(hintValues[i]);
						hintLabels[i].setChartTextStyle(chartCoordinatePaper.getProperties().getHintTextStyle());
					}
				}else{
					hintLabels = null;
				}
			}else{
				hintLabels = null;
			}
		}
		if(hintLabels == null && chartCoordinatePaper != null){
			// Hit-tests in panel coordinates but asks the paper for hints with paper-relative
			// coordinates.
			if(chartCoordinatePaper.getBounds().contains(event.getX(), event.getY())){
				int x = event.getX() - chartCoordinatePaper.getBounds().x;
				int y = event.getY() - chartCoordinatePaper.getBounds().y;
				chartCoordinatePaper.hintText = chartCoordinatePaper.getHintValue(x, y);
				if(chartCoordinatePaper.hintText != null){
					Point point = event.getPoint();
					hintPoint = event.getPoint();
					String[] hintValues = chartCoordinatePaper.hintText;
					hintLabels = new ChartLabelBase[hintValues.length];
					for (int i = 0; i < hintValues.length; i++) {
						hintLabels[i] = new ChartLabelBase(hintValues[i]);
						hintLabels[i].setChartTextStyle(chartCoordinatePaper.getProperties().getHintTextStyle());
					}
				}else{
					hintLabels = null;
				}
			}
			// The scrollbar gets the raw panel position, while its button and bar bounds are
			// tested with simple-paper-relative coordinates. Buttons show a vertical resize cursor
			// on bench charts and a horizontal one otherwise, the bar shows a hand, and elsewhere
			// the default cursor replaces the hyperlink cursor. This runs only when no legend hint
			// was found.
			if(chartPlatform.getSimplePaper() != null){
				chartPlatform.getSimplePaper().getScrollbar().setMouseLoc(event.getX(),event.getY());
				Rectangle2D barShape = chartPlatform.getSimplePaper().getScrollbar().getBounds();
				int x = event.getX() - chartPlatform.getSimplePaper().getBounds().x;
				int y = event.getY() - chartPlatform.getSimplePaper().getBounds().y;
				boolean isButton = false;
				if(chartPlatform.getSimplePaper().getScrollbar().getLeftButtonBounds() != null && chartPlatform.getSimplePaper().getScrollbar().getLeftButtonBounds().contains(x,y))
					isButton = true;
				else if(chartPlatform.getSimplePaper().getScrollbar().getRightButtonBounds() != null && chartPlatform.getSimplePaper().getScrollbar().getRightButtonBounds().contains(x,y))
					isButton = true;
				if(isButton){
					if(chartPlatform.getSimplePaper().isBench()){
						setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
					}
					else{
						setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
					}
				}else if (barShape.contains(x,y)){
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
				else
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}

		// Repaints every move so an old hint disappears even when no new one was found.
		repaint();
	}

	/**
	 * mouseListener(have a event) description: <code> mouseListener() </code>
	 * Invoke when mouse press over a object; @param event MouseEvent: the component info;
	 */
	public void mousePressed(MouseEvent event) {
		if (chartPlatform == null || !interactive)
			return;
		
		// May begin a rubber-band selection; startSelect skips presses inside the simple paper,
		// which are scrollbar drags instead.
		startSelect(event);
		
		lastMousePoint = event.getPoint();
		
		dragAxis = chartPlatform.getMousePosition(event.getX(),event.getY());
		
	}

	/**
	 * mouseListener(have a event) description: <code> mouseListener() </code>
	 * Invoke when mouse releases over a object; @param event MouseEvent: the component info;
	 */
	public void mouseReleased(MouseEvent event) {
		// Runs whatever the interactive flag says: it saves the current scroll start and end under
		// the chart ID so setProperty can restore them when the chart is rebuilt.
		if(chartPlatform != null && chartPlatform.getSimplePaper() != null){
			String chartIDSaved = dsChartPlatform.getChartID();
			float[] startAndEndP = chartPlatform.getSimplePaper().getStartAndEndP();
			if(dsChartPlatform.getCommunicator().getLayoutRunTimeInfo() != null)
				dsChartPlatform.getCommunicator().getLayoutRunTimeInfo().setChartScrollInfo(chartIDSaved, startAndEndP);
		}
		
		// Applies and clears any rubber-band selection.
		finishDrag();
	}



	/**
	 * mouseListener(have a event) description: <code> mouseListener() </code>
	 * Invoke when dragging mouse over a object; @param event MouseEvent: the
	 * component info;
	 */
	public void mouseDragged(MouseEvent event) {
		if (chartPlatform == null || !interactive)
			return;
		
		boolean initCoordPaper = false;
		// Only the normal mode scrolls; the rotation modes always take the branch that just lays
		// the paper out again.
		switch (coordinateType) {
		case CORDINATE_3D:
			rotateFromDragXY(event);
			break;
		case CORDINATE_3D_BENCH:
			rotateFromDragYX(event);
			break;
		case CORDINATE_PIE:
			rotateByDrag(event);
			break;
		default:
			initCoordPaper = scrollByDrag(event);
		}
		
		// init reloads the coordinate paper's data only after the scroll window moved; after a
		// rotation, locate alone repositions the drawing.
		if (initCoordPaper) {
			chartCoordinatePaper.init();
			chartCoordinatePaper.locate();
			lastMousePoint = event.getPoint();
			repaint();
		}else{
			chartCoordinatePaper.locate();
			lastMousePoint = event.getPoint();
			repaint();
		}
		
		// The selection rectangle is updated on every drag; it only takes effect if startSelect
		// had set selecting.
		updateSelectArea(event);
		
		repaint();
	}

	
	
	/**
	 * mouseListener(have a event) description: <code> mouseListener() </code>
	 * Invoke when mouse clicks over a object; @param event MouseEvent: the component info;
	 */
	public void mouseClicked(MouseEvent event) {
		if (chartPlatform == null || !interactive)
			return;

		String xDim = null;
		String zDim = null;

		// Only double clicks act. Up to three drill-downs can fire from one click: the data point,
		// the X dimension and the Z dimension, each handled by the nearest ancestor that
		// implements ChartDrillDownImplementor.
		if(event.getClickCount() == 2){
			int[] result = chartCoordinatePaper.getDrilldown();
			xDim = chartCoordinatePaper.getXDim();
			zDim = chartCoordinatePaper.getZDim();
			if (result != null) {
				String[] label = chartCoordinatePaper.getDrilldownGroup();
				Container viewer = getParent();
				while (viewer != null && !(viewer instanceof ChartDrillDownImplementor)) {
					viewer = viewer.getParent();
				}
				if (viewer != null) {
					// label[0] and label[1] are the category label and group; a non-empty main
					// template wins over GotoDetail.
					String hyperLink = getHyperLink(label[0], label[1]);
	
					if (hyperLink != null && !hyperLink.equals(""))
						((ChartDrillDownImplementor) viewer).drilldownInChart(hyperLink, dsChartPlatform.getSection());
					else {
						DSSection source = dsChartPlatform.getSection();
						// Without a template, detail drilling needs a source section and the
						// GotoDetail property set to true; an engine stop is logged, not rethrown.
						if (source != null && ((Boolean) dsChartPlatform.getPropertyByName("GotoDetail").getObject()).booleanValue()) {
							try {
								((ChartDrillDownImplementor) viewer).drilldownInChart(label[0], label[1], source);
							} catch (JRStopEngineException e) {
								JRLog.error(131600, e);
							}
						}
					}
				}
			}
	
			if(xDim != null){
				Container viewer = getParent();
				while(viewer != null && !(viewer instanceof ChartDrillDownImplementor)) {
					viewer = viewer.getParent();
				}
				if(viewer != null){
					String hyperName = this.getXHyperLink(xDim);
					if (hyperName != null && !hyperName.equals(""))
						((ChartDrillDownImplementor)viewer).drilldownInChart(hyperName,dsChartPlatform.getSection());
				}
			}
	
			if(zDim != null){
				Container viewer = getParent();
				while(viewer != null && !(viewer instanceof ChartDrillDownImplementor)) {
					viewer = viewer.getParent();
				}
				if(viewer != null){
					String hyperName = this.getZHyperLink(zDim);
					if (hyperName != null && !hyperName.equals(""))
						((ChartDrillDownImplementor)viewer).drilldownInChart(hyperName,dsChartPlatform.getSection());
				}
			}
		}
		
		// A double click on the scrollbar track also jumps the bar toward the click.
		if (event.getClickCount() == 2) {
			scrollToPoint(event.getPoint().x,event.getPoint().y);
		}
		
	}

	/**
	 * mouseListener(have a event) description: <code> mouseListener() </code>
	 * Invoke when mouse enters a object; @param event MouseEvent: the component info;
	 */
	public void mouseEntered(MouseEvent event) {
	}

	/**
	 * mouseListener(have a event) description: <code> mouseListener() </code>
	 * Invoke when mouse exits a object; @param event MouseEvent: the component info;
	 */
	public void mouseExited(MouseEvent event) {
	}

	/**
	 * Scales pointer motion by the smaller of the chart's width and height. With distance 200, a
	 * 10-pixel move right adds round(10*360/200/π) = round(5.73) = 6 degrees to the X angle, which
	 * wraps by one turn into 0..360. Upward motion uses 180 instead of 360 and the Y angle is
	 * clamped to 0..90.
	 */
	private void rotateByDrag(MouseEvent event) {
		float distance = 0;
		if (chartPlatform.getHeight() < chartPlatform.getWidth()) {
			distance = chartPlatform.getHeight();
		} else {
			distance = chartPlatform.getWidth();
		}
		angles[0] = angles[0] + Math.round((float) ((event.getX() - lastMousePoint.x) * 360.0f / distance / Math.PI));
		angles[0] = angles[0] < 0 ? (angles[0] + 360.0f) : angles[0];
		angles[0] = angles[0] > 360.0f ? (angles[0] - 360.0f) : angles[0];
		angles[1] = angles[1] + Math.round((float) ((lastMousePoint.y - event.getY()) * 180.0f / distance / Math.PI));
		angles[1] = angles[1] > 90.0f ? 90.0f : angles[1];
		angles[1] = angles[1] < 0 ? 0 : angles[1];
		chartCoordinatePaper.properties.setAngleX((int) angles[0]);
		chartCoordinatePaper.properties.setAngleY((int) angles[1]);
	}



    /**
     * Vertical motion turns about X, scaled by width; horizontal motion turns about Y, scaled by
     * height. With width 400, a 10-pixel downward move gives 10*360/400/π ≈ 2.86. The array starts
     * at zero, so += is just assignment. The delta is applied to the running matrix and pushed to
     * the paper's properties.
     */
    private void rotateFromDragXY(MouseEvent e) {
		float[] angles2 = new float[2];
        angles2[0] += (float) (e.getY() - lastMousePoint.y) * 360.0f / chartPlatform.getWidth() / Math.PI;
        angles2[1] += (float) (lastMousePoint.x - e.getX()) * 360.0f / chartPlatform.getHeight() / Math.PI;
        deltaMatrix.unit();
        deltaMatrix.xrot(angles2[0]);
        deltaMatrix.yrot(angles2[1]);
        rotationMatrix.mul(deltaMatrix);
        chartCoordinatePaper.properties.setRotationMatrix(rotationMatrix.getMatrix());
    }

    /**
     * Bench variant with the roles swapped: horizontal motion drives the X rotation and vertical
     * motion the Y rotation.
     */
    private void rotateFromDragYX(MouseEvent e) {
		float[] angles2 = new float[2];
        angles2[0] += (float) (lastMousePoint.x - e.getX()) * 360.0f / chartPlatform.getHeight() / Math.PI;
        angles2[1] += (float) (e.getY() - lastMousePoint.y) * 360.0f / chartPlatform.getWidth() / Math.PI;
        deltaMatrix.unit();
        deltaMatrix.xrot(angles2[0]);
        deltaMatrix.yrot(angles2[1]);
        rotationMatrix.mul(deltaMatrix);
        chartCoordinatePaper.properties.setRotationMatrix(rotationMatrix.getMatrix());
    }
    

	/**
	 * Returns true only when a move was applied, which tells mouseDragged to reload the coordinate
	 * paper. The delta is horizontal, or vertical on bench charts, and moveX and moveY shift the
	 * window's start and end. With dragAxis 2, a 15-pixel drag gives 15 and 15, so the whole bar
	 * shifts; isOutBounds can reject the move.
	 */
	private boolean scrollByDrag(MouseEvent event) {
		if(chartPlatform.getSimplePaper() == null)
			return false;
		float moveX = 0;
		float moveY = 5;
		float shift = 0;
		int mouseX = 0;
		int mouseY = 0;
		mouseX = event.getX() - lastMousePoint.x;
		if(chartPlatform.getSimplePaper().isBench())
			mouseX = event.getY() - lastMousePoint.y;
		// dragAxis: 0 = start handle, 1 = end handle, 2 = whole bar
		switch(dragAxis){
			case 0:
				moveX = mouseX;
				moveY = 0;
				break;
			case 1:
				moveX = 0;
				moveY = mouseX;
				break;
			case 2:
				moveX = mouseX;
				moveY = mouseX;
				break;	
			default:
				return false;
		}
		
		if(!chartPlatform.getSimplePaper().getScrollbar().isOutBounds(moveX,moveY)){
			chartPlatform.setMoveLenght(moveX,moveY);
			chartPlatform.getSimplePaper().locate();
			chartPlatform.getSimplePaper().setShowIndex();		
			chartPlatform.getSimplePaper().getScrollbar().setMouseLoc(event.getX(), event.getY());
		}else{
			return false;
		}
		return true;
	}



	/**
	 * Null or empty templates give null; otherwise the label and group are put in by
	 * ChartHtmlMapExport.parseHyperLink.
	 */
	public String getHyperLink(String label, String group) {
		String hyperName = hyperLink;
		if (hyperName != null) {
			if (!hyperName.equals("")) {
				hyperName = parseHyperLink(hyperName, label, group);

			} else {
				hyperName = null;
			}
		}
		return hyperName;
	}

	/**
	 * Unlike getHyperLink, an empty template is passed through and comes back empty; callers test
	 * for "" themselves.
	 */
	public String getXHyperLink(String label) {
		String hyperName = xHyperLink;
		if(hyperName != null){
			hyperName = parseXHyperLink(hyperName, label);
		}
		return hyperName;
	}

	public String getZHyperLink(String group) {
		String hyperName = zHyperLink;
		if(hyperName != null){
			hyperName = parseZHyperLink(hyperName, group);
		}
		return hyperName;
	}

	public static String parseZHyperLink(String hyperName, String group) {

        StringBuffer s = new StringBuffer(hyperName);
        int index = -1;
        index = s.toString().indexOf("@ZDIM");
        if (index != -1) {
            s.replace(index, index + 5, group);
        }
        hyperName = s.toString();
        return hyperName;
    }

	public static String parseXHyperLink(String hyperName, String label) {

        StringBuffer s = new StringBuffer(hyperName);
        int index = -1;
        index = s.toString().indexOf("@XDIM");
        if (index != -1) {
            s.replace(index, index + 5, label);
        }
        hyperName = s.toString();
        return hyperName;
    }
	
	
	public static String parseHyperLink(String hyperName, String label, String group) {

		return ChartHtmlMapExport.parseHyperLink(hyperName,label,group);
	}
	
	/**
	 * Returns the component info of the chart for DHTML output.
	 */
	public List getCompInfoForDHTML() {

		// Null before setProperty has produced a platform.
		if(chartPlatform == null)
			return null;
		return new ChartHtmlMapExport(chartPlatform).getCompInfoForDHTML();
	}

	/**
	 * Overrides update() so the background is not cleared; only a repaint
	 * is requested.
	 * 
	 * @param g
	 *            The specified Graphics context.
	 */
	public void update(Graphics g) {
		repaint();
	}
	
	/**
	 * Moves the bar just far enough for its nearer edge to reach a click on the track. With bar x
	 * 50 and width 40, a click at paper-relative x 120 gives moveX = 120 - 90 = 30, applied to
	 * both ends. Clicks outside the paper, on the bar itself, or level with it along the scroll
	 * axis do nothing.
	 */
	void scrollToPoint(int mx,int my){
		if(chartPlatform.getSimplePaper() == null)
			return;
		float moveX = 0;
		float moveY = 0;
		
		Rectangle2D barShape = null;
		int mouseX = mx - chartPlatform.getSimplePaper().getBounds().x;
		int mouseY = my - chartPlatform.getSimplePaper().getBounds().y;
		// The paper test uses panel coordinates and the bar test paper-relative ones.
		if(!chartPlatform.getSimplePaper().getBounds().contains(mx,my) 
				|| chartPlatform.getSimplePaper().getScrollbar().getBounds().contains(mouseX,mouseY))
			return;
		
		barShape = chartPlatform.getSimplePaper().getScrollbar().getBounds();
			
		if(!chartPlatform.getSimplePaper().isBench()){
			if(mouseX < barShape.getX())
				moveX = (float)(mouseX - barShape.getX());
			else if(mouseX > barShape.getX() + barShape.getWidth())
				moveX = (float)(mouseX - (barShape.getX() + barShape.getWidth()));
			else
				return;
		}else{
			if(mouseY < barShape.getY())
				moveX = (float)(mouseY - barShape.getY());
			else if(mouseY > barShape.getY() + barShape.getHeight())
				moveX = (float)(mouseY - (barShape.getY() + barShape.getHeight()));
			else
				return;
		}
		moveY = moveX;
		if(!chartPlatform.getSimplePaper().getScrollbar().isOutBounds(moveX,moveY)){
			chartPlatform.setMoveLenght(moveX,moveY);
			chartPlatform.getSimplePaper().locate();
			chartPlatform.getSimplePaper().setShowIndex();		
			chartPlatform.getSimplePaper().getScrollbar().setMouseLoc(mx, my);
			chartCoordinatePaper.init();
			chartCoordinatePaper.locate();
			repaint();
		}
	}
		
	/**
	 * A selection starts only when the chart has a simple paper and the press lies outside it,
	 * that is on the chart body; selectStart is reused across presses.
	 */
	void startSelect(MouseEvent event){
		int mx = event.getPoint().x;
		int my = event.getPoint().y;
		
		Rectangle bds = this.getBounds();
		boolean inPanel = mx >= 0 && mx < bds.width && my >= 0 && my < bds.height;
		
		if(chartPlatform.getSimplePaper() == null || chartPlatform.getSimplePaper().getBounds().contains(mx,my))
			return;
		
		selecting = true;
		
		if(selectStart == null)
			selectStart = new Point();
		
		selectStart.x = mx;
		selectStart.y = my;
	}
	
	/**
	 * Turns the selection into scroll moves. The graph area is moved into panel coordinates, the
	 * selection edges are clamped to it, and each edge's fraction from its own side is scaled by
	 * the scrollbar length. With graph x 100, width 200, selection 150..250 and bar width 80, both
	 * fractions are 0.25, so moveX is 20 and moveY is -20: the start moves right and the end left,
	 * narrowing the window to the selection.
	 */
	void finishDrag(){
		if(selecting && chartPlatform.getSimplePaper() != null){
			float moveX = 0,moveY = 0;
			if(selectArea != null){	
				Rectangle graphRec = this.chartPlatform.getChartCoordinatePaper().getGraphArea();
				graphRec.x = graphRec.x + this.chartPlatform.getChartCoordinatePaper().getBounds().x;
				graphRec.y = graphRec.y + this.chartPlatform.getChartCoordinatePaper().getBounds().y;
				
				if(!chartPlatform.getSimplePaper().isBench()){
					float startX = (float) selectArea.x;
					float endX = (float) (selectArea.x + selectArea.width);
					startX = startX < graphRec.x ? graphRec.x :startX;
					startX = startX > graphRec.x + graphRec.width ? graphRec.x + graphRec.width : startX;
					endX = endX < graphRec.x ? graphRec.x : endX;
					endX = endX > graphRec.x + graphRec.width ? graphRec.x + graphRec.width : endX;
					
					float startPer = (startX - graphRec.x) / graphRec.width;
					float endPer = (graphRec.x + graphRec.width - endX) / graphRec.width;
					moveX = (float) (startPer * chartPlatform.getSimplePaper().getScrollbar().getBounds().getWidth());
					moveY = (float) (endPer * chartPlatform.getSimplePaper().getScrollbar().getBounds().getWidth());
					
				}else{
					// bench graph
					float startX = (float) selectArea.y;
					float endX = (float) (selectArea.y + selectArea.height);
					startX = startX < graphRec.y ? graphRec.y :startX;
					startX = startX > graphRec.y + graphRec.height ? graphRec.y + graphRec.height : startX;
					endX = endX < graphRec.y ? graphRec.y : endX;
					endX = endX > graphRec.y + graphRec.height ? graphRec.y + graphRec.height : endX;
					
					float startPer = (startX - graphRec.y) / graphRec.height;
					float endPer = (graphRec.y + graphRec.height - endX) / graphRec.height;
					moveX = (float) (startPer * chartPlatform.getSimplePaper().getScrollbar().getBounds().getHeight());
					moveY = (float) (endPer * chartPlatform.getSimplePaper().getScrollbar().getBounds().getHeight());
				}
					
				// The end offset is negated so the end moves back toward the start.
				moveY = -moveY;
				if(!chartPlatform.getSimplePaper().getScrollbar().isOutBounds(moveX,moveY)){
					chartPlatform.setMoveLenght(moveX,moveY);
					chartPlatform.getSimplePaper().locate();
					chartPlatform.getSimplePaper().setShowIndex();	
					Point lastMousePointTmp = new Point();
					lastMousePointTmp.x = (int) chartPlatform.getSimplePaper().getScrollbar().getBounds().getX();
					lastMousePointTmp.y = (int) chartPlatform.getSimplePaper().getScrollbar().getBounds().getY();
					chartCoordinatePaper.init();
					chartCoordinatePaper.locate();
					// The drag anchor moves to the bar's new corner.
					lastMousePoint = lastMousePointTmp;
					repaint();
				}
			}
		}
		// Selection state is always cleared, whether or not a move was applied.
		repaint();
		selectStart = null;
		selecting = false;
		selectArea = null;
	}
	
	/**
	 * Clamps the pointer to the bounds and builds a rectangle with non-negative size whichever way
	 * the drag went: start (200,50) and pointer (120,90) give x 120, y 50, width 80, height 40.
	 */
	void updateSelectArea(MouseEvent event){
		if(selectStart != null && selecting && chartPlatform.getSimplePaper() != null){
			Point lastMousePointTmp = event.getPoint();
			Rectangle bds = this.getBounds();
			
			int mxTmp = lastMousePointTmp.x;
			int myTmp = lastMousePointTmp.y;
			
			mxTmp = mxTmp < 0 ? 0 : mxTmp;
			mxTmp = mxTmp > bds.x + bds.width ? bds.x + bds.width : mxTmp;
			myTmp = myTmp < 0 ? 0 : myTmp;
			myTmp = myTmp > bds.y + bds.height ? bds.y + bds.height : myTmp;
			
			int x = selectStart.x < mxTmp ? selectStart.x : mxTmp;
			int y = selectStart.y < myTmp ? selectStart.y : myTmp;
			int width = Math.abs(mxTmp - selectStart.x);
			int height = Math.abs(myTmp - selectStart.y);
			
			selectArea = new Rectangle(x,y,width,height);
		}
	}
	
	/**
	 * Painted only while a selection is in progress; finishDrag clears selectArea when it ends.
	 */
	void drawSelectArea(Graphics2D g2){
		if(selectArea != null && selecting){
			ChartRenderTools.getSelectAreaFillColor().fill(g2, selectArea);
			ChartRenderTools.getSelectAreaPen().draw(g2, selectArea);
		}
	}
}
