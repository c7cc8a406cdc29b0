package jet.universe.resultfile;

import com.mirevo.api.objectmanager.CatalogKey;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.Time;
import java.util.Date;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.DataServiceConfig;
import jet.dataservice.api.DataServiceFactory;
import jet.dataservice.api.JDataService;
import jet.exception.InvalidParameterException;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.universe.JetUUniverse;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.universe.tools.UniverseTools;
import jet.util.CatalogKeyCreater;
import jet.util.ThreadErrorListener;

public class ResultSetMaker implements ThreadErrorListener
{
	public static final String PARAM_ALL_VALUE = "\u0007";
	
	private Throwable exception;
	
	private JDataService dataService;
	private JDataSourceQuery dataSourceQuery;
	private int queryId;
	
	public ResultSetMaker() 
	{
		dataService = null;
		dataSourceQuery = null;
		queryId = -1;
	}
	
	public void ThreadException(Thread t, Throwable E)
	{
		exception = E;
	}
	
	public ResultSet makeResultSet(JetUUniverse ds, String datasource, 
			String query, String userName, Date reportDate,
			ParamDesc[] paramValue) 
				throws DSException, JRScheduleException, JRStopEngineException
	{
		dataService = DataServiceFactory.createDataSerivce(
							new DataServiceConfig(
								null,
								ReportEnv.temporaryPath,
								null));
								
		CatalogKey catalogKey = CatalogKeyCreater.createCatalogKey(ds.getFullFileName());
		catalogKey = dataService.registCatalog(catalogKey, ds);
		
		
		dataSourceQuery = dataService.getQueryFactory().createDataSourceQuery(catalogKey);
		
		queryId = dataSourceQuery.getQueryId();
		
		dataSourceQuery.setCatalog(ds);
		
		dataSourceQuery.setDataSourceName(datasource);
		dataSourceQuery.setQueryName(query);
	
		RawDataQueryOption option = createQueryOption();
		dataSourceQuery.setOption(option);
		
		Vector vector = UniverseTools.getFieldResourceNames(ds, datasource, query);
		dataSourceQuery.setMappingNames((String[])vector.toArray(new String[0]));
		
		dataSourceQuery.setJavaFormula(loadJavaFormula(ds, datasource));
		dataSourceQuery.setBatchRun(true);
		
		try
		{
			dataSourceQuery.setParameterValues(createParameterValues(ds, datasource, query, paramValue));
		}
		catch(InvalidParameterException e)
		{
			throw new JRScheduleException(e);
		}

		dataSourceQuery.setSpecialFields(createSpecialFields(userName, reportDate));
				
		try 
		{
			dataService.sendQuery(dataSourceQuery);	
		}
		catch(DSException e)
		{
			dataService.closeQuery(queryId);
			dataService.clear();
			
			throw e;
		}
		catch(JRStopEngineException e)
		{
			dataService.closeQuery(queryId);
			dataService.clear();
			
			throw e;
		}
		
		if (exception != null)
		{
			dataService.closeQuery(queryId);
			dataService.clear();
			
			throw new JRScheduleException(exception);
		}
		
		return dataService.getDataResult(queryId);
	}
	
	private RawDataQueryOption createQueryOption() throws DSException
	{
		RawDataQueryOption rawDataQueryOption = new  RawDataQueryOption();
		rawDataQueryOption.setEngineInfo(null);
		rawDataQueryOption.setErrorlisteners(null);
		rawDataQueryOption.setFastPass(false);
		rawDataQueryOption.setLazyRun(false);
		rawDataQueryOption.setMaxRecords(-1);
		rawDataQueryOption.setMaxPageNumber(-1);
		rawDataQueryOption.setRecordsPerPage(-1);
		rawDataQueryOption.setSingleThread(true);
		rawDataQueryOption.setNoRecord(false);
		
		return rawDataQueryOption;
	}
	
	private JavaFormula loadJavaFormula(JetUUniverse ds, String datasource) throws JRScheduleException 
	{
		try 
		{
			return	ds.loadJavaFormula(datasource);
		} 
		catch (ReadFailureException e) 
		{
		    throw new JRScheduleException(220009, new String[]{datasource}, e);
		} 
		catch (FileNotFoundException e) 
		{
		    throw new JRScheduleException(220009, new String[]{datasource}, e);
		} 
		catch (GenerateFormulasCodeException e) 
		{
		    throw new JRScheduleException(220009, new String[]{datasource}, e);
		} 
		catch (ClassNotFoundException e) 
		{
		    throw new JRScheduleException(220009, new String[]{datasource}, e);
		} 
		catch (IOException e) 
		{
		    throw new JRScheduleException(220009, new String[]{datasource}, e);
		} 
		catch (InstantiationException e) 
		{
		    throw new JRScheduleException(220009, new String[]{datasource}, e);
		} 
		catch (IllegalAccessException e) 
		{
		    throw new JRScheduleException(220009, new String[]{datasource}, e);
		} 
		catch (LoadJavaFormulaException e) 
		{
		    throw new JRScheduleException(220009, new String[]{datasource}, e);
		}
	}
	
	private ParameterValueList createParameterValues(
				JetUUniverse ds, String datasource, String query, ParamDesc[] paramValue) 
			throws DSException, InvalidParameterException 
	{
		if(paramValue == null)
			return null;
		
		ParameterValueList  parameterValueList = new ParameterValueList();
		for(int i=0; i<paramValue.length; i++)
		{
			parameterValueList.addParameterValue(paramValue[i]);
		}

		return parameterValueList;
	}
	
	private SpecialFields createSpecialFields(String userName, Date lastScheduledDate)
	{
		SpecialFields specialFields = new SpecialFields();
		
		specialFields.setUserName(new DbChar(userName));
		
		Date date = new Date();
		specialFields.setModifiedDate(new DbDate(new java.sql.Date(lastScheduledDate.getTime())));
		specialFields.setModifiedTime(new DbTime(new Time(lastScheduledDate.getTime())));
		
		specialFields.setPrintDate(new DbDate(new java.sql.Date(date.getTime())));		
		specialFields.setPrintTime(new DbTime(new java.sql.Time(date.getTime())));
		
		return specialFields;
	}
	
	public void close() throws DSException
	{
		dataService.closeQuery(queryId);
		dataService.clear();		
	}
}
