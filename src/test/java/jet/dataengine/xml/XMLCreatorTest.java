package jet.dataengine.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.ModelCreator;
import jet.dataengine.api.datasource.xml.ModelCreatorFactory;
import jet.dataengine.api.datasource.xml.SchemaURIInfo;
import jet.dataengine.api.datasource.xml.XMLModelSource;

import org.junit.Test;

public class XMLCreatorTest {

	/**
	 * The root of the metadata a sample document gives is its root element, named by an equal
	 * name; another name is refused with 4103.
	 */
	@Test
	public void rootIsTheDocumentsRootElement() throws Exception {
		// The sample document is given inline as text of type XML.
		ModelCreator creator = ModelCreatorFactory.create(new XMLModelSource(new SchemaURIInfo(
				"<T><ROW><ID>1</ID></ROW></T>", XMLModelSource.XML, true)));
		assertEquals(new QName("T"), creator.getNameList()[0]);
		try {
			// ROW is an element but not the root, so it is refused with error key 4103.
			creator.setRootDocs(new QName("ROW"));
			fail();
		} catch (DSException e) {
			assertEquals(4103, e.getErrorKey());
		}
		creator.setRootDocs(new QName("T"));
		// Once T is accepted, the schema root of the metadata container carries its name.
		assertEquals("T", ((MetadataContainerImpl) creator.getMetadataContainer()).getSchemaRootName());
	}
}
