/*
 * Searches the rendered pages of a report data stream in two ways: for objects whose text matches
 * a search string, or for the sections that make up one group, which it copies into a new DSPage
 * for drill-down display. Text search walks each page with a TreeIterater and keeps one FindResult
 * per search key, so each call resumes after the previous hit. Drill-down entry points first
 * locate a starting section, either by record index and template index or by stepping through
 * matching parent and group values. They then hand off to collectFromHeader or collectFromFooter,
 * which grow the new page's children outward from that section across neighbouring pages until a
 * group boundary stops them. When a measure object is supplied, getSiblings narrows each page to
 * the children of the container holding measure, while the Simple variants always use a page's
 * top-level children.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.util.CharBinaryFormat;
import jet.util.Containable;
import jet.util.JRInterruptedException;
import jet.util.TreeIterater;

public class CommFinder {

	/**
	 * Maps each search string to its FindResult, so repeated findNext calls with the same key
	 * resume from the last hit. The cached position is shared whatever the match flags are, and
	 * nothing in this class removes entries.
	 */
	Hashtable resultCache = new Hashtable(5);
	/**
	 * Returns whether findStr, the text being searched, matches key, the search term. Exact mode
	 * compares whole strings; otherwise findStr only has to contain key. For example, key "ab"
	 * against "xAbc" is false with matchCase but true without it, because "xabc".indexOf("ab") is
	 * 1. A null findStr throws NullPointerException.
	 */
	public static final boolean compareString(String key, String findStr, boolean matchExactly, boolean matchCase){
		boolean res;

		if(matchExactly){
			if(matchCase)
				res = (findStr.equals(key));
			else
				res = (findStr.equalsIgnoreCase(key));
		}else{
			if(matchCase)
				res = (findStr.indexOf(key) != -1);
			else
                res = (findStr.toLowerCase().indexOf(key.toLowerCase()) != -1);
		}
		return res;
	}

	/**
	 * Finds the next object after the cached position whose type has bit 0x100 set and whose text
	 * matches key. It records the object's page, the number of sections before it on that page,
	 * its template index and its position in the cache entry. The returned FindResult is the
	 * cached instance itself. A page of -1 means there is no further hit or the search failed.
	 */
	public FindResult findNext(Communicator comm, final String key, int amount, boolean matchExactly, boolean matchCase) 
		throws JRStopEngineException{
		FindResult result = null;
		int temp = 0;
		DataStream ds = (DataStream)comm.getDataStream(0);
		result = (FindResult) resultCache.get(key);
		JRObjectResult obj = null;
		TreeIterater it = new TreeIterater();
		// The new entry is cached before searching, so a later call with this key resumes from
		// wherever this one stops.
		if (result == null){
			result = new FindResult();
			resultCache.put(key, result);
		}
		try{
			int pageCount = comm.getPageNum();
			// Pages run from the cached page through comm.getPageNum() inclusive.
			for(int i=result.page; i<=pageCount; i++){
				DSPage page = (DSPage)ds.getPage(i);
				it.reset(page,false,false);
				temp=0;
				int sect = 0;
				while(true){
					if((obj=(JRObjectResult)it.next()) == null) break;
					// temp counts every object visited on this page, sections included, so
					// currentPos is an ordinal in iteration order rather than an index into one
					// child list.
					temp++;
					// sections are counted, not searched
					if((obj.getObjectType()&0x200)==0x200){sect++;continue;}
					// Skips objects up to and including the previous hit; for example, with
					// currentPos 7 the search resumes at the eighth object visited.
					if (temp <= result.currentPos)continue;
					if (((obj.getObjectType()&0x100)==0x100)
						&& compareString(key,obj.toString(),matchExactly,matchCase)){
						result.page = page.getPageNum();
						result.section = sect;
						result.object = (short)obj.getTemplateIndex();
						result.currentPos = temp;
						break;
					}
				}
				// obj is non-null here only when the inner loop stopped on a hit, so this leaves
				// the page loop with the result already filled in.
				if(obj != null)break;
				// With no hit on this page, the next page is searched from its first object.
				result.currentPos = 0;
			}
			// obj is null only when no page searched holds a further hit.
			if(obj == null){
				result.page = -1;
			}
		}catch(JRInterruptedException e){
			// Interruption is logged and rethrown so the caller can stop. Any other exception is
			// logged and reported only through a page of -1.
			if(JRLog.isError(2))JRLog.error(2, "get JRInterruptedException ", e);
			throw e;
		}catch(Exception e){
			if(JRLog.isError(2))JRLog.error(2, e);
			result.page = -1;
		}
		return result;
	}

	public FindResult findPrev(Communicator comm, final String key, int amount, boolean matchExactly, boolean matchCase){
		throw new RuntimeException("Unimpleted method");
	}
	
	/**
	 * Picks the search direction from objectType: 515, 513 and 2561 search forward from page, and
	 * 518, 516 and 2562 search backward. Any other type leaves the result null, which fitPageArea
	 * ignores. Errors while fitting are only logged, so the page is still returned at its copied
	 * size.
	 */
	public DSPage getDrillDownPage(Communicator comm, int section, int page, int recordIdx, short templateIdx, int branchIdx, int objectType, String groupString, String parentgroupString)throws JRStopEngineException{
		DSPage selectedPage = null;
		switch(objectType){
			case 515:
			case 513:
			case 2561:
				selectedPage = findForwardDrillDown(comm,page,recordIdx,templateIdx,branchIdx,groupString,parentgroupString,null);
				break;
			case 518:
			case 516:
			case 2562:
				selectedPage = findBackwardDrillDown(comm,page,recordIdx,templateIdx,branchIdx,groupString,parentgroupString,null);
				break;
		}
		try{
			fitPageArea(comm,page,selectedPage);
		}catch(JRStopEngineException e){
			if(JRLog.isError(2))JRLog.error(2, e);
		}catch(IOException ioe){
			if(JRLog.isError(2))JRLog.error(2, ioe);
		}
		return selectedPage;
	}
	
	/**
	 * Same dispatch as the overload without measure, but passes measure on. Each page is then
	 * narrowed to the children of the container holding measure, and the group value format can be
	 * read from measure's chart platform.
	 */
	public DSPage getDrillDownPage(Communicator comm, int section, 
		int page, int recordIdx, short templateIdx, int branchIdx, int objectType, 
		String groupString, String parentgroupString, JRObjectResult measure) 
	throws JRStopEngineException{
		DSPage selectedPage = null;

		switch(objectType){
		case 515:
		case 513:
		case 2561:
			selectedPage = findForwardDrillDown(comm,page,recordIdx,templateIdx,branchIdx,groupString,parentgroupString,measure);
			break;
		case 518:
		case 516:
		case 2562:
			selectedPage = findBackwardDrillDown(comm,page,recordIdx,templateIdx,branchIdx,groupString,parentgroupString,measure);
			break;
		}
		try{
			fitPageArea(comm,page,selectedPage);
		}catch(JRStopEngineException e){
			if(JRLog.isError(2))JRLog.error(2, e);
		}catch(IOException ioe){
			if(JRLog.isError(2))JRLog.error(2, ioe);
		}
		return selectedPage;
	}
	
	/**
	 * Scans forward through three stages. First it finds the section with recordIdx and
	 * templateIdx. Next, if parentgroupString is given, it finds the next section whose group
	 * value equals it. Finally it finds the next section whose group value equals groupString, and
	 * that section seeds the collection. Each stage advances only on later sections, never on the
	 * one that completed the previous stage. Returns null if some stage never matches.
	 */
	private DSPage findForwardDrillDown(Communicator comm, int page, int recordIdx, short templateIdx, int branchIdx, String groupString, String parentgroupString, JRObjectResult measure)throws JRStopEngineException{
		DataStream dstream = (DataStream)comm.getDataStream(0);
		DSPage selectedPage = new DSPage(dstream);
		int pageCount = comm.getPageNum();
		DSSection section = null;
		// Default pattern for reformatting character group values. It is replaced once the section
		// equal to measure supplies a GroupValueFormat, and that pattern then applies to every
		// later section in the scan.
		String format = "XXXXXXXXX...";
		DSPage curPage = (DSPage)comm.getPage(page);
		// The new page starts with the current page's areas; fitPageArea later resizes them.
		selectedPage.setPageArea(curPage.getPageArea());
		selectedPage.setPrintableArea(curPage.getPrintableArea());
		boolean find = false, findNext = false;
		for(int i=page; i<=pageCount; i++){
			// Only the starting page uses measure's own container; later pages look up the first
			// matching subreport on that page.
			Vector children = getSiblings(measure,(DSPage)comm.getPage(i),null,page,(i==page),true);
			int size = children.size();
			for(int k=0; k<size; k++){
				JRObjectResult obj = (JRObjectResult)children.elementAt(k);
				if(!(obj instanceof DSSection))continue;
				section = (DSSection)obj;
				if(section.equals(measure)){
					Vector sectionChildren = section.getChildren();
					int a = sectionChildren.size();
					for(int m=0;m<a;m++){
						Object o = sectionChildren.elementAt(m);
						if(o instanceof DSChartPlatform){
							// The pattern comes from the first DSChartPlatform child of the
							// section equal to measure.
							format = (String)((DSChartPlatform)o).getPropertyByName("GroupValueFormat").getObject();
							break;
						}
					}
				}
				// Stage three: the first section whose group value matches groupString is the
				// target, and its page i and sibling index k seed the collection.
				if(findNext){
					DbValue dbvalue0 = ((DSSection)obj).groupValue;
					// A null group value compares as the text "NULL", and because the match uses
					// equalsIgnoreCase a groupString of "null" also matches it.
					String dbvalue = "NULL";
					if (dbvalue0 != null) {
						if (dbvalue0 instanceof DbChar) {
							dbvalue0 = format(dbvalue0, format);
						}
						dbvalue = dbvalue0.toString();
					}
					int branchIDX = ((Integer)obj.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue();
					if(dbvalue.equalsIgnoreCase(groupString)){
						int order = obj.getTemplate().getGroupNumber(obj);
						// Type 515 is a group header, so collection grows outward from it; any
						// other matching section is treated as a footer.
						if(obj.getObjectType()==515){
							collectFromHeader(dstream, page, i, k, dbvalue0, order, pageCount, selectedPage, branchIdx, measure);
						}else{
							collectFromFooter(dstream, page, i, k, dbvalue0, order, pageCount, selectedPage, branchIdx, measure);
						}
						return selectedPage;
					}
				}else{
					// Stage two, reached only when parentgroupString is given: skip sections until
					// one whose formatted group value equals parentgroupString.
					if(find){
						DbValue dbvalue0 = ((DSSection)obj).groupValue;
						String dbvalue = "NULL";
						if (dbvalue0 != null) {
							if (dbvalue0 instanceof DbChar) {
								dbvalue0 = format(dbvalue0, format);
							}
							dbvalue = dbvalue0.toString();
						}
						if(!dbvalue.equalsIgnoreCase(parentgroupString))continue;
						findNext = true;
					}else{
						// Stage one: the starting section is the first one with both the given
						// record index and template index.
						int analysisIdx = ((DSSection)obj).getRecordIndex();
						int templIdx = obj.getTemplateIndex();
						if(analysisIdx!=recordIdx || templIdx!=templateIdx)continue;
						find = true;
						// Without a parent group value, stage two is skipped.
						if(parentgroupString==null)findNext = true;
					}
				}
			}
		}
		// Reaching here means some stage never matched, so no drill-down page is produced.
		if(JRLog.isAd())JRLog.print("Drilldown info\n+Maybe surpress group header/footer");
		return null;
	}
	
	/**
	 * Mirror of findForwardDrillDown. Pages run from page down to 1, and each page's siblings from
	 * last to first, so each stage matches the nearest earlier section. On other pages the last
	 * matching subreport is used.
	 */
	private DSPage findBackwardDrillDown(Communicator comm, int page, int recordIdx, short templateIdx, int branchIdx, String groupString,String parentgroupString, JRObjectResult measure)throws JRStopEngineException{
		DataStream dstream = (DataStream)comm.getDataStream(0);
		DSPage selectedPage = new DSPage(dstream);
		int pageCount = comm.getPageNum();
		DSSection section = null;
		String format = "XXXXXXXXX...";
		selectedPage.setPageArea(comm.getPage(page).getPageArea());
		selectedPage.setPrintableArea(comm.getPage(page).getPrintableArea());
		boolean find = false,findNext = false;
		// The loop stops before page 0, so pages are numbered from 1 here.
		for(int i=page; i>0; i--){
			Vector children = getSiblings(measure,(DSPage)comm.getPage(i),null,page,(i==page),false);
			int size = children.size();
			for(int k=size-1; k>=0; k--){
				JRObjectResult obj = (JRObjectResult)children.elementAt(k);
				if(!(obj instanceof DSSection))continue;
				section = (DSSection)obj;
				if(section.equals(measure)){
					Vector sectionChildren = section.getChildren();
					int a = sectionChildren.size();
					for(int m=0;m<a;m++){
						Object o = sectionChildren.elementAt(m);
						if(o instanceof DSChartPlatform){
							format = (String)((DSChartPlatform)o).getPropertyByName("GroupValueFormat").getObject();
							break;
						}
					}
				}
				if(findNext){
					DbValue dbvalue0 = ((DSSection)obj).groupValue;
					String dbvalue = "NULL";
					if (dbvalue0 != null) {
						if (dbvalue0 instanceof DbChar) {
							dbvalue0 = format(dbvalue0, format);
						}
						dbvalue = dbvalue0.toString();
					}
					int branchIDX = ((Integer)obj.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue();
					if(dbvalue.equalsIgnoreCase(groupString)){
						int order = obj.getTemplate().getGroupNumber(obj);
						if(obj.getObjectType()==515){
							collectFromHeader(dstream, page, i, k, dbvalue0, order, pageCount, selectedPage, branchIdx, measure);
						}else{
							collectFromFooter(dstream, page, i, k, dbvalue0, order, pageCount, selectedPage, branchIdx, measure);
						}
						return selectedPage;
					}
				}else{
					if(find){
						DbValue dbvalue0 = ((DSSection)obj).groupValue;
						String dbvalue = "NULL";
						if (dbvalue0 != null) {
							if (dbvalue0 instanceof DbChar) {
								dbvalue0 = format(dbvalue0, format);
							}
							dbvalue = dbvalue0.toString();
						}
						if(!dbvalue.equalsIgnoreCase(parentgroupString))continue;
						findNext = true;
					}else{
						int analysisIdx = ((DSSection)obj).getRecordIndex();
						int templIdx = obj.getTemplateIndex();
						if(analysisIdx!=recordIdx || templIdx!=templateIdx)continue;
						find = true;
						if(parentgroupString==null)findNext = true;
					}
				}
			}
		}
		if(JRLog.isAd())JRLog.print("Drilldown info\nMaybe surpress group header/footer");
		return null;
	}
	
	/**
	 * Drill-down from a known section. It finds the section with recordIdx and templateIdx among
	 * measure's siblings, then collects that section's group starting from its own position. A
	 * page of -1 takes the page that owns measure. If no section matches, an empty page carrying
	 * the current areas is fitted and returned.
	 */
	public DSPage getDrillDownPage(Communicator comm, int section,int page, int recordIdx, short templateIdx, int branchIdx, JRObjectResult measure)throws JRStopEngineException{
		DataStream dstream = (DataStream)comm.getDataStream(0);
		DSPage selectedPage = new DSPage(dstream);
		DSSection ssection = null;
		DSPage curPage = null;
		if(page==-1)curPage = getOwnerPage(measure);
		else curPage = (DSPage)comm.getPage(page);
		selectedPage.setPageArea(curPage.getPageArea());
		selectedPage.setPrintableArea(curPage.getPrintableArea());
		ssection = findSection(dstream,page,recordIdx,templateIdx,measure);
		DbValue dbvalue;
		// findSection may return null; the catch turns that into a null group value, and the null
		// check below then skips collection.
		try{
			dbvalue = ssection.groupValue;
		}catch(NullPointerException npe){
			dbvalue = null;
		}
		if (ssection != null){
			// The section's index among the same sibling list is where collection starts.
			int currType = indexOfSection(dstream, page, ssection,measure);
			int order = ssection.getTemplate().getGroupNumber(ssection);
			// page is passed as both first and current page, so getSiblings uses measure's own
			// container.
			if (ssection.getObjectType()==515){
				collectFromHeader(dstream, page, page, currType, dbvalue, order, comm.getPageNum(), selectedPage, branchIdx, measure);
			}else{
				collectFromFooter(dstream, page, page, currType, dbvalue, order, comm.getPageNum(), selectedPage, branchIdx, measure);
			}
		}
		try{
			fitPageArea(comm,page,selectedPage);
		}catch(JRStopEngineException e){
			if(JRLog.isError(2))JRLog.error(2, e);
		}catch(IOException ioe){
			if(JRLog.isError(2))JRLog.error(2, ioe);
		}
		return selectedPage;
	}
	
	/**
	 * Climbs parents until it reaches a DSPage. Every intermediate parent must be a
	 * JRObjectResult, and the object must sit somewhere under a page.
	 */
	private DSPage getOwnerPage(JRObjectResult result){
		Containable parent = result.getParent();
		while(!(parent instanceof DSPage)){
			parent = ((JRObjectResult)parent).getParent();
		}
		return (DSPage)parent;
	}
	
	/**
	 * Variant without measure. It works on the page's top-level children through the Simple
	 * collectors and does not call fitPageArea, so the returned page keeps the current page's
	 * areas.
	 */
	public DSPage getDrillDownPage(Communicator comm, int section,int page, int recordIdx, short templateIdx, int branchIdx)throws JRStopEngineException{
		DataStream dstream = (DataStream)comm.getDataStream(0);
		DSPage selectedPage = new DSPage(dstream);
		DSSection ssection = null;
		DSPage curPage = (DSPage)comm.getPage(page);
		selectedPage.setPageArea(curPage.getPageArea());
		selectedPage.setPrintableArea(curPage.getPrintableArea());
		ssection = findSectionOnPage(dstream,page,recordIdx,templateIdx);
		DbValue dbvalue;
		try{
			dbvalue = ssection.groupValue;
		}catch(NullPointerException npe){
			dbvalue = null;
		}
		if (ssection != null){
			int currType = indexOfSectionOnPage(dstream, page, ssection);
			int order = ssection.getTemplate().getGroupNumber(ssection);
			if(ssection.getObjectType()==515){
				collectFromHeaderSimple(dstream, page, currType, dbvalue, order, comm.getPageNum(), selectedPage, branchIdx);
			}else{
				collectFromFooterSimple(dstream, page, currType, dbvalue, order, comm.getPageNum(), selectedPage, branchIdx);
			}
		}
		return selectedPage;
	}
	
	/**
	 * Builds the group that starts at the header at index currType. It first collects the run of
	 * same-level headers ending at that header, searching back across earlier pages if the current
	 * page runs out. It then collects the following sections, continuing onto later pages while
	 * the group is still open. Leading sections are inserted at the front and following ones
	 * appended, so selectedChildren stays in page order.
	 */
	private void collectFromHeader(DataStream dstream, int firstPage, int page, int currType, DbValue dbvalue, int order, int pageCount, DSPage selectedPage, int branchIdx, JRObjectResult measure)throws JRStopEngineException{
		Vector selectedChildren = selectedPage.getChildren();
		Communicator comm = dstream.getCommunicator();
		DSPage xPage=null;
		// A page of -1 means measure's owner page is used, and no other pages are searched in
		// either direction.
		if(page==-1)xPage = getOwnerPage(measure);
		else xPage = (DSPage)comm.getPage(page);
		// firstPage==page selects measure's own container, and firstPage<page means the page was
		// reached moving forward, which picks the first matching subreport on it. Earlier pages
		// are scanned from their last child and stop at the first boundary.
		if(!collectLeadingSections(currType, xPage,selectedChildren,order,measure,firstPage==page,firstPage<page)&&page!=-1&&page!=1){
			for(int k=page-1;k>0;k--){
				if(collectLeadingSections(-1,(DSPage)comm.getPage(k),selectedChildren,order,measure,false,false))break;
			}
		}
		// complete is shared by every following-section call. It becomes true once a same-level
		// group footer has been collected, so the next same-level header ends the group even if
		// its value matches.
		Switcher complete = new Switcher(false);
		boolean descendantFound = collectFollowingSections(currType+1, dbvalue, order, xPage, selectedChildren,complete, branchIdx,measure,firstPage==page,firstPage<page);
		// Continues on later pages when no stopping section was met, or when the footer was met
		// but the page ended. A page that returns true with complete false has hit the boundary.
		if((!descendantFound || complete.getValue()) && page!=-1){
			for(int k=page+1;k<=pageCount;k++){
				if(collectFollowingSections(0,dbvalue,order,(DSPage)comm.getPage(k),selectedChildren,complete,branchIdx,measure,false,true)
					&& !complete.getValue())break;
			}
		}
	}
	/**
	 * Same steps as collectFromHeader, but on top-level page children with a fixed page number and
	 * no measure.
	 */
	private void collectFromHeaderSimple(DataStream dstream, int firstPage, int currType, DbValue dbvalue, int order, int pageCount, DSPage selectedPage, int dispatcherIndex)throws JRStopEngineException{
		Vector selectedChildren = selectedPage.getChildren();
		Communicator comm = dstream.getCommunicator();
		DSPage curPage = (DSPage)comm.getPage(firstPage);
		if(!collectLeadingSectionsSimple(currType, curPage, selectedChildren, order) && firstPage != 1){
			for(int k=firstPage-1;k>0;k--){
				if(collectLeadingSectionsSimple(-1, (DSPage)comm.getPage(k), selectedChildren, order))break;
			}
		}
		Switcher complete = new Switcher(false);
		boolean descendantFound = collectFollowingSectionsSimple(currType+1, dbvalue, order, curPage, selectedChildren,complete,dispatcherIndex);
		if(!descendantFound || complete.getValue()){
			for(int k=firstPage+1;k<=pageCount;k++){
				if(collectFollowingSectionsSimple(0, dbvalue, order, (DSPage)comm.getPage(k), selectedChildren,complete,dispatcherIndex)
					&& !complete.getValue())break;
			}
		}
	}
	/**
	 * Walks back from begAt, or from the page end when begAt is -1, inserting at the front each
	 * group header whose group number equals order. Page headers, page footers and type 2563 are
	 * passed over. Returns true at the first other section, which marks the boundary; false means
	 * the page ran out and earlier pages should be searched. For example, with order 2 and
	 * children [header 1, header 2, header 2] starting at index 2, indices 2 and 1 are inserted
	 * and the header with group number 1 stops the walk with true.
	 */
	private boolean collectLeadingSections(int begAt, DSPage curPage, Vector selectedChildren, int order, JRObjectResult measure,boolean firstPage,boolean forward)throws JRStopEngineException{
		boolean descendantFound = false;
		Vector children = getSiblings(measure,curPage,null,-1,firstPage,forward);
		int size = children.size();
		if(begAt==-1)begAt = size-1;
		for(int k=begAt; k>=0; k--){
			JRObjectResult obj = (JRObjectResult)children.elementAt(k);
			int currType = obj.getObjectType();
			if ((currType&0x200)!=0x200) continue;
			// page header and page footer are skipped
			if (currType==514||currType==517||currType==2563) continue;
			if (currType == 2561 || currType == 2562){
				return true;
			}else if(currType==515){
				if(obj.getTemplate().getGroupNumber(obj)!=order)return true;
			}else{
				return true;
			}
			selectedChildren.insertElementAt(obj,0);
		}
		return descendantFound;
	}
	/**
	 * Like collectLeadingSections on top-level children, except that report headers and footers
	 * (513, 516) are passed over too and types 2561 and 2562 get no special case.
	 */
	private boolean collectLeadingSectionsSimple(int begAt,DSPage curPage,Vector selectedChildren, int order){
		boolean descendantFound = false;
		Vector children = curPage.getChildren();
		int size = children.size();
		if(begAt==-1)begAt = size-1;
		for(int k=begAt; k>=0; k--){
			JRObjectResult obj = (JRObjectResult)children.elementAt(k);
			int currType = obj.getObjectType();
			if ((currType&0x200)!=0x200) continue;
			if (currType==514
			||currType==517
			||currType==513
			||currType==516) continue;
			if(currType==515){
				if(obj.getTemplate().getGroupNumber(obj)!=order)return true;
			}else return true;
			selectedChildren.insertElementAt(obj,0);
		}
		return descendantFound;
	}
	
	/**
	 * Walks forward from begAt, appending sections whose BranchIdx equals dispatcherIndex until a
	 * group boundary. Sections with a group number above order, and non-group sections, are kept
	 * without checks. A header with group number not above order ends the walk, and is removed
	 * again, if its value differs or complete is set. A footer below order ends it the same way,
	 * while a same-level footer is kept and sets complete. Types 2561 and 2562 end it without
	 * being added.
	 */
	private boolean collectFollowingSections(int begAt, DbValue dbvalue, int order, DSPage xPage, Vector selectedChildren,Switcher complete, int dispatcherIndex, JRObjectResult measure,boolean firstPage,boolean forward)throws JRStopEngineException{
		boolean descendantFound = false;
		Vector children = getSiblings(measure,xPage,null,-1,firstPage,forward);
		int size = children.size();
		for(int k=begAt; k<size; k++){
			JRObjectResult obj = (JRObjectResult)children.elementAt(k);
			int currType = obj.getObjectType();
			if ((currType&0x200)!=0x200) continue;
			if (currType==514
			||currType==517
			||currType==2564) continue;
			if (currType==2561||currType==2562) {
				descendantFound = true;
				complete.setValue(false);
				return descendantFound;
			}
			// The section is added before the boundary checks below, so each exit that ends the
			// group removes it again.
			int iBranchIndex=((Integer)obj.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue();
			if(iBranchIndex==dispatcherIndex){
				selectedChildren.addElement(obj);
			}
			if(currType==515||currType==518){
				int order0 = obj.getTemplate().getGroupNumber(obj);
				if(order0<=order){
					descendantFound = true;
					if(currType==515){
						DbValue testvalue = ((DSSection)obj).groupValue;
						// Because && binds tighter than ||, the middle clause holds only when both
						// descs are non-null and their SQL types differ. So the header ends the
						// group if either value is null, the types differ, the values differ, or
						// complete is already set.
						if(dbvalue==null || testvalue==null
						|| (dbvalue.desc==null || testvalue.desc==null || dbvalue.desc.getSqlType()!=testvalue.desc.getSqlType())
							&& dbvalue.desc!=null && testvalue.desc!=null
						|| !dbvalue.equals(testvalue) || complete.getValue()){
							if(iBranchIndex==dispatcherIndex){
								selectedChildren.removeElement(obj);
							}
							complete.setValue(false);
							return descendantFound;
						}
						// A header carrying the same value continues the group, so it is not by
						// itself a stop.
						descendantFound = false;
					}else{
						// A footer with a lower group number closes an enclosing group and ends
						// the walk.
						if(order0!=order){
							if(iBranchIndex==dispatcherIndex){
								selectedChildren.removeElement(obj);
							}
							complete.setValue(false);
							return descendantFound;
						}
						// A same-level footer is kept, and complete tells later calls that the
						// group has closed.
						if(!complete.getValue()){
							complete.setValue(true);
						}
					}
				}
			}
		}
		return descendantFound;
	}
	/**
	 * Same algorithm as collectFollowingSections on top-level children; report headers and footers
	 * are passed over, and types 2561 and 2562 have no stop case.
	 */
	private boolean collectFollowingSectionsSimple(int begAt, DbValue dbvalue, int order, DSPage xPage, Vector selectedChildren,Switcher complete, int dispatcherIndex){
		boolean descendantFound = false;
		Vector children = xPage.getChildren();
		int size = children.size();
		for(int k=begAt; k<size; k++){
			JRObjectResult obj = (JRObjectResult)children.elementAt(k);
			int currType = obj.getObjectType();
			if ((currType&0x200)!=0x200) continue;
			if (currType==514
			||currType==517
			||currType==513
			||currType==516) continue;
			int iBranchIndex=((Integer)obj.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue();
			if(iBranchIndex==dispatcherIndex){
				selectedChildren.addElement(obj);
			}
			if(currType==515||currType==518){
				int order0 = obj.getTemplate().getGroupNumber(obj);
				if(order0<=order){
					descendantFound = true;
					if(currType==515){
						DbValue testvalue = ((DSSection)obj).groupValue;
						if(dbvalue==null || testvalue==null
						|| (dbvalue.desc==null || testvalue.desc==null || dbvalue.desc.getSqlType()!=testvalue.desc.getSqlType())
							&& dbvalue.desc!=null && testvalue.desc!=null
						|| !dbvalue.equals(testvalue) || complete.getValue()){
							if(iBranchIndex==dispatcherIndex){
								selectedChildren.removeElement(obj);
							}
							complete.setValue(false);
							return descendantFound;
						}
						descendantFound = false;
					}else{
						if(order0!=order){
							if(iBranchIndex==dispatcherIndex){
								selectedChildren.removeElement(obj);
							}
							complete.setValue(false);
							return descendantFound;
						}
						if(!complete.getValue()){
							complete.setValue(true);
						}
					}
				}
			}
		}
		return descendantFound;
	}
	/**
	 * Builds the group that ends at the footer at index currType. It first collects the run of
	 * same-level footers starting at that footer, continuing onto later pages if the page runs
	 * out. It then collects the sections before it, inserted at the front and continuing onto
	 * earlier pages while the group is open, so selectedChildren ends in page order.
	 */
	private void collectFromFooter(DataStream dstream, int firstPage, int page, int currType, DbValue dbvalue, int order, int pageCount, DSPage selectedPage, int branchIdx, JRObjectResult measure)throws JRStopEngineException{
		Vector selectedChildren = selectedPage.getChildren();
		Communicator comm = dstream.getCommunicator();
		DSPage curPage = (DSPage)comm.getPage(page);
		boolean descendantFound = collectTrailingFooters(currType, curPage, selectedChildren, order, branchIdx,measure,firstPage==page,firstPage<page);
		if(!descendantFound){
			for(int k=page+1;k<=pageCount;k++){
				if(collectTrailingFooters(0, (DSPage)comm.getPage(k), selectedChildren, order, branchIdx,measure,false,true))break;
			}
		}
		// Here complete becomes true once a same-level group header has been collected, so the
		// next same-level footer met further back ends the group.
		Switcher complete = new Switcher(false);
		descendantFound = collectPrecedingSections(currType-1, dbvalue, order, curPage, selectedChildren, complete, branchIdx,measure,firstPage==page,firstPage<page);
		if(!descendantFound || complete.getValue()){
			for(int k=page-1;k>0;k--){
				if(collectPrecedingSections(-1, dbvalue, order, (DSPage)comm.getPage(k), selectedChildren, complete, branchIdx,measure,false,false)
					&& !complete.getValue())break;
			}
		}
	}
	private void collectFromFooterSimple(DataStream dstream, int page, int currType, DbValue dbvalue, int order, int pageCount, DSPage selectedPage, int dispatcherIndex)throws JRStopEngineException{
		Vector selectedChildren = selectedPage.getChildren();
		Communicator comm = dstream.getCommunicator();
		DSPage curPage = (DSPage)comm.getPage(page);
		boolean descendantFound = collectTrailingFootersSimple(currType, curPage, selectedChildren, order, dispatcherIndex);
		if(!descendantFound){
			for(int k=page+1;k<=pageCount;k++){
				if(collectTrailingFootersSimple(0, (DSPage)comm.getPage(k), selectedChildren, order, dispatcherIndex))break;
			}
		}
		Switcher complete = new Switcher(false);
		descendantFound = collectPrecedingSectionsSimple(currType-1, dbvalue, order, curPage, selectedChildren, complete, dispatcherIndex);
		if(!descendantFound || complete.getValue()){
			for(int k=page-1;k>0;k--){
				if(collectPrecedingSectionsSimple(-1, dbvalue, order, (DSPage)comm.getPage(k), selectedChildren, complete, dispatcherIndex)
					&& !complete.getValue())break;
			}
		}
	}
	/**
	 * Walks forward from begAt, appending group footers whose group number equals order and whose
	 * BranchIdx equals dispatcherIndex; page headers and footers are passed over. Any other
	 * section, including a footer of another group number, returns true to mark the end; false
	 * means the page ran out.
	 */
	private boolean collectTrailingFooters(int begAt, DSPage curPage, Vector selectedChildren, int order, int dispatcherIndex,JRObjectResult measure, boolean firstPage,boolean forward)throws JRStopEngineException{
		boolean descendantFound = false;
		Vector children = getSiblings(measure,curPage,null,-1,firstPage,forward);
		int size = children.size();
		for(int k=begAt; k<size; k++){
			int currType=0,iBranchIndex=0;
			JRObjectResult obj = (JRObjectResult)children.elementAt(k);
			currType = obj.getObjectType();
			if ((currType&0x200)!=0x200) continue;
			if (currType==514
			||currType==517) continue;
			if (currType==2561
			||currType==2562
			) {
				return true;
			}
			iBranchIndex=((Integer)obj.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue();
			if(currType==518){
				int order0 = obj.getTemplate().getGroupNumber(obj);
				if(order0!=order)return true;
				if(iBranchIndex==dispatcherIndex){
					selectedChildren.addElement(obj);
				}
			}else return true;
		}
		return descendantFound;
	}
	/**
	 * Top-level variant of collectTrailingFooters that also passes over report headers and
	 * footers. Types 2561 and 2562 still end the walk, as any section other than a group footer
	 * does.
	 */
	private boolean collectTrailingFootersSimple(int begAt, DSPage curPage, Vector selectedChildren, int order, int dispatcherIndex){
		boolean descendantFound = false;
		Vector children = curPage.getChildren();
		int size = children.size();
		for(int k=begAt; k<size; k++){
			int currType=0,iBranchIndex=0;
			JRObjectResult obj = (JRObjectResult)children.elementAt(k);
			currType = obj.getObjectType();
			if ((currType&0x200)!=0x200) continue;
			if (currType==514
			||currType==517
			||currType==513
			||currType==516) continue;
			iBranchIndex=((Integer)obj.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue();
			if(currType==518){
				int order0 = obj.getTemplate().getGroupNumber(obj);
				if(order0!=order)return true;
				if(iBranchIndex==dispatcherIndex){
					selectedChildren.addElement(obj);
				}
			}else return true;
		}
		return descendantFound;
	}
	/**
	 * Backward mirror of collectFollowingSections. It inserts at the front, treats group footers
	 * as the value-carrying boundary and same-level group headers as the completing section, and
	 * also passes over types 2563 and 2564. Footer values are compared with equals alone, without
	 * the SQL type check.
	 */
	private boolean collectPrecedingSections(int begAt, DbValue dbvalue, int order, DSPage curPage, Vector selectedChildren,Switcher complete, int dispatcherIndex, JRObjectResult measure, boolean firstPage,boolean forward)throws JRStopEngineException{
		boolean descendantFound = false;
		Vector children = getSiblings(measure,curPage,null,-1,firstPage,forward);
		int size = children.size();
		if(begAt==-1)begAt = size-1;
		for(int k=begAt; k>=0; k--){
			int currType=0,iBranchIndex=0;
			JRObjectResult obj = (JRObjectResult)children.elementAt(k);
			currType = obj.getObjectType();
			if ((currType&0x200)!=0x200) continue;
			if (currType==514||currType==517||currType==2563||currType==2564) continue;
			if (currType == 2561 || currType == 2562){
				descendantFound = true;
				complete.setValue(false);
				return descendantFound;
			}
			iBranchIndex=((Integer)obj.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue();
			if(iBranchIndex==dispatcherIndex){
				selectedChildren.insertElementAt(obj,0);
			}
			if(currType==515||currType==518){
				int order0 = obj.getTemplate().getGroupNumber(obj);
				if(order0<=order){
					descendantFound = true;
					if(currType==518){
						DbValue testvalue = ((DSSection)obj).groupValue;
						if(dbvalue==null||testvalue==null||!dbvalue.equals(testvalue)||complete.getValue()){
							if(iBranchIndex==dispatcherIndex){
								selectedChildren.removeElement(obj);
							}
							complete.setValue(false);
							return descendantFound;
						}
						descendantFound = false;
					}else{
						if(order0!=order){
							if(iBranchIndex==dispatcherIndex){
								selectedChildren.removeElement(obj);
							}
							complete.setValue(false);
							return descendantFound;
						}
						if(!complete.getValue()){
							complete.setValue(true);
						}
					}
				}
			}
		}
		return descendantFound;
	}
	/**
	 * Top-level variant of collectPrecedingSections that passes over report headers and footers
	 * and has no stop case for types 2561 and 2562.
	 */
	private boolean collectPrecedingSectionsSimple(int begAt, DbValue dbvalue, int order, DSPage curPage, Vector selectedChildren,Switcher complete, int dispatcherIndex){
		boolean descendantFound = false;
		Vector children = curPage.getChildren();
		int size = children.size();
		if(begAt==-1)begAt = size-1;
		for(int k=begAt; k>=0; k--){
			int currType=0,iBranchIndex=0;
			JRObjectResult obj = (JRObjectResult)children.elementAt(k);
			currType = obj.getObjectType();
			if ((currType&0x200)!=0x200) continue;
			if (currType==514
			||currType==517
			||currType==513
			||currType==516) continue;
			iBranchIndex=((Integer)obj.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue();
			if(iBranchIndex==dispatcherIndex){
				selectedChildren.insertElementAt(obj,0);
			}
			if(currType==515||currType==518){
				int order0 = obj.getTemplate().getGroupNumber(obj);
				if(order0<=order){
					descendantFound = true;
					if(currType==518){
						DbValue testvalue = ((DSSection)obj).groupValue;
						if(dbvalue==null||testvalue==null||!dbvalue.equals(testvalue)||complete.getValue()){
							if(iBranchIndex==dispatcherIndex){
								selectedChildren.removeElement(obj);
							}
							complete.setValue(false);
							return descendantFound;
						}
						descendantFound = false;
					}else{
						if(order0!=order){
							if(iBranchIndex==dispatcherIndex){
								selectedChildren.removeElement(obj);
							}
							complete.setValue(false);
							return descendantFound;
						}
						if(!complete.getValue()){
							complete.setValue(true);
						}
					}
				}
			}
		}
		return descendantFound;
	}
	/**
	 * Returns the section among measure's siblings on page with the given record and template
	 * index, or null. Because the loop does not stop, a later match overwrites an earlier one, so
	 * the last match wins.
	 */
	private DSSection findSection(DataStream dstream, int page, int recordIdx, short templateIdx, JRObjectResult measure)throws JRStopEngineException{
		DSSection section = null;
		Vector children = getSiblings(measure,null,dstream,page,true,false);
		int size = children.size();
		for(int k=0; k<size; k++){
			JRObjectResult obj = (JRObjectResult)children.elementAt(k);
			if(!(obj instanceof DSSection))continue;
			int analysisIdx = ((DSSection)obj).getRecordIndex();
			int templIdx = obj.getTemplateIndex();
			if(analysisIdx!=recordIdx || templIdx!=templateIdx)continue;
			section = (DSSection)obj;
		}
		return section;
	}
	/**
	 * Same search as findSection, but over the page's top-level children.
	 */
	private DSSection findSectionOnPage(DataStream dstream, int page, int recordIdx, short templateIdx)throws JRStopEngineException{
		DSSection section = null;
		DSPage curPage = null;
		curPage = (DSPage)dstream.getCommunicator().getPage(page);
		Vector children = curPage.getChildren();
		int size = children.size();
		for(int k=0; k<size; k++){
			JRObjectResult obj = (JRObjectResult)children.elementAt(k);
			if(!(obj instanceof DSSection))continue;
			int analysisIdx = ((DSSection)obj).getRecordIndex();
			int templIdx = obj.getTemplateIndex();
			if(analysisIdx!=recordIdx || templIdx!=templateIdx)continue;
			section = (DSSection)obj;
		}
		return section;
	}
	/**
	 * Returns the index of the first sibling equal to ssection, or -1. It uses the same
	 * getSiblings arguments as findSection, so the index refers to the same list.
	 */
	private int indexOfSection(DataStream dstream, int page, DSSection ssection, JRObjectResult measure)throws JRStopEngineException{
		Vector children = getSiblings(measure,null,dstream,page,true,false);
		int size = children.size();
		for(int k=0; k<size; k++) {
			JRObjectResult obj = (JRObjectResult)children.elementAt(k);
			if(obj instanceof DSSection && ssection.equals((DSSection)obj))return k;
		}return -1;
	}
	/**
	 * Index of ssection among the page's top-level children, or -1.
	 */
	private int indexOfSectionOnPage(DataStream dstream, int page, DSSection ssection)throws JRStopEngineException{
		DSPage curPage = null;
		curPage = (DSPage)dstream.getCommunicator().getPage(page);
		Vector children = curPage.getChildren();
		int size = children.size();
		for(int k=0; k<size; k++) {
			JRObjectResult obj = (JRObjectResult)children.elementAt(k);
			if(obj instanceof DSSection && ssection.equals((DSSection)obj))return k;
		}
		return -1;
	}
	/**
	 * Chooses the list a walk runs over. With no result, or with a result sitting directly on a
	 * page, this is the page's children: curPage, or page looked up through dstream when curPage
	 * is null. For a result inside a type-45 subreport, it is that subreport's children. On the
	 * first page the result's own subreport is used; on other pages it is the first (forward) or
	 * last (backward) subreport on curPage with the same template index and sub index, or an empty
	 * list if there is none. In that case curPage must be given whenever firstPage is false.
	 */
	private Vector getSiblings(JRObjectResult result,DSPage curPage,DataStream dstream,int page,boolean firstPage,boolean forward)throws JRStopEngineException{
		Vector children = null;
		Containable cl = result == null ? null : result.getParent();
		// without a result object the page's own children are searched
		if(result == null || cl instanceof DSPage){
			DSPage xPage = curPage;
			if(xPage==null){
				xPage = (DSPage)dstream.getCommunicator().getPage(page);
			}
			children = xPage.getChildren();
		}else{
			JRObjectResult parent = (JRObjectResult)cl;
			// 45 marks a subreport container
			if(parent.getObjectType()==45){
				DSSubReport subreport = (DSSubReport)parent;
				if(!firstPage){
					if(forward)subreport = curPage.searchFirstSubReport(subreport.getTemplateIndex(),subreport.getSubIdx());
					else subreport = curPage.searchLastSubReport(subreport.getTemplateIndex(),subreport.getSubIdx());
				}
				if(subreport!=null) children = subreport.getChildren();
				else children = new Vector();
			}
		}
		return children;
	}
	private DSSubReport findSubReport(DSPage curPage,DSSubReport subreport){
		return findSubReportIn(curPage,subreport.getTemplate(),subreport.getTemplateIndex());
	}
	private DSSubReport findSubReportIn(DSContainable result,DSTemplatible template,int objectIdx){
		DSSubReport obj = null;
		Vector children = result.getChildren();
		for(int i=0; i<children.size(); i++){
			JRObjectResult subObj = (JRObjectResult)children.get(i);
			if(subObj instanceof DSSubReport && subObj.getObjectType()==45){
				if(((JRObjectResult)subObj).getTemplate()==template)obj = (DSSubReport)subObj;
				break;
			}
			if(subObj instanceof DSContainable){
				obj = findSubReportIn((DSContainable)subObj,template,objectIdx);
				if(obj != null)return obj;
			}
		}
		return obj;
	}
	private String getSectionTypeName(int currType){
		String type =  null;
		switch(currType)
		{
		case 513:
			type = "report header panel";
			break;
		case 514:
			type = "page header panel";
			break;
		case 515:
			type = "group header panel";
			break;
		case 516:
			type = "report footer panel";
			break;
		case 517:
			type = "page footer panel";
			break;
		case 518:
			type = "group footer panel";
			break;
		case 519:
			type = "detail panel";
			break;
		default:
			type = "error type:" + currType;
			break;
		}
		return type;
	}
	
	/**
	 * Reformats the value's text through a CharBinaryFormat built from format2 and wraps the
	 * result in a new DbChar.
	 */
	DbValue format(Object value, String format2){
		CharBinaryFormat cbf = new CharBinaryFormat(format2);
		DbChar n1 = new DbChar(cbf.format(value.toString()));
		DbValue db = (DbValue)n1;
		return db;
	}


	/**
	 * Resizes selectedPage to fit its collected sections while keeping the current page's margins
	 * and origins; a null page is left alone. Every child must be a JRVisiableResult.
	 */
	private void fitPageArea(Communicator comm, int page,
			DSPage selectedPage) throws JRStopEngineException,
			IOException {
			if(selectedPage == null)return;
		
			DSPage currentPage = (DSPage)comm.getPage(page);
			Rectangle pageArea = currentPage.getPageArea();
			Rectangle printableArea = currentPage.getPrintableArea();
		
			// The differences between page area and printable area are kept as margins on the new
			// page.
			int titleHeight = pageArea.height - printableArea.height;
			int leftMargin = pageArea.width - printableArea.width;
		
			Vector children = selectedPage.getChildren();
			// Width starts at the printable width, so it never shrinks below it. For example, a
			// 600x800 page with a 540x700 printable area gives margins of 60 and 100. Children of
			// 500x120 and 560x80 then give width 560 and height 200, so the page area becomes
			// 620x300 and the printable area 560x200.
			int height = 0, width = printableArea.width,size=children.size();
			for(int k=0; k<size; k++)
			{
				JRVisiableResult subSectionResult = (JRVisiableResult)children.get(k);
				height += subSectionResult.getHeight();
				width = Math.max(subSectionResult.getWidth(),width);
			}
			selectedPage.setPageArea(new Rectangle(pageArea.x, pageArea.y, width+leftMargin, height+titleHeight));
			selectedPage.setPrintableArea(new Rectangle(printableArea.x, printableArea.y, width, height));
		}

}
