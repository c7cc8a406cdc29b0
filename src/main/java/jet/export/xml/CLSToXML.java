package jet.export.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import jet.controls.JetObject;
import jet.jetc.JetCReader;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.report.JetRptReportPanel;

/**
 * <code>CLSToXML</code> This class is used to
 * convert cls format file to xml format file
 */
public class CLSToXML extends ObjectToXML{
    /**
     * Tag name for report conversion.
     */
    static String tagName = "ReportToXML";
    
    private static JRLogger logger = JRLogger.getLogger(CLSToXML.class.getName());

    
    /**
     * Create a converter with a report panel
     * @param bean the report panel
     * @param path the output directory
     * @throws IOException
     * @throws WriteFailureException
     * @throws LoadXSDException
     */   
    public CLSToXML(JetRptReportPanel bean, String path) throws IOException, WriteFailureException, LoadXSDException{
        super(bean, path);
    }
      
    
    /**
     * Generate xsd file and xml file according to a cls stream
     * @param is the report stream
     * @param dir the output directory
     * @return the outputs, or null if the stream holds no report or fails
     */
    static private Vector readReport(InputStream is, String dir){
        // Stays null unless the stream holds a report panel and conversion succeeds.
        Vector v = null;
        JetCReader loader = new JetCReader();
        try {
            JetObject object = loader.read(is);
            // Closed only after a successful read.
            is.close();
            if(object instanceof JetRptReportPanel){
                CLSToXML tool = new CLSToXML((JetRptReportPanel)object,dir);
                v = tool.getOutputs();
            }
        } catch (ReadFailureException e) {
            if(logger.isErrorEnabled()){
                logger.error("", e);
            }
        } catch (IOException e) {
            if(logger.isErrorEnabled()){
                logger.error("", e);
            }
        } catch (WriteFailureException e) {
            if(logger.isErrorEnabled()){
                logger.error("", e);
            }
        } catch (LoadXSDException e) {
            if(logger.isErrorEnabled()){
                logger.error("", e);
            }
        }    
        return v;
    }
    
    /**
     * Generate xsd file and xml file according to a cls file
     * @param srcFile .
     * @param targetDir .
     * @return Vector
     * @throws IOException
     */
    public static Vector clsToXML(String srcFile, String targetDir) throws IOException{
        String dir = null;
        File input = null;
        if(srcFile.lastIndexOf(File.separator) == -1){
            dir = System.getProperty("user.dir");
            input = new File(dir, srcFile);
        }else{
            input = new File(srcFile);
            dir = input.getParent();
        }
        
        InputStream is = new FileInputStream(input);
        
        // The extension is computed but not passed to readReport.
        String format = null;
        int pos = srcFile.lastIndexOf('.');
        if(pos > -1){
            format = srcFile.substring(pos + 1);
        }
        File output = new File(targetDir);
        if(!output.isDirectory()){
            if(targetDir.lastIndexOf(File.separator) == -1){
                targetDir = dir;
            }else{
                targetDir = output.getParent();
            }
        }
        return readReport(is, targetDir);
    }
    
}
