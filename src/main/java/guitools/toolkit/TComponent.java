package guitools.toolkit;

import java.awt.Component;

/**
 * A lightweight component of the viewer; it is transparent unless a background is set on it.
 */
public class TComponent extends Component implements TransparentPeer {
	public boolean hasEraser() {
		return isBackgroundSet();
	}
}
