/*
 * Converts section descriptors into a tree of report panels and back, edits that tree, and lays
 * out descriptor fields before anything is built. createSectionObject walks a SectionObjectInfo
 * from the top down. It creates the section and its page panel, then every group, detail, header,
 * footer and field, recursing through createGroupPanel for nested groups. getSectionObjectInfo and
 * getGroupInfo read the same tree back into descriptors. The add, insert, pivot and remove methods
 * move panels while keeping each container's children ordered as headers, body, footers. The count
 * methods reposition and resize descriptor fields in place and generate title fields.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.datastream.DSTemplatible;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.formula.FormulaInfo;
import jet.ireport.IReport;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptParameterField;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetConstantExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.report.mode.common.RptRenderer;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.PageInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.TreeIterater;

/**
 * Declares no instance fields. Every result depends only on the report objects and descriptors
 * passed in, plus helpers such as basicComponentLogic, simpleComponentLogic, setIExpression and
 * getUsedDataSet that come from the superclass side. Concurrent calls on different report trees
 * therefore share nothing here.
 */
class SectionObjectLogicImpl extends DataContainerLogicImpl implements SectionObjectLogic
{
    /**
     * The constant true is used in two roles. The shorter add methods pass it as the isDirectly
     * flag. It is also the parallel flag: createParallelGroupPanel and createParallelDetailPanel
     * pass true, while createGroupPanel() and createDetailPanel() pass its negation, false, and so
     * build ordinary panels.
     */
    private static final boolean flowPosition = true; 

    /**
     * Builds an editable section holding one editable JetRptSectionPagePanel. The page panel must
     * exist because every body insertion, page header and page footer is routed through
     * sectionObj.getPage().
     */
    @Override
    public JetRptSectionObject createSectionObject()
    {
        JetRptSectionObject secObj = new JetRptSectionObject();
        secObj.setEditable();
        JetRptSectionPagePanel page = new JetRptSectionPagePanel();
        page.setEditable();
        basicComponentLogic.add(secObj, page);
        return secObj;
    }

    /**
     * Builds the whole section in a fixed order: orientation, sorts, selection, data set, filter,
     * section headers, page settings, page headers, body children, page footers, section footers,
     * style. Page headers are added before the body children and page footers after them. This
     * matches the header, body, footer order that getHeaderFooterPostion counts when later
     * insertions choose an index.
     */
    @Override
    public JetRptSectionObject createSectionObject(SectionObjectInfo objInfo)
    {
        JetRptSectionObject sectionObj = createSectionObject();
        // Each orientation gets its own pair of edit flags. A horizontal section gets width flag 0
        // and height flag 2; a vertical section gets the reverse pair.
        if (objInfo.isHorizontal()) {
            sectionObj.width.setEditFlag(0);
            sectionObj.height.setEditFlag(2);
        } else {
            sectionObj.width.setEditFlag(2);
            sectionObj.height.setEditFlag(0);
        }
        // The boolean becomes the text "true" or "false" because setProperty works on strings. The
        // property's own type decides how that text is parsed.
        setProperty(sectionObj.horizontal, objInfo.isHorizontal() + "");
        AdvanceOption advOption = objInfo.getAdvOption();
        Vector sortInfos = objInfo.getSortInfos();
        // A null sort list counts as zero entries, so no sort columns are written and the section
        // keeps its defaults.
        int numSort = (sortInfos == null) ? 0 : sortInfos.size();
        if (numSort > 0) {
            // Each SortInfo appends one entry to each of three parallel vectors: sortBy, sortOrder
            // and branch. Index i of all three therefore describes the same sort.
            // createSectionSortInfos reads them back by that shared index. For example, two sorts
            // give sortBy [A, B], sortOrder [orderA, orderB] and branch [branchA, branchB].
            for (int i = 0; i < numSort; i++) {
                SortInfo sort = (SortInfo) sortInfos.get(i);
                String colName = sort.getFieldName();
                addColumnValue(sectionObj.sortBy, colName);
                String order = GroupConstant.getStringForOrder(sort.getSortType());
                addColumnValue(sectionObj.sortOrder, order);
                String branch = sort.getBranch();
                addColumnValue(sectionObj.branch, branch);
            }
        }
        // Does nothing when the descriptor carries no advanced option, so the selection properties
        // keep their defaults.
        applySelectOption(sectionObj, advOption);
        JetRptDataSet dataSet = objInfo.getDataSet();
        // The descriptor's data set object is stored as is. The same instance is later handed to
        // createGroupPanel and setSystemFieldStyle so that group-name fields can be formatted from
        // its columns.
        sectionObj.dataSet.setObject(dataSet);
        sectionObj.dataInherit.set(objInfo.isInheritDataSet());
        IExpression iFilter = objInfo.getFilter();
        // A null filter leaves the section's existing filter expression untouched.
        if (iFilter != null)
            setIExpression(sectionObj, iFilter);
        Vector headers = objInfo.getHeaderInfos();
        if (headers != null) {
            int size = headers.size();
            for (int i = 0; i < size; i++) {
                HeaderInfo header = (HeaderInfo) headers.get(i);
                JetRptSectionHeader sectionHeader = createSectionHeader(header);
                // Position -1 is clamped by addHeader to the current header count, so each section
                // header is appended after the earlier ones and descriptor order is kept.
                addSectionHeader(sectionObj, sectionHeader, -1);
            }
        }
        PageInfo pageInfo = objInfo.getPageInfo();
        JetRptSectionPagePanel pageComp = sectionObj.getPage();
        // Page settings are copied only when both the descriptor and the page panel exist.
        // Otherwise the page keeps the defaults it was created with.
        if (pageInfo != null && pageComp != null) {
            setEnumProperty(pageComp.pageType, pageInfo.getPageType());
            setEnumProperty(pageComp.pageOrient, pageInfo.getOrientation());
            setUnit(pageComp.height, pageInfo.getHeight());
            setUnit(pageComp.width, pageInfo.getWidth());
            setUnit(pageComp.leftmargin, pageInfo.getLeftMargin());
            setUnit(pageComp.rightmargin, pageInfo.getRightMargin());
            setUnit(pageComp.topmargin, pageInfo.getTopMargin());
            setUnit(pageComp.bottommargin, pageInfo.getBottomMargin());
        }
        Vector pageHeaders = objInfo.getPageHeaderInfos();
        // getPageHeaderInfos is used without a null check, so the descriptor must supply a list,
        // even an empty one.
        int numHeader = pageHeaders.size();
        for (int i = 0; i < numHeader; i++) {
            HeaderInfo header = (HeaderInfo) pageHeaders.get(i);
            JetRptSectionPageHeader sectionHeader = createPageHeader(header);
            // Page headers are added straight to the page panel, before any body child exists.
            // That keeps them at the front of the page's child list.
            basicComponentLogic.add(sectionObj.getPage(), sectionHeader);
        }
        Vector children = objInfo.getChildren();
        // Children are GroupInfo or DetailInfo objects; any other type is skipped. Each child is
        // appended to the page body with position -1, which puts it after earlier body children
        // and before any footers.
        for (int i = 0; children != null && i < children.size(); i++) {
            Object obj = children.get(i);
            if (obj instanceof GroupInfo) {
                GroupInfo group = (GroupInfo) obj;
                // The section's data set goes down the whole group recursion so that every nested
                // group-name field can be formatted.
                JetRptGroupPanel groupPanel = createGroupPanel(group, dataSet);
                addGroupPanel(sectionObj, groupPanel, -1);
                // Styles the group-name field that createGroupPanel may have put into the new
                // group's headers or footers: bold, alignment and a data-set-driven format. It is
                // a no-op when findGroupNameField finds none and the data set is non-null.
                setSystemFieldStyle(groupPanel, objInfo.getDataSet());
            } else if (obj instanceof DetailInfo) {
                DetailInfo detail = (DetailInfo) obj;
                JetRptDetailPanel detailPanel = createDetailPanel(detail);
                addDetailPanel(sectionObj, detailPanel, -1);
            }
        }

        Vector footers = objInfo.getPageFooterInfos();
        // The page footer list, like the page header list, must be non-null.
        int numFooter = footers.size();
        for (int i = 0; i < numFooter; i++) {
            FooterInfo footer = (FooterInfo) footers.get(i);
            JetRptSectionPageFooter sectionFooter = createPageFooter(footer);
            basicComponentLogic.add(sectionObj.getPage(), sectionFooter);
        }

        // Section footers, unlike page footers, may be missing entirely; null is treated as none.
        Vector footers2 = objInfo.getFooterInfos();
        if (footers2 != null) {
            int numberFooters = footers2.size();
            for (int i = 0; i < numberFooters; i++) {
                FooterInfo footer = (FooterInfo) footers2.get(i);
                JetRptSectionFooter sectionFooter = createSectionFooter(footer);
                addSectionFooter(sectionObj, sectionFooter, -1);
            }
        }
		sectionObj.styleInherit.set(objInfo.isStyleInherit());
		String styleFile = objInfo.getStyle();
		// A non-blank name that does not contain None*.css is stored as given. A null name, or a
		// name containing None*.css, is stored as None*.css. An empty or all-space name leaves
		// styleFile as it was.
		if (styleFile != null && styleFile.trim().length() > 0 && styleFile.indexOf("None*.css")<0)
			sectionObj.styleFile.set(styleFile);
		else if (styleFile==null||styleFile.trim().length() != 0)
			sectionObj.styleFile.set("None*.css");

        return sectionObj;
    }

    /**
     * Copies the descriptor's row-selection settings onto the section. A null option leaves the
     * section's selection properties unchanged.
     */
    private void applySelectOption(JetRptSectionObject sectionObject, AdvanceOption advOption)
    {
        if (advOption == null)
            return;
        setProperty(sectionObject.selectType, advOption.getSelectType());
        // The start position is written only when the select type, after setProperty parses it,
        // equals 3. Other types keep whatever start position the property already held.
        if (sectionObject.selectType.intValue() == 3)
            setProperty(sectionObject.selectStartPosition, advOption.getSelectStartPosition() + "");
        // A parameter name takes precedence over a literal count. selectN is then bound to that
        // name through setChangeByObject, and getSelectN is not read. createSectionAdvOption
        // reverses this by reporting a bound selectN as a parameter name.
        String paraName = advOption.getParameterNameForSelectN();
        if (paraName != null)
            sectionObject.selectN.setChangeByObject(paraName);
        else {
            int selectN = advOption.getSelectN();
            setProperty(sectionObject.selectN, selectN + "");
        }
    }


    /**
     * Builds one page footer and its fields from a FooterInfo. Properties from the map are applied
     * first, then height and width override any size the map carried. One field is created per
     * DisplayFieldInfo. A footer with no display list comes back empty.
     */
    private JetRptSectionPageFooter createPageFooter(FooterInfo footerInfo)
    {
        JetRptSectionPageFooter pageFooter = new JetRptSectionPageFooter();
        pageFooter.setEditable();
        setPropertiesFromMap(pageFooter, footerInfo.getProperties(), null);
        int height = footerInfo.getHeight();
        setUnit(pageFooter.height, height);
        int width = footerInfo.getWidth();
        setUnit(pageFooter.width, width);
        Vector displayinfos = footerInfo.getDisplayInfos();
        if (displayinfos == null || displayinfos.size() == 0)
            return pageFooter;
        // These are fallback sizes for fields whose descriptor width or height is exactly 0,
        // capped at the footer's own size. For example, a footer 4000 wide gives zero-width fields
        // the width 4000, while an 8000-wide footer gives them 6000.
        int usedWidth = 6000;
        int usedHeight = 1037;
        int numberDisplay = displayinfos.size();
        for (int i = 0; i < numberDisplay; i++) {
            DisplayFieldInfo displayInfo = (DisplayFieldInfo) displayinfos.get(i);
            // This is recomputed for every field, but the footer size does not change inside the
            // loop, so it stays at min(6000, footer width) and min(1037, footer height).
            usedWidth = (usedWidth < pageFooter.width.getUnit()) ? usedWidth : pageFooter.width.getUnit();
            usedHeight = (usedHeight < pageFooter.height.getUnit()) ? usedHeight : pageFooter.height.getUnit();
            JetRptField field = null;
            String colName = displayInfo.getFieldName();
            String blPath = displayInfo.getBLName();
            int fieldType = displayInfo.getFieldType();
            int renderType = displayInfo.getRenderType();
            String label = displayInfo.getDisplayName();
            // For field type 9, the display name is passed to createSimpleField in place of the
            // column name, and no separate display name is set afterwards. Every other type keeps
            // the column name and gets the display name as its label.
            if (fieldType == 9)
                colName = label;
            field = simpleComponentLogic.createSimpleField(colName, blPath, fieldType, renderType);
            if (fieldType != 9)
                field.setDisplayName(label);
            int x = displayInfo.getX();
            int y = displayInfo.getY();
            int width1 = displayInfo.getWidth();
            int height1 = displayInfo.getHeight();
            width1 = (width1 == 0) ? usedWidth : width1;
            height1 = (height1 == 0) ? usedHeight : height1;
            // Position 2 and horizontal alignment 0 are set before the property map is applied.
            // Entries in the descriptor's own properties can therefore still override them.
            setEnumValue(field.position, 2);
            setEnumValue(field.HAlignment, 0);
            setUnit(field.x, x);
            setUnit(field.y, y);
            setUnit(field.width, width1);
            setUnit(field.height, height1);
            // The descriptor's marks decide, property by property, whether the text is bound by
            // object name or parsed as a value; setPropertiesFromMap does the dispatch.
            setPropertiesFromMap(field, displayInfo.getProperties(), displayInfo.getMarks());
            // A summary field gets gotoDetail true only when its break field name is non-blank.
            // Summaries without one, and all non-summary fields, keep the default.
            if (displayInfo.isSummary()){
                String breakName=displayInfo.getBreakFieldName();
                if (breakName!=null&&breakName.trim().length()!=0)
                field.gotoDetail.set(true);
            }
            basicComponentLogic.add(pageFooter, field);
        }
        return pageFooter;
    }

    /**
     * Builds a page header the same way createPageFooter builds a page footer: the same property
     * order, fallback sizes capped at the header's size, and field creation. A missing or empty
     * display list returns the bare header.
     */
    private JetRptSectionPageHeader createPageHeader(HeaderInfo header)
    {
        JetRptSectionPageHeader pageHeader = new JetRptSectionPageHeader();
        pageHeader.setEditable();
        setPropertiesFromMap(pageHeader, header.getProperties(), null);
        int height = header.getHeight();
        setUnit(pageHeader.height, height);
        int width = header.getWidth();
        setUnit(pageHeader.width, width);
        Vector displayinfos = header.getDisplayInfos();
        if (displayinfos == null || displayinfos.size() == 0)
            return pageHeader;
        int usedWidth = 6000;
        int usedHeight = 1037;
        int numberDisplay = displayinfos.size();
        for (int i = 0; i < numberDisplay; i++) {
            DisplayFieldInfo displayInfo = (DisplayFieldInfo) displayinfos.get(i);
            usedWidth = (usedWidth < pageHeader.width.getUnit()) ? usedWidth : pageHeader.width.getUnit();
            usedHeight = (usedHeight < pageHeader.height.getUnit()) ? usedHeight : pageHeader.height.getUnit();
            JetRptField field = null;
            String colName = displayInfo.getFieldName();
            String blPath = displayInfo.getBLName();
            int fieldType = displayInfo.getFieldType();
            int renderType = displayInfo.getRenderType();
            String label = displayInfo.getDisplayName();
            if (fieldType == 9)
                colName = label;
            field = simpleComponentLogic.createSimpleField(colName, blPath, fieldType, renderType);
            if (fieldType != 9)
                field.setDisplayName(label);
            int x = displayInfo.getX();
            int y = displayInfo.getY();
            int width1 = displayInfo.getWidth();
            int height1 = displayInfo.getHeight();
            width1 = (width1 == 0) ? usedWidth : width1;
            height1 = (height1 == 0) ? usedHeight : height1;
            setEnumValue(field.position, 2);
            setEnumValue(field.HAlignment, 0);
            setUnit(field.x, x);
            setUnit(field.y, y);
            setUnit(field.width, width1);
            setUnit(field.height, height1);
            setPropertiesFromMap(field, displayInfo.getProperties(), displayInfo.getMarks());
            if (displayInfo.isSummary()){
                String breakName=displayInfo.getBreakFieldName();
                if (breakName!=null&&breakName.trim().length()!=0)
                    field.gotoDetail.set(true);
            }
            basicComponentLogic.add(pageHeader, field);
        }
        return pageHeader;
    }

    /**
     * Builds a detail panel, parallel or ordinary as the descriptor says, sizes and tiles it, and
     * adds one field per DisplayFieldInfo. Unlike the header and footer builders, the display list
     * here must be non-null because its size is read directly.
     */
    @Override
    public JetRptDetailPanel createDetailPanel(DetailInfo detail)
    {
        // createDetailPanel(boolean) presets the height to 1037. The property map and the explicit
        // setUnit calls that follow override it with the descriptor's size.
        JetRptDetailPanel detailPanel = createDetailPanel(detail.isParallel());
        setPropertiesFromMap(detailPanel, detail.getProperties(), null);
        int width = detail.getWidth();
        int height = detail.getHeight();
        setUnit(detailPanel.height, height);
        setUnit(detailPanel.width, width);
        // The tile flags are written as "true" or "false" text. getSectionObjectInfo reads them
        // back through createDetailInfo.
        setProperty(detailPanel.tileHorizontal, detail.isTileHorizontal() + "");
        setProperty(detailPanel.tileDetail, detail.isTileDetail() + "");
        Vector displayInfos = detail.getDisplayInfos();
        JetRptField field = null;
        int numDisplay = displayInfos.size();
        int usedWidth = 6000;
        int usedHeight = 1037;
        for (int i = 0; i < numDisplay; i++) {
            DisplayFieldInfo displayInfo = (DisplayFieldInfo) displayInfos.get(i);
            // The fallback size is capped by the detail's own size, so a field with zero width in
            // a 3000-wide detail becomes 3000 wide instead of 6000.
            usedWidth = (usedWidth < detailPanel.width.getUnit()) ? usedWidth : detailPanel.width.getUnit();
            usedHeight = (usedHeight < detailPanel.height.getUnit()) ? usedHeight : detailPanel.height.getUnit();
            String colName = displayInfo.getFieldName();
            String blPath = displayInfo.getBLName();
            int fieldType = displayInfo.getFieldType();
            int renderType = displayInfo.getRenderType();
            int x = displayInfo.getX();
            int y = displayInfo.getY();
            int width1 = displayInfo.getWidth();
            int height1 = displayInfo.getHeight();
            String label = displayInfo.getDisplayName();
            if (fieldType == 9)
                colName = label;
            field = simpleComponentLogic.createSimpleField(colName, blPath, fieldType, renderType);
            if (fieldType != 9)
                field.setDisplayName(label);
            width1 = (width1 == 0) ? usedWidth : width1;
            height1 = (height1 == 0) ? usedHeight : height1;
            setEnumValue(field.position, 2);
            setEnumValue(field.HAlignment, 0);
            setUnit(field.x, x);
            setUnit(field.y, y);
            setUnit(field.width, width1);
            setUnit(field.height, height1);
            setPropertiesFromMap(field, displayInfo.getProperties(), displayInfo.getMarks());
            if (displayInfo.isSummary()){
                String breakName=displayInfo.getBreakFieldName();
                if (breakName!=null&&breakName.trim().length()!=0)
                    field.gotoDetail.set(true);
            }
            basicComponentLogic.add(detailPanel, field);
        }
        return detailPanel;
    }

    /**
     * Builds one field that belongs to no container, so nothing caps the fallback size. A positive
     * descriptor width or height is kept as is; exactly 0 becomes 6000 or 1037. A negative value
     * stays negative, because only 0 is replaced where width1 and height1 are computed.
     */
    @Override
    public JetRptField createField(DisplayFieldInfo displayInfo)
    {
        int usedWidth = (displayInfo.getWidth() > 0) ? displayInfo.getWidth() : 6000;
        int usedHeight = (displayInfo.getHeight() > 0) ? displayInfo.getHeight() : 1037;
        JetRptField field = null;
        String colName = displayInfo.getFieldName();
        String blPath = displayInfo.getBLName();
        int fieldType = displayInfo.getFieldType();
        int renderType = displayInfo.getRenderType();
        String label = displayInfo.getDisplayName();
        if (fieldType == 9)
            colName = label;
        field = simpleComponentLogic.createSimpleField(colName, blPath, fieldType, renderType);
        if (fieldType != 9)
            field.setDisplayName(label);
        int x = displayInfo.getX();
        int y = displayInfo.getY();
        int width1 = displayInfo.getWidth();
        int height1 = displayInfo.getHeight();
        width1 = (width1 == 0) ? usedWidth : width1;
        height1 = (height1 == 0) ? usedHeight : height1;
        setEnumValue(field.position, 2);
        setEnumValue(field.HAlignment, 0);
        setUnit(field.x, x);
        setUnit(field.y, y);
        setUnit(field.width, width1);
        setUnit(field.height, height1);
        setPropertiesFromMap(field, displayInfo.getProperties(), displayInfo.getMarks());
        if (displayInfo.isSummary()){
            String breakName=displayInfo.getBreakFieldName();
            if (breakName!=null&&breakName.trim().length()!=0)
                field.gotoDetail.set(true);
        }
        return field;
    }

    /**
     * Applies name-to-value entries to the object's properties, looked up by name. A value may be
     * a JetProperty, converted with toUnitString, or a String. Any other value type is skipped, as
     * are names the object does not know, column-typed and reference properties, and the refMode
     * entry.
     */
    @Override
    public void setPropertiesFromMap(JetRptObject rptObj, Map props, Map marks)
    {
        // A null map changes nothing, which lets builders pass descriptors that carry no
        // properties.
        if (props == null)
            return;
        Set set = props.entrySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String name = (String) entry.getKey();
            Object value = entry.getValue();
            String text = null;
            if (value instanceof JetProperty)
                text = ((JetProperty) value).toUnitString();
            else if (value instanceof String)
                text = (String) value;
            else
                continue;
            JetProperty prop = rptObj.nameToProperty(name);
            if (prop == null)
                continue;
            // Column-typed and reference properties are never set from text here, so a property
            // map cannot overwrite them. Their values are written by dedicated steps such as
            // addColumnValue or applyGroupName.
            if (prop instanceof JetColumnable || prop instanceof JetReference )
  				continue;
  			if(name.equals("refMode"))
  		    	continue;        
            // When marks are given, a property marked true is bound to the named object through
            // setChangeByObject instead of receiving the text as a value. Properties that are
            // unmarked or marked false, and every property when marks is null, go through
            // setProperty. getDisplayFieldInfo writes these marks when it reads a field back.
            if (marks != null) {
                Boolean markIsChangeByBL = (Boolean) marks.get(name);
                if (markIsChangeByBL != null && markIsChangeByBL.booleanValue())
                    prop.setChangeByObject(text);
                else
                    setProperty(prop, text);
            } else
                setProperty(prop, text);
        }

    }

    /**
     * Recursively builds a group panel from its descriptor: properties, grouping mode, headers,
     * nested groups and details, footers, group name, an optional group-name field, and group
     * filters. The data set is only passed down and used to style group-name fields.
     */
    @Override
    public JetRptGroupPanel createGroupPanel(GroupInfo group, DataSet dataSet)
    {
        String groupBy = group.getGroupFieldName();
        // newGroupPanel is used instead of createGroupPanel(boolean), so no default header or
        // footer is added. Every header and footer comes from the descriptor.
        JetRptGroupPanel groupPanel = newGroupPanel(group.isParallel());
        setPropertiesFromMap(groupPanel, group.getProperties(), null);
        groupPanel.setSpecialFunction(group.getSpecialFunction());
        // Group type 1 stores its sort columns and advanced options. Type 2 stores specified-range
        // descriptors. Any other type writes the group order and sets groupType to "0" before its
        // advanced options. The descriptor's type is written back to groupType once more at the
        // very end.
        if (group.getGroupType() == 1) {
            Vector sortInfos = group.getSortInfos();
            int numSort = (sortInfos == null) ? 0 : sortInfos.size();
            if (numSort > 0) {
                // These are the same three parallel vectors used for section sorts.
                // createGroupSortInfos reads them back by index.
                for (int i = 0; i < (sortInfos.size()); i++) {
                    SortInfo sort = (SortInfo) sortInfos.get(i);
                    String colName = sort.getFieldName();
                    addColumnValue(groupPanel.sortBy, colName);
                    String order = GroupConstant.getStringForOrder(sort.getSortType());
                    addColumnValue(groupPanel.sortOrder, order);
                    String brand = sort.getBranch();
                    addColumnValue(groupPanel.branch, brand);
                }
            }
            applyAdvanceOption(groupPanel, group.getAdvOption());
        } else if (group.getGroupType() == 2) {
            applySpecifieldOption(groupPanel, group.getSpecOption());
        } else {
            String order = GroupConstant.getStringForOrder(group.getSortType());
            setProperty(groupPanel.groupOrder, order);
            setProperty(groupPanel.groupType, "0");
            applyAdvanceOption(groupPanel, group.getAdvOption());
        }
        Vector headers = group.getHeaderInfos();
        // The header list must be non-null because its size is read directly.
        int numHeader = headers.size();
        for (int i = 0; i < numHeader; i++) {
            HeaderInfo header = (HeaderInfo) headers.get(i);
            // Group headers are built inline as JetRptGroupHeaderPanel objects. addGroupHeader
            // then places each one after the group's earlier headers.
            JetRptGroupHeaderPanel headerPanel = new JetRptGroupHeaderPanel();
            headerPanel.setEditable();
            setPropertiesFromMap(headerPanel, header.getProperties(), null);
            setUnit(headerPanel.width, header.getWidth());
            setUnit(headerPanel.height, header.getHeight());
            Vector displayInfos = header.getDisplayInfos();
            if (headers == null || headers.size() == 0)
                continue;
            
            int rightEdge = maxRightEdge(headerPanel.getChildren());
            for (int j = 0; j < displayInfos.size(); j++) {
                DisplayFieldInfo displayInfo = (DisplayFieldInfo) displayInfos.get(j);
                // The fallback size is capped by this header's size. It applies to any display
                // whose descriptor width or height is 0.
                int width1 = 6000;
                int height1 = 1037;
                width1 = (width1 < headerPanel.width.getUnit()) ? width1 : headerPanel.width.getUnit();
                height1 = (height1 < headerPanel.height.getUnit()) ? height1 : headerPanel.height.getUnit();
                JetRptField field = null;
                String colName = displayInfo.getFieldName();
                String blPath = displayInfo.getBLName();
                int fieldType = displayInfo.getFieldType();
                int renderType = displayInfo.getRenderType();
                String label = displayInfo.getDisplayName();
                if (fieldType == 9)
                    colName = label;
                field = simpleComponentLogic.createSimpleField(colName, blPath, fieldType, renderType);
                if (fieldType != 9)
                    field.setDisplayName(label);
                int x = displayInfo.getX();
                int y = displayInfo.getY();
                int width2 = displayInfo.getWidth();
                int height2 = displayInfo.getHeight();
                width2 = (width2 == 0) ? width1 : width2;
                height2 = (height2 == 0) ? height1 : height2;
                setEnumValue(field.position, 2);
                setEnumValue(field.HAlignment, 0);
                setUnit(field.x, x);
                setUnit(field.y, y);
                setUnit(field.width, width2);
                setUnit(field.height, height2);
                setPropertiesFromMap(field, displayInfo.getProperties(), displayInfo.getMarks());
                if (displayInfo.isSummary()) {
                    String breakName=displayInfo.getBreakFieldName();
                    if (breakName!=null&&breakName.trim().length()!=0)
                        field.gotoDetail.set(true);
                }
                if(displayInfo.isSummary())
                    field.gotoDetail.set(true);
                basicComponentLogic.add(headerPanel, field);
            }
            // Position -1 appends the header after the group's existing headers, so descriptor
            // order is kept.
            addGroupHeader(groupPanel, headerPanel, -1);
        }
        Vector children = group.getChildren();
        // The children list must be non-null. Nested groups recurse here, and details are built by
        // createDetailPanel(DetailInfo).
        int numChild = children.size();
        for (int i = 0; i < numChild; i++) {
            Object obj = children.get(i);
            if (obj instanceof GroupInfo) {
                GroupInfo groupInfo = (GroupInfo) obj;
                // Nested groups reuse the same data set and are appended to this group's body,
                // before its footers.
                JetRptGroupPanel subGroupPanel = createGroupPanel(groupInfo, dataSet);
                addGroupPanel(groupPanel, subGroupPanel, -1);
            } else if (obj instanceof DetailInfo) {
                DetailInfo detail = (DetailInfo) obj;
                JetRptDetailPanel detailPanel = createDetailPanel(detail);
                addDetailPanel(groupPanel, detailPanel, -1);
            }
        }
        Vector footers = group.getFooterInfos();
        // The footer list must be non-null. Each footer is added after the group's earlier footers
        // by addGroupFooter with position -1.
        int numFooter = footers.size();
        for (int i = 0; i < numFooter; i++) {
            FooterInfo footerInfo = (FooterInfo) footers.get(i);
            JetRptGroupFooterPanel footer = new JetRptGroupFooterPanel();
            footer.setEditable();
            setPropertiesFromMap(footer, footerInfo.getProperties(), null);
            setUnit(footer.height, footerInfo.getHeight());
            setUnit(footer.width, footerInfo.getWidth());
            Vector displayInfos = footerInfo.getDisplayInfos();
            if (footers == null || footers.size() == 0)
                continue;
            for (int j = 0; j < displayInfos.size(); j++) {
                DisplayFieldInfo displayInfo = (DisplayFieldInfo) displayInfos.get(j);
                int width1 = 6000;
                int height1 = 1037;
                // Same capped fallback as for headers, taken from this footer's size.
                width1 = (width1 < footer.width.getUnit()) ? width1 : footer.width.getUnit();
                height1 = (height1 < footer.height.getUnit()) ? height1 : footer.height.getUnit();
                JetRptField field = null;
                String colName = displayInfo.getFieldName();
                String blPath = displayInfo.getBLName();
                int fieldType = displayInfo.getFieldType();
                int renderType = displayInfo.getRenderType();
                String label = displayInfo.getDisplayName();
                if (fieldType == 9)
                    colName = label;
                field = simpleComponentLogic.createSimpleField(colName, blPath, fieldType, renderType);
                if (fieldType != 9)
                    field.setDisplayName(label);
                int x = displayInfo.getX();
                int y = displayInfo.getY();
                int width2 = displayInfo.getWidth();
                int height2 = displayInfo.getHeight();
                width2 = (width2 == 0) ? width1 : width2;
                height2 = (height2 == 0) ? height1 : height2;
                setEnumValue(field.position, 2);
                setEnumValue(field.HAlignment, 0);
                setUnit(field.x, x);
                setUnit(field.y, y);
                setUnit(field.width, width2);
                setUnit(field.height, height2);
                setPropertiesFromMap(field, displayInfo.getProperties(), displayInfo.getMarks());
                if (displayInfo.isSummary()) {
                    String breakName=displayInfo.getBreakFieldName();
                    if (breakName!=null&&breakName.trim().length()!=0)
                        field.gotoDetail.set(true);
                }
                if(displayInfo.isSummary())
                    field.gotoDetail.set(true);
                basicComponentLogic.add(footer, field);
            }
            addGroupFooter(groupPanel, footer, -1);
        }
        // Runs after headers and footers are attached because applyGroupName also rewrites their
        // labels.
        applyGroupName(groupPanel, groupBy, group.getBLName());
        // When the descriptor asks for a group-name field, a system field is created from
        // presentation name 9 with component type 37. It is placed at the stored group field's
        // position and size and gets that field's properties and marks. It goes into the group's
        // header, and a header is created at index 0 when the group has none.
        if (group.doseCreateWithGroupName()) {
        	String sysFieldStr = "";
	        try {
	            // An unsupported presentation name is only traced, and the field is then created
	            // with the empty name.
	            sysFieldStr = JetRptSystemField.getPresentationName(9);
	        } catch (JRUnSupportedSpecialTypeException e) {
	            JRLog.trace(2, e);
	        }
            JetRptSystemField newField = (JetRptSystemField) simpleComponentLogic.createSimpleField(sysFieldStr, 37);
            newField.position.set(EnumerationConstant.FLOW_POSITION[2]);
            newField.x.setUnitValue(group.getGroupFieldInfo().getX());
            newField.y.setUnitValue(group.getGroupFieldInfo().getY());
            newField.width.setUnitValue(group.getGroupFieldInfo().getWidth());
            newField.height.setUnitValue(group.getGroupFieldInfo().getHeight());
            setPropertiesFromMap(newField, group.getGroupFieldInfo().getProperties(), group.getGroupFieldInfo().getMarks());
            JetRptGroupHeaderPanel headerPanel = groupPanel.getHeader();
            if (headerPanel == null) {
                headerPanel = new JetRptGroupHeaderPanel();
                headerPanel.setEditable();
                basicComponentLogic.add(groupPanel, headerPanel, 0);
            }
            basicComponentLogic.add(headerPanel, newField);
            // Styles the field just added, using the data set when one is given.
            setSystemFieldStyle(groupPanel, dataSet);
        }
        Vector filterInfos = group.getGroupFilterInfos();
        // The filter list must be non-null. Each FilterInfo becomes a JetRptGroupFilter child of
        // the group.
        int numFilter = filterInfos.size();
        for (int i = 0; i < numFilter; i++) {
            FilterInfo filterInfo = (FilterInfo) filterInfos.get(i);
            JetRptGroupFilter filter = createGroupFilter(filterInfo);
            basicComponentLogic.add(groupPanel, filter);
        }
        // Runs last, so the descriptor's group type is what remains even after the type-specific
        // branch wrote "0" or "2".
        setProperty(groupPanel.groupType, group.getGroupType() + "");
        return groupPanel;
    }

    /**
     * Styles the group's group-name field. Without a data set it only applies bold and alignment
     * 0. With a data set, the field's style and default format come from the data set's column.
     * When the group has a blColumnName, the business-logic element's mapping name and, for
     * measures, its aggregate function are used for the lookup.
     */
    @Override
    public void setSystemFieldStyle(JetRptGroupPanel group, DataSet dataSet)
    {
        JetRptField gnField = findGroupNameField(group);
        // findGroupNameField may return null, and styleSystemField tolerates that, so a group
        // without such a field is left unchanged.
        if (dataSet == null) {
            styleSystemField((JetRptSystemField) gnField);
            return;
        }
        if (gnField != null) {
            String gName = group.groupBy.get();
            String blPath = group.blColumnName.get();
            String aggFunc = null;
            // A non-blank business-logic path is resolved to its data element. If that is not a
            // DataElementInfo, the method returns without styling at all, not even bold.
            if (blPath != null && blPath.trim().length() != 0) {
                BLNode blNode = ObjectLogicFactory.getDataSetLogic().getRefDataElement(dataSet, blPath);
                if (!(blNode instanceof DataElementInfo))
                    return;
                gName = ((DataElementInfo) blNode).getRefMappingName();
                // Only measures supply an aggregate function. Other data elements pass null to
                // getDefaultFormat.
                if (blNode instanceof MeasureInfo)
                    aggFunc = ((MeasureInfo) blNode).getAggFunction();
            }
            ObjectLogicFactory.getDataSetLogic().setFieldStyle(dataSet, gName, gnField);
            gnField.format.set(ObjectLogicFactory.getDataSetLogic().getDefaultFormat(dataSet, gName, aggFunc));
            // Applied after setFieldStyle and the format, so bold and alignment 0 are what the
            // field keeps.
            if (gnField instanceof JetRptSystemField)
                styleSystemField((JetRptSystemField) gnField);
        }
    }

    /**
     * Null-safe. Sets bold and horizontal alignment 0 on the field when one is given.
     */
    private void styleSystemField(JetRptSystemField gnField)
    {
        if (gnField != null) {
            gnField.bold.set(true);
            gnField.HAlignment.set(new Integer(0));
        }
    }

    /**
     * Returns the first system field whose fieldType is 9, searching only the children of this
     * group's own header and footer panels, in child order. Nested groups are not searched.
     * Returns null when there is no match.
     */
    private JetRptField findGroupNameField(JetRptGroupPanel group)
    {
        Vector children = group.getChildren();
        JetRptSystemField gnField = null;
        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            if (child instanceof JetRptGroupHeaderPanel || child instanceof JetRptGroupFooterPanel) {
                Vector header = ((JetContainable) child).getChildren();
                for (int j = 0; j < header.size(); j++) {
                    Object field = header.get(j);
                    if (field instanceof JetRptSystemField
                            && ((Integer) ((JetRptSystemField) field).fieldType.get()).intValue() == 9) {
                        gnField = (JetRptSystemField) field;
                        break;
                    }
                }
                if (gnField != null)
                    break;
            }
        }
        return gnField;
    }

    /**
     * Returns the largest x + width among JRObjectTemplate children, or 0 when there are none. For
     * example, children at x 0 width 6000 and x 7000 width 2000 give 9000.
     */
    private int maxRightEdge(Vector children)
    {
        int max = 0;
        for (int i = 0; i < children.size(); i++) {
            Object obj = children.elementAt(i);
            if (obj instanceof JRObjectTemplate) {
                JRObjectTemplate comp = (JRObjectTemplate) obj;
                int rightEdge = comp.x.getUnit() + comp.width.getUnit();
                if (rightEdge > max)
                    max = rightEdge;
            }
        }
        return max;
    }

    /**
     * Writes groupBy and blColumnName. The text appended to header and footer labels prefers a
     * non-empty business-logic name over groupBy. Children are walked from the end.
     */
    private void applyGroupName(JetRptGroupPanel groupPanel, String groupBy, String blName)
    {
        setProperty(groupPanel.groupBy, groupBy);
        setProperty(groupPanel.blColumnName, blName);
        String showOut = (blName != null && !blName.equals("")) ? blName : groupBy;
        Vector children = groupPanel.getChildren();
        int numChild = children.size();
        while (numChild-- > 0) {
            Object obj = children.get(numChild);
            if (obj instanceof JetRptHeaderPanel) {
                setProperty(((JetRptHeaderPanel) obj).label, ((JetRptHeaderPanel) obj).label + "(" + showOut + ")");
            }
            else if (obj instanceof JetRptFooterPanel)
            	setProperty(((JetRptFooterPanel) obj).label, ((JetRptFooterPanel) obj).label + "(" + showOut + ")");
        }
    }

    /**
     * Maps the FilterInfo one to one onto a new filter: field name 1 goes to dbField, field name 2
     * to exp1 and the value to exp2. createFilterInfo reverses the same mapping.
     */
    private JetRptGroupFilter createGroupFilter(FilterInfo filterInfo)
    {
        boolean not = filterInfo.isNot();
        String name1 = filterInfo.getFieldName1();
        String name2 = filterInfo.getFieldName2();
        String func = filterInfo.getFunction();
        String more = filterInfo.getMore();
        String oper = filterInfo.getOperator();
        String value = filterInfo.getValue();
        JetRptGroupFilter filter = new JetRptGroupFilter();
        filter.setEditable();
        setProperty(filter.not, not + "");
        setProperty(filter.dbField, name1);
        setProperty(filter.exp1, name2);
        setProperty(filter.oper, oper);
        setProperty(filter.exp2, value);
        setProperty(filter.func, func);
        setProperty(filter.more, more);
        return filter;
    }

    /**
     * Group counterpart of applySelectOption that also stores the others name and the keepOthers
     * flag. A null option leaves the group unchanged.
     */
    private void applyAdvanceOption(JetRptGroupPanel groupPanel, AdvanceOption advOption)
    {
        if (advOption == null)
            return;
        String otherName = advOption.getOtherName();
        setProperty(groupPanel.othersName, otherName);
        boolean keepOthers = advOption.isKeepOthers();
        setProperty(groupPanel.keepOthers, keepOthers + "");
        setProperty(groupPanel.selectType, advOption.getSelectType());
        // As for sections, the start position is written only when the parsed select type is 3.
        if (groupPanel.selectType.intValue() == 3)
            setProperty(groupPanel.selectStartPosition, advOption.getSelectStartPosition() + "");
        // A parameter name binds selectN by name; otherwise the literal count is stored.
        String paraName = advOption.getParameterNameForSelectN();
        if (paraName != null)
            groupPanel.selectN.setChangeByObject(paraName);
        else {
            int selectN = advOption.getSelectN();
            setProperty(groupPanel.selectN, selectN + "");
        }
    }

    /**
     * Stores specified ranges as four parallel column vectors: names, operator names, operand
     * counts as text, and all operands flattened in order. For example, range A with operands x
     * and y plus range B with operand z give specOpNum ["2", "1"] and specOprands [x, y, z].
     * createSpecifieldOption slices them back using these counts.
     */
    private void applySpecifieldOption(JetRptGroupPanel groupPanel, SpecifieldOption specifieldOption)
    {
        if (specifieldOption == null)
            return;
        String otherName = specifieldOption.getOtherName();
        // The others name is overwritten only when the option provides one.
        if (otherName != null)
            setProperty(groupPanel.othersName, otherName);
        setProperty(groupPanel.keepOthers, specifieldOption.isKeepOthers() + "");
        Vector descs = specifieldOption.getSpecifieldDescs();
        Vector usefullDescs = new Vector();
        int numDesc = (descs == null) ? 0 : descs.size();
        // A range is dropped when RangGroupBreaker has no presentation name for its operator or
        // when it has no operands. Dropped ranges never reach the vectors.
        for (int i = 0; i < numDesc; i++) {
            SpecifieldDesc desc = (SpecifieldDesc) descs.get(i);
            String oper = RangGroupBreaker.getPresentationName(desc.getOperator());
            int size = desc.getOperands().size();
            if (oper == null || size <= 0)
                continue;
            usefullDescs.add(desc);
        }
        // The existing vectors are cleared, and groupType set to "2", only when at least one
        // usable range remains. An option whose ranges are all dropped keeps the group's previous
        // ranges and type.
        if (usefullDescs.size() > 0) {
            groupPanel.specNames.clear();
            groupPanel.specOperators.clear();
            groupPanel.specOpNum.clear();
            groupPanel.specOprands.clear();
            int size = usefullDescs.size();
            for (int i = 0; i < size; i++) {
                SpecifieldDesc desc = (SpecifieldDesc) usefullDescs.get(i);
                String oper = RangGroupBreaker.getPresentationName(desc.getOperator());
                Vector operands = desc.getOperands();
                int numOperands = operands.size();
                addColumnValue(groupPanel.specNames, desc.getGroupName());
                addColumnValue(groupPanel.specOperators, oper);
                addColumnValue(groupPanel.specOpNum, numOperands + "");
                for (int j = 0; j < numOperands; j++)
                    addColumnValue(groupPanel.specOprands, operands.get(j).toString());
            }
            setProperty(groupPanel.groupType, "2");
        }
    }

    /**
     * Builds a section footer the same way as createPageFooter: properties first, then size, then
     * one field per display with a fallback capped at the footer size. A missing or empty display
     * list returns the bare footer.
     */
    private JetRptSectionFooter createSectionFooter(FooterInfo footerInfo)
    {
        JetRptSectionFooter footer = new JetRptSectionFooter();
        footer.setEditable();
        setPropertiesFromMap(footer, footerInfo.getProperties(), null);
        setUnit(footer.width, footerInfo.getWidth());
        setUnit(footer.height, footerInfo.getHeight());
        Vector displayInfos = footerInfo.getDisplayInfos();
        if (displayInfos == null || displayInfos.size() == 0)
            return footer;
        for (int i = 0; i < displayInfos.size(); i++) {
            DisplayFieldInfo displayInfo = (DisplayFieldInfo) displayInfos.get(i);
            int width = 6000;
            int height = 1037;
            width = (width < footer.width.getUnit()) ? width : footer.width.getUnit();
            height = (height < footer.height.getUnit()) ? height : footer.height.getUnit();
            JetRptField field = null;
            String colName = displayInfo.getFieldName();
            String blPath = displayInfo.getBLName();
            int fieldType = displayInfo.getFieldType();
            int renderType = displayInfo.getRenderType();
            String label = displayInfo.getDisplayName();
            if (fieldType == 9)
                colName = label;
            field = simpleComponentLogic.createSimpleField(colName, blPath, fieldType, renderType);
            if (fieldType != 9)
                field.setDisplayName(label);
            int x = displayInfo.getX();
            int y = displayInfo.getY();
            int width1 = displayInfo.getWidth();
            int height1 = displayInfo.getHeight();
            width1 = (width1 == 0) ? width : width1;
            height1 = (height1 == 0) ? height : height1;
            setEnumValue(field.position, 2);
            setEnumValue(field.HAlignment, 0);
            setUnit(field.x, x);
            setUnit(field.y, y);
            setUnit(field.width, width1);
            setUnit(field.height, height1);
            setPropertiesFromMap(field, displayInfo.getProperties(), displayInfo.getMarks());
            if (displayInfo.isSummary()) {
                String breakName=displayInfo.getBreakFieldName();
                if (breakName!=null&&breakName.trim().length()!=0)
                    field.gotoDetail.set(true);
            }
            basicComponentLogic.add(footer, field);
        }
        return footer;
    }

    /**
     * Builds a section header the same way as createSectionFooter. The caller places it among the
     * section's headers through addSectionHeader.
     */
    private JetRptSectionHeader createSectionHeader(HeaderInfo header)
    {
        JetRptSectionHeader result = new JetRptSectionHeader();
        result.setEditable();
        setPropertiesFromMap(result, header.getProperties(), null);
        setUnit(result.width, header.getWidth());
        setUnit(result.height, header.getHeight());
        Vector displayInfos = header.getDisplayInfos();
        if (displayInfos == null || displayInfos.size() == 0)
            return result;
        for (int i = 0; i < displayInfos.size(); i++) {
            DisplayFieldInfo displayInfo = (DisplayFieldInfo) displayInfos.get(i);
            int width = 6000;
            int height = 1037;
            width = (width < result.width.getUnit()) ? width : result.width.getUnit();
            height = (height < result.height.getUnit()) ? height : result.height.getUnit();
            JetRptField field = null;
            String colName = displayInfo.getFieldName();
            String blPath = displayInfo.getBLName();
            int fieldType = displayInfo.getFieldType();
            int renderType = displayInfo.getRenderType();
            String label = displayInfo.getDisplayName();
            if (fieldType == 9)
                colName = label;
            field = simpleComponentLogic.createSimpleField(colName, blPath, fieldType, renderType);
            if (fieldType != 9)
                field.setDisplayName(label);
            int x = displayInfo.getX();
            int y = displayInfo.getY();
            int width1 = displayInfo.getWidth();
            int height1 = displayInfo.getHeight();
            width1 = (width1 == 0) ? width : width1;
            height1 = (height1 == 0) ? height : height1;
            setEnumValue(field.position, 2);
            setEnumValue(field.HAlignment, 0);
            setUnit(field.x, x);
            setUnit(field.y, y);
            setUnit(field.width, width1);
            setUnit(field.height, height1);
            setPropertiesFromMap(field, displayInfo.getProperties(), displayInfo.getMarks());
            if (displayInfo.isSummary()){
                String breakName=displayInfo.getBreakFieldName();
                if (breakName!=null&&breakName.trim().length()!=0)
                field.gotoDetail.set(true);
            }
            basicComponentLogic.add(result, field);
        }
        return result;
    }

    /**
     * Finds the section that encloses any report object, meaning the object itself or its nearest
     * ancestor of object type 45, and removes it. Returns the removed section, or null when the
     * object is inside none.
     */
    @Override
    public JetRptSectionObject removeSectionObject(JetRptObject rptObject)
    {
        JetRptSectionObject sectionObj = getSectionObject(rptObject);
        if (sectionObj != null)
            return (JetRptSectionObject) basicComponentLogic.remove(sectionObj);
        return null;
    }

    /**
     * Inserts into the section page's body with isDirectly set to flowPosition, which is true.
     */
    @Override
    public JetRptSectionObject addGroupPanel(JetRptSectionObject sectionObj, JetRptGroupPanel groupPanel, int pos)
    {
        return addGroupPanel(sectionObj, groupPanel, pos, flowPosition);
    }

    /**
     * pos counts body children only, because getAvailabelBodyPos adds the page header count.
     * Position 0 lands right after the page headers; a negative or too large position lands right
     * before the page footers.
     */
    @Override
    public JetRptSectionObject addGroupPanel(JetRptSectionObject sectionObj, JetRptGroupPanel groupPanel, int pos, boolean isDirectly)
    {
        JetRptSectionPagePanel page = sectionObj.getPage();
        int[] headerFooterCount = getHeaderFooterPostion(page);
        int index = getAvailabelBodyPos(headerFooterCount, pos);
        basicComponentLogic.add(page, groupPanel, index, isDirectly);
        return sectionObj;
    }
    
    /**
     * Positions 99 and 97 wrap groupPanel inside targetGroup: target takes groupPanel's index in
     * its parent and groupPanel moves into target's body. Any other position nests target at the
     * end of groupPanel's body and then moves groupPanel's other body groups and details into
     * target. Headers, footers and other children stay with groupPanel.
     */
    @Override
    public JetRptSectionObject insertGroupPanel(JetRptGroupPanel groupPanel, JetRptGroupPanel targetGroup, int pos) {
        if (pos != 99 && pos != 97) {
            addGroupPanel(groupPanel, targetGroup, -1);
            Vector children = groupPanel.getChildren();
            int numChild = children.size();
            // Walks from the end and inserts each moved child at body position 0 of target, so the
            // moved children keep their relative order. For example, a body of [G1, D1, target]
            // leaves target's body starting with [G1, D1].
            while (numChild-- > 0) {
                JetRptObject child = (JetRptObject) children.get(numChild);
                if (child == targetGroup)
                    continue;
                else if (child instanceof JetRptGroupFooterPanel || child instanceof JetRptGroupHeaderPanel)
                    continue;
                else if (child instanceof JetRptGroupPanel) {
                    JetRptGroupPanel subGroup = (JetRptGroupPanel) basicComponentLogic.remove(child);
                    addGroupPanel(targetGroup, subGroup, 0, false);
                } else if (child instanceof JetRptDetailPanel) {
                    JetRptDetailPanel subDetail = (JetRptDetailPanel) basicComponentLogic.remove(child);
                    addDetailPanel(targetGroup, subDetail, 0, false);
                }
            }
        } else {
            // target is inserted at groupPanel's index, which pushes groupPanel one place later.
            // groupPanel is then removed and appended to target's body with isDirectly false.
            JetContainable sectionPage = groupPanel.getParent();
            int index = sectionPage.getChildren().indexOf(groupPanel);
            basicComponentLogic.add(sectionPage, targetGroup, index);
            JetRptGroupPanel subGroup = (JetRptGroupPanel) basicComponentLogic.remove(groupPanel);
            addGroupPanel(targetGroup, subGroup, -1, false);
        }
        // The result is looked up from groupPanel after the move, which in both branches still
        // sits in the same section.
        return getSectionObject(groupPanel);
    }

    @Override
    public JetRptSectionObject removeGroupPanel(JetRptGroupPanel groupPanel, boolean removeChildren)
    {
        // Returns null without changes when the group is not inside a section.
        JetRptSectionObject sectionObj = getSectionObject(groupPanel);
        if (sectionObj == null)
            return null;
        // When children are kept, liftChildren first moves the group's nested groups and details
        // into the group's parent at the group's position.
        if (!removeChildren)
            liftChildren(groupPanel);
        else
            basicComponentLogic.remove(groupPanel);
        basicComponentLogic.remove(groupPanel);
        return sectionObj;
    }

    /**
     * Running state handed from one indentHeader or indentFooter call to the next: the current
     * offset, and whether it has been clamped to the limit. After clamping, the offset stops
     * growing.
     */
    private class IndentInfo{

        private int indent = 0;

        private boolean wrapped = false;
    }

    /**
     * Computes new positions for the group-name fields without applying them. The result maps
     * property objects (a field's X or Y, and a group's IndentX) to new values as text. Group
     * panels and sectInfo's group infos are paired by index, so both lists must be in the same
     * order, and the info list must be at least as long as the panel list.
     */
    @Override
    public Hashtable getIndentSize(JetRptSectionObject sect, SectionObjectInfo sectInfo)
    {
        Hashtable infos = new Hashtable();
        if (sect.horizontal.get()) {
            // A horizontal section indents along y within its height; a vertical one indents along
            // x within its width.
            int limit = sect.height.getUnit();
            Vector groupPanels = sect.getGroupPanels();
            Vector groupInfos = sectInfo.getGroupInfos();
            int id = 0;
            IndentInfo indentInfo = new IndentInfo();
            for (int i = 0; i < groupPanels.size(); i++) {
                JetRptGroupPanel groupPanel = (JetRptGroupPanel) groupPanels.get(i);
                GroupInfo groupInfo = (GroupInfo) groupInfos.get(i);
                id = groupInfo.getIndentSize();
                // A group that does not indent its name steps by the default field extent instead:
                // 1037 along y in a horizontal section, 6000 along x in a vertical one.
                if (!groupInfo.isIndentGroupName())
                    id = 1037;
                indentInfo = indentFooter(groupPanel, indentInfo.indent, id, indentInfo.wrapped, limit, infos);
            }
        } else {
            int limit = sect.width.getUnit();
            Vector groupPanels = sect.getGroupPanels();
            Vector groupInfos = sectInfo.getGroupInfos();
            IndentInfo indentInfo = new IndentInfo();
            for (int i = 0; i < groupPanels.size(); i++) {
                JetRptGroupPanel groupPanel = (JetRptGroupPanel) groupPanels.get(i);
                GroupInfo groupInfo = (GroupInfo) groupInfos.get(i);
                int id = groupInfo.getIndentSize();
                if (!groupInfo.isIndentGroupName())
                    id = 6000;
                indentInfo = indentHeader(groupPanel, indentInfo.indent, id, indentInfo.wrapped, limit, infos);
            }
        }
        return infos;
    }

    //return a hashtable where is saved the new position of the GroupName-System-Field.
    @Override
    public Hashtable getIndentSize(JetRptSectionObject sect, int indent)
    {
        // Same walk with one caller-supplied step. In a vertical section every group advances the
        // x offset by indent. For example, indent 500 gives successive offsets 0, 500, 1000 until
        // the width limit clamps them.
        Hashtable infos = new Hashtable();
        if (sect.horizontal.get()) {
            int limit = sect.height.getUnit();
            Vector groupPanels = sect.getGroupPanels();
            IndentInfo indentInfo = new IndentInfo();
            int id = 0;
            for (int i = 0; i < groupPanels.size(); i++) {
                JetRptGroupPanel groupPanel = (JetRptGroupPanel) groupPanels.get(i);
                indentInfo = indentFooter(groupPanel, indentInfo.indent, id, indentInfo.wrapped, limit, infos);
            }
        } else {
            int limit = sect.width.getUnit();
            Vector groupPanels = sect.getGroupPanels();
            IndentInfo indentInfo = new IndentInfo();
            for (int i = 0; i < groupPanels.size(); i++) {
                JetRptGroupPanel groupPanel = (JetRptGroupPanel) groupPanels.get(i);
                indentInfo = indentHeader(groupPanel, indentInfo.indent, indent, indentInfo.wrapped, limit, infos);
            }
        }
        return infos;
    }

    /**
     * A negative step skips the group and passes the state through unchanged. Otherwise, when the
     * group's IndentX equals its own group-name field's x (or -1 when it has no such field), the
     * field is moved to the running offset. The offset is clamped once so the field still fits
     * within the limit. Only values that actually change are put into infos, and the offset then
     * grows by id until clamping has happened.
     */
    private IndentInfo indentHeader(JetRptGroupPanel groupPanel, int indent, int id, boolean wrapped, int limit, Hashtable infos)
    {
        if (id < 0) {
            IndentInfo saveInfo = new IndentInfo();
            saveInfo.indent = indent;
            saveInfo.wrapped = wrapped;
            return saveInfo;
        }
        JetRptSystemField generalName = (JetRptSystemField) findGroupNameField(groupPanel);
        int oldX = -1;
        int headerWidth = 6000;
        if (generalName != null) {
            oldX = generalName.x.getUnit();
            headerWidth = generalName.width.getUnit();
        }
        //oldX,showed that the GNField belongs to this groupPanel directly.
        if (groupPanel.getIndentX() == oldX) {
            // Example: limit 10000, field width 6000 and offset 5000 give 5000 + 6000 > 10000, so
            // the offset becomes 4000 and wrapped turns true. A field wider than the limit is
            // clamped to 0.
            if ((!wrapped) && (indent + headerWidth > limit)) {
                indent = limit - headerWidth;
                if (indent < 0)
                    indent = 0;
                wrapped = true;
            }
            if (indent != oldX) {
                if (generalName != null)
                    infos.put(generalName.nameToProperty("X"), String.valueOf(indent));
                infos.put(groupPanel.nameToProperty("IndentX"), String.valueOf(indent));
            }
        }
        // Once wrapped, later groups stay at the clamped offset instead of moving further.
        if (!wrapped)
            indent += id;
        IndentInfo saveInfo = new IndentInfo();
        saveInfo.indent = indent;
        saveInfo.wrapped = wrapped;
        return saveInfo;
    }

    /**
     * y-axis counterpart of indentHeader for horizontal sections. It works on the group-name
     * field's y and height, with 1037 as the default height, and records the new Y. The group's
     * offset is still stored under its IndentX property.
     */
    private IndentInfo indentFooter(JetRptGroupPanel groupPanel, int indent, int id, boolean wrapped, int limit, Hashtable infos)
    {
        if (id < 0) {
            IndentInfo saveInfo = new IndentInfo();
            saveInfo.indent = indent;
            saveInfo.wrapped = wrapped;
            return saveInfo;
        }
        JetRptSystemField generalName = (JetRptSystemField) findGroupNameField(groupPanel);
        int oldY = -1;
        int headerHeight = 1037;
        if (generalName != null) {
            oldY = generalName.y.getUnit();
            headerHeight = generalName.height.getUnit();
        }
        if (groupPanel.getIndentX() == oldY) {
            // Example: limit 3000, field height 1037 and offset 2500 exceed the limit, so the
            // offset becomes 1963 and wrapped turns true.
            if ((!wrapped) && (indent + headerHeight > limit)) {
                indent = limit - headerHeight;
                if (indent < 0)
                    indent = 0;
                wrapped = true;
            }
            if (indent != oldY) {
                if (generalName != null)
                    infos.put(generalName.nameToProperty("Y"), String.valueOf(indent));
                infos.put(groupPanel.nameToProperty("IndentX"), String.valueOf(indent));
            }
        }
        if (!wrapped)
            indent += id;
        IndentInfo saveInfo = new IndentInfo();
        saveInfo.indent = indent;
        saveInfo.wrapped = wrapped;
        return saveInfo;
    }

    /**
     * Moves the group's nested groups and details into its parent at the group's own index, then
     * removes and returns the group, which keeps its headers and footers. Walking backwards and
     * inserting each child at the same index keeps their order. For example, a body of [G1, D1]
     * leaves the parent with [..., G1, D1, group, ...] just before the group is removed.
     */
    private JetRptGroupPanel liftChildren(JetRptGroupPanel group)
    {
        JetContainable parent = group.getParent();
        int index = parent.getChildren().indexOf(group);
        Vector children = group.getChildren();
        int i = children.size();
        while (i-- > 0) {
            JetRptObject child = (JetRptObject) children.get(i);
            if (child instanceof JetRptGroupPanel || child instanceof JetRptDetailPanel) {
                JetObject subChild = basicComponentLogic.remove(child);
                basicComponentLogic.add(parent, subChild, index, false);
            }
        }
        return (JetRptGroupPanel) basicComponentLogic.remove(group);
    }

    /**
     * Inserts into the group's body with isDirectly true.
     */
    @Override
    public JetRptSectionObject addDetailPanel(JetRptGroupPanel groupPanel, JetRptDetailPanel detailPanel, int pos)
    {
        return addDetailPanel(groupPanel, detailPanel, pos, flowPosition);
    }

    /**
     * pos counts body children of the group, so the detail never lands among its headers or
     * footers. Returns the enclosing section, or null when the group is in none.
     */
    @Override
    public JetRptSectionObject addDetailPanel(JetRptGroupPanel groupPanel, JetRptDetailPanel detailPanel, int pos, boolean isDirectly)
    {
        int[] headerFooterCount = getHeaderFooterPostion(groupPanel);
        int index = getAvailabelBodyPos(headerFooterCount, pos);
        basicComponentLogic.add(groupPanel, detailPanel, index, isDirectly);
        return getSectionObject(groupPanel);
    }

    /**
     * Removes the detail together with any ancestor groups that would be left with nothing else.
     * Removal stops below the first ancestor that still has other children. Nothing is removed,
     * and null is returned, when the chain reaches a page holding only that chain.
     */
    @Override
    public JetRptSectionObject removeDetailPanel(JetRptDetailPanel detailPanel)
    {
        JetRptSectionObject sectionObj = null;
        JetRptObject removableObj = findRemovableAncestor(detailPanel);
        if (removableObj != null) {
            sectionObj = getSectionObject(removableObj);
            basicComponentLogic.remove(removableObj);
        }
        return sectionObj;
    }

    /**
     * Climbs while the parent is a group. A group with more than one child, where headers and
     * footers count as children, keeps its place, so the current candidate is returned. For
     * example, a page [G1] with G1 holding [header, D] removes only D. A page with a single child
     * returns null.
     */
    private JetRptObject findRemovableAncestor(JetRptDetailPanel detailPanel)
    {
        JetRptObject child = (JetRptObject) detailPanel.getParent();
        JetRptObject removableObj = detailPanel;
        while (child instanceof JetRptGroupPanel) {
            if (child.getChildren().size() > 1)
                return removableObj;
            removableObj = child;
            child = (JetRptObject) child.getParent();
        }
        if (child instanceof JetRptSectionPagePanel && child.getChildren().size() > 1)
            return removableObj;
        return null; //can not be removed.
    }

    @Override
    public JetRptGroupPanel getGroupPanel(JetRptObject rptObj)
    {
        // The walk casts every parent to JetRptObject, so all ancestors up to the group must be
        // report objects. Reaching null gives null.
        JetRptObject temp = rptObj;
        while (temp != null && !(temp instanceof JetRptGroupPanel))
            temp = (JetRptObject) temp.getParent();
        return (temp == null) ? null : (JetRptGroupPanel) temp;
    }

    @Override
    public JetRptDetailPanel getDetailPanel(JetRptObject rptObj)
    {
        // Returns the nearest ancestor, or the object itself, whose object type is 519, cast to a
        // detail panel.
        return (JetRptDetailPanel) getDataContainer(rptObj, 519);
    }

    @Override
    public JetRptSectionObject addDetailPanel(JetRptSectionObject sectionObj, JetRptDetailPanel detailPanel, int pos)
    {
        return addDetailPanel(sectionObj, detailPanel, pos, flowPosition);
    }

    /**
     * Inserts into the section page's body the same way addGroupPanel does. This variant returns
     * null even on success, so callers cannot use the result to detect failure.
     */
    @Override
    public JetRptSectionObject addDetailPanel(JetRptSectionObject sectionObj, JetRptDetailPanel detailPanel, int pos, boolean isDirectly)
    {
        JetRptSectionPagePanel pagePanel = sectionObj.getPage();
        int[] headerFooterCount = getHeaderFooterPostion(pagePanel);
        int index = getAvailabelBodyPos(headerFooterCount, pos);
        basicComponentLogic.add(pagePanel, detailPanel, index, isDirectly);
        return null; //now can not return any section-object
    }

    @Override
    public JetRptSectionObject addGroupPanel(JetRptGroupPanel parentPanel, JetRptGroupPanel groupPanel, int pos)
    {
        return addGroupPanel(parentPanel, groupPanel, pos, flowPosition);
    }

    /**
     * Inserts a nested group into the parent group's body, then reports the parent's section.
     */
    @Override
    public JetRptSectionObject addGroupPanel(JetRptGroupPanel parentPanel, JetRptGroupPanel groupPanel, int pos, boolean isDirectly)
    {
        int[] headerFooterCount = getHeaderFooterPostion(parentPanel);
        int index = getAvailabelBodyPos(headerFooterCount, pos);
        basicComponentLogic.add(parentPanel, groupPanel, index, isDirectly);
        return getSectionObject(parentPanel);
    }

    /**
     * Builds an ordinary group that already has one header and one footer, each 1037 high.
     */
    @Override
    public JetRptGroupPanel createGroupPanel()
    {
        return createGroupPanel(!flowPosition);
    }

    /**
     * Builds an ordinary detail 1037 high.
     */
    @Override
    public JetRptDetailPanel createDetailPanel()
    {
        return createDetailPanel(!flowPosition);
    }

    /**
     * Drills the group that contains the system field. Returns null when the field is in no group.
     */
    @Override
    public JetRptSectionObject drillTo(JetRptSystemField sysField, String groupBy, String blName)
    {
        JetRptGroupPanel group = getGroupPanel(sysField);
        if (group == null)
            return null;
        return drillTo(group, groupBy, blName);
    }

    /**
     * Drills by value from the group that contains the field. Returns null when the field is in no
     * group.
     */
    @Override
    public JetRptSectionObject drillToByValue(JetRptSystemField sysField, String groupBy, String blName, String groupName)
    {
        JetRptGroupPanel parent = getGroupPanel(sysField);
        if (parent == null)
            return null;
        return drillToByValue(parent, groupBy, blName, groupName);
    }

    @Override
    public JetRptSectionObject getSectionObject(JetRptObject rptObj)
    {
        // Returns the nearest ancestor, or the object itself, whose object type is 45, cast to a
        // section.
        return (JetRptSectionObject) getDataContainer(rptObj, 45);
    }

    /**
     * Creates a default group with a header and a footer and writes its group-by names. When
     * enabledFlowPostion is true, a styled group-name system field with position FLOW_POSITION[2]
     * is added to the group's header. An unsupported presentation name is traced and the empty
     * name used.
     */
    @Override
    public JetRptGroupPanel createGroupPanel(String blName, String groupBy, boolean enabledFlowPostion)
    {
        JetRptGroupPanel groupPanel = createGroupPanel();
        applyGroupName(groupPanel, groupBy, blName);
        if (enabledFlowPostion) {
        	String sysFieldStr = "";
	        try {
	            sysFieldStr = JetRptSystemField.getPresentationName(9);
	        } catch (JRUnSupportedSpecialTypeException e) {
	            JRLog.trace(2, e);
	        }
            JetRptSystemField newField = (JetRptSystemField) simpleComponentLogic.createSimpleField(sysFieldStr, 37);
            newField.position.set(EnumerationConstant.FLOW_POSITION[2]);
            styleSystemField(newField);
            JetRptGroupHeaderPanel headerPanel = groupPanel.getHeader();
            if (headerPanel == null) {
                headerPanel = new JetRptGroupHeaderPanel();
                headerPanel.setEditable();
                basicComponentLogic.add(groupPanel, headerPanel, 0);
            }
            basicComponentLogic.add(headerPanel, newField);
        }
        return groupPanel;
    }

    /**
     * Refuses with null when both arguments are the same object, when either is outside a section,
     * or when they are in different sections. Otherwise the target is detached with its body
     * lifted into its old parent, then reinserted relative to the pivot through insertGroupPanel
     * with the same pos.
     */
    @Override
    public JetRptSectionObject pivotGroupPanel(JetRptGroupPanel targetObj, JetRptGroupPanel pivotObj, int pos)
    {
        if (targetObj == pivotObj)
            return null;
        JetRptSectionObject section = getSectionObject(targetObj);
        if (section == null)
            return null;
        JetRptSectionObject anotherSection = getSectionObject(pivotObj);
        if (anotherSection == null)
            return null;
        if (section != anotherSection)
            return null;
        insertGroupPanel(pivotObj, liftChildren(targetObj), pos);
        return anotherSection;
    }

    /**
     * Moves target next to its sibling obj: before obj for position 99 or 97, after it otherwise.
     * The index of obj is read after target has been removed. Example: with [A, target, obj], obj
     * is at 1 after removal; pos 99 puts target back at 1, any other pos puts it at 2, giving [A,
     * obj, target]. Returns null when the two are not siblings.
     */
    @Override
    public JetRptSectionObject pivotRptSection(JetRptSection target, JetRptSection obj, int pos)
    {
        boolean sibling = basicComponentLogic.isSibling(target, obj);
        if (!sibling)
            return null;
        JetRptSectionObject sectionObject = getSectionObject(obj);
        JetObject targetObject = basicComponentLogic.remove(target);
        JetContainable container = obj.getParent();
        int pos1 = container.getChildren().indexOf(obj);
        boolean beforeOrAfter = false;
        if (pos == 99 || pos == 97)
            beforeOrAfter = true;
        pos1 = (beforeOrAfter) ? pos1 : pos1 + 1;
        basicComponentLogic.add(container, targetObject, pos1);
        return sectionObject;
    }

    /**
     * Wraps the detail in the group. The group takes the detail's index in its parent, then the
     * detail is moved into the group's body with isDirectly false.
     */
    @Override
    public JetRptSectionObject insertGroupPanel(JetRptDetailPanel detailPanel, JetRptGroupPanel groupPanel)
    {
        JetContainable pagePanel = detailPanel.getParent();
        int index = pagePanel.getChildren().indexOf(detailPanel);
        basicComponentLogic.add(pagePanel, groupPanel, index);
        detailPanel = (JetRptDetailPanel) basicComponentLogic.remove(detailPanel);
        addDetailPanel(groupPanel, detailPanel, -1, false);
        return getSectionObject(groupPanel);
    }

    /**
     * Changes the grouping column in place. GroupBy is set; blColumnName is set only for a
     * non-empty business-logic name. The group-name field's format is then reset to the data set's
     * default for the new column. When blName is non-empty, the container's data set must exist,
     * since getRefMappingName is called on it.
     */
    @Override
    public JetRptSectionObject drillTo(JetRptGroupPanel group, String groupBy, String blName)
    {
        JetProperty property = (JetProperty) group.getPropertyByName("GroupBy");
        property.set(groupBy);
        // A null or empty business-logic name leaves the previous blColumnName in place.
        if (blName != null && !blName.equals(""))
            group.blColumnName.set(blName);
        JetRptField gNField = findGroupNameField(group);
        DataSet dataSet = getUsedDataSet(getDataContainer(group, true));
        String colName = groupBy;
        // With a business-logic name, the format lookup uses the name that name maps to in the
        // data set, not groupBy.
        if (blName != null && !blName.equals(""))
            colName = dataSet.getRefMappingName(blName);
        String format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(dataSet, colName, null);
        if (gNField != null)
            gNField.format.set(format);
        return getSectionObject(group);
    }

    /**
     * Places the header among the section's own headers through addHeader's position rules.
     */
    @Override
    public JetRptSectionObject addSectionHeader(JetRptSectionObject sectionObject, JetRptSectionHeader header, int pos)
    {
        addHeader(sectionObject, header, pos);
        return sectionObject;
    }

    @Override
    public JetRptSectionObject addSectionFooter(JetRptSectionObject sectionObject, JetRptSectionFooter footer, int pos)
    {
        addFooter(sectionObject, footer, pos);
        return sectionObject;
    }

    /**
     * Returns null without changes when the section has no page panel.
     */
    @Override
    public JetRptSectionObject addSectionPageHeader(JetRptSectionObject sectionObject, JetRptSectionPageHeader pageHeader, int pos)
    {
        JetRptSectionPagePanel pagePanel = sectionObject.getPage();
        if (pagePanel == null)
            return null;
        addHeader(pagePanel, pageHeader, pos);
        return sectionObject;
    }

    @Override
    public JetRptSectionObject addSectionPageFooter(JetRptSectionObject sectionObject, JetRptSectionPageFooter pageFooter, int pos)
    {
        JetRptSectionPagePanel pagePanel = sectionObject.getPage();
        if (pagePanel == null)
            return null;
        addFooter(pagePanel, pageFooter, pos);
        return sectionObject;
    }

    /**
     * Header is placed among the group's headers; the result is the group's section, or null.
     */
    @Override
    public JetRptSectionObject addGroupHeader(JetRptGroupPanel groupPanel, JetRptGroupHeaderPanel header, int pos)
    {
        addHeader(groupPanel, header, pos);
        return getSectionObject(groupPanel);
    }

    @Override
    public JetRptSectionObject addGroupFooter(JetRptGroupPanel groupPanel, JetRptGroupFooterPanel footer, int pos)
    {
        addFooter(groupPanel, footer, pos);
        return getSectionObject(groupPanel);
    }

    /**
     * Counts the header panels that open the children of the container, the body after them and
     * the footer panels that close them: {headers, body, footers}.
     */
    private int[] getHeaderFooterPostion(JetContainable container)
    {
        // Footers are counted from the end but never into the leading headers, so a container
        // holding only headers yields {n, 0, 0}. Example: children [H, H, G, D, F] give {2, 2, 1}.
        Vector children = container.getChildren();
        int headers = 0, footers = 0;
        while (headers < children.size() && children.elementAt(headers) instanceof JetRptHeaderPanel)
            headers++;
        while (footers < children.size() - headers
                && children.elementAt(children.size() - 1 - footers) instanceof JetRptFooterPanel)
            footers++;
        return new int[] {headers, children.size() - headers - footers, footers};
    }

    /**
     * The child index of body position pos. A negative position, or one past the body, puts the
     * panel after the last body child, before the footers.
     */
    private int getAvailabelBodyPos(int[] headerFooterCount, int pos)
    {
        // Example: with counts {2, 3, 1}, pos 1 gives index 3. pos -1 or 7 is clamped to 3, giving
        // index 5, just before the footer.
        if (pos < 0 || pos > headerFooterCount[1])
            pos = headerFooterCount[1];
        return headerFooterCount[0] + pos;
    }

    /**
     * Puts the header at position pos among the container's headers; a negative position, or one
     * past them, puts it after the last header.
     */
    private void addHeader(JetContainable container, JetRptObject header, int pos)
    {
        int[] counts = getHeaderFooterPostion(container);
        // Example: with counts {2, 3, 1}, pos -1 gives index 2, right after the two headers and
        // before the body.
        if (pos < 0 || pos > counts[0])
            pos = counts[0];
        basicComponentLogic.add(container, header, pos);
    }

    /**
     * Puts the footer at position pos among the container's footers; a negative position, or one
     * past them, puts it after the last footer.
     */
    private void addFooter(JetContainable container, JetRptObject footer, int pos)
    {
        int[] counts = getHeaderFooterPostion(container);
        // Example: with counts {2, 3, 1}, pos -1 becomes 1, giving index 2 + 3 + 1 = 6, the end of
        // the list after the existing footer. pos 0 gives 5, before it.
        if (pos < 0 || pos > counts[2])
            pos = counts[2];
        basicComponentLogic.add(container, footer, counts[0] + counts[1] + pos);
    }

    /**
     * Narrows the section's filter to one value of the group, then drills the group to the new
     * column. Returns null without changes when the group is in no section.
     */
    @Override
    public JetRptSectionObject drillToByValue(JetRptGroupPanel group, String groupBy, String blName, String groupName)
    {
        JetRptSectionObject section = getSectionObject(group);
        if (section == null)
            return null;
        applyGroupFilter(section, group, groupName);
        return drillTo(group, groupBy, blName);
    }

    /**
     * Builds a condition that selects one group value and combines it with any existing section
     * filter through a binary logic expression with code -2125463550. With no existing filter, the
     * new condition becomes the filter on its own.
     */
    private void applyGroupFilter(JetRptSectionObject section, JetRptGroupPanel group, String groupName)
    {
        JetFilterExpression newfilter = null;
        JetFilterExpression oldFilter = getJetFilterExpression(section);
        String gName = group.groupBy.get();
        int groupType = group.groupType.get();
        // For a specified group (type 2), the range named groupName is turned back into a
        // condition on the group column from its operator and operands. Ordinary groups use the
        // condition from createEqualsExpression.
        if (groupType == 2) {
            SpecifieldOption specifieldOption = createSpecifieldOption(group);
            List usefullDescs = specifieldOption.getSpecifieldDescs();
            int numDesc = usefullDescs.size();
            for (int i = 0; i < numDesc; i++) {
                SpecifieldDesc desc = (SpecifieldDesc) usefullDescs.get(i);
                // Only the first range whose name equals groupName is used. groupName must be
                // non-null here, because equals is called on it.
                if (!groupName.equals(desc.getGroupName()))
                    continue;
                int oper = desc.getOperator();
                List operands = desc.getOperands();
                String operand1 = (String) operands.get(0);
                // Surrounding double quotes are stripped, so an operand stored as a quoted A
                // becomes A. It is then used as both the value and the text of the constant.
                if (operand1.startsWith("\"") && operand1.endsWith("\""))
                    operand1 = operand1.substring(1, operand1.length() - 1);
                JetReferenceExpression refExpGroup = JetFilterExpressionFactory.createReferenceExpression(gName, gName);
                JetConstantExpression constant1 = JetFilterExpressionFactory.createConstantExpression(operand1, operand1);
                // map the range-group operator to the matching filter condition
                switch (oper) {
                // Operator codes -2147483648 and 0 read a second operand and build a three-part
                // condition. The other listed codes compare the column with the first operand
                // only. Any other code leaves newfilter null, so the section filter is not
                // changed.
                case -2147483648: {
                        String operand2 = (String) operands.get(1);
                        if (operand2.startsWith("\"") && operand2.endsWith("\""))
                            operand2 = operand2.substring(1, operand2.length() - 1);
                        JetConstantExpression constant2 = JetFilterExpressionFactory.createConstantExpression(operand2, operand2);
                        newfilter = JetFilterExpressionFactory.createTripleConditionExpression(1093664770, refExpGroup, constant1, constant2);
                        break;
                    }
                case -2147483646:
                    newfilter = JetFilterExpressionFactory.createBinaryConditionExpression(556794368, refExpGroup, constant1);
                    break;
                case -2147483645:
                    newfilter = JetFilterExpressionFactory.createBinaryConditionExpression(556793984, refExpGroup, constant1);
                    break;
                case -2147483644:
                    newfilter = JetFilterExpressionFactory.createBinaryConditionExpression(556793888, refExpGroup, constant1);
                    break;
                case 0: {
                        String operand2 = (String) operands.get(1);
                        if (operand2.startsWith("\"") && operand2.endsWith("\""))
                            operand2 = operand2.substring(1, operand2.length() - 1);
                        JetConstantExpression constant2 = JetFilterExpressionFactory.createConstantExpression(operand2, operand2);
                        newfilter = JetFilterExpressionFactory.createTripleConditionExpression(1093664769, refExpGroup, constant1, constant2);
                        break;
                    }
                case 2:
                    newfilter = JetFilterExpressionFactory.createBinaryConditionExpression(556793920, refExpGroup, constant1);
                    break;
                case 3:
                    newfilter = JetFilterExpressionFactory.createBinaryConditionExpression(556794112, refExpGroup, constant1);
                    break;
                case 4:
                    newfilter = JetFilterExpressionFactory.createBinaryConditionExpression(556793872, refExpGroup, constant1);
                    break;
                default:
                    break;
                }
                break;
            }
            // The ranges are cleared only after a condition was built. An unmatched name leaves
            // the group as a specified group with its ranges intact.
            if (newfilter != null)
                clearSpecifieldState(group);
        } else {
            newfilter = createEqualsExpression(gName, groupName);
        }
        if (newfilter != null)
            setJetFilterExpresstion(section, (oldFilter == null) ? newfilter : JetFilterExpressionFactory.createBinaryLogicExpression(-2125463550, oldFilter, newfilter));
    }

    /**
     * Turns a specified group back into an ordinary one: range vectors emptied, operand count "0",
     * groupType "0". Does nothing unless the type is 2.
     */
    private void clearSpecifieldState(JetRptGroupPanel group)
    {
        if (group.groupType.get() == 2) {
            setProperty(group.specNames, "");
            setProperty(group.specOperators, "");
            setProperty(group.specOprands, "");
            setProperty(group.specOpNum, "0");
            setProperty(group.groupType, "0");
        }
    }

    private JetFilterExpression createEqualsExpression(String gName, String groupName)
    {
        // A reference to the group column compared with a constant holding groupName, using
        // condition code 556793872, the same code the specified-range operator 4 maps to.
        return JetFilterExpressionFactory.createBinaryConditionExpression(556793872, JetFilterExpressionFactory
                .createReferenceExpression(gName, gName), JetFilterExpressionFactory.createConstantExpression(groupName, groupName));
    }

    @Override
    public JetRptParallelGroupPanel createParallelGroupPanel()
    {
        // createGroupPanel(true) builds a JetRptParallelGroupPanel through newGroupPanel, so the
        // cast holds.
        return (JetRptParallelGroupPanel) createGroupPanel(flowPosition);
    }

    @Override
    public JetRptParallelDetailPanel createParallelDetailPanel()
    {
        // createDetailPanel(true) builds a JetRptParallelDetailPanel, so the cast holds.
        return (JetRptParallelDetailPanel) createDetailPanel(flowPosition);
    }

    @Override
    public JetRptGroupPanel createGroupPanel(boolean parallel)
    {
        // Every group made here starts with one header and one footer, each 1037 high. Because
        // they go in through addGroupHeader and addGroupFooter, later body insertions land between
        // them.
        JetRptGroupPanel groupPanel = newGroupPanel(parallel);
        JetRptGroupHeaderPanel header = new JetRptGroupHeaderPanel();
        header.setEditable();
        header.height.setUnitValue(1037);
        JetRptGroupFooterPanel footer = new JetRptGroupFooterPanel();
        footer.setEditable();
        footer.height.setUnitValue(1037);
        addGroupHeader(groupPanel, header, -1);
        addGroupFooter(groupPanel, footer, -1);
        return groupPanel;
    }

    /**
     * A bare, editable group panel without children, used when headers and footers come from a
     * descriptor.
     */
    private JetRptGroupPanel newGroupPanel(boolean parallel)
    {
        JetRptGroupPanel groupPanel;
        if (parallel)
            groupPanel = new JetRptParallelGroupPanel();
        else
            groupPanel = new JetRptGroupPanel();
        groupPanel.setEditable();
        return groupPanel;
    }

    
    @Override
    public JetRptDetailPanel createDetailPanel(boolean parallel)
    {
        JetRptDetailPanel detailPanel;
        if (parallel)
            detailPanel = new JetRptParallelDetailPanel();
        else
            detailPanel = new JetRptDetailPanel();
        // The 1037 height is the same default row height used throughout this class.
        detailPanel.setEditable();
        detailPanel.height.setUnitValue(1037);
        return detailPanel;
    }

    /**
     * Returns the distinct branch names of parallel panels placed directly on the section page, in
     * first-seen order. A parallel detail counts only when it has section fields; a parallel group
     * always counts.
     */
    @Override
    public Vector getBranchNamesInFirstLevelParallelNode(JetRptSectionObject sectionObj)
    {
        Vector branchNames = new Vector();
        Vector children = sectionObj.getPage().getChildren();
        int childSize = children.size();
        for (int i = 0; i < childSize; i++) {
            Object child = children.elementAt(i);
            if (child instanceof JetRptParallelDetailPanel) {
                if (((JetRptParallelDetailPanel) child).getSectionFields().size() > 0) {
                    String branchName = ((JetRptParallelDetailPanel) child).branchName.get();
                    if (!branchNames.contains(branchName))
                        branchNames.add(branchName);
                }
            } else if (child instanceof JetRptParallelGroupPanel) {
                String branchName = ((JetRptParallelGroupPanel) child).branchName.get();
                if (!branchNames.contains(branchName))
                    branchNames.add(branchName);
            }
        }
        return branchNames;
    }

    /**
     * scan child in section-page (the first level objects in a section object)
     */
    @Override
    public Vector getFirstLevelParallelNode(JetRptSectionObject sectionObj, Object preNode)
    {
        // Returns the first parallel detail or group on the page for each distinct branch name,
        // scanning from just after preNode. A preNode that is not a page child gives indexOf -1,
        // so the scan starts at 0. Unlike getBranchNamesInFirstLevelParallelNode, parallel details
        // without section fields are included.
        Vector parallelNodes=new Vector();
        Vector branchNames = new Vector();
        Vector children = sectionObj.getPage().getChildren();
        int start = 0;
        if (preNode != null)
            start = children.indexOf(preNode) + 1;
        int childSize = children.size();
        for (int i = start; i < childSize; i++) {
            Object child = children.elementAt(i);
            if (child instanceof JetRptParallelDetailPanel || child instanceof JetRptParallelGroupPanel) {
                String branchName = "";
                if (child instanceof JetRptParallelDetailPanel)
                    branchName = ((JetRptParallelDetailPanel) child).branchName.get();
                else
                    branchName = ((JetRptParallelGroupPanel) child).branchName.get();
                if (!branchNames.contains(branchName)) {
                    branchNames.addElement(branchName);
                    parallelNodes.addElement(child);
                }
            }
        }
        return parallelNodes;
    }
    
    @Override
    public boolean hasFirstLevelParallelNode(JetRptSectionObject sectionObj)
    {
        // Compares each later branch name with the first one seen. It returns true as soon as a
        // different name appears; a single branch or no parallel panel gives false.
        boolean isNode = false;
        String branchName=null;
        Vector children = sectionObj.getPage().getChildren();
        int childSize = children.size();
        for (int i = 0; i < childSize; i++) {
            Object child = children.elementAt(i);
            if (child instanceof JetRptParallelDetailPanel) {
                String name= ((JetRptParallelDetailPanel) child).branchName.get();
                if (branchName==null)
                    branchName=name;
                else if (!branchName.equals(name)) 
                    return true;               
            } else if (child instanceof JetRptParallelGroupPanel) {
                String name= ((JetRptParallelGroupPanel) child).branchName.get();
                if (branchName==null)
                    branchName=name;
                else if (!branchName.equals(name))
                    return true;
            }
        }
        return isNode;
    }
    
    private void setProperty(JetProperty prop, int value)
    {
        setProperty(prop, String.valueOf(value));
    }

    /**
     * The object itself or its nearest ancestor whose object type is the given one, or null.
     */
    private JetRptObject getDataContainer(JetObject obj, int objectType)
    {
        // Returns the object itself or its nearest ancestor of the given type. The walk stops,
        // returning null, at the first parent that is not a JetObject.
        for (Object o = obj; o instanceof JetObject; o = ((JetObject) o).getParent())
            if (o instanceof DSTemplatible && ((DSTemplatible) o).getObjectType() == objectType)
                return (JetRptObject) o;
        return null;
    }

    /**
     * Dispatches by property type. Unit numbers and enumerations parse the text as a unit value;
     * any other property takes the text through set. Every branch silently does nothing when the
     * property has no parent object.
     */
    private void setProperty(JetProperty prop, String value)
    {
        if (prop instanceof JetUnitNumber)
            setUnitProperty((JetUnitNumber) prop, value);
        else if (prop instanceof JetEnumeration)
            setEnumProperty((JetEnumeration) prop, value);
        else {
            if (prop.getParent() == null)
                return;
            prop.set(value);
        }
    }

    /**
     * Parses the text as a unit value; skipped when the property has no parent.
     */
    private void setUnitProperty(JetUnitNumber prop, String value)
    {
        if (prop.getParent() == null)
            return;
        prop.setUnitValue(value);
    }

    /**
     * Integer counterpart of setUnitProperty, used for sizes and positions taken from descriptors.
     */
    private void setUnit(JetUnitNumber prop, int value)
    {
        if (prop.getParent() == null)
            return;
        prop.setUnitValue(value);
    }

    /**
     * Sets the enumeration's boxed index directly. setEnumProperty instead parses text.
     */
    private void setEnumValue(JetEnumeration enumber, int value)
    {
        if (enumber.getParent() == null)
            return;
        enumber.set(new Integer(value));
    }

    private void setEnumProperty(JetEnumeration prop, String value)
    {
        if (prop.getParent() == null)
            return;
        prop.setUnitValue(value);
    }

    /**
     * Always appends. The sort and range vectors depend on this so that entries at the same index
     * stay aligned.
     */
    private void addColumnValue(JetVector vector, String colName)
    {
        vector.add(colName);
    }

    /**
     * Reads a section back into a SectionObjectInfo, the inverse of createSectionObject. Section
     * headers and footers come from the section's own children. Page headers, page footers and
     * body groups and details come from the page panel. All of them use the data set that
     * getUsedDataSet reports for the section.
     */
    @Override
    public SectionObjectInfo getSectionObjectInfo(JetRptSectionObject section)
    {
        SectionObjectInfo sectionInfo = new SectionObjectInfo();
        JetRptDataSet dataSet = (JetRptDataSet) getUsedDataSet(section);
        sectionInfo.setDataSet((JetRptDataSet)dataSet);
        sectionInfo.setInheritDataSet(section.dataInherit.get());
        // A filter that cannot be converted is logged and the descriptor gets no filter, so
        // reading a section does not fail on a bad filter.
        try {
            sectionInfo.setFilter(getIExpression(section));
        } catch (ConditionException e) {
            JRLog.error(3, e);
            sectionInfo.setFilter(null);
        }
        sectionInfo.setHeight(section.height.get());
        sectionInfo.setWidth(section.width.get());
        sectionInfo.setHorizontal(section.horizontal.get());
        AdvanceOption advOption = createSectionAdvOption(section);
        sectionInfo.setAdvOption(advOption);
        Vector sortInfos = createSectionSortInfos(section);
        sectionInfo.setSortInfos(sortInfos);
        Vector headerInfos = new Vector();
        Vector footerInfos = new Vector();
        Vector initChildren = section.getChildren();
        int numInitChild = initChildren.size();
        for (int i = 0; i < numInitChild; i++) {
            Object child = initChildren.get(i);
            if (child instanceof JetRptSectionHeader) {
                HeaderInfo header = getHeaderInfo((JetRptSectionHeader) child, dataSet);
                headerInfos.add(header);
            } else if (child instanceof JetRptSectionFooter) {
                FooterInfo footer = createFooterInfo((JetRptSectionFooter) child, dataSet);
                footerInfos.add(footer);
            }
        }
        sectionInfo.setHeaderInfos(headerInfos);
        sectionInfo.setFooterInfos(footerInfos);

        JetRptSectionPagePanel pagePanel = section.getPage();
        PageInfo pageInfo = new PageInfo();
        pageInfo.set(pagePanel);
        sectionInfo.setPageInfo(pageInfo);
        //get pageHeaders and pageFooters appended in pagePanel
        Vector pageHeaders = new Vector();
        Vector pageFooters = new Vector();
        Vector children = new Vector();
        Vector initChildren2 = pagePanel.getChildren();
        int numInitChild2 = initChildren2.size();
        // One pass over the page splits its children by type. Body groups and details keep their
        // page order in children, which createSectionObject replays in the same order.
        for (int i = 0; i < numInitChild2; i++) {
            Object child = initChildren2.get(i);
            if (child instanceof JetRptSectionPageHeader) {
                HeaderInfo header = getHeaderInfo((JetRptSectionPageHeader) child, dataSet);
                pageHeaders.add(header);
            } else if (child instanceof JetRptSectionPageFooter) {
                FooterInfo footer = createFooterInfo((JetRptSectionPageFooter) child, dataSet);
                pageFooters.add(footer);
            } else if (child instanceof JetRptGroupPanel) {
                GroupInfo groupInfo = getGroupInfo((JetRptGroupPanel) child, dataSet);
                children.add(groupInfo);
            } else if (child instanceof JetRptDetailPanel) {
                DetailInfo detailInfo = createDetailInfo((JetRptDetailPanel) child, dataSet);
                children.add(detailInfo);
            }
        }
        sectionInfo.setPageFooterInfos(pageFooters);
        sectionInfo.setPageHeaderInfos(pageHeaders);
        sectionInfo.setChildren(children);
		sectionInfo.setStyle(section.styleFile.get());
		sectionInfo.setStyleInherit(section.styleInherit.get());
        return sectionInfo;
    }

    /**
     * Reads a detail back into a DetailInfo. Only JetProperty entries are kept, as unit strings;
     * other entries and null texts are dropped. Display infos come from the detail's field
     * children.
     */
    private DetailInfo createDetailInfo(JetRptDetailPanel detail, DataSet dataSet)
    {
        boolean isParallel = (detail instanceof JetRptParallelDetailPanel);
        boolean isTileDetail = detail.tileDetail.get();
        boolean isTileHorizontal = detail.tileHorizontal.get();
        Vector displayInfos = collectDisplayInfos(detail.getChildren(), dataSet);
        DetailInfo detailInfo = new DetailInfo(displayInfos, isParallel, isTileDetail, isTileHorizontal);
        Hashtable properties = new Hashtable();
        Map props = detail.getProperties();
        if (props != null) {
            Set set = props.entrySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String name = (String) entry.getKey();
                Object value = entry.getValue();
                String text = null;
                if (value instanceof JetProperty)
                    text = ((JetProperty) value).toUnitString();
                else
                    continue;
                if (text != null)
                    properties.put(name, text);
            }
        }
        detailInfo.setProperties(properties);
        detailInfo.setHeight(detail.height.getUnit());
        detailInfo.setWidth(detail.width.getUnit());
        detailInfo.setObjectInstName(detail.getInstName());
        return detailInfo;
    }

    /**
     * Fields of object type 4096 are left out. Children that are not fields are ignored.
     */
    private Vector collectDisplayInfos(Vector children, DataSet dataSet)
    {
        Vector displayInfos = new Vector();
        int numChild = children.size();
        for (int i = 0; i < numChild; i++) {
            Object child = children.get(i);
            if (child instanceof JetRptField && ((JetRptField) child).getObjectType() != 4096)
                displayInfos.add(getDisplayFieldInfo((JetRptField) child, dataSet));
        }
        return displayInfos;
    }

    /**
     * Describes one field. Which names are filled depends on its class: a system field gets only
     * its class name as typeName, a text field its text, a DB field its column display name,
     * business-logic column and display name, and a parameter field its parameter display name and
     * display name. The SQL type, summary data for DB fields, component type, current render type
     * (0 without a renderer) and every property as text are then added.
     */
    @Override
    public DisplayFieldInfo getDisplayFieldInfo(JetRptField field, DataSet dataSet)
    {
        String dataHeader = null;
        String blName = null;
        String fieldName = null;
        String typeName = null;
        int x = field.x.getUnit();
        int y = field.y.getUnit();
        int width = field.width.getUnit();
        int height = field.height.getUnit();
        if (field instanceof JetRptSystemField) {
            typeName = field.getClass().getName();
        } else if (field instanceof JetRptTextField)
            fieldName = ((JetRptTextField) field).text.get();
        else if (field instanceof JetRptDBField) {
            dataHeader = ((JetRptDBField) field).columnName.getDispName();
            blName = ((JetRptDBField) field).blColumnName.get();
            fieldName = ((JetRptDBField) field).getDisplayName();
        } else if (field instanceof JetRptParameterField) {
            dataHeader = ((JetRptParameterField) field).param.getDispName();
            fieldName = ((JetRptParameterField) field).getDisplayName();
        }
        DisplayFieldInfo displayInfo = new DisplayFieldInfo(blName, dataHeader, fieldName, typeName, width, height, x, y);
        if (field instanceof JetRptSystemField)
            displayInfo.setSystemFieldType(((JetRptSystemField) field).getFieldType());
        displayInfo.setSqlType(getFieldSqlType(dataSet, field));
        if (field instanceof JetRptDBField)
            applySummaryInfo(displayInfo, (JetRptDBField) field, dataSet);
        displayInfo.setFieldType(simpleComponentLogic.getSimpleComponentType(field));
        int renderType = 0;
        RptRenderer component = ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(field);
        if (component != null)
            renderType = component.getRenderType();
        displayInfo.setRenderType(renderType);

        Hashtable properties = field.getProperties();
        if (properties != null) {
            Set set = properties.entrySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String name = (String) entry.getKey();
                JetProperty property = (JetProperty) entry.getValue();
                String value = property.toUnitString();
                // A property bound to another object or to business logic is saved as the bound
                // object's name and marked true. Business-logic bindings also get flag 2.
                // setPropertiesFromMap reads the mark to rebind the property instead of parsing a
                // value.
                if (property.isChangeByOther() || property.isChangeByBL()) {
                    displayInfo.setMark(name, true);
                    if (property.isChangeByBL())
                        displayInfo.setFlag(name, 2);
                    value = property.getChangeByObjectName();
                }
                if (name != null && value != null)
                    displayInfo.setProperty(name, value);
            }
        }
        displayInfo.setInstName(field.getInstName());
        // Action status is reset to 0, so freshly read fields start unselected for the layout
        // passes.
        displayInfo.setActionStatus(0);
        return displayInfo;
    }

    @Override
    public int getFieldSqlType(DataSet dataSet, JetRptField field)
    {
        // Starts from -26803. That value is returned unchanged when there is no data set or when
        // the field is neither a DB field nor a parameter field.
        int sqlType = -26803;
        if (dataSet == null)
            return sqlType;
        Object resource = null;
        if (field instanceof JetRptDBField) {
            sqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(dataSet.getCurrentUniverse(), dataSet.getDataSourceName(),
                    dataSet.getQueryName(), false, ((JetRptDBField) field).columnName.get());
            resource = dataSet.getResourceByName(((JetRptDBField) field).columnName.get());
        } else if (field instanceof JetRptParameterField) {
            sqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(dataSet.getCurrentUniverse(), dataSet.getDataSourceName(),
                    dataSet.getQueryName(), false, ((JetRptParameterField) field).param.get());
            resource = dataSet.getResourceByName(((JetRptParameterField) field).param.get());
        }
        // When the named resource is a summary, getFuncSqlType adjusts the base type for the
        // summary's function.
        if (resource instanceof JetUSummary) {
            JetUSummary summary = (JetUSummary) resource;
            String function = summary.getFunction();
            sqlType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(function, sqlType);
        }
        return sqlType;
    }

    /**
     * Marks the display as a summary, with its function, group-by field and sum-on field name,
     * when the column resolves to a universe summary. It marks the display as a formula when the
     * column resolves to one. Without a data set nothing is added.
     */
    private void applySummaryInfo(DisplayFieldInfo displayInfo, JetRptDBField field, DataSet dataSet)
    {
        if (dataSet == null)
            return;
        Object resource = dataSet.getResourceByName(field.columnName.get());
        if (resource instanceof JetUSummary) {
            JetUSummary summary = (JetUSummary) resource;
            String function = summary.getFunction();
            displayInfo.setSummaryInfo(true, function, summary.getGroupByFld());
            String fieldName = summary.getFieldName();
            displayInfo.setSumOnFieldName(fieldName);
        }
        if (resource instanceof JetUFormula)
            displayInfo.setFormula(true);
    }

    /**
     * Reads a group back into a GroupInfo, recursing into nested groups. Afterwards, a group-name
     * display (component type 37, system type 9) found in the header infos, or in the footer infos
     * when the headers have none, is taken out of that header or footer info and becomes the group
     * field info.
     */
    @Override
    public GroupInfo getGroupInfo(JetRptGroupPanel group, DataSet dataSet)
    {
        JetString groupBy = group.groupBy;
        String colName = null;
        // When groupBy is bound to another object, the bound name is reported instead of the
        // column's display name. groupBy is cast to JetColumnName, so the group must hold one.
        if (groupBy.getChangeBy() != null)
            colName = ((JetColumnName) groupBy).getChangeByObjectName();
        else
            colName = ((JetColumnName) groupBy).getDispName();
        String blName = group.blColumnName.get();
        int groupType = group.groupType.get();
        String order = group.groupOrder.get();
        // Specified groups get sort type -1, which also selects createSpecifieldOption instead of
        // createGroupAdvOption.
        int type = (groupType == 2) ? -1 : GroupConstant.getOrderForString(order);
        GroupInfo groupInfo = new GroupInfo(blName, colName, type);
        groupInfo.setGroupType(groupType);
        Hashtable properties = new Hashtable();
        Map props = group.getProperties();
        if (props != null) {
            Set set = props.entrySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String name = (String) entry.getKey();
                Object value = entry.getValue();
                String text = null;
                // Only JetProperty entries are kept, as unit strings; other values are skipped.
                if (value instanceof JetProperty)
                    text = ((JetProperty) value).toUnitString();
                else
                    continue;
                if (text != null)
                    properties.put(name, text);
            }

        }
        groupInfo.setProperties(properties);
        boolean isParallel = (group instanceof JetRptParallelGroupPanel);
        groupInfo.setParallel(isParallel);
        groupInfo.setSpecialFunction(group.getSpecialFunction());
        if (type != -1) {
            AdvanceOption advOption = createGroupAdvOption(group);
            groupInfo.setAdvOption(advOption);
        } else {
            SpecifieldOption specOption = createSpecifieldOption(group);
            groupInfo.setSpecOption(specOption);
        }
        Vector sortInfos = createGroupSortInfos(group);
        groupInfo.setSortInfos(sortInfos);
        Vector headerInfos = new Vector();
        Vector footerInfos = new Vector();
        Vector children = new Vector();
        Vector filterInfos = new Vector();
        // Headers, footers, body children and group filters each keep their order from the group's
        // child list.
        Vector initChildren = group.getChildren();
        int size = initChildren.size();
        for (int i = 0; i < size; i++) {
            Object curr = initChildren.get(i);
            if (curr instanceof JetRptGroupHeaderPanel) {
                JetRptGroupHeaderPanel header = (JetRptGroupHeaderPanel) curr;
                HeaderInfo headerInfo = getHeaderInfo(header, dataSet);
                headerInfos.add(headerInfo);
            } else if (curr instanceof JetRptGroupFooterPanel) {
                JetRptGroupFooterPanel footer = (JetRptGroupFooterPanel) curr;
                FooterInfo footerInfo = createFooterInfo(footer, dataSet);
                footerInfos.add(footerInfo);
            } else if (curr instanceof JetRptGroupPanel) {
                JetRptGroupPanel subGroup = (JetRptGroupPanel) curr;
                GroupInfo subGroupInfo = getGroupInfo(subGroup, dataSet);
                children.add(subGroupInfo);
            } else if (curr instanceof JetRptDetailPanel) {
                JetRptDetailPanel detail = (JetRptDetailPanel) curr;
                DetailInfo detailInfo = createDetailInfo(detail, dataSet);
                children.add(detailInfo);
            } else if (curr instanceof JetRptGroupFilter) {
                JetRptGroupFilter filter = (JetRptGroupFilter) curr;
                FilterInfo filterInfo = createFilterInfo(filter);
                filterInfos.add(filterInfo);
            }
        }
        DisplayFieldInfo sysDisplayInfo = null;
        if (headerInfos.size() > 0) { //detect and remove if any Group-Name system-field is included
            for (int i = 0; i < headerInfos.size(); i++) {
                HeaderInfo saveHeader = (HeaderInfo) headerInfos.get(i);
                Vector saveDisplays = saveHeader.getDisplayInfos();
                for (int j = 0; saveDisplays != null && j < saveDisplays.size(); j++) {
                    DisplayFieldInfo saveDisplay = (DisplayFieldInfo) saveDisplays.get(j);
                    if (saveDisplay.getFieldType() == 37
                            && saveDisplay.getSystemFieldType() == 9) {
                        sysDisplayInfo = saveDisplay;
                        saveHeader.removeDisplayInfo(saveDisplay);
                        break;
                    }
                }
            }
        }
        if (sysDisplayInfo == null && footerInfos.size() > 0) { //detect and remove if any Group-Name system-field is included
            for (int i = 0; i < footerInfos.size(); i++) {
                FooterInfo saveFooter = (FooterInfo) footerInfos.get(i);
                Vector saveDisplays = saveFooter.getDisplayInfos();
                for (int j = 0; saveDisplays != null && j < saveDisplays.size(); j++) {
                    DisplayFieldInfo saveDisplay = (DisplayFieldInfo) saveDisplays.get(j);
                    if (saveDisplay.getFieldType() == 37
                            && saveDisplay.getSystemFieldType() == 9) {
                        sysDisplayInfo = saveDisplay;
                        saveFooter.removeDisplayInfo(saveDisplay);
                        break;
                    }
                }
            }
        }
        if (sysDisplayInfo != null) { //keep the group field name while replacing the group field info
            DisplayFieldInfo keepDiplayInfo = groupInfo.getGroupFieldInfo();
            String indentName = groupInfo.getGroupFieldName();
            groupInfo.setGroupFieldInfo(sysDisplayInfo);
            groupInfo.setGroupFieldName(indentName);
        }
        groupInfo.setFooterInfos(footerInfos);
        groupInfo.setHeaderInfos(headerInfos);
        groupInfo.setChildren(children);
        groupInfo.setGroupFilterInfos(filterInfos);
        groupInfo.setActionStatus(0);
        groupInfo.setInstName(group.getInstName());
        return groupInfo;
    }

    /**
     * Reverses createGroupFilter: dbField to field name 1, exp1 to field name 2, exp2 to the
     * value.
     */
    private FilterInfo createFilterInfo(JetRptGroupFilter filter)
    {
        boolean not = filter.not.get();
        String name1 = filter.dbField.get();
        String name2 = filter.exp1.get();
        String oper = filter.oper.get();
        String value = filter.exp2.get();
        String func = filter.func.get();
        String more = filter.more.get();
        FilterInfo filterInfo = new FilterInfo(not, func, name1, name2, oper, value, more);
        return filterInfo;
    }

    /**
     * Reads a header back into a HeaderInfo. It takes the instance name through
     * getInstNameDirectly and keeps only JetProperty entries, as unit strings.
     */
    private HeaderInfo getHeaderInfo(JetRptHeaderPanel header, DataSet dataSet)
    {
        Vector displayInfos = collectDisplayInfos(header.getChildren(), dataSet);
        HeaderInfo headerInfo = new HeaderInfo(displayInfos);
        Hashtable properties = new Hashtable();
        Map props = header.getProperties();
        if (props != null) {
            Set set = props.entrySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String name = (String) entry.getKey();
                Object value = entry.getValue();
                String text = null;
                if (value instanceof JetProperty)
                    text = ((JetProperty) value).toUnitString();
                else
                    continue;
                if (text != null)
                    properties.put(name, text);
            }
        }
        headerInfo.setProperties(properties);
        headerInfo.setHeight(header.height.getUnit());
        headerInfo.setWidth(header.width.getUnit());
        headerInfo.setInstName(header.getInstNameDirectly());
        return headerInfo;
    }

    /**
     * Rebuilds ranges from the four parallel vectors written by applySpecifieldOption. The operand
     * vector is flat, so a running offset cuts out each range's operands by its count. For
     * example, counts ["2", "1"] over [x, y, z] give [x, y] and [z]. Counts must parse as integers
     * and the vectors must agree in length.
     */
    private SpecifieldOption createSpecifieldOption(JetRptGroupPanel group)
    {
        String otherName = null;
        // The others name is reported only when keepOthers is true; otherwise the option carries
        // null.
        if (group.keepOthers.get())
            otherName = group.othersName.get();
        SpecifieldOption specifieldOption = new SpecifieldOption(otherName);
        specifieldOption.setKeepOthers(group.keepOthers.get());
        Vector names = group.specNames.get();
        Vector oper = group.specOperators.get();
        Vector counts = group.specOpNum.get();
        Vector operands = group.specOprands.get();
        Vector descs = new Vector();
        int offset = 0;
        int size = names.size();
        for (int i = 0; i < size; i++) {
            String name = (String) names.get(i);
            int operCode = RangGroupBreaker.getOperatorByName((String) oper.get(i));
            int op = Integer.parseInt((String) counts.get(i));
            Vector ds = new Vector();
            for (int k = 0; k < op; k++)
                ds.add(operands.get(offset + k));
            offset += op;
            SpecifieldDesc desc = new SpecifieldDesc(name, operCode, ds);
            descs.add(desc);
        }
        specifieldOption.setSpecifieldDescs(descs);
        return specifieldOption;
    }

    /**
     * Rebuilds the group's sorts from sortBy and sortOrder by index; both must have the same
     * length. A missing or shorter branch vector leaves the later SortInfos without a branch.
     */
    private Vector createGroupSortInfos(JetRptGroupPanel group)
    {
        Vector sortInfos = new Vector();
        Vector sortNames = group.sortBy.get();
        Vector sortOrders = group.sortOrder.get();
        Vector branchs = group.branch.get();
        int size = sortNames.size();
        for (int i = 0; i < size; i++) {
            String name = (String) sortNames.get(i);
            int sortType = GroupConstant.getOrderForString((String) sortOrders.get(i));
            SortInfo sortInfo = new SortInfo(name, sortType);
            if (branchs != null && i < branchs.size())
                sortInfo.setBranch((String) branchs.get(i));
            sortInfos.add(sortInfo);
        }
        return sortInfos;
    }

    /**
     * Section counterpart of createGroupSortInfos, reading the section's three sort vectors.
     */
    private Vector createSectionSortInfos(JetRptSectionObject sectionObject)
    {
        Vector sortInfos = new Vector();
        Vector sortNames = sectionObject.sortBy.get();
        Vector sortOrders = sectionObject.sortOrder.get();
        Vector branchs = sectionObject.branch.get();
        int size = sortNames.size();
        for (int i = 0; i < size; i++) {
            String name = (String) sortNames.get(i);
            int sortType = GroupConstant.getOrderForString((String) sortOrders.get(i));
            SortInfo sortInfo = new SortInfo(name, sortType);
            if (branchs != null && i < branchs.size())
                sortInfo.setBranch((String) branchs.get(i));
            sortInfos.add(sortInfo);
        }
        return sortInfos;
    }

    /**
     * Reverses applyAdvanceOption. A selectN bound to another object is reported as a parameter
     * name, otherwise as its number. The others name is kept only when keepOthers is true.
     */
    private AdvanceOption createGroupAdvOption(JetRptGroupPanel group)
    {
        AdvanceOption advOption = new AdvanceOption();
        String otherName = group.othersName.get();
        advOption.setKeepOthers(group.keepOthers.get());
        if (advOption.isKeepOthers())
            advOption.setOtherName(otherName);
        int selectType = group.selectType.get();
        advOption.setSelectType(selectType);
        advOption.setSelectStartPosition(group.selectStartPosition.get());
        JetNumber jetNumber = group.selectN;
        int selectN = 0;
        String paramName = null;
        if (jetNumber.isChangeByOther()) {
            paramName = jetNumber.getChangeByObjectName();
            advOption.setParameterNameForSelectN(paramName);
        } else {
            selectN = jetNumber.get();
            advOption.setSelectN(selectN);
        }
        return advOption;
    }

    /**
     * Section counterpart of createGroupAdvOption, without the others settings, which sections do
     * not have.
     */
    private AdvanceOption createSectionAdvOption(JetRptSectionObject sectionObject)
    {
        AdvanceOption advOption = new AdvanceOption();
        int selectType = sectionObject.selectType.get();
        advOption.setSelectType(selectType);
        advOption.setSelectStartPosition(sectionObject.selectStartPosition.get());
        JetNumber jetNumber = sectionObject.selectN;
        int selectN = 0;
        String paramName = null;
        if (jetNumber.isChangeByOther()) {
            paramName = jetNumber.getChangeByObjectName();
            advOption.setParameterNameForSelectN(paramName);
        } else {
            selectN = jetNumber.get();
            advOption.setSelectN(selectN);
        }
        return advOption;
    }

    /**
     * Reads a footer back into a FooterInfo in the same way getHeaderInfo reads headers.
     */
    private FooterInfo createFooterInfo(JetRptFooterPanel footer, DataSet dataSet)
    {
        Vector displayInfos = collectDisplayInfos(footer.getChildren(), dataSet);
        FooterInfo footerInfo = new FooterInfo(displayInfos);
        Hashtable properties = new Hashtable();
        Map props = footer.getProperties();
        if (props != null) {
            Set set = props.entrySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String name = (String) entry.getKey();
                Object value = entry.getValue();
                String text = null;
                if (value instanceof JetProperty)
                    text = ((JetProperty) value).toUnitString();
                else
                    continue;
                if (text != null)
                    properties.put(name, text);
            }
        }
        footerInfo.setProperties(properties);
        footerInfo.setHeight(footer.height.getUnit());
        footerInfo.setWidth(footer.width.getUnit());
        footerInfo.setInstName(footer.getInstNameDirectly());
        return footerInfo;
    }

    @Override
    public Vector getGroupPanelInstNames(JetRptSectionObject sectionObject)
    {
        // Returns the instance names of the section's group panels, in the order getGroupPanels
        // returns them.
        Vector groupPanels = sectionObject.getGroupPanels();
        Vector instNames = new Vector();
        for (int i = 0; i < groupPanels.size(); i++)
            instNames.add(((JetRptGroupPanel) groupPanels.elementAt(i)).getInstName());
        return instNames;
    }

    @Override
    public String getGroupByName(JetRptSectionObject sectionObject, String instName)
    {
        // Only group panels that are not report panels qualify. Container type 2 returns
        // blColumnName, and any other type returns groupBy. Any other object is traced, and null
        // is returned.
        JetObject obj = sectionObject.nameToObject(instName);
        if (obj instanceof JetRptGroupPanel && !(obj instanceof JetRptReportPanel)) {
            int contentType = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(sectionObject);
            boolean isBLNode = false;
            if (contentType == 2) //this container type uses the business-logic column name
                isBLNode = true;
            else
                isBLNode = false;
            String groupContext = null;
            JetRptGroupPanel group = (JetRptGroupPanel) obj;
            if (isBLNode)
                groupContext = group.blColumnName.get();
            else
                groupContext = group.groupBy.get();
            return groupContext;
        } else {
            JRLog.trace(6, "get groupBy's value.");
            JRLog.trace(6, 3215010);
            return null;
        }
    }

    /**
     * Sums the sections along the flow axis: widths for a horizontal section, heights otherwise.
     * The cross size is the section object's own. Invisible sections add 0 unless
     * SectionObjectInfo.countInvisibleSection is true. Example: a vertical section with heights
     * 1000, 2000 (invisible) and 500, with the flag false, gives 1500.
     */
    @Override
    public int[] getSectionObjectWidthHeight(JetRptSectionObject sectionObject)
    {
        Vector sections = sectionObject.getSections();
        int width = 0;
        int height = 0;
        int size;
        if (sectionObject.horizontal.booleanValue()) {
            size = sections.size();
            for (int i = 0; i < size; i++) {
                JetRptSection section = (JetRptSection) sections.get(i);
                width += (section.invisible.booleanValue()&&!SectionObjectInfo.countInvisibleSection) ? 0 : section.width.getUnit();
            }
            height = sectionObject.height.getUnit();
        } else {
            size = sections.size();
            for (int i = 0; i < size; i++) {
                JetRptSection section = (JetRptSection) sections.get(i);
                height += (section.invisible.booleanValue()&&!SectionObjectInfo.countInvisibleSection) ? 0 : section.height.getUnit();
            }
            width = sectionObject.width.getUnit();
        }
        return new int[] { width, height };
    }

    /**
     * The all flag is ignored; this overload behaves exactly like count(info, isAlignSummary).
     */
    @Override
    public void count(SectionObjectInfo info,boolean isAlignSummary,boolean all){
        count(info, isAlignSummary);    
    }
    
    /**
     * Lays out the descriptors in place before they are built. All headers, footers, page headers
     * and page footers, plus every group's headers, footers and details found recursively, are
     * gathered into one list. Details are laid out first. The summary list and display list of the
     * last detail processed are then used for the header and footer pass.
     */
    @Override
    public void count(SectionObjectInfo info, boolean isAlignSummary)
    {
        Vector infos = new Vector();
        addAllInfos(infos, info.getHeaderInfos());
        addAllInfos(infos, info.getFooterInfos());
        addAllInfos(infos, info.getPageHeaderInfos());
        addAllInfos(infos, info.getPageFooterInfos());
        collectInfos(infos, info.getChildren());
        Vector properties = new Vector(0);
        Vector summaryFields = new Vector(0);
        Hashtable sums = new Hashtable();
        int size = infos.size();
        for (int i = 0; i < size; i++) {
            Object obj = infos.get(i);
            if (obj instanceof DetailInfo) {
            	// With alignment, layoutDetail arranges every detail field; without it,
            	// layoutSelectedDetail repositions only the fields from the first selected one on.
            	// Each later detail overwrites summaryFields and properties, so only the last
            	// detail's lists reach the header and footer pass.
            	if(isAlignSummary)
            		summaryFields = layoutDetail(info, (DetailInfo) obj, sums);
            	else
            		summaryFields = layoutSelectedDetail(info, (DetailInfo) obj, sums);
            	properties = toDisplayList((DetailInfo)obj);
            }
        }
        if(isAlignSummary) {
	        size = infos.size();
	        // Headers are always processed; footers only when their footer type is not 0. With
	        // vertical summary alignment, alignTitles stacks titles and fields. Otherwise
	        // layoutHeader and layoutFooter arrange them along the section direction.
	        for (int i = 0; isAlignSummary && i < size; i++) {
	            Object obj = infos.get(i);
	            if (obj instanceof DetailInfo)
	                continue;
	            if (obj instanceof HeaderInfo) {
	                if(info.isAlignSummaryVertically())
	                	alignHeader(info,(HeaderInfo) obj, sums, summaryFields);
	                else
	                	layoutHeader(info, (HeaderInfo) obj, sums, properties, summaryFields);
	            }
	            else if (obj instanceof FooterInfo&&((FooterInfo) obj).getFooterType()!=0) {
	                if(info.isAlignSummaryVertically())
	                	alignFooter(info,(FooterInfo) obj, sums, summaryFields);
	                else
	                	layoutFooter(info,(FooterInfo) obj, sums, properties, summaryFields);
	            }
	        }
	            if(isAlignSummary) {
	            // Group-name fields are placed after all headers have their final layout.
	            // Summaries are then linked to the fields they are computed on.
	            layoutGroupNameFields(info, info.getChildren(), sums, 0);
	            linkSummaryFields(info, sums);
	        }
        } else {
	        // Without alignment, headers and footers only grow, and only in vertical sections.
	        // Each is raised to computeHeight of its fields when that is larger, and computeHeight
	        // also restacks selected summaries at the bottom.
	        size = infos.size();
	        for (int i = 0; i < size; i++) {
	            Object obj = infos.get(i);
	            if (obj instanceof DetailInfo)
	                continue;
	            if (obj instanceof HeaderInfo) {
	                HeaderInfo header = (HeaderInfo) obj;
	                DisplayFieldInfo groupName = null;
	                Object parent = header.getParent();
	                if (parent instanceof GroupInfo)
	                    groupName = ((GroupInfo) parent).getGroupFieldInfo();
	                int displayHeight = computeHeight(info, header.getDisplayInfos(), groupName);
	                if (!info.isHorizontal() && displayHeight > 0 && displayHeight > header.getHeight())
	                    header.setHeight(displayHeight);
	            }
	            else if (obj instanceof FooterInfo) {
	                FooterInfo footer = (FooterInfo) obj;
	                int displayHeight = computeHeight(info, footer.getDisplayInfos(), null);
	                if (!info.isHorizontal() && displayHeight > 0 && displayHeight > footer.getHeight())
	                    footer.setHeight(displayHeight);
	            }
	        }
        }
    }

    /**
     * Returns the bottom edge needed by the fields. It starts below the group-name field's height
     * when one is given and takes the lowest y + height of ordinary fields. Fields of type 10 or
     * 45 with action status 1 are then stacked from that edge down and extend it. Example: a
     * 1037-high group name, fields ending at 800 and 2000, and one 500-high selected summary: the
     * summary moves to y 2000 and the result is 2500.
     */
    private int computeHeight(SectionObjectInfo parent, Vector propertyHeads,DisplayFieldInfo groupName)
    {
        int startY = 0;
        if(groupName != null) {
        	startY = groupName.getHeight();
        }
        Vector footerSum=new Vector(0);
        int size = propertyHeads.size();
        for (int i = 0; i < size; i++) {
            DisplayFieldInfo propertyHead = (DisplayFieldInfo) propertyHeads.get(i);
            if ((propertyHead.getFieldType() == 10 || propertyHead.getFieldType() == 45) && propertyHead.getActionStatus() == 1)
                footerSum.add(propertyHead);
             else if (propertyHead.getY() + propertyHead.getHeight() > startY)
                startY = propertyHead.getY() + propertyHead.getHeight();
        }
        for(int i=0;i<footerSum.size();i++){
            DisplayFieldInfo propertyHead = (DisplayFieldInfo) footerSum.get(i);
            propertyHead.setY(startY);
            startY += propertyHead.getHeight();
        }
        return startY;
    }

    private void alignHeader(SectionObjectInfo info, HeaderInfo header, Hashtable groups, Vector summaryFields)
    {
        alignTitles(info, header, groups, summaryFields);
    }

    private void alignFooter(SectionObjectInfo info, FooterInfo footer, Hashtable groups, Vector summaryFields)
    {
        alignTitles(info, footer, groups, summaryFields);
    }

    /**
     * Stacks a header's or footer's fields top to bottom. A summary field, or a field whose title
     * attaches to this container, gets a new title at x 0 on its row and is itself shifted right
     * by its own width. Fields in summaryFields, the titles produced by the detail layout, keep
     * their place. Titles are finally moved in front of their fields.
     */
    private void alignTitles(SectionObjectInfo info, Object container, Hashtable groups, Vector summaryFields)
    {
        HeaderInfo header = null;
        FooterInfo footer = null;
        Vector fields = new Vector(0);
        boolean isHeader = false;
        Vector displays = null;
        if (container instanceof HeaderInfo) {
            header = (HeaderInfo) container;
            displays = header.getDisplayInfos();
            isHeader = true;
        } else if (container instanceof FooterInfo) {
            footer = (FooterInfo) container;
            displays = footer.getDisplayInfos();
        } else {
            return;
        }
        // collectSummaryTitles also deletes titles generated for these summaries on an earlier
        // pass, so recomputing does not leave duplicates.
        Vector allSummaryFields = collectSummaryTitles(displays);
        int width = 0;
        int height = 0;
        int endY = 0, maxX = 0;
        displays = (isHeader) ? header.getDisplayInfos() : footer.getDisplayInfos();
        Vector allTitles = new Vector();
        for (int i = 0; i < displays.size(); i++) {
            DisplayFieldInfo display = (DisplayFieldInfo) displays.get(i);
            if (summaryFields.contains(display))
                continue;
            // Example: a summary 3000 wide and 500 high at endY 0 gets a title at (0, 0) that is
            // 3000 wide. The summary moves to x 3000, y 0, and the next row starts at 500.
            if (allSummaryFields.contains(display)
                    || (display.getTitleAttachingPlace() != null && display.getTitleAttachingPlace() == container)) {
                width = display.getWidth();
                height = display.getHeight();
                DisplayFieldInfo titleField = new DisplayFieldInfo(null, null, display.getDisplayName(), null, width, height, 0, endY);
                allTitles.add(titleField);
                titleField.setFieldType(9);
                titleField.setProperties(copyTitleStyle(display));
                if (isHeader)
                    header.addDisplayInfo(titleField);
                else
                    footer.addDisplayInfo(titleField);
                display.setTitle(titleField);
                display.setX(width);
                display.setY(endY);
                endY += height;
                maxX = width + width;
            } else {
                // Titles created in this pass can reach the list being walked; they are skipped so
                // they are not stacked a second time.
                if (allTitles.contains(display))
                    continue;
                display.setY(endY);
                endY += display.getHeight();
            }
        }
        if (info.isHorizontal()) {
            if (maxX != 0) {
                if (isHeader)
                    header.setHeight(maxX);
                else
                    footer.setHeight(maxX);
            }
        } else if (endY != 0) {
            // In a vertical section the container's height becomes the total stacked height, as
            // long as anything was stacked.
            if (isHeader)
                header.setHeight(endY);
            else
                footer.setHeight(endY);
        }
        if (isHeader)
            moveTitlesBefore(header.getDisplayInfos());
        else
            moveTitlesBefore(footer.getDisplayInfos());
    }

    /**
     * Returns every summary field in order. Each one's existing title is removed from whichever
     * header, footer or detail info owns the field, while the field's link to that title is kept.
     */
    private Vector collectSummaryTitles(Vector propertyHeads)
    {
        Vector result = new Vector(0);
        for (int j = 0; j < propertyHeads.size(); j++) {
            DisplayFieldInfo display = (DisplayFieldInfo) propertyHeads.get(j);
            if (display.isSummary()) {
                if (display.getTitle() != null) {
                    Object parent = display.getParent();
                    if (parent instanceof HeaderInfo)
                        ((HeaderInfo) parent).removeDisplayInfo(display.getTitle());
                    else if (parent instanceof FooterInfo)
                        ((FooterInfo) parent).removeDisplayInfo(display.getTitle());
                    else if (parent instanceof DetailInfo)
                        ((DetailInfo) parent).removeDisplayInfo(display.getTitle());
                }
                result.add(display);
            }
        }
        return result;
    }

    /**
     * A shallow copy of the detail's display list; null gives an empty list.
     */
    private Vector toDisplayList(DetailInfo detail)
    {
        Vector result = new Vector(0);
        if (detail != null) {
            Vector displays = detail.getDisplayInfos();
            for (int i = 0; i < displays.size(); i++)
                result.add((DisplayFieldInfo) displays.get(i));
        }
        return result;
    }

    /**
     * Finds the summary in propertyHeads that belongs to a body field, which only field type 10
     * can match. Without a field name it matches on business-logic name; otherwise it matches
     * summaries whose sum-on name equals the field's name. Returns the index or -1. Candidates
     * must have a non-null business-logic name or sum-on name respectively.
     */
    private int findSumFieldIndex(Vector propertyHeads, DisplayFieldInfo property)
    {
        if (property.getFieldType() != 10)
            return -1;
        String sumFieldName = property.getFieldName();
        if (sumFieldName == null || sumFieldName.trim().length() == 0) {
            for (int k = 0; k < propertyHeads.size(); k++) {
                DisplayFieldInfo info = (DisplayFieldInfo) propertyHeads.get(k);
                if (info.getBLName().equals(property.getBLName()))
                    return propertyHeads.indexOf(info);
            }
        } else {
            for (int k = 0; k < propertyHeads.size(); k++) {
                DisplayFieldInfo info = (DisplayFieldInfo) propertyHeads.get(k);
                if (info.getSumOnFieldName().equals(sumFieldName))
                    return propertyHeads.indexOf(info);
            }
        }
        return -1;
    }

    /**
     * Arranges a header's fields along the section direction. It then gives a field whose title
     * attaches to another container, and which has no title yet, a new title placed there. Every
     * field name is recorded in groups for later linking.
     */
    private void layoutHeader(SectionObjectInfo section, HeaderInfo header, Hashtable groups, Vector bodyProperties,
            Vector summaryFields)
    {
        Vector propertyHeads = header.getDisplayInfos();
        if (propertyHeads == null || propertyHeads.size() == 0)
            return;
        moveTitlesBefore(propertyHeads);
        int numberHeads = propertyHeads.size();
        DisplayFieldInfo title = null;
        if (section.isHorizontal()) {
            layoutHorizontal(section, header, propertyHeads, summaryFields);
        } else {
            layoutVertical(section, header, propertyHeads, bodyProperties);
        }
        for (int i = 0; i < numberHeads; i++) {
            DisplayFieldInfo property = (DisplayFieldInfo) propertyHeads.get(i);
            int width = property.getWidth();
            int height = property.getHeight();
            if (property.getTitleAttachingPlace() != header) {
                title = property.getTitle();
                if (title == null && property.getTitleAttachingPlace() != null) {
                    title = new DisplayFieldInfo(null, null, property.getDisplayName(), null, width, height, property.getX(), property
                            .getY());
                    title.setProperties(copyTitleStyle(property));
                    attachDisplayInfo(section, property.getTitleAttachingPlace(), title);
                }
            }
            if (title != null)
                title.setFieldType(9);
            // A later field with the same name replaces the earlier entry in groups.
            if (property.getFieldName() != null)
                groups.put(property.getFieldName(), property);
        }
    }

    /**
     * Footer counterpart of layoutHeader with the same steps and the same effect on groups.
     */
    private void layoutFooter(SectionObjectInfo section, FooterInfo footer, Hashtable groups, Vector bodyProperties,
            Vector summaryFields)
    {
        Vector propertyHeads = footer.getDisplayInfos();
        if (propertyHeads == null || propertyHeads.size() == 0)
            return;
        moveTitlesBefore(propertyHeads);
        int numberHeads = propertyHeads.size();
        DisplayFieldInfo title = null;
        if (section.isHorizontal()) {
            layoutHorizontal(section, footer, propertyHeads, summaryFields);
        } else {
            layoutVertical(section, footer, propertyHeads, bodyProperties);
        }
        for (int i = 0; i < numberHeads; i++) {
            DisplayFieldInfo property = (DisplayFieldInfo) propertyHeads.get(i);
            int width = property.getWidth();
            int height = property.getHeight();
            if (property.getTitleAttachingPlace() != footer) {
                title = property.getTitle();
                if (title == null && property.getTitleAttachingPlace() != null) {
                    title = new DisplayFieldInfo(null, null, property.getDisplayName(), null, width, height, property.getX(), property
                            .getY());
                    title.setProperties(copyTitleStyle(property));
                    attachDisplayInfo(section, property.getTitleAttachingPlace(), title);
                }
            }
            if (title != null)
                title.setFieldType(9);
            if (property.getFieldName() != null)
                groups.put(property.getFieldName(), property);
        }
    }

    /**
     * Lays out a horizontal section's header or footer in rows. Each ordinary field forms one row,
     * with a generated title for type-10 fields; each aggregate function's summaries form another
     * row, together with their title. Rows stack downward by height, fields run left to right,
     * heights shrink so a row fits the container height, and the container widens to the widest
     * row.
     */
    private void layoutHorizontal(SectionObjectInfo section, Object container, Vector propertyHeads, Vector summaryFields)
    {
        HeaderInfo header = null;
        FooterInfo footer = null;
        int maxX = 0;
        int endY = 0;
        int width = 0;
        int height = 0;
        if (container instanceof HeaderInfo) {
            header = (HeaderInfo) container;
            width = header.getWidth();
            height = header.getHeight();
        } else if (container instanceof FooterInfo) {
            footer = (FooterInfo) container;
            width = footer.getWidth();
            height = footer.getHeight();
        } else {
            return;
        }
        Object[] list = groupSummaries(section, propertyHeads);
        Hashtable groupedSums = (Hashtable) list[0];
        Hashtable sumAndTitles = (Hashtable) list[1];
        Vector nonSums = (Vector) list[2];
        Vector friends = new Vector(0);
        Enumeration keys = groupedSums.keys();
        // Ordinary fields are consumed first, one per pass, then one summary group per remaining
        // key in the table's enumeration order.
        while (nonSums.size() > 0 || keys.hasMoreElements()) {
            friends.clear();
            if (nonSums.size() > 0) {
                DisplayFieldInfo property = (DisplayFieldInfo) nonSums.get(0);
                // Titles already produced by the detail layout are dropped from the rows and keep
                // their own positions.
                if (summaryFields.contains(property)) {
                    nonSums.remove(0);
                    continue;
                }
                if (property.getFieldType() == 10) {
                    DisplayFieldInfo temp = new DisplayFieldInfo(null, null, property.getDisplayName(), null, property.getWidth(), property
                            .getHeight(), property.getX(), property.getY());
                    temp.setFieldType(9);
                    temp.setProperties(copyTitleStyle(property));
                    friends.add(temp);
                    // The generated title is inserted into the container's display list just
                    // before its field, so it is kept with the container.
                    propertyHeads.add(propertyHeads.indexOf(property), temp);
                }
                friends.add(property);
                nonSums.remove(0);
            } else {
                String key = (String) keys.nextElement();
                DisplayFieldInfo temp = (DisplayFieldInfo) sumAndTitles.get(key);
                if (temp != null)
                    friends.add(temp);
                friends.addAll((Vector) groupedSums.get(key));
            }
            for (int i = 0; i < friends.size(); i++) {
                DisplayFieldInfo current = (DisplayFieldInfo) friends.get(i);
                current.setY(current.getY() + endY);
            }
            int[] sizeGroup = measureSize(container, friends, false);
            // The scale is min(1, container height / row height). For example, an 800-high
            // container with a 1000-high row gives 0.8; rows that already fit keep 1.
            double ratio = ratio(height, sizeGroup[1]);
            if (maxX < sizeGroup[0])
                maxX = sizeGroup[0];
            int startX = 0;
            int h = 0;
            for (int i = 0; i < friends.size(); i++) {
                DisplayFieldInfo current = (DisplayFieldInfo) friends.get(i);
                h = (int) (current.getHeight() * ratio);
                int fieldWidth = current.getWidth();
                current.setHeightValue(h);
                current.setX(startX);
                startX += fieldWidth;
            }
            // Rows stack: each row's fields were first moved down by the height of all earlier
            // rows.
            endY += sizeGroup[1];
        }
        // Only widens: a container already wider than the widest row keeps its width.
        if (width < maxX) {
            if (footer != null)
                footer.setWidth(maxX);
            else if (header != null)
                header.setWidth(maxX);
        }
    }

    /**
     * Vertical-section counterpart of layoutHorizontal. Fields are grouped into rows, rows stack
     * downward, and each row's fields run left to right with widths scaled to fit the container
     * width. Summaries are first reordered to follow the body fields they summarize. Type-0
     * headers and footers put all ordinary fields in one row, other types one field per row, and
     * fields flagged for special layout share one row before the summary groups.
     */
    private void layoutVertical(SectionObjectInfo section, Object header, Vector propertyHeads, Vector bodyProperties)
    {
        HeaderInfo headerObj = null;
        FooterInfo footerObj = null;
        int endX = 0, maxY = 0, startY = 0;
        int width = 0;
        int height = 0;
        Object groupName = null;
        boolean isHeaderType = false;
        if (header instanceof HeaderInfo) {
            headerObj = (HeaderInfo) header;
            if (headerObj.getHeaderType() == 0)
                isHeaderType = true;
            width = headerObj.getWidth();
            height = headerObj.getHeight();
            if (headerObj.getParent() instanceof GroupInfo)
                groupName = ((GroupInfo) headerObj.getParent()).getGroupFieldInfo();
        } else if (header instanceof FooterInfo) {
            footerObj = (FooterInfo) header;
            if (footerObj.getFooterType() == 0)
                isHeaderType = true;
            width = footerObj.getWidth();
            height = footerObj.getHeight();
            if (footerObj.getParent() instanceof GroupInfo)
                groupName = ((GroupInfo) footerObj.getParent()).getGroupFieldInfo();
        } else {
            return;
        }
        Object[] list = groupSummaries(section, propertyHeads);
        Hashtable groupedSums = (Hashtable) list[0];
        Hashtable sumAndTitles = (Hashtable) list[1];
        Vector nonSums = (Vector) list[2];
        // linkSummaryPositions reorders propertyHeads, so the summaries are regrouped afterwards
        // to pick up the new order.
        Hashtable favors = linkSummaryPositions(propertyHeads, groupedSums, bodyProperties);
        list = groupSummaries(section, propertyHeads);
        groupedSums = (Hashtable) list[0];
        Vector friends = new Vector(0);
        Enumeration keys = groupedSums.keys();
        int preHeight = 0;
        Vector favorPlums = new Vector(0);
        Vector toBeAppends = new Vector(0);
        // Walking backwards and inserting each at index 0 keeps the special-layout fields in their
        // original order.
        for (int i = nonSums.size() - 1; i >= 0; i--) {
            DisplayFieldInfo display = (DisplayFieldInfo) nonSums.get(i);
            if (display.isSpecialLayout()){
            	toBeAppends.add(0, display);
                nonSums.remove(display);
            }
        }
        while (toBeAppends.size() > 0 || nonSums.size() > 0 || keys.hasMoreElements()) {
            DisplayFieldInfo currentPlum = null;
            friends.clear();
            if (isHeaderType && nonSums.size() > 0) {
                friends.addAll(nonSums);
                nonSums.clear();
            } else {
                 if(nonSums.size()>0){
            		DisplayFieldInfo property=(DisplayFieldInfo)nonSums.get(0);
	    	        if(property.getFieldType()==10&&property.getTitleAttachingPlace()==header){
	    		        	DisplayFieldInfo temp=new DisplayFieldInfo(null,null,property.getDisplayName(),null,property.getWidth(),property.getHeight(),property.getX(),property.getY());
	    		        	temp.setFieldType(9);
	    		        	temp.setProperties(copyTitleStyle(property));
	    		        	friends.add(temp);
	    		        	propertyHeads.add(propertyHeads.indexOf(property),temp);
	    	            }
	            	friends.add(property);
	            	nonSums.remove(property);
                } else if(toBeAppends.size() > 0) {
					friends.addAll(toBeAppends);
				    toBeAppends.clear();
				} else {
	                String key = (String) keys.nextElement();
	                DisplayFieldInfo temp = (DisplayFieldInfo) sumAndTitles.get(key);
	                if (temp != null)
	                    friends.add(temp);
	                friends.addAll((Vector) groupedSums.get(key));
	            }
            }
            for (int i = 0; i < friends.size(); i++)
                ((DisplayFieldInfo) friends.get(i)).setY(startY + ((DisplayFieldInfo) friends.get(i)).getY());
            int[] sizeGroup = measureSize(header, friends, false);
            // Width counterpart of the horizontal ratio. For example, a container 9000 wide and a
            // row 12000 wide scale every field by 0.75.
            double ratio = ratio(width, sizeGroup[0]);
            startY += sizeGroup[1];
            int startX = 0;
            if (currentPlum != null)
                startX = currentPlum.getX() + currentPlum.getWidth();
            for (int i = 0; i < friends.size(); i++) {
                DisplayFieldInfo current = (DisplayFieldInfo) friends.get(i);
                // A summary linked to a body field starts no further left than the x it took from
                // that field.
                if (favors.containsKey(current) && startX < current.getX())
                    startX = current.getX();
                int w = (int) (current.getWidth() * ratio);
                current.setWidthValue(w);
                // When the field keeps a width other than the one requested, its actual width is
                // used to advance x.
                if (current.getWidth() != w)
                    w = current.getWidth();
                current.setX(startX);
                startX += w;
            }
        }
        // Only grows: a container already taller than the stacked rows keeps its height.
        if (height < startY) {
            if (footerObj != null)
                footerObj.setHeight(startY);
            else if (headerObj != null)
                headerObj.setHeight(startY);
        }
    }
    
    /**
     * For each aggregate-function group of summaries, scans the body fields from index 1. When
     * findSumFieldIndex finds a summary for that body field, the summary is moved toward the body
     * field's slot in properties and, when the group is no longer than the body list minus one, to
     * the body field's x. Returns a map from summary to body field, which layoutVertical uses as
     * minimum x values.
     */
    private Hashtable linkSummaryPositions(Vector properties, Hashtable summaries, Vector displays)
    {
        Hashtable favors = new Hashtable();
        Vector summaryFields = null;
        Enumeration keys = summaries.keys();
        while (keys.hasMoreElements()) {
            summaryFields = (Vector) summaries.get((String) keys.nextElement());
            if (summaryFields.size() <= 0)
                continue;
            int summaryFieldsIndex = 0;
            int j = properties.indexOf(summaryFields.get(0));
            summaryFieldsIndex = j;
            int slot = 0;
            for (int fieldIndex = 1; fieldIndex < displays.size(); fieldIndex++) {
                DisplayFieldInfo display = (DisplayFieldInfo) displays.get(fieldIndex);
                int after = findSumFieldIndex(summaryFields, display);
                if (after >= 0) {
                    DisplayFieldInfo plum = (DisplayFieldInfo) summaryFields.get(after);
                    if (summaryFields.size() <= displays.size() - 1)
                        setPosition(plum, display.getX(), plum.getY());
                    int k = summaryFieldsIndex + slot;
                    int plumIndex = properties.indexOf(plum);
                    if (slot > summaryFields.size() - 1) {
                        properties.add(summaryFieldsIndex + summaryFields.size(), plum);
                        properties.remove(plumIndex); // append at tail
                    } else if (slot > summaryFields.indexOf(plum)) {
                        properties.add(summaryFieldsIndex + slot + 1, plum);
                        properties.remove(plumIndex); //insert behind
                    } else if (slot < summaryFields.indexOf(plum)) {
                        properties.add(k, plum);
                        properties.remove(plumIndex + 1); //insert before
                    }
                    favors.put(plum, display);
                }
                slot++;
            }
        }
        return favors;
    }

    /**
     * Sizes and places one detail's fields and returns the titles it creates. A tiled detail
     * becomes a single column. Otherwise a horizontal section stacks fields top to bottom with
     * heights scaled to the detail height, and a vertical one runs them left to right with widths
     * scaled to the detail width. Field names are recorded in groups.
     */
    private Vector layoutDetail(SectionObjectInfo section, DetailInfo detail, Hashtable groups)
    {
        Vector titles = new Vector(0);
        DisplayFieldInfo title = null;
        Vector propertyHeads = detail.getDisplayInfos();
        moveTitlesBefore(propertyHeads);
        if (propertyHeads == null || propertyHeads.size() == 0)
            return titles;
        int numberHeads = propertyHeads.size();
        if (detail.isTileDetail()) {
            // Tiled size: width is the larger of the average field width and the extent width,
            // height the tallest field times the field count plus the extent height. Example:
            // widths 2000/3000/4000, heights 500/600/400 and extent 9000×600 give 9000 and 2400,
            // each plus its gap.
            int[] preSize = measureExtent(detail, propertyHeads);
            int[] size = measureSize(detail, propertyHeads, false);
            if (propertyHeads.size() != 0)
                size[0] = size[0] / propertyHeads.size();
            if (size[0] < preSize[0])
                size[0] = preSize[0];
            size[1] = size[1] * propertyHeads.size() + preSize[1];
            if (size[1] != 0)
                detail.setHeight(size[1] + detail.getVerticalGap());
            if (detail.getWidth() != 0)
                detail.setWidth(size[0] + detail.getHorizontalGap());
        } else {
            if (section.isHorizontal()) { // horizontal detail
                int[] headerSize = measureSize(detail, propertyHeads, true);
                double ratio = ratio(detail.getHeight(), headerSize[1]);
                for (int i = 0; i < numberHeads; i++) {
                    DisplayFieldInfo current = (DisplayFieldInfo) propertyHeads.get(i);
                    // A field whose Width or Height is marked as bound keeps that dimension
                    // unchanged.
                    if (current.getWidth() > detail.getWidth() && (!isMarked(current, "Width")))
                        current.setWidthValue(detail.getWidth());
                    int h = (int) (current.getHeight() * ratio);
                    if (!isMarked(current, "Height"))
                        current.setHeightValue(h);
                }
            } else { // vertical detail
                int[] headerSize = measureSize(detail, propertyHeads, false);
                double ratio = ratio(detail.getWidth(), headerSize[0]);
                if (detail.getHeight() < headerSize[1])
                    detail.setHeight(headerSize[1]);
                for (int i = 0; i < numberHeads; i++) {
                    DisplayFieldInfo current = (DisplayFieldInfo) propertyHeads.get(i);
                    int headerWidth = (int) (current.getWidth() * ratio);
                    if (!isMarked(current, "Width"))
                        current.setWidthValue(headerWidth);
                }
            }
        }
        int endX = 0, endY = 0;
        int width = 0, height = 0;
        for (int i = 0; i < numberHeads; i++) {
            DisplayFieldInfo current = (DisplayFieldInfo) propertyHeads.get(i);
            // Title fields (type 9) are skipped; they are placed through the field that owns them.
            if (current.getFieldType() == 9)
                continue;
            width = current.getWidth();
            height = current.getHeight();
            if (detail.isTileDetail()) {
                setPosition(current, 0, endY);
                endY += height;
                if (detail.getHeight() < endY)
                    detail.setHeight(endY);
            } else {
                if (section.isHorizontal()) { // horizontal
                    setPosition(current, 0, endY);
                    endY += height;
                } else { // vertical
                    setPosition(current, endX, 0);
                    endX += width;
                }
            }
            // A title inside the detail splits the field into a title part and a value part. A
            // tiled field's width is first capped at half the detail width; otherwise the width is
            // halved. Example: an untiled field 4000 wide at x 2000 gives a 2000-wide title at
            // 2000 and moves the field, now 2000 wide, to x 4000.
            if (current.getTitleAttachingPlace() == detail) {
                if (detail.isTileDetail()) {
                    if (width * 2 > detail.getWidth())
                        width = detail.getWidth() / 2;
                    current.setWidthValue(width);
                    if (current.getWidth() != width)
                        width = current.getWidth();
                    title = new DisplayFieldInfo(null, null, current.getDisplayName(), null, width, height, current.getX(), current.getY());
                    title.setProperties(copyTitleStyle(current));
                    current.setX(current.getX() + width);
                } else {
                    width = width / 2;
                    current.setWidthValue(width);
                    if (current.getWidth() != width)
                        width = current.getWidth();
                    title = new DisplayFieldInfo(null, null, current.getDisplayName(), null, width, height, current.getX(), current.getY());
                    title.setProperties(copyTitleStyle(current));
                    current.setX(current.getX() + width);
                }
                if (title != null) {
                    title.setActionStatus(current.getActionStatus());
                    detail.addDisplayInfo(title);
                }
            } else {
                title = current.getTitle();
                // A title attached to another header, footer or detail is created there once, and
                // that container grows to fit the title's bottom edge.
                if (title == null && current.getTitleAttachingPlace() != null) {
                    title = new DisplayFieldInfo(null, null, current.getDisplayName(), null, width, height, current.getX(), current.getY());
                    title.setProperties(copyTitleStyle(current));
                    title.setActionStatus(current.getActionStatus());
                    Object place = current.getTitleAttachingPlace();
                    attachDisplayInfo(section, place, title);
                    ensureHeight(place, title.getY() + title.getHeight());
                }
            }
            if (title != null) {
                title.setFieldType(9);
                titles.add(title);
            }
            if (current.getFieldName() != null)
                groups.put(current.getFieldName(), current);

        }
        return titles;
    }
    
    /**
     * Variant used without summary alignment. Only fields from the first one with action status 1
     * onward, as chosen by selectSummaryFields, are moved. The others keep their place but still
     * advance the running position and still receive titles.
     */
    private Vector layoutSelectedDetail(SectionObjectInfo section, DetailInfo detail, Hashtable groups)
    {
        Vector titles = new Vector(0);
        DisplayFieldInfo title = null;
        Vector propertyHeads = detail.getDisplayInfos();
        moveTitlesBefore(propertyHeads);
        Vector summaryFields = selectSummaryFields(propertyHeads);
        if (propertyHeads == null || propertyHeads.size() == 0)
            return titles;
        int numberHeads = propertyHeads.size();
        if (detail.isTileDetail()) {
        	// Tiled size is measured as in layoutDetail, but the average width and the row count
        	// come from the selected fields only, and the extent from the others.
        	Vector columns = new Vector();
        	for(int i = 0;i < propertyHeads.size();i ++ ){
        		if(!summaryFields.contains(propertyHeads.elementAt(i)))
        			columns.add(propertyHeads.elementAt(i));
        	}
            int[] preSize = measureExtent(detail, columns);
            int[] size = measureSize(detail, summaryFields, false);
            if (summaryFields.size() != 0)
                size[0] = size[0] / summaryFields.size();
            if (size[0] < preSize[0])
                size[0] = preSize[0];
            size[1] = size[1] * summaryFields.size() + preSize[1];
            if (size[1] != 0)
                detail.setHeight(size[1] + detail.getVerticalGap());
            if (detail.getWidth() != 0)
                detail.setWidth(size[0] + detail.getHorizontalGap());
        }
        int endX = 0, endY = 0;
        int width = 0, height = 0;
        for (int i = 0; i < numberHeads; i++) {
            DisplayFieldInfo current = (DisplayFieldInfo) propertyHeads.get(i);
            if (current.getFieldType() == 9)
                continue;
            width = current.getWidth();
            height = current.getHeight();
            if (detail.isTileDetail()) {
            	if(summaryFields.contains(current)){
            		setPosition(current, 0, endY);
            	    endY += height;
            	}else
            		endY += height;
                if (detail.getHeight() < endY)
                    detail.setHeight(endY);
            } else {
                if (section.isHorizontal()) { // horizontal
                	if(summaryFields.contains(current)){
                		setPosition(current, 0, endY);
                		endY += height;
                	}
                	else
                		endY = current.getY() + current.getHeight();
                } else { // vertical
                		if(summaryFields.contains(current)){
                			setPosition(current, endX, 0);
                			endX += width;
                		}
                		else
                			endX = current.getX() + current.getWidth();
                }
            }
            if (current.getTitleAttachingPlace() == detail) {
                if (detail.isTileDetail()) {
                	if(summaryFields.contains(current)){
	                	if (width * 2 > detail.getWidth())
	                        width = detail.getWidth() / 2;
	                	current.setWidthValue(width);
						if (current.getWidth() != width)
							width = current.getWidth();
	                	title = new DisplayFieldInfo(null, null, current.getDisplayName(), null, width, height, current.getX(), current.getY());
	                	title.setProperties(copyTitleStyle(current));
						current.setX(current.getX() + width);
                	} else {
                		// An unselected tiled field gets its title to its left, at x − width
                		// clamped to 0, and is not moved.
                		title = new DisplayFieldInfo(null, null, current.getDisplayName(), null, width, height,
                		(current.getX() - width) > 0 ? current.getX() - width : 0, current.getY());
                		title.setProperties(copyTitleStyle(current));
					}
                } else {
                    width = width / 2;
                    current.setWidthValue(width);
                    if (current.getWidth() != width)
                        width = current.getWidth();
                    title = new DisplayFieldInfo(null, null, current.getDisplayName(), null, width, height, current.getX(), current.getY());
                    title.setProperties(copyTitleStyle(current));
                    current.setX(current.getX() + width);
                }
                if (title != null) {
                    title.setActionStatus(current.getActionStatus());
                    detail.addDisplayInfo(title);
                }
            } else {
                title = current.getTitle();
                if (title == null && current.getTitleAttachingPlace() != null) {
                    title = new DisplayFieldInfo(null, null, current.getDisplayName(), null, width, height, current.getX(), current.getY());
                    title.setProperties(copyTitleStyle(current));
                    title.setActionStatus(current.getActionStatus());
                    Object place = current.getTitleAttachingPlace();
                    attachDisplayInfo(section, place, title);
                    ensureHeight(place, title.getY() + title.getHeight());
                }
            }
            if (title != null) {
                title.setFieldType(9);
                titles.add(title);
            }
            if (current.getFieldName() != null)
                groups.put(current.getFieldName(), current);

        }
        return titles;
    }

    /**
     * True only when the property has a mark entry that is true. Missing marks, or no entry for
     * this name, mean false.
     */
    private boolean isMarked(DisplayFieldInfo property, String propertyName)
    {
        Hashtable marks = property.getMarks();
        if (marks != null) {
            Boolean isChangeByOther = (Boolean) marks.get(propertyName);
            if (isChangeByOther == null)
                return false;
            return isChangeByOther.booleanValue();
        }
        return false;
    }

    /**
     * Only grows the container to the given height. Types other than HeaderInfo, FooterInfo and
     * DetailInfo are ignored.
     */
    private void ensureHeight(Object place, int height)
    {
        if (place instanceof HeaderInfo) {
            if (((HeaderInfo) place).getHeight() < height)
                ((HeaderInfo) place).setHeight(height);
        } else if (place instanceof FooterInfo) {
            if (((FooterInfo) place).getHeight() < height)
                ((FooterInfo) place).setHeight(height);
        } else if (place instanceof DetailInfo)
            if (((DetailInfo) place).getHeight() < height)
                ((DetailInfo) place).setHeight(height);
    }

    /**
     * Returns the first non-title field with action status 1 and every non-title field after it,
     * in order. Example: [a, b*, t, c] with b selected and t a type-9 title gives [b, c].
     */
    private Vector selectSummaryFields(Vector displays)
    {
        Vector result = new Vector(0);
        boolean finish = false;
        for (int i = 0; i < displays.size(); i++) {
            DisplayFieldInfo display = (DisplayFieldInfo) displays.get(i);
            if (finish) {
                if (display.getFieldType() != 9) 
                    result.add(display);
                else
                    continue;
            } else if (display.getActionStatus() == 1
                    && display.getFieldType() != 9) {
                finish = true;
                result.add(display);
            }
        }
        return result;
    }

    /**
     * Splits a container's fields into a three-element array. The first element groups summaries
     * without a business-logic name by aggregate function. The second holds each group's title.
     * The third holds all remaining fields, including titles and the summaries flagged here for
     * special layout. Returns null for a null list.
     */
    private Object[] groupSummaries(SectionObjectInfo section, Vector propertyHeads)
    {
        if (propertyHeads == null)
            return null;
        Object[] result = new Object[3];
        Hashtable groupedSums = new Hashtable(0);                   //saves summary hashtable, in hashtable, every elements
                                                                    // of same function type inside vector.
        Hashtable sumAndTitles = new Hashtable(0);                  //saves titles for grouped summary infos
        Vector nonSums = new Vector(0);                             //save all non-summary infos
        for (int i = 0; i < propertyHeads.size(); i++) {
            DisplayFieldInfo property = (DisplayFieldInfo) propertyHeads.get(i);
            if (property.getFieldType() == 9)
                continue;
            if (!property.isSummary())
                continue;
            // resolveSummary fills in the aggregate function from the universe first, so the
            // section's data set must be non-null when such summaries exist.
            if ((property.getBLName() == null || property.getBLName().trim().length() == 0)) {
            	resolveSummary(section.getDataSet(), property);
                String funcName = property.getAggFunc();
                String key = funcName;
                Vector propertyGroup = (Vector) groupedSums.get(key);
                if (propertyGroup == null) {
                    propertyGroup = new Vector(0);
                    groupedSums.put(key, propertyGroup);
                }
                propertyGroup.add(property);
                // A group's title is recorded only while it is still in the list; a later summary
                // of the same function replaces the recorded title.
                if (property.getTitle() != null && propertyHeads.contains(property.getTitle()))
                    sumAndTitles.put(key, property.getTitle());
            } else {
            	// A summary with a business-logic name is not grouped but flagged, together with
            	// its title, so layoutVertical places it in the special-layout row.
            	property.setSpecialLayout(true);               	
            	if(property.getTitle()!=null)
            	    property.getTitle().setSpecialLayout(true);
            }
        }
        for (int j = 0; j < propertyHeads.size(); j++) {
            DisplayFieldInfo property = (DisplayFieldInfo) propertyHeads.get(j);
            if (sumAndTitles.containsValue(property) || containsInGroups(groupedSums, property))
                continue;
            nonSums.add(property);
        }
        result[0] = groupedSums;
        result[1] = sumAndTitles;
        result[2] = nonSums;
        return result;
    }

    /**
     * Each title is moved at most once, so a title shared by several fields ends up before the
     * first of them. Example: [a, b, title-of-a] becomes [title-of-a, a, b].
     */
    private void moveTitlesBefore(Vector propertyHeads)
    {
        //move each title just before its field
        Vector hasMoved = new Vector();
        for (int i = 0; i < propertyHeads.size(); i++) {
            DisplayFieldInfo current = (DisplayFieldInfo) propertyHeads.get(i);
            DisplayFieldInfo title = current.getTitle();
            if (title != null && (!hasMoved.contains(title))) {
                propertyHeads.remove(title);
                propertyHeads.add(propertyHeads.indexOf(current), title);
                hasMoved.add(title);
            }
        }
    }

    /**
     * True when any grouped vector holds the object, compared through Vector.contains.
     */
    private boolean containsInGroups(Hashtable groups, Object object)
    {
        Enumeration keys = groups.keys();
        while (keys.hasMoreElements()) {
            if (((Vector) groups.get(keys.nextElement())).contains(object))
                return true;
        }
        return false;
    }

    /**
     * Appends all entries; null or empty sources add nothing.
     */
    private void addAllInfos(Vector infos, Vector others)
    {
        if (others == null || others.size() == 0)
            return;
        for (int i = 0; i < others.size(); i++)
            infos.add(others.get(i));
        return;
    }
    
    /**
     * Returns the extent of fields laid side by side. With isHorizontal it takes the widest width
     * and the summed heights; otherwise the summed widths and the tallest height. A field whose
     * title attaches to the measured container counts twice along the summing axis, reserving room
     * for its title. Example: not horizontal, widths 2000 and 3000, the first with an attached
     * title, gives width 7000.
     */
    private int[] measureSize(Object object, Vector removedProperties,
            boolean isHorizontal) {
        int width = 0, height = 0;
        int size = removedProperties.size();
        for (int i = 0; i < size; i++) {
            DisplayFieldInfo property = (DisplayFieldInfo) removedProperties
                    .get(i);
            if (isHorizontal) {
                width = (property.getWidth() > width) ? property.getWidth()
                        : width;
                height += property.getHeight();
                if (property.getTitleAttachingPlace() == object)
                    height += property.getHeight();
            } else {
                width += property.getWidth();
                height = (property.getHeight() > height) ? property.getHeight()
                        : height;
                if (property.getTitleAttachingPlace() == object) {
                    width += property.getWidth();
                }
            }
        }
        return new int[] { width, height };
    }

    /**
     * Returns the bottom-right corner of the fields as placed: the largest x + width and the
     * largest y + height, or {0, 0} for none.
     */
    private int[] measureExtent(Object object, Vector removedProperties) {
        int width = 0, height = 0;
        int size = removedProperties.size();
        for (int i = 0; i < size; i++) {
            DisplayFieldInfo property = (DisplayFieldInfo) removedProperties
                    .get(i);
            if (property.getX() + property.getWidth() > width) {
                width = property.getX() + property.getWidth();
            }
            if (property.getY() + property.getHeight() > height) {
                height = property.getY() + property.getHeight();
            }
        }
        return new int[] { width, height };
    }

    /**
     * Returns limit / current capped at 1, so layouts only shrink fields. Example: ratio(3000,
     * 6000) is 0.5 and ratio(8000, 6000) is 1. A zero current with a positive limit gives
     * infinity, which is capped to 1.
     */
    private double ratio(double limit, double current) {
        double result = limit / current;
        if (result > 1)
            result = 1;
        return result;
    }

    private void setPosition(DisplayFieldInfo property, int x, int y) {
        property.setX(x);
        property.setY(y);
    }

    /**
     * Adds the title to the header, footer or detail info it attaches to. In vertical sections
     * that container also grows to at least the title's height. Other place types are ignored.
     */
    private void attachDisplayInfo(SectionObjectInfo section, Object place, DisplayFieldInfo titleInfo)
    {
        if (place instanceof HeaderInfo) {
            HeaderInfo header = (HeaderInfo) place;
            header.addDisplayInfo(titleInfo);
            if (!section.isHorizontal() && header.getHeight() < titleInfo.getHeight())
                header.setHeight(titleInfo.getHeight());
        } else if (place instanceof FooterInfo) {
            FooterInfo footer = (FooterInfo) place;
            footer.addDisplayInfo(titleInfo);
            if (!section.isHorizontal() && footer.getHeight() < titleInfo.getHeight())
                footer.setHeight(titleInfo.getHeight());
        } else if (place instanceof DetailInfo) {
            DetailInfo detail = (DetailInfo) place;
            detail.addDisplayInfo(titleInfo);
            if (!section.isHorizontal() && detail.getHeight() < titleInfo.getHeight())
                detail.setHeight(titleInfo.getHeight());
        }
    }

    /**
     * Recursively places each group's group-name field, its GroupInfo field info, within the
     * group's first header and copies properties from the matching universe resource onto it.
     * groupFooterInset is the running offset along y in horizontal sections and along x otherwise.
     * Each name is recorded in summarys unless already present, and nested groups receive the
     * advanced offset.
     */
    private void layoutGroupNameFields(SectionObjectInfo section, Vector children, Hashtable summarys, int groupFooterInset)
    {
        JetRptDataSet dataSet = section.getDataSet();
        for (int i = 0; i < children.size(); i++) {
            Object group = children.get(i);
            if (!(group instanceof DetailInfo)) {
                if (((GroupInfo) group).getHeaderInfos().size() > 0) {
                    HeaderInfo headerInfo = (HeaderInfo) ((GroupInfo) group).getHeaderInfos().get(0);
                    DisplayFieldInfo gnProperty = ((GroupInfo) group).getGroupFieldInfo();
                    if (dataSet != null) {
                        // The field name takes precedence; without one, the name the
                        // business-logic name maps to is looked up. A name the universe does not
                        // hold copies nothing.
                        String name = gnProperty.getFieldName() == null ? dataSet.getRefMappingName(gnProperty.getBLName()) : gnProperty
                                .getFieldName();
                        JetUResourceEntity resource = dataSet.getCurrentUniverse().getResourceByName(name);
                        if (resource instanceof JetUResourceEntity) {
                            Enumeration keys = resource.getProperties().keys();
                            while (keys.hasMoreElements()) {
                                String key = (String) keys.nextElement();
                                gnProperty.setProperty(key, resource.nameToProperty(key).toUnitString());
                            }
                        }
                    }
                    int width = headerInfo.getWidth();
                    int height = headerInfo.getHeight();
                    if (section.isHorizontal()) {
                        int offset = groupFooterInset;
                        if(width>0&&width<gnProperty.getWidth())
                            gnProperty.setWidthValue(width);
                        // A field that would cross the header's far edge is pinned against that
                        // edge and the offset does not advance. Otherwise it sits at the offset,
                        // which grows by its size.
                        if (height > 0&&height<offset+gnProperty.getHeight())
                            gnProperty.setY(height-gnProperty.getHeight());
                        else {
                            gnProperty.setY(groupFooterInset);
                            groupFooterInset += gnProperty.getHeight();
                        }
                    } else {
                        // Example: header width 10000, field 6000 wide, offset 0 puts it at x 0
                        // with offset 6000. A nested group then gives 6000 + 6000 > 10000, so its
                        // field is pinned at x 4000.
                        if (width > 0&&width<groupFooterInset+gnProperty.getWidth())
                            gnProperty.setX(width - gnProperty.getWidth());
                        else {
                            gnProperty.setX(groupFooterInset);
                            groupFooterInset += gnProperty.getWidth();
                        }
                        if(height > 0&&height<gnProperty.getHeight())
                            headerInfo.setHeight(gnProperty.getHeight());
                    }
                    String groupBy = gnProperty.getFieldName();
                    if (groupBy == null)
                        groupBy = gnProperty.getBLName();
                    if (!summarys.containsKey(groupBy))
                        summarys.put(groupBy, gnProperty);
                    int fieldWidth = gnProperty.getWidth();
                    int fieldHeight = gnProperty.getHeight();
                    if (section.isHorizontal())
                        shiftGroupHeaderRows(section, (GroupInfo) group, 0, groupFooterInset);
                    else
                        shiftGroupHeaderRows(section, (GroupInfo) group, groupFooterInset + fieldWidth, 0);
                }
                // An indenting group adds indentSize minus the field size. When the field was
                // placed at the offset, the total step equals indentSize. Example: indent 8000
                // with a 6000-wide field adds another 2000.
                if (((GroupInfo) group).isIndentGroupName()) {
                    DisplayFieldInfo gnProperty = ((GroupInfo) group).getGroupFieldInfo();
                    if (section.isHorizontal())
                        groupFooterInset += ((GroupInfo) group).getIndentSize() - gnProperty.getHeight();
                    else
                        groupFooterInset += ((GroupInfo) group).getIndentSize() - gnProperty.getWidth();
                }
                layoutGroupNameFields(section, ((GroupInfo) group).getChildren(), summarys, groupFooterInset);
            }
        }
    }

    /**
     * Touches only groups created with a group name, and only their header infos. Each header's
     * rows make room for the group-name field, and the field's y (horizontal) or x (vertical) is
     * stored as the group's IndentX property.
     */
    private void shiftGroupHeaderRows(SectionObjectInfo section, GroupInfo group, int indentX, int freeY)
    {
        Vector children = new Vector();
        HeaderInfo header = null;
        Vector displays = null;
        addAllInfos(children, group.getHeaderInfos());
        addAllInfos(children, group.getFooterInfos());
        for (int i = 0; i < children.size(); i++) {
            Object child = children.get(i);
            if (child instanceof HeaderInfo&&group.doseCreateWithGroupName()) {
                if (section.isHorizontal()) {
                    header = (HeaderInfo) child;
                    displays = header.getDisplayInfos();
                    scaleDisplayRows(section, group, indentX, freeY, displays);
                    group.setProperty("IndentX", String.valueOf(group.getGroupFieldInfo().getY()));
                } else {
                    header = (HeaderInfo) child;
                    displays = header.getDisplayInfos();
                    scaleDisplayRows(section, group, indentX, freeY, displays);
                    // A vertical header that has displays grows by the group-name field's height
                    // to hold the shifted rows.
                    if(displays.size()>0)
                        header.setHeight(header.getHeight()+group.getGroupFieldInfo().getHeight());
                    group.setProperty("IndentX", String.valueOf(group.getGroupFieldInfo().getX()));
                }
            }
        }
    }

    /**
     * In horizontal sections every display moves down by freeY, and heights are scaled by (height
     * − freeY) / rows when the rows plus freeY exceed the section height. Example: section 5000,
     * freeY 1000 and rows totalling 8000 give 0.5, so a 2000-high field becomes 1000. In vertical
     * sections every display moves down by the group-name field's height.
     */
    private void scaleDisplayRows(SectionObjectInfo parent, GroupInfo group, int indentX, int freeY, Vector displays)
    {
        float ratio = 1;
        if (displays == null || displays.size() == 0)
            return;
        if (parent.isHorizontal()) {
            int groupHeight = sumHeights(displays, group.getGroupFieldInfo());
            if (parent.getHeight() > 0 && freeY + groupHeight > parent.getHeight())
                ratio = (float) (parent.getHeight() - freeY) / groupHeight;
        } else {
            int groupWidth = sumWidths(displays, group.getGroupFieldInfo());
            if (parent.getWidth() > 0 && indentX + groupWidth > parent.getWidth())
                ratio = (float) (parent.getWidth() - indentX) / groupWidth;
        }
        if (parent.isHorizontal())
            for (int i = 0; i < displays.size(); i++) {
                DisplayFieldInfo property = (DisplayFieldInfo) displays.get(i);
                int w = property.getWidth();
                int h = property.getHeight();
                int x = property.getX();
                int y = property.getY() + freeY;
                if (ratio != 1)
                    h = (int) (property.getHeight() * ratio);
                setPosition(property, x, y);
                property.setHeightValue(h);
            }
        else
            for (int i = 0; i < displays.size(); i++) {
                DisplayFieldInfo property = (DisplayFieldInfo) displays.get(i);
                property.setY(property.getY() + group.getGroupFieldInfo().getHeight());
            }
    }

    /**
     * Sums the widths of all displays except the group field itself, counting 6000 for a
     * non-positive width. A null group field gives 0.
     */
    private int sumWidths(Vector displays, DisplayFieldInfo groupField)
    {
        int result = 0;
        for (int x = 0; x < displays.size(); x++) {
            DisplayFieldInfo display = (DisplayFieldInfo) displays.get(x);
            if (groupField != null && display != groupField)
                result += (display.getWidth()>0)?display.getWidth():6000;
        }
        return result;
    }

    /**
     * Height counterpart of sumWidths, counting 1037 for a non-positive height.
     */
    private int sumHeights(Vector displays, DisplayFieldInfo groupField)
    {
        int result = 0;
        for (int x = 0; x < displays.size(); x++) {
            DisplayFieldInfo display = (DisplayFieldInfo) displays.get(x);
            if (groupField != null && display != groupField)
                result += (display.getHeight()>0)?display.getHeight():1037;
        }
        return result;
    }

    /**
     * For each recorded name that the universe resolves to a summary, follows summaries of
     * summaries down to the first non-summary field. When that field is also recorded, the
     * summary's sum-on name is set to it. Without a data set nothing changes.
     */
    private void linkSummaryFields(SectionObjectInfo section, Hashtable summaries)
    {
        JetRptDataSet dataSet = section.getDataSet();
        if (dataSet == null)
            return;
        Enumeration keys = summaries.keys();
        while (keys.hasMoreElements()) {
            String groupBy = (String) keys.nextElement();
            DisplayFieldInfo summary = (DisplayFieldInfo) summaries.get(groupBy);
            JetUResourceEntity resource = dataSet.getCurrentUniverse().getResourceByName(groupBy);
            if (resource instanceof JetUSummary) { //check underlying-field is summary?
                String name = ((JetUSummary) resource).getFieldName();
                Object obj = dataSet.getResourceByName(name);
                while (obj instanceof JetUSummary) { //get the really-underlying-on field.
                    name = ((JetUSummary) obj).getFieldName();
                    obj = dataSet.getResourceByName(name);
                }
                DisplayFieldInfo sumOn = (DisplayFieldInfo) summaries.get(name);
                if (sumOn != null) {
                    summary.setSumOnFieldName(name);
                }
            }
        }
    }

    /**
     * With a field name, a universe summary marks the display as a summary with its function and
     * an empty group-by, and its sum-on name is followed down through nested summaries. Without a
     * field name, a business-logic element of type 5 is cast to MeasureInfo and supplies the
     * aggregate function.
     */
    private void resolveSummary(DataSet dataSet, DisplayFieldInfo display)
    {
        String colName = display.getFieldName();
        if (colName != null) {
            JetUResourceEntity resource = dataSet.getCurrentUniverse().getResourceByName(colName);
            if (resource instanceof JetUSummary) {
                String fieldName = ((JetUSummary) resource).getFieldName();
                display.setSummaryInfo(true, ((JetUSummary) resource).getFunction(), "");
                Object underLying = dataSet.getResourceByName(fieldName);
                while (underLying instanceof JetUSummary) {
                    fieldName = ((JetUSummary) underLying).getFieldName();
                    underLying = dataSet.getResourceByName(fieldName);
                }
                display.setSumOnFieldName(fieldName);
            }
        } else {
            String blName = display.getBLName();
            if (blName != null) {
                BLNode blNode = ObjectLogicFactory.getDataSetLogic().getRefDataElement(dataSet, blName);
                if (blNode.getElementType() == 5)
                    display.setSummaryInfo(true, ((MeasureInfo) blNode).getAggFunction(), null);
            }
        }
    }

    /**
     * Copies only font face, font size and both alignments, so titles match their field's text
     * style but not its size or position.
     */
    private Hashtable copyTitleStyle(DisplayFieldInfo groupField)
    {
        Hashtable properties = new Hashtable();
        if (groupField.getProperty("FontFace") != null)
            properties.put("FontFace", groupField.getProperty("FontFace"));
        if (groupField.getProperty("FontSize") != null)
            properties.put("FontSize", groupField.getProperty("FontSize"));
        if (groupField.getProperty("HorizontalAlignment") != null)
            properties.put("HorizontalAlignment", groupField.getProperty("HorizontalAlignment"));
        if (groupField.getProperty("VerticalAlignment") != null)
            properties.put("VerticalAlignment", groupField.getProperty("VerticalAlignment"));
        return properties;
    }

    /**
     * Depth first: a detail adds itself, and a group adds its headers, then its footers, then its
     * children's infos. A group's footers therefore come before its nested details in the list.
     */
    private void collectInfos(Vector infos, Vector groupInfos)
    {
        for (int i = 0; i < groupInfos.size(); i++) {
            Object group = groupInfos.get(i);
            if (group instanceof DetailInfo)
                infos.add(group);
            else {
                addAllInfos(infos, ((GroupInfo) group).getHeaderInfos());
                addAllInfos(infos, ((GroupInfo) group).getFooterInfos());
                collectInfos(infos, ((GroupInfo) group).getChildren());
            }
        }
    }

    /**
     * used to retrieve all available bl-columnName/resourceName from a specified
     * field.
     * @param field the field whose section is checked
     * @param forBLColumnName true to return business-logic column names instead of resource names
     */
    @Override
    public List getAvailableRscListForConditionFM(JetRptField field, boolean forBLColumnName)
    {
        // Only fields bound to a section object are handled; for any other field the result is
        // null. The field's parent must be a JetRptSection, because it is cast for the validity
        // checks.
        JetRptDataContainer container = getBindDataContainer(field);
        if (!(container instanceof JetRptSectionObject))
            return null;
        List result = new Vector();
        JetRptSectionObject sectionObject = (JetRptSectionObject) container;
        DataSet dataSet = getUsedDataSet(sectionObject);
        Vector univerRscs = dataSet.getCurrentUniverse().getAvailableResourceEntitys(dataSet.getDataSourceName(), dataSet.getQueryName());
        // Resource names are the universe resources available for the data source and query that
        // pass isValid for the field's section, in upper case.
        if(!forBLColumnName) { // get available resourceName
            for (int i = 0; i < univerRscs.size(); i++) {
                JetUResourceEntity rsc = (JetUResourceEntity) univerRscs.get(i);
                if (isValid(dataSet, rsc, (JetRptSection) field.getParent())) {
                    result.add(rsc.getResourceNameInUpperCase());
                }
            }
        } else { //get available businessLogic Column names.
            JBusinessLogic jBL = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(dataSet);
            TreeIterater iterator = new TreeIterater(jBL, false);
            Object nextNode;
            while ((nextNode = iterator.next()) != null) {
                if (!(nextNode instanceof BLNode))
                    continue;
                BLNode node = (BLNode) nextNode;
                // Business-logic elements of type 4 or 7 qualify when their mapped resource is
                // available and valid. Type 5 elements are always added.
                if (node.getElementType() == 4 || node.getElementType() == 7) {
                    String valueFieldRes = ((DataElementInfo) node).getRefMappingName();
                    String blColumnName = ((DataElementInfo) node).getBLQualifyName();
                    JetUResourceEntity res = (JetUResourceEntity) dataSet.getResourceByName(valueFieldRes);
                    if (univerRscs.contains(res) && isValid(dataSet, res, (JetRptSection) field.getParent()))
                        result.add(blColumnName);
                } else if (node.getElementType() == 5) {
                    result.add(((DataElementInfo) node).getBLQualifyName());
                }
            }
            // On-the-fly formulas are resolved to universe entities and checked like resources.
            // On-the-fly measures are then added without any check.
            IReport report = basicComponentLogic.getIReportOf(field);
            Scope scope = new Scope(report, dataSet);
            OnTheFlyFormulaMeasureLogic aormLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
            Vector onTheFlyFormulaList = aormLogic.getJetRptFlyFormulaList(scope);
            for (int i = 0; i < onTheFlyFormulaList.size(); i++) {
                JetRptFlyFormula ormFormula = (JetRptFlyFormula) onTheFlyFormulaList.elementAt(i);
                JetUResourceEntity entity = ObjectLogicFactory.getDataSetLogic().getResourceEntity(dataSet.getCurrentUniverse(), report, dataSet.getDataSourceName(),
                        dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), ormFormula);
                if (isValid(dataSet, entity, (JetRptSection) field.getParent()))
                    result.add(ormFormula.getBLQualifyName());
            }
            
            Vector onTheFlyMeasureList=aormLogic.getJetRptFlyMeasureList(scope);
            for (int i = 0; i < onTheFlyMeasureList.size(); i++) {
                JetRptFlyMeasure ormMeasure = (JetRptFlyMeasure) onTheFlyMeasureList.elementAt(i);
                result.add(ormMeasure.getBLQualifyName());
            }    
        }
        return result;
    }

    /**
     * The resource's SQL type must be comparable. After that, DB fields are valid, parameters are
     * not, summaries and formulas are checked against the section, and any other kind is invalid.
     */
    private boolean isValid(DataSet dataSet, JetUResourceEntity res, JetRptSection section)
    {
        if (!DataTypeUtils.isCompareAble(res.getColDesc().getSqlType()))
            return false;
        if (res instanceof JetUDBField)
            return true;
        if (res instanceof JetUParameter)
            return false;
        if (res instanceof JetUSummary) {
            if (isValid((JetUSummary) res, section))
                return true;
        } else if (res instanceof JetUFormula) {
            if (isValid(dataSet, (JetUFormula) res, section))
                return true;
        }
        return false;
    }

    private boolean isValid(JetUSummary res, JetRptSection section)
    {
        String groupBy = res.getGroupByFld();
        // A dynamic summary's group-by is parsed as a level. Level 0 is valid anywhere; -n is
        // valid only in a section whose group has nesting depth + 1 ≥ n; positive levels are
        // invalid. Example: -2 in the header of a group at depth 1 gives 2 ≥ 2, so it is valid.
        if (ReportTools.isUseDynamicSummary(res)) {
            int enameNodeLevel = Integer.parseInt(groupBy);
            if (enameNodeLevel == 0)
                return true;
            else if (enameNodeLevel < 0) {
                int level = -enameNodeLevel;
                JetRptObject parent = (JetRptObject) section.getParent();
                if (parent instanceof JetRptGroupPanel) {
                    int parentGroupDeep = groupDepth((JetRptGroupPanel) parent);
                    if ((parentGroupDeep +1) >= level)
                        return true;
                    else
                        return false;
                } else
                    return false;
            } else
                return false;
        } else { //treat summary as static-summary
            // A static summary is never valid in a detail. In a group header or footer it is valid
            // when its group-by equals the group's, ignoring case, or when both are empty.
            // Elsewhere it is valid only with no group-by.
            if (section instanceof JetRptDetailPanel)
                return false;
            else if (section instanceof JetRptGroupFooterPanel || section instanceof JetRptGroupHeaderPanel) {
                String groupName = ((JetRptGroupPanel) section.getParent()).groupBy.get();
                if (groupName != null && groupBy != null && groupBy.equalsIgnoreCase(groupName))
                    return true;
                else if (groupName == null && (groupBy == null || groupBy.trim().length() == 0))
                    return true;
                else
                    return false;
            } else if (groupBy == null || groupBy.trim().length() == 0)
                return true;
            else
                return false;
        }
    }

    /**
     * Counts the group ancestors above the group; the result is 0 when the group's parent is not a
     * group.
     */
    private int groupDepth(JetRptGroupPanel group)
    {
        int level = 0;
        JetContainable parent = group.getParent();
        while (parent instanceof JetRptGroupPanel) {
            level++;
            parent = ((JetRptGroupPanel) parent).getParent();
        }
        return level;
    }

    /**
     * The formula must have parsed. Each referenced resource must be a DB field, a summary valid
     * for this section, or a formula whose type is 100. A formula with no references is valid.
     */
    private boolean isValid(DataSet dataSet, JetUFormula f, JetRptSection section)
    {
        FormulaInfo info = f.getFormulaInfo();
        if (info.parseOK) {
            Vector resNames = info.refFormula;
            for (int i = 0; resNames != null && i < resNames.size(); i++) {
                String mappingName = (String) resNames.elementAt(i);
                JetUResourceEntity res = (JetUResourceEntity) dataSet.getResourceByName(mappingName);
                if (!(res instanceof JetUDBField)) {
                    if (res instanceof JetUSummary) {
                        if (!isValid((JetUSummary) res, section))
                            return false;
                    } else if (res instanceof JetUFormula) {
                        if (ReportTools.getFormulaType(dataSet.getCurrentUniverse(), dataSet.getDataSourceName(), (JetUFormula) res) != 100)
                            return false;
                    } else
                        return false;
                }
            }
            return true;
        } else
            return false;
    }
}
