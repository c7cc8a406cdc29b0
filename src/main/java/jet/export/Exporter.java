package jet.export;

import java.io.OutputStream;
import java.util.List;

import jet.JRStopEngineException;
import jet.util.EngineErrorListener;

/**
 *  Exporter, the generator of export to documents of a specific format.
 *  Each format has its own implementation, configured by the matching parameter object,
 *  like "jet.bean.HtmlParameter" and "jet.bean.PDFParameter".
 */
public interface Exporter {
    
    /** export to files, returning the names of the generated documents */
    public List exportToFile(String name) throws ExpException, JRStopEngineException;
    
    /** export to output streams */
    public void exportToStream(OutputStream stream) throws ExpException, JRStopEngineException;
    
    /** set the error listeners */
    public void setListeners(EngineErrorListener[][] listener);
   
}
