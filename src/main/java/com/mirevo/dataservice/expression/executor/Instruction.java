/*
 * Holds an InstructionType given to the constructor and returned by getInstructionType.
 */
package com.mirevo.dataservice.expression.executor;

public class Instruction {
	InstructionType type;
	public Instruction(InstructionType type){
		this.type = type;
	}
	
	public InstructionType getInstructionType(){
		return this.type;
	}
}
