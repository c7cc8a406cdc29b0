/*
 * Cuts a sub report's laid-out results into the pieces shown on each page of the main report, and
 * works in two modes. In paged mode, append adds results to a current page, breakPage closes that
 * page, caches it in a SubReportBuffer and opens the next one, and finish sizes the last page.
 * split and nextPage then hand out the cached pages one at a time and add their extents to
 * lastPageEnd. Otherwise split cuts the child sections into parts along the growth axis, keeps
 * them in splitParts, and rebuilds attached shapes and the child table for each part.
 * setDataContainer must run first because it creates the page buffer.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSColumn;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.SubReportBuffer;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptColumn;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptTable;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.JRInterruptedException;
import jet.util.TreeIterater;

public class JDSSubReport extends DSSubReport implements SplittableDSComponent{
	private JReportEngine	engine			= null; // sub's engine
	private JReportEngine	mainEngine		= null; // main engine
	private JetRptReportPanel		reportPanel;
	private JetRptDataContainer dataContainer;
	private Vector				geometryObjects;

	/**
	 * Shapes made by attachShapes, one for each top/bottom section pair a geometry object spans.
	 */
	private Vector				attachedShapes	= new Vector();
	private Vector				resultCache		= new Vector();
	/**
	 * Shapes whose top section has not yet been placed in a part. distributeShapes moves them to
	 * bottomShapes once their top is placed but their bottom is not.
	 */
	private Vector				spanShapes		= new Vector();
	private Vector				bottomShapes	= new Vector();
	private Vector				createdResults	= new Vector();
	private Hashtable			dupTable		= new Hashtable();
	/**
	 * These four counters are only copied by dup in the code shown.
	 */
	private int					elementIdx;
	private int					equalCount;
	private int					errorCode;
	private int					pageIndex;

	public boolean				horizontal		= false;
	public boolean				porien			= false;	// portrait or
															// landscape,
	public boolean				showHeaderFooter= false;
	public boolean				lastFooter		= false;
	/**
	 * Integer.MIN_VALUE means the total header extent (hwh) and footer extent (fwh) have not been
	 * computed yet. split fills them in on its first header/footer pass.
	 */
	public int					hwh				= Integer.MIN_VALUE;
	public int					fwh				= Integer.MIN_VALUE;
	public int					maxWH;
	public int					pgWH;
	public int					footerWH;
	public Vector				headers,footers;

	/**
	 * Counts the tested split calls made while headers and footers are shown. A value above 1
	 * means the part is not the first, so the page headers must be repeated in it.
	 */
	int	finishCount;
	/**
	 * Running totals of the header and footer extents reserved so far. Committed parts use them to
	 * pull their start position back.
	 */
	int headerOffset;
	int tailOffset;
	/**
	 * Set once a tested split finds that the rest of the sub report fits within maxHeight. After
	 * that no more page footers are added.
	 */
	boolean blocked;
	boolean bottomAttachEnabled = true;

	public Vector 				pageHeaders, pageFooters;

	private	JetRptTable			childTable;
	private boolean				cacheEnabled= false;
	/**
	 * -1 leaves page sizes alone. Any other value is a minimum cross-axis size applied to
	 * currentPage by append, breakPage and split.
	 */
	private int     newPageSize = -1;

	/**
	 * Allocate a buffer for caching page object.
	 * @param engine
	 * @param dataContainer
	 */
	public void setDataContainer(JReportEngine engine, JetRptDataContainer dataContainer) throws JRStopEngineException
	{
		// The sub report's own engine is kept so that split can reach its recycler and
		// getPreviousPart its communicator.
		this.engine = engine;
		JCommunicator comm = (JCommunicator) engine.getCommunicator();
		// The buffer writes into the data stream of this engine's index. hasTemp, breakPage,
		// finish and the other paged methods all depend on it, so they cannot be used before this
		// call.
		pageBuffer = new SubReportBuffer(2, comm.getDataStream(comm.getEngineIndex(engine)), false);
		this.dataContainer = dataContainer;
	}

	public void setStartPage(int startRecord) {
		this.startRecord = startRecord;
	}

	/*
	 * creates the shapes attached between a top and a bottom section
	 */
	private void attachShapes() throws UserException, DSException, JRStopEngineException, JRScheduleException {
		// Works on a clone because add(shape) appends to the live child list that is being
		// scanned.
		Vector results = (Vector) getChildren().clone();
		for (int i = 0; i < geometryObjects.size(); i++) {
			JetRptGeometryObject object = (JetRptGeometryObject) geometryObjects.elementAt(i);
			JetRptSection topSection = (JetRptSection) object.topAttachObject;
			JetRptSection bottomSection = (JetRptSection) object.bottomAttachObject;
			boolean inside = false;
			int topIdx = -1;
			// One scan can yield several shapes for the same object, one for each top section
			// followed by a matching bottom section. If the top and bottom template are the same
			// section, both tests pass on the same element and topIdx equals j.
			for (int j = 0; j < results.size(); j++) {
				if (results.elementAt(j) instanceof DSSection) {
					JetRptSection template = (JetRptSection) ((DSSection) results.elementAt(j)).getTemplate();
					if (!inside && template == topSection) {
						inside = true;
						topIdx = j;
					}
					if (inside && template == bottomSection) {
						inside = false;
						DSShape shape = (DSShape) JRObjectResultCreater.createJRObjectResult(mainEngine, object, null, this, null);
						shape.setTopAttachIndex(topIdx);
						shape.setBottomAttachIndex(j);
						attachedShapes.addElement(shape);
						add(shape);
					}
				}
			}
		}
	}

	/*
	 * adds the attached shapes to the part, keeping the ones not finished for
	 * the next parts
	 */
	private void distributeShapes(DSSubReport part) throws UserException, DSException, JRStopEngineException, JRScheduleException {
		// Shape attach indexes point into this object's full child list, so the section stored
		// there is looked up and then found again by equality in the part.
		Vector children = getChildren();
		Vector partChildren = (Vector) part.getChildren().clone();
		Vector bottomCopy = (Vector) bottomShapes.clone();
		// Shapes whose top was placed in an earlier part. When the bottom section is in this part
		// and bottomAttachPosYValue lies within it, a closing shape with a bottom index is made
		// and the shape is dropped from bottomShapes. Otherwise a shape with no indexes is added
		// so the shape runs through the whole part.
		for (int i = 0; i < bottomCopy.size(); i++) {
			DSShape shape = (DSShape) bottomCopy.elementAt(i);
			Object bottomSection = children.elementAt(shape.getBottomAttachIndex());
			DSShape newShape = null;
			JetRptGeometryObject template = (JetRptGeometryObject) shape.getTemplate();
			for (int j = 0; j < partChildren.size(); j++) {
				if (partChildren.elementAt(j) instanceof DSSection) {
					DSSection section = (DSSection) partChildren.elementAt(j);
					if (section.equals(bottomSection)) {
						int start = section.getStartYPos();
						int end = start + section.getHeight();
						int bottomY = template.bottomAttachPosYValue;
						if (bottomY >= start && bottomY <= end) {
							newShape = (DSShape) JRObjectResultCreater.createJRObjectResult(mainEngine, template, null, this, null);
							if (newShape != null) {
								newShape.setBottomAttachIndex(j);
							}
							bottomShapes.removeElement(shape);
						}
						// The matching section was found, so the scan stops whether or not the
						// shape ends here.
						break;
					}
				}
			}
			if (newShape == null) {
				newShape = (DSShape) JRObjectResultCreater.createJRObjectResult(mainEngine, template, null, this, null);
			}
			part.add(newShape);
		}
		Vector spanCopy = (Vector) spanShapes.clone();
		for (int i = 0; i < spanCopy.size(); i++) {
			DSShape shape = (DSShape) spanCopy.elementAt(i);
			Object topSection = children.elementAt(shape.getTopAttachIndex());
			Object bottomSection = children.elementAt(shape.getBottomAttachIndex());
			DSShape newShape = null;
			JetRptGeometryObject template = (JetRptGeometryObject) shape.getTemplate();
			// For shapes that have not started yet, a copy is made only when the top section is in
			// this part and topAttachPosYValue falls inside it. The bottom is set only if the same
			// part also holds the bottom section within range.
			for (int j = 0; j < partChildren.size(); j++) {
				if (partChildren.elementAt(j) instanceof DSSection) {
					DSSection section = (DSSection) partChildren.elementAt(j);
					int start = section.getStartYPos();
					int end = start + section.getHeight();
					if (section.equals(topSection)) {
						int topY = template.topAttachPosYValue;
						if (topY >= start && topY <= end) {
							newShape = (DSShape) JRObjectResultCreater.createJRObjectResult(mainEngine, template, null, this, null);
							newShape.setTopAttachIndex(j);
						}
					}
					if (newShape != null && section.equals(bottomSection)) {
						// The bottom edge lies beyond this part's slice of the section, so the
						// shape keeps going into the next part.
						if (template.bottomAttachPosYValue > end) {
							bottomShapes.addElement(shape);
							spanShapes.removeElement(shape);
						} else {
							newShape.setBottomAttachIndex(j);
						}
					}
				}
			}
			if (newShape != null) {
				part.add(newShape);
				// A copy that still reports -1 as its bottom index has started here but not ended
				// here. It is moved to bottomShapes for the next parts.
				if (newShape.getBottomAttachIndex() == -1) {
					bottomShapes.addElement(shape);
					spanShapes.removeElement(shape);
				}
			}
		}
	}

	/*
	 * creates the child table over the sections of the part (or of this sub
	 * report when part is null)
	 */
	private void appendTable(DSSubReport part) throws UserException, DSException, JRStopEngineException, JRScheduleException {
		// Does nothing unless a child table template was set. When part is null the table goes
		// over this object's own sections.
		if (childTable != null) {
			Vector children;
			if (part == null) {
				children = getChildren();
			} else {
				children = part.getChildren();
			}
			int topIdx = -1;
			int bottomIdx = -1;
			int tableHeight = 0;
			DSSection topSection = null;
			// Walks backward: the first section met becomes bottomIdx, and the last one met (the
			// first in list order) becomes topSection and topIdx. Only visible sections add to
			// tableHeight. Visibility comes from the formula when bFInvisible is set and from the
			// fixed flag otherwise.
			for (int i = children.size(); --i >= 0;) {
				Object child = children.elementAt(i);
				if (child instanceof DSSection) {
					if (bottomIdx == -1) {
						bottomIdx = i;
					}
					topSection = (DSSection) child;
					topIdx = i;
					JetRptSection template = (JetRptSection) topSection.getTemplate();
					if (template.bFInvisible ? !template.getInvisible(topSection) : !template.bNInvisible) {
						tableHeight += topSection.getUnitBounds().height;
					}
				}
			}
			Vector params = new Vector();
			params.add(mainEngine.getDeniedFlds(dataContainer));
			params.add(new Boolean(mainEngine.getDoCLS(dataContainer)));
			// The table is built from the top section's record, with the denied fields and the
			// doCLS flag of the main engine passed as extra parameters.
			DSTable table = (DSTable) JRObjectResultCreater.createJRObjectResult(mainEngine, childTable, topSection.getRecord(), this, null, Integer.MIN_VALUE, params);
			if (table != null) {
				table.setTopAttachIndex(topIdx);
				table.setBottomAttachIndex(bottomIdx);
				Rectangle bounds = topSection.getUnitBounds();
				int y = bounds.y;
				if (part != null) {
					// Part children use page-local coordinates, so the part's start offset is
					// subtracted.
					y -= part.getStartYPos();
				}
				table.setX(bounds.x);
				table.setY(y);
				table.setHeight(tableHeight);
				Vector columns = table.getChildren();
				int x = 0;
				// Columns are laid out side by side. A column whose inner width is -1 uses the
				// template width. For example, widths 100, -1 (template 80) and 50 give x
				// positions 0, 100 and 180 and a table width of 230.
				for (int i = 0; i < columns.size(); i++) {
					DSColumn column = (DSColumn) columns.elementAt(i);
					JetRptColumn template = (JetRptColumn) column.getTemplate();
					column.setHeight(tableHeight);
					column.setX(x);
					int innerWidth = column.getInnerWidth();
					x += innerWidth == -1 ? template.iNWidth : innerWidth;
				}
				// A table whose total width is 0 is never added.
				if (x > 0) {
					table.setWidth(x);
					if (part == null) {
						add(table);
					} else {
						part.add(table);
					}
				}
			}
		}
	}

	/**
	 * -1 means the object has not been split. Otherwise this holds the first record (page) number
	 * it was split on, and every part index is taken relative to it.
	 */
	private int startRecord = -1;
	/**
	 * End position, along the growth axis, of the last committed part. -1 means no part has been
	 * committed yet.
	 */
	private int lastPageEnd = -1;
	/**
	 * Latest record already counted into lastPageEnd in paged mode. It keeps repeated calls for
	 * the same record from adding the page twice.
	 */
	private int lastSplitRecord = -1;
	private Vector splitParts = null;
	private Vector remainingSections = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.rptengine.SplittableDSComponent#getEndYOfLastPage()
	 */
	public int getEndYOfLastPage() {
		return lastPageEnd;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.rptengine.SplittableDSComponent#getSplittedComponentInPage
	 *      (int)
	 */
	public JRVisiableResult getSplittedComponentInPage(int pageNumber) throws JRStopEngineException {
		// The buffer is 1-based and splitParts is 0-based. For example, with startRecord 3, page 5
		// is buffer page 3 or splitParts element 2.
		if (paged) {
			return startRecord==-1?this:pageBuffer.getPage(pageNumber - startRecord + 1);
		} else {
			return startRecord==-1?this:(JRVisiableResult) splitParts.elementAt(pageNumber - startRecord);
		}
	}

	/**
	 * groupStartIdx -1 means no tested pass has marked groups yet. groupEndIdx is the index of the
	 * last DSGroup seen in remainingSections during such a pass.
	 */
	int groupStartIdx=-1;
	int groupEndIdx;
	Vector groupsInPage = new Vector();
	private Hashtable innerWidths;
	private transient JRecord record;

	/*
	 * (non-Javadoc)
	 * 
	 * @see jet.rptengine.SplittableDSComponent#split(int, int, boolean)
	 */

	public int split(int recordNo, int maxHeight, boolean tested) throws UserException, DSException, JRStopEngineException, JRScheduleException {

		int totalPageNum;

		// Paged mode does not cut anything: each record maps to the next cached page, and the
		// return value is the end position after that page. For example, with pages 300 and 200
		// high and startRecord 1, split(1,,true) returns 300, split(1,,false) commits 300, and
		// split(2,,true) returns 500.
		if (paged) {
			totalPageNum = getTotalPageNum();
			// Only a multi-page result records startRecord. A single page leaves startRecord at
			// -1, so getSplittedComponentInPage keeps returning this.
			if(lastPageEnd==-1&&totalPageNum>1){
				startRecord = recordNo;
				lastPageEnd = 0;
			}
			int height =0;

			if(recordNo>lastSplitRecord){
				if (totalPageNum > 1) {
					DSSubReport page = pageBuffer.getPage(recordNo - startRecord + 1);
					height = horizontal?page.getWidth(): page.getHeight();
					page.setTotalPageNumber(getTotalPageNum());
					page.setBegRecord(getBegRecord());
					page.setEndRecord(getEndRecord());
				} else {
					height = horizontal?getWidth():getHeight();
				}
			}

			// Only a committing (untested) call for a new record moves lastPageEnd and
			// lastSplitRecord forward.
			if(!tested&&recordNo>lastSplitRecord){
				if (totalPageNum > 1) {
					lastPageEnd += height;
				} else {
					lastPageEnd = height;
				}
				lastSplitRecord = recordNo;
			}
			// A tested call for a record that has not been committed returns the projected end
			// without changing any state.
			if(tested&&recordNo!=lastSplitRecord){
				if(tested){
					//tested to calculate last page
					if(totalPageNum>1){
						return lastPageEnd + height;
					}else{
						return height;
					}
				}
			}
			return lastPageEnd;
		}

		// The new part copies identity, x and the cross-axis size from this object. Its extent
		// along the growth axis is set near the end of the method.
		DSSubReport newPart = (DSSubReport) engine.getRecycler().recycleADSObject(getObjectType());
		newPart.setSubIdx(getSubIdx());
		newPart.setTemplate(getTemplate());
		newPart.setTemplateIndex((short) ((JRObjectTemplate) getTemplate()).getTemplateIndex());
		newPart.setX(getX());
		if (horizontal) {
			newPart.setHeight(getHeight());
		} else {
			newPart.setWidth(getWidth());
		}
		newPart.setBegRecord(getBegRecord());
		newPart.setEndRecord(getEndRecord());

		int currentYPos = lastPageEnd;

		// The first call fixes startRecord and copies the children into remainingSections.
		// Committed calls remove sections from that copy as they are used up. Later parts start at
		// 0 on the page along the split axis.
		if(lastPageEnd==-1){
			this.startRecord = recordNo;
			currentYPos = 0;
			splitParts = new Vector();
			remainingSections = (Vector) getChildren().clone();
		}else{
			if(porien)newPart.setX(0);
			else newPart.setY(0);
		}

		if(porien)newPart.setStartXPos(currentYPos);
		else newPart.setStartYPos(currentYPos);

		// pageEnd starts as this object's full extent and can only grow below. The part ends at
		// the smaller of pageEnd and maxEnd.
		int pageEnd = porien?getWidth():getHeight();

		// Header/footer handling runs only when the layout direction and the page orientation
		// agree.
		if(showHeaderFooter&&horizontal==porien){
			JRVisiableResult parent = (JRVisiableResult)getParent();
			if(hwh==Integer.MIN_VALUE){
				hwh=0;
				for(int i=headers.size();--i>=0;){
					JDSSection sec = (JDSSection) headers.elementAt(i);
					hwh+=horizontal? sec.getWidth():sec.getHeight();
				}
			}
			if(fwh==Integer.MIN_VALUE){
				fwh=0;
				for(int i=footers.size();--i>=0;){
					JDSSection sec = (JDSSection) footers.elementAt(i);
					fwh+=horizontal? sec.getWidth():sec.getHeight();
				}
			}

			if(tested)finishCount++;

			// On the first tested call, a maxHeight too small for one header plus one footer
			// undoes the count and returns the current position, which means no progress.
			if(finishCount==1&&tested&&maxHeight< hwh+fwh){
				finishCount--;
				return currentYPos;
			}

			if(!blocked&&tested){
				// Once set, blocked stays true. For later parts the test also counts the repeated
				// header's extent against the remaining space.
				blocked = maxHeight>=pageEnd-currentYPos+(finishCount>1?hwh:0);
			}

			// For parts after the first, a tested call reserves room for the repeated header and
			// grows this object and its parent by hwh. A committed call adds one footer's extent
			// to tailOffset and moves the start back by both offsets.
			if(finishCount>1){
				if(!tested){
					tailOffset+=fwh;
					if(horizontal)
						newPart.setStartXPos(newPart.getStartXPos()-headerOffset-tailOffset);
					else
						newPart.setStartYPos(newPart.getStartYPos()-headerOffset-tailOffset);
				}else{
					headerOffset+=hwh;
					maxHeight-=headerOffset;
					pageEnd+=headerOffset;
					if(horizontal){
						parent.setWidth(parent.getWidth()+hwh);
						setWidth(getWidth()+hwh);
					}else{
						parent.setHeight(parent.getHeight()+hwh);
						setHeight(getHeight()+hwh);
					}
				}
			}

			// A tested call that is not blocked also reserves footer room and grows both objects
			// by fwh. A blocked call only subtracts the tail already reserved.
			if(tested&&finishCount>0){
				if(!blocked){
					if(maxHeight<tailOffset)maxHeight-=fwh;
					maxHeight-=fwh + tailOffset;
					pageEnd +=fwh+tailOffset;
					if(horizontal){
						parent.setWidth(parent.getWidth()+fwh);
						setWidth(getWidth()+fwh);
					}else{
						parent.setHeight(parent.getHeight()+fwh);
						setHeight(getHeight()+fwh);
					}
				}else{
					if(maxHeight<0)maxHeight-=fwh;
					maxHeight-=tailOffset;
					pageEnd +=tailOffset;
				}
			}
		}
		// maxEnd is the furthest position this part may reach, relative to the same axis as the
		// section bounds.
		int maxEnd = currentYPos + maxHeight;
		int sectionEndY;
		boolean split = false;
		// Iterates over a copy because committed calls remove fitted sections from
		// remainingSections during the loop.
		Vector resultCopy = (Vector) remainingSections.clone();
		for (int i = 0, size = resultCopy.size(); i < size; i++) {
			Object result = resultCopy.elementAt(i);
			if (result instanceof JDSSection) {
				JDSSection section = (JDSSection) result;
				Rectangle posUnit = section.getUnitBounds();
				int pStart;
				int eStart;
				if(porien){
					pStart = posUnit.x;
					eStart = posUnit.x + posUnit.width;
				}else{
					pStart = posUnit.y;
					eStart = posUnit.y + posUnit.height;
				}

				//section starts before the end of this part
				if(pStart<maxEnd){
					// A non -1 end-of-last-page means the section was already cut in an earlier
					// part and must continue here.
					boolean previousUnfinished = section.getEndYOfLastPage() != -1;

					//section is not the 1st member in page and out of current page
					if (pStart != currentYPos && eStart > maxEnd && !previousUnfinished) {
					    //split
						maxEnd = pStart;
						break;
					}

					if(eStart>maxEnd||previousUnfinished){
						// Too large, or still continuing, so the section is split recursively. The
						// height passed is measured from the part start for a continuing section
						// and from the section's own start otherwise.
						int sectionEndRel = section.split(recordNo, maxEnd - (previousUnfinished?currentYPos:pStart), tested);

                        if(tested){
							/*
							*	grow when the rest of the section does not fit
							*	into the remaining height
							*/
                           	int belowsize = section.getHeight() - section.getEndYOfLastPage();
                           	// On a tested pass, if the rest of the section is larger than the
                           	// space left after lastPageEnd, this object grows by the difference so
                           	// the rest still fits.
                           	int right     = getHeight() - lastPageEnd;
                           	int rightbottomsize = belowsize - right;
                           	if(rightbottomsize>0){
                           		setHeight(getHeight()+rightbottomsize);
                           		pageEnd = getHeight();
                           	}
                        }
                        sectionEndY = pStart + sectionEndRel;
						// The first section cut here sets maxEnd to where its piece ends. Any
						// later cut can only push maxEnd further.
						if (eStart > maxEnd) {
							if (split) {
								maxEnd = Math.max(sectionEndY, maxEnd);
							} else {
								maxEnd = sectionEndY;
								split = true;
							}
						}
						pageEnd = Math.max(pageEnd, sectionEndY); // update page end
					}

					// A fully contained section extends pageEnd, and only a committed call removes
					// it from remainingSections.
					if(eStart<=maxEnd){
						pageEnd = Math.max(pageEnd, eStart);
						if (!tested) {
							remainingSections.removeElement(result);
						}
					}

					newPart.add(section.getSplittedComponentInPage_C(recordNo));
				}
			} else if (result instanceof DSGroup) {
				// A tested pass records the last group index seen. A committed pass adds the
				// groups up to that index to the part and tracks them in groupsInPage.
				if (tested) {
					if(groupStartIdx==-1)groupEndIdx=i;
				} else {
					if (i >= groupStartIdx && i <= groupEndIdx) {
						newPart.add((DSGroup) result);
						groupsInPage.addElement(result);
					}
				}
			}
		}
		if(tested){
			groupStartIdx=0;
		}else if (split) { // delete last group of the part
			Vector resultList = newPart.getChildren();
			for (int i = groupsInPage.size(); --i >= 0;) {
				resultList.removeElement(groupsInPage.elementAt(i));
				groupsInPage.removeElementAt(i);
			}
		} else { // delete all groups of the part
			for (int i = groupsInPage.size(); --i >= 0;) {
				remainingSections.removeElement(groupsInPage.elementAt(i));
				groupsInPage.removeElementAt(i);
			}
			groupStartIdx=-1;
			groupEndIdx=0;
		}

		if(showHeaderFooter&&horizontal==porien){
			int pos;
			// Committed parts after the first get fresh page header sections, stacked forward from
			// the part's start position, using the main engine's current record.
			if(finishCount>1&&!tested){
				pos=maxEnd-maxHeight-headerOffset-tailOffset;
				for(int i=0;i<pageHeaders.size();i++){
				    JetRptHeaderPanel jrObject = (JetRptHeaderPanel)pageHeaders.elementAt(i);
					JDSSection sect = (JDSSection)JRObjectResultCreater.createJRObjectResult(mainEngine, jrObject, mainEngine.getCurrentRecord(), newPart, null);
					if(horizontal){
						sect.setX(pos);
						pos+=sect.getWidth();
					}else{
						sect.setY(pos);
						pos+=sect.getHeight();
					}
					newPart.add(sect);
				}
			}
			// Page footers are stacked from maxEnd onward, and maxEnd grows by each footer's
			// extent.
			if(!blocked&&!tested){
				for(int i=0;i<pageFooters.size();i++){
					JetRptFooterPanel jrObject = (JetRptFooterPanel)pageFooters.elementAt(i);
					JDSSection sect = (JDSSection)JRObjectResultCreater.createJRObjectResult(mainEngine, jrObject, mainEngine.getCurrentRecord(), newPart, null);
				   	if(horizontal){
						sect.setX(maxEnd);
						maxEnd+=sect.getWidth();
					}else{
						sect.setY(maxEnd);
						maxEnd+=sect.getHeight();
					}
					newPart.add(sect);
				}
			}
			if(finishCount>1&&!tested){
				maxEnd+=headerOffset+tailOffset;
			}
		}

		// For example, with maxEnd 450 and pageEnd 700 the part ends at 450, so a part starting at
		// 0 gets a height of 450.
		int newYPos = Math.min(maxEnd, pageEnd);

		// No progress was made. If this would have been the first part, startRecord is reset so
		// the object still counts as unsplit, and the call throws with the record number.
		if (newPart.getStartYPos() == newYPos) {
			if(splitParts.size()==0){
				startRecord = -1;
				startRecord = -1;
			}
			throw new UserException(300013, new Object[] { new Integer(recordNo) }, null);
		} else {
			if (porien)
				newPart.setWidth(newYPos - newPart.getStartXPos());
			else
				newPart.setHeight(newYPos - newPart.getStartYPos());
		}

		// Only a committed call moves lastPageEnd forward and places shapes and the child table
		// into the part.
		if(!tested){
			lastPageEnd = newYPos;

			/*
			 * append bottom attach object
			 */
			distributeShapes(newPart);
			appendTable(newPart);
		}
		// A tested call followed by a committed call for the same record leaves one entry: the
		// second replaces the element at recordNo - startRecord.
		if (splitParts.size()==(recordNo-startRecord+1)) {
			splitParts.setElementAt(newPart, recordNo - startRecord);
		} else {
			splitParts.addElement(newPart);
		}

		// currentPage is used here without a null check, so a non-negative newPageSize needs a
		// current page to exist.
		if(newPageSize>-1){
			if(horizontal)
				currentPage.setHeight(Math.max(currentPage.getHeight(), newPageSize));
			else
				currentPage.setWidth( Math.max(currentPage.getWidth() , newPageSize));
		}

		return newYPos;
	}

	/**
	 * The copy starts as a new instance and gets its state through dup.
	 */
	public Object clone() {
		JDSSubReport subReport = new JDSSubReport();
		return dup(subReport);
	}

	/**
	 * Engine, panels, geometry objects, the page buffer, the child table, headers, footers and
	 * currentPage are shared with the copy. Vectors and hashtables are cloned, which copies the
	 * collection but not its elements. Split progress fields such as startRecord, lastPageEnd,
	 * splitParts and remainingSections are not touched.
	 */
	public JDSSubReport dup(JDSSubReport subReport) {
		super.dup(subReport);
		subReport.engine = engine;
		subReport.mainEngine   = mainEngine;
		subReport.reportPanel  = reportPanel;
		subReport.geometryObjects = geometryObjects;

		subReport.pageBuffer = pageBuffer;
		subReport.childTable = childTable;
		subReport.innerWidths= innerWidths ==null? null:(Hashtable)innerWidths.clone();
		subReport.paged = paged;
		subReport.attachedShapes = (Vector) attachedShapes.clone();
		subReport.resultCache = (Vector) resultCache.clone();
		subReport.spanShapes = spanShapes==null? null : (Vector) spanShapes.clone();
		subReport.bottomShapes = bottomShapes==null?null:(Vector) bottomShapes.clone();
		subReport.createdResults = (Vector) createdResults.clone();
		subReport.dupTable = (Hashtable) dupTable.clone();
		subReport.elementIdx = elementIdx;
		subReport.equalCount = equalCount;
		subReport.errorCode = errorCode;
		subReport.pageIndex = pageIndex;

		subReport.horizontal = horizontal;
		subReport.porien	 = porien;
		subReport.showHeaderFooter =showHeaderFooter ;
		subReport.lastFooter = lastFooter ;
		subReport.hwh = hwh;
		subReport.fwh = fwh;
		subReport.maxWH = maxWH;
		subReport.pgWH = pgWH;
		subReport.footerWH = footerWH;
		subReport.headers = headers;
		subReport.footers = footers;
		subReport.finishCount = finishCount;

		subReport.headerOffset = headerOffset;
		subReport.tailOffset = tailOffset;
		subReport.blocked = blocked;

		subReport.bottomAttachEnabled = bottomAttachEnabled;
		subReport.pageHeaders = pageHeaders==null?null:(Vector)pageHeaders.clone();
		subReport.pageFooters = pageFooters==null?null:(Vector)pageFooters.clone();

		subReport.currentPage = currentPage;

		return subReport;
	}
	public DSSubReport getCacheDSSubReport(){
		// Requires a current page. It returns a clone, so later appends do not change the returned
		// object.
		return (DSSubReport)currentPage.clone();
	}


	private DSSubReport currentPage = null;
	private SubReportBuffer pageBuffer;
	boolean paged = false;
	private int pagePos = -1;



	public Vector getBlockH()
    {
        return null;
    }

	public boolean hasTemp(){
		// false until setDataContainer has created the buffer.
		if(pageBuffer==null)return false;
		return pageBuffer.hasTemp();
	}

	public void setEndYOfLastPage(int endRel){
		lastPageEnd = endRel;
	}

    public void breakPage()
    {
    }

    /**
	 * Caches the current page and, unless the group ends, starts the next one.
	 * @param pageNumber
	 */
	public int breakPage(int pageNumber,int pageSize,boolean endGroup,boolean suppLastPage){
		// The first call creates the first page. It starts at 0 with zero extent on the growth
		// axis.
		if(currentPage == null)
		{
			currentPage = new DSSubReport();
			currentPage.setSubIdx(getSubIdx());
			currentPage.setTemplate(getTemplate());
			currentPage.setTemplateIndex((short) ((JRObjectTemplate) getTemplate()).getTemplateIndex());
			currentPage.setX(getX());
			currentPage.setParameterKey(parameterKey);
			currentPage.setFirstPart(true);
			if (horizontal) {
				currentPage.setWidth(0);
				currentPage.setStartXPos(0);
				currentPage.setHeight(getHeight());
			} else {
				currentPage.setWidth(getWidth());
				currentPage.setStartYPos(0);
				currentPage.setHeight(0);
			}
		}
		currentPage.setPageNumber(pageNumber);
		// Only page 1 keeps this object's own Y position. Later pages are set to 0 on the split
		// axis below.
		if(pageNumber==1){
			currentPage.setY(getY());
		}
		// A page that continues, or a last page whose footers are suppressed, is given the full
		// pageSize. A closing page otherwise keeps the extent its content gave it.
		if (!endGroup|| suppLastPage) {
			if (horizontal){
				currentPage.setWidth(pageSize);
			}else{
				currentPage.setHeight(pageSize);
			}
		}
		pageBuffer.cachePage(currentPage);
		// pagePos is the end of the cached page, for example start 0 plus height 400 gives 400.
		// The next page starts there, and that value is returned.
		if(horizontal) pagePos = currentPage.getWidth() + currentPage.getStartXPos();
		 else pagePos = currentPage.getHeight() + currentPage.getStartYPos();
		if (!endGroup) {
			currentPage= new DSSubReport();
			currentPage.setPageNumber(pageNumber+1);
			currentPage.setSubIdx(getSubIdx());
			currentPage.setTemplate(getTemplate());
			currentPage.setTemplateIndex((short) ((JRObjectTemplate) getTemplate()).getTemplateIndex());
			currentPage.setX(getX());
			currentPage.setParameterKey(parameterKey);
			if (horizontal) {
			    currentPage.setWidth(0);
                currentPage.setHeight(getHeight());
                currentPage.setStartXPos(pagePos);
            } else {
			    currentPage.setWidth(getWidth());
				currentPage.setHeight(0);
                currentPage.setStartYPos(pagePos);
            }
			if(porien){
				currentPage.setX(0);
			}else{
				currentPage.setY(0);
			}
		} else {
		    // A group that ends on its first page is marked as a single page of one.
		    if(pageNumber==1){
		        setTotalPageNumber(1);
		        setPageNumber(1);
		    }
		}
		if (endGroup)
		    setTotalPageNumber(pageNumber);
		if(newPageSize>-1){
			if(horizontal)
				currentPage.setHeight(Math.max(currentPage.getHeight(), newPageSize));
			else
				currentPage.setWidth( Math.max(currentPage.getWidth() , newPageSize));
		}
		// From now on split and nextPage serve pages from the buffer instead of cutting sections.
		paged = true;
		return pagePos;
	}

	public void removeBlankPage() throws JRStopEngineException {
	    // Drops whatever the open page holds. If exactly one page was cached, its children move
	    // back into this object and its extent is copied, so the result looks unsplit.
	    if(currentPage!=null)
            currentPage.removeAll();
	    currentPage = null;
		if(pageBuffer.size()==1){
			currentPage = pageBuffer.getPage(1);
			Vector children = currentPage.getChildren();
			for (int i = 0; i < children.size(); i++) {
				add((JRObjectResult)children.elementAt(i));
			}
			setTotalPageNumber(1);
			setPageNumber(1);
			if(horizontal){
				setWidth(currentPage.getWidth());
			}else{
				setHeight(currentPage.getHeight());
			}
			currentPage = null;
		}
	}

	/**
	 * Walks the current page's children from the end, skipping page footers. Each section of
	 * object type 2562 that is visible and not an underlay lowers the running position k by its
	 * extent and sets the page extent to subSectionsEnd. Any such section is moved down to k when
	 * k lies past it. For example, sectionEnd 500 and bottom sections 50 and 30 high give targets
	 * 450 and 420. The walk stops at any other kind of section or once the given section is
	 * handled.
	 */
	public void RFToBottom(int sectionEnd,JetRptSection section,int subSectionsEnd){
		for(int k = sectionEnd,j=currentPage.getChildren().size()-1 ; j >=0 ; j--){
			JRObjectResult object = (JRObjectResult)currentPage.getChildren().elementAt(j);
			if(object instanceof DSSection){
				JetRptSection srcSection = (JetRptSection)((DSSection)object).getTemplate();
				if(srcSection instanceof JetRptPageFooterPanel)continue;
				if(srcSection.getObjectType()==2562){
					if(!srcSection.getInvisible(object)&&!srcSection.getUnderlay(object)){
						if(horizontal){
							currentPage.setWidth(subSectionsEnd);
							k-=((DSSection)object).getWidth();
						}else{
							k-=((DSSection)object).getHeight();
							currentPage.setHeight(subSectionsEnd);
						}
					}
					if(	horizontal){
						if(k>((DSSection)object).getX()){
							((DSSection)object).setX(k);
						}
					}else{
						if(k>((DSSection)object).getY()){
							((DSSection)object).setY(k);
						}
					}
				}else{
					break;
				}

				if(srcSection==section){
					break;
				}
			}
		}
	}
    /**
     * Removes the page footers suppressed in the last page.
     * @return the size of the removed footers
     */
	public int checkSuppLastPage(){
		int bottom = 0;int right = 0;
		for (int k = 0; k < currentPage.getChildren().size(); k++) {
			JRObjectResult listObj=(JRObjectResult)currentPage.getChildren().elementAt(k);
			if (listObj instanceof DSSection) {
			   JetRptSection section = (JetRptSection) ((DSSection) listObj).getTemplate();
			   if (section instanceof JetRptPageFooterPanel){
			      // The suppression flag comes from the formula when bFSuppressInLastPage is set
			      // and from the fixed flag otherwise. Only visible, non-underlay footers count
			      // toward the returned size, but every suppressed footer is removed.
			      if(((JetRptPageFooterPanel) section).bFSuppressInLastPage?((JetRptPageFooterPanel)section).getSuppressInLastPage(listObj):((JetRptPageFooterPanel)section).bNSuppressInLastPage){
			      	if(!section.getInvisible(listObj)&&!section.getUnderlay(listObj)){
				      if(horizontal){
						right+=((DSSection)listObj).getWidth();
					  }else{
						bottom+=((DSSection)listObj).getHeight();
					  }
			      	}
				      currentPage.getChildren().removeElement(listObj);
				      // Steps back so the element that moved into slot k after the removal is not
				      // skipped.
				      k--;
			      }else if(horizontal){
			      	// Footers that are not suppressed move along by the size of the removed ones.
			      	if(right>0){
			      		((DSSection) listObj).setX(right+((DSSection) listObj).getX());
				    }
					continue;
				  }else{
					if(bottom>0){
						((DSSection) listObj).setY(bottom+((DSSection) listObj).getY());
					}
					continue;
				  }
			   }
			}
		}
		return horizontal?right:bottom;
	}

    /**
     * Grows the last cached page to at least supSize. In the vertical case pagePos also moves by
     * the growth: height 300 and supSize 450 add 150. Interrupts are passed on, other failures are
     * only logged, and the buffer is always finished.
     */
    public void finish(int supSize) {
    	DSSubReport lastPage = null;
    	int nPages = pageBuffer.size();
    	if(nPages > 0){
	    	try {
				lastPage = pageBuffer.getPage(nPages);
				if(horizontal){
					if (lastPage.getWidth() < supSize) {
						lastPage.setWidth(supSize);
					}
				}else{
					int size = lastPage.getHeight();

					if (size < supSize) {
						lastPage.setHeight(supSize);

						 pagePos = pagePos+supSize-size;
					}
				}
			}catch (JRInterruptedException e) {
				if(JRLog.isError(2))
					JRLog.error(2, "get JRInterruptedException ", e);
				throw e;
			}catch (Exception e) {
				if(JRLog.isError(2))
					JRLog.error(2, e);
			}

			// This object's own extent becomes the end position of the last page.
			if(horizontal){
				setWidth(pagePos);
			}else{
				setHeight(pagePos);
			}
			setTotalPageNumber(nPages);
    	}
    	pageBuffer.finish();
    }

    /**
     * append(null) only makes sure a current page exists. For each column, the first header-level
     * value stored on a page is kept.
     */
    public void addHLevelValue(String column, DbValue value){
    	append((JRObjectResult)null);
    	if(currentPage.pageHLevelValues==null)
    		currentPage.pageHLevelValues = new Hashtable();
    	if(currentPage.pageHLevelValues.get(column)==null)
    		currentPage.pageHLevelValues.put(column, value);
    }

    /**
     * Unlike header-level values, footer-level values are overwritten, so each column keeps the
     * latest one.
     */
    public void addFLevelValue(String column, DbValue value){
    	append((JRObjectResult)null);
    	if(currentPage.pageFLevelValues==null)
    		currentPage.pageFLevelValues = new Hashtable();
    	currentPage.pageFLevelValues.put(column, value);
    }

    /**
     * Creates the current page if needed and adds the object to it.
     * @param listObj
     */
    public synchronized void append(JRObjectResult listObj) {
    	// A page created lazily starts at pagePos. pagePos -1 means no page has been cached yet,
    	// so this becomes the first part and starts at 0.
    	if(currentPage == null)
    	{
    		currentPage = new DSSubReport();
    		currentPage.setSubIdx(getSubIdx());
    		currentPage.setTemplate(getTemplate());
    		currentPage.setTemplateIndex((short) ((JRObjectTemplate) getTemplate()).getTemplateIndex());
    		currentPage.setX(getX());
    		currentPage.setParameterKey(parameterKey);
    		if (horizontal) {
    			currentPage.setWidth(0);
    			currentPage.setHeight(getHeight());
    		} else {
    			currentPage.setWidth(getWidth());
    			currentPage.setHeight(0);
    		}
    		if(pagePos>0){
    			if(porien)currentPage.setX(0);
    			else currentPage.setY(0);
    		}
    		if(pagePos==-1){
    			pagePos = 0;
    			currentPage.setFirstPart(true);
    		}
    		if(porien)currentPage.setStartXPos(pagePos);
    		else currentPage.setStartYPos(pagePos);
    	}
    	if(listObj != null)
    	{
    		currentPage.add(listObj);
    		// Adding an object widens the page on the cross axis to the object's cross size, but
    		// never shrinks it.
    		if(listObj instanceof JRVisiableResult)
				if(horizontal){
					int width = currentPage.getHeight();
					int width2 = Math.max(width , ((JRVisiableResult) listObj).getHeight());
					if (width2 > width)
						currentPage.setHeight(width2);
				}else{
					int height = currentPage.getWidth();
					int height2 = Math.max(height , ((JRVisiableResult) listObj).getWidth());
					if (height2 > height)
						currentPage.setWidth(height2);
				}
    	}
    	if(newPageSize>-1){
    		if(horizontal)
    			currentPage.setHeight(Math.max(currentPage.getHeight(), newPageSize));
    		else
    			currentPage.setWidth( Math.max(currentPage.getWidth() , newPageSize));
    	}
    }

    public synchronized void append(JRObjectResult listObj,int supSize,boolean dontGrow){
    	append(listObj);
    	// Also grows the page along the growth axis to the object's far edge relative to the page
    	// start, capped at supSize. For example, with startYPos 400, y 550 and height 100, the
    	// extent is 250 unless the page is already taller.
    	if(listObj instanceof JRVisiableResult&&!dontGrow){
    		if(horizontal){
    			int width = Math.max(((JRVisiableResult)listObj).getX()-currentPage.getStartXPos()+((JRVisiableResult)listObj).getWidth(),currentPage.getWidth());
    			currentPage.setWidth(Math.min(width,supSize));
    			int height = ((JRVisiableResult)listObj).getY()+((JRVisiableResult)listObj).getHeight();
    			currentPage.setHeight(Math.max(height,currentPage.getHeight()));
    		}else{
    			int height = Math.max(((JRVisiableResult)listObj).getY()-currentPage.getStartYPos()+((JRVisiableResult)listObj).getHeight(),currentPage.getHeight());
    			currentPage.setHeight(Math.min(height,supSize));
    		}
    	}
    }


    public int getCurPStart()
    {
        // 0 when no page is open.
        return currentPage == null ? 0 : currentPage.getStartYPos();
    }


	public DSSubReport nextPage() throws UserException {

		DSSubReport subReport;
		// Paged mode only. Each call returns the next cached page stamped with the totals and adds
		// its extent to lastPageEnd. It returns null once the buffer is used up, or when not
		// paged.
		if(paged){
			if(lastPageEnd==-1)lastPageEnd=0;
			if ((subReport=pageBuffer.nextPage()) != null) {
				int height = horizontal?subReport.getWidth():subReport.getHeight();
				subReport.setTotalPageNumber(getTotalPageNum());
				subReport.setBegRecord(getBegRecord());
				subReport.setEndRecord(getEndRecord());
				lastPageEnd += height;
			}
			return subReport;
		}
		return null;
	}
	public void setTotalBlockNum(int i) {
		// These block accessors act on the current page, so they require one to be open.
		currentPage.setTotalBlockNum(i);
	}
	public int getTotalBlockNum() {
		return currentPage.getTotalBlockNum();
	}

	public void setBlockedInstName(String name){
		currentPage.setBlockedInstName(name);
	}

	public String getBlockedInstName(){
		return currentPage.getBlockedInstName();
	}

	public void setCache(){
		cacheEnabled =true;
	}

	public void clearMem() {
		// setCache keeps the cached pages in memory, so this becomes a no-op.
		if(!cacheEnabled)
			pageBuffer.clearMem();
	}

	public DSSubReport getCurPage(){
		return currentPage;
	}

	public void setbHorizontal(boolean bHorizontal) {
		horizontal = bHorizontal;
	}

	
	public DSSubReport getPreviousPart(int age) throws UserException, JRStopEngineException{
		DSPage curPage = null;
		DSSubReport subReport = null;
		
		int startNum = getStartPageNum();
		// Counts back age pages from the current page. Going before the start page, or finding no
		// matching sub report on that page, raises a UserException.
		int pageNum = currentPage.getPageNum() - age;
		if(pageNum<startNum){
			throw new UserException(300016);
		}
		// Reuses the communicator's current page when the number matches and fetches any other
		// page by number.
		if (pageNum == engine.communicator.getCurPage().getPageNum()){
			curPage = engine.communicator.getCurPage();
		}else{
			curPage = engine.communicator.getPage(pageNum);
		}

		subReport = findSubReportInPage( dataContainer.getTemplateIndex(), curPage );
		if(subReport==null){
			throw new UserException(300017);
		}
		return subReport;
	}


/**
* Finds the sub report instance of this data container in the page.
* @param templateIndex
* @param page
* @return the sub report, or null if none is found
*/
public DSSubReport findSubReportInPage (int templateIndex, DSPage page)
{
	/**
	* Check Template index and TemplateInfo.
	*/
	DSSubReport subReport = null;

	TreeIterater iterater = new TreeIterater(page,false);
	JRObjectResult newOne = null;
	Object lastObj = null;
   // The iterator returns the page itself first, so that first result is discarded before
   // matching.
   lastObj = iterater.next(); // skip the page object
   while((newOne = (JRObjectResult)iterater.next())!=null)
   {
   	// A match needs the same template index, this object's data container as the template
   	// instance, and object type 45. The first match in iteration order is returned.
   	if (newOne.getTemplateIndex( ) == templateIndex && newOne.getTemplate( ) ==dataContainer
   			&& newOne.getTemplate().getObjectType()==45)
   	{
   		subReport = (DSSubReport)newOne;
   		break;
   	}
   }
	return subReport;
}

	public int getStartPageNum() {
    	// startRecord doubles as the start page number, and stays -1 while unsplit.
    	return startRecord;
	}

	public int getNewPageSize() {
		return newPageSize;
	}

	public void setNewPageSize(int idx){
		newPageSize = idx;
	}

	/**
	 * -1 until set. It is passed to every page created by append and breakPage.
	 */
	int parameterKey=-1;
	public void setParameterKey(int key) {
    	parameterKey = key;
    }

	public int getParameterkey(){
		return parameterKey;
	}

}
