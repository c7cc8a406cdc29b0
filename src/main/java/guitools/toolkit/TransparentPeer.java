package guitools.toolkit;

/**
 * A component that may be transparent: only one that has an eraser paints its background.
 */
public interface TransparentPeer {
	/**
	 * Tells whether the component erases its area with its background before it paints.
	 */
	public boolean hasEraser();
}
