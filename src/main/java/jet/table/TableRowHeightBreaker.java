/*
 * Tracks how much of a height budget the rows placed so far have used, and rejects a row or row
 * list that would go past it. reset sets the budget and zeroes the usage, and a budget of zero or
 * less accepts everything. Inline group headers add nothing to the used height, and a single one
 * is checked against the first row's height instead.
 */
package jet.table;

import java.util.List;

import jet.datastream.DSGroup;
import jet.report.table.JetRptTableGroupHeader;

// 表格行高中断器
public class TableRowHeightBreaker extends TableBreaker
{
	// 最大高度
	private int maxHeight = -1;
	
	// 已使用高度
	private int usedHeight;
	
	// 第一行高度
	private int firstRowHeight;

	// 构造函数：初始化中断器
	TableRowHeightBreaker()
	{

	}

	// 重置中断器
	void reset(Object data)
	{
		maxHeight = ((Integer) data).intValue();
		usedHeight = 0;
		available = true;
	}

	// 判断行是否可用
	boolean isAvailable(RowInfo row)
	{
		if(isInlineGroup(row))
		{
			// With maxHeight 100, usedHeight 80 and firstRowHeight 15, an inline header fits,
			// since 95 <= 100.
			available = ((usedHeight + firstRowHeight) <= maxHeight) || maxHeight <= 0;
		}
		else
		{
			available = ((usedHeight + row.height) <= maxHeight) ||
					             maxHeight <= 0;
		}

		return available;
	}

	// 判断行列表是否可用
	boolean isAvailable(List avails)
	{
		float rollUpHeight = 0;

		RowInfo rootRow = null;

		if(maxHeight > 0)
		{
			rollUpHeight = usedHeight;

			for(int i = 0; i < avails.size(); i++)
			{
				// DSGroup entries are skipped. Any row that pushes the running sum past the budget
				// clears available, and this method never sets it back to true.
				if(avails.get(i) instanceof DSGroup) continue;

				rootRow = (RowInfo) avails.get(i);

				if(!isInlineGroup(rootRow))
				{
					rollUpHeight += rootRow.height;
				}

				if(rollUpHeight > maxHeight)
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
			usedHeight += row.height;
		}
	}

	// 添加行列表
	void addRows(List avails)
	{
		float rollUpHeight = 0;

		RowInfo rootRow = null;

		for(int i = 0; i < avails.size(); i++)
		{
			// Every entry is cast to RowInfo here, unlike in isAvailable(List).
			rootRow = (RowInfo) avails.get(i);
			if(!isInlineGroup(rootRow))
			{
				rollUpHeight += rootRow.height;
			}
		}

		// The float sum is added through compound assignment, so any fraction is dropped when
		// stored in the int field.
		usedHeight += rollUpHeight;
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

	// 设置第一行高度
	public void setFirstRowHeight(int height)
	{
		firstRowHeight = height;
	}
}
