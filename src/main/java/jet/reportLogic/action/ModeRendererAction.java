/*
 * Applies and reverses two kinds of edit on a mode-based report control template: switching it to
 * another renderer type (action type 4) and setting one property of its current renderer (action
 * type 5). A prepare method must run first, because it sets actionType, template and params,
 * capturing both the requested values and the originals read from the current renderer.
 * doAtomicAction applies the edit through ModeRendererLogic and then builds the result list, and
 * undo writes the recorded originals back. When the renderer object really changes, the old
 * renderer's properties are removed from the template, a renderType property is added, and
 * rendererSwapped makes buildResult also report the mode's parent. doAtomicAction and redo mark
 * the action undoable; undo clears that and marks it redoable.
 */
package jet.reportLogic.action;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.reportLogic.objectLogic.ModeRendererLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.ServiceFactory;

// ModeRendererAction 属性表现器编辑动作
// 用于更换控件的属性表现器，或修改当前表现器的某个属性，并支持undo/redo
public class ModeRendererAction extends AtomicAction implements Editable, PropertyEditable, UndoRedoable {

  // prepareToChangeRenderer 的编辑类型编号
  public static final int EDIT_CHANGE_RENDERER = 111;

  /**
   * Obtained in init from ObjectLogicFactory; every renderer lookup, swap and property write goes
   * through it.
   */
  private ModeRendererLogic rendererLogic;

  private JRObjectTemplate template;
  /**
   * For type 4 holds {new type, original type, new properties, original properties, change flags,
   * change levels}; for type 5 holds {name, new value, original value, new change flag, original
   * change-by-other flag, new level, original level}. edit, editProperties, buildResult and undo
   * read these by index.
   */
  private Object[] params;
  private int editType; // prepareToChangeRenderer 设置为 EDIT_CHANGE_RENDERER

  private boolean undoable;
  private boolean redoable;

  /**
   * 是否对模式中的控件进行过交换
   */
  private boolean rendererSwapped = false;

  /**
   * 默认的构造
   */
  public ModeRendererAction() {
    // Action type stays -1 until a prepare method calls init, so doAtomicAction would only take
    // its default branch and build a result.
    super(-1);
  }

  private void init(int actionType) {
    this.actionType = actionType;
    rendererLogic = ObjectLogicFactory.getModeRendererLogic();
    redoable = false;
    undoable = false;
  }

  private void begin(int editType, Object object) {
    // 4: 更换表现器
    init(4);
    this.editType = editType;
    template = (JRObjectTemplate) object;
  }
  /**
   * prepareTo_ 方法为编辑准备动作
   */
  public void prepareToChangeRenderer(Object object
                                      , int rendererType
                                      , Hashtable properties
                                      , Hashtable changeFlag
                                      , Hashtable changeLevel) {
    // begin stores the cast template, which the line reading refMode below depends on.
    begin(EDIT_CHANGE_RENDERER, object);
    // 获取属性表现器当前的属性参数
    Hashtable orgProperties = rendererLogic.getRenderProperties((JetObject)object);
    // 获取当前的属性表现器类型
    int orgRendererType = ((JetRptMode)template.refMode.getObject()).getCurrentRender().getRenderType();
    // 上述两个参数在undo时有用
    params = new Object[]{new Integer(rendererType), new Integer(orgRendererType), properties, orgProperties, changeFlag, changeLevel};

  }

  /**
   * 准备修改当前表现器的单个属性，同时记录原值及其改变方式，用于undo
   */
  public void prepareToEditRendererProperty(Object object
                                          , String propName
                                          , Object propValue
                                          , boolean changeFlg
                                          , int changeLevel) {
    // 5: 修改表现器属性
    init(5);
    template = (JRObjectTemplate) object;

    // Records how the property was changed before the edit, so undo can restore that state along
    // with its value.
    boolean IsChangeByOther = ((template.getJetRptMode()).getCurrentRender()).getRenderPropertyByName(propName).isChangeByOther();
    int nChangeLevel = 0;
    // A property changed by a condition is recorded as flag true with level 2; otherwise the flag
    // is isChangeByOther() and the level is 0.
    if(((template.getJetRptMode()).getCurrentRender()).getRenderPropertyByName(propName).isChangeByBL()){
      IsChangeByOther = true;
      nChangeLevel = 2;
    }

    params = new Object[]{propName, propValue, ((template.getJetRptMode()).getCurrentRender()).getRenderPropertyByName(propName).getValue(), new Boolean(changeFlg), new Boolean(IsChangeByOther), new Integer(changeLevel), new Integer(nChangeLevel)};
  }

  protected Object doAtomicAction() {
    // Cleared so that only a swap done in this run can add the parent entry in buildResult.
    rendererSwapped = false;
    switch (actionType) {
      case 4:
        edit();
        buildResult(actionType);
        undoable = true;
        return template;
      case 5:
        editProperties();
        buildResult(actionType);
        undoable = true;
        return template;
      default:
        buildResult(actionType);
        return template;
    }
  }

  protected Vector getActionResultInfo() {
    return rstInfo;
  }

  /**
   * 建立结果
   * @param type int 操作类型
   */
  private void buildResult(int type) {
    // 清空结果向量
    rstInfo.clear();
    ActionResultInfo rst = new ActionResultInfo(template);
    // 添加操作结果
    rstInfo.add(rst);

    // 初始化动作类型为仅表现自己的类型
    int resultType = 31;
    // When formulaCompile() is true the result type becomes 63 and the per-property scan is
    // skipped.
    if(formulaCompile()){
      resultType = 63;
    }else{
      int lvlActionType = ServiceFactory.getPropertyActionType().getPropertyActionLevel(resultType);
      switch (type) {
        // 对改变Renderer的类型
        case 4: {
            // Renderer的属性集合
            Hashtable properties = (Hashtable)params[2];
            // 各属性的改变标志
            Hashtable curProperties = (Hashtable)params[4];
            Enumeration names = properties.keys();
            while (names.hasMoreElements()) {
              String name = (String)names.nextElement();
              // 遇到已标记为改变的属性时停止
              if( (curProperties != null) && ((curProperties.get(name) != null) && ((Boolean)curProperties.get(name)).booleanValue())){
                break;
              }

              resultType = ServiceFactory.getPropertyActionType().getPropertyActionType(name
                  , this.template);
              // A property whose action type is 31 ends the scan with the result type left at 31.
              if (resultType == 31)
                break;

              // 升级动作类型
              int lvlResultType = ServiceFactory.getPropertyActionType().getPropertyActionLevel(resultType);
              if (lvlActionType < lvlResultType)
                  lvlActionType = lvlResultType;
            }
            // 表现器已更换时通知模式的父对象
            if (rendererSwapped) {
              // A swapped renderer also reports the mode's parent object, with operation 3, in a
              // second result entry.
              rst = new ActionResultInfo((JetObject)((JetRptMode)template.refMode.getObject()).getParent());
              rst.setOperation(3);
              rst.setActionType(1);
              rstInfo.add(rst);
            }
            break;
          }
        case 5: {
            String propName = (String)params[0];
            // A property set with the change flag keeps the result type 31 and is not looked up.
            if(((Boolean)params[3]).booleanValue() == true){
              break;
            }
            resultType = ServiceFactory.getPropertyActionType().getPropertyActionType(propName
                , this.template);
            break;
          }
      }
    }
    rst.setActionType(resultType);
  }


  /**
   * 导出
   */
  protected void export() {
      return;
  }


  public void edit() {
    RptRenderer oldRenderer = rendererLogic.getComponentCurrentRenderer(
        template);

    // changeRenderer returns the renderer now in use, and edit compares it by identity with the
    // previous one.
    RptRenderer newRenderer = rendererLogic.changeRenderer(template, (Integer)params[0]);

    if (oldRenderer != newRenderer) {
      rendererSwapped = true;
      Enumeration oldRenderProperties = oldRenderer.getRenderProperties().
          keys(); //old Renderer's properties
      while (oldRenderProperties.hasMoreElements()) {
        String name = (String)oldRenderProperties.nextElement();
        // The old renderer's property names are removed so that they do not remain on the template
        // beside the new renderer's properties.
        template.remove(name); //remove old renderer's property
      }
      JetNumber renderType = new JetNumber(null, "renderType",
                                           ( (Integer)params[0]).intValue());
      template.addProperty(renderType);
    }

    Hashtable properties = (Hashtable)params[2];
    Hashtable changeFlag = (Hashtable)params[4];
    Hashtable changeLevel = (Hashtable)params[5];
    int nTemp = 0;
    Enumeration names = properties.keys();

    while (names.hasMoreElements()) {
      String name = (String)names.nextElement();
      // A name missing from changeFlag counts as not flagged; changeFlag itself must be non-null
      // whenever properties is non-empty.
      boolean flag = (changeFlag.get(name) != null) ?
          ( (Boolean)changeFlag.get(name)).booleanValue() : false;
      if (flag) {
        // A missing level entry for a flagged property gives level 0.
        nTemp = (changeLevel.get(name) == null) ? 0 :
            ( (Integer)changeLevel.get(name)).intValue();
      }
      rendererLogic.setRenderProperty(template, name, properties.get(name),
                                      flag, nTemp);
      // After the value is set, the new renderer's property object for this name is added to the
      // template.
      template.addProperty( ( (RptRenderer)newRenderer).
                           getRenderPropertyByName(name));
    }
  }



  /**
   * prepareToEdit 所要执行的动作
   */
  public void editProperties() {
    // Writes the value with the new change flag (params[3]) and level (params[5]), then adds the
    // current renderer's property object to the template.
    rendererLogic.setRenderProperty(template, (String)params[0],params[1], ( (Boolean)params[3]).booleanValue(), ( (Integer)params[5]).intValue());

    RptRenderer curRenderer = rendererLogic.getComponentCurrentRenderer(template
        );

    template.add((((RptRenderer)curRenderer).
                         getRenderPropertyByName( (String) params[0])));
  }


  /**
   * undo
   */
  public Object undo() {
    rendererSwapped = false;
    switch (actionType) {
      case 4: {
        RptRenderer curRenderer = rendererLogic.getComponentCurrentRenderer(
            template);
        RptRenderer oriRenderer = null;
        // Reverts to the type recorded in params[1]. If that yields a different renderer object,
        // the properties of the renderer being left are removed as in edit.
        oriRenderer = rendererLogic.changeRenderer(template, (Integer)params[1]
            );
        if (curRenderer != oriRenderer) {
          rendererSwapped = true;
          Enumeration oldRenderProperties = ( (RptRenderer)curRenderer).
              getRenderProperties().keys(); //old Renderer's properties
          while (oldRenderProperties.hasMoreElements()) {
            String name = (String)oldRenderProperties.nextElement();
            template.remove(name); //remove old renderer's property
          }
          JetNumber renderType = new JetNumber(null, "renderType",
                                               ( (Integer)params[1]).intValue()
              );
          // 还原为原表现器的类型
          template.addProperty(renderType);
        }

        Hashtable oldProp = (Hashtable)params[3];
        Enumeration oldEnum = oldProp.keys();
        while (oldEnum.hasMoreElements()) {
          String name = (String)oldEnum.nextElement();
          JetProperty oldProperty = (JetProperty)oldProp.get(name);
          // Enumeration properties are restored by their current key, and all others by their
          // value.
          Object value = (oldProperty instanceof JetEnumeration) ?
              ((JetEnumeration)oldProperty).getCurKey() : oldProperty.getValue();

          boolean changeFlag = (((JetProperty)oldProp.get(name)).isChangeByOther());

          int orgChangeLevel = 0;
          // 被条件改变的属性
          if(((JetProperty)oldProp.get(name)).isChangeByBL()==true){
            changeFlag = true;
            orgChangeLevel = 2;
          }
          rendererLogic.setRenderProperty(template, name,
                                          value,
                                          changeFlag,
                                          orgChangeLevel);
          template.addProperty(oldProperty);
        }
        break;
      }
      case 5: {
          // Restores the original value with the change-by-other flag and level captured at
          // prepare time (params[4], params[6]).
          rendererLogic.setRenderProperty(template, (String)params[0],params[2], ((Boolean)params[4]).booleanValue(), ((Integer)params[6]).intValue());

          RptRenderer curRenderer = rendererLogic.getComponentCurrentRenderer(template);

          template.add((((RptRenderer)curRenderer).
                               getRenderPropertyByName( (String) params[0])));


        break;
      }
    }
    undoable = false;
    redoable = true;
    return template;
  }

  public Object redo() {
    // undo does not alter params, so redo applies the same new values again through
    // doAtomicAction.
    doAtomicAction();
    undoable = true;
    redoable = false;
    return template;
  }

  public AtomicAction getConverse() {
    return null;
  }

  public boolean isRedoable() {
    return redoable;
  }

  public boolean isUndoable() {
    return undoable;
  }

}
