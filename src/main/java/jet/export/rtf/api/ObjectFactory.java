package jet.export.rtf.api;

import jet.export.rtf.imp.PageWriter;
import jet.export.rtf.imp.RTFDocWriter;
import jet.export.rtf.imp.RtfBlankParagraph;
import jet.export.rtf.imp.RtfImageField;
import jet.export.rtf.imp.RtfPageFooterWriter;
import jet.export.rtf.imp.RtfPageHeaderWriter;
import jet.export.rtf.imp.RtfParagraph;
import jet.export.rtf.imp.RtfParagraphText;
import jet.export.rtf.imp.RtfTable;
import jet.export.rtf.imp.RtfTableCell;
import jet.export.rtf.imp.RtfTableRow;
import jet.export.rtf.imp.RtfTextBox;
import jet.export.rtf.imp.RtfTextField;
import jet.export.util.Cache;

/**
 * Builds the rtf.imp implementations of the api types. All of them share the GlobalDoc of one
 * RTFDocWriter, so objects from one factory belong to that one document.
 */
public class ObjectFactory implements Constant{
	GlobalDoc globalDoc;
	RTFDocWriter docWriter;

/**
 * For create instance of RTF
 * @param cache Cache
 * @param encoding String
 */
	public ObjectFactory(Cache cache, String encoding) {
		// A null or blank encoding makes RTFDocWriter throw NullPointerException.
		docWriter = new RTFDocWriter(cache, encoding);
		globalDoc = docWriter.getGlobalDoc();
	}

	/**
	 * Returns the same writer on every call; pages are added to it and it is written with output.
	 */
	public RTFDoc getDoc() {
		return docWriter;
	}

/**
 *
 * @return PageFooter
 */
	public PageFooter createPageFooter() {
		return new RtfPageFooterWriter(globalDoc);
	}

/**
 *
 * @return PageHeader
 */
	public PageHeader createPageHeader() {
		return new RtfPageHeaderWriter(globalDoc);
	}

/**
 *
 * @param rows int
 * @param cols int
 * @param tableWidth int
 * @param tableLftIndent int
 * @return Table
 */
	public Table createTable(int rows, int cols, int tableWidth,
							 int tableLftIndent) {
		return new RtfTable(rows, cols, tableWidth, tableLftIndent,
							globalDoc);
	}

/**
 *
 * @param rowHeight int
 * @param span int
 * @return TableRow
 */
	public TableRow createTableRow(int rowHeight, int span) {
		return new RtfTableRow(rowHeight, span, globalDoc);
	}

/**
 *
 * @return TableCell
 */
	public TableCell createTableCell() {
		return new RtfTableCell(globalDoc);
	}

    /**
     * True only until the first page is created.
     */
    private boolean reserZorder = true;

/**
 *
 * @param pageInfo PageInfo
 * @return DocPage
 */
	public DocPage createPage(PageInfo pageInfo) {
        // Called on the shared GlobalDoc before every page is built.
        globalDoc.reserZorder();
		// Only the first page gets true, so only it writes the document-wide paper size, margins
		// and background. Every later page starts with a section break.
		PageWriter pageWriter = new PageWriter(pageInfo, globalDoc, reserZorder);
        reserZorder = false;
        return pageWriter;
	}

/**
 *
 * @return Paragraph
 */
	public Paragraph creatBlankParagrph(){
		return new RtfBlankParagraph(globalDoc);
	}

/**
 *
 * @return Paragraph
 */
	public Paragraph createParagraph(){
		return new RtfParagraph(globalDoc);
	}

/**
 *
 * @return ParagraphText
 */
	public ParagraphText creatParagraphText(){
		return new RtfParagraphText(globalDoc);
	}

/**
 *
 * @return TextBox
 */
	public TextBox  creatTextBox(){
		return new RtfTextBox(globalDoc);
	}

/**
 *
 * @param x int
 * @param y int
 * @param w int
 * @param h int
 * @return TextField
 */
	public TextField  creatTextField(int x,int y,int w,int h){
		return  new RtfTextField(x,y,w,h,globalDoc);
	}

/**
 *
 * @param x int
 * @param y int
 * @param w int
 * @param h int
 * @return ImageField
 */
	public ImageField  creatImageField(int x,int y,int w,int h){
		return new RtfImageField(x,y,w,h,globalDoc);
	}
}
