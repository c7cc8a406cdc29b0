/*
 * Holds a shape or line result element. It serializes two attach indices and finds its resolution
 * by walking up to the enclosing page. It draws itself in two passes: paintInterior fills and
 * paintShape outlines, both in local coordinates taken from bounds. For lines (object type 22),
 * setCoordinates must run first. It stores the endpoints, where drawBox and drawLine are the x
 * values and drawOval and drawRoundBox the y values, and derives the bounds from them. Elsewhere
 * the bounds come from setBounds.
 */
package jet.datastream;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.util.Containable;

public class DSShape extends JRObjectResult {
    public void setTopAttachIndex(int i) {
        topAttachIndex = i;
    }

    public int getTopAttachIndex() {
        return topAttachIndex;
    }

    public void setBottomAttachIndex(int i) {
        bottomAttachIndex = i;
    }

    public int getBottomAttachIndex() {
        return bottomAttachIndex;
    }

    protected void readProperties(DataInput i, DSDataStreamable obj)
            throws IOException, JRStopEngineException {
        super.readProperties(i, obj);
        // The read order is top then bottom, matching writeProperties.
        topAttachIndex = i.readInt();
        bottomAttachIndex = i.readInt();
    }

    protected void writeProperties(DataOutput o) throws IOException {
        super.writeProperties(o);
        o.writeInt(topAttachIndex);
        o.writeInt(bottomAttachIndex);
    }

    /**
     * Reports 8 bytes: the two attach-index ints written by this class.
     */
    protected int propLength() {
        int m = 8;
        return m;
    }

    /**
     * Climbs parent links, casting each non-page parent to JRObjectResult, until it reaches a
     * DSPage or runs out of parents. With no page it falls back to Unit's default resolution;
     * otherwise it uses the page's communicator resolution.
     */
    public final int getResolution() {
        JRObjectResult result = this;
        Containable cont;
        DSPage page = null;
        do {
            cont = result.getParent();
            if (cont == null)
                break;
            if (cont instanceof DSPage) {
                page = (DSPage) cont;
                break;
            }
            result = (JRObjectResult) cont;
        } while (true);
        if (page == null) {
            return Unit.getResolution();
        } else {
            int resolution = (page.getDataStream().getCommunicator().getResolution());
            return resolution;
        }
    }

    public Object clone() {
        return dup(new DSShape());
    }

    public DSShape dup(DSShape j) {
        super.dup(j);
        j.topAttachIndex = this.topAttachIndex;
        j.bottomAttachIndex = this.bottomAttachIndex;
        return j;
    }

    public final void paintShape(Graphics g) {
        Color border = null, lineColor = null;
        // -1 marks values that do not apply to the current shape type: border settings for lines,
        // line settings for other shapes.
        int bType = -1, bWidth = -1, lType = -1;
        int objType = getObjectType();
        if (objType != 22) {
            border = (Color) getPropertyByName("BorderColor").getObject();
            bType = ((Integer) getPropertyByName("BorderStyle").getObject())
                    .intValue();
            bWidth = ((Integer) getPropertyByName("BorderWidth").getObject())
                    .intValue();
            // The border width is stored in units and converted to pixels for Painter.
            bWidth = Unit.convertUnitToPixel(bWidth, getResolution());
        } else {
            lineColor = (Color) getPropertyByName("LineColor").getObject();
            lType = ((Integer) getPropertyByName("LineStyle").getObject())
                    .intValue();
        }
        switch (objType) {
        case 22:
            // The endpoints are moved into local coordinates by subtracting the bounds origin, so
            // bounds must already be set by setCoordinates. lineWidth is already in pixels.
            Painter.drawLine(g, drawBox - bounds.x, drawOval
                    - bounds.y, drawLine - bounds.x, drawRoundBox
                    - bounds.y, lineColor, (int) lineWidth, lType);
            break;
        case 23:
            // Types 23, 20, 19 and 18 go to the box, round box, oval and arc painters; any other
            // type draws nothing.
            Painter.drawBox(g, 0, 0, bounds.width, bounds.height,
                    null, border, bWidth, bType);
            break;
        case 20:
            int cFactor = ((Integer) getPropertyByName("CornerFactor")
                    .getObject()).intValue();
            // The corner factor is converted from units to pixels before drawing.
            cFactor = Unit.convertUnitToPixel(cFactor);
            Painter.drawRoundBox(g, 0, 0, bounds.width,
                    bounds.height, null, border, bWidth, bType, cFactor);
            break;
        case 19:
            Painter.drawOval(g, 0, 0, bounds.width,
                    bounds.height, null, border, bWidth, bType);
            break;
        case 18:
            // The angles may be stored as any Number and are truncated to int degrees for the arc.
            Number start = (Number) getPropertyByName("StartAngle")
                    .getObject();
            Number arc = (Number) getPropertyByName("ArcAngle").getObject();
            int stAng = start.intValue();
            int arcAng = arc.intValue();

            Painter.drawArc(g, 0, 0, bounds.width, bounds.height,
                    null, border, bWidth, bType, stAng, arcAng);
            break;
        }
    }

    public final void paintInterior(Graphics g) {
        Color backColor = null;

        Color border = null;
        int bType = -1;
        int bWidth = -1;
        int lType = -1;
        int objType = getObjectType();
        // Lines never read a background, so backColor stays null for them and the method returns
        // early.
        if (objType != 22) {
            backColor = (Color) getPropertyByName("Background").getObject();
            border = (Color) getPropertyByName("BorderColor").getObject();
            bType = ((Integer) getPropertyByName("BorderStyle").getObject())
                    .intValue();
        }

        // A null background means no fill is drawn for any shape type.
        if (backColor == null)
            return;

        switch (objType) {
        case 23:
            // The border width is passed as 0 so this pass only fills; paintShape draws the
            // outline.
            Painter.drawBox(g, 0, 0, bounds.width, bounds.height,
                    backColor, border, 0, bType);
            break;
        case 20:
            int cFactor = ((Integer) getPropertyByName("CornerFactor")
                    .getObject()).intValue();
            cFactor = Unit.convertUnitToPixel(cFactor);
            Painter.drawRoundBox(g, 0, 0, bounds.width,
                    bounds.height, backColor, border, 0, bType, cFactor);
            break;
        case 19:
            Painter.drawOval(g, 0, 0, bounds.width,
                    bounds.height, backColor, border, 0, bType);
            break;
        case 18:
            Number start = (Number) getPropertyByName("StartAngle")
                    .getObject();
            Number arc = (Number) getPropertyByName("ArcAngle").getObject();
            int stAng = start.intValue();
            int arcAng = arc.intValue();
            Painter.drawArc(g, 0, 0, bounds.width, bounds.height,
                    backColor, border, 0, bType, stAng, arcAng);
            break;
        }
    }

    public void setBounds(int x, int y, int w, int h) {
    	// Replaces the bounds object. getBounds returns that same instance, so callers that change
    	// it change the shape's bounds.
    	bounds = new Rectangle(x, y, w, h);
    }

    public Rectangle getBounds() {
        return bounds;
    }

    Rectangle bounds = null;

    public void setCoordinates(int box, int oval, int line, int roundBox) {
        drawBox = box;
        drawOval = oval;
        drawLine = line;
        drawRoundBox = roundBox;
        // The bounds are inclusive of both endpoints. Example: box=10, line=4, oval=5, roundBox=20
        // gives x=4, y=5, width=7, height=16.
        bounds = new Rectangle(((drawLine < drawBox) ? drawLine : drawBox),
                ((drawRoundBox < drawOval) ? drawRoundBox : drawOval),
                ((drawLine > drawBox) ? drawLine - drawBox + 1 : drawBox
                        - drawLine + 1),
                ((drawRoundBox > drawOval) ? drawRoundBox - drawOval + 1
                        : drawOval - drawRoundBox + 1));
        lineWidth = ((Integer) getPropertyByName("LineWidth").getObject())
                .intValue();
        // The line width is read from the property in units and kept in pixels, and paintShape
        // reuses it.
        lineWidth = Unit.convertUnitToPixel(lineWidth, this.getResolution());
        // Example: a 6-pixel width with x endpoints 10 and 12 (gap 2 < 6) moves x from 10 to 7 and
        // sets width to 6. A nearly vertical line thus gets a box as wide as its stroke; the y
        // check does the same for nearly horizontal lines.
        if (lineWidth > 1) {
            if (Math.abs(drawLine - drawBox) < lineWidth) { // near to vertical
                // line
                bounds.x -= lineWidth / 2;
                bounds.width = lineWidth;
            }
            if (Math.abs(drawRoundBox - drawOval) < lineWidth) { // near to
                // horizontal
                // line
                bounds.y -= lineWidth / 2;
                bounds.height = lineWidth;
            }
        }
    }

    /**
     * -1 means not set; the attach indices are serialized as they are.
     */
    int topAttachIndex = -1;
    int bottomAttachIndex = -1;
    int drawBox = -1;
    int drawOval = -1;
    int drawLine = -1;
    int drawRoundBox = -1;
    int lineWidth = -1;
    /**
     * Starts true; only the accessors here read or write it.
     */
    boolean inv = true;

    public void setInv(boolean inv) {
        this.inv = inv;
    }
    public boolean getInv() {
        return inv;
    }
}
