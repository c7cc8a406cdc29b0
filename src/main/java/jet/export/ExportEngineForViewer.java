package jet.export;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.datastream.Communicator;
import jet.export.html.HtmlExporter;
import jet.export.pdf.ExportToPDF;
import jet.export.ps.ExportToPS;
import jet.export.rtf.RTFExporter;
import jet.export.text.ExportToText;
import jet.export.text.SDFText;
import jet.export.util.ExportUtil;
import jet.util.EngineErrorListener;
import jet.util.JRInterruptedException;

/**
 *  Export entry points used by the viewer. Each method creates the exporter for one output format
 *  (HTML, PDF, RTF, text or PostScript), registers the error listeners and exports the results
 *  available through the given Communicator either to a file destination or to an output stream.
 *<P>
 *  Start and finish times of every export are written to the trace log.
 *</p>
 */
public class ExportEngineForViewer {

    /**
     *  Return a list containing all the names of the generate documents.
     *<P>
     *  This method exports to "destination" in html "pls" format.
     *  When no parameter is given, a default HtmlParameter marked as pls exporter is used.
     *</p>
     *
     *@param comm provides access to the results to export.
     *@throws ExpException if a internal error occurs.
     *@throws JRStopEngineException If application user stops the generating documents, an JRStopEngineException
     *  will be thrown.
     */
    public static List exportToPlsHtmlFile(Communicator comm, String dest, HtmlParameter parm,EngineErrorListener[] listeners) throws ExpException, JRStopEngineException {
        String indent = "Export Engine: Export to pls HTML Files.";

        ExportUtil.checkStop(comm);

        JRLog.indent(indent);
        long before = logExportTime("Html pls Files to interim result", true);

        try {
            HtmlExporter htmlExp;

            if(parm == null) {
                HtmlParameter hp = new HtmlParameter();
                // With no parameter given, a default HtmlParameter is marked as a pls exporter, so
                // this method keeps producing pls output even when the caller passes null.
                hp.setisPlsExporter(true);
                htmlExp = new HtmlExporter(comm, hp);
            } else{
                htmlExp = new HtmlExporter(comm, parm);
            }
          
            // The single listener array becomes the only row of the two-dimensional array that
            // exporters expect, one row per Communicator.
            htmlExp.setListeners(new EngineErrorListener[][]{listeners});
            List list = htmlExp.exportToPlsReslut(dest);
            // The finish trace uses the key "Html Files" while the start trace uses "Html Html pls
            // Files to interim result", so these start and finish entries do not share a key.
            long after = logExportTime("Html Files", false);
            if (JRLog.isTrace(4)) {
                JRLog.trace(4, 4406001, new Object[]{"Html PLS Files", Long.toString(after - before)});
            }

            return list;

        } catch (JRInterruptedException e) {
            JRLog.error(2, e);
            // Rethrown as is, without a stop check: an interruption is already the stop signal, so
            // checkStop is not consulted and the interruption does not become an ExpException.
            throw e;

        } catch (ExpException e) {
            JRLog.error(2, e);
            
            // Checked before rethrowing, so a failure caused by the user stopping the export comes
            // out as a stop (if checkStop reports one) rather than as an export error.
            ExportUtil.checkStop(comm);
            if (JRLog.isError(2)) {
                JRLog.error(2, 2406003,
                    "HTML", e);
            }
            throw e;

        } catch (Exception e) {
            JRLog.error(2, e);                        
            // Any other failure is first checked against a stop request, then wrapped in
            // ExpException, so callers see only ExpException or the stop exception.
            ExportUtil.checkStop(comm);
            throw new ExpException(e);

        }finally {
            // Runs on every path, including the rethrows, so each indent made above is undone
            // exactly once.
            JRLog.deIndent(indent);
        }
       
    }
    
    /**
     *  Return a list containing all the names of the generate documents.
     *<P>
     *  This method exports to "destination" in html format, with all the resources documents, which may include
     *  various "Images" objects.
     *</p>
     *@param comm provides access to the results to export.
     *@throws ExpException if a internal error occurs.
     *@throws JRStopEngineException If application user stops the generating documents, an JRStopEngineException
     *  will be thrown.
     */
    public static List exportToHtmlFile(Communicator comm, String dest, HtmlParameter parm,EngineErrorListener[] listeners) throws ExpException, JRStopEngineException {
        // Wraps the single Communicator and its listeners as one-element arrays, so the array
        // overload does all the work.
        return exportToHtmlFile(new Communicator[]{comm}, dest, parm,new EngineErrorListener[][]{listeners});
    }


     /**
      *  Return a list containing all the names of the generate documents.
      *<P>
      *  This method exports the html body to "destination" -- an OutputStream, with the image
      *  resources written to the second stream.
      *</p>
      */
     public static List exportHtmlBodyToStream(Communicator comm, OutputStream dest,OutputStream imagesSrcStream, HtmlParameter parm, String tempPath,EngineErrorListener[] listeners)
     throws ExpException, IOException, JRStopEngineException{
         ExportUtil.checkStop(comm);
         List list = null;
         String indent = "Export Engine: Export to HTML Files.";
         JRLog.indent(indent);
         long before = logExportTime("Html Stream", true);
         HtmlExporter htmlExp;
         // Built outside the try block. A failure while constructing the exporter is therefore
         // neither wrapped in ExpException nor followed by a deIndent.
         if(parm == null){
             htmlExp = new HtmlExporter(comm, new HtmlParameter());
         }else{
             htmlExp = new HtmlExporter(comm, parm);
         }

         try{

             htmlExp.setListeners(new EngineErrorListener[][]{listeners});
             list = htmlExp.exportHtmlBodyToStream(dest, imagesSrcStream, tempPath);
             long after = logExportTime("Html Stream", false);
             if(JRLog.isTrace(4)){
                 JRLog.trace(4, 4406001, new Object[]{"Html Stream", Long.toString(after-before)});
             }

         }catch(JRInterruptedException e){
             JRLog.error(2, e);                        
             throw e;

         }catch(ExpException e){
            JRLog.error(2, e);                        
            ExportUtil.checkStop(comm);
            throw e;

        }catch(JRStopEngineException jrstee){
            JRLog.error(2, jrstee);                        
            throw jrstee;

        }catch(Exception e){
            JRLog.error(2, e);                        
            ExportUtil.checkStop(comm);
            throw new ExpException(e);            
        }finally{
            JRLog.deIndent(indent);
        }

        // Reached only when the export returns normally; every catch block rethrows.
        return list;
     }


    /**
     *  Export engine, specific to PDF output stream.
     *<P>
     *  This method exports to destination --PDF, through the provided OutputStream.
     *</p>
     *@param comm provides access to the results to export.
     *@throws ExpException if a processing error occurs.
     *@throws JRStopEngineException, due to some reason, the engine should stop immediately.
     */
    public static void exportToPDFStream(Communicator comm, OutputStream dest, PDFParameter parm,EngineErrorListener[] listeners) throws ExpException, JRStopEngineException {
        ExportUtil.checkStop(comm);

        String indent = "Export Engine: Export to PDF File.";
        JRLog.indent(indent);
        long before = logExportTime("PDF Stream", true);

        Exporter pdfExp;
        // A null parameter is replaced by a default PDFParameter, so the exporter always receives
        // settings.
        if(parm== null){
            pdfExp = new ExportToPDF(new Communicator[]{comm}, new PDFParameter());            
        }else{
            pdfExp = new ExportToPDF(new Communicator[]{comm}, parm);             
        }
        try {

            pdfExp.setListeners(new EngineErrorListener[][]{listeners});
            pdfExp.exportToStream(dest);
            long after = logExportTime("PDF Stream", false);

            if (JRLog.isTrace(4)) {
                JRLog.trace(4, 4406001, new Object[]{"PDF Stream", Long.toString(after - before)});
            }

        }catch (JRInterruptedException e) {
            JRLog.error(2, e);                        
            throw e;

        }catch (ExpException e) {
            JRLog.error(2, e);                        
            ExportUtil.checkStop(comm);
            throw e;

        }catch(JRStopEngineException e){
            JRLog.error(2, e);                        
            throw e;

        }catch (Exception e) {
            JRLog.error(2, e);                        
            ExportUtil.checkStop(comm);
            throw new ExpException(e);
        }finally{
            JRLog.deIndent(indent);
        }
    }

    /**
     *  Return a list containing all the names of the generate documents.
     *<P>
     *  Export engine, specific to PDF document.
     *  The parameter, PDFParameter, provides the settings of the generated PDF.
     *</p>
     *@param comm provides access to the results to export.
     *@throws ExpException if a processing error occurs.
     *@throws JRStopEngineException, due to some reason, the engine should stop immediately.
     */
    public static List exportToPDFFile(Communicator comm, String dest, PDFParameter parm,EngineErrorListener[] listeners) throws ExpException, JRStopEngineException {

        return ExportEngineForViewer.exportToPDFFile(new Communicator[]{comm},dest, parm,new EngineErrorListener[][]{listeners});
    }


     /**
     *  Export engine, specific to RTF output stream.
     *  The parameter "RtfParameter" provides the settings of the final RTF output.
     *
     *@param comm provides access to the results to export.
     *@throws ExpException if a processing error occurs.
     *@throws JRStopEngineException, due to some reason, the engine should stop immediately.
     */
    public static void exportToRtfStream(Communicator comm, OutputStream dest, RtfParameter parm,EngineErrorListener[] listeners) throws ExpException, JRStopEngineException {
        // Unlike the other single-Communicator stream methods, this one makes no stop check before
        // it starts.
        String indent = "Export Engine: Export to RTF Files.";
        JRLog.indent(indent);
        long before = logExportTime("RTF Stream", true);

        try{
            RTFExporter rtfExp;
            if(parm == null){
                rtfExp = new RTFExporter(new Communicator[]{comm}, new RtfParameter());
            }else{
                rtfExp = new RTFExporter(new Communicator[]{comm}, parm);
            }

            rtfExp.setListeners(new EngineErrorListener[][]{listeners});
            rtfExp.exportToStream(dest);
            long after = logExportTime("RTF Stream", false);
            if(JRLog.isTrace(4)){
                JRLog.trace(4, 4406001, new Object[]{"RTF Stream", Long.toString(after-before)});
            }

        }catch(JRInterruptedException e){
            JRLog.error(2, e);
            throw e;

        }catch(ExpException e){
            JRLog.error(2, e);
            ExportUtil.checkStop(comm);
            throw e;

        }catch(JRStopEngineException e){
            JRLog.error(2, e);
            throw e;

        }catch(Exception e){
            JRLog.error(2, e);
            ExportUtil.checkStop(comm);
            throw new ExpException(e);
        }finally{
            JRLog.deIndent(indent);
        }        
    }

    /**
     *  Return a list containing all the names of the generate documents.
     *<P>
     *  Export engine, specific to RTF documents.
     *  The parameter "RtfParameter" provides the settings of the final RTF output.
     *</p>
     *@param comm provides access to the results to export.
     *@throws ExpException if a processing error occurs.
     *@throws JRStopEngineException, due to some reason, the engine should stop immediately.
     */
    public static List exportToRtfFile(Communicator[] comm, String dest, RtfParameter parm,EngineErrorListener[][] listeners) throws ExpException, JRStopEngineException {
        // No stop check before starting. Unlike the other array overloads, the catch blocks below
        // never consult checkStop either, so an ExpException is rethrown as is.
        String indent = "Export Engine: Export to RTF Files.";
        JRLog.indent(indent);
        long before = logExportTime("RTF File", true);
        try{
            RTFExporter rtfExp;
            if(parm == null){
                rtfExp = new RTFExporter(comm, new RtfParameter());
            }else{
                rtfExp = new RTFExporter(comm, parm);
            }

            rtfExp.setListeners(listeners);
            List list = rtfExp.exportToFile(dest);
            long after = logExportTime("RTF File", false);
            if(JRLog.isTrace(4)){
                JRLog.trace(4, 4406001, new Object[]{"RTF File", Long.toString(after-before)});
            }

            return list;

        }catch(JRInterruptedException e){
            JRLog.error(2, e);                        
            throw e;

        }catch(ExpException e){
            JRLog.error(2, e);                        
            throw e;
        }catch(JRStopEngineException e){
            JRLog.error(2, e);                        
            throw e;

        }catch(Exception e){
            JRLog.error(2, e);                        
            throw new ExpException(e);
        }finally{
            JRLog.deIndent(indent);
        }
    }

    /**
     *  Return a list containing all the names of the generate documents.
     *<P>  Export engine, specific to RTF documents.
     *  The parameter "RtfParameter" provides the settings of the final RTF output.
     *</p>
     *@param comm provides access to the results to export.
     *@throws ExpException if a processing error occurs.
     *@throws JRStopEngineException, due to some reason, the engine should stop immediately.
     */
    public static List exportToRtfFile(Communicator comm, String dest, RtfParameter parm,EngineErrorListener[] listeners) throws ExpException, JRStopEngineException { 
        // Single-Communicator form. It wraps the arguments as one-element arrays for the overload
        // above.
        return exportToRtfFile(new Communicator[]{comm}, dest, parm,new EngineErrorListener[][]{listeners});
    }

    /**
     *  Return a list containing all the names of the generate documents.
     *<P>
     *  Export engine, specific to Text documents.
     *  The parameter "TextParameter" includes the settings of the text output and selects between
     *  normal text and SDF text.
     *</p>
     *@param comm provides access to the results to export.
     *@throws ExpException if a processing error occurs.
     *@throws JRStopEngineException, due to some reason, the engine should stop immediately.
     */
    public static List exportToTextFile(Communicator comm, String dest, TextParameter parm,EngineErrorListener[] listeners) throws ExpException, JRStopEngineException {     
        // Wraps the single Communicator and listeners into one-element arrays for the array
        // overload.
        return exportToTextFile(new Communicator[]{comm}, dest, parm,new EngineErrorListener[][]{listeners});
    }

    /**
     *  Return a list containing all the names of the generate documents.
     *<P>
     *  Export engine, specific to Text documents.
     *  The parameter "TextParameter" includes the settings of the text output and selects between
     *  normal text and SDF text.
     *</p>
     *@param comm provides access to the results to export.
     *@throws ExpException if a processing error occurs.
     *@throws JRStopEngineException, due to some reason, the engine should stop immediately.
     */
    public static List exportToTextFile(Communicator[] comm, String dest, TextParameter parm,EngineErrorListener[][] listeners) throws ExpException, JRStopEngineException {        
        String indent = "Export Engine: Export to Text Files.";
        JRLog.indent(indent);
        long before = logExportTime("Text File", true);
        Exporter textExp = null;

        try {

            // parm is used without a null check, so a null TextParameter fails here with a
            // NullPointerException, which the generic handler wraps in ExpException. True selects
            // plain text; false selects SDF text.
            if(parm.isNormalTextFile()){
                textExp = new ExportToText(comm, parm);
            }else{
                textExp = new SDFText(comm, parm);
            }

            textExp.setListeners(listeners);
            List list = textExp.exportToFile(dest);
            long after = logExportTime("Text File", false);
            if (JRLog.isTrace(4)) {
                JRLog.trace(4, 4406001, new Object[]{"Text File", Long.toString(after - before)});
            }

            return list;
        } catch (JRInterruptedException e) {
            JRLog.error(2, e);                        
            throw e;

        } catch (ExpException e) {
            JRLog.error(2, e);                        
            // Only the first Communicator is asked about a stop request. A null first element
            // skips the check, and the original exception is rethrown.
            if(comm[0] != null){
                ExportUtil.checkStop(comm[0]);
            }
            throw e;

        } catch (JRStopEngineException e) {
            JRLog.error(2, e);                        
            throw e;

        } catch (Exception e) {
            JRLog.error(2, e);                        
            if(comm[0] != null){
                ExportUtil.checkStop(comm[0]);
            }
            throw new ExpException(e);
        } finally{            
            JRLog.deIndent(indent);
        }
    }

     /**
     *  Export engine, specific to Text output stream.
     *  The parameter "TextParameter" includes the settings of the text output and selects between
     *  normal text and SDF text.
     *
     *@param comm provides access to the results to export.
     *@throws ExpException if a processing error occurs.
     *@throws JRStopEngineException, due to some reason, the engine should stop immediately.
     */
    public static void exportToTextStream(Communicator comm, OutputStream dest, TextParameter parm,EngineErrorListener[] listeners) throws ExpException, JRStopEngineException {
        String indent = "Export Engine: Export to Text Files.";
        JRLog.indent(indent);
        long before = logExportTime("Text Stream", true);
        Exporter textExp = null;

        try {
            // parm must not be null. A NullPointerException here is caught and rethrown as an
            // ExpException once checkStop has been consulted.
            if(parm.isNormalTextFile()){
                textExp = new ExportToText(new Communicator[]{comm}, parm);
            }else{
                textExp = new SDFText(new Communicator[]{comm}, parm);
            }

            textExp.setListeners(new EngineErrorListener[][]{listeners});
            textExp.exportToStream(dest);
            long after = logExportTime("Text Stream", false);
            if (JRLog.isTrace(4)) {
                JRLog.trace(4, 4406001, new Object[]{"Text Stream", Long.toString(after - before)});
            }
        } catch (JRInterruptedException e) {
            JRLog.error(2, e);            
            throw e;

        } catch (ExpException e) {
            JRLog.error(2, e);            
            ExportUtil.checkStop(comm);
            throw e;

        } catch (JRStopEngineException e) {
            JRLog.error(2, e);            
            throw e;

        } catch (Exception e) {
            JRLog.error(2, e);            
            ExportUtil.checkStop(comm);
            throw new ExpException(e);
        } finally{
            JRLog.deIndent(indent);
        }
    }

    /**
     *  Return a list containing all the names of the generate documents.
     *<P>
     *  Export engine, specific to Ps documents.
     *  The parameter "PSParameter" includes the settings of the PS Document.
     *</p>
     *@param comm provides access to the results to export.
     *@throws ExpException if a processing error occurs.
     *@throws JRStopEngineException, due to some reason, the engine should stop immediately.
     */
    public static List exportToPsFile(Communicator comm, String dest, PSParameter parm,EngineErrorListener[] listeners) throws ExpException, JRStopEngineException {
        return exportToPsFile(new Communicator[]{comm}, dest, parm,new EngineErrorListener[][]{listeners});
    }

    /**
     *  Export engine, specific to Ps output stream.
     *
     *@param comm provides access to the results to export.
     *@throws ExpException if a processing error occurs.
     *@throws JRStopEngineException, due to some reason, the engine should stop immediately.
     */
      public static void exportToPsStream(Communicator comm, OutputStream dest, PSParameter parm,EngineErrorListener[] listeners) throws ExpException, JRStopEngineException{
        // The stop check happens before the indent, so a stop that is already requested throws
        // without leaving an indent to undo.
        ExportUtil.checkStop(comm);
        String indent = "Export Engine: Export to Ps Files.";
        JRLog.indent(indent);
        long before = logExportTime("Ps Stream", true);

        try {
            // parm is passed through even when null. Unlike the other formats, there is no default
            // PSParameter here.
            ExportToPS psExp= new ExportToPS(new Communicator[]{comm}, parm);
            psExp.setListeners(new EngineErrorListener[][]{listeners});
            psExp.exportToStream(dest);

            long after = logExportTime("Ps Stream", false);

            if (JRLog.isTrace(4)) {
                JRLog.trace(4, 4406001, new Object[]{"Ps Stream", Long.toString(after - before)});
            }
        } catch (JRInterruptedException e) {
            JRLog.error(2, e);           
            throw e;

        } catch (ExpException e) {
            JRLog.error(2, e);           
            ExportUtil.checkStop(comm);
            throw e;

        } catch(JRStopEngineException e){
            JRLog.error(2, e);           
            throw e;

        }catch (Exception e) {
            JRLog.error(2, e);           
            ExportUtil.checkStop(comm);
            throw new ExpException(e);

        }finally{
           JRLog.deIndent(indent);
        }



     }
     

      /**
     *  Return a list containing all the names of the generate documents.
     *<P>
     *  This method exports to "destination" in html format, with all the resources documents, which may include
     *  various "Images" objects.
     *</p>
     *@param comm provides access to the results to export. The first element is used for the stop checks.
     *@throws ExpException if a internal error occurs.
     *@throws JRStopEngineException If application user stops the generating documents, an JRStopEngineException
     *  will be thrown.
     */
     public static List exportToHtmlFile(Communicator[] comm, String dest, HtmlParameter parm,EngineErrorListener[][] listeners)  throws ExpException,JRStopEngineException{

         String indent = "Export Engine: Export to HTML Files.";
         Exporter htmlExp = null;
         // Only comm[0] is checked, and it is dereferenced before the try block. An empty array
         // therefore throws ArrayIndexOutOfBoundsException before anything is logged or indented.
         ExportUtil.checkStop(comm[0]);
         JRLog.indent(indent);
         long before = logExportTime("Html Files", true);

         try{
             if(parm == null){
                 htmlExp = new HtmlExporter(comm, new HtmlParameter());
             }else{
                 htmlExp = new HtmlExporter(comm, parm);
             }

             htmlExp.setListeners(listeners);
             List list = htmlExp.exportToFile(dest);
             long after = logExportTime("Html Files", false);
             if (JRLog.isTrace(4)) {
                JRLog.trace(4, 4406001, new Object[]{"Html Files", Long.toString(after-before)});
             }
             return list;
             
        }catch(JRInterruptedException e){
            JRLog.error(2, e);
            throw e;

        }catch(ExpException e){
            // The ExpException is logged only under error code 2406003 with the format name, not
            // through the plain error(2, e) call the other handlers use.
            if (JRLog.isError(2)) {
                JRLog.error(2, 2406003,"HTML", e);
            }

            // The null guard matters here because comm[0] is passed straight into checkStop.
            if(comm[0] != null){
                ExportUtil.checkStop(comm[0]);
            }
            throw e;

        }catch(JRStopEngineException e){
            JRLog.error(2, e);
            throw e;

        }catch(Exception e){
            JRLog.error(2, e);
            if(comm[0] != null){
                ExportUtil.checkStop(comm[0]);
            }
            throw new ExpException(e);

        }finally{
            JRLog.deIndent(indent);
        }
     }

    /**
     *  Return a list containing all the names of the generate documents.
     *<P>
     *  Export engine, specific to PDF document.
     *  The parameter, PDFParameter, provides the settings of the generated PDF.
     *</p>
     *@param comm provides access to the results to export. The first element is used for the stop checks.
     *@throws ExpException if a processing error occurs.
     *@throws JRStopEngineException, due to some reason, the engine should stop immediately.
     */
    public static List exportToPDFFile(Communicator[] comm, String dest, PDFParameter parm, EngineErrorListener[][] listeners) throws ExpException, JRStopEngineException {
        String indent = "Export Engine: Export to PDF File.";
        Exporter pdfExp = null;
        // The array must hold at least one element. The first one serves as the stop source for
        // the whole multi-document export.
        ExportUtil.checkStop(comm[0]);
        JRLog.indent(indent);
        long before = logExportTime("PDF File", true);
        List list = null;
        try{
            if(parm == null){
                pdfExp = new ExportToPDF(comm, new PDFParameter());
            }else{
                pdfExp = new ExportToPDF(comm, parm);
            }

            pdfExp.setListeners(listeners);
            list = pdfExp.exportToFile(dest);
            long after = logExportTime("PDF File", false);

            if(JRLog.isTrace(4)){
                JRLog.trace(4, 4406001, new Object[]{"PDF File", Long.toString(after-before)});
            }
        }catch(JRInterruptedException e){
            JRLog.error(2, e);
            throw e;

        }catch(ExpException e){
            if (JRLog.isError(2)) {
                JRLog.error(2, 2406003,
                    "PDF", e);
            }
            if(comm[0] != null){
                ExportUtil.checkStop(comm[0]);
            }
            throw e;

        }catch(JRStopEngineException e){
            JRLog.error(2, e);
            throw e;

        }catch(Exception e){
            // Unexpected exceptions get the same coded "PDF" log entry as ExpException before they
            // are wrapped.
            if (JRLog.isError(2)) {
                JRLog.error(2, 2406003,
                    "PDF", e);
            }
            if(comm[0] != null){
                ExportUtil.checkStop(comm[0]);
            }
            throw new ExpException(e);

        }finally{
            JRLog.deIndent(indent);
        }

        // Reached only after a successful export, since every catch block rethrows.
        return list;
    }


    /**
     *  Return a list containing all the names of the generate documents.
     *<P>
     *  Export engine, specific to Ps documents.
     *  The parameter "PSParameter" includes the settings of the PS Document.
     *</p>
     *@param comm provides access to the results to export. The first element is used for the stop checks.
     *@throws ExpException if a processing error occurs.
     *@throws JRStopEngineException, due to some reason, the engine should stop immediately.
     */
    public static List exportToPsFile(Communicator[] comm, String dest, PSParameter parm,EngineErrorListener[][] listeners) throws ExpException, JRStopEngineException {
        List list = null;

        String indent = "Export Engine: Export to Ps Files.";
        // Checked before the indent and the start trace, so a stop that is already requested
        // leaves no unmatched log indent.
        ExportUtil.checkStop(comm[0]);
        JRLog.indent(indent);
        long before = logExportTime("Ps File", true);

        try{
            // parm may be null. It is passed through unchanged with no default substituted.
            ExportToPS psExp = new ExportToPS(comm, parm);
            psExp.setListeners(listeners);
            list = psExp.exportToFile(dest);
            long after = logExportTime("Ps File", false);

            if (JRLog.isTrace(4)) {
                JRLog.trace(4, 4406001, new Object[]{"Ps File", Long.toString(after - before)});
            }
        }catch (JRInterruptedException e) {
            JRLog.error(2, e);
            throw e;

        } catch (ExpException e) {
            JRLog.error(2, e);
            if (comm[0] != null) {
                ExportUtil.checkStop(comm[0]);
            }
            throw e;

        } catch (JRStopEngineException e) {
            JRLog.error(2, e);
            throw e;

        } catch (Exception e) {
            JRLog.error(2, e);
            if (comm[0] != null) {
                ExportUtil.checkStop(comm[0]);
            }
            throw new ExpException(e);
        }finally{
            JRLog.deIndent(indent);
        }
        return list;
     }


    /**
     * The part of the engine performance monitor: traces the start or finish time of an export.
     */
    protected final static long logExportTime(String key, boolean isStart) {
        // Start and finish entries use distinct trace codes, 4406002 and 4406003, so the two
        // timestamps can be told apart in the log.
        int code = 0;
        if(isStart){
            code = 4406002;
        }else{
            code = 4406003;
        }

        // The time is taken even when tracing is off. Callers subtract the start value from the
        // finish value for the 4406001 duration entry; for example, 1000 and 1250 give "250".
        long time = System.currentTimeMillis();
        if(JRLog.isTrace(4)){
            JRLog.trace(4, code, new Object[]{key, new Long(time)});
        }
        
        return time;
    }

}
