/*
 * Models a chart record of three shorts: overlap, gap and a bit-flag word. output writes them in
 * that order after super.output, and input reads them back in the same order, so the two methods
 * must change together.
 */
package jet.export.excel.imp.xls.chart;

import java.io.IOException;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

public class Bar extends Biff
{
    private short overlap = 1;
    private short gap     = 150;
    private short flags   = 0;

    public Bar()
    {
        // The body is three 2-byte shorts, 6 bytes in all.
        length = 6;
    }

    public Bar( short overlap, short gap, short flags )
    {
        this();
        this.overlap = overlap;
        this.gap = gap;
        this.flags = flags;
    }

    public void setIsBar( boolean isBar )
    {
        // Each flag setter sets or clears only its own bit. For example, flags 0 becomes 1 after
        // setIsBar(true), then 3 after setIsStacked(true), then 2 after setIsBar(false).
        flags = (short) ( isBar ? flags | 0x01 : flags & ~0x01 );
    }

    public void setOverLap( short overlap )
    {
        this.overlap = overlap;
    }

    public void setGap( short gap )
    {
        this.gap = gap;
    }

    public final int opcode()
    {
        return 0x1017;
    }

    public int output( RandomAccessStream stream ) throws IOException
    {
        super.output( stream );
        writeShort( stream, overlap );
        writeShort( stream, gap );
        writeShort( stream, flags );

        // With length 6 this returns 10.
        return length + 4;
    }

    public void input( RandomAccessStream stream ) throws IOException
    {
        overlap = readShort( stream );
        gap     = readShort( stream );
        flags   = readShort( stream );
    }

    public boolean isBar()
    {
        return ( flags & 0x01 ) == 0x01;
    }

    public boolean isStacked()
    {
        return ( flags & 0x02 ) == 0x02;
    }

    public void setIsStacked( boolean isStacked )
    {
        flags = (short) ( isStacked ? flags | 0x02 : flags & ~0x02 );
    }

    public boolean isF100()
    {
        return ( flags & 0x04 ) == 0x04;
    }

    public void setIsF100( boolean isF100 )
    {
        flags = (short) ( isF100 ? flags | 0x04 : flags & ~0x04 );
    }

    public boolean isHasShadow()
    {
        // Bit 0x08 has a getter but no setter, so it is set only through the constructor or input.
        return ( flags & 0x08 ) == 0x08;
    }
}
