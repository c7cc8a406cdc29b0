package jet.report.xls;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import util.RandomAccessStream;

public class Script {
	final static short[] getYychar;
	
	final static short[] getYyline;
	
	final static short[] getYytext;
	
	final static short[] indexOf;
	
	final static short[] intValue;
	
	final static short[] length;
	
	final static short[] out;
	
	final static short[] output;
	
	final static short[] printStackTrace;
	
	final static String[] println;
	
	final static String[] readByteArray;
	
	RandomAccessStream seek = new RandomAccessStream();
	Biff setHighByte;
	int substring = 0;
	int toString;
	int writeByte;
	int writeLong;
	int writeShort;
	int I;
	XYylex1 Z;
	StringBuffer C = new StringBuffer(64);
	StringBuffer B = new StringBuffer(64);
	
	boolean D;
	int SEDU;
	int YYEOF;
	int append;
	int[] charAt;
	int close;
	Scriptval doubleToLongBits;
	Scriptval getBytes;
	Scriptval[] getLength;
	int getNumericValue;
	
	void getYychar() {
		getLength = new Scriptval[500];
		doubleToLongBits = new Scriptval(0);
		getBytes = new Scriptval(0);
		getNumericValue = -1;
	}
	
	void getYyline(String message) {
		++this.I;
		this.B.append('(').append(this.Z.getYyline()).append(',')
				.append(this.Z.getYychar()).append(") error: ").append(
						message).append('\r').append('\n');
	}
	
	public StringBuffer getErrors() {
		return this.B.append("Total errors: ").append(this.I);
	}
	
	void getYytext(String str) {
		if (this.D)
			System.out.println(str);
	}
	
	/**
	 * Values up to 65535 fit the 16-bit integer token 0x1e; larger ones are written as an 8-byte
	 * double.
	 */
	void indexOf(int index) throws IOException {
		if (index <= 65535) {
			append((byte)0x1e);
			writeLong((short) index);
		} else {
			// writeShort(double) emits its own 0x1f tag.
			writeShort(index);
		}
	}
	
	/**
	 * charAt is a stack whose top index is close; -1 means empty, and popping an empty stack
	 * returns -1 instead of throwing.
	 */
	int intValue() {
		if (this.close < 0) {
			// Stack underflow.
			return -1;
		}
		
		return this.charAt[this.close--];
	}
	
	Scriptval length() {
		if (this.getNumericValue < 0) {
			// Stack underflow.
			return new Scriptval(-1);
		}
		
		return this.getLength[this.getNumericValue--];
	}
	
	/**
	 * Patches the operand of the 0x19/0x08 token written by append() with writeLong - writeByte +
	 * 3, so append() must run first to set writeByte.
	 */
	void out() throws IOException {
		append((byte)0x19);
		append((byte)0x08);
		writeLong((short) 3);
		writeLong = this.seek.getLength();
		append((byte)0x42);
		append((byte)0x03);
		writeLong((short) 1);
		
		writeLong = writeLong - writeByte + 3;
		this.seek.seek(writeByte - 2);
		this.seek.writeByte((byte) (((short) writeLong) & 0xff));
		this.seek.writeByte((byte) ((((short) writeLong) >>> 8) & 0xff));
	}
	
	void output(int state, int token) {
		String who = null;
		if (token < 0)
			token = 0;
		// Tokens above 512 get no name and are reported as "illegal-symbol"; negative tokens are
		// read as 0.
		if (token <= 512) {
			who = println[token];
		}
		
		who = who != null ? who : "illegal-symbol";
		getYytext("state " + state + ", reading " + token + " (" + who + ")");
	}
	
	/**
	 * Reads the entry index places below the top without popping; 0 is the top itself.
	 */
	int printStackTrace(int index) {
		index = this.close - index;
		if (index < 0) {
			return -1;
		}
		
		return this.charAt[index];
	}
	
	Scriptval println(int index) {
		index = this.getNumericValue - index;
		if (index < 0) {
			return new Scriptval(-1);
		}
		
		return this.getLength[index];
	}
	
	/**
	 * Opens a 0x19/0x02 token with a zero placeholder operand and records the position just after
	 * it, so append() can patch the operand once the branch length is known.
	 */
	void readByteArray() throws IOException {
		append((byte)0x19);
		append((byte)0x02);
		writeLong((short) 0);
		toString = this.seek.getLength();
	}
	
	int[] seek(String tableCellName) {
		int length = tableCellName.length();
		int letters = 0;
		int start = 0;
		int charValue;
		int[] words = new int[2];
		
		if (tableCellName.charAt(0) == '$')
			start = 1;
		
		// Character.getNumericValue maps letters to 10 and up and digits to 0-9, so the loop stops
		// at the first digit, where the row starts.
		for (int index = start; index < length; ++index) {
			charValue = Character.getNumericValue(tableCellName.charAt(index));
			if (charValue > 9)
				words[0] += (letters != 0 ? (charValue - 9) * (26 * letters) : (charValue - 9));
			else break;
			++letters;
		}
		
		// 0x4000 marks a relative column, 0x8000 a relative row.
		if (start == 0)
			words[0] = (words[0] - 1) | 0x4000;
		else --words[0];
		
		int rowStart = start + letters;
		String tableName;
		if (tableCellName.charAt(rowStart) == '$') {
			tableName = tableCellName.substring(rowStart + 1); // absolute row name.
		} else {
			tableName = tableCellName.substring(rowStart); // relative row name.
			words[0] |= 0x8000;
		}
				
		// Rows and columns come out zero-based: "A1" yields column 0, row 0 before the flags.
		words[1] = (new Integer(tableName)).intValue() - 1;
		
		return words;
	}
	
	int setHighByte() {
		try {
			short token = (short) this.Z.yylex();
			switch (token) {
			case 504:
				this.getBytes = new Scriptval(this.Z.I);
				break;
			case 505:
				this.getBytes = new Scriptval(this.Z.Z);
				break;
			case 506:
				this.getBytes = new Scriptval(this.Z.C);
				break;
			case 508:
				this.getBytes = new Scriptval(this.Z.B.toString());
				break;
			case 509:
				this.getBytes = new Scriptval(this.Z.getYytext());
				break;
			case 511:
				this.getBytes = new Scriptval(this.Z.getYytext());
				break;
			default:
				break;
			}
			return token;
		} catch (IOException e) {
			e.printStackTrace(System.out);
			return this.Z.YYEOF;
		}
	}
	
	void substring(short tableNumber) throws IOException {
		append((byte)0x41);
		writeLong(tableNumber);
	}
	
	/**
	 * Resets both stacks to empty with room for 500 entries each; deeper nesting overflows the
	 * arrays.
	 */
	boolean writeByte() {
		this.charAt = new int[500];
		this.close = -1;
		getYychar();
		return true;
	}
	
	void writeLong(short value) throws IOException {
		setHighByte.writeShort(seek, value);
	}
	
	void writeShort(double value) throws IOException {
		append((byte)0x1f);
		setHighByte.writeLong(seek, Double.doubleToLongBits(value));
	}
	
	public byte[] compile(String scriptString, Biff pbiff) throws IOException {
		ByteArrayInputStream stream = null;
		this.setHighByte = pbiff;
		byte[] byteArray = null;
		
		try {
			stream = new ByteArrayInputStream(scriptString.getBytes());
			this.Z = new XYylex1(stream);
			
			this.getNumericValue();
			stream.close();
		} catch (Exception ex) {
			ex.printStackTrace(System.out);
		} finally {
			try {
				if (stream != null)
					stream.close();
			} catch (IOException ex) {
				ex.printStackTrace(System.out);
			}
		}
		// An empty output buffer means nothing was compiled; this is logged as an error and null
		// is returned.
		int length = this.seek.getLength();
		if(length > 0){
			this.seek.seek(0);
			byteArray = this.seek.readByteArray(length);
		} else {
			this.getYyline(" The parameters of input formula are not supported now.");
			return null;
		}

		return byteArray;
	}
	
	public StringBuffer getWarnnings() {
		return this.C.append("Total warnnings: ").append(
				this.writeShort);
	}
	
	void yylex(String mystr) throws IOException {
		BUnicode stringRecord = new BUnicode(mystr, true);
		stringRecord.setHighByte(false);
		
		append((byte)0x17);
		stringRecord.output(seek, setHighByte);
	}
	
	void D(boolean bval) throws IOException {
		append((byte)0x1d);
		if (bval)
			append((byte) 1);
		else append((byte) 0);
	}
	
	void SEDU(String str) throws IOException {
		int index = str.indexOf("!");
		// Assumes a fixed five-character prefix before the one-based sheet number that ends at
		// '!'.
		String tname = str.substring(5, index);
		int tindex = (new Integer(tname)).intValue() - 1;
		int[] indices = seek(str.substring(index + 1));
		
		writeLong((short) (tindex & 0XFFFF));
		writeLong((short) (indices[1] & 0XFFFF));
		writeLong((short) (indices[0] & 0XFFFF));
	}
	
	void YYEOF(String sheetName, String tableName) throws IOException {
		int index = sheetName.indexOf("!");
		String tname = sheetName.substring(5, index);
		int tindex = (new Integer(tname)).intValue() - 1;
		int[] indices = seek(sheetName.substring(index + 1));
		int[] cellIndices = seek(tableName);
		
		writeLong((short) (tindex & 0XFFFF));
		writeLong((short) (indices[1] & 0XFFFF));
		writeLong((short) (cellIndices[1] & 0XFFFF));
		writeLong((short) (indices[0] & 0XFFFF));
		writeLong((short) (cellIndices[0] & 0XFFFF));
	}
	
	/**
	 * Emits a 0x19/0x08 token, then writes the byte distance from the end of the earlier 0x19/0x02
	 * token to here into that token's placeholder. The position is restored afterwards so later
	 * bytes append at the end.
	 */
	void append() throws IOException {
		append((byte)0x19);
		append((byte)0x08);
		writeLong((short) 0);

		writeByte = this.seek.getLength();
		writeLong = writeByte - toString;

		this.seek.seek(toString - 2);
		// Low byte first, then high byte; only the low 16 bits of the distance are kept.
		this.seek.writeByte((byte) (((short) writeLong) & 0xff));
		this.seek.writeByte((byte) ((((short) writeLong) >>> 8) & 0xff));
		this.seek.seek(writeByte);
	}	
}
