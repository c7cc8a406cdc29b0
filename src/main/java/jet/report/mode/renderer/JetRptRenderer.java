/*
 * Base for report renderers: a property container that starts with its inherited properties and
 * groups removed, holds a fixed list of accepted event type codes, and treats its children as
 * event-to-action items. Subclasses register their own properties as fields.
 * setRenderValueByProperty then finds a property by name and either sets its value or records what
 * drives it: a format, a BL object or another object. equalAs compares two renderers by type, by
 * the string form of each property, and by each child item in order.
 */
package jet.report.mode.renderer;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.report.JetRptContainer;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptRenderer;

abstract class JetRptRenderer extends JetRptContainer implements RptRenderer {
	private int[] eventTypes = new int[0];

	/**
	 * A null varargs array becomes an empty one, so isSupportEventType never reads null.
	 */
	protected JetRptRenderer(int... eventTypes) {
		super();

		// Clears whatever the parent constructor set up; subclass field initializers run after
		// this and register their own properties.
		this.removePropertiesAndGroups();

		this.eventTypes = eventTypes == null ? new int[0] : eventTypes;
	}

	public Vector getSupportEvents() {
		// Event items are the container's children; the lookups below cast each child to
		// RptEventToActionItem.
		return getChildren();
	}

	public Vector getSupportActions() {
		return new Vector();
	}

	public int[] getSupportEventTypes() {
		return eventTypes;
	}

	public boolean isSupportEventType(int eventType) {
		int count = eventTypes.length;
		for (int i = 0; i < count; i++) {
			if (eventTypes[i] == eventType) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Copies the value, or the change-by object, of the given property onto
	 * this renderer's property of the same name.
	 */
	public boolean setRenderValueByProperty(JetProperty property) {

		JetProperty tmp = nameToProperty(property.getName());
		if (tmp == null) {
			return false;
		}

		// When the source is driven by another object, only that link is copied and the current
		// value is left as is; otherwise the link is cleared before the value is copied.
		if (property.isChangeByOther()) {
			tmp.setChangeByObject(property.getChangeByObject());
		} else {
			tmp.setChangeByObject(null);
			tmp.setObject(property.getObject());
		}

		return true;

	}

	public boolean setRenderValueByProperty(String propertyName,
			Object propertyValue, boolean changeByOther) {
		// Change type 0 falls to the default branch, which sets a plain change-by object.
		return this.setRenderValueByProperty(propertyName, propertyValue,
				changeByOther, 0);
	}

	public boolean setRenderValueByProperty(String name, Object obj,
			boolean changeByOther, int nChangeBy) {

		JetProperty tmp = nameToProperty(name);
		if (tmp == null) {
			return false;
		}

		if (changeByOther) {

			// 1 sets a format link and leaves the other links; 2 sets a BL link and clears the
			// object link; any other value sets the object link and clears BL.
			switch (nChangeBy) {
			case 1: {
				tmp.setChangeByFmtt(obj);

			}
				break;
			case 2: {
				tmp.setChangeByBL(obj);
				tmp.setChangeByObject(null);
			}
				break;
			default: {
				tmp.setChangeByObject(obj);
				tmp.setChangeByBL(null);
			}
			}

		} else {
			tmp.setChangeByObject(null);
			tmp.setChangeByBL(null);
			tmp.setChangeByObject(null);
			// String values go through set, and all other values go through setObject.
			if (obj instanceof String) {
				tmp.set((String) obj);
			} else {
				tmp.setObject(obj);
			}
		}

		return true;
	}

	public JetProperty getRenderPropertyByName(String propertyName) {
		return nameToProperty(propertyName);
	}

	public java.util.Hashtable getRenderProperties() {
		return getProperties();
	}

	/**
	 * Returns the first child matching the type and key indices, or null; refAction plays no part
	 * in the match.
	 */
	public RptEventToActionItem getEventToActionItemFromTable(int types,
			int[] keyIndecial, RptAction refAction) {

		Vector items = this.getChildren();
		int size = items.size();
		RptEventToActionItem item = null;
		for (int i = 0; i < size; i++) {
			item = (RptEventToActionItem) items.get(i);
			if (item.isThisItem(types, keyIndecial)) {
				return item;
			}
		}

		return null;
	}

	public RptAction getTheActionOnEvent(int types, int[] keyIndecial) {

		Vector items = this.getChildren();
		int size = items.size();
		RptEventToActionItem item = null;
		for (int i = 0; i < size; i++) {
			item = (RptEventToActionItem) items.get(i);
			if (item.isThisItem(types, keyIndecial)) {
				break;
			}
			// Reset after each miss so that a search with no match ends with null.
			item = null;
		}
		if (item == null)
			return null;

		return item.getRefAction();
	}

	/**
	 * Walks only this renderer's property keys, comparing their toString text, so a property that
	 * only dstRen has does not make the two unequal; event items are compared pairwise by
	 * position.
	 */
	public boolean equalAs(RptRenderer dstRen) {
		if (dstRen.getRenderType() != getRenderType()) {
			return false;
		}

		int count = getSupportEvents().size();
		if (count != dstRen.getSupportEvents().size()) {
			return false;
		}

		Hashtable hashTable1 = this.getRenderProperties();
		Hashtable hashTable2 = dstRen.getRenderProperties();
		Set properties = hashTable1.entrySet();
		String propName;
		JetProperty prop1;
		JetProperty prop2;
		Iterator it = properties.iterator();
		Map.Entry entry;
		while (it.hasNext()) {
			entry = (Map.Entry)it.next();
			propName = (String)entry.getKey();
			prop1 = (JetProperty)entry.getValue();
			prop2 = (JetProperty) hashTable2.get(propName);
			if (prop1 == null) {
				if (prop2 == null) {
					continue;
				} else {
					return false;
				}
			}

			if (prop2 == null) {
				return false;
			}

			if (!prop1.toString().equals(prop2.toString())) {
				return false;
			}
		}

		for (int i = 0; i < count; i++) {
			if (!((RptEventToActionItem) (this.getSupportEvents().get(i)))
					.equalAs((RptEventToActionItem) (dstRen
							.getSupportEvents().get(i)))) {
				return false;
			}
		}

		return true;
	}

	public boolean canBeBrowse() {

		return false;
	}

	public void setEditable() {
	}

	public abstract String getInstancePrefix();

	public java.util.HashMap getIndecialMap() {
		// Empty, so subclass indices start at 0.
		return new java.util.HashMap();
	}

}
