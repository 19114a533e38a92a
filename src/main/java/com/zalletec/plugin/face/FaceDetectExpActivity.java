/*
 * Face collection screen that hands the finished detection to PPUtil, which builds the single
 * result, gives it to the waiting listener and closes the screen.
 */
package com.zalletec.plugin.face;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.ui.FaceDetectActivity;

import java.util.Map;

/**
 * 人脸采集页面
 */
public class FaceDetectExpActivity extends FaceDetectActivity {
    @Override
    public void onDetectCompletion(FaceStatusNewEnum status, String message,
                                   Map<String, Float> base64ImageSrcMap, Map<String, Float> base64ImageCropMap) {
        PPUtil.onCompletion(this, status, message, base64ImageSrcMap, base64ImageCropMap);
    }

    @Override
    public void onBackPressed() {
        // 检测结束前离开页面：取消
        PPUtil.onResult(new PPResultModel());
        // Backing out sends a default model (code 0, empty strings) before the screen closes; if a
        // result was already sent, onResult drops it.
        super.onBackPressed();
    }
}
