package jet.export.rtf.api;

import java.awt.Color;

/**
 * Link description that cannot change after construction. type is WEB_LINK or BOOKMARK.
 */
public final class HyperLinkInfo {

	private byte type;
	private String url;
	private FontInfo font;
	private String display;
	private String tip;
	private Color forecolor;

	public final static byte WEB_LINK =0;
	public final static  byte BOOKMARK =1;

    /**
     *
     * @param url String url
     * @param display String 显示的文本
     * @param forecolor Color
     * @param tip String
     * @param font FontInfo 字体
     * @param type byte HyperLinkInfo.WEB_LINK HyperLinkInfo.BOOKMARK
     */
    public HyperLinkInfo(String url, String display, Color forecolor, String tip, FontInfo font, byte type) {
		// The three-argument constructor leaves display, font and forecolor null. Callers must
		// allow for that.
		this(url, tip, type);
		this.display = display;
		this.font = font;
		this.forecolor = forecolor;
	}

    /**
     *
     * @param url String
     * @param tip String
     * @param type byte
     */
	public HyperLinkInfo(String url, String tip, byte type) {
		this.type = type;
		this.url = url;
		this.tip = tip;
	}

	public byte getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getTip() {
		return tip;
	}

	public FontInfo getFont() {
		return font;
	}

	public String getDisplay() {
		return display;
	}

	public Color getForecolor() {
		return forecolor;
	}

}
