/*
 * An exception that carries the kind of interaction needed, either join path (0) or parameter (1),
 * together with a list of selectable items and an optional parameter-change listener. Callers set
 * a scene id after construction and read every value back through getters.
 */
package jet.rptservice.api.exception;

import java.util.ArrayList;
import java.util.List;

import jet.util.ExtParameterChangedListener;

public class JRInteractionException extends JRScheduleException {

	/**
	 * 异常类型： 连接路径
	 */
	public static final int TYPE_JOIN_PATH = 0;
	
	/**
	 * 异常类型： 参数
	 */
	public static final int TYPE_PARAMETER = 1;
	
	/**
	 * sceneId and type stay at Integer.MAX_VALUE until they are assigned, so that value means "not
	 * set".
	 */
	private int sceneId = Integer.MAX_VALUE;
	private List selectList = null;
	private int type = Integer.MAX_VALUE;
	private ExtParameterChangedListener parameterChangedListener = null;
	
	/**
	 * selects must be non-null, or the loop throws NullPointerException. Its elements are added in
	 * order to a new list, so later changes to the array itself do not reach selectList.
	 */
	public JRInteractionException(int type, Object[] selects) {
		this.type = type;
		selectList = new ArrayList();
		for (int i = 0; i < selects.length; i++) {
			selectList.add(selects[i]);
		}
	}

	/**
	 * Builds the same list as the two-argument constructor and also keeps the listener; with the
	 * other constructor the listener stays null.
	 */
	public JRInteractionException(int type, Object[] selects, ExtParameterChangedListener parameterChangedListener) {
		this.type = type;
		selectList = new ArrayList();
		for (int i = 0; i < selects.length; i++) {
			selectList.add(selects[i]);
		}
		this.parameterChangedListener = parameterChangedListener;
	}
	
	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}
	
	public int getSceneId() {
		return sceneId;
	}
	
	public int getType() {
		return type;
	}
	
	public List getSelectList() {
		return selectList;
	}
	
	public ExtParameterChangedListener getParameterChangedListener() {
		return parameterChangedListener;
	}

}
