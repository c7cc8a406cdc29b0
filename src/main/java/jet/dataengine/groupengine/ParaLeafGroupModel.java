package jet.dataengine.groupengine;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.util.DSLog;

/**
 * The leaf level of a group query over a hierarchical (parallel) source: like a LeafGroupModel,
 * it keeps the list of its leaves, may carry a sort group inside the leaf, and has two scratch
 * records built from the attached buffer.
 */
public class ParaLeafGroupModel extends ParaGroupModel {
   GroupModel sortGroupInLeaf;
   LeafGroupList leafGroupList;
   JRecord tempRecordForOuter;
   JRecord tempRecordForInner;
   private static DSLog logger = DSLog.getDSLog(ParaLeafGroupModel.class.getName());

   public ParaLeafGroupModel(DbColDesc columnDesc, DbColDesc orderDesc, GroupModel parent, int orderType, int aggregateOpType, int maskAction, int maskScope, String maskMark, int branchSQL) {
      super(columnDesc, orderDesc, parent, orderType, aggregateOpType, maskAction, maskScope, maskMark, branchSQL);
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

   /**
    * The scratch records are made only when the buffer has a record factory; otherwise they keep
    * their earlier values, null at first.
    */
   @Override
   void attachBuffer(DataBuffer buffer) {
      super.attachBuffer(buffer);

      // A DSException is logged as 4071 and not thrown: the steps after the failing one are
      // skipped, so the inner record or the sort group's buffer may be left unset.
      try {
         if(buffer.recordFactory != null) {
            this.tempRecordForOuter = buffer.recordFactory.createRecord();
            this.tempRecordForInner = buffer.recordFactory.createRecord();
         }

         // The sort group inside the leaf reads the same buffer as the leaf.
         if(this.sortGroupInLeaf != null) {
            this.sortGroupInLeaf.attachBuffer(buffer);
         }
      } catch (DSException ex) {
         logger.error(4071, ex);
      }
   }

   /**
    * A sort group inside the leaf needs sorted records even when the inherited rule asks for none.
    */
   @Override
   boolean needsSorting() {
      return super.needsSorting() || this.sortGroupInLeaf != null;
   }

   public LeafGroupList getList() {
      return this.leafGroupList;
   }
}
