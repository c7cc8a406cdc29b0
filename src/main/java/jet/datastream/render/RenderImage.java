/*
 * Locates and paints an image field. Unless the image comes from a URL and was set through
 * setImage, locate decodes it from the stored value using the field's MediaType. It then scales
 * its pixel size by the resolution ratio and reads the display size from the padded area. Finally
 * it either auto-fits or computes a draw size through ImageTool and trims width and height to the
 * area. Painting hands the image to the inherited image engine, or draws a small red cross when
 * there is no image.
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

public class RenderImage extends Render {

    /**
     * When true, locate skips decoding and relies on an image supplied through setImage.
     */
    private boolean fromURL = false;

    private Image image;

    private DbValue dbValue;

    private String url;

    private boolean originalSize = false;

    private boolean constraintProportion = false;

    protected int renderX;

    protected int renderY;

    /**
     * Passed to both ImageTool.getScalingSize and RenderUtil.getClipScaleRect; locate overwrites
     * it with 5 when originalSize is on.
     */
    protected int scaleMode;

    protected float maxRatio;
    
    protected java.awt.Dimension drawSize;
    
    protected float ratio;
    
    protected int imgWidth;
    
    protected int imgHeight;
    
    /**
     * Taken from the second element createImage returns, or -100 when decoding produced no image.
     */
    protected int imageType;

    public RenderImage(DSField dsField) {
        this.dsField = dsField;
        this.resolution = dsField.getResolution();
    }

    public void locate() {

        if (!fromURL) {
            // The MediaType property must hold an Integer, or this cast fails.
            int imageType = ((Integer) dsField.getPropertyByName("MediaType").getObject()).intValue();

            Object[] obj = RenderGraphicsToolkit.createImage(dbValue, imageType);

            // A null result leaves image and imageType untouched and skips layout.
            if (obj == null)
                return;
            
            image = (Image) obj[0];
            
            if (image != null){
                this.imageType = ((Integer)obj[1]).intValue();
            }else{
                this.imageType = -100;
            }
        }

        // Without an image, the position and size stay as they were, and painting falls back to
        // the placeholder.
        if (image == null) {
            return;
        }
        
        Box box = new Box();
        // Must precede calculatePadding, whose originalSize branch reads imgWidth and imgHeight.
        // Example: 200 pixels at a ratio of 1.5 gives 300.
        ratio = ImageTool.getResolutionRatio(this.resolution);
                
        imgWidth = (int)(image.getWidth(null) * ratio);
        imgHeight = (int)(image.getHeight(null)* ratio);  
        
        calculatePadding(box);
        
        if (this.isAutoFit) {
            x = box.x;
            y = box.y;
            this.width = Unit.convertPixelToUnit(imgWidth, this.resolution);
            this.height = Unit.convertPixelToUnit(imgHeight, this.resolution);
            // drawSize records the natural size before autoFit, so it can differ from the width
            // and height autoFit leaves.
            this.drawSize = new Dimension(this.width,this.height); 
            super.autoFit(box);
        } else {            
            if (this.originalSize) {
                // The assignment persists on the object, so scaleMode stays 5 after this locate.
                scaleMode = 5;
            }
            this.drawSize = ImageTool.getScalingSize(width, height, Unit.convertPixelToUnit(imgWidth, this.resolution), Unit.convertPixelToUnit(imgHeight, this.resolution), scaleMode, maxRatio);
            
            // Unrotated images take their size from getClipScaleRect; rotated ones are only
            // clamped to the box.
            if (getRotation() == 0) {
                //in advance of rotate, to reset the size of image
                int[] size = RenderUtil.getClipScaleRect(width, height, box.width, box.height, image, scaleMode, maxRatio);
                width = size[0];
                height = size[1];
            } else {
                clampSize(new Dimension(box.width,box.height));                
            }
                        
            super.calculateCoordinate(box);
        }
    }
    
    /**
     * Caps each dimension on its own without keeping proportions. Example: 120 by 50 in a 100 by
     * 80 box becomes 100 by 50.
     */
    private void clampSize(Dimension d){        
        width  = (width > d.width )?d.width:width;
        height = (height > d.height)?d.height:height;        
    }
    
    protected void calculateAutoSize(){
        
    }
    
    /**
     * After the base padding, the position becomes the box origin and the size comes from the
     * Integer display properties. With originalSize, the natural size converted to units replaces
     * them.
     */
    protected void calculatePadding(Box outerBox) {
        super.calculatePadding(outerBox);
        x = outerBox.x;
        y = outerBox.y;
        this.width = ((Integer) dsField.getPropertyByName("Image_Display_Width").getObject()).intValue();
        this.height = ((Integer) dsField.getPropertyByName("Image_Display_Height").getObject()).intValue();

        if (originalSize) {
            this.width = Unit.convertPixelToUnit(imgWidth, this.resolution);
            this.height = Unit.convertPixelToUnit(imgHeight, this.resolution);
        }
    }

    protected void paintConcreteRender(Graphics g, int x, int y, int width, int height) {
        autoFit(g, x, y, width, height);
        
    }

    /**
     * Overloads the inherited autoFit(Box); the width and height parameters are not used. The
     * image engine gets this render's resolution before drawing from the field.
     */
    private void autoFit(Graphics g, int x, int y, int width, int height) {
        if (image == null) {
            drawPlaceholder(g, x, y);
        } else {
            imageEngine.setResolusion(this.resolution);
            imageEngine.drawImage(g, imageObserver, dsField);
        }
    }

    /**
     * This method will be called when image does not exist.
     * 
     * @param g
     * @param x
     * @param y
     */
    private void drawPlaceholder(Graphics g, int x, int y) {
        // Draws a 10 pixel red cross at the given point and leaves the graphics colour red.
        int size = 10;
        g.setColor(Color.red);
        g.drawLine(x, y, x + size, y + size);
        g.drawLine(x + size, y, x, y + size);
    }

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
        return fromURL;
    }

    public void setFromURL(boolean fromURL) {
        this.fromURL = fromURL;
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
        return dbValue;
    }

    public void setValue(DbValue dbValue) {
        this.dbValue = dbValue;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    /**
     * Alternate text when the picture can't paint in HTML
     * 
     * @return
     */
    public String getAlt() {

        return RenderUtil.getStringPropertyByName(dsField, "Alt");
    }

    /**
     * @return the drawSize
     */
    public java.awt.Dimension getdrawSize() {
        return drawSize;
    }

    /**
     * @param rm the drawSize to set
     */
    public void setRender(Dimension rm) {
        this.drawSize = rm;
    }

    /**
     * @return the maxRatio
     */
    public float getMaxRatio() {
        return maxRatio;
    }

    /**
     * @param modifiedRatio the maxRatio to set
     */
    public void setMaxRatio(float modifiedRatio) {
        this.maxRatio = modifiedRatio;
    }

    /**
     * @return the scaleMode
     */
    public int getScaleMode() {
        return scaleMode;
    }

    /**
     * @param scaleMode the scaleMode to set
     */
    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    /**
     * @return the imageType
     */
    public int getImageType() {
        return imageType;
    }

    /**
     * @param imageType the imageType to set
     */
    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

}
