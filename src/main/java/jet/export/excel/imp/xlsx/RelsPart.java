/*
 * Builds an OPC relationships part, either the package-level one or the one belonging to a given
 * part. Each part registered through addNoneRelsPart gets the next rId, and write emits one
 * Relationship element per entry, plus any URL relationships that were set, into a relationships
 * XML document.
 */
package jet.export.excel.imp.xlsx;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class RelsPart extends Part {
	private String relsPath;
	private Hashtable noneRelsParts=new Hashtable(1);
	private int relCount=0;
	private URLs urls;
	RelsPart(OPCPackage pack, NoneRelsPart part) {
		super(pack);
		if(part==null){
			relsPath="/_rels/.rels";
		}
		else{
			String name=part.getPartName();
			// For the part name "/xl/workbook.xml", parent is "/xl" and shortName is
			// "workbook.xml", giving "/xl/_rels/workbook.xml.rels".
			String parent=name.substring(0, name.lastIndexOf('/'));
			String shortName=name.substring(name.lastIndexOf('/')+1);
			relsPath=parent+"/_rels/"+shortName+".rels";
		}
	}
	public String addNoneRelsPart(NoneRelsPart part){
		// The counter is pre-incremented, so ids run rId1, rId2 and so on, and each is unique
		// within this instance.
		String id="rId"+String.valueOf(++relCount);
		noneRelsParts.put(id, part);
		return id;
	}
	public void setURLs(URLs urls){
		this.urls=urls;
	}
	public URLs getURLs(){
		return urls;
	}
	public Hashtable getNoneRelsParts(){
		return noneRelsParts;
	}
	public void write() throws XlsxDocumentException {
		try{
			XMLStreamWriter writer=pack.createXMLStreamWriter();
			try{
				writer.writeStartDocument(pack.getEncoding(), "1.0");
				writer.setDefaultNamespace("http://schemas.openxmlformats.org/package/2006/relationships");
				writer.writeStartElement("Relationships");
				writer.writeDefaultNamespace("http://schemas.openxmlformats.org/package/2006/relationships");
				// Hashtable enumeration does not follow insertion order, so Relationship elements
				// may appear in any id order.
				Enumeration enu=noneRelsParts.keys();
				while(enu.hasMoreElements()){
					String rId=(String)enu.nextElement();
					RelTarget part=(RelTarget)noneRelsParts.get(rId);
					NoneRelsPart tar=(NoneRelsPart)part;
					writer.writeEmptyElement("Relationship");
					writer.writeAttribute("Target", tar.getTargetName());
					writer.writeAttribute("Type", tar.getTargetType());
					writer.writeAttribute("Id", rId);
					// Only targets reporting isExternal get TargetMode="External"; all others
					// default to internal.
					if(part.isExternal()){
						writer.writeAttribute("TargetMode", "External");
					}
				}
				if(urls!=null){
					urls.writeRelationships(writer);
					// The URLs are dropped once written, so a second call to write would leave out
					// their relationships.
					urls=null;
				}
				writer.writeEndElement();
				writer.writeEndDocument();
			}
			finally{
				writer.close();
				
			}
		}
		catch(XMLStreamException e){
			throw new XlsxDocumentException(e);
		}
	}
	
	String getPartName(){
		return relsPath;
	}

	String getZipItemName(){
		// Zip entry names have no leading slash, so "/_rels/.rels" becomes "_rels/.rels".
		return relsPath.substring(1);
	}

	String getExtension() {
		return "rels";
	}

	String getContentType() {
		return "application/vnd.openxmlformats-package.relationships+xml";
	}
}
