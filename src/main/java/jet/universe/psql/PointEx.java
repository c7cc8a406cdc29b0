/*
 * Adds to an AWT Point a package-visible rawReplace flag, false unless set, read through
 * isRawReplce.
 */
package jet.universe.psql;

import java.awt.Point;

public class PointEx extends Point {
	boolean rawReplace = false;
	
	public PointEx(){
		super();		
	}
	
	public PointEx(Point p){
		super(p);
	}
	
	public boolean isRawReplce() {
		return rawReplace;
	}

}
