/*
 * Keeps column values in a B-tree of minimum degree t, so each node holds up to 19 keys in a
 * column buffer and up to 20 children. Insertion works top-down: insert splits a full root into a
 * new one-key root and returns it, and insertValue splits any full child before descending into
 * it, so every node that takes a key has room for it. The caller must keep the node that insert
 * returns as the root. contains walks from the node it is called on down to a leaf, and equal
 * values are not rejected on insert.
 */
package jet.formula;

import com.mirevo.util.JRLog;

import jet.connect.DbColDesc;
import jet.connect.DbColumn;
import jet.connect.DbColumnBuffer;
import jet.connect.DbLongVariable;
import jet.connect.DbValue;

// B-tree of column values, used to test whether a value was already inserted
class BTree
{

    public static final int t = 10; // minmum degree
    /**
     * Number of keys in use; the keys sit sorted at column indexes 0 to n-1, and child i holds
     * values below key i.
     */
    private int n;
    private DbColumnBuffer column;
    private BTree[] children;
    private DbColDesc colDesc = null;
    /**
     * Scratch value reused for every read of a key out of column.
     */
    private DbValue tempValue;

    BTree(DbColDesc desc)
    {
        n = 0;
        colDesc = desc;
        // Capacity 19 is 2t-1, the most keys a node can hold.
        column = (DbColumnBuffer) DbColumn.makeDbColumn(desc,
            19);
        //如果类型是long， long binary， variant等类型，则为存储的column创建temp file
        if(column instanceof DbLongVariable)
        {
            try{
                ((DbLongVariable)column).createTempFile();
            }catch(Exception e)
            {
                if(JRLog.isError(2))
                   JRLog.error(2, "There is error when create temp file.", e);
            }
        }
        // 2t slots, one more than the key capacity; a leaf keeps all of them null.
        children = new BTree[2 * t];
        tempValue = DbValue.makeDbValue(desc);
    }

    BTree(DbColDesc desc, DbValue firstValue)
    {
        this(desc);
        n = 1;
        column.updateValue(0, firstValue);
    }

    public boolean full()
    {
        // Full at 19 keys; a full node is split before any insert goes into it.
        return n == 2 * t - 1;
    }

    public boolean contains(DbValue dbValue)
    {
        // Scans the keys in order: an equal key ends the search, the first larger key sends it to
        // the child on that key's left, and passing the last key sends it to child n. Example with
        // keys 5 and 9: 7 goes to child 1 and 12 goes to child 2.
        int i = 0;
        BTree tree = null;
        //first search the node
        while (i < n)
        {
            column.refreshValue(i, tempValue);
            //如果找到了，返回
            //如果没有找到，则说明该元素，要么在i位置的左边，要么在最右边
            int compare = dbValue.compareTo(tempValue);
            if (compare == 0)
                return true;
            else if (compare == -1)
            {
                tree = children[i];
                break;
            }
            else if (compare == 1 && i + 1 == n)
            {
                tree = children[n];
                break;
            }
            i++;
        }

        //then serach in the child
        while (tree != null)
        {
            i = 0;
            while (i < tree.n)
            {
                tree.column.refreshValue(i, tree.tempValue);
                int compare = dbValue.compareTo(tree.tempValue);
                if (compare == 0)
                    return true;
                else if (compare == -1)
                {
                    break;
                }
                else if (compare == 1 && i + 1 == tree.n)
                {
                    i++;
                    break;
                }
                i++;
            }
            // A leaf has only null children, so the loop ends there and the value is reported
            // absent.
            tree = tree.children[i];
        }
        return false;
    }

    /**
     * Only the tree argument is used, not this node; a full root is replaced, which is why the
     * caller must keep the returned node.
     */
    public BTree insert(DbValue value, BTree tree)
    {
        if (tree.full())
        {
            //生成新的root节点
            tree.column.refreshValue(9, tree.tempValue);
            BTree newTree = new BTree(tree.colDesc, tree.tempValue);
            newTree.children[0] = tree;
            newTree.children[1] = tree.split();
            tree = newTree;
        }
        tree.insertValue(value);
        return tree;
    }

    /**
     * insert the value at the appropriate location of the btree
     */
    private void insertValue(DbValue value)
    {
        int i = 0;
        column.refreshValue(i, tempValue);
        // Stops at the first key that is not smaller than value, or at n; an equal key also stops
        // the scan, so a duplicate is placed next to it.
        while (i < n)
        {
            if (value.compareTo(tempValue) == 1)
            {
                i++;
                if (i == n)
                    break;
                column.refreshValue(i, tempValue);
            }
            else
                break;
        }
        // No child at this position means a leaf, so the key goes into this node.
        if (children[i] == null)
        {
            insertAt(i, value);
            // In a leaf every slot is null; this clears slot i+1, which still holds its old
            // pointer after the shift in insertAt.
            children[i + 1] = null;
        }
        else if (children[i].full())
        {
            DbValue childFirst = DbValue.makeDbValue(colDesc);
            // The child's middle key moves up into this node at position i before the child is
            // split.
            children[i].column.refreshValue(9, childFirst);
            insertAt(i, childFirst);
            // Slot i+1, which insertAt left holding its old pointer, receives the new right half.
            children[i + 1] = children[i].split();
            // Values above the promoted key go to the right half; equal or smaller values go to
            // the left half.
            BTree currentChild = (value.compareTo(childFirst) == 1) ?
                children[i + 1] : children[i];
            currentChild.insertValue(value);
            currentChild = null;
        }
        else
        {
            children[i].insertValue(value);
        }
    }

    /**
     * Needs n below 19, which the splits made before each descent guarantee. Keys and child
     * pointers from position onward move one slot to the right.
     */
    private void insertAt(int position, DbValue value)
    {
        if (position == n)
        {
            column.updateValue(position, value);
        }
        else
        {
            for (int i = n; i > position; i--)
            {
                column.refreshValue(i - 1, tempValue);
                column.updateValue(i, tempValue);
                children[i + 1] = children[i];
            }
            column.updateValue(position, value);
        }
        n++;

    }

    /**
     * Moves keys 10 to 18 and children 10 to 19 into a new right node; key 9 stays in this column
     * for the caller to promote, and n drops to 9 so it is no longer counted.
     */
    private BTree split()
    {
        BTree newTree = new BTree(colDesc);
        for (int i = 0; i <= 8; i++)
        {
            column.refreshValue(t + i, tempValue);
            newTree.column.updateValue(i, tempValue);
            newTree.children[i] = children[t + i];
            children[t + i] = null;
        }

        newTree.children[9] = children[2 * t - 1];
        children[2 * t - 1] = null;
        n = 9;
        newTree.n = 9;
        return newTree;
    }

    /**
     * release all the resrouces in the BTree
     */
    static void release(BTree btree)
    {
        btree.column = null;
        btree.colDesc = null;
        btree.tempValue = null;
        // Stops at the first empty child slot, since children fill from slot 0.
        if (btree.children != null)
        {
            //releaes the children
            for (int i = 0; i < btree.children.length; i++)
            {
                if (btree.children[i] != null)
                    release(btree.children[i]);
                else
                    break;
            }
            btree.children = null;
        }
        btree = null;
    }

    /**
     *only for the debug
     */
    static void print(BTree btree)
    {
        System.out.println("++++++++++++");
        if (btree != null)
        {
            int i = 0;
            for (i = 0; i < btree.n; i++)
            {
                btree.column.refreshValue(i, btree.tempValue);
                System.out.println(" ===i==" + i + "  value=" + btree.tempValue +
                                   " btree=" + btree + " nn=" + btree.n);
                print(btree.children[i]);
            }
            print(btree.children[i]);
        }
    }
}
