/*
 * Tracks how much of a width budget the rows placed so far have used, and rejects a row or row
 * list that would go past it. reset sets the budget and zeroes the usage, and a budget of zero or
 * less accepts everything. Inline group headers add nothing to the used width, and a single one is
 * checked with the first row's width instead.
 */
package jet.table;

import java.util.List;

import jet.datastream.DSGroup;
import jet.report.table.JetRptTableGroupHeader;

// 表格行宽度中断器
public class TableRowWidthBreaker extends TableBreaker
{
	// 最大宽度
	private int maxWidth = -1;
	
	// 已使用宽度
	private int usedWidth;
	
	// 第一行宽度
	private int firstRowWidth;

	// 构造函数：初始化中断器
	TableRowWidthBreaker()
	{

	}

	// 重置中断器
	void reset(Object data)
	{
		maxWidth = ((Integer) data).intValue();
		usedWidth = 0;
		available = true;
	}

	// 判断行是否可用
	boolean isAvailable(RowInfo row)
	{
		if(isInlineGroup(row))
		{
			// With maxWidth 200, usedWidth 150 and firstRowWidth 60, an inline header is rejected,
			// since 210 > 200.
			available = ((usedWidth + firstRowWidth) <= maxWidth) || maxWidth <= 0;
		}
		else
		{
			available = ((usedWidth + row.width) <= maxWidth) || maxWidth <= 0;
		}

		return available;
	}

	// 判断行列表是否可用
	boolean isAvailable(List avails)
	{
		float rollUpWidth = 0;

		RowInfo rootRow = null;

		if(maxWidth > 0)
		{
			rollUpWidth = usedWidth;

			for(int i = 0; i < avails.size(); i++)
			{
				// DSGroup entries are skipped. Any row that pushes the running sum past the budget
				// clears available, and this method never sets it back to true.
				if(avails.get(i) instanceof DSGroup) continue;

				rootRow = (RowInfo) avails.get(i);

				if(!isInlineGroup(rootRow))
				{
					rollUpWidth += rootRow.width;
				}

				if(rollUpWidth > maxWidth)
				{
					available = false;
				}
			}
		}

		return available;
	}

	// 添加行
	void addRow(RowInfo row)
	{
		if(!isInlineGroup(row))
		{
			usedWidth += row.width;
		}
	}

	// 添加行列表
	void addRows(List avails)
	{
		float rollUpWidth = 0;

		RowInfo rootRow = null;

		for(int i = 0; i < avails.size(); i++)
		{
			// Every entry is cast to RowInfo here, unlike in isAvailable(List).
			rootRow = (RowInfo) avails.get(i);
			if(!isInlineGroup(rootRow))
			{
				rollUpWidth += rootRow.width;
			}
		}

		// The float sum is added through compound assignment, so any fraction is dropped when
		// stored in the int field.
		usedWidth += rollUpWidth;
	}

	// 判断是否为内联组
	boolean isInlineGroup(RowInfo row)
	{
		if(row.rowObject instanceof JetRptTableGroupHeader)
		{
			return ((JetRptTableGroupHeader) row.rowObject).isInline();
		}
		return false;
	}

	// 设置第一行宽度
	public void setFirstRowWidth(int i)
	{
		firstRowWidth = i;
	}
}
