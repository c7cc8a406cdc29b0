/*
 * Holds the metadata of one column (name, SQL and base SQL types, length, precision, scale, array
 * and currency flags, nullability, position, expression, mapping name and owning table key) and
 * exposes it through IColumnKey getters. The constructor and setters are package-private, so only
 * code in this package can build and fill an instance. equals and hashCode define column identity
 * over a chosen subset of these fields, and both CompareTo overloads reduce to equals, giving only
 * Equals or NotEquals.
 */
package jet.universe.tools.impl;

import jet.dataengine.util.StringTools;
import jet.universe.tools.IColumnKey;
import jet.universe.tools.IMappingName;
import jet.universe.tools.ITableKey;

public final class ColumnKeyImpl implements IColumnKey {

    private ColumnNullableType nullableType;

    private IMappingName mappingName;

    private int length;

    private String columnName;

    private int precision;

    private int sqlType;

    private int scale;

    private boolean array;

    private boolean currency;

    private int baseSQLType;

    private int columnIndex;

    private String expression;

    private TableKeyImpl tableKey;
    
    /**
     * Fields keep Java defaults (zero, false, null) until the package's setters assign them.
     */
    ColumnKeyImpl()
    {
        // do nothing
    }

    @Override
    public String getColumnName()
    {
        return this.columnName;
    }

    @Override
    public int getLength()
    {
        return this.length;
    }

    @Override
    public IMappingName getMappingName()
    {
        return this.mappingName;
    }

    @Override
    public ColumnNullableType getNullableType()
    {
        return this.nullableType;
    }

    @Override
    public int getPrecision()
    {
        return this.precision;
    }

    @Override
    public int getSQLType()
    {
        return this.sqlType;
    }

    @Override
    public int getScale()
    {
        return this.scale;
    }

    @Override
    public boolean isArray()
    {
        return this.array;
    }

    @Override
    public boolean isCurrency()
    {
        return this.currency;
    }

    /**
     * No ordering is computed: the answer is Equals when equals holds and NotEquals otherwise.
     */
    public CompareResult CompareTo(IColumnKey object)
    {
        return equals( object ) ? CompareResult.Equals: CompareResult.NotEquals;
    }

    @Override
    public int getBaseSQLType()
    {
        return this.baseSQLType;
    }

    @Override
    public int getColumnIndex()
    {
        return this.columnIndex;
    }

    void setNullable( final ColumnNullableType nullableType )
    {
        this.nullableType = nullableType;
    }

    void setMappingName( final IMappingName mappingName )
    {
        this.mappingName = mappingName;
    }
    
    /**
     * Package-private duplicate of getSQLType; both read sqlType.
     */
    int getType()
    {
        return this.sqlType;
    }

    void setType( final int sqlType )
    {
        this.sqlType = sqlType;
    }

    /**
     * Sets baseSQLType, which equals and hashCode take into account only for array columns.
     */
    void setBaseType( final int name )
    {
        this.baseSQLType = name;
    }

    void setName( final String columnName )
    {
        this.columnName = columnName;
    }

    void setArray( final boolean isArray )
    {
        this.array = isArray;
    }

    void setCurrency( final boolean isCurrency )
    {
        this.currency = isCurrency;
    }

    void setLength( final int length )
    {
        this.length = length;
    }

    void setPrecision( final int precision )
    {
        this.precision = precision;
    }

    void setScale( final int scale )
    {
        this.scale = scale;
    }

    /**
     * Stores the value getColumnIndex returns; the position plays no part in equals or hashCode.
     */
    void setPosition( final int columnIndex )
    {
        this.columnIndex = columnIndex;
    }

    @Override
    public String getExpression()
    {
        return this.expression;
    }
    
    void setExpression( final String expression )
    {
        this.expression = expression;
    }

    /**
     * Takes the concrete TableKeyImpl although the getter exposes only ITableKey.
     */
    void setTableKey( TableKeyImpl key )
    {
        this.tableKey = key;
    }

    @Override
    public ITableKey getTableKey()
    {
        return this.tableKey;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        final StringBuffer buffer = new StringBuffer();
        buffer.append( "ColumnKeyImpl::[" );
        // Object's toString prints the class name and hashCode(); since hashCode is overridden,
        // the hash shown is this column's content hash, not an identity hash.
        buffer.append( super.toString() + " " );
        buffer.append( " columnNullableType:=" );
        buffer.append( this.nullableType );
        buffer.append( " mappingName:=" );
        buffer.append( this.mappingName );
        buffer.append( " length:=" );
        buffer.append( this.length );
        buffer.append( " columnName:=" );
        buffer.append( this.columnName );
        buffer.append( " precision:=" );
        buffer.append( this.precision );
        buffer.append( " sqlType:=" );
        buffer.append( this.sqlType );
        buffer.append( " scale:=" );
        buffer.append( this.scale );
        buffer.append( " isArray:=" );
        buffer.append( this.array );
        buffer.append( " isCurrency:=" );
        buffer.append( this.currency );
        buffer.append( " baseSQLType:=" );
        buffer.append( this.baseSQLType );
        buffer.append( " columnIndex:=" );
        buffer.append( this.columnIndex );
        buffer.append( " expression:=" );
        buffer.append( this.expression );
        buffer.append( "]" );

        return buffer.toString();

    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals( Object obj )
    {
        // Compares through getters, so another IColumnKey implementation can match this one.
        // Expression and column name go through StringTools.equals with the flags true and false;
        // sqlType, columnIndex and mappingName are not compared at all.
        if( obj instanceof IColumnKey )
        {
            IColumnKey that = (IColumnKey) obj;

            if( !StringTools.equals( this.getExpression(), 
                                     that.getExpression(), 
                                     true, 
                                     false ) )
            {
                return false;
            }
            if( !StringTools.equals( this.getColumnName(), 
                                     that.getColumnName(), 
                                     true, 
                                     false ) )
            {
                return false;
            }
            if( this.isArray() != that.isArray() )
            {
                return false;
            }
            // Base SQL type only matters for arrays: two non-array columns whose base types are 1
            // and 2 can still be equal.
            if( this.isArray() )
            {
                if( this.getBaseSQLType() != that.getBaseSQLType() )
                {
                    return false;
                }
            }

            if( this.getScale() != that.getScale() )
            {
                return false;
            }
            if( this.getPrecision() != that.getPrecision() )
            {
                return false;
            }
            if( this.getLength() != that.getLength() )
            {
                return false;
            }
            if( this.isCurrency() != that.isCurrency() )
            {
                return false;
            }
            // Nullable types are compared by reference with !=.
            if( this.getNullableType() != that.getNullableType() )
            {
                return false;
            }

            // Table keys: if both are present they must be equal, if both are absent the check
            // ends with true, and if exactly one is present the result is false.
            if( this.getTableKey() != null && that.getTableKey() != null )
            {
                if( !this.getTableKey().equals( that.getTableKey() ) )
                {
                    return false;
                }
            }
            else if( this.getTableKey() == null && that.getTableKey() == null )
            {
                return true;
            }
            else
            {
                // only one side has a table key
                return false;
            }
        }

        // Reached either when obj is not an IColumnKey (including null), giving false, or after
        // matching non-null table keys, where it evaluates to true.
        return obj instanceof IColumnKey;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        // Mixes the fields equals reads, with baseSQLType counted only for arrays; 1231 and 1237
        // are the values Boolean.hashCode uses. For a fresh instance the running result goes 1,
        // 31, 961, 29791, 923521, 28629151, then 887504918 after the false array flag; later steps
        // overflow int and wrap, which only changes the value.
        final int prime = 31;
        int result = 1;
        result = prime * result + ( ( this.nullableType == null ) ? 0 : this.nullableType.hashCode() );
        result = prime * result + this.length;
        result = prime * result + ( ( this.columnName == null ) ? 0 : this.columnName.hashCode() );
        result = prime * result + this.precision;
        result = prime * result + this.scale;
        result = prime * result + (this.array ? 1231 : 1237);
        result = prime * result + (this.currency ? 1231 : 1237);
        result = prime * result + ( this.array ? this.baseSQLType : 0 );
        result = prime * result + ( ( this.expression == null ) ? 0 : this.expression.hashCode() );
        result = prime * result + ( ( this.tableKey == null ) ? 0 : this.tableKey.hashCode() );
        return result;
    }

    /**
     * Casts before delegating, so an argument that is not an IColumnKey throws ClassCastException,
     * while null reaches equals, which returns false and so gives NotEquals.
     */
    @Override
    public CompareResult CompareTo( Object object )
    {
        return CompareTo( (IColumnKey)object );
    }
}
