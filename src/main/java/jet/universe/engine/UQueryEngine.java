/*
 * Abstract base for engines that turn one named queriable of a universe, plus the names a report
 * asks for, into a JDBC ResultSet. The constructor records the inputs and the JDBC connection,
 * then initialize() splits sub-links into server, local and parameter groups. It also fills the
 * shared buffers (htDbFields, fmlsContainer, paramsBuff, the local-where containers) before the
 * subclass's initQuery(). start() checks parameters, drops duplicates between the main and
 * local-where buffers and has the subclass build its DbQuery; getResultSet() then yields rows, and
 * end() or clearMem() releases them. The static createEngine methods pick the concrete subclass
 * from the type of the queriable.
 */
package jet.universe.engine;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;

import java.awt.Frame;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbQuery;
import jet.connect.DbValue;
import jet.connect.RecordFilter;
import jet.dataengine.api.expression.IExpression;
import jet.datasource.JRColDesc;
import jet.datasource.JRExternalQueryRunner;
import jet.datasource.JRResultSet;
import jet.datasource.JRResultSetException;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.FormulaRingException;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.exception.UserException;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.VarsTable;
import jet.log.JRLogger;
import jet.report.JetRptSubLink;
import jet.rptengine.RptFormulaContainer;
import jet.server.api.SecurityContext;
import jet.universe.JetUConnection;
import jet.universe.JetUDBField;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWherePortion;
import jet.universe.dsdriver.UDSDriver;
import jet.universe.dsdriver.UDSDriverFormatException;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.ParameterNotResolved;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.psql.RptPsqlTools;
import jet.universe.resultfile.UResultFileResultSet;
import jet.util.DbValueComparer;
import jet.util.HashVector;

import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;
import toolkit.db.PsqlTable;
import toolkit.db.gui.ConnectionsBroker;
import toolkit.db.gui.JdbcDatabase;

/**
 *    The UniverseQueryEngine
 */
public abstract class UQueryEngine {
	//infomation to initialize a query engine!
	protected JetUUniverse 		unvs = null;
	/**
	 * Together with dataSourceName this names the queriable in unvs; the resource lookups in this
	 * class pass both to getResourceByName or getQueriableByResourceName.
	 */
	protected String 			strQueryName = null;
	protected String			dataSourceName="";
	/**
	 * Names the report wants; initMappingFields resolves each one into a database field, a formula
	 * or a parameter and throws CannotFindEntity for a name it cannot resolve.
	 */
	protected Vector 			mappingFlds = null;
	/**
	 * Parameter names. putMapFldsInParamToBuff tests membership with param.name.toUpperCase(), so
	 * entries are expected in upper case for that step to match.
	 */
	protected Vector			groupParams=null;
	/**
	 * DbValueComparer conditions, split by initSubLink into serverLinks, localLinks and paramLinks
	 * by the kind of entity each columnName resolves to.
	 */
	protected Vector			subLinks=null;
	/**
	 * JetRptSubLink conditions, only read when bResolveRpt is set; null from the shorter
	 * constructor.
	 */
	protected Vector			rptSubLinks=null;
	/**
	 * Set by setOrderBy to a two-element array: the order field names first, the matching
	 * direction strings second.
	 */
	protected Vector[]			aOrderBys;
	protected String		strWherePortion;
	protected String		strWherePortionName;
	protected String		orderBy;
	
	//cached server information to improve performance
	protected JetUJDBCConnection	jCnnt = null;
	
	//buffers the report needed database fields temporary!
	protected Hashtable				htDbFields = new Hashtable();
	/**
	 * Formulas needed by the mapped fields; the formulas it references add their database fields
	 * to htDbFields and their parameters to paramsBuff.
	 */
	protected RptFormulaContainer 		fmlsContainer=null;
	/**
	 * The local-where pair below is built by initLocalWhere only while haveLocalWhere() is true,
	 * so it stays null when there are no local links, no local security and no secFilter.
	 */
	protected Hashtable				htDbFieldsInLocalWhere = null;
	protected RptFormulaContainer 		fmlsInLocalWhere=null;
	//the database fields and formulas are cached to get the meta data for db drivers
	protected Vector					vecDbFields = null;
	/**
	 * Read by getColumnMap with a 1-based result column position: the entry is the 1-based
	 * position of that column in vecDbFields, or -1 when the column is not a mapped database
	 * field. The array must be longer than the column count.
	 */
	protected int[]						aiDbFieldsBackIndex = new int[0];
	protected Vector					vecDbFieldsInLocalWhere = null;
	/**
	 * Same layout as aiDbFieldsBackIndex, but pointing into vecDbFieldsInLocalWhere; getColumnMap
	 * uses it only for columns whose main entry is -1.
	 */
	protected int[]						aiDbFieldsInLocalWhereBackIndex = new int[0];
	protected HashVector				vecFormulas = null;
	protected HashVector				vecFormulasInLocalWhere = null;
	//buffers the report needed parameters temporary.	
	protected Hashtable				paramsBuff = new Hashtable();
		
	//buffers the subLinks temporary
	protected Vector				serverLinks = new Vector();
	/**
	 * Conditions handled locally: formula sub-links, plus every server sub-link when the server
	 * cannot filter or caching is on.
	 */
	protected Vector				localLinks = new Vector();
	/**
	 * Conditions on parameters; initParamLink copies their values into paramsBuff, and they hold
	 * the same objects as subLinks, so updateSubLink reaches them.
	 */
	protected Vector				paramLinks = new Vector();
	
	/**
	 * Null until initRptSubLink runs with non-null rptSubLinks.
	 */
	protected Vector				rptServerLinks = null;
	protected Vector				rptLocalLinks = null;
	protected Vector				rptParamLinks = null;
	
	/**
	 * Override connection settings from the four-argument setConnection; any left null is filled
	 * from jCnnt when a database or support info is created.
	 */
	protected String				strURL = null;
	protected String				strUID = null;
	protected String				strPSWD = null;
	protected String				strJdbcDriver = null;
	/**
	 * True until the four-argument setConnection is called; while true, createJdbcDatabase copies
	 * all four settings from jCnnt, replacing any earlier values.
	 */
	protected boolean				bUseDefaultConnection = true;
	
	/**
	 * Set by _getResultSet when dbQuery runs locally; end() closes dbQuery only while this is
	 * true, then clears it.
	 */
	protected boolean				bStarted = false;
	protected DbQuery				dbQuery = null;
	/**
	 * The current result set, reused by getResultSet once set; who closes it depends on its
	 * source, as worked out in end().
	 */
	protected ResultSet         	rs = null;
	protected File					flResultFile = null;
	protected boolean				bUseResultFile = false;
	/**
	 * True only when a non-default UDSDriver is set; it turns off server sub-links and ORDER BY,
	 * and getResultSet builds rows from the driver's class.
	 */
	protected boolean				bUseDSDriver = false;
	/**
	 * True when the driver string starts with the result-file result set class path.
	 */
	protected  boolean				bUseCacheQuery = false; 
	protected UDSDriver				dsdriver = null;
	protected boolean				bUseUserDataSource = false;
	/**
	 * True once rs came from jreqRunner; end() then hands rs back with releaseResultSet instead of
	 * closing it.
	 */
	protected boolean				bRunnerStart = false;
	protected JRExternalQueryRunner jreqRunner = null;
	/**
	 * True when either the universe connection or setConnection names the object JDBC driver; it
	 * turns off server sub-links and ORDER BY.
	 */
	private boolean bOOJdbcDriver = false;

	/**
	 * Holds the user statement after setSQLStatement, or the text captured from dbQuery by end()
	 * and getSqlStatement().
	 */
	protected String sqlStatement="";
	private boolean bUserSqlStatement=false;

	// to support connection set by user
	protected transient int[] dbBufferInfo = null;
	/**
	 * When set, createJdbcDatabase wraps this connection instead of opening one from URL settings,
	 * and getUserSupportInfo reads metadata from it.
	 */
	protected Connection userDbConnection=null;
	/**
	 * When set, getResultSet returns it as is, provided there is at least one field to fetch.
	 */
	protected ResultSet userResultSet=null;
	/**
	 * Off by default, so getUserSupportInfo returns null and getSupportInfo falls back to jCnnt's
	 * info.
	 */
	private boolean bFetchSupportInfo=false;

	/**
	 * Only used by toString to tell engine instances apart in logs.
	 */
	int engineId;
	/**
	 * Report-resolve mode: initialize uses rptSubLinks instead of group parameters and sub-links,
	 * and start() skips the parameter check.
	 */
	protected boolean bResolveRpt = false;
	
	/**
	 * Filled by setRecSec; once any condition is local, all of them end up in localSecurity and
	 * serverSecurity is emptied.
	 */
	protected Vector serverSecurity=new Vector();
	protected Vector localSecurity=new Vector();
	/**
	 * When true, setSecPolicy returns at once and leaves mpNames untouched.
	 */
	protected boolean hasReportRLS;
 	protected String  strLocalSecurity;  
  /**
   * Consulted by the local-where steps only when localSecurity is empty.
   */
  protected Vector  mpNames=new Vector();
  protected Hashtable  htMPNameDescPairs;
	/**
	 * Not assigned in this class; a non-null value alone makes haveLocalWhere() true.
	 */
	protected RecordFilter secFilter;	 

	/**
	 * Whether saved parameter values are used. initialize clears it for the hierarchical engine
	 * and for queries with the SQL statement creator on, and initSubLink clears it when a
	 * parameter sub-link names a saved parameter.
	 */
	boolean bCache=false;
	/**
	 * Filled by the subclass's initParamNamesInQry, which initialize calls only while bCache is
	 * true.
	 */
	Vector paramNames=new Vector();
	
	// for RLS which refer session calendar
	protected SecurityContext secCxt = null;
	
	//------------------log the query engine's work------
	private static JRLogger cat = JRLogger.getLogger(UQueryEngine.class.getName());
	//---------------------------------------------------
	
	// Store the user's time zone!
	protected String	userTimeZone = "";
	protected String	rptUserName;
	/**
	 * Extra condition text set through setAddtionWhereString.
	 */
	protected String	pushDownWhereString; // report push down
	protected JdbcDriversConfig jdbcDriversConfig;
	
	/**
	 * Stores the zone and forwards it to the universe if one is attached; before the constructor
	 * has run, unvs is null and only the field is set.
	 */
	public void setUserTimeZone(String zone)
	{
		this.userTimeZone = zone;
		if(this.unvs != null)
		{
			unvs.setUserTimeZone(zone);
		}
	}
	
	private JavaFormula jf = null;	
	public void setJavaFormula(JavaFormula jf)
	{
	    this.jf = jf;
	}
	
	public JavaFormula getJavaFormula()
	{
	    return jf;	    
	}
	
	/**
	 * Same as the full constructor with no report sub-links.
	 */
	public UQueryEngine(JetUUniverse unvs,
						String dataSourceName,
	                    String strQueryName,
	                    Vector mappingFlds,
	                    Vector groupParams,
	                    Vector subLinks,
	                    boolean bUseResultFile)
		throws CannotFindEntity,
			   CannotFindFrmlRefFld,
			   FormulaHasGrammarError,
			   CannotUseGlobalVarInFrmlWhere,
			   FormulaRingException,
			   ParseFormulaFailedException,
			   QueryWhereFormulaGrammarError,
			   FldNotFoundInQuery,
			   SubLinkError
	{
	   this(unvs,dataSourceName,strQueryName,mappingFlds,groupParams,subLinks,null,bUseResultFile);			   
	}
	
	/**
	 * Only records inputs and resolves the connection; nothing is resolved against the universe
	 * until initialize() is called. unvs must have a database for dataSourceName, since
	 * getConnection is called on it directly.
	 */
	public UQueryEngine(JetUUniverse unvs,
						String dataSourceName,
		                String strQueryName,
		                Vector mappingFlds,
		                Vector groupParams,
		                Vector subLinks,
		                Vector rptSubLinks,
		                boolean bUseResultFile)
		throws CannotFindEntity,
			   CannotFindFrmlRefFld,
			   FormulaHasGrammarError,
			   CannotUseGlobalVarInFrmlWhere,
			   FormulaRingException,
			   ParseFormulaFailedException,
			   QueryWhereFormulaGrammarError,
			   FldNotFoundInQuery,
			   SubLinkError
	{
		this.unvs = unvs;
		this.mappingFlds = mappingFlds;
		this.groupParams = groupParams;
		this.subLinks = subLinks;
		this.bUseResultFile=bUseResultFile;
		this.rptSubLinks=rptSubLinks;
		setQuery(dataSourceName,strQueryName);

		JetUConnection jCon=unvs.getDatabase(dataSourceName).getConnection();
		
		// For a non-JDBC connection jCnnt stays null, and start() then builds no query unless
		// bUseUserDataSource is set.
		if( jCon != null && jCon instanceof JetUJDBCConnection )
			jCnnt=(JetUJDBCConnection)jCon;
		String jdbcDriver = jCnnt == null ? null :jCnnt.getJdbcDriver();

		if( jdbcDriver != null &&  jdbcDriver.equals("com.mirevo.jdbc.obj.ObjectDriver") )
			bOOJdbcDriver = true;
	}
	
	/**
	 * Uses an empty data source name.
	 */
	protected void setQuery(String strQueryName)
	{
		setQuery("",strQueryName);
	}
	
	protected void setQuery(String dataSourceName,String strQueryName)
	{
		this.strQueryName = strQueryName;
		this.dataSourceName=dataSourceName;
	}
	
	/**
	 * Only the arguments that are non-null take effect later: createJdbcDatabase fills the null
	 * ones from jCnnt instead of discarding them.
	 */
	public void setConnection(String strURL, String strUID, String strPSWD, String strJdbcDriver)
	{
		this.strURL = strURL;
		this.strUID = strUID;
		this.strPSWD = strPSWD;
		this.strJdbcDriver = strJdbcDriver;
		if ( strJdbcDriver != null &&  strJdbcDriver.equals("com.mirevo.jdbc.obj.ObjectDriver") )
			bOOJdbcDriver = true;
		bUseDefaultConnection = false;
	}
	
	private boolean close=false;
	/**
	 * Passed on to every JdbcDatabase created by createJdbcDatabase.
	 */
	public void setNeedCloseSettingConnection(boolean needClose){
		this.close = needClose;
	}
	
	public boolean needCloseSettingConnection(){
		return this.close;
	}
	
	/**
	 * A connection set here wins over both the universe connection and the override settings in
	 * createJdbcDatabase.
	 */
	public void setConnection(Connection con){
		this.userDbConnection = con;
	}

	public void setUserResultSet(ResultSet ur){
		userResultSet = ur;
	}

	// whether getUserSupportInfo() fetches the JDBC support info of the user's connection
	public void setFetchSupportInfo(boolean fetchSupportInfo){
		bFetchSupportInfo = fetchSupportInfo;
	}	
	
	//set who query the univ
	public void setDSDriver(String className) throws LoadUserDataSourceException
	{
		// A null or empty class name turns the driver path off; a string UDSDriver cannot parse
		// becomes a LoadUserDataSourceException with code 0.
		if (className!=null&&!className.equals("")){
			try{
				dsdriver=new UDSDriver(className);
				bUseCacheQuery = className.startsWith("jrquery:/jet.universe.resultfile.UResultFileResultSet");
				// A default driver leaves bUseDSDriver false, so data still comes through the
				// normal query path.
				bUseDSDriver=!dsdriver.isDefaultDriver();
			}
			catch (UDSDriverFormatException  e)
			{
				throw new LoadUserDataSourceException(0,"");
			}
		}
		else
			bUseDSDriver=false;
	}

	//set the jreqRunner
	public void setExternalQueryRunner(JRExternalQueryRunner jreqRunner){
		// With a runner set, _getResultSet asks it for rows with the built SQL instead of running
		// dbQuery.
		this.jreqRunner = jreqRunner;
	}
	
	public void setCache(boolean cache){
		this.bCache=cache;
	}
	
	public boolean isCache(){
		return bCache;
	}

	public void setSecurityContext(SecurityContext secCxt) {
		this.secCxt = secCxt;
	}
	
	/**
	 * Fills paramNames with the parameters that have saved values; initialize calls it only while
	 * bCache is true, before initSubLink reads paramNames.
	 */
	abstract void initParamNamesInQry() throws LoadUserDataSourceException;
	
	/*** create universaling query,which cache all information needed for retriving data.
	 * 
	 * @throws CannotFindEntity
	 * @throws CannotFindFrmlRefFld
	 * @throws FormulaHasGrammarError
	 * @throws CannotUseGlobalVarInFrmlWhere
	 * @throws FormulaRingException
	 * @throws ParseFormulaFailedException
	 * @throws QueryWhereFormulaGrammarError
	 * @throws FldNotFoundInQuery
	 * @throws SubLinkError
	 */			
	public void initialize()
		throws CannotFindEntity,
			   CannotFindFrmlRefFld,
			   FormulaHasGrammarError,
			   CannotUseGlobalVarInFrmlWhere,
			   FormulaRingException,
			   ParseFormulaFailedException,
			   QueryWhereFormulaGrammarError,
			   FldNotFoundInQuery,
			   SubLinkError,
			   LoadUserDataSourceException
	{
		// Caching is switched off before anything reads bCache, so the hierarchical engine and
		// queries using the SQL statement creator never use saved parameters.
		if (this instanceof UHDSEngine) // uhds never check for parameters
			bCache=false;
		else if(this instanceof UPsqlQueryEngine) // hidden defined sql
			if(unvs.GetQueryByResourceName(dataSourceName,strQueryName).enableSQLStmtCreator.get())
				bCache=false;
		// Must run before initSubLink, which checks parameter sub-links against paramNames.
		if (this.bCache)
			initParamNamesInQry();
		// In report-resolve mode group parameters and sub-links are skipped and the report
		// sub-links are split instead.
		if(!bResolveRpt)
		{
			initGroupParameters();
			initSubLink();
		}
		else
		{
			initRptSubLink();
		}
		// Buffers are filled before initQuery so the subclass sees the full set of fields,
		// formulas and parameters.
		initMappingFields();
		initLocalWhere();
		initQuery();
		// Parameter values are applied last, once putParameter has created the ParamDesc entries;
		// setParameterValue ignores names not yet buffered.
		if(!bResolveRpt)
		{
			initParamLink();
		}
	}
	
	/**
	 * Rebuilds the three groups from scratch on each call, so setSubLinks can call it again
	 * safely. A name that does not resolve throws CannotFindEntity.
	 */
	protected void initSubLink()
	  throws CannotFindEntity,SubLinkError
	{
		serverLinks.removeAllElements();
		localLinks.removeAllElements();
		paramLinks.removeAllElements();
		if(subLinks!=null)
		{
			int Linkssize = subLinks.size();
			for(int i=0;i<Linkssize;i++)
			{
				DbValueComparer comp=(DbValueComparer)subLinks.elementAt(i);
				String strColName=comp.columnName;
				JetUResourceEntity entity = unvs.getResourceByName(dataSourceName,strQueryName, strColName);
				if(entity == null)
					throw new CannotFindEntity(strColName);
				if (entity instanceof JetUDBField)
					serverLinks.addElement(comp);
				else if (entity instanceof JetUFormulaInterface)
					localLinks.addElement(comp);
				else if (entity instanceof JetUParameter)
				{
					// if using saved parameters, ignore contents of parameter sublink
					if (this.bCache&&paramNames.contains(comp.columnName))
						this.bCache=false;
					// Parameter sub-links only accept operator code 0; any other operator throws
					// SubLinkError with the column name.
					if(comp.operator!=0)
						throw new SubLinkError(comp.columnName);
					paramLinks.addElement(comp);
				}
				else{
					// With assertions off, a sub-link on any other kind of entity is dropped
					// silently.
					assert(false):"Unknow type of field";
				}
			}
			// When the server cannot evaluate conditions, or cached values are in use, every
			// server link moves to the local group. Example: two field links and one formula link
			// end as zero server links and three local ones.
			if ((!supportServerSubLink())||bCache)
			{
				// The copy lets the loop remove elements from serverLinks without shifting the
				// elements it still has to visit.
				Vector serverClone = new Vector();
				int serverLinksize = serverLinks.size();
				for(int i=0;i<serverLinksize;i++)
					serverClone.addElement((DbValueComparer)serverLinks.elementAt(i));
				serverLinksize = serverClone.size();
				for(int i=0;i<serverLinksize;i++)
				{
					DbValueComparer dvc=(DbValueComparer)serverClone.elementAt(i);
					serverLinks.removeElement(dvc);
					localLinks.addElement(dvc);
				}
			}
		}
	}
	
 	/**
 	 * Splits row-level security conditions like initSubLink does, but a database field goes to the
 	 * server only when supportServerSubLink() is true; anything else, including parameters, is
 	 * applied locally.
 	 */
 	public void setRecSec(Vector theSecurityFilter) throws CannotFindEntity
    {
		serverSecurity.removeAllElements();
		localSecurity.removeAllElements();
      
		if(theSecurityFilter!=null)
		{
			int iSecuritysize = theSecurityFilter.size();
			for(int i=0; i<iSecuritysize; i++)
			{
				DbValueComparer comp = (DbValueComparer)theSecurityFilter.elementAt(i);
				String strColName = comp.columnName;
				JetUResourceEntity entity=unvs.getResourceByName(dataSourceName, strQueryName, strColName);
				if(entity == null)
					throw new CannotFindEntity(strColName);
				if (entity instanceof JetUDBField && supportServerSubLink())
					serverSecurity.addElement(comp);
				else
					localSecurity.addElement(comp);
			}
		}  
      // if any localized, serverSecurityfilter will join localSecurityFilter
      if (localSecurity.size() > 0){
			int iLoacalSecuritySize = serverSecurity.size();
			for (int i = 0; i < iLoacalSecuritySize; i++)
				localSecurity.addElement(serverSecurity.elementAt(i));
         serverSecurity.removeAllElements();
      }     
	}
	
 	/**
 	 * Unless report RLS is set, empties mpNames (creating it if null) and makes sure
 	 * htMPNameDescPairs exists.
 	 */
 	public void setSecPolicy(IExpression secExpression)
    {
        if (hasReportRLS)
            return;
        if (mpNames == null)
        {
            mpNames = new Vector();
        }
        else
        {
            mpNames.removeAllElements();
        }
        if (htMPNameDescPairs == null)
        {
            htMPNameDescPairs = new Hashtable();
        }
    }    	
 	
	public RecordFilter getLocalSecFilter(){
		return secFilter;
	}
  
  public void setReportRLS(boolean theHasReportRLS){
     hasReportRLS=theHasReportRLS;
  }     
	
	/**
	 * The three vectors are created only when rptSubLinks is non-null and stay null otherwise.
	 * Entities other than fields, formulas and parameters are skipped without error.
	 */
	protected void initRptSubLink()
	  throws CannotFindEntity,SubLinkError
	{
		if(rptSubLinks!=null)
		{
			rptServerLinks=new Vector(3);
			rptLocalLinks=new Vector(3);
			rptParamLinks=new Vector(3);
			int iRptSubLineSize = rptSubLinks.size();
			for(int i=0; i<iRptSubLineSize; i++)
			{
				JetRptSubLink subLink = (JetRptSubLink)rptSubLinks.elementAt(i);
				String strColName = subLink.subColumn.get();
				JetUResourceEntity entity=unvs.getResourceByName(dataSourceName, strQueryName, strColName);
				if (entity == null)
					throw new CannotFindEntity(strColName);
				if (entity instanceof JetUDBField)
					rptServerLinks.addElement(subLink);
				else if (entity instanceof JetUFormulaInterface)
					rptLocalLinks.addElement(subLink);
				else if (entity instanceof JetUParameter)
				{
					// Parameter links must use the first operator string of DbValueComparer; any
					// other operator throws SubLinkError naming the main column.
					if(!DbValueComparer.strOper[0].equals(subLink.operator.get()))
						throw new SubLinkError(subLink.mainColumn.get());
					rptParamLinks.addElement(subLink);
				}
			}
			// Moves every server link to the local group when the server cannot filter; taking
			// element 0 each pass works because each pass removes that element.
			if( ! supportServerSubLink() ) 
			{
				int iRptServerLinksSize = rptServerLinks.size();
				for(int i=0; i<iRptServerLinksSize; i++)
				{
					// the first element is removed on every pass
					JetRptSubLink dvc = (JetRptSubLink)rptServerLinks.elementAt(0);
					rptLocalLinks.addElement(dvc);
					rptServerLinks.removeElement(dvc);
				}
			}
		}
	}
	
	/**
	 * Re-splits the new sub-links and rebuilds the local-where buffers if any local condition
	 * remains. Any exception is logged and swallowed, so the caller gets no error.
	 */
	public void setSubLinks(Vector subLinks)
	{
		this.subLinks=subLinks;
		try{
			initSubLink();
			if( haveLocalWhere() )
			{
				initLocalWhere();
			}
		}
		catch(Exception e)
		{
			if (cat.isErrorEnabled())
				cat.error("", e );
		}
	}
	
	/**
	 * Copies each parameter sub-link's value into its buffered ParamDesc; the first invalid value
	 * stops the loop and is reported as SubLinkError naming that parameter.
	 */
	protected void initParamLink()
		throws SubLinkError
	{
		if(!paramLinks.isEmpty()) //set the param values
		{
			int paramLinkssize=paramLinks.size();
			DbValueComparer param=null;
			try
			{               
				for(int i=0; i< paramLinkssize; i++)
				{
					param=(DbValueComparer)paramLinks.elementAt(i);
					setParameterValue(param.columnName,param.value);
				}			
			}
			catch(InvalidParameterException e)
			{
				throw new SubLinkError(param.columnName);
			}           
		}
	}
	
	/**
	 * Buffers each group parameter with column mark 1. Because initialize runs this before
	 * initMappingFields, and putParameter keeps the first entry, a name that is both grouped and
	 * mapped keeps mark 1. Names that are not parameters are skipped.
	 */
	protected void initGroupParameters()
	{
		if (groupParams != null && !groupParams.isEmpty())
		{
			int iGroupParamsSize=groupParams.size();
			for(int i=0; i<iGroupParamsSize; i++)
			{
				String str=(String)groupParams.elementAt(i);
				JetUResourceEntity entity=unvs.getResourceByName(dataSourceName,strQueryName,str);
				if(entity instanceof JetUParameter)
				{
					putParameter(str.toUpperCase(), (JetUParameter)entity, 1);
				}
			}
		}
	}
	
	// create buffer for formulas,db'fields and parameters
	protected void initMappingFields()
		throws CannotFindEntity,
		       CannotFindFrmlRefFld,
		       FormulaHasGrammarError,
                FldNotFoundInQuery
	{
		// mappingFlds must be non-null here. A null dataSourceName chooses the container and
		// lookup forms without a data source.
		int iMappingFldsSize = mappingFlds.size();
		if(dataSourceName==null)
			fmlsContainer = new RptFormulaContainer(unvs,strQueryName);
		else
		    fmlsContainer = new RptFormulaContainer(unvs,dataSourceName,strQueryName);
		String _dataSourceName = dataSourceName;
		for(int i=0;i<iMappingFldsSize;i++)
	  	{
	  		String strFieldName=(String)mappingFlds.elementAt(i);
			JetUResourceEntity entity = null;
			if(_dataSourceName!=null)
				entity = unvs.getResourceByName(_dataSourceName, strQueryName, strFieldName);
			else
				entity = unvs.getResourceByName(strQueryName, strFieldName);
			// A name not found in the query may still be a parameter defined elsewhere in the
			// universe; a non-parameter found that way is not used, so the name still fails.
			if(entity == null)
			{
				// 如果在连接项中没有这个参数结果,应该在数据源管理器中查找
				JetUResourceEntity resource = unvs.getAnyResourceByName(strFieldName);
				if(resource != null && resource instanceof JetUParameter)
					entity = resource;
			}
			if (entity == null)
				throw new CannotFindEntity(strFieldName);
			else if (entity instanceof JetUDBField)
				htDbFields.put(strFieldName, entity);
			else if (entity instanceof JetUFormulaInterface)
			{
				putFormula(fmlsContainer, strFieldName, (JetUFormulaInterface)entity);
			}
			else if (entity instanceof JetUParameter)
			{
				putParameter(strFieldName.toUpperCase(), (JetUParameter)entity);
			}
			else {
				assert(false):"Unknow type of field";
			}
		}
		// putDbField buffer for recording which field comes from
		// database, it is used to cache the jprt'server dbfields
		// for retrieving information!
		putRefFldsToBuf(fmlsContainer, htDbFields);
		putRefParamToBuf(fmlsContainer);
	}  
	
	/**
	 * Builds a separate formula container and field buffer for conditions that are evaluated
	 * locally; it does nothing when haveLocalWhere() is false.
	 */
	protected void initLocalWhere()
		throws QueryWhereFormulaGrammarError,
		       CannotUseGlobalVarInFrmlWhere,
		       FormulaRingException,
		       ParseFormulaFailedException,
		       FormulaRingException,
		       ParseFormulaFailedException,
		       CannotUseGlobalVarInFrmlWhere,
		       CannotFindFrmlRefFld,
		       FormulaHasGrammarError
	{
		
		if( haveLocalWhere() ) 
		{
			htDbFieldsInLocalWhere = new Hashtable();
			fmlsInLocalWhere=new RptFormulaContainer(unvs,dataSourceName,strQueryName);
			putFormulasInLocalWhereToBuffer();
			VarsTable vt = new VarsTable();
			
			// USERNAME is the only global variable allowed here: it is registered before parsing,
			// then removed from a clone of the resulting table. Example: formulas using USERNAME
			// and one other global leave size 1, which throws CannotUseGlobalVarInFrmlWhere.
			vt.addOnlyUserName();			
			fmlsInLocalWhere.parseFormulas(true, vt);
			// Cloning keeps the container's own variable table intact while USERNAME is removed
			// for the check.
			VarsTable varTab=(VarsTable)fmlsInLocalWhere.getGVarTable().clone();
			varTab.remove("USERNAME");
			if(varTab.size()!=0)
				throw new CannotUseGlobalVarInFrmlWhere();
			// 不允许在条件框中使用除UserName以外的全局变量 ... 
			putFldsInLocalLinkToBuf();
			putRefFldsToBuf(fmlsInLocalWhere,htDbFieldsInLocalWhere);
			putRefParamToBuf(fmlsInLocalWhere);
		}
	}

	/**
	 * True when anything must be evaluated locally: a local sub-link, a local security condition
	 * or a security filter.
	 */
	public boolean haveLocalWhere()
	{
		return ((!localLinks.isEmpty())|| secFilter!=null || !localSecurity.isEmpty() );
	}
	
	/**
	 * Adds the formulas named by local links and local security; database fields are handled
	 * separately by putFldsInLocalLinkToBuf. A formula that did not parse throws
	 * FormulaHasGrammarError.
	 */
	protected void putFormulasInLocalWhereToBuffer()
		throws FormulaHasGrammarError,
		QueryWhereFormulaGrammarError
	{
		if( !localLinks.isEmpty() )
		{
			int localLinkssize=localLinks.size();
			for(int i=0;i< localLinkssize;i++){
				DbValueComparer dvc=(DbValueComparer)localLinks.elementAt(i);
				String fldName=dvc.columnName;
				JetUResourceEntity entity=unvs.getResourceByName(dataSourceName, strQueryName, fldName);
				if (entity instanceof JetUFormulaInterface){
					putFormula(fmlsInLocalWhere, fldName, (JetUFormulaInterface)entity);
				}
			}
		}
		if( ! localSecurity.isEmpty() )
		{
			int localSecuritysize=localSecurity.size();
			for (int i=0; i< localSecuritysize; i++){
				DbValueComparer dvc=(DbValueComparer)localSecurity.elementAt(i);
				String fldName=dvc.columnName;
				JetUResourceEntity entity=unvs.getResourceByName(dataSourceName, strQueryName, fldName);
				if (entity instanceof JetUFormulaInterface){
					putFormula(fmlsInLocalWhere, fldName, (JetUFormulaInterface)entity);
				}
			}
		}
    else if(mpNames !=null)
    {
      // mpNames are reached only through the else branch, so they are ignored whenever
      // localSecurity has entries.
      int mpSize = mpNames.size();
      for(int i = 0;i < mpSize; i++){
        String mpName = (String)mpNames.elementAt(i);
        JetUResourceEntity entity = unvs.getResourceByName(dataSourceName, strQueryName, mpName);
        if (entity instanceof JetUFormulaInterface){
          putFormula(fmlsInLocalWhere, mpName, (JetUFormulaInterface)entity);          
        }        
      }      
    }    
	}
	
	/**
	 * Database fields used by local conditions, keyed by the upper-case resource name. Like the
	 * formula step, it reads mpNames only when localSecurity is empty.
	 */
	protected void putFldsInLocalLinkToBuf()
	{
		if(!localLinks.isEmpty())
		{
			int localLinksSize=localLinks.size();
			for(int i=0;i< localLinksSize;i++){
				DbValueComparer dvc=(DbValueComparer)localLinks.elementAt(i);
				String fldName=dvc.columnName;
				JetUResourceEntity entity=unvs.getResourceByName(dataSourceName, strQueryName, fldName);
				if (entity instanceof JetUDBField) {
					htDbFieldsInLocalWhere.put(entity.getResourceNameInUpperCase(), entity);
				}
			}
		}
		if(!localSecurity.isEmpty())
		{
			int localSecuritysize=localSecurity.size();
			for (int i=0; i< localSecuritysize; i++){
				DbValueComparer dvc=(DbValueComparer)localSecurity.elementAt(i);
				String fldName=dvc.columnName;
				JetUResourceEntity entity=unvs.getResourceByName(dataSourceName, strQueryName, fldName);
				if (entity instanceof JetUDBField) {
					htDbFieldsInLocalWhere.put(entity.getResourceNameInUpperCase(), entity);
				}
			}
		}    
		else if(mpNames !=null)
		{
			int mpSize = mpNames.size();
			for(int i = 0;i < mpSize; i++){
				String mpName = (String)mpNames.elementAt(i);
				JetUResourceEntity entity=unvs.getResourceByName(dataSourceName, strQueryName, mpName);
				if (entity instanceof JetUDBField) {
					htDbFieldsInLocalWhere.put(entity.getResourceNameInUpperCase(), entity);
				}
			}
		}
	}
	
	/**
	 * Drops local-where formulas that the main container already holds, so each formula is
	 * buffered once. Walking from the end keeps the unvisited indexes valid when entries are
	 * removed.
	 */
	protected void purifyFmlsInLocalWhereCon()
	{
		HashVector lfmls = fmlsInLocalWhere.getFormulas();
		for(int i=lfmls.size()-1;i>=0;i--)
		{
			String frmlName=(String)lfmls.elementAt(i);
			if( fmlsContainer.containsReal(frmlName) ) {
				fmlsInLocalWhere.removeFrml(frmlName);
			}
		}
	}
	
	/**
	 * Drops local-where fields that are already fetched for the main list. Keys must match
	 * exactly, and here they are upper case while htDbFields keeps the mapped spelling.
	 */
	protected void purifyFldsInLocalWhereCon()
	    throws CannotFindFrmlRefFld, FormulaHasGrammarError
	{
		Enumeration enum21 = htDbFieldsInLocalWhere.keys();
		while(enum21.hasMoreElements())
		{
			String fldName=(String)enum21.nextElement();//original name!
			JetUResourceEntity entity=(JetUResourceEntity)htDbFieldsInLocalWhere.get(fldName);//original entity!
			if( htDbFields.containsKey(fldName) )
			{
				htDbFieldsInLocalWhere.remove(fldName);
			}
		}
	}
	
	/**
	 * Final step of initialize(); the subclass builds its query description from the buffers
	 * filled above.
	 */
	protected abstract void initQuery()
		throws LoadUserDataSourceException;
	
	/**
	 * Run once parameter values are set, since column-calculated group parameters are resolved
	 * from their current value.
	 */
	public void initParameters()
		throws ParameterNotResolved,
			   CannotFindEntity,
			   CannotFindFrmlRefFld,
			   FormulaHasGrammarError
	{
		putMapFldsInParamToBuff();
	}
	
	/*****
	* for handling the case:a pararmeter that is mapping to a formula in the univ,
	* but the formula refer to some fields there have not any relationship with other 
	* resources in the report template
	*/
	
	protected void putMapFldsInParamToBuff()
		throws ParameterNotResolved,
			   CannotFindEntity,
		       CannotFindFrmlRefFld,
		       FormulaHasGrammarError
	{
		// For grouped, column-calculated parameters, the value names a query column, which is then
		// buffered like a mapped name: a field, a formula or a parameter together with its
		// binding. A separate container collects only this step's formulas so only their
		// references are added afterwards. A null value throws ParameterNotResolved, and an
		// unknown column name throws CannotFindEntity.
		RptFormulaContainer formulas= new RptFormulaContainer(unvs,dataSourceName,strQueryName);
		if(groupParams!=null)
		{
			Enumeration enum1=paramsBuff.elements();
			while(enum1.hasMoreElements())
			{
				ParamDesc param=(ParamDesc)enum1.nextElement();
				if(groupParams.contains(param.name.toUpperCase())&&param.isColumnCal()){
					String mapName=param.getInternalValue();
					if(mapName==null)
						throw new ParameterNotResolved(param.name);
					mapName=mapName.toUpperCase();
					JetUResourceEntity entity=unvs.getResourceByName(dataSourceName, strQueryName, mapName);
					if(entity==null&&groupParams!=null && groupParams.contains(param.name.toUpperCase()) )
						throw new CannotFindEntity(mapName);
					else if (entity instanceof JetUDBField){
						htDbFields.put(mapName, entity);						
					}
					else if (entity instanceof JetUFormulaInterface)
					{
						putFormula(fmlsContainer, mapName, (JetUFormulaInterface)entity);
						putFormula(formulas, mapName, (JetUFormulaInterface)entity);
					}
					else if (entity instanceof JetUParameter)
					{
						putParameter(mapName.toUpperCase(), (JetUParameter)entity);
						JetUParameter p = (JetUParameter) entity;
						String  theBinding = p.getBinding();
						if(theBinding!=null)
						{
							// The binding is resolved at data-source level and buffered under its
							// upper-case name.
							entity = unvs.getMaterialByName(dataSourceName,theBinding);
							putParameter(theBinding.toUpperCase(),(JetUParameter)entity);
						}
					}
					else{
						assert(false):"Unknow type of field";
					}
				}
			}
		}
		// putDbField buffer for recording which field comes from
		// database, it is used to cache the jprt'server dbfields
		// for retrieving information!
		putRefFldsToBuf(formulas, htDbFields);
		putRefParamToBuf(formulas);
	}
	
	/**
	 * Order of preference: a connection set by the caller, then the universe connection, then
	 * override settings with nulls filled from jCnnt. The last two paths need a non-null jCnnt.
	 * The ti and ro requests are merged with the connection's own isolation and read-only settings
	 * by DbTools.
	 */
	protected JdbcDatabase createJdbcDatabase(int ti,int ro){
		if (userDbConnection != null){
			JdbcDatabase ret = new JdbcDatabase(userDbConnection);
			ret.setNeedCloseSettingConnection(close);
			return ret;
		}
		if (bUseDefaultConnection)
		{
			strURL = jCnnt.getURL();
			strUID = jCnnt.getUID();
			strPSWD = jCnnt.getPSWD();
			strJdbcDriver = jCnnt.getJdbcDriver();
		}
		else
		{
			if (strURL == null) strURL = jCnnt.getURL();
			if (strUID == null) strUID = jCnnt.getUID();
			if (strPSWD == null) strPSWD = jCnnt.getPSWD();
			if (strJdbcDriver == null) strJdbcDriver = jCnnt.getJdbcDriver();
		}
		JdbcDatabase ret = new JdbcDatabase(strURL, strUID, strPSWD, strJdbcDriver,
			DbTools.mergeTransactionIsolation(jCnnt.getTransactionIsolation(), ti),
			DbTools.mergeReadOnly(jCnnt.getReadOnly(), ro));
		ret.setNeedCloseSettingConnection(close);
		return ret;
	}
	
	/**
	 * Called by start() only when there is a JDBC connection or a user data source; it must leave
	 * dbQuery ready for _getResultSet.
	 */
	protected abstract void createDbQuery()
		throws FldNotFoundInQuery,
			   SubLinkError,
			   LoadUserDataSourceException,
			   JRUserDataSourceException,
			   JRResultSetException;
	
	// hook for subclasses, does nothing by default
	protected void setUserSupportInfoRptPsql(){}
	
	/**
	 * Caches the formula lists for readers after start(). Formulas named by local links, local
	 * security or, failing those, mpNames are marked in the main container with setFormulaWhere.
	 */
	protected void prepareBuffers(){
		vecFormulas = fmlsContainer.getFormulas();
		if( haveLocalWhere() )
		{
			vecFormulasInLocalWhere = fmlsInLocalWhere.getFormulas();
			DbValueComparer localLinksUnit = null;
			int localLinksSize = localLinks.size();
    	for(int i=0; i< localLinksSize; i++){
    	  localLinksUnit = ((DbValueComparer)localLinks.elementAt(i));
    		String colName = localLinksUnit.columnName;
    		JetUResourceEntity entity = unvs.getResourceByName(dataSourceName, strQueryName, colName);
    		if (entity instanceof JetUFormulaInterface) {
					fmlsContainer.setFormulaWhere(colName, (JetUFormulaInterface)entity);
				}
			}
    	int localSecuritySize=localSecurity.size();
    	if (localSecuritySize>0){
            for (int i=0; i<localSecuritySize; i++){
                DbValueComparer dvc=(DbValueComparer)localSecurity.elementAt(i);
                String fldName=dvc.columnName;
                JetUResourceEntity entity=unvs.getResourceByName(dataSourceName, strQueryName, fldName);
                if (entity instanceof JetUFormulaInterface) {
                    fmlsContainer.setFormulaWhere(fldName, (JetUFormulaInterface)entity);
                }
            }}
          else if(mpNames !=null){    
        	int mpNamesSize=mpNames.size();
            for (int i=0; i<mpNamesSize; i++){
            String fldName=(String)mpNames.elementAt(i);
            JetUResourceEntity entity=unvs.getResourceByName(dataSourceName, strQueryName, fldName);
                if (entity instanceof JetUFormulaInterface) {
                    fmlsContainer.setFormulaWhere(fldName, (JetUFormulaInterface)entity);
                }            
           }
         }
		}
	}
		
	/**
	 * Plain buffering with column mark 0.
	 */
	protected void putParameter(String name,JetUParameter param)
	{
		putParameter(name,param, 0);
	}
	/**
	 * Only the first put for a name counts; later calls with the same upper-case name change
	 * nothing, including its mark. The binding parameter is stored with mark 5 and replaces any
	 * entry already under that name.
	 */
	protected void putParameter(String name, JetUParameter param, int beColumn)	
	{
		if(!paramsBuff.containsKey(name))
		{
			ParamDesc _param = param.getParamDesc();
			_param.setBeColumn(beColumn);
			paramsBuff.put(name,_param);
			// 这里要追踪多级参数 ...
			// put binding parameter to here ...
			String binding = _param.getBinding();
			String column = _param.getColumn();
			if(binding != null)
			{
				JetUParameter tentity = (JetUParameter)unvs.getMaterialByName(dataSourceName,binding);
				if(tentity != null){
					// put the parameter into the container!
					ParamDesc _bindParam = tentity.getParamDesc();
					_bindParam.setBeColumn(5);
					paramsBuff.put(binding.toUpperCase(),_bindParam);
				}
			}
			// _param is still the descriptor stored under name, so the column mark lands on it.
			if (beColumn == 0&&column!=null&&column.length()>0)
				_param.setBeColumn(4);
			
			// Adds the parameters this one refers to, unless they are mapped names. Recursion
			// stops on cycles, since a name already in paramsBuff returns at once.
			if(param.isReferPara()){
				Hashtable paramTab = new Hashtable();
				param.getAllReferP(unvs,dataSourceName,strQueryName,paramTab);
				Enumeration enum23 = paramTab.keys();
				while(enum23.hasMoreElements()){
					String pName = (String)enum23.nextElement();
					if(!mappingFlds.contains(pName.toUpperCase()))
						putParameter(pName.toUpperCase(),(JetUParameter)paramTab.get(pName));
				}
			}
		}
	}
	
	/**
	 * paramsBuff keys are upper case everywhere they are put in this class, so paramName must be
	 * upper case as well; an unknown name is ignored with no error.
	 */
	public void setParameterValue(String paramName,DbValue value)
		throws InvalidParameterException
	{
		ParamDesc param=(ParamDesc)paramsBuff.get(paramName);
		if(param!=null)
			param.set(value);
	}

	/**
	 * The string is parsed with ParamDesc.defaultLocale.
	 */
	public void setParameterValue(String paramName,String value)
		throws InvalidParameterException
	{
		ParamDesc param=(ParamDesc)paramsBuff.get(paramName);
		if(param!=null)
			param.setValue(value, ParamDesc.defaultLocale);
	}

	/**
	 * Copies the database fields referenced by the container's formulas into htDBFlds, keeping an
	 * entry that is already there.
	 */
	protected void putRefFldsToBuf(RptFormulaContainer fmlsContainer,
		Hashtable htDBFlds)
		throws CannotFindFrmlRefFld,
			FormulaHasGrammarError
	{		
		Hashtable refFlds = fmlsContainer.getRefDbFlds();
		Enumeration frmls = refFlds.keys();
		while(frmls.hasMoreElements())
		{
			String name = (String)frmls.nextElement();
			JetUResourceEntity entity =(JetUResourceEntity) refFlds.get(name);
			if(!htDBFlds.containsKey(name))
			{
				htDBFlds.put(name, entity);
			}
		}
	}
	
	/**
	 * Buffers every parameter the container's formulas refer to, under its upper-case name.
	 */
	protected void putRefParamToBuf(RptFormulaContainer fmlsContainer)
		throws CannotFindFrmlRefFld
	{
		Hashtable refParams = fmlsContainer.getRefParameters();
		if(refParams!=null){
			Enumeration frmls = refParams.keys();
			while(frmls.hasMoreElements()){
				String name = (String)frmls.nextElement();
				JetUParameter re = (JetUParameter)refParams.get(name);
				putParameter(name.toUpperCase(),re);
			}
		}
	}
	
	/**
	 * False for result files, non-default data source drivers and the object JDBC driver;
	 * initSubLink and the report sub-link split read it when they run.
	 */
	public boolean supportServerSubLink()
	 {
	   return !(bUseResultFile||bUseDSDriver||bOOJdbcDriver) ; 
	 }
	 
	 /**
	  * Uses the same condition as supportServerSubLink.
	  */
	 public boolean supportOrderBy()
	  {
	   return !(bUseResultFile||bUseDSDriver||bOOJdbcDriver) ; 
	  }
	 
	/**
	 * Stores the name and resolves its text from the universe right away.
	 */
	public void setWherePortionName( String strWherePortion ){
		this.strWherePortionName = strWherePortion;
		this.strWherePortion = unvs.getWherePortion(dataSourceName, strWherePortion);
	}

	/**
	 * Changes only the text; getUWherePortion still resolves the name set last.
	 */
	public void setWherePortionString( String strWherePortion ){
		this.strWherePortion = strWherePortion;
	}
	
	public JetUWherePortion getUWherePortion(){
		return unvs.getUWherePortion(dataSourceName, strWherePortionName);
	}
	
	public String getWherePortionString(){
		return strWherePortion;
	}

	//获得连接
	public Vector getSubLinks(){
		return this.subLinks;
	}
    
    //获得orderby属性
	public Vector[] getOrderBys()
	{
		return aOrderBys;
	}
	
	public JetUJDBCConnection getConnection() {
		return jCnnt;
	}
	
	public String getQueryName(){
		return strQueryName;
	}
	
	/**
	 * aOrderBys is always recorded. The clause reaches dbQuery only when one already exists and
	 * the built string is non-empty, so a non-JDBC connection, which yields null, changes nothing.
	 */
	public void setOrderBy(Vector orderFields,Vector ascOrDesp){
		aOrderBys=new Vector[]{orderFields,ascOrDesp};
		
		String orderBy = prepareOrderByString(orderFields,ascOrDesp);
		if (dbQuery != null && orderBy != null && !orderBy.equals("")) 
		{
			dbQuery.setOrderByClause(orderBy);
		}
	}
	
    
	/**
	 * The two vectors are parallel and ascOrDesp needs at least as many elements. Example: fields
	 * [A, B] with [ASC, DESC] give the qualified forms "A ASC,B DESC"; the last comma is cut, and
	 * an empty list yields "". This call also reassigns jCnnt.
	 */
	protected String prepareOrderByString(Vector orderFields,Vector ascOrDesp){		
		JetUConnection jCon=unvs.getDatabase(dataSourceName).getConnection();
		if( jCon == null || ! (jCon instanceof JetUJDBCConnection) ) 
			return null;
		jCnnt=(JetUJDBCConnection)jCon;
		StringBuffer sb=new StringBuffer("");
		int iOrderFieldSize=orderFields.size();
		for(int i=0; i< iOrderFieldSize; i++){
			String strColName=(String)orderFields.elementAt(i);
			String asc=(String)ascOrDesp.elementAt(i);
			sb.append(getQaulifiedName(strColName));
			sb.append(" ");
			sb.append(asc);
			sb.append(",");
		}
		String strOrderBy = sb.toString();
		if(strOrderBy.length()>0)
			strOrderBy=strOrderBy.substring(0,strOrderBy.length()-1);
		return strOrderBy;
	}
	
	/**
	 * Prefers support info fetched from the caller's connection and otherwise uses jCnnt's, which
	 * must then be non-null.
	 */
	protected JetUSupportInfo getSupportInfo(){
		// Note : to be re-write by the derived classes to get support info
		JetUJdbcSupportInfo info = getUserSupportInfo(); 
		if (info!=null)
			return info;
		/* otherwise fetch advance info*/		
		return jCnnt.getSupportInfo();
	}
	
	/**
	 * Resolves the name at data-source level first, then within the query. It quotes with the
	 * driver's name and quote characters and builds table-qualified, alias-qualified or bare names
	 * by field kind. Returns null for names that are not database fields. With bFetchSupportInfo
	 * on, each call fetches support info again.
	 */
	protected String getQaulifiedName(String mappingFldName){
		int nPS = jCnnt.getQualifiedNamePattern();
		JetUSupportInfo sinfo = getSupportInfo();
		String nameChar = sinfo.getExtraNameChar();
		String quoteChar = sinfo.getQuoteChar();
		String extKeySet = sinfo.getExtraKeywords();

		JetUResourceEntity entity=unvs.getMaterialByName(dataSourceName, mappingFldName);
		if(entity==null||!(entity instanceof JetUDBField))
			entity=unvs.getResourceByName(dataSourceName, strQueryName, mappingFldName);
		if(entity!=null && entity instanceof JetUDBField)
		{
			JetUDBField field=(JetUDBField)entity;
			StringBuffer sb=new StringBuffer(30);
			String strFldName=field.getFldName();
			if(entity instanceof JetUField){
				JetUTableView table=field.getTable();
				String strQullifier=table.getQualifier();
				String strOwner=table.getOwner();
				String strTblAlias=null;
				String strTblName;
				if(table.isAlias())
				{
					// Alias tables are named by their correlation name instead of the table name.
					PsqlTable psqlTable =  RptPsqlTools.UTableToPsqlTable(table,false);
					strTblName = psqlTable.getCorrelationName();
				}
				else
    					strTblName=table.getTableName();
    				sb.append(PsqlTable.getQaulifiedName(nPS, strQullifier, strOwner, strTblName, table.getResourceName(),
    					nameChar,quoteChar,extKeySet,null));
    				sb.append(".");
    				sb.append(DbQuery.quotedWhenNeed(strFldName, nameChar,quoteChar,extKeySet));
			}
			else if(entity instanceof JetUFldQueryField)
			{
				String tableAlias = ((JetUFldQueryField)field).getTableAlias();
				sb.append(DbQuery.quotedWhenNeed(tableAlias,nameChar,quoteChar,extKeySet));
				sb.append(".");
				sb.append(DbQuery.quotedWhenNeed(strFldName, nameChar,quoteChar,extKeySet));
			}
			else
			{
				sb.append(DbQuery.quotedWhenNeed(strFldName, nameChar,quoteChar,extKeySet));
			}
			return sb.toString();
		}
		else if(entity==null)
			assert(false):"Can not find entity";
		else 
			assert(false):"mapping name is not a JetUDBField";
			
		return null;
	}
	
	
	/**
	 * Every buffered parameter needs a value; the first one found without a value throws.
	 * Hashtable order decides which name is reported when several are missing.
	 */
	protected void checkParameters()
		throws ParameterNotResolved
	{
		Enumeration enum1=paramsBuff.elements();
		while(enum1.hasMoreElements())
		{
			ParamDesc param=(ParamDesc)enum1.nextElement();
			if(param.getInternalValue()==null)
				throw new ParameterNotResolved(param.name);
		}
	}
	
	/**
	 * Call after initialize() and after parameter values are set.
	 */
	public void start()
		throws ParameterNotResolved,
				FldNotFoundInQuery,
				SubLinkError,
				CannotFindFrmlRefFld,
				FormulaHasGrammarError,
				LoadUserDataSourceException,
				JRUserDataSourceException,
				JRResultSetException
	{
		if(!bResolveRpt)
			checkParameters();
		// The duplicate removal must run before createDbQuery so shared formulas and fields are
		// fetched once.
		if( haveLocalWhere() )
		{
			purifyFmlsInLocalWhereCon();
			purifyFldsInLocalWhereCon();
		}
		// Without a JDBC connection or a user data source no query is built, so dbQuery stays null
		// and _getResultSet produces no rows.
		if(jCnnt != null || bUseUserDataSource)
		{
			setUserSupportInfoRptPsql();
			createDbQuery();
			
			prepareBuffers();
			setUserDefinedSqlString();
		}
	}
	
	/**
	 * Runs after prepareBuffers as the last step of start().
	 */
	protected abstract void setUserDefinedSqlString();
	/**
	 * Returns null unless bFetchSupportInfo is on. A caller connection is read directly and left
	 * open. In the override case a connection is borrowed from ConnectionsBroker with nulls filled
	 * from jCnnt and then freed. Failures are logged at debug level and give null.
	 */
	public JetUJdbcSupportInfo getUserSupportInfo(){
		JetUJdbcSupportInfo jinfo = null;
		if (bFetchSupportInfo && userDbConnection != null){
			jinfo = new JetUJdbcSupportInfo();
			jinfo.fetchJDBCSupportInfo(userDbConnection);
		} else if (bFetchSupportInfo && !bUseDefaultConnection) /* it is the usersetting case*/
		{
			if (strURL == null) strURL = jCnnt.getURL(); 
			if (strUID == null) strUID = jCnnt.getUID(); 
			if (strPSWD == null) strPSWD = jCnnt.getPSWD(); 
			if (strJdbcDriver == null) strJdbcDriver = jCnnt.getJdbcDriver(); 
			
			Connection userConn = null;
			try{
				userConn = ConnectionsBroker.getConnection(strURL, strUID, strPSWD, strJdbcDriver, 
					jCnnt.getTransactionIsolation(), jCnnt.getReadOnly());
				if (userConn != null){
					jinfo = new JetUJdbcSupportInfo();
					jinfo.fetchJDBCSupportInfo(userConn);
					ConnectionsBroker.freeConnection(userConn);
				}
			}
			catch(Exception e){
				cat.debug( e );
			}
		}
		return jinfo;
	}

	/**
	 * Only acts when the new list has as many entries as subLinks; values are copied by position
	 * where column names match. Because paramLinks shares those objects, initParamLink then pushes
	 * new values into the parameters; a SubLinkError is swallowed.
	 */
	public void updateSubLink(Vector uSubs){
		if(uSubs==null) return;
		int newSize = uSubs.size();
		int oldSize = subLinks.size();
		if(newSize == oldSize){	
			for(int i = 0 ;i < oldSize;i++){
				DbValueComparer olddvc = (DbValueComparer)subLinks.elementAt(i);
				DbValueComparer newdvc = (DbValueComparer)uSubs.elementAt(i);
				if(olddvc.columnName.equals(newdvc.columnName)){
					olddvc.value = newdvc.value;
				}
			}
		}
		try{
			initParamLink();		
		}catch(SubLinkError sle){		}
	}
	
	/**
	 * Releases rows by owner: a result set not owned by dbQuery or a runner is closed directly, a
	 * started dbQuery closes its own, and a runner's is handed back. Close errors only clear the
	 * references.
	 */
	public void end() throws SQLException
	{
		// The result set is closed here only when it belongs neither to dbQuery nor to an external
		// runner; dbQuery.close() closes its own one.
		if (rs!=null&&!(jreqRunner!=null&&bRunnerStart)&&(dbQuery==null || dbQuery.getRS()!=rs)) {
			try {
				rs.close();
				rs=null;
			}
			catch(Exception e) {
				rs=null; // when error occurs, set it to null.
			}
		}

		// close the dbQuery
		if( dbQuery != null && bStarted ){
			bStarted = false;
			// The SQL text is captured before closing so getSqlStatement still returns it
			// afterwards.
			if (sqlStatement==null || sqlStatement.trim().length() <= 0) {
				sqlStatement = dbQuery.getSqlStatement(true);
			}
			try{
				dbQuery.close();
				dbQuery=null;
				rs=null;
			}
			catch(Exception e){
				dbQuery=null;
				rs=null;
				if (cat.isErrorEnabled())
					cat.error( "", e );
			}
		}
		if( jreqRunner != null && bRunnerStart ){
			jreqRunner.releaseResultSet(rs);
			rs=null;
		}
	}
	/**
	 * Closes rs only when dbQuery does not own it; unlike end(), it does not check for a runner.
	 */
	public void closeResultSet() throws SQLException
	{    
		if (rs!=null && (dbQuery==null || dbQuery.getRS()!=rs)) {
			try {
				rs.close();
				rs=null;
			}
			catch(Exception e) {
				rs=null; // when error occurs, set it to null.
			}
		}
	}
	
	/**
	 * Only formulas whose stored parse succeeded are buffered; others throw FormulaHasGrammarError
	 * with the name.
	 */
	protected void putFormula(RptFormulaContainer fmlsContainer,
		String name,
		JetUFormulaInterface entity)
		throws FormulaHasGrammarError
	{
		if(entity.getFormulaInfo().parseOK)
		{
			fmlsContainer.putFormula(name,entity);
		}
		else
		{
			throw new FormulaHasGrammarError(name);
		}
	}
	
	
	/**
	 * Also turns off server sub-links, so call it before initialize() for sub-links to be split
	 * accordingly.
	 */
	public void setResultFile(File rsFile)
	{
		flResultFile = rsFile;
		bUseResultFile = true;
	}
	
	/**
	 * Refreshes from dbQuery when one exists, else returns the last captured or user-set text.
	 */
	public String getSqlStatement()
	{
		if (this.dbQuery!=null)
			this.sqlStatement=dbQuery.getSqlStatement(true);
		return (this.sqlStatement);
	}
	/**
	 * Returns "" when no dbQuery exists.
	 */
	public String getRawSqlStatement()
	{
		if (this.dbQuery!=null)
			return dbQuery.getSqlStatement(false);
		return "";
	}
	
	/**
	 * A different previous result set is closed and dbQuery refreshed; passing the current one
	 * changes nothing.
	 */
	public void setResultSet(ResultSet _rs){
		if(rs!=null&&rs!=_rs){
			try{
				rs.close();
			}catch(Exception e){			
				if (cat.isErrorEnabled())
					cat.error("", e );
			}
			if(dbQuery!=null){
				dbQuery.refresh();
			}	
		}
		rs=_rs;
	}
	
	
	
	/**
	 * make this method support to retrieve data from the result file
	 */    
	public ResultSet getResultSet()
		throws SQLException, 
			ClassNotFoundException,
			LoadUserDataSourceException,
			ParameterFormatInvalid
	{ 
		// Order of sources: nothing to fetch gives null, then the caller's result set, then the
		// cached rs, then a driver class, a result file or the query. An SQL, class or parameter
		// format error runs end() before it is rethrown.
		try {
			ResultSet resultSet=null;
			// no select fields or no table used exist,return null
			if(htDbFields.isEmpty()&&(htDbFieldsInLocalWhere==null||htDbFieldsInLocalWhere.isEmpty()))
				return null;
			if(userResultSet!=null)
				return userResultSet;
			if (rs==null)
			{        
				// The driver class is loaded by name and built with its no-argument constructor,
				// and it must implement JRResultSet. Load, instantiate and access failures map to
				// codes 1, 2 and 3. Null column descriptions leave rs null.
				if( bUseDSDriver )
				{
					JRColDesc[] colDescs=getColDescs();
					if (colDescs!=null)
					{
						String  strClassName=null;
						Class   cl=null;
						try
						{
							strClassName=dsdriver.getClassName();
							String[] params=dsdriver.getParams();
							cl=Class.forName(strClassName);
							Object obj=cl.newInstance();
							if( !(obj instanceof JRResultSet))
								throw new LoadUserDataSourceException(0,strClassName);
							rs=(ResultSet)obj;
							((JRResultSet)rs).initialize(colDescs, params);
						}
						catch (ClassNotFoundException e)
						{
							throw new LoadUserDataSourceException(1,strClassName) ;
						}
						catch (InstantiationException  e)
						{
							throw new LoadUserDataSourceException(2,strClassName);
						}
						catch (IllegalAccessException e)
						{
							throw new LoadUserDataSourceException(3,strClassName);
						}
					}
				}
				else if (bUseResultFile)
				{
					// The result file is read using the column layout from getColumnMap.
					Vector vecColDetails = getColumnMap();
					
					rs = new UResultFileResultSet(flResultFile, vecColDetails);
				}
				else
				{ 
					_getResultSet();
				}
			}
			resultSet=rs;	
			return resultSet;
		} catch(SQLException e){
			end();
			throw e;
		} catch(ClassNotFoundException e){
			end();			
			throw e;
		} catch(ParameterFormatInvalid e){
			end();
			throw e;
		} 
	}
	
	/**
	 * Fills rs from the external runner when one is set, otherwise from dbQuery. bStarted is set
	 * before the fetch so end() closes dbQuery even if the fetch fails. A stopped engine leaves rs
	 * null.
	 */
	protected void _getResultSet()
		throws SQLException, ClassNotFoundException ,
			   ParameterFormatInvalid
	{
		if( dbQuery!=null ){
			if( jreqRunner!=null ){
				rs = jreqRunner.getResultSet( dbQuery.getSqlStatement(true));
				bRunnerStart = true;
			}
			else{
				bStarted = true;
				// A statement given through setSQLStatement replaces the built one right before
				// the query runs.
				if(bUserSqlStatement)
				{
					dbQuery.setSqlStatement(sqlStatement);
				}
				try{
					rs=dbQuery.getResultSet();	
				}
				catch(JRStopEngineException re) {
					// the engine was stopped, no result set
				}
			}
		}
	}	
	//获得取得的字段信息列表
	public Vector getDbFlds()
	{
		// Filled by the subclass while building its query.
		return this.vecDbFields;
	}
    
    //获得反向索引列表
	public int[] getDbFldsBackIndex()
	{
		return this.aiDbFieldsBackIndex;
	}
    
    //获得WHERE部分的字段信息列表
	public Vector getDbFldsInLocalWhere()
	{
		return this.vecDbFieldsInLocalWhere;
	}

    //获得WHERE部分的字段信息反向索引列表           
	public int[] getDbFldsInLocalWhereBackIndex()
	{
		return this.aiDbFieldsInLocalWhereBackIndex;
	}
	
	//获得本地的公式       
	public RptFormulaContainer getFormulaContainer()
	{
		return fmlsContainer;
	}
	//获得公式           
	public HashVector getFormulas()
	{
		return this.vecFormulas;
	}
	//获得WHERE部分的公式   
	public HashVector getFormulasInLocalWhere()
	{
		return this.vecFormulasInLocalWhere;
	}
    //获得公式使用的全局变量   
	public VarsTable getFormulasGVarTable()
	{
		return this.fmlsContainer.getGVarTable();
	}
    
    //获得查询参数列表
	public Hashtable getParamsBuff()
	{
		return paramsBuff;
	}

    /*
	 * get the corresponding parameter if it exists in the parameters buff
	 * @param name the name of the parameter to get ...
	 * @return the parameter corresponding to the given name or null if not found ...
	 */
	public ParamDesc getParameter(String name)
	{
		return (ParamDesc)this.paramsBuff.get(name.toUpperCase());
	}
    
	/**
	 * Always null here.
	 */
	public String getFormulaWhere()
	{
		return null;
	}

	//获得表连接中的表达式项列表       
	public Vector getLocalLinks()
	{
		return localLinks;
	}
     
	public Vector getLocalSecurity()
	{
		return localSecurity;
	}  
    
	/**
	 * Always false here.
	 */
	public boolean metaChanged(ResultSet rs)
		throws SQLException
	{
		return false;
	}
	
	/**
	 * Always null here.
	 */
	public int[] updateColMap(ResultSet r) throws SQLException
	{
		return null;
	}
	/**
	 * Gives the column count getColumnMap uses for engines other than the SQL query engine.
	 */
	protected abstract Vector getTotalCols();
	abstract public JRColDesc[] getColDescs();	
	
	/**
	 * Builds one DbColDesc per fetched column, placed at the 0-based position its back index
	 * points to and padded with nulls. Example: column 1 with back index 2 and column 2 with index
	 * 1 give [null, d1], then [d2, d1]. Local-where positions share the same vector. Columns with
	 * no name are skipped.
	 */
	public Vector getColumnMap(){
	
		String curFldName = null;
		int colCount;
		if( this instanceof UPsqlQueryEngine )
		{ 
			colCount = vecDbFields.size();
			if( haveLocalWhere() )
				colCount += vecDbFieldsInLocalWhere.size();
		} else {
			colCount = getTotalCols().size();
		}
		
		Vector vecColDetails=new Vector();
		DbColDesc colDesc = null;
		int newIndex = 0;
		for (int i=1;i<=colCount;i++)
		{	        
			curFldName=null;        	
			if( aiDbFieldsBackIndex[i] != -1 ) //belong to the database field
			{
				curFldName=(String)vecDbFields.elementAt(aiDbFieldsBackIndex[i]-1);
				newIndex = aiDbFieldsBackIndex[i]-1;
			}
			else if (haveLocalWhere())//belong to the local expression
			{
				curFldName=(String)vecDbFieldsInLocalWhere.elementAt(aiDbFieldsInLocalWhereBackIndex[i]-1);
				newIndex = aiDbFieldsInLocalWhereBackIndex[i]-1;
			}
			if(curFldName!=null)
			{
				colDesc=unvs.getSQLType(dataSourceName, strQueryName, curFldName);
				colDesc.setColName(curFldName);
				if (newIndex==vecColDetails.size()) vecColDetails.add(colDesc);
				else if(newIndex > vecColDetails.size())
				{
					int prevCount = vecColDetails.size();
					for(int prev = 0;prev < newIndex - prevCount;prev ++)
						vecColDetails.add(null);
					vecColDetails.add(colDesc);
					
				}
				else vecColDetails.setElementAt(colDesc,newIndex);				
			}		
		}
		
		return vecColDetails;	
	}	
	/**
	 * One description per formula, main ones first; a name in both lists reuses the same DbColDesc
	 * object and is added twice. Constant formulas are marked constant.
	 */
	public Vector getFmlsColDescs()
	{
		Vector vecColDescs=new Vector(5);
		Hashtable htColDescs=new Hashtable();
		if(vecFormulas!=null&&vecFormulas.size()!=0)
		{
			Enumeration vfenum=vecFormulas.keys();
			while(vfenum.hasMoreElements())
			{
				String fmlName=(String)vfenum.nextElement();
				JetRptFormula fml=(JetRptFormula)vecFormulas.get(fmlName);
				DbColDesc dc=(DbColDesc)htColDescs.get(fmlName);
				if(dc==null)
				{
					dc=fml.getColDesc();
					dc.setColName(fmlName);
					htColDescs.put(fmlName,dc);
				}
				if(fml.isConstant())
				{
					dc.setConstant(true);
				}
				vecColDescs.addElement(dc);
			}
		}
		if(vecFormulasInLocalWhere!=null&&vecFormulasInLocalWhere.size()!=0)
		{
			Enumeration vfenum=vecFormulasInLocalWhere.keys();
			while(vfenum.hasMoreElements())
			{
				String fmlName=(String)vfenum.nextElement();
				JetRptFormula fml=(JetRptFormula)vecFormulasInLocalWhere.get(fmlName);
				DbColDesc dc=(DbColDesc)htColDescs.get(fmlName);
				if(dc==null)
				{
					dc=fml.getColDesc();
					dc.setColName(fmlName);
					htColDescs.put(fmlName,dc);
				}
				if(fml.isConstant())
				{
					dc.setConstant(true);
				}
				vecColDescs.addElement(dc);
			}
		}
		return vecColDescs;
	}
    
	/**
	 * Drops universe references and buffers and ends a started query, logging its errors. The
	 * engine must not be reused afterwards, since unvs and the buffers are null.
	 */
	public void clearMem()
	{
		unvs=null;
		mappingFlds=null;
		orderBy=null;
		subLinks=null;
		
		if(htDbFields!=null)
			htDbFields.clear();
		htDbFields=null;
		fmlsContainer=null;
		if(paramsBuff!=null)
			paramsBuff.clear();
		paramsBuff=null;
		if(vecDbFields!=null)
			vecDbFields.removeAllElements();
		vecDbFields=null;
		if(vecFormulas!=null)
			vecFormulas.clear();
		vecFormulas=null;
		if(dbQuery!=null&&bStarted){
			try{
				end();
			}
			catch(Exception e)
			{
				cat.debug(e);
			}
		}
		rs=null;
		jCnnt=null;    
	}
	
	//工厂方法创建Query引擎
	public static UQueryEngine createEngine(JetUUniverse u,
	                                          String strQueryName,
	                                          Vector mappingFlds,
	                                          Vector groupParams,
	                                          Vector subLinks,
	                                          boolean bUseResultFile)
		throws CannotFindEntity,
			   CannotFindFrmlRefFld,
			   FormulaHasGrammarError,
			   CannotUseGlobalVarInFrmlWhere,
			   FormulaRingException,
			   ParseFormulaFailedException,
			   QueryWhereFormulaGrammarError,
			   FldNotFoundInQuery,
			   CannotFindQuery,
			   SubLinkError
	{
		// Uses an empty data source name and no report sub-links.
		return createEngine(u,"",strQueryName,mappingFlds,groupParams,subLinks,bUseResultFile);
	}
	
	//工厂方法创建Query引擎
	public static UQueryEngine createEngine(JetUUniverse u,
		String dataSourceName,
	    String strQueryName,
	    Vector mappingFlds,
	    Vector groupParams,
	    Vector subLinks,
	    boolean bUseResultFile)
		throws CannotFindEntity,
			   CannotFindFrmlRefFld,
			   FormulaHasGrammarError,
			   CannotUseGlobalVarInFrmlWhere,
			   FormulaRingException,
			   ParseFormulaFailedException,
			   QueryWhereFormulaGrammarError,
			   FldNotFoundInQuery,
			   CannotFindQuery,
			   SubLinkError
	{
		// No report sub-links.
		return createEngine(u,dataSourceName,strQueryName,mappingFlds,groupParams,subLinks,null,bUseResultFile);
	}
	
	//工厂方法创建Query引擎
	public static UQueryEngine createEngine(JetUUniverse u,
	    String strQueryName, Vector mappingFlds,
	    Vector groupParams, Vector subLinks,
	    Vector rptSubLinks,boolean bUseResultFile)
		throws CannotFindEntity,
			   CannotFindFrmlRefFld,
			   FormulaHasGrammarError,
			   CannotUseGlobalVarInFrmlWhere,
			   FormulaRingException,
			   ParseFormulaFailedException,
			   QueryWhereFormulaGrammarError,
			   FldNotFoundInQuery,
			   CannotFindQuery,
			   SubLinkError
	{
		// Uses an empty data source name.
		return createEngine(u,"",strQueryName,mappingFlds,groupParams,subLinks,rptSubLinks,bUseResultFile);
	}
	//工厂方法创建Query引擎
	public static UQueryEngine createEngine(JetUUniverse u,
		String dataSourceName,
	    String strQueryName, 
	    Vector mappingFlds,
	    Vector groupParams, 
	    Vector subLinks, 
	    Vector rptSubLinks,
	    boolean bUseResultFile)
		throws CannotFindEntity,
			   CannotFindFrmlRefFld,
			   FormulaHasGrammarError,
			   CannotUseGlobalVarInFrmlWhere,
			   FormulaRingException,
			   ParseFormulaFailedException,
			   QueryWhereFormulaGrammarError,
			   FldNotFoundInQuery,
			   CannotFindQuery,
			   SubLinkError
	{
		// Picks the engine from the queriable's type. Only the SQL and file query engines get the
		// report sub-links, and a type matching none of the branches returns null. A missing
		// queriable throws CannotFindQuery.
		UQueryEngine engine=null;
		JetUQueriable entity=u.getQueriableByResourceName(dataSourceName, strQueryName);
		if(entity!=null)
		{
			if(entity instanceof JetUQuery)
			{
				engine=new UPsqlQueryEngine(u,dataSourceName,strQueryName,mappingFlds,groupParams,subLinks,rptSubLinks,bUseResultFile);
			}
			else if( entity instanceof JetUFileQuery )
		{
			engine = new UFileQueryEngine(u,dataSourceName,strQueryName,mappingFlds,groupParams,subLinks,rptSubLinks,bUseResultFile);
			}            
			else if(entity instanceof JetUProcedure)
			{
				engine=new UProcedureEngine(u,dataSourceName,strQueryName,mappingFlds,groupParams,subLinks,bUseResultFile);
			}
			else if(entity instanceof JetUUserDataSource){
				engine = new UUDSEngine(u,dataSourceName,strQueryName,mappingFlds,groupParams,subLinks,bUseResultFile);
			}
			else if(entity instanceof JetUHierDataSource){
				engine = new UHDSEngine(u,dataSourceName,strQueryName,mappingFlds,groupParams,subLinks,bUseResultFile);
			}
		}
		else
		{
			throw new CannotFindQuery(strQueryName);
		}
		return engine;
	}
	
	public void setID(int i)
	{
		engineId=i;
	}	

	/**
	 * The engine id is appended so instances can be told apart.
	 */
	@Override
	public String toString()
	{
		return super.toString()+"@"+engineId;
	}
    
	public DbQuery getDBQuery(){
	  return this.dbQuery;  
	}
	
	public boolean isMirevoOOJDBCDriver(){
		return bOOJdbcDriver;
	}  

	/*
	 * Check the DAG
	 */
	public HashVector checkDAG(Frame prent,Hashtable newFields,Vector exist,Hashtable exp2Area) {
		HashVector ret = null;
		try	{
			ret = fmlsContainer.checkDAG(prent,newFields,exist,exp2Area);
		}
		catch(UserException e){
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
		return ret;
	}
	
    public Hashtable getFormulaToSection() {
		return fmlsContainer.getFormulaToSection();
	}
    
    public void setDbBufferInfo(int[] dbInfo){
    	this.dbBufferInfo = dbInfo;
    }

    /**
     * Must be set before initialize() and start(), which both read it.
     */
    public void setResolveRpt(boolean bResolve){
    	this.bResolveRpt = bResolve;
    }
    
    /**
     * The name is also pushed into the subclass's own query object for the SQL and hierarchical
     * engines.
     */
    public void setRptUserName(String theRptUserName)
    {
    	if(this instanceof UPsqlQueryEngine)
    		((UPsqlQueryEngine)this).psqlQuery.setRptUserName(theRptUserName);
    	else if(this instanceof UHDSEngine )
    		((UHDSEngine)this).uHDS.setRptUserName(theRptUserName);
    	this.rptUserName=theRptUserName;
    }
    
    public String getRptUserName()
    {
    	return this.rptUserName;
    }
    
    // function for report push down
    public void setAddtionWhereString(String addtionWhere)
    {
		this.pushDownWhereString = addtionWhere;	
    }
    
    /**
     * The text replaces the built SQL the next time _getResultSet runs the query.
     */
    public void setSQLStatement(String sqlSt)
    {
    	bUserSqlStatement=true;
    	this.sqlStatement=sqlSt;
    }

   public void setJdbcDriversConfig(JdbcDriversConfig config) {
	  this.jdbcDriversConfig = config;
   }

}
