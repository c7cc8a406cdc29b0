/*
 * Base class for report form controls: the constructor creates their common attributes, font
 * settings and thirteen event handlers as property objects tied to the control. Each event
 * property uses a combo editor whose choices are a fixed list of viewer action signatures.
 * getIndecialMap appends all these property names to the superclass's index map, and
 * getPropGrpsDesc regroups them for the property editor into TextFormat, Attribute and Event
 * groups, pruning inherited options a control does not use. Both results are computed once into
 * static caches shared by every instance.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetFont;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.util.HashVector;

/**
 * Base class for all report control.
 */
public abstract class JetRptControl extends JRObjectTemplate{

  /**
   * Each property object is created with this control and its property name, which is the key used
   * in the indecial map and in the property groups below.
   */
  public JetString id;
  public JetString name;
  public JetString title;
  public JetString elmtClass;
  public JetString dir;
  public JetBoolean disabled;
  public JetNumber tabindex;
  public JetNumber size;

  // font
  public JetFont fontName;
  /**
   * Font properties, which getPropGrpsDesc puts in the TextFormat group.
   */
  public JetUnitNumber fontSize;
  public JetBoolean bold;
  public JetBoolean italic;

  // event
  public JetString onfocus;
  /**
   * Event handler properties; initFields gives each a combo editor and defaultEvents as its
   * choices.
   */
  public JetString onblur;
  public JetString onchange;
  public JetString onclick;
  public JetString ondblclick;
  public JetString onmousedown;
  public JetString onmouseup;
  public JetString onmouseover;
  public JetString onmousemove;
  public JetString onmouseout;
  public JetString onkeypress;
  public JetString onkeydown;
  public JetString onkeyup;
  
  /**
   * Choice list passed to all thirteen event properties; filled in initFields.
   */
  protected Vector defaultEvents = new Vector(20);

  /**
   * Construct a control element.
   */
  public JetRptControl(){
    // Runs in the constructor, so every property field is non-null as soon as the object exists.
    initFields();
  }

  public abstract String getPrefix();
  public abstract String getInstancePrefix();
  
  /**
   * Initialize all of the property's default values
   */
  private void initFields(){
    id = new JetString(this,"ID");
    name = new JetString(this,"Name");
    disabled = new JetBoolean(this,"Disabled");
    title = new JetString(this,"Title");
    tabindex = new JetNumber(this,"TabIndex");
    elmtClass = new JetString(this,"Class");
    dir = new JetString(this,"Dir");
    size = new JetNumber(this,"Size");
    fontName = new JetFont(this,"FontFace");
    fontSize = new JetUnitNumber(this,"FontSize");
    // Bold and Italic are given an explicit initial value of false.
    bold = new JetBoolean(this,"Bold",false);
    italic = new JetBoolean(this,"Italic",false);
    onfocus = new JetString(this,"onfocus");
    onblur = new JetString(this,"onblur");
    onchange = new JetString(this,"onchange");
    onclick = new JetString(this,"onclick");
    ondblclick = new JetString(this,"ondblclick");
    onmousedown = new JetString(this,"onmousedown");
    onmouseup = new JetString(this,"onmouseup");
    onmouseover = new JetString(this,"onmouseover");
    onmousemove = new JetString(this,"onmousemove");
    onmouseout = new JetString(this,"onmouseout");
    onkeypress = new JetString(this,"onkeypress");
    onkeydown = new JetString(this,"onkeydown");
    onkeyup = new JetString(this,"onkeyup");
    
    // Font size starts at DEFAULT_FONTSIZE; the event properties switch to combo editors so that
    // each can offer the defaultEvents choices set below.
    fontSize.setUnitValue(DEFAULT_FONTSIZE);
    onfocus.setEditorType(JetProperty.COMBO_EDITOR);
    onblur.setEditorType(JetProperty.COMBO_EDITOR);
    onchange.setEditorType(JetProperty.COMBO_EDITOR);
    onclick.setEditorType(JetProperty.COMBO_EDITOR);
    ondblclick.setEditorType(JetProperty.COMBO_EDITOR);
    onmousedown.setEditorType(JetProperty.COMBO_EDITOR);
    onmouseup.setEditorType(JetProperty.COMBO_EDITOR);
    onmouseover.setEditorType(JetProperty.COMBO_EDITOR);
    onmousemove.setEditorType(JetProperty.COMBO_EDITOR);
    onmouseout.setEditorType(JetProperty.COMBO_EDITOR);
    onkeypress.setEditorType(JetProperty.COMBO_EDITOR);
    onkeydown.setEditorType(JetProperty.COMBO_EDITOR);
    onkeyup.setEditorType(JetProperty.COMBO_EDITOR);
    
    // The same 32 viewer action signatures become the choices of each event property.
    defaultEvents.add("exit(popwin)");
    defaultEvents.add("firstPage()");
    defaultEvents.add("lastPage()");
    defaultEvents.add("nextPage()");
    defaultEvents.add("oneStepfilter(columns, operators, values, logics)");
    defaultEvents.add("oneStepSearch(value, isContent, colName, isUp, matchcase, isWordOnly)");
    defaultEvents.add("oneStepSort(columns, sorts)");
    defaultEvents.add("prevPage()");
    defaultEvents.add("redo()");
    defaultEvents.add("refresh()");
    defaultEvents.add("reset()");
    defaultEvents.add("saveRpt()");
    defaultEvents.add("saveRst()");
    defaultEvents.add("searchNext(isFindTxt)");
    defaultEvents.add("showExportExcelDlg()");
    defaultEvents.add("showExportHTMLDlg()");
    defaultEvents.add("showExportPDFDlg()");
    defaultEvents.add("showExportPSDlg()");
    defaultEvents.add("showExportRtfDlg()");
    defaultEvents.add("showExportTextDlg()");
    defaultEvents.add("showExportXmlDlg()");
    defaultEvents.add("showFilterPanel()");
    defaultEvents.add("showHelp()");
    defaultEvents.add("showNavibar()");
    defaultEvents.add("showPageSetupDlg()");
    defaultEvents.add("showPrintDialog()");
    defaultEvents.add("showSearchDlg()");
    defaultEvents.add("showSortPanel()");
    defaultEvents.add("showTOC()");
    defaultEvents.add("showUserPanel()");
    defaultEvents.add("undo()");
    defaultEvents.add("zoom(value)");
    onfocus.setPropertyChoice(defaultEvents);
    onblur.setPropertyChoice(defaultEvents);
    onchange.setPropertyChoice(defaultEvents);
    onclick.setPropertyChoice(defaultEvents);
    ondblclick.setPropertyChoice(defaultEvents);
    onmousedown.setPropertyChoice(defaultEvents);
    onmouseup.setPropertyChoice(defaultEvents);
    onmouseover.setPropertyChoice(defaultEvents);
    onmousemove.setPropertyChoice(defaultEvents);
    onmouseout.setPropertyChoice(defaultEvents);
    onkeypress.setPropertyChoice(defaultEvents);
    onkeydown.setPropertyChoice(defaultEvents);
    onkeyup.setPropertyChoice(defaultEvents);
  }
  
  private static HashMap indecialMapCache = null;
	
  public HashMap getIndecialMap(){
		 // The map is built on the first call and returned unchanged afterwards; the check is
		 // repeated inside the lock so two threads racing past the first test build it only once.
		 if(indecialMapCache == null){
			 synchronized(getClass()){
				 if(indecialMapCache == null){
					 HashMap myIndecialMap = new HashMap();
					 HashMap superIndecialMap = super.getIndecialMap();
					 myIndecialMap.putAll(superIndecialMap);
					 // put the elements
					 int start = superIndecialMap.size();
					 // The 25 names take consecutive indices after the superclass's entries: with
					 // a superclass map of 30 entries, Italic gets 30 and ID gets 54. The order of
					 // these puts, not the field order, fixes each index.
					 myIndecialMap.put("Italic",start ++);
					 myIndecialMap.put("Class",start ++);
					 myIndecialMap.put("Disabled",start ++);
					 myIndecialMap.put("FontFace",start ++);
					 myIndecialMap.put("onchange",start ++);
					 myIndecialMap.put("TabIndex",start ++);
					 myIndecialMap.put("onkeypress",start ++);
					 myIndecialMap.put("ondblclick",start ++);
					 myIndecialMap.put("Name",start ++);
					 myIndecialMap.put("onblur",start ++);
					 myIndecialMap.put("onmouseover",start ++);
					 myIndecialMap.put("onkeyup",start ++);
		
					 myIndecialMap.put("onclick",start ++);
					 myIndecialMap.put("onmouseout",start ++);
					 myIndecialMap.put("onkeydown",start ++);
					 myIndecialMap.put("onmousedown",start ++);
					 myIndecialMap.put("Size",start ++);
					 myIndecialMap.put("onfocus",start ++);
					 myIndecialMap.put("onmouseup",start ++);
					 myIndecialMap.put("Bold",start ++);
					 myIndecialMap.put("Dir",start ++);
					 myIndecialMap.put("Title",start ++);
					 myIndecialMap.put("onmousemove",start ++);
					 myIndecialMap.put("FontSize",start ++);
					 myIndecialMap.put("ID",start ++);
					 indecialMapCache = myIndecialMap;
				 }
			 }
		 }
		 return indecialMapCache;
	}
  
  private static HashVector propGrpsCache = null;
	public HashVector getPropGrpsDesc(){
		// Returns null for a non-editable control; otherwise the description is copied from the
		// superclass once and cached statically for all instances.
		if(bEditable){
			if(propGrpsCache != null){
				return propGrpsCache;
			}
			/**
			 * clone process parent vector structure.
			 * so, we can change it in thread safe style. 
			 */
			propGrpsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			
			if(propGrpsCache == null){//no super propertiy groups
				propGrpsCache = new HashVector();
			}
			List rv = null;
			String Key = null;
			//add the Font properties to properties group
			Key = "TextFormat";
			List FProps = new Vector(4);
			FProps.add("FontFace");//Font Properties group.
			FProps.add("FontSize");
			FProps.add("Bold");
			FProps.add("Italic");
			// putAt with position 0 makes TextFormat the first group.
			propGrpsCache.putAt(Key,FProps,0);//put Font Properties group at first position.
			
			Key = "Attribute";
			// Attribute group: the control's general attributes, including Lang, in this order.
			List attrs = new Vector(9);
			propGrpsCache.put(Key, attrs);
			attrs.add("ID");
			attrs.add("Name");
			attrs.add("Disabled");
			attrs.add("Title");
			attrs.add("TabIndex");
			attrs.add("Class");
			attrs.add("Dir");
			attrs.add("Lang");
			attrs.add("Size");
			
			Key = "Event";
			// Event group lists the thirteen handlers in the order initFields creates them.
			List events = new Vector(13);
			propGrpsCache.put(Key, events);
			events.add("onfocus");
			events.add("onblur");
			events.add("onchange");
			events.add("onclick");
			events.add("ondblclick");
			events.add("onmousedown");
			events.add("onmouseup");
			events.add("onmouseover");
			events.add("onmousemove");
			events.add("onmouseout");
			events.add("onkeypress");
			events.add("onkeydown");
			events.add("onkeyup");
			
			//remove those props which are not used by a control.
			rv = (List)propGrpsCache.get("Others");
			rv.remove("SuppressedIfNoRecords");
			rv.remove("RecordLocation");
			rv.remove("ExportToCSV");
			rv.remove("ExportToXLS");
			
			propGrpsCache.remove("Excel");
			//Accessibility Group properties below other props group.
			Key = "Accessibility";
			// Removing and re-adding the key moves Accessibility to the end of the group order.
			List Acc = (List)propGrpsCache.get(Key);
			propGrpsCache.remove(Key);
			propGrpsCache.put(Key, Acc);
			
			return propGrpsCache;
		}
		return null;
	}
}
