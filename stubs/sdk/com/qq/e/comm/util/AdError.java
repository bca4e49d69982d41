// Stand-in for the Tencent GDT ad SDK (com.qq.e): the error handed to onNoAD when no ad can be
// given (the stand-ins give one for an empty position id). Written from the app's callers.
package com.qq.e.comm.util;

/**
 * This stub carries only a message. The GDT SDK's AdError also gives getErrorCode().
 */
public class AdError {
    private final String errorMsg;

    public AdError(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
