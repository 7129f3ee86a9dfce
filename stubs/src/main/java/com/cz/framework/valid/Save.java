// Stands in for the maker's framework library (com.cz.framework), written from its callers in this tree.
package com.cz.framework.valid;

/** Bean-validation group of the checks made when an object is created. */
public interface Save {
}
