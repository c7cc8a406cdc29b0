package jet.xml;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * This class defines some XML utility.
 */
public class XMLTools {

	/**
	 * Delimer ".".
	 */
	public final static char delimer = '.';
	
	/**
	 * Create a XML document.
	 *
	 * @return Document the new XML Document
	 */
	public static Document createDocument() {
	        Document document = null;
	        try{
	        	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		        DocumentBuilder builder = factory.newDocumentBuilder();
		        document = builder.newDocument();
	        }catch (javax.xml.parsers.ParserConfigurationException pce) {
                // On failure this is logged and null is returned, so callers must check for null.
                JRLog.error (2, 2200007, pce);
            }
	        return document;
	}
	
	/**
	 * Turns off resolving of external entities where the parser supports it.
	 */
	private static void disableExternalEntities(DocumentBuilderFactory factory) {
		try {
			// Both general and parameter external entities are switched off before the factory
			// builds a parser.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException pce) {
			// the parser does not know these features; keep its defaults
		}
	}
	
	 /**
     * Process the XML file, create a XML Document from a 
     * XML format file.
     *
     * @param filename XML format file
     * @return Document the resulting parsed XML document 
     */
   	public static Document getDocument(String filename) throws IOException {
		DocumentBuilderFactory	factory = null;
		boolean validate = false;
		factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(validate);
		disableExternalEntities(factory);
		DocumentBuilder builder = null;
       	try {
	        builder = factory.newDocumentBuilder();
        } catch (javax.xml.parsers.ParserConfigurationException pce) {
            JRLog.error (2, 2200008, pce);
            return null;
        }
		// The handler turns warnings into exceptions, so even a warning ends the parse with a null
		// result.
		builder.setErrorHandler( new MyErrorHandler(new PrintWriter(System.err, true)));

		try {
			// an existing file is parsed as a file, anything else as a URI
        	File xmlFile = new File(filename);
			Document doc = null;
			// A path naming an existing regular file is parsed as a file; anything else, a
			// directory or missing path included, is handed to the parser as a URI string.
			if (xmlFile.isFile())
			{
				doc = builder.parse(xmlFile);
			}
			else
			{
				doc = builder.parse(filename);
			}
			
			return doc;
        }
        catch (SAXException sxe) {
            JRLog.error (2, 2200008, sxe);
            return null;
        }
   	}
	
	/**
     * Process the XML file, create a XML Document from a 
     * InputStream object.
     *
     * @param in InputStream
     * @return Document the resulting parsed XML document 
     */
   	public static Document getDocument(InputStream in) throws IOException {

        // The stream has no system id, so relative references cannot resolve and error messages
        // show URI=null.
        InputSource is = new InputSource(in);

		DocumentBuilderFactory	factory = null;

		boolean validate = false;
		factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(validate);
		disableExternalEntities(factory);
		DocumentBuilder builder = null;
       	try {
	        builder = factory.newDocumentBuilder();
        } catch (javax.xml.parsers.ParserConfigurationException pce) {
            JRLog.error (2, 2200008, pce);
            return null;
        }
        builder.setErrorHandler( new MyErrorHandler(new PrintWriter(System.err, true)));

        try {
        	// The stream is not closed here; the caller keeps ownership of it.
        	return builder.parse(is);
        } catch (SAXException sxe) {
            JRLog.error (2, 2200008, sxe);
            return null;
        }
   	}
	
   	/**
     * Turns SAX warnings and errors into exceptions.
     *
     */
   	private static class MyErrorHandler implements ErrorHandler {
        /** Output the handler was constructed with */
        private PrintWriter out;

        /** Construct an error handler with the specified output */
        MyErrorHandler(PrintWriter out) {
            this.out = out;
        }

        /** Returns a string describing parse exception details */
        private String describe(SAXParseException ex) {
            String uri = ex.getSystemId();
            // A missing system id is printed as the text "null" so the message is always built.
            if (uri == null) {
                uri = "null";
            }
            return "URI=" + uri + 
                   " Line=" + ex.getLineNumber() + 
                   ": " + ex.getMessage();
        }

        // ErrorHandler methods

        public void warning(SAXParseException ex) throws SAXException {   
	    throw new SAXException("Warning: " + describe(ex));
        }

        public void error(SAXParseException ex) throws SAXException {
            String message = "Error: " + describe(ex);
            throw new SAXException(message);
        }

        public void fatalError(SAXParseException ex) throws SAXException {
            String message = "Fatal Error: " + describe(ex);
            throw new SAXException(message);
        }		
	}
}
