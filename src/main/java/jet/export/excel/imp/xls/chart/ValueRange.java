/*
 * Holds the numeric scale of a chart value axis as one record with opcode 0x101F: minimum,
 * maximum, major and minor unit, crossing value and a 16-bit flags word. output writes the
 * inherited part, then the five doubles and the flags. input reads the same fields back in the
 * same order, so the two methods must change together. Each boolean accessor tests or toggles one
 * bit of the shared flags field and leaves the other bits as they were.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class ValueRange extends Biff
{
    /**
     * Single-bit masks into flags, each a distinct power of two from 0x0001 to 0x0080, so any
     * combination can be held at once.
     */
    public static final short AUTOMIN  = 0x0001;
    public static final short AUTOMAX  = 0x0002;
    public static final short AUTOMAJOR = 0x0004;
    public static final short AUTOMINOR = 0x0008;
    public static final short AUTOCROSS = 0x0010;
    public static final short LOGSCALE  = 0x0020;
    public static final short REVERSE   = 0x0040;
    public static final short MAXCROSS  = 0x0080;

    double minimum;
    double maximum;
    double major;
    double minor;
    double crossValue;
    short flags;

    /**
     * Unlike the full constructor, this leaves length as the base class sets it and every field at
     * zero.
     */
    public ValueRange()
    {
    }

    public ValueRange(double min,double max,double major,double minor,
        double cross,short f)
    {
        minimum = min;
        maximum = max;
        this.major = major;
        this.minor = minor;
        crossValue = cross;
        this.flags = f;
        // The payload is five 8-byte doubles plus the 2-byte flags word: 5*8+2 = 42.
        this.length = 42;
    }

    public final int opcode()
    {
        return 0x101F;
    }

    public int output( RandomAccessStream out ) throws IOException
    {
        super.output(out);

        // Each double is written as its raw IEEE 754 bit pattern, so input restores it exactly
        // with longBitsToDouble.
        writeLong( out, Double.doubleToLongBits(minimum) );
        writeLong( out, Double.doubleToLongBits(maximum) );
        writeLong( out, Double.doubleToLongBits(major) );
        writeLong( out, Double.doubleToLongBits(minor) );
        writeLong( out, Double.doubleToLongBits(crossValue) );
        writeShort( out, flags );

        // The count adds 4 to length, so a record built with the full constructor reports 46.
        return 4+length;
    }

    public void input( RandomAccessStream in ) throws IOException
    {
        minimum = Double.longBitsToDouble(readLong(in));
        maximum = Double.longBitsToDouble(readLong(in));
        major = Double.longBitsToDouble(readLong(in));
        minor = Double.longBitsToDouble(readLong(in));
        crossValue = Double.longBitsToDouble(readLong(in));
        flags = readShort(in);
    }

    public boolean isAutoMin()
    {
        return (flags & AUTOMIN) == AUTOMIN;
    }

    public void setAutoMin(boolean b)
    {
        // Example: with flags 0x0003, setAutoMin(false) gives 0x0003 & ~0x0001 = 0x0002. The bit
        // operations produce an int, which is why each setter casts the result back to short.
        flags = (short)( b ? ( flags | AUTOMIN ) : ( flags & ~AUTOMIN));
    }

    public boolean isAutoMax()
    {
        return (flags & AUTOMAX) == AUTOMAX;
    }

    public void setAutoMax(boolean b)
    {
        flags = (short)( b ? ( flags | AUTOMAX ) : ( flags & ~AUTOMAX));
    }

    public boolean isAutoMajor()
    {
        return (flags & AUTOMAJOR) == AUTOMAJOR;
    }

    public void setAutoMajor(boolean b)
    {
        flags = (short)( b ? ( flags | AUTOMAJOR ) : ( flags & ~AUTOMAJOR));
    }

    public boolean isAutoMinor()
    {
        return (flags & AUTOMINOR) == AUTOMINOR;
    }

    public void setAutoMinor(boolean b)
    {
        flags = (short)( b ? ( flags | AUTOMINOR ) : ( flags & ~AUTOMINOR));
    }

    public boolean isAutoCross()
    {
        return (flags & AUTOCROSS) == AUTOCROSS;
    }

    public void setAutoCross(boolean b)
    {
        flags = (short)( b ? ( flags | AUTOCROSS ) : ( flags & ~AUTOCROSS));
    }

    public boolean isLogScale()
    {
        return (flags & LOGSCALE) == LOGSCALE;
    }

    public void setLogScale(boolean b)
    {
        flags = (short)( b ? ( flags | LOGSCALE ) : ( flags & ~LOGSCALE));
    }

    public boolean isReverse()
    {
        return (flags & REVERSE) == REVERSE;
    }

    public void setReverse(boolean b)
    {
        flags = (short)( b ? ( flags | REVERSE ) : ( flags & ~REVERSE));
    }

    public boolean isMaxCross()
    {
        return (flags & MAXCROSS) == MAXCROSS;
    }

    public void setMaxCross(boolean b)
    {
        flags = (short)( b ? ( flags | MAXCROSS ) : ( flags & ~MAXCROSS));
    }
}
