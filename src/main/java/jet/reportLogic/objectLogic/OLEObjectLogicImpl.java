/*
 * Builds OLE report objects and reads and writes their parameters. setOLEObjectParameter first
 * asks findParam for an extra parameter of that name and resets it in place. Failing that, it
 * writes the object's named property, or adds a new extra parameter when the object has no
 * property of that name. Both readers of the extra-parameter list walk it by index up to
 * getExtraParamSize, and take it as empty when getExtraParams returns null.
 */
package jet.reportLogic.objectLogic;

import java.util.Hashtable;

import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.report.ole.JetRptOLEObject;
import jet.report.ole.JetRptOLEParam;

class OLEObjectLogicImpl implements OLEObjectLogic {

	/**
	 * The file is held in the object's archive, where the resource collectors look for it.
	 */
	public JetRptOLEObject createOLEObject(String fileName) {
		JetRptOLEObject oleObject = new JetRptOLEObject();
		if (fileName != null) {
			oleObject.archive.set(fileName);
		}
		return oleObject;
	}

	public void setOLEObjectParameter(JetRptOLEObject oleObject, String name, Object value,
			boolean changeBy) {
		JetRptOLEParam param = findParam(oleObject, name);
		if (param != null) {
			param.resetParamValue(value, changeBy);
			return;
		}
		JetProperty property = oleObject.nameToProperty(name);
		if (property == null) {
			oleObject.add(new JetRptOLEParam(name, value, changeBy));
		}
		else if (changeBy) {
			// With changeBy, the value goes only through setChangeByObject, and the property's
			// plain value is left as it was.
			property.setChangeByObject(value);
		}
		else {
			property.setChangeByObject(null);
			// A String goes through set; any other value, null included, goes through setObject.
			if (value instanceof String) {
				property.set((String) value);
			}
			else {
				property.setObject(value);
			}
		}
	}

	public JetProperty getOLEObjectParameter(JetRptOLEObject oleObject, String name) {
		return oleObject.nameToProperty(name);
	}

	public Hashtable getOLEObjectParameters(JetRptOLEObject oleObject) {
		return getOLEObjectExtraParams(oleObject);
	}

	public Hashtable getOLEObjectExtraParams(JetRptOLEObject oleObject) {
		Hashtable params = new Hashtable();
		int size = oleObject.getExtraParams() == null ? 0 : oleObject.getExtraParamSize();
		for (int i = 0; i < size; i++) {
			JetString param = oleObject.getExtraParamToJetString(i);
			// Parameters that share a name overwrite each other here, so the one with the highest
			// index is kept.
			params.put(param.getName(), param);
		}
		return params;
	}

	private JetRptOLEParam findParam(JetRptOLEObject oleObject, String name) {
		int size = oleObject.getExtraParams() == null ? 0 : oleObject.getExtraParamSize();
		for (int i = 0; i < size; i++) {
			JetRptOLEParam param = oleObject.getExtraParam(i);
			// The match is exact and case-sensitive, and the first parameter in index order wins.
			if (param.getParamName().equals(name)) {
				return param;
			}
		}
		return null;
	}
}
