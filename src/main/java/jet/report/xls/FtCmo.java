package jet.report.xls;

import java.io.IOException;

import util.RandomAccessStream;

/**
 * FtCmo subrecord, the first of an Obj record: the object type, its id, its option flags and
 * twelve reserved bytes.
 */
public class FtCmo extends Biff {
	public short objectType;
	short objectId;
	short flags;

	public FtCmo() {
		// 6 bytes of fields plus 12 reserved bytes.
		this.length = 18;
	}

	public FtCmo(short objectType, short objectId, short flags) {
		this.length = 18;
		this.objectType = objectType;
		this.objectId = objectId;
		this.flags = flags;
	}

	@Override
	public final int opcode() {
		return FTCMO;
	}

	@Override
	public int output(RandomAccessStream os) throws IOException {
		super.output(os);
		writeShort(os, objectType);
		writeShort(os, objectId);
		writeShort(os, flags);
		// Body bytes 6 to 17 are the reserved bytes, written as zeros.
		for (int i = 6; i < length; i++) {
			os.writeByte((byte) 0);
		}
		return this.length + 4;
	}

	@Override
	public void input(RandomAccessStream is) throws IOException {
		objectType = readShort(is);
		objectId = readShort(is);
		flags = readShort(is);
		// The reserved bytes are read past, so the stream stands at the next subrecord.
		for (int i = 6; i < length; i++) {
			is.readByte();
		}
	}
}
