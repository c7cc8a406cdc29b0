package jet.dataengine8.core.queryengine.transform;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.relational.datasource.Formula;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.NormalParameter;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;

import java.util.Date;
import java.util.Hashtable;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.formula.ParamDesc;
import jet.universe.JetUConnection;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUProcParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUUniverse;

import toolkit.db.gui.MappingSQLType;

/**
 * Turns what a report asks of a catalog into what the query engine runs.
 */
public class QueryTransform {

	/**
	 * The field of a query that a catalog formula gives, named after the formula and compared
	 * with case as the formula's column is; null for no formula.
	 */
	public static FormulaMapping createFormulaMapping(JetUFormula formula) {
		if (formula == null) {
			return null;
		}
		Formula rdbFormula = new Formula(formula.getResourceName(), formula);
		FormulaMapping mapping = new FormulaMapping(rdbFormula.getName(), rdbFormula);
		mapping.setCaseSensitive(!formula.getColDesc().isIgnoreCase());
		return mapping;
	}

	/**
	 * The database field a catalog field gives, under the field's mapping name; null for a
	 * formula or parameter. Fields of one table (or table alias) share one relation model, kept in
	 * relationModels by its alias name.
	 */
	public static DSDataField createRdbDataField(JetUResourceEntity entity, Hashtable relationModels)
			throws DSException {
		DSDataField field = (DSDataField) ResourceContainer.createDataField(entity);
		if (field == null || field.getRelationModel() == null) {
			return field;
		}
		RelationModel model = field.getRelationModel();
		RelationModel shared = (RelationModel) relationModels.get(model.getAliasName());
		if (shared == null) {
			relationModels.put(model.getAliasName(), model);
		} else {
			field.setRelationModel(shared);
		}
		return field;
	}

	/**
	 * The column a report parameter fills, typed after the parameter's type; the precision and
	 * scale come from the catalog's parameter of that name, -1 when the catalog has none.
	 */
	public static ParameterMapping createParameterMapping(JetUUniverse catalog, String dataSourceName,
			JetUQueriable queriable, ParamDesc desc) {
		int precision = -1;
		int scale = -1;
		JetUResourceEntity entity = catalog.getResourceByName(dataSourceName,
				queriable == null ? null : queriable.getResourceName(), desc.getName());
		if (entity instanceof JetUParameter || entity instanceof JetUProcParameter) {
			DbColDesc col = entity.getColDesc();
			precision = col.getPrecision();
			scale = col.getScale();
		}
		return new ParameterMapping(desc.getName(), new NormalParameter(desc.getName(), desc.isReferedBy(),
				desc.getValue(), Types.sqlTypeToType(MappingSQLType.mapSQLTypeToInt(desc.getType())),
				desc.getFormat(), precision, scale, precision, desc));
	}

	/**
	 * Whether the formula's value is known before any record is read.
	 */
	public static boolean isConstantFormula(JetUFormula formula) {
		return formula.isConstant();
	}

	/**
	 * Whether the formula is computed record by record while the records are read (the first
	 * pass): not constant, and using no summary, group and global variable.
	 */
	public static boolean isPass1Formula(JetUFormula formula) {
		return !formula.isConstant() && formula.canSummary();
	}

	/**
	 * The connection of the database that holds the queriable.
	 */
	public static JetUConnection getJetUConnection(JetUQueriable queriable) {
		return queriable.getDatabase().getConnection();
	}

	/**
	 * The SQL literal of a date, time or timestamp value, in the JDBC escape syntax that every
	 * driver turns into its database's own: {d 'yyyy-mm-dd'}, {t 'hh:mm:ss'} or
	 * {ts 'yyyy-mm-dd hh:mm:ss.f...'}.
	 *
	 * @param dataType the type of the value, a com.mirevo.api.datatypes.Types time type
	 */
	public static String convertDateString(Date date, int dataType, JetUSupportInfo supportInfo) {
		switch (dataType) {
		case Types.DATE:
		case 9:
			return "{d '" + new java.sql.Date(date.getTime()) + "'}";
		case Types.TIME:
		case 10:
			return "{t '" + new java.sql.Time(date.getTime()) + "'}";
		default:
			return "{ts '" + new java.sql.Timestamp(date.getTime()) + "'}";
		}
	}
}
