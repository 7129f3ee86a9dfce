// Stands in for the maker's framework library (com.cz.framework), written from its callers in this tree.
package com.cz.framework.exception;

/** A business rule failed; the message is shown to the user (often an i18n key), the code names the failure. */
public class BusinessException extends Exception {

    private static final long serialVersionUID = 1L;

    private String code;

    public BusinessException() {
        super();
    }

    public BusinessException(String message) {
        super(message);
    }

    public BusinessException(String message, Throwable cause) {
        super(message, cause);
    }

    public BusinessException(String code, String message, Object[] args) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
