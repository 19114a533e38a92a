// Stand-in for Baidu face SDK's manager. Its licence check always refuses: no licence server is here.
package com.baidu.idl.face.platform;

import android.content.Context;

import com.baidu.idl.face.platform.listener.IInitCallback;

public class FaceSDKManager {
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();
    private FaceConfig faceConfig = new FaceConfig();

    public static FaceSDKManager getInstance() { return INSTANCE; }
    public FaceConfig getFaceConfig() { return faceConfig; }
    public void setFaceConfig(FaceConfig faceConfig) { this.faceConfig = faceConfig; }

    public void initialize(Context context, String licenseId, String licenseFileName, IInitCallback callback) {
        callback.initFailure(-1, "licence " + licenseId + " refused");
    }
}
