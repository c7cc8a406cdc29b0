package jet.universe;

import java.util.Map;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JBusinessView;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.xml.model.ElementNode;

/**
 * A table of a hierarchical data source: an element of the source's tree that holds fields
 * (JetUHDSField) and nested tables. Its full name is the path of element names from the root,
 * joined by dots. The data source itself is the root table, and is queried as a whole: its
 * fields are the fields of all its tables.
 */
public class JetUHDSTable extends JetUResourceContainer implements JetUQueriable {

	public JetString fullName = new JetString(this, "FullName");
	public JetBoolean attrib = new JetBoolean(this, "Attrib", false);
	public JetNumber maxRows = new JetNumber(this, "maxRows");
	public JetNumber maxDuration = new JetNumber(this, "maxDuration");

	public JetUHDSTable() {
		super();
	}

	/**
	 * A table for the element node n, named as the element.
	 */
	public JetUHDSTable(ElementNode n) {
		super(n.getName(), "");
	}

	public JetUHDSTable(String name, String desc, String fullName) {
		super(name, desc);
		this.fullName.set(fullName);
	}

	/**
	 * Adds obj; a table added without a full name gets this table's full name and its own name.
	 */
	public JetObject add(JetObject obj, int index) {
		super.add(obj, index);
		// Only a nested table with no full name of its own gets one, built from this table's full
		// name and its own name. For example, "item" added under "orders" becomes "orders.item".
		if (obj instanceof JetUHDSTable) {
			JetUHDSTable t = (JetUHDSTable) obj;
			String f = t.fullName.get();
			if (f == null || f.length() == 0)
				t.setFullName(getFullName() + "." + t.getResourceName());
		}
		return obj;
	}

	public void addColumn(JetUHDSField field) {
		add(field);
	}

	/**
	 * The path of element names from the root to this table, joined by dots.
	 */
	public String getFullName() {
		String f = fullName.get();
		// An empty full name falls back to the resource name, so a root table's full name is its
		// own name.
		return f == null || f.length() == 0 ? getResourceName() : f;
	}

	public void setFullName(String name) {
		fullName.set(name);
	}

	/**
	 * Whether the table stands for the attributes of an element rather than for an element.
	 */
	public boolean isAttrib() {
		return attrib.get();
	}

	public void setAttrib(boolean b) {
		attrib.set(b);
	}

	public void setMaxRows(int rows) {
		maxRows.set(rows);
	}

	public int getMaxRows() {
		return maxRows.get();
	}

	public void setMaxDuration(int duration) {
		maxDuration.set(duration);
	}

	public int getMaxDuration() {
		return maxDuration.get();
	}

	public int getTransactionIsolation() {
		return 0;
	}

	public int getReadOnly() {
		return 1;
	}

	/**
	 * A hierarchical data source is read by its data source class, not by SQL.
	 */
	public String getSQLString() {
		return null;
	}

	public String getFullSQLString() {
		return getSQLString();
	}

	/**
	 * The hierarchical data source this table belongs to: the root table.
	 */
	public JetUHierDataSource getHDS() {
		JetObject o = this;
		// This walks up the parents and counts the table itself if it is a data source. It gives
		// null when no ancestor is a JetUHierDataSource.
		while (o != null && !(o instanceof JetUHierDataSource)) {
			JetContainable p = o.getParent();
			o = p instanceof JetObject ? (JetObject) p : null;
		}
		return (JetUHierDataSource) o;
	}

	/**
	 * The fields of this table and of all its nested tables, in tree order.
	 */
	public Vector getFields() {
		Vector result = new Vector();
		collectFields(this, result);
		return result;
	}

	/**
	 * The walk is depth first, so a nested table's fields take that table's place among its
	 * siblings.
	 */
	private static void collectFields(JetUHDSTable t, Vector result) {
		Vector children = t.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetUHDSField)
				result.addElement(o);
			else if (o instanceof JetUHDSTable)
				collectFields((JetUHDSTable) o, result);
		}
	}

	public Vector getAutoGroupFields() {
		return new Vector();
	}

	public JetUResourceEntity getFieldByResourceName(String name) {
		return (JetUResourceEntity) findNodeByName(getFields(), name);
	}

	/**
	 * The field of this table or a nested one whose full name is path.
	 */
	public JetUHDSField getFieldByPathString(String path) {
		Vector fields = getFields();
		for (int i = 0; i < fields.size(); i++) {
			JetUHDSField f = (JetUHDSField) fields.elementAt(i);
			// The match ignores case, and the first field in tree order wins.
			if (f.getFullName().equalsIgnoreCase(path))
				return f;
		}
		return null;
	}

	/**
	 * This table or the nested one with the given full name, or else with the given name.
	 */
	public JetUHDSTable findTablebyName(String name) {
		if (name == null)
			return null;
		// This table is checked before its children, so a match by resource name here wins over a
		// deeper match by full name.
		if (name.equalsIgnoreCase(getFullName()) || name.equalsIgnoreCase(getResourceName()))
			return this;
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetUHDSTable) {
				JetUHDSTable t = ((JetUHDSTable) o).findTablebyName(name);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	/**
	 * A resource name for the field fldName of table t that no resource of the database (or,
	 * outside a database, no field of this source) has yet: the field name, else the table's
	 * name and the field name, else that followed by 1, 2, ...
	 */
	public String getMappingName(String fldName, JetUHDSTable t) {
		String name = fldName;
		// For field "id" of table "item", the names tried are "id", then "item_id", then
		// "item_id1", then "item_id2", and so on.
		for (int i = 1; isNameTaken(name); i++)
			name = t.getResourceName() + "_" + fldName + (i == 1 ? "" : String.valueOf(i - 1));
		return name;
	}

	private boolean isNameTaken(String name) {
		// Inside a database, only the database's mapping names count, not the fields of this
		// source.
		JetUDatabase db = getDatabase();
		if (db != null)
			return db.IsMappingNameExist(name);
		return getFieldByResourceName(name) != null;
	}

	/**
	 * Adds to target copies of this table's fields and nested tables (not its where formulas).
	 */
	public void cloneChildren(JetUHDSTable target) {
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetUHDSField) {
				target.add(((JetUHDSField) o).cloneEntity());
			} else if (o instanceof JetUHDSTable && !(o instanceof JetUHierDataSource)) {
				JetUHDSTable t = (JetUHDSTable) o;
				JetUHDSTable c = new JetUHDSTable(t.getResourceName(), t.getDesc(), t.getFullName());
				JetObject.copyProperties(c, t);
				target.add(c);
				t.cloneChildren(c);
			}
		}
	}

	public boolean isFieldValidToQuery(JetUUniverse universe, String name)
			throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		return isFieldValidToQuery(universe, name, "");
	}

	public boolean isFieldValidToQuery(JetUUniverse universe, String name, String reportName)
			throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		return isFieldValidToQuery(universe, name, reportName, null);
	}

	public boolean isFieldValidToQuery(JetUUniverse universe, String name, String reportName, Map checked)
			throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		// The checked map records names already visited. A name seen before counts as valid, which
		// ends the recursion when formulas refer to each other in a cycle. With a null map there
		// is no such guard.
		if (checked != null) {
			if (checked.containsKey(name))
				return true;
			checked.put(name, "");
		}
		JetUResourceEntity entity = universe.getResourceByName(reportName, getResourceName(), name);
		if (entity == null)
			throw new CannotFindEntity(name);
		return isEntityValidToQuery(universe, entity, reportName, checked);
	}

	public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity entity)
			throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		return isFieldValidToQuery(universe, entity, "");
	}

	/**
	 * A parameter is valid to any source; a field only to the source that holds it; a formula
	 * when every field and formula it refers to is.
	 */
	public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity entity, String reportName)
			throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		return isEntityValidToQuery(universe, entity, reportName, null);
	}

	private boolean isEntityValidToQuery(JetUUniverse universe, JetUResourceEntity entity, String reportName,
			Map checked) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		if (entity instanceof JetUParameter)
			return true;
		// The data sources are compared by identity, so a field of another source with the same
		// shape is still rejected.
		if (entity instanceof JetUHDSField)
			return ((JetUHDSField) entity).getHDS() == getHDS();
		if (entity instanceof JetUFormula) {
			JetUFormula formula = (JetUFormula) entity;
			Vector[] refs = { formula.getRefDbFld(), formula.getRefFormuFld() };
			for (int r = 0; r < refs.length; r++) {
				for (int i = 0; refs[r] != null && i < refs[r].size(); i++) {
					String name = (String) refs[r].elementAt(i);
					try {
						if (!isFieldValidToQuery(universe, name, reportName, checked))
							return false;
					} catch (CannotFindEntity e) {
						throw new CannotFindFrmlRefFld(formula.getResourceName(), name);
					}
				}
			}
			return true;
		}
		// Any other kind of entity cannot be queried against this table.
		return false;
	}

	/**
	 * The business logic (element type 0) among the children, or null.
	 */
	public JBusinessLogic getBL() {
		Vector children = getChildren();
		JBusinessLogic bl = null;
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			// When several children match, the last one is returned.
			if (o instanceof JBusinessLogic && ((JBusinessLogic) o).getElementType() == 0)
				bl = (JBusinessLogic) o;
		}
		return bl;
	}

	/**
	 * The business view (element type 1) among the children, or null.
	 */
	public JBusinessView getBV() {
		Vector children = getChildren();
		JBusinessView bv = null;
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JBusinessLogic && ((JBusinessLogic) o).getElementType() == 1)
				bv = (JBusinessView) o;
		}
		return bv;
	}

	public String getInstancePrefix() {
		return "HDSTable";
	}
}
