package jet.controls;

import com.mirevo.util.JRLog;

import guitools.image.GIF;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ImageIcon;

import jet.ReportEnv;
import jet.convert.ImgInfo;
import jet.export.util.ImageEncoder;
import jet.util.BitmapReader;
import jet.util.ImageLoader;
import jet.util.ImagePropertiable;
import jet.util.TempFile;

import org.apache.commons.codec.binary.Base64;

public class JetImgProperty extends JetString implements JetResourceable, ImagePropertiable, ImgInfo {

    static final String PARENT_PREFIX = ".." + File.separator;

    static final String SEPARATOR = File.separator;

    private Image embedImage = null;

    int resourceId = -1;
    String location;

    private static Canvas canvas = new Canvas();
    private String path = "";
    private String fallbackPath = "";
    private int imageType = -100;

    public JetImgProperty() {
        super();
    }

    public JetImgProperty(JetObject object, String whichS) {
        super(object, whichS);
        value = "";
    }

    public int getResourceID() {
        return resourceId;
    }

    public void setResourceID(int id) {
        this.resourceId = id;

    }

    // URL and local path are the same.
    public String getLocalPath() {
        return location;
    }

    public void setLocalPath(String url) {
        set(url);

    }

    public String getURL() {
        return location;
    }

    public void setURL(String url) {
        this.location = url;

    }

    public void set(String v) {
        super.set(v);
        location = null;
    }

    public void setPath(String path) {
        this.path = path;
        this.fallbackPath = null;
    }

    public String getPath() {
        if (path != null && path.length() == 0) {
        }

        return path;
    }

    public void setEmbedImage(Image image) {
        this.embedImage = image;
    }


    public void setEmbedImageType(int imageType) {
        this.imageType = imageType;
    }

    public boolean isImageEmbed() {
        return embedImage != null;
    }

    public Object getResource(String path) {
        // an embedded image takes precedence

        if (embedImage != null)
            return embedImage;

        String urlString = get();
        if (urlString == null || urlString.trim().length() == 0) {
            imageType = -100;
            return null;
        }
        // search for resource by using a path
        else if (ImageLoader.isFileFormat(urlString)) {
            this.location = ImageLoader.getFilePath(path, urlString);
            this.path = path;
        }
        // search for resource by treating the string as a URL
        else {
            this.location = urlString;
        }

        Object[] arr = new ImageLoader(path, urlString).loadImageDesc();
        imageType = (Integer) arr[1];
        return (Image) arr[0];
    }

    public int getImageType() {
        if (imageType == -100) {
            getObject();
        }
        return imageType;
    }

    public java.lang.Object getResource() {
        return getObject();
    }

    public java.lang.Object getObject() {
        if (embedImage != null)
            return embedImage;

        if (value instanceof java.awt.Image)
            return super.getObject();

        if (isChangeByOther()) {
            return super.getObject();
        }

        if (location == null) {
            location = get();
        }

        if (location == null)
            return null;

        path = getPath();
        if (fallbackPath == null)
            return getResource(path);
        else {
            return getResource(fallbackPath);
        }
    }

    public byte[] getGifBytes() throws IOException {
        if (location == null)
            return null;
        File srcImgFile = new File(location);

        boolean imgFileExists = srcImgFile.exists();
        if (!imgFileExists) {
            String tempFileName = replaceUnsafeChars(location);
            // encode the loaded image into a temporary GIF file
            Image img = (Image) this.getObject();
            srcImgFile = new TempFile(ReportEnv.temporaryPath,
                    tempFileName).createTempFile();

            GIF gif = new GIF(false);
            gif.setDimensions(img.getWidth(canvas), img.getHeight(canvas));
            gif.encode(img, new DataOutputStream(new FileOutputStream(srcImgFile)));
        }

        FileInputStream fis = new FileInputStream(srcImgFile);
        byte[] gifBytes = new byte[fis.available()];
        fis.read(gifBytes);
        fis.close();

        if (!imgFileExists)
            srcImgFile.delete();

        return gifBytes;
    }

    private String replaceUnsafeChars(String urlRest) {
        return urlRest.replace(File.separatorChar, '_').replace(':', '_');
    }

    public void setImage(String name, Image image) {
        set(name);

        this.location = name;

        int width = image.getWidth(canvas);
        int height = image.getHeight(canvas);

        Image imagebuff = canvas.createImage(width, height);
        Graphics graphics = imagebuff.getGraphics();
        graphics.setClip(0, 0, width, height);
        graphics.drawImage(image, 0, 0, canvas);
        graphics.dispose();

        image.flush();

        Image copiedImage = imagebuff;
    }

    private static boolean isFilePath(String reference) {
        return ImageLoader.isFileFormat(reference);
    }

    public ImageIcon getImageIcon(String dirPath) throws MalformedURLException, IOException {
        BitmapReader bmr = null;
        ImageIcon imgicon;
        if (!isFilePath(get())) {
            URL url = new URL(get());
            imgicon = new ImageIcon(url);
            if (imgicon.getIconWidth() == -1 || imgicon.getIconHeight() == -1) {
                DataInputStream dis = new DataInputStream(url.openStream());
                bmr = BitmapReader.loadFromBMP(dis);
                if (bmr != null)
                    imgicon.setImage(Toolkit.getDefaultToolkit().createImage(bmr.getMemImgSrc()));
            }
        } else {
            String filePath = getFilePath(dirPath);
            imgicon = new ImageIcon(filePath);
            if (imgicon.getIconWidth() == -1 || imgicon.getIconHeight() == -1) {
                DataInputStream dis1 = new DataInputStream(new FileInputStream(filePath));
                bmr = BitmapReader.loadFromBMP(dis1);
                if (bmr != null)
                    imgicon.setImage(Toolkit.getDefaultToolkit().createImage(bmr.getMemImgSrc()));
            }
        }

        return imgicon;
    }

    public String getFilePath(String reportPath) {
        String rawImgName = get();
        return getFilePath(reportPath, rawImgName);
    }

    public static String getFilePath(String reportPath, String rawImgName) {
        return ImageLoader.getFilePath(reportPath, rawImgName);
    }

    public static String createRelativePath(String abspath, String filepath) {
        if (!isFilePath(filepath))
            return filepath;
        if (!JetImgProperty.getRootPath(abspath).equals(JetImgProperty.getRootPath(filepath)))
            return "";
        String parent = new File(abspath).getParent();
        String retPath;
        if (filepath.indexOf(abspath) == 0) {
            retPath = filepath.substring(abspath.length() + 1, filepath.length());
        } else if (filepath.indexOf(parent) == 0) {
            String tempStr = filepath.substring(parent.length() + 1, filepath.length());
            retPath = PARENT_PREFIX + tempStr;
        } else {
            String tempStr = filepath.substring(filepath.indexOf(":") + 2, filepath.length());
            retPath = SEPARATOR + tempStr;
        }
        if (!File.separator.equals("/")) {
            int pos;
            String tempPath = "";
            while (retPath.length() > 0) {
                pos = retPath.indexOf(File.separatorChar);
                if (pos != -1) {
                    tempPath += retPath.substring(0, pos);
                    tempPath += "/";
                    retPath = retPath.substring(pos + 1);
                } else {
                    tempPath += retPath;
                    retPath = "";
                }
            }
            retPath = tempPath;
        }
        return retPath;
    }

    public static String getRootPath(String path) {
        return ImageLoader.getRootPath(path);
    }

    public static byte[] imageToByte(Image image, int imageType) {
        try {
            if (image != null) {
                ImageEncoder encoder = new ImageEncoder();
                switch (imageType) {
                    case 0:
                    case 1:
                        return encoder.renderImageToJpeg(image);
                    case 3:
                        return encoder.renderImageToPNG(image);
                    case 4:
                        return encoder.renderImageToGif(image);
                    default:
                        return imageToByte(image);
                }
            } else {
                return new byte[0];
            }
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public static byte[] imageToByte(Image image) {
        byte[] result = new byte[0];
        Iterator iter = ImageIO.getImageWritersByMIMEType("image/jpeg");
        ImageWriter writer = null;
        if (iter.hasNext()) {
            writer = (ImageWriter) iter.next();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageOutputStream ios = null;
        try {
            ios = ImageIO.createImageOutputStream(baos);
        } catch (IOException e) {
            JRLog.error(2, 2200004, e);
        }
        if (ios == null)
            return result;
        writer.setOutput(ios);
        Object iwparam = null;
        int w = image.getWidth(null);
        int h = image.getHeight(null);
        if (w <= 0 || h <= 0)
            return result;

        BufferedImage bi = null;
        if (image instanceof BufferedImage)
            bi = (BufferedImage) image;
        else {
            bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            bi.createGraphics().drawImage(image, 0, 0, null);
        }
        try {
            writer.write(new IIOImage(bi, null, null));
        } catch (IOException e) {
            JRLog.error(2, 2200004, e);
        }
        writer.dispose();
        try {
            ios.close();
        } catch (IOException e) {
            JRLog.error(2, 2200004, e);
        }
        result = baos.toByteArray();
        return result;
    }

    public String getInspValue() {
        return super.get();
    }

    public String toString() {
        if (embedImage != null) {
            byte[] imgByteArr = imageToByte(embedImage, imageType);
            return super.get() + "EMBED\u0007" + new String(Base64.encodeBase64((byte[]) imgByteArr));
        } else {
            return super.toString();
        }

    }

    void setValue(String value) {
        if (value != null && value.indexOf("EMBED\u0007") >= 0) {
            int pos = value.indexOf("EMBED\u0007");
            super.setValue(value.substring(0, pos));
            String imgBase64Str = value.substring(pos + "EMBED\u0007".length());
            byte[] imgByteArr = Base64.decodeBase64(imgBase64Str.getBytes());
            try {
                Object[] arr = ImageLoader.loadImageFromBytes(imgByteArr);
                embedImage = (Image) arr[0];
                imageType = (Integer) arr[1];
            } catch (IOException e) {
                embedImage = null;
                imageType = -100;
            }
        } else {
            super.setValue(value);
            embedImage = null;
        }
    }
}
