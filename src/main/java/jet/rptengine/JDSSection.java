/*
 * Represents one report section's laid-out result and cuts it into per-page pieces, vertically
 * with split and horizontally with hsplit. On the first call to either method the section records
 * the starting page and clones its children into savedChildren. Each call then builds a new
 * JDSSection from the children that fall inside the page window and stores it in splitSections at
 * index pageNum minus splitPage. A call that is not measure-only also advances endYOfLastPage to
 * where the next piece must begin, and getSplittedComponentInPage later hands out the stored piece
 * for a page. Layout state and the ExecuteEnv come from the SectionPanelCreator attached by
 * setCreator, which suppressObjs and isSuppressedForExportType both need.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.report.JRObjectTemplate;
import jet.report.JetRptSection;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.Propertiable;

/**
 * Implements SplittableDSComponent itself, so when split meets a child section it splits it
 * recursively like any other splittable child.
 */
public class JDSSection extends DSSection implements SplittableDSComponent {
	public boolean hasOnNewPage = false;
	boolean calculated = false;
	/**
	 * Created lazily by addMaySuppressedObj and set back to null by suppressObjs, so null means
	 * nothing is pending; dup shares this same Vector with the copy.
	 */
	Vector maySuppressed;
    /**
     * When non-null, split also re-splits sub-reports that have a block list, and complete()
     * starts checking block counts.
     */
    Vector secRemoveChilders = null;
    /**
     * Gates clearMem: only when this is true are sub-report children asked to free memory.
     */
    public boolean createTemp = false;
    /**
     * Compared with a sub-report's block-list size in complete(); while it stays -1, no non-empty
     * list matches it.
     */
    private int fullBlockCount = -1;
    private boolean suppresslastPageFooter = false;
    private boolean incFooterHeight = false;
    
    private boolean hasChild = false;
    
    public boolean isDHTML;
    
    /**
     * Delegates to the creator; without an attached creator there is never an update area.
     */
    public boolean isExistUpdateArea() {
        if( currentResult != null ) {
            return currentResult.isExistUpdateArea();
        }
        return false;
    }
    
    /**
     * No-op when no creator is attached; the yielding flag is passed on unchanged to the creator's
     * doLayout.
     */
    public void resumeDoLayout(boolean yielding)
        throws UserException, DSException, JRStopEngineException, JRScheduleException {
        if( currentResult != null ) {
            currentResult.layoutManager.absManager.updateSumSpace(0, 0);
            currentResult.doLayout(yielding);
        }
    }
    
    public boolean isCalculated() {
		return calculated;
	}

	public void setCalculated(boolean calculated) {
		this.calculated = calculated;
	}

	public Vector maySuppressedObjs() {
        return maySuppressed;
	}
    
	public void clearMaySuppressedObjs() {
		maySuppressed = null;
	}
    
	public void addMaySuppressedObj(JRObjectResult result) {
		if (maySuppressed == null) {
			maySuppressed = new Vector();
		}
        
		maySuppressed.addElement(result);
	}

	/**
	 * Every pending object is reported to env.addSecRemoveChilders, whether removed or not, so env
	 * must have been set through setCreator first.
	 */
	public void suppressObjs() {
		if (maySuppressed != null) {
			for (int i = 0; i < maySuppressed.size(); i++) {
				JRObjectResult ret = (JRObjectResult) maySuppressed.elementAt(i);                
				JRObjectTemplate temp = (JRObjectTemplate) ret.getTemplate();
                
                // An object is dropped either by its template's own suppression test or because it
                // is excluded from DHTML export while the engine renders DHTML.
                if (temp.getSuppressed(ret) || isSuppressedForExportType(ret)) {
                    remove(ret);
                }
                
                env.addSecRemoveChilders(ret);
			}
            
			// Emptying and nulling the list makes a second call a no-op until addMaySuppressedObj
			// runs again.
			maySuppressed.removeAllElements();
			maySuppressed = null;
		}
	}

	/**
	 * Caches its answer on the creator as a short: -1 not yet known, 0 false, 1 true. Without a
	 * creator nothing is cached and the lookup runs on every call. Example: cFInvisible is "F1"
	 * and the section's formula list holds one named "f1", so the case-insensitive match returns
	 * true and stores 1.
	 */
	public final boolean isControlByPage(Hashtable exp) {
        // A cached 0 or 1 returns at once, skipping the Hashtable lookup and the name comparisons.
        if( currentResult != null && currentResult.isControlByPage() != -1 ) {
            return currentResult.isControlByPage() != 0;
        }
        
		if (exp == null) {
            if( currentResult != null )
                currentResult.setControlByPage((short)0);
			return false;
		}
        
		// The map is keyed by the section template and gives the formulas that belong to it.
		JetRptSection sect = (JetRptSection) getTemplate();
        Vector vector = (Vector) exp.get(sect);
        
        if( vector == null ) {
            if( currentResult != null )
                currentResult.setControlByPage((short)0);
            return false;
        }
        
		String successFor = sect.cFInvisible;
		String faileFor =  sect.cFSuppressed;
        
        // With neither formula name set, nothing on the page can control the section, and 0 is
        // cached.
        if( (successFor == null) && (faileFor == null) ) {
            if( currentResult != null )
                currentResult.setControlByPage((short)0);
            return false;
        }
        
		if (successFor != null && vector != null) {
            for (int j = 0; j < vector.size(); j++) {
                JetRptFormula rf = (JetRptFormula) vector.elementAt(j);
                
                if (rf.name.get().equalsIgnoreCase(successFor)) {
                    if( currentResult != null )
                        currentResult.setControlByPage((short)1);
                    return true;
                }
            }
        }
		
		if (faileFor != null && vector != null) {
            for (int j = 0; j < vector.size(); j++) {
                JetRptFormula rf = (JetRptFormula) vector.elementAt(j);
                if (rf.name.get().equalsIgnoreCase(faileFor)) {
                    if( currentResult != null )
                        currentResult.setControlByPage((short)1);
                    return true;
                }
            }
        }
        
        if( currentResult != null )
            currentResult.setControlByPage((short)0);
        return false;
	}
    
    /*
     * 仅在创建页的内容时有用,判断DSSection是否与自身兄弟节点
     */
	public boolean isSibling(JDSSection section) {
        // Returns true for the same template. Otherwise both templates must share a parent and
        // differ in object type; when one of them is type 519, only this section may be the 519
        // one. Example: this is 519 and the other is not, so true; reversed, false. Equal types
        // under one parent give false.
        boolean flag = false;
        
		if (section != null) {
			JetRptSection t1 = (JetRptSection) getTemplate();
			JetRptSection t2 = (JetRptSection) section.getTemplate();
            
			if (t1 == t2) {
				flag = true;
            }
			else if (t1.getParent() == t2.getParent()) {
				if (t1.getObjectType() != t2.getObjectType()) {
					if (t1.getObjectType() == 519
							|| t2.getObjectType() == 519) {
						if (t1.getObjectType() == 519) {
							flag = true;
                        }
					}
                    else {
						flag = true;
                    }
						
				}
			}
		}
		return flag;
	}

	/**
	 * Starts from this template's grandparent and walks up, comparing each ancestor with the other
	 * section template's parent. Example: the other section's parent is G and this template's
	 * parent's parent is G, so true. When the root is reached without a match the result is false.
	 */
	public boolean isDescendant(JDSSection section) {
		boolean flag = false;
		if (section != null) {
			JetRptSection s1 = (JetRptSection) getTemplate();
			JetRptSection s2 = (JetRptSection) section.getTemplate();

			JetObject parent1 = (JetObject)s1.getParent();
			JetObject parent2 = (JetObject)s2.getParent();
			
			while (true) {
				if (parent1.getParent() == null) return flag;						
				
                parent1 = (JetObject)parent1.getParent();			            
				flag = (parent1 == parent2);
				if (flag) break;								
			}
		}
        return flag;
	}

    /**
     * The record must be non-null; its position becomes this section's record index.
     */
    public void setTemplate(JRObjectTemplate template, JRecord record) {	    
        super.setTemplate(template);
        setRecordIndex(record.getPosition());
    }
    
    private int splitPage = -1; // 从哪一页开始split, -1 means not split;
    
    private int endYOfLastPage = -1; // last y position at last page
    
    private Vector splitSections; // 存放切后的多个section
    
    private Vector savedChildren;
        
    /**
     * Walks a clone of savedChildren, so savedChildren must already exist (a split has started).
     * Sub-reports with a non-empty block list and a positive last end are reset to 0.
     */
    public void setEndYOfLastPage(int y) {
        endYOfLastPage = y;
        Vector children = (Vector)savedChildren.clone();
        for( int i = 0, iLen = children.size(); i < iLen; i++ ) {
            JRVisiableResult ret = (JRVisiableResult)children.elementAt(i);
            if( ret instanceof JDSSubReport ) {
                Vector vector = ((JDSSubReport)ret).getBlockH();
                if( vector != null && vector.size() > 0 && ((JDSSubReport)ret).getEndYOfLastPage() > 0 )  {
                    ((JDSSubReport)ret).setEndYOfLastPage(0);
                }
            }
        }            
    }
    
    @Override
    public int getEndYOfLastPage() {
        return endYOfLastPage;
    }
    
    /**
     * Returns this section until a split has started. After that, pageNum must lie between
     * splitPage and splitPage plus the stored count minus one. Example: splitPage 3 and pageNum 5
     * give index 2.
     */
    @Override
    public JRVisiableResult getSplittedComponentInPage(int pageNum) {
        if( splitPage == -1 ) return this;
        return (JRVisiableResult)splitSections.elementAt(pageNum - splitPage);
    }
    
    /**
     * Also returns this section for a page past the stored pieces while endYOfLastPage is still
     * -1, instead of indexing past the end.
     */
    public JRVisiableResult getSplittedComponentInPage_C(int pageNum) {
        if( splitPage == -1 ) return this;
        if( splitSections != null && pageNum - splitPage >= splitSections.size() && endYOfLastPage == -1 ) return this;
        
        return (JRVisiableResult)splitSections.elementAt(pageNum - splitPage);
    }
    
    /**
     * With remove set, the fetched slot is nulled rather than deleted, so the indexes of later
     * pages stay valid but a second fetch for this page yields null.
     */
    public JRVisiableResult getSplittedComponentInPage(int pageNum, boolean remove) {
        JRVisiableResult section = (splitPage == -1 ? this : 
            (JRVisiableResult)splitSections.elementAt( pageNum - splitPage ));
        
        if( splitPage != -1 && splitSections != null && remove ) {
            splitSections.setElementAt(null, pageNum - splitPage);
        }
        
        return section;
    }
    
    /**
     * Source of layout state. It is null after releaseReferences, which makes isFinished true and
     * turns the layout helpers into no-ops.
     */
    SectionPanelCreator currentResult = null;
    ExecuteEnv env = null;
    
    /**
     * fm must be non-null, because the environment is read from it at once.
     */
    public void setCreator(SectionPanelCreator fm) {
        currentResult = fm;
        env = currentResult.env;
    }
    
    /*
     * 释放占用的内存
     */
    public void clear() {
        if( currentResult != null ) {
            currentResult.clear();
        }
    }
    
    /**
     * Runs at most one non-yielding doLayout, and only when a flow layout manager exists and
     * layout is neither finished nor stopped.
     */
    public void layoutForCurrentpage(int curPage)
        throws UserException, DSException, JRStopEngineException, JRScheduleException 
    {    
        if (currentResult != null && currentResult.getCurFLM() != null) {
            if (splitSections != null) {
                // Once split, layout runs only while the stored piece count differs from the pages
                // covered so far. Example: splitPage 2 and curPage 4 need 3 pieces; with 2 stored,
                // layout runs.
                if (splitSections.size() != curPage - splitPage + 1 && !isFinished() && !currentResult.isStopped()) {
                    currentResult.doLayout(false);
                }
            }
            else {
                // Before any split, layout runs only if the flow layout manager has no current
                // result yet.
                if (currentResult.getCurFLM().currentResult == null &&
                    ( splitSections == null || splitSections.size() == 0 ) &&
                    isFinished() == false && currentResult.isStopped() == false ) {
                    
                    currentResult.doLayout(false);
                }
            }
        }
    }

    // 判断该section是否有数据流Data-Flow或数据流对象
    public boolean hasDSFlowAndAbs() {
        // True only when the flow layout manager's current result holds at least one child; no
        // creator, no manager, or a null or empty list gives false.
        if( currentResult != null && currentResult.getCurFLM() != null ) {
            Vector children = currentResult.getCurFLM().currentResult.getChildren();
            
            if (children == null) {
                return false;
            }
            
            else if (children.size() > 0) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Builds this section's piece for pageNum with avaSpace units of height and returns the
     * piece's end y in section coordinates. Children are walked in two layers: layer 1 only
     * measures and narrows the page end (nested splits run measure-only), and layer 2 places
     * children. With mesureOnly set, no child moves and endYOfLastPage stays put, but a piece is
     * still stored for the page.
     */
    @Override
    public int split(int pageNum, int avaSpace, boolean mesureOnly)
    	throws UserException, DSException, JRStopEngineException, JRScheduleException
    {
        DSSection newSection = new JDSSection();
        newSection.setTemplate(getTemplate());
        ((JDSSection)newSection).setTemplateIndex((short)((JRObjectTemplate)getTemplate()).getTemplateIndex());
        
        newSection.setDataStream(getDataStream());        
        newSection.setRecordIndex(getRecordIndex());
        
        newSection.groupValue = groupValue;
        newSection.groupLevel = groupLevel;
        ((JDSSection)newSection).setX(getX());
        ((JDSSection)newSection).setWidth(getWidth());
        int bottomPos = endYOfLastPage, startYOfCurrentPage = bottomPos,
            endYOfCurrentPage = 0;
        boolean firstSplit = false;
        
        // Example: height 500, last end 300 and avaSpace 250 leave 200 to place, which fits, so
        // the piece is marked finished if the creator has also finished. On a first split the last
        // end is -1, so the full height plus one must fit.
        if( getHeight() - endYOfLastPage <= avaSpace && 
                isFinished() )
            ((JDSSection)newSection).setSplitFinishStatus(true);
        else
            ((JDSSection)newSection).setSplitFinishStatus(false);
        // first split: remember the start page and the children to place
        if( bottomPos == -1 ) {
            firstSplit = true;
            splitPage = pageNum;
            startYOfCurrentPage = 0;
            newSection.setY(getY());
            splitSections = new Vector();
            // savedChildren is a shallow clone, so the later removals track placement without
            // touching this section's own child list.
            savedChildren = (Vector)getChildren().clone();
        }
        
        newSection.setStartYPos(startYOfCurrentPage);
        
        // The page window starts as start plus space. Example: start 300 and avaSpace 250 give an
        // end of 550.
        endYOfCurrentPage = startYOfCurrentPage + avaSpace;
        int maxYPosition = getHeight();
        boolean hasChildReachend = false;
        List vt = new ArrayList();
        Vector children = null;
        
        if( currentResult != null && currentResult.getCurFLM() != null ) {
            // These children come from the flow layout manager rather than from savedChildren and
            // are handled before the two layers.
            children = currentResult.getCurFLM().currentResult.getChildren();
        }
        
        int size0 = (children == null ? 0 : children.size());
        JRVisiableResult ret;
        JRObjectTemplate temp;
        if(size0 > 0) {
            /*
             * Add data-flow to new section after split
             */
            for( int k = 0; k < size0; k++ ) {
                ret = (JRVisiableResult)children.elementAt(k);
                temp = (JRObjectTemplate)ret.getTemplate();
                
                // Objects of these three types are skipped entirely on the first split. On later
                // splits they are appended to savedChildren, so the layer passes place them like
                // other children.
                if( temp.getObjectType() == 33554465 ||
                 temp.getObjectType() == 40 ||
                 temp.getObjectType() == 71 ) {
                    if( firstSplit ) {
                        continue;
                    }
                    savedChildren.add(ret);
                }
                
                // On a first split, every other flow child is removed from savedChildren, because
                // this loop alone places it.
                if( firstSplit ) {
                    savedChildren.remove(ret);
                }
                
                // add before removing suppressed objects
                if( !mesureOnly ) {
                    vt.add( ret );
                    newSection.add(ret);
                }
                
                if( temp.bFSuppressed ) {
                    if( ((JRObjectTemplate)ret.getTemplate()).getSuppressed(ret) ) {
                        remove(ret);
                        vt.remove(ret);
                        continue;
                    }							
                }
                else {
                    if( temp.bNSuppressed ) {
                        remove(ret);
                        vt.remove(ret);
                        continue;
                    }
                }
                
                // Non-suppressed children leave newSection again here; they re-enter through vt in
                // moveChildren, which sorts them by template index.
                if( mesureOnly == false )
                    newSection.remove(ret);	
                
                // The three listed types never stretch the page window.
                if( temp.getObjectType() == 33554465 )
                    continue;
                
                if( temp.getObjectType() == 40 ||
                    temp.getObjectType() == 71 ) {
                    continue;
                }
                
                // Other flow children push the page end down to their bottom, so they are never
                // cut. Example: window end 550 and a child at y 500 with height 80 give an end of
                // 580.
                Rectangle rect = ret.getUnitBounds();
                maxYPosition = Math.max( maxYPosition, rect.y + rect.height );
                
                endYOfCurrentPage = Math.max( endYOfCurrentPage, rect.y + rect.height );
            }
        }
        
        int shiftYCounts = 0;
        
        // part1: copy info that does not need to reach current page end, and does NOT split from section objects to page sub section zone
        for( int layer = 1; layer <= 2; layer++ ) {
            // Each layer walks a snapshot, because layer 2 removes placed children from
            // savedChildren as it goes.
            Vector obj = (Vector)savedChildren.clone();            
            
            for( int i = 0, iLen = obj.size(); i < iLen; i++ ) {
                ret = (JRVisiableResult)obj.elementAt(i);
                Rectangle rect = ret.getUnitBounds(); 
                
                // A child that starts at or below the page end belongs to a later page.
                if( rect.y >= endYOfCurrentPage )
                    continue;
    
                // Splittable children are left to part 2, which asks them to split themselves.
                if( ret instanceof SplittableDSComponent )
                    continue;
                
                // A child fully above the page end is placed in layer 2 and then dropped from
                // savedChildren as done.
                if( rect.y + rect.height <= endYOfCurrentPage ) {
                    if( layer == 2 ) {                  
                        if( mesureOnly == false ) {
                            // On a continuation page, a child that began above this piece is added
                            // as a DSReference to the object rather than as the object itself.
                            if( splitPage != pageNum && rect.y < startYOfCurrentPage ) {
                                DSReference dsr = new DSReference();
                                dsr.setRefData(ret);
                                vt.add(dsr);
                            }
                            else {
                                vt.add(ret);
                            }
                            
                            savedChildren.removeElement(ret);
                        }            		
                
                        maxYPosition = Math.max(maxYPosition, rect.y + rect.height);	            	
                    }
                    
                    continue;
                }
                else if( rect.y > startYOfCurrentPage ) {
                    hasChildReachend = true;
                    endYOfCurrentPage = Math.min( endYOfCurrentPage, rect.y );		
                }
                else if( layer == 2 ) {	                
                    if( mesureOnly == false ) {
                        if( splitPage != pageNum && rect.y != startYOfCurrentPage )	{
                            DSReference dsr = new DSReference();
                            dsr.setRefData(ret);
                            vt.add(dsr);
                        }
                        else {
                            vt.add(ret);
                        }
                    }
                }
            }
            
            // part2: do split for children which exceed end position of current page
            obj = (Vector)savedChildren.clone();
            
            for( int i = 0, iLen = obj.size(); i < iLen; i++ ) {
                ret = (JRVisiableResult)obj.elementAt(i); 
                boolean tempRefFlag = false;
                
                // Uses getY rather than the unit bounds used in part 1.
                if( ret.getY() >= endYOfCurrentPage )
                    continue;
                
                if( ret instanceof SplittableDSComponent ) {	                
                    SplittableDSComponent sp = (SplittableDSComponent)ret;
                    int lastEndY = sp.getEndYOfLastPage();
                    boolean nowCalSpan = (lastEndY != -1);
                    int newEndY = 0;
                    
                    // A child is split when it crosses the page end, when it has been split before
                    // (its last end is not -1), or when it is a sub-report with blocks while
                    // children are being removed.
                    if( ( ret.getY() + ret.getHeight() > endYOfCurrentPage ) || 
                        nowCalSpan || (secRemoveChilders != null && ret instanceof JDSSubReport && ((JDSSubReport)ret).getBlockH() != null )) {
                        tempRefFlag = true;
                                                
                        int endY = 0;
                        
                        try {
                            // The space is given in the child's own terms. Example: page end 550
                            // and a child at y 400 give 150 on the first split; when continuing
                            // with start 300, the space is 250.
                            endY = sp.split(pageNum,
                                    endYOfCurrentPage - (nowCalSpan ? startYOfCurrentPage : ret.getY()),
                                    layer == 1 || mesureOnly  );
                        }
                        catch(UserException e) {
                            if( JRLog.isError(2) ) {
                                JRLog.error(2, e);
                            }
                            // Resetting splitPage makes getSplittedComponentInPage fall back to
                            // this section before the error propagates.
                            splitPage = -1;
                            throw e;
                        }
                        
                        
                        // Converts the child's returned end to section coordinates; a negative
                        // result counts as 0.
                        newEndY = ret.getY() + Math.max(0, endY);

                        // for cross-tab, grow the section height to fit the child
                        if( layer == 1 ) {
                            int height = 0;
                            
                            if( ret instanceof JDSCrossTab ) {
                                if( nowCalSpan ) { // height > endY
                                    height = ret.getHeight() - lastEndY - (getHeight() - endYOfLastPage);
                                }
                                else {
                                    // Example: a cross-tab at y 100 with height 600 in a 500-high
                                    // section grows the section by 200, to 700.
                                    height = ret.getY() + ret.getHeight() - getHeight();
                                }
                                
                                if( height > 0 ) {
                                    setHeight( getHeight() + height );
                                    maxYPosition = getHeight();
                                }
                            }
                        }
                        
                        // child not complete on this page: move the page end to its split position
                        if( ( ret instanceof JDSCrossTab &&	ret.getY() + ret.getHeight() > newEndY ) ||
                             ( ret instanceof JDSCrossTab == false && ret.getY() + ret.getHeight() > endYOfCurrentPage ) ||
                             !complete(ret) ) {                           
                            // If an earlier child already moved the page end, only a farther split
                            // point can extend it; otherwise the child's split point replaces the
                            // end and the flag is set.
                            if( hasChildReachend ) {
                                if( nowCalSpan ) {
                                    // For a continuing child the advance on this page, endY minus
                                    // lastEndY, is added to the last end. Example: last end 550,
                                    // child lastEndY 200 and returned endY 450 give 800.
                                    endYOfCurrentPage = Math.max( endYOfCurrentPage, endYOfLastPage + (newEndY - ret.getY() - lastEndY) );
                                }
                                else {
                                    endYOfCurrentPage = Math.max( endYOfCurrentPage, newEndY );
                                }   
                            }            	            
                            else {                    
                                if( nowCalSpan ) {
                                    endYOfCurrentPage = endYOfLastPage + (newEndY - ret.getY() - lastEndY);
                                }
                                else {
                                    endYOfCurrentPage = newEndY;
                                }                            	                        	
                                hasChildReachend = true;                        	
                            }
                        }
                        
                        if( layer == 2 )                        	
                            maxYPosition = Math.max( maxYPosition, endYOfLastPage + (newEndY - ret.getY() - lastEndY) );
                    }
                    
                    // A child whose bottom now fits and that is complete is finished and is
                    // dropped from savedChildren.
                    if( layer == 2 ) {	                	
                    	
                    	if( (ret instanceof JDSCrossTab && ret.getY() + ret.getHeight() <= newEndY) ||
                    		(ret instanceof JDSCrossTab == false && ret.getY() + ret.getHeight() <= endYOfCurrentPage) &&
                            complete(ret) ) {
                    		
                    		maxYPosition = Math.max( maxYPosition, ret.getY() + ret.getHeight() );
                    		
                    		if( mesureOnly == false )
                    			savedChildren.removeElement(sp);
                    	}
                    	
                        if( mesureOnly == false ) {	                        	
                            // The child's piece for this page is skipped only when it was split in
                            // this call and returned an end at or below 0, which would be an empty
                            // piece. Example: child y 300 and endY 0 give newEndY 300, so it is
                            // skipped.
                            JRVisiableResult visResult = sp.getSplittedComponentInPage(pageNum);
                            
                            if( !tempRefFlag || newEndY == 0 || newEndY - ret.getY() > 0 ) {
                            	vt.add(visResult);	
                            }	                        	
                        }
                    }
                }		
            }
        }
       
        // set real end position of current section
        endYOfCurrentPage = Math.min( endYOfCurrentPage, maxYPosition );
        
        // the height includes the end position
        newSection.setHeight( endYOfCurrentPage - startYOfCurrentPage + 1);
        
        // A continuation piece whose start equals its end made no progress, so it raises
        // UserException 300012 with the section label and page number instead of being stored.
        if( newSection.getStartYPos() == endYOfCurrentPage && splitSections.size() > 0 ) {
            throw new UserException(300012,
                new Object[] { getTemplate().getLabel(this), new Integer(pageNum) }, null );      	
        }
        
        moveChildren(newSection, vt);
        
        // Running split again for the same page, for example a measure pass and then a real one,
        // overwrites that page's slot; otherwise the piece is appended, so pages must be split in
        // order without gaps.
        if( splitSections.size() == pageNum - splitPage + 1 ) {
            splitSections.setElementAt(newSection, pageNum - splitPage);
        }
        else {
            splitSections.addElement(newSection);
        }
        
        // Only a real pass moves the last end, so a following real pass for the same page starts
        // where the measure pass did.
        if( mesureOnly == false ) endYOfLastPage = endYOfCurrentPage;
        
        newSection = null;
        return endYOfCurrentPage;	
    }

    /**
     * Marks a part split off the section: whether it is the section's last part.
     */
    public void setSplitFinishStatus(boolean finished) {
        splitFinished = finished;
    }

    /**
     * True when no creator or flow layout manager is attached, or when the creator's state code is
     * 0.
     */
    public boolean isFinished() {
        if( currentResult == null || currentResult.getCurFLM() == null || 
                currentResult.getStateCode() == 0 ) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Entries in vt may be result objects or DSReference wrappers; both are moved as
     * JRObjectResult.
     */
    private void moveChildren(DSSection newSection, List vt) {      
        sortByTemplateIndex(vt, 0, vt.size() - 1); // keep the children in template order
        
        // Each entry is removed from this section and then added to the piece, in the sorted
        // order.
        for( int i = 0; i < vt.size(); i++ ) {
            JRObjectResult ret = (JRObjectResult)vt.get(i);
            remove(ret);
            newSection.add(ret);
        }
    }
    
    /**
     * In-place quicksort on template index with a middle pivot; it is not stable, and a null list
     * or a range of at most one element is left alone. Example: indexes 5, 2, 9 with pivot 2: 5
     * and 2 swap, then the right part 5, 9 is already ordered, giving 2, 5, 9.
     */
    private void sortByTemplateIndex(List list, int lo, int hi) {
        if( list != null && hi > lo ) {
            int l = lo;
            int h = hi;
            int mid = (hi - lo) / 2 + lo;
            
            short pivot = ((JRObjectResult)list.get(mid)).getTemplateIndex();
            
            while( l < h ) {
                short val = ((JRObjectResult)list.get(l)).getTemplateIndex();
                
                while( l < hi && val < pivot ) {
                    l++;
                    val = ((JRObjectResult)list.get(l)).getTemplateIndex();
                }
                
                val = ((JRObjectResult)list.get(h)).getTemplateIndex();
                
                while( h > lo && val > pivot ) {
                    h--;
                    val = ((JRObjectResult)list.get(h)).getTemplateIndex();
                }
                
                // When the two cursors meet on the same element, no swap happens but both still
                // step past it, which ends the partition.
                if( l <= h ) {
                    if( l != h ) {
                        Collections.swap(list, l, h);
                    }
                    
                    l++;
                    h--;
                }
            }
            
            // Each side is sorted only if it holds at least two elements.
            if( lo < h )
                sortByTemplateIndex(list, lo, h);
            
            if( l < hi )
                sortByTemplateIndex(list, l, hi);
        }
    }
    
    /**
     * Horizontal counterpart of split: x and width replace y and height, endYOfLastPage holds the
     * x where the previous piece ended, and the start x is stored through setStartYPos. Unlike
     * split, it sets no finish status, filters no flow-child types, never asks splittable children
     * to split, and sets width without the extra unit.
     */
    public int hsplit(int pageNum, int avaSpace, boolean mesureOnly)
    	throws UserException, DSException, JRStopEngineException, JRScheduleException {
    	
        DSSection newSection = new JDSSection();
        newSection.setTemplate(getTemplate());
        ((JDSSection)newSection).setTemplateIndex((short)((JRObjectTemplate)getTemplate()).getTemplateIndex());
        
        newSection.setDataStream(getDataStream());        
        newSection.setRecordIndex(getRecordIndex());
        
        newSection.groupValue = groupValue;
        newSection.groupLevel = groupLevel;
        ((JDSSection)newSection).setY(getY());
        ((JDSSection)newSection).setHeight(getHeight());
        
        int bottomPos = endYOfLastPage, startXOfCurrentPage = bottomPos,
            endXOfCurrentPage = 0;
        boolean firstSplit = false;
        
        // first split: remember the start page and the children to place
        if( bottomPos == -1 ) {
            firstSplit = true;
            splitPage = pageNum;
            startXOfCurrentPage = 0;
            newSection.setX(getX());
            splitSections = new Vector();
            savedChildren = (Vector)getChildren().clone();
        }
        
        newSection.setStartYPos(startXOfCurrentPage);
        
        endXOfCurrentPage = startXOfCurrentPage + avaSpace;
        // Here maxYPosition holds the horizontal limit: the section width, grown to the right edge
        // of the flow children.
        int maxYPosition = getWidth();
        
        List vt = new ArrayList();
        Vector children = null;
        
        if( currentResult != null && currentResult.getCurFLM() != null ) {
            children = currentResult.getCurFLM().currentResult.getChildren();
        }
        
        int size0 = (children == null ? 0 : children.size());
        JRVisiableResult ret;
        JRObjectTemplate temp;
        
        if(size0 > 0) {
            for( int k = 0; k < size0; k++ ) {
                ret = (JRVisiableResult)children.elementAt(k);
                temp = (JRObjectTemplate)ret.getTemplate();
                
                // On a first split, every flow child is removed from savedChildren, because this
                // loop places it.
                if( firstSplit ) {
                    savedChildren.remove(ret);
                }
                
                if( mesureOnly == false ) {
                    vt.add( ret );
                    newSection.add(ret);
                }
                
                if( temp.bFSuppressed ) {
                    if( ((JRObjectTemplate)ret.getTemplate()).getSuppressed(ret) ) {
                        remove(ret);
                        vt.remove(ret);
                        continue;
                    }							
                }
                else {
                    if( temp.bNSuppressed ) {
                        remove(ret);
                        vt.remove(ret);
                        continue;
                    }
                }
                
                if( mesureOnly == false ) {
                    newSection.remove(ret);
                }
                
                Rectangle rect = ret.getUnitBounds();
                // Example: window end 550 and a flow child at x 500 with width 80 push both limits
                // to 580.
                maxYPosition = Math.max( maxYPosition, rect.x + rect.width );
                
                endXOfCurrentPage = Math.max( endXOfCurrentPage, rect.x + rect.width );
            }
        }
        
        int shiftXCounts = 0;        
        
        // part1: copy info that does not need to reach current page end, and does NOT split from section objects to page sub section zone
        for( int layer = 1; layer <= 2; layer++ ) {
            Vector obj = (Vector)savedChildren.clone();            
            
            for( int i = 0, iLen = obj.size(); i < iLen; i++ ) {
                ret = (JRVisiableResult)obj.elementAt(i);
                Rectangle rect = ret.getUnitBounds(); 
                
                if( rect.x >= endXOfCurrentPage )
                    continue;
    
                if( ret instanceof SplittableDSComponent )
                    continue;
                
                if( rect.x + rect.width <= endXOfCurrentPage ) {
                    if( layer == 2 ) {                  
                        if( mesureOnly == false ) {
                            // The reference choice depends only on where the child starts against
                            // the piece start, not on whether this is the first page.
                            if( rect.x >= startXOfCurrentPage )	{
                            	vt.add(ret);
                            }
                            else {
                                DSReference dsr = new DSReference();
                                dsr.setRefData(ret);
                                vt.add(dsr);
                            }
                            
                            savedChildren.removeElement(ret);
                        }            		
                        
                        maxYPosition = Math.max(maxYPosition, rect.x + rect.width);	            	
                    }
                    
                    continue;
                }
                else if( rect.x > startXOfCurrentPage ) {
                    endXOfCurrentPage = Math.min( endXOfCurrentPage, rect.x );
                }
                else if( layer == 2 ) {	                
                    if( mesureOnly == false ) {
                        if( rect.x == startXOfCurrentPage )	{
                            vt.add(ret);
                        }
                        else {
                            DSReference dsr = new DSReference();
                            dsr.setRefData(ret);
                            // In this branch the DSReference is added instead of the object
                            // itself.
                            vt.add(dsr);
                        }
                    }
                }
            }
            
            // part2: add the remaining children that start before the end of the current page
            obj = (Vector)savedChildren.clone();
            
            for( int i = 0, iLen = obj.size(); i < iLen; i++ ) {
                if( layer == 2 ) {	                
                    ret = (JRVisiableResult)obj.elementAt(i); 
                    
                    // Children left in savedChildren are never removed here, so they are added
                    // again on every later page whose window they start inside.
                    if( ret.getX() < endXOfCurrentPage )
                        vt.add(ret);	                        	
                }		
            }
        }
       
        // set real end position of current section
        endXOfCurrentPage = Math.min( endXOfCurrentPage, maxYPosition );
        
        // Width is end minus start with no extra unit, unlike the height in split.
        newSection.setWidth( endXOfCurrentPage - newSection.getStartYPos());
        
        if( newSection.getStartYPos() == endXOfCurrentPage && splitSections.size() > 0 ) {
            throw new UserException(300012,
                new Object[] { getTemplate().getLabel(this), new Integer(pageNum) }, null );      	
        }
        
        moveChildren(newSection, vt);

        if( splitSections.size() == pageNum - splitPage + 1 ) {
            splitSections.setElementAt(newSection, pageNum - splitPage);
        }
        else {
            splitSections.addElement(newSection);
        }
        
        if( mesureOnly == false ) endYOfLastPage = endXOfCurrentPage;
        
        newSection = null;
        return endXOfCurrentPage;	
    }
    
    /**
     * Builds a fresh section and lets dup copy the state into it.
     */
    @Override
    public Object clone( )  {
    	return dup(new JDSSection());
    }
    
    /**
     * The private split fields and the creator are not copied, so the copy starts unsplit and
     * detached.
     */
    public JDSSection dup(JDSSection target) {
    	super.dup(target);
    	target.hasOnNewPage = hasOnNewPage;
        target.calculated = calculated;
    	// The pending list is shared by reference, so suppressObjs on either object clears it for
    	// the other as well.
    	target.maySuppressed = maySuppressed;     
        return target;
    }
    
    /**
     * Only direct sub-report children are told to free memory; other children are left as they
     * are.
     */
    public void clearMem() {
        if( createTemp ) {
            Vector children = getChildren();
            
            for( int i = 0, iLen = children.size(); i < iLen; i++ ) {
                Object obj = children.elementAt(i); 
                if( obj instanceof JDSSubReport )   {
                    ((JDSSubReport)obj).clearMem();
                }
            }
        }
    }
    
    // whether the child is a sub-report with blocks while children are being removed
    private boolean hasSubReportBlocksWhileRemoving(JRVisiableResult ret) {
        // Any non-null block list counts here, even an empty one, which differs from complete().
        if( secRemoveChilders != null && ret instanceof JDSSubReport ) {
            Vector vector = ((JDSSubReport)ret).getBlockH();    
            
            if( vector != null ) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * False only for a sub-report with a non-empty block list whose size differs from
     * fullBlockCount while children are being removed. Example: fullBlockCount 4 and a list of 3
     * blocks give false.
     */
    private boolean complete(JRVisiableResult ret) {
        if( secRemoveChilders == null )
            return true;
        
        if( ret instanceof JDSSubReport ) {
            Vector vector = ((JDSSubReport)ret).getBlockH();
            
            if( vector == null || vector.size() == 0 || vector.size() == fullBlockCount ) 
                return true;
            
            return false;
        }
        
        return true;
    }
    
    /**
     * Check whether the object should be suppressed for export type
     */
    public boolean isSuppressedForExportType(JRObjectResult obj) {
        // The object must carry an ExportToDHTML property holding a Boolean, and env must be set;
        // suppression happens only when the property is false and the engine renders DHTML.
        Propertiable propertiable = obj.getPropertyByName("ExportToDHTML");
        
        return ((Boolean) propertiable.getObject()).booleanValue() == false && env.engine.isDHTML();
    }
    
    public boolean isSuppresslastPageFooter() {
        return suppresslastPageFooter;
    }

    public void setSuppresslastPageFooter(boolean suppresslastPageFooter) {
        this.suppresslastPageFooter = suppresslastPageFooter;
    }

    public boolean isIncFooterHeight() {
        return incFooterHeight;
    }

    public void setIncFooterHeight(boolean incFooterHeight) {
        this.incFooterHeight = incFooterHeight;
    }

    /**
     * Written by split on each new piece through setSplitFinishStatus.
     */
    private boolean splitFinished;

    public boolean hasChild() {
        return hasChild;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }
    
    /**
     * Drops only the creator; env stays set. After this, isFinished is true and isControlByPage no
     * longer caches its answer.
     */
    public void releaseReferences() {
        currentResult = null;
    }
    
}
