/*
 * Holds up to 32 named flags as one Integer bitmask in value, where bit n is on when item n is
 * selected. An item exists only while its slot in itemNames is non-null. addItem names a slot and
 * then calls setItem, which rewrites the mask through setObject. The listing methods start from
 * getAllItems, which scans the slots in index order, and getSelectedItems filters that list
 * through isSelected.
 */
package jet.controls;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.util.IntVector;

public class JetMultiValue extends JetProperty 
{

	private String[] itemNames = new String[32];

	/**
 * Constructor method.
 * @param	p	The parent component.
 * @param	n	The name of this property.
 */
public JetMultiValue(JetObject p, String n )
	{
		super(p,n);
		value = new Integer(0);
		defaultValue = new Integer(0);
	}

	public String[] getMapping() {
		return itemNames;
	}

	public void setMapping( String items[] ) {
		itemNames = items;
	}

	public boolean setItem( int Item, boolean newSetting ) {
		int aValue;

		// Returns false and leaves value unchanged when the index is outside 0..31 or the slot has
		// no name.
		if ( Item > 31 || Item < 0 ) return false;

		if ( itemNames[Item] == null )
			return false;
		else {
			// Example: turning item 3 on in a mask of 1 gives 1 | 8 = 9, and clearing it again
			// gives 9 & ~8 = 1.
			int newPosition = 1 << Item;
			aValue = ((Integer)value).intValue();
			if (newSetting)
				aValue |= newPosition;
			else
				aValue &= ~newPosition;
		}
		super.setObject(new Integer(aValue));
		return true;
	}

	public boolean addItem( String name, int in, boolean selected ) {
		if ( in > 31 || in < 0 ) return false;

		// A null name becomes the empty string because a null slot marks the item as absent, and
		// setItem would then refuse it.
		if ( name == null ) name = "";
		itemNames[in] = name;
		setItem( in, selected );
		return true;
	}

	public boolean addItem( int in, boolean selected ) {
		if ( in > 31 || in < 0 ) return false;
		itemNames[in] = "";
		setItem( in, selected );
		return true;
	}

	public IntVector getSelectedItems() {
		IntVector ret = new IntVector();
		// Works on its own list from getAllItems, always reading and then removing element 0, so
		// results come out in ascending index order.
		for ( IntVector vIn = getAllItems(); vIn.size() > 0; vIn.removeElementAt( 0 ) ) {
			if ( isSelected( ((Integer)vIn.elementAt( 0 )).intValue() )) {
				ret.addElement(((Integer)vIn.elementAt(0)).intValue());
			}
		}
		return ret;
	}

	public Vector getSelectedItemNames() {
		Vector ret = new Vector();
		for ( IntVector vIn = getSelectedItems(); vIn.size() > 0; vIn.removeElementAt( 0 ) ) 
			ret.add( itemNames[((Integer)vIn.elementAt( 0 )).intValue()] );
		return ret;
	}

	public String getItemName( int item ) {
		return itemNames[item];
	}

	public IntVector getAllItems() {
		IntVector ret = new IntVector();
		for ( int in = 0; in < itemNames.length; in ++ ) {
			if ( itemNames[in] != null ) ret.addElement( in );
		}

		return ret ;
	}

	public Vector getAllItemsDispName() {
		Vector ret = new Vector();
		for ( IntVector vIn = getAllItems(); vIn.size() > 0; vIn.removeElementAt(0) ) 
			ret.add( itemNames[((Integer)vIn.elementAt( 0 )).intValue()] );
		return ret;
	}


	public boolean isSelected(int in) {

		if ( itemNames[in] == null ) {
			JRLog.error(2, 2200006, new String[] { in + "", this.getName(),
					this.getParent().getClass().getName() }, null);
			return false;
                }
                int intVal = ((Integer)value).intValue();
		// True when OR-ing the bit changes nothing, meaning the bit is already set. For mask 5
		// (binary 101), item 2 gives true and item 1 gives false.
		if ((intVal | (1 << in)) == intVal) {
			return true;
                }
                else
			return false;
	}

	/*
 * Returns the string form of the value, or of the default value when unset.
 */

	public String toString() {
		return isnull ? defaultValue.toString() : value.toString();
	}
	public void set( String vs ) 
	{
		String s= vs;
		// A null or empty string leaves value unchanged but still clears isnull. Non-numeric text
		// throws NumberFormatException from the Integer constructor.
		if ((vs != null) && (!(vs.length() == 0)))
		value = new Integer(vs);

		isnull = false;
	}
}
