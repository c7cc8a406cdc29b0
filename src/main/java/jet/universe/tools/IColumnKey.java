/*
 * Describes everything the query analysis needs to know about one column: its mapping name, SQL
 * type and size, nullability, position, expression and owning table key. It extends
 * MirevoComparable so columns can be compared.
 */
package jet.universe.tools;

/**
 * <p>
 * <strong>文件说明 </strong>
 * </p>
 *<p>
 *定义了在UniverseQueryTool分析时需要的列的所有信息。
 *</p>
 * <p>
 * @see IMappingName
 * @see ITableKey
 */
public interface IColumnKey extends MirevoComparable {

	public IMappingName getMappingName();

	public String getColumnName();

	public int getPrecision();

	public int getLength();

	public int getScale();

	public boolean isArray();

	public int getSQLType();

	public int getBaseSQLType();

	public boolean isCurrency();

	public ColumnNullableType getNullableType();

	public int getColumnIndex();

	public String getExpression();

	public ITableKey getTableKey();

	/**
	 * 列是否可空
	 */

	public static enum ColumnNullableType {
		/**
		 * 该列是不能为空的。
		 */
		ColumnNoNulls(0),
		/**
		 * 该列是可空的。
		 */
		columnNullable(1),
		/**
		 * 不能确定该列是否可空。
		 */
		columnNullableUnknown(2);

        /**
         * The number each constant was created with.
         */
        private int value = 0;
        private  ColumnNullableType( int value ) {//必须是private的，否则编译错误
        	this.value = value;
        }

        /**
         * The numbers 0, 1 and 2 equal JDBC's DatabaseMetaData columnNoNulls, columnNullable and
         * columnNullableUnknown.
         */
        public int inValue()
        {
          return value;
        }

	}
}
