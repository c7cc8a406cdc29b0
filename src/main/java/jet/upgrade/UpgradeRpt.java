package jet.upgrade;

import jet.report.JetRptObject;

/**
 * One step of upgrading a report object saved by an older version; it returns the object in the
 * current form, the same object changed in place or a new one.
 */
public interface UpgradeRpt {
	/**
	 * null means the object is not of the kind this step handles.
	 */
	JetRptObject upgrade(JetRptObject object);
}
