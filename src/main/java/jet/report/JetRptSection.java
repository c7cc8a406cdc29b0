/*
 * Models one report section: its page-flow flags, label, bottom line, branch index and background
 * settings, plus a grid that places its children in rows and columns. Each editable property
 * object built by setEditable is copied by toPrimitive into a plain value (bN… or sNLabel), a flag
 * (bF…) and a formula name (cF…). The runtime getters return the plain value unless a formula is
 * set; then JRObjectResult evaluates the formula, with the plain value as fallback. setInt,
 * setPrimUnit and setChangeBy fill the same fields by property name through the static propIds
 * table, and writePrim serializes a subset of them. updateChildren turns child coordinates into
 * row and column numbers, makeShapeCor maps attached geometry objects onto that grid, and
 * updateCor writes both results back into the children's properties.
 */
package jet.report;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.util.HashVector;

/**
 * JetRptSection is the class of the section in the report view.
 */

public class JetRptSection extends JetRptDataContainer {

	/**
	 * Label and bottom-line properties, created by setEditable in both variants; they stay null
	 * until it runs.
	 */
	public JetString label;
	public JetBoolean botLine;

	/**
	 * Page-flow properties, created by setEditable only for variant 1; in a compact section they
	 * stay null.
	 */
	public JetBoolean onNewPage;
	public JetBoolean underlay;
	public JetBoolean canCrossPage;
	public JetBoolean suppressBlankSection;
	public JetBoolean fillWholePage;

	/**
	 * True when the matching property is driven by a formula. toPrimitive sets it from the
	 * property's runtime change-by value, setChangeBy sets it directly, and the runtime getters
	 * read it.
	 */
	public boolean bFOnNewPage = false;
	public boolean bFUnderlay = false;
	public boolean bFCanCrossPage = false;
	public boolean bFSuppressBlankSection = false;
	public boolean bFFillWholePage = false;

	/**
	 * Formula names for the flags above; in toPrimitive a non-null name is what makes the matching
	 * bF flag true.
	 */
	public String cFOnNewPage;
	public String cFUnderlay;
	public String cFCanCrossPage;
	public String cFSuppressBlankSection;
	public String cFFillWholePage;

	/**
	 * Plain runtime values. The getters use them directly when no formula is set, and as the
	 * fallback when a formula is evaluated.
	 */
	public String sNLabel = "";
	public boolean bNShowBottomLine = false;
	public boolean bNOnNewPage;
	public boolean bNUnderlay;
	public boolean bNCanCrossPage;
	public boolean bNSuppressBlankSection;
	public boolean bNFillWholePage;

	/**
	 * 1 for the full section built by the no-argument constructor, 2 for the compact one;
	 * setEditable, toPrimitive and afterInit branch on it.
	 */
	private short variant;
	/**
	 * getPrimProp fills primProps on its first call and returns the same table on every later
	 * call.
	 */
	private boolean propsLoaded = false;
	private Hashtable primProps = new Hashtable();
	public JetNumber branchIdx;// 所属Branch索引
	public JetBoolean mergeToNextPanel;

	private JetEnumeration backgroundType;
	private JetNumber bgTransparency;
	private JetEnumeration bgGradientStyle;
	private JetColor[] gradientColors = new JetColor[2];
	private JetNumber[] gradientPos = new JetNumber[4];
	private JetEnumeration textureStyle;
	private JetColor[] textureColors = new JetColor[2];
	private JetImgProperty bgImage;
	private JetEnumeration bgImageLayout;
	private JetNumber[] bgImageSection = new JetNumber[4];

	/**
	 * Full section: the default height of 30 is converted to units, three extra primitive
	 * properties are counted, and position is fixed to static.
	 */
	public JetRptSection() {
		initProperties();
		iNHeight = convertSize((short) 30);
		primProSize += 3;
		variant = 1;
		position.set("static");
	}

	/**
	 * Set only by the second constructor. It trims getPrimProp, makes writePrim skip Underlay and
	 * makes afterInit skip the break-container setup.
	 */
	boolean compact = false;
	/**
	 * Plain vertical position holder; within this class only the setter and getter below touch it.
	 */
	int sectionY;

	/**
	 * Compact section: same default height, but two extra primitive properties are counted,
	 * variant is 2 and position is left unchanged.
	 */
	public JetRptSection(boolean compact) {
		initProperties();
		this.compact = compact;
		iNHeight = convertSize((short) 30);
		primProSize += 2;
		variant = 2;
	}

	/**
	 * Builds the name-to-id table once: super's entries plus Label (111) and ShowBottomLine (12),
	 * then, unless compact, the page-flow ids 13 to 17, matching propIds. Later calls return the
	 * same table object, so a caller that changes it changes the cache.
	 */
	public Hashtable getPrimProp() {
		if (!propsLoaded) {
			propsLoaded = true;
			primProps = super.getPrimProp();
			primProps.put("Label", new Integer(111));
			primProps.put("ShowBottomLine", new Integer(12));

			if (compact) {
				return primProps;
			}

			primProps.put("OnNewPage", new Integer(13));
			primProps.put("Underlay", new Integer(14));
			primProps.put("CanCrossPage", new Integer(15));
			primProps.put("SuppressBlankSection", new Integer(16));
			primProps.put("FillWholePage", new Integer(17));
		}
		return primProps;
	}

	/**
	 * Creates the property objects after super's. label and botLine exist in both variants, and
	 * both variants reset height to the converted 30. label starts as the instance prefix and,
	 * like botLine, is set not to be changed by others.
	 */
	public void setEditable() {
		super.setEditable();
		label = new JetString(this, "Label");
		botLine = new JetBoolean(this, "ShowBottomLine", false);
		if (variant == 1) {
			// Geometry
			height.setUnitValue(convertSize((short) 30));
			// Others
			onNewPage = new JetBoolean(this, "OnNewPage", false);
			underlay = new JetBoolean(this, "Underlay", false);
			canCrossPage = new JetBoolean(this, "CanCrossPage", false);
			suppressBlankSection = new JetBoolean(this, "SuppressBlankSection",
					false);
			fillWholePage = new JetBoolean(this, "FillWholePage", false);

			label.setCanChangeByOthers(false);
			label.set(getInstancePrefix());
			// Every page-flow property except underlay is marked transient.
			onNewPage.setTransient(true);
			canCrossPage.setTransient(true);
			suppressBlankSection.setTransient(true);
			fillWholePage.setTransient(true);
			botLine.setCanChangeByOthers(false);
		} else {
			height.setUnitValue(convertSize((short) 30));
			
			label.setCanChangeByOthers(false);
			label.set(getInstancePrefix());
			botLine.setCanChangeByOthers(false);
		}
	}

	/**
	 * Copies one property, picked by name, from its editable object into the runtime fields. It
	 * does nothing at all until setEditable has created the properties; this is checked through
	 * fillWholePage in variant 1 and botLine in variant 2.
	 */
	public void toPrimitive(String editName) {
		boolean exist = false;
		if (variant == 1) {
			if (fillWholePage != null) {
				exist = true;
			}
		} else {
			if (botLine != null) {
				exist = true;
			}
		}
		if (!exist) {
			return;
		}

		String strF = null;
		Integer pIdIs = null;
		int pId = 0;
		// Names missing from propIds belong to the parent class.
		pIdIs = (Integer) propIds.get(editName);
		if (pIdIs == null) {
			super.toPrimitive(editName);
			return;
		}
		pId = pIdIs.intValue();

		switch (pId) {
		case 12:
			bNShowBottomLine = botLine.get();
			break;
		case 13:
			bNOnNewPage = onNewPage.get();
			// A non-null runtime change-by value is a formula name. It sets the bF flag and is
			// registered through addPrimByF after the switch; the four cases below follow the same
			// pattern.
			cFOnNewPage = (String) onNewPage.getRuntimeChangeBy();
			bFOnNewPage = (cFOnNewPage != null);
			if (bFOnNewPage) {
				strF = cFOnNewPage;
			}
			break;
		case 14:
			bNUnderlay = underlay.get();
			cFUnderlay = (String) underlay.getRuntimeChangeBy();
			bFUnderlay = (cFUnderlay != null);
			if (bFUnderlay) {
				strF = cFUnderlay;
			}
			break;
		case 15:
			bNCanCrossPage = canCrossPage.get();
			cFCanCrossPage = (String) canCrossPage.getRuntimeChangeBy();
			bFCanCrossPage = (cFCanCrossPage != null);
			if (bFCanCrossPage) {
				strF = cFCanCrossPage;
			}
			break;
		case 16:
			bNSuppressBlankSection = suppressBlankSection.get();
			cFSuppressBlankSection = (String) suppressBlankSection
					.getRuntimeChangeBy();
			bFSuppressBlankSection = (cFSuppressBlankSection != null);
			if (bFSuppressBlankSection) {
				strF = cFSuppressBlankSection;
			}
			break;
		case 17:
			bNFillWholePage = fillWholePage.get();
			cFFillWholePage = (String) fillWholePage.getRuntimeChangeBy();
			bFFillWholePage = (cFFillWholePage != null);
			if (bFFillWholePage) {
				strF = cFFillWholePage;
			}
			break;
		case 111:
			sNLabel = label.get();
			break;
		default:
			break;
		}
		// Only the page flags can set strF, so Label and ShowBottomLine never register a formula.
		if (strF != null) {
			addPrimByF(strF, pId);
		}
	}

	/**
	 * Body objects attached to the top and the bottom of this section. The add methods keep each
	 * object's parent pointing at the section that holds it.
	 */
	Vector topBodyObjects = new Vector();
	Vector bottomBodyObjects = new Vector();

	public final static int CHARTDEFH = 17;// 图形细粒度的高
	public final static int CHARTDEFW = 8;// 图形细粒度的宽
	public final static int DEFH = 15;// 细粒度的高
	public final static int DEFW = 64;// 细粒度的宽
	/**
	 * Change types for updateChildren. COLUMN and ROW move fieldObj to a new column or row; ROWNUM
	 * and COLNUM resize its span in rows or columns.
	 */
	public final static int COLUMN = 0;
	public final static int ROW = 1;
	public final static int ROWNUM = 2;
	public final static int COLNUM = 3;

	/**
	 * Moves b here. It is first removed from its current parent's top list (the bottom list is not
	 * checked), then appended and re-parented. Adding b again to the same section removes it and
	 * appends it once more, so it never appears twice.
	 */
	public void addTopBodyObject(JetRptBodyObject b) {
		JetRptSection odlSection = (JetRptSection) b.getParent();
		if (odlSection != null) {
			odlSection.removeTopBodyObject(b);
		}
		topBodyObjects.addElement(b);
		b.setParent(this);
	}

	/**
	 * Returns b whether or not it was in the list; its parent is cleared only when it was.
	 */
	public JetRptBodyObject removeTopBodyObject(JetRptBodyObject b) {
		if (topBodyObjects.contains(b)) {
			b.setParent(null);
			topBodyObjects.removeElement(b);
		}
		return b;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public Vector getTopBodyObjects() {
		return topBodyObjects;
	}

	public void addBottomBodyObject(JetRptBodyObject b) {
		JetRptSection odlSection = (JetRptSection) b.getParent();
		if (odlSection != null) {
			odlSection.removeBottomBodyObject(b);
		}
		bottomBodyObjects.addElement(b);
		b.setParent(this);
	}

	/**
	 * Unlike removeTopBodyObject, this returns null when b was not in the list.
	 */
	public JetRptBodyObject removeBottomBodyObject(JetRptBodyObject b) {
		if (bottomBodyObjects.contains(b)) {
			b.setParent(null);
			bottomBodyObjects.removeElement(b);
			return b;
		}
		return null;
	}

	public Vector getBottomBodyObjects() {
		return bottomBodyObjects;
	}

	/**
	 * After the parent class initialises, sets edit flags and size for a section that sits
	 * directly in a break container. With a report panel as root, a tiled type-519 section
	 * (handled as a JetRptDetailPanel) enables tileHorizontal and the height (horizontal report)
	 * or width, and disables the page-flow flags. Any other such section takes the full page
	 * height or width and disables tileHorizontal.
	 */
	public void afterInit() {
		super.afterInit();
		JetObject obj = JetObject.getRoot(this);
		if (obj.getClass() == JetRptReportPanel.class) {
			JetRptReportPanel rootPanel = (JetRptReportPanel) obj;
			boolean h = rootPanel.bNHorizontal;
			JetContainable parent = getParent();
			if (!compact && parent instanceof JetRptBreakContainer) {
				if (getObjectType() == 519
						&& ((JetRptDetailPanel) this).bNTileDetailSection) {
					if (bEditable) {
						((JetRptDetailPanel) this).tileHorizontal.setEditFlag(1);
					}
					if (h) {
						if (bEditable) {
							height.setEditFlag(1);
						}
					} else {
						if (bEditable) {
							width.setEditFlag(1);
						}
					}

					// The variant check guards the page-flow objects, which do not exist in a
					// compact section.
					if (bEditable && variant == 1) {
						onNewPage.setEditFlag(0);
						underlay.setEditFlag(0);
						canCrossPage.setEditFlag(0);
						fillWholePage.setEditFlag(0);
					}
				} else {
					if (h) {
						// Horizontal reports stretch the section to the page's unit height,
						// vertical ones to its unit width.
						iNHeight = rootPanel.getPage().getUnitPageHeight();
					} else {
						iNWidth = rootPanel.getPage().getUnitPageWidth();
					}
					if (this instanceof JetRptDetailPanel) {
						if (bEditable) {
							((JetRptDetailPanel) this).tileHorizontal
									.setEditFlag(0);
						}
					}
				}
			}
		} else if (obj != null) {
			// Any other root: searches upward from the parent for the nearest section object. If
			// one is found, the same edit-flag rules apply but no size is changed; without one
			// nothing changes.
			JetObject rootPanel = (JetObject) getParent();

			while (rootPanel != null
					&& !(rootPanel instanceof JetRptSectionObject)) {
				rootPanel = (JetObject) rootPanel.getParent();
			}

			if (rootPanel != null && rootPanel instanceof JetRptSectionObject) {

				JetContainable parent = getParent();
				if (!compact && parent instanceof JetRptBreakContainer) {
					if (getObjectType() == 519
							&& ((JetRptDetailPanel) this).bNTileDetailSection) {
						if (bEditable) {
							((JetRptDetailPanel) this).tileHorizontal
									.setEditFlag(1);
						}

						if (bEditable && variant == 1) {
							onNewPage.setEditFlag(0);
							underlay.setEditFlag(0);
							canCrossPage.setEditFlag(0);
							fillWholePage.setEditFlag(0);
						}
					} else {
						if (this instanceof JetRptDetailPanel) {
							if (bEditable) {
								((JetRptDetailPanel) this).tileHorizontal
										.setEditFlag(0);
							}
						}
					}
				}

			}
		}
	}

	/**
	 * 判断两个节段是否为兄弟节段
	 */
	public boolean isSibling(JetRptSection otherSection) {
		// Equal sections are siblings. Otherwise both must share a parent and have different
		// object types. When either is type 519, only the call made on the 519 section returns
		// true: x519.isSibling(x) is true but x.isSibling(x519) is false.
		boolean b = false;
		if (this == otherSection) {
			b = true;
		} else if (this.getParent() == otherSection.getParent()
				&& this.getObjectType() != otherSection.getObjectType()) {
			if (this.getObjectType() == 519
					|| otherSection.getObjectType() == 519) {
				if (this.getObjectType() == 519) {
					b = true;

				}
			} else {
				b = true;
			}
		}
		return b;
	}

	/**
	 * 判断本节段是否位于otherSection的父对象之下
	 */
	public boolean isDescendant(JetRptSection otherSection) {
		// Starts at this section's grandparent and climbs, comparing each step's new ancestor with
		// otherSection's parent, so the first ancestor compared is the great-grandparent. A
		// JetRptNewTable on the way stops the search with false; other section objects and plain
		// containers are climbed the same way.
		boolean b = false;
		JetRptObject myParent = (JetRptObject) this.getParent();
		JetRptObject otherParent = (JetRptObject) otherSection.getParent();
		JetObject nextParent = (JetObject) myParent.getParent();
		while (nextParent != null) {
			if (nextParent instanceof JetRptSectionObject) {
				if (nextParent instanceof JetRptNewTable) {
					break;
				}else{
					nextParent = (JetObject)nextParent.getParent();
					b = nextParent == otherParent;
					if(b) 
						break;
				}
			}else{
				nextParent = (JetObject)nextParent.getParent();
				b = nextParent == otherParent;
				if(b) 
					break;				
			}
		}
		return b;
	}

	/**
	 * 获得其下面的所有的查询控件
	 */
	public Vector getQueryCompoents() {
		// Only direct children are checked; query components nested inside containers are not
		// collected.
		Vector v = new Vector();
		Vector children = this.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetRptQueryComponent) {
				v.addElement((JetRptQueryComponent)o);
			}
		}
		return v;
	}

	/**
	 * ror is ignored; the label and bottom line have no formula form.
	 */
	public String getLabel(JRObjectResult ror) {
		return sNLabel;
	}

	public boolean getShowBottomLine(JRObjectResult ror) {
		return bNShowBottomLine;
	}

	/**
	 * With a formula set, JRObjectResult evaluates it and the plain value is the fallback. Without
	 * one, the plain value is returned and ror is never touched.
	 */
	public boolean getOnNewPage(JRObjectResult ror) {
		if (!bFOnNewPage) {
			return bNOnNewPage;
		}
		return ror.getBoolean(cFOnNewPage, bNOnNewPage);
	}

	public boolean getUnderlay(JRObjectResult ror) {
		if (!bFUnderlay) {
			return bNUnderlay;
		}
		return ror.getBoolean(cFUnderlay, bNUnderlay);
	}

	public boolean getCanCrossPage(JRObjectResult ror) {
		if (!bFCanCrossPage) {
			return bNCanCrossPage;
		}
		return ror.getBoolean(cFCanCrossPage, bNCanCrossPage);
	}

	public boolean getSuppressBlankSection(JRObjectResult ror) {
		if (!bFSuppressBlankSection) {
			return bNSuppressBlankSection;
		}
		return ror.getBoolean(cFSuppressBlankSection, bNSuppressBlankSection);
	}

	/**
	 * Changes only the plain value; if a formula is set, the getters still evaluate it.
	 */
	public void setFillWholePage(boolean b) {
		bNFillWholePage = b;
	}

	public boolean getFillWholePage(JRObjectResult ror) {
		if (!bFFillWholePage)
			return bNFillWholePage;
		return ror.getBoolean(cFFillWholePage, bNFillWholePage);
	}

	/**
	 * Same as the one-argument form, but the formula is evaluated against the given record.
	 */
	public boolean getOnNewPage(JRObjectResult ror, Record record) {
		if (!bFOnNewPage) {
			return bNOnNewPage;
		}
		return ror.getBoolean(cFOnNewPage, record, bNOnNewPage);
	}

	public boolean getUnderlay(JRObjectResult ror, Record record) {
		if (!bFUnderlay) {
			return bNUnderlay;
		}
		return ror.getBoolean(cFUnderlay, record, bNUnderlay);
	}

	public boolean getCanCrossPage(JRObjectResult ror,
			Record record) {
		if (!bFCanCrossPage) {
			return bNCanCrossPage;
		}
		return ror.getBoolean(cFCanCrossPage, record, bNCanCrossPage);
	}

	public boolean getSuppressBlankSection(JRObjectResult ror,
			Record record) {
		if (!bFSuppressBlankSection) {
			return bNSuppressBlankSection;
		}
		return ror.getBoolean(cFSuppressBlankSection, record,
				bNSuppressBlankSection);
	}

	public boolean getFillWholePage(JRObjectResult ror,
			Record record) {
		if (!bFFillWholePage)
			return bNFillWholePage;
		return ror.getBoolean(cFFillWholePage, record, bNFillWholePage);
	}

	/**
	 * Sets a boolean runtime field from an int, where any non-zero value means true (2 gives true,
	 * 0 gives false). Names not in propIds, and Label, go to super.setInt.
	 */
	public void setInt(String propName, int propValue, int index) {
		Integer pIdIs = null;
		int pId = 0;
		boolean b = false;
		pIdIs = (Integer) propIds.get(propName);
		if (pIdIs != null) {
			pId = pIdIs.intValue();
		} else {
			super.setInt(propName, propValue, index);
		}

		switch (pId) {
		case 12:
			bNShowBottomLine = (propValue != 0);
			b = true;
			break;
		case 13:
			bNOnNewPage = (propValue != 0);
			b = true;
			break;
		case 14:
			bNUnderlay = (propValue != 0);
			b = true;
			break;
		case 15:
			bNCanCrossPage = (propValue != 0);
			b = true;
			break;
		case 16:
			bNSuppressBlankSection = (propValue != 0);
			b = true;
			break;
		case 17:
			bNFillWholePage = (propValue != 0);
			b = true;
			break;
		default:
			break;
		}
		if (!b)
			super.setInt(propName, propValue, index);
	}

	/**
	 * Only Label takes a string here, stored as given; every other name goes to super.setPrimUnit.
	 */
	public void setPrimUnit(String propName, String propValue) {
		Integer pIdIs = null;
		int pId = 0;
		boolean b = false;
		pIdIs = (Integer) propIds.get(propName);
		if (pIdIs != null) {
			pId = pIdIs.intValue();
		} else {
			super.setPrimUnit(propName, propValue);
		}

		switch (pId) {
		case 111:
			sNLabel = propValue;
			b = true;
			break;
		default:
			break;
		}
		if (!b)
			super.setPrimUnit(propName, propValue);
	}

	/**
	 * Marks a page-flow property as formula-driven, records the formula name, then registers it
	 * through addPrimByF with the property id. Label and ShowBottomLine have no formula form and
	 * go to super, as do unknown names.
	 */
	public void setChangeBy(String propName, String propValue) {
		Integer pIdIs = null;
		int pId = 0;
		boolean b = false;
		pIdIs = (Integer) propIds.get(propName);
		if (pIdIs != null) {
			pId = pIdIs.intValue();
		} else {
			super.setChangeBy(propName, propValue);
		}

		switch (pId) {
		case 13:
			bFOnNewPage = true;
			cFOnNewPage = propValue;
			b = true;
			break;
		case 14:
			bFUnderlay = true;
			cFUnderlay = propValue;
			b = true;
			break;
		case 15:
			bFCanCrossPage = true;
			cFCanCrossPage = propValue;
			b = true;
			break;
		case 16:
			bFSuppressBlankSection = true;
			cFSuppressBlankSection = propValue;
			b = true;
			break;
		case 17:
			bFFillWholePage = true;
			cFFillWholePage = propValue;
			b = true;
			break;
		default:
			break;
		}
		if (!b)
			super.setChangeBy(propName, propValue);
		else
			addPrimByF(propValue, pId);
	}

	/**
	 * Writes after super's properties. A name already in vector reuses its id; otherwise it takes
	 * the next free id. The order is ShowBottomLine, Underlay (skipped when compact), Label: if
	 * super returns 10 and none of the names are in vector, they get 10, 11 and 12, and 13 is
	 * returned.
	 */
	public short writePrim(short id, HashVector vector, DataOutput out)
			throws IOException {
		id = super.writePrim(id, vector, out);
		Short pId = (Short) vector.get("ShowBottomLine");
		if (pId == null) {
			pId = new Short(id++);
			vector.put("ShowBottomLine", pId);
		}
		WriterTool.writePrimBool(pId, false, bNShowBottomLine, null, out);
		if (!compact) {

			pId = (Short) vector.get("Underlay");
			if (pId == null) {
				pId = new Short(id++);
				vector.put("Underlay", pId);
			}
			WriterTool.writePrimBool(pId, bFUnderlay, bNUnderlay, cFUnderlay,
					out);
		}
		pId = (Short) vector.get("Label");
		if (pId == null) {
			pId = new Short(id++);
			vector.put("Label", pId);
		}
		WriterTool.writePrimString(pId, false, sNLabel, null, out);

		return id;
	}

	/**
	 * Maps each child to a [row, column] pair by grouping children with nearby tops and lefts.
	 * Charts then push later objects aside. When change is true, fieldObj is moved or resized and
	 * its neighbours are shifted. Children of query floats are mapped by their own sections and
	 * merged in.
	 */
	public Hashtable updateChildren(int index, int type, boolean change,
			JetObject fieldObj) {
		Hashtable uniqueRows = new Hashtable();
		Hashtable uniqueColumns = new Hashtable();
		Hashtable records = new Hashtable();

		int rowCount = 0;

		Vector children = getChildren();
		Cell cells[];
		Vector allCells = new Vector();
		for (int j = 0; j < children.size(); j++) {
			int ci = 64;
			int ri = 15;
			Object g = children.get(j);
			int X = ((JetNumber) ((JetRptObject) g).nameToProperty("X"))
					.intValue();
			int Y = ((JetNumber) ((JetRptObject) g).nameToProperty("Y"))
					.intValue();
			// Containers, pictures and media fields count as one default cell (64 wide, 15 high)
			// whatever their real size; other children use their Width and Height.
			if (g instanceof JetRptDataContainer 
					|| g instanceof JetRptPicture
					|| g instanceof JetRptMediaField) {
				ri = DEFH;
				ci = DEFW;
			} else {
				ri = ((JetNumber) ((JetRptObject) g).nameToProperty("Height"))
						.intValue();
				ci = ((JetNumber) ((JetRptObject) g).nameToProperty("Width"))
						.intValue();
			}

			Cell newCell = new Cell(X, Y, ci, ri, (JetRptObject) g);
			allCells.add(newCell);

			// Children with the same Y and height share a row key; children with the same X and
			// width share a column key. Only the first cell seen for a key is kept as its
			// representative.
			String systemRow = String.valueOf(Y) + '*' + String.valueOf(ri);
			String systemColumn = String.valueOf(X) + '*' + String.valueOf(ci);
			if (uniqueRows.get(systemRow) == null) {
				uniqueRows.put(systemRow, newCell);
			}
			if (uniqueColumns.get(systemColumn) == null) {
				uniqueColumns.put(systemColumn, newCell);
			}
		}

		// Insertion sort of the row representatives by y; on equal y the taller cell comes first.
		cells = new Cell[uniqueRows.size()];
		int k;
		int l = 0;
		Enumeration values = uniqueRows.elements();
		while (values.hasMoreElements()) {
			Cell cc = (Cell) values.nextElement();
			for (k = 0; k < l; k++) {
				if (cc.y < cells[k].y) {
					break;
				} else if (cc.y == cells[k].y && cc.height > cells[k].height) {
					break;
				}
			}
			System.arraycopy(cells, k, cells, k + 1, l - k);
			cells[k] = cc;
			l++;
		}

		if (cells.length == 0) {
			return records;
		}

		// Row numbering: a cell joins the current row when its y is below the threshold, which is
		// the current row's first y plus half its height; otherwise it opens the next row and
		// resets the threshold. Tops 0, 5 and 20 with height 15 give threshold 7, so 5 joins row 0
		// and 20 starts row 1 with threshold 27. The row numbers replace the Cell values in
		// uniqueRows.
		int threshold = (cells[0].y + cells[0].height / 2);
		uniqueRows.put(String.valueOf(cells[0].y) + '*'
				+ String.valueOf(cells[0].height), rowCount);
		for (int i = 0; i < cells.length; i++) {
			if (cells[i].y < threshold) {
				uniqueRows.put(String.valueOf(cells[i].y) + '*'
						+ String.valueOf(cells[i].height), rowCount);
			} else {
				String systemRow = String.valueOf(cells[i].y) + '*'
						+ String.valueOf(cells[i].height);
				rowCount++;
				uniqueRows.put(systemRow, rowCount);
				threshold = (cells[i].y + cells[i].height / 2);
			}
		}
		// Column representatives are sorted the same way: by x, then wider first.
		cells = new Cell[uniqueColumns.size()];
		k = 0;
		l = 0;
		values = uniqueColumns.elements();
		while (values.hasMoreElements()) {
			Cell cc = (Cell) values.nextElement();
			for (k = 0; k < l; k++) {
				if (cc.x < cells[k].x) {
					break;
				} else if (cc.x == cells[k].x && cc.width > cells[k].width) {
					break;
				}
			}
			System.arraycopy(cells, k, cells, k + 1, l - k);
			cells[k] = cc;
			l++;
		}

		if (cells.length == 0) {
			return records;
		}
		int rowNo = 0;
		// Column numbering uses a fixed tolerance of x plus 32. A cell within it stays in the
		// current column only when its row differs from the previous cell's row, so two cells in
		// the same row always get separate columns. x=0 in row 0, x=10 in row 1 and x=20 in row 1
		// give columns 0, 0 and 1.
		threshold = (int) (cells[0].x + DEFW / 2);
		uniqueColumns.put(String.valueOf(cells[rowNo].x) + '*'
				+ String.valueOf(cells[0].width), rowNo);
		for (int i = rowNo + 1; i < cells.length; i++) {
			if (cells[i].x < threshold) {
				if (((Integer) uniqueRows.get(String.valueOf(cells[i].y) + '*'
						+ String.valueOf(cells[i].height))).intValue() != ((Integer) uniqueRows
						.get(String.valueOf(cells[i - 1].y) + '*'
								+ String.valueOf(cells[i - 1].height))).intValue()) {
					uniqueColumns.put(String.valueOf(cells[i].x) + '*'
							+ String.valueOf(cells[i].width), rowNo);
					continue;
				} else {
					String systemColumn1 = String.valueOf(cells[i].x) + '*'
							+ String.valueOf(cells[i].width);
					rowNo++;
					uniqueColumns.put(systemColumn1, rowNo);
					threshold = (int) (cells[i].x + DEFW / 2);
				}
			} else {
				String systemColumn = String.valueOf(cells[i].x) + '*'
						+ String.valueOf(cells[i].width);
				rowNo++;
				uniqueColumns.put(systemColumn, rowNo);
				threshold = (int) (cells[i].x + DEFW / 2);
			}
		}
		Vector charts = new Vector();
		for (int i = 0; i < allCells.size(); i++) {
			Cell theCells = (Cell) allCells.elementAt(i);
			JetRptObject cellObject = theCells.object;
			JetProperty rn = cellObject.nameToProperty("RowIndex");
			JetProperty cn = cellObject.nameToProperty("ColumnIndex");

			// Only children with both RowIndex and ColumnIndex get an entry. The stored int[] is
			// shared and is later shifted in place.
			if (rn != null && cn != null) {
				int mappingValueY = ((Integer) uniqueRows.get(String
						.valueOf(theCells.y)
						+ '*' + String.valueOf(theCells.height))).intValue();
				int mappingValueX = ((Integer) uniqueColumns.get(String
						.valueOf(theCells.x)
						+ '*' + String.valueOf(theCells.width))).intValue();
				int dest[] = { mappingValueY, mappingValueX };
				records.put(cellObject, dest);
				// A query float's sections are mapped recursively without change, and their
				// entries are merged with their own grid numbers.
				if (cellObject instanceof JetRptQueryFloat) {
					Vector v = ((JetRptQueryFloat) (cellObject)).getSections();
					for (int j = 0; j < v.size(); j++) {
						Hashtable subEle = ((JetRptSection) (v.get(j)))
								.updateChildren(-1, 0, false, null);
						records.putAll(subEle);
					}
				} else if (cellObject instanceof JetRptChartPlatform) {
					charts.add((JetRptChartPlatform) cellObject);
				}
			}
		}

		// 图形占用多个细粒度单元，后面的对象需要让出位置
		int chartCount = charts.size();
		// A chart spans CHARTDEFH rows and CHARTDEFW columns. Direct children in the chart's row
		// and to its right move 7 columns; those in later rows move 16 rows; no object is moved
		// both ways by the same chart. With a chart at [0,1], a field at [0,3] becomes [0,10] and
		// one at [2,0] becomes [18,0]. Shifts from several charts add up.
		if (chartCount != 0) {
			for (int i = 0; i < chartCount; i++) {
				JetRptObject chart = (JetRptObject) charts.elementAt(i);
				int[] chartPos = (int[]) records.get(chart);
				int chartRow = chartPos[0];
				int chartCol = chartPos[1];
				Enumeration keys = records.keys();
				while (keys.hasMoreElements()) {
					JetRptObject other = (JetRptObject) keys.nextElement();
					int[] otherPos = (int[]) records.get(other);
					if (chart != other && otherPos[0] == chartRow
							&& otherPos[1] > chartCol && other.getParent() == this) {
						otherPos[1] = otherPos[1] + CHARTDEFW - 1;
						records.put(other, otherPos);
						continue;
					}
					if (chart != other && otherPos[0] > chartRow
							&& other.getParent() == this) {
						otherPos[0] = otherPos[0] + CHARTDEFH - 1;
						records.put(other, otherPos);
					}
				}
			}
		}

		// A negative index is treated as 0. fieldObj must have an entry in records, because its
		// pair is read without a check.
		if (change) {
			int pos = index >= 0 ? index : 0;
			switch (type) {
			// COLUMN puts fieldObj at column pos. If pos lands strictly inside a chart's columns
			// and fieldObj's row lies within the chart's rows, fieldObj drops to the first row
			// below the chart. Direct children in its final row at or right of pos then move one
			// column right.
			case COLUMN: {
				int[] dest = (int[]) records.get(fieldObj);
				dest[1] = pos;
				int row = dest[0];
				records.put(fieldObj, dest);
				Enumeration keys = records.keys();
				if (chartCount != 0) {
					for (int i = 0; i < chartCount; i++) {
						int[] chartPos = (int[]) records
								.get((JetRptObject) charts.elementAt(i));
						if (pos > chartPos[1] && pos < chartPos[1] + CHARTDEFW
								&& row >= chartPos[0]
								&& row < chartPos[0] + CHARTDEFH) {
							row = chartPos[0] + CHARTDEFH;
							records.put(fieldObj, new int[] { row, pos });
							break;
						}
					}
				}
				while (keys.hasMoreElements()) {
					JetRptObject other = (JetRptObject) keys.nextElement();
					int[] otherPos = (int[]) records.get(other);
					if (fieldObj != other && otherPos[0] == row
							&& otherPos[1] >= pos && other.getParent() == this) {
						otherPos[1]++;
						records.put(other, otherPos);
					}
				}
				break;
			}
			// ROW mirrors COLUMN. Inside a chart's rows and columns, fieldObj moves to the first
			// column right of the chart. Children in its column at or below pos move down one row.
			case ROW: {
				int[] dest = (int[]) records.get(fieldObj);
				dest[0] = pos;
				int col = dest[1];
				records.put(fieldObj, dest);
				Enumeration keys = records.keys();
				if (chartCount != 0) {
					for (int i = 0; i < chartCount; i++) {
						int[] chartPos = (int[]) records
								.get((JetRptObject) charts.elementAt(i));
						if (pos > chartPos[0] && pos < chartPos[0] + CHARTDEFH
								&& col >= chartPos[1]
								&& col < chartPos[1] + CHARTDEFW) {
							col = chartPos[1] + CHARTDEFW;
							records.put(fieldObj, new int[] { pos, col });
							break;
						}
					}
				}
				while (keys.hasMoreElements()) {
					JetRptObject other = (JetRptObject) keys.nextElement();
					int[] otherPos = (int[]) records.get(other);
					if (fieldObj != other && otherPos[1] == col
							&& otherPos[0] >= pos && other.getParent() == this) {
						otherPos[0]++;
						records.put(other, otherPos);
					}
				}
				break;
			}
			// ROWNUM treats pos as fieldObj's new row span. Every direct child in a later row
			// moves by the difference from the default chart span: pos 20 adds 3 rows, pos 10
			// removes 7.
			case ROWNUM: {
				int[] dest = (int[]) records.get(fieldObj);
				int row = dest[0];
				Enumeration keys = records.keys();
				while (keys.hasMoreElements()) {
					JetRptObject other = (JetRptObject) keys.nextElement();
					int[] otherPos = (int[]) records.get(other);
					if (fieldObj != other && otherPos[0] > row
							&& other.getParent() == this) {
						otherPos[0] = otherPos[0] + pos - CHARTDEFH;
						records.put(other, otherPos);
					}
				}
				break;
			}
			// COLNUM does the same for columns, limited to children in fieldObj's row and to its
			// right; pos 10 adds 2 columns.
			case COLNUM: {
				int[] dest = (int[]) records.get(fieldObj);
				int row = dest[0];
				int col = dest[1];
				Enumeration keys = records.keys();
				while (keys.hasMoreElements()) {
					JetRptObject other = (JetRptObject) keys.nextElement();
					int[] otherPos = (int[]) records.get(other);
					if (fieldObj != other && otherPos[0] == row
							&& otherPos[1] > col && other.getParent() == this) {
						otherPos[1] = otherPos[1] + pos - CHARTDEFW;
						records.put(other, otherPos);
					}
				}
				break;
			}
			default:
				break;
			}
		}
		return records;
	}

	/**
	 * For each body object of the root report panel that is attached to this section, finds its
	 * grid cell from the positions in all: shapeInt[0..1] for the top attachment, [2..3] for the
	 * bottom. The root must be a JetRptReportPanel and every body object a JetRptGeometryObject,
	 * or the casts fail. A given shapeCor is updated in place.
	 */
	public Hashtable makeShapeCor(Hashtable all, Hashtable shapeCor) {

		// 得到所有的geometry
		Vector geos = (Vector) ((JetRptReportPanel) JetObject.getRoot(this))
				.getBodyObjects();
		if (shapeCor == null)
			shapeCor = new Hashtable();
		int tempCol, tempRow, tempX, tempY, tempW, tempH;
		JetRptGeometryObject g;
		JetRptObject tempG;

		for (int k = 0; k < geos.size(); k++) {
			g = (JetRptGeometryObject) geos.elementAt(k);
			// Row matching has no distance limit; column matching accepts only an edge less than
			// 64 units away.
			tempRow = Integer.MAX_VALUE;
			tempCol = 64;
			tempX = 0;
			if (((JetQualifyReference) g.nameToProperty("TopAttach"))
					.getObject() == this) {
				int[] shapeInt = null;
				if (shapeCor.get(g) != null) {
					shapeInt = (int[]) shapeCor.get(g);
				} else {
					shapeInt = new int[4];
				}
				int G_ATR_x = ((JetNumber) g.nameToProperty("TopAttachPosX"))
						.intValue();
				int G_ATR_y = ((JetNumber) g.nameToProperty("TopAttachPosY"))
						.intValue();

				// Without a grid, the row is 0 and the column is the attach X in whole cells; X
				// 200 gives column 3.
				if (all == null) {
					shapeInt[0] = 0;
					shapeInt[1] = G_ATR_x / DEFW;
				} else {
					Enumeration en = all.keys();
					while (en.hasMoreElements()) {
						tempG = (JetRptObject) en.nextElement();
						tempY = ((JetNumber) tempG.nameToProperty("Y"))
								.intValue();
						tempX = ((JetNumber) tempG.nameToProperty("X"))
								.intValue();
						tempH = ((JetNumber) tempG.nameToProperty("Height"))
								.intValue();
						tempW = ((JetNumber) tempG.nameToProperty("Width"))
								.intValue();
						// 对齐上边
						int d = Math.abs(tempY - G_ATR_y);
						// A top-edge match takes the object's row. A closer bottom-edge match
						// takes the row after the object's span: its height in 15-unit cells for
						// pictures, 17 for charts, else 1.
						if (d < tempRow) {
							tempRow = d;
							shapeInt[0] = ((int[]) (all.get(tempG)))[0];
						}
						// 对齐下边
						d = Math.abs(tempY + tempH - G_ATR_y);
						if (d < tempRow) {
							tempRow = d;
							if (tempG instanceof JetRptPicture) {
								shapeInt[0] = ((int[]) (all.get(tempG)))[0]
										+ tempH / DEFH;
							} else if (tempG instanceof JetRptChartPlatform) {
								shapeInt[0] = ((int[]) (all.get(tempG)))[0]
										+ CHARTDEFH;
							} else {
								shapeInt[0] = ((int[]) (all.get(tempG)))[0] + 1;
							}
						}
						// 对齐左边
						d = Math.abs(tempX - G_ATR_x);
						// Columns follow the same rule with left and right edges. A right edge
						// adds the picture width in 64-unit cells, 8 for charts, else 1.
						if (d < tempCol) {
							tempCol = d;
							shapeInt[1] = ((int[]) (all.get(tempG)))[1];
						}
						// 对齐右边
						d = Math.abs(tempX + tempW - G_ATR_x);
						if (d < tempCol) {
							tempCol = d;
							if (tempG instanceof JetRptPicture) {
								shapeInt[1] = ((int[]) (all.get(tempG)))[1]
										+ tempW / DEFW;
							} else if (tempG instanceof JetRptChartPlatform) {
								shapeInt[1] = ((int[]) (all.get(tempG)))[1]
										+ CHARTDEFW;
							} else {
								shapeInt[1] = ((int[]) (all.get(tempG)))[1] + 1;
							}
						}
					}
					// When no edge was close enough, the column is 0 if the attach X is left of
					// the last enumerated object's X, and otherwise the attach X in whole cells.
					if (tempCol >= DEFW) {
						if (G_ATR_x < tempX) {
							shapeInt[1] = 0;
						} else {
							shapeInt[1] = G_ATR_x / DEFW;
						}
					}
				}
				shapeCor.put(g, shapeInt);
			}

			tempRow = Integer.MAX_VALUE;
			tempCol = DEFW;
			if (((JetQualifyReference) g.nameToProperty("BottomAttach"))
					.getObject() == this) {
				int G_ATR_x = ((JetNumber) g.nameToProperty("BottomAttachPosX"))
						.intValue();
				int G_ATR_y = ((JetNumber) g.nameToProperty("BottomAttachPosY"))
						.intValue();
				int[] shapeInt = null;
				if (shapeCor.get(g) != null) {
					shapeInt = (int[]) shapeCor.get(g);
				} else {
					// A new array for a bottom-only attachment marks its top half -1, so updateCor
					// leaves the top row and column untouched. In a top-only array the bottom half
					// stays 0, which updateCor writes as row 1, column 1.
					shapeInt = new int[4];
					shapeInt[0] = -1;
					shapeInt[1] = -1;
				}
				if (all == null) {
					shapeInt[2] = 0;
					shapeInt[3] = G_ATR_x / DEFW;
				} else {
					Enumeration en = all.keys();
					while (en.hasMoreElements()) {
						tempG = (JetRptObject) en.nextElement();
						tempY = ((JetNumber) tempG.nameToProperty("Y"))
								.intValue();
						tempX = ((JetNumber) tempG.nameToProperty("X"))
								.intValue();
						tempH = ((JetNumber) tempG.nameToProperty("Height"))
								.intValue();
						tempW = ((JetNumber) tempG.nameToProperty("Width"))
								.intValue();
						int d = Math.abs(tempY - G_ATR_y);
						if (d < tempRow) {
							tempRow = d;
							shapeInt[2] = ((int[]) (all.get(tempG)))[0];
						}
						d = Math.abs(tempY + tempH - G_ATR_y);
						if (d < tempRow) {
							tempRow = d;
							if (tempG instanceof JetRptPicture) {
								shapeInt[2] = ((int[]) (all.get(tempG)))[0]
										+ tempH / DEFH;
							} else if (tempG instanceof JetRptChartPlatform) {
								shapeInt[2] = ((int[]) (all.get(tempG)))[0]
										+ CHARTDEFH;
							} else {
								shapeInt[2] = ((int[]) (all.get(tempG)))[0] + 1;
							}
						}

						d = Math.abs(tempX - G_ATR_x);
						if (d < tempCol) {
							tempCol = d;
							shapeInt[3] = ((int[]) (all.get(tempG)))[1];
						}
						d = Math.abs(tempX + tempW - G_ATR_x);
						if (d < tempCol) {
							tempCol = d;
							if (tempG instanceof JetRptPicture) {
								shapeInt[3] = ((int[]) (all.get(tempG)))[1]
										+ tempW / DEFW;
							} else if (tempG instanceof JetRptChartPlatform) {
								shapeInt[3] = ((int[]) (all.get(tempG)))[1]
										+ CHARTDEFW;
							} else {
								shapeInt[3] = ((int[]) (all.get(tempG)))[1] + 1;
							}
						}
					}
					if (tempCol >= DEFW) {
						if (G_ATR_x < tempX) {
							shapeInt[3] = 0;
						} else {
							shapeInt[3] = G_ATR_x / DEFW;
						}
					}
				}
				shapeCor.put(g, shapeInt);
			}
		}
		return shapeCor;
	}

	/**
	 * Recomputes the grid without change and writes it into the children as 1-based RowIndex and
	 * ColumnIndex strings, so [0,2] becomes row 1, column 3. Entries merged from query-float
	 * sections are written too.
	 */
	public void updateCor() {
		// 得到所有的geometry
		Vector geos = (Vector) ((JetRptReportPanel) JetObject.getRoot(this))
				.getBodyObjects();
		Hashtable records = updateChildren(-1, 0, false,
				null);
		if (records != null) {
			Enumeration keys = records.keys();
			int[] start = new int[2];
			while (keys.hasMoreElements()) {
				JetRptObject obj = (JetRptObject) keys.nextElement();
				if (obj.nameToProperty("RowIndex") != null) {
					JetProperty propRow = obj.nameToProperty("RowIndex");
					JetProperty propCol = obj.nameToProperty("ColumnIndex");
					start = (int[]) records.get(obj);
					propRow.set(Integer.toString(start[0] + 1));
					propCol.set(Integer.toString(start[1] + 1));
				}
				// Charts get the fixed 17 by 8 span. A picture's span is its size in whole cells
				// plus one: 130 by 40 gives 3 columns and 3 rows.
				if (obj instanceof JetRptChartPlatform) {
					JetProperty propRowNum = obj.nameToProperty("RowNumber");
					JetProperty propColNum = obj
							.nameToProperty("ColumnNumber");
					propRowNum.set(Integer.toString(CHARTDEFH));
					propColNum.set(Integer.toString(CHARTDEFW));
				} else if (obj instanceof JetRptPicture) {
					JetProperty propRowNum = obj.nameToProperty("RowNumber");
					JetProperty propColNum = obj
							.nameToProperty("ColumnNumber");
					int width = ((JetNumber) obj.nameToProperty("Width"))
							.intValue();
					int colNum = width / DEFW + 1;
					int height = ((JetNumber) obj.nameToProperty("Height"))
							.intValue();
					int rowNum = height / DEFH + 1;
					propRowNum.set(Integer.toString(rowNum));
					propColNum.set(Integer.toString(colNum));
				}
			}

			// Attachment cells are written as 1-based numbers as well; -1 in the top half means
			// the object has no top attachment to this section.
			Hashtable shapeTable = makeShapeCor(records, null);
			for (int k = 0; k < geos.size(); k++) {
				JetRptGeometryObject g = (JetRptGeometryObject) geos
						.elementAt(k);
				if (shapeTable.get(g) != null) {
					int[] c = (int[]) shapeTable.get(g);
					if (c[0] != -1)
						((JetNumber) g.nameToProperty("TopAttachRow")).set(c[0] + 1);
					if (c[1] != -1)
						((JetNumber) g.nameToProperty("TopAttachCol")).set(c[1] + 1);
					((JetNumber) g.nameToProperty("BottomAttachRow")).set(c[2] + 1);
					((JetNumber) g.nameToProperty("BottomAttachCol")).set(c[3] + 1);
				}
			}
		}
	}

	/**
	 * True as soon as one direct child has a RowIndex property whose value is not -1; children
	 * without the property are skipped.
	 */
	public boolean isDefined() {
		int rowIndexL = -1;
		boolean defined = false;
		Vector children = getChildren();
		int size = children.size();
		for (int i = 0; i < size; i++) {
			Object obj = children.get(i);
			if (((JetRptObject) obj).nameToProperty("RowIndex") != null) {
				rowIndexL = ((JetNumber) ((JetRptObject) obj).nameToProperty("RowIndex"))
						.intValue();
				if (rowIndexL != -1) {
					defined = true;
					break;
				}
			}
		}
		return defined;
	}

	/** 获得行的最大值 */
	public int getMaxRow() {
		// Largest RowIndex among direct children, ignoring -1; -1 when no child has one, including
		// when there are no children.
		int maxRow = -1;
		int rowIndexL = -1;
		Vector children = getChildren();
		int size = children.size();
		if (size == 0) {
			if (isDefined()) {
				return 1;
			} else {
				return -1;
			}
		}
		for (int i = 0; i < size; i++) {
			Object obj = children.get(i);
			if (((JetRptObject) obj).nameToProperty("RowIndex") != null) {
				rowIndexL = ((JetNumber) ((JetRptObject) obj).nameToProperty("RowIndex"))
						.intValue();
				if (rowIndexL != -1 && rowIndexL > maxRow) {
					maxRow = rowIndexL;
				}
			}
		}
		return maxRow;
	}

	/** 获得列的最大值 */
	public int getMaxCol() {
		// Largest column used in the last row. Among children whose RowIndex equals getMaxRow, it
		// takes the highest ColumnIndex, or for a chart its last covered column, ColumnIndex +
		// ColumnNumber - 1 (column 3 with 8 columns gives 10). Returns -1 when nothing qualifies.
		int maxCol = -1;
		int colIndexL = -1, rowIndexL = -1, rowNumberL = -1;
		Vector children = getChildren();
		int size = children.size();
		int maxRow = getMaxRow();
		if (size == 0) {
			if (isDefined()) {
				return -2;
			} else {
				return -1;
			}

		}
		for (int i = 0; i < size; i++) {
			Object obj = children.get(i);
			if (((JetRptObject) obj).nameToProperty("RowIndex") != null) {
				rowIndexL = ((JetNumber) ((JetRptObject) obj).nameToProperty("RowIndex"))
						.intValue();
				if (maxRow == rowIndexL) {
					if (obj instanceof JetRptChartPlatform) {
						colIndexL = ((JetNumber) ((JetRptChartPlatform) obj)
								.nameToProperty("ColumnIndex")).intValue();
						if (colIndexL != -1) {
							rowNumberL = ((JetNumber) ((JetRptChartPlatform) obj)
									.nameToProperty("ColumnNumber")).intValue();
							rowNumberL += colIndexL;
							rowNumberL -= 1;
							if (rowNumberL > maxCol) {
								maxCol = rowNumberL;
							}
						}
					} else {
						colIndexL = ((JetNumber) ((JetRptObject) obj).nameToProperty("ColumnIndex"))
								.intValue();
						if (colIndexL != -1 && colIndexL > maxCol) {
							maxCol = colIndexL;
						}
					}
				}
			}
		}
		return maxCol;
	}

	public void setSectionY(int y) {
		this.sectionY = y;
	}

	public int getSectionY() {
		return this.sectionY;
	}

	/**
	 * 设置Branch索引值
	 * 
	 * @param idx
	 *            索引值
	 */
	public void setBranchIdx(int idx) {
		// branchIdx is created with -1 in initProperties, so it exists in every section.
		branchIdx.set(idx);
	}

	/**
	 * 获取Section所属的Branch索引值
	 * 
	 * @return Branch索引值
	 */
	public int getBranchIdx() {
		return branchIdx.get();
	}

	/**
	 * 获取该Section真正的View使用的字段名
	 * 
	 * @return 字段名列表
	 */
	public Vector getSectionFields() {
		// When the parent is a group panel other than the report panel itself, the upper-cased
		// group-by name comes first; the used mapping names from the data container logic follow.
		Vector fields = new Vector();
		JetContainable parent = getParent();
		if (parent instanceof JetRptGroupPanel) {
			if (!(parent instanceof JetRptReportPanel)) {
				fields.add(((JetRptGroupPanel) parent).sNGroupBy.toUpperCase());
			}
		}

		fields.addAll(ObjectLogicFactory.getDataContainerLogic().getUsedMappingNames(this, true, true));
		return fields;
	}

	private static HashMap indecialMapCache = null;

	/**
	 * 获取节段属性对应的序列号表。
	 * 
	 * @return 属性对应的序列号表
	 */
	public HashMap getIndecialMap() {
		// Built once and shared by every instance as a static cache, under a lock with a second
		// null check. Indexes continue after the parent's map: with n parent entries,
		// MergeToNextPanel gets n, SuppressBlankSection n+1, and so on. The order of these puts
		// fixes each index, so inserting a name shifts every later one.
		if (indecialMapCache == null) {
			synchronized (getClass()) {
				if (indecialMapCache == null) {
					HashMap map = new HashMap();
					HashMap dataIndMap = super.getIndecialMap();
					map.putAll(dataIndMap);
					int offset = dataIndMap.size();

					map.put("MergeToNextPanel", offset++);
					map.put("SuppressBlankSection", offset++);
					map.put("ShowBottomLine", offset++);
					map.put("Underlay", offset++);
					map.put("FillWholePage", offset++);
					map.put("CanCrossPage", offset++);
					map.put("Label", offset++);
					map.put("OnNewPage", offset++);
					map.put("BranchIdx", offset++);

					map.put("BackgroundType", offset++);
					map.put("BGTransparency", offset++);
					map.put("BGGradientStyle", offset++);
					map.put("BGGradientStartColor", offset++);
					map.put("BGGradientEndColor", offset++);
					map.put("BGGradientStartX", offset++);
					map.put("BGGradientStartY", offset++);
					map.put("BGGradientEndX", offset++);
					map.put("BGGradientEndY", offset++);
					map.put("BGTextureStyle", offset++);
					map.put("BGTextureBackground", offset++);
					map.put("BGTextureForeground", offset++);
					map.put("BGImgSrc", offset++);
					map.put("BGImgLayout", offset++);
					map.put("BGImgSecX", offset++);
					map.put("BGImgSecY", offset++);
					map.put("BGImgSecW", offset++);
					map.put("BGImgSecH", offset++);
					indecialMapCache = map;
				}
			}
		}
		return indecialMapCache;
	}

	/**
	 * Static name-to-id table used by toPrimitive, setInt, setPrimUnit and setChangeBy. Unlike
	 * getPrimProp, it always holds the page-flow names, compact or not.
	 */
	private static Hashtable propIds = new Hashtable();

	/**
	 * Group layout shared by all sections, filled on the first editable call of getPropGrpsDesc.
	 */
	private static HashVector propGrpsDescCache = null;

	static {
		propIds.put("Label", new Integer(111));
		propIds.put("ShowBottomLine", new Integer(12));
		propIds.put("OnNewPage", new Integer(13));
		propIds.put("Underlay", new Integer(14));
		propIds.put("CanCrossPage", new Integer(15));
		propIds.put("SuppressBlankSection", new Integer(16));
		propIds.put("FillWholePage", new Integer(17));
	}

	/**
	 * Both constructors call this first, so these properties exist in every section whether or not
	 * setEditable runs; each starts with its default value.
	 */
	private void initProperties() {
		branchIdx = new JetNumber(this, "BranchIdx", -1);
		mergeToNextPanel = new JetBoolean(this, "MergeToNextPanel", false);


		backgroundType = new JetEnumeration(this, "BackgroundType",
				124);
		backgroundType.set(new Integer(0));

		bgTransparency = new JetNumber(this, "BGTransparency", 0);

		bgGradientStyle = new JetEnumeration(this, "BGGradientStyle",
				43);
		bgGradientStyle.set(new Integer(0));
		gradientColors[0] = new JetColor(this, "BGGradientStartColor",
				Color.BLUE, true);
		gradientColors[1] = new JetColor(this, "BGGradientEndColor", Color.RED,
				true);
		gradientPos[0] = new JetNumber(this, "BGGradientStartX", 0);
		gradientPos[1] = new JetNumber(this, "BGGradientStartY", 0);
		gradientPos[2] = new JetNumber(this, "BGGradientEndX", 100);
		gradientPos[3] = new JetNumber(this, "BGGradientEndY", 100);

		textureStyle = new JetEnumeration(this, "BGTextureStyle",
				96);
		textureStyle.set(new Integer(0));
		textureColors[0] = new JetColor(this, "BGTextureBackground",
				Color.WHITE, true);
		textureColors[1] = new JetColor(this, "BGTextureForeground",
				Color.BLACK, true);

		bgImage = new JetImgProperty(this, "BGImgSrc");
		bgImageLayout = new JetEnumeration(this, "BGImgLayout",
				49);
		bgImageLayout.set(new Integer(0));

		bgImageSection[0] = new JetNumber(this, "BGImgSecX", 0);
		bgImageSection[1] = new JetNumber(this, "BGImgSecY", 100);
		bgImageSection[2] = new JetNumber(this, "BGImgSecW", 100);
		bgImageSection[3] = new JetNumber(this, "BGImgSecH", 100);
	}

	private void initReserved() {

	}

	/**
	 * 如果是在编辑状态下，获得属性分组信息
	 * 
	 * @return 属性分组信息
	 */
	public HashVector getPropGrpsDesc() {
		// Returns null outside editing. The first editable call copies the parent's groups and
		// adds the section properties to Others, with MergeToNextPanel right after ExportToXLS (at
		// the front if ExportToXLS is absent). It removes up to two position entries, drops X and
		// Y from Geometry, drops the Excel group, and re-adds Accessibility with three more names.
		// The result is cached statically and returned to every later editable section. The code
		// expects Others, Geometry and Accessibility groups to be present.
		if (bEditable) {
			if (propGrpsDescCache != null) {
				return propGrpsDescCache;
			} else {
				propGrpsDescCache = duplicatePropGrpsDesc(super
						.getPropGrpsDesc());
				if (propGrpsDescCache == null) {
					propGrpsDescCache = new HashVector();
				}
				List other = (List) propGrpsDescCache.get("Others");
				other.add("Label");
				other.add("OnNewPage");
				other.add("Underlay");
				other.add("CanCrossPage");
				other.add("SuppressBlankSection");
				other.add("FillWholePage");
				other.add("ShowBottomLine");
				other.add(other.indexOf("ExportToXLS") + 1, "MergeToNextPanel");

				other.remove("position");
				other.remove("position");

				List geometry = (List) propGrpsDescCache.get("Geometry");
				geometry.remove("X");
				geometry.remove("Y");
				
				propGrpsDescCache.remove("Excel");

				String groupName = "Accessibility";
				List accessibility = (List) propGrpsDescCache.get(groupName);
				accessibility.add("ExternalID");
				accessibility.add("ExternalStyle");
				accessibility.add("Lang");

				propGrpsDescCache.remove(groupName);
				propGrpsDescCache.put(groupName, accessibility);

				return propGrpsDescCache;
			}
		}
		return null;
	}

	/**
	 * 获取section的背景类型。
	 * 
	 * @return 背景类型
	 */
	public int getBackgroundType() {
		// The background getters return the live property objects, so a change made through them
		// changes this section.
		return backgroundType.intValue();
	}

	/**
	 * 获取section背景透明百分比的属性句柄。
	 * 
	 * @return 属性句柄
	 */
	public JetNumber getBackgroundTranpercentProperty() {
		return bgTransparency;
	}

	/**
	 * 获取section背景的渐变类型。
	 * 
	 * @return 渐变类型
	 */
	public int getGradientStyle() {
		return bgGradientStyle.intValue();
	}

	/**
	 * 获取section背景的渐变颜色属性句柄。
	 * 
	 * @return 渐变颜色句柄
	 */
	public JetColor[] getGrandientColorProperties() {
		// Returns the internal array, start colour then end colour.
		return gradientColors;
	}

	/**
	 * 获取section背景的渐变起止位置属性句柄。
	 * 
	 * @return 起止位置属性句柄
	 */
	public JetNumber[] getGrandientPosProperties() {
		// Internal array in the order start X, start Y, end X, end Y.
		return gradientPos;
	}

	/**
	 * 获取section背景纹理的背景色属性句柄。
	 * 
	 * @return 背景色属性句柄
	 */
	public JetColor getTextureBackgroundProperty() {
		return textureColors[0];
	}

	/**
	 * 获取section背景纹理的前景色属性句柄。
	 * 
	 * @return 前景色属性句柄
	 */
	public JetColor getTextureForegroundProperty() {
		return textureColors[1];
	}

	/**
	 * 获取section背景的纹理类型。
	 * 
	 * @return 纹理类型
	 */
	public int getTextureStyle() {
		return textureStyle.intValue();
	}

	/**
	 * 获取section背景图片的属性句柄。
	 * 
	 * @return 图片属性句柄
	 */
	public JetImgProperty getBgImageProperty() {
		return bgImage;
	}

	/**
	 * 获取section背景图片的布局类型。
	 * 
	 * @return 图片的布局类型
	 */
	public int getBgImageLayout() {
		return bgImageLayout.intValue();
	}

	/**
	 * 获取section背景图片的图片区域属性句柄。
	 * 
	 * @return 图片区域属性句柄
	 */
	public JetNumber[] getBackgroundImageSection() {
		// Internal array in the order X, Y, W, H.
		return bgImageSection;
	}


	/**
	 * A child's place in the section, as updateChildren sorts the children into rows and columns.
	 */
	static class Cell {
		/**
		 * Position from the child's X and Y; the size is the one chosen in updateChildren.
		 */
		int x, y, width, height;
		JetRptObject object;

		Cell(int x, int y, int width, int height, JetRptObject object) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.object = object;
		}
	}
}
