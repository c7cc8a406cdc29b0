/*
 * Pattern fill that follows the shared property block with its own section: two fixed ints, 17
 * bytes, 12 fixed default ints, 8 ints and a text at two bytes per character. The public
 * constructor computes dataSize from these pieces, and _input derives the text length back from
 * dataSize.
 */
package jet.export.excel.imp.xls.chart;

import util.RandomAccessStream;

public class PatternDescribe extends GelFrame {
    static int[] DEFAULTS = new int[] {
        40, 8, 8, 65537, 0, 32, 2953, 2953, 2, 2, 0xffffff, 0
    };
    
    private byte[] charData = new byte[17];
    private int[] intData = new int[8];
    private byte[] textBytes;

    /**
     * charData and intData keep their zero-filled arrays, and textBytes stays null until _input
     * runs.
     */
    PatternDescribe(int[] data) {
        fillData = data;
    }

    public PatternDescribe(int[] data, byte[] bdata, int[] idata, String text) {
        this.fillData = data;
        this.charData = bdata;
        this.intData = idata;

        int len = text.length();
        char[] chr = new char[len];
        text.getChars(0, len, chr, 0);
        // Each char becomes its low byte then its high byte, followed by two trailing zero bytes;
        // for example, "AB" gives 6 bytes.
        textBytes = new byte[len*2+2];
        int index = 0;
        for(int i=0; i<len; i++) {
            textBytes[index++] = (byte)chr[i];
            textBytes[index++] = (byte)(chr[i] >> 8);
        }

        // With 29 properties, 17 bytes, 8 ints and a 3-char text: 180 + 8 + 17 + 80 + 8 = 293. The
        // fixed parts total 285, which is the 277 + 8 that _input subtracts.
        dataSize = data.length * 6 + 6 + 8 + bdata.length + (DEFAULTS.length + idata.length) * 4 + textBytes.length;
        length = dataSize + 8;
    }

    @Override
    int _output(RandomAccessStream mem) throws java.io.IOException {
        writeInt(mem,  0xf01f7a80);
        writeInt(mem,  0x61);
        mem.writeByteArray(charData);
        for(int i=0; i<DEFAULTS.length; i++) writeInt(mem, DEFAULTS[i]);
        for(int i=0; i<intData.length; i++) writeInt(mem, intData[i]);
        mem.writeByteArray(textBytes);

        return 0;
    }

    @Override
    void _input(RandomAccessStream mem) throws java.io.IOException {
        readInt(mem);
        readInt(mem);
        charData = mem.readByteArray(17);

        // The 12 default ints are skipped rather than stored; output writes DEFAULTS in their
        // place.
        for(int i=0; i<12; i++) readInt(mem);
        for(int j=0; j<8; j++) intData[j] = readInt(mem);

        if (dataSize < 277 + 8) {
            throw new java.io.IOException("Invalid pattern data size: " + dataSize);
        }
        // In the 293 example, 293 - 285 leaves 8 text bytes. A smaller dataSize throws instead of
        // producing a negative count.
        textBytes = readBytes(mem, dataSize - 277 - 8);
    }

    private static byte[] readBytes(RandomAccessStream mem, int size) throws java.io.IOException {
        // Reads in chunks of at most 4096 bytes, so a large declared size is never allocated in
        // one step.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(Math.min(size, 4096));
        int remaining = size;
        while (remaining > 0) {
            int chunk = Math.min(remaining, 4096);
            out.write(mem.readByteArray(chunk));
            remaining -= chunk;
        }
        return out.toByteArray();
    }

}
