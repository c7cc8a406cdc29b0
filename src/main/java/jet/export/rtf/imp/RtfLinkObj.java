package jet.export.rtf.imp;

import jet.export.rtf.api.FontInfo;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.HyperLinkInfo;

/**
 * A hyperlink written as a HYPERLINK field: to a web address, or (BOOKMARK) to a bookmark of the
 * document. Its shown text is the link's display text in the link's font and color, underlined.
 * An opened link writes only the start of the field, up to its result; the caller puts the
 * result (a picture) and closes it with "}}}".
 */
class RtfLinkObj extends WriteTool {

    private GlobalDoc globalDoc;

    private HyperLinkInfo link;

    private boolean opened;

    RtfLinkObj(GlobalDoc globalDoc, HyperLinkInfo link, boolean opened) {
        this.globalDoc = globalDoc;
        this.link = link;
        this.opened = opened;
    }

    /** 获取链接内容，没有链接地址时为 null。 */
    String getLinkContents() {
        // A blank address writes no field, and RtfImageObj then writes no closing braces either.
        if (link == null || link.getUrl() == null || link.getUrl().trim().length() == 0) {
            return null;
        }
        StringBuffer buf = new StringBuffer(128);
        buf.append("{\\field{\\*\\fldinst {HYPERLINK ");
        if (link.getType() == HyperLinkInfo.BOOKMARK) {
            // Four Java backslashes write \\l, which the field instruction reads as its \l
            // bookmark switch.
            buf.append("\\\\l ");
        }
        buf.append("\"").append(prepareText(link.getUrl())).append("\"");
        if (link.getTip() != null && link.getTip().length() != 0) {
            // The tooltip switch \o is written the same way, only for a non-empty tip.
            buf.append(" \\\\o \"").append(prepareText(link.getTip())).append("\"");
        }
        buf.append("}}{\\fldrslt ");
        if (opened) {
            buf.append("{");
            // Leaves three groups open, the result, \fldrslt and \field, for the caller to close.
            return buf.toString();
        }
        buf.append("{\\ul");
        FontInfo font = link.getFont();
        if (font != null) {
            if (font.getFontName() != null) {
                buf.append("\\f").append(globalDoc.getFontId(font.getFontName()));
            }
            if (font.getFontSize() > 0) {
                // Points doubled into half-points: a 12 point font writes \fs24.
                buf.append("\\fs").append(font.getFontSize() * 2);
            }
            if (font.isBold()) {
                buf.append("\\b");
            }
            if (font.isItalic()) {
                buf.append("\\i");
            }
        }
        if (link.getForecolor() != null) {
            buf.append("\\cf").append(globalDoc.getColorIndex(link.getForecolor()));
        }
        // The space ends the last control word before the shown text.
        buf.append(" ");
        // Without a display text the address itself is shown.
        String display = link.getDisplay() != null ? link.getDisplay() : link.getUrl();
        // Closes the text group, \fldrslt and \field; the instruction groups closed above.
        buf.append(prepareText(display)).append("}}}");
        return buf.toString();
    }
}
