/*
 * A SAX handler that turns one XML document into a tree of XMLElement nodes, with one node per
 * distinct element name under each parent. The two fetchRoot methods set up a namespace-aware
 * parser with external entity resolution turned off, parse either an InputSource or a path or URL
 * string, and return the root that the handler recorded. startElement and endElement share a stack
 * of open elements, and each start tag attaches its node under the element on top of that stack.
 * Each parser failure is rethrown as a DSException, with a code that depends on the exception's
 * class.
 */
package jet.dataengine.xml;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.util.Stack;

import javax.xml.namespace.QName;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.AttributeNode;
import jet.universe.xml.XMLElement;
import jet.universe.xml.XMLGlobalElement;
import jet.universe.xml.XMLLocalAttribute;
import jet.universe.xml.XMLLocalElement;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class FetchXMLSchema extends DefaultHandler {
	
	/**
	 * Elements whose start tag has been seen but not yet their end tag; the top is the parent of
	 * the next start tag. startDocument creates it, so handler callbacks need startDocument to run
	 * first.
	 */
	private Stack elementStack;
	/**
	 * Overwritten on every endElement; once the document ends it holds the element closed last,
	 * which is the document element.
	 */
	private XMLElement rootElement;
	
	private static String prefixSeparator = ":";
	
	public void startDocument() throws SAXException {
		elementStack = new Stack();
	}
	
	public void endDocument() throws SAXException {
	}
	
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		XMLElement curElement = null;
		// The prefix is the part of the qualified name before the first colon, or empty when there
		// is none; for example "xs:schema" gives "xs".
		String prefix = "";
		int index = qName.indexOf(prefixSeparator);
		if(index>-1){
			prefix = qName.substring(0, index);
 		}
		QName curName = new QName(uri, localName, prefix);
		// An empty stack means this is the document element, so it becomes a global element
		// instead of a child.
		if(elementStack.isEmpty()){
			curElement = new XMLGlobalElement(curName);
		}
		else{
				// If the parent already has a sub-element for this name it is reused, so repeated
				// sibling elements with one name merge into a single node.
				curElement = ((XMLElement)elementStack.peek()).getSubEltByName(curName);
				if(curElement==null){
					curElement = new XMLLocalElement(curName);
					((XMLElement)elementStack.peek()).add(curElement);
				}
		}
		if(attributes != null) {
			for(int i=0; i < attributes.getLength(); i++) {
				String attURI = attributes.getURI(i);
				String attLocalName = attributes.getLocalName(i);
				// Attribute names keep only the namespace URI and local name, with no prefix.
				QName qname = new QName(attURI, attLocalName);
		
				// Attributes are merged by QName: an attribute seen on several occurrences of a
				// merged element is added only once.
				AttributeNode[] attributNodes = curElement.getAttributes();
				boolean find = false;
				for(int j=0; j<attributNodes.length; j++){
					if(attributNodes[j].getQName().equals(qname)){
						find = true;
						break;
					}
				}
				if(!find){
					curElement.add(new XMLLocalAttribute(qname));
				}
			}
		}
		// Reused elements are pushed too, so their children attach to the shared node.
		elementStack.push(curElement);
	
	}
	
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Popping keeps the stack matched with start tags; the popped element is remembered as the
		// current root.
		rootElement = (XMLElement)elementStack.pop();
	}
	
	/**
	 * Recoverable errors and warnings are logged and not rethrown, so parsing goes on past them.
	 */
	public void error(SAXParseException exception) throws SAXParseException {
		if(JRLog.isError(2)) {
			JRLog.error(2, exception);
		}
	}
	
	
	public void warning(SAXParseException exception) throws SAXParseException {
		if(JRLog.isError(2)) {
			JRLog.error(2, exception);
		}
	}
	
		
	/**
	 * Null if parsing never closed an element.
	 */
	XMLElement getRoot(){
		return rootElement;
	}
	
	/**
	 * Each call uses a new handler and factory, so no element tree is shared between calls.
	 */
	public static XMLElement fetchRoot( InputSource inputSource ) throws DSException {
		FetchXMLSchema handler = new FetchXMLSchema();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		
		try {
			// If the factory does not recognise one of these features, the resulting SAXException
			// is reported as code 4115.
			factory.setNamespaceAware( true );			
			// do not resolve external entities
			factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			
			SAXParser parser = factory.newSAXParser();
			
			parser.parse( inputSource, handler );
		}
		catch( SAXParseException e ){
			// SAXParseException must be caught before SAXException because it is a subclass; the
			// message arguments are the exception's class name and message.
			throw new DSException( 4114 , new Object[]{e.getClass().getName(),e.getMessage()}, e );
		}
	    catch( SAXException e ){
	      	throw new DSException( 4115 , new Object[]{e.getClass().getName(),e.getMessage()}, e );
	    }
	    catch( ParserConfigurationException e ){
	       	throw new DSException( 4116, new Object[]{e.getClass().getName(),e.getMessage()}, e );
	    }        
	    catch( IOException e ){
	        throw new DSException( 4117, new Object[]{e.getClass().getName(),e.getMessage()}, e );
	    }
	      
		// Returns the element tree built by the handler during the parse.
		return handler.getRoot();
	}
	
	/**
	 * Same as the InputSource variant, but the source is a path or URL string that is classified
	 * by its scheme.
	 */
	public static XMLElement fetchRoot( String filePath ) throws DSException {
		FetchXMLSchema handler = new FetchXMLSchema();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		
		try {
			factory.setNamespaceAware( true );					
			// do not resolve external entities
			factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			SAXParser parser = factory.newSAXParser();
			
	        // The scheme test ignores case; anything not starting with file:, ftp:, http: or https:
	        // is treated as a file system path.
	        String temp = filePath.toLowerCase();
	  		if(temp.startsWith("file:") ||
	           temp.startsWith("ftp:") || temp.startsWith("http:") || temp.startsWith("https:")){
	  			// Strings with a recognised scheme are given to the parser as a URI.
	  			parser.parse(filePath, handler);
			}
	  		else{
				// Any other string, for example "C:\schemas\a.xml", is opened as a local file.
				File schemaFile = new File( filePath );
				parser.parse(schemaFile, handler);
			}
		}
		catch( SAXParseException e ){
			throw new DSException( 4114 , new Object[]{e.getClass().getName(),e.getMessage()}, e );
		}
	    catch( SAXException e ){
	      	throw new DSException( 4115 , new Object[]{e.getClass().getName(),e.getMessage()}, e );
	    }
	    catch( ParserConfigurationException e ){
	       	throw new DSException( 4116, new Object[]{e.getClass().getName(),e.getMessage()}, e );
	    }        
	    catch( IOException e ){
	        throw new DSException( 4117, new Object[]{e.getClass().getName(),e.getMessage()}, e );
	    }
	      
		return handler.getRoot();
	}
}
