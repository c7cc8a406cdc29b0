package jet.textobj;

import java.awt.Image;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import jet.util.CharBuf;

/**
 * A picture group of an RTF text. Its data comes as hex text (the "text" prop) or as binary
 * (the "bin" prop); "picttype" says its format.
 */
public class PictDest extends Obj {

    public PictDest(String name) {
        super(name);
    }

    /**
     * @return the decoded image, or null when the picture could not be read
     */
    public Image getImg() {
        return (Image) props.get("image");
    }

    /**
     * The place of the picture in the text: at 0,0, its size in points (twips / 20) from its goal
     * size and scale, or the image's own size when the picture gives none.
     */
    public Rectangle getBounds() {
        Image img = getImg();
        int w = getIntValue("picwgoal");
        int h = getIntValue("pichgoal");
        int sx = hasProp("picscalex") ? getIntValue("picscalex") : 100;
        int sy = hasProp("picscaley") ? getIntValue("picscaley") : 100;
        Rectangle r = new Rectangle();
        // Goal sizes are in twips, so w * sx / 100 / 20 gives points: picwgoal 2880 at picscalex
        // 50 gives 2880 * 50 / 100 / 20 = 72. Multiplying before dividing keeps integer division
        // from losing the scale. The image's own size is only scaled, not divided by 20.
        r.width = w > 0 ? w * sx / 100 / 20 : img == null ? 0 : img.getWidth(null) * sx / 100;
        r.height = h > 0 ? h * sy / 100 / 20 : img == null ? 0 : img.getHeight(null) * sy / 100;
        return r;
    }

    /**
     * Decodes the data and reads it as a JPEG or PNG image, kept in the "image" prop.
     */
    public void parseJpegPng() {
        byte[] data = parseData();
        try {
            Image img = ImageIO.read(new ByteArrayInputStream(data));
            // ImageIO.read returns null when no installed reader knows the format, and then no
            // "image" prop is set.
            if (img != null)
                props.put("image", img);
        } catch (IOException e) {
            // an unreadable picture is left without image
        }
    }

    /**
     * Decodes the data of a metafile; there is no metafile renderer, so no image is made.
     */
    public void parseWmf() {
        parseData();
    }

    /**
     * @return the picture's bytes, also kept in the "data" prop
     */
    byte[] parseData() {
        byte[] data;
        CharBuf bin = (CharBuf) props.get("bin");
        // Binary data wins over hex text when both are present.
        if (bin != null) {
            data = new byte[bin.length()];
            for (int i = 0; i < data.length; i++)
                data[i] = (byte) bin.charAt(i);
        } else {
            CharBuf text = (CharBuf) props.get("text");
            String hex = text == null ? "" : text.toString();
            // The array is sized for the most bytes the text could give. Non-hex chars such as
            // spaces and line breaks are skipped, and an odd last digit is dropped.
            data = new byte[hex.length() / 2];
            int n = 0;
            int hi = -1;
            for (int i = 0; i < hex.length(); i++) {
                int d = Character.digit(hex.charAt(i), 16);
                if (d < 0)
                    continue;
                if (hi < 0)
                    hi = d;
                else {
                    data[n++] = (byte) (hi << 4 | d);
                    hi = -1;
                }
            }
            // Skipped chars leave the array longer than the bytes decoded, so it is cut to n.
            byte[] r = new byte[n];
            System.arraycopy(data, 0, r, 0, n);
            data = r;
        }
        props.put("data", data);
        return data;
    }
}
