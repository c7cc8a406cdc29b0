/*
 * Walks report filter expression trees, whose kind is encoded as bit flags in getType(), for
 * several jobs: it gathers the formula, field and parameter names they reference, tests structural
 * equality, simplifies nested logic expressions, lists variable leaves and renders a debug string.
 * The is*Filter predicates mask the type code and compare the result. The tree walkers dispatch on
 * them in the same order: calculate, set, tuple, variable, then multi. Resource gathering fills an
 * array of lists indexed by the RES_* and REF_* constants. The grouped path first collects into
 * four lists, then folds qualified field names into the field list, mapping them through a DataSet
 * when one is given. Apart from groupCount, which changes only during class initialization, the
 * lazily built converter used by convertToIExpression is the only static state.
 */
package jet.reportLogic.objectLogic;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.JetRptTypedFilterExpression;
import jet.report.filter.caculate.JetBinaryCaculateExpression;
import jet.report.filter.caculate.JetCaculateExpression;
import jet.report.filter.caculate.JetSingleCaculateExpression;
import jet.report.filter.caculate.JetTripleCaculateExpression;
import jet.report.filter.convert.CvJetExpression;
import jet.report.filter.set.JetSetExpression;
import jet.report.filter.set.JetSortExpression;
import jet.report.filter.set.JetSortInfo;
import jet.report.filter.set.JetTopNSortExpression;
import jet.report.filter.tuple.JetBinaryConditionExpression;
import jet.report.filter.tuple.JetBinaryLogicExpression;
import jet.report.filter.tuple.JetBooleanExpression;
import jet.report.filter.tuple.JetLogicExpression;
import jet.report.filter.tuple.JetMultiLogicExpression;
import jet.report.filter.tuple.JetSingleConditionExpression;
import jet.report.filter.tuple.JetSingleLogicExpression;
import jet.report.filter.tuple.JetTripleConditionExpression;
import jet.report.filter.tuple.JetTupleExpression;
import jet.report.filter.variable.JetConstantExpression;
import jet.report.filter.variable.JetFormulaExpression;
import jet.report.filter.variable.JetParameterExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.report.filter.variable.JetVariableExpression;
import jet.report.filter.variable.JetVariableListExpression;
import jet.reportset.DataSet;

/**
 * Every member is static, so the class keeps no per-instance state and is used only through its
 * static methods.
 */
public class JetFilterExpressionToolKit
{	
	/**
	 * Counter consumed while the constants below are initialized in textual order. RES_FORMULA
	 * gets 0, RES_DBFIELD 1, RES_PARAMETER 2 and REF_DBFIELD_QUALIFED 3, which leaves groupCount
	 * at 4, and that value then sizes the array built by getFilterGroupedResourceListDetail.
	 * Inserting a constant between them renumbers every constant after it.
	 */
	private static int groupCount = 0;
	public static final int RES_FORMULA = groupCount++;
	public static final int RES_DBFIELD = groupCount++;
	public static final int RES_PARAMETER = groupCount++;
	/**
	 * Index of the extra list for qualified reference names. Only the four-list detail array has
	 * this slot; the three-list arrays handed to addResourceList never use index 3.
	 */
	public static final int REF_DBFIELD_QUALIFED = groupCount++;				
	/**
	 * Created by the first convertToIExpression call that gets a non-null expression, then reused
	 * by both overloads.
	 */
	private static CvJetExpression converter = null;
	
	/**
	 * 返回表达式引用的资源的列表, 但是<em>不</em>根据DataSet中的字段物理名称重新映射成元数据名,
	 * 依次为公式名、字段名、参数名.
	 * 
	 * @param expression
	 * @return	返回表达式引用的资源的列表, 依次为公式名、字段名、参数名
	 */
	public static List getFilterResourceList(JetFilterExpression expression)
	{
		// A null DataSet leaves qualified field names unmapped; they are appended after the
		// unqualified field names.
		return getFilterResourceList(null, expression);
	}
	
	/**
	 * 返回表达式引用的资源的列表, 依次为公式名、字段名、参数名.
	 * 
	 * @param dataSet 映射使用的数据集, 为null时不做映射
	 * @param expression
	 * @return	返回表达式引用的资源的列表, 依次为公式名、字段名、参数名
	 */
	public static List getFilterResourceList(DataSet dataSet, JetFilterExpression expression)
	{
		// Concatenating the three lists gives formulas first, then fields, then parameters. A name
		// that appears in more than one group is not removed.
		List[] list = getFilterGroupedResourceList(dataSet, expression);
		
		List resultList = new Vector();
		for(int i=0; i< list.length; i++)
		{
			resultList.addAll(list[i]);
		}
		return resultList;
	}
	
	/**
	 * 把该表达式用到的资源名称加入到specifiedList, 依次为公式名、字段名、参数名.
	 * 
	 * @param specifiedList
	 * @param expression
	 */
	public static synchronized void addResourceList(List specifiedList, JetFilterExpression expression)
	{
		// The grouped lists are appended with addAll, so names already in specifiedList are not
		// checked and repeated calls can add the same name again.
		List[] list = getFilterGroupedResourceList(null, expression);
		
		for(int i=0; i< list.length; i++)
		{			
			specifiedList.addAll(list[i]);
		}
	}
	
	/**
	 * 把该表达式用到的资源名称加入到specifiedList, 依次为公式名、字段名、参数名.
	 * 
	 * @param dataSet
	 * @param specifiedList
	 * @param expression
	 */
	public static synchronized void addResourceList(DataSet dataSet, List specifiedList, JetFilterExpression expression)
	{
		// Same as the overload above, except that qualified field names are mapped through dataSet
		// before being appended.
		List[] list = getFilterGroupedResourceList(dataSet, expression);
		
		for(int i=0; i< list.length; i++)
		{			
			specifiedList.addAll(list[i]);
		}
	}
	
	/**
	 * 返回表达式引用的资源的列表, 但是<em>不</em>根据DataSet中的字段物理名称重新映射成元数据名,
	 * 格式为[公式名列表,字段名列表, 参数名列表], 数组长度为3.
	 * 
	 * @param expression
	 * @return	返回表达式引用的资源的列表, 格式为[公式名列表,字段名列表, 参数名列表], 数组长度为3
	 */
	public static List[] getFilterGroupedResourceList(JetFilterExpression expression)
	{
		return getFilterGroupedResourceList(null, expression);
	}
	
	/**
	 * Builds groupCount (four) empty lists and fills them through collectResourceGroups. Qualified
	 * reference names stay in their own REF_DBFIELD_QUALIFED list instead of joining the field
	 * list. A null expression yields four empty lists rather than null.
	 */
	public static List[] getFilterGroupedResourceListDetail(JetFilterExpression expression)
	{
		List[] resultList = new Vector[groupCount];
		
		for(int i=0; i< groupCount; i++)
		{
			resultList[i] = new Vector();
		}
		
		if(expression != null)
		{
			collectResourceGroups(resultList, expression);
		}
		
		return resultList;
	}
	
	/**
	 * 返回表达式引用的资源的列表.
	 * 
	 * @param dataSet	映射使用的数据集, 用于把限定字段名映射成元数据名; 为null时不做映射.
	 * @param expression
	 * @return	返回表达式引用的资源的列表, 格式为[公式名列表,字段名列表, 参数名列表], 数组长度为3.<br>
	 * 			公式名列表中存放的为表达式使用的公式的名称; <br>
	 * 			字段名列表中存放的为表达式使用的字段的名称;<br>
	 * 			参数名列表中存放的为表达式使用的参数的名称;
	 */
	public static List[] getFilterGroupedResourceList(DataSet dataSet, JetFilterExpression expression)
	{
		// The raw groups are collected first and mapping happens afterwards, so the tree walk
		// itself needs no DataSet.
		List[] list = getFilterGroupedResourceListDetail(expression);
		List[] resultList = new Vector[3];
		
		for(int i=0; i< 3; i++)
		{
			resultList[i] = new Vector();
		}
		
		// The three groups are copied into fresh lists, so the detail array returned above is only
		// read here.
		resultList[RES_FORMULA].addAll(list[RES_FORMULA]);
		resultList[RES_DBFIELD].addAll(list[RES_DBFIELD]);
		resultList[RES_PARAMETER].addAll(list[RES_PARAMETER]);
		
		// Without a DataSet, qualified names are appended unmapped by addAll after the unqualified
		// ones. For example, unqualified [a] and qualified [q1] give the field list [a, q1].
		if(dataSet == null)
		{
			resultList[RES_DBFIELD].addAll(list[REF_DBFIELD_QUALIFED]);
		}
		else
		{
			for(Iterator iter = list[REF_DBFIELD_QUALIFED].iterator(); iter.hasNext();)
			{
				String key = (String)iter.next();
				// A null mapping falls back to the unmapped key. In this branch addUnique keeps
				// the field list free of repeats, so a mapped name equal to an existing field name
				// is not added twice.
				String fieldName = dataSet.getRefMappingName(key);
				
				if(fieldName != null)
				{
					addUnique(resultList[RES_DBFIELD], fieldName);
				}
				else
				{
					addUnique(resultList[RES_DBFIELD], key);
				}
			}
		}
		
		return resultList;
	}
	
	/**
	 * 把表达式引用的资源加入到列表中.
	 * 
	 * @param resourceList 输出的列表, 格式为[公式名列表,字段名列表, 参数名列表], 数组长度为3
	 * @param expression
	 */
	public static synchronized void addResourceList(List[] resourceList, JetFilterExpression expression)
	{
		// Delegates with a null DataSet, so qualified reference names are recorded as written.
		addResourceList(null, resourceList, expression);
	}
	
	/**
	 * 把表达式引用的资源加入到列表中.
	 * 
	 * @param dataSet
	 * @param resourceList 输出的列表, 格式为[公式名列表,字段名列表, 参数名列表], 数组长度为3
	 * @param expression
	 */
	public static synchronized void addResourceList(DataSet dataSet, List[] resourceList, JetFilterExpression expression)
	{
		// A null expression adds nothing. Because of that, the recursion below can pass child
		// expressions without checking them first.
		if(expression != null)
		{
			// Calculate nodes: types 147456 (0x24000), 278528 (0x44000) and 540672 (0x84000) each
			// carry the 0x4000 bit plus one arity bit. They are cast to the single, binary or
			// triple class, and their one, two or three operands are visited in order.
			if(isCaculateFilter(expression) == true)
			{
				int type = expression.getType();
				
				if(type == 278528)
				{
					JetFilterExpression subExpression2 = ((JetBinaryCaculateExpression)expression).getExpression1();
					addResourceList(dataSet, resourceList, subExpression2);
					subExpression2 = ((JetBinaryCaculateExpression)expression).getExpression2();
					addResourceList(dataSet,resourceList, subExpression2);
				}
				else if(type == 147456)
				{
					JetFilterExpression subExpression2 = ((JetSingleCaculateExpression)expression).getExpression();
					addResourceList(dataSet,resourceList, subExpression2);
				}
				else if(type == 540672)
				{
					JetFilterExpression subExpression2 = ((JetTripleCaculateExpression)expression).getExpression1();
					addResourceList(dataSet,resourceList, subExpression2);
					subExpression2 = ((JetTripleCaculateExpression)expression).getExpression2();
					addResourceList(dataSet,resourceList, subExpression2);
					subExpression2 = ((JetTripleCaculateExpression)expression).getExpression3();
					addResourceList(dataSet,resourceList, subExpression2);
				}
			}
			else if(isSetFilter(expression) == true)
			{
				// Set nodes: a sort (139265) visits its inner expression and then the reference of
				// every sort entry. A top-N (139266) visits only its inner expression.
				int type = expression.getType();
				
				if(type == 139265)
				{
					JetFilterExpression subExpression2 = ((JetSortExpression)expression).getExpression();
					addResourceList(dataSet, resourceList, subExpression2);
					
					// Each sort entry's reference is walked as well, so a field used only for
					// ordering is still reported as a field.
					Vector info = ((JetSortExpression)expression).getSortInfoList();
					
					int infoSize = info.size();
					for(int i = 0; i < infoSize; i++)
					{
						JetSortInfo sortInfo = (JetSortInfo)info.get(i);
						JetReferenceExpression referenceExp = sortInfo.getReference();
						addResourceList(dataSet, resourceList, referenceExp);
					}
				}
				else if(type == 139266)
				{
					JetFilterExpression subExpression2 = ((JetTopNSortExpression)expression).getExpression();
					addResourceList(dataSet, resourceList, subExpression2);
				}
			}
			else if(isTupleFilter(expression) == true)
			{
				// Only tuple types that also carry bit 0x100000 are descended; a tuple type
				// without it contributes nothing.
				if(isTupleBoolanFilter(expression) == true)
				{
					// Condition types carry bit 0x2 and logic types bit 0x1 under the same
					// 0x101000 prefix. For example, 1314818 is 0x141002, a binary condition, and
					// 1314817 is 0x141001, a binary logic node.
					if(isTupleConditionFilter(expression) == true)
					{
						int type = expression.getType();
						
						if(type == 1314818)
						{
							JetFilterExpression subExpression2 = ((JetBinaryConditionExpression)expression).getExpression1();
							addResourceList(dataSet, resourceList, subExpression2);
							subExpression2 = ((JetBinaryConditionExpression)expression).getExpression2();
							addResourceList(dataSet, resourceList, subExpression2);
						}else if(type == 1183746)
						{
							JetFilterExpression subExpression2 = ((JetSingleConditionExpression)expression).getExpression();
							addResourceList(dataSet,resourceList, subExpression2);
						}else if(type == 1576962)
						{
							JetFilterExpression subExpression2 = ((JetTripleConditionExpression)expression).getExpression1();
							addResourceList(dataSet,resourceList, subExpression2);
							subExpression2 = ((JetTripleConditionExpression)expression).getExpression2();
							addResourceList(dataSet,resourceList, subExpression2);
							subExpression2 = ((JetTripleConditionExpression)expression).getExpression3();
							addResourceList(dataSet,resourceList, subExpression2);
						}
					}
					else if(isLogicFilter(expression) == true)
					{
						// Logic nodes are split by exact code: 1314817 is binary, 1183745 is
						// single and 3149825 is multi, each cast to its matching class.
						int type = expression.getType();
						
						if(type == 1314817)
						{
							JetFilterExpression subExpression2 = ((JetBinaryLogicExpression)expression).getExpression1();
							addResourceList(dataSet,resourceList, subExpression2);
							subExpression2 = ((JetBinaryLogicExpression)expression).getExpression2();
							addResourceList(dataSet,resourceList, subExpression2);
						}
						else if(type == 1183745)
						{
							JetFilterExpression subExpression2 = ((JetSingleLogicExpression)expression).getExpression();
							addResourceList(dataSet,resourceList, subExpression2);
						}
						else if(type == 3149825)
						{
							// The multi logic code 3149825 (0x301001) also carries 0x1000 and
							// 0x100000, so it is handled here. It never reaches the isMultiFilter
							// branch at the end of this method.
							JetFilterExpression[] subExpression2 = ((JetMultiLogicExpression)expression).getExpressions();
							for(int i=0; i< subExpression2.length; i++)
							{
								addResourceList(dataSet,resourceList, subExpression2[i]);
							}
						}
					}
				}
			}
			else if(isVariableFilter(expression) == true)
			{
				// Variable leaves are where names are recorded. Variable codes not listed below,
				// such as 32770, 32800 and 32896, add nothing.
				int type = expression.getType();
				
				if(type == 32772)
				{
					// Both formula codes, 32772 and 33024, record getFormulaName under
					// RES_FORMULA; the expression's own name is not used.
					String name= ((JetFormulaExpression)expression).getFormulaName();
					addUnique(resourceList[RES_FORMULA], name);
				}
				else if(type == 33024)
				{
					String name= ((JetFormulaExpression)expression).getFormulaName();
					addUnique(resourceList[RES_FORMULA], name);
				}
				else if(type == 32776)
				{
					// Every entry of the parameter value vector is cast to String and recorded as
					// a parameter name. An empty vector adds nothing.
					Vector paraValue = ((JetParameterExpression)expression).getParaValue();
					
					for(int i = 0; i < paraValue.size(); i++)
					{
						String fieldName= (String)paraValue.get(i);
						addUnique(resourceList[RES_PARAMETER], fieldName);
					}
				}
				else if(type == 32769)
				{
					JetReferenceExpression referenceExp = (JetReferenceExpression)expression;
					String atrributeName = referenceExp.getAtrributeName();
					
					// A qualified name is replaced by its DataSet mapping. When getRefMappingName
					// returns null, the name is not recorded, because addUnique ignores null;
					// getFilterGroupedResourceList instead falls back to the unmapped name.
					if(referenceExp.isQualifyName() == true && dataSet != null)
					{
						atrributeName = dataSet.getRefMappingName(atrributeName);
					}
					
					addUnique(resourceList[RES_DBFIELD], atrributeName);
				}
				else if(type  == 32832)
				{
					JetReferenceExpression referenceExp = (JetReferenceExpression)expression;
					String atrributeName = referenceExp.getAtrributeName();
					
					if(referenceExp.isQualifyName() == true && dataSet != null)
					{
						atrributeName = dataSet.getRefMappingName(atrributeName);
					}					
					addUnique(resourceList[RES_DBFIELD], atrributeName);
				}
				else if(type == 32784)
				{
					// A variable list is not a leaf here: each item is walked, so formulas,
					// references or parameters inside it are all collected.
					int size = ((JetVariableListExpression)expression).variableListSize();
					for(int j=0; j< size; j++)
					{
						JetFilterExpression caculateExp = ((JetVariableListExpression)expression).getVariableListItem(j);
						addResourceList(dataSet,resourceList, caculateExp);
					}
				}
			}
			else if(isMultiFilter(expression) == true)
			{
				// Reached only for types with 0x200000 but none of the 0x4000, 0x2000, 0x1000 or
				// 0x8000 bits, since the branches above test those first.
				int type = expression.getType();
				if(type == 3149825)
				{
					JetFilterExpression[] subExpression2 = ((JetMultiLogicExpression)expression).getExpressions();
					for(int i=0; i< subExpression2.length; i++)
					{
						addResourceList(dataSet, resourceList, subExpression2[i]);
					}
				}
			}
		}
	}
	
	/**
	 * A linear contains scan keeps each list free of repeats, so adding n names costs about n
	 * squared comparisons. A null name is ignored.
	 */
	private static synchronized void addUnique(List list, String name)
	{
		if(name != null && list.contains(name) == false)
		{
			list.add(name);
		}
	}
	
	/**
	 * 判断expression是否是计算表达式.
	 * 
	 * @param expression
	 * @return	boolean
	 */
	public static boolean isCaculateFilter(JetFilterExpression expression)
	{
		// Calculate kinds carry bit 0x4000 (16384); isCalculateFilter below applies the identical
		// test.
		return (expression.getType() & 0x4000)
					== 16384;
	}
	
	/**
	 * Same test as isVariableFilter: bit 0x8000 is set.
	 */
	public static boolean isVariable(JetFilterExpression expression)
	{
		return isVariableFilter(expression);
	}
	
	/**
	 * Requires both 0x100000 and 0x1000; isBooleanFilter uses the same mask and value.
	 */
	public static boolean isTupleBoolanFilter(JetFilterExpression expression)
	{
		return (expression.getType() & 0x101000) 
		== 1052672;
	}
	
	/**
	 * Adds bit 0x2 to the boolean test. For example, 1183746 (0x121002) passes, while 1183745
	 * (0x121001) masks to 0x101000 and fails.
	 */
	public static boolean isTupleConditionFilter(JetFilterExpression expression)
	{
		return (expression.getType() & 0x101002) 
				== 1052674;
	}
	
	/**
	 * 判断expression是否是变量表达式.
	 * 
	 * @param expression
	 * @return	boolean
	 */
	public static boolean isVariableFilter(JetFilterExpression expression)
	{
		return (expression.getType() & 0x8000)
					== 32768;
	}
	
	/**
	 * 判断expression是否是关系表达式.
	 * 
	 * @param expression
	 * @return	boolean
	 */
	public static boolean isTupleFilter(JetFilterExpression expression)
	{
		// Any type with bit 0x1000 passes, including the logic, condition and multi logic codes.
		return (expression.getType() & 0x1000)
					== 4096;
	}

	/**
	 * 判断expression是否是计算表达式.
	 * 
	 * @param expression
	 * @return	boolean
	 */
	public static boolean isCalculateFilter(JetFilterExpression expression)
	{
		return (expression.getType() & 0x4000)
					== 16384;
	}
	
	/**
	 * 判断expression是否是Set类型的表达式.
	 * 
	 * @param expression
	 * @return	boolean
	 */
	public static boolean isSetFilter(JetFilterExpression expression)
	{
		// Set kinds carry bit 0x2000; both the sort (0x22001) and top-N (0x22002) codes have it.
		return (expression.getType() & 0x2000)
					== 8192;
	}
	
	/**
	 * Arity bits are tested alone, so any kind with 0x20000 counts, including the sort code 139265
	 * (0x22001). isBinaryFilter and isTripleFilter below work the same way with 0x40000 and
	 * 0x80000.
	 */
	public static boolean isSingleFilter(JetFilterExpression expression)
	{
		return (expression.getType() & 0x20000)
					== 131072;
	}

	public static boolean isBinaryFilter(JetFilterExpression expression)
	{
		return (expression.getType() & 0x40000)
					== 262144;
	}
	
	public static boolean isTripleFilter(JetFilterExpression expression)
	{
		return (expression.getType() & 0x80000)
					== 524288;
	}
	
	public static boolean isBooleanFilter(JetFilterExpression expression)
	{
		return (expression.getType() & 0x101000) 
		== 1052672;
	}
	
	/**
	 * Needs bit 0x1 on top of the boolean bits. For example, 3149825 (0x301001) masks to 0x101001
	 * and passes, while a condition code such as 1314818 masks to 0x101000 and fails.
	 */
	public static boolean isLogicFilter(JetFilterExpression expression)
	{
		return (expression.getType() & 0x101001) 
		== 1052673;
	}
	
	public static boolean isConditionFilter(JetFilterExpression expression)
	{
		return (expression.getType() & 0x101002) 
				== 1052674;
	}
	
	/**
	 * The compound predicates pair one arity bit with one kind test. For example, 1314818
	 * (0x141002) satisfies isBinaryConditionFitler because it has 0x40000 and all of 0x101002.
	 */
	public static boolean isSingleConditionFitler(JetFilterExpression expression)
	{
		return isSingleFilter(expression) && isConditionFilter(expression);
	}
	
	public static boolean isBinaryConditionFitler(JetFilterExpression expression)
	{
		return isBinaryFilter(expression) && isConditionFilter(expression);
	}
	
	public static boolean isTripleConditonFilter(JetFilterExpression expression)
	{
		return isTripleFilter(expression) && isConditionFilter(expression);
	}
	
	public static boolean isSingleLogicFilter(JetFilterExpression expression)
	{
		return isSingleFilter(expression) && isLogicFilter(expression);
	}
	
	public static boolean isBinaryLogicFilter(JetFilterExpression expression)
	{
		return isBinaryFilter(expression) && isLogicFilter(expression);
	}
	
	public static boolean isSingleTupleFilter(JetFilterExpression expression)
	{
		return isSingleFilter(expression) && isTupleFilter(expression);
	}
	
	public static boolean isSingleBooleanFilter(JetFilterExpression expression)
	{
		return isSingleFilter(expression) && isBooleanFilter(expression);
	}
	
	public static boolean isBinaryTupleFilter(JetFilterExpression expression)
	{
		return isBinaryFilter(expression) && isTupleFilter(expression);
	}
	
	public static boolean isBinaryBooleanFilter(JetFilterExpression expression)
	{
		return isBinaryFilter(expression) && isBooleanFilter(expression);
	}
	
	public static boolean isTripleTupleFilter(JetFilterExpression expression)
	{
		return isTripleFilter(expression) && isTupleFilter(expression);
	}
	
	public static boolean isTripleBooleanFilter(JetFilterExpression expression)
	{
		return isTripleFilter(expression) && isBooleanFilter(expression);
	}
	
	/**
	 * Example: 139265 masks to 0x22001 and passes; 139266 (0x22002) masks to 0x22000 and fails.
	 * isTopNFilter is the mirror case using bit 0x2.
	 */
	public static boolean isSortFilter(JetFilterExpression expression)
	{
		return (expression.getType() & 0x22001)
					== 139265;
	}
	
	public static boolean isTopNFilter(JetFilterExpression expression)
	{
		return (expression.getType() & 0x22002)
					== 139266;
	}
	
	public static boolean isSingleCalculateFilter(JetFilterExpression expression)
	{
		return isSingleFilter(expression) && isCalculateFilter(expression);
	}
	
	public static boolean isBinaryCalculateFilter(JetFilterExpression expression)
	{
		return isBinaryFilter(expression) && isCalculateFilter(expression);
	}
	
	public static boolean isTripleCalculateFilter(JetFilterExpression expression)
	{
		return isTripleFilter(expression) && isCalculateFilter(expression);
	}
	
	/**
	 * Tests bits 0x8000 and 0x1 only. Among the codes this class handles, only 32769 has both, so
	 * the data-container reference 32832 (0x8040) does not pass.
	 */
	public static boolean isReferenceFilter(JetFilterExpression expression)
	{
		return (expression.getType() & 0x8001)
					== 32769;
	}
	
	/**
	 * 判断expression是否是DataContainer中字段的引用类型.
	 * 
	 * @param expression
	 * @return	boolean
	 */
	public static boolean isDataContainerReferenceFilter(JetFilterExpression expression)
	{
		return (expression.getType() & 0x8040)
				== 32832;
	}
	
	/**
	 * 判断expression是否是查询信息中字段的引用类型.
	 * 
	 * @param expression
	 * @return	boolean
	 */
	public static boolean isQueryInfoReferenceFilter(JetFilterExpression expression)
	{
		return (expression.getType() & 0x8020)
				== 32800;
	}
	
	/**
	 * 判断expression是否是常量表达式.
	 * 
	 * @param expression
	 * @return	boolean
	 */
	public static boolean isConstant(JetFilterExpression expression)
	{
		return (expression.getType() & 0x8002)
					== 32770;
	}
	
	/**
	 * 判断expression是否是公式表达式.
	 * 
	 * @param expression
	 * @return	boolean
	 */
	public static boolean isFormula(JetFilterExpression expression)
	{
		return (expression.getType() & 0x8004)
					== 32772;
	}
	
	/**
	 * 判断expression是否是DataContainer表达式.
	 * 
	 * @param expression
	 * @return	boolean
	 */
	public static boolean isDatacontainerFormula(JetFilterExpression expression)
	{
		return (expression.getType() & 0x8100)
					== 33024;
	}
	
	/**
	 * 判断expression是否是查询信息中的公式类型.
	 * 
	 * @param expression
	 * @return	boolean
	 */
	public static boolean isQueryInfoFormula(JetFilterExpression expression)
	{
		return (expression.getType() & 0x8080)
				== 32896;
	}
	
	/**
	 * 判断expression是否是动态参数表达式.
	 * 
	 * @param expression
	 * @return	boolean
	 */
	public static boolean isParameter(JetFilterExpression expression)
	{
		return (expression.getType() & 0x8008)
					== 32776;
	}
	
	/**
	 * 判断expression是否是变量列表表达式.
	 * 
	 * @param expression
	 * @return	boolean
	 */
	public static boolean isVariableList(JetFilterExpression expression)
	{
		return (expression.getType() & 0x8010)
					== 32784;
	}
	
	/**
	 * Decided by the expression's own flag; no type bits are involved.
	 * isDrillTypedFilterExpression below works the same way.
	 */
	public static boolean isBorwserTypedFilterExpression(JetRptTypedFilterExpression exp)
	{
		return exp.isBrowserUsedType();
	}
	
	public static boolean isDrillTypedFilterExpression(JetRptTypedFilterExpression exp)
	{
		return exp.isDrillUsedType();
	}
	
	/**
	 * 判断expression是否是Multi类型的表达式.
	 * 
	 * @param expression
	 * @return	boolean
	 */
	public static boolean isMultiFilter(JetFilterExpression expression)
	{
		// Bit 0x200000 alone; among the codes used here only 3149825 carries it.
		return (expression.getType() & 0x200000)
					== 2097152;
	}
	
	/**
	 * 判断expression是否是Multi类型的逻辑表达式.
	 * 
	 * @param expression
	 * @return	boolean
	 */
	public static boolean isMultiLogicFilter(JetFilterExpression expression)
	{
		// 3149825 (0x301001) passes both this multi test and the logic test.
		return isMultiFilter(expression) && isLogicFilter(expression);
	}
	
	/**
	 * A null expression returns null without creating the converter. Otherwise the shared
	 * converter is created on first use and reused by later calls of either overload.
	 */
	public static IExpression convertToIExpression(JetFilterExpression expression) throws ConditionException
	{
		if(expression == null)
		{
			return null;
		}
		
		if(converter == null)
		{
			converter = new CvJetExpression();
		}
		
		return converter.cvExpression(expression);
	}
	
	public static IExpression convertToIExpression(DataSet dataSet, JetFilterExpression expression) throws ConditionException
	{
		if(expression == null)
		{
			return null;
		}
		
		if(converter == null)
		{
			converter = new CvJetExpression();
		}
		
		// Unlike the one-argument overload, this passes the DataSet and a true flag to
		// cvExpression. A ConditionException from the converter propagates to the caller.
		return converter.cvExpression(dataSet, expression, true);
	}
	
	/**
	 * 简化逻辑表达式: 去掉双重NOT, 把运算符相同的嵌套逻辑表达式展开到一个Multi表达式中,
	 * 并去掉重复的操作数.
	 * 
	 * @param logicParent 父表达式
	 * @return 简化后的逻辑表达式
	 */
	public static JetFilterExpression simplifyLogicExpression(JetLogicExpression logicParent)
	{
		// The single, binary and multi arity bits pick one of three paths. The result may be the
		// input parent, a copy of it, or a new multi node, so callers must use the returned value.
		int type = logicParent.getType();
		int opType = logicParent.getOperator();
		// Filled only by the binary and multi paths; the single path returns before this is used.
		JetMultiLogicExpression logicExpression = null;
		
		//单一类型
		if((type & 0x20000) == 131072)
		{
			// Single operand: only a logic child can be simplified. When the child is not logic,
			// the parent is returned unchanged.
			JetSingleLogicExpression singleParent = (JetSingleLogicExpression) logicParent;
			JetFilterExpression expression = singleParent.getExpression();
			if(JetFilterExpressionToolKit.isLogicFilter(expression))
			{
				// Only this one operator value is handled. Any other single-operand logic operator
				// whose child is logic throws UnsupportedOperationException.
				if(opType == 290455553)
				{
					// Two stacked nodes with the same operator cancel. The child is taken as a
					// JetSingleLogicExpression, and its own operand, simplified if it is logic, is
					// returned as a deep copy with both wrappers gone.
					if(((JetLogicExpression)expression).getOperator() == opType)
					{
						expression = ((JetSingleLogicExpression) expression).getExpression();
						if(JetFilterExpressionToolKit.isLogicFilter(expression))
						{
							expression = (JetFilterExpression) simplifyLogicExpression((JetLogicExpression) expression);
						}
						
						return (JetFilterExpression)expression.deepDup();
					}
					
					// Otherwise the child is simplified by itself. A different object coming back
					// means something changed, so a dup of the parent keeps its instance name and
					// takes the new child, and the input parent is not modified.
					JetFilterExpression subExpression = simplifyLogicExpression((JetLogicExpression) expression);
					if(subExpression != expression)
					{
						JetSingleLogicExpression newParent = (JetSingleLogicExpression) singleParent.dup();
						newParent.setInstNameDirectly(singleParent.getInstNameDirectly());
						newParent.setExpression((JetBooleanExpression) subExpression);
					
						return newParent;
					}
					
					// The same object came back, so nothing changed and the parent itself is
					// returned rather than a copy.
					return singleParent;
				}
				else
				{
					throw new UnsupportedOperationException("NOT SUPPORT NOW optype=" + opType);
				}
			}
			else
			{
				return singleParent;
			}
		}
		
		JetFilterExpression[] expressions = null;
		
		// A binary node becomes a new multi node with the same operator, and its two operands are
		// queued for flattening. No instance name is set on this new node, unlike the multi path
		// below.
		if((type & 0x40000) == 262144)
		{
			JetBinaryLogicExpression binary = (JetBinaryLogicExpression) logicParent;
			logicExpression = new JetMultiLogicExpression();
			logicExpression.setOperator(opType);
			expressions = new JetFilterExpression[2];
			expressions[0] = binary.getExpression1();
			expressions[1] = binary.getExpression2();
		}
		else if((type & 0x20000) != 131072)
		{
			// After the single path returns, only multi nodes are accepted here and anything else
			// throws. The multi parent is duplicated with its instance name kept, and its operands
			// go through the flattening step, which appends to that duplicate.
			if((type & 0x200000) != 2097152)
			{
				throw new UnsupportedOperationException("NOT SUPPORT NOW type=" + type);
			}
			JetMultiLogicExpression multiParent = (JetMultiLogicExpression) logicParent;
			logicExpression = (JetMultiLogicExpression) multiParent.dup();
			logicExpression.setInstNameDirectly(multiParent.getInstNameDirectly());
			expressions = multiParent.getExpressions();
		}
		
		// Worked example with both nodes using operator p: p(a, p(b, a)). Operand a is added as a
		// copy. The inner node simplifies to p(b, a), shares operator p, and so is spliced in; b
		// is added and the second a is dropped by isEquals. The result is p(a, b).
		addFlattenedOperands(expressions, logicExpression);
		
		JetFilterExpression[] newExpressions = logicExpression.getExpressions();
		
		// When flattening leaves one operand, for example after duplicates collapse, that operand
		// is returned alone instead of a one-element multi node.
		if(newExpressions.length == 1)
		{
			return newExpressions[0];
		}
		
		return logicExpression;
	}
	
	/**
	 * Each logic operand is simplified first. If the result still carries the parent's operator,
	 * its operands are spliced in, so p(a, p(b, c)) becomes p(a, b, c); any other operand is added
	 * whole. Every addition goes through addOperandIfNew, so repeats are dropped and first-seen
	 * order is kept.
	 */
	private static void addFlattenedOperands(JetFilterExpression[] subExps, JetMultiLogicExpression newParent)
	{
		int parentOpType = newParent.getOperator();
		for(int i=0; i< subExps.length; i++)
		{
			if(JetFilterExpressionToolKit.isLogicFilter(subExps[i]))
			{
				JetFilterExpression subExp = simplifyLogicExpression((JetLogicExpression) subExps[i]);
				
				if(JetFilterExpressionToolKit.isLogicFilter(subExp))
				{
					if(((JetLogicExpression)subExp).getOperator() == parentOpType)
					{
						addNestedOperands((JetLogicExpression)subExp, newParent);
					}
					else
					{
						addOperandIfNew(subExp, newParent);
					}
				}
				else
				{
					addOperandIfNew(subExp, newParent);
				}
			}
			else
			{
				addOperandIfNew(subExps[i], newParent);
			}
		}
	}
	
	/**
	 * Reads the direct operands of a logic node according to its arity. Anything neither binary
	 * nor multi is read as a single-operand node. The operands are not simplified again here,
	 * since simplifyLogicExpression already produced this node.
	 */
	private static void addNestedOperands(JetLogicExpression logicExpression, JetMultiLogicExpression parentList)
	{
		JetFilterExpression[] exps = null;
		
		if(JetFilterExpressionToolKit.isBinaryFilter(logicExpression))
		{
			exps = new JetFilterExpression[2];
			exps[0] = ((JetBinaryLogicExpression)logicExpression).getExpression1();
			exps[1] = ((JetBinaryLogicExpression)logicExpression).getExpression2();
		}
		else if(JetFilterExpressionToolKit.isMultiFilter(logicExpression))
		{
			exps = ((JetMultiLogicExpression)logicExpression).getExpressions();
		}
		else
		{
			exps = new JetFilterExpression[1];
			exps[0] = ((JetSingleLogicExpression)logicExpression).getExpression();
		}
		
		for(int i=0; i< exps.length; i++)
		{
			addOperandIfNew(exps[i], parentList);
		}
	}
	
	/**
	 * Compares the candidate against every operand already present with isEquals, and only when
	 * none match is a deep copy appended. Only variable or boolean kinds are appended, so a new
	 * calculate or set operand is not added at all.
	 */
	private static void addOperandIfNew(JetFilterExpression newParamExp, JetMultiLogicExpression parentList)
	{
		JetFilterExpression[] exps = parentList.getExpressions();
		boolean isNew = true;
		for(JetFilterExpression exp : exps) {
			// Once any existing operand matches, isNew stays false; the loop keeps running but
			// cannot turn it back to true.
			isNew = isNew && !isEquals(newParamExp, exp);
		}

		if(isNew) {
			if(isVariable(newParamExp)) {
				parentList.addExpression((JetVariableExpression)newParamExp.deepDup());
			} else if(isBooleanFilter(newParamExp)){
				parentList.addExpression((JetBooleanExpression)newParamExp.deepDup());
			}
		}
	}
	
	/**
	 * 按类型和内容比较两个表达式是否相同.
	 * @param one
	 * @param other
	 * @return
	 */
	public static boolean isEquals(JetFilterExpression one, JetFilterExpression other)
	{
		// Two nulls are equal and one null is not. Different type codes are never equal, and the
		// dispatch below relies on both sides sharing a type, and therefore a class, before it
		// casts.
		if(one == null)
		{
			return other == null;
		}
		else
		{
			if(other == null)
			{
				return false;
			}
			
			int type = one.getType();
			if(type != other.getType())
			{
				return false;
			}
			
			// Order matters here: the calculate, set and tuple bits are checked first, and any
			// type without them is compared as a variable expression.
			if((type & 0x4000) == 16384)
			{
				return caculateEquals((JetCaculateExpression) one, (JetCaculateExpression) other);
			}
			else if((type & 0x2000) == 8192)
			{
				return setEquals((JetSetExpression) one, (JetSetExpression)other);
			}
			else if((type & 0x1000) == 4096)
			{
				return tupleEquals((JetTupleExpression) one, (JetTupleExpression) other);
			}
			
			return variableEquals((JetVariableExpression) one, (JetVariableExpression) other);
		}

	}
	
	private static boolean setEquals(JetSetExpression one, JetSetExpression other)
	{
		// Operator and wrapped expression are compared first. The sort-list or top-N checks below
		// can only turn a true result into false.
		boolean result = one.getOperator() == other.getOperator() &&
							isEquals(one.getExpression(), ((JetSetExpression) other).getExpression());
		
		if(one.getType() == 139265)
		{
			if(result)
			{
				List infoList = ((JetSortExpression) one).getSortInfoList();
				List otherInfoList = ((JetSortExpression) other).getSortInfoList();
				int size = infoList.size();
				
				// Sort lists of different length are unequal. Same-length lists are compared entry
				// by entry by position, so the same sort keys in another order compare unequal.
				if(size != otherInfoList.size())
				{
					result = false;
				}
				else
				{
					for(int i=0; i< size; i++)
					{
						JetSortInfo info = (JetSortInfo) infoList.get(i);
						JetSortInfo otherInfo = (JetSortInfo) otherInfoList.get(i);
						
						// Sort entries are compared in order by referenced field, sort type and
						// case flag.
						result = result && (info.getSortType() == otherInfo.getSortType())
									&& (info.isIgnoreCase() == otherInfo.isIgnoreCase())
									&& isEquals(info.getReference(), otherInfo.getReference());
					}
				}
			}
		}
		else
		{
			// Any set type other than 139265 is read as a top-N sort, and its top-N info and value
			// are compared with ==.
			JetTopNSortExpression topNSort = (JetTopNSortExpression) one;
			JetTopNSortExpression otherTopNSort = (JetTopNSortExpression) other;
			
			result = result && (topNSort.getTopNInfo() == otherTopNSort.getTopNInfo());
			result = result && (topNSort.getValue() == otherTopNSort.getValue());
		}
		
		return result;
	}
	
	private static boolean caculateEquals(JetCaculateExpression one, JetCaculateExpression other)
	{
		// Operator first, then operands by position. For example, binary calculations with
		// operands (a, b) and (b, a) compare unequal whatever the operator is.
		boolean result = one.getOperator() == other.getOperator();
		
		switch(one.getType())
		{
		case 147456:
			JetSingleCaculateExpression caculateExp1 = (JetSingleCaculateExpression) one;
			JetSingleCaculateExpression caculateExp2 = (JetSingleCaculateExpression) other;
			
			result = result && isEquals(caculateExp1.getExpression(), caculateExp2.getExpression());
			break;
		case 278528:
			JetBinaryCaculateExpression binaryExp1 = (JetBinaryCaculateExpression) one;
			JetBinaryCaculateExpression binaryExp2 = (JetBinaryCaculateExpression) other;
			
			result = result && isEquals(binaryExp1.getExpression1(), binaryExp2.getExpression1());
			result = result && isEquals(binaryExp1.getExpression2(), binaryExp2.getExpression2());
			break;
		case 540672:
			JetTripleCaculateExpression tripleExp1 = (JetTripleCaculateExpression) one;
			JetTripleCaculateExpression tripleExp2 = (JetTripleCaculateExpression) other;
			
			result = result && isEquals(tripleExp1.getExpression1(), tripleExp2.getExpression1());
			result = result && isEquals(tripleExp1.getExpression2(), tripleExp2.getExpression2());
			result = result && isEquals(tripleExp1.getExpression3(), tripleExp2.getExpression3());
			break;
		// A calculate type other than these three never compares equal, even to itself.
		default:
			result = false;
			break;
		}
		
		return result;
	}
	
	private static boolean tupleEquals(JetTupleExpression one, JetTupleExpression other)
	{
		// Operators must match before any operand is compared.
		if(one.getOperator() != other.getOperator())
		{
			return false;
		}
		
		boolean result = true;
		int type = one.getType();
		
		// Condition kinds and all other tuple kinds go to separate switches. The second switch
		// knows only the three logic codes, so any other tuple type ends as false.
		if(JetFilterExpressionToolKit.isTupleConditionFilter(one))
		{
			switch(type)
			{
			case 1314818:
				JetBinaryConditionExpression binaryExp1 = (JetBinaryConditionExpression) one;
				JetBinaryConditionExpression binaryExp2 = (JetBinaryConditionExpression) other;
				
				result = result && isEquals(binaryExp1.getExpression1(), binaryExp2.getExpression1());
				result = result && isEquals(binaryExp1.getExpression2(), binaryExp2.getExpression2());
				break;
			case 1183746:
				JetSingleConditionExpression singleExp1 = (JetSingleConditionExpression) one;
				JetSingleConditionExpression singleExp2 = (JetSingleConditionExpression) other;
				
				result = result && isEquals(singleExp1.getExpression(), singleExp2.getExpression());
				break;
			case 1576962:
				JetTripleConditionExpression tripleExp1 = (JetTripleConditionExpression) one;
				JetTripleConditionExpression tripleExp2 = (JetTripleConditionExpression) other;
				
				result = result && isEquals(tripleExp1.getExpression1(), tripleExp2.getExpression1());
				result = result && isEquals(tripleExp1.getExpression2(), tripleExp2.getExpression2());
				result = result && isEquals(tripleExp1.getExpression3(), tripleExp2.getExpression3());
				break;
			default:
				result = false;
			}
		}
		else
		{
			switch(type)
			{
			case 1314817:
				JetBinaryLogicExpression binaryExp1 = (JetBinaryLogicExpression) one;
				JetBinaryLogicExpression binaryExp2 = (JetBinaryLogicExpression) other;
				
				result = result && isEquals(binaryExp1.getExpression1(), binaryExp2.getExpression1());
				result = result && isEquals(binaryExp1.getExpression2(), binaryExp2.getExpression2());
				break;
			case 1183745:
				JetSingleLogicExpression singleExp1 = (JetSingleLogicExpression) one;
				JetSingleLogicExpression singleExp2 = (JetSingleLogicExpression) other;
				
				result = result && isEquals(singleExp1.getExpression(), singleExp2.getExpression());
				break;
			case 3149825:
				JetMultiLogicExpression multiExp1 = (JetMultiLogicExpression) one;
				JetMultiLogicExpression multiExp2 = (JetMultiLogicExpression) other;
				
				JetFilterExpression[] subExp1 = multiExp1.getExpressions();
				JetFilterExpression[] subExp2 = multiExp2.getExpressions();
				
				// Multi operands are compared by position, so p(a, b) and p(b, a) are unequal, and
				// lists of different length are unequal without any element check.
				if(subExp1.length == subExp2.length)
				{
					for(int i=0; i< subExp1.length; i++)
					{
						result = result && isEquals(subExp1[i], subExp2[i]);
					}
				}
				else
				{
					result = false;
				}
				
				break;
			default:
				result = false;
			}
		}
		
		return result;
	}
	
	/**
	 * Data types must match first; each case then compares the fields of its kind. The caller must
	 * already have checked that both share a type code, because other is cast according to the
	 * type of one.
	 */
	private static boolean variableEquals(JetVariableExpression one, JetVariableExpression other)
	{
		boolean result = one.getDataType() == other.getDataType();
		int type = one.getType();
		
		switch(type)
		{
		case 32776:
			JetParameterExpression paraExp1 = (JetParameterExpression) one;
			JetParameterExpression paraExp2 = (JetParameterExpression) other;
			
			// Parameter values are compared with the Vector's equals, element by element in order,
			// after the name and the direct-reference flag.
			result = result && paraExp1.getName().equals(paraExp2.getName());
			result = result && paraExp1.isDirectRef() == paraExp2.isDirectRef();
			result = result && paraExp1.getParaValue().equals(paraExp2.getParaValue());
			break;
		case 32772:
			JetFormulaExpression formulaExp1 = (JetFormulaExpression) one;
			JetFormulaExpression formulaExp2 = (JetFormulaExpression) other;
			
			result = result && formulaExp1.getName().equals(formulaExp2.getName());
			result = result && formulaExp1.getFormulaName().equals(formulaExp2.getFormulaName());
			break;
		case 33024:
			JetFormulaExpression formulaExp3 = (JetFormulaExpression) one;
			JetFormulaExpression formulaExp4 = (JetFormulaExpression) other;
			
			result = result && formulaExp3.getName().equals(formulaExp4.getName());
			result = result && formulaExp3.getFormulaName().equals(formulaExp4.getFormulaName());
			break;
		// The query-info formula compares the same fields as the other two formula codes plus its
		// query-info property.
		case 32896:
			JetFormulaExpression formulaExp5 = (JetFormulaExpression) one;
			JetFormulaExpression formulaExp6 = (JetFormulaExpression) other;
			
			result = result && formulaExp5.getName().equals(formulaExp6.getName());
			result = result && formulaExp5.getFormulaName().equals(formulaExp6.getFormulaName());
			result = result && formulaExp5.getQueryInfoProperty().equals(formulaExp6.getQueryInfoProperty());
			break;
		// The three reference kinds share one check. The qualify flag is skipped for 32832, and
		// the query-info property is compared only for 32800. A difference in any of the length,
		// case, precision, scale, currency or nullable values makes the references unequal.
		case 32769:
		case 32800:
		case 32832:
			JetReferenceExpression refExp1 = (JetReferenceExpression) one;
			JetReferenceExpression refExp2 = (JetReferenceExpression) other;
			
			result = result && refExp1.getName().equals(refExp2.getName());
			if(type != 32832) {
				result = result && refExp1.isQualifyName() == refExp2.isQualifyName();
			}
			result = result && refExp1.getAtrributeName().equals(refExp2.getAtrributeName());
			result = result && refExp1.getLength() == refExp2.getLength();
			result = result && refExp1.isCaseSensitive() == refExp2.isCaseSensitive();
			result = result && refExp1.getPrecision()  == refExp2.getPrecision();
			result = result && refExp1.getScale() == refExp2.getScale();
			result = result && refExp1.isCurrency() == refExp2.isCurrency();
			result = result && refExp1.isNullable() == refExp2.isNullable();
			if(type == 32800) {
				result = result && refExp1.getQueryInfoProperty().equals(refExp2.getQueryInfoProperty());
			} 
			break;
		// Constants match on the special-field flag, name and value string; the data type was
		// already compared above.
		case 32770:
			JetConstantExpression constantExp1 = (JetConstantExpression) one;
			JetConstantExpression constantExp2 = (JetConstantExpression) other;
			
			result = result && constantExp1.isSpecialField() == constantExp2.isSpecialField();
			result = result && constantExp1.getName().equals(constantExp2.getName());
			result = result && constantExp1.getValueString().equals(constantExp2.getValueString());
			break;
		// Name and list size are compared first. Items are compared by position through isEquals
		// only when those agree.
		case 32784:
			JetVariableListExpression varListExp1 = (JetVariableListExpression) one;
			JetVariableListExpression varListExp2 = (JetVariableListExpression) other;
			
			result = result && varListExp1.getName().equals(varListExp2.getName());
			result = result && (varListExp1.variableListSize() == varListExp2.variableListSize());

			if(result)
			{
				int size = varListExp1.variableListSize();
				for(int i=0; i< size; i++)
				{
					JetFilterExpression subExp1 = varListExp1.getVariableListItem(i);
					JetFilterExpression subExp2 = varListExp2.getVariableListItem(i);
					result = result && isEquals(subExp1, subExp2);
				}
			}
			break;
		default:
			// Any variable code not listed above compares unequal, even to itself.
			result = false;
		}
		
		return result;
	}
	
	/**
	 * 去掉 andExp 的multi表达式中和var相同的选项，返回新的表达式 
	 * @param andExp
	 * @param var
	 * @return
	 */
	public static JetMultiLogicExpression removeSameVarsInMultiAndExpression(JetMultiLogicExpression andExp, JetVariableExpression var) {
		
		// Only the one operator value accepted here is allowed; any other throws
		// IllegalArgumentException before anything is copied.
		if(andExp.getOperator() != -2125463550) {
			throw new IllegalArgumentException("The input doesnot AND Logic");
		}
		
		// A dup of the input receives the kept operands, and this method only reads the input
		// expression.
		JetMultiLogicExpression result = (JetMultiLogicExpression) andExp.dup();
		JetFilterExpression[]exps = andExp.getExpressions();
		for(JetFilterExpression exp : exps) {
			// Every operand must be a variable. The first non-variable throws, and the partly
			// built copy is discarded.
			if(!isVariableFilter(exp)) {
				throw new IllegalArgumentException("The input contains NOT variable expression");
			}
			// The type check comes first because variableEquals casts according to its first
			// argument. Matching operands are dropped; the others are added as the same instances,
			// not deep copies.
			boolean isEqual = exp.getType() == var.getType() && variableEquals((JetVariableExpression)exp, var);
			if(!isEqual) {
				result.addExpression((JetVariableExpression)exp);
			}
		}
		return result;
	}
	
	/**
	 * 返回JetFilterExpression 所有用到的变量，不管这些变量属于什么类型
	 * 
	 * @param exp
	 * @return 返回该exp 包含的所有变量表达式, exp为null时返回null
	 */
	public static List getAllVariableExpressions(JetFilterExpression exp) {
		// A null input returns null, not an empty list, so callers must check for it.
		List result = null;
		
		if(exp != null) {
			result = new Vector();
			collectVariableExpressions(result, exp);
		}
		
		return result;
	}
	
	/**
	 * Descends the same way as the resource walkers but appends each variable node as found, depth
	 * first and left to right, keeping repeats. For example, a binary condition comparing
	 * reference r with constant c yields [r, c].
	 */
	private static void collectVariableExpressions(List result, JetFilterExpression exp) {
		if(isCaculateFilter(exp))
		{
			int type = exp.getType();
			
			if(type == 278528)
			{
				JetFilterExpression subExpression2 = ((JetBinaryCaculateExpression)exp).getExpression1();
				collectVariableExpressions(result, subExpression2);
				subExpression2 = ((JetBinaryCaculateExpression)exp).getExpression2();
				collectVariableExpressions(result, subExpression2);
			}
			else if(type == 147456)
			{
				JetFilterExpression subExpression2 = ((JetSingleCaculateExpression)exp).getExpression();
				collectVariableExpressions(result, subExpression2);
			}
			else if(type == 540672)
			{
				JetFilterExpression subExpression2 = ((JetTripleCaculateExpression)exp).getExpression1();
				collectVariableExpressions(result, subExpression2);
				subExpression2 = ((JetTripleCaculateExpression)exp).getExpression2();
				collectVariableExpressions(result, subExpression2);
				subExpression2 = ((JetTripleCaculateExpression)exp).getExpression3();
				collectVariableExpressions(result, subExpression2);
			}
		}
		else if(isSetFilter(exp))
		{
			int type = exp.getType();
			
			// A sort contributes its inner expression's variables followed by the reference of
			// each sort entry, in list order.
			if(type == 139265)
			{
				JetFilterExpression subExpression2 = ((JetSortExpression)exp).getExpression();
				collectVariableExpressions(result, subExpression2);
				
				Vector info = ((JetSortExpression)exp).getSortInfoList();
				
				int infoSize = info.size();
				for(int i = 0; i < infoSize; i++)
				{
					JetSortInfo sortInfo = (JetSortInfo)info.get(i);
					JetReferenceExpression referenceExp = sortInfo.getReference();
					collectVariableExpressions(result, referenceExp);
				}
			}
			else if(type == 139266)
			{
				JetFilterExpression subExpression2 = ((JetTopNSortExpression)exp).getExpression();
				collectVariableExpressions(result, subExpression2);
			}
		}
		else if(isTupleFilter(exp))
		{
			// Tuple nodes without the boolean bits contribute no variables.
			if(isTupleBoolanFilter(exp)) {
				
				if(isTupleConditionFilter(exp))
				{
					int type = exp.getType();
					
					if(type == 1314818)
					{
						JetFilterExpression subExpression2 = ((JetBinaryConditionExpression)exp).getExpression1();
						collectVariableExpressions(result, subExpression2);
						subExpression2 = ((JetBinaryConditionExpression)exp).getExpression2();
						collectVariableExpressions(result, subExpression2);
					}
					else if(type == 1183746)
					{
						JetFilterExpression subExpression2 = ((JetSingleConditionExpression)exp).getExpression();
						collectVariableExpressions(result, subExpression2);
					}
					else if(type == 1576962)
					{
						JetFilterExpression subExpression2 = ((JetTripleConditionExpression)exp).getExpression1();
						collectVariableExpressions(result, subExpression2);
						subExpression2 = ((JetTripleConditionExpression)exp).getExpression2();
						collectVariableExpressions(result, subExpression2);
						subExpression2 = ((JetTripleConditionExpression)exp).getExpression3();
						collectVariableExpressions(result, subExpression2);
					}
				}
				else if(isLogicFilter(exp))
				{
					int type = exp.getType();
					
					if(type == 1314817)
					{
						JetFilterExpression subExpression2 = ((JetBinaryLogicExpression)exp).getExpression1();
						collectVariableExpressions(result, subExpression2);
						subExpression2 = ((JetBinaryLogicExpression)exp).getExpression2();
						collectVariableExpressions(result, subExpression2);
					}
					else if(type == 1183745)
					{
						JetFilterExpression subExpression2 = ((JetSingleLogicExpression)exp).getExpression();
						collectVariableExpressions(result, subExpression2);
					}
					else if(type == 3149825)
					{
						JetFilterExpression[] subExpression2 = ((JetMultiLogicExpression)exp).getExpressions();
						for(int i=0; i< subExpression2.length; i++)
						{
							collectVariableExpressions(result, subExpression2[i]);
						}
					}
				}
			}
			
			
		}
		else if(isVariableFilter(exp))
		{
			// A variable list is itself a variable, so it is added whole and its items are not
			// visited.
			result.add((JetVariableExpression) exp);
		}
		else if(isMultiFilter(exp))
		{
			// Reached only for multi-bit types without the calculate, set, tuple or variable bits.
			int type = exp.getType();
			
			if(type == 3149825)
			{
				JetFilterExpression[] subExpression2 = ((JetMultiLogicExpression)exp).getExpressions();
				for(int i=0; i< subExpression2.length; i++)
				{
					collectVariableExpressions(result, subExpression2[i]);
				}
			}
		}
	}

	/**
	 * Same walk as addResourceList but without a DataSet, except that qualified references go to
	 * REF_DBFIELD_QUALIFED and unqualified ones to RES_DBFIELD. The array must hold groupCount
	 * lists, because index 3 is written whenever a qualified reference is found.
	 */
	private static synchronized void collectResourceGroups(List[] resourceList, JetFilterExpression expression)
	{
		if(expression != null)
		{
			if(isCaculateFilter(expression) == true)
			{
				int type = expression.getType();
				
				if(type == 278528)
				{
					JetFilterExpression subExpression2 = ((JetBinaryCaculateExpression)expression).getExpression1();
					collectResourceGroups(resourceList, subExpression2);
					subExpression2 = ((JetBinaryCaculateExpression)expression).getExpression2();
					collectResourceGroups(resourceList, subExpression2);
				}
				else if(type == 147456)
				{
					JetFilterExpression subExpression2 = ((JetSingleCaculateExpression)expression).getExpression();
					collectResourceGroups(resourceList, subExpression2);
				}
				else if(type == 540672)
				{
					JetFilterExpression subExpression2 = ((JetTripleCaculateExpression)expression).getExpression1();
					collectResourceGroups(resourceList, subExpression2);
					subExpression2 = ((JetTripleCaculateExpression)expression).getExpression2();
					collectResourceGroups(resourceList, subExpression2);
					subExpression2 = ((JetTripleCaculateExpression)expression).getExpression3();
					collectResourceGroups(resourceList, subExpression2);
				}
			}
			else if(isSetFilter(expression) == true)
			{
				int type = expression.getType();
				
				if(type == 139265)
				{
					JetFilterExpression subExpression2 = ((JetSortExpression)expression).getExpression();
					collectResourceGroups(resourceList, subExpression2);
					
					Vector info = ((JetSortExpression)expression).getSortInfoList();
					
					int infoSize = info.size();
					for(int i = 0; i < infoSize; i++)
					{
						JetSortInfo sortInfo = (JetSortInfo)info.get(i);
						JetReferenceExpression referenceExp = sortInfo.getReference();
						collectResourceGroups(resourceList, referenceExp);
					}
				}
				else if(type == 139266)
				{
					JetFilterExpression subExpression2 = ((JetTopNSortExpression)expression).getExpression();
					collectResourceGroups(resourceList, subExpression2);
				}
			}
			else if(isTupleFilter(expression) == true)
			{
				if(isTupleBoolanFilter(expression) == true)
				{
					if(isTupleConditionFilter(expression) == true)
					{
						int type = expression.getType();
						
						if(type == 1314818)
						{
							JetFilterExpression subExpression2 = ((JetBinaryConditionExpression)expression).getExpression1();
							collectResourceGroups(resourceList, subExpression2);
							subExpression2 = ((JetBinaryConditionExpression)expression).getExpression2();
							collectResourceGroups(resourceList, subExpression2);
						}else if(type == 1183746)
						{
							JetFilterExpression subExpression2 = ((JetSingleConditionExpression)expression).getExpression();
							collectResourceGroups(resourceList, subExpression2);
						}else if(type == 1576962)
						{
							JetFilterExpression subExpression2 = ((JetTripleConditionExpression)expression).getExpression1();
							collectResourceGroups(resourceList, subExpression2);
							subExpression2 = ((JetTripleConditionExpression)expression).getExpression2();
							collectResourceGroups(resourceList, subExpression2);
							subExpression2 = ((JetTripleConditionExpression)expression).getExpression3();
							collectResourceGroups(resourceList, subExpression2);
						}
					}
					else if(isLogicFilter(expression) == true)
					{
						int type = expression.getType();
						
						if(type == 1314817)
						{
							JetFilterExpression subExpression2 = ((JetBinaryLogicExpression)expression).getExpression1();
							collectResourceGroups(resourceList, subExpression2);
							subExpression2 = ((JetBinaryLogicExpression)expression).getExpression2();
							collectResourceGroups(resourceList, subExpression2);
						}
						else if(type == 1183745)
						{
							JetFilterExpression subExpression2 = ((JetSingleLogicExpression)expression).getExpression();
							collectResourceGroups(resourceList, subExpression2);
						}
						else if(type == 3149825)
						{
							JetFilterExpression[] subExpression2 = ((JetMultiLogicExpression)expression).getExpressions();
							for(int i=0; i< subExpression2.length; i++)
							{
								collectResourceGroups(resourceList, subExpression2[i]);
							}
						}
					}
				}
			}
			else if(isVariableFilter(expression) == true)
			{
				int type = expression.getType();
				
				// Both formula codes record their formula name, as in addResourceList.
				if(type == 32772 
						|| type == 33024)
				{
					String name= ((JetFormulaExpression)expression).getFormulaName();
					addUnique(resourceList[RES_FORMULA], name);
				}
				else if(type == 32776)
				{
					Vector paraValue = ((JetParameterExpression)expression).getParaValue();
					
					for(int i = 0; i < paraValue.size(); i++)
					{
						String fieldName= (String)paraValue.get(i);
						addUnique(resourceList[RES_PARAMETER], fieldName);
					}
				}
				else if(type == 32769
						|| type  == 32832)
				{
					JetReferenceExpression referenceExp = (JetReferenceExpression)expression;
					String atrributeName = referenceExp.getAtrributeName();
					
					// The qualify flag alone picks the list; the name is stored unmapped, and
					// mapping is left to getFilterGroupedResourceList.
					if(referenceExp.isQualifyName() == true)
					{
						addUnique(resourceList[REF_DBFIELD_QUALIFED], atrributeName);
					}
					else
					{
						addUnique(resourceList[RES_DBFIELD], atrributeName);
					}
				}
				else if(type == 32784)
				{
					int size = ((JetVariableListExpression)expression).variableListSize();
					for(int j=0; j< size; j++)
					{
						JetFilterExpression caculateExp = ((JetVariableListExpression)expression).getVariableListItem(j);
						collectResourceGroups(resourceList, caculateExp);
					}
				}
			}
			else if(isMultiFilter(expression) == true)
			{
				int type = expression.getType();
				if(type == 3149825)
				{
					JetFilterExpression[] subExpression2 = ((JetMultiLogicExpression)expression).getExpressions();
					for(int i=0; i< subExpression2.length; i++)
					{
						collectResourceGroups(resourceList, subExpression2[i]);
					}
				}
			}
		}
	}
	public static String stringValueOf(JetFilterExpression express) {
		int type = express.getType();

		// Each variable code has its own prefix: @C, @F, @Fd, @Fq, @P, @R, @Rd, @Rq or @VL.
		// Query-info kinds also append q={property}.
		if((type & 0x8000) 
				== 32768)
		{
			if(type == 32770)
			{
				JetConstantExpression aExp = (JetConstantExpression) express;
				
				return "@C-"+aExp.getName()+":"+aExp.getValueString()+"(" 
				+ aExp.isSpecialField() + ")";
			}
			else if(type == 32772)
			{
				JetFormulaExpression aExp = (JetFormulaExpression) express;
				return "@F-"+aExp.getName()+":"+aExp.getFormulaName();
			}
			else if(type == 33024)
			{
				JetFormulaExpression aExp = (JetFormulaExpression) express;
				return "@Fd-"+aExp.getName()+":"+aExp.getFormulaName();
			}
			else if(type == 32896)
			{
				JetFormulaExpression aExp = (JetFormulaExpression) express;
				return "@Fq-"+aExp.getName()+":"+aExp.getFormulaName() + ",q={"
				+ aExp.getQueryInfoProperty()+"}";
			}
			else if(type == 32776)
			{
				JetParameterExpression aExp = (JetParameterExpression) express;
				return "@P-"+aExp.getName()+":"+aExp.getParaValue()+"(" 
				+ aExp.isDirectRef() + ")";
				
			}
			else if(type == 32769)
			{
				JetReferenceExpression aExp = (JetReferenceExpression) express;
				return "@R-"+aExp.getName()+":"+aExp.getAtrributeName()+"(" 
				+aExp.isQualifyName()+ ")";
			}
			else if(type == 32832)
			{
				JetReferenceExpression aExp = (JetReferenceExpression) express;
				return "@Rd-"+aExp.getName()+":"+aExp.getAtrributeName()+"(" 
				+ aExp.isQualifyName()+ ")";
			}
			else if(type == 32800)
			{
				JetReferenceExpression aExp = (JetReferenceExpression) express;
				return "@Rq-"+aExp.getName()+":"+aExp.getAtrributeName()+"(" 
				+ aExp.isQualifyName()+ ")" + ",q={" + aExp.getQueryInfoProperty()+"}";
			}
			else if(type == 32784)
			{
				// Items are rendered recursively and joined by commas with no trailing comma; for
				// example, two constants give @VL-list:[@C-x:1(false),@C-y:2(false)].
				JetVariableListExpression aExp = (JetVariableListExpression) express;
				int num = aExp.variableListSize();
				StringBuffer sb = new StringBuffer();
				sb.append("@VL-"+aExp.getName()+":[");
				for(int j = 0;j<num;j++){
					sb.append(stringValueOf(aExp.getVariableListItem(j)));
					if(j<num-1){
						sb.append(",");
					}
				}
				sb.append("]");
				return sb.toString();
			}
		}
		else if((type & 0x101001) 
				== 1052673)
		{
			// Binary logic prints infix in parentheses, single logic prints the operator name
			// before its operand, and any other logic code is read as multi and prints name(a,b).
			// If getOpTypeName throws ConditionException, its message is appended to the text
			// already written, so the result may be partial.
			StringBuffer sb = new StringBuffer();
			if(type == 1314817)
			{
				JetBinaryLogicExpression binaryExp = (JetBinaryLogicExpression) express;
				try {
					sb.append("(");
					sb.append(stringValueOf(binaryExp.getExpression1()))
					.append(" ");
					sb.append(OperatorTypes.getOpTypeName(binaryExp.getOperator()));
					sb.append(" ");
					sb.append(stringValueOf(binaryExp.getExpression2()));
					sb.append(")");
					
				} catch (ConditionException e) {
					sb.append(e.getMessage());
				}
			}
			else if(type == 1183745)
			{
				JetSingleLogicExpression singleExp = (JetSingleLogicExpression) express;
				try {
					sb.append("(");
					sb.append(OperatorTypes.getOpTypeName(singleExp.getOperator()));
					sb.append(" ");
					sb.append(stringValueOf(singleExp.getExpression()));
					sb.append(")");
					
				} catch (ConditionException e) {
					sb.append(e.getMessage());
				}
				
			}
			else
			{
				JetMultiLogicExpression multiExp = (JetMultiLogicExpression) express;
				try {
					sb.append(OperatorTypes.getOpTypeName(multiExp.getOperator()));
					sb.append("(");
					JetFilterExpression[] exps = multiExp.getExpressions();
					for(int i=0;i<exps.length;i++)
					{
						sb.append(stringValueOf(exps[i]));
						if(i<exps.length-1){
							sb.append(",");
						}
					}
					sb.append(")");
				} catch (ConditionException e) {
					sb.append(e.getMessage());
				}
			}
			return sb.toString();
			
		}
		else if((type & 0x101002) 
				== 1052674)
		{
			// Binary conditions print as (left op right) and single conditions as op(operand). Any
			// other condition code is read as triple and prints as e1op(e2,e3), with no space
			// before the operator name.
			StringBuffer sb = new StringBuffer();
			
			if(type == 1314818)
			{
				JetBinaryConditionExpression binaryExp = (JetBinaryConditionExpression) express;
				try {
					sb.append("(");
					sb.append(stringValueOf(binaryExp.getExpression1())).append(" ");
					sb.append(OperatorTypes.getOpTypeName(binaryExp.getOperator()));
					sb.append(" ");
					sb.append(stringValueOf(binaryExp.getExpression2()));
					sb.append(")");
					
				} catch (ConditionException e) {
					sb.append(e.getMessage());
				}
			}
			else if(type == 1183746)
			{
				JetSingleConditionExpression singleExp = (JetSingleConditionExpression) express;
				try {
					sb.append(OperatorTypes.getOpTypeName(singleExp.getOperator()));
					sb.append("(").append(stringValueOf(singleExp.getExpression()));
					sb.append(")");
					
				} catch (ConditionException e) {
					sb.append(e.getMessage());
				}
			}
			else
			{
				JetTripleConditionExpression tripleExp = (JetTripleConditionExpression) express;
				try {
					sb.append(stringValueOf(tripleExp.getExpression1()));
					sb.append(OperatorTypes.getOpTypeName(tripleExp.getOperator()));
					sb.append("(").append(stringValueOf(tripleExp.getExpression2() ));
					sb.append(",") ;
					sb.append(stringValueOf( tripleExp.getExpression3()));
					sb.append(")");
				} catch (ConditionException e) {
					sb.append(e.getMessage());
				}
			}
			
			return sb.toString();
			
		}
		else if((type & 0x2000) 
				== 8192)
		{
			// A sort prints name( expr followed by each sort entry's toString after a comma. Any
			// other set code is read as top-N and prints its top-N info after the expression.
			StringBuffer sb = new StringBuffer();
			
			if(type == 139265)
			{
				JetSortExpression sortExp = (JetSortExpression) express;
				try {
					sb.append(OperatorTypes.getOpTypeName(sortExp.getOperator()));
					sb.append("( ").append(stringValueOf(sortExp.getExpression()));
					
					List sortInfos = sortExp.getSortInfoList();
					
					for(int i = 0; i < sortInfos.size(); i ++)
					{
						JetSortInfo info = (JetSortInfo) sortInfos.get(i);
						sb.append(",").append(info);
					}
					sb.append(")");
				} catch (ConditionException e) {
					sb.append(e.getMessage());
				}
			}
			else
			{
				JetTopNSortExpression tripleExp = (JetTopNSortExpression) express;
				try {
					sb.append(OperatorTypes.getOpTypeName(tripleExp.getOperator()));
					sb.append("( ").append(stringValueOf(tripleExp.getExpression()));
					sb.append(", ") .append(tripleExp.getTopNInfo());
					sb.append(")");
				} catch (ConditionException e) {
					sb.append(e.getMessage());
				}
			}
			
			return sb.toString();
			
		}
		else
		{
			// Any type with none of the variable, logic, condition or set patterns is cast to a
			// calculate expression. The operator name comes first; a binary prints (e1 e2)
			// separated by a space, a single prints (e), and anything else is read as triple and
			// prints (e1,e2,e3).
			JetCaculateExpression caculateExp = (JetCaculateExpression) express;
			
			StringBuffer sb = new StringBuffer();
			try {
				sb.append(OperatorTypes.getOpTypeName(caculateExp.getOperator()));
				
				if(type == 278528)
				{
					JetBinaryCaculateExpression binaryExp = (JetBinaryCaculateExpression) caculateExp;
					
					sb.append("(").append(stringValueOf(binaryExp.getExpression1())) ;
					sb.append(" ").append(stringValueOf(binaryExp.getExpression2()));
					sb.append(")");
				}
				else if(type == 147456)
				{
					JetSingleCaculateExpression singleExp = (JetSingleCaculateExpression) caculateExp;
					
					sb.append("(").append(stringValueOf(singleExp.getExpression()));
					sb.append(")");
				}
				else
				{
					JetTripleCaculateExpression tripleExp = (JetTripleCaculateExpression) caculateExp;
					
					sb.append("(").append(stringValueOf(tripleExp.getExpression1()));
					sb.append(",").append(stringValueOf(tripleExp.getExpression2()));
					sb.append(",").append(stringValueOf(tripleExp.getExpression3()));
					sb.append(")");
				}
				
			} catch (ConditionException e) {
				sb.append(e.getMessage());
			}
			
			return sb.toString();
		}
		
		// Reached only when a variable type matches none of the codes above; every other branch
		// returns earlier.
		return "<UNKOWN>";
	}
}
