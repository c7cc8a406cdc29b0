/*
 * Collects the rows a crosstab needs and lays out its result for the report engine. init runs
 * first: it decides whether creation is skipped, obtains a group tree (with sub-link conditions
 * when the crosstab has link children) or a cube cursor, and feeds records to a JCrossTabCreater
 * through prepareFetchRecords, fetchNewRecord and finishFetchRecords. doLayout then asks the
 * CrosstabLayoutManager for a DSCrossTab, possibly over several calls while the layout breaks.
 * Each call sets stateCode to tell the caller whether more space is needed, attaches links to the
 * cell fields and copies component-level formula values. finish ends the cycle and frees the group
 * when fetchNewRecord is set; fields carry state from init into the later doLayout calls, so init
 * must come first.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetProperty;
import jet.crosstab.CTAggDef;
import jet.crosstab.CTBuilder;
import jet.crosstab.CTCrossTab;
import jet.crosstab.CTHdrDef;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.groupengine.GroupEnd;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.datastream.DSCrossTab;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.RenderUtil;
import jet.exception.UserException;
import jet.formula.ParamDesc;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptSubLink;
import jet.report.SubReportLinks;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.rptengine.JCommunicator;
import jet.rptengine.JCrossTabCreater;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.JSubReportEngine;
import jet.rptengine.layoutManager.CrosstabLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.util.RunTimeTools;
import jet.rptengine.util.TargetDbValueComparer;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.DbValueComparer;
import jet.util.JRInterruptedException;

/**
*
* 交叉表的创建器, 负责收集交叉表的数据并进行布局.
*
*@see jet.rptengine.creator.ExecuteEnv
*@see jet.rptengine.creator.ContainerCreator
*
 */
public class CrosstabCreator extends ContainerCreator
{

    /**
     * Upper bound for cacheCount; doLayout throws a UserException once the count of its calls
     * reaches this value.
     */
    public final int maxCache = Integer.MAX_VALUE;

	private JReportEngine reportEngine;
	private JetRptCTCrossTab crosstab;
	private CTBuilder builder;
	private CTCrossTab crossTab;
	private CrosstabLayoutManager layout;
	private JCrossTabCreater crossTabCreater;
	private DSCrossTab dsCrossTab;
	/**
	 * Group values gathered from the innermost group outwards in DHTML mode; recreated empty on
	 * every init.
	 */
	private ArrayList groupValues;
	private int bufferedCount;
	private int [] spaceInfo = new int[4];
	private int suppressedIndex = -1;
	/**
	 * Counts doLayout calls since the last init; 1 means the first call, which also initialises
	 * formula value storage.
	 */
	private int cacheCount = 0;
	private Group group;
	private boolean dhtml;
	/**
	 * Becomes 1 once walkGroup has seen its first record, so only that first record triggers
	 * prepareFetchRecords.
	 */
	private int groupQueryCount = 0;
	/**
	 * Query branch captured on the first walk; walkGroup resets it to -1 when it reaches a
	 * GroupEnd.
	 */
	private int selfQueryIndex = -1;
	/**
	 * Records seen by walkGroup since the last GroupEnd; zero marks the start of a group's record
	 * run.
	 */
	private int cloneCount = 0;
	private boolean cacheEnabled = false;
	private boolean blankStructure;
	/**
	 * Set by init when the crosstab is suppressed or its data cannot be fetched; doLayout then
	 * only calls finish and returns null.
	 */
	private boolean skipCreation;
	private boolean createRecordFlag;
	/**
	 * The first record handed to the crosstab creator, returned by getCurrentRecord and used for
	 * TOC node information.
	 */
	private Record tocRecord;
	private Record parentRecord;
	private boolean trackingFlag;
	boolean moreData = true;
	/**
	 * Vertical offset for a continued layout: height + block gap + y of the previous result, or -1
	 * for a width break outside engine mode.
	 */
	private int indent = 0;
	private boolean engineMode = false;
	private boolean dataInherit = true;
    /**
     * Ensures a link-building exception is reported to the listener only once per creator.
     */
    private boolean errorNoted = false;
    //模板属性中被其他对象改变的字段名列表.
    private ArrayList cubeFieldNames = null;

    /**
     * The crosstab owns its own CrosstabLayoutManager, which also becomes the inherited
     * layoutManager used by the parent class.
     */
    public CrosstabCreator(JetRptCTCrossTab crosstab, ExecuteEnv env)
    {
        super(crosstab);
        this.crosstab = crosstab;
        this.env = env;
        layout = new CrosstabLayoutManager();
        layoutManager = this.layout;
        reportEngine = env.engine;
        // A sub-report engine counts as DHTML when either it or its main engine is in DHTML mode.
        if(reportEngine instanceof JSubReportEngine){
            dhtml = ((JSubReportEngine)reportEngine).getMainEngine().isDHTML()||reportEngine.isDHTML();
        }else{
            dhtml = reportEngine.isDHTML();
        }
        cacheEnabled = crosstab.cache.get();
    }

    /**
     * Produces one DSCrossTab per call, or null when the crosstab is skipped, suppressed or needs
     * new space; stateCode tells the caller whether to call again.
     */
    @Override
    public JRVisiableResult doLayout(boolean createRecord) throws UserException,JRStopEngineException, JRScheduleException
    {
		JRLog.indent("Crosstab Creator");
		layout.setBPrep(createRecord);
		
		// Formulas are computed here only when data is not inherited: the first call uses
		// calculatePLFormula and later calls use calculatePLFormulaM.
		if(cacheCount==0){
			if(!dataInherit){
				env.calculatePLFormula(layout,crosstab,this);
			}
		}else if(!dataInherit){
			env.calculatePLFormulaM(layout,crosstab,this);
		}
		/**
		 * 逻辑分页模式下不需要创建记录.
		 */
		if(env.isLogicPage()){
			layout.setLogicModeSplit(true);
			createRecordFlag = false;
		}else{
			createRecordFlag = createRecord;
		}

		if(skipCreation){
			finish();
			return null;
		}

        // The counter is raised before the limit check, so it includes this call.
        cacheCount++;
        if(cacheCount >= maxCache)
        {
            if(JRLog.isError(3)){
                JRLog.error(3, 3300004);
            }
            throw new UserException(300002,
                new Object[]{this.template.getInstName()},null);
        }


        if(dhtml) {
        	layout.setDhtml(true);

        }
        // The layout is told to request new space only when records are to be created.
        if(createRecordFlag) {
        	layout.setNeedNewSpace(true);
        } else {
        	layout.setNeedNewSpace(false);
        }

		long st = System.currentTimeMillis();
        try{

        	// Formula value storage is prepared once per init cycle, before the first result is
        	// built.
        	if(cacheCount==1){
        		env.initialFormulaValueStorage(this,layout);
        	}

        	dsCrossTab = layout.createJRObjectResult(env.engine, crosstab, crossTabCreater);

		}catch(JRInterruptedException ime){
			if(JRLog.isError(2)){
				JRLog.error(2, "get JRInterruptedException ",ime);
			}
			throw ime;
		} catch (Exception ee) {

            env.getRptListener().noteError(Thread.currentThread(),ee,0,ee.getMessage());
            if(JRLog.isError(2)){
                JRLog.error(2,2300004,ee);
            }
        }
		long ed = System.currentTimeMillis();
		if(JRLog.isTrace(6)){
			JRLog.trace(6,6300001,
				new Object[]{crosstab,new Long(ed-st)});
		}
        // The layout wants fresh space, so stateCode 3 is returned with no result and the caller
        // must call again.
        if(layout.isNeedNewSpace()){
        	stateCode = 3;
        	return null;
        }
        // A width break sets stateCode 4. In engine mode the next part is moved down by the height
        // of this part. For example, height 120, gap 10 and y 30 give an added Y of 160.
        if(layout.isWidthBreaked()) {
            if(createRecord) {
            	engineMode = true;
            }
            if(engineMode) {
                indent = dsCrossTab.getHeight() + dsCrossTab.getBlockGap() + dsCrossTab.getY();
                layout.setAddedY(indent);
            } else {
                indent = -1;
            }
            stateCode = 4;
        } else if(layout.isBreaked()) {

			if(createRecord){
				engineMode = true;
				indent = dsCrossTab.getHeight()+dsCrossTab.getBlockGap() + dsCrossTab.getY();
		    	layout.setAddedY(indent);
			}else{
				engineMode = false;
			}

			if(indent>0){
				engineMode = false;
			}
            stateCode = 3;
        } else {
			layout.setLayoutMachine(null);
			finish();
        }

		env.setTOCNodeInfo(layoutManager,dsCrossTab,(JRecord)currentRecord);

        // Group values are attached to the result only when the crosstab inherits data and init
        // collected at least one value.
        if(dataInherit&&groupValues.size()!=0){
        	dsCrossTab.setGroupList(groupValues);
		}

	    JRLog.deIndent("Crosstab Creator");

		//准备公式值, 并复制组件级别的公式值
		if(dsCrossTab!=null){
			// Formula values are evaluated against the parent's current record. Each
			// component-level value is then replaced by a clone in a new table, so later changes
			// do not go through the old table entries.
			env.prepareFormulaValue(this,dsCrossTab,layout.getParent().getCurrentRecord());
		    Hashtable names = dsCrossTab.getAllCompLevelValues();
		    if(names!=null){
				Hashtable newNames = new Hashtable();
				Enumeration e = names.keys();
				while(e.hasMoreElements()){
					String name = (String)e.nextElement();
					newNames.put(name,((DbValue)((DbValue)names.get(name)).clone()).clone());
				}
				dsCrossTab.setAllCompLevelValues(newNames);
		    }
		}

		// On a later call, a null result with no pending call-again means the data is used up, so
		// the cycle ends here.
		if(moreData && !layout.isCallAgain() && cacheCount > 1 && dsCrossTab == null){
			moreData = false;
			layout.setLayoutMachine(null);
			finish();
			return dsCrossTab;
		}

		// A call-again resets the added Y so the next part does not reuse the break offset.
		if(layout.isCallAgain()){
			layout.setAddedY(-1);
		}

        //向obj内的建立link
	    if(dsCrossTab!=null)
	    {
        	try
        	{
	        	// Grid infos are nested three deep: rows of CTGridInfo, whose children are
	        	// DSCTFields; each field gets its link from the current record.
	        	Vector grids = dsCrossTab.getGridInfos();
	        	for(int i=0,s=grids.size();i<s;i++)
	        	{
	        		Vector v = (Vector)grids.get(i);
	        		for(int j=0,s2=v.size();j<s2;j++)
	        		{
	        			Vector vv = ((CTGridInfo)v.get(j)).getChildren();
	        			for(int k=0,s3=vv.size();k<s3;k++)
	        			{
	        				setLinkReport((DSCTField)vv.get(k),env,layoutManager.getCurrentRecord());
		        		}
	        		}
	        	}
			}catch(JRInterruptedException ime){
				if(JRLog.isError(2)){
					JRLog.error(2, "get JRInterruptedException ",ime);
				}
				throw ime;
        	}catch(Exception ex){
            	// 可能是在创建Link的时候出错了
            	JRLog.error(2, 300029, ex);
	        	// 报这个错并不影响运行
        	}
	    }

		// Suppression comes either from a boolean formula column named by cFSuppressed
		// (upper-cased) or from the static bNSuppressed flag. With the formula, the crosstab is
		// shown only when the cell is false.
		boolean suppressed = true;
		if(crosstab.bFSuppressed){
			DbBit bb = (DbBit)layout.getCurrentRecord().getCell(crosstab.cFSuppressed.toUpperCase());
			if(!((Boolean)bb.get()).booleanValue()){
				suppressed = false;
			}
		}else{
			suppressed = crosstab.bNSuppressed;
		}

		if(suppressed) {
			finish();
			return null;
		}

		// Values of properties driven by other objects are looked up in the current record first,
		// then in the parent record. Clones of any found values are stored as component-level
		// values on the result.
		if (cubeFieldNames != null) {
			for (int i = 0, s = cubeFieldNames.size(); i < s; i++) {
				String fieldName = (String) cubeFieldNames.get(i);
				DbValue value = null;
				try {
					value = layout.getCurrentRecord().getCell(fieldName);
				}catch(JRInterruptedException ime){
					if(JRLog.isError(2)){
						JRLog.error(2, "get JRInterruptedException ",ime);
					}
					throw ime;
				} catch(Exception e) {
					if(JRLog.isTrace(6)){
						JRLog.trace(6, "CrosstabCreator formula not constant formula, name is:"+fieldName);
						JRLog.trace(6, e);
					}
				}
				if (fieldName != null && value == null) {
					try {
						value = parentRecord.getCell(fieldName);
					}catch(JRInterruptedException ime){
						if(JRLog.isError(2)){
							JRLog.error(2, "get JRInterruptedException ",ime);
						}
						throw ime;
					} catch(Exception e) {
						if(JRLog.isTrace(6)){
							JRLog.trace(6, "CrosstabCreator formula not constant formula, name is:"+fieldName);
							JRLog.trace(6, e);
						}
					}
				}
				if (value != null) {
					dsCrossTab.addCompLevelValue(fieldName, (DbValue)value.clone());
				}
				if(JRLog.isTrace(6)){
					JRLog.trace(6, "CrosstabCreator formula name:"+fieldName+" value:"+value);
				}
				if(value == null && JRLog.isTrace(6)){
					JRLog.trace(6, "CrosstabCreator formula name:"+fieldName+" value is null.");
				}
			}
		}

        return dsCrossTab;
    }

    /**
     * 结束一个layoutMachine的工作
     */
    @Override
    public void finish() {
        stateCode = 0;
        layout.setBreaked(true);
        if(fetchNewRecord){
        	env.notifyFreeGroupFromCreator(this,crosstab);
        }
    }

    //调整DSCTField的位置
	private void adjustDbFieldPosition(Vector fields) {
        if(fields != null)
        {
            for(int i=0, count=fields.size(); i<count; i++)
            {
                DSCTField field = (DSCTField)fields.get(i);
                if(field.isDBField()){
                    boolean isXHD = false;
					boolean isHd = field.isHdDbField();
					if(isHd && (field.getTemplate() instanceof JetRptCTHdDBField))
					{
						JetRptCTHdDBField dBHd = (JetRptCTHdDBField)field.getTemplate();
						isXHD = dBHd.bNIsXHeader;
					}

                    // 考虑线宽对数据字段位置的影响
                    int linePos1 = RenderUtil.getIntPropertyByName(field, "LeftLine");
                    int linePos2 = RenderUtil.getIntPropertyByName(field, "TopLine");
                    // 交叉表可以有边框，边框线宽影响数据项位置
                    int borderWidth = RenderUtil.getIntPropertyByName(field, "BorderWidth");
                    int xChange = (linePos1 == 5)? borderWidth*3 : borderWidth;
                    int yChange = (linePos2 == 5)? borderWidth*3 : borderWidth;

					if(isHd){
						if(isXHD){
							if(linePos1 != 0){
								field.setX(field.getX() - xChange);
							}

						}else{
							if(linePos2 != 0){
								field.setY(field.getY() - yChange);
							}
						}
					}else{
						if(linePos1 != 0){
							field.setX(field.getX() - xChange);
						}
						if(linePos2 != 0){
							field.setY(field.getY() - yChange);
						}
					}
                }
            }
        }
    }

	/**
	 * True when the engine can supply both a group query and a query for this crosstab itself;
	 * finish uses it to decide whether to free the group.
	 */
	boolean fetchNewRecord = false;

    @Override
    public void init(LayoutManager parent)throws JRScheduleException,JRStopEngineException {

		groupValues = new ArrayList();
		skipCreation = false;
		env.createTOCNode(parent,layoutManager,crosstab);

		if(reportEngine!=null){
			// An empty parent data container, combined with the matching flag, skips the crosstab
			// entirely.
			if(reportEngine.isNoRecord((JetRptDataContainer)crosstab.getParent())){
				if(crosstab.bNSuppressedIfNoRecords){
					skipCreation = true;
				    return;
				}
			}
		}

		if(FlowPropertyProcessor.isAbsolute(crosstab)){
			layout.setAbsolute(true);
		}else{
			layout.setAbsolute(false);
		}

		moreData = true;
		indent = 0;
		engineMode = false;
		trackingFlag = false;
		cacheCount = 0;
		boolean isSubEngine = false;
		JReportEngine engine = null;
		if(reportEngine instanceof JSubReportEngine){
			isSubEngine = false;
			if(isSubEngine){
				engine = reportEngine;
			}
		}
		blankStructure = ObjectLogicFactory.getCrosstabLogic().isBlankStructureCrosstab(crosstab);
		if(blankStructure){
		}
		layout.setParentManager(parent);
		dataInherit = crosstab.dataInherit.get();
		parentRecord = parent.getCurrentRecord();

		if(!isSubEngine){
			// Group-tree path: the group comes from a sub-link container when the crosstab has
			// link children, otherwise from a plain group tree.
			fetchNewRecord = env.engine.canGetGroupQuery(crosstab)&&env.engine.canGetQueryForSelf(crosstab);
			if(this.group==null){
				groupQueryCount = 0;
				JRecord  paraenetRecord = parent.getCurrentRecord();
				addSubLinks(paraenetRecord,parent);
				if(this.group==null){
					this.group = env.getGroupTree(crosstab,cacheEnabled,null,parent);
				}

				if(reportEngine!=null){
					if(reportEngine.isNoRecord(crosstab)){
						// A crosstab with no records and suppressEmpty set is skipped before any
						// fetch starts.
						if(crosstab.suppressEmpty.get()){
							skipCreation = true;
					        return;
						}
					}
				}

				if(group==null&&!blankStructure){
					if(JRLog.isError(2)){
						JRLog.error(2, 2300005, crosstab);
					}
				}

				crossTabCreater = new JCrossTabCreater(crosstab);
				// A blank-structure crosstab with no group still runs an empty prepare/finish
				// pair, so the creator has a complete, empty data set.
				if(blankStructure){
					crossTabCreater.setEmptyCrosstab(true);
					if(group==null){
						crossTabCreater.prepareFetchRecords();
						crossTabCreater.finishFetchRecords();
						return;
					}
				}else{
					crossTabCreater.setEmptyCrosstab(false);
				}
				collectGroupValues(group);
				this.layout.setGroupTree(group);
				JParallelDbBuffer paraBuffer = null;
				JDbBufferCursor dbBuffer = null;
				JRecordModel rm = null;

				// Without a group there is nothing to walk, so an empty crosstab is produced.
				if(group==null){
					crossTabCreater.setEmptyCrosstab(true);
					crossTabCreater.prepareFetchRecords();
					crossTabCreater.finishFetchRecords();
					return;
				}

				paraBuffer = group.getParaDbBuffer();
				dbBuffer = group.getDbBuffer();
				// The record model is handed to the creator before fetching; a failure here is
				// only logged.
				if(dbBuffer!=null){
					try{
						rm = dbBuffer.getRecordModel();
						crossTabCreater.setRecordModel(rm);
					}catch(JRInterruptedException ime){
						if(JRLog.isError(2)){
							JRLog.error(2, "get JRInterruptedException ",ime);
						}
						throw ime;
					}catch(Exception ee)
					{
						if(JRLog.isError(2)){
							JRLog.error(2, 2300006, ee);
						}
					}
				}

				try {
					// With inherited data or a parallel buffer, records come from walking the
					// group tree. The parent record's position is saved first and restored (and
					// refreshed) afterwards, because the walk can move it.
					if(dataInherit||paraBuffer!=null) {
						this.layout.setCurrentRecord(paraenetRecord);
						int paraenetIndex = paraenetRecord.getPosition();
						int queryIndex = -1;
						try{
							queryIndex = crossTabCreater.getSectionBranch();
						}catch(JRInterruptedException ime){
							if(JRLog.isError(2)){
								JRLog.error(2, "get JRInterruptedException ",ime);
							}
							throw ime;
						}catch(Exception e){
							queryIndex = -1;
						}
						if(selfQueryIndex==-1){
							selfQueryIndex = queryIndex;
						}
						int index = -1;
						// A valid section branch limits the walk to that branch index; -1 walks
						// all children.
						if(queryIndex!=-1){
							index = queryIndex;
						}
						walkGroup(group,selfQueryIndex,true,index);
						paraenetRecord.setPosition(paraenetIndex);
					    paraenetRecord.refresh();
					}else{
						// Otherwise every buffer row is read through one reusable record
						// re-pointed at each row. Row 1 starts the fetch and becomes the TOC and
						// layout record.
						JRecord record = dbBuffer.createRecord();
						dbBuffer.beforeFirst();
						while (dbBuffer.next()) {
							int rowNumber = dbBuffer.getPosition();
							record.setRecordIndex(rowNumber);
					    	record.refresh();
							if(rowNumber==1){
								crossTabCreater.prepareFetchRecords(record);
								crossTabCreater.fetchNewRecord(record);//存第一笔记录
								tocRecord = record;
								this.layout.setCurrentRecord((JRecord)tocRecord);
							}else{
								crossTabCreater.fetchNewRecord(record);//存后面笔记录
							}
						}
					}
					crossTabCreater.finishFetchRecords();
					// The group is cleared after fetching, so the next init builds a new one.
					group = null;
				}catch (DSException dse) {
					if(JRLog.isError(2)){
						JRLog.error(2, 2300007, dse);
					}
				}
			}
		}else{
			// Cube path: data comes from a cube cursor instead of a group tree, and the creator is
			// given the engine that owns the cursor.
			crossTabCreater = new JCrossTabCreater(crosstab);
			crossTabCreater.prepareFetchRecords();
			if(blankStructure){
				crossTabCreater.setEmptyCrosstab(true);
			}else{
				crossTabCreater.setEmptyCrosstab(false);
			}

			CubeCursor cubeViewCursor = null;
			if(reportEngine instanceof JSubReportEngine){
				if(engine!=null){
					cubeViewCursor = engine.getCubeViewCursor(crosstab);
					crossTabCreater.setEngine(engine);
				}
			}else{
				cubeViewCursor = reportEngine.getCubeViewCursor(crosstab);
				crossTabCreater.setEngine(reportEngine);
			}
			try {
				if(cubeViewCursor!=null){

					if(cubeViewCursor.isNoRecord()){
						if(crosstab.suppressEmpty.get()){
							skipCreation = true;
						    return;
						}
					}

					crossTabCreater.fetchDataFromCube(cubeViewCursor);
				}
			}catch(UserException cce){
				JRLog.error(2, 300029, cce);
				env.getRptListener().noteError(Thread.currentThread(),cce,0,cce.getMessage());
				skipCreation = true;
				return;
			} catch(DSException dse) {
				JRLog.error(2, 300030, dse);
				skipCreation = true;
				return;
			}
			crossTabCreater.finishFetchRecords();
		}

		// Property names changed by other objects are gathered only when a current record exists
		// to read their values from in doLayout.
		if(this.layout.getCurrentRecord()!=null){
			cubeFieldNames = collectChangedNames(crosstab);
		}

		this.setIterateLastTime(isIterateLastTime());
	}

    /**
	 * 设置布局管理器的实际记录数据为Group.
	 * */
	@Override
	public void setGroup(Group group){
		this.group = group;
	}

	/**
	 * 获取布局管理器当前使用的Group.
	 * */
	@Override
	public Group getGroup() {
		return group;
	}

	/**
	 * Walks the group tree depth first, peeking children by running index (within branch trigger
	 * when it is not -1) until a GroupEnd ends the loop. A record is fetched when order is set and
	 * queryIndex is -1, or when queryIndex equals the branch: for example, trigger 2 with
	 * queryIndex 2 fetches the records of branch 2 only. The first record of the walk starts the
	 * fetch and becomes tocRecord.
	 */
	private void walkGroup(Group group,int queryIndex,boolean order,int trigger){
		int index = 0;
		int groupIndex = trigger;
		while(true){
			Object o = null;
			if(groupIndex!=-1){
				o = group.peekOut(index++,groupIndex);
			}else{
				o = group.peekOut(index++);
			}
			if(o instanceof JRecord) {
				if(cloneCount==0&&groupQueryCount==0){
					crossTabCreater.prepareFetchRecords((JRecord)o);
					tocRecord = (JRecord)o;
				}
				if(groupQueryCount==0){
					groupQueryCount++;
				}
				boolean fetch = false;
				if(order){
					if(queryIndex==-1){
						fetch = true;
					}
				}

				if(fetch||queryIndex==groupIndex) {
					crossTabCreater.fetchNewRecord((JRecord)o);
				}
				cloneCount++;
			} else if (o instanceof GroupEnd) {
				selfQueryIndex = -1;
				cloneCount = 0;
				//无论何时，一旦取到此对象，必定要结束fetch操作。
				this.layout.setLayoutMachine(null);
				return;
			}else if (o instanceof Group) {

				// Subgroups are entered only when available; they share the same query index,
				// order and branch.
				if(((Group)o).isAvail()){
					walkGroup((Group)o,queryIndex,order,trigger);
				}
			}
		}
	}

	/**
	 * All JetRptSubLink children are collected into one container, created when the first link is
	 * found. When any exist, the group tree is built with those link conditions against the parent
	 * record.
	 */
	private void addSubLinks(JRecord parentRecord,LayoutManager parent)throws JRScheduleException,JRStopEngineException{
		Vector childs = crosstab.getChildren();
		int length = childs.size();
		JSubLinkContainer container = null;
		for(int i=0;i<length;i++){
			Object o = childs.get(i);
			if(o instanceof JetRptSubLink){
				JetRptSubLink subLink = (JetRptSubLink)o;
					if(container==null){
						container = new JSubLinkContainer(crosstab);
					}
					container.initialSubLinks(reportEngine,subLink,parentRecord);
			}
		}
		if(container!=null){

			group = env.getGroupTree(crosstab,cacheEnabled,container,parent);
		}
	}

	public JCrossTabCreater getJCrosstabCreater(){
		return crossTabCreater;
	}

	public int [] getSpaceInfo(){
		return spaceInfo;
	}

	private String headerKey(CTHdrDef ctHdrDef){
		return null;
	}

	private String aggregateKey(CTAggDef ctDef){
		return null;
	}

	/**
	 * In DHTML mode, climbs from the given group to its parents, adding each non-null group value.
	 * The innermost value comes first: a city group under a region group gives city, then region.
	 * The climb stops at the first null value.
	 */
	private void collectGroupValues(Group pGroup){
		if(dhtml&&pGroup!=null){
			DbValue value = pGroup.getGroupValue();
			if(value!=null){
				Group group = pGroup.getParent();
				groupValues.add(value);
				collectGroupValues(group);
			}
		}
	}

	@Override
	public JRObjectTemplate getTemplate(){
		return crosstab;
	}

	@Override
	public Record getCurrentRecord(){
		return tocRecord;
	}

    /**
     * Attaches either a report link or a URL link to a result. Nothing is attached when the result
     * is null, the template is not linkable, or the engine is a pipe. A report link also needs a
     * report name and a non-DHTML engine, and it is skipped entirely if any link condition has a
     * null value.
     */
    @Override
    public void setLinkReport(JRVisiableResult vr,ExecuteEnv env,JRecord record)
    {
    	if(vr == null)
    		return;

		JRObjectTemplate template = (JRObjectTemplate)vr.getTemplate();
		if(!template.isLinkable()) {
			return;
		}
        if (env.engine.isPipe()){
        	return;//Link to report不支持Pipe Report
        }
		try {
			JetLink link = (JetLink)template.getLinkProperty();
			if(link != null)
			{
				SubReportLinks sublink = (SubReportLinks)link.getValue();
	            boolean isLinkReport = link.linkReport();
				if(isLinkReport)
				{
					//判断link to report所需的各个条件是否满足
					if(sublink.rptName == null || sublink.rptName.length() == 0 || env.engine.isDHTML)
					{
						return;
					}

					int [] instanceId = new int[1];
					boolean b = true;
					Vector targetList = buildLinkComparers((DSCTField)vr,template,link,env);
					for(int i=0,s=targetList.size();i<s;i++)
					{
						TargetDbValueComparer value = (TargetDbValueComparer)targetList.get(i);
						if(value.value == null || value.value.isNull())
						{
							b = false;
							if(JRLog.isError(3)){
								JRLog.error(3,"crosstab link. try to use null value for link condition, "+
									"condition column is :"+ value.columnName);
							}

							break;
						}
					}
					if(b)
					{
						vr.setLink(((JCommunicator)env.engine.getCommunicator()).getLinkedReport(template,null,env.engine,instanceId,targetList),
							-1,instanceId[0]);
					}
				}
				else
				{
					//url to....
					String url = sublink.urlValue;
					if(url != null && url.length() > 0)
					{
						vr.setLink(-1,-1,
							((JCommunicator)env.engine.getCommunicator()).setLinkedInfo(link,record,env.engine));
					}
				}
			}
		}
		catch(JRInterruptedException rie){
			// Interruptions propagate; other failures are reported once and logged, and the field
			// keeps no link.
			if(JRLog.isError(2)){
				JRLog.error(2, "get JRInterruptedException ",rie);
			}
			throw rie;
		}
		catch (Exception e) {
        	if (!errorNoted) {
				env.getRptListener().noteError(Thread.currentThread(),e,0,e.getMessage());
	            if(JRLog.isError(2)){
	                JRLog.error(2, e);
				}
    	        errorNoted = true;
        	}
        }
    }

	/**
	 * Builds one comparer per sub-link and per parameter link, targeting the default target
	 * component. A main column that names a report parameter takes that parameter's value.
	 * Otherwise it is split as [a][b][c], and each non-empty part is looked up in the field's
	 * condition values, so a later part found in the list wins. The third part falls back to the
	 * field's own value.
	 */
	private Vector buildLinkComparers(DSCTField obj,JRObjectTemplate template,JetLink link,ExecuteEnv env)
	{
		Vector targetList = new Vector();
		DbValue value = null;

		String targetName = RunTimeTools.getDefaultTargetComponent((JRObjectTemplate)template);
		List subLinks = RunTimeTools.getDefaultTargetComSubLinks((JRObjectTemplate)template,targetName);

		// A data resource type of 0 means schema data, whose sub column comes from sNSubColumn;
		// other types take it from blSubColumn.
		boolean isSchema = true;
		if(((JetRptDataSet)crosstab.dataSet.getObject()).getDataResourceType() != 0)
			isSchema = false;

		if(subLinks != null)
		{
			for(int i=0;i<subLinks.size();i++)
			{
				JetRptSubLink sl = (JetRptSubLink)subLinks.get(i);
				TargetDbValueComparer ti = new TargetDbValueComparer();
				ti.targetInstName = targetName;
				value = null;
				String v1 = sl.sNMainColumn;

				if(isSchema)
					ti.columnName = sl.sNSubColumn.toUpperCase();
				else
					ti.columnName = sl.blSubColumn.get().toUpperCase();

				ti.operator = DbValueComparer.getOperatorForName(sl.sNOperator);
				ParamDesc pd = env.engine.getParameter(v1);
				if(pd != null)
				{
					ti.value = pd.getValue();
					targetList.add(ti);
					continue;
				}

				String[] names = splitBracketNames(v1);

				int idx = 0;
				for(;idx<3;idx++)
				{
					if(names[idx] == null || names[idx].length() <= 0)
						continue;

					//默认作为当前组的值
					if(idx == 2)
					{
						ti.value = obj.getValue();
					}
					DbValue value1 = findFieldValue(names[idx],obj);
					if(value1 != null)
					{
						ti.value = value1;
					}
				}
				targetList.add(ti);
			}


		}

		//添加Link到Report的各个参数Link到Sub表的Comparer
		List pLinks = ((JetRptField)template).getParameterLinks();
		if(pLinks != null)
		{
			for(int i=0;i<pLinks.size();i++)
			{
				JetRptSubLink sl = (JetRptSubLink)pLinks.get(i);
				TargetDbValueComparer ti = new TargetDbValueComparer();
				ti.targetInstName = targetName;
				value = null;
				String v1 = sl.sNMainColumn;

				ti.columnName = sl.sNSubColumn.toUpperCase();
				ti.operator = DbValueComparer.getOperatorForName(sl.sNOperator);
				ParamDesc pd = env.engine.getParameter(v1);
				if(pd != null)
				{
					ti.value = pd.getValue();
					targetList.add(ti);
					continue;
				}

				String[] names = splitBracketNames(v1);
				int idx = 0;
				boolean cmpNull = true;
				for(;idx<3;idx++)
				{
					if(names[idx] == null || names[idx].length() <= 0)
						continue;

					cmpNull = false;
					//默认作为当前组的值
					if(idx == 2)
						ti.value = obj.getValue();
					DbValue value1 = findFieldValue(names[idx],obj);
					if(value1 != null)
					{
						ti.value = value1;
					}
				}
				// When the name has no bracket parts and nothing was found, the whole main column
				// name is searched instead.
				if(cmpNull && ti.value == null)
				{
					ti.value = findFieldValue(v1,obj);
				}
				targetList.add(ti);
			}
		}

		return targetList;
	}

	//根据字段缓存的条件信息,获取当前组中含有的值
	private DbValue findFieldValue(String colName,DSCTField obj){
		int i,s;
		if(obj.valueList == null)
		{
			obj.buildValueList();
		}
		String name = colName;
		int ind = colName.lastIndexOf('.');
		if(ind != -1)
		{
			name = colName.substring(ind+1);
		}
		ArrayList conditions = obj.valueList;
		for(i=0,s=conditions.size();i<s;i++)
		{
			DbValueComparer dbc = (DbValueComparer)conditions.get(i);
			if(name.equalsIgnoreCase(dbc.columnName)){
				return dbc.value;
			}
		}
		return null;
	}

	//分拆[XX][YY][ZZ]形式的名称为XX,YY,ZZ
	private String[] splitBracketNames(String columnName)
	{
		int[] index = new int[3];
		String[] names = new String[3];

		index[0] = 0;
		index[1] = columnName.indexOf("][", index[0] + 1);
		index[2] = columnName.indexOf("][", index[1] + 1);
		if(index[1] > index[0] && index[2] > index[1])
		{
			names[0] = columnName.substring(index[0]+1,index[1]).trim();
			names[1] = columnName.substring(index[1]+2,index[2]).trim();
			names[2] = columnName.substring(index[2]+2,columnName.length()-1).trim();
		}

		return names;
	}


	private TargetDbValueComparer[] linkTargets(JetLink link){
		return null;
	}

	/**
	 * Collects upper-cased, de-duplicated names of properties that other objects change, first
	 * from the crosstab itself, then from its direct children only (not deeper descendants); order
	 * follows Hashtable enumeration.
	 */
	private ArrayList collectChangedNames(JRObjectTemplate t){
		ArrayList changedNames = new ArrayList();
		Hashtable p = t.getProperties();
		Enumeration n = p.keys();
		while (n.hasMoreElements()) {
			JetProperty jp = (JetProperty)p.get(n.nextElement());
			if(jp.isChangeByOther()){
				String name = ((String)jp.getChangeByObject()).toUpperCase();
				if(!changedNames.contains(name)){
					changedNames.add(name);
				}
			}
		}
		collectChildNames(t,changedNames);
		return changedNames;
	}

	private void collectChildNames(JRObjectTemplate t,ArrayList names){
		Vector childs = t.getChildren();
		for(int i=0,s=childs.size();i<s;i++){
			if(childs.get(i) instanceof JRObjectTemplate){
				Hashtable td = ((JRObjectTemplate)childs.get(i)).getProperties();
				Enumeration n = td.keys();
				while (n.hasMoreElements()) {
					JetProperty jp = (JetProperty)td.get(n.nextElement());
					if(jp.isChangeByOther()){
						String name = ((String)jp.getChangeByObject()).toUpperCase();
						if(!names.contains(name)){
							names.add(name);
						}
					}
				}
			}
		}
	}
}
