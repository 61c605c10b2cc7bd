/*
 * Either constructor fixes the state for good: the string one for a body, the Error one for a
 * failure. isError tells callers which getter to trust.
 */
package com.user.gentack.models;

/**
 * Result of one server call: the body as text, or an error.
 */
public class Response {

    private boolean isError;
    private String responseString;
    private Error error;

    /**
     * With a null error, both error and responseString stay null.
     */
    public Response(boolean isError, Error error) {
        this.isError = isError;
        this.error = error;
        // Some screens show the response text on failure, so it carries the error message.
        this.responseString = error != null ? error.getErrorMessage() : null;
    }

    /**
     * Leaves error null even when isError is passed true.
     */
    public Response(boolean isError, String responseString) {
        this.isError = isError;
        this.responseString = responseString;
    }

    public boolean isError() {
        return isError;
    }

    public String getResponseString() {
        return responseString;
    }

    public Error getError() {
        return error;
    }

    public static class Error {

        private int errorCode;
        private String errorMessage;

        /**
         * Leaves errorCode at 0.
         */
        public Error(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public Error(int errorCode, String errorMessage) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        @Override
        public String toString() {
            // For example, code 404 with message "Not found" prints Error{code=404, message=Not
            // found}.
            return "Error{code=" + errorCode + ", message=" + errorMessage + "}";
        }
    }
}
