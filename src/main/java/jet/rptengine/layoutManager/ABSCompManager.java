package jet.rptengine.layoutManager;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetContainable;
import jet.dataengine.api.DSException;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.reportLogic.objectLogic.paragraphLogic.Paragraph;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.ContainerCreator;
import jet.rptengine.creator.CreatorFactory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.JRInterruptedException;

/**
 * Lays out the absolutely positioned children of a container at their own x and y. A child whose
 * y lies below the space of the current page waits for the next one; the height of the pages
 * already used is kept in sumY and taken off the children's y.
 */
public class ABSCompManager {

	/** the absolute templates that are still to be laid out, in template order */
	protected ArrayList unProcessedABSComps = new ArrayList();
	/** creators of absolute children that broke and go on in the next space */
	protected ArrayList breakedCreators = new ArrayList();
	protected LayoutManager layoutManager;
	/**
	 * Integer.MAX_VALUE means no bound. doLayout never adds such a height to sumY.
	 */
	protected int availableWidth = Integer.MAX_VALUE;
	protected int availableHeight = Integer.MAX_VALUE;
	protected boolean iterateLastTime = true;
	protected boolean moveDownWholly = false;
	/** the width and height of the space that earlier pages took */
	protected int sumX;
	protected int sumY;

	public void setLayoutManager(LayoutManager layoutManager) {
		this.layoutManager = layoutManager;
	}

	public LayoutManager getLayoutManager() {
		return layoutManager;
	}

	/**
	 * Forgets every child, pending creator and used space.
	 */
	public void init() {
		// A new list rather than clear(), so a list handed in through setUnprocessedChildren or
		// read through getUnProcessedABSComps is not emptied.
		unProcessedABSComps = new ArrayList();
		breakedCreators.clear();
		sumX = 0;
		sumY = 0;
	}

	public void add(JRObjectTemplate template) {
		// Null templates and templates already waiting (by equals) are ignored.
		if (template != null && !unProcessedABSComps.contains(template)) {
			unProcessedABSComps.add(template);
		}
	}

	public void add(ArrayList templates) {
		if (templates == null) {
			return;
		}
		for (int i = 0; i < templates.size(); i++) {
			add((JRObjectTemplate) templates.get(i));
		}
	}

	public void setUnprocessedChildren(ArrayList children) {
		// The given list is kept, not copied. doLayout removes placed templates from it.
		unProcessedABSComps = children == null ? new ArrayList() : children;
	}

	public ArrayList getUnProcessedABSComps() {
		return unProcessedABSComps;
	}

	public boolean isFinished() {
		return unProcessedABSComps.isEmpty() && breakedCreators.isEmpty();
	}

	/**
	 * Collects the absolutely positioned objects that a paragraph holds at any depth.
	 */
	public ArrayList getABSPosterity(Paragraph paragraph) {
		ArrayList list = new ArrayList();
		collectABS(paragraph, list);
		return list;
	}

	/**
	 * The recursion also enters absolute children, so an absolute object nested in another one is
	 * listed too. A node that is not a JetContainable ends the branch.
	 */
	private void collectABS(Object node, ArrayList list) {
		if (!(node instanceof JetContainable)) {
			return;
		}
		Vector children = ((JetContainable) node).getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object child = children.get(i);
			if (child instanceof JRObjectTemplate && FlowPropertyProcessor.isAbsolute((JRObjectTemplate) child)) {
				list.add(child);
			}
			collectABS(child, list);
		}
	}

	public void setAvailableWidth(int width) {
		availableWidth = width;
	}

	public void setAvailableHeight(int height) {
		availableHeight = height;
	}

	public void setIterateLastTime(boolean iterateLastTime) {
		this.iterateLastTime = iterateLastTime;
	}

	public boolean isIterateLastTime() {
		return iterateLastTime;
	}

	/**
	 * With this set, a child that does not fit below its y goes to the next space whole instead of
	 * being split.
	 */
	public void setMoveDownWholly(boolean moveDownWholly) {
		this.moveDownWholly = moveDownWholly;
	}

	public boolean isMoveDownWholly() {
		return moveDownWholly;
	}

	/**
	 * Sets the space that earlier pages used; (0, 0) lays the children out again from the top.
	 */
	public void updateSumSpace(int width, int height) {
		// For example, after a first page of height 500, sumY is 500, and a child at iNY 700 lands
		// at y 200 in the second space.
		sumX = width;
		sumY = height;
	}

	/**
	 * Lays out the children that start in the current space: first the creators that broke in the
	 * last space (from its top), then the templates whose y falls in this space. When some are
	 * left, the current space counts as used and they move up by its height.
	 */
	public void doLayout(boolean lastTime) throws UserException, DSException, JRStopEngineException,
			JRScheduleException {
		int height = availableHeight;
		int width = availableWidth;

		// The list is swapped first. Creators that break again are added to the new list, so they
		// are not run a second time in this call.
		ArrayList goOn = breakedCreators;
		breakedCreators = new ArrayList();
		for (int i = 0; i < goOn.size(); i++) {
			AbstractCreator creator = (AbstractCreator) goOn.get(i);
			JRObjectTemplate template = creator.getTemplate();
			// A creator that broke goes on from the top of the new space (y 0) and keeps its x.
			place(creator, template, template.iNX - sumX, 0, width, height, lastTime);
		}

		for (int i = 0; i < unProcessedABSComps.size(); i++) {
			JRObjectTemplate template = (JRObjectTemplate) unProcessedABSComps.get(i);
			int x = template.iNX - sumX;
			int y = template.iNY - sumY;
			// A child whose y lies in a space already used, one that waited there, is put at the
			// top of this one.
			if (y < 0) {
				y = 0;
			}
			// a child below this space, or one that must move whole and does not fit, waits
			if (y >= height || (moveDownWholly && y > 0 && y + template.iNHeight > height)) {
				continue;
			}
			// The template is removed before its creator is made, so a template whose creator
			// fails is dropped, not tried again. i-- keeps the index on the next template.
			unProcessedABSComps.remove(i--);
			AbstractCreator creator;
			try {
				creator = CreatorFactory.getCreator(template, layoutManager.getEnv());
				creator.init(layoutManager);
			} catch (UserException e) {
				noteError(e);
				continue;
			}
			place(creator, template, x, y, width, height, lastTime);
		}

		// The height is added only when something waits for a later space. For example, a space of
		// 500 with sumY 0 gives sumY 500.
		if (!isFinished() && height != Integer.MAX_VALUE) {
			sumY += height;
		}
	}

	private void place(AbstractCreator creator, JRObjectTemplate template, int x, int y, int width, int height,
			boolean lastTime) throws DSException, JRStopEngineException, JRScheduleException {
		if (creator instanceof ContainerCreator && creator.layoutManager != null) {
			// A container child gets the room from its own point to the right and bottom edges of
			// the space, never below 0.
			creator.layoutManager.setAvailableSpace(x, y, Math.max(0, width - x), Math.max(0, height - y));
		}
		JRVisiableResult result = null;
		try {
			creator.setIterateLastTime(iterateLastTime);
			result = creator.doLayout(lastTime);
		} catch (JRInterruptedException e) {
			// Rethrown so that an interruption stops the run instead of being noted as an error.
			throw e;
		} catch (UserException e) {
			// A failing creator is noted and dropped. It is not kept among the creators that
			// broke.
			noteError(e);
			return;
		}
		if (result != null) {
			result.setX(x);
			result.setY(y);
			if (layoutManager.currentResult != null) {
				layoutManager.currentResult.add(result);
			}
			if (layoutManager.spaceManager != null) {
				layoutManager.spaceManager.setABSInfo(x + result.getWidth(), y + result.getHeight());
			}
		}
		// The state is checked even when there is no result, so a creator that broke without
		// output still goes on in the next space.
		if (creator.getStateCode() == AbstractCreator.BREAKED) {
			breakedCreators.add(creator);
		}
	}

	private void noteError(Exception e) {
		if (JRLog.isError(2)) {
			JRLog.error(2, e);
		}
		// The listener is optional. The error is always logged first.
		if (layoutManager.getEnv() != null && layoutManager.getEnv().getRptListener() != null) {
			layoutManager.getEnv().getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
		}
	}
}
