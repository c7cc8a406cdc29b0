/*
 * Models one clickable area of an HTML image map (rectangle, circle or polygon), with its
 * coordinates, boundary styling, accessibility attributes and link or drill-down settings, each
 * held in a property control created in the constructor. parseShapeInUnit and parseShape turn the
 * type and coordinate strings into number arrays, the latter converted to pixels. An area of type
 * 0 inside a JetRptMap acts as the default for its sibling areas: getDefaultProperties finds it,
 * and getAreaDefSettings collects its values for the names that getUseDefaultCtrlPropNames derives
 * from the cached property groups. getSubLinkContainers turns the stored target components and
 * conditions into sub-link objects.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBigString;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetMappingTable;
import jet.controls.JetMultiValue;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.datastream.DSTemplatible;
import jet.util.DbValueComparer;
import jet.util.HashVector;
import jet.util.JStringToolKit;
import jet.util.LinkPar;
import jet.util.MapUtil;

/** Implemets HTML mappable areas : rectangle, circle and polygon.
 */

public class JetRptArea extends JetRptDataContainer {
    /**
     * These mode keys, together with EDIT_CANRECOORD, name the items of coordEditable; each item
     * is created selected, and getCoordinateEditable checks them by key.
     */
    private static final int EDITOR_MODE_DETAIL = 1;
    private static final int EDITOR_MODE_SUB = 2;
    private static final int EDITOR_MODE_TARGET = 3;
    private static final int EDITOR_MODE_EXTRA = 4;


    public JetString name;
    public JetString alt;
    public JetColor fillColor;
    public JetEnumeration type;
    public JetBigString coords;
    public JetRptLineWidth boundaryWidth;
    public JetColor boundaryColor;
    public JetRptBorderStyle boundaryStyle;

    private JetString accessKey;

    private JetString hrefLang;
    private JetNumber externalTabIndex;
    private JetString externalTitle;
    protected JetLink link;

    /**
     * Each element is a ';'-separated list of target component names; its index, written as a
     * decimal string, is the key of its conditions in linkTargetCompCondition.
     */
    protected JetVector linkTargetCompInst;
    public JetVector detailTargetCompInst;
    public JetBoolean transferStyle;
    private JetMappingTable linkTargetCompCondition;
    private JetString defTargetCompInst;
    public JetEnumeration linkURLTargetFrame;
    public JetBoolean sameEnc;
    public JetString detailJoin;
    public JetString joinOp;
    public JetColumnName masterJoin;
    public JetString detailRpt;
    public JetVector detailCols;
    public JetVector ops;
    public JetVector logics;
    public JetVector paraInDetail;
    public JetColumnVector masterCols;
    public JetColumnVector paraValInMaster;
    /**
     * Locked in initControls against changes through BL, formatting and other objects, and listed
     * only in the General group, which type-0 areas do not show.
     */
    private JetBoolean useDefault;
    public JetString cusTargetFrame;
    /**
     * Passed along with type and coords to MapUtil when parsing; it starts as "0".
     */
    public JetString coordParts;
    private JetMultiValue coordEditable;

    /**
     * The Rectangle type index
     */
    public static final int RECTANGLE = 1;

    /**
     * The Circle type index
     */
    public static final int CIRCLE = 2;

    /**
     * The Polygon type index
     */
    public static final int POLYGON = 3;

    public static final int EDIT_CANRECOORD = 0;

    public JetRptArea() {
        super();
        initControls();
        setObjectType(41);
    }

    public void afterInit() {
        super.afterInit();
    }

    public String getInstancePrefix() {
        // Uses the area's Name when it is set, otherwise the generic Area prefix.
        String value = name.get();
        if (value.length() > 0)
            return value;
        else
            return "Area"; //$NON-NLS-1$
    }

    public String getPrefix() {
        // Area
        return JResource.getMessage("Area");
    }

    /**
     * Takes the unit-based coordinates and converts each value in place to pixels; each row is
     * walked by its own length, so rows of different sizes are handled.
     */
    public int[][] parseShape() {
        int[][]rets = parseShapeInUnit();
        for (int i = 0; i < rets.length; i++){
            for (int j = 0; j < rets[i].length; j++){
                rets[i][j] = Unit.convertUnitToPixel(rets[i][j]);
            }
        }
        return rets;
    }

    /**
     * Parsing depends on the shape type, the Coordinates string and CoordParts together.
     */
    public int[][] parseShapeInUnit() {
        return MapUtil.parseAreaShapeCoordinate(type.intValue(),
                                                coords.get(),
                                                coordParts.get());
    }

    public boolean getCoordinateEditable(int pos) {
        return coordEditable.isSelected(pos);
    }

    public boolean isLinkable() {
        // An area counts as linkable when its Link property holds any value.
        return !link.isEmpty();
    }


    public JetLink getLinkProperty() {
        return link;
    }

    public boolean isDefaultTypeArea() {
        // Type 0 marks the area whose settings serve as defaults for its siblings; the named
        // shapes start at 1.
        return type.intValue() == 0;
    }

    public DSTemplatible getBasedArea() {
        // Searches only when the parent is a JetRptMap and returns the first child area of type 0,
        // which may be this area itself. It returns null when the parent is another kind of object
        // or holds no such area.
        JetObject parent = (JetObject)getParent();
        JetRptArea retArea = null;
        if (parent instanceof JetRptMap) {
            Vector v = parent.getChildren();
            for (int i = 0; i < v.size(); i++) {
                if (v.elementAt(i) instanceof JetRptArea) {
                    JetRptArea area = (JetRptArea)v.elementAt(i);
                    if (area.type.intValue() ==
                        0) {
                        retArea = area;
                        break;
                    }
                }
            }
        }
        return retArea;
    }

    public Hashtable getDefaultProperties() {
        JetRptArea refArea = null;
        // The reference area always has type 0 here, so the IllegalAccessError branch of
        // getAreaDefSettings is not reached. A null result means no default area exists.
        if (isDefaultTypeArea()) {
            refArea = this;
        } else {
            refArea = (JetRptArea)getBasedArea();
        }
        if (refArea == null) {
            return null;
        }
        return refArea.getAreaDefSettings();
    }

    public Hashtable getAreaDefSettings() {
        // Maps each shareable property name to this area's property object; on an area whose type
        // is not 0 it throws IllegalAccessError.
        if (isDefaultTypeArea()) {
            List ctrlPropList = getUseDefaultCtrlPropNames();
            Hashtable ret = new Hashtable(this.getProperties().size());
            for (Iterator iter = ctrlPropList.iterator(); iter.hasNext();) {
                String propName = (String)iter.next();
                ret.put(propName, nameToProperty(propName));
            }
            return ret;
        } else {
            throw new IllegalAccessError();
        }
    }

    public void forbidenEditOnProps() {

    }

    /**
     * Names kept per area: they are left out of the shared default settings even when they appear
     * in a group.
     */
    private static HashSet nonDefaultProps = new HashSet();
    /**
     * Static caches shared by all areas; the group cache is also read by the static
     * getUseDefaultCtrlPropNames.
     */
    private static HashMap indecialMapCache;
    private static HashVector propGroupsCache;
    static  {
        nonDefaultProps.add("Name");
        nonDefaultProps.add("Coordinates");
        nonDefaultProps.add("UseDefault");
        nonDefaultProps.add("Type");
        indecialMapCache = null;
        propGroupsCache = null;
    }



    public static List getUseDefaultCtrlPropNames() {
        List ret = new Vector();
        // The group cache is filled on demand by a temporary editable area that is destroyed
        // afterwards, so this static method works before any area has been edited.
        if (propGroupsCache == null) {
            JetRptArea init = new JetRptArea();
            init.setEditable();
            init.initPropGroups();
            init.fullDestory();
        }
        // Groups are read by index to get their names. Shape and General are skipped entirely, and
        // the rest are filtered through nonDefaultProps. Example: the Area group contributes Alt,
        // DetailReport, Link and FillColor but not Name, and the whole result is sorted by name.
        for (int i = 0; i < propGroupsCache.size(); i++) {
            String group = (String)propGroupsCache.get(i);
            if (group.equals("Shape") || group.equals("General")) {
                continue;
            }
            List clml = (List)propGroupsCache.get(group);
            for (int j = 0; j < clml.size(); j++) {
                String prop = (String)clml.get(j);
                if (!nonDefaultProps.contains(prop)){
                    ret.add(prop);
                }
            }
        }
        Collections.sort(ret);
        return ret;
    }

    public JetRptAreaText getAreaText() {
        // Returns the first JetRptAreaText child in child order, or null when there is none.
        Vector vchild = getChildren();
        int len = vchild.size();
        for(int i = 0; i < len; i ++){
            if(vchild.elementAt(i) instanceof JetRptAreaText)
                return (JetRptAreaText) vchild.elementAt(i);
        }
        return null;
    }

    public JetRptAreaDBText[] getAllAreaDBTexts(){
        Vector texts = new Vector();
        // Keeps child order and yields an empty array when no such child exists.
        Vector vchild = getChildren();
        int len = vchild.size();
        for(int i = 0; i < len; i ++){
            if(vchild.elementAt(i) instanceof JetRptAreaDBText)
                texts.add(vchild.elementAt(i));
        }
        return (JetRptAreaDBText[]) texts.toArray(new JetRptAreaDBText[0]);
    }

    public HashMap getIndecialMap() {
        if (indecialMapCache == null) {
            synchronized (getClass()) {
                if (indecialMapCache == null) {
                    HashMap indecial = new HashMap();

                    // Indices continue after the parent's entries in the order listed, so with n
                    // parent entries Name is n, Alt is n+1 and LinkDefTargetCompInst is n+32.
                    // Inserting a name in the middle of the list shifts every later index.
                    HashMap superMap = super.getIndecialMap();
                    indecial.putAll(superMap);
                    int size = superMap.size();
                    indecial.put("Name", new Integer(size++));
                    indecial.put("Alt", new Integer(size++));
                    indecial.put("Link", new Integer(size++));
                    indecial.put("FillColor", new Integer(size++));
                    indecial.put("Type", new Integer(size++));
                    indecial.put("Coordinates", new Integer(size++));
                    indecial.put("BoundaryWidth", new Integer(size++));
                    indecial.put("BoundaryColor", new Integer(size++));
                    indecial.put("BoundaryStyle", new Integer(size++));
                    indecial.put("ExternalAccessKey", new Integer(size++));
                    indecial.put("HrefLang", new Integer(size++));
                    indecial.put("ExternalTabIndex", new Integer(size++));
                    indecial.put("ExternalTitle", new Integer(size++));
                    indecial.put("DetailReport", new Integer(size++));
                    indecial.put("DetailJoin", new Integer(size++));
                    indecial.put("JoinOP", new Integer(size++));
                    indecial.put("MasterJoin", new Integer(size++));
                    indecial.put("DetailCols", new Integer(size++));
                    indecial.put("Operators", new Integer(size++));
                    indecial.put("MasterCols", new Integer(size++));
                    indecial.put("Logics", new Integer(size++));
                    indecial.put("ParaValueInMaster", new Integer(size++));
                    indecial.put("SameEncode", new Integer(size++));
                    indecial.put("ParaInDetail", new Integer(size++));
                    indecial.put("LinkTargetComponent", new Integer(size++));
                    indecial.put("DetailTargetComponent", new Integer(size++));
                    indecial.put("LinkURLTargetFrame", new Integer(size++));
                    indecial.put("TransferStyle", new Integer(size++));
                    indecial.put("CusTargetFrame", new Integer(size++));
                    indecial.put("CoordParts", new Integer(size++));
                    indecial.put("CoordEditable", new Integer(size++));
                    indecial.put("LinkTargetCompCondition", new Integer(size++));
                    indecial.put("LinkDefTargetCompInst", new Integer(size++));

                    indecialMapCache = indecial;
                }

            }
        }
        return indecialMapCache;
    }

    /**
     * Initializes html controls
     */
    private void initControls() {
        // The names passed here are the keys used in the index map and the property groups.
        name            = new JetString(this, "Name");
        alt             = new JetString(this, "Alt");
        fillColor       = new JetColor(this, "FillColor", null, true);
        type            = new JetEnumeration(this, "Type", 8);
        coords          = new JetBigString(this, "Coordinates");
        boundaryWidth   = new JetRptLineWidth(this, "BoundaryWidth");
        boundaryColor   = new JetColor(this, "BoundaryColor", Color.black);
        boundaryStyle   = new JetRptBorderStyle(this, "BoundaryStyle");
        accessKey        = new JetString(this, "ExternalAccessKey");
        hrefLang = new JetString(this, "HrefLang");
        externalTabIndex        = new JetNumber(this, "ExternalTabIndex");
        externalTitle           = new JetString(this, "ExternalTitle");

        // Shape:Rectangle<BR>
        // Border style:Solid line
        type.set(new Integer(RECTANGLE));
        boundaryStyle.set(new Integer(1));

        // Boundary width and style may be changed by other objects, unlike the locked controls
        // below.
        boundaryWidth.setCanChangeByOthers(true);
        boundaryStyle.setCanChangeByOthers(true);

        coords.setEditFlag(0);

        link = new JetLink(this, "Link");
        detailRpt = new JetString(this, "DetailReport");
        detailJoin = new JetString(this, "DetailJoin");
        joinOp = new JetString(this, "JoinOP");
        masterJoin = new JetColumnName(this, "MasterJoin");
        detailCols = new JetVector(this, "DetailCols");
        ops = new JetVector(this, "Operators");
        masterCols = new JetColumnVector(this, "MasterCols");
        logics = new JetVector(this, "Logics");
        paraValInMaster = new JetColumnVector(this, "ParaValueInMaster");
        sameEnc = new JetBoolean(this, "SameEncode", true);
        paraInDetail = new JetVector(this, "ParaInDetail");
        linkTargetCompInst = new JetVector(this, "LinkTargetComponent");
        detailTargetCompInst = new JetVector(this, "DetailTargetComponent");
        linkURLTargetFrame = new JetEnumeration(this, "LinkURLTargetFrame", 65);
        transferStyle = new JetBoolean(this, "TransferStyle");
        detailRpt.setEditorType(JetString.DETAIL_REPORT_EDITOR);
        linkURLTargetFrame.set(new Integer(4));

        // Link:Edit Target Component Condition
        linkTargetCompCondition = new JetMappingTable(this, "LinkTargetCompCondition");
        // Link:Default Target Component
        defTargetCompInst = new JetString(this, "LinkDefTargetCompInst");

        type.setEditFlag(0);

        // UseDefault, CoordParts and CoordEditable refuse changes through BL, formatting and other
        // objects.
        useDefault = new JetBoolean(this, "UseDefault");
        useDefault.setCanChangeByBL(false);
        useDefault.setCanChangeByFmtt(false);
        useDefault.setCanChangeByOthers(false);

        cusTargetFrame = new JetString(this, "CusTargetFrame");
        coordParts = new JetString(this, "CoordParts", "0");
        coordParts.setCanChangeByBL(false);
        coordParts.setCanChangeByFmtt(false);
        coordParts.setCanChangeByOthers(false);
        coordParts.setEditFlag(0);

        coordEditable = new JetMultiValue(this, "CoordEditable");
        coordEditable.addItem(EDIT_CANRECOORD, true);
        coordEditable.addItem(EDITOR_MODE_DETAIL, true);
        coordEditable.addItem(EDITOR_MODE_SUB, true);
        coordEditable.addItem(EDITOR_MODE_TARGET, true);
        coordEditable.addItem(EDITOR_MODE_EXTRA, true);
        coordEditable.setCanChangeByBL(false);
        coordEditable.setCanChangeByFmtt(false);
        coordEditable.setCanChangeByOthers(false);
        coordEditable.setEditFlag(0);
    }

    /**
     * Returns property group HashVector for
     * Property Dialog/Report Wizard
     * @return Returns property group HashVector for
     *         Property Dialog/Report Wizard
     */
    public HashVector getPropGrpsDesc() {
        if(bEditable == true){
            // A type-0 area gets the groups without Name, General and Shape, with the removals
            // made on the result of duplicatePropGrpsDesc. Other areas receive the shared cache
            // object as is.
            if(type.intValue() == 0){
                HashVector model = duplicatePropGrpsDesc(initPropGroups());
                ((List)model.get("Area")).remove("Name");
                model.remove("General");
                model.remove("Shape");
                return model;
            }else {
                return initPropGroups();
            }
        }else
            return null;
    }

    private HashVector initPropGroups(){
        // Built once into the static cache from the parent's groups and reused by every area;
        // returns null for non-editable instances.
        if(bEditable){
            if(propGroupsCache != null)
                return propGroupsCache;
            else{
                propGroupsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());

                if(propGroupsCache == null)
                    propGroupsCache = new HashVector();

                // Drops the parent groups this area does not use before adding the Area, Shape and
                // Boundary groups.
                propGroupsCache.remove("CSS");
                propGroupsCache.remove("Others");
                propGroupsCache.remove("Geometry");
                propGroupsCache.remove("Color");
                propGroupsCache.remove("Excel");
                propGroupsCache.remove("Border");

                String name;
                List list;
                name = "Area";
                list = new Vector(4);
                list.add("Name");
                list.add("Alt");
                list.add("DetailReport");
                list.add("Link");
                list.add("FillColor");
                propGroupsCache.put(name, list);

                // Shape
                name = "Shape";
                list = new Vector(2);
                list.add("Type");
                list.add("Coordinates");
                propGroupsCache.put(name, list);

                // boundary
                name = "Boundary";
                list = new Vector(3);
                list.add("BoundaryWidth");
                list.add("BoundaryColor");
                list.add("BoundaryStyle");
                propGroupsCache.put(name, list);

                name = "Accessibility";
                // Requires the parent groups to include Accessibility. The four external
                // attributes are appended to that list, which is then moved after the new groups
                // by removing and re-adding it.
                List old = (List)propGroupsCache.get(name);
                old.add("ExternalAccessKey");
                old.add("HrefLang");
                old.add("ExternalTabIndex");
                old.add("ExternalTitle");

                propGroupsCache.remove(name);
                propGroupsCache.put(name,old);

                // General comes last and is the group that getUseDefaultCtrlPropNames and type-0
                // areas skip.
                name = "General";
                list = new Vector(1);
                list.add("UseDefault");
                propGroupsCache.put(name, list);

                return propGroupsCache;
            }
        }else
            return null;
    }

    public List getParameterLinks() {
        return link.getLink().links;
    }

    public List getSubLinkContainers(){

        // Builds one editable container per target entry, taking the target names from splitting
        // the entry on ';' and the conditions from the mapping under the entry's index. Example: a
        // second entry "a;b" yields targets a and b, with the conditions stored under key "1".
        List targets = linkTargetCompInst.get();
        Map subLinks = linkTargetCompCondition.getMappingHash();
        List res = new Vector();
        int size = targets.size();
        for(int i = 0; i < size; i ++){
            // create sublink container
            JetRptSubLinkContainer container = new JetRptSubLinkContainer();
            container.setEditable();
            addTargetCompNames(container,(String) targets.get(i));
            addSubLinks(container, (List)subLinks.get(String.valueOf(i)));
            res.add(container);
        }
        return res;
    }

    private void addTargetCompNames(JetRptSubLinkContainer container, String string) {
        String[] targets = JStringToolKit.splitString(string, String.valueOf(';'));

        for(int i = 0; i < targets.length; i ++){
            container.addTargetComponetInstName(targets[i]);
        }
    }

    private void addSubLinks(JetRptSubLinkContainer container, List list) {
        // A target without conditions gets no sub-links, and blank condition strings are skipped.
        if(list == null)
            return;
        for(Iterator iter = list.listIterator();iter.hasNext();){
            String link = (String) iter.next();
            if(link == null || link.trim().length() == 0)
                continue;
            // LinkPar parses each condition into main and sub columns, their BL flags and an
            // operator index, and DbValueComparer.strOper turns that index into its text.
            LinkPar par = new LinkPar(link);
            JetRptSubLink sub = new JetRptSubLink();
            sub.setEditable();
            sub.blMainColumn.set(par.blLeft);
            sub.blSubColumn.set(par.blRight);
            sub.mainColumn.set(par.left);
            sub.subColumn.set(par.right);
            sub.operator.set(DbValueComparer.strOper[par.oper]);
            container.add(sub);
        }

    }

    public String getDefaultTargetCompInst() {
        return defTargetCompInst.get();
    }

    public void clearLinkToReportRelative() {
        // The link value is cleared only when its link type is 0; the target components, their
        // conditions and the default target are always cleared.
        if(link.getLinkType() == 0)
            link.set("");
        linkTargetCompCondition.clearMapping();
        linkTargetCompInst.clear();
        defTargetCompInst.set("");

    }


}
