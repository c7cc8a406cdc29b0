package guitools.toolkit;

import java.awt.Container;

/**
 * A lightweight container of the viewer; it is transparent unless a background is set on it.
 */
public class TContainer extends Container implements TransparentPeer {
	public boolean hasEraser() {
		return isBackgroundSet();
	}
}
