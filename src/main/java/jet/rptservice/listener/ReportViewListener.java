/*
 * Records the latest engine error and immediately forwards it to every registered listener, in the
 * order they were added. Each forward goes through notifyReceiver, which reads the fields just
 * stored, so all four fields must be written before the loop. ThreadException only records and
 * logs; it notifies no one.
 */
package jet.rptservice.listener;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.util.EngineErrorListener;

public class ReportViewListener implements EngineErrorListener{
	private Throwable exception;
	private Thread detector;
	private int errorType;
	private String errorMsg;
	/**
	 * Package-visible; addListener recreates it if it has been set to null.
	 */
	Vector listeners=new Vector();		
	
	public void noteError(Thread tread,Throwable e,int errorType,String errorMsg){
		if( JRLog.isTrace(6))
			JRLog.trace(6,"ReportViewListener.noteError()..., detector: "+tread+" e: "+e+" errorType: "+errorType+" msg: "+errorMsg);
		this.exception = e;
		this.detector = tread;
		this.errorType = errorType;
		this.errorMsg = errorMsg;
		JRLog.error(2,e);
		if( listeners!=null && !listeners.isEmpty() ){
			for( int i=0;i< listeners.size();i++){				
				EngineErrorListener receiver = (EngineErrorListener)listeners.elementAt(i);
				notifyReceiver(receiver);	
			}
		}
	}
	
	public void notifyReceiver(EngineErrorListener receiver){
		if( JRLog.isTrace(6))
			JRLog.trace(6,"ReportViewListener.notifyReceiver()..., receiver: "+receiver);
		receiver.noteError(detector,exception, errorType, errorMsg);
	}
	
	public void ThreadException(Thread thread,Throwable e){
		JRLog.error(2,e);
		this.exception = e;		
		this.detector = thread;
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
	
	public void addListener(EngineErrorListener l) {
	    if (listeners == null) {
	      listeners = new Vector();
	    }

	    // Duplicates are judged by Vector.contains, which uses equals, so the same listener added
	    // twice is notified once.
	    if (!listeners.contains(l))
	      listeners.addElement(l);
	}
	
	/**
	 * errorType is left unchanged, so getErrorType still returns the previous type after a reset.
	 */
	public void reset(){
		this.exception = null;		
		this.detector = null;
		this.errorMsg = null;				
	}
}
