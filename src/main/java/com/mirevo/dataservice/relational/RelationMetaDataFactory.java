package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import jet.dataengine.api.DSException;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;

/**
 * Builds the metadata of the rows a query returns: the database columns first, then the formulas
 * the query outputs.
 */
public class RelationMetaDataFactory {

	private RelationMetaDataFactory() {
	}

	/**
	 * The metadata of the query's declared output: its database fields, then its formulas.
	 */
	public static RelationMetaData create(String name, AttributeContainer container) throws DSException {
		JDSDataField[] fields = container.getOutputDBFields();
		FormulaMapping[] functions = container.getOutputFunctions();
		JAttribute[] attributes = new JAttribute[fields.length + functions.length];
		// Fields and formulas are both stored as JAttribute; an element that is not one fails with
		// ArrayStoreException.
		System.arraycopy(fields, 0, attributes, 0, fields.length);
		System.arraycopy(functions, 0, attributes, fields.length, functions.length);
		return new RelationMetaData(name, attributes);
	}

	/**
	 * The metadata of the rows of a result set: a column of the result set is the container's
	 * attribute of the same name, or an attribute made from the result set's description of it;
	 * the query's formulas follow. Without a result set it is the declared output.
	 */
	public static RelationMetaData create(String name, ResultSet resultSet, AttributeContainer container)
			throws DSException {
		if (resultSet == null) {
			return create(name, container);
		}
		FormulaMapping[] functions = container.getOutputFunctions();
		try {
			ResultSetMetaData rsMeta = resultSet.getMetaData();
			int count = rsMeta.getColumnCount();
			// One slot per result set column, then one per formula, starting at index count.
			JAttribute[] attributes = new JAttribute[count + functions.length];
			for (int i = 1; i <= count; i++) {
				String label = rsMeta.getColumnLabel(i);
				// A declared field keeps its own attribute over what the driver reports, so its
				// alias and type stay those of the query.
				JAttribute declared = findField(container, label);
				if (declared != null) {
					attributes[i - 1] = declared;
				} else {
					// Columns the query did not declare are described from the driver's metadata,
					// with the JDBC type mapped to the API's type.
					attributes[i - 1] = new Attribute(label, Types.sqlTypeToType(rsMeta.getColumnType(i)),
							rsMeta.getPrecision(i), rsMeta.getScale(i), rsMeta.getPrecision(i), rsMeta.isNullable(i),
							rsMeta.isCurrency(i), rsMeta.isReadOnly(i));
				}
			}
			// Formulas always follow the database columns, whatever the driver returned.
			System.arraycopy(functions, 0, attributes, count, functions.length);
			return new RelationMetaData(name, attributes);
		} catch (SQLException e) {
			// The driver's message goes into the DSException, along with the SQLException as
			// cause.
			throw new DSException(2136, new Object[] { e.getMessage() }, e);
		}
	}

	private static JAttribute findField(AttributeContainer container, String label) {
		JDSDataField[] fields = container.getOutputDBFields();
		for (int i = 0; i < fields.length; i++) {
			// For each field, both the alias and the attribute name are tried before moving on, so
			// the first field matching either one wins. This differs from
			// RelationMetaData.findColumn, which tries all aliases first.
			if (label.equalsIgnoreCase(fields[i].getAliasName()) || label.equalsIgnoreCase(fields[i].getAttributeName())) {
				return (JAttribute) fields[i];
			}
		}
		return null;
	}
}
