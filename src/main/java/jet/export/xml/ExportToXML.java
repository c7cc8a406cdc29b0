package jet.export.xml;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.nio.channels.FileLockInterruptionException;
import java.sql.Time;
import java.util.Stack;

import jet.JRStopEngineException;
import jet.bean.XmlParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.export.ExpException;
import jet.export.util.ExportUtil;
import jet.util.EngineErrorListener;
import jet.xml.XMLWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <CODE>ExportToXML</CODE> exports a report result to an xml file
 */
public class ExportToXML extends OutputControl {
    
    /** the pages of the report result. */
    private CommEnumeration elements = null;
    
    /** the error event listener. */
    private EngineErrorListener[] listeners;
    
    /** the current output page number. */
    private int pageNumber = 1;
    
    boolean firstPage = false; 
    boolean onlyData = true;
    String refElementName = null;
    
    /** the separator string */
    private static final String SEPARATOR="_";
    
    /**
      * The constructor to initialize the object.
      */
    public ExportToXML(Communicator communicator, XmlParameter parameter) {
        this.communicator = communicator;
        rootName = "ResultToXML";
        setOnlyData(parameter.isOnlyData());

        setExistXSFile(parameter.getSchemaFile(), parameter.isOnlyData());

        fileName = "Report";
        initOutput(parameter.isOnlyData());
        fileExt = ".xml";
        setOutputFile(parameter.getXmlFileName());
    }

    /**
     * Set <code>EngineErrorListener</code> 
     * @param listeners the EngineErrorListener array
     */
    public void setListeners(EngineErrorListener[] listeners) {
        this.listeners = listeners;
    }
    
    /**
     * if <code>pageElements</code> is or not onlyData
     * 
     * @param onlyData
     */
    public void setOnlyData(boolean onlyData){
        this.onlyData = onlyData;
    }
    
    /**
     * get the next page of the document enumeration.
      * @return the <code>Element</code> of the page
      */
    public Element publishNextPage() {
        return outputReport.createPageElement((DSPage)elements.nextElement(), pageNumber);
    }
    
    /**
     *  check if there is the next page in the enumeration.
     * @return <code>boolean</code>
     * @throws ExpException ExpException
     */
    public boolean hasNextPage() throws ExpException {
        try {
            ExportUtil.checkStop(communicator);
        } catch (JRStopEngineException e) {
            // Dropping the output report on stop leaves this exporter unusable for further pages.
            outputReport = null;
            throw new ExpException(e);
        }
        return elements.hasMoreElements();
    }
    
    /**
     *  check the output directory and wait for the report result.
      */
    private void prepare() throws ExpException {
        File file = new File(outputDir, fileName + fileExt);
        String fullname = file.getPath();
        
        checkOutputDir(fullname);
        
        // Checked after the directory test, so a missing directory is reported before a missing
        // communicator.
        if (communicator == null) {
            throw new ExpException(406010);
        }
        // Blocks until the report result is complete, so the page enumeration sees every page.
        communicator.waitFinished();
        elements = new CommEnumeration(communicator);
    }
    
    
    public XSSerializer getSerializer(){
        return serializer;
    }
    
    /**
     * Writes all pages to the xml file and, for a new schema, the schema file.
     */
    public boolean publish() throws ExpException {
        boolean success = false;
        long st = System.currentTimeMillis();
        
        prepare();
        
        File file = new File(outputDir, fileName + fileExt);
        try {// catch the FileNotFoundException : if outDir is valid
            OutputStreamWriter out = new OutputStreamWriter(
                                     new FileOutputStream(file.getPath()), encoding);
            try {
                String lastPart = null;
                XMLWriter writer = new XMLWriter();
                writer.setOutput(out);

                Document doc = outputReport.document;
                boolean hasRef = false;
                JRLog.indent("Analyse every page.");
                long tmpTime = System.currentTimeMillis();
                if(JRLog.isTrace(5)){
                    JRLog.trace(5, 5405502, new Time(tmpTime));
                }
                
                Element root = outputReport.createRootElement(serializer.isNewXS() ? (fileName + xsFileExt): serializer.getExistFullPath());  
                // Multi-page output writes the closing report tag separately after the document,
                // so writeNode is told to leave it open.
                boolean hasXS = communicator.getPageNum() > 1;
                while (hasNextPage()) {
                   Element pageElem = publishNextPage();
                   // The closing tag text is taken on the first page only.
                   if(pageNumber==1){
                       if(hasXS){
                           lastPart = "</" + outputReport.getTag(OutputReport.REPORT_KEY, false) + ">";
                       }
                   }else{
                       // The schema gets one reference element, named after the first non-null
                       // page after page 1.
                       if((pageElem != null) && !hasRef){
                           serializer.getElement(outputReport.getTag(OutputReport.REPORT_KEY, false)).addRefElement(pageElem.getNodeName() ,2);  
                           hasRef = true;
                       }
                   }
                   outputReport.appendPage(root, pageElem, serializer.isNewXS());
                   pageNumber++;
                }
                doc.appendChild(root);
                writer.writeNode(doc, hasXS);
                
                JRLog.deIndent("Analyse every page.");
                if(lastPart!= null){
                    out.write("\n" + lastPart);
                }
                long cur_tmpTime = System.currentTimeMillis();

                if(JRLog.isTrace(5)){
                    JRLog.trace(5, 5405503, new Time(cur_tmpTime));
                }
            } finally {
                out.close();
            }
            // The xml path is recorded only after the writer closed without error.
            outFiles.push(file.getPath());
        success = true;

        long cur_tmpTime = System.currentTimeMillis();
        if(JRLog.isTrace(5)){
            JRLog.trace(5, 5405504, new Time(cur_tmpTime));
        }
            
            
        } catch (IOException e) {
            // Always throws, so success stays false and the schema step is not reached.
            throwWriteException(e, file.getPath(),true);
        }

        // A new schema file is written after the xml, so its path is pushed last on the stack.
        if (serializer.isNewXS()) {
            try{
                outFiles.push(writeXSFile());
            }catch (IOException e){
                throwWriteException(e,new File(outputDir, fileName + xsFileExt).getPath(),true);
            }
        }

        if (success) {
            long cur_tmpTime = System.currentTimeMillis();
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, 5405506, new Object[]{fileName + fileExt, getOutFiles(), new Time(cur_tmpTime)});
            }
        }
        
        // Tag problems gathered while building pages are logged but do not change the result.
        if (outputReport.errorTags.size() > 0 && JRLog.isError(3)) {
            JRLog.error(3, 3405500, outputReport.errorTags.toString());
        }

        if (outputReport.vTag.size() > 0 && JRLog.isError(3)) {
            JRLog.error(3, 3405501, outputReport.vTag.toString());
        }
        
        long endTime = System.currentTimeMillis();
        if(JRLog.isTrace(5)){
            JRLog.trace(5, 5405505, new Object[]{new Long(endTime - st)});
        }
                                

        return success;
    }
    
    /**
     * return the path names of the export files
     * @return the <code>Stack</code> of written file paths
     */
    public Stack getOutFiles(){
        return outFiles;
    }
        
    public static Stack export(Communicator communicator, XmlParameter parameter) throws ExpException {
        return export(communicator, parameter, null);
    }

    public static Stack export(Communicator communicator,
            XmlParameter parameter , EngineErrorListener[] listeners) throws ExpException {
        Stack files = null;
        
        if (communicator == null) {
            return new Stack();
        }
        JRLog.indent("XML Export.");
                
        long startTime = System.currentTimeMillis();
        if(JRLog.isTrace(5)){
            JRLog.trace(5, 5405500, new Time(startTime));
        }
        
        ExportToXML reporter = new ExportToXML(communicator, parameter);
        reporter.setListeners(listeners);
        
        // Applies the schema file again after construction, where it was already set.
        if (parameter.getSchemaFile() != null) {
            reporter.setExistXSFile(parameter.getSchemaFile(), parameter.isOnlyData());
        }
        
        if (reporter.publish()) {
            files = reporter.getOutFiles();
        }
        
        long endTime = System.currentTimeMillis();
        if(JRLog.isTrace(5)){
            JRLog.trace(5, 5405501, new Time(startTime));
            JRLog.trace(5, 4406001, new Object[]{"XML", new Long(endTime - startTime)});
        }
        JRLog.deIndent("XML Export.");
        return files;
    }

    
    /**
     * Check the given path is valid or not
     * @param path the path to be checked
     * @throws ExpException the exception will be thrown out
     */
    private void checkOutputDir(String path) throws ExpException {
        // Only the parent directory of the output file must exist; it is never created.
        File existPath = new File(path).getAbsoluteFile().getParentFile();
              
        if( !(existPath.exists() && existPath.isDirectory())){
            if(JRLog.isError(2)){
                JRLog.error(2, 4406004, existPath.getPath());
            }
            throw new ExpException(406003);      
        }        
    }
    
    /**
     * throws an exception with a errorCode and a IOException
     * @param e the exception to be thrown out
     * @param fileName the fileName which the action to be performed
     * @param doAnway whether to choose the error code by the kind of exception
     */
    private void throwWriteException(IOException e, String fileName, boolean doAnway) throws ExpException {
        if(!doAnway){
            throw new ExpException(406009, e);
        }
        if (e instanceof FileNotFoundException) {
            throw new ExpException(406005,
                    new Object[] { fileName }, e);
        } else if (e instanceof FileLockInterruptionException) {
            throw new ExpException(406006, new Object[] {
                    fileName }, e);
        } else if (e instanceof InterruptedIOException) {
            throw new ExpException(406007, e);
        } else {
            throw new ExpException(406008, e);
        }
    }

     /**
      * get the current page number.
      * @return int the current page number.
      */
     public int getCurrentPageNum() {
         return pageNumber;
     }
}
