package jet.rptservice.engine.infocenter;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import com.mirevo.util.JRLog;

import jet.dataservice.api.JDataService;
import jet.report.JetRptDataContainer;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.infocenter.IDataSetCenter;
import jet.rptservice.engine.accessor.cube.CubeModel;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;

/**
 * Holds what a running report set knows of one of its data sets: the data set, the names the
 * opened views map from it, the queries sent for it, and whether they must be run again.
 * The report set center creates one for each data set its views use.
 */
public class DataSetCenter implements IDataSetCenter {
	/**
	 * These constants index mappingNames; TYPE_COUNT must stay one past the last of them.
	 */
	public static final int TYPE_DBFIELD = 0;
	public static final int TYPE_SUMMARY = 1;
	public static final int TYPE_FORMULA = 2;
	public static final int TYPE_DIMENSION = 3;
	public static final int TYPE_DETAILINFO = 4;
	private static final int TYPE_COUNT = 5;

	private ReportSetCenter rptSetCenter;
	private DataSet dataSet;
	private String dataSetName;
	private Vector[] mappingNames = new Vector[TYPE_COUNT];
	private Hashtable displayNameValues = new Hashtable();
	private CubeModel cubeModel = null;
	private int queryId = -1;
	private int cubeQueryId = -1;
	private boolean refresh;
	private boolean refreshCube;
	private boolean initQuery;
	private boolean initCubeQuery;

	public DataSetCenter(ReportSetCenter rptSetCenter, DataSet dataSet) {
		this.rptSetCenter = rptSetCenter;
		this.dataSet = dataSet;
		// The name is kept apart from the data set because refresh(JetUUniverse) looks the data
		// set up again by this name and may replace the object.
		this.dataSetName = dataSet.getName();
		// clear also makes the name vectors, so it must run before any mapping name is read.
		clear();
	}

	public ReportSetCenter getRptSetCenter() {
		return rptSetCenter;
	}

	public String getDataSetName() {
		return dataSetName;
	}

	public JetRptDataSet getDataSet() {
		return (JetRptDataSet) dataSet;
	}

	// ---- mapping names

	public String[] getMappingNames(int type) {
		// A type outside 0..TYPE_COUNT-1 gives an empty array rather than an exception.
		Vector names = type >= 0 && type < TYPE_COUNT ? mappingNames[type] : new Vector();
		return (String[]) names.toArray(new String[names.size()]);
	}

	/** The DB field and formula names the views use, each once. */
	public String[] getDbFieldFormulaMappingNames() {
		// This works on a copy so the stored DB field list is not changed. The result holds the DB
		// fields first, then the formulas not already named.
		Vector names = new Vector(mappingNames[TYPE_DBFIELD]);
		addNames(names, mappingNames[TYPE_FORMULA]);
		return (String[]) names.toArray(new String[names.size()]);
	}

	/** Takes in the data set anew from the report set, and sets it on the universe the set runs on. */
	public void refresh(JetUUniverse universe) {
		DataSet current = rptSetCenter.getRptSet().getDataSet(dataSetName);
		// When the report set no longer holds that name, the earlier data set is kept.
		if (current != null)
			dataSet = current;
		if (universe != null)
			dataSet.setCurrentUniverse(universe);
	}

	/** Adds the names that the view's data containers bound to this data set use. */
	public void refresh(ReportViewCenter viewCenter) {
		JetRptReport report = viewCenter.getReportView();
		if (report == null)
			return;
		// The universe's summaries are read once for the whole loop.
		Hashtable summaries = getSummaryNames();
		String[] containers = viewCenter.getAllDataContainerNames();
		for (int i = 0; i < containers.length; i++) {
			Object obj = report.nameToObject(containers[i]);
			if (!(obj instanceof JetRptDataContainer))
				continue;
			DataSet used = ReportTools.getDataSet((JetRptDataContainer) obj);
			// Containers bound to another data set are skipped; data sets are matched by name.
			if (used == null || !dataSetName.equals(used.getName()))
				continue;
			DataContainerInfo info = DataContainerInfoFactory.newInstance().createDataContainerInfo((JetRptDataContainer) obj);
			addNames(mappingNames[TYPE_DBFIELD], info.getDbFields(false));
			addNames(mappingNames[TYPE_FORMULA], info.getFmlNames(false));
			addNames(mappingNames[TYPE_DIMENSION], info.getDimensionNames(false));
			addNames(mappingNames[TYPE_DETAILINFO], info.getDetailInfoNames(false));
			// the view of a sub-report filters its data on the sub columns of its links
			if (viewCenter.getReportViewEngine() instanceof JSubReportEngine)
				addNames(mappingNames[TYPE_DBFIELD], ((JSubReportEngine) viewCenter.getReportViewEngine()).getLinkColumns());
			Vector resources = info.getResourceNames(false);
			for (int j = 0; j < resources.size(); j++) {
				String name = (String) resources.elementAt(j);
				// A resource is taken as a summary only if the universe has a summary of the same
				// upper-case name. It is stored as the container spells it.
				if (summaries.containsKey(name.toUpperCase()) && !mappingNames[TYPE_SUMMARY].contains(name))
					mappingNames[TYPE_SUMMARY].addElement(name);
			}
		}
	}

	/** The summaries of the data set's query in its universe, by upper-case name. */
	private Hashtable getSummaryNames() {
		Hashtable summaries = new Hashtable();
		JetRptDataSet set = getDataSet();
		JetUUniverse universe = set.getCurrentUniverse();
		// With no universe there are no summaries, so no resource is collected as one.
		if (universe == null)
			return summaries;
		Vector entities = universe.getAvailableResourceEntitys(set.getDataSourceName(), set.getQueryName());
		for (int i = 0; i < entities.size(); i++) {
			JetUResourceEntity entity = (JetUResourceEntity) entities.elementAt(i);
			if (entity instanceof JetUSummary)
				summaries.put(entity.getResourceNameInUpperCase(), entity);
		}
		return summaries;
	}

	private static void addNames(Vector to, List names) {
		// A null list adds nothing. Names are compared with equals, and first-seen order is kept.
		for (int i = 0; names != null && i < names.size(); i++) {
			if (!to.contains(names.get(i)))
				to.addElement(names.get(i));
		}
	}

	/**
	 * Drops the names collected from the views, the cached display name values and the cube
	 * model, and marks the queries to be made anew.
	 */
	public void clear() {
		for (int i = 0; i < TYPE_COUNT; i++)
			mappingNames[i] = new Vector();
		displayNameValues.clear();
		cubeModel = null;
		refresh = true;
		refreshCube = true;
		initQuery = true;
		initCubeQuery = true;
	}

	/** Drops the display name values cached for the data set, after its display names changed. */
	public void clearCachedDisplayNameValuese() {
		displayNameValues.clear();
	}

	/** Browse filters apply to the records of the data set's own query, not to a saved (HDS) one. */
	public boolean isApplyBrowseFilter() {
		return !dataSet.isHDS();
	}

	// ---- queries

	public int getCubeQueryId() {
		return cubeQueryId;
	}

	public CubeModel getCubeModel() {
		return cubeModel;
	}

	/** The bind info of the data set's raw data query, or null while none is sent. */
	public String[][] getBindInfo() {
		// A negative id means no query is open; closeRawData sets it back to -1.
		if (queryId < 0)
			return null;
		try {
			return rptSetCenter.getRptSetEngine().getDataService().getBindInfo(queryId);
		} catch (Exception e) {
			JRLog.trace(6, "DataSetCenter.getBindInfo(), dataSet: " + dataSetName + " " + e);
			return null;
		}
	}

	/** Takes the raw data query the report set sends for the data set. */
	public void setQueryId(int queryId) {
		this.queryId = queryId;
	}

	/** Closes the raw data query of the data set; its query must be made anew. */
	public void closeRawData(JDataService dataService) {
		if (queryId >= 0)
			dataService.closeQuery(queryId);
		// The id is reset and initQuery set even when no query was open, so the next run sends the
		// query again.
		queryId = -1;
		initQuery = true;
	}

	/** Closes the cube query of the data set; its cube must be built anew. */
	public void closeCubeData(JDataService dataService) {
		if (cubeQueryId >= 0)
			dataService.closeQuery(cubeQueryId);
		cubeQueryId = -1;
		// The cube model was built from this query, so it is dropped with it.
		cubeModel = null;
		initCubeQuery = true;
	}

	public boolean needRefresh() {
		return refresh;
	}

	public void setNeedRefresh(boolean refresh) {
		this.refresh = refresh;
	}

	public boolean needRefreshCube() {
		return refreshCube;
	}

	public void setNeedRefreshCube(boolean refreshCube) {
		this.refreshCube = refreshCube;
	}

	public boolean needInitQuery() {
		return initQuery;
	}

	public void setNeedInitQuery(boolean initQuery) {
		this.initQuery = initQuery;
	}

	public boolean needInitCubeQuery() {
		return initCubeQuery;
	}

	public void setNeedInitCubeQuery(boolean initCubeQuery) {
		this.initCubeQuery = initCubeQuery;
	}
}
