package jet.universe.psql;

import jet.universe.JetUHDSField;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUResourceEntity;

/**
 * Finds the fields of a hierarchical data source that a filter refers to: a name is a field's
 * resource name or its full name (its path in the source's tree).
 */
public class HDSNameFinder {

	private final JetUHierDataSource hds;

	public HDSNameFinder(JetUHierDataSource hds) {
		this.hds = hds;
	}

	/**
	 * The resource name of the field name stands for, or name itself when it stands for no
	 * field of the source (a parameter or a special field).
	 */
	public String getMappingName(String name) {
		if (hds == null || name == null)
			return name;
		// The resource name is tried before the path, so it wins when it equals another field's
		// path.
		JetUResourceEntity f = hds.getFieldByResourceName(name);
		if (f != null)
			return f.getResourceName();
		JetUHDSField byPath = hds.getFieldByPathString(name);
		// A name that is no field of the source comes back unchanged.
		return byPath != null ? byPath.getResourceName() : name;
	}
}
