package jet.universe;

import com.mirevo.dataservice.schema.relational.TransformDataField;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;

import java.sql.SQLException;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.xml.MetadataContainerImpl;
import jet.log.JRLogger;

import toolkit.db.TableInfo;
import toolkit.db.gui.MappingSQLType;

/**
 * An XML connection of the catalog. Its children are the XML metadata of the source (the
 * schema and where the instance document comes from, a MetadataContainerImpl), the transform
 * relation schema that maps the XML to relation models (JetUTransformRelationSchema), its
 * support information, and a table view for each relation model.
 */
public class JetUXMLConnection extends JetUConnection {

	protected static JRLogger logger = JRLogger.getLogger(JetUXMLConnection.class.getName());

	/**
	 * How the names of the relation models are made: 0 not chosen yet, 1 long names (from the
	 * XPath of the element), 2 short names.
	 */
	public JetNumber isUseLongName = new JetNumber(this, "IsUseLongName", 0);

	private transient boolean uptoDateSupportInfo;

	public JetUXMLConnection() {
		super();
	}

	/**
	 * The XML metadata of the connection, or null when it has none yet.
	 */
	public MetadataContainerImpl getXMLMetadata() {
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof MetadataContainerImpl)
				return (MetadataContainerImpl) children.elementAt(i);
		}
		return null;
	}

	/**
	 * Replaces the XML metadata of the connection.
	 */
	public void setXMLMetadata(MetadataContainerImpl metadata) {
		MetadataContainerImpl old = getXMLMetadata();
		// Removing first keeps at most one metadata child. A null argument just clears it. Passing
		// the current metadata again moves it to the end of the children.
		if (old != null)
			remove(old);
		if (metadata != null)
			add(metadata);
		// The connection is marked modified even when the same metadata is passed again.
		objectModified();
	}

	/**
	 * The transform relation schema of the connection, or null when it has none yet.
	 */
	public JetUTransformRelationSchema getTransformRelationSchema() {
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetUTransformRelationSchema)
				return (JetUTransformRelationSchema) children.elementAt(i);
		}
		return null;
	}

	/**
	 * Replaces the transform relation schema of the connection.
	 */
	public void setTransformRelationSchema(JetUTransformRelationSchema schema) {
		JetUTransformRelationSchema old = getTransformRelationSchema();
		// The same schema again changes nothing and does not mark the connection modified.
		if (old == schema)
			return;
		if (old != null)
			remove(old);
		if (schema != null)
			add(schema);
		objectModified();
	}

	/**
	 * The support information of the connection; one with the defaults is made and kept when
	 * the connection has none, so the result is never null.
	 */
	public JetUSupportInfo getSupportInfo() {
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetUSupportInfo)
				return (JetUSupportInfo) children.elementAt(i);
		}
		// The getter adds a child. Calling it on a connection without support information changes
		// its tree.
		JetUXMLSupportInfo result = new JetUXMLSupportInfo();
		add(result);
		return result;
	}

	/**
	 * An XML source has no driver to read support information from: what the connection keeps
	 * stays, and is up to date.
	 */
	public void updateSupportInfo() {
		uptoDateSupportInfo = true;
	}

	public void fetchSupportInfo() {
		uptoDateSupportInfo = true;
	}

	public void setUptoDateSupportInfo(boolean uptodate) {
		uptoDateSupportInfo = uptodate;
	}

	/**
	 * The table information of a relation model of the transform relation schema: its columns
	 * are the model's fields. strOwner names the schema, strTabName the model.
	 * 
	 * @throws SQLException when the connection has no such schema or model
	 */
	public TableInfo createTableInfo(String strQualifier, String strOwner, String strTabName, int type)
			throws SQLException {
		JetUTransformRelationSchema schema = getTransformRelationSchema();
		// A null owner accepts the connection's only schema. Any other owner must equal the schema
		// name exactly, with case.
		if (schema == null || (strOwner != null && !strOwner.equals(schema.getResourceName())))
			throw new SQLException("No transform relation schema " + strOwner);
		JetUTransformRelationModel jetModel = schema.getJetUTransformRelationModel(strTabName);
		if (jetModel == null)
			throw new SQLException("No relation model " + strTabName + " in " + strOwner);
		TransformRelationModel model;
		try {
			model = jetModel.createTransformRelationModel();
		} catch (DSException e) {
			// A DSException is wrapped so that callers deal only with SQLException. The cause is
			// kept.
			throw new SQLException(e.getMessage(), e);
		}
		TableInfo result = new TableInfo(strQualifier, strOwner, strTabName, type);
		Vector columns = new Vector();
		TransformDataField[] fields = model.getTransformDataFields();
		for (int i = 0; i < fields.length; i++) {
			TransformDataField field = fields[i];
			// an array field is described by the type of its elements
			boolean isArray = field.getDataType() == java.sql.Types.ARRAY;
			int sqlType = isArray ? field.getBaseType() : field.getDataType();
			DbColDesc col = new DbColDesc(field.getName(), MappingSQLType.mapColType(sqlType),
					field.getPrecision(), field.getScale(), field.isNullable());
			// The column gets the element type and is flagged as an array, so it is not taken for
			// a plain value.
			if (isArray)
				col.setArray(true);
			columns.addElement(col);
		}
		result.setColumns(columns);
		return result;
	}

	/**
	 * Removes a table view of the connection; false when it is not one of its children.
	 */
	public boolean removeTableView(JetUTableView view) {
		// A view that is not a child is left alone, and the connection is not marked modified.
		if (!children.contains(view))
			return false;
		remove(view);
		objectModified();
		return true;
	}

	/**
	 * A connection with the same settings and copies of the XML metadata, the transform
	 * relation schema and the support information; the table views are not copied.
	 */
	public JetUConnection createNew() {
		JetUXMLConnection c = new JetUXMLConnection();
		JetObject.copyProperties(c, this);
		MetadataContainerImpl mci = getXMLMetadata();
		// The copy goes through the setter, so the new connection replaces any metadata it has and
		// is marked modified.
		if (mci != null)
			c.setXMLMetadata((MetadataContainerImpl) mci.deepDup());
		JetUTransformRelationSchema schema = getTransformRelationSchema();
		if (schema != null)
			c.setTransformRelationSchema((JetUTransformRelationSchema) schema.deepDup());
		// getSupportInfo is never null, but it adds default information to this connection when it
		// has none. Both connections then hold one.
		c.add(getSupportInfo().deepDup());
		return c;
	}

	public String getInstancePrefix() {
		return "XMLConnection";
	}
}
