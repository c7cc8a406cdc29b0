package jet.reportLogic.builder;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.TableInfo;

/**
 * Builds the creation of a table, either with a number of columns in a given size or from a
 * TableInfo, with the title field of the given info (none for null).
 */
public class CreateTableActionBuilder extends CreatingActionBuilder {
	private TableInfo info;
	private int columns;
	private int width;
	private int height;
	private boolean horizontal;
	private DisplayFieldInfo titleInfo;

	public CreateTableActionBuilder(int columns, int width, int height, boolean horizontal,
			DisplayFieldInfo titleInfo) {
		this.columns = columns;
		this.width = width;
		this.height = height;
		this.horizontal = horizontal;
		this.titleInfo = titleInfo;
	}

	public CreateTableActionBuilder(TableInfo info, DisplayFieldInfo titleInfo) {
		this.info = info;
		this.titleInfo = titleInfo;
	}

	public Action build() {
		TableAction action = new TableAction();
		// A null info makes build use the column count and sizes, even when the TableInfo
		// constructor was used. That constructor leaves them all 0.
		if (info != null) {
			action.prepareToCreate(info, titleInfo);
		}
		else {
			// TableLogic.createTable takes the count of columns, the height, the width and the
			// direction, in that order.
			action.prepareToCreate(columns, height, width, horizontal, titleInfo);
		}
		getAction().addAtomicAction(action);
		return getAction();
	}
}
