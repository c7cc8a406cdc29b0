/*
 * Builds the dialog's rows in the constructor: the format check boxes with their file fields,
 * labelled fields for format settings, and a grid of option check boxes made from the OPTIONS
 * table and kept in a map by key. Because the dialog is modal, the constructor returns only after
 * OK or Cancel disposes it, or the window is closed. After that the caller asks isOk and then the
 * getters, which read the widgets as they were left. Closing the window by its frame never reaches
 * actionPerformed, so ok stays false.
 */
package jet.swingviewer;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * The modal dialog that asks what a report is exported to: a file name for each format chosen
 * (result, HTML, PDF, text, Excel, PostScript, RTF, XML) and the options of each format. The
 * runner's mode does not change the choices offered.
 */
public class SwingExportDialog extends JDialog implements ActionListener
{
	/** format keys, in the order of the rows */
	private static final String[] FORMATS = { "rst", "html", "pdf", "txt", "xls", "ps", "rtf", "xml" };
	/**
	 * Parallel to FORMATS: index i of both names the same format, and fileName finds a format's
	 * check box and field by that index, so a format added to one array must be added to the other
	 * at the same place.
	 */
	private static final String[] FORMAT_LABELS = { "Result", "HTML", "PDF", "Text", "Excel", "PostScript", "RTF", "XML" };

	/** option keys with their labels and whether they start checked */
	private static final Object[][] OPTIONS = {
		{ "dhtml", "HTML: DHTML", Boolean.FALSE }, { "singleFile", "HTML: single file", Boolean.TRUE },
		{ "chartApplet", "HTML: charts as applets", Boolean.FALSE }, { "hyperlink", "HTML: hyperlinks", Boolean.TRUE },
		{ "pageNumber", "HTML: page numbers", Boolean.TRUE }, { "absolute", "HTML: absolute font size", Boolean.TRUE },
		{ "drilldown", "HTML: drill-down files", Boolean.FALSE }, { "htmlNoMargin", "HTML: no margin", Boolean.FALSE },
		{ "pdfNoMargin", "PDF: no margin", Boolean.FALSE }, { "pdfSimPrint", "PDF: as printed", Boolean.FALSE },
		{ "pdfCompress", "PDF: compress images", Boolean.TRUE }, { "gifTrans", "PDF: transparent GIF", Boolean.FALSE },
		{ "tocPdf", "PDF: table of contents", Boolean.FALSE }, { "drilldownPdf", "PDF: drill-down links", Boolean.FALSE },
		{ "normalText", "Text: normal text", Boolean.TRUE }, { "repeat", "Text: repeat values", Boolean.FALSE },
		{ "quoteMark", "Text: quote strings", Boolean.FALSE }, { "headFoot", "Text: page header and footer", Boolean.TRUE },
		{ "txtCompress", "Text: compress", Boolean.FALSE }, { "forWindows", "Text: for Windows", Boolean.FALSE },
		{ "xlsWordWrap", "Excel: word wrap", Boolean.FALSE }, { "excel2000", "Excel: Excel 2000", Boolean.TRUE },
		{ "excelLayout", "Excel: new layout", Boolean.FALSE }, { "excelAdvanced", "Excel: advanced", Boolean.FALSE },
		{ "shapes", "Excel: shapes", Boolean.FALSE }, { "gridlines", "Excel: print gridlines", Boolean.FALSE },
		{ "psNoMargin", "PostScript: no margin", Boolean.FALSE }, { "rtfNoMargin", "RTF: no margin", Boolean.FALSE },
		{ "dataOnly", "XML: data only", Boolean.FALSE } };

	/**
	 * Both arrays are indexed like FORMATS and filled in the constructor.
	 */
	private final JCheckBox[] formatBoxes = new JCheckBox[FORMATS.length];
	private final JTextField[] fileFields = new JTextField[FORMATS.length];
	/**
	 * Maps each option key (column 0 of OPTIONS) to its check box; option() reads it.
	 */
	private final Map options = new HashMap();

	private final JTextField xsFile = new JTextField();
	private final JTextField pdfPassword = new JTextField();
	/**
	 * The initial texts here are what a user sees first; the getters fall back to their own
	 * defaults (comma, 0, 96) when the text is empty or not a number.
	 */
	private final JTextField delimiter = new JTextField(",");
	private final JTextField charWidth = new JTextField("0");
	private final JTextField charHeight = new JTextField("0");
	private final JTextField htmlResolution = new JTextField("96");
	private final JTextField overflow = new JTextField("0");
	private final JTextField pageHeader = new JTextField();
	private final JTextField pageFooter = new JTextField();
	/**
	 * The getters return the selected index, so the order of these strings is the value the caller
	 * gets: for example "Netscape" gives 2.
	 */
	private final JComboBox browser = new JComboBox(new String[] { "Any browser", "Internet Explorer", "Netscape" });
	private final JComboBox chartFormat = new JComboBox(new String[] { "GIF", "JPEG", "PNG" });
	private final JComboBox excelVersion = new JComboBox(new String[] { "Excel 97 and later", "Excel 2007 and later" });

	/**
	 * Set only by the OK or Cancel button.
	 */
	private boolean ok = false;

	/**
	 * Shows the dialog over the runner and returns when it is closed.
	 */
	public SwingExportDialog(Frame owner, boolean localMode)
	{
		// true makes the dialog modal, which is what makes setVisible at the end wait for it to
		// close.
		super(owner, "Export", true);
		// Zero rows lets the grid grow to any number of rows of two columns, so every add must
		// come in pairs (check box then file field, label then field) to keep each row lined up.
		JPanel files = new JPanel(new GridLayout(0, 2, 4, 2));
		for (int i = 0; i < FORMATS.length; i++)
		{
			formatBoxes[i] = new JCheckBox(FORMAT_LABELS[i]);
			// Default name from the format key, for example "report.pdf" for the PDF row.
			fileFields[i] = new JTextField("report." + FORMATS[i]);
			files.add(formatBoxes[i]);
			files.add(fileFields[i]);
		}
		addRow(files, "XML schema file", xsFile);
		addRow(files, "PDF password", pdfPassword);
		addRow(files, "Text delimiter", delimiter);
		addRow(files, "Text character width", charWidth);
		addRow(files, "Text character height", charHeight);
		addRow(files, "Text overflow", overflow);
		addRow(files, "HTML resolution", htmlResolution);
		addRow(files, "HTML browser", browser);
		addRow(files, "HTML chart format", chartFormat);
		addRow(files, "Excel version", excelVersion);
		addRow(files, "Excel page header", pageHeader);
		addRow(files, "Excel page footer", pageFooter);

		JPanel opts = new JPanel(new GridLayout(0, 2));
		for (int i = 0; i < OPTIONS.length; i++)
		{
			// Column 1 of the OPTIONS row is the label and column 2 the starting state.
			JCheckBox box = new JCheckBox((String) OPTIONS[i][1], ((Boolean) OPTIONS[i][2]).booleanValue());
			options.put(OPTIONS[i][0], box);
			opts.add(box);
		}

		JPanel buttons = new JPanel();
		JButton okButton = new JButton("OK");
		JButton cancelButton = new JButton("Cancel");
		okButton.setActionCommand("OK");
		cancelButton.setActionCommand("Cancel");
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		buttons.add(okButton);
		buttons.add(cancelButton);

		JPanel all = new JPanel(new BorderLayout());
		all.add(files, BorderLayout.NORTH);
		all.add(opts, BorderLayout.CENTER);
		// The scroll pane keeps the long list of rows reachable within the fixed 560 by 640 size.
		getContentPane().add(new JScrollPane(all), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(560, 640);
		setLocationRelativeTo(owner);
		// Must come last: on a modal dialog this call blocks until the dialog is disposed, so
		// every widget has to exist before it.
		setVisible(true);
	}

	private static void addRow(JPanel panel, String label, java.awt.Component field)
	{
		panel.add(new JLabel(label));
		panel.add(field);
	}

	/**
	 * OK takes the choices, Cancel drops them; both close the dialog.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Only the two buttons register this listener, so any command other than OK counts as
		// Cancel.
		ok = "OK".equals(e.getActionCommand());
		dispose();
	}

	/** @return whether the dialog was closed with OK */
	public boolean isOk()
	{
		return ok;
	}

	/** The file name of a format, or null when the format is not chosen or has no name. */
	private String fileName(String format)
	{
		for (int i = 0; i < FORMATS.length; i++)
		{
			// A format key that matches no entry, like one that is not checked, falls through to
			// null.
			if (FORMATS[i].equals(format) && formatBoxes[i].isSelected())
			{
				String name = fileFields[i].getText().trim();
				// The name is trimmed first, so a field of only spaces counts as no name and gives
				// null.
				return name.length() == 0 ? null : name;
			}
		}
		return null;
	}

	private boolean option(String key)
	{
		// The key must be one of the OPTIONS keys; any other finds no check box in the map, and
		// the cast result is null, so the call fails.
		return ((JCheckBox) options.get(key)).isSelected();
	}

	private static int number(JTextField field, int otherwise)
	{
		try
		{
			// Trims before parsing: " 12 " gives 12, while "" or "abc" gives the fallback;
			// negative numbers pass through as typed.
			return Integer.parseInt(field.getText().trim());
		}
		catch (NumberFormatException e)
		{
			return otherwise;
		}
	}

	public String getRstFileName() { return fileName("rst"); }
	public String getHtmlFileName() { return fileName("html"); }
	public String getPdfFileName() { return fileName("pdf"); }
	public String getTextFileName() { return fileName("txt"); }
	public String getXlsFileName() { return fileName("xls"); }
	public String getPsFileName() { return fileName("ps"); }
	public String getRtfFileName() { return fileName("rtf"); }
	public String getXMLFileName() { return fileName("xml"); }

	/** @return the XML schema file, or an empty name for none */
	public String getXSFileName() { return xsFile.getText(); }

	/** @return the PDF password, or null for none */
	public String getPdfPassword()
	{
		String text = pdfPassword.getText();
		// Not trimmed, so a password of spaces is returned as it is.
		return text.length() == 0 ? null : text;
	}

	public boolean isDhtml() { return option("dhtml"); }
	public boolean isSingleFile() { return option("singleFile"); }
	public boolean isChartApplet() { return option("chartApplet"); }
	public boolean isShowHyperlink() { return option("hyperlink"); }
	public boolean isShowPageNumber() { return option("pageNumber"); }
	public boolean getAbsolute() { return option("absolute"); }
	public boolean isDrilldown() { return option("drilldown"); }
	public boolean isHtmlNoMargin() { return option("htmlNoMargin"); }
	public boolean isPdfNoMargin() { return option("pdfNoMargin"); }
	public boolean isPdfSimPrintMode() { return option("pdfSimPrint"); }
	public boolean isGifTrans() { return option("gifTrans"); }
	public boolean isTocPdf() { return option("tocPdf"); }
	public boolean isDrilldownPdf() { return option("drilldownPdf"); }
	public boolean isNormalText() { return option("normalText"); }
	public boolean doRepeat() { return option("repeat"); }
	public boolean isQuoteMark() { return option("quoteMark"); }
	public boolean hasHeadFoot() { return option("headFoot"); }
	public boolean bTxtCompress() { return option("txtCompress"); }
	public boolean forWindows() { return option("forWindows"); }
	public boolean isExcel2000() { return option("excel2000"); }
	public boolean isExcelLayout() { return option("excelLayout"); }
	public boolean isExcelAdvanced() { return option("excelAdvanced"); }
	public boolean hasShapes() { return option("shapes"); }
	public boolean printGridlines() { return option("gridlines"); }
	public boolean isPsNoMargin() { return option("psNoMargin"); }
	public boolean isRtfNoMargin() { return option("rtfNoMargin"); }
	public boolean isDataOnly() { return option("dataOnly"); }

	/** @return the image compression ratio of the PDF: 20 when compressed, -1 when not */
	public int isPdfCompressImage() { return option("pdfCompress") ? 20 : -1; }

	/** @return the Excel word wrap type: 1 wraps, 0 does not */
	public int isXlsWordWrap() { return option("xlsWordWrap") ? 1 : 0; }

	/** @return the text delimiter, a comma when none is typed */
	public char getDelimiter()
	{
		String text = delimiter.getText();
		// Only the first character counts: ";x" gives ';'.
		return text.length() == 0 ? ',' : text.charAt(0);
	}

	public int getCharWidth() { return number(charWidth, 0); }
	public int getCharHeight() { return number(charHeight, 0); }
	public int getOverflow() { return number(overflow, 0); }
	/**
	 * Falls back to 96 when the field is empty or not a whole number.
	 */
	public int getHtmlResolution() { return number(htmlResolution, 96); }
	/**
	 * The index follows the order of the strings given to the combo box.
	 */
	public int getBrowser() { return browser.getSelectedIndex(); }
	public int getHtmlChartFormat() { return chartFormat.getSelectedIndex(); }
	public int getExcelVersion() { return excelVersion.getSelectedIndex(); }
	/**
	 * The header and footer are returned as typed, untrimmed, and empty when nothing was entered.
	 */
	public String printPageHeader() { return pageHeader.getText(); }
	public String printPageFooter() { return pageFooter.getText(); }
}
