/*
 * Arranges bursting schemas into queues. Schemas are first grouped by equal bursting data set,
 * comparing each one with the first member of every group. Each group is then wrapped in Schema
 * objects, merged into Entity objects of matching schemas, and sorted by order. The sorted
 * entities are split greedily into chains in which each entity is compatible with the one before
 * it. Each chain becomes one BurstingSchemaQueue holding the original schemas in chain order.
 */
package jet.dataengine.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jet.reportLogic.objectInfo.bursting.BurstingSchema;

/**
 * 重新排列BurstingSchema列表：先按数据集分组，再将每组划分为若干BurstingSchemaQueue。
 * 
 */
public class BurstingSchemaOptimized
{
	/**
	 * 
	 * @param schemaList 需要重新排列的BurstingSchema。
	 * @return 重新排列后的BurstingSchemaQueue；如果<code>schemaList</code>为<code>null</code>或为空，则返回空数组。
	 */	
	public static BurstingSchemaQueue[] optimize( BurstingSchema[] schemaList ) {
		// The result is never null: empty or null input gives an empty array.
		if ( schemaList == null || schemaList.length == 0 ) {
			return new BurstingSchemaQueue[0];			
		}
		
		ArrayList list = new ArrayList( schemaList.length );		

		// 按数据集分组
		for ( int k = 0 ; k < schemaList.length ; k++ ) {
			
			boolean has = false;
			// Groups keep the order in which their data sets first appear. For example, data sets
			// A, B, A give the groups [s0, s2] and [s1].
			for ( int m = 0, size = list.size(); m < size; m++ ) {
				
				ArrayList alist = (ArrayList)list.get( m );
				if ( BurstingSchemaQueue.isEqualBurstingDataSet( schemaList[k], 
							(BurstingSchema)alist.get( 0 ) ) ) {
					has = true;
					
					alist.add( schemaList[k] );
					
					break;
				}
			}
			if ( !has ) {
				
				ArrayList alist = new ArrayList( schemaList.length );
				alist.add( schemaList[k] );
				list.add( alist );
			}
		} 

		ArrayList newList = new ArrayList( schemaList.length );

		for ( int i = 0, size = list.size(); i < size; i++ ) {
			ArrayList alist = (ArrayList)list.get( i );
			
			Schema[] schemas = new Schema[alist.size()];			

			for ( int j = 0; j < schemas.length; j++ ) {
				schemas[j] = new Schema( (BurstingSchema)alist.get( j ) );
			}
			
			// Each group is partitioned on its own, so no queue mixes data sets.
			List[] newLists = partition( schemas );
			for ( int n = 0 ; n < newLists.length ; n++ )
			newList.add( newLists[n] );
		}
		
		// There is one queue for each chain over all groups.
		BurstingSchemaQueue[] bQueue = new BurstingSchemaQueue[newList.size()];

		for ( int i = 0; i < bQueue.length; i++ ) {
			
			bQueue[i] = new BurstingSchemaQueue();
			List alist = (List)newList.get( i );

			for ( int j = 0, size = alist.size(); j < size; j++ ) {
				 
				// An entity expands back into all its merged schemas, in the order they were
				// added.
				Schema[] ss = ( (Entity)alist.get( j ) ).getSchemas();
				for ( int n = 0 ; n < ss.length ; n++ )
					bQueue[i].addBurstingSchema( ss[n].getBurstingSchema() );
			}

		}
		return bQueue;
	}

	
	static List[] partition( Schema[] s )
	{
		Entity[] entities = toEntities( s );
		// The recursion starts from the last index and builds the lists for 0..i-1 first, so
		// entities are placed in ascending sorted order. The recursion is as deep as there are
		// entities.
		return partitionFrom( entities, entities.length -1 );
	}

	
	/**
	 * 将entities[0..i]划分为若干列表，每个元素追加到第一个末尾元素与之兼容的列表中。
	 */
	private static List[] partitionFrom( Entity[] entities, int i )
	{
		// This case is reached only when there are no entities at all.
		if ( i < 0 )
			return new ArrayList[0];
		if ( i == 0 )
		{
			ArrayList[] ret = new ArrayList[1];
			ret[0] = new ArrayList( 5 );
			ret[0].add( entities[0] );
			return ret;
		}
		
		List[] kslists = partitionFrom( entities, i - 1 );
		int n = kslists.length;
		// First fit: only the tail of each list is tested. For example, if e1 is incompatible with
		// e0 but e2 is compatible with e0, the result is [e0, e2] and [e1].
		for ( int k = 0; k < n; k++ )
		{	int last = kslists[k].size() - 1;
			if ( entities[i].isCompatibleWith( (Entity)kslists[k].get( last ) ) )
			{
				kslists[k].add( entities[i] );
				return kslists;
			}
		}
		
		// No list accepted the entity, so a new single-entity list is appended.
		ArrayList[] newKsLists = new ArrayList[kslists.length+1];
		System.arraycopy( kslists, 0, newKsLists, 0, kslists.length );
		newKsLists[kslists.length] = new ArrayList( 5 );
		newKsLists[kslists.length].add( entities[i] );
		return newKsLists;
	}
	
	/**
	 * Each schema merges into the first entity whose representative schema matches it. Otherwise
	 * it starts a new entity.
	 */
	private static Entity[] toEntities( Schema[] s )
	{	ArrayList entities = new ArrayList( s.length );
		for ( int i = 0; i < s.length; i++ )
		{	int n = entities.size();
			boolean flag = false;
			for ( int k = 0; k < n; k++ )
			{	Entity entity = (Entity)entities.get( k );
				if ( entity.matchesSchema( s[i] ) )
				{	entity.addSchema( s[i] );
					flag = true;
					break;
				}
			}
			if ( !flag )
				entities.add( new Entity( s[i] ) );
		}
		Entity[] result = new Entity[entities.size()];
		entities.toArray( result );
		// Arrays.sort on objects is stable, so entities with equal order keep the order in which
		// they were created.
		Arrays.sort( result );
		return result;
	}
	
	/**
	 * Holds a representative schema, which is the first one added, together with every schema
	 * merged into it. Matching, ordering and compatibility all use the representative only.
	 */
	static class Entity implements Comparable
	{
		Entity( Schema schema )
		{
			this.schema = schema;
			schemaList.add( schema );
		}
		Schema[] getSchemas()
		{
			Schema[] result = new Schema[schemaList.size()];
			schemaList.toArray( result );
			return result;
		}
		void addSchema( Schema schema )
		{
			this.schemaList.add( schema );
		}
		boolean matchesSchema( Schema s )
		{
			return schema.matches( s );
		}
		public int compareTo( Object o )
		{
			// Sorts by the representative schemas' order values, ascending.
			return this.schema.getOrder() - ((Entity)o).sortKey();
		}
		int sortKey()
		{
			return schema.getOrder();
		}
		boolean isCompatibleWith( Entity e )
		{
			return schema.isCompatibleWith( e.schema );
		}
		public String toString()
		{
			return schema.toString();
		}
		private Schema schema;
		private ArrayList schemaList = new ArrayList( 3 );
	};
}
