package jet.table;

import java.util.List;

// 表格行索引中断器
public class TableRowIndexBreaker
{
	// 索引列表
	private List indexes;

	// 构造函数：初始化中断器
	TableRowIndexBreaker()
	{
	}
}
