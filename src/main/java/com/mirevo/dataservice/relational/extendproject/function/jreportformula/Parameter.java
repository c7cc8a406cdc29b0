package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import jet.connect.DbValue;

/**
 * A named parameter of a formula function and its current value.
 */
public class Parameter {

    private final String name;
    private DbValue value;

    public Parameter(String name, DbValue value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public DbValue getValue() {
        return value;
    }

    /**
     * The name is fixed, and only the value is replaced.
     */
    public void setValue(DbValue value) {
        this.value = value;
    }
}
