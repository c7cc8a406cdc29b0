package jet.export.excel.imp.xls.chart;

import jet.export.excel.imp.xls.Biff;

import util.RandomAccessStream;

/**
 * Links a chart element to a target, with an optional series and point index.
 */
public class ObjectLink extends Biff {

    public static final short ENTIRECHART = (short) 1;
    public static final short YAXIS = (short) 2;
    public static final short XAXIS = (short) 3;
    public static final short DATA = (short) 4;
    /**
     * The values 5 and 6 have no named constant here.
     */
    public static final short ZAXIS = (short) 7;

    short linkTarget;
    short seriesIndex;
    short pointIndex;

    public ObjectLink() {
        // Three shorts make a 6-byte body.
        length = 6;
    }

    /**
     * Constructor for the ObjectLink object
     *
     * @param linkTarget The object to link
     * @param seriesIndex The index of the series
     * @param pointIndex The index of data point
     */
    public ObjectLink(short linkTarget, short seriesIndex, short pointIndex) {
        this.linkTarget = linkTarget;
        this.seriesIndex = seriesIndex;
        this.pointIndex = pointIndex;
        length = 6;
    }

    @Override
    public final int opcode() {
        return 4135;
    }

    @Override
    public int output(RandomAccessStream mem) throws java.io.IOException {
         super.output(mem);
         writeShort(mem, linkTarget);
         writeShort(mem, seriesIndex);
         writeShort(mem, pointIndex);
         // Body length plus the 4-byte header.
         return length + 4;
    }

    @Override
    public void input(RandomAccessStream mem) throws java.io.IOException {
         linkTarget = readShort(mem);
         seriesIndex = readShort(mem);
         pointIndex = readShort(mem);
    }

    /**
     * Sets the linked object
     *
     * @param type The new linkObj value
     */
    public void setLinkObj(short type) {
        // Only the target changes; the series and point indexes are kept.
        linkTarget = type;
    }

    /**
     * Gets the linked object
     *
     * @return The linkObj value
     */
    public short getLinkObj() {
        return linkTarget;
    }
}
