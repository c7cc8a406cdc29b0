package jet.ie;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.List;

import jet.connect.DbBuffer;
import jet.connect.NDbBuffer;

/**
 * The records of a buffer as a result set. The errors met while the buffer was loaded are its
 * warnings. In cached query result mode the buffer was read from its files, and closing the
 * result set closes them too.
 */
public class ResultSetAdapterDbBuffer extends ResultSetDelegate {
	private final DbBuffer buffer;
	private final List errors;
	private boolean cqrMode;

	public ResultSetAdapterDbBuffer(DbBuffer buffer, List errors) {
		this.buffer = buffer;
		this.errors = errors;
	}

	public void setCqrMode(boolean cqrMode) {
		this.cqrMode = cqrMode;
	}

	@Override
	protected ResultSet delegate() {
		return buffer;
	}

	@Override
	public SQLWarning getWarnings() throws SQLException {
		SQLWarning first = null;
		// With no error list, or an empty one, there is no warning and null is returned.
		for (int i = 0; errors != null && i < errors.size(); i++) {
			Object error = errors.get(i);
			// An error that is not a Throwable becomes a warning holding its text.
			SQLWarning warning = error instanceof Throwable ? new SQLWarning(((Throwable) error).getMessage(), (Throwable) error)
					: new SQLWarning(String.valueOf(error));
			if (first == null) {
				first = warning;
			} else {
				// Each warning is appended to the end of the chain, so the chain keeps the order
				// of the list.
				first.setNextWarning(warning);
			}
		}
		return first;
	}

	@Override
	public void clearWarnings() throws SQLException {
		if (errors != null) {
			// This empties the caller's own list, not a copy.
			errors.clear();
		}
	}

	@Override
	public void close() throws SQLException {
		// The blob file is closed before the buffer, and only in cached query result mode.
		if (cqrMode && buffer instanceof NDbBuffer) {
			((NDbBuffer) buffer).closeBlobFile();
		}
		buffer.close();
	}
}
