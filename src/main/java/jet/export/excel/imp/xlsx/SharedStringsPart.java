/*
 * Builds the shared-string table, giving each added text the next index, which cells then use.
 * When isDulSsTbl is set, indexMap returns the earlier index for repeated text. At most
 * maxInMemory entries wait in pending before the next add appends them to a temp file, each as
 * marker byte 0 followed by writeUTF data. write then streams the file entries first, then the
 * pending ones, into sst/si/t elements, so the output order matches the assigned indices.
 */
package jet.export.excel.imp.xlsx;

import com.mirevo.util.JRLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.util.TempFilesManager;

class SharedStringsPart extends NoneRelsPart {
	/**
	 * Null unless duplicate folding is on, and cleared on every flush, so a repeat of text that
	 * has already been flushed gets a new index.
	 */
	private Hashtable indexMap;
	private Vector pending=new Vector();
	/**
	 * Counts every entry ever added, flushed or not, so it equals that entry's position in the
	 * final sst.
	 */
	private int nextIndex=0;
	private int maxInMemory;
	private TempFilesManager tempFiles;
	private File tempFile;
	private int pendingCount=0;
	
	SharedStringsPart(OPCPackage pack, TempFilesManager tempFiles, boolean isDulSsTbl, int maxSsTblPartInMemory) {
		super(pack, "sharedStrings.xml");
		this.tempFiles=tempFiles;
		if(isDulSsTbl)
			indexMap=new Hashtable();
		this.maxInMemory=maxSsTblPartInMemory;
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "Xlsx API: The maximum count of shared strings in memory is "+this.maxInMemory);
		}
	}
	
	public Object getText(int index){
		// Index is a position in pending, so it is only meaningful for entries added since the
		// last flush.
		return pending.get(index);
	}
	//add a plain text
	public int addPlainText(String text) throws IOException, XlsxDocumentException{
		return add(text);
	}
	
	private void flushToFile() throws IOException, XlsxDocumentException{
		//flush cached data into temp file.
		if(pendingCount>=maxInMemory){
			if(tempFile==null){
				tempFile=tempFiles.createTempFile();
			}
			// Opened in append mode so that successive flushes build up in index order.
			DataOutputStream out=new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tempFile, true)));
			try{
				if(indexMap!=null)
					indexMap.clear();
				for(Object cur:pending){
					if(cur instanceof String){
						out.write(0);
						out.writeUTF((String)cur);
					}
				}
				pending.clear();
			}
			finally{
				out.close();
			}
			pendingCount=0;
		}
	}
	int add(Object text) throws IOException, XlsxDocumentException{
		flushToFile();
		if(indexMap!=null){
			Integer index=(Integer)indexMap.get(text);
			if(index!=null)
				return index.intValue();
			// Stored before nextIndex is incremented, so the mapped value equals the index this
			// call returns.
			indexMap.put(text, new Integer(nextIndex));
		}
		pending.add(text);
		pendingCount++;
		return nextIndex++;
	}

	public void write() throws IOException, XMLStreamException, XlsxDocumentException {
		long time=System.currentTimeMillis();
		XMLStreamWriter writer=pack.createXMLStreamWriter();
		try{
			writer.writeStartDocument(pack.getEncoding(), "1.0");
			writer.setDefaultNamespace("http://schemas.openxmlformats.org/spreadsheetml/2006/main");
			writer.writeStartElement("sst");
			writer.writeDefaultNamespace("http://schemas.openxmlformats.org/spreadsheetml/2006/main");
			if(tempFile!=null){
				DataInputStream in=new DataInputStream(new BufferedInputStream(new FileInputStream(tempFile)));
				try{
					int type;
					int index=0;
					// The marker byte drives each si; read returns -1 only at end of file, which
					// ends the loop.
					while((type=in.read())!=-1){
						writer.writeStartElement("si");
						if(type==0){
							String str=in.readUTF();
							writer.writeStartElement("t");
							writer.writeCharacters(str);
							writer.writeEndElement();
						}
						writer.writeEndElement();
					}
				}
				finally{
					in.close();
				}
			}
			// Written after the file contents because pending holds the highest indices.
			for(Object cur : pending){
				writer.writeStartElement("si");
				if(cur instanceof String){
					writer.writeStartElement("t");
					writer.writeCharacters((String)cur);
					writer.writeEndElement();
				}else{
					((RichText)cur).write(writer);
				}
				writer.writeEndElement();
			}
			writer.writeEndElement();
			writer.writeEndDocument();
		}
		finally{
			writer.close();
		}
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "Xlsx API: The shared strings part is writen. The time spent is "+(System.currentTimeMillis()-time)+" ms.");
		}
	}

	public String getTargetName() {
		// Returns the bare suffix, while getPartName and getZipItemName prepend the xl folder.
		return partNameSuffix;
	}

	public String getTargetType() {
		return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings";
	}

	String getPartName() {
		return "/xl/"+partNameSuffix;
	}

	String getZipItemName() {
		return "xl/"+partNameSuffix;
	}

	String getExtension() {
		return "xml";
	}

	String getContentType() {
		return "application/vnd.openxmlformats-officedocument.spreadsheetml.sharedStrings+xml";
	}

	public boolean isExternal() {
		return false;
	}
}
