/*
 * Base class for writers of .rsd result files. Callers hand over report names, report and dataset
 * infos, result sets, report sets, parameters, bind, CLS, permission, precision and parameter-form
 * data through the setters, and subclasses implement write(). Each save method notes the current
 * position of raf, writes one section through RSDTools or an RSDObject, and returns that start
 * position. raf and _rsdTools are not assigned here and must be set before the keyed setters or
 * any save method runs. Failures are wrapped in VersionException, except that a
 * JRInterruptedException caught on its own is rethrown unwrapped.
 */
package jet.ie;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.ie.io.PJFDataOutput;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.util.JRInterruptedException;
import jet.util.RAFile;

public abstract class
	AbstractRSDExporter {

	/**
	 * Apart from SUF_STRING and COMPANY_CLAIM, these strings are the keys saveSections uses to
	 * record each section's start position.
	 */
	public static final String
		SUF_STRING				= ".rsd",
		COMPANY_CLAIM 			= "Copyright (c) 1998, Acme Corp.  All rights reserved.",
		REPORTNAMES				= "ReportNames",
		REPORTINFOS				= "ReportInfos",
		DATASETINFOS			= "DatasetInfos",
		RESULTSETS				= "ResultSets",
		REPORTSETS				= "ReportSets",
		PARAMETERS				= "Parameters",
		UNIVERSE				= "Universe",
		BINDINFO				= "BindInfo",
		INDEXINFO				= "IndexInfo",
		PRECISION 				= "Precision",
		PERMISSION 				= "Permission",
		CLSINFOS				= "CLSInfo",
		PARAMFORMVALUE          = "ParamFormValue",
		PARAMFORMNAMES          = "ParamFormNames";

	protected static final int
		versionNumber = 131873;
	protected String
		_fileName;
	protected String[]
		_reportNames;
	/**
	 * _rptInfos and _dataSetInfos are keyed by the Integer report position; _resultSets uses the
	 * key built by RSDTools.getKey from position and name.
	 */
	protected Hashtable
		_rptInfos          = new Hashtable(),
		_dataSetInfos      = new Hashtable(),
        _resultSets        = new Hashtable();
    protected JetUUniverse
        _universe;
    protected Hashtable
		_rptReportSet = new Hashtable();
	protected Map
		_parameter;
	/**
	 * _bindInfo and _CLSInfos use RSDTools.getKey keys, and _permissions uses Integer positions.
	 * _precisions and the two parameter-form tables use plain string keys built by their setters.
	 */
	protected Hashtable
		_bindInfo			  = new Hashtable(),
        _CLSInfos             = new Hashtable(),
		_permissions          = new Hashtable(),
        _precisions           = new Hashtable(),
        _parameterFormValue   = new Hashtable(),
        _parameterFormNames   = new Hashtable();
	protected int
		bufferSize = 4096;
	protected boolean
		_isZip;
	protected String
		_id;
	protected RSDTools
		_rsdTools;
    /**
     * Every save method writes to raf and reads start positions from it.
     */
    protected PJFDataOutput
    	raf;
    protected RAFile
        rafFile;
    /**
	 * setFileName
	 *
	 * @param String fname
     */
    public void setFileName(
		String fname) {
		// Appends .rsd only when it is missing, so "report" and "report.rsd" both become
		// "report.rsd". A null name throws NullPointerException.
		_fileName = fname.endsWith(SUF_STRING) ? fname : fname + SUF_STRING;
    }

    /**
	 * setReportNames
	 *
	 * @param String[] rptNames
     */
    public void setReportNames(
		String[] rptNames) {
		_reportNames = rptNames;
    }

	/**
	 * setRptInfos
	 *
	 * @param int	pos
	 * @param Map 	map
     */
    public void setRptInfos(
		int pos, Map map) {
		// Setting the same position again replaces the earlier map.
		_rptInfos.put(new Integer(pos), map);
    }

    /**
	 * setDataSetinfos
	 *
	 * @param int 	pos
	 * @param Vector	vector 
     */
    public void setDataSetinfos(
		int pos, Vector vector) {
		_dataSetInfos.put(new Integer(pos), vector);
    }

    /**
	 * setUniverse
	 *
	 * @param JetUUniverse jetUniverse
     */
 	public void setUniverse(
		JetUUniverse jetUniverse) {
        _universe = jetUniverse;
    }

    /**
	 * setResultSet
	 *
	 * @param int 			pos
	 * @param String 		keyStr
	 * @param ResultSet 	resultSet
     */
    public void setResultSet(
		int pos, String keyStr, ResultSet resultSet) {
		// The key comes from _rsdTools, so that field must be assigned before this setter is
		// called.
		keyStr = _rsdTools.getKey(pos, keyStr);
		_resultSets.put(keyStr, resultSet);
    }

    /**
	 * setRptSet
	 *
	 * @param int 			pos
	 * @param JetRptReportSet rptReportSet
     */
    public void setRptSet(
		int pos, JetRptReportSet rptReportSet) {
		_rptReportSet.put(new Integer(pos), rptReportSet);
    }

    /**
	 * setParameter
	 *
	 * @param Map parameter
     */
    public void setParameter(
		Map parameter) {
        _parameter = parameter;
    }


    /**
     * setBindInfo
     *
     * @param int pos
	 * @param String tbName
	 * @param String[][] bindInfo
     */
    public void setBindInfo(
		int pos, String tbName, String[][] bindInfo) {
		// Keyed the same way as setResultSet, so _rsdTools must already be set.
		tbName = _rsdTools.getKey(pos, tbName);
        _bindInfo.put(tbName, bindInfo);
    }

	/**
	 * setUserID
	 *
	 * @param String userId
     */
    public void setUserID(
		String userId) {
		_id = userId;
    }

    /**
     * setCLSInfos
     *
     * @param int pos
     * @param String tbName
     * @param CLSInfo clsinfo
     */
    public void setCLSInfos(int pos, String tbName, CLSInfo clsinfo){
        tbName = _rsdTools.getKey(pos, tbName);
		_CLSInfos.put(tbName, clsinfo);
    }

    /**
     * setBCRCPermissions
     *
     * @param int pos
     * @param String[] permissions
     */
    public void setBCRCPermissions(int pos, String[] permissions){
		// Permissions are stored by Integer position and later saved through RSDPermissions in
		// savePermisions.
		_permissions.put(new Integer(pos), permissions);
    }

	/**
	 * setPrecision
	 *
	 * @param String	tableName
	 * @param String	fieldName
	 * @param boolean	yesNo
	 */
	public void setPrecision(String tableName, String fieldName, boolean yesNo){
		// Prefixing each name with its length keeps pairs apart that plain concatenation would
		// merge. Table ab with field c gives 2ab1c, while table a with field bc gives 1a2bc.
		String
			keyString = tableName.length() + tableName + fieldName.length() + fieldName;
			_precisions.put(keyString, new Boolean(yesNo));
	}

	public void setParameterFormValue(int fileIndex, String reportShortName,String formKey, String paramName, String[] paramValues){
		if (JRLog.isTrace(6))
			JRLog.trace(6, "perpare information for save RSD, setParameterFormValue, index: " + fileIndex
											+ " reportName: " + reportShortName + " paramName: " + paramName + " paramValues: " + paramValues);
		// The key joins index, report name, form key and parameter name in that order, with no
		// separator.
		String keyStr = fileIndex + reportShortName + formKey + paramName;
		_parameterFormValue.put(keyStr, paramValues);
	}

	public void setParameterFormNames(int fileIndex, String reportShortName, String[] paramFormNames){
		if (JRLog.isTrace(6))
			JRLog.trace(6, "perpare information for save RSD, setParameterFormNames, index: " + fileIndex 
											+ " reportName: " + reportShortName + " paramFormNames: " + paramFormNames);
			// Uses the same key scheme as setParameterFormValue without the form key and parameter
			// name, so index 0 and report sales give 0sales.
			String keyStr = fileIndex + reportShortName;
			_parameterFormNames.put(keyStr, paramFormNames);
	}

	/**
	 * hasToZip
	 *
	 * @param boolean isZip
     */
    public void hasToZip(
		boolean isZip) {
		// Only records the flag; nothing in this class reads it.
		_isZip = isZip;
    }

	/**
	 * write
	 *
	 * @throws VersionException
     */
	public abstract void
		write() throws VersionException, JRStopEngineException;

    /**
	 * saveBindInfo
	 *
	 * @throws VersionException
     */
    public long
		saveBindInfo() throws
			VersionException {
        try{
            // At trace level 5 it logs the section's size in bytes (end position minus start) and
            // the elapsed milliseconds, then returns the start position.
            long
				timeBeginSaveBindInfo = System.currentTimeMillis(),
				bindInfoPosition = raf.getPosition();
            _rsdTools.writeBindInfo(raf,_bindInfo);
            JRLog.trace(5,
				2407221,
				String.valueOf(raf.getPosition() - bindInfoPosition));				
			JRLog.trace(5,
				2407222,
				String.valueOf(System.currentTimeMillis() - timeBeginSaveBindInfo));			
			return bindInfoPosition;
        }
        catch(IOException ioex){
        	if(JRLog.isError(2)) JRLog.error(2, 2407207, ioex);
			throw new VersionException(407207, ioex);
        }
    }


    /**
	 * saveParameter
	 *
	 * @throws VersionException
     */
    public long
		saveParameter() throws
			VersionException {
        try{
            long
				parameterPosition = raf.getPosition();
            // A leading boolean marks the parameter map as absent. True means null and nothing
            // follows; false is followed by the map written by RSDTools.
            if (_parameter == null){
                raf.writeBoolean(true);
            }
			else{
			    raf.writeBoolean(false);
			    _rsdTools.writeParameter(raf,_parameter);
			}
			return parameterPosition;
        }
        catch(IOException ioex){
        	if(JRLog.isError(2)) JRLog.error(2, 2407212, ioex);
			throw new VersionException(407212, ioex);
        }
    }

    /**
	 * saveDataSetInfos
	 *
     */
    public long
		saveDataSetInfos() throws VersionException {
        try{
            long
				timeBeginSaveDataSetInfos = System.currentTimeMillis();
			long
				dataSetInfosPosition = raf.getPosition();
            _rsdTools.writeDataSetInfo(raf,_dataSetInfos);
			JRLog.trace(5,
				2407223,
				String.valueOf(raf.getPosition() - dataSetInfosPosition));				
			JRLog.trace(5,
				2407224,
				String.valueOf(System.currentTimeMillis() - timeBeginSaveDataSetInfos));					
			return dataSetInfosPosition;			
        }
		catch(JRInterruptedException jrex) {
			if(JRLog.isError(2)) JRLog.error(2, 2407206, jrex);
			throw jrex;
		}        
        catch(Exception ex){
        	if(JRLog.isError(2)) JRLog.error(2, 2407206, ex);
			throw new VersionException(407206, ex);
        }
    }

    /**
	 * saveReportSets
	 *
     */
    protected long
		saveReportSets() throws VersionException {
        try{
            long
				timeBeginSaveRptSet = System.currentTimeMillis(),
				rptSetPosition = raf.getPosition(),
				rptSetTablePos = 0;

            Hashtable
				h = new Hashtable();

			// Reserves an 8-byte slot for the position of the address table. Each report set is
			// then written, with its start recorded under its index as a string, and the address
			// table follows the last set.
			raf.writeLong(0);
			Enumeration e = _rptReportSet.keys();
			while(e.hasMoreElements()){
				Integer _index = (Integer) e.nextElement();
				h.put(String.valueOf(_index.intValue()),new Long(raf.getPosition()));
				JetRptReportSet _rptReportSet_i =(JetRptReportSet) _rptReportSet.get(_index);
				_rsdTools.writeReportSet(raf, _rptReportSet_i);
			}
			rptSetTablePos = writeAddressTableH(h);
			long
				tempCurPosition = raf.getPosition();
			// Example: if the section starts at 100, the first set begins at 108 and the table at
			// 900. The long at 100 becomes 900, and writing resumes at the end of the table so
			// later sections append after it.
			raf.seek(rptSetPosition);
			raf.writeLong(rptSetTablePos);
			raf.seek(tempCurPosition);
			JRLog.trace(5,
				2407225,
				String.valueOf(raf.getPosition() - rptSetPosition));				
			JRLog.trace(5,
				2407226,
				String.valueOf(System.currentTimeMillis() - timeBeginSaveRptSet));					
			return rptSetPosition;
        }
		catch(JRInterruptedException jrex) {
			if(JRLog.isError(2)) JRLog.error(2, 2407208, jrex);			
			throw jrex;
		}
        catch(Exception e){
        	if(JRLog.isError(2)) JRLog.error(2, 2407208, e);
			throw new VersionException(407208, e);
        }
    }

    /**
	 * saveRptInfos
	 *
     */
    public long
		saveRptInfos() throws VersionException {
        // Returns where the report infos begin. JRInterruptedException is logged and rethrown
        // unwrapped, and other failures carry error code 407205.
        try{
            long
				rptInfosPosition = raf.getPosition();
            _rsdTools.writeRptInfo(raf,_rptInfos);
            return rptInfosPosition;
        }
		catch(JRInterruptedException jrex) {
			if(JRLog.isError(2)) JRLog.error(2, 2407205, jrex);
			throw jrex;
		}
		catch(Exception ex){
			if(JRLog.isError(2)) JRLog.error(2, 2407205, ex);
			throw new VersionException(407205, ex);
        }
    }


    /**
	 * saveUniverse
	 *
     */
    protected abstract long
		saveUniverse() throws
			VersionException;

    /**
	 * saveIndexInfo
	 *
     */
    protected abstract long
		saveIndexInfo() throws
			VersionException;

    /**
	 * saveResultSets
	 *
     */
    protected abstract long
		saveResultSets() throws
			VersionException; 

	/**
	 * savePrecision
	 *
	 * @throws VersionException
     * @return long
     */
    public long
		savePrecision() throws
			VersionException {
		// Unlike most savers, this one neither logs nor passes an error code; it wraps failures in
		// VersionException directly.
		try{
			long
				position = raf.getPosition();
			_rsdTools.writePrecision(raf, _precisions);
			return position;				
		}
		catch(JRInterruptedException jrex){
			throw jrex;
		}
		catch(Exception ex){
			throw new VersionException(ex);
		}
    }

	/**
	 * savePermisions
	 *
	 * @throws VersionException
     */
    public long
		savePermisions() throws
			VersionException {
		try{
			long
				permissionsPosition = raf.getPosition();
			// Permissions go through an RSDPermissions object instead of RSDTools. setSrc has to
			// precede save so the object writes _permissions.
			RSDObject
        		RSDObj = new RSDPermissions();
    			RSDObj.setSrc(_permissions);
			RSDObj.save(raf);
			return permissionsPosition;				
		}
		catch(JRInterruptedException jrex){
			throw jrex;
		}
		catch(Exception ex){
			throw new VersionException(ex);
		}
    }

    /**
	 * saveCLSInfos
	 *
	 * @throws VersionException
     */
    public long
		saveCLSInfos() throws
			VersionException {
        try{
            long
				CLSInfoPosition=raf.getPosition();
            // Same pattern as savePermisions, with RSDCLSInfos writing the _CLSInfos table.
            RSDObject
        		RSDObj = new RSDCLSInfos();
    			RSDObj.setSrc(_CLSInfos);
			RSDObj.save(raf);
			return CLSInfoPosition;				
		}
		catch(JRInterruptedException jrex){
			throw jrex;
		}
		catch(Exception ex){
			throw new VersionException(ex);
		}
    }

	/**
	 * saveReportNames
	 *
	 * @throws VersionException
     */
    public long
		saveReportNames() throws
			VersionException {
        try{
            long
				rptNamesPosition = raf.getPosition();
            // Writes the names set through setReportNames as they are.
            _rsdTools.writeReportNames(raf, _reportNames);
            return rptNamesPosition;
        }
		catch(JRInterruptedException jrex){
			if(JRLog.isError(2)) JRLog.error(2, 2407203, jrex);
			throw jrex;
		}
		catch(Exception ex){
        	if(JRLog.isError(2)) JRLog.error(2, 2407203, ex);
			throw new VersionException(407203, ex);
        }
    }

	protected long saveParameterFormValue() throws VersionException {
		if(JRLog.isTrace(6)) JRLog.trace(6, "invoke saveParameterFormValue() in RSD Exporter.");
    	return saveStringStringArrayMap(_parameterFormValue);
	}

	protected long saveParameterFormNames() throws VersionException {
		if(JRLog.isTrace(6)) JRLog.trace(6, "invoke saveParameterFormNames() in RSD Exporter.");
		return saveStringStringArrayMap(_parameterFormNames);
	}

	/**
	 * Shared by both parameter-form savers, since both tables map string keys to String arrays.
	 */
	protected long saveStringStringArrayMap(Map map) throws VersionException {
		try{
			long position = raf.getPosition();
			_rsdTools.saveMapInfoForStrings(raf, map);
			return position;				
		}
		catch(JRInterruptedException jrex){
			throw jrex;
		}
		catch(Exception ex){
			throw new VersionException(ex);
		}
    }	
	
    /**
	 * writeAddressTableH
	 *
	 * @param Hashtable h
	 * @throws VersionException
     * @return the position where the table starts
     */
    public long
		writeAddressTableH(Hashtable h) throws
			VersionException {
        // Layout: an int count, then for each entry a UTF key followed by its long position, in
        // Hashtable enumeration order. The returned value is where the count was written.
        try{
            long
				h_position = raf.getPosition();
            Enumeration
				it = h.keys();

			raf.writeInt(h.size());
			while(it.hasMoreElements()){
				String _index = (String) it.nextElement();
                long _position = ((Long) h.get(_index)).longValue();
                raf.writeUTF(_index);
				raf.writeLong(_position);
            }
            return h_position;
        }catch(IOException e){
			if(JRLog.isError(2)) JRLog.error(2, 2407202, e);
			throw new VersionException(407202, e);
        }
    }


	/** Writes the sections every result file holds, each put in h under its key with its place. */
	protected void saveSections(Hashtable h) throws VersionException {
		// The sections are written back to back in this fixed order, so each value is the offset
		// where that section begins. saveReportSets also writes its own address table inside its
		// section.
		h.put(REPORTNAMES, new Long(saveReportNames()));
		h.put(REPORTINFOS, new Long(saveRptInfos()));
		h.put(DATASETINFOS, new Long(saveDataSetInfos()));
		h.put(REPORTSETS, new Long(saveReportSets()));
		h.put(PARAMETERS, new Long(saveParameter()));
		h.put(UNIVERSE, new Long(saveUniverse()));
		h.put(BINDINFO, new Long(saveBindInfo()));
		h.put(INDEXINFO, new Long(saveIndexInfo()));
		h.put(RESULTSETS, new Long(saveResultSets()));
		h.put(PRECISION, new Long(savePrecision()));
		h.put(PERMISSION, new Long(savePermisions()));
		h.put(CLSINFOS, new Long(saveCLSInfos()));
		h.put(PARAMFORMVALUE, new Long(saveParameterFormValue()));
		h.put(PARAMFORMNAMES, new Long(saveParameterFormNames()));
	}

	/** Forgets what was given for the sections every result file holds. */
	protected void clearSections() {
		// Leaves _fileName, _reportNames, _id, _isZip, raf and _rsdTools with their values; only
		// the per-section data is reset.
		_rptInfos.clear();
		_dataSetInfos.clear();
		_resultSets.clear();
		_rptReportSet.clear();
		_bindInfo.clear();
		_CLSInfos.clear();
		_permissions.clear();
		_precisions.clear();
		_parameterFormValue.clear();
		_parameterFormNames.clear();
		_universe = null;
		_parameter = null;
	}

	public abstract void
		clear() throws IOException;
}
