/*
 * Holds a text box paragraph's record id and its tab stops, kept as three parallel int arrays, and
 * streams them after the container's own properties. readProperties, writeProperties and
 * propLength must agree on one layout: recID as UTF, an int count, then position, alignment and
 * leader for each stop.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

/**
 * A paragraph of a text box: its lines of text and fields, with its tab stops (position, alignment
 * and leader of each).
 */
public class DSParagraph extends DSContainer {
	private String recID = "";
	/**
	 * stops, alignment and leaders always have the same length; entry i of each describes tab stop
	 * i.
	 */
	private int[] stops = new int[0];
	private int[] alignment = new int[0];
	private int[] leaders = new int[0];

	public String getRecID() {
		return recID;
	}

	public void setRecID(String recID) {
		this.recID = recID;
	}

	/** The tab stop positions, in units. */
	public int[] getStops() {
		return stops;
	}

	public int[] getAlignment() {
		return alignment;
	}

	public int[] getLeaders() {
		return leaders;
	}

	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
		super.readProperties(in, ds);
		recID = in.readUTF();
		int n = in.readInt();
		// A negative count in the stream makes these allocations throw NegativeArraySizeException.
		stops = new int[n];
		alignment = new int[n];
		leaders = new int[n];
		for (int i = 0; i < n; i++) {
			stops[i] = in.readInt();
			alignment[i] = in.readInt();
			leaders[i] = in.readInt();
		}
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeUTF(recID);
		out.writeInt(stops.length);
		for (int i = 0; i < stops.length; i++) {
			out.writeInt(stops[i]);
			out.writeInt(alignment[i]);
			out.writeInt(leaders[i]);
		}
	}

	protected int propLength() {
		// Each stop costs 12 bytes for three ints. For example, recID "ab" with two stops adds 2 +
		// 2 + 4 + 24 = 32 bytes to the container's length.
		return super.propLength() + 2 + UTFLength(recID) + 4 + stops.length * 12;
	}

	public Object clone() {
		return dup(new DSParagraph());
	}

	/**
	 * The copy shares the three arrays with this paragraph rather than copying them, so a change
	 * to one array's entries shows in both.
	 */
	public DSParagraph dup(DSParagraph p) {
		super.dup(p);
		p.recID = recID;
		p.stops = stops;
		p.alignment = alignment;
		p.leaders = leaders;
		return p;
	}
}
