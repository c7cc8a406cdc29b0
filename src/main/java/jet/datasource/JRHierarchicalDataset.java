package jet.datasource;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * A dataset that a hierarchical data source hands to the engine. Its current row's columns are
 * read by position, the way a java.sql.ResultSet's are, and wasNull tells whether the last
 * value read was SQL NULL.
 */
public interface JRHierarchicalDataset {

    boolean wasNull() throws SQLException;

    String getString(int columnIndex) throws SQLException;

    boolean getBoolean(int columnIndex) throws SQLException;

    byte getByte(int columnIndex) throws SQLException;

    short getShort(int columnIndex) throws SQLException;

    int getInt(int columnIndex) throws SQLException;

    long getLong(int columnIndex) throws SQLException;

    float getFloat(int columnIndex) throws SQLException;

    double getDouble(int columnIndex) throws SQLException;

    BigDecimal getBigDecimal(int columnIndex) throws SQLException;

    byte[] getBytes(int columnIndex) throws SQLException;

    Date getDate(int columnIndex) throws SQLException;

    Time getTime(int columnIndex) throws SQLException;

    Timestamp getTimestamp(int columnIndex) throws SQLException;

    InputStream getBinaryStream(int columnIndex) throws SQLException;

    Array getArray(int columnIndex) throws SQLException;
}
