package jet.dataengine8.core.queryengine.querybuilder.info;

import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbDataField;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;

/**
 * Names the fields of a query the way its SQL statement names them in the database.
 */
public class NamingTools {

	/**
	 * Static helpers only; no instances.
	 */
	private NamingTools() {
	}

	/**
	 * The SQL name of a field: the expression of a computed column, or the column's name in the
	 * database qualified by its table. A table the query names under an alias is qualified by the
	 * alias; any other by its name, with its schema (two part names) and also its catalog (three
	 * part names) as the connection qualifies them. A name holding other characters than letters,
	 * digits and '_' is quoted with the database's quote character.
	 */
	public static String getDSName(RdbConnection connection, JRdbDataField field) {
		// An expression is returned as written, never quoted or qualified.
		if (field.useExpression()) {
			return field.getExpression();
		}
		String column = quote(connection, field.getNameInDs());
		RelationModel model = field.getRelationModel();
		if (model == null) {
			return column;
		}
		return getTableName(connection, model) + "." + column;
	}

	private static String getTableName(RdbConnection connection, RelationModel model) {
		if (!(model instanceof RdbRelationModel)) {
			return quote(connection, model.getName());
		}
		RdbRelationModel table = (RdbRelationModel) model;
		if (table.isAlias()) {
			return quote(connection, table.getAliasName());
		}
		StringBuffer name = new StringBuffer();
		// The catalog is added only with three part names, the schema with two or three. Example:
		// catalog "c", schema "s", table "my tab" and quote char '"' give c.s."my tab" with three
		// part names and s."my tab" with two.
		if (connection.is3PartName() && !isEmpty(table.getCatalogName())) {
			name.append(quote(connection, table.getCatalogName())).append('.');
		}
		if ((connection.is3PartName() || connection.is2PartName()) && !isEmpty(table.getSchemaName())) {
			name.append(quote(connection, table.getSchemaName())).append('.');
		}
		return name.append(quote(connection, table.getTableName())).toString();
	}

	private static String quote(RdbConnection connection, String name) {
		// An empty name is never quoted, and letters and digits of any script count as plain. The
		// quote char is trimmed first, and a null quote char leaves the name unquoted.
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_') {
				String quote = connection.getQuoteChar() == null ? "" : connection.getQuoteChar().trim();
				return quote + name + quote;
			}
		}
		return name;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
