/*
 * Creates a simple report field of one of nine kinds, or reformats a component's title field with
 * undo and redo support. prepareToCreate or prepareToFormatComponentTitle sets actionType (1
 * create, 4 format) and the operands. doAtomicAction then dispatches and returns the value left in
 * result. For formatting, the title's display info is captured at prepare time so undo can
 * reformat with it, and each apply or undo replaces rstInfo with one entry that describes how the
 * title object changed.
 */
package jet.reportLogic.action;

import java.util.LinkedList;
import java.util.List;

import jet.controls.JetObject;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptTitleTextField;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SimpleComponentLogic;

/**
 * 字段相关操作：创建字段及格式化组件标题
 */
public class FieldAction extends AtomicAction implements Creatable, Editable,UndoRedoable {
  /**
   * Each object type maps to its own numeric code, which create passes to createSimpleField.
   */
  public static final int OBJECT_TYPE_DBFIELD = 26; //数据库字段
  public static final int OBJECT_TYPE_SYSFIELD = 30; //系统字段
  public static final int OBJECT_TYPE_PARAMFIELD = 31; //参数字段
  public static final int OBJECT_TYPE_LABEL = 37; //标签
  public static final int OBJECT_TYPE_MAPDBFIELD = 28; //映射字段
  public static final int OBJECT_TYPE_MAPTEXTFIELD = 29; //映射文本
  public static final int OBJECT_TYPE_MAPADDTEXTFIELD = 71; //聚合列表字段
  public static final int OBJECT_TYPE_COMPONENTTITLE = 72; //Title字段
	public static final int OBJECT_TYPE_REFPARAMFIELD = 73; //Reference参数字段

	/** 格式化字段*/
	public static final int EDIT_FIELD_FORMAT_COMPONENT_TITLE = 600;


  private SimpleComponentLogic componentLogic;
  private JetRptField field;
  private int objectType;
  private int position;
  private String fieldName;
  private String sourceName;

	/**
	 * Template whose title is formatted; edit, undo and buildResultInfo all read it, so
	 * prepareToFormatComponentTitle must set it first.
	 */
	private JRObjectTemplate formatTitle = null; //格式化的TitleField
	private boolean canRedo;
	private boolean canUndo;
	private DisplayFieldInfo displayInfo;
	/**
	 * Its only element is the title's display info captured before any formatting; undo reapplies
	 * it.
	 */
	private List displayInfoList;
	private int editKind;
	/**
	 * Returned by doAtomicAction and redo: the created field after a create, the formatted
	 * template after a format.
	 */
	private Object result;


  public FieldAction() {
    super( -1);
  }

  private void init(int actionType, int objectType) {
    this.actionType = actionType;
    // Only the nine listed types are stored; any other value leaves objectType as it was, which on
    // a fresh instance is 0 and matches no branch in create.
    switch (objectType) {
      case OBJECT_TYPE_DBFIELD:
      case OBJECT_TYPE_MAPDBFIELD:
      case OBJECT_TYPE_MAPTEXTFIELD:
      case OBJECT_TYPE_SYSFIELD:
      case OBJECT_TYPE_PARAMFIELD:
      case OBJECT_TYPE_LABEL:
      case OBJECT_TYPE_MAPADDTEXTFIELD:
      case OBJECT_TYPE_COMPONENTTITLE:
      case OBJECT_TYPE_REFPARAMFIELD:
        this.objectType = objectType;
      default:

    }
    componentLogic = ObjectLogicFactory.getSimpleComponentLogic();
  }

	private void initFormat(int type)
	{
		this.actionType = 4;
		this.editKind = type;
		this.canRedo = false;
		this.canUndo = false;
	}

  public void prepareToCreate(int objectType, String fieldName,
                              String sourceName, int position) {
    init(1, objectType);
    this.fieldName = fieldName;
    this.sourceName = sourceName;
    this.position = position;
  }

	public void prepareToFormatComponentTitle(JRObjectTemplate formatTitle, DisplayFieldInfo displayInfo)
	{
		this.initFormat(EDIT_FIELD_FORMAT_COMPONENT_TITLE);

		JetRptField temp = formatTitle.getTitleObject();
		this.field = temp;
		this.displayInfo = displayInfo;
		this.formatTitle = formatTitle;

		this.displayInfoList = new LinkedList();
		// Read now, before applyTitleFormat runs, from the data set used by the field's data
		// container; this is the state undo restores.
		displayInfoList.add(ObjectLogicFactory.getTableLogic().getFieldDisplayInfo(ObjectLogicFactory.
		getDataContainerLogic().
				getUsedDataSet(ObjectLogicFactory.getDataContainerLogic().getDataContainer(field, true)),
				field));
	}

  protected Object doAtomicAction() {
    // 1:创建 4:格式化
    switch (actionType) {
      case 1:
        create();
        result = field;
        break;
			// Case 4 falls into the empty default, so the result that edit assigned is what gets
			// returned.
			case 4:
					edit();
        default:
    }
    return result;
  }

  /**
   * Creates a Field in the Layout.
   * Depending on the type, a different Class is created
   */
  public void create() {
    // An unlisted objectType leaves field unchanged, so getCreation returns the earlier value or
    // null.
    switch (objectType) {
      case OBJECT_TYPE_DBFIELD:
        field = componentLogic.createSimpleField(sourceName, fieldName,
            10, position);
        break;
      case OBJECT_TYPE_MAPDBFIELD:
        field = componentLogic.createSimpleField(sourceName, fieldName,
            60, position);
        break;
      case OBJECT_TYPE_MAPTEXTFIELD:
        field = componentLogic.createSimpleField(sourceName, fieldName, 59, position);
        break;
			case OBJECT_TYPE_MAPADDTEXTFIELD:
        field = componentLogic.createSimpleField(sourceName, fieldName, 323, position);
        break;
      case OBJECT_TYPE_SYSFIELD:
        field = componentLogic.createSimpleField(sourceName, fieldName, 37, position);
        break;
      case OBJECT_TYPE_PARAMFIELD:
        field = componentLogic.createSimpleField(sourceName, fieldName, 45, position);
        break;
      case OBJECT_TYPE_LABEL:
        field = componentLogic.createSimpleField(sourceName, fieldName, 9, position);
        break;
      case OBJECT_TYPE_COMPONENTTITLE:
        field = componentLogic.createSimpleField(sourceName, fieldName,
            343, position);
        break;
			case OBJECT_TYPE_REFPARAMFIELD:
        field = componentLogic.createSimpleField(sourceName, fieldName, 344, position);
        break;
      default:
    }
  }

  public Object getCreation() {
    return field;
  }

	public void edit()
	{
		switch(editKind)
		{
			case EDIT_FIELD_FORMAT_COMPONENT_TITLE: applyTitleFormat();
				this.result = this.formatTitle;
		}
		// canUndo is set even when editKind matched no case.
		this.canUndo = true;
	}

	public AtomicAction getConverse()
	{
		return null;
	}

	public boolean isRedoable()
	{
		return this.canRedo;
	}

	public boolean isUndoable()
	{
		return this.canUndo;
	}

	public Object redo()
	{
		// Redo reformats through edit, which sets canUndo again.
		edit();
		return this.result;
	}

	public Object undo()
	{
		switch(this.editKind)
		{
			case EDIT_FIELD_FORMAT_COMPONENT_TITLE:
				undoTitleFormat();
				this.canRedo = true;
				this.canUndo = false;
				return this.formatTitle;
			// Other edit kinds have nothing to undo; they return field and leave the flags as they
			// are.
			default:return field;
		}
	}

	private void applyTitleFormat()
	{
		// The old title object is read before formatTitle runs so that buildResultInfo can compare
		// the title before and after.
		JetRptTitleTextField oldObject = formatTitle.getTitleObject();
		JRObjectTemplate template = ObjectLogicFactory.getTableLogic().formatTitle(formatTitle,displayInfo);
		rstInfo.clear();
		ActionResultInfo info = buildResultInfo(oldObject,template.getTitleObject());
		if(info != null) rstInfo.add(info);
	}
	private void undoTitleFormat()
	{
		JetRptTitleTextField oldObject = formatTitle.getTitleObject();
		DisplayFieldInfo info = (DisplayFieldInfo)displayInfoList.get(0);
		JRObjectTemplate template = ObjectLogicFactory.getTableLogic().formatTitle(formatTitle,info);
		rstInfo.clear();
		ActionResultInfo rstinfo =	buildResultInfo(oldObject,template.getTitleObject());
		if(rstinfo != null) rstInfo.add(rstinfo);
	}

	private ActionResultInfo buildResultInfo(JetRptField oldField,JetRptField newField)
	{
		// 操作类型：1 添加，2 删除，3 编辑
		ActionResultInfo info = null;
		// Example: no title before and one after gives an add entry (operation 1) on the new
		// field; a title on both sides gives an edit (3) on the old one; a title before and none
		// after gives a remove (2); none on either side gives no entry.
		if(oldField == null && newField == null){
			//not change
			return null;
		}else if(oldField != null && newField != null){
			info = new ActionResultInfo(oldField);
			info.setOperation(3);
		}else if(oldField == null){
			info = new ActionResultInfo(newField);
			info.setOperation(1);
		}else if(newField == null){
			info = new ActionResultInfo(oldField);
			info.setOperation(2);
		}else {
			return null;
		}

		// The entry's parent is the template's parent, not the field's.
		info.setParentcomponent((JetObject)formatTitle.getParent());
		return info;
	}
}
