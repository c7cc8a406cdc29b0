/*
 * Memberless supertype tying both indexed relation kinds to JRelation.
 */
package com.mirevo.dataservice.api.schema.relational.index;

import com.mirevo.dataservice.api.schema.relational.JRelation;

public interface JIndexedRelation extends JRelation {
}
