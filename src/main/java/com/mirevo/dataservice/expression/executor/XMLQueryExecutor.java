/*
 * Resolves relation-model expressions over XML data sources into relation data, and parses XML,
 * stream or SOAP sources into result maps. execute handles one expression type and passes it to
 * getResultRelation. That method reuses an open result cached on the schema, or calls getResult.
 * getResult picks which models to parse from the schema's execute level, parses them in one call
 * through parseToGetResult, and caches each result on the schema. The getAllResultSets overloads
 * each build a fresh SaxParseProcess, and cancel flags the last one built.
 */
package com.mirevo.dataservice.expression.executor;

import com.mirevo.dataservice.api.expression.relational.IRelationModelExpression;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlRelationModel;
import com.mirevo.dataservice.api.schema.relational.datasource.xml.JXmlSchema;
import com.mirevo.dataservice.expression.context.IContextable;
import com.mirevo.dataservice.expression.context.implement.VRelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.datasource.xml.SaxParseProcess;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.util.JRLog;
import com.mirevo.webservice.policy.PolicyMap;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.InstanceSOAPInfo;
import jet.dataengine.api.datasource.xml.XMLDSTool;
import jet.dataengine.api.datasource.xml.XMLInstanceSource;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.transform.SoapRespondToolkit;
import jet.datasource.InputStreamFactory;

import org.w3c.dom.Element;

/******************************
 * Description: expression executor, and take valuable relation to context
 */
public class XMLQueryExecutor implements IRelationExpressionExecutor {
    private String relationName = "";
    /**
     * Set by getResultRelation and read by getResult and parseToGetResult, so those two depend on
     * it having run first on this instance.
     */
    private JXmlSchema schema;
    private JXmlConnection connection;
    private JXmlRelationModel relationModel;
    private IRelationModelExpression relationExpression;
    /**
     * Replaced by every getAllResultSets call; cancel acts only on the most recent one.
     */
    private SaxParseProcess saxParseProcess;

    /**
     * Models parsed by the last getResult call, returned by getModels; null until getResult has
     * run.
     */
    JXmlRelationModel[] expressionType = null;
    private DSLog logger = DSLog.getDSLog(this.getClass().getName());

    public VRelation execute(IContextable context, IExpression expression) throws DSException {
        // Any other expression type returns null without touching the context;
        // canResolveExpression tests the same type.
        if (expression.expressionType() == 229440) {
            relationExpression = (IRelationModelExpression) expression;

            try {
                relationName = relationExpression.getName();
            } catch (ConditionException e) {
                // Only the message of the condition failure is carried into the DSException.
                throw new DSException(e.getMessage());
            }

            IRelationData data = getResultRelation(relationExpression);
            // The value handed back is whatever the context holds under the name after this store,
            // cast to VRelation; a ClassCastException results if it is not one.
            context.setVariable(relationName, data);
            
            return (VRelation) context.getVariable(relationName);
        }
        return null;
    }

    public InstructionSet getInstructionSet() {
        return null;
    }

    public boolean canResolveExpression(IContextable c, IExpression e) {
        return e.expressionType() == 229440;
    }

    public IRelationData getResultRelation(IRelationModelExpression relationExpression) throws DSException {
        schema = (JXmlSchema) relationExpression.getRelationalSchema();
        connection = (JXmlConnection) schema.getDSConnection();
        relationModel = (JXmlRelationModel) relationExpression.getRecordModel();
        // Results are cached on the schema by qualified model name; an open cached IRelationData
        // is returned as is, while a closed one is removed so getResult rebuilds it.
        Object val = schema.getResult(relationModel.getQualifyName());
        if (val != null) {
            if (val instanceof IRelationData) {
                if (!((IRelationData) val).isClosed()) {
                    return (IRelationData) val;
                }
                schema.removeResult(relationModel.getQualifyName());
            }
        }
        return getResult();
    }

    public JXmlRelationModel[] getModels() {
        return expressionType;
    }

    public RelationPool getResult() throws DSException {
    	Object xmlCancelListener = null;
        // At level 0 every relation model of the schema is parsed together, so the whole schema is
        // cached at once; at level 1 only the requested model is parsed. For example, a schema
        // with three models at level 0 gives a three-element array and three cached results.
        if (schema.getExecuteLevel() == 0) {
            JRelationModel[] jRModels = schema.getRelationModels();
            expressionType = new JXmlRelationModel[jRModels.length];
            int len = jRModels.length;
            for (int i = 0; i < len; i++) {
                expressionType[i] = (JXmlRelationModel) jRModels[i];
            }
        } else if (schema.getExecuteLevel() == 1) {
            expressionType = new JXmlRelationModel[1];
            expressionType[0] = this.relationModel;
        }
        RelationPool[] getResultRelations = parseToGetResult(expressionType);
        if (schema.getExecuteLevel() == 0) {                      
        }
        // Result i is cached under model i's name, so the parser must return results in the same
        // order as the models passed in.
        for (int i = 0; i < expressionType.length; i++) {
            schema.holdResult(expressionType[i].getQualifyName(), getResultRelations[i]);
        }
        // Reads the requested model back from the schema cache rather than from the array just
        // built.
        return (RelationPool) schema.getResult(relationModel.getQualifyName());
    }

    public RelationPool[] parseToGetResult(JXmlRelationModel[] models) {
    	
        // The connection URL is the single XML source parsed for every model passed.
        String xmlUrl = connection.getUrl();
        
        // The static parser takes a Vector, so the models are copied into one in array order.
        Vector xmlVector = new Vector();
        for (int i = 0; i < models.length; i++) {
            xmlVector.add(models[i]);
        }

        return SaxParseProcess.getAllResult(xmlUrl, xmlVector);
    }
    
    public Map getAllResultSets(TransformRelationModel[] models, XMLInstanceSource xmlInstanceSource) throws DSException
    {
    	 long startTime=System.currentTimeMillis();    	
    	 // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so the timezone
    	 // asserts below cannot fail for a non-null ID.
    	 TimeZone timezone = TimeZone.getTimeZone(xmlInstanceSource.getTimeZone());
    	 Locale locale=xmlInstanceSource.getLocale();
    	 saxParseProcess = new SaxParseProcess(models,timezone,locale);
         // Stream-info sources are read from their InputStreamFactory; any other source is read
         // from its instance URI.
         if (xmlInstanceSource.wasStreaminfo())
         {
        	 InputStreamFactory isf=xmlInstanceSource.getStreamInfo().getStreamFactory();
        	 assert  (timezone!=null):"the timezone is null";
        	    assert  (locale!=null):"the locale is null";
        	 
             logger.debug(" *** xmlinstance is input stream factory.");
             logger.debug(" *** [input stream factory]:'"+isf+"' .***");
             logger.debug(" *** [timeZone]:'"+timezone+"' .***");
             
             // Validation runs before parsing when requested; the result of isValidate is not
             // used, so it can only stop the fetch by throwing.
             if(xmlInstanceSource.needValidate())
             {
            	 xmlInstanceSource.getXMLModelSource();
            	 XMLDSTool.isValidate(xmlInstanceSource.getXMLModelSource(),xmlInstanceSource);
             }
             
             Map result=saxParseProcess.getAllRelationData(isf);
             long endTime=System.currentTimeMillis();
             // Elapsed milliseconds are divided by 1000 to give seconds; 2500 ms logs as 2.5.
             logger.debug(" *** complete xml data fetch. use time:"+(double)(endTime-startTime)/1000+" seconds");
             return result;
         }
         else 
         {
        	 String xmlUri = xmlInstanceSource.getInstURI();        	
        	    assert  (timezone!=null):"the timezone is null";
        	    assert  (locale!=null):"the locale is null";
        	 
        	   logger.debug(" *** xmlinstance is uri.");
        	   logger.debug(" *** [xmlUri]:'"+xmlUri+"' .***");
        	   logger.debug(" *** [timeZone]:'"+timezone+"' .***");
        	   
               if(xmlInstanceSource.needValidate())
               {               
               	XMLDSTool.isValidate(xmlInstanceSource.getXMLModelSource(),xmlInstanceSource);
               }
        	 
               Map result=saxParseProcess.getAllRelationData(xmlUri);
               long endTime=System.currentTimeMillis();
               logger.debug(" *** complete xml data fetch. use time:"+(double)(endTime-startTime)/1000+" seconds");
               return result;
         }
    	
    }
    
    public void cancel()
    {
    	// Does nothing before any getAllResultSets call.
    	if (saxParseProcess!=null)
    	{
    		saxParseProcess.setCancel(true);
    	}
    }
    
    public Map getAllResultSets(TransformRelationModel[] models, XMLInstanceSource xmlInstanceSource, Element[] soapHeaders, PolicyMap policyMap, Hashtable connCntxValues,String soapVersion) throws DSException
    {
    	TimeZone timezone = TimeZone.getTimeZone(xmlInstanceSource.getTimeZone());
    	Locale locale=xmlInstanceSource.getLocale();
    	saxParseProcess = new SaxParseProcess(models,timezone,locale);
    	InstanceSOAPInfo soapInfo =xmlInstanceSource.getSOAPInfo();
    	
          
        // The full SOAP response is fetched as one string, then parsed from memory.
        String soapRespond = SoapRespondToolkit.getSoapRespondForWebService(soapInfo,soapHeaders,policyMap,connCntxValues,soapVersion);
        	
        // At trace level 5 the service and operation names and the whole response text are logged.
        if (JRLog.isTrace(5))
        {
            JRLog.trace(5, "%%%%%%%%\t\tXMLQueryExecutor: Print soap respond for the instance source: ServiceQName = " + soapInfo.getServiceQName() + ", OperationQName = " + soapInfo.getInterfaceOperationQName());
            JRLog.trace(5, "%%%%%%%%\t\t" + soapRespond);
        }        
				
        Map result=null;
        try {
        	// UTF-8 is a charset every Java platform must support, so the catch branch is not
        	// expected to run.
        	ByteArrayInputStream bais = new ByteArrayInputStream(soapRespond.getBytes("UTF-8"));
        	result=saxParseProcess.getAllRelationData(bais);
		} catch (UnsupportedEncodingException e) {
			// fall back to the platform default encoding
			ByteArrayInputStream bais = new ByteArrayInputStream(soapRespond.getBytes());
			result=saxParseProcess.getAllRelationData(bais);
		}  
         
         return result;
    }
    
    String name() {
        return this.getClass().getName();
    }
}
