package jet.udos;

import java.awt.Color;
import java.util.Hashtable;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetImgProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;

/**
 * Design-time template for the hyperlink object: a text (displayValue) or an image (displayImage,
 * with its alternative text Alt) that links to URL, opened in target, with its tool tip. The look
 * of the text is named as its result and the exporters read it.
 */
public class JHyperLinkTmpl extends JRObjectTemplate
{
	public JetString displayValue;
	public JetImgProperty displayImage;
	public JetString alt;
	public JetString url;
	public JetFont fontFace;
	public JetUnitNumber fontSize;
	public JetBoolean fontBold;
	public JetBoolean fontItalic;
	public JetColor foreground;
	public JetColor background;
	public JetBoolean wordWrap;
	public JetString target;
	public JetString toolTipText;
	public JetEnumeration HAlignment;
	public JetEnumeration VAlignment;
	/** the alignment of the text as the engine reads it */
	public JetEnumeration align;

	// primitive values
	public String sNalt = "";
	public boolean bFalt;
	public String cFalt;

	public JHyperLinkTmpl()
	{
		super();
		setObjectType(4096);
		// One more primitive property, Alt, on top of the base template's.
		primProSize += 1;
		displayValue = new JetString(this, "displayValue");
		displayImage = new JetImgProperty(this, "displayImage");
		// Registered as "Alt", the name primIdMap maps.
		alt = new JetString(this, "Alt");
		url = new JetString(this, "URL");
		fontFace = new JetFont(this, "fontFace");
		fontSize = new JetUnitNumber(this, "fontSize", DEFAULT_FONTSIZE);
		fontBold = new JetBoolean(this, "fontBold");
		fontItalic = new JetBoolean(this, "fontItalic");
		foreground = new JetColor(this, "foreground", Color.blue);
		// Null default: no background unless one is set.
		background = new JetColor(this, "background", null, true);
		wordWrap = new JetBoolean(this, "wordWrap");
		target = new JetString(this, "target");
		toolTipText = new JetString(this, "toolTipText");
		HAlignment = new JetEnumeration(this, "HorizontalAlignment", EnumerationConstant.ENUMTYPE_ALIGNMENT_HOR2);
		VAlignment = new JetEnumeration(this, "VerticalAlignment", EnumerationConstant.ENUMTYPE_ALIGNMENT_VER);
		// align is the same object as HAlignment, so setting either sets both.
		align = HAlignment;
		// A new hyperlink shows "HyperLink" until its text is set.
		displayValue.set("HyperLink");
	}

	public String getInstancePrefix()
	{
		return "HyperLink";
	}

	// ---------------------------------------------------------------- primitive properties

	private static final Hashtable primIdMap = new Hashtable();
	static {
		primIdMap.put("Alt", new Integer(51));
	}

	public Hashtable getPrimProp() {
		Hashtable t = super.getPrimProp();
		t.putAll(primIdMap);
		return t;
	}

	public void toPrimitive(String propName) {
		// Any name but Alt goes to the base template.
		Integer id = (Integer) primIdMap.get(propName);
		if (id == null) {
			super.toPrimitive(propName);
			return;
		}
		sNalt = alt.get() == null ? "" : alt.get();
		// cFalt holds what changes Alt at run time; bFalt tells whether anything does.
		cFalt = (String) alt.getRuntimeChangeBy();
		bFalt = cFalt != null;
	}

	public void setPrimUnit(String propName, String value) {
		Integer id = (Integer) primIdMap.get(propName);
		if (id == null) {
			super.setPrimUnit(propName, value);
			return;
		}
		sNalt = value;
	}
}
