/*
 * Stands for an empty paragraph. The constructor renders a real paragraph with one empty text run
 * twice, once normally and once as a table paragraph, and keeps the four resulting strings. The
 * getters pick a cached string by inTable, and the layout and content setters do nothing.
 */
package jet.export.rtf.imp;

import java.io.IOException;

import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.HyperLinkInfo;
import jet.export.rtf.api.ImageInfo;
import jet.export.rtf.api.ParagraphText;
import jet.export.rtf.api.writer.ParagraphWriter;

public class RtfBlankParagraph implements ParagraphWriter {
	private String contents;
	private String noEndContents;

	private String tableContents;
	private String tableNoEndContents;

	private boolean inTable = false;


	public RtfBlankParagraph(GlobalDoc globalDoc) {
		ParagraphWriter pro = new RtfParagraph(globalDoc);
		RtfParagraphText pt = new RtfParagraphText(globalDoc);
		pt.setValue("");
		pro.addText(pt);
		noEndContents = pro.getNoEndContents();
		contents = pro.getContents();

		// The same paragraph and text objects are cleared and reused for the in-table rendering.
		pro.clear();

		pt.canBeReuse();
		pro.canBeReuse();
		pt.setValue("");
		pro.addText(pt);
		pro.setIsInTable(true);
		tableNoEndContents = pro.getNoEndContents();
		tableContents = pro.getContents();

		pro.clear();
		pro = null;
		pt = null;
	}


	public String getContents() {
		if (inTable) {
			return tableContents;
		} else {
			return contents;
		}
	}

	public String getNoEndContents() {
		if (inTable) {
			return tableNoEndContents;
		} else {
			return noEndContents;
		}
	}


	public void addImage(ImageInfo imageInfo) throws IOException {
	}

	public void setAlignment(byte alignment) {
	}

	public void addText(ParagraphText paragraphText) {
	}

	public void setFirstLineIndentation(int firstLineIndent) {
	}

	public void setLeftIndentation(int leftIndent) {
	}

	public void setRightIndentation(int rightidnent) {
	}

	public void setBeforeSpace(int space) {
	}

	public void setAfterSpace(int space) {
	}

	public void addHyperLink(HyperLinkInfo hyper) {
	}


	public void setIsInTable(boolean inTable) {
		this.inTable = inTable;
	}

	/**
	 * Always reports reusable, since its only mutable state is the table flag.
	 */
	public boolean canBeReuse(){
		return true;
	}

	public void clear(){
		// Only the table flag is reset; the cached strings never change after construction.
		inTable = false;
	}
}
