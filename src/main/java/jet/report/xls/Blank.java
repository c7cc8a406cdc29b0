/*
 * Cell record that carries only a position and a format index: its 6-byte payload is row, column
 * and ixfe, 2 bytes each. BoolErr extends it and relies on these three writes and reads coming
 * first.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * Blank记录。
 */
public class Blank extends Biff {

    public int row;
    public int col;
    int ixfe;


    public Blank(int row, int col, int ixfe) {
        this.row = row;
        this.col = col;
        this.ixfe = ixfe;
        // Three 2-byte fields give the 6-byte payload.
        this.length = 6;
    }


    public Blank() {
    }


    public int opcode() {
        return BLANK;
    }


    public void setRow(int row) {
        this.row = row;
    }


    public int getRow() {
        return row;
    }


    public void setCol(int col) {
        this.col = col;
    }


    public int getCol() {
        return col;
    }


    public void setIxfe(int ixfe) {
        this.ixfe = ixfe;
    }


    public int getIxfe() {
        return ixfe;
    }


    public int output(RandomAccessStream os) throws IOException {
        super.output(os);

        writeShort(os, row);
        writeShort(os, (short) col);
        writeShort(os, (short) ixfe);

        return length + 4;
    }


    public void input(RandomAccessStream is) throws IOException {
        // Row is read unsigned (0 to 65535), while col and ixfe come through readShort and read as
        // signed.
        row = readIntWithShortFormat(is);
        col = readShort(is);
        ixfe = readShort(is);
    }
}
