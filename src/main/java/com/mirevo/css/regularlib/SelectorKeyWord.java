/*
 * Keeps the selector names in one array whose positions are the selector indexes, with SELECTOR_
 * constants naming each position. getSelectorName reads the array directly. getSelectorIndex uses
 * a name-to-index Hashtable built from the same array on its first call, so the two directions
 * agree as long as the constants follow the array order.
 */
package com.mirevo.css.regularlib;

import java.util.Hashtable;

/**
 * 
 * Stores the Selector keywords and their indexes.
 */
public class SelectorKeyWord {
    /**
     * Each name's position is its index, and the constants below repeat those positions. Inserting
     * or reordering a name shifts every later index, and the constants must then be changed to
     * match.
     */
    private static final String[] SELECTOR_NAMES = {
            "*", // 0
            "ArcShape", // 1
            "CTAggField", // 2
            "CTAggSpecialField", // 3
            "CTCrossTab", // 4
            "CTDBField", // 5
            "CTDBTitleField", // 6
            "CTLabelField", // 7
            "CTTextField", // 8
            "DBField", // 9
            "DetailPanel", // 10
            "FilterControl", // 11
            "Form", // 12
            "Box", // 13
            "GroupControlImg", // 14
            "GroupFooterPanel", // 15
            "GroupHeaderPanel", // 16
            "Line", // 17
            "MultiValueContainer", // 18
            "OvalShape", // 19
            "PageFooterPanel", // 20
            "PageHeaderPanel", // 21
            "ParallelDetailPanel", // 22
            "ParamForm", // 23
            "ParameterField", // 24
            "Image", // 25
            "RefParameterField", // 26
            "ReportBody", // 27
            "RoundBoxShape", // 28
            "BandedColumnInfos", // 29
            "BandedFooter", // 30
            "BandedHeader", // 31
            "BandedObject", // 32
            "BandedPageFooter", // 33
            "BandedPageHeader", // 34
            "Subreport", // 35
            "SpecialField", // 36
            "TOC", // 37
            "TextBox", // 38
            "TextField", // 39
            "ChartLabelObject", // 40
            "ChartLegendObject", // 41
            "ChartPaperObject", // 42
            "ChartObject", // 43
            "NavigationCtrl", // 44
            "NavigationItem", // 45
            "OLEObject", // 46
            "TableComp", // 47
            "TableCell", // 48
            "TableDetail", // 49
            "TableFooter", // 50
            "TableGroupFooter", // 51
            "TableGroupHeader", // 52
            "TableHeader", // 53
            "Tabular", // 54
            "TabularCell", // 55
            "JBrowser", // 56
            "JHyperLink", // 57
            "JRotator" // 58
    };

    /**
     * Equals Integer.MIN_VALUE, which is outside the range 0 to 58, so getSelectorName returns
     * null for it. getSelectorIndex returns it for an unknown name.
     */
    public static final int SELECTOR_UNDEFINED = -2147483648;
    /**
     * Index 0 is the universal selector "*".
     */
    public static final int SELECTOR_GOBAL = 0;
    public static final int SELECTOR_ARCSHAPE = 1;
    public static final int SELECTOR_CTAGGFIELD = 2;
    public static final int SELECTOR_CTAGGSPECIALFIELD = 3;
    public static final int SELECTOR_CTCROSSTAB = 4;
    public static final int SELECTOR_CTDBFIELD = 5;
    public static final int SELECTOR_CTDBTITLEFIELD = 6;
    public static final int SELECTOR_CTLABELFIELD = 7;
    public static final int SELECTOR_CTTEXTFIELD = 8;
    public static final int SELECTOR_DBFIELD = 9;
    public static final int SELECTOR_DETAILPANEL = 10;
    public static final int SELECTOR_FILTERCONTROL = 11;
    public static final int SELECTOR_FORM = 12;
    public static final int SELECTOR_BOX = 13;
    public static final int SELECTOR_GROUPCONTROLIMG = 14;
    public static final int SELECTOR_GROUPFOOTERPANEL = 15;
    public static final int SELECTOR_GROUPHEADERPANEL = 16;
    public static final int SELECTOR_LINE = 17;
    public static final int SELECTOR_MULTIVALUECONTAINER = 18;
    public static final int SELECTOR_OVALSHAPE = 19;
    public static final int SELECTOR_PAGEFOOTERPANEL = 20;
    public static final int SELECTOR_PAGEHEADERPANEL = 21;
    public static final int SELECTOR_PARALLELDETAILPANEL = 22;
    public static final int SELECTOR_PARAMFORM = 23;
    public static final int SELECTOR_PARAMETERFIELD = 24;
    public static final int SELECTOR_IMAGE = 25;
    public static final int SELECTOR_REFPARAMETERFIELD = 26;
    public static final int SELECTOR_REPORTBODY = 27;
    public static final int SELECTOR_ROUNDBOXSHAPE = 28;
    public static final int SELECTOR_BANDEDCOLUMNINFOS = 29;
    public static final int SELECTOR_BANDEDFOOTER = 30;
    public static final int SELECTOR_BANDEDHEADER = 31;
    public static final int SELECTOR_BANDEDOBJECT = 32;
    public static final int SELECTOR_BANDEDPAGEFOOTER = 33;
    public static final int SELECTOR_BANDEDPAGEHEADER = 34;
    public static final int SELECTOR_SUBREPORT = 35;
    public static final int SELECTOR_SPECIALFIELD = 36;
    public static final int SELECTOR_TOC = 37;
    public static final int SELECTOR_TEXTBOX = 38;
    public static final int SELECTOR_TEXTFIELD = 39;
    public static final int SELECTOR_CHARTLABELOBJECT = 40;
    public static final int SELECTOR_CHARTLEGENDOBJECT = 41;
    public static final int SELECTOR_CHARTPAPEROBJECT = 42;
    public static final int SELECTOR_CHARTOBJECT = 43;
    public static final int SELECTOR_NAVIGATIONCTRL = 44;
    public static final int SELECTOR_NAVIGATIONITEM = 45;
    public static final int SELECTOR_OLEOBJECT = 46;
    public static final int SELECTOR_TABLECOMP = 47;
    public static final int SELECTOR_TABLECELL = 48;
    public static final int SELECTOR_TABLEDETAIL = 49;
    public static final int SELECTOR_TABLEFOOTER = 50;
    public static final int SELECTOR_TABLEGROUPFOOTER = 51;
    public static final int SELECTOR_TABLEGROUPHEADER = 52;
    public static final int SELECTOR_TABLEHEADER = 53;
    public static final int SELECTOR_TABULAR = 54;
    public static final int SELECTOR_TABULARCELL = 55;
    public static final int SELECTOR_JBROWSER = 56;
    public static final int SELECTOR_JHYPERLINK = 57;
    public static final int SELECTOR_JROTATOR = 58;

    /**
     * Returns 59, the number of names, which is one more than the highest index,
     * SELECTOR_JROTATOR.
     */
    public static final int getSelectorCount() {
        return SELECTOR_NAMES.length;
    }

    /**
     * Null until getSelectorIndex first needs it; it then maps each name to its Integer position.
     */
    private static Hashtable selectorIndexes = null;

    private static final void initSelectorIndexes() {
        selectorIndexes = new Hashtable(SELECTOR_NAMES.length);
        for (int i = 0; i < SELECTOR_NAMES.length; i++) {
            // The names are unique, so no entry is overwritten and every name maps back to its own
            // index.
            selectorIndexes.put(SELECTOR_NAMES[i], new Integer(i));
        }
    }

    public static final int getSelectorIndex(String selectorName) {
        // The table is built lazily on the first lookup; getSelectorName never needs it.
        if (selectorIndexes == null)
            initSelectorIndexes();
        // Lookup is exact and case-sensitive: "TextBox" gives 38, while "textbox" or any unlisted
        // name gives SELECTOR_UNDEFINED. Hashtable.get throws NullPointerException for a null
        // name.
        Integer index = (Integer) selectorIndexes.get(selectorName);
        return index == null ? SELECTOR_UNDEFINED : index.intValue();
    }

    public static final String getSelectorName(int index) {
        // Out-of-range indexes return null rather than throwing, for example 59 or
        // SELECTOR_UNDEFINED, while 58 returns "JRotator".
        if (index < -1 || index >= SELECTOR_NAMES.length)
            return null;
        // -1 is also accepted as the global selector
        if (index == -1)
            return "*";
        else
            return SELECTOR_NAMES[index];
    }

    /**
     * Returns the array itself, so callers, getSelectorName and the index table all read one
     * shared array.
     */
    public static final String[] getSelectorKwdArray() {
        return SELECTOR_NAMES;
    }
}
