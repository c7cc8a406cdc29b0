package jet.thinviewer;

/**
 * Told by the live config panel of a viewer when the panel is folded or unfolded, so that the
 * viewer lays the report out again around it.
 */
public interface ILCViewerListener {
	/**
	 * @param expanded whether the config panel is now shown
	 */
	public void refresh(boolean expanded);
}
