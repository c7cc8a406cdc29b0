package jet.reportLogic.builder;

import java.util.Vector;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.TransferCTInfo;

/**
 * Queues the creation of a crosstab from a TransferCTInfo; title handling differs per constructor.
 */
public class CreateCrossTabActionBuilder extends CreatingActionBuilder
{
	// 创建交叉表的信息对象
	private TransferCTInfo transferInfo;

	/**
	 * 构造带构造参数的创建交叉表的ＡｃｔｉｏｎＢｕｉｌｄｅｒ,<BR>
	 * 将根据行、列、值、下高与右敞、边界线形创建一个交叉表
	 * 没有设置RuleInfo,ConverRuleInfo
	 * RptTemplete等信息，将以默认值构建该交叉表
	 * 
	 * 
	 * @param rows				行
	 * @param columns			列
	 * @param values			值	
	 * @param highAndRight		下高上低、右敞左开
	 * @param boundary			边界线形
	 */
	public CreateCrossTabActionBuilder(Vector rows, Vector columns, Vector values, boolean highAndRight, int boundary)
	{
		CrosstableInfo ct = new CrosstableInfo(null, null, columns, rows, values);
		ct.setBoundary(boundary);
		// highAndRight true gives a vertical layout, and false gives a horizontal one.
		ct.setHorizontal(!highAndRight);

		this.transferInfo = new TransferCTInfo(ct);
		transferInfo.setTitleObjInfoUpdated(false);
	}

	/**
	 * 构造带构造参数的创建交叉表的ＡｃｔｉｏｎＢｕｉｌｄｅｒ,<BR>
	 * 将根据CrosstableInfo创建一个交叉表
	 * 
	 * 
	 * @param c				交叉表信息对象
	 * 
	 */
	public CreateCrossTabActionBuilder(CrosstableInfo c)
	{
		this.transferInfo = new TransferCTInfo(c);
		transferInfo.setTitleObjInfoUpdated(false);
	}

	/**
	 * 构造带构造参数的创建交叉表的ＡｃｔｉｏｎＢｕｉｌｄｅｒ,<BR>
	 * 将根据CrosstableInfo和DisplayFiedInfo创建一个交叉表
	 * 
	 * 
	 * @param c				交叉表信息对象
	 * @param d				标题字段信息对象
	 * 
	 */
	public CreateCrossTabActionBuilder(CrosstableInfo c, DisplayFieldInfo d)
	{
		// A title field must be of type 343; null means no title field.
		if (d != null && d.getFieldType() != 343)
		{
			throw new ActionBuilderException(new ClassCastException());
		}

		this.transferInfo = new TransferCTInfo(c);
		// This is the only constructor that sets a title object instead of marking the title as
		// not updated.
		transferInfo.setTitleObjInfo(d);

	}

	/**
	 * 构造带构造参数的创建交叉表的ＡｃｔｉｏｎＢｕｉｌｄｅｒ
	 * 
	 * 
	 * @param transferInfo	交叉表传导信息对象
	 * 
	 */
	public CreateCrossTabActionBuilder(TransferCTInfo transferInfo)
	{
		// Used as given; its title flag and title object are not changed.
		this.transferInfo = transferInfo;
	}

	/**
	 * 创建一个交叉表的动作
	 * 
	 * @return 返回Action
	 * @see Action
	 */
	@Override
	public Action build()
	{
		CrosstableAction action = new CrosstableAction();
		action.prepareToCreate(transferInfo.getCrosstableInfo(), transferInfo.getTitleObjInfo());
		getAction().addAtomicAction(action);
		return getAction();
	}

}
