/*
 * Checks that every name a GMarkerInfo refers to exists in its data set, and returns a
 * MappingNameNotFoundError for the first one missing. The group-by is looked up among resource
 * names when the data set is query info, and among business logic names otherwise. Each property
 * mark is then checked against the list its kind selects. handleValidationError() turns that error
 * into MappingNameNotFoundException.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetInfo;

public class GMarkerInfoCommonDataMatchValidator extends Validator {

	@Override
	protected ValidationError check(ValidationContext context) {
		GMarkerInfoMatchValidationContext matchValidationContext = (GMarkerInfoMatchValidationContext) context;
		DataSetInfo dataSetInfo = matchValidationContext.getDataSetInfo();
		Vector allResourceNames = dataSetInfo.getAllResourceNames();
		Vector allBlNames = dataSetInfo.getAllBlNames();
		if (dataSetInfo.isQueryInfo()) {
			String currentGroupBy = matchValidationContext.getGMarkerInfo()
					.getGroupBy();
			if (currentGroupBy != null) {
				// Names are trimmed and upper-cased before the Vector.contains lookup, which is an
				// exact, case-sensitive equals, so the name lists must hold upper-case entries. A
				// blank group-by is not checked.
				String trimedCurrentGroupBy = currentGroupBy.trim()
						.toUpperCase();
				if (!trimedCurrentGroupBy.equals("")
						&& !allResourceNames.contains(trimedCurrentGroupBy))
					return new MappingNameNotFoundError(trimedCurrentGroupBy);
			}
		} else {
			String currentGroupBy = matchValidationContext.getGMarkerInfo()
					.getBLGroupBy();
			if (currentGroupBy != null) {
				String trimedCurrentGroupBy = currentGroupBy.trim()
						.toUpperCase();
				if (!trimedCurrentGroupBy.equals("")
						&& !allBlNames.contains(trimedCurrentGroupBy))
					return new MappingNameNotFoundError(trimedCurrentGroupBy);
			}
		}
		// Marks are checked in the map's iteration order, and the loop returns at the first
		// missing name.
		Iterator i = matchValidationContext.getGMarkerInfo().getPropMarks()
				.entrySet().iterator();
		String key = null;
		Integer value = null;
		String subfield = null;
		while (i.hasNext()) {
			Map.Entry entry = (Map.Entry) i.next();
			key = (String) entry.getKey();
			value = (Integer) entry.getValue();// 0: resource name, 2: business logic name, other kinds are not checked
			// Only the first element of the property's value array is taken as the referenced
			// name, and null or empty values are skipped. Unlike the group-by, it is upper-cased
			// but not trimmed, and the error reports it as written.
			subfield = (String) matchValidationContext.getGMarkerInfo()
					.getPropertyValue(key)[0];
			if (subfield != null && !subfield.equals("")) {
				if (value.intValue() == 0) {
					if (!allResourceNames.contains(subfield.toUpperCase()))
						return new MappingNameNotFoundError(subfield);
				} else if (value.intValue() == 2) {
					if (!allBlNames.contains(subfield.toUpperCase()))
						return new MappingNameNotFoundError(subfield);
				}
			}
		}
		return NoError.getInstance();
	}

	@Override
	protected void handleValidationError(ValidationError error)
			throws ValidationException {
		if (error instanceof MappingNameNotFoundError) {
			throw new MappingNameNotFoundException();
		}
	}

	public class MappingNameNotFoundException extends ValidationException {

		private static final long serialVersionUID = 4444829994476404640L;
	}

	public class MappingNameNotFoundError extends ValidationError {

		private String mappingName;

		public MappingNameNotFoundError(String mappingName) {
			this.mappingName = mappingName;
			this.errorMessage = mappingName + " not found.";
		}

		public final String getLostMappingName() {
			return mappingName;
		}
	}
}
