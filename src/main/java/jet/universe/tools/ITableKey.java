/*
 * Describes a table by its name, mapping name, schema, catalog, expression and kind, and makes
 * tables deeply comparable. The nested enum numbers the kinds: relational tables, views, aliases
 * and synonyms, plus XML tables.
 */
package jet.universe.tools;

public interface ITableKey extends DeepComparable {

    // TODO 确定是必须要实现该方法，还是只需要在子类中可以访问就可以了
    public String getTableName();

    public IMappingName getMappingName();

    public String getSchemaName();

    public String getCatalogName();

    public String getExpression();

    public TableType getTableType();

    /**
     * The numbers 1 to 5 follow declaration order, so each one is its ordinal plus one.
     */
    public static enum TableType {
        /**
         * RDB实体表
         */
        RDB_Table(1),
        RDB_View(2),
        /**
         * RDB表称呼
         */
        RDB_Alias(3),
        RDB_Synonym(4),
        XML_Table(5);

        private int value = 0;
        private TableType(int value) {
            this.value = value;
        }

        /**
         * Returns the number given to the constant. For example, XML_Table gives 5.
         */
        public int inValue() {
            return value;
        }

    }
}
