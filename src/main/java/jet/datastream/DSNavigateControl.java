package jet.datastream;

/**
 * A navigation bar of a web report: the buttons it holds move between pages or groups.
 */
public class DSNavigateControl extends DSContainer {
	public Object clone() {
		return dup(new DSNavigateControl());
	}
}
