package jet.dataengine8.dbbuffer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;

/**
 * The cursor of a DbBufferDataRefImpl that its reader fills: finish ends the filling of the buffer.
 */
public class WriteAbleCurosrRef extends DbBufferCursorRefImpl implements JDbBufferWriteAbleCursor {

	public WriteAbleCurosrRef(DbBufferDataRefImpl data) throws DSException {
		super(data);
	}

	/**
	 * Filling ends on the data object, so it is the buffer, not only this cursor, that finishes.
	 */
	public void finish() {
		data.finish();
	}
}
