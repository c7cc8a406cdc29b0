/*
 * Keeps a place-to-coordinate dictionary in memory and persists it to an XML file. The constructor
 * loads the file through the inner DictBuilder into `locations`. Each put goes into both
 * `locations` and `pending`. Pending entries are handed to DictBuilder.saveDict in one of two
 * ways: once enough have piled up (batch mode), or from a background AutoSaveThread after a quiet
 * period (time mode). saveDict rereads the file, merges the pending entries, rewrites the file and
 * then drops the written keys from `pending`, so `pending` is shared between the caller and the
 * save thread.
 */
package com.mirevo.util.gmap.impl;

import com.mirevo.util.JRLog;
import com.mirevo.util.gmap.api.GeoDictDB;
import com.mirevo.util.gmap.api.LatLng;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class GeoDictDBimpl implements GeoDictDB {
	/**
	 * Every known entry keyed by upper-cased name; it starts as the map parsed from the file.
	 */
	private Hashtable locations = new Hashtable();
	/**
	 * Entries put since the last successful write; DictBuilder removes them once they reach the
	 * file.
	 */
	private Hashtable pending = new Hashtable();
	private Hashtable loaded = new Hashtable();
	 
	/**
	 * Zero or negative selects batch mode; a positive value is the quiet period in milliseconds
	 * before an automatic save.
	 */
	long autoSaveInterval =-1l;
	AutoSaveThread autoSaveTask = new AutoSaveThread();
	Thread saveThread = null;
	
	/**
	 * In batch mode a save runs once this many entries are pending; zero or less means only
	 * close() writes.
	 */
	int batchSize   = 50;
	
	/**
	 * Reads the file at once, with batch mode and a batch of 50.
	 */
	public GeoDictDBimpl(File file) {
		dictBuilder = new DictBuilder(file);
		dictBuilder.createDict();
		locations = dictBuilder.getOutMap();
	}

	/**
	 * A positive interval switches to time-based saving; batchSize keeps its default but is then
	 * not consulted.
	 */
	public GeoDictDBimpl(File file, long autoSaveInterval) {
		this.autoSaveInterval = autoSaveInterval;
		dictBuilder = new DictBuilder(file);
		dictBuilder.createDict();
		locations = dictBuilder.getOutMap();
	}
	
	public GeoDictDBimpl(File file, int batchSize) {
		this.batchSize = batchSize;
		dictBuilder = new DictBuilder(file);
		dictBuilder.createDict();
		locations = dictBuilder.getOutMap();
	}
	
	@Override
	public LatLng getLocation(String key) {
		// Lookups ignore case because keys are stored upper-cased, so "km" finds "KM"; a null key
		// throws NullPointerException.
		return (LatLng) locations.get(key.toUpperCase());
	}

	@Override
	public void putLocation(String key, LatLng value) {
		locations.put(key.toUpperCase(), value);
		// Hashtable rejects a null value, so a null LatLng throws here.
		pending.put(key.toUpperCase(), value);
		
		// With batchSize 50, the 50th pending entry triggers a save; if the write fails the
		// entries stay pending and the next put retries.
		if(this.autoSaveInterval<=0){
			if(batchSize>0&&pending.size()>=batchSize){
				dictBuilder.setInMap(pending);
				dictBuilder.saveDict();
			}
		}else{
			// Each put pushes back the quiet period that AutoSaveThread waits for.
			lastPutTime = System.currentTimeMillis();
			// At most one save thread runs at a time; a new one starts only after the previous one
			// has saved and exited.
			if(saveThread==null||!saveThread.isAlive()){
				saveThread = new Thread(autoSaveTask);
				saveThread.start();
			}
		}
	}

	@Override
	public void close() {
		// Writes whatever is still pending; after the maps are cleared, every getLocation returns
		// null.
		dictBuilder.setInMap(pending);
		dictBuilder.saveDict();
		
		locations.clear();
		pending.clear();
		loaded.clear();
	}

	/**
	 * Merges a pending map (inMap) with the file's current contents (outMap) and writes the result
	 * back as XML.
	 */
	class DictBuilder {
		private Hashtable inMap = null;
		private Hashtable outMap = null;
		private File file = null;
		DocumentBuilder documentBuilder = null;

		public Hashtable getInMap() {
			return inMap;
		}

		public void setInMap(Hashtable inMap) {
			this.inMap = inMap;
		}

		public Hashtable getOutMap() {
			return outMap;
		}

		public void setOutMap(Hashtable outMap) {
			this.outMap = outMap;
		}

		public DictBuilder(File file) {
			this.file = file;
			init();
		}

		/**
		 * If this fails, documentBuilder stays null.
		 */
		private void init() {
			try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				documentBuilder = dbf.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				if(JRLog.isError(2))
					JRLog.error(2, e);
			}
		}

		public synchronized void saveDict() {
			// Nothing pending means nothing to write.
			if(inMap==null||inMap.size()<=0){
				return;
			}
			// The file is reread first so entries already stored there are kept; if it cannot be
			// parsed, nothing is written, so the file is not replaced with a partial map.
			if(!createDict()){
				return;
			}
			// If the size has not grown, every copied key was already in the file.
			int before = outMap.size();
			
			List removeKeys = new Vector();
			synchronized(inMap){
				for(Iterator itor = inMap.entrySet().iterator();itor.hasNext();){
					Map.Entry item = (Map.Entry) itor.next();
					outMap.put(item.getKey(), item.getValue());
					removeKeys.add(item.getKey());
				}
			}
			// Keys are removed only once they are in the file, and never while iterating the entry
			// set, which would break the iterator.
			
			if(outMap.size()<=before){
				// No new keys means the file is not rewritten, and the copied keys are dropped
				// from pending.
				removeWritten(removeKeys);
				return;
			}
			
			// Builds, for example, <geo><loc nm="KM" lat="1.5" lng="2.25"/></geo>, with one loc
			// element per outMap entry.
			Document doc = documentBuilder.newDocument();
			Element rootElement = doc.createElement("geo");
			doc.appendChild(rootElement);
			Element childElement;
			Attr attrnm;
			Attr attrlat;
			Attr attrlng;
			Iterator iterator;
			iterator = outMap.keySet().iterator();
			String key = null;
			LatLng value;
			while (iterator.hasNext()) {
				key = (String) iterator.next();
				value = (LatLng) outMap.get(key);

				childElement = doc.createElement("loc");
				attrnm = doc.createAttribute("nm");
				attrnm.setValue(key);
				childElement.setAttributeNode(attrnm);

				attrlat = doc.createAttribute("lat");
				attrlat.setValue(String.valueOf(value.getLatiude()));
				childElement.setAttributeNode(attrlat);

				attrlng = doc.createAttribute("lng");
				attrlng.setValue(String.valueOf(value.getLongitude()));
				childElement.setAttributeNode(attrlng);

				rootElement.appendChild(childElement);
			}

			TransformerFactory transfactory = TransformerFactory.newInstance();
			try {
				Transformer transformer = transfactory.newTransformer();
				DOMSource source = new DOMSource(doc);
				transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");

				// The document is rendered in memory first, so a failed transform leaves the file as it was.
				StringWriter sw = new StringWriter();
				transformer.transform(source, new StreamResult(sw));
				if (!file.exists()) {
					file.createNewFile();
				}
				// Opening the stream truncates the file, so the rendered text replaces its whole
				// contents.
				FileOutputStream fos = new FileOutputStream(file);
				try{
					// spin until the file lock is acquired
					while(fos.getChannel().tryLock()==null){
						
					}
					PrintWriter pw = new PrintWriter(fos);
					pw.write(sw.toString());
					pw.close();
					// Pending keys are dropped only when the PrintWriter reports no write error;
					// otherwise they stay for the next save.
					if(!pw.checkError()){
						removeWritten(removeKeys);
					}
				}catch(Exception e){
					if(JRLog.isError(2))
						JRLog.error(2, e);
				}
				fos.close();
			} catch (TransformerConfigurationException e) {
				if(JRLog.isError(2))
					JRLog.error(2, e);
			} catch (IllegalArgumentException e) {
				if(JRLog.isError(2))
					JRLog.error(2, e);
			} catch (FileNotFoundException e) {
				if(JRLog.isError(2))
					JRLog.error(2, e);
			} catch (TransformerException e) {
				if(JRLog.isError(2))
					JRLog.error(2, e);
			} catch (IOException e) {
				if(JRLog.isError(2))
					JRLog.error(2, e);
			}
		}

		/**
		 * Compares by identity: a key whose pending value was replaced by another object after the
		 * copy stays pending.
		 */
		private void removeWritten(List keys) {
			synchronized(inMap){
				for(Iterator itor = keys.iterator();itor.hasNext();){
					Object key = itor.next();
					// A key put again with another value since it was copied stays pending.
					if(inMap.get(key)==outMap.get(key)){
						inMap.remove(key);
					}
				}
			}
		}

		/**
		 * Any parse failure leaves outMap partly filled or empty; it is never null afterwards.
		 * @return false when the file could not be parsed (SAXException), true otherwise
		 */
		public synchronized boolean createDict() {
			outMap = new Hashtable();
			if (file.exists() == false) {
				return true;
			}
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser saxParser;
			try {
				// External entities are not resolved while the dictionary file is parsed.
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				saxParser = spf.newSAXParser();
				InputStream inputStream = new FileInputStream(file);

				MySAXHandler handler = new MySAXHandler();
				// The handler is given outMap to fill directly, so a parse that stops partway
				// leaves the entries read so far.
				handler.setGeoMap(outMap);
				saxParser.parse(inputStream, handler);
				inputStream.close();
			} catch (ParserConfigurationException e) {
				if(JRLog.isError(2))
					JRLog.error(2, e);
			} catch (SAXException e) {
				if(JRLog.isError(2))
					JRLog.error(2, e);
				return false;
			} catch (FileNotFoundException e) {
				if(JRLog.isError(2))
					JRLog.error(2, e);
			} catch (IOException e) {
				if(JRLog.isError(2))
					JRLog.error(2, e);
			}
			return true;
		}
	}

	/**
	 * Shared by the caller's thread and AutoSaveThread; saveDict and createDict are synchronized
	 * on it.
	 */
	DictBuilder dictBuilder = null;
	long lastPutTime =0l;
	
	/**
	 * With an interval of 5000 ms and puts at 0 and 3000 ms, the check at about 5000 ms sees only
	 * 2000 ms of quiet and waits again; at about 10000 ms it sees 7000 ms, saves and exits.
	 */
	class AutoSaveThread implements Runnable{

		@Override
		public void run() {
			while(true){
				try {
					Thread.sleep(autoSaveInterval);
					if(System.currentTimeMillis() - lastPutTime> autoSaveInterval){
						dictBuilder.setInMap(pending);
						dictBuilder.saveDict();
						if(JRLog.isTrace(5)){
							JRLog.trace(5, "auto save geofile");
						}
						break;
					}
				} catch (InterruptedException e) {
					// An interrupt is logged and the loop goes on sleeping; it does not stop the
					// thread.
					if(JRLog.isError(2))
						JRLog.error(2, e);
				}
			}
		}
		
	}
	
}
