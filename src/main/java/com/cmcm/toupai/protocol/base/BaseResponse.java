/*
 * Holds the envelope fields that response classes extend. ret carries the server status as text,
 * and isSucc and checkResponseAndThrow both treat a parsed 0 as success.
 */
package com.cmcm.toupai.protocol.base;

public abstract class BaseResponse {
    public String msg;// response msg
    public String ret;// response ret
    public String errno;
    public String stime;
    public String report;

    /**
     * Null or non-integer text maps to -1, which counts as a failure: "0" gives 0 and "12" gives
     * 12.
     */
    public int getRet() {
        try {
            return Integer.parseInt(ret);
        } catch (Exception ignore) {
        }
        return -1;
    }

    public boolean isReport() {
        return report != null && report.equals("1");
    }

    public void checkResponseAndThrow() throws ResponseException {
        if (getRet() != 0) {
            throw new ResponseException(msg, getRet());
        }
    }

    public boolean isSucc() {
        return getRet() == 0;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "msg='" + msg + '\'' +
                ", ret='" + ret + '\'' +
                ", errno='" + errno + '\'' +
                ", stime='" + stime + '\'' +
                ", report='" + report + '\'' +
                '}';
    }

    /**
     * Extends Throwable, not Exception, so a catch (Exception) block does not intercept it.
     */
    public static class ResponseException extends Throwable {

        public int mErrorCode;

        public int getErrorCode() {
            return mErrorCode;
        }

        public ResponseException(String message, int errorCode) {
            super(message);
            this.mErrorCode = errorCode;
        }
    }
}
