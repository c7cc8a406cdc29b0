/*
 * Keeps the leaf groups of a group tree in the order they were added and fills records with the
 * values of a leaf group and of every ancestor above it. A leaf group is found either by its
 * position in the list or by a record index that it holds. The constructor registers the list on
 * its model so that the model can reach it. The four peek methods share one walk: they start at
 * the leaf at a row, climb to a requested depth, and then read that group and the groups above it.
 * currentGroup is shared between calls to getValuesByRecordNumber and remembers the last group
 * found.
 */
package jet.dataengine.groupengine;

import java.util.Vector;

import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.GroupInfo;

public class LeafGroupList implements Groupable {
   private Vector groups = new Vector(10);
   GroupModel leafModel;
   LeafGroup currentGroup = null;

   public LeafGroupList() {
   }

   public LeafGroupList(GroupModel lgm) {
      this.leafModel = lgm;
      // Models of type 4 are cast to LeafGroupModel and all others to ParaLeafGroupModel, so a
      // model of any other class fails here with a ClassCastException.
      if(lgm.getType() == 4) {
         ((LeafGroupModel)lgm).leafGroupList = this;
      } else {
         ((ParaLeafGroupModel)lgm).leafGroupList = this;
      }

   }

   public void add(LeafGroup lg) {
      // The stored leaf position is the index the group is appended at: the third group added gets
      // position 2.
      if(this.leafModel.trackSiblingIndex) {
         lg.setLeafPosition(this.groups.size());
      }

      this.groups.addElement(lg);
   }

   /**
    * Removing and then inserting at the same index keeps the order of all other groups; i must lie
    * in 0..size-1.
    */
   public void update(int i, LeafGroup lg) {
      this.groups.removeElementAt(i);
      this.groups.add(i, lg);
   }

   public void remove(LeafGroup lg) {
      this.groups.removeElement(lg);
   }

   public void getValues(int i, Record record) {
      // An index out of range leaves the record unchanged. Otherwise each level, from the leaf up
      // to the root, writes its own values into the record, which must be a JRecord.
      if(i < this.groups.size() && i >= 0) {
         for(GroupImpl g = (GroupImpl)this.groups.elementAt(i); g != null; g = g.parent) {
            g.fillRecord((JRecord)record);
         }

      }
   }

   public void getValuesByRecordNumber(Record record) {
      int recordIndex = record.getRecordIndex();
      // The cached group is reused while consecutive records fall inside it, which skips the
      // linear scan. The scan stops at the first group whose recordIndexes holds the index; if no
      // group holds it, currentGroup is left at the last group scanned.
      if(this.currentGroup == null || !this.currentGroup.recordIndexes.contains(recordIndex)) {
         int size = this.groups.size();

         for(int i = 0; i < size; ++i) {
            this.currentGroup = (LeafGroup)this.groups.elementAt(i);
            if(this.currentGroup.recordIndexes.contains(recordIndex)) {
               break;
            }
         }
      }

      for(GroupImpl g = this.currentGroup; g != null; g = g.parent) {
         g.fillRecord((JRecord)record);
      }

   }

   public int size() {
      return this.groups.size();
   }

   public void setLeafModel(GroupModel lgm) {
      this.leafModel = lgm;
   }

   public final int indexOf(GroupImpl g) {
      return this.groups.indexOf(g);
   }

   public final Vector getLeafGroups() {
      return this.groups;
   }

   public GroupModel getLeafModel() {
      return this.leafModel;
   }

   public Object clone() {
      // The copy shares the leaf model but starts with an empty list and no cached group.
      LeafGroupList lgl = new LeafGroupList();
      lgl.leafModel = this.leafModel;
      return lgl;
   }

   /**
    * Returns a 2 x (deep+1) array: row 0 holds branch indexes and row 1 holds group numbers, with
    * the root side at index 0 and the group at depth deep at the last index. Example: a leaf with
    * 3 parents and deep 1 climbs 2 steps, puts that group at index 1 and the root at index 0. Any
    * exception is wrapped as DSException 4087.
    */
   public int[][] peekGroupLocation(int aimRow, int deep) throws DSException {
      int[][] ret = (int[][])null;

      try {
         Group e = (Group)this.groups.elementAt(aimRow);
         GroupModel gm = e.getGroupModel();
         Group g = e;
         int maxDeep = 0;
         // For type 4 the depth comes from the model level; otherwise it is the count of parents,
         // so a root has depth 0.
         if(gm.getType() == 4) {
            maxDeep = gm.level;
         } else {
            while(g.getParent() != null) {
               g = g.getParent();
               ++maxDeep;
            }
         }

         // Climbs maxDeep - deep steps. No step is taken when deep is at least the leaf's depth.
         for(g = e; maxDeep - deep > 0; --maxDeep) {
            g = g.getParent();
         }

         ret = new int[2][deep + 1];
         for(int j = ret[0].length - 1; j >= 0; --j) {
            ret[0][j] = g.getBranchIdx();
            ret[1][j] = g.groupNumber();
            g = g.getParent();
         }
      } catch (Exception ex) {
         throw new DSException(4087, new Integer[]{new Integer(aimRow), new Integer(deep)}, ex);
      }

      return ret;
   }

   /**
    * Unlike peekGroupLocation, index 0 holds the group at depth deep and later entries move toward
    * the root; deep 0 gives an empty array. Example: a leaf with 3 parents and deep 2 climbs 1
    * step and returns that group's value and then its parent's. A deep larger than the leaf's
    * depth walks past the root, and the resulting NullPointerException is reported as DSException
    * 4079; other exceptions propagate unchanged.
    */
   public DbValue[] peekGroupValues(int aimRow, int deep) throws DSException {
      Object ret = null;

      try {
         Group e = (Group)this.groups.elementAt(aimRow);
         GroupModel gm = e.getGroupModel();
         Group g = e;
         int maxDeep = 0;
         if(gm.getType() == 4) {
            maxDeep = gm.level;
         } else {
            while(g.getParent() != null) {
               g = g.getParent();
               ++maxDeep;
            }
         }

         for(g = e; maxDeep - deep > 0; --maxDeep) {
            g = g.getParent();
         }

         DbValue[] values = new DbValue[deep];

         for(int i = 0; i < values.length; ++i) {
            values[i] = g.getGroupValue();
            g = g.getParent();
         }

         return values;
      } catch (ArrayIndexOutOfBoundsException ex) {
         throw new DSException(4079, new Integer[]{new Integer(aimRow), new Integer(deep)}, ex);
      } catch (NullPointerException ex) {
         throw new DSException(4079, new Integer[]{new Integer(aimRow), new Integer(deep)}, ex);
      }
   }

   /**
    * Follows the same walk and order as peekGroupValues but returns the text of each group's name.
    */
   public String[] peekGroupNames(int aimRow, int deep) throws DSException {
      Object ret = null;

      try {
         Group e = (Group)this.groups.elementAt(aimRow);
         GroupModel gm = e.getGroupModel();
         Group g = e;
         int maxDeep = 0;
         if(gm.getType() == 4) {
            maxDeep = gm.level;
         } else {
            while(g.getParent() != null) {
               g = g.getParent();
               ++maxDeep;
            }
         }

         for(g = e; maxDeep - deep > 0; --maxDeep) {
            g = g.getParent();
         }

         String[] names = new String[deep];

         for(int i = 0; i < names.length; ++i) {
            names[i] = g.getGroupName().toString();
            g = g.getParent();
         }

         return names;
      } catch (ArrayIndexOutOfBoundsException ex) {
         throw new DSException(4079, new Integer[]{new Integer(aimRow), new Integer(deep)}, ex);
      } catch (NullPointerException ex) {
         throw new DSException(4079, new Integer[]{new Integer(aimRow), new Integer(deep)}, ex);
      }
   }

   /**
    * Each entry takes the qualified name of its level's model, that level's group value, and the
    * column name of that value as its mapping name.
    */
   public GroupInfo[] peekGroupInfo(int aimRow, int deep) throws DSException {
      Object ret = null;

      try {
         Group e = null;
         e = (Group)this.groups.elementAt(aimRow);
         GroupModel gm = e.getGroupModel();
         Group g = e;
         int maxDeep = 0;
         if(gm.getType() == 4) {
            maxDeep = gm.level;
         } else {
            while(g.getParent() != null) {
               g = g.getParent();
               ++maxDeep;
            }
         }

         for(g = e; maxDeep - deep > 0; --maxDeep) {
            g = g.getParent();
         }

         GroupInfo[] infos = new GroupInfo[deep];
         DbValue v = null;

         for(int i = 0; i < infos.length; ++i) {
            infos[i] = new GroupInfo();
            infos[i].setQualifiedName(g.getGroupModel().getQualifiedName());
            v = g.getGroupValue();
            infos[i].setMappingName(v.getColDesc().getColName());
            infos[i].setGroupValue(v);
            g = g.getParent();
         }

         return infos;
      } catch (ArrayIndexOutOfBoundsException ex) {
         throw new DSException(4079, new Integer[]{new Integer(aimRow), new Integer(deep)}, ex);
      } catch (NullPointerException ex) {
         throw new DSException(4079, new Integer[]{new Integer(aimRow), new Integer(deep)}, ex);
      }
   }
}
