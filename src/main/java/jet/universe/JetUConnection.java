package jet.universe;

import java.sql.SQLException;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;

import toolkit.db.DbTools;
import toolkit.db.TableInfo;

/**
 * A connection of a catalog database: the node under which its tables and views, procedures
 * and file queries stand, with the naming, encoding and date formats of its source. The kind
 * of source (JDBC, XML, web service) says how its support information is read.
 */
public abstract class JetUConnection extends JetUResourceContainer {

	/** 1 a table, 2 a view: the table types of {@link #isMatchingType(int, int)}. */
	public static final int TABLE = 1;
	/**
	 * The types are bits so that a request can combine them: TABLE | VIEW = 3 asks for both.
	 */
	public static final int VIEW = 2;

	public JetNumber qualifiedNamePattern = new JetNumber(this, "QualifiedNamePattern");
	public JetNumber encodingPattern = new JetNumber(this, "EncodingPattern");
	public JetString dateFormat = new JetString(this, "DateFormat", DbTools.DEF_DATE_FORMAT);
	public JetString timeFormat = new JetString(this, "TimeFormat", DbTools.DEF_TIME_FORMAT);
	public JetString timestampFormat = new JetString(this, "TimestampFormat", DbTools.DEF_TIMESTAMP_FORMAT);
	public JetBoolean security = new JetBoolean(this, "Security", false);
	public JetBoolean preJoin = new JetBoolean(this, "PreJoin", true);

	/** The nodes of the connection: its tables and views, procedures and file queries. */
	public final Vector nodes = children;

	public JetUConnection() {
		super();
	}

	public JetUConnection(String resourceName, String description) {
		super(resourceName, description);
	}

	/** The support information (quoting, name characters, types) of the source. */
	public abstract JetUSupportInfo getSupportInfo();

	/** Reads the support information again when it has been marked as out of date. */
	public abstract void updateSupportInfo() throws SQLException, ClassNotFoundException;

	/** Reads the support information from the source now. */
	public abstract void fetchSupportInfo() throws SQLException, ClassNotFoundException;

	/**
	 * Marking false makes the next updateSupportInfo read the source again.
	 */
	public abstract void setUptoDateSupportInfo(boolean uptodate);

	/** A new connection of the same kind with the same settings and no children. */
	public abstract JetUConnection createNew();

	public int getQualifiedNamePattern() {
		return qualifiedNamePattern.intValue();
	}

	public void setQualifiedNamePattern(int pattern) {
		qualifiedNamePattern.set(pattern);
	}

	public int getEncodingPattern() {
		return encodingPattern.intValue();
	}

	public void setEncodingPattern(int pattern) {
		encodingPattern.set(pattern);
	}

	public String getDateFormat() {
		return dateFormat.get();
	}

	public void setDateFormat(String format) {
		dateFormat.set(format);
	}

	public String getTimeFormat() {
		return timeFormat.get();
	}

	public void setTimeFormat(String format) {
		timeFormat.set(format);
	}

	public String getTimestampFormat() {
		return timestampFormat.get();
	}

	public void setTimestampFormat(String format) {
		timestampFormat.set(format);
	}

	public boolean isPreJoin() {
		return preJoin.get();
	}

	public void setPrejoin(boolean b) {
		preJoin.set(b);
	}

	/**
	 * Whether a table of the given type (1 table, 2 view) is wanted by a request for typeCode,
	 * whose bits name the types wanted (3: both).
	 */
	public boolean isMatchingType(int tableType, int typeCode) {
		// A tableType of 0 or less never matches, even for typeCode 3. For example, tableType 2
		// with typeCode 1 gives 2 & 1 = 0, so there is no match.
		return tableType > 0 && (typeCode & tableType) != 0;
	}

	/**
	 * Whether a child of this connection already has the name, compared without case.
	 */
	public boolean isNameExist(String name) {
		// Any child that is a JetUResourceEntity counts, whatever its kind, so one name covers
		// tables, procedures and file queries alike.
		return getChild(name, JetUResourceEntity.class) != null;
	}

	/**
	 * Adds a table or view of the given catalog name, read from the source as info describes
	 * it; null when the name is taken.
	 */
	public JetUTableView addTableView(String name, TableInfo info) {
		// Case is ignored: an existing "EMP" blocks "emp".
		if (isNameExist(name))
			return null;
		JetUTableView tv = new JetUTableView(name, "");
		// Added before InitAfterCreate so that the table is already in place, under its connection
		// and catalog, while it reads info.
		add(tv);
		tv.InitAfterCreate(info);
		// Marks the catalog as modified only once the table is built; a taken name changes
		// nothing.
		objectModified();
		return tv;
	}

	public Vector getTableViews() {
		return getChildren(JetUTableView.class);
	}

	public Vector getProcedures() {
		return getChildren(JetUProcedure.class);
	}

	public Vector getFileQueries() {
		return getChildren(JetUFileQuery.class);
	}

	public JetUTableView GetTableByResourceName(String name) {
		return (JetUTableView) getChild(name, JetUTableView.class);
	}

	public boolean IsTableNameExist(String tableName) {
		return GetTableByResourceName(tableName) != null;
	}

	public JetUTableView GetTableOrViewByResourceName(String name) {
		return (JetUTableView) getChild(name, JetUTableView.class);
	}

	/**
	 * The table or view whose name in the source is realName, compared without case.
	 */
	public JetUTableView GetTableOrViewByRealName(String realName) {
		Vector v = getTableViews();
		for (int i = 0; i < v.size(); i++) {
			JetUTableView tv = (JetUTableView) v.elementAt(i);
			// realName must not be null; a table whose getTableName is null never matches.
			if (realName.equalsIgnoreCase(tv.getTableName()))
				return tv;
		}
		return null;
	}

	public JetUProcedure getProcedureByResourceName(String name) {
		return (JetUProcedure) getChild(name, JetUProcedure.class);
	}

	public JetUFileQuery GetFileQueryByResourceName(String name) {
		return (JetUFileQuery) getChild(name, JetUFileQuery.class);
	}

	public boolean removeFileQuery(JetUFileQuery query) {
		// Only a child of this connection is removed; for anything else nothing changes and the
		// catalog is not marked.
		if (!children.contains(query))
			return false;
		remove(query);
		objectModified();
		return true;
	}

	/**
	 * Drops what the file queries of the connection have bound at run time: each reads its query
	 * again from its stored definition, as after loading.
	 */
	public void releaseRuntimeLinks() {
		// Iterates over a copy so that InitAfterLoad can change the children without disturbing
		// the loop.
		Vector v = (Vector) children.clone();
		for (int i = 0; i < v.size(); i++) {
			Object o = v.elementAt(i);
			if (o instanceof JetUFileQuery)
				((JetUFileQuery) o).InitAfterLoad();
		}
	}

	/**
	 * Returns a new vector on each call; adding to it or removing from it leaves the children
	 * unchanged.
	 */
	private Vector getChildren(Class type) {
		Vector v = new Vector();
		for (int i = 0; i < children.size(); i++) {
			if (type.isInstance(children.elementAt(i)))
				v.addElement(children.elementAt(i));
		}
		return v;
	}

	private JetObject getChild(String name, Class type) {
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			// The cast requires every child that matches type to be a JetUDBTreeNode.
			if (type.isInstance(o) && ((JetUDBTreeNode) o).getResourceName().equalsIgnoreCase(name))
				return (JetObject) o;
		}
		return null;
	}
}
