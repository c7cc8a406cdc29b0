/*
 * Reads, for one group model, the order value and the group-name value of a record. With level
 * mapping on the buffer, both come from the int pair stored for the model's level: element 1 gives
 * the order value and element 0 the name. Without it, the order value uses orderDesc and falls
 * back to columnDesc. The last order value is cached. No record is discarded, and no other name is
 * supplied.
 */
package jet.dataengine.groupengine;

import jet.connect.DbValue;
import jet.connect.Record;

public class NormalGroupBreaker implements GroupBreaker {
   GroupModel model;
   DbValue lastOrderValue;

   public NormalGroupBreaker(GroupModel gm) {
      this.model = gm;
   }

   public DbValue execOrderValue(Record record) {
      // The int pair for this model's level gives the cell position, so the column descriptors are
      // ignored while mapping is on.
      if(this.model.dataBuffer.useLevelMapping) {
         this.lastOrderValue = record.getCell(((int[])((int[])this.model.dataBuffer.levelMapping.entries.get(this.model.level)))[1]);
         return this.lastOrderValue;
      } else {
         if(this.model.orderDesc != null) {
            this.lastOrderValue = record.getCell(this.model.orderDesc);
         } else {
            this.lastOrderValue = record.getCell(this.model.columnDesc);
         }

         return this.lastOrderValue;
      }
   }

   public DbValue execGroupName(Record record) {
      // Reads the group column (element 0 with level mapping), else the order column when the
      // model has none; leaves lastOrderValue unchanged.
      return this.model.dataBuffer.useLevelMapping?record.getCell(((int[])((int[])this.model.dataBuffer.levelMapping.entries.get(this.model.level)))[0]):(this.model.columnDesc != null?record.getCell(this.model.columnDesc):record.getCell(this.model.orderDesc));
   }

   public DbValue getLastOrderValue() {
      return this.lastOrderValue;
   }

   public String otherName() {
      return null;
   }

   public boolean isDiscard(Record record) {
      return false;
   }
}
