package jet.reportLogic.objectLogic;

import java.util.Hashtable;

import jet.controls.JetProperty;
import jet.report.ole.JetRptOLEObject;

/**
 * Logic of the OLE object: its built-in properties and its extra name/value parameters.
 */
public interface OLEObjectLogic {
	/**
	 * Creates an OLE object that embeds the given file.
	 */
	JetRptOLEObject createOLEObject(String fileName);

	/**
	 * Sets a built-in property, or else the extra parameter of that name, which is added when
	 * the object has none yet. With changeBy the value is set as the change-by object.
	 */
	void setOLEObjectParameter(JetRptOLEObject oleObject, String name, Object value,
			boolean changeBy);

	/**
	 * Returns the extra parameter or built-in property of that name, or null.
	 */
	JetProperty getOLEObjectParameter(JetRptOLEObject oleObject, String name);

	/**
	 * Returns the extra parameters as properties, keyed by name.
	 */
	Hashtable getOLEObjectParameters(JetRptOLEObject oleObject);

	/**
	 * Returns the extra parameters as JetString, keyed by name.
	 */
	Hashtable getOLEObjectExtraParams(JetRptOLEObject oleObject);
}
