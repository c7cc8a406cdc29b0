/*
 * Chooses one image for a numeric value from a table of ranges and lays it out. selectScope takes
 * the first range whose min is at most the value and whose max is above it, and copies that
 * range's image, type, alt text, title and rotation. If no range matches, it falls back to the
 * default image, alt and title. locate then sizes the render from the chosen image's pixel size
 * scaled by the resolution ratio, and clamps it to the padded box unless the render is rotated.
 * Painting passes the work to imageEngine, or draws a red cross when nothing was chosen.
 */
package jet.datastream.render;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import jet.datastream.DSField;
import jet.export.util.ImageTool;

public class RenderRank extends Render {
	/**
	 * While left at Double.MAX_VALUE, no finite max can match, since every check needs the value
	 * to be below the max, so the default applies until setValue is called.
	 */
	private double value = Double.MAX_VALUE; 
	private double[] maxValues = null;
	private double[] minValues = null;
	private Image[] scopeImages = null;
    private int[] scopeImagesType = null;
	private Image defImg = null;
	private Image selectedImage = null;
	private int imageType;
	private String[] imageAlts;
	private String alt;
	private String defImageAlt;
	protected float ratio;
	
	private double[] imageRankRotate = null;
	/**
	 * Unclamped image size in units, taken before width and height are limited to the box.
	 */
	protected Dimension drawSize;

	private int defImgType;
	
	private String[] imageRankTitles;
	private String imageRankTitle;
	private String defImageTitle;
	
	public RenderRank(DSField field) {
		dsField = field;
        resolution = field.getResolution();

	}
	
	@Override
	public void locate() {
		selectScope();
		// With neither a matching range nor a default image, locate stops before placing the
		// render.
		if(selectedImage == null) return;
		Box box = new Box();
		calculatePadding(box);
		x = box.x;
		y = box.y;

        ratio = ImageTool.getResolutionRatio(resolution);
        width = (int) Unit.convertPixelToUnit((int) (selectedImage.getWidth( null ) * ratio), resolution);
        height = (int) Unit.convertPixelToUnit((int) (selectedImage.getHeight( null ) * ratio), resolution);

		drawSize = new Dimension(width, height);
        // Unrotated images are clamped to the box; a rotated one uses the box size outright.
        if (getRotation() == 0.0d){
		width =(width > box.width) ? box.width : width;
		height =(height > box.height) ? box.height : height;
        } else {
            width = box.width;
            height = box.height;
        }
		super.calculateCoordinate(box);
	}

	@Override
	protected void calculateAutoSize() {
	}

	private void selectScope() {
		// The ranges checked are limited by maxValues and by the shorter of the image and type
		// arrays; minValues, imageAlts, imageRankTitles and imageRankRotate are read at the same
		// index and must cover it.
		int scopeCount = maxValues == null ? 0 : maxValues.length;
		boolean inRange = false;
        int size = (scopeImages == null || scopeImagesType == null) ? 0
                : (scopeImages.length <= scopeImagesType.length ? scopeImages.length : scopeImagesType.length);
		for(int i = 0; i < scopeCount && i < size; i++){
			// Min is inclusive and max exclusive: with ranges 0-10 and 10-20, a value of 10 picks
			// the second range.
			if(value >= minValues[i] && value < maxValues[i]){
				inRange = true;
				selectedImage = scopeImages[i];
                imageType = scopeImagesType[i];

					alt = imageAlts[i];		
					imageRankTitle = imageRankTitles[i];		
				setRotation(imageRankRotate[i]);
				
				break;
			}	
		}
		// Fields with no default keep whatever an earlier call chose, and rotation is not reset
		// here.
		if(!inRange){
			if(defImg != null){
				selectedImage = defImg;
                imageType = defImgType;
			}
			if(defImageAlt != null){
				alt = defImageAlt;
			}			
			if(defImageTitle != null){
				imageRankTitle = defImageTitle;
			}			
		}
	}

	@Override
	protected void paintConcreteRender(Graphics g, int x1, int y1, int w, int h) {
		paintImage(g, selectedImage, x1, y1, w, h);
	}
	
	private void paintImage(Graphics g, Image image, int x1, int y1, int w, int h) {
		// A 10 by 10 pixel red cross marks the top-left corner when no image was chosen.
		if(image == null) {
			paintPlaceholder(g, x1, y1);
			return;
		}
        // Drawing is delegated to imageEngine with the resolution set first; the image argument
        // only decides whether this runs.
        imageEngine.setResolusion(resolution);
        imageEngine.drawImage(g, imageObserver, dsField);
	}

    @Override
    public Image getImage() {
        return selectedImage;
    }

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public Image getDefImg() {
		return defImg;
	}

	public void setDefImg(Image defImg) {
		this.defImg = defImg;
	}

	public Image[] getScopeImages() {
		return scopeImages;
	}

	public void setScopeImages(Image[] scopeImages) {
		this.scopeImages = scopeImages;
	}

	public double[] getMaxValue() {
		return maxValues;
	}

	public void setMaxValue(double[] maxValue) {
		this.maxValues = maxValue;
	}

	public double[] getMinValue() {
		return minValues;
	}

	public void setMinValue(double[] minValue) {
		this.minValues = minValue;
	}

	public void setImageAlts(String[] imageAlts) {
		this.imageAlts = imageAlts;
	}

	public String getDefImageAlt() {
		return defImageAlt;
	}

	public void setDefImageAlt(String defImageAlt) {
		this.defImageAlt = defImageAlt;
	}

	@Override
	public String getAlt() {
		return alt;
	}
	
	private void paintPlaceholder(Graphics g, int x1, int y1) {
		g.setColor(Color.red);
		g.drawLine(x1, y1, x1 + 10, y1 + 10);
		g.drawLine(x1 + 10, y1, x1, y1 + 10);
	}

	public double[] getImageRankRotate() {
		return imageRankRotate;
	}

	public void setImageRankRotate(double[] imageRankRotate) {
		this.imageRankRotate = imageRankRotate;
	}

	public Dimension getdrawSize() {
		return drawSize;
	}

	public int getDefImgType() {
		return defImgType;
	}

	public void setDefImgType(int defImgType) {
		this.defImgType = defImgType;
	}

    public int[] getScopeImagesType() {
        return scopeImagesType;
    }

    public void setScopeImagesType(int[] scopeImagesType) {
        this.scopeImagesType = scopeImagesType;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public String[] getImageRankTitles() {
        return imageRankTitles;
    }

    public void setImageRankTitles(String[] imageRankTitles) {
        this.imageRankTitles = imageRankTitles;
    }

    public String getImageRankTitle() {
        return imageRankTitle;
    }

    public void setImageRankTitle(String imageRankTitle) {
        this.imageRankTitle = imageRankTitle;
    }

    public String getDefImageTitle() {
        return defImageTitle;
    }

    public void setDefImageTitle(String defImageTitle) {
        this.defImageTitle = defImageTitle;
    }

}
