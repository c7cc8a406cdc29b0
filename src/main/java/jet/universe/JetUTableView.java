package jet.universe;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;

import toolkit.db.TableInfo;

/**
 * A table or view of a catalog connection, with its fields as children. Its table type tells
 * which it is: 1 table, 2 view, 4 alias, 8 synonym.
 */
public class JetUTableView extends JetUResourceContainer {

	public JetString qualifier = new JetString(this, "Qualifier");
	public JetString owner = new JetString(this, "Owner");
	public JetString tableName = new JetString(this, "TableName");
	public JetNumber tableType = new JetNumber(this, "TableType");
	/**
	 * The catalog parameters the parameters of a table of an object connection are bound to,
	 * each "table parameter", a control character and "catalog parameter".
	 */
	public JetVector paramLinks = new JetVector(this, "ParamLinks");

	public JetUTableView() {
		super();
	}

	public JetUTableView(String resourceName, String desc) {
		super(resourceName, desc);
	}

	/**
	 * Takes the name and type of the table that info describes and adds a field for each of its
	 * columns; a null info (a table that no driver describes) adds nothing.
	 */
	public void InitAfterCreate(TableInfo info) {
		// The superclass setup always runs, even when info is null.
		super.InitAfterCreate();
		if (info == null)
			return;
		qualifier.set(info.getQualifier());
		owner.set(info.getOwner());
		tableName.set(info.getName());
		tableType.set(info.getType());
		Vector cols = info.getColumns();
		for (int i = 0; i < cols.size(); i++) {
			DbColDesc col = (DbColDesc) cols.elementAt(i);
			// Each field takes its position in info's column list as its index, and the children
			// keep that order.
			add(new JetUField(col.getColName(), "", col, i));
		}
	}

	public String getQualifier() {
		return qualifier.get();
	}

	public void setQualifier(String s) {
		qualifier.set(s);
	}

	public String getOwner() {
		return owner.get();
	}

	public void setOwner(String s) {
		owner.set(s);
	}

	/**
	 * The name of the table in the database.
	 */
	public String getTableName() {
		return tableName.get();
	}

	public int getTableType() {
		return tableType.intValue();
	}

	public boolean isAlias() {
		return getTableType() == 4;
	}

	public Vector getFields() {
		Vector v = new Vector();
		for (int i = 0; i < children.size(); i++) {
			// This returns every database field child as a new vector. getFieldByFieldName, below,
			// looks only at JetUField children.
			if (children.elementAt(i) instanceof JetUDBField)
				v.addElement(children.elementAt(i));
		}
		return v;
	}

	/**
	 * The field whose column name in the database is realName, compared without case.
	 */
	public JetUField getFieldByFieldName(String realName) {
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			// Compares the column name in the database, not the resource name. A null realName
			// throws NullPointerException once a JetUField child is reached.
			if (o instanceof JetUField && realName.equalsIgnoreCase(((JetUField) o).getFldName()))
				return (JetUField) o;
		}
		return null;
	}

	/**
	 * Whether none of the table's parameters is bound to a catalog parameter.
	 */
	public boolean isEmptyLinks() {
		Vector v = paramLinks.get();
		// An unset vector counts the same as one with no links.
		return v == null || v.isEmpty();
	}

	/**
	 * The catalog parameter the table's parameter tableParamName (compared without case) is
	 * bound to, or null when it is bound to none.
	 */
	public JetUParameter getBindParameter(String tableParamName) {
		Vector v = paramLinks.get();
		JetUDatabase db = getDatabase();
		// With no links or no database, the result is null.
		for (int i = 0; v != null && db != null && i < v.size(); i++) {
			String link = (String) v.elementAt(i);
			// A link reads table parameter, '\1', catalog parameter: "CustId\1pCust" binds CustId
			// to pCust. A link without the separator, or with an empty table parameter, is
			// skipped.
			int at = link.indexOf('\1');
			// The first matching link wins.
			if (at > 0 && link.substring(0, at).equalsIgnoreCase(tableParamName))
				return db.getParameterByResourceName(link.substring(at + 1));
		}
		return null;
	}

	public String getInstancePrefix() {
		return "TableView";
	}
}
