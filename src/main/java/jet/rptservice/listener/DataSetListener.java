/*
 * Keeps a record of the latest engine error reported to it, unless it has been disabled, and can
 * replay that record to another EngineErrorListener. noteError stores the thread, throwable, type
 * and message. ThreadException stores only the throwable and the thread, so any earlier type and
 * message stay in place.
 */
package jet.rptservice.listener;

import com.mirevo.util.JRLog;

import jet.util.EngineErrorListener;

public class DataSetListener implements EngineErrorListener{
	private Throwable exception;	
	private Thread detector;
	private int errorType;
	private String errorMsg;
	/**
	 * Starts enabled; disable() makes noteError and ThreadException return without logging or
	 * storing anything.
	 */
	private boolean enabled=true;	
	public DataSetListener(){
		enabled=true;
	}
	
	public void noteError(Thread tread,Throwable e,int errorType,String errorMsg){
		if( JRLog.isTrace(6) ){
			JRLog.trace(6,"DataSetListener.noteError()..., detector: "+tread+" e: "+e+" errorType: "+errorType+" msg: "+errorMsg);
			JRLog.trace(6,"enable listener: "+this.enabled);
		}
		if( !enabled)
			return;
		JRLog.error(2,e);				
		this.exception = e;
		this.detector = tread;
		this.errorType = errorType;
		this.errorMsg = errorMsg;			
	}
	
	public void notifyReceiver(EngineErrorListener receiver){
		if( JRLog.isTrace(6)){
			JRLog.trace(6,"ReportViewListener.notifyReceiver()..., receiver: "+receiver);
		}
		// Passes on whatever was stored last; with nothing recorded, the receiver gets nulls and
		// type 0.
		receiver.noteError(detector,exception, errorType, errorMsg);		
	}
	
	public void ThreadException(Thread thread,Throwable e){
		if( !enabled)
			return;
		JRLog.error(2,e);
		this.exception = e;		
		this.detector = thread;
	}
	
	public void enable(){
		this.enabled=true;
	}
	
	public void disable(){
		this.enabled=false;
	}
	
	public Thread getThread(){
		return detector;
	}
	
	public Throwable getError(){
		return exception;
	}
	
	public int getErrorType(){
		return errorType;
	}
	
	public String getErrorMsg(){
		return errorMsg;
	}
	
}
