package guitools.toolkit;

import java.awt.Component;
import java.awt.Point;

/**
 * A board the viewer pages are laid on: its client area can be scrolled, which moves every
 * component on it by the same offset.
 */
public class TPaintBoard extends TContainer {
	private Point offsets = new Point(0, 0);

	public TPaintBoard() {
		// Without a layout manager, the positions that scrolls sets are kept.
		setLayout(null);
	}

	/** The offset the client area is scrolled to: (0, 0) shows it as the components were placed. */
	public Point getClientAreaOffsets() {
		// A copy, so changing it does not scroll the board.
		return new Point(offsets);
	}

	/**
	 * Scrolls the client area to the offset (x, y): negative values show the parts right of and
	 * below the board's corner.
	 */
	public void scrolls(int x, int y) {
		// Children move by the change since the last scroll: going from (0, 0) to (-30, 0) moves
		// each one 30 to the left.
		int dx = x - offsets.x;
		int dy = y - offsets.y;
		offsets.setLocation(x, y);
		Component[] components = getComponents();
		for (int i = 0; i < components.length; i++) {
			Point p = components[i].getLocation();
			components[i].setLocation(p.x + dx, p.y + dy);
		}
	}

	/** Shows what the moves of a layout changed. */
	public void unlockUpdate() {
		repaint();
	}
}
