package jet.export.relayout.table;

/**
 * Constants of the table layouts.
 */
public interface Constants {

	/** the type (LogicObj.getType()) of a row of the layout */
	byte ROW = 0;

	/** the type (LogicObj.getType()) of a group of the layout */
	byte GROUP = 1;
}
