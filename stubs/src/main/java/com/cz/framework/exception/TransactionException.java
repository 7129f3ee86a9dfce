// Stands in for the maker's framework library (com.cz.framework), written from its callers in this tree.
package com.cz.framework.exception;

public class TransactionException extends BusinessException {

    private static final long serialVersionUID = 1L;

    public TransactionException(String code, String message, Object[] args) {
        super(code, message, args);
    }
}
