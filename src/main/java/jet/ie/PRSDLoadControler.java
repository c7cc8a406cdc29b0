/*
 * Opens a binary report-result file and serves its sections on request. openFile checks the
 * header, then reads an address table of named offsets and loads most sections from it at once.
 * Other sections are loaded later from the same file: data permission tables and record indexes on
 * first request, bind info on every call. Result sets are read from separate files under the
 * tools' temp path. Dataset keys built from (which, name) are followed through _datasetMapping
 * before lookup. All public access is synchronized because every reader shares the single _raf
 * file pointer; clear empties the loaded maps and closes the file.
 */
package jet.ie;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import jet.dataengine.api.group.pls.PLSObj;
import jet.dataengine.api.group.pls.PLSProcessor;
import jet.ie.io.PJFDataInput;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.util.ImageLoader;
import jet.util.JRInterruptedException;
import jet.util.RAFInputStream;
import jet.util.RAFile;

public class PRSDLoadControler extends AbstractRSDLoader {

	
	/**
	 * Names of sections in the address table; DATAPERMTAB and RECORDINDEXS also name the
	 * per-dataset sub-tables read in openFile.
	 */
	public static final String DATASETSTATE = "dataSetState"; //NOI18N
	public static final String DATAPERMTAB  = "dataPermTab" ; //NOI18N
	public static final String RECORDINDEXS = "recordIndex" ; //NOI18N

	private static final String RESOURCE_KEY="resource"; //NOI18N
	public static final String NLSRESOURCE="NLSResource"; //NOI18N
	
	/**
	 * Stays null until the first getDataPermTab call fills it from dataPermTabAddresses, so null
	 * means "not loaded yet".
	 */
	private Hashtable dataPermTabs;
	private Hashtable recordIndexs;
	
	/**
	 * Dataset key to the Long file offset where that dataset's PLS object starts in _raf.
	 */
	private Hashtable dataPermTabAddresses;
	private Hashtable recordIndexAddresses;
	
	/**
	 * Dataset key to a file name, resolved relative to _rsdTools.tempPath by getResultSet.
	 */
	private Map resultSetAddresses;
	private Map dataSetStates;
	
	private String universePath;
	/**
	 * Key-to-key redirection: lookups follow it repeatedly until they reach a key with no entry,
	 * and use that final key.
	 */
	public Map _datasetMapping;
	protected IndexInfos _indexInfo;

	
	protected File _file;
	private String resourceName;
	/**
	 * Report instance name to the subdirectory name that getReportSet places under the file's
	 * parent directory.
	 */
	private Map nlsResources;

	public PRSDLoadControler(String fileName){
		_file = new File(fileName);
		_rsdTools = new RSDTools(_file.getParent());
		_fileName = fileName;   
		_reportSet = new Hashtable();
		// _isZip is not read yet at this point; openFile sets compression again once loadHeader
		// has read the real flag.
		_rsdTools.setCompression(_isZip,bufferSize);
		
		nlsResources = new Hashtable();
	}
	
	@Override
	public synchronized void openFile() throws VersionException{
		try{
			// The header must be read first, since it sets _versionNumber and _isZip, which the
			// later reads depend on.
			_raf = new RAFile(_fileName, "r"); //NOI18N
			_in = new PJFDataInput(new RAFInputStream(_raf));
			loadHeader();
			
			_in.setVersion(_versionNumber);			

			//设置数据压缩方式
			_rsdTools.setCompression(_isZip,bufferSize);			
			// The header is followed by the address table offset and then the dataset mapping, so
			// the mapping is read before seeking away.
			long addressTableAddress = _raf.readLong();
			// 记载datasets的mapping关系
			_datasetMapping = _rsdTools.loadMapInfoForString(_raf);
			_raf.seek(addressTableAddress);
			addressTable = readAddressTable();
			_reportNames = getReportNames();

			jrReportSet = new JetRptReportSet[_reportNames.length];
			// Each sub-block table maps dataset keys to offsets; the objects themselves are read
			// later, on demand.
			reportSetAddressTable = readSubBlockAddressTableH("ReportSets"); //NOI18N
			dataPermTabAddresses = readSubBlockAddressTableH(DATAPERMTAB);
			recordIndexAddresses = readSubBlockAddressTableH(RECORDINDEXS);
			
			resultSetAddresses = readSubBlockMap("ResultSets"); //NOI18N
			
			_raf.seek((Long) addressTable.get(RESOURCE_KEY));
			resourceName = _raf.readUTF();
			nlsResources = readSubBlockMap(NLSRESOURCE);
			
			_raf.seek((Long)addressTable.get(DATASETSTATE));
			dataSetStates = _rsdTools.loadMapInfoForInteger(_raf);
			
			_raf.seek((Long)addressTable.get("Universe")); //NOI18N
			// The universe file name is stored relative to the directory holding this file.
			universePath = _file.getParent() + File.separator + _raf.readUTF(); 

			_precisions = getPrecisions();
			_clsInfos = getClsInfos();
			_permissions = getPermissions();
			_indexInfo = loadIndexInfos();
			_parameter = getParameters();
			_rptInfos = loadRptInfo(); 
			_dataSetInfo = loadDataSetInfo();

			// Only files with version 131841 or higher carry the parameter form sections.
			if(_versionNumber >= 131841){
				_parameterFormValue = readParameterFormValue();
				_parameterFormNames = readParameterFormNames();		
			}
		}catch(FileNotFoundException e){
			// The RSD file({0}) doesn't exist!
			if(JRLog.isError(2))
				JRLog.error(2,2407315,e);
			// FileNotFoundException is caught before its superclass IOException so a missing file
			// gets its own message; a VersionException from loadHeader passes through unchanged.
			throw new VersionException(407315,new Object[]{_fileName},e);
		}catch(IOException e){
			// Load version information error!
			if(JRLog.isError(2))
				JRLog.error(2,2407303,e);
			throw new VersionException(407303,e);
		}
	}
	
	/**
	 * Two-step lookup: the address table gives an offset, a long stored there gives the map's real
	 * position. For example "ResultSets" -> A, and the long read at A is B, where the map is
	 * loaded.
	 */
	private Map readSubBlockMap(final String key) throws VersionException{
		Hashtable map = new Hashtable();
		try{
			_raf.seek((Long) addressTable.get(key));
			long mapPos = _raf.readLong();
			_raf.seek(mapPos);
			return _rsdTools.loadMapInfoForString(_raf);
		}catch(IOException ex){
			//加载ReportSets和ResultSets失败!
			if(JRLog.isError(2))
				JRLog.error(2,2407319,ex);
			throw new VersionException(407323,ex);
		}
	}	
	
	//获取指定的内存数据集
	public synchronized ResultSet getResultSet(int which,String name) throws VersionException{
		// The result set is read from its own RAFile, so _raf's position is not disturbed; that
		// file is closed in finally, and close failures are only logged.
		String key=_rsdTools.getKey(which,name);
		String resultSetName = null;
		// follow the dataset mapping to the final key
		while(_datasetMapping.containsKey(key)){
			key = (String)_datasetMapping.get(key);
		}
		resultSetName = _rsdTools.tempPath + File.separator + resultSetAddresses.get(key);
		if(resultSetName != null && resultSetName.length() > 0){
			RAFile raf = null;
			try{
				raf = new RAFile(resultSetName, "r");
				PJFDataInput in = new PJFDataInput(new RAFInputStream(raf));
				ResultSet rs = _rsdTools.loadResultSet(in, _versionNumber, _flag);
				return rs;
			}catch (JRInterruptedException e) {
				// The cancel button is pressed, 加载内存数据集失败!
				if(JRLog.isError(2))
					JRLog.error(2,2407304,e);
				// Cancellation is rethrown as is rather than wrapped, so callers can tell it apart
				// from a load failure.
				throw e;
			}catch(Exception e) {
				// 加载内存数据集失败!
				if(JRLog.isError(2))
					JRLog.error(2,2407304,e);
				throw new VersionException(407304, e);
			}finally{
				if(raf != null){
					try{
						raf.close();
					}catch(Exception e){
						if(JRLog.isError(2))
							JRLog.error(2,2407304,e);
					}
				}
			}
		}
		throw new VersionException(407304);
	}
	
	//获取指定的universe
	public synchronized JetUUniverse getUniverse() throws VersionException{
		// Loaded once from universePath without the universe cache; later calls return the same
		// object until clear.
		if(_universe != null)
			return _universe;
		try{
			// 打开universe
			_universe = JetUUniverse.LoadNoCache(universePath);
			_universe.setFullFileName(new File(universePath));
			return _universe;
		}catch (JRInterruptedException e) {
			// The cancel button is pressed
			if(JRLog.isError(2))
				JRLog.error(2,2407305,e);
			throw e;
		}catch(Exception e) {
			// 获取指定内存universe失败!
			if(JRLog.isError(2))
				JRLog.error(2,2407305,e);
			throw new VersionException(407305, e);
		}
	}
	
	public synchronized int getDataSetStatus(int which,String name) throws VersionException{
		try{
			String key=_rsdTools.getKey(which,name);
			// A key with no state stored unboxes null, and the resulting exception is reported as
			// a VersionException.
			return ((Integer)dataSetStates.get(key)).intValue();
		}catch (JRInterruptedException e) {
			// The cancel button is pressed
			if(JRLog.isError(2))
				JRLog.error(2,2407307,e);
			throw e;
		}catch(Exception e) {
			// 获取数据集的状态失败!
			if(JRLog.isError(2))
				JRLog.error(2,2407307,e);
			throw new VersionException(407307,e);
		}
	}	
	
	public synchronized PLSObj getDataPermTab(int which, String name) throws VersionException{
		// Lazy load on first call; a key with no table returns null.
		if(dataPermTabs == null)
			loadDataPermTabs();
		String key=_rsdTools.getKey(which, name);
		return (PLSObj)dataPermTabs.get(key);
	}
	
	public synchronized PLSObj getRecordIndexs(int which, String name) throws VersionException{
		if(recordIndexs == null)
			loadRecordIndexs();
		String key=_rsdTools.getKey(which, name);
		return (PLSObj)recordIndexs.get(key);
	}
	
	//获取指定的报表
	@Override
	public synchronized JetRptReportSet getReportSet(int pos) throws VersionException{
		// Before openFile the array is null and null is returned. The first access for a position
		// loads and marks the report set cached; every call invokes refer() and recomputes its
		// path. Example: file /d/x.rsd with product "p" gives path /d/p and full name
		// /d/p/<instName>.
		if(jrReportSet != null){
			if(jrReportSet[pos] == null){
				jrReportSet[pos] = getReportSet(pos, false);
				jrReportSet[pos].setCached(true);
			}
			jrReportSet[pos].refer();
			String productID = (String)nlsResources.get(jrReportSet[pos].getInstName());
			String path = _file.getParent() + File.separator + productID;
			jrReportSet[pos].setPath(path);
			jrReportSet[pos].setFullFileName(path + File.separator + jrReportSet[pos].getInstName());
			return jrReportSet[pos];
		}
		return null;
	}
	
	@Override
	public synchronized CLSInfo getCLSInfos(int which,String name){
		// Returns null when no class info was loaded; otherwise uses the same mapping chain as
		// getResultSet.
		if(_clsInfos == null)
			return null;
		String key=_rsdTools.getKey(which,name);
		while(_datasetMapping.containsKey(key)){
			key = (String)_datasetMapping.get(key);
		}
		return (CLSInfo)((Hashtable)_clsInfos.getSrc()).get(key);
	}	
	
	//加载IndexInfos的信息.
	private IndexInfos loadIndexInfos() throws VersionException{
		// If "IndexInfo" is absent, addr is null and seek fails, which ends in a VersionException.
		Long addr = (Long)addressTable.get("IndexInfo"); //NOI18N
		try{
			_raf.seek(addr);

			IndexInfos indexInfos = new IndexInfos();
			indexInfos.setInfos(_rsdTools.loadIdxInfoForVrctor(_raf));
			return indexInfos;
		}catch (JRInterruptedException e) {
			if(JRLog.isError(2))
				JRLog.error(2,2407318,e);
			throw e;
		}
		catch(Exception ex){
			//从文件中读取索引信息时出现异常!
			if(JRLog.isError(2))
				JRLog.error(2,2407318,ex);
			throw new VersionException(407322,ex);
		}
	}
	
	//获取IndexInfos的信息.
	public synchronized IndexInfos getIndexInfo() throws VersionException{
		return _indexInfo;
	}
	
	//从文件中获取locator的slots.
	@Override
	public synchronized String[][] getBindInfo(int which,String name) throws VersionException{
		// Bind info is not cached: the whole table is read again from _raf on every call.
		Long addr = (Long)addressTable.get("BindInfo"); //NOI18N
		try{
			_raf.seek(addr);
			Hashtable bindInfos = _rsdTools.loadBindInfo(_raf);
			String key=_rsdTools.getKey(which,name);
			while(_datasetMapping.containsKey(key)){
				key = (String)_datasetMapping.get(key);
			}				
			return (String[][])bindInfos.get(key);
		}catch(IOException e){
			//从文件中加载Bindinfo信息出错!
			if(JRLog.isError(2))
				JRLog.error(2,2407314,e);
			throw new VersionException(407314,e);
		}
	}
	
	private void loadDataPermTabs() throws VersionException{
		try{
			Enumeration keys = dataPermTabAddresses.keys();
			// The map is created before the loop, so later calls skip loading even if an offset
			// fails partway.
			dataPermTabs = new Hashtable();
			while(keys.hasMoreElements()){
				String key = (String)keys.nextElement();
				_raf.seek((Long)dataPermTabAddresses.get(key));
				dataPermTabs.put(key, PLSProcessor.load(_raf));
			}
		}catch (JRInterruptedException e) {
			if(JRLog.isError(2))
				JRLog.error(2,2407316,e);
			throw e;
		}
		catch(Exception e){
			//加载数据元权限信息表失败!
			if(JRLog.isError(2))
				JRLog.error(2,2407316,e);
			throw new VersionException(407320,e);
		}
	}
	
	private void loadRecordIndexs() throws VersionException{
		try{
			recordIndexs = new Hashtable();
			Enumeration keys = recordIndexAddresses.keys();
			while(keys.hasMoreElements()){
				String key = (String)keys.nextElement();
				_raf.seek((Long)recordIndexAddresses.get(key));
				recordIndexs.put(key, PLSProcessor.load(_raf));
			}
		}catch (JRInterruptedException e) {
			if(JRLog.isError(2))
				JRLog.error(2,2407317,e);
			throw e;
		}
		catch(Exception e){
			//加载记录索引失败!
			if(JRLog.isError(2))
				JRLog.error(2,2407317,e);
			throw new VersionException(407321,e);
		}
		
	}

	//加载文件版本信息
	@Override
	protected void loadHeader() throws VersionException{
		try{
			_flag = _raf.readUTF();
			// The file must begin with this exact UTF marker; anything else is rejected before the
			// version is read.
			if(!_flag.equals("DHTML Result With PLS")){ //NOI18N
				if(JRLog.isError(2))
					JRLog.error(2,2407315);
				throw new VersionException(407319);
			}
			_versionNumber = _raf.readInt();
			// A long and a UTF string follow the version; they are read only to move past them.
			_raf.readLong();
			_raf.readUTF();
			// Files at version 131329 or later carry a compression flag and an id; older ones are
			// treated as uncompressed.
			if(_versionNumber >= 131329){
				_isZip = _raf.readBoolean();
				_id = _raf.readUTF();
			}
			else			
				_isZip = false;
		}
		catch(IOException ex){
			//Load version information error!
			if(JRLog.isError(2))
				JRLog.error(2,2407302,ex);
			throw new VersionException(407302,ex);
		}
	}
	
	@Override
	public synchronized void clear() throws java.io.IOException{
		// Drops references and empties the loaded maps; the object cannot be used for reading
		// after this.
		_rsdTools = null;
		_reportNames = null;
		_universe = null;
		if(addressTable != null){
			addressTable.clear();
			addressTable = null;
		}
		if(reportSetAddressTable != null){
			reportSetAddressTable.clear();
			reportSetAddressTable = null;
		}
		if(resultSetAddresses != null){
			resultSetAddresses.clear();
			resultSetAddresses = null;
		}
		universePath = null;
		if(_permissions != null)
			_permissions.clear();
		if(_precisions != null)
			_precisions.clear();
		if(_clsInfos != null)
			_clsInfos.clear();
		if(dataSetStates != null)
			dataSetStates.clear();
		if(_datasetMapping != null)
			_datasetMapping.clear();
		if(recordIndexAddresses != null)
			recordIndexAddresses.clear();
		if(dataPermTabAddresses != null)
			dataPermTabAddresses.clear();
		if(dataPermTabs != null)
			dataPermTabs.clear();		
		if(recordIndexs != null)
			recordIndexs.clear();
		
		try{
			// Images registered under this file name are released; a failure is only logged, so
			// the file still gets closed.
			ImageLoader.releaseChgByMapping(_fileName);
		}catch(IOException e){
			if(JRLog.isError(2))
				JRLog.error(2,407317,e);
		}

		if(_raf != null){
			// Closing _raf is the last step, and an IOException from it reaches the caller.
			_raf.close();
		}
	}
}
