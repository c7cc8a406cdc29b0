/*
 * Chooses the Excel exporter for a report and delegates to it: when the first page header of the
 * first communicator has predefined columns, ColumnedXls is used, otherwise ExportToXls, for both
 * file and stream output.
 */
package jet.export.excel.v7x;

import java.io.OutputStream;
import java.util.List;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.datastream.Communicator;
import jet.export.AbstractExporter;
import jet.export.ExpException;

public class NormalXls extends AbstractExporter
{
	private ExcelParameter parameter;
	public NormalXls(Communicator[] commuList, ExcelParameter excelParam)
	{
		_commuList = commuList;
		parameter = excelParam;
	}

	/**
	 * Write the <code>JRPage</code> into excel file, and named fileName when saved.
	 *
	 */
	public List exportToFile(String fileName) throws ExpException, JRStopEngineException
	{
		AbstractExporter export = null;
		_commu = _commuList[0];
		waitCommunicator();

		if (_commu.getHeaderInfo(0).isPreDefinedCol())
			export = new ColumnedXls(_commuList, parameter);
		else
			export = new ExportToXls(_commuList, parameter);

		return export.exportToFile(fileName);
	}

	/**
	 * Write the <code>JRPage</code> into stream.
	 *
	 */
	public void exportToStream(OutputStream outStream) throws ExpException, JRStopEngineException
	{
		AbstractExporter export = null;
		_commu = _commuList[0];
		waitCommunicator();
		// Same choice as in exportToFile; a change to the rule must be made in both methods.
		if (_commu.getHeaderInfo(0).isPreDefinedCol())
			export = new ColumnedXls(_commuList, parameter);
		else
			export = new ExportToXls(_commuList, parameter);
		export.exportToStream(outStream);
	}
}
