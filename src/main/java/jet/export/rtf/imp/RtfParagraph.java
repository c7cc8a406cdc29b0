/*
 * Builds one RTF paragraph group in a buffer. init opens it with plain formatting at size 24;
 * setters append control words, and addText, addHyperLink and addImage append content. getContents
 * closes the group once with a paragraph mark. clear drops the buffer, and canBeReuse reopens a
 * fresh buffer only when no alignment or text was added since init, or after clear.
 */
package jet.export.rtf.imp;

import java.io.IOException;

import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.HyperLinkInfo;
import jet.export.rtf.api.ImageInfo;
import jet.export.rtf.api.ParagraphText;
import jet.export.rtf.api.writer.ParagraphTextWriter;
import jet.export.rtf.api.writer.ParagraphWriter;

public class RtfParagraph implements ParagraphWriter {

    private StringBuffer buffer;

    /**
     * True until getContents appends the closing mark, so repeated calls do not add it twice.
     */
    private boolean open;

    /**
     * Only setAlignment and addText lower this flag; indents, table marks, links and images leave
     * it set.
     */
    private boolean clear;

    private GlobalDoc globalDoc;

    public RtfParagraph(GlobalDoc globalDoc){
        this.globalDoc = globalDoc;
        init();
    }

    private void init(){
        buffer = new StringBuffer(64);
        buffer.append("{\\pard\\plain \\fs24");
        open = true;
        clear = true;
    }

    /** 设置段落对齐方式。 */
    @Override
    public void setAlignment(byte alignment) {
        clear = false;
        // Codes 1 to 4 give right, centre, justified and distributed; any other byte, including 0,
        // gives left.
        switch (alignment) {
            case 1:
                buffer.append("\\qr");
                break;
            case 2:
                buffer.append("\\qc");
                break;
            case 3:
                buffer.append("\\qj");
                break;
            case 4:
                buffer.append("\\qd");
                break;
            default:
                buffer.append("\\ql");
                break;
        }
    }

    /** 设置段落的文字。 */
    @Override
    public void addText(ParagraphText paragraphText) {
        clear = false;
        // The text is rendered by its writer implementation, and the text object is then cleared
        // for its own reuse.
        buffer.append(((ParagraphTextWriter)paragraphText).getContents());
        paragraphText.clear();
    }

    /** 获取构造后的内容。 */
    @Override
    public String getContents() {
        if (open) {
            buffer.append("\\par}");
            open = false;
        }
        return buffer.toString();
    }

    /** 获取段落内容。 */
    @Override
    public String getNoEndContents() {
        // Returns the text so far; before getContents it lacks the closing paragraph mark and
        // brace.
        return buffer.toString();
    }

    /** 设置首行缩进。 */
    @Override
    public void setFirstLineIndentation(int indent) {
        // A zero or negative indent writes nothing, while the left and right indents are always
        // written.
        if (indent > 0){
            buffer.append("\\fi").append(indent);
        }
    }

    /** 设置左缩进。 */
    @Override
    public void setLeftIndentation(int indent) {
        buffer.append("\\li").append(indent);
    }

    /** 设置右缩进。 */
    @Override
    public void setRightIndentation(int indent) {
        buffer.append("\\ri").append(indent);
    }

    /** 设置段前间距。 */
    @Override
    public void setBeforeSpace(int fontSize) {
    }

    /** 设置段后间距。 */
    @Override
    public void setAfterSpace(int fontSize) {
    }

    /** 设置超级链接。 */
    @Override
    public void addHyperLink(HyperLinkInfo hyperLink) {
        RtfLinkObj rlo = new RtfLinkObj(globalDoc, hyperLink, false);
        // A null link text adds nothing to the paragraph.
        if (rlo.getLinkContents() != null){
            buffer.append(rlo.getLinkContents());
        }
    }

    /** 判断是否可以重用。 */
    @Override
    public synchronized boolean canBeReuse() {
        // The value returned is the state before init; init sets the flag true again, so a reused
        // paragraph starts empty.
        boolean reuse = clear;
        if (clear){
            init();
        }
        return reuse;
    }

    /** 是否在表格内。 */
    @Override
    public void setIsInTable(boolean isInTable) {
        if (isInTable){
            buffer.append("\\intbl");
        }
    }

    /** 设置图片。 */
    @Override
    public void addImage(ImageInfo image) throws IOException {
        RtfImageObj imageObj = new RtfImageObj(false, image, globalDoc);
        buffer.append(imageObj.getContents());
    }

    /** 释放资源。 */
    @Override
    public synchronized void clear() {
        buffer = null;
        clear = true;
    }
}
