package jet.ie;

import java.util.Vector;

/**
 * The indexes of a result set file that link each report set to the data of its parent, one
 * RSDRptInfo for each.
 */
public class IndexInfos {
	/**
	 * Null until setInfos; the vector is held as given.
	 */
	private Vector infos;

	public void setInfos(Vector infos) {
		this.infos = infos;
	}

	public Vector getInfos() {
		return infos;
	}
}
