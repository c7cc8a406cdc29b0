package jet.datastream;

import java.util.Hashtable;

/**
 * Keeps, for a run, the fields of paragraphs whose text changed after their paragraph was laid
 * out, with the text they show now; the communicator holds one for all the fields that ask.
 */
public class DirtyFieldInParagraphManager {
	/**
	 * Keyed by the field objects themselves.
	 */
	private final Hashtable trueTexts = new Hashtable();

	public boolean isDirtyFInP(DSDBField field) {
		// A field counts as dirty exactly when it has a text here.
		return trueTexts.containsKey(field);
	}

	/** The text the field shows now, or null when it is not dirty. */
	public String getTrueText(DSDBField field) {
		return (String) trueTexts.get(field);
	}
}
