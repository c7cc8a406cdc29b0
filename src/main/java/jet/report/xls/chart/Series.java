/*
 * Holds the six 16-bit fields of one chart series record: for categories, values and bubble sizes
 * it keeps a type and a count. output writes the base record data first and then these fields, and
 * input reads them back in the same order.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * Series record: the data types and value counts of one chart series (categories, values, bubble
 * sizes).
 */
public class Series extends Biff {
    short categoryType;
    short valueType;
    short categoryCount;
    short valueCount;
    short bubbleType;
    short bubbleCount;

    public Series() {
    }

    public Series(short categoryType, short valueType, short categoryCount, short valueCount, short bubbleType, short bubbleCount) {
        this.categoryType = categoryType;
        this.valueType = valueType;
        this.categoryCount = categoryCount;
        this.valueCount = valueCount;
        this.bubbleType = bubbleType;
        this.bubbleCount = bubbleCount;
        // Body size in bytes: six short fields of two bytes each, 6 × 2 = 12.
        length = 12;
    }

    public final int opcode() {
        return SERIES;
    }

    public int output(RandomAccessStream rfile) throws IOException {
        super.output(rfile);
        writeShort(rfile, categoryType);
        writeShort(rfile, valueType);
        writeShort(rfile, categoryCount);
        writeShort(rfile, valueCount);
        writeShort(rfile, bubbleType);
        writeShort(rfile, bubbleCount);
        // Reports the body length plus four, so a record built with the full constructor reports
        // 12 + 4 = 16.
        return (length + 4);
    }

    /**
     * Reads the fields in exactly the order output writes them, so any change to one method must
     * be made in the other too.
     */
    public void input(RandomAccessStream rfile) throws IOException {
        categoryType = readShort(rfile);
        valueType = readShort(rfile);
        categoryCount = readShort(rfile);
        valueCount = readShort(rfile);
        bubbleType = readShort(rfile);
        bubbleCount = readShort(rfile);
    }
}
