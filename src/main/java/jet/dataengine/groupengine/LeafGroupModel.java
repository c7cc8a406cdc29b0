/*
 * Group model for the leaf level of a group tree. It can carry an inner sort group and keeps two
 * scratch records, one for outer and one for inner use, which are built from the attached buffer's
 * record factory. Both attachBuffer and setRecordModelInfo rebuild the scratch records. Both
 * attachBuffer and setSortGroupInLeaf pass the buffer on to the sort group, through setDataBuffer
 * when record model info is present and through attachBuffer otherwise. leafGroupList is set from
 * outside by LeafGroupList's constructor.
 */
package jet.dataengine.groupengine;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.util.DSLog;

public class LeafGroupModel extends GroupModel {
   GroupModel sortGroupInLeaf;
   LeafGroupList leafGroupList;
   JRecord tempRecordForOuter;
   JRecord tempRecordForInner;
   private static DSLog logger = DSLog.getDSLog(LeafGroupModel.class.getName());

   public LeafGroupModel(DbColDesc columnDesc, DbColDesc orderDesc, GroupModel parent, int orderType, int aggregateOpType, int maskAction, int maskScope, String maskMark, int branchSQL) {
      super(columnDesc, orderDesc, parent, orderType, aggregateOpType, maskAction, maskScope, maskMark, branchSQL);
   }

   public LeafGroupModel(DbColDesc columnDesc, DbColDesc orderDesc, GroupModel parent, int orderType, int aggregateOpType, int maskAction, int maskScope, String maskMark) {
      super(columnDesc, orderDesc, parent, orderType, aggregateOpType, maskAction, maskScope, maskMark);
   }

   public void setSortGroupInLeaf(GroupModel gm) {
      this.sortGroupInLeaf = gm;
      // A sort group set before any buffer is attached receives the buffer later in attachBuffer;
      // one set afterwards receives it here at once.
      if(gm != null && this.dataBuffer != null) {
         if(this.recordModelInfo != null) {
            gm.setDataBuffer(this.dataBuffer, this.recordModelInfo);
         } else {
            gm.attachBuffer(this.dataBuffer);
         }
      }

   }

   public GroupModel getSortGroupInLeaf() {
      return this.sortGroupInLeaf;
   }

   public JRecord getTempRecordForOuter() {
      return this.tempRecordForOuter;
   }

   public JRecord getTempRecordForInner() {
      return this.tempRecordForInner;
   }

   @Override
   void attachBuffer(DataBuffer buffer) {
      super.attachBuffer(buffer);

      try {
         // recordFactory is preferred over jdbcRecordFactory; when neither is present, the
         // previous scratch records are kept.
         if(buffer.recordFactory != null) {
            this.tempRecordForOuter = buffer.recordFactory.createRecord();
            this.tempRecordForInner = buffer.recordFactory.createRecord();
         } else if(buffer.jdbcRecordFactory != null) {
            this.tempRecordForOuter = buffer.jdbcRecordFactory.createRecord(null);
            this.tempRecordForInner = buffer.jdbcRecordFactory.createRecord(null);
         }

         // This sits inside the try block, so a DSException while creating the records skips
         // passing the buffer to the sort group.
         if(this.sortGroupInLeaf != null) {
            if(this.recordModelInfo != null) {
               this.sortGroupInLeaf.setDataBuffer(buffer, this.recordModelInfo);
            } else {
               this.sortGroupInLeaf.attachBuffer(buffer);
            }
         }
      } catch (DSException ex) {
         // The error is logged and not thrown, so the buffer stays attached through
         // super.attachBuffer.
         logger.error(4071, ex);
      }

   }

   @Override
   boolean needsSorting() {
      // A sort group inside the leaf is enough to require sorting, even when the parent model
      // would not sort.
      return super.needsSorting() || this.sortGroupInLeaf != null;
   }

   public LeafGroupList getList() {
      return this.leafGroupList;
   }

   public void setRecordModelInfo(RecordModelInfo recordModelInfo) {
      this.recordModelInfo = recordModelInfo;

      try {
         // Without an attached buffer only the info is stored, and the scratch records are left as
         // they were.
         if(this.dataBuffer != null) {
            if(this.dataBuffer.recordFactory != null) {
               this.tempRecordForOuter = this.dataBuffer.recordFactory.createRecord();
               this.tempRecordForInner = this.dataBuffer.recordFactory.createRecord();
            } else if(this.dataBuffer.jdbcRecordFactory != null) {
               this.tempRecordForOuter = this.dataBuffer.jdbcRecordFactory.createRecord(null);
               this.tempRecordForInner = this.dataBuffer.jdbcRecordFactory.createRecord(null);
            }
         }
      } catch (DSException ex) {
         logger.error(4053, ex);
      }

   }
}
