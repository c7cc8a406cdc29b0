/*
 * Holds one node of a table's group tree: the data group, its group panel, cached row positions
 * that TableGroupBreaker compares against, and links to the parent and child nodes. The root node,
 * which has no parent, cascades, has no grant and is never kept together. For any other node,
 * getCascade and getGrant read the panel's security settings. Each value comes from the panel
 * itself or, when the property is changed by another object, from a named column of the group's
 * first available record.
 */
package jet.table;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbBit;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.security.AncestorPrinciple;

// 表格分组信息类，备份组的一些属性
public class TableGroupInfo
{
	Group group;  	// 组
	JetRptObject object; 	// 组对应的分组面板对象

	// cache break point info
	int startIndex;  		   // 开始位置
	/**
	 * TableGroupBreaker tests rows against these offsets, such as keepStartIndex - 1, breakIndex -
	 * 1 and endIndex - 2.
	 */
	int keepStartIndex;  	   // 保持开始位置
	int breakIndex;  		   // 中断位置
	int endIndex;  		   // 结束位置
	int rowIndex;  		   // 行索引
	/**
	 * RepeatSign entries that applyRepeatSigns stamps with this node's breakIndex.
	 */
	List repeatSigns; // 重复标志列表
	
	TableGroupInfo parent; 	   // 父组
	List children; // 子组列表

	/**
	 * setUseKeepTogether can switch keep-together off even when the panel asks for it.
	 */
	private boolean useKeepTogether = true;
	
	boolean flagged = false; 	   

	// 构造函数：创建表格分组信息
	public TableGroupInfo(Group group, JetRptObject object)
	{
		this.group = group;
		this.object = object;

		repeatSigns = new ArrayList();
		children = new ArrayList();
		
		parent = null;
	}

	// 添加子组
	void add(TableGroupInfo info)
	{
		// Also sets the back link; a child added any other way has no parent and is treated as a
		// root.
		children.add(info);
		info.parent = this;
	}

	void clearBreakState()
	{
	}

	// 应用重复标志
	void applyRepeatSigns()
	{
		// Copies the current breakIndex into every sign, so breakIndex must be set first.
		for(int i = 0; i < repeatSigns.size(); i++)
		{
			((RepeatSign) repeatSigns.get(i)).breakIndex = breakIndex;
		}
	}

	// 获取级联状态
	public boolean getCascade()
	{
		if(parent == null)
		{
			return true;
		}

		JetRptGroupPanel panel = (JetRptGroupPanel) object;
		boolean cascade = true;

		if(panel.isSecurity())
		{
			if(panel.cascade.isChangeByOther())
			{
				String name = ((String) panel.cascade.getChangeByObject()).toUpperCase();

				// The record is moved to the first available record and refreshed before the named
				// column is read.
				JRecord secRecord = group.peekFirstRecord(0);
				group.peekFirstAvailRecord(secRecord);
				
				// 刷新记录
				secRecord.refresh(false);

				try
				{
					// If the column lookup yields null, the caught NullPointerException leaves the
					// group cascading.
					cascade = ((DbBit) secRecord.getCell(name)).get();
				}
				catch(NullPointerException e)
				{
					cascade = true;
				}
			}
			else
			{
				cascade = panel.cascade.get();
			}

		}

		return cascade;
	}

	// 设置保持组一起
	public void setUseKeepTogether(boolean isUse)
	{
		useKeepTogether = isUse;
	}

	// 获取授权信息
	public String getGrant()
	{
		StringBuffer grant = new StringBuffer();
		String name = null;
		String groups = null;
		String roles = null;
		// Each '|' inside a group or role list is replaced by '|' plus the prefix, so every item
		// is tagged: groups "a|b" become the prefix marker, a, the marker again, then b.
		String gp = '|' + AncestorPrinciple.groupPrefix;
		String rp = '|' + AncestorPrinciple.rolePrefix;

		if(parent != null)
		{
			JetRptGroupPanel panel = (JetRptGroupPanel) object;
			JRecord record = group.peekFirstRecord(0);
			group.peekFirstAvailRecord(record);
			// 刷新记录
			record.refresh(false);
						
			if(panel.isSecurity())
			{
				// security
				if(panel.grant.isChangeByOther())
				{
					name = ((String) panel.grant.getChangeByObject()).toUpperCase();
					// If this lookup throws a NullPointerException, name keeps the upper-cased
					// column name, and that name is appended as the grant.
					try
					{
						name = record.getCell(name).toString();
					}
					catch(NullPointerException e)
					{
					}
				}
				else
				{
					name = panel.grant.get();
				}

				if(name != null && !name.equals(""))
				{
					grant.append(name);
				}
				
				// groups
				if(panel.getPropertyByName("Groups").isChangeByOther())
				{
					name = panel.getPropertyByName("Groups").getObject().toString().toUpperCase();
					groups = record.getCell(name).toString();
				}
				else
				{
					groups = panel.getPropertyByName("Groups").toString();
				}

				if(groups != null && !groups.equals(""))
				{
					grant.append(gp);
					grant.append(groups.replaceAll("[|]", gp));
				}
				
				// roles
				if(panel.getPropertyByName("Roles").isChangeByOther())
				{
					name = panel.getPropertyByName("Roles").getObject().toString().toUpperCase();
					roles = record.getCell(name).toString();
				}
				else
				{
					roles = panel.getPropertyByName("Roles").toString();
				}

				if(roles != null && !roles.equals(""))
				{
					grant.append(rp);
					grant.append(roles.replaceAll("[|]", rp));
				}
			}
		}

		// Gives null instead of an empty string when nothing was appended, which always holds for
		// the root.
		if(grant.length() == 0) return null;

		return grant.toString();
	}

	// 获取长度
	public int length()
	{
		// Number of row positions from startIndex up to endIndex, end excluded.
		return (endIndex - startIndex);
	}

	// 判断是否保持组一起
	public boolean isKeepTogether()
	{
		// Requires all three: keep-together not switched off here, a parent, and the panel's
		// keepGroupTogether setting.
		return useKeepTogether && parent != null && ((JetRptGroupPanel) object).keepGroupTogether.get();
	}
}
