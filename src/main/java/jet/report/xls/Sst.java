package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import util.RandomAccessStream;

/**
 * SST record, the shared string table: each string is kept once and the LabelSST cells refer to
 * it by its index from 0. Past 8224 bytes the table goes on in CONTINUE records, which the strings
 * write straight to out while the record is output.
 */
class Sst extends Biff implements DataConstants {
    Vector strings = new Vector();
    OutputStream out;

    public Sst() {
    }

    public final int opcode() {
        return SST;
    }

    /**
     * getLength must run first, since it lays out the strings that cross a record boundary.
     */
    public int output(RandomAccessStream buffer) throws IOException {
        // Starts at 8 for the two 4-byte counts; the 4-byte header is added on return.
        int len = 8;
        super.output(buffer);
        int count = strings.size();
        writeInt(buffer, count);//total string count
        writeInt(buffer, count);//unique string count
        for (int i = 0; i < count; i++) {
            if (strings.elementAt(i) == null) {
                continue;
            }
            BUnicode str = (BUnicode) strings.elementAt(i);
            // Lent to the string only for its own output, so its CONTINUE parts can go straight to
            // out.
            str.outputStream = out;
            len += str.output(buffer, this);
            str.outputStream = null;
        }
        // what is left in the buffer goes on to out, and the buffer is rewound for reuse
        if (buffer.getPointer() > 0) {
            buffer.write(buffer.getPointer(), out);
            buffer.seek(0);
        }
        return len + 4;
    }

    /**
     * The bytes of the table with its CONTINUE records and all their headers; length keeps the
     * body of the first record.
     */
    public int getLength() {
        // the 4-byte header plus the two 4-byte counts
        int totalLen = 12;
        // unitLen counts the bytes of the current record with its header; totalLen counts the
        // whole table.
        int unitLen = totalLen;
        BUnicode pre = null;
        // -1 marks that no string has crossed a record limit yet.
        length = -1;
        for (int i = 0; i < strings.size(); i++) {
            BUnicode str = (BUnicode) strings.elementAt(i);
            int strLen = str.getLength();
            totalLen += strLen;
            unitLen += strLen;
            // 8228 is the 8224-byte record limit plus its header: a string that crosses it is split
            if (unitLen > 8228) {
                int before = totalLen;
                // computeLayout returns the split size with its CONTINUE headers, and strLen was
                // already added, so only the difference is added. E.g. 12 + 8000 + 300 gives
                // unitLen 8312, so 300 - 84 = 216 bytes stay in the first record.
                totalLen += str.computeLayout(pre, unitLen - strLen, strLen - (unitLen - 8228)) - strLen;
                if (length == -1) {
                    length = before - strLen + (str.fitsInRecord ? str.blockSizes[0] + 2 : 0) - 4;
                }
                // The next record's count starts with the part of the string carried into it, plus
                // its 4-byte header.
                unitLen = ((str.blockCount == 1) ? (str.blockSizes[0] + 2) : str.blockSizes[1]) + 4;
                pre = str;
            } else {
                if (pre != null) {
                    if (pre.continueOffset == 0) {
                        pre.continueOffset = (pre.blockCount == 1)
                                ? (pre.blockSizes[0] + (pre.compactLength ? 1 : 2)) : pre.blockSizes[1];
                    }
                    pre.continueOffset += strLen;
                }
                str.blockSizes = null;
            }
        }
        if (length == -1) {
            length = totalLen - 4;
        }
        return totalLen;
    }
}
