/*
 * Holds a report set: a container whose children include a reports group, a data sets group and
 * optionally an embedded universe, plus persisted properties such as version numbers, keys,
 * catalog name and the current report id. Callers reach reports, views and data sets through the
 * first matching child group, and each lookup returns null when that group is absent. The catalog
 * universe is resolved in a fixed order: the explicitly set one, then an embedded child, then the
 * global current one. Usage is reference counted through refer and free; a null universe set while
 * in use is deferred until the count reaches zero, and memory is cleared then unless the set is
 * cached or kept. Loading migrates old style settings in afterInit, and saving stamps the version
 * and keys in beforeSave.
 */
package jet.reportset;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import jet.ReportEnv;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetURLCommand;
import jet.controls.JetVector;
import jet.report.JReportUtil;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptContainer;
import jet.report.JetRptSectionObject;
import jet.report.JetTemplateProperty;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUUniverse;
import jet.util.HashVector;
import jet.util.TreeIterater;

import toolkit.db.version2.CallTrace;

public class JetRptReportSet extends JetRptContainer implements JetRootable{
	/**
	 * Naming state handed out through the accessors and emptied by destory.
	 */
	private Hashtable namingTable = new Hashtable();
	private Hashtable namingCount = new Hashtable();
	private boolean cached = false;
	private boolean keep = false;
	/**
	 * Number of active users, changed only by refer and free under the object lock; a value above
	 * zero makes setUniverse defer clearing the universe.
	 */
	private int refCount = 0;
	private int version = 65600;
	private String path = null;
	/**
	 * Written only inside synchronized setUniverse and free, but read without the lock by
	 * getOwnedUniverse, hence volatile.
	 */
	private volatile JetUUniverse universe = null;
	/**
	 * Lazily computed cache of whether a universe is embedded as a child; null means not yet
	 * computed.
	 */
	private Boolean bundled = null;
	private boolean editable = false;
	private String fullFileName = null;
	private Hashtable mappingNameToDMNameTable = new Hashtable();

    /**
     * Scans the children once for a JetUUniverse and caches the answer; later calls return the
     * cached flag until setBoundUniverse updates it.
     */
    public boolean isBoundled() {
        if (bundled == null) {
            Vector vec = getChildren();
            boolean val = false;
            if (vec != null) {
                for (int i=0; i<vec.size(); i++) {
                    Object obj = vec.elementAt(i);
                    if (obj instanceof JetUUniverse) {
                        val = true;
                        break;
                    }
                }
            }
            setBoundled(val);
        }
        return bundled.booleanValue();
    }
    
    public void afterInit() {
		super.afterInit();
		// Since && binds tighter than ||, this is (major 8 and minor below 2) or major below 8: a
		// set saved as 8.1 or 7.x is migrated, one saved as 8.2 or later is not.
		if (major.get()==8 && minor.get()<2 || major.get() < 8 ) {
		// Walks the whole object tree and, for tables, section objects, charts and crosstabs,
		// turns off style inheritance and moves the single stored style name (styleName for
		// charts, styleFile otherwise) into the style list; empty or null names are not added.
		TreeIterater iter = new TreeIterater(this, false);
		Object obj = null;
		String style;
			while ((obj = iter.next())!=null) {
				if (obj instanceof JetRptNewTable ) {
					((JetRptNewTable)obj).styleInherit.set(false);
					style = ((JetRptNewTable)obj).styleFile.get();
					if (style!=null && style.length()!=0) { ((JetRptNewTable)obj).styleList.add(style); }
					}
	            else if (obj instanceof JetRptSectionObject) {
			    ((JetRptSectionObject)obj).styleInherit.set(false);
			    style = ((JetRptSectionObject)obj).styleFile.get();
				if (style!=null && style.length()!=0) { ((JetRptSectionObject)obj).styleList.add(style); }               
			    }
	            else if (obj instanceof JetRptChartPlatform) {
				((JetRptChartPlatform)obj).styleInherit.set(false);
				style = ((JetRptChartPlatform)obj).styleName.get();
				if (style!=null && style.length()!=0) { ((JetRptChartPlatform)obj).styleList.add(style); }               
	            }
	            else if (obj instanceof JetRptCTCrossTab) {
					((JetRptCTCrossTab)obj).styleInherit.set(false);
					style = ((JetRptCTCrossTab)obj).styleFile.get();
					if (style!=null && style.length()!=0) { ((JetRptCTCrossTab)obj).styleList.add(style); }
			    } 
			}
		}
    }
    
    private void setBoundled(boolean boundled) {
        bundled = boundled?Boolean.TRUE:Boolean.FALSE;
    }
    
    /**
     * Replaces any embedded universe child with the given one, or just removes it when given null,
     * keeping the bundled flag consistent with the children.
     */
    public void setBoundUniverse (JetUUniverse universe) {
        JetUUniverse boundUnv = getBindUniverse();
        
        if (boundUnv != null) {
            remove(boundUnv);
        }
        if (universe != null) {
            this.setBoundled(true);
            add(universe);
        } else {
            this.setBoundled(false);
        }
    }
	/**
	 * Returns the path.
	 * @return String
	 */
	public String getPath() {
		// Falls back to the file path of whatever getUniverse resolves, which may be the global
		// current universe.
		if (path != null) return path;
		else return getUniversePath();
	}

	/**
	 * Sets the path.
	 * @param path The path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}
	
    /**
     * Records that the last setUniverse call asked for null, so free can clear the universe once
     * the reference count drops to zero.
     */
    private boolean universeNull = false;
	public synchronized void setUniverse(JetUUniverse universe) {
		if(this.universe==universe) return;
		universeNull = universe==null;
		// While others hold a reference, a non-null universe replaces the old one immediately, but
		// a null is only remembered. Example: refCount 2, setUniverse(null) keeps the old
		// universe; two free calls bring the count to 0 and then clear it and the catalog name.
		if(refCount>0){
			if(!universeNull){
				this.universe = universe;
				// Keeps the persisted CatalogName property in step with the universe's full file
				// name.
				setCatalogName(universe == null ? null : universe.getFullFileName());
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "setUniverse : "+this.universe+" to "+ this+
							" refCount = "+refCount+" . The old universe which is used by others is changed.");
				}
			}else{
				if (this.universe != null && JRLog.isTrace(6)) {
					JRLog.trace(6, "setUniverse : null. to "+ this+
							" refCount = "+refCount+" The old universe is not null and used by others.");
				}
				
			}
		}else{
			this.universe = universe;
			setCatalogName(universe == null ? null : universe.getFullFileName());
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "setUniverse : "+this.universe+" to "+ this+
						" refCount = "+refCount+". The old universe which is not used by others is changed."+
						"refCount = "+refCount);
				if(this.universe==null){
					JRLog.trace(6, new CallTrace());
				}
			}
		}
	}
    
    public JetUUniverse getBindUniverse() {
        Vector vec = getChildren();
        if (vec != null) {
            for (int i=0; i<vec.size(); i++) {
                Object obj = vec.elementAt(i);
                if (obj instanceof JetUUniverse) {
                    return (JetUUniverse)obj;
                }
            }
        }
        return null;
    }
    
    /**
     * Returns the explicitly set universe first, otherwise the embedded child universe if there is
     * one, otherwise null; it never consults the global current universe.
     */
    public JetUUniverse getOwnedUniverse() {
        if (universe != null) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "Get catalog from reportSet :"+this+"; Return catalog: "+universe);
			}
            return universe;
        }
        if (isBoundled()) {
            JetUUniverse bindUniverse = getBindUniverse();
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "Get catalog bound with itself. "+" From : " + this 
						+ ";  Return catalog : "+bindUniverse);
			}
            return bindUniverse;
        } 
        return null;
    }

	public JetUUniverse getUniverse() {
		JRLog.trace(6, "getUniverse()...");
		JetUUniverse universe = getOwnedUniverse();
		if (universe != null) return universe;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "Get catalog from JetUUniverse: "+JetUUniverse.GetCurrentUniverse()+
					". ReportSet is :"+this);
			JRLog.trace(6, new CallTrace());
		}
		// Falls back to the process-wide current universe when this set neither holds nor embeds
		// one.
		return JetUUniverse.GetCurrentUniverse();
	}

	public String getCatalogName() {
		return (universeName.get());
	}
	public void setCatalogName(String CatalogName) {
		universeName.set(CatalogName);	
	}

	public Vector getSortParameter()
	{
		return (sortParameter.get());
	}
	
	public void setSortParameter(Vector SortParameter){
		sortParameter.set(SortParameter);
	}

	private JetString tplName;
	public String getTplName()
	{
		return (tplName.get());
	}
	public void setTplName(String TemplateName)
	{
		tplName.set(TemplateName);
	}
	
	public void setDispName(String dispName)
	{
		displayName.set(dispName);
	}
	
	public String getDispName()
	{
		return (displayName.get());
	}

	private JetString description;
	public void setDescription(String description)
	{
		this.description.set(description);
	}
	
	public String getDescription() {
		return this.description.get();
	}
	/**
	 * @return Returns the editable flag.
	 */
	public boolean isEditable() {
		return editable;
	}
	/**
	 * @param editable The editable flag to set.
	 */
	public void setEditableFlag(boolean editable) {
		this.editable = editable;
	}

	private JetString curReportId;
	/**
	 * Null or an empty report list resets the id to an empty string; otherwise the id changes only
	 * on an exact case-sensitive match with an existing report name, so an unknown name leaves the
	 * previous id in place.
	 */
	public void setCurReportId(String curReportId)
	{
		if(curReportId==null){
			this.curReportId.set("");
			return;
		}
		String[] nameArr = getAllReportsName();
		if (nameArr.length == 0) {
			this.curReportId.set("");
			return;
		}
		
		for (int j=0; j<nameArr.length; j++) {
			if (nameArr[j].compareTo(curReportId) == 0) {
				this.curReportId.set(curReportId);
			}
		}
	}
	
	public String getCurReportId()
	{
		return curReportId.get();
	}

	/**
	 * Returns the first child that is a JetRptReports, or null if there is none.
	 */
	public JetRptReports getReports()
	{
		Vector children = getChildren();
		Object tmpObj = null;
		for (int i=0; i<children.size(); i++){
			tmpObj = children.elementAt(i);
			if (tmpObj instanceof JetRptReports){
				return ((JetRptReports)tmpObj);
			}
		}
		return null;
	}

	public JetRptDataSets getDataSets()
	{
		Vector children = getChildren();
		Object tmpObj = null;
		for (int i=0; i<children.size(); i++){
			tmpObj = children.elementAt(i);
			if (tmpObj instanceof JetRptDataSets){
				return ((JetRptDataSets)tmpObj);
			}
		}
		return null;
	}
	
	/**
	 * Returns the allDataSet.
	 * @return DataSet[]
	 */
	public DataSet[] getAllDataSet() {
		// Returns null when there is no data sets group, and an empty array when the group holds
		// no DataSet children.
		JetRptDataSets dataSets = getDataSets();
		if(dataSets==null) return null;
		
		Vector v = dataSets.getChildren();
		Vector usedDataSets = new Vector();
		
		Object obj = null;
		for(int j = 0; v!= null && j<v.size(); j++){
			obj = v.elementAt(j);
			if(obj instanceof DataSet){
			    usedDataSets.add(obj);
			}
		}
		return (DataSet[])usedDataSets.toArray(new DataSet[usedDataSets.size()]);
	}

	/**
	 * Unlike getAllDataSet, keeps only data sets for which the data set logic reports at least one
	 * data container.
	 */
	public DataSet[] getUsedDataSet() {
		if (getDataSets() == null) return null;

		Vector containers = getDataSets().getChildren();
		Vector usedDataSets = new Vector();
		
		Object obj = null;
		for (int j=0; containers!=null && j<containers.size(); j++) {
			obj = containers.elementAt(j);
			if (obj instanceof DataSet) {
			    if(ObjectLogicFactory.getDataSetLogic().getDataContainers((JetRptDataSet)obj).size()>0)
			        usedDataSets.add(obj);
			}
		}
		return (DataSet[])usedDataSets.toArray(new DataSet[usedDataSets.size()]);
	}

	public String[] getAllReportsName()
	{
		JetRptReports reports = getReports();
		if (reports==null) return null;
		return reports.getAllReportsName();
	}
	
	public String[] getAllReportsDisplayName()
	{
		JetRptReports reports = getReports();
		if (reports==null) return null;
		return reports.getAllReportsDisplayName();
	}
	
	public String[] getOpenedRptNames()
	{
		JetRptReports reports = getReports();
		if (reports == null) return null;
		return reports.getOpenedRptNames();
	}

	public String[] getOpenedRptDisplayNames()
	{
		JetRptReports reports = getReports();
		if (reports == null) return null;
		return reports.getOpenedRptDisplayNames();
	}
	
	public String[] getAllRptViewNames(String name){
		JetRptReport report = getReport(name);
		if(report==null) return null;
		return report.getAllViewName();
	}
	
	public JetRptReport getCurReport()
	{
		return (getReport(curReportId.get()));
	}

	/**
	 * get the dupicated one
	 */
	public JetRptDataSet addDataSet(JetRptDataSet container)
	{
		JetRptDataSets dataSets = getDataSets();
		if (dataSets==null) return null;
		return dataSets.addDataSet(container);
	}

	public JetRptDataSet remomeDataSet(JetRptDataSet container)
	{
		JetRptDataSets dataSets = getDataSets();
		if (dataSets==null) return null;
		return dataSets.remomveDataSet(container);
	}

	public JetRptDataSet getDataSet(String name)
	{
		JetRptDataSets dataSets = getDataSets();
		if (dataSets==null) return null;
		return dataSets.getDataSet(name);
	}
	
	public String[] getDataSetIds()
	{
		JetRptDataSets dataSets = getDataSets();
		if (dataSets==null) return null;
		return dataSets.getDataSetIds();
	}

	/**
	 * get the dupicated one
	 */
	public JetRptReport addReport(JetRptReport report)
	{
		JetRptReports reports = getReports();
		if (reports==null) return null;
		// The add goes through the component logic, and the new report's instance name then
		// becomes the current report id.
		JetRptReport tmp = (JetRptReport)ObjectLogicFactory.getBasicComponentLogic().add(reports, report);
		setCurReportId(report.getInstName());
		return tmp;
	}

	public JetRptReport getReport(String name){
		JetRptReports reports = getReports();
		if (reports==null) return null;
		return reports.getReport(name);
	}
	
	public JetRptReport removeReport(String name)
	{
        //update currentReportId if removed report is current select one
        JetRptReport result = null;
        // Scans from the last report backwards, with firstRptInstName trailing one step behind.
        // Example with reports A, B, C: removing B makes A current, since the loop breaks on the
        // report visited after the match; removing A, at index 0, makes B current, because the
        // loop ends with firstRptInstName holding B. With a single report the id becomes an empty
        // string.
        Vector reportsVec = getReports().getChildren();
        String firstRptInstName = "";
        String curRptInstName = "";
        boolean findActive = false;
        JetRptReport rpt = null;
        
        for (int i = reportsVec.size()-1; i >= 0; i--) {
            firstRptInstName = curRptInstName;
            rpt = (JetRptReport)reportsVec.elementAt(i);
            curRptInstName = rpt.getInstName();
            // after the removal, the next report visited becomes the current one
            if (findActive) {
                firstRptInstName = curRptInstName;
                break;
            }
            if (curRptInstName.compareTo(name) == 0) {
                result = (JetRptReport)ObjectLogicFactory.getBasicComponentLogic().remove(rpt);
                findActive = true;
            }
        }
        setCurReportId(firstRptInstName);
		return result;
	}

	private String getCurrentViewName(String reportName) {
	    JetRptReport report = getReport(reportName);
	    // Null when no report of that name exists.
	    if (report == null) return null;
	    return report.getCurViewName();
	}
	public void addBoundleUniverse(JetUUniverse universe) {
	}
	public String getFullFileName() {
		return fullFileName;
	}
	public void setFullFileName(String fullFileName) {
		this.fullFileName = fullFileName;
	}
    public JetRptReport getReportView(String reportName, String viewName, String viewTypeStr) {
        return getReportViewInternal(reportName, viewName, viewTypeStr, true);
    }
    
    /**
     * A blank report name means the current report, and a blank view name means that report's
     * current view. A found view receives the universe path as its resource path and a
     * back-reference to this set.
     */
    private JetRptReport getReportViewInternal(String reportName, String viewName, String viewTypeStr,
            boolean defaultValue) {
        JetRptReport view = null;
        String rptName = null;
        if (reportName == null || reportName.trim().length() == 0) {
            rptName = getCurReportId();
        } else {
            rptName = reportName;
        }

        String vName = null;
        if (viewName == null || viewName.trim().length() == 0) {
            vName = getCurrentViewName(rptName);
        } else {
            vName = viewName;
        }
        JetRptReport report = getReport(rptName);
        if (report == null) {
            view = null;
        } else { 
            view = report.getView(vName, viewTypeStr, defaultValue);
            if (view != null) {
                view.setResourcePath(this.getUniversePath());
                view.setReportset(this);
            }
        }
        return view;
    }

	public JetRptReport getReportView(String reportName, String viewName) {
	    // Defaults to returning a fallback view (defaultValue true) with no view type filter.
	    return getReportView(reportName, viewName, true);
	}
	
    public JetRptReport getReportView(String reportName, String viewName, boolean defaultValue) {
        // Passes a null view type, so only the name and defaultValue choose the view.
        return getReportViewInternal(reportName, viewName, null, defaultValue);
    }
    
	protected String getUniversePath() {
		String path = null;
		JetUUniverse universe = getUniverse();
		if (universe != null) {
			path = universe.getFilePath();
		}
		return path;
	}
	
    public boolean ie(){
        // The environment check wins first, then a virtual licence, where only demo samples return
        // false. Otherwise the result is false only when the stored key equals the first key
        // computed from the instance name and uid.
        if(ReportEnv.ie()){
            return true;
        }else if(ReportEnv.isVirtualLicence()){
            return !isDemoSample();
        }
        
        int ieKey = buildKeys(false)[0];
        if(ieKey == key.get()){
            return false;
        }
        return true;
    }
    
    public boolean ir(){
        // Returns false only when the stored restrict value equals the second computed key.
        int rKey = buildKeys(false)[1];
        if(rKey == restrict.get()){
            return false;
        }
        return true;
    }
    
    public boolean ieir(){
        // True only when the stored key matches the first computed key and the stored restrict
        // value differs from both the second and third computed keys.
        int[] keys = buildKeys(false);
        int ieKey = keys[0];
        int rKey = keys[1];
        int rKey2 = keys[2];
        if(ieKey == key.get() && rKey!=restrict.get() && rKey2 != restrict.get()){
            return true;
        }
        return false;
    }
    
    public boolean isDemoSample(){
        return innerType == 1;
    }
    
    /**
     * The inner type 1 marks a demo sample report.
     */
    private int innerType = 0;
    public void setInnerType(int type){
        innerType = type;
    }

    /**
     * Copies the plain editable flag and inner type onto the copy, besides what super.dup
     * produces.
     */
    public JetObject dup() {
        JetRptReportSet newReportSet = (JetRptReportSet) super.dup();
        newReportSet.setEditableFlag(this.isEditable());
        newReportSet.setInnerType(this.innerType);
        return newReportSet;
    }
    
    public JetRptReportSet deepDup(boolean isCopy, boolean isDup) {
        // After the deep copy, each view report in the copy has its render properties merged by
        // the view logic; every child of the reports group is cast to JetRptReport here.
        JetRptReportSet reportset = (JetRptReportSet)super.deepDup(isCopy, isDup);
        
        JetRptReports reports = reportset.getReports();
        Vector reportVec = reports.getChildren();
        Object rptObj = null;
        for (int i = 0; i < reportVec.size(); i++) {
            rptObj = reportVec.elementAt(i);
            if (((JetRptReport)rptObj).isViewReport()) {
                ObjectLogicFactory.getViewLogic().mergeRenderProperty((JetObject)rptObj);
            }
        }
        
        return reportset;
    }

    public JetObject deepDupWithoutCopyProperties(Hashtable mapper, Hashtable table,
            boolean withoutCopyJetProperties, boolean isDup) {
        // The copy gets its own naming system, and each JetRptReport found among the keys of table
        // is pointed at the new set as its report set.
        JetRptReportSet newRpt = (JetRptReportSet)super.deepDupWithoutCopyProperties(mapper, table, withoutCopyJetProperties, isDup);
        newRpt.setEditableFlag(this.isEditable());
        newRpt.setInnerType(this.innerType);
        newRpt.createNamingSystem();
        Set keySet = table.keySet();
        JetObject obj = null;
        for(Iterator it = keySet.iterator();it.hasNext();){
            obj = (JetObject) it.next();
            if(obj instanceof JetRptReport){
                ((JetRptReport)obj).setReportset(newRpt);
            }
        }
        return newRpt;
    }
	public synchronized void free() {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "free......"+this);
		}
		// The count is clamped at zero, so extra free calls cannot drive it negative. Example: two
		// refer calls then three free calls leave 0.
		if(--refCount<0)
			refCount = 0;
		// Applies a null universe that setUniverse deferred while the set was in use.
		if(refCount<=0 && universeNull){
			universe=null;
			setCatalogName(null);
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "free......"+this+"   set null catalog.");
			}
		}
		// Memory is released only when the set is neither kept nor cached and nobody holds a
		// reference.
		if (!keep && !cached && refCount == 0){
			clearMem();
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "free......"+this+"  clear memory.");
			}
		}
	}
	
	public void beforeSave()
	{
	    // Stamps the file as version 11.0.1 build 1101, so on reload the afterInit style migration
	    // (which needs major below 8, or 8 with minor below 2) is skipped.
	    this.major.set(11);
	    minor.set(0);
	    this.dot3.set(1);
	    this.BuildNumber.set(1101);
	    this.ServicePack.set(ReportEnv.servicepack);
	    
	    String ieKeyStr = null;
	    // The saved key and restrict values come from the instance name and uid, so ie, ir and
	    // ieir match them only while both stay unchanged.
	    int [] keys = buildKeys(ReportEnv.ie());
	    key.set(keys[0]);
	    restrict.set(keys[1]);
	    
	    JetRptReports reports = getReports();
	    if (reports == null) {
	        return;
	    }
	    Vector children = reports.getChildren();
	    Object tmpObj = null;
	    // Each report child gets its own beforeSave after the set's properties are stamped; with
	    // no reports group this step is skipped.
	    for (int i=0; i<children.size(); i++){
	        tmpObj = children.elementAt(i);
	        if (tmpObj instanceof JetRptReport){
	            ((JetRptReport)tmpObj).beforeSave();
	        }
	    }
	}
	
	private final int[] buildKeys(boolean isEvalute){
	    // Returns at least three keys: index 0 is compared with key, indexes 1 and 2 with
	    // restrict.
	    return JReportUtil.buildKeyRect(this.getInstName(), isEvalute, ReportEnv.getuid());
	}
	
	public synchronized int getRefCount() {
		return refCount;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getVersion() {
		return version;
	}

	public void setNamingCount(Hashtable namingCount) {
		this.namingCount = namingCount;
	}

	public Hashtable getNamingCount() {
		// Recreates the table lazily if it was set to null; getNamingTable has no such guard.
		if (namingCount==null) namingCount = new Hashtable();
		return namingCount;
	}

	public void setCached(boolean cached) {
		this.cached = cached;
	}

	public synchronized void refer() {
		refCount++;
	}

	public boolean isCached() {
		return cached;
	}

	public void clearMem() {
		JRLog.trace(4, "Clear memory for report set " + this + ".");
		// Fully destroys the object tree; free calls this when the last reference is released.
		fullDestory();
	}
	public void destory() {
	    super.destory();
	    // The naming tables are emptied after the inherited teardown.
	    namingTable.clear();
	    namingCount.clear();
	}
	public void setNamingTable(Hashtable namingTable) {
		this.namingTable = namingTable;
	}

	public Hashtable getNamingTable() {
		return namingTable;
	}

	/**
	 * Method getInstancePrefix.
	 * @return String
	 */
	public String getInstancePrefix() {
		return "ReportSet";
	}
	
	public Hashtable getMappingNameToDMNameTable() {
		return mappingNameToDMNameTable;
	}
	public void setMappingNameToDMNameTable(Hashtable mappingNameToDMNameTable) {
		this.mappingNameToDMNameTable = mappingNameToDMNameTable;
	}
	public JetNumber major, minor, dot3, BuildNumber, ServicePack;
    public JetBoolean paraListAuto;
    public JetURLCommand importParamValues;
    public JetTemplateProperty templateName;
    public JetNumber key,restrict;
    public JetString universeName;
    public JetVector sortParameter;

    //add for indecial
    private static HashMap indecialMapCache = null;
    /**
     * Builds the property index map once for all instances, checking the cache again under the
     * class lock so concurrent first calls build it only once. Indexes continue after the
     * superclass map: if it has n entries, minor gets n, restrict n+1 and ServicePack n+14.
     */
    public HashMap getIndecialMap(){
        if (indecialMapCache == null) {
            synchronized(this.getClass()) {
                if(indecialMapCache == null) {
                    HashMap map = new HashMap();
                    HashMap superMap = super.getIndecialMap();
                    map.putAll(superMap);
                    int i = superMap.size();
                    map.put("minor", new Integer(i++));
                    map.put("restrict", new Integer(i++));
                    map.put("major", new Integer(i++));
                    map.put("CatalogName", new Integer(i++));
                    map.put("Template", new Integer(i++));
                    map.put("tplName", new Integer(i++));
                    map.put("BuildNumber", new Integer(i++));
                    map.put("ImportParamValues", new Integer(i++));
                    map.put("key", new Integer(i++));
                    map.put("curReportId", new Integer(i++));
                    map.put("description",new Integer(i++));
                    map.put("ParaListAuto",new Integer(i++));
                    map.put("SortParameter",new Integer(i++));
                    map.put("dot3", new Integer(i++));
                    map.put("ServicePack", new Integer(i++));
                    indecialMapCache = map;
                }
            }
        }
        return indecialMapCache;
    }
    
    private void initFields() {
        // Each property is registered under the name used in the index map; for example
        // universeName is stored as CatalogName and templateName as Template.
        major = new JetNumber(this, "major");
        minor = new JetNumber(this, "minor");
        dot3 = new JetNumber(this, "dot3");
        BuildNumber = new JetNumber(this, "BuildNumber");
        ServicePack = new JetNumber(this, "ServicePack");
        description = new JetString(this, "description");
        curReportId = new JetString(this, "curReportId");
        universeName = new JetString(this, "CatalogName");
        sortParameter = new JetVector(this, "SortParameter");
        tplName = new JetString(this, "tplName");
        paraListAuto = new JetBoolean(this, "ParaListAuto", true);
        importParamValues = new JetURLCommand(this, "ImportParamValues");
        templateName = new JetTemplateProperty(this, "Template");
        key = new JetNumber(this, "key");
        restrict = new JetNumber(this, "restrict");
    } 
    
    public JetRptReportSet() {
        super();
        // Properties must exist before any getter or setter runs, because the accessors
        // dereference them directly.
        initFields();
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "Constructing reportset, the static universe is : "+universe);
		}

    }
    
    /**
     * One property group, Others, holding ImportParamValues and ParaListAuto.
     */
    private static final HashVector propGroupsDesc = new HashVector(1);
    static {
        Vector vec = null;
        String propGroupName = null;
        
        propGroupName = "Others";
        vec = new Vector(2);
        vec.add("ImportParamValues");
        vec.add("ParaListAuto");
        propGroupsDesc.put(propGroupName, vec);

    }
    public HashVector getPropGrpsDesc() {
        // The group description is exposed only when the inherited bEditable flag is set;
        // otherwise null.
        return this.bEditable? propGroupsDesc : null;
    } 
}
