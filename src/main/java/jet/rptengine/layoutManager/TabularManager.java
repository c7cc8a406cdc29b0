package jet.rptengine.layoutManager;

import jet.rptengine.creator.ExecuteEnv;
import jet.util.IntKeyHashtable;

/**
 * The layout manager of a tabular: its cells are placed by the runtime tabular, which this manager
 * asks for the space of a cell and whether the cells fill the space.
 */
public class TabularManager extends BasicFlowLayoutManager {
	/**
	 * Null until setRuntimeTabular. Both getMaxRuntimeCellSpace and isFull need it set.
	 */
	private RuntimeTabular runtimeTabular;

	public void setExecuteEnv(ExecuteEnv env) {
		setEnv(env);
	}

	public RuntimeTabular getRuntimeTabular() {
		return runtimeTabular;
	}

	public void setRuntimeTabular(RuntimeTabular runtimeTabular) {
		this.runtimeTabular = runtimeTabular;
	}

	/**
	 * The width and height a cell may take on the part of the tabular laid out now.
	 */
	public int[] getMaxRuntimeCellSpace(int tabularIndex, int cellIndex, int width, int height) {
		return runtimeTabular.getMaxRuntimeCellSpace(tabularIndex, cellIndex, width, height);
	}

	/**
	 * Whether the cells fill the space of this manager.
	 */
	public boolean isFull(IntKeyHashtable cells) {
		// The height is passed before the width.
		return runtimeTabular.isFull(cells, spaceManager.getContainerHeight(), spaceManager.getContainerWidth());
	}
}
