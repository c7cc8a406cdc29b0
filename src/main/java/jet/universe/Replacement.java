package jet.universe;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.Env;
import jet.controls.JetColor;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetMappingTable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.report.ChartDefine;
import jet.report.JetChartProperty;
import jet.report.JetLink;
import jet.report.JetRptCTDBField;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubLink;
import jet.report.SubReportLinks;
import jet.report.chart.JetRptChartPlatform;
import jet.report.conditionalFormatting.JetRptReportFormulaClassSet;
import jet.report.conditionalFormatting.JetRptReportUFormulaSet;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetFormulaExpression;
import jet.report.filter.variable.JetParameterExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.util.LinkPar;
import jet.util.MiscTools;
import jet.util.TreeIterater;

/**
 * This class provides a programming interface and can be called from the
 * command line to replace an old value with a new value
 * in all qualified report controls.
 * 
 */
public class Replacement
{
	// Report(JetRptReportPanel), SubReport(JetRptSubReport), 
	// ReportHeader(JetRptHeaderPanel), ReportFooter(JetRptFooterPanel),
	// PageHeader(JetRptPageHeaderPanel), PageFooter(JetRptPageFooterPanel),
	// GroupHeader(JetRptGroupHeaderPanel), GroupFooter(JetRptGroupFooterPanel), 
	// Detail(JetRptDetail),
	// DBField(JetRptDBField), MediaField(JetRptMediaField),
	// SystemField(JetRptSystemField),  Parameter(JetRptParameterField)
	// Group(JetRptGroupPanel),  Page(JetRptPagePanel),
	// Arc(JetRptArcShape), Image(JetRptPicture), Box(JetRptGTBox), Line(JetRptLine), 
	// Oval(JetRptOvalShape), 	RoundBox(JetRptRoundBoxShape),  Text(JetRptTextObject)
	static final Hashtable classNames = new Hashtable();
	static {
		// Maps the short names accepted in a parameter list file or on the command line to full
		// class names. getClass falls back to the given string when no entry matches, so a fully
		// qualified class name also works.
		classNames.put("Report",          "jet.report.JetRptReportPanel");
		classNames.put("SubReport",       "jet.report.JetRptSubReport");
		classNames.put("ReportHeader",    "jet.report.JetRptHeaderPanel");
		classNames.put("ReportFooter",    "jet.report.JetRptFooterPanel");
		classNames.put("Page",            "jet.report.JetRptPagePanel");
		classNames.put("PageHeader",      "jet.report.JetRptPageHeaderPanel");
		classNames.put("PageFooter",      "jet.report.JetRptPageFooterPanel");
		classNames.put("Group",           "jet.report.JetRptGroupPanel");
		classNames.put("GroupHeader",     "jet.report.JetRptGroupHeaderPanel");
		classNames.put("GroupFooter",     "jet.report.JetRptGroupFooterPanel");
		classNames.put("Detail",          "jet.report.JetRptDetail");
		classNames.put("Arc",             "jet.report.JetRptArcShape");
		classNames.put("Box",             "jet.report.JetRptGTBox");
		classNames.put("Line",            "jet.report.JetRptLine");
		classNames.put("Oval",            "jet.report.JetRptOvalShape");
		classNames.put("RoundBox",        "jet.report.JetRptRoundBoxShape");
		classNames.put("Label", 		  "jet.report.JetRptTextField");
		classNames.put("DBField",         "jet.report.JetRptDBField"); 
		classNames.put("MediaField",      "jet.report.JetRptMediaField");
		classNames.put("SystemField",     "jet.report.JetRptSystemField");
		classNames.put("Parameter",       "jet.report.JetRptParameterField"); 
		classNames.put("Image",           "jet.report.JetRptPicture");	 
		classNames.put("Text",            "jet.report.JetRptTextObject");	
		classNames.put("ChartPlatform",   "jet.report.JetRptChartPlatform");	 
		classNames.put("ChartCoordinatepaper", "jet.report.JetRptChartCoordinatepaper");	 
		classNames.put("ChartLabel",   	  "jet.report.JetRptChartLabel");	 
		classNames.put("ChartLegend",     "jet.report.JetRptChartLegend");	
		classNames.put("CrossTab",        "jet.report.JetRptCTCrossTab");
		classNames.put("CTAggField",      "jet.report.JetRptCTAggField");
		classNames.put("CTAggInfo",       "jet.report.JetRptCTAggInfo");
		classNames.put("CTDBField",       "jet.report.JetRptCTDBField");
		classNames.put("CTHdDBField",     "jet.report.JetRptCTHdDBField");
		classNames.put("CTHdTextField",   "jet.report.JetRptCTHdTextField");
	}

	/**
	 * The constructor of Replacement class
	 */
	public Replacement()  {
	}
	
	/**
	 * Loads the report editable and without initialization, so its controls can be changed and
	 * then written back through save.
	 */
	private JetObject loadReport(String fileName) throws ReadFailureException {
		ReportLoader loader = new ReportLoader(fileName);
        loader.setEditable(true);
		return loader.loadNoInit();
	}

	/**
	 * Replaces values in all report controls as listed in a parameter list file and
	 * then saves the modified report into destName. Each line of the parameter list
	 * file holds an optional class name (or its abbreviation), a property name,
	 * an old value and a new value. Values containing spaces must be quoted,
	 * a quote mark inside a value is escaped as \".
	 * If fileName and destName are equal, the original report is kept as a .bak file.
	 *  
	 * @param fileName The actual name of report file, full path name is needed
	 * @param destName The file name of report you want to save, full path is needed
	 * @param parList The name of the parameter list file
	 * @exception ReadFailureException thrown if an error occurred or access denied when reading a file
	 * @exception WriteFailureException thrown if an error occurred or access denied when writing a file
	 * @exception IOException thrown if an error occurred when reading from a file
	 * @exception ClassNotFoundException thrown if a class cannot be found
	 */
	public void replace(String fileName, String destName, String parList) 
		 throws ReadFailureException, WriteFailureException,
		        IOException, ClassNotFoundException {
		// The whole parameter list file is applied to one loaded report before anything is saved.
		// Each line is therefore a further change to the same tree, and a later line can match a
		// value that an earlier line wrote.
		JetObject report = loadReport(fileName);
		LineNumberReader reader = new LineNumberReader(new FileReader(new File(parList)));
		String currentLine = null;
		while ((currentLine = reader.readLine()) != null) {
			// A line with three tokens means property, old value and new value with no class
			// filter. Any other count is read as class, property, old value and new value. A blank
			// line gives an empty vector and is skipped.
			Vector par = splitParameters(currentLine);	
			if (par.size() == 0)
				continue;
			if (par.size() == 3) {
				replace(report, null, (String) par.elementAt(0),
					(String) par.elementAt(1), (String) par.elementAt(2), false);
			}
			else {
				replace(report, getClass((String) par.elementAt(0)), 
					(String) par.elementAt(1), 
					(String) par.elementAt(2), (String) par.elementAt(3), false);
			}
		}
	 	// The source is renamed to .bak before saving, so the save writes a new file under the
	 	// original name and the old report is kept.
	 	if (fileName.equals(destName)) {
	 		backupFile(fileName);
	 	}
	 	save(report, destName);
	}
/**
 * Replaces the old value with the new value in all report controls and then saves
 * the modified report into destName.
 * If fileName and destName are equal, the original report is kept as a .bak file.
 * 
 * @param fileName The actual name of report file
 * @param destName The file name of report you want to save, full path is needed
 * @param cl The class of report controls to be modified, if null, all report controls are modified
 * @param strPropery The property name
 * @param oldValue The old value
 * @param newValue The new value
 * @param autoDecodingEval if true, only QueryName properties are replaced
 * @see Replacement#replace(String, String, String)
 */
	public void replace(String fileName, String destName, 
				    Class cl, String strPropery, 
					String oldValue, String newValue,
					Boolean autoDecodingEval)
				  throws ReadFailureException, WriteFailureException {
		JetObject report = loadReport(fileName);
		// autoDecodingEval is unboxed here, so a null Boolean throws NullPointerException before
		// anything is replaced.
		replace(report, cl, strPropery, oldValue, newValue, autoDecodingEval.booleanValue());
		if (fileName.equals(destName)) {
			backupFile(fileName);
		}
		save(report, destName);
	}
	
	/**
	 * Replaces the old value with the new value in a given object and all its child components.
	 * 
	 * @param rootObj The start object you want to traverse
	 * @param cl The object type to be modified
	 * @param strPropery The property name
	 * @param oldValue The old value
	 * @param newValue The new value
	 * @param autoDecodingEval if true, only QueryName properties are replaced
	 * <br>PLEASE NOTE: This is an internal method, usually you do not apply it.
	 */
	public void replace(JetObject rootObj, Class cl, 
					    String strPropery, 
					    String oldValue, String newValue,
					    boolean autoDecodingEval) 
    {
        // In this mode the property name argument is ignored. Only properties whose key equals
        // "QueryName", ignoring case, are compared, and the match is exact and case sensitive on
        // the unit string.
        if(autoDecodingEval){
            String propertyValue;
            // Sets new property value
            TreeIterater iter = new TreeIterater(rootObj, false, true);
            JetObject obj;
            while ((obj = (JetObject) iter.next()) != null) {
                // A null cl lets every object in the tree through. Otherwise only instances of cl
                // or its subclasses are changed.
                if (cl != null && !cl.isInstance(obj))
                    continue;
                Iterator it = obj.getProperties().entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry)it.next();
                    String key = String.valueOf(entry.getKey());
                    if (key.equalsIgnoreCase("QueryName")) {
                        JetProperty prop = (JetProperty) entry.getValue();
                        propertyValue = prop.toUnitString();
                        if (propertyValue.equals(oldValue)) {
                            prop.setUnitValue(newValue);
                        }
                    }
                }
            }
        }else{
        	TreeIterater iter = new TreeIterater(rootObj, false, true);
        	JetObject obj;
            while ((obj = (JetObject) iter.next()) != null) {
            	if (cl != null && !cl.isInstance(obj))
            		continue;
                // Filter expressions only have their own referenced name replaced, and their
                // properties are skipped. Charts and data sets fall through, so their properties
                // are scanned as well.
                if (obj instanceof JetFilterExpression){
                    replaceInFilterExpression((JetFilterExpression)obj,oldValue,newValue);
                    continue;
                }else if(obj instanceof JetRptChartPlatform){
                	replaceInChart( (JetRptChartPlatform) obj,oldValue,newValue);
                }
                else if (obj instanceof JetRptDataSet) {
                    replaceDataSourceName((JetRptDataSet)obj, oldValue, newValue);
                }
                // Column names are replaced in every property of the object that holds them; any
                // other property is changed only when it is the one strPropery names.
                Hashtable obj_prop = obj.getProperties();
                Enumeration keys = obj_prop.keys();
                while (keys.hasMoreElements()) {
                    Object key = keys.nextElement();
                    JetProperty prop = (JetProperty) obj_prop.get(key);
                    // A property that is changed by another object only has the name of that
                    // object renamed. Its own value is never compared.
                    if (prop.isChangeByOther()) {
                        if (prop.getChangeByObjectName().equalsIgnoreCase(oldValue))
                            prop.setChangeByObject(newValue);
                        continue;
                    }
                    
                    // Column-bearing properties, plus any property named "additionalMappingNames",
                    // are matched ignoring case. The branches below depend on the concrete
                    // property type.
                    if (prop instanceof JetColumnable || prop.getName().equals("additionalMappingNames")) {
                        
                        if(prop instanceof JetColumnName){
                            if(prop.toString().equalsIgnoreCase(oldValue)){
                                prop.set(newValue);
                            }
                        }else if  (prop instanceof JetVector) {
                            // The vector is edited in place. An element whose toString matches
                            // oldValue is replaced by the String newValue.
                            Vector vTemp = ((JetVector)prop).get();
                            String temp; 					
                            int nIndex = 0;			
                            int nlen = vTemp.size();				
                            while(nIndex<nlen){
                                temp = vTemp.elementAt(nIndex).toString();
                                if(temp!=null&&temp.equalsIgnoreCase(oldValue)){	
                                    vTemp.set(nIndex, newValue);
                                }
                                nIndex++;
                            }
                        } else if(prop instanceof JetLink){	
                             // Link types 0 and 2 carry sub-report column links and link target
                             // conditions. Any other type only holds a URL column name.
                             if(((JetLink)prop).getLinkType()==0 ||
                            	((JetLink)prop).getLinkType()==2 ) {
                                SubReportLinks subLinks;
                                subLinks = ((JetLink)prop).getLink();
                                if(subLinks!=null && subLinks.links!=null) { 
                                    int count = subLinks.links.size();
                                    int index;
                                    JetRptSubLink link;
                                    for(index=0;index < count;index++) {
                                        link = (JetRptSubLink)subLinks.links.elementAt(index);
                                        if(link.mainColumn.get().equalsIgnoreCase(oldValue))
                                            link.mainColumn.set(newValue);
                                        if(link.subColumn.get().equalsIgnoreCase(oldValue))
                                            link.subColumn.set(newValue);
                                    }
                                }
                                // Replaces column names in the link target conditions
                                boolean asCTConditionalFormat = obj instanceof JetRptCTDBField;
                                // prop is reassigned here, so for the rest of this loop pass it no
                                // longer refers to the JetLink being scanned.
                                prop = (JetMappingTable) obj.nameToProperty("LinkTargetCompCondition");
                                if(prop != null ) {
                                    JetMappingTable props = (JetMappingTable)prop;
                                    Map omTable = props.getMappingHash();
                                    
                                    for(Iterator ii = omTable.entrySet().iterator(); ii.hasNext(); ) {
                                        Map.Entry e = (Map.Entry)ii.next();
                                        List vv = (List)e.getValue();
                                        for(int jj = 0; jj < vv.size(); jj++) {
                                            String link = (String)vv.get(jj);
                                            if( link==null || link.trim().length()==0) continue;
                                            LinkPar linkPar = new LinkPar(link);
                                            // Each condition string is parsed, the matching side
                                            // is replaced, and the result is written back even if
                                            // nothing changed. This normalizes the string through
                                            // LinkPar.toString.
                                            if( (!asCTConditionalFormat || !linkPar.left.startsWith("["))
                                                    && linkPar.left.equalsIgnoreCase(oldValue))
                                                linkPar.left = newValue;
                                            if(linkPar.right.equalsIgnoreCase(oldValue))
                                                linkPar.right = newValue;
                                            vv.set(jj, linkPar.toString() );
                                        }
                                    }
                                }
                            } else {
                                // The URL column is stored upper-cased. For example, newValue
                                // "name" is stored as "NAME". An empty column name is never
                                // matched.
                                String strCol = ((JetLink)prop).getColumnName();
                                if(strCol.length() > 0 && strCol.equalsIgnoreCase(oldValue)){
                                	((JetLink)prop).setURLColumnName(newValue.toUpperCase());                              
                                }
                            }	
                        }else if(prop instanceof JetChartProperty){
                        	ChartDefine chartDef = (ChartDefine) ((JetChartProperty)prop).getObject();
                            if(chartDef != null && chartDef.x != null){
                                if(chartDef.x.equalsIgnoreCase(oldValue)){
                                    chartDef.x = newValue;
                                }
                            }
                            if(chartDef != null && chartDef.y != null){
                                if(chartDef.y.equalsIgnoreCase(oldValue)){
                                    chartDef.y =newValue;
                                }
                            }
                            if(chartDef != null){
                            	// The z axis name is only replaced for 3D chart definitions.
                            	if(chartDef.b3D && chartDef.z != null){
                            		if(chartDef.z.equalsIgnoreCase(oldValue)){
                            			chartDef.z =newValue; 
                            		}
                            	}
                            }
                        }
                    }	
                    else if(prop.getName().equals("DetailJoin"))
                    {
                        if(((JetString) prop).get().equalsIgnoreCase(oldValue))
                            prop.set(newValue);
                    }else if(prop.getName().equals("DetailCols")){
                        Vector vTem = ((JetVector) prop).get();
                        for(int i=0;i<vTem.size();i++){
                                if(((String)vTem.get(i)).equalsIgnoreCase(oldValue)){
                                    vTem.set(i,newValue);
                                }
                        }
                    }
                    else if (prop.getName().equals("SubColumn") && oldValue.equalsIgnoreCase(prop.toUnitString())){
                        prop.set(newValue.toUpperCase());
                    }
                    else if (prop.getName().equalsIgnoreCase(strPropery) && matchesValue(prop, oldValue)) {
                        prop.setUnitValue(newValue);
                    }
                }
            }
        }
        // After the replacement, conditional formatting formulas in every report of a report set
        // are recompiled, so they pick up the renamed names.
        if(rootObj instanceof JetRptReportSet){
			JetRptReportSet repset = (JetRptReportSet)rootObj;
            String[] reportNames = repset.getAllReportsName();
            for(int i=0;i<reportNames.length;i++){
            	JetRptReport r = repset.getReport(reportNames[i]);
            	if(r!=null)
            		recompileFormulas(r);
            }
        }
	}
	
	private void recompileFormulas(JetRptReport rpt){
		try {
			rpt.getConditionalFormattingManager().forceRecompile(true);
			rpt.getConditionalFormattingManager().compileCfFormula();
		} catch (Exception e) {
			// If recompiling fails, the report's formula class sets and user formula sets are
			// removed, rather than left uncompiled, so the report can still be used.
			JRLog.trace(6, e);
			Vector cfFormula = rpt.getChildren();
			for(int i=0;i<cfFormula.size();i++){
				Object o = cfFormula.get(i);
				if(o instanceof JetRptReportFormulaClassSet){
					ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)o);
				} else if(o instanceof JetRptReportUFormulaSet){
					ObjectLogicFactory.getBasicComponentLogic().remove((JetObject)o);
				}
			}
		}
	}
	
	// A colour matches the colour the value names in any of its forms (0x900000 matches the stored
	// #900000); any other property matches its text exactly.
	private boolean matchesValue(JetProperty prop, String value) {
		if (prop instanceof JetColor) {
			return ((JetColor) prop).get() != null && ((JetColor) prop).get().equals(MiscTools.mapStringToColor(value));
		}
		return value.equals(prop.toUnitString());
	}

	private void replaceInChart( JetRptChartPlatform obj, String oldValue, String newValue){
		// The chart definition is changed and then set back on the platform, so the platform takes
		// in the new definition.
		ChartDefinition chartDefinition = obj.getChartDefinition();
		chartDefinition.processReplaceChartDefinition(oldValue, newValue);
		obj.setDefinition(chartDefinition);
	}
	
    private void replaceInFilterExpression(JetFilterExpression pexexpression, String oleValue, String newValue){
        // Only reference, formula and parameter expressions are handled. Any other type is left
        // unchanged.
        switch(pexexpression.getType()){
            case 32769:
                if(((JetReferenceExpression)pexexpression).getAtrributeName().equalsIgnoreCase(oleValue)){
                    ((JetReferenceExpression)pexexpression).setAttributeName(newValue);
                }
                return;                
            case 32772:
                if(((JetFormulaExpression)pexexpression).getFormulaName().equalsIgnoreCase(oleValue)){
                    ((JetFormulaExpression)pexexpression).setFormulaName(newValue);
                }
                return;                
            case 32776:
                Vector vTem = ((JetParameterExpression)pexexpression).getParaValue();
                boolean isSame = false;
                int nlen = vTem.size();
                String unit;
                // The loop walks the parameter values from the last to the first. The vector is
                // set back only if at least one value matched.
                while(nlen-->0){
                    unit = (String)vTem.get(nlen);
                    if(unit!=null&&unit.equalsIgnoreCase(oleValue)){
                        vTem.set(nlen,newValue);
                        isSame = true;
                    }
                }
                if(isSame){
                    ((JetParameterExpression)pexexpression).setParaValue(vTem);
                }
                return;
        }
    }
	
	private void replaceDataSourceName(JetRptDataSet obj, String oleValue, String newValue) {
		String dataSourceName = obj.getDataSourceName();
		// The data source name is compared exactly and with case, unlike most matches in this
		// class.
		if (dataSourceName != null && dataSourceName.equals(oleValue)) {
			obj.setDataSourceName(newValue);
		}
	}
	
	public Class getClass(String className) throws ClassNotFoundException {
	     // An unknown abbreviation is used as the class name itself. Class.forName then throws
	     // ClassNotFoundException if no such class exists.
	     String newName = (String)classNames.get(className);
	     if (newName == null) newName = className;
	     return Class.forName(newName);
	}
	
    // Splits a line into space separated tokens; quoted tokens may contain spaces and \" escapes
    Vector splitParameters(String content) {
        char currentChar = 0;
        Vector stringContent = new Vector();
    	int index = content.length();
    	while(index != -1 && index > 0){
    		// Leading spaces (char 32) are skipped before each token.
    		for(;content.length()>0&&(currentChar=content.charAt(0))==32;content=content.substring(1)) ;
    		if(currentChar == '"'){
    			index = 1;
    			while((index = content.indexOf('"', index)) != -1){
    				if(content.charAt(index-1) != '\\')
    					break;
    				content = content.substring(0, index-1) + content.substring(index);
    			}
    			if(index != -1){
    				stringContent.addElement(content.substring(1, index));
    				content = content.substring(index+1);
    			}
    		} else{
    			index = content.indexOf(' ', 1);
    			if(index != -1){
    				stringContent.addElement(content.substring(0, index));
    				content = content.substring(index+1);
    			}
    		}
    		if(index == -1 && content.length() > 0)
    			stringContent.addElement(content);
    	}
    	return stringContent;
    }


	void backupFile(String rptName) {
	 	java.io.File fileReport = new File(rptName);
	 	// The result of renameTo is ignored. If a .bak file already exists or the rename fails,
	 	// the save still goes ahead.
	 	fileReport.renameTo(new File(rptName + ".bak"));
	}
	
	void save(JetObject report, String rptName) throws ReadFailureException,
                                                        WriteFailureException {
       File file = new File( rptName );
       String name = file.getName();              
         
        // A name with an extension is passed through Env.getFileName. The result becomes the
        // instance name and is also passed to ReportLoader.save.
        int pos = name.lastIndexOf('.');
        if (pos != -1) {
             name = Env.getFileName( name, 6 );
         }
         report.setInstName( name );
         
		// beforeSave is called only for report sets and report panels.
		if (report instanceof JetRptReportSet) {
			((JetRptReportSet) report).beforeSave();
		} else if (report instanceof JetRptReportPanel) {
			((JetRptReportPanel) report).beforeSave();
		}
		ReportLoader.save(report, name, rptName);
	}
	
	/**
	 * Using this method you can invoke Replacement class from command line.
	 * <br>Parameters should provide as following format:
	 * <br>oldFile newFile propertyName oldValue newValue
	 * <br>or oldFile newFile parameterListFile 
	 * <br>or oldFile newFile className propertyName oldValue newValue
	 *
	 * <br>In the parameter list file, strings containing spaces must be quoted,
	 * and a quote mark is escaped as \".
	 * <br>
	 * <br>example:  Label   Text  "Customer List" "new value \"Customer\" List"
	 *
	 * @param args classes, properties and values to be modified 
	 * @see Replacement#replace(String, String, String)
	 */	
	public static void main(String[] args ) {
		Replacement replacement = new Replacement();
		switch(args.length){ 				
			// The argument count picks the form: 3 means a parameter list file, 5 means no class
			// filter, and 6 adds a class name. Errors are swallowed, so a failed run exits like a
			// successful one.
			case 3:
				try { 
					replacement.replace(args[0], args[1], args[2]);
				} catch(Exception exc) {   
		 			; // just ignore any error
				}
				break;
			case 5:
				try { 
					replacement.replace(args[0], args[1], null, 
						args[2], args[3], args[4], Boolean.valueOf(false));
				} catch(Exception exc) {   
		 			; // just ignore any error
				}
				break;
			case 6:
				try {
					replacement.replace(args[0], args[1], replacement.getClass(args[2]), 
						args[3], args[4], args[5], Boolean.valueOf(false));
				} catch(Exception exc) {   
		 			; // just ignore any error
				}
				break;
			default:
				System.out.println("\nYou must provide correct parameters.");
				System.out.println("The parameter formats should be:");
				System.out.println("  -- source file name, destination file name,");
				System.out.println("     property name, old value, new value");
				System.out.println("  -- source file name, destination file name, class name,");
				System.out.println("     property name, old value, new value");
				System.out.println("  -- source file name, destination file name,");
				System.out.println("     parameter list file name");
				System.out.println("\nThe source file name indicates a report that you want to modify");
				System.out.println("The destination file name indicates a report including your effect");
				System.out.println("If you only modify source report you can provide the ");
				System.out.println("same destination file name as source one.");
				System.out.println("If the sourece report and destination report have the same file name");
				System.out.println("the old report is saved in a .bak file");
				System.out.println("\nThe format of parameter list file should:");
				System.out.println("  Label Text \"Customer List\" \"new value \\\"Customer\\\" List\"");
				System.out.println("  Label Foreground 0x900000 0xff0000 ");
				System.out.println("or");
				System.out.println("  Text \"Customer List\" \"new value \\\"Customer\\\" List\"");
				System.out.println("  Foreground 0x900000 0xff0000 ");
				System.out.println("\nYou can use an abbreviation to define the calss name, but only ");
				System.out.println("the following items are available:");
				Enumeration keys = classNames .keys();
				while (keys.hasMoreElements()) {
					System.out.println("  " + (String)keys.nextElement());
				}
				break;
		
		}
		// Every path ends the JVM with status 0.
		System.exit(0);
	}
}
