package jet.datastream;

import java.awt.Font;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

/**
 * A parameter form: its title bar (the place of the bar and of its text, in units) above the
 * controls it holds.
 */
public class DSParameterForm extends DSContainer {
	private Rectangle titleRec = new Rectangle();
	private int[] titleXY = new int[2];

	public Rectangle getTitleRec() {
		return titleRec;
	}

	public int getTitleHeight() {
		return titleRec.height;
	}

	public int[] getTitleXY() {
		return titleXY;
	}

	/** The font of the title, from the form's FontFace, FontSize (points), Bold and Italic. */
	public Font getTitleFont() {
		// A missing Bold or Italic, or any value other than Boolean.TRUE, counts as off. FontFace
		// must be a String and FontSize a Number.
		int style = (Boolean.TRUE.equals(getPropertyByName("Bold").getObject()) ? Font.BOLD : Font.PLAIN)
				| (Boolean.TRUE.equals(getPropertyByName("Italic").getObject()) ? Font.ITALIC : Font.PLAIN);
		return new Font((String) getPropertyByName("FontFace").getObject(), style,
				((Number) getPropertyByName("FontSize").getObject()).intValue());
	}

	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
		super.readProperties(in, ds);
		// Java evaluates the arguments left to right, so they are read in the order written.
		titleRec = new Rectangle(in.readInt(), in.readInt(), in.readInt(), in.readInt());
		titleXY = new int[] { in.readInt(), in.readInt() };
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeInt(titleRec.x);
		out.writeInt(titleRec.y);
		out.writeInt(titleRec.width);
		out.writeInt(titleRec.height);
		out.writeInt(titleXY[0]);
		out.writeInt(titleXY[1]);
	}

	protected int propLength() {
		// The 24 bytes are six ints: four for titleRec and two for titleXY.
		return super.propLength() + 24;
	}

	public Object clone() {
		DSParameterForm f = (DSParameterForm) dup(new DSParameterForm());
		// The copy gets its own rectangle and array, so changing one form's title leaves the
		// other's unchanged.
		f.titleRec = new Rectangle(titleRec);
		f.titleXY = (int[]) titleXY.clone();
		return f;
	}
}
