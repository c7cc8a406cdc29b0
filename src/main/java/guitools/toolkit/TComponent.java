package guitools.toolkit;

import java.awt.Component;

/**
 * A lightweight component of the viewer; it is transparent unless it has an eraser.
 */
public class TComponent extends Component implements TransparentPeer {
	private Boolean eraser;

	/**
	 * Whether it erases its area with its background; until this is set, it does when a
	 * background is set on it.
	 */
	public void setEraser(boolean eraser) {
		this.eraser = Boolean.valueOf(eraser);
	}

	public boolean hasEraser() {
		// While unset (null), this follows isBackgroundSet; once setEraser is called, the flag
		// alone decides.
		return eraser == null ? isBackgroundSet() : eraser.booleanValue();
	}
}
