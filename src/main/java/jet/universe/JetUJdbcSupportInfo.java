package jet.universe;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.log.JRLogger;

/**
 * The support information of a JDBC connection, read from the driver's DatabaseMetaData. The
 * driver's SQL types are kept as JetUJDBCTypeInfo children; they are read only when asked for.
 */
public class JetUJdbcSupportInfo extends JetUSupportInfo implements JetContainable {

	private static final JRLogger logger = JRLogger.getLogger(JetUJdbcSupportInfo.class.getName());

	private Vector children = new Vector();

	public JetUJdbcSupportInfo() {
		super();
	}

	/**
	 * Reads the quoting, naming and keyword settings of the database. A driver that cannot tell
	 * one of them leaves the value read before.
	 */
	public void fetchJDBCSupportInfo(Connection cnn) {
		// Without metadata, every setting keeps its previous value.
		DatabaseMetaData md;
		try {
			md = cnn.getMetaData();
		} catch (SQLException e) {
			logger.debug(e.getMessage());
			return;
		}
		// Each setting is read in its own try block, so one driver call that fails does not stop
		// the others.
		try {
			String s = md.getCatalogSeparator();
			// A null or empty separator leaves the separator that was set before.
			if (s != null && s.length() > 0)
				qualifierSeparator.set(s);
		} catch (SQLException e) {
			logger.debug(e.getMessage());
		}
		try {
			String s = md.getExtraNameCharacters();
			extraNameChar.set(s == null ? "" : s);
		} catch (SQLException e) {
			logger.debug(e.getMessage());
		}
		try {
			String s = md.getSQLKeywords();
			extraKeywords.set(s == null ? "" : s);
		} catch (SQLException e) {
			logger.debug(e.getMessage());
		}
		try {
			// A driver without quoting answers " " (JDBC), kept as no quote at all.
			String s = md.getIdentifierQuoteString();
			quoteChar.set(s == null ? "" : s.trim());
		} catch (SQLException e) {
			logger.debug(e.getMessage());
		}
		// Both flags share one try block: if the first call throws, the second flag is not read.
		try {
			catalogsInProcedureCalls.set(md.supportsCatalogsInProcedureCalls());
			schemasInProcedureCalls.set(md.supportsSchemasInProcedureCalls());
		} catch (SQLException e) {
			logger.debug(e.getMessage());
		}
	}

	/**
	 * Reads the SQL types of the driver in place of those read before.
	 */
	public void fetchTypeInfo(Connection cnn) throws SQLException {
		ResultSet rs = cnn.getMetaData().getTypeInfo();
		try {
			// All rows are read before the old types are removed. A read that fails therefore
			// leaves the previous types in place.
			Vector types = new Vector();
			while (rs.next())
				types.addElement(new JetUJDBCTypeInfo(rs));
			while (children.size() > 0)
				remove((JetObject) children.elementAt(0));
			for (int i = 0; i < types.size(); i++)
				add((JetObject) types.elementAt(i));
		} finally {
			rs.close();
		}
	}

	/**
	 * The JetUJDBCTypeInfo of the driver's SQL types, empty until they are read.
	 */
	public Vector getTypeInfo() {
		Vector v = new Vector();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetUJDBCTypeInfo)
				v.addElement(children.elementAt(i));
		}
		return v;
	}

	public Vector getChildren() {
		return children;
	}

	public JetObject add(JetObject obj) {
		// The object is taken from its previous parent first, so it never sits in two containers.
		if (obj.getParent() != null)
			obj.getParent().remove(obj);
		children.addElement(obj);
		obj.setParent(this);
		return obj;
	}

	public JetObject remove(JetObject obj) {
		if (children.contains(obj)) {
			obj.beforeRemoved();
			obj.setParent(null);
			children.removeElement(obj);
		}
		return obj;
	}

	public void broadcast(JetObject obj, int msg) {
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetContainable)
				((JetContainable) child).broadcast(obj, msg);
		}
	}

	public String getInstancePrefix() {
		return "JdbcSupportInfo";
	}
}
