package jet.dataengine.groupengine;

import jet.connect.DbValue;
import jet.connect.Record;

/**
 * Decides which group a record falls into: the value a group is ordered by, the name it is
 * shown under, and whether the record is left out.
 */
public interface GroupBreaker {
   /** Computes the order value of the record, and keeps it as the last order value. */
   DbValue execOrderValue(Record record);

   /** Computes the name of the group the record falls into. */
   DbValue execGroupName(Record record);

   /** Gets the order value that execOrderValue computed last. */
   DbValue getLastOrderValue();

   /** Gets the name of the group of the records that fall into no other group. */
   String otherName();

   /** Tells whether the record is left out of the grouping. */
   boolean isDiscard(Record record);
}
