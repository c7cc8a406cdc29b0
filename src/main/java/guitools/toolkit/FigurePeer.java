package guitools.toolkit;

import java.awt.Graphics;

/**
 * A component that is a figure, painted in two passes: first the insides of all figures, then
 * their outlines, so that no figure covers the outline of another.
 */
public interface FigurePeer {
	/**
	 * First pass: fills the inside of the figure.
	 */
	public void paintInterior(Graphics g);

	/**
	 * Second pass: draws the outline, after every interior is filled.
	 */
	public void paintShape(Graphics g);
}
