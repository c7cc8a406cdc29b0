package jet.dataservice.impl.adapter.chart;

/**
 * The description of a chart column's values: its name, SQL type, precision, scale, length,
 * nullability and whether it holds money.
 */
public class AttributeImpl {

	private String name;
	/**
	 * The SQL type code.
	 */
	private int dataType;
	private int precision;
	private int scale;
	private int length;
	private int nullable;
	private boolean currency;

	/**
	 * Every value is fixed here; the class has no setters.
	 */
	public AttributeImpl(String name, int dataType, int precision, int scale, int length, int nullable,
			boolean currency) {
		this.name = name;
		this.dataType = dataType;
		this.precision = precision;
		this.scale = scale;
		this.length = length;
		this.nullable = nullable;
		this.currency = currency;
	}

	public String getName() {
		return name;
	}

	public int getDataType() {
		return dataType;
	}

	public int getPrecision() {
		return precision;
	}

	public int getScale() {
		return scale;
	}

	public int getLength() {
		return length;
	}

	public int getNullable() {
		return nullable;
	}

	public boolean isCurrency() {
		return currency;
	}
}
