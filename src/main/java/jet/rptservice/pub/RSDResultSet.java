/*
 * Gives the rows of one data set of a loaded RSD file as a JDBC result set: delegate() reads them
 * from the loader on first need and keeps them, and close() closes and drops them, so a later
 * delegate() call reads them from the file again.
 */
package jet.rptservice.pub;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.ie.RSDLoadControler;
import jet.ie.ResultSetDelegate;
import jet.ie.VersionException;

/**
 * The result set of a data set of a loaded result set file (RSD). It is read from the file on
 * first use.
 */
public class RSDResultSet extends ResultSetDelegate
{
   private final RSDLoadControler loader;
   private final int index;
   private final String dataSetName;
   private ResultSet resultSet;

   public RSDResultSet( RSDLoadControler loader, int index, String dataSetName)
   {
       this.loader = loader;
       this.index = index;
       this.dataSetName = dataSetName;
   }

   @Override
   protected synchronized ResultSet delegate() throws SQLException
   {
       if( resultSet == null)
       {
           try {
               resultSet = loader.getResultSet( index, dataSetName);
           } catch( VersionException e) {
               throw new SQLException( e);
           }
           if( resultSet == null)
               throw new SQLException( "No result set " + dataSetName + " of report set " + index + " in the file");
       }
       return resultSet;
   }

   @Override
   public synchronized void close() throws SQLException
   {
       if( resultSet != null)
       {
           resultSet.close();
           // Cleared so the next delegate() loads the rows again instead of handing out the closed
           // set.
           resultSet = null;
       }
   }
}
