package jet.export.rtf;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import jet.JRStopEngineException;
import jet.bean.RtfParameter;
import jet.datastream.Communicator;
import jet.export.AbstractExporter;
import jet.export.ExpException;

/**
 * Exports report results to one RTF document, page by page as the report lays them out (see
 * ExportToRtf).
 */
public class RTFExporter extends AbstractExporter {

	private static final String EXP = ".rtf";

	private RtfParameter parameter;

	public RTFExporter(Communicator[] communicators, RtfParameter parameter) {
		_commuList = communicators;
		// A null parameter falls back to the defaults of a new RtfParameter.
		this.parameter = parameter == null ? new RtfParameter() : parameter;
	}

	public RTFExporter(Communicator communicator, RtfParameter parameter) {
		this(new Communicator[] { communicator }, parameter);
	}

	/**
	 * Writes the document to the file, adding the .rtf extension when it is missing.
	 * 
	 * @return the path of the file written
	 */
	public List exportToFile(String fname) throws ExpException, JRStopEngineException {
		// The path is checked as given, before .rtf is added.
		checkFilePathExist(fname);
		// The test is case-sensitive, so name.RTF becomes name.RTF.rtf.
		fname = fname.endsWith(EXP) ? fname : fname + EXP;
		OutputStream out = null;
		try {
			out = new FileOutputStream(fname);
		} catch (FileNotFoundException e) {
			treatIOException(e, fname, true);
		}
		try {
			exportToStream(out);
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				treatIOException(e, fname, true);
			}
		}
		List list = new ArrayList(1);
		list.add(fname);
		return list;
	}

	/**
	 * Waits for the results, then writes the document to the stream.
	 */
	public void exportToStream(OutputStream out) throws ExpException, JRStopEngineException {
		checkOutputStream(out);
		for (int i = 0; i < _commuList.length; i++) {
			// A null communicator is logged and skipped; the others are still awaited.
			if (_commuList[i] == null) {
				logCommunicatorNullInfo(i);
				continue;
			}
			_commu = _commuList[i];
			// Every result must be complete before anything is written.
			waitCommunicator();
		}
		// The buffer is flushed but not closed, leaving the caller's stream open; exportToFile
		// closes its own.
		BufferedOutputStream bufOut = new BufferedOutputStream(out);
		try {
			new ExportToRtf(_commuList, parameter.isNoMargin()).exportDocument(bufOut, null);
			bufOut.flush();
		} catch (IOException e) {
			treatIOException(e, null, false);
		}
	}
}
