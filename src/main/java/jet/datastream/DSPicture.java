/*
 * Holds a picture result element and draws it. readProperties and writeProperties carry a stretch
 * height and a paragraph format number after the superclass properties, and the input's version
 * decides whether the height is converted and the number read. paint either stretches an image
 * held in a property across the bounds, or draws a border and then decodes binary data from the
 * record's column into an image. The image is fitted inside the border lines and shadow. The
 * paragraph format number is resolved against a parent DSTextObj when one exists.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.DbBinary;
import jet.util.BitmapReader;
import jet.util.Containable;
import jet.util.HashVector;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;
import jet.util.VersionControlable;

public class DSPicture extends JRVisiableResult {
    public void setStretchHeight(int h) {
        stretchHeight = h;
    }

    public int getStretchHeight() {
        return stretchHeight;
    }

    protected void readProperties(DataInput i, DSDataStreamable obj)
            throws IOException, JRStopEngineException {
        super.readProperties(i, obj);
        // The stretch height is read for every version; only its unit conversion and the extra int
        // that follows depend on the version.
        stretchHeight = i.readInt();
        if (i instanceof VersionControlable) {
            fileVersion = ((VersionControlable) i).getVersion();
            // Versions 1 to 4 store the height in pixels, so it is converted to units here.
            // Version 0 skips the conversion and is handled like the newest layout.
            if (fileVersion < 5
                    && fileVersion != 0) {
                stretchHeight = Unit.convertPixelToUnit(stretchHeight);
            }
            // The paragraph format number exists only from this version on, or at version 0. For
            // older inputs, and inputs that report no version, it keeps its default of -1.
            if (fileVersion >= 131098
                    || fileVersion == 0) {
                paraFormatNo = i.readInt();
            }
        }
    }

    protected void writeProperties(DataOutput o) throws IOException {
        super.writeProperties(o);
        // The write order must match readProperties: the stretch height first, then the paragraph
        // format number.
        o.writeInt(stretchHeight);
        o.writeInt(paraFormatNo);
    }

    /**
     * Must equal the bytes writeProperties adds: two 4-byte ints on top of the superclass length.
     */
    protected int propLength() {
        int m = super.propLength();
        m += 4;// stretch height
        m += 4;// paragraph format NO
        return m;
    }

    public Object clone() {
        return dup(new DSPicture());
    }

    /**
     * Copies into the given instance, which clone supplies fresh. fileVersion and imageType are
     * not copied, so a copy has fileVersion 0 and paints using "RuntimeColumnName".
     */
    public DSPicture dup(DSPicture j) {
        super.dup(j);
        j.stretchHeight = this.stretchHeight;
        j.paraFormatNo = this.paraFormatNo;
        return j;
    }

    public void paint(Graphics g) {

        // For object type 128 the image comes straight from the "PictureName" property and is
        // scaled to the full bounds, with no border and no record data.
        if (getObjectType() == 128) {

            Propertiable p = getPropertyByName("PictureName");
            Image image = (Image) p.getObject();
            if (image != null) {
                g.drawImage(image, 0, 0, getBounds().width,
                        getBounds().height, null);
            }

        } else {
            Propertiable p = getPropertyByName("Background");
            Color backColor = (p == null) ? null : (Color) p.getObject();
            // The background may be missing and is then passed as null; every other border
            // property is read without a null check.
            Color bColor = (Color) getPropertyByName("BorderColor").getObject();
            int bWidth = ((Integer) getPropertyByName("BorderWidth")
                    .getObject()).intValue();
            int topLType = ((Integer) getPropertyByName("TopLine").getObject())
                    .intValue();
            int bottomLType = ((Integer) getPropertyByName("BottomLine")
                    .getObject()).intValue();
            int leftLType = ((Integer) getPropertyByName("LeftLine").getObject())
                    .intValue();
            int rightLType = ((Integer) getPropertyByName("RightLine")
                    .getObject()).intValue();
            boolean bShadow = ((Boolean) getPropertyByName("Shadow")
                    .getObject()).booleanValue();
            Color shadowColor = (Color) getPropertyByName("ShadowColor")
                    .getObject();
            String column;
            // older files store the column under "ColumnName"
            if (fileVersion < 262145
                    && fileVersion != 0) {
                column = (String) getPropertyByName("ColumnName").getObject();
            } else {
                column = (String) getPropertyByName("RuntimeColumnName").getObject();
            }
            int resolution = getResolution();
            // The border width is stored in units and converted to pixels at this element's
            // resolution. The shadow uses the default shadow width at the same resolution.
            int _bWidth = Unit.convertUnitToPixel(bWidth, resolution);
            int _shadow = Unit.convertUnitToPixel(
                    PainterConstants.DEFAULT_SHADOW_WIDTH, resolution);
            Rectangle r = getBounds();
            // The border is drawn first; the image rectangle below is shrunk so the image lands
            // inside the lines.
            Painter.drawBorder(g, new Dimension(r.width, r.height), backColor,
                    bColor, _bWidth, topLType, bottomLType, leftLType,
                    rightLType, bShadow, shadowColor, _shadow);
            // A null cell leaves just the border; an empty byte array does the same.
            DbBinary cell = (DbBinary) getRecord().getCell(column);
            if (!cell.isNull()) {
                byte[] bs = cell.get();
                int type = ((Integer) getPropertyByName("MediaType")
                        .getObject()).intValue();
                if (bs != null && bs.length > 0) {
                    // detect the actual picture format from the data
                    if (type == 2) {
                        // MediaType 2 is replaced by the format detected from the bytes, so it
                        // then follows one of the branches below.
                        type = PictureFileFormatDetector.getPictureFileType(bs);
                    }
                    Image image = null;
                    // The MediaTracker, built on a throwaway Container, exists only to block until
                    // the image is fully loaded.
                    MediaTracker mt = new MediaTracker(new Container());
                    // Types 4, 0 and 3 are decoded by the AWT toolkit, and type 1 goes through
                    // BitmapReader. Any other type leaves image null, so nothing is drawn.
                    if (type == 4) {
                        image = Toolkit.getDefaultToolkit().createImage(bs);
                    } else if (type == 0) {
                        image = Toolkit.getDefaultToolkit().createImage(bs);
                    } else if (type == 3) {
                        image = Toolkit.getDefaultToolkit().createImage(bs);
                    } else if (type == 1) {

                        BitmapReader bmp = BitmapReader
                                .loadFromBMP(new DataInputStream(
                                        new ByteArrayInputStream(bs)));
                        if (bmp != null)
                            image = Toolkit.getDefaultToolkit().createImage(
                                    bmp.getMemImgSrc());
                    }
                    if (image != null) {
                        mt.addImage(image, 0);

                        try {
                            // Waiting makes drawImage draw a complete image. If the wait is
                            // interrupted, the error is logged and drawing goes ahead with
                            // whatever has loaded.
                            mt.waitForID(0);
                        } catch (InterruptedException e) {
                            JRLog.error(
                                    2,
                                    e
                            );
                        }
                        // The rectangle starts at minus the start Y position in pixels, so the top
                        // of the image sits above the origin by that amount.
                        int startYPos = Unit.convertUnitToPixel(
                                getStartYPos(), resolution);
                        Rectangle rct = new Rectangle(0, -startYPos,
                                r.width, r.height);
                        // shrink the image area by the borders; a double line takes three widths
                        if (leftLType != 0) {
                            // Example: with a 2-pixel border and left line type 5, x moves right
                            // by 6 and width shrinks by 6. Any other non-zero type moves it by 2.
                            int wid = leftLType == 5 ? 3
                                    : 1;
                            rct.x += _bWidth * wid;
                            rct.width -= _bWidth * wid;
                        }
                        if (topLType != 0) {
                            int wid = topLType == 5 ? 3
                                    : 1;
                            rct.y += _bWidth * wid;
                            rct.height -= _bWidth * wid;
                        }
                        if (rightLType != 0) {
                            int wid = rightLType == 5 ? 3
                                    : 1;
                            // Right and bottom lines reduce only the size, not the origin.
                            rct.width -= _bWidth * wid;
                        }
                        if (bottomLType != 0) {
                            int wid = bottomLType == 5 ? 3
                                    : 1;
                            rct.height -= _bWidth * wid;
                        }
                        // When the shadow is on, the shadow pixels are taken off both width and
                        // height, on the right and bottom.
                        int shadowWithd = (bShadow) ? _shadow : 0;
                        rct.width -= shadowWithd;
                        rct.height -= shadowWithd;
                        g.drawImage(image, rct.x, rct.y, rct.width, rct.height,
                                null);
                    }
                }
            }
        }
    }

    /**
     * The stretch height is held in units, after any conversion in readProperties.
     */
    private int stretchHeight = 0;
    /**
     * Set only in readProperties, and only when the input reports a version; otherwise it is 0,
     * which paint treats as the newest layout.
     */
    private int fileVersion;
    // index of the paragraph format held by the parent DSTextObj
    private int paraFormatNo = -1;
    /**
     * Only the accessors below use it; paint picks the decoder from "MediaType" instead.
     */
    private int imageType;

    public int getTextObjParaFmtNO() {
        return paraFormatNo;
    }

    public void setTextObjParaFmtNO(int paraNo) {
        paraFormatNo = paraNo;
    }

    /**
     * Returns null unless the index is non-negative and the direct parent is a DSTextObj.
     */
    public HashVector getTextObjParaFmts() {
        Containable cont = this.getParent();
        if (paraFormatNo >= 0 && cont != null && (cont instanceof DSTextObj))
            return ((DSTextObj) cont).getParaFormat(paraFormatNo);
        else
            return null;
    }

    public int getImageTpye() {
        return imageType;
    }

    public void setImageTpye(int imageType) {
        this.imageType = imageType;
    }

}
