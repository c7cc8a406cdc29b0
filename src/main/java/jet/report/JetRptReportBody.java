/*
 * Implements the report body container, which adds cache and suppress-empty flags and a set of
 * background settings. The background settings are a type, a transparency value, a two-color
 * gradient with four position numbers, a textured fill with two colors, and an image with a layout
 * and a four-number section. Getters hand out either int values or the property objects and arrays
 * themselves. The index map appends 20 keys after the parent's keys, the editor property groups
 * are reshaped from the parent's, and getUsedDataSet walks the object tree to collect the distinct
 * data sets that containers declare for themselves.
 */
package jet.report;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.ireport.IRptBody;
import jet.reportset.DataSet;
import jet.util.HashVector;
import jet.util.TreeIterater;

public class JetRptReportBody extends JetRptDataContainer  implements IRptBody
{
	public JetBoolean cache;
	public JetBoolean suppressEmpty;
	private JetEnumeration backgroundType;
	private JetNumber bgTransparency;
	private JetEnumeration gradientStyle;
	/**
	 * Index 0 is the gradient start color and index 1 the end color.
	 */
	private JetColor[] gradientColors = new JetColor[2];
	/**
	 * Ordered StartX, StartY, EndX, EndY, matching the property names assigned in initProperties.
	 */
	private JetNumber[] gradientPositions = new JetNumber[4];
	private JetEnumeration textureStyle;
	/**
	 * Index 0 is the texture background color and index 1 the foreground color.
	 */
	private JetColor[] textureColors = new JetColor[2];
	private JetImgProperty bgImage;
	private JetEnumeration bgImageLayout;
	/**
	 * Ordered X, Y, W, H for the image section.
	 */
	private JetNumber[] bgImageSection = new JetNumber[4];
	
	public String getInstancePrefix()
	{
		return "ReportBody";
	}
	{
    	// This block comes after the array field initializers, and initializers run in textual
    	// order, so the arrays already exist when initProperties fills them; placed above them, it
    	// would hit null arrays.
    	initProperties();
    	setObjectType(262177);
    }

	private static HashMap indecialMapCache =  null;
	public HashMap getIndecialMap()
	{
		int userIndex;
		if (indecialMapCache == null)
		{
			synchronized (this.getClass())
			{
				if (indecialMapCache == null)
				{
					HashMap indecialMap;

					indecialMap = new HashMap();
					HashMap parentMap = super.getIndecialMap();

					indecialMap.putAll(parentMap);
					// Indices follow this list, not the creation order in initProperties: with N
					// parent entries, SuppressEmpty is N, Cache is N+1, and BGImgSecH is N+19.
					userIndex = parentMap.size();
					indecialMap.put("SuppressEmpty", userIndex++);

					indecialMap.put("Cache", userIndex++);
					indecialMap.put("BackgroundType", userIndex++);
					indecialMap.put("BGTransparency", userIndex++);
					indecialMap.put("BGGradientStyle", userIndex++);
					indecialMap.put("BGGradientStartColor", userIndex++);
					indecialMap.put("BGGradientEndColor", userIndex++);
					indecialMap.put("BGGradientStartX", userIndex++);
					indecialMap.put("BGGradientStartY", userIndex++);
					indecialMap.put("BGGradientEndX", userIndex++);
					indecialMap.put("BGGradientEndY", userIndex++);
					indecialMap.put("BGTextureStyle", userIndex++);
					indecialMap.put("BGTextureBackground", userIndex++);
					indecialMap.put("BGTextureForeground", userIndex++);
					indecialMap.put("BGImgSrc", userIndex++);
					indecialMap.put("BGImgLayout", userIndex++);
					indecialMap.put("BGImgSecX", userIndex++);
					indecialMap.put("BGImgSecY", userIndex++);
					indecialMap.put("BGImgSecW", userIndex++);
					indecialMap.put("BGImgSecH", userIndex++);
					indecialMapCache = indecialMap;
				}
			}
		}
		return indecialMapCache;
	}

	private void initProperties()
	{
		cache = new JetBoolean(this, "Cache", true);
		suppressEmpty = new JetBoolean(this, "SuppressEmpty", false);
		cache.setCanChangeByOthers(false);
		cache.setEditFlag(0);
		// The inherited anchor flag is switched on for every report body.
		anchor.set(true);
		backgroundType = new JetEnumeration(this, "BackgroundType", 124);
		backgroundType.set(new Integer(0));
		bgTransparency = new JetNumber(this, "BGTransparency", 0);
		gradientStyle = new JetEnumeration(this, "BGGradientStyle", 43);
		gradientStyle.set(new Integer(0));
		gradientColors[0] = new JetColor(this, "BGGradientStartColor", Color.BLUE, true);
		gradientColors[1] = new JetColor(this, "BGGradientEndColor", Color.RED, true);
		gradientPositions[0] = new JetNumber(this, "BGGradientStartX", 0);
		// With these defaults the gradient runs from position (0, 100) to (100, 0).
		gradientPositions[1] = new JetNumber(this, "BGGradientStartY", 100);
		gradientPositions[2] = new JetNumber(this, "BGGradientEndX", 100);
		gradientPositions[3] = new JetNumber(this, "BGGradientEndY", 0);
		textureStyle = new JetEnumeration(this, "BGTextureStyle", 96);
		textureStyle.set(new Integer(0));
		textureColors[0] = new JetColor(this, "BGTextureBackground", Color.WHITE, true);
		textureColors[1] = new JetColor(this, "BGTextureForeground", Color.BLACK, true);
		bgImage = new JetImgProperty (this, "BGImgSrc");
		bgImageLayout = new JetEnumeration(this, "BGImgLayout", 49);
		bgImageLayout.set(new Integer(0));
		bgImageSection[0] = new JetNumber(this, "BGImgSecX", 0);
		// The image section starts at X 0, Y 100, W 100 and H 100.
		bgImageSection[1] = new JetNumber(this, "BGImgSecY", 100);
		bgImageSection[2] = new JetNumber(this, "BGImgSecW", 100);
		bgImageSection[3] = new JetNumber(this, "BGImgSecH", 100);
	 }

	private static HashVector propGrpsCache = null;
	/**
	 * Returns null unless editable. The copied parent description must hold Others and
	 * Accessibility groups, or the calls on the null group fail. The Geometry group is dropped
	 * completely.
	 */
	public HashVector getPropGrpsDesc()
	{
		if (bEditable)
			{
				if (propGrpsCache != null)
					return propGrpsCache;
				HashVector resultMap;
				String parentPropName;
				List propGrp, parentProp;
				parentProp = super.getPropGrpsDesc();
				resultMap =  duplicatePropGrpsDesc((HashVector) parentProp);
				if (resultMap == null)
					resultMap = new HashVector();
				propGrpsCache = resultMap;
				parentPropName = "Others";
				propGrp = (List)resultMap.get(parentPropName);
				propGrp.remove("position");
				propGrp.remove("float");
				propGrp.remove("clear");
                propGrp.remove("Invisible");
                propGrp.remove("Suppressed");
                propGrp.remove("SuppressedIfNoRecords");
				propGrp.add("SuppressEmpty");
				resultMap.remove("Geometry");

				
				parentPropName = "TOC";
				propGrp = new Vector(1);
				// The TOC list is stored before TOCAnchor is added; this works because the stored
				// object is the same list that receives the entry.
				resultMap.put(parentPropName,propGrp);
				propGrp.add("TOCAnchor");
				
				parentPropName = "Accessibility";
				propGrp = (List)resultMap.get(parentPropName);
				propGrp.add("ExternalID");
				propGrp.add("ExternalStyle");
				propGrp.add("Lang");
				resultMap.remove(parentPropName);
				resultMap.put(parentPropName, propGrp);
			
				return resultMap;
			}
			return null;
	}
	public int getBackgroundType()
	{
		return backgroundType.intValue();
	}

	public JetNumber getBackgroundTranpercentProperty()
	{
		return bgTransparency;
	}

	public int getGradientStyle()
	{
		return gradientStyle.intValue();
	}
	public JetColor[] getGrandientColorProperties()
	{
		// Returns the internal array itself, so callers rely on its start and end order and
		// changes to its elements affect this body.
		return gradientColors;
	}

	public JetNumber[] getGrandientPosProperties()
	{
		return gradientPositions;
	}

	public JetColor getTextureBackgroundProperty()
	{
		return textureColors[0];
	}

	public JetColor getTextureForegroundProperty()
	{
		return textureColors[1];
	}

	public int getTextureStyle()
	{
		return textureStyle.intValue();
	}

	public JetImgProperty getBgImageProperty()
	{
		return bgImage;
	}

	public int getBgImageLayout()
	{
		return bgImageLayout.intValue();
	}

	public JetNumber[] getBackgroundImageSection()
	{
		return bgImageSection;
	}

	/**
	 * Only JetRptDataContainer nodes met by the tree iterator count, and a node is skipped when it
	 * inherits its data or has no data set. Each data set object is added once, in the order first
	 * met; for example, two containers with the same DataSet yield one entry.
	 */
	public List getUsedDataSet()
	{
		Vector dsV = new Vector();
		JetObject obj;
		TreeIterater iter = new TreeIterater(this,false);
		Object ds;
		while ((obj=(JetObject)iter.next())!=null)
		{
			if (obj instanceof JetRptDataContainer)
			{
				JetRptDataContainer dCon = (JetRptDataContainer)obj;
				ds = dCon.dataSet.getObject();
				if (!dCon.dataInherit.get() && ds != null && !dsV.contains(ds))
					dsV.add((DataSet)ds);
			}
		}
		return dsV;
	}

}
