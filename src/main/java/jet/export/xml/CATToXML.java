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
import jet.universe.JetUUniverse;

/**
 * <code>CATToXML</code> This class is used to
 * convert a catalog file to xml format files
 */
public class CATToXML extends ObjectToXML{
    /**
     * Tag name for catalog conversion.
     */
    static String tagName = "CatalogToXML";
    
    private static JRLogger logger = JRLogger.getLogger(CATToXML.class.getName());

    
    /**
     * Create a converter with a catalog universe
     * @param bean the catalog universe
     * @param path the output directory
     * @throws IOException
     * @throws WriteFailureException
     * @throws LoadXSDException
     */   
    public CATToXML(JetUUniverse bean, String path) throws IOException, WriteFailureException, LoadXSDException{
        super(bean, path);
    }
      
    
    /**
     * Generate xsd file and xml file according to a cat stream
     * @param is the catalog stream
     * @param dir the output directory
     * @param format the source file extension
     * @return the outputs, or null if the stream holds no catalog or fails
     */
    static private Vector readCatalog(InputStream is, String dir, String format) {
        // Stays null unless the stream holds a catalog universe and conversion succeeds.
        Vector v = null;
        JetCReader loader = new JetCReader();
        try {
            JetObject object = loader.read(is);
            // The stream is closed only after a successful read; when read throws, it is left
            // open.
            is.close();
            if(object instanceof JetUUniverse){
                CATToXML tool = new CATToXML((JetUUniverse)object,dir);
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
     * Generate xsd file and xml file according to a cat file
     * @param srcFile .
     * @param targetDir .
     * @return Vector
     * @throws IOException
     */
    public static Vector catToXML(String srcFile, String targetDir) throws IOException{
        String dir = null;
        File input = null;
        if(srcFile.lastIndexOf(File.separator) == -1){
            dir = System.getProperty("user.dir");
            input = new File(dir, srcFile);
        }else{
            input = new File(srcFile);
            dir = input.getParent();
        }
        
        // Throws FileNotFoundException to the caller before any conversion starts.
        InputStream is = new FileInputStream(input);
        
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
        return readCatalog(is, targetDir, format);
    }
    
    
}
