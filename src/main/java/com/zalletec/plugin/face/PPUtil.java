/*
 * Opens a face screen and routes its outcome to one listener kept in a static field. openBaiduFace
 * stores the listener and starts the screen. The screen's completion calls onCompletion, and its
 * back press calls onResult directly. onResult hands the model over and clears the field, so each
 * opening yields at most one answer. Calling openBaiduFace again before an answer replaces the
 * earlier listener, which then never hears back.
 */
package com.zalletec.plugin.face;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.idl.face.platform.FaceStatusNewEnum;

import java.util.Collections;
import java.util.Map;

/**
 * 打开百度人脸页面，并把页面的结果交给监听
 */
public class PPUtil {
    private static PPResultListener listener;

    public void openBaiduFace(Context context, Intent intent, PPResultListener resultListener) {
        listener = resultListener;
        context.startActivity(intent);
    }

    /**
     * 检测结束：成功时取质量最好的原图和抠图
     */
    static void onCompletion(Activity activity, FaceStatusNewEnum status, String message,
                             Map<String, Float> base64ImageSrcMap, Map<String, Float> base64ImageCropMap) {
        PPResultModel resultModel = new PPResultModel();
        resultModel.msg = message;
        if (status == FaceStatusNewEnum.OK) {
            resultModel.code = 200;
            // Example: source scores {a: 0.4, b: 0.9, c: 0.6} give "b", the key with the highest
            // score.
            resultModel.base64Image = getBestImage(base64ImageSrcMap);
            resultModel.base64ImageCrop = getBestImage(base64ImageCropMap);
        } else {
            resultModel.code = 201;
        }
        onResult(resultModel);
        activity.finish();
    }

    /**
     * 页面只交一次结果
     */
    static void onResult(PPResultModel resultModel) {
        if (listener != null) {
            PPResultListener resultListener = listener;
            // Clearing the field before the call means a second result, even one sent from inside
            // the callback, finds no listener.
            listener = null;
            resultListener.onCallBack(resultModel);
        }
    }

    private static String getBestImage(Map<String, Float> images) {
        if (images.isEmpty()) {
            return "";
        }
        return Collections.max(images.entrySet(), Map.Entry.comparingByValue()).getKey();
    }
}
