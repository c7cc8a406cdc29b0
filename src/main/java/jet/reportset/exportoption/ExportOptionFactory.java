package jet.reportset.exportoption;

import jet.naming.EnumerationConstant;

/**
 * Creates the export option object of an export format (EnumerationConstant.EXPORT_FORMAT_*).
 */
public class ExportOptionFactory
{
	/**
	 * @return a new option with its default values, or null for EXPORT_FORMAT_DEFAULT and for an
	 *         unknown format
	 */
	public static ExportOption createExportOption(int exportFormat)
	{
		// Each call gives a fresh object. Callers must check for null before adding the result as
		// a child of a report.
		switch (exportFormat)
		{
			case EnumerationConstant.EXPORT_FORMAT_DHTML :
				return new JetRptDHTMLExportOption();
			case EnumerationConstant.EXPORT_FORMAT_HTML :
				return new JetRptHTMLExportOption();
			case EnumerationConstant.EXPORT_FORMAT_PDF :
				return new JetRptPDFExportOption();
			case EnumerationConstant.EXPORT_FORMAT_EXCEL :
				return new JetRptExcelExportOption();
			case EnumerationConstant.EXPORT_FORMAT_TEXT :
				return new JetRptTextExportOption();
			case EnumerationConstant.EXPORT_FORMAT_RTF :
				return new JetRptRTFExportOption();
			case EnumerationConstant.EXPORT_FORMAT_XML :
				return new JetRptXMLExportOption();
			case EnumerationConstant.EXPORT_FORMAT_POSTSCRIPT :
				return new JetRptPostScriptExportOption();
			case EnumerationConstant.EXPORT_FORMAT_APPLET :
				return new JetRptAppletExportOption();
			case EnumerationConstant.EXPORT_FORMAT_STUDIO :
				return new JetRptStudioReportExportOption();
			// This covers EXPORT_FORMAT_DEFAULT and every format not listed above.
			default :
				return null;
		}
	}
}
