// Stands in for the maker's framework library (com.cz.framework), written from its callers in this tree.
package com.cz.framework.exception;

/** A request parameter is missing or invalid. */
public class ParaException extends BusinessException {

    private static final long serialVersionUID = 1L;

    public ParaException(String message) {
        super(message);
    }
}
