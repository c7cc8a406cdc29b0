package jet.rptengine.creator;

import jet.datastream.JRVisiableResult;
import jet.rptengine.layoutManager.LayoutManager;

/**
 * Hands the result of a container child to its parent's layout manager according to the child's
 * state code, and keeps the child's creator where it has more to lay out in the next space.
 */
public class BreakStateProcessor {

	/**
	 * Adds the result and moves the flow below it. True when the parent has to break: the child
	 * broke (its creator goes on in the next space) or it used up the space.
	 */
	public static boolean dealWithStateCode(JRVisiableResult result, AbstractCreator creator,
			LayoutManager layoutManager, boolean lastTime) {
		// The result is added before the state is checked, so a finished child's result is kept
		// too. Nothing is added when the manager has no current result.
		if (result != null && layoutManager.currentResult != null) {
			layoutManager.currentResult.add(result);
		}
		switch (creator.getStateCode()) {
		case AbstractCreator.FINISHED:
			layoutManager.rollback(result);
			layoutManager.removeChildCreator(creator);
			return false;
		case AbstractCreator.FINISHED_BREAKED:
			layoutManager.rollback(result);
			layoutManager.removeChildCreator(creator);
			return true;
		// More is left to lay out, but the parent goes on in this space; the creator is kept for
		// the next one.
		case AbstractCreator.UNFINISHED_UNBREAKED:
			layoutManager.rollback(result);
			keep(creator, layoutManager);
			return false;
		// Every other code, an unknown one included, keeps the creator and breaks the parent.
		default:
			// BREAKED, BREAKED_IN_WIDTH
			layoutManager.rollback(result);
			keep(creator, layoutManager);
			return true;
		}
	}

	/**
	 * The child found no space here: its creator waits for the next space.
	 */
	public static void dealWithBreakedCode(JRVisiableResult result, AbstractCreator creator,
			LayoutManager layoutManager) {
		if (result != null && layoutManager.currentResult != null) {
			layoutManager.currentResult.add(result);
			layoutManager.rollback(result);
		}
		keep(creator, layoutManager);
	}

	/**
	 * A creator is added only once, so a child that breaks in several spaces is not held twice.
	 */
	private static void keep(AbstractCreator creator, LayoutManager layoutManager) {
		if (!layoutManager.isCreatorHasBeenContained(creator)) {
			layoutManager.addChildLM(creator);
		}
	}
}
