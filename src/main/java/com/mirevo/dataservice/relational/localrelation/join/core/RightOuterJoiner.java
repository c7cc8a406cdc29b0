/*
 * Performs a right outer join. Every row of the view passed third (originalObj) is scanned, and
 * the view passed first (sortObj) is probed for keys that meet the comparison type. The steps
 * match LeftOuterJoiner's: a null key goes to treatNull, a key held by the cache goes through
 * copyPosition, and otherwise each found row ID is added with addPosition, the scanned row first.
 * A scanned row with no reported find gets one null-padded position. Differences: the cache is
 * sized from sortObj, and cur.changePositions() is called once before the scan.
 */
package com.mirevo.dataservice.relational.localrelation.join.core;

import com.mirevo.dataservice.relational.localrelation.index.page.RowIDChain;
import com.mirevo.dataservice.relational.localrelation.util.LRelationShip;
import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;
import com.mirevo.dataservice.relational.localrelation.util.cont.LocalRelationData;

import jet.dataengine.api.DSException;

class RightOuterJoiner extends Joiner {
  RightOuterJoiner(int joinType,int findColumn) {
    super(joinType, findColumn);
  }
  public void doJoin(IndexLocalRelation sortObj, int compareType, IndexLocalRelation originalObj,
                     LocalRelationData cur)
      throws DSException {
    if (cache == null){
      // Created only once per joiner; sized from the probed view here, not from the scanned one.
      cache = getAutoCache(sortObj.size());
    }
    long targetRowID = -1;
    int ignoreTime = -1;

    originalObj.beforeFirst();

    sortObj.beforeFirst();

    // Called once, before any position is added; the left joiner has no such call.
    cur.changePositions();
   
    boolean equals = false;
    cur.creatFilterTuple();
    while (originalObj.next()) {
      targetRowID = originalObj.getCurrentRowID();
      Object targetObj = typer.getTargetObject(originalObj);
      // Resets the probe cursor so that each scanned row searches sortObj from its start.
      sortObj.beforeFirst();

      // wasNull refers to the key just read by getTargetObject, so this check must follow that
      // call.
      if (originalObj.wasNull()) {
        treatNull(sortObj,originalObj,cur,targetRowID);
        continue;
      }
      
      if (cache.contains(targetObj)){
        copyPosition(originalObj,cur,targetRowID);
          // A cached key whose copied positions report no find still gets one null-padded
          // position.
          if(!cur.wasFind())
          cur.addNullPosition(targetRowID,sortObj,-2147483648L,originalObj);
        continue;
      }
      
      ignoreTime = -1;
      
      RowIDChain ril = null;
      equals = false;
      // Each find adds either the single current row or the whole RowIDChain when the default
      // column is indexed; with an all-equals comparison the loop ends after the first chain.
      while (sortObj.findObject(targetObj, compareType)) {
        if (ignoreTime < 0) {
          ignoreTime = cur.size();
        }
        if (!sortObj.hasIndexInDefaultCol()) {
          cur.addPosition(targetRowID,originalObj, sortObj.
                          getCurrentRowID(),sortObj);
          ignoreTime = cur.size() - 1;
            equals |= cur.wasFind();
        } else {
          ril = sortObj.getIndexPositions();
          while (ril != null) {
            cur.addPosition(targetRowID,originalObj, ril.getValue(),
                            sortObj);
            ril = ril.getNext();
            // Once any added position reports wasFind, equals stays true for this scanned row.
            equals |= cur.wasFind();
          }
          ignoreTime = cur.size() - 1;
          if (LRelationShip.isAllEquals(compareType))
            break;
        }
      }
      if (!equals) {
        // -2147483648L is Integer.MIN_VALUE, passed as the row ID for the side with no match.
        cur.addNullPosition(targetRowID,sortObj,-2147483648L,originalObj);
        ignoreTime = cur.size() - 1;
      }
    }
    cache.close();
  }

  public void treatNull(IndexLocalRelation leftIndex, IndexLocalRelation rightIndex,
                           LocalRelationData cur, long targetRowID) throws DSException {
    // -1 << 31 is the int Integer.MIN_VALUE, widened to the same long value used in doJoin.
    cur.addNullPosition(targetRowID, leftIndex, -1 << 31, rightIndex);
  }
}
