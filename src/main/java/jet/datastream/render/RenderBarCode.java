/*
 * Lays out and paints a barcode inside a report field. locate gets the padded area from the base
 * class, has the barcode constraints compute their size, and turns that size from pixels into
 * units. When the orientation is not a multiple of 180 degrees, it uses the bounding box of the
 * rotated barcode instead. The size is clamped to the padded area and placed by the layout code,
 * which also sets the point the barcode is painted around. Painting resolves the colours, drawing
 * the fill pattern and then the barcode at that point. getImage runs the same painting into an RGB
 * image.
 */
package jet.datastream.render;

import barcode.linearBarcode.BarcodeConstraints;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.util.JRInterruptedException;

public class RenderBarCode extends Render {
    
    /**
     * Created once per render; it holds the barcode settings, works out its own preferred size in
     * calculateWidth and draws itself in paint.
     */
    private BarcodeConstraints barcodeConstraints;
    
    private int barcodeX = 0;             // this is the actual x the barcode is drawn
    
    private int barcodeY = 0;             // this is the actual y the barcode is drawn
    
    private int unitWidth = 0;            // preferred barcode width in units
    
    private int unitHeight = 0;           // preferred barcode height in units
    
    private Color backgroundColor = null;
    
    private int orientation = 0;          // rotation angle in degrees
    
    /**
     * Stays null unless calculateCoordinate saw a rotated orientation; getImage then uses it to
     * size the background fill.
     */
    private int[] rotatedSizes;
    
    public RenderBarCode(DSField dsField) {
        this.dsField = dsField;
        barcodeConstraints = new BarcodeConstraints();
        this.resolution = dsField.getResolution();
    }
    
    public void locate() {

        Box outerBox = new Box();
        // Fills outerBox with the padded area; its x, y, width and height bound everything placed
        // below.
        super.calculatePadding(outerBox);
        
        // Order matters: the constraints must compute their size here before calculateCoordinate
        // reads getPreferredSize.
        prepareBarcode();
        
        calculateCoordinate(outerBox);
        
        if (this.isRotation) {
            this.rotation();
        } 
    }
    
    protected void calculateCoordinate(Box outerBox) {

        Dimension d = barcodeConstraints.getPreferredSize();
        // Pixels are converted to units before rotating. At 90 degrees a 100 by 40 unit barcode
        // gives cos near 0 and sin 1, so the bounding size becomes 40 by 100.
        if (this.orientation % 180 != 0) {
            // use the bounding size of the rotated barcode
            int[] ss = rotatedSize(Unit.convertPixelToUnit(d.width, this.resolution), Unit.convertPixelToUnit(d.height, this.resolution), this.orientation);
            rotatedSizes = ss;
            this.width = unitWidth = ss[0];
            this.height = unitHeight = ss[1];
        } else {
            this.width = unitWidth = Unit.convertPixelToUnit(d.width, this.resolution);
            this.height = unitHeight = Unit.convertPixelToUnit(d.height, this.resolution);
        }
        
        // autoFit runs before the clamp below, so whatever size it sets is still limited to the
        // padded area.
        if (this.isAutoFit) {
            super.autoFit(outerBox);
        }
        this.x = outerBox.x;
        this.y = outerBox.y;
        // Only width and height are clamped; unitWidth and unitHeight keep the unclamped preferred
        // size.
        this.width = this.width < outerBox.width ? this.width : outerBox.width;
        this.height = this.height < outerBox.height ? this.height : outerBox.height;
        
        // Default centre from the preferred size; it survives only when layout matches none of the
        // cases below.
        barcodeX = this.unitWidth / 2;
        barcodeY = this.unitHeight / 2;
        // Vertical placement: 1 to 3 and 10 keep the top edge, 4 to 6 and 11 centre, 7 to 9 and 12
        // align to the bottom.
        switch (layout) {

            case 1:
            case 2:
            case 3:
            case 10:

                this.y = outerBox.y;
                barcodeY = this.height / 2;
                break;

            case 4:
            case 5:
            case 6:
            case 11:

                // Example: box height 100 and render height 40 give a space of 60, so y moves down
                // 30 and barcodeY becomes 50.
                int hspace = outerBox.height - this.height;
                hspace = (hspace < 0) ? 0 : hspace;

                this.y = outerBox.y + (hspace / 2);
                barcodeY = outerBox.height / 2;
                break;

            case 7:
            case 8:
            case 9:
            case 12:

                int vspace = outerBox.height - this.height;
                vspace = (vspace < 0) ? 0 : vspace;

                // Example: box height 100 and height 40 put y 60 below the box top and barcodeY at
                // 80.
                this.y = outerBox.y + vspace;
                barcodeY = outerBox.height - (this.height / 2);
                break;
        }

        // Horizontal placement: 1, 4 and 7 left, 2, 5 and 8 centre, 3, 6 and 9 right. Codes 10 to
        // 12 keep x at the box edge and barcodeX at half the preferred width.
        switch (layout) {

            case 1:
            case 4:
            case 7:
                this.x = outerBox.x;
                barcodeX = this.width / 2;
                break;
            case 2:
            case 5:
            case 8:

                // Example: box width 200 and width 80 shift x by 60 and put barcodeX at 100.
                this.x = outerBox.x + (outerBox.width - this.width) / 2;
                barcodeX = outerBox.width / 2;
                break;
            case 3:
            case 6:
            case 9:

                this.x = outerBox.x + (outerBox.width - this.width);
                barcodeX = outerBox.width - (this.width / 2);
                break;
        }
    }
    
    /**
     * Returns width and height of the rotated rectangle's bounding box in the same units as the
     * input. Each value is made positive before the int cast truncates it.
     */
    private int[] rotatedSize(int width, int height, int angle) {

        int[] sizes = new int[2];

        double radian = angle * Math.PI / 180;

        sizes[0] = (int) Math.abs(width * Math.cos(radian) + height * Math.sin(radian));
        sizes[1] = (int) Math.abs(width * Math.sin(radian) + height * Math.cos(radian));

        return sizes;
    }
    
    protected void calculateAutoSize() {
        
    }

    /**
     * The unit passed in is derived from the render resolution. An interruption is logged at level
     * 2 when that level is on and then rethrown. Any other exception is caught, and layout goes on
     * with whatever preferred size the constraints report.
     */
    private void prepareBarcode() {

        barcodeConstraints.setUnit(resolution + 4.0F);
        try {
            barcodeConstraints.calculateWidth();
        } catch (JRInterruptedException e) {
            if(JRLog.isError(2)) {
                JRLog.error(2, "get JRInterruptedException ", e);
            }
            // JRInterruptedException must be unchecked for this to compile without a throws
            // clause. Rethrowing lets the interruption reach the caller instead of falling into
            // the catch below.
            throw e;
        } catch (Exception e) {

        }
    }
    
    /**
     * this is the actual x the barcode is drawn
     * 
     * @return
     */
    public int getBarcodeX() {
        return barcodeX;
    }
    
    /**
     * this is the actual x the barcode is drawn
     * 
     * @param barcodeX
     */
    public void setBarcodeX(int barcodeX) {
        this.barcodeX = barcodeX;
    }
    
    /**
     * this is the actual y the barcode is drawn 
     * 
     * @return
     */
    public int getBarcodeY() {
        return barcodeY;
    }
    
    /**
     * this is the actual y the barcode is drawn
     * 
     * @param barcodeY
     */
    public void setBarcodeY(int barcodeY) {
        this.barcodeY = barcodeY;
    }
    
    protected void paintConcreteRender(Graphics g, int x, int y, int width, int height) {
        
        getParent().setRender(null);        
        
        getParent().getRender();

        barcodeConstraints.setIsExportToPDF(true);
        g.setColor(RenderUtil.getColorPropertyByName(dsField, "Foreground"));
        barcodeConstraints.setForeground(RenderUtil.getColorPropertyByName(dsField, "Foreground"));

        // The field's own Background is used unless a colour was already cached. If both are
        // missing, the parents are searched. Once cached, backgroundColor wins even over a later
        // non-null field Background.
        Color bg = RenderUtil.getColorPropertyByName(dsField, "Background");
        if (bg == null && backgroundColor == null) {
            this.resolveBackground(dsField);
            bg = backgroundColor;
        }
        if (backgroundColor != null) {
            bg = backgroundColor;
        }
        barcodeConstraints.setBackground(bg);

        // paint pattern
        Color patternColor = RenderUtil.getColorPropertyByName(dsField, "PatternColor");
        int patternStyle = RenderUtil.getIntPropertyByName(dsField, "PatternStyle");
        Rectangle clip = new Rectangle(0, 0, this.width, this.height);
        RenderGraphicsToolkit.drawPattern(g, clip, patternColor, patternStyle);

        // The graphics origin is moved to the barcode point, and the barcode is painted around it.
        // The translation is then undone so later drawing on g uses the caller's origin. The field
        // path uses the located barcodeX and barcodeY; the other path uses the render centre.
        if (super.isPaintCalledByField()) {
            g.translate(Unit.convertUnitToPixel(this.barcodeX, resolution), Unit.convertUnitToPixel(this.barcodeY, resolution));
            barcodeConstraints.paint(g);
            g.translate(-Unit.convertUnitToPixel(this.barcodeX, resolution), -Unit.convertUnitToPixel(this.barcodeY, resolution));
        } else {
            g.translate(Unit.convertUnitToPixel(this.width / 2), Unit.convertUnitToPixel(this.height / 2));
            barcodeConstraints.paint(g);
            g.translate(Unit.convertUnitToPixel(-this.width / 2), Unit.convertUnitToPixel(-this.height / 2));
        }
    }
    
    /**
     * Returns null, after logging an error, when either size is zero. Otherwise the image is sized
     * from the clamped size in pixels, filled with the resolved background, and painted through
     * paint.
     */
    public Image getImage() {
        if (width == 0 || height == 0) {

            logger.error("BufferedImage can not be generated for its size is zero.");
            return null;
        }
        BufferedImage image = new BufferedImage(Unit.convertUnitToPixel(width, resolution), 
                Unit.convertUnitToPixel(height, resolution), BufferedImage.TYPE_INT_RGB);
        Graphics g = image.createGraphics();
        Color bg = RenderUtil.getColorPropertyByName(dsField, "Background");
        if (bg == null && backgroundColor == null) {
            this.resolveBackground(dsField);
            bg = backgroundColor;
        }
        if (backgroundColor != null) {
            bg = backgroundColor;
        }
        g.setColor(bg);
        
        if (rotatedSizes == null) {
            g.fillRect(0, 0, Unit.convertUnitToPixel(this.width, resolution), Unit.convertUnitToPixel(this.height, resolution));
        } else {//rotated
            g.fillRect(0, 0, Unit.convertUnitToPixel(rotatedSizes[0], resolution), Unit.convertUnitToPixel(rotatedSizes[1], resolution));
        }
        this.paint(g);
        return image;
    }
    
    public BarcodeConstraints getBarCode() {
        return barcodeConstraints;
    }
    
    /**
     * Walks up the parent chain and caches the first non-null Background in backgroundColor. When
     * the chain ends, or a parent is not a JRObjectResult, it caches white. Once set, later calls
     * return at once.
     */
    private void resolveBackground(JRObjectResult re) {
        if (backgroundColor == null) {

            if (re.getParent() != null && (re.getParent() instanceof JRObjectResult)) {

                re = (JRObjectResult) re.getParent();
                Color c = RenderUtil.getColorPropertyByName(re, "Background");

                if (c != null) {
                    backgroundColor = c;
                } else {
                    this.resolveBackground(re);
                }
            } else {
                backgroundColor = Color.WHITE;
            }
        }
    }

    /**
     * @param orientation the orientation to set, in degrees
     */
    public void setOrientation(int orientation) {
        // Must be set before locate, because calculateCoordinate reads it when sizing.
        this.orientation = orientation;
    }
    
}
