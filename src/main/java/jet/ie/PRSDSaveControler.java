package jet.ie;

import com.mirevo.util.JRLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.util.JRInterruptedException;
import jet.util.RAFile;

/**
 * Writes the result set file of a bursting run (PLS RSD) in the form PRSDLoadControler reads: the
 * header, the place of the address table, the data set mapping (a data set that is a permission
 * table or record index of a based data set maps to it), the sections, and the address table.
 * Each result set goes to a file of its own beside this one, the section naming the file of
 * each; permission tables and record indexes are kept as a count and the numbers.
 */
public class PRSDSaveControler extends AbstractRSDExporter {
	public static final String FLAG = "DHTML Result With PLS";

	protected Hashtable _dataSetStates = new Hashtable();
	protected Hashtable _datasetMapping = new Hashtable();
	protected Hashtable _dataPermTabs = new Hashtable();
	protected Hashtable _recordIndexs = new Hashtable();
	protected IndexInfos _indexInfo;
	protected File _file;

	public PRSDSaveControler(String fileName) {
		setFileName(fileName);
		// Made absolute so that getParent names a folder even for a bare file name; the .rs files
		// go in that folder.
		_file = new File(_fileName).getAbsoluteFile();
		_rsdTools = new RSDTools(_file.getParent());
	}

	@Override
	public void hasToZip(boolean isZip) {
		super.hasToZip(isZip);
		// The compression passes to RSDTools with the buffer size, and holds for result sets
		// written after this call.
		_rsdTools.setCompression(isZip, bufferSize);
	}

	public void setDataSetStatus(int pos, String name, int status) {
		_dataSetStates.put(_rsdTools.getKey(pos, name), Integer.valueOf(status));
	}

	/** The permission table of a data set, which takes its records from the based data set. */
	public void setDataPermTab(int pos, String name, int basePos, String basedName, int[] table) {
		String key = _rsdTools.getKey(pos, name);
		mapToBase(key, _rsdTools.getKey(basePos, basedName));
		_dataPermTabs.put(key, table);
	}

	/** The record indexes of a data set, which takes its records from the based data set. */
	public void setRecordIndexs(int pos, String name, int basePos, String basedName, int[] indexes) {
		String key = _rsdTools.getKey(pos, name);
		mapToBase(key, _rsdTools.getKey(basePos, basedName));
		_recordIndexs.put(key, indexes);
	}

	private void mapToBase(String key, String baseKey) {
		// A data set based on itself gets no mapping.
		if (!key.equals(baseKey)) {
			_datasetMapping.put(key, baseKey);
		}
	}

	public void setIndexInfo(IndexInfos indexInfo) {
		_indexInfo = indexInfo;
	}

	@Override
	public void write() throws VersionException, JRStopEngineException {
		try {
			rafFile = new RAFile(_file, "rw");
			// An existing file is emptied before writing.
			rafFile.setLength(0);
			raf = new PJFDataOutput(new FileBlockOutputStream(rafFile));
			raf.writeUTF(FLAG);
			raf.writeInt(versionNumber);
			raf.writeLong(System.currentTimeMillis());
			raf.writeUTF(COMPANY_CLAIM);
			raf.writeBoolean(_isZip);
			raf.writeUTF(_id == null ? "" : _id);
			long tablePlace = raf.getPosition();
			// A placeholder for the place of the address table, filled in once the table is
			// written.
			raf.writeLong(0);
			_rsdTools.saveMapInfoForString(raf, _datasetMapping);
			Hashtable h = new Hashtable();
			// The sections are written in the order PRSDLoadControler reads them.
			saveSections(h);
			h.put("dataSetState", new Long(raf.getPosition()));
			_rsdTools.saveMapInfoForInteger(raf, _dataSetStates);
			h.put("dataPermTab", new Long(saveTables(_dataPermTabs)));
			h.put("recordIndex", new Long(saveTables(_recordIndexs)));
			h.put("resource", new Long(raf.getPosition()));
			raf.writeUTF("");
			long nlsPlace = raf.getPosition();
			// Points at the map that follows this long, 8 bytes on.
			raf.writeLong(raf.getPosition() + 8);
			_rsdTools.saveMapInfoForString(raf, new Hashtable());
			h.put("NLSResource", new Long(nlsPlace));
			long tablePos = writeAddressTableH(h);
			// Fills the placeholder, then flushes, before the file is closed in finally.
			raf.seek(tablePlace);
			raf.writeLong(tablePos);
			raf.flush();
		} catch (IOException e) {
			// Every IOException becomes VersionException 407202.
			if (JRLog.isError(2)) JRLog.error(2, 2407202, e);
			throw new VersionException(407202, e);
		} finally {
			try {
				if (rafFile != null) {
					rafFile.close();
				}
			} catch (IOException e) {
				if (JRLog.isError(2)) JRLog.error(2, e);
			}
			rafFile = null;
		}
	}

	/** The universe as the name of its file, relative to the folder of this file. */
	@Override
	protected long saveUniverse() throws VersionException {
		try {
			long position = raf.getPosition();
			String name = _universe == null ? null : _universe.getFullFileName();
			// Stored relative to this file's folder; empty when there is no universe or no file
			// name.
			raf.writeUTF(name == null ? "" : _file.getParentFile().toPath().relativize(new File(name).getAbsoluteFile().toPath()).toString());
			return position;
		} catch (IOException e) {
			throw new VersionException(407210, e);
		}
	}

	@Override
	protected long saveIndexInfo() throws VersionException {
		try {
			long position = raf.getPosition();
			_rsdTools.writeIdxInfo(raf, _indexInfo == null ? null : _indexInfo.getInfos());
			return position;
		} catch (IOException e) {
			throw new VersionException(407211, e);
		}
	}

	/**
	 * Each result set in a file of its own beside this one (its name, the key and ".rs"); the
	 * section holds the place of the table of keys to those file names.
	 */
	@Override
	protected long saveResultSets() throws VersionException {
		try {
			Hashtable names = new Hashtable();
			for (Enumeration e = _resultSets.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				// For file "a.rsd" and key "k" the name is "a.rsd_k.rs".
				String name = _file.getName() + "_" + key + ".rs";
				PJFDataOutput out = new PJFDataOutput(new BufferedOutputStream(new FileOutputStream(new File(_file.getParentFile(), name))));
				try {
					_rsdTools.writeResultSet(out, (ResultSet) _resultSets.get(key));
				} finally {
					// The output is closed even when writing the result set fails.
					out.close();
				}
				names.put(key, name);
			}
			long position = raf.getPosition();
			// Points at the map of names that follows, 8 bytes on.
			raf.writeLong(position + 8);
			_rsdTools.saveMapInfoForString(raf, names);
			return position;
		} catch (JRInterruptedException e) {
			// An interruption goes out unwrapped; other failures become VersionException 407209.
			throw e;
		} catch (Exception e) {
			if (JRLog.isError(2)) JRLog.error(2, 2407209, e);
			throw new VersionException(407209, e);
		}
	}

	/** Tables of numbers: the place of a sub table, each table (a count, the numbers), the sub table. */
	private long saveTables(Hashtable tables) throws IOException, VersionException {
		long position = raf.getPosition();
		raf.writeLong(0);
		Hashtable h = new Hashtable();
		for (Enumeration e = tables.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			int[] table = (int[]) tables.get(key);
			h.put(key, new Long(raf.getPosition()));
			// A null table is written as count -1 with no numbers.
			raf.writeInt(table == null ? -1 : table.length);
			for (int i = 0; table != null && i < table.length; i++) {
				raf.writeInt(table[i]);
			}
		}
		long tablePos = writeAddressTableH(h);
		long end = raf.getPosition();
		// Fills the placeholder, then moves back to the end so later writes append.
		raf.seek(position);
		raf.writeLong(tablePos);
		raf.seek(end);
		// The returned place is that of the pointer, not of the sub table.
		return position;
	}

	@Override
	public void clear() throws IOException {
		clearSections();
		_dataSetStates.clear();
		_datasetMapping.clear();
		_dataPermTabs.clear();
		_recordIndexs.clear();
		_indexInfo = null;
		// Clearing also closes a file left open.
		if (rafFile != null) {
			rafFile.close();
			rafFile = null;
		}
	}
}
