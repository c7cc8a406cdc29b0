/*
 * Maps report objects to the group name shown for them while a table cell is evaluated.
 * parseGroupNameFileds resolves each listed template against the given Group and cell and stores
 * the result in nameByTemplate, which getGroupName reads back and clear empties. To resolve a
 * name, the code takes a level from the cell's column when that column is a group column, or else
 * from the table group that holds the cell's row. It then walks up or down the group tree by the
 * difference between that level and the current group's level.
 */
package jet.table;

import java.util.HashMap;
import java.util.List;

import jet.connect.DbValue;
import jet.controls.JetContainable;
import jet.dataengine.api.Group;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.TableTemplateInfo;
import jet.rptengine.creator.ExecuteEnv;

// TableEnv：表格执行环境
public class TableEnv extends ExecuteEnv
{
	// 未绑定组时的层次
	private final int noLevel = -1;
	// Map: JRObjectTemplate -> DbValue（组名称映射）
	private HashMap nameByTemplate;
	/**
	 * Gives getColumnGroupLevel the column object for a cell's x index; it is taken from the table
	 * at construction.
	 */
	private TableTemplateInfo templateInfo;
	
	// 构造函数：创建表格执行环境
	protected TableEnv(ExecuteEnv env, JetRptNewTable table)
	{
		super(env);
		templateInfo = table.getTemplateInfo();
		nameByTemplate = new HashMap();	
	}
	
	// 清理资源
	protected void clear()
	{
		// Only the name map is emptied; templateInfo is kept, so the env still works for the same
		// table.
		nameByTemplate.clear();
	}
	
	// 获取组名称
	public DbValue getGroupName(JRObjectTemplate object)
	{
		// Null when the template was never resolved or was resolved to a null name.
		return (DbValue) nameByTemplate.get(object);
	}
	
	// 解析组名称字段
	protected void parseGroupNameFileds(JetRptTableCell cell, List bypassGroupNameFields, Group group)
	{

		// Each entry must be a JRObjectTemplate; a later entry for the same template replaces the
		// earlier name.
		for(int i = 0, len = bypassGroupNameFields.size(); i < len; i++)
		{
			JRObjectTemplate object = (JRObjectTemplate) bypassGroupNameFields.get(i);
			
			// The cell is passed as the parent template, and resolveGroupName casts it back to
			// JetRptTableCell.
			putGroupName(object, resolveGroupName(group, cell, object));
		}
	}

	// 解析组名称：根据对象和单元格位置确定当前组名称
	private DbValue resolveGroupName(Group focalGroup, JRObjectTemplate parent, JRObjectTemplate focal)
	{
		// 默认的组名称
		DbValue name = null;
		// 表格的行和列绑定组的层次
		int rowLevel = getRowGroupLevel((JetRptTableCell) parent);
		int columnLevel = getColumnGroupLevel((JetRptTableCell) parent);
		
		// 数据计算设置
		int formatType = ((Integer) focal.getPropertyByName("DataEvaluationSetting").getObject()).intValue();
		// 设置为 1 时不按列绑定的组取组名称
		boolean isSummary = formatType == 1;
		
		// The bind levels are measured against the current model level minus one: with model level
		// 2 and a column bound at level 3, the difference 3 - 1 = 2 walks two levels down, while a
		// row level of 0 gives -1, one step up.
		int groupLevel = (focalGroup.getGroupModel().getGroupLevel() - 1);
		
		// 列绑定了组时按列的层次取组名称
		if(isSummary == false && columnLevel != noLevel)
		{
			// columnLevel: 表格的列绑定组的层次
			name = getBindGroupLevel(focalGroup, columnLevel - groupLevel, focal);
		}
		// 行所在的表格组有层次时按行的层次取组名称
		else if(rowLevel != noLevel)
		{
			// Reached when the setting is 1, so the column binding is ignored, or when the column
			// carries no group binding but the row sits in a table group.
			name = getBindGroupLevel(focalGroup, rowLevel - groupLevel, focal);
		}
		// 当前组的名称
		else
		{
			// Neither binding applies, so the name comes from the group passed in.
			name = focalGroup.getGroupName();
		}
		
		return name;
	}
	
	// 设置组名称映射
	private void putGroupName(JRObjectTemplate object, DbValue name)
	{
		nameByTemplate.put(object, name);
	}
	
	// 获取列组级别
	private int getColumnGroupLevel(JetRptTableCell cell)
	{
		int level = noLevel;
		// Only a JetRptTableGroupColumn carries a bind level; other columns leave noLevel.
		JetRptTableColumn column = templateInfo.getColumn(cell.getXIndex());
		
		if(column instanceof JetRptTableGroupColumn)
		{
			level = ((JetRptTableGroupColumn) column).getBindGroupLevel();	
		}
		
		return level;
	}
	
	// 获取行组级别
	private int getRowGroupLevel(JetRptTableCell cell)
	{
		int level = noLevel;
		// The level is taken only when the cell's direct container is a row object whose own
		// container is a table group.
		JetContainable parent = cell.getParent();
		if(parent instanceof JetRptTableRowObject)
		{
			JetContainable object = ((JetRptTableRowObject) parent).getParent();
			if(object instanceof JetRptTableGroup)
			{
				JetRptTableGroup group = (JetRptTableGroup) object;
				level = group.getGroupLevel();
			}
		}
		
	
		return level;
	}

	// 获取绑定组级别
	private DbValue getBindGroupLevel(Group group, int level, JRObjectTemplate object)
	{
		// 找到其对应的TableRowObject
		JetRptObject parent = (JetRptObject) object.getParent();
		// Climbs from the object's parent and stops at the first JetRptTableRowObject; the
		// starting parent itself is not tested, and the loop ends with null when no row object is
		// found.
		while(parent != null)
		{
			parent = (JetRptObject) parent.getParent();
			if(parent instanceof JetRptTableRowObject)
			{
				break;
			}

		}
		
		int offset = Math.abs(level);
		
		// A negative difference walks up through getParent, a positive one walks down into
		// children, and zero returns the name of the group passed in.
		if(level < 0)
		{		
		
			for(int i = 0; i < offset; i++)
			{
				group = group.getParent();
			}
			
		}
		else
		{
			for(int i = 0; i < offset; i++)
			{
				// Each step down takes the first child for header rows and the last child for
				// footer rows (a group of size 3 gives index 2); any other row also takes the
				// first child.
				int pos = 0;
				
				if(parent instanceof JetRptTableHeader)
				{
					pos = 0;
				}
				else if(parent instanceof JetRptTableFooter)
				{
					pos = (group.size() - 1);
				}
				
				group = (Group) group.getChildren().get(pos);
			}
			
		
		}
		
		return group.getGroupName();
	}

}
