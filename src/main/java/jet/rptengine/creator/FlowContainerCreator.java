package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.JRInterruptedException;

/**
 * A container whose children are laid out by a flow layout manager: the flow children one below
 * the other, then the absolutely positioned ones at their place. The container breaks when the
 * space runs out before its children do.
 */
public class FlowContainerCreator extends ContainerCreator {

	public FlowContainerCreator() {
	}

	public JRVisiableResult doLayout(boolean lastTime) throws UserException, JRScheduleException, DSException,
			JRStopEngineException {
		layoutManager.absManager.setIterateLastTime(isIterateLastTime());
		boolean broke = false;
		if (layoutManager instanceof BasicFlowLayoutManager) {
			// Creators kept from the previous space run first. If one breaks again, no new child
			// is started.
			broke = ((BasicFlowLayoutManager) layoutManager).processChildCreator();
		}
		while (!broke && unProcessedChildren.size() > 0) {
			if (isStopped()) {
				informeChildrenStop();
			}
			JetRptObject child = (JetRptObject) unProcessedChildren.remove(0);
			// A child that is not a template goes to layoutOther, which never breaks here.
			if (!(child instanceof JRObjectTemplate)) {
				broke = layoutOther(child, lastTime);
				continue;
			}
			AbstractCreator creator = CreatorFactory.getCreator((JRObjectTemplate) child, env);
			creator.init(layoutManager);
			try {
				if (creator instanceof ContainerCreator) {
					int[] space = layoutManager.getContainerPosition((JRObjectTemplate) child);
					// The child has already left the unprocessed list. Its creator is kept and
					// laid out first in the next space.
					if (space == null) {
						BreakStateProcessor.dealWithBreakedCode(null, creator, layoutManager);
						broke = true;
						break;
					}
					creator.layoutManager.setAvailableSpace(space[0], space[1], space[2], space[3]);
					creator.setIterateLastTime(isIterateLastTime());
					JRVisiableResult result = creator.doLayout(lastTime);
					broke = BreakStateProcessor.dealWithStateCode(result, creator, layoutManager, lastTime);
				} else {
					JRVisiableResult result = creator.doLayout(lastTime);
					if (result != null && !layoutManager.add(result)) {
						// it waits for the next space
						unProcessedChildren.add(0, child);
						broke = true;
					}
				}
			} catch (JRInterruptedException e) {
				throw e;
			} catch (UserException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
				if (env.getRptListener() != null) {
					env.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
				}
				// A failing child is logged, reported and dropped; the remaining children go on.
				layoutManager.removeChildCreator(creator);
			}
		}

		// the absolute children of this space are placed by breaking
		layoutManager.breaking(lastTime);
		// The container finishes only when nothing broke, the absolute children are done and no
		// kept creator waits.
		if (!broke && layoutManager.absManager.isFinished() && layoutManager.getChildCreatorCount() == 0) {
			stateCode = FINISHED;
			layoutManager.finish();
		} else {
			stateCode = BREAKED;
		}
		return layoutManager.currentResult;
	}

	/**
	 * A child that is no report object (a page start, end or breaker) takes no space in a plain
	 * container; true would break the container after it.
	 */
	protected boolean layoutOther(JetRptObject child, boolean lastTime) throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		return false;
	}
}
