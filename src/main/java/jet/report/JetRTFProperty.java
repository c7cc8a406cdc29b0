package jet.report;

import java.io.ByteArrayInputStream;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.log.JRLogger;
import jet.textobj.RtfDest;
import jet.textobj.rtf.ParseException;
import jet.textobj.rtf.RTFParser;

/**
 * The RTF document of a text object. It is kept as RTF text, the way the template stores it, and
 * parsed into its object tree when the tree is first asked for.
 */
public class JetRTFProperty extends JetProperty {

	private static JRLogger logger = JRLogger.getLogger(JetRTFProperty.class.getName());

	private RtfDest rtfDest;

	public JetRTFProperty() {
	}

	public JetRTFProperty(JetObject owner, String name) {
		super(owner, name);
	}

	/**
	 * Takes the RTF text; the tree is parsed again on the next get().
	 */
	public void set(String rtf) {
		// Dropping the parsed tree makes the next get() parse the new text; without it get() would
		// keep returning the old document.
		rtfDest = null;
		setObject(rtf);
	}

	/**
	 * @return the parsed document, or null when there is no text or it is not valid RTF
	 */
	public RtfDest get() {
		String rtf = toString();
		// A parse that fails leaves rtfDest null, so every later get() parses and logs again until
		// the text changes.
		if (rtfDest == null && rtf.length() > 0) {
			try {
				// ISO-8859-1 gives one byte per char; Java writes a char above 255 as '?'.
				rtfDest = new RTFParser(new ByteArrayInputStream(rtf.getBytes("ISO-8859-1")), new Vector()).rtf();
			} catch (ParseException e) {
				logger.error("invalid RTF in " + getName() + ": " + e.getMessage());
			} catch (java.io.UnsupportedEncodingException e) {
				// Every Java platform must support ISO-8859-1, so this cannot be reached.
				throw new IllegalStateException(e);
			}
		}
		return rtfDest;
	}

	public String toString() {
		Object v = getObject();
		return v == null ? "" : v.toString();
	}
}
