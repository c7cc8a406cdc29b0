package jet.universe;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * A field of a hierarchical data source: an element with text only, or an attribute, of the
 * source's tree. Only selected fields are put in the source's tables. Its values may be read
 * with a format, and it may hold an array of values.
 */
public class JetUHDSField extends JetUDBField implements JetUQueriableField {

	/**
	 * A new field is selected until cleared.
	 */
	public JetBoolean select = new JetBoolean(this, "Select", true);
	public JetString format = new JetString(this, "Format");
	public JetBoolean array = new JetBoolean(this, "Array", false);
	public JetBoolean attribute = new JetBoolean(this, "Attribute", false);

	public JetUHDSField() {
		super();
	}

	public boolean isSelect() {
		return select.get();
	}

	public String getFormat() {
		return format.get();
	}

	public boolean isArray() {
		return array.get();
	}

	/**
	 * Whether the field is an attribute of its element rather than an element.
	 */
	public boolean isAttribute() {
		return attribute.get();
	}

	/**
	 * The full name of the field: its table's full name and its own name, joined by a dot.
	 */
	public String getFullName() {
		JetContainable p = getParent();
		// A table full name of Root.Items and a field named Price give Root.Items.Price; a field
		// outside a table gives just Price.
		return p instanceof JetUHDSTable ? ((JetUHDSTable) p).getFullName() + "." + getFldName() : getFldName();
	}

	/**
	 * The hierarchical data source that holds the field, or null when it stands in none.
	 */
	public JetUHierDataSource getHDS() {
		JetContainable p = getParent();
		// Null for a field that is not in a JetUHDSTable.
		return p instanceof JetUHDSTable ? ((JetUHDSTable) p).getHDS() : null;
	}

	/**
	 * A copy of this field with all its properties, in no table yet.
	 */
	public JetUHDSField cloneEntity() {
		JetUHDSField f = new JetUHDSField();
		// Every property is copied, including the select, format, array and attribute flags; the
		// new field is not added anywhere.
		JetObject.copyProperties(f, this);
		return f;
	}

	public String getInstancePrefix() {
		return "HDSField";
	}
}
