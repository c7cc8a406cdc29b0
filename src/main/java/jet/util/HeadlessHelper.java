package jet.util;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * Screen facts that can also be had where there is no screen.
 */
public class HeadlessHelper {
	private HeadlessHelper() {
	}

	/**
	 * The screen resolution in dots per inch; 96 where there is no screen.
	 */
	public static int getScreenResolution() {
		// Toolkit.getScreenResolution throws HeadlessException when there is no display, so this
		// check must come first.
		if (GraphicsEnvironment.isHeadless()) {
			return 96;
		}
		return Toolkit.getDefaultToolkit().getScreenResolution();
	}
}
