package com.mirevo.dataservice.expression.executor;

/**
 * The instructions an expression executor carries out.
 */
public class InstructionSet {
}
