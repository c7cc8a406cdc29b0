package jet.css;

/**
 * Hands out the style sheet manager of this VM.
 */
public class CSSStyleManager
{
	private static CSSStyleManager instance;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized CSSStyleManager getCSSStyleManager()
	{
		if (instance == null)
			instance = new CSSStyleManager();
		return instance;
	}

	public CssStyleSheetManager getCSSStyleSheetManager()
	{
		return CssStyleSheetManager.getCSSStyleSheetManager();
	}
}
