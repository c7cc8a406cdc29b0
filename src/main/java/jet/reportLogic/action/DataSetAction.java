/*
 * Performs one change to a report's data sets: it creates a query, modeling, HDS or OnDemand data
 * set, adds one to or removes one from a report set or component, or sets its filter or
 * pre-filter. Each prepareTo method sets actionType (1 create, 2 insert, 3 remove, 4 edit) and
 * stores the operands in fields. doAtomicAction later dispatches on that code to the matching
 * method. Create parameters travel by position through createParams, so the order a prepare method
 * adds them must match the indexes create reads. Inserts, edits and removes that take place leave
 * one ActionResultInfo in rstInfo.
 */
package jet.reportLogic.action;

import com.mirevo.util.JRLog;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.lc.LCObject;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportLogic.objectLogic.ReportSetLogicImpl;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptDataSets;
import jet.reportset.JetRptReportSet;

/**
 *<b>概要说明</b>:报表数据集操作，
 * 创建、添加、删除、设置过滤表达式
 */

public class DataSetAction extends AtomicAction implements Creatable,Insertable,Removable,Editable {
	/** 建立基于查询的数据集	 */
	public static final int DATA_QUERY = 1;
	/**建立基于建模发布的数据集*/
	public static final int DATA_MODELING = 0;
	/**建立HDS数据集*/
	public static final int DATA_HDS = 3;
	/**建立OnDemand数据集*/
	public static final int DATA_ON_DEMAND = 4;

	/** 编辑类型：106 设置过滤表达式，131 设置前过滤表达式 */
	private int editKind = 106;

	/**
	 * Replaced by a new ReportSetLogicImpl on every prepare call through initAction; create and
	 * insert work through it.
	 */
	private ReportSetLogic reportSetLogic;
	/** 数据集所在的容器 */
	private JetObject container;
	/**
	 * Operand of insert, remove and edit, and the value doAtomicAction returns; after a create it
	 * holds the new data set, or null if the logic returned none.
	 */
	private JetRptDataSet dataSet;
	/** 数据集的父组件 */
	private JetObject parentComponent;
	/** 过滤表达式 */
	private IExpression filterExpression;
	/** 前过滤表达式 */
	private IExpressionInfo preFilterExpression;
	/**
	 * One of the DATA_ constants; it selects the branch taken in create.
	 */
	private int dataSetType;
	/** 创建数据集所需的参数 */
	private List createParams;
	/**创建后设置到数据集secuName上的名称*/
	private String dataSetName = null;
	/** 最近一次remove是否真正删除了数据集 */
	private boolean removed = false;

	public DataSetAction(){
		// actionType stays -1 until a prepare method runs, so doAtomicAction then matches no case
		// and only returns dataSet.
		super(-1);
	}

	private void initAction(int actionType) {
		this.actionType = actionType;
		reportSetLogic = new ReportSetLogicImpl();
	}

	private void initCreate(int type) {
		initAction(1);
		dataSetType = type;

	}

	/**
	 * 准备创建基于数据库的数据集：
	 * @param dbName		数据库的名称
	 * @param connect		连接数据库的字符串
	 * @param sql			sql查询语句
	 * @param owner		拥有者
	 * @param maxRows		数据集的行数限制
	 * @param dataSetName 	数据集的名称
	 */
	public void prepareToCreateQueryDS(String dbName,String connect,String sql,String owner,int maxRows,String dataSetName){
		// The order is dbName, connect, sql, owner, maxRows, and create reads indexes 0 to 4 in
		// that order, with maxRows boxed as an Integer at index 4.
		initCreate(DataSetAction.DATA_QUERY);
		createParams = new LinkedList();
		createParams.add(dbName);
		createParams.add(connect);
		createParams.add(sql);
		createParams.add(owner);
		createParams.add(new Integer(maxRows));
		// Only the query and OnDemand preparations assign dataSetName; the modeling and HDS ones
		// leave whatever the field already holds (null on a fresh instance), and create writes
		// that value into secuName.
		this.dataSetName = dataSetName;

	}

	/**
	 * 准备创建基于发布的数据集：
	 * @param app			应用程序的名称
	 * @param resource 	发布的报表集的名称
	 */
	public void prepareToCreateModelingDS(String app,String resource){
		initCreate(DataSetAction.DATA_MODELING);
		createParams = new LinkedList();
		createParams.add(app);
		createParams.add(resource);

	}

	/**
	 * 准备创建基于发布HDS的数据集：
	 * @param hdfsUrl			HDS数据集URL
	 * @param source 	数据源
	 * @param owner		拥有者
	 */
	public void prepareToCreateHDSDS(String hdfsUrl,String source,String owner) {
		initCreate(DataSetAction.DATA_HDS);
		createParams = new LinkedList();
		createParams.add(hdfsUrl);
		createParams.add(source);
		createParams.add(owner);
	}

	/**
	 * 准备创建OnDemand数据集：
	 * @param dbName		数据库的名称
	 * @param connect		连接数据库的字符串
	 * @param sql			sql查询语句
	 * @param owner		拥有者
	 * @param maxRows		数据集的行数限制
	 * @param dataSetName 	数据集的名称
	 */
	public void prepareToCreateOnDemandDS(String dbName,String url,String sql,String owner,int maxRows,String dataSetName){
		initCreate(DataSetAction.DATA_ON_DEMAND);
		createParams = new LinkedList();
		createParams.add(dbName);
		createParams.add(url);
		createParams.add(sql);
		createParams.add(owner);
		createParams.add(new Integer(maxRows));
		this.dataSetName = dataSetName;

	}

	/**
	 * 准备将一个数据集添加到一个容器中
	 * @param container 表示容器，可以是reportSet或者LCComponent，通过动态类型检测进行处理
	 */
	public void prepareToAdd(Object container, Object dataSet){
		setContainerAndDataSet(container,dataSet,2);
	}

	/**
	 * 准备将一个数据集从一个容器中删除
	 * 内部调用了ObjectLogicFactory.getDataSetLogic().getDataContainers(JetRptDataSet)方法
	 * @param container 表示容器，可以是reportSet或者LCComponent，通过动态类型检测进行处理
	 */
	public void prepareToRemove(Object container,Object dataSet){
		setContainerAndDataSet(container,dataSet,3);
	}

	private void setContainerAndDataSet(Object container,Object dataSet,int type){
		initAction(type);
		// The casts throw ClassCastException unless container is a JetObject and dataSet a
		// JetRptDataSet.
		this.container = (JetObject)container;
		this.dataSet = (JetRptDataSet)dataSet;

		// parentComponent is captured now, before anything changes, for the insert or remove
		// result entry: the JetRptDataSets holder of a report set, or the data source of an LC
		// component's content; any other container keeps its earlier value.
		if(container instanceof JetRptReportSet)
			parentComponent = ((JetRptReportSet)container).getDataSets();
		else if(container instanceof LCObject)
			parentComponent = (JetObject)((LCObject)container).getContent().getDataSource();
	}

	/**
	 * 准备将一个表达式设置到一个数据集上，用于过滤
	 */
	public void prepareToSetFilter(Object dataSet,Object filter){
		initAction(4);
		editKind = 106;
		this.dataSet = (JetRptDataSet)dataSet;
		this.filterExpression = (IExpression)filter;
	}

	/**
	 * 准备将一个前表达式设置到一个数据集上，用于过滤
	 */
	public void prepareToSetPreFilter(Object dataSet,IExpressionInfo preFilter){
		initAction(4);
		// editKind 131 routes edit to setPreIExpression; a filterExpression left from an earlier
		// prepare is kept but not read.
		editKind = 131;
		this.dataSet = (JetRptDataSet)dataSet;
		this.preFilterExpression = preFilter;
	}

	/* (non-Javadoc)
	 * @see jet.reportLogic.action.AtomicAction#doAtomicAction()
	 */
	protected Object doAtomicAction() {
		// 1:创建 2:插入 3:删除 4:编辑
		switch(actionType){
			case 1:create();
				break;
			case 2:insert();
						// Insert and edit report a result entry, remove only when it took place;
						// create reports none, so rstInfo keeps its previous contents after a create.
						addResultInfo(actionType);break;
			case 3:remove();
						// When remove refused because the data set is in use, rstInfo is emptied
						// so callers get no entry instead of one left from an earlier run.
						if(removed)
							addResultInfo(actionType);
						else
							rstInfo.clear();
						break;
			case 4:
						edit();
						addResultInfo(actionType);

		}

		return dataSet;
	}

	private void addResultInfo(int type){
		// Cleared first so that rstInfo holds exactly one entry afterwards.
		rstInfo.clear();
		ActionResultInfo rst = new ActionResultInfo(dataSet);
		rst.setActionType(3);
		// Insert (2) sets operation 1, remove (3) sets 2 and edit (4) sets 3; insert and remove
		// use the parent captured at prepare time, edit reads the data set's current parent.
		switch(type){
			case 2:
				rst.setOperation(1);
				rst.setParentcomponent(parentComponent);
				break;
			case 3:
				rst.setOperation(2);
				rst.setParentcomponent(parentComponent);
				break;
			case 4:
				rst.setOperation(3);
				rst.setParentcomponent((JetObject)dataSet.getParent());
				break;
		}
		rstInfo.add(rst);
	}

	/* (non-Javadoc)
	 * @see jet.reportLogic.action.AtomicAction#export()
	 */
	protected void export() {
		// Appends one Vector to exportInfo: class name, container, data set; container is only
		// assigned by the add and remove preparations.
		Vector v = new Vector();
		v.add(getClass().getName());
		v.add(container);
		v.add(dataSet);
		exportInfo.add(v);
	}

	/* (non-Javadoc)
	 * @see jet.reportLogic.action.Creatable#create()
	 */
	public void create() {
		// Each branch unpacks createParams by the index order its prepare method used; any other
		// dataSetType leaves dataSet unchanged.
		switch(dataSetType){
			case DATA_MODELING:
				dataSet = reportSetLogic.createModelingDataSet(
						(String)createParams.get(0),(String)createParams.get(1));break;
			case DATA_QUERY:
				dataSet = reportSetLogic.createQueryDataSet(
						(String)createParams.get(0),(String)createParams.get(1),(String)createParams.get(2),
						(String)createParams.get(3),((Integer)createParams.get(4)).intValue());break;
			case DATA_HDS:
				dataSet = reportSetLogic.createHDSDataSet(
						(String)createParams.get(0),(String)createParams.get(1),(String)createParams.get(2));break;
			case DATA_ON_DEMAND:
				dataSet = reportSetLogic.createOnDemandDataSet(
						(String)createParams.get(0),(String)createParams.get(1),(String)createParams.get(2),
						(String)createParams.get(3),((Integer)createParams.get(4)).intValue());break;
		}
		// Only a non-null result gets the name, so a creation that returned null does not fail
		// here.
		if (dataSet != null)
		{
			dataSet.secuName.set(dataSetName);
		}
	}

	/* (non-Javadoc)
	 * @see jet.reportLogic.action.Creatable#getCreation()
	 */
	public Object getCreation() {
		return dataSet;
	}

	/* (non-Javadoc)
	 * @see jet.reportLogic.action.Insertable#insert()
	 */
	public void insert() {
		//已经属于该容器，则直接返回，不再添加
		JetContainable dataSets = dataSet.getParent();
		// A data set's parent is either a JetRptDataSets holder whose own parent is the report
		// set, or the LC component itself; if it already matches container, insert returns so the
		// data set is not added twice.
		if(dataSets != null){
			if(dataSets instanceof JetRptDataSets){
				if(((JetRptDataSets)dataSets).getParent() == container)
					return;
			}else if(dataSets instanceof LCObject){
				if(dataSets == container)
					return;
			}
		}
		// Report sets go through reportSetLogic, LC components get the data set on their content's
		// data source, and other containers are left unchanged.
		if(container instanceof JetRptReportSet)
			reportSetLogic.addDataSet((JetRptReportSet)container,dataSet);

		else if(container instanceof LCObject){
			LCObject comp = (LCObject)container;
			ObjectLogicFactory.getBasicComponentLogic().add(comp.getContent().getDataSource(),dataSet);
		}
	}

	/* (non-Javadoc)
	 * @see jet.reportLogic.action.Removable#remove()
	 */
	public void remove() {
		// getDataContainers lists the components still using this data set; a non-empty list
		// blocks removal and sets removed to false for doAtomicAction.
		Vector components = ObjectLogicFactory.getDataSetLogic().getDataContainers(dataSet);

		if ( components != null && components.size() > 0) {
			if(JRLog.isTrace(6))
				JRLog.trace(6,"Can not remove dataset because it is in use.");
			removed = false;
			return;
		}

		ObjectLogicFactory.getBasicComponentLogic().remove(dataSet);
		removed = true;
	}

	/* (non-Javadoc)
	 * @see jet.reportLogic.action.Editable#edit()
	 */
	public void edit() {
		switch(editKind){
			case 106:try {
									// A ConditionException from either setter is only logged, so
									// doAtomicAction still records an edit entry; editKind values
									// other than 106 and 131 do nothing.
									dataSet.setIExpression(filterExpression);
							   } catch (ConditionException e) {
								   JRLog.error(2, "", e);
							   }break;
			case 131:
								try {
									dataSet.setPreIExpression(preFilterExpression);
								} catch (ConditionException e1) {
									JRLog.error(2, "", e1);
								}break;
		}
	}
}
