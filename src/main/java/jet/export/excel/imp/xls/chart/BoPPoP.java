/*
 * Holds the settings of a chart split into a second pie or bar: which kind, how the split is
 * chosen, and the size and gap. Each split setter records one criterion and turns off automatic
 * splitting. output writes the 22-byte body that input reads back field for field in the same
 * order.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class BoPPoP extends Biff
{
    /**
     * setIsBarOfPie stores 2 when true and 1 otherwise; 1 is also the default.
     */
    private byte  pst = 1;

    private byte  autoSplit;
    private short split;
    private short splitPos;
    private short splitPercent;
    private short reserved1;
    private short reserved2;
    private short shadow;

    private double splitValue;

    public BoPPoP()
    {
        setAutoSplit( true );
        // Body size is two bytes, five shorts, one 8-byte double and one short: 1+1+10+8+2 = 22.
        length = 22;
    }

    /**
     * reserved1 and reserved2 carry the size of the second pie or bar and the gap between the
     * two, in percent.
     */
    public BoPPoP( byte pst, byte autoSplit, short split, short splitPos, short splitPercent,
                   short pie2Size, short gap, double splitValue, short shadow )
    {
        this.pst = pst;
        this.autoSplit = autoSplit;
        this.split = split;
        this.splitPos = splitPos;
        this.splitPercent = splitPercent;
        this.reserved1 = pie2Size;
        this.reserved2 = gap;
        this.splitValue = splitValue;
        this.shadow = shadow;
        // This constructor does not call the default one, so it sets length itself and keeps
        // autoSplit exactly as passed.
        length = 22;
    }

    public void setIsBarOfPie( boolean isBarOfPie )
    {
        if( isBarOfPie )
            pst = 2;
        else
            pst = 1;
    }

    public final int opcode()
    {
        return 0x1061;
    }

    public int output( RandomAccessStream stream ) throws IOException
    {
        super.output( stream );
        stream.writeByte( pst );
        stream.writeByte( autoSplit );
        writeShort( stream, split );
        writeShort( stream, splitPos );
        writeShort( stream, splitPercent );
        writeShort( stream, reserved1 );
        writeShort( stream, reserved2 );
        // The double is written as its 8-byte long bit pattern, and input turns it back with
        // longBitsToDouble.
        writeLong( stream, Double.doubleToLongBits( splitValue ) );
        writeShort( stream, shadow );

        // With length 22 this returns 26.
        return length + 4;
    }

    public void input( RandomAccessStream stream ) throws IOException
    {
        pst             = stream.readByte();
        autoSplit       = stream.readByte();
        split           = readShort( stream );
        splitPos        = readShort( stream );
        splitPercent    = readShort( stream );
        reserved1       = readShort( stream );
        reserved2       = readShort( stream );
        splitValue      = Double.longBitsToDouble( readLong( stream ) );
        shadow          = readShort( stream );
    }

    public boolean autoSplit()
    {
        // Only the byte value 1 counts as true; isShadow applies the same rule to shadow.
        return autoSplit == 1;
    }

    private void setAutoSplit( boolean autoSplit )
    {
        this.autoSplit = (byte) ( autoSplit ? 1 : 0 );
    }

    public boolean isShadow()
    {
        return shadow == 1;
    }

    public byte getPst()
    {
        return pst;
    }

    public short getSpit()
    {
        return split;
    }

    private void setSplitType( short type )
    {
        this.split = type;
        // Choosing any split criterion switches automatic splitting off.
        setAutoSplit( false );
    }

    public void setSplitPercent( int percent )
    {
        this.splitPercent = (short) percent;
        // Split type 2 goes with splitPercent, 0 with splitPos and 1 with splitValue. Each setter
        // updates only its own field, and the other two keep their earlier values.
        setSplitType( (short) 2 );
    }

    public void setSplitPos( int pos )
    {
        this.splitPos = (short) pos;
        setSplitType( (short) 0 );
    }

    public void setSplitValue( double value )
    {
        this.splitValue = value;
        setSplitType( (short) 1 );
    }
}
