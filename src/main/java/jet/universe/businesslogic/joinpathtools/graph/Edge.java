/*
 * Represents a link between two named endpoints, whose key "(start,end)" is passed to
 * GraphElement. Equality ignores direction, and each edge also carries a type code and a list of
 * peer objects.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import java.util.ArrayList;

public class Edge extends GraphElement {

    private String start = ""; 
    private String end = "";
    private int type = 0;
    private ArrayList peerObjects = new ArrayList();
    
    /**
     * Keeps the given list itself, so later addPeerObject calls add to that list.
     */
    public void setPeerObjects(ArrayList lst) {this.peerObjects = lst;}
    public void addPeerObject(Object obj) {this.peerObjects.add(obj);}
    public ArrayList getPeerObjects() {return this.peerObjects;}
    
    public String getTable1Name() {
    	return this.startKey();
    }
    
    public String getTable2Name() {
    	return this.endKey();
    }
    
    /**
     * For example, key("A","B") gives "(A,B)", and getKey2 on that edge gives "(B,A)".
     */
    public static String key(String start, String end) {
        return "(" + start + "," + end + ")";
    }
    
    public String getKey2() {
        return key(end,start);
    }

    public Edge(String start, String end) {
        super(key(start, end));
        this.start = start;
        this.end = end;
    }

    public int type() {
        return this.type;
    }
    
    public void setType(int type2) {
    	type = type2;
    }
    public String startKey() {
        return this.start;
    }

    public String endKey() {
        return this.end;
    }

    /**
     * Matches either direction, so (A,B) equals (B,A). The argument is cast, so a non-Edge throws
     * ClassCastException.
     */
    public boolean equals(Object o) {
        if (((Edge)o).start.equals(start)) {
            if (((Edge)o).end.equals(end)) {
                return true;
            }
        } else if (((Edge)o).end.equals(start)) {
            if (((Edge)o).start.equals(end)) {
                return true;
            }
        }
        return false;
    }

    public boolean equals(String oStart, String oEnd) {
        if (oStart.equals(start)) {
            if (oEnd.equals(end)) {
                return true;
            }
        } else if (oEnd.equals(start)) {
            if (oStart.equals(end)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for a loop, where both endpoints are the same table name.
     */
    public boolean isPoint() {
        if (this.startKey().equals(this.endKey())) {
            return true;
        } else {
            return false;
        }
    }
    
}
