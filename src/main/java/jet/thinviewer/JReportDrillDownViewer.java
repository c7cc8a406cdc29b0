/*
 * Shows one drill-down page as a viewer. setCurPage stores the page and sizes viewerClient to the
 * page's printable area in pixels. addChild, which reads that page, builds components for its
 * sections and bodies, stacks the sections vertically and grows the viewer when they overflow.
 * drillDown finds the page that holds a section, asks the communicator for the matching drill-down
 * page and passes it to drillDownImplement.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.List;

import jet.JRStopEngineException;
import jet.datastream.DSBody;
import jet.datastream.DSContainable;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;

public class JReportDrillDownViewer extends JReportViewer {
	/**
	 * Set by setCurPage; addChild fails with a null pointer if it is called first.
	 */
	DSPage  currentPage = null;
	
	public JReportDrillDownViewer(DataStream inputDataStream,String g){
		super(inputDataStream);	
		groupby = g;
		res = inputDataStream.getCommunicator().getResolution();
	}
	
	@Override
	boolean differsFromGroupBy(String secGroupByName){
		// A section differs only when its group-by name is not exactly equal to groupby; a null
		// groupby would throw here.
		if(groupby.equals(secGroupByName))
			return false;
		
		return true;	
	}
	
	public void setCurPage(DSPage newPage){
        currentPage = newPage;
        
        Insets insets = getInsets();

		Rectangle printableR = newPage.getPrintableArea();

		Rectangle r = new Rectangle();
		r.x = Unit.convertUnitToPixel(printableR.x, res) + insets.left;
		r.y = Unit.convertUnitToPixel(printableR.y, res) + insets.top;
		r.width = Unit.convertUnitToPixel(printableR.width, res);
		r.height = Unit.convertUnitToPixel(printableR.height, res);
		viewerClient.setBounds(r);
	}

	/**
	 * Sections are stacked from 0 by tmpH, ignoring their own y. An Underlay section does not
	 * advance tmpH: an underlay 100 high followed by a section 50 high puts both at 0, and tmpH
	 * ends at 50.
	 */
	protected void addChild(){
		Rectangle r = null;
		int tmpH = 0;
		
		int size = currentPage.size();
		for (int i = 0; i < size; i++) {
			JRObjectResult ds = currentPage.getObject(i);
			int type = ds.getObjectType();
			if ((type & 0x200) == 0x200) {
				DSSection sec = (DSSection) ds;
				r = sec.getBounds();
				
				//must cast to JReportContainer, no matter what the component is. 
				JReportContainer comp = (JReportContainer)createViewObject((JRObjectResult) sec);
				
				comp.setProperty(sec);
				
				comp.setBounds(r.x, tmpH, r.width, r.height);
				
				comp.createChildren(sec);
				
				// Must add to the lowest
				viewerClient.add(comp, 0);
				
				if (!((Boolean) sec.getPropertyByName("Underlay").getObject()).booleanValue())
					tmpH += r.height;
			}
			
			// Bodies of this type keep their own bounds and do not take part in the stacking.
			if (type == 262177) {
				JReportBody comp = (JReportBody) createViewObject(ds);
				comp.setProperty(ds);
				comp.setBounds(((DSBody)ds).getBounds());
				
				comp.createChildren((DSBody) ds);
				
				// Must add to the lowest
				viewerClient.add(comp, 0);
			}
		}

		add(viewerClient);
		validate();

		Dimension vpSize = viewerClient.getSize();
		// If the stacked height exceeds viewerClient, the viewer grows by the difference: a client
		// 600 high with tmpH 800 adds 200, and the listener is told.
		if (tmpH > vpSize.height) {
			Dimension vSize = getSize();
			setSize(vSize.width, vSize.height + tmpH - vpSize.height);
			viewerClient.setSize(vpSize.width, tmpH);
			
			if (sizeChangedListener != null) sizeChangedListener.viewerSizeChanged(getSize());
		}

		status = 4;
	}
	

	public void drillDown(String key, jet.datastream.DSSection section) throws JRStopEngineException {
		// Nothing happens without drillDownImplement. A lookup IOException is logged, status
		// becomes -1 and no page is requested.
		if (drillDownImplement != null) {
			int idx = -1;
			try {
				idx = findSectionPageIndex(section);
			} catch (IOException e) {
				ViewerTools.logError(2401519, e);
				status = -1;
			}

			DSPage drillDownCard = null;
			if (idx != -1) {
				drillDownCard = dataStream.getCommunicator().getDrillDownPage(section.getDataStream().getSubIndex(),
						idx, section.getRecordIndex(), section.getTemplateIndex(), ((Integer) section.getTemplate()
								.getPropertyByName("BranchIdx").getObject()).intValue(), section);
			}

			if (drillDownCard != null) {
				drillDownImplement.addDrillDownCard(drillDownCard, key, section.groupValue.toString(), dataStream);
			}
		}
	}

	private int findSectionPageIndex(DSSection s) throws IOException, JRStopEngineException {
		int idx = -1;
		int pageNum = dataStream.getCommunicator().getPageNum();

		// Pages are numbered from 1; the first page containing the section wins, and -1 means none
		// did.
		for (int i = 1; i <= pageNum; i++) {
			DSPage page = dataStream.getPage(i);
			if (search(page, s)) {
				idx = i;
				break;
			}
		}

		return idx;
	}

	private boolean search(DSContainable container, DSSection section) {
		// Depth-first search that matches with equals and descends only into DSContainer children.
		if (container.equals(section)) {
			return true;
		}

		List children = container.getChildren();

		for (int i = 0; i < children.size(); i++) {
			JRObjectResult o = (JRObjectResult) children.get(i);

			if (o instanceof DSContainer && search((DSContainer) o, section)) {
				return true;
			}
		}

		return false;
	}
	
	static JRObjectRender createViewObject(JRObjectResult dst) {
		return ViewerTools.createViewObject(dst, true);
	}	
}
