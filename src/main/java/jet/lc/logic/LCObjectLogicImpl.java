/*
 * Builds LC object trees, converts them to report sets, copies report components into them, keeps
 * their parameter controls current and lists the external files they use. A blank LC object holds
 * a content part (body, data source, optional print page), a configuration with OK/Cancel buttons
 * and a checkbox, and aid objects. Conversion to a report set works on a named duplicate and moves
 * its children into a fresh report, so the caller's object keeps its children. Copying report
 * components into an LC object goes through an original-to-copy map: references the copy makes to
 * modes, data sets or conditional format lists are retargeted to new objects, or cleared when
 * nothing can be made. Each builder calls createNamingSystem and then afterNewTree only after the
 * tree is fully assembled.
 */
package jet.lc.logic;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;
import com.mirevo.web.beans.LinkDef;
import com.mirevo.web.util.json.JSONException;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.Env;
import jet.ReportEnv;
import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetContainable;
import jet.controls.JetFont;
import jet.controls.JetImgProperty;
import jet.controls.JetImgVector;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.formula.ParamDesc;
import jet.ireport.IReport;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.lc.LCBody;
import jet.lc.LCConfiguration;
import jet.lc.LCContent;
import jet.lc.LCDataSource;
import jet.lc.LCObject;
import jet.lc.LCPrintPage;
import jet.lc.impl.JetLCAidObjects;
import jet.lc.impl.JetLCBody;
import jet.lc.impl.JetLCConfiguration;
import jet.lc.impl.JetLCContent;
import jet.lc.impl.JetLCDataSource;
import jet.lc.impl.JetLCObject;
import jet.lc.impl.JetLCPrintPage;
import jet.naming.EnumerationConstant;
import jet.naming.ReportConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptParamForm;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSubReport;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.chart.JetChartDefinition;
import jet.report.chart.JetRptChartConditionCtrlProp;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartLineNodePattern;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartShValConditionalCtrl;
import jet.report.chart.JetRptChartShValConditionalItem;
import jet.report.chart.JetRptChartShValFillColorFunction;
import jet.report.chart.JetRptChartShowValueFunc;
import jet.report.chart.JetRptChartShowValueFuncContainer;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.report.filter.JetFilterExpression;
import jet.report.gmap.JetRptGMap;
import jet.report.gmap.JetRptGMarker;
import jet.report.lc.JetRptConfig;
import jet.report.lc.JetRptTitleBar;
import jet.report.mode.JetRptMode;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.common.RptAction;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;
import jet.report.mode.common.cusAction.CustomActionParam;
import jet.report.mode.common.cusAction.CustomAtomicAction;
import jet.report.mode.renderer.JetRptButtonRender;
import jet.report.mode.renderer.JetRptChkBoxRender;
import jet.report.navigation.JetRptNavigation;
import jet.report.navigation.JetRptNavigationItem;
import jet.report.ole.JetRptOLEObject;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParaTextSegment;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.specialFuncImpl.grpByRange.JetRptGrpByRangeFunc;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColGroup;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGrid;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableRow;
import jet.report.table.JetRptTableRowGroup;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.DataContainerConvertor;
import jet.reportLogic.objectLogic.EventActionLogic;
import jet.reportLogic.objectLogic.ModeRendererLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ParagraphLogic;
import jet.reportLogic.objectLogic.SimpleComponentLogic;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfo;
import jet.reportLogic.objectLogic.resourceLogic.DataContainerInfoFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptExtendsDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;
import jet.util.FontSets;
import jet.util.NLSResourceBundle;
import jet.util.TreeIterater;
import jet.util.VersionTools;

class LCObjectLogicImpl implements LCObjectLogic {

    /**
     * Sizes given in pixels at 96 per inch are turned into layout units; for example 12 px is one
     * eighth of an inch. These four constants place the configuration's default buttons and
     * checkbox.
     */
    private static final int MARGIN = Unit
    .convertPixelToUnit(12, 96);
	private static final int BUTTON_GAP = Unit
			.convertPixelToUnit(12, 96);
    private static final int BUTTON_WIDTH = Unit.convertPixelToUnit(80, 96);
    private static final int BUTTON_HEIGHT = Unit
			.convertPixelToUnit(22, 96);

    /**
     * Content is built before the configuration because the buttons are right-aligned against the
     * content width. The naming system is built only after content, configuration and aid objects
     * are all attached, so names cover the whole tree; afterNewTree runs last.
     */
    public LCObject createBlankLCObject(String title) {
		JetLCObject lcObject = new JetLCObject();
		lcObject.setTitle(title);

		JetLCAidObjects nameObjs = new JetLCAidObjects();

		JetLCContent content = createContent(true);
		JetLCConfiguration configuration = createDefaultConfiguration(nameObjs,
				content.getWidthInUnit());
		lcObject.add(content);
		lcObject.add(configuration);
		lcObject.add(nameObjs);

		lcObject.createNamingSystem();

		JetLCObject.afterNewTree(lcObject);
		return lcObject;
	}

	/**
	 * The three text fields are made by createSimpleField, and the casts below expect their
	 * current renderers to be a button for OK and Cancel and a checkbox for the third field. Each
	 * field goes into its own editable replace element, and all three sit in one paragraph in the
	 * order OK, Cancel, checkbox. The fields' mode objects are gathered into a mode container
	 * placed in the aid objects passed in.
	 */
	private JetLCConfiguration createDefaultConfiguration(
			JetLCAidObjects nameObjs, int contentWidth) {
		JetLCConfiguration configuration = new JetLCConfiguration();
		JetRptTextField btOK, btCancel, chkbox;
		btOK = (JetRptTextField) ObjectLogicFactory.getSimpleComponentLogic()
				.createSimpleField("OK", 9, 11);
		btCancel = (JetRptTextField) ObjectLogicFactory.getSimpleComponentLogic()
				.createSimpleField("Cancel", 9, 11);
		chkbox = (JetRptTextField) ObjectLogicFactory.getSimpleComponentLogic()
				.createSimpleField("Show the panel by default", 9, 6);
		((JetRptButtonRender) btOK.getCurrentUsedRenderer()).specialId
				.set(1);
		((JetRptButtonRender) btCancel.getCurrentUsedRenderer()).specialId
				.set(2);
		((JetRptChkBoxRender) chkbox.getCurrentUsedRenderer()).specialId
				.set(1);

		btOK.position.set(EnumerationConstant.FLOW_POSITION[2]);
		btCancel.position.set(EnumerationConstant.FLOW_POSITION[2]);
		chkbox.position.set(EnumerationConstant.FLOW_POSITION[2]);
		btOK.width.setUnitValue(BUTTON_WIDTH);
		btOK.height.setUnitValue(BUTTON_HEIGHT);
		btCancel.width.setUnitValue(BUTTON_WIDTH);
		btCancel.height.setUnitValue(BUTTON_HEIGHT);
		chkbox.width.setUnitValue(Unit.convertInchToUnit(1.67));
		chkbox.height.setUnitValue(BUTTON_HEIGHT);

		// All three controls share one row: y = configuration height - MARGIN - BUTTON_HEIGHT,
		// which puts their bottom edges one MARGIN above the configuration's bottom.
		btCancel.y.setUnitValue(configuration.getHeightInUnit() - MARGIN
				- BUTTON_HEIGHT);
		btOK.y.setUnitValue(configuration.getHeightInUnit() - MARGIN
				- BUTTON_HEIGHT);
		chkbox.y.setUnitValue(configuration.getHeightInUnit() - MARGIN
				- BUTTON_HEIGHT);

		// With content width W, gap g and button width w, Cancel spans W-g-w to W-g and OK spans
		// W-2g-2w to W-2g-w, leaving one gap between them and one at the right edge. The checkbox
		// sits 0.16 inch from the left.
		btCancel.x.setUnitValue(contentWidth - BUTTON_GAP - BUTTON_WIDTH);
		btOK.x.setUnitValue(contentWidth - 2 * BUTTON_GAP - 2 * BUTTON_WIDTH);
		chkbox.x.setUnitValue(Unit.convertInchToUnit(0.16));

		// Both buttons get border value 1 on all four sides; the checkbox keeps its defaults.
		btOK.top.set(Integer.valueOf(1));
		btOK.right.set(Integer.valueOf(1));
		btOK.bottom.set(Integer.valueOf(1));
		btOK.left.set(Integer.valueOf(1));

		btCancel.top.set(Integer.valueOf(1));
		btCancel.right.set(Integer.valueOf(1));
		btCancel.bottom.set(Integer.valueOf(1));
		btCancel.left.set(Integer.valueOf(1));

		btOK.HAlignment.set(Integer.valueOf(2));
		btOK.VAlignment.set(Integer.valueOf(0));

        btCancel.HAlignment.set(Integer
				.valueOf(2));
		btCancel.VAlignment.set(Integer
				.valueOf(0));
		btCancel.displayName.set("Cancel");
		btOK.displayName.set("OK");

		JetRptParagraph p = ObjectLogicFactory.getParagraphLogic()
				.createParagraphObject();
		JetRptParaReplaceElement e1 = new JetRptParaReplaceElement();
		e1.setEditable();
		e1.add(btOK);
		JetRptParaReplaceElement e2 = new JetRptParaReplaceElement();
		e2.setEditable();
		e2.add(btCancel);
		JetRptParaReplaceElement e3 = new JetRptParaReplaceElement();
		e3.setEditable();
		e3.add(chkbox);
		p.add(e1);
		p.add(e2);
		p.add(e3);
		configuration.add(p);

		// Each field's referenced mode object is added to a new editable mode container that lives
		// in the aid objects, not in the configuration.
		JetRptModeContainer modeContainer = new JetRptModeContainer();
		modeContainer.setEditable();
		nameObjs.add(modeContainer);
		modeContainer.add((JetObject) btOK.refMode.getObject());
		modeContainer.add((JetObject) btCancel.refMode.getObject());
		modeContainer.add((JetObject) chkbox.refMode.getObject());
		return configuration;
	}

	/**
	 * The body and data source are always added. The print page is added only on request, and
	 * createEmptyLCObject does not request it, so createPagePanel later returns null for such
	 * objects and no page start/end markers are added.
	 */
	private JetLCContent createContent(boolean createPrintPageSetting) {
		JetLCContent content = new JetLCContent();
		content.add(new JetLCBody());
		content.add(new JetLCDataSource());
		if (createPrintPageSetting) {
			content.add(new JetLCPrintPage());
		}
		return content;
	}

	/**
	 * Unlike createBlankLCObject, this builds no configuration and no print page, only content and
	 * aid objects, and then the naming system.
	 */
	public LCObject createEmptyLCObject(String title) {
		JetLCObject lcObject = new JetLCObject();
		lcObject.setTitle(title);
		JetLCAidObjects nameObjs = new JetLCAidObjects();

		lcObject.add(createContent(false));
		lcObject.add(nameObjs);

		lcObject.createNamingSystem();

		JetLCObject.afterNewTree(lcObject);
		return lcObject;
	}

	/**
	 * The conversion works on deepDupWithName because moveChildren empties its source containers.
	 * The caller's object stays intact and the duplicate is consumed.
	 */
	public JetRptReportSet convertToJetRptReportSet(LCObject lcObject) {
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();

		LCObject original = lcObject;
		lcObject = (LCObject) lcObject.deepDupWithName();

		LCContent content = lcObject.getContent();
		LCDataSource slcDsrc = lcObject.getContent().getDataSource();
		LCDataSource dlcDsrc = original.getContent().getDataSource();
		int slcDCount = slcDsrc.getDataSetsCount();
		// Each duplicated data set gets the current universe of the data set at the same index in
		// the original. This relies on the duplicate keeping the original's data-set order.
		for (int i = 0; i < slcDCount; i++) {
			slcDsrc.getChildAt(i).setCurrentUniverse(
					dlcDsrc.getChildAt(i).getCurrentUniverse());
		}

		JetRptReportSet reportSet = ObjectLogicFactory.getReportSetLogic()
				.createBlankReportSet();
		JetRptReport report = reportSet.getCurReport();
		JetRptReportBody rptBody = report.getRptBody();

		rptBody.width.setUnitValue(content.getWidthInUnit());
		rptBody.height.setUnitValue(content.getHeightInUnit());
		copyBodyProperties(rptBody, content.getBody());

		JetRptTitleBar titlebar = new JetRptTitleBar(
				lcObject.getTitleBarSettings(), lcObject.getTitle());
		// The title bar is inserted at child index 0 of the report, ahead of everything added
		// afterwards.
		logic.add(report, titlebar, 0);

		// When a print page exists, the body's children are moved between a page start and a page
		// end marker, both tied to the new page panel. The order start, children, end is what
		// brackets the moved content.
		JetRptPagePanel pPanel = createPagePanel(content.getPrintPageSetting());
		if (pPanel != null) {
			logic.add(report, pPanel);
			JetRptPageStart gStart = new JetRptPageStart();
			gStart.setEditable();
			gStart.setPagePanel(pPanel);
			JetRptPageEnd gEnd = new JetRptPageEnd();
			gEnd.setEditable();
			gEnd.setPagePanel(pPanel);

			logic.add(rptBody, gStart);
			moveChildren(content.getBody(), rptBody, false);
			logic.add(rptBody, gEnd);
		} else {
			moveChildren(content.getBody(), rptBody, false);
		}

		// The report set's data-set container takes the LC data source's instance name before the
		// data sets are moved into it.
		reportSet.getDataSets().setInstNameDirectly(
				content.getDataSource().getInstNameDirectly());
		moveChildren(content.getDataSource(), reportSet.getDataSets(), false);
		LCConfiguration cfg = lcObject.getConfigration();
		JetRptConfig config = new JetRptConfig(cfg, content.getWidthInUnit());
		config.setInstNameDirectly(cfg.getInstNameDirectly());

		// The configuration's children are moved into a config object built from the configuration
		// and the content width, and that config is then added to the report.
		moveChildren(cfg, config, false);
		logic.add(report, config);
		// Aid objects are moved with makeClassUnique set, so an aid object replaces any report
		// child of the same class that is already present (for example a mode container).
		moveChildren(lcObject.getAidObjects(), report, true);

		// Conditional formatting is cleared and names are rebuilt only after every child has been
		// moved, so the naming covers the final report tree.
		report.clearConditionalFormattingManager();
		reportSet.createNamingSystem();
		return reportSet;
	}

	/**
	 * Each four-element array returned by the body is read in the order top, right, bottom, left
	 * (indexes 0 to 3), for margins, border styles, widths, colors and paddings alike.
	 */
	private void copyBodyProperties(JetRptReportBody to, LCBody from) {
		to.setInstNameDirectly(from.getInstNameDirectly());
		int[] is = from.getMarginsInUnit();
		to.topMargin.setUnitValue(is[0]);
		to.rightMargin.setUnitValue(is[1]);
		to.bottomMargin.setUnitValue(is[2]);
		to.leftMargin.setUnitValue(is[3]);

		int[] bs = from.getBorderStyles();
		to.top.setValue(Integer.valueOf(bs[0]));
		to.right.setValue(Integer.valueOf(bs[1]));
		to.bottom.setValue(Integer.valueOf(bs[2]));
		to.left.setValue(Integer.valueOf(bs[3]));

		int[] bw = from.getBorderWidthsInUnit();
		to.topBorderWidth.setValue(bw[0]);
		to.rightBorderWidth.setValue(bw[1]);
		to.bottomBorderWidth.setValue(bw[2]);
		to.leftBorderWidth.setValue(bw[3]);

		Color[] colors = from.getBorderColors();
		to.topBorderColor.set(colors[0]);
		to.rightBorderColor.set(colors[1]);
		to.bottomBorderColor.set(colors[2]);
		to.leftBorderColor.set(colors[3]);

		int[] paddings = from.getPaddingsInUnit();
		to.topPadding.setUnitValue(paddings[0]);
		to.rightPadding.setUnitValue(paddings[1]);
		to.bottomPadding.setUnitValue(paddings[2]);
		to.leftPadding.setUnitValue(paddings[3]);

		to.backColor.set(from.getBackground());
	}

	/**
	 * Returns null when the content has no print page setting. The margins array uses the same
	 * top, right, bottom, left order as the body's arrays.
	 */
	private JetRptPagePanel createPagePanel(LCPrintPage printPageSetting) {
		if (printPageSetting != null) {
			JetRptPagePanel pPanel = new JetRptPagePanel();
			pPanel.setEditable();
			pPanel.setInstNameDirectly(printPageSetting.getInstNameDirectly());
			pPanel.pageType.set(Integer.valueOf(printPageSetting.getPageType()));
			pPanel.width.setUnitValue(printPageSetting.getWidthInUnit());
			pPanel.height.setUnitValue(printPageSetting.getHeightInUnit());
			pPanel.pageOrient.set(Integer.valueOf(printPageSetting
					.getPageOrient()));
			int[] margins = printPageSetting.getMarginsInUnit();
			pPanel.topmargin.setUnitValue(margins[0]);
			pPanel.rightmargin.setUnitValue(margins[1]);
			pPanel.bottommargin.setUnitValue(margins[2]);
			pPanel.leftmargin.setUnitValue(margins[3]);
			return pPanel;
		}
		return null;
	}

	/**
	 * Moves every child of from to the end of to, keeping their order, and re-parents each one
	 * with setParentDirectly; from is left empty.
	 */
	private void moveChildren(JetContainable from, JetContainable to,
			boolean makeClassUnique) {
		List chFrom = from.getChildren();
		List chTo = to.getChildren();

		if (makeClassUnique) {
			// The class map is built once from the target's existing children, skipping nulls, and
			// keeps the last child seen per class. Moved children are not added to it, so two
			// moved children of the same class never displace each other.
			Map map = new HashMap(chTo.size());
			for (Iterator it = chTo.iterator(); it.hasNext();) {
				JetObject ob = (JetObject) (it.next());
				if (ob == null) {
					continue;
				}
				map.put(ob.getClass(), ob);
			}
			int size = chFrom.size();
			// the first child is removed on each pass, so the index stays at 0
			for (int i = 0; i < size;) {
				JetObject objFrom = (JetObject) chFrom.get(i);
				chFrom.remove(objFrom);
				size--;
				Class cls = objFrom.getClass();

				// An existing target child of the same class is removed through component logic
				// before the new one is appended.
				if (map.containsKey(cls)) {
					JetObject objTo = (JetObject) (map.get(cls));
					ObjectLogicFactory.getBasicComponentLogic().remove(objTo);
				}
				chTo.add(objFrom);
				objFrom.setParentDirectly(to);
			}
		} else {
			// Same pattern as the branch above: removing the first child each pass keeps the index
			// at 0 until the source list is empty.
			int size = chFrom.size();
			for (int i = 0; i < size;) {
				JetObject objFrom = (JetObject) chFrom.get(i);
				chFrom.remove(objFrom);
				size--;
				chTo.add(objFrom);
				objFrom.setParentDirectly(to);
			}
		}
	}

	/**
	 * Returns universe name mapped to a table of data-source name mapped to a Vector of ParamDesc,
	 * for parameters used by body data containers. The intermediate per-universe lists are cleared
	 * after regrouping.
	 */
	public Hashtable getBodyUsedParameters(LCObject lcObject, boolean keepAll) {
		boolean checkInMode = true;
		boolean updateCheckResult = true;
		Hashtable universeParams = new Hashtable();
		Hashtable universes = new Hashtable();
		collectParams(lcObject, universeParams, universes, checkInMode,
				updateCheckResult);

		// Unless keepAll is set, cascading parameters not set as parameters are dropped. For
		// example [A(cascading, not set), B] becomes [B]. The index advances only when nothing was
		// removed, so the element shifted into slot i is still checked.
		if (!keepAll) {
			for (Iterator it = universeParams.values().iterator(); it.hasNext();) {
				List params = (List) (it.next());
				int size = params.size();
				for (int i = 0; i < size;) {
					ParamDesc desc = (ParamDesc) (params.get(i));
					if (desc.isCascading() && !desc.isSetAsParameter()) {
						params.remove(i);
						size--;
					} else {
						i++;
					}
				}
			}
		}
		Hashtable uParamsTable = new Hashtable();
		for (Iterator it = universeParams.entrySet().iterator(); it.hasNext();) {
			Map.Entry u2p = (Map.Entry) (it.next());
			String universeName = (String) (u2p.getKey());
			List params = (List) (u2p.getValue());
			Hashtable paramsTable = (Hashtable) (uParamsTable.get(universeName));
			if (paramsTable == null) {
				paramsTable = new Hashtable();
				uParamsTable.put(universeName, paramsTable);
			}
			// Parameters are regrouped by desc.getDataSource(); a Vector is created the first time
			// a data-source name is seen, so each name maps to one list.
			for (Iterator p2d = params.iterator(); p2d.hasNext();) {
				ParamDesc desc = (ParamDesc) (p2d.next());
				String catalogName = desc.getDataSource();
				List descs = (List) (paramsTable.get(catalogName));
				if (descs == null) {
					descs = new Vector();
					paramsTable.put(catalogName, descs);
				}
				descs.add(desc);
			}
			params.clear();
		}
		universeParams.clear();
		universeParams = null;
		return uParamsTable;
	}

	/**
	 * A data set counts as used when at least one object that references it lies inside the body
	 * (see isInBody). The break keeps each data set from being added more than once.
	 */
	public List getBodyCurrentUsedDataSets(LCObject lcObject) {
		LCDataSource dataSources = lcObject.getContent().getDataSource();
		int count = dataSources.getDataSetsCount();
		List dataSets = new Vector();
		for (int i = 0; i < count; i++) {
			JetRptDataSet ds = (JetRptDataSet) dataSources.getChildAt(i);
			Vector refOwners = ds.getRefObjects();
			if (refOwners != null) {
				for (Iterator it = refOwners.iterator(); it.hasNext();) {
					JetObject owner = (JetObject) (it.next());
					if (isInBody(owner)) {
						dataSets.add(ds);
						break;
					}
				}
			}
		}
		return dataSets;
	}

	/**
	 * Same test as getBodyCurrentUsedDataSets, but taking the data source directly instead of
	 * reaching it through an LC object.
	 */
	public List getBodyCurrentUsedDataSetsIn(LCDataSource dataSources) {
		int count = dataSources.getDataSetsCount();
		List dataSets = new Vector();
		for (int i = 0; i < count; i++) {
			JetRptDataSet ds = (JetRptDataSet) dataSources.getChildAt(i);
			Vector refOwners = ds.getRefObjects();
			if (refOwners != null) {
				for (Iterator it = refOwners.iterator(); it.hasNext();) {
					JetObject owner = (JetObject) (it.next());
					if (isInBody(owner)) {
						dataSets.add(ds);
						break;
					}
				}
			}
		}
		return dataSets;
	}

	/**
	 * Syncs the configuration's parameter fields with the parameters that body data containers
	 * need from the active data set's catalog. With no active data set, the first body-used data
	 * set becomes active and all its parameters are laid out fresh. With one, existing fields are
	 * matched against the parameter list. If the data set is no longer body-used, the first used
	 * one replaces it, or when none is used the selection is cleared and the empty list makes
	 * every field stale.
	 */
	public void refreshParamCtrlsInConfiguration(LCObject lcObject) {
		int configHeightInUnit;
		LCConfiguration configuration = lcObject.getConfigration();
		Hashtable universeParams = new Hashtable();
		Hashtable universes = new Hashtable();
		collectParams(lcObject, universeParams, universes, true, true);

		configHeightInUnit = configuration.getHeightInUnit();
		int contentHeight = configHeightInUnit;
		LCConfiguration config = configuration;
		JetRptDataSet activeDS = (JetRptDataSet) (config.getUsedDataSet());
		// Nothing changes when no body data container needs any parameter or no data set is used
		// in the body; the configuration keeps no active data set.
		if (activeDS == null) {
			if (allEmpty(universeParams)) {
				return;
			}
			List dataSets = getBodyCurrentUsedDataSets(lcObject);
			if (dataSets.size() == 0) {
				return;
			} else {
				activeDS = (JetRptDataSet) (dataSets.get(0));
				String universeID = activeDS.getCatalogName();
				config.setUsedDataSet(activeDS);

				configHeightInUnit = updateParameterFields(configuration,
						(JetUUniverse) (universes.get(universeID)),
						(List) (universeParams.get(universeID)),
						new Hashtable());
			}
		} else {
			Hashtable paramMap = new Hashtable();
			collectRefParamFields(config, paramMap);
			List dataSets = getBodyCurrentUsedDataSets(lcObject);
			List paramList = null;
			JetUUniverse universe = null;
			paramList = new Vector();
			if (dataSets.contains(activeDS)) {
				String universeID = activeDS.getCatalogName();
				universe = (JetUUniverse) (universes.get(universeID));
				paramList = (List) (universeParams.get(universeID));
			} else if (dataSets.size() == 0) {
				config.setUsedDataSet(null);
			} else {
				activeDS = (JetRptDataSet) (dataSets.get(0));
				config.setUsedDataSet(activeDS);
				String universeID = activeDS.getCatalogName();
				universe = (JetUUniverse) (universes.get(universeID));
				paramList = (List) (universeParams.get(universeID));
			}
			configHeightInUnit = updateParameterFields(configuration, universe,
					paramList, paramMap);
		}

		// The configuration height only grows. updateParameterFields returns 0 or the current
		// height when nothing new was laid out, and neither exceeds contentHeight.
		if (configHeightInUnit > contentHeight) {
			configuration.setHeightInUnit(configHeightInUnit);
		}
	}

	/**
	 * Mirrors refreshParamCtrlsInConfiguration without changing anything. With an active data set,
	 * it answers true when the number of existing fields differs from the number of parameters, or
	 * when any field name (compared upper-cased) has no matching parameter. For example, fields
	 * {A,B} with params [a,c] have equal counts, A is matched, B remains, so the answer is true.
	 */
	public boolean isNeedRefreshParamCtrlsInConfiguration(LCObject lcObject) {
		LCConfiguration configuration = lcObject.getConfigration();
		Hashtable universeParams = new Hashtable();
		Hashtable universes = new Hashtable();
		collectParams(lcObject, universeParams, universes, true, true);

		LCConfiguration config = configuration;
		JetRptDataSet activeDS = (JetRptDataSet) (config.getUsedDataSet());
		if (activeDS == null) {
			if (allEmpty(universeParams)) {
				return false;
			}
			for (Iterator iter = universeParams.entrySet().iterator(); iter
					.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				List params = (List) entry.getValue();
				boolean noParam = params.size() == 0;
				return !noParam;

			}

		}
		// Parameter lists are keyed by catalog name in collectParams, so the active data set's
		// catalog name selects its list; a missing list is treated as empty.
		String universeID = activeDS.getCatalogName();
		List paramList = (List) (universeParams.get(universeID));
		if (paramList == null) {
			paramList = new Vector();
		}
		Hashtable paramMap = new Hashtable();
		collectRefParamFields(config, paramMap);
		// paramList is empty when the active data set's catalog has no body-used containers.
		boolean diff = paramMap.size() != paramList.size();
		if (diff) {
			return true;
		}
		for (Iterator it = paramList.iterator(); it.hasNext();) {
			ParamDesc param = (ParamDesc) (it.next());
			paramMap.remove(param.getName().toUpperCase());
		}
		diff = paramMap.size() != 0;
		return diff;
	}

	/**
	 * paramMap holds the existing fields keyed by upper-cased parameter name. A parameter that
	 * already has a field is removed from both paramList (the caller's list is changed) and
	 * paramMap. Entries left in paramMap are stale fields and are deleted; entries left in
	 * paramList are new and get laid out. A null paramList means every existing field is stale.
	 */
	private int updateParameterFields(LCConfiguration configuration,
			JetUUniverse universe, List paramList, Hashtable paramMap) {
		int oldParamCount = paramMap.size();

		Vector cols = new Vector();
		List params = new Vector();

		if (paramList == null) {
			cols.addAll(paramMap.values());
		} else {
			if (paramMap != null) {
				int size = paramList.size();
				for (int i = 0; i < size;) {
					ParamDesc desc = (ParamDesc) (paramList.get(i));
					String pName = desc.getName().toUpperCase();
					if (paramMap.containsKey(pName)) {
						paramList.remove(i);
						size--;
						paramMap.remove(pName);
						continue;
					}
					i++;
				}

				cols.addAll(paramMap.values());
			}
			params.addAll(paramList);
		}

		BasicComponentLogic bcl = ObjectLogicFactory.getBasicComponentLogic();
		ParagraphLogic pl = ObjectLogicFactory.getParagraphLogic();
		// A stale field is expected to sit in a replace element inside a paragraph. If that
		// element is the paragraph's only content, the whole paragraph is removed; otherwise only
		// the element is deleted.
		for (Iterator it = cols.iterator(); it.hasNext();) {
			JetRptRefParameterField paramField = (JetRptRefParameterField) (it
					.next());
			JetRptParaReplaceElement replaceElem = (JetRptParaReplaceElement) (paramField
					.getParent());
			JetRptParagraph p = (JetRptParagraph) (replaceElem
					.getParent());
			if (p.length() == 1) {
				bcl.remove(p);
			} else {
				pl.deleteParagraphReplaceElement(p, replaceElem);
			}
		}

		// With no new parameters, the result is 0 when no existing field matched a parameter
		// (oldParamCount equals the stale count), otherwise the current configuration height.
		// Neither value makes the caller grow the configuration.
		if (params.size() == 0) {
			if (oldParamCount == cols.size()) {
				return 0;
			}
			return configuration.getHeightInUnit();
		}

		orderCascadingParams(params);
		return layoutParameterFields(configuration, universe, params);
	}

    /**
     * Reorders params in place so that each cascading parameter is preceded by its chain of
     * previous levels, root first. For example [C(prev B), A, B(prev A)]: C goes to slot 0, then B
     * is inserted at 0, then A at 0, giving [A, B, C], and params shrinks to [C], so the loop ends
     * after i = 0.
     */
    private void orderCascadingParams(List params) {
		int pSize = params.size();
		List ordered = new Vector(pSize);
		Map cache = new Hashtable(pSize);
		for (Iterator it = params.iterator(); it.hasNext();) {
			ParamDesc desc = (ParamDesc) it.next();
			cache.put(desc.getName(), desc);
		}

		for (int i = 0; i < pSize; i++) {
			ParamDesc desc = (ParamDesc) (params.get(i));
			int oIndex = ordered.size();
			ordered.add(desc);
			cache.remove(desc.getName());
			if (desc.isCascading()) {
				// Only parameters still in cache (not yet placed) can be pulled forward. Such a
				// parameter sits after index i, so removing it from params never shifts an element
				// that has already been visited. The chain stops at a level that is missing or
				// already placed.
				for (;;) {
					String ppName = desc.getPreviousLevel();
					ParamDesc pDesc = (ParamDesc) (cache.get(ppName));
					if (pDesc == null) {
						break;
					}
					params.remove(pDesc);
					pSize--;
					cache.remove(ppName);
                    ordered.add(oIndex, pDesc);
                    desc = pDesc;
				}
			}
		}

		params.clear();
		params.addAll(ordered);
    }

	/**
	 * Keys are upper-cased parameter names, so matching elsewhere ignores case; if two fields name
	 * the same parameter, the later one in getAllElements wins.
	 */
	private void collectRefParamFields(LCConfiguration configuration,
			Hashtable refParams) {
		List elements = configuration.getAllElements();
		for (Iterator it = elements.iterator(); it.hasNext();) {
			JRObjectTemplate element = (JRObjectTemplate) (it.next());
			if (element instanceof JetRptRefParameterField) {
				JetRptRefParameterField f = (JetRptRefParameterField) element;
				refParams.put(f.param.get().toUpperCase(), f);
			}
		}
	}

	/**
	 * First pass: for every body-located object that references a data set, the object (cast to a
	 * data container) is grouped under the data set's catalog name, and that catalog gets an empty
	 * parameter list and the universe of the first such data set. Second pass: each catalog's list
	 * is filled from its containers. Both tables get keys together, so the lookup at the second
	 * pass always finds a list.
	 */
	@SuppressWarnings("unchecked")
	private void collectParams(LCObject lcObject, Hashtable universeParams,
			Hashtable universeIds, boolean checkInMode, boolean completeCheck) {
		Hashtable dataS2Owners = new Hashtable();
		LCDataSource dataSources = lcObject.getContent().getDataSource();
		int dcount = dataSources.getDataSetsCount();
		for (int i = 0; i < dcount; i++) {
			JetRptDataSet ds = (JetRptDataSet) dataSources.getChildAt(i);
			JetUUniverse universe = ds.getCurrentUniverse();
			String universeID = ds.getCatalogName();
			List refs = ds.getRefObjects();
			if (refs != null) {
				for (Iterator it = refs.iterator(); it.hasNext();) {
					JetObject owner = (JetObject) (it.next());
					if (isInBody(owner)) {
						if (!universeIds.containsKey(universeID)) {
							universeIds.put(universeID, universe);
						}
						if (!universeParams.containsKey(universeID)) {
							universeParams.put(universeID, new Vector());
						}
						List dsref = (List) (dataS2Owners.get(universeID));
						if (dsref == null) {
							dsref = new Vector();
							dataS2Owners.put(universeID, dsref);
						}
						dsref.add((JetRptDataContainer) owner);
					}
				}
			}
		}

		for (Iterator it = universeIds.entrySet().iterator(); it.hasNext();) {
			Map.Entry ue = (Map.Entry) (it.next());
			List params = (List) (universeParams.get(ue.getKey()));
			List dss = (List) (dataS2Owners.get(ue.getKey()));
			Hashtable pFromContainers = collectDataContainerParams(
					(JetUUniverse) (ue.getValue()), lcObject, dss, checkInMode,
					completeCheck);
			params.addAll(pFromContainers.values());
			pFromContainers.clear();
			pFromContainers = null;
		}
		dataS2Owners.clear();
		dataS2Owners = null;
	}

	/**
	 * Walks up the parent chain from the object itself. It is true if an LCBody is met first, and
	 * false if a configuration or content is met first or the chain ends. Anything under the
	 * content but outside the body, such as the data source, therefore counts as outside.
	 */
	private boolean isInBody(JetObject owner) {
		JetObject ob = owner;
		do {
			if (ob instanceof LCBody) {
				return true;
			} else if (ob instanceof LCConfiguration) {
				return false;
            } else if (ob instanceof LCContent) {
                return false;
			}
			ob = (JetObject) (ob.getParent());
		} while (ob != null);
		return false;
	}

    /**
     * In complete mode, the result is the union over all containers of parameters, BL reference
     * parameters, data-set parameters and other query parameters; a later put with the same key
     * replaces the earlier value.
     */
    private Hashtable collectDataContainerParams(JetUUniverse univerese,
    											 IReport report, List containers, boolean checkInMode,
                                                 boolean completeCheck) {
		if (completeCheck) {
			Hashtable tParams = new Hashtable();
			for (Iterator it = containers.iterator(); it.hasNext();) {
				JetRptDataContainer container = (JetRptDataContainer) (it
						.next());
				DataContainerInfo inf = DataContainerInfoFactory.newInstance()
						.createDataContainerInfo(univerese, report, container,
								true, false, true);
				Hashtable params = inf.getParameters(true, checkInMode);
				if (params != null) {
					tParams.putAll(params);
				}

				Hashtable blParams = inf.getBLRefParamters(true);
				if (blParams != null) {
					tParams.putAll(blParams);
				}

				Map dParams = inf.getDataSetParameters(true);
				if (dParams != null) {
					tParams.putAll(dParams);
				}

				Map other = inf.getOtherQueryParameters(true);
				for (Iterator ite = other.entrySet().iterator(); ite.hasNext();) {
					Map.Entry entry = (Map.Entry) ite.next();
					Map params1 = (Map) (entry.getValue());
					tParams.putAll(params1);
				}
			}
			return tParams;
		}
		// Otherwise the same sources are merged, but a cascading parameter is then dropped unless
		// its key is among the mapping names or the query parameters. The query parameters
		// themselves first lose cascading entries that are absent from the direct query
		// parameters.
		Hashtable tParams = new Hashtable();
		Hashtable qParams = new Hashtable();
		Vector mapParamName = new Vector();
		for (Iterator it = containers.iterator(); it.hasNext();) {
			JetRptDataContainer container = (JetRptDataContainer) (it.next());
			DataContainerInfo inf = DataContainerInfoFactory.newInstance()
					.createDataContainerInfo(univerese, report, container,
							true, false, true);
			Hashtable params = inf.getParameters(true, checkInMode, true);
			tParams.putAll(params);

			Hashtable dParam = inf.getBLRefParamters(true);
			tParams.putAll(dParam);

			tParams.putAll(inf.getDataSetParameters(true));

			List maps = inf.getMappingNames(true);
			mapParamName.addAll(maps);

			dParam = removeUnmatchedCascading(
					inf.getQueryParameters(inf, true), inf
							.getDirectQueryParameters(inf, true));
			qParams.putAll(dParam);

			Map other = inf.getOtherQueryParameters(true);
			for (Iterator ite = other.entrySet().iterator(); ite.hasNext();) {
				Map.Entry entry = (Map.Entry) ite.next();
				Map params1 = (Map) (entry.getValue());
				tParams.putAll(params1);
			}
		}
		List filtered = new Vector();
		for (Iterator it = tParams.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) (it.next());
			ParamDesc param = (ParamDesc) (e.getValue());
			if (param.isCascading()
					&& !mapParamName.contains(e.getKey())
					&& !qParams.containsKey(e.getKey())) {
				filtered.add(e.getKey());
			}
		}
		for (Iterator it = filtered.iterator(); it.hasNext();) {
			String key = (String) (it.next());
			Object value = tParams.remove(key);
			value = null;
		}

		return tParams;
	}

	/**
	 * Mutates and returns tParams, removing every cascading entry whose key is absent from
	 * qParams; for example {A cascading, B plain} with an empty qParams becomes {B}. Keys are
	 * gathered first and removed afterwards, because removing while the entry-set iterator is
	 * running would fail.
	 */
	private Hashtable removeUnmatchedCascading(Hashtable tParams,
			Hashtable qParams) {
		List filtered = new Vector();
		for (Iterator it = tParams.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) (it.next());
			ParamDesc param = (ParamDesc) (e.getValue());
			if (param.isCascading() && !qParams.containsKey(e.getKey())) {
				filtered.add(e.getKey());
			}
		}
		for (Iterator it = filtered.iterator(); it.hasNext();) {
			String key = (String) (it.next());
			Object value = tParams.remove(key);
			value = null;
		}
		return tParams;
	}

    /**
     * True for an empty table as well as when every list is empty; stops at the first non-empty
     * list.
     */
    private boolean allEmpty(Hashtable uParams) {
		boolean b = true;
		Iterator it = uParams.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry) (it.next());
			b = ((List) e.getValue()).isEmpty();
			if (!b) {
				break;
			}
		}
		return b;
    }

	/**
	 * Places a label (at x 0) and a parameter field (at PF_PARAM_DEFXPOS) for each parameter, in
	 * order. It first records, per y, the tallest element with position value 2 whose x is left of
	 * the field column's right edge; those rows count as occupied when y positions are assigned.
	 */
	private int layoutParameterFields(LCConfiguration configuration,
			JetUUniverse defaultUniverse, List params) {
		ParagraphLogic pLogic = ObjectLogicFactory.getParagraphLogic();
		BasicComponentLogic bcLogic = ObjectLogicFactory.getBasicComponentLogic();
		List children = configuration.getChildren();
		Hashtable occupiedY = new Hashtable();
		List elements = configuration.getAllElements();
		int ostMax = ReportConstant.PF_PARAM_DEFXPOS
				+ ReportConstant.PF_PARAM_DEFWIDTH;

		for (Iterator it = elements.iterator(); it.hasNext();) {
			JRObjectTemplate ele = (JRObjectTemplate) (it.next());
			if ((ele.position.intValue() == 2)
					&& ele.x.getUnit() < ostMax) {
				Integer y = ele.y.getUnit();
				JRObjectTemplate e = (JRObjectTemplate) (occupiedY.get(y));
				if (e != null) {
					if (e.height.getUnit() < ele.height.getUnit()) {
						occupiedY.put(y, ele);
					}
				} else {
					occupiedY.put(y, ele);
				}
			}
		}

		List cols = new Vector();
		int childIdx = 0;
		int childCount = children.size();
		SimpleComponentLogic sLogic = ObjectLogicFactory
				.getSimpleComponentLogic();
		for (Iterator it = params.iterator(); it.hasNext();) {
			ParamDesc param = (ParamDesc) (it.next());
			String prompt = param.getPrompt();
			if (prompt == null || prompt.trim().length() == 0) {
				prompt = param.getName();
			}
			// The prompt falls back to the name, so the label is omitted only for a cascading
			// parameter not set as a parameter whose prompt and name are both empty; the pair then
			// has a null label slot.
			boolean hasLabel = !(prompt.length() == 0 && param.isCascading() && !param
					.isSetAsParameter());
			JetRptTextField lbl = null;
			JetRptParaReplaceElement lElem = null;
			if (hasLabel) {
				lbl = (JetRptTextField) sLogic.createSimpleField(prompt, 9);
				lbl.position.set(new Integer(2));
				lbl.x.setUnitValue(0);
				lbl.width.setUnitValue(ReportConstant.PF_LBL_DEFWIDTH);
				lbl.height.setUnitValue(ReportConstant.PF_FIELD_DEFHEIGHT);

				lElem = pLogic.createReplaceElement(lbl);
			}

			JetRptRefParameterField pField = (JetRptRefParameterField) sLogic
					.createRefParameterField(param.getName(), param
							.getDataSource());
			// Format and event action must be set before the field is wrapped in its replace
			// element; the pair is kept in cols for y placement later.
			applyParamFormat(defaultUniverse, param, pField);
			pField.position.set(new Integer(2));
			pField.x.setUnitValue(ReportConstant.PF_PARAM_DEFXPOS);
			pField.width.setUnitValue(ReportConstant.PF_PARAM_DEFWIDTH);
			pField.height.setUnitValue(ReportConstant.PF_FIELD_DEFHEIGHT);
			pField.backColor.set(Color.WHITE);
			pField.top.set(Integer.valueOf(1));
			pField.right.set(Integer.valueOf(1));
			pField.bottom.set(Integer.valueOf(1));
			pField.left.set(Integer.valueOf(1));
			pField.setDataSourceName(param.getDataSource());
			addParamEventAction(configuration, pField, defaultUniverse);
			JetRptParaReplaceElement pElem = pLogic.createReplaceElement(pField);

			cols.add(new JetRptField[] { lbl, pField });

			boolean assigned = false;
			// Pairs go into the first paragraph at or after childIdx. childIdx is not advanced
			// after a successful add, so once a paragraph is found every later pair joins it.
			// childCount is fixed at entry and childIdx moves past it when a paragraph is created,
			// so without existing paragraphs each pair gets its own new paragraph.
			do {
				if (childIdx >= childCount) {
					JetRptParagraph container = pLogic.createParagraphObject();
					if (hasLabel) {
						bcLogic.add(container, lElem);
					}
					bcLogic.add(container, pElem);
					bcLogic.add(configuration, container);
					childIdx++;
					assigned = true;
				} else {
					JetObject child = (JetObject) children.get(childIdx);
					if (child instanceof JetRptParagraph) {
						if (hasLabel) {
							bcLogic.add((JetRptParagraph) child, lElem);
						}
						bcLogic.add((JetRptParagraph) child, pElem);
						assigned = true;
					} else {
						childIdx++;
					}
				}
			} while (!assigned);
		}

		return assignFieldPositions(occupiedY,
				configuration.getHeightInUnit(), cols);
	}

	/**
	 * Uses a type-0 default format when there is no universe or the universe has no parameter with
	 * this name. Otherwise it copies the universe parameter's properties and, when that leaves the
	 * format blank, uses the default for the column's SQL type, falling back to type 0 if the
	 * column description is missing or cannot be read.
	 */
	private void applyParamFormat(JetUUniverse defaultUniverse,
			ParamDesc desc, JetRptRefParameterField pField) {
		if (defaultUniverse == null) {
			pField.format.set(DataTypeUtils.getDefaultFormat(0));
			return;
		}

		JetUDatabase pDb = defaultUniverse.getDatabase(desc.getDataSource());
		JetUParameter param = pDb.getParameterByResourceName(desc.getName());
		if (param == null) {
			pField.format.set(DataTypeUtils.getDefaultFormat(0));
			return;
		}

		JetRptParameterField.copyProperties(pField, param);
		String format = pField.format.get();
		if (format == null || format.trim().length() == 0) {
			DbColDesc colDesc = null;
			try {
				colDesc = param.getColDesc();
			} catch (Exception e1) {
			}
			int type = colDesc == null ? 0 : colDesc
					.getSqlType();
			pField.format.set(DataTypeUtils.getDefaultFormat(type));
		}
	}

	/**
	 * Builds one custom action named "*Parameter" whose single argument pairs the parameter's
	 * display name with the field itself. The action is attached to the field's current renderer
	 * under event code 17 only when the universe parameter exists, has no value list, has no
	 * column and is of type "Boolean"; every other case, including an unknown parameter, uses code
	 * 16.
	 */
	private void addParamEventAction(LCConfiguration configuration,
			JetRptRefParameterField pField, JetUUniverse defaultUniverse) {
		EventActionLogic elogic = ObjectLogicFactory.getEventActionLogic();

		CustomActionParam[] params = new CustomActionParam[1];
		params[0] = elogic.createCustomSetParamActParam(
				elogic.createConstArgExp(pField.param.getDispName()),
				elogic.createJRObjArgExp(pField));
		CustomAtomicAction cact = elogic.createCustomAction(
				3, "", elogic
						.createConstArgExp("Other in report..."),
				1, null, null, params);
		cact.setFunctionName("*Parameter");
		RptAction action = elogic
				.createAction(new CustomAtomicAction[] { cact });

		JetUDatabase udb = (defaultUniverse == null) ? null
				: defaultUniverse.getDatabase(pField.getDataSourceName());
		JetUParameter pm = (udb == null) ? null : udb
				.getParameterByResourceName(pField.param.get());
		if (pm == null
				|| (pm.getValues() != null && pm.getValues().size() != 0)
				|| (pm.column.get() != null && pm.column.get().length() != 0)
				|| !pm.getType().equals("Boolean")) {
			ObjectLogicFactory.getModeRendererLogic().addEventActionToCurrentRenderer(
					pField, 16, new int[] {}, action);
		} else {
			ObjectLogicFactory.getModeRendererLogic().addEventActionToCurrentRenderer(
					pField, 17, new int[] {}, action);
		}

	}

	/**
	 * Fills the vertical gaps between occupied rows before stacking the rest below. Sorted
	 * occupied objects give gaps [0, y of first] and then [bottom of previous, y of next]; each
	 * gap takes (length / step) rows. For example, with step 300 and one object at y 1000 of
	 * height 200, five pairs land at 0, 300, 600, then 1200, 1500, and 1800 is returned.
	 */
	private int assignFieldPositions(Hashtable occupiedY, int defBottom, List cols) {
		int available = cols.size();
		if (available == 0) {
			return defBottom;
		}
		int occupiedCount = occupiedY.size();
		Vector keys = new Vector(occupiedY.keySet());
		Collections.sort(keys);
		List occupied = new Vector(occupiedCount);
		int[] bound;
		if (occupiedCount > 0) {
			JRObjectTemplate obj = (JRObjectTemplate) (occupiedY.get(keys
					.firstElement()));
			int y1 = obj.y.getUnit();
			occupied.add(new int[] { 0, y1 });
			int y2 = y1 + obj.height.getUnit();
			for (int i = 1; i < occupiedCount; i++) {
				obj = (JRObjectTemplate) (occupiedY.get(keys.get(i)));
				y1 = obj.y.getUnit();
				occupied.add(new int[] { y2, y1 });
				y2 = y1 + obj.height.getUnit();
			}
			bound = new int[] { y2, defBottom };
		} else {
			bound = new int[] { 0, defBottom };
		}
		int step = ReportConstant.PF_FIELD_DEFHEIGHT
				+ ReportConstant.PF_BSPACE;
		int counter = 0;
		for (int i = 0; i < occupiedCount && counter < available; i++) {
			int[] y1y2 = (int[]) (occupied.get(i));
			int rows = (y1y2[1] - y1y2[0]) / step;
			int currentY = y1y2[0];
			for (int j = 0; j < rows && counter < available; j++) {
				JetRptField[] fields = (JetRptField[]) (cols.get(counter++));
				if (fields[0] != null) {
					fields[0].y.setUnitValue(currentY);
				}
				fields[1].y.setUnitValue(currentY);
				currentY += step;
			}
		}

		// Leftover pairs are stacked from the bottom of the last occupied object (or 0 when none).
		// The y after the last pair is returned even if it passes defBottom, which is how the
		// caller learns to grow the configuration; defBottom comes back only when every pair fit
		// into a gap.
		if (counter < available) {
			int currentY = bound[0];
			for (int j = counter; j < available; j++) {
				JetRptField[] fields = (JetRptField[]) (cols.get(j));
				if (fields[0] != null) {
					fields[0].y.setUnitValue(currentY);
				}
				fields[1].y.setUnitValue(currentY);
				currentY += step;
			}
			return currentY;
		}
		return defBottom;
	}

	/**
	 * Data sets that no object references are removed before saving. The index advances only when
	 * a data set is kept, because a removal shifts the next one into slot i. The mode container is
	 * then regrouped and conditional formatting formulas are compiled, with IOException ignored.
	 */
	@SuppressWarnings("unchecked")
	public void beforeSavingLCObject(LCObject lcObject) {
		BasicComponentLogic lg = ObjectLogicFactory.getBasicComponentLogic();

		LCDataSource dataSets = lcObject.getContent().getDataSource();
		int count = dataSets.getDataSetsCount();
		for (int i = 0; i < count;) {
			JetObject ds = (JetObject) dataSets.getChildAt(i);
			List refers = ds.getRefObjects();
			if (refers == null || refers.size() == 0) {
				lg.remove(ds);
				count--;
			} else {
				i++;
			}
		}

		ObjectLogicFactory.getModeRendererLogic().regroupModeContainer(lcObject.getModeContainer());

		try {
			lcObject.getConditionalFormattingManager().compileCfFormula();
		} catch (IOException e) {
		}
	}

	/**
	 * Returns chart mapped to its bound name (a String) when the name resolves to no object, or
	 * chart mapped to the container when the chart logic says it cannot bind to it. Charts with no
	 * bound name are skipped, so callers must check the value's type.
	 */
	public Hashtable getUnmatchedChartBindDataContainerList(
			LCObject lcObject) {
		List charts = new ArrayList();
		Hashtable boundInfos = new Hashtable();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(
				(JetObject) lcObject, JetRptChartPlatform.class, charts);
		for (Iterator iter = charts.iterator(); iter.hasNext();) {
			JetRptChartPlatform chart = (JetRptChartPlatform) iter.next();
			String boundName = chart.boundDataContainer.get();
			if (boundName == null || boundName.equals("")) {
				continue;
			}
			JetRptDataContainer container = (JetRptDataContainer) lcObject
					.nameToObject(boundName);
			if (container == null) {
				boundInfos.put(chart, boundName);
				continue;
			}
			// Whether the chart lies inside a section or a table is passed on to the binding
			// check.
			Object commonAncestor = ObjectLogicFactory.getBasicComponentLogic()
					.getAncestorComponentByClass(
							chart,
							new Class[] { JetRptSectionObject.class,
									JetRptNewTable.class });
			boolean canBindMe = ObjectLogicFactory.getChartComponentLogic().isBoundable(
					chart, container, commonAncestor != null);
			if (!canBindMe) {
				boundInfos.put(chart, container);
				continue;
			}
		}
		return boundInfos;
	}

	public boolean isCanInsertToLCBodyDirectly(JRObjectTemplate obj) {
		return isConvertible(true, obj, false);
	}

	/**
	 * Copies each top-level object accepted by isConvertible into a new blank LC object's body, in
	 * three passes over objs. The first pass copies and places; the second rewires references and
	 * data sets; the third copies on-the-fly formula measure sets. Parameter controls are
	 * refreshed only after naming is built.
	 */
	public LCObject createLCObject(List objs, String title) {
		LCObject lcObject = createBlankLCObject(title);
		LCBody body = lcObject.getContent().getBody();
		int obX2 = lcObject.getContent().getWidthInUnit();
		int obY2 = lcObject.getContent().getHeightInUnit();
		Hashtable orignalRefMap = new Hashtable();
		List originalRefs = new Vector();
		for (Iterator it = objs.iterator(); it.hasNext();) {
			JRObjectTemplate copied = null;
			JRObjectTemplate obj = (JRObjectTemplate) (it.next());
			if (!isConvertible(true, obj, false)) {
				continue;
			} else {
				copied = (JRObjectTemplate) (copyObject(true, obj,
						orignalRefMap, originalRefs));
			}
			// The content extent starts at the blank content's size and only grows to cover each
			// copied data container's right and bottom edges.
			if (obj instanceof JetRptDataContainer) {
				obX2 = Math.max(obX2, copied.x.getUnit() + copied.width.getUnit());
				obY2 = Math.max(obY2, copied.y.getUnit()
						+ copied.height.getUnit());
			} else {
				int oType = obj.getObjectType();
				// Non-container objects of these listed object types are wrapped in a new
				// paragraph and replace element before being placed in the body.
				if (oType == 257
						|| oType == 128
						|| oType == 262184
						|| oType == 262185
						|| oType == 65540
						|| oType == 65542) {
					JetRptParagraph p = new JetRptParagraph();
					p.setEditable();
					JetRptParaReplaceElement rep = new JetRptParaReplaceElement();
					rep.setEditable();
					p.add(rep);
					rep.add(copied);
					copied = p;
				}
			}
			body.add(copied);
		}
		lcObject.getContent().setWidthInUnit(obX2);
		lcObject.getContent().setHeightInUnit(obY2);

		Hashtable replaces = new Hashtable(orignalRefMap);
		for (Iterator it = objs.iterator(); it.hasNext();) {
			JRObjectTemplate obj = (JRObjectTemplate) (it.next());
			if (!isConvertible(true, obj, false)) {
				continue;
			}

			// Pending references shrink as they are resolved, and resolveReferences clears
			// whatever it cannot resolve in its last level, so repeated calls only see what
			// remains. New replacements are merged into replaces so later lookups find them.
			replaces.putAll(resolveReferences(true, originalRefs, replaces));
			if (obj instanceof JetRptDataContainer) {
				JetRptDataContainer raw = (JetRptDataContainer) obj;
				JetRptDataContainer converted = (JetRptDataContainer) (replaces
						.get(obj));
				JetRptDataSet rds = raw.getDataSet();
				if (rds != null) {
					// The copied container is pointed at the data set made for the original's data
					// set (created now if no reference produced it yet), and data inheritance is
					// turned off so it keeps that data set.
					JetRptDataSet cds = (JetRptDataSet) (replaces.get(rds));
					if (cds == null) {
						cds = convertDataSet(true, rds, replaces);
					}
					converted.dataSet.setObject(cds);
					converted.dataInherit.set(false);
				}

				obX2 = Math.max(obX2, converted.x.getUnit()
						+ converted.width.getUnit());
				obY2 = Math.max(obY2, converted.y.getUnit()
						+ converted.height.getUnit());

			}
		}
		// Removing the original-to-copy entries leaves only objects created during rewiring;
		// modes, data sets and conditional format lists among them are attached to the matching LC
		// containers, and other types are not attached.
		for (Iterator it = orignalRefMap.keySet().iterator(); it.hasNext();) {
			replaces.remove(it.next());
		}
		for (Iterator it = replaces.values().iterator(); it.hasNext();) {
			JetObject ob = (JetObject) (it.next());
			if (ob instanceof JetRptMode) {
				lcObject.getModeContainer().add(ob);
			} else if (ob instanceof JetRptDataSet) {
				lcObject.getContent().getDataSource().add(ob);
			} else if (ob instanceof JetRptConditionalFormatList) {
				lcObject.getConditionalFormatSet().add(ob);
			}
		}
		// Each distinct report owning a converted object contributes deep copies of all its
		// on-the-fly formula measure sets.
		List reports = new Vector();
		for (Iterator it = objs.iterator(); it.hasNext();) {
			JRObjectTemplate obj = (JRObjectTemplate) (it.next());
			if (!isConvertible(true, obj, false)) {
				continue;
			}
			JetRptReport r = JetRptReport.getReport(obj);
			if (r != null && !reports.contains(r)) {
				reports.add(r);
			}
		}
		for (Iterator rit = reports.iterator(); rit.hasNext();) {
			JetRptReport report = (JetRptReport) (rit.next());
			for (Iterator it = report.getChildren().iterator(); it.hasNext();) {
				Object obj = it.next();
				if (obj instanceof JetRptFlyFormulaMeasureSet) {
					lcObject
							.addFlyFormulaMeasureSet((JetRptFlyFormulaMeasureSet) ((JetRptFlyFormulaMeasureSet) obj)
									.deepDup());
				}
			}
		}

		((JetLCObject) lcObject).createNamingSystem();

		JetLCObject.afterNewTree((JetLCObject) lcObject);

		refreshParamCtrlsInConfiguration(lcObject);
		return lcObject;
	}

	/**
	 * Creates the object by its no-argument constructor and marks it editable; any failure is
	 * swallowed and null is returned.
	 */
	private JetObject newObject(Class cls) {
		JetObject obj = null;
		try {
			obj = (JetObject) cls.newInstance();
			obj.setEditable();
		} catch (Exception e) {
		}
		return obj;
	}

	/**
	 * Loads the file without caching, in editable mode. A load that yields null gives an empty
	 * list; otherwise the list has one entry per resource slot, with null for slots that found
	 * nothing.
	 */
	public List getInternalResource(File fct) throws ReadFailureException {
		List l = new Vector();
		LoaderNoCache loader = new LoaderNoCache(fct.getAbsolutePath());
		loader.setEditable(true);
		LCObject lcObject = (LCObject) loader.loadNoInit();
		if (lcObject == null) {
			return l;
		}
		List[] bfs = collectResourcePaths(lcObject, fct, true, null, null);
		for (int i = 0; i < bfs.length; i++) {
			List b = bfs[i];
			if (b.size() == 0) {
				l.add(null);
			} else {
				l.add(b);
			}
		}
		return l;
	}

    /**
     * Environment directories are searched only when otherBaseDirs is null; otherwise the given
     * directories serve, in the order fonts, styles, GIS data.
     */
    public List getInternalResource(LCObject lcTemplate, File baseDirecotry,
                                    File... otherBaseDirs) {
		List l = new Vector();
        List[] bfs = collectResourcePaths(lcTemplate, baseDirecotry, (otherBaseDirs == null)
                && (otherBaseDirs == null), otherBaseDirs);
		for (int i = 0; i < bfs.length; i++) {
			List b = bfs[i];
			if (b.size() == 0) {
				l.add(null);
			} else {
				l.add(b);
			}
		}
		return l;
	}

    /**
     * Walks the whole tree once and files each resource path into one of nine de-duplicated slots.
     * searchEnvironment picks the installation's GIS, style and font locations; otherwise paths
     * resolve against fct's directory, with the optional base directories as fallbacks.
     */
    @SuppressWarnings("unchecked")
	private List[] collectResourcePaths(IReport r, File fct,
										boolean searchEnvironment, File... otherBaseDirs) {
		File fontDir = otherBaseDirs != null && otherBaseDirs.length >= 1 ? otherBaseDirs[0]
				: null;
		File styleDir = otherBaseDirs != null && otherBaseDirs.length >= 2 ? otherBaseDirs[1]
				: null;
        File gisDir = otherBaseDirs != null && otherBaseDirs.length >= 3 ? otherBaseDirs[2]
				: null;

		File dir = fct.getParentFile();
		// Properties files (not directories) in fct's own directory are the candidates for data
		// mapping files.
		File[] mappings = dir.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				boolean rs = true;
				if (new File(dir, name).isDirectory()) {
					rs = false;
				} else {
					rs = name.endsWith(NLSResourceBundle.PROPS_FILE_EXTENSION);
				}
				return rs;
			}
		});

		// slots: 0 sub-reports, 1 linked reports, 2 detail reports, 3 images,
		// 4 OLE files, 5 NLS and data mapping files, 6 fonts, 7 style sheets, 8 GIS data
		Vector[] tRel = new Vector[9];
		for (int i = 0; i < tRel.length; i++) {
			tRel[i] = new Vector();
		}

		// The LC's own NLS files under the LCNLS folder go into slot 5 before the walk.
		addLCNLSFiles(fct, tRel[5]);

		boolean noDataMapping = mappings == null || mappings.length <= 0;

		TreeIterater it = new TreeIterater((JetObject) r, false);
		JetObject obj = null;
		while ((obj = (JetObject) (it.next())) != null) {
			if (obj instanceof JetRptSubReport) {
				addIfAbsent(((JetRptSubReport) obj).report.get(),
						tRel[0]);
			} else if (obj instanceof JetRptOLEObject) {
                // OLE paths are collected here and the branch below the OLE object is skipped;
                // sub-reports, OLE objects and maps skip the property scan further down.
                collectOlePaths((JetRptOLEObject) obj, tRel[4]);
				it.skipBranch();
			} else if (obj instanceof JetRptGMap) {

				// GIS data resolves against the environment's GIS folder, else the given GIS
				// directory, else fct's directory, and is listed only when the file exists.
				File gisData = new File(searchEnvironment ? new File(
                        Env.gisinfoPath) : gisDir == null ? dir : gisDir,
                        ((JetRptGMap) obj).getGeographicdata());
				if (gisData.exists()) {
					addIfAbsent(gisData.getAbsolutePath(), tRel[8]);
				}
			} else {
				// Data mapping lookups run only when fct's directory holds at least one properties
				// file.
				if (!noDataMapping && obj instanceof JetRptDBField) {
					addMatchingLocaleFiles(((JetRptDBField) obj).dataMappingFile
							.get(), mappings, tRel[5]);
				} else if (!noDataMapping && obj instanceof JetRptParameterField) {
					addMatchingLocaleFiles(
							((JetRptParameterField) obj).dataMappingFile.get(),
							mappings, tRel[5]);
				} else if (obj instanceof JetRptParaTextSegment) {
					// Style bits count only when the Bold or Italic property is present, not
					// changed by another object, and true; both the style-mapped and the plain
					// font files are recorded.
					Hashtable propTable = obj.getProperties();
					JetString jet_str = (JetString) propTable.get("FontFace");
					int style = 0;
					JetBoolean jb_b = (JetBoolean) propTable.get("Bold");
					if (jb_b != null && (!jb_b.isChangeByOther())
							&& jb_b.booleanValue()) {
						style |= Font.BOLD;
					}
					JetBoolean jb_i = (JetBoolean) propTable.get("Italic");
					if (jb_i != null && (!jb_i.isChangeByOther())
							&& jb_i.booleanValue()) {
						style |= Font.ITALIC;
					}
					addFontPaths(jet_str.get(), style, dir, searchEnvironment,
							fontDir, tRel[6]);
				} else if (obj instanceof JetRptChartPlatform) {
					addLinkedReport(((JetRptChartPlatform) obj).hyperlink.get(), tRel[1]);
					addLinkedReport(((JetRptChartPlatform) obj).xhyperlink.get(), tRel[1]);
				}
                // Every remaining object's properties are scanned, but only those not marked as
                // changed by formatting, BL or another object are read.
                Hashtable propTable = obj.getProperties();

				for (Iterator pit = propTable.values().iterator(); pit
						.hasNext();) {
					JetProperty property = (JetProperty) (pit.next());
					if ((!property.isChagneByFmtt())
							&& (!property.isChangeByBL())
							&& (!property.isChangeByOther())) {
						if (property instanceof JetImgProperty) {
							if (!((JetImgProperty) property).isImageEmbed()) {
								addFilePath(((JetImgProperty) property).get(), tRel[3]);
							}
						} else if (property instanceof JetFont) {
							int style = 0;
							JetBoolean jb_b = (JetBoolean) propTable.get("Bold");
							if (jb_b != null && (!jb_b.isChangeByOther())
									&& jb_b.booleanValue()) {
								style |= Font.BOLD;
							}
							JetBoolean jb_i = (JetBoolean) propTable.get("Italic");
							if (jb_i != null && (!jb_i.isChangeByOther())
									&& jb_i.booleanValue()) {
								style |= Font.ITALIC;
							}
							addFontPaths(((JetFont) property).get(), style,
									dir, searchEnvironment, fontDir, tRel[6]);
                        } else if (property instanceof JetLink) {
							JetLink link = (JetLink) property;
							// Only links of type 0 or 2 name a report file; the first part of the
							// parsed report name is recorded.
							if ((link.getLinkType() != 0)
									&& (link.getLinkType() != 2)) {
								continue;
							}
							String linkPath = ((JetLink) property)
									.getReportName();
							if (linkPath != null && linkPath.trim().length() > 0) {
								addIfAbsent(
										JetRptField.parseRptName(linkPath)[0],
										tRel[1]);
							}
						} else if (property instanceof JetImgVector) {
							if (!((JetImgVector) property).isEmbed()) {
								Vector iVec = ((JetImgVector) property)
										.getImgNameList();
								for (int ii = 0; ii < iVec.size(); ii++) {
									addFilePath((String) iVec.elementAt(ii),
											tRel[3]);
								}
							}
						} else if (property.getName().equals("StyleFile")) {
							String styleFile = ((JetString) property).get();
							// A style file ending in "*.css" is ignored. The file is looked up in
							// the environment style folder or fct's directory; if it is not there
							// and a style directory was given, that directory's path is recorded
							// instead.
							if (styleFile != null
									&& styleFile.trim().length() > 0
									&& !styleFile.toLowerCase().endsWith(
											"*.css")) {
								styleFile = ((JetString) property).get();
								File fss = null;
                                if (searchEnvironment) {
									fss = new File(ReportEnv.stylePath,
											styleFile);
								} else {
									fss = new File(dir, styleFile);
								}
								String styleFilePath = null;
								if (!fss.exists() && styleDir != null) {
									styleFilePath = new File(styleDir,
											styleFile).getAbsolutePath();
								} else {
									styleFilePath = fss.getAbsolutePath();
								}
								addIfAbsent(styleFilePath, tRel[7]);
							}
						} else if (property.getName().equals("StyleList")) {
							// Each listed style file resolves as for StyleFile, without the
							// "*.css" test.
							Vector styleFiles = ((JetVector) property).get();
							for (int sfi = 0; sfi < styleFiles.size(); sfi++) {
								String styleFile =  (String) styleFiles.get(sfi);
								File fss = null;
                                if (searchEnvironment) {
									fss = new File(ReportEnv.stylePath,
											styleFile);
								} else {
									fss = new File(dir, styleFile);
								}
								String styleFilePath = fss.getAbsolutePath();
								if (!fss.exists() && styleDir != null) {
									styleFilePath = new File(styleDir,
											styleFile).getAbsolutePath();
								}
								addIfAbsent(styleFilePath, tRel[7]);
							}
						} else if (property.getName().equals("DetailReport")) {
							String rpath = ((JetString) property).get();
							if (rpath != null && rpath.trim().length() > 0) {
								addIfAbsent(
										JetRptField.parseRptName(rpath)[0].trim(),
										tRel[2]);
							}
						}
					}
				}
			}
		}

		return tRel;
	}

	/**
	 * Records, as paths relative to fct's directory, the properties files in its LCNLS subfolder
	 * whose names start with the LC file name minus its ".lc" suffix. For example report.lc gives
	 * prefix "report", so any properties file there whose name begins with "report" is recorded as
	 * LCNLS, a separator, then its name.
	 */
	private void addLCNLSFiles(File fct, List refers) {
		File parentDir = fct.getParentFile();
		String lcName = fct.getName();
		String prefix = lcName.substring(0, lcName.length()
				- ".lc".length());

		File[] mappings = new File(parentDir,
				"LCNLS").listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				boolean rs = true;
				if (new File(dir, name).isDirectory()) {
					rs = false;
				} else {
					rs = name.endsWith(NLSResourceBundle.PROPS_FILE_EXTENSION);
				}
				return rs;
			}
		});
		if (mappings == null || mappings.length == 0) {
			return;
		}
		for (int i = 0; i < mappings.length; i++) {
			File file = mappings[i];
			if (file.getName().startsWith(prefix)) {
				refers.add("LCNLS" + File.separator
						+ file.getName());
			}
		}
	}

	/**
	 * A file matches when its name starts with the given base and the part between base and
	 * extension is empty or starts with the concat string followed by an ISO language code. For
	 * example, with concat string C, base + C + "fr" + C + "CA" + extension yields code "fr" and
	 * is recorded, while base + "ping" + extension is skipped.
	 */
	private void addMatchingLocaleFiles(String name, File[] mappingFiles,
			List refers) {
		if (name.trim().length() == 0) {
			return;
		}
		for (int i = 0; i < mappingFiles.length; i++) {
			File file = mappingFiles[i];
			String fname = file.getName();
			if (fname.startsWith(name)) {
				String localePart = fname.substring(name.length(), fname
						.length()
						- NLSResourceBundle.PROPS_FILE_EXTENSION.length());
				if (localePart.length() == 0) {
					if (!refers.contains(fname)) {
						refers.add(fname);
					}
				} else if (localePart
						.startsWith(NLSResourceBundle.FILENAME_CONCAT_CHAR)) {
					int idx = localePart
							.indexOf(NLSResourceBundle.FILENAME_CONCAT_CHAR, 1);
					String languageCode;

					if (idx > 0) {
						languageCode = localePart.substring(1, idx);
					} else {
						languageCode = localePart.substring(1);
					}
					if (isLanguageCode(languageCode)) {
						addIfAbsent(fname, refers);
					}
				}
			}
		}
	}

	/**
	 * Case-insensitive linear search of the JDK's ISO 639 language codes.
	 */
	private static boolean isLanguageCode(String s) {
		String[] codes = Locale.getISOLanguages();
		for (int i = 0; i < codes.length; i++) {
			if (codes[i].equalsIgnoreCase(s)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * For OLE objects with this one class id, the archive is recorded, or the Code property when
	 * the archive is empty, without de-duplication. For all others the archive and each extra
	 * parameter that looks like a file name are recorded, skipping parameters changed by another
	 * object.
	 */
	private void collectOlePaths(JetRptOLEObject ole, List oleBuf) {
		if (ole.classid.get().equals("CAFEEFAC-0014-0001-0000-ABCDEFFEDCBA")) {
			String code = ((JetString) ole.nameToProperty("Code")).get();
			String archive = ole.archive.get();

			if (archive != null && archive.length() > 0) {
				oleBuf.add(archive);
			} else {
				oleBuf.add(code);
			}
		} else {
			addFilePath(ole.archive.get(), oleBuf);
			int exNum = ole.getExtraParamSize();
			for (int i = 0; i < exNum; i++) {
				JetString exParam = ole.getExtraParamToJetString(i);
				if (exParam.isChangeByOther()) {
					continue;
				}
				String path = exParam.get();
				// A value counts as a file name when its last dot comes after its last separator:
				// with "/" as separator, "lib/data.bin" is kept and "dir.v2/readme" is not.
				if (path.lastIndexOf('.') > path
						.lastIndexOf(File.separator)) {
					addFilePath(path, oleBuf);
				}
			}
		}
	}

	private void addFilePath(String path, List oleBuf) {
		if (path == null || path.trim().length() == 0) {
			return;
		}
		try {
			new URL(path);
		} catch (MalformedURLException e) {
			File p = new File(path.trim());
			if (p.isAbsolute() || p.isDirectory()) {
				return;
			}
			addIfAbsent(path, oleBuf);
		}
	}

	/**
	 * Both the style-specific and the base font file are listed; null results are dropped by
	 * addIfAbsent.
	 */
	private void addFontPaths(String fontName, int style, File dir,
			boolean searchEnvironment, File userFontDir, List fonts) {
		addIfAbsent(resolveStyledFontPath(fontName, style, dir,
				searchEnvironment, userFontDir), fonts);
		addIfAbsent(resolveFontPath(fontName, dir, searchEnvironment,
				userFontDir), fonts);
	}

	/**
	 * Only names starting with "*" resolve to a file. The environment lookup takes the full name,
	 * and directory lookups take it without the "*"; if the first lookup gives nothing, the given
	 * font directory is tried. Any other name yields null.
	 */
	private String resolveFontPath(String fontName, File dir,
			boolean searchEnvironment, File userFontDir) {
		String fpath = null;
		if (fontName != null && fontName.startsWith("*")) {
			if (searchEnvironment) {
				fpath = FontSets.getFontPath(fontName);
			} else if (dir != null) {
				fpath = FontSets.getUserFontPath(dir.getAbsolutePath(),
						fontName.substring(1));
			}
			if ((fpath == null || fpath.length() == 0) && userFontDir != null) {
				fpath = FontSets.getUserFontPath(userFontDir.getAbsolutePath(),
						fontName.substring(1));
			}
		}
		return fpath;
	}

	/**
	 * Maps a "*" font name plus Bold/Italic bits to the name FontSets uses for that style, then
	 * resolves it like a plain font; other names yield null.
	 */
	private String resolveStyledFontPath(String fontName, int style, File dir,
			boolean searchEnvironment, File userFontDir) {
		if (fontName != null && fontName.startsWith("*")) {
			fontName = FontSets.getMapFontNameForUser(fontName, style);
			String path = resolveFontPath(fontName, dir, searchEnvironment,
					userFontDir);
			return path;
		}
		return null;
	}

	/**
	 * Ignores null or blank values and values already present (compared with equals), so each slot
	 * stays free of duplicates.
	 */
	private void addIfAbsent(String data, List list) {
		if (data == null || data.trim().length() == 0) {
			return;
		}
		if (list.contains(data)) {
			return;
		}
		list.add(data);
	}

	/**
	 * Only strings starting with "{" are parsed as link definitions; a JSON parse error means no
	 * report is recorded.
	 */
	private void addLinkedReport(String reportBeSet,List refers) {
		if (reportBeSet.startsWith("{")) {
			try {
				LinkDef linkDef = LinkDef.parse(reportBeSet);
				String pathName = linkDef.getLinkedReportName();		
				if(pathName != null && pathName.trim().length() > 0 && !refers.contains(pathName)){
					refers.add(pathName);
				}
			} catch (JSONException exc) { 
				//ignore
			}
		}
	}
	
	/**
	 * Finds every table, crosstab, chart and map under the named report and keeps those the
	 * convertor accepts; the match map's values are lists of components.
	 */
	public List getCanConvertToLCCDataContainers(JetRptReportSet reportSet,	String reportName) {
		JetRptReport report = reportSet.getReport(reportName);
		Vector types = new Vector();
		types.add(JetRptNewTable.class);
		types.add(JetRptCTCrossTab.class);
		types.add(JetRptChartPlatform.class);
		types.add(JetRptGMap.class);
		Map matchs = new Hashtable();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(
				report, types, matchs);
		try {
			Vector containers = new Vector();
			Iterator it = matchs.values().iterator();
			DataContainerConvertor convertor = DataContainerConvertor
					.getConvertInstant();
			while (it.hasNext()) {
				List containerList = (List) (it.next());
				for (Iterator itt = containerList.iterator(); itt.hasNext();) {
					JetRptDataContainer container = (JetRptDataContainer) (itt
							.next());
					if (convertor.isCanConvertDataContainerToBV(container,
							types, true)) {
						containers.add(container);
					}
				}
			}
			return containers;
		} catch (Throwable t) {
			throw t;
		}
	}

	/**
	 * Copies a single container with destinateIsBody false, so fewer descendants survive and
	 * unresolved references are cleared. If the convertor accepts the copy, a blank LC object
	 * receives it together with the modes and data sets created for it. Otherwise the copy and
	 * every created object are destroyed and null is returned. The finally block empties the
	 * working collections on both paths.
	 */
	public LCObject createLCObject(JetRptReport rpt, JetRptDataContainer orig) {
		JRLog.trace(6, "LC: Try use DataContainer to create LC: datacontainer:"
				+ orig.getInstNameDirectly());
		Hashtable orignalRefMap = new Hashtable();
		List originalRefs = new Vector();
		JetRptDataContainer copied = (JetRptDataContainer) (copyObject(false,
				orig, orignalRefMap, originalRefs));
		Hashtable replaces = resolveReferences(false, originalRefs,
				orignalRefMap);
		JRLog.trace(6, "LC: Based LCC definition and limitations, remove unsupportted Components Finish.");
		try {
			JetRptDataSet rds = orig.getDataSet();
			if (rds != null) {
				JetRptDataSet cds = (JetRptDataSet) (replaces.get(rds));
				if (cds == null) {
					cds = convertDataSet(false, rds, replaces);
				}
				copied.dataSet.setObject(cds);
				copied.dataInherit.set(false);
			}
            // Only when the "saveTemplate" system property equals "true" is the copied container
            // handed to VersionTools.saveTemplate.
            if(System.getProperty("saveTemplate")!=null && System.getProperty("saveTemplate").equals("true")){
                VersionTools.saveTemplate(copied);
            }
			if (DataContainerConvertor.getConvertInstant()
					.doConvertDataContainerToBV(copied)) {
				JRLog.trace(6, "LC: DataContainer Can convert to BV, fill LC contents & return");
				JetRptFlyFormulaMeasureSet fly = null;
				JetRptDataSet ds = ((JetRptDataSet)copied.dataSet.getObject());
				if(ds != null){											
					// The data set now held by the converted container is registered under the
					// original data set, so the loop below attaches it to the data source. The
					// formula measure set is matched on catalog, data source, BL, query name and
					// resource type.
					replaces.put(rds, ds);
					fly = rpt.getFlyFormulaMeasureSet(ds.getCatalogName(), ds.getDataSourceName(), ds
									.getBlName(), ds.getQueryName(), ds.getDataResourceType());					
				}
				
				LCObject lcObject = createBlankLCObject("");
				lcObject.getContent().getBody().add(copied);
				for (Iterator it = replaces.values().iterator(); it.hasNext();) {
					JetObject ob = (JetObject) (it.next());
					if (ob instanceof JetRptMode) {
						lcObject.getModeContainer().add(ob);
					} else if (ob instanceof JetRptDataSet) {
						lcObject.getContent().getDataSource().add(ob);
					}
				}
				if(fly != null){				
					lcObject.getAidObjects().add(fly.deepDup());
				}
				((JetLCObject) lcObject).createNamingSystem();
				JetLCObject.afterNewTree((JetLCObject) lcObject);
				refreshParamCtrlsInConfiguration(lcObject);
				return lcObject;
			} else {
				JRLog.trace(6, "LC: DataContainer Can not convert to BV, on current definition, can not create LC");
				copied.fullDestory();
				copied = null;
				for (Iterator it = replaces.values().iterator(); it.hasNext();) {
					((JetObject) (it.next())).fullDestory();
				}
				return null;
			}
		} finally {
			originalRefs.clear();
			originalRefs = null;
			replaces.clear();
			replaces = null;
		}
	}

	/**
	 * First pass: single references whose targets were copied are retargeted to the copies,
	 * multi-value references are emptied, and both leave the pending list. Then two levels: level
	 * 0 reuses replacements already made, builds modes for their owners, converts data sets and,
	 * for a body destination, deep-copies conditional format lists, leaving other references
	 * pending. Level 1 repeats this so a replacement made late in level 0 can still be reused,
	 * then nulls whatever remains.
	 */
	private Hashtable resolveReferences(boolean destinateIsBody,
			List origReferences, Hashtable origsToCreated) {
		int orSize = origReferences.size();
		int orIndex = 0;
		while (orIndex < orSize) {
			JetProperty ref = (JetProperty) (origReferences.get(orIndex));
			if (ref instanceof JetReference) {
				JetObject rv = (JetObject) ((JetReference) ref).getObject();
				JetObject converted = (JetObject) (origsToCreated
						.get(rv));
				if (converted != null) {
					((JetReference) ref).setObject(converted);
					origReferences.remove(ref);
					orSize--;
				} else {
					orIndex++;
				}
			} else {
				if (isClearable(ref)) {
					clearProperty(ref);
				} else {
					((JetReferences) ref).set(new String[0]);
				}
				origReferences.remove(ref);
				orSize--;
			}
		}
		Hashtable replaces = new Hashtable();
		boolean forceDestory = false;
		for (int acLvl = 0; acLvl <= 1; acLvl++) {
			forceDestory = acLvl == 1;
			int size = origReferences.size();
			int index = 0;
			while (index < size) {
				JetReference reference = (JetReference) (origReferences
						.get(index));
				JetObject origR = (JetObject) reference.getObject();
				JetObject dest = (JetObject) replaces.get(origR);
				if (dest != null) {
					reference.setObject(dest);
					origReferences.remove(reference);
					size--;
				} else if (origR instanceof JetRptMode) {
					reference.setObject(createModeForOwner(destinateIsBody,
							reference.getParent(), (JetRptMode) origR, replaces));
					origReferences.remove(reference);
					size--;
				} else if (origR instanceof JetRptDataSet) {
					reference.setObject(convertDataSet(destinateIsBody,
							(JetRptDataSet) origR, replaces));
					origReferences.remove(reference);
					size--;
				} else if (destinateIsBody) {
					if (origR instanceof JetRptConditionalFormatList) {
						JetObject copy = ((JetRptConditionalFormatList) origR)
								.deepDup();
						replaces.put(origR, copy);
						reference.setObject(copy);
						origReferences.remove(reference);
						size--;
					} else if (forceDestory) {
						reference.set((String) null);
						if (isClearable(reference)) {
							clearProperty(reference);
						} else {
							reference.set((String) null);
						}
						origReferences.remove(reference);
						size--;
					} else {
						index++;
					}
				} else if (forceDestory) {
					reference.set((String) null);
					if (isClearable(reference)) {
						clearProperty(reference);
					} else {
						reference.set((String) null);
					}
					origReferences.remove(reference);
					size--;
				} else {
					index++;
				}
			}
		}
		return replaces;
	}

	private boolean isClearable(JetProperty ref) {
		return false;
	}

	private void clearProperty(JetProperty ref) {
	}

	/**
	 * An extended data set is replaced by its base, recursively, and the mapping is recorded for
	 * the base. The whole data-set subtree is copied; any references found inside it are logged
	 * and cleared, so the copy never points back into the source tree.
	 */
	private JetRptDataSet convertDataSet(boolean destinateIsBody,
			DataSet origDS, Hashtable onAllOriginated) {
		if (origDS instanceof JetRptExtendsDataSet) {
			return convertDataSet(destinateIsBody, ((JetRptExtendsDataSet) origDS)
					.getBasedDataSet(), onAllOriginated);
		}
		if (origDS == null) {
			return null;
		}
		Vector origRefs = new Vector();
		JetRptDataSet newDataSet = (JetRptDataSet) copyTree(destinateIsBody,
				(JetRptDataSet) origDS, onAllOriginated, origRefs);
		newDataSet.setCurrentUniverse(((JetRptDataSet) origDS)
				.getCurrentUniverse());
		if (origRefs.size() > 0) {
			JRLog.error(1, "LC:UNSUPPORTTED DATASET references");
			for (Iterator it = origRefs.iterator(); it.hasNext();) {
				JetProperty ref = (JetProperty) (it.next());
				if (ref instanceof JetReference) {
					((JetReference) ref).set((String) null);
				} else if (ref instanceof JetReferences) {
					((JetReferences) ref).set(new String[0]);
				}
			}
		}
		onAllOriginated.put((JetRptDataSet) origDS, newDataSet);
		return newDataSet;
	}

	/**
	 * Picks the renderer type for the new mode. Ref parameter fields, multi-value containers and
	 * navigation items keep the original type; parameter fields keep only types 8, 9 and 3; other
	 * fields keep 3 unless its FromURL flag is set. Everything else gets type 0, and an
	 * unsupported owner is logged and gets 16. Renderer properties and data-set info are copied
	 * only when the type is unchanged.
	 */
	private JetRptMode createModeForOwner(boolean destinateIsBody,
			JetObject owner, JetRptMode origMode, Hashtable onAllOriginated) {
		ModeRendererLogic mlogic = ObjectLogicFactory.getModeRendererLogic();

		RptRenderer rend = origMode.getCurrentRender();
		int origRendType = rend.getRenderType();
		int type = -1;
		if (owner instanceof JetRptField) {
			if (owner instanceof JetRptRefParameterField) {
				type = origRendType;
			} else if (owner instanceof JetRptParameterField) {
				if (origRendType == 8
						|| origRendType == 9
						|| origRendType == 3) {
					type = origRendType;
				} else {
					type = 0;
				}
			} else {
				if (origRendType == 11
						|| origRendType == 12
						|| origRendType == 13) {
					// these renderers are kept only for fields placed on a parameter form
					JetObject parent = (JetObject) owner.getParent();
					if (parent instanceof JetRptParaReplaceElement) {
						JetObject paragraph = (JetObject) parent.getParent();
						parent = paragraph == null ? null : (JetObject) paragraph.getParent();
					}
					if (parent instanceof JetRptParamForm) {
						type = origRendType;
					} else {
						type = 0;
					}
				} else if (origRendType == 3) {
					boolean fromURL = ((JetBoolean) rend
							.getRenderPropertyByName("FromURL")).booleanValue();
					if (fromURL) {
						type = 0;
					} else {
						type = 3;
					}
				} else {
					type = 0;
				}
			}
		} else if (owner instanceof JetRptMultiValueContainer) {
			type = origRendType;
		} else if (owner instanceof JetRptNavigationItem) {
			type = origRendType;
		} else {
			JRLog.error(1, "CAN NOT SUPPORT THIS MODE OWNER:",
					new UnsupportedOperationException(
							owner == null ? "NULL" : owner.getClass().getName()));
			type = 16;
		}
		RptMode newMode = mlogic.createMode(type);

		RptRenderer crend = newMode.getCurrentRender();
		if (type == origRendType) {
			copyPropertyValues(destinateIsBody, (JetObject) crend,
					(JetObject) rend, new Vector());
			copyDataSetInfo((JetObject) crend, (JetObject) rend);
		}
		onAllOriginated.put(origMode, (JetRptMode) newMode);
		return (JetRptMode) newMode;
	}

	/**
	 * Unlike copyObject, every descendant is copied without the isConvertible filter, and each
	 * original-to-copy pair is recorded in onAllOriginated.
	 */
	private JetObject copyTree(boolean destinateIsBody, JetObject original,
			Hashtable onAllOriginated, Vector propsOfReference) {
		JetObject dest = newObject(original.getClass());
		onAllOriginated.put(original, dest);
		copyPropertyValues(destinateIsBody, dest, original, propsOfReference);
		copyDataSetInfo(dest, original);
		if (original instanceof JetContainable) {
			Vector children = ((JetContainable) original).getChildren();
			for (int i = 0; i < children.size(); i++) {
				JetObject child = (JetObject) (children.elementAt(i));
				((JetContainable) dest).add(copyTree(destinateIsBody, child,
						onAllOriginated, propsOfReference));
			}
		}
		return dest;
	}

	/**
	 * Records the pair before copying children so references to this object found below can be
	 * resolved; children pass through the conversion filter in copyChildren.
	 */
	private JetObject copyObject(boolean destinateIsBody, JetObject original,
			Hashtable onAllOriginated, List propsOfReference) {
		JetObject dest = newObject(original.getClass());
		onAllOriginated.put(original, dest);
		copyPropertyValues(destinateIsBody, dest, original, propsOfReference);
		copyDataSetInfo(dest, original);
		if (original instanceof JetContainable) {
			copyChildren(destinateIsBody, (JetContainable) dest,
					(JetContainable) original, onAllOriginated,
					propsOfReference);
		}
		return dest;
	}

	/**
	 * Properties absent on dest or in the skip set are left alone. A single reference is copied
	 * still pointing at its original target and queued, if non-null, for resolveReferences. A
	 * multi-value reference is queued when any value is non-null. Other values go through their
	 * unit string, with column display names, image path/URL/resource id and, for a body
	 * destination, the change-by markers copied as well.
	 */
	private void copyPropertyValues(boolean destinateIsBody, JetObject dest,
			JetObject original, List propsOfReference) {
		Hashtable propTalbe = original.getProperties();
		Iterator it = propTalbe.values().iterator();
		while (it.hasNext()) {
			JetProperty property = (JetProperty) (it.next());
			JetProperty copyProperty = dest.nameToProperty(property.getName());
			if (copyProperty == null || isSkippedProperty(property)) {
				continue;
			}
			if (copyProperty instanceof JetReference) {
				JetReference originalRef = (JetReference) property;
				JetReference copyRef = (JetReference) copyProperty;

				JetObject oVal = (JetObject) originalRef.getObject();
				copyRef.setObject(oVal);
				if (oVal != null) {
					propsOfReference.add(copyProperty);
				}
			} else if (copyProperty instanceof JetReferences) {
				JetReferences originalRefs = (JetReferences) property;
				JetReferences copyRefs = (JetReferences) copyProperty;
				JetObject[] oVals = originalRefs.get();
				boolean allNULL = true;
				for (int i = 0; i < oVals.length; i++) {
					copyRefs.set(oVals[i]);
					if (allNULL && oVals[i] != null) {
						allNULL = false;
					}
				}
				if (!allNULL) {
					propsOfReference.add(copyProperty);
				}
			} else if ((copyProperty instanceof JetChartDefinition)) {
				((JetChartDefinition)copyProperty).setChartDefinition(((JetChartDefinition)property).getChartDefinition());
			} else {
				if (property instanceof JetColumnName) {
					((JetColumnName) copyProperty)
							.setDispName(((JetColumnName) property).getDispName());
				}
				if (property instanceof JetImgProperty) {
					((JetImgProperty) copyProperty)
							.setPath(((JetImgProperty) property).getPath());
					((JetImgProperty) copyProperty)
							.setURL(((JetImgProperty) property).getURL());
					((JetImgProperty) copyProperty)
							.setResourceID(((JetImgProperty) property)
									.getResourceID());
				}
				copyProperty.setUnitValue(property.toUnitString());
				if (destinateIsBody) {
					if (property.isChagneByFmtt()) {
						copyProperty
								.setChangeByFmtt(property.getChangeByFmtt());
					}
					if (property.isChangeByBL()) {
						copyProperty.setChangeByBL(property.getChangeByBL());
					}
					if (property.isChangeByOther()) {
						copyProperty.setChangeByObject(property
								.getChangeByObject());
					}
				}
			}
		}
	}

	/**
	 * Data sets keep their current universe and DB fields their saved flag, since these are not
	 * carried by the property copy.
	 */
	private void copyDataSetInfo(JetObject dest, JetObject original) {
		if (original instanceof DataSet) {
			((DataSet) dest)
					.setCurrentUniverse(((DataSet) original).getCurrentUniverse());
		} else if (original instanceof JetRptDBField) {
			((JetRptDBField) dest).setSaved(((JetRptDBField) original)
					.canSaved());
		}
	}

	/**
	 * Names of properties that copyPropertyValues never copies, built once on first use under a
	 * lock with a second null check.
	 */
	private static HashSet DETAIL_PROPERTY_NAMES = null;
	private boolean isSkippedProperty(JetProperty property) {
		if (DETAIL_PROPERTY_NAMES == null) {
			synchronized (this) {
				if (DETAIL_PROPERTY_NAMES == null) {
					DETAIL_PROPERTY_NAMES = new HashSet();

					DETAIL_PROPERTY_NAMES.add("DetailReport");
					DETAIL_PROPERTY_NAMES.add("DetailJoin");
					DETAIL_PROPERTY_NAMES.add("JoinOP");
					DETAIL_PROPERTY_NAMES.add("MasterJoin");
					DETAIL_PROPERTY_NAMES.add("DetailCols");
					DETAIL_PROPERTY_NAMES.add("Operators");
					DETAIL_PROPERTY_NAMES.add("MasterCols");
					DETAIL_PROPERTY_NAMES.add("Logics");
					DETAIL_PROPERTY_NAMES.add("ParaInDetail");
					DETAIL_PROPERTY_NAMES.add("ParaValueInMaster");

					DETAIL_PROPERTY_NAMES.add("BLDetailJoin");
					DETAIL_PROPERTY_NAMES.add("BLMasterJoin");
					DETAIL_PROPERTY_NAMES.add("BLDetailCols");
					DETAIL_PROPERTY_NAMES.add("BLMasterCols");

					DETAIL_PROPERTY_NAMES.add("DetailTargetComponent");
					DETAIL_PROPERTY_NAMES.add("DetailTargetFrame");
				}
			}
		}
		return DETAIL_PROPERTY_NAMES.contains(property.getName());
	}

	/**
	 * Children that fail the descendant check are dropped; replace elements are copied only with
	 * their wrapped object, and are dropped when that object cannot be copied.
	 */
	private void copyChildren(boolean destinateIsBody, JetContainable dest,
			JetContainable orignal, Hashtable onAllOriginated,
			List propsOfReference) {
		Vector children = orignal.getChildren();
		for (Iterator it = children.iterator(); it.hasNext();) {
			JetObject ob = (JetObject) (it.next());
			if(!isConvertible(destinateIsBody, ob, true)){
				continue;
			}
			if (ob instanceof JetRptParaReplaceElement) {
				JetRptParaReplaceElement copiedRep = copyReplaceElement(
						destinateIsBody, (JetRptParaReplaceElement) ob,
						onAllOriginated, propsOfReference);
				if (copiedRep != null) {// null when the replaced object cannot be converted
					dest.add(copiedRep);
				}
			} else {
				dest.add(copyObject(destinateIsBody, ob, onAllOriginated,
						propsOfReference));
			}
		}
	}

	/**
	 * For top-level objects, only tables, crosstabs, charts and maps among data containers, and
	 * navigation or filter controls among containers, pass. For descendants, attached parts pass;
	 * the top-level kinds also pass only when the destination is the body. Filter expressions pass
	 * only under a fill color function, whether top-level or not. Among other leaves, parameter,
	 * ref parameter and picture objects fail, system fields pass only for field type 9, and the
	 * remaining fields and listed leaf types pass.
	 */
	private boolean isConvertible(boolean destinateIsBody, JetObject orig, boolean isPosterity) {
		if (orig instanceof JetRptDataContainer) {
			boolean isDC = ((orig instanceof JetRptNewTable)
					|| (orig instanceof JetRptCTCrossTab)
					|| (orig instanceof JetRptChartPlatform))||(orig instanceof JetRptGMap);
			if (isPosterity) {
				boolean isAttched = (orig instanceof JetRptChartLabel)
						|| (orig instanceof JetRptChartPaper)
						|| (orig instanceof JetRptChartLegend)
						|| (orig instanceof JetRptParaReplaceElement)
						|| (orig instanceof JetRptTableCell)
						|| (orig instanceof JetRptTableRowObject)
						|| (orig instanceof JetRptParagraph);
				if (destinateIsBody) {
					return isDC || isAttched;
				} else {
					return isAttched;
				}
			} else {
				return isDC;
			}
		} else if (orig instanceof JetContainable) {
			if(orig instanceof JetFilterExpression){
				boolean allow = false;
				JetObject parent = (JetObject)(orig.getParent());
				while(parent != null){
					if(parent instanceof JetRptChartShValFillColorFunction){//a filter expression is kept only inside a fill color function
						allow= true;
						break;
					}else if(parent instanceof JetRptDataContainer){
						break;
					}else{
						parent = (JetObject)parent.getParent();
					}
				}
				return allow;
			}
			boolean isArrangement = (orig instanceof JetRptNavigation)
					|| (orig instanceof JetRptFilterControl);
			if (isPosterity) {
				boolean isAttched = (orig instanceof JetRptTableGroup)
						|| (orig instanceof JetRptTableColGroup)
						|| (orig instanceof JetRptTableRowGroup)
						|| (orig instanceof JetRptTableGrid)
						|| (orig instanceof JetRptGMarker)
						|| (orig instanceof JetRptChartShowValueFuncContainer)
						|| (orig instanceof JetRptChartShowValueFunc)
						|| (orig instanceof JetRptChartShValFillColorFunction)
						|| (orig instanceof JetRptChartShValConditionalCtrl)
						|| (orig instanceof JetRptChartShValConditionalItem);
				if (destinateIsBody) {
					return isArrangement || isAttched;
				} else {
					return isAttched;
				}
			} else {
				return isArrangement;
			}
		} else if (!isPosterity) {
			return false;
		}
		if (orig instanceof JetRptField) {
			if (orig instanceof JetRptParameterField) {
				return false;
			} else if (orig instanceof JetRptRefParameterField) {
				return false;
			} else if (orig instanceof JetRptSystemField) {
				return ((JetRptSystemField) orig).getFieldType() == 9;
			} else {
				return true;
			}
		} else if (orig instanceof JetRptPicture) {
			return false;
		} else {
			return (orig instanceof JetRptNavigationItem)
					|| (orig instanceof JetRptGrpByRangeFunc)
					|| (orig instanceof JetRptChartLineNodePattern)
					|| (orig instanceof JetRptCTAggInfo)
					|| (orig instanceof JetRptTableColumn)
					|| (orig instanceof JetRptTableRow)
					|| (orig instanceof JetRptGroupFilter)
					||(orig instanceof JetRptChartConditionCtrlProp);
		}
	}

	/**
	 * The wrapped object must be a field or picture and pass the descendant check as for a
	 * non-body destination. The new replace element is registered in onAllOriginated, takes the
	 * original's properties, and then receives the copied object.
	 */
	private JetRptParaReplaceElement copyReplaceElement(
			boolean destinateIsBody, JetRptParaReplaceElement original,
			Hashtable onAllOriginated, List propsOfReference) {
		JetRptObject oo = original.getObject();
		if (oo == null) {
			return null;
		}
		boolean convertible = (oo instanceof JetRptField) || (oo instanceof JetRptPicture);
		convertible = convertible && isConvertible(false, oo, true);
		if (convertible) {
			JetObject copy = copyObject(destinateIsBody, oo, onAllOriginated,
					propsOfReference);
			JetRptParaReplaceElement copyReplaceElement = new JetRptParaReplaceElement();
			onAllOriginated.put(original, copyReplaceElement);
			copyPropertyValues(destinateIsBody, copyReplaceElement, original,
					propsOfReference);
			copyDataSetInfo(copyReplaceElement, original);
			copyReplaceElement.add(copy);
			return copyReplaceElement;
		}
		return null;
	}
}
