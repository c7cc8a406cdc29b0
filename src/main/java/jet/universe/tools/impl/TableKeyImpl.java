/*
 * Identifies a table by its type, catalog, schema, table name and expression. Same-package setters
 * fill the fields. Both comparison methods reduce to equals, and hashCode is built from the same
 * five fields.
 */
package jet.universe.tools.impl;

import jet.dataengine.util.StringTools;
import jet.universe.tools.DeepComparable;
import jet.universe.tools.IMappingName;
import jet.universe.tools.ITableKey;
import jet.universe.tools.MirevoComparable;

public final class TableKeyImpl
        implements ITableKey
{
    private String catalogName;
    private String expression;
    private IMappingName mappingName;
    private String schemaName;
    private String tableName;
    private ITableKey.TableType tableType;

    public String getCatalogName()
    {
        return this.catalogName;
    }

    public String getExpression()
    {
        return this.expression;
    }

    public IMappingName getMappingName()
    {
        return this.mappingName;
    }

    public String getSchemaName()
    {
        return this.schemaName;
    }

    public String getTableName()
    {
        return this.tableName;
    }

    /**
     * Deep and plain comparison give the same answer, both taken from equals; there is no shallow
     * variant.
     */
    public MirevoComparable.CompareResult DeepCompareTo(ITableKey o)
    {
        return (equals(o)) ? CompareResult.Equals :
                CompareResult.NotEquals;
    }

    public MirevoComparable.CompareResult CompareTo(ITableKey o)
    {
        return DeepCompareTo(o);
    }

    final void setCatalogName(String s)
    {
        this.catalogName = s;
    }

    final void setExpression(String s)
    {
        this.expression = s;
    }

    final void setMappingName(IMappingName s)
    {
        this.mappingName = s;
    }

    final void setSchemaName(String s)
    {
        this.schemaName = s;
    }

    final void setTableName(String s)
    {
        this.tableName = s;
    }

    public ITableKey.TableType getTableType()
    {
        return this.tableType;
    }

    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("TableKeyImpl::[");
        buf.append(super.toString() + " ");
        buf.append(" catalogName:=");
        buf.append(this.catalogName);
        buf.append(" expression:=");
        buf.append(this.expression);
        buf.append(" mappingName:=");
        buf.append(this.mappingName);
        buf.append(" schemaName:=");
        buf.append(this.schemaName);
        buf.append(" tableName:=");
        buf.append(this.tableName);
        buf.append(" tableType:=");
        buf.append(this.tableType);
        buf.append("]");
        return buf.toString();
    }

    /**
     * Overrides Object.equals. The mapping name is never compared, so it is left out of hashCode
     * too.
     */
    public boolean equals(Object o)
    {
        if (!(o instanceof ITableKey))
        {
            return false;
        }

        ITableKey key = (ITableKey)o;

        // Checks the type first, so keys of different table types never reach the string checks.
        if (getTableType() != key.getTableType()) {
            return false;
        }

        // XML tables compare the expression before the catalog. The later expression check then
        // covers every table type.
        if ((getTableType() == ITableKey.TableType.XML_Table) && 
        		(!(StringTools.equals(getExpression(), key.getExpression(), true, false)))) {
            return false;
        }

        // Catalog, expression, schema and table name all pass the same StringTools flags (true,
        // false).
        if (!(StringTools.equals(getCatalogName(), key.getCatalogName(), true, false))) {
            return false;
        }

        if (!(StringTools.equals(getExpression(), key.getExpression(), true, false))) {
            return false;
        }

        if (!(StringTools.equals(getSchemaName(), key.getSchemaName(), true, false))) {
            return false;
        }

        if (!(StringTools.equals(getTableName(), key.getTableName(), true, false))) {
            return false;
        }

        return true;
    }

    /**
     * Standard 31-multiplier hash over the five fields that equals compares.
     */
    public int hashCode()
    {
        int result = 1;
        result = 31 * result + ((this.catalogName == null) ? 0 : this.catalogName.hashCode());
        result = 31 * result + ((this.expression == null) ? 0 : this.expression.hashCode());
        result = 31 * result + ((this.schemaName == null) ? 0 : this.schemaName.hashCode());
        result = 31 * result + ((this.tableName == null) ? 0 : this.tableName.hashCode());
        result = 31 * result + ((this.tableType == null) ? 0 : this.tableType.hashCode());
        return result;
    }
    
    /**
     * Casts and forwards; a non-ITableKey argument throws ClassCastException, while null fails the
     * instanceof test in equals and gives NotEquals.
     */
    public CompareResult DeepCompareTo(DeepComparable arg0) {
        return DeepCompareTo((ITableKey)arg0);
    }
    
    public CompareResult CompareTo(Object arg0) {
    	
        return CompareTo((ITableKey)arg0);
    }
}
