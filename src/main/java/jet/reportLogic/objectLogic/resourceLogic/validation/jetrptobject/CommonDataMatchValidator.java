/*
 * Checks that a report object's data bindings exist in its dataset and that properties driven by
 * data get a column of an accepted SQL type. Names are looked up first: mapping names for
 * query-based datasets, business-logic names otherwise. The first missing name is returned as
 * MappingNameNotFoundError. Then each property changed by a business-logic column or by another
 * object has its SQL type resolved through DataSetLogic and compared against the property's
 * accepted list. handleValidationError turns these two error types into matching exceptions.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ListIterator;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetInfo;

public class CommonDataMatchValidator extends Validator
{
	@Override
	protected ValidationError check(ValidationContext entity)
	{
		JetRptObjectDataMatchValidationContext context = (JetRptObjectDataMatchValidationContext)entity;

		Vector<String> mappingNameList = context.getMappingNameList();

		Vector<String> blNameList = context.getBlNameList();

		DataSetLogic dataSetLogic = ObjectLogicFactory.getDataSetLogic();

		DataSetInfo dataSetInfo = context.getDataSetInfo();

		Vector<String> resourceNameList = dataSetInfo.getAllResourceNames();

		Vector<String> blNameListInDataSet = dataSetInfo.getAllBlNames();

		if(dataSetInfo.isQueryInfo())
		{
			ListIterator<String> iterator = mappingNameList.listIterator();

			while(iterator.hasNext())
			{
				String mappingName = iterator.next();

				// Names are trimmed and upper-cased before lookup, so a match needs that exact
				// form in the dataset's list; e.g. " cust_id" is looked up as "CUST_ID".
				if(resourceNameList.contains(mappingName.trim().toUpperCase()) == false)
				{
					return new MappingNameNotFoundError(mappingName);
				}
			}
		}
		else
		{
			ListIterator<String> iterator = blNameList.listIterator();

			while(iterator.hasNext())
			{
				String blName = iterator.next();

				if(blNameListInDataSet.contains(blName.trim().toUpperCase())==false)
				{
					return new MappingNameNotFoundError(blName);
				}
			}
		}



		// A data resource type other than zero marks the dataset as query-backed; this is passed
		// to the other-object SQL type lookup.
		boolean isQueryObject = context.getJetRptDataSet().getDataResourceType() != 0;


		Hashtable<String, JetProperty>  computeProperties = context.getJetRptObject().getProperties();

		// Hashtable key order is unspecified, so when several properties mismatch, which one gets
		// reported is not fixed.
		Enumeration<String> enum2 = computeProperties.keys();

		while(enum2.hasMoreElements())
		{
			JetProperty computeProperty = computeProperties.get(enum2.nextElement());


			if((computeProperty.isChangeByBL()||computeProperty.isChangeByOther())==false)
				continue;


			int sqlType = 0;

			// A property changed by a business-logic column takes this path even if it is also
			// changed by another object.
			if(computeProperty.isChangeByBL())
			{
				String changeByBLName = computeProperty.getChangeByBLName();

				sqlType = dataSetLogic.getDataSqlType(context.getJetRptDataSet().getCurrentUniverse(),
						ObjectLogicFactory.getBasicComponentLogic().getIReportOf(context.getJetRptObject()),
						context.getJetRptDataSet().getDataSourceName(),
						context.getJetRptDataSet().getQueryName(),
						context.getJetRptDataSet().getBlName(),
						context.getJetRptDataSet().getDataResourceType(),
						changeByBLName,
						true);
			}
			else if(computeProperty.isChangeByOther())
			{
				String changeByObjectName = computeProperty.getChangeByObjectName();

				sqlType = dataSetLogic.getDataSqlType(context.getJetRptDataSet().getCurrentUniverse(),
						context.getJetRptDataSet().getDataSourceName(),
						context.getJetRptDataSet().getQueryName(),
						isQueryObject, changeByObjectName);
			}

			int[] matchingSqlTypes = computeProperty.getMatchingSqlType();

			boolean isSqlTypeMatch = false;

			for(int i : matchingSqlTypes)
			{
				if(sqlType == i)
				{
					isSqlTypeMatch = true;
					break;
				}
			}

			// An empty accepted list can never match, so such a property always yields this error.
			if(isSqlTypeMatch == false)
			{
				return new PropertyChangeByObjectSqlTypeNotMatchError(computeProperty, sqlType, matchingSqlTypes);
			}

		}

		// Reached only when every name was found and every data-driven property matched.
		return NoError.getInstance();
	}

	@Override
	protected void handleValidationError(ValidationError error) throws ValidationException
	{
		// Any other error, including NoError, passes without an exception.
		if(error instanceof MappingNameNotFoundError)
		{
			throw new MappingNameNotFoundException();
		}

		if(error instanceof PropertyChangeByObjectSqlTypeNotMatchError)
		{
			throw new PropertyChangeByObjectSqlTypeNotMatchException();
		}
	}

	public class MappingNameNotFoundError extends ValidationError
	{
		private String lostMappingName;

		public MappingNameNotFoundError(String lostMappingName)
		{
			this.lostMappingName = lostMappingName;
			this.errorMessage = lostMappingName + " not found.";
		}

		public final String getLostMappingName()
		{
			return lostMappingName;
		}
	}

	public class MappingNameNotFoundException extends ValidationException{
		private static final long serialVersionUID = 4444829994476404640L;
	}

	/**
	 * Records the offending property, its resolved SQL type and the accepted types for the message
	 * and the getters.
	 */
	public class PropertyChangeByObjectSqlTypeNotMatchError extends ValidationError
	{
		private JetProperty property;

		private int sqlType;

		private int[] matchingSqlTypes;

		public PropertyChangeByObjectSqlTypeNotMatchError(JetProperty property, int sqlType, int[] matchingSqlTypes)
		{
			setProperty(property);

			setSqlType(sqlType);

			// The accepted types are cloned, so later changes to the property's array do not alter
			// the stored list.
			this.matchingSqlTypes = (int[])matchingSqlTypes.clone();


			this.errorMessage = "The sql type of the changebyObject of " +
					property.getName() + " is " + sqlType + ", but the accepted  sql types is " + formatSqlTypes(matchingSqlTypes);

		}


		/**
		 * Joins the types with commas inside brackets, e.g. {4,12} gives "[4,12]"; an empty array
		 * gives an empty string.
		 */
		private String formatSqlTypes(int[] sqlTypes)
		{
			String s = "";

			for(int i = 0; i < sqlTypes.length; i++)
			{
				if(i < sqlTypes.length-1)
					s = s + sqlTypes[i] + ",";
				else
					s = s + sqlTypes[i];
			}

			if(s.length() > 0)
			{
				return "[" + s + "]";
			}

			else
			{
				return "";
			}
		}

		private void setProperty(JetProperty property)
		{
			this.property = property;
		}

		public JetProperty getProperty()
		{
			return this.property;
		}

		private void setSqlType(int sqlType)
		{
			this.sqlType = sqlType;
		}

		public int getSqlType()
		{
			return this.sqlType;
		}

		public int[] getMachingSqlType()
		{
			return this.matchingSqlTypes;
		}

	}

	public class PropertyChangeByObjectSqlTypeNotMatchException extends ValidationException
	{

		private static final long serialVersionUID = 1561897312658090783L;

	}
}
