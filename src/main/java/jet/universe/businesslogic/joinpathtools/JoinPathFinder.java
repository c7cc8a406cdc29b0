package jet.universe.businesslogic.joinpathtools;

import java.util.Hashtable;
import java.util.Vector;

import jet.universe.JetUFldQueryField;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.joinpathtools.graph.Combination;
import jet.universe.businesslogic.joinpathtools.graph.Edge;
import jet.universe.psql.RptPsqlQuery;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;

/**
 * Finds the join paths of a query: the smallest sets of its joins that connect the tables the
 * given fields come from. Tables are the nodes of a graph, and each pair of joined tables is an
 * Edge that holds the joins between the two.
 */
public class JoinPathFinder {
	private JetUQuery query;
	/**
	 * Table keys are the correlation name, else the mapping name, upper-cased. Any lookup has to
	 * upper-case the same way.
	 */
	private Vector tableKeys = new Vector();
	private Vector edges = new Vector();

	public JoinPathFinder(JetUQuery query) {
		this.query = query;
		RptPsqlQuery psql = query.getPsqlQuery();
		Vector tables = psql.getPsqlTables();
		for (int i = 0; i < tables.size(); i++)
			tableKeys.addElement(tableKey((PsqlTable) tables.elementAt(i)));
		Hashtable edgeTable = new Hashtable();
		Vector joins = psql.getPsqlJoinsVector();
		for (int i = 0; i < joins.size(); i++) {
			PsqlJoin join = (PsqlJoin) joins.elementAt(i);
			// A join names its table either directly or only by its index in the query's table
			// list.
			PsqlTable from = join.getTableFrom() != null ? join.getTableFrom()
					: (PsqlTable) tables.elementAt(join.getIndexOfTableFrom());
			PsqlTable to = join.getTableTo() != null ? join.getTableTo()
					: (PsqlTable) tables.elementAt(join.getIndexOfTableTo());
			String fromKey = tableKey(from);
			String toKey = tableKey(to);
			// Both key orders are tried, so A-to-B and B-to-A joins share one edge. The edge keeps
			// the order that was seen first.
			Edge edge = (Edge) edgeTable.get(Edge.key(fromKey, toKey));
			if (edge == null)
				edge = (Edge) edgeTable.get(Edge.key(toKey, fromKey));
			if (edge == null) {
				edge = new Edge(fromKey, toKey);
				edgeTable.put(edge.getKey(), edge);
				edges.addElement(edge);
			}
			// Joins are stored as text such as "ORDERS.CUST_ID = CUSTOMERS.ID". Table keys are
			// upper-cased; column names are left as given.
			edge.addPeerObject(fromKey + "." + join.sColFrom + " " + join.getOperator() + " " + toKey + "."
					+ join.sColTo);
		}
	}

	/**
	 * The names of the join paths that could join the tables of the fields. When one of them is
	 * among the join names already chosen, it alone is returned; more than one name means the
	 * user has to choose. No name is returned when the fields need no join.
	 *
	 * @param joinNames the join paths chosen before
	 * @param resourceNames the fields (or tables) used
	 */
	public String[] getCandidateJoinPathsQualifyName(String[] joinNames, String[] resourceNames) {
		Vector sets = candidateSets(resourceNames);
		Vector names = new Vector();
		for (int i = 0; i < sets.size(); i++) {
			String name = ((JoinPathSetAPI) sets.elementAt(i)).getQualifyName();
			// An empty name means the fields need no join, so it is left out.
			if (name.length() == 0)
				continue;
			// A match among the chosen names wins outright, and names found before it are dropped.
			if (indexOf(joinNames, name) >= 0)
				return new String[] {name};
			names.addElement(name);
		}
		return (String[]) names.toArray(new String[names.size()]);
	}

	/**
	 * The join paths that join the tables of the fields: the one among the chosen join names, or
	 * else the first found.
	 *
	 * @param resourceNames the fields (or tables) used
	 * @param joinNames the join paths chosen before
	 */
	public JoinPathSetAPI findJoinPaths(String[] resourceNames, String[] joinNames) {
		Vector sets = candidateSets(resourceNames);
		for (int i = 0; i < sets.size(); i++) {
			JoinPathSetAPI set = (JoinPathSetAPI) sets.elementAt(i);
			if (indexOf(joinNames, set.getQualifyName()) >= 0)
				return set;
		}
		// candidateSets always returns at least one set, which is an empty one when no join is
		// needed.
		return (JoinPathSetAPI) sets.elementAt(0);
	}

	/**
	 * Every way of joining the tables: one path chosen for each group of connected tables.
	 */
	private Vector candidateSets(String[] resourceNames) {
		Vector sets = new Vector();
		// The search starts from one empty set so the first group has something to extend. With no
		// needed tables, this set is the result.
		sets.addElement(new JoinPathSetAPI());
		Vector needed = neededTables(resourceNames);
		while (!needed.isEmpty()) {
			// The group always holds the first remaining table and is removed before the next
			// round, so the loop ends.
			Vector group = connectedGroup((String) needed.elementAt(0), needed);
			needed.removeAll(group);
			Vector paths = shortestPaths(group);
			Vector newSets = new Vector();
			// This step takes a cross product: 2 sets so far and 3 paths for this group give 6 new
			// sets.
			for (int i = 0; i < sets.size(); i++) {
				JoinPathSetAPI set = (JoinPathSetAPI) sets.elementAt(i);
				for (int j = 0; j < paths.size(); j++) {
					JoinPathSetAPI newSet = new JoinPathSetAPI();
					// Sections are numbered from 1.
					for (int k = 1; k <= set.getSectionCount(); k++)
						newSet.addSection(set.getSections(k));
					newSet.addSection((JoinPath) paths.elementAt(j));
					newSets.addElement(newSet);
				}
			}
			sets = newSets;
		}
		return sets;
	}

	/**
	 * The tables of the query that the fields come from, or that the names name.
	 */
	private Vector neededTables(String[] resourceNames) {
		Vector needed = new Vector();
		// A null array counts as no fields.
		for (int i = 0; resourceNames != null && i < resourceNames.length; i++) {
			String key = null;
			JetUResourceEntity field = query.getFieldByResourceName(resourceNames[i]);
			if (field instanceof JetUFldQueryField) {
				JetUFldQueryField fld = (JetUFldQueryField) field;
				String corr = fld.getCorrName();
				// A field's table is keyed like tableKey: correlation name, else table name,
				// upper-cased.
				key = (corr != null && corr.length() > 0 ? corr : fld.getTableName()).toUpperCase();
			} else if (tableKeys.contains(resourceNames[i].toUpperCase())) {
				key = resourceNames[i].toUpperCase();
			}
			// Duplicates are dropped, so fields from one table alone need no join.
			if (key != null && !needed.contains(key))
				needed.addElement(key);
		}
		return needed;
	}

	/**
	 * The needed tables that the joins connect to the table start.
	 */
	private Vector connectedGroup(String start, Vector needed) {
		Vector reached = new Vector();
		reached.addElement(start);
		// reached grows while it is scanned, so this walk follows every edge out from start.
		for (int i = 0; i < reached.size(); i++) {
			String node = (String) reached.elementAt(i);
			for (int j = 0; j < edges.size(); j++) {
				Edge edge = (Edge) edges.elementAt(j);
				String other = node.equals(edge.startKey()) ? edge.endKey()
						: node.equals(edge.endKey()) ? edge.startKey() : null;
				if (other != null && !reached.contains(other))
					reached.addElement(other);
			}
		}
		// Only the needed tables are kept, in their order in needed. Tables the walk merely passed
		// through are left out.
		Vector group = new Vector();
		for (int i = 0; i < needed.size(); i++) {
			if (reached.contains(needed.elementAt(i)))
				group.addElement(needed.elementAt(i));
		}
		return group;
	}

	/**
	 * All the smallest sets of edges that connect the tables of the group, each as a path.
	 */
	private Vector shortestPaths(Vector group) {
		Vector paths = new Vector();
		// One table needs no join, so the result is a single empty path whose name is "".
		if (group.size() < 2) {
			paths.addElement(new JoinPath(new String[0]));
			return paths;
		}
		Object[] allEdges = edges.toArray();
		// Edge counts start at group size minus one, the fewest that can connect the group, and
		// stop at the first count that yields any path. Every path returned therefore has the
		// smallest count; for example, 3 tables try 2 edges first.
		for (int size = group.size() - 1; size <= allEdges.length && paths.isEmpty(); size++) {
			Combination comb = new Combination(allEdges, size);
			while (comb.hasNext()) {
				int[] indices = comb.nextIndex();
				Vector subset = new Vector();
				for (int i = 0; i < indices.length; i++)
					subset.addElement(allEdges[indices[i]]);
				// A subset may pass through tables outside the group; it only has to reach every
				// group table.
				if (connects(subset, group))
					paths.addElement(toPath(subset));
			}
		}
		return paths;
	}

	private static boolean connects(Vector subset, Vector group) {
		Vector reached = new Vector();
		reached.addElement(group.elementAt(0));
		for (int i = 0; i < reached.size(); i++) {
			String node = (String) reached.elementAt(i);
			for (int j = 0; j < subset.size(); j++) {
				Edge edge = (Edge) subset.elementAt(j);
				String other = node.equals(edge.startKey()) ? edge.endKey()
						: node.equals(edge.endKey()) ? edge.startKey() : null;
				if (other != null && !reached.contains(other))
					reached.addElement(other);
			}
		}
		// The walk starts at the first group table. Reaching the rest through any tables counts as
		// connected.
		return reached.containsAll(group);
	}

	private static JoinPath toPath(Vector subset) {
		Vector joins = new Vector();
		for (int i = 0; i < subset.size(); i++)
			joins.addAll(((Edge) subset.elementAt(i)).getPeerObjects());
		return new JoinPath((String[]) joins.toArray(new String[joins.size()]));
	}

	private static String tableKey(PsqlTable table) {
		String corr = table.getCorrelationName();
		// Every correlation name is its own node, even when several name the same table.
		return (corr != null && corr.length() > 0 ? corr : table.getMappingName()).toUpperCase();
	}

	private static int indexOf(String[] names, String name) {
		for (int i = 0; names != null && i < names.length; i++) {
			// The match is exact and case-sensitive. A null array gives -1.
			if (name.equals(names[i]))
				return i;
		}
		return -1;
	}
}
