/*
 * Keeps a dimension's child nodes in one Vector, infos, which serves both the business-logic tree
 * methods and the container methods add, getChildren and clear. addInfo rejects a child whose name
 * or display name is already taken, comparing without regard to case, and then links the child
 * back to this dimension with setBLParent. Lookups walk infos in insertion order and stop at the
 * first match. copy builds a new dimension from copied properties and copied children, and
 * getRecommendedDisplayName produces a display name that no current child uses.
 */
package jet.universe.businesslogic.impl;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.universe.businesslogic.Attachable;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DetailInformation;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.HierarchyInfo;

public class Dimension extends DataElement implements DimensionInfo, Attachable, JetContainable {
	/**
	 * The backing store for every child operation here and in Group; getChildren returns it as is,
	 * so callers see later changes.
	 */
	Vector infos = new Vector();

	public Dimension() {
		setElementType( 4 );
	}

	/**
	 * Each child must be a DetailInformation, or the cast throws ClassCastException.
	 */
	public DetailInformation[] getInformations() {
		BLNode[] bldetailnodes = getBLChildren();
		int size = bldetailnodes.length;
		DetailInformation[] parts = new DetailInformation[size];
		for( int i = 0; i < size; i++ ) {
			parts[i] = (DetailInformation)bldetailnodes[i];
		}
		return parts;
	}

	public HierarchyInfo[] getHierarchies() {
		return null;
	}

	public HierarchyInfo getDefaultHierarchy() {
		return null;
	}

	public DimensionInfo copy() {
		Dimension newDim = new Dimension();
		copyProperties( newDim, this );
		DetailInformation[] infos = getInformations();
		// A copied child that clashes on name or display name is skipped without notice, so the
		// copy can end up with fewer children than the source.
		for( int i = 0; i < infos.length; i++ ) {
			DetailInformation info = infos[i].copy();
			try
			{
				newDim.addInfo( info );
			}
			catch( BLDupleNameException ex )
			{
			}
		}
		return newDim;
	}

	public DetailInformation addInfo( DetailInformation info ) throws BLDupleNameException {
		// The name is checked before the display name, so when both clash the exception carries
		// the name; the child is appended and parented only after both checks pass.
		if( isUsedName(info.getName()) )
			throw new BLDupleNameException( info.getName() );
		if( isUsedDisplayName(info.getDisplayName()) )
			throw new BLDupleNameException( info.getDisplayName() );
		infos.add( info );
		info.setBLParent( this );
		return info;
	}

	public DetailInformation removeInfoByName( String name ) {
		DetailInformation info = (DetailInformation)getChildByName( name );
		if( info != null ) {
			info.setBLParent( null );
			infos.remove( info );
		}
		return info;
	}

	public DetailInformation getInfoByName( String name ) {
		return (DetailInformation)getChildByName( name );
	}

	public BLNode[] getBLChildren() {
		int size = infos.size();
		// Returns a snapshot array, so callers such as removeChildren can detach children while
		// infos changes.
		Enumeration en = infos.elements();
		BLNode[] parts = new BLNode[size];
		int i = 0;
		while( en.hasMoreElements() ) {
			parts[i] = (BLNode)en.nextElement();
			i++;
		}
		return parts;
	}

	public boolean isUsedName( String name ) {
		boolean isUsed = false;
		if( getChildByName( name ) != null )
			isUsed = true;
		return isUsed;
	}

	public BLNode getChildByName( String name ) {
		BLNode node = null;
		Iterator iter = infos.iterator();
		while( iter.hasNext() ) {
			BLNode n = (BLNode)iter.next();
			// Because the match ignores case, "Sales" and "SALES" count as the same name.
			if( n.getName().equalsIgnoreCase( name ) ) {
				node = n;
				break;
			}
		}
		return node;
	}

	public BLNode getChildByDisplayName( String name ) {
		BLNode node = null;
		Iterator iter = infos.iterator();
		while( iter.hasNext() ) {
			BLNode n = (BLNode)iter.next();
			if( n.getDisplayName().equalsIgnoreCase( name ) ) {
				node = n;
				break;
			}
		}
		return node;
	}

	public BLNode[] removeChildren() {
		BLNode[] blnodes = getBLChildren();
		for( int i = 0; i < blnodes.length; i++ ) {
			// Each parent link is cleared before the vector is emptied, and the detached nodes are
			// returned to the caller.
			blnodes[i].setBLParent( null );
		}
		infos.clear();
		return blnodes;
	}

	public BLNode removeChildByName( String name ) {
		return removeInfoByName( name );
	}

	public JetObject add( JetObject o ) {
		// Unlike addInfo, this container path does no duplicate check and links the child with
		// setParent, not setBLParent.
		o.setParent( this );
		infos.add( o );
		return o;
	}

	public JetObject remove( JetObject o ) {
		return null;
	}

	public void broadcast( JetObject o, int m ) {

	}

	public Vector getChildren() {
		return infos;
	}

	public void clear() {
		infos.clear();
	}

	public boolean isSimilar( BLNode node ) {
		// The inherited checks run first; the children are compared only when those pass.
		if( !super.isSimilar( node ) ) {
			return false;
		}
		DimensionInfo r = ( DimensionInfo )node;
		return BLNodeImpl.isSimilar( getInformations(), r.getInformations() );
	}

	public String getInstancePrefix() {
		return "Dimension";
	}

	public boolean isUsedDisplayName( String displayName ) {
		boolean isUsed = false;
		Iterator iter = infos.iterator();
		while( iter.hasNext() ) {
			BLNode n = (BLNode)iter.next();
			if( n.getDisplayName().equalsIgnoreCase( displayName ) ) {
				isUsed = true;
				break;
			}
		}
		return isUsed;
	}

	/**
	 * Null or empty input comes back unchanged. Otherwise ".", tab and newline become "_", and
	 * while the result is taken, a counter starting at 1 is appended to the cleaned base. For
	 * example, with "Sales_Q1" already used, the input "Sales.Q1" gives "Sales_Q1", which is
	 * taken, so the next try is "Sales_Q11".
	 */
	public String getRecommendedDisplayName( String confirmedDisplayName ) {
		String base = confirmedDisplayName; //the base name without suffix number
		if (base!=null && !base.equals("")) {
			String[] reservedWords = new String[]{".","\t","\n"};
			for( int ii = 0; ii < reservedWords.length; ii++ ) {
				base = base.replace( reservedWords[ii],"_" );
			}
			int number = 1; //increased from 1
			confirmedDisplayName = base;
			while( isUsedDisplayName( confirmedDisplayName ) ) {
				confirmedDisplayName = base + number++;
			}
		}
		return confirmedDisplayName;
	}
}
