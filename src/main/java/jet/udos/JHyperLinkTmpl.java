package jet.udos;

import java.util.Hashtable;

import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetImgProperty;
import jet.controls.JetString;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;

/**
 * Design-time template for the hyperlink object: a text (displayValue) or an image (displayImage,
 * with its alternative text Alt) that links to URL.
 */
public class JHyperLinkTmpl extends JRObjectTemplate
{
	public JetString displayValue;
	public JetImgProperty displayImage;
	public JetString alt;
	public JetString url;
	public JetFont fontFace;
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
		primProSize += 1;
		displayValue = new JetString(this, "displayValue");
		displayImage = new JetImgProperty(this, "displayImage");
		alt = new JetString(this, "Alt");
		url = new JetString(this, "URL");
		fontFace = new JetFont(this, "fontFace");
		HAlignment = new JetEnumeration(this, "HorizontalAlignment", EnumerationConstant.ENUMTYPE_ALIGNMENT_HOR2);
		VAlignment = new JetEnumeration(this, "VerticalAlignment", EnumerationConstant.ENUMTYPE_ALIGNMENT_VER);
		align = HAlignment;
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
		Integer id = (Integer) primIdMap.get(propName);
		if (id == null) {
			super.toPrimitive(propName);
			return;
		}
		sNalt = alt.get() == null ? "" : alt.get();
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
