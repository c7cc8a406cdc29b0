/*
 * Holds a hyperlink target with an integer type and an optional tooltip. dump, load and skip share
 * one binary layout: int type, UTF link, a boolean flag, then the UTF tooltip only when the flag
 * is true.
 */
package jet.export.excel.imp.xlsx;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.export.excel.api.HyperLink;

public class Link implements HyperLink {

	private String linkStr;
	private int type;
	private String tooltip;

	public Link(String link, int type) {
		linkStr = link;
		this.type = type;
	}

	/**
	 * Used by Links.load, which fills the fields with load().
	 */
	Link() {
	}

	public void setTooltip(String tt) {
		tooltip = tt;
	}

	public String getLinkStr() {
		return linkStr;
	}

	@Override
	public String getLinkString() {
		return linkStr;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public String getToolTip() {
		return tooltip;
	}

	void dump(DataOutput output) throws IOException {
		output.writeInt(type);
		// writeUTF needs a non-null linkStr whose encoded form fits 65535 bytes; otherwise it
		// throws.
		output.writeUTF(linkStr);
		if (tooltip != null) {
			output.writeBoolean(true);
			output.writeUTF(tooltip);
		} else {
			output.writeBoolean(false);
		}
	}

	void load(DataInput input) throws IOException {
		type = input.readInt();
		linkStr = input.readUTF();
		boolean hasTooltip = input.readBoolean();
		if (hasTooltip) {
			tooltip = input.readUTF();
		}
	}

	/**
	 * Must advance by exactly the bytes load reads, or the record after it would be misread.
	 */
	static void skip(DataInput input) throws IOException {
		input.readInt();
		input.readUTF();
		boolean hasTooltip = input.readBoolean();
		if (hasTooltip) {
			input.readUTF();
		}
	}
}
