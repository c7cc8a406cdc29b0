package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.BUnicode;
import jet.report.xls.Biff;

import util.RandomAccessStream;

/**
 * SeriesText record: a series name or a label text, as a reserved short id and a string of at
 * most 255 characters with a one-byte length, in 16-bit characters when it needs them.
 */
public class SeriesText extends Biff {
    short id;
    BUnicode text;

    public SeriesText() {
    }

    /**
     * text must not be null, since its length is read at once.
     */
    public SeriesText(short id, String text) {
        this.id = id;
        // The length is stored in one byte, so longer text is cut to its first 255 characters.
        if (text.length() > 255) {
            text = text.substring(0, 255);
        }
        boolean wide = false;
        // One character above 0xff makes the whole string 16-bit; otherwise every character takes
        // one byte.
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > 0xff) {
                wide = true;
            }
        }
        this.text = new BUnicode(text, true);
        this.text.setHighByte(wide);
        // The id's two bytes plus the length that BUnicode reports for the string.
        length = 2 + this.text.getLength();
    }

    public String getText() {
        return text.toString();
    }

    public final int opcode() {
        return SERIESTEXT;
    }

    public int output(RandomAccessStream rfile) throws IOException {
        super.output(rfile);
        writeShort(rfile, id);
        text.output(rfile, this);
        return (length + 4);
    }

    public void input(RandomAccessStream rfile) throws IOException {
        id = readShort(rfile);
        text = new BUnicode(true);
        text.input(rfile, this);
    }
}
