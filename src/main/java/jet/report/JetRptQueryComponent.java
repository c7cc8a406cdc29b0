/*
 * An abstract report data object whose children are its data source, sub-links, parameter links,
 * group panels and sections. It turns the report tree beneath it into a query. prepareResources
 * clears earlier results and collects the field names the tree refers to. It then checks them
 * against the universe, builds a query engine, rebuilds the parameter links and derives the sort
 * order, and stores the engine's column descriptions in JetVector properties. Editable JetProperty
 * values are mirrored into plain runtime fields (bN/iN/sN prefixes) by toPrimitive, setInt,
 * setPrimUnit and setChangeBy, and writePrim serializes them. setEditable must run before the
 * query properties such as queryName or sqlStatement exist.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetColumnable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.datasource.LoadUserDataSourceException;
import jet.datastream.JRObjectResult;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.ie.WriterTool;
import jet.log.JRLogger;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.engine.UFileQueryEngine;
import jet.universe.engine.UPsqlQueryEngine;
import jet.universe.engine.UQueryEngine;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.InvalidEntityException;
import jet.universe.exception.MappingFldInvalidToQuery;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.util.DbValueComparer;
import jet.util.HashVector;
import jet.util.TreeIterater;

/**
 * 数据对象, 其下有数据源/分组面板/节/子程序等子对象
 *
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class JetRptQueryComponent extends JetRptDataContainer {
	
	// These six properties stay null until setEditable calls initQueryProperties; the plain fields
	// below hold their runtime values.
	public JetBoolean suppressEmpty;
	public JetNumber recordsPerPage;
	public JetNumber maxPageNumber;
	public JetString queryName;
	public JetString report;
	public JetString sqlStatement;
	// The defaults match those initQueryProperties gives the properties: true, -1, -1.
	public boolean bNSuppressEmpty = true;
    public  int iNRecordsPerPage = -1;
    public int iNMaxPageNumber = -1;
    public String sNQueryName = "";
    public String sNReport = "";
    // When true, suppress-empty is bound to the name in cFSuppressEmpty and is evaluated against
    // each result, with bNSuppressEmpty as the fallback.
    public boolean bFSuppressEmpty = false;
    public String cFSuppressEmpty;
    public boolean bEditable = false;
    public String sNSqlStatement;
	  // Set to WIZARDCREATION by the no-argument constructor and to BLANKCREATION by the named
	  // one; setEditable copies sNQueryName into queryName only in BLANKCREATION mode.
	  private short creationMode;
	  
	    // Primitive properties
	    private boolean primPropAdded = false;
	    // Built once, on the first getPrimProp call.
	    private Hashtable primPropTable = new Hashtable();
	    
	  // sortBy and sortOrder are read together by index in buildSortOrder, so sortOrder must hold
	  // at least as many entries as sortBy.
	  public JetVector sortBy;
	  public JetVector sortOrder;
	  // The six fld* vectors are parallel: entry i of each describes the same engine column,
	  // stored as text by fillColumnInfo.
	  public JetVector fldColNames;
	  public JetVector fldSqlTypes;
	  public JetVector fldPrecisions;
	  public JetVector fldScales;
	  public JetVector fldNullables;
	  public JetVector fldFlags;
	  public JetVector fieldsBackIndex;
	  // The six fml* vectors are parallel in the same way and describe the formula columns
	  // reported by the engine.
	  public JetVector fmlColNames;
	  public JetVector fmlSqlTypes;
	  public JetVector fmlPrecisions;
	  public JetVector fmlScales;
	  public JetVector fmlNullables;
	  public JetVector fmlFlags;
	  // Paired entries of a formula name and a section instance name; a formula used in several
	  // sections gets one pair per section.
	  public JetVector f2sFmlNames;
	  public JetVector f2sSecNames;
	  /** 服务器分组排序, 是由几层组面板组成的 */
	  public JetNumber sortBySvr;
	  /** 组的排序方式 */
	  public JetVector groupOrder;
	  // Working state set by prepareResources and used by the private helpers it calls.
	  protected JetRptDataSource dataSource;
	  protected JetUUniverse universe;
	  protected String strQueryName;
	  protected String strSqlStmt;
	  protected UQueryEngine engine;
	  private JetRptSystemVariable afterInit = new JetRptSystemVariable();
	  // Distinct names of fields referenced anywhere below this object, gathered by addReference.
	  private Vector dagNames;
	  private Vector mappingFields;
	  private Vector subLinks;
	  private Vector paramLinks;
	  private Vector orderColumns;
	  private Vector orderDirections;
	  private Vector groupColumns;
	  // Maps a formula name to one JetRptSection, or to a Vector of sections once addSection sees
	  // the name a second time.
	  private Hashtable sectionsByFormula;
	  // The engine's parameter buffer; its keys become JetRptParamLink children.
	  private Hashtable paramsBuff;
	  private boolean fetchSupportInfo = false;
	  private boolean needPrepare = false;
	  private static JRLogger log = JRLogger.getLogger(
			  JetRptQueryComponent.class.getName());

    // Maps a property title to its F* code; toPrimitive, setInt, setPrimUnit and setChangeBy
    // switch on these codes.
    private static Hashtable priTitleByName = new Hashtable();
    // Static, so each of these caches is built once and shared by every instance.
    private static HashMap indecialMapCache = null;
    private static HashVector propGrpsDescCache = null;
    
    // Switch keys for the property titles, also passed to addPrimByF when a value is bound to a
    // formula.
    protected final static int FSUPPRESSEMPTY = 9;
    protected final static int FRECORDSPERPAGE = 79;
    protected final static int FMAXPAGENUMBER = 80;
    protected final static int FQUERYNAME = 81;
    protected final static int FREPORT = 8;
    protected final static int FSQLSTATEMENT = 82;

static {
  priTitleByName.put("SuppressEmpty", new Integer(FSUPPRESSEMPTY));
  priTitleByName.put("RecordsPerPage", new Integer(FRECORDSPERPAGE));
  priTitleByName.put("MaxPageNumber", new Integer(FMAXPAGENUMBER));
  priTitleByName.put("QueryName", new Integer(FQUERYNAME));
  priTitleByName.put("Report", new Integer(FREPORT));
  priTitleByName.put("SQLStatement", new Integer(FSQLSTATEMENT));
}

// Creates the always-present sorting and column-description properties, counts 7 more primitive
// properties and sets a default size of 600 by 80 before unit conversion.
public JetRptQueryComponent() {
  initBaseProperties();
  primProSize += 7;
  creationMode = WIZARDCREATION;
  iNWidth = convertSize(600);
  iNHeight = convertSize(80);
}

// After the defaults, records the query name, switches to blank mode and replaces any existing
// sub-link children.
public JetRptQueryComponent(String qName, Vector basicSubLinks,
    Vector exSubLinks) {
  this();
  sNQueryName = qName;
  creationMode = BLANKCREATION;
  setSubLinks(basicSubLinks, exSubLinks);
}

    // The first call takes the parent's table and adds this class's six titles; later calls return
    // that same table unchanged.
    public Hashtable getPrimProp() {
        if (!primPropAdded) {
            primPropAdded = true;
            primPropTable = super.getPrimProp();
            primPropTable.put("SuppressEmpty", new Integer( FSUPPRESSEMPTY ) );
            primPropTable.put("RecordsPerPage", new Integer( FRECORDSPERPAGE ) );
            primPropTable.put("MaxPageNumber", new Integer( FMAXPAGENUMBER ) );
            primPropTable.put("QueryName", new Integer( FQUERYNAME ) );
            primPropTable.put("Report", new Integer( FREPORT ) );
            primPropTable.put("SQLStatement", new Integer( FSQLSTATEMENT ) );
        }
        return primPropTable;
    }

// Creates the query properties first, so the queryName.set below and later uses of these
// properties find them non-null.
public void setEditable() {
  super.setEditable();
  initQueryProperties();
  bEditable = true;
  if (creationMode == BLANKCREATION) {
    queryName.set(sNQueryName);
  }
}

// Does nothing until sqlStatement exists, that is, before setEditable. Titles not in
// priTitleByName go to the parent. For SuppressEmpty, a runtime binding is also registered through
// addPrimByF with its code.
public void toPrimitive(String pName) {
  if (sqlStatement != null) {
    int iChangeIndex = 0;
    String lastChange = null;
    boolean done = false;
    Integer iIndex = (Integer) priTitleByName.get(pName);
    if (iIndex == null) {
      super.toPrimitive(pName);
      return;
    }
    int idx = iIndex.intValue();
    switch (idx) {
    case FREPORT:
      sNReport = report.get();
      done = true;
      break;
    case FSUPPRESSEMPTY:
      bNSuppressEmpty = suppressEmpty.get();
      // A non-null value is the name that drives this property, so the runtime getter must
      // evaluate it instead of using the fixed value.
      cFSuppressEmpty = ( String ) suppressEmpty.getRuntimeChangeBy();
      bFSuppressEmpty = cFSuppressEmpty != null;
      if (bFSuppressEmpty) {
        lastChange = cFSuppressEmpty;
      }
      done = true;
      break;
    case FRECORDSPERPAGE:
      iNRecordsPerPage = recordsPerPage.get();
      done = true;
      break;
    case FMAXPAGENUMBER:
      iNMaxPageNumber = maxPageNumber.get();
      done = true;
      break;
    case FQUERYNAME:
      sNQueryName = queryName.get();
      done = true;
      break;
    case FSQLSTATEMENT:
      sNSqlStatement = sqlStatement.get();
      done = true;
      break;
    }
    if (lastChange != null) {
      addPrimByF(lastChange, idx);
    }
  }
}

// Existing sub-links are removed back to front so each removal does not shift children not yet
// visited. Basic links are then added, followed by extra links, each with position 1.
// setDataSource uses 0 for the data source that getDataSource expects at child index 0.
public void setSubLinks(Vector basicLinks, Vector exLinks) {
  Vector vChildren = getChildren();
  for (int i = vChildren.size() - 1; i >= 0; i--) {
    if (vChildren.elementAt(i) instanceof JetRptSubLink) {
      remove((JetObject) vChildren.elementAt(i));
    }
  }
  if (basicLinks != null) {
    for (int i = 0; i < basicLinks.size(); i++) {
      add((JetRptSubLink) basicLinks.elementAt(i), 1);
    }
  }
  if (exLinks != null) {
    for (int i = 0; i < exLinks.size(); i++) {
      add((JetRptSubLink) exLinks.elementAt(i), 1);
    }
  }
}

// Keeps a single data source at child index 0, where getDataSource looks for it.
public void setDataSource(JetRptDataSource newds) {
  if (getDataSource() != null) {
    remove(getDataSource());
  }
  add(newds, 0);
}

// Ignored until setEditable has created sqlStatement.
public void setSqlStatement(String newSqlStatement) {
  if ( bEditable) {
    sqlStatement.set(newSqlStatement);
  }
}

public boolean isBundled() {
  return getDataSource().isBundled();
}

// Read only when initUQueryEngine builds the engine, so it must be set before prepareResources.
public void setFetchSupportInfo(boolean getItFlag) {
  fetchSupportInfo = getItFlag;
}

// Runs prepareResources once after initialization when a caller asked for it, then clears the
// request.
public void afterInit() {
  super.afterInit();
  if (needPrepare) {
    prepareResources();
    needPrepare = false;
  }
}

public String getInstancePrefix() {
  return "DataObject";
}

public String getPrefix() {
  return JResource.getMessage("DataObject");
}

public boolean getNeedPrepare() {
  return needPrepare;
}

public void setNeedPrepare(boolean flag) {
  needPrepare = flag;
}

// The steps run in a fixed order: reset, collect references, check mapping, build engine,
// parameters, sort order, SQL text, formula-to-section pairs, then columns. Any exception or error
// is caught and logged, so properties filled before the failure keep their new values.
public boolean prepareResources() {
  boolean ok = false;
  resetState();
  try {
    dataSource = getDataSource();
    universe = dataSource.getUniverse();
    strQueryName = dataSource.sNQueryName;
    collectReferences();
    // With no referenced fields there is nothing to query, so no engine is built.
    if (dagNames.size() <= 0) {
      return false;
    }
    // Throws CannotFindQuery when the data source has no query name; the catch below logs it.
    checkQueryMapping();
    if (dagNames.size() != 0) {
      initUQueryEngine();
      // Parameter names come from the engine, so the parameter links are rebuilt after the engine
      // is created and before its parameters are initialized.
      paramsBuff = engine.getParamsBuff();
      addParamLinks(paramsBuff.keys());
      engine.initParameters();
      engine.start();
      // buildSortOrder asks engine.supportOrderBy, so it must follow engine creation.
      buildSortOrder();
      if (orderColumns != null && orderColumns.size() != 0) {
        engine.setOrderBy(orderColumns, orderDirections);
      }
	// Only these two engine kinds supply raw SQL. For other kinds strSqlStmt keeps whatever it
	// held before, because resetState does not clear it.
	if (engine instanceof UPsqlQueryEngine
	|| engine instanceof UFileQueryEngine ) {
		strSqlStmt = engine.getRawSqlStatement();
	}
      sNSqlStatement = strSqlStmt;
      engine.checkDAG(null, sectionsByFormula, groupColumns, paramsBuff);
      if (sectionsByFormula != null && sectionsByFormula.size() != 0) {
        Hashtable f2sNames = engine.getFormulaToSection();
        for (Enumeration fs = f2sNames.keys(); fs.hasMoreElements(); ) {
          String fmNam = (String) fs.nextElement();
          // A Vector value means the formula sits in several sections; for example, formula F in
          // sections A and B yields the pairs (F, A) and (F, B).
          if (f2sNames.get(fmNam) instanceof Vector) {
            for (Enumeration eSec = ((Vector) f2sNames.get(fmNam)).
                elements(); eSec.hasMoreElements(); ) {
              f2sFmlNames.add(fmNam);
              f2sSecNames.add(((JetRptSection) eSec.nextElement()).getInstName());
            }
          }
          else {
            f2sFmlNames.add(fmNam);
            f2sSecNames.add( ( (JetRptSection) f2sNames.get(fmNam)).getInstName());
          }
        }
      }
      // Database columns fill the fld* vectors and formula columns fill the fml* vectors.
      loadColumns(engine.getColumnMap(), fldColNames, fldSqlTypes, fldPrecisions,
          fldScales, fldNullables, fldFlags);
      loadColumns(engine.getFmlsColDescs(), fmlColNames, fmlSqlTypes, fmlPrecisions,
          fmlScales,
          fmlNullables, fmlFlags);
      fillBackIndex(engine.getDbFldsBackIndex());
    }
  }
  catch (Throwable ex) {
    if (log.isErrorEnabled()) {
    	log.error("", ex);
    }
  }
  return ok;
}

// The data source counts only when it is the first child; otherwise this returns null.
public JetRptDataSource getDataSource() {
  if (getChildren().size() >= 1
      && getChildren().elementAt(0) instanceof JetRptDataSource) {
    return (JetRptDataSource) getChildren().elementAt(0);
  }
  return null;
}

// Walks every object below this one. Parameter links and sub-links (except return values) are
// collected for the engine. Other objects contribute field names from formula-bound primitives,
// from properties changed by another object and from column properties. Entries of a column vector
// named Value are tied to their object; other vector entries only register the name.
private void collectReferences() {
  // collect references from this element downward
  TreeIterater treeIter = new TreeIterater(this, false, false);
  JetObject nextElement;
  while ( (nextElement = (JetObject) treeIter.next()) != null) {
    if (nextElement instanceof JetRptParamLink) {
      paramLinks.addElement((JetRptParamLink) nextElement);
    }
    else if (nextElement instanceof JetRptSubLink
        && !(nextElement instanceof JetRptSubReturnValue)) {
      subLinks.addElement((JetRptSubLink) nextElement);
    }
    else {
      Vector fieldNames = nextElement.getPrimByF();
      if (fieldNames != null) {
        int fldCount = fieldNames.size();
        for (int i = 0; i < fldCount; i++) {
          addReference(nextElement, strQueryName,
              ( (String) fieldNames.
                  elementAt(i)).
              toUpperCase());
        }
      }
      Hashtable targetProps = nextElement.getProperties();
      Enumeration propNames = targetProps.keys();
      while (propNames.hasMoreElements()) {
        JetProperty prop = (JetProperty) targetProps.get(propNames.nextElement());
        if (prop.isChangeByOther()) {
          addReference(nextElement, strQueryName,
              ( (String) prop.getChangeByObject()).toUpperCase());
        }
        else if (prop instanceof JetColumnable) {
          if (prop instanceof JetColumnName) {
            String fieldName = prop.toString();
            // A JetColumnName is added as stored, while the other paths upper-case the name first.
            if ( (fieldName != null) && (fieldName.length() != 0)) {
              addReference(nextElement, strQueryName, fieldName);
            }
          }
          else if (prop instanceof JetVector) {
            Vector fieldNameVector = ( (JetVector) prop).get();
            for (int i = 0; i < fieldNameVector.size(); i++) {
              String fieldName = fieldNameVector.elementAt(i).toString()
                  .toUpperCase();
              if ( (fieldName != null) && (fieldName.length() != 0)) {
                if (prop.getName().equals("Value")) {
                  addReference(nextElement, strQueryName, fieldName);
                }
                else {
                  addReference(null, strQueryName, fieldName);
                }
              }
            }
          }
        }
      }
    }
  }
}

// Adds the name to dagNames once. When the owner is a report template and the universe resolves
// the name to a formula, it climbs the parents to the enclosing section and records that section
// for the formula. A template owner is therefore expected to sit inside a JetRptSection.
private final void addReference(JetObject objElement,
                                String qryName,
                                String sName) {
  if (!dagNames.contains(sName)) {
    dagNames.addElement(sName);
  }
  if (objElement != null && objElement instanceof JRObjectTemplate) {
    String univName = dataSource.sNSourceName;
    JetUResourceEntity univEntity = universe.getResourceByName(univName,
        qryName, sName);
    Vector objFormulaInfos = null;
    if (univEntity instanceof JetUFormula) {
      JRObjectTemplate thisElement = (JRObjectTemplate) objElement;
      while (! (objElement instanceof JetRptSection)) {
        objElement = (JetObject) objElement.getParent();
      }
      JetRptSection thisSection = (JetRptSection) objElement;
      if (thisSection != null) {
        addSection(sName, thisSection);
      }
    }
  }
}

// True only when the name resolves to a formula in this query whose info marks it as a system
// variable or a next/previous reference.
private boolean isSysOrNextPrev(String name) {
	String univName = dataSource.sNSourceName;
	JetUResourceEntity univEntity = universe.getResourceByName( univName, strQueryName, name );
	if ( univEntity instanceof JetUFormula ) {
		return ((JetUFormula) univEntity).formulainfo.isSysVar() || ((JetUFormula) univEntity).formulainfo.isNextPrev();
	}
	return false;
}

// The first section is stored directly. A second one replaces it with a Vector holding both, and
// later sections are appended: A, then B, gives [A, B].
private final void addSection(String name, JetRptSection section) {
  Object secObj = sectionsByFormula.get(name);
  if (secObj == null) {
    sectionsByFormula.put(name, section);
  }
  else {
    Vector momSections = null;
    if ( ! (secObj instanceof Vector)) {
      momSections = new Vector();
      sectionsByFormula.put(name, momSections);
      momSections.addElement(secObj);
    }
    else {
      momSections = (Vector) secObj;
    }
    momSections.addElement(section);
  }
}

// The query must be named; the universe then checks every collected field name against that query.
private void checkQueryMapping() throws CannotFindQuery, InvalidEntityException,
    MappingFldInvalidToQuery {
  String univName = dataSource.sNSourceName;
  if ( (strQueryName == null) || strQueryName.equals("")) {
    throw new CannotFindQuery("");
  }
  universe.checkIfMappingFldsValidToQuery(univName,
                                          strQueryName,
                                          dagNames);
}

// Builds the engine from the collected field names, mapping fields and sub-links, turns on report
// resolution, passes the support-info flag and initializes it.
protected void initUQueryEngine() throws CannotFindEntity,
        CannotFindFrmlRefFld,
        FormulaHasGrammarError,
        CannotUseGlobalVarInFrmlWhere,
        FormulaRingException,
        ParseFormulaFailedException,
        QueryWhereFormulaGrammarError,
        FldNotFoundInQuery,
        CannotFindQuery,
        SubLinkError,
        LoadUserDataSourceException {
  String univName = dataSource.sNSourceName;
  engine = UQueryEngine.createEngine(universe, univName, strQueryName, dagNames, mappingFields,
          null, subLinks, false);
  engine.setResolveRpt(true);
  engine.setFetchSupportInfo(fetchSupportInfo);
  engine.initialize();

}

// Walks the tree without entering sections. Each query component appends its sortBy fields; any
// order other than ASCENDING becomes DESC, and REPORT is added as a group column. Leading group
// panels that can be sorted by the server are moved to the front of orderColumns in group order.
// The first panel that cannot be sorted this way stops server sorting for all later panels. For
// example, sortBy [NAME ascending] followed by groups REGION ascending and CITY descending gives
// [REGION, CITY, NAME], [ASC, DESC, ASC] and sortBySvr 2.
private void buildSortOrder() {
  String univName = dataSource.sNSourceName;
  int sortPos = -1;
  boolean serverSorting = true;
  sortBySvr.set(0);
  JetObject theObject;
  TreeIterater treeIter = new TreeIterater(this, false);
  while ( (theObject = (JetObject) treeIter.next()) != null) {
    if (theObject instanceof JetRptQueryComponent) {
      Vector sFlds = ( (JetRptQueryComponent) theObject).sortBy.get();
      Vector sOrder = ( (JetRptQueryComponent) theObject).sortOrder.get();
      for (int i = 0; i < sFlds.size(); i++) {
        String fldName = ( (String) sFlds.elementAt(i)).toUpperCase();
        String sortOrderValue = (String) sOrder.elementAt(i);
        JetUResourceEntity univEntity = universe.getResourceByName(univName,
            strQueryName, fldName);
        boolean isDbf = false;
        if (univEntity != null && univEntity instanceof JetUDBField
            && engine.supportOrderBy()) {
          isDbf = true;
        }
        orderColumns.add(fldName);
        if (sortOrderValue.equals("ASCENDING")) {
          orderDirections.addElement("ASC");
        }
        else {
          orderDirections.addElement("DESC");
        }
      }
      groupColumns.addElement("REPORT"); // Define for group secion
    }
    else if (theObject instanceof JetRptGroupPanel) {
      JetRptGroupPanel gp = (JetRptGroupPanel) theObject;
      String groupName = gp.sNGroupBy;
      String sortOrderValue = gp.sNGroupOrder;
      // A group qualifies only if it is a database field, the engine supports ORDER BY, the group
      // has no special function or specNames, and its order is not ORIGINAL.
      if (serverSorting) {
        JetUResourceEntity univEntity = universe.getResourceByName(univName,
            strQueryName, groupName);
        if (univEntity != null && univEntity instanceof JetUDBField
            && engine.supportOrderBy() && gp.getSpecialFunction() == null
            && (gp.specNames.get() == null || gp.specNames.get().size() == 0)
            && !sortOrderValue.equals("ORIGINAL")) {
          // leading group fields are sorted by the server, in group order
          int iid = orderColumns.indexOf(groupName);
          // A field already listed from sortBy is removed first, so it appears once, at its group
          // position.
          if (iid != -1) {
            orderColumns.removeElementAt(iid);
            orderDirections.removeElementAt(iid);
          }
          sortPos++;
          orderColumns.insertElementAt(groupName, sortPos);
          if (sortOrderValue.equals("ASCENDING")) {
            orderDirections.insertElementAt("ASC", sortPos);
          }
          else if (sortOrderValue.equals("DESCENDING")) {
            orderDirections.insertElementAt("DESC", sortPos);
          }
          sortBySvr.set(sortBySvr.get() + 1);
        }
        else {
          serverSorting = false;
        }
      }
      // Every group column is recorded whether or not the server sorts it.
      groupColumns.addElement(groupName);
    }
    else if (theObject instanceof JetRptSection) {
      treeIter.skipBranch();
    }
  }
  // groupOrder receives REPORT plus the group names in the order the walk visited them.
  groupOrder.set(groupColumns);
}

private void loadColumns(Vector colDescs, JetVector names, JetVector sqlTypes, JetVector precisions, JetVector scales, JetVector nullables, JetVector flags) {
  clearIfFilled(names, sqlTypes, precisions, scales, nullables, flags);
  fillColumnInfo(colDescs, names, sqlTypes, precisions, scales, nullables, flags);
}

// Clears all six vectors only when names already holds entries; the vectors are expected to stay
// the same length.
private void clearIfFilled(JetVector names, JetVector sqlTypes, JetVector precisions,
                           JetVector scales, JetVector nullables,
                           JetVector flags) {
  if ( (names != null) && (names.get().size() != 0)) {
    names.clear();
    sqlTypes.clear();
    precisions.clear();
    scales.clear();
    nullables.clear();
    flags.clear();
  }
}

// Each column description adds one entry to each of the six vectors, with numbers as decimal text;
// for example, SQL type 12 becomes "12".
private void fillColumnInfo(Vector src,
                            JetVector names,
                            JetVector sqlTypes, JetVector precisions, JetVector scales, JetVector nullables, JetVector flags) {
  DbColDesc colDesc = null;
  for (int i = 0; i < src.size(); i++) {
    colDesc = (DbColDesc) src.elementAt(i);
    names.add(colDesc.getColName());
    sqlTypes.add(Integer.toString(colDesc.getSqlType()));
    precisions.add(Integer.toString(colDesc.getPrecision()));
    scales.add(Integer.toString(colDesc.getScale()));
    nullables.add(Integer.toString(colDesc.getNullable()));
    flags.add(Integer.toString(colDesc.getFlag()));
  }
}

// Appends without clearing; prepareResources clears fieldsBackIndex through resetState first.
private void fillBackIndex(int[] colsMap) {
  for (int i = 0; i < colsMap.length; i++) {
    fieldsBackIndex.add(Integer.toString(colsMap[i]));
  }
}

// Empties every result vector and replaces the working collections, so repeated prepareResources
// calls never mix old and new references.
private void resetState() {
  sNSqlStatement = "";
  fldColNames.clear();
  fldSqlTypes.clear();
  fldPrecisions.clear();
  fldScales.clear();
  fldNullables.clear();
  fldFlags.clear();
  fieldsBackIndex.clear();
  fmlColNames.clear();
  fmlSqlTypes.clear();
  fmlPrecisions.clear();
  fmlScales.clear();
  fmlNullables.clear();
  fmlFlags.clear();
  f2sFmlNames.clear();
  f2sSecNames.clear();
  dagNames = new Vector(10);
  mappingFields = new Vector(3);
  paramLinks = new Vector(3);
  subLinks = new Vector(3);
  orderColumns = new Vector(3);
  orderDirections = new Vector(3);
  groupColumns = new Vector(3);
  sectionsByFormula = new Hashtable(10);
  paramsBuff = new Hashtable(3);
}

// Removes the existing parameter links back to front. It then adds one link per parameter name,
// using the name on both sides and the first operator in DbValueComparer.strOper.
private void addParamLinks(Enumeration paramNames) {
  Vector vChildren = getChildren();
  for (int i = vChildren.size() - 1; i >= 0; i--) {
    if (vChildren.elementAt(i) instanceof JetRptParamLink) {
      remove((JetRptParamLink) vChildren.elementAt(i));
    }
  }
  String pName;
  while (paramNames.hasMoreElements()) {
    pName = (String) paramNames.nextElement();
    add(new JetRptParamLink(pName, DbValueComparer.strOper[0], pName),
        1);
  }
}

// Returns the fixed value unless the property is bound; a bound value is read from the result,
// with the fixed value as its default.
public boolean getSuppressEmpty( JRObjectResult result ) {
    if ( ! bFSuppressEmpty ) {
        return bNSuppressEmpty;
    }
    else {
        return result.getBoolean( cFSuppressEmpty, bNSuppressEmpty );
    }
}

// The result is not consulted; these getters return the stored runtime values.
public int getRecordsPerPage( JRObjectResult result ) {
    return iNRecordsPerPage;
}

public int getMaxPageNumber( JRObjectResult result ) {
    return iNMaxPageNumber;
}

public String getQueryName( JRObjectResult result ) {
    return sNQueryName;
}

public String getReport( JRObjectResult result ) {
    return sNReport;
}

public String getSqlStatement( JRObjectResult result ) {
    return sNSqlStatement;
}

// Same as the single-argument form, but evaluates the bound value against the given record.
public boolean getSuppressEmpty( JRObjectResult result, Record record ) {
    if ( ! bFSuppressEmpty ) {
        return bNSuppressEmpty;
    }
    else {
        return result.getBoolean( cFSuppressEmpty, record, bNSuppressEmpty );
    }
}

// Known integer titles set their runtime field, and SuppressEmpty becomes true for any non-zero
// value. Titles that match no case here, QueryName for example, go to the parent.
public void setInt(String pName, int pValue, int iChangeIndex) {
  int idx = 0;
  boolean done = false;
  Integer iIndex = (Integer) priTitleByName.get(pName);
  if (iIndex != null) {
    idx = iIndex.intValue();
  }
  else {
    super.setInt(pName, pValue, iChangeIndex);
  }
  switch (idx) {
  case FSUPPRESSEMPTY:
    bNSuppressEmpty = (pValue != 0);
    done = true;
    break;
  case FRECORDSPERPAGE:
    iNRecordsPerPage = pValue;
    done = true;
    break;
  case FMAXPAGENUMBER:
    iNMaxPageNumber = pValue;
    done = true;
    break;
  }
  if (!done) {
    super.setInt(pName, pValue, iChangeIndex);
  }
}

// Handles the string-valued titles Report, QueryName and SQLStatement; other titles go to the
// parent.
public void setPrimUnit(String pName, String pValue) {
  int idx = 0;
  boolean done = false;
  Integer iIndex = (Integer) priTitleByName.get(pName);
  if (iIndex != null) {
    idx = iIndex.intValue();
  }
  else {
    super.setPrimUnit(pName, pValue);
  }

  switch (idx) {
  case FREPORT:
    sNReport = pValue;
    done = true;
    break;
  case FQUERYNAME:
    sNQueryName = pValue;
    done = true;
    break;
  case FSQLSTATEMENT:
    sNSqlStatement = pValue;
    done = true;
    break;
  }
  if (!done) {
    super.setPrimUnit(pName, pValue);
  }
}

// Only SuppressEmpty can be bound here; binding it marks it formula-driven and registers the name
// with addPrimByF.
public void setChangeBy(String pName, String pValue) {
  int idx = 0;
  boolean done = false;
  Integer iIndex = (Integer) priTitleByName.get(pName);
  if (iIndex != null) {
    idx = iIndex.intValue();
  }
  else {
    super.setChangeBy(pName, pValue);
  }
  switch (idx) {
  case FSUPPRESSEMPTY:
    bFSuppressEmpty = true;
    cFSuppressEmpty = pValue;
    done = true;
    break;
  }
  if (!done) {
    super.setChangeBy(pName, pValue);
  }
  else {
    addPrimByF(pValue, idx);
  }
}

// After the parent's entries, writes seven titles. Each gets a short index from priTitles,
// allocated from iCount the first time the title is seen, so later objects reuse it. For example,
// with none of the seven seen and iCount 10 after the parent, Suppressed gets 10, SQLStatement
// gets 16 and 17 is returned.
public short writePrim(short iCount, HashVector priTitles, DataOutput dos) throws
    IOException {

  iCount = super.writePrim(iCount, priTitles, dos);

  Short sTmp = (Short)priTitles.get( "Suppressed" );
  if ( sTmp == null ) {
    sTmp = new Short( iCount++ );
    priTitles.put( "Suppressed", sTmp );
  }
  WriterTool.writePrimBool( sTmp, bFSuppressed, bNSuppressed, cFSuppressed, dos);

  sTmp = (Short)priTitles.get( "SuppressEmpty" );
  if ( sTmp == null ) {
    sTmp = new Short( iCount++ );
    priTitles.put( "SuppressEmpty", sTmp );
  }
  WriterTool.writePrimBool( sTmp, bFSuppressEmpty, bNSuppressEmpty, cFSuppressEmpty, dos);

  sTmp = (Short)priTitles.get( "RecordsPerPage" );
  if ( sTmp == null ) {
    sTmp = new Short( iCount++ );
    priTitles.put( "RecordsPerPage", sTmp );
  }
  // Integers are written with no formula binding, since only SuppressEmpty can be bound.
  WriterTool.writePrimUnit( sTmp, false , iNRecordsPerPage , null , dos , 5 );

  sTmp = (Short)priTitles.get( "MaxPageNumber" );
  if ( sTmp == null ) {
    sTmp = new Short( iCount++ );
    priTitles.put( "MaxPageNumber", sTmp );
  }
  WriterTool.writePrimUnit( sTmp, false , iNMaxPageNumber , null , dos , 5 );

  sTmp = (Short)priTitles.get( "QueryName" );
  if ( sTmp == null ) {
    sTmp = new Short( iCount++ );
    priTitles.put( "QueryName", sTmp );
  }
  WriterTool.writePrimString( sTmp , false , sNQueryName , null , dos );

  sTmp = (Short)priTitles.get( "Report" );
  if ( sTmp == null ) {
    sTmp = new Short( iCount++ );
    priTitles.put( "Report", sTmp );
  }
  WriterTool.writePrimString( sTmp , false , sNReport , null , dos );

  sTmp = (Short)priTitles.get( "SQLStatement" );
  if ( sTmp == null ) {
    sTmp = new Short( iCount++ );
    priTitles.put( "SQLStatement", sTmp );
  }
  WriterTool.writePrimString( sTmp , false , sNSqlStatement , null , dos );

  return iCount;
}

// Called from the constructor, so these properties exist on every instance, unlike the query
// properties.
private void initBaseProperties() {
  sortBy = new JetColumnVector(this, "SortBy");
  sortOrder = new JetVector(this, "SortOrder");
  fldColNames = new JetVector(this, "FldColNames");
  fldSqlTypes = new JetVector(this, "FldSqlTypes");
  fldPrecisions = new JetVector(this, "FldPrecisions");
  fldScales = new JetVector(this, "FldScales");
  fldNullables = new JetVector(this, "FldNullables");
  fldFlags = new JetVector(this, "FldFlags");
  fieldsBackIndex = new JetVector(this, "FieldsBackIndex");
  fmlColNames = new JetVector(this, "FmlColNames");
  fmlSqlTypes = new JetVector(this, "FmlSqlTypes");
  fmlPrecisions = new JetVector(this, "FmlPrecisions");
  fmlScales = new JetVector(this, "FmlScales");
  fmlNullables = new JetVector(this, "FmlNullables");
  fmlFlags = new JetVector(this, "FmlFlags");
  f2sFmlNames = new JetVector(this, "F2SFmlNames");
  f2sSecNames = new JetVector(this, "F2SSecNames");
  sortBySvr = new JetNumber(this, "SortBySvr");
  groupOrder = new JetVector(this, "GroupOrder");
  anchor.set(true);
}

// Defaults match the runtime fields. Page count properties cannot be changed by other objects, so
// toPrimitive never needs a runtime binding for them.
private void initQueryProperties() {
  suppressEmpty = new JetBoolean(this, "SuppressEmpty", true);
  recordsPerPage = new JetNumber(this, "RecordsPerPage", -1);
  maxPageNumber = new JetNumber(this, "MaxPageNumber", -1);
  queryName = new JetString(this, "QueryName");
  report = new JetString(this, "Report");
  sqlStatement = new JetString(this, "SQLStatement");
  width.setUnitValue(convertSize(600));
  height.setUnitValue(convertSize(80));
  suppressed.setTransient(false);
  recordsPerPage.setCanChangeByOthers(false);
  maxPageNumber.setCanChangeByOthers(false);
}

    // Built once under a lock, with a second null check inside it. It copies the parent's map and
    // gives these 25 titles consecutive indexes starting at the parent's size. If the parent holds
    // 40 entries, RecordsPerPage gets 40 and FmlScales 64, so reordering the puts changes every
    // index.
    public HashMap getIndecialMap() {
        if ( indecialMapCache == null ) {
            synchronized ( getClass() ) {
                if ( indecialMapCache == null ) {
                    HashMap tmpMap = new HashMap();
                    HashMap superMap = super.getIndecialMap();
                    tmpMap.putAll( superMap );
                    int maxSize = superMap.size();
                    tmpMap.put("RecordsPerPage", new Integer( maxSize ++ ));
                    tmpMap.put("FmlNullables", new Integer( maxSize ++ ));
                    tmpMap.put("FmlFlags", new Integer( maxSize ++ ));
                    tmpMap.put("FmlSqlTypes", new Integer( maxSize ++ ));
                    tmpMap.put("FldColNames", new Integer( maxSize ++ ));
                    tmpMap.put("SQLStatement", new Integer( maxSize ++ ));
                    tmpMap.put("FmlPrecisions", new Integer( maxSize ++ ));
                    tmpMap.put("SortBy", new Integer( maxSize ++ ));
                    tmpMap.put("F2SSecNames", new Integer( maxSize ++ ));
                    tmpMap.put("FldScales", new Integer( maxSize ++ ));
                    tmpMap.put("FldNullables", new Integer( maxSize ++ ));
                    tmpMap.put("FieldsBackIndex", new Integer( maxSize ++ ));
                    tmpMap.put("FldFlags", new Integer( maxSize ++ ));
                    tmpMap.put("Report", new Integer( maxSize ++ ));
                    tmpMap.put("MaxPageNumber", new Integer( maxSize ++ ));
                    tmpMap.put("FmlColNames", new Integer( maxSize ++ ));
                    tmpMap.put("SortBySvr", new Integer( maxSize ++ ));
                    tmpMap.put("QueryName", new Integer( maxSize ++ ));
                    tmpMap.put("GroupOrder", new Integer( maxSize ++ ));
                    tmpMap.put("FldSqlTypes", new Integer( maxSize ++ ));
                    tmpMap.put("SortOrder", new Integer( maxSize ++ ));
                    tmpMap.put("FldPrecisions", new Integer( maxSize ++ ));
                    tmpMap.put("F2SFmlNames", new Integer( maxSize ++ ));
                    tmpMap.put("SuppressEmpty", new Integer( maxSize ++ ));
                    tmpMap.put("FmlScales", new Integer( maxSize ++ ));
                    indecialMapCache = tmpMap;
                }

            }
        }
        return indecialMapCache;
    }

    // Returns null when the object is not editable. The first editable call copies the parent's
    // groups, inserts a DataBuffer group at position 0 and appends SuppressEmpty to the existing
    // Others group, which the parent description must contain. Later calls return the same cached
    // value.
    public HashVector getPropGrpsDesc() {
        
        if ( bEditable ) {
            if ( propGrpsDescCache != null ) {
                return propGrpsDescCache;
            }
            propGrpsDescCache = duplicatePropGrpsDesc( super.getPropGrpsDesc() );
            if ( propGrpsDescCache == null ) {
                propGrpsDescCache = new HashVector();
            }
            String sGroup;
            List  vGroup;
            sGroup = "DataBuffer";
            vGroup = (List)new Vector();
            vGroup.add( "RecordsPerPage" );
            vGroup.add( "MaxPageNumber" );
            propGrpsDescCache.putAt( sGroup, vGroup, 0 );
            sGroup = "Others";
            vGroup = (List)propGrpsDescCache.get( sGroup );
            vGroup.add( "SuppressEmpty" );
            return propGrpsDescCache;
        } else {
            return null;
        }
    }
    
    
    // Creation modes compared in setEditable.
    private final short BLANKCREATION = (short) 2;
    private final short WIZARDCREATION = (short) 1;
}
