package jet.rptservice.pub;

import com.mirevo.api.datatypes.Types;
import com.mirevo.interfaces.query.RecordSecurity;
import com.mirevo.interfaces.query.SecurityFilterInfo;
import com.mirevo.util.JRLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.acl.JetAcl;
import jet.acl.JetPolicy;
import jet.acl.PermissionManager;
import jet.connect.DbArray;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.cs.jacl.SecurityData;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.reportset.JSecurityEntryException;
import jet.reportset.JetRptDataSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.server.api.SecurityContext;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.util.DbValueComparer;
import jet.util.RLSTools;
import jet.util.StringTools;

import toolkit.db.DbTools;
import toolkit.db.PsqlQuery;

/** 
 * 一个容器, 用来装一个Query从RecordSecurity或Acl中得到的RLS信息.
 * 为RLS提供如下清单: 1. 此JRecordSecurityContainer类的对象构造出来时, 每一个
 * 属性的值一定要确定, 否则会产生有异常的RLS行为.
 * 
 */

public class JRecordSecurityContainer {

   /**
    * Constant: indicating no any security.
    */
   public static final int NO_SECURITY = 0;

   /**
    * Constant: indicating the field, func and RecordSecurity object.
    */
   public static final int RECORD_SECURITY = 1;

   /**
    * Constant: indicating security groups in ACL
    */
   public static final int ACL = 2;

   /**
    * False: have RLS record; True: no RLS record.
    */
   private boolean noRecordForSecurity = false;

   /**
    * One of the above values: NO_SECURITY, RECORD_SECURITY or ACL
    */
   private int category = NO_SECURITY;

   /**
    * Raw SQL String.
    */
   private String aclWhereString = null;

   /**
    * One Vector of Record Comparers for RLS.
    */
   private Vector conditions;

   /**
    * A vector storing all security groups.
    */
   private Vector groups = null;

   /**
    * SC expression built from the security groups.
    */
   private IExpression groupExpression = null;

   /**
    * The universe the data set belongs to.
    */
   private JetUUniverse universe;

   private JetRptDataSet dataSet;

   /**
    * Constructor.
    */
   public JRecordSecurityContainer() {
      this(false);
   }

   /**
    * Constructor.
    * 
    * @param noSecurity
    *           true for no security; false for record security that lets no
    *           record through.
    */
   public JRecordSecurityContainer(boolean noSecurity) {
      // true gives the NO_SECURITY category, which lets every record through; false gives
      // RECORD_SECURITY with noRecordForSecurity set, so callers receive no conditions and must
      // treat the set as empty.
      if (noSecurity) {
         category = NO_SECURITY;
      } else {
         category = RECORD_SECURITY;
         noRecordForSecurity = true;
      }
   }

   /**
    * Constructor.
    * 
    * @param universe
    * @param dataSet
    * @param userName
    *           nullable, rpt model view use it to preview a report.
    * @param securityData
    *           nullable, rpt model view use it to preview a report. no params
    *           applies.
    * @param securityContext
    *           user information for RLS.
    */
   public JRecordSecurityContainer(JetUUniverse universe, JetRptDataSet dataSet, String userName,
         SecurityData securityData, SecurityContext securityContext) throws ParseException {

      if (JRLog.isTrace(6))
         JRLog.trace(6, "JRecordSecurityContainer()..., userName: " + userName + " secData: "
               + securityData + " secCxt: " + securityContext);

      // A data set without record security keeps NO_SECURITY, and universe and dataSet stay null;
      // hasParameters() is still safe here because getMappingNamesInRLS() returns null for
      // NO_SECURITY.
      if (!dataSet.hasRecSec()) {
         category = NO_SECURITY;
         JRLog.trace(6, "has no security, category = NO_SECURITY");
         return;
      }

      this.universe = universe;
      this.dataSet = dataSet;

      String datasourceName = dataSet.getDataSourceName();
      String queryName = dataSet.getQueryName();

      RecordSecurity recSec = dataSet.getRecordSecurity();
      // A null user name is matched as the empty string, so admin checks and user filters below
      // never get null.
      String user = (userName == null) ? "" : userName;
      String func = dataSet.getFunc();

      // The ACL path is taken only when there is neither a RecordSecurity object nor a non-empty
      // func; either of them selects RECORD_SECURITY.
      if ((recSec == null) && (func == null || func.length() <= 0)) {
         // security groups
         JRLog.trace(6, "acl, category = acl");
         category = ACL;

         JetAcl acl = null;
         try {
            acl = dataSet.getAcl();
         } catch (JSecurityEntryException se) {
            // If the ACL cannot be read, the category stays ACL with noRecordForSecurity true, so
            // failure denies all records rather than dropping the filter.
            JRLog.error(3, se);
            noRecordForSecurity = true;
            JRLog.trace(6, "get acl throw exception, bNoRecForSec = true.");
            return;
         }

         PermissionManager pm = null;

         if (acl.isValidRLS()) {

            JetPolicy gp = null;

            // get RLS groups from Acl
            try {
               // pm is always null at this point, so this branch never runs; the policy is
               // obtained by the check after the PermissionManager is built.
               if (pm != null) {
                  gp = pm.getRLSPolicy();
               } else if (securityContext == null) {
                  pm = new PermissionManager(acl, user, securityData);
               } else {
                  pm = new PermissionManager(acl, securityContext);
               }

               if (pm != null) {
                  gp = pm.getRLSPolicy();
               }
            } catch (Exception e) {
               // A failure while building the manager or reading the policy leaves gp null, which
               // falls through to noRecordForSecurity below unless the user is an admin.
               JRLog.error(3, e);
            }

            // The admin check runs before the policy check, so an admin gets NO_SECURITY even if
            // no policy could be read.
            if ((securityContext == null && acl.isAdminUser(user))
                  || (securityContext != null && acl.isAdmin(securityContext))) {
               JRLog.trace(6, "secCxt: " + securityContext + " category = NO_SECURITY.");
               category = NO_SECURITY;
            } else if (gp != null) {
               groups = RLSTools.mergeSCGroups(gp);
               // An empty merged group list means the user belongs to no security group, so
               // nothing may be returned.
               if (groups.size() <= 0) // no records can be got.
               {
                  JRLog.trace(6, "vGrp.size()<=0, bNoRecForSec = true.");
                  noRecordForSecurity = true;
               } else {
                  // The raw where string and the expression are built from the same groups and are
                  // set only when at least one group exists.
                  aclWhereString = PsqlQuery.getStringOfWPGroups(groups);
                  groupExpression = PsqlQuery.scGroup2scExpression(groups);
               }
            } else {
               JRLog.trace(6, "policy==null, bNoRecForSec = true.");
               noRecordForSecurity = true;
            }
         } else {
            JRLog.trace(6, "!acl.isValidRLS(), category = NO_SECURITY.");
            category = NO_SECURITY;
         }
      } else {
         // group and DbValue Condition.
         JRLog.trace(6, "record security, category = RECORD_SECURITY");
         category = RECORD_SECURITY;

         // The initial capacity is 3.
         int iRS = 1;
         conditions = new Vector(iRS + 2);

         // With only a func column, every user, admins included, is filtered to rows whose func
         // column matches the user name; the admin check applies only when a RecordSecurity object
         // exists.
         if (recSec == null) {
            DbValueComparer compareData = new DbValueComparer();
            compareData.columnName = func.toUpperCase();
            compareData.value = new DbChar(user);
            compareData.operator = DbValueComparer.getOperatorForName("IN");
            conditions.addElement(compareData);
         } else if (!recSec.isAdmin(user)) {
            if (func != null && func.length() > 0) {
               DbValueComparer compareData = new DbValueComparer();
               compareData.columnName = func.toUpperCase();
               compareData.value = new DbChar(user);
               compareData.operator = DbValueComparer.getOperatorForName("IN");
               conditions.addElement(compareData);
            }

            Vector vSec = recSec.getSecuByUser(user);
            int count = (vSec == null) ? 0 : vSec.size();
            for (int j = 0; j < count; j++) {
               SecurityFilterInfo secFltInfo = (SecurityFilterInfo) vSec.elementAt(j);
               DbValueComparer compareData = new DbValueComparer();
               compareData.columnName = secFltInfo.getColumn().toUpperCase();

               boolean isIn = this.isInOperator(secFltInfo.getOperator());
               // The column type comes from the universe, so the filter value is parsed as the
               // column's own type and not as text.
               DbColDesc desc = universe.getSQLType(datasourceName, queryName, compareData.columnName);
               if (isIn) {
                  // For IN, the descriptor is marked as an array so makeDbValue yields a DbArray,
                  // which the cast below depends on.
                  desc.setArray(true);
               }
               compareData.value = DbValue.makeDbValue(desc);

               String value = secFltInfo.getValue();

               if (isIn) {
                  String[] syms = this.splitValues(value, this.universe, datasourceName, desc);
                  String format = this.timeFormatFor(desc.getSqlType(), this.universe, datasourceName);
                  ((DbArray) compareData.value).setValues(syms, format);
               } else {
                  // "TIME fields treatment".
                  if (compareData.value instanceof DbDateTime) {
                     String dateFormat = null;
                     // DbDate and DbTimestamp are tested before the generic case; any other
                     // DbDateTime uses the time format.
                     if (compareData.value instanceof DbDate) {
                        dateFormat = ((JetUJDBCConnection) (universe.getDatabase(datasourceName).getConnection()))
                              .getDateFormat();
                     } else if (compareData.value instanceof DbTimestamp) {
                        dateFormat = ((JetUJDBCConnection) (universe.getDatabase(datasourceName).getConnection()))
                              .getTimestampFormat();
                     } else {
                        dateFormat = ((JetUJDBCConnection) (universe.getDatabase(datasourceName).getConnection()))
                              .getTimeFormat();
                     }

                     SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
                     String dataFormatted = secFltInfo.getValue();
                     // Only the first character is checked, and the last character is dropped
                     // without checking it, so a value like 'x loses its final character.
                     if (dataFormatted.startsWith("'") || dataFormatted.startsWith("\"")) {
                        dataFormatted = dataFormatted.substring(1, dataFormatted.length() - 1);
                     }
                     java.util.Date date;
                     try {
                        date = simpleDateFormat.parse(dataFormatted);
                        ((DbDateTime) compareData.value).set(date.getTime());
                     } catch (ParseException e) {
                        // A value that does not match the connection's format ends the constructor
                        // with ParseException; no partial container is returned.
                        throw e;
                     }
                  } else {
                     if (compareData.value instanceof DbChar) {
                        value = this.trimChar(value, '\'');
                     }
                     compareData.value.setValue(value);
                  }
               }

               // The operator is set last, using the left-hand form of the operator name, because
               // the column is on the left.
               compareData.operator = DbValueComparer.getOperatorForNameLeft(secFltInfo.getOperator());
               conditions.addElement(compareData);
            }

            // A non-admin user with neither a func nor any filter entries is allowed no records at
            // all.
            if (conditions.size() == 0) {
               JRLog.trace(6, "vRecordCondition.size()==0, bNoRecForSec = true.");
               noRecordForSecurity = true;
            }
         }
      }
   }

   private boolean isInOperator(String operator) {
      return "IN".equals(operator);
   }

   /**
    * Strips one pair of outer parentheses and splits on commas, so "('a', 'b')" becomes ["a", "b"]
    * for string columns. A comma inside a quoted value is still split, and empty tokens are
    * skipped by StringTokenizer.
    */
   private String[] splitValues(String strValues, JetUUniverse universe, String datasourceName, DbColDesc desc) {
      String actualValues = strValues;
      if (actualValues.startsWith("(") && actualValues.endsWith(")")) {
         actualValues = actualValues.substring(1, actualValues.length() - 1);
      }
      StringTokenizer tokenizer = new StringTokenizer(actualValues, ",", false);
      ArrayList result = new ArrayList();
      int sqlType = desc.getSqlType();
      while (tokenizer.hasMoreTokens()) {
         String currVal = tokenizer.nextToken().trim();
         // Quotes are stripped only for string types; numeric and date tokens are passed on as
         // written.
         if (Types.isStringType(sqlType)) {
            if (currVal.startsWith("'")) {
               currVal = currVal.substring(1);
            }
            if (currVal.endsWith("'")) {
               currVal = currVal.substring(0, currVal.length() - 1);
            }
            result.add(currVal);
         } else {
            result.add(currVal);
         }
      }

      return (String[]) result.toArray(new String[result.size()]);
   }

   /**
    * Returns null for types that are not time types; the values are then parsed without a date
    * format.
    */
   private String timeFormatFor(int sqlType, JetUUniverse universe, String datasourceName) {
      String dateFormat = null;
      if (Types.isTimeType(sqlType)) {
         switch (sqlType) {
         // 91 and 93 are java.sql.Types.DATE and TIMESTAMP.
         case 91: // DATE
            dateFormat = ((JetUJDBCConnection) (universe.getDatabase(datasourceName).getConnection())).getDateFormat();
            break;
         case 93: // TIMESTAMP
            dateFormat = ((JetUJDBCConnection) (universe.getDatabase(datasourceName).getConnection()))
                  .getTimestampFormat();
            break;
         default:
            dateFormat = ((JetUJDBCConnection) (this.universe.getDatabase(datasourceName).getConnection()))
                  .getTimeFormat();
            break;
         }
      }
      return dateFormat;
   }

   /**
    * Return true if the security lets no record through.
    * 
    * @return true if no record is available for the security.
    */
   public boolean isNoRecordForSecurity() {
      return noRecordForSecurity;
   }

   /**
    * Return the rpt security category.
    * 
    * @return one of NO_SECURITY, RECORD_SECURITY or ACL.
    */
   public int getCategory() {
      return category;
   }

   /**
    * Return the whole (raw) where string for ACL category.
    * 
    * @return It will return the whole (raw) where-String for where-string, or
    *         null if the security category is not ACL category.
    */
   public String getWhereStringForAcl() {

      if (category != ACL) {
         return null;
      }

      // When every record is denied, the method returns null as it does for non-ACL, so callers
      // must check isNoRecordForSecurity() to tell the two apart.
      return (noRecordForSecurity) ? null : aclWhereString;
   }

   /**
    * Return a Vector consisting of Comparer Data which is used for Record
    * Security.
    * 
    * @return a Vector which any of its elements represents a clause.
    */
   public Vector getConditionForRecord() {

      if (category != RECORD_SECURITY) {
         return null;
      }

      // Returns a shallow clone, so callers can reorder or extend the list, but they share the
      // comparer objects.
      if (noRecordForSecurity || conditions == null || conditions.isEmpty()) {
         return null;
      } else {
         return (Vector) conditions.clone();
      }
   }


   /**
    * Return the Group Vector for ACL Security. To check wether this
    * JRecordSecurityContainer supports ACL, please check ACL before calling this
    * method to get anything.
    * 
    * @return a Vector of groups, or null if the category is not in ACL.
    */
   public Vector getVGrp() {
      return groups;
   }

   /**
    * Return the Group SC Expression Vector for ACL Security. To check wether
    * this JRecordSecurityContainer supports ACL, please check ACL before
    * calling this method for any information.
    * 
    * @return a SC Expression Vector of groups, or null
    */
   public IExpression getVGrpExpression() {
      return groupExpression;
   }

   /**
    * Get the IExpressionObject For Record Security.
    * 
    * @param universe
    * @param datasourceName
    * @param queryName
    * @return the OR expression of the record conditions, or null if there are none.
    * @throws JRScheduleException
    * @throws ConditionException
    */
   public IBooleanExpression getIExpressionForRecord(JetUUniverse universe, String datasourceName, String queryName)
         throws JRScheduleException, ConditionException {
      JRLog.trace(6, "JRecordSecurityContainer.getIExpressionForRecord()...");
      Vector vResult = this.getConditionForRecord();

      if (vResult == null) {
         return null;
      }

      ArrayList list = new ArrayList();
      list.addAll(vResult);
      // Conditions are combined with OR, so any single matching comparer lets a row through.
      IBooleanExpression ieResult = (IBooleanExpression) ReportTools.getOrExpression(null, list, universe,
            datasourceName, queryName);

      // ieResult is dereferenced here, so the helper is assumed to return non-null for a non-empty
      // list.
      JRLog.trace(6, "End of JRecordSecurityContainer.getIExpressionForRecord(), return: "
            + ieResult.toExpString());

      return ieResult;
   }

   /**
    * Return the database column names which are used in this RLS. There are 3
    * categories for RLS: it has no RLS at all; it uses RecordSecurity
    * object(DbComparer); and it uses ACL.
    * 
    * @return the column names, or null if there are none.
    */
   public Vector getMappingNamesInRLS() {

      Vector vResults = null;
      boolean hasRLS = false;

      if (category == NO_SECURITY) {
         hasRLS = false;
      } else if (noRecordForSecurity) {
         hasRLS = true;
      } else if (category == RECORD_SECURITY) {
         Vector vDbComparer = this.getConditionForRecord();
         if (vDbComparer != null && vDbComparer.size() > 0) {
            hasRLS = true;
            if (vResults == null) {
               vResults = new Vector();
            }

            for (int i = 0; i < vDbComparer.size(); i++) {
               vResults.addElement(((DbValueComparer) vDbComparer.elementAt(i)).columnName);
            }
         }
      } else if (category == ACL) {
         Vector vGrp = this.getVGrp();
         if (vGrp != null && vGrp.size() > 0) {
            hasRLS = true;
            if (vResults == null) {
               vResults = new Vector();
            }

            String whereString = this.getWhereStringForAcl();
            if (!StringTools.nullOrAllSpaces(whereString)) {
               Vector vecMappingName = DbTools.getMappingNamesInRawSql(whereString);
               for (int i = 0; i < vecMappingName.size(); i++) {
                  String name = (String) vecMappingName.elementAt(i);
                  // keep only names that are not special fields
                  if (DbTools.isSpecialField(name) == -1) {
                     vResults.addElement(name);
                  }
               }
            } 
         } 
      }

      return vResults;
   }

   /**
    * Whether this data set has parameter.
    * 
    * @return true if a mapping name in the RLS is a parameter.
    */
   public boolean hasParameters() {
      JRLog.trace(6, "JRecordSecurityContainer.hasParameters()...");
      boolean hasParams = false;
      Vector vMappingName = this.getMappingNamesInRLS();
      if (vMappingName == null || vMappingName.isEmpty()) {
         hasParams = false;
         JRLog.trace(6, "End of JRecordSecurityContainer.hasParameters(), no any mapping names, return "
               + hasParams);
      } else {
         String sourceName = this.dataSet.getDataSourceName();
         for (int i = 0; i < vMappingName.size(); i++) {
            String mappingName = (String) vMappingName.elementAt(i);
            JRLog.trace(6, "check mapping name: " + mappingName);
            // Assumes the database lookup returns non-null for the data set's source; the lookup
            // is done again for each name.
            JetUResourceEntity entity = this.universe.getDatabase(sourceName).getResourceByName(mappingName);
            if (entity != null && (entity instanceof JetUParameter)) {
               hasParams = true;
               if (JRLog.isTrace(6)) {
                  JRLog.trace(6, "End of JRecordSecurityContainer.hasParameters(), have parameter "
                        + mappingName + " at least, return " + hasParams);
               }
               break;
            }
         }

         if (!hasParams) {
            JRLog.trace(6, "End of JRecordSecurityContainer.hasParameters(), no any mapping names, return "
                  + hasParams);
         }
      }

      return hasParams;
   }
   
   /**
    * Strips every leading and trailing occurrence of trim, so "''ab''" becomes "ab"; a string made
    * only of trim becomes "".
    */
   private String trimChar(String str, char trim) {
      if (str == null) {
         return str;
      } else {
         int len = str.length();
         int st = 0;
         int off = 0;

         // off is always 0.
         while ((st < len) && (str.charAt(off + st) == trim)) {
            st++;
         }
         while ((st < len) && (str.charAt(off + len - 1) == trim)) {
            len--;
         }
         return ((st > 0) || (len < str.length())) ? str.substring(st, len) : str;
      }
   }


}
