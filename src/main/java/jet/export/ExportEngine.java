/*
 * Static entry points for Excel export: each picks an exporter from the ExcelParameter, attaches
 * the error listeners and runs the export to a file or a stream. Both paths bracket the work with
 * log indentation and start/end timestamps and trace the elapsed time. On failure they log the
 * error, consult the stop check on a communicator and rethrow, wrapping unexpected exceptions in
 * ExpException.
 */
package jet.export;

import com.mirevo.util.JRLog;

import java.io.OutputStream;
import java.util.List;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.datastream.Communicator;
import jet.export.excel.type1.ExportToXlsType1;
import jet.export.excel.v7x.ExportToXlsBiff8;
import jet.export.excel.v7x.NormalXls;
import jet.export.util.ExportUtil;
import jet.util.EngineErrorListener;
import jet.util.JRInterruptedException;

public class ExportEngine extends ExportEngineForViewer {

    /**
     * Wraps the single communicator and its listeners into one-element arrays and delegates to the
     * multi-communicator file export.
     */
    public static List exportToExcelFile(Communicator commu, String exportTarget, ExcelParameter excelParam, EngineErrorListener[] listeners) throws ExpException,JRStopEngineException{
        return exportToExcelFile(new Communicator[] { commu }, exportTarget, excelParam, new EngineErrorListener[][] { listeners });
    }
    public static void exportToExcelStream(Communicator commu, OutputStream out, ExcelParameter excelParam, EngineErrorListener[] listeners) throws ExpException,JRStopEngineException{
        // This stop check runs outside the try, so whatever it throws passes through without being
        // logged or wrapped here.
        ExportUtil.checkStop(commu);
        String title = "Export Engine: Export to Excel Files.";
        JRLog.indent(title);
        long s = logExportTime("Excel Stream", true);
        try{
        	Exporter exporter = null;
	        // The new layout takes precedence: if both the new-layout and BIFF8 flags are set,
	        // ExportToXlsType1 is used; NormalXls is used only when neither is set.
	        if (excelParam.isNewExcelLayout()){
	        	exporter = new ExportToXlsType1(new Communicator[] { commu }, excelParam);
	        }else if(excelParam.isBiff8()){
	        	exporter = new ExportToXlsBiff8(new Communicator[] { commu }, excelParam);
	        } else {
	        	exporter = new NormalXls(new Communicator[] { commu }, excelParam);
	        }
	        exporter.setListeners(new EngineErrorListener[][] { listeners });
	        exporter.exportToStream(out);
	        long e = logExportTime("Excel Stream", false);
	        if(JRLog.isTrace(4)) JRLog.trace(4, 4406001, new Object[]{"Excel Stream", Long.toString(e-s)});
		}catch(JRInterruptedException ie){
			JRLog.error(2, ie);
			throw ie;
		}catch(ExpException ee){
        	JRLog.error(2, ee);
        	ExportUtil.checkStop(commu);
        	throw ee;
        }catch(JRStopEngineException e1){
        	JRLog.error(2, e1);
        	throw e1;
        }catch(Exception ex2){
        	JRLog.error(2, ex2);
        	ExportUtil.checkStop(commu);
        	throw new ExpException(ex2);
        }
        finally{
        	JRLog.deIndent(title);
        }
    }
    /**
     * Unlike the stream variant, no stop check runs before the export starts; the listener rows
     * are passed through as given, and the returned list is whatever the exporter produced.
     */
    public static List exportToExcelFile(Communicator[] commuList, String exportTarget, ExcelParameter excelParam, EngineErrorListener[][] listeners) throws ExpException,JRStopEngineException {

        String title = "Export Engine: Export to Excel Files.";
        JRLog.indent(title);
        long s = logExportTime("Excel File", true);
        try{
        	Exporter exporter = null;
	        if (excelParam.isNewExcelLayout()){
	        	exporter = new ExportToXlsType1(commuList, excelParam);
	        }else if(excelParam.isBiff8()){
	        	exporter = new ExportToXlsBiff8(commuList, excelParam);
	        } else {
	        	exporter = new NormalXls(commuList, excelParam);
	        }
	        exporter.setListeners(listeners);
	        List fileList = exporter.exportToFile(exportTarget);
	        long e = logExportTime("Excel File", false);
	        if(JRLog.isTrace(4)) JRLog.trace(4, 4406001, new Object[]{"Excel File", Long.toString(e-s)});
	        return fileList;
		}catch(JRInterruptedException ie){
			JRLog.error(2, ie);
			throw ie;
		}catch(ExpException ee){
        	JRLog.error(2, ee);
        	// Only the first communicator is consulted for a stop, and only when it is non-null.
        	if(commuList[0]!=null)
        		ExportUtil.checkStop(commuList[0]);
        	throw ee;
        }catch(JRStopEngineException e1){
        	JRLog.error(2, e1);
        	throw e1;
        }catch(Exception ex2){
        	JRLog.error(2, ex2);
        	if(commuList[0]!=null)
        		ExportUtil.checkStop(commuList[0]);
        	throw new ExpException(ex2);
        }
        finally{
        	JRLog.deIndent(title);
        }
    }
}
