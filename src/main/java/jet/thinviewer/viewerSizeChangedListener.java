package jet.thinviewer;

import java.awt.Dimension;

/**
 * Told when a viewer takes another size, so that the window around it can follow.
 */
public interface viewerSizeChangedListener {
	/**
	 * Called with the size the viewer now takes.
	 */
	public void viewerSizeChanged(Dimension size);
}
