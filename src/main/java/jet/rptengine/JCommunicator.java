/*
 * Acts as the local hub between running report engines and the readers of their output. Engines
 * register through addReportEngine, getSubReport, initSubReport and initSectionObject, and each
 * gets a sub index that subNameIndex maps names to; reportEngines, dataStreams, bufferCursors and
 * subRootLists are looked up by that index. The first setDbBuffer or initDataStream call creates
 * the main JDataStream. Layout then appends results to curPage, breakPage hands finished pages to
 * the stream, and finish or fault marks the run complete. Readers in getPage, getFastPassPage and
 * getOnDemandPage wait on pageLock or this object in 300 ms polls until the page exists, the run
 * ends or beStopping is set. Link methods start or reuse other communicators and resolve link
 * targets to page numbers; clearMem tears everything down and clearForReusing resets it.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Stack;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.DbBufferDataFactory;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.ParaGroupModel;
import jet.datastream.CommFinder;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSChartDataset;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGroupModel;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTOC;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.DataStream;
import jet.datastream.DirtyFieldInParagraphManager;
import jet.datastream.FindResult;
import jet.datastream.JRObjectResult;
import jet.datastream.ReportHeaderInfo;
import jet.datastream.chartConditionFC.cache.ConditionalExportTimeInfo;
import jet.exception.EngingPreinitException;
import jet.exception.InvalidParameterException;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.report.JRObjectTemplate;
import jet.report.JReportNLSSupport;
import jet.report.JetLink;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReport;
import jet.report.JetRptTextObject;
import jet.report.OnScreenFilter;
import jet.report.chart.JetRptChartPlatform;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.FormCreator;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.rptengine.fakeObj.FakeRecordModel;
import jet.rptengine.util.RunTimeTools;
import jet.rptengine.util.TargetDbValueComparer;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.manager.EngineManager;
import jet.rptservice.util.ReportTools;
import jet.security.PageACL;
import jet.util.Containable;
import jet.util.DbValueComparer;
import jet.util.ExportEngineInfo;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.NLSBundleInfo;
import jet.util.RandomInputable;
import jet.util.RuntimeInfo;
import jet.util.TreeIterater;

import timer.Clocker;

public class JCommunicator implements Communicator {
	/**
	 * One more than the number of pages handed to the data stream; breakPage raises it after the
	 * page is added, getPageNum returns it minus one, and getPage waits while it is not above the
	 * requested page number.
	 */
	private int pageCount = 1;

	/**
	 * Set by finish and by fault; isCurEngineFinished reports it once every created page has been
	 * counted.
	 */
	private boolean allPagesAdded;

	/**
	 * Reset by clearForReusing; nothing shown here reads it.
	 */
	private boolean elementAdded;

	/**
	 * Set by lastPage() and fault; isLastPage treats the final counted page as last once this is
	 * true, even before the engine finishes.
	 */
	private boolean lastPageReached;

	/**
	 * The main stream, null until setDbBuffer or initDataStream creates it; readers poll for it on
	 * pageLock or this object.
	 */
	JDataStream dataStream;

	/**
	 * Page now being filled by append; breakPage replaces it with a new page numbered from
	 * pageSeq, and removeBlankPage, finish and clearMem set it to null.
	 */
	private DSPage curPage;

	/**
	 * The template-to-index map that was last registered when the main stream was created or after
	 * fault; clearMem and clearForReusing clear it.
	 */
	private Hashtable curTemplateIndexMap;

	private Hashtable objectCreaters = new Hashtable(3);

	/**
	 * Instance name to the IntVector of page numbers where it was marked dirty; dirtyPages holds
	 * the reverse view, page number to a Vector of names, and addDirtyInfo and removeDirtyInfo
	 * keep both in step.
	 */
	private Hashtable dirtyPagesByName = new Hashtable(3);

	/**
	 * Unique key to record object; addItemInRecMap keeps the first object stored under each key.
	 */
	private Hashtable recordMap = new Hashtable(3);

	/**
	 * Group trees added through addGroupTree; clearMem calls clearMem on each.
	 */
	private Vector groupTrees = new Vector();

	private IntKeyHashtable dirtyPages = new IntKeyHashtable();

	/**
	 * Dirty pages that breakPage marked to be ignored; finish passes each to the refresh
	 * listeners.
	 */
	private IntVector afterNewTreePages = new IntVector();

	private TreeIterater treeIterator = new TreeIterater();

	/**
	 * Every addReportEngine call appends this communicator itself, so the list can hold it several
	 * times; findCommunicatorInList searches it and clearLink removes this communicator from it.
	 */
	Vector communicatorList = null;

	Locale locale;

	String encoding;

	TimeZone timeZone;

	boolean singleThread;

	public Vector listeners;

	Vector finishedListeners;

	Vector refreshListeners;

	Vector dataBuffers = new Vector();

	boolean dirtyTracking;

	boolean engineFinished;

	boolean adHoc;

	private StreamEngine streamEngine;

	/**
	 * Volatile because the waiting loops read it without holding the lock that setBeStopping would
	 * need.
	 */
	private volatile boolean beStopping = false;

	/**
	 * Keys are the record count followed by "T" or "F" for the default-record flag, for example
	 * "500T"; values are the stored totals.
	 */
	private Hashtable totalRecordsByKey = null;

	private Vector picNames = null;

	public Hashtable dataSourceListeners = new Hashtable(3);

	int streamId;

	long startTime;

	DSTOC dstoc;

	/**
	 * Guards creation of dataStream: setDbBuffer and initDataStream assign it inside this lock,
	 * and getPage, getFastPassPage and getOnDemandPage wait on it until the stream exists.
	 */
	private final Object pageLock = new Object();

	/**
	 * Sub-report panels keyed by file name, cached by getSubReport only on its DHTML or rerun
	 * path.
	 */
	Hashtable loadedSubReports;

	private int parallelBufCount = 0;

	/**
	 * Slot k holds the number of cursors in the k-th parallel buffer group and parallelPos the
	 * position of its first cursor in bufferCursors; unused slots are -1, and setDbBuffer grows
	 * both by 10 when a new group needs more room.
	 */
	int[] parallelLength = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };

	int[] parallelPos = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };

	private Vector errSubReports = new Vector();

	/**
	 * Null until the first addPicName call.
	 */
	public Vector getListOfPicName() {
		return picNames;
	}

	public void addPicName(String aName) {
		if (picNames == null) {
			picNames = new Vector();
		}
		picNames.addElement(aName);
	}

	/**
	 * Accumulated sub-report I/O time; getSubIOTimeReset returns it and zeroes it in one step.
	 */
	private long subIoTime = 0;

	private boolean cacheZip = false;

	/**
	 * Starts at -1 so the first new parameter group gets key 0.
	 */
	private int parameterKeyCounter = -1;

	private Hashtable parameterGroups = null;

	/**
	 * Example: the first call with true returns 0 and the next returns 1; false always returns -1,
	 * which getParameterInfoProperties treats as having no group.
	 */
	public int getParameterKey(boolean newParaGroup) {
		if (newParaGroup) {
			this.parameterKeyCounter++;
			return this.parameterKeyCounter;
		} else {
			return -1;
		}
	}

	/**
	 * Lazily creates the table; a later put with the same key replaces the earlier Properties.
	 */
	public void addParameterGroup(int key, Properties values) {
		if (null == this.parameterGroups) {
			this.parameterGroups = new Hashtable();
		}
		this.parameterGroups.put(new Integer(key), values);
	}

	/**
	 * Walks up the result tree from objRes and stops at the first ancestor of type 16385 (cast to
	 * DSTableObject) or 33 (cast to DSSubReport). That ancestor's parameter key decides the answer
	 * even when the key is -1, which gives null. Any exception other than JRInterruptedException
	 * also gives null; JRInterruptedException is logged and rethrown.
	 */
	public Properties getParameterInfoProperties(JRObjectResult objRes) {
		DSContainer currentNode = null;
		int isHasParaGroupValue = -1;
		try {
			currentNode = (DSContainer) objRes.getParent();
			while (currentNode != null) {
				if (currentNode.getObjectType() == 16385) {
					DSTableObject dst = (DSTableObject) currentNode;
					isHasParaGroupValue = dst.getParameterKey();
					return (-1 == isHasParaGroupValue) ? null
							: (Properties) this.parameterGroups
									.get(new Integer(isHasParaGroupValue));
				} else if (currentNode.getObjectType() == 33) {
					DSSubReport dst = (DSSubReport) currentNode;
					isHasParaGroupValue = dst.getParameterKey();
					return (-1 == isHasParaGroupValue) ? null
							: (Properties) this.parameterGroups
									.get(new Integer(isHasParaGroupValue));
				} else {
					currentNode = (DSContainer) currentNode.getParent();
				}
			}
			return null;
		}catch (JRInterruptedException nie) {
			if (JRLog.isError(2))
				JRLog.error(2, "get JRInterruptedException ", nie);
			throw nie;
		}catch (Exception e) {
			return null;
		}
	}

	public void addSubIOTime(long ioTime) {
		this.subIoTime += ioTime;
	}

	/**
	 * Zeroes the accumulator without returning it.
	 */
	public void retSubIOTime() {
		this.subIoTime = 0;
	}

	public long getSubIOTimeReset() {
		long value = this.subIoTime;
		this.subIoTime = 0;
		return value;
	}

	boolean fastPass = false;

	public boolean isFastPass() {
		return fastPass;
	}

	public void setFastPass(boolean fastPass) {
		this.fastPass = fastPass;
	}

	boolean preDefinedCol = false;

	public boolean isPreDefinedCol() {
		return preDefinedCol;
	}

	public void setPreDefinedCol(boolean preDefinedCol) {
		this.preDefinedCol = preDefinedCol;
	}

	/**
	 * Registers one more engine slot: subCount grows by one, and the singleThread mode is taken
	 * from the most recently added engine.
	 */
	public void addReportEngine(JReportEngine rptEngine) {
		if (communicatorList == null) {
			communicatorList = new Vector();
		}
		communicatorList.addElement(this);
		this.reportEngines.addElement(rptEngine);
		subCount++;
		singleThread = rptEngine.singleThread;
	}

	/**
	 * Compares hash codes from the last engine down to index 1, so index 0 is never compared; an
	 * engine that is not found also gives 0. Example: with engines [A, B, C], C gives 2 and an
	 * unknown engine gives 0.
	 */
	public int getEngineIndex(JReportEngine rptEngine) {
		for (int i = this.reportEngines.size() - 1; i > 0; i--) {
			if (rptEngine.hashCode() == ((JReportEngine) this.reportEngines
					.elementAt(i)).hashCode()) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Template-map position to the position whose templates it reuses; filled by initSectionObject
	 * and by the parallel branch of setDbBuffer.
	 */
	Hashtable tplIndexes = new Hashtable();

	/**
	 * Returns -1 when the position is not mapped.
	 */
	public int getTplIndex(int index) {
		Integer ii = (Integer) tplIndexes.get(new Integer(index));
		if (ii != null) {
			return ((Integer) ii).intValue();
		} else {
			return -1;
		}
	}

	public JetRptReport getReportPanel(int index) {
		return ((JReportEngine) reportEngines.elementAt(index)).getReport();
	}

	public JReportEngine getReportEngine(int index) {
		return (JReportEngine) reportEngines.elementAt(index);
	}

	/**
	 * Model of a writable cursor made by setDbBuffer, mapped to the model of the cursor it was
	 * built from.
	 */
	private Hashtable originalModels = new Hashtable();

	public JRecordModel getOriginalRM(JRecordModel modified) {
		return (JRecordModel) originalModels.get(modified);
	}

	/**
	 * Copies the column descriptors but drops every column after the first whose name is null or
	 * empty, and renumbers the kept ones from 1. The first descriptor is always kept with its
	 * index unchanged, so cds must not be empty. Example: names [ID, "", NAME] give [ID, NAME]
	 * with NAME at index 1.
	 */
	private Vector toDescVector(DbColDesc[] cds) {
		Vector result = new Vector();
		result.addElement(new DbColDesc(cds[0]));
		int count = 1;
		for (int i = 1; i < cds.length; i++) {
			String name = cds[i].getColName();
			if (name != null && name.length() > 0) {
				DbColDesc add = new DbColDesc(cds[i]);
				add.setColIndex(count++);
				result.addElement(add);
			}
		}
		return result;
	}

	/**
	 * Copies every descriptor one for one and keeps the column indexes as they are.
	 */
	private DbColDesc[] copyDescs(DbColDesc[] cds) {
		DbColDesc[] result = new DbColDesc[cds.length];
		for (int i = 0; i < cds.length; i++) {
			result[i] = new DbColDesc(cds[i]);
		}
		return result;
	}

	/**
	 * Decides how the cursor handed to setDbBuffer is stored: null means it is used directly, and
	 * a RecordModelInfo means a writable copy with these columns is made. A sub engine that is not
	 * a comp engine always gets null. When its formula queue has section or container formulas,
	 * the copy holds the named database columns plus one column per distinct formula name.
	 * Otherwise a plain column copy is made unless the fast-pass rules below skip it.
	 */
	private RecordModelInfo buildRecordModelInfo(JReportEngine rptEngine,
			JetRptReport rpt, JetRptDataContainer dc, JRecordModel rm,
			boolean ingoreFP, int idx) {
		RecordModelInfo result = null;
		Hashtable sectionFormula = null;
		FormulaQueue formulaQueue = null;
		JSubReportEngine subEngine = null;

		// Only a JSubReportEngine can bring a formula queue; for other engines formulaQueue stays
		// null and the formula branch is not taken.
		if (rptEngine instanceof JSubReportEngine) {
			subEngine = (JSubReportEngine) rptEngine;

			if (!subEngine.isCompEngine()) {
				return null;
			}

			formulaQueue = subEngine.getFormulaQueue();
		}
		Vector containFormula = null;

		if (formulaQueue != null) {
			sectionFormula = formulaQueue.getSectionQueue();
			containFormula = formulaQueue.getContainerQueue();
		}
		Hashtable fmlNames = new Hashtable();

		// Both queues are merged into fmlNames by formula name, so a formula found in both queues
		// adds only one column.
		if (((sectionFormula != null) && (sectionFormula.size() > 0))
				|| ((containFormula != null) && (containFormula.size() > 0))) {
			if (sectionFormula != null) {
				Enumeration enumFormulas = sectionFormula.keys();

				while (enumFormulas.hasMoreElements()) {
					JetRptFormula fml = null;
					Vector values = (Vector) sectionFormula.get(enumFormulas
							.nextElement());

					if (values == null) {
						continue;
					}

					for (int i = 0; i < values.size(); i++) {
						fml = (JetRptFormula) values.elementAt(i);

						String fmlname = fml.getName();
						DbColDesc col = (DbColDesc) fmlNames.get(fmlname);

						if (col == null) {
							DbColDesc cd = fml.getColDesc();
							// The formula's descriptor is renamed to the formula name so that the
							// column can be looked up by that name in the new model.
							cd.setColName(fmlname);
							fmlNames.put(fmlname, cd);
						}
					}
				}
			}
			if (containFormula != null) {
				for (int i = 0; i < containFormula.size(); i++) {
					JetRptFormula fml = (JetRptFormula) containFormula
							.elementAt(i);
					String fmlname = fml.getName();
					DbColDesc col = (DbColDesc) fmlNames.get(fmlname);

					if (col == null) {
						DbColDesc cd = fml.getColDesc();
						cd.setColName(fmlname);
						fmlNames.put(fmlname, cd);
					}
				}
			}
			Vector colDescs = toDescVector(rm.getColDescs());
			int length = colDescs.size();
			// Database columns come first and formula columns follow with indexes that continue
			// after them. Example: 3 kept columns and formulas F1 and F2 give 5 columns, F1 and F2
			// at indexes 3 and 4, in the order Hashtable enumeration yields.
			DbColDesc[] DbColDescs = new DbColDesc[fmlNames.size() + length];

			for (int i = 0; i < length; i++) {
				DbColDescs[i] = (DbColDesc) colDescs.elementAt(i);
			}
			Enumeration enumCols = fmlNames.keys();

			while (enumCols.hasMoreElements()) {
				DbColDescs[length] = (DbColDesc) fmlNames.get(enumCols
						.nextElement());
				// The index is set from length before length is advanced, so each formula column
				// takes the next free slot.
				DbColDescs[length].setColIndex(length++);
			}
			result = new RecordModelInfo(DbColDescs);
		} else if ((!fastPass) || (!rpt.noTempFile.get())) {
			// No copy is made for a container placed directly in the report body of a sub engine
			// whose main engine sits at index 0, unless ingoreFP is false.
			if (!((dc != null)
					&& dc.getParent() instanceof JetRptReportBody
					&& (subEngine != null) && (getEngineIndex(subEngine
					.getMainEngine()) == 0))
					|| (!ingoreFP)) {
				// With ingoreFP true, the first cursor (while bufferCursors is still empty) gets
				// no copy and is used directly.
				if ((this.bufferCursors.size() != 0) || (!ingoreFP)) {
					Vector colDescs = toDescVector(rm.getColDescs());
					int length = colDescs.size();
					DbColDesc[] DbColDescs = new DbColDesc[length];

					for (int i = 0; i < length; i++) {
						DbColDescs[i] = (DbColDesc) colDescs.elementAt(i);
					}
					result = new RecordModelInfo(DbColDescs);
				}
			}
		}
		if (JRLog.isAd()) {
			JRLog.print(" ret ===========" + result);
		}

		return result;
	}

	/**
	 * Adds the upper-cased form of each name in cell to mainVec unless it is already there; a null
	 * cell adds nothing.
	 */
	private void addUpperNames(Vector mainVec, Vector cell) {
		if (cell != null) {
			String name;

			for (int i = 0; i < cell.size(); i++) {
				name = ((String) cell.elementAt(i)).toUpperCase();

				if (!mainVec.contains(name)) {
					mainVec.add(name);
				}
			}
		}
	}

	/**
	 * Adds col only when its upper-cased name is listed in empty and not yet in colNames, and
	 * records the name so the same name is never added twice.
	 */
	private void addUniqueName(DbColDesc col, Vector empty, Vector colNames,
			Vector dlCols) {
		String name = col.getColName().toUpperCase();

		if ((empty.contains(name)) && (!colNames.contains(name))) {
			dlCols.add(col);
			colNames.add(name);
		}
	}

	/**
	 * Position of each extra cursor of a parallel group mapped to the position of the group's
	 * first cursor.
	 */
	Hashtable refDatabufferIndexes = new Hashtable();

	/**
	 * Returns -1 for positions that are not extra parallel cursors.
	 */
	public int getRefDatabufferIndex(int index) {
		Integer ii = (Integer) refDatabufferIndexes.get(new Integer(index));
		if (ii != null) {
			return ((Integer) ii).intValue();
		} else {
			return -1;
		}
	}

	/**
	 * The three short overloads pass null for the parallel cursors and the container and -1 for
	 * the data-set index.
	 */
	public void setDbBuffer(JDbBufferCursor sndBuffer, boolean ingoreNotEndEngine) {
		setDbBuffer(sndBuffer, ingoreNotEndEngine, null, null);
	}

	public void setDbBuffer(JDbBufferCursor sndBuffer,
			boolean ingoreNotEndEngine, JParallelDbBuffer parallelCursors) {
		setDbBuffer(sndBuffer, ingoreNotEndEngine, parallelCursors, null);
	}

	public void setDbBuffer(JDbBufferCursor sndBuffer,
			boolean ingoreNotEndEngine, JParallelDbBuffer parallelCursors,
			JetRptDataContainer dc) {
		setDbBuffer(sndBuffer, ingoreNotEndEngine, parallelCursors, dc, -1);
	}

	/**
	 * Cursors kept as given rather than copied; clearMem and clearForReusing close every other
	 * cursor but not these.
	 */
	private Vector directBuffers = new Vector(3);

	/**
	 * Registers the record buffer of one engine and, on the first call, creates the main data
	 * stream. The engine is found from dc's sub index, or is the most recently added engine when
	 * dc is null. A single cursor is wrapped in a writable copy when buildRecordModelInfo asks for
	 * one; a parallel buffer (sndBuffer null) has every cursor copied and spread over extra engine
	 * slots. Each call ends by making sure a group-root list exists for the engine's index.
	 */
	public void setDbBuffer(JDbBufferCursor sndBuffer,
			boolean ingoreNotEndEngine, JParallelDbBuffer parallelCursors,
			JetRptDataContainer dc, int iSet) {
		int engineIndex = 0;
		JReportEngine rptEngine = null;

		if (dc != null){
			engineIndex = getSubIdx(dc);
			rptEngine = (JReportEngine) reportEngines.elementAt(engineIndex);
		} else {
			rptEngine = findMainEngine();
			engineIndex = reportEngines.indexOf(rptEngine);
		}

		JetRptReport rpt = getReportPanel(0);
		// Only a comp sub engine passes its container on to buildRecordModelInfo; for all other
		// engines the container is ignored there.
		JetRptDataContainer real = dc;
		if (!((rptEngine instanceof JSubReportEngine) && ((JSubReportEngine) rptEngine)
				.isCompEngine())) {
			real = null;
		}
		// True when fewer cursors than registered engine slots exist, meaning this engine has no
		// cursor yet; a call for an engine already served only refreshes the parallel models.
		boolean beAdd = this.bufferCursors.size() < subCount;
		int[] indexes = null;
		JDbBufferCursor[] array = null;
		int subCount1 = subCount - 1;
		boolean para = parallelCursors != null;

		if (beAdd) {
			if (sndBuffer != null) {
				JRecordModel rm = null;

				// Chart platforms always keep their cursor as given.
				if (!(real instanceof JetRptChartPlatform)) {
					rm = sndBuffer.getRecordModel();

					RecordModelInfo rmi = buildRecordModelInfo(rptEngine, rpt,
							real, rm, ingoreNotEndEngine, iSet);
					if (rmi == null) {
						directBuffers.addElement(sndBuffer);
					} else {
						// The group list is cloned into the copy only when a cursor already
						// exists, so the first buffer's copy does not carry the grouping.
						if (this.bufferCursors.size() != 0) {
							LeafGroupList groupable = (LeafGroupList) rm
									.getGroupable();

							if (groupable != null) {
								rmi.setGroupable((LeafGroupList) groupable.clone());
							}
						}

						sndBuffer = this.createWritableCursor(rmi, sndBuffer);
						// Lets getOriginalRM find the model of the cursor the copy was made from.
						originalModels.put(sndBuffer.getRecordModel(), rm);
					}
				} else {
					directBuffers.addElement(sndBuffer);
				}

				this.bufferCursors.addElement(sndBuffer);
				if (JRLog.isTrace(6)) {
					JRLog
							.trace(
									6,
									" add buffer to dbbuffers from method of setDBbuffer(..),The current buffer arrary in Jcommunicator is:"
											+ this.bufferCursors
											+ ", the added cursor is:"
											+ sndBuffer);
				}
			} else {
				// A null sndBuffer means the records come from parallelCursors; each of its
				// cursors gets its own writable copy with every column kept.
				parallelBufCount++;
				JDbBufferCursor[] jdbcs = null;

				try {
					indexes = parallelCursors.getAllIndex();
					jdbcs = parallelCursors.getBuffers();
				} catch (DSException dse) {
					if (JRLog.isError(1)) {
						JRLog.error(1, dse);
					}
					fault(dse);
				}
				array = new JDbBufferCursor[jdbcs.length];
				for (int i = 0; i < jdbcs.length; i++) {
					JRecordModel rm = jdbcs[i].getRecordModel();
					RecordModelInfo rmi = new RecordModelInfo(copyDescs(rm
							.getColDescs()));

					rmi.setGroupable((LeafGroupList) ((LeafGroupList) rm
							.getGroupable()).clone());
					array[i] = this.createWritableCursor(rmi, sndBuffer);
					originalModels.put(array[i].getRecordModel(), rm);
				}

				int noCursor = array.length;
				int origin = this.bufferCursors.size();

				// grow the parallel bookkeeping arrays when they are full
				if (parallelBufCount > parallelLength.length) {
					int newLength = parallelLength.length + 10;
					int[] lengths = new int[newLength];
					int[] positions = new int[newLength];

					System.arraycopy(parallelLength, 0, lengths, 0,
							parallelLength.length);
					System.arraycopy(parallelPos, 0, positions, 0,
							parallelPos.length);
					parallelLength = lengths;
					parallelPos = positions;
				}
				parallelLength[parallelBufCount - 1] = noCursor;
				parallelPos[parallelBufCount - 1] = origin;

				// Each parallel cursor is registered under the key "index.engineHash" and takes
				// consecutive slots. Example: with subCount 2, origin 1 and three cursors, the
				// keys map to 1, 2 and 3, tplIndexes and refDatabufferIndexes map 2 and 3 to 1,
				// and subCount becomes 4.
				for (int i = 0; i < noCursor; i++) {
					this.subNameIndex.put(indexes[i] + "." + rptEngine.hashCode(),
							new Integer(subCount + i - 1));
					this.bufferCursors.addElement(array[i]);
					if (i > 0) {
						tplIndexes.put(new Integer(origin + i), new Integer(origin));
						refDatabufferIndexes.put(new Integer(origin + i),
								new Integer(origin));
					}
				}
				subCount += noCursor - 1;
			}

		} else if (para) {
			JDbBufferCursor[] jdbcs = null;

			try {
				indexes = parallelCursors.getAllIndex();
				jdbcs = parallelCursors.getBuffers();
			} catch (DSException dse) {
				if (JRLog.isError(1)) {
					JRLog.error(1, dse);
				}
				fault(dse);
			}
			for (int i = 0; i < jdbcs.length; i++) {
				this.getDbBuffer(indexes[i], rptEngine);
				originalModels.put(getDbBuffer(indexes[i], rptEngine)
						.getRecordModel(), jdbcs[i].getRecordModel());
			}
		}

		// The first call builds the main stream inside pageLock and wakes readers waiting on
		// pageLock; readers waiting on this object in getDataStream are woken just after. The
		// first page gets sequence number 1.
		if (this.dataStream == null){
			this.addHeaderInfo(rpt);

			synchronized (this.pageLock) {
				this.dataStream = new JDataStream(this, streamId,
						rpt.iNResultBufferSize);
				this.dataStream.setCacheZip(cacheZip);
				this.pageLock.notifyAll();
			}
			this.dataStream.setID(streamId);
			this.dataStreams.addElement(this.dataStream);
			this.curPage = new DSPage(this.dataStream, this.pageSeq++);
			// The template index map registered most recently, which addHeaderInfo has just added
			// for report 0.
			this.curTemplateIndexMap = (Hashtable) this.templateIndexMaps.lastElement();
			if (!this.singleThread) {
				synchronized (this) {
					try {
						this.notifyAll();
					}catch (JRInterruptedException nie) {
						if (JRLog.isError(2))
							JRLog.error(2, "get JRInterruptedException ", nie);
						throw nie;
					}catch (Exception e) {
						if (JRLog.isError(2)) {
							JRLog.error(2, e);
						}
					}
				}
			}
		} else if (beAdd) {
			this.dataStreams.addElement(new JSubStream(this, engineIndex));
		}

		// Each extra parallel cursor gets the same engine, its template maps and a sub stream at
		// the matching position, so all per-index vectors stay the same length.
		if (para && beAdd && array != null) {
			int noCursor = array.length;
			for (int i = 1; i < noCursor; i++) {
				this.reportEngines.addElement(rptEngine);
				templateMaps.addElement(this.templateMaps.lastElement());
				templateIndexMaps.addElement(this.templateIndexMaps.lastElement());
				JSubStream stream = new JSubStream(this, subCount1 + i);
				this.dataStreams.addElement(stream);
			}
		}

		this.addSubRoot(engineIndex, null);
	}

	/**
	 * Same stream setup as setDbBuffer but for a fake cursor that is stored as given; the main
	 * stream wakes only one waiter, and on pageLock only in fast-pass mode. A later engine's sub
	 * stream is bound to the last engine index.
	 */
	public void initDataStream(FakeRecordModel fakeModel, FakeDbBufferCursor fakeCursor) {
		boolean beAdd = this.bufferCursors.size() < subCount;

		JReportEngine mainEngine = findMainEngine();
		JetRptReport rpt = mainEngine.getReport();

		if (beAdd) {
			this.bufferCursors.addElement(fakeCursor);
			if (JRLog.isTrace(6)) {
				JRLog
						.trace(
								6,
								"Add fake buffer to dbbuffers from method of initDataStream(...),The added fake dbbuffer"
										+ fakeCursor);
			}
		}

		if (this.dataStream == null) {
			this.addHeaderInfo(rpt);

			synchronized (this.pageLock) {
				this.dataStream = new JDataStream(this, streamId,
						rpt.iNResultBufferSize);
				if (this.fastPass) {
					this.pageLock.notify();
				}
				this.dataStream.setCacheZip(cacheZip);
			}
			this.dataStream.setID(streamId);
			this.dataStreams.addElement(this.dataStream);
			this.curPage = new DSPage(this.dataStream, this.pageSeq++);
			this.curTemplateIndexMap = (Hashtable) this.templateIndexMaps.lastElement();
			if (!this.singleThread) {
				synchronized (this) {
					try{
						this.notify();
					}catch (JRInterruptedException nie) {
						if (JRLog.isError(2))
							JRLog.error(2, "get JRInterruptedException ", nie);
						throw nie;
					}catch (Exception e) {
						if (JRLog.isError(2)) {
							JRLog.error(2, e);
						}
					}
				}
			}
		} else if (beAdd) {
			this.dataStreams.addElement(new JSubStream(this, reportEngines
					.size() - 1));
		}
	}

	/**
	 * Looks up the slot stored under "idx.engineHash", which only the parallel branch of
	 * setDbBuffer creates; an absent key makes the unboxing fail.
	 */
	public DSDataStreamable getCurDataStreamNoLock(int idx,
			JReportEngine rptEngine) {
		int sIndex = ((Integer) this.subNameIndex.get(idx + "."
				+ rptEngine.hashCode())).intValue();
		return (DSDataStreamable) this.dataStreams.elementAt(sIndex);
	}

	/**
	 * An unknown instance name (index -1) falls back to the main stream.
	 */
	public DSDataStreamable getCurDataStreamNoLockTmp(DSTemplatible temp) {
		int idx = getSubIdx(temp);

		if (idx != -1) {
			return (DSDataStreamable) this.dataStreams.elementAt(idx);
		} else {
			return this.dataStream;
		}
	}

	public JDbBufferCursor getDbBuffer(int index, JReportEngine rptEngine) {
		int sIndex = ((Integer) this.subNameIndex.get(index + "."
				+ rptEngine.hashCode())).intValue();
		return (JDbBufferCursor) this.bufferCursors.elementAt(sIndex);
	}

	/**
	 * Sub index to a table of record index to the first page where that record was laid out;
	 * filled by recordContainerPage and read by resolvePage.
	 */
	Hashtable writableCursorMap = new Hashtable();

	/**
	 * "reportAlias__instanceName" to the first page that showed that crosstab or chart.
	 */
	Hashtable inheritPages = new Hashtable();

	/**
	 * Returns the page number a link comparison points to, or -1. A result already cached in
	 * comparerValues is returned at once. The target's sub index is found from
	 * "alias__instanceName", with crosstab and chart pages read from inheritPages; a null instance
	 * name means the main report. The cursor is then scanned from the start for the first record
	 * that has a recorded page and, when a column is given, matches the comparison. The page found
	 * is cached.
	 */
	private Integer resolvePage(TargetDbValueComparer comparison)
			throws JRStopEngineException {
		// A column with no value to compare can match nothing.
		if ((comparison.getValue() == null)
				&& (comparison.getColumnName() != null)) {
			return new Integer(-1);
		}

		int subInstIndex = 0;
		String subInstName = comparison.targetInstName;

		// -1 in the cache means not yet resolved; addComparers seeds each comparison with -1.
		Object result = (((Integer) this.comparerValues.get(comparison))
				.intValue() != -1) ? this.comparerValues.get(comparison) : null;

		if (result != null) {
			return (Integer) result;
		}

		if (this.bufferCursors != null) {
			String subReportAlias = null;

			if (subInstName != null) {
				Object obj = null;
				String alias = getReportPanel(0).getRuntimeReportAlias();

				subReportAlias = alias + "__" + subInstName;
				obj = this.subNameIndex.get(subReportAlias);
				if (obj == null) {
					if (inheritPages.containsKey(subReportAlias)) {
						obj = inheritPages.get(subReportAlias);
						return (Integer) obj;
					}
					return new Integer(-1);
				}
				subInstIndex = ((Integer) obj).intValue();
			}
			if (subInstIndex > -1) {
				Hashtable pageForRecordHash = (Hashtable) this.writableCursorMap
						.get(new Integer(subInstIndex));

				if (pageForRecordHash != null) {
					JDbBufferCursor cursor = (JDbBufferCursor) this.bufferCursors
							.get(subInstIndex);

					try {
						// Records are scanned unless isNoRecord() reports 2.
						if (cursor.isNoRecord() != 2) {
							Integer page = null;
							JRecord rec = cursor.createRecord();

							cursor.beforeFirst();

							// Without a column the first record that has a recorded page wins.
							if (comparison.getColumnName() == null) {
								while (cursor.next()) {
									rec.setRecordIndex(cursor.getPosition());
									rec.refresh(false);
									page = (Integer) pageForRecordHash
											.get(new Integer(rec.getPosition()));
									if (page != null) {
										this.comparerValues
												.put(comparison, page);
										return page;
									}
								}
							} else {
								// Maps the column name through linkSubColNameMap; the mapped name
								// is written back into the comparison, so later calls use it
								// directly.
								Hashtable colMap = (Hashtable) getLinkSubColNameMap()
										.get(comparison.targetInstName);

								if (colMap != null) {
									String mappedName = (String) colMap
											.get(comparison.getColumnName());
	
									if (mappedName != null) {
										comparison.columnName = mappedName;
									}
								}
	
								while (cursor.next()) {
									rec.setRecordIndex(cursor.getPosition());
									rec.refresh(false);
									// Example: records 0 to 4 with pages {2 to page 3, 3 to page
									// 3}; a comparison matching only record 3 resolves to page 3
									// and is cached.
									if (comparison.compare(rec)) {
										page = (Integer) pageForRecordHash
												.get(new Integer(rec
														.getPosition()));
										if (page != null) {
											this.comparerValues
													.put(comparison, page);
											return page;
										}
									}
								}
							}
						}
					}catch (DSException dse) {
						if (JRLog.isError(2))
							JRLog.error(2, dse);
					} catch (SQLException sqe) {
						if (JRLog.isError(2))
							JRLog.error(2, sqe);
					}
				}
			}
		}
		return new Integer(-1);
	}

	/**
	 * Record count of the first cursor, or 0 when the main engine has no records or the lookup
	 * fails.
	 */
	public int getRecNum() {
		int recNum = 0;
		try{
			if (!getReportEngine(0).isNoRecord()) {
				recNum = ((JDbBufferCursor) this.bufferCursors.firstElement())
						.size();
			}
		}catch (Exception e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
		return recNum;
	}

	/**
	 * Adds a result to the current page and makes the page its parent. When link pages are
	 * tracked, sections and type-262177 objects have the pages of their nested containers recorded
	 * for resolvePage.
	 */
	public void append(JRObjectResult obj) {
		this.curPage.getChildren().addElement(obj);
		obj.setParent(this.curPage);
		if (this.linkComm) {
			if (obj instanceof DSSection) {
				recordContainerTree((DSContainer) obj);
			} else if (obj.getObjectType() == 262177) {
				recordContainerTree((DSContainer) obj);
			}
		}
	}

	public void removeAllChildrenInPage() {
		if (this.curPage != null) {
			this.curPage.removeAll();
		}
	}

	/**
	 * Records the current page for the synchronised record of a section or table row under its
	 * stream's sub index; only the first page per record is kept. Crosstabs and charts have no
	 * record and store their first page in inheritPages instead.
	 */
	private void recordContainerPage(DSContainer con) {
		JRecord rec = null;
		Integer instIndex = null;
		if (con instanceof DSSection) {
			DSSection section = (DSSection) con;
			rec = (JRecord) section.getSynRecord();
			instIndex = new Integer(section.getDataStream().getSubIndex());
		} else if (con instanceof DSTableRow) {
			DSTableRow row = (DSTableRow) con;
			rec = (JRecord) row.getSynRecord();
			instIndex = new Integer(row.getDataStream().getSubIndex());
		} else if (((con instanceof DSCrossTab)) || ((con instanceof DSChartPlatform))) {
			String rptName = this.getReportPanel(0).getRuntimeReportAlias();
			String runTimeInstName = con.getJetObjInstName();
			String key = rptName + "__" + runTimeInstName;

			if (!inheritPages.containsKey(key)) {
				inheritPages.put(key, new Integer(this.curPage
						.getPageNum()));
			}
			return;
		} else {
			return;
		}
		Hashtable pageForRecordHash = (Hashtable) this.writableCursorMap
				.get(instIndex);
		if (pageForRecordHash == null) {
			pageForRecordHash = new Hashtable();
			this.writableCursorMap.put(instIndex, pageForRecordHash);
		}
		Integer recIndex = new Integer(rec.getRecordIndex());
		if (pageForRecordHash.get(recIndex) == null) {
			pageForRecordHash
					.put(recIndex, new Integer(this.curPage.getPageNum()));
		}
	}

	/**
	 * Depth-first over nested containers; the container passed in is not recorded itself, only its
	 * descendants.
	 */
	private void recordContainerTree(DSContainer sectionOrRow) {
		Vector vec = sectionOrRow.getChildren();
		for (int k = 0; k < vec.size(); k++) {
			JRObjectResult obj = (JRObjectResult) vec.get(k);
			if (obj instanceof DSContainer) {
				recordContainerPage((DSContainer) obj);
				recordContainerTree((DSContainer) obj);
			}
		}
	}

	/**
	 * Walks the current page's sections from last to first and stops at the first one that is
	 * neither a page footer nor a report footer; page footers are skipped. Each report footer is
	 * stacked upward from pos, subtracting its height when visible and not underlaid, and moved
	 * down only when the new y is larger. It stops after section. Example: pos 1000, last footer
	 * height 100 at y 700 moves to 900; the one before it, height 50 at y 600, moves to 850.
	 */
	public void RFToBottom(int pos, JetRptSection section) {
		int y = pos;
		JRObjectResult fp = null;
		Vector vector = this.curPage.getChildren();
		for (int k = vector.size() - 1; k >= 0; k--) {
			fp = (JRObjectResult) vector.elementAt(k);
			if (!(fp instanceof DSSection)) {
				continue;
			}
			JetRptSection tmpSect = (JetRptSection) ((DSSection) fp)
					.getTemplate();
			if (!(tmpSect instanceof JetRptPageFooterPanel)) {
				if (!(tmpSect instanceof JetRptReportFooterPanel)) {
					return;
				}
				if (!tmpSect.getInvisible(fp) && !tmpSect.getUnderlay(fp)) {
					y -= ((DSSection) fp)
							.getHeight();
				}
				if (y > ((DSSection) fp)
						.getY()) {
					((DSSection) fp).setY(y);
				}
				if (tmpSect == section) {
					return;
				}
			}
		}
	}

	// Removes the page footers suppressed in the last page and returns their height.
	public int checkSuppLastPage() {
		int totalHeight = 0; // the total height of suppressed page footer.
		JRObjectResult fp;
		Vector vector = this.curPage.getChildren();

		for (int k = 0; k < vector.size(); k++) {
			fp = (JRObjectResult) vector.elementAt(k);

			if (!(fp instanceof DSSection)) {
				continue;
			}

			JetRptSection tmpSect = (JetRptSection) ((DSSection) fp)
					.getTemplate();

			if (!(tmpSect instanceof JetRptPageFooterPanel)) {
				continue;
			}
			boolean suppressed = false;

			// A formula decides suppression when bFSuppressInLastPage is set; otherwise the fixed
			// bNSuppressInLastPage flag does.
			if (((JetRptPageFooterPanel) tmpSect).bFSuppressInLastPage) {
				suppressed = ((JetRptPageFooterPanel) tmpSect)
						.getSuppressInLastPage(fp);
			} else {
				suppressed = ((JetRptPageFooterPanel) tmpSect).bNSuppressInLastPage;
			}

			if (suppressed) {
				if (!tmpSect.getInvisible(fp) && !tmpSect.getUnderlay(fp)) {
					totalHeight += ((DSSection) fp)
							.getHeight();
				}
				// Removing shifts later elements left, so k is stepped back to avoid skipping one.
				vector.removeElement(fp);
				k--;
			} else {
				// Only footers after a removed one are pushed down. Example: footer A (height 40)
				// suppressed and footer B at y 900 kept give B y 940 and a return of 40.
				if (totalHeight > 0) {
					((DSSection) fp).setY(totalHeight
							+ ((DSSection) fp).getY());
				}
			}
		}
		return totalHeight;
	}

	/**
	 * Sequence number for the next DSPage; isCurEngineFinished sets it to -1 once all pages are
	 * counted.
	 */
	private int pageSeq = 1;

	/**
	 * Timeout for every wait, so waiting loops recheck beStopping and the other flags even without
	 * a notify.
	 */
	private static final long POLL_MILLIS = 300;

	/**
	 * Set by scanPanel when a main-report detail panel can be recycled.
	 */
	private boolean cacheSection;

	private void incrementPageCount(){
		this.pageCount++;
	}
	
	/**
	 * The page is added to the stream before pageCount rises, so a reader that sees pageCount
	 * above its index can already fetch the page. A dirty page is marked ignored and queued for a
	 * refresh at finish. notifyAll wakes readers waiting on this object in getPage.
	 */
	public synchronized void breakPage() {
		if (!this.fastPass) {
			this.dataStream.addPage(this.curPage);
		} else {
			this.dataStream.addFastPassPage(this.curPage);
		}
		this.incrementPageCount();
		if (this.dirtyTracking) {
			if (this.curPage.isDirty()) {
				this.curPage.setIgnore(true);
				this.afterNewTreePages.addElement(this.getCurPageNum());
			}
		}
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, 5300060, new Object[] {
					new Integer(this.pageCount), this });
		}
		this.curPage = new DSPage(this.dataStream, this.pageSeq++);

		this.notifyAll();
	}

	/**
	 * Same as breakPage but for a page built elsewhere: curPage and pageSeq are left alone and the
	 * dirty queue uses that page's own number.
	 */
	public synchronized void breakPage(DSPage currentPage) {
		if (!this.fastPass) {
			this.dataStream.addPage(currentPage);
		} else {
			this.dataStream.addFastPassPage(currentPage);
		}
		this.incrementPageCount();
		if (this.dirtyTracking) {
			if (currentPage.isDirty()) {
				currentPage.setIgnore(true);
				this.afterNewTreePages.addElement(currentPage.getPageNum());
			}
		}
		this.notifyAll();
	}

	/**
	 * After this getCurPageNum returns 1 until a new page is created.
	 */
	public void removeBlankPage() {
		if (this.curPage != null)
			this.curPage.removeAll();
		this.curPage = null;
	}

	/**
	 * Ends a normal run in this order: queued dirty pages are passed to the refresh listeners from
	 * the last one back, writable cursors are finished, unset total-page slots are filled, and the
	 * stream is finished. Only then is engineFinished set and all waiters woken; finished
	 * listeners run last and only under dirty tracking.
	 */
	public synchronized void finish() {
		if (this.dirtyTracking) {
			this.afterNewTreePages.trimToSize();
			if ((this.refreshListeners != null)
					&& (this.afterNewTreePages.size() > 0)) {
				int[] aftnp = this.afterNewTreePages.getAllElements();

				for (int i = aftnp.length; --i >= 0;) {
					for (Enumeration e = this.refreshListeners.elements(); e
							.hasMoreElements();) {
						((EngineRefreshListener) e.nextElement())
								.refresh(aftnp[i]);
						this.afterNewTreePages.removeElement(aftnp[i]);
					}
				}
			}
		}

		this.curPage = null;
		this.allPagesAdded = true;

		int field = this.bufferCursors.size();
		JDbBufferCursor dbBuffer;

		for (int i = 0; i < field; i++) {
			dbBuffer = (JDbBufferCursor) this.bufferCursors.elementAt(i);
			if (dbBuffer instanceof JDbBufferWriteAbleCursor) {
				((JDbBufferWriteAbleCursor) dbBuffer).finish();
			}
		}

		// the fields registered for the total page number wait for the pages now laid out
		for (int i = 1; i <= this.pageNumbers.size(); i++) {
			// getTotalPageNumber returns a negative placeholder for unset slots, so each such slot
			// gets the final page count. Example: with 12 pages an unset slot becomes 12.
			if (this.getTotalPageNumber(i) < 0) {
				this.putTPageNumber(this.getPageNum(), i);
			}
		}
		this.dataStream.finish();
		this.engineFinished = true;
		this.notifyAll();
		if (this.dirtyTracking && this.finishedListeners != null) {
			Enumeration e = this.finishedListeners.elements();
			while (e.hasMoreElements()) {
				((FinishedListener) e.nextElement()).finished();
			}
		}

		if (JRLog.isAd()) {
			JRLog.print("Record engine finish!");
		}
	}

	/**
	 * Blocks until each linked communicator's engine finishes, in list order.
	 */
	protected void waitLinkedRptEnginesFinished() {
		if (linkedComms != null) {
			int commSize = linkedComms.size();
			for (int i = 0; i < commSize; i++) {
				((JCommunicator) linkedComms.elementAt(i)).waitFinished();
			}
		}
	}

	/**
	 * Waits through the report engine of the stream engine; without either it only logs and
	 * returns at once.
	 */
	public void waitFinished() {
		if (this.streamEngine != null) {
			JReportEngine rptEngine = this.streamEngine.engine;
			if (rptEngine != null) {
				rptEngine.waitFinished();
			} else {
				if (JRLog.isError(2))
					JRLog
							.error(2,
									"reportEngine is null, can not invoke it's waitFinished() method!");
			}
		} else {
			if (JRLog.isError(2))
				JRLog.error(2, "StreamEngine is null, so can not find reportEngine by it!");
		}
	}

	/**
	 * Resets the communicator for a rerun that keeps engine 0 and the first buffer cursor. Engine
	 * 0 is read before the vectors are emptied and then registered again with a fresh header,
	 * template maps, stream and page 1. All other cursors are dropped by truncating bufferCursors
	 * to one element.
	 */
	synchronized void clear() {

		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "invoking clear(), this communicator is:" + this);
		}

		clearLink();
		picNames = null;
		this.summariesComputed = false;
		this.dataStream.clearMem();
		this.dataStream = null;
		this.pageCount = 1;
		this.pageSeq = 1;
		this.allPagesAdded = false;
		this.lastPageReached = false;

		JReportEngine rptEngine = getReportEngine(0);

		this.dataStreams.removeAllElements();
		this.reportEngines.removeAllElements();
		this.subRootLists.removeAllElements();
		this.subNameIndex.clear();
		this.subCount = 0;
		this.headerInfos.removeAllElements();
		this.templateMaps.removeAllElements();
		this.templateIndexMaps.removeAllElements();
		pageACL = null;
		if (this.dirtyTracking) {
			this.dirtyPagesByName.clear();
			this.dirtyPages.clear();
			this.afterNewTreePages.removeAllElements();
		}
		addReportEngine(rptEngine);
		addHeaderInfo(rptEngine.getReport());
		dataStream = new JDataStream(this, streamId, rptEngine.getReport().iNResultBufferSize);
		dataStream.setCacheZip(this.cacheZip);
		dataStream.setID(streamId);
		dataStreams.addElement(dataStream);
		curPage = new DSPage(dataStream, pageSeq++);

		int field = bufferCursors.size();

		for (int i = 1; i < field; i++) {
			JDbBufferCursor dbBuffer = (JDbBufferCursor) bufferCursors
					.elementAt(i);
		}
		bufferCursors.setSize(1);
		this.finishLayoutInLC = false;
	}

	/**
	 * Appends one header per call. registerPanel appends the report's template maps at the same
	 * time, so headerInfos, templateMaps and templateIndexMaps grow together for each report
	 * passed here. Paper and printable areas come from the first page panel; without one an error
	 * is logged and the areas stay unset.
	 */
	private void addHeaderInfo(JetRptReport rpt) {
		ReportHeaderInfo info = new ReportHeaderInfo();
		if (ReportEnv.ie() || rpt.ie()) {
			info.setie(1);
		}
		info.background = rpt.background.get();
		info.setEmbFonts(rpt.fontNamess.toString());

		Vector pagePnl = ObjectLogicFactory.getPageLogic().getPagePanels(rpt);

		if (pagePnl != null && pagePnl.size() > 0) {
			JetRptPagePanel pnl = (JetRptPagePanel) pagePnl.get(0);
			info.setPaperArea(pnl.getUnitBounds()); // set paper size
			info.setPrintableArea(pnl.getUnitClientBounds()); // set printable
																// area
		} else {
			if (JRLog.isError(6)) {
				JRLog.error(6, 6300072);
			}
		}

		info.setExcelBufSize(rpt.iNExcelBufferSize);
		info.setRowsPerSheet(rpt.iNRowsPerSheet);
		info.setRootLabel(rpt.sNRootLabel);
		info.setColWidthList(rpt.sNColWidthList);
		info.setPreDefinedCol(rpt.columned.get());
		if (rpt.sheetName != null) {
			info.setExcelSheetName(rpt.sheetName.get());
		}
		this.headerInfos.addElement(info);
		this.registerPanel(rpt);
		// The table of contents is attached only when report engine 0 renders DHTML.
		if (getReportEngine(0).isDHTML()) {
			info.setTOC(this.dstoc);
		}
	}

	private void registerPanel(JetRptReportPanel panel) {
		scanPanel(panel, false);
	}

	/**
	 * Gives every object template and group panel under the panel, except report panels, a
	 * consecutive short template index in tree-iteration order, and appends the index-to-template
	 * and template-to-index maps. Group panels are numbered separately in the same order and their
	 * header and footer panels get that group number.
	 */
	private void scanPanel(JetRptReportPanel bodyPnl, boolean sub) {
		this.treeIterator.reset(bodyPnl, false);
		short index = 0;
		Hashtable templates = new Hashtable();
		Hashtable indexes = new Hashtable();
		JetObject next = null;
		Short sIndex = null;
		JetRptGroupPanel gp = null;
		Object gh = null;
		int gn = 0;
		// The flag reflects only the latest scan; a sub-report scan (sub true) never sets it.
		this.cacheSection = false;

		while ((next = (JetObject) this.treeIterator.next()) != null) {
			if ((next instanceof DSTemplatible)
					&& !(next instanceof JetRptReportPanel)) {
				if (next instanceof JRObjectTemplate) {
					((JRObjectTemplate) next).setTemplateIndex(index);
					sIndex = new Short(index++);
					templates.put(sIndex, next);
					indexes.put(next, sIndex);
				} else if (next instanceof JetRptGroupPanel) {
					((JetRptGroupPanel) next).setTemplateIndex(index);
					sIndex = new Short(index++);
					templates.put(sIndex, next);
					indexes.put(next, sIndex);

					for (int k = 0, s = (gp = (JetRptGroupPanel) next)
							.getChildren()
							.size(); k < s; k++) {
						gh = gp.getChildren().elementAt(k);

						if (gh instanceof JetRptGroupHeaderPanel) {
							((JetRptGroupHeaderPanel) gh).iNGroupNumber = gn;
						} else {
							if (gh instanceof JetRptGroupFooterPanel) {
								((JetRptGroupFooterPanel) gh).iNGroupNumber = gn;
							}
						}
					}

					gn++;
				}
				if ((next instanceof JetRptDetailPanel) && (!sub)) {
					// The recycle status of a detail panel is set once, and the refreshed flag
					// stops later scans repeating it.
					if (!((JetRptDetailPanel) next).isRefreshed()) {
						DSObjectRecycler
								.setRecycleStatus((JetRptDetailPanel) next);
						((JetRptDetailPanel) next).setRefreshed(true);
					}
					if (this.cacheSection
							|| ((JetRptDetailPanel) next)
									.canBeRecycled()) {
						this.cacheSection = true;
					}
				}
			}
		}

		this.templateMaps.addElement(templates);
		this.templateIndexMaps.addElement(indexes);
	}

	public boolean getCacheSection() {
		return this.cacheSection;
	}

	/**
	 * One header per report id, added by addHeaderInfo.
	 */
	private Vector headerInfos = new Vector(3);

	private Vector bufferCursors = new Vector(3);

	private Vector templateMaps = new Vector(3);

	private Vector templateIndexMaps = new Vector(3);

	/**
	 * Dots per inch used by getPageFormat to turn layout units into pixels.
	 */
	private int resolution = Unit.getResolution();

	/**
	 * Computed once from the first report id asked and then returned for every id.
	 */
	private Vector leafGroupIndexes;

	/**
	 * Built once by getAllGroupBranch and then returned for every report id.
	 */
	private DSLeafGroup[][] allGroupBranches;

	public ReportHeaderInfo getHeaderInfo(int reportId) {
		return (ReportHeaderInfo) this.headerInfos.elementAt(reportId);
	}

	/**
	 * An out-of-range id gives an empty table instead of an exception.
	 */
	public Hashtable getTemplates(int reportId) {
		try {
			return (Hashtable) this.templateMaps.elementAt(reportId);
		} catch (Exception ex) {
			return new Hashtable();
		}
	}

	/**
	 * Returns null before the main stream exists, without waiting.
	 */
	public DSDataStreamable getDataStreamNoLock(int subIndex) {
		if (dataStream == null) {
			return null;
		}
		return (DSDataStreamable) this.dataStreams.elementAt(subIndex);
	}

	public DSDataStreamable getMainDataStream() {
		return this.dataStream;
	}

	/**
	 * subIndex is an offset from the given stream's position in dataStreams.
	 */
	public DSDataStreamable getDataStream(DSDataStreamable stream, int subIndex) {
		int origin = this.dataStreams.indexOf(stream);

		return (DSDataStreamable) this.dataStreams.elementAt(origin + subIndex);
	}

	/**
	 * Waits on this object until the main stream exists or the engine finishes, throwing
	 * JRStopEngineException once stopping is requested; the index is then read without a range
	 * check.
	 */
	public synchronized DSDataStreamable getDataStream(int index) throws JRStopEngineException{
		while ((this.dataStream == null) && (!this.engineFinished)) {
			if (this.beStopping) {
				throw new JRStopEngineException();
			}
			try {
				this.wait(POLL_MILLIS);
			}catch (JRInterruptedException nie) {
				if (JRLog.isError(2))
					JRLog.error(2, "get JRInterruptedException ", nie);
				throw nie;
			}catch (Exception e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}
		}
		return (DSDataStreamable) this.dataStreams.elementAt(index);
	}

	/**
	 * Returns page index (1-based) once it has been laid out. First waits on pageLock for the
	 * stream while still holding this object's monitor, so the stream must be created by code that
	 * takes only pageLock, as setDbBuffer does. Then waits on this object until pageCount exceeds
	 * index or the run ends. Example: with 3 pages added pageCount is 4, so page 3 returns at once
	 * and page 4 waits; after finish page 4 gives null. An IOException calls fault and yields an
	 * empty page.
	 */
	public synchronized DSPage getPage(int index) throws  JRStopEngineException{
		this.exportPageNumber = index;
		DSPage result = null;

		synchronized (this.pageLock) {
			while ((this.dataStream == null) && (!this.beStopping)) {
				try {
					this.pageLock.wait(POLL_MILLIS);
				}catch (InterruptedException e) {
					if (JRLog.isError(2))
						JRLog.error(2, e);
				}
			}
		}
		// Stopping throws only when the requested page does not exist yet; pages already added are
		// still served.
		if (this.beStopping && this.pageCount <= index) {
			throw new JRStopEngineException();
		}
		
		while ((!this.engineFinished) && (this.pageCount <= index) && (!this.beStopping)) {
			try {
				this.wait(POLL_MILLIS);
			}catch (InterruptedException e) {
				if (JRLog.isError(2))
					JRLog.error(2, e);
			}
		}
		if (this.beStopping && this.pageCount <= index) {
			throw new JRStopEngineException();
		}

		if (this.pageCount > index) {
			try {
				result = this.dataStream.getPage(index);
			} catch (IOException ioex) {
				if (JRLog.isError(2)) {
					JRLog.trace(5, "appear IO error in get page(" + index
							+ "), details check exception stack!");
					JRLog.error(2, ioex);
				}
				fault(ioex);
				result = new DSPage(this.dataStream, index);
			}
		}else{
			JRLog.trace(6, "   Request an invalid page: " + index
					+ ". total page number to be: " + this.pageCount);
		}

		// Dirty state is applied on each fetch because it can change after the page was stored.
		if ((this.dirtyTracking) && (result != null)) {
			result.setBeDirty(this.isDirtyPage(result.getPageNum()));
		}
		
		return result;
	}
	
	//for fast pass mode
	public synchronized DSPage getFastPassPage(int index) throws JRStopEngineException {
		this.exportPageNumber = index;
		DSPage result = null;

		synchronized (this.pageLock) {
			while ((this.dataStream == null) && (!this.beStopping)) {
				try {
					this.pageLock.wait(POLL_MILLIS);
				} catch (InterruptedException ex2) {
					if (JRLog.isError(2)) {
						JRLog.error(2, ex2);
					}
				}
			}
		}
		if (this.beStopping) {
			throw new JRStopEngineException();
		}
		
		while ((!this.engineFinished) && (this.pageCount <= index)
				&& (!this.beStopping)) {
			try {
				this.wait(POLL_MILLIS);
			} catch (InterruptedException exx) {
				JRLog.trace(2, exx);
			}
		}
		if (this.beStopping) {
			throw new JRStopEngineException();
		}
		result = this.dataStream.getFastPassPage(index);
		this.notifyAll();
		return result;
	}	

	/**
	 * The page being filled counts as in memory.
	 */
	public boolean isInMemory(int index) {
		return index == this.curPage.getPageNum() ? true : this.dataStream
				.isInMemory(index);
	}

	public void update(DSPage fastPass) throws IOException {
		this.dataStream.update(fastPass);
	}

	public void lastPage() {
		this.lastPageReached = true;
	}

	/**
	 * Example: with 5 pages pageCount is 6, so page 4 is not last; page 5 is last once lastPage()
	 * was called or the engine finished.
	 */
	public boolean isLastPage(int index) {
		return (index < this.pageCount - 1) ? false : (this.lastPageReached ? true
				: this.engineFinished);
	}

	/**
	 * Always throws; this communicator serves no raw record blocks, index columns, index pages,
	 * blobs or content.
	 */
	public InputStream getRecordBlock(int index, int subIndex) {
		throw new RuntimeException(
				"Can not access this method on local commuicator.");
	}

	public InputStream getIndexColumn(DbColDesc dcd) {
		throw new RuntimeException(
				"Can not access this method on local commuicator.");
	}

	public InputStream getIndexColumn(int pageNum) {
		throw new RuntimeException(
				"Can not access this method on local commuicator.");
	}

	public InputStream getIndexPages(DbValue value) {
		throw new RuntimeException(
				"Can not access this method on local commuicator.");
	}

	/**
	 * Number of pages handed to the data stream so far.
	 */
	public int getPageNum() {
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "in getPageNum() of JCommunicator, iTotalPage is: " + this.pageCount);
		}

		return this.pageCount - 1;
	}

	/**
	 * Asks the report engine of the stream engine; without either it logs and answers false.
	 */
	public boolean isEngineFinished() {
		if (this.streamEngine != null) {
			JReportEngine rptEngine = this.streamEngine.engine;
			if (rptEngine != null) {
				return rptEngine.isEngineFinished();
			} else {
				if (JRLog.isError(2))
					JRLog
							.error(2,
									"reportEngine is null, can not invoke it's isEngineFinished() method!");
			}
		} else {
			if (JRLog.isError(2))
				JRLog
						.error(
								2,
								"StreamEngine is null, so can not find reportEngine by it and invoke it's isEngineFinished()!");
		}
		return false;
	}

	/**
	 * Once all pages are added and counted, pageCount is aligned with the last sequence number and
	 * pageSeq is set to -1 so this runs only once. After that the first test always passes and the
	 * result is just allPagesAdded.
	 */
	public boolean isCurEngineFinished() {
		if (this.pageCount >= this.pageSeq - 1) {
			if (this.allPagesAdded && this.pageSeq != -1) {
				this.pageCount = this.pageSeq - 1;
				this.pageSeq = -1;
			}
			return this.allPagesAdded;
		} else {
			return false;
		}
	}

	/**
	 * Positional lookup, unlike the overload keyed by "index.engineHash".
	 */
	public JDbBufferCursor getDbBuffer(int index) {
		if (JRLog.isTrace(6)) {
			JRLog
					.trace(6,
							"in getdbbuffer(), The current buffer arrary in Jcommunicator is:"
									+ this.bufferCursors);
		}

		return (JDbBufferCursor) this.bufferCursors.elementAt(index);
	}

	public JDbBufferCursor getDbBuffer(DSTemplatible temp) {
		return getDbBuffer(getSubIdx(temp));
	}

	/**
	 * A data container is found by its RunTimeInstName in subNameIndex (-1 if unknown); any other
	 * template belongs to report 0.
	 */
	public int getSubIdx(DSTemplatible temp) {
		if (temp instanceof JetRptDataContainer) {
			return subIndex((String) temp.getPropertyByName("RunTimeInstName")
					.getObject());
		} else {
			return 0;
		}
	}

	public DSLeafGroup getGroupBranch(int reportId, int branchId) {
		throw new RuntimeException(
				"Can not access this method on local commuicator.");
	}

	/**
	 * Collects the group index of each leaf model along the nextToMe chain that starts at the
	 * model of the report's latest group root.
	 */
	public Vector getLeafGroupIndexes(int reportId) {

		if (this.leafGroupIndexes != null) {
			return this.leafGroupIndexes;
		}

		this.leafGroupIndexes = new Vector();
		Group g1 = null;
		if (this.subRootLists.get(reportId) != null
				&& this.subRootLists.get(reportId) instanceof Vector) {
			Vector v = (Vector) subRootLists.get(reportId);
			g1 = (Group) v.get(v.size() - 1);
		}
		GroupModel gm = g1.getGroupModel();

		do {
			if (gm instanceof LeafGroupModel) {
				this.leafGroupIndexes.addElement(new Integer(gm.getGroupIndex()));
			}
		} while ((gm = gm.nextToMe()) != null);

		return this.leafGroupIndexes;
	}

	/**
	 * Builds one array per group model, in chain order, holding a DSLeafGroup for every group of
	 * that model, with parents linked. Groups are gathered by iterating the latest root's tree;
	 * sibling branches from getAvailSiblings go on a stack and are iterated in turn. Each model's
	 * group index picks its slot in groupsByModel, whose size is the chain length.
	 */
	public DSLeafGroup[][] getAllGroupBranch(int reportId) {

		if (this.allGroupBranches == null) {
			Vector paras = new Vector(5);
			Group g1 = null;
			if (this.subRootLists.get(reportId) != null
					&& this.subRootLists.get(reportId) instanceof Vector) {
				Vector v = (Vector) subRootLists.get(reportId);
				g1 = (Group) v.get(v.size() - 1);
			}
			GroupModel gm = null;
			gm = g1.getGroupModel();
			DSGroupModel dgm = null;
			DbColDesc dcd = null;

			// When the leaf indexes were not cached yet, they are collected in the same pass.
			boolean findIndexOfLGM = this.leafGroupIndexes == null;

			if (findIndexOfLGM) {
				this.leafGroupIndexes = new Vector();
			}
			do {
				if (findIndexOfLGM && (gm instanceof LeafGroupModel)) {
					this.leafGroupIndexes.addElement(new Integer(gm
							.getGroupIndex()));
				}

				dcd = gm.getPreprocess();
				dgm = new DSGroupModel(new int[0], dcd != null ? dcd
						.getColIndex() : -1);

				dgm.setGroupBy(dcd != null ? dcd.getColName() : null);
				paras.addElement(dgm);
			} while ((gm = gm.nextToMe()) != null);

			int paraCount = paras.size();
			Vector[] groupsByModel = new Vector[paraCount];
			Vector vd = null;

			for (int i = 0; i < paraCount; i++) {
				groupsByModel[i] = new Vector();
			}

			TreeIterater tIter = new TreeIterater();
			tIter.reset(g1, false);

			Stack undoStack = new Stack();

			// Runs until both the current iteration and the stack of sibling branches are
			// exhausted.
			while (true) {
				Group grp = null;

				while ((grp = (Group) tIter.next()) != null) {
					vd = groupsByModel[grp.getGroupModel().getGroupIndex()];

					vd.addElement(grp);

					Vector newBranchs = grp.getAvailSiblings();
					int bSize = (newBranchs == null) ? 0 : newBranchs.size();

					for (int i = 0; i < bSize; i++) {
						undoStack.push(newBranchs.elementAt(i));
					}
				}

				if (undoStack.size() != 0) {
					grp = (Group) undoStack.pop();
					tIter.reset(grp, false);
					grp.getGroupModel().getGroupIndex();
				}

				if (grp == null) {
					break;
				}
			}

			Hashtable nodes = new Hashtable();
			this.allGroupBranches = new DSLeafGroup[paraCount][];

			for (int i = 0; i < paraCount; i++) {
				dgm = (DSGroupModel) paras.elementAt(i);
				vd = groupsByModel[i];

				int size = vd.size();
				this.allGroupBranches[i] = new DSLeafGroup[size];

				for (int n = 0; n < size; n++) {
					Group biG = (Group) vd.elementAt(n);
					// the name as the result file keeps it (GroupWriter): its text, or none
					DSLeafGroup dlg = new DSLeafGroup(0, dgm, biG.getGroupName() == null ? null : biG.getGroupName().toString());

					// Parents are found in nodes, which is filled model by model, so a parent is
					// linked only if its model comes earlier in the chain.
					if (biG.getParent() != null) {
						DSLeafGroup parent = (DSLeafGroup) nodes.get(biG
								.getParent());

						dlg.setParent(parent);
					}

					nodes.put(biG, dlg);

					this.allGroupBranches[i][n] = dlg;
				}
			}

		}
		return this.allGroupBranches;
	}

	/**
	 * All drill-down overloads pass this communicator to commFinder.
	 */
	public DSPage getDrillDownPage(int branchId, int groupOrder, int level,
			short targetSubReport, int sectionRegion,
			JRObjectResult targetObject) throws JRStopEngineException{
		return this.commFinder.getDrillDownPage(this, branchId, groupOrder,
				level, targetSubReport, sectionRegion, targetObject);
	}

	public DSPage getDrillDownPage(int branchId, int groupOrder, int level,
			short targetSubReport, int sectionRegion) throws JRStopEngineException{
		return this.commFinder.getDrillDownPage(this, branchId, groupOrder,
				level, targetSubReport, sectionRegion);
	}

	public DSPage getDrillDownPage(int branchId, int groupOrder, int level,
			short targetSubReport, int sectionRegion, int groupID,
			String groupValue, String onTopOfLabel) throws JRStopEngineException{
		return this.commFinder.getDrillDownPage(this, branchId, groupOrder,
				level, targetSubReport, sectionRegion, groupID, groupValue,
				onTopOfLabel);
	}

	public DSPage getDrillDownPage(int branchId, int groupOrder, int level,
			short targetSubReport, int sectionRegion, int groupID,
			String groupValue, String onTopOfLabel, JRObjectResult result) throws JRStopEngineException{
		return this.commFinder.getDrillDownPage(this, branchId, groupOrder,
				level, targetSubReport, sectionRegion, groupID, groupValue,
				onTopOfLabel, result);
	}

	public InputStream getBlob(int userID, int recID, long iLength) {
		throw new RuntimeException(
				"Can not access this method on local commuicator.");
	}

	/**
	 * clearForReusing sets this to null and prepareForReusing creates a new one, so searches and
	 * drill-downs need prepareForReusing after a reset.
	 */
	CommFinder commFinder = new CommFinder();

	public FindResult findNext(String key, int flags, boolean allColumn,
			boolean isSearchTOC) throws JRStopEngineException {
		return this.commFinder.findNext(this, key, flags, allColumn,
				isSearchTOC);
	}

	public FindResult findPrev(String key, int flags, boolean allColumn,
			boolean isSearchTOC) {
		return this.commFinder.findPrev(this, key, flags, allColumn,
				isSearchTOC);
	}

	public RandomInputable getContent() {
		throw new RuntimeException(
				"Can not access this method on local commuicator.");
	}

	public void setResolution(int resolution) {
		this.resolution = resolution;
	}

	public int getResolution() {
		return this.resolution;
	}

	/**
	 * Counts the records of the report's latest group root, in total or for one branch.
	 */
	public int sizeOfRecord(int rptId) {
		Group g1 = null;

		if (this.subRootLists.get(rptId) != null
				&& this.subRootLists.get(rptId) instanceof Vector) {
			Vector v = (Vector) subRootLists.get(rptId);
			g1 = (Group) v.get(v.size() - 1);
		}
		return g1.sizeOfRecords();
	}

	public int sizeOfRecord(int rptId, int branchId) {
		Group g1 = null;

		if (this.subRootLists.get(rptId) != null
				&& this.subRootLists.get(rptId) instanceof Vector) {
			Vector v = (Vector) subRootLists.get(rptId);
			g1 = (Group) v.get(v.size() - 1);
		}
		return g1.sizeOfRecords(branchId);
	}

	/**
	 * Fills a chart data set with record ranges from the group tree, and does nothing until all
	 * pages are counted (isCurEngineFinished). The leaf group at set.leafIndex is climbed by depth
	 * minus groupLevel levels to the group the chart summarises. X subgroups add their names,
	 * values and record counts; 3D charts add z ranges too; without x grouping the whole group
	 * range, or every record for DHTML, is added.
	 */
	public void makeChartDataset(int branchId, DSChartDataset set) {

		if (!isCurEngineFinished()) {
			return;
		}

		// Taken for charts with an x column at group level, or with no x grouping at all; other
		// charts only get a start record and a group index below.
		if ((!set.getSLevel() && set.x != null && set.x.length() >= 1)
				|| !set.xGroup) {
			Group gp = (Group) ((LeafGroupList) set.groupList)
					.getLeafGroups()
					.elementAt(set.leafIndex);
			int nbi = gp.getBranchIdx();
			int lvl = 0;

			for (Group g1 = gp; g1.getParent() != null; g1 = g1.getParent()) {
				lvl++;
			}

			Group g1 = gp;

			lvl -= set.groupLevel;
			for (int i = 0; i < lvl; i++) {
				g1 = g1.getParent();
			}

			int recordIndex = set.recordIndex;

			// A footer sees its group's last record, so the start is moved back to the first.
			// Example: footer at record 29 of a 10-record group gives 20.
			if (set.isFooter()) {
				if (nbi != -1) {
					recordIndex = recordIndex - g1.sizeOfRecords(nbi) + 1;
				} else {
					recordIndex = recordIndex - g1.sizeOfRecords() + 1;
				}
			}

			// Example: start 20 with subgroups of 4, 3 and 3 records adds x records [20, 4, 3];
			// the last count is left out because it follows from the group size.
			if (set.xGroup) {
				Vector ch = g1.getAvailSubgroups();

				set.addXRecord(recordIndex);

				int start = recordIndex;
				int size = (ch == null) ? 0 : ch.size();
				int mi = 0;

				for (int j = 0; j < size; j++) {
					Group g2 = (Group) ch.elementAt(j);

					// In a branched group tree, subgroups not on this branch are skipped and mi
					// counts them so the z slots stay contiguous.
					if (nbi != -1
							&& !((ParaGroupModel) (g2 = g2.get(nbi))
									.getGroupModel()).isChildBranch(nbi)) {
						mi++;
					} else {
						if (set.xGroupIndex == -1) {
							set.xGroupIndex = g2.getGroupModel().getGroupIndex();
						}

						set.addXValue(g2.getGroupName());
						set.addXGroupValue(g2.getGroupValue());

						int count = 0;

						if (nbi != -1) {
							count = g2.sizeOfRecords(nbi);
						} else {
							count = g2.sizeOfRecords();
						}

						if (set.b3D) {
							if (set.zGroup) {
								Vector vector2 = g2.getAvailSubgroups();
								int zj = (vector2 == null) ? 0 : vector2.size();

								// Each z series starts with its record offset, then the counts of
								// all but the last z subgroup; the last subgroup gives only its
								// name and value.
								set.addZRecord(j - mi, start - 1);
								for (int i = 0; i < zj - 1; i++) {
									Group g3 = (Group) vector2.elementAt(i);

									if (nbi != -1) {
										g3 = g3.get(nbi);
									}
									set.addZValue(j - mi, g3.getGroupName(), g3.getGroupValue());
									if (nbi != -1) {
										set.addZRecord(j - mi, g3.sizeOfRecords(nbi));
									} else {
										set.addZRecord(j - mi, g3.sizeOfRecords());
									}
								}

								Group parent = (Group) vector2.lastElement();

								if (nbi != -1) {
									parent = parent.get(nbi);
								}

								if (set.zGroupIndex == -1) {
									set.zGroupIndex = parent.getGroupModel().getGroupIndex();
								}

								set.addZValue(j - mi, parent.getGroupName(), parent
										.getGroupValue());
							} else {
								set.addZRecord(j - mi, start - 1);
								set.addZRecord(j - mi, count);
							}
						}
						start += count;

						if (j != size - 1) {
							set.addXRecord(count);
						}
					}
				}
			} else if (!getReportEngine(0).isDHTML()) {
				set.addXRecord(recordIndex);
				// A negative lvl means the chart level lies below the leaf, so a single record is
				// covered.
				if (lvl < 0) {
					set.addXRecord(1);
				} else if (nbi != -1) {
					set.addXRecord(g1.sizeOfRecords(nbi));
				} else {
					set.addXRecord(g1.sizeOfRecords());
				}
			} else {
				// DHTML output lists every record index of the group instead of a start and a
				// count.
				set.addXRecord(recordIndex);
				set.setDhtml(true);

				if (lvl >= 0) {
					int[] ri = null;
					if (nbi != -1) {
						ri = g1.allRecords(nbi);
					} else {
						ri = g1.allRecords();
					}

					for (int ii = 0; ii < ri.length; ii++) {
						set.addXRecord(ri[ii]);
					}
				}
			}
			return;
		}

		set.addXRecord(set.recordIndex);

		Group gp = (Group) ((LeafGroupList) set.groupList)
				.getLeafGroups()
				.elementAt(set.leafIndex);
		gp.getBranchIdx();
		int lvl = 0;

		for (Group g1 = gp; g1.getParent() != null; g1 = g1.getParent()) {
			lvl++;
		}

		Group g1 = gp;

		lvl -= set.groupLevel;
		for (int i = 0; i < lvl; i++) {
			g1 = g1.getParent();
		}

		if (set.xGroupIndex == -1) {
			set.xGroupIndex = g1.getGroupModel().getGroupIndex();
		}
	}

	/**
	 * The most recently added engine, skipping any slot that is not a JReportEngine.
	 */
	private JReportEngine findMainEngine() {
		for (int i = this.reportEngines.size() - 1; i >= 0; i--) {
			if ((this.reportEngines.elementAt(i) instanceof JReportEngine)) {
				return (JReportEngine) this.reportEngines.elementAt(i);
			}
		}
		return null;
	}


	/**
	 * Streams by sub index: the main stream first, then sub streams in registration order.
	 */
	private Vector dataStreams = new Vector(3);

	private Vector reportEngines = new Vector(3);

	/**
	 * Per sub index, a Vector of group roots; positions without roots hold null.
	 */
	private Vector subRootLists = new Vector(3);

	/**
	 * Maps sub-report file names, runtime instance names, "alias__instance" keys and parallel
	 * "index.engineHash" keys to sub indexes.
	 */
	private Hashtable subNameIndex = new Hashtable(10);

	/**
	 * Number of engine slots handed out; new sub engines take this value as their index.
	 */
	private int subCount = 0;

	/**
	 * Loads the sub-report file once and gives it an engine at the next sub index; later calls
	 * return the registered engine's report. The DHTML or rerun path loads without caching and
	 * keeps panels in loadedSubReports; otherwise the file is loaded for the locale. The new
	 * engine copies this communicator's id, start time, locale, time zone and encoding and shares
	 * engine 0's query runner. Its templates are registered, but no header info is added.
	 */
	public JetRptReportPanel getSubReport(String name)
			throws ReadFailureException {
		Integer sNum = (Integer) this.subNameIndex.get(name);
		JetRptReportPanel subPanel = null;
	
		if (sNum == null) {
			JReportEngine rptEngine = findMainEngine();
			Clocker clock = new Clocker();
			File subFile = new File(rptEngine.getRptPath(), name);
	
			if ((rptEngine.isDHTML) || getReportEngine(0).isReRun()) {
				if (loadedSubReports != null) {
					subPanel = (JetRptReportPanel) loadedSubReports.get(name);
				} else{
					subPanel = null;
				}
	
				if (subPanel == null) {
					LoaderNoCache loader = new LoaderNoCache(subFile.getParent(),
							subFile.getName());
					subPanel = (JetRptReportPanel) loader.loadNoInit();
					subPanel.setPath(loader.getFilePath());
					if (loadedSubReports == null) {
						loadedSubReports = new Hashtable();
					}
					loadedSubReports.put(name, subPanel);
				}
			} else{
				ReportLoader loader = new ReportLoader(subFile.getParent(),
						subFile.getName());
				subPanel = (JetRptReportPanel) loader.loadNoInit(locale);
				subPanel.setPath(loader.getFilePath());
			}
	
			if (((JetBoolean) subPanel
					.nameToProperty("nationalLanguageSupport")).get()) {
				try {
					JReportNLSSupport.doProcessNLS(subPanel, rptEngine.getRptPath()
							+ name, locale, null);
				}catch (IOException e) {
					if (JRLog.isError(2))
						JRLog.error(2, e);
				}
			}
	
			subPanel.getDataSource().setUniverse(rptEngine.universe);
	
			JetRptReportPanel.afterNewTree(subPanel);
			clock.output("Load subreport : " + subFile);
	
			JSubReportEngine subEngine = new JSubReportEngine(rptEngine.universe,
					subPanel, this, this.singleThread);
	
			subEngine.setID(this.streamId);
			subEngine.setStart(this.startTime);
			subEngine.setLocale(this.locale);
			subEngine.setTimeZone(this.timeZone);
			subEngine.setEncoding(this.encoding);
			this.reportEngines.addElement(subEngine);
			subEngine.setExternalQueryRunner(getReportEngine(0)
					.getExternalQueryRunner());
			this.subNameIndex.put(name, new Integer(this.subCount++));
			scanPanel(subPanel, true);
		} else {
			subPanel = ((JReportEngine) this.reportEngines.elementAt(sNum
					.intValue())).getReport();
		}
		return subPanel;
	}

	/**
	 * Registers an already loaded sub-report panel under its instance name plus ".cls", with
	 * header-less template registration as in getSubReport.
	 */
	public void initSubReport(JetRptReportPanel rpt) throws ReadFailureException {
		String name = rpt.getInstName() + ".cls";
		Integer sNum = (Integer) this.subNameIndex.get(name);
		if (sNum == null) { // if the subreport is not in array, we will load it.
			JReportEngine rptEngine = findMainEngine();
			if (((JetBoolean) rpt.nameToProperty("nationalLanguageSupport"))
					.get()) {
				try {
					JReportNLSSupport.doProcessNLS(rpt, rptEngine.getRptPath()
							+ name, locale, null);
				}catch (IOException e) {
					if (JRLog.isError(2))
						JRLog.error(2, e);
				}
			}
			JetRptReportPanel.afterNewTree(rpt);
			JSubReportEngine subEngine = new JSubReportEngine(rptEngine.universe,
					rpt, this, this.singleThread);
			subEngine.setID(this.streamId);
			subEngine.setStart(this.startTime);
			subEngine.setLocale(this.locale);
			subEngine.setTimeZone(this.timeZone);
			subEngine.setEncoding(this.encoding);
			this.reportEngines.addElement(subEngine);
			subEngine.setExternalQueryRunner(getReportEngine(0)
					.getExternalQueryRunner());
			this.subNameIndex.put(name, new Integer(this.subCount++));
			this.registerPanel(rpt);
		}
	}

	/**
	 * Registers a ready-made sub engine under name and records which containers its on-screen
	 * filter controls affect, using the engine's new index.
	 */
	public void initSubReport(JSubReportEngine subProcess,
			JetRptReportPanel rpt, String name) throws ReadFailureException{
		Integer sNum = (Integer) this.subNameIndex.get(name);

		if (sNum == null) { // if the subreport is not in array, we will load it.
			JetRptReportPanel.afterNewTree(rpt);
			JSubReportEngine subEngine = subProcess;
			subEngine.setID(this.streamId);
			subEngine.setStart(this.startTime);
			subEngine.setLocale(this.locale);
			subEngine.setTimeZone(this.timeZone);
			subEngine.setEncoding(this.encoding);
			this.reportEngines.addElement(subEngine);
			subEngine.setExternalQueryRunner(getReportEngine(0)
					.getExternalQueryRunner());
			this.subNameIndex.put(name, new Integer(this.subCount++));
			this.registerPanel(rpt);
			this.preDealFilterControl(subEngine, this.subCount - 1);
		}
	}

	private Hashtable indexMapping = null;

	/**
	 * Returns the engine for a section object's data container, creating one on first use. A
	 * parent that cannot supply a group query gets a new, unregistered engine on every call.
	 * Otherwise the engine takes the next sub index and shares the template maps of the nearest
	 * registered engine, found by climbing main engines. Example: parent at index 0 and subCount 3
	 * give the new engine index 3, and indexMapping maps 3 to 0.
	 */
	public JReportEngine initSectionObject(JReportEngine parentEngine,
			JetRptDataContainer dc, String name) {
		Integer sNum = (Integer) subNameIndex.get(name);

		if (sNum == null) {
			JSubReportEngine subEngine = new JSubReportEngine(parentEngine, dc,
					this.singleThread);
			subEngine.setID(streamId);
			subEngine.setStart(startTime);
			subEngine.setLocale(locale);
			subEngine.setTimeZone(timeZone);
			subEngine.setEncoding(encoding);
			subEngine.setFetchSupportInfo(parentEngine.getFetchSupportInfo());
			subEngine.getSystemVariable().setModifiedDate(
					parentEngine.getSystemVariable().getModifiedDate());
			subEngine.setUserName(parentEngine.getSystemVariable()
					.getUserName());
			subEngine.setSecurityContext(parentEngine.secCxt);
			subEngine.isDHTML = parentEngine.isDHTML;

			boolean canQuery = parentEngine.canGetGroupQuery(dc);

			if (JRLog.isTrace(5)) {
				JRLog.trace(5, " canQuery=" + canQuery + " secobj =" + dc
						+ " maineng=" + parentEngine);
			}
			if (!canQuery)
				return subEngine;

			reportEngines.addElement(subEngine);
			subEngine.setExternalQueryRunner(getReportEngine(0)
					.getExternalQueryRunner());
			subNameIndex.put(name, new Integer(subCount++));

			int oldindex = 0;

			if (JRLog.isTrace(5)) {
				JRLog.trace(5, " templates.size()=" + templateMaps.size()
						+ " pidx =" + sNum);
			}
			oldindex = reportEngines.indexOf(parentEngine);

			JReportEngine tmpEngine = parentEngine;

			while (oldindex == -1) {
				tmpEngine = ((JSubReportEngine) tmpEngine).getMainEngine();
				oldindex = reportEngines.indexOf(tmpEngine);
			}

			// Key is the position the copied template map is about to take.
			tplIndexes.put(new Integer(templateMaps.size()), new Integer(
					oldindex));
			templateMaps.addElement(templateMaps.elementAt(oldindex));
			this.templateIndexMaps.addElement(templateIndexMaps.elementAt(oldindex));
			if (indexMapping == null) {
				indexMapping = new Hashtable();
			}
			indexMapping.put(new Short((short) (subCount - 1)), new Short(
					(short) oldindex));
			return subEngine;
		}

		return getReportEngine(sNum.intValue());
	}

	public JetRptReportPanel getSubReport(int index) {
		return ((JReportEngine) reportEngines.elementAt(index)).getReport();
	}

	public int subIndex(String name) {
		Integer in = (Integer) this.subNameIndex.get(name);

		if (in != null) {
			return in.intValue();
		}
		return -1;
	}

	public Hashtable getSubNameIndex() {
		return subNameIndex;
	}

	public int reportCount() {
		return this.reportEngines.size();
	}

	/**
	 * Pads with null up to subIndex, then creates the list at subIndex if missing. Example: size 1
	 * and subIndex 3 give nulls at 1 and 2 and a list at 3. A null root only ensures the slot
	 * exists.
	 */
	public void addSubRoot(int subIndex, Object root) {
		int count = subIndex - this.subRootLists.size();

		for (int i = 0; i < count; i++) {
			this.subRootLists.addElement(null);
		}

		if (this.subRootLists.size() == subIndex) {
			this.subRootLists.addElement(new Vector(10));
		}
		if (root != null) {
			((Vector) this.subRootLists.elementAt(subIndex)).addElement(root);
		}
	}

	/**
	 * order is a position in the sub-report's root list; an unknown instance name gives null.
	 */
	public Group getGroup(JetRptDataContainer dc, int order) {
		int bIdx = subIndex(dc.runTimeInstName.get());

		if (-1 == bIdx) {
			return null;
		}
	
		Group result = (Group) ((Vector) subRootLists.elementAt(bIdx))
				.elementAt(order);
		return result;
	}

	/**
	 * True only when the latest root of every non-empty root list is in its break state.
	 */
	public boolean isTouchGroupsBreak() {
		int rSize = subRootLists.size();

		for (int i = 0; i < rSize; i++) {
			Vector v = (Vector) subRootLists.elementAt(i);

			if (v != null) {
				Group g = null;

				if (v.size() != 0) {
					g = (Group) v.lastElement();
				}
				if ((g != null) && !g.isBreak()) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Same padding as addSubRoot, but always appends and returns the root's position in the list.
	 */
	public int addSubGroupRoot(int subIndex, Object root) {
		int count = subIndex - this.subRootLists.size();

		for (int i = 0; i < count; i++) {
			this.subRootLists.addElement(null);
		}
		if (this.subRootLists.size() == subIndex) {
			this.subRootLists.addElement(new Vector(10));
		}
		Vector vec = (Vector) this.subRootLists.elementAt(subIndex);

		vec.addElement(root);
		return vec.size() - 1;
	}

	public Vector getSubRoots(int rptId) {
		return (Vector) this.subRootLists.elementAt(rptId);
	}

	public void initFonts() throws IOException {

	}

	public void waitStreamEngineFinished() {
		if (this.streamEngine != null) {
			this.streamEngine.waitFinished();
		} else {
			if (JRLog.isTrace(5)) {
				JRLog
						.trace(5,
								"error! streamEngine is null, can not invoke waitStreamEngineFinished()! ");
			}
		}
	}

	/**
	 * Tears the communicator down for good: it waits for the engine unless finished, then sets
	 * beStopping so waiting readers give up. Cursors other than direct ones, data buffers and
	 * group trees are closed or cleared, comp sub engines release memory, and most collections
	 * become null, so the object cannot run again (clearForReusing resets instead). A failure
	 * other than JRInterruptedException is logged and skips the rest of the block; layout and
	 * export info are still released.
	 */
	public void clearMem() {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "invoking clearMem(), this communicator is:" + this);
		}

		if (!this.engineFinished) {
			waitFinished();
		}
		this.setBeStopping(true);
		picNames = null;
		this.summariesComputed = false;

		if (this.streamEngine != null) {
			this.streamEngine.clearMem();
			this.streamEngine = null;
		}
		
		JDbBufferCursor buffer = null;
		try{
			if (this.dataStream != null) {
				this.dataStream.clearMem();
				this.dataStream = null;
			}
			
			this.curPage = null;
			this.treeIterator.reset(null, false);
			this.headerInfos.removeAllElements();
	
			if (this.bufferCursors != null) {
				for (int i = 0; i < this.bufferCursors.size(); i++) {
					buffer = (JDbBufferCursor) this.bufferCursors
							.elementAt(i);
					
					// Cursors stored as given are not closed here.
					if(!this.directBuffers.contains(buffer)){
						buffer.close();
					}
				}
				this.bufferCursors.removeAllElements();
				this.directBuffers.removeAllElements();
				this.bufferCursors = null;
				this.directBuffers = null;
			}
			if (this.dataBuffers != null) {
				int len = this.dataBuffers.size();
	
				if (len != 0) {
					int i = 0;
	
					while (i < len) {
						((JDbBufferData) this.dataBuffers.elementAt(i)).close();
						i++;
					}
					this.dataBuffers.removeAllElements();
				}
				this.dataBuffers = null;
			}
	
			if (this.subRootLists != null) {
				int len = this.subRootLists.size();
	
				if (len != 0) {
					int i = 0;
					Vector grp = null;
	
					while (i < len) {
						grp = null;

						if ((grp = (Vector) this.subRootLists.elementAt(i)) != null) {
							int vlen = grp.size();

							if (vlen != 0) {
								for (int vi = 0; vi < vlen; vi++) {
									((Group) grp.elementAt(vi)).clearMem();
								}
								grp.removeAllElements();
							}
							grp = null;
						}
						i++;
					}
					this.subRootLists.removeAllElements();
				}
				this.subRootLists = null;
			}
	
			if (this.groupTrees != null) {
				int len = this.groupTrees.size();
	
				if (len != 0) {
					int i = 0;
	
					while (i < len) {
						((Group) this.groupTrees.elementAt(i)).clearMem();
						i++;
					}
					this.groupTrees.removeAllElements();
				}
				this.groupTrees = null;
			}
	
			if (this.reportEngines != null) {
				JReportEngine lreg = null;
	
				for (int i1 = 0; i1 < this.reportEngines.size(); i1++) {
					lreg = (JReportEngine) reportEngines.elementAt(i1);
					// Only comp sub engines are cleared here; other engines are not.
					if ((lreg instanceof JSubReportEngine)
							&& ((JSubReportEngine) lreg).isCompEngine()) {
						lreg.clearMem();
					}
				}
				this.reportEngines.removeAllElements();
				this.reportEngines = null;
			}
	
			if (this.templateMaps != null) {
				int i = this.templateMaps.size();
	
				while (--i >= 0) {
					Object obj = this.templateMaps.elementAt(i);
	
					if (obj instanceof Hashtable) {
						((Hashtable) obj).clear();
					}
				}
				this.templateMaps.removeAllElements();
			}
	
			if (this.templateIndexMaps != null) {
				int i = this.templateIndexMaps.size();
	
				while (--i >= 0) {
					Object obj = this.templateIndexMaps.elementAt(i);
	
					if (obj instanceof Hashtable) {
						((Hashtable) obj).clear();
					}
				}
				this.templateIndexMaps.removeAllElements();
			}
			if (this.objectCreaters != null) {
				for (Enumeration e = this.objectCreaters.elements(); e
						.hasMoreElements();) {
					e.nextElement();
				}
				this.objectCreaters.clear();
			}
			this.formCreator = null;
			pageACL = null;
			if (this.dataSourceListeners != null) {
				this.dataSourceListeners.clear();
			}
			if (curTemplateIndexMap != null) {
				this.curTemplateIndexMap.clear();
			}
			if (subNameIndex != null) {
				this.subNameIndex.clear();
			}
			clearLink();
			if (dataStreams != null) {
				dataStreams.removeAllElements();
			}
			if (subRootLists != null) {
				subRootLists.removeAllElements();
			}
	
			if (this.dirtyTracking) {
				if (this.dirtyPagesByName != null) {
					this.dirtyPagesByName.clear();
				}
				if (this.dirtyPages != null) {
					this.dirtyPages.clear();
				}
				if (this.afterNewTreePages != null) {
					this.afterNewTreePages.removeAllElements();
				}
				this.dirtyPagesByName = null;
				this.dirtyPages = null;
				this.afterNewTreePages = null;
			}
			this.templateMaps = null;
			this.templateIndexMaps = null;
			this.objectCreaters = null;
			this.dataSourceListeners = null;
			this.curTemplateIndexMap = null;
			this.subNameIndex = null;
			this.dataStreams = null;
			this.subRootLists = null;
		}
		catch (JRInterruptedException nie) {
			if (JRLog.isError(2))
				JRLog.error(2, "get JRInterruptedException ", nie);
			throw nie;
		}
		catch (Throwable e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}
		
		if(layoutInfo != null){
			layoutInfo.cleanInfo();
			layoutInfo = null; 
		}
		this.finishLayoutInLC = false;
		
		if(null != exportTimeInfo) {
			exportTimeInfo.clear();
			exportTimeInfo = null; 
		}
	}

	/**
	 * Closes every cursor, including those stored as given, logs close failures and leaves
	 * bufferCursors null.
	 */
	public void closeBufferCursors() {
		if (bufferCursors != null) {
			int len = bufferCursors.size();
			if (len != 0) {
				int i = 0;
				JDbBufferCursor buffer = null;

				while (i < len) {
					buffer = (JDbBufferCursor) bufferCursors
							.elementAt(i);
					try {
						buffer.close();
					}catch (DSException dse) {
						if (JRLog.isError(2))
							JRLog.error(2, dse);
					}
					i++;
				}
				bufferCursors.removeAllElements();
			}
			bufferCursors = null;
		}
	}

	public void stopSubRptEngines() {
		this.stopAll();
	}

	/**
	 * Stops engine 0 of each linked communicator and its report-set engine.
	 */
	public void stopLinkRptEngines() {
		if (linkedComms != null) {
			JReportEngine lng = null;

			for (int i = 0; i < this.linkedComms.size(); i++) {
				lng = ((JCommunicator) linkedComms.elementAt(i))
						.getReportEngine(0);
				lng.stop();
				(lng.getRptSetEngine()).stop();
			}
		}
	}

	public Vector getAllThreadsInLinkEngines() {
		Vector v = new Vector();

		if (linkedComms != null) {
			Thread[] tmpV = null;
			int lSize = linkedComms.size();

			for (int i = 0; i < lSize; i++) {
				tmpV = ((JCommunicator) linkedComms.elementAt(i))
						.getReportEngine(0).getRptSetEngine().getAllThreads();

				for (int j = 0; j < tmpV.length; j++) {
					v.addElement(tmpV[j]);
				}
			}
		}

		return v;
	}

	private boolean successFlag = true;

	private Hashtable linkReportSets; // report sets of the linked reports

	private Vector linkedComms; // communicators of the linked reports

	private Vector linkAncestors; // communicators that already show a linked report

	public boolean isSuccess() {
		return this.successFlag;
	}

	/**
	 * Stops every engine from index 1 on; engine 0 is left running. Failures other than
	 * JRInterruptedException are logged and the loop continues.
	 */
	public void stopAll() {
		if (this.reportEngines != null && this.reportEngines.size() != 0) {
			Object lreg = null;

			for (int i = 1; i < this.reportEngines.size(); i++) {
				lreg = reportEngines.elementAt(i);
				try {
					((JReportEngine) lreg).stop();
				}catch (JRInterruptedException nie) {
					if (JRLog.isError(2))
						JRLog.error(2, "get JRInterruptedException ", nie);
					throw nie;
				}catch (Exception e) {
					if (JRLog.isError(2))
						JRLog.error(2, e);
				}
			}
		}
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "Record engine stop");
		}
	
	}

	public void fault() {
		fault(null);
	}

	/**
	 * Ends a failed run so readers still get a result. Refresh listeners hear of the error only
	 * when one is given. A missing stream is replaced by a null stream; a stream with no pages
	 * gets an empty page 1 and is finished, and writable cursors are finished. The finally block
	 * sets all finish flags and wakes waiters whatever happened before; other failures in between
	 * are ignored.
	 */
	public void fault(Throwable ex) {
		if (JRLog.isTrace(5)) {
			JRLog
					.trace(5,
							"invoke fault() dealing in JCommunicator, iTotalPage is: "
									+ this.pageCount);
		}

		if (this.dirtyTracking && this.refreshListeners != null && ex != null) {
			for (Enumeration e = this.refreshListeners.elements(); e
					.hasMoreElements();) {
				((EngineRefreshListener) e.nextElement()).fault(ex);
			}
		}
		try {
			this.successFlag = false;

			if (this.dataStream == null) {
				this.dataStream = new JNullStream(this);
				this.dataStreams.addElement(this.dataStream);
			} else {
				if (this.pageCount == 1) {
					if (!this.fastPass) {
						this.dataStream.addPage(new DSPage(this.dataStream, 1));
					} else {
						this.dataStream.addFastPassPage(new DSPage(
								this.dataStream, 1));
					}
				}
				this.dataStream.finish();
			}

			int field = bufferCursors.size();
			JDbBufferCursor dbBuffer;

			for (int i = 0; i < field; i++) {
				dbBuffer = (JDbBufferCursor) bufferCursors
						.elementAt(i);
				if (dbBuffer instanceof JDbBufferWriteAbleCursor) {
					((JDbBufferWriteAbleCursor) dbBuffer).finish();
				}
			}

			JReportEngine rptEngine = findMainEngine();

			this.addHeaderInfo(rptEngine.getReport());

			// Restores the index map of the report whose header was just added.
			this.curTemplateIndexMap = (Hashtable) this.templateIndexMaps
					.lastElement();

			int size = this.reportEngines.size();

			for (int i = 0; i < size; i++) {
			}
		} catch (JRInterruptedException nie) {
			if (JRLog.isError(2))
				JRLog.error(2, "get JRInterruptedException ", nie);
			throw nie;
		} catch (Throwable ex2) {
		}finally {
			synchronized (this) {
				this.allPagesAdded = true;
				this.lastPageReached = true;
				this.engineFinished = true;
				this.notifyAll();
				if (this.dirtyTracking && this.finishedListeners != null) {
					Enumeration e = this.finishedListeners.elements();
					while (e.hasMoreElements()) {
						((FinishedListener) e.nextElement()).finished();
					}
				}
			}
		}
	}

	JTextObjCreater getTextObjCreater(JetRptTextObject textObj) {
		return (JTextObjCreater) this.objectCreaters.get(textObj);
	}

	public Object getObjectCreater(JRObjectTemplate temp) {
		return this.objectCreaters.get(temp);
	}

	public void setObjectCreater(JRObjectTemplate temp, AbstractCreator creator) {
		this.objectCreaters.put(temp, creator);
	}

	/**
	 * 1 when no page is being filled.
	 */
	public int getCurPageNum() {
		if (this.curPage == null) {
			return 1;
		} else {
			return this.curPage.getPageNum();
		}
	}

	/**
	 * Nearest enclosing group panel, or null when none exists up to the root.
	 */
	static JetContainable getGroup(JRObjectTemplate temp) {
		JetObject tt = temp;
		JetContainable obj = null;

		while (((obj = tt.getParent()) != null)
				&& (!(obj instanceof JetRptGroupPanel))) {
			tt = (JetObject) obj;
		}
		return obj;
	}

	/**
	 * Creates the listener list for the template's group on first use.
	 */
	private Vector getGroupListeners(JRObjectTemplate temp) {
		JetContainable obj = getGroup(temp);
		Vector v = (Vector) this.dataSourceListeners.get(obj);

		if (v == null) {
			this.dataSourceListeners.put(obj, v = new Vector(3));
		}

		return v;
	}

	public DSPage getCurPage() {
		return this.curPage;
	}

	/**
	 * Link comparison to its resolved page, -1 while unresolved.
	 */
	private Hashtable comparerValues = new Hashtable();

	/**
	 * Key to either a URL string, a TargetDbValueComparer or the placeholder "null"; keys are
	 * handed out as the current size, so they run 0, 1, 2 until clearLink.
	 */
	private Hashtable linkTargets = new Hashtable();

	/**
	 * Matches on the report-set name, then report id, then view name, all case-insensitively; an
	 * empty id or view name stands for the current report or view of the other communicator's
	 * report set.
	 */
	private boolean isSameReport(JCommunicator communicator, String rptPath,
			String rptId, String rptViewId) {

		boolean sameView = false;

		if (rptPath.equalsIgnoreCase(communicator.getReportEngine(0)
				.getRptSetName())) {
			String reportId = null;

			if (rptId == null || rptId.equals("")) {
				reportId = communicator.getReportEngine(0).getRptSetEngine()
						.getReportSet().getCurReportId();
			} else {
				reportId = rptId;
			}
			sameView = reportId.equalsIgnoreCase(communicator.getReportEngine(0)
					.getRptName());
			if (sameView) {

				if (rptViewId == null || rptViewId.equals("")) {
					sameView = communicator.getReportEngine(0).getRptSetEngine()
							.getReportSet().getReport(reportId).getCurViewName()
							.equalsIgnoreCase(communicator.getReportEngine(0)
									.getRptViewName());
				} else {
					sameView = rptViewId.equalsIgnoreCase(communicator
							.getReportEngine(0).getRptViewName());
				}
			}
		}
		return sameView;
	}

	/**
	 * The first communicator showing the same report decides: it is returned only if its filtered
	 * flag matches, otherwise null.
	 */
	private JCommunicator findCommunicatorInList(String reportName, boolean filter) {
		JCommunicator communicator = this;
		String[] report_view_names = JetRptField.parseRptName(reportName);
		String rptPath = report_view_names[0];
		String rptId = report_view_names[1];
		String rptViewId = report_view_names[2];
		int communicatorCount = communicatorList.size();

		for (int i = 0; i < communicatorCount; i++) {
			communicator = (JCommunicator) communicatorList.elementAt(i);
			if (isSameReport(communicator, rptPath, rptId, rptViewId)) {
				if (communicator.isFiltered() == filter) {
					return communicator;
				}
				return null;
			}
		}
		return null;
	}

	private JCommunicator findPosterityCommunicator(String reportName, boolean filter) {
		JCommunicator communicator = this;
		String[] report_view_names = JetRptField.parseRptName(reportName);
		String rptPath = report_view_names[0];
		String rptId = report_view_names[1];
		String rptViewId = report_view_names[2];
		int communicatorCount = linkedComms.size();

		for (int i = 0; i < communicatorCount; i++) {
			communicator = (JCommunicator) linkedComms.elementAt(i);
			if (isSameReport(communicator, rptPath, rptId, rptViewId)) {
				if (communicator.isFiltered() == filter) {
					return communicator;
				}
				return null;
			}
		}
		return null;
	}

	private JetRptReportSet loadReportSetFile(String reportSetName)
			throws ReadFailureException {
		JReportEngine rptEngine = findMainEngine();
		JetRptReportSet reportSet = ReportTools.loadReportSet(rptEngine
				.getRptPath()
				+ reportSetName, null, !rptEngine.isDHTML(), rptEngine.getUniverse());
		reportSet.setUniverse(rptEngine.getUniverse());
		return reportSet;
	}

	private void fillWholePages(JetRptReport report) {
		TreeIterater iter = new TreeIterater(report, true);
		Object obj = null;
		JetRptDetailPanel jdp = null;
		while ((obj = iter.next()) != null) {
			if (obj instanceof JetRptDetailPanel) {
				jdp = ((JetRptDetailPanel) obj);
				jdp.setFillWholePage(true);
			}
		}
	}

	private JReportEngine createReportViewEngine(JetRptReportSet rptSet,
			JReportEngine parentEngine, String rptName, String rptID,
			String rptViewID) {
		JReportEngine rptEngine = null;
		JRptSetEngine rptSetEngine = EngineManager.createLinkedReportEngine(
				rptSet, parentEngine, rptName, runtimeInfo)
				.getRptSetEngine();

		String id = rptID;
		String view_id = rptViewID;

		if (id == null || id.equals("")) {
			id = rptSet.getCurReportId();
		}
		if (view_id == null || view_id.equals("")) {
			view_id = rptSet.getReport(id).getCurViewName();
		}
		rptEngine = rptSetEngine.getReportViewEngine(id, view_id);
		return rptEngine;
	}

	/**
	 * Blocks until page 1 of the communicator exists; true when it has no type-262177 child.
	 */
	private boolean hasNoBodyChild(JCommunicator communicator)
			throws JRStopEngineException {
		DSPage currentPage = communicator.getPage(1);

		if (currentPage == null) {
			return true;
		}

		if (currentPage.getChildren() == null) {
			return true;
		} else {
			Vector children = currentPage.getChildren();
			JRObjectResult resultDes = null;
			int childCount = children.size();

			for (int i = 0; i < childCount; i++) {
				resultDes = (JRObjectResult) children.get(i);
				if (resultDes.getObjectType() == 262177) {
					return false;
				}
			}
		}
		return true;
	}

	private Hashtable linkMainColNameMap = new Hashtable();

	public Hashtable getLinkMainColNameMap() {
		return linkMainColNameMap;
	}

	public void setLinkMainColNameMap(Hashtable linkMainColNameMap) {
		this.linkMainColNameMap = linkMainColNameMap;
	}

	private Hashtable linkSubColNameMap = new Hashtable();

	private boolean filtered;

	public Hashtable getLinkSubColNameMap() {
		return linkSubColNameMap;
	}

	public void setLinkSubColNameMap(Hashtable linkSubColNameMap) {
		this.linkSubColNameMap = linkSubColNameMap;
	}

	/**
	 * Nearest ancestor data container that does not inherit data, or null.
	 */
	private JetRptDataContainer findDataContainer(JetRptObject obj) {
		JetContainable res;
		JetRptDataContainer data = null;
		res = obj.getParent();
		while ((res != null)
				&& (!(res instanceof JetRptDataContainer) || ((JetRptDataContainer) res).dataInherit
						.booleanValue())) {
			res = ((JetRptObject) res).getParent();
		}
		data = (JetRptDataContainer) res;
		return data;
	}

	public int getLinkedReport(JRObjectTemplate temp, JRecord rec,
			JReportEngine rptEngine, int[] compComm)
			throws ReadFailureException, EngingPreinitException,
			InvalidParameterException, JRStopEngineException {
		return getLinkedReport(temp, rec, rptEngine, compComm, null);
	}

	/**
	 * Gathers the link settings from the template. A container whose data set has a non-zero
	 * resource type is treated as not connected, and its main columns are then mapped through
	 * linkMainColNameMap.
	 */
	public int getLinkedReport(JRObjectTemplate temp, JRecord rec,
			JReportEngine rptEngine, int[] compComm, Vector linkComparers)
			throws ReadFailureException, EngingPreinitException,
			InvalidParameterException, JRStopEngineException {
		JetLink link = RunTimeTools.getLinkProperty(temp);
		Vector targetComponents = RunTimeTools.getLinkTargetComponent(temp);
		String target = RunTimeTools.getLinkTemplateInstName(temp);
		List subLinks = RunTimeTools.getParameterLinks(temp);
		String defaultReport = RunTimeTools.getDefaultTargetComponent(temp);
		Vector subLinksInDefaultFromLC = null;

		if (!defaultReport.equals("")) {
			subLinksInDefaultFromLC = RunTimeTools.getDefaultTargetComSubLinks(
					temp, defaultReport);
		}
		JetRptDataContainer dc = findDataContainer(temp);
		String dcName = "";
		boolean connected = true;

		if (dc != null) {
			dcName = dc.getInstName();

			JetRptDataSet ds = (JetRptDataSet) dc.dataSet.getObject();

			if (ds != null && ds.getDataResourceType() != 0) {
				connected = false;
			}
		}

		return getLinkedReport(link, targetComponents, target, subLinks,
				defaultReport, subLinksInDefaultFromLC, rec, rptEngine,
				compComm, linkComparers, connected, dcName);
	}

	/**
	 * Starts or finds the communicator showing a linked report. A positive result n means
	 * linkedComms position n-1; an ancestor at position n gives -n-2; -1 means the same report, an
	 * empty or failed report, or none found. getLinkedComm decodes these. compComm[0] receives the
	 * key of the comparison registered in the target, or -1, which getLinkedPage maps to page 1.
	 */
	public int getLinkedReport(JetLink link, Vector targetComponents,
			String target, List subLinks, String defaultReport,
			List subLinksInDefaultFromLC, JRecord rec, JReportEngine rptEngine,
			int[] compComm, Vector linkComparers, boolean connected,
			String instanceName) throws ReadFailureException,
			EngingPreinitException, InvalidParameterException ,JRStopEngineException{
		String rptName = link.getReportName();
		boolean filtered = link.isFiltered();

		if (this.linkReportSets == null) {
			this.linkReportSets = new Hashtable(5);
		}

		// Report sets are cached per name with "0" for filtered and "1" for unfiltered.
		String strFiltered = filtered ? "0" : "1";
		String[] report_view_names = JetRptField.parseRptName(rptName);
		String rptPath = report_view_names[0];
		String rptId = report_view_names[1];
		String rptViewId = report_view_names[2];

		if (isSameReport(this, rptPath, rptId, rptViewId)) {
			compComm[0] = -1;
			return -1;
		}
		boolean reportSetLoaded = false;
		boolean isAncess = false;
		int reportID = -1;
		boolean compCondition = false;
		String colName = "";
		Hashtable paraValues = new Hashtable();
		boolean noBodyChild = false;

		JReportEngine linkEngine = null;
		JetRptReportSet rptSet = (JetRptReportSet) this.linkReportSets
				.get(rptName + strFiltered);
		JCommunicator communicator;

		if (rptSet == null) {
			communicator = findCommunicatorInList(rptName, filtered);

			if (communicator != null) {
				linkEngine = communicator.getReportEngine(0);
				rptSet = linkEngine.getReportSetCenter().getRptSet();
			} else {
				rptSet = loadReportSetFile(rptPath);
				reportSetLoaded = true;
			}
		} else {
			communicator = findCommunicatorInList(rptName, filtered);

			if (communicator != null) {
				linkEngine = communicator.getReportEngine(0);
			} else {
				communicator = findPosterityCommunicator(rptName, filtered);
				if (communicator != null) {
					linkEngine = communicator.getReportEngine(0);
				}
			}
		}

		JReportEngine mainEngine = findMainEngine();

		// Any sub link whose sub column differs from its main column means parameters depend on
		// the record.
		if (subLinks != null) {
			for (int i = 0; i < subLinks.size(); i++) {
				JetRptSubLink rptSubLink = (JetRptSubLink) subLinks.get(i);
				String sCol = rptSubLink.sNSubColumn.toUpperCase();
				String mCol = "";

				if (connected) {
					mCol = rptSubLink.sNMainColumn.toUpperCase();
				} else {
					mCol = rptSubLink.blMainColumn.get().toUpperCase();
				}
				if (!sCol.equalsIgnoreCase(mCol)) {
					compCondition = true;
					break;
				}
			}
		}
		// A new engine is started for every call on this path, with parameters taken from the
		// current record.
		if (compCondition) {
			if (!reportSetLoaded) {
				rptSet.refer();
			}
			JReportEngine tempEngine;
			tempEngine = createReportViewEngine(rptSet, rptEngine, target,
					rptId, rptViewId);
			JetRptReport rpt = tempEngine.getReport();

			tempEngine.setParamsForLinkRptView(true);

			if (filtered) {
				fillWholePages(rpt);
			}
			JetRptReport.afterNewTree(rpt);
			this.linkReportSets.put(rptName + strFiltered, rptSet);
			if (this.linkedComms == null) {
				linkedComms = new Vector();
			}

			try {
				if (subLinks != null) {
					int linkCount = subLinks.size();
					for (int i = 0; i < linkCount; i++) {
						JetRptSubLink rptSubLink = (JetRptSubLink) subLinks.get(i);
						DbValue value;
						String paramName = rptSubLink.sNSubColumn.toUpperCase();

						if (connected) {
							value = resolveLinkValue(rptSubLink.sNMainColumn, rec,
									rptEngine, tempEngine, paramName, linkComparers);
						} else {
							String dcmn = rptSubLink.blMainColumn.get()
									.toUpperCase();
							Hashtable map = (Hashtable) this
									.getLinkMainColNameMap().get(instanceName);

							if (map != null) {
								colName = (String) map.get(dcmn);
							}
							value = resolveLinkValue(colName, rec, rptEngine,
									tempEngine, paramName, linkComparers);
						}

						if (value != null) {
							paraValues.put(paramName, value);
						}
					}
					tempEngine.initParamsWithValues(paraValues, mainEngine
							.getLocale());
				}
			} catch (JRInterruptedException nie) {
				if (JRLog.isError(2))
					JRLog.error(2, "get JRInterruptedException ", nie);
				throw nie;
			}catch (Exception e) {
				if (JRLog.isError(2))
					JRLog.error(2, e);
			}

			tempEngine.setLinkedRpt(true);
			tempEngine.communicator = rptEngine.communicator;
			tempEngine.start();
			this.linkedComms.addElement(tempEngine.getCommunicator());
			communicator = (JCommunicator) tempEngine.getCommunicator();

			communicator.setFiltered(filtered);
			// A linked report without a body on page 1 is dropped and gets no comparison.
			reportID = hasNoBodyChild(communicator) ? -1 : this.linkedComms.size();
			if (reportID == -1) {
				noBodyChild = true;
				this.linkedComms.removeElement(communicator);
			}
			if (tempEngine.isError()) {
				if (JRLog.isError(2))
					JRLog.error(2, "JReportengine.isError() is true!!!");
				compComm[0] = -1;
				return -1;
			}
		} else if ((JetRptReportSet) this.linkReportSets.get(rptName
				+ strFiltered) == null) {
			communicator = findCommunicatorInList(rptName, filtered);

			// The report is already shown by this communicator or one it was registered with, so
			// it is linked as an ancestor instead of started again.
			if (communicator != null) { // linking back to this report or an ancestor
				if (this.linkAncestors == null) {
					this.linkAncestors = new Vector();
				}
				this.linkAncestors.addElement(communicator);
				this.linkReportSets.put(rptName + strFiltered, rptSet);
				isAncess = true;
				reportID = this.linkAncestors.size();
			} else {
				if (linkEngine == null) {
					linkEngine = createReportViewEngine(rptSet, rptEngine,
							target, rptId, rptViewId);
				}
				JetRptReport rpt = linkEngine.getReport();
				if (filtered) {
					fillWholePages(rpt);
				}
				JetRptReport.afterNewTree(rpt);
				this.linkReportSets.put(rptName + strFiltered, rptSet);
				try {
					// The linked report gets this engine's parameter values.
					linkEngine.initParamsWithDesc(rptEngine.getParameters(),
							mainEngine.getLocale());
				} catch (JRInterruptedException nie) {
					if (JRLog.isError(2))
						JRLog.error(2, "get JRInterruptedException ", nie);
					throw nie;
				}catch (Exception e) {
					if (JRLog.isError(2))
						JRLog.error(2, e);
				}

				linkEngine.setLinkedRpt(true);
				linkEngine.communicator = rptEngine.communicator;
				linkEngine.start();
				communicator = (JCommunicator) linkEngine.getCommunicator();
				if (this.linkedComms == null) {
					linkedComms = new Vector();
				}
				this.linkedComms.addElement(communicator);
				reportID = this.linkedComms.size();
				if (linkEngine.isError()) {
					if (JRLog.isError(2))
						JRLog.error(2, "JReportengine.isError() is true!!!");

					compComm[0] = -1;
					return -1;
				}
			}

		} else { // the linked report view is already running
			isAncess = false;
			for (int j = 0; j < 2; j++) {
				Vector comms = j == 0 ? this.linkedComms : this.linkAncestors;

				reportID = -1;
				if (comms != null) {
					int count = comms.size();
					for (int i = 0; i < count; i++) {
						communicator = (JCommunicator) comms.elementAt(i);

						if (isSameReport(communicator, rptPath, rptId, rptViewId)) {
							reportID = i + 1;
							break;
						}
					}
					if (reportID != -1) {
						break;
					}
				}
				isAncess = true;
			}
		}
		compComm[0] = -1;

		// A default target report gets a comparison built from the current record, copied from
		// linkComparers, or with no column and value, so resolvePage picks the first record that
		// has a page.
		if (!defaultReport.equals("")) {
			if (subLinksInDefaultFromLC != null) {
				int count = subLinksInDefaultFromLC.size();
				Vector linkComparers1 = new Vector(count);
				for (int i = 0; i < count; i++) {
					JetRptSubLink rptSubLink = (JetRptSubLink) subLinksInDefaultFromLC
							.get(i);
					TargetDbValueComparer comparison = new TargetDbValueComparer();

					if (linkComparers == null) {
						if (connected) {
							comparison.targetInstName = defaultReport;
							comparison.columnName = rptSubLink.sNSubColumn
									.toUpperCase();
							comparison.value = evaluateValue(
									rptSubLink.sNMainColumn, rec, rptEngine);
							comparison.operator = DbValueComparer
									.getOperatorForName(rptSubLink.sNOperator);
						} else {

							comparison.targetInstName = defaultReport;
							comparison.columnName = rptSubLink.blSubColumn
									.get().toUpperCase();

							String dcmn = rptSubLink.blMainColumn.get()
									.toUpperCase();
							Hashtable map = (Hashtable) this
									.getLinkMainColNameMap().get(instanceName);

							dcmn = (String) map.get(dcmn);
							comparison.value = evaluateValue(dcmn, rec,
									rptEngine);
							comparison.operator = DbValueComparer
									.getOperatorForName(rptSubLink.operator
											.toString());
						}

					} else {
						TargetDbValueComparer oldComparer = (TargetDbValueComparer) linkComparers
								.get(i);

						comparison.targetInstName = defaultReport;
						comparison.columnName = oldComparer.getColumnName();
						comparison.value = oldComparer.getValue();
						comparison.operator = oldComparer.operator;
					}
					linkComparers1.addElement(comparison);
				}

				if (communicator != null && !noBodyChild) {
					compComm[0] = communicator.addComparers(linkComparers1);
				}
			} else {
				TargetDbValueComparer comparison = new TargetDbValueComparer();
				Vector lc = new Vector(1);

				comparison.targetInstName = defaultReport;

				comparison.columnName = null;

				comparison.value = null;

				lc.addElement(comparison);

				if (communicator != null && !noBodyChild) {
					compComm[0] = communicator.addComparers(lc);
				}
			}
		}

		// Example: ancestor position 1 gives -3, which getLinkedComm decodes back to position 0.
		return isAncess ? (-reportID) - 2 : reportID;
	}

	void setFiltered(boolean filtered) {
		this.filtered = filtered;
	}

	boolean isFiltered() {
		return this.filtered;
	}

	/**
	 * When set, append records the pages of nested containers so resolvePage can find them.
	 */
	private boolean linkComm = false;

	protected void setLinkComm() {
		this.linkComm = true;
	}

	/**
	 * Only the first comparison becomes the target; an empty vector stores the "null" placeholder,
	 * which getLinkedPage answers with page 1.
	 */
	private int addComparers(Vector linkComparers) {
		int key = linkTargets.size();

		try {
			TargetDbValueComparer comparison = (TargetDbValueComparer) linkComparers
					.firstElement();

			this.comparerValues.put(comparison, new Integer(-1));
			this.linkTargets.put(new Integer(key), comparison);
		} catch (NoSuchElementException e) {
			this.linkTargets.put(new Integer(key), "null");
		}

		return key;
	}

	/**
	 * -1 and the placeholder string give page 1; an unknown key gives -1.
	 */
	public int getLinkedPage(int index) throws JRStopEngineException{
		if (index == -1) {
			return 1;
		}
		try {
			Object page = linkTargets.get(new Integer(index));

			if (page == null) {
				return -1;
			}
			return resolvePage(((TargetDbValueComparer) page)).intValue();
		} catch (ClassCastException cce) {
			return 1;
		}
	}

	/**
	 * Builds prefix + column value + postfix, with "mailto:" in front for link type 3. Example:
	 * prefix "a=", value 42 and postfix ";" give "a=42;". The string is stored and its key
	 * returned.
	 */
	public int setLinkedInfo(JetLink link, JRecord rec, JReportEngine rptEngine) {
		String linkStr = "";
		String colName = link.getColumnName();

		if (link.getLinkType() == 3) {
			linkStr = "mailto:";
		}
		if (colName == null || colName.equals("")) {
			linkStr += link.getURLPrefix() + link.getURLPostfix();
		} else {
			String strValue = evaluateValue(colName, rec, rptEngine).toString();

			linkStr += link.getURLPrefix() + strValue
					+ link.getURLPostfix();
		}
		int key = this.linkTargets.size();

		this.linkTargets.put(new Integer(key), linkStr);
		return key;
	}

	/**
	 * Same as the record variant, but the value comes from a parameter or the matching comparison.
	 */
	public int setLinkedInfo(JetLink link, Vector linkComparers,
			JReportEngine rptEngine) {
		String linkStr = "";
		String colName = link.getColumnName();

		if (link.getLinkType() == 3) {
			linkStr = "mailto:";
		}
		if (colName == null || colName.equals("")) {
			linkStr += link.getURLPrefix() + link.getURLPostfix();
		} else {
			String strValue = findComparerValue(colName, linkComparers,
					rptEngine).toString();

			linkStr += link.getURLPrefix() + strValue
					+ link.getURLPostfix();
		}
		int key = this.linkTargets.size();

		this.linkTargets.put(new Integer(key), linkStr);
		return key;
	}

	public String getLinkedInfo(int index) {
		return (String) this.linkTargets.get(new Integer(index));
	}

	long linkReportsEntry = 0;

	public void setLinkReportsEntry(long cell) {
		this.linkReportsEntry = cell;
	}

	public long getLinkReportsEntry() {
		return this.linkReportsEntry;
	}

	/**
	 * Each target in key order, as "String:" plus the URL or "Integer:" plus the resolved page.
	 */
	public String[] getLinkTargets() throws JRStopEngineException{
		int count = this.linkTargets.size();
		String[] targets = new String[count];
		Object obj = null;

		for (int i = 0; i < count; i++) {
			obj = this.linkTargets.get(new Integer(i));
			if (obj instanceof String) {
				targets[i] = "String:" + (String) obj;
			} else {
				targets[i] = "Integer:"
						+ (resolvePage(((TargetDbValueComparer) obj)))
								.toString();
			}
		}
		return targets;
	}

	public Vector getLinkAncestors() {
		return linkAncestors;
	}

	public Vector getLinkComms() {
		return linkedComms;
	}

	/**
	 * Negative values decode ancestors (-3 gives position 0); 1 and up give linkedComms[value-1];
	 * 0 gives this communicator.
	 */
	public Communicator getLinkedComm(int compPageIndex) {
		if (compPageIndex < 0) {
			int pageIndex = (-compPageIndex) - 2 - 1;
			return (pageIndex < 0 || linkAncestors == null) ? null
					: (Communicator) linkAncestors.elementAt(pageIndex);
		} else {
			compPageIndex--;
			if (compPageIndex == -1) {
				return this;
			} else {
				return (linkedComms == null) ? null
						: (Communicator) linkedComms.elementAt(compPageIndex);
			}
		}
	}

	/**
	 * A parameter with that name wins over the record column; column values are cloned.
	 */
	private DbValue evaluateValue(String colName, JRecord rec,
			JReportEngine rptEngine) {
		ParamDesc pDes = rptEngine.getParameter(colName);
		DbValue value;

		if (pDes != null) {
			value = pDes.getValue();
		} else {
			value = rec.getCell(colName);
			value = (DbValue) value.clone();
		}
		return value;
	}

	private DbValue findComparerValue(String colName, Vector linkComparers,
			JReportEngine rptEngine) {
		DbValue value = null;
		TargetDbValueComparer comparison = null;
		ParamDesc pDes = rptEngine.getParameter(colName);

		if (pDes != null) {
			value = pDes.getValue();
		} else {
			for (int i = 0; i < linkComparers.size(); i++) {
				comparison = (TargetDbValueComparer) linkComparers
						.get(i);
				if (comparison.getColumnName().equalsIgnoreCase(colName)) {
					value = comparison.getValue();
					break;
				}
			}
		}
		return value;
	}

	private SimpleDateFormat createDateFormat(ParamDesc pDes) {
		SimpleDateFormat result = null;
		String format = pDes.getFormat();

		if (format != null && !format.equals("")) {
			result = new SimpleDateFormat(format);
		}
		return result;
	}

	/**
	 * A date, time or timestamp parameter with a format turns the value into formatted text;
	 * otherwise toString is used.
	 */
	private String formatValue(String mainFieledName, JRecord rec,
			JReportEngine mainEngine, JReportEngine tempEngine,
			String subReportParamName, Vector linkComparers) {
		DbValue value = null;
		TargetDbValueComparer comparison = null;

		if (linkComparers != null) {
			for (int i = 0; i < linkComparers.size(); i++) {
				comparison = (TargetDbValueComparer) linkComparers
						.get(i);
				if (comparison.getColumnName()
						.equalsIgnoreCase(subReportParamName)) {
					value = comparison.getValue();
					break;
				}
			}
		} else {
			ParamDesc pDes = mainEngine.getParameter(mainFieledName);

			if (pDes != null) {
				value = pDes.getValue();
			} else {
				value = rec.getCell(mainFieledName);
				value = (DbValue) value.clone();
			}
		}

		ParamDesc pDes = tempEngine.getParameter(subReportParamName);

		if ((pDes != null) && (value != null)) {
			int colType = pDes.getColDesc().getSqlType();
			SimpleDateFormat fromat = null;

			long dateLongValue = 0;

			if (colType == java.sql.Types.DATE) {
				fromat = createDateFormat(pDes);
				if (fromat != null) {
					dateLongValue = ((DbDate) value).get();
					return fromat.format(new Date(dateLongValue));
				}
			} else if (colType == java.sql.Types.TIME) {
				fromat = createDateFormat(pDes);
				if (fromat != null) {
					dateLongValue = ((DbDateTime) value).get();
					return fromat.format(new Time(dateLongValue));
				}
			} else if (colType == java.sql.Types.TIMESTAMP) {
				fromat = createDateFormat(pDes);
				if (fromat != null) {
					dateLongValue = ((DbDateTime) value).get();
					return fromat.format(new Timestamp(dateLongValue));
				}
			}
		}

		return value.toString();
	}

	/**
	 * With comparisons the value is looked up by sub-report parameter name; otherwise a
	 * main-report parameter wins over the record column.
	 */
	private DbValue resolveLinkValue(String mainFieledName, JRecord rec,
			JReportEngine mainEngine, JReportEngine tempEngine,
			String subReportParamName, Vector linkComparers) {
		DbValue value = null;
		TargetDbValueComparer comparison = null;

		if (linkComparers != null) {
			for (int i = 0; i < linkComparers.size(); i++) {
				comparison = (TargetDbValueComparer) linkComparers
						.get(i);
				if (comparison.getColumnName()
						.equalsIgnoreCase(subReportParamName)) {
					value = comparison.getValue();
					break;
				}
			}
		} else {
			ParamDesc pDes = mainEngine.getParameter(mainFieledName);

			if (pDes != null) {
				value = pDes.getValue();
			} else {
				value = rec.getCell(mainFieledName);
				value = (DbValue) value.clone();
			}
		}
		return value;
	}

	public Hashtable getParameterBuffer() {
		Hashtable ht = null;
		ht = getReportEngine(0).getParameters();
		return ht;
	}

	/**
	 * Own pages plus each linked communicator's total, counted recursively.
	 */
	public int getPhysicalTotalPageNum() {
		int index = getPageNum();

		if (this.linkedComms != null) {
			for (int i = 0; i < linkedComms.size(); i++) {
				Communicator communicator = (Communicator) linkedComms.elementAt(i);

				index += communicator.getPhysicalTotalPageNum();
			}
		}

		return index;
	}

	/**
	 * Releases every linked communicator, drops this communicator from communicatorList (the list
	 * becomes null when empty) and clears all link tables.
	 */
	public void clearLink() {
		if (linkedComms != null) {
			Communicator communicator = null;

			for (int i = 0; i < linkedComms.size(); i++) {
				communicator = (Communicator) linkedComms.elementAt(i);
				try {
					communicator.clearMem();
				}catch (JRInterruptedException nie) {
					if (JRLog.isError(2))
						JRLog.error(2, "get JRInterruptedException ", nie);
					throw nie;
				}catch (Exception e) {
					if (JRLog.isError(2))
						JRLog.error(2, e);
				}
			}
			linkedComms.removeAllElements();
		}
		if (linkAncestors != null) {
			linkAncestors.removeAllElements();
			linkAncestors = null;
		}

		if (this.linkReportSets != null) {
			this.linkReportSets.clear();
			this.linkReportSets = null;
		}

		if (communicatorList != null) {
			for (int i = 0; i < this.communicatorList.size(); i++) {
				JCommunicator communicator = (JCommunicator) communicatorList.elementAt(i);

				if ((communicator == null) || (communicator == this)) {
					communicatorList.removeElement(communicator);
				}
			}
			if (communicatorList.size() == 0) {
				communicatorList = null;
			}
		}

		if (comparerValues != null) {
			comparerValues.clear();
		}

		if (linkTargets != null) {
			linkTargets.clear();
		}
		this.linkMainColNameMap.clear();
		this.linkSubColNameMap.clear();
	}

	public Locale getLocale() {
		return locale;
	}

	public String getEncoding() {
		return encoding;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	/**
	 * Records the current page under the name and the name under the page, without duplicates.
	 */
	public void addDirtyInfo(String instName) {
		int curPage = this.getCurPageNum();
		IntVector dPagesByName = (IntVector) this.dirtyPagesByName.get(instName);

		if (dPagesByName == null) {
			(dPagesByName = new IntVector()).addElement(curPage);
		} else {
			if (dPagesByName.indexOf(curPage) == -1) {
				dPagesByName.addElement(curPage);
			}
		}
		this.dirtyPagesByName.put(instName, dPagesByName);
		Vector dPagesOnCurrPage = (Vector) this.dirtyPages.get(curPage);

		if (dPagesOnCurrPage == null) {
			(dPagesOnCurrPage = new Vector()).addElement(instName);
		} else if (!dPagesOnCurrPage.contains(instName)) {
			dPagesOnCurrPage.addElement(instName);
		}
		this.dirtyPages.put(curPage, dPagesOnCurrPage);
	}

	public boolean chartInDirtyPages(int pageNum) {
		int curPage = pageNum;

		if (this.dirtyPages.containsKey(curPage)) {
			return true;
		}
		return false;
	}

	/**
	 * Removes the name from each page it marked. A page left with no dirty names, other than the
	 * current one, is fetched (which can block) and refresh listeners are told when the page
	 * itself is not dirty; its entry is dropped.
	 */
	public void removeDirtyInfo(String instName) throws JRStopEngineException{
		Vector dPagesOnCurrPage = null;
		IntVector intV = null;
		int[] pages = null;
		int curPage = -1;
		DSPage currentPage;

		if ((intV = (IntVector) this.dirtyPagesByName.remove(instName)) != null) {
			intV.trimToSize();
			for (int i = (pages = intV.getAllElements()).length; --i >= 0;) {
				curPage = pages[i];

				dPagesOnCurrPage = (Vector) this.dirtyPages.get(curPage);
				dPagesOnCurrPage.removeElement(instName);
				if (dPagesOnCurrPage.size() == 0) {
					if (curPage != this.getCurPageNum()) {
						currentPage = this.getPage(curPage);
						if (this.dirtyTracking && this.refreshListeners != null && !currentPage.isDirty()) {
							for (Enumeration e = this.refreshListeners.elements(); e
									.hasMoreElements();) {
								((EngineRefreshListener) e.nextElement())
										.refresh(curPage);
							}
						}
					}
					this.dirtyPages.remove(curPage);
				}
			}
		}
	}

	public DSTOC getDSTOC() {
		return this.dstoc;
	}

	public void setDSTOC(DSTOC dstoc) {
		this.dstoc = dstoc;
	}

	public void setAdHoc(boolean adHoc) {
		this.adHoc = adHoc;
	}

	public int getSubCount() {
		return this.subCount;
	}

	// Requirements from Swing Printing

	public int getNumberOfPages() {
		// Counts linked reports' pages as well.
		return this.getPhysicalTotalPageNum();
	}

	/**
	 * Maps a 0-based page index over this report's pages and then each linked report's pages.
	 * Example: 5 own pages and a linked report of 3 give index 6 as its page 2. Paper and
	 * imageable areas are converted from layout units at this resolution; wider pages print
	 * landscape.
	 */
	public PageFormat getPageFormat(int pageIndex)
			throws IndexOutOfBoundsException {
		PageFormat pf = new PageFormat();

		if (pageIndex < this.getPhysicalTotalPageNum()) {
			Paper paper = new Paper();
			DataStream stream = null;
			int pageNum = this.getPageNum();

			if (pageIndex < pageNum) {
				try {
					stream = (DataStream) this.getPage(pageIndex + 1)
							.getDataStream();
				}catch (JRStopEngineException e) {
					throw new IndexOutOfBoundsException("The task has been cancelled.");
				}
			} else {
				if (this.linkedComms != null) {
					int gap = pageNum;

					for (int i = 0; i < this.linkedComms.size(); i++) {
						Communicator communicator = (Communicator) this.linkedComms.elementAt(i);

						if (pageIndex - gap < communicator.getPageNum()) {
							try {
								stream = (DataStream) communicator.getPage(
										pageIndex + 1 - gap).getDataStream();
								break;
							}catch (JRStopEngineException e) {
								throw new IndexOutOfBoundsException("The task has been cancelled.");
							}
						}
						gap += communicator.getPageNum();
					}
				}
			}
			Rectangle area = stream.getPageArea();
			Rectangle clientArea = stream.getPrintableArea();
			int orientation = PageFormat.PORTRAIT;

			paper.setSize(Unit.convertUnitToPixel(area.width, this.resolution),
					Unit.convertUnitToPixel(area.height, this.resolution));
			paper.setImageableArea(Unit.convertUnitToPixel(clientArea.x,
					this.resolution), Unit.convertUnitToPixel(clientArea.y,
					this.resolution), Unit.convertUnitToPixel(clientArea.width,
					this.resolution), Unit.convertUnitToPixel(clientArea.height,
					this.resolution));

			if (area.width > area.height) {
				if (System.getProperty("os.name").toLowerCase().equals(
						"mac os")
						&& System.getProperty("os.arch").toLowerCase().equals(
								"powerpc")) {
					orientation = PageFormat.REVERSE_LANDSCAPE;
				} else {
					orientation = PageFormat.LANDSCAPE;
				}
			}

			pf.setPaper(paper);
			pf.setOrientation(orientation);
			return pf;
		}
		throw new IndexOutOfBoundsException();
	}

	/**
	 * Uses the same page mapping as getPageFormat and flags the page when it is the last of all
	 * reports.
	 */
	public Printable getPrintable(int pageIndex)
			throws IndexOutOfBoundsException {
		DSPage page = null;
		int pageNum = this.getPageNum();

		if (pageIndex < pageNum) {
			try {
				page = this.getPage(pageIndex + 1);
			}catch (JRStopEngineException e) {
				throw new IndexOutOfBoundsException("The task has been cancelled");
			}
		} else {
			if (this.linkedComms != null) {
				int gap = pageNum;

				for (int i = 0; i < this.linkedComms.size(); i++) {
					Communicator communicator = (Communicator) this.linkedComms.elementAt(i);

					if (pageIndex - gap < communicator.getPageNum()) {
						try {
							page = communicator.getPage(pageIndex + 1 - gap);
							break;
						}catch (JRStopEngineException e) {
							throw new IndexOutOfBoundsException("The task has been cancelled");
						}
					}
					gap += communicator.getPageNum();
				}
			}
		}
		page.setLastPage(pageIndex + 1 >= this.getPhysicalTotalPageNum());
		return page;
	}

	public Hashtable getparams() {
		return getReportEngine(0).getParameters();
	}
	
	/**
	 * Keys are upper-cased; a multi-value parameter becomes its values joined without a separator
	 * ("A" and "B" give "AB"); single values use their upper-cased meaning. No parameters give
	 * null.
	 */
	public Hashtable getparamsSting() {
		Hashtable parameter = getparams();
		if(parameter==null || parameter.size()==0){
			return null;
		}
		
		Hashtable paramValueTable = new Hashtable();
		Object key = null;
		String[] allString = null;//for MultipleValue
		StringBuffer buffer = null;//for MultipleValue
		Enumeration enume = parameter.keys();
		while(enume.hasMoreElements()) {
			key = enume.nextElement();
			ParamDesc param = (ParamDesc)parameter.get(key);
			if(param.isMultipleValue()) {
				allString = param.getMultiStrValue();
				buffer = new StringBuffer();
				for(int i=0; i<allString.length; i++) {
					buffer.append(allString[i]);
				}
				paramValueTable.put(((String)key).toUpperCase(), buffer.toString());
			}
			else {
				paramValueTable.put(((String)key).toUpperCase(), ((ParamDesc)parameter.get(key)).getValueMeaning().toUpperCase());
			}
		}
		return paramValueTable;
	}

	public Vector getReports() {
		Vector rpts = new Vector();
		Object engine = null;
		for (int i = 0; i < this.reportEngines.size(); i++) {
			engine = this.reportEngines.elementAt(i);
			if (engine instanceof JReportEngine) {
				rpts.addElement(((JReportEngine) engine).getReport());
			}
		}
		return rpts;
	}

	public Hashtable getSubReports() {
		return this.loadedSubReports;
	}

	public void setSubReports(Hashtable subReports) {
		this.loadedSubReports = subReports;
	}

	// Excel output of parallel report parts

	public boolean isMain(int index) {
		// True for index 0, or within the first parallel group when that group starts at position
		// 0. Example: parallelPos[0] 0 and parallelLength[0] 3 give true for indexes 0 to 2.
		if (index == 0)
			return true;
		if (parallelPos[0] == 0 && index < parallelLength[0])
			return true;
		return false;
	}

	public int getParallelBufSize() {
		return parallelBufCount;
	}

	public int[] getParallelLength() {
		return parallelLength;
	}

	public int[] getParallelPos() {
		return parallelPos;
	}

	public Vector getAllLinkReports() {
		Vector allLinkReports = new Vector();
		if (linkReportSets != null) {
			Enumeration en = linkReportSets.elements();
			while (en.hasMoreElements()) {
				allLinkReports.addElement(en.nextElement());
			}
		}
		return allLinkReports;
	}

	/**
	 * The new buffer is added to dataBuffers so it is closed later; sndBuffer is not used, and a
	 * DSException gives null.
	 */
	private JDbBufferCursor createWritableCursor(RecordModelInfo rmi,
			JDbBufferCursor sndBuffer) {
		JDbBufferWriteAbleCursor cursor = null;
		JDbBufferData data = null;

		try{
			DbBufferDataFactory jcf = new DbBufferDataFactory();
			data = jcf.createDbBufferData(rmi, 10L, 4L);
			dataBuffers.add(data);
			cursor = data.createWriteAbleCursor();
		}catch (DSException dse) {
			if (JRLog.isError(2))
				JRLog.error(2, dse);
		}

		return cursor;
	}
	
	public void addItemInRecMap(String uniqueKey, Object obj) {
		if (!this.recordMap.containsKey(uniqueKey)) {
			this.recordMap.put(uniqueKey, obj);
		}
	}
	
	public Object getRecord(String uniqueKey) {
		return this.recordMap.get(uniqueKey);
	}
	
	/**
	 * A field without a record takes it from the nearest ancestor body (type 262177) or paragraph,
	 * text box, tabular or cell that does not inherit data; other ancestors are passed over.
	 */
	public JRecord getRecord(DSDBField dbField) {
		JRecord rec = dbField.getRecord();
		if (rec == null) {
			DSContainer parent = (DSContainer) dbField.getParent();
			while (true) {
				if (!(parent instanceof DSParagraph) && !(parent instanceof DSTextBox)
						&& !(parent instanceof DSTabular) && !(parent instanceof DSTabularCell)) {
					if (parent.getObjectType() == 262177) {
						return (JRecord) this.getRecord(((DSBody) parent).getRecID());
					}
				} else {
					parent.getTemplate();
					if (!(Boolean) parent.getPropertyByName("dataInherit").getObject()) {
						if (parent instanceof DSParagraph) {
							return (JRecord) this.getRecord(((DSParagraph) parent).getRecID());
						}
						if (parent instanceof DSTextBox) {
							return (JRecord) this.getRecord(((DSTextBox) parent).getRecID());
						}
						if (parent instanceof DSTabular) {
							return (JRecord) this.getRecord(((DSTabular) parent).getRecID());
						}
						if (parent instanceof DSTabularCell) {
							return (JRecord) this.getRecord(((DSTabularCell) parent).getRecID());
						}
					}
				}
				parent = (DSContainer) parent.getParent();
			}
		}
		return rec;
	}
	
	public void addGroupTree(Group group) {
		if(null != group) {
			this.groupTrees.addElement(group);
		}
	}
	
	/**
	 * -1 asks for the last page. Waits on pageLock for the stream and throws if the engine
	 * finished without one. Then retries: a missing page makes the stream engine run to it, or,
	 * once the engine is finished, the last page is returned. An IOException for a page before the
	 * current one calls fault and yields an empty page.
	 */
	public DSPage getOnDemandPage(int pageNum) 
		throws JRStopEngineException{
		
		if(pageNum < 1 && pageNum != -1){
			JRLog.error(2,"illegal parameter of page number, page number must be " +
					"-1, or. >0!  throw stopException to interrupt this getting page flow!");
			throw new JRStopEngineException();
		}
		
		synchronized (this.pageLock) {
			while ((this.dataStream == null) && (!this.beStopping)) {
				
				if(this.engineFinished && this.dataStream == null){
					JRLog.error(2,"StreamEngine is finished, but dataStream is still null, " +
							"please check involved logic: exists logic error, or dataStream " +
							"is clear in advance by clearMem()! for avoid dead waiting in " +
							"here, throw stopException to interrupt this getting page flow!");
					throw new JRStopEngineException();
				}
				
				try {
					this.pageLock.wait(POLL_MILLIS);
				}catch (InterruptedException e) {
					if (JRLog.isError(2))
						JRLog.error(2, e);
				}
			}
		}
		if (this.beStopping && this.pageCount <= pageNum) {
			throw new JRStopEngineException();
		}

		DSPage result = null;
		
		do {
			if(pageNum != -1) {
				try {
					result = this.dataStream.getPage(pageNum);
				} catch (IOException ioex) {
					if(pageNum < this.curPage.getPageNum()){
						fault(ioex);
						result = new DSPage(this.dataStream, pageNum);
					}
				}
			}
			
			if(null == result){
				if(this.engineFinished){
					result = this.getPage(this.getPageNum());
				}else{
					this.streamEngine.runToPage(pageNum);
				}
			}
		} while(null == result);
		
		return result;
	}
	
	public DSPage getOnDemandLastPage() throws JRStopEngineException{
		return this.getOnDemandPage(-1);
	}
	
	public void setStreamEngine(StreamEngine engine){
		this.streamEngine = engine;
	}
	
	public StreamEngine getStreamEngine(){
		return this.streamEngine;
	}
	
	public Vector getSubEngines() {
		return this.reportEngines;
	}

	public boolean isBeStopping() {
		return beStopping;
	}

	public void setBeStopping(boolean beStopping) {
		this.beStopping = beStopping;
		if(JRLog.isTrace(5)){
			JRLog.trace(5, "set beStopping as: (" + beStopping + ") in communicator " +
					", the communicator is:" + this);
		}
	}

	private JFieldValueNLSManager fieldNLSManager;

	public void setFieldNLSManager(JFieldValueNLSManager manager) {
		fieldNLSManager = manager;

	}

	public JFieldValueNLSManager getFieldNLSManager() {
		return fieldNLSManager;
	}
	
	public boolean isFinish(){
		return this.engineFinished;
	}
	
	public void setFinish(boolean flag){
		this.engineFinished = flag;
	}
	
	/**
	 * Dirty if queued at break time or still marked by a name.
	 */
	private boolean isDirtyPage(int page) {
		if (this.afterNewTreePages.contains(page) || this.dirtyPages.containsKey(page)) {
			return true;
		}
		return false;
	}

	public Vector getErrSubReport() {
		return errSubReports;
	}

	public void setErrSubReport(Vector errSubReports) {
		this.errSubReports = errSubReports;
	}

	private DirtyFieldInParagraphManager dirtyFieldManager;

	public DirtyFieldInParagraphManager getDirtyFieldInParagraphLayoutManager() {
		return this.dirtyFieldManager;
	}

	public void setDirtyFieldInParagraphLayoutManager(DirtyFieldInParagraphManager manager) {
		this.dirtyFieldManager = manager;
	}
	
	private int exportPageNumber = 0;
	/**
	 * Reports the page last requested through getPage or getFastPassPage.
	 */
	public void getExportEngineInfo(ExportEngineInfo info){
		info.setExportPageNumber(exportPageNumber);
	}
	
	private RuntimeInfo runtimeInfo = null;
	
	/**
	 * Stored for linked report engines and applied to layoutInfo, which must be non-null.
	 */
	public void setRuntimeInfo(RuntimeInfo info){
		this.runtimeInfo = info;
		applyRuntimeInfo(info);
	}
	
	private void applyRuntimeInfo(RuntimeInfo info){
		this.layoutInfo.setLayoutType(info.getLayoutType());
		this.layoutInfo.setHighPrecision(info.isHighPrecision());
	}
	
	public synchronized void prepareForReusing(){
		
		this.commFinder = new CommFinder();
		this.treeIterator.reset(null, false);
	}
	
	public Vector getBuffersFromDataEngine(){
		return this.directBuffers;
	}
	
	/**
	 * Resets to the initial state but keeps the containers, unlike clearMem. Cursors not stored as
	 * given and all data buffers are closed, counters and parallel arrays return to their
	 * defaults, and layout info is cleaned but kept. commFinder becomes null, so prepareForReusing
	 * must run before searching again.
	 */
	public synchronized void clearForReusing() {
		if (JRLog.isTrace(5)) {
			JRLog.trace(5,
					"invoking clearForReusing(), this communicator is:" + this);
		}

		this.summariesComputed = false;

		if (this.dataStream != null) {
			this.dataStream.clearMem();
			this.dataStream = null;
		}
		picNames = null;
		this.curPage = null;
		this.dataStreams.removeAllElements();
		this.reportEngines.removeAllElements();
		this.subRootLists.removeAllElements();
		this.errSubReports.removeAllElements();
		this.subCount = 0;

		this.dirtyPagesByName.clear();
		this.dirtyPages.clear();
		this.afterNewTreePages.removeAllElements();

		clearLink();

		this.objectCreaters.clear();
		this.formCreator = null;

		this.recordMap.clear();

		this.groupTrees.removeAllElements();
		this.tplIndexes.clear();
		this.originalModels.clear();
		this.refDatabufferIndexes.clear();
		this.writableCursorMap.clear();

		this.inheritPages.clear();

		this.headerInfos.removeAllElements();
		this.templateMaps.clear();
		this.templateIndexMaps.removeAllElements();

		this.subNameIndex.clear();
		if (this.curTemplateIndexMap != null) {
			this.curTemplateIndexMap.clear();
		}

		int field = this.bufferCursors.size();
		JDbBufferCursor dbBuffer;

		for (int i = 0; i < field; i++) {
			dbBuffer = (JDbBufferCursor) this.bufferCursors
					.elementAt(i);
			try {
				if(!this.directBuffers.contains(dbBuffer)){
					dbBuffer.close();
				}
			}catch (DSException dse) {
				if (JRLog.isError(2))
					JRLog.error(2, dse);
			}
		}
		this.bufferCursors.removeAllElements();
		this.directBuffers.removeAllElements();
		int len = this.dataBuffers.size();
		for (int i = 0; i < len; i++) {
			JDbBufferData buffer = (JDbBufferData) this.dataBuffers
					.elementAt(i);

			try {
				buffer.close();
			}catch (DSException dse) {
				if (JRLog.isError(2))
					JRLog.error(2, dse);
			}
		}
		this.dataBuffers.removeAllElements();

		// reset ...
		this.pageCount = 1;
		this.pageSeq = 1;

		this.allPagesAdded = false;
		this.elementAdded = false;
		this.lastPageReached = false;
		this.engineFinished = false;

		this.successFlag = true;
		this.beStopping = false;

		this.parallelBufCount = 0;
		this.parallelLength = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1,
				-1 };
		this.parallelPos = new int[] { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };

		this.cacheSection = false;
		
		this.exportPageNumber = 0;

		this.dstoc = null;

		this.dirtyFieldManager = null;
		this.commFinder = null;
		this.treeIterator.reset(null, false);
		pageACL = null;
		
		if (streamEngine != null) {
			streamEngine.clearMem();
			streamEngine = null;
		}
		rptFromLC = false;
		withPage = false;
		
		if(layoutInfo != null){
			layoutInfo.cleanInfo();
		}
		this.finishLayoutInLC = false;
		
		if(null != exportTimeInfo) {
			exportTimeInfo.clear();
			exportTimeInfo = null; 
		}
	}

	public boolean isHighPrecision() {
		return this.layoutInfo.isHighPrecision();
	}
	private NLSBundleInfo nlsBundle;

	public NLSBundleInfo getNlsBundle() {
		return nlsBundle;
	}

	public void setNlsBundle(NLSBundleInfo nlsBundle) {
		this.nlsBundle = nlsBundle;
	}
	private volatile int indexCounter = 0;

	/**
	 * One slot per field registered by registIndex; -1 until finish or putTPageNumber fills it.
	 */
	private IntVector pageNumbers = new IntVector();

	/**
	 * Returns 1-based indexes: the first call fills slot 0 and returns 1.
	 */
	public int registIndex() {
		this.pageNumbers.addElement(-1);
		return ++indexCounter;
	}

	public void putTPageNumber(int pageNum, int index) {
		this.pageNumbers.setElementAt(pageNum, index - 1);
	}

	/**
	 * An unknown or unset index gives -index as a placeholder. Example: unset index 2 gives -2.
	 */
	public int getTotalPageNumber(int index) { 
		if(	index <1 || index>this.pageNumbers.size()){
			return -index;
		}
		int pag = this.pageNumbers.elementAt(index-1);
		if(pag < 0) {
			pag = -index;
		}
		return pag;
	}
	private int fromEncoding = -1;

	private int toEncoding = -1;

	public int getFromEncoding() {
		return this.fromEncoding;
	}

	public int getToEncoding() {
		return this.toEncoding;
	}

	public void setFromEncoding(int encoding) {
		this.fromEncoding = encoding;
	}

	public void setToEncoding(int encoding) {
		this.toEncoding = encoding;
	}
	
	public void storeTotalRecords(int numOfRecords, boolean defaultRecord,int inde) {
		StringBuffer key = null;
		key = new StringBuffer();
		key.append(numOfRecords);
		if(defaultRecord) {
			key.append("T");
		}else {
			key.append("F");
		}
	
		if(this.totalRecordsByKey == null) {
			this.totalRecordsByKey = new Hashtable();
			this.totalRecordsByKey.put(key.toString(), new Integer(inde));
		}else {
			this.totalRecordsByKey.put(key.toString(), new Integer(inde));
		}
	}
	
	/**
	 * 0 when nothing was stored at all; -1 when this key was not stored.
	 */
	public int getTotalRecordsOfQuery(int numOfRecords, boolean defaultRecord) {
		if(this.totalRecordsByKey==null) {
			return 0;
		}
		
		StringBuffer key = null;
		key = new StringBuffer();
		key.append(numOfRecords);
		if(defaultRecord) {
			key.append("T");
		}else {
			key.append("F");
		}
		
		int totalRecNum = -1;
		if(this.totalRecordsByKey.get(key.toString())!= null) {
			totalRecNum = ((Integer)this.totalRecordsByKey.get(key.toString())).intValue();
		}
		
		return totalRecNum;
	}
	
	public boolean totalRecordsNull() {
		return (this.totalRecordsByKey==null);
	}
	
	private Hashtable fldSummaryInfos = null;
	private boolean summariesComputed = false;
	
	/**
	 * Computes the summaries on first use; the engine index is mapped through indexMapping, and
	 * the key is "engine_template". Example: engine 3 mapped to 0 with template 5 gives "0_5".
	 */
	public Hashtable getFldSummaryInfo(int index, int instIndex) {
		if(!this.summariesComputed){
			computeSummaries();
		}
		if(this.fldSummaryInfos == null) {
			return null;
		}
		
		index = findColumnIndex(index);
		return (Hashtable)this.fldSummaryInfos.get(
				((new Integer(index)).toString()+"_"+(new Integer(instIndex)).toString()));
	}
	
	public Hashtable getFldSummaryInfoTable(){
		if(!this.summariesComputed){
			computeSummaries();
		}
		return this.fldSummaryInfos;
	}
	
	/**
	 * For each engine other than comp sub engines, the summary tables keyed by template are
	 * re-keyed by engine position and that engine's template index. The result is kept until a
	 * reset clears summariesComputed.
	 */
	private void computeSummaries(){
		JReportEngine subEngine = null;
		Hashtable summaryInfoTable = null;
		int size = 0;
		Hashtable indexMap = null;
		Short dSGroup = null;
		
		size = this.reportEngines.size();
		for(int i=0; i<size; i++) {
			subEngine = (JReportEngine)this.reportEngines.elementAt(i);
			if((subEngine instanceof JSubReportEngine) && ((JSubReportEngine)subEngine).isCompEngine()) {
				continue;
			}
			summaryInfoTable = subEngine.getFldSummaryInfo();
			Hashtable chartInfoTables = subEngine.getChartSummaryInfo();
			indexMap = (Hashtable)this.templateIndexMaps.elementAt(i);
			Enumeration enumSummary = summaryInfoTable.keys();
			Enumeration enumChart;
			Object obj;
			while(enumSummary.hasMoreElements()){
				obj = enumSummary.nextElement();
				dSGroup = (Short)indexMap.get(obj);
				if(this.fldSummaryInfos == null) {
					this.fldSummaryInfos = new Hashtable();
				}
				this.fldSummaryInfos.put(((new Integer(i)).toString()+"_"+dSGroup.toString()), summaryInfoTable.get(obj));
			}
			for(enumChart = chartInfoTables.keys();enumChart.hasMoreElements();){
				obj = enumChart.nextElement();
				dSGroup = (Short)indexMap.get(obj);
				if(this.chartSummaryInfos == null) {
					this.chartSummaryInfos = new Hashtable();
				}
				this.chartSummaryInfos.put(((new Integer(i)).toString()+"_"+dSGroup.toString()), chartInfoTables.get(obj));
			}
		}
		this.summariesComputed = true;
	}
	
	/**
	 * Section-object engines map to the engine whose templates they share; other indexes pass
	 * through.
	 */
	private int findColumnIndex(int index) {
		int dstIndex = index;
		Object obj = null;
		if (null != this.indexMapping) { 
			obj = this.indexMapping.get( new Short( (short)index ) );
		}
		if( obj != null ) {
			dstIndex = ((Short)obj).intValue();
		}
		return dstIndex; 
	}
	
	public boolean isCacheZip() {
		return cacheZip;
	}

	public void setCacheZip(boolean cacheZip) {
		this.cacheZip = cacheZip;
	}
	
	private Hashtable chartSummaryInfos = null;

	private PageACL pageACL;
	
	public Hashtable getChartSummaryInfo(int index, int instIndex) {
		if(!this.summariesComputed){
			computeSummaries();
		}
		if(this.chartSummaryInfos == null) {
			return null;
		}
		
		index = findColumnIndex(index);				
		return (Hashtable)this.chartSummaryInfos.get(
				((new Integer(index)).toString()+"_"+(new Integer(instIndex)).toString()));
	}
		
	public Hashtable getAntithesesTable(){
		return this.indexMapping;
	}
	
	public Hashtable getChartSummaryInfoTable(){
		if(!this.summariesComputed){
			computeSummaries();
		}
		return this.chartSummaryInfos;
	}
	
	private FormCreator formCreator = null;
	public FormCreator getFormCreator(){

		if(null == this.formCreator){
			this.formCreator = new FormCreator();
		}
		return this.formCreator;
	}
	
	/**
	 * Repeats the x and z walk of makeChartDataset's x-group branch, without waiting for the run
	 * to finish and without the other branches.
	 */
	public void makeChartStringValue(DSChartDataset set) {
		
		Group gp = (Group) ((LeafGroupList) set.groupList)
				.getLeafGroups()
				.elementAt(set.leafIndex);
		int nbi = gp.getBranchIdx();
		int lvl = 0;
	
		for (Group g1 = gp; g1.getParent() != null; g1 = g1.getParent()) {
			lvl++;
		}
	
		Group g1 = gp;
	
		lvl -= set.groupLevel;
		for (int i = 0; i < lvl; i++) {
			g1 = g1.getParent();
		}

		int recordIndex = set.recordIndex;

		if (set.isFooter()) {
			if (nbi != -1) {
				recordIndex = recordIndex - g1.sizeOfRecords(nbi) + 1;
			} else {
				recordIndex = recordIndex - g1.sizeOfRecords() + 1;
			}
		}

		if (set.xGroup) {
			Vector ch = g1.getAvailSubgroups();

			set.addXRecord(recordIndex);

			int start = recordIndex;
			int size = (ch == null) ? 0 : ch.size();
			int mi = 0;

			for (int j = 0; j < size; j++) {
				Group g2 = (Group) ch.elementAt(j);

				if (nbi != -1
						&& !((ParaGroupModel) (g2 = g2.get(nbi))
								.getGroupModel()).isChildBranch(nbi)) {
					mi++;
				} else {
					if (set.xGroupIndex == -1) {
						set.xGroupIndex = g2.getGroupModel().getGroupIndex();
					}
	
					set.addXValue(g2.getGroupName());
					set.addXGroupValue(g2.getGroupValue());
	
					int count = 0;

					if (nbi != -1) {
						count = g2.sizeOfRecords(nbi);
					} else {
						count = g2.sizeOfRecords();
					}
	
					if (set.b3D) {
						if (set.zGroup) {
							Vector vector2 = g2.getAvailSubgroups();
							int zj = (vector2 == null) ? 0 : vector2.size();

							set.addZRecord(j - mi, start - 1);
							for (int i = 0; i < zj - 1; i++) {
								g2 = (Group) vector2.elementAt(i);
	
								if (nbi != -1) {
									g2 = g2.get(nbi);
								}
								set.addZValue(j - mi, g2.getGroupName(), g2.getGroupValue());
								if (nbi != -1) {
									set.addZRecord(j - mi, g2.sizeOfRecords(nbi));
								} else {
									set.addZRecord(j - mi, g2.sizeOfRecords());
								}
							}
	
							Group parent = (vector2 == null) ? g2 : (Group) vector2
									.lastElement();
	
							if (nbi != -1) {
								parent = parent.get(nbi);
							}
	
							if (set.zGroupIndex == -1) {
								set.zGroupIndex = parent.getGroupModel().getGroupIndex();
							}
	
							set.addZValue(j - mi, parent.getGroupName(), parent
									.getGroupValue());
						} else {
							set.addZRecord(j - mi, start - 1);
							set.addZRecord(j - mi, count);
						}
					}
					start += count;

					if (j != size - 1) {
						set.addXRecord(count);
					}
				}
			}
		}
	}
	
	public Vector getVAllocatedComms() {
		return this.communicatorList;
	}

	public void setPageACL(PageACL pageACL) {
		this.pageACL = pageACL;
	}

	public PageACL getPageACL() {
		return this.pageACL;
	}
	
	public List getListRunTimeInfo(int subIndex, String groupRTName) {
		return ((JReportEngine)reportEngines.get(subIndex)).getCurrValue(groupRTName);
	}
	
	private IntVector curViewIndexes = new IntVector(0);
	
	/**
	 * Engine index to the templates whose value lists have been iterated.
	 */
	private Hashtable iterateInfos = new Hashtable();
	
	/**
	 * Engine index to the containers that its on-screen filter controls apply to.
	 */
	private Hashtable filterControlLists = new Hashtable();
	
	/**
	 * Records a template only when its value list comes from data and it is one of the engine's
	 * filter-affected containers.
	 */
	public void registerIterateInfo(JReportEngine engine,
			JRObjectTemplate temp, boolean onScreenFilterValueListIsData) {
		if(!onScreenFilterValueListIsData)
		{
			return;
		}
		
		short engineIndex = findEngineIndex(engine);
		Short sIndex = new Short(engineIndex);
		if(!containsTemplate(sIndex, temp)){
			return;
		}
	
		ArrayList iterateList = null;
		if(iterateInfos.containsKey(sIndex)){
			iterateList = (ArrayList)iterateInfos.get(sIndex);
			iterateList.add(temp);
		}else{
			iterateList = new ArrayList();
			iterateList.add(temp);
			iterateInfos.put(sIndex, iterateList);
		}
	}
	
	/**
	 * Climbs from a sub engine through its main engines until one has filter controls registered;
	 * reaching an engine that is not a sub engine gives 0.
	 */
	private short findEngineIndex(JReportEngine engine){
		JReportEngine currEngine = engine;
		short index = (short)reportEngines.indexOf(currEngine);
		Short sIndex = new Short(index);
		while(!filterControlLists.containsKey(sIndex)){
			if(currEngine instanceof JSubReportEngine){
				currEngine = ((JSubReportEngine)currEngine).getMainEngine();
				index = (short)reportEngines.indexOf(currEngine);
				sIndex = new Short(index);
			}else{
				index = 0;
				break;
			}
		}
		return index;
	}
	
	private boolean containsTemplate(Short index, JRObjectTemplate template){
		ArrayList controlList = (ArrayList)filterControlLists.get(index);
		if(controlList.contains(template)){
			return true;
		}
		return false;
	}
	
	public Hashtable getContainers(JReportEngine engine, JetRptDataContainer dc){
		short engineIndex = findEngineIndex(engine);
		Short sIndex = new Short(engineIndex);
		return collectContainers(sIndex , dc);
	}
	
	/**
	 * Gathers the affected containers under treeParent for this engine, plus the full lists of
	 * every sub-report reachable below it.
	 */
	private Hashtable collectContainers(Short engineIndex, JetRptObject treeParent){
		Hashtable containerTable = new Hashtable();
		ArrayList containers = null;
		if(filterControlLists.containsKey(engineIndex)){
			containers = 
				collectObjects((ArrayList)filterControlLists.get(engineIndex), treeParent);
			containerTable.put(engineIndex, containers);
		}
		ArrayList subReports = new ArrayList();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(treeParent, JetRptSubReport.class, subReports);
		collectSubReports(subReports, containerTable);
		return containerTable;
	}
	
	private void collectSubReports(List subReports, Hashtable containerTable){
		int size = subReports.size();
		JetRptSubReport sub = null;
		Short sIndex = null;
		for(int i = 0 ; i < size ; i++){
			sub = (JetRptSubReport)subReports.get(i);
			int subIndex = subIndex(sub.runTimeInstName.get());
			sIndex = null;
			if(-1 != subIndex){
				sIndex = new Short((short)subIndex);
				collectSubReport(sub, sIndex, containerTable);
			}
		}
	}
	
	private void collectSubReport(JetRptSubReport sub, Short index, Hashtable containerTable){
		JetRptReport subRpt = ObjectLogicFactory.getReportLogic().getSubOrLinkReport(sub);
		if(filterControlLists.containsKey(index)){
			containerTable.put(index, (ArrayList)filterControlLists.get(index));
		}
		collectSubReports(ObjectLogicFactory.getReportLogic().getAllSubReport(subRpt), containerTable);
	}
	
	/**
	 * Keeps charts, crosstabs, tables, maps and section objects under treeParent that are in the
	 * control list.
	 */
	private ArrayList collectObjects(ArrayList controlList, JetRptObject treeParent){
		ArrayList objectList = new ArrayList();	
		if(0 == controlList.size()){
			return objectList;
		}
		collectByClass(objectList, controlList, treeParent, JetRptChartPlatform.class);
		collectByClass(objectList, controlList, treeParent, JetRptCTCrossTab.class);
		collectByClass(objectList, controlList, treeParent, JetRptNewTable.class);
		collectByClass(objectList, controlList, treeParent, JetRptMap.class);
		collectByClass(objectList, controlList, treeParent, JetRptSectionObject.class);
		return objectList;
	}
	
	private void collectByClass(ArrayList objectList, ArrayList originalList,
			JetRptObject treeParent, Class classType) {
		ArrayList filterItems = new ArrayList();
		ObjectLogicFactory.getBasicComponentLogic()
				.getAllPosterityComponentByClass(treeParent, classType,
						filterItems);
		int size = filterItems.size();
		JetRptDataContainer temp;
		for (int i = 0; i < size; i++) {
			temp = (JetRptDataContainer) filterItems.get(i);
			if (originalList.contains(temp)) {
				objectList.add(temp);
			}
		}
	}
	
	/**
	 * Marks every affected container under dc, and in nested sub-reports, as iterated.
	 */
	public void registerPosterityOverInfo(JReportEngine currEngine, JetRptDataContainer dc){
		Hashtable containerTable = getContainers(currEngine, dc);
		ArrayList controlList = null;
		ArrayList subList = null;
		Short temp;
		for(Enumeration e =  containerTable.keys() ; e.hasMoreElements() ; ){
			temp = (Short)(e.nextElement());
			subList = (ArrayList)containerTable.get(temp);
			if(iterateInfos.containsKey(temp)){
				controlList = (ArrayList)iterateInfos.get(temp);
			}else{
				controlList = new ArrayList();
				iterateInfos.put(temp, controlList);
			}
			controlList.addAll(subList);
		}
	}

	/**
	 * Collects every container that the engine's filter controls apply to, under the given index.
	 */
	public void preDealFilterControl(JReportEngine subEngine, int index) {
		List allFilterControls = subEngine.getAllFilterControl();
		int size = allFilterControls.size();
		JetRptFilterControl temp;
		List valueReadyControls = new ArrayList();
		for(int i = 0; i < size; i++){
			temp = (JetRptFilterControl)allFilterControls.get(i);
			valueReadyControls.addAll(ObjectLogicFactory.getControlObjectLogic().getOnScreenFilterAppliedTo(
					temp, subEngine.getReport(), true));
		}
		Short groupIndex = new Short((short)index);
		filterControlLists.put(groupIndex, valueReadyControls);
	}
	
	/**
	 * True when the filter applies to nothing, or when all its containers are iterated or the
	 * engine has finished.
	 */
	public boolean isValueListReady(JReportEngine currEngine,
			OnScreenFilter onScreenFilter){
		List registedOnScreenFilters = ObjectLogicFactory.getControlObjectLogic()
				.getOnScreenFilterAppliedTo(onScreenFilter, currEngine.getReport(), true);
		if(null == registedOnScreenFilters || 0 == registedOnScreenFilters.size()){
			return true;
		}
		return isIterateLastTime(new Short((short)reportEngines.indexOf(currEngine)), registedOnScreenFilters);
	}
	
	public boolean isValueListReady(Short sIndex,
			OnScreenFilter onScreenFilter){
		JReportEngine currEngine = (JReportEngine)reportEngines.get(sIndex.shortValue());
		List registedOnScreenFilters = ObjectLogicFactory.getControlObjectLogic()
				.getOnScreenFilterAppliedTo(onScreenFilter, currEngine.getReport(), true);
		if(null == registedOnScreenFilters || 0 == registedOnScreenFilters.size()){
			return true;
		}
		return isIterateLastTime(sIndex, registedOnScreenFilters);
	}
	
	public boolean isValueListReady(DSFilterControl control){
		List filterControlObjectLogic = ObjectLogicFactory.getControlObjectLogic()
				.getOnScreenFilterAppliedTo((OnScreenFilter)control.getTemplate(), streamEngine.engine.getReport(),true);		
		if(null == filterControlObjectLogic || 0 == filterControlObjectLogic.size()){
			return true;
		}
		return isIterateLastTime(new Short((short)findFilterSubIndex(control)), filterControlObjectLogic);
	}
	
	/**
	 * Walks up to the body (type 262177) or the page; an enclosing sub-report (type 33) gives its
	 * index, otherwise 0.
	 */
	private int findFilterSubIndex(DSFilterControl control){
		JRObjectResult parent = (JRObjectResult)control.getParent();
		Containable temp;
		while(parent.getObjectType() != 262177){
			if(parent.getObjectType() == 33){
				return ((DSSubReport)parent).getSubIdx();
			}
			temp = parent.getParent();
			if(temp instanceof DSPage){
				break;
			}
			parent = (JRObjectResult)temp;
		}
		return 0;
	}
	
	public boolean isIterateLastTime(Short index, List filterControlList){
		if(engineFinished){
			return true;
		}
		List controlList = (List)iterateInfos.get(index);
		if(null == controlList){
			return false;
		}
		int size = filterControlList.size();
		for(int i = 0 ; i < size ; i++){
			if(!controlList.contains(filterControlList.get(i))){
				return false;
			}
		}
		return true;
	}
	
	public int subIndex(JReportEngine engine){
		return this.reportEngines.indexOf(engine);
	}

	/**
	 * True when a filter control of this engine affects something under dc, or any sub-report
	 * below it holds such a control.
	 */
	public boolean ifControlFilterInvolved(JReportEngine engine,
			JetRptDataContainer dc) {
		short subIndex = findEngineIndex(engine);
		Short sIndex = new Short((short)subIndex);
		if(filterControlLists.containsKey(sIndex)){
			ArrayList affectedObjects = collectObjects((ArrayList)filterControlLists.get(sIndex), dc);
			if(null != affectedObjects && 0 != affectedObjects.size()){
				return true;
			}
		}
		List subReports = new ArrayList();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(
				dc, JetRptSubReport.class,subReports);
		return hasFilterSubReport(subReports);
	}
	
	private boolean hasFilterSubReport(List subReports){
		if(null == subReports){
			return false;
		}
		int size = subReports.size();
		JetRptSubReport sub = null;
		for(int i = 0 ; i < size ; i++){
			sub = (JetRptSubReport)subReports.get(i);
			if(hasFilterControlIn(sub)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Searches the sub-report's tree, then its own sub-reports recursively.
	 */
	private boolean hasFilterControlIn(JetRptSubReport reportObject){
		JetRptReport rpt = ObjectLogicFactory.getReportLogic().getSubOrLinkReport(reportObject);
		List fileterControls = new ArrayList(0);
		TreeIterater iter =  new TreeIterater(rpt, false);
		JetObject obj;
		while((obj = (JetObject)iter.next()) != null){
			if(obj instanceof JetRptFilterControl){
				fileterControls.add((JetRptFilterControl)obj);
			}
		}
		int size = fileterControls.size();
		JetRptFilterControl control = null;
		List valueReadyControls = new ArrayList();
		for(int i = 0; i < size; i++){
			control = (JetRptFilterControl)fileterControls.get(i);
			List affectedObjects = 
				ObjectLogicFactory.getControlObjectLogic().getOnScreenFilterAppliedTo(
						control, rpt, true);
			if(null != affectedObjects && 0 != affectedObjects.size()){
				return true;
			}
		}
		return hasFilterSubReport(ObjectLogicFactory.getReportLogic().getAllSubReport(rpt));
	}

	/**
	 * Value list from engine 0; errors other than JRInterruptedException are logged and give null.
	 */
	public JDbBufferData getFieldControlValueList(DSTemplatible tmp,
			String tableName) {
		JDbBufferData valueBuffer = null;
		try{
			valueBuffer = ((JReportEngine)reportEngines.get(0)).getValueList((JetRptFilterControl)tmp,
					tableName, false);
		} 
		catch (JRInterruptedException nie) {
			if (JRLog.isError(2))
				JRLog.error(2, "get JRInterruptedException ", nie);
			throw nie;
		}
		catch (Exception e) {
			if (JRLog.isError(2))
				JRLog.error(2,"Get FilterControl value from JCommunicator error:"
						+ tmp.getInstName()
						+" Exception:"
						,e);
			
		}
		return valueBuffer;
	}

	private DSTextBox lcConfig= null;
	public void addLC_Config(DSTextBox newConfig) {
		this.lcConfig = newConfig;
	}
	public DSTextBox getLC_Config() {
		return lcConfig;
	}
	
	private boolean finishLayoutInLC = false;
	/**
	 * @return Returns the finishLayoutInLC.
	 */
	public boolean isFinishLayoutInLC() {
		return finishLayoutInLC;
	}

	/**
	 * @param finishLayoutInLC The finishLayoutInLC to set.
	 */
	public void setFinishLayoutInLC(boolean finishLayoutInLC) {
		this.finishLayoutInLC = finishLayoutInLC;
	}
	
	public int getLayoutType() {
		return layoutInfo.getLayoutType();
	}
	public void setLayoutType(int layoutType) {
		layoutInfo.setLayoutType(layoutType);
	}
	
	private boolean rptFromLC = false;
	public void setRptFromLC(boolean rptFromLC) {
		this.rptFromLC = rptFromLC;
	}
	public boolean isRptFromLc() {
		return rptFromLC;
	}
	
	private boolean withPage = false;
	public void setWithPage(boolean withPage) {
		this.withPage = withPage;
	}
	public boolean isWithPage() {
		return withPage;
	}
	
	private DSTemplatible  lcTitleBar = null;
	public void addLC_TitleBar(DSTemplatible  newTitleBar) {
		this.lcTitleBar = newTitleBar;
	}
	public DSTemplatible  getLC_TitleBar() {
		return lcTitleBar;
	}

	private LayoutRunTimeInfo layoutInfo = new LayoutRunTimeInfo();
	public LayoutRunTimeInfo getLayoutRunTimeInfo() {
		// Recreated here because clearMem sets it to null.
		if(layoutInfo == null){
			layoutInfo = new LayoutRunTimeInfo();
		}
		return layoutInfo;
	}

	public void setLayoutRunTimeInfo(LayoutRunTimeInfo layoutInfo) {
		this.layoutInfo = layoutInfo;
	}
	
	public void mergeChartRunTimeInfo(LayoutRunTimeInfo chartInfo) {
		layoutInfo.mergeChartInfo(chartInfo);
	}
	
	private ConditionalExportTimeInfo exportTimeInfo = null;
	
	/**
	 * Created on first use; clearMem and clearForReusing drop it.
	 */
	public ConditionalExportTimeInfo getExportTimeInfo() {
		if(null == exportTimeInfo) {
			exportTimeInfo = new ConditionalExportTimeInfo();
		}
		return exportTimeInfo;
	}
	
	
	/**
	 * Only JSubReportEngine instances clear their view centre.
	 */
	public void clearViewCenter(){
		Object engine = null;
		for(int i = 0, len = reportEngines.size(); i < len; i++){
			engine = reportEngines.elementAt(i);
			if(engine instanceof JSubReportEngine){
				((JSubReportEngine)engine).clearReportViewCenter();
			}
		}
	}
}
