/*
 * Turns parameter and formula values into the text placed in queries, and gathers the names of
 * formulas, parameters and database fields that a query depends on. getStringOfValue picks a
 * rendering from a value type name and turns multi-value arrays into a parenthesized,
 * comma-separated list. getConstantFmlValue looks a value up by its upper-cased name and renders
 * it through getStringOfValue. getRefMappingNameFromFormulas resolves requested names against the
 * catalog or caller-supplied fly formulas, expands the formulas they reference, fills caller
 * vectors with referenced parameter and field names, and returns FormulaMapping objects. For
 * web-service security settings, collectionFmlsInSecurityPolicy first gathers the formula names
 * the settings refer to, and getSecurityPolicyMap later needs those values present in
 * parameterValues to build its property map.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.relational.datasource.AParameter;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.NormalParameter;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.query.SpecialFields;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUConnection;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUUniverse;
import jet.universe.JetUWebServiceConnection;
import jet.util.CharBinaryFormat;
import jet.util.HashVector;

import toolkit.db.gui.MappingSQLType;

public class PrepareInfoTools {
	/**
	 * Returned instead of a list when an array in the default, non-string and non-temporal branch
	 * reports isAll(), so the caller receives this single marker rather than every element.
	 */
	private static final String ALL_VALUE = "ALLVALUE";
	// the formatted value is used as is
	private static String formatValue(String value, JetUUniverse catalog, JetUConnection jetConnection, JetUSupportInfo jetSupportInfo)
	{
		// The catalog, connection and support-info arguments are not read, so every date or time
		// string reaches the output exactly as toFormatString or SimpleDateFormat produced it.
		return value;
	}
	/**
	 * Renders a value according to valueType, compared case-insensitively against "string",
	 * "date", "time" and "datetime", with every other name taking the default branch. An fArray
	 * becomes "( a,b,c)": the text opens with a space after the parenthesis, each element is
	 * followed by a comma, and the last comma is deleted before ")" is added. For example, numeric
	 * elements 1 and 2 give "( 1,2)".
	 */
	public static String getStringOfValue(String valueType, DbValue val, JetUUniverse catalog, JetUConnection jetConnection, boolean hasNullCharactor, JetUSupportInfo jetSupportInfo)
	{
		// Null is checked before the type dispatch, so a null array gets a placeholder list chosen
		// from its SQL type rather than any element text.
		if(val.bNull)
		{
			if(val instanceof fArray )
			{
				return getMutiValueParameterNullStringValue(jetConnection, ((fArray)val).getSqlType(), catalog, jetSupportInfo);
			}			
			return val.toString();			
		}
		if (valueType.equalsIgnoreCase("string"))
		{
			if(val instanceof fArray )
			{			
				DbValue [] dbvalues = ((fArray)val).value;
				StringBuffer buf = new StringBuffer();
				
				buf.append("( ");
				for(int i = 0; i < dbvalues.length; i++)
				{
					String temp =  new CharBinaryFormat("XX").format(dbvalues[i]);
					// An element that formats to null is written as empty text, so it still takes
					// a slot between commas, for example "( a,,b)".
					temp = nullToEmpty(temp);
					buf.append(temp);	
					buf.append(",");
				}
				// With zero elements nothing follows "( ", so this removes the space instead of a
				// comma and the result is "()".
				buf.deleteCharAt(buf.length()-1);
				buf.append(")");
				
				return buf.toString();
			}
			else
			{
				String temp =  new CharBinaryFormat("XX").format(val);
				// With hasNullCharactor set, a null result from the formatter is returned as null
				// instead of being turned into empty text.
				if(hasNullCharactor)
					return temp;
				return nullToEmpty(temp);				
			}
		}
		else if(valueType.equalsIgnoreCase("date"))
		{
			if(val instanceof fArray)
			{
				DbValue [] dbvalues = ((fArray)val).value;
				StringBuffer buf = new StringBuffer();
				
				buf.append("( ");
				for(int i = 0; i < dbvalues.length; i++)
				{
					// Elements must be DbDateTime values; each one is rendered with the
					// connection's date format.
					String temp = ((DbDateTime)dbvalues[i]).toFormatString(jetConnection.getDateFormat());
					temp = formatValue(temp,catalog, jetConnection, jetSupportInfo);
					buf.append(temp);	
					buf.append(",");
				}
				buf.deleteCharAt(buf.length()-1);
				buf.append(")");
				
				return buf.toString();
			}
			else
			{
				String temp = ((DbDateTime)val).toFormatString(jetConnection.getDateFormat());
				temp = formatValue(temp,catalog, jetConnection, jetSupportInfo);
				return temp;
			}			 
		}
		else if(valueType.equalsIgnoreCase("time"))
		{
			// Builds the list the same way as the date branch, but with the connection's time
			// format.
			if(val instanceof fArray)
			{
				DbValue [] dbvalues = ((fArray)val).value;
				StringBuffer buf = new StringBuffer();
				
				buf.append("( ");
				for(int i = 0; i < dbvalues.length; i++)
				{
					String temp = ((DbDateTime)dbvalues[i]).toFormatString(jetConnection.getTimeFormat());
					temp = formatValue(temp,catalog, jetConnection, jetSupportInfo);
					buf.append(temp);	
					buf.append(",");
				}
				buf.deleteCharAt(buf.length()-1);
				buf.append(")");
				
				return buf.toString();
			}
			else
			{
				String temp = ((DbDateTime)val).toFormatString(jetConnection.getTimeFormat());
				temp = formatValue(temp,catalog, jetConnection, jetSupportInfo);
				return temp;
			}			 
		}
		else if(valueType.equalsIgnoreCase("datetime"))
		{
			// Builds the list the same way as the date branch, but with the connection's timestamp
			// format.
			if(val instanceof fArray)
			{
				DbValue [] dbvalues = ((fArray)val).value;
				StringBuffer buf = new StringBuffer();
				
				buf.append("( ");
				for(int i = 0; i < dbvalues.length; i++)
				{
					String temp = ((DbDateTime)dbvalues[i]).toFormatString(jetConnection.getTimestampFormat());
					temp = formatValue(temp,catalog, jetConnection, jetSupportInfo);	
					buf.append(temp);	
					buf.append(",");
				}
				buf.deleteCharAt(buf.length()-1);
				buf.append(")");
				
				return buf.toString();
			}
			else
			{
				String temp = ((DbDateTime)val).toFormatString(jetConnection.getTimestampFormat());
				temp = formatValue(temp,catalog, jetConnection, jetSupportInfo);
				return temp;
			}			 
		}
		else 
		{
			if(val instanceof fArray )
			{				
				// Only this default branch checks isAll, so string, date, time and datetime arrays
				// are always listed element by element.
				if(((fArray)val).isAll())
				{
					return ALL_VALUE;
				}
				
				DbValue [] dbvalues = ((fArray)val).value;
				StringBuffer buf = new StringBuffer();
				
				buf.append("( ");
				for(int i = 0; i < dbvalues.length; i++)
				{
					// Elements use their own toString, so no date pattern or string formatter is
					// applied here.
					buf.append(dbvalues[i].toString());	
					buf.append(",");
				}
				buf.deleteCharAt(buf.length()-1);
				buf.append(")");
				
				return buf.toString();
			}
			else
			{
				return val.toString();			
			}
		}
	}
	
	/**
	 * Builds a one-element list used when a multi-value parameter is null, so the query still
	 * receives a complete list. Numeric and boolean types give "(1)", string types give "('')",
	 * and temporal types give the current moment formatted with the connection's pattern for date,
	 * time or timestamp. Types are tested in the order numeric, string, temporal, boolean, and a
	 * type matching none of them gives empty text.
	 */
	public static String getMutiValueParameterNullStringValue(JetUConnection jetConnection, int sqlType, JetUUniverse catalog, JetUSupportInfo jetSupportInfo)
    {
    	if(Types.isNumeric(sqlType))
    	{
    		return "(1)";
    	}
    	else if(Types.isStringType(sqlType))
    	{
    		return "('')";
    	}
    	else if(Types.isTimeType(sqlType))
    	{
    		String format = null;
    		if(Types.isDate(sqlType))
			{
    			format = jetConnection.getDateFormat();
			}
			else if(Types.isTime(sqlType))
			{
				format = jetConnection.getTimeFormat();
			}
			else if(Types.isTimestamp(sqlType))
			{
				format = jetConnection.getTimestampFormat();
			}
    		SimpleDateFormat formater = new SimpleDateFormat(format); 
    		// The placeholder is the current date and time, so its text changes from call to call;
    		// only its format is fixed by the connection.
    		String value = formater.format(new Date());
    		String sqlformat = formatValue(value, catalog, jetConnection, jetSupportInfo);
    		
    		return "(" +sqlformat+")";
    	}
    	else if(Types.isBoolean(sqlType))
    	{
    		return "(1)";
    	}
    	return "";
    }
	
	private static String nullToEmpty(String in)
	{
		if(in != null)
			return in;
		return "";
	}
	
	//根据在formula mapping中，找到其他formula的引用的parameter
	public static void getParametersInFormula(Vector sFormulaMap, Vector paramList, JetUUniverse catalog, String datasourceName)
	{
		// Resolves each name in sFormulaMap in the catalog and skips names that are not formulas
		// or whose parameter list is null. Parameter names are upper-cased and added only if
		// absent, so "p1" referenced in two formulas, or as "P1" in one of them, gives a single
		// "P1" entry.
		for(int i = 0 ; i < sFormulaMap.size(); i++)
		{
			String realFormulaName = (String)sFormulaMap.elementAt(i);
			JetUResourceEntity resource = (JetUResourceEntity)catalog.getMaterialByName(datasourceName, realFormulaName);
			if(! (resource instanceof JetUFormula))
				continue;
			List paramsInFormula = ReportTools.getParamNameList(catalog, datasourceName, (JetUFormula)resource);
			if(paramsInFormula == null)
				continue;
			Object tempName = null;
			for(int j = 0 ; j < paramsInFormula.size(); j++)
			{
				 tempName = paramsInFormula.get(j);
				String paramName = ((String)tempName).toUpperCase();
				if(!paramList.contains(paramName))
					paramList.addElement(paramName);				
			}
		}
		return;
	}
	
	public static String getRealFormulaName(String s)
	{
		  String str = s;
		  // Strips one leading "@" or ":" and, only after that, one pair of surrounding double
		  // quotes. For example, @"Total" becomes Total, while "Total" without a prefix is
		  // returned unchanged, quotes included.
		  if(str.startsWith("@") || str.startsWith(":"))
		  {
			  // 去掉前缀以及两端的引号
			  str = str.substring(1);
			  if(str.startsWith("\"") && str.endsWith("\""))
					str = str.substring(1, str.length() - 1);
		  }
		  return str;
	}
	
	//add element to vector, if it is not exist 
	public static void addElement(Vector col, String element)
	{
		// Duplicates are judged with equals, so two names that differ only in case are both kept.
		if(!col.contains(element))
			col.addElement(element);
		return;
	}
	
	public static void setSpecialFieldsValue(IExpression cond,SpecialFields spSpecialFields) throws DSException
	{
		// Fills every special-field constant in the condition named USERNAME, in any case, with
		// the user name from spSpecialFields, and leaves other special fields alone. A null
		// condition, null fields or a null constant array returns with nothing changed. A
		// ConditionException raised while setting a value is rethrown wrapped in a DSException.
		if(cond == null || spSpecialFields == null)
			return ;
		IConstant [] constants = ExpressionToolKit.getAllConstants(cond);
		if(constants == null)
			return;
		for(int i=0; i<constants.length; i++)
		{
			IConstant constant = constants[i];
			if( constant.isSpecialField() )
			{
				try {
					if( constant.getName().equalsIgnoreCase("USERNAME") )
						constant.setValue(spSpecialFields.getUserName().get());	
				} catch (ConditionException e) {
					throw new DSException(0,e);
				}
			}			
		}	
	}
	
	/**
	 * 同时解析fly formula，还有野猫负责的formula
	 * 只找到野猫定义的formula
	 * 只需要 mapping
	 * @param flyFormulas
	 */
	public static FormulaMapping[] getRefMappingNameFromFormulas(String [] mappingNames, 
			JetUUniverse catalog, 
			String dsName, 
			String user, 
			Hashtable flyFormulas,
			Vector referedDbFieldName,
			Vector referParam) throws DSException
	{
		//判空
		if(mappingNames == null) 
 		{
			// Both a null and an empty name list return null rather than an empty array.
			return null;
		}
		if( mappingNames.length == 0 ) 
		{
			return null;
		}
		
		Object flyFormula = null;
		
//		1. 找到野猫物料和fly formula 如果没有报错
//		2. 如果有野猫物料就得到JetUFormula 然后解析其引用的fml
		HashVector needParseFmls = new HashVector();	//value 为 JetUFormula
		for(int i = 0; i < mappingNames.length; i++) 
		{
			// Each name is looked up in the catalog for dsName and user first, then in
			// flyFormulas. A name found in neither place, or one that resolves to something other
			// than a formula, throws IllegalArgumentException.
			JetUResourceEntity resource = catalog.getResourceByName(dsName, user, mappingNames[i]);
			if( resource == null ) 
			{
				if(flyFormulas != null){
					resource = (JetUResourceEntity)flyFormulas.get(mappingNames[i]);
				}
				if(resource==null){
					throw new IllegalArgumentException("Can not found [" + mappingNames[i]+"] in catalog and fly formula");
				}
			}
			if( ! (resource instanceof JetUFormula) ) {
				throw new IllegalArgumentException(" Error. Type["+ resource.getClass().getName() + "] for the mappingName" +
						" ["+mappingNames[i]+"] is not formula.");
			}
			//此处按照物料或者Fly formula来解析formula的依赖关系
			//递归解析所有野猫的FML
			HashVector reffedUFmls = ReportTools.getRefUFmls(catalog,dsName,(JetUFormula)resource);
			
			for( int j = 0; j < reffedUFmls.size(); j ++ ) 
			{
				String name = (String)reffedUFmls.get(j);
				// Referenced formulas are merged by name and the first one stored wins, so a
				// formula shared by several requested names is converted only once.
				if(!needParseFmls.containsKey(name))
				{
					JetUFormula tobj = (JetUFormula)reffedUFmls.get(name);
					needParseFmls.put(name,tobj);
				}
			}
		}
		//解析野猫FML
		List jformulas = new ArrayList();
		// Each collected formula is converted to a JetRptFormula for the fetcher. When referParam
		// is given, every parameter name the formula references is upper-cased and added to it
		// once.
		Enumeration em = needParseFmls.keys();
		while(em.hasMoreElements())
		{
			String key = (String)em.nextElement();
			JetUFormula jetUFormula = (JetUFormula)needParseFmls.get(key);
			jformulas.add(jetUFormula.createJetRptFormula());
			
			if(referParam!=null) {
				Vector temp = jetUFormula.getFormulaInfo().refParameter; //所有野猫和fly fml中引用的参数
				for(int kk =0; kk<temp.size(); kk++)
				{
					String paramName = (String)temp.elementAt(kk);
					paramName = paramName.toUpperCase();
					addElement(referParam,paramName);
				}
			}
		}
		JetRptFormula[] jetRptFormulas = (JetRptFormula[])jformulas.toArray(new JetRptFormula[0]);
		
		FormulaFetcher4Universe fetcher = new FormulaFetcher4Universe(catalog, dsName, jetRptFormulas);
		// FormulaEnvTools is built from the requested names and a fetcher over the converted
		// formulas, and it reports the formula and db field mapping names these formulas need.
		FormulaEnvTools formulaEnvTools = new FormulaEnvTools(mappingNames,fetcher);
		//此处解析得到了所有的FML 和DbFieldMapping的名字
		String [] allMappingNames = formulaEnvTools.getAllNeedFormulaMappingNames();
		String [] needDbFieldName = formulaEnvTools.getAllNeedDbFieldMappingNames();
		if(referedDbFieldName!=null){
			// Field names are upper-cased before the duplicate check, so referedDbFieldName gets
			// one entry per field whatever case it was written in.
			for(int k= 0; k<needDbFieldName.length; k++)
			{
				String fieldName = needDbFieldName[k].toUpperCase();
				addElement(referedDbFieldName, fieldName);
			}
		}
		
		//根据mapping获得Formula,然后转换
		FormulaMapping mapping = null;
		List<FormulaMapping> mappings = new ArrayList<FormulaMapping>();
		
		for( int i = 0; i < allMappingNames.length; i ++ )
		{
			// The lookup uses the upper-cased mapping name, so only formulas stored under that
			// exact key are found. Any null result from createFormulaMapping is left out of the
			// returned array.
			mapping = QueryTransform.createFormulaMapping((JetUFormula)needParseFmls.get(allMappingNames[i].toUpperCase()));
			if( mapping != null ) 
			{
				mappings.add(mapping);
			}
		}
		
		return (FormulaMapping[])mappings.toArray(new FormulaMapping[0]);
	}
	
	/**
	 * 返回 真的 Mapping
	 * @param mappingName 参数名称
	 */
	public static ParameterMapping createParameterMapping(JetUUniverse catalog, String dsName, String mappingName) throws DSException
	{
			// Anything other than a JetUParameter, including a null result from getMaterialByName,
			// throws IllegalArgumentException.
			JetUResourceEntity resource = (JetUResourceEntity)catalog.getMaterialByName(dsName, mappingName);
			if( ! (resource instanceof JetUParameter) ) 
			{
				throw new IllegalArgumentException(" Error. Can not find parameter ["+mappingName+"]" +
						" in catalog! datasourceName is "+ dsName );
			}
			//根据Parameter来转换为AParameter,然后构建出ParameterMapping
			
			ParamDesc jParamDesc = ((JetUParameter)resource).getParamDesc();
			AParameter parameter = null;
			ParameterMapping  parametermapping = null;
			
			String aliasName = jParamDesc.getName();
			// The parameter takes the descriptor's name, referral flag, value and format. Its SQL
			// type name is mapped to an int code and then to the engine's type, three arguments
			// are fixed at -1, and the descriptor itself is passed last.
			parameter = new NormalParameter(jParamDesc.getName(), 
					jParamDesc.isReferedBy(),
					jParamDesc.getValue(),
					Types.sqlTypeToType(MappingSQLType.mapSQLTypeToInt(jParamDesc.getType())),
					jParamDesc.getFormat(),
		            -1,
		            -1,
		            -1,
		            jParamDesc
			);
					
			parametermapping = new ParameterMapping(parameter.getName(), parameter);
			// The alias is the descriptor's own name, set on the mapping alongside the name
			// reported by the new parameter.
			parametermapping.setAliasName(aliasName);
			parametermapping.dump();
			
			return parametermapping;		
	}
	public static String getConstantFmlValue(Hashtable parameterValues, String key, JetUConnection jetConnection)
	{
		// The value is looked up under the upper-cased key, so parameterValues must hold every
		// referenced name in upper case; a missing key leaves dbValue null. The value is rendered
		// by its own SQL type name, with hasNullCharactor false so that a null string becomes
		// empty text.
		DbValue dbValue = (DbValue) parameterValues.get(key.toUpperCase());
		return PrepareInfoTools.getStringOfValue(
				Types.sqlTypeToString(dbValue.getSqlType()), 
				dbValue, 
				jetConnection.getUniverse(), 
				jetConnection,
				false,
				jetConnection.getSupportInfo());
	}
    
    public static void collectionFmlsInSecurityPolicy(JetUWebServiceConnection jetWebServiceConnection, Vector fmlInParams)
    {
    	// Checks eight string settings: user and password, signature alias and password, server
    	// key alias and password, keystore password and keystore file. Each one marked
    	// isChangeByOther holds a formula reference, so its prefix and quotes are stripped and the
    	// name is added to fmlInParams once. keyStoreType is a number and is not among the checked
    	// settings.
    	JetString securityUser = jetWebServiceConnection.securityUser;
    	JetString securityPassword = jetWebServiceConnection.securityPassword;
    	JetString signatureAliasName = jetWebServiceConnection.signatureAliasName;
    	JetString signatureAliasPassword = jetWebServiceConnection.signatureAliasPassword;
    	JetString serverKeyAliasName = jetWebServiceConnection.serverKeyAliasName;
    	JetString serverKeyAliasPassword = jetWebServiceConnection.serverKeyAliasPassword;
    	JetNumber keyStoreType = jetWebServiceConnection.keyStoreType;
    	JetString keyStorePassword = jetWebServiceConnection.keyStorePassword;
    	JetString keyStoreFile = jetWebServiceConnection.keyStoreFile;
    	
    	if(securityUser.isChangeByOther())
    	{
    		String fmlStr = securityUser.get();
    		String realFmlStr = getRealFormulaName(fmlStr);
    		addElement(fmlInParams, realFmlStr);
    	}
    	if(securityPassword.isChangeByOther())
    	{
    		String fmlStr = securityPassword.get();
    		String realFmlStr = getRealFormulaName(fmlStr);
    		addElement(fmlInParams, realFmlStr);
    	}
    	if(signatureAliasName.isChangeByOther())
    	{
    		String fmlStr = signatureAliasName.get();
    		String realFmlStr = getRealFormulaName(fmlStr);
    		addElement(fmlInParams, realFmlStr);
    	}
    	if(signatureAliasPassword.isChangeByOther())
    	{
    		String fmlStr = signatureAliasPassword.get();
    		String realFmlStr = getRealFormulaName(fmlStr);
    		addElement(fmlInParams, realFmlStr);
    	}
    	if(serverKeyAliasName.isChangeByOther())
    	{
    		String fmlStr = serverKeyAliasName.get();
    		String realFmlStr = getRealFormulaName(fmlStr);
    		addElement(fmlInParams, realFmlStr);
    	}
    	if(serverKeyAliasPassword.isChangeByOther())
    	{
    		String fmlStr = serverKeyAliasPassword.get();
    		String realFmlStr = getRealFormulaName(fmlStr);
    		addElement(fmlInParams, realFmlStr);
    	}
    	if(keyStorePassword.isChangeByOther())
    	{
    		String fmlStr = keyStorePassword.get();
    		String realFmlStr = getRealFormulaName(fmlStr);
    		addElement(fmlInParams, realFmlStr);
    	}
    	if(keyStoreFile.isChangeByOther())
    	{
    		String fmlStr = keyStoreFile.get();
    		String realFmlStr = getRealFormulaName(fmlStr);
    		addElement(fmlInParams, realFmlStr);
    	}
    }
    
    public static Hashtable getSecurityPolicyMap(JetUWebServiceConnection jetWebServiceConnection, Hashtable parameterValues)
    {
    	// Each setting contributes its literal text or, when isChangeByOther, the value of its
    	// referenced formula from parameterValues, rendered by getConstantFmlValue. The keystore
    	// type is always its converted name and never a formula value. The last three keys are the
    	// Apache WSS4J Merlin keystore properties.
    	Hashtable map = new Hashtable();
    	
    	JetString securityUser = jetWebServiceConnection.securityUser;
    	JetString securityPassword = jetWebServiceConnection.securityPassword;
    	JetString signatureAliasName = jetWebServiceConnection.signatureAliasName;
    	JetString signatureAliasPassword = jetWebServiceConnection.signatureAliasPassword;
    	JetString serverKeyAliasName = jetWebServiceConnection.serverKeyAliasName;
    	JetString serverKeyAliasPassword = jetWebServiceConnection.serverKeyAliasPassword;
    	JetNumber keyStoreType = jetWebServiceConnection.keyStoreType;
    	JetString keyStorePassword = jetWebServiceConnection.keyStorePassword;
    	JetString keyStoreFile = jetWebServiceConnection.keyStoreFile;
    	
    	String currentValue = "";
    	if(securityUser.isChangeByOther())
    	{
    		currentValue = getConstantFmlValue(parameterValues, getRealFormulaName(securityUser.get()), jetWebServiceConnection);
    	}
    	else
    		currentValue = securityUser.get();
		// Hashtable.put rejects null values with NullPointerException, so every setting must
		// produce non-null text here and in the puts below.
		map.put("authUser", currentValue);
    	
    	currentValue = securityPassword.get();
    	if(securityPassword.isChangeByOther())
    	{
    		currentValue = getConstantFmlValue(parameterValues, getRealFormulaName(securityPassword.get()), jetWebServiceConnection);
    	}    	
		map.put("authPaswd", currentValue);
    	
    	currentValue = signatureAliasName.get();
    	if(signatureAliasName.isChangeByOther())
    	{
    		currentValue = getConstantFmlValue(parameterValues, getRealFormulaName(signatureAliasName.get()), jetWebServiceConnection);
    	}    
		map.put("signUser", currentValue);
    	
    	currentValue = signatureAliasPassword.get();
    	if(signatureAliasPassword.isChangeByOther())
    	{
    		currentValue = getConstantFmlValue(parameterValues, getRealFormulaName(signatureAliasPassword.get()), jetWebServiceConnection);
    	}
		map.put("signPaswd", currentValue);
    	
    	currentValue = serverKeyAliasName.get();
    	if(serverKeyAliasName.isChangeByOther())
    	{
    		currentValue = getConstantFmlValue(parameterValues, getRealFormulaName(serverKeyAliasName.get()), jetWebServiceConnection);
    	}    
		map.put("encyptUser", currentValue);

    	currentValue = serverKeyAliasPassword.get();
    	if(serverKeyAliasPassword.isChangeByOther())
    	{
    		currentValue = getConstantFmlValue(parameterValues, getRealFormulaName(serverKeyAliasPassword.get()), jetWebServiceConnection);
    	}    
		map.put("encyptPaswd", currentValue);
    	
		// keyStoreType holds a number, which getStrKeyStoreType turns into the type name stored
		// under the Merlin keystore.type key.
		currentValue = JetUWebServiceConnection.getStrKeyStoreType(keyStoreType.get());
		map.put("org.apache.ws.security.crypto.merlin.keystore.type", currentValue);
		
		currentValue = keyStorePassword.get();
    	if(keyStorePassword.isChangeByOther())
    	{
    		currentValue = getConstantFmlValue(parameterValues, getRealFormulaName(keyStorePassword.get()), jetWebServiceConnection);
    	}  		
		map.put("org.apache.ws.security.crypto.merlin.keystore.password", currentValue);

		currentValue = keyStoreFile.get();
    	if(keyStoreFile.isChangeByOther())
    	{
    		currentValue = getConstantFmlValue(parameterValues, getRealFormulaName(keyStoreFile.get()), jetWebServiceConnection);
    	}    	
		map.put("org.apache.ws.security.crypto.merlin.file", currentValue);
		
		return map;
    }
}
