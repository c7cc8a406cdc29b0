/*
 * Decides row by row whether a table row may be placed in the current block, using group security,
 * cascade flags and the break positions cached in TableGroupInfo. Callers ask isAvailable(row)
 * before placing a row and then call addRow, which records the row and its group and applies the
 * end and boundary rules. The inherited available flag carries the verdict between these calls.
 * With layout type 2 or a logic page, every check passes and getAUL returns null. Otherwise getAUL
 * joins the grants of the last row's group chain, or returns a fixed marker when a non-cascading
 * group applies.
 */
package jet.table;

import java.util.List;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.rptengine.creator.ExecuteEnv;

// 表格组中断处理器
public class TableGroupBreaker extends TableBreaker
{
	// 排除的行列表
	private List excludedRows;
	// 是否已抑制表头标志
	private boolean suppressedHeader;
	// 最后添加的行
	private RowInfo lastRow;
	// 最后添加的行所属的组信息
	private TableGroupInfo groupInfo;
	// 为 true 时不做分组中断处理
	private boolean breakDisabled;
	// 执行环境
	private ExecuteEnv env;
	// 当前记录
	private JRecord record;
	
	// Constructor: initialize parameters
	public TableGroupBreaker(List excludes, ExecuteEnv env)
	{
		this.env = env;

		// Layout type 2 turns group breaking off entirely; otherwise it is off only on a logic
		// page.
		if(2 == this.env.engine.communicator.getLayoutType())
		{
			breakDisabled = true;
		}
		else
		{
			breakDisabled = this.env.isLogicPage();
		}
		
		// The list is searched with an Integer built from rowIndex, so its entries must be Integer
		// values to match.
		excludedRows = excludes;
		groupInfo = null;
		lastRow = null;
	}
	
	// 判断是否可以添加行
	boolean isAvailable(RowInfo row)
	{
		if(breakDisabled == true)
		{
			return true;
		}

		// The exclusion check sets the flag first; the security check only marks repeat signs, and
		// the append rules can only turn the flag off.
		available = !excludedRows.contains(new Integer(row.rowIndex));

		checkSecurityGroup(row);

		applyAppendRules(row);

		return available;
	}

	// 判断是否允许断点
	@Override
	boolean isBreakAllowed()
	{
		if(breakDisabled == true)
		{
			return true;
		}

		return super.isBreakAllowed();
	}

	// 添加行并检查中断条件
	void addRow(RowInfo row)
	{
		if(row.rowObject instanceof JetRptTableHeader)
		{
			// The header counts as shown when it is neither suppressed nor invisible for the
			// current record, or when the current page is a public page.
			if(!env.isSuppressed(row.rowObject, record) && !env.isInvisible(row.rowObject, record) || env.isPublicPageForCurrentPage())
			{
				suppressedHeader = false;
			}
			else
			{
				suppressedHeader = true;
			}
		}
		else if(row.rowIndex != 0)
		{
			// Any non-header row other than index 0 also counts as a shown header for the later
			// rules.
			suppressedHeader = false;
		}

		lastRow = row;
		groupInfo = row.groupInfo;

		// These rules can clear available after the row is added; isAvailable(List) then reports
		// that value.
		checkBreaks(row);
	}

	// 重置断点
	void reset(Object o)
	{
		available = true;
		// Until addRow sees a visible header, the header is assumed suppressed, which turns off
		// the available and break-index rules.
		suppressedHeader = true;
	}

	// 检查安全组
	private void checkSecurityGroup(RowInfo row)
	{
		if(row.rowObject instanceof JetRptTableGroupHeader)
		{
			List children = row.groupInfo.children;
			if(children.isEmpty()) return;

			// A group header whose first child group is marked security gets its repeat sign's
			// break marked; headers without child groups are skipped.
			if(((JetRptTableGroup) ((TableGroupInfo) children.get(0)).object).isSecurity() == true)
			{
				markBreak(row);
			}
		}
	}

	// 检查中断条件
	private void checkBreaks(RowInfo row)
	{
		applyEndRule(row);
		applyBoundaryRule(row);
	}

	// 应用附加规则
	private void applyAppendRules(RowInfo row)
	{
		applyAvailableRule(row);
		applyBreakIndexRule(row);
	}

	// 应用可用规则
	private void applyAvailableRule(RowInfo row)
	{
		if(suppressedHeader == true)
		{
			return;
		}

		// Only the row right after the group's start index is checked; when the header was shown,
		// any grant on the group rejects that row.
		if(row.rowIndex != (row.groupInfo.startIndex + 1)) return;

		if(row.groupInfo.getGrant() != null)
		{
			available = false;
		}
	}

	// 应用中断位置规则
	private void applyBreakIndexRule(RowInfo row)
	{

		// At the group's break index, a shown header combined with a non-cascading group rejects
		// the row.
		if(row.rowIndex == row.groupInfo.breakIndex)
		{
			if(suppressedHeader == true)
			{}
			else
			{

				if(row.groupInfo.getCascade())
				{}
				else
				{
					available = false;
				}
			}
		}
	}

	// 获取AUL字符串
	public String getAUL()
	{
		if(breakDisabled == true)
		{
			return null;
		}

		if(lastRow == null)
		{
			return null;
		}

		if(isNonCascading())
		{
			return "@@%%$$$";
		}
		else
		{
			return joinGrants();
		}
	}

	// 判断是否非级联
	private boolean isNonCascading()
	{
		boolean rtn = false;

		TableGroupInfo info = groupInfo;
		// Walks from the last row's group up through its parents and stops at the first group that
		// does not cascade.
		while(info != null)
		{
			if(info.getCascade() == false)
			{
				rtn = true;

				break;
			}

			info = info.parent;
		}

		// When the non-cascading group is the last row's own group, the marker applies only if
		// that row is a detail row; a non-cascading ancestor always counts.
		if(info == groupInfo && rtn == true)
		{
			if(lastRow.rowObject instanceof JetRptTableDetail)
			{}
			else
			{
				rtn = false;
			}
		}

		return rtn;
	}

	// 连接授权
	private String joinGrants()
	{
		StringBuffer buffer = new StringBuffer();
		TableGroupInfo info = groupInfo;
		while(info != null)
		{
			// Grants are collected from the innermost group outward, each followed by '|', and the
			// trailing separator is removed: grant A on the row's group and B on its parent give
			// "A|B", and no grants give null.
			String item = info.getGrant();
			if(item != null && item.equals("") == false)
			{
				buffer.append(item + '|');
			}

			info = info.parent;
		}

		if(buffer.length() == 0)
		{
			return null;
		}
		buffer.deleteCharAt(buffer.length() - 1);

		return buffer.toString();
	}

	// 应用结束规则
	private void applyEndRule(RowInfo row)
	{
		String aul = row.groupInfo.getGrant();

		// Applies to the row two before the group's end index (row 8 when endIndex is 10); any
		// grant then rejects it.
		if(row.rowIndex != (row.groupInfo.endIndex - 2)) return;

		if(aul != null) available = false;
	}

	// 应用边界规则
	private void applyBoundaryRule(RowInfo row)
	{
		// The row just before keepStartIndex, the row two before endIndex and the row just before
		// breakIndex are boundaries; at a non-cascading group, such a row marks a break and is
		// rejected.
		if(row.rowIndex == (row.groupInfo.keepStartIndex - 1) || row.rowIndex == (row.groupInfo.endIndex - 2) || row.rowIndex == (row.groupInfo.breakIndex - 1))
		{
			if(row.groupInfo.getCascade() == true)
			{}
			else
			{
				markBreak(row);

				available = false;
			}
		}
	}

	// 标记断点
	private void markBreak(RowInfo row)
	{
		if(row.repeatSign != null)
		{
			// Overwrites the break index the sign held; rows without a repeat sign are left as
			// they are.
			row.repeatSign.breakIndex = Integer.MIN_VALUE;
		}
	}

	// 判断列表是否可用
	boolean isAvailable(List rows)
	{
		if(breakDisabled)
		{
			return true;
		}

		// Returns the flag left by earlier calls without looking at rows.
		return available;
	}

	// 添加行列表
	void addRows(List rows)
	{
		// Only the last row is recorded, and an empty list throws IndexOutOfBoundsException.
		addRow((RowInfo) rows.get(rows.size() - 1));
	}

	// 设置记录
	public void setRecord(JRecord rec)
	{
		// addRow uses this record for its header suppression and visibility checks, so set it
		// before adding a header row.
		record = rec;
	}
}
