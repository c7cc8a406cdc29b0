/*
 * Builds the metadata tree for an XML instance document. The root element is fetched once, from
 * inline text or from a location, and cached for getNameList, setRootDocs and process. process
 * registers that root with the metadata container and then walks its subtree recursively, giving
 * every attribute and child element a type and a pattern.
 */
package jet.dataengine.xml;

import java.io.StringReader;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.AttributeNode;
import jet.dataengine.api.datasource.xml.ElementNode;
import jet.dataengine.api.datasource.xml.SchemaURIInfo;
import jet.dataengine.api.datasource.xml.XMLModelSource;
import jet.universe.xml.XMLElement;
import jet.universe.xml.XMLLocalAttribute;
import jet.universe.xml.XMLLocalElement;

import org.xml.sax.InputSource;

public class XMLCreator extends ModelCreatorImpl {

	/**
	 * Whether this is read as text or as a location depends on isContent.
	 */
	private String uri; // url and xml string

	/**
	 * Null until the first getRoot call fills it; every later call reuses the same element instead
	 * of fetching again.
	 */
	XMLElement fetchRoot;
	private boolean isContent;

	/**
	 * When the source has no URI info, uri stays null, so the first getRoot call throws 4102.
	 */
	XMLCreator(XMLModelSource xmlModelSource) {
		metadata = new MetadataContainerImpl();
		SchemaURIInfo info = xmlModelSource.getURIInfo();
		metadata.setSchemaSource(xmlModelSource);
		if (info != null) {
			isContent = info.isContent();
			uri = info.getURI();
		}
	}

	XMLCreator(String uri) {
		metadata = new MetadataContainerImpl();
	}

	private XMLElement getRoot() throws DSException {
		if (fetchRoot == null) {
			// A whitespace-only value such as "  " trims to length 0 and is rejected before any
			// fetch.
			if (uri == null || uri.trim().length() <= 0) {
				throw new DSException(4102, new Object[] { uri });
			}
			// the uri holds either the xml text itself or its location
			if (isContent){
				// The StringReader makes the parser read the text itself instead of resolving it
				// as a location.
				fetchRoot = FetchXMLSchema.fetchRoot(new InputSource(new StringReader(uri)));
			}else {
				fetchRoot = FetchXMLSchema.fetchRoot(uri);
			}
			
			if (fetchRoot == null) {
				throw new DSException(4104, new Object[] { uri });
			}
		}
		return fetchRoot;

	}

	@Override
	public QName[] getNameList() throws DSException {
		// The array always has exactly one entry, because a document has a single root.
		QName[] rootQName = new QName[1];
		this.fetchRoot = getRoot();
		rootQName[0] = this.fetchRoot.getQName();
		return rootQName;
	}

	@Override
	public void setRootDocs(QName root) throws DSException {
		this.fetchRoot = getRoot();
		// Only the document's root element can be the root; another name is rejected with 4103.
		if (root == null || !root.equals(this.fetchRoot.getQName())) {
			throw new DSException(4103, new Object[] { root });
		}
		// Only the local part is stored as the root name; the namespace is not kept here.
		metadata.rootName.set(root.getLocalPart());
	}

	@Override
	public void process() throws DSException {
		this.fetchRoot = getRoot();
		metadata.add(fetchRoot);

		build(fetchRoot);
	}

	private void build(XMLElement element) {
		boolean isSimple = true;
		XMLLocalAttribute attri = null;
		AttributeNode[] attributes = element.getAttributes();
		// Every attribute is given a simple type and a null pattern, whatever its content.
		for (int i = 0; i < attributes.length; i++) {
			attri = (XMLLocalAttribute) attributes[i];
			isSimple = true;
			attri.setType(createType(null, isSimple));
			attri.setPattern(createPattern((String) null));
		}
		ElementNode[] elementNodes = element.getSubElements();
		for (int i = 0; i < elementNodes.length; i++) {
			XMLLocalElement elementNode = (XMLLocalElement) elementNodes[i];
			elementNode.setPattern(null);
			// The element's own simple flag picks its type and decides whether the walk descends:
			// simple elements are leaves, so recursion depth follows the nesting of complex
			// elements.
			isSimple = elementNode.isSimple();
			elementNode.setType(createType(null, isSimple));

			element.add(elementNode);
			if (!isSimple) {
				build(elementNode);
			}
		}
	}

	public static void main(String[] args)
	{
		String uri = " <root> <row><value>1</value><subgroup1><value>sub1.1 ssss</value></subgroup1>" +
			"<subgroup2><value>sub1.2</value>  </subgroup2>  </row></root>";
		XMLCreator xc=new XMLCreator(uri);
		try
		{
			xc.process();
		}
		catch (Exception e)
		{
		}
	}
}
