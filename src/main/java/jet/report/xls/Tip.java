/*
 * Builds a tooltip record (opcode 0x800) with a position, flags, options and zero-terminated
 * two-byte text, and reads that layout back.
 */
package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 *
 * This class represents tool tip record
 *
 */
public class Tip extends Biff{

    private short flags;
    private short options;
    private int x;
    private int y;
    private byte[] textBytes;


	public int opcode() {
		return 0x800;
	}

    public Tip(){
    }

	public Tip(int x, int y, short flags, short options, String text) {
		this.x = x;
		this.y = y;
		this.flags = flags;
		this.options = options;
		int size = text.length();
		char[] array = new char[size];
		text.getChars(0,size,array,0);
		// Each char becomes low byte then high byte, plus a two-byte zero terminator: "ab" gives 6
		// bytes.
		textBytes = new byte[2 * size + 2];
		int index = 0;
		for (int i=0; i<size; i++){
			textBytes[index++] = (byte)array[i];
			textBytes[index++] = (byte)(array[i] >> 8);
		}
		textBytes[index++] = 0;
		textBytes[index++] = 0;
		// 10 covers the five shorts written before the text.
		length = 10 + textBytes.length;
	}

    public int output(RandomAccessStream out) throws IOException {
		super.output(out);

		// The opcode repeats as the first body short; input discards it.
		writeShort(out,0x800);
		writeShort(out,x);
		writeShort(out,y);
		writeShort(out,flags);
		writeShort(out,options);
		out.writeByteArray(textBytes);
		return length + 4;
    }

    public void input(RandomAccessStream file) throws IOException {
		readShort(file);
		x = readIntWithShortFormat(file);
		y = readIntWithShortFormat(file);
		flags = readShort(file);
		options = readShort(file);
		// The text size comes from length, so length must be set before input runs.
		textBytes = file.readByteArray(length - 10);
	}

}
