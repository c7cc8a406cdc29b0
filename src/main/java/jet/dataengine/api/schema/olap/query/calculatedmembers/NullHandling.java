package jet.dataengine.api.schema.olap.query.calculatedmembers;

import jet.dataengine.api.DSException;

/**
 * How a calculated member treats a null operand: as zero or as a missing value. The two are
 * opposites.
 */
public interface NullHandling
{
	boolean getNullAsZero() throws DSException;

	/**
	 * As the two are opposites, setting either one decides both.
	 */
	void setNullAsZero(boolean nullAsZero) throws DSException;

	boolean getNullAsMissing() throws DSException;

	void setNullAsMissing(boolean nullAsMissing) throws DSException;
}
