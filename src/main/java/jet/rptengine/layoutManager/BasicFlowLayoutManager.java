package jet.rptengine.layoutManager;

import com.mirevo.util.JRLog;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;
import jet.report.JetRptRectangle;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.ContainerCreator;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.JRInterruptedException;

/**
 * Lays out the children of a container one below the other (floats beside), in the space that
 * setAvailableSpace gives; the results take positions relative to the container. The absolutely
 * positioned children go to the absManager.
 */
public class BasicFlowLayoutManager extends LayoutManager {

	public BasicFlowLayoutManager() {
		// Each manager owns its own space manager and absolute manager.
		spaceManager = new SpaceManager();
		absManager = new ABSCompManager();
		absManager.setLayoutManager(this);
	}

	/**
	 * The manager lays out the children of the container in the given environment; the space
	 * comes with setAvailableSpace.
	 */
	public void init(JetRptRectangle container, ExecuteEnv env) {
		this.env = env;
	}

	@Override
	public void setAvailableSpace(int x, int y, int width, int height) {
		// The absolute manager gets the same width and height, so absolute children share the
		// bounds of the flow.
		setStartPoint(x, y);
		spaceManager.init(x, y, width, height);
		if (absManager != null) {
			absManager.setAvailableWidth(width);
			absManager.setAvailableHeight(height);
		}
	}

	/**
	 * Places a result in the flow: a float at the side, anything else at the next line that is
	 * wide enough. A result that does not fit below the flow position is refused, unless it is the
	 * first in the space.
	 */
	@Override
	public boolean add(JRObjectResult obj) {
		// Results that are not visible take no space and are always accepted. A null result is
		// accepted but not added.
		if (!(obj instanceof JRVisiableResult)) {
			if (obj != null && currentResult != null) {
				currentResult.add(obj);
			}
			return true;
		}
		JRVisiableResult result = (JRVisiableResult) obj;
		int width = result.getWidth();
		int height = result.getHeight();
		int y = spaceManager.getFlowPosition();
		spaceManager.calAvailableWidth(y, 0, 0);
		int[] at = spaceManager.getNextAvailableY(width);
		int x = at[0];
		// y is the lower of the flow position and the first line wide enough, which can lie below
		// floats.
		y = Math.max(y, at[1]);
		// y > 0 means a result at the top of the space is accepted even when too tall, so it
		// cannot be refused in every space.
		if (y > 0 && y + height > spaceManager.getContainerHeight()) {
			return false;
		}
		int floatKind = floatOf(result);
		if (floatKind == EnumerationConstant.FLOW_FLOAT_RIGHT) {
			// The right float is aligned to the right end of the free run at[0]..at[0]+at[2]. For
			// example, at {0, y, 600} and width 200 give x 400. The max keeps it from starting
			// left of the run.
			x = Math.max(x, at[0] + at[2] - width);
		}
		result.setX(x);
		result.setY(y);
		if (currentResult != null) {
			currentResult.add(result);
		}
		// Floats record the band they block. Any other result moves the flow position below
		// itself.
		if (floatKind == EnumerationConstant.FLOW_FLOAT_LEFT) {
			spaceManager.setFloatInfo(true, x + width, y, y + height);
		} else if (floatKind == EnumerationConstant.FLOW_FLOAT_RIGHT) {
			spaceManager.setFloatInfo(false, x, y, y + height);
		} else {
			spaceManager.setY(y + height);
		}
		spaceManager.setMaxX(x + width);
		return true;
	}

	private int floatOf(JRVisiableResult result) {
		Object template = result.getTemplate();
		if (template instanceof JRObjectTemplate) {
			return ((JRObjectTemplate) template).Float.intValue();
		}
		return EnumerationConstant.FLOW_FLOAT_NONE;
	}

	/**
	 * The space left for a container child at the flow position: x, y, width and height; null
	 * when the space is used up.
	 */
	@Override
	public int[] getContainerPosition(JRObjectTemplate template) throws UserException, DSException {
		int y = spaceManager.getFlowPosition();
		// The room is from the flow position to the container's bottom. None left gives null.
		int height = spaceManager.getContainerHeight() - y;
		if (height <= 0) {
			return null;
		}
		spaceManager.calAvailableWidth(y, 0, 0);
		// The width asked for is capped at the container's width, so a wider template still finds
		// a line.
		int[] at = spaceManager.getNextAvailableY(Math.min(template.iNWidth, spaceManager.getContainerWidth()));
		y = Math.max(y, at[1]);
		// The height is computed again after moving below floats. A line with no width also gives
		// null.
		height = spaceManager.getContainerHeight() - y;
		if (height <= 0 || at[2] <= 0) {
			return null;
		}
		return new int[] { at[0], y, at[2], height };
	}

	@Override
	public int[] getContainerPosition(JRObjectResult result) throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		Object template = result.getTemplate();
		if (template instanceof JRObjectTemplate) {
			return getContainerPosition((JRObjectTemplate) template);
		}
		return getContainerPosition((JRObjectTemplate) null);
	}

	/**
	 * Goes on with the child creators that broke in the last space. True while one of them still
	 * breaks, so the container has to break too.
	 */
	public boolean processChildCreator() throws UserException, DSException, JRStopEngineException,
			JRScheduleException {
		// Only the head of the list is worked on. It is removed once it finishes or fails;
		// returning true leaves it at the head for the next space.
		while (childCreators.size() > 0) {
			AbstractCreator creator = (AbstractCreator) childCreators.get(0);
			boolean inSpace = creator instanceof ContainerCreator && creator.layoutManager != null;
			if (inSpace) {
				int[] space = getContainerPosition(creator.getTemplate());
				if (space == null) {
					return true;
				}
				creator.layoutManager.setAvailableSpace(space[0], space[1], space[2], space[3]);
			}
			JRVisiableResult result;
			try {
				result = creator.doLayout(false);
			} catch (JRInterruptedException e) {
				throw e;
			} catch (UserException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
				childCreators.remove(0);
				continue;
			}
			if (result != null) {
				// A container creator was already given its place by getContainerPosition, so its
				// result is added directly and the flow moves below it. Other results go through
				// add, which may refuse them.
				if (inSpace) {
					if (currentResult != null) {
						currentResult.add(result);
					}
					rollback(result);
				} else if (!add(result)) {
					return true;
				}
			}
			if (creator.getStateCode() == AbstractCreator.BREAKED) {
				return true;
			}
			childCreators.remove(0);
		}
		return false;
	}

	/**
	 * Moves the flow position below a placed result.
	 */
	@Override
	public void rollback(JRVisiableResult result) {
		if (result == null) {
			return;
		}
		int bottom = result.getY() + result.getHeight();
		// The flow position only moves down, never up.
		if (bottom > spaceManager.getFlowPosition()) {
			spaceManager.setY(bottom);
		}
		spaceManager.setMaxX(result.getX() + result.getWidth());
	}

	@Override
	public void rollback(int width, int height) {
		spaceManager.rollbackSpace(width, height);
	}

	/**
	 * The space is full: the absolute children of this space are placed and the result fills the
	 * space.
	 */
	@Override
	public void breaking(boolean lastTime) throws UserException, DSException, JRStopEngineException,
			JRScheduleException {
		absManager.setLayoutManager(this);
		// Absolute children are placed before the result is sized, so their edges can count in the
		// box.
		absManager.doLayout(lastTime);
		if (currentResult != null) {
			currentResult.setX(spaceManager.getX());
			currentResult.setY(spaceManager.getY());
			currentResult.setWidth(Math.max(spaceManager.getMaxBox()[0], currentResult.getWidth()));
			// A broken container fills the whole height of the space. Its width is the larger of
			// the covered width and its own.
			currentResult.setHeight(spaceManager.getContainerHeight());
		}
	}

	/**
	 * The children are done: the rest of the absolute children are placed and the result takes
	 * the size its children cover.
	 */
	@Override
	public void finish() throws JRStopEngineException {
		try {
			// the last space of the container holds every child that is left, whatever its y
			absManager.setLayoutManager(this);
			// An unbounded height places every waiting child, and doLayout then adds nothing to
			// sumY.
			absManager.setAvailableHeight(Integer.MAX_VALUE);
			absManager.doLayout(true);
		} catch (JRStopEngineException e) {
			throw e;
		} catch (Exception e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}
		if (currentResult != null) {
			int[] box = spaceManager.getMaxBox();
			currentResult.setX(spaceManager.getX());
			currentResult.setY(spaceManager.getY());
			currentResult.setWidth(Math.max(box[0], currentResult.getWidth()));
			// Unlike breaking, the height is only what the children cover.
			currentResult.setHeight(box[1]);
		}
	}

	@Override
	public boolean isUpdateable(JRObjectTemplate template) {
		return false;
	}
}
