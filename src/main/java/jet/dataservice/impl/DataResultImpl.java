/*
 * Holds a data result either as a caller-supplied stream or as a temporary file written from
 * relation data, and rebuilds a ResultSet or a ParameterCRD from it depending on its type. When a
 * file exists, each getter opens a fresh stream on it, so the getters can be called again;
 * otherwise they read and close the single stream. close closes the stream and deletes the
 * temporary file.
 */
package jet.dataservice.impl;

import com.mirevo.api.crd.DataResult;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.EnvironmentPropertiesFactory;
import jet.dataservice.api.JParameterCRD;
import jet.universe.resultfile.ResultSetTool;
import jet.util.TempFile;

public class DataResultImpl implements DataResult
{

	private final int type;
	private InputStream inputStream;
	private File file;

	public DataResultImpl(InputStream in, int type)
	{
		if (in == null)
			throw new IllegalArgumentException("The argument [in] is null");
		inputStream = in;
		this.type = type;
	}

	/**
	 * Writes data into a new temporary file under the configured temporary path: as a serialized
	 * result set for QUERYSDR, or through ParameterCRDFactory for PARAMETER; any other type throws
	 * IllegalArgumentException after the temporary file has been obtained.
	 */
	public DataResultImpl(IRelationData data, int type, List pm) throws DSException, IOException
	{
		this.type = type;
		String tmpdir = EnvironmentPropertiesFactory.getEnviromentProperties().getTemporaryPath();
		TempFile tmpF = new TempFile(tmpdir, "dataService", "tmp");
		file = tmpF.createTempFile();
		if (type == DataResult.QUERYSDR)
		{
			ResultSetAdapterRelationData rs = new ResultSetAdapterRelationData(data);
			try
			{
				DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
				ResultSetTool.writeResultSet(out, rs);
				// The output is closed before the file is reopened for reading, so the buffered
				// bytes reach the file first.
				out.close();
				inputStream = new FileInputStream(file);
			} catch (SQLException e)
			{
				throw new RuntimeException(e);
			}
		} else if (type == DataResult.PARAMETER)
		{
			ParameterCRD crd = ParameterCRDFactory.createParameterCRD(data, pm, file);
			inputStream = new BufferedInputStream(new FileInputStream(crd.getFile()));
		} else
		{
			throw new IllegalArgumentException("DataResult type[" + type + "] is wrong;");
		}
	}

	public void close() throws IOException
	{
		inputStream.close();
		if (file != null)
			file.delete();
	}

	public JParameterCRD getParameterCRD() throws DSException, IOException
	{
		if (type != DataResult.PARAMETER)
			throw new RuntimeException("Type is not DataResult.PARAMETER");
		InputStream s;
		if (file != null)
		{
			s = new FileInputStream(file);
		} else
		{
			s = inputStream;
		}
		// ParameterCRD(InputStream) copies the whole stream into memory, which is why s can be
		// closed right after.
		ParameterCRD crd = new ParameterCRD(s);
		s.close();
		return crd;
	}

	public ResultSet getResultSet() throws DSException, IOException
	{
		if (type != DataResult.QUERYSDR)
			throw new RuntimeException("Type is not DataResult.QUERYSDR");
		InputStream s;
		if (file != null)
		{
			s = new FileInputStream(file);
		} else
		{
			s = inputStream;
		}
		DataInputStream in = new DataInputStream(s);
		// The type check above means this path only ever parses a serialized result set, never a
		// parameter layout.
		ResultSet rs = ResultSetTool.loadResultSet(in);
		s.close();
		return rs;
	}

	public InputStream getStream()
	{
		return inputStream;
	}

	public int getType()
	{
		return type;
	}

	/**
	 * Closing on finalization releases the stream and the temporary file when the caller never
	 * called close.
	 */
	protected void finalize() throws Throwable
	{
		super.finalize();
		close();
	}

}
