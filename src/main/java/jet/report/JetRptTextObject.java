/*
 * Models a text block on a report that can carry an RTF file, auto-fit, shadow and per-side border
 * settings. At design time the editable property objects built by initEditors are the source of
 * truth, and toPrimitive copies each one into a plain field (the iN*, bN*, cN* and sNRtfFile
 * values). A property driven by a formula also gets a name string (cF*) and a flag (bF*). The
 * runtime getters return the plain value unless the flag is set, in which case the JRObjectResult
 * evaluates the named formula with the plain value as fallback. setInt, setPrimUnit and
 * setChangeBy fill the same fields from loaded data, and writePrim writes them back out in one
 * fixed order.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.EnumerationConstant;
import jet.util.HashVector;
import jet.util.MiscTools;

public class JetRptTextObject extends JetRptDataContainer {

    /**
     * 非常规属性
     */
    //RTF文件
    public JetString rtfFile;
    //自适应大小
    public JetBoolean autoFit;

    //NOT parimitive
    public int iNBorderWidth = Unit.convertPixelToUnit(1);
    /**
     * Per-side border line styles, held as indexes into EnumerationConstant.BORDERSTYLE_STR_NAMES;
     * setPrimUnit maps names to these indexes and falls back to 0 when a name is unknown.
     */
    public int iNTopLine;
    public int iNBottomLine;
    public int iNLeftLine;
    public int iNRightLine;
    public boolean bNShadow = false;
    public boolean bFShadow = false;
    public boolean bNAutoFit = false;
    public boolean bFAutoFit = false;
    /**
     * Each cF* string holds the name of the formula that drives a property at runtime, and is
     * meaningful only while the matching bF* flag is true.
     */
    public String cFShadow;             //change by function
    public String cFBorderColor;
    public String cFShadowColor;
    public String cFAutoFit;
    public boolean bFBorderColor = false;
    public boolean bFShadowColor = false;
    public Color cNBorderColor = Color.lightGray;
    public Color cNShadowColor = Color.lightGray;
    public String sNRtfFile = "";
    /**
     * Guards the lazy build in getPrimProp, so the superclass table is fetched and extended once
     * per instance.
     */
    private boolean primPropsLoaded = false;
    private Hashtable primProps = new Hashtable();
    //--------------------Primitive property-----------------------------
    private static Hashtable propIds = new Hashtable();

    static {
        propIds.put("Shadow", 29);
        propIds.put("AutoFit", 26);
        propIds.put("BorderWidth", 31);
        propIds.put("TopLine", 33);
        propIds.put("BottomLine", 34);
        propIds.put("LeftLine", 35);
        propIds.put("RightLine", 36);
        propIds.put("BorderColor", 42);
        propIds.put("ShadowColor", 96);
        propIds.put("RTFFile", 97);
    }

    @Override
    public Hashtable getPrimProp() {
        // Starts from the superclass table and adds this class's ten entries, the same ten counted
        // by primProSize in the constructor.
        if (primPropsLoaded == false) {
            primPropsLoaded = true;
            primProps = super.getPrimProp();
            primProps.put("Shadow", 29);
            primProps.put("AutoFit", 26);
            primProps.put("BorderWidth", 31);
            primProps.put("TopLine", 33);
            primProps.put("BottomLine", 34);
            primProps.put("LeftLine", 35);
            primProps.put("RightLine", 36);
            primProps.put("BorderColor", 42);
            primProps.put("ShadowColor", 96);
            primProps.put("RTFFile", 97);
        }
        return primProps;
    }

    //----------------------------design part-----------------------------

    public JetRptTextObject() {
        setObjectType(36);
        initStyle();
        // Adds room for the ten primitive properties this class writes in writePrim.
        primProSize += 10;

        // Overrides the lightGray initializer; new objects start with black border and shadow
        // colors, no side lines, and a 300 by 150 size passed through convertSize.
        cNBorderColor = Color.black;

        iNTopLine = 0;
        iNBottomLine = 0;
        iNLeftLine = 0;
        iNRightLine = 0;

        iNWidth = convertSize(300);
        iNHeight = convertSize(150);

        cNShadowColor = Color.black;
    }

    /**
     * RTF文档
     */
    public JetRTFProperty rtfProp;

    @Override
    public void setEditable() {
        super.setEditable();
        // autoFit and rtfFile exist only after this call, so runtime objects that never become
        // editable keep autoFit null, and toPrimitive returns at once for them.
        initEditors();
    }

    @Override
    public void toPrimitive(String sPropName) {
        //must be in design time
        if (autoFit == null) {
            return;
        }
        String sChangeBy = null;
        int nPrimId;
        // Names unknown to this class go to the superclass; for known names nPrimId is later used
        // to register any formula name with addPrimByF.
        Integer iPrimId = (Integer)propIds.get(sPropName);
        if (iPrimId == null) {
            super.toPrimitive(sPropName);
            return;
        }
        nPrimId = ((Integer)iPrimId).intValue();
        switch (((Integer)propIds.get(sPropName)).intValue()) {
        // For formula-capable properties the runtime change-by name is read too; a non-null name
        // sets the bF* flag, and the formula is registered under this property's id after the
        // switch.
        case 29: // Shadow
            bNShadow = drawShadow.get();
            cFShadow = (String)drawShadow.getRuntimeChangeBy();
            bFShadow = cFShadow != null;
            if (bFShadow) sChangeBy = cFShadow;
            break;
        case 26: // AutoFit
            bNAutoFit = autoFit.get();
            cFAutoFit = (String)autoFit.getRuntimeChangeBy();
            bFAutoFit = cFAutoFit != null;
            if (bFAutoFit) sChangeBy = cFAutoFit;
            break;
        // Border width and the four side lines have no formula path here, so only the plain value
        // is copied.
        case 31: // BorderWidth
            iNBorderWidth = borderWidth.getUnit();
            break;
        case 33: // TopLine
            iNTopLine = top.intValue();
            break;
        case 34: // BottomLine
            iNBottomLine = bottom.intValue();
            break;
        case 35: // LeftLine
            iNLeftLine = left.intValue();
            break;
        case 36: // RightLine
            iNRightLine = right.intValue();
            break;
        case 42: // BorderColor
            cNBorderColor = borderColor.get();
            cFBorderColor = (String)borderColor.getRuntimeChangeBy();
            bFBorderColor = cFBorderColor != null;
            if (bFBorderColor) sChangeBy = cFBorderColor;
            break;
        case 96: // ShadowColor
            cNShadowColor = shadowColor.get();
            cFShadowColor = (String)shadowColor.getRuntimeChangeBy();
            bFShadowColor = cFShadowColor != null;
            if (bFShadowColor) sChangeBy = cFShadowColor;
            break;
        case 97: // RTFFile
            sNRtfFile = rtfFile.get();
            break;
        }
        if (sChangeBy != null) addPrimByF(sChangeBy, nPrimId);
    }

    @Override
    public void afterInit() {
        super.afterInit();
        // Assumes the root of this object is a JetRptReportPanel; the data source is cached in the
        // package-visible field for later use.
        dataSource = ((JetRptReportPanel)getRoot(this)).getDataSource();
    }

    /**
     * 将field自己的prop属性去掉, dataField不允许有
     *
     * @param obj JetObject
     * @return JetObject
     */
    @Override
    public JetObject add(JetObject obj) {
        // Only JetRptField children are accepted; any other object is not added and null is
        // returned, so callers can tell the add was refused.
        if (obj instanceof JetRptField) {
            removeJetObjectProp((JetRptField)obj);
            return super.add(obj);
        }

        return null;
    }

    public void removeJetObjectProp(JetRptField field) {
    }

    @Override
    public String getInstancePrefix() {
        return "Text";
    }

    @Override
    public String getPrefix() {
        String prefix = JResource.getMessage("Text");
        return prefix;
    }

    @Override
    public boolean getShadow(JRObjectResult result) {
        // Without a formula the stored flag is returned directly; otherwise the formula is
        // evaluated, and bNShadow is used as the fallback default.
        if (bFShadow == false) return bNShadow;
        return result.getBoolean(cFShadow, bNShadow);
    }

    @Override
    public boolean getAutoFit(JRObjectResult result) {
        if (bFAutoFit == false) return bNAutoFit;
        return result.getBoolean(cFAutoFit, bNAutoFit);
    }

    /**
     * Border width and the side lines are fixed values and never come from a formula, which is why
     * getBorderWidthChBy always reports false.
     */
    @Override
    public int getBorderWidth(JRObjectResult result) {
        return iNBorderWidth;
    }

    @Override
    public int getTopLine(JRObjectResult result) {
        return iNTopLine;
    }

    @Override
    public int getBottomLine(JRObjectResult result) {
        return iNBottomLine;
    }

    @Override
    public int getLeftLine(JRObjectResult result) {
        return iNLeftLine;
    }

    @Override
    public int getRightLine(JRObjectResult result) {
        return iNRightLine;
    }

    @Override
    public Color getBorderColor(JRObjectResult result) {
        if (bFBorderColor == false) return cNBorderColor;
        return result.getColor(cFBorderColor, cNBorderColor);
    }

    @Override
    public Color getShadowColor(JRObjectResult result) {
        if (bFShadowColor == false) return cNShadowColor;
        return result.getColor(cFShadowColor, cNShadowColor);
    }

    @Override
    public String getRtfFile(JRObjectResult result) {
        return sNRtfFile;
    }

    /**
     * The Record overloads evaluate the same formulas against one specific data record, for values
     * that can differ row by row.
     */
    @Override
    public boolean getShadow(JRObjectResult result, Record rec) {
        if (bFShadow == false) return bNShadow;
        return result.getBoolean(cFShadow, rec, bNShadow);
    }

    public boolean getAutoFit(JRObjectResult result, Record rec) {
        if (bFAutoFit == false) return bNAutoFit;
        return result.getBoolean(cFAutoFit, rec, bNAutoFit);
    }

    @Override
    public Color getBorderColor(JRObjectResult result, Record rec) {
        if (bFBorderColor == false) return cNBorderColor;
        return result.getColor(cFBorderColor, rec, cNBorderColor);
    }

    @Override
    public Color getShadowColor(JRObjectResult result, Record rec) {
        if (bFShadowColor == false) return cNShadowColor;
        return result.getColor(cFShadowColor, rec, cNShadowColor);
    }

    /**
     * These ChBy methods tell callers whether a property is formula-driven, by reflecting the bF*
     * flags set in toPrimitive or setChangeBy.
     */
    @Override
    public boolean getShadowChBy() {
        return bFShadow;
    }

    @Override
    public boolean getBorderWidthChBy() {
        return false;
    }

    @Override
    public boolean getBorderColorChBy() {
        return bFBorderColor;
    }

    @Override
    public boolean getShadowColorChBy() {
        return bFShadowColor;
    }

    @Override
    public void setInt(String key, int val, int prevUnit) {
        // Only AutoFit, Shadow and BorderWidth take integer input here; other known names such as
        // TopLine are ignored and are not passed to the superclass.
        if (propIds.get(key) != null) {
            switch (((Integer)propIds.get(key)).intValue()) {
            case 26: // AutoFit
                // Any nonzero value counts as true, so 1 and -1 both turn auto-fit on.
                bNAutoFit = val != 0;
                break;
            case 29: // Shadow
                bNShadow = val != 0;
                break;
            case 31: // BorderWidth
                // The stored width is converted from the unit it was saved in, prevUnit, into the
                // current unit by Unit.upgrade.
                iNBorderWidth = Unit.upgrade(val, prevUnit, true);
                break;
            default:
                break;
            }
        } else {
            super.setInt(key, val, prevUnit);
        }
    }

    @Override
    public void setPrimUnit(String key, String val) {
        if (propIds.get(key) != null) {
            switch (((Integer)propIds.get(key)).intValue()) {
            case 42: // BorderColor
                // Colors arrive as strings and are converted by MiscTools._mapStringToColor.
                cNBorderColor = MiscTools._mapStringToColor(val);
                break;
            case 96: // ShadowColor
                cNShadowColor = MiscTools._mapStringToColor(val);
                break;
            case 97: // RTFFile
                sNRtfFile = val;
                break;
            case 33: // TopLine
                int i = 0;
                boolean bGot = false;
                // Linear search of the border style names: if val equals the third name, iNTopLine
                // becomes 2; a name that matches nothing leaves bGot false and resets the style to
                // 0.
                for (i = 0; i < EnumerationConstant.BORDERSTYLE_STR_NAMES.length; i++) {
                    if (val.equals(EnumerationConstant.BORDERSTYLE_STR_NAMES[i])) {
                        iNTopLine = i;
                        bGot = true;
                        break;
                    }
                }
                if (bGot == false) iNTopLine = 0;
                break;
            case 34: // BottomLine
                // i is reused from the TopLine case; the loop resets it to 0 before searching.
                bGot = false;
                for (i = 0; i < EnumerationConstant.BORDERSTYLE_STR_NAMES.length; i++) {
                    if (val.equals(EnumerationConstant.BORDERSTYLE_STR_NAMES[i])) {
                        iNBottomLine = i;
                        bGot = true;
                        break;
                    }
                }
                if (bGot == false) iNBottomLine = 0;
                break;
            case 35: // LeftLine
                bGot = false;
                for (i = 0; i < EnumerationConstant.BORDERSTYLE_STR_NAMES.length; i++) {
                    if (val.equals(EnumerationConstant.BORDERSTYLE_STR_NAMES[i])) {
                        iNLeftLine = i;
                        bGot = true;
                        break;
                    }
                }
                if (bGot == false) iNLeftLine = 0;
                break;
            case 36: // RightLine
                i = 0;
                bGot = false;
                for (i = 0; i < EnumerationConstant.BORDERSTYLE_STR_NAMES.length; i++) {
                    if (val.equals(EnumerationConstant.BORDERSTYLE_STR_NAMES[i])) {
                        iNRightLine = i;
                        bGot = true;
                        break;
                    }
                }
                if (bGot == false) iNRightLine = 0;
                break;
            default:
                break;
            }
        } else {
            super.setPrimUnit(key, val);
        }
    }

    @Override
    public void setChangeBy(String key, String ch) {
        int nPropId = 0;
        if (propIds.get(key) != null) {
            nPropId = ((Integer)propIds.get(key)).intValue();
            // Only the four formula-capable properties record a change-by here; the other known
            // ids leave the fields alone but still reach addPrimByF below.
            switch (nPropId) {
            case 26: // AutoFit
                bFAutoFit = true;
                cFAutoFit = ch;
                break;
            case 29: // Shadow
                bFShadow = true;
                cFShadow = ch;
                break;
            case 42: // BorderColor
                bFBorderColor = true;
                cFBorderColor = ch;
                break;
            case 96: // ShadowColor
                bFShadowColor = true;
                cFShadowColor = ch;
                break;
            default:
                break;
            }
        } else {
            super.setChangeBy(key, ch);
        }
        addPrimByF(ch, nPropId);
    }

    /**
     * 把自己的属性按照primitive的字段顺序开始写
     *
     * @param nId  short
     * @param hash HashVector
     * @param out  DataOutput
     * @return short
     * @throws IOException
     */
    @Override
    public short writePrim(short nId, HashVector hash, DataOutput out) throws
            IOException {
        // The superclass writes its own properties first and returns the next free id; this class
        // continues numbering from that value.
        short nCount = super.writePrim(nId, hash, out);

        //Shadow 不设缺省值,都输出
        Short iID = (Short)hash.get("Shadow");
        // Ids are shared through hash. If an earlier write already assigned "Shadow", that id is
        // reused; otherwise the next counter value is taken. For example, if the superclass
        // returns 40 and none of these names are in hash yet, Shadow gets 40, AutoFit 41 and so on
        // through RTFFile 49, and 50 is returned.
        if (iID == null) {
            iID = new Short(nCount++);
            hash.put("Shadow", iID);
        }
        WriterTool.writePrimBool(iID, this.bFShadow, this.bNShadow, cFShadow, out);

        //AutoFit
        iID = (Short)hash.get("AutoFit");
        if (iID == null) {
            iID = new Short(nCount++);
            hash.put("AutoFit", iID);
        }
        WriterTool.writePrimBool(iID, this.bFAutoFit, this.bNAutoFit, cFAutoFit, out);

        //BorderWidth
        iID = (Short)hash.get("BorderWidth");
        if (iID == null) {
            iID = new Short(nCount++);
            hash.put("BorderWidth", iID);
        }
        // Passes false and null, so border width and the side lines are always written as plain
        // values with no formula.
        WriterTool.writePrimUnit(iID, false, iNBorderWidth, null, out, 4);

        //Top line
        iID = (Short)hash.get("TopLine");
        if (iID == null) {
            iID = new Short(nCount++);
            hash.put("TopLine", iID);
        }
        WriterTool.writePrimUnit(iID, false, iNTopLine, null, out,
                                 3);

        //Bottom line
        iID = (Short)hash.get("BottomLine");
        if (iID == null) {
            iID = new Short(nCount++);
            hash.put("BottomLine", iID);
        }
        WriterTool.writePrimUnit(iID, false, iNBottomLine, null, out,
                                 3);

        //Left line
        iID = (Short)hash.get("LeftLine");
        if (iID == null) {
            iID = new Short(nCount++);
            hash.put("LeftLine", iID);
        }
        WriterTool.writePrimUnit(iID, false, iNLeftLine, null, out,
                                 3);

        //Right line
        iID = (Short)hash.get("RightLine");
        if (iID == null) {
            iID = new Short(nCount++);
            hash.put("RightLine", iID);
        }
        WriterTool.writePrimUnit(iID, false, iNRightLine, null, out,
                                 3);

        //BorderColor
        iID = (Short)hash.get("BorderColor");
        if (iID == null) {
            iID = new Short(nCount++);
            hash.put("BorderColor", iID);
        }
        WriterTool.writePrimColor(iID, this.bFBorderColor, this.cNBorderColor, cFBorderColor, out);

        //ShadowColor
        iID = (Short)hash.get("ShadowColor");
        if (iID == null) {
            iID = new Short(nCount++);
            hash.put("ShadowColor", iID);
        }
        WriterTool.writePrimColor(iID, this.bFShadowColor, this.cNShadowColor, cFShadowColor, out);

        //RTFFile
        iID = (Short)hash.get("RTFFile");
        if (iID == null) {
            iID = new Short(nCount++);
            hash.put("RTFFile", iID);
        }
        // The order of these ten writes fixes the order of the properties in the output stream.
        WriterTool.writePrimString(iID, false, sNRtfFile, null, out);
        return nCount;
    }

    JetRptDataSource dataSource;

    /**
     * Static cache, so the name-to-index map is built once and shared by every instance of this
     * class.
     */
    private static HashMap indecialCache = null;

    @Override
    public HashMap getIndecialMap() {
        // Double-checked locking: the map is fully built in tmp and published only once complete,
        // so other threads never see it half filled.
        if (indecialCache == null) {
            synchronized (getClass()) {
                if (indecialCache == null) {
                    HashMap tmp = new HashMap();
                    HashMap supacket = super.getIndecialMap();
                    tmp.putAll(supacket);
                    // New indexes continue after the superclass entries: with n inherited entries,
                    // RTFFile gets n, AutoFit n+1 and RTFProperty n+2.
                    int start = supacket.size();
                    tmp.put("RTFFile", start++);
                    tmp.put("AutoFit", start++);
                    tmp.put("RTFProperty", start++);

                    indecialCache = tmp;
                }
            }
        }
        return indecialCache;
    }

    private void initStyle() {
        // Makes TEXT_STL the default style and ensures it appears in the style list, inserting it
        // at the front of an existing list that lacks it.
        rtfProp = new JetRTFProperty(this, "RTFProperty");
        style.setDefault(TEXT_STL);
        if (style.getList() == null) {
            Vector tmp = new Vector();
            tmp.add(TEXT_STL);
            style.setList(tmp);
        } else {
            if (!(style.getList()).contains(TEXT_STL)) {
                (style.getList()).insertElementAt(TEXT_STL, 0);
            }
        }
    }

    // creates the design-time properties and sets their defaults
    private void initEditors() {
        // Creates the design-time editors and gives them the same defaults the constructor gives
        // the plain fields, so the two views start in agreement.
        rtfFile = new JetString(this, "RTFFile");
        autoFit = new JetBoolean(this, "AutoFit");

        borderColor.set(Color.black);
        top.set(new Integer(0));
        bottom.set(new Integer(0));
        left.set(new Integer(0));
        right.set(new Integer(0));

        width.setUnitValue(convertSize(300));
        height.setUnitValue(convertSize(150));
        drawShadow.set(false);
        shadowColor.set(Color.black);
        borderWidth.setInt(JetRptLineWidth.ONE_POINT);
    }

    private static HashVector propGrpsCache = null;

    @Override
    public HashVector getPropGrpsDesc() {
        // Property groups exist only for editable objects; at runtime null is returned.
        if (bEditable == false) return null;        // 运行时
        // The group description is built on the first editable call and kept in a static cache
        // shared by all instances, so AutoFit is added to the "Others" group only once.
        if (propGrpsCache != null) return propGrpsCache;
        propGrpsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
        if (propGrpsCache == null) propGrpsCache = new HashVector();
        ((List)propGrpsCache.get("Others")).add("AutoFit");

        return propGrpsCache;
    }
}
