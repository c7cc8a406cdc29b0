/*
 * Base for exporters, holding the communicators that feed report data, the error listeners, and
 * shared checks used before and during export. Subclasses implement file and stream export. The
 * helpers turn a bad folder, a null stream, a missing communicator and I/O failures into
 * ExpException codes. waitCommunicator blocks until the communicator reports it has finished and
 * traces how long that took.
 */
package jet.export;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.channels.FileLockInterruptionException;
import java.util.List;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.util.EngineErrorListener;

public abstract class AbstractExporter implements Exporter{

	protected Communicator _commu;
	protected Communicator[] _commuList;
	protected EngineErrorListener[] listeners;
	protected EngineErrorListener[][] listenerList;
	/**
	 * Throws if no communicator is set before waiting; the elapsed milliseconds are traced only
	 * when trace level 4 is on.
	 */
	protected void waitCommunicator() throws ExpException {
		checkCommunicator();
		long s1 = System.currentTimeMillis();
		 _commu.waitFinished();
		long e1 = System.currentTimeMillis();
		if(JRLog.isTrace(4)) JRLog.trace(4, 4406005, new Long(e1-s1));
	}
	protected void checkFilePathExist(String exportTarget) throws ExpException{
		// Resolving to an absolute path gives a relative target such as out.xls a parent folder to
		// test, namely the current directory.
		File file = (new File(exportTarget)).getAbsoluteFile();
		File folder = file.getParentFile();
		if (!folder.exists()||(!folder.isDirectory())){
			if(JRLog.isError(2)) JRLog.error(2, 4406004,folder.getPath());
			throw new ExpException(406003);
		}
	}
	protected void checkOutputStream(OutputStream out) throws ExpException{
		if (out==null){
			throw new ExpException(406004);
		}
	}
	private void checkCommunicator() throws ExpException{
		if (_commu==null) throw new ExpException(406010);
	}
	/**
	 * Always throws. With throwSpecialException false, every IOException maps to one generic code.
	 * Otherwise a missing file and a lock interruption carry the path, and interrupted I/O and all
	 * other errors each get their own code.
	 */
	protected void treatIOException(IOException e, String filePath, boolean throwSpecialException) throws ExpException{
		if(!throwSpecialException){
			throw new ExpException(406009, e);
		}else if (e instanceof FileNotFoundException){
			throw new ExpException(406005, new Object[]{filePath}, e);
		} else if(e instanceof FileLockInterruptionException) {
			throw new ExpException(406006, new Object[]{filePath}, e);
		} else if (e instanceof InterruptedIOException){
			throw new ExpException(406007,e);
		} else {
			throw new ExpException(406008, e);
		}
	}

	public abstract List exportToFile(String exportTarget) throws ExpException, JRStopEngineException;
	public abstract void exportToStream(OutputStream out) throws ExpException,JRStopEngineException;

	public void setListeners(EngineErrorListener[][] listenerList) {
		this.listenerList = listenerList;
	}
	//when enabled, pauses until 'O' is read from the console
	private boolean showWaitMessage = false;
	protected void showingWaitMessage(boolean shouldWaitForCommunicator, String message) {
		// Returns immediately unless showWaitMessage is true; when it is, any exception from
		// waiting or reading the console is swallowed.
		if (!showWaitMessage) return;
		try {
			if (shouldWaitForCommunicator) {
				waitCommunicator();
			}
			System.out.println(message + ", please press OK to continue.....");
			int data = System.in.read();
			while (data != 79) {
				data = System.in.read();
			}
		} catch (Exception exception) {}
	}
	protected void logCommunicatorNullInfo(int i) {
		if(JRLog.isTrace(4)) JRLog.trace(4, "The Communicator object is null, its index is (" + i + ") ");
	}
}
