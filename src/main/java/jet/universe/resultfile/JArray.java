package jet.universe.resultfile;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Map;

import toolkit.db.gui.MappingSQLType;

/**
 * A java.sql.Array over a Java array of values the engine holds, such as one a result file
 * keeps; the elements are of the given SQL base type.
 */
public class JArray implements Array {

    private Object elements;
    private int baseType;

    /**
     * @param elements a Java array of the values
     * @param baseType the type code of java.sql.Types of the elements
     */
    public JArray(Object elements, int baseType) {
        this.elements = elements;
        this.baseType = baseType;
    }

    @Override
    public String getBaseTypeName() {
        return MappingSQLType.mapSQLTypeToString(baseType);
    }

    @Override
    public int getBaseType() {
        return baseType;
    }

    @Override
    public Object getArray() {
        // This is the held array itself, not a copy, and null after free.
        return elements;
    }

    @Override
    public Object getArray(Map<String, Class<?>> map) {
        // The type map is not used.
        return elements;
    }

    /**
     * @param index the position of the first element, from 1
     * @param count the number of elements
     */
    @Override
    public Object getArray(long index, int count) throws SQLException {
        int length = java.lang.reflect.Array.getLength(elements);
        // index counts from 1 and the slice must end inside the array. With length 5, index 2 and
        // count 4 copies elements 1 to 4 (from 0); count 0 gives an empty array.
        if (index < 1 || count < 0 || index - 1 + count > length)
            throw new SQLException("Array slice " + index + ", " + count + " out of 1.." + length);
        // The slice has the held array's component type, so an int[] gives an int[].
        Object slice = java.lang.reflect.Array.newInstance(elements.getClass().getComponentType(), count);
        // The cast cannot overflow, since the check bounds index by length plus one.
        System.arraycopy(elements, (int) index - 1, slice, 0, count);
        return slice;
    }

    @Override
    public Object getArray(long index, int count, Map<String, Class<?>> map) throws SQLException {
        return getArray(index, count);
    }

    @Override
    public ResultSet getResultSet() throws SQLException {
        throw new SQLFeatureNotSupportedException("JArray keeps no result set");
    }

    @Override
    public ResultSet getResultSet(Map<String, Class<?>> map) throws SQLException {
        throw new SQLFeatureNotSupportedException("JArray keeps no result set");
    }

    @Override
    public ResultSet getResultSet(long index, int count) throws SQLException {
        throw new SQLFeatureNotSupportedException("JArray keeps no result set");
    }

    @Override
    public ResultSet getResultSet(long index, int count, Map<String, Class<?>> map) throws SQLException {
        throw new SQLFeatureNotSupportedException("JArray keeps no result set");
    }

    @Override
    public void free() {
        elements = null;
    }
}
