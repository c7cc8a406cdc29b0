/*
 * Enumerates the k-element subsets of n elements in increasing index order, with currentIndices
 * holding the last subset produced. The constructors lower the final index by one so that the
 * first advance yields {0,1,...,k-1}. maxIndices holds the last subset, {n-k,...,n-1}, and hasNext
 * is true while any position is below its maximum. next returns elements and nextIndex returns
 * indices, but both advance the same state, so mixing them skips subsets. With k of 0, exactly one
 * empty subset is produced.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import java.lang.reflect.Array;
import java.util.Iterator;

//this class use string presented digital to denote every combination precisely.
public class Combination implements Iterator<Object>
{
    /**
     * Final index per position, for example {2,3,4} for n=5 and k=3.
     */
    private int[] maxIndices;
    private int[] currentIndices;
    private Object[] elements;
    private int subsetSize;
    /**
     * Only read when subsetSize is 0, to produce the single empty subset once.
     */
    private boolean consumed = false;

    /**
     * Elements are the strings "1" to "n". For n=4 and k=2, currentIndices starts at {0,0} and
     * maxIndices is {2,3}.
     */
    public Combination(int elemNum, int subElemNum) {
        validate(elemNum, subElemNum);
        this.subsetSize = subElemNum;
        this.elements = new String[elemNum];
        this.maxIndices = new int[this.subsetSize];
        this.currentIndices = new int[this.subsetSize];

        for(int i=0; i<subsetSize; i++) {
            currentIndices[i] = i;
        }

        if(subElemNum > 0) //to set current position for execution of method next()
        	currentIndices[currentIndices.length-1]--;

        for(int i=0; i<elemNum; i++) {
            elements[i] = String.valueOf((i+1));
        }

        // When k exceeds n these entries go negative, but hasNext returns false on its size check
        // first.
        for(int i=elements.length-subElemNum, j=0; 
            i<elements.length; i++, j++) {
            maxIndices[j] = i;
        }


    }

    public Combination(Object[] elements, int subElemNum) {
        validateSubsetSize(subElemNum);
        this.subsetSize = subElemNum;
        // The array is stored as given, so later changes to it show up in the returned subsets.
        this.elements = elements;
        this.maxIndices = new int[this.subsetSize];
        this.currentIndices = new int[this.subsetSize];

        for(int i=0; i<subsetSize; i++) {
            this.currentIndices[i] = i;
        }

        
        if(subElemNum > 0) //to set current position for execution of method next()
        	currentIndices[currentIndices.length-1]--;


        for(int i=elements.length-subElemNum, j=0; 
            i<elements.length; i++, j++) {
            this.maxIndices[j] = i;
        }


    }

    public boolean hasNext() {
        

        if(elements.length < subsetSize) {
            return false;
        }

        if(subsetSize == 0) {
            return !consumed;
        }else{
            for(int i=0; i<maxIndices.length; i++) {
                if(currentIndices[i] < maxIndices[i]) {
                    return true;
                }
            }
            return false;
        }
 
      }

    public Object next() {

        // The subset array takes the elements' runtime component type, giving a String[] for the
        // counting constructor. It is created before the empty-size check, so k=0 returns an empty
        // array.
        Object[] subset = (Object[]) Array.newInstance(elements.getClass().getComponentType(), currentIndices.length);

        if(subsetSize == 0) {
            if(!consumed) {
                consumed = true;
                return subset;
            } else {
                return null;
            }
        }
  
        if(!hasNext()) {
            return null;
        }


        
        // Scans from the rightmost position, where step counts full positions to its right. A
        // position can still grow while its value is at most n-2-step, and the positions after it
        // are then reset to consecutive values. For n=4 and k=2 from {0,3}: 3 > 2, so step becomes
        // 1; then 0 <= 1, giving {1,2}.
        for(int i = subsetSize-1, step = 0;
            i >= 0; i--) {
            if(currentIndices[i] > elements.length-2-step) {
                step++;
            } else {
                currentIndices[i]++;

                for(int j=i; j<subsetSize-1; j++) {
                    currentIndices[j+1] = currentIndices[j] + 1;
                }
                break;
            }
        }
        

        for(int i=0; i<subset.length; i++) {
            subset[i] = elements[currentIndices[i]];
        }

        return subset;
    }
    
    
    /**
     * Advances exactly like next and returns a fresh copy of the indices.
     */
    public int[] nextIndex() {

        int[] subset = new int[currentIndices.length];

        if(subsetSize == 0) {
            if(!consumed) {
                consumed = true;
                return subset;
            } else {
                return null;
            }
        }
  
        if(!hasNext()) {
            return null;
        }


        
        for(int i = subsetSize-1, step = 0;
            i >= 0; i--) {
            if(currentIndices[i] > elements.length-2-step) {
                step++;
            } else {
                currentIndices[i]++;

                for(int j=i; j<subsetSize-1; j++) {
                    currentIndices[j+1] = currentIndices[j] + 1;
                }
                break;
            }
        }
        

        for(int i=0; i<subset.length; i++) {
        	subset[i] = currentIndices[i];
        }

        return subset;
    }

    /**
     * Does nothing, so subsets cannot be removed through the iterator.
     */
    public void remove(){}

    /**
     * Uses the multiplicative formula, where each step's result is C(n, i+1), so the division is
     * exact. For example, C(5,2): 1*5/1=5, then 5*4/2=10. The arithmetic is in int, so products
     * beyond int range wrap.
     */
    public static int calculateCombNum(int elemNum, int subElemNum) {
        validate(elemNum, subElemNum);

        if(elemNum == subElemNum) {
            return 1;
        }

        if(elemNum < subElemNum) {
            return 0;
        }

        int result = 1;
        for(int i=0; i<subElemNum; i++) {
            result = (result*(elemNum-i))/(i+1);
        }
        return result;
    }

    public int getCombinationCount() {
        return calculateCombNum(elements.length, this.subsetSize);
    }

    private static void validate(int elementsNum, int subElemNum) {
        if((elementsNum < 0) || 
           (subElemNum < 0)) {
            throw new IllegalArgumentException(
                "(elementsNum < 0) or (subElemNum < 0)");
        }
    }

    private static void validateSubsetSize(int subElemNum) {
        if(subElemNum < 0) {
            throw new IllegalArgumentException(
                "subElemNum < 0");
        }
    }
}
