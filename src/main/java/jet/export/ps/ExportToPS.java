package jet.export.ps;

import com.mirevo.awt.ps.PSPrinter;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import jet.JRStopEngineException;
import jet.bean.PSParameter;
import jet.datastream.Communicator;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.util.ExportUtil;

/**
 * Writes every communicator into a single PostScript document, either to a file or to a stream
 * supplied by the caller.
 */
public class ExportToPS extends AbstractExporter {

	public static final String EXP = ".ps";
	/** record file name */
	private String fileName;

	/** record outputstream */
	private OutputStream os;

	private PSPrinter printer;

	private PSParameter psParams;

	/**
	 * construction method with parameters
	 * 
	 * @param communicator
	 *            Communicator[]
	 * @param psParams
	 *            PSParameter
	 */
	public ExportToPS(Communicator[] communicator, PSParameter psParams) {
		this._commuList = communicator;
		this.psParams = psParams;
	}

	/**
	 * export to a file
	 * 
	 * @param outFileName
	 *            String
	 * @throws ExpException
	 * @throws JRStopEngineException
	 */
	@Override
	public List exportToFile(String outFileName) throws ExpException,
			JRStopEngineException {
		// Checks the parent directory and appends ".ps" if missing before any output is opened.
		setFileName(outFileName);
		return buildPs(true);
	}

	/**
	 * 
	 * @param isFile
	 *            boolean, true to write to the file, false to write to the
	 *            stream
	 * @throws ExpException
	 * @throws JRStopEngineException
	 */
	private ArrayList buildPs(boolean isFile) throws ExpException,
			JRStopEngineException {
		JRLog.indent("Export to PS");
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, "Start build PS report...");
		}

		// Holds exactly one entry: the file name, or null for stream export, since setStream
		// clears fileName.
		ArrayList fileNameList = new ArrayList(1);
		try {
			if (isFile) {
				printer = new PSPrinter(new File(fileName), psParams
						.isNoMargin());
			} else {
				printer = new PSPrinter(os, psParams.isNoMargin());
			}
			// Must run before any transfer, because all communicators share this one document.
			printer.startDoc();

			for (int i = 0; i < _commuList.length; i++) {
				this._commu = _commuList[i];
				// Null entries in the array are skipped rather than failing the export.
				if (_commu != null) {
					PSTransfer transfer = new PSTransfer(_commu, this.psParams);
					transfer.setPrinter(printer);
					transfer.publish();
				}
			}

		} catch (Exception e) {
			if (JRLog.isError(2)) {
				JRLog.error(2,
						"Export report to PS format error!", e);
			}
			// _commu is the communicator whose publishing failed, or its earlier value if the
			// failure came before the loop.
			ExportUtil.checkStop(this._commu);
			throw new ExpException(e);
		} finally {
			// Runs on success and failure alike, so the file or stream is closed either way.
			if (printer != null) {
				printer.close();
			}
		}
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, "finshed build PS report...");
		}
		if (JRLog.isAd()) {
			JRLog.print("Successed produce postscript");
		}
		JRLog.deIndent("Export to PS");
		fileNameList.add(this.fileName);
		return fileNameList;
	}

	/**
	 * export to outputstream
	 * 
	 * @param stream
	 *            OutputStream
	 * @throws ExpException
	 * @throws JRStopEngineException
	 */
	@Override
	public void exportToStream(OutputStream stream) throws ExpException,
			JRStopEngineException {
		setStream(stream);
		buildPs(false);
	}

	private void setFileName(String outFileName) throws ExpException {
		File file = new File(outFileName);
		// The parent directory is taken from the absolute path, so a bare file name resolves to
		// the working directory.
		File dir = file.getAbsoluteFile().getParentFile();

		if (dir.exists() && !dir.isFile()) {
			this.os = null;
			// For example, "out/report" becomes "out/report.ps", while "out/report.ps" is left
			// unchanged.
			if (!outFileName.endsWith(EXP)) {
				outFileName += EXP;
			}
			this.fileName = outFileName;
		} else {
			if (JRLog.isError(2)) {
				JRLog.error(2, 4406004, outFileName);
			}
			throw new ExpException(406003);
		}
	}

	private void setStream(OutputStream stream) throws ExpException {
		// A null stream is rejected before any printer is created.
		if (stream == null) {
			throw new ExpException(406004);
		}
		this.os = stream;
		this.fileName = null;
	}

}
