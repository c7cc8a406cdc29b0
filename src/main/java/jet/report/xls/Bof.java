/*
 * Beginning-of-substream record whose dataType says whether a workbook, worksheet or chart stream
 * follows. The three-argument constructor fills the version, build year and lowest-version fields
 * with fixed values. Output then writes four shorts and two ints after the header, and input reads
 * them back in the same order.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Bof开始记录。
 */
public class Bof extends Biff {

    //常用数据类型形式
    public static final short WORKBOOK = 0x0005;
    public static final short WORKSHEET = 0x0010;
    public static final short CHART = 0x0020;


    /**
     * Expected to hold one of WORKBOOK, WORKSHEET or CHART above.
     */
    short dataType;
    short version;
    short buildIdentifier;
    short buildYear;
    int historyFlags;
    int lowestVersion;


    public Bof() {
    }


    public Bof(short dataType, short buildIdentifier, int historyFlags) {
        // 0x10 bytes: four 2-byte fields plus two 4-byte fields.
        this.length = 0x10;
        this.version = 0x600;
        this.dataType = dataType;
        this.buildIdentifier = buildIdentifier;
        this.buildYear = 0x7cc;
        this.historyFlags = historyFlags;
        this.lowestVersion = 0x6;
    }


    public final int opcode() {
        return BOF;
    }


    public int output(RandomAccessStream os) throws IOException {
        super.output(os);

        writeShort(os, version);
        writeShort(os, dataType);
        writeShort(os, buildIdentifier);
        writeShort(os, buildYear);
        writeInt(os, historyFlags);
        writeInt(os, lowestVersion);

        return length + 4;
    }


    public void input(RandomAccessStream is) throws IOException {
        version = readShort(is);
        dataType = readShort(is);
        buildIdentifier = readShort(is);
        buildYear = readShort(is);
        historyFlags = readInt(is);
        lowestVersion = readInt(is);
    }
}
