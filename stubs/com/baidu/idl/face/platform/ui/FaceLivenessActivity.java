// Stand-in for Baidu face SDK's liveness check screen. The camera and the SDK's detector are not here:
// it is a plain Activity, and the SDK calls onLivenessCompletion when a check ends, with the images it kept
// (source and cropped, each base64 mapped to its quality score).
package com.baidu.idl.face.platform.ui;

import android.app.Activity;

import com.baidu.idl.face.platform.FaceStatusNewEnum;

import java.util.Map;

public class FaceLivenessActivity extends Activity {
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     Map<String, Float> base64ImageSrcMap, Map<String, Float> base64ImageCropMap) {
    }
}
