package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;

/**
 * A run of text of one style in a paragraph line: the text, where it starts (in units, relative
 * to the paragraph), its height, and for justified text its words with the place of each.
 */
public class DSParagraphText extends JRVisiableResult {
	private String text = "";
	private int textX, textY, textHeight;
	private boolean isTab;
	private Vector words = new Vector();
	private int[] wordsPosition = new int[0];

	public String getText() {
		return text;
	}

	/** The text with the words of a justified run joined back by spaces. */
	public String getAllText() {
		// A run without words (one that is not justified) returns its text unchanged.
		if (words.isEmpty())
			return text;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < words.size(); i++) {
			if (i > 0)
				sb.append(' ');
			sb.append(words.elementAt(i));
		}
		return sb.toString();
	}

	public int getTextX() {
		return textX;
	}

	public int getTextY() {
		return textY;
	}

	public int getTextHeight() {
		return textHeight;
	}

	public void setText(String text) {
		// A null text becomes "", since writeUTF cannot write null.
		this.text = text == null ? "" : text;
	}

	public void setTextHeight(int textHeight) {
		this.textHeight = textHeight;
	}

	/** Whether the run is a tab. */
	public boolean getIsTab() {
		return isTab;
	}

	public Vector getWords() {
		return words;
	}

	/** The x of each word, relative to getTextX(). */
	public int[] getWordsPosition() {
		return wordsPosition;
	}

	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
		super.readProperties(in, ds);
		text = in.readUTF();
		textX = in.readInt();
		textY = in.readInt();
		textHeight = in.readInt();
		isTab = in.readBoolean();
		int n = in.readInt();
		words = new Vector(n);
		// The words and their positions are read with one shared count. writeProperties needs
		// wordsPosition to be at least as long as words.
		wordsPosition = new int[n];
		for (int i = 0; i < n; i++) {
			words.addElement(in.readUTF());
			wordsPosition[i] = in.readInt();
		}
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeUTF(text);
		out.writeInt(textX);
		out.writeInt(textY);
		out.writeInt(textHeight);
		out.writeBoolean(isTab);
		out.writeInt(words.size());
		for (int i = 0; i < words.size(); i++) {
			out.writeUTF((String) words.elementAt(i));
			out.writeInt(wordsPosition[i]);
		}
	}

	protected int propLength() {
		// The parts are 2 + UTFLength(text), 12 for textX, textY and textHeight, 1 for isTab and 4
		// for the count. Each word then adds 2 + its UTF length + 4.
		int len = super.propLength() + 2 + UTFLength(text) + 12 + 1 + 4;
		for (int i = 0; i < words.size(); i++)
			len += 2 + UTFLength((String) words.elementAt(i)) + 4;
		return len;
	}

	public Object clone() {
		DSParagraphText t = (DSParagraphText) dup(new DSParagraphText());
		t.text = text;
		t.textX = textX;
		t.textY = textY;
		t.textHeight = textHeight;
		t.isTab = isTab;
		// The copy shares the words Vector and the positions array.
		t.words = words;
		t.wordsPosition = wordsPosition;
		return t;
	}
}
