/*
 * Classifies a data-source tree by how its tables sit side by side, returning one of the public
 * kind codes. getParallelKind turns its input into a list of sibling tables: a hierarchical data
 * source's children, a table's parent's children when the parent itself gives the general kind, or
 * the table alone when it has no parent. It unwraps tree nodes to their data first.
 * computeParallelKind counts the siblings that classifyNode marks as group or detail, and maps
 * those counts to a kind.
 */
package jet.reportLogic.objectInfo;

import guitools.tree.SimpleTreeNode;

import java.util.Vector;

import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUTreeNode;

public class ParallelChecker
{
  // Constant Declaration
  public final static int GENERAL_TYPE     = 0;
  public final static int PARALLEL_DETAIL  = 1;
  public final static int PARALLEL_GROUP   = 2;
  public final static int PARALLEL_GRPDETAIL = 3;

  // Private Constant Declaration
  private final static int TABLE_NONE      = 0;
  private final static int TABLE_GROUP     = 1;
  private final static int TABLE_DETAIL    = 2;
  private final static int TABLE_GROUP_WITH_FIELDS = 3;


  /**
   * Compute the parallel kind of a given object
   *
   * @param aObject the object to check
   *
   */
  public static int getParallelKind(Object aObject)
  {
    if (aObject instanceof JetUHierDataSource)
    {
      return computeParallelKind(((JetUTreeNode)aObject).getChildren());
    }
    else if (aObject instanceof JetUHDSTable)
    {
      // The parent's kind is checked first, so a table under an ancestor that already classifies
      // as parallel reports that ancestor's kind; a null parent fails every instanceof test and
      // yields GENERAL_TYPE.
      int iKind = getParallelKind(((JetUHDSTable)aObject).getParent());
      if (iKind == GENERAL_TYPE)
      {
        if (((JetUHDSTable)aObject).getParent() != null)
        {
          return computeParallelKind(((JetUHDSTable)aObject).getParent().getChildren());
        }
        else
        {
          // A table with no parent is classified as a one-element list, and a single table alone
          // never reaches a parallel kind.
          Vector vTopTables = new Vector(1);
          vTopTables.addElement(aObject);
          return computeParallelKind(vTopTables);
        }
      }
      else
      {
        return iKind;
      }
    }
    else if (aObject instanceof SimpleTreeNode)
    {
      // Tree nodes are unwrapped to their data, which is classified only when it is a
      // JetUTreeNode.
      Object data = ((SimpleTreeNode)aObject).getData();
      if (data instanceof JetUTreeNode)
      {
        return getParallelKind(data);
      }
      else
      {
        return GENERAL_TYPE;
      }
    }
    else
    {
      return GENERAL_TYPE;
    }
  }



  private static int computeParallelKind(Vector aTopTables)
  {
    // Variable Declarations

    int iResult    = GENERAL_TYPE;
    int iNumDetail = 0;
    int iNumGroup  = 0;
    int iClass = 0;

    // Iterate through all top-level tables to check for nested tables
    {
      for (int i = 0; i < aTopTables.size(); i++)
      {
        JetUTreeNode tTopTable = (JetUTreeNode)aTopTables.elementAt(i);
        iClass = classifyNode(tTopTable);
        if (iClass == TABLE_GROUP) iNumGroup++;
        else if (iClass == TABLE_DETAIL) iNumDetail++;
        else if (iClass == TABLE_GROUP_WITH_FIELDS) iNumGroup++;
      }

      // one group together with at least one detail table is a group/detail parallel
      if (iNumGroup > 1) iResult = PARALLEL_GROUP;
      else if (iNumGroup > 0)
      {
        // For example, one group table with two detail tables gives PARALLEL_GRPDETAIL, two group
        // tables give PARALLEL_GROUP whatever the detail count, a lone group gives GENERAL_TYPE,
        // and detail tables alone count only when there are two or more.
        if (iNumDetail >= 1)
        {
          iResult = PARALLEL_GRPDETAIL;
        }
      }
      else if (iNumDetail > 1) iResult = PARALLEL_DETAIL;

      return iResult;
    }
  }


  // Classify a table as TABLE_NONE, TABLE_DETAIL or a group kind based on what it contains
  private static int classifyNode(JetUTreeNode aTable)
  {
    int iResult = TABLE_NONE;
    boolean bIsGroup = false;
    // Only non-null JetUHDSTable nodes are classified; anything else is TABLE_NONE.
    if ((aTable != null) && (aTable instanceof JetUHDSTable))
    {
      Vector child = aTable.getChildren();
      for (int i = 0; i < child.size(); i++)
      {
        JetUTreeNode treeNode = (JetUTreeNode)child.elementAt(i);

        // A direct child table that is not an attribute table makes this a group table; attribute
        // child tables are ignored here.
        if ((treeNode instanceof JetUHDSTable) && !((JetUHDSTable)treeNode).isAttrib())
        {
          bIsGroup = true;
          break;
        }
      }

      // An attribute table stays TABLE_NONE whatever it contains, and a non-group table counts as
      // detail only if it has any children.
      if (!((JetUHDSTable)aTable).isAttrib())
      {
        if (bIsGroup)
        {
          iResult = TABLE_GROUP;
        }
        else if (child.size() > 0)
        {
          iResult = TABLE_DETAIL;
        }
      }

      // a group table without fields of its own gets its own kind
      boolean bHasFields = false ;
      // This scan looks for a JetUHDSField among direct children only.
      for (int i = 0; i < child.size(); i++)
      {
         JetUTreeNode treeNode = (JetUTreeNode)child.elementAt(i);

         if (treeNode instanceof JetUHDSField)
         {
           bHasFields = true;
           break;
         }
      }
      if ((!bHasFields) && (iResult == TABLE_GROUP)) iResult = TABLE_GROUP_WITH_FIELDS;
      return iResult;
    }
    else
    {
      return iResult;
    }
  }
}
