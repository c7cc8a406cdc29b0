/*
 * Stores descriptive, auto-refresh and CSS-class settings as named property objects and owns a
 * title-bar settings object. After its children are attached, afterInit finds its content,
 * configuration and aid-objects children. Most report-facing methods delegate to the aid objects
 * or, for the body, to the content, so they depend on afterInit having found those children. The
 * naming tables can be read or replaced wholesale, and the reference-count, cache and version
 * methods keep no state. Property groups and the name-to-index map are cached in static fields.
 */
package jet.lc.impl;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetContextList;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.ireport.IRptBody;
import jet.lc.LCObject;
import jet.lc.LCTitleBar;
import jet.report.conditionalFormatting.ConditionalFormattingManager;
import jet.report.conditionalFormatting.JetRptConditionalFormatSet;
import jet.report.conditionalFormatting.JetRptReportFormulaClassSet;
import jet.report.conditionalFormatting.JetRptReportUFormulaSet;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.util.HashVector;

public class JetLCObject extends JetLCAbsContainer implements LCObject, JetRootable{

	private JetString title ;/*Report Title*/
	private JetString description ;	/*Report Description*/
	private JetString author ;	/*Report Author*/
	private JetString authorEMail ;/*Report Author eMail*/
	private JetBoolean enableAutoRefresh ;/*Auto Refresh*/
	private JetNumber autoRefreshType ;/*0,1*/
	private JetNumber refreshInterval ;/*LCObject refresh interval*/
	
	private JetString eleClass ;
	private JetLCTitleBar titleBarSettings ;
	private JetLCContent content ; 
	private JetLCConfiguration configuration ;
	private JetLCAidObjects aidObjects;
	
	/**
	 * The setters replace the whole table, and the getters return the stored table itself, so
	 * callers share it by reference.
	 */
	public void setNamingTable(Hashtable h){
		namingTable = h;
	}
	public Hashtable getNamingTable(){
		return namingTable;
	}
	public void setNamingCount(Hashtable h){
		namingCount = h;
	}
	public Hashtable getNamingCount(){
		return namingCount;
	}

	public JetLCObject(){
		super();
		
		//defaultValue
		title = new JetString(this,"Title");
		description = new JetString(this,"Description");
		author = new JetString(this,"Author");
		authorEMail = new JetString(this,"AuthorEMail");
		enableAutoRefresh = new JetBoolean(this,"EnableAutoRefresh");
		// AutoRefreshType uses a choice editor offering only the strings 0 and 1 and defaults to
		// 0; RefreshInterval defaults to 300.
		autoRefreshType = new JetNumber(this,"AutoRefreshType",0);
		autoRefreshType.setEditorType(JetNumber.CHOICE_EDITOR);
		Vector v = new Vector(2);
		v.add(String.valueOf(0));
		v.add(String.valueOf(1));
		autoRefreshType.setPropertyChoice(v);
		refreshInterval = new JetNumber(this,"RefreshInterval",300);
		title.enableAllChangeBys(false);
		this.description.enableAllChangeBys(false);
		author.enableAllChangeBys(false);
		authorEMail.enableAllChangeBys(false);
		enableAutoRefresh.enableAllChangeBys(false);
		autoRefreshType.enableAllChangeBys(false);
		refreshInterval.enableAllChangeBys(false);
		
		// The CSS class defaults to title-bar here, not contents-panel as in JetLCContent.
		eleClass = new JetContextList(this,"class");
		eleClass.set("title-bar");
		this.eleClass.enableAllChangeBys(false);
		this.eleClass.setEditFlag(0);
		
		// The title-bar settings are created here with this object as owner rather than found
		// among the children, so they exist from construction on.
		this.titleBarSettings = new JetLCTitleBar(this);
	}

	/**
	 * Scans the direct children by type to cache the content, configuration and aid objects. Other
	 * children are ignored, and a later child of the same type replaces an earlier one. A missing
	 * type leaves its field null on a fresh object.
	 */
	public void afterInit()
	{
		Iterator ite = getChildren().iterator();
		while(ite.hasNext())
		{
			JetObject o = (JetObject)ite.next();
			if( o instanceof JetLCContent )
				this.content = (JetLCContent)o;
			else if( o instanceof JetLCConfiguration)
				this.configuration = (JetLCConfiguration)o;	
			else if( o instanceof JetLCAidObjects){
				this.aidObjects = (JetLCAidObjects)o;
			}
		}		
	}

	public JetLCContent getContent() {
		return content;
	}

	public JetLCConfiguration getConfigration() {
		return configuration;
	}
	
	public JetLCAidObjects getAidObjects(){
		return aidObjects;
	}
	
	/**
	 * Unlike JetLCContent, the copy is finished with the inherited afterNewTree rather than
	 * afterInit.
	 */
	public JetLCObject deepDup()
	{
		JetLCObject lc = (JetLCObject)super.deepDup();		
		afterNewTree(lc);	
		return lc;
	}
	
	public JetLCObject deepDupWithName(){
		JetLCObject lc = (JetLCObject)super.deepDupWithName();
		afterNewTree(lc);
		return lc;
	}
	
	public String getTitle() {
		return title.get();
	}
	public void setTitle(String title) {
		this.title.set(title);
	}
	public String getDescription() {
		return this.description.get();
	}
	public void setDescription(String description)	{
		this.description.set(description);
	}
	
	public String getAuthor()	{
		return this.author.get();
	}
	public void setAuthor(String author)	{
		this.author.set(author);
	}
	
	public String getAuthorEMail()	{
		return this.authorEMail.get();
	}
	public void setAuthorEMail(String authorEMail)	{
		this.authorEMail.set(authorEMail);;
	}
	
	public boolean isEnableAutoRefresh()	{
		return this.enableAutoRefresh.booleanValue();
	}
	public void enableAutoRefresh(boolean enabled)	{
		this.enableAutoRefresh.set(enabled);
	}
	
	public int getAutoRefreshType()	{
		return this.autoRefreshType.intValue();
	}
	public void setAutoRefreshType(int autoRefreshType)	{
		this.autoRefreshType.set(autoRefreshType);
	}
	
	public int getRefreshInterval()	{
		return this.refreshInterval.intValue();
	}
	public void setRefreshInterval(int refreshInterval)	{
		this.refreshInterval.set(refreshInterval);
	}
	
	public String getEleClass()	{
		return this.eleClass.get();
	}	
	public void setEleClass(String ele)	{
		this.eleClass.set(ele);;
	}	
	
	public LCTitleBar getTitleBarSettings()	{
		return this.titleBarSettings;
	}	

	/**
	 * Both tables start empty through field initializers, and setNamingTable and setNamingCount
	 * replace them outright.
	 */
	private Hashtable namingTable = new Hashtable();
	private Hashtable namingCount = new Hashtable();
	private Map namingTableMap(){
		throw new RuntimeException("UnImplement");
	}
	private Map namingCountMap(){
		throw new RuntimeException("UnImplement");
	}

	/**
	 * These methods keep no state: the setters, refer, free and clearMem do nothing, getRefCount
	 * and getVersion return 0, and isCached returns false.
	 */
	public void clearMem() {}

	public int getRefCount() {
		return 0;
	}

	public void refer() {}

	public void free() {}


	public void setCached(boolean flg) {}
	public boolean isCached() { return false; }
	public void setVersion(int current) {}
	
	
	public int getVersion() {
		return 0;
	}
	
	
	private static HashVector propGroups = null;
	/**
	 * Built once and shared through the static field. Refresh lists EnableAutoRefresh and
	 * RefreshInterval but not AutoRefreshType. General is added with putAt at position 0 after
	 * Refresh and CSS were added with put.
	 */
	public HashVector getPropGrpsDesc() {
		if (propGroups != null) {
			return propGroups;
		}
		propGroups = new HashVector();
		String groupName = "Refresh";
		List propNames = new Vector(3);
		propNames.add("EnableAutoRefresh");
		propNames.add("RefreshInterval");
		propGroups.put(groupName, propNames);

		
		groupName = "CSS";
		propNames = new Vector(1);
		propNames.add("class");
		propGroups.put(groupName, propNames);
		
		
		//general
		groupName = "General";
		propNames = new Vector(5);
		propNames.add("Author");
		propNames.add("AuthorEMail");
		propNames.add("Title");
		propNames.add("Description");
		propGroups.putAt(groupName, propNames, 0);
		return propGroups;
	}
	
	/**
	 * This and the following delegates call getAidObjects(), which is null until afterInit finds a
	 * JetLCAidObjects child, so calling them earlier throws NullPointerException.
	 */
	public JetRptActionContainer getActionContainer() {
		return this.getAidObjects().getActionContainer();
	}
	/**
	 * Reaches the body through the content: it throws NullPointerException if no content child was
	 * found, and it returns null if the content has not found a body.
	 */
	public IRptBody getIRptBody() {
		return this.getContent().getBody();
	}
	public JetRptModeContainer getModeContainer() {
		return this.getAidObjects().getModeContainer();
	}
	public ConditionalFormattingManager getConditionalFormattingManager() {
		// Unlike the other delegates, this one passes this object along to the aid objects.
		return this.getAidObjects().getConditionalFormattingManager(this);
	}
	public JetRptReportFormulaClassSet getConditionalFormatClassSet() {
		return this.getAidObjects().getConditionalFormatClassSet();
	}
	public JetRptReportUFormulaSet getUFormulaSet(String field) {
		return this.getAidObjects().getUFormulaSet(field);
	}
	public JetRptConditionalFormatSet getConditionalFormatSet() {
		return this.getAidObjects().getConditionalFormatSet();
	}
	public void removeAllJetUFormulaAndClass() {
		 this.getAidObjects().removeAllJetUFormulaAndClass();
	}
	
	public JetRptFlyFormulaMeasureSet getFlyFormulaMeasureSet(String factName,String uFormulaName,String fieldName, String description, int seqNO){
		return this.getAidObjects().getFlyFormulaMeasureSet(factName, uFormulaName, fieldName, description, seqNO);
	}
	
	public void addFlyFormulaMeasureSet(JetRptFlyFormulaMeasureSet flyFormulaMeasureSet){
		this.getAidObjects().addFlyFormulaMeasureSet(flyFormulaMeasureSet);
	}
	
	public void removeFlyFormulaMeasureSet(JetRptFlyFormulaMeasureSet flyFormulaMeasureSet){
		this.getAidObjects().removeFlyFormulaMeasureSet(flyFormulaMeasureSet);
	}
	
	public List getJetGuidelines()
	{
		return this.getAidObjects().getJetGuidelines();
	}
	
	public String getInstancePrefix() {
		return "LCObject";
	}

	private static HashMap indecialMapCache = null;
	/**
	 * Uses the same double-checked build under a lock on getClass() as JetLCContent. The inherited
	 * entries come first, then eight own names numbered from the superclass size, and
	 * JetLCTitleBar.fillPropsToIndecialMap continues at the next free index. With 10 inherited
	 * entries, Title is 10, class is 17 and the title-bar numbering starts at 18.
	 */
	public HashMap getIndecialMap(){
		if(indecialMapCache == null){
			synchronized(getClass()){
				if(indecialMapCache == null){
					HashMap indecialMap = new HashMap();
					HashMap sc = super.getIndecialMap();
					indecialMap.putAll(sc);
					int i = sc.size();
					indecialMap.put("Title",i++);
					indecialMap.put("Description",i++);
					indecialMap.put("Author",i++);
					indecialMap.put("AuthorEMail",i++);
					indecialMap.put("EnableAutoRefresh",i++);
					indecialMap.put("AutoRefreshType",i++);
					indecialMap.put("RefreshInterval",i++);
					indecialMap.put("class",i++);
					JetLCTitleBar.fillPropsToIndecialMap(indecialMap,i);
					indecialMapCache = indecialMap;
				}
			}
		}
		return indecialMapCache;
	}
}
