package jet.export.pdf;

import com.mirevo.util.JRLog;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfDestination;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfOutline;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.util.HashMap;

import jet.bean.PDFParameter;
import jet.datastream.TOCNode;
import jet.export.util.ImageEncoder;
import jet.util.IntKeyHashtable;
import jet.util.MessageDigestMaker;

public class PDFWriter implements PDFConstants {
    static Toolkit toolkit = Toolkit.getDefaultToolkit();
    /**
     * Shared by every writer and keyed by Font. Any instance's dispose empties it for all.
     */
    static HashMap fontMetricsCache = new HashMap();

    PDFFont font;
    Dimension pageSize;
    PdfExt document;
    boolean bold = false;
    PdfWriter pdfWriter;
    PdfContentByte canvas;

    IntKeyHashtable images;
    MessageDigestMaker imageIdGenerator;
    
    int imageQuality = -1;
    
    HashMap imageIds = new HashMap();

    /**
     * @param document : PdfExt
     * @param fileName : String
     * @param parameter : PDFParameter
     */
    public PDFWriter(PdfExt document, String fileName, PDFParameter parameter) throws IOException, DocumentException {
        this.document = document;
        pdfWriter = PdfWriter.getInstance(document, new BufferedOutputStream(new FileOutputStream(fileName)));
        int compress = parameter.getImageCompressRatio();

		// Transparent output leaves imageQuality at -1, so images are embedded from the AWT image
		// without re-encoding.
		if(parameter.isTransparent()) {
			int alphaRatio = -1;
		}else {
			// The ratio is inverted into an encoder quality: ratio 30 gives quality 70, passed on
			// as 0.7. Out-of-range ratios mean no re-encoding.
			if(compress < 0 || compress > 100) {
				compress = -1;
			}else {
				compress = 100 - compress;
			}
			imageQuality = compress;
		}
        images = new IntKeyHashtable();
        imageIdGenerator = new MessageDigestMaker();

        //if the parameter has a signature, the encryption information on the PDFParameter is not applied here
        if (parameter != null && !parameter.hasSignature()) {
			//Encrypt the PDF document only when signature is not present
            encrypt(pdfWriter , parameter);
        }
    }


    /**
     * @param document : PdfExt
     * @param out : OutputStream
     * @param parameter : PDFParameter
     */
    public PDFWriter(PdfExt document, OutputStream out, PDFParameter parameter) throws  DocumentException {
        this.document = document;
        pdfWriter = PdfWriter.getInstance(document, out);
        int compress = parameter.getImageCompressRatio();
		if(parameter.isTransparent()) {
			int alphaRatio = -1;
		}else {
			if(compress < 0 || compress > 100) {
				compress = -1;
			}else {
				compress = 100 - compress;
			}
			imageQuality = compress;
		}
        images = new IntKeyHashtable();
        imageIdGenerator = new MessageDigestMaker();

        //if the parameter has a signature, the encryption information on the PDFParameter is not applied here
        if (parameter != null && !parameter.hasSignature()) {
			//Encrypt the PDF document only when signature is not present
            encrypt(pdfWriter , parameter);
        }
    }

    /**
     * open
     *
     * @param size : Dimension
     * @param bgColor : Color
     */
    public void open(Dimension size, Color bgColor) {
        // The page size must be set before document.open so that the first page gets it. The
        // canvas exists only after open.
        this.pageSize = size;
        com.lowagie.text.Rectangle pageRect = new com.lowagie.text.Rectangle(0, 0, pageSize.width, pageSize.height);
        pageRect.setBackgroundColor(bgColor);
        document.setPageSize(pageRect);
        document.open();
        canvas = pdfWriter.getDirectContent();
    }

    /**
     * newPage
     * Starts a new page with the given size and background color.
     *
     * @param size : Dimension
     * @param bgColor : Color
     */
    void newPage(Dimension size, Color bgColor) throws DocumentException {
        this.pageSize = size;

        com.lowagie.text.Rectangle pageRect = new com.lowagie.text.Rectangle(0, 0, pageSize.width, pageSize.height);
        pageRect.setBackgroundColor(bgColor);
        document.setPageSize(pageRect);

        // The new size and background take effect on the page started here. Later convertY calls
        // use this height.
        document.newPage();
    }

    /**
     * clipRect
     * @param tx : float
     * @param ty : float
     * @param wid : float
     * @param h : float
     */
    void clipRect(float tx, float ty, float wid, float h) {
        float x = tx;
        // The bottom edge (ty + h) is flipped because the PDF rectangle is anchored at its
        // lower-left corner. Example: height 792, ty 100, h 50 gives 642.
        float y = convertY(ty + h);
        canvas.rectangle(x, y, wid, h);
        // The clip lasts until the next restoreGraphicsState, so callers bracket it with
        // a saveGraphicsState.
        canvas.clip();
        // Ending the path without painting keeps the clip rectangle itself from being drawn.
        canvas.newPath();
    }

    /**
     * clipRoundRect
     * @param tx : float
     * @param ty : float
     * @param wid : float
     * @param h : float
     * @param rCorner : float
     */
    void clipRoundRect(float tx, float ty, float wid, float h, float rCorner) {
        float x = tx;
        float y = convertY(ty + h);
        float arcW = rCorner;

        // The corner width is capped at the shorter side, and half of it is the radius. Example:
        // wid 100, h 40, rCorner 60 gives a radius of 20.
        if (arcW > h || arcW > wid) {
            arcW = (h < wid ? h : wid);
        }

        canvas.roundRectangle(x, y, wid, h, arcW / 2);
        canvas.clip();
        canvas.newPath();
    }

    /**
     * saveGraphicsState
     */
    void saveGraphicsState() {
        canvas.saveState();
    }

    /**
     * restoreGraphicsState
     */
    void restoreGraphicsState() {
        canvas.restoreState();
    }

    /**
     * encrypt
     *
     * @param writer : PdfWriter
     * @param pdfParam : PDFParameter
     */
    public static void encrypt(
        PdfWriter writer, PDFParameter pdfParam)
        throws DocumentException {
        if (pdfParam != null && pdfParam.hasEncryption()) {
            String ownerPassword = pdfParam.getOwnerPassword();
            String userPassword = pdfParam.getUserPassword();
            int permission = pdfParam.getPermissions();

            // With no owner password, the user password serves as both, and a fixed permission set
            // replaces the configured permissions.
            if (ownerPassword == null || ownerPassword.length() == 0) {
                ownerPassword = userPassword;
                permission = 2108;
            }
            writer.setEncryption(pdfParam.isStrength128Bits(), userPassword,
                                 ownerPassword, permission);
        }
    }

    /**
     * encrypt
     *
     * @param stamper : PdfStamper
     * @param pdfParam : PDFParameter
     */
    public static void encrypt(
        PdfStamper stamper, PDFParameter pdfParam)
        throws DocumentException {
        if (pdfParam != null && pdfParam.hasEncryption()) {
            String ownerPassword = pdfParam.getOwnerPassword();
            String userPassword = pdfParam.getUserPassword();
            int permission = pdfParam.getPermissions();

            if (ownerPassword == null || ownerPassword.length() == 0) {
                ownerPassword = userPassword;
                permission = 2108;
            }
            stamper.setEncryption(pdfParam.isStrength128Bits(), userPassword,
                                  ownerPassword, permission);
        }
    }

	/**
	 * This is used to encrypt and sign the PDF document
	 * @param ks keystore
	 * @param stamper stamper
	 * @param signatureParameter signature parameter
	 * @throws DocumentException Exception if there is any error in writing the document
	 * @throws KeyStoreException Exception if there is an issue while accessing the keystore
	 * @throws NoSuchAlgorithmException Exception if there is an issue while accessing the keystore
	 * @throws UnrecoverableKeyException Exception if there is an issue while accessing the keystore
	 */
    public static void signAndEncrypt(
        KeyStore ks, PdfStamper stamper, PDFParameter signatureParameter)
        throws DocumentException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        // Encryption settings are put on the stamper before the signature appearance is filled in.
        encrypt(stamper, signatureParameter);
        if (signatureParameter != null && signatureParameter.hasSignature()) {
            // Only the first alias is used. An empty keystore makes nextElement throw
            // NoSuchElementException.
            String alias = ks.aliases().nextElement();
            PrivateKey key = (PrivateKey)ks.getKey(alias, signatureParameter.getDigitalIDFilePassword().toCharArray());
            Certificate[] chain = ks.getCertificateChain(alias);
            PdfSignatureAppearance appearance = stamper.getSignatureAppearance();
            appearance.setCrypto(key, chain, null, signatureName(signatureParameter.getSignatureMethod()));
            appearance.setReason(signatureParameter.getSigningReason());
            appearance.setLocation(signatureParameter.getSigningLocation());
            appearance.setContact(signatureParameter.getSigningContact());
        }
    }

	/**
	 * Get the PDF signature name
	 * @param nameId signature name id
	 * @return return the signature name
	 */
    private static PdfName signatureName(int nameId) {
        PdfName name = null;
        switch (nameId) {
        case 0:
            name = PdfSignatureAppearance.SELF_SIGNED;
            break;
        case 1:
            name = PdfSignatureAppearance.VERISIGN_SIGNED;
            break;
        case 2:
            name = PdfSignatureAppearance.WINCER_SIGNED;
            break;
        // Unknown ids fall back to a self-signed signature.
        default:
            name = PdfSignatureAppearance.SELF_SIGNED;
        }
        return name;
    }

    /**
     * @param password : String
     */
    public void setEncryption(String password) {
        // A null or empty password leaves the document unencrypted. A failure is logged, not
        // thrown.
        if (password == null || password.length() == 0) {
            return;
        }
        try {
            // The same password is used as user and owner, with the fixed permission set.
            pdfWriter.setEncryption(true, password, password,
                                    2108);
        } catch (DocumentException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2401006, e);
            }
        }
    }

    /**
     * @param rootNode : TOCNode
     */
    void addOutline(TOCNode rootNode) {
        // A null root adds no outline. Children are added recursively, so the bookmark tree
        // mirrors the TOC tree.
        if (rootNode != null) {
            String name = rootNode.getNodeDisplayValue();
            float left = Unit.convertUnitToPixel(rootNode.getX(), DPI);
            // The flip uses the height of the page most recently opened, not the height of the
            // node's own page.
            float top = convertY(Unit.convertUnitToPixel(rootNode.getY(), DPI));

            PdfDestination destination = new PdfDestination(PdfDestination.XYZ, left, top, 0);
            PdfAction action = PdfAction.gotoLocalPage(rootNode.getPage(),destination,pdfWriter);
            PdfOutline root = canvas.getRootOutline();
            PdfOutline outline = new PdfOutline(root, action, name);
            int childNodesLength = rootNode.getNodeCount();

            for (int i = 0; i < childNodesLength; ++i) {
                addChildOutline(outline, (TOCNode)rootNode.getNode(i));
            }
        }
    }

    /**
     * @param parentOutline : PdfOutline
     * @param rootNode : TOCNode
     */
    private void addChildOutline(PdfOutline parentOutline,
                                 TOCNode rootNode) {
        // A null child is skipped together with its whole subtree.
        if (rootNode != null) {
            String name = rootNode.getNodeDisplayValue();
            float left = Unit.convertUnitToPixel(rootNode.getX(), DPI);
            float top = convertY(Unit.convertUnitToPixel(rootNode.getY(), DPI));

            PdfDestination destination = new PdfDestination(PdfDestination.XYZ, left, top, 0);
            PdfAction action = PdfAction.gotoLocalPage(rootNode.getPage(), destination,pdfWriter);
            PdfOutline outline = new PdfOutline(parentOutline, action, name);
            int childNodesLength = rootNode.getNodeCount();

            for (int i = 0; i < childNodesLength; ++i) {
                addChildOutline(outline, (TOCNode)rootNode.getNode(i));
            }
        }
    }

    /**
     * @param encoding : String
     */
    public void setEncoding(String encoding) {
        document.setEncoding(encoding);
    }

    /**
     * @param font : PDFFont
     * @param bold : boolean
     */
    public void setFont(PDFFont font, boolean bold) {
        this.font = font;
        this.bold = bold;
    }

    /**
     * @param font : Font
     */
    public static synchronized FontMetrics getFontMetrics(Font font) {
        // A cached entry is returned for equal fonts, so each font is measured only once.
        Object fontMetrics = fontMetricsCache.get(font);
        if (fontMetrics != null) {
            return (FontMetrics) fontMetrics;
        }
        fontMetrics = toolkit.getFontMetrics(font);
        fontMetricsCache.put(font, fontMetrics);
        return (FontMetrics) fontMetrics;
    }

    /**
     * dispose
     */
    public void dispose() {
        // After dispose the writer's fields are null, so any further drawing call fails.
        document.close();
        images.clear();
        images = null;
        pdfWriter = null;
        canvas = null;
        document = null;
        synchronized (PDFWriter.class) {
            fontMetricsCache.clear();
        }
    }

    /**
     * @param width : float
     * @param borderStyle : int
     */
    public void setBorderStyle(float width, int borderStyle) {
        // A style of zero or less leaves both the dash pattern and the line width from the
        // previous shape in force.
        if (borderStyle > 0) {
            float converted = applyBorderStyle(width, borderStyle);
            setLineWidth(converted);
        }
    }

    /**
     * Sets the dash pattern for the border style; round styles scale the width first.
     *
     * @param width : float
     * @param borderStyle : int
     * @return float the line width to use
     */
    private float applyBorderStyle(float width, int borderStyle) {
        float dashVal = width;

        // Styles 6, 9, 12, 8, 11 and 14 widen the dash unit by 1.5 and then fall through to the
        // pattern of 1, 3, 4, 7, 10 and 13. Keep the missing breaks. Example: width 2 with style 9
        // gives a dash of 3, a gap of 4.5 and a line width of 3.
        switch (borderStyle) {
        case 6:
            dashVal = scaleDash(dashVal);
        case 1:
            canvas.setLineDash(0f);
            break;
        case 2:
            canvas.setLineDash(dashVal * 4, dashVal * 3, 0f);
            break;
        case 9:
            dashVal = scaleDash(dashVal);
        case 3:
            canvas.setLineDash(dashVal, dashVal * 1.5f, 0f);
            break;
        case 12:
            dashVal = scaleDash(dashVal);
        case 4:
            canvas.setLineDash(new float[] {
                               dashVal * 5, dashVal * 3, dashVal, dashVal * 3}, 0f);
            break;
        case 8:
            dashVal = scaleDash(dashVal);
        case 7:
            canvas.setLineDash(dashVal * 5, dashVal * 3, 0f);
            break;
        case 11:
            dashVal = scaleDash(dashVal);
        // Style 10 uses a fixed 12-on, 7-off dash whatever the width. Style 11 changes only the
        // returned line width.
        case 10:
            canvas.setLineDash(12, 7, 0f);
            break;
        case 14:
            dashVal = scaleDash(dashVal);
        case 13:
            canvas.setLineDash(new float[] {
                               dashVal * 5, dashVal * 3, dashVal, dashVal * 3,
                               dashVal, dashVal * 3}, 0f);
            break;
        // Styles 15 to 17 are drawn solid. Any other positive style keeps the previous dash
        // pattern but still gets its width set.
        case 15:
        case 16:
        case 17:
            canvas.setLineDash(0f);
            break;
        default:
            break;
        }
        // The returned value becomes the line width, so scaled styles also draw 1.5 times thicker.
        return dashVal;
    }

    /**
     * @param dash : float
     * @return float
     */
    private float scaleDash(float dash) {
        final float SCALE = 1.5f;
        return dash * SCALE;
    }

    /**
     * @param lineWidth : float
     */
    private void setLineWidth(float lineWidth) {
        canvas.setLineWidth(lineWidth);
    }

    /**
     * @param tx0 : float
     * @param ty0 : float
     * @param tx1 : float
     * @param ty1 : float
     * @param width : float
     * @param borderStyle : int
     * @param borderColor : Color
     */
    public void drawLine(float tx0, float ty0,
            float tx1, float ty1, float width,
            int borderStyle, Color borderColor) {
        if(borderColor != null) {
            setStrokeColor(borderColor);
        }
        setBorderStyle(width, borderStyle);
        canvas.moveTo(tx0, convertY(ty0));
        canvas.lineTo(tx1, convertY(ty1));
        canvas.stroke();
    }

    /**
     * @param tx : float
     * @param ty : float
     * @param wid : float
     * @param h : float
     * @param bColor : Color
     */
    public void fillRect(float tx, float ty,
            float wid, float h, Color bColor) {
        if (bColor != null) {
            setColor(bColor);
        }
        canvas.rectangle(tx, convertY(ty + h), wid, h);
        canvas.fill();
    }

    /**
     * @param rect : Rectangle
     * @param bColor : Color
     */
    public void fillRect(java.awt.Rectangle rect, Color bColor) {
        fillRect(rect.x, rect.y, rect.width, rect.height, bColor);
    }

    /**
     * @param tx : float
     * @param ty : float
     * @param wid : float
     * @param h : float
     * @param width : float
     * @param borderStyle : int
     * @param border : Color
     */
    public void drawRect(float tx, float ty,
            float wid, float h, float width,
            int borderStyle, Color border) {
        if(border != null) {
            setStrokeColor(border);
        }
        setBorderStyle(width, borderStyle);
        canvas.rectangle(tx, convertY(ty + h), wid, h);
        canvas.stroke();
    }

    /**
     * @param rect : Rectangle
     * @param width : float
     * @param borderStyle : int
     * @param border : Color
     */
    public void drawRect(java.awt.Rectangle rect, float width, int borderStyle, Color border) {
        drawRect(rect.x, rect.y, rect.width, rect.height, width, borderStyle, border);
    }

    /**
     * @param tx : float
     * @param ty : float
     * @param wid : float
     * @param h : float
     * @param wR : float
     * @param hR : float
     * @param width : float
     * @param borderStyle : int
     * @param border : Color
     */
    public void drawRoundRect(float tx, float ty, float wid,
            float h, float wR, float hR, float width, int borderStyle,
            Color border) {
        if (border != null) {
            setStrokeColor(border);
        }
        setBorderStyle(width, borderStyle);

        float arcW = wR;

        // Same cap as clipRoundRect: the corner width never exceeds the shorter side.
        if (arcW > h || arcW > wid) {
            arcW = (h < wid ? h : wid);
        }

        canvas.roundRectangle(tx, convertY(ty + h), wid, h, arcW / 2);
        canvas.stroke();
    }

    /**
     * @param tx : float
     * @param ty : float
     * @param wid : float
     * @param h : float
     * @param wR : float
     * @param hR : float
     * @param bColor : Color
     */
    public void fillRoundRect(float tx, float ty, float wid,
            float h, float wR, float hR, Color bColor) {
        if (bColor != null) {
            setColor(bColor);
        }

        float arcW = wR;

        // Same cap as clipRoundRect: the corner width never exceeds the shorter side.
        if (arcW > h || arcW > wid) {
            arcW = (h < wid ? h : wid);
        }

        canvas.roundRectangle(tx, convertY(ty + h), wid, h, arcW / 2);
        canvas.fill();
    }

    /**
     * @param tx : float
     * @param ty : float
     * @param wid : float
     * @param h : float
     * @param width : float
     * @param borderStyle : int
     * @param border : Color
     */
    public void drawOval(float tx, float ty, float wid,
            float h, float width, int borderStyle, Color border) {
        if (border != null) {
            setStrokeColor(border);
        }
        setBorderStyle(width, borderStyle);

        // The two corners are given top-left and bottom-right after flipping, so the ellipse fills
        // the box from ty to ty + h.
        canvas.ellipse(tx, convertY(ty), tx + wid, convertY(ty + h));
        canvas.stroke();
    }

    /**
     * @param tx : float
     * @param ty : float
     * @param wid : float
     * @param h : float
     * @param bColor : Color
     */
    public void fillOval(float tx, float ty, float wid,
            float h, Color bColor) {
        if (bColor != null) {
            setColor(bColor);
        }

        canvas.ellipse(tx, convertY(ty), tx + wid, convertY(ty + h));
        canvas.fill();
    }

    /**
     * @param tx : float
     * @param ty : float
     * @param wid : float
     * @param h : float
     * @param start : float
     * @param extent : float
     * @param width : float
     * @param borderStyle : int
     * @param border : Color
     */
    public void drawArc(float tx, float ty, float wid,
            float h, float start, float extent, float width, int borderStyle,
            Color border) {
        if (border != null) {
            setStrokeColor(border);
        }
        setBorderStyle(width, borderStyle);
        // Start and extent are angles in degrees, taken from the flipped bounding box.
        canvas.arc(tx, convertY(ty), tx + wid, convertY(ty + h), start, extent);
        canvas.stroke();
    }

    /**
     * @param tx : float
     * @param ty : float
     * @param wid : float
     * @param h : float
     * @param start : float
     * @param extent : float
     * @param bColor : Color
     */
    public void fillArc(float tx, float ty, float wid,
            float h, float start, float extent, Color bColor) {
        if (bColor != null) {
            setColor(bColor);
        }
        canvas.arc(tx, convertY(ty), tx + wid, convertY(ty + h), start, extent);
        canvas.fill();
    }

    /**
     * @param url : String
     * @param tx : float
     * @param ty : float
     * @param wid : float
     * @param h : float
     */
    public void drawFileLink(String url, float tx, float ty,
            float wid, float h) {
        PdfAction action = new PdfAction(url, (String)null, (String)null, (String)null);
        // The link area runs from convertY(ty) - h at the bottom to convertY(ty) at the top.
        canvas.setAction(action, tx, convertY(ty) - h, tx + wid, convertY(ty));
    }

    /**
     * @param page : int
     * @param tx : float
     * @param ty : float
     * @param wid : float
     * @param h : float
     */
    public void drawLocalLink(int page, float tx, float ty, float wid, float h) {
        // The target ignores tx and ty; only the page number selects where the link goes.
        PdfDestination destination = new PdfDestination(PdfDestination.XYZ, -1, 10000, 0);
        PdfAction action = PdfAction.gotoLocalPage(page, destination, pdfWriter);
        canvas.setAction(action, tx, convertY(ty) - h, tx + wid, convertY(ty));
    }

    /**
     * @param url : String
     * @param tx : float
     * @param ty : float
     * @param wid : float
     * @param h : float
     */
    public void drawURLLink(String url, float tx, float ty,
            float wid, float h) {
        PdfAction action = null;
        // A null url throws here. Surrounding spaces are trimmed before the leading-backslash
        // test.
        url = url.trim();
        
        // A value starting with a backslash becomes a launch action with no parameters instead of
        // a URI action.
        if (url.startsWith("\\")) {
            action = new PdfAction(url, (String)null, (String)null, (String)null);
        } else {
            action = new PdfAction(url);
        }

        canvas.setAction(action, tx, convertY(ty) - h, tx + wid, convertY(ty));
    }

    /**
     * @param text : String
     * @param bf : BaseFont
     * @param style : int
     * @param size : float
     * @param tx : float
     * @param ty : float
     * @param color : Color
     */
    public void drawString(String text, BaseFont bf, int style, float size,
                           float tx, float ty, Color color) {
        // This overload sets both fill and stroke to the text color, so a null color throws.
        setColor(color);
        canvas.setRGBColorStroke(color.getRed(), color.getGreen(), color.
                                 getBlue());
        // The style bits go into the iText font, so bold or italic is applied by iText rather than
        // chosen by the caller's BaseFont.
        com.lowagie.text.Font pdfFont = new com.lowagie.text.Font(bf, size, style);
        Phrase phrase = new Phrase(text, pdfFont);
        ColumnText.showTextAligned(canvas, Element.ALIGN_LEFT, phrase, tx,
                                   convertY(ty), 0);
    }

    /**
     * @param text : String
     * @param bf : BaseFont
     * @param size : float
     * @param tx : float
     * @param ty : float
     * @param color : Color
     */
    public void drawString(String text, BaseFont bf, float size, float tx,
                           float ty, Color color) {
        setColor(color);

        // This overload sets only the fill color and writes the text without layout or wrapping.
        canvas.beginText();
        canvas.setFontAndSize(bf, size);
        canvas.setTextMatrix(tx, convertY(ty));
        canvas.showText(text);
        canvas.endText();
    }

    /**
     * @param text : String
     * @param x : float
     * @param y : float
     * @param color : Color
     */
    public void drawString(String text, float x, float y, Color color) throws IOException, DocumentException {
        // Nothing is drawn for empty text or a null color. setFont must have been called first,
        // since font is dereferenced.
        if (text == null || text.length() == 0 || color == null) {
            return;
        }

        // The base font is chosen from the text and the current font and bold flag.
        BaseFont baseFont = document.getBaseFont(text, font, bold, false);
        float fontSize = font.getSize();
        drawString(text, baseFont, fontSize, x, y, color);
    }

    protected String getImgID(Image img) {
    	// Ids are remembered per image object, so repeated calls for the same image skip the
    	// digest.
    	Object id = imageIds.get(img);
    	if(id != null)
    		return "" + id.toString();
    	id = imageIdGenerator.generate(img);
    	imageIds.put(img, id);
    	return id.toString();
    }
    
    /**
     * drawImage
     *
     * @param img : Image
     * @param tx : float
     * @param ty : float
     * @param wid : float
     * @param h : float
     * @param imgID : String
     */
    public void drawImage(Image img, float tx, float ty,
                          float wid, float h, String imgID) {
        if (img == null) {
            return;
        }
        com.lowagie.text.Image pdfImg = null;
        // With no id given, one is generated from the image. Either way the id must parse as an
        // int, or parseInt throws.
        if(imgID == null) {
			imgID = "" + imageIdGenerator.generate(img);
        }
        int id = Integer.parseInt(imgID);
        // Images are cached by id, so each image is embedded once and reused. Position and scale
        // are reset on every draw.
        pdfImg = (com.lowagie.text.Image)images.get(id);
        try {
            if (pdfImg == null) {
				if(imageQuality == -1) {
					pdfImg = com.lowagie.text.Image.getInstance(img, null);
				}else {
	            	ImageEncoder encoder = new ImageEncoder();
	            	byte[] data = encoder.encoderImage(img, imageQuality/100f);

		            pdfImg = com.lowagie.text.Image.getInstance(data);
				}
                images.put(id, pdfImg);
            }
            // The image is anchored at its lower-left corner, hence the flip of ty + h.
            pdfImg.setAbsolutePosition(tx, convertY(ty + h));
            pdfImg.scaleAbsolute(wid, h);
            canvas.addImage(pdfImg);
        } catch (IOException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2401007, e);
            }
        } catch (DocumentException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2401007, e);
            }
        }
    }

    /**
     * setColor
     *
     * @param color : Color
     */
    public final void setColor(Color color) {
        canvas.setRGBColorFill(color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * setStrokeColor
     *
     * @param color : Color
     */
    public final void setStrokeColor(Color color) {
        canvas.setRGBColorStroke(color.getRed(), color.getGreen(), color.getBlue());
    }

    /**
     * convertY
     *
     * @param y : double
     * @return float
     */
    public final float convertY(double y) {
        // Report coordinates grow downward and PDF coordinates grow upward, so y is measured from
        // the current page's height. Example: height 792 and y 100 give 692.
        return (float)(pageSize.height - y);
    }

    /**
     * getGraphics
     *
     * @return Graphics2D
     */
    public Graphics2D getGraphics(float width, float height) {
    	// The returned Graphics2D draws text as shapes on this canvas, within the given width and
    	// height.
    	return canvas.createGraphicsShapes(width,height);
    }

}
