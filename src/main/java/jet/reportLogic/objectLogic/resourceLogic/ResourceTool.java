/*
 * Static helpers that take a universe, a datasource and a query name and report which resources a
 * set of field names touches: the parameters they reference, how they split into parameters,
 * database fields and formulas, which formula level each formula sits at, and which business logic
 * or business view nodes exist. Each lookup builds a fresh ParseResource, feeds it the names and
 * then reads its buffers, so no state is shared between calls. The int dataResourceType selects
 * the mode: 0 reads universe mapping names directly, 1 goes through the query's business logic and
 * 2 through its business view. The boolean overloads only ever pick 0 or 1.
 */
package jet.reportLogic.objectLogic.resourceLogic;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.util.IParseParametersForQuery;
import jet.dataengine.util.ParseParametersForQueryFactory;
import jet.ireport.IReport;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUFormula;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JBusinessView;
import jet.util.TreeIterater;

/***
 * 资源项处理工具类(对象实现层)
 *
 *
 */
public class ResourceTool {

    /**
     * Every caller in this class passes null for the report and the SQL statement, so the parser
     * works only from the universe, datasource, query and mode.
     */
    private static ParseResource CreateParseParametersForQuery(JetUUniverse unv, IReport report, String datasourceName, String queryName, String sqlStmt, int dataResourceType) {
        ParseResource parseInstance = new ParseResource(unv, report, datasourceName, queryName, sqlStmt,dataResourceType);
        return parseInstance;
    }

    /***
     * 获取参数名称
     * @return 返回参数名称列表
     */
    public static Vector getParameterNames(JetUUniverse unv, String datasourceName, String queryName, boolean bBusinessLogicMode, Vector fieldNames){
        // The boolean form can only choose universe mode (0) or business logic mode (1); callers
        // that need business view mode (2) must use the int overload.
        int dataResourceType = 0;
        if (bBusinessLogicMode){
            dataResourceType = 1;
        }
        return getParameterNames(unv, datasourceName,queryName,dataResourceType,fieldNames);
    }

    /**
     * 获取参数名称
     * @param dataResourceType 取得参数名称的数据项类型，取值为0/1/2，分别对应UNIVERSE_MODE/BUSINESS_LOGIC_MODE/BUSINESS_VIEW
     * @param unv 数据对象服务器的模型对象句柄
     * @param datasourceName 查询的的数据集名称数据源
     * @param queryName 数据集名称
     * @param fieldNames 参数名称列表
     * @return 返回参数名称列表
     */
    public static Vector getParameterNames(JetUUniverse unv, String datasourceName, String queryName, int dataResourceType, Vector fieldNames){
        Vector parameterNameVct = new Vector();
        Hashtable htblParam = getParameters(unv, datasourceName,queryName,dataResourceType,fieldNames);
        // Only the parameter names, the keys of the table, are kept. A Hashtable enumerates its
        // keys in no defined order, so the returned Vector has no stable order either.
        Enumeration e = htblParam.keys();
        while (e.hasMoreElements()){
            Object obj = e.nextElement();
            if (!parameterNameVct.contains(obj)){
                parameterNameVct.add(obj);
            }
        }
        return parameterNameVct;
    }

    /***
     * 获取参数列表
     * @return 返回参数列表
     */
    public static Hashtable getParameters(JetUUniverse unv, String datasourceName, String queryName, boolean bBusinessLogicMode, Vector fieldNames){
        int dataResourceType = 0;
        if (bBusinessLogicMode){
            dataResourceType = 1;
        }
        return getParameters(unv, datasourceName,queryName,dataResourceType,fieldNames);
    }

    /**
     * 获取参数列表
     * @param dataResourceType 取得参数名称的数据项类型，取值为0/1/2，分别对应UNIVERSE_MODE/BUSINESS_LOGIC_MODE/BUSINESS_VIEW
     * @param unv 数据对象服务器的模型对象句柄
     * @param datasourceName 查询的的数据集名称数据源
     * @param queryName 数据集名称
     * @param fieldNames 参数名称列表
     * @return 返回参数列表
     */
    public static Hashtable getParameters(JetUUniverse unv, String datasourceName, String queryName, int dataResourceType, Vector fieldNames){
        ParseResource parseInstance = CreateParseParametersForQuery(unv, null, datasourceName, queryName, null, dataResourceType);

        Hashtable htblParameter = null;
        // Modes 1 and 2 both parse the names as business logic columns, which yields a Map. It is
        // copied into a Hashtable so that both branches return the same type, and Hashtable.putAll
        // throws NullPointerException on a null key or value.
        if (dataResourceType != 0){
            parseInstance.parseBlColumns(fieldNames);
            Map map = parseInstance.getBlRefParamsBuff();
            htblParameter = new Hashtable();
            htblParameter.putAll(map);
        } else {
            // In universe mode the names are treated as mapping names, and the table from
            // getParamsBuff is handed back as is, with no copy made here.
            parseInstance.parseMappingNames(fieldNames); //获取参数
            htblParameter = parseInstance.getParamsBuff(); //获取被引用的参数
        }

        return htblParameter;
    }


    /**
     * These are the keys of the table built by classfyResourceNames; each one maps to what the
     * parser produced for that category.
     */
    public static String PARAMETER = "parameter";
    public static String DBFIELD = "dbfield";
    public static String FORMULA = "formula";
    /**
     * 分类资源名称
     * @param unv 数据服务器的模型对象句柄
     * @param datasourceName 数据源名称
     * @param queryName 数据集名称
     * @param bBusinessLogicMode 是否为业务逻辑模式
     * @param fieldNames 资源项名称列表
     * @return 返回分类结果，返回的Hashtable有三个关键字，分别为key=PARAMETER时的参数项，key=DBFIELD时的数据库字段，key=FORMULA时的公式
     */
    public static Hashtable classfyResourceNames(JetUUniverse unv, String datasourceName, String queryName, boolean bBusinessLogicMode, Vector fieldNames){
        Hashtable htblClass = new Hashtable();

        int dataResourceType = 0;
        if (bBusinessLogicMode){
            dataResourceType = 1;
        }

        // This is the same parse as in getParameters, but the single parser instance is kept so
        // that its database field and formula buffers can be read afterwards.
        ParseResource parseInstance = CreateParseParametersForQuery(unv, null, datasourceName, queryName, null, dataResourceType);
        Hashtable htblParamNames = null;
        if (bBusinessLogicMode){
            parseInstance.parseBlColumns(fieldNames);
            Map map = parseInstance.getBlRefParamsBuff();
            htblParamNames = new Hashtable();
            htblParamNames.putAll(map);
        } else {
            parseInstance.parseMappingNames(fieldNames); //获取参数
            htblParamNames = parseInstance.getParamsBuff(); //获取被引用的参数
        }

        Vector parameterVct = new Vector();//参数
        Enumeration e = htblParamNames.keys();
        while (e.hasMoreElements()){
            Object obj = e.nextElement();
            if (!htblClass.contains(obj)){
                parameterVct.add(obj);
            }
        }
        // PARAMETER maps to a Vector of referenced parameter names, while DBFIELD and FORMULA take
        // whatever the parser collected in the same pass, so all three describe the same field
        // names.
        htblClass.put(PARAMETER, parameterVct);

        htblClass.put(DBFIELD, parseInstance.getHtDbFieldNames());
        htblClass.put(FORMULA, parseInstance.getFmlNames());

        return htblClass;
    }

    public static final int FORMULA_TYPE_CONSTANT_LEVER = 100;
    public static final int FORMULA_TYPE_PAGE_LEVER = 101;
    public static final int FORMULA_TYPE_GLOBAL_LEVER = 102;
    public static final int FORMULA_TYPE_GROUP_LEVER = 103;
    public static final int FORMULA_TYPE_RECORD_LEVER_PASS1 = 104;
    public static final int FORMULA_TYPE_RECORD_LEVER_PASS2 = 105;

    /**
     * 公式分类
     * @param unv 数据服务器的模型对象句柄
     * @param datasourceName 数据源名称
     * @param queryName 数据集名称
     * @param bBusinessLogicMode 是否为业务逻辑模式
     * @param fieldNames 字段名称列表
     * @return 返回值的关键字为FORMULA_TYPE_CONSTANT_LEVER、FORMULA_TYPE_PAGE_LEVER、
     * FORMULA_TYPE_GLOBAL_LEVER、FORMULA_TYPE_GROUP_LEVER、FORMULA_TYPE_RECORD_LEVER_PASS1和FORMULA_TYPE_RECORD_LEVER_PASS2
     */
    public static Hashtable classfyFmlNames(JetUUniverse unv, String datasourceName, String queryName, boolean bBusinessLogicMode, Vector fieldNames){
        int dataResourceType = 0;
        if (bBusinessLogicMode){
            dataResourceType = 1;
        }
        return classfyFmlNames(unv, datasourceName, queryName, dataResourceType, fieldNames);
    }

    /**
     * 公式分类
     * @param unv 数据服务器的模型对象句柄
     * @param datasourceName 数据源名称
     * @param queryName 数据集名称
     * @param dataResourceType 取得参数名称的模型类型，取值为0/1/2，分别对应UNIVERSE_MODE/BUSINESS_LOGIC_MODE/BUSINESS_VIEW
     * @param fieldNames 字段名称列表
     * @return 返回值的关键字为FORMULA_TYPE_CONSTANT_LEVER、FORMULA_TYPE_PAGE_LEVER、
     * FORMULA_TYPE_GLOBAL_LEVER、FORMULA_TYPE_GROUP_LEVER、FORMULA_TYPE_RECORD_LEVER_PASS1和FORMULA_TYPE_RECORD_LEVER_PASS2
     */
    public static Hashtable classfyFmlNames(JetUUniverse unv, String datasourceName, String queryName, int dataResourceType, Vector fieldNames){
        Hashtable htblClass = new Hashtable();
        // A null fieldNames list fails here; an empty one gives an empty table.
        for (int i = 0; i < fieldNames.size(); i++){
            String name = (String)fieldNames.elementAt(i);
            String mappingName = "";
            switch (dataResourceType){
            // Universe mode looks the name up as it is. Modes 1 and 2 first resolve it to the
            // mapping name its business node refers to, and a name with no node, or with a node
            // that is not a DataElementInfo, is skipped.
            case 0:
                mappingName = name;
                break;
            case 1:
            case 2:
                BLNode bln = getBLNode(unv, datasourceName, queryName, dataResourceType, name);
                if (bln != null && bln instanceof DataElementInfo){
                    mappingName = ((DataElementInfo)bln).getRefMappingName();
                } else {
                    continue;
                }
                break;
            // Any other mode returns at the first name, so the table comes back empty.
            default:
                return htblClass;
            }

            // Only resources that are formulas are classified. Database fields, parameters and
            // missing names are dropped, since a null resource fails the instanceof test.
            JetUResourceEntity re = unv.getResourceByName(datasourceName, queryName, mappingName);
            if (re instanceof JetUFormula){
                int formulaType = ReportTools.getFormulaType(unv, datasourceName, (JetUFormula)re);
                Integer formulaTypeInter = new Integer(formulaType);
                // Names are grouped under their formula type boxed as an Integer key, and each
                // list stores the original field name, not the mapping name, at most once. For
                // example, names A and B that both resolve to formulas of type 103 give {103: [A,
                // B]}.
                Vector vct = (Vector)htblClass.get(formulaTypeInter);
                if (vct == null){
                    vct = new Vector();
                    htblClass.put(formulaTypeInter, vct);
                }
                if (!vct.contains(name)){
                    vct.add(name);
                }
            }
        }
        return htblClass;
    }

    /**
     * 获取数据项
     * @param unv 数据服务器的模型对象句柄
     * @param datasourceName 数据源名称
     * @param queryName 数据集名称
     * @param dataResourceType 取得参数名称的模型类型，取值为1（BUSINESS_LOGIC_MODE）或2（BUSINESS_VIEW），其他取值返回null
     * @param fieldName 字段名称
     * @return 返回数据项
     */
    private static BLNode getBLNode(JetUUniverse unv, String datasourceName, String queryName, int dataResourceType, String fieldName) {
        BLNode bln = null;
        JBusinessLogic bl = null;
        JBusinessView bv = null;
        // Mode 1 resolves the query to a queriable and asks for its business logic, while mode 2
        // asks for the business view directly. Any other mode, or a missing logic or view, gives
        // null.
        switch (dataResourceType){
        case 1:
            JetUQueriable biz = unv.getQueriableByResourceName(datasourceName, queryName);
            bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(biz);
            if (bl != null){
                bln = bl.get(fieldName);
            }
            break;
        case 2:
            bv = ObjectLogicFactory.getDataSetLogic().getBusinessView(unv, datasourceName, queryName);
            if (bv != null){
                bln = bv.get(fieldName);
            }
            break;
        }

        return bln;
    }

    /**
     * 获取查询语法中的参数名称
     * @param unv 数据服务器的模型对象句柄
     * @param datasourceName 数据源名称
     * @param queryName 数据集名称
     * @return 返回参数名称列表
     */
    public static String[] getQueryParamNames(JetUUniverse unv, String datasourceName, String queryName){
    	String wherePortionString = null;
		String wherePortionName = null;
		String wherePortionParam = null;
		IParseParametersForQuery parsePara = null;
    	String[] nameList = null;

        // A null datasource or query name gives null rather than an empty array.
        if (datasourceName == null || queryName == null){
        	return null;
        }

        try {
			parsePara = ParseParametersForQueryFactory.CreateParseParametersForQuery(unv, datasourceName, queryName);
		} catch (DSException e) {
			// If the parser cannot be created, the error is logged and null is returned, because
			// every later step needs the parser.
			JRLog.error(3, 3215001, e);
			return null;
		}
		// The query kind decides how parameter names are read from the query. A failure is logged
		// and leaves nameList null, and a kind that matches none of the four branches also leaves
		// it null; the loop below treats null as no names.
		if (parsePara.isSQLQuery()) {
			try {
				if (wherePortionName != null){
					nameList = parsePara.getParameterNamesInSqlQueryByWherePortionName(wherePortionName, wherePortionParam);
				} else {
					nameList = parsePara.getParameterNamesInSqlQueryByWherePortionString(wherePortionString, wherePortionParam);
				}
			} catch (DSException e) {
				JRLog.error(3, 3215002, e);
			}
		} else if (parsePara.isProcedureQuery()) {
			nameList = parsePara.getParameterNamesInProcedureQuery();
			
		} else if (parsePara.isUDSQuery()){
			try {
				nameList = parsePara.getParameterNamesInUDSQuery();
			} catch (DSException e) {
		    	JRLog.error(3, 3215007, e);
			}
		}else if (parsePara.isHDSQuery()){
			try {
				nameList = parsePara.getParameterNamesInHDSQuery();
			} catch (DSException e) {
		    	JRLog.error(3, 3215007, e);
			}
		}
		Vector vct = new Vector();
		for (int i = 0; nameList != null && i < nameList.length; i++){
			vct.add(nameList[i]);
		}

		// The names found in the query are run through a universe-mode parse. Only those the
		// parser records as referenced parameters are returned, in the key order of its table.
		ParseResource parseInstance = CreateParseParametersForQuery(unv, null, datasourceName, queryName, null, 0);
		parseInstance.parseMappingNames(vct); //获取参数
		Hashtable htblParameter = parseInstance.getParamsBuff(); //获取被引用的参数
		return (String[])htblParameter.keySet().toArray(new String[0]);
    }
    
    /**
     * 获取数据系列下的所有子节点名称
     * @param unv 数据服务器的模型对象句柄
     * @param datasourceName 数据源名称
     * @param queryName 数据集名称
     * @return 返回子节点名称列表
     */
    public static Vector getBusinessLogicResorceNames(JetUUniverse unv, String datasourceName, String queryName){
    	// Defaults to business logic mode (1).
    	return getBusinessLogicResorceNames(unv,datasourceName,queryName, 1);
    }
    
    /**
     * 获取数据系列下的所有子节点名称
     * @param unv 数据服务器的模型对象句柄
     * @param datasourceName 数据源名称
     * @param queryName 数据集名称
     * @param dataResourceType 取得参数名称的模型类型，取值为0/1/2，分别对应UNIVERSE_MODE/BUSINESS_LOGIC_MODE/BUSINESS_VIEW
     * @return 返回子节点名称列表
     */
    public static Vector getBusinessLogicResorceNames(JetUUniverse unv, String datasourceName, String queryName, int dataResourceType){
    	Vector vct = new Vector();
        JBusinessLogic bl = null;
        JBusinessView bv = null;
        BLNode[] arrayBln=null;
        // Mode 0, any unknown mode, or a missing logic or view leaves arrayBln null, so the result
        // is an empty Vector.
        switch (dataResourceType){
        case 1:
            JetUQueriable biz = unv.getQueriableByResourceName(datasourceName, queryName);
            bl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(biz);
            if (bl == null){
            	break;
            }
            arrayBln=bl.getBLChildren();
            break;
        case 2:
            bv =  ObjectLogicFactory.getDataSetLogic().getBusinessView(unv, datasourceName, queryName);
            if (bv == null){
            	break;
            }            
            arrayBln=bv.getBLChildren();
            break;
        }        
        if(arrayBln!=null) {
        	for (int i = 0,len=arrayBln.length; i < len; i++) {
				BLNode currentNode = arrayBln[i];
				// Each top-level child is walked with TreeIterater until it returns null. Only
				// BLNode objects contribute their names, and duplicates are not removed.
				TreeIterater ti = new TreeIterater(currentNode, false);
				Object currentObject = null;
				while((currentObject = ti.next()) != null) {										
					if(!(currentObject instanceof BLNode)) continue;
					String tempName = ((BLNode)currentObject).getName();
					vct.add(tempName);
				}//end while
			}//end for
        }
		return vct;
    	
    }
    
    /**
     * 根据字段名称获取该字段引用的Mapping的名称
     * @param unv 数据服务器的模型对象句柄
     * @param datasourceName 数据源名称
     * @param queryName 数据集名称
     * @param fieldName 字段名称
     * @return 返回字段引用的Mapping名称
     */
    public static String getRefMappingName(JetUUniverse unv, String datasourceName, String queryName, String fieldName){
    	// Defaults to business logic mode (1).
    	return getRefMappingName(unv, datasourceName, queryName, 1, fieldName);
    }
    
    /**
     * 根据字段名称获取该字段引用的Mapping的名称
     * @param unv 数据服务器的模型对象句柄
     * @param datasourceName 数据源名称
     * @param queryName 数据集名称
     * @param dataResourceType 取得参数名称的模型类型，取值为0/1/2，分别对应UNIVERSE_MODE/BUSINESS_LOGIC_MODE/BUSINESS_VIEW
     * @param fieldName 字段名称
     * @return 返回字段引用的Mapping名称
     */
    public static String getRefMappingName(JetUUniverse unv, String datasourceName, String queryName,int dataResourceType, String fieldName){
    	String referencedMappingName = null;
        BLNode bln = getBLNode(unv, datasourceName, queryName, dataResourceType, fieldName);
        // Null comes back when no node matches, when the mode is 0 or any other mode that
        // getBLNode does not handle, or when the node is not a DataElementInfo.
        if(bln == null) return referencedMappingName;
        if (bln instanceof DataElementInfo){
        	referencedMappingName = ((DataElementInfo)bln).getRefMappingName();
        }

        return referencedMappingName;
    }
    
}
