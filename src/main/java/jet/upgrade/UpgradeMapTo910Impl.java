/*
 * Migrates one map report object to the newer layout, changing it in place. It fills in any
 * negative actual width or height from the source image or the map's own size, then copies
 * grouping settings from a sibling group panel, or from the summary behind the first summary
 * field. Next it upgrades each map field, creates a default area at the first existing area's
 * position, and gives every older area a name text and one data text per database column. Most
 * structural edits go through the shared component logic objects, so the map's child list changes
 * while this runs.
 */
package jet.upgrade;

import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.math.BigDecimal;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetObject;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptArea;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptDataSource;
import jet.report.JetRptField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMap;
import jet.report.JetRptMapDBField;
import jet.report.JetRptMapTextField;
import jet.report.JetRptObject;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFuncImpl.SpecialFunctionFactory;
import jet.reportLogic.objectInfo.AreaTextInfo;
import jet.reportLogic.objectInfo.GeometryObjInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.MapLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SimpleComponentLogic;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.summary.JetUSpecFuncDateTime;
import jet.universe.summary.JetUSpecFuncInfo;
import jet.universe.summary.JetUSpecFuncNum;
import jet.universe.summary.JetUSpecFuncString;
import jet.universe.summary.JetUSpecFuncValChan;
import jet.util.MapUtil;
import jet.util.ValueToUnit;

/**
 * Upgrades a map object: fills in the actual size, upgrades its fields,
 * copies the group settings and creates the default area and area texts.
 */
public class UpgradeMapTo910Impl implements UpgradeRpt {
	/**
	 * Both logic helpers are fetched once per instance and shared by every method below.
	 */
	private MapLogic mapLogic = ObjectLogicFactory.getMapLogic ();
	private BasicComponentLogic basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic ();
	/**
	 * Casts without checking, so the caller must pass a JetRptMap; the same object is returned
	 * after being changed in place.
	 */
	@Override
	public JetRptObject upgrade (JetRptObject obj) {
		processMap ((JetRptMap) obj);
		return obj;
	}
	/**
	 * The steps run in a fixed order: size, grouping, field upgrade, default area, then area
	 * texts; the area texts need the column names gathered from the fields.
	 */
	private void processMap (JetRptMap map) {
		// fill in the actual size from the image, or from the map size
		if (map.actHeight.getUnit () < 0 || map.actWidth.getUnit () < 0) {
			boolean hasException = false;
			// A data-driven map or a source set by another object has no image to measure here, so
			// it takes the map's declared size instead; a missing image does the same.
			if (map.isData.booleanValue () || map.src.isChangeByOther ()) {
				hasException = true;
			} else {
				Image image = (Image) map.src.getObject ();
				if (image != null) {
					if (map.actHeight.getUnit () < 0) {
						map.actHeight.setUnitValue (ValueToUnit.convertPixelToUnit (image.getHeight (null)));
					}
					if (map.actWidth.getUnit () < 0) {
						map.actWidth.setUnitValue (ValueToUnit.convertPixelToUnit (image.getWidth (null)));
					}
				} else {
					hasException = true;
				}
			}
			if (hasException) {
				if (map.actHeight.getUnit () < 0) {
					map.actHeight.setUnitValue (map.height.getUnit ());
				}
				if (map.actWidth.getUnit () < 0) {
					map.actWidth.setUnitValue (map.width.getUnit ());
				}
			}
		}
		if (map.actHeight.getUnit () < 0) {
			map.actHeight.setUnitValue (map.height.getUnit ());
		}
		if (map.actWidth.getUnit () < 0) {
			map.actWidth.setUnitValue (map.width.getUnit ());
		}
		// Grouping is copied before the children are scanned, and group filters it adds are not
		// areas or fields, so they are skipped by the scan below.
		this.copyGroupSettings (map);
		List areas = map.getChildren ();
		List fields = new Vector ();
		List columnNames = new Vector ();
		List oldAreas = new Vector ();
		// Holds the child index of the first JetRptArea; it stays -1 when the map has no areas.
		int index = -1;
		int size = areas.size ();
		// Sorts children into areas and fields; only database fields add a column name, so text
		// fields create no data texts in the areas.
		for (int i = 0; i < size; ++i) {
			Object obj = areas.get (i);
			if (obj instanceof JetRptArea) {
				oldAreas.add (obj);
				if (index < 0) {
					index = i;
				}
			} else if (obj instanceof JetRptMapDBField) {
				fields.add ((JetRptField) obj);
				columnNames.add (((JetRptMapDBField) obj).columnName.get ());
			} else if (obj instanceof JetRptMapTextField) {
				fields.add ((JetRptField) obj);
			}
		}
		/*
		 * a map object must have at least one field
		 */
		int fieldCount = fields.size ();
		if (fieldCount > 0) {
			for (int i = 0; i < fieldCount; ++i) {
				JetRptField old = (JetRptField) fields.get (i);
				JetRptField replaced = this.upgradeField (old);
				// A new field object takes the old one's child index, so the order of children,
				// and the saved area index, stay the same.
				if (old != replaced) {
					int pos = areas.indexOf (old);
					basicComponentLogic.remove (old);
					basicComponentLogic.add (map, replaced, pos);
				}
			}
		} else {
			// With no fields at all, a single "Label" text field is added as the first child.
			JetRptMapTextField textField = ObjectLogicFactory.getSimpleComponentLogic ().createMapTextField (
					"Label");
			basicComponentLogic.add (map, textField, 0);
		}
		JetRptArea area = mapLogic.createDefaultArea ();
		/* insert it at the position of the first existing area */
		basicComponentLogic.add (map, area, index);
		// Areas that existed before the default area was added are the only ones that get
		// UseDefault turned off and texts created.
		int areaCount = oldAreas.size ();
		for (int i = 0; i < areaCount; ++i) {
			applyDefaultArea (map.isData.booleanValue (),
					(JetRptArea) oldAreas.get (i), columnNames);
		}
	}
	/**
	 * A field with no reference mode object is taken through the upgrade to the version-8 form;
	 * one that has it goes through the version-8 to newer upgrade.
	 */
	private JetRptField upgradeField (JetRptField fld) {
		UpgradeRpt impl = null;
		JetRptField newFld;
		if (fld.refMode.getObject () == null) {
			impl = new UpgradeRptFieldToV8Impl ();
			newFld = (JetRptField) impl.upgrade (fld);
		} else {
			impl = new UpgradeRptField8To910Impl ();
			newFld = (JetRptField) impl.upgrade (fld);
		}
		// When the upgrader returns a different object, the old instance name is carried over so
		// references by name still resolve.
		if (newFld != fld) { // replace with new created one
			newFld.setInstNameDirectly (fld.getInstNameDirectly ());
		}
		return newFld;
	}
	/**
	 * UseDefault is turned off before the texts are built, so the area keeps its own texts rather
	 * than the default ones.
	 */
	private void applyDefaultArea (boolean isData, JetRptArea area,
			List columnNames) {
		JetBoolean bUseDefault = (JetBoolean) area.getProperty ("UseDefault");
		bUseDefault.set (false);
		createAreaTexts (isData, area, columnNames);
	}
	/**
	 * Copies the settings of the group panel beside the map's parent to the map.
	 */
	private void copyGroupSettings (JetRptMap map) {
		// The group panel is looked for among the siblings of the map's parent, that is, the
		// children of its grandparent; the first JetRptGroupPanel found wins.
		JetObject directGrpObj = (JetObject) map.getParent ();
		if (directGrpObj == null)
			return;
		Vector gChildren = directGrpObj.getParent ().getChildren ();
		JetRptGroupPanel groupPanel = null;
		for (int i = 0; gChildren != null && i < gChildren.size (); i++) {
			if (gChildren.get (i) instanceof JetRptGroupPanel) {
				groupPanel = (JetRptGroupPanel) gChildren.get (i);
				break;
			}
		}
		// Without a group panel only groupBy and a special function are set, and only when the map
		// has at least one summary field.
		if (groupPanel == null) {
			// no group panel: take the grouping from the first summary
			JetRptMapDBField[] fields = map.getSummaries ();
			if (fields.length > 0) {
				this.applySummaryGrouping (map, fields[0]);
			}
			return;
		}
		// Type 0 copies the group order, type 1 the sort and branch settings, and type 2 the
		// "others" and special-name rules; any other value returns at once and copies nothing at
		// all.
		final int groupType = groupPanel.groupType.get ();
		switch (groupType) {
		case 0:
			map.groupOrder.set (groupPanel.groupOrder.get ());
			break;
		case 1:
			map.sortBy.setUnitValue (groupPanel.sortBy.toUnitString ());
			map.sortOrder.setUnitValue (groupPanel.sortOrder.toUnitString ());
			map.branch.setUnitValue (groupPanel.branch.toUnitString ());
			break;
		case 2:
			map.keepOthers.set (groupPanel.keepOthers.get ());
			map.othersName.set (groupPanel.othersName.get ());
			map.specNames.setUnitValue (groupPanel.specNames.toUnitString ());
			map.specOperators.setUnitValue (groupPanel.specOperators.toUnitString ());
			map.specOpNum.setUnitValue (groupPanel.specOpNum.toUnitString ());
			map.specOprands.setUnitValue (groupPanel.specOprands.toUnitString ());
			break;
		default:
			return;
		}
		// Types 0 and 1 also take the "others" settings and the top-N selection; a selectN driven
		// by another object keeps that link rather than its current value.
		if (groupType != 2) {
			map.keepOthers.set (groupPanel.keepOthers.get ());
			map.othersName.set (groupPanel.othersName.get ());
			map.selectType.set (new Integer (groupPanel.selectType.intValue ()));
			map.selectStartPosition.set (groupPanel.selectStartPosition.get ());
			if (groupPanel.selectN.isChangeByOther ()) {
				map.selectN.setChangeByObject (groupPanel.selectN.getChangeByObject ());
			} else {
				map.selectN.set (groupPanel.selectN.get ());
			}
		}
		map.groupType.set (groupType);
		map.groupBy.set (((JetColumnName) groupPanel.groupBy).getDispName ());
		// The special function and each group filter are deep copies, so later edits to the map do
		// not touch the group panel.
		JetObject specialFunction = (JetObject) groupPanel.getSpecialFunction ();
		if (specialFunction != null) {
			map.setSpecialFunction ((SpecialFunction) specialFunction.deepDup ());
		}
		Vector groupFilters = groupPanel.getGroupFilters ();
		if (groupFilters != null) {
			for (int i = 0; i < groupFilters.size (); i++) {
				basicComponentLogic.add (map, ((JetRptGroupFilter) groupFilters.get (i))
						.deepDup ());
			}
		}
	}
	/**
	 * Sets the group by field and special function of the map from the summary
	 * behind the given field.
	 */
	private void applySummaryGrouping (JetRptMap map, JetRptMapDBField field) {
		// The summary resource is found by the field's display name, in the map's data set when
		// there is one and otherwise in its data source; with neither it returns without changes.
		JetUResourceEntity res = null;
		JetRptDataSet dataSet = (JetRptDataSet) mapLogic.getUsedDataSet (map);
		if (dataSet == null) {
			JetRptDataSource rptDataSource = map.getRptDataSource ();
			if (rptDataSource == null) {
				return;
			}
			String name = field.columnName.getDispName ();
			res = rptDataSource.getResourceByName (name);
		} else {
			String name = field.columnName.getDispName ();
			res = ObjectLogicFactory.getDataSetLogic ().getResourceByName (dataSet, name);
		}
		// Only a summary resource carries a group-by field and special functions, so any other
		// resource leaves the map unchanged.
		if (res == null || !(res instanceof JetUSummary)) { return; }
		JetUSummary summary = (JetUSummary) res;
		//set a group by field
		String groupBy = summary.getGroupByFld ();
		map.groupBy.set (groupBy);
		// summary with spec function,then set spec op
		JetUSpecFuncInfo func = null;
		// Only the first special-function child of the summary is used.
		for (int i = 0; i < summary.getChildren ().size (); i++) {
			if (summary.getChildren ().elementAt (i) instanceof JetUSpecFuncInfo) {
				func = (JetUSpecFuncInfo) summary.getChildren ().elementAt (i);
				break;
			}
		}
		//summary with spec operator
		if (func != null) {
			SpecialFunction spec = createSpecialFunction (func);
			if (spec != null) {
				map.setSpecialFunction (spec);
			}
		}
	}
	/**
	 * Maps the stored function type to a special function: 1 string interval, 2 date interval, 3
	 * value change, 4 numeric interval; any other type returns null and the caller keeps the map's
	 * function.
	 */
	private SpecialFunction createSpecialFunction (JetUSpecFuncInfo func) {
		SpecialFunction spec = null;
		switch (func.getType ()) {
		case 1: // string interval
			JetUSpecFuncString subfunc = (JetUSpecFuncString) func;
			spec = SpecialFunctionFactory.createStringIntervalGrpBy (
					subfunc.getInterNum (), subfunc.getCusOtherName (),
					subfunc.getOtherName (), subfunc.getDirection (),
					subfunc.getCaseSensitive (), subfunc.getConvertGroupName ());
			break;
		case 2: // date time interval
			JetUSpecFuncDateTime subF = (JetUSpecFuncDateTime) func;
			spec = SpecialFunctionFactory.createDateIntervalGrpBy (
					Long.parseLong (subF.getBenchPoint ()),
					subF.getInterNum (), subF.getUnit (), subF.getCusOtherName (),
					subF.getOtherName (), subF.getfirstDayOfWeek (), subF.getZoneOffset ());
			break;
		case 3: // value change
			JetUSpecFuncValChan subF1 = (JetUSpecFuncValChan) func;
			// An interval that is not a valid decimal falls back to an interval of 0; for example
			// "abc" gives 0 while "2.5" gives 2.5.
			try {
				spec =
						SpecialFunctionFactory.createNumbericIntervalGrpBy (true, subF1
								.getIncrease (), new BigDecimal (subF1.getInterNum ()),
								subF1.getCusOtherName (), subF1.getOtherName ());
			} catch (NumberFormatException e) {
				spec =
						SpecialFunctionFactory.createNumbericIntervalGrpBy (true, subF1
								.getIncrease (), 0L, subF1.getCusOtherName (), subF1.getOtherName ());
			}
			break;
		case 4: // numeric interval
			JetUSpecFuncNum subF2 = (JetUSpecFuncNum) func;
			try {
				spec =
						SpecialFunctionFactory.createNumbericIntervalGrpBy (false, false,
								new BigDecimal (subF2.getInterNum ()), subF2
										.getCusOtherName (), subF2.getOtherName ());
			} catch (NumberFormatException e) {
				spec =
						SpecialFunctionFactory.createNumbericIntervalGrpBy (false, false, 0L,
								subF2.getCusOtherName (), subF2.getOtherName ());
			}
			break;
		}
		return spec;
	}
	/**
	 * Returns 0 for a default-type area, -1 when it already has a name text or data texts, and
	 * otherwise the number of texts it created.
	 */
	private final int createAreaTexts (boolean isData, JetRptArea target,
			List columnNames) {
		if (target.isDefaultTypeArea ()) { return 0; }
		JetRptAreaDBText[] dbTexts = target.getAllAreaDBTexts ();
		JetRptAreaText areaText = target.getAreaText ();
		if (dbTexts.length > 0 || areaText != null) { return -1; }
		BasicComponentLogic basicComponentLogic = ObjectLogicFactory.getBasicComponentLogic ();
		SimpleComponentLogic simpleComponentLogic =
				ObjectLogicFactory.getSimpleComponentLogic ();
		//text area
		if (isData || target.coords.isChangeByOther ()) {
			basicComponentLogic.add (target, simpleComponentLogic
					.createAreaText (buildAreaTextInfo (
							320,
							target.name.get (), target.name.isChangeByOther (), 0, 0, 6000, 1037,
							false, -1, -1, -1, -1)));
			if (columnNames != null) {
				for (int i = 0; i < columnNames.size (); i++) {
					basicComponentLogic.add (target, simpleComponentLogic
							.createAreaDBText (buildAreaTextInfo (
									321,
									(String) columnNames.get (i), false, 0, 0, 6000, 1037, false, -1,
									-1, -1, -1)));
				}
			}
			return 1 + columnNames.size ();
		} else {
			// The largest shape is used: its entry [0][0] feeds the center and visibility tests,
			// and row [1] holds the points for the center.
			double[][] shapeResult = MapUtil.getLargestShapeResult (
					target.type.intValue (), target.coords.get (), target.coordParts.get ());
			int outCircleShapeType = target.type.intValue ();
			double[] areaGeoCenter =
					MapUtil.getGeomertyCenterWithoutEmpty (outCircleShapeType, shapeResult[0][0],
							shapeResult[1]);
			// A third center value of zero or less makes it fall back to the shape point nearest
			// the computed center.
			if (areaGeoCenter[2] <= 0) {
				areaGeoCenter = MapUtil.getNearestPointToGCenter (shapeResult[1], areaGeoCenter);
			}
			int gx = (int) areaGeoCenter[0];
			int gy = (int) areaGeoCenter[1];
			/*
			 * center the name text on the geometry center of the largest shape;
			 * it is invisible when it is larger than that shape
			 */
			target.forbidenEditOnProps ();
			int _widestRow = -1;
			int _width;
			if (target.name.isChangeByOther ()) {
				_width = this.textWidth ((String) target.name.getChangeByObject ());
			} else {
				_width = this.textWidth (target.name.get ());
			}
			int _height = 1037;
			// Centers the text on the geometry center and clamps at zero; for example, width 2000
			// and center (5000, 500) give x 4000 and y 500 - 518 = -18, which becomes 0.
			int _tx = (int) (areaGeoCenter[0] - _width / 2);
			int _ty = (int) (areaGeoCenter[1] - 1037 / 2);
			if (_tx < 0)
				_tx = 0;
			if (_ty < 0)
				_ty = 0;
			// Width times the 1037 row height is compared with the largest shape's entry [0][0];
			// when bigger, every text in this area is made invisible.
			boolean bInvisible =
					_width * 1037 > shapeResult[0][0];
			int count = 0;
			AreaTextInfo ft = null;
			if (target.name.isChangeByOther ()) {
				ft =
						this
								.buildAreaTextInfo (
										320,
										(String) target.name.getChangeByObject (), true, _tx, _ty,
										_width, _height, bInvisible, gx, gy, _tx + _width / 2, _ty);
			} else {
				ft =
						this
								.buildAreaTextInfo (
										320,
										target.name.get (), false, _tx, _ty, _width, _height,
										bInvisible, gx, gy, _tx + _width / 2, _ty);
			}
			JetRptAreaText at = simpleComponentLogic.createAreaText (ft);
			at.forbidenEditFlagOnProps ();
			/* create a text on the rectangle or circle by it self */
			basicComponentLogic.add (target, at);
			count++;
			//locate the text on the left side of geocenter of area
			_tx = (int) (areaGeoCenter[0] - 3000);
			if (columnNames != null) {
				for (int i = 0; i < columnNames.size (); i++) {
					// Each column's text sits one 1037-unit row below the one before, starting
					// below the name text.
					_ty += 1037;
					AreaTextInfo subFt =
							buildAreaTextInfo (
									321,
									(String) columnNames.get (i), false, _tx, _ty, 6000, 1037,
									bInvisible, gx, gy, _tx + 3000, _ty);
					JetRptAreaDBText adbt = simpleComponentLogic.createAreaDBText (subFt);
					adbt.forbidenEditOnProps ();
					basicComponentLogic.add (target, adbt);
					count++;
				}
			}
			return count;
		}
	}
	/**
	 * The 320 kind gets its content as texture (bTextout says whether it comes from another
	 * object); other kinds get it as content. Each text gets a connector from (gx, gy) to (tx,
	 * ty).
	 */
	private AreaTextInfo buildAreaTextInfo (int TypeConstant, String content,
			boolean bTextout,
			int x, int y, int width, int height, boolean bInvisible, int gx,
			int gy, int tx, int ty) {
		AreaTextInfo ft = null;
		if (TypeConstant == 320) {
			/*
			 * area text: the content is set as texture
			 */
			ft = new AreaTextInfo (TypeConstant, null);
			ft.setTexture (content, bTextout);
		} else {
			ft = new AreaTextInfo (TypeConstant, content);
		}
		ft.setLocation (x, y);
		ft.setSize (width, height);
		// UseDefault is set to true on each built text, while applyDefaultArea sets it false on
		// the area that holds them.
		ft.setProperty ("Invisible", String.valueOf (bInvisible), false);
		ft.setProperty ("UseDefault", "true", false);
		/* reset the text alignment */
		ft
				.setProperty (
						PropertyNameConstant
								.getNameByID (979),
						EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[2],
						false);
		ft
				.setProperty (
						PropertyNameConstant
								.getNameByID (1760),
						EnumerationConstant.ALIGNMENT_VER_STR_NAMES[0],
						false);
		// line from the geometry center to the text
		GeometryObjInfo gt = new GeometryObjInfo (322);
		gt.appendAttachPos (null, gx, gy);
		gt.appendAttachPos (null, tx, ty);
		List subGt = new Vector ();
		subGt.add (gt);
		ft.setGeometryInfos (subGt);
		return ft;
	}
	/**
	 * Created on first use and shared by all instances; there is no locking around it.
	 */
	private static java.awt.Font defaultFont = null;
	/**
	 * Measures the string in pixels with a plain font one eighth of an inch tall, then turns the
	 * pixel width into report units.
	 */
	private int textWidth (String str) {
		if (defaultFont == null) {
			defaultFont =
					new java.awt.Font (null, java.awt.Font.PLAIN, ValueToUnit
							.convertInchToPixel (0.1250));
		}
		int widthPixel =
				Toolkit.getDefaultToolkit ().getFontMetrics (defaultFont).stringWidth (
						str);
		return ValueToUnit.convertPixelToUnit (widthPixel);
	}
}
