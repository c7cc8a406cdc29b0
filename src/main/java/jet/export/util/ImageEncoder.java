/*
 * Encodes AWT images into in-memory JPEG, PNG or GIF byte arrays. The JPEG and PNG paths first run
 * an ImageGrabber's processImage and then convert its pixels to a BufferedImage. encodeJpeg tries
 * an ImageIO JPG writer first. If that produces no bytes it uses the com.sun JPEG codec, and if
 * any exception is thrown it falls back to JpegEncoder. GIF output is separate: it uses
 * ImageFrameGrabber to collect frames and GIFEncoder to write them.
 */
package jet.export.util;

import com.mirevo.image.encoder.ImageFrameGrabber;
import com.mirevo.image.encoder.gif.GIFEncoder;
import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGEncodeParam;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.plugins.jpeg.JPEGImageWriteParam;
import javax.imageio.stream.ImageOutputStream;

import jet.util.JpegEncoder;

/**
 * This class's supports to encode Image to GIF and JPEG format.
 *
 */
public class ImageEncoder
{
	public static final int ENCODE_ERR = -1;
	public static final int ENCODE_GIF      = 1;
	public static final int ENCODE_JPEG    = 2;
  public static final int ENCODE_LOSTFRAMES = 4;
  public static final float DEFAULTQUALITY = 0.75f;
	/**
	 * Construct an ImageEnocder.
	 */
	public ImageEncoder()
	{
	}

  /**
   * A quality in [0,1] forces JPEG at that quality, e.g. 0.5. Any other value, such as -1, picks
   * PNG when the grabber reports alpha after processImage, and otherwise JPEG with the writer's
   * own quality.
   */
  public byte[] encoderImage(Image img, float quality) throws IOException {
    byte[] ret = null;
    ImageGrabber grabber = null;
    grabber = new ImageGrabber(img);
    if(quality >=0 && quality <= 1){
        ret = Compress(grabber,quality);
    }
    else{
      grabber.processImage();
      if(grabber.hasAlpha()){
        ret = encodePng(grabber);
      }
      else{
        ret = Compress(grabber, -1f);
      }
    }
    return ret;
  }

  /**
   * Frames grabbed into vecImg are written by GIFEncoder through a DataOutputStream into memory.
   */
  public byte[] renderImageToGif(Image image) throws IOException
  {
    ByteArrayOutputStream bao = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(bao);
    byte bytes[] = null;
    Vector vecImg = new Vector();
    ImageFrameGrabber grabber = new ImageFrameGrabber();
    grabber.startGrab(image, vecImg);
    GIFEncoder.encode(dos,vecImg);
    bytes = bao.toByteArray();
    return bytes;
  }

  /**
   * Converts with false here, whereas the PNG path passes the grabber's alpha flag.
   */
  private byte[] Compress(ImageGrabber grabber, float quality) throws IOException {
    byte[] ret = null;
    grabber.processImage();
    BufferedImage image = grabber.convertToBufferedImage(false);
    ret = encodeJpeg(image,quality);
    return ret;
  }

  /**
   * -1 is outside [0,1], so compression quality is left to each encoder's default.
   */
  public byte[] renderImageToJpeg(Image img) throws IOException
	{
		byte[] ret = null;
		ImageGrabber grabber = new ImageGrabber( img);
    ret = Compress(grabber,-1f);
		return ret;
	}

  public byte[] renderImageToJpeg(Image img, float quality) throws IOException
	{
		byte[] ret = null;
		ImageGrabber grabber = new ImageGrabber( img);
		ret = Compress(grabber,quality);
		return ret;
	}

	private byte[] encodeJpeg(BufferedImage img,float quality) throws IOException
	{
		byte[] bytesOut = null;
		ByteArrayOutputStream tmpOut = null;
    try
		{
      tmpOut = new ByteArrayOutputStream(); 
		  ImageOutputStream ios = ImageIO.createImageOutputStream( tmpOut );
		  ImageWriter iw = null;
		  // Takes the first writer registered for the "JPG" format name.
		  Iterator i = ImageIO.getImageWritersByFormatName( "JPG" );
		  if( i.hasNext() )
		  {
		    iw = ( ImageWriter )i.next();
		  }

		  iw.setOutput( ios );
		  ImageWriteParam iwp = new JPEGImageWriteParam(Locale.getDefault());

		  // ImageIO accepts setCompressionQuality only in explicit mode. An out-of-range quality
		  // leaves the parameter's default in place.
		  iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT );
      if(quality >= 0 && quality <=1 )
		    iwp.setCompressionQuality( quality );

		  IIOImage imgIO = new IIOImage(img,null,null);
		  iw.write(null,imgIO,iwp );

		  iw.dispose();
		  ios.close();
      bytesOut = tmpOut.toByteArray();
      tmpOut.close();
      // An empty result from the ImageIO writer triggers a second attempt with the com.sun codec
      // on the same stream.
      if(bytesOut == null || bytesOut.length == 0 ){
        JPEGImageEncoder encoder =
        JPEGCodec.createJPEGEncoder( tmpOut );
        JPEGEncodeParam param = encoder.getDefaultJPEGEncodeParam( img );
        if(quality >=0 && quality <=1 )
          param.setQuality(quality, false);
        encoder.encode(img);
        bytesOut = tmpOut.toByteArray();
		    tmpOut.close();
      }
		}
		catch(Exception ex){
      // Any exception in the steps above ends here. Quality is scaled to an integer percentage,
      // e.g. 0.75 becomes 75.
      JpegEncoder jpegEnc = new JpegEncoder(img, (int)(quality*100),tmpOut);
      jpegEnc.Compress();
      bytesOut = tmpOut.toByteArray();
		}
		return bytesOut;
	}

  /**
   * Keeps an alpha channel when the grabber reports one, which is why encoderImage routes alpha
   * images here.
   */
  private byte[] encodePng(ImageGrabber ig) throws IOException {
    byte[] bytesOut = null;
    ByteArrayOutputStream tmpOut = null;
    tmpOut = new ByteArrayOutputStream();
    ig.processImage();
    ImageIO.write(ig.convertToBufferedImage(ig.hasAlpha()), "PNG", tmpOut);
     bytesOut = tmpOut.toByteArray();
		tmpOut.close();
    return bytesOut;
  }
	/**
	 * This method encode Image to PNG format.
	 * @param image
	 * @return byte[]
	 * @throws java.io.IOException
	 */
	public byte[] renderImageToPNG(Image image ) throws IOException
	{
    ImageGrabber ig = new ImageGrabber(image);
    return encodePng(ig);
	}
  
}
