/*
 * Supplies ValidationService with a fixed list of contexts and one list of validators, which
 * getValidators returns for every context. The other constructors wrap a single context or
 * validator in a one-element list.
 */
package com.mirevo.validation.impl;

import java.util.ArrayList;
import java.util.List;

import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationService;
import com.mirevo.validation.Validator;

/**
 * A validation service over a fixed list of contexts, each checked by the same validators.
 */
public class BasicValidationService extends ValidationService {
	private final List contexts;
	private final List validators;

	/**
	 * Both lists are kept as given, not copied, so later changes by the caller show through to the
	 * validation.
	 */
	public BasicValidationService(List contexts, List validators) {
		this.contexts = contexts;
		this.validators = validators;
	}

	public BasicValidationService(ValidationContext context, List validators) {
		this(single(context), validators);
	}

	public BasicValidationService(ValidationContext context, Validator validator) {
		this(single(context), single(validator));
	}

	public BasicValidationService(List contexts, Validator validator) {
		this(contexts, single(validator));
	}

	private static List single(Object o) {
		List list = new ArrayList(1);
		list.add(o);
		return list;
	}

	protected List getValidationContexts() {
		return contexts;
	}

	protected List getValidators(ValidationContext currentVC) {
		return validators;
	}
}
