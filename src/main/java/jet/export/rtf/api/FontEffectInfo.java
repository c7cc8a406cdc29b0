/*
 * Holds three separate effect flags that a FontInfo carries for the RTF writer; each starts false
 * and changes only through its setter.
 */
package jet.export.rtf.api;

/**
 * The effects of a font: strikethrough, superscript and subscript.
 */
public class FontEffectInfo {

	private boolean strike;
	private boolean supScript;
	private boolean subScript;

	public FontEffectInfo() {
	}

	/**
	 * PropertyInfo sets this on a fresh instance only for struck-out text.
	 */
	public void setStrike(boolean strike) {
		this.strike = strike;
	}

	public boolean isStrike() {
		return strike;
	}

	public void setSupScript(boolean supScript) {
		this.supScript = supScript;
	}

	public boolean isSupScript() {
		return supScript;
	}

	public void setSubScript(boolean subScript) {
		this.subScript = subScript;
	}

	public boolean isSubScript() {
		return subScript;
	}
}
