package com.mirevo.validation;

/**
 * What a validation looks at: each implementation carries the objects that its validators check.
 */
public interface ValidationContext {
}
