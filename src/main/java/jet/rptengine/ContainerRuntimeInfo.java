package jet.rptengine;

import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JavaFormulaContainer;
import jet.util.HashVector;
import jet.util.IntVector;

/**
 * 用于记录解析后变量
 */
public class ContainerRuntimeInfo {
	/**
	 * 该容器当前已使用到的列 <br>
	 * 
	 * usedColDescs 是一个Hashtable: key - colIndex, value- ColumnDesc； <br>
	 * 合并组内是当前组使用的ColumnDesc及当前组的Inherit组使用的ColumnDesc的并集；
	 */
	public Hashtable usedColDescs = new Hashtable();

	/**
	 * The leaf group list for this container; cleared by clearMem.
	 */
	protected LeafGroupList groupable = null;
	
	/**
	 * 绑定数据容器完成前,接受绑定成功后的全局变量生成
	 */
	protected JavaFormulaContainer javaFormula = null;
	
	/**
	 * 分类层
	 */
	protected JavaFormula catJavaFormula = null;
 
	/**
	 * 绑定数据容器完成前,接受绑定成功后的全局变量生成
	 */
	protected JavaFormula rptJavaFormula = null;
	
	// 记录所在等级是列信息
	protected JavaFormulaContainer javaFormula_raw = null;

	/**
	 * 接受公式转来的普通公式, 不包括分组，统计：FormulaName(分组：/统计：*) as name;
	 * <br>
	 * 接前一个的元素是绑定数据容器在表达式！
	 */
	protected FormulaQueue fQueue = null;

	RecordModelInfo recordModelInfo = null;

	protected Vector specFormulas = new Vector();

	protected Vector specFormulasGName = new Vector();

	protected GroupModel groupModel = null;

	// 当前容器(表,图标)绑定继承来的ColumnDesc
	protected Vector inheritColDescs = null;

	/**
	 * -1 means no inherited group index has been set.
	 */
	protected int inheritGroupIdx = -1;

	// 当前以及继承来的组公式props
	protected HashVector frmlsBuff;

	protected Hashtable groupables = null;

	protected Hashtable fmlToBranch;

	protected Vector branchNames = null;

	protected Hashtable dbFields_self = null;

	protected IExpression ie = null;

	// 判断是否只引用本对象的条件
	// 若有则不在上级上求差, 包括参数,公式中所用的,都不能求差
	boolean selfOnlyCondition = false;

	// 用于过滤条件的求差
	boolean filterDiff = false;

	/**
	 * 相应字段引用情况
	 */
	Vector branchList = null;

	// 判断字段类型
	// 若有则求差
	boolean fieldTypeDiff = false;

	int firstIndex = -1;
	
	int lastIndex = -1;

	String refName = null;
	
	int baseIndex = -1;
	
	int clear = -1;

	// whether the container runs a query of its own, and whether its template and group
	// parameters may be served from the cache
	boolean canGetQuery = false;
	boolean cacheTempl = false;
	boolean cacheGroupP = false;

	// the ids of the container's current query and of its parent's; -1 before they run
	int currQId = -1;
	int currPQId = -1;

	// the key of the sub link values the container's query was last built for
	String strSubLinkKey = null;

	//	 用于清除fQueue和UndefinedColNames相应相交外的缓存
	IntVector intVector = null;
	
	/**
	 * Releases cached state. Collections that are always allocated (usedColDescs, specFormulas,
	 * specFormulasGName) are only emptied, so they stay non-null; the others are set to null.
	 */
	public void clearMem() {
		groupModel = null;
		if (frmlsBuff != null) frmlsBuff.clear();
		if (inheritColDescs != null) {
			inheritColDescs.clear();
			inheritColDescs = null;
		}
		if (fmlToBranch != null) {
			fmlToBranch.clear();
			fmlToBranch = null;
		}
		groupable = null;

		groupables = null;
		recordModelInfo = null;

		specFormulas.removeAllElements();

		usedColDescs.clear();

		javaFormula = null;
		if (dbFields_self != null) {
			dbFields_self.clear();
			dbFields_self = null;
		}
		if(intVector != null)
		{
			intVector.removeAllElements();
			intVector = null;
		}
		
		javaFormula_raw=null;
		catJavaFormula = null;
		rptJavaFormula = null;

		fQueue = null;

		specFormulasGName.removeAllElements();

		if (branchNames != null) {
			branchNames.clear();
			branchNames = null;
		}
		ie = null;
		if (branchList != null) {
			branchList.clear();
			branchList = null;
		}
	}

	/**
	 * Drops only the compiled formula objects, leaving column and group data in place.
	 */
	public void clearJavaFormula() {
		javaFormula = null;
		javaFormula_raw=null;
		catJavaFormula = null;
		rptJavaFormula = null;
	}
}
