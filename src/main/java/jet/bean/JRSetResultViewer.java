/*
 * Opens a report result either through an RSTLoadControler, built from a file path, a stream or a
 * RandomInputable, or around a Communicator given directly; fromRst records which. getReportInfo
 * and getResultViewer branch on that flag, and each JRResultViewer created is cached in viewers,
 * so later requests for the same key reuse it. exit releases the cached viewers and clears the
 * loader. The home and temp path setters write static ReportEnv fields shared by every instance.
 */
package jet.bean;

import com.mirevo.util.JRLog;

import java.awt.FileDialog;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;

import jet.ReportEnv;
import jet.datastream.Communicator;
import jet.ie.RSTLoadControler;
import jet.ie.VersionException;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.util.RandomInputable;

public class JRSetResultViewer {
	public static final int IE = 0;
	public static final int NETSCAPE = 1;
	public static final int vOff = 0;
	public static final int vDebug = 1;
	public static final int vError = 4;

	/**
	 * Set only by the file-path constructor, so saveAs copies a file only for viewers built that
	 * way.
	 */
	private String rstPath = null;
	private boolean fromRst = true;
	private boolean showButton = false;
	private Hashtable viewers = new Hashtable(1);
	private RSTLoadControler loader;

	private Communicator communicator;

	public JRSetResultViewer(String filePath) throws IOException, VersionException {
		loader = new RSTLoadControler(filePath);
		loader.openFile();
		rstPath = filePath;
	}
	// create a empty JRSetResultViewer without the report result
	public JRSetResultViewer(Communicator communicator) {
		this.communicator = (Communicator) communicator;
		fromRst = false;
	}

	/**
	 * rstPath stays null here, so saveAs returns "No report load".
	 */
	public JRSetResultViewer(InputStream in, boolean hasReport) throws VersionException, IOException {
		loader = new RSTLoadControler(in, hasReport);
		loader.openFile();
	}
	public JRSetResultViewer(RandomInputable in) throws VersionException {
		loader = new RSTLoadControler(in);
		loader.openFile();
	}

	public void setShowButton(boolean show) {
		showButton = show;
	}
	// without an RST file a single placeholder report view is returned
	public Map getReportInfo() throws VersionException {
		Map reportInfos;
		if (fromRst) {
			reportInfos = loader.getReportInfos();
		} else {
			// Entry layout: a Vector holding one String[3] of "Report" and two empty strings,
			// under the key "report".
			String[] viewInfo = new String[3];
			viewInfo[0] = "Report";
			viewInfo[1] = "";
			viewInfo[2] = "";
			reportInfos = new Hashtable();
			Vector viewInfos = new Vector(1);
			viewInfos.add(viewInfo);
			reportInfos.put("report", viewInfos);
		}
		return reportInfos;
	}
	// viewers are cached by view and report name, or under one key without an RST file
	public JRResultViewer getResultViewer(String viewName, String reportName) throws VersionException {
		String key;
		JRResultViewer curViewer = null;
		if (fromRst) {
			key = viewName + reportName;
			if (viewers.containsKey(key)) {
				curViewer = (JRResultViewer) viewers.get(key);
			} else {
				Communicator comm = loader.getCommunicator(reportName, viewName);
				// When the loader has no communicator for this pair, null is returned and nothing
				// is cached, so a later call asks the loader again.
				if (comm != null) {
					// showButton is read only when a viewer is first created; setShowButton does
					// not change viewers already cached.
					curViewer = new JRResultViewer(showButton, comm);
					viewers.put(key, curViewer);
				}
			}
		} else {
			key = "tempStoreResultViewer";
			if (viewers.containsKey(key)) {
				curViewer = (JRResultViewer) viewers.get(key);
			} else {
				curViewer = new JRResultViewer(showButton, communicator);
				viewers.put(key, curViewer);
			}
		}
		return curViewer;
	}
	/**
	 * saveAsRst.
	 * @param mainFrame JFrame
	 * @return String
	 */
	public String saveAs(JFrame mainFrame) {
		// The result is "No report load", "Cancel", "OK" or an error message naming the file.
		String state = "No report load";
		if (rstPath != null) {
			FileDialog fd = new FileDialog(mainFrame, "Save As...", FileDialog.SAVE);
			fd.setFile("*.rst");
			fd.setVisible(true);
			String fileName = fd.getFile();
			String dirName = fd.getDirectory();
			// getFile returns null when the dialog is closed without choosing a file.
			if (fileName == null) {
				return "Cancel";
			}
			try {
				// Copies the RST file, bytes unchanged, into the chosen file.
				FileInputStream fr = new FileInputStream(rstPath);
				FileOutputStream fw = new FileOutputStream(dirName + fileName);
				fr.transferTo(fw);
				fr.close();
				fw.close();
				state = "OK";
			} catch (FileNotFoundException e) {
				state = "Error: can not open file " + rstPath;
				if (JRLog.isError(2)) {
					// Both failures log the same code; only the state text tells them apart.
					JRLog.error(2, 2402903, rstPath);
				}
			} catch (IOException e) {
				state = "Error: can not save file " + dirName + fileName;
				if (JRLog.isError(2)) {
					JRLog.error(2, 2402903, dirName + fileName );
				}
			}
		}
		return state;
	}
	/**
	 * release
	 */
	public void exit() {
		// release the viewers and the loader
		if (viewers != null) {
			// viewers is set to null after the loop, so a second exit skips this block.
			for (Enumeration en = viewers.elements(); en.hasMoreElements(); ) {
				((JRResultViewer) en.nextElement()).exit();
			}
			viewers.clear();
			viewers = null;
		}

		if (loader != null) {
			try {
				// A VersionException from clear is printed only when JRLog.isAd() is true.
				loader.clear();
			} catch (VersionException e) {
				if (JRLog.isAd() == true) {
					JRLog.print(e);
				}
			}
		}
	} // end of exit()

	public void closeLog() {
	}
	/**
	 * getAllPrinters
	 * @return Vector
	 */
	public static Vector getAllPrinters() {
		return JRResultViewer.getAllPrinters();
	}
	/**
	 * getTempPath
	 * @return String
	 */
	public String getTempPath() {
		return ReportEnv.temporaryPath;
	}
	/**
	 * setHomePath
	 * @param homePath String
	 */
	public void setHomePath(String homePath) {
		ReportEnv.homePath = homePath;
	}
	/**
	 * setLogFile
	 * @param logFile String
	 * @return boolean
	 */
	public boolean setLogFile(String logFile) {
		return JRLoggingUtil.configLog(logFile);
	}

	/**
	 * setTempPath
	 * @param tempPath String
	 */
	public void setTempPath(String tempPath) {
		ReportEnv.temporaryPath = tempPath;
		// Ensures a trailing separator, so "tmp" becomes "tmp/" where the separator is "/".
		if (!ReportEnv.temporaryPath.endsWith(File.separator)) {
			ReportEnv.temporaryPath += File.separator;
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 5402914, ReportEnv.temporaryPath);
		}
	}
	/**
	     *
	     * Set the log level information for print the text in the log file.
	     *
	     */
	public void setShowInfoLevel( final int level ) {
		JRLogger.setDebugLevel(level);
	}
}
