package jet.rptservice.design;
import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.security.api.exception.NoPermissionException;
import com.mirevo.util.JRLog;
import java.security.acl.Permission;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.objectLogic.DataContainerConvertor;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.ActionHelper;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.security.AccessController;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUQueriable;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;

/**
 * Provide report design service.
 *
 */
public class DesignServiceImpl implements DesignService{

	private final int DEFAULT_INDEX = 0;
	private Hashtable engineMap = new Hashtable();

	/**
	 * refresh
	 */
	@Override
	public ReportRst refresh(String rptSetId,String rptName,String dataSetName,String engineKeyword)
		throws JRScheduleException{

		// trace
		if(JRLog.isTrace(6)){
			JRLog.trace(
				6,
				"DesignService.refresh()..., " + "rptSetId: " + rptSetId + " rptName: " + rptName
					+ " engineKeyword: " + engineKeyword + " dataSetName: " + dataSetName);
		}

		JRptSetEngine rptSetEngine = null;
		// engineMap is keyed by report set id; an id with no engine is logged and thrown as
		// 250001.
		JREngine engine = (JREngine)this.engineMap.get( rptSetId );
		if(engine == null){
			JRSInvalidParameterException ep = new JRSInvalidParameterException( 
				250001,
				new String[]{rptSetId}, null );
			JRLog.error(
				2,
				86017,
				new String[]{rptSetId},
				ep
				);
			throw ep;
		}
		rptSetEngine = engine.getRptSetEngine();
		// Report sets of the rsd or bursting rsd kinds cannot be refreshed here and are rejected
		// with 250030.
		if( rptSetEngine.isRsd() || rptSetEngine.isBurstingRsd() ){
			JRScheduleException ep = new JRScheduleException( 250030 );
			Tools.logTrace(4, ep );
			throw ep;
		}

		ReportViewCenter center = null;
		try{
			center = getViewCenter( rptSetId, rptName );
		}catch( JRSInvalidParameterException ziv){
			// An unknown report gives back a ReportRst with status 3 instead of throwing.
			JRSInvalidParameterException ep = new JRSInvalidParameterException( 
				250004,
				new String[]{rptSetId + "," + rptName + "," + engineKeyword}, null );
			return new ReportRst( rptSetId, rptName, null, 3, ep, this );
		}

		String viewName = center.getViewName();
		ActionHelper helper = new ActionHelper( rptSetEngine );
		ReportSetActionResult rstCondition = helper.refresh( rptName, viewName, engineKeyword, dataSetName );
		HashMap condition = new HashMap();
		// The action result is stored under the key derived from engineKeyword, so runReport gets
		// it for that engine only.
		condition.put( toKey( engineKeyword ), rstCondition );

		ReportRst rst = null;
		ScheduleHelper sheduleHelper = new ScheduleHelper( rptSetEngine );
		// Invalid reports are stopped before sub reports are prepared and the report is run again;
		// this call is outside the try, so only prepare and run failures become a status -1
		// result.
		sheduleHelper.stopInvalidReports( rptName, viewName );
		try{
			sheduleHelper.prepareRunInvalidSubReport( rptName, viewName );
			sheduleHelper.runReport( rptName, viewName, condition );
		}catch( JRSInvalidParameterException ziv ){
			// error log
			if(JRLog.isTrace(5)){
				JRLog.trace(5, ziv );
			}
			rst = new ReportRst( rptSetId, rptName, viewName, -1, ziv, null );

			// trace
			if(JRLog.isTrace(6)){
				JRLog.trace(6, "End of DesignService.setLimitedRecords()..., return: " + rst );
			}
			return rst;
		}
		rst = createReportRst( rptSetId, rptName, viewName );

		// trace
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of DesignService.setLimitedRecords(), return: " + rst );
		}
		return rst;
	}

	/**
	 * refresh
	 */
	@Override
	public ReportRst refresh(String rptSetId)
		throws JRScheduleException{

		// trace
		if(JRLog.isTrace(6)){
			JRLog.trace(
				6,
				"DesignService.refresh()..., " + "rptSetId: " + rptSetId );
		}

		JRptSetEngine rptSetEngine = null;
		JREngine engine = (JREngine)this.engineMap.get( rptSetId );
		if(engine == null){
			JRSInvalidParameterException ep = new JRSInvalidParameterException( 
				250001,
				new String[]{rptSetId}, null );
			JRLog.error(
				2,
				86017,
				new String[]{rptSetId},
				ep
				);
			throw ep;
		}
		rptSetEngine = engine.getRptSetEngine();
		if( rptSetEngine.isRsd() || rptSetEngine.isBurstingRsd() ){
			JRScheduleException ep = new JRScheduleException( 250030 );
			Tools.logTrace(4, ep );
			throw ep;
		}

		JetRptReportSet reportSet = rptSetEngine.getReportSet();
		// This overload always refreshes the report set's current report and that report's current
		// view.
		String rptName = reportSet.getCurReportId();
		String viewName = reportSet.getReport( rptName ).getCurViewName();

		ActionHelper helper = new ActionHelper( rptSetEngine );
		// A null condition means there is nothing to rerun; status 0 is returned and no report is
		// stopped or run.
		HashMap condition = helper.refresh();

		ReportRst rst = null;
		if( condition == null ){
			rst = new ReportRst( rptSetId, rptName, viewName, 0, null, this );

			// trace
			if(JRLog.isTrace(6)){
				JRLog.trace(6, "End of DesignService.setLimitedRecords(), same record number, return: " + rst );
			}
			return rst;
		}

		ScheduleHelper sheduleHelper = new ScheduleHelper( rptSetEngine );
		sheduleHelper.stopInvalidReports( rptName, viewName );
		try{
			sheduleHelper.prepareRunInvalidSubReport( rptName, viewName );
			sheduleHelper.runReport( rptName, viewName, condition );
		}catch( JRSInvalidParameterException ziv ){
			// error log
			if(JRLog.isTrace(5)){
				JRLog.trace(5, ziv );
			}
			rst = new ReportRst( rptSetId, rptName, viewName, -1, ziv, null );

			// trace
			if(JRLog.isTrace(6)){
				JRLog.trace(6, "End of DesignService.setLimitedRecords()..., return: " + rst );
			}
			return rst;
		}
		rst = createReportRst( rptSetId, rptName, viewName );

		// trace
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of DesignService.setLimitedRecords(), return: " + rst );
		}
		return rst;
	}

	private void addToVectorMap( Map map, String key, String value ){
		// A null key or value is ignored; a vector is made on first use of a key, and values
		// already in it are not added again.
		if( key == null || value == null ) return;
		Vector vec = null;
		if( map.containsKey( key ) ){
			vec = (Vector)map.get( key );
		}else{
			vec = new Vector();
			map.put( key, vec );
		}
		if( vec.contains( value ) == false ){
			vec.addElement( value );
		}
	}

	/**
	 * get business logic that is used by specified data set.
	 * @param rptSetId report set id.
	 * @param rptName report name.
	 * @param dataSetName data set name.
	 * @return Business Logic that is used by data set. If not base on business logic, null is returned.
	 */
	@Override
	public JBusinessLogic getBusinessLogic( String rptSetId, String rptName, String engineKeyword, String dataSetName )
		throws JRScheduleException{

		// trace
		if(JRLog.isTrace(6)){
			JRLog.trace(
				6,
				"DesignService.getBusinessLogic()..., " + "rptSetId: " + rptSetId + " rptName: " + rptName
					+ " engineKeyword: " + engineKeyword + " dataSetName: " + dataSetName);
		}

		ReportViewCenter center = getViewCenter( rptSetId, rptName );
		center = checkFormulaGrammar( center, engineKeyword );
		JetRptDataSet ds = center.getReportViewEngine().getReportSetCenter().getDataSetCenter(dataSetName).getDataSet();
		// A null or empty business logic name means the data set is not based on business logic;
		// this is reported as null, not as an error.
		if(ds.getBlName() == null || ds.getBlName().length() == 0){
			JRLog.trace(6,"End of DesignService.getBusinessLogic(), not base on bl, return null");
			return null;
		}

		String rsName = ds.getDataSourceName();
		String rsId = ds.getQueryName();
		JetUQueriable queriable = center.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse()
			.getQueriableByResourceName( rsName, rsId );
		if( queriable == null ){
			// The data source and query names from the data set must resolve to a queriable in the
			// report set's universe.
			throw new JRScheduleException( 220035, new String[]{dataSetName, rsName, rsId}, null );
		}
		
		JBusinessLogic blRoot = ObjectLogicFactory.getDataSetLogic().getBusinessLogic( queriable );
		if( blRoot == null ){
			throw new JRScheduleException( 220036, new String[]{dataSetName, rsName, rsId}, null );
		}

		
		// filter
		AccessController ac = getAccessController( getRptSetEngine( rptSetId ) );
		// copyAndFilter catches its own permission exceptions; if it throws here, blRoot keeps the
		// logic from the factory and is still returned.
		try {
			blRoot = copyAndFilter( blRoot, ac, Permissions.P_VISIBLE );
		} catch (InvalidResource e) {
			JRLog.error(1,e.getMessage(),e);
		}

		// trace
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of DesignService.getBusinessLogic(), return " + blRoot );
		}

		return blRoot;
	}
	
	// root of the business logic copy that is being filtered
	private JBusinessLogic currentRoot=null;	
	private static final int NAME_TYPE_PARAMETER = 1;
	private static final int NAME_TYPE_SPECIALFIELD = 2;
	private static final int NAME_TYPE_SUMMARY = 3;
	private static final int PARAMETER = 4;

	private JBusinessLogic copyAndFilter(JBusinessLogic root,AccessController ac,Permission permission) throws InvalidResource {
		// Removals act on what copy() returns, not on the root passed in.
		JBusinessLogic copy = root.copy();
		// filterCategory compares against this field to skip the root, so it must be set before
		// filterStack runs.
		currentRoot = copy;
		filterStack(copy,ac,permission);
		
		return copy;
	}
	// each removal aborts the walk with an exception, so the walk restarts until nothing is removed
	private void filterStack(CategoryInfo cate,AccessController ac,Permission p){
		try {
			filterCategory(cate,ac,p);
		} catch (InvalidResource e) {
			JRLog.error(1,e.getMessage(),e);
			// The restart begins again at the category passed in, so items already checked are
			// checked again, and each removal adds one level of recursion.
			filterStack(cate,ac,p);
		} catch (NoPermissionException e) {
			filterStack(cate,ac,p);
		}
	}
	private void filterCategory(CategoryInfo cate,AccessController ac,Permission p) throws InvalidResource, NoPermissionException{
		// The root of the copy is never checked or removed itself, since removal goes through
		// getBLParent(); only its descendants are filtered.
		if(cate!=currentRoot){
			boolean hasPermission = ac.hasPermission(cate.getBLQualifyName(), p);
			if(!hasPermission){
				cate.getBLParent().removeChildByName(cate.getName());
				throw new NoPermissionException(p.toString());
			}
			filterChildren(cate,ac,p);
		}else{
			filterChildren(cate,ac,p);
		}
	}
	private void filterChildren(CategoryInfo cat,AccessController ac,Permission p) throws InvalidResource, NoPermissionException{
		// These arrays are taken before any removal and go stale once a child is removed, which is
		// why every removal throws instead of carrying on with the loop.
		CategoryInfo[] categories = cat.getCategories();
		DimensionInfo[] dimensionInfos = cat.getDimensions();
		DetailInformation[] detailInfos = cat.getDetailInfos();
		MeasureInfo[] measureInfos = cat.getMeasures();
		
		DimensionInfo dimension;
		DetailInformation information;
		MeasureInfo measure;
		// Order is detail items, then dimensions with their items, then measures with their items,
		// then subcategories; a dimension's or measure's own items are checked only after that
		// dimension or measure passes.
		for (int i = 0; i < detailInfos.length; i++) {
			information = detailInfos[i];
			boolean hasPermission = ac.hasPermission(information.getBLQualifyName(), p);
			if(!hasPermission){
				cat.removeChildByName(information.getName());
				throw new NoPermissionException(p.toString());
			}
		}
		for (int i = 0; i < dimensionInfos.length; i++) {
			dimension = dimensionInfos[i];
			boolean hasPermission = ac.hasPermission(dimension.getBLQualifyName(), p);
			if(!hasPermission){				
				cat.removeChildByName(dimension.getName());
				throw new NoPermissionException(p.toString());
			}
			// Dimension is valid
			DetailInformation[] informations = dimension.getInformations();
			for (int j = 0; j < informations.length; j++) {
				information = informations[j];
				hasPermission = ac.hasPermission(information.getBLQualifyName(), p);
				if(!hasPermission){
					dimension.removeChildByName(information.getName());
					throw new NoPermissionException(p.toString());
				}
			}
		}
		for (int i = 0; i < measureInfos.length; i++) {
			measure = measureInfos[i];	
			boolean hasPermission = ac.hasPermission(measure.getBLQualifyName(), p);
			if(!hasPermission){
				cat.removeChildByName(measure.getName());
				throw new NoPermissionException(p.toString());
			}
			// Measure is valid
			DetailInformation[] informations = measure.getInformations();
			for (int j = 0; j < informations.length; j++) {
				information = informations[j];
				
				hasPermission = ac.hasPermission(information.getBLQualifyName(), p);
				if(!hasPermission){
					measure.removeChildByName(information.getName());
					throw new NoPermissionException(p.toString());
				}					
			}
		}
		for (int i = 0; i < categories.length; i++) {						
			filterCategory(categories[i],ac,p);
		}
	}
	/**
	 * judge whether specified jet report component is based on business logic.
	 * @param compName jet report component unique name.
	 * @return true, if it is based on business logic. false, if not based on business logic.
	 */
	@Override
	public boolean isBaseOnBusinessLogic( String rptSetId, String rptName, String engineKeyword, String compName )
		throws JRScheduleException{

		// trace
		if(JRLog.isTrace(6)){
			JRLog.trace(
				6,
				"DesignService.isBaseOnBusinessLogic()..., " + "rptSetId: " + rptSetId + " rptName: " + rptName
					+ " engineKeyword: " + engineKeyword + " compName: " + compName);
		}

		ReportViewCenter center = getViewCenter( rptSetId, rptName );
		center = checkFormulaGrammar( center, engineKeyword );
		JetRptDataContainer container = (JetRptDataContainer)center.getReportViewEngine().getReport().nameToObject( compName );
		if( container == null ){
			throw new JRScheduleException( 250003, new String[]{compName}, null );
		}
		// True only when the container type reported by the data container logic is 2.
		boolean ret = (ObjectLogicFactory.getDataContainerLogic().getDataContainerType( container ) == 2);

		// trace
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of DesignService.isBaseOnBusinessLogic(), return " + ret );
		}
		return ret;
	}

	/**
	 * get report status
	 * @param rptSetId report set id.
	 * @param rptName report name.
	 * @return null.
	 */
	@Override
	public ReportStatus getReportStatus( String rptSetId, String rptName )
		throws JRScheduleException{

		// trace
		if(JRLog.isTrace(6)){
			JRLog.trace(
				6,
				"DesignService.getReportStatus()..., " + "rptSetId: " + rptSetId + " rptName: " + rptName);
		}
		return null;
	}

	/**
	 * to base on business logic data container
	 * @param rptSetId report set id.
	 * @param rptName report name.
	 * @param compName component name.
	 * @param engineKeyword engine keyword.
	 * @throws JRScheduleException if the component can not be converted.
	 */
	@Override
	public void toBusinessCubeComp(String rptSetId, String rptName, String compName, String engineKeyword)
		throws JRScheduleException{

		// trace
		if(JRLog.isTrace(6)){
			JRLog.trace(
				6,
				"DesignService.toBusinessCubeComp()..., " + "rptSetId: " + rptSetId + " rptName: " + rptName
					+ " compName: " + compName + " engineKeyword: " + engineKeyword);
		}

		// get view center
		ReportViewCenter center = getViewCenter( rptSetId, rptName );
		center = checkFormulaGrammar( center, engineKeyword );

		// Conversion starts from the original report view; when the current view is a different
		// object, the container with the same name there must convert as well.
		JetRptReport oldRpt = center.getOriReportView();
		JetObject obj = oldRpt.nameToObject( compName );
		JetRptDataContainer container = findDataContainer( (JetRptObject)obj );
		if( container == null ){
			throw new JRSInvalidParameterException( 250004, new String[]{compName}, null );
		}
		DataContainerConvertor convertor = DataContainerConvertor.getConvertInstant();
		if( convertor.isCanConvertDataContainer( container ) ){
			convertor.doConvertDataContainer( container );
			JetRptReport viewRpt = center.getReportView();
			if( viewRpt != oldRpt ){
				obj = viewRpt.nameToObject( compName );
				JetRptDataContainer container2 = findDataContainer( (JetRptObject)obj );
				if( container2 == null ){
					throw new JRSInvalidParameterException( 250004, new String[]{compName}, null );
				}
				if( !convertor.isCanConvertDataContainer( container2 ) ){
					throw new JRScheduleException( 250022, new String[]{compName}, null );
				}
				// If this second conversion fails, the container in the original view has already
				// been converted.
				convertor.doConvertDataContainer( container2 );
			}
		}else{
			throw new JRScheduleException( 250022, new String[]{compName}, null );
		}

		// Drill path, go-to and sort data stored under compName are removed after conversion; the
		// drill path is built again only for drill path components.
		center.removeDrillPathInfo( compName );
		center.removeGoToInfo( compName );
		center.removeSortContainer( compName );
		if( ReportTools.isDrillPathComponent( container ) ){
			try{
				center.generateDrillPathInfo( container.getInstName(), -1, null );
			}catch( JRScheduleException ep ){
				// A failure to rebuild the drill path is logged and the conversion still counts as
				// done.
				JRLog.error( 2, ep );
			}
		}

		// trace
		Tools.logTrace(6, "End of DesignService.toBusinessCubeComp()." );
		return;
	}

	private JetRptDataContainer findDataContainer( JetRptObject obj ){
		if( obj == null ){
			return null;
		}
		// From obj, the lookup moves up through parents until it reaches one of the container
		// kinds listed in isContainerType.
		JetRptDataContainer container = ReportTools.getDataContainer( obj, true );
		if( isContainerType( container ) ){
			return container;
		}else{
			return findDataContainer( (JetRptObject)container.getParent() );
		}
	}

	private boolean isContainerType( JetRptDataContainer container ){
		if( (container instanceof JetRptSectionObject)
			|| (container instanceof JetRptNewTable)
			|| (container instanceof JetRptChartPlatform)
			|| (container instanceof JetRptParagraph)
			|| (container instanceof JetRptTabular)
			|| (container instanceof JetRptReportBody)
			|| (container instanceof JetRptCTCrossTab)
			){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Determine if the specified component can be converted to a business cube component.
	 * @param rptSetId report set id.
	 * @param rptName report name.
	 * @param compName component name.
	 * @param engineKeyword engine keyword.
	 * @return true if it can be converted, otherwise false. If the component is not a data container, a JRSInvalidParameterException is thrown.
	 */
	@Override
	public boolean canConvertToRC(String rptSetId, String rptName, String compName, String engineKeyword)
		throws JRScheduleException{

		ReportViewCenter center = getViewCenter( rptSetId, rptName );
		center = checkFormulaGrammar( center, engineKeyword );

		// This check looks at the current report view, while toBusinessCubeComp starts from the
		// original view.
		JetRptReport rpt = center.getReportView();
		Object obj = rpt.nameToObject( compName );
		if( !(obj instanceof JetRptDataContainer) ){
			throw new JRSInvalidParameterException( 250004, new String[]{compName}, null );
		}

		return DataContainerConvertor.getConvertInstant()
			.isCanConvertDataContainer( (JetRptDataContainer)obj );
	}

	private void waitEngine( JReportEngine viewEngine ){
		viewEngine.waitFinished();
	}

	private void waitEngineFinished( JRptSetEngine rptSetEngine, String[] rptNames, Vector[] viewNames ){
		// trace
		if(JRLog.isTrace(6)){
			JRLog.trace(
				6,
				"DesignServiceImpl.waitEngineFinished()..., " + "rptNames: " + Tools.toString(rptNames)
					+ " viewNames: " + Tools.toString(viewNames));
		}

		// If nothing is running, the method returns without looking up any view engine.
		if( !rptSetEngine.isRunning() ){
			Tools.logTrace(6, "End of DesignServiceImpl.waitEngineFinished(), no any reports are running." );
			return;
		}

		JReportEngine engine;
		// viewNames[i] holds the view names of rptNames[i], so viewNames must have at least as
		// many entries as rptNames.
		for( int i=0; i<rptNames.length; i++ ){
			for( int j=0; j<viewNames[i].size(); j++ ){
				String viewName = (String)viewNames[i].elementAt(j);
				engine = rptSetEngine.getReportViewEngine( rptNames[i], viewName );
				if(JRLog.isTrace(6)){
					JRLog.trace(
						6, "wait finished, rptName: " + rptNames[i] + " viewName: " + viewName );
				}
				// Engines are waited on one after another, so this returns only after every listed
				// view engine has finished.
				waitEngine( engine );
			}
		}

		// trace
		Tools.logTrace(6, "End of DesignServiceImpl.waitEngineFinished()." );
	}
}
