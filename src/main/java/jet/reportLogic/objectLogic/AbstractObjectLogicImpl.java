/*
 * Copies property values between an AbstractObjectInfo's string tables and the JetProperty objects
 * of a JetObject, in both directions. fillPropertiesToObject uses each property's mark to choose
 * which change slot gets the value, and fillPropertiesToInfo reports which slot is set as a state
 * of 0, 1 or 2. Both directions use the same state numbering and skip every property that
 * isIngoreProperty rejects.
 */
package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import jet.controls.JetCustomerProperty;
import jet.controls.JetMappingTable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.reportLogic.objectInfo.AbstractObjectInfo;

abstract class AbstractObjectLogicImpl {
	protected void fillPropertiesToObject(AbstractObjectInfo info, JetObject obj) {
		Hashtable properties = info.getProperties();
		Hashtable propMarks = info.getPropMarks();
		Iterator itKey = properties.entrySet().iterator();
		while (itKey.hasNext()) {
			Map.Entry entry = (Map.Entry) itKey.next();
			String value = (String) entry.getValue();
			String property = (String) entry.getKey();
			Integer mark = (Integer) (propMarks.get(property));
			// A null from nameToProperty is skipped, because isIngoreProperty treats null as
			// ignored.
			fillProperty(value, mark, obj.nameToProperty(property));
		}
	}

	private void fillProperty(String value, Integer mark, JetProperty jetproperty) {
		if (isIngoreProperty(jetproperty)) {
			return;
		}

		// With no mark, all three change slots are cleared, so only the unit value remains.
		if (mark == null) {
			jetproperty.setChangeByBL(null);
			jetproperty.setChangeByFmtt(null);
			jetproperty.setChangeByObject(null);
			jetproperty.setUnitValue(value);
			return;
		}

		// the tens digit of the mark tells which source changed the property
		int state = mark.intValue() / 10;
		int current = mark.intValue() % 10;
		// Only the slot for this state keeps the value and the other two are cleared. For example,
		// mark 21 gives state 2, so the value goes to the BL slot. A tens digit outside 0 to 2
		// leaves the property unchanged.
		switch (state) {
		case 0:
			jetproperty.setChangeByObject(value);
			jetproperty.setChangeByBL(null);
			jetproperty.setChangeByFmtt(null);
			break;

		case 1:
			jetproperty.setChangeByFmtt(value);
			jetproperty.setChangeByBL(null);
			jetproperty.setChangeByObject(null);
			break;

		case 2:
			jetproperty.setChangeByBL(value);
			jetproperty.setChangeByFmtt(null);
			jetproperty.setChangeByObject(null);
			break;
		}
	}

	protected void fillPropertiesToInfo(AbstractObjectInfo info, Hashtable allProperty) {
		Iterator itKey = allProperty.entrySet().iterator();
		while (itKey.hasNext()) {
			Map.Entry entry = (Map.Entry) itKey.next();
			String property = (String) entry.getKey();
			JetProperty jetproperty = (JetProperty) entry.getValue();
			// A null result marks an ignored property, which is left out of info.
			Object[] objects = booleanValue(jetproperty);
			if (objects == null) {
				continue;
			}

			String value = (String) objects[0];
			boolean changeShortCut = ((Boolean) objects[1]).booleanValue();
			int state = ((Integer) objects[2]).intValue();
			info.setPropertyValue(property, value, changeShortCut, state);
		}
	}

	private Object[] booleanValue(JetProperty jetproperty) {
		if (isIngoreProperty(jetproperty)) {
			return null;  
		}

		String value = jetproperty.toUnitString();
		boolean changeShortCut = false;
		int state = -1;

		// The slots are checked in a fixed order: Fmtt wins over BL, and BL wins over the object
		// slot. If no slot is set, state stays -1 and the unit string is sent.
		if (jetproperty.isChagneByFmtt()) {
			value = String.valueOf(jetproperty.getChangeByFmtt());
			changeShortCut = true;
			state = 1;
		} else if (jetproperty.isChangeByBL()) {
			value = String.valueOf(jetproperty.getChangeByBL()); 
			changeShortCut = true;
			state = 2;
		} else if (jetproperty.isChangeByOther()) {
			value = String.valueOf(jetproperty.getChangeByObject());
			changeShortCut = true;
			state = 0;
		}

		return new Object[]{value, Boolean.valueOf(changeShortCut), Integer.valueOf(state)};
	}

	/**
	 * Null, references, customer properties and mapping tables are never copied in either
	 * direction.
	 */
	protected boolean isIngoreProperty(JetProperty jetproperty) {
		if (jetproperty == null) {
			return true;
		}
		
		if (jetproperty instanceof JetReference ||
				jetproperty instanceof JetCustomerProperty ||
				jetproperty instanceof JetMappingTable) {
			return true;
		}
		
		return false;
	}
}
