/*
 * A fixed-size byte buffer with a page number, an append position and a dirty flag: write appends
 * at the position, while read and update work at any given offset and update marks the page dirty.
 */
package jet.dataengine8.util.dataswap;

/**
 * A memory page
 */

class Page {

	private boolean dirty = false;
	private byte[] data = null;
	private int writePosition = 0;
	int index;

	Page(int index, int size) {
		this.index = index;
		data = new byte[size];
	}
	
	void write(byte[] bytes, int off, int len) {
		System.arraycopy(bytes, off, data, writePosition, len);
		writePosition += len;
	}
	
	void read(int off, byte[] bytes, int dataOffset, int take) {	
		System.arraycopy(data, off, bytes, dataOffset, take);
	}
	
	void update(int pos, byte[] bytes, int off, int len) {
		System.arraycopy(bytes, off, data, pos, len);
		setDirty(true);
	}
	
	void resetPosition() {
		writePosition = 0;
	}
	
	void setData(byte[] data) {
		this.data = data;
	}

	int remaining() {
		return data.length - writePosition;
	}
	
	byte[] getData() {
		return data;
	}
	
	void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
	
	boolean isDirty() {
		return dirty;
	}

	public int getWritePosition() {
		return writePosition;
	}
}
