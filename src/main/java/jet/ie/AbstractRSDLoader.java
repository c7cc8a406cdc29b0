/*
 * Reads sections of an RSD file through the random-access input _raf. addressTable maps each
 * section name to the byte offset where that section starts. Each loader seeks _raf to that offset
 * and then hands the stream to RSDTools or to a section class. Subclasses implement openFile and
 * loadHeader, and the getters here use addressTable, _raf, _rsdTools and _versionNumber with no
 * null checks. Version numbers below 131073 are answered by _upgradeTool instead of the section
 * readers. Public getters are synchronized because they share one file cursor, and several of them
 * keep their results in fields.
 */
package jet.ie;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.ie.io.PJFDataInput;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.util.JRInterruptedException;
import jet.util.RandomInputable;

public abstract class AbstractRSDLoader
{
	/**
	 * Section names used as keys into addressTable; for each name the table stores a Long offset.
	 */
	public static final String REPORTNAME = "ReportNames";
	public static final String REPORTINFOS = "ReportInfos";
	public static final String DATASETINFOS = "DatasetInfos";
	public static final String RESULTSETS = "ResultSets";
	public static final String REPORTSETS = "ReportSets";
	public static final String PARAMETERS = "Parameters";
	public static final String UNIVERSE = "Universe";
	public static final String BINDINFO = "BindInfo";
	public static final String INDEXINFO = "IndexInfo";
	public static final String PRECISION = "Precision";
	public static final String PERMISSION = "Permission";
	public static final String CLSINFOS = "CLSInfo";
	public static final String PARAMFORMVALUE = "ParamFormValue";
	public static final String PARAMFORMNAMES = "ParamFormNames";
	protected String _fileName = "";
	protected RandomInputable _raf;
	protected PJFDataInput _in;
	protected RSDTools _rsdTools;
	protected int _versionNumber;
	protected String[] _reportNames;

	/**
	 * Report sets held by index; getReportSet(int) fills a slot the first time that index is asked
	 * for.
	 */
	protected JetRptReportSet[] jrReportSet;
	protected Hashtable _dataSetInfo;
	protected JetUUniverse _universe;
	/**
	 * reportPanelAddressTable is keyed by Integer and used for versions below 131073;
	 * reportSetAddressTable is keyed by the index as a String and used for later versions.
	 */
	protected Hashtable reportPanelAddressTable;
	protected Hashtable reportSetAddressTable;
	protected Hashtable addressTable;
	protected Hashtable _reportSet;

	protected Map _parameter;
	protected Map _parameterFormValue = new Hashtable();
	protected Map _parameterFormNames = new Hashtable();
	protected Hashtable _rptInfos;
	protected boolean _isZip;  // identifies whether the file is compressed
	protected String _id;
	protected String _flag;
	protected Hashtable _precisions;
	protected RSDCLSInfos _clsInfos;
	protected RSDPermissions _permissions;
	protected UpgradeToV8RsdUtil _upgradeTool;
	protected IV7ResultSetReader rstReader;
	
	protected RSTLoadControler _rstLoader = null;
	protected int bufferSize = 4096;
	
	public abstract void openFile() throws VersionException;

	protected abstract void loadHeader()throws VersionException;
	
	public int getVersionNumber()
	{
		return _versionNumber;
	}

	public String getUserID()
	{
		return _id;
	}
	
	// apply for report name 
	
	public synchronized String[] getReportNames()throws VersionException
	{
		// The names are read only once; after that, calls return the stored array and do not touch
		// the file.
		if(_reportNames == null)
		{
			// addressTable must hold an entry for REPORTNAME, because the Long is unboxed without
			// a check.
			Long address = (Long)addressTable.get(REPORTNAME);
			try
			{
				_raf.seek(address.longValue());
				_reportNames = _rsdTools.loadReportNames(_raf);
			}
			catch(IOException e)
			{
				if( JRLog.isError(2))
						JRLog.error(2, 2407307, e);
				throw new VersionException(407307,e);
			}
		}
		return _reportNames;
	}

	/**
	 * read report name and report informations from .rsd
	 */
	protected Hashtable loadRptInfo()throws VersionException
	{
		// A new table is parsed on each call; nothing is stored here.
		Long address = (Long)addressTable.get(REPORTINFOS);
		try
		{
			_raf.seek(address.longValue());
			return _rsdTools.loadRptInfo(_raf);
		}
		catch(IOException e)
		{
			if( JRLog.isError(2))
					JRLog.error(2, 2407309, e);
			throw new VersionException(407309,e);
		}
	}
	
	public synchronized Map getRptInfo(int index)throws VersionException
	{
		// Version numbers below 131073 take their report info from the upgrade tool rather than
		// from _rptInfos.
		if (_versionNumber < 131073)
		{
			return _upgradeTool.getReportInfo(index);
		}
		// Keys are Integer objects, so an index with no entry returns null.
		return (Map)_rptInfos.get(new Integer(index));
	}
	
	public synchronized Vector getDataSetInfo(int index) throws VersionException
	{
		if(_versionNumber < 131073)
		{
			return _upgradeTool.getDataSetInfo(index);
		}
		
		return (Vector)(_dataSetInfo.get(new Integer(index)));
	}

	/**
	 * read dataset infos from .rsd
	 */
	protected Hashtable loadDataSetInfo() throws VersionException
	{
		Long address = (Long)addressTable.get(DATASETINFOS);
		try
		{
			_raf.seek(address.longValue());
			return _rsdTools.loadDataSetInfo(_raf);
		}
		catch(IOException e)
		{
			if( JRLog.isError(2))
					JRLog.error(2, 2407313, e);
			throw new VersionException(407313,e);
		}
	}
	
	/**
	* bind information about fields in a dataset
	*/

	public synchronized String[][] getBindInfo(int index, String reportName) throws VersionException
	{
		if (_versionNumber < 131073)
		{
			try {
				return _upgradeTool.getBindInfo(index, reportName);
			} catch (SQLException e) {
				if( JRLog.isError(2))
					JRLog.error(2, 2407314, e);
				throw new VersionException(407314,e);
			}
		}
		else
		{
			Long address = (Long)addressTable.get(BINDINFO);
			try
			{
				_raf.seek(address.longValue());
				// The whole bind-info section is reread and parsed on every call. Only the entry
				// under getKey(index, reportName) is returned, or null if there is no such entry.
				return (String[][])_rsdTools.loadBindInfo(_raf).get(_rsdTools.getKey(index, reportName));
			} 
			catch (IOException e)
			{
				if( JRLog.isError(2))
						JRLog.error(2, 2407314, e);
				throw new VersionException(407314,e);
			}
		}
			
	}

	public synchronized Map getParameters() throws VersionException
	{
	   if( _parameter==null)
			{
		  	Long address =(Long) addressTable.get(PARAMETERS);
				long pos = address.longValue();
				try
				{
					_raf.seek(pos);
					// A leading true flag means there are no parameters. The method returns null
					// without storing anything, so each later call seeks and reads the flag again.
					if(_raf.readBoolean())
						{
							return null;
						}
					_parameter = _rsdTools.loadparameter(_raf,_versionNumber);
				}
				catch(IOException e)
				{
					if( JRLog.isError(2))
						JRLog.error(2, 2407312, e);
					throw new VersionException(407312,e);
				}
			}
     return _parameter;
	}
	
	public String[] getParameterFormValue(int reportIndex, String reportName , String formID, String paramName) {

		String[] value = null;
		if(_parameterFormValue != null) {
			// The key is plain concatenation: index 1, report "A", form "f" and param "p" give the
			// key "1Afp".
			String key = reportIndex + reportName + formID + paramName;
			value = (String[]) _parameterFormValue.get(key);
		}

		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "Load information for RSD, getParameterFormValue, index: " + reportIndex +
					" reportName: " + reportName + " paramName: " + paramName);
			JRLog.trace(6, "return parameterFormValue: " + value);
		}
		return value;
	}

	protected Map readParameterFormValue() throws VersionException {
		if(JRLog.isTrace(6)) 
			JRLog.trace(6, "invoke readParameterFormValue() in RSD Loader.");
		return loadStringMap(PARAMFORMVALUE);
	}
	
	public String[] getParameterFormNames(int index, String reportName) {

		String[] value = null;
		
		if(_parameterFormNames != null) {
			// The key is the index followed by the report name: for example, 2 and "Sales" give
			// "2Sales".
			String key = index + reportName;
			value = (String[]) _parameterFormNames.get(key);
		}

		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "Load information for RSD, getParameterFormNames, index: " + index +
					" reportName: " + reportName);
			JRLog.trace(6, "return getParameterFormNames: " + value);
		}

		return value;
	}

	protected Map readParameterFormNames() throws VersionException {
		if(JRLog.isTrace(6)) 
			JRLog.trace(6, "invoke readParameterFormNames() in RSD Loader.");
		return loadStringMap(PARAMFORMNAMES);
	}
	
	/**
	 * Shared by both form-value readers. It seeks to the named section and parses a string map,
	 * and it wraps IOException without writing the error log that the other loaders write.
	 */
	private Map loadStringMap(String name) throws VersionException {
		Long address =(Long) addressTable.get(name);
		long pos = address.longValue();
		try
		{
			_raf.seek(pos);
			return _rsdTools.loadMapInfoForStrings(_raf);
		} catch(IOException e)
		{
			throw new VersionException(e);
		}
	}
	
	protected Hashtable getPrecisions() throws VersionException {
		try
		{
			Hashtable precisions = new Hashtable();
			Long address = (Long)addressTable.get(PRECISION);
			_raf.seek(address.longValue());
			precisions = _rsdTools.readPrecision(_raf);
			return precisions;
		}catch(IOException e)
		{
			throw new VersionException(e);
		}
	}

	public synchronized boolean getPrecision(String reportName, String fieldName) throws VersionException
	{
		if(_versionNumber >= 131329)
		{
			// Each part is prefixed with its length: report "Sales" and field "amt" give the key
			// "5Sales3amt". Versions below 131329 ask the RST loader's communicator instead.
			String key = reportName.length() + reportName + fieldName.length() + fieldName;
			return ((Boolean)_precisions.get(key)).booleanValue();
		}
		else
		{
			return _rstLoader.getCommunicator(reportName, fieldName).isHighPrecision();
		}
	}

	protected RSDCLSInfos getClsInfos() throws VersionException {
		try
		{
			Long address = (Long)addressTable.get(CLSINFOS);
			_raf.seek(address.longValue());
			RSDCLSInfos clsInfos = new RSDCLSInfos();
			clsInfos.load(_raf);
			return clsInfos;
		}catch(IOException e)
		{
			throw new VersionException(e);
		}
	}
	
	public synchronized CLSInfo getCLSInfos(int index, String name)
	{
		// When the CLS section was never loaded, every lookup returns null.
		if(_clsInfos == null)
			return null;
		
		return _clsInfos.getClsInfo(index, name);
	}

	protected synchronized RSDPermissions getPermissions() throws VersionException{
		try
		{
			Long address =(Long) addressTable.get(PERMISSION);
			_raf.seek(address.longValue());
			RSDPermissions rsdPermissions = new RSDPermissions();
			rsdPermissions.load(_raf);
			return rsdPermissions;
		}catch(IOException e)
		{
			throw new VersionException(e);
		}
	}
	
	public String[] getBCRCPermissionNames(int versionIndex){
		if(_permissions == null)
			return null;
		return _permissions.getPermissionNames(versionIndex);
	}
	
	protected JetRptReportSet getReportSet( int reportSetIndex ,boolean isBCJRP)throws VersionException
	{			
		JetRptReportSet rptReportSet = new JetRptReportSet();		
		Object key;
		if(_versionNumber < 131073)
		{
			try
			{
				// For old files, index 0 is a self-contained panel. The int panel count at the
				// offset is read and skipped, and the first report set of the loaded list is used.
				if (reportSetIndex == 0)
				{
					key = new Integer(0);

					long address = ((Long)reportPanelAddressTable.get(key)).longValue();
					_raf.seek(address);
					int panelNum = _raf.readInt();// this number has no use.  //NOSONAR

					rptReportSet =  (JetRptReportSet)_rsdTools.loadSelfContainPanelToReportSet(_in).get(0);	 
				}	
				else
				{
					key = new Integer(reportSetIndex);
					long address = ((Long)reportPanelAddressTable.get(key)).longValue();
					_raf.seek(address);
					// isBCJRP reads the panel straight from _in; otherwise the upgrade tool builds
					// the set. The public getReportSet(int) always passes false.
					if(isBCJRP)
						rptReportSet = _rsdTools.loadPanelToReportSet(_in);
					else
						rptReportSet = _upgradeTool.getReportSet(reportSetIndex);
				}				
			}
			catch(JRInterruptedException e)
			{
				if( JRLog.isError(2))
					JRLog.error(2, 2407306, e);
				throw e;
			}
			catch(Exception e)
			{
				if( JRLog.isError(2))
						JRLog.error(2, 2407306, e);
				throw new VersionException(407306,e);
			}
		}
		else
		{
			// Newer files key this table by the index as a String: for example, index 3 is looked
			// up as "3".
			key = String.valueOf(reportSetIndex);
			long address = ((Long)reportSetAddressTable.get( key )).longValue();
			try
			{
				_raf.seek(address);
				// Versions from 131073 up to 131328 write an int size before each report set; it
				// is read and discarded.
				if (_versionNumber < 131329)
				{
					int len = _in.readInt();//reportSet size //NOSONAR
				}
				//get the report set
				rptReportSet = _rsdTools.loadRptReportSet(_in);
			}
			catch(JRInterruptedException e)
			{
				if( JRLog.isError(2))
					JRLog.error(2, 2407306, e);
				throw e;
			}
			catch(Exception e)
			{
				if( JRLog.isError(2))
						JRLog.error(2, 2407306, e);
				throw new VersionException(407306,e);
			}
		}
		return rptReportSet ;
	}
	
	/**
	 * Loads the slot on first use and marks it cached. Every call then invokes refer() on the
	 * returned set. The method returns null when the array was never allocated, and an index
	 * outside the array throws.
	 */
	public synchronized JetRptReportSet getReportSet( int reportSetIndex )throws VersionException
	{		
		if (jrReportSet != null){
			if(jrReportSet[reportSetIndex] == null){
				jrReportSet[reportSetIndex] = getReportSet(reportSetIndex, false);
				jrReportSet[reportSetIndex].setCached(true);
			}
			jrReportSet[reportSetIndex].refer();		
		
			return jrReportSet[reportSetIndex];
		}
		return null;
	}

	public abstract void clear() throws IOException;
	
	/**
	 * Reads from wherever _raf currently is, so the caller must seek first. The layout is an int
	 * count followed by that many pairs of a UTF key and a long offset.
	 */
	protected Hashtable readAddressTable() throws VersionException
	{
		Hashtable table=null;
		try
		{
			table = new Hashtable();
			int end = _raf.readInt();
			for (int i = 0; i < end; i++)
			{
	   			String key = _raf.readUTF();
				Long value = new Long(_raf.readLong());
				table.put(key, value);
			}
		}
		catch(IOException e)
		{
			if( JRLog.isError(2))
					JRLog.error(2, 2407303, e);
			throw new VersionException(407303,e);
		}
		return table;
	}
	
	/**
	 * Uses two levels of indirection: the main table's offset points to a long, and that long is
	 * the offset of a sub-table laid out like readAddressTable's (count, then key/offset pairs).
	 * Returns null when the name is absent.
	 */
	protected Hashtable readSubBlockAddressTableH(String address) throws VersionException
	{
		Hashtable table = null;
		try
		{
			Long address_address = (Long)addressTable.get(address);
			if(address_address == null)
				return null;
			long address_pos = address_address.longValue();
			_raf.seek(address_pos);
			address_pos = _raf.readLong();
			_raf.seek(address_pos);
			int end = _raf.readInt();
			table = new Hashtable(end);
			for (int i = 0; i < end; i++)
			{
				String key = _raf.readUTF();
				Long value = new Long(_raf.readLong());
				table.put(key, value);
			}
		}
		catch(IOException e)
		{
			if( JRLog.isError(2))
						JRLog.error(2, 2407304, e);
			throw new VersionException(407304,e);
		}
		return table;
	}
}
