package jet.JetObjInspector;

import jet.controls.JetObject;

/**
 * An object the object inspector shows, with the object it belongs to (null for one on its own).
 */
public class ObjectInfo {

	private JetObject object;
	private JetObject owner;

	public ObjectInfo(JetObject object, JetObject owner) {
		this.object = object;
		this.owner = owner;
	}

	public JetObject getObject() {
		return object;
	}
}
