package jet.rptservice.pub;

import java.util.HashMap;
import java.util.Map;

/**
 * The RSD information of a bursting run that a page level security result is saved from. Beside
 * what RSDInfo holds, each data set of a report set has a status and a kind: 1 its own result
 * set, 2 a permission table over the records of the data set it is based on (PERMISSION_VISIBLE
 * marks a visible record), or 3 the indexes of the records of that data set it keeps.
 */
public class RSDBurstingInfo extends RSDInfo
{
   public static final int TYPE_RESULT_SET = 1;
   public static final int TYPE_PERMISSION_TABLE = 2;
   public static final int TYPE_RECORD_INDEX = 3;

   private Map dataSets = new HashMap();

   private static class DataSetEntry
   {
      int status = 1;
      int type = TYPE_RESULT_SET;
      String basedDataSetName;
      int[] values;
   }

   public RSDBurstingInfo()
   {
      super( false);
   }

   private DataSetEntry entry( int indx, String dataSetName)
   {
      String key = indx + "\u0007" + dataSetName;
      DataSetEntry e = (DataSetEntry)dataSets.get( key);
      if ( e == null)
      {
         e = new DataSetEntry();
         dataSets.put( key, e);
      }
      return e;
   }

   public void setDataSetStatus( int indx, String dataSetName, int status)
   {
      entry( indx, dataSetName).status = status;
   }

   /** The status of the data set of the indx-th report set; 1 unless set. */
   public int getDataSetStatus( int indx, String dataSetName)
   {
      return entry( indx, dataSetName).status;
   }

   /** The kind of the data set: TYPE_RESULT_SET unless a table or indexes were set. */
   public int getDataSetType( int indx, String dataSetName)
   {
      return entry( indx, dataSetName).type;
   }

   /**
    * The data set is kept as a permission table over the records of the based data set, one
    * value a record.
    */
   public void setPermissionTable( int indx, String dataSetName, String basedDataSetName, int[] permissions)
   {
      DataSetEntry e = entry( indx, dataSetName);
      e.type = TYPE_PERMISSION_TABLE;
      e.basedDataSetName = basedDataSetName;
      e.values = permissions;
   }

   /** The data set is kept as the indexes of the records of the based data set it holds. */
   public void setRecordIndex( int indx, String dataSetName, String basedDataSetName, int[] recordIndexes)
   {
      DataSetEntry e = entry( indx, dataSetName);
      e.type = TYPE_RECORD_INDEX;
      e.basedDataSetName = basedDataSetName;
      e.values = recordIndexes;
   }

   public String getBasedDataSetName( int indx, String dataSetName)
   {
      return entry( indx, dataSetName).basedDataSetName;
   }

   public int[] getPermissionTable( int indx, String dataSetName)
   {
      DataSetEntry e = entry( indx, dataSetName);
      return e.type == TYPE_PERMISSION_TABLE ? e.values : null;
   }

   public int[] getRecordIndex( int indx, String dataSetName)
   {
      DataSetEntry e = entry( indx, dataSetName);
      return e.type == TYPE_RECORD_INDEX ? e.values : null;
   }
}
