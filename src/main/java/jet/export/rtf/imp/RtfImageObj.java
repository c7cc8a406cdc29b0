package jet.export.rtf.imp;

import java.io.IOException;

import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.ImageInfo;

/**
 * A picture written as a PNG \pict group from the hex text of ImageInfo, shown at its show area
 * (twips) or at its own size, cropped by its clip size, and wrapped in its hyperlink when it has
 * one. A picture in a table starts its own paragraph of the cell, left open for the \cell.
 */
class RtfImageObj {

    private boolean inTable;

    private ImageInfo image;

    private GlobalDoc globalDoc;

    RtfImageObj(boolean inTable, ImageInfo image, GlobalDoc globalDoc) {
        this.inTable = inTable;
        this.image = image;
        this.globalDoc = globalDoc;
    }

    /** 获取图片内容。 */
    String getContents() throws IOException {
        StringBuffer buf = new StringBuffer(1024);
        if (inTable) {
            // \intbl puts the picture's paragraph inside the table cell.
            buf.append("{\\pard\\plain\\intbl ");
        }
        // Opened, so the link writes only the field start and the picture becomes its result.
        RtfLinkObj link = new RtfLinkObj(globalDoc, image.getHyperLink(), true);
        String linkStart = link.getLinkContents();
        if (linkStart != null) {
            buf.append(linkStart);
        }
        // Example: a width of 1500 twips gives \picw100; widths under 30 twips still give 1, never
        // 0.
        int w = image.getImageWidth();
        int h = image.getImageHeight();
        int[] show = image.getShowWH();
        int goalW = show != null ? show[0] : w;
        int goalH = show != null ? show[1] : h;
        // The image sizes are twips; \picw and \pich take pixels at 96 dpi (15 twips a pixel).
        buf.append("{\\pict\\pngblip\\picw").append(Math.max(w / 15, 1)).append("\\pich")
                .append(Math.max(h / 15, 1)).append("\\picwgoal").append(goalW).append("\\pichgoal")
                .append(goalH);
        int[] clip = image.getClipSize();
        if (clip != null) {
            buf.append("\\piccropl").append(clip[0]).append("\\piccropt").append(clip[1])
                    .append("\\piccropr").append(clip[2]).append("\\piccropb").append(clip[3]);
        }
        // ISO-8859-1 maps each byte to one char, so the hex text passes through unchanged.
        buf.append("\n").append(new String(image.getBytes(), "ISO-8859-1")).append("}");
        if (linkStart != null) {
            // Closes the result group, \fldrslt and \field that the opened link left open.
            buf.append("}}}");
        }
        return buf.toString();
    }
}
