/*
 * Lays out tables for Excel export and walks the exported result objects to register every color
 * they use with the Register. Along the way it turns each chart platform into chart info or an
 * error image stored under a per-position key. Colors come from the ExcelCache and object
 * properties, while subtotal checks and processing are passed to ExcelFormular. setCurrentInfo
 * must run before any chart is met, because chart keys and results go into the tables it supplies.
 * All tables gathered by the base class are laid out together on the first layout call.
 */
package jet.export.excel.reLayout;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelFormular;
import jet.export.excel.api.Register;
import jet.export.excel.api.chart.ChartFactory;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.relayout.table.exp.ExcelTable;
import jet.export.util.CCUtil;
import jet.udos.JHyperLinkRslt;

public class ExcelTableLayout extends BaseTableLayout implements ExcelTable{
    private ChartFactory chartFactory;
    private Register register;
    private ExcelFormular formular;
    /**
     * Stays true until the first layout(DSTemplatible) call, which lays out every pending table in
     * one pass; later calls do nothing.
     */
    private boolean pendingLayout = true;
    private ExcelCache cache;
    /**
     * Position indexes from setCurrentInfo that become part of each chart key.
     */
    private int outerIndex;
    private int innerIndex;
    /**
     * Counters keeping chart keys unique; like errorImages and chartInfos, which receive chart
     * results by key, it is a table owned by the caller.
     */
    private Hashtable chartKeyCounts;
    private Hashtable errorImages;
    private Hashtable chartInfos;

    public ExcelTableLayout(ExcelFormular formular, Register register, ChartFactory chartFactory, boolean excAble, ExcelCache cache) {
        this.formular = formular;
        this.register = register;
        this.chartFactory = chartFactory;
        this.cache = cache;
    }

    public Object[][] getTableObject(DSTableObject tableObj, ExcelInfo excInfo) throws JRStopEngineException{
        return super.getTableObject(tableObj, excInfo);
    }


    private void layout() {
        // The base tables are set to null afterwards, so this pass can do work only once.
        if (tableCellPsTable != null) {
            Enumeration ens = tableCellPsTable.keys();
            while (ens.hasMoreElements()) {
                Object table = ens.nextElement();
                Integer i = (Integer) tableCellColCountTable.remove(table);
                // Cell data is read with get rather than removed, so the key enumeration over the
                // same table is left undisturbed; the table is cleared after the loop.
                Hashtable ht = (Hashtable) tableCellPsTable.get(table);
                layoutTable(table, i, ht);
            }
            tableCellPsTable.clear();
            tableCellPsTable = null;
            tableCellColCountTable = null;
        }
    }

    public void setCurrentInfo(int outerIndex, int innerIndex, Hashtable chartKeyCounts, Hashtable errorImages, Hashtable chartInfos) {
        this.outerIndex = outerIndex;
        this.innerIndex = innerIndex;
        this.chartKeyCounts = chartKeyCounts;
        this.errorImages = errorImages;
        this.chartInfos = chartInfos;
    }


    protected void registerTableCellColor(java.util.List children) {
        int n = 0;
        if (children != null) {
            n = children.size();
        }
        // A null list counts as empty.
        for (int i = 0; i < n; i++) {
            JRObjectResult obj = (JRObjectResult)children.get(i);
            if (shouldExport(obj))
                registerColors(obj);
        }
    }


    private void treatContainer(DSContainer container) {
        java.util.List children = container.getChildren();
        for (int k=0; k<children.size(); k++) {
            JRObjectResult rslt = (JRObjectResult)children.get(k);
            if (shouldExport(rslt))
                registerColors(rslt);
        }
    }


    private boolean shouldExport(JRObjectResult rslt) {
        return cache.isExport(rslt);
    }

    private void registerColors(JRObjectResult obj) {
        // Type bits are tested in order: container 0x20, chart 0x40, picture 0x80, field 0x100,
        // then hyperlink type 4096. Within those, only 262178 is a paragraph, only 71 is written
        // as a chart, and only 129 has its border registered. A field whose start line is -1 falls
        // through to the later branches.
        int type = obj.getObjectType();

        if ((type & 0x20) == 0x20) {
            if (type == 262178) {
                java.util.List children = ((DSParagraph) obj).getChildren();
                // A paragraph with one child is treated as that child; an empty paragraph
                // registers nothing.
                if (children.size() == 1) {
                    registerColors((JRObjectResult) children.get(0));
                } else if (children.size() != 0) {
                    registerParagraphColors((DSParagraph)obj);
                }
            } else {
                treatContainer((DSContainer)obj);
            }
        } else if ((type & 0x40) == 0x40) {
            if (type == 71) {
                DSChartPlatform platform = (DSChartPlatform)obj;
                writeChart(platform);
            }
        } else if ((type & 0x80) == 0x80) {
            if (type == 129) {
                registerPictureBorder((DSPicture) obj);
            }
        } else if ((type & 0x100) == 0x100 && ((DSField)obj).getStartLine() != -1) {
            registerFieldColors((DSField)obj);
        }  else if (type == 4096) {
            registerHyperLinkColors((JRVisiableResult)obj);
        } else if (JRLog.isAd()) {
            JRLog.print("Now, Can not treat this object : "+obj+" type is : "+type+" When export to excel");
        }
    }

    /**
     * register the paragraph colors including background etc.
     * @param paragraph DSParagraph
     */
    private void registerParagraphColors(DSParagraph paragraph){
        Color[] colors = paragraphColors(paragraph);
        // paragraphColors fills only entries 0 and 1, so entry 2 stays null and is skipped.
        for (int i = 0; i < 3; i++) { //register the colors to the color table
            if(colors[i] != null){ //if not null, register the color
                register.registerColor(colors[i]);
            }
        }
    }


    private Color[] paragraphColors(DSParagraph paragraph){
        Color[] colors = new Color[3];
        // The foreground is fixed to black; the background is whatever the Background property
        // yields and is skipped when null.
        Color fore = Color.black;
        Color back = getColorProperty(paragraph, "Background");
        colors[0] = fore;
        colors[1] = back;
        return colors;
    }


    private void registerHyperLinkColors(JRVisiableResult hp) {
        if (hp instanceof JHyperLinkRslt) {
            JHyperLinkRslt h = (JHyperLinkRslt)hp;
            // A hyperlink shown as an image registers only black, and a text hyperlink registers
            // its foreground plus its background when set; objects that are not JHyperLinkRslt
            // also register black.
            Image img = (Image)h.getPropertyByName("displayImage").getObject();
            if (img == null) {
                Color f = (Color)h.getPropertyByName("foreground").getObject();
                Color b = (Color)h.getPropertyByName("background").getObject();
                register.registerColor(f);
                if (b != null) {
                    register.registerColor(b);
                }
            } else {
                register.registerColor(Color.black);
            }
        } else {
            register.registerColor(Color.black);
        }
    }


    private void registerFieldColors(DSField field){
        Color[] colors = getFieldColors(field);

        for (int i = 0; i < colors.length; i++)
            register.registerColor(colors[i]);

        // The cache's pattern color is optional and registered in addition to the field colors.
        Color c = cache.getPatternColor(field);
        if (c != null) {
            register.registerColor(c);
        }
    }

    private Color[] getFieldColors(DSField dsl){
        return cache.getFieldColor(dsl);
    }


    private void registerPictureBorder(DSPicture pic) {
        Color bc = getColorProperty(pic, "BorderColor");
        if (bc != null) {
            register.registerColor(bc);
        }
    }

    private Color getColorProperty(JRObjectResult rslt, String name) {
        return CCUtil.getColorPropertyByName(rslt, name);
    }

    private int toRgb(Color c){
        return c.getRGB() & 0x00ffffff;
    }

    private void writeChart(DSChartPlatform platform) {
        ExcelChartWriter writer = new ExcelChartWriter(chartFactory, cache);
        String key = chartKey(platform);
        writer.createChartInfo(platform);
        // A failed chart stores its error image instead of chart info, so each key lands in only
        // one of the two tables.
        if (writer.isError()) {
            errorImages.put(key, writer.getErrorImage());
        } else {
            chartInfos.put(key, writer.getChartInfo());
        }
    }


    private String chartKey(DSChartPlatform platform) {
        int x = getIntProperty(platform, "X");
        int y = getIntProperty(platform, "Y");
        int outer = outerIndex;
        int inner = innerIndex;

        // Template 3, outer 0, x 10, y 20 and inner 1 give "3*0*10*20$1"; the first chart with
        // that key gets "_0" appended, the next "_1", and so on.
        String key = ""+platform.getTemplateIndex()+'*'+outer+'*'+x+'*'+y+'$'+inner;
        if (chartKeyCounts.get(key) != null) {
            int count = ((Integer)chartKeyCounts.get(key)).intValue()+1;
            chartKeyCounts.put(key, new Integer(count));
            key += ("_"+count);
        } else {
            chartKeyCounts.put(key, new Integer(0));
            key += ("_"+0);
        }

        return key;
    }


    private int getIntProperty(JRObjectResult obj, String pp) {
        return CCUtil.getIntPropertyByName(obj, pp);
    }

    /**
     * Unlike the CSV layout, a single picture or chart child spans to its index plus its row or
     * column count; row index 2 with row number 3 gives 5.
     */
    protected int getParagraphSp(DSParagraph p, boolean isH) {
        int sp = 1;
        java.util.List children = p.getChildren();
        if (children.size() == 1) {
            JRObjectResult rslt = (JRObjectResult) children.get(0);
            int type = rslt.getObjectType();
            if ((type & 0x100) == 0x100) {
                sp = getFieldSp((DSField) rslt, isH);
            } else if ((type & 0x80) == 0x80 || type == 71) {
                if (isH) {
                    sp = getRowIndex(rslt) + getRowNumber(rslt);
                } else {
                    sp = getColumnIndex(rslt) + getColumnNumber(rslt);
                }
            }
        }
        return sp;
    }

    public void free() {
    }

    protected int getObjSpan(int type, JRObjectResult rslt, boolean dirH) {
        int sp = 1;
        if ((type & 0x100) == 0x100) {
            sp = getFieldSp((DSField) rslt, dirH);
        } else if ((type & 0x80) == 0x80 ||
                   (type == 71)) {
            // Pictures (bit 0x80) and type 71 span to index plus count, so column index 1 with
            // column number 4 gives 5.
            if (dirH) {
                sp = getRowIndex(rslt)+getRowNumber(rslt);
            } else {
                sp = getColumnIndex(rslt)+getColumnNumber(rslt);
            }
        } else if (type == 262178) {
            sp = getParagraphSp((DSParagraph) rslt, dirH);
        }

        return sp;
    }


    private int getRowNumber(JRObjectResult pic) {
        // shortValue keeps only the 16-bit range before widening to int.
        Number n = (Number)pic.getPropertyByName("RowNumber").getObject();
        return n.shortValue();
    }


    private int getColumnNumber(JRObjectResult pic) {
        Number n = (Number)pic.getPropertyByName("ColumnNumber").getObject();
        return n.shortValue();
    }



    protected void layout(DSTemplatible table) {
        if (pendingLayout) {
            layout();
            pendingLayout = false;
        }
    }


    protected boolean hasSummary(JRObjectResult obj) {
        return formular.hasSubSummary(obj);
    }

    protected void getSubRSum(JRObjectResult dsTableHeader) {
        formular.getSubRSum(dsTableHeader);
    }

    protected int[] getChartIndex(JRObjectResult chart){
        // The order is column index, row index, column count, row count.
        int[] is = new int[4];
        is[0] = getColumnIndex(chart);
        is[1] = getRowIndex(chart);
        is[2] = getColumnNumber(chart);
        is[3] = getRowNumber(chart);
        return is;
    }

    protected boolean treatSubSummary(JRObjectResult summaryContainer, int sumOfs, int fromIdx, int tolIdx, String title) throws JRStopEngineException{
        return formular.treatSubSummary(summaryContainer, sumOfs, fromIdx, tolIdx, title);
    }

}
