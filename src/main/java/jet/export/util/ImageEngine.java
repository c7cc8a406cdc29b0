/*
 * Places and draws images for two kinds of results: pictures, and fields that carry a Render. It
 * can paint straight onto a Graphics, or build ImageInfo objects that hold a transformed image
 * with its position and size. Each path first gathers an ImageProperty with the image, alignment,
 * angle, scale mode and max ratio. From it, a draw size and an aligned start point are worked out
 * in the result's own units, and these become pixels at the configured resolution only just before
 * painting. For pictures whose image, max ratio and rotation are not formula driven, properties
 * and finished ImageInfo results are cached per template.
 */
package jet.export.util;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.HashMap;
import java.util.Hashtable;

import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderRank;

public class ImageEngine {


	private ImageProperty lastProperty=null;
	/**
	 * Maps a picture template to the ImageInfo that getImage built for it. Only fixed pictures are
	 * stored, and nothing here ever removes an entry.
	 */
	private HashMap imageCache=new HashMap();
	/**
	 * Resolution passed to every Unit.convertUnitToPixel call and to ImageTool.getResolutionRatio
	 * in scaledSize.
	 */
	private int resolution=Unit.getResolution(); 
	
	
	/**
	 * Affects only conversions made after the call; ImageInfo objects already in imageCache keep
	 * the pixel sizes they were rendered with.
	 */
	public void setResolusion(int resolution){
		this.resolution=resolution;
	}
	
	
	/**
	 * Maps a picture template to the ImageProperty used by drawImage. Field properties are rebuilt
	 * on each call because they come from the current Render.
	 */
	private Hashtable propertyCache=new Hashtable();	
	
	/**
	 * On a Graphics2D this computes the start point, draw size and clip in units and hands them to
	 * drawRotated. Any other Graphics falls back to drawImageInfo, which paints an already
	 * transformed image. A null result draws nothing, and any result that is not a DSPicture is
	 * cast to DSField.
	 */
	public void drawImage(Graphics g, ImageObserver observer,
			JRVisiableResult result) {
		if (result==null) return;
		if (g instanceof Graphics2D){
			DSTemplatible templ=result.getTemplate();
			// The lookup also runs for fields, but for them the value is always replaced below.
			ImageProperty property=(ImageProperty)propertyCache.get(templ);			
			
			
			Point resultStartPos=null;
			Dimension drawSize=null;
			Rectangle clipShape=null;
			if (result instanceof DSPicture){
				if (property==null){
					property=pictureProperty((DSPicture)result);
					// Later pictures with the same template reuse this property unless the image,
					// max scaling ratio or rotation comes from a formula.
					if (isFixedPicture((DSPicture)result)){
						propertyCache.put(templ,property);
					}
				}
				int width=result.getWidth();
				int height=result.getHeight();				
				drawSize=scaledSize(width,height,property);
				// A picture clips to its whole box starting at 0,0, and the scaled image is
				// aligned inside that box.
				clipShape=new Rectangle(0,0,width,height);
				resultStartPos=ImageTool.getAlignPosition(new Dimension(width,height),
						drawSize,property.getAlignment());
				
			}else{				
				DSField field=(DSField)result;
				Render render=field.getRender(observer);				
				int width=field.getWidth();
				int height=field.getHeight();
				// Never cached, because the image and rotation are read from the Render obtained
				// for this observer.
				property=fieldProperty(field,render);		
				drawSize=renderSize(render);	
				// Unlike a picture, a field clips to the render's own rectangle inside the field.
				clipShape=new Rectangle(render.getX(),render.getY(),render.getWidth(),render.getHeight());
				resultStartPos=ImageTool.getAlignPosition(new Dimension(width,height),
						drawSize,property.getAlignment());
				
			}
			drawRotated((Graphics2D)g,property,resultStartPos, drawSize, clipShape, observer);			
			
		}else{
			drawImageInfo(g, observer, result);
		}
	}
	
	
	/**
	 * Converts the start point, size and clip from units to pixels and rotates about the centre of
	 * the drawn rectangle. It then draws the image scaled into that rectangle, removes the
	 * rotation and restores the earlier clip. clipShape is changed in place, so each call needs a
	 * fresh Rectangle, as drawImage supplies.
	 */
	private void drawRotated(Graphics2D g2d,ImageProperty property,Point startPos,Dimension size,Rectangle clipShape,ImageObserver observer){
		int startX=Unit.convertUnitToPixel(startPos.x, resolution);
		int startY=Unit.convertUnitToPixel(startPos.y, resolution);
		
		
		int drawWidth=Unit.convertUnitToPixel(size.width, resolution);
		int drawHeight=Unit.convertUnitToPixel(size.height , resolution);
		
		clipShape.x=Unit.convertUnitToPixel(clipShape.x, resolution);
		clipShape.y=Unit.convertUnitToPixel(clipShape.y, resolution);
		clipShape.width=Unit.convertUnitToPixel(clipShape.width, resolution);
		clipShape.height=Unit.convertUnitToPixel(clipShape.height, resolution);

		
		double angle=Math.toRadians(property.getAngle());		
		// The pivot is the centre of the drawn rectangle: a start of (10,20) with a 40x30 size
		// rotates about (30,35).
		Point center=new Point(startX + drawWidth/2,startY+drawHeight/2);
		Point drawSPoint=new Point(startX,startY);
		Image image=property.getImage();
		ExportUtil.waitImage(image);		
		// With a null image nothing is drawn, and the clip and transform of g2d are left as they
		// were.
		if (image!=null){
			// Saved so the narrower clip set next can be undone after drawing.
			Shape shp=g2d.getClip();
			// clipRect intersects with the existing clip, so the image cannot paint outside either
			// region.
			g2d.clipRect(clipShape.x, clipShape.y, clipShape.width, clipShape.height);
			// Composed onto the current transform with transform(), so any scale or translation
			// already on g2d still applies.
			AffineTransform at_old=new AffineTransform();
			at_old.rotate(angle, center.x, center.y);
			
			g2d.transform(at_old);
			g2d.drawImage(image,drawSPoint.x,drawSPoint.y ,drawWidth,drawHeight,observer);	
			
			// The rotation is removed by appending the inverse rotation about the same pivot, not
			// by restoring a saved transform.
			AffineTransform at_new=g2d.getTransform();
			at_new.rotate(-angle, center.x, center.y);
			g2d.setTransform(at_new );
			g2d.setClip(shp);			
		}		
	}
	
	/**
	 * Places and rotates the image like drawRotated but sets no clip. The rotation stays on g2d
	 * after it returns, so the caller has to restore the transform.
	 */
	private void drawImageNoClip(Graphics2D g2d,ImageProperty property,Point startPos,Dimension size,ImageObserver observer){
		int startX=Unit.convertUnitToPixel(startPos.x, resolution);
		int startY=Unit.convertUnitToPixel(startPos.y, resolution);
		
		int drawWidth=Unit.convertUnitToPixel(size.width, resolution);
		int drawHeight=Unit.convertUnitToPixel(size.height , resolution);
		
		double angle=Math.toRadians(property.getAngle());		
		Point center=new Point(startX + drawWidth/2,startY+drawHeight/2);
		Point drawSPoint=new Point(startX,startY);
		Image image=property.getImage();
		ExportUtil.waitImage(image);		
		if (image!=null){
			AffineTransform at_old=new AffineTransform();
			at_old.rotate(angle, center.x, center.y);
			g2d.transform(at_old);
			g2d.drawImage(image,drawSPoint.x,drawSPoint.y ,drawWidth,drawHeight,observer);			
		}		
	}
	
	/**
	 * Fallback for a plain Graphics: asks getImage for a clipped image that keeps transparency,
	 * then draws it at its pixel position with no transform. Any rotation is already drawn into
	 * that image.
	 */
	private void drawImageInfo(Graphics g,ImageObserver observer,JRVisiableResult result){		
		ImageInfo info = null;
		if (result instanceof DSPicture) {
			DSPicture picture = (DSPicture) result;
			info = getImage(true, true, picture);
		}

		if (result instanceof DSField) {
			DSField field = (DSField) result;
			// Unlike drawImage, the Render is fetched here without an observer.
			Render render = field.getRender();
			info = getImage(true, true, render);
		}

		// emptyInfo carries a null image, so nothing is drawn for it.
		if (info != null) {
			Image image = info.getImage();
			int x = Unit.convertUnitToPixel(info.getX(),resolution);
			int y = Unit.convertUnitToPixel(info.getY(),resolution);
			int width = Unit.convertUnitToPixel(info.getWidth(),resolution);
			int height = Unit.convertUnitToPixel(info.getHeight(),resolution);
			
			if (image != null) {									
				g.drawImage(image, x, y, width, height, observer);	
			}
		}		
	}
	
	/**
	 * Static instance shared by every engine for "nothing to draw": null image, zero position and
	 * zero size. It must not be modified by callers.
	 */
	private static ImageInfo emptyInfo=new ImageInfo();	
	/**
	 * Builds the ImageInfo for a field's Render. A Render with no parent field yields its raw
	 * image at natural size, and a missing or unsized image yields emptyInfo. A Render type that
	 * reports no draw size yields the property image at natural size. Otherwise the image is
	 * aligned in the render box and is either kept unchanged with its offset, or drawn into a new
	 * box-sized image.
	 */
	public ImageInfo getImage(boolean keepTransparent,boolean clipImage,Render render){
		DSField field=render.getParent();
		if(field == null){
			ImageInfo info = toImageInfo(render.getImage());
			return info;
		}
		ImageInfo info = null;
		int width=render.getWidth();
		int height=render.getHeight();

		ImageProperty property=fieldProperty(field,render);
		Image image=property.getImage();
		int imageWidth=0;
		int imageHeight=0;
		if (image!=null){
			// getWidth(null) and getHeight(null) return -1 while the size is still unknown, and
			// the check below treats that like a missing image.
			imageWidth=image.getWidth(null);
			imageHeight=image.getHeight(null);
		}
		if (image==null || imageWidth<=0 || imageHeight<=0){
			return emptyInfo;
		}
		
		//根据举行和对齐方式 取起始位置和尺寸
		Dimension drawSize=renderSize(render);
		if (drawSize==null){
			return toImageInfo(image);
		}		
		info = new ImageInfo();
		Point startPos=ImageTool.getAlignPosition(new Dimension(width,height),drawSize,property.getAlignment());
		// Only a clipped, unrotated image keeps its own offset and size. Every other case is drawn
		// into a box-sized image at 0,0 and typed PNG.
		if (clipImage && property.getAngle()==0){
			info.setX(startPos.x);
			info.setY(startPos.y);
			info.setWidth(drawSize.width);
			info.setHeight(drawSize.height);
			// Stored so ImageInfo.getType can detect the format later, whereas the PNG branch sets
			// the type directly.
			info.setOriginalImage(image);
		}else{
			info.setWidth(width);
			info.setHeight(height);
			info.setType(ImageInfo.IMAGETYPE_PNG);
		}		
		
		info.setImage(transformImage(image,new Rectangle(startPos.x,startPos.y,drawSize.width,drawSize.height)
				,new Dimension(width,height),property.getAngle(),keepTransparent,clipImage));
					
		return info;
	}
	
	/**
	 * Wraps an image at its own pixel size at position 0,0, or returns emptyInfo for null.
	 */
	private ImageInfo toImageInfo(Image image){
		if (image==null){
			return emptyInfo;
		}
		ImageInfo info = new ImageInfo();
		info.setImage(image);
		info.setWidth(image.getWidth(null));
		info.setHeight(image.getHeight(null));
		info.setOriginalImage(image);
		return info;
	}
	
	/**
	 * Same result shape as the Render overload, but the size comes from scaledSize using the
	 * picture's scale mode and max ratio. A cached entry is returned whatever keepTransparent and
	 * clipImage are, so the first call for a template decides its image.
	 */
	public ImageInfo getImage(boolean keepTransparent,boolean clipImage,DSPicture picture){
		
		
		DSTemplatible templ=picture.getTemplate();	
		Object obj=imageCache.get(templ);
		if (obj==null){
			ImageInfo info = new ImageInfo();
			int width=picture.getWidth();
			int height=picture.getHeight();
			
			ImageProperty property=pictureProperty(picture);
			Image image=property.getImage();
			Dimension drawSize=scaledSize(width,height,property);
			// A zero draw size means scaledSize found no usable image. emptyInfo is then returned
			// without caching, so that template is evaluated again on the next call.
			if (image!=null && drawSize.width > 0 && drawSize.height>0){
				int imgWidth=0,imgHeight=0;
				final boolean needRotate=property.getAngle()!=0;
				if (clipImage && !needRotate ){
					imgWidth=drawSize.width>width?width:drawSize.width;
					imgHeight=drawSize.height >height ? height:drawSize.height;					
				}else{
					imgWidth=width;
					imgHeight=height;					
				}
				
				//求起始位置
				Point startPos=ImageTool.getAlignPosition(new Dimension(width,height),drawSize,property.getAlignment());
				// Same split as the Render overload: keep the image and its offset, or draw it
				// into a box-sized PNG image.
				if (clipImage && !needRotate){
					info.setX(startPos.x);
					info.setY(startPos.y);
					info.setWidth(drawSize.width);
					info.setHeight(drawSize.height);
					info.setOriginalImage(image);
				}else{
					info.setWidth(imgWidth);
					info.setHeight(imgHeight);
					info.setType(ImageInfo.IMAGETYPE_PNG);
				}				
				
				info.setImage(transformImage(image,
						new Rectangle(startPos.x,startPos.y,drawSize.width,drawSize.height)
				,new Dimension(imgWidth,imgHeight),property.getAngle(),keepTransparent,clipImage));
				
			}else{
				return emptyInfo;
			}

			//如果对象的图象、最大缩放率和旋转角度均未被定义为变量或表达式
			if (isFixedPicture(picture)){							
				imageCache.put(templ,info);			
			}

			return info;
		}
		return (ImageInfo)obj;
	}
	/**
	 * True unless the image, the max scaling ratio or the rotation of the picture comes from a
	 * formula.
	 */
	private static boolean isFixedPicture(DSPicture p){
		return !CCUtil.isChangeByFormularProperty(p,"PictureName") &&
				!CCUtil.isChangeByFormularProperty(p,"MaxScalingRatio") && 
				!CCUtil.isChangeByFormularProperty(p,"Rotation");
	}
	/**
	 * Shared zero size that scaledSize returns when there is no usable image; getImage then turns
	 * it into emptyInfo.
	 */
	private static Dimension emptyDimension=new Dimension(0,0);
	/**
	 * Adjusts the image's pixel size by ImageTool.getResolutionRatio(resolution), then lets
	 * ImageTool.getScalingSize fit it into the width x height box. The fit uses the property's
	 * scale mode and max ratio.
	 */
	private Dimension scaledSize(int width,int height,ImageProperty property){
		Image image=property.getImage();
		int imageWidth=0;
		int imageHeight=0;
		if (image!=null){
			imageWidth=image.getWidth(null);
			imageHeight=image.getHeight(null);
		}
		if (image==null ||imageWidth<=0 || imageHeight<=0){
			return emptyDimension;
		}		
		
		
		Dimension imgSize=ImageTool.getImageSize(imageWidth,imageHeight,ImageTool.getResolutionRatio(resolution));
		Dimension drawSize = ImageTool.getScalingSize(width, height, imgSize.width,
				imgSize.height, property.getScaleMode(), property.getMaxRatio());
		return drawSize;
	}
	
	/**
	 * Only RenderImage, RenderImageButton and RenderRank report a draw size; any other Render
	 * gives null.
	 */
	private Dimension renderSize(Render render){
		Dimension dimension=null;
		if(render instanceof RenderImage){
			dimension=((RenderImage)render).getdrawSize();;
		}
		else if(render instanceof RenderImageButton){
			dimension=((RenderImageButton)render).getdrawSize();
		}		
		else if(render instanceof RenderRank){
			dimension=((RenderRank)render).getdrawSize();
		}		
		return dimension;
	}
	
	
	/**功能：处方被缩放、旋转的图象应用至DS传来的render
	 * @param image  需变换的图象
	 * @param clipRect 该图象需被插入的区域
	 * @param containerDim  遮掩的容器大小
	 * @param angle  图象需被旋转的角度
	 * @param isTransparent  经变换的图象是否需透明
	 * @param clipImage 是否变换容器大小适合图象
	 */
	private Image transformImage(Image image,Rectangle clipRect,Dimension containerDim,
			double angle,boolean isTransparent,boolean clipImage){
		ImageGrabber grabber=new ImageGrabber(image);
		// An unrotated, clipped image is returned unchanged. The one exception is an opaque
		// request whose source has alpha, which gets an opaque copy instead.
		if (clipImage && angle==0){
			if (!isTransparent){
				// Must run before hasAlpha, which otherwise stays false.
				grabber.processImage();
				if (grabber.hasAlpha()){				
					return grabber.convertToBufferedImage(false);
				}					
			}			
			return image;
		}else{
			// The rectangle and container become pixels here because the new buffer is sized in
			// pixels.
			return drawImage(image,angle,isTransparent,Unit.convertUnitToPixel(clipRect.x, resolution),
					Unit.convertUnitToPixel(clipRect.y, resolution), Unit.convertUnitToPixel(clipRect.width, resolution),
					Unit.convertUnitToPixel(clipRect.height,resolution), Unit.convertUnitToPixel(containerDim.width, resolution),
					Unit.convertUnitToPixel(containerDim.height, resolution));
		}		
	}
	
	/**
	 * Draws the image scaled into the clip rectangle and rotated about its centre onto a new
	 * container-sized buffer, which cuts off anything outside it. The angle arrives in degrees.
	 */
	private BufferedImage drawImage(Image image,double angle,boolean isTransparent,int clipX,int clipY,int clipWidth,int clipHeight,int containerWidth,
			int containerHeight){
		BufferedImage newImg=ImageTool.creatBufferedImage(isTransparent, containerWidth, containerHeight);
		angle=Math.toRadians(angle);		
		Point center=new Point(clipX + clipWidth/2,clipY+clipHeight/2);
		Point drawSPoint=new Point(clipX,clipY);
		ExportUtil.waitImage(image);
		Graphics2D g2d=newImg.createGraphics();  
		if(!isTransparent){  
            // Preserving the original buffered image is transparent or not, the default background is white  
		      g2d.setColor(Color.white);
		      g2d.fillRect(0,0,containerWidth,containerHeight);
        } 
		
		AffineTransform at_old=new AffineTransform();
		at_old.rotate(angle, center.x, center.y);
		g2d.transform(at_old);
		g2d.drawImage(image,drawSPoint.x,drawSPoint.y ,clipWidth,clipHeight,null);
		g2d.dispose();
		
		return newImg;
	}

	
	/**
	 * Reads each picture setting by name through CCUtil and merges the vertical and horizontal
	 * alignment into one ImageTool alignment code.
	 */
	private ImageProperty pictureProperty(DSPicture picture){		
		Image image=CCUtil.getImagePropertyByName(picture,"PictureName");
		int verticalAlign=CCUtil.getIntPropertyByName(picture, "VerticalAlignment");
		int horizontalAlign=CCUtil.getIntPropertyByName(picture, "HorizontalAlignment");
		// Read as an int, so a picture's rotation is in whole degrees, while a field's angle comes
		// from the Render as a double.
		int angle=CCUtil.getIntPropertyByName(picture, "Rotation");
		int style=CCUtil.getIntPropertyByName(picture, "ScalingMode");
		
		float maxRatio=CCUtil.getFloatPropertyByName(picture, "MaxScalingRatio");
		
		int alignment=ImageTool.transAlignment(verticalAlign, horizontalAlign);		
		ImageProperty property=new ImageProperty();
		property.setImage(image);
		property.setAngle(angle);
		property.setAlignment(alignment);
		property.setMaxRatio(maxRatio);
		property.setScaleMode(style);
		return property;
		
	}
	
	/**
	 * Fields set no scale mode or max ratio, so both stay 0. Their image and rotation come from
	 * the Render, not from field properties.
	 */
	private ImageProperty fieldProperty(DSField field,Render render){		
		int verticalAlign=CCUtil.getIntPropertyByName(field,"VerticalAlignment");
		int horizontalAlign=CCUtil.getIntPropertyByName(field,"HorizontalAlignment");
		int alignment=ImageTool.transAlignment(verticalAlign, horizontalAlign);
		double angle=render.getRotation();
		Image image=render.getImage();		
		ImageProperty property=new ImageProperty();
		property.setImage(image);
		property.setAngle(angle);
		property.setAlignment(alignment);
		return property;
	}


	
	/**
	 * Same values as the ImageInfo type constants.
	 */
	public static final int IMAGETYPE_JPG = 0;
	public static final int IMAGETYPE_PNG = 3;
	public static final int IMAGETYPE_GIF = 4;	
	
	

}
