/*
 * Holds one dimension member: a fixed integer key and a fixed-length array of attribute values,
 * where slot 0 holds the key value and the other slots hold details.
 */
package jet.dataengine8.olap.core;

public class DimensionMember {

	private final int key;

	private final Object[] values;

	public DimensionMember(int key, int valueCount) {
		this.key = key;
		this.values = new Object[valueCount];
	}

	public int getKey() {
		return this.key;
	}

	public Object getValue(int index) {
		return this.values[index];
	}

	public void setValue(int index, Object value) {
		this.values[index] = value;
	}

	@Override
	public String toString() {
		// Renders as Key(k) [v0, v1, ...] with nulls written literally, for example Key(2) [A,
		// null].
		StringBuffer sb = new StringBuffer(this.values.length * 10);
		sb.append("Key(").append(key).append(") [");
		int size = this.values.length - 1;
		int i;
		for (i = 0; i < size; i++) {
			sb.append((this.values[i] == null) ? "null" : this.values[i].toString()).append(", ");
		}

		sb.append(
			(this.values[this.values.length - 1] == null) ? "null" : this.values[size]
				.toString()).append("]");
		return sb.toString();
	}
}
