package jet.datastream;

import chart.ChartCoordinatePaper;
import chart.ChartDefinition;
import chart.ChartLabel;
import chart.ChartLegend;
import chart.ChartPlatform;
import chart.ChartShowValueCondition;
import chart.ChartShowValueConditionControl;
import chart.ChartShowValueSubCondition;
import chart.chart2d.Chart2DPaper;
import chart.chart3d.Chart3DPaper;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.properties.ChartLabelProperties;
import chart.util.ChartHtmlMapExport;
import chart.util.ChartRenderTools;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.datastream.chartConditionFC.cache.ConditionalExportTimeInfo;
import jet.ie.io.PJFDataOutput;
import jet.util.Containable;
import jet.util.Propertiable;
import jet.util.VersionControlable;

/**
 * A DSChartPlatform corresponds to the chart platform in Jet. It is a container
 * of following objects:
 * <ul>
 * <li>DSChartCoordinatePaper</li>
 * <li>DSChartLabel</li>
 * <li>DSChartLegend</li>
 * </ul>
 * DSChartPlatform uses the Java2D chart engine to render a chart to streams or images.
 */
public class DSChartPlatform extends DSContainer {
    private Color backgroundColor;

    private DSChartDataLoader dataLoader;
    private DSChartPropertiesLoader propertiesLoader;
    private ChartPlatform chartPlatform;

    private boolean initialized = false;

    private boolean dataReady = false;

    private static String categoriesTag = "CATEGORIES";

    private static String seriesTag = "SERIES";

    private static String valuesTag = "VALUES";

    //From Data
    private List categories = null;
    private List serieses = null;
    private List dataCube = null;
    private Hashtable stringValueMap = null;

    //From Properties
    private int xGroupIndex = -1;
    private int zGroupIndex = -1;
    private boolean hasAlias = false;
    private int aliasCategoryCount = 0;
    private int aliasSeriesCount = 0;
    private Vector aliasCategory = null;
    private Vector aliasSeries = null;

    /**
     * The display value name list.
     */
    private String[] displayValueNames;

    /**
     * The category specification of on demand data.
     */
    private String catSpecF;

    /**
     * The series specification of on demand data.
     */
    private String seriSpecF;

    /**
     * The current version.
     */
    private int version = 0;

    private boolean onDemandAndInherit = false;

    private String[] categoryAndSeriesDisplayName = null;

    private String chartID = ""; //used to look up the conditional and scroll information of this chart

    private DSChartConditional dsChartConditional = null;

    private boolean conditionalReady = false;

    public DSChartPlatform() {
        dataLoader = new DSChartDataLoader(this);
        propertiesLoader = new DSChartPropertiesLoader(this);
    }

    public DSChartPlatform(boolean b) {
        dataLoader = new DSChartDataLoader(this);
        propertiesLoader = new DSChartPropertiesLoader(this);
    }

    /**
     * Reads from a DataInput stream and stores the properties into DSChartPlatform
     * for future process.
     *
     * @param di  A DataInput.
     * @param ds  DSDataStreamable.
     * @throws IOException
     * @throws JRStopEngineException
    */
    protected void readProperties(DataInput di, DSDataStreamable ds)
            throws IOException, JRStopEngineException {

        super.readProperties(di, ds);

        if (di instanceof VersionControlable) {
            version = ((VersionControlable)di).getVersion();
            if (version > 262145 || version == 0) {

            hasAlias = di.readBoolean();
            if (hasAlias) {
                aliasCategoryCount = di.readShort();
                aliasCategory = new Vector(aliasCategoryCount);
                for (int i = 0; i < aliasCategoryCount; i++) {
                    aliasCategory.add(di.readUTF());
                }

                aliasSeriesCount = di.readShort();
                aliasSeries = new Vector(aliasSeriesCount);
                for (int i = 0; i < aliasSeriesCount; i++) {
                    aliasSeries.add(di.readUTF());
                }
            }

            setDataReady(di.readBoolean());
            if (dataReady) {
                readData(di);
            }

            if (di.readBoolean()) {
                int count = di.readInt();
                displayValueNames = new String[count];
                for (int i = 0; i < count; i++) {
                    displayValueNames[i] = di.readUTF();
                }
            }
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300055);
            }
            } else {
                DSChartDataLoader723 dataLoader723 = new DSChartDataLoader723(this);
                dataLoader = dataLoader723;
                dataLoader723.readDS(di, ds);

                propertiesLoader = new DSChartPropertiesLoader723(this, dataLoader723);
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, 6300054, propertiesLoader);
                }

                if (version >= 131101 || version == 0) {
                    hasAlias = di.readBoolean();
                    if (hasAlias) {
                        aliasCategoryCount = di.readShort();
                        aliasCategory = new Vector(aliasCategoryCount);
                        for (int i = 0; i < aliasCategoryCount; i++) {
                            aliasCategory.add(di.readUTF());
                        }

                        aliasSeriesCount = di.readShort();
                        aliasSeries = new Vector(aliasSeriesCount);
                        for (int i = 0; i < aliasSeriesCount; i++) {
                            aliasSeries.add(di.readUTF());
                        }
                    }
                }
            }

            if (version >= 262176 || version == 0) {
                if (di.readBoolean()) {
                    catSpecF = di.readUTF();
                }

                if (di.readBoolean()) {
                    seriSpecF = di.readUTF();
                }
            }

            if (version >= 262177 || version == 0) {
                onDemandAndInherit = di.readBoolean();
            }

            if (version >= 262400 || version == 0) {
                if (di.readBoolean()) {
                    categoryAndSeriesDisplayName = new String[2];
                    categoryAndSeriesDisplayName[0] = di.readUTF();
                    if (di.readBoolean()) {
                      categoryAndSeriesDisplayName[1] = di.readUTF();
                    }
                }
            }

            chartID = di.readUTF();

        }
    }

    /**
     * Writes the data into a DataOutput stream.
     *
     * @param dOut  a DataOutput stream.
     * @throws IOException
    */
    public void writeProperties(DataOutput dOut) throws IOException {
        super.writeProperties(dOut);

        dOut.writeBoolean(hasAlias);
        if (hasAlias) {
            dOut.writeShort(aliasCategoryCount);
            for (int i = 0; i < aliasCategoryCount; i++) {
                dOut.writeUTF((String)aliasCategory.elementAt(i));
            }

            dOut.writeShort(aliasSeriesCount);
            for (int i = 0; i < aliasSeriesCount; i++) {
                dOut.writeUTF((String)aliasSeries.elementAt(i));
            }
        }

        dOut.writeBoolean(dataReady);
        if (dataReady) {
            writeData(dOut);
        }

        boolean hasDisplayValuNames = displayValueNames != null;
        dOut.writeBoolean(hasDisplayValuNames);
        if (hasDisplayValuNames) {
            int size = displayValueNames.length;
            dOut.writeInt(size);
            for (int i = 0; i < size; i++) {
                dOut.writeUTF(displayValueNames[i]);
            }
        }

        if (catSpecF != null) {
            dOut.writeBoolean(true);
            dOut.writeUTF(catSpecF);
        } else {
            dOut.writeBoolean(false);
        }

        if (seriSpecF != null) {
            dOut.writeBoolean(true);
            dOut.writeUTF(seriSpecF);
        } else {
            dOut.writeBoolean(false);
        }

        dOut.writeBoolean(onDemandAndInherit);

        if (categoryAndSeriesDisplayName != null) {
            dOut.writeBoolean(true);
            dOut.writeUTF(categoryAndSeriesDisplayName[0]);
            if (categoryAndSeriesDisplayName[1] != null) {
                dOut.writeBoolean(true);
                dOut.writeUTF(categoryAndSeriesDisplayName[1]);
            } else {
                dOut.writeBoolean(false);
            }
        } else {
            dOut.writeBoolean(false);
        }

        dOut.writeUTF(chartID);

        boolean isExporting = false;
        if (dOut instanceof PJFDataOutput && ((PJFDataOutput) dOut).getOutStatus() != PJFDataOutput.LAYOUTSWAP) {
            isExporting = true;
        }
        if (isExporting) {
            if (dsChartConditional == null || (dsChartConditional != null && !dsChartConditional.isReady())) {
                if (!initialized) {
                    init();
                }
                if (dsChartConditional == null) {
                    dsChartConditional = getCommunicator().getExportTimeInfo().getDSChartConditionalInfo(chartID);
                }
                dataLoader.buildChartDataSetModel();
            }
        }
    }

    protected int propLength() {

        int count = 0;

        count += super.propLength();

        count += 1;

        if (hasAlias) {
            count += 4;
            if (aliasCategoryCount != 0) {
                for (int i = 0; i < aliasCategoryCount; i++) {
                    count += 2 + UTFLength((String)aliasCategory.elementAt(i));
                }
            }
            if (aliasSeriesCount != 0) {
                for (int i = 0; i < aliasSeriesCount; i++) {
                    count += 2 + UTFLength((String)aliasSeries.elementAt(i));
                }
            }
        }

        count += 1;
        count += getDataLength();

        boolean hasDisplayValuNames = displayValueNames != null;
        count += 1;
        if (hasDisplayValuNames) {
            int size = displayValueNames.length;
            count += 4;
            for (int i = 0; i < size; i++) {
                count += 2 + UTFLength(displayValueNames[i]);
            }
        }

        if (catSpecF != null) {
            count += 1;
            count += 2 + UTFLength(catSpecF);
        } else {
            count += 1;
        }
        if (seriSpecF != null) {
            count += 1;
            count += 2 + UTFLength(seriSpecF);
        } else {
            count += 1;
        }
        count += 1;

        if (categoryAndSeriesDisplayName != null) {
            count += 1;
            count += 2 + UTFLength(categoryAndSeriesDisplayName[0]);
            if (categoryAndSeriesDisplayName[1] != null) {
                count += 1;
                count += 2 + UTFLength(categoryAndSeriesDisplayName[1]);
            } else {
                count += 1;
            }
        } else {
            count += 1;
        }
        count += 2 + UTFLength(chartID);

        return count;
    }

    /**
     * Clones a DSChartPlatform object.
     *
     * @return the cloned DSChartPlatform object.
     */
    public Object clone() {
        DSChartPlatform dsChartPlatfrom = new DSChartPlatform();

        return dup(dsChartPlatfrom);
    }

    /**
     * Fulfills the clone method.
     *
     * @param dsChartPlatform  The DSChartPlatform object to clone.
     * @return dsChartPlatform  The cloned DSChartPlatform object.
     */
    public DSChartPlatform dup(DSChartPlatform dsChartPlatform) {
        super.dup(dsChartPlatform);

        dsChartPlatform.setDataReady(dataReady);
        dsChartPlatform.setCategories(categories);
        dsChartPlatform.setSerieses(serieses);
        dsChartPlatform.setDataCube(dataCube);
        dsChartPlatform.aliasCategory = aliasCategory == null
                ? null : (Vector)aliasCategory.clone();
        dsChartPlatform.aliasSeries = aliasSeries == null ? null : (Vector)aliasSeries.clone();
        dsChartPlatform.setCatSpecF(catSpecF);
        dsChartPlatform.setSeriSpecF(seriSpecF);
        dsChartPlatform.setCategoryAndSeriesDisplayName(categoryAndSeriesDisplayName);
        dsChartPlatform.setChartID(chartID);
        if (dsChartConditional != null && !dsChartConditional.isReady()) {
            dsChartPlatform.dsChartConditional = (DSChartConditional)dsChartConditional.dup(new DSChartConditional());
        }
        return dsChartPlatform;
    }

    /**
     * Gets the chartDataSetModel.
     *
     * @return A ChartDataSetModel
     */
    public ChartDataSetModel createChartDataSetModel() {
        if (dsChartConditional == null || !dsChartConditional.isReady()) {
            ConditionalExportTimeInfo info = getCommunicator().getExportTimeInfo();
            if (info != null) {
                dsChartConditional = info.getDSChartConditionalInfo(chartID);
            }
        }
        return dataLoader.buildChartDataSetModel();
    }

    /**
     * Render a chart , create a chart platform according to the low level chart definition.
     *
     * @return A ChartPlatform
     */
    public ChartPlatform createChartPlatform() {
        if (dsChartConditional == null || !dsChartConditional.isReady()) {
            ConditionalExportTimeInfo info = getCommunicator().getExportTimeInfo();
            if (info != null) {
                dsChartConditional = info.getDSChartConditionalInfo(chartID);
            }
        }

        ChartDataSetModel cdsm = dataLoader.buildChartDataSetModel();

        if (cdsm == null) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300056);
            }
            return null;
        }

        Object temBackground = null;
        Containable parent = getParent();

        while (parent != null) {
            if (parent instanceof DSPage) {
                temBackground = ((DSPage)parent).getDataStream().
                        getCommunicator().getHeaderInfo(0).background;
                break;
            }

            if (((JRObjectResult)parent).getPropertyByName("Background") == null) {
                parent = ((JRObjectResult)parent).getParent();
                continue;
            }

            temBackground = ((JRObjectResult)parent).getPropertyByName("Background").getObject();
            if (temBackground != null) {
                break;
            } else {
                parent = ((JRObjectResult)parent).getParent();
            }
        }
        backgroundColor = (Color)temBackground;

        ChartDefinition cd = dataLoader.def;

        if (isAllPrimType10(cd)) {
            propertiesLoader.platformProperties.setShowLegend(false);
        }

        ChartPlatform cp = new ChartPlatform(cd, cdsm, propertiesLoader.platformProperties);
        cp.setBounds(propertiesLoader.platformBounds);

        ChartCoordinatePaper cp1 = null;

        if (cd.is3DEffect()) {
            cp1 = new Chart3DPaper(cp, propertiesLoader.paperProperties);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300057, cp1);
            }
        } else {
            cp1 = new Chart2DPaper(cp, propertiesLoader.paperProperties);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300058, cp1);
            }
        }

        cp1.setBounds(propertiesLoader.paperBounds);
        cp.add(cp1);

        ChartLegend cl = new ChartLegend(cp, propertiesLoader.legendProperties);
        cl.setBounds(propertiesLoader.legendBounds);
        cp.add(cl, 0);

        for (int i = 0; i < propertiesLoader.labelProperties.size(); i++) {
            ChartLabel cl1 = new ChartLabel((ChartLabelProperties)propertiesLoader.labelProperties.get(i));
            cl1.setTitleType(((ChartLabelProperties)(propertiesLoader.labelProperties.get(i))).getTitleType());
            cl1.setBounds((Rectangle)propertiesLoader.labelBounds.get(i));
            cp.add(cl1, 1);
        }

        if (dsChartConditional != null) {
            creatChartConditional(cp);

            List chartDataSets = cdsm.getChartDataSets();

            if (chartDataSets != null) {
                for (int i = 0; i < chartDataSets.size(); i++) {
                    ChartDataSet cds = (ChartDataSet)chartDataSets.get(i);

                    cds.setChartConditions(cp);
                    cds.initCondition();
                }
            }
        }


        cp.init();
        cp.locate();

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 6300059, cp);
        }

        return cp;
    }

    public void paint(Graphics g) {
        if (chartPlatform != null && propertiesLoader.getResolution() == getResolution()) {
            if (chartPlatform == null || chartPlatform.isSameRes(getResolution())) {
            } else {
                chartPlatform = createChartPlatform();
                chartPlatform.setRes(getResolution());
            }
        } else {
            init();
            chartPlatform = createChartPlatform();
            chartPlatform.setRes(getResolution());
        }

        if (getCommunicator().getLayoutRunTimeInfo() != null) {
            float[] scrollInfo = getCommunicator().getLayoutRunTimeInfo().getChartScrollInfo(chartID);
            if (scrollInfo != null && scrollInfo[0] >= 0) {
                chartPlatform.setScrollbarInfo(scrollInfo);
                chartPlatform.getSimplePaper().getScrollbar().setLocate(false);
                chartPlatform.getSimplePaper().locate();
                chartPlatform.getChartCoordinatePaper().init();
                chartPlatform.getChartCoordinatePaper().locate();
            }
        }

        BufferedImage temImage = null;
        Graphics2D g2D = null;

        try {
            g2D = (Graphics2D)g;
        } catch (ClassCastException cce) {
            Rectangle r = chartPlatform.getBounds();
            temImage = new BufferedImage(r.width, r.height, BufferedImage.TYPE_4BYTE_ABGR);
            g2D = (Graphics2D)temImage.getGraphics();
        }

        if (backgroundColor != null) {
            Color temColor = g2D.getColor();

            g2D.setColor(backgroundColor);
            g2D.fill(new Rectangle(0, 0, chartPlatform.getBounds().width,
                    chartPlatform.getBounds().height));

            g2D.setColor(temColor);
        }

        chartPlatform.paint(g2D);

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 6300060);
        }

        if (temImage != null) {
            g.drawImage(temImage, 0, 0, new Container());
        }
    }

    /**
     * Get a list of Drill down map for Html export.
     *
     * @return the list of Hypertext links.
     */
    public List getHtmlDrilldownMap() {
        String link = (String)getPropertyByName("HyperLink").getObject();
        String xlink = (String)getPropertyByName("XHyperLink").getObject();
        String zlink = (String)getPropertyByName("ZHyperLink").getObject();
        ChartHtmlMapExport chartHtmlMapExport = new ChartHtmlMapExport(chartPlatform);
        chartHtmlMapExport.exportHTML(link, xlink, zlink);
        return chartHtmlMapExport.getResultMap();
    }

    public List getDHtmlDrilldownMap() {
        String link = (String)getPropertyByName("HyperLink").getObject();
        String xlink = (String)getPropertyByName("XHyperLink").getObject();
        String zlink = (String)getPropertyByName("ZHyperLink").getObject();
        ChartHtmlMapExport chartHtmlMapExport = new ChartHtmlMapExport(chartPlatform);
        chartHtmlMapExport.exportHTML(link, xlink, zlink);
        return chartHtmlMapExport.getResultMap();
    }

    /**
     * Initializes a DSChartPlatform object.
     */
    public void init() {
        if (initialized && propertiesLoader.getResolution() == this.getResolution()) {
            return;
        } else {
            dataLoader.init();
            propertiesLoader.load();
            initialized = true;
        }
    }

    /**
     * Converts all the properties of the chart and its children to a Map.
     *
     * @return A Map with the chart properties, the data, and the properties of
     * the paper, the legend and the labels.
     */
    public Map getAppletProperties() {
        if (!isDataReady()) {
            if (!initialized) {
                init();
            }
            dataLoader.buildChartDataSetModel();
        }

        if (dsChartConditional == null || !dsChartConditional.isReady()) {
            ConditionalExportTimeInfo info = getCommunicator().getExportTimeInfo();
            dsChartConditional = info.getDSChartConditionalInfo(chartID);

            if (!initialized) {
                init();
            }
            dataLoader.buildChartDataSetModel();
        }

        ArrayList labelList = new ArrayList();

        Map chart5m = propertiesToMap(getProperties(), this);

        if (propertiesLoader instanceof DSChartPropertiesLoader723) {
            chart5m.put("Version", "723");

            chart5m.put("CategoryName", getPropertyByName("Category").getNormalObject());
            chart5m.put("SeriesName", getPropertyByName("Series").getNormalObject());
            chart5m.put("ValueName", getPropertyByName("Value").getNormalObject());
        } else {
            boolean isBVData = ((Boolean)getPropertyByName("IsBVData").getObject()).booleanValue();
            if (isBVData) {
                Vector displayValues = new Vector();
                int length = displayValueNames == null ? 0 : displayValueNames.length;
                for (int j = 0; j < length; j++) {
                    displayValues.add(displayValueNames[j]);
                }
                chart5m.put("ValueName", displayValues);
            }
        }

        chart5m.put(ChartRenderTools.CategoryKey, getCategories());
        chart5m.put(ChartRenderTools.SeriesKey, getSerieses());
        chart5m.put(ChartRenderTools.ValueKey, getDataCube());

        if (getCommunicator().getLayoutRunTimeInfo().getChartScrollInfo(chartID) != null) {
            float[] scrollInfo = getCommunicator().getLayoutRunTimeInfo().getChartScrollInfo(chartID);
            chart5m.put("ScrollInfoStart", scrollInfo[0] + "");
            chart5m.put("ScrollInfoEnd", scrollInfo[1] + "");
        }

        if (dsChartConditional != null) {
            chart5m.put(ChartRenderTools.conditionalKey, dsChartConditional.getAppletProperties());
        }

        Vector children = getChildren();
        JRObjectResult jor = null;
        for (int i = 0; i < children.size(); i++) {
            jor = (JRObjectResult)children.elementAt(i);
            switch (jor.getObjectType()) {
                case 69:
                    labelList.add(propertiesToMap(jor.getProperties(), jor));
                    break;
                case 70:
                    chart5m.put(ChartRenderTools.legendKey, propertiesToMap(jor.getProperties(), jor));
                    break;
                case 72:
                    chart5m.put(ChartRenderTools.paperKey, propertiesToMap(jor.getProperties(), jor));
                    Vector lineNodeChild = ((DSChartCoordinatepaper)children.elementAt(i)).getChildren();
                    ArrayList lineNodes = new ArrayList();
                    for (int j = 0; j < lineNodeChild.size(); j++) {
                        JRObjectResult jor_Line = (JRObjectResult)lineNodeChild.elementAt(j);
                        lineNodes.add(propertiesToMap(jor_Line.getProperties(), jor_Line));
                    }
                    chart5m.put(ChartRenderTools.lineNodeKey, lineNodes);
                    break;
                case 74:
                    chart5m.put(ChartRenderTools.paperKey, propertiesToMap(jor.getProperties(), jor));
                    break;
                case 75:
                    chart5m.put(ChartRenderTools.paperKey, propertiesToMap(jor.getProperties(), jor));
                    break;
                default:
                    break;
            }
        }

        chart5m.put(ChartRenderTools.labelKey, labelList);

        return chart5m;
    }

    /**
     * Converts Hashtable to Map.
     *
     * @param properties Hashtable.
     * @param jor  a JRObjectResult.
     * @return a HashMap.
     */
    private HashMap propertiesToMap(Hashtable properties, JRObjectResult jor) {
        int size = properties.size();
        HashMap propertyMap = new HashMap();

        Enumeration keys = properties.keys();
        String key;
        for (int i = 0; i < size; i++) {
            Propertiable property = null;
            Object temKey = keys.nextElement();
            key = (String)temKey;
            Propertiable templateProperty = (key.equals("CategorySelectN") || key.equals("SeriesSelectN")) ? jor.template.getPropertyByName(key) : null;
            if (templateProperty == null || !templateProperty.isChangeByOther()) {
                property = jor.getPropertyByName(key);
            }

            if (property != null && key != null) {
                switch (property.getPropType()) {
                    case 4:
                        if ((Object)jor instanceof DSChartCoordinatePaperChild) {
                            JRObjectResult chartPaper = (JRObjectResult) jor.getParent();
                            propertyMap.put(key, new Integer(Unit.convertUnitToPixel(((Number) (property.getObject())).intValue(), chartPaper.getResolution())));
                        } else {
                            propertyMap.put(key, new Integer(Unit.convertUnitToPixel(((Number) (property.getObject())).intValue(), jor.getResolution())));
                        }
                        break;
                    case 2:
                        if (property.getObject() != null) {
                            propertyMap.put(key, ChartRenderTools.mapColorToString(((Color)(property.getObject()))));
                        } else {
                            propertyMap.put(key, null);
                        }
                        break;
                    case 7:
                        break;
                    case 9:
                        if (property instanceof PropertyValue) {
                            if (property.getObject() != null) {
                                String temString = "";
                                Vector v = (Vector)property.getObject();
                                for (int i_v = 0; i_v < v.size(); i_v++) {
                                    temString = temString + v.get(i_v);
                                    if (i_v != v.size()) {
                                        temString = temString + "\u0007";
                                    }
                                }
                                propertyMap.put(key, temString);
                            } else {
                                propertyMap.put(key, null);
                            }
                        } else {
                            propertyMap.put(key, property.toString());
                        }
                        break;
                    default:
                        Object temObject = property.getObject();
                        if (temObject != null) {
                            if (isSimpleValue(temObject)) {
                                propertyMap.put(key, temObject);
                            } else {
                                propertyMap.put(key, temObject.toString());
                            }
                        }
                        break;
                }
            }
        }

        return propertyMap;
    }

    /**
     * Judges whether the Object is simple property or compositive.
     *
     * @param property Object
     * @return boolean
     */
    private boolean isSimpleValue(Object property) {
        boolean result = false;
        if (property instanceof Integer || property instanceof Long || property instanceof Float
                || property instanceof Double || property instanceof Boolean
                || property instanceof String || property instanceof Map)
            result = true;

        return result;
    }

    public DSChartDataLoader getDataLoader() {
        return dataLoader;
    }

    public boolean isDataReady() {
        return dataReady;
    }

    public void setDataReady(boolean dataReady) {
        this.dataReady = dataReady;
    }

    /**
     * Gets the X-axis categories collection.
     *
     * @return a List contains categories.
     */
    public List getCategories() {
        return categories;
    }

    public void setCategories(List categories) {
        this.categories = categories;
    }

    /**
     * Gets the current data cube. The DataCube is a multiple dimension list used to
     * store chart data.
     *
     * @return a DataCube.
     */
    public List getDataCube() {
        return dataCube;
    }

    public void setDataCube(List dataCube) {
        this.dataCube = dataCube;
    }

    /**
     * Gets the Y-axis series collection.
     *
     * @return a List contains series names.
     */
    public List getSerieses() {
        return serieses;
    }

    public void setSerieses(List serieses) {
        this.serieses = serieses;
    }

    /**
     * Read data from the DataInput stream.
     *
     * @param di a DataInput stream.
     * @throws IOException
     */
    public void readData(DataInput di) throws IOException {
        int numberInCategories = di.readInt();
        int numberInSeries = di.readInt();
        int numberInDataCube = di.readInt();

        categories = new ArrayList();
        for (int i = 0; i < numberInCategories; i++) {
            categories.add(readValue(di));
        }

        if (numberInSeries != -1) {
            serieses = new ArrayList();
            for (int i = 0; i < numberInSeries; i++) {
                serieses.add(readValue(di));
            }
        }

        numberInSeries = (numberInSeries == -1) ? 1 : numberInSeries;
        dataCube = new ArrayList();
        for (int i = 0; i < numberInDataCube; i++) {
            List dataCube1 = new ArrayList();
            dataCube.add(dataCube1);

            for (int j = 0; j < numberInSeries; j++) {
                List dataCube2 = new ArrayList();
                dataCube1.add(dataCube2);

                for (int k = 0; k < numberInCategories; k++) {
                    dataCube2.add(readValue(di));
                }
            }
        }
    }

    /**
     * Writes data into the DataOutput stream.
     *
     * @param dOut  a DataOutput stream.
     * @throws IOException
    */
    public void writeData(DataOutput dOut) throws IOException {
        int numberInCategories = categories.size();
        int numberInSeries = (this.serieses == null || serieses.size() == 0)
                ? -1 : serieses.size();
        int numberInDataCube = dataCube.size();

        dOut.writeInt(numberInCategories);
        dOut.writeInt(numberInSeries);
        dOut.writeInt(numberInDataCube);

        int i = 0;
        int j = 0;
        int k = 0;

        for (i = 0; i < numberInCategories; i++) {
            writeValue(dOut, categories.get(i));
        }

        for (i = 0; i < numberInSeries; i++) {
            writeValue(dOut, serieses.get(i));
        }

        numberInSeries = (numberInSeries == -1) ? 1 : numberInSeries;
        for (i = 0; i < numberInDataCube; i++) {
            List dataCube1 = (List)dataCube.get(i);
            for (j = 0; j < numberInSeries; j++) {
                List dataCube2 = (List)dataCube1.get(j);
                for (k = 0; k < numberInCategories; k++) {
                    writeValue(dOut, dataCube2.get(k));
                }
            }
        }
    }

    /**
     * Gets the length of the serialized chart data.
     *
     * @return the length of data.
     */
    public int getDataLength() {
        if (!dataReady) {
            return 0;
        }
        int count = 0;

        int numberInCategories = categories.size();
        int numberInSeries = (serieses == null || serieses.size() == 0) ? -1 : serieses.size();
        int numberInDataCube = dataCube.size();

        int i = 0;
        int j = 0;
        int k = 0;

        count += 4 * 3;

        for (i = 0; i < numberInCategories; i++) {
            count += valueLength(categories.get(i));
        }

        for (i = 0; i < numberInSeries; i++) {
            count += valueLength(serieses.get(i));
        }

        numberInSeries = (numberInSeries == -1) ? 1 : numberInSeries;
        for (i = 0; i < numberInDataCube; i++) {
            List dataCube1 = (List)dataCube.get(i);
            for (j = 0; j < numberInSeries; j++) {
                List dataCube2 = (List)dataCube1.get(j);
                for (k = 0; k < numberInCategories; k++) {
                    count += valueLength(dataCube2.get(k));
                }
            }
        }

        return count;
    }

    /**
     * Reads a typed value from the DataInput stream.
     *
     * @param di a DataInput stream.
     * @return Object
     */
    private Object readValue(DataInput di) throws IOException {
        Object o = null;

        int type = di.readInt();
        switch (type) {
            case 0:
                o = null;
                break;
            case 1:
                o = new Date(di.readLong());
                break;
            case 2:
                o = new Time(di.readLong());
                break;
            case 3:
                o = new Timestamp(di.readLong());
                break;
            case 4:
                o = new Long(di.readLong());
                break;
            case 5:
                o = new Integer(di.readInt());
                break;
            case 6:
                o = new Double(di.readDouble());
                break;
            case 7:
                o = new Float(di.readFloat());
                break;
            case 8:
                if (version >= 262400
                    || version == 0) {
                    o = new String(di.readUTF());
                } else {
                    int lengthTem = di.readInt();
                    byte[] temBytes = new byte[lengthTem];
                    for (int m = 0; m < lengthTem; m++) {
                        temBytes[m] = di.readByte();
                    }

                    o = new String(temBytes);
                }
                break;
            case 9:
                o = new Boolean(di.readBoolean());
                break;
        }

        return o;
    }

    /**
     * Write <code>Object</code> into a DataOutput stream.
     *
     * @param dOut a DataOutput stream.
     * @param o the value to write.
     * @throws IOException
    */
    private void writeValue(DataOutput dOut, Object o) throws IOException {
        if (o == null) {
            dOut.writeInt(0);
        } else if (o instanceof Date) {
            dOut.writeInt(1);
            dOut.writeLong(((Date)o).getTime());
        } else if (o instanceof Time) {
            dOut.writeInt(2);
            dOut.writeLong(((Time)o).getTime());
        } else if (o instanceof Timestamp) {
            dOut.writeInt(3);
            dOut.writeLong(((Timestamp)o).getTime());
        } else if (o instanceof Long) {
            dOut.writeInt(4);
            dOut.writeLong(((Long)o).longValue());
        } else if (o instanceof Integer) {
            dOut.writeInt(5);
            dOut.writeInt(((Integer)o).intValue());
        } else if (o instanceof Double) {
            dOut.writeInt(6);
            dOut.writeDouble(((Double)o).doubleValue());
        } else if (o instanceof Float) {
            dOut.writeInt(7);
            dOut.writeFloat(((Float)o).floatValue());
        } else if (o instanceof String) {
            dOut.writeInt(8);
            String temString = (String) o;
            dOut.writeUTF(temString);
        } else if (o instanceof Boolean) {
            dOut.writeInt(9);
            dOut.writeBoolean(((Boolean)o).booleanValue());
        } else if (o instanceof BigDecimal) {
            dOut.writeInt(6);
            dOut.writeDouble(((BigDecimal)o).doubleValue());
        } else {
            throw new RuntimeException("Unsupported data type " + o);
        }
    }

    /**
     * Gets the value length of <code>Object</code>.
     *
     * @param o an Object.
     * @return length.
     */
    private int valueLength(Object o) {
        int length = 0;

        if (o == null) {
            length += 4;
        } else if (o instanceof Date) {
            length += 4;
            length += 8;
        } else if (o instanceof Time) {
            length += 4;
            length += 8;
        } else if (o instanceof Timestamp) {
            length += 4;
            length += 8;
        } else if (o instanceof Long) {
            length += 4;
            length += 8;
        } else if (o instanceof Integer) {
            length += 4;
            length += 4;
        } else if (o instanceof Double) {
            length += 4;
            length += 8;
        } else if (o instanceof Float) {
            length += 4;
            length += 4;
        } else if (o instanceof String) {
            length += 4;
            String temString = (String) o;
            length += 2 + UTFLength(temString);
        } else if (o instanceof Boolean) {
            length += 4;
            length += 1;
        } else if (o instanceof BigDecimal) {
            length += 4;
            length += 8;
        } else {
            throw new RuntimeException("Unsupported data type " + o);
        }

        return length;
    }

    public void resetBounds() {
        propertiesLoader.platformBounds = DSChartPropertiesLoader.getObjectBounds(this);

        Vector children = getChildren();
        JRObjectResult jor = null;

        List labelRectangles = new ArrayList();

        for (int i = 0; i < children.size(); i++) {
            jor = (JRObjectResult)children.elementAt(i);
            switch (jor.getObjectType()) {
                case 69:
                    labelRectangles.add(DSChartPropertiesLoader.getObjectBounds(jor));
                    break;
                case 70:
                    propertiesLoader.legendBounds = DSChartPropertiesLoader.getObjectBounds(jor);
                    break;
                case 72:
                    propertiesLoader.paperBounds = DSChartPropertiesLoader.getObjectBounds(jor);
                    break;
                default:
                    break;
            }
        }

        propertiesLoader.labelBounds = labelRectangles;
    }

    public DbValue[] getGroupNodeValues(String xGroupKey, String zGroupKey) {
        DbValue[] v = new DbValue[2];
        if (xGroupKey != null) {
            v[0] = (DbValue)stringValueMap.get(xGroupKey);
        }
        if (zGroupKey != null) {
            v[1] = (DbValue)stringValueMap.get(zGroupKey);
        }
        return v;
    }

    public Hashtable getStringValueMap() {
        return stringValueMap;
    }

    public void setStringValueMap(Hashtable stringValueMap) {
        this.stringValueMap = stringValueMap;
    }

    public int getXGroupIndex() {
        return xGroupIndex;
    }

    public void setXGroupIndex(int xGroupIndex) {
        this.xGroupIndex = xGroupIndex;
    }

    public int getZGroupIndex() {
        return zGroupIndex;
    }

    public void setZGroupIndex(int zGroupIndex) {
        this.zGroupIndex = zGroupIndex;
    }

    public void setAlias(boolean hasAlias) {
        this.hasAlias = hasAlias;
    }

    public void setAliasCategoryName(Vector aliasCategory) {
        this.aliasCategory = aliasCategory;
        this.aliasCategoryCount = aliasCategory == null ?
                0 : aliasCategory.size();
    }

    public void setAliasSeriesName(Vector aliasSeries) {
        this.aliasSeries = aliasSeries;
        this.aliasSeriesCount = aliasSeries == null ?
                0 : aliasSeries.size();
    }

    public boolean hasAliasName() {
        return hasAlias;
    }

    public Vector getAliasCategory() {
        return aliasCategory;
    }

    public Vector getAliasSeries() {
        return aliasSeries;
    }

    /**
     * Judges whether all data sets of the chart have prim type 10.
     *
     * @param def the ChartDefinition.
     * @return true if every prim type is 10.
     */
    private boolean isAllPrimType10(ChartDefinition def) {
        ChartDataSetInfo[] infos = def.getChartDataSetInfos();
        for (ChartDataSetInfo info : infos) {
            if (ChartTypeInfo.getPrimType(info.getChartType()) != 10) {
                return false;
            }
        }
        return true;
    }

    /**
     * Gets the display value names.
     *
     * @return the display value name list.
     */

    public String[] getDisplayValueNames() {
        return displayValueNames;
    }

    /**
     * Sets the display value names.
     *
     * @param displayValueNames the display value name list.
     */
    public void setDisplayValueNames(String[] displayValueNames) {
        this.displayValueNames = displayValueNames;
    }

    /**
     * Gets the chart properties loader.
     *
     * @return the chart properties loader.
     */
    public DSChartPropertiesLoader getPropertiesLoader() {
        return this.propertiesLoader;
    }

    /**
     * Sets the category specification, for on demand data.
     *
     * @param catSpecF the category specification.
     */
    public void setCatSpecF(String catSpecF) {
        this.catSpecF = catSpecF;
    }

    /**
     * Sets the series specification, for on demand data.
     *
     * @param seriSpecF the series specification.
     */
    public void setSeriSpecF(String seriSpecF) {
        this.seriSpecF = seriSpecF;
    }

    /**
     * Gets the category specification, for on demand data.
     *
     * @return the category specification.
     */
    public String getCatSecF() {
        return this.catSpecF;
    }

    /**
     * Gets the series specification, for on demand data.
     *
     * @return the series specification.
     */
    public String getSeriSpecF() {
        return this.seriSpecF;
    }

    /**
     * Judges if the chart is in the specific dirty pages.
     *
     * @return whether the chart is in the given dirty page of the communicator.
     */
    public boolean isDirty(int pageNumber) {
        return getCommunicator().chartInDirtyPages(pageNumber);
    }

    /**
     * Returns the SwapGroup property value.
     *
     * @return the SwapGroup property value;
     */
    public boolean isSwapGroup() {
        return ((Boolean)getPropertyByName("SwapGroup").getObject()).booleanValue();
    }

    public boolean isOnDemandAndInherit() {
        return onDemandAndInherit;
    }

    public void setOnDemandAndInherit(boolean b) {
        onDemandAndInherit = b;
    }

    /**
     * Sets the category and series display names.
     */
    public void setCategoryAndSeriesDisplayName(String[] x) {
        categoryAndSeriesDisplayName = x;
    }

    public String[] getCategoryAndSeriesDisplayName() {
        return categoryAndSeriesDisplayName;
    }

    public String getChartID() {
        return chartID;
    }

    public void setChartID(String chartID) {
        this.chartID = chartID;
    }

    /**
     * Get the information about whether use Scrollbar.
     *
     * @return the scrollable setting of the X axis, or true if it is not available.
     */
    public boolean useScrollbar() {
        if (propertiesLoader.getPaperProperties() == null ||
            propertiesLoader.getPaperProperties().getAxisXProperties() == null) {
            return true;
        }
        return propertiesLoader.getPaperProperties().getAxisXProperties().getScrollableChart();
    }

    public void setDSChartConditional(DSChartConditional dsChartConditional) {
        this.dsChartConditional = dsChartConditional;
    }

    public DSChartConditional getDSChartConditional() {
        return dsChartConditional;
    }

    public void creatChartConditional(ChartPlatform cp) {
        //show value condition;

        List showValueConditions = getDSChartConditional().getShowValueInfos();

        ChartShowValueConditionControl sConditionControl = new ChartShowValueConditionControl();

        int showValueConditionCount = showValueConditions.size();

        for (int i = 0; i < showValueConditionCount; i++) {
            DSChartShowValueInfo sInfo = (DSChartShowValueInfo)showValueConditions.get(i);

            ChartShowValueCondition sCondition = new ChartShowValueCondition(sInfo.getShowValueInfo());

            int fillType = ((DSChartShowValueInfo)showValueConditions.get(i)).getFillType();

            sCondition.setConditionType(fillType);

            switch (fillType) {
                case 2:
                    List dsCFColorRanges = sInfo.getShowValueFillColorByRange();

                    int dsCFColorRangesCount = 0;

                    if (dsCFColorRanges != null) {
                        dsCFColorRangesCount = dsCFColorRanges.size();
                    }

                    for (int j = 0; j < dsCFColorRangesCount; j++) {
                        ChartShowValueSubCondition ssCondition = new ChartShowValueSubCondition();

                        if (((DSChartShowValueFillColorByRange)dsCFColorRanges.get(j)).getStartVType() == 0) {
                           ssCondition.setStartValueType(0);
                           ssCondition.setStartValue(((DSChartShowValueFillColorByRange)dsCFColorRanges.get(j)).getStartV());
                        } else {
                           ssCondition.setStartValueType(((DSChartShowValueFillColorByRange)dsCFColorRanges.get(j)).getStartVType());
                        }
                        if (((DSChartShowValueFillColorByRange)dsCFColorRanges.get(j)).getEndVType() == 0) {
                           ssCondition.setEndValueType(0);
                           ssCondition.setEndValue(((DSChartShowValueFillColorByRange)dsCFColorRanges.get(j)).getEndV());
                        } else {
                           ssCondition.setEndValueType(((DSChartShowValueFillColorByRange)dsCFColorRanges.get(j)).getEndVType());
                        }

                        ssCondition.setFillColor(JetChartPropertyValues.mapFillPattern(((DSChartShowValueFillColorByRange)dsCFColorRanges.get(j)).getColor()));

                        ssCondition.setLegendText(((DSChartShowValueFillColorByRange)dsCFColorRanges.get(j)).getShowLabel());
                        ssCondition.setExpressionIndex(j);

                        sCondition.addCondition(ssCondition);
                    }


                    sCondition.setOtherColor(JetChartPropertyValues.mapFillPattern(sInfo.getOtherColor()));
                    sCondition.setOtherCusLabel(sInfo.getCustomizedOtherLabel());

                    break;
                case 1: case 4: case 5:

                    List dsCFColorExpressions = sInfo.getShowValueFillColorByExpressions();

                    for (int j = 0; j < dsCFColorExpressions.size(); j++) {

                        ChartShowValueSubCondition ssCondition = new ChartShowValueSubCondition();

                        ssCondition.setFillColor(JetChartPropertyValues.mapFillPattern(((DSChartShowValueFillColorByExpression)dsCFColorExpressions.get(j)).getColor()));

                        ssCondition.setLegendText(((DSChartShowValueFillColorByExpression)dsCFColorExpressions.get(j)).getExpressionLabel());

                        ssCondition.setExpressionIndex(((DSChartShowValueFillColorByExpression)dsCFColorExpressions.get(j)).getExpressionIndex());
                        if (sInfo.getIsCustomLabel()) {
                            ssCondition.setIsCustomLabel(true);
                        }
                        sCondition.addCondition(ssCondition);
                    }
                    sCondition.setConditionIndexList(sInfo.getExpressionIndexList());

                    sCondition.setOtherColor(JetChartPropertyValues.mapFillPattern(sInfo.getOtherColor()));
                    sCondition.setOtherCusLabel(sInfo.getCustomizedOtherLabel());
                    break;
            }
            sConditionControl.addCondition(sCondition);
        }

        cp.setShowValueConditions(sConditionControl);

    }

    public boolean isConditionalChart() {
        if (dsChartConditional != null) {
            return dsChartConditional.isConditionalChart();
        }
        return false;
    }

    public boolean isConditionalReady() {
        return conditionalReady;
    }

    public void setConditionalReady(boolean flag) {
        conditionalReady = flag;
    }
}
