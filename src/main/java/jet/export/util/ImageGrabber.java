/*
 * Checks an AWT image for an alpha channel and converts it to a BufferedImage of an opaque or
 * transparent type. The constructor waits for the image, then records its size and whether it is
 * already a BufferedImage. processImage reads the color model, and for any other image also grabs
 * every pixel into an ARGB int array. convertToBufferedImage reuses or redraws a BufferedImage
 * directly, but builds any other image from those grabbed pixels, so processImage must run first
 * for that case.
 */
package jet.export.util;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;

public class ImageGrabber {
    // pixels[idx] = (a << 24) | (r << 16) | (g << 8) | b;idx = width * y + x  
	private int width;
	private int height;
	private boolean alpha=false;	
	private Image image;
	private int[] pixels=null;
	/**
	 * Set once in the constructor, and chooses the color-model-only path in processImage.
	 */
	boolean buffered=false;
	
	public ImageGrabber(Image image){
		this.image=image;		
		ExportUtil.waitImage(this.image);
		this.width=image.getWidth(null);
		this.height=image.getHeight(null);
		if (this.image instanceof java.awt.image.BufferedImage){
			buffered=true;
		}		
	}
	
	
	
	/**功能：获取image的象素，图象半透明状态以及
	 * 判断image是否可以透明
	 * @return boolean  
	 * 图象得到处理，无错误抛出则为真，否则为假
	 */
	
	public boolean processImage(){	
		if (buffered){
			BufferedImage img=(BufferedImage)image;
			ColorModel clrModel=img.getColorModel();
			alpha=clrModel.hasAlpha();		
			return true;
		}else{
			// The array holds width*height pixels, one int per pixel in default ARGB form, filled
			// row by row.
			ExportUtil.waitImage(image);
			pixels = new int[width*height];
			PixelGrabber pixelGrab=new PixelGrabber(image,0,0,width,height,pixels,0,width);
			boolean success=false;
			int status;
			try{
				success=pixelGrab.grabPixels();
			}catch(InterruptedException e){
				// An interrupt is logged and leaves success false, so the caller learns the grab
				// did not complete.
				if (JRLog.isError(2)){
					JRLog.error(2,"Interrupted when grab image pixel. ",e);
				}
			}
			
			
			ColorModel clrModel=pixelGrab.getColorModel();
			// The grabber reports no color model when none was delivered, and that case counts as
			// having no alpha.
			if (clrModel==null){
				alpha=false;
			}else{
				alpha=clrModel.hasAlpha();
			}
			return success;
		} 
		
	}
	
	public BufferedImage convertToBufferedImage(boolean isTransparent)
	{						
		if (image instanceof  java.awt.image.BufferedImage){
			BufferedImage originalImg=(BufferedImage)image;
			int imgType=originalImg.getType();
			
			// ARGB types are returned as they are, and any other type is redrawn into
			// TYPE_INT_ARGB.
			if(isTransparent){
				if (imgType==java.awt.image.BufferedImage.TYPE_INT_ARGB || imgType==java.awt.image.BufferedImage.TYPE_INT_ARGB_PRE){
					return originalImg;
				}else{
					return convertToBufferedImage(originalImg,java.awt.image.BufferedImage.TYPE_INT_ARGB,width,height);
				}
			}else{
				// These opaque types are returned as they are. Any other type, including those
				// with alpha, is redrawn over white into TYPE_INT_RGB, which flattens
				// transparency.
				if (imgType==java.awt.image.BufferedImage.TYPE_INT_RGB || 
						imgType==java.awt.image.BufferedImage.TYPE_INT_BGR ||
						imgType==java.awt.image.BufferedImage.TYPE_3BYTE_BGR ||
						imgType==java.awt.image.BufferedImage.TYPE_USHORT_555_RGB ||
						imgType==java.awt.image.BufferedImage.TYPE_USHORT_565_RGB ||
						imgType==java.awt.image.BufferedImage.TYPE_USHORT_555_RGB
						){	
					
					return originalImg;
				}else{
					return convertToBufferedImage(originalImg,java.awt.image.BufferedImage.TYPE_INT_RGB,width,height);					
				}			
			}
			
		}
		// A non-buffered image is rebuilt from the grabbed ARGB pixels. TYPE_INT_RGB drops their
		// alpha, while TYPE_INT_ARGB keeps it.
		int imgType=java.awt.image.BufferedImage.TYPE_INT_RGB;
		if(isTransparent){
			imgType=java.awt.image.BufferedImage.TYPE_INT_ARGB;
		}	
		
		BufferedImage newImg=new BufferedImage(width, height,imgType);		
		newImg.setRGB(0,0,width,height,pixels,0,width);
		return newImg;
	}
	
	/**
	 * Draws the source at 0,0 onto a fresh image of conType. Every type but TYPE_INT_ARGB gets a
	 * white background first, so transparent pixels turn white.
	 */
	private BufferedImage convertToBufferedImage(BufferedImage originalImg,int conType,int width,int height){ 
        BufferedImage image = new BufferedImage(width, height, conType);
        Graphics2D g = image.createGraphics(); 
        if(conType != java.awt.image.BufferedImage.TYPE_INT_ARGB){  
            // rendering the original buffered image  
        	g.setColor(Color.WHITE);
	    	g.fillRect(0,0,width,height);
        } 
        g.drawImage(originalImg,0,0,null);
        g.dispose();
        return image;
    }
	

	
	
	public boolean hasAlpha(){
		return alpha;
	}	
	public int getHeight() {
		return height;
	}

	public  int getWidth() {
		return width;
	}
	public Image getImage() {
		return image;
	}
	public boolean isBufferedImage(){
		return buffered;
	}
}
