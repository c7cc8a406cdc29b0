/*
 * Records one chart operation in the report designer and can apply, undo and redo it. A prepareTo
 * method must run first. Creation overloads call init(1), and edit overloads go through
 * beginAction, which calls init(4) and stores an edit kind. Each one packs its inputs into
 * createChildren in a layout that depends on the operation. doAtomicAction then dispatches on
 * actionType to create or edit and returns the affected platform. undo replays the stored before
 * state for edits, and redo reruns doAtomicAction.
 */
package jet.reportLogic.action;

import chart.ChartDefinition;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartLabelProperties;
import chart.properties.ChartLegendProperties;
import chart.properties.ChartPlatformProperties;
import chart.properties.ChartPropertiesable;

import java.awt.Rectangle;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JetRptObject;
import jet.report.JetRptTitleTextField;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.TransferChartObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.reportset.DataSet;

/**
 * Each instance holds the state of a single operation, and every prepare call overwrites
 * createChildren and actionType.
 */
public class ChartAction extends AtomicAction implements Creatable, Editable, UndoRedoable {
  /**
   * These are the values the prepare methods store in editType; edit and undo switch on them, and
   * each one selects which createChildren layout is read.
   */
  public static final int EDIT_CHART_FORMAT = 115;
  public static final int EDIT_CHART_RESIZE = 116;
  public static final int EDIT_CHART_ADD_LABEL = 117;
  public static final int EDIT_CHART_DEL_LABEL = 118;
  /**
   * When this is non-null at creation, create builds a title field from it and attaches it to the
   * new platform.
   */
  private DisplayFieldInfo titleInfo;
  private ViewLogic viewLogic;
  //编辑的参数
  private IReport afterWholeBuild;
  private JetContainable container; //父类容器
  /**
   * The chart being changed: for a creation it is the newly built platform, for a format edit the
   * nearest JetRptChartPlatform ancestor of the target, and otherwise the platform passed in.
   * doAtomicAction and undo return it for edits.
   */
  private JetRptChartPlatform platform;
  /**
   * Operation arguments, laid out per operation: creation uses {definition, category, series} or
   * the seven-slot style form; format uses {target, before info, after info}; resize uses {before
   * bounds, after bounds}; label edits use {label, index}.
   */
  private Object[] createChildren;
  private int editType;
  //可用操作标识
  private boolean undoable;
  private boolean redoable;
  /**
   * Set by the dataset-aware format preparation; when true, edit and undo also swap the platform's
   * dataSet and dataInherit.
   */
  private boolean usesDataSet = false;
  /**
   * Holds the paper's useDepth as a unit string, captured only when edit forced depth off; undo
   * restores it and then resets this field to null.
   */
  private String savedDepth;

  /**
   * 构造函数
   */
  public ChartAction() {
    // actionType starts at -1, which matches neither dispatch case, until a prepare method calls
    // init.
    super(-1);
  }

  /**
   * 初始化
   */
  private void init(int actionType) {
    // The value 1 marks a creation and 4 an edit, and doAtomicAction and undo branch on them. Both
    // flags start false, so nothing can be undone before the action runs.
    this.actionType = actionType;
    this.viewLogic = ObjectLogicFactory.getViewLogic();
    redoable = false;
    undoable = false;
  }

  /**
   * 创建图形
   */
  public void prepareToCreate(ChartDefinition chartDefinition, GroupInfo categoryGroupInfo, GroupInfo seriesGroupInfo) {
    this.prepareToCreate(chartDefinition, categoryGroupInfo, seriesGroupInfo, null);
  }

  public void prepareToCreate(ChartDefinition chartDefinition, GroupInfo categoryGroupInfo, GroupInfo seriesGroupInfo, DisplayFieldInfo titleInfo) {
    init(1);
    // create looks past index 0 only when the array has more than three slots, so from this layout
    // it uses just the definition.
    this.createChildren = new Object[] {chartDefinition, categoryGroupInfo, seriesGroupInfo};
    this.titleInfo = titleInfo;
  }
  public void prepareToCreate(ChartDefinition chartDefinition, GroupInfo categoryGroupInfo, GroupInfo seriesGroupInfo,String styleName, boolean styleInherit) {
	  // Passes null for the motion group and the title, and false for motion.
	  this.prepareToCreate(chartDefinition, categoryGroupInfo, seriesGroupInfo, null,null,styleName,false,styleInherit);
  }
  public void prepareToCreate(ChartDefinition chartDefinition, GroupInfo categoryGroupInfo, GroupInfo seriesGroupInfo, DisplayFieldInfo titleInfo,String styleName, boolean styleInherit) {
	  this.prepareToCreate(chartDefinition, categoryGroupInfo, seriesGroupInfo, null,titleInfo,styleName,false,styleInherit);
  }
  public void prepareToCreate(ChartDefinition chartDefinition, GroupInfo categoryGroupInfo, GroupInfo seriesGroupInfo,String styleName, boolean styleInherit, boolean motion) {
    this.prepareToCreate(chartDefinition, categoryGroupInfo, seriesGroupInfo,null,null,styleName,motion,styleInherit);
  }
  
  public void prepareToCreate(ChartDefinition chartDefinition, GroupInfo categoryGroupInfo, GroupInfo seriesGroupInfo,GroupInfo motionGroupInfo, DisplayFieldInfo titleInfo,String styleName, boolean motion, boolean styleInherit) {
    init(1);
    // Index 2 holds the motion flag and index 5 holds styleInherit. create reads only index 5 for
    // inheritance. This overload takes motion before styleInherit, and the callers above pass
    // their arguments in that order. Changing the parameter order changes which value lands
    // at index 5.
    this.createChildren = new Object[] {chartDefinition, styleName , new Boolean(motion), categoryGroupInfo, seriesGroupInfo, new Boolean(styleInherit), motionGroupInfo};
    this.titleInfo = titleInfo;
  }
  
  /**
   * 编辑的初始化代码
   */
  private void beginAction(int editType, IReport afterWholeBuild) {
    // This is the setup shared by every edit: it marks the action as an edit and stores the edit
    // kind and the report that getOriginalObject later searches.
    init(4);
    this.editType = editType;
    this.afterWholeBuild = afterWholeBuild;
  }

  /**
   * 格式化图形
   */
  public void prepareToFormat(
    IReport afterWholeBuild, Object currentTarget, Object currentProp,
    Object afterProp, ChartDefinition currentDefinition, ChartDefinition afterDefinition,
    GroupInfo currentCategoryGroupInfo, GroupInfo afterCategoryGroupInfo,
    GroupInfo currentSeriesGroupInfo, GroupInfo afterSeriesGroupInfo) {
    this.beginAction(EDIT_CHART_FORMAT, afterWholeBuild);

    // Walks up from the selected chart part to its platform. Precondition: currentTarget is the
    // platform or nested inside one, because the loop stops only on a JetRptChartPlatform.
    JetRptObject temp = (JetRptObject) currentTarget;
    while (!(temp instanceof JetRptChartPlatform)) {
      temp = (JetRptObject) temp.getParent();
    }
    this.platform = (JetRptChartPlatform)temp;

    // undo restores the before snapshot and edit applies the after snapshot; each carries only the
    // properties of the selected part, not of the whole chart.
    TransferChartObjectInfo currentObjectInfo = new TransferChartObjectInfo(currentDefinition);
    currentObjectInfo.setChartObjectProps((ChartPropertiesable) currentProp); //只提取当前的Formatodel.
    currentObjectInfo.setCategoryGpInfo(currentCategoryGroupInfo);
    currentObjectInfo.setSeriesGpInfo(currentSeriesGroupInfo);

    TransferChartObjectInfo afterObjectInfo = new TransferChartObjectInfo(afterDefinition);
    afterObjectInfo.setChartObjectProps((ChartPropertiesable) afterProp); //只提取当前的Formatodel.
    afterObjectInfo.setCategoryGpInfo(afterCategoryGroupInfo);
    afterObjectInfo.setSeriesGpInfo(afterSeriesGroupInfo);

    // Index 0 holds the target, index 1 the before info and index 2 the after info; edit and undo
    // rely on this order.
    createChildren = new Object[] {currentTarget, currentObjectInfo, afterObjectInfo};
  }

  public void prepareToFormat(
      IReport afterWholeBuild, Object currentTarget, Object currentProp,
      Object afterProp, ChartDefinition currentDefinition, ChartDefinition afterDefinition,
      GroupInfo currentCategoryGroupInfo, GroupInfo afterCategoryGroupInfo,
      GroupInfo currentSeriesGroupInfo, GroupInfo afterSeriesGroupInfo, 
      DataSet afterDataset, boolean afterInherit) {
      this.beginAction(EDIT_CHART_FORMAT, afterWholeBuild);

      JetRptObject temp = (JetRptObject) currentTarget;
      while (!(temp instanceof JetRptChartPlatform)) {
        temp = (JetRptObject) temp.getParent();
      }
      this.platform = (JetRptChartPlatform)temp;
      // Unlike the ten-argument form, this marks the action as dataset-aware, so edit and undo
      // also set dataSet and dataInherit on the platform.
      this.usesDataSet = true;
      TransferChartObjectInfo currentObjectInfo = new TransferChartObjectInfo(currentDefinition);
      currentObjectInfo.setChartObjectProps((ChartPropertiesable) currentProp); //只提取当前的Formatodel.
      currentObjectInfo.setCategoryGpInfo(currentCategoryGroupInfo);
      currentObjectInfo.setSeriesGpInfo(currentSeriesGroupInfo);
      // The before dataset and its inheritance flag are read from the platform now, before any
      // edit can change them.
      currentObjectInfo.setUsedDataset((DataSet)platform.dataSet.getObject());
      currentObjectInfo.setInheritDataSet(platform.dataInherit.get());

      TransferChartObjectInfo afterObjectInfo = new TransferChartObjectInfo(afterDefinition);
      afterObjectInfo.setChartObjectProps((ChartPropertiesable) afterProp); //只提取当前的Formatodel.
      afterObjectInfo.setCategoryGpInfo(afterCategoryGroupInfo);
      afterObjectInfo.setSeriesGpInfo(afterSeriesGroupInfo);
      afterObjectInfo.setUsedDataset(afterDataset);
      afterObjectInfo.setInheritDataSet(afterInherit);

      createChildren = new Object[] {currentTarget, currentObjectInfo, afterObjectInfo};
  }
  
  /**
   * Builds the before snapshot from the platform's live state instead of from caller-supplied
   * values, and includes the motion group.
   */
  public void prepareToFormat(IReport afterWholeBuild, Object currentTarget, TransferChartObjectInfo afterObjectInfo) {
    this.beginAction(EDIT_CHART_FORMAT, afterWholeBuild);

    JetRptObject temp = (JetRptObject) currentTarget;
    while (!(temp instanceof JetRptChartPlatform)) {
      temp = (JetRptObject) temp.getParent();
    }

    this.platform = (JetRptChartPlatform)temp;

    TransferChartObjectInfo currentObjectInfo = new TransferChartObjectInfo(platform.getChartDefinition());
    // findProperties picks the property set that matches the target's type. For any other type it
    // yields null, and undo then skips the property step.
    currentObjectInfo.setChartObjectProps(findProperties(platform, currentTarget)); //只提取当前的Formatodel.
    currentObjectInfo.setCategoryGpInfo(platform.getCategoryGropInfo());
    currentObjectInfo.setSeriesGpInfo(platform.getSeriesGropInfo());
    currentObjectInfo.setMotionGpInfo(platform.getMotionGropInfo());
    currentObjectInfo.setUsedDataset((DataSet)platform.dataSet.getObject());
    currentObjectInfo.setInheritDataSet(platform.dataInherit.get());

    // Dataset swapping is on only when the after info carries a dataset; with a null dataset,
    // neither edit nor undo touches the platform's dataset.
    this.usesDataSet = (afterObjectInfo.getUsedDataset() != null);
    
    createChildren = new Object[] {currentTarget, currentObjectInfo, afterObjectInfo};
  }
  private ChartPropertiesable findProperties(JetRptChartPlatform platform, Object currentTarget){
	// The platform case reads from the platform argument; it is the same object as the target,
	// since the caller's walk stops at the target when the target is a platform.
	if(currentTarget instanceof JetRptChartPlatform)
		return platform.getChartPlatformProperties();
	if(currentTarget instanceof JetRptChartPaper)
		return ((JetRptChartPaper)currentTarget).getChartCoordinatePaperProperties();
    if(currentTarget instanceof JetRptChartLegend)
        return ((JetRptChartLegend)currentTarget).getChartLegendProperties();
    if(currentTarget instanceof JetRptChartLabel)
        return ((JetRptChartLabel)currentTarget).getChartLabelProperties();
	return null;
  }

  /**
   * 格式化图形
   */
  public void prepareToFormat(
    IReport afterWholeBuild, Object currentTarget, Object currentProp,
    Object afterProp, ChartDefinition currentDefinition, ChartDefinition afterDefinition,
    GroupInfo currentCategoryGroupInfo, GroupInfo afterCategoryGroupInfo,
    GroupInfo currentSeriesGroupInfo, GroupInfo afterSeriesGroupInfo,
    String styleName, boolean motion, boolean styleInherit, boolean beforeStyleInherit) {
    // Delegates to the ten-argument overload with only the chart arguments.
    prepareToFormat(afterWholeBuild, currentTarget, currentProp, afterProp,
        currentDefinition, afterDefinition, currentCategoryGroupInfo, afterCategoryGroupInfo,
        currentSeriesGroupInfo, afterSeriesGroupInfo);
  }
  public void prepareToFormat(
      IReport afterWholeBuild, Object currentTarget, Object currentProp,
      Object afterProp, ChartDefinition currentDefinition, ChartDefinition afterDefinition,
      GroupInfo currentCategoryGroupInfo, GroupInfo afterCategoryGroupInfo,
      GroupInfo currentSeriesGroupInfo, GroupInfo afterSeriesGroupInfo,
      String styleName, boolean motion, boolean styleInherit, boolean beforeStyleInherit,
      DataSet afterDataset, boolean afterInherit) {
      // Delegates to the dataset-aware overload with only the chart and dataset arguments.
      prepareToFormat(afterWholeBuild, currentTarget, currentProp, afterProp,
          currentDefinition, afterDefinition, currentCategoryGroupInfo, afterCategoryGroupInfo,
          currentSeriesGroupInfo, afterSeriesGroupInfo, afterDataset, afterInherit);
  }

  /**
   * 改变大小
   */
  public void prepareToResize(IReport afterWholeBuild,
                              JetRptChartPlatform target,
                              Rectangle beforeBounds,
                              Rectangle afterBounds) {
    this.beginAction(EDIT_CHART_RESIZE, afterWholeBuild);
    this.platform = target;
    // Only the width and height of these rectangles are read: edit applies index 1 and undo
    // applies index 0. Example: before 200x100 and after 300x150 give 300x150 on edit and 200x100
    // after undo.
    createChildren = new Object[] {beforeBounds, afterBounds};
  }

  /**
   * 插入标签
   */
  public void prepareToInsertLabel(IReport afterWholeBuild,
                                   JetRptChartPlatform target,
                                   JetRptChartLabel label,
                                   int index) {
    this.beginAction(EDIT_CHART_ADD_LABEL, afterWholeBuild);
    this.platform = target;
    // edit inserts the label at this index, and undo removes the same label object.
    createChildren = new Object[] {label, new Integer(index)};
  }

  /**
   * 删除标签
   */
  public void prepareToRemoveLabel(IReport afterWholeBuild,
                                   JetRptChartPlatform target,
                                   JetRptChartLabel label) {
    this.beginAction(EDIT_CHART_DEL_LABEL, afterWholeBuild);
    this.platform = target;
    // The position is captured here, before the removal, so undo can put the label back at the
    // same child index; a label at index 2 returns to index 2.
    createChildren = new Object[] {label, new Integer(label.getIndexInChildren())};
  }


  /**
   * 执行创建或编辑操作，返回操作的图形对象
   */
  protected Object doAtomicAction() {
    // Any other actionType changes nothing and returns whatever platform currently holds.
    switch (actionType) {
      case 1:
        this.create();
        break;
      case 4:
        this.edit();
        // Only edits become undoable when they run here; a creation becomes undoable through redo.
        this.undoable = true;
        break;
    }
    return this.platform;
  }

  public void create() {

    // Each call builds a fresh platform from the definition, so a redone creation yields a new
    // object, which getCreation then returns. Children are built and the whole-build step runs
    // before the group infos and the style are applied.
    this.platform = new JetRptChartPlatform((ChartDefinition) createChildren[0]);
    platform.createChildren();
    platform.setEditable();
    this.platform.afterWholeBuild();
	ObjectLogicFactory.getChartComponentLogic().resetGoToDetail(platform);
    // Group infos exist only in the seven-slot layout, at indexes 3, 4 and 6, and each one is
    // applied only when it is non-null.
    if(createChildren.length>3){
    	if(createChildren[3]!=null)
    		platform.setCagegoryGroupInfo((GroupInfo)createChildren[3]);
    	if(createChildren[4]!=null)
    		platform.setSeriesGroupInfo((GroupInfo)createChildren[4]);
    	if(createChildren[6]!=null)
    		platform.setMotionGroupInfo((GroupInfo)createChildren[6]);
    }
    // 仅样式创建方式的参数数组包含样式名与样式继承标识
    if(createChildren.length>3){
    	// A null style name skips the whole style step and leaves style inheritance untouched.
    	if(createChildren[1]!=null){
    		boolean styleInherit = false;
        	if(createChildren[5]!=null)
        		styleInherit = ((Boolean)createChildren[5]).booleanValue();
        	platform.styleInherit.set(styleInherit);
        	String styleName = (String)createChildren[1];
        	// There are three outcomes. A non-blank name without the literal "None*.css" is set
        	// and added to styleList; a name of only whitespace changes nothing; any other name
        	// sets styleName to "None*.css". For example, "Blue.css" is set and "   " is ignored.
        	if(styleName!=null && styleName.trim().length()>0 && styleName.indexOf("None*.css")<0){
        		platform.styleName.set(styleName);
        		platform.styleList.add(styleName);
        	}else if(styleName!=null && styleName.trim().length()==0){
        	}else{
        		platform.styleName.set("None*.css");
        	}
    	}
    }
    
    if(titleInfo!=null){
    	// The created field must be a JetRptTitleTextField for this cast to succeed. It is linked
    	// both ways: as the platform's title object and with the platform as its owner.
    	JetRptTitleTextField field = (JetRptTitleTextField)ObjectLogicFactory.getSimpleComponentLogic().createField(titleInfo);
    	platform.setTitleObject(field);
    	field.setBelongTo(platform);
    }
  }
  public Object getCreation() {
    return this.platform;
  }

  /**
   * 根据编辑类型作出相应的编辑
   */
  public void edit() {
    JetRptObject temp = null;
    switch (editType) {
      case EDIT_CHART_FORMAT:

        // Resolves the captured target against afterWholeBuild, and the changes below go to the
        // resolved object. Properties that are null in the after info are left as they are.
        Object chartObj = getOriginalObject(afterWholeBuild, createChildren[0]);
        TransferChartObjectInfo afterObjectInfo = (TransferChartObjectInfo) createChildren[2];
        if (chartObj instanceof JetRptChartPlatform) {
          if (afterObjectInfo.getChartObjectProps() != null)
            ((JetRptChartPlatform) chartObj).setChartPlatformProperties(
                (ChartPlatformProperties) afterObjectInfo.getChartObjectProps());
          if (afterObjectInfo.getCategoryGpInfo() != null)
            ((JetRptChartPlatform) chartObj).setCagegoryGroupInfo(afterObjectInfo.getCategoryGpInfo());
          if (afterObjectInfo.getSeriesGpInfo() != null)
            ((JetRptChartPlatform) chartObj).setSeriesGroupInfo(afterObjectInfo.getSeriesGpInfo());
          if (afterObjectInfo.getMotionGpInfo() != null)
            ((JetRptChartPlatform) chartObj).setMotionGroupInfo(afterObjectInfo.getMotionGpInfo());
          if (afterObjectInfo.getChartDefinition() != null)
            ((JetRptChartPlatform) chartObj).setDefinition(afterObjectInfo.getChartDefinition());
          // Only dataset-aware actions replace the dataset and its inheritance flag with the after
          // values.
          if(usesDataSet){
        	  ((JetRptChartPlatform) chartObj).dataSet.setObject(afterObjectInfo.getUsedDataset());
              ((JetRptChartPlatform) chartObj).dataInherit.set(afterObjectInfo.isInheritDataSet());
          }
          // When the new definition cannot use depth, the previous useDepth is saved for undo,
          // switched off and pushed through the view logic as well. Definitions that allow depth
          // leave useDepth and savedDepth alone.
          if(afterObjectInfo.getChartDefinition() !=null && !JetRptChartPaper.isCanUseDepth(afterObjectInfo.getChartDefinition())){
        	  JetRptChartPaper paper = ((JetRptChartPlatform) chartObj).getPaper();
        	  savedDepth = paper.useDepth.toUnitString();
        	  paper.useDepth.set(false);
        	  ObjectLogicFactory.getViewLogic().setProperty(paper, paper.useDepth, paper.useDepth.toUnitString());
          }
        } else if (chartObj instanceof JetRptChartPaper) {
          if (afterObjectInfo.getChartObjectProps() != null)
            ((JetRptChartPaper) chartObj).setChartCoordinatePaperProperties(
                (ChartCoordinatePaperProperties) afterObjectInfo.getChartObjectProps());
        } else if (chartObj instanceof JetRptChartLegend) {
          if (afterObjectInfo.getChartObjectProps() != null)
            ((JetRptChartLegend) chartObj).setChartLegendProperties(
                (ChartLegendProperties) afterObjectInfo.getChartObjectProps());
        } else if (chartObj instanceof JetRptChartLabel) {
          if (afterObjectInfo.getChartObjectProps() != null)
            ((JetRptChartLabel) chartObj).setChartLabelProperties(
                (ChartLabelProperties) afterObjectInfo.getChartObjectProps());
        }
        if (chartObj != createChildren[0])//当前操作对象不在afterWholeBuild中，刷新
          this.viewLogic.refreshObject((JetRptObject) chartObj,
                                       (JetRptObject) createChildren[0]);
        break;
      case EDIT_CHART_RESIZE:
        // Resize and both label edits follow the same pattern. If the resolved platform differs
        // from the captured one, the change goes to the resolved one and the view is refreshed
        // from it; otherwise the captured platform is changed directly.
        temp = (JetRptChartPlatform) getOriginalObject(afterWholeBuild, platform);
        if (temp != platform) {
          ((JetRptChartPlatform) temp).resize(((Rectangle) createChildren[1]).width,
                                              ((Rectangle) createChildren[1]).height);
          this.viewLogic.refreshObject((JetRptChartPlatform) temp, platform);
        } else {
          platform.resize(((Rectangle) createChildren[1]).width,
                          ((Rectangle) createChildren[1]).height);
        }
        break;

      // Inserts the stored label at the index recorded when the action was prepared.
      case EDIT_CHART_ADD_LABEL:
        temp = (JetRptChartPlatform) getOriginalObject(afterWholeBuild, platform);
        if (temp != platform) {
          ( (JetRptChartPlatform) temp).add( (JetRptChartLabel) createChildren[0],
              ( (Integer) createChildren[1]).intValue());
          this.viewLogic.refreshObject((JetRptChartPlatform) temp, platform);
        } else {
          platform.add( (JetRptChartLabel) createChildren[0],
                       ( (Integer) createChildren[1]).intValue());
        }
        break;
      case EDIT_CHART_DEL_LABEL:
        temp = (JetRptChartPlatform) getOriginalObject(afterWholeBuild, platform);
        if (temp != platform) {
          ( (JetRptChartPlatform) temp).remove( (JetRptChartLabel) createChildren[0]);
          this.viewLogic.refreshObject((JetRptChartPlatform) temp, platform);
        } else {
          platform.remove( (JetRptChartLabel) createChildren[0]);
        }
        break;
    }
  }

  /**
   * Only edits are reversed here, each by applying the opposite of edit from the before data:
   * index 1 for a format edit, index 0 for a resize, removal for an insert, and reinsertion at the
   * saved index for a removal.
   */
  public Object undo() {
	Object temp;
	switch (actionType) {
      case 4:
        switch (editType) {
        	case EDIT_CHART_FORMAT:

        	    Object chartObj = getOriginalObject(afterWholeBuild, createChildren[0]);
        	    TransferChartObjectInfo currentObjectInfo = (TransferChartObjectInfo) createChildren[1];
        	    if (chartObj instanceof JetRptChartPlatform) {
        	      if (currentObjectInfo.getChartObjectProps() != null)
        	        ((JetRptChartPlatform) createChildren[0]).setChartPlatformProperties(
        	            (ChartPlatformProperties) currentObjectInfo.getChartObjectProps());
        	      if (currentObjectInfo.getCategoryGpInfo() != null)
        	        ((JetRptChartPlatform) chartObj).setCagegoryGroupInfo(currentObjectInfo.getCategoryGpInfo());
        	      if (currentObjectInfo.getSeriesGpInfo() != null)
        	        ((JetRptChartPlatform) chartObj).setSeriesGroupInfo(currentObjectInfo.getSeriesGpInfo());
        	      if (currentObjectInfo.getMotionGpInfo() != null)
          	        ((JetRptChartPlatform) chartObj).setMotionGroupInfo(currentObjectInfo.getMotionGpInfo());
        	      if (currentObjectInfo.getChartDefinition() != null)
        	        ((JetRptChartPlatform) chartObj).setDefinition(currentObjectInfo.getChartDefinition());
        	      // For dataset-aware actions, puts back the dataset and inheritance flag that
        	      // were recorded at preparation.
        	      if(usesDataSet){
        	    	  ((JetRptChartPlatform) chartObj).dataSet.setObject(currentObjectInfo.getUsedDataset());
                      ((JetRptChartPlatform) chartObj).dataInherit.set(currentObjectInfo.isInheritDataSet());
        	      }
        	      // Restores useDepth only when edit switched it off, then clears savedDepth so a
        	      // second undo without a new edit does not apply it again. A redo reruns edit,
        	      // which saves the value afresh.
        	      if(savedDepth!=null){
        	    	  JetRptChartPaper paper = ((JetRptChartPlatform)chartObj).getPaper();
        	    	  paper.useDepth.set(savedDepth);
        	    	  ObjectLogicFactory.getViewLogic().setProperty(paper, paper.useDepth, savedDepth);
        	    	  savedDepth = null;
        	      }
        	    } else if (chartObj instanceof JetRptChartPaper) {
        	      if (currentObjectInfo.getChartObjectProps() != null)
        	        ((JetRptChartPaper) createChildren[0]).setChartCoordinatePaperProperties(
        	            (ChartCoordinatePaperProperties) currentObjectInfo.getChartObjectProps());
        	    } else if (chartObj instanceof JetRptChartLegend) {
        	      if (currentObjectInfo.getChartObjectProps() != null)
        	        ((JetRptChartLegend) createChildren[0]).setChartLegendProperties(
        	            (ChartLegendProperties) currentObjectInfo.getChartObjectProps());
        	    } else if (chartObj instanceof JetRptChartLabel) {
        	      if (currentObjectInfo.getChartObjectProps() != null)
        	        ((JetRptChartLabel) createChildren[0]).setChartLabelProperties(
        	            (ChartLabelProperties) currentObjectInfo.getChartObjectProps());
        	    }
        	    if (chartObj != createChildren[0])//当前操作对象不在afterWholeBuild中，刷新
        	      this.viewLogic.refreshObject((JetRptObject) chartObj,
        	                                   (JetRptObject) createChildren[0]);
              break;
          case EDIT_CHART_RESIZE:
            temp = (JetRptChartPlatform) getOriginalObject(afterWholeBuild, platform);
            if (temp != platform) {
              ((JetRptChartPlatform) temp).resize(((Rectangle) createChildren[0]).width,
                                                  ((Rectangle) createChildren[0]).height);
              this.viewLogic.refreshObject((JetRptChartPlatform) temp, platform);
            } else {
              platform.resize(((Rectangle) createChildren[0]).width,
                              ((Rectangle) createChildren[0]).height);
            }
            break;

          case EDIT_CHART_ADD_LABEL:
            temp = (JetRptChartPlatform) getOriginalObject(afterWholeBuild, platform);
            if (temp != platform) {
            	((JetRptChartPlatform) temp).remove((JetRptChartLabel)createChildren[0]);
              this.viewLogic.refreshObject((JetRptChartPlatform) temp, platform);
            } else {
              platform.remove((JetRptChartLabel)createChildren[0]);
            }
            break;
          case EDIT_CHART_DEL_LABEL:
            temp = (JetRptChartPlatform) getOriginalObject(afterWholeBuild, platform);
            if (temp != platform) {
              ( (JetRptChartPlatform) temp).add( (JetRptChartLabel) createChildren[0],
                                               ( (Integer) createChildren[1]).intValue());
              this.viewLogic.refreshObject((JetRptChartPlatform) temp, platform);
            } else {
              platform.add( (JetRptChartLabel) createChildren[0],
                           ( (Integer) createChildren[1]).intValue());
            }
            break;
        }
        this.undoable = false;
        this.redoable = true;
        return this.platform;
    }
    // For a creation, no chart is touched here: only the flags flip, and the container field is
    // returned.
    undoable = false;
    redoable = true;
    return container;
  }

  public Object redo() {
    // Reruns the original operation, so a redone creation builds a new platform and a redone edit
    // applies the after data again.
    Object temp = this.doAtomicAction();
    this.undoable = true;
    this.redoable = false;
    return temp;
  }

  /**
   * 获得逆向对象
   */
  public AtomicAction getConverse() {
    // No separate inverse action is supplied; undo on this same instance does the reversal.
    return null;
  }

  /**
   * 是否可撤消
   */
  public boolean isUndoable() {
    return this.undoable;
  }

  /**
   * 是否可重做
   */
  public boolean isRedoable() {
    return this.redoable;
  }

}
