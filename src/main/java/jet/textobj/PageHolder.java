package jet.textobj;

import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * The laid out text of a text object: its paragraphs, one below the other, within the width of
 * its bounds. Positions are in pixels of the document's resolution, moved by the offsets.
 */
public class PageHolder extends Holder {

    /** set by doLayout once the document gave at least one paragraph */
    public boolean layoutOk;
    /** the bounds of the text object around the page, borders included */
    public Rectangle outerBounds;
    /**
     * Subtracted from the bounds' x and y, so positive offsets move the text left and up.
     */
    public int offx;
    public int offy;
    /** the char format that text without a format of its own is measured with */
    public Obj mtrcTmpl;
    RtfDest rtf;
    int contentHeight;

    public void setRtf(RtfDest rtf) {
        this.rtf = rtf;
    }

    /**
     * Lays out the paragraphs of all sections of the document from the top of the bounds.
     */
    public void doLayout() {
        // Each call lays out from scratch, dropping the paragraphs of the last layout first.
        removeAll();
        layoutOk = false;
        contentHeight = 0;
        if (rtf == null || !(rtf.getHead() instanceof DocObj))
            return;
        // Must be set before any twipToScreen, as every Holder reads this shared static.
        resolution = rtf.getResolution();
        DocObj doc = (DocObj) rtf.getHead();
        Obj docfmt = doc.getObjValue("docfmt");
        // 720 twips, half an inch, when the document format gives no default tab.
        int deftab = docfmt != null && docfmt.hasProp("deftab") ? docfmt.getIntValue("deftab") : 720;
        int top = bounds.y - offy;
        int y = top;
        for (Obj sec = doc.getHead(); sec != null; sec = sec.getNext()) {
            if (!(sec instanceof SecObj))
                continue;
            for (Obj par = ((SecObj) sec).getHead(); par != null; par = par.getNext()) {
                if (!(par instanceof ParObj))
                    continue;
                ParaHolder para = new ParaHolder();
                add(para);
                y = para.layout((ParObj) par, this, bounds.x - offx, y, bounds.width, deftab);
            }
        }
        contentHeight = y - top;
        // Sections without paragraphs leave layoutOk false.
        layoutOk = head != null;
    }

    /**
     * @return the width of the page and the height its paragraphs take
     */
    public Dimension getContentSize() {
        return new Dimension(bounds.width, contentHeight);
    }
}
