/*
 * Holds at most one filter expression as a UFilterExpression and uses two converter fields to move
 * it to and from the IExpression form. setFilter converts the incoming expression and stores it
 * through add, which replaces any earlier one, and getFilter checks the stored expression's
 * references before converting it back. The owning database, and the universe taken from it, are
 * found the first time they are needed by climbing parent links from the business logic, and are
 * then cached. Mapping names in the expression are resolved against the database, and qualify
 * names against the business logic.
 */
package jet.universe.businesslogic.impl;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.universe.JetUDatabase;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.convert.IExpression2Jet;
import jet.universe.businesslogic.filter.convert.Jet2IExpression;

public class FilterImpl extends BLNodeImpl implements FilterInfo, JetContainable {
	/**
	 * Registered through addProperty in the constructor; indexMap gives "title" slot 1.
	 */
	private JetString titleProp = new JetString( this, "title" );
	private IExpression2Jet expression2Jet;
	private Jet2IExpression jet2IExpression;

	protected FilterImpl() {
		addProperty( titleProp );
		expression2Jet = new IExpression2Jet();
		jet2IExpression = new Jet2IExpression();
	}

	/**
	 * Starts at the business logic's parent and follows getParent links until it reaches a
	 * JetUDatabase, returning null if there is none.
	 */
	private JetUDatabase findDatabase() {
		JetContainable parent = ((BusinessLogic)getBusinessLogic()).getParent();
		for( ; parent != null; parent = ((JetObject)parent).getParent() ) {
			if( parent instanceof JetUDatabase ) {
				return (JetUDatabase)parent;
			}
		}
		return null;
	}

	private Vector filterExpressions = new Vector();
	private JetUUniverse universe;
	/**
	 * Stays null until initReferences runs; checkReferences, getFilter and the two getReferred
	 * methods call it while this is still null.
	 */
	private JetUDatabase database;

	private void initReferences() {
		database = findDatabase();
		universe = database.getUniverse();
	}

	private String notFoundMessage( String name ) {
		return "'" + name + "' in Filter '" + getTitle() + "' can't be found";
	}

	/**
	 * Adds one message for each reference that cannot be resolved, with a newline between
	 * messages, and returns an empty string when every reference resolves. With two missing names
	 * the result is two "can't be found" lines joined by a newline.
	 */
	private String checkReferences( UFilterExpression fe ) {
		Vector excutableIds = new Vector();
		String error = "";
		if( database == null ) {
			initReferences();
		}
		String[] ns = fe.getReferencedMappingNames();
		for( int ii = 0; ii < ns.length; ii++ ) {
			String name = ns[ii];
			// Mapping names are upper-cased before the database lookup, while qualify names below
			// are looked up as given.
			if( database.getResourceByName( null, name.toUpperCase() ) == null ) {
				if( error.length() > 0 ) {
					error += "\n";
				}
				error += notFoundMessage( name );
			}
		}
		ns = fe.getReferencedQualifyNames();
		for( int ii = 0; ii < ns.length; ii++ ) {
			String name = ns[ii];
			if( getBusinessLogic().get( name ) == null ) {
				if( error.length() > 0 ) {
					error += "\n";
				}
				error += notFoundMessage( name );
				excutableIds.add( error );
			}
		}
		return error;
	}

	public IExpression getFilter() throws ConditionException {
		// With no stored expression there is no filter, so null comes back before any lookup runs.
		if( filterExpressions.size() == 0 ) {
			return null;
		}
		if( database == null ) {
			initReferences();
		}
		// Only element 0 is read; add keeps the vector to one element.
		UFilterExpression filter = (UFilterExpression)filterExpressions.elementAt( 0 );
		String error = checkReferences( filter );
		if( error.length() > 0 ) {
			// All reference errors go into one ConditionException with code 8495, and the joined
			// message is its only argument.
			throw new ConditionException( 8495, new String[] {
					error
			} );
		}
		return jet2IExpression.convert( filter, universe, database.getResourceName(), getBusinessLogic() );
	}

	public void setFilter( IExpression c ) throws ConditionException {
		// Null clears the stored expression; any other value is converted and then replaces the
		// previous one through add.
		if( c == null ) {
			filterExpressions.removeAllElements();
		}
		else {
			add( expression2Jet.convert( c ) );
		}
	}

	public void setTitle( String title ) {
		titleProp.set( title );
	}

	public String getTitle() {
		return titleProp.get();
	}

	public JetObject add( JetObject o )
	{
		// Only UFilterExpression objects are accepted; the vector is emptied before the add, so it
		// never holds more than one.
		if( ( o instanceof UFilterExpression ) == false ) {
			throw new RuntimeException( "unspported object type: " + o.getClass().getName() );
		}
		if( filterExpressions.size() > 0 ) {
			filterExpressions.removeAllElements();
		}
		o.setParent( this );
		filterExpressions.add( o );
		return o;
	}

	public JetObject remove( JetObject o )
	{
		throw new RuntimeException( "unspported method!" );
	}

	public void broadcast( JetObject o, int msg )
	{
		throw new RuntimeException( "unspported method!" );
	}

	public Vector getChildren()
	{
		return filterExpressions;
	}

	public Vector getReferredResourceEntities()
	{
		Vector entities = new Vector();
		if( filterExpressions.size() == 0 ) {
			return entities;
		}
		if( database == null ) {
			initReferences();
		}
		UFilterExpression filter = (UFilterExpression)filterExpressions.elementAt( 0 );
		// Mapping names that don't resolve are skipped here rather than reported, unlike in
		// getFilter.
		String[] ns = filter.getReferencedMappingNames();
		for( int ii = 0; ii < ns.length; ii++ ) {
			String name = ns[ii];
			JetUResourceEntity re = database.getResourceByName( null, name.toUpperCase() );
			if( re != null ) {
				entities.add( re );
			}
		}
		return entities;
	}

	public Vector getReferredDataElements()
	{
		Vector ref = new Vector();
		if( filterExpressions.size() == 0 ) {
			return ref;
		}
		if( database == null ) {
			initReferences();
		}
		UFilterExpression filter = (UFilterExpression)filterExpressions.elementAt( 0 );
		String[] ns = filter.getReferencedQualifyNames();
		for( int ii = 0; ii < ns.length; ii++ ) {
			String name = ns[ii];
			BLNode o = getBusinessLogic().get( name );
			// Only resolved nodes that are DataElement instances are returned.
			if( ( o != null ) && ( o instanceof DataElement ) ) {
				ref.add( o );
			}
		}
		return ref;
	}

	/**
	 * Renaming is passed to the stored expression and needs no database; with no expression
	 * stored, nothing happens.
	 */
	public void updateReferenceName( String oldName, String newName ) {
		if( filterExpressions.size() == 0 ) {
			return;
		}
		UFilterExpression filter = (UFilterExpression)filterExpressions.elementAt( 0 );
		filter.updateReferenceName( oldName, newName );
	}

	/**
	 * A fixed table from property name to index, shared by all instances and returned as is by
	 * getIndecialMap.
	 */
	private static final HashMap indexMap = new HashMap( 4 );
	static
	{
		indexMap.put( "name", new Integer( 0 ) );
		indexMap.put( "title", new Integer( 1 ) );
		indexMap.put( "BLElementType", new Integer( 2 ) );
		indexMap.put( "Description", new Integer( 3 ) );
	}

	public HashMap getIndecialMap()
	{
		return indexMap;
	}
}
