/*
 * Receives the one result of a face screen from PPUtil.onResult.
 */
package com.zalletec.plugin.face;

public interface PPResultListener {
    void onCallBack(PPResultModel resultModel);
}
