package jet.datastream;

import java.util.List;

import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.Containable;
import jet.util.DbValueComparer;

/**
 * Reads, for a laid-out object, what the results around it know.
 */
public class DSObjectTool {

	private DSObjectTool() {
	}

	/**
	 * The values, as texts, of the groups the record of the object's section (or table row) lies
	 * in, from the outermost group in; null when the object lies in neither.
	 */
	public static String[] getGroupNamesFromSectionOrTable(JRObjectResult obj) throws DSException {
		Containable c = obj.getParent();
		// This climbs to the nearest section or table row, and stops at any parent that is not a
		// JRObjectResult.
		while (c instanceof JRObjectResult && !(c instanceof DSSection) && !(c instanceof DSTableRow))
			c = ((JRObjectResult) c).getParent();
		if (c instanceof DSSection) {
			DSSection section = (DSSection) c;
			JRecord record = section.getRecord();
			if (record == null)
				return null;
			Groupable groupable = record.getRecordModel().getGroupable();
			// Cell 0 must hold a DbInteger; its value is passed together with the section's group
			// level.
			DbValue[] values = groupable.peekGroupValues(((DbInteger) record.getCell(0)).value, section.groupLevel);
			String[] names = new String[values.length];
			for (int i = 0; i < values.length; i++)
				names[i] = values[i] == null ? null : values[i].toString();
			return names;
		}
		if (c instanceof DSTableRow) {
			List comparers = ((DSTableRow) c).getAvailableValues();
			String[] names = new String[comparers.size()];
			for (int i = 0; i < names.length; i++)
				names[i] = ((DbValueComparer) comparers.get(i)).value.toString();
			return names;
		}
		return null;
	}
}
