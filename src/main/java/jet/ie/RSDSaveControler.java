package jet.ie;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.RAFile;

/**
 * Writes the result set file (RSD) of a report set run: a header (the file kind, the version, the
 * time, the claim, the zip flag and the user), the place of the address table, the sections of
 * AbstractRSDExporter, and last the address table that names where each section starts.
 * RSDLoadControler reads it back. Besides the common sections it keeps the universe (its file
 * name), the indexes of parent data, the result sets, the pictures that formulas chose (in the
 * form ImageLoader.loadChgByMapping reads) and the field value NLS managers of the views.
 */
public class RSDSaveControler extends AbstractRSDExporter {
	/** The kind of file, the first entry of its header. */
	public static final String FLAG = "DHTML Result";
	public static final String IMAGES = "Images";
	public static final String NLSMANAGERS = "NLSManagers";

	protected Vector _indexInfo;
	protected Hashtable _images;
	/** The names of the pictures formulas chose, for each report and view. */
	protected Hashtable _chgImages = new Hashtable();
	protected Hashtable _nlsManagers = new Hashtable();

	public RSDSaveControler(String fileName) {
		setFileName(fileName);
		_rsdTools = new RSDTools(new File(_fileName).getAbsoluteFile().getParent());
	}

	@Override
	public void hasToZip(boolean isZip) {
		super.hasToZip(isZip);
		_rsdTools.setCompression(isZip, bufferSize);
	}

	/** The picture mapping of the run: each picture name with the file it was taken from. */
	public void setImages(Hashtable images) {
		_images = images;
	}

	public void setIndexInfo(Vector indexInfo) {
		_indexInfo = indexInfo;
	}

	public void setChangeByFMLImgList(String reportName, String viewName, Vector picNames) {
		// A null list is not stored, so an earlier list for the same report and view stays.
		if (picNames != null) {
			// The length before each name keeps keys apart: report "ab" with view "c" gives
			// "2ab1c", while report "a" with view "bc" gives "1a2bc".
			_chgImages.put(reportName.length() + reportName + viewName.length() + viewName, picNames);
		}
	}

	public void setNLSManager(String reportName, String viewName, JFieldValueNLSManager manager) {
		_nlsManagers.put(reportName.length() + reportName + viewName.length() + viewName, manager);
	}

	@Override
	public void write() throws VersionException, JRStopEngineException {
		try {
			rafFile = new RAFile(_fileName, "rw");
			// Truncates an existing file so that no old bytes remain past the new end.
			rafFile.setLength(0);
			raf = new PJFDataOutput(new FileBlockOutputStream(rafFile));
			raf.writeUTF(FLAG);
			raf.writeInt(versionNumber);
			raf.writeLong(System.currentTimeMillis());
			raf.writeUTF(COMPANY_CLAIM);
			raf.writeBoolean(_isZip);
			// writeUTF cannot take null, so a missing user is written as empty.
			raf.writeUTF(_id == null ? "" : _id);
			// Zero until the address table is written; openFile reads this long right after the
			// header.
			long tablePlace = raf.getPosition();
			raf.writeLong(0);
			Hashtable h = new Hashtable();
			saveSections(h);
			// Pictures and NLS managers follow the common sections and come before the table that
			// names them.
			h.put(IMAGES, new Long(saveImages()));
			h.put(NLSMANAGERS, new Long(saveNLSManagers()));
			long tablePos = writeAddressTableH(h);
			// Patches the placeholder. The flush makes the buffered bytes reach the file before it
			// is closed.
			raf.seek(tablePlace);
			raf.writeLong(tablePos);
			raf.flush();
		} catch (IOException e) {
			if (JRLog.isError(2)) JRLog.error(2, 2407202, e);
			throw new VersionException(407202, e);
		} finally {
			try {
				// Closed on success and on failure; a close error is only logged, so it cannot
				// hide the first one.
				if (rafFile != null) {
					rafFile.close();
				}
			} catch (IOException e) {
				if (JRLog.isError(2)) JRLog.error(2, e);
			}
			rafFile = null;
		}
	}

	/** The universe as the name of its file; none is written as an empty name. */
	@Override
	protected long saveUniverse() throws VersionException {
		try {
			long position = raf.getPosition();
			String name = _universe == null ? null : _universe.getFullFileName();
			// An empty name stands for no universe, and getUniverse then returns null.
			raf.writeUTF(name == null ? "" : name);
			return position;
		} catch (IOException e) {
			throw new VersionException(407210, e);
		}
	}

	/** The indexes: a count, then each one's parent index, names and own index. */
	@Override
	protected long saveIndexInfo() throws VersionException {
		try {
			long position = raf.getPosition();
			_rsdTools.writeIdxInfo(raf, _indexInfo);
			return position;
		} catch (IOException e) {
			throw new VersionException(407211, e);
		}
	}

	/**
	 * Like the report sets: the place of a sub table, each result set, then the sub table that
	 * names where each starts.
	 */
	@Override
	protected long saveResultSets() throws VersionException {
		try {
			long position = raf.getPosition();
			// Placeholder for the position of the sub table, patched once the table is written.
			raf.writeLong(0);
			Hashtable h = new Hashtable();
			for (Enumeration e = _resultSets.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				h.put(key, new Long(raf.getPosition()));
				_rsdTools.writeResultSet(raf, (ResultSet) _resultSets.get(key));
			}
			long tablePos = writeAddressTableH(h);
			long end = raf.getPosition();
			raf.seek(position);
			raf.writeLong(tablePos);
			// Returns to the end so that the next section is not written over the sub table.
			raf.seek(end);
			return position;
		} catch (JRInterruptedException e) {
			// Interruption and VersionException pass through as they are; only other failures are
			// wrapped with code 407209.
			throw e;
		} catch (VersionException e) {
			throw e;
		} catch (Exception e) {
			if (JRLog.isError(2)) JRLog.error(2, 2407209, e);
			throw new VersionException(407209, e);
		}
	}

	/**
	 * The pictures formulas chose, those whose file can be read: a count, then each name, the
	 * number of its bytes and the bytes.
	 */
	protected long saveImages() throws IOException {
		long position = raf.getPosition();
		Hashtable files = new Hashtable();
		for (Enumeration e = _chgImages.elements(); e.hasMoreElements();) {
			Vector names = (Vector) e.nextElement();
			for (int i = 0; i < names.size(); i++) {
				String name = String.valueOf(names.elementAt(i));
				// A name with no mapping is taken as a file path itself.
				Object mapped = _images == null ? null : _images.get(name);
				File file = new File(mapped == null ? name : String.valueOf(mapped));
				// Pictures whose file is missing are dropped. A name chosen in several views is
				// written once.
				if (file.isFile()) {
					files.put(name, file);
				}
			}
		}
		raf.writeInt(files.size());
		for (Enumeration e = files.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			// The whole file is read into memory before it is written out.
			byte[] bytes = java.nio.file.Files.readAllBytes(((File) files.get(name)).toPath());
			raf.writeUTF(name);
			raf.writeInt(bytes.length);
			raf.write(bytes);
		}
		return position;
	}

	/** The NLS managers: a count, each key, then all managers as JFieldValueNLSManager writes them. */
	protected long saveNLSManagers() throws IOException {
		long position = raf.getPosition();
		// The keys and the managers array share one enumeration order, so a reader can pair them
		// by position.
		raf.writeInt(_nlsManagers.size());
		if (_nlsManagers.size() > 0) {
			JFieldValueNLSManager[] managers = new JFieldValueNLSManager[_nlsManagers.size()];
			int i = 0;
			for (Enumeration e = _nlsManagers.keys(); e.hasMoreElements(); i++) {
				String key = (String) e.nextElement();
				raf.writeUTF(key);
				managers[i] = (JFieldValueNLSManager) _nlsManagers.get(key);
			}
			java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
			JFieldValueNLSManager.writeFieldValueNLSManager(managers, bytes);
			// The length goes first so a reader can take or skip the whole block at once.
			raf.writeInt(bytes.size());
			bytes.writeTo(raf);
		}
		return position;
	}

	@Override
	public void clear() throws IOException {
		clearSections();
		_chgImages.clear();
		_nlsManagers.clear();
		_indexInfo = null;
		_images = null;
		if (rafFile != null) {
			rafFile.close();
			rafFile = null;
		}
	}
}
