package jet.universe.resultfile;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Vector;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;

import jet.dataengine.api.DSException;

/**
 * The rows of a query kept in a result file (as ResultSetTool writes them), read back as a
 * result set: a query that runs on a result file reads it instead of the database.
 */
public class UResultFileResultSet extends ResultSetAdapterRelationData {

	private final IRelationData relationData;
	/** the columns the query reads from the file (DbColDesc), by their place */
	private final Vector colDetails;

	public UResultFileResultSet(File resultFile, Vector colDetails) throws SQLException {
		// load is static, so it can run before the superclass constructor.
		this(load(resultFile), colDetails);
	}

	private UResultFileResultSet(IRelationData relationData, Vector colDetails) throws SQLException {
		super(relationData);
		this.relationData = relationData;
		this.colDetails = colDetails;
	}

	private static IRelationData load(File resultFile) throws SQLException {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(resultFile)));
			// The stream is closed whether loading succeeds or fails.
			try {
				return ResultSetTool.loadIRelationData(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// Read and data engine failures both surface as SQLException, carrying only their
			// message.
			throw new SQLException("Cannot read the result file " + resultFile + ": " + e.getMessage());
		} catch (DSException e) {
			throw new SQLException("Cannot read the result file " + resultFile + ": " + e.getMessage());
		}
	}

	/**
	 * The columns the query reads from the file (DbColDesc), by their place.
	 */
	public Vector getColumnDetails() {
		return colDetails;
	}

	public void close() throws SQLException {
		// The adapter closes first, then the relation data; a DSException from the latter becomes
		// an SQLException.
		super.close();
		try {
			relationData.close();
		} catch (DSException e) {
			throw new SQLException(e.getMessage());
		}
	}
}
