package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.ireport.IReport;
import jet.report.ole.JetRptOLEObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.OLEObjectAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * Build composite undo action of OLE object when changing its extra properties.
 *
 */
public class EditOLEExtraPropertyActionBuilder extends EditingPropertyActionBuilder {

	private IReport report;

	private JetRptOLEObject oleObject;

	private Hashtable values;

	private Hashtable changeFlags;


	/**
	 * Construct a builder to create actions when changing extra properties of an OLE object  
	 *
	 * @param report Object
	 * @param oleObject Object
	 * @param values Hashtable: name(String) -> property value(Object)
	 * @param changeFlags Hashtable: name(String) -> changeBy flag(Boolean)
	 */
	public EditOLEExtraPropertyActionBuilder(Object report, Object oleObject,
			Hashtable values, Hashtable changeFlags) {

		this.report = report == null ? null : (IReport)report;
		this.oleObject = (JetRptOLEObject) oleObject;
		this.values = values;
		this.changeFlags = changeFlags;
	}

	/**
	 * Builds the undo/redo action.
	 * @return Action
	 */
	public Action build() {

		OLEObjectAction act;
		JetProperty prop;
		Enumeration keys = values.keys();
		String key;
		Boolean flag;
		boolean changeByOtherObj;

		// Keys come in Hashtable enumeration order, so the order of the atomic actions is
		// unspecified.
		while (keys.hasMoreElements()) {

			key = (String) keys.nextElement(); // name
			// The extra parameter is looked up afresh for each key and cast to JetString.
			prop = (JetString) ObjectLogicFactory.getOleObjectLogic().
			getOLEObjectExtraParams(oleObject).get(key);

			// Names that are not extra parameters of this OLE object are ignored.
			if (prop == null) continue;

			flag = (Boolean) changeFlags.get(key);
			//if null then use old
			changeByOtherObj = (flag == null) ? prop.isChangeByOther() : flag.booleanValue();

			act = new OLEObjectAction();
			act.prepareToEditExtraProperty(report, oleObject, key, values.get(key),
				changeByOtherObj);
			getAction().addAtomicAction(act);
		}

		return getAction();
	}
}
