package jet.rptservice.util;

import com.mirevo.util.JRLog;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.util.IntStack;
import jet.util.IntVector;

/**
 * Directed graph over a fixed vertex array with a 0/1 adjacency matrix. Edges are addressed by
 * vertex index.
 */
public class DirectedGraph {

	private Object[] vertexes;
	private int[][] adjacency;

	/**
	 * creates a graph without edges; a null vertex array gives an empty graph
	 *
	 * @param vertexes Object[]
	 */
	protected DirectedGraph(final Object[] vertexes) {
		this.vertexes = vertexes;
		if (vertexes != null) {
			final int vertexNum = vertexes.length;
			adjacency = new int[vertexNum][vertexNum];
			for (int i = 0; i < vertexNum; i++) {
				for (int j = 0; j < vertexNum; j++) {
					adjacency[i][j] = 0;
				}
			}
		}
	}

	/**
	 * add an edge from the indexed vertex to the another indexed one.
	 * the edge can be added upon the corresponding indices valid in the range of [0, length)
	 *
	 * @param i int
	 * @param j int
	 * @return boolean
	 */
	protected boolean addEdge(final int i, final int j) {
		// Out-of-range indexes and a null vertex array return false instead of throwing. A true
		// result means the edge state changed, so a duplicate add returns false.
		if (vertexes == null) {
			return false;
		}
		if (i < 0 || i >= vertexes.length) {
			return false;
		}
		if (j < 0 || j >= vertexes.length) {
			return false;
		}
		boolean result = false;
		if (adjacency[i][j] == 0) {
			adjacency[i][j] = 1;
			result = true;
		}
		return result;
	}

	/**
	 * remove an edge from the indexed vertex to the another indexed one.
	 * the edge can be removed upon the corresponding indices valid in the range of [0, length)
	 *
	 * @param i int
	 * @param j int
	 * @return boolean
	 */
	protected boolean removeEdge(final int i, final int j) {
		if (vertexes == null) {
			return false;
		}
		if (i < 0 || i >= vertexes.length) {
			return false;
		}
		if (j < 0 || j >= vertexes.length) {
			return false;
		}
		boolean result = false;
		if (adjacency[i][j] == 1) {
			adjacency[i][j] = 0;
			result = true;
		}
		return result;
	}

	/**
	 * get vertexes, the returned array is a new array independent with the inner storage of original vertexes
	 *
	 * @return Object[]
	 */
	protected Object[] getVertexes() {
		if (vertexes == null) {
			return null;
		}
		final Object[] result = new Object[vertexes.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = vertexes[i];
		}
		return result;
	}

	/**
	 * copy a 2d array
	 *
	 * @param array int[][]
	 * @return int[][]
	 */
	private int[][] copyMatrix(final int[][] array) {
		if (array == null) {
			return array;
		}
		if (array.length == 0) {
			return array;
		}
		final int[][] result = new int[array.length][];
		for (int i = 0; i < array.length; i++) {
			if (array[i] == null || array[i].length == 0) {
				result[i] = array[i];
				continue;
			}
			result[i] = new int[array[i].length];
			for (int j = 0; j < array[i].length; j++) {
				result[i][j] = array[i][j];
			}
		}
		return result;
	}

	/**
	 * calculate the in degree of all vertexes
	 *
	 * @return int[]
	 */
	private int[] inDegrees() {
		if (vertexes == null) {
			return null;
		}
		final int[] result = new int[vertexes.length];
		// The in-degree of column i counts the rows j that have an edge to i, which relies on the
		// matrix being square.
		for (int i = 0; i < adjacency.length; i++) {
			result[i] = 0;
			for (int j = 0; j < adjacency[i].length; j++) {
				if (adjacency[j][i] > 0) {
					result[i]++;
				}
			}
		}
		return result;
	}

	/**
	 * removes the outgoing edges of the vertex and pushes vertexes whose in degree drops to zero
	 *
	 * @param matrix int[][]
	 * @param degrees int[]
	 * @param vertex int
	 * @param stack IntStack
	 */
	private void removeEdges(final int[][] matrix, final int[] degrees, final int vertex,
	                         final IntStack stack) {
		for (int i = 0; i < vertexes.length; i++) {
			if (matrix[vertex][i] > 0) {
				matrix[vertex][i] = 0;
				degrees[i]--;
				if (degrees[i] == 0) {
					stack.push(i);
				}
			}
		}
	}

	/**
	 * @return Object[]
	 */
	public Object[] topoSort() {
		// Kahn's algorithm uses a stack, so among the ready vertexes the last one pushed comes out
		// first. A working copy of the matrix is consumed, and the graph itself stays unchanged.
		if (vertexes == null) {
			return null;
		}
		final int[] degrees = inDegrees();
		final int[][] adjacency2 = copyMatrix(adjacency);
		final IntStack stack = new IntStack();
		for (int i = 0; i < degrees.length; i++) {
			if (degrees[i] == 0) {
				stack.push(i);
			}
		}
		final IntVector vsorted = new IntVector();
		int j;
		while (!stack.isEmpty()) {
			j = stack.pop();
			vsorted.addElement(j);
			removeEdges(adjacency2, degrees, j, stack);
		}
		//test the sort circle
		if (vsorted.size() != vertexes.length) {
			if (JRLog.isTrace(5)) {
				final Vector problemOnes = new Vector();
				for (int i = 0; i < vertexes.length; i++) {
					if (!vsorted.contains(i)) {
						problemOnes.addElement(vertexes[i]);
					}
				}
				JRLog.trace(5,
				            "waring: there exists circle in following vertexes!!!!");
				JRLog.trace(5, Tools.toString(problemOnes));
			}
		}

		final Object[] result = new Object[vsorted.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = vertexes[vsorted.elementAt(i)];
		}
		return result;
	}

	/**
	 * null is allowed!
	 * the two objects can be compared on both of the equals method and the == operation
	 *
	 * @param o Object
	 * @param array Object[]
	 * @return int
	 */
	protected int indexOf(final Object o, final Object[] array) {
		int result = -1;
		if (array == null) {
			return result;
		}
		if (array.length == 0) {
			return result;
		}
		// A null o matches the first null element. Otherwise equals decides, so identity alone is
		// not enough when equals is overridden.
		if (o == null) {
			for (int i = 0; i < array.length; i++) {
				if (array[i] == null) {
					result = i;
					break;
				}
			}
			return result;
		}
		for (int i = 0; i < array.length; i++) {
			if (o.equals(array[i])) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * get the node set which can be reached from the input vertex
	 *
	 * @param vertex Object
	 * @return DirectedGraph
	 */
	protected DirectedGraph getReachableSet(final Object vertex) {
		final ArrayList resultNodes = new ArrayList();
		final HashMap resultEdges = new HashMap();
		// Returns null when the vertex is absent. The subgraph includes the start vertex and keeps
		// the component type of the vertex array.
		final int startId = indexOf(vertex, vertexes);
		if (startId < 0) {
			return null;
		}
		collectReachable(startId, resultNodes, resultEdges);
		//create result directed graph
		final Object[] nodeset = toVertexArray(resultNodes);
		final DirectedGraph result = new DirectedGraph(nodeset);

		for (final Iterator iterator = resultEdges.keySet().iterator(); iterator.hasNext(); ) {
			final int i = ((Integer) iterator.next()).intValue();
			// Edge indexes from the source graph are mapped to positions in the new vertex array
			// by equality, so duplicate vertexes would all map to the first one.
			final int ii = indexOf(vertexes[i], nodeset);
			for (final Iterator iterator2 = ((List) resultEdges.get(new Integer(i))).iterator();
			     iterator2.hasNext(); ) {
				final int j = ((Integer) iterator2.next()).intValue();
				final int jj = indexOf(vertexes[j], nodeset);
				result.addEdge(ii, jj);
			}
		}
		return result;
	}

	/**
	 * collects the vertexes and edges reachable from the given vertex
	 *
	 * @param from
	 * @param resultNodes
	 * @param resultEdges
	 */
	private void collectReachable(final int from, final List resultNodes, final Map resultEdges) {
		final Integer itemFrom = new Integer(from);
		// A vertex is recursed into only once, which stops cycles. Self-loops are never copied, so
		// the subgraph drops them.
		if (!resultNodes.contains(itemFrom)) {
			//item node must in reach set
			resultNodes.add(itemFrom);
			List rel = null;
			Integer itemTo = null;
			for (int to = 0; to < adjacency[from].length; to++) {
				if (to == from) {
					continue;
				}
				if (adjacency[from][to] > 0) {
					itemTo = new Integer(to);
					rel = (List) resultEdges.get(itemFrom);
					if (rel == null) {
						rel = new ArrayList();
						resultEdges.put(itemFrom, rel);
					}
					if (!rel.contains(itemTo)) {
						//item link must not in reach set
						rel.add(itemTo);
						collectReachable(to, resultNodes, resultEdges);
					}
				}
			}
		}
	}

	/**
	 * @param list indices of vertexes
	 * @return array of the indexed vertexes, of the same component type
	 */
	private Object[] toVertexArray(final List list) {
		final Object[] result = (Object[]) Array.newInstance(vertexes.getClass().getComponentType(),
		                                                     list.size());
		for (int i = 0; i < list.size(); i++) {
			result[i] = vertexes[((Integer) list.get(i)).intValue()];
		}
		return result;
	}
}
