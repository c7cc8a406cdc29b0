/*
 * Converts between a TransformDataField and a catalog node that keeps it. The constructor copies
 * the field's name into the resource name, and its type, precision, scale, nullability, kind and
 * flags into properties. createTransformDataField builds a new field back from those properties.
 */
package jet.universe;

import com.mirevo.dataservice.schema.relational.TransformDataField;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.dataengine.api.DSException;

/**
 * The stored form of a field of a transform relation model (TransformDataField): its name is
 * the resource name, the column metadata and the key flags are properties.
 */
public class JetUTransformDataField extends JetUResourceEntity {
	public JetNumber dataType = new JetNumber(this, "DataType");
	/**
	 * The node made with no arguments keeps Integer.MIN_VALUE here until a value is set, and
	 * createTransformDataField passes that value on unchanged.
	 */
	public JetNumber baseType = new JetNumber(this, "BaseType", Integer.MIN_VALUE);
	public JetNumber precision = new JetNumber(this, "Precision");
	public JetNumber scale = new JetNumber(this, "Scale");
	public JetNumber nullable = new JetNumber(this, "Nullable");
	public JetBoolean currency = new JetBoolean(this, "Currency", false);
	public JetBoolean caseSensitive = new JetBoolean(this, "CaseSensitive", false);
	public JetNumber fieldKind = new JetNumber(this, "FieldKind");
	public JetBoolean primaryKey = new JetBoolean(this, "PrimaryKey", false);
	public JetBoolean foreignKey = new JetBoolean(this, "ForeignKey", false);

	/**
	 * Leaves every property at its declared default, for example false for the flags.
	 */
	public JetUTransformDataField() {
		super();
	}

	public JetUTransformDataField(TransformDataField field) {
		super(field.getName(), "");
		dataType.set(field.getDataType());
		baseType.set(field.getBaseType());
		precision.set(field.getPrecision());
		scale.set(field.getScale());
		nullable.set(field.isNullable());
		currency.set(field.isCurrency());
		caseSensitive.set(field.isCaseSensitive());
		fieldKind.set(field.getFieldKind());
		primaryKey.set(field.isPrimaryKey());
		foreignKey.set(field.isForeignKey());
	}

	/**
	 * A new TransformDataField with the stored name and values.
	 */
	public TransformDataField createTransformDataField() throws DSException {
		// The constructor takes the core column values; the base type and key flags are set
		// afterwards through their setters.
		TransformDataField field = new TransformDataField(getResourceName(), dataType.get(),
				precision.get(), scale.get(), nullable.get(), currency.get(), fieldKind.get(),
				caseSensitive.get());
		field.setBaseType(baseType.get());
		field.setPrimaryKey(primaryKey.get());
		field.setForeignKey(foreignKey.get());
		return field;
	}

	public String getInstancePrefix() {
		return "TransformDataField";
	}
}
