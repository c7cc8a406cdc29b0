/*
 * Encodes a comma-separated list of cell references, each optionally preceded by a sheet name and
 * '!', as bytes. parse splits on commas and stripSheet drops the sheet prefix. encodeRef writes a
 * cell or range entry from parseCell's zero-based numbers, and write appends it while adding to
 * sizeSum. Separator bytes go between entries, and a three-byte header is put in front once
 * sizeSum reaches 2.0.
 */
package jet.report.xls;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

import util.RandomAccessStream;

public final class ChartRefParse {

    /**
     * Serves only for its inherited writeShort helper; its opcode returns -1.
     */
    class BiffWriter extends Biff {
        @Override
        public int opcode(){
            return -1;
        }
    }

    private BiffWriter biffWriter;

    public ChartRefParse() {
        biffWriter = new BiffWriter();
    }

    /**
     * Adds 1 for each part that starts with ':' and 1.5 for every other part; each call to parse
     * starts it again at 0.
     */
    private double sizeSum = 0.0;

    public byte[] parse(String ref) throws IOException, ParseException {
        sizeSum = 0.0;
        RandomAccessStream ras = new RandomAccessStream();
        byte[] buf = ref.getBytes();
        int b = 0, e = 0, len = buf.length;
        byte[] cur;
        int refcount = 0;
        // After each pass e equals i + 1, so a comma at i closes the part from b to e and the next
        // part starts just past it.
        for (int i = 0; i < len; i++) {
            if (buf[i] == ',') {
                e = i;
                /* b->e */
                cur = new byte[e - b];
                System.arraycopy(buf, b, cur, 0, cur.length);
                cur = stripSheet(cur);
                write(cur, ras);
                // A 0x10 byte follows each comma-ended part except the first; for three parts
                // P,Q,R it follows Q, and R's tail branch adds 0x10 then 0x15.
                if (refcount != 0) {
                    ras.writeByte( (byte) 0x10);
                }
                refcount++;
                b = ++e;
            } else {
                e++;
            }
        }
        // Handles text after the last comma. A trailing comma leaves b equal to e, so no tail part
        // or 0x15 is written; input without commas is encoded here alone, with no separator.
        if (b != e) {
            if (e < b) {
                throw new ParseException("Parse error:begin is(" + b + ")" +
                                         "e is(" + e + ")", e);
            } else {
                cur = new byte[e - b];
                System.arraycopy(buf, b, cur, 0, cur.length);
                cur = stripSheet(cur);
                write(cur, ras);
                if (refcount != 0) {
                    ras.writeByte( (byte) 0x10);
                    ras.writeByte( (byte) 0x15);
                }
            }
        }
        // The header length byte is sizeSum * 8 - 1; for example, two parts adding 1.5 each give
        // 3.0 and a byte of 23.
        if (sizeSum >= 2.0) {
            RandomAccessStream head = new RandomAccessStream();
            head.writeByte( (byte) 0x29);
            head.writeByte( (byte) (sizeSum * 8 - 1));
            head.writeByte( (byte) 00);
            head.writeByteArray(ras.close());
            return head.close();
        }
        return ras.close();
    }

    /**
     * Tests the first byte of the already encoded entry, not of the reference text, against ':'.
     */
    private void write(byte[] data, RandomAccessStream ras) {
        if (data[0] == ':') {
            sizeSum += 1;
        } else {
            sizeSum += 1.5;
        }
        ras.writeByteArray(data);
    }

    /**
     * lastIndexOf gives -1 when there is no '!', so copying from pos + 1 keeps the whole text;
     * 'Sheet1!$A$1' becomes '$A$1'.
     */
    private byte[] stripSheet(byte[] range) throws IOException, ParseException {
        int pos = lastIndexOf(range, '!');
        byte[] _range = new byte[range.length - pos - 1];
        System.arraycopy(range, pos + 1, _range, 0, _range.length);
        return encodeRef(_range);
    }

    /**
     * A ':' makes a range entry: opcode 0x3b and a zero byte, then first row, last row, first
     * column and last column through writeShort. Without one it writes opcode 0x3a, a zero byte,
     * the row and the column.
     */
    private byte[] encodeRef(byte[] range) throws IOException, ParseException {
        int pos = lastIndexOf(range, ':');
        if (pos != -1) {
            RandomAccessStream ras = new RandomAccessStream();
            byte opcode = 0x3b;
            biffWriter.writeShort(ras, opcode);
            ras.writeByte( (byte) 0);
            byte[] from = new byte[pos];
            byte[] to = new byte[range.length - pos - 1];
            System.arraycopy(range, 0, from, 0, from.length);
            System.arraycopy(range, pos + 1, to, 0, to.length);
            int[] posFrom = parseCell(from);
            int[] posTo = parseCell(to);
            biffWriter.writeShort(ras, posFrom[0]); //firstRow
            biffWriter.writeShort(ras, posTo[0]); //lastRow
            biffWriter.writeShort(ras, posFrom[1]); //firstCol
            biffWriter.writeShort(ras, posTo[1]); //lastCol
            return ras.close();
        } else {
            RandomAccessStream ras = new RandomAccessStream();
            byte opcode = 0x3a;
            biffWriter.writeShort(ras, opcode);
            ras.writeByte( (byte) 0);
            int[] pos0 = parseCell(range);
            biffWriter.writeShort(ras, pos0[0]);
            biffWriter.writeShort(ras, pos0[1]);
            return ras.close();
        }
    }

    /**
     * Skips the first character and reads later letters as the column until a '$', after which
     * digits form the row; 'A' maps to 1. '$B$3' yields column 2 and row 3, which the decrements
     * turn into row 2, column 1, both zero-based.
     */
    private int[] parseCell(byte[] cellRef) throws ParseException {
        boolean isNumber = false;
        ArrayList colCache = new ArrayList(10);
        ArrayList rowCache = new ArrayList(2);
        int[] retval = new int[2];
        for (int i = 1; i < cellRef.length; i++) {
            if (cellRef[i] == '$') {
                isNumber = true;
            } else {
                if (isNumber) {
                    rowCache.add(new Integer(cellRef[i] - 0x30));
                } else {
                    colCache.add(new Integer(cellRef[i] - 0x40));
                }
            }
        }
        if (colCache.size() > 2) {
            throw new ParseException("Can not parse:Column number is too long", 0);
        }
        // Letters combine in base 26: 'AB' gives 1*26+2 = 28, which becomes 27 after the
        // decrement.
        for (int i = 0; i < colCache.size(); i++) {
            retval[1] = retval[1] * 0x1a +
                        ( (Integer) colCache.get(i)).byteValue();

            //You can not get the right column number if firstCol or lastCol greater than zz
        }
        for (int i = 0; i < rowCache.size(); i++) {
            retval[0] = retval[0] * 10 +
                        ( (Integer) rowCache.get(i)).byteValue();
        }
        retval[0]--;
        retval[1]--;
        return retval;
    }

    private int lastIndexOf(byte[] buf, int c) {
        int ret = -1;
        for (int i = 0; i < buf.length; i++) {
            if (buf[i] == c) {
                ret = i;
            }
        }
        return ret;
    }
}
