/*
 * Routes data-engine logging through one shared JRLogger held by a single DSLog instance. Each
 * severity method adds a fixed base to the caller's code and passes a level number, from 1 for
 * fatal up to 7 for debugAll; fatal, error and warn go to the logger's error call, the rest to its
 * trace call. The isXxx checks query the same level numbers.
 */
package jet.dataengine.util;

import com.mirevo.util.JRLog;
import com.mirevo.util.JRLogger;
import com.mirevo.util.JRLoggerReg;

public class DSLog {
	
	public static final boolean isExternal = false;
	
	private static final JRLogger logger;
	private static final DSLog instance = new DSLog();
	
	private static final String className = DSLog.class.getName();
	
	// constants for info level
	public static final int INFO_1020 = 1020;
	
	// constants for error level	
	public static final int ERROR_2106209 = 6209;
	
	static {
		// The logger is looked up by JRLog's class name, not DSLog's.
		logger = JRLoggerReg.getLogger(JRLog.class.getName()).getLog();
	}
	
	private DSLog() { }
	
	/**
	 * The name argument is not used; each call sets the title on the shared logger again and
	 * returns the same instance.
	 */
	public static DSLog getDSLog(String name) {
		logger.setTitle("DSLOG");
		return instance;
	}
	
	public void debug(Object arg) {
		logger.trace(className, arg, null, 6);
	}
	
	public void debug(Object arg, Throwable t) {
		logger.trace(className, arg, t, 6);
	}
	
	public void debugAll(Object arg) {
		logger.trace(className, arg, null, 7);
	}
	
	public void debugAll(Object arg, Throwable t) {
		logger.trace(className, arg, t, 7);
	}
	
	public void externalDebug(int code) {
		this.externalDebug(code, (Object[]) null);
	}

	public void externalDebug(int code, Object[] args) {
		// External debug codes share level 6 with debug but get their own base, so code 20 is
		// logged as 6100020.
		logger.trace(className, (6100000 + code), args, null, 6);
	}

	public void info(int code) {
		this.info(code, (Object[]) null);
	}
	
	public void info(int code, Object[] args) {
		// For example info(INFO_1020) logs code 5101020 at level 5.
		logger.trace(className, (5100000 + code), args, null, 5);
	}
	
	public void outline(int code, Object[] args) {
		logger.trace(className, (4100000 + code), args, null, 4);
	}
	
	public void warn(int code) {
		this.warn(code, null, null);
	}
	
	public void warn(int code, Object[] args) {
		this.warn(code, args, null);
	}
	
	public void warn(int code, Throwable t) {
		this.warn(code, null, t);
	}
	
	public void warn(int code, Object[] args, Throwable t) {
		logger.error(className, (3100000 + code), args, t, 3);
	}
	
	public void error(int code) {
		this.error(code, null, null);
	}
	
	public void error(int code, Object[] args) {
		this.error(code, args, null);
	}
	
	public void error(int code, Throwable t) {
		this.error(code, null, t);
	}
	
	public void error(int code, Object[] args, Throwable t) {
		// ERROR_2106209 holds 6209, so passing it here yields 2106209, the number in the
		// constant's name.
		logger.error(className, (2100000 + code), args, t, 2);
	}	

	public void fatal(int code) {
		this.fatal(code, null, null);
	}
	
	public void fatal(int code, Object[] args) {
		this.fatal(code, args, null);
	}
	
	public void fatal(int code, Throwable t) {
		this.fatal(code, null, t);
	}

	public void fatal(int code, Object[] args, Throwable t) {
		logger.error(className, (1100000 + code), args, t, 1);
	}	
	
	public boolean isOutlineEnabled() {
		return logger.isTraceFor(4);
	}

	public boolean isDebugEnabled() {
		return logger.isTraceFor(6);
	}
	public boolean isDebugAll() {
		return logger.isTraceFor(7);
	}
	
	public boolean isInfoEnabled() {
		return logger.isTraceFor(5);
	}
	
	public boolean isWarnEnabled() {
		// Warn is on the error side of the logger, so its check uses isErrorFor rather than
		// isTraceFor.
		return logger.isErrorFor(3);
	}
	
	public boolean isErrorEnabled() {
		return logger.isErrorFor(2);
	}
	
	public boolean isFatelEnabled() {
		return logger.isErrorFor(1);
	}
	/**
	 * 增加缩进标志，与deIndent成对使用。
	 * @param category 用来区分控件的名称
	 */
	public void indent(String category){
		logger.indent(category);
	}
	public void deIndent(String category){
		// Takes the same category as the matching indent call.
		logger.deIndent(category);
	}
	  /**
	   * 判断是否启动adhoc特殊性能日志记录
	   */
	public static boolean isAdhoc()
	{
		return JRLog.isAd();
	}
}
