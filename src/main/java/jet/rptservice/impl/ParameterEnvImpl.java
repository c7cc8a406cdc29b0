package jet.rptservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.dataservice.api.JDataService;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.parameter.UserInput;
import jet.parameter.definition.BindColumn;
import jet.parameter.runtime.ParameterRuntime;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IDynamicQueryInfoProvider;
import jet.rptservice.api.ParameterEnv;
import jet.rptservice.api.RuntimeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ParameterTools;
import jet.rptservice.util.QueryParameterGraph;
import jet.rptservice.util.Tools;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUConnection;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.tools.IParseParametersForQuery;
import jet.universe.tools.ParseParametersForQueryFactory;
import jet.util.ParameterValueDesc;
import jet.util.ValueListFetcherContextImpl;

public abstract class ParameterEnvImpl
    implements ParameterEnv {
  public static final String PARAM_ALL_VALUE = "\u0007"; //the value that selects all values of a multi-value parameter.
  protected Hashtable paramBuff;
  protected RuntimeEnv runtimeEnv;

  protected JDataService ds;
  protected CatalogKey catalogKey;
  protected JetUUniverse unv;
  protected ParameterEnvInfo info;
  protected Vector curParams;
  protected Vector vFinalOrderParamNames;

  protected abstract void init() throws JRScheduleException;

  public ParameterEnvImpl() {
  }

  @Override
  public boolean haveParameters() throws JRScheduleException {
    boolean flag = (paramBuff != null && paramBuff.size() > 0);
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "ParameterEnvImpl.haveParameters():" + flag);
    }
    return flag;
  }

  @Override
  public abstract Hashtable getAllParameters() throws JRScheduleException;

  /*
   * @see
   * jet.rptservice.api.ParameterEnv#getAllParameters(boolean
   * filterParametersType)
   */
  @Override
  public abstract Hashtable getAllParameters(boolean filterParametersType) throws
      JRScheduleException;

  /**
   * collects the imported parameters of the parameter from the parameter buffer.
   * @param pd ParamDesc
   * @return Hashtable
   */
  private Hashtable getImportedParams(ParamDesc pd) {
    Hashtable h = new Hashtable();
    ParamDesc p = null;
    Vector importParam = pd.getImportParams();
    if (importParam != null) {
      for (int i = 0; i < importParam.size(); i++) {
        p = (ParamDesc) paramBuff.get( ( (String) importParam.get(i)).
                                      toUpperCase());
        if (p != null) {
          h.put(p.getName().toUpperCase(), p);
        }
      }
    }
    return h;
  }

  /**
   * determine whether the current parameter is binded column.
   * @param pd ParamDesc
   * @return boolean
   */
  protected boolean isBindColumn(ParamDesc pd) {
    boolean bBindedColumnParam = (pd.getColumn() != null &&
                                  pd.getColumn().length() > 0) ||
        (pd.getDefinition().getBindColumn() != null &&
         pd.getDefinition().getBindColumn().getQueryName() != null &&
         pd.getDefinition().getBindColumn().getQueryName().length() > 0);
    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "ParameterEnvImpl.isBindColumn(), param: " +
                  pd + ", is binded column:" + bBindedColumnParam);
    }
    return bBindedColumnParam;
  }

  /**
   * init parameter runtime
   * @param pd ParamDesc
   * @return ParamDesc
   */
  protected ParamDesc initParamRuntime(ParamDesc pd) {
    ParameterRuntime pRuntime = pd.getParameterRuntime();
    if (pRuntime != null) {
      ValueListFetcherContextImpl valueList = new
          ValueListFetcherContextImpl();
      valueList.setUniverse(unv);
      valueList.setRelatedParameters(getImportedParams(pd));
      valueList.setUserName(runtimeEnv.getUserName());
      valueList.setSecurityContext(pd.getSecurityEntry(),
                                   runtimeEnv.getSecurityContext());
      valueList.setSecurityData(runtimeEnv.getSecurityData());
      valueList.setMaxItemCount(runtimeEnv.getLimitedRecordNumber());
      valueList.setLocale(runtimeEnv.getLocale());

      setDynamicQueryInfo(pd.getDataSource(), valueList);

      Vector importParams = getParamsUsedByQuery(pd);
      valueList.setParamUsedByQuery(importParams);

      pRuntime.createValueListFetcher(ds, catalogKey, valueList);
      if (JRLog.isTrace(6)) {
        JRLog.trace(6,
                    "ParameterEnvImpl.initParamRuntime(), param: " +
                    pd + ", pRuntime:" + pRuntime);
      }
    }
    return pd;
  }

  /**
   * get all parameters referred in the query of value list
   * @param pd ParamDesc
   * @return Vector
   */
  private Vector getParamsUsedByQuery(ParamDesc pd) {
    Vector params = new Vector();
    Vector importParams = pd.getParameterRuntime().getParamsUsedInQuery();
    if (importParams == null || importParams.isEmpty()) {
      return params;
    }
    ParamDesc p = null;
    String str = null;
    for (Iterator it = importParams.iterator(); it.hasNext(); ) {
      str = ( (String) it.next()).toUpperCase();
      p = (ParamDesc) paramBuff.get(str);
      if (p != null && !params.contains(p)) {
        params.add(p);
      }
    }
    return params;
  }

  /**
   * applies the dynamic query info of the data source to the value list context
   * @param dataSourceName String
   * @param valueList ValueListFetcherContextImpl
   */
  protected void setDynamicQueryInfo(String dataSourceName,
                                     ValueListFetcherContextImpl valueList) {
    Properties connectionInfo = null;
    IDynamicQueryInfoProvider provider = runtimeEnv.
        getDynamicQueryInfoProvider();
    if (provider == null) {
      return;
    }
    IDynamicQueryInfo dynamicQueryInfo = provider.getDynamicQueryInfo(
        dataSourceName);
    if (dynamicQueryInfo == null) {
      return;
    }
    int queryType = dynamicQueryInfo.getQueryType();
    connectionInfo = new Properties();
    switch (queryType) {
      case 3:
        if (JRLog.isTrace(6)) {
          JRLog.trace(6,
                      "QUERY_TYPE_CONNECTION, connection: " +
                      dynamicQueryInfo.getConnection());
        }
        valueList.setConnection(dynamicQueryInfo.getConnection());
        if (JRLog.isTrace(6)) {
          JRLog.trace(6, "ParameterEnvImpl.setDynamicQueryInfo(), " +
                      "dataSourceName: " + dataSourceName
                      + ", IDynamicQueryInfoProvider="
                      + provider
                      + ",IDynamicQueryInfo=" + dynamicQueryInfo
                      + ",Connection="
                      + dynamicQueryInfo.getConnection());
        }
        break;

      case 4:
        if (JRLog.isTrace(6)) {
          JRLog.trace(6,
                      "QUERY_TYPE_DRIVER_URL," + new StringBuffer()
                      .append(" jdbcDriver: " + dynamicQueryInfo.getJdbcDriver())
                      .append(" url: " + dynamicQueryInfo.getUrl())
                      .append(" userId: " + dynamicQueryInfo.getUserId())
                      .append(" passwd: ******")
                      .toString());
        }

        connectionInfo.put("jrs.catalog_connection_type", "JDBC");
        if (dynamicQueryInfo.getJdbcDriver() != null) {
          connectionInfo.put("jrs.jdbc_driver",
                             dynamicQueryInfo.getJdbcDriver());
        }
        if (dynamicQueryInfo.getUrl() != null) {
          connectionInfo.put("jrs.jdbc_url", dynamicQueryInfo.getUrl());
        }
        if (dynamicQueryInfo.getUserId() != null) {
          connectionInfo.put("jrs.ds_user", dynamicQueryInfo.getUserId());
        }
        if (dynamicQueryInfo.getPassword() != null) {
          connectionInfo.put("jrs.ds_pswd", dynamicQueryInfo.getPassword());
        }
        valueList.setConnectionInfo(connectionInfo);
        if (JRLog.isTrace(6)) {
          JRLog.trace(6,
                      "ParameterEnvImpl.setDynamicQueryInfo(), dataSourceName: " +
                      dataSourceName
                      + ", IDynamicQueryInfoProvider="
                      + provider
                      + ",IDynamicQueryInfo=" + dynamicQueryInfo
                      + ",ConnectionInfo=" +
                      connectionInfo);
        }
        break;

      case 5:
        ConnectionInfoProvider connectionInfoProvider = dynamicQueryInfo.
            getConnectionInfoProvider();
        if (connectionInfoProvider != null && unv != null) {
          JetUConnection conn = unv.getDatabase(dataSourceName).getConnection();
          if (conn != null) {
            String conName = conn.getResourceName();
            try {
              connectionInfo = connectionInfoProvider.getConnectionInfo(
                  conName);
            }
            catch (RemoteException ex) {
              JRLog.error(5, ex);
            }
          }
        }
        valueList.setConnectionInfo(connectionInfo);
        break;

      default:
        break;
    }
  }

  /**
   * adds the parameters and all parameters in queries of value list
   * @param paramBuff Hashtable
   * @param curParamBuff Hashtable
   */
  protected void addReferedParameters(Hashtable paramBuff,
                                      Hashtable curParamBuff) {
    if (curParamBuff == null) {
      return;
    }
    Vector vReferParams = new Vector();
    ParamDesc param = null;
    for (Enumeration e = curParamBuff.elements(); e.hasMoreElements(); ) {
      param = (ParamDesc) e.nextElement();
      if (param.getImportParams().size() != 0) {
        param.addReferParamToVsortParams(paramBuff, curParamBuff, vReferParams);
      }
      ParameterRuntime pRuntime = param.getParameterRuntime();
      if (pRuntime != null) {
        pRuntime.cascadeParams(paramBuff, curParamBuff, vReferParams);
      }
    }

    for (int i = 0; i < vReferParams.size(); i++) {
      String name = ( (String) vReferParams.get(i)).toUpperCase();
      if (curParamBuff.get(name) == null && paramBuff.get(name) != null) {
        curParamBuff.put(name, paramBuff.get(name));
      }
    }

  }

  /**
   * applies userinputs to the related parameters and collects the nested parameters,
   * in addition, the first showing parameter need to be returned.
   * @param propertyDescriptors Vector
   * @param masterParam String
   * @param changedValue ParameterValueDesc
   * @return Vector
   */
  Vector applyValueChangeAndCollectParams(Vector propertyDescriptors,
                                          String masterParam,
                                          ParameterValueDesc changedValue) {
    Vector result = new Vector();
    UserInput[] values = null;
    if (changedValue != null) {
      values = changedValue.
          getUserInputValue();
      if (values == null || values.length > 1) {
        return result;
      }
    }
    Vector firstShownParams = null;
    if (propertyDescriptors != null && propertyDescriptors.size() > 0) {
      try {
        Hashtable hTable = ParamDesc.changedVectorToHash(
            propertyDescriptors);
        if (ParamDesc.hasNestedPara(hTable)) { //inner definition relationship.
          if (masterParam != null) {
            ParamDesc parentParam = (ParamDesc) hTable.get(
                masterParam.toUpperCase());
            if (parentParam != null) {
              parentParam.setValue(values[0], null,
                                   runtimeEnv.getLocale());
              firstShownParams = ParamDesc.getFirstLevelRelatedParamByValue(
                  paramBuff,
                  parentParam, values[0].getUserInput());
              addPreviousLevelParams(firstShownParams, paramBuff);
            }
          }
          Hashtable temphash;
          temphash = collectParamsToRefresh(hTable, false);
          replaceExistingEntries(paramBuff, temphash);
          addReferedParameters(paramBuff, temphash);
          result.addAll(temphash.values());
          //add to vector
          if (firstShownParams != null) {
            result.addAll(firstShownParams);
          }
        }
        else {
          result = propertyDescriptors;
        }
      }
      catch (Exception ex) {
        JRLog.error(1, ex);
      }
    }
    return result;
  }

  /**
   * get the parent parameters of collected parameters
   * @param firstShownParams Vector
   * @param paramBuff Hashtable
   */
  private void addPreviousLevelParams(Vector firstShownParams,
                                      Hashtable paramBuff) {

    ParamDesc pd = null;
    for (int i = 0;
         (firstShownParams != null) && (i < firstShownParams.size()); i++) {
      pd = (ParamDesc) firstShownParams.get(i);
      if (pd.isCascading()) {
        if (paramBuff.containsKey( (pd.getPreviousLevel().toUpperCase()))
            && !firstShownParams.contains(paramBuff.get(pd.getPreviousLevel().
            toUpperCase()))) {
          firstShownParams.add(paramBuff.get(pd.
                                             getPreviousLevel().toUpperCase()));
        }
      }
    }

  }

  /**
   * determine whether need to nest relative parameter; otherwise, just return the parameter objects need to be refreshed
   * @param hTable Hashtable
   * @param isSubReport boolean
   * @return Hashtable
   */
  private Hashtable collectParamsToRefresh(Hashtable hTable, boolean isSubReport) {
    Hashtable param2bref = new Hashtable();
    Hashtable hTable2 = (Hashtable) hTable.clone();
    Vector referParams = ParamDesc.getReferPara(hTable);
    addPreviousLevelParams(referParams, hTable);
    Enumeration enu = null;
    ParamDesc desc = null;
    for (int i = 0; i < referParams.size(); i++) {
      desc = (ParamDesc) referParams.get(i);
      if (hTable2.containsKey( (desc.getName().toUpperCase()))) {
        hTable2.remove( (desc.getName().toUpperCase()));

      }
    }

    enu = hTable2.keys();
    while (enu.hasMoreElements()) {

      desc = (ParamDesc) hTable.get(enu.nextElement());
      param2bref.put(desc.getName().toUpperCase(), desc);
      if (!isSubReport && !desc.isMultipleValue()) {
        Vector referParams2 = new Vector();
        String userInput = desc.getStrValue();
        ParamDesc.getFirstShowParamDescs(hTable, referParams2, desc,
                                         userInput);
        for (int i = 0; i < referParams2.size(); i++) {
          desc = (ParamDesc) referParams2.get(i);
          param2bref.put(desc.getName().toUpperCase(), desc);
        }
      }
    }
    return param2bref;
  }

  /**
   * replaces the entries of m that also exist in c with the objects from c.
   * @param m Hashtable
   * @param c Hashtable
   */
  private void replaceExistingEntries(Hashtable m, Hashtable c) {
    String name = null;
    for (Enumeration e = c.keys(); e.hasMoreElements(); ) {
      name = (String) e.nextElement();
      if ((m.get(name.toUpperCase())) != null) {
        m.put(name.toUpperCase(), c.get(name));
      }
    }
  }

  /**
   * sorts the parameters according to the specified order.
   * @param propertyDescriptors Vector
   * @param myPDVector List
   * @return Vector
   */
  Vector sortParamsByOrder(Vector propertyDescriptors,
                           List myPDVector) {
    Vector result = new Vector();
    if (propertyDescriptors != null && propertyDescriptors.size() > 0) {
      if (myPDVector != null) {
        try {
          Hashtable hTable = ParamDesc.changedVectorToHash(
              propertyDescriptors);
          int size = myPDVector.size();
          String name = null;
          ParamDesc pd = null;
          for (int index = 0; index < size; index++) {
            name = ( (String) myPDVector.get(index)).toUpperCase();
            pd = (ParamDesc) hTable.get(name);
            if (pd != null) {
              result.add(pd);
              hTable.remove(name);
            }
          }

          for (Enumeration keys = hTable.keys();
               keys.hasMoreElements(); ) {
            result.add( (ParamDesc) hTable.get( (String) keys.nextElement()));
          }

        }
        catch (Exception ex) {

        }
      }
      else {
        result = propertyDescriptors;
      }
    }
    return result;
  }

  /**
   * processes the parameters with type of "PARAMETERS".
   * @param name String
   * @param newValue ParameterValueDesc
   * @return ParamDesc[]
   */
  protected abstract ParamDesc[] processParametersTypeParams(String
      name,
      ParameterValueDesc
      newValue);

  @Override
  public ParamDesc[] paramValueChanged(String paramName, String userInput) throws
      InvalidParameterException {
    ParamDesc p = null;
    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "paramValueChanged() :" + paramName + "," + userInput);
    }
    if (paramBuff != null && paramName != null) {
      p = (ParamDesc) paramBuff.get(paramName.toUpperCase());
      if (p != null) {
        if (userInput == null) {
          userInput = p.getDefaultValue();
        }
        if (p != null && p.IsParameters()) {
          return processParametersTypeParams(paramName,
                                             new ParameterValueDescImpl(
              userInput));
        }
        else {
          addReferedParameters(paramBuff, paramBuff);
          try {
            p.setValue(userInput, runtimeEnv.getLocale());
          }
          catch (Exception ex2) {
            if (JRLog.isError(1)) {
              JRLog.error(1, ex2);
            }
            // do not throw exception,
            // because the free value parameter may contain invalid data
          }
          try {
            ParamDesc[] params = getChangedReportParams(p);
            return params;
          }
          catch (Exception ex1) {
            if (JRLog.isError(1)) {
              JRLog.error(1, ex1);
            }
            return null;
          }
        }
      }
      else {
        return null;
      }
    }
    else {
      return null;
    }
  }

  /**
   * paramValueChanged
   * @param paramName String
   * @param changedValue ParameterValueDesc
   */
  @Override
  public ParamDesc[] paramValueChanged(String paramName,
                                       ParameterValueDesc changedValue) throws InvalidParameterException {
    ParamDesc p = null;
    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "paramValueChanged() :" + paramName + "," +
                  changedValue);
    }
    if (paramBuff != null && paramName != null) {
      p = (ParamDesc) paramBuff.get(paramName.toUpperCase());
      if (p != null) {
        if (changedValue == null) {
          changedValue = new ParameterValueDescImpl(p.getDefaultValue());
        }
        if (p.IsParameters()) {
          return processParametersTypeParams(paramName, changedValue);
        }
        else {
          addReferedParameters(paramBuff, paramBuff);
          UserInput[] userInput;
          userInput = changedValue.getUserInputValue();
          try {
            if (userInput != null) {
              if (p.isMultipleValue()) {
                //set the all selected for the parameter when all values are selected
                if (userInput.length == 1 && p.isAllowAll() &&
                    userInput[0].getUserInput().equals(PARAM_ALL_VALUE)) {
                  p.setAllSelected(true);
                }
                else {
                  p.setValue(userInput, changedValue.getTimeBaseline(),
                             runtimeEnv.getLocale());
                }
              }
              else {
                p.setValue(userInput[0], changedValue.getTimeBaseline(),
                           runtimeEnv.getLocale());
              }

            }
          }
          catch (Exception ex2) {
            if (JRLog.isError(1)) {
              JRLog.error(1, ex2);
            }
            // do not throw exception,
            // because the free value parameter may contain invalid data
          }
          try {

            ParamDesc[] params = getChangedReportParams(p);
            return params;
          }
          catch (Exception ex1) {
            if (JRLog.isError(1)) {
              JRLog.error(1, ex1);
            }
            return null;
          }
        }
      }
      else {
        return null;
      }
    }
    else {
      return null;
    }
  }

  /**
   * builds the query parameter graph of the specified parameters
   * @param params Hashtable
   * @return QueryParameterGraph
   */
  private QueryParameterGraph createQueryParameterGraph(Hashtable params) {
    String[] paramsName = new String[params.size()];
    Iterator keys = params.keySet().
        iterator();
    int index = 0;
    while (keys.hasNext()) {
      paramsName[index++] = (String) keys.next();
    }
    QueryParameterGraph qpg = new QueryParameterGraph(paramsName,
        params);
    return qpg;
  }

  /**
   * paramValueChanged
   * @param paramName String
   * @param changedValue String[]
   */
  @Override
  public ParamDesc[] paramValueChanged(String paramName,
                                       String[] changedValue) throws
      InvalidParameterException {
    if (changedValue == null || changedValue.length == 0) {
      throw new InvalidParameterException(
          "Multiple value parameter can't be null or empty.");
    }
    try {
      if (JRLog.isTrace(6)) {
        JRLog.trace(6,
                    "paramValueChanged() :" + paramName + "," +
                    Tools.toString(changedValue));
      }
      ParamDesc p = null;
      ParamDesc[] params1;
      if (JRLog.isTrace(6)) {
        JRLog.trace(6,
                    "getChangedReportParams(" + paramName + "," +
                    Tools.toString(changedValue));
      }
      if (paramName == null || changedValue == null) {
        return null;
      }

      p = (ParamDesc) paramBuff.get(paramName.toUpperCase());
      if (p == null) {
        return null;
      }
      if (!p.isMultipleValue()) {
        //if the parameter's not multi-value, return null.
        if (JRLog.isTrace(6)) {
          JRLog.trace(6,
                      "getChangedReportParams(" + paramName + "," +
                      Tools.toString(changedValue) + " Error: the parameter did not support multi-value");
        }
        return null;
      }
      if (p.IsParameters()) {
        throw new InvalidParameterException(
            "Void parameter type:PARAMETERS");
      }
      else {
        addReferedParameters(paramBuff, paramBuff);
        if (changedValue.length == 1 && p.isAllowAll() &&
            changedValue[0].equals(PARAM_ALL_VALUE)) {
          p.setAllSelected(true);
        }
        else {
          p.setValue(changedValue, null);
        }
        params1 = getChangedReportParams(p);
        return params1;
      }
    }
    catch (Exception ex) {
      if (JRLog.isError(1)) {
        JRLog.error(1, ex);
      }
      return null;
    }
  }

  private void addReferedParameters(ParamDesc pd, Vector visitedPara) {
    ParamDesc refPD = null;
    Vector referPDs = null;
    referPDs = pd.getReferedBy();
    if (referPDs != null) {
      for (int i = 0; i < referPDs.size(); i++) {
        refPD = (ParamDesc) referPDs.get(i);
        if (!visitedPara.contains(refPD)) {
          visitedPara.add(refPD);
        }
        if (refPD.getReferedBy() != null) {
          addReferedParameters(refPD, visitedPara);
        }
      }
    }

  }

  protected ParamDesc[] getChangedReportParams(ParamDesc curParam) throws
      Exception {
    ParamDesc[] result = null;
    if (curParams != null && !curParams.isEmpty()) {
      result = new ParamDesc[curParams.size()];
      curParams.copyInto(result);
      if (JRLog.isTrace(6)) {
        JRLog.trace(6,
                    "getChangedReportParams(),return:" +
                    Tools.toString(result) +
                    ", curParams: " + curParams);
      }
      return result;
    }
    Vector pVector = new Vector();
    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  this.getClass().getName() + " getChangedReportParams(),curParam:" +
                  curParam + ",,,," + curParam.isReferedBy());
    }

    if (curParam.isReferedBy()) {
      Vector pds = curParam.getReferedBy();
      if (pds != null && !pds.isEmpty()) {
        pVector.addAll(pds);
        addReferedParameters(curParam, pVector);
      }
      //need to sort before init ParameterRuntime
      if (JRLog.isTrace(6)) {
        JRLog.trace(6,
                    this.getClass().getName() +
                    " getChangedReportParams(),sorted&related Params:" + pVector);
      }

      if (pVector != null && !pVector.isEmpty()) {
        ParamDesc[] params1 = new
            ParamDesc[pVector.size()];
        for (int i = 0; i < pVector.size(); i++) {
          params1[i] = (ParamDesc) paramBuff.get( ( (ParamDesc) pVector.get(i)).
              getName().toUpperCase());
        }
        ParameterTools pt = ParameterTools.getInstance();
        ParamDesc[] sortedParams = pt.sort(params1);

        for (int i = 0; i < sortedParams.length; i++) {
          sortedParams[i] = initParamRuntime(sortedParams[i]);
        }

        result = sortedParams;
      }
    }

    String[] paramsInQuery = createQueryParameterGraph(paramBuff).
        getReferencedByParams(curParam.
                              getName().toUpperCase());
    if (paramsInQuery != null) {
      if (JRLog.isTrace(6)) {
        JRLog.trace(6,
                    this.getClass().getName() + " getChangedReportParams(),sorted&query Params:" +
                    Tools.toString(paramsInQuery));
      }
      int sortIndex = 0;
      Vector relatedParamsInQuery = new Vector();
      for (int i = 0; i < paramsInQuery.length; i++) {
        ParamDesc pd_temp = (ParamDesc) paramBuff.get(paramsInQuery[i]);
        if (pd_temp != null && !relatedParamsInQuery.contains(pd_temp)) {
          if (pVector == null || !pVector.contains(pd_temp)) {
            relatedParamsInQuery.add(pd_temp);
          }
        }
      }
      ParamDesc[] params1;
      if (result != null) {
        sortIndex = result.length;
        params1 = new ParamDesc[result.length +
            relatedParamsInQuery.size()];
        System.arraycopy(result, 0, params1, 0, result.length);
        result = params1;
      }
      else {
        result = new ParamDesc[relatedParamsInQuery.size()];
      }

      for (int i = 0; i < relatedParamsInQuery.size(); i++) {
        result[i + sortIndex] = initParamRuntime( (ParamDesc)
            relatedParamsInQuery.
            get(i));
      }
    }
    if (JRLog.isTrace(6)) {
      JRLog.trace(6,
                  "getChangedReportParams(),return:" +
                  Tools.toString(result) +
                  ", curParams: " + curParams);
    }
    return result;
  }

  String[] getQueryParameterNames(String databaseName,
                                  String queryName,
                                  String wherePortion,
                                  String wherePortionName) throws
      JRScheduleException {
    String[] result = null;
    JetUQueriable query = unv.getQueriableByResourceName(databaseName,
        queryName);
    if (query != null) {
      String queryStatement = null;
      IParseParametersForQuery wq = null;
      try {
        wq = ParseParametersForQueryFactory.
            CreateParseParametersForQuery(unv, databaseName, queryName);
      }
      catch (Exception ex) {
        throw new JRScheduleException(220018,
                                      new String[] {queryName}, ex);
      }
      if (wq != null) {
        try {
          if (query instanceof JetUQuery) {
            if (wherePortionName != null) {
              result = wq.getParameterNamesInSqlQueryByWherePortionName(
                  wherePortionName, queryStatement);
            }
            else {
              result = wq.getParameterNamesInSqlQueryByWherePortionString(
                  wherePortion,
                  queryStatement);
            }
          }
          else {
            result = wq.getParameterNamesInQuery();
            if (JRLog.isTrace(6)) {
              JRLog.trace(6,
                          "ParameterEnvImpl get query Parameters():" +
                          Tools.toString(result));
            }
          }

        }
        catch (Exception ex1) {
          throw new JRScheduleException(220018,
                                        new String[] {queryName}, ex1);
        }

      }
    }
    return result;
  }

  /***
   * set parameter and it's dependent parameters using in query for bind column parameter
   * @param paramNames String[]
   * @param paramsBuff Hashtable
   */
  void setBindColumnParamsUsedInQuery(String[] paramNames,
                                      Hashtable paramsBuff) {
    if (paramNames == null || paramNames.length == 0) {
      return;
    }
    ParamDesc param = null;
    for (int i = 0; i < paramNames.length; i++) {
      param = (ParamDesc) paramsBuff.get(paramNames[i]);
      ParameterRuntime pRuntime = param.getParameterRuntime();
      if (pRuntime == null) {
        continue;
      }
      BindColumn bindColumn = param.getDefinition().
          getBindColumn();
      if (bindColumn == null ||
          bindColumn.getBindType() != 0) {
        continue;
      }

      String dataSourceName = param.getDataSource();
      String queryName = bindColumn.getQueryName();
      String[] parameterNames = null;
      try {
        parameterNames = getQueryParameterNames(dataSourceName, queryName,
                                                null, null);
      }
      catch (JRScheduleException ex) {
        JRLog.trace(5, ex);
      }

      if (parameterNames != null && parameterNames.length > 0) {
        Vector paramsUsedInQuery = new Vector(Arrays.asList(parameterNames));
        pRuntime.setParamsUsedInQuery(paramsUsedInQuery);
      }
    }
  }

  /* (non-Javadoc)
   * @see jet.rptservice.api.ParameterEnv clear
   */
  @Override
  public void clear() {
    if (JRLog.isTrace(6)) {
      JRLog.trace(6, "ParameterEnvImpl.clear()");
    }
    paramBuff.clear();
    paramBuff = null;
    runtimeEnv = null;
  }

}
