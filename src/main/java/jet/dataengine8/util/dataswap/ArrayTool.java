package jet.dataengine8.util.dataswap;

import com.mirevo.api.datatypes.Array;
import com.mirevo.datatypes.MirevoArrayBaseObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Turns an array value into bytes for a cache record and back: the item type code, then the
 * serialized Java array of the items.
 */
public class ArrayTool {

	private ArrayTool() {
	}

	public static byte[] array2Bytes(Array array) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			// The base type goes before the items, and bytes2Array reads it first; the two orders
			// must match.
			out.writeInt(array.getBaseType());
			// The items must be serializable, or writeObject throws and the error comes back as
			// IllegalArgumentException.
			out.writeObject(array.getArray());
			out.close();
			return bytes.toByteArray();
		} catch (IOException ex) {
			throw new IllegalArgumentException("array items cannot be stored", ex);
		}
	}

	public static Array bytes2Array(byte[] data) {
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			int baseType = in.readInt();
			// readObject resolves classes by name, so the item classes must be loadable here.
			return new MirevoArrayBaseObject(baseType, in.readObject());
		} catch (IOException | ClassNotFoundException ex) {
			throw new IllegalArgumentException("no array in the stored bytes", ex);
		}
	}
}
