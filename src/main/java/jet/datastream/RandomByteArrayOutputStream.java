package jet.datastream;

import java.io.ByteArrayOutputStream;

/**
 * A byte array output stream sized up front, used to lay out a page or a block in memory before it
 * goes to a file.
 */
public class RandomByteArrayOutputStream extends ByteArrayOutputStream {
	/**
	 * size is only the first capacity; the buffer grows when more is written.
	 */
	public RandomByteArrayOutputStream(int size) {
		super(size);
	}
}
