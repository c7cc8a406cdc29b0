/*
 * Lays out and paints one image held by a report field. locate first gets the image, either by
 * decoding the stored DbValue with the field's MediaType property or, when fromUrl is set, by
 * using whatever setImage supplied. It then works out a scaled draw size and a clipped width and
 * height before placing the render through the base class. calculatePadding, called from locate,
 * supplies the starting display size, so imgWidth and imgHeight must be computed before it runs.
 * Painting hands the work to imageEngine, or draws a small red cross when there is no image.
 */
package jet.datastream.render;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import jet.connect.DbValue;
import jet.datastream.DSField;
import jet.export.util.ImageTool;

public class RenderImageButton extends Render {
    /**
     * When true, locate skips decoding value and relies on setImage having been called beforehand.
     */
    private boolean fromUrl = false;
    private Image image;
    private DbValue value;
    private String url;
    private boolean originalSize = false;
    private boolean constraintProportion = false;

    /**
     * scaleMode and maxRatio come from the setters and are passed unchanged to both scaling
     * helpers in locate.
     */
    protected int scaleMode;
    protected float maxRatio;
    protected Dimension drawSize;
    protected float ratio;
    /**
     * The image's pixel size multiplied by ratio and truncated; for a 200x100 image and a ratio of
     * 0.5 these are 100 and 50.
     */
    protected int imgWidth;
    protected int imgHeight;
    /**
     * Set to -100 when decoding returned a result whose image is null.
     */
    protected int imageType;

    public RenderImageButton(DSField field) {
        dsField = field;
        resolution = field.getResolution();
    }

    @Override
    public void locate() {
        if (!fromUrl) {
            Object[] imageWithType = null;

            // createImage returns a two-element array, the image and then its Integer type code; a
            // null array stops layout with no image assigned.
            int mediaType = ((Integer) dsField.getPropertyByName("MediaType").getObject()).intValue();
            imageWithType = RenderGraphicsToolkit.createImage((DbValue) value, mediaType);

            if (imageWithType == null) {
                return;
            } else
                image = (Image) imageWithType[0];
            if (image != null)
                imageType = ((Integer) imageWithType[1]).intValue();
            else
                imageType = -100;
        }
        // Covers both a failed decode and a fromUrl render with no image set; either way the
        // render is left unplaced.
        if (image == null) {
            return;
        }

        Render.Box box = new Render.Box();
        ratio = ImageTool.getResolutionRatio(resolution);
        imgWidth = (int) (image.getWidth(null) * ratio);
        imgHeight = (int) (image.getHeight(null) * ratio);
        // Must come after the imgWidth and imgHeight lines, because with originalSize set,
        // calculatePadding sizes the field from them.
        calculatePadding(box);

        // original size forces the actual-size scale mode
        if (originalSize)
            scaleMode = 5;

        // drawSize is kept for later readers through getdrawSize; the width and height used for
        // placement come from the clip rectangle below instead.
        drawSize = ImageTool.getScalingSize(width,
                height,
                Unit.convertPixelToUnit(imgWidth, resolution),
                Unit.convertPixelToUnit(imgHeight, resolution),
                scaleMode,
                maxRatio);

        int[] newWidthHeight = RenderUtil.getClipScaleRect(width, height, box.width, box.height, image, scaleMode, maxRatio);

        width = newWidthHeight[0];
        height = newWidthHeight[1];

        super.calculateCoordinate(box);
    }

    /**
     * Clamps width and height to the box, leaving either alone when it already fits.
     */
    private void limitToBox(Box box) {
        width = (width > box.width) ? box.width : width;
        height = (height > box.height) ? box.height : height;
    }

    /**
     * Left empty: size comes from the display-size properties read in calculatePadding and from
     * the scaling in locate.
     */
    @Override
    protected void calculateAutoSize() {
    }

    @Override
    protected void calculatePadding(Box box) {
        super.calculatePadding(box);
        x = box.x;
        y = box.y;

        // Display size is read from field properties, and replaced when originalSize is set by the
        // image's own size converted from pixels to units.
        width = ((Integer) dsField.getPropertyByName("Image_Display_Width").getObject()).intValue();
        height = ((Integer) dsField.getPropertyByName("Image_Display_Height").getObject()).intValue();
        if(originalSize) {
            width = (int) Unit.convertPixelToUnit(imgWidth, resolution);
            height = (int) Unit.convertPixelToUnit(imgHeight, resolution);
        }
    }

    @Override
    protected void paintConcreteRender(Graphics g, int x_temp, int y_temp, int w, int h) {
        paintImage(g, x_temp, y_temp, w, h);
    }

    private void paintImage(Graphics g,
                            int x_temp,
                            int y_temp,
                            int w,
                            int h) {
        // With no image, a 10 by 10 pixel red cross marks the top-left corner of the paint area.
        if (image == null) {
            paintPlaceholder(g, x_temp, y_temp);
            return;
        }

        // The resolution is handed over before each draw.
        imageEngine.setResolusion(resolution);
        imageEngine.drawImage(g, imageObserver, dsField);
    }

    private void paintPlaceholder(Graphics g, int x_temp, int y_temp) {
        g.setColor(Color.red);
        g.drawLine(x_temp, y_temp, x_temp + 10, y_temp + 10);
        g.drawLine(x_temp + 10, y_temp, x_temp, y_temp + 10);
    }

    @Override
    public Image getImage() {
        return this.image;
    }

    public boolean isConstraintProportion() {
        return constraintProportion;
    }


    public void setConstraintProportion(boolean constraintProportion) {
        this.constraintProportion = constraintProportion;
    }

    public boolean isFromURL() {
        return fromUrl;
    }

    public void setFromURL(boolean fromURL) {
        this.fromUrl = fromURL;
    }

    public boolean isOriginalSize() {
        return originalSize;
    }

    public void setOriginalSize(boolean originalSize) {
        this.originalSize = originalSize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public DbValue getValue() {
        return value;
    }

    public void setValue(DbValue value) {
        this.value = value;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    @Override
    public String getAlt() {
        return RenderUtil.getStringPropertyByName(dsField, "Alt");
       }

    /**
     * Null until locate reaches the scaling step.
     */
    public Dimension getdrawSize() {
        return drawSize;
    }

    public void setRender(Dimension drawSize) {
        this.drawSize = drawSize;
    }

    public float getMaxRatio() {
        return maxRatio;
    }

    public void setMaxRatio(float maxRatio) {
        this.maxRatio = maxRatio;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }
}
