package jet.export.relayout.table.imp;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.export.relayout.table.Tool;
import jet.export.util.CCUtil;
import jet.export.util.Cache;
import jet.util.Propertiable;

/**
 * basic function process
 */
abstract class BaseTool implements Tool {

	/**
	 * A renderType value that NullCache treats as text, alongside 0.
	 */
	private static final int TEXT_TYPE_CODE = 4;

	/**
	 * The order is top, left, bottom, right, and it must match NEWBORDERWIDTH and NEWBORDERCOLOR
	 * so that index i names the same side in all three.
	 */
	private static final String[] BORDER_LINE_PROPERTIES = { "TopLine",
			"LeftLine", "BottomLine", "RightLine" };

	protected static final String[] NEWBORDERWIDTH = {
			"border-top-width",
			"border-left-width",
			"border-bottom-width",
			"border-right-width" };
	protected static final String[] NEWBORDERCOLOR = {
			"border-top-color",
			"border-left-color",
			"border-bottom-color",
			"border-right-color" };

	/**
	 * a cache instance
	 */
	protected Cache exportCache;
	/**
	 * While true, CsvTool keeps every row without checking RepeatHeaderForTxt.
	 */
	protected boolean isBegin = true;

	/**
	 * border color cache
	 */
	private Hashtable borderColorCache = new Hashtable();

	/**
	 * Each *Templates list records templates already checked once. A template whose property was
	 * changed by other, format or BL on that first check is never cached, so its values are
	 * recomputed on every call.
	 */
	private ArrayList borderColorTemplates = new ArrayList();

	/**
	 * border width cache
	 */
	private Hashtable borderWidthCache = new Hashtable();

	/**
	 * border style cache
	 */
	private Hashtable borderStyleCache = new Hashtable();

	/**
	 * background cache
	 */
	private Hashtable backgroundCache = new Hashtable();

	/**
	 * background templates
	 */
	private ArrayList backgroundTemplates = new ArrayList();

	/**
	 * shadow cache
	 */
	private Hashtable shadowCache = new Hashtable();

	private ArrayList shadowTemplates = new ArrayList();

	/**
	 * shadow color cache
	 */
	private Hashtable shadowColorCache = new Hashtable();

	private ArrayList shadowColorTemplates = new ArrayList();

	/**
	 * left padding cache
	 */
	private Hashtable leftPaddingCache = new Hashtable();
	/**
	 * right padding cache
	 */
	private Hashtable rightPaddingCache = new Hashtable();
	/**
	 * visible cache
	 */
	private Hashtable visibleCache = new Hashtable();

	private ArrayList visibleTemplates = new ArrayList();


	/**
	 * the construction method with cache parameter
	 * 
	 * @param cache
	 *            Cache
	 */
	BaseTool(Cache cache) {
		// A null cache becomes a NullCache, so subclasses never have to check for null.
		if (cache == null) {
			this.exportCache = new NullCache();
		} else {
			this.exportCache = cache;
		}
	}

	/**
	 * convert unit to pixel
	 * 
	 * @param unit
	 *            int
	 * @param resolution
	 *            int
	 * @return int
	 */
	private int toPixel(int unit, int resolution) {
		return Unit.convertUnitToPixel(unit, resolution);
	}

	/**
	 * whether the object export in table cell
	 * 
	 * @param object
	 *            JRObjectResult
	 * @return boolean
	 */
	public boolean isExport(JRObjectResult object) {
		boolean isMayExport = false;

		int type = object.getObjectType();
		boolean isVisible = isVisible(object);
		if (isVisible) {
			switch (type) {
			// Types 33, 37 and 45 are treated as DSSubReport, and a subreport in error is never
			// exported.
			case 33:
			case 37:
			case 45:
				if (((DSSubReport) object).isError()) {
					return false;
				}
				break;
			default:
				break;
			}

			// A visible result needs a positive width and height; type 262178 is exported even at
			// zero size.
			if (object instanceof JRVisiableResult) {
				isMayExport = (((JRVisiableResult) object).getWidth() > 0)
						&& (((JRVisiableResult) object).getHeight() > 0);
				if (!isMayExport) {
					if (type == 262178) {
						// a exception
						isMayExport = true;
					}

					if (!isMayExport && JRLog.isError(3)) {
						JRLog.trace(3, 2402204, String
								.valueOf(((JRVisiableResult) object)
										.getObjectType()));
						JRLog.trace(3, 2402205,
								((JRVisiableResult) object).getWidth() + "*"
										+ ((JRVisiableResult) object).getHeight());
					}
				}
			} else {
				// Other objects are exported only when bit 0x10 of their type is set; for example,
				// 0x30 passes and 0x20 fails.
				isMayExport = (type & 0x10) == 16;
			}
		}
		return isMayExport;
	}

	/**
	 * get int property
	 * 
	 * @param r
	 *            JRObjectResult
	 * @param pn
	 *            String
	 * @return int
	 */
	private int getIntProperty(JRObjectResult r, String pn) {
		return CCUtil.getIntPropertyByName(r, pn);
	}

	/**
	 * @param r
	 *            JRVisiableResult
	 * @param pn
	 *            String
	 * @return int
	 */
	private int getNumberProperty(JRVisiableResult r, String pn) {
		// The property must exist and hold a Number, otherwise this throws.
		return ((Number) r.getPropertyByName(pn).getObject()).intValue();
	}

	/**
	 * get color property
	 * 
	 * @param r
	 *            JRObjectResult
	 * @param pn
	 *            String
	 * @return Color
	 */
	private Color getColorProperty(JRObjectResult r, String pn) {
		return CCUtil.getColorPropertyByName(r, pn);
	}

	private Color getColorValue(JRVisiableResult r, String pn) {
		return (Color) r.getPropertyByName(pn).getObject();
	}

	/**
	 * is exist property
	 * 
	 * @param r
	 *            JRVisiableResult
	 * @param pn
	 *            String
	 * @return boolean
	 */
	public boolean isExist(JRVisiableResult r, String pn) {
		return r.getPropertyByName(pn) != null;
	}

	/**
	 * get border colors
	 * 
	 * @param r
	 *            JRVisiableResult
	 * @return Color[]
	 */
	public Color[] getBorderColor(JRVisiableResult r) {
		DSTemplatible Template = r.getTemplate();
		// Keyed by template, so all objects sharing a template share one array; callers must not
		// modify it.
		Color[] v = (Color[]) borderColorCache.get(Template);
		if (v == null) {
			v = new Color[4];

			boolean isNewVersion = false;
			// The presence of "border-top-color" selects per-side colors; otherwise the single
			// BorderColor fills all four sides.
			if (isExist(r, NEWBORDERCOLOR[0])) {
				isNewVersion = true;
				for (int i = 0; i < 4; i++) {
					v[i] = getColorValue(r, NEWBORDERCOLOR[i]);
				}
			} else {
				Color tmp = getColorProperty(r, "BorderColor");
				for (int i = 0; i < 4; i++) {
					v[i] = tmp;
				}
			}

			// Only the first encounter with a template decides whether it is cached.
			if (!borderColorTemplates.contains(Template)) {
				borderColorTemplates.add(Template);
				boolean canCache = true;
				if (isNewVersion) {
					for (int i = 0; i < 4; i++) {
						if (isChangedProperty(r, NEWBORDERCOLOR[i])) {
							canCache = false;
							break;
						}
					}
				} else {
					canCache = !isChangedProperty(r, "BorderColor");
				}
				if (canCache) {
					borderColorCache.put(Template, v);
				}
			}
		}
		return v;
	}
	
	private boolean isChangedProperty(JRObjectResult r, String pn) {
		Propertiable property = r.getTemplate()
				.getPropertyByName(pn);
		return isChanged(property);
	}

	/**
	 * A missing property counts as unchanged.
	 */
	private boolean isChanged(Propertiable property) {
		if (property == null) {
			return false;
		} else {
			return property.isChangeByOther() || property.isChagneByFmtt()
					|| property.isChangeByBL();
		}
	}

	/**
	 * get border width
	 * 
	 * @param r
	 *            JRVisiableResult
	 * @return int[]
	 */
	public int[] getBorderWidth(JRVisiableResult r) {
		DSTemplatible Template = r.getTemplate();
		int[] v = (int[]) borderWidthCache.get(Template);
		if (v == null) {
			v = new int[4];
			// Per-side widths are read when the top color property exists, and each width property
			// must then be present.
			if (isExist(r, NEWBORDERCOLOR[0])) {
				for (int i = 0; i < 4; i++) {
					v[i] = getNumberProperty(r, NEWBORDERWIDTH[i]);
				}
			} else {
				int tmp = getIntProperty(r, "BorderWidth");
				for (int i = 0; i < 4; i++) {
					v[i] = tmp;
				}
			}
			// Unlike colors, widths are cached without a change check, so the first object's
			// widths serve every object with the same template.
			borderWidthCache.put(Template, v);
		}
		return v;
	}

	/**
	 * get border color
	 * 
	 * @param r
	 *            JRVisiableResult
	 * @param i
	 *            int
	 * @return Color
	 */
	public Color getBorderColor(JRVisiableResult r, int i, boolean isNewVersion) {
		// Reads a single side directly, bypassing the cache; i runs from 0 to 3 in top, left,
		// bottom, right order.
		if (isNewVersion)
			return getColorValue(r, NEWBORDERCOLOR[i]);
		else
			return getColorProperty(r, "BorderColor");
	}

	/**
	 * get border width
	 * 
	 * @param r
	 *            JRVisiableResult
	 * @param i
	 *            int
	 * @return int
	 */
	public int getBorderWidth(JRVisiableResult r, int i, boolean isNewVersion) {
		if (isNewVersion)
			return getNumberProperty(r, NEWBORDERWIDTH[i]);
		else
			return getIntProperty(r, "BorderWidth");
	}

	/**
	 * get border style
	 * 
	 * @param r
	 *            JRVisiableResult
	 * @return int[]
	 */
	public int[] getBorderStyle(JRVisiableResult r) {
		DSTemplatible Template = r.getTemplate();
		int[] v = (int[]) borderStyleCache.get(Template);
		if (v == null) {
			v = new int[4];
			for (int i = 0; i < 4; i++) {
				v[i] = getIntProperty(r, BORDER_LINE_PROPERTIES[i]);
			}
			// Styles are cached without a change check.
			borderStyleCache.put(Template, v);
		}
		return v;
	}

	/**
	 * ColorInfo
	 * 
	 */
	class ColorInfo {
		private Color color;

		ColorInfo(Color c) {
			color = c;
		}

		Color getColor() {
			return color;
		}
	}

	/**
	 * A shared holder for a null color, so a missing color can still be cached: Hashtable rejects
	 * null values, and a null from get means "not cached".
	 */
	private ColorInfo defaultColorInfo = new ColorInfo(null);

	/**
	 * get background color
	 * 
	 * @param r
	 *            JRObjectResult
	 * @return Color
	 */
	public Color getBackGround(JRObjectResult r) {
		DSTemplatible Template = r.getTemplate();
		ColorInfo info = (ColorInfo) backgroundCache.get(Template);
		if (info == null) {
			Color tmp = CCUtil.getColorPropertyByName(r, "Background");
			if (tmp == null) {
				info = defaultColorInfo;
			} else {
				info = new ColorInfo(tmp);
			}

			if (!backgroundTemplates.contains(Template)) {
				backgroundTemplates.add(Template);
				boolean canCache = !isChangedProperty(r, "Background");
				if (canCache) {
					backgroundCache.put(Template, info);
				}
			}
		}
		return info.getColor();
	}

	/**
	 * get shadow
	 * 
	 * @param r
	 *            JRObjectResult
	 * @return boolean
	 */
	public boolean getShadow(JRObjectResult r) {
		DSTemplatible Template = r.getTemplate();
		Boolean v = (Boolean) shadowCache.get(Template);
		if (v == null) {
			v = new Boolean(CCUtil.getBooleanPropertyByName(r, "Shadow"));
			if (!shadowTemplates.contains(Template)) {
				shadowTemplates.add(Template);
				boolean canCache = !isChangedProperty(r, "Shadow");
				if (canCache) {
					shadowCache.put(Template, v);
				}
			}
		}
		return v;
	}

	/**
	 * get shadow color
	 * 
	 * @param r
	 *            JRObjectResult
	 * @return Color
	 */
	public Color getShadowColor(JRObjectResult r) {
		DSTemplatible Template = r.getTemplate();
		ColorInfo info = (ColorInfo) shadowColorCache.get(Template);
		if (info == null) {
			Color tmp = CCUtil.getColorPropertyByName(r, "ShadowColor");
			if (tmp == null) {
				info = defaultColorInfo;
			} else {
				info = new ColorInfo(tmp);
			}

			if (!shadowColorTemplates.contains(Template)) {
				shadowColorTemplates.add(Template);
				boolean canCache = !isChangedProperty(r, "ShadowColor");
				if (canCache) {
					shadowColorCache.put(Template, info);
				}
			}
		}
		return info.getColor();
	}

	/**
	 * the left padding
	 * 
	 * @param obj
	 *            DSField
	 * @return int
	 */
	public int getLeftPadding(DSField obj) {
		DSTemplatible Template = obj.getTemplate();
		Integer v = (Integer) leftPaddingCache.get(Template);
		if (v == null) {
			Propertiable pcp = obj
					.getPropertyByName("padding-left");
			if (pcp != null) {
				// Padding is cached without a change check; a missing property gives 0.
				v = new Integer(((Number) pcp.getObject()).intValue());
			} else {
				v = new Integer(0);
			}

			leftPaddingCache.put(Template, v);
		}
		return v.intValue();
	}

	/**
	 * get right padding of string out of the enriched text object
	 * 
	 * @param obj
	 *            DSField
	 * @return int
	 */
	public int getRightPadding(DSField obj) {
		DSTemplatible Template = obj.getTemplate();
		Integer v = (Integer) rightPaddingCache.get(Template);
		if (v == null) {
			Propertiable pcp = obj
					.getPropertyByName("padding-right");
			if (pcp != null) {
				v = new Integer(((Number) pcp.getObject()).intValue());
			} else {
				v = new Integer(0);
			}

			rightPaddingCache.put(Template, v);
		}
		return v.intValue();
	}

	/**
	 * whether the object visible
	 * 
	 * @param r
	 *            JRObjectResult
	 * @return boolean
	 */
	public boolean isVisible(JRObjectResult r) {
		boolean result = true;

		DSTemplatible Template = r.getTemplate();
		Boolean v = (Boolean) visibleCache.get(Template);
		if (v == null) {
			boolean isVisible = !CCUtil.getBooleanPropertyByName(r,
					"Invisible");
			if (!visibleTemplates.contains(Template)) {

				// Visibility is cached only when Invisible is unchanged; otherwise it is
				// recomputed for every object of that template.
				if (!isChangedProperty(r, "Invisible")) {
					v = isVisible ? Boolean.TRUE : Boolean.FALSE;
					visibleCache.put(Template, v);
				}
				visibleTemplates.add(Template);
			}
			result = isVisible;
		} else {
			result = v.booleanValue();
		}

		return result;
	}

	public abstract boolean isCompressRow(DSTableRow row);

	/**
	 * set whether process the row at the beginning
	 * 
	 * @param isBegin
	 *            boolean
	 */
	public void setIsBegin(boolean isBegin) {
		this.isBegin = isBegin;
	}

	/**
	 * get the width or height of a local cell, rounded through the pixel
	 * positions of its start and end.
	 * 
	 * @param offset
	 *            int, not used in the calculation
	 * @param pos
	 *            int
	 * @param size
	 *            int
	 * @param resolution
	 *            int
	 * @return int
	 */
	public int getRoundWH(int offset, int pos, int size, int resolution) {
		// Rounding both edges keeps adjacent cells flush. For example, if pos maps to pixel 10 and
		// pos+size to pixel 13, the result is the unit value of 3 pixels.
		int rndPos = toPixel(pos + size, resolution)
				- toPixel(pos, resolution);
		return toUnit(rndPos, resolution);
	}

	/**
	 * @param v
	 *            int
	 * @param resolution
	 *            int
	 * @return int
	 */
	private int toUnit(int v, int resolution) {
		return Unit.convertPixelToUnit(v, resolution);
	}

	/**
	 * a null cache
	 * 
	 */
	class NullCache implements Cache {

		/**
		 * get temporary path
		 * 
		 * @return File
		 */
		public File getTemporaryPath() {
			// NullCache offers no temporary storage, so callers receive null.
			return null;
		}

		/**
		 * get the temporary file
		 * 
		 * @return File
		 */
		public File getNextTemporaryFile() {
			return null;
		}

		/**
		 * clear external resource
		 */
		public void clear() {
		}

		/**
		 * Get an initialized render.
		 */
		public Render getRender(DSField field) {
			return field.getRender();
		}

		/**
		 * whether have a container
		 * 
		 * @param p
		 *            DSParagraph
		 * @return boolean
		 */
		public boolean hasContainer(DSParagraph p) {
			return false;
		}

		/**
		 * is text field
		 * 
		 * @param field
		 *            DSField
		 * @return boolean
		 */
		public boolean isTextField(DSField field) {
			Propertiable pr = field
					.getPropertyByName("renderType");
			if (pr != null) {
				// A missing renderType counts as text; the value must be an Integer, and only 0 or
				// TEXT_TYPE_CODE count as text.
				int type = ((Integer) pr.getObject()).intValue();
				return (type == 0)
						|| (type == TEXT_TYPE_CODE);
			} else {
				return true;
			}
		}

	}
}
