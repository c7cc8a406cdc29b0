package jet.export.rtf;

import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Stack;
import jet.connect.DbBinary;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.JRVisiableResult;
import jet.export.rtf.api.ImageInfo;
import jet.export.util.CCUtil;
import jet.export.util.FillPatternAdapter;
import jet.export.util.ImageEncoder;
import jet.export.util.ImageEngine;
import jet.udo.JRObjectRender;
import jet.util.BitmapReader;
import jet.util.PictureFileFormatDetector;

class ExportToRtfFlow extends BaseTool {
    /**
     * Shared AWT toolkit used only to decode picture bytes into images; it is created once for the
     * class.
     */
    private static final Toolkit BORDERJOINT_ROUND = Toolkit.getDefaultToolkit();
    // RTF shape type codes
    private static final int[] C =
        {
            20,
            1,
            2,
            3,
            19,
            202,
            75,
            24
        };
    public static final String[] NEWBORDERWIDTH = {
            "border-top-width", "border-left-width", "border-bottom-width", "border-right-width"
        };
    public static final String[] NEWBORDERCOLOR = {
            "border-top-color", "border-left-color", "border-bottom-color", "border-right-color"
        };
    private static final String[] ConvertBorderProperties =
        {
            "TopLine", "LeftLine", "BottomLine", "RightLine"
        };
    private PrintWriter add;
    private int close;
    private int convertInchToPixel;
    private int convertPixelToUnit;
    private int dispose;
    private int elementAt;
    private int endsWith;
    private int equals;
    private int equalsIgnoreCase = 0;
    private int error = 0;
    private BufferedOutputStream exists;
    private ImageEngine fillColor;
    private RtfCache fillPattern;
    private static String[][] fillRect;
    private Stack get;

    private Hashtable getAlignment = new Hashtable();
    private Hashtable getAscent = new Hashtable();
    private static Integer[] getBackgroundColor;

    /**
     * Renders the element's fill pattern into an opaque RGB image the size of its bounds. The
     * result carries the pixel image plus its size in RTF units, converted through Unit and then
     * C.
     */
    protected ImageInfo getGroundImage(JRVisiableResult table) throws IOException {
        Rectangle bounds = table.getBounds();
        Image image = new BufferedImage((int) bounds.getWidth(), (int) bounds.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        final FillPatternAdapter fillPatternAdapter = new FillPatternAdapter(table);
        fillPatternAdapter.fillPattern(g, bounds);
        // Releases the Graphics once the pattern is painted; the image itself stays usable.
        g.dispose();
        int width = Unit.convertPixelToUnit(image.getWidth(null));
        int height = Unit.convertPixelToUnit(image.getHeight(null));
        int result_width = C(width);
        int result_height = C(height);
        return new ImageInfo(image, result_width, result_height);
    }

    /**
     * This draws the lines, or boxes for borders from the element
     *
     * @param el JRVisiableResult of which border to draw
     */
    private void endsWith(int left, int top, int w, int h, JRVisiableResult el) {
        // Draws each of the four sides as its own line. A side is written only when both its line
        // property and its width are non-zero, so a zero width suppresses a side even if the side
        // is switched on.
        int[] props = equals(el);
        boolean newBorder = false;
        // Only border-top-width decides whether the per-side properties are read. If it is
        // present, all four sides use the per-side width and color properties; otherwise all four
        // share BorderWidth and BorderColor.
        newBorder = (el.getPropertyByName(NEWBORDERWIDTH[0]) != null) ? true : false;
        int[] lWidth = equalsIgnoreCase(el, newBorder);
        Color[] lColor = error(el, newBorder);
        StringBuffer buffer = new StringBuffer(256);
        if (props[0] != 0 && lWidth[0]!=0) {
            // Moves the line inward by half its converted width so the stroke stays inside the
            // box. For example, a converted width of 20 draws the top line 10 below top.
            int vOfset = C(lWidth[0]) / 2;
            buffer.append(getFillPatternType(left, top + vOfset, left + w, top + vOfset, lColor[0],lWidth[0], props[0]));
        }
        if (props[1] != 0 && lWidth[1]!=0) {
            int hOfset = C(lWidth[1]) / 2;
            buffer.append(getFillPatternType(left + hOfset, top, left + hOfset, top + h, lColor[1],lWidth[1], props[1]));
        }
        if (props[2] != 0 && lWidth[2]!=0) {
            int vOfset = C(lWidth[2]) / 2;
            // The bottom and right sides subtract the half width, mirroring the top and left, so
            // every stroke lies inside the element's rectangle.
            buffer.append(getFillPatternType(left, top + h - vOfset, left + w, top + h - vOfset, lColor[2],lWidth[2], props[2]));
        }
        if (props[3] != 0 && lWidth[3]!=0) {
            int hOfset = C(lWidth[3]) / 2;
            buffer.append(getFillPatternType(left + w - hOfset, top, left + w - hOfset, top + h, lColor[3],lWidth[3], props[3]));
        }
        buffer.append("\n");
        add.write(buffer.toString());
    }

    /**
     * Index order is top, left, bottom, right, matching NEWBORDERWIDTH and NEWBORDERCOLOR so the
     * three arrays line up per side.
     */
    private int[] equals(JRVisiableResult item) {
        int[] props = new int[4];
        for (int i = 0; i < 4; i++) {
            props[i] = getIntProperty(item, ConvertBorderProperties[i]);
        }
        return props;
    }

    /**
     * Always returns four entries in top, left, bottom, right order; with the old style all four
     * hold the same value.
     */
    private int[] equalsIgnoreCase(JRVisiableResult item, boolean newBorder) {
        int lWidth[] = new int[4];
        if (newBorder) {
            for (int i = 0; i < 4; i++) {
                lWidth[i] = getNewIntProperty(item, NEWBORDERWIDTH[i]);
            }
        } else {
            int tWidth = getIntProperty(item, "BorderWidth");
            for (int i = 0; i < 4; i++) {
               lWidth[i] = tWidth;
            }
        }
        return lWidth;
    }

    /**
     * Same layout rule as the widths: four entries in side order, all equal when the old single
     * BorderColor is used.
     */
    private Color[] error(JRVisiableResult item, boolean newBorder) {
        Color[] lColor = new Color[4];
        if (newBorder) {
            for (int i = 0; i < 4; i++) {
                lColor[i] = getNewColorProperty(item, NEWBORDERCOLOR[i]);
            }
        } else {
            Color tColor = getColorProperty(item, "BorderColor");
            for (int i = 0; i < 4; i++) {
               lColor[i] = tColor;
            }
        }
        return lColor;
    }


    /**
     * Exports an element drawn by a dynamically loaded renderer named in UDORenderName. The
     * renderer is painted off-screen into an ARGB image, which keeps its transparency, and that
     * image is embedded.
     */
    private void exists(JRVisiableResult desc, int firstTop) throws IOException {
        Offset offset = (Offset) get.peek();
        int left = C(desc.getX() + offset.dx);
        int top = C(getY(desc, firstTop) + offset.dy);
        int w = C(desc.getWidth());
        int h = C(desc.getHeight());
        int right = left + w;
        int bottom = top + h;

        int align = getHGap(desc);
        if (align == 2) {
            align = 3;
        }
        
        BufferedImage image = null;
        try {
            // Only the three reflective exceptions below are logged and skipped; any other
            // failure, such as a failed cast to JRObjectRender or Component, propagates to the
            // caller.
            JRObjectRender udoObject = (JRObjectRender) DynamicClassManager.getInstance().
                getClass((String)desc.getPropertyByName("UDORenderName").getObject()).newInstance();
            if (udoObject != null) {
                udoObject.setProperty(desc);
                Rectangle bounds = desc.getBounds();
                ((Component)udoObject).setBounds(bounds);
                image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
                Graphics g = image.getGraphics();
                try {
                    g.setClip(0, 0, bounds.width, bounds.height);
                    ((Component)udoObject).paint(g);
                } finally {
                    // Disposed in finally so a renderer that throws while painting does not leak
                    // the Graphics.
                    g.dispose();
                }
                // Layout mode: 1 writes a positioned shape, 2 an inline shape, 3 the bare picture
                // with no paragraph marks, and any other value the picture as its own paragraph.
                switch (getHeight(desc)) {
                    case 1:
                        getBackgroundColor(image, false, left, top, w, h, right, bottom, 0, null);
                        break;
                    case 2:
                        getBackgroundColor(image, true, left, top, w, h, right, bottom, 0, null);
                        break;
                    case 3:
                        getAlignment(image,w,h);
                        break;
                    default:
                        // start a new paragraph unless this is the first child of a paragraph
                        if (desc.getParent() instanceof DSParagraph
                                && !desc.equals(desc.getParent().getChildren().get(0))) {
                            add.write("{\\par}");
                        }
                        getAlignment(image,w,h);
                        add.write("{\\par}");
                        break;
                }
            }
        } catch (ClassNotFoundException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2403003, e);
            }
        } catch (InstantiationException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2403004, e);
            }
        } catch (IllegalAccessException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2403005, e);
            }
        }
    }



    /**
     * Exports a picture stored in a binary column. A null cell, empty bytes or an unhandled media
     * type write nothing.
     */
    private void fillColor(DSPicture picture, int firstTop) throws IOException {
        Offset offset = (Offset) get.peek();
        int left = C(picture.getX() + offset.dx);
        int top = C(getY(picture, firstTop) + offset.dy);
        // w and h stay in pixels because the picture writers convert them themselves; only right
        // and bottom are converted here.
        int w =  picture.getWidth();
        int h = picture.getHeight();
        int right = left + C(w);
        int bottom = top + C(h);
        int align = getHGap(picture);
        if (align == 2) {
            align = 3;
        }
        DbBinary bin = (DbBinary) picture.getRecord().getCell(
                CCUtil.getStringPropertyByName(picture, "ColumnName"));
        Image image = null;
        if (!bin.isNull()) {
            byte[] bytes = bin.get();
            int mediaType = ((Integer) picture.getPropertyByName("MediaType").getObject()).intValue();
            if ((bytes != null) && (bytes.length > 0)) {
                // Media type 2 means the format is detected from the bytes before choosing a
                // decoder.
                if (mediaType == 2) {
                    mediaType = PictureFileFormatDetector.getPictureFileType(bytes);
                }
                // Types 4 and 0 are decoded by the toolkit, type 1 through the BMP reader; any
                // other type leaves image null, so nothing is written.
                if ((mediaType == 4) || (mediaType == 0)) {
                    image = BORDERJOINT_ROUND.createImage(bytes);
                } else if (mediaType == 1) {
                    BitmapReader reader = BitmapReader.loadFromBMP(
                            new DataInputStream(new ByteArrayInputStream(bytes)));
                    image = BORDERJOINT_ROUND.createImage(reader.getMemImgSrc());
                }
            }
            if (image != null) {
                switch (getHeight(picture)) {
                    case 1:
                        getBackgroundColor(image, false, left, top, w, h, right, bottom, 0, null);
                        break;
                    case 2:
                        getBackgroundColor(image, true, left, top, w, h, right, bottom, 0, null);
                        break;
                    case 3:
                        getAlignment(image,w,h);
                         break;
                    default:
                        // start a new paragraph unless this is the first child of a paragraph
                        if (picture.getParent() instanceof DSParagraph
                                && !picture.equals(picture.getParent().getChildren().get(0))) {
                            add.write("{\\par}");
                        }
                        getAlignment(image,w,h);
                        add.write("{\\par}");
                        break;
                }
            }
        }
    }

    /**
     * Appends only the picture to out, with no positioning and no paragraph marks; firstTop is not
     * used.
     */
    private void fillPattern(DSPicture picture, int firstTop, StringBuffer out) throws IOException {
        Image image = fillColor.getImage(true, false, picture).getImage();
        if (image != null) {
            get(image, picture.getWidth(), picture.getHeight(), out);
        }
    }


    /**
     * Same layout modes as the other exporters, but the picture comes from the image engine and
     * may be cut off at the bottom limit.
     */
    private void fillRect(DSPicture picture, int firstTop) throws IOException {
        Image image = fillColor.getImage(true, false, picture).getImage();

        if (image != null) {
            Offset offset = (Offset) get.peek();
            int y = getY(picture, firstTop) + offset.dy;
            int left = C(picture.getX() + offset.dx);
            int top = C(y);
            int w =  picture.getWidth();
            int h = picture.getHeight();
            // clip the picture at the bottom limit
            if (close > 0 && close < y + h) {
                if(close < y)
                    return;
                h = close - y;
            }
            // right and bottom are computed after clipping so the shape matches the shortened
            // height.
            int right = left + C(w);
            int bottom = top + C(h);

            StringBuffer buffer;
            switch (getHeight(picture)) {
                case 1:
                    buffer = new StringBuffer();
                    getAscent(image, false, left, top, w, h, right, bottom, 0, null, buffer);
                    add.write(buffer.toString());
                    buffer = null;
                    break;
                case 2:
                    buffer = new StringBuffer();
                    getAscent(image, true, left, top, w, h, right, bottom, 0, null, buffer);
                    add.write(buffer.toString());
                    buffer = null;
                    break;
                case 3:
                    buffer = new StringBuffer();
                    get(image, w, h, buffer);
                    add.write(buffer.toString());
                    buffer = null;
                    break;
                default:
                    // start a new paragraph unless this is the first child of a paragraph
                    if (picture.getParent() instanceof DSParagraph
                            && !picture.equals(picture.getParent().getChildren().get(0))) {
                        add.write("{\\par}");
                    }
                    buffer = new StringBuffer();
                    get(image, w, h, buffer);
                    add.write(buffer.toString());
                    buffer = null;
                    add.write("{\\par}");
                break;
            }
        }
    }

    /**
     * Writes a bare shppict picture group. The counter after shplid increases on every call so
     * each picture gets its own id.
     */
    private void get(Image image, int w, int h, StringBuffer out) throws IOException {
        int width = C(w);
        int height = C(h);

        out.append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid")
            .append(convertInchToPixel++).append("{\\sp{\\sn shapeType}{\\sv ")
            .append(C[6]).append("}}")
            .append("{\\sp{\\sn pibFlags}{\\sv 2}}{\\sp{\\sn fLine}{\\sv 0}}")
            .append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}")
            .append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}")
            .append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}")
            .append("\\picscalex100\\picscaley100\\piccropl0" +
                "\\piccropr0\\piccropt0\\piccropb0")
            .append("\\picw").append(image.getWidth(null) + 216)
            .append("\\pich").append(image.getHeight(null) + 48).append("\\pngblip ");
        // The PNG bytes are passed through getImageHeight before being placed after pngblip.
        out.append((getImageHeight(new ImageEncoder().renderImageToPNG(image))));
        out.append("}}}").append("\n");
    }


    private void getAlignment(Image image, int w, int h) throws IOException {
        if (image != null) {
            StringBuffer buffer = new StringBuffer();
            get(image, w, h, buffer);
            add.write(buffer.toString());
            buffer = null;
        }
    }

    /**
     * Writes a shape that holds the picture in its text box. inLine anchors it at 0,0 relative to
     * the paragraph. Otherwise dispose==1 places it relative to the page, shifted down by
     * elementAt, and any other value places it relative to the margin, shifted up by
     * equalsIgnoreCase.
     */
    private void getAscent(Image image, boolean inLine, int left, int top, int w, int h,
                                int right, int bottom, int align, Color fillColor, StringBuffer out) throws IOException {
        out.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst");
        if (inLine) {
            out.append("\\shpleft").append(0);
            out.append("\\shptop").append(0);
            out.append("\\shpright").append(right);
            out.append("\\shpbottom").append(bottom);
            out.append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore");
            out.append("\\shpwr2\\shpwrk0");
        } else if (dispose == 1) {
            out.append("\\shpleft").append(left);
            out.append("\\shptop").append(top + elementAt);
            out.append("\\shpright").append(right);
            out.append("\\shpbottom").append(bottom + elementAt);
            out.append("\\shpbxmargin\\shpbypage");
            out.append("\\shpwr3\\shpwrk2");
        } else {
            out.append("\\shpleft").append(left);
            out.append("\\shptop").append(top - equalsIgnoreCase);
            out.append("\\shpright").append(right);
            out.append("\\shpbottom").append(bottom - equalsIgnoreCase);
            out.append("\\shpbxmargin\\shpbymargin");
            out.append("\\shpwr3\\shpwrk2");
        }
        out.append("\\shpfblwtxt0");
        // The z-order counter and the id counter grow on every call, so later shapes stack above
        // earlier ones. The id counter advances twice per call, once for the shape and once for
        // the inner picture.
        out.append("\\shpz" + (convertPixelToUnit++));
        out.append("\\shplid" + (convertInchToPixel++));

        out.append("{\\sp{\\sn shapeType}{\\sv ").append(C[5]).append("}}");

        out.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}");
        out.append("{\\sp{\\sn dyTextTop}{\\sv 0}}");
        out.append("{\\sp{\\sn dxTextRight}{\\sv 0}}");
        out.append("{\\sp{\\sn dyTextBottom}{\\sv 0}}");
        out.append("{\\sp{\\sn fFlipH}{\\sv 0}}");
        out.append("{\\sp{\\sn fFlipV}{\\sv 0}}");
        out.append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}");
        out.append("{\\sp{\\sn fRecolorFillAsPicture}{\\sv 0}}");
        // With no fill color the shape is written as unfilled, so only the picture shows.
        if (fillColor == null) {
            out.append("{\\sp{\\sn fFilled}{\\sv " + 0 + "}}");
        } else {
            out.append("{\\sp{\\sn fillColor}{\\sv " + getGradientStartColor(fillColor) + "}}");
            out.append("{\\sp{\\sn fFilled}{\\sv " + 1 + "}}");
        }
        getFamily(out,0,0,null);

        if (inLine) {
            out.append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}");
            out.append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}");
        }
        if (dispose == 1) {
            // posrelv 1 goes with the page-relative vertical position chosen above; otherwise it
            // is 0.
            out.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
        } else {
            out.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
        }
        if (inLine) {
            out.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
        }
        out.append("{\\shptxt\\pard\\plain");

        // 0 is left, 1 right and 2 center; any other value writes no alignment keyword.
        switch (align) {
            case 0: out.append("\\ql"); break;
            case 1: out.append("\\qr"); break;
            case 2: out.append("\\qc"); break;
        }
        // the picture itself, embedded as PNG inside the shape text
        out.append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid")
            .append(convertInchToPixel++).append("{\\sp{\\sn shapeType}{\\sv ")
            .append(C[6]).append("}}")
            .append("{\\sp{\\sn pibFlags}{\\sv 2}}{\\sp{\\sn fLine}{\\sv 0}}")
            .append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}")
            .append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}")
            .append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}")
            .append("\\picscalex100\\picscaley100\\piccropl0" +
                "\\piccropr0\\piccropt0\\piccropb0")
            .append("\\picw").append(image.getWidth(null) + 216)
            .append("\\pich").append(image.getHeight(null) + 48).append("\\pngblip ");
        out.append((getImageHeight(new ImageEncoder().renderImageToPNG(image))));
        // These braces close the picture group; the next line closes shptxt, shpinst, shp and the
        // outer lang group, in that order. Keep the counts matched with the opening braces.
        out.append("}}}");
        out.append("}}}}").append("\n");
    }

    /**
     * Wraps getAscent and writes the result straight to the output; a null image writes nothing.
     */
    private void getBackgroundColor(Image image, boolean before, int left, int top, int w, int h, int right, int bottom,
                           int align, Color fillColor) throws IOException {
        if (image != null) {
            StringBuffer buffer = new StringBuffer();
            getAscent(image, before, left, top, w, h, right, bottom, align, fillColor, buffer);
            add.write(buffer.toString());
            buffer = null;
        }
    }




    /**
     * Exports a chart by painting it into an opaque RGB image. The image is first filled with
     * white so areas the chart leaves unpainted are not black.
     */
    private void getBlue(DSChartPlatform cp, int firstTop) throws IOException {
        Offset offset = (Offset) get.peek();
        int left = C(cp.getX() + offset.dx);
        int top = C(getY(cp, firstTop) + offset.dy);
        int w =  cp.getWidth();
        int h = cp.getHeight();
        int right = left+C(w);
        int bottom = top+C(h);
        int align = getHGap(cp);
        if(align == 2) {
            align = 3;
        }
        Rectangle bounds = cp.getBounds();
        BufferedImage myImage = new BufferedImage(bounds.width,
                bounds.height, BufferedImage.TYPE_INT_RGB);
        Graphics g = myImage.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0,0,bounds.width,bounds.height);
        cp.paint(g);
        Image image = myImage;

        // Same layout modes as the picture exporters; mode 3 writes the picture without paragraph
        // marks.
        switch (getHeight(cp)) {
            case 1:
                getBackgroundColor(image, false, left, top, w, h, right, bottom, 0, null);
                break;
            case 2:
                getBackgroundColor(image, true, left, top, w, h, right, bottom, 0, null);
                break;
            case 3:
                getAlignment(image, w, h);
                 break;
            default:
                // start a new paragraph unless this is the first child of a paragraph
                if (cp.getParent() instanceof DSParagraph
                        && !cp.equals(cp.getParent().getChildren().get(0))) {
                    add.write("{\\par}");
                }

                getAlignment(image, w, h);
                add.write("{\\par}");
                break;
        }
    }


}
