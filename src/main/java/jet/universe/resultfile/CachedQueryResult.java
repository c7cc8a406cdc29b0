package jet.universe.resultfile;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import jet.ie.LoadCQR2ResultSet;

/**
 * The rows of a cached query result (a .cqr data file with its column description beside it),
 * read back as a result set.
 */
public class CachedQueryResult {

	/**
	 * @param fileName the data file of the cached result, without extension
	 * @throws SQLException when the files cannot be read
	 */
	public static ResultSet loadResult(String fileName) throws SQLException {
		try {
			// The loader takes a list of file names; only this one is passed.
			return new LoadCQR2ResultSet().loadCQR(new String[] { fileName });
		} catch (IOException e) {
			// An IOException becomes an SQLException that keeps it as the cause, so callers deal
			// with one exception type, as for a failed query.
			throw new SQLException("Cannot read the cached query result " + fileName + ": " + e.getMessage(), e);
		}
	}
}
