package jet.export.excel.imp.xls;

/**
 * Holds a type code, id bytes, describe ints and a name given at construction; the getters return
 * the stored arrays themselves, not copies.
 */
public class Info {
	private int type;
	private byte[] id = new byte[17];
	private int[] describe = new int[8];
	private String name;

	Info(int type, byte[] id, int[] describe, String name) {
		this.type = type;
		this.id = id;
		this.describe = describe;
		this.name = name;
	}

	public int getType() {
		return this.type;
	}

	public byte[] getId() {
		return this.id;
	}

	public int[] getDescribe() {
		return this.describe;
	}

	public String getName() {
		return this.name;
	}
}
