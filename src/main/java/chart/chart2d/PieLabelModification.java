/*
 * Lays out the outside value labels of a pie chart so they do not overlap. Labels are split into a
 * left and a right column, each sorted top to bottom. They are then either moved sideways by
 * adjustLabelLocation or spread vertically within bounds by setLabelsLocation. The constructor
 * fixes labelHeight as the tallest label plus the gap, and most spacing tests use that unit.
 * islabelovrlap builds the sorted side lists and sets sorted, so a following layout call reuses
 * them; both layout methods return one slot per label index and change the stored position points
 * in place.
 */
package chart.chart2d;

import chart.ChartEnv;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

public class PieLabelModification {
	
	/**
	 * Area the labels must fit in; its height sets how many rows fit per side, and its left and
	 * right edges decide when a sideways-shifted label is dropped.
	 */
	Rectangle bounds;
	private ArrayList labels;
	/**
	 * Width plus one pixel of each label's value text, indexed like labels, with 0 for arcs
	 * without a value label; filled by setLabelsWidth and read by placeLabel and the right-edge
	 * test in adjustLabelLocation.
	 */
	private ArrayList labelWidths;
	private int labelGap;
	/**
	 * Row pitch used for spacing: the tallest value label's base height plus labelGap, or 0 when
	 * no label has a size.
	 */
	private int labelHeight = 0;
	private int labelCount;
	private float maxLabelNumber;
	/**
	 * Only its y is read: in spreadLabels, shortfall found above this line is resolved by pushing
	 * the top label up, below it by pushing the bottom label down.
	 */
	private Point2D.Double limitPoint;
	/**
	 * Rows per side that fit in bounds, set by calculatemaxLabelNum; setLabelsLocation drops
	 * labels beyond this count.
	 */
	private int visibleLabelCount = 0;
	private Arc2D firstArc;
	private Point2D.Double []anchorPoints;
	// Both lists hold alternating entries: label index (Integer), then label position (Point2D.Double).
	private ArrayList leftLabels;
	private ArrayList rightLabels;
	/**
	 * Set by islabelovrlap so the layout methods skip rebuilding the side lists it already sorted.
	 */
	private boolean sorted = false;
	private boolean alignTop;
	private boolean alignBottom;
	
	/**
	 * Constructs a new PieLabelModification.
	 * @param labels : ArrayList of arc labels in pie chart
	 * @param totalGap : int. gap between labels.
	 * @param bounds : Rectangle. area the labels are laid out in.
	 * @param maxLabelNumber : float. max number of labels that can be displayed.
	 * @param limitpoint : Point2D.Double. vertical limit used when spreading labels.
	 * @param labelIndex : int. current label index
	 * @param totalCnt : int. total number of labels
	 * @param octaNumber : int. total number in one octagon.
	 */
	public PieLabelModification (ArrayList labels, int totalGap, Rectangle bounds, float maxLabelNumber, Point2D.Double limitpoint,int labelIndex, int totalCnt, int octaNumber) {
		// The arcs are copied into a private list, so later changes to the caller's list do not
		// change which arcs are laid out; the arc objects themselves are shared.
		this.labels = new ArrayList();
		this.labels.addAll(labels);
		this.labelGap = totalGap;
		this.bounds = bounds;
		this.labelCount = labels.size();
		// labelCount and labelGap must be set before this call, since setLabelHeight loops to
		// labelCount and adds labelGap.
		setLabelHeight();
		this.maxLabelNumber = maxLabelNumber;
		this.limitPoint = limitpoint;
		findFirstFullArc();
		int movedLabelIndex = labelIndex;
		// Alignment comes from the label's place within its group of octaNumber: with octaNumber
		// 4, index 8 gives remainder 0 (top), 7 gives 3 (bottom), 5 gives neither; an octaNumber
		// of 0 makes the modulo below throw ArithmeticException.
		if(octaNumber == 1){
			alignTop = true;
			alignBottom = true;
		} else if (movedLabelIndex%octaNumber == 0){
			alignTop = true;
			alignBottom = false;
		} else if(movedLabelIndex%octaNumber == octaNumber - 1){
			alignBottom = true;
			alignTop = false;
		} else{
			alignTop = false;
			alignBottom = false;
		}
	}
	/**
	 * Rebuilds and sorts both side lists, then reports whether two neighbouring labels in a column
	 * are closer vertically than labelHeight. The difference is truncated to int, and a negative
	 * difference also counts. Example: labelHeight 18 with positions at y 100 and 115 gives 15, so
	 * it returns true.
	 */
	public boolean islabelovrlap(){
		divideLabels();
		sortLabels();
		sorted = true;
		Point2D.Double pre = null;
		Point2D.Double next = null;
		if(leftLabels == null && rightLabels == null){
			return false;
		}
		if(leftLabels != null){
			for(int i = 0; i < leftLabels.size(); i++){
				pre = next;
				// The i+=1 here plus the loop's i++ skip the index entries, so only the points at
				// offsets 1, 3, 5 and so on are compared.
				next = (Point2D.Double)leftLabels.get(i+=1);
				if(pre != null&& next != null){
					if((int)(next.y-pre.y) < this.labelHeight){
						return true;
					}
				}
			}
		}
		pre = null;
		next = null;
		if(rightLabels != null){
			for(int i = 0; i < rightLabels.size(); i++){
				pre = next;
				next = (Point2D.Double)rightLabels.get(i+=1);
				if(pre != null && next != null){
					if((int)(next.y-pre.y) < this.labelHeight){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Called at the start of both layout methods, before placeLabel and the right-edge test need
	 * the widths.
	 */
	public void setLabelsWidth(){
		labelWidths = new ArrayList();
		for(int i = 0; i < labelCount; i++){
			if(labels.get(i)!= null && (((Graph2DPieArc)labels.get(i)).getValueLabel()) != null){
				int width1 = (((Graph2DPieArc)labels.get(i)).getValueLabel().getLabelBaseDimension().width + 1);
				labelWidths.add(new Integer(width1));
			}else{
				labelWidths.add(new Integer(0));
			}
		}
	}
	
	/**
	 * Keeps the largest base height plus labelGap over all labels; heights 12 and 14 with a gap of
	 * 4 give 18. Arcs without a value label or dimension are ignored.
	 */
	public void setLabelHeight(){
		Dimension dimension = null;
		labelHeight = 0;
		if(labels != null){
			for(int i = 0; i < labelCount ; i++){
				if(labels.get(i) != null && ((Graph2DPieArc)labels.get(i)).getValueLabel() != null){
					dimension = ((Graph2DPieArc)labels.get(i)).getValueLabel().getLabelBaseDimension();
				    if((dimension != null) && ((dimension.height + labelGap) > labelHeight)){
					    labelHeight = dimension.height + labelGap;
				    }
				}
			}
		}
	}
	/**
	 * Number of labelHeight rows that fit in bounds.height, truncated; 200 / 18 gives 11. A
	 * labelHeight of 0 divides by 1 instead, so no division by zero occurs.
	 */
	public int getMaxLayLabelNum(){
		int baseHeight = 1;
		if(labelHeight > 0){
			baseHeight = labelHeight;
		}
		
		return bounds.height/baseHeight;
	}
	
	/**
	 * Each label drawn outside its slice and having a position goes to the left list when its
	 * arc's start point lies left of its middle point, otherwise to the right list, as index/point
	 * pairs. The stored points are the objects returned by getLabelPosition, which the layout
	 * methods later modify.
	 */
	public void divideLabels(){
		leftLabels = new ArrayList();
		rightLabels = new ArrayList();
		double left = 0;
		double right = 0;
		for(int i = 0; i < labels.size(); i++){
			if(labels.get(i) != null && !(((Graph2DPieArc)labels.get(i)).isLabelInSlice())){
				Point2D.Double point = ((Graph2DPieArc)labels.get(i)).getLabelPosition();
				if(labels.get(i) != null && point != null){
					if(((Graph2DPieArc)labels.get(i)).getArcStrPoint().x < (((Graph2DPieArc)labels.get(i)).getArcMiddlePoint().x)){
						leftLabels.add(new Integer(i));
						point = ((Graph2DPieArc)labels.get(i)).getLabelPosition();
						leftLabels.add(point);
					}else{
						rightLabels.add(new Integer(i));
						point = ((Graph2DPieArc)labels.get(i)).getLabelPosition();
						rightLabels.add(point);
					}
				}
			}
		}
	}
	/**
	 * Returns the list offset (even) of the pair whose arc middle point has the smallest y, the
	 * first such pair on ties; an empty list yields 0. Ordering uses the arc, not the label
	 * position.
	 */
	public int getTopIndex(ArrayList list){
		double heightL1 = Double.MAX_VALUE;
		int indexL1 = 0;
		for(int i = 0; i < list.size(); i+=2){
			int labIndex = (Integer)list.get(i);
			double temp = ((Graph2DPieArc)labels.get(labIndex)).getArcMiddlePoint().y;
			if(temp < heightL1){
				heightL1 = temp;
				indexL1 = i;
			}
		}
		return indexL1;
	}
	/**
	 * Selection sort: repeatedly takes the topmost remaining pair, so each side ends ordered from
	 * smallest to largest arc middle y.
	 */
	public void sortLabels(){
		ArrayList sorted = new ArrayList();
		ArrayList sorted2 = new ArrayList();
		Point2D.Double topPoint = null;
		
		int topLabelIndex;
		if(leftLabels != null){
			while(leftLabels.size()>0){
				topLabelIndex = getTopIndex(leftLabels);
				Integer indexT = (Integer)leftLabels.get(topLabelIndex);
				topPoint = (Point2D.Double)leftLabels.get(topLabelIndex+1);
				sorted.add(indexT);
				sorted.add(topPoint);
				// Removing twice at the same offset drops the index and then the point that
				// shifted into its slot.
				leftLabels.remove(topLabelIndex);
				leftLabels.remove(topLabelIndex); 
			}
			leftLabels.clear();
			leftLabels.addAll(sorted);
			sorted.clear();
		}
		if(rightLabels != null){
			while(rightLabels.size()>0){
				topLabelIndex = getTopIndex(rightLabels);
				Integer indexT = (Integer)rightLabels.get(topLabelIndex);
				topPoint = (Point2D.Double)rightLabels.get(topLabelIndex+1);
				sorted2.add(indexT);
				sorted2.add(topPoint);
				rightLabels.remove(topLabelIndex);
				rightLabels.remove(topLabelIndex); 
			}
			rightLabels.clear();
			rightLabels.addAll(sorted2);
			sorted2.clear();
		}
	}
	
	/**
	 * Removes number pairs from labelList in place, each time the pair whose arc has the smallest
	 * absolute value, the first on ties. Example: values 5, -2, 8 with number 1 remove the -2
	 * label. A list with fewer pairs than number is returned unchanged, so the loop cannot run out
	 * of pairs.
	 */
	public ArrayList cutLabels(ArrayList labelList, int number){
		if(labelList == null){
			return labelList;
		}
		
		if((labelList.size())/2 < number){
			return labelList;
		}
		
		labelCount = labels.size();
		// temp is indexed by label index so values are looked up straight from the index entries;
		// arcs without a number count as 0 and are removed first.
		double[] temp = new double[labelCount];
		double smallValue = 0;
		int smallLabel = -1;
		for(int i = 0; i < labelCount; i++){
			if(((Graph2DPieArc)labels.get(i)) != null && (((Graph2DPieArc)labels.get(i)).getNumber())!= null){
				temp[i] = Math.abs(((Graph2DPieArc)labels.get(i)).getNumber().doubleValue());
			}else{
				temp[i] = 0;
			}
		}
		
		// Repeatedly drop the label with the smallest absolute value.
		while(number > 0){
			for(int i = 0; i < labelList.size(); i+=2){
				double curNum = temp[(Integer)labelList.get(i)];
				// i==0 resets the minimum on each pass, so the smallest value from the previous
				// pass is not reused.
				if(i==0 || curNum < smallValue){
					smallValue = curNum;
					smallLabel = i;
				}
			}
			if(smallLabel >= 0){
				labelList.remove(smallLabel);
				labelList.remove(smallLabel);
			}
			number--;
		}
		
		
		return labelList;
	}
	public void calculatemaxLabelNum(){
		visibleLabelCount = getMaxLayLabelNum();
	}
	
	/**
	 * Resolves overlaps sideways, one column at a time from the top. A label overlapping the
	 * previous kept label is moved beside it by placeLabel; once one has been moved, the next
	 * overlapping label is dropped (null) rather than set in a third column. dr records that the
	 * previous kept label was moved.
	 */
	public ArrayList adjustLabelLocation(){
		ArrayList resultList = new ArrayList();
		setLabelsWidth();
		if(!sorted){
			divideLabels();
			sortLabels();
		}
		
		// One slot per label index; slots left null get no position, including labels drawn inside
		// their slices.
		for(int i = 0; i < labelCount; i++){
			resultList.add(null);
		}
		Point2D.Double preRight = null;
		Point2D.Double nxtRight = null;
		int preNum = 0;
		int nxtNum = 0;
		boolean dr = false;
		
		
		if(leftLabels.size() == 2 && leftLabels != null){
			resultList.set((Integer)leftLabels.get(0),(Point2D.Double)leftLabels.get(1));
		}
		
		if (leftLabels != null && (leftLabels.size() > 2)) {
			resultList.set((Integer)leftLabels.get(0),(Point2D.Double)leftLabels.get(1));
			preRight = (Point2D.Double)leftLabels.get(1);
			preNum = (Integer)leftLabels.get(0);
			dr = false;
			double overlaped;
			for(int i = 2; i < leftLabels.size(); i+=2){
				nxtRight = (Point2D.Double)leftLabels.get(i+1);
				nxtNum = (Integer)leftLabels.get(i);
				if(labelsOverlap(preNum,nxtNum, preRight, nxtRight)){
					// The bottom label of a column is never dropped or moved sideways; it is
					// pushed down by the shortfall instead: labelHeight 18 and a 10 pixel gap move
					// it down 8.
					if(i == leftLabels.size()-2){
						overlaped = overlapDeficit(preRight, ((Point2D.Double)leftLabels.get(i+1)));
						nxtRight.y+=overlaped;
						resultList.set(nxtNum, nxtRight);
					}else if(dr){
						resultList.set(nxtNum, null);
					}else{
						placeLabel(true, preRight, nxtRight, preNum, nxtNum);
						// A label shifted past the left edge of bounds is dropped and does not
						// become the new previous, so the next label is compared against the last
						// kept one.
						if(nxtRight.x < bounds.x){
							nxtRight = null;
						} else{	
							preRight = nxtRight;				
							preNum = nxtNum;
							dr = true;
						}			
						resultList.set(nxtNum, nxtRight);
					}		
				}else{
					// A label clear of the previous one keeps its position, becomes the new
					// previous and resets dr.
					preRight = (Point2D.Double)leftLabels.get(i+1);
					preNum = (Integer)leftLabels.get(i);
					resultList.set(nxtNum, nxtRight);
					dr = false;
				}
				
			}
		}
		
		preRight = null;
		nxtRight = null;
		preNum = 0;
		nxtNum = 0;
		
		if(rightLabels.size() == 2 && rightLabels != null){
			resultList.set((Integer)rightLabels.get(0),(Point2D.Double)rightLabels.get(1));
		}
		
		if (rightLabels != null && (rightLabels.size() > 2)) {
			resultList.set((Integer)rightLabels.get(0),(Point2D.Double)rightLabels.get(1));
			preRight = (Point2D.Double)rightLabels.get(1);
			preNum = (Integer)rightLabels.get(0);
			dr = false;
			double overlaped;
			for(int i = 2; i < rightLabels.size(); i+=2){
				nxtRight = (Point2D.Double)rightLabels.get(i+1);
				nxtNum = (Integer)rightLabels.get(i);
				if(labelsOverlap(preNum,nxtNum, preRight, nxtRight)){
					if(i == rightLabels.size()-2){
						overlaped = overlapDeficit(preRight, ((Point2D.Double)rightLabels.get(i+1)));
						nxtRight.y+=overlaped;
						resultList.set(nxtNum, nxtRight);
					}else if(dr){
						resultList.set(nxtNum, null);
					}else{
						placeLabel(false, preRight, (Point2D.Double)rightLabels.get(i+1), preNum, (Integer)rightLabels.get(i));
						// On the right the shifted label is dropped when its right edge, x plus
						// its own width, passes the right edge of bounds.
						if((nxtRight.x + ((Integer)labelWidths.get(nxtNum)).intValue())> (bounds.x+bounds.width)){// now value is only text width
							nxtRight = null;
						}else{	
							preRight = nxtRight;				
							preNum = nxtNum;
							dr = true;
						}			
						resultList.set(nxtNum, nxtRight);	
						}
					
				}else{
					preRight = nxtRight;
					preNum = nxtNum;
					resultList.set(nxtNum, nxtRight);
					dr = false;
				}
			}
		}
		
		return resultList;
		
	}
	/**
	 * Left labels go left of the previous one by the current label's width plus STATIC_HINT_GAP;
	 * right labels go right of it by the previous label's width plus that gap. Only current.x
	 * changes, in place.
	 */
	private void placeLabel(boolean left, Point2D.Double previous, Point2D.Double current, int preIndex, int nxtIndex){
		if(previous == null || current == null){
			return;
		}else if(left){
			current.x = previous.x - ChartEnv.STATIC_HINT_GAP - ((Integer)labelWidths.get(nxtIndex)).intValue();
		}else{
			current.x = previous.x + ChartEnv.STATIC_HINT_GAP + ((Integer)labelWidths.get(preIndex)).intValue();
		}
	}
	/**
	 * Uses the first label's own base height without labelGap, so it is looser than labelHeight:
	 * height 12 with a y difference of 10 is an overlap, with 12 it is not. A null point never
	 * overlaps.
	 */
	private boolean labelsOverlap(int labelNumber1, int labelNumber2, Point2D.Double label1, Point2D.Double label2){
		if(label1 == null || label2 == null){
			return false;
		}
		int height = (((Graph2DPieArc)labels.get(labelNumber1)).getValueLabel().getLabelBaseDimension().height);	
		double tempHeight = label2.y - label1.y;
		if((tempHeight) < height){
			return true;
		}else{
			return false;
		}
	}
	
	
	/**
	 * Stores the full arc of the first non-null entry; firstArc stays null when all entries are
	 * null.
	 */
	private void findFirstFullArc(){
		boolean found = false;
		for(int  i = 0; !found && i < labels.size(); i++ ){
			if(labels.get(i)!= null){
				firstArc =  ((Graph2DPieArc)labels.get(i)).getFullArc();
				found = true;
			}
		}
	}
	
	/**
	 * Vertical layout: cuts each column to visibleLabelCount rows, dropping the smallest values,
	 * then spreads the rest with spreadLabels. Returned points carry only y, with x set to 0; a
	 * lone label on a side gets a fresh getLabelPosition result instead.
	 */
	public ArrayList setLabelsLocation(){
		ArrayList resultList = new ArrayList();
		setLabelsWidth();
		
		if(!sorted){
			divideLabels();
			sortLabels();
		}
		calculatemaxLabelNum();
		for(int i = 0; i < labelCount; i++){
			resultList.add(null);
		}
		
			
		// More pairs than rows remain here, so num never exceeds the pair count and cutLabels
		// removes exactly num pairs; with visibleLabelCount 0 the column is emptied.
		if (leftLabels != null && (leftLabels.size()/2 > visibleLabelCount)) {
			int num = (leftLabels.size()/2 - visibleLabelCount);
			cutLabels(leftLabels, num);
		
		}
		
		if (rightLabels != null && (rightLabels.size()/2 > visibleLabelCount)) {
			int num = (rightLabels.size()/2 - visibleLabelCount);
			cutLabels(rightLabels, num);
			
		}
			
		if(leftLabels.size() == 2 && leftLabels != null){
			int num = (Integer)leftLabels.get(0);
			resultList.set(num, ((Graph2DPieArc)labels.get(num)).getLabelPosition());
		}
		
		if (leftLabels.size() > 2 && leftLabels != null) {
			spreadLabels(leftLabels);
			for(int i = 0; i < leftLabels.size(); i+=2){
				resultList.set(((Integer)leftLabels.get(i)), new Point2D.Double(0, (((Point2D.Double)leftLabels.get(i+1)).y)));
			}
		}
		
		if(rightLabels.size() == 2 && rightLabels != null){
			int num = (Integer)rightLabels.get(0);
			resultList.set(num, ((Graph2DPieArc)labels.get(num)).getLabelPosition());
		}
		
		if (rightLabels.size() > 2 && rightLabels != null) {
			spreadLabels(rightLabels);
			for(int i = 0; i < rightLabels.size(); i+=2){
				resultList.set(((Integer)rightLabels.get(i)), new Point2D.Double(0, (((Point2D.Double)rightLabels.get(i+1)).y)));
			}
		}
		
		return resultList;
		
	}
	
	// Spreads the labels vertically so they no longer overlap; returns the shift applied above and below.
	private double[] spreadLabels(ArrayList labelList) {
		double[] array = new double[2];
		array[0] = 0;
		array[1] = 0;
		// Free space above the top label and below the bottom of the last label; absolute values,
		// so a label past an edge still yields positive room.
		double roomAbove = Math.abs(((Point2D.Double)labelList.get(1)).y - bounds.y);
		double roomBelow = Math.abs((bounds.y + bounds.height) - (((Point2D.Double)labelList.get(labelList.size()-1)).y + labelHeight));
		double excessSpace = 0;
		// Slot k holds the surplus of the gap between labels k and k+1 over labelHeight; the last
		// slot stays 0, since there is one gap fewer than labels.
		double[] excessSpaces = new double[labelList.size()/2];
		if (labelList != null && (labelList.size() > 2)) {
			int curLabel = 3;
			int index = 0;
			boolean underLimit = true;
			while (curLabel < labelList.size()) {
			
				double p = ((Point2D.Double)labelList.get(curLabel-2)).y;
				double q = ((Point2D.Double)labelList.get(curLabel)).y;
				// Once a label's center passes limitPoint.y, this and all later shortfalls go to
				// the bottom shift; before that they go to the top shift.
				if(underLimit && ((q+labelHeight/2)> limitPoint.y)){
					underLimit = false;
				}
				double yCord;
				if(q-p < labelHeight){
					yCord = labelHeight - (q-p);
				}else{
					yCord = 0;
				}
				double yCord2;
				if(q-p > labelHeight){
					yCord2 = q-p-labelHeight;
				}else{
					yCord2 = 0;
				}
				if(yCord2 > 0){
					excessSpace += yCord2;
					excessSpaces[index] = yCord2;
				}else{
					excessSpaces[index] = yCord2;
				}
				
				if(underLimit){
					array[0] += yCord;
				}else{
					array[1] += yCord;
				}
				
				curLabel += 2;
				index++;
			}
			// Keeps the division below from dividing by zero when no gap had surplus.
			if(excessSpace == 0){
				excessSpace = 1;
			}
			
			
			// When neither end has enough room, the surplus weights are cleared, so the middle
			// labels are packed at labelHeight with no extra space.
			if(array[0] > roomAbove && array[1] > roomBelow){
				for(int i =0; i < excessSpaces.length; i++){
					excessSpaces[i] = 0;
				}
				
			}
			// Shortfall one end cannot absorb moves to the other end, then both shifts are clamped
			// to the available room, so some overlap may remain.
			if(array[0]> roomAbove){
				array[1]+= array[0]-roomAbove;
			
			}
			if(array[1] > roomBelow){
				array[0]+= array[1]-roomBelow;
			}
			array[0] = array[0]>roomAbove? roomAbove : array[0];
			array[1] = array[1]>roomBelow? roomBelow : array[1]; 
			 
			((Point2D.Double)labelList.get(1)).y -= array[0];
			
			((Point2D.Double)labelList.get(labelList.size()-1)).y += array[1];
		
			// Free space between first and last label after stacking the middle ones: span from
			// first bottom to last top (at least 1) minus (labels - 2) * labelHeight, not below 0.
			double size =  ((Point2D.Double)labelList.get(labelList.size()-1)).y - (((Point2D.Double)labelList.get(1)).y+labelHeight);
			size = size > 0? size:1;
			size = size - ((labelList.size()/2-2)*labelHeight);
			size = size < 0? 0:size;
			curLabel = 3;
			index = 0;
			// Restacks each middle label one labelHeight below the one above, plus a share of the
			// free space in proportion to the surplus of its original upper gap. Example:
			// labelHeight 20, labels at 100, 110, 150 in ample bounds: shortfall 10 moves the top
			// to 90, free space is 150-110-20 = 20, the middle label's share is 0 and it lands at
			// 110.
			while(curLabel < labelList.size()-2){
				((Point2D.Double)labelList.get(curLabel)).y = ((Point2D.Double)labelList.get(curLabel-2)).y + labelHeight;
				if(size > 0){
					((Point2D.Double)labelList.get(curLabel)).y += size *(excessSpaces[index])/excessSpace;
				}
				curLabel += 2;
				index++;
			}
		
				
			}
		
		return array;
	}
	
	/**
	 * True when the space from the top label to the bottom of bounds holds all labels stacked at
	 * labelHeight; a side with at most one label gives false.
	 */
	private boolean hasRoomBelow(ArrayList labelList) {
		if (labelList == null) {
			return false;
		}
		if (labelList.size() <= 2) {
			return false;
		}
		
		double top = ((Point2D.Double) labelList.get(1)).y;
		double bottalestest = bounds.y + bounds.height;
		bottalestest -= top;
		if (bottalestest >= ((labelList.size()/2) * labelHeight)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Like hasRoomBelow, but the space must also hold the surplus spacing reported by
	 * overlapExtra.
	 */
	private boolean hasRoomAfterSpacing(ArrayList labelList) {
		if (labelList == null) {
			return false;
		}
		if (labelList.size() <= 2) {
			return false;
		}
		
		double top = ((Point2D.Double) labelList.get(1)).y;
		double extra = overlapExtra(labelList);
		double bottalestest = bounds.y + bounds.height;
		bottalestest -= top;
		if (bottalestest >= ((labelList.size()/2) * labelHeight) + extra) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Sum of each gap's surplus over labelHeight; gaps of 30 and 10 with labelHeight 20 give 10.
	 * Returns 1 instead of 0 when there is no surplus or at most one label.
	 */
	private double overlapExtra(ArrayList list){
		if(list == null){
			return 1;
		}
		if (list.size() <= 2){
			return 1;
		}
		double extra = 0;
		for(int i = 3; i < list.size(); i+=2){
			double p = ((Point2D.Double)list.get(i-2)).y;
			double q = ((Point2D.Double)list.get(i)).y;
			if((q-p)>labelHeight){
				extra += ((q-p)- labelHeight);
			}
		}
		return extra > 0 ? extra : 1; 
	}
	
	/**
	 * Space left below the top label after stacking all labels at labelHeight, or 0 when they do
	 * not fit; a null list gives 1.
	 */
	private double overflowAmount(ArrayList list){
		if(list == null){
			return 1;
		}
		double room = roomBelow(list);
		room = room - ((list.size()/2)*labelHeight);
		if(room <= 0){
			return 0;
		}else{
			return room;
		}
	}
	
	/**
	 * Method roomBelow.
	 * @param list
	 * @return double
	 */
		
	private double roomBelow(ArrayList list){
		if(list == null){
			return 0;
		}
		// Needs at least one pair, as it reads the top label's point at offset 1.
		double top = ((Point2D.Double) list.get(1)).y;
		double bottom = (bounds.y + bounds.height)-top;
		return bottom;
	}
	/**
	 * Method totalLabelHeight.
	 * @param list
	 * @return double
	 */
	
	private double totalLabelHeight(ArrayList list){
		if(list == null){
			return 0;
		}
		return ((list.size()/2)* labelHeight);
	}
	
	/**
	 * Method excessGap.
	 * @param fixed
	 * @param changed
	 * @return double
	 */
	
	private double excessGap(Point2D.Double fixed, Point2D.Double changed){
		// Surplus of the gap over labelHeight, 0 when the labels touch or overlap.
		double ahh = changed.y - fixed.y;
		if(ahh <= labelHeight){
			return 0;
		}else{
			return ahh - labelHeight;
		}
	}
	
	/**
	 * Shortfall of the gap below labelHeight; adjustLabelLocation adds it to push an overlapping
	 * bottom label down.
	 */
	private double overlapDeficit(Point2D.Double fixed, Point2D.Double changed){
		double ahh = changed.y - fixed.y;
		if(ahh >= labelHeight){
			return 0;
		}else{
			return labelHeight - ahh;
		}
	}
	// Moves a label back inside rc; labels outside the arc's vertical body span use the simpler form.
	public void moveSlimLegLabel(Rectangle rc, Graph2DPieArc arc, Point2D.Double location ,int labelWidth, boolean onLeft, boolean useSpecialLabelPosForSlimPie) {
		// Inside the band centered on vertex[0][1] with half-height vertex[8][1]/2, the label is
		// moved horizontally back into rc but kept 1.5 STATIC_HINT_GAP from the arc's vertex x
		// limits; outside it the five-argument form is used. The label center is y plus
		// labelHeight/2, an integer division.
		if((rc == null) || (location == null) || (arc == null)){
			return;
		}else{
			
			boolean useNormal = false;
			if(((location.y+labelHeight/2) < (arc.vertex[0][1]-arc.vertex[8][1]/2.0F)) || ((location.y+labelHeight/2) > (arc.vertex[0][1]+arc.vertex[8][1]/2.0F)))
				useNormal = true;
				
			if(useNormal)
				moveSlimLegLabel(rc, arc, location, labelWidth, onLeft);
			else{
				if(onLeft){
					if(location.x >= rc.x) return;
					// Moves right by the overrun plus WORDWRAPPER_GAP, but no further than leaves
					// 1.5 STATIC_HINT_GAP before vertex[0][0]; a cap of 0 or less means no move.
					double move = (rc.x - location.x) + ChartEnv.WORDWRAPPER_GAP;
					double otherhalf = (arc.vertex[0][0] - (location.x+labelWidth))-1.5*ChartEnv.STATIC_HINT_GAP;
					move = move <= otherhalf ? move : otherhalf;
					if(move <= 0) return;
					location.x += move;
				}
				else{
					if((location.x+labelWidth) <= (rc.x+rc.width))
						return;
					double move = ((location.x+labelWidth)-(rc.x+rc.width)) + ChartEnv.WORDWRAPPER_GAP;
					// Mirror case: the move left stops 1.5 STATIC_HINT_GAP short of vertex[0][0] +
					// vertex[8][0].
					double otherhalf = (location.x-(arc.vertex[0][0]+arc.vertex[8][0]))-1.5*ChartEnv.STATIC_HINT_GAP;
					move = move <= otherhalf ? move : otherhalf;
					if(move <= 0) return;
					location.x -= move;
				}
			}
		}
	}
		
	/**
	 * Moves location.x in place so the label lies inside rc, capped by the arc middle x: on the
	 * left the label's right edge stays WORDWRAPPER_GAP short of it, on the right its left edge
	 * may reach it. Example on the left: rc.x 50, x 30, width 40 and middle x 200 give a move of
	 * 20 plus the gap, capped at 130 minus the gap.
	 */
	public void moveSlimLegLabel(Rectangle rc, Graph2DPieArc arc, Point2D.Double location ,int labelWidth, boolean onLeft) {
		if((rc == null) || (location == null) || (arc == null)){
			return;
		}else{
			if(onLeft){
				if(location.x >= rc.x) return;
				double move = (rc.x - location.x) + ChartEnv.WORDWRAPPER_GAP;
				double otherhalf = (arc.getArcMiddlePoint().x - (location.x+labelWidth)) - ChartEnv.WORDWRAPPER_GAP;
				move = move <= otherhalf ? move : otherhalf;
				if(move <= 0) return;
				location.x += move;
			}
			else{
				if((location.x+labelWidth) <= (rc.x+rc.width))
					return;
				double move = ((location.x+labelWidth)-(rc.x+rc.width)) + ChartEnv.WORDWRAPPER_GAP;
				double otherhalf = (location.x - arc.getArcMiddlePoint().x);
				move = move <= otherhalf ? move : otherhalf;
				if(move <= 0) return;
				location.x -= move;
			}
		}
	} 
}
