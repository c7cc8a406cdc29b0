/*
 * Holds one binary column value as a byte array, filled from a JDBC result set, a hierarchical
 * dataset, another DbBinary or a string. Stream-backed columns (LONGVARBINARY, and BLOB for JDBC)
 * are read in 4096-byte chunks into an array grown to the exact byte count, while other types come
 * from getBytes. Read errors other than SQLException mark the value null instead of failing, and
 * comparison is refused by throwing an Error.
 */
package jet.connect;

import com.mirevo.util.JRLog;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import jet.datasource.JRHierarchicalDataset;

public class DbBinary extends DbValue
{
    public byte value[];

    public DbBinary()
    {
    }

    public DbBinary(DbColDesc col)
    {
        super(col);
    }

    public byte[] get()
    {
        return value;
    }

    /**
     * A null array marks the value null; otherwise the array is kept by reference.
     */
    public void set(byte o[])
    {
        value = o;
        bNull = (o == null);
    }

    public void set(ResultSet rs, int i) throws SQLException
    {
        try
        {
            if ((desc.sqlType == Types.LONGVARBINARY) || (desc.sqlType == Types.BLOB) ) {
                value = null;
                InputStream in = null ;
                // For BLOB the Blob's own stream is preferred; if the driver returns no Blob for a
                // non-null column, the plain binary stream is tried, and a SQL NULL leaves in null
                // so the value ends up null.
                if (desc.sqlType == Types.BLOB) {
                    Blob blob = rs.getBlob(i) ;
                    if (! rs.wasNull()) {
                       if (blob  != null) in = blob.getBinaryStream() ;
                       else               in = rs.getBinaryStream(i);
                    }
                }
                else {
                   in = rs.getBinaryStream(i);
                }
                if (in != null)
                {
                    // Each chunk grows value to exactly offs + r bytes and copies the old contents
                    // over, so a 5000-byte stream read as 4096 then 904 bytes ends in one
                    // 5000-byte array with no slack.
                    byte buffer[] = new byte[0x1000];
                    int offs = 0, r = -1;
                    do
                    {
                        r = in.read(buffer);
                        if (r != -1)
                        {
                            if (value == null ||
                                value.length < offs + r)
                            {
                                byte new_val[] = new byte[offs + r];
                                if (value != null && value.length > 0)
                                    System.arraycopy(value, 0, new_val, 0,
                                                     value.length);
                                value = new_val;
                            }
                            System.arraycopy(buffer, 0, value, offs, r);
                            offs += r;
                        }
                    }
                    while (r != -1);
                    in.close();
                }
                // A stream that yields no bytes leaves value null, so an empty binary is treated
                // the same as SQL NULL.
                bNull = (value == null);
            }
            else
            {
                value = rs.getBytes(i);
                bNull = rs.wasNull();
            }
        }
        catch (SQLException ex)
        {
            throw ex;
        }
        catch (Exception ex)
        {
            // Any failure other than SQLException, such as an IOException from the stream, is
            // logged when level 3 errors are enabled and turns the value into NULL instead of
            // propagating.
            if (JRLog.isError(3))
                JRLog.error(3, ex);
            bNull = true;
        }
    }

    /**
     * Only LONGVARBINARY is streamed here; BLOB and other types use getBytes. Every exception,
     * SQLException included, is swallowed, and nullness is then taken from rs.wasNull().
     */
    public void set(JRHierarchicalDataset rs, int i) throws SQLException
    {
        try
        {
            if (desc.sqlType == Types.LONGVARBINARY)
            {
                value = null;
                InputStream in = rs.getBinaryStream(i);
                if (in != null)
                {
                    byte buffer[] = new byte[0x1000];
                    int offs = 0, r = -1;
                    do
                    {
                        r = in.read(buffer);
                        if (r != -1)
                        {
                            if (value == null ||
                                value.length < offs + r)
                            {
                                byte new_val[] = new byte[offs + r];
                                if (value != null && value.length > 0)
                                    System.arraycopy(value, 0, new_val, 0,
                                                     value.length);
                                value = new_val;
                            }
                            System.arraycopy(buffer, 0, value, offs, r);
                            offs += r;
                        }
                    }
                    while (r != -1);
                    in.close();
                }
                bNull = (value == null);
            }
            else
            {
                value = rs.getBytes(i);
                bNull = rs.wasNull();
            }
        }
        catch (Exception ex)
        {
            bNull = rs.wasNull();
        }
    }

    public String toString()
    {
        if (bNull)
            return "NULL";
        return String.valueOf(value);
    }

    /**
     * The copy shares the same byte array, unlike set(DbValue), which copies the bytes.
     */
    public Object clone()
    {
        DbBinary b = new DbBinary(desc);
        b.bNull = bNull;
        b.value = value;
        return b;
    }

    /**
     * Binary values cannot be compared or ordered; both equals and compareTo throw an Error
     * instead of returning a result.
     */
    public boolean equals(DbValue val)
    {
        throw new Error("Can not compare binary.");
    }

    public int compareTo(DbValue val)
    {
        throw new Error("Can not compare binary.");
    }

    /**
     * Copies the other value's bytes into a new array; val must be a DbBinary. When val is null or
     * holds a null value, the old bytes stay in place and only bNull becomes true.
     */
    public void set(DbValue val)
    {
        if (val == null)
        {
            bNull = true;
            return;
        }
        if (!val.bNull)
        {
            byte b[] = ((DbBinary)val).value;
            value = new byte[b.length];
            System.arraycopy(b, 0, value, 0, b.length);
        }
        bNull = val.bNull;
    }

    public void setValue(String s)
    {
        if (s == null)
            bNull = true;
        else
        {
            // String.getBytes uses the platform default charset, so the stored bytes depend on the
            // running JVM's encoding.
            value = s.getBytes();
            bNull = false;
        }
    }
}
