package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;

/**
 * A lightweight container of the viewer; it is transparent unless it has an eraser.
 */
public class TContainer extends Container implements TransparentPeer {
	private Boolean eraser;

	/**
	 * Whether it erases its area with its background; until this is set, it does when a
	 * background is set on it.
	 */
	public void setEraser(boolean eraser) {
		this.eraser = Boolean.valueOf(eraser);
	}

	public boolean hasEraser() {
		return eraser == null ? isBackgroundSet() : eraser.booleanValue();
	}

	/**
	 * Paints its children, the bottom one first, whether or not it is shown: the
	 * viewer paints its pages onto printers too.
	 */
	public void paint(Graphics g) {
		Component[] children = getComponents();
		// Walks from the last child to the first, so index 0, the topmost, is painted last and
		// ends on top.
		for (int i = children.length; --i >= 0;) {
			Component c = children[i];
			if (!c.isVisible())
				continue;
			// Each child gets its own graphics, clipped and translated to its bounds, and disposed
			// even if paint throws.
			Graphics cg = g.create(c.getX(), c.getY(), c.getWidth(), c.getHeight());
			try {
				c.paint(cg);
			} finally {
				cg.dispose();
			}
		}
	}
}
