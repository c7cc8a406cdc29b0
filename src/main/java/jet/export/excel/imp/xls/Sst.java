/*
 * Writes the shared string table record and works out its size, splitting strings across record
 * boundaries. getLength must run before output: it sets length, splits strings that cross a
 * boundary and records continue offsets on them. output then has each string write itself into the
 * buffer _out and copies that buffer to out.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import util.RandomAccessStream;

/**
 * SST(the Shared String Table)：相同的字符串在BIFF文件内只保存一份拷贝，通过索引(从0起始)来访问
 * 记录超出8224字节时，剩余部分分割到CONTINUE记录中
 */
class Sst extends Biff implements DataConstants {
    Vector strings = new Vector();
    OutputStream out;

    public Sst() {
    }

    public final int opcode() {
        return 0xFC;
    }

    public int output(RandomAccessStream _out) throws IOException {
        // Starts at 8 for the two count ints; each string adds what its own output reports.
        int len = 8;
        super.output(_out);
        int cnt = 0;
        int uniCnt = 0;
        if (strings != null) {
            cnt = strings.size();
            uniCnt = cnt;
        }
        writeInt(_out, uniCnt);//total string counter.
        writeInt(_out, cnt);//unique string counter.
        if (strings != null) {
            cnt = strings.size();
            for (int i = 0; i < cnt; i++) {
                // Null entries are skipped and write nothing.
                if (strings.elementAt(i) == null) {
                    continue;
                }
                BUnicode str = (BUnicode) strings.elementAt(i);
                str.outputStream = out;
                len += str.output(_out, this);
                str.outputStream = null;
            }
        }
        // Copies the buffered bytes to out, then rewinds the buffer.
        if (_out.getPointer() > 0) {
            _out.write(_out.getPointer(), out);
            _out.seek(0);
        }
        return len + 4;
    }

    public int getLength() {
        // 12 covers the 4-byte header and the two count ints.
        int totalLen = 12;
        int unitLen = totalLen;
        int s_len;
        BUnicode pre = null;
        length = -1;
        if (strings != null) {
            for (int i = 0; i < strings.size(); i++) {
                BUnicode str = (BUnicode) strings.elementAt(i);
                s_len = str.getLength();
                totalLen += s_len;
                unitLen += s_len;
                // 8228 is 8224 body bytes plus a header; for example, 8200 used and a 50-byte
                // string give 8250, so split receives 8200 and 28 bytes that fit.
                if (unitLen > 8228) {
                    int tmp = totalLen;
                    totalLen += (str.split(pre,
                            unitLen - s_len, s_len - (unitLen - 8228))) - s_len;
                    if (length == -1) {
                        // Set only at the first split: the bytes before this string, plus its
                        // first part and 2 when fitsFirst, minus the header.
                        length = tmp - s_len + (str.fitsFirst ? str.parts[0] + 2 : 0) - 4;
                    }
                    unitLen = ((str.partCount == 1) ? (str.parts[0] + 2) : str.parts[1]) + 4;
                    pre = str;
                } else {
                    if (pre != null) {
                        // Strings that follow a split one inside the same unit add their sizes to
                        // its continueOffset.
                        if (pre.continueOffset == 0) {
                            pre.continueOffset = (pre.partCount == 1) ? (pre.parts[0]
                                    + (pre.singleByteLength ? 1 : 2)) : pre.parts[1];
                        }
                        pre.continueOffset += s_len;
                    }
                    str.parts = null;
                }
            }
        }
        if (length == -1) {
            length = totalLen - 4;
        }
        return totalLen;
    }
}
