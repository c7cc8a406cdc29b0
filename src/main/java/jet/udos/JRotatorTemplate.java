/*
 * Builds the design-time property set for the rotator object. The constructor sets the object type
 * and calls initProperties. That method creates typed properties under the names
 * JRotatorRender.setProperty reads, gives them defaults and puts them in display groups. It also
 * makes "JRotator" the default style, keeping it first in the style list. Two static tables are
 * built once and shared by all instances: one maps every property name to a fixed index, the other
 * lists group membership. getIndecialMap and getPropGrpsDesc return them.
 */
package jet.udos;

import java.awt.Color;
import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.naming.PropertyNameConstant;
import jet.report.JRObjectTemplate;
import jet.util.HashVector;

public  class JRotatorTemplate extends JRObjectTemplate
{

	//properties
	public JetString  text;
	public JetNumber   angle;
	public JetImgProperty   image;

	public JetFont  fontFace;
	public JetUnitNumber  fontSize;
	public JetBoolean  fontItalic;
	public JetBoolean  fontBold;
	public JetColor   foreColor;
	public JetColor   backColor;

    public JetEnumeration HAlignment;
    public JetEnumeration VAlignment;

	
	/**
	 * This value is both the default style and the instance prefix.
	 */
	private String styleName = "JRotator";

	public JRotatorTemplate()
	{
		// super() must run first, because initProperties uses the inherited style field.
		super();
		setObjectType(4096);
		initProperties();
	}

	private void initProperties()
	{

		// Each property is bound to this template under a name string; these names must match the
		// ones the renderer looks up.
		angle = new JetNumber(this,"Rotate");
		text = new JetString(this,"DisplayValue");
		image = new JetImgProperty(this,"DisplayImage");
		fontFace = new JetFont(this,"FontFace");
		fontSize = new JetUnitNumber(this,"FontSize");
		fontItalic = new JetBoolean(this,"FontItalic");
		fontBold = new JetBoolean(this,"FontBold");
		foreColor = new JetColor(this,"Foreground");
		backColor = new JetColor(this,"Background",Color.white,true);
		HAlignment = new JetEnumeration(this,PropertyNameConstant.getNameByID(979),2);
		VAlignment = new JetEnumeration(this,PropertyNameConstant.getNameByID(1760),6);
					

		styleName="JRotator";

		// Defaults are angle 0, text "Text", a white background, a black foreground and an 80x20
		// box.
		angle.set(0);
		text.set("Text");

		backColor.set(Color.white);
		foreColor.set(Color.black);

		set("Width",80); 
		set("Height",20); 

		
		addPropertyToGroup("Rotate","Others");
		addPropertyToGroup("DisplayValue","Others");
		addPropertyToGroup("DisplayImage","Others");
				
		addPropertyToGroup("Foreground","Color");				

		// The Font group is created before its members are added to it.
		addPropertyGroup("Font");
		addPropertyToGroup("FontFace","Font");
		addPropertyToGroup("FontSize","Font");
		addPropertyToGroup("FontItalic","Font");
		addPropertyToGroup("FontBold","Font");

		fontFace.set("SansSerif");			
		// DEFAULT_FONTSIZE is inherited and is set as a unit value, matching the renderer's
		// unit-to-pixel conversion.
		fontSize.setUnitValue(DEFAULT_FONTSIZE);						

		fontItalic.set(false);						
		fontBold.set(false);

		
		addPropertyGroup("Accessibility");
		addPropertyToGroup("ExternalCSSClassValue","Accessibility");						

		// Both alignments are set explicitly here, after the values passed to their constructors.
		VAlignment.set( new Integer( 0 ) );
		HAlignment.set( new Integer( 2 ) );
		
		addPropertyToGroup(PropertyNameConstant.getNameByID(1760),"Others");
		addPropertyToGroup(PropertyNameConstant.getNameByID(979),"Others");
		style.setDefault( styleName );
		// A missing list becomes a new list holding only "JRotator". An existing list gets it
		// inserted at index 0 if absent and is left unchanged if present, so the default is always
		// offered.
		if ( style.getList() == null ){

			Vector styleList = new Vector();
			styleList.add(styleName);
			style.setList(styleList) ;
		}
		else if ( ! style.getList().contains( styleName ) )
		{
			style.getList().insertElementAt(styleName,0);
		}

	}
	public String getInstancePrefix(){
		return styleName;
	}


	private static final HashMap indexMap;
	private static final HashVector propertyGroups;

	static{
		// The capacity equals the 46 entries below, indices 0 through 45, each used once.
		int maxSize  = 46;
		indexMap = new HashMap(maxSize);
		indexMap.put("HorizontalAlignment",new Integer(0));
		indexMap.put("SuppressedIfNoRecords",new Integer(1));
		indexMap.put("class",new Integer(2));
		indexMap.put("ObjectIndex",new Integer(3));
		indexMap.put("Suppressed",new Integer(4));
		indexMap.put("RTFID",new Integer(5));
		indexMap.put("Style",new Integer(6));
		indexMap.put("Width",new Integer(7));
		indexMap.put("DisplayImage",new Integer(8));
		indexMap.put("Height",new Integer(9));
		indexMap.put("Name_",new Integer(10));
		indexMap.put("ExportToCSV",new Integer(11));
		indexMap.put("float",new Integer(12));
		indexMap.put("refMode",new Integer(13));
		indexMap.put("clear",new Integer(14));
		indexMap.put("ColumnIndex",new Integer(15));
		indexMap.put("DisplayName",new Integer(16));
		indexMap.put("id",new Integer(17));
		indexMap.put("DisplayValue",new Integer(18));
		indexMap.put("Background",new Integer(19));
		indexMap.put("Invisible",new Integer(20));
		indexMap.put("WebStyleName",new Integer(21));
		indexMap.put("VerticalAlignment",new Integer(22));
		indexMap.put("FontBold",new Integer(23));
		indexMap.put("position",new Integer(24));
		indexMap.put("z-order",new Integer(25));
		indexMap.put("FontSize",new Integer(26));
		indexMap.put("UDOResultName",new Integer(27));
		indexMap.put("ExternalCSSClassValue",new Integer(28));
		indexMap.put("FontFace",new Integer(29));
		indexMap.put("AnchorDispValue",new Integer(30));
		indexMap.put("RowIndex",new Integer(31));
		indexMap.put("RecordLocation",new Integer(32));
		indexMap.put("TOCAnchor",new Integer(33));
		indexMap.put("UDORenderName",new Integer(34));
		indexMap.put("FontItalic",new Integer(35));
		indexMap.put("WebStyleGroup",new Integer(36));
		indexMap.put("ExportToDHTML",new Integer(37));
		indexMap.put("ExportToXLS",new Integer(38));
		indexMap.put("Rotate",new Integer(39));
		indexMap.put("UDOName",new Integer(40));
		indexMap.put("Foreground",new Integer(41));
		indexMap.put("Y",new Integer(42));
		indexMap.put("display",new Integer(43));
		indexMap.put("X",new Integer(44));
		indexMap.put("StyleName",new Integer(45));

		// Seven groups follow; a name may appear in only one of them.
		propertyGroups = new HashVector(6);
		String key = null;
		Vector children = null;
		key = "Geometry";
		children = new Vector(4);
		children.add("X");
		children.add("Y");
		children.add("Width");
		children.add("Height");
		propertyGroups.put(key,children);


		key = "Color";
		children = new Vector(2);
		children.add("Background");
		children.add("Foreground");
		propertyGroups.put(key,children);


		key = "CSS";
		children = new Vector(2);
		children.add("Style");
		children.add("class");
		propertyGroups.put(key,children);


		key = "Others";
		children = new Vector(13);
		children.add("position");
		children.add("ExportToDHTML");
		children.add("Invisible");
		children.add("Suppressed");
		children.add("SuppressedIfNoRecords");
		children.add("RecordLocation");
		children.add("ExportToCSV");
		children.add("ExportToXLS");
		children.add("Rotate");
		children.add("DisplayValue");
		children.add("DisplayImage");
		children.add("VerticalAlignment");
		children.add("HorizontalAlignment");
		propertyGroups.put(key,children);


		key = "Excel";
		children = new Vector(2);
		children.add("ColumnIndex");
		children.add("RowIndex");
		propertyGroups.put(key,children);


		key = "Font";
		children = new Vector(4);
		children.add("FontFace");
		children.add("FontSize");
		children.add("FontItalic");
		children.add("FontBold");
		propertyGroups.put(key,children);


		key = "Accessibility";
		children = new Vector(1);
		children.add("ExternalCSSClassValue");
		propertyGroups.put(key,children);
	}

	/**
	 * Returns the shared static map itself, so changes by a caller affect every instance.
	 */
	public HashMap getIndecialMap(){
		return indexMap;
	}
	/**
	 * Also returns the shared static table, not a copy.
	 */
	public HashVector getPropGrpsDesc(){
		return propertyGroups;
	}

}
