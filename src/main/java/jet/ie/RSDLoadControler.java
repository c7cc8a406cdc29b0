package jet.ie;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.ie.io.PJFDataInput;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.util.ImageLoader;
import jet.util.JRInterruptedException;
import jet.util.RAFInputStream;
import jet.util.RAFile;

/**
 * Reads a result set file (RSD) that RSDSaveControler writes: the header, then the address table
 * that names where each section starts. The names, infos, parameters and precisions are read
 * when the file opens, a report set when it is first asked for.
 */
public class RSDLoadControler extends AbstractRSDLoader {
	protected File _file;
	protected Vector _indexInfo;
	private String universePath;
	private Hashtable resultSetAddressTable;

	public RSDLoadControler(String fileName) {
		_file = new File(fileName);
		_fileName = fileName;
		// Sections kept in files of their own are looked for in the folder of this file.
		_rsdTools = new RSDTools(_file.getAbsoluteFile().getParent());
		_reportSet = new Hashtable();
	}

	@Override
	public synchronized void openFile() throws VersionException {
		try {
			_raf = new RAFile(_fileName, "r");
			_in = new PJFDataInput(new RAFInputStream(_raf));
			loadHeader();
			// Set after the header, which is read from _raf directly, and before any section is
			// read through _in.
			_in.setVersion(_versionNumber);
			// The zip flag from the header must be in place before a report set is inflated.
			_rsdTools.setCompression(_isZip, bufferSize);
			// The header is followed by the position of the address table, which write fills in
			// last.
			long addressTableAddress = _raf.readLong();
			_raf.seek(addressTableAddress);
			addressTable = readAddressTable();
			// jrReportSet is sized from the report names, so the names must be read first.
			_reportNames = getReportNames();
			jrReportSet = new JetRptReportSet[_reportNames.length];
			reportSetAddressTable = readSubBlockAddressTableH(REPORTSETS);
			resultSetAddressTable = readSubBlockAddressTableH(RESULTSETS);
			// The address table must hold UNIVERSE, INDEXINFO and IMAGES; a missing key throws
			// NullPointerException here, not VersionException.
			_raf.seek(((Long) addressTable.get(UNIVERSE)).longValue());
			universePath = _raf.readUTF();
			_raf.seek(((Long) addressTable.get(INDEXINFO)).longValue());
			_indexInfo = _rsdTools.loadIdxInfoForVrctor(_raf);
			_precisions = getPrecisions();
			_clsInfos = getClsInfos();
			_permissions = getPermissions();
			_parameter = getParameters();
			_rptInfos = loadRptInfo();
			_dataSetInfo = loadDataSetInfo();
			_parameterFormValue = readParameterFormValue();
			_parameterFormNames = readParameterFormNames();
			_raf.seek(((Long) addressTable.get(RSDSaveControler.IMAGES)).longValue());
			// The pictures are registered under this file name, and clear releases them under the
			// same name.
			ImageLoader.loadChgByMapping(_raf, _fileName);
		} catch (FileNotFoundException e) {
			// A missing file and an unreadable one give VersionException with different codes.
			if (JRLog.isError(2))
				JRLog.error(2, 2407315, e);
			throw new VersionException(407315, new Object[] {_fileName}, e);
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407303, e);
			throw new VersionException(407303, e);
		}
	}

	/**
	 * The header: the kind of file, its version, the time and claim (skipped), the zip flag and
	 * the user. Other kinds of file, and those before version 131073, are refused.
	 */
	@Override
	protected void loadHeader() throws VersionException {
		try {
			_flag = _raf.readUTF();
			if (!_flag.equals(RSDSaveControler.FLAG)) {
				if (JRLog.isError(2))
					JRLog.error(2, 2407315);
				throw new VersionException(407319);
			}
			_versionNumber = _raf.readInt();
			// Older files keep their report sets as panels, which RSDTools refuses to read.
			if (_versionNumber < 131073) {
				throw new VersionException(407319);
			}
			// Skips the write time and the claim; the order must match RSDSaveControler.write.
			_raf.readLong();
			_raf.readUTF();
			_isZip = _raf.readBoolean();
			_id = _raf.readUTF();
		} catch (IOException ex) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407302, ex);
			throw new VersionException(407302, ex);
		}
	}

	/** The universe the run used, loaded from its file on first request. */
	public synchronized JetUUniverse getUniverse() throws VersionException {
		// An empty path is what saveUniverse writes for no universe; the result then stays null
		// and is not looked up again.
		if (_universe != null || universePath == null || universePath.length() == 0)
			return _universe;
		try {
			_universe = JetUUniverse.LoadNoCache(universePath);
			_universe.setFullFileName(new File(universePath));
			return _universe;
		} catch (JRInterruptedException e) {
			// Interruption passes through unwrapped, so the caller sees the stop and not a file
			// error.
			throw e;
		} catch (Exception e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407305, e);
			throw new VersionException(407305, e);
		}
	}

	/** The result set of a data set of the report set at index, read from the file; null if none. */
	public synchronized java.sql.ResultSet getResultSet(int index, String name) throws VersionException {
		// Keys are built by getKey, so equal data set names in different report sets do not
		// collide.
		Long address = (Long) resultSetAddressTable.get(_rsdTools.getKey(index, name));
		if (address == null)
			return null;
		try {
			_raf.seek(address.longValue());
			// All rows are read before this returns, so _raf may be moved again afterwards.
			return _rsdTools.loadResultSet(_raf, _versionNumber, _flag);
		} catch (JRInterruptedException e) {
			throw e;
		} catch (Exception e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407304, e);
			throw new VersionException(407304, e);
		}
	}

	@Override
	public synchronized CLSInfo getCLSInfos(int index, String name) {
		if (_clsInfos == null)
			return null;
		return (CLSInfo) ((Hashtable) _clsInfos.getSrc()).get(_rsdTools.getKey(index, name));
	}

	/**
	 * The index of a column of a data set of the report set at rptSetIndx, as the run recorded it
	 * in its parent's data; -1 when none was recorded.
	 */
	public synchronized int getIndex(int rptSetIndx, String rptSetName, String dataSetName, String columnName, String uniqueName) throws VersionException {
		// A linear search; when entries repeat, the first match wins.
		for (int i = 0; _indexInfo != null && i < _indexInfo.size(); i++) {
			RSDRptInfo info = (RSDRptInfo) _indexInfo.elementAt(i);
			if (info.getParentIndex() == rptSetIndx && equal(info.getRptSetName(), rptSetName)
					&& equal(info.getDataSetName(), dataSetName) && equal(info.getColumnName(), columnName)) {
				return info.getIndex();
			}
		}
		return -1;
	}

	private static boolean equal(String a, String b) {
		// Null equals only null, since names read back from the file may be null.
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public synchronized void clear() throws IOException {
		_reportNames = null;
		_universe = null;
		jrReportSet = null;
		if (addressTable != null) {
			addressTable.clear();
			addressTable = null;
		}
		if (resultSetAddressTable != null) {
			resultSetAddressTable.clear();
			resultSetAddressTable = null;
		}
		if (reportSetAddressTable != null) {
			reportSetAddressTable.clear();
			reportSetAddressTable = null;
		}
		if (_permissions != null)
			_permissions.clear();
		if (_precisions != null)
			_precisions.clear();
		if (_clsInfos != null)
			_clsInfos.clear();
		_indexInfo = null;
		try {
			// A failure to release the pictures is only logged, so the file is still closed.
			ImageLoader.releaseChgByMapping(_fileName);
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
		if (_raf != null) {
			_raf.close();
			_raf = null;
		}
	}
}
