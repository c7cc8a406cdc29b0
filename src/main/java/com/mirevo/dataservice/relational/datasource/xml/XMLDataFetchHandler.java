/*
 * Streams a SAX parse of an XML document into one RelationPool per TransformRelationModel, using
 * each model's XML transform rules as record paths. The constructor registers one TupleHandler per
 * rule under that rule's xpath. startElement builds a slash-separated path of the open elements.
 * When that path matches a registered xpath, the element starts a record in every handler under
 * the matched keys. Each element that ends while a record is open passes its text and the
 * attribute stack to those handlers and to any enclosing open records. When the record element
 * itself ends, its handlers append the row, and endDocument finishes each pool before clear closes
 * the handlers.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelationRule;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.TimeZone;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.log.JRLogger;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

public class XMLDataFetchHandler extends DefaultHandler {

	// set when any xpath contains a namespace prefix, so element paths include the encoded namespace URI
	private boolean hasPrefixedPaths;
	/**
	 * Number of models passed to the constructor; it sizes relations and bounds the loop in
	 * endDocument.
	 */
	private int tableCount;

	/**
	 * Copies of the attributes of each open element, innermost on top; it is popped only at the
	 * end of endElement, so handlers still see the ending element's attributes.
	 */
	private Stack attributesStack = new Stack();

	/**
	 * One entry per open element, pushed and popped together with attributesStack and handed to
	 * handlers when a record starts.
	 */
	private Stack levelStack = new Stack();

	/**
	 * Emptied StringBuffers kept for reuse, so an element start can take one instead of
	 * allocating.
	 */
	private Stack bufferPool = new Stack();
	/**
	 * Text buffers of the enclosing elements, saved in startElement and restored in endElement, so
	 * characters only appends to the innermost element's own text.
	 */
	private Stack bufferStack = new Stack();
	/**
	 * Keys of outer records still open when a nested record matched; kept parallel to
	 * finishedPaths, pushed in matchPath and popped when the inner record ends.
	 */
	private Stack finishedKeysStack = new Stack();
	private Stack finishedPaths = new Stack();
	/**
	 * Scratch list for a single matchPath call; addMatchedKey stores each key once, and matchPath
	 * clears the list before returning.
	 */
	private Vector matchedKeys = new Vector();
	private Vector exactPaths = new Vector();
	private Vector suffixPaths = new Vector();
	
	private StringBuffer currentText = null;

	/**
	 * Maps each TransformRelationModel to its RelationPool.
	 */
	private HashMap relationByModel = new HashMap();

	/**
	 * Maps an xpath to the ArrayList of TupleHandlers registered for it, so rules of different
	 * tables with the same xpath share one list.
	 */
	private Hashtable handlersByPath = new Hashtable();

	private IRelationData[] relations;

	private int depth = 0;

	private boolean recording = false;

	/**
	 * Declared volatile so a cancel set from another thread is seen by the parsing thread at its
	 * next startElement.
	 */
	private volatile boolean cancelled = false;

	private String currentPath = ""; // $NON-NLS-1$
	/**
	 * Path of the innermost open record element; recordKeys holds the registered xpaths it
	 * matched.
	 */
	private String recordPath = ""; // $NON-NLS-1$
	private String[] recordKeys;

	private String relativePath = null;

	private static JRLogger logger = JRLogger.getLogger(XMLDataFetchHandler.class.getName());

	public XMLDataFetchHandler(TransformRelationModel[] trmodel, TimeZone tz, Locale loc) throws DSException {
		hasPrefixedPaths = false;
		tableCount = trmodel.length;
		relations = new IRelationData[tableCount];

		logger.debug("***[XMLDataFetchHandler] was created. there: " + tableCount + " tables ***"); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0, count = tableCount; i < count; i++) {
			// relations keeps model order, so relations[i] belongs to trmodel[i].
			relations[i] = new RelationPool(trmodel[i].getName(), new RelationMetaData(
				trmodel[i].getAttributes()));

			relationByModel.put(trmodel[i], relations[i]);
			XmlTransformToRelationRule[] rules =
					((XmlTransformToRelation) trmodel[i].getTransformToRelation()).getXmlTransformRules();
			XmlTransformToRelationRule rule = null;
			for (int k = 0; k < rules.length; k++) {
				rule = rules[k];
				String path = rule.getXmlTransformSource().getXpath();
				logger.debug("*** Table:" + (i + 1) + " , XmlTransformToRelationRule " + (k + 1) + " xpath is:" + path + ".***");
				if (path.indexOf(':') > 0) {
					hasPrefixedPaths = true;
				}

				TupleHandler th = new TupleHandler(rule, relations[i], tz, loc);
				registerHandler(th, path);
			}
		}
	}

	private long startTime = 0;

	/**
	 * Receive notification of the beginning of the document.
	 * 
	 * @exception org.xml.sax.SAXException Any SAX exception, possibly wrapping another exception.
	 */
	public void startDocument() throws SAXException {
		startTime = System.currentTimeMillis();
	}

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		
		// Cancellation is checked only at element starts; clear closes the handlers before the
		// exception aborts the parse.
		if (cancelled) {
			clear();
			throw new SAXException("stop process by outside");
		}
		bufferStack.push(currentText);
		if (bufferPool.size() > 0) {
			currentText = (StringBuffer) bufferPool.pop();
		} else {
			currentText = new StringBuffer();
		}
		
		depth++;
		currentPath += '/';
		// With a namespace URI such as urn:a, the element item becomes urn%3Aa:item in the path.
		// If encoding fails or gives an empty string, only the local name is used.
		if (hasPrefixedPaths && !"".equalsIgnoreCase(namespaceURI)) {
			String prefix = null;
			try {
				prefix = URLEncoder.encode(namespaceURI, "utf8");
			} catch (Exception ex) {
				prefix = ""; // $NON-NLS-1$
			}
			if (!"".equalsIgnoreCase(prefix)) { // $NON-NLS-1$
				currentPath += prefix + ':';
			}
		}

		currentPath += localName;
		levelStack.push(String.valueOf(depth));
		pushAttributes(atts);
		// matchPath may save the record already open onto the enclosing stacks and replace
		// recordKeys, so a nested record becomes the current one.
		if (matchPath(currentPath)) {
			recordPath = currentPath;
			recording = true;
			for (int i = 0; i < recordKeys.length; i++) {
				ArrayList list = (ArrayList) handlersByPath.get(recordKeys[i]);
				try {
					for (int k = 0; k < list.size(); k++) {
						((TupleHandler) list.get(k)).startNewRecord(currentPath, attributesStack, levelStack);
					}
				} catch (DSException ex) {
					throw new SAXException(ex);
				}
			}
		}
		if (recording) {
			// Example: recordPath /a/b and currentPath /a/b/c give ./c, and the record element
			// itself gives ".".
			relativePath = "." + currentPath.substring(recordPath.length(), currentPath.length());
		}
	}

	private void pushAttributes(Attributes atts) {
		Attributes attrs = null;
		// A copy is kept because a SAX parser may reuse the Attributes object after startElement
		// returns.
		attrs = new AttributesImpl(atts);
		attributesStack.push(attrs);
	}

	public void characters(char[] chars, int offset, int length) throws SAXException {
		// This can be called several times for one element; the pieces are joined in that
		// element's own buffer.
		String s = new String(chars, offset, length);
		currentText.append(s);
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

		if (recording) {
			for (int i = 0; i < recordKeys.length; i++) {
				ArrayList list = (ArrayList) handlersByPath.get(recordKeys[i]);
				for (int k = 0; k < list.size(); k++) {
					((TupleHandler) list.get(k)).dealNode(recordPath, relativePath, attributesStack,
							currentText.toString());
				}
			}
			// also feed the enclosing records that are still open
			int size = finishedKeysStack.size();
			String[] key = null;
			String path = null;
			String relative = null;
			String text = currentText.toString();
			// Index 0 is the outermost open record, and each gets a path relative to its own
			// record path; for example, outer /a and current /a/b/c give ./b/c.
			for (int i = 0; i < size; i++) {
				key = (String[]) finishedKeysStack.get(i);
				path = (String) finishedPaths.get(i);
				relative = "." + currentPath.substring(path.length(), currentPath.length());
				for (int k = 0; k < key.length; k++) {
					ArrayList list = (ArrayList) handlersByPath.get(key[k]);
					int rowcount = list.size();
					for (int j = 0; j < rowcount; j++) {
						((TupleHandler) list.get(j)).dealNode(path, relative, attributesStack, text.toString());
					}
				}
			}
		}
		// The buffer is emptied and pooled, and the parent's buffer restored, before the
		// record-end check.
		currentText.delete(0, currentText.length());
		bufferPool.push(currentText);
		currentText = (StringBuffer) bufferStack.pop();

		// This is true only for the record element itself. dealNode has already run for it above,
		// so its handlers append a complete row, and the enclosing record, if any, becomes current
		// again.
		if (currentPath.equals(recordPath)) {
			try {
				for (int i = 0; i < recordKeys.length; i++) {
					ArrayList list = (ArrayList) handlersByPath.get(recordKeys[i]);
					for (int k = 0; k < list.size(); k++) {
						((TupleHandler) list.get(k)).apendRecord();
					}
				}
			} catch (DSException ex) {
				throw new SAXException(ex.getMessage(), ex);
			}
			recordPath = null;
			recordKeys = null;
			relativePath = null;
			recording = false;
			if (finishedKeysStack.size() > 0) {
				recordPath = (String) finishedPaths.pop();
				recordKeys = (String[]) finishedKeysStack.pop();
				recording = true;
			}

		}

		levelStack.pop();
		attributesStack.pop();
		// Dropping from the last slash also removes any namespace prefix, because the prefix is
		// added after that slash.
		currentPath = currentPath.substring(0, currentPath.lastIndexOf("/"));
		// Recomputed so the parent, when it ends, is reported relative to the record that is still
		// open.
		if (recordPath != null) {
			relativePath = "." + currentPath.substring(recordPath.length(), currentPath.length());
		}
	}

	/**
	 * the document ended.
	 * 
	 * @exception org.xml.sax.SAXException Any SAX exception, possibly wrapping another exception.
	 */
	public void endDocument() throws SAXException {

		// Each RelationPool is told that no more rows will come before clear closes the handlers.
		for (int i = 0; i < tableCount; i++) {
			((RelationPool) relations[i]).appendFinished();
		}
		if( logger.isDebugEnabled() ){
			
			Iterator iter = handlersByPath.values().iterator();
			while(iter.hasNext()) {
				ArrayList list = (ArrayList) iter.next();
				for (Iterator i = list.iterator(); i.hasNext();) {
					TupleHandler h = (TupleHandler) i.next();
					logger.debug("record number of " + h.getTableXPath() + "=" + h.getRecordNumber());
				}
			}
			long cost = System.currentTimeMillis() - startTime;
			logger.debug("Time to fetch xml: " + cost);
		}
		clear();
	}

	public void clear() {


		// Resets the parse state, closes every TupleHandler and empties handlersByPath; the pools
		// in relationByModel are left as they are.
		attributesStack.clear();
		levelStack.clear();
		bufferPool.clear();
		bufferStack.clear();
		currentText = null;
		finishedPaths.clear();
		matchedKeys.clear();

		for (Iterator i = handlersByPath.values().iterator(); i.hasNext();) {
			ArrayList list = (ArrayList) i.next();
			for (int k = 0, size = list.size(); k < size; k++) {
				((TupleHandler) list.get(k)).close();
			}
			list.clear();
		}
		handlersByPath.clear();
	}

	public void ignorableWhitespace(char[] arg0, int arg1, int arg2) throws SAXException {
		// ignore
	}

	public void endPrefixMapping(String prefix) throws SAXException {
		// ignore
	}

	public void skippedEntity(String arg0) throws SAXException {
		// ignore
	}

	public void setDocumentLocator(Locator locator) {
		// ignore
	}

	public void processingInstruction(String target, String data) throws SAXException {
		// ignore
	}

	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		// ignore
	}

	/**
	 * An xpath registered twice shares one handler list but is added to the path vector again;
	 * matchPath only tests membership, and addMatchedKey drops the repeated keys.
	 */
	private void registerHandler(TupleHandler handler, String path) {
		if (handlersByPath.containsKey(path)) {
			((ArrayList) handlersByPath.get(path)).add(handler);
		} else {
			ArrayList list = new ArrayList();
			list.add(handler);
			handlersByPath.put(path, list);
		}
		// paths containing "//" are matched by suffix, the others exactly
		if (path.indexOf("//") != -1) {
			suffixPaths.add(path);
		} else {
			exactPaths.add(path);
		}
	}

	/**
	 * Every matching registered path adds a key, so one element can start records for several
	 * xpaths. For suffix paths, the first character is dropped: //item becomes /item, which
	 * /root/list/item ends with but /root/subitem does not.
	 */
	private boolean matchPath(String path) {
		boolean matched = false;

		if (exactPaths.contains(path)) {
			matched = true;
			addMatchedKey(path);
		}
		int size = suffixPaths.size();
		String temp = null;
		for (int i = 0; i < size; i++) {
			temp = (String) suffixPaths.get(i);
			if (path.endsWith(temp.substring(1, temp.length()))) {
				matched = true;
				addMatchedKey(temp);
			}
		}

		if (matched) {
			if (recording) {
				finishedKeysStack.push(recordKeys);
				finishedPaths.push(recordPath);
			}

			recordKeys = new String[matchedKeys.size()];
			for (int i = 0; i < matchedKeys.size(); i++) {
				recordKeys[i] = (String) matchedKeys.get(i);
			}
		}
		matchedKeys.clear();
		return matched;
	}

	private void addMatchedKey(String key) {
		if (!matchedKeys.contains(key)) {
			matchedKeys.add(key);
		}
	}

	/**
	 * Prints String.valueOf for the extreme values of the primitive numeric types and uses no
	 * instance state; Double.MIN_VALUE and Float.MIN_VALUE are the smallest positive values.
	 */
	public static void main(String[] args) {
		System.out.println("double :" + String.valueOf(Double.MAX_VALUE));
		System.out.println("double :" + String.valueOf(Double.MIN_VALUE));
		System.out.println("long :" + String.valueOf(Long.MAX_VALUE));
		System.out.println("long :" + String.valueOf(Long.MIN_VALUE));
		System.out.println("float :" + String.valueOf(Float.MAX_VALUE));
		System.out.println("float :" + String.valueOf(Float.MIN_VALUE));
		System.out.println("int :" + String.valueOf(Integer.MAX_VALUE));
		System.out.println("int :" + String.valueOf(Integer.MIN_VALUE));
		System.out.println("short :" + String.valueOf(Short.MAX_VALUE));
		System.out.println("short :" + String.valueOf(Short.MIN_VALUE));
	}

	/**
	 * Returns the field itself, not a copy; the pools are final only after endDocument has called
	 * appendFinished.
	 */
	public Map getRelationDataSet() {
		return relationByModel;
	}



	/**
	 * Takes effect at the next startElement, which clears the state and throws a SAXException.
	 */
	public void setCancel(boolean stop) {
		cancelled = stop;
	}

}
