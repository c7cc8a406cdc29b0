/*
 * A model creator that ignores its source in the constructor, does nothing in process, and always
 * returns null from getNameList.
 */
package jet.dataengine.xml;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.XMLModelSource;

public class DTDCreator extends ModelCreatorImpl {

    public DTDCreator(XMLModelSource source) {
        super();
    }

    public void process() throws DSException {
    }

    public QName[] getNameList() throws DSException {
        return null;
    }

}
