package com.mirevo.dataservice.expression.executor;

/**
 * The kind of an instruction that an expression executor carries out.
 */
public class InstructionType {
}
