/*
 * Creates a composite action holding one data-set creation step whose kind is selected by an
 * integer type (0, 1, 3 or 4), each type calling a different DataSetAction preparer with
 * positional string arguments.
 */
package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.DataSetAction;

public class CreateDataSetActionBuilder extends CreatingActionBuilder
{
	private String option = null;
	private int dataSetType;
	private String[] arguments;

	public CreateDataSetActionBuilder(int type, String[] arguments)
	{
		this(type, arguments, null);

	}

	public CreateDataSetActionBuilder(int type, String[] arguments, String option)
	{
		this.dataSetType = type;
		this.option = option;
		// Only types 0, 1, 3 and 4 pass; any other throws ActionBuilderException wrapping a
		// ClassCastException.
		switch (dataSetType)
		{
			case 1:
				this.arguments = arguments;
				break;
			case 0:
			case 4:
			case 3:
				this.arguments = arguments;
				break;
			default:
				throw new ActionBuilderException(new ClassCastException());
		}

	}

	@Override
	public Action build()
	{
		DataSetAction action = new DataSetAction();
		int packetSize = 0;
		// A fifth argument, when present, is parsed as the packet size for every type, so a
		// non-numeric one throws NumberFormatException; for example {"a","b","c","d","512"} gives
		// 512, and four arguments give 0.
		if (arguments.length > 4)
		{
			packetSize = Integer.parseInt(arguments[4]);
		}
		switch (dataSetType)
		{
			// Type 0 reads two arguments, type 3 reads three, and types 1 and 4 read four plus the
			// packet size and option.
			case 0:
				action.prepareToCreateModelingDS(arguments[0], arguments[1]);
				break;
			case 1:
				action.prepareToCreateQueryDS(
					arguments[0],
					arguments[1],
					arguments[2],
					arguments[3],
					packetSize,
					option);
				break;
			case 3:
				action.prepareToCreateHDSDS(arguments[0], arguments[1], arguments[2]);
				break;
			case 4:
				action.prepareToCreateOnDemandDS(
					arguments[0],
					arguments[1],
					arguments[2],
					arguments[3],
					packetSize,
					option);
				break;
			default:
				break;
		}
		getAction().addAtomicAction(action);
		return getAction();
	}
}
