/*
 * Base for writers of RST result files. Subclasses fill the per-report communicator and NLS
 * tables, and callers set the file name, report and attachment info maps, catalog path and zip
 * flag before saveRSTFile runs. zipFile then replaces a finished file with a zip archive holding
 * it as a single entry.
 */
package jet.ie;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jet.Env;
import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.util.FileUtil;
import jet.util.JFieldValueNLSManager;
import jet.util.TempFile;

public abstract class AbstractRSTExporter implements RSTExporter
{
	public static final byte[] PJF_TAG = PJFAux.PJF_TAG;
	public static final int PJF_VER_NO = 262688;
	public static final long UDTRevNo = 1311768467294899695L;  
	public static final int UDTVerNo = 4386;
	public static final String SUF_STRING = ".rst";
	public static final String WST_SUF = ".wst";	
	
	protected String _fileName;
	protected Hashtable _communicators = new Hashtable();
	protected Hashtable _nlsManager = new Hashtable();
	protected String _catalogPath; 
	protected Map _mapInfo; 
	protected Map _attachInfo;
	protected boolean _isZipRst = false;
	protected RSTWriteTool rstTool = new RSTWriteTool();
	
	@Override
	public abstract void setCommunicators(String rsetName, String reportName, Communicator datastream)throws VersionException;
	
	@Override
	public abstract void setNLSManager(String rsetName, String reportName, JFieldValueNLSManager manager);
	
	@Override
	public void setFileName(String name){
		_fileName = name;
		if(!_fileName.endsWith(SUF_STRING) && !_fileName.endsWith(WST_SUF))
		{
			_fileName =_fileName + SUF_STRING;
		}
	}
	
	@Override
	public void setReportInfos(Map mapInfo)
	{
		_mapInfo = mapInfo;
	}
	
	@Override
	public void setReportAttachInfos(Map attachInfo)
	{
		_attachInfo = attachInfo;
	}
	
	@Override
	public void setCatalogPath(String catalogPath) 
	{
		_catalogPath = catalogPath;
	}
	
	@Override
	public void zipRST(boolean isZipRst)
	{
		_isZipRst = isZipRst;
	}
	
	@Override
	abstract public void saveRSTFile() throws VersionException, JRStopEngineException;
	
	@Override
	public void clear() {
		_communicators.clear();
		_communicators = null;
		_nlsManager.clear();
		_nlsManager = null;
		_mapInfo.clear();
		_mapInfo = null;
		_attachInfo.clear();
		_attachInfo = null;
	}
	
	protected void zipFile(String fileName) throws IOException {
		
		// The archive is built in a temp file under Env.temporaryPath. It is then copied over
		// fileName and the temp file is deleted, so fileName ends up holding the zip.
		File rzfFile = new TempFile(Env.temporaryPath, "jrst").createTempFile(); 
		FileOutputStream fos = new FileOutputStream(rzfFile);
		ZipOutputStream zos = new ZipOutputStream(fos);
		File fileToZip = new File(fileName);
		ZipEntry entry = new ZipEntry(fileToZip.getName());
		// The whole file is held in memory. The entry size and the byte count written both come
		// from the value returned by this single read.
		byte[] b = new byte[(int)fileToZip.length()];
		int length = 0;
		FileInputStream in = new FileInputStream(fileToZip);
		length = in.read(b);
		in.close();
		entry.setSize(length);
		entry.setComment(fileToZip.getName());
		zos.putNextEntry(entry);
		zos.write(b, 0, length); 
		zos.closeEntry();
			  
		zos.close(); 
		fos.close();
		// The original file is deleted before its path is overwritten by the copy.
		fileToZip.delete();

		FileUtil.copy(rzfFile, new File(fileName));
		rzfFile.delete();
		
	}
}
