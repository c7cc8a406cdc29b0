package jet.reportLogic.objectInfo;

import org.w3c.dom.css.CSSStyleSheet;

/**
 * A style to apply to report objects: the CSS file by name (or by URL), whether the objects keep
 * inheriting from their parents' style, and whether it replaces the current style or adds to it.
 */
public class StyleInfo {
	private String styleName;
	/**
	 * When false, styleName is an absolute path.
	 */
	private boolean url;
	/**
	 * Both flags are false until set: the objects do not keep inheriting from their parents, and
	 * the style is added to the current one.
	 */
	private boolean inheritStyle;
	private boolean replaceCurrentStyle;
	private CSSStyleSheet styleSheet;

	/**
	 * @param styleName the name of the CSS file, or its URL
	 * @param url whether styleName is a URL or an absolute path
	 */
	public StyleInfo(String styleName, boolean url) {
		this.styleName = styleName;
		this.url = url;
	}

	public String getStyleName() {
		return styleName;
	}

	public boolean isURL() {
		return url;
	}

	public boolean isInheritStyle() {
		return inheritStyle;
	}

	public void setInheritStyle(boolean inheritStyle) {
		this.inheritStyle = inheritStyle;
	}

	public boolean isReplaceCurrentStyle() {
		return replaceCurrentStyle;
	}

	public void setReplaceCurrentStyle(boolean replaceCurrentStyle) {
		this.replaceCurrentStyle = replaceCurrentStyle;
	}

	/**
	 * @return the parsed style sheet, or null when the style is read from styleName
	 */
	public CSSStyleSheet getStyleSheet() {
		return styleSheet;
	}

	public String toString() {
		// The url mark appears only when styleName is a URL.
		return "StyleInfo[" + styleName + (url ? ", url" : "") + ", inherit: " + inheritStyle
				+ ", replace: " + replaceCurrentStyle + "]";
	}
}
