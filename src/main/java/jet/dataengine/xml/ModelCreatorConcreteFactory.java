/*
 * Builds the model creator that matches a source's type code: 0 gives XSD, 1 XML, 2 DTD and 3
 * SOAP.
 */
package jet.dataengine.xml;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.ModelCreator;
import jet.dataengine.api.datasource.xml.ModelCreatorFactory;
import jet.dataengine.api.datasource.xml.XMLModelSource;

public class ModelCreatorConcreteFactory extends ModelCreatorFactory {

	/**
	 * Constructor for ModelCreatorConcreteFactory.
	 */
	public ModelCreatorConcreteFactory() {
		super();
	}

	/**
	 * @see ModelCreatorFactory#build(XMLModelSource)
	 */
	public ModelCreator build(XMLModelSource src) throws DSException {
		
		ModelCreatorImpl creator = null;
		// Any other type code matches no case, so build returns null instead of throwing.
		switch(src.getType()){
			case 0:
				creator = new XSDCreator(src);
				break;
			case 1:
				creator = new XMLCreator(src);
				break;
			case 2:
				creator = new DTDCreator(src);
				break;
			case 3:
				creator = new SOAPCreator(src);
				break;
		}
		return creator;
	}

}
