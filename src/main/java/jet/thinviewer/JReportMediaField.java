/*
 * Loads a picture from a binary column of the bound record and paints it, scaled, into the field's
 * box inside its borders and shadow. setProperty must run before paint. It clears the old image,
 * reads the offset for a field split across pages, and decodes the bytes with either the AWT
 * toolkit or a bitmap reader. It then waits until the image has fully loaded. paint shifts the
 * image up by that offset, so a later part shows the lower portion.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import jet.connect.DbBinary;
import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.util.BitmapReader;
import jet.util.PictureFileFormatDetector;
import jet.util.PropertySetable;

public class JReportMediaField extends JReportBox {
    private Image image;

    /**
     * How far, in pixels, the part shown lies below the top of the field; more than 0 for the
     * later parts of a field split across pages.
     */
    private int startY;

    @Override
    public void setProperty(PropertySetable object) {
        super.setProperty(object);
        JRObjectResult jrObj = (JRObjectResult) object;
        // The reset stops a record with null or empty data from keeping the previous record's
        // picture.
        this.image = null;
        this.startY = object instanceof JRVisiableResult
                ? Unit.convertUnitToPixel(((JRVisiableResult) object).getStartYPos(), resolution) : 0;
        Record rec = (Record) ((JRObjectResult) object).getRecord();
        DbBinary binary = (DbBinary) rec.getCell(getStringPropertyByName(jrObj, "ColumnName"));
        if (!binary.isNull()) {
            byte[] binaryData = binary.get();
            int type = getIntPropertyByName(jrObj, "MediaType");
            if (binaryData != null && binaryData.length > 0) {
                // A MediaType of 2 lets the detector choose the type from the bytes. Any type
                // other than 0 or 1 after this leaves image null, so nothing is drawn.
                if (type == 2) {
                    type = PictureFileFormatDetector.getPictureFileType(binaryData);
                }
                MediaTracker imageTracker = new MediaTracker(this);
                if (type == 0) {
                    this.image = Toolkit.getDefaultToolkit().createImage(binaryData);
                } else if (type == 1) {
                    BitmapReader bitmap = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(binaryData)));
                    if (bitmap != null) {
                        this.image = createImage(bitmap.getMemImgSrc());
                    }
                }
                if (this.image != null) {
                    imageTracker.addImage(this.image, 0);
                    try {
                        // This blocks until loading ends, so paint does not draw a partly loaded
                        // image. An interrupt is only logged, and the image is kept.
                        imageTracker.waitForID(0);
                    } catch (InterruptedException e) {
                        JRLog.error(2, 2401506, e);
                    }
                }
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        if (this.image != null) {
            Dimension size = getSize();
            // With startY 40, the image starts 40 px above the field's top, so its upper part is
            // cut off.
            Rectangle box = new Rectangle(0, -this.startY, size.width, size.height);
            if (this.leftStyle != 0) {
                // Style 5 takes three border widths and any other style takes one. For example,
                // borderWidth 2 with leftStyle 5 moves x right by 6 and narrows the box by 6.
                int len = (this.leftStyle == 5 ? 3 : 1) * this.borderWidth;
                box.x += len;
                box.width -= len;
            }
            if (this.topStyle != 0) {
                int len2 = (this.topStyle == 5 ? 3 : 1) * this.borderWidth;
                box.y += len2;
                box.height -= len2;
            }
            if (this.rightStyle != 0) {
                box.width -= (this.rightStyle == 5 ? 3 : 1) * this.borderWidth;
            }
            if (this.bottomStyle != 0) {
                box.height -= (this.bottomStyle == 5 ? 3 : 1) * this.borderWidth;
            }
            // The shadow shrinks only the width and height, so it takes room from the right and
            // bottom edges.
            box.width -= this.drawShadow ? this.shadowWidth : 0;
            box.height -= this.drawShadow ? this.shadowWidth : 0;
            g.drawImage(this.image, box.x, box.y, box.width, box.height, this);
        }
    }
}
