package jet.lc;

/**
 * The page a library component is printed on: its type, orientation, size and margins.
 */
public interface LCPrintPage extends LCElement {
	public int getPageType();

	public int getPageOrient();

	public int getWidthInUnit();

	public int getHeightInUnit();

	public int[] getMarginsInUnit();
}
