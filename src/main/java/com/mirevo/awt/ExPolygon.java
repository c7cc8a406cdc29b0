/*
 * Keeps a polygon outline in double coordinates, plus a tree of the polygons it contains, and can
 * read, save, draw and fill that tree. add places each closed outline in the tree by containment.
 * compare decides containment by cutting both outlines with one horizontal line and sorting the
 * crossings. unfold breaks every child that has children of its own into pieces cut along the top
 * line of its highest child, using rotateToJunction, findCrossings, splitAtLevel, buildPolygons
 * and cutOut. Those steps pass each crossing around as a double array whose slots are named by the
 * index constants. Most steps share the cached bounds and winding direction: setPoints and zoom
 * drop the cached bounds, and setPoints and rotateToJunction record the direction as CLOCKWISE.
 */
package com.mirevo.awt;

import java.awt.Color;
import java.awt.Graphics;
import java.io.PrintStream;
import java.util.Vector;

/**
 * A node whose first npoints entries of xpoints and ypoints are its vertices and whose children
 * hold the polygons it contains; read builds a root node with no points that only holds the tree.
 */
public class ExPolygon implements Cloneable {

  /**
   * Only the first npoints slots of the two arrays are vertices; the arrays start with room for
   * four and addPoint doubles them when full.
   */
  public int npoints = 0;
  public double xpoints[] = new double[4];
  public double ypoints[] = new double[4];
  /**
   * Cached bounding box, null until getBounds computes it; addPoint widens it only once it exists,
   * and setPoints and zoom set it back to null.
   */
  protected Rect2D bounds = null;

  /**
   * Contained polygons, each an ExPolygon; it stays null until add or unfold first needs it, so
   * readers test for null as well as for size zero.
   */
  protected Vector children;
  /**
   * Winding cache: CLOCKWISE or ANTICLOCKWISE once known, HORIZONTAL while getRoundDir has yet to
   * work it out.
   */
  protected int roundDir = HORIZONTAL; // horizontal for unknown

  /**
   * Deep copy: the new point arrays hold exactly npoints entries, bounds are copied through
   * Rect2D.dup, and every child is copied recursively into a new Vector.
   */
  public ExPolygon dup() {
    ExPolygon e = new ExPolygon();
    int size = npoints;
    e.xpoints = new double[size];
    e.ypoints = new double[size];
    System.arraycopy(xpoints, 0, e.xpoints, 0, size);
    System.arraycopy(ypoints, 0, e.ypoints, 0, size);
    e.npoints = size;
    e.roundDir = roundDir;
    if (bounds != null) e.bounds = bounds.dup();
    if (children != null) {
      size = children.size();
      Vector v = new Vector(size);
      for (int i = 0; i < size; i++)
        v.addElement(((ExPolygon)children.elementAt(i)).dup());
      e.children = v;
    }
    return e;
  }

  // Nests the polygon into the tree: it adopts the children it contains,
  // or goes into a child that contains it
  public void add(ExPolygon e) {
    // Fewer than three points cannot enclose an area, so such outlines are dropped without notice;
    // closePath then makes the last point repeat the first, which findCrossings needs in order to
    // see the closing edge.
    if (e.npoints < 3) return;
    if (children == null) children = new Vector();
    e.closePath();
    if (VERIFY) e.verify();

    // Walking backward keeps removeElementAt(i) from shifting children not yet visited. A positive
    // result means e encloses son, so son moves under e and the scan goes on, because e may
    // enclose several siblings. A negative result means son encloses e, so e descends into son and
    // nothing is appended here. Example: a ring added around two existing siblings takes both in,
    // then joins this list.
    for (int i = children.size() - 1; i >= 0; i--) {
      ExPolygon son = childAt(i);
      if (VERIFY) e.verifyInterserction(son);

      int result = e.compareTo(son);
      if (result > 0) {
        children.removeElementAt(i);
        e.add(son);
      } else if (result < 0) {
        son.add(e);
        return;
      }
    }
    // Reached only when no sibling encloses e; by now e may hold former siblings as its children.
    children.addElement(e);
  }

  /**
   * Appends a vertex while collapsing straight runs. An exact repeat of the last point is ignored.
   * When the last two points and the new one share x, or share y, the last point is moved to the
   * new position instead of a point being added. Example: with (0,0),(5,0), adding (9,0) leaves
   * (0,0),(9,0) and npoints stays 2.
   */
  public void addPoint(double x, double y) {
    if (npoints >= 1 && x == xpoints[npoints - 1] && y == ypoints[npoints - 1]) return;
    if (npoints >= 2) {
      if (xpoints[npoints - 2] == xpoints[npoints - 1] && x == xpoints[npoints - 1]) {
        xpoints[npoints - 1] = x;
        ypoints[npoints - 1] = y;
        return;
      } else if (ypoints[npoints - 2] == ypoints[npoints - 1] && y == ypoints[npoints - 1]) {
        if (compareWithEpsilon(ypoints[npoints - 2], ypoints[npoints - 1]) == compareWithEpsilon(ypoints[npoints - 1], y)) {
          xpoints[npoints - 1] = x;
          ypoints[npoints - 1] = y;
          return;
        }
        throw new RuntimeException("Overlap segs");
      }
    }
    // Full arrays double in size, for example from 4 slots to 8, and the first npoints entries
    // carry over.
    if (npoints == xpoints.length) {
      double tmp[] = new double[npoints * 2];
      System.arraycopy(xpoints, 0, tmp, 0, npoints);
      xpoints = tmp;
      tmp = new double[npoints * 2];
      System.arraycopy(ypoints, 0, tmp, 0, npoints);
      ypoints = tmp;
    }
    xpoints[npoints] = x;
    ypoints[npoints] = y;
    npoints++;
    // A cached box is widened in place; when there is no cache, the box is left for getBounds to
    // compute later.
    if (bounds != null) expandBounds(x, y);
  }

  /**
   * Computes the box on first use and returns the cached instance itself, so a caller that changes
   * its fields changes the cache; an empty polygon gives null.
   */
  public Rect2D getBounds() {
    if (bounds == null) {
      if (npoints == 0) return null;
      computeBounds(xpoints, ypoints, npoints);
    }
    return bounds;
  }

  /**
   * Adds the first point again when the outline does not already end there; this goes through
   * addPoint, so a closing point in line with the last run merges into it.
   */
  public void closePath() {
    if (npoints > 1 && (xpoints[npoints - 1] != xpoints[0] || ypoints[npoints - 1] != ypoints[0]))
      addPoint(xpoints[0], ypoints[0]);
  }

  private void removeClosingPoint() {
    if (npoints > 1 && (xpoints[npoints - 1] == xpoints[0] && ypoints[npoints - 1] == ypoints[0]))
      npoints--;
  }

  private boolean isClosed() {
    return (xpoints[npoints - 1] == xpoints[0] && ypoints[npoints - 1] == ypoints[0]);
  }

  private void removeDuplicatePoints() {
    for (int i = npoints - 2; i >= 0; i--) {
      if (xpoints[i] == xpoints[i + 1] && ypoints[i] == ypoints[i + 1]) {
        System.arraycopy(xpoints, i + 2, xpoints, i + 1, npoints - i - 2);
        System.arraycopy(ypoints, i + 2, ypoints, i + 1, npoints - i - 2);
        npoints--;
      }
    }
  }

  /**
   * Drops the middle one of any three consecutive points that share an exact x or an exact y. The
   * scan runs from the end, so each shift moves only points already examined. Example:
   * (0,0),(0,5),(0,9) becomes (0,0),(0,9).
   */
  private void removeCollinearPoints() {
    double xpoints[] = this.xpoints, ypoints[] = this.ypoints;
    for (int i = npoints - 3; i >= 0; i--) {
      if (xpoints[i] == xpoints[i + 1] && xpoints[i + 1] == xpoints[i + 2] &&
          (compareWithEpsilon(xpoints[i], xpoints[i + 1]) ==
           compareWithEpsilon(xpoints[i + 1], xpoints[i + 2])) ||
          ypoints[i] == ypoints[i + 1] && ypoints[i + 1] == ypoints[i + 2] &&
          (compareWithEpsilon(ypoints[i], ypoints[i + 1]) ==
           compareWithEpsilon(ypoints[i + 1], ypoints[i + 2]))) {
        System.arraycopy(this.xpoints, i + 2, this.xpoints, i + 1, npoints - i - 2);
        System.arraycopy(this.ypoints, i + 2, this.ypoints, i + 1, npoints - i - 2);
        npoints--;
      }
    }
  }

  // Lazily computes the winding direction from the first crossing at the top
  public int getRoundDir() {
    // HORIZONTAL marks the direction as unknown. The first downward crossing on the top row is the
    // leftmost edge leaving that row, and its DIRECTION is cached. Example: the square
    // (0,0),(0,10),(10,10),(10,0),(0,0) has top crossings at x 0 and x 10; the one at x 0 runs
    // from y 0 to y 10, so sign gives -1, which is ANTICLOCKWISE. Outlines with two points or
    // fewer return HORIZONTAL.
    if (roundDir == HORIZONTAL && npoints > 2) {
      double bounds[][] = firstAndLastCrossings(getBounds().y, CROSSING_LENGTH, DOWNWARDS);
      return roundDir = (int)Math.round(bounds[0][DIRECTION]);
    }
    else return roundDir;
  }

  /**
   * Scans the first count points for the minimum and maximum on each axis and stores a new Rect2D
   * sized by the spans; a single point gives zero width and height.
   */
  private void computeBounds(double xpoints[], double ypoints[], double count) {
    double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
    double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;

    for (int i = 0; i < count; i++) {
      double value = xpoints[i];
      minX = Math.min(minX, value);
      maxX = Math.max(maxX, value);
      value = ypoints[i];
      minY = Math.min(minY, value);
      maxY = Math.max(maxY, value);
    }
    bounds = new Rect2D(minX, minY, maxX - minX, maxY - minY);
  }

  /**
   * A point left of the box or above it moves that edge out while the far edge stays put;
   * otherwise the width or height only grows to reach the point. Example: x 0 with width 10 and a
   * new x of -3 gives x -3 and width 13; a new x of 15 gives width 15.
   */
  private void expandBounds(double x, double y) {
    if (x < bounds.x) {
      bounds.width += bounds.x - x;
      bounds.x = x;
    }
    else bounds.width = Math.max(bounds.width, x - bounds.x);
    if (y < bounds.y) {
      bounds.height += bounds.y - y;
      bounds.y = y;
    }
    else bounds.height = Math.max(bounds.height, y - bounds.y);
  }

  /**
   * Linear interpolation along the segment x1,y1,x2,y2. seg[3] - seg[1] is the divisor, so the
   * segment must not be horizontal. Example: (0,0) to (10,20) at y 5 gives 0 + 10*5/20 = 2.5.
   */
  private double interpolateX(double seg[], double y) {
    return seg[0] + (seg[2] - seg[0]) * (y - seg[1]) / (seg[3] - seg[1]);
  }

  /**
   * Returns every segment crossing the horizontal line at level, each as an array of len doubles:
   * the endpoints in 0 to 3, junction x and y in JUNCTION_X and JUNCTION_Y, the starting vertex
   * index in SEGMENT_INDEX and the vertical sign in DIRECTION. Returns null when nothing crosses,
   * so callers indexing [0] fail with a NullPointerException at a level outside the bounds.
   */
  private double[][] findCrossings(double level, int len, int direction) {
    Rect2D bds = getBounds();
    if (level < bds.y || level > bds.y + bds.height) return null;
    // Ignore all horizontal lines at the level
    if (direction == DOWNWARDS && level == bds.y + bds.height) return null;
    if (direction == UPWARDS && level == bds.y) return null;

    Vector v = new Vector();
    double x1 = xpoints[0], y1 = ypoints[0];
    double max, min;

    // Each pass takes the edge from point i-1 to point i, so the edge back to point 0 is seen only
    // when the outline is closed.
    for (int i = 1; i < npoints; i++) {
      double x2 = xpoints[i], y2 = ypoints[i];
      max = Math.max(y1, y2); min = Math.min(y1, y2);
      // Horizontal edges never count. Other edges count when they pass strictly through the level.
      // For DOWNWARDS an edge also counts when its smaller-y end lies on the level; for UPWARDS,
      // when its larger-y end does.
      if (min == max || !(min < level && level < max)
          && !(direction == DOWNWARDS && min == level)
          && !(direction == UPWARDS && max == level)) {
        x1 = x2; y1 = y2; continue;
      }
      double d[] = new double[len];
      d[0] = x1; d[1] = y1; d[2] = x2; d[3] = y2;
      d[JUNCTION_X] = interpolateX(new double[] {x1, y1, x2, y2}, level);
      d[JUNCTION_Y] = level;
      d[SEGMENT_INDEX] = i - 1;
      // sign(y1, y2) is 1 when the edge runs toward smaller y and -1 toward larger y, the same
      // values as UPWARDS and DOWNWARDS.
      d[DIRECTION] = sign(y1, y2);
      v.addElement(d);
      x1 = x2; y1 = y2;
    }

    if (v.size() == 0) return null;
    double result[][] = new double[v.size()][];
    v.copyInto(result);

    // Callers depend on this left-to-right order, with ties broken by the way each edge leaves the
    // level, to pick the first crossing, the last one, and the pairs.
    sort(result, direction == UPWARDS ? BY_JUNCTION_UPWARDS : BY_JUNCTION_DOWNWARDS);
    return result;
  }

  // First and last crossings at the level
  private double[][] firstAndLastCrossings(double level, int len, int direction) {
    // With a single crossing, both entries are the same array.
    double bounds[][] = findCrossings(level, len, direction);
    return new double[][] {bounds[0], bounds[bounds.length - 1]};
  }

  // Splits this polygon into pieces at the given level
  private ExPolygon[] splitAtLevel(double level, int direction) {
    // The rotation makes point 0 the leftmost junction. The crossings are then found again,
    // because rotating renumbers the points and so changes every SEGMENT_INDEX. The second search
    // asks for 11 slots so that X_ORDER, SEGMENT_ORDER and TOUCHED have room, and TOUCHED starts
    // at 0 in the new arrays.
    rotateToJunction(findCrossings(level, CROSSING_LENGTH, direction)[0]);
    double xbounds[][] = findCrossings(level, 11, direction);

    int count = xbounds.length;
    // parents and sons hold the same arrays, so a rank written through one list is seen through
    // the other. Each crossing ends up with its left-to-right rank in X_ORDER and its rank along
    // the outline in SEGMENT_ORDER.
    double parents[][] = new double[count][];
    // record each crossing's order along x
    for (int i = 0; i < count; i++) {
      parents[i] = (double[]) xbounds[i];
      parents[i][X_ORDER] = i;
    }

    // record each crossing's order along the outline
    double sons[][] = new double [count][];
    for (int i = 0; i < count; i++)
      sons[i] = (double[])xbounds[i];

    // A non-negative key makes compareSegments compare that slot alone, so this orders the
    // crossings by segment index along the outline.
    sort(sons, SEGMENT_INDEX);
    for (int i = 0; i < count; i++)
      sons[i][SEGMENT_ORDER] = i;

    return buildPolygons(direction, parents, sons, count);
  }

  // parents are the crossings in x order, sons the same crossings in outline order
  private ExPolygon[] buildPolygons(int direction, double parents[][], double sons[][], int count) {
    // sonVec is reused for each piece and emptied with setSize(0); copyInto gives each piece its
    // own array of crossing pairs.
    Vector sonVec = new Vector(), polygons = new Vector();

    if (direction == UPWARDS) {
      // Scans left to right; a TOUCHED value above 0 marks a crossing already placed in an earlier
      // piece, so that crossing starts no new one.
      for (int i = 0; i < count; i++) if ((int)parents[i][TOUCHED] != 0) continue;
      else {
        // building the sub element of the polygon
        sonVec.setSize(0);
        double parent[] = parents[i];
        // the crossing that follows along the outline
        double son[] = sons[(int)parent[SEGMENT_ORDER] + 1];
        parent[TOUCHED] += 1;
        son[TOUCHED] += 1;
        sonVec.addElement(parent);
        sonVec.addElement(son);
        int currentOrder = (int)parent[X_ORDER];
        int nextOrder = (int)son[X_ORDER];

        // A son two or more ranks to the right leaves crossings in between. The loop takes them
        // from right to left, following each inner crossing to its successor, until a successor
        // sits just right of parent. Example: parent rank 0 and son rank 3 add the pair (rank 2,
        // its successor rank 1) and stop, giving the pairs (0,3),(2,1).
        if (nextOrder - currentOrder >= 2) {
          int j = nextOrder - 1;
          while (true) {
            double innerParent[] = parents[j];
            double innerSon[] = sons[(int)innerParent[SEGMENT_ORDER] + 1];
            int innerOrder = (int)innerSon[X_ORDER];
            sonVec.addElement(innerParent);
            sonVec.addElement(innerSon);
            // touch both, so they are not used again
            innerParent[TOUCHED] += 1;
            innerSon[TOUCHED] += 1;
            if (innerOrder - currentOrder == 1) break;
            j = innerOrder - 1;
          }
        }

        double representation[][] = new double[sonVec.size()][];
        sonVec.copyInto(representation);
        polygons.addElement(buildPolygon(representation, direction));
      }
    }
    else {
      // Mirrors the upward case, scanning right to left. Inner pairs start just right of son and
      // stop when a successor sits just left of parent. The outer pair is appended last, and
      // buildPolygon takes its starting vertex from that pair. Example: parent rank 3 and son rank
      // 0 add the pair (1, its successor 2) and stop, giving (1,2),(3,0).
      for (int i = count - 1; i >= 0; i--) if ((int)parents[i][TOUCHED] != 0) continue;
      else {
        // building the sub element of the polygon
        sonVec.setSize(0);
        double parent[] = parents[i];
        // the crossing that follows along the outline
        double son[] = sons[(int)parent[SEGMENT_ORDER] + 1];
        int currentOrder = (int)parent[X_ORDER];
        int nextOrder = (int)son[X_ORDER];

        if (currentOrder - nextOrder >= 2) {
          int j = nextOrder + 1;
          while (true) {
            double innerParent[] = parents[j];
            double innerSon[] = sons[(int)innerParent[SEGMENT_ORDER] + 1];
            int innerOrder = (int)innerSon[X_ORDER];
            sonVec.addElement(innerParent);
            sonVec.addElement(innerSon);
            // touch both, so they are not used again
            innerParent[TOUCHED] += 1;
            innerSon[TOUCHED] += 1;
            if (currentOrder - innerOrder == 1) break;
            j = innerOrder + 1;
          }
        }
        sonVec.addElement(parent); sonVec.addElement(son);
        parent[TOUCHED] += 1; son[TOUCHED] += 1;

        double representation[][] = new double[sonVec.size()][];
        sonVec.copyInto(representation);
        polygons.addElement(buildPolygon(representation, direction));
      }
    }
    ExPolygon result[] = new ExPolygon[polygons.size()];
    polygons.copyInto(result);
    return result;
  }

  // Builds a polygon from pairs of crossings, following the outline between each pair
  private ExPolygon buildPolygon(double seqs[][], int direction) {
    ExPolygon t = new ExPolygon();
    int size = seqs.length;

    // For DOWNWARDS, the piece opens at the vertex just after the edge of the last pair's second
    // crossing, before any pair is walked.
    if (direction == DOWNWARDS) {
      int keepFirst = (int)seqs[size - 1][SEGMENT_INDEX] + 1;
      t.addPoint(xpoints[keepFirst], ypoints[keepFirst]);
    }

    // Each pair adds its first junction, then the outline vertices from lv+1 through rv, then its
    // second junction; a junction equal to the adjoining vertex is not added twice. Example: lv 2
    // and rv 5, with both junctions mid-edge, add J1, P3, P4, P5, J2. One pair's last junction is
    // joined to the next pair's first by a straight step.
    for (int i = 0; i < size; i += 2) {
      double left[] = seqs[i];
      int lv = (int)left[SEGMENT_INDEX];
      t.addPoint(left[JUNCTION_X], left[JUNCTION_Y]);
      if (left[JUNCTION_X] != xpoints[lv + 1] ||
          left[JUNCTION_Y] != ypoints[lv + 1])
        t.addPoint(xpoints[lv + 1], ypoints[lv + 1]);
      double right[] = seqs[i + 1];
      int rv = (int)right[SEGMENT_INDEX];
      for (int j = lv + 2; j <= rv; j++)
        t.addPoint(xpoints[j], ypoints[j]);
      if (right[JUNCTION_X] != xpoints[rv] ||
          right[JUNCTION_Y] != ypoints[rv])
        t.addPoint(right[JUNCTION_X], right[JUNCTION_Y]);
    }
    t.closePath();
    return t;
  }

  /**
   * Removes small from big where both share the top level found by unfold. Crossings of small at
   * its own top are matched in slot MARK to the index of big's segment that holds the same
   * junction; big is rebuilt around the core of small, and pockets between inner crossing pairs
   * come back as separate polygons, or null when small crosses the top only twice.
   */
  private static ExPolygon[] cutOut(ExPolygon big, ExPolygon small) {
    // small is rotated so that point 0 is its leftmost top junction; its top crossings are then
    // found again, with one more slot for MARK.
    small.rotateToJunction(small.findCrossings(small.getBounds().y, CROSSING_LENGTH, DOWNWARDS)[0]);
    double sub[][] = small.findCrossings(small.getBounds().y, 1 + CROSSING_LENGTH, DOWNWARDS);
    int subCount = sub.length;

    // A MARK of -1 means no segment of big has matched this crossing yet.
    for (int i = 0; i < subCount; i++) sub[i][MARK] = -1;

    int found = 0;
    // big's segments are tried from the last one back. A crossing matches segment i when that
    // segment's start point equals the junction, or when the segment is horizontal at the
    // junction's height and x_i <= junction x < x_i+1. Once found reaches subCount, no further
    // tests run. Example: segment (0,4) to (10,4) matches a junction at (3,4) but not one at
    // (10,4).
    for (int i = big.npoints - 2; i >= 0; i--) {
      double large[] = new double[] {
        big.xpoints[i], big.ypoints[i], big.xpoints[i + 1], big.ypoints[i + 1]
      };
      for (int j = 0; j < subCount && found < subCount; j++) {
        double small2[] = sub[j];
        if (small2[MARK] >= 0) continue;
        double pt[] = new double[] {
          small2[JUNCTION_X], small2[JUNCTION_Y]
        };
        if ((large[0] == pt[0] && large[1] == pt[1]) ||
            (large[1] == large[3] && large[1] == pt[1] &&
             large[0] <= pt[0] && pt[0] < large[2])) {
          small2[MARK] = i;
          found++;
        }
      }
    }

    // Both buffers are reused for every piece; setPoints copies the points out of them.
    double ptsX[] = new double[(big.npoints + small.npoints) * 2];
    double ptsY[] = new double[(big.npoints + small.npoints) * 2];
    int count = 0;

    // Crossings come in left-to-right pairs. The first and last crossings bound the core cut, and
    // each pair in between, sub[2i+1] and sub[2i+2], bounds one pocket. Example: 6 crossings give
    // spmost 2, with pockets from sub[1],sub[2] and sub[3],sub[4]; 2 crossings give 0, and
    // elements stays null.
    int spmost = (subCount - 2) / 2;
    ExPolygon elements[] = null;

    if (spmost > 0) {
      elements = new ExPolygon[spmost];
      // peel out the spurs
      for (int i = 0; i < spmost; i++) {
        double left[] = sub[2 * i + 1];
        double right[] = sub[(i + 1) * 2];

        int bottomLeft = (int)Math.round(right[MARK]);
        int topRight = (int)Math.round(left[MARK]);
        int bottomRight = (int)Math.round(right[SEGMENT_INDEX]) + 1;
        int topLeft = (int)Math.round(left[SEGMENT_INDEX]);

        // first go down the left side
        count = 0;
        // A pocket runs over small's vertices from bottomRight back to topLeft, then big's from
        // topRight + 1 to bottomLeft, then right's junction when big's point at topRight differs
        // from it. setPoints marks the piece CLOCKWISE and does not close it.
        for (int j = bottomRight; j >= topLeft; j--) {
          ptsX[count] = small.xpoints[j];
          ptsY[count++] = small.ypoints[j];
        }
        // then go up the right side
        for (int j = topRight + 1; j <= bottomLeft; j++) {
          ptsX[count] = big.xpoints[j];
          ptsY[count++] = big.ypoints[j];
        }
        // finish up at the end of the left seg
        if (big.xpoints[topRight] != right[JUNCTION_X] || big.ypoints[topRight] != right[JUNCTION_Y]) {
          ptsX[count] = right[JUNCTION_X];
          ptsY[count++] = right[JUNCTION_Y];
        }

        ExPolygon element = new ExPolygon();
        element.setPoints(ptsX, ptsY, count);
        elements[i] = element;
      }
    }

    // remove the core graph as well
    double topLeft[] = sub[0];
    double bottomRight[] = sub[subCount - 1];

    // The core uses the outermost pair: big's points before bottomLeft, big's point at bottomLeft
    // unless it equals the first junction, small's vertices walked back from top to bottom, then
    // big's points from one past the first crossing's match to the end.
    int topRight = (int)Math.round(topLeft[MARK]) + 1;
    int bottomLeft = (int)Math.round(bottomRight[MARK]);

    int top = (int)Math.round(topLeft[SEGMENT_INDEX]) + 1;
    int bottom = (int)Math.round(bottomRight[SEGMENT_INDEX]);
    count = 0;

    // first go down the left side
    for (int i = 0; i < bottomLeft; i++) {
      ptsX[count] = big.xpoints[i];
      ptsY[count++] = big.ypoints[i];
    }
    // finish up at the end of the left seg
    if (big.xpoints[bottomLeft] != topLeft[JUNCTION_X] || big.ypoints[bottomLeft] != topLeft[JUNCTION_Y]) {
      ptsX[count] = big.xpoints[bottomLeft];
      ptsY[count++] = big.ypoints[bottomLeft];
    }

    // then to the bottom end of the left side
    for (int i = top; i >= bottom; i--) {
      ptsX[count] = small.xpoints[i];
      ptsY[count++] = small.ypoints[i];
    }
    for (int i = topRight; i < big.npoints; i++) {
      ptsX[count] = big.xpoints[i];
      ptsY[count++] = big.ypoints[i];
    }
    // big is rewritten in place: setPoints drops its cached bounds and sets it CLOCKWISE, and
    // closePath restores the closing edge.
    big.setPoints(ptsX, ptsY, count);
    big.closePath();
    return elements;
  }

  /**
   * Replaces each child that has children of its own with pieces cut along the top line of those
   * children. The children are handed to the pieces below that line, and the work repeats on the
   * replaced entry.
   */
  public void unfold() {
    if (children == null || children.size() == 0) return;
    // index moves on only past an entry without children. A split entry is replaced in place and
    // examined again, and new pieces are appended so the loop reaches them as children.size()
    // grows.
    for (int index = 0; index < children.size(); ) {
      ExPolygon e = childAt(index);
      Vector v = e.children;
      if (v == null || v.size() == 0) {
        index++;
        continue;
      }
      int count = v.size();
      // level is the smallest top y among e's children. Example: children with tops at y 40 and y
      // 25 give level 25.
      double level = Double.MAX_VALUE;
      for (int i = 0; i < count; i++) {
        ExPolygon child = (ExPolygon)v.elementAt(i);
        level = Math.min(level, child.getBounds().y);
      }
      // Each call rotates e's outline before reading crossings; left receives the pieces built
      // from UPWARDS crossings and right those built from DOWNWARDS ones.
      ExPolygon left[] = e.splitAtLevel(level, UPWARDS);
      ExPolygon right[] = e.splitAtLevel(level, DOWNWARDS);
      int eLeft = left.length;
      int eRight = right.length;

      // The first piece takes e's slot: left[0] when left has any piece, else right[0]. In that
      // case the second loop starts at 1, so no piece is listed twice.
      if (eLeft > 0) children.setElementAt(left[0], index);
      else children.setElementAt(right[0], index);
      for (int i = 1; i < eLeft; i++) children.addElement(left[i]);
      for (int i = (eLeft > 0 ? 0 : 1); i < eRight; i++) children.addElement(right[i]);

      // Only DOWNWARDS pieces receive e's children. A child inside a piece whose top matches the
      // piece's top within EPSILON is cut out by cutOut: its own children move to this top-level
      // list, and the returned pockets are appended. Any other enclosed child is nested under the
      // piece for a later visit. Removing from v while scanning it backward keeps the unvisited
      // children in place.
      for (int rightI = 0; rightI < eRight && v.size() > 0; rightI++) {
        ExPolygon parent = right[rightI];
        for (int j = v.size() - 1; j >= 0; j--) {
          ExPolygon child = (ExPolygon)v.elementAt(j);
          if (parent.compareTo(child) > 0) {
            // compare the top coordinates
            if (compareWithEpsilon(parent.getBounds().y, child.getBounds().y) == 0) {
              // tops coincide: cut the child out of the parent
              if (child.children != null) {
                Vector cc = child.children;
                for (int ccI = 0; ccI < cc.size(); ccI++)
                  children.addElement((ExPolygon)cc.elementAt(ccI));
              }
              ExPolygon elements[] = cutOut(parent, child);
              if (elements != null) {
                for (int m = 0; m < elements.length; m++)
                  children.addElement(elements[m]);
              }
            }
            else {
              if (parent.children == null) parent.children = new Vector();
              parent.children.addElement(child);
            }
            v.removeElementAt(j);
          }
        }
      }
      // the entry now at this index is examined again
    }
    // Splitting and cutting can leave several points along one line; this pass drops the middle
    // ones on every resulting entry.
    int size = children.size();
    for (int index = 0; index < size; index++)
      childAt(index).removeCollinearPoints();
  }

  /**
   * Copies len points in, keeping the current arrays when they are long enough. It drops the
   * bounds so they are recomputed later and sets the direction to CLOCKWISE without computing it.
   */
  private void setPoints(double points[], double pointsY[], int len) {
    if (xpoints.length < len) {
      xpoints = new double[len];
      ypoints = new double[len];
    }
    System.arraycopy(points, 0, xpoints, 0, len);
    System.arraycopy(pointsY, 0, ypoints, 0, len);
    npoints = len;
    bounds = null;
    roundDir = CLOCKWISE;
  }

  /**
   * Calls getRoundDir and getBounds, which fill their caches, so printing can change cached state;
   * coordinates are printed truncated to int.
   */
  public String toString() {
    StringBuffer result = new StringBuffer();
    result.append(getClass().getName()).append("@").append(hashCode());
    result.append("{n=").append(npoints).append(" ");
    result.append("round=").append((getRoundDir() == CLOCKWISE ? "CLK" : "ACLK")).append(" ");
    Rect2D bounds = getBounds();
    if (bounds != null) {
      String info = bounds.x + "_" + bounds.y + "_" + bounds.width + "_" + bounds.height + " ";
      result.append("bounds ").append(info);
    }
    for (int i = 0; i < npoints; i++) {
      result.append(" ");
      result.append((int)xpoints[i]).append("_").append((int)ypoints[i]);
    }
    result.append("}");
    return result.toString();
  }

  // Rotates the outline so that it starts and ends at the junction of the given crossing
  private void rotateToJunction(double seg[]) {
    double left[] = new double[] {
      seg[0], seg[1]
    }, right[] = new double[] {
      seg[2], seg[3]
    }, junc[] = new double[] {
      seg[JUNCTION_X], seg[JUNCTION_Y]
    };
    int up = (int)Math.round(seg[SEGMENT_INDEX]); // up index

    int count;
    int dir = (int)Math.round(seg[DIRECTION]);
    // The direction is read before the closing point is dropped, because getRoundDir reads
    // crossings, and those need the closed outline.
    int round = getRoundDir();

    // leftVertex means the junction is the edge's start point, rightVertex that it is the edge's
    // end point.
    boolean leftVertex = (junc[0] == left[0] && junc[1] == left[1]);
    boolean rightVertex = (junc[0] == right[0] && junc[1] == right[1]);
    // already starts at the junction
    if (leftVertex && up == 0 && round == CLOCKWISE) return;

    // The closing copy of point 0 is removed so each vertex appears once while rotating; the
    // junction written at both ends of the new arrays closes the outline again.
    if (xpoints[npoints - 1] == xpoints[0] && ypoints[npoints - 1] == ypoints[0])
      npoints--;
    // one extra point when the junction is a vertex, two otherwise
    count = npoints + (leftVertex || rightVertex ? 1 : 2);
    double coordsX[] = new double[count];
    double coordsY[] = new double[count];
    coordsX[0] = coordsX[count - 1] = junc[0];
    coordsY[0] = coordsY[count - 1] = junc[1];

    int len;
    // rotation
    if (round == CLOCKWISE) {
      // Copies points up+1 to the end, then 0 through up, into slots 1 onward. When the junction
      // is the edge's end vertex, up moves one step forward, wrapping from the last edge to 0, so
      // that vertex lands in the last slot, which already holds the junction. Example: 5 points,
      // up 2 and a mid-edge junction give J, P3, P4, P0, P1, P2, J.
      len = 0;
      if (rightVertex) {
        up = (up == npoints - 1) ? 0 : up + 1;
        double leftUp[] = {xpoints[up], ypoints[up]};
        double rightUp[] = {xpoints[up + 1], ypoints[up + 1]};
        len = 1;
      }
      System.arraycopy(xpoints, up + 1, coordsX, 1, npoints - up - 1);
      System.arraycopy(ypoints, up + 1, coordsY, 1, npoints - up - 1);
      System.arraycopy(xpoints, 0, coordsX, npoints - up, up + 1);
      System.arraycopy(ypoints, 0, coordsY, npoints - up, up + 1);
    }

    // anticlockwise: copy the points in reverse order
    else {
      // Copies from up down to 0, then from the last point down to up+1; reversing the order this
      // way turns an anticlockwise outline clockwise. When the junction is the edge's start
      // vertex, up moves one step back, wrapping to the last point, so that vertex lands in the
      // last slot. Example: 5 points, up 2 and a mid-edge junction give J, P2, P1, P0, P4, P3, J.
      len = 1;
      if (leftVertex) {
        up = (up == 0) ? npoints - 1 : up - 1;
        double leftDown[] = {xpoints[up], ypoints[up]};
        double rightDown[] = {xpoints[up + 1], ypoints[up + 1]};
      }
      for (int i = up; i >= 0; i--) {
        coordsX[len] = xpoints[i]; coordsY[len++] = ypoints[i];
      }
      for (int i = npoints - 1; i > up; i--) {
        coordsX[len] = xpoints[i]; coordsY[len++] = ypoints[i];
      }
    }

    // The new arrays are exactly count long. The cached bounds stay valid because the junction
    // lies on an existing edge.
    npoints = count; xpoints = coordsX; ypoints = coordsY;
    roundDir = CLOCKWISE;
  }

  public int compareTo(ExPolygon e) {
    return compare(this, e);
  }

  // returns a positive value if a contains b, a negative one if b contains a, else 0
  public static int compare(ExPolygon a, ExPolygon b) {
    // An overlap box without positive width and height gives 0 at once.
    Rect2D intersection = a.getBounds().intersection(b.getBounds());
    if (intersection.width <= 0 || intersection.height <= 0) return 0;

    // intersect at top horizontal line
    double level = intersection.y;
    // Both outlines are cut at the top of the overlap box. The length 1 + CROSSING_LENGTH leaves
    // slot MARK free to tag each crossing with its owner: 1 for a, 2 for b.
    double aBounds[][] = a.findCrossings(level, 1 + CROSSING_LENGTH, DOWNWARDS);
    double bBounds[][] = b.findCrossings(level, 1 + CROSSING_LENGTH, DOWNWARDS);

    int aCount = aBounds.length, bCount = bBounds.length;
    int count = aCount + bCount;

    for (int i = 0; i < aCount; i++) aBounds[i][MARK] = 1;
    for (int i = 0; i < bCount; i++) bBounds[i][MARK] = 2;

    double bounds[][] = new double[count][];
    System.arraycopy(aBounds, 0, bounds, 0, aCount);
    System.arraycopy(bBounds, 0, bounds, aCount, bCount);

    sort(bounds, BY_JUNCTION_DOWNWARDS);

    // the outermost crossings must belong to the same polygon
    if (bounds[0][MARK] != bounds[count - 1][MARK]) return 0;

    double outInIdentifier = bounds[0][MARK];
    // outPos counts the outer polygon's crossings that open the merged row before the other
    // polygon's first crossing; an even count leaves the other polygon in a gap, an odd one puts
    // it inside. Example: a at x 0 and 10, b at 3 and 7 sort as a,b,b,a, so outPos is 1 and
    // compareWithEpsilon(2, 1) gives 1, meaning a contains b. With a at 0,2,8,10 and b at 4,6,
    // outPos is 2 and the result is 0.
    int outPos = 1;
    while (true) {
      if (bounds[outPos][MARK] != outInIdentifier || outPos >= count - 1) break;
      outPos++;
    }
    // the other polygon must start inside the outer one
    if (outPos % 2 == 0) return 0;
    // Slot MARK holds 1 for a and 2 for b, so this returns 1 - 2 = -1 when a is outside (a
    // contains b) and 2 - 1 = 1 when b is outside; callers in add read >0 as e containing the
    // other.
    return compareWithEpsilon(bounds[outPos][MARK], outInIdentifier);
  }

  /**
   * A non-negative type compares that slot within EPSILON. For the junction keys, x decides first;
   * x values that differ by less than EPSILON compare as 0, with no tie-break. Exactly equal x
   * values are ordered by each edge's other end: the end with smaller y for BY_JUNCTION_UPWARDS,
   * the end with larger y for BY_JUNCTION_DOWNWARDS.
   */
  private static final int compareSegments(double a[], double b[], final int type) {
    if (type >= 0) return compareWithEpsilon(a[type], b[type]);
    switch (type) {
      case BY_JUNCTION_DOWNWARDS:
      case BY_JUNCTION_UPWARDS: {
        // check the x coordinate first
        double key1 = a[JUNCTION_X];
        double key2 = b[JUNCTION_X];
        if (key1 != key2) return compareWithEpsilon(key1, key2);
        double d1[], d2[];
        if (type == BY_JUNCTION_UPWARDS) {
          if (a[DIRECTION] == UPWARDS)
            d1 = new double[] {a[JUNCTION_X], a[JUNCTION_Y], a[2], a[3]};
          else
            d1 = new double[] {a[JUNCTION_X], a[JUNCTION_Y], a[0], a[1]};
          if (b[DIRECTION] == UPWARDS)
            d2 = new double[] {b[JUNCTION_X], b[JUNCTION_Y], b[2], b[3]};
          else d2 = new double[] {b[JUNCTION_X], b[JUNCTION_Y], b[0], b[1]};
        } else if (type == BY_JUNCTION_DOWNWARDS) {
          if (a[DIRECTION] == UPWARDS)
            d1 = new double[] {a[JUNCTION_X], a[JUNCTION_Y], a[0], a[1]};
          else
            d1 = new double[] {a[JUNCTION_X], a[JUNCTION_Y], a[2], a[3]};
          if (b[DIRECTION] == UPWARDS)
            d2 = new double[] {b[JUNCTION_X], b[JUNCTION_Y], b[0], b[1]};
          else d2 = new double[] {b[JUNCTION_X], b[JUNCTION_Y], b[2], b[3]};
        } else throw new RuntimeException("unsupport type " + type);
        return compareSegmentDirections(d1, d2);
      }
      default:
        throw new RuntimeException("Unsupport compareTo type " + type);
    }
  }

  /**
   * Origins are compared by x first; then dx1*dy2 is compared with dy1*dx2 and the result is
   * multiplied by the sign of the first vector's dy. Example: from one junction, (-1,1) against
   * (1,1) compares -1 with 1, and -1 times +1 puts the edge toward smaller x first; for (-1,-1)
   * against (1,-1) it is 1 times -1, again -1.
   */
  private static int compareVectors(double x1, double y1, double x2, double y2, double rx1,
                                    double ry1, double rx2, double ry2) {
    // check the different origins
    int result = compareWithEpsilon(x1, rx1);
    if (result != 0) return result;
    // check the slope
    return compareWithEpsilon((x2 - x1) * (ry2 - ry1), (y2 - y1) * (rx2 - rx1)) * compareWithEpsilon(y2, y1);
  }

  private static int compareSegmentDirections(double d1[], double d2[]) {
    return compareVectors(
        d1[0], d1[1], d1[2], d1[3], d2[0], d2[1], d2[2], d2[3]);
  }

  /**
   * values must hold at least one element, because the inner sort reads values[start] before
   * anything else.
   */
  private final static void sort(double values[][], int key) {
    sort(values, 0, values.length - 1, key);
  }

  /**
   * Stooge sort on the inclusive range start..end. It swaps the two ends into order and stops at
   * two elements or fewer. Otherwise it sorts the first part, then the last part, then the first
   * part again, each part leaving out twoThirds, which is a third of the range rounded down.
   * Example: range 0..5 gives twoThirds 2 and sorts 0..3, 2..5, 0..3.
   */
  public final static void sort(double values[][], int start, int end, int key) {
    if (compareSegments(values[start], values[end], key) > 0) {
      double tmp[] = values[start]; values[start] = values[end]; values[end] = tmp;
    }
    if (start + 1 >= end) return;
    // stooge sort
    int twoThirds = (end - start + 1) / 3;
    sort(values, start, end - twoThirds, key);
    sort(values, start + twoThirds, end, key);
    sort(values, start, end - twoThirds, key);
  }

  private final static Object[] reverse(Object array[]) {
    int length = array.length;
    int upTo = length / 2;
    length--;
    for (int i = 0; i < upTo; i++) {
      Object one = array[i];
      array[i] = array[length - i];
      array[length - i] = one;
    }
    return array;
  }

  private final static double[] reverse(double array[]) {
    int length = array.length;
    int upTo = length / 2;
    length--;
    for (int i = 0; i < upTo; i++) {
      double one = array[i];
      array[i] = array[length - i];
      array[length - i] = one;
    }
    return array;
  }

  /**
   * Example: sign(10, 0) is 1, sign(0, 10) is -1, sign(3, 3) is 0.
   */
  private final static int sign(double a, double b) {
    return a == b ? 0 : a > b ? 1 : -1;
  }

  private final ExPolygon childAt(int index) {
    return (ExPolygon)children.elementAt(index);
  }

  /**
   * Values closer than EPSILON, 0.00001, count as equal; otherwise the result is the plain sign of
   * c1 - c2. Example: 1.000004 against 1.0 gives 0.
   */
  private final static int compareWithEpsilon(double c1, double c2) {
    if (Math.abs(c1 - c2) < EPSILON) return 0;
    return c1 > c2 ? 1 : (c1 < c2 ? -1 : 0);
  }

  /**
   * Fills this outline, then each child from last to first, all in g's current colour; x and y
   * offset every point.
   */
  public void fill(Graphics g, double x, double y) {
    fillOutline(g, x, y);
    if (children != null) {
      for (int i = children.size() - 1; i >= 0; i--)
        childAt(i).fill(g, x, y);
    }
  }

  /**
   * A JGraphics is first unwrapped through getImpl. A Rasterable target gets the offset points as
   * doubles; any other target gets each coordinate and each offset rounded separately before they
   * are added. Example: 2.4 with offset 0.4 becomes 2 + 0 = 2.
   */
  public void fillOutline(Graphics g, double x, double y) {
    if (npoints < 2) return;
    if (g instanceof JGraphics) g = ((JGraphics)g).getImpl();
    if (g instanceof Rasterable) {
      double xpoints[] = new double[npoints], ypoints[] = new double[npoints];
      for (int i = 0; i < npoints; i++) {
        xpoints[i] = this.xpoints[i] + x; ypoints[i] = this.ypoints[i] + y;
      }
      ((Rasterable)g).fillPolygon(xpoints, ypoints, npoints);
    } else {
      int xpoints[] = new int[npoints], ypoints[] = new int[npoints];
      for (int i = 0; i < npoints; i++) {
        xpoints[i] = (int)Math.round(this.xpoints[i]) + (int)Math.round(x);
        ypoints[i] = (int)Math.round(this.ypoints[i]) + (int)Math.round(y);
      }
      g.fillPolygon(xpoints, ypoints, npoints);
    }
  }

  /**
   * When true, add runs verify on each new outline and verifyInterserction against each sibling it
   * is compared with.
   */
  public static boolean VERIFY = false;

  /**
   * UPWARDS and DOWNWARDS equal the values sign stores in DIRECTION, CLOCKWISE and ANTICLOCKWISE
   * the values getRoundDir copies from it; HORIZONTAL also marks an unknown direction.
   */
  public static final int UPWARDS = 1;
  public static final int HORIZONTAL = 0;
  public static final int DOWNWARDS = -1;
  public static final int CLOCKWISE = 1;
  public static final int ANTICLOCKWISE = -1;

  /**
   * Slot indexes in a crossing array, placed after the endpoint coordinates in slots 0 to 3.
   */
  private final static int JUNCTION_X = 4;
  private final static int JUNCTION_Y = 5;
  private final static int SEGMENT_INDEX = 6;
  private final static int DIRECTION = 7;
  private final static int X_ORDER = 8;
  private final static int SEGMENT_ORDER = 9;
  private final static int TOUCHED = 10;
  /**
   * MARK and CROSSING_LENGTH both equal 8, as does X_ORDER, so the x order, the match index in
   * cutOut and a crossing's array length all use slot 8; in findCrossings the array length 8 holds
   * only slots 0 to 7.
   */
  private final static int MARK = 8;
  private final static int CROSSING_LENGTH = 8;

  /**
   * Sort keys: negative values select the compound sort keys in compareSegments, non-negative ones
   * a single slot index.
   */
  private final static int BY_JUNCTION_UPWARDS = -1;
  private static final int BY_JUNCTION_DOWNWARDS = -2;

  static int drawCount = 0;
  public static java.awt.Graphics g;

  /**
   * Draws outlines only, for this polygon and then each child from last to first.
   */
  public void draw(Graphics g, double x, double y) {
    draw(g, x, y, false);
  }

  public void draw(Graphics g, double x, double y, boolean draw) {
    drawOutline(g, x, y, draw);
    if (children != null) {
      for (int i = children.size() - 1; i >= 0; i--)
        childAt(i).draw(g, x, y, draw);
    }
  }

  private static final boolean DRAW_OUTLINE = false;
  private static final double EPSILON = 0.00001;

  /**
   * With DRAW_OUTLINE false, the outline is stroked: one line per consecutive pair of points, plus
   * a line back to point 0 when the outline is not already closed, all offset by x and y.
   */
  public void drawOutline(Graphics g, double x, double y, boolean fill) {
    if (DRAW_OUTLINE) fillOutline(g, x, y);
    else {
      if (npoints <= 1) return;
      double firstX, firstY;
      double lastX = xpoints[0], lastY = ypoints[0];
      firstX = lastX; firstY = lastY;

      for (int i = 1; i < npoints; i++) {
        double newX = xpoints[i], newY = ypoints[i];
        drawLine(g, x + lastX, y + lastY, x + newX, y + newY);
        lastX = newX; lastY = newY;
      }
      double newX = xpoints[0], newY = ypoints[0];
      if (lastX != newX || lastY != newY)
        drawLine(g, x + lastX, y + lastY, x + newX, y + newY);
    }
  }

  /**
   * Rounds each end to int with Math.round; for example 2.5 becomes 3 and -2.5 becomes -2.
   */
  public static void drawLine(Graphics g, double x1, double y1, double x2, double y2) {
    g.drawLine((int)Math.round(x1), (int)Math.round(y1),
               (int)Math.round(x2), (int)Math.round(y2));
  }

  /**
   * Moves this polygon, its cached bounds and every descendant by minus dx and minus dy, so the
   * point (dx, dy) becomes the origin.
   */
  public void adjust(double dx, double dy) {
    for (int i = 0; i < npoints; i++) {
      xpoints[i] -= dx; ypoints[i] -= dy;
    }
    if (bounds != null) {
      bounds.x -= dx; bounds.y -= dy;
    }
    if (children == null || children.size() == 0) return;
    for (int i = 0; i < children.size(); i++)
      childAt(i).adjust(dx, dy);
  }

  /**
   * Scales the points of this polygon and every descendant by factor. The caches are dropped
   * inside the point loop, so a polygon with no points keeps its cached values.
   */
  public void zoom(double factor) {
    for (int i = 0; i < npoints; i++) {
      xpoints[i] *= factor; ypoints[i] *= factor;
      bounds = null; roundDir = HORIZONTAL;
    }
    if (children == null) return;
    for (int i = 0; i < children.size(); i++)
      childAt(i).zoom(factor);
  }

  // No intersection
  public boolean verifyInterserction(ExPolygon e) {
    StringBuffer result = new StringBuffer();

    // Tests every edge of this outline against every edge of e with getLineJunc. Only a crossing
    // strictly inside both edges is recorded: touching ends give an empty result and collinear
    // edges give null. When something is found, both polygons are dumped to standard output, the
    // list and a stack trace go to the error stream, and the method returns false.
    for (int i = 0; i < npoints - 1; i++) {
      double x1 = xpoints[i], y1 = ypoints[i];
      double x2 = xpoints[i + 1], y2 = ypoints[i + 1];

      for (int j = 0; j < e.npoints - 1; j++) {
        double junc[][] = getLineJunc(x1, y1, x2, y2,
                                      e.xpoints[j], e.ypoints[j], e.xpoints[j + 1], e.ypoints[j + 1]);
        // ignore all touched points
        if (junc != null && junc.length > 0) {
          result.append("this seg " + x1 + "_" + y1 + "_" + x2 + "_" + y2 +
                        " intersects with other " + e.xpoints[j] + "_" + e.ypoints[j] +
                        "_" + e.xpoints[j + 1] + "_" + e.ypoints[j + 1] + "\n");
        }
      }
    }
    if (result.length() == 0) return true;
    System.err.println("*** Verify intersection ***");
    dump(1);
    e.dump(1);
    System.err.println("Found following errors");
    System.err.print(result);
    new Exception().printStackTrace(System.err);
    System.err.println("***************************");
    return false;
  }

  // verify for points
  public void verify() {
    // Prints any failed check, with a dump and a stack trace, and returns nothing. It checks for
    // at least three points, a closed outline, no repeated consecutive point, no crossing between
    // edges three or more apart, and caches that match a fresh computation.
    int npoints = this.npoints;
    double xpoints[] = this.xpoints, ypoints[] = this.ypoints;
    StringBuffer result = new StringBuffer();

    if (npoints <= 2) result.append("Points are less than 3\n");
    if (!isClosed()) result.append("Unclosed\n");

    for (int i = 0; i < npoints - 1; i++) {
      if (xpoints[i] == xpoints[i + 1] && ypoints[i] == ypoints[i + 1])
        result.append("Dup points are at " + i + " " + xpoints[i] + "_" + ypoints[i] + "\n");
    }
    for (int i = 0; i < npoints - 2; i++) {
      if (xpoints[i] == xpoints[i + 1] && xpoints[i + 1] == xpoints[i + 2] &&
          (compareWithEpsilon(xpoints[i], xpoints[i + 1]) != compareWithEpsilon(xpoints[i + 1], xpoints[i + 2]))) {
        result.append("Overlap segs at X, pos " + i + " " + xpoints[i] + "_" + ypoints[i] + " " +
                      xpoints[i + 1] + "_" + ypoints[i + 1] + " " + xpoints[i + 2] + "_" +
                      ypoints[i + 2] + "\n");
      }
      if (ypoints[i] == ypoints[i + 1] && ypoints[i + 1] == ypoints[i + 2] &&
          (compareWithEpsilon(ypoints[i], ypoints[i + 1]) != compareWithEpsilon(ypoints[i + 1], ypoints[i + 2]))) {
        result.append("Overlap segs at Y, pos " + i + " " + xpoints[i] + "_" + ypoints[i] + " " +
                      xpoints[i + 1] + "_" + ypoints[i + 1] + " " + xpoints[i + 2] + "_" +
                      ypoints[i + 2] + "\n");
      }
    }

    // Pairs start three edges apart, so an edge is never tested against its neighbours; only a
    // one-point result counts, so touching and collinear edges pass.
    for (int i = 0; i < npoints - 3; i++) {
      for (int j = i + 3; j < npoints - 2; j++) {
        double junc[][] = getLineJunc(xpoints[i], ypoints[i], xpoints[i + 1], ypoints[i + 1],
                                      xpoints[j], ypoints[j], xpoints[j + 1], ypoints[j + 1]);
        // ignore all touched points
        if (junc != null && junc.length == 1)
          result.append("intersects seg "
                        + i + " and " + j + ", " +
                        xpoints[i] + "_" + ypoints[i] + "_" + xpoints[i + 1] + "_" + ypoints[i + 1] + " " +
                        xpoints[j] + "_" + ypoints[j] + "_" + xpoints[j + 1] + "_" + ypoints[j + 1] +
                        ", junc:" + junc[0][0] + "_" + junc[0][1]);
      }
    }

    // The cached box is set aside, recomputed and compared through Rect2D.equals; on a mismatch
    // the old box is put back, otherwise the new one stays.
    if (bounds != null) {
      Rect2D organic = bounds;
      bounds = null;
      if (!organic.equals(getBounds())) {
        result.append("Exprired bounds, org " + organic + ", new " + getBounds() + "\n");
        bounds = organic;
      }
    }
    // The direction is checked the same way: a cached value is recomputed by getRoundDir and put
    // back if the two differ.
    if (roundDir != HORIZONTAL) {
      int exprired = roundDir;
      roundDir = HORIZONTAL;
      if (exprired != getRoundDir()) {
        result.append("Exprired roundDir, org " + exprired + ", new " + roundDir + "\n");
        roundDir = exprired;
      }
    }
    if (result.length() > 0) {
      System.err.println("*** Verify polygon ***");
      dump(1);
      System.err.println("Found Following errors:");
      System.err.print(result.toString());
      new Exception().printStackTrace();
      System.err.println("**********************");
    }
  }

  public static double[][] getLineJunc(double l1[], double l2[]) {
    return getLineJunc(l1[0], l1[1], l1[2], l1[3], l2[0], l2[1], l2[2], l2[3]);
  }

  /**
   * Returns null when both segments lie on one line, and an empty array when they do not cross or
   * meet within EPSILON of an end point; otherwise a one-element array holds the crossing.
   * Example: (0,0)-(10,10) against (0,10)-(10,0) has slopes 1 and -1 and intercepts 0 and 10, so x
   * = (0-10)/(-1-1) = 5, and the result is {{5,5}}.
   */
  public static double[][] getLineJunc(double x1, double y1, double x2, double y2, double x3,
                                       double y3, double x4, double y4) {
    double l1k, l1b, l2k, l2b, x, y;

    // make sure x2 - x1 is never zero
    if (x1 == x2) {
      // Two vertical segments are parallel: the same x gives null, a different x an empty array.
      // Otherwise the segments swap roles so that the first is not vertical.
      if (x3 == x4) return (x1 == x3) ? null : new double[0][];
      double _x = x1; x1 = x3; x3 = _x;
      _x = x2; x2 = x4; x4 = _x;
      double _y = y1; y1 = y3; y3 = _y;
      _y = y2; y2 = y4; y4 = _y;
    }
    // The junction's y is read later from this line of the first segment.
    l1k = (y2 - y1) / (x2 - x1); l1b = y1 - l1k * x1;

    // line 2 may be vertical
    if (x3 == x4) {
      x = x3;
    } else {
      l2k = (y4 - y3) / (x4 - x3); l2b = y3 - l2k * x3;
      if (l2k == l1k) return (l2b == l1b) ? null : new double[0][];
      x = (l1b - l2b) / (l2k - l1k);
    }
    y = l1k * x + l1b;

    // a junction at an end point is seen as touching, not intersecting
    if ((compareWithEpsilon(x1, x) == 0 && compareWithEpsilon(y1, y) == 0) ||
        (compareWithEpsilon(x2, x) == 0 && compareWithEpsilon(y2, y) == 0) ||
        (compareWithEpsilon(x3, x) == 0 && compareWithEpsilon(y3, y) == 0) ||
        (compareWithEpsilon(x4, x) == 0 && compareWithEpsilon(y4, y) == 0))
      return new double[0][];

    // Both coordinates of the junction must lie between the ends of both segments: the two
    // comparisons give the same sign, or both give 0 along an axis on which a segment is flat.
    if (compareWithEpsilon(x1, x) == compareWithEpsilon(x, x2) &&
        compareWithEpsilon(y1, y) == compareWithEpsilon(y, y2) &&
        compareWithEpsilon(x3, x) == compareWithEpsilon(x, x4) &&
        compareWithEpsilon(y3, y) == compareWithEpsilon(y, y4))
      return new double[][] { { x, y } };
    return new double[0][];
  }

  /**
   * Joins the children's boxes through Rect2D.union, ignoring this polygon's own points, and
   * throws when there are no children.
   */
  public Rect2D getOutlineRect() {
    Rect2D bounds;
    if (children != null && children.size() != 0)
      bounds = childAt(0).getBounds();
    else throw new RuntimeException("Null ExPolygon");
    for (int i = 1; i < children.size(); i++) {
      ExPolygon current = childAt(i);
      bounds = bounds.union(current.getBounds());
    }
    return bounds;
  }

  /**
   * Shifts the whole tree so the children's joint box starts at the origin, and returns the old
   * top-left x and y.
   */
  public double[] adjust() {
    Rect2D rect = getOutlineRect();
    // adjust to left top
    adjust(rect.x, rect.y);
    return new double[] { rect.x, rect.y };
  }

  // Integer routines

  public static void drawRect(Graphics g, double x, double y, double width, double height) {
    g.drawRect((int)Math.round(x), (int)Math.round(y),
               (int)Math.round(width), (int)Math.round(height));
  }

  public static void fillRect(Graphics g, double x, double y, double width, double height) {
    g.fillRect((int)Math.round(x), (int)Math.round(y),
               (int)Math.round(width), (int)Math.round(height));
  }

  public static void drawString(Graphics g, String s, double x, double y) {
    g.drawString(s, (int)Math.round(x), (int)Math.round(y));
  }

  public static void dump(double coor[]) {
    dump(coor, System.out, false);
  }

  /**
   * Prints one crossing array on one line; d chooses full doubles over int-truncated endpoints and
   * junction. Arrays longer than 10 slots print slots 8 to 10 as x order, segment order and
   * touched; shorter ones print each slot from MARK on, so a 9-slot array shows its MARK and an
   * 8-slot one shows nothing more.
   */
  public static void dump(double coord[], PrintStream buf, boolean d) {
    if (d) {
      buf.print(
          "seg:" + coord[0] + "_" + coord[1] + "_" + coord[2] + "_" + coord[3] +
          " junc:" + coord[JUNCTION_X] + "_" + coord[JUNCTION_Y] + " segnum:" + coord[SEGMENT_INDEX] +
          (((int)coord[DIRECTION] == 1) ? " UP" :
           ((int)coord[DIRECTION] == -1) ? " DOWN" :
           ((int)coord[DIRECTION] == 0) ? " HORI" : " UNKNOWN DIR " + coord[DIRECTION])
          );
    } else {
      buf.print(
          "seg:" + (int)coord[0] + "_" + (int)coord[1] + "_" + (int)coord[2] + "_" +
          (int)coord[3] + " junc:" + (int)coord[JUNCTION_X] + "_" + (int)coord[JUNCTION_Y] +
          " segnum:" + coord[SEGMENT_INDEX] +
          (((int)coord[DIRECTION] == 1) ? " UP" :
           ((int)coord[DIRECTION] == -1) ? " DOWN" :
           ((int)coord[DIRECTION] == 0) ? " HORI" : " UNKNOWN DIR " + coord[DIRECTION])
          );
    }
    if (coord.length > 10) {
      buf.print(" xodr:" + (int)coord[X_ORDER]);
      buf.print(" segodr:" + (int)coord[SEGMENT_ORDER]);
      buf.print(" touched:" + (int)coord[TOUCHED]);
    } else {
      for (int i = MARK; i < coord.length; i++) buf.print(" " + i + ":" + coord[i]);
    }
    buf.println();
  }

  public void dump(int level) {
    dump(level, true);
  }

  /**
   * Prints to standard output, indented two spaces per level, then prints each child one level
   * deeper; children always print through toString, whatever nice is.
   */
  public void dump(int level, boolean nice) {
    for (int i = 0; i < level; i++) System.out.print("  ");
    System.out.print("" + level + ": ");
    if (nice) System.out.println(this);
    else System.out.println(hashCode());
    if (children != null) {
      for (int i = 0; i < children.size(); i++)
        childAt(i).dump(level + 1);
    }
  }

  public void dump(Graphics g, int off_x, int off_y) {
    fillDepth(g, off_x, off_y, 0);
  }

  /**
   * Writes one polygon per line as x_y, pairs. Starting at level -1 leaves the root and its direct
   * children unindented, with three spaces for each deeper level, and a root with no points prints
   * an empty line. An error opening the file is printed and swallowed.
   */
  public void save(String file) {
    try {
      java.io.PrintStream output = new java.io.PrintStream(new java.io.FileOutputStream(file));
      save(output, -1);
      output.close();
    } catch (java.io.IOException e) { e.printStackTrace(); }
  }

  private void save(java.io.PrintStream out, int level) throws java.io.IOException {
    if (npoints > 0) {
      for (int i = 0; i < level; i++) out.print("   ");
      for (int i = 0; i < npoints; i++) {
        out.print("" + xpoints[i] + "_" + ypoints[i] + ",");
      }
    }
    out.println();
    if (children == null) return;
    for (int i = 0; i < children.size(); i++)
      childAt(i).save(out, level + 1);
  }

  /**
   * Reads the format save writes. Blank lines and lines starting with # or ; are skipped; every
   * other line is one polygon whose numbers, split on spaces, commas and underscores, are taken as
   * x then y. Nesting comes from add's containment tests, not from indentation. add drops lines
   * left with fewer than three points after addPoint's merging. An odd count of numbers makes
   * nextToken throw NoSuchElementException, and an IOException is printed and gives null.
   */
  public static ExPolygon read(String path) {
    try {
      java.io.DataInputStream in = new java.io.DataInputStream(new java.io.FileInputStream(path));
      ExPolygon root = new ExPolygon();
      String line;
      while ((line = in.readLine()) != null) {
        ExPolygon iter = new ExPolygon();
        String trimmed = line.trim();
        if (trimmed.length() == 0 || trimmed.startsWith("#") || trimmed.startsWith(";")) continue;
        java.util.StringTokenizer token = new java.util.StringTokenizer(trimmed, " ,_");
        while (token.hasMoreTokens()) {
          iter.addPoint(new Double(token.nextToken()).doubleValue(), new Double(token.nextToken()).doubleValue());
        }
        root.add(iter);
      }
      in.close();
      return root;
    } catch (java.io.IOException e) { e.printStackTrace(); }
    return null;
  }

  /**
   * One fill colour per nesting depth for fillDepth; a depth above 5 falls outside the array.
   */
  private final static Color LAYER_COLORS[] = new Color [] {
                                              Color.white,
                                              Color.black,
                                              Color.blue,
                                              Color.red,
                                              Color.green,
                                              Color.yellow,
  };

  /**
   * fill paints this node and all its descendants in this depth's colour, then each child repaints
   * its own subtree in the next colour, so every depth shows in its own colour on top of the one
   * outside it.
   */
  private void fillDepth(Graphics g, int x, int y, int c) {
    g.setColor(LAYER_COLORS[c]);
    fill(g, x, y);
    if (children == null) return;
    for (int i = 0; i < children.size(); i++)
      childAt(i).fillDepth(g, x, y, c + 1);
  }

}
