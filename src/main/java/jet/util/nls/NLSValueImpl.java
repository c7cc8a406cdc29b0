package jet.util.nls;

import java.util.Locale;

/**
 * A translation of a text or a format; a null value means none was found.
 */
public class NLSValueImpl implements NLSValue {
	private final String value;
	private final Locale locale;

	public NLSValueImpl(String value, Locale locale) {
		this.value = value;
		this.locale = locale;
	}

	public boolean isEmptyValue() {
		return value == null;
	}

	public String getStringValue() {
		return value;
	}

	public int getValuePrority() {
		// Worked out from the locale on each call, not stored.
		return NLSToolKit.parsePrority(locale);
	}
}
