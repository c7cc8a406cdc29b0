/*
 * Builds the RTF text of one page as a section. The constructor writes the section properties into
 * sectionHead, and the drawing, table, paragraph, field, image and bookmark calls append RTF to
 * body in call order. getContents then appends the header, the footer and body to sectionHead and
 * returns the whole string. The header and footer must be set before getContents, since their
 * setters also append positions to sectionHead. writeImage takes shape ids from the shared
 * GlobalDoc.
 */
package jet.export.rtf.imp;

import java.awt.Color;
import java.io.IOException;

import jet.export.rtf.api.Field;
import jet.export.rtf.api.FillInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.ImageInfo;
import jet.export.rtf.api.LineInfo;
import jet.export.rtf.api.PageFooter;
import jet.export.rtf.api.PageHeader;
import jet.export.rtf.api.PageInfo;
import jet.export.rtf.api.Paragraph;
import jet.export.rtf.api.Table;
import jet.export.rtf.api.TextBox;
import jet.export.rtf.api.flow.FlowObj;
import jet.export.rtf.api.writer.DocPageWriter;
import jet.export.rtf.api.writer.ImageFieldWriter;
import jet.export.rtf.api.writer.ParagraphWriter;
import jet.export.rtf.api.writer.TableWriter;
import jet.export.rtf.api.writer.TextBoxWriter;
import jet.export.rtf.api.writer.TextFieldWriter;

/**
 * Base unit is twips (1/20 point) all measures are multiples of these
 * (20 twips=1 pt)
 */
public class PageWriter extends WriteTool implements DocPageWriter {
	/**
	 * RTF for the page content, in the order the add and draw methods are called.
	 */
	private StringBuffer body = new StringBuffer();
	/**
	 * Section properties, later extended by the header and footer positions and by getContents.
	 */
	private StringBuffer sectionHead = new StringBuffer();
	/**
	 * Per-page stacking order for images; it starts at 0 for each page and rises by one per
	 * writeImage call.
	 */
	private int zOrder = 0;
	private GlobalDoc globalDoc;
	private final static String PAGE_PREFIX =
		"\\pard\\plain \\dntblnsbdb\\nowidctlpar\\widctlpar\\adjustright \\fs10\\cgrid ";

	private FillInfo fillState = new FillInfo();
	private PageInfo pageInfo;

	private RtfPageHeaderWriter pageHeader;
	private RtfPageFooterWriter pageFooter;


/**
 *
 * @param pageInfo PageInfo
 * @param globalDoc GlobalDoc
 * @param firstPage boolean
 */
	public PageWriter(PageInfo pageInfo, GlobalDoc globalDoc, boolean firstPage) {
		this.pageInfo = pageInfo;
        this.globalDoc=globalDoc;
         int width= pageInfo.getWidth();
        int height = pageInfo.getHeight();
        StringBuffer sectionPro;
        // ObjectFactory passes true only for the first page it creates, so the document-wide paper
        // size, margins and page background are written once; later pages begin with a section
        // break instead.
        if (firstPage) {
            sectionPro = new StringBuffer(128);
            sectionPro
                .append("{\\stylesheet")
                .append("\\viewkind1\\viewscale100}")
                .append("\\paperw").append(width)
                .append("\\paperh").append(height)
                .append("\\margl").append(pageInfo.getLeftMargin())
                .append("\\margr").append(pageInfo.getRightMargin())
                .append("\\margt").append(pageInfo.getTopMargin())
                .append("\\margb").append(pageInfo.getBottomMargin());
            // Landscape when wider than tall, e.g. 16838 by 11906 twips.
            if (width > height){
                sectionPro .append("\\landscape");
            }

            Color c=pageInfo.getBackGround();
            // getRGB() is -1 only for opaque white, so a white or missing background adds no
            // background shape.
            if (c != null && c.getRGB() != -1) {
                sectionPro
                    .append("\\viewbksp1{\\*\\background {\\shp{\\*\\shpinst")
                    .append("\\shpleft0\\shptop0\\shpright0\\shpbottom0")
                    .append("\\shpfhdr0\\shpbxmargin\\shpbxignore\\shpbymargin\\shpbyignore")
                    .append("\\shpwr0\\shpwrk0\\shpfblwtxt1");

                //shape type
                sectionPro.append("{\\sp{\\sn shapeType}{\\sv 1}}");
                sectionPro.append("{\\sp{\\sn fFlipH}{\\sv 0}}");
                sectionPro.append("{\\sp{\\sn fFlipV}{\\sv 0}}");
                sectionPro.append("{\\sp{\\sn fillColor}{\\sv "+getColor(pageInfo.getBackGround())+"}}");
                sectionPro.append("{\\sp{\\sn fFilled}{\\sv 1}}");
                sectionPro
                    .append("{\\sp{\\sn lineWidth}{\\sv 0}}")
                    .append("{\\sp{\\sn fLine}{\\sv 0}}")
                    .append("{\\sp{\\sn bWMode}{\\sv 9}}")
                    .append("{\\sp{\\sn fBackground}{\\sv 1}}")
                    .append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}")
                    .append("}}}");
            }
            // Section-level copies of the size and margins follow, so each section carries its own
            // page setup.
            sectionPro.append("\\sectd");
            if (width > height)
                sectionPro.append("\\lndscpsxn");

            sectionPro.append("\\pgwsxn").append(width)
                .append("\\pghsxn").append(height)
                .append("\\marglsxn")
                .append(pageInfo.getLeftMargin())
                .append("\\margrsxn")
                .append(pageInfo.getRightMargin())
                .append("\\margtsxn")
                .append(pageInfo.getTopMargin())
                .append("\\margbsxn")
                .append(pageInfo.getBottomMargin())
                .append("\\linex0\\endnhere\\sectdefaultcl\\sftnbj\n");
        } else {
            sectionPro = new StringBuffer(128);
            // Ends the previous section before this page's section properties; the tiny font size
            // keeps the break paragraph small.
            sectionPro.append("{\\fs2 \\sect}" + "\n");
            sectionPro.append("\\sectd");
            if (width > height)
                sectionPro.append("\\lndscpsxn");

            sectionPro.append("\\pgwsxn").append(width)
                .append("\\pghsxn").append(height)
                .append("\\marglsxn")
                .append(pageInfo.getLeftMargin())
                .append("\\margrsxn")
                .append(pageInfo.getRightMargin())
                .append("\\margtsxn")
                .append(pageInfo.getTopMargin())
                .append("\\margbsxn")
                .append(pageInfo.getBottomMargin())
                .append("\\linex0\\endnhere\\sectdefaultcl\\sftnbj\n");
        }

    sectionHead.append(sectionPro.toString());
        sectionPro = null;
	}

	/**
	 * @param x int
	 * @param y int
	 * @param x1 int
	 * @param y1 int
	 * @param lineInfo LineInfo
	 * @throws IOException
	 */
	public void drawLine(int x, int y, int x1, int y1, LineInfo lineInfo) throws
			IOException {
		RtfShape line = new RtfShape(globalDoc);
		// Both points are passed as given, unlike drawShape, which turns width and height into a
		// right-bottom corner.
		line.setGeometry(x, y, x1, y1);
		line.setShapeType(0);
		line.setBorder(lineInfo);
		body.append(line.build());
        line=null;
	}

	/**
	 * @param x int
	 * @param y int
	 * @param w int
	 * @param h int
	 * @param fillInfo FillInfo
	 * @param lineInfo LineInfo
	 * @param shapeType int
	 * @throws IOException
	 */
	public void drawShape(int x, int y, int w, int h, FillInfo fillInfo,
						  LineInfo lineInfo, int shapeType) throws IOException {
		RtfShape shape = new RtfShape(globalDoc);
		// Converts size to corners: x=100 and w=50 give left 100 and right 150.
		shape.setGeometry(x, y, x + w, y + h);
		shape.setShapeType(shapeType);
		shape.setFill(fillInfo);
		shape.setBorder(lineInfo);
		body.append(shape.build());
        shape=null;
	}


	/**
	 * Appends to sectionHead itself rather than to a copy, so each call adds the header, the
	 * footer and the body again.
	 */
	public String getContents() throws IOException {
		 if (pageHeader != null) {
            sectionHead.append(pageHeader.getContents());
        }
        if (pageFooter != null) {
            sectionHead.append(pageFooter.getContents());
        }
		sectionHead.append(body.toString());
		return sectionHead.toString();
	}


	public void addTable(Table table) throws IOException {
		body.append("\n");
		// The cast requires the table to implement TableWriter; any other Table throws
		// ClassCastException.
		body.append(((TableWriter) table).getContents());
        table = null;

	}

	public void addParagraph(Paragraph paragraph) {
		body.append(((ParagraphWriter) paragraph).getContents());

	}

	public void addTextBox(TextBox textBox) throws IOException {
		body.append(((TextBoxWriter) textBox).getContents());
	}

	public void fillBackGround(int x, int y, int w, int h, FillInfo fillInfo) throws
			IOException {
		// A null fill draws nothing.
		if (fillInfo == null)
			return;
        RtfShape shape = new RtfShape(globalDoc);
		shape.setGeometry(x, y, x + w, y + h);
		shape.setShapeType(1);
		shape.setFill(fillInfo);
		fillState.clear();
		// Placed behind the document text so that later content stays visible on top.
		shape.setBehindDocument(true);
		body.append(shape.build());
	}

    public void fillRoundBoxBackGround(int x, int y, int w, int h,
                                         FillInfo fillInfo) throws IOException {
            if (fillInfo == null)
                return;
            RtfShape shape = new RtfShape(globalDoc);
            shape.setGeometry(x, y, x + w, y + h);
            shape.setShapeType(2);
            // No border, so only the fill is drawn.
            shape.setBorder( (LineInfo) null);
            shape.setFill(fillInfo);
            shape.setBehindDocument(true);
            body.append(shape.build());
    }

	public void addField(Field field) throws IOException {
		// Type 0 is handled as a text field; every other type is cast to an image field writer.
		if (field.getFieldType() == 0) {
			body.append( ( (TextFieldWriter) field).getContents());
		} else {
			ImageFieldWriter imageField = (ImageFieldWriter) field;
			body.append(imageField.getContents());
		}
	}

	public void writeImage(int x1, int y1, int x2, int y2, ImageInfo imageInfo) throws
			IOException {
		StringBuffer buffer = new StringBuffer(512);
        buffer.append(PAGE_PREFIX)
             .append("{\\shp{\\*\\shpinst")
             .append("\\shpleft").append(x1)
             .append("\\shptop").append(y1);
			buffer.append("\\shpright").append(x2)
				.append("\\shpbottom").append(y2);
			buffer.append("\\shpfhdr").append(0)
                .append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore\\shpwr1")
                .append("\\shpwrk0\\shpfblwtxt0");
        // The post-increment gives the first image on a page z-order 0 and the next one 1.
        buffer.append("\\shpz").append((zOrder++))
             .append("\\shplid").append(globalDoc.getNewShapeId())
             .append("{\\sp{\\sn shapeType}{\\sv ").append(ShapeType[5])
		     .append("}}");
        buffer.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}");
        buffer.append("{\\sp{\\sn dyTextTop}{\\sv 0}}");
        buffer.append("{\\sp{\\sn dxTextRight}{\\sv 0}}");
        buffer.append("{\\sp{\\sn dyTextBottom}{\\sv 0}}");
        // The image is carried as the shape's text content (shptxt) rather than as a picture
        // property.
        buffer.append("{\\sp{\\sn lTxid}{\\sv 65536}}");
        buffer.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
        buffer.append("{\\sp{\\sn fFilled}{\\sv ").append(0).append("}}");
        buffer.append("{\\sp{\\sn fLine}{\\sv 0}}").append("{\\shptxt ");
        buffer.append(new RtfImageObj(false, imageInfo,globalDoc).getContents());
		buffer.append("}}}");
		body.append(buffer.toString());
        buffer = null;
	}


	public void setPageHeader(PageHeader pageHeader) {
		this.pageHeader = (RtfPageHeaderWriter) pageHeader;
        // The header's distance from the page edge is its own position plus the top margin, e.g.
        // 200 + 1440 = 1640 twips.
        sectionHead.append("\\headery").append(this.pageHeader.getPosition()+pageInfo.getTopMargin());
        this.pageHeader.setPage(pageInfo);
	}

	public void setPageFooter(PageFooter pageFooter) {
		this.pageFooter = (RtfPageFooterWriter) pageFooter;
         // Same rule with the bottom margin: a footer position of 200 and a margin of 1440 give
         // 1640.
         sectionHead.append("\\footery").append(this.pageFooter.getPosition()+pageInfo.getBottomMargin());
         this.pageFooter.setPage(pageInfo);
	}


	public int getPageWidth() {
		return pageInfo.getWidth();
	}

	public int getPageHeight() {
		return pageInfo.getHeight();
	}

	public void addFlowObject(FlowObj flowObject) {
        // Each flow object is followed by a newline, keeping consecutive objects on separate lines
        // in the output.
        body.append(flowObject.getContents());

        body.append("\n");
	}

    public void insertBookMark(String bookmark) {
        // Start and end are written at the same point, so the bookmark marks a position rather
        // than a range; the name is inserted as given.
        body.append("{\\*\\bkmkstart ")
            .append(bookmark)
            .append("}{\\*\\bkmkend ")
            .append(bookmark)
            .append("}");
    }
}
