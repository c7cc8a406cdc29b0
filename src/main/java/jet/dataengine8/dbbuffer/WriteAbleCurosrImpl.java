package jet.dataengine8.dbbuffer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;

/**
 * The cursor of a buffer that its reader fills: finish ends the filling of the buffer.
 */
public class WriteAbleCurosrImpl extends DbBufferCursorImpl implements JDbBufferWriteAbleCursor {

	public WriteAbleCurosrImpl(DbBufferDataImpl data) throws DSException {
		super(data);
	}

	/**
	 * Filling ends on the data object, so it is the buffer, not only this cursor, that finishes.
	 */
	public void finish() {
		data.finish();
	}
}
