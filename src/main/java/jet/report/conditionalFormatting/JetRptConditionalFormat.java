/*
 * Holds one conditional-format rule for report objects: a filter condition plus the font, color,
 * border and image settings that go with it. The condition is kept in two forms, as a cached
 * IExpression and as a JetFilterExpression child tree. setIExpression rewrites both forms, and
 * getIExpression rebuilds the cached form from the child when it is needed. getConditionExpression
 * turns the condition into a formula string, taking universe, data source and query from the first
 * referenced object of the parent list the first time it runs. Every setter except
 * setImageConstrainProportion raises the conditionChanged flag, and nothing in the class clears
 * it.
 */
package jet.report.conditionalFormatting;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetFont;
import jet.controls.JetImgProperty;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptBorderStyle;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.filter.convert.CvJetExpression;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUUniverse;

public class JetRptConditionalFormat extends JetRptContainer {
	/**
	 * Property names passed to the property objects below; most of them also key entries in
	 * getIndecialMap.
	 */
	private static final String TOP_LINE = "TopLine";

	private static final String BOTTOM_LINE = "BottomLine";

	private static final String LEFT_LINE = "LeftLine";

	private static final String RIGHT_LINE = "RightLine";

	private static final String FONT_FACE = "FontFace";

	private static final String FONT_SIZE = "FontSize";

	private static final String BOLD = "Bold";

	private static final String ITALIC = "Italic";

	private static final String UNDERLINE = "Underline";

	private static final String FOREGROUND = "Foreground";

	private static final String BACKGROUND = "Background";
	
	public static final String IMG_WIDTH = "ImageWidth";

    public static final String IMG_HEIGHT = "ImageHeight";

    public static final String SDW_WIDTH = "ShadowWidth";

    public static final String SDW_HEIGHT = "ShadowHeight";
    
    public static final String IMAGE = "Image";
    
    public static final String SHADOW = "Shadow";
    
    public static final String IMG_PROPORTION = " ImageProportion"; 

	/**
	 * Cached form of the condition; it may be null until getIExpression(false) rebuilds it from
	 * the child filter tree.
	 */
	private IExpression iExpression = null;

	/**
	 * Set to true by setIExpression and the style setters; it is only read through
	 * isConditionChanged and never reset here.
	 */
	private boolean conditionChanged = false;
	
	/**
	 * The border, font and color properties are built in field initializers, so they exist before
	 * any constructor body runs; the no-arg constructor then sets the four borders to 0.
	 */
	private JetRptBorderStyle topBorder = new JetRptBorderStyle(this, TOP_LINE);

	private JetRptBorderStyle bottomBorder = new JetRptBorderStyle(this,
			BOTTOM_LINE);

	private JetRptBorderStyle leftBorder = new JetRptBorderStyle(this, LEFT_LINE);

	private JetRptBorderStyle rightBorder = new JetRptBorderStyle(this,
			RIGHT_LINE);

	private JetFont fontFace = new JetFont(this, FONT_FACE);

	/**
	 * The default font size is one eighth of an inch, converted to layout units by Unit.
	 */
	private JetUnitNumber fontSize = new JetUnitNumber(this, FONT_SIZE,
			Unit.convertInchToUnit(0.125));

	private JetBoolean bold = new JetBoolean(this, BOLD);

	private JetBoolean italic = new JetBoolean(this, ITALIC);

	private JetBoolean underline = new JetBoolean(this, UNDERLINE);

	private JetColor fontColor = new JetColor(this, FOREGROUND);

	private JetColor bgColor = new JetColor(this, BACKGROUND, null, true);
	
	/**
	 * The image and shadow properties are created in the no-arg constructor body, not here, so the
	 * full constructor must call this() before it touches them.
	 */
	private JetImgProperty imageUrl;

    private JetImgProperty shadowImageUrl;

	private JetUnitNumber imageWidth;

    private JetUnitNumber imageHeight;

    private JetUnitNumber shadowWidth;

    private JetUnitNumber shadowHeight;
    
    private JetBoolean imageConstrainProportion;

	/**
	 * Context for turning the condition into a formula; it stays null until the full constructor
	 * sets it or getConditionExpression fills it lazily.
	 */
	private JetUUniverse universe;

	private String dataSourceName;

	private String queryName;

	public boolean canBeBrowse() {
		return false;
	};

	public String getInstancePrefix() {
		return "ConditionalFormat";
	}
    
    /**
     * Builds a fully set rule. this() first creates the image properties and zeroes the borders,
     * then each argument goes through its setter, so conditionChanged ends up true. A
     * ConditionException from converting the condition propagates before any border, font or color
     * value is applied.
     */
    public JetRptConditionalFormat(IExpression iExpression, 
            int width, int height, int sWidt, int sHeight,
            java.lang.String imagePath, java.lang.String shadowImagePath, boolean constrainProportion,
            int topBorder,
            int bottomBorder, int leftBorder, int rightBorder, String fontFace,
            int fontSize, boolean bold, boolean italic, boolean underLine,
            Color fgcolor, Color bgColor, JetUUniverse universe,
            String dataSourceName, String queryName)
            throws ConditionException {
		this();
		this.universe = universe;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		this.setIExpression(iExpression);
        this.imageWidth.setUnitValue(width);
        this.imageHeight.setUnitValue(height);
        this.shadowWidth.setUnitValue(sWidt);
        this.shadowHeight.setUnitValue(sHeight);
        imageUrl.setUnitValue(imagePath);
        shadowImageUrl.setUnitValue(shadowImagePath);
        setImageConstrainProportion(constrainProportion);
		this.setTopBorder(topBorder);
		this.setBottomBorder(bottomBorder);
		this.setLeftBorder(leftBorder);
		this.setRightBorder(rightBorder);
		this.setFontFace(fontFace);
		this.setFontSize(fontSize);
		this.setBold(bold);
		this.setItalic(italic);
		this.setUnderline(underLine);
		this.setFontColor(fgcolor);
		this.setBgColor(bgColor);
	}

	/**
	 * Default rule with all four borders at 0 and the built-in image and shadow sizes;
	 * setIExpression is what adds the condition child.
	 */
	public JetRptConditionalFormat() {
		topBorder.set(new Integer(0));
		bottomBorder.set(new Integer(0));
		leftBorder.set(new Integer(0));
		rightBorder.set(new Integer(0));
		imageUrl = new JetImgProperty(this, IMAGE);
        shadowImageUrl = new JetImgProperty(this, SHADOW);
        imageWidth = new JetUnitNumber(this, IMG_WIDTH, 720);
        imageHeight = new JetUnitNumber(this, IMG_HEIGHT, 1200);
        shadowWidth = new JetUnitNumber(this, SDW_WIDTH, 1320);
        shadowHeight = new JetUnitNumber(this, SDW_HEIGHT, 1200);
        // The proportion lock defaults to true.
        imageConstrainProportion = new JetBoolean(this, IMG_PROPORTION, true);
	}

	/**
	 * Shared by all instances of this class; it is built once, under the class lock, on first
	 * request.
	 */
	private static HashMap indecialMapCache = null;

	/**
	 * Returns the superclass name-to-index map extended with this class's properties, numbered
	 * consecutively from the superclass size. For example, if the parent map has 10 entries,
	 * UNDERLINE gets 10, RIGHT_LINE 11 and SHADOW 26. Reordering the put calls changes the index
	 * each name maps to. The null check is repeated inside the lock so that two first callers
	 * build the map only once.
	 */
	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (this.getClass()) {
				if (indecialMapCache == null) {
					HashMap indecialMap = new HashMap();

					HashMap superIndecialMap = super.getIndecialMap();
					indecialMap.putAll(superIndecialMap);

					int i = superIndecialMap.size();

					indecialMap.put(UNDERLINE, new Integer(i++));
					indecialMap.put(RIGHT_LINE, new Integer(i++));
					indecialMap.put(BOTTOM_LINE, new Integer(i++));
					indecialMap.put(ITALIC, new Integer(i++));
					indecialMap.put(BACKGROUND, new Integer(i++));
					indecialMap.put(BOLD, new Integer(i++));
					indecialMap.put(LEFT_LINE, new Integer(i++));
					indecialMap.put(FOREGROUND, new Integer(i++));
					indecialMap.put(TOP_LINE, new Integer(i++));

					indecialMap.put(FONT_FACE, new Integer(i++));
					indecialMap.put(FONT_SIZE, new Integer(i++));
					indecialMap.put(IMG_WIDTH, new Integer(i++));
                    indecialMap.put(IMG_HEIGHT, new Integer(i++));
                    indecialMap.put(SDW_WIDTH, new Integer(i++));
                    indecialMap.put(SDW_HEIGHT, new Integer(i++));
                    indecialMap.put(IMAGE, new Integer(i++));
                    indecialMap.put(SHADOW, new Integer(i++));

					indecialMapCache = indecialMap;
				}
			}
		}
		return indecialMapCache;
	}

	/**
	 * Produces the condition as a formula string for formatTarget. The parent must be a
	 * JetRptConditionalFormatList with at least one referenced object. The first of these supplies
	 * universe, data source and query when universe is null, and those values stay in this rule's
	 * fields for later calls. Any ConditionException is logged and yields an empty string instead
	 * of being thrown.
	 */
	public String getConditionExpression(ConditionalFormatable formatTarget) {
		ConditionalFormatable firstRefObjget = (ConditionalFormatable)((JetRptConditionalFormatList)this
				.getParent()).getRefObjects().get(0);
		if (universe == null) {
			universe = firstRefObjget.getDataSet().getCurrentUniverse();
			dataSourceName = firstRefObjget.getDataSet().getDataSourceName();
			queryName = firstRefObjget.getDataSet().getQueryName();
		}
		try {
			IExpression iExp = getExpression();
			String blName = null;
            int dataMode = 0;
			// When the data set's resource type is 2 and the first object is neither a
			// JetRptCTAggField nor a JetRptCTHdDBField, the expression is rewritten with names
			// qualified by the data set's getBlName value. The formula is then built in data mode
			// 2 with that name. Otherwise mode 0 and a null name are passed.
			if (!(firstRefObjget instanceof JetRptCTAggField)
					&& !(firstRefObjget instanceof JetRptCTHdDBField)
					&& firstRefObjget.getDataSet().getDataResourceType() == 2) {
				iExp = ExpressionToolKit.newExpWithQualifyNameExp(universe, formatTarget.getRptReport(), dataSourceName,
						queryName, 1, firstRefObjget
								.getDataSet().getBlName(), iExp, false);
                dataMode = 2;
				blName = firstRefObjget.getDataSet().getBlName();
			}
			String strExp = IExpressionToFormulaTool.Expression2String(iExp,
					universe, dataSourceName, queryName, formatTarget, dataMode,
					blName);
			JRLog.trace(6, "[ConditionalFormatting] IExpression : " + iExp);
			JRLog
					.trace(6,
							"[ConditionalFormatting] IExpression To Formula Expression : "
									+ strExp);
			return strExp;
		} catch (ConditionException e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
			return "";
		}
	}

	/**
	 * Replaces the condition. It converts the new condition to a filter tree first, so a failing
	 * conversion throws before the old child is touched. It then swaps the first child for the new
	 * tree and caches exp itself. It is synchronized with getIExpression so the two calls do not
	 * interleave.
	 */
	public synchronized void setIExpression(IExpression exp)
			throws ConditionException {
		IExpression iExp = exp;

		JetFilterExpression jetExp = new CvIExpression().cvIExpresstion(iExp);
		if (this.getChildren().size() > 0) {
			ObjectLogicFactory.getBasicComponentLogic().remove(
					(JetObject) this.getChildren().get(0));
		}

		ObjectLogicFactory.getBasicComponentLogic().add(this, jetExp);
		this.iExpression = iExp;
		setConditionChanged(true);
	}

	/**
	 * With retFromJetTree true, it converts the current first child tree anew each time. With
	 * false, it returns the cached expression, building and caching it from that child only when
	 * the cache is null. Both paths need a child at index 0.
	 */
	public synchronized IExpression getIExpression(boolean retFromJetTree)
			throws ConditionException {
		if (retFromJetTree) {
			JetFilterExpression jetTree = (JetFilterExpression) this
					.getChildren().get(0);
			return new CvJetExpression().cvExpression(jetTree);
		} else {
			if (iExpression == null) {
				JetFilterExpression jetTree = (JetFilterExpression) this
						.getChildren().get(0);
				iExpression = new CvJetExpression().cvExpression(jetTree);
			}
			return iExpression;
		}
	}

	private IExpression getExpression() throws ConditionException {
		return this.getIExpression(false);
	}

	public void setFontFace(String fontFace) {
		setConditionChanged(true);
		this.fontFace.set(fontFace);
	}

	public String getFontFace() {
		return this.fontFace.get();
	}

	/**
	 * The double is truncated to an int, so 10.9 is stored as 10.
	 */
	public void setFontSize(double fontSize) {
		setConditionChanged(true);
		this.fontSize.setUnitValue((int) fontSize);
	}

	public int getFontSize() {
		return this.fontSize.getUnit();
	}

	public void setBold(boolean bold) {
		setConditionChanged(true);
		this.bold.set(bold);
	}

	public boolean isBold() {
		return this.bold.get();
	}

	public void setItalic(boolean italic) {
		setConditionChanged(true);
		this.italic.set(italic);
	}

	public boolean isItalic() {
		return this.italic.get();
	}

	public void setUnderline(boolean underline) {
		setConditionChanged(true);
		this.underline.set(underline);
	}

	public boolean isUnderline() {
		return this.underline.get();
	}

	public void setFontColor(Color fontColor) {
		setConditionChanged(true);
		this.fontColor.set(fontColor);
	}

	public Color getFontColor() {
		return this.fontColor.get();
	}

	public void setBgColor(Color bgColor) {
		setConditionChanged(true);
		this.bgColor.set(bgColor);
	}

	public Color getBgColor() {
		return this.bgColor.get();
	}

	public void setTopBorder(int topBorder) {
		setConditionChanged(true);
		this.topBorder.setValue(new Integer(topBorder));
	}

	/**
	 * Border values are stored as Integer objects and unboxed here.
	 */
	public int getTopBorder() {
		return ((Integer)this.topBorder.get()).intValue();
	}

	public void setBottomBorder(int bottomBorder) {
		setConditionChanged(true);
        this.bottomBorder.setValue(new Integer(bottomBorder));
	}

	public int getBottomBorder() {
		return ((Integer)this.bottomBorder.get()).intValue();
	}

	public void setLeftBorder(int leftBorder) {
		setConditionChanged(true);
		this.leftBorder.setValue(new Integer(leftBorder));
	}

	public int getLeftBorder() {
		return ((Integer)this.leftBorder.get()).intValue();
	}

	public void setRightBorder(int rightBorder) {
		setConditionChanged(true);
		this.rightBorder.setValue(new Integer(rightBorder));
	}

	public int getRightBorder() {
		return ((Integer)this.rightBorder.get()).intValue();
	}

	private void setConditionChanged(boolean conditionChanged) {
		this.conditionChanged = conditionChanged;
	}

	public boolean isConditionChanged() {
		return conditionChanged;
	}
    
    public void setImageWidth(int imageWidth) {
        setConditionChanged(true);
        this.imageWidth.setUnitValue(imageWidth);
    }
    
    public int getImageWidth() {
        return this.imageWidth.getUnit();
    }
    
    public void setImageHeight(int imageHeight) {
        setConditionChanged(true);
        this.imageHeight.setUnitValue(imageHeight);
    }    
    
    public int getImageHeight() {
        return this.imageHeight.getUnit();
    }
    
    public void setShadowWidth(int shadowWidth) {
        setConditionChanged(true);
        this.shadowWidth.setUnitValue(shadowWidth);
    }
    
    public int getShadowWidth() {
        return this.shadowWidth.getUnit();
    }
    
    public void setShadowHeight(int shadowHeight) {
        setConditionChanged(true);
        this.shadowHeight.setUnitValue(shadowHeight);
    }
    
    public int getShadowHeight() {
        return this.shadowHeight.getUnit();
    }
    
    public void setImageUrl(java.lang.String imageUrl) {
        setConditionChanged(true);
        this.imageUrl.setUnitValue(imageUrl);
    }
    
    public java.lang.String getImageUrl() {
        return this.imageUrl.get();
    }
    
    public void setShadowImageUrl(java.lang.String shadowImageUrl) {
        setConditionChanged(true);
        this.shadowImageUrl.setUnitValue(shadowImageUrl);
    }
    
    public java.lang.String getShadowImageUrl() {
        return this.shadowImageUrl.get();
    }
    
    public boolean isImageConstrainProportion() {
        return imageConstrainProportion.booleanValue();
    }
    
    public void setImageConstrainProportion(boolean constrainProportion) {
        imageConstrainProportion.set(constrainProportion);
    }
}
