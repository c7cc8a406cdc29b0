package jet.rptengine.util;

import java.util.Vector;

/**
 * The column-level security of one data container in a run: whether it applies, whether it
 * denies every field, or else which fields it denies.
 */
public class CLSInfo {
	private boolean doCLS;
	private boolean denyAll;
	/**
	 * Null until set. The vector is kept as passed, so later changes by the caller show here.
	 */
	private Vector deniedFlds;

	public boolean isDoCLS() {
		return doCLS;
	}

	public void setDoCLS(boolean doCLS) {
		this.doCLS = doCLS;
	}

	public boolean isDenyAll() {
		return denyAll;
	}

	public void setDenyAll(boolean denyAll) {
		this.denyAll = denyAll;
	}

	public Vector getDeniedFlds() {
		return deniedFlds;
	}

	public void setDeniedFlds(Vector deniedFlds) {
		this.deniedFlds = deniedFlds;
	}
}
