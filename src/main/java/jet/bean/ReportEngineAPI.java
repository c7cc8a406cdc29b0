/*
 * Exports one report's result in a number of formats, each taking an ExportInfo plus an options
 * object for that format. The file exports return a boolean, and the fax export may also throw
 * JRFaxServerException. The mail exports return nothing and throw instead, while the HTML pipe
 * returns Filenames and reports back through an ExportFinishListener. exportRST and exportRSD save
 * the result and may throw any Exception.
 */
package jet.bean;

import java.io.OutputStream;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.dataengine.api.DataBlock;
import jet.rptengine.ExportFinishListener;

/**
 * One report of a report set engine: it runs the report and exports or saves the result.
 */
public interface ReportEngineAPI {
	void runReport();
	void ignoreRunReport();
	void runBurstingReport(DataBlock[] dataBlocks, String reportName);
	Communicator getCommunicator();
	boolean exportHtmlBodyToStream(ExportInfo exportInfo, OutputStream out, HtmlParameter htmlPara, String fileUrlPrefix);
	boolean exportToHtml(ExportInfo exportInfo, HtmlParameter htmlPara);
	Filenames exportToHtmlPipe(ExportInfo exportInfo, HtmlParameter htmlPara, ExportFinishListener exportFinishListener);
	void exportToMail(ExportInfo exportInfo, MailInformation mailInfo) throws Exception;
	/**
	 * The MailInfoTool holds one MailInformation per mail, and each of those carries its own
	 * attachment format.
	 */
	void exportToMultiMail(ExportInfo exportInfo, MailInfoTool mailInfoTool) throws Exception;
	boolean exportToPDF(ExportInfo exportInfo, PDFParameter pdfPara);
	boolean exportToFaxServer(ExportInfo exportInfo, String driver, JRFaxServerInfo faxServerInfo, JRCoverInfo coverInfo) throws JRFaxServerException;
	boolean exportToPS(ExportInfo exportInfo, PSParameter psPara);
	boolean exportToRtf(ExportInfo exportInfo, RtfParameter rtfPara);
	boolean exportToText(ExportInfo exportInfo, TextParameter templatePara);
	boolean exportToXls(ExportInfo exportInfo, ExcelParameter xlsPara);
	boolean exportToXML(ExportInfo exportInfo, XmlParameter xmlPara);
	void free();
	Vector getAllHtmlFile();
	Vector getAllPdfFile();
	Vector getAllRtfFile();
	Vector getAllXlsFile();
	Vector getAllXMLFile();
	boolean exportRST() throws Exception;
	boolean exportRSD() throws Exception;
	ReportInfo getReportInfo();
}
