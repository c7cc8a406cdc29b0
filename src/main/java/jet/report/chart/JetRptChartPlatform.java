/*
 * Keeps the settings of a report chart as named properties owned by this object, builds and lays
 * out the chart's parts as its children, and converts the settings to and from the chart library's
 * platform property bean. A new chart comes from the no-argument constructor, which creates every
 * property. createChildren then adds the paper, legend, title label and show value container, and
 * afterWholeBuild positions them. The paper and the show value container are found by scanning the
 * children by type, so the property methods skip the show value settings when no such child
 * exists. Value-to-pattern and value-to-line-style bindings are stored as pairs of vectors matched
 * by index.
 */
package jet.report.chart;

import chart.ChartDefinition;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartLineStyle;
import chart.properties.ChartMessageProperties;
import chart.properties.ChartPlatformProperties;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.JetChartPropertyValues;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * A chart in a report (object type 71): a data container whose chart definition names the
 * category, series and show values, and whose children are the parts it is drawn from, its
 * coordinate paper, legend and labels, with the show value functions. The platform keeps the
 * settings of the whole chart: its margins and background, the fill patterns of the series, the
 * groups of its category, series and motion fields, the data window and the value filters.
 */
public class JetRptChartPlatform extends JetRptDataContainer
{
    /**
     * Every property field is null until initProperties creates it with this object as owner and
     * the given property name.
     */
    public JetChartDefinition chartDefinition = null;
    public JetBoolean isBVData = null;
    public JetString hyperlink = null;
    public JetString xhyperlink = null;
    public JetString zhyperlink = null;
    public JetString boundDataContainer = null;
    public JetBoolean styleInherit = null;
    public JetVector styleList = null;

    public JetUnitNumber topMargin = null;
    public JetUnitNumber leftMargin = null;
    public JetUnitNumber rightMargin = null;
    public JetUnitNumber bottomMargin = null;
    public JetChartBackground background = null;
    public JetBoolean autoLayout = null;
    public JetBoolean showLegend = null;
    /**
     * Holds one pattern string per entry, filled from the default area pattern string split at
     * each ';'.
     */
    public JetVector patternList = null;
    public JetBoolean antiAliasing = null;
    /**
     * bindedValues and bindedPatterns are parallel lists, as are bindedLineValues and
     * bindedLineStyles: entry i of one list is paired with entry i of the other when the maps are
     * rebuilt. Each line style entry is a string "width,pattern,outline" with the outline in
     * units.
     */
    public JetVector bindedValues = null;
    public JetVector bindedPatterns = null;
    public JetVector bindedLineValues = null;
    public JetVector bindedLineStyles = null;

    /**
     * All four data window offsets start at 0.
     */
    public JetNumber categoryStartOffset = null;
    public JetNumber categoryEndOffset = null;
    public JetNumber seriesStartOffset = null;
    public JetNumber seriesEndOffset = null;
    public JetBoolean reverseSeries = null;
    public JetBoolean reverseCategory = null;
    public JetVector categoryFilter = null;
    public JetVector seriesFilter = null;
    public JetVector primaryDataFilter = null;
    public JetVector secondaryDataFilter = null;
    public JetVector hintFilter = null;
    public JetVector hintPercentFilter = null;
    public JetBoolean swapGroup = null;
    public JetBoolean gotoDetail = null;

    /**
     * One group wrapper for each of the category, series and motion roles; the group info getters
     * and setters below only delegate to these.
     */
    public JetChartGroupInfo categoryGroup = null;
    public JetChartGroupInfo seriesGroup = null;
    public JetChartGroupInfo motionGroup = null;

    public JetRptChartPlatform()
    {
        setObjectType(71);
        // Creates every property field, so each method of this class relies on this call having
        // run; the definition constructor reaches it through this().
        initProperties();
    }

    public JetRptChartPlatform(ChartDefinition definition)
    {
        this();
        // Works only because this() has already created chartDefinition. Unlike setDefinition it
        // does not reset the paper, because no children exist yet.
        chartDefinition.setChartDefinition(definition);
    }

    private void initProperties()
    {
        chartDefinition = new JetChartDefinition(this, "ChartDefinition");
        isBVData = new JetBoolean(this, "IsBVData", false);
        hyperlink = new JetString(this, "HyperLink");
        xhyperlink = new JetString(this, "XHyperLink");
        zhyperlink = new JetString(this, "ZHyperLink");
        boundDataContainer = new JetString(this, "BoundDataContainer");
        styleInherit = new JetBoolean(this, "StyleInherit", true);
        styleList = new JetVector(this, "StyleList");

        // Each margin defaults to 4 pixels, converted to the unit in which it is stored.
        topMargin = new JetUnitNumber(this, "TopMargin", Unit.convertPixelToUnit(4));
        leftMargin = new JetUnitNumber(this, "LeftMargin", Unit.convertPixelToUnit(4));
        rightMargin = new JetUnitNumber(this, "RightMargin", Unit.convertPixelToUnit(4));
        bottomMargin = new JetUnitNumber(this, "BottomMargin", Unit.convertPixelToUnit(4));
        background = new JetChartBackground(this, "Platform", Color.white);
        autoLayout = new JetBoolean(this, "AutoLayout", true);
        showLegend = new JetBoolean(this, "ShowLegend", true);
        patternList = new JetVector(this, "PatternList");
        // Each piece of the split default string becomes one list entry, in the same order.
        String defaultPatterns[] = JetChartPropertyValues.getDefaultAreaPatternString().split(";");
        for(int i = 0; i < defaultPatterns.length; i++)
            patternList.add(defaultPatterns[i]);
        antiAliasing = new JetBoolean(this, "AntiAliasing", true);
        bindedValues = new JetVector(this, "BindedValues");
        bindedPatterns = new JetVector(this, "BindedPatterns");
        bindedLineValues = new JetVector(this, "BindedLineValues");
        bindedLineStyles = new JetVector(this, "BindedLineStyles");

        categoryStartOffset = new JetNumber(this, "CategoryStartOffset", 0);
        categoryEndOffset = new JetNumber(this, "CategoryEndOffset", 0);
        seriesStartOffset = new JetNumber(this, "SeriesStartOffset", 0);
        seriesEndOffset = new JetNumber(this, "SeriesEndOffset", 0);
        reverseSeries = new JetBoolean(this, "ReverseSeries", false);
        reverseCategory = new JetBoolean(this, "ReverseCategory", false);
        categoryFilter = new JetVector(this, "CategoryFilter");
        seriesFilter = new JetVector(this, "SeriesFilter");
        primaryDataFilter = new JetVector(this, "PrimaryDataFilter");
        secondaryDataFilter = new JetVector(this, "SecondaryDataFilter");
        hintFilter = new JetVector(this, "HintFilter");
        hintPercentFilter = new JetVector(this, "HintPercentFilter");
        // The hint percent filter starts with the single entry "10.00%", while the other filters
        // start empty.
        hintPercentFilter.add("10.00%");
        swapGroup = new JetBoolean(this, "SwapGroup", false);
        gotoDetail = new JetBoolean(this, "GotoDetail", false);

        categoryGroup = new JetChartGroupInfo(this, "Category");
        seriesGroup = new JetChartGroupInfo(this, "Series");
        motionGroup = new JetChartGroupInfo(this, "Motion");
    }

    public String getInstancePrefix()
    {
        return "Chart";
    }

    /**
     * Static, so one map is built and shared by every instance.
     */
    private static HashMap indecialMapCache = null;

    /**
     * Names continue numbering after the superclass map; the other chart properties are kept by
     * name.
     */
    public HashMap getIndecialMap()
    {
        // Checked once without the lock and again inside it, so the map is built only by the first
        // caller that finds it missing; later calls return the cached map without locking.
        if(indecialMapCache == null)
        {
            synchronized(getClass())
            {
                if(indecialMapCache == null)
                {
                    HashMap map = new HashMap();
                    HashMap superMap = super.getIndecialMap();
                    map.putAll(superMap);
                    // Chart names continue after the superclass indices. Example: if the
                    // superclass map holds 20 names, ChartDefinition gets 20 and StyleList gets
                    // 27.
                    int index = superMap.size();
                    map.put("ChartDefinition", index++);
                    map.put("IsBVData", index++);
                    map.put("HyperLink", index++);
                    map.put("XHyperLink", index++);
                    map.put("ZHyperLink", index++);
                    map.put("BoundDataContainer", index++);
                    map.put("StyleInherit", index++);
                    map.put("StyleList", index++);
                    // The cache is assigned only after every entry has been put into the map.
                    indecialMapCache = map;
                }
            }
        }
        return indecialMapCache;
    }

    //--------------------------------------------------------------------------------------
    // parts
    //--------------------------------------------------------------------------------------

    /**
     * Builds the parts of a new chart: its paper, its legend, its title label and the container
     * of its show value functions.
     */
    public void createChildren()
    {
        JetRptChartPaper paper = new JetRptChartPaper();
        paper.setEditable();
        ObjectLogicFactory.getBasicComponentLogic().add(this, paper);
        // Runs after the paper has been added to this platform, so the paper is reset against the
        // current definition of its platform.
        paper.resetDefault(this);
        JetRptChartLegend legend = new JetRptChartLegend();
        legend.setEditable();
        ObjectLogicFactory.getBasicComponentLogic().add(this, legend);
        JetRptChartLabel title = new JetRptChartLabel();
        title.setEditable();
        // The title is added after the paper and legend. afterWholeBuild stacks the labels in
        // child order, so labels added later go below it.
        title.titleType.set(1);
        title.text.set("Title");
        ObjectLogicFactory.getBasicComponentLogic().add(this, title);
        JetRptChartShowValueFuncContainer values = new JetRptChartShowValueFuncContainer();
        values.setEditable();
        ObjectLogicFactory.getBasicComponentLogic().add(this, values);
    }

    /**
     * Lays the parts out in the platform once they are all built: the title labels across the
     * top, the legend at the right when it is shown, and the paper in what is left, all inside
     * the margins.
     */
    public void afterWholeBuild()
    {
        int left = leftMargin.getUnit();
        int top = topMargin.getUnit();
        // right and bottom are the inner edges, found by taking the margins off the width and
        // height.
        int right = width.getUnit() - rightMargin.getUnit();
        int bottom = height.getUnit() - bottomMargin.getUnit();
        // Each label gets a tenth of the inner height, or 12 pixels in units if that is more.
        // Example: with top 10 and bottom 310, the tenth is 30 units, which is used unless 12
        // pixels convert to more.
        int labelHeight = Math.max(Unit.convertPixelToUnit(12), (bottom - top) / 10);
        // The legend gets a fifth of the inner width, with a floor of 20 pixels. When the legend
        // is hidden the width is 0, so the paper takes the full inner width.
        int legendWidth = showLegend.booleanValue() ? Math.max(Unit.convertPixelToUnit(20), (right - left) / 5) : 0;
        Vector children = getChildren();
        // Labels are stacked from the top in child order, and each one moves top down by one label
        // height.
        for(int i = 0; i < children.size(); i++)
        {
            Object child = children.get(i);
            if(child instanceof JetRptChartLabel)
            {
                ((JetRptChartLabel)child).reshape(left, top, right - left, labelHeight);
                top += labelHeight;
            }
        }
        // A second pass is needed because the legend and paper must start below the last label,
        // which is known only after the first loop. Nothing clamps bottom - top, so it goes below
        // zero when the labels take more than the inner height.
        for(int i = 0; i < children.size(); i++)
        {
            Object child = children.get(i);
            if(child instanceof JetRptChartLegend)
                ((JetRptChartLegend)child).reshape(right - legendWidth, top, legendWidth, bottom - top);
            else if(child instanceof JetRptChartPaper)
                ((JetRptChartPaper)child).reshape(left, top, right - left - legendWidth, bottom - top);
        }
    }

    /**
     * Returns the first child that is a paper, or null before createChildren has run or when no
     * paper child is present.
     */
    public JetRptChartPaper getPaper()
    {
        Vector children = getChildren();
        for(int i = 0; i < children.size(); i++)
            if(children.get(i) instanceof JetRptChartPaper)
                return (JetRptChartPaper)children.get(i);
        return null;
    }

    /**
     * Returns the first show value container among the children, or null when there is none. Both
     * property methods test for that null.
     */
    public JetRptChartShowValueFuncContainer getShowValueFuncContainer()
    {
        Vector children = getChildren();
        for(int i = 0; i < children.size(); i++)
            if(children.get(i) instanceof JetRptChartShowValueFuncContainer)
                return (JetRptChartShowValueFuncContainer)children.get(i);
        return null;
    }

    /**
     * Inserts a label at the index among the children.
     */
    public void add(JetRptChartLabel label, int index)
    {
        // The index is the position among all children, not only among the labels, and labels are
        // stacked by their position.
        ObjectLogicFactory.getBasicComponentLogic().add(this, label, index);
    }

    public void remove(JetRptChartLabel label)
    {
        ObjectLogicFactory.getBasicComponentLogic().remove(label);
    }

    /**
     * Gives the platform a new size in pixels; it keeps its place.
     */
    public void resize(int w, int h)
    {
        // x and y are read in units and passed as they are, while w and h are converted from
        // pixels, so reshape receives all four values in units.
        reshape(x.getUnit(), y.getUnit(), Unit.convertPixelToUnit(w), Unit.convertPixelToUnit(h));
    }

    //--------------------------------------------------------------------------------------
    // definition and groups
    //--------------------------------------------------------------------------------------

    public ChartDefinition getChartDefinition()
    {
        return chartDefinition.getChartDefinition();
    }

    public ChartDefinition getDefinition()
    {
        return getChartDefinition();
    }

    /**
     * Takes the definition and sets the paper to what it can draw.
     */
    public void setDefinition(ChartDefinition definition)
    {
        // The definition is stored first so that the paper's reset, which receives this platform,
        // sees the new definition. With no paper yet, only the definition changes.
        chartDefinition.setChartDefinition(definition);
        JetRptChartPaper paper = getPaper();
        if(paper != null)
            paper.resetDefault(this);
    }

    public GroupInfo getCategoryGropInfo()
    {
        return categoryGroup.getGroupInfo();
    }

    public GroupInfo getSeriesGropInfo()
    {
        return seriesGroup.getGroupInfo();
    }

    public GroupInfo getMotionGropInfo()
    {
        return motionGroup.getGroupInfo();
    }

    public void setCagegoryGroupInfo(GroupInfo gi)
    {
        categoryGroup.setGroupInfo(gi);
    }

    public void setSeriesGroupInfo(GroupInfo gi)
    {
        seriesGroup.setGroupInfo(gi);
    }

    public void setMotionGroupInfo(GroupInfo gi)
    {
        motionGroup.setGroupInfo(gi);
    }

    //--------------------------------------------------------------------------------------
    // properties
    //--------------------------------------------------------------------------------------

    public ChartPlatformProperties getChartPlatformProperties()
    {
        // A new bean is built on every call. The margins are stored in units and are handed out in
        // pixels.
        ChartPlatformProperties props = new ChartPlatformProperties();
        props.setTopMargin(Unit.convertUnitToPixel(topMargin.getUnit()));
        props.setLeftMargin(Unit.convertUnitToPixel(leftMargin.getUnit()));
        props.setRightMargin(Unit.convertUnitToPixel(rightMargin.getUnit()));
        props.setBottomMargin(Unit.convertUnitToPixel(bottomMargin.getUnit()));
        props.setBackground(background.getChartBackground());
        props.setAutoLayout(autoLayout.booleanValue());
        props.setShowLegend(showLegend.booleanValue());
        props.setPatterns(JetChartPropertyValues.mapPatterns(patternList.get()));
        props.setAntiAliasing(antiAliasing.booleanValue());
        props.setInstanceName(getInstNameDirectly());
        Map patterns = new Hashtable();
        Vector values = bindedValues.get();
        ChartFillPattern fills[] = JetChartPropertyValues.mapPatterns(bindedPatterns.get());
        // Pairs are made by index and stop at the shorter of the two lists, and entries whose
        // pattern maps to null are left out. Example: values [A, B, C] with two patterns yield at
        // most A and B.
        for(int i = 0; i < values.size() && i < fills.length; i++)
            if(fills[i] != null)
                patterns.put(values.get(i), fills[i]);
        props.setBindedPatterns(patterns);
        Map lineStyles = new Hashtable();
        Vector lineValues = bindedLineValues.get();
        Vector styles = bindedLineStyles.get();
        for(int i = 0; i < lineValues.size() && i < styles.size(); i++)
        {
            // Parts 0 and 1 are parsed as width and pattern. Part 2, when present, is an outline
            // in units that is converted to pixels; without it the outline is 2. Example: "3,1"
            // gives width 3, pattern 1 and outline 2. A non-numeric part makes parseInt throw
            // NumberFormatException.
            String parts[] = styles.get(i).toString().split(",");
            int outline = parts.length > 2 ? Unit.convertUnitToPixel(Integer.parseInt(parts[2])) : 2;
            lineStyles.put(lineValues.get(i), new ChartLineStyle(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), outline));
        }
        props.setBindedLineStyles(lineStyles);
        // The show value settings are added only when a container child exists; otherwise the
        // bean's own value is kept.
        JetRptChartShowValueFuncContainer container = getShowValueFuncContainer();
        if(container != null)
            props.setChartValProperties(container.getChartValProperties());
        return props;
    }

    public void setChartPlatformProperties(ChartPlatformProperties props)
    {
        // This is the reverse of the getter: pixel margins from the bean are converted back to
        // units before they are stored.
        topMargin.setUnitValue(Unit.convertPixelToUnit(props.getTopMargin()));
        leftMargin.setUnitValue(Unit.convertPixelToUnit(props.getLeftMargin()));
        rightMargin.setUnitValue(Unit.convertPixelToUnit(props.getRightMargin()));
        bottomMargin.setUnitValue(Unit.convertPixelToUnit(props.getBottomMargin()));
        // A null background keeps the current one, whereas a null pattern array below clears the
        // pattern list to empty.
        if(props.getBackground() != null)
            background.setChartBackground(props.getBackground());
        autoLayout.set(props.isAutoLayout());
        showLegend.set(props.isShowLegend());
        Vector patterns = new Vector();
        ChartFillPattern fills[] = props.getPatterns();
        for(int i = 0; fills != null && i < fills.length; i++)
            patterns.add(JetChartPropertyValues.mapPatternString(fills[i]));
        patternList.set(patterns);
        antiAliasing.set(props.isAntiAliasing());
        Vector values = new Vector();
        Vector valuePatterns = new Vector();
        // Map entries are written into the two vectors in the map's iteration order, so index i of
        // values matches index i of valuePatterns. A null map stores two empty vectors.
        if(props.getBindedPatterns() != null)
            for(Iterator it = props.getBindedPatterns().entrySet().iterator(); it.hasNext();)
            {
                Map.Entry entry = (Map.Entry)it.next();
                values.add(entry.getKey());
                valuePatterns.add(JetChartPropertyValues.mapPatternString((ChartFillPattern)entry.getValue()));
            }
        bindedValues.set(values);
        bindedPatterns.set(valuePatterns);
        Vector lineValues = new Vector();
        Vector lineStyles = new Vector();
        if(props.getBindedLineStyles() != null)
            for(Iterator it = props.getBindedLineStyles().entrySet().iterator(); it.hasNext();)
            {
                Map.Entry entry = (Map.Entry)it.next();
                ChartLineStyle style = (ChartLineStyle)entry.getValue();
                lineValues.add(entry.getKey());
                // The outline is written in units, in the "width,pattern,outline" format that
                // getChartPlatformProperties parses back into pixels.
                lineStyles.add(style.getWidth() + "," + style.getPattern() + "," + Unit.convertPixelToUnit(style.getOutlineWidth()));
            }
        bindedLineValues.set(lineValues);
        bindedLineStyles.set(lineStyles);
        // The show value settings are applied only when a container child exists; otherwise they
        // are dropped.
        JetRptChartShowValueFuncContainer container = getShowValueFuncContainer();
        if(container != null)
            container.setChartValProperties(props.getChartValProperties());
    }

    /**
     * Puts the events to actions of the message properties in the mode that the reference of an
     * element (a show value entry) points to: the items of the mode's current renderer are
     * replaced by those of the messages.
     */
    public static void setMessageProperties(JetQualifyReference modeReference, JetRptObject element, ChartMessageProperties mp)
    {
        // Nothing changes when the reference resolves to no mode.
        RptMode mode = (RptMode)modeReference.getObject();
        if(mode == null)
            return;
        RptRenderer renderer = mode.getCurrentRender();
        // The loop walks a copy of the renderer's events, which removing each one through the
        // component logic cannot change under it.
        Vector current = new Vector(renderer.getSupportEvents());
        for(int i = 0; i < current.size(); i++)
            ObjectLogicFactory.getBasicComponentLogic().remove((JetRptObject)current.get(i));
        Vector items = mp.getEventToActionList();
        // With a null list, the renderer is left with no events. Each item is added with the
        // renderer as its container, in list order.
        for(int i = 0; items != null && i < items.size(); i++)
            ObjectLogicFactory.getBasicComponentLogic().add((JetContainable)renderer, (JetRptObject)items.get(i));
    }
}
