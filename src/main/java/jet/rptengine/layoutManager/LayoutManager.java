/*
 * Abstract base for the engine's layout managers, holding the state they share: the space manager
 * tracking position and remaining area, the current record, page panel and TOC node, the execution
 * environment, and the list of child creators. Subclasses supply finishing, rollback, space
 * setting, breaking and update checks. Most other methods here are accessors or defaults, such as
 * add returning false, isFinished and isEmbeded returning true, and getParent returning null.
 */
package jet.rptengine.layoutManager;

import java.util.ArrayList;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainer;
import jet.datastream.DSParagraph;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptPagePanel;
import jet.rptengine.JReportEngine;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * 内部的流式布局管理类，主要用于处理布局的一些操作。
 * 
 */
public abstract class LayoutManager {

	public JRVisiableResult currentComp;
	public DSContainer currentResult;
	public SpaceManager spaceManager;
	public ABSCompManager absManager;
	protected ArrayList childCreators = new ArrayList();
	protected JRecord currentRecord;
    public JetRptPagePanel currentPagePanel;
	protected ExecuteEnv env;
	
	private int startX;
	private int startY;
	private Group groupTree = null;
	public TOCNode currentNode;
	private boolean singleRecord = false;
	private boolean sonsEmpty = false;
    private boolean suppressEmpty = false;

	public LayoutManager getParent(){
		return null;
	}
	
	public void addChildLM(AbstractCreator creator){
		childCreators.add(creator);
	}
	
	public boolean add(JRObjectResult obj){
		return false;
	}
	
	
	public boolean isFinished(){
		return true;
	}
	
	public abstract void finish()throws JRStopEngineException;
	
	public void setStartPoint(int x,int y){
		startX = x;
		startY = y;
	}
	
	public void setCurrentRecord(JRecord record){
		this.currentRecord = record;
	}
	

	public abstract void rollback(JRVisiableResult result);
	public abstract void rollback(int x,int y);
	/**
	 * Marks all remaining space as used by moving y to the container height and the maximum x to
	 * the container width.
	 */
	public void rollbackAllSpace(){
		spaceManager.setY(spaceManager.getContainerHeight());
		spaceManager.setMaxX(spaceManager.getContainerWidth());
	}
	
	public abstract void setAvailableSpace(int w,int h,int flag,int margin);
	public abstract void breaking(boolean whethBreak) throws UserException, DSException, JRStopEngineException, JRScheduleException;
	
	public void setCuurentPagePanel(JetRptPagePanel panel) {
		currentPagePanel = panel;
	}

	public abstract boolean isUpdateable(JRObjectTemplate template);
	
	/**
	 * Requires setEnv to have been called first; with no environment this throws a
	 * NullPointerException.
	 */
	public JReportEngine getEngine(){
		return env.engine;
	}

	public JRecord getCurrentRecord() {
		return currentRecord;
	}

	public Group getGroupTree() {
		return groupTree;
	}

	public void setGroupTree(Group groupTree) {
		this.groupTree = groupTree;
	} 

	/**
	 * True only when no child creators are registered.
	 */
	public boolean breakChildCreatorEnd() {
		if (childCreators.size() == 0) {
			return true;
		}
		return false;
	}

	public void setEnv(ExecuteEnv env) {
		this.env = env;
	}
	
    public ExecuteEnv getEnv(){
        return env;
    }

	/**
	 * The base version prints a stack trace saying a subclass overrides it, then returns null.
	 */
	public int[] getContainerPosition(JRObjectTemplate template) throws UserException, DSException {
		Exception e1 = new Exception("This method can't be entered here, sub class will overwirte it!");
		e1.printStackTrace();
		return null;
	}
	
	
	public int[] getContainerPosition(JRObjectResult template) throws UserException, DSException, JRStopEngineException, JRScheduleException {
		return null;
	}
	
	public TOCNode getCurrentNode(JRObjectTemplate template){
		return currentNode;
	}
	
	public boolean isSingleRecored() {
		return singleRecord;
	}
	
	public void setSingleRecord(boolean b) {
		singleRecord= b;
	}

	/**
	 * Paragraph results leave the flow position alone, while any other result moves it to y plus
	 * its height; every non-null result sets the maximum x to its right edge.
	 */
	public void rollback(JRVisiableResult result, int y) {
		if (result == null) {
			return;
		}

		if (!(result instanceof DSParagraph)) {
			spaceManager.setFlowPosition(result.getHeight() + y);
		}
		spaceManager.setMaxX(result.getX() + result.getWidth());
	}
	
    public int getChildCreatorCount() {
        return childCreators.size();
    }
    
    public boolean isCreatorHasBeenContained(AbstractCreator creator){
        return childCreators.contains(creator);
    }
    
    /**
     * Removes the first creator that matches by equals, if one is present.
     */
    public void removeChildCreator(AbstractCreator creator){
        if(childCreators.contains(creator)){
            childCreators.remove(creator);
        }
    }
    
    public boolean isEmbeded(){
        return true;
    }

	public boolean isSonsEmpty() {
		return sonsEmpty;
	}

	public void setSonsEmpty(boolean b) {
		sonsEmpty  = b;
	}

    public boolean isSuppressEmpty() {
        return suppressEmpty;
    }

    public void setSuppressEmpty(boolean suppressEmpty) {
        this.suppressEmpty = suppressEmpty;
    }
}
