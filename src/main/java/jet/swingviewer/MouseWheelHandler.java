package jet.swingviewer;

import java.awt.Adjustable;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;

/**
 * Scrolls a scroll bar by the wheel: a vertical bar by the plain wheel, a horizontal one by the
 * wheel with shift held down, each notch by the bar's unit increment.
 */
public class MouseWheelHandler implements MouseWheelListener {
	private final JScrollBar scrollBar;

	public MouseWheelHandler(JScrollBar scrollBar) {
		this.scrollBar = scrollBar;
	}

	public void mouseWheelMoved(MouseWheelEvent e) {
		boolean horizontal = scrollBar.getOrientation() == Adjustable.HORIZONTAL;
		// A bar reacts only to the wheel meant for it. A vertical bar ignores the wheel with
		// shift, and a horizontal bar ignores the plain wheel.
		if (horizontal != e.isShiftDown())
			return;
		// The bar's model keeps the value within its range, so a turn past either end stops there.
		scrollBar.setValue(scrollBar.getValue() + e.getUnitsToScroll() * scrollBar.getUnitIncrement());
	}
}
