package jet.export.rtf.api;

import java.io.IOException;

import jet.export.rtf.api.flow.FlowObj;

/**
 * One page of the RTF output. PageWriter treats coordinates and sizes as twips, and content is
 * emitted in the order of the calls.
 */
public interface DocPage {

/**
 *
 * @param x1 int
 * @param y1 int
 * @param x2 int
 * @param y2 int
 * @param lineInfo LineInfo
 * @throws IOException
 */
	void drawLine(int x1, int y1, int x2, int y2,LineInfo lineInfo)throws IOException;

/**
 *
 * @param x int
 * @param y int
 * @param w int
 * @param h int
 * @param fill FillInfo
 * @param lineInfo LineInfo
 * @param shapeType int
 * @throws IOException
 */
	void drawShape(int x, int y, int w, int h,FillInfo fill,LineInfo lineInfo,int shapeType)throws IOException;
	
	void  addTable(Table table)throws IOException;

    void  addParagraph(Paragraph paragraph);
    
    void  addTextBox(TextBox textBox)throws IOException;

    void fillBackGround(int x,int y,int w,int h,FillInfo fillInfo)throws IOException;

    /**
     * A null fillInfo draws nothing, the same as in fillBackGround.
     */
    void fillRoundBoxBackGround(int x,int y,int w,int h,FillInfo fillInfo)throws IOException;

    void addField(Field field)throws IOException;

    /**
     * Unlike drawShape, this takes two corner points (x1,y1)-(x2,y2), not a width and height.
     */
    void writeImage(int x1,int y1,int x2,int y2,ImageInfo imageInfo)throws IOException;

/**
 *
 * @param pageHeader PageHeader
 */
	void setPageHeader(PageHeader pageHeader);

/**
 *
 * @param pageFooter PageFooter
 */
	void setPageFooter(PageFooter pageFooter);

	int getPageWidth();

	int getPageHeight();

	void addFlowObject( FlowObj flowObject) ;

    /**
     * 添加书签
     * @param anchor String
     */
    void insertBookMark(String anchor);
}
