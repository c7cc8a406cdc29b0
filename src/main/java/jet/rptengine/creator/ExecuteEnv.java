/*
 * Holds the shared state that report body creators use while rendering: the engine, a stack of
 * page panels, the root body creator, the report creator, page and pipeline flags, and
 * per-container caches. Its main job is evaluating formulas. The calculatePLFormula variants take
 * a container's formula queue, keep one formula per name, and may wrap the current record with the
 * formula column descriptors. They then push system variables into the creator's cached
 * JavaFormula and run the formulas on that record. It also obtains group trees from the engine,
 * builds table-of-contents nodes from template properties, and passes suppression, visibility,
 * position and security questions to RunTimeTools or the communicator. Child environments come
 * from the copy constructors: the one that takes only an env shares the parent's page panel list,
 * and the one that also takes a container starts with an empty list and records that container as
 * current.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.datastream.DSContainer;
import jet.datastream.DSSubStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptPagePanel;
import jet.report.JetRptRectangle;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubReport;
import jet.report.JetRptTable;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.JSubReportEngine;
import jet.rptengine.RecordWithoutBuffer;
import jet.rptengine.SectionPanelCreator;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.fakeObj.FakeRecordModel;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.SubReportLayoutManager;
import jet.rptengine.util.CLSInfo;
import jet.rptengine.util.RunTimeTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.table.TableCreator;
import jet.util.EngineErrorListener;

/**
 * A ExecuteEnv is a object which will save some environment information used
 * in Report Body Render.
 */
public class ExecuteEnv {

	static public final int NO_BRANCH = -1;
	/**
	 * the report engine in use
	 */
	public JReportEngine engine;
	/**
	 * stack of the page panels currently pushed
	 */
	private ArrayList pagePanels = new ArrayList();
	/**
	 * save the root BodyCreator. ReportBodyCreator
	 */
	public ReportBodyCreator _rootBodyCreator;
	/**
	 * Supplies the public page list, takes data IO time from getGroupTree and handles
	 * updateSecurity, so it must be set before those paths run; copy constructors share the same
	 * reference.
	 */
	private ReportCreator reportCreator;

	/**
	 * Copied into child environments when they are created; changing it on the parent afterwards
	 * does not reach existing children.
	 */
	private boolean logicPage = false;

	/**
	 * Evaluates template properties against a record for suppression, visibility, position and TOC
	 * anchors; each environment, copies included, gets its own instance.
	 */
	RunTimeTools runTimeTools = new RunTimeTools();

	/**
	 * cache of CLSInfo per data container
	 */
	Hashtable clsInfoCache = new Hashtable();

	/**
	 * Starts at 1; volatile and also read and written through synchronized accessors, so a page
	 * number set on one thread is seen by the rendering thread. Children copy the value at
	 * creation.
	 */
	private volatile int demandPageNumber = 1;
	
	/**
	 * Flags copied by value into child environments; later changes on the parent are not seen by
	 * children already made.
	 */
	private boolean onDemand;	
	private boolean dhtmlPipeLine;
	/**
	 * Volatile so a setStopFlag call from another thread is seen by beSotpping; a child made by a
	 * copy constructor only has the value it had at that moment.
	 */
	private volatile boolean stopFlag = false;
	private boolean needNLS=false;
	static JetRptDataContainer totalFetchedRecords=null;
	static int totalRecords=0;
	
	/**
	 * @param env
	 * @param container
	 */
	public ExecuteEnv(ExecuteEnv env, JetRptDataContainer container) {
		super();
		// Copies flags and collaborators from the parent, but not engine, the page panel list,
		// formula names, the CLS cache or containersDone. This environment starts with an empty
		// panel stack and its own caches, and setRptEngine must be called before any method that
		// uses engine.
		logicPage =env.logicPage;
		demandPageNumber = env.demandPageNumber;
		_rootBodyCreator = env._rootBodyCreator;
		reportCreator = env.reportCreator;		
		onDemand=env.onDemand;
		dhtmlPipeLine=env.dhtmlPipeLine;
		stopFlag=env.stopFlag;
		rptListener=env.rptListener;
		highPrecision=env.highPrecision;
		// The fake page size comes through the parent's getters, so an unset parent passes on -1
		// for both.
		setFakePageSize(env.getFakePageWidth(), env.getFakePageHeight());
		// The only place currentDataContainer is assigned.
		currentDataContainer=container;
		needNLS=env.needNLS;
	}

	public ExecuteEnv(ExecuteEnv env) {
		super();
		// Same copying as the two-argument constructor, except that pagePanels is the parent's own
		// list object, so pushes and pops through either environment change both. engine is not
		// copied and currentDataContainer stays null.
		logicPage = env.logicPage;
		demandPageNumber = env.demandPageNumber;
		_rootBodyCreator = env._rootBodyCreator;
		reportCreator = env.reportCreator;		
		onDemand=env.onDemand;
		dhtmlPipeLine=env.dhtmlPipeLine;
		stopFlag=env.stopFlag;
		rptListener=env.rptListener;
		highPrecision=env.highPrecision;
		needNLS=env.needNLS;
		pagePanels=env.pagePanels;
		setFakePageSize(env.getFakePageWidth(), env.getFakePageHeight());
	}

	public ExecuteEnv() {
		super();
		init();
	}

	private void init() {

	}

	//用于存放公式名列表
	private Vector formulaNames = null;
	/**
	 * @param formulaName
	 */
	public void addFormulaName(String formulaName){
		// Created lazily; addPicNames sets it back to null after one pass, so each batch of
		// collected names is consumed once.
		if(null == formulaNames){
			formulaNames = new Vector();
		}
		formulaNames.addElement(formulaName);
	}
	/**
	 * Registers the non-null values of the collected formula names as picture names.
	 * @param rec
	 */
	public void addPicNames(JRecord rec){
		// With nothing collected, neither the engine nor the record is touched.
		if(null == formulaNames){
			return;
		}
		JCommunicator el = (JCommunicator)engine.getCommunicator();
		int size = this.formulaNames.size();
		for(int i=0;i<size;i++){
			
			// Each collected name is read as a cell of rec; a missing or SQL-null cell is skipped,
			// and any other cell is registered as a picture name by its string form.
			DbValue dbv = rec.getCell((String)this.formulaNames.elementAt(i));
			if(dbv ==null || dbv.isNull()){
				continue;
			}
			el.addPicName(dbv.toString());
		}
		// Reset after every pass, including names whose cells were null, so the next batch starts
		// empty.
		formulaNames = null;
	}
	/**
	 * @param picName
	 */
	public void addPicName(String picName){		
		((JCommunicator)engine.getCommunicator()).addPicName(picName);
		
	}	
	
	/**
	 * Starts true and is turned off by fillParameterProps when the engine has no parameter list
	 * for a container; nothing in this class turns it back on. It controls both the key request
	 * and whether the parameter group is registered.
	 */
	boolean picNamesEnabled=true;
	
	/**
	 * Created on the first parameter seen and kept across calls; a name already stored keeps its
	 * first value.
	 */
	private Properties parameterProps=null;
	/**
	 * @param container
	 * @return
	 */
	public int getParameterKey(JetRptDataContainer container){
			// Must run before the key request because it may clear picNamesEnabled, which both the
			// request and the group registration read.
			fillParameterProps(container);
			
		int paramKey=((JCommunicator)engine.getCommunicator()).getParameterKey(picNamesEnabled);
		// The collected properties are registered under the new key only while picture names are
		// enabled.
		if(picNamesEnabled){
			((JCommunicator)engine.getCommunicator()).addParameterGroup(paramKey, parameterProps);
		}
		return paramKey;
	}
	/**
	 * @param container
	 */
	private void fillParameterProps(JetRptDataContainer container){
		JReportEngine reportEngine = engine;
		
		String[] paramNameList = reportEngine.getParamNameList(container);
		String paramValue = null;
		
		if(paramNameList!=null){
			for(int i=0;i<paramNameList.length;i++){
				// The value is read and converted with toString before the containsKey check, so
				// every listed parameter is read even when its name is already stored.
				paramValue = reportEngine.getParameter(paramNameList[i]).getValue().toString();
				
				if(null == parameterProps){
					parameterProps = new Properties();
				}
				
				// First value wins: if one container stores P=1 and a later container lists P with
				// value 2, P stays 1.
				if(!parameterProps.containsKey(paramNameList[i])){
					parameterProps.setProperty(paramNameList[i], paramValue);
				}
			}
		}else{
			// A null list disables picture names for the rest of this environment's life,
			// including for later containers that do have parameters.
			picNamesEnabled=false;
		}
	}

	/**
	 * find the data container which is currently running
	 */
	private JetRptDataContainer currentDataContainer;

	/**
	 * Null unless the environment was made with the constructor that takes a container; no setter
	 * exists.
	 */
	public JetRptDataContainer getCurrentDataContainer() {
		return currentDataContainer;
	}

	/**
	 * @param panel
	 */
	public void pushPagePanel(JetRptPagePanel panel) throws UserException,
			DSException, JRStopEngineException, JRScheduleException {
		// The list works as a stack: the last panel added is the top read by startANewPageContext,
		// getTopPagePanel and getPageHeightOfTopPage.
		pagePanels.add(panel);
	}

	public void popPagePanel() throws UserException {
		// Popping an empty stack throws UserException 300004, whose argument is the current size,
		// which is always 0 here.
		if (pagePanels.size() < 1) {
			throw (new UserException(300004,
					new Object[] { new Integer(pagePanels.size()) }, null));
		}
		pagePanels.remove(pagePanels.size() - 1);
	}

	/**
	 * @return
	 */
	public int getPageContextSize() {
		// Stack depth; with the one-argument copy constructor this counts panels pushed through
		// the parent as well.
		return pagePanels.size();
	}

	public void startANewPageContext() throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		// Needs at least one pushed panel, because ArrayList.get(-1) throws
		// IndexOutOfBoundsException. The top panel's bounds become the current page's page area
		// and its client bounds become the printable area.
		JetRptPagePanel panel = (JetRptPagePanel) pagePanels
				.get(pagePanels.size() - 1);
		((JCommunicator) engine.getCommunicator()).getCurPage().setPageArea(
				panel.getUnitBounds());
		((JCommunicator) engine.getCommunicator()).getCurPage()
				.setPrintableArea(panel.getUnitClientBounds());
		// The communicator is marked as producing pages before the root creator resets its page
		// info.
		engine.communicator.setWithPage(true);

		// _rootBodyCreator must already be set, through setRootCreator or a copy constructor.
		_rootBodyCreator.initialPageInfo();

	}

	public void setRptEngine(JReportEngine engine) {
		this.engine = engine;
	}

	public boolean isVerticalReport() {
		return (true);
	}

	/**
	 * @param creator
	 */
	public void setRootCreator(ReportBodyCreator creator) {
		_rootBodyCreator = creator;
	}

	/**
	 * @return
	 */
	public JetRptPagePanel getTopPagePanel() {
		// Returns null on an empty stack instead of throwing.
		if (pagePanels.size() > 0)
			return (JetRptPagePanel) pagePanels.get(pagePanels.size() - 1);
		else
			return null;
	}
	/**
	 * Both fake sizes start at -1 when unset; the height replaces the top panel's height when the
	 * communicator's layout type is 2.
	 */
	private int fakePageHeight=-1;
	private int fakePageWidth=-1;
	/**
	 * @param fakePageWidth
	 * @param fakePageHeight
	 */
	public void setFakePageSize(int fakePageWidth,int fakePageHeight)
	{
		this.fakePageWidth=fakePageWidth;
		this.fakePageHeight=fakePageHeight;
	}
	/**
	 * @return
	 */
	public int getFakePageWidth()
	{
		return fakePageWidth;
	}
	/**
	 * @return
	 */
	public int getFakePageHeight()
	{
		return fakePageHeight;
	}
	/**
	 * @return
	 */
	public int getPageHeightOfTopPage() {
		// For layout type 2 the fake height is returned even when it is still -1. Otherwise a
		// panel must be on the stack, because a null top panel causes a NullPointerException.
		if (2 == engine.communicator.getLayoutType())
			return fakePageHeight;
		return (getTopPagePanel().getUnitPageHeight());
	}

	/**
	 * 
	 * @param dataContainer
	 * @return
	 * @throws JRScheduleException
	 */
	public int getGroupQueryId(JetRptDataContainer dataContainer)
			throws JRScheduleException, JRStopEngineException {
		// Returns 0 when the engine throws JRScheduleException. The error is logged in both
		// branches but is reported to rptListener only in the non-sub-report branch.
		JRLog.indent("getGroupQueryId");
		int groupId = 0;
		if(JRLog.isTrace(6))
			JRLog.trace(6,5300004,dataContainer);
		// A sub-report engine does not answer itself; the engine from its getReportEngine answers
		// for it.
		if (engine instanceof JSubReportEngine) {
			try {
				groupId = ((JSubReportEngine) engine).getReportEngine()
						.getQueryId(dataContainer);
			} catch (JRScheduleException e) {
				if (JRLog.isError(2))
					JRLog.error(2, e);
			}

		} else {
			try {
				groupId = engine.getQueryId(dataContainer);
			} catch (JRScheduleException e) {
				if (JRLog.isError(2))
					JRLog.error(2, e);				
				if(rptListener != null){
					rptListener.noteError(Thread.currentThread(), 
							e, 
							0, 
							e.getMessage());
				}
			}
		}
		if(JRLog.isTrace(6))
			JRLog.trace(6,5300005,dataContainer);
		
		JRLog.deIndent("getGroupQueryId");
		return groupId;
	}
	
	public void addRecordItemInRecMap(String index, Record rd){
		((JCommunicator)engine.getCommunicator()).addItemInRecMap(index, rd);
	}
	
	public Record getRecord(String index){
		// Returns whatever was stored through addRecordItemInRecMap under the same index, cast to
		// Record.
		return (Record)((JCommunicator)engine.getCommunicator()).getRecord(index);
	}

	/**
	 * Gets the record for the layout: the current record when the data is
	 * inherited, the first available record of the group tree, or a fake
	 * record when there is no group tree.
	 * 
	 * @param layoutManager
	 * @param dataCONTAINER
	 * @return
	 * @throws JRScheduleException
	 */
	public JRecord getRecord(LayoutManager layoutManager,JetRptDataContainer dataCONTAINER)
			throws JRScheduleException, JRStopEngineException {
		JRecord jrec=null;
		
		// With inherited data, the layout manager's current record is returned as is and no group
		// tree is fetched.
		if(dataCONTAINER.dataInherit.get())
		{
			jrec=layoutManager.getCurrentRecord();
			return jrec;
		}
		
		// No rewind and no sub-link container; the layout manager is passed only for the
		// inherited-data source inside getGroupTree.
		Group groupTree=getGroupTree(dataCONTAINER,false,null, layoutManager);
		if (groupTree != null) {
			JDbBufferCursor dbBuffer = groupTree.getDbBuffer();
			try {
				// A DSException from createRecord is only logged, and jrec is still passed to the
				// calls below.
				jrec = dbBuffer.createRecord();
			} catch (DSException e) {
				if (JRLog.isError(2))
					JRLog.error(2, e);			}
			// The group copies its first available record into jrec, then fetchRecord is called on
			// the group and refresh(false) on the record, in that order.
			groupTree.peekFirstAvailRecord(jrec);			
			groupTree.fetchRecord();
			jrec.refresh(false);
		} else {
			// Without a group tree, a record from a new FakeRecordModel is returned so layout
			// still has a record to read.
			FakeRecordModel frecordModel = new FakeRecordModel();
			FakeDbBufferCursor fakeDbBuffer = new FakeDbBufferCursor(frecordModel);
			try {
				jrec = fakeDbBuffer.createRecord();
			} catch (DSException e) {
				if (JRLog.isError(2))
					JRLog.error(2, e);			}
			if(JRLog.isTrace(6))
				JRLog.trace(6, 6300018, jrec);
		}
		return jrec;
	}

	/**
	 * vector:<JetRptContainer>
	 */
	private Vector containersDone = new Vector(3);

	/**
	 * @param layoutManager
	 * @param container
	 */
	public void calculatePLFormula(LayoutManager layoutManager,
			JetRptDataContainer container, AbstractCreator creator) throws JRStopEngineException,
			JRScheduleException {
		
		// Membership uses Vector.contains, that is equals, so a container listed once skips all
		// later evaluation in this environment.
		if(containersDone.contains(container))
			return;
		JRLog.indent("calculatePLFormula");
		if(JRLog.isTrace(6))
			JRLog.trace(6,6300005,container);
		// Taken before any formula runs; it is the record the temporary wrapper is built around.
		JRecord realRecord = layoutManager.getCurrentRecord();

		FormulaQueue fQueue = engine.getFormulaQueue(container);
		if (fQueue == null) {
			if(JRLog.isTrace(6))
				JRLog.trace(6,6300071,container);
			JRLog.deIndent("calculatePLFormula");
			containersDone.add(container);
			return;
		}
        
		// Container-level formulas are read first, then the section formulas stored under this
		// container. A name from the first list hides a formula of the same name in the second.
		Vector cFQueue = fQueue.getContainerQueue();
		Hashtable sFQueue = fQueue.getSectionQueue();
		Hashtable realDescs = new Hashtable();
		Vector realFormulas = new Vector();
		JetRptFormula jrFormula;
		DbColDesc colDesc;
		int al;
		boolean totoals=false;
		String name;
		if (cFQueue != null) {
			al = cFQueue.size();
			for (int i = 0; i < al; i++) {
				jrFormula = (JetRptFormula) cFQueue.elementAt(i);
				// totoals becomes true once any formula refers to TOTALRECORDS or
				// TOTALFETCHEDRECORDS, and only then does applySystemVars ask the engine for
				// counts.
				if(!totoals && (jrFormula.formulainfo.isSysVarReferred("TOTALRECORDS")||
						jrFormula.formulainfo.isSysVarReferred("TOTALFETCHEDRECORDS")))
				{
					totoals=true;
				}
				
				name = jrFormula.getName();
				// One formula per name: a queue [f, g, f] gives realFormulas [f, g] and two
				// descriptors. Each descriptor is renamed to its formula's name, which changes the
				// formula's own descriptor object.
				if ((DbColDesc) realDescs.get(name) == null) {
					realFormulas.addElement(jrFormula);
					colDesc = jrFormula.getColDesc();
					colDesc.setColName(name);
					realDescs.put(name, colDesc);
				}
			}
		}
		Vector transferFormulas = null;
		if (sFQueue != null) {
			transferFormulas = (Vector) sFQueue.get(container);
			if (transferFormulas != null) {
				al = transferFormulas.size();
				for (int i = 0; i < al; i++) {
					jrFormula = (JetRptFormula) transferFormulas.elementAt(i);
					name = jrFormula.getName();
					if ((DbColDesc) realDescs.get(name) == null) {
						realFormulas.addElement(jrFormula);
						colDesc = jrFormula.getColDesc();
						colDesc.setColName(name);
						realDescs.put(name, colDesc);
					}
				}
			}
		}
		// The container is marked done only when both lists are absent. A present but empty list
		// still builds a wrapper with no extra descriptors and is not marked.
		if (cFQueue == null && transferFormulas == null) {
			containersDone.add(container);
			if(JRLog.isTrace(6))
				JRLog.trace(6,6300071,container);
		} else {
			// The descriptor order follows Hashtable key enumeration, which is unspecified, not
			// queue order.
			DbColDesc[] descs = new DbColDesc[realDescs.size()];
			int temIndex = 0;
			Enumeration keys = realDescs.keys();
			while (keys.hasMoreElements()) {
				descs[temIndex] = (DbColDesc) realDescs.get(keys.nextElement());
				temIndex++;
			}
			// Every collected descriptor is used here without filterDescs, so the wrapper is built
			// even when realRecord already has those columns.
			RecordWithoutBuffer tempRecord=new RecordWithoutBuffer(realRecord, descs);
			
			// System variables are set before execution so the formulas read the current page,
			// dates and, when needed, record counts.
			applySystemVars(container,layoutManager.getGroupTree(),totoals, creator);			
			execFormulas(realFormulas, tempRecord, container, creator);
			// The wrapper replaces the layout manager's current record, so later reads through the
			// layout manager see formula values.
			layoutManager.setCurrentRecord(tempRecord);
			if(JRLog.isTrace(6))
				JRLog.trace(6,6300006,container);
		}
		JRLog.deIndent("calculatePLFormula");
	}
	/**
	 * Runs the global formulas of the container's record-level passes at the record; their values
	 * go back to the buffer, where an object laid out again reads them. The record with their
	 * values, or null when the container has none.
	 */
	public JRecord calculateGlobalFormulas(JetRptDataContainer container, Group group, JRecord record,
			AbstractCreator creator) throws JRStopEngineException, JRScheduleException {
		// No queue, or no global by-record formulas, returns null instead of a record.
		FormulaQueue queue = engine.getFormulaQueue(container);
		Vector globals = queue == null ? null : queue.getGlobalByRecordFormulas();
		if (globals == null || globals.isEmpty()) {
			return null;
		}
		// The formulas run on the record from calculatePLFormulaHF, which wraps the given record
		// only for columns it lacks.
		JRecord result = calculatePLFormulaHF(container, group, record, globals, creator);
		for (int i = 0; i < globals.size(); i++) {
			// Each formula's descriptor is passed to update on the result record, one at a time in
			// queue order.
			result.update(((JetRptFormula) globals.get(i)).getColDesc());
		}
		return result;
	}

	/**
	 * Creates the record holding the values of the given formulas and executes
	 * those formulas on it.
	 */
	public JRecord calculatePLFormulaHF( JetRptDataContainer container,Group group, JRecord realRecord,Vector formulaQueue, AbstractCreator creator) throws JRStopEngineException,
	JRScheduleException
{

	Vector realFormulas=new Vector();
	
	// reclist holds the record to run on at index 0 and a Boolean at index 1, which is true when
	// total counts are referred to.
	ArrayList reclist=collectFormulaRecord( realRecord,formulaQueue ,realFormulas);
	realRecord=(JRecord) reclist.get(0);
	// The group passed by the caller, not a layout manager's tree, becomes the aggregation object
	// for these formulas.
	applySystemVars(container, group,(Boolean)reclist.get(1), creator);
	execFormulas( realFormulas,realRecord, container, creator);
return realRecord;
}
	/**
	 * Collects the distinct formulas of the queue; returns the record to use
	 * and whether total record counts are referred.
	 * @param rec
	 * @param cFQueue
	 * @param realFormulas
	 * @return
	 */
	private ArrayList collectFormulaRecord( JRecord rec,Vector cFQueue, Vector realFormulas)
	{
		ArrayList reclist=new ArrayList();
		DbColDesc[] descs;
		JRecord realRecord=null;
		Hashtable realDescs = new Hashtable();
		JetRptFormula jrFormula;
		int al;
		String name;
		DbColDesc colDesc;
		boolean totoals=false;
		// With a null queue the record stays null, totoals stays false and realFormulas is
		// unchanged.
		if (cFQueue != null) {
		al = cFQueue.size();
		for (int i = 0; i < al; i++) {
			jrFormula = (JetRptFormula) cFQueue.elementAt(i);
			// The same total-count detection and one-per-name rule as calculatePLFormula, applied
			// to a single queue.
			if(!totoals && (jrFormula.formulainfo.isSysVarReferred("TOTALRECORDS")||
				jrFormula.formulainfo.isSysVarReferred("TOTALFETCHEDRECORDS")))
		{
			totoals=true;
		}
			
			name = jrFormula.getName();
			if ((DbColDesc) realDescs.get(name) == null) {
				realFormulas.addElement(jrFormula);
				colDesc = jrFormula.getColDesc();
				colDesc.setColName(name);
				realDescs.put(name, colDesc);
			}
		}
			int temIndex = 0;
			descs = new DbColDesc[realDescs.size()];
			Enumeration keys = realDescs.keys();
			while (keys.hasMoreElements()) {
				descs[temIndex] = (DbColDesc) realDescs.get(keys.nextElement());
				temIndex++;
			}
			// Only the columns rec lacks need a wrapper. If rec has column A and the queue names A
			// and B, filterDescs returns [B] and the wrapper adds only B. If rec already has every
			// column, it is used as is.
			DbColDesc[] realDesc=filterDescs(descs, rec);
			if(realDesc==null)
			{	
				realRecord=rec;
			}else
			{
				realRecord=new RecordWithoutBuffer(rec, realDesc); 
			}
		}
	
		reclist.add( realRecord);
		reclist.add( new Boolean(totoals));
		return reclist;
		
		
	}
	/**
	 * Returns the descriptors whose columns are not yet in the record, or null
	 * if all of them are.
	 * @param descs
	 * @param jRecord 
	 * @return
	 */
	private DbColDesc[] filterDescs(DbColDesc[] descs, JRecord jRecord)
	{
		// For a null record or a FakeRecord, every descriptor counts as missing and the same array
		// is returned.
		if(jRecord==null || jRecord instanceof FakeRecord)
		{
			return descs;
		}
		JRecordModel recordModel=jRecord.getRecordModel();
		
		int len=descs.length;
		Vector right=new Vector();
		DbColDesc desc;
		for(int i=0;i<len;i++)
		{
			desc=descs[i];
			// An index of -1 from the record model means the record has no cell with that name.
			int idx=recordModel.indexOfCell(desc.getColName());
			if(idx==-1)
			{
				right.addElement(desc);
				
			}
		}
		 
		int rlen=right.size();

		// Null means nothing is missing. The same array comes back when everything is missing, and
		// a new shorter array otherwise: for descs [A, B, C] with only B missing, the result is
		// [B].
		if(rlen==0)
		{
			return null;
		}
		else if(len==rlen)
		{
			return descs;
		}else
		{
			DbColDesc[] toret=new DbColDesc[rlen];

			for(int i=0;i<rlen;i++)
			{
				toret[i]=(DbColDesc)right.elementAt(i);
			}
			return toret;
		}
		
	}
	/**
	 * @param layoutManager
	 * @param container
	 * @param creator
	 */
	public void calculatePLFormulaM(LayoutManager layoutManager,
			JetRptDataContainer container, AbstractCreator creator) throws JRStopEngineException,
			JRScheduleException {
		JRLog.indent("calculatePLFormula");
		if(JRLog.isTrace(6))
			JRLog.trace(6,6300005,container);
		// This variant never adds to containersDone, and it runs the formulas on the current
		// record itself instead of a wrapper.
		if(containersDone.contains(container))
			return;
		FormulaQueue fQueue = getFormulaQ(container);
		if (fQueue == null) {
			if(JRLog.isTrace(6))
				JRLog.trace(6,6300071,container);				
			JRLog.deIndent("calculatePLFormula");
			return;
		}
		Vector cFQueue = fQueue.getContainerQueue();
		Hashtable sFQueue = fQueue.getSectionQueue();
		Hashtable realDescs = new Hashtable();
		Vector realFormulas = new Vector();
		JetRptFormula jrFormula;
		DbColDesc colDesc;
		int al;
		boolean totoals=false;
		String name;
		if (cFQueue != null) {
			al = cFQueue.size();
			for (int i = 0; i < al; i++) {
				jrFormula = (JetRptFormula) cFQueue.elementAt(i);
				// Without the !totoals shortcut the check runs for every formula, but the result
				// is the same.
				if(jrFormula.formulainfo.isSysVarReferred("TOTALRECORDS")||
						jrFormula.formulainfo.isSysVarReferred("TOTALFETCHEDRECORDS"))
				{
					totoals=true;
				}
				name = jrFormula.getName();
				if ((DbColDesc) realDescs.get(name) == null) {
					realFormulas.addElement(jrFormula);
					colDesc = jrFormula.getColDesc();
					colDesc.setColName(name);
					realDescs.put(name, colDesc);
				}
			}
		}
		Vector transferFormulas = null;
		if (sFQueue != null) {
			transferFormulas = (Vector) sFQueue.get(container);
			if (transferFormulas != null) {
				al = transferFormulas.size();
				for (int i = 0; i < al; i++) {
					jrFormula = (JetRptFormula) transferFormulas.elementAt(i);
					name = jrFormula.getName();
					if ((DbColDesc) realDescs.get(name) == null) {
						realFormulas.addElement(jrFormula);
						colDesc = jrFormula.getColDesc();
						colDesc.setColName(name);
						realDescs.put(name, colDesc);
					}
				}
			}
		}

		if (cFQueue == null && transferFormulas == null) {
			
			if(JRLog.isTrace(6))
				JRLog.trace(6,6300071,container);
		} else {
			// The aggregation object is the layout manager's group tree, as in calculatePLFormula.
			applySystemVars(container,layoutManager.getGroupTree(),totoals, creator);
			JRecord rec = layoutManager.getCurrentRecord();
			// Formula results go to the layout manager's own current record, which is then set
			// back unchanged as the current record.
			execFormulas(realFormulas, rec, container, creator);
			layoutManager.setCurrentRecord(rec);
			if(JRLog.isTrace(6))
				JRLog.trace(6,6300006,container);		
		}
		JRLog.deIndent("calculatePLFormula");
	}
	/**
	 * Returns the formula queue of the data container.
	 * @param container
	 * @return
	 */
	public FormulaQueue getFormulaQ(JetRptDataContainer container)
	{
		FormulaQueue fQueue = engine.getFormulaQueue(container);
		return fQueue;
	}

	private final void applySystemVars(JetRptDataContainer container,
			Group groupTree,boolean cal, AbstractCreator creator) throws JRStopEngineException 
	{
		// Values are written into the JavaFormula cached on the creator, so every formula that
		// creator runs afterwards sees them.
		JavaFormula formulaContainer = getOrCreateJavaFormula(container, creator);
		formulaContainer.setAggObject(groupTree);
		// Each variable's holder is filled through its getter and then passed back to its setter;
		// the same pattern repeats for every variable below.
		formulaContainer.__sys__USERNAME().set(
				engine.getSystemVariable().getUserName());
		formulaContainer.__sys__USERNAME(formulaContainer.__sys__USERNAME());
		formulaContainer.setNoRecord(engine.isNoRecord(container));
		Date fetchDate;
		Date fetchTime;
		// If reading the fetch date throws, the fetch time is skipped as well. The error is logged
		// and reported to rptListener, and the variables after this block are still set.
		try {
			fetchDate = engine.getFetchDate(container);
			if (fetchDate != null) {
				formulaContainer.__sys__FETCHDATE().set(
						(fetchDate).getTime());
				formulaContainer
						.__sys__FETCHDATE(formulaContainer.__sys__FETCHDATE());
			}
			fetchTime = engine.getFetchTime(container);
			if (fetchTime != null) {
				formulaContainer.__sys__FETCHTIME().set(
						(fetchTime).getTime());
				formulaContainer
						.__sys__FETCHTIME(formulaContainer.__sys__FETCHTIME());
			}
		} catch (JRScheduleException e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);			
			if(rptListener != null){
				rptListener.noteError(Thread.currentThread(), 
						e, 
						0, 
						e.getMessage());
			}

		}
		// Modified date and modified time both come from the same system modified value, and only
		// when that value exists.
		if (engine.getSystemVariable().getModifiedDate() != null) {
			formulaContainer.__sys__MODIFIEDDATE().set(
					engine.getSystemVariable().getModifiedDate().getDate());
			formulaContainer
					.__sys__MODIFIEDDATE(formulaContainer.__sys__MODIFIEDDATE());
			formulaContainer.__sys__MODIFIEDTIME().set(
					engine.getSystemVariable().getModifiedDate().getTime());
			formulaContainer
					.__sys__MODIFIEDTIME(formulaContainer.__sys__MODIFIEDTIME());
		}
		// Data stream 0 must be a DSSubStream. Print date and print time are both set from the
		// same getTime() value of its print date.
		DSSubStream substream = (DSSubStream) engine.communicator
				.getDataStream(0);
		formulaContainer.__sys__PRINTDATE().set(substream.getPrintDate().getTime());
		formulaContainer.__sys__PRINTDATE(formulaContainer.__sys__PRINTDATE());
		formulaContainer.__sys__PRINTTIME().set(substream.getPrintDate().getTime());
		formulaContainer.__sys__PRINTTIME(formulaContainer.__sys__PRINTTIME());
		// PAGENUMBER and GLOBALPAGENUMBER both take the current page's number here.
		formulaContainer.__sys__PAGENUMBER().set(
				engine.communicator.getCurPage().getPageNum());
		formulaContainer.__sys__PAGENUMBER(formulaContainer.__sys__PAGENUMBER());
		formulaContainer.__sys__GLOBALPAGENUMBER().set(
				engine.communicator.getCurPage().getPageNum());
		formulaContainer.__sys__GLOBALPAGENUMBER(formulaContainer.__sys__GLOBALPAGENUMBER());

		// Counts are requested only when a formula refers to them. On failure they keep whatever
		// values they held before.
		if (cal) {
			try {
				formulaContainer.__sys__TOTALFETCHEDRECORDS().set(
						engine.getTotalFecthRecords(container));
				formulaContainer
						.__sys__TOTALFETCHEDRECORDS(formulaContainer.__sys__TOTALFETCHEDRECORDS());
				formulaContainer.__sys__TOTALRECORDS().set(
						engine.getTotalRecords(container));
				formulaContainer.__sys__TOTALRECORDS(formulaContainer
						.__sys__TOTALRECORDS());
			} catch (JRScheduleException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
				if(rptListener != null){
					rptListener.noteError(Thread.currentThread(), 
							e, 
							0, 
							e.getMessage());
				}
			}
		}
	}

	private final boolean execFormulas(Vector formulas, JRecord rec,
			JetRptDataContainer container, AbstractCreator creator) {
		// A null list returns false and runs nothing; an empty list still binds the record, sets
		// RECORDNUMBER and returns true.
		if (formulas != null) {
			JavaFormula formulaContainer = getOrCreateJavaFormula(container, creator);
			
			int al = formulas.size();
			// Holding the JavaFormula's lock keeps another thread that locks it from rebinding its
			// record between setRecord and the last exec.
			synchronized (formulaContainer) {
				formulaContainer.setRecord(rec);
				// RECORDNUMBER is reset to 1 on every run, whatever the record's position.
				formulaContainer.__sys__RECORDNUMBER().set(1L);
				formulaContainer
						.__sys__RECORDNUMBER(formulaContainer.__sys__RECORDNUMBER());
				for (int i = 0; i < al; i++) {
					JetRptFormula jrFormula = (JetRptFormula) formulas
							.elementAt(i);
					// Formulas flagged by isNextPrev are not run here.
					if (!jrFormula.isNextPrev()) {
						jrFormula.exec(formulaContainer);
					}
				}

			}
			return true;
		}
		return false;
	}

	private JavaFormula getOrCreateJavaFormula(JetRptDataContainer container, AbstractCreator creator) {
		// Cached on the creator. On first use it is built by the report engine, or for a
		// sub-report engine by its getReportEngine, and stored so later calls reuse it.
		JavaFormula ret = creator.getJavaFormula();
		JReportEngine reportEngine = engine;
		if(null == ret){
			if (engine instanceof JSubReportEngine) {
				reportEngine = ((JSubReportEngine) engine).getReportEngine();
			}
			ret = reportEngine.buildJavaFormulaContainer(container);
			creator.setJavaFormula(ret);
		}
		return ret;
	}
	
	public boolean isPipe() {
		return(engine.isPipe());
	}

	public void setIsLogicPage(boolean logicPage) {
		this.logicPage = logicPage;
	}

	public boolean isLogicPage() {
		return(logicPage);
	}

	/**
	 * This method may create a tocNode,if the tocNode will be created, the
	 * tocNode's information will be setupped
	 * 
	 * @param fatherLm
	 * @param currentLM
	 * @param section
	 */
	
	public void createTOCNode(LayoutManager fatherLm,
			LayoutManager currentLM, JetRptRectangle section) {
		// creatorNode returns null when the section is not an anchor. A node that is created gets
		// the current page number and is added under the father layout manager's node.
		currentLM.currentNode = creatorNode(fatherLm, section);
		if (currentLM.currentNode != null) {
			currentLM.currentNode
					.setPage(engine.communicator.getCurPage().getPageNum());
			fatherLm.currentNode.add(currentLM.currentNode);
		}

	}

/**
 * Fills the given tocNode from the template's TOC properties; returns null
 * if the template is not a TOC anchor.
 * @param fatherLm
 * @param template
 * @param tocNode
 * @return
 */
public TOCNode creatorNode(LayoutManager fatherLm,
		JRObjectTemplate template,TOCNode tocNode) {

	// check the Anchor[tocAnchor] property for the jumpable tocNode
	// if there is no change by record
	// check the flagTocAnchor(default value) first, then check the
	// AnchorLabel[name] property
	boolean flagTocAnchor=false;
	// Same rules as the two-argument creatorNode, except that it fills the node passed in and does
	// not check for SubReportLayoutManager.
	TOCNode tNode=null;
	// When TOCAnchor is driven by another value, it is evaluated against the father's current
	// record and stays false when there is no record; otherwise the fixed boolean is used.
	if (template
			.getPropertyByName("TOCAnchor")
			.isChangeByOther()) {
		if (fatherLm.getCurrentRecord() != null) {
			flagTocAnchor = runTimeTools.getTOCAnchor(template,
					fatherLm.getCurrentRecord());
		}
	} else {
		flagTocAnchor = ((JetBoolean) template
				.getPropertyByName("TOCAnchor"))
				.get();
	}

	if (flagTocAnchor) {
		tNode=tocNode;
		String tocValue = (String) template
				.getPropertyByName("Name_")
				.getObject();
		// begin of dealing with TOC Property
		if (template.getObjectType() == 262177) {
			tNode.setAnchor(tocValue);
			tNode.setObjType(template.getObjectType());
		} else {
			if (fatherLm.currentNode == null)
				return null;
			// Only type 45 also sets the value and the display text.
			if (template.getObjectType() == 45) {
				String nameNodeTxt = "";
				tNode.setObjType(template.getObjectType());
				tocValue = (String) template
						.getPropertyByName(
								"Name_")
						.getObject();
				tNode.setValue(tocValue);
				if (template.getPropertyByName(
						"AnchorDispValue")
						.isChangeByOther()) {
					// get the nameNodeTxt from property's expression(formula)'s
					// result.
					nameNodeTxt = runTimeTools.getTOCDisplayValue(
							template, fatherLm.getCurrentRecord());
				} else {
					if (!((String) ((String) template
							.getPropertyByName("AnchorDispValue")
							.getObject())).equals("")) {
						nameNodeTxt = (String) template.getPropertyByName(
								"AnchorDispValue")
								.getObject();
					} else {
						nameNodeTxt = null;
					}
				}

				// A null text, an empty static text, or the literal string NULL falls back to
				// Name_ as the display value.
				if (nameNodeTxt == null || nameNodeTxt.equals("NULL")) {
					tNode.setNodeDisplayValue(tocValue);
				} else {
					tNode.setNodeDisplayValue(nameNodeTxt);
				}
			}
			tNode.setAnchor((fatherLm.currentNode.getAnchor() + tocValue));
		}
		// end of dealing with TOC Property
		tNode.setTocAnchor(flagTocAnchor);
		return tNode;
	}
	return null;
}
	/**
	 * Creates a tocNode from the template's TOC properties; returns null if
	 * the template is not a TOC anchor.
	 * @param fatherLm
	 * @param template
	 * @return
	 */
	public TOCNode creatorNode(LayoutManager fatherLm,
			JRObjectTemplate template) {
	
		// check the Anchor[tocAnchor] property for the jumpable tocNode
		// if there is no change by record
		// check the flagTocAnchor(default value) first, then check the
		// AnchorLabel[name] property
		boolean flagTocAnchor=false;
		TOCNode tNode=null;
		if (template
				.getPropertyByName("TOCAnchor")
				.isChangeByOther()) {
			if (fatherLm.getCurrentRecord() != null) {
				flagTocAnchor = runTimeTools.getTOCAnchor(template,
						fatherLm.getCurrentRecord());
			}
		} else {
			flagTocAnchor = ((JetBoolean) template
					.getPropertyByName("TOCAnchor"))
					.get();
		}
	
		if (flagTocAnchor) {
			// A new node is created only when the anchor flag is true; otherwise null is returned.
			tNode=new TOCNode();
			String tocValue = (String) template
					.getPropertyByName("Name_")
					.getObject();
			// begin of dealing with TOC Property
			if (template.getObjectType() == 262177 && !(fatherLm instanceof SubReportLayoutManager)) {
				tNode.setAnchor(tocValue);
				tNode.setObjType(template.getObjectType());
			} else {
				// Without a father node no nested anchor can be built, so null is returned and
				// createTOCNode adds nothing.
				if (fatherLm.currentNode == null)
					return null;
				if (template.getObjectType() == 45) {
					String nameNodeTxt = "";
					tNode.setObjType(template.getObjectType());
					tocValue = (String) template
							.getPropertyByName(
									"Name_")
							.getObject();
					tNode.setValue(tocValue);
					if (template.getPropertyByName(
							"AnchorDispValue")
							.isChangeByOther()) {
						// get the nameNodeTxt from property's expression(formula)'s
						// result.
						nameNodeTxt = runTimeTools.getTOCDisplayValue(
								template, fatherLm.getCurrentRecord());
					} else {
						if (!((String) ((String) template
								.getPropertyByName("AnchorDispValue")
								.getObject())).equals("")) {
							nameNodeTxt = (String) template.getPropertyByName(
									"AnchorDispValue")
									.getObject();
						} else {
							nameNodeTxt = null;
						}
					}
	
					if (nameNodeTxt == null || nameNodeTxt.equals("NULL")) {
						tNode.setNodeDisplayValue(tocValue);
					} else {
						tNode.setNodeDisplayValue(nameNodeTxt);
					}
				}
				tNode.setAnchor((fatherLm.currentNode.getAnchor() + tocValue));
			}
			// end of dealing with TOC Property
			tNode.setTocAnchor(flagTocAnchor);
			return tNode;
		}
		return null;
	}
	
	public void setTOCNodeInfo(LayoutManager layoutManager,
			JRVisiableResult visiableObj, JRecord record) {
		// Does nothing when the layout manager has no current TOC node.
		if (layoutManager.currentNode != null)
			TOCNodeCreator.setTOCNodeProperties(visiableObj, -1,
					layoutManager.currentNode, record);
	}

	public void dealWithFormulaCTOC(TOCNode jumpableTocNode,
			DSContainer toc, JRecord rec) {
		if (jumpableTocNode != null)
			TOCNodeCreator.dealWithFormulaCTOC(jumpableTocNode, toc,
					rec);
	}
	
	public boolean isDenyByCLS(JetRptDataContainer current, JRObjectTemplate curObj)
	{
		// Loaded once per container and cached until removeCLSInfo drops the entry.
		CLSInfo clsInfo=(CLSInfo)clsInfoCache.get(current);
		if(clsInfo==null)
		{
			clsInfo=loadCLSInfo(current);
		}
		// When CLS applies with deny-all, any object with a mapped field is denied. Otherwise only
		// objects that match the denied field list are denied, and with no list none are.
		if(clsInfo.isDoCLS())
		{
			if(clsInfo.isDenyAll())
			{
				if(runTimeTools.hasMappingFld(curObj))
				{
					return true;
				}
			}
			else
			{
				if(clsInfo.getDeniedFlds()!=null)
				{
					return runTimeTools.isDenyByCLS(curObj,clsInfo.getDeniedFlds());
				}
			}
		}
		return false;
	}
	
	public void removeCLSInfo(JetRptDataContainer current)
	{
		clsInfoCache.remove(current);
	}
	
	private CLSInfo loadCLSInfo(JetRptDataContainer dataContainer)
	{
		CLSInfo clsInfo=new CLSInfo();
		clsInfo.setDoCLS(engine.getDoCLS(dataContainer));
		if(clsInfo.isDoCLS())
		{
			// Denied fields are fetched only when deny-all is off, because deny-all makes the list
			// unnecessary.
			clsInfo.setDenyAll(engine.getIsDenyAll(dataContainer));
			if(!clsInfo.isDenyAll())
			{
				clsInfo.setDeniedFlds(engine.getDeniedFlds(dataContainer));
			}
		}
		clsInfoCache.put(dataContainer,clsInfo);
		return clsInfo;
	}

	public boolean isSuppressed(JRObjectTemplate template, JRecord record)
	{
		 boolean result=false;
		 // ExportToDHTML is evaluated against the record. A false value hides the object in DHTML
		 // output even when its own suppress rule would show it.
		 boolean	flagExportDHTML=((Boolean)((Boolean)runTimeTools.getPropertyByName(template, "ExportToDHTML",record).getObject())).booleanValue();
		 boolean suppressByExportDHTML=false;
		 if(!flagExportDHTML && engine.isDHTML())
		 {
			 //hide comps in dhtml report if do not use dhtml property
			 suppressByExportDHTML=true;
		 }
		 result=runTimeTools.isSuppressed(template,record) ||suppressByExportDHTML;
		 return result;
	}
	public ReportCreator getReportCreator() {
		return reportCreator;
	}

	public void setReportCreator(ReportCreator reportCreator) {
		this.reportCreator = reportCreator;
	}

	public void updateSecurity(AbstractCreator creator) throws UserException {
		// Requires reportCreator to have been set through setReportCreator or a copy constructor.
		reportCreator.updateSecurity(creator);
	}
	
	public int getGolbalPageNum()
	{
		return(engine.communicator.getCurPageNum());
	}
	/**
	 * Copies the creator's formula values from the record into the result.
	 * @param creator 
	 * @param jrv
	 * @param record 
	 */
	public void prepareFormulaValue(AbstractCreator creator, JRVisiableResult jrv, JRecord record)
	{
		// The names come from initialFormulaValueStorage; a creator without them gets nothing
		// copied.
		ArrayList fNames = creator.getFNames();
		if(fNames == null)
		{
			return;
		}
		int size = fNames.size();
		for(int c=0;c<size;c++)
		{
			String columnName = (String)fNames.get(c);
			
			// Each named cell is stored on the result as a component-level value under its column
			// name.
			jrv.addCompLevelValue(columnName, (DbValue)record.getCell((String)columnName));
		}
		
	}
	
	
	/**
	 * Sets up the creator's formula names and single record mode.
	 */
	public void initialFormulaValueStorage(AbstractCreator creator, LayoutManager lm)
	{	
		
		if(creator.getFNames()!=null)
		{//already set up
			return;
		}
		// Simple creators (see isSimpleDataContainer) with a layout manager parse names when it is
		// single-record, or when the template is a data container that does not inherit data.
		// SimpleComponentCreator gets names without single-record mode.
		if(isSimpleDataContainer(creator))
		{
			if(lm!=null)
			{
			
				if(lm.isSingleRecored())
				{
					creator.setFNames(RunTimeTools.parseComponentProperty(creator.getTemplate(), creator.env));
					if(!(creator instanceof SimpleComponentCreator))
					{
					creator.layoutManager.setSingleRecord(true);
					}
				}
				
				else if((creator.getTemplate() instanceof JetRptDataContainer)&&!((JetRptDataContainer)creator.getTemplate()).dataInherit.get())
				{
					creator.setFNames(RunTimeTools.parseComponentProperty(creator.getTemplate(), creator.env));
					if(!(creator instanceof SimpleComponentCreator))
					{
					creator.layoutManager.setSingleRecord(true);
					}
				}
				
			}
			else
			{
				// Without lm, single-record mode is always set; creator.layoutManager must be
				// non-null even though lm is null.
				creator.layoutManager.setSingleRecord(true);
				ArrayList fieldNames;
				if(creator.layoutManager instanceof SubReportLayoutManager)
				{
					// Sub-report layouts parse against the sub-report creator's environment, not
					// this one.
					fieldNames =RunTimeTools.parseComponentProperty(creator.getTemplate(), ((SubReportCreator)creator).getSubEnv());
				}
				else
				{
					fieldNames =RunTimeTools.parseComponentProperty(creator.getTemplate(), creator.env);
				}
				creator.setFNames(fieldNames);
				
			}
		}
		else
		{
			// Non-simple creators set up storage only under a single-record layout manager.
			if ((lm != null) && lm.isSingleRecored()) {
				creator.layoutManager.setSingleRecord(true);
				creator.setFNames(RunTimeTools.parseComponentProperty(creator.getTemplate(), creator.env));				
			}	
			
		}
	}
	
	public static boolean isSimpleDataContainer(AbstractCreator creator){
		// Any creator other than section object, table, section panel or field creators counts as
		// simple.
		if(!(creator instanceof JDSSectionObjectCreator) && !(creator instanceof TableCreator) &&
				!(creator instanceof SectionPanelCreator) && !(creator instanceof JFieldCreator))
			return true;
		else
			return false;
	}
	public boolean isOnDemand() {
		return onDemand;
	}

	public void setOnDemand(boolean onDemand) {
		this.onDemand = onDemand;
	}

	public synchronized void setDemandPageNum(int pageNumber)
	{
		// Synchronized as well as volatile; the trace line logs the new number and this
		// environment.
		this.demandPageNumber = pageNumber;
		if(JRLog.isTrace(6))
			JRLog.trace(6,"in method of setDemandPageNum()in ExecuteEnv, _onDemandPageNumber is set as: "+this.demandPageNumber+
					"; env is:"+this);
	}
	public synchronized int getDemandPageNumber()
	{
		return this.demandPageNumber;
	}
	/**
	 * @return
	 */
	public static boolean parentHasEngine(JetRptDataContainer rptDataContainer)
	{
		boolean result=false;
		JRObjectTemplate parent=(JRObjectTemplate)rptDataContainer.getParent();

		// True only for these four parent kinds; getGroupTree then takes the engine's current
		// group instead of fetching.
		if(parent instanceof JetRptSectionObject ||
				parent instanceof JetRptSubReport	||
				parent instanceof JetRptTable ||
				parent instanceof JetRptSection)
		{
			result=true;
		}
		return result;
	
	}
	public void stop() {
		// Stops sub-report engines first, then linked report engines; stopFlag is not changed.
		engine.communicator.stopSubRptEngines();
		engine.communicator.stopLinkRptEngines();
	}

	public void setStopFlag(boolean stopFlag) {
		this.stopFlag = stopFlag;
	}

	public boolean beSotpping() {
		return stopFlag;
	}
	/**
	 * this method wraped the method in engine freeGroupResource method
	 * @param creator
	 * @param rptDataContainer
	 */
	public void notifyFreeGroupFromCreator(ContainerCreator creator, JetRptDataContainer rptDataContainer)
	{
		// The group is detached from the creator before the engine frees it, so the creator no
		// longer refers to the freed group.
		Group group=creator.getGroup();
		creator.setGroup(null);
		engine.freeGroupResource(rptDataContainer, group);
		
	}
	public Group getGroupTree(JetRptDataContainer dataContainer,boolean needRewind,JSubLinkContainer sublinkIt,LayoutManager layoutManager)
	throws JRScheduleException, JRStopEngineException{
		// Uses this environment's engine; the five-argument form lets a caller pass another
		// engine.
		return getGroupTree( engine, dataContainer, needRewind, sublinkIt, layoutManager);
	}
	
	/**
	 * @param jrEngine:engine to get grouptree
	 * @param dataContainer
	 * @param needRewind
	 * @param sublinkIt
	 * @param layoutManager
	 * @return
	 * @throws JRScheduleException
	 * @throws JRStopEngineException
	 */
	public Group getGroupTree(JReportEngine jrEngine, JetRptDataContainer dataContainer,boolean needRewind,JSubLinkContainer sublinkIt,LayoutManager layoutManager)
	throws JRScheduleException, JRStopEngineException{
	JRLog.indent("getGrouptree");
	Group groupTree=null;
	long beginTime=0;
	long consumeTime=0;
	if(JRLog.isTrace(5))
		JRLog.trace(5, 5300009,dataContainer);
	if(JRLog.isTrace(5))
	{
		JRLog.trace(5, 5300027,dataContainer);
			beginTime=System.currentTimeMillis();
	}
	// When the engine cannot give a group query, groupTree stays null and, when level 3 is on, an
	// error is logged.
	if(jrEngine.canGetGroupQuery(dataContainer))
	{		
		// Three sources: a fresh fetch when the container queries for itself, the engine's current
		// group when the parent has an engine, or the layout manager's tree for inherited data.
		if (jrEngine.canGetQueryForSelf(dataContainer))
		{
			if(JRLog.isTrace(6))
				JRLog.trace(6, 5300008,dataContainer);
				// Rewind and sub-link are passed through; the last flag is true only when there is
				// no sub-link container.
				groupTree = jrEngine.fetch(dataContainer,needRewind,sublinkIt,false,(sublinkIt==null?true:false));
				// queryForSelfCount is static, so it counts across every environment in the JVM.
				// Both self fetches and parent-engine groups add to it, and getGTNum returns it.
				queryForSelfCount++;
			addDataIOTime(jrEngine.getDataIOTime(dataContainer));
			// Only freshly fetched trees are registered with the communicator, and only their data
			// IO time is added to the report creator.
			jrEngine.communicator.addGroupTree(groupTree);
		} else if (parentHasEngine(dataContainer))
		{
			//the parent engine handles the grouptree, so directly get it
			if(JRLog.isTrace(6))
				JRLog.trace(6,5300007,dataContainer);
				groupTree = jrEngine.getCurrentGroup();
			queryForSelfCount++;
		} else
		{
			//the parent has no engine, so the data is inherited
			if(JRLog.isTrace(6))
				JRLog.trace(6,5300006,new Object[]{dataContainer,layoutManager});
			groupTree=layoutManager.getGroupTree();
		}
	} 
	if(JRLog.isTrace(6))
	{
		long endTime = System.currentTimeMillis();
		consumeTime = endTime - beginTime;
		JRLog.trace(6,6300007,new Long(consumeTime));
	}
	if(JRLog.isError(3) && groupTree==null)
	{JRLog.error(3,3300002,dataContainer);}
	else if(JRLog.isTrace(6))
	{JRLog.trace(6,5300010,dataContainer);}
	JRLog.deIndent("getGrouptree");
	return(groupTree);
	}
	
	public void addDataIOTime(long t){
		// Requires reportCreator to be set.
		this.reportCreator.addDataIOTime(t);
	}
	static int queryForSelfCount=0;
	public static int getGTNum()
	{
	return queryForSelfCount;	
	}
	
	/**
	 * Calculates the formulas of the container on a new record wrapping the
	 * given record.
	 * @param engine 
	 * @param realRecord
	 * @param container
	 * @return
	 * @throws JRStopEngineException
	 */
	public static JRecord calculatePLFormula(JReportEngine engine, JRecord realRecord ,JetRptDataContainer container, AbstractCreator creator)throws JRStopEngineException {
		JRLog.indent("calculatePLFormula");
		if(JRLog.isTrace(6))
			JRLog.trace(6,6300005,container);
		// A form for callers without an environment; with no queue, the input record is returned
		// unchanged.
		FormulaQueue fQueue = engine.getFormulaQueue(container);
		if (fQueue == null) {
			if(JRLog.isTrace(6))
				JRLog.trace(6,6300071,container);
			JRLog.deIndent("calculatePLFormula");
			return realRecord;
		}
        JRecord resultRecord= realRecord;
		Vector cFQueue = fQueue.getContainerQueue();
		// Section formulas are used only when the container queue is absent; they are not merged
		// with it as in the instance form.
		if(cFQueue==null)
		{
			Hashtable sFQueue = fQueue.getSectionQueue();
			if(sFQueue==null)
			{return resultRecord;}
			else	{cFQueue = (Vector) sFQueue.get(container);}	
		}
		Hashtable realDescs = new Hashtable();
		Vector realFormulas=null;
		JetRptFormula jrFormula;
		DbColDesc colDesc;
		int al;
		boolean totoals=false;
		String name;
		if (cFQueue != null) {
			realFormulas = new Vector();
			al = cFQueue.size();
			for (int i = 0; i < al; i++) {
				jrFormula = (JetRptFormula) cFQueue.elementAt(i);
				if(jrFormula.formulainfo.isSysVarReferred("TOTALRECORDS")||
						jrFormula.formulainfo.isSysVarReferred("TOTALFETCHEDRECORDS"))
				{
					totoals=true;
				}
				name = jrFormula.getName();
				if ((DbColDesc) realDescs.get(name) == null) {
					realFormulas.addElement(jrFormula);
					colDesc = jrFormula.getColDesc();
					colDesc.setColName(name);
					realDescs.put(name, colDesc);
				}
			}
		
	
			DbColDesc[] descs = new DbColDesc[realDescs.size()];
			int temIndex = 0;
			Enumeration keys = realDescs.keys();
			while (keys.hasMoreElements()) {
				descs[temIndex] = (DbColDesc) realDescs.get(keys.nextElement());
				temIndex++;
			}
			 // Always wraps with all collected descriptors, without filterDescs, so the returned
			 // record differs from the input whenever a list was found.
			 resultRecord=new RecordWithoutBuffer(resultRecord, descs);
			applySystemVarsStatic(engine,container,totoals,creator);
			execFormulasStatic(engine,realFormulas, resultRecord, container, creator);
			if(JRLog.isTrace(6))
				JRLog.trace(6,6300006,container);
		}
		else{
			if(JRLog.isTrace(6))
				JRLog.trace(6,6300071,container);
		}
		JRLog.deIndent("calculatePLFormula");
		return resultRecord;
	}
	private static final void applySystemVarsStatic(JReportEngine engine,JetRptDataContainer container,
			boolean cal, AbstractCreator creator) throws JRStopEngineException {
		// Differs from applySystemVars: no aggregation group is set, fetch values are read only
		// when the system fetch date exists, errors go to the stream engine's listener,
		// GLOBALPAGENUMBER is not set, and failed counts become 0.
		JavaFormula formulaContainer = getOrCreateJavaFormulaStatic(engine, container, creator);
		formulaContainer.__sys__USERNAME().set(
				engine.getSystemVariable().getUserName());
		formulaContainer.__sys__USERNAME(formulaContainer.__sys__USERNAME());
		formulaContainer.setNoRecord(engine.isNoRecord(container));
		Date fetchDate;
		Date fetchTime;
		if ((engine.getSystemVariable().getFetchDate()) != null) {
			try {
				fetchDate = engine.getFetchDate(container);
				if (fetchDate != null) {
					formulaContainer.__sys__FETCHDATE().set(
							(fetchDate).getTime());
					formulaContainer
							.__sys__FETCHDATE(formulaContainer.__sys__FETCHDATE());
				}
				fetchTime = engine.getFetchTime(container);
				if (fetchTime != null) {
					formulaContainer.__sys__FETCHTIME().set(
							(fetchTime).getTime());
					formulaContainer
							.__sys__FETCHTIME(formulaContainer.__sys__FETCHTIME());
				}
			} catch (JRScheduleException e) {
				if (JRLog.isError(2))
					JRLog.error(2, e);
				if(engine.streamEngine.getRptListener() != null){
					engine.streamEngine.getRptListener().noteError(Thread.currentThread(), 
							e, 
							0, 
							e.getMessage());
				}
			}
		}
		if (engine.getSystemVariable().getModifiedDate() != null) {
			formulaContainer.__sys__MODIFIEDDATE().set(
					engine.getSystemVariable().getModifiedDate().getDate());
			formulaContainer
					.__sys__MODIFIEDDATE(formulaContainer.__sys__MODIFIEDDATE());
			formulaContainer.__sys__MODIFIEDTIME().set(
					engine.getSystemVariable().getModifiedDate().getTime());
			formulaContainer
					.__sys__MODIFIEDTIME(formulaContainer.__sys__MODIFIEDTIME());
		}
		DSSubStream substream = (DSSubStream) engine.communicator
				.getDataStream(0);
		formulaContainer.__sys__PRINTDATE().set(
				substream.getPrintDate().getTime());
		formulaContainer.__sys__PRINTDATE(formulaContainer.__sys__PRINTDATE());
		formulaContainer.__sys__PRINTTIME().set(
				substream.getPrintDate().getTime());
		formulaContainer.__sys__PRINTTIME(formulaContainer.__sys__PRINTTIME());
		formulaContainer.__sys__PAGENUMBER().set(
				engine.communicator.getCurPage().getPageNum());
		formulaContainer.__sys__PAGENUMBER(formulaContainer.__sys__PAGENUMBER());

		if (cal) {
			try {
				formulaContainer.__sys__TOTALFETCHEDRECORDS().set(
						engine.getTotalFecthRecords(container));
				formulaContainer
						.__sys__TOTALFETCHEDRECORDS(formulaContainer.__sys__TOTALFETCHEDRECORDS());
				formulaContainer.__sys__TOTALRECORDS().set(
						engine.getTotalRecords(container));
				formulaContainer.__sys__TOTALRECORDS(formulaContainer
						.__sys__TOTALRECORDS());
			} catch (JRScheduleException jrse) {
				// A failed count request sets both totals to 0, so formulas see zero rather than
				// an earlier value.
				formulaContainer.__sys__TOTALFETCHEDRECORDS().set(0L);
				formulaContainer
						.__sys__TOTALFETCHEDRECORDS(formulaContainer.__sys__TOTALFETCHEDRECORDS());
				formulaContainer.__sys__TOTALRECORDS().set(0L);
				formulaContainer.__sys__TOTALRECORDS(formulaContainer
						.__sys__TOTALRECORDS());
			}
		}
	}

	private static final boolean execFormulasStatic(JReportEngine engine,
			Vector formulas, JRecord rec, JetRptDataContainer container,AbstractCreator creator) {
		if (formulas != null) {
			JavaFormula formulaContainer = getOrCreateJavaFormulaStatic(engine, container, creator);
			
			int al = formulas.size();
			// Same locking, RECORDNUMBER reset and isNextPrev skip as execFormulas.
			synchronized (formulaContainer) {
				formulaContainer.setRecord(rec);
				formulaContainer.__sys__RECORDNUMBER().set(1L);
				formulaContainer
						.__sys__RECORDNUMBER(formulaContainer.__sys__RECORDNUMBER());
				for (int i = 0; i < al; i++) {
					JetRptFormula jrFormula = (JetRptFormula) formulas
							.elementAt(i);
					if (!jrFormula.isNextPrev()) {
						jrFormula.exec(formulaContainer);
					}
				}

			}
			return true;
		}
		return false;
	}

	private static JavaFormula getOrCreateJavaFormulaStatic(JReportEngine engine, JetRptDataContainer container, AbstractCreator creator) {
		// Same caching as getOrCreateJavaFormula, with the engine passed in.
		JavaFormula ret = creator.getJavaFormula();
		JReportEngine reportEngine = engine;
		if(null == ret){
			if (engine instanceof JSubReportEngine) {
				reportEngine = ((JSubReportEngine) engine).getReportEngine();
			}
			ret = reportEngine.buildJavaFormulaContainer(container);
			creator.setJavaFormula(ret);
		}
		return ret;
	}
/**
 * @param curObj
 * @param record
 * @return
 */
public boolean isInvisible(JRObjectTemplate curObj, JRecord record) {
	return runTimeTools.isInvisible(curObj, record);
}
/**
 * @param template
 * @param record
 * @return
 */
public int getX_Value(JRObjectTemplate template, JRecord record) {
	// The value comes from RunTimeTools evaluated with the record, so it can differ from record to
	// record.
	int leftOfObj = runTimeTools.getX_Value(template, record);

	return leftOfObj;
}
/**
 * the same, on Y direction
 * @param template
 * @param record
 * @return
 */
public int getY_Value(JRObjectTemplate template, JRecord record) {
	int topOfObj = runTimeTools.getY_Value(template, record);
	return topOfObj;
}
	/**
	 * Copied to children by both copy constructors; receives schedule errors from getGroupQueryId
	 * and applySystemVars.
	 */
	private EngineErrorListener rptListener = null;
	public void setRptListener(EngineErrorListener rptListener){
		this.rptListener = rptListener;
	}
	public EngineErrorListener getRptListener(){
		return this.rptListener;
	}
	public void removeRptListener(){
		this.rptListener = null;
	}
	/**
	 * Set only through setNoRecord; it is separate from engine.isNoRecord, which applySystemVars
	 * uses.
	 */
	private boolean noRecordFlag=false;
	
	public boolean isNoRecord()
	{
		return this.noRecordFlag;
	}
	public void setNoRecord(boolean noRecord)
	{
		this.noRecordFlag=noRecord;
	}
	public boolean isSuppressEmpty(JRObjectTemplate template, JRecord record) {
		return runTimeTools.isSuppressEmpty(template, record);		
	}
	public boolean isSuppressIfNoRecord(JRObjectTemplate template, JRecord record) {
		return runTimeTools.isSuppressIfNoRecord(template, record);		
	}
	public boolean isNeedNLS() {
		return needNLS;
	}
	public void setNeedNLS(boolean keepNLS) {
		this.needNLS = keepNLS;
	}
	private List secRemoveChilders=null;
	public void addSecRemoveChilders(JRObjectResult jrobjres){
		// Created on the first add; clearSecRemoveChiders drops the list, so the getter returns
		// null until the next add.
		if(null==secRemoveChilders){
			secRemoveChilders=new ArrayList();
		}
		secRemoveChilders.add(jrobjres);
	}
	public List getSecRemoveChilders(){
		return this.secRemoveChilders;
	}
	public void clearSecRemoveChiders(){
		if(null!=secRemoveChilders){
			secRemoveChilders.clear();
			secRemoveChilders=null;
		}
	}
	/**
	 * Defaults to true and is copied into children by both copy constructors.
	 */
	private boolean highPrecision=true;
	public boolean isHighPrecision()
	{
		return this.highPrecision;
	}
	public void setHighPrecision(boolean highPrecision)
	{
		this.highPrecision=highPrecision;
	}
	/**
	 * -1 until setCurrentQueryID is called.
	 */
	private int currentQueryId=-1;
	public int getCurrentQueryID()
	{
		return this.currentQueryId;
	}
	public void setCurrentQueryID(int queryId)
	{
		this.currentQueryId=queryId;
	}
	
	/**
	 * @param dhtmlPipeLine
	 */
	public void setDhtmlPipeLine(boolean dhtmlPipeLine){
		this.dhtmlPipeLine=dhtmlPipeLine;
	}
	
	public boolean isDhtmlPipeLine(){
		return dhtmlPipeLine;
	}
	
	public boolean isPublicPageForCurrentPage(){
		// The array must be non-null. Only its last entry is compared: [2, 5] gives true on page 5
		// and false on page 2.
		int[] publicPages = reportCreator.getPublicPages();
		if(publicPages.length == 0)
			return false;
		else if(engine.communicator.getCurPageNum() == publicPages[publicPages.length - 1]){
			return true;
		}
		return false;
	}
	/**
	 * register container info which has iterate value
	 * @param curObj
	 * @param isAdd
	 */
	public void registerIterateInfo(JRObjectTemplate curObj, boolean isAdd)
	{
		((JCommunicator)engine.getCommunicator()).registerIterateInfo(engine, curObj , isAdd);
	}
	/**
	 * @param container
	 */
	public void registerPosterityOverInfo(JetRptDataContainer container)
	{
		((JCommunicator)engine.getCommunicator()).registerPosterityOverInfo(engine, container);
	}
	private List inspectContainers=null;
	/**
	 * @param list
	 */
	public void setInspectContainerList(List list)
	{
		this.inspectContainers=list;
	}
	/**
	 * -1 until set; isValueListReady passes it on narrowed to a short.
	 */
	private int filterSubIdx=-1 ;
	public void setFilterSubIdx( int filterSubIdx)
	{
		this.filterSubIdx=filterSubIdx ;
	}
	public List getInspectContainerList()
	{
		return this.inspectContainers;
	}
	public int getFilterSubIdx()
	{
		return this.filterSubIdx;
	}
	/**
	 * judges whether the iterate value map of this report is ready
	 * @return
	 */
	public boolean isValueListReady()
	{
		// No containers to inspect counts as ready. Otherwise the communicator decides, given
		// filterSubIdx as a Short, for example -1 when it was never set.
		if(null==inspectContainers || 0==inspectContainers.size())
		{
			return true;
		}
		return ((JCommunicator)engine.getCommunicator()).isIterateLastTime( new Short((short)filterSubIdx), inspectContainers); 
	}
	public boolean ifControlFilterInvolved(JetRptDataContainer container)
	{
		
		// A null container is logged as an error at level 3 and treated as not involved.
		if(null==container){
			if(JRLog.isError(3)){
				JRLog.error(3, "in method of ifControlFilterInvolved(JetRptDataContainer container) in ExecuteEnv class, the param container is null, please check it!");
			}
			return false;
		}
		return ((JCommunicator)engine.getCommunicator()).ifControlFilterInvolved(engine, container);
	}
	public DbValue getGroupName(JRObjectTemplate template) {
		// The template is not used; the engine's current group supplies the name, and the result
		// is null when there is no current group.
		return engine.getCurrentGroup()==null?null:engine.getCurrentGroup().getGroupName();
		
	}
	/**
	 * Starts at 1; resetPageNumOnCurrentPP sets it back to 1 and incPageNumOnCurrentPP adds one
	 * each call.
	 */
	private int pageNumOnCurrentPP = 1;
	public int getPageNumOnCurrentPP(){
		return this.pageNumOnCurrentPP;
	}
	
	public void resetPageNumOnCurrentPP(){
		this.pageNumOnCurrentPP = 1;
	}
	
	public void incPageNumOnCurrentPP(){
		this.pageNumOnCurrentPP++;
	}
	
	
	
}
