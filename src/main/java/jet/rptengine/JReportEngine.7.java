package jet.rptengine;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.datastream.DSSubStream;
import jet.exception.EngingPreinitException;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptHDSDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.accessor.cube.CubeCursorAccessor;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.ReportViewRuntimeInfo;
import jet.rptservice.util.Tools;
import jet.universe.JetUConnection;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.CPUToken;
import jet.util.EngineErrorListener;
import jet.util.EngineExecuter;
import jet.util.HashVector;
import jet.util.JURL;
import jet.util.tokenChecker;

import toolkit.db.gui.ConnectionsBroker;

public class JReportEngine extends JEngineInitializer implements ReportEngine, Runnable, EngineInfo, tokenChecker {

	public JCommunicator communicator;
	protected Vector listeners;
	protected JRecord currentRecord;
	String clientName;

	private CPUToken cpuToken;
	boolean noToken = true;
	long tokenStartTime = 0;

	int activeCount;

	private MasterDetailInfo masterDetailInfo = null;
	private JDetailContainer detailContainer = null;

	protected GTAccessor gtAccessor = null;
	protected CubeCursorAccessor cursorAccessor = null;

	protected final Object lock = new Object();

	protected boolean canUsed = true;

	private Hashtable infoTable = new Hashtable();
	private volatile boolean stateFlag = false;
	Hashtable reportTable;

	private boolean formulaFlag = false;

	private Hashtable sharedTable = new Hashtable();

	ReportViewRuntimeInfo viewRuntimeInfo = null;
	boolean cursorFlag = false;

	private boolean queryFlag = false;

	private JetRptReport rptReportRun = null;
	private Hashtable containerTable = new Hashtable();

	private IExpression getMasterDetailExpression(JetRptDataContainer dc)
			throws JRScheduleException {
		// Returns null unless master-detail info and a detail container are both set and this
		// container is one of the targets.
		if (masterDetailInfo == null || detailContainer == null)
			return null;

		String key = dc.getInstName();
		Vector targetCompName = masterDetailInfo.getTargetCompName();

		if ((targetCompName == null)
				|| (targetCompName.contains(key) == false)) {
			return null;
		}

		IBooleanExpression be = null;
		try {
			be = ReportTools.getExpression(detailContainer,
					this.getUniverse());
		} catch (ConditionException e) {
			throw new JRScheduleException(225002,
					new String[] { " DataContainer [" + dc.getInstName() + "]" },
					e);
		}

		return be;
	}

	@Override
	protected boolean hasFilterInfo(JetRptDataContainer container) {
		if (super.hasFilterInfo(container)) {
			return true;
		}
		// Report-level filters only count for the main engine; sub-report engines rely on the
		// inherited check alone.
		if ((!(this instanceof JSubReportEngine))) {
			return hasRptFilter(container);
		}

		return false;
	}

	public ContainerInfo getContainerInfo(String containerName) {
		ContainerInfo ret = null;
		if (rptViewCenter != null) {
			ret = rptViewCenter.getContainerInfo(containerName);
		}

		return ret;
	}

	public synchronized Group getGroupTree(JetRptDataContainer dc,
			JSubLinkContainer linkContainer, boolean isGrpDetailEngine)
			throws JRScheduleException, JRStopEngineException {
		// The stop check runs before any access to gtAccessor, so a stopping engine never builds a
		// tree.
		if (isStopping()) {
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, name()
						+ " STOP In JReportEngine.getGroupTree().");
			}
			throw new JRStopEngineException(225026,
					new String[] { "engine is stopped when getting group  tree." },
					null);
		}
		return gtAccessor.getGroupTree(dc, linkContainer, isGrpDetailEngine);
	}

	public Group getGroupTree(JetRptDataContainer dc, int xy)
			throws JRScheduleException, JRStopEngineException {
		Group rootGroup = null;
		JetRptDataContainer ndc = checkDataContainer(dc);
		if (ndc != null) {

			rootGroup = gtAccessor.getGroupTree(ndc, xy);

		}

		return rootGroup;
	}

	/**
	 * ret[0] collects names found in the shared mapping fields of type 0, and ret[1] those found
	 * in record queue 0 of the formula queue.
	 */
	private Vector[] classifyFields(ContainerInfo info) {
		JetRptDataContainer dc = info.container;

		Vector[] ret = new Vector[2];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = new Vector();
		}

		Vector shardContainers = rptViewCenter.getMappingFields(0,
				info.container.getInstName());

		// all formula fields in the current data container
		HashVector formulas = info.getFrmlsBuff();
		FormulaQueue fq = getFormulaQueue(dc);
		Vector formulaFieldsInQueue = null;
		if (fq != null) {
			formulaFieldsInQueue = fq.getByRecordQueue(0);
		}

		collectFields(info.mappingFlds, info.addMappFlds,
				shardContainers, formulaFieldsInQueue,
				formulas, ret);

		return ret;
	}

	// Sorts the upper-cased field names into out_result[0] or out_result[1];
	// other formulas are followed through the fields they refer to.
	private void collectFields(Vector fields, Vector flyFields,
			Vector templates, Vector formulasInQueue, HashVector allFormulas,
			Vector[] out_result) {
		// Names are upper-cased and deduplicated, so "amount" and "AMOUNT" count once. Plain
		// fields keep their order ahead of the fly fields.
		Vector fieldsToUse = new Vector();
		for (int i = 0; i < fields.size(); i++) {
			String fieldName = (String) fields.elementAt(i);
			if (fieldsToUse.contains(fieldName.toUpperCase()) == false) {
				fieldsToUse.addElement(fieldName.toUpperCase());
			}
		}
		for (int i = 0; i < flyFields.size(); i++) {
			String fieldName = (String) flyFields.elementAt(i);
			if (fieldsToUse.contains(fieldName.toUpperCase()) == false) {
				fieldsToUse.addElement(fieldName.toUpperCase());
			}
		}
		// A name in the mapping list goes to out_result[0] even if it is also queued as a formula.
		// Names found in none of the three collections are dropped. Only entries of allFormulas
		// recurse, into their referenced DB and formula fields.
		for (int i = 0; i < fieldsToUse.size(); i++) {
			String fieldName = (String) fieldsToUse.elementAt(i);
			if (templates != null && templates.contains(fieldName)) {
				out_result[0].addElement(fieldName);
			} else if (formulasInQueue != null
					&& formulasInQueue.contains(fieldName)) {
				out_result[1].addElement(fieldName);
			} else if (allFormulas != null && allFormulas.contains(fieldName)) {
				JetRptFormula rt = (JetRptFormula) allFormulas.get(fieldName);

				collectFields(rt.getRefDbFld(), rt.getRefFormuFld(),
						formulasInQueue, templates, allFormulas, out_result);
			}
		}
	}

	public DbColDesc getSQLType(String colName) {
		return getSQLType(dataSourceName, uQueryName, colName);
	}

	public DbColDesc getSQLType(String universeID, String universeTable,
			String universeField) {
		return universe.getSQLType(universeID, universeTable, universeField);
	}

	public DbColDesc getSQLType(ContainerInfo ci, String colName) {
		DbColDesc ret = null;
		// An unknown data set type returns null without logging.
		if (ci.dataSetType != ContainerInfo.DATASET_UNKNOWN) {
			ret = getSQLType(ci.dataSourceName, ci.uQueryName, colName);

			// When the universe has no type for the column, a fly formula registered under the
			// upper-cased name supplies it.
			if (ret == null) {
				Hashtable htColl = getHtJetRptFlyFormulaCollection(ci);
				if (htColl != null) {
					JetUFormula f = (JetUFormula) htColl.get(colName
							.toUpperCase());
					if (f != null) {
						ret = f.getColDesc();
					}
				}
			}

			if (ret == null) {
				if (JRLog.isError(2)) {
					JRLog.error(2, new String[] { "Can not find SQLType for: colName = "
							+ colName
							+ "  , dataSource = "
							+ ci.dataSourceName + "\t, queryName = "
							+ ci.uQueryName }, null);
				}
			} else {
				// The descriptor is renamed to the name the caller asked for.
				ret.setColName(colName);
			}
		}

		return ret;
	}

	protected DbColDesc getMeasureSQLType(ContainerInfo ci, String mcName) {
		DbColDesc ret = null;
		if (ci.dataSetType != ContainerInfo.DATASET_UNKNOWN) {
			MeasureInfo mi = (MeasureInfo) getMeasureInfo(ci, mcName);
			JetRptFormula frm = null;
			try {
				frm = ReportTools.buildRptFormula(mcName, mi,
						ci.parseEngine == null ? null : ci.parseEngine
								.getFormulaContainer());
			} catch (FormulaSyntaxErrorException ex) {
				if (JRLog.isError(2)) {
					JRLog.error(2, ex);
				}
				// A measure formula that fails to parse yields null instead of an exception. A
				// parsed formula whose parseOK flag is false also yields null.
				return null;
			}
			if (frm.formulainfo.parseOK) {
				ret = frm.getColDesc();
			}
			if (ret != null) {
				ret.setColName(mcName);
			}
		}
		return ret;
	}

	private LeafGroupModel collectGroupOrders(GroupModel gm,
			Vector groupByFlds, Vector orders, ContainerInfo ci) {
		LeafGroupModel ret = null;
		String grpField;
		Object res;
		JetUResourceEntity entity = null;
		// Walks the group chain from gm downward. It stops at the first group that is not a DB
		// field, or that has a specified order or special function. In that case the result is
		// null unless a leaf was already passed. A group whose order maps to no SQL keyword is
		// skipped, but the walk continues.
		do {
			grpField = gm.getGroupByName();
			res = getResourceEntity(ci, grpField);
			if (res instanceof JetUResourceEntity) {
				entity = (JetUResourceEntity) res;
			}

			if (entity != null && entity instanceof JetUDBField) {
				if (!gm.isSpecifiedOrder() && gm.getSpecFunc() == null) {
					String ord = mapOrderToDBMS(gm.getOrderBeforeGrouping());
					if (ord != null) {
						groupByFlds.addElement(grpField);
						orders.addElement(ord);
					}
				} else {
					return ret;
				}
			} else {
				return ret;
			}

			if (gm instanceof LeafGroupModel) {
				ret = (LeafGroupModel) gm;
			}
		} while ((gm = gm.nextGroupModel()) != null);

		return ret;
	}

	/**
	 * 0 maps to ASC and 1 to DESC. Any other value gives null, and collectGroupOrders then leaves
	 * that group out of the ORDER BY lists.
	 */
	public static String mapOrderToDBMS(int order) {
		String result = null;
		switch (order) {
		case 0: {
			result = "ASC";
			break;
		}
		case 1: {
			result = "DESC";
			break;
		}
		}
		return result;
	}

	public int getFetchingCount() {
		return 0;
	}

	public int getGroupingCount() {
		return 0;
	}

	/**
	 * 0 when no communicator exists yet, -1 once the engine has finished, otherwise the current
	 * page number.
	 */
	public int getPagingCount() {
		if (communicator == null) {
			return 0;
		} else if (communicator.isEngineFinished()) {
			return -1;
		} else {
			return communicator.getCurPageNum();
		}
	}

	public boolean isNoRecord() throws JRStopEngineException,
			UnsupportedOperationException {

		return false;
	}

	/**
	 * Checks if the result of the query is empty.
	 * 
	 * @return boolean
	 */
	public boolean isNoRecord(JetRptDataContainer container)
			throws JRStopEngineException {
		// Starts as true, and DSException or JRScheduleException are only logged. A failed lookup
		// therefore reports the container as having no records.
		boolean ret = true;
		try {
			if ((this.getDataService() != null)
					&& canGetGroupQuery(container)) {
				// Crosstabs that can use a cube cursor are answered from the cursor. Everything
				// else is answered from the query result under this container's query id.
				if (container instanceof JetRptCTCrossTab&&canGetCubeCursor(container.getInstName())) {
					if (cursorAccessor != null) {
						CubeCursor rowCursor = cursorAccessor.getCubeViewCursor((JetRptCTCrossTab) container);
						if (rowCursor != null) {
							ret = rowCursor.isNoRecord();
						}
					}
				} else {
					int id = this.getQueryId(container);
					Group g = this.getDataService().getResult(id);
					if (g != null) {
						ret = g.isNoRecord();
					}
				}
			}
		} catch (DSException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2,
						new String[] { "DSException in JReportEngine.isNoRecord(..)" },
						e);
			}
		} catch (JRScheduleException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2,
						new String[] { "JRScheduleException in JReportEngine.isNoRecord(..)" },
						e);
			}
		}
		return ret;
	}

	public Dimension getAppletSize() {
		return new Dimension(Unit.convertUnitToPixel(rptReport.iNAppletWidth),
				Unit.convertUnitToPixel(rptReport.iNAppletHeight));
	}

	public DSObjectRecycler getRecycler() {
		return ((JDataStream) communicator.getMainDataStream()).getRecycler();
	}

	public void setSubLink(Vector subLink) {
	}

	/**
	 * @return DbValue
	 * @param colName
	 *            java.lang.String
	 * @param substreamId
	 *            int, -1 for the current record
	 * @exception JRStopEngineException
	 */
	public DbValue getReturnValue(String colName, int substreamId)
			throws JRStopEngineException {
		// -1 reads from the current record. Any other id reads the last record of that sub stream.
		// Column names are upper-cased in both cases.
		if (substreamId == -1)
			return currentRecord.getCell(colName.toUpperCase());
		else {
			DSSubStream sb = (DSSubStream) (this.getCommunicator()
					.getDataStream(substreamId));
			return sb.getLastRecord().getCell(colName.toUpperCase());

		}
	}

	public boolean beforeRun(EngineExecuter runner) throws Exception {
		boolean ret = true;

		// Unlike afterRun and afterInitParameter, no "@" parameters are substituted here, and JURL
		// exceptions reach the caller.
		String url = rptReport.beforeRun.get();

		if (url != null && url.length() != 0) {
			JURL jurl = new JURL(url, runner);
			jurl.setClientName(this.clientName);
			ret = jurl.exec();
		}
		return ret;
	}

	public boolean afterRun() {
		return afterRun(this.getRptSetEngine().getEngineExecuter());
	}

	public boolean afterRun(EngineExecuter runner) {
		if (JRLog.isTrace(5)) {
			long cur = System.currentTimeMillis();
			JRLog.trace(5, name()
					+ " afterRun() In JReportEngine!!! Begin at:"
					+ new Timestamp(cur));
		}

		boolean ret = true;
		String url = rptReport.afterRun.get();
		Exception excep = null;
		try {
			if (url != null && url.length() != 0) {
				ret = createJURL(url, runner).exec();
			}
		} catch (Exception e) {
			// The failure is not rethrown. Listeners get it with code 1, and the method still
			// returns true because ret is left unchanged.
			excep = e;
		} finally {
			if (excep != null && listeners != null) {
				int size = listeners.size();
				for (int i = 0; i < size; i++) {
					((EngineErrorListener) listeners.elementAt(i)).noteError(
							Thread.currentThread(), excep, 1,
							"Failed to call afterRun!");
				}
			}
		}

		return ret;
	}

	public boolean afterInitParameter(EngineExecuter runner) throws Exception {
		boolean ret = true;
		String url = rptReport.afterInitParameter.get();
		if (url != null && url.length() != 0) {
			prepareAfterInitParameter();
			ret = createJURL(url, runner).exec();
		}
		return ret;
	}

	// Builds the JURL, replacing "@name" parameters by the display values of
	// the report parameters.
	JURL createJURL(String url, EngineExecuter runner) throws Exception {
		JURL jURL = new JURL(url, runner);
		String[] params = jURL.getParams();
		if (params != null) {
			for (int i = 0; i < params.length; i++) {
				// Only "@name" entries are rewritten, looked up by the upper-cased name. An
				// unknown parameter is logged and its "@name" text stays in the array.
				if (params[i].startsWith("@")) {
					ParamDesc pr = getParameter(params[i].substring(1)
							.toUpperCase());
					if (pr != null) {
						DbValue value = pr.getValue();
						// A multi-valued parameter is joined through Tools.toString. Both branches
						// format with the JVM default locale, not the report's.
						if (pr.isMultipleValue()) {
							params[i] = Tools.toString(pr
									.getMultiDisplayValue((fArray) value,
											Locale.getDefault()));
						} else {
							params[i] = pr.getDisplayValue(value,
									Locale.getDefault());
						}
					} else {
						if (JRLog.isError(2)) {
							JRLog.error(2, "Can not find parameter : "
									+ params[i].substring(1).toUpperCase());
						}
					}
				}
			}
		}
		jURL.setClientName(this.clientName);
		return jURL;
	}

	@Override
	public boolean preinitEngine(boolean sameClientEngine)
			throws EngingPreinitException {
		boolean ret = false;
		// An engine marked unusable skips all work and reports false.
		if (canUsed) {
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, name()
						+ " *** the current report template in report enigne when preinitEngine is:  rptReport = "
						+ EngineTools.printObject(rptReport)
						+ ", rptReport_Run = "
						+ EngineTools.printObject(rptReportRun)
						+ " , singleThread is " + this.singleThread);
			}
			super.setNameInfo(name());
			// The first check passes an elapsed time of 0 with the start flag. The finally block
			// then reports the real time spent in super.preinitEngine.
			long cur = 0;
			if (!noToken) {
				try {
					cpuToken.checkToken(this, cur, true);
					tokenStartTime = System.currentTimeMillis();
				} catch (JRStopEngineException ex) {
					if (JRLog.isError(1)) {
						JRLog.error(1, ex);
					}
					throw new EngingPreinitException(ex);
				}
			}
			try {
				// Holding lock keeps preinit from running alongside other code that synchronizes
				// on the same object.
				synchronized (lock) {
					ret = super.preinitEngine(sameClientEngine);
				}
			} finally {
				// An exception thrown by this second check replaces any exception still leaving
				// super.preinitEngine.
				if (!noToken) {
					cur = System.currentTimeMillis() - tokenStartTime;
					try {
						cpuToken.checkToken(this, cur, false);
					} catch (JRStopEngineException ex) {
						if (JRLog.isError(1)) {
							JRLog.error(1, ex);
						}
						throw new EngingPreinitException(ex);
					}
				}
			}
		}

		return ret;
	}

	private String[] getDataSourceNames() {
		Vector sources = new Vector();
		JetRptDataContainer[] dataContainers = getAllDataContainerInCenter();
		// Container order is kept, null names are skipped, and each source name appears once.
		for (int i = 0; i < dataContainers.length; i++) {
			String dsName = ReportTools.getDataSourceName(dataContainers[i]);
			if (dsName != null && !sources.contains(dsName)) {
				sources.addElement(dsName);
			}
		}
		String[] result = (String[]) sources.toArray(new String[0]);
		return result;
	}

	public JavaFormula getJavaFormula() {
		return getJavaFormula(rptReport.getRptBody());
	}

	public JavaFormula getJavaFormula(JetRptDataContainer dc) {
		JavaFormulaContainer ret = null;
		try {
			JetRptDataContainer ndc = checkDataContainer(dc);
			ContainerInfo ci = rptViewCenter.getContainerInfo(ndc
					.getInstName());
			if (ci != null) {
				ret = ci.getJavaFormula();
			}
		} catch (JRScheduleException ex) {
			if (JRLog.isError(2)) {
				JRLog.error(2, ex);
			}
		}
		return ret;
	}

	public JavaFormula getFlyJavaFormula(String dsName, String queryName,
			String formulaName) {
		JavaFormula ret = null;

		try {
			RptRuntimeDataSourceInfo rdi = (RptRuntimeDataSourceInfo) getRptRuntimeDataSourceInfo()
					.get(dsName);
			if (rdi != null) {
				Class formulaClass = rdi.getFlyJavaFormulaClass(queryName,
						formulaName);
				ret = buildJavaFormula(formulaClass);
			}
		} catch (Throwable e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}

		return ret;
	}

	public JavaFormula getCFJavaFormula(String dsName) {
		JavaFormula ret = null;

		try {
			RptRuntimeDataSourceInfo rdi = (RptRuntimeDataSourceInfo) getRptRuntimeDataSourceInfo()
					.get(dsName);
			if (rdi != null) {
				Class formulaClass = rdi.getCFJavaFormulaClass();
				ret = buildJavaFormula(formulaClass);
			}
		} catch (Throwable e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}

		return ret;
	}

	@Override
	public java.sql.Connection getUsedConnection() {
		Connection conn = this.getConnection();
		String usedURL = this.strURL;
		String usedUID = this.strUID;
		String usedPswd = this.strPSWD;
		String usedJdbcDriver = this.strJdbcDriver;
		// An already open connection wins. Otherwise fields set on this engine override the
		// universe's JDBC settings, and only null ones are filled from it.
		if (conn != null) {
			return conn;
		}
		JetUJDBCConnection dsc = null;
		JetUConnection uCon = universe.getDatabase(dataSourceName).getConnection();
		if (uCon != null) {
			if (uCon instanceof JetUJDBCConnection) {
				dsc = (JetUJDBCConnection) uCon;
				if (usedURL == null) {
					usedURL = dsc.getURL();
				}
				if (usedUID == null) {
					usedUID = dsc.getUID();
				}
				if (usedPswd == null) {
					usedPswd = dsc.getPSWD();
				}
				if (usedJdbcDriver == null) {
					usedJdbcDriver = dsc.getJdbcDriver();
				}
			}
		}

		// SQLException and ClassNotFoundException are logged, and the method then returns null.
		try {
			conn = ConnectionsBroker.getConnection(usedURL, usedUID,
					usedPswd,
					usedJdbcDriver,
					dsc.getTransactionIsolation(), dsc.getReadOnly());
		} catch (SQLException ex) {
			if (JRLog.isError(2)) {
				JRLog.error(2, ex);
			}
		} catch (java.lang.ClassNotFoundException ex) {
			if (JRLog.isError(2)) {
				JRLog.error(2, ex);
			}
		}
		return conn;

	}

	public void setToken(CPUToken token) {
		cpuToken = token;
		// A null token leaves noToken as it was. A non-null token registers this engine and turns
		// on the checks in preinitEngine.
		if (token != null) {
			noToken = false;
			token.register(this);
		}

	}

	public int getIOTime() {
		return 0;
	}

	public long getDataIOTime(JetRptDataContainer dataContainer)
			throws JRScheduleException, JRStopEngineException {
		long ret = 0;

		try {
			JetRptDataSet dataSet = (JetRptDataSet) ReportTools
					.getDataSet(dataContainer);
			// HDS data sets always report 0 and never query the data service.
			if (dataSet instanceof JetRptHDSDataSet) {
				return ret;
			}

			if (getDataService() != null) {
				int xyName = getQueryId(dataContainer);
				ret = getDataService().getIOTime(xyName);
			}
		} catch (DSException ex) {
			throw new JRScheduleException(225001, new String[] { " DataContainer ["
					+ dataContainer.getInstName() + "]" }, ex);
		}

		return ret;
	}

}
