/*
 * Checks whether a report object, display field, cross-table info, chart or marker can still work
 * with a given dataset, with one overloaded isDataMatch for each kind. Each overload wraps the
 * item and its DataSetInfo in a validation context for that kind and picks a list of validators.
 * The list is longer when the DataSetInfo reports a query source and shorter otherwise. The
 * validators run through a BasicValidationService, with a ValidationEventHandler labelled after
 * the overload. A ValidationException from validate() makes the boolean overloads return false,
 * while the chart overload returns the Hashtable its context collected.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.impl.BasicValidationService;

import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.CTInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GMarkerInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.ChartValidationContext;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.V0;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.V1;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.V12a;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.V12b;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.V2;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.V3;
import jet.reportLogic.objectLogic.resourceLogic.validation.chart.V4_5;
import jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject.CommonDataMatchValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject.DBFieldInBandedObjectValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject.DBFieldInCrossTableValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject.DBFieldInTable;
import jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject.JetRptObjectDataMatchValidationContext;
import jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject.ParamControlValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo.CTInfoDataMatchValidationContext;
import jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo.CTInfoDataMatchValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo.DisplayFieldInfoCommonDataMatchValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo.DisplayFieldInfoDataMatchValidationContext;
import jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo.DisplayFieldInfoInBandedObjectValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo.DisplayFieldInfoInTableValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo.GMarkerInfoCommonDataMatchValidator;
import jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo.GMarkerInfoMatchValidationContext;

/**
 * Validate if a jet object/const_obj can work with a JetRptDataSet. JetRptDataSet include query and Business Area datasource.
 */
public class DataSetChangeValidation {

    /**
    * Validate if a JetRptObject can work with the given dataset.
    * @param obj JetRptObject
    * @param datasetInfo the dataset to check against
    */
    public boolean isDataMatch(JetRptObject obj, DataSetInfo datasetInfo) {
		// The start time is taken before the context and validators are built, so the traced cost
		// covers setup as well as validation.
		long stTime = System.currentTimeMillis();

        // Stays true unless validate() throws, so a run without an exception counts as a match.
        boolean result = true;

        JetRptObjectDataMatchValidationContext context = new JetRptObjectDataMatchValidationContext(obj, datasetInfo);

        Vector basivValidators = new Vector(10);
        // Query sources also get the database-field checks for banded objects and tables. Other
        // sources get only the common, cross-table and parameter-control checks, and both lists
        // start with CommonDataMatchValidator.
        if(datasetInfo.isQueryInfo())
        {
          basivValidators.add(new CommonDataMatchValidator());
          basivValidators.add(new DBFieldInBandedObjectValidator());
          basivValidators.add(new DBFieldInTable());
          basivValidators.add(new DBFieldInCrossTableValidator());
          basivValidators.add(new ParamControlValidator());
        }
        else
        {
          basivValidators.add(new CommonDataMatchValidator());
          basivValidators.add(new DBFieldInCrossTableValidator());
          basivValidators.add(new ParamControlValidator());
        }

        BasicValidationService validationService = new BasicValidationService(context, basivValidators);
        // The handler's label names this overload, so its events can be told apart from those of
        // the other isDataMatch variants.
        validationService.addValidateEventHandler(new ValidationEventHandler("isDataMatch(JetRptObject, JetRptDataSet)"));
        try{
            validationService.validate();
        }catch(ValidationException ex){
            // Any ValidationException is a mismatch; the exception itself is dropped, so its
            // detail never reaches the caller.
            result = false;
        }

		// The end time and message are built only when JRLog trace level 6 is on, so there is no
		// string-building cost otherwise.
		if( JRLog.isTrace( 6 ) ) {
			long etTime = System.currentTimeMillis();
			long totalTime = etTime - stTime;
			JRLog.trace( 6, "[DataSetChangeValidation] isDataMatch(JetRptObject, DataSetInfo) costs: " + totalTime + " milliseconds,obj="+obj+"; datasetInfo="+datasetInfo);
		}

        return result;
    }

    /**
    * Validate a DisplayFieldInfo whether can work with a new dataset.
    * @param toChkfield DisplayFieldInfo
    * @param datasetInfo the dataset to check against
    */
    public boolean isDataMatch(DisplayFieldInfo toChkfield, DataSetInfo datasetInfo) {
    	long stTime = System.currentTimeMillis();

        boolean result = true;

        DisplayFieldInfoDataMatchValidationContext context = new DisplayFieldInfoDataMatchValidationContext(toChkfield, datasetInfo);

        Vector basivValidators = new Vector(10);
        // The condition is negated here, unlike the JetRptObject overload: non-query sources get
        // only the common check, and query sources add the banded-object and table checks.
        if(!datasetInfo.isQueryInfo())
        {
          basivValidators.add(new DisplayFieldInfoCommonDataMatchValidator());
        }
        else
        {
          basivValidators.add(new DisplayFieldInfoCommonDataMatchValidator());
          basivValidators.add(new DisplayFieldInfoInBandedObjectValidator());
          basivValidators.add(new DisplayFieldInfoInTableValidator());
        }

        BasicValidationService validationService = new BasicValidationService(context, basivValidators);
        // The label still says JetRptDataSet although the parameter is a DataSetInfo; it is only
        // text used to identify this overload's events.
        validationService.addValidateEventHandler(new ValidationEventHandler("isDataMatch(DisplayFieldInfo, JetRptDataSet)"));
        try{
            validationService.validate();
        }catch(ValidationException ex){
            result = false;
        }

		if( JRLog.isTrace( 6 ) ) {
			long etTime = System.currentTimeMillis();
			long totalTime = etTime - stTime;
			JRLog.trace( 6, "[DataSetChangeValidation] isDataMatch(DisplayFieldInfo, DataSetInfo) costs: " + totalTime + " milliseconds,info="+toChkfield+"; datasetInfo="+datasetInfo);
		}

        return result;
    }

    /**
     * Validate a CTInfo whether can work with a new JetRptDataSet.
     */
    public boolean isDataMatch(CTInfo toChkCTInfo, DataSetInfo datasetInfo) {
		long stTime = System.currentTimeMillis();

        boolean result = true;

        CTInfoDataMatchValidationContext context = new CTInfoDataMatchValidationContext(toChkCTInfo, datasetInfo);

        // A single validator is used whatever the source type, so unlike the JetRptObject overload
        // there is no query/non-query branch.
        Vector basicValidators = new Vector(1);
        basicValidators.add(new CTInfoDataMatchValidator());

        BasicValidationService validationService = new BasicValidationService(context, basicValidators);
        validationService.addValidateEventHandler(new ValidationEventHandler("isDataMatch(CTInfo, CTInfoDataMatchValidationContext)"));
        try{
            validationService.validate();
        }catch(ValidationException ex){
            result = false;
        }

		if( JRLog.isTrace( 6 ) ) {
			long etTime = System.currentTimeMillis();
			long totalTime = etTime - stTime;
			JRLog.trace( 6, "[DataSetChangeValidation] isDataMatch(CTInfo, DataSetInfo) costs: " + totalTime + " milliseconds,info="+toChkCTInfo+"; datasetInfo="+datasetInfo);
		}

        return result;
    }

    /**
    * Validate a JetRptChartPlatform whether can work with a new JetRptDataSet.
    */
    public Hashtable isDataMatch(JetRptChartPlatform toChkChart, ChartDefinition oldDefinition, boolean newIsDataInherit, DataSetInfo datasetInfo) {
		long stTime = System.currentTimeMillis();

        Hashtable result;

        // Unlike the other contexts, this one also carries the chart definition from before the
        // change, which the validators can compare against.
        ChartValidationContext context = new ChartValidationContext( toChkChart, oldDefinition, datasetInfo );

        Vector basicValidators = new Vector(10);

        // Query sources run seven validators, adding V3, V12a and V12b; other sources run V0, V1,
        // V2 and V4_5. newIsDataInherit is passed only to V1 and V3.
        if(datasetInfo.isQueryInfo())
        {
            basicValidators.add(new V0());
            basicValidators.add(new V1(newIsDataInherit));
            basicValidators.add(new V2());
            basicValidators.add(new V3(newIsDataInherit));
            basicValidators.add(new V4_5());
            basicValidators.add(new V12a());
            basicValidators.add(new V12b());
        }
        else
        {
            basicValidators.add(new V0());
            basicValidators.add(new V1(newIsDataInherit));
            basicValidators.add(new V2());
            basicValidators.add(new V4_5());
        }

        BasicValidationService validationService = new BasicValidationService(context, basicValidators);
        validationService.addValidateEventHandler(new ValidationEventHandler("isDataMatch(JetRptChartPlatform,ChartDefinition, JetRptDataSet,boolean)"));
        try{
            // Unlike the boolean overloads, a thrown exception does not decide the answer here.
            validationService.validate();
        }
        catch(ValidationException ex){
            // failures are collected in the context's check result
        }

		if( JRLog.isTrace( 6 ) ) {
			long etTime = System.currentTimeMillis();
			long totalTime = etTime - stTime;
			JRLog.trace( 6, "[DataSetChangeValidation] isDataMatch(JetRptChartPlatform, ChartDefinition,boolean,DataSetInfo) costs: " + totalTime + " milliseconds,chart="+toChkChart+"; chartdef="+oldDefinition+ "; isDataInherit="+newIsDataInherit+"; datasetInfo="+datasetInfo);
		}

        // The result is read after validate() whether or not it threw, so the caller always gets
        // the collected Hashtable instead of a pass/fail flag.
        result = context.getCheckResult();
        return result;
    }

    /**
    * Validate a GMarkerInfo whether can work with a new dataset.
    */
    public boolean isDataMatch(GMarkerInfo toChkMarker, DataSetInfo datasetInfo) {
		long stTime = System.currentTimeMillis();

        boolean result = true;

        GMarkerInfoMatchValidationContext context = new GMarkerInfoMatchValidationContext(toChkMarker, datasetInfo);

        // Like the CTInfo overload, one validator is applied to both query and non-query sources.
        Vector basivValidators = new Vector(1);
        basivValidators.add(new GMarkerInfoCommonDataMatchValidator());

        BasicValidationService validationService = new BasicValidationService(context, basivValidators);
        validationService.addValidateEventHandler(new ValidationEventHandler("isDataMatch(GMarkerInfo, DataSetInfo)"));
        try{
            validationService.validate();
        }catch(ValidationException ex){
            result = false;
        }

		if( JRLog.isTrace( 6 ) ) {
			long etTime = System.currentTimeMillis();
			long totalTime = etTime - stTime;
			JRLog.trace( 6, "[DataSetChangeValidation] isDataMatch(GMarkerInfo, DataSetInfo) costs: " + totalTime + " milliseconds,info="+toChkMarker+"; datasetInfo="+datasetInfo);
		}

        return result;
    }
}
