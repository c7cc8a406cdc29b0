package jet.export.xml;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.connect.DbBinary;
import jet.controls.JetBytes;
import jet.controls.JetCustomerProperty;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetImgVector;
import jet.controls.JetMappingTable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.datastream.Communicator;
import jet.datastream.DSCTField;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.ReportHeaderInfo;
import jet.datastream.render.Render;
import jet.datastream.render.RenderCheckBox;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderRadioButton;
import jet.datastream.render.RenderText;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEncoder;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.export.xml.xs.CharTools;
import jet.export.xml.xs.SchemaSymbols;
import jet.export.xml.xs.XSAttribute;
import jet.export.xml.xs.XSComplexType;
import jet.export.xml.xs.XSElement;
import jet.formula.FormulaInfo;
import jet.ie.PJFCommunicator;
import jet.log.JRLogger;
import jet.report.JetRptInput;
import jet.util.BitmapReader;
import jet.util.IntKeyHashtable;
import jet.util.JRInterruptedException;
import jet.util.LinkPar;
import jet.util.MessageDigestMaker;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;

import org.w3c.dom.Element;

public class OutputReport extends XMLTags {
    private Communicator communicator = null;
    private boolean pjfMode = false;
    private boolean onlyData = true;
    static String pageTag = "Page";

    static String reportTag = "Report";

    private static String pageIdAttr = "id";
    private final static String pictureBaseName = "picture";
    private final static String jpgSuffix = ".jpg";
    private final static String gifSuffix = ".gif";
    private int pictureCounter;
    private OutputControl background;
    private Hashtable imageCache;
    private MessageDigestMaker digestMaker = null;
    private Canvas canvas = null;
    String baseUrl;
    String outputDir;
    Stack tempFiles;
    
    // Candidate separators for joining a list of strings into one value.
    final static char[] separators=new char[]{'\'', '|', '/', '\\', ',', ';', ':', '`', 'ú'};

    public static final boolean bRun = true;
    private ImageEngine imageEngine = new ImageEngine();
    XMLCache xmlCache = new XMLCache();
    private static JRLogger logger = JRLogger.getLogger(OutputReport.class.getName());
    public static final String LINKPAR_DIM_REPLACE = "~@PAR~";
    public static final String JETVECTOR_DIM_REPLACE = "~@CR7~";
    public static final String JETIMG_DIM_REPLACE = "~@IER7~";

    protected void setOnlyData(boolean b) {
        this.onlyData = b;
    }

    public OutputReport(OutputControl control) {
        pictureCounter = 1;
        communicator = control.communicator;
        if (communicator != null) {
            pjfMode = (communicator instanceof PJFCommunicator);
        } else {
            pjfMode = false;
            onlyData = false;
        }  
        baseUrl = control.baseUrl;
        outputDir = control.outputDir;
        tempFiles = control.tempFiles;
        background = control;
    }

    /**
     * Creates the element for one page of the report.
     *
     * @return the page node, or null if the page is empty.
     */
    Element pageElement(DSPage dsPage, int pageNumIndex) {
        if (dsPage == null) {
            return null;
        }
        Vector shapes = new Vector(6);//Vector for all the shape objects

        Element root = appendElement(null, pageTag, null, false, null);
        addAttributeOrValue(root, pageIdAttr, pageNumIndex + "", "unsignedInt", true);

        // Add the page information;
        if (!onlyData) {
            if (dsPage.getLocale() != null) {
                addValue(root, "Locale", dsPage.getLocale().getDisplayName(), "string");
            }

            if (dsPage.getTimeZone() != null && !PropertyValue.isOldJavaVersion()) {
                addAttributeOrValue(root, "TimeZone", dsPage.getTimeZone().getDisplayName(dsPage.getLocale()),
                  "string", false);
            }
        }

        for (int i = 0; i < dsPage.size(); i++) {
            JRObjectResult curObj = dsPage.getObject(i);
            try {
                appendObject(curObj, root);
            } catch (JRInterruptedException ex) {
                throw ex;
            } catch (Exception ex) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2405501,
                                new Object[]{curObj},
                                ex);
                }
                JRLog.print(ex);
            }
        }//end-for
        if (shapes.size() > 0) {
            appendShapes(shapes, root);//the shapes are added to the node - shapes
        }
        if (root.getChildNodes().getLength() == 0) {
            root = null; //if this is an empty page, return null
        }

        return root;
    }

    /**
     * Add the nodes for ALL shapes to the parentNode.
     *
     * @param shapesVector the vector consisted of ALL the shapes elements.
     * @param parentNode   the parent node, which sames as {@link #appendObjects(Vector, Element)}
     * @return the shapes node.
     * @see #appendObject(JRObjectResult, Element)
     * @see #appendObjects(Vector, Element)
     * @see #appendProperties(Element, Hashtable, JRObjectResult, XSComplexType)
     */
    private Element appendShapes(Vector shapesVector, Element parentNode) {
        return appendObjects(shapesVector, appendElement(parentNode, "Shapes", "", true, null));//add shapes
    }

    private Element appendObjects(Vector objectsVector, Element parentElement) {
        if (parentElement != null) {
            for (int i = 0; i < objectsVector.size(); i++) {
                appendObject((JRObjectResult) objectsVector.elementAt(i), parentElement);
            }
            if (subReportTag != null && parentElement.getNodeName().equals(subReportTag)) {
                subReportTag = null;
            }

        }
        return parentElement;
    }

    private String toValidName(String name) {
        return CharTools.isValidName(name) ? name : CharTools.getValidName(name);
    }

    public long xmltime = 0;

    /**
     * Add the node created according to the JRObjectResult, and add it to the parentNode.
     *
     * @param result     the object to be handled.
     * @param parentNode the parent node of the newly created node.
     * @see #pageElement(DSPage, int)
     * @see #appendShapes(Vector, Element)
     * @see #appendObjects(Vector, Element)
     * @see #appendProperties(Element, Hashtable, JRObjectResult, XSComplexType)
     */
    private void appendObject(JRObjectResult result, Element parentNode) {
        long xmltimeLd = System.currentTimeMillis();
        //if this is a empty section, return immediately.
        if(result instanceof DSSection && ((DSSection)result).getChildren().size()==0){
            return;
        }
        //If this is a shape object (line, rectangle, etc) in a data only report,
        //return immediately.
        if(onlyData && result instanceof DSShape){
            return;
        }
        int objType = result.getObjectType();
        boolean isRef = false;
        if (result instanceof DSReference) {
            if(JRLog.isTrace(6)){
                JRLog.trace(6, 6405500, new Object[]{  result,((DSReference)result).getRefData()});
            }
            while(objType==8192){
            result =  ((DSReference)result).getRefData();
            objType = result.getObjectType();
            }
            isRef = true;
        }
        if (isSuppressed(result)) {
            return;
        }
        int objectType = result.getObjectType();
        String className = PropertyValue.getObjectTypeName(objectType);
        if(onlyData&&className.equals("CHART")){//if it is onlyData and a Chart shape, ignore it
            return;
        }
        String eleName = getElementName(result);
        Element child = null;//the child node of parentNode
        if (result instanceof DSPicture) {

            String vname = savePicture((DSPicture) result);

            child = appendElement(parentNode, eleName, vname, false, "string");

            addAttributeOrValue(child,"href",vname,"string",false);
        } else if (result instanceof DSField) {
            if (result instanceof DSCTField) {
                DSCTField ctField = (DSCTField) result;
                child = appendField(ctField, parentNode, eleName);
                addValue(child, "DBField",
                  ctField.isDBField() + "", "boolean");
            } else if (result instanceof DSDBField) {
                DSDBField fieldObj = (DSDBField) result;
                String format = xmlCache.getFormat(fieldObj);
                if (format != null) {
                    child = appendField(fieldObj, parentNode, eleName);
                    if(child != null) {
                        int type=xmlCache.getSqlType(fieldObj);
                        if(type>-1){
                            addValue(child, "Type", XSTypes.getType(type), "string");
                        }
                        addValue(child, "format", format, "string");
                    }
                } else {
                    child = appendField(fieldObj, parentNode, eleName);
                }
            } else {
                DSField fieldObj = (DSField) result;
                child = appendField(fieldObj, parentNode, eleName);
            }
        } else if (result instanceof DSParagraphText) {
            child = appendElement(parentNode, eleName, ((DSParagraphText) result).getAllText(), false, "string");
            addValue(child, "Type", "DSParagraphText", "string");

        } else if (result instanceof DSSubReport && (result.getObjectType()==33)) {
            String name = CCUtil.getStringPropertyByName(result,"RunTimeInstName");
            child = appendElement(parentNode, eleName, "", false, "string");
            subReportTag=child.getNodeName();
            addValue(child, "Name", name, "string");
            if(schema.isNewXS()&&!onlyData){
                XSElement xsEle=schema.getElement(eleName);
                if(xsEle!=null){
                    xsEle.setOccur(0);
                }
            }
        } else if ((result instanceof DSSection)
                 ||(result instanceof DSShape)
                 ||className.equals("CHART")
                
        ){
            child = appendElement(parentNode, eleName,  "", false,  null);
        } else {
            if(JRLog.isTrace(6)){
            	Object[] infos = new Object[] {this.getClass().getName(), result};
            	JRLog.trace(6, 6405501, infos);
            }
        	child = appendElement(parentNode, eleName,  "", false,  null);
        }
        if(child==null){
            return;
        }
        if(PropertyValue.isFieldObject(result.getObjectType())){
            addAttributeOrValue(child, "Catalog", className, "Name", false);
        }
        long xmltimeed = System.currentTimeMillis();
        xmltime +=xmltimeed-xmltimeLd;
        if(!onlyData){
            if (isRef) {
               putProperty("isReference",isRef+"",child);
            }

            //append all the properties for the objects
            DSTemplatible template = result.getTemplate();

            String nodeName = child.getNodeName();
            String typeName = toValidName(getElementBaseName(result));
            if (schema.isNewXS()) {
                schema.mapElementType(child.getNodeName(), nodeName);
            }

            XSComplexType xsType = schema.getComplexType(nodeName);
            if(xsType == null && schema.isNewXS()) {
                xsType = schema.createComplexType(nodeName, typeName);
                Hashtable props =null;//This Hashtable contains all common properties.
                if(!pjfMode){
                    props=PropertyValue.getEditableProperties((JetObject)template);
                }else{
                    props=PropertyValue.checkProperties(template.getProperties());
                }

                Object[] keysAttr = XSSerializer.sortPropKey(props,false);
                int type=template.getObjectType();
                for (int i = 0; i < keysAttr.length; i++) {
                    String key = (String) keysAttr[i];
                    String tagName = getTag(key, true);
                    if (tagName != null) {
                        boolean isAtt = false;
                        if (isAttStartTag(tagName)) {
                            tagName = trimHeader(tagName);
                            isAtt = true;
                        }
                        Propertiable p = (Propertiable) props.get(key);
                        addXSComplextTypeProp(xsType,
                                        getPropertyValue(key, p,type), type,
                                        key, tagName, isAtt,p.isChangeByOther());
                    }//end-if
                }
                Hashtable unprops =null;//This Hashtable contains all unique properties.
                if(!pjfMode){
                    unprops=PropertyValue.removeUnsupportedProps((JetObject) template,template.getPrimProp());
                }else{
                    unprops = PropertyValue.checkProperties(template.getPrimProp());
                }

                Object[] keysEle =XSSerializer.sortPropKey(unprops,false);
                IntKeyHashtable changedByFmt=template.getChangByF();

                for (int i = 0; i < keysEle.length; i++) {
                    String key = (String) keysEle[i];
                    String tagName = getTag(key, true);
                    if (tagName != null) {
                        boolean isAtt = false;
                        if (isAttStartTag(tagName)) {
                            tagName = trimHeader(tagName);
                            isAtt = true;
                        }
                        int propId=((Integer)unprops.get(key)).intValue();

                    addXSComplextTypeProp(xsType, convertProperty(key, propId, result,template, changedByFmt, template.isByOther(propId,template)),
                                    type, key, tagName, isAtt,
                                    template.isByOther(propId,template));
                    }

                }

            }


            if(xsType!=null){
            Hashtable props;
            if(!pjfMode){
            props=PropertyValue.getEditableProperties((JetObject)template);
            }else{
                props=PropertyValue.checkProperties(template.getProperties());
            }
            checkProperties(child, props , result,xsType);

            Hashtable primProps =null;//get the Hashtable by its property list
            if(!pjfMode){
                primProps=PropertyValue.removeUnsupportedProps((JetObject)template,template.getPrimProp());
            }else{
                primProps = PropertyValue.checkProperties(template.getPrimProp());
            }
            Enumeration en=props.keys();
            while(en.hasMoreElements()){
               primProps.remove(en.nextElement());
            }
            appendProperties(child, primProps, result,xsType); //set each property of the object
            }
        }
        // add child content for lots of object types
        if (result instanceof DSTableObject) {
            VisibleRowTable vt =  VisibleRowTable.getInstance((DSTableObject) result, null, (byte) 4);
            while (vt.hasMoreChild()) {
                LogicObj row = vt.nextChild();
                if (row.getType() == 0) {
                    LogicRow invRow = (LogicRow) row;
                    while (invRow.hasMoreChild()) {
                        List children = invRow.nextChild().getChildren();
                        int childNum = children.size();
                        for (int j = 0; j < childNum; j++) {
                            appendObject(ExportUtil.getRealObject((JRObjectResult) children.get(j)), child);
                        }
                    }
                }
            }
        } else if (result instanceof DSContainer) {//The sub-objects forming this object
            Vector subObjects = ((DSContainer) result).getChildren();
            if (subObjects.size() > 0) {
                appendObjects(subObjects, child);
            }
        }
        if(!onlyData&&className.equals("CHART")&&schema.isNewXS()){
            XSElement ele=schema.getElement(parentNode.getNodeName());
            if(ele.getRefElements().size()==1){
                ele.setOccur(0);
            }
        }
    }

    XSComplexType getOrCreateComplexType(String typeName, String className) {
        String complexTypeName = (String) typeNameByClass.get(className);
        XSComplexType xsType = null;
        if (complexTypeName != null) {
            xsType = schema.getComplexType(complexTypeName);
            if (xsType == null) {
                xsType = schema.getComplexType(typeName);
                if (xsType != null) {
                    typeNameByClass.put(className, typeName);
                }
            }
        }
        if (xsType == null) {
            if (schema.isNewXS()) {
                xsType = schema.createComplexType(typeName);
                if(xsType==null){
                    xsType =schema.getComplexType(typeName);
                }
                try {
                    JetObject obj = (JetObject) Class.forName(className).newInstance();
                    typeNameByClass.put(className, typeName);
                    Hashtable props = obj.getProperties();
                    Object[] keysAttr = XSSerializer.sortPropKey(props,false);
                    for (int i = 0; i < keysAttr.length; i++) {
                        String key = (String) keysAttr[i];
                        String tagName = getTag(key, true);
                        if (tagName != null) {
                            boolean isAtt = false;
                            if (isAttStartTag(tagName)) {
                                tagName = trimHeader(tagName);
                                isAtt = true;
                            }
                            Propertiable p = (Propertiable) props.get(key);
                            int objectType=getObjectType(obj);
                            addXSComplextTypeProp(xsType,
                                    getPropertyValue(key, p,objectType),
                                    objectType, key, tagName, isAtt,((JetProperty)p).canChangeByOthers()&&p.getPropType()!=3&&!(p instanceof JetReference)&&!(p instanceof JetReferences)?true:false);
                        }//end-if
                    }
                } catch (ClassNotFoundException ex) {
                    JRLog.trace(6, 6200000, ex);
                } catch (InstantiationException ex) {
                    JRLog.trace(6, 6200000, ex);
                } catch (IllegalAccessException ex) {
                    JRLog.trace(6, 6200000, ex);
                }
            } else {
                xsType = schema.getComplexType(typeName);
                typeNameByClass.put(className, typeName);
            }
        }
        return xsType;
    }

    void appendChangedProperties(Element eleNode,Hashtable props,
        JetObject obj,XSComplexType xsType){

        Object[] keys=XSSerializer.sortPropKey(props,false);
        for(int i=0;i<keys.length;i++){
            String key=(String)keys[i];
            Propertiable p=obj.nameToProperty(key);
            Object[] value=null;
            if(p.isChagneByFmtt()||p.isChangeByBL()||p.isChangeByOther()){

            value= new Object[2];
            value[0]=p.saveFullChangeBy();
            if(((String)value[0]).indexOf('\u0007')!=-1){
                value[0]=((String)value[0]).replaceAll("\u0007",String.valueOf(separators[1]));
            }


            value[1]=new Integer(p.getPropType());
            addAttributeIfChanged(eleNode,xsType, key, value, true);
            }else{
                addAttributeIfChanged(eleNode, xsType, key, getPropertyValue(key, p,getObjectType(obj)), false);
            }
        }
    }

    public int getObjectType(JetObject obj){
        if(obj instanceof DSTemplatible){
            int t=((DSTemplatible)obj).getObjectType();
            if(t==71||t==74||t==74
            ||t==72
            ||t==70||t==69
            ||t==23||t==18||t==20
            ||t==19){
                return t;
            }
        }
        if(hasObjectFlag(obj)){
            return 64;
        }
        if(obj instanceof JetRptInput){
            return -2;
        }else if(obj instanceof DSTemplatible){
            return -1;
        }else{
            return 0;
        }
    }
    private static boolean hasObjectFlag(JetObject obj){
        if (obj instanceof DSTemplatible) {
            int objType = ((DSTemplatible) obj).getObjectType();
            return (0x40 & objType) != 0;
        }
        return false;//default
    }
    private boolean isSuppressed(JRObjectResult result) {
       return xmlCache.getIsSuppressed(result);
    }

    public void addXSComplextTypeProp(XSComplexType type, Object[] property,
                                int oType, String title, String tagName,
                                boolean isAtt, boolean isByOther) {
        String value = (String) property[0];
        int atType = ((Integer) (property[1])).intValue();
        boolean isEnum;
        String atTypeStr;
        if (atType == 3) {
            atTypeStr = PropertyValue.getEnumerationType(oType, title);
            if(atTypeStr==null){
                return;
            }
            isEnum = true;
            schema.addEnumeration(atTypeStr);
        } else {
            isEnum = false;
            atTypeStr = XSTypes.getTypeName(atType);
        }
        if (isAtt) {
            XSAttribute attr = new XSAttribute(tagName, atTypeStr, value);
            type.setAttribute(attr);
        } else {
            schema.addElement(type, tagName, atTypeStr, isEnum, value, isByOther);
        }
    }

    /**
     * Add the header information, which means firstly add the root node.
     *
     * @param schemaLocation the schema location
     * @return the report root node
     */
    Element createHeaderElement(String schemaLocation) {
        Element headerDef = appendElement(null, reportTag, null, false, null);
        headerDef.setAttribute(XSSerializer.xmlnsPrefix + XSSerializer.nsSeparator + "xsi",SchemaSymbols.URI_XSI);
        headerDef.setAttribute("xsi"+XSSerializer.nsSeparator+SchemaSymbols.XSI_NONAMESPACESCHEMALOCATION,schemaLocation);

        ReportHeaderInfo dshi = communicator.getHeaderInfo(0);
        addAttributeOrValue(headerDef, "BuildTime", formatTime(dshi.timeOfBuilt), "dateTime", true);
        addAttributeOrValue(headerDef, "FetchTime", formatTime(dshi.timeOfDataFetch), "dateTime", true);
        addAttributeOrValue(headerDef, "TotalPage", communicator.getPageNum()+"", "unsignedInt", true);
        addAttributeOrValue(headerDef, SchemaSymbols.ATT_VERSION, version, "decimal", true);
        if(!onlyData){
            addValue(headerDef, "Background", toHexString(dshi.background), "hexBinary");
        }
        return headerDef;
    }

    // number of decimal digits written by formatUnit
    private static int decimalDigits = 5;
    private static double epsilon = 5e-6;

    /**
     * Get the unit string value according to the given real number.
     * @param unitReal the length of the object.
     * @return the string representing the length of this OBJECT.
     * @see #getPropertyValue(String, Propertiable, int)
     * @see #convertProperty(String, int, JRObjectResult, DSTemplatible, IntKeyHashtable, boolean)
     */
    private static String formatUnit(int unitReal) {
        double distance = Unit.convertUnitToInch(unitReal);
        if (Math.abs(distance) < epsilon) {
            return "0";
        }
        double u = distance;
        String value = (u < 0 ? "-" : "");
        u = Math.abs(u) + epsilon;
        int k = (int) u;
        value = value + k + ".";
        for (int i = 0; ; i++) {
            u = (u - k) * 10;
            k = (int) u;
            value = value + k;
            if (i + 1 >= decimalDigits) {
                break;
            }
        }
        return value;
    }

    private Hashtable typeNameByClass = new Hashtable();

    private Hashtable filterByKeys(Hashtable caches, Hashtable props) {
        Hashtable filteredCaches = new Hashtable(props.size());
        Enumeration enu = props.keys();
        while (enu.hasMoreElements()) {
            String key = (String)enu.nextElement();
            if (caches.get(key) != null) {
                filteredCaches.put(key, props.get(key));
            }                        
        }
        return filteredCaches;  
    }
    /**
     * Set each property of the Objects to the parentNode. For the same time, this method will check the
     * change by property value list, etc.  
     * @param parentNode the parent node.
     * @param props The Hashtable of properties to be assigned
     * @param result the current object.
     * @param xsType
     * @see #appendObject(JRObjectResult, Element)
     */
    private void appendProperties(Element parentNode, Hashtable props,
                                  JRObjectResult result, XSComplexType xsType) {

        DSTemplatible template = result.getTemplate();
        Object[] keysEle = XSSerializer.sortPropKey(props, false);
        for (int i = 0; i < keysEle.length; i++) {
            String key = (String) keysEle[i];
            int propId = ((Integer) props.get(key)).intValue();
            addAttributeIfChanged(parentNode, xsType, key, convertProperty(key, propId, result,
                               template, null,false),template.isByOther(propId,template));
        }//end-for keysEle
       
    }


    private Object[] convertProperty(String key,int propId, JRObjectResult result,
                               DSTemplatible template, IntKeyHashtable changedByFmt,boolean checkChg){
        Object[] rest= new Object[2];

        int typeId = 0;
        String tmpPropertyValue = null;
        switch (propId) {
            case 1:
                typeId = 4;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = formatUnit(template.getX(result));
                break;
            case 2:
                typeId = 4;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = formatUnit(template.getY(result));
                break;
            case 3:
                typeId = 4;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = formatUnit(template.getWidth(result));
                break;
            case 4:
                typeId = 4;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = formatUnit(template.getHeight(result));
                break;
            case 5:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getInvisible(result) + "";
                break;
            case 6:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = false + "";
                break;
            case 7:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = false + "";
                break;
            case 8:
                typeId = 6;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getReport(result);
                break;
            case 9:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getSuppressEmpty(result) + "";
                break;
            case 10:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getEmbedded(result) + "";
                break;
            case 12:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getShowBottomLine(result) + "";
                break;
            case 13:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getOnNewPage(result) + "";
                break;
            case 14:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getUnderlay(result) + "";
                break;
            case 15:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getCanCrossPage(result) + "";
                break;
            case 16:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getSuppressBlankSection(result) + "";
                break;
            case 17:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getFillWholePage(result) + "";
                break;
            case 18:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getTileHorizontal(result) + "";
                break;
            case 19:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getTileDetailSection(result) + "";
                break;
            case 20:
                typeId = 4;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = formatUnit(template.getFontSize(result));
                break;
            case 21:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getBold(result) + "";
                break;
            case 22:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getItalic(result) + "";
                break;
            case 23:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getStrikeOut(result) + "";
                break;
            case 24:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getUnderline(result) + "";
                break;
            case 25:
                typeId = 4;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = formatUnit(template.getMaxWidth(result));
                break;
            case 26:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getAutoFit(result) + "";
                break;
            case 27:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getWordWrap(result) + "";
                break;
            case 28:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getTransWhileToHtml(result) + "";
                break;
            case 29:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getShadow(result) + "";
                break;
            case 30:
                typeId = 6;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getFontFace(result);
                break;
            case 31:
                typeId = 4;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = formatUnit(template.getBorderWidth(result));
                break;
            case 32:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getSuppressedIfNull(result) + "";
                break;
            case 33:
                typeId = 3;
                tmpPropertyValue = PropertyValue.getSpecialFeatureMeasureName(template.getTopLine(result));
                tmpPropertyValue = getTag(tmpPropertyValue, false);
                break;
            case 34:
                typeId = 3;
                tmpPropertyValue = PropertyValue.getSpecialFeatureMeasureName(template.getBottomLine(result));
                tmpPropertyValue = getTag(tmpPropertyValue, false);
                break;
            case 35:
                typeId = 3;
                tmpPropertyValue = PropertyValue.getSpecialFeatureMeasureName(template.getLeftLine(result));
                tmpPropertyValue = getTag(tmpPropertyValue, false);
                break;
            case 36:
                typeId = 3;
                tmpPropertyValue = PropertyValue.getSpecialFeatureMeasureName(template.getRightLine(result));
                tmpPropertyValue = getTag(tmpPropertyValue, false);
                break;
            case 37:
                typeId = 3;
                tmpPropertyValue = PropertyValue.getPageModeName(template.getAlignment(result));
                tmpPropertyValue = getValue(tmpPropertyValue) + "";
                break;
            case 38:
                typeId = 3;
                tmpPropertyValue = PropertyValue.getStrikethroughName(template.getPatternStyle(result));
                tmpPropertyValue = getValue(tmpPropertyValue) + "";
                break;
            case 39:
                typeId = 2;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = colorToString(template.getPatternColor(result));
                break;
            case 40:
                typeId = 2;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = colorToString(template.getForeground(result));
                break;
            case 41:
                typeId = 6;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getFormat(result);
                break;
            case 42:
                typeId = 2;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = colorToString(template.getBorderColor(result));
                break;
            case 43:
                typeId = 6;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getParameter(result);
                break;
            case 44:
                typeId = 6;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getDisplayNull(result);
                break;
            case 45:
                typeId = 6;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getColumnName(result);
                break;
            case 46:
                typeId = 6;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getText(result);
                break;
            case 47:
                typeId = 3;
                tmpPropertyValue = PropertyValue.getSortName(template.getFieldType(result));
                tmpPropertyValue = getValue(tmpPropertyValue) + "";
                break;
            case 48:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getIsXHeader(result) + "";
                break;
            case 49:
                typeId = 4;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = formatUnit(template.getDepth(result));
                break;
            case 50:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getSuppressAggreate(result) + "";
                break;
            case 52:
                typeId = 2;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = colorToString(template.getFillColor(result));
                break;
            case 53:
                typeId = 6;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getOrderby(result);
                break;
            case 54:
                typeId = 4;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = formatUnit(template.getSortOrder(result));
                break;
            case 71:
                typeId = 7;
                if(template.getImg(result)!=null){
                    if (checkChg) {
                        tmpPropertyValue = (String) changedByFmt.get(propId);
                        break;
                    }
                    tmpPropertyValue = saveImage(template.getImg(result),null, 4);
                }
                break;
            case 72:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getAutoSize(result) + "";
                break;
            case 73:
                tmpPropertyValue = null;
                break;
            case 74:
                tmpPropertyValue = null;
                break;
            case 75:
                typeId = 4;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = formatUnit(template.getTopAttachPosX(result));
                break;
            case 76:
                typeId = 4;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = formatUnit(template.getTopAttachPosY(result));
                break;
            case 77:
                typeId = 4;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = formatUnit(template.getBottomAttachPosX(result));
                break;
            case 78:
                typeId = 4;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = formatUnit(template.getBottomAttachPosY(result));
                break;
            case 79:
                typeId = 4;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getRecordsPerPage(result) + "";
                break;
            case 80:
                typeId = 4;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getMaxPageNumber(result) + "";
                break;
            case 81:
                typeId = 6;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getQueryName(result);
                break;
            case 82:
                typeId = 6;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getSqlStatement(result);
                break;
            case 83:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getRepeat(result) + "";
                break;
            case 84:
                typeId = 6;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getGroup(result);
                break;
            case 85:
                typeId = 4;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getGroupNumber(result) + "";
                break;
            case 86:
                typeId = 4;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = formatUnit(template.getHorizontalGap(result));
                break;
            case 87:
                typeId = 4;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = formatUnit(template.getVerticalGap(result));
                break;
            case 88:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getHasBorder(result) + "";
                break;
            case 89:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getVerticalLayout(result) + "";
                break;
            case 90:
                typeId = 4;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getBoundaryValue(result) + "";
                break;
            case 91:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getRowTotalOnTop(result) + "";
                break;
            case 92:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getColumnTotalOnLeft(result) + "";
                break;
            case 93:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getRepeatRowHeader(result) + "";
                break;
            case 94:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getAvoidOrphanHeader(result) + "";
                break;
            case 95:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getShowBorder(result) + "";
                break;
            case 96:
                typeId = 2;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = colorToString(template.getShadowColor(result));
                break;
            case 97:
                typeId = 6;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getRtfFile(result);
                break;
            case 98:
                typeId = 4;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getXDepth(result) + "";
                break;
            case 99:
                typeId = 4;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getYDepth(result) + "";
                break;
            case 100:
                typeId = 2;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                if(template.getBackground(result)!=null){
                tmpPropertyValue = colorToString(template.getBackground(result));
                }else{
                 tmpPropertyValue = "Transparent";
                }
                break;
            case 101:
                typeId = 4;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getIndex(result) + "";
                break;
            case 102:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getToBottom(result) + "";
                break;
            case 103:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getSuppressInLastPage(result) + "";
                break;
            case 104:
                typeId = 2;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = colorToString(template.getLineColor(result));
                break;
            case 105:
                typeId = 3;
                tmpPropertyValue = PropertyValue.getSuperSubscriptName(template.getLineStyle(result));
                tmpPropertyValue = getValue(tmpPropertyValue) + "";
                break;
            case 106:
                typeId = 4;
                tmpPropertyValue = formatUnit(template.getLineWidth(result));
                break;
            case 107:
                typeId = 3;
                tmpPropertyValue = PropertyValue.getSpecialFeatureMeasureName(template.getBorderStyle(result));
                tmpPropertyValue = getValue(tmpPropertyValue) + "";
                break;
            case 108:
                typeId = 4;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = formatUnit(template.getCornerFactor(result));
                break;
            case 109:
                typeId = 4;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getStartAngle(result) + "";
                break;
            case 110:
                typeId = 4;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getArcAngle(result) + "";
                break;
            case 111:
                typeId = 6;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getLabel(result);
                break;
            case 112:
                typeId = 3;
                tmpPropertyValue = PropertyValue.getSubreportPostfixName(template.getRecordLocation(result));
                tmpPropertyValue = getValue(tmpPropertyValue) + "";
                break;
            case 143:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getExportToCSV(result) + "";
                break;
            case 144:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getExportToXLS(result) + "";
                break;
            case 145:
                typeId = 6;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getAlt(result) + "";
                break;
            case 148:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getCacheSection(result) + "";
                break;
            case 156:
                typeId = 4;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = formatUnit(template.getTopN(result));
                break;
            case 157:
                typeId = 4;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = formatUnit(template.getGroupType(result));
                break;
            case 158:
                typeId = 6;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getOthersName(result);
                break;
            case 159:
                typeId = 6;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getGroupBy(result);
                break;
            case 160:
                typeId = 6;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getGroupOrder(result);
                break;
            case 161:
                typeId = 4;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = formatUnit(template.getSpecialFunc(result));
                break;
            case 162:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getNeedTopN(result) + "";
                break;
            case 163:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getKeepOthers(result) + "";
                break;
            case 164:
                typeId = 6;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getGrant(result);
                break;
            case 165:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getCascade(result) + "";
                break;
            case 166:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getKeepGroupTogether(result) + "";
                break;
            case 167:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getRepeatWhileGF(result) + "";
                break;
            case 168:
                typeId = 6;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getGroupMask(result);
                break;
            case 169:
                typeId = 1;
                if (checkChg) {
                    tmpPropertyValue = (String) changedByFmt.get(propId);
                    break;
                }
                tmpPropertyValue = template.getUnderline(result) + "";
                break;

            default:
                if (JRLog.isError(3)) {
                    JRLog.error(3, 3405502, new Object[]{key,new Integer(propId)});
                }
                break;
        }

        rest[0] = tmpPropertyValue;
        rest[1] = new Integer(typeId);
        return rest;
    }

    /**
     * Get the property value of the child object, according to each attribute of its parent.
     * @param key the property name
     * @param p 
     * @param objectType
     * @return an Object[2]. <code>[0]</code> is the property value, and <code>[1]</code> is its sequence type.
     * @see #appendProperties(Element, Hashtable, JRObjectResult, XSComplexType)
     */
    public Object[] getPropertyValue(String key,
                               Propertiable p,int objectType) {
        int typeId;
        String tmpPropertyValue = "";
         Object curr=null;
         if(p instanceof JetImgProperty){
            if(background instanceof ExportToXML){
                curr=p.getObject();
             }else{
                curr=((JetImgProperty)p).toUnitString();
                if(((JetImgProperty)p).isImageEmbed()){
                     curr=JETIMG_DIM_REPLACE+((String)curr).replaceFirst("\u0007",JETIMG_DIM_REPLACE);
                }
            }
         }else{curr=p.getObject();}
        typeId = p.getPropType();
        switch (typeId) {
            case 0:
                if(!((JetProperty)p).isNull()){
                if(p instanceof JetBytes) {
                    tmpPropertyValue = p.toString();
                } else {
                tmpPropertyValue=p.toString();
                }
                if((tmpPropertyValue != null && tmpPropertyValue.length() > 0) && p instanceof JetBytes){
                    // a non-empty JetBytes keeps its string value
                } else if(p instanceof JetReferences && tmpPropertyValue != null){
                    JetReferences jrs = (JetReferences)p;
                    int size = jrs.getLength();
                    JetObject[] jos = (JetObject[])curr;                    
                    
                    if(size > 0){
                        tmpPropertyValue = jos[0].getInstName()+"";
                        for(int i = 1; i < size; i++){
                            tmpPropertyValue += separators[0]+ jos[i].getInstName()+"";
                        }
                    }
                }
                }else{
                    if(p instanceof FormulaInfo)tmpPropertyValue = p.toString();
                }
                break;
            case 1:
                if(curr!=null)tmpPropertyValue = curr + "";
                break;
            case 2:
                if (curr instanceof Color) {
                    tmpPropertyValue = colorToString((Color) curr);
                } else if (curr == null) {
                    tmpPropertyValue = "Transparent";
                }else{
                    tmpPropertyValue=curr+"";
                }
                break;
            case 3:
                if(p instanceof JetEnumeration){
                    tmpPropertyValue=((JetEnumeration)p).getCurKey();
                }else{
                    tmpPropertyValue = PropertyValue.getEnumerationValue(objectType, key, curr);
                }
                break;
            case 4:
                if(curr instanceof Number){
                    tmpPropertyValue = formatUnit(((Number)curr).intValue());
                }else{
                    tmpPropertyValue = curr + "";
                }
                break;
            case 5:
                tmpPropertyValue =curr+ "";
                break;
            case 6:
            case 15:
                tmpPropertyValue = (String)curr;
               if(tmpPropertyValue!=null){
                  if(tmpPropertyValue.indexOf("\u0007")!=-1){
                     tmpPropertyValue=tmpPropertyValue.replaceAll(new String("\u0007"),JETVECTOR_DIM_REPLACE);
                  }

                }
                break;
            case 7:
                 if(curr instanceof JetImgProperty){
                    Object o=((JetImgProperty)curr).getObject();
                    if((o instanceof Image)||(o==null)){
                        if ((background instanceof ExportToXML)) {
                            if(o!=null)tmpPropertyValue=new File(p.toString()).getName();
                        } else {
                            tmpPropertyValue =((JetImgProperty)curr).get();
                        }
                    }else{
                    tmpPropertyValue=curr+"";
                    }
                }else{
                    if((curr instanceof Image)||(curr==null)){
                        if ((background instanceof ExportToXML)) {
                            if(curr!=null)tmpPropertyValue=new File(p.toString()).getName();
                        } else {
                            tmpPropertyValue =((JetImgProperty)p).get();
                        }
                    }else{
                        if(curr!=null)tmpPropertyValue =curr + "";
                    }

                }

                break;
            case 8:
            case 13:
               if(p instanceof JetCustomerProperty){
                tmpPropertyValue =new String(((JetCustomerProperty)p).toByteArray());
                  if(tmpPropertyValue.indexOf(LinkPar.DELIM)!=-1){
                     tmpPropertyValue=tmpPropertyValue.replaceAll(new String(LinkPar.DELIM),LINKPAR_DIM_REPLACE);
                  }
               }
                else{
               if(p.getObject()!=null){
               tmpPropertyValue=p.getObject().toString();
               }
                else{
               tmpPropertyValue="";
               }
                }
                break;
            case 9:
                if(curr != null) {

                    Vector vt = (Vector)p.getObject();
                    int len = vt.size();
                    if(len > 0) {
                        if(len == 1) {
                        tmpPropertyValue = vt.elementAt(0) + "";
                        } else {
                            char sep = chooseSeparator(vt);
                            tmpPropertyValue = sep + "" + len;
                            for(int i = 0; i < len; i++) {
                                tmpPropertyValue = tmpPropertyValue + sep + (String)vt.elementAt(i);
                            }
                        }
                    }
                }
                break;
            case 10:
                if(curr!=null) {
                    tmpPropertyValue = p + "";
                }
                break;
            case 12:
                if(curr!=null){
                   if(p instanceof jet.datastream.PropertyValue){
                     if(curr instanceof Vector){
                      Vector vt=(Vector)curr;
                      tmpPropertyValue="";
                     }
                   }else if(p instanceof JetProperty){
                     Vector vt = ((JetImgVector)p).getPropInfoList();
                      int len = vt.size();
                      if(len > 0) {
                          if(len == 1) {
                          tmpPropertyValue = vt.elementAt(0) + "";
                          } else {
                              char sep = chooseSeparator(vt);
                              tmpPropertyValue = sep + "" + len;
                              for(int i = 0; i < len; i++) {
                                  tmpPropertyValue = tmpPropertyValue + sep + (String)vt.elementAt(i);
                              }
                          }
                      }
                    }
                }
                break;
            case 14:
              if(curr!=null){
                   if(p instanceof JetMappingTable){
                       Vector vt = ((JetMappingTable)p).getItemsVector();
                       int len = vt.size();
                       if(len == 1) {
                        tmpPropertyValue = vt.elementAt(0) + "";
                       } else if(len > 1) {
                           char sep = chooseSeparator(vt);
                           tmpPropertyValue = sep + "" + len;

                           for(int i = 0; i < len; i++) {
                               tmpPropertyValue = tmpPropertyValue + sep + (String)vt.elementAt(i);
                           }
                       }
                    }
                }
               break;
            default:
                if (curr != null) {
                    tmpPropertyValue = curr + "";
                }
                break;
        }
        return new Object[]{tmpPropertyValue, new Integer(typeId)};
    }

    /**
     * Add the attribute if it has been changed, or it is by other. Adding the attribute will affect the current node.
     *
     * @param parentNode  the node need to be added.
     * @param xsType      
     * @param key         the property's name.
     * @param property    the property value, and its comment.
     * @param flagByOther whether this property is changed by others.
     *                    @see #appendProperties(Element, Hashtable, JRObjectResult, XSComplexType)
     */
    private void addAttributeIfChanged(Element parentNode, XSComplexType xsType, String key, Object[] property,
                                       boolean flagByOther) {
        String value = ((String) (property)[0]);
        String tagName = getTag(key,true);

        if (tagName == null) {
            return;
        }
        String typeValue;
        if (isAttStartTag(tagName)) {
            tagName = trimHeader(tagName);
            typeValue = xsType.getAttDefault(tagName);
        } else {
            typeValue = xsType.getValue(tagName);
        }
        if (value != null && (value.length() > 0 && !value.equals(typeValue)
                              || value.length() == 0 && typeValue != null &&
                              typeValue.length() > 0)) {
            if (flagByOther) {
                value = schema.quote + value + schema.quote;
            }
            putProperty(key, value, parentNode);


        }
    }

    
    public long nums1 = 0;
    public long nums2 = 0;
    void checkProperties(Element parentNode,Hashtable props,
        JRObjectResult result,XSComplexType xsType){

         Object[] propsKey= XSSerializer.sortPropKey(props,false);
        Hashtable propObject = xmlCache.getPropObject(result.getTemplate());
        if (propObject != null) {
            Object[] value = null;
            for (int i = 0; i < propsKey.length; i++) {
                String key = (String) propsKey[i];
                value = (Object[]) propObject.get(key);
                if (value != null && value.length > 0) {
                   addAttributeIfChanged(parentNode,xsType, key, value, false);                   
                } else {
                    addAttributeIfChanged(parentNode, xsType, key,
                                        getPropertyValue(key, result.getPropertyByName(key), result.getObjectType()),
                                        true);
                }
            }
            nums1++;
        } else {
            Hashtable tmpPropObject = new Hashtable();
            for (int i = 0; i < propsKey.length; i++) {
                String key = (String) propsKey[i];
                Propertiable p = result.getPropertyByName(key);
                Object[] rest= getPropertyValue(key, p, result.getObjectType());
                boolean changedByOther = p.isChagneByFmtt() || p.isChangeByBL() || p.isChangeByOther();
                addAttributeIfChanged(parentNode, xsType, key, rest,changedByOther);
                if (!changedByOther) {
                    tmpPropObject.put(key, rest);
                }
            }
            nums2 ++;
            xmlCache.putPropObject(result.getTemplate(), tmpPropObject);
        }

    }
    
    private String saveImage(Image image, String baseName, int type) {
        String storeName = null;

        ExportUtil.waitImage(image);


        if (digestMaker == null) {
            digestMaker = new MessageDigestMaker();
            imageCache=new Hashtable();
        }
        Integer key =  new Integer(0);
        if(image != null){
            key = digestMaker.generate(image);
            storeName = (String) imageCache.get(key);
        
        }

        if (storeName == null  && image !=null) {
            if(baseName != null && baseName.length() == 0){
                baseName =null;
            }else if(baseName != null){
                baseName = new File(baseName).getName();
                int pos = baseName.lastIndexOf('.');
                if(pos > -1){
                    baseName = baseName.substring(0,pos);
                }
            }
            boolean isHtml = background instanceof ExportToXML;
            File file = null;
            String imgName = baseName == null ? (pictureBaseName + pictureCounter) : baseName;
            if (baseName != null && (imageCache.containsValue(imgName + gifSuffix)
                    || imageCache.containsValue(imgName + jpgSuffix))) {
                imgName = baseName + pictureCounter;
            }
            String imgPath = isHtml ? outputDir : Env.temporaryPath;
                 file = new File(imgPath, imgName);
                    if (file.exists()) {
                        file.delete();
                    }
                try {
                    DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
                    ImageEncoder encoder = new ImageEncoder();
                    
                    encodeImage(image, out, type);
                    out.close();
                } catch ( IOException e) {
                    if(JRLog.isError(2)){
                        JRLog.error(2,2405502,file,e);
                    }
                }

                    boolean isGif = (type & 4) == 4;
                    if (isGif || ((type & 0) == 0)) {
                        String gifStoreName = imgName + (isGif ? gifSuffix : jpgSuffix);
                        File gifFile = new File(imgPath, gifStoreName);
                        if (gifFile.exists()) {
                            gifFile.delete();
                        }
                        file.renameTo(gifFile);
                        if (gifFile.exists()) {
                            if (isHtml) {
                                tempFiles.push(gifFile.getPath());
                            } else {
                                gifFile.delete();
                            }

                            pictureCounter++;
                            storeName=gifStoreName;
                            imageCache.put(key,gifStoreName);
                        }
                    }
            
        }        
        return storeName;
    }

    /**
     * Save the picture , and return the storeName, which is the picture name without path.
     *
     * @param templateObj the picture object to be handled.
     * @return the storeName saved.
     */
    private String savePicture(DSPicture templateObj) {
        String storeName = null;
       int objType=templateObj.getObjectType();
        if (objType == 128 && (!onlyData)) {
       
        String baseName = pjfMode? null:
        CCUtil.getPropertiablePropertyByName(templateObj,"PictureName").toString();
            ((Number)templateObj.getPropertyByName("ScalingMode").getObject()).intValue();
            ((Number)templateObj.getPropertyByName("MaxScalingRatio").getObject()).floatValue();

            ImageInfo info = imageEngine.getImage( false,true, templateObj);
            if((info.getType() & 4) == 4){
                info = imageEngine.getImage(true,true,templateObj);
            }
            storeName = saveImage(info.getImage(), baseName,  info.getType());    
            
        } else if (objType == 129) {
         String cn = CCUtil.getStringPropertyByName(templateObj,"ColumnName");
         DbBinary cellObj =  ((DbBinary)templateObj.getRecord().getCell(cn));
             if(!cellObj.isNull() ){
             cellObj.hashCode();
             byte[] memoData = cellObj.get();
             int typeId=((Integer)templateObj.getPropertyByName("MediaType").getObject()).intValue();
            if (memoData != null) {
                Image image = null;
                  if(typeId==2){
                      typeId= PictureFileFormatDetector.getPictureFileType(memoData);
                   }
                if((typeId==4)||(typeId==0)){
                    image = Toolkit.getDefaultToolkit().createImage(memoData);
                    storeName = saveImage(image, cn,  4);
                  }else if(typeId == 1) {
                   if(canvas == null){
                    canvas = new Canvas();
                   }
                    MediaTracker mt = new MediaTracker(canvas);

                    BitmapReader br =
                        BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(memoData)));
                    if (br != null) {
                        image = Toolkit.getDefaultToolkit().createImage(br.getMemImgSrc());
                        if (image != null) {
                        	
                            mt.addImage(image, 0);
                            try {
                                mt.waitForID(0);
                                storeName = saveImage(image, cn,  2);
                            } catch (InterruptedException ex) {
                            if(JRLog.isError(2)){
                                JRLog.error(2,2405503, ex);
                            }
                            }
                        }
                    }
                }
                
                if(image == null) {
                    if(JRLog.isError(2)) {  
                     JRLog.error(2,2405504);
                    }     
                }
            }
            }
        }

        return storeName;
    }

    /**
     * Gets the element name of the object: its display name, or else its base name,
     * with dots replaced by underscores.
     *
     * @param result the current object.
     * @return the element name.
     * @see #appendObject(JRObjectResult, Element)
     */
    String getElementName(JRObjectResult result) {
        String eleName = getDisplayName(result);
        if (eleName == null || eleName.length() <= 0) {
            eleName = getElementBaseName(result);
        }
     
        eleName = replaceDots(eleName);

        return eleName;
    }
    
    private String getElementBaseName(JRObjectResult result){
        String addName = null;
        Propertiable oName = result.getTemplate().getPropertyByName("Name_");
        if (oName != null) {
                addName = replaceDots((String) oName.getObject());
        }

        if (addName == null) {
            if(result.getTemplate() instanceof JetObject){
             addName=((JetObject)result.getTemplate()).getInstName();
            }
               if(addName == null){
                addName = PropertyValue.getParticularTypeName(result.getObjectType()) + '_' + result.getTemplateIndex();//generate a unique name
                if(JRLog.isError(2)){
                    JRLog.error(2,2405505,new Object[]{result.getParent().getClass().getName(),result.getClass().getName(),addName});
                }
               }
            }
        if(addName!=null){
            if(subReportTag!=null){
                addName=subReportTag+"_"+addName;
            }
            registerName(addName);
        }
        return addName;
    }
    
    private String getDisplayName(JRObjectResult result) {
        Propertiable displayName = result.getTemplate().getPropertyByName("DisplayName");
        if ((displayName != null)) {
            return displayName.getObject().toString();
        }
        return "";
    }

    String replaceDots(String name) {
        if(name != null && name.trim().length() == 0){
            name = null;
        }else if(name != null){
        name = name.replace('.', '_');
        }
        return name;
        
    }

    /**
     * Choose an appropriate separator, to distract the sequence of 'str's, which are placed in the vt Vector.
     *
     * @param vt
     * @return the separator can be used to distract 'str'
     */
    private static char chooseSeparator(Vector vt) {
        for (int i = 0; i < separators.length; i++) {
            char separator = separators[i];
            int pos = -1;
            int j = 0;
            while (j < vt.size() && pos == -1) {
                String str = (String) vt.elementAt(j);
                pos = str.indexOf(separator);
                j++;
            }

            if (pos == -1) {
                return separator;
            }
        }
        return separators[1];
    }

    static boolean isSeparator(char c){
        for (int i = 0; i < separators.length; i++){
            char separator = separators[i];
            if(separator==c)return true;
        }
        return false;
    }
    
    private String subReportTag=null;
    /**
     * Append the fields to the parentNode.
     *
     * @param fieldObj
     * @param parent   the parent node of this fields, and this node is the child node of parentNode.
     * @return the node of this fields.
     * @see #appendObject(JRObjectResult, Element)
     */
    private Element appendField(DSField fieldObj, Element parent,
                                String curTagname) {
        Element child = null;
        String vName = fieldObj.toString().trim();
        String rendercontent = "";
        int renderType = fieldObj.getRenderType();
        if (renderType == 0) {
            rendercontent = "RenderText";
            child = appendElement(parent, curTagname, vName, false, "string");
            addValue(child, "render", rendercontent, "string");

        } else if (renderType == 5) {
            rendercontent = "RenderTextArea";
            child = appendElement(parent, curTagname, vName, false, "string");
            addValue(child, "render", rendercontent, "string");
        } else if (renderType == 4) {
            rendercontent = "RenderTextField";
            child = appendElement(parent, curTagname, vName, false, "string");
            addValue(child, "render", rendercontent, "string");
        } else if (renderType == 6) {
            RenderCheckBox renderObj = (RenderCheckBox) fieldObj.getRender();
            String value = null;
            if (renderObj.isChecked()) {
                value = "true";
            } else {
                value = "false";
            }
            child = appendElement(parent,
                       curTagname, vName, false, "string");
            addValue(child, "render", rendercontent, "string");
            addAttributeOrValue(child, "Checked", value, "string", true);
        } else if (renderType == 7) {
            RenderRadioButton renderObj = (RenderRadioButton) fieldObj.getRender();
            String value = null;
            if (renderObj.isChecked()) {
                value = "true";
            } else {
                value = "false";
            }
            child = appendElement(parent,
                       curTagname, vName, false, "string");
            addValue(child, "render", rendercontent, "string");
            addAttributeOrValue(child, "Checked", value, "string", true);
        } else {
            rendercontent = renderImageName(fieldObj.getRender());
            child = appendElement(parent, curTagname, rendercontent, false, "string");
            addValue(child, "render", "", "string");
        }
        return child;
    }

    private String renderImageName(Render render) {
        String storeName = null;
        String baseName = null;
        Image image = null;
        int type=-1;
        if((render instanceof RenderImage )||(render instanceof RenderImageButton) ){
          
            imageEngine.setResolusion(Unit.getResolution());
            ImageInfo info = imageEngine.getImage(false,true,render);
             type=info.getType();
            if((type & 4) == 4){
                 info = imageEngine.getImage(true,true,render);
            }
            image =info.getImage();                 
             
        }  
          if(image!=null){
              storeName = saveImage(image, baseName, type);
            }
        return storeName;
    }

    private String getClassName(String path) {
        return path.substring((path.lastIndexOf(".") + 1));
    }

    private String getRenderText(Render fieldObj) {
        String rendercontent = "";
        if (fieldObj instanceof RenderText) {
            Vector vLines = ((RenderText) fieldObj).getVLines();
            if (vLines != null) {
                int length = vLines.size();
                for (int i = 0; i < length; i++) {
                    rendercontent += (String) vLines.get(i);
                }
            }
        }
        if (rendercontent.equals("")) {
            rendercontent = fieldObj.getParent().toString();
        }
        return rendercontent;
    }

    private int encodeImage(Image image, DataOutputStream out, int type) throws IOException {
        ImageEncoder encoder = new ImageEncoder();
        
        if(type == 4) {
        	byte[] barry = encoder.renderImageToGif(image);
            out.write(barry);
        	return 4;
        }else {
        	out.write(encoder.renderImageToJpeg(image));
        	return 0;
        } 
    }
    
}
