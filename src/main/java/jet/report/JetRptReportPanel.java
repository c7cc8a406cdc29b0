/*
 * Holds the root of a report's object tree and keeps report-wide settings in two forms: editor
 * property objects, which exist only after setEditable, and plain fields that the runtime getters
 * read. toPrimitive copies an editor property into its plain field; setInt, setPrimUnit and
 * setChangeBy fill the plain fields from loaded data; writePrim writes them out under short IDs
 * shared through a HashVector. Children are kept ordered, with the data source moved to the front
 * and attachable guidelines held apart. getSections, the group walks and the field and font
 * collectors traverse that tree, and load linked subreports from files to recurse into them. A
 * bit-mask level, a listener list and a reference count tie the panel to its users: setLevel(2)
 * prepares the data source and notifies listeners, and free releases memory at count zero unless
 * the panel is standalone or cached.
 */
package jet.report;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import jet.JResource;
import jet.ReportEnv;
import jet.bean.DetailsField;
import jet.connect.DbColDesc;
import jet.connect.Record;
import jet.controls.JetAttachable;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetMultiSel;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetURLCommand;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.JRObjectResult;
import jet.exception.UserException;
import jet.formula.ParamDesc;
import jet.ie.WriterTool;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;
import jet.report.paragraph.build.JetRptParaStyleElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportset.DataSet;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;
import jet.udos.JHyperLinkTmpl;
import jet.udos.JRotatorTemplate;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.util.HashVector;

public class JetRptReportPanel extends JetRptGroupPanel implements JetRootable {
	public String errorMsg = "";
	/**
	 * When set through setPath, this replaces the directory that getPath would otherwise derive
	 * from the universe on every call.
	 */
	private String path = null;
	public static final String PRINT = "print"; 
	public static final String PREVIEW = "preview"; 
	public static final String VIEWER = "viewer"; 

	public static final String PAGING = "paging";
	public static final String DATABUFFER = "databuffer";
	public static final String FETCHENGINE = "fetchengine";
	

/**
 * 标识当前报表是否有变化
 */
	public static final int PAINT = 0;
	
	/**
	 * The non-zero change codes are distinct bits that setLevelWithoutNotify ORs into level, so
	 * several can be pending at once; PAINT, being zero, adds no bit.
	 */
	public static final int RECREATE_DATASTREAM = 1;
	public static final int RELOAD_DATASOURCE = 2;
	public static final int DATASOURCE_ERROR = 4;

	private static JRLogger log = JRLogger.getLogger(JetRptReportPanel.class
			.getName());

	/**
	 * Static, so changeStyleEditor on any one panel replaces the list that every panel shares.
	 */
	static Vector styleNames = new Vector(10);

	/**
	 * Starts with the RELOAD_DATASOURCE bit set; clearLevel resets it to zero.
	 */
	int level = 2;
	/**
	 * Must be set before isBundled, saveParamDesc or isHDS run, because they dereference it
	 * directly.
	 */
	private JetRptDataSource dataSourceRef = null;

	protected JetRptPagePanel page = null;

	/**
	 * JetAttachable children go here instead of into the child list, so child walks such as
	 * getSections never see them.
	 */
	private Vector jetguidelines = new Vector(3);

	private Hashtable initTable = null;

	/**
	 * Replaced wholesale by setNamingTable and emptied in place by destory.
	 */
	private Hashtable namingTable = new Hashtable();
	private Hashtable namingCount = new Hashtable();
	Hashtable outerParams;

	/**
	 * A standalone panel is never released by free, whatever its reference count.
	 */
	boolean standAlone = false;

	/**
	 * Read and changed only under this object's monitor, through getRefCount, refer and free; free
	 * never drives it below zero.
	 */
	private int refCount = 0;
	private boolean cached = false;

	public JetString universeName;
	public JetTemplateProperty templateName;
	public JetStringList dataDriver;
	public JetString noRecordTip;
	public JetString tplName;
	public JetString groupID;
	public JetString itemID;
	public JetString rootLabel;
	public JetString colWidthList;
	public JetBoolean compressIfNoRecord;
	public JetUnitNumber appletWidth;
	public JetUnitNumber appletHeight;
	public JetBoolean zipResult;
	public JetBoolean horizontal;
	public JetBoolean showSubHeaderFooter;
	public JetNumber recordsPerPage;
	public JetNumber maxPageNumber;
	public JetNumber resultBufferSize;
	public JetNumber excelBufferSize;
	public JetNumber rowsPerSheet;
	public JetNumber key;
	public JetNumber restrict;
	public JetNumber maxRecords;
	public JetBoolean paraListAuto;
	/**
	 * Each setting has a plain value field (prefix bN, iN or sN) that the runtime getters read.
	 * Settings that accept a formula also carry a bF flag and a cF formula name; when the flag is
	 * set, the getters evaluate that formula and use the plain value as the fallback.
	 */
	public boolean bNCompressIfNoRecord;
	public boolean bNZipResult;
	public boolean bNHorizontal;
	public boolean bNShowSubHeaderFooter;
	public boolean bFNoRecordTip = false;
	public boolean bFCompressIfNoRecord = false;
	public boolean bFZipResult = false;
	public boolean bFShowSubHeaderFooter = false;
	public boolean bNParaListAuto = true;
	public boolean bFParaListAuto = false;
	public int iNAppletWidth;
	public int iNAppletHeight;
	/**
	 * A value of -1 is the default for the page, record and sheet limits, both here and in the
	 * matching JetNumber properties.
	 */
	public int iNRecordsPerPage = -1;
	public int iNMaxPageNumber = -1;
	public int iNResultBufferSize = 4;
	public int iNExcelBufferSize = 1;
	public int iNRowsPerSheet = -1;
	public int iNKey;
	public int iNRestrict;
	public int iNMaxRecords = -1;
	public String sNCatalogName = "";
	public String sNTemplate = "";
	public String sNDataDriver = "";
	public String sNNoRecordTip = "";
	public String sNTplName = "";
	public String sNGroupID = "";
	public String sNItemID = "";
	public String sNRootLabel = "";
	public String sNColWidthList = "";
	public String cFNoRecordTip;
	public String cFCompressIfNoRecord;
	public String cFZipResult;
	public String cFShowSubHeaderFooter;
	public String cFParaListAuto;

	/**
	 * Set on the first getPrimProp call, so the table is extended only once per instance.
	 */
	private boolean propsLoaded = false;
	/**
	 * Maps property names to the numeric IDs that toPrimitive, setInt, setPrimUnit and setChangeBy
	 * switch on. It is filled in the static block below and shared by every instance.
	 */
	private static Hashtable propIds = new Hashtable();

	public JetStringList stlGroup;
	public JetBoolean fastPass;
	public JetBoolean columned;
	public JetBoolean noTempFile;
	public JetURLCommand beforeRun;
	public JetURLCommand afterRun;
	public JetURLCommand afterInitParameter;
	public JetURLCommand importParamValues;
	public JetColor background;
	public JetBoolean nationalLanguageSupport;
	/**
	 * Holds the ordered parameter names; syncParameters reconciles it with the data source's
	 * current parameters.
	 */
	protected JetVector sortParameter;
	public JetBoolean isOlap;
	public JetMultiSel fontNamess;
	public JetString importJavaScript;

	/**
	 * Builds the always-present properties first. It then seeds the plain fields with the same
	 * defaults that initEditableProperties gives the editor properties, so a panel that never
	 * becomes editable still starts with them.
	 */
	public JetRptReportPanel() {
		super();
		initProperties();
		primProSize += 21;
		// 属性的默认值需要放到该构造函数中
		bNCompressIfNoRecord = false;
		sNNoRecordTip = "There is no record fetched.";
		sNTemplate = "Normal";
		sNRootLabel = "Report";
			
			// The applet size is stored in units: 500 by 300 pixels, converted through Unit.
			iNAppletWidth = Unit.convertPixelToUnit(500);
			iNAppletHeight = Unit.convertPixelToUnit(300);
	}

	 /**
	  * Initialized per instance before the constructor body runs; the first getPrimProp call
	  * replaces it with the superclass table.
	  */
	 private Hashtable primProps = new Hashtable();

	 /**
	  * 增加对象属性, 设置属性的默认值在构造函数中完成
	  */
	 @Override
	 public Hashtable getPrimProp() {
		 // The first call takes the superclass's table and adds this class's names and IDs to it;
		 // later calls return that same table unchanged.
		 if (!propsLoaded) {
			 propsLoaded = true;
			 primProps = super.getPrimProp();
			 primProps.put("CatalogName", new Integer(125));
			 primProps.put("Template", new Integer(141));
			 primProps.put("DataDriver", new Integer(126));
			 primProps.put("NoRecordTip", new Integer(127));
			 primProps.put("tplName", new Integer(128));
			 primProps.put("groupID", new Integer(129));
			 primProps.put("itemID", new Integer(130));
			 primProps.put("CompressIfNoRecord", new Integer(131));
			 primProps.put("ZipResult", new Integer(132));
			 primProps.put("Horizontal", new Integer(133));
			 primProps.put("ShowSubHeaderFooter", new Integer(134));
			 primProps.put("AppletWidth", new Integer(135));
			 primProps.put("AppletHeight", new Integer(136));
			 primProps.put("RecordsPerPage", new Integer(79));
			 primProps.put("MaxPageNumber", new Integer(80));
			 primProps.put("ResultBufferSize", new Integer(137));
			 primProps.put("ExcelBufferSize", new Integer(137));
			 primProps.put("RowsPerSheet", new Integer(150));
			 primProps.put("key", new Integer(138));
			 primProps.put("restrict", new Integer(139));
			 primProps.put("MaxRecords", new Integer(140));
			 primProps.put("ParaListAuto", new Integer(142));			 
		 }	
		 return primProps;
	 }	

	 public boolean isEditable() {
		 return bEditable;
	 }
	
	 @Override
	 public void setEditable() {
		 // The editor property objects are created only here, after the superclass setup; until
		 // then they are null and toPrimitive returns at once.
		 super.setEditable();
	    	initEditableProperties();
		}

	 @Override
	 public void toPrimitive(String prop) {
		 // A null paraListAuto means initEditableProperties has not run, so there are no editor
		 // properties to copy from.
		 if(paraListAuto==null)
			return;
	
		 boolean done = false;
		 String changeBy = null;
		
		 // Names missing from propIds belong to the superclass, which handles them instead.
		 Integer nProp = (Integer)propIds.get(prop);
		 //可能不是本对象的属性，在父类中查找
		 if(nProp==null)
		 {
			 super.toPrimitive(prop);
			 return;
		 }
	
		 int nProperty = nProp.intValue();
		 // Each case copies the editor value into its plain field. The cases for formula-capable
		 // settings also copy the formula name, if any, set the matching flag and record the name
		 // in changeBy.
		 switch (nProperty) {
			 case 125:
				 sNCatalogName = universeName.get();
				 done = true;
				 break;
			 case 141:
				 sNTemplate = templateName.get();
				 done = true;
				 break;
			 case 127:
				 sNNoRecordTip = noRecordTip.get();
				 cFNoRecordTip = (String) noRecordTip.getRuntimeChangeBy();
				 bFNoRecordTip = cFNoRecordTip!=null;
				 changeBy = (bFNoRecordTip)?cFNoRecordTip:null;
				 done = true;
				 break;
			 case 131:
				 bNCompressIfNoRecord = compressIfNoRecord.get();
				 cFCompressIfNoRecord = (String) compressIfNoRecord.getRuntimeChangeBy();
				 bFCompressIfNoRecord = cFCompressIfNoRecord!=null;
				 changeBy = (bFCompressIfNoRecord)?cFCompressIfNoRecord:null;
				 done = true;
				 break;
			 case 126:
				 sNDataDriver = dataDriver.get();
				 done = true;
				 break;
			 case 128:
				 sNTplName = tplName.get();
				 done = true;
				 break;
			 case 129:
				 sNGroupID = groupID.get();
				 done = true;
				 break;
			 case 130:
				 sNItemID = itemID.get();
				 done = true;
				 break;
			 case 133:
				 bNHorizontal = horizontal.get();
				 done = true;
				 break;
	
			 case 134:
				 bNShowSubHeaderFooter = showSubHeaderFooter.get();
				 cFShowSubHeaderFooter = (String) showSubHeaderFooter.getRuntimeChangeBy();
				 bFShowSubHeaderFooter = cFShowSubHeaderFooter!=null;
				 changeBy = (bFShowSubHeaderFooter)?cFShowSubHeaderFooter:null;
				 done = true;
				 break;
			 case 132:
				 bNZipResult = zipResult.get();
				 cFZipResult = (String) zipResult.getRuntimeChangeBy();
				 bFZipResult = cFZipResult!=null;
				 changeBy = (bFZipResult)?cFZipResult:null;
				 done = true;
				 break;
			 case 153:
				 sNColWidthList = colWidthList.get();
				 done = true;
				 break;
			 case 79:
				 iNRecordsPerPage = recordsPerPage.get();
				 done = true;
				 break;
			 case 80:
				 iNMaxPageNumber = maxPageNumber.get();
				 done = true;
				 break;
			 case 137:
				 iNResultBufferSize = resultBufferSize.get();
				 done = true;
				 break;	
			 case 150:
						 iNRowsPerSheet = rowsPerSheet.get();
						 done = true;
						 break;
			 case 135:
				 // Width and height are read through getUnit, so the plain fields keep the same
				 // unit-based values the constructor seeds.
				 iNAppletWidth = appletWidth.getUnit();
				 done = true;
				 break;
			 case 136:
				 iNAppletHeight = appletHeight.getUnit();
				 done = true;
				 break;
			 case 140:
				 iNMaxRecords = maxRecords.get();
				 done = true;
				 break;
			 case 142:
				bNParaListAuto = paraListAuto.get();	 
				 cFParaListAuto = (String) paraListAuto.getRuntimeChangeBy();
				 bFParaListAuto = cFParaListAuto!=null;
				 changeBy = (bFParaListAuto)?cFParaListAuto:null;
				  done = true;
				  break;
			 case 147:
				 iNExcelBufferSize = excelBufferSize.get();
				 done = true;
				 break;	 
			 case 138:
				 iNKey = key.get();
				 done = true;
				 break;
					
			 case 139:
				 iNRestrict = restrict.get();
				 done = true;
				 break;	 
			 	
				
		 }
	
		 // Only a property that now has a formula is registered through addPrimByF; with no
		 // formula, changeBy stays null and nothing is registered.
		 if(done&&changeBy!=null)
		 addPrimByF(changeBy,nProperty);
	
	 }
	 
	 /**
		 * 获得参数列表用于排序
		 */
		public Vector getSortParameters(){
			// The list is first reconciled with the data source's parameters. The caller receives
			// a clone, so editing the result leaves the stored vector unchanged.
			syncParameters();
			return (Vector)sortParameter.get().clone();
		}
		public void setSortParameters(Vector v){
			sortParameter.set(v);
		}
		public void addParameter(String name){
			// Names already present are ignored, so this method never adds a duplicate.
			if(sortParameter.get().indexOf(name)==-1)
				sortParameter.add(name);
		}
		public void removeParameter(String name){
			sortParameter.remove(name);
		}
		
		/**
		 * Keeps the existing names that are still parameters, in their order, and appends new
		 * ones. Example: with stored [A, B] and data source parameters A and C, B is dropped, A is
		 * kept and C is appended, giving [A, C].
		 */
		private void syncParameters(){
			// Without a data source, or when it reports no parameters, the list is left as it is.
			if(dataSourceRef==null)
				return;
			try {
				Hashtable newSet = dataSourceRef.prepareParameter();
				if(newSet==null)
					return;
				Vector records = sortParameter.get();
				// With an empty stored list there is nothing to reconcile, and every new parameter
				// is appended below.
				if(sortParameter.get().size()!=0){
					// Both collections are cloned, so removing entries while matching touches
					// neither the stored list nor the data source's table.
					records = (Vector)records.clone();
					newSet = (Hashtable)newSet.clone();
					//搜索新参数集合,删除不存在于新参数集合中的记录
					//之后newSet中就剩下了新增的参数
					for(int nIndex=records.size();--nIndex>=0;){
						Object value = records.elementAt(nIndex);
						// Stored names are matched against the table in upper case.
						if(newSet.get(((String)value).toUpperCase( ))==null){
							records.removeElementAt(nIndex);
						}else{
							newSet.remove(value);
						}
					}
					// The surviving names are re-added one by one through addParameter, which also
					// drops any duplicates among them.
					sortParameter.clear( );
					for(int i=0;i<records.size();i++){
						addParameter((String)records.elementAt(i));
					}
				}
				//复制剩余的新参数
				for(Enumeration e=newSet.keys();e.hasMoreElements();)
					addParameter(((ParamDesc)newSet.get(e.nextElement())).getName());
			} catch (Exception ex) {
				// Any exception is logged and swallowed, so callers such as beforeSave continue.
				if (log.isErrorEnabled()) {
					log.error("", ex);
				}
			}		
		}

	public void setNamingTable(Hashtable naming) {
		namingTable = naming;
	}

	@Override
	public Hashtable getNamingTable() {
		return namingTable;
	}

	public void setNamingCount(Hashtable count) {
		namingCount = count;
	}

	@Override
	public Hashtable getNamingCount() {
		// Recreated empty if a null table was set through setNamingCount.
		if (namingCount == null) {
			namingCount = new Hashtable();
		}
		return namingCount;
	}

	public static void changeTemplateEditor(Vector names) {
		// Static, so the template name list is replaced for all panels at once.
		JetTemplateProperty.templateNames = names;
	}

	public void changeStyleEditor(Vector names) {
		// The shared list is emptied and refilled in place, so any holder of styleNames sees the
		// new names; every element must be a String.
		styleNames.removeAllElements();
		int size = names.size();
		for (int i = 0; i < size; i++) {
			String s = (String) names.elementAt(i);
			styleNames.addElement(s);
		}
	}

	/**
	 * Level 2 first asks the data source to prepare itself and then notifies every change listener
	 * in registration order; any other level only sets its bit. In both cases the bit is ORed in
	 * afterwards.
	 */
	public void setLevel(int i) throws UserException {
		if (i == 2) {
			if (dataSourceRef != null) {
				// A UserException here propagates before the listeners run and before the bit is
				// set.
				dataSourceRef.prepareDataSource();
			}
			for (int x = 0; x < changeListeners.size(); x++) {
				JReportChangeListener l = (JReportChangeListener) changeListeners.elementAt(x);
				l.reportChanged(this);
			}
		}
		setLevelWithoutNotify(i);
	}

	public void setLevelWithoutNotify(int i) {
		// Bits accumulate: from the initial 2, setting 1 gives 3 and then setting 4 gives 7; only
		// clearLevel removes them.
		level |= i;
	}

	public int getLevel() {
		return level;
	}

	public void clearLevel() {
		level = 0;
	}

	/**
	 * Replaces the data source child and points the data source property of every detail panel
	 * that getDetails gathers at the new source.
	 */
	public void setDataSource(JetRptDataSource ds) {
		if (dataSourceRef != null) {
			// Goes through this class's remove, which also clears the old source's parent.
			remove(dataSourceRef);
		}
		dataSourceRef = ds;
		// add moves the data source to the front of the child list and sets dataSourceRef again.
		add(dataSourceRef);
		Vector detailsList = new Vector();
		getDetails(detailsList);
		int size = detailsList.size();
		for(int index = 0 ; index < size ; index++){
			JetRptDetailPanel detail = (JetRptDetailPanel) detailsList.elementAt(index);
			detail.dataSource.set(ds);
		}
	}

	public boolean isBundled() {
		// Throws NullPointerException if no data source has been set.
		return getDataSource().isBundled();
	}

	public JetRptDataSource getDataSource() {
		return dataSourceRef;
	}

	public JetRptPagePanel getPage() {
		return page;
	}

	public Vector getJetGuidelines() {
		return jetguidelines;
	}

	@Override
	public JetObject add(JetObject control) {
		// Attachable guidelines stay out of the child list and are returned at once, skipping the
		// type checks below.
		if (control instanceof JetAttachable) {
			JetAttachable attachable = (JetAttachable) control;
			jetguidelines.addElement(attachable);
			attachable.setRefObj(this);
			control.setParent(this);
			return control;
		}

		JetObject rtn = super.add(control);
		if (control instanceof JetRptPagePanel) {
			page = (JetRptPagePanel) control;
			// A new page panel takes the report's orientation from the plain horizontal field.
			page.setOrientation(bNHorizontal);
		} else if (control instanceof JetRptDataSource) {
			dataSourceRef = (JetRptDataSource) control;
			// The data source is moved to index 0 of the child list, so walks over the children
			// meet it first.
			Vector chdrn = getChildren();
			chdrn.removeElement(rtn);
			chdrn.insertElementAt(rtn,0);
		}
		
		if (control instanceof JRObjectTemplate) {
			try {
				// Adding a template marks the report with change code 1; a failure is only traced.
				setLevel(1);
			} catch (UserException e) {
				JRLog.trace(6, 6200001, e);
			}
		}

		// In edit mode a section's width and height edit flags depend on the horizontal property:
		// horizontal gives width 2 and height 0, otherwise width 0 and height 2.
		if (bEditable && control instanceof JetRptSection) {
			((JetRptSection)control).width.setEditFlag(horizontal.get()? 2:0);
			((JetRptSection)control).height.setEditFlag(horizontal.get()? 0:2);
		}

		return rtn;
	}

	@Override
	public JetObject remove(JetObject control) {
		// The parent link is cleared before removal, whichever list holds the control. Unlike add,
		// this method does not call the superclass, and page and dataSourceRef are left as they
		// were.
		control.setParent(null);
		if (control instanceof JetAttachable) {
			JetAttachable attachable = (JetAttachable) control;
			jetguidelines.removeElement(attachable);
			attachable.setRefObj(null);
		} else {
			getChildren().removeElement(control);
		}

		// Removing a template also marks change code 1.
		if (control instanceof JRObjectTemplate) {
			try {
				setLevel(1);
			} catch (UserException e) {
				JRLog.trace(6, 6200001, e);
			}
		}

		return control;
	}

	public void setPage(JetRptPagePanel page) {
		// Appends the page straight to the child list, bypassing add, so its orientation is not
		// set here.
		this.page = page;
		getChildren().addElement(page);
	}

	public void show(boolean flag) {
	}

	public Vector getSections() {
		// Sections come back in layout order, as built by collectSections.
		Vector sections = new Vector();
		collectSections(this, sections);
		return sections;
	}

	/**
	 * Makes three passes over the children. First it takes headers; then, in child order, the
	 * sections of nested break containers and any detail panels; then footers. Example: children
	 * [footer F, container C holding header CH, detail D and footer CF, header H] yield [H, CH, D,
	 * CF, F].
	 */
	private static void collectSections(JetRptBreakContainer pane,
		Vector sections) {
		Vector elements = pane.getChildren();
		Object child = null;
		int size = elements.size();
		for (int i = 0; i < size; i++) {
			child = elements.elementAt(i);
			if (child instanceof JetRptHeaderPanel) {
				sections.addElement(child);
			}
		}
		for (int i = 0; i < size; i++) {
			child = elements.elementAt(i);
			if (child instanceof JetRptBreakContainer) {
				collectSections((JetRptBreakContainer) child, sections);
			} else if (child instanceof JetRptDetailPanel) {
				sections.addElement(child);
			}
		}
		for (int i = 0; i < size; i++) {
			child = elements.elementAt(i);
			if (child instanceof JetRptFooterPanel) {
				sections.addElement(child);
			}
		}
	}

	@Override
	public boolean isSecurity() {
		// Returns true as soon as any group panel at any depth reports security; the walk runs
		// from the last group to the first.
		Vector groupPanels = getParallelGroupPanels();
		for (int i = groupPanels.size(); --i >= 0;) {
			JetRptGroupPanel group = (JetRptGroupPanel) groupPanels.elementAt(i);
			if (group.isSecurity()) {
				return true;
			}
		}
		return false;
	}

	public Vector getGroupPanels() {
		Vector groups = new Vector();

		// Follows a single chain down from the page: on meeting a group it switches to that
		// group's children, so later siblings are skipped. Example: page children [G1, G2], with
		// G1 holding G3, give [G1, G3]. Needs a page panel.
		Enumeration e = page.getChildren().elements();
		Object obj;
		while (e.hasMoreElements()) {
			obj = (Object)e.nextElement();
			if (obj instanceof JetRptGroupPanel){
				groups.addElement(obj);
				e = ((JetRptGroupPanel)obj).getChildren().elements();
			}
		}
		return groups;
	}

	/**
	 * 返回报表中所有 GroupPanel ，不管groupPanel之间是父子关系还是并列关系
	 */
	public Vector getParallelGroupPanels() {
		// Collects groups depth-first, each group before its nested groups. Example: page children
		// [G1 holding G3, G2] give [G1, G3, G2].
		Vector groups = new Vector();
		Vector chdrns = page.getChildren();
		Object temp = null;
		for (int i = 0; i < chdrns.size(); i++) {
			temp = chdrns.elementAt(i);
			if (temp instanceof JetRptGroupPanel) {
				groups.addElement(temp);
				getParallelGroupPanels((JetRptGroupPanel) temp, groups);
			}
		}
		return groups;
	}

	/**
	 * 收集panel下所有嵌套的GroupPanel
	 */
	public void getParallelGroupPanels(JetRptGroupPanel panel, Vector container) {
		// Appends the nested groups of panel to container in the same depth-first order, recursing
		// at each level.
		Vector chdrns = panel.getChildren();
		Object temp = null;
		for (int i = 0; i < chdrns.size(); i++) {
			temp = chdrns.elementAt(i);
			if (temp instanceof JetRptGroupPanel) {
				container.addElement(temp);
				getParallelGroupPanels((JetRptGroupPanel) temp, container);
			}
		}
	}

	public Vector getGroupSecsVec() {
		// Keeps only group headers and footers, in the order getSections returns them.
		Vector rtn = new Vector();
		Vector allSecs = getSections();
		Object temp = null;
		int size = allSecs.size();
		for (int i = 0; i < size; i++) {
			temp = allSecs.elementAt(i);
			if (temp instanceof JetRptGroupFooterPanel
				|| temp instanceof JetRptGroupHeaderPanel)
				rtn.addElement(temp);
		}
		return rtn;
	}

	public Vector getBodyObjects() {
		// Checks direct children only; geometry objects inside sections are not included.
		Vector rtn = new Vector();
		Vector chdrn = getChildren();
		Object temp = null;
		for (int i = 0; i < chdrn.size(); i++) {
			temp = chdrn.elementAt(i);
			if (temp instanceof JetRptGeometryObject)
				rtn.addElement(temp);
		}
		return rtn;
	}

	public Vector getQueryCompnents() {
		// Concatenates each section's query components, section by section in getSections order.
		Vector queryCompnents = new Vector();
		Vector sections = getSections();
		Vector components;
		for (int i = 0; i < sections.size(); i++) {
			components =
				((JetRptSection) sections.elementAt(i)).getQueryCompoents();
			for (int j = 0; j < components.size(); j++) {
				queryCompnents.addElement(components.elementAt(j));
			}
		}
		return queryCompnents;
	}

	public JetRptTable getTable() {
		// Returns the first direct child that is a table, or null; nested tables are not searched.
		Vector elements = getChildren();
		Object element = null;
		for (int i = 0; i < elements.size(); i++) {
			element = elements.elementAt(i);
			if (element instanceof JetRptTable)
				return (JetRptTable) element;
		}
		return null;
	}

	public JetRptTOC getTOC() {
		// Uses the same direct-child search as getTable; afterInit adds a table of contents when
		// this returns null.
		Vector elements = getChildren();
		Object element = null;
		for (int i = 0; i < elements.size(); i++) {
			element = elements.elementAt(i);
			if (element instanceof JetRptTOC)
				return (JetRptTOC) element;
		}
		return null;
	}
	
	public static JetRptReportPanel getReportPanel(JetObject obj) {
		JetRptReportPanel parent = null;
		// Walks up parent links, starting with obj itself, and returns the first report panel met,
		// or null if the chain ends without one.
		while (obj != null) {
			if (obj instanceof JetRptReportPanel) {
				parent = (JetRptReportPanel) obj;
				break;
			} else {
				obj = (JetObject) obj.getParent();
			}
		}
		return parent;
	}

	@Override
	public String getInstancePrefix() {
		return "Report";
	}

	@Override
	public String getPrefix() {
		return JResource.getMessage("Report");
	}
	@Override
	public void afterInit() {
		super.afterInit();
		// Resets the version after superclass initialization, replacing whatever setVersion stored
		// earlier.
		version = 65600;
	
		// Guarantees a table of contents: an editable one is created and inserted as the second
		// child, after the child at index 0.
		if (getTOC()==null) {
			JetRptTOC toc = new JetRptTOC();
			toc.setEditable();
			add(toc, 1);
		}
	}
	
	public boolean saveParamDesc(String fileName) throws IOException, UserException{
		//保存参数设置列表
		Hashtable paramdesc = dataSourceRef.prepareParameter();
		// With no parameters, no file is created and false is returned.
		if(paramdesc!=null && paramdesc.size()!=0){
			FileOutputStream fos=new FileOutputStream(fileName);
			PrintWriter pw=new PrintWriter(fos);
			for(Enumeration e=paramdesc.elements();e.hasMoreElements();){
				ParamDesc desc=(ParamDesc)e.nextElement();
				pw.println("Name:"+desc.getName());
				pw.println("PromptText:"+desc.getPrompt());
				pw.println("Type:"+desc.getType());
				pw.println("Value:"+desc.getDisplayValue(desc.getValue(),Locale.getDefault()));	
			}
			pw.close();
			fos.close();
			return true;
		}
		return false;
	}
	
	public void setParamOuter(Hashtable outerParams) {
		this.outerParams = outerParams;
	}
	
	/**
	 * setLevel(2) notifies these listeners in the order they were added; a listener added twice is
	 * called twice.
	 */
	Vector changeListeners =new Vector();

	public void addChangeListener(JReportChangeListener l)
	{
		changeListeners.addElement(l);
	}
	public void removeChangeListener(JReportChangeListener l)
	{	changeListeners.removeElement(l);
	}

	public void setStandAlone(boolean b) {
		standAlone = b;
	}

	public boolean isStandAlone() {
		return standAlone;
	}

	//根据引擎鉴权信息得到新的key
	private final int[] computeKeyRect(boolean isEvaluation) {
		// Builds the key array from this panel's instance name, the flag and the environment uid.
		// Callers read indexes 0, 1 and 2, so renaming the panel changes the result.
		return JReportUtil.buildKeyRect(getInstName(), isEvaluation, ReportEnv.getuid());
	}
	
	public boolean ie() {
		// Returns true when the first computed key differs from the stored iNKey.
		int[] keys = computeKeyRect(false);
		if (keys[0] == iNKey)
			return false;
		else
			return true;
	}
	
	public boolean ir() {
		// Returns true when the second computed key differs from the stored iNRestrict.
		int[] keys = computeKeyRect(false);
		if (keys[1] == iNRestrict)
			return false;
		else
			return true;
	}
	
	public boolean ieir() {
		// Returns true only when the stored key matches the first computed key and the stored
		// restriction matches neither the second nor the third.
		int[] keys = computeKeyRect(false);
		if (keys[0] == iNKey) {
			if (keys[1] != iNRestrict && keys[2] != iNRestrict) {
				return true;
			}
		}
		return false;
	}

	public void beforeSave() {
		//根据引擎鉴权信息计算key, 并set给变量key与restrict
		int[] keys = computeKeyRect(ReportEnv.ie());
		if (key != null)		
			key.set(keys[0]);
		if (restrict != null)
			restrict.set(keys[1]);
		iNKey = keys[0];
		iNRestrict = keys[1];

		// The sort parameter list is also reconciled before saving.
		syncParameters();
	}	
	
	@Override
	public void clearMem(){
		fullDestory();
	}
	
	@Override
	public void destory() {
		super.destory();
		// After the superclass teardown the naming tables are emptied in place, so anyone sharing
		// them through setNamingTable or setNamingCount also sees them empty.
		namingTable.clear();
		namingCount.clear();
	}	

	/**
	 * Returns the refCount.
	 * @return int
	 */
	public synchronized int getRefCount() {
		return refCount;
	}

	/**
	 * Increments the refCount.
	 */
	public synchronized void refer() {
		refCount++;
	}
	
	public synchronized void free() {
		// Example: after two refer calls the count is 2. The first free leaves 1; the second
		// reaches 0 and clears memory unless the panel is standalone or cached. A free at 0 keeps
		// the count at 0 and can clear again.
		if (refCount > 0) {
			refCount--;
		}
		if (!standAlone && !cached && refCount == 0) {
			clearMem();
		}
	}

	/**
	 * Sets the cached flag.
	 * @param saved The value to set
	 */
	public void setCached(boolean saved) {
		this.cached = saved;
	}

	public boolean isCached() {
		return cached;
	}

	public void getDetailsFields(Vector fields) throws ReadFailureException {
		// For every detail panel at any depth, adds a DetailsField for each database field
		// directly inside it. It then loads each subreport directly inside that panel and recurses
		// into the subreport's details.
		Vector detailsList = new Vector();
		getDetails(detailsList, this);
		Enumeration iter = detailsList.elements();
		JetRptDetailPanel detail = null;
		while(iter.hasMoreElements()){
			detail = (JetRptDetailPanel)iter.nextElement();
			Vector subReports = collectSubReports(fields,detail);	
			loadSubReportFields(fields,subReports);			
		}			
	}	

	public void getDetails(Vector detailsList, JetContainable container) {
		// The recursive search stops at detail panels: a detail's own children are not searched,
		// but those of any other container are.
		Object object;
		for (int x = 0, size = container.getChildren().size(); x < size; x++) {
			object = container.getChildren().elementAt(x);
			if(object instanceof JetRptDetailPanel)
				detailsList.addElement(object);
			else if(object instanceof JetContainable)
				getDetails(detailsList, (JetContainable)object);	
		}	
	}	
	
	public Stack getFontNames() throws ReadFailureException {
		// Collects font faces that start with '*' from the whole tree, including linked
		// subreports, each face at most once.
		Stack fontsNames = new Stack();
		Vector reportComponents = getChildren();
		Object reportComponent = null;
		String sNFontFace = null;
		for (int i = 0; i < reportComponents.size(); i++) {
			reportComponent = reportComponents.elementAt(i);
			if (reportComponent instanceof JetRptField) {
				sNFontFace = ((JetRptField) reportComponent).sNFontFace;
				// Only faces starting with '*' are kept; sNFontFace must be non-null.
				if (sNFontFace.startsWith("*")) {
					if (fontsNames.size() == 0
						|| fontsNames.search(sNFontFace) == -1) {
						fontsNames.push(sNFontFace);
					}
				}
			} else if (reportComponent instanceof JetContainable) {				
				// collectFontFaces adds a container's faces to fontsNames directly and returns the
				// subreports it met; those subreports are then loaded and scanned.
				loadSubReportFonts(fontsNames, collectFontFaces(fontsNames,(JetContainable)reportComponent));
			}
		}
		return fontsNames;
	}
	
	/**
	 * Each subreport is loaded from the report path plus its report-set name. A bare report gets
	 * this report's universe before being scanned. Each subreport's fonts that fontsNames lacks are
	 * pushed onto it, and fontsNames is returned.
	 */
	Stack loadSubReportFonts(Stack fontsNames, Vector subReports) throws ReadFailureException{		
		// When this panel is a JetRptReport, the universe comes from its report set; otherwise it
		// comes from the data source. It is given to bare subreports loaded below.
		JetUUniverse universe = null;
		if (this instanceof JetRptReport) {
			universe =
				((JetRptReport) this).getReportset().getUniverse();
		} else {
			universe = getDataSource().getUniverse();
		}			
	
		JetRptSubReport sr = null;	
		// Subreports are handled from last to first.
		for (int i = subReports.size();--i >=0;) {
			sr = (JetRptSubReport) subReports.elementAt(i);
			String sName = sr.sNReport;
			String sReport = sr.reportSet.get();
			// The file name is this report's path followed by the subreport's report-set name.
			String fileName = getPath() + sReport;	
			JetObject obj = null;	
													
															
			ReportLoader ldr = new ReportLoader(fileName);
			// The file is loaded without initialization, and the resulting report is passed to
			// afterNewTree before its fonts are read.
			obj = ldr.loadNoInit();
			JetRptReportPanel rpt = null;			
			// A report set contributes its current report and keeps its own universe; a bare
			// report receives this report's universe.
			if (obj instanceof JetRptReportSet) {				
				rpt = ((JetRptReportSet) obj).getCurReport();
			} else {
				rpt = (JetRptReportPanel) obj;
				rpt.getDataSource().setUniverse(universe);						
			}
				
			afterNewTree(rpt);						
			// Recursing through getFontNames also scans subreports of subreports; only faces not
			// yet in fontsNames are pushed.
			Stack subFonts = rpt.getFontNames();
			for (int j = 0; j < subFonts.size(); j++) {
				if (fontsNames.search(subFonts.elementAt(j)) == -1) {
					fontsNames.push(subFonts.elementAt(j));
				}
			}
		}
		return fontsNames;
	}

	Vector collectFontFaces(Stack fonts, JetContainable container){
		
		// Scans children from last to first. Fields, hyperlinks, rotators, paragraphs and
		// paragraph style elements of style type 0 contribute faces starting with '*', appended if
		// absent. Subreports are gathered rather than entered, and each other container is scanned
		// recursively, its subreports added to the returned list.
		Vector subReports = new Vector();
		Vector reportComponents = container.getChildren();
	
		JetUUniverse universe = null;
		
		if (this instanceof JetRptReport) {
			universe =
				((JetRptReport) this).getReportset().getUniverse();
		} else {
			universe = getDataSource().getUniverse();
		}			
		

		
		for (int i = reportComponents.size();--i >=0;) {
												
			Object reportComponent = reportComponents.elementAt(i);
			if (reportComponent instanceof JetRptField) {
				String sNFontFace = ((JetRptField) reportComponent).sNFontFace;
				if (sNFontFace.startsWith("*")) {
					if (fonts.size() == 0
						|| fonts.search(sNFontFace) == -1) {
						fonts.addElement(sNFontFace);
					}
				}
			} else if (reportComponent instanceof JHyperLinkTmpl) {
				String field = ((JHyperLinkTmpl) reportComponent).fontFace.get();
				if (field.startsWith("*")) {
					if (fonts.size() == 0
						|| fonts.search(field) == -1) {
						fonts.addElement(field);
					}
				}
			} else if (reportComponent instanceof JRotatorTemplate) {
				String field = ((JRotatorTemplate) reportComponent).fontFace.get();
				if (field.startsWith("*")) {
					if (fonts.size() == 0
						|| fonts.search(field) == -1) {
						fonts.addElement(field);
					}
				}
			} else if (reportComponent instanceof JetRptParaStyleElement) {
				JetRptParaStyleElement paraStyleElement = (JetRptParaStyleElement) reportComponent;				
				if (paraStyleElement.getStyleType() == 0) {
					String fs = paraStyleElement.getStyleValue().getStringValue();
					if (fs.startsWith("*")) {
						if (fonts.size() == 0
							|| fonts.search(fs) == -1) {
							fonts.addElement(fs);
						}
					}
				}
							
			} else if (reportComponent instanceof JetRptParagraph) {		
				String fSt = ((JetRptParagraph) reportComponent).fontFace.get();
				if (fSt.startsWith("*")) {
					if (fonts.size() == 0
						|| fonts.search(fSt) == -1) {
						fonts.addElement(fSt);
					}
				}	
			} else if (reportComponent instanceof JetRptSubReport) {
				subReports.addElement(reportComponent);
			} 
			// This test runs apart from the chain above, so a container that also matched a font
			// type is still scanned inside. Subreports are excluded because they are loaded
			// separately.
			if (reportComponent instanceof JetContainable && 
					!(reportComponent instanceof JetRptSubReport)) {
				subReports.addAll(collectFontFaces(fonts, (JetContainable) reportComponent));
			}			
		}
		
		return subReports;
	}
	
	Vector collectSubReports(Vector fields, JetContainable container) throws ReadFailureException{
		// Looks at the container's direct children only. Each database field becomes a
		// DetailsField carrying its column name and SQL type; subreports are returned for loading.
		Vector subReports = new Vector();
		Vector reportComponents = container.getChildren();
		DataSet dataSet = ReportTools.getDataSet((JetRptObject)container);
		JetUUniverse universe = null;
		// The universe and the source and query names come from the container's data set when it
		// has one, otherwise from the report's data source.
		if (dataSet != null) {
			universe = dataSet.getCurrentUniverse();
		} else {
			universe = getDataSource().getUniverse();
		}

		int sqlType = 0;	

		for (int i = reportComponents.size();--i >=0;) {												
			Object reportComponent = reportComponents.elementAt(i);
			if (reportComponent instanceof JetRptDBField) {
				String fieldName = ((JetRptDBField) reportComponent).sDisColumnName;
				DbColDesc dbColDesc = null;
				if (dataSet != null) {
					String sName =
						((JetRptQueryDataSet) dataSet).getDsName();					
					dbColDesc =	universe.getSQLType(
						sName,
						((JetRptQueryDataSet) dataSet).getQueryName(),
						fieldName);
				} else {
					dbColDesc =	universe.getSQLType(
						getDataSource().sNSourceName,
						getDataSource().sNQueryName,
						fieldName);				
				}
				// getSQLType must find the column; a null result ends this method with
				// NullPointerException.
				sqlType = dbColDesc.getSqlType();
				DetailsField detailsField =	new DetailsField(					
					fieldName,
					sqlType);
				fields.addElement(detailsField);	
			} else if (reportComponent instanceof JetRptSubReport) {
				subReports.addElement(reportComponent);
			}
		}

		return subReports;
	}
	
	void loadSubReportFields(Vector fields, Vector subReports) throws ReadFailureException{
		// Unlike the font and database-field loaders, this method builds the file name from the
		// file path of the universe found for each subreport, not from getPath.
		JetUUniverse universe = null;	
		JetObject obj = null;
		for (int i = subReports.size();--i >=0;) {
			JetRptSubReport sr = (JetRptSubReport) subReports.elementAt(i);				

			DataSet dataSet = ReportTools.getDataSet(sr);
			
			if (dataSet != null) {
				universe = dataSet.getCurrentUniverse();
			} else {
				universe = getDataSource().getUniverse();
			}

			String sName = sr.reportSet.get();
			sr.view.get();
			
			
			String sReport = sr.sNReport;
			String catalog =
				universe.getFilePath();
			String fileName = catalog + sName;
																										
			ReportLoader ldr = new ReportLoader(fileName);
			obj = ldr.loadNoInit();
			JetRptReportPanel rpt = null;			
			// A report set receives the universe before its current report is taken; for a bare
			// report, its data source receives the universe instead.
			if (obj instanceof JetRptReportSet) {
				JetRptReportSet rptSet = (JetRptReportSet)obj;
				rptSet.setUniverse(universe);		
				rpt = rptSet.getCurReport();
			} else {
				rpt = (JetRptReportPanel) obj;
				rpt.getDataSource().setUniverse(universe);
			}
				
			afterNewTree(rpt);
			// Recursion collects the subreport's own detail fields, and those of its subreports,
			// into the same vector.
			rpt.getDetailsFields(fields);
		}				
	}
	
	
	/**
	 * These getters return the plain field as it is; the JRObjectResult matters only for
	 * formula-capable settings.
	 */
	public String getCatalogName(JRObjectResult res) {return sNCatalogName;}
	public String getTemplate(JRObjectResult res) {return sNTemplate;}
	public String getDataDriver(JRObjectResult res) {return sNDataDriver;}
	public String getNoRecordTip(JRObjectResult res) {
		// When a formula is set, the result object evaluates it by name, with the plain value as
		// the fallback.
		return !bFNoRecordTip ? sNNoRecordTip : res.getString(cFNoRecordTip, sNNoRecordTip);
	}
	public String getTplName(JRObjectResult res) {return sNTplName;}
	public String getGroupID(JRObjectResult res) {return sNGroupID;}
	public String getItemID(JRObjectResult res) {return sNItemID;}
	public String getRootLabel(JRObjectResult res) {return sNRootLabel;}
	public String getColWidthList(JRObjectResult res) {return sNColWidthList;}

	public boolean getCompressIfNoRecord(JRObjectResult res) {
		// Example: with no formula, this returns bNCompressIfNoRecord; once setChangeBy has named
		// a formula, the result object's boolean for that name decides.
		return !bFCompressIfNoRecord ? bNCompressIfNoRecord : res.getBoolean(cFCompressIfNoRecord, bNCompressIfNoRecord);
	}
	public boolean getZipResult(JRObjectResult res) {
		return !bFZipResult ? bNZipResult : res.getBoolean(cFZipResult, bNZipResult);
	}
	public boolean getHorizontal(JRObjectResult res) {return bNHorizontal;}
	public boolean getShowSubHeaderFooter(JRObjectResult res) {
		return !bFShowSubHeaderFooter ? bNShowSubHeaderFooter : res.getBoolean(cFShowSubHeaderFooter, bNShowSubHeaderFooter);
	}

	/**
	 * Applet width and height are returned in the units that setInt and toPrimitive store.
	 */
	public int getAppletWidth(JRObjectResult res) {return iNAppletWidth;}
	public int getAppletHeight(JRObjectResult res) {return iNAppletHeight;}
	public int getRecordsPerPage(JRObjectResult res) {return iNRecordsPerPage;}
	public int getMaxPageNumber(JRObjectResult res) {return iNMaxPageNumber;}
	public int getResultBufferSize(JRObjectResult res) {return iNResultBufferSize;}
	public int getExcelBufferSize(JRObjectResult res) {return iNExcelBufferSize;}
	public int getRowsPerSheet(JRObjectResult res) {return iNRowsPerSheet;}
	public int getKey(JRObjectResult res) {return iNKey;}
	public int getRestrict(JRObjectResult res) {return iNRestrict;}
	public int getMaxRecords(JRObjectResult res) {return iNMaxRecords;}
	public boolean getParaListAuto(JRObjectResult res) {
		return !bFParaListAuto ? bNParaListAuto : res.getBoolean(cFParaListAuto, bNParaListAuto);
	}

	/**
	 * Works like the one-argument form, but the formula is evaluated against the given parameter
	 * record.
	 */
	public String getNoRecordTip(JRObjectResult res, Record param) {
		return !bFNoRecordTip ? sNNoRecordTip : res.getString(cFNoRecordTip, param, sNNoRecordTip);
	}

	public boolean getCompressIfNoRecord(JRObjectResult res, Record param) {
		return !bFCompressIfNoRecord ? bNCompressIfNoRecord : res.getBoolean(cFCompressIfNoRecord, param, bNCompressIfNoRecord);
	}
	public boolean getZipResult(JRObjectResult res, Record param) {
		return !bFZipResult ? bNZipResult : res.getBoolean(cFZipResult, param, bNZipResult);
	}

	public boolean getShowSubHeaderFooter(JRObjectResult res, Record param) {
		return !bFShowSubHeaderFooter ? bNShowSubHeaderFooter : res.getBoolean(cFShowSubHeaderFooter, param, bNShowSubHeaderFooter);
	}

	public boolean getParaListAuto(JRObjectResult res, Record param) {
		return !bFParaListAuto ? bNParaListAuto : res.getBoolean(cFParaListAuto, param, bNParaListAuto);
	}
	
	
	@Override
	public void setInt(String propName, int value, int unitType) {
		// Sets a plain field from a numeric value. Names outside propIds are passed to the
		// superclass, and boolean settings treat any non-zero value as true.
		int propId = 0;
		boolean found = false;

		Integer o = (Integer) propIds.get(propName);
		if (o != null) {
			propId = o.intValue();
		} else {
			super.setInt(propName, value, unitType);
		}

		switch (propId) {
		case 79:
			 iNRecordsPerPage = value;
			 found = true;
			 break;
		 case 80:
			 iNMaxPageNumber = value;
			 found = true;
			 break;
		 case 131:
			 bNCompressIfNoRecord = value != 0;
			 found = true;
			 break;
		 case 132:
			 bNZipResult = value != 0;
			 found = true;
			 break;
		 case 133:
			 bNHorizontal = value != 0;
			 found = true;
			 break;
		 case 134:
			 bNShowSubHeaderFooter = value != 0;
			 found = true;
			 break;
		 case 135:
			 // Width and height are passed through Unit.upgrade with the given unit type before
			 // being stored.
			 iNAppletWidth = Unit.upgrade(value, unitType, false);
			 found = true;
			 break;
		 case 136:
			 iNAppletHeight = Unit.upgrade(value, unitType, false);
			 found = true;
			 break;
		 case 137:
			 iNResultBufferSize = value;
			 found = true;
			 break;
		 case 138:
			 iNKey = value;
			 found = true;
			 break;
		 case 139:
			 iNRestrict = value;
			 found = true;
			 break;	
		 case 140:
			 iNMaxRecords = value;
			 found = true;
			 break;
		 case 142:
			bNParaListAuto = value != 0;
			found = true;
			break;
		case 147:
						 iNExcelBufferSize = value;
						 found = true;
						 break;
					 case 150:
						 iNRowsPerSheet = value;
						 found = true;
						 break; 
		}

		// Names found in propIds but with no case here, such as CatalogName, are passed to the
		// superclass.
		if (!found) {
			super.setInt(propName, value, unitType);
		}
	}
	
	
	@Override
	public void setPrimUnit (String propName, String value) {
		// Sets a string field by name; as in setInt, IDs without a case here go to the superclass.
		int propId = 0;
		boolean found = false;

		Integer o = (Integer) propIds.get(propName);
		if (o != null) {
			propId = o.intValue();
		} else {
			super.setPrimUnit(propName, value);
		}
		switch (propId) {
			case 125:
				sNCatalogName = value;
				found = true;
				break;
			case 141:
				sNTemplate = value;
				found = true;
				break;
			case 126:
				sNDataDriver = value;
				found = true;
				break;
			case 127:
				sNNoRecordTip = value;
				found = true;
				break;
			case 128:
				sNTplName = value;
				found = true;
				break;
			case 129:
				sNGroupID = value;
				found = true;
				break;
			case 130:
				sNItemID = value;
				found = true;
				break;
			// The root label is matched by the ID stored under rootLabel in propIds.
			case 146:
				sNRootLabel = value;
				found = true;
				break;
			case 153:
				sNColWidthList = value;
				found = true;
				break;
		}

		if (!found) {
			super.setPrimUnit(propName, value);
		}
	}
	
     @Override
     public void setChangeBy(String propName, String value) {
		// Records that a setting is driven by the named formula: the flag is set, the name is
		// stored and the pair is registered through addPrimByF. Only the five formula-capable
		// settings have cases.
		int propId = 0;
		boolean found = false;

		Integer o = (Integer) propIds.get(propName);
		if (o != null) {
			propId = o.intValue();
		} else {
			super.setChangeBy(propName, value);
		}

		switch (propId) {
			case 127:
				bFNoRecordTip = true;
				cFNoRecordTip = value;
				found = true;
				break;
			case 131:
				bFCompressIfNoRecord = true;
				cFCompressIfNoRecord = value;
				found = true;
				break;
			case 132:
				bFZipResult = true;
				cFZipResult = value;
				found = true;
				break;
			 case 134:
				 bFShowSubHeaderFooter = true;
				 cFShowSubHeaderFooter = value;
				 found = true;
				 break;
			 case 142:
				 bFParaListAuto = true;
				 cFParaListAuto = value;
				found = true;
				break;
		}

		if (!found) {
			super.setChangeBy(propName, value);
		} else {
			addPrimByF(value,propId);
		}
	}
	
	@Override
	public short writePrim(
		short prims,
		HashVector propIDVec,
		DataOutput out)
		throws IOException {
		// The superclass writes first and returns the next free ID. Each setting below reuses the
		// ID stored under its name in propIDVec or takes the next free one, so one name keeps one
		// ID for everything written with the same HashVector. Example: if super returns 10 and
		// CatalogName is new, it gets 10 and prims becomes 11.
		prims = super.writePrim(prims, propIDVec, out);

		//sNCatalogName;
		Short nProp = (Short)propIDVec.get("CatalogName");
		if (nProp == null) {
			nProp = new Short(prims++);
			propIDVec.put("CatalogName", nProp);
		}
		// Plain-only settings pass false and null for the formula flag and name; formula-capable
		// ones pass their bF and cF fields.
		WriterTool.writePrimString(nProp, false, sNCatalogName, null, out);
		//sNTemplate;
		nProp = (Short)propIDVec.get("Template");
		if (nProp == null) {
			nProp = new Short(prims++);
			propIDVec.put("Template", nProp);
		}
		WriterTool.writePrimString(nProp, false, sNTemplate, null, out);
		//sNDataDriver;
		nProp = (Short)propIDVec.get("DataDriver");
		if (nProp == null) {
			nProp = new Short(prims++);
			propIDVec.put("DataDriver", nProp);
		}
		WriterTool.writePrimString(nProp, false, sNDataDriver, null, out);
		//sNNoRecordTip;
		nProp = (Short)propIDVec.get("NoRecordTip");
		if (nProp == null) {
			nProp = new Short(prims++);
			propIDVec.put("NoRecordTip", nProp);
		}
		WriterTool.writePrimString(
			nProp,
			bFNoRecordTip,
			sNNoRecordTip,
			cFNoRecordTip,
			out);
		//sNTplName;
		nProp = (Short)propIDVec.get("tplName");
		if (nProp == null) {
			nProp = new Short(prims++);
			propIDVec.put("tplName", nProp);
		}
		WriterTool.writePrimString(nProp, false, sNTplName, null, out);
		//sNGroupID;
		nProp = (Short)propIDVec.get("groupID");
		if (nProp == null) {
			nProp = new Short(prims++);
			propIDVec.put("groupID", nProp);
		}
		WriterTool.writePrimString(nProp, false, sNGroupID, null, out);
		//sNItemID;
		nProp = (Short)propIDVec.get("itemID");
		if (nProp == null) {
			nProp = new Short(prims++);
			propIDVec.put("itemID", nProp);
		}
		WriterTool.writePrimString(nProp, false, sNItemID, null, out);
		//sNRootLabel;
	            nProp = (Short) propIDVec.get("rootLabel");
	            if (nProp == null) {
	               nProp = new Short(prims++);

	               propIDVec.put("rootLabel", nProp);
	            }

	            WriterTool.writePrimString(nProp, false, sNRootLabel, null, out);

		//bNCompressIfNoRecord;
		nProp = (Short)propIDVec.get("CompressIfNoRecord");
		if (nProp == null) {
			nProp = new Short(prims++);
			propIDVec.put("CompressIfNoRecord", nProp);
		}
		WriterTool.writePrimBool(
			nProp,
			bFCompressIfNoRecord,
			bNCompressIfNoRecord,
			cFCompressIfNoRecord,
			out);
		//bNZipResult;
		nProp = (Short)propIDVec.get("ZipResult");
		if (nProp == null) {
			nProp = new Short(prims++);
			propIDVec.put("ZipResult", nProp);
		}
		WriterTool.writePrimBool(
			nProp,
			bFZipResult,
			bNZipResult,
			cFZipResult,
			out);

		//bNHorizontal;
		nProp = (Short)propIDVec.get("Horizontal");
		if (nProp == null) {
			nProp = new Short(prims++);
			propIDVec.put("Horizontal", nProp);
		}
		WriterTool.writePrimBool(nProp, false, bNHorizontal, null, out);

		//bNShowSubHeaderFooter;
		nProp = (Short)propIDVec.get("ShowSubHeaderFooter");
		if (nProp == null) {
			nProp = new Short(prims++);
			propIDVec.put("ShowSubHeaderFooter", nProp);
		}
		WriterTool.writePrimBool(
			nProp,
			bFShowSubHeaderFooter,
			bNShowSubHeaderFooter,
			cFShowSubHeaderFooter,
			out);

		//iNAppletWidth;
		nProp = (Short)propIDVec.get("AppletWidth");
		if (nProp == null) {
			nProp = new Short(prims++);
			propIDVec.put("AppletWidth", nProp);
		}
		WriterTool.writePrimUnit(
			nProp,
			false,
			iNAppletWidth,
			null,
			out,
			4);
		//iNAppletHeight;
		nProp = (Short)propIDVec.get("AppletHeight");
		if (nProp == null) {
			nProp = new Short(prims++);
			propIDVec.put("AppletHeight", nProp);
		}
		WriterTool.writePrimUnit(
			nProp,
			false,
			iNAppletHeight,
			null,
			out,
			4);

		//iNRecordsPerPage;
		nProp = (Short)propIDVec.get("RecordsPerPage");
		if (nProp == null) {
			nProp = new Short(prims++);
			propIDVec.put("RecordsPerPage", nProp);
		}
		WriterTool.writePrimUnit(
			nProp,
			false,
			iNRecordsPerPage,
			null,
			out,
			5);

		//iNMaxPageNumber;
		nProp = (Short)propIDVec.get("MaxPageNumber");
		if (nProp == null) {
			nProp = new Short(prims++);
			propIDVec.put("MaxPageNumber", nProp);
		}
		WriterTool.writePrimUnit(
			nProp,
			false,
			iNMaxPageNumber,
			null,
			out,
			5);
		
		//iNResultBufferSize;
		nProp = (Short)propIDVec.get("ResultBufferSize");
		if (nProp == null) {
			nProp = new Short(prims++);
			propIDVec.put("ResultBufferSize", nProp);
		}
		WriterTool.writePrimUnit(
			nProp,
			false,
			iNResultBufferSize,
			null,
			out,
			5);
			
		//iNExcelBufferSize;
		nProp = (Short)propIDVec.get("ExcelBufferSize");
		if (nProp == null) {
			nProp = new Short(prims++);
			propIDVec.put("ExcelBufferSize", nProp);
		}
		WriterTool.writePrimUnit(
			nProp,
			false,
			iNExcelBufferSize,
			null,
			out,
			5);
		
		//iNRowsPerSheet;
		nProp = (Short)propIDVec.get("RowsPerSheet");
		if (nProp == null) {
			nProp = new Short(prims++);
			propIDVec.put("RowsPerSheet", nProp);
		}
		WriterTool.writePrimUnit(
			nProp,
			false,
			iNRowsPerSheet,
			null,
			out,
			5);							
		
		//sNColWidthList;
		nProp = (Short)propIDVec.get("ColumnWidthList");
		if (nProp == null) {
			nProp = new Short(prims++);
			propIDVec.put("ColumnWidthList", nProp);
		}
		WriterTool.writePrimString(nProp, false, sNColWidthList, null, out);
		
		//iNKey as Unit;
		nProp = (Short)propIDVec.get("key");
		if (nProp == null) {
			nProp = new Short(prims++);
			propIDVec.put("key", nProp);
		}
		WriterTool.writePrimUnit(
			nProp,
			false,
			iNKey,
			null,
			out,
			5);	
		//iNRestrict;
		nProp = (Short)propIDVec.get("restrict");
		if (nProp == null) {
			nProp = new Short(prims++);
			propIDVec.put("restrict", nProp);
		}
		WriterTool.writePrimUnit(
			nProp,
			false,
			iNRestrict,
			null,
			out,
			5);
		//bNParaListAuto;
		nProp = (Short)propIDVec.get("ParaListAuto");
		if (nProp == null) {
			nProp = new Short(prims++);
			propIDVec.put("ParaListAuto", nProp);
		}
		WriterTool.writePrimBool(
			nProp,
			bFParaListAuto,
			bNParaListAuto,
			cFParaListAuto,
			out);			
																		
		// The returned counter is the next free ID for whatever is written after this object.
		return prims;
	}
	
	
	/**
	 * 复制报表，但不复制组面板和明细面板
	 */		
	public JetRptReportPanel dupWithoutGroup() {
		// Copies the report shell, its page panel and every other child, keeping instance names;
		// of the page's own children, groups and details are skipped. parentTable maps each
		// original to its copy so geometry objects can be re-anchored afterwards.
		JetRptReportPanel pNew;
		JetObject rpt, temp;
		Vector attaches = new Vector();
		Hashtable parentTable;

		pNew = (JetRptReportPanel) dup();
		
		
		//复制namingCount信息
		pNew.namingCount = (Hashtable)namingCount.clone( );
		pNew.setInstName(getInstName());
		JetObject generatedConObject;

		parentTable = new Hashtable();

		int size = getChildren().size();
		for (int i = 0; i < size; i++) {
			rpt = (JetObject) getChildren().elementAt(i);
			if (rpt instanceof JetRptPagePanel) {
				temp = rpt.dup();
				temp.setInstName(rpt.getInstName());
				pNew.add(temp);
				parentTable.put(rpt, temp);

				Vector chdrns = ((JetRptPagePanel) rpt).getChildren();
				int ciSize = chdrns.size();
				for (int ci = 0; ci < ciSize; ci++) {
					generatedConObject = (JetObject) chdrns.elementAt(ci);
					//剔除组的dup
					if (generatedConObject instanceof JetRptGroupPanel	|| generatedConObject instanceof JetRptDetailPanel)
						continue;
					// Kept page children are deep-copied into the copied page, which the lookup
					// through parentTable returns from the entry made just above.
					temp = generatedConObject.deepDup();
					temp.setInstName(generatedConObject.getInstName());
					((JetRptPagePanel) parentTable.get(rpt)).add(temp);
					parentTable.put(generatedConObject, temp);
				}

			} else if (rpt instanceof JetRptGeometryObject) {
				// Geometry objects wait until every other child is copied, because their anchors
				// must already have copies.
				attaches.addElement(rpt);
			} else {
				temp = rpt.deepDup();
				temp.setInstName(rpt.getInstName());
				pNew.add(temp);
				parentTable.put(rpt, temp);
			}
		}
		JetRptGeometryObject geoObj;
		Object topAttaches;
		Object bottomAttaches;
		for (int i = attaches.size(); --i >= 0;) {
			geoObj = (JetRptGeometryObject) attaches.elementAt(i);
			topAttaches = parentTable.get(geoObj.topAttachObject);
			bottomAttaches = parentTable.get(geoObj.bottomAttachObject);
			// A geometry object is copied only if both its top and bottom anchors were copied; one
			// anchored to a skipped group or detail is dropped.
			if (topAttaches != null && bottomAttaches != null) {
				temp = geoObj.deepDup();
				temp.setInstName(geoObj.getInstName());
				((JetRptGeometryObject) temp).topAttachObject = topAttaches;
				((JetRptGeometryObject) temp).bottomAttachObject = bottomAttaches;
				pNew.add(temp);
			}
		}
		return pNew;
	}

	/**
	 * Initialized with the same value that afterInit writes.
	 */
	private int version = 65600;
	
	public void setVersion(int v){
		version = v;
	}

	public int getVersion(){
		return 	version;
	}
	
	public String getPath( ){
		// Without an explicit path, the catalog path is recomputed and not stored on each call. It
		// comes from the report set's universe for a JetRptReport, otherwise from the data
		// source's universe.
		if(path==null)
		{
		String catalog;
		if(this instanceof JetRptReport)
		catalog = ((JetRptReport)this).getReportset().getUniverse( ).getFilePath();
		else
		catalog = this.getDataSource().getUniverse( ).getFilePath();
		
		return catalog;		
		}
		else
		return path;
	}

	public void setPath(String newPath) {
		path = newPath;
	}
	
	public Hashtable getDBFields( ){
		// Maps each column name to the list of database fields that show it, drawn from the direct
		// children of every section; fields with the same column share one list.
		Hashtable dbFields = new Hashtable( );
		Vector allSecs = getSections( );
		JetRptSection sec = null;
		for(Enumeration e = allSecs.elements( );e.hasMoreElements( );){
			sec = (JetRptSection)e.nextElement( );
			indexDbFields(dbFields,sec);
		}
		
		return dbFields;
	}
	
	void indexDbFields(Hashtable dbFields, JetContainable container){
		String fieldName;
		Vector chdrn = container.getChildren( );
		Object obj = null;
		Vector fields = null;

		// Children are visited from last to first, so each list holds its fields in reverse child
		// order.
		for (int i = chdrn.size();--i >= 0;) {
			obj = chdrn.elementAt(i);
			if (obj instanceof JetRptDBField) {
				fieldName = ((JetRptDBField) obj).sDisColumnName;
				fields = (Vector)dbFields.get(fieldName);
				if(fields==null){
					fields = new Vector( );
					dbFields.put(fieldName,fields);					
				}
				fields.addElement(obj);
			}
		}
	}
	
	public boolean isHDS(){
		// Returns true when the universe resolves the source and query names to a hierarchical
		// data source. The names come from the data set when there is one, otherwise from the data
		// source.
		boolean result = false;
		JetUUniverse universe;
		String sName, qName;
		DataSet dataSet = ReportTools.getDataSet(this);
		if (dataSet != null) {
			universe = dataSet.getCurrentUniverse();
			sName = ((JetRptQueryDataSet) dataSet).getDsName();
			qName = ((JetRptQueryDataSet) dataSet).getQueryName();
		}else{
			universe = dataSourceRef.getUniverse( );
			sName = dataSourceRef.sNSourceName;
			qName = dataSourceRef.sNQueryName;
		}
		
		JetUQueriable queriable = universe.getQueriableByResourceName(sName,qName);
		if(queriable != null && queriable instanceof JetUHierDataSource)
			result = true;
		return result;
	}
	
	public void getAllDBFields(Vector fields) throws ReadFailureException{
		// For every section, appends its database fields and then those of the subreports found
		// directly inside it, which are loaded from their files.
		Vector allSeces = getSections( );
		JetRptSection sec = null;
		Vector subReports = null;
		for(Enumeration e=allSeces.elements( );e.hasMoreElements( );){
			sec = (JetRptSection)e.nextElement( );							
			subReports = collectDbFields(fields,sec);			
			loadSubReportDbFields(fields, subReports);	
		}
	}
	
	void loadSubReportDbFields(Vector fields, Vector subReports) throws ReadFailureException{
		// Resolves the universe and file names the same way as loadSubReportFonts, then recurses
		// through getAllDBFields into the same vector.
		JetUUniverse universe = null;
		if (this instanceof JetRptReport) {
			universe =
				((JetRptReport) this).getReportset().getUniverse();
		} else {
			universe = getDataSource().getUniverse();
		}

		JetRptSubReport sr = null;
		JetObject obj = null;	
		JetRptReportSet rptSet = null;
		for (int i = subReports.size();--i >=0;) {
			sr = (JetRptSubReport) subReports.elementAt(i);							
			String sReport = sr.reportSet.get();
			String sName = sr.sNReport;
			String fileName = getPath() + sReport;	
															
			ReportLoader ldr = new ReportLoader(fileName);
			obj = ldr.loadNoInit();
			JetRptReportPanel rpt = null;			
			if (obj instanceof JetRptReportSet) {
				rptSet = (JetRptReportSet)obj;				
				rpt = rptSet.getCurReport();
			} else {
				rpt = (JetRptReportPanel) obj;
				rpt.getDataSource().setUniverse(universe);
			}
				
			afterNewTree(rpt);
			rpt.getAllDBFields(fields);
		}				
	}

	Vector collectDbFields(Vector fields, JetContainable container) throws ReadFailureException{
		// Appends database fields at any depth through query components, sections and group
		// panels. Only subreports that are direct children of container end up in the returned
		// list.
		Vector subReports = new Vector( );
		Vector chdrn = container.getChildren( );
		JetUUniverse universe = null;
		
		if (this instanceof JetRptReport) {
			universe =
				((JetRptReport) this).getReportset().getUniverse();
		} else {
			universe = getDataSource().getUniverse();
		}		
		
					
		Object obj = null;

		for (int i = chdrn.size();--i >= 0;) {
			obj = chdrn.elementAt(i);
			if (obj instanceof JetRptDBField) {				
				fields.addElement(obj);				
			} else if(obj instanceof JetRptSubReport){
				subReports.addElement(obj);
			} else if(obj instanceof JetRptQueryComponent){
				collectDbFields(fields, (JetRptQueryComponent)obj);
			} else if(obj instanceof JetRptSection){
				collectDbFields(fields, (JetRptSection)obj);
			} else if(obj instanceof  JetRptGroupPanel){
				collectDbFields(fields, (JetRptGroupPanel)obj);
			}
		}
				
		return subReports;
	}

	/**
	 * Filled only by getGroupbys; getAllGroups returns it as it is, so it stays empty until then.
	 */
	Hashtable groupsByName = new Hashtable();
	
	public Vector getGroupbys(){
		// Returns group-by names in depth-first group order. With duplicate names the list keeps
		// both, while the map keeps the later group.
		Vector groupbys = new Vector();
		Vector groupVec = getParallelGroupPanels();
		JetRptGroupPanel group;
		for(int i=0;i<groupVec.size();i++){
			group = (JetRptGroupPanel)groupVec.elementAt(i);
			String groupby = group.sNGroupBy;							
			groupbys.add(groupby);
			groupsByName.put(groupby,group);			
		}
		return groupbys;
	}
	
	public Hashtable getAllGroups(){
		return groupsByName;
	}
	
	/**  
	* 检测报表是否含有复杂对象(如chart, crosstab)
	* @return true: report with complex object
	*/
	public boolean hasComplexObject() {
		// Checks only the direct children of each section for a chart platform or a crosstab, and
		// stops at the first one found.
		JetRptSection sect = null;
		JetObject obj = null;
		Vector sections = getSections();
		for (int i = 0; i < sections.size(); i++) {
			sect = (JetRptSection) sections.elementAt(i);
			Vector chdrn = sect.getChildren();
			for (int j = 0; j < chdrn.size(); j++) {				
				obj = (JetObject)chdrn.elementAt(j);
				if (obj instanceof JetRptChartPlatform
					|| obj instanceof JetRptCTCrossTab) {					
					return true;
				}
			}
		}
		return false;
	}
	
	//将getIndecialMap()得到的HASHMAP缓存起来，以加快getIndecialMap()的调用效率
	private static  HashMap indecialCache = null;
	
	/**
	 * @return 属性索引定义
	 */ 
	@Override
	public HashMap getIndecialMap() {
		//根据父类属性个数确定内部类属性索引
		if(indecialCache==null){
			// Built once and cached in a static field; the second null check inside the lock stops
			// two threads that both saw null from building it twice.
			synchronized(getClass( )){
				if(indecialCache==null){
				HashMap map = new HashMap();
				HashMap parentMap = super.getIndecialMap();
				map.putAll(parentMap);
				// Indexes continue after the superclass's entries: with 50 inherited entries,
				// StyleGroup gets 50 and the 38th entry, ResultBufferSize, gets 87.
				int i = parentMap.size();				
				map.put("StyleGroup", new Integer(i++));
				map.put("RecordsPerPage", new Integer(i++));
				map.put("restrict", new Integer(i++));
				map.put("AfterInitParameter", new Integer(i++));
				map.put("BeforeRun", new Integer(i++));
				map.put("Columned", new Integer(i++));
				map.put("Template", new Integer(i++));
				map.put("NoRecordTip", new Integer(i++));
				map.put("Horizontal", new Integer(i++));
				map.put("AppletWidth", new Integer(i++));
				map.put("FastPass", new Integer(i++));
				map.put("itemID", new Integer(i++));
				map.put("AfterRun", new Integer(i++));
				map.put("CompressIfNoRecord", new Integer(i++));
				map.put("CatalogName", new Integer(i++));
				map.put("ZipResult", new Integer(i++));
				map.put("RowsPerSheet", new Integer(i++));
				map.put("ImportJavaScript", new Integer(i++));
				map.put("MaxPageNumber", new Integer(i++));
				map.put("EmbeddedFonts", new Integer(i++));
				map.put("ExcelBufferSize", new Integer(i++));
				map.put("PageBackground", new Integer(i++));
				map.put("tplName", new Integer(i++));
				map.put("MaxRecords", new Integer(i++));
				map.put("Olap", new Integer(i++));
				map.put("ImportParamValues", new Integer(i++));
				map.put("key", new Integer(i++));
				map.put("ColumnWidthList", new Integer(i++));
				map.put("groupID", new Integer(i++));
				map.put("RootLabel", new Integer(i++));
				map.put("AppletHeight", new Integer(i++));
				map.put("NoTempFile", new Integer(i++));
				map.put("ParaListAuto", new Integer(i++));
				map.put("DataDriver", new Integer(i++));
				map.put("SortParameter", new Integer(i++));
				map.put("ShowSubHeaderFooter", new Integer(i++));
				map.put("nationalLanguageSupport", new Integer(i++));
				map.put("ResultBufferSize", new Integer(i++));
				indecialCache = map;
				}
			}
		}
		return indecialCache;
	}
	
	private void initProperties() {
		// Creates the properties that exist whether or not the panel is editable; the constructor
		// calls this before anything else.
		stlGroup = new JetStringList(this,"StyleGroup");
		fastPass = new JetBoolean(this,"FastPass");
		columned = new JetBoolean(this,"Columned");
		noTempFile = new JetBoolean(this,"NoTempFile", false); 
		beforeRun = new JetURLCommand(this,"BeforeRun");		
		afterRun = new JetURLCommand(this,"AfterRun");
		afterInitParameter = new JetURLCommand(this,"AfterInitParameter");
		background  = new JetColor(this,"PageBackground",Color.white,true);
		nationalLanguageSupport = new JetBoolean(this,"nationalLanguageSupport",true);
		sortParameter = new JetVector(this,"SortParameter");
		importParamValues = new JetURLCommand(this, "ImportParamValues");
		isOlap = new JetBoolean(this, "Olap", false);
		fontNamess = new JetMultiSel(this,"EmbeddedFonts");	
		importJavaScript = new JetString(this,"ImportJavaScript");	
	}
	
    private void initEditableProperties() {
	    
		// Creates the editor properties with the same defaults as the constructor's plain fields,
		// then sets editor type, change permissions and the transient flag on some of them.
		universeName = new JetString(this,"CatalogName");
		templateName = new JetTemplateProperty(this,"Template");
		dataDriver = new JetStringList(this,"DataDriver");
		noRecordTip = new JetString(this,"NoRecordTip");
		tplName = new JetString(this,"tplName");
		groupID = new JetString(this,"groupID");
		itemID = new JetString(this,"itemID");
		compressIfNoRecord = new JetBoolean(this,"CompressIfNoRecord");
		appletWidth = new JetUnitNumber(this,"AppletWidth");
		appletHeight = new JetUnitNumber(this,"AppletHeight");
		zipResult = new JetBoolean(this,"ZipResult");
		horizontal = new JetBoolean(this,"Horizontal");
		showSubHeaderFooter = new JetBoolean(this,"ShowSubHeaderFooter");
		recordsPerPage = new JetNumber(this,"RecordsPerPage",-1);
		maxPageNumber = new JetNumber(this,"MaxPageNumber",-1);
		resultBufferSize = new JetNumber(this,"ResultBufferSize",4);
		excelBufferSize = new JetNumber(this,"ExcelBufferSize",1);		
		rowsPerSheet = new JetNumber(this,"RowsPerSheet",-1);
		key = new JetNumber(this,"key");
		restrict = new JetNumber(this,"restrict");		
		maxRecords = new JetNumber(this,"MaxRecords",-1);
		paraListAuto = new JetBoolean(this,"ParaListAuto",true);	
		colWidthList = new JetString(this,"ColumnWidthList");
		rootLabel = new JetString(this, "RootLabel", "Report");
		
		templateName.setEditorType(JetProperty.COMBO_EDITOR);
		dataDriver.setCanChangeByOthers(false);
		recordsPerPage.setCanChangeByOthers(false);
		maxPageNumber.setCanChangeByOthers(false);
		resultBufferSize.setCanChangeByOthers(false);
		maxRecords.setTransient(true);
		
		//默认外观为Normal
		noRecordTip.set("There is no record fetched.");
		templateName.set("Normal");
		
		appletWidth.set(500);
		appletHeight.set(300);
	    
	  stlGroup.setCanChangeByOthers(false);
	  fastPass.setCanChangeByOthers(false);
	  columned.setCanChangeByOthers(false);
	  noTempFile.setCanChangeByOthers(false);	    
	  importJavaScript.setCanChangeByOthers(false);
	  beforeRun.setCanChangeByOthers(false);
	  afterRun.setCanChangeByOthers(false);
	  afterInitParameter.setCanChangeByOthers(false);
	}	

	/**
	 * Editor property groups, shared by all instances and returned by getPropGrpsDesc only in edit
	 * mode.
	 */
	private static final HashVector propGroups = new HashVector(5);
	static {
		// These are the IDs that every switch in this class matches on.
		propIds.put("CatalogName", new Integer(125));
		propIds.put("Template", new Integer(141));
		propIds.put("DataDriver", new Integer(126));
		propIds.put("NoRecordTip", new Integer(127));
		propIds.put("tplName", new Integer(128));
		propIds.put("groupID", new Integer(129));
		propIds.put("itemID", new Integer(130));
		propIds.put("rootLabel", new Integer(146));
		propIds.put("CompressIfNoRecord", new Integer(131));
		propIds.put("ZipResult", new Integer(132));
		propIds.put("Horizontal", new Integer(133));
		propIds.put("ShowSubHeaderFooter", new Integer(134));
		propIds.put("AppletWidth", new Integer(135));
		propIds.put("AppletHeight", new Integer(136));
		propIds.put("RecordsPerPage", new Integer(79));
		propIds.put("MaxPageNumber", new Integer(80));
		propIds.put("ResultBufferSize", new Integer(137));
		propIds.put("ExcelBufferSize", new Integer(147));
		propIds.put("RowsPerSheet", new Integer(150));
		propIds.put("ColumnWidthList", new Integer(153));
		propIds.put("key", new Integer(138));
		propIds.put("restrict", new Integer(139));
		propIds.put("MaxRecords", new Integer(140));
		propIds.put("ParaListAuto", new Integer(142));
				
		Vector dataBuffer = null;
		Vector resultbuffer = null;
		Vector othersb = null;
		Vector tbar = null;
		Vector excelGroup = null;

		String group = "DataBuffer"; //$NO-I18N
		dataBuffer = new Vector(2);
		dataBuffer.add("RecordsPerPage"); //$NO-I18N
		dataBuffer.add("MaxPageNumber"); //$NO-I18N
		propGroups.put(group, dataBuffer);
		
		group = "ResultBuffer"; //$NO-I18N
		resultbuffer = new Vector(1);
		resultbuffer.add("ResultBufferSize"); //$NO-I18N
		propGroups.put(group, resultbuffer);

		group = "Others";
		othersb = new Vector(19);
		othersb.add("ShrinkFooter"); //$NO-I18N
		othersb.add("DataDriver"); //$NO-I18N
		othersb.add("CompressIfNoRecord"); //$NO-I18N
		othersb.add("NoRecordTip"); //$NO-I18N		
		othersb.add("MaxRecords"); //$NO-I18N
		othersb.add("nationalLanguageSupport"); //$NO-I18N
		othersb.add("AppletWidth"); //$NO-I18N
		othersb.add("AppletHeight"); //$NO-I18N
		othersb.add("PageBackground");
		othersb.add("BeforeRun"); //$NO-I18N
		othersb.add("AfterRun"); //$NO-I18N
		othersb.add("AfterInitParameter");
		othersb.add("ShowSubHeaderFooter");
		othersb.add("ImportParamValues"); //$NO-I18N
		othersb.add("ParaListAuto");
		othersb.add("EmbeddedFonts"); //$NO-I18N
		othersb.add("StyleGroup"); //$NO-I18N
		othersb.add("NoTempFile");  //$NO-I18N
		othersb.add("ImportJavaScript");
		propGroups.put(group, othersb);
		
		group = "TOC"; //$NO-I18N
		tbar = new Vector(2);
		tbar.add("TOCAnchor"); //$NO-I18N
		tbar.add("AnchorDispValue"); //$NO-I18N		
		propGroups.put(group, tbar);

		group = "Excel"; //$NO-I18N
		excelGroup = new Vector(5);
		excelGroup.add("ExcelBufferSize"); //$NO-I18N		
		excelGroup.add("RowsPerSheet"); //$NO-I18N
		excelGroup.add("ColumnWidthList"); //$NO-I18N
		excelGroup.add("FastPass"); //$NO-I18N
		excelGroup.add("Columned"); //$NO-I18N
		propGroups.put(group, excelGroup);
	}
	
	/**
	 *
	 * @return 各属性组定义
	 */
	@Override
	public HashVector getPropGrpsDesc() {
		// Outside edit mode there are no groups to show, so null is returned.
		if(bEditable){
			return propGroups;
		}else{
			return null;
		}
	}
	
}
