/*
 * Performs a left outer join by scanning every row of the first view and probing the second view
 * for rows whose key meets the comparison type. Each found pair is added to the result, and a left
 * row with no reported find gets one null-padded position instead. When the cache inherited from
 * Joiner holds the current key, copyPosition is used in place of a probe. Rows whose key is null
 * go straight to treatNull. The cache is closed once the scan ends.
 */
package com.mirevo.dataservice.relational.localrelation.join.core;

import com.mirevo.dataservice.relational.localrelation.index.page.RowIDChain;
import com.mirevo.dataservice.relational.localrelation.util.LRelationShip;
import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;
import com.mirevo.dataservice.relational.localrelation.util.cont.LocalRelationData;

import jet.dataengine.api.DSException;

class LeftOuterJoiner extends Joiner {
  LeftOuterJoiner(int type,int findColumn){
   super(type,findColumn);
  }

  public void doJoin(IndexLocalRelation leftIndex, int compareType,
                     IndexLocalRelation rightIndex, LocalRelationData cur) throws DSException {
    // Created only once per joiner, sized by the number of left rows.
    if (cache == null){
      cache = getAutoCache(leftIndex.size());
    }
    long targetRowID = -1;
    int ignoreTime = -1;
    cur.creatFilterTuple();
    boolean equals = false;
    leftIndex.beforeFirst(); // put cursor before the first element
    rightIndex.beforeFirst();
    while (leftIndex.next()) {
      targetRowID = leftIndex.getCurrentRowID();
      Object obj = typer.getTargetObject(leftIndex);
      // Resets the probe cursor so that each left row searches the right view from its start.
      rightIndex.beforeFirst();
      // wasNull refers to the key just read by getTargetObject, so this check must follow that
      // call.
      if (leftIndex.wasNull()){
         treatNull(leftIndex,rightIndex,cur,targetRowID);
         continue;
      }

      if (cache.contains(obj)){
        copyPosition(leftIndex,cur,targetRowID);
        // A cached key whose copied positions report no find still yields one null-padded row,
        // just as an unmatched key does below.
        if (!cur.wasFind())
          cur.addNullPosition(targetRowID,leftIndex,-2147483648L,rightIndex);
        continue;
      }
      ignoreTime = -1;
      RowIDChain rrn = null;
      equals = false;
      // Without an index on the default column, each find adds one right row; with one, every row
      // ID in the returned RowIDChain is added. When LRelationShip.isAllEquals accepts the
      // comparison type, the loop stops after the first chain.
      while (rightIndex.findObject(obj, compareType)) {
        if (ignoreTime < 0) {
          ignoreTime = cur.size();
        }
        if (!rightIndex.hasIndexInDefaultCol()) {
          cur.addPosition(targetRowID,leftIndex, rightIndex.
                          getCurrentRowID(),rightIndex);
          ignoreTime = cur.size() - 1;
          // Once any added position reports wasFind, equals stays true for the rest of this left
          // row.
          equals |= cur.wasFind();
        } else {
          rrn = rightIndex.getIndexPositions();
          while(rrn != null){
            cur.addPosition(targetRowID,leftIndex, rrn.getValue(),rightIndex);
            rrn = rrn.getNext();
            equals |= cur.wasFind();
          }
          ignoreTime = cur.size() - 1;
          if (LRelationShip.isAllEquals(compareType))
            break;
        }
      }
      // -2147483648L is Integer.MIN_VALUE, passed as the right row ID of the null-padded position.
      if (!equals) {
        cur.addNullPosition(targetRowID,leftIndex,-2147483648L,rightIndex);
        ignoreTime = cur.size() - 1;
      }
    }
    cache.close();
  }

  public void treatNull(IndexLocalRelation leftIndex, IndexLocalRelation rightIndex,
                           LocalRelationData cur, long targetRowID) throws DSException {
    // -1 << 31 is the int Integer.MIN_VALUE, widened to the same long value that doJoin passes.
    cur.addNullPosition(targetRowID, leftIndex, -1 << 31, rightIndex);
  }
}
