/*
 * Runs an external convert executable that turns a Crystal .rpt report into a .cls report, and
 * checks the environment, input and output around that run. All state is static: the command
 * directory is found once and cached in cmdDir, and config.txt beside it is read once (guarded by
 * configLoaded) to fill crystalPath and catalogFile, which the setters can override. convert
 * validates the command directory, and optionally the input and output, then starts the process in
 * cmdDir and waits for it. The two convertReport variants wrap convert: one returns a boolean, the
 * other drives a cursor, a StatusListener and dialogs and returns the output path.
 */
package jet.convertrpt;

import guitools.swing.dialog.ShowMessageDialog;
import guitools.toolkit.StatusListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import jet.Env;
import jet.JResource;
import jet.log.JRLogger;

public class CrystalConverter {
	
	//命令的目录
	private static File cmdDir;
	//命令名称
	private static final String CMD_NAME = "convert";
	//配置文件名称
	private static final String CONFIG_FILE_NAME = "config.txt";
	//crystal的安装地址
	private static File crystalPath;
	//catalog文件
	private static File catalogFile;
	public static final String cryFileExt = ".rpt";
	//配置文件的编码
	private static String encoding = "Unicode";
	/**
	 * Set after the first loadConfig attempt even when it failed, so the getters never re-read the
	 * file and return whatever was cached.
	 */
	private static boolean configLoaded;
	static {
		cmdDir = null;
		crystalPath = null;
		configLoaded = false;
	}
	
	private static JRLogger LOG = JRLogger.getLogger(CrystalConverter.class.getName());
    
	/**
	 * Returns true when any recognised key line is seen, even if its value is empty or names a
	 * missing path; read and IO errors are appended to errorCollector rather than thrown.
	 */
	private static boolean loadConfig(StringBuffer errorCollector) {
		boolean isConfiged = false;
		checkCmdDir(errorCollector);
		if (cmdDir != null) {
			File configFile = new File(cmdDir, CONFIG_FILE_NAME);
			if (configFile.exists()) {
				BufferedReader in = null;
				try {
					
					in = new BufferedReader(new InputStreamReader(new FileInputStream(configFile), encoding));
					String line = null;
					File catPath = null;
					String catFile = null;
			        while ((line = in.readLine()) != null) {
						// Keys match case-insensitively by prefix, and the three flags are
						// exclusive: a line counts as CRYSTAL_FILE first, then JREPORT_PATH, then
						// CATALOG_NAME.
						boolean isCryFile = line.toUpperCase().startsWith("CRYSTAL_FILE");
						boolean isCatPath = isCryFile ? false : line.toUpperCase().startsWith("JREPORT_PATH");
						boolean isCatFile = isCryFile || isCatPath ? false : line.toUpperCase().startsWith("CATALOG_NAME");
						
						if (isCryFile || isCatPath || isCatFile) {
							isConfiged = true;
							// The value is everything after the first '='; with no '=' indexOf
							// gives -1 and substring(0) keeps the whole line.
							String tempFile = line.substring(line.indexOf("=") + 1, line.length());
							if (tempFile != null && tempFile.length() > 0) {
								// Path values must exist and are reduced to a directory, e.g.
								// JREPORT_PATH=/opt/rep/cat.cat gives /opt/rep; non-existent paths
								// are skipped without a message.
								if (!isCatFile) {
								    File info = new File(tempFile);
									if (info.exists()) {
										if (!info.isDirectory()) {
											info = info.getParentFile();
										}
										if (isCryFile) {
											crystalPath = info;
										} else {
											catPath = info;
										}
									}
								} else {
									catFile = tempFile;
								}
							}
						}
					}
			        
					// catalogFile changes only when both JREPORT_PATH and CATALOG_NAME were given;
					// a repeated key overwrites its earlier value, so the last one wins.
					if (catPath != null && catFile != null) {
						catalogFile = new File(catPath, catFile);
					}
				
				} catch (FileNotFoundException e) {
					errorCollector.append(e.getClass().getName() + " : " + e.getMessage());
				} catch (UnsupportedEncodingException e) {
					errorCollector.append(e.getClass().getName() + " : " + e.getMessage());
				} catch (IOException e) {
					errorCollector.append(e.getClass().getName() + " : " + e.getMessage());
				} finally {
					try {
						if(in != null) {
							in.close();
						}
					} catch (IOException e1) {
					}
				}
			} else {
				errorCollector.append(JResource.getMessage("CONVERTCRY_7", new Object[] { CONFIG_FILE_NAME }));
			}
		}
		
		configLoaded = true;
		return isConfiged;
	}

	public static boolean updateConfig(String crysPath, String totalCat, StringBuffer errorMsg) {
		throw new RuntimeException("Not implement");
	}

	/**
	 * errorMsg receives messages only on the first call, when the config is actually read.
	 */
	public static File getCrystalPathFromCfg(StringBuffer errorMsg){
		if (!configLoaded) {
			loadConfig(errorMsg);
		}
		return crystalPath;
	}
	
	/**
	 * 设置Crystal的安装目录，即使是在配置文件中，设置了Crystal的安装目录，
	 * 但是用户还是可以在程序中对Crystal的安装目录进行再次设置。
	 * */
	public static boolean setCrystalPath(String crystalPathStr) {
		File crystalFile = new File(crystalPathStr);
		if (crystalFile.exists() && crystalFile.isDirectory()) {
			crystalPath = crystalFile;
			return true;
		}
		return false;
	}
	

	public static File getCatPathFromCfg(StringBuffer errorMsg){
		if (!configLoaded) {
			loadConfig(errorMsg);
		}
		return catalogFile;
	}
	
	

	/**
	 * The catalog file itself need not exist; only its parent directory must be writable. The path
	 * is stored as given, not made absolute.
	 */
	public static boolean setCatalogPath(String catName) {
		StringBuffer errorMsg = new StringBuffer();
		checkCatName(catName, errorMsg);
		if (errorMsg.length() == 0) {
			catalogFile = new File(catName);
			return true;
		}
		return false;
	}
	
	
	/**
	 * @return 返回convert.exe所在的目录，同时更新cmdDir。
	 * 如果convert.exe文件没有找到，返回<code>null</code>。
	 * */
	private static String findCmdDir(StringBuffer errorCollector) {
		String cmdPath = CMD_NAME + ".exe";
		String fileName = Env.getFilePath(cmdPath);
		if (fileName != null) {
			fileName = new File(fileName).getParent();
		}
		if (fileName == null || fileName.length() == 0) {
			errorCollector.append(JResource.getMessage("CONVERTCRY_0", new Object[] { cmdPath }));
		} else {

			cmdDir = new File(fileName);
		}
		return fileName;
	}

	/**
	 * @return 找到convert.exe，返回 <code>true</code>，否则返回 <code>false</code>
	 */
	public static boolean isCMDExists() {
		StringBuffer errorCollector = new StringBuffer();
		boolean isFound = findCmdDir(errorCollector) == null ? false : true;
		if (errorCollector.length() > 0 && LOG.isWarnEnabled()) {
			LOG.warn(errorCollector);
		}
		return isFound;
	}
	
	/**
	 * Searches only when nothing is cached; a cached directory that is no longer a directory is
	 * reported and cleared, so the next call searches again.
	 */
	private static void checkCmdDir(StringBuffer errorCollector) {
		if (cmdDir == null) {
			findCmdDir(errorCollector);
		}
		if (cmdDir != null && (!cmdDir.isDirectory() || !cmdDir.exists())) {
			errorCollector.append(JResource.getMessage("CONVERTCRY_1", new Object[] { cmdDir }));
			cmdDir = null;
		}
	}
	/**
	 * A null or empty name gets its own message; otherwise the path must be an existing, readable
	 * regular file.
	 */
	private static void checkCrystalFile(String cryFile, StringBuffer errorCollector) {
		if (cryFile == null || cryFile.length() == 0) {
			errorCollector.append(JResource.getMessage("CONVERTCRY_2"));
		} else {
			File crystal = new File(cryFile);
			if (!crystal.isFile() || !crystal.exists() || !crystal.canRead()) {
				errorCollector.append(JResource.getMessage("CONVERTCRY_3", new Object[] { cryFile }));
			}
		}
	}
	/**
	 * The write permission of the catalog's parent directory is checked, not the file itself; a
	 * bare file name stands in the working directory.
	 */
	public static void checkCatName(String catalog, StringBuffer errorCollector) {
		if (catalog == null || catalog.length() == 0) {
			errorCollector.append(JResource.getMessage("CONVERTCRY_6"));
		} else {
			File catalogFile = new File(catalog).getAbsoluteFile();
			// Resolving to an absolute path first means getParentFile is not null for a bare name
			// such as "out.cls".
			if (!catalogFile.getParentFile().canWrite()) {
				errorCollector.append(JResource.getMessage("CONVERTCRY_4", new Object[] {catalogFile.getParent()}));
			}
		}
	}
	

	/**
	 * 输入Crystal的report文件：cryFile, 输出时Jreport的report文件：clsFile。
	 * 无返回值，如果有异常，ConvertException中将包含转换错误的信息。
	 * */
	public static void convert(String cryFile, String clsFile, String catalog) throws ConvertException {
		convert(cryFile, clsFile, catalog, false);
	}
	
	/**
	 * 输入Crystal的report文件：cryFile, 输出时Jreport的report文件：clsFile。
	 * 无返回值，如果有异常，ConvertException中将包含转换错误的信息。
	 * isCheck为true时，先检查输入文件和输出位置。
	 * */
	private static void convert(String cryFile, String clsFile, String catalog, boolean isCheck) throws ConvertException {
		StringBuffer errorCollector = new StringBuffer();
		// The command directory is checked on every call, before any optional checks, because the
		// process needs cmdDir as its path prefix and working directory.
		checkCmdDir(errorCollector);
		if (errorCollector.length() > 0) {
			throw new ConvertException(errorCollector.toString());
		}
		if (isCheck) {
			checkCrystalFile(cryFile, errorCollector);
			if (errorCollector.length() > 0) {
				throw new ConvertException(errorCollector.toString());
			}
			checkCatName(clsFile, errorCollector);
			if (errorCollector.length() > 0) {
				throw new ConvertException(errorCollector.toString());
			}
		}
		
		Process process = null;
		try {
			// Each argument is a separate array element, so paths containing spaces reach the
			// command as single arguments; the catalog argument is passed only when non-empty.
			String cmdStr = cmdDir + File.separator +CMD_NAME;
			if (catalog != null && catalog.length() > 0) {
				// A null environment makes the child inherit this process's environment, and
				// cmdDir becomes its working directory.
				process = Runtime.getRuntime().exec(new String[] {cmdStr, cryFile, clsFile, catalog}, null, cmdDir);
			} else {
				process = Runtime.getRuntime().exec(new String[] {cmdStr, cryFile, clsFile}, null, cmdDir);
			}
			
			// Success is not judged from the exit value here; the GUI convertReport checks whether
			// the output file exists.
			process.waitFor();
			
			process.exitValue();
			
		} catch (IOException e) {
			throw new ConvertException(e.getMessage(), e);
		} catch (InterruptedException e) {
			throw new ConvertException(e.getMessage(), e);
		} finally {
			// destroy runs on every path, so an interrupted wait also stops the child process.
			if (process != null) {
				process.destroy();
				process = null;
			}
		}
	}
	
	/**
	 * Runs with full input and output checks; any failure is logged through ConvertException.debug
	 * and reported only as false.
	 */
	public static boolean convertReport(String cryFile, String clsFile, String catalog) {
		boolean isSuccess = false;
		try {
			convert(cryFile, clsFile, catalog, true);
			isSuccess = true;
		} catch (ConvertException e) {
			e.debug();
		}
		return isSuccess;
	}
	
	/**
	 * @param clsPath classfile的地址
	 * @param cryPath crystal文件的地址
	 * @return clsPath所在目录中，按crystal文件名得到的输出文件
	 */
	public static File getRptFile(String clsPath, String cryPath) {
		String rptName = getJRptName(cryPath);
		String clsParentPath = new File(clsPath).getParent();
		return new File(clsParentPath, rptName);
	}
	
	public static String getJRptName(String cryPath) {
		String cryName = new File(cryPath).getName();
		// Drops the last four characters whatever they are, so "Sales.rpt" becomes "Sales.cls"; a
		// name shorter than four characters makes substring throw.
		return cryName.substring(0, cryName.length() - cryFileExt.length()) + ".cls";
	}
	
	
	/**
	 * @param JsDealer 用此类中的方法显示操作进度
	 */
	public static String convertReport(Component parentComp, String clsPath, String cryPath, String rptName, StatusListener JsDealer) {
		String outputPath = null;
		File outputFile = null;
		String errorTitle = "Convert Crystal Report";
		StringBuffer errorMsg = new StringBuffer();
		if (isCrystalRpt(cryPath, errorMsg)) {
			String message = JResource.getMessage("CONVERTCRY_8", new Object[] {cryPath});
			String packageName = "jet.converrpt.CrystalConverter";
			if (rptName == null || rptName.length() == 0) {
				outputFile = getRptFile(clsPath, cryPath);
			} else {
				String tempOutpuName = rptName.toLowerCase();
				// The case-insensitive check appends ".cls" unless the name already ends with .cls
				// or .rpt, e.g. "Sales" becomes "Sales.cls" while "Sales.RPT" is kept.
				if (!tempOutpuName.endsWith(".cls") && !tempOutpuName.endsWith(cryFileExt)) {
					rptName += ".cls";
				}
				outputFile = new File(new File(clsPath).getParent(), rptName);
			}
			String clsName = outputFile.getName();
			if (LOG.isDebugEnabled()) {
				LOG.debug(errorTitle + "\n" + message);
			}
			if (JsDealer != null) {
				JsDealer.startProcess(message);
			}
			Cursor originCursor = parentComp.getCursor();
			try {
				parentComp.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				// The third argument here carries the output file name, and output lands in
				// clsPath's parent, which is why outputFile is built from that directory.
				convert(cryPath, clsPath, clsName);
				parentComp.setCursor(originCursor);
				if (JsDealer != null) {
					JsDealer.endProcess(message);
				}
				// The command's exit status is never read, so the presence of the output file is
				// the only sign of success.
				if (outputFile.exists()) {
					message = JResource.getMessage("CONVERTCRY_9", new Object[] {cryPath, outputFile});
					if (LOG.isDebugEnabled()) {
						LOG.debug(errorTitle + "\n" + message);
					}
					outputPath = outputFile.getAbsolutePath();
				} else {
					message = JResource.getMessage("CONVERTCRY_5", new Object[] {cryPath});
					if (LOG.isErrorEnabled()) {
						LOG.error("errorTitle" + "\n" + message);
					}
					if (JsDealer != null) {
						JsDealer.endProcess(message);
					}
				}
			} catch (ConvertException e) {
				// The cursor is restored here and on the normal path, since both can follow a wait
				// cursor.
				parentComp.setCursor(originCursor);
				message = JResource.getMessage("CONVERTCRY_11", new Object[] {cryPath, e.getMessage()});
				if (JsDealer != null) {
					JsDealer.endProcess(message);
				}
				if (LOG.isErrorEnabled()) {
					LOG.error("", e);
				}
				ShowMessageDialog.showMessageDialog((Container)parentComp, e.getMessage(), errorTitle);
			}
		} else if (errorMsg.length() > 0) {
			ShowMessageDialog.showMessageDialog((Container)parentComp, errorMsg + "");
		}
		return outputPath;
	}
	
	/**
	 * 判断转换环境是否正确
	 */
	public static boolean isValidEnv(StringBuffer errorCollector) {
		// Remembering the starting length detects only errors added by this call, whatever the
		// buffer already held.
		int errorPos = errorCollector.length();
		checkCmdDir(errorCollector);
		boolean isGood = errorPos == errorCollector.length();
		if (isGood) {
			// Requires both convert.exe and config.txt inside the found directory.
			String cmdPath = cmdDir + File.separator + CMD_NAME + ".exe";
			if (!new File(cmdPath).exists()) {
				errorCollector.append(JResource.getMessage("CONVERTCRY_12", new Object[] {CMD_NAME + ".exe", cmdDir}));
				isGood = false;
			} else {
				File configFile = new File(cmdDir, CONFIG_FILE_NAME);
				isGood = configFile.exists();
				if (!isGood) {
					errorCollector.append(JResource.getMessage("CONVERTCRY_7", new Object[] {configFile}));
				}
			}
			
		}
		return isGood;
	}
	
	
	/**
	 * 判断改文件是否为报表文件
	 * @param rptFileName      文件名
	 */
	public static boolean isCrystalRpt(String rptFileName, StringBuffer lastErrorMsg) {
		// rptFileName must be non-null; the extension test is case-insensitive.
		boolean isSuccess = false;
		if (rptFileName.toLowerCase().endsWith(cryFileExt)) {
			File reportFile = new File(rptFileName);
			String encoding = "8859_1";
			BufferedReader in = null;
			String firstLine = null;
			//报表文件的第一行，不同的文件格式有不同的含义
			try {
				in = new BufferedReader(new InputStreamReader(new FileInputStream(rptFileName), encoding));
				firstLine = in.readLine();
				firstLine = firstLine == null ? "" : firstLine.trim();
				in.close();
				try {
					//第一行为数字时，不是Crystal报表
					Integer.parseInt(firstLine);
					// A first line that parses as an integer is rejected with its own message.
					lastErrorMsg.append(JResource.getMessage("CONVERTCRY_13"));
				} catch (NumberFormatException e) {
					byte[] firstBytes = firstLine.getBytes(encoding);
					byte[] rightFirstBytes = new byte[] {(byte) 0xD0, (byte) 0xCF, (byte) 0x11, 
						(byte) 0xE0, (byte) 0xA1, (byte) 0xB1, (byte) 0x1A, (byte) 0xE1, (byte) 0x00};
					// A first line shorter than the nine expected bytes fails; otherwise each byte
					// must match in order.
					if (rightFirstBytes.length > firstBytes.length) {
						isSuccess = false;
					} else {
						isSuccess = true;
						for (int i = 0; i < rightFirstBytes.length; i++) {
							if (rightFirstBytes[i] != firstBytes[i]) {
								isSuccess = false;
								break;
							}
						}
					}
				}
			} catch (FileNotFoundException e) {
				lastErrorMsg.append(e.getMessage());
			} catch (IOException e) {
				lastErrorMsg.append(e.getMessage());
			} 
		}
		// Any rejection without a more specific message gets the generic one.
		if (!isSuccess && lastErrorMsg.length() == 0) {
			lastErrorMsg.append(JResource.getMessage("CONVERTCRY_14"));
		}
		return isSuccess;
	}
	
	/**
	 * args[0] is the Crystal file and args[1] a path whose parent directory receives the output,
	 * named "a.rpt", which is kept as given because it ends with .rpt.
	 */
	public static void main(String[] args) {
        StringBuffer last = new StringBuffer();
        
        System.out.println("?????????" +CrystalConverter.isCMDExists());
		String cryFile = args[0];
		String clsFile = args[1];
		String clsName = "a.rpt";
		boolean validEnv = CrystalConverter.isValidEnv(last);
		System.out.println("+++++++isValidEnv+++++" + validEnv + " ," + last);
		boolean crystalRpt = CrystalConverter.isCrystalRpt(cryFile, last);
		System.out.println("++++++++isCrystalRpt+++++" + crystalRpt + "< " + last);
		
		String ss = CrystalConverter.convertReport(new Frame("test"), clsFile, cryFile, clsName, null);
		System.out.println("?????????" + ss);
        // System.exit ends the JVM even though a Frame has been created.
        System.exit(0);
       
    }
}
