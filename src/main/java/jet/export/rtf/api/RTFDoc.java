/*
 * Top-level contract for an RTF document: document properties, document-wide header and footer
 * text, adding pages in order, writing everything to a stream, and releasing resources.
 */
package jet.export.rtf.api;

import java.io.BufferedOutputStream;
import java.io.IOException;

public interface RTFDoc {
	 void setAuthor(String author);

	 void setCompany(String company);

     void output(BufferedOutputStream os) throws IOException;

     void addPage(DocPage docPage) throws IOException;

	void free();

    /**
     * 可以设置Document全局都适用的页头
     * @param head String
     */
    public void setPrintPageHeader(String head);

    /**
     * 可以设置Document全局都适用的页脚
     * @param foot String
     */
    public void setPrintPageFooter(String foot);
}
