package jet.dataservice.impl.adapter;

/**
 * Describes a column of a crosstab result that an adapter hands out: its SQL type.
 */
public class WMetaDataImpl {
	/**
	 * An SQL type code; 0 until set.
	 */
	private int sqlType;

	public int getSqlType() {
		return sqlType;
	}

	public void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}
}
