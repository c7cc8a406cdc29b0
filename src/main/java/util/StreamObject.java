package util;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A node of a tree that is written to a stream: each node as a head of three ints (its type, the
 * number of its children and the size of its properties), then its properties, then its
 * children, one after the other.
 */
public abstract class StreamObject extends Node {
	/**
	 * The type that a reader creates the node by.
	 */
	public abstract int getType();

	/**
	 * The number of bytes the properties take.
	 */
	public abstract int getLength();

	/**
	 * Writes the properties of the node. A subclass writes its own after those of its parent
	 * class; this class has none.
	 */
	protected void outputProps(RandomAccessStream out) throws IOException {
	}

	/**
	 * Writes the node and its children.
	 * @param buffer where each node's properties are put together before they are written.
	 */
	public void output(DataOutput out, RandomAccessStream buffer) throws IOException {
		// The one buffer serves every node, so each node's properties start again at 0.
		buffer.seek(0);
		outputProps(buffer);
		// The pointer, not getLength: the length keeps the bytes of a larger earlier node, which
		// must not be counted.
		int size = buffer.getPointer();
		out.writeInt(getType());
		out.writeInt(getNodeCount());
		out.writeInt(size);
		// Rewinds to read back exactly the bytes just written.
		buffer.seek(0);
		out.write(buffer.readByteArray(size));
		// Children follow their parent's properties, depth first; each one has to be a
		// StreamObject.
		for (int i = 0; i < getNodeCount(); i++) {
			((StreamObject) getNode(i)).output(out, buffer);
		}
	}
}
