/*
 * Turns an XSD into metadata. The constructor reads the schema with Apache XmlSchema and maps
 * every global element of each loaded schema by QName. getNameList offers those names, setRootDocs
 * selects one, and process builds that element's content model, copying default and fixed values
 * and handing the collected pattern node paths to the metadata container. Referenced elements are
 * built once as global nodes and shared by every reference to them.
 */
package jet.dataengine.xml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.InterNode;
import jet.dataengine.api.datasource.xml.SchemaURIInfo;
import jet.dataengine.api.datasource.xml.XMLModelSource;
import jet.dataengine.util.DSLog;
import jet.export.xml.xs.XSObject;
import jet.naming.EnumerationConstant;
import jet.universe.xml.XMLElement;
import jet.universe.xml.XMLGlobalElement;
import jet.universe.xml.XMLRefElement;

import org.apache.ws.commons.schema.ValidationEventHandler;
import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.xml.sax.InputSource;

public class XSDCreator extends ModelCreatorImpl {

	/**
	 * the location of the schema file
	 */
	private String uri;

	/**
	 * Logger class
	 */
	private static DSLog log = DSLog.getDSLog(XSDCreator.class.getName());

	private String colon = XSObject.COLON;

	private XmlSchemaCollection schemaCollection;

	/**
	 * This constructor fails with 4101 when the source gives no non-blank location, so an instance
	 * it returns has already read its schema.
	 */
	public XSDCreator(XMLModelSource xmlModelSource) throws DSException {
		SchemaURIInfo uriInfo = xmlModelSource.getURIInfo();

		metadata = new MetadataContainerImpl();
		metadata.setSchemaSource(xmlModelSource);
		if (uriInfo != null)
		{
			this.uri = uriInfo.getURI();
		}
		if(uri != null && uri.trim().length() > 0){
	
			init();
		}else{
			throw new DSException(4101, new Object[]{uri});
		}		
	}

	private void init() {

		// An InputSource built from a string treats it as a system ID, so uri is resolved as a
		// location, not parsed as schema text.
		InputSource isource = new InputSource(uri);
		ValidationEventHandler validationHandler = new ValidationEventHandler();
		schemaCollection = new XmlSchemaCollection();
		schemaCollection.read(isource, validationHandler);

		// Keys are element QNames; if two loaded schemas declare the same QName, the later one
		// overwrites the earlier.
		elements = new HashMap<QName, XmlSchemaElement>();
		XmlSchema[] walkSchema = schemaCollection.getXmlSchemas();

		Iterator iter = null;
		XmlSchemaElement schemaElt = null;
		for (XmlSchema schema : walkSchema) {
			iter = schema.getElements().getValues();

			while (iter.hasNext()) {
				schemaElt = (XmlSchemaElement) iter.next();
				elements.put(schemaElt.getQName(), schemaElt);
			}
		}
	}

	XSDCreator(String uri, String rootPath) {
		 this.metadata= new MetadataContainerImpl();
		 this.uri=uri;
	} 

	public static void main(String[] args)
	{
		XSDCreator xc=new XSDCreator("d:/xml/demo2.xsd","shiporder");
	}

	@Override
	public void setRootDocs(QName root) throws DSException {
		// The field is assigned before the checks, so a rejected name still replaces any
		// previously chosen root.
		this.rootQName = root;
		/*
		 * Check the root path. this root path can not be null.
		 */
		if (rootQName == null) {
			throw new DSException(4107, new Object[]{rootQName});
		}
		// Only global element names collected by init can become the root.
		if (!this.elements.containsKey(rootQName)) {
			throw new DSException(4106, new Object[]{rootQName});
		}
		metadata.rootName.set(rootQName.getLocalPart());
		metadata.qName.set(root);
	}

	@Override
	public QName[] getNameList() throws DSException {
		// The order follows HashMap iteration, not the order of declarations in the schema.
		Set results = this.elements.keySet();
		QName[] list = (QName[]) results.toArray(new QName[results.size()]);
		return list;
	}
	
	@Override
	public void process() throws DSException
	{
		// process repeats the root checks because setRootDocs may never have been called; an
		// unknown name here fails with 4093 rather than 4106.
		if (rootQName == null)
		{
			throw new DSException(4107, new Object[]{rootQName});
		}

		if (!this.elements.containsKey(rootQName))
		{
			throw new DSException(4093, new Object[]{rootQName});

		}
		
		// The root node takes its datatype name and delimiter from fixed entries of the shared
		// tables.
		XMLGlobalElement fetchRoot = new XMLGlobalElement(rootQName,EnumerationConstant.DATATYPE_STR_NAMES[17],"","Default",false,false,InterNode.delims[0],false);
		metadata.add(fetchRoot);
		XmlSchemaElement schemaElt = (XmlSchemaElement) this.elements.get(rootQName);
		/**
		 * create the content model.
		 */
		build(fetchRoot,schemaElt);
		
		// Default and fixed values are copied only after the content model has been built.
		fetchRoot.setDefault(schemaElt.getDefaultValue());
		fetchRoot.setFixed(schemaElt.getFixedValue());		
		
		// pattNodePaths is filled during build, so this must come last.
		metadata.setPattNodePaths((String[])pattNodePaths.toArray(new String[0]), true);
	}
	
	/**
	 * Adds a reference node only when isDefaultOccurs rejects maxOccurs. The target global element
	 * is looked up in metadata first; if absent it is created, added and then built, so a
	 * recursive reference back to it finds the existing node and the build stops instead of
	 * looping. An unknown reference name fails with 4095.
	 */
	@Override
	void buildReference(XMLElement parent, XmlSchemaElement schemaElement)throws DSException {
		 XMLRefElement elt=null;			
	 	long maxOccurs=schemaElement.getMaxOccurs(); 	
	 	if(!isDefaultOccurs(maxOccurs)){ 	
	 		elt = new XMLRefElement(schemaElement.getRefName());
	 		elt.setMulti(isMulti(maxOccurs));	
	 		parent.add(elt); 
	 		//set the reference element
	 		if(elements !=null){
	 			XmlSchemaElement refed=(XmlSchemaElement) elements.get(schemaElement.getRefName());
	 			if(refed !=null){
	 				XMLElement refeddedElt = metadata.getEltNodeByName(refed.getQName());
	 				if(refeddedElt == null){
	 					refeddedElt = new XMLGlobalElement(refed.getQName());
	 					metadata.add(refeddedElt);
	 					build(refeddedElt,refed);
	 					refeddedElt.setDefault(refed.getDefaultValue());
	 					refeddedElt.setFixed(refed.getFixedValue());
	 				}
	 				elt.setReferdElement(refeddedElt);
	 			}else{
	 				throw new DSException(4095,new Object[]{schemaElement.getRefName()});
	 			}
	 		}else{
	 			return;
	 		}
	 	}
		 
	}
}
