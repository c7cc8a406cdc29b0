/*
 * Holds a named list of expression nodes, such as the right-hand values of a NOT IN condition, and
 * prints them as one bracketed text. Nodes keep their insertion order and duplicates are allowed.
 * clear empties the list but keeps the name.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.executor.FilterException;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarList;

import java.util.ArrayList;

import jet.dataengine.api.expression.ConditionException;

/**
 * The VarListImpl class creates a new VarList
 * 
 *
 */	
public class VarListImpl extends AVar implements IVarList {

	private ArrayList nodes = new ArrayList( );
	private String name;
	
	/**
	 * Constructs a new value list.
	 */	
	public VarListImpl(String aName) {
		super();
		this.name = aName;
	}

	@Override
	public void clear(){
		nodes.clear();		
	}

	@Override
	public void addNode(IVar aNode){
		nodes.add(aNode);
	}
	
	@Override
	public Object getNode(int aIndex) throws FilterException{
		// Any index outside 0 to size minus 1, including every index on an empty list, fails with
		// error 5856 rather than an unchecked exception.
		if((aIndex >= 0) && (aIndex <= nodes.size()-1)){
			return nodes.get(aIndex);	
		}else{
			throw new FilterException(5856, new String[]{"index out of bounds"});
		}				
	}
	
	@Override
	public int size(){
		return nodes.size();		
	}

	@Override
	public int FilterType() {
		return 1077936529;
	}
	
	public String getName() {
		return name;
	}

	@Override
	public String toExpString() throws ConditionException {
		StringBuffer aBuffer = new StringBuffer();
		if(nodes.size() == 0){
			return "[null Value]";
		}
		aBuffer.append("[");
		// Each node's text is followed by a comma, the last one included, so nodes printing "[1]"
		// and "[2]" give "[[1],[2],]".
		for(int i=0;i<nodes.size();i++){
			aBuffer.append(((IVar)nodes.get(i)).toExpString());
			aBuffer.append(",");
		}
		aBuffer.append("]");
		return aBuffer.toString();
	}	
}
