package jet.dataengine.api.schema.olap;

import jet.dataengine.api.DSException;

/**
 * Thrown when a cube, a dimension or a cursor over them can not do its task.
 */
public class OLAPException extends DSException {

	/**
	 * Both arguments are passed to DSException unchanged.
	 */
	public OLAPException(int errorKey, Object[] arguments) {
		super(errorKey, arguments);
	}

	public OLAPException(int errorKey) {
		super(errorKey);
	}
}
