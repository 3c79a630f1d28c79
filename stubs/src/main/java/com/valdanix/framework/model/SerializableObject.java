package com.valdanix.framework.model;

import java.io.Serializable;

/**
 * Stand-in for the maker's framework (not available): marks the objects that may be kept in
 * trees, sessions and JSON answers.
 */
public interface SerializableObject extends Serializable {
}
