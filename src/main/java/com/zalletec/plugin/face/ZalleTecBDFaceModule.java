/*
 * Exposes a face-capture SDK to uni-app JavaScript. init loads the SDK with two license values and
 * then applies default settings. setFaceConfig writes detection thresholds, liveness actions and
 * screen look into the SDK's shared config. faceliveness and recycler open a capture activity
 * whose outcome returns as JSON with code, msg and optional base64 images. The static
 * mIsInitSuccess flag, set only on a successful init, gates both capture methods, so init must
 * succeed first; every JS-exposed method does nothing, not even reply, unless the instance context
 * is an Activity.
 */
package com.zalletec.plugin.face;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.baidu.idl.face.platform.ui.utils.ControlUtils;
import com.baidu.idl.face.platform.ui.widget.FaceDetectRoundView;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;
import java.util.List;

public class ZalleTecBDFaceModule extends UniModule {
    String TAG = "ZalleTecBDFaceModule";
    /**
     * Results that reach onActivityResult with either of these two request codes are turned into
     * JSON and sent to asyncRequestBack; any other request code is passed to the superclass.
     */
    public static int LIVE_REQUEST_CODE = 10020;
    public static int DETECT_REQUEST_CODE = 1021;
    /**
     * Shared by checkRequestPermissions, faceliveness and recycler, and each call overwrites it,
     * so only the most recent caller receives permission outcomes and onActivityResult replies.
     */
    private UniJSCallback asyncRequestBack;
    /**
     * Static, so it is shared by every module instance in the process; it turns true only inside
     * initSuccess and nothing here resets it.
     */
    private static boolean mIsInitSuccess = false;

    /**
     * 初始化
     * @param message
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void init(JSONObject message, final UniJSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        if (context instanceof Activity) {
            Context mContext = mWXSDKInstance.getContext();
            String androidLicenseId = message.getString("androidLicenseId");
            String androidLicenseFileName = message.getString("androidLicenseFileName");

            // Both license values come from getString, so a missing key passes null to initialize.
            // The SDK reports through exactly one of the two callbacks below, and each replies
            // once to the callback given to init.
            FaceSDKManager.getInstance().initialize(mContext,androidLicenseId,androidLicenseFileName, new IInitCallback() {
                @Override
                public void initSuccess() {
                    JSONObject result = new JSONObject();
                    result.put("code",200);
                    result.put("msg","初始化成功");
                    callBack(callback,result);
                    // The reply goes out before the flag is set and before defaults are applied.
                    // setFaceConfig then runs with an empty object, so every setting takes its
                    // default, and with a null callback, so no second reply is sent.
                    mIsInitSuccess = true;
                    // 设置默认配置
                    setFaceConfig(new JSONObject(), null);
                }
                @Override
                public void initFailure(int errCode, String errMsg) {
                    JSONObject result = new JSONObject();
                    // Failure leaves mIsInitSuccess unchanged, so capture calls keep answering
                    // 201; the SDK's error code and message are joined into msg.
                    result.put("code", 201);
                    result.put("msg", "初始化失败 = " + errCode + " " + errMsg);
                    callBack(callback,result);
                }
            });
        }
    }

    /**
     * 检查权限
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void checkRequestPermissions(final UniJSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        if (context instanceof Activity) {
            // Stored before the request because the outcome arrives either immediately, when
            // nothing is missing, or later in onRequestPermissionsResult, and both paths reply
            // through asyncRequestBack.
            asyncRequestBack = callback;
            this.requestPermissions((Activity) context, 99);
        }
    }

    /**
     * 配置Face参数
     * @param message
     * @param callback
     */
    @UniJSMethod(uiThread = true)
    public void setFaceConfig(JSONObject message, final UniJSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        if (context instanceof Activity) {
            // Edits the SDK's current config object and writes it back further down. Every key
            // missing from message is reset to its default rather than kept, so a call with only
            // {"VALUE_BLURNESS":0.5} sets blurness to 0.5 but also returns min face size to 200
            // and the liveness list to all six actions.
            FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
            // 设置最小人脸阈值
            if(message.containsKey("VALUE_MIN_FACE_SIZE")){
                // getIntValue and getFloatValue coerce numbers and numeric strings, and a key that
                // is present with a null value yields 0 instead of the default.
                config.setMinFaceSize(message.getIntValue("VALUE_MIN_FACE_SIZE"));
            }else{
                config.setMinFaceSize(200);
            }
            // 设置可检测的人脸阈值
            if(message.containsKey("VALUE_NOT_FACE_THRESHOLD")){
                config.setNotFaceValue(message.getFloatValue("VALUE_NOT_FACE_THRESHOLD"));
            }else{
                config.setNotFaceValue(0.6F);
            }
            // 设置人脸模糊度阈值
            if(message.containsKey("VALUE_BLURNESS")){
                config.setBlurnessValue(message.getFloatValue("VALUE_BLURNESS"));
            }else{
                config.setBlurnessValue(0.7F);
            }
            // 设置人脸光照阈值
            if(message.containsKey("VALUE_BRIGHTNESS")){
                config.setBrightnessValue(message.getFloatValue("VALUE_BRIGHTNESS"));
            }else{
                config.setBrightnessValue(82.0F);
            }
            // 设置人脸遮挡阈值
            if(message.containsKey("VALUE_OCCLUSION")){
                config.setOcclusionValue(message.getFloatValue("VALUE_OCCLUSION"));
            }else{
                config.setOcclusionValue(0.5F);
            }
            // 设置人脸姿态角阈值
            if(message.containsKey("VALUE_HEAD_PITCH")){
                config.setHeadPitchValue(message.getIntValue("VALUE_HEAD_PITCH"));
            }else{
                config.setHeadPitchValue(8);
            }
            if(message.containsKey("VALUE_HEAD_YAW")){
                config.setHeadYawValue(message.getIntValue("VALUE_HEAD_YAW"));
            }else{
                config.setHeadYawValue(8);
            }
            // 设置闭眼阈值
            if(message.containsKey("VALUE_CLOSE_EYES")){
                config.setEyeClosedValue(message.getFloatValue("VALUE_CLOSE_EYES"));
            }else{
                config.setEyeClosedValue(0.7F);
            }
            // 设置图片缓存数量
            if(message.containsKey("VALUE_CACHE_IMAGE_NUM")){
                config.setCacheImageNum(message.getIntValue("VALUE_CACHE_IMAGE_NUM"));
            }else{
                config.setCacheImageNum(3);
            }
            // 设置口罩阈值
            if(message.containsKey("VALUE_OPEN_MASK")){
                config.setOpenMask(message.getBooleanValue("VALUE_OPEN_MASK"));
            }else{
                config.setOpenMask(true);
            }
            if(message.containsKey("VALUE_MASK_THRESHOLD")){
                config.setMaskValue(message.getFloatValue("VALUE_MASK_THRESHOLD"));
            }else{
                config.setMaskValue(0.7F);
            }

            // 设置活体动作
            if(message.containsKey("livenessList")){

                // Entries are mapped in array order. Names outside the six cases are skipped,
                // duplicates are kept, and an empty array yields an empty list. Each entry is cast
                // to String, so a non-string entry throws ClassCastException and a null entry
                // fails in the switch. For example, ["Mouth","Nod","Eye"] becomes [Mouth, Eye].
                JSONArray livenessList = message.getJSONArray("livenessList");
                List<LivenessTypeEnum> livenessTypeList = new ArrayList<>();
                for (Object item : livenessList) {
                    switch ((String) item){
                        case "Eye":
                            livenessTypeList.add(LivenessTypeEnum.Eye);
                            break;
                        case "Mouth":
                            livenessTypeList.add(LivenessTypeEnum.Mouth);
                            break;
                        case "HeadUp":
                            livenessTypeList.add(LivenessTypeEnum.HeadUp);
                            break;
                        case "HeadDown":
                            livenessTypeList.add(LivenessTypeEnum.HeadDown);
                            break;
                        case "HeadLeft":
                            livenessTypeList.add(LivenessTypeEnum.HeadLeft);
                            break;
                        case "HeadRight":
                            livenessTypeList.add(LivenessTypeEnum.HeadRight);
                            break;
                    }
                }
                config.setLivenessTypeList(livenessTypeList);
            }else{
                // Without livenessList, all six actions are used, in this fixed order.
                List<LivenessTypeEnum> livenessTypeList = new ArrayList<>();
                livenessTypeList.add(LivenessTypeEnum.Eye);
                livenessTypeList.add(LivenessTypeEnum.Mouth);
                livenessTypeList.add(LivenessTypeEnum.HeadUp);
                livenessTypeList.add(LivenessTypeEnum.HeadDown);
                livenessTypeList.add(LivenessTypeEnum.HeadLeft);
                livenessTypeList.add(LivenessTypeEnum.HeadRight);
                config.setLivenessTypeList(livenessTypeList);
            }

            // 活体动作是否随机
            if(message.containsKey("isLivenessRandom")){
                config.setLivenessRandom(message.getBooleanValue("isLivenessRandom"));
            }else{
                config.setLivenessRandom(false);
            }

            // 开启语音提示
            if(message.containsKey("isEnableSound")){
                config.setSound(message.getBooleanValue("isEnableSound"));
            }else{
                config.setSound(true);
            }
            // 设置人脸比对图片的缩放倍数
            if(message.containsKey("VALUE_SCALE")){
                config.setScale(message.getFloatValue("VALUE_SCALE"));
            }else{
                config.setScale(1.0F);
            }
            if(message.containsKey("VALUE_CROP_HEIGHT")){
                config.setCropHeight(message.getIntValue("VALUE_CROP_HEIGHT"));
            }else{
                config.setCropHeight(640);
            }
            if(message.containsKey("VALUE_CROP_ENLARGERATIO")){
                config.setEnlargeRatio(message.getFloatValue("VALUE_CROP_ENLARGERATIO"));
            }else{
                config.setEnlargeRatio(1.5F);
            }

            // The detection values above are stored in the SDK config. The look settings that
            // follow go to the ControlUtils singleton and to static fields of FaceDetectRoundView
            // instead, so they affect every capture screen opened afterwards.
            FaceSDKManager.getInstance().setFaceConfig(config);

            if(message.containsKey("hasBottomText")){
                ControlUtils.getInstance().setHasBottomText(message.getBooleanValue("hasBottomText"));
            }else{
                ControlUtils.getInstance().setHasBottomText(true);
            }
            if(message.containsKey("bottomText")){
                ControlUtils.getInstance().setBottomText(message.getString("bottomText"));
            }else{
                ControlUtils.getInstance().setBottomText("— 百度大脑技术支持 —");
            }
            if(message.containsKey("COLOR_BG")){
                // Color.parseColor accepts #RRGGBB, #AARRGGBB and a few color names. Any other
                // string throws IllegalArgumentException, which leaves this method after the SDK
                // config is already saved but before the reply is sent.
                FaceDetectRoundView.COLOR_BG = Color.parseColor(message.getString("COLOR_BG"));
            }else{
                // 背景色
                FaceDetectRoundView.COLOR_BG = Color.parseColor("#FFFFFF");
            }
            if(message.containsKey("COLOR_CIRCLE_LINE")){
                FaceDetectRoundView.COLOR_CIRCLE_LINE = Color.parseColor(message.getString("COLOR_CIRCLE_LINE"));
            }else{
                FaceDetectRoundView.COLOR_CIRCLE_LINE = Color.parseColor("#cccccc");
            }
            if(message.containsKey("topTextColor")){
                ControlUtils.getInstance().setTopTextColor(message.getString("topTextColor"));
            }else{
                ControlUtils.getInstance().setTopTextColor("#000000");
            }
            if(message.containsKey("topSecondTextColor")){
                ControlUtils.getInstance().setTopSecondTextColor(message.getString("topSecondTextColor"));
            }else{
                ControlUtils.getInstance().setTopSecondTextColor("#666666");
            }
            if(message.containsKey("hasBottomImg")){
                ControlUtils.getInstance().setHasBottomImg(message.getBooleanValue("hasBottomImg"));
            }else{
                ControlUtils.getInstance().setHasBottomImg(true);
            }

            // Reaching this point always produces code 200. With the null callback used by init,
            // callBack sends nothing.
            JSONObject result = new JSONObject();
            result.put("code", 200);
            result.put("msg","设置完成");
            callBack(callback,result);
        }
    }

    @UniJSMethod(uiThread = true)
    public void faceliveness(JSONObject message, final UniJSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        if (context instanceof Activity) {
            // Capture is refused with 201 until init has succeeded at least once in this process.
            if(!mIsInitSuccess){
                JSONObject result = new JSONObject();
                result.put("code", 201);
                result.put("msg","没有初始化");
                callBack(callback,result);
                return;
            }
            // Stored so that activity results delivered through onActivityResult also reach this
            // caller.
            asyncRequestBack = callback;
            FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
            // Unlike setFaceConfig, only the keys present here change the config. Absent keys keep
            // whatever setFaceConfig or an earlier capture left, and these overrides persist into
            // later captures.
            if(message.containsKey("livenessList")){

                JSONArray livenessList = message.getJSONArray("livenessList");
                List<LivenessTypeEnum> livenessTypeList = new ArrayList<>();
                for (Object item : livenessList) {
                    switch ((String) item){
                        case "Eye":
                            livenessTypeList.add(LivenessTypeEnum.Eye);
                            break;
                        case "Mouth":
                            livenessTypeList.add(LivenessTypeEnum.Mouth);
                            break;
                        case "HeadUp":
                            livenessTypeList.add(LivenessTypeEnum.HeadUp);
                            break;
                        case "HeadDown":
                            livenessTypeList.add(LivenessTypeEnum.HeadDown);
                            break;
                        case "HeadLeft":
                            livenessTypeList.add(LivenessTypeEnum.HeadLeft);
                            break;
                        case "HeadRight":
                            livenessTypeList.add(LivenessTypeEnum.HeadRight);
                            break;
                    }
                }
                config.setLivenessTypeList(livenessTypeList);
            }


            // 活体动作是否随机
            if(message.containsKey("isLivenessRandom")){
                config.setLivenessRandom(message.getBooleanValue("isLivenessRandom"));
            }

            // 开启语音提示
            if(message.containsKey("isEnableSound")){
                config.setSound(message.getBooleanValue("isEnableSound"));
            }
            FaceSDKManager.getInstance().setFaceConfig(config);

            // The intent and a result listener are handed to PPUtil.openBaiduFace. The listener
            // reads base64Image, base64ImageCrop and msg, and calls isEmpty on each, so each must
            // be non-null.
            Intent intent = new Intent(context, FaceLivenessExpActivity.class);
            new PPUtil().openBaiduFace( mUniSDKInstance.getContext() ,intent, new PPResultListener() {
                @Override
                public void onCallBack(PPResultModel resultModel) {
                    JSONObject result = new JSONObject();
                    result.put("code", resultModel.code);
                    // Empty images are left out of the reply. An empty msg is replaced by the
                    // cancel text, so the JavaScript side always receives both code and msg.
                    if(!resultModel.base64Image.isEmpty()){
                        result.put("base64Image", resultModel.base64Image);
                    }
                    if(!resultModel.base64ImageCrop.isEmpty()){
                        result.put("base64ImageCrop", resultModel.base64ImageCrop);
                    }
                    if(!resultModel.msg.isEmpty()){
                        result.put("msg", resultModel.msg);
                    }else{
                        result.put("msg", "取消");
                    }
                    callBack(callback,result);
                }
            });

        }
    }

    @UniJSMethod(uiThread = true)
    public void recycler(JSONObject message, final UniJSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        if (context instanceof Activity) {
            if(!mIsInitSuccess){
                JSONObject result = new JSONObject();
                result.put("code", 201);
                result.put("msg","没有初始化");
                callBack(callback,result);
                return;
            }

            asyncRequestBack = callback;
            // Only sound can be overridden here. Thresholds and other options stay as
            // setFaceConfig or an earlier faceliveness call left them.
            FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
            // 开启语音提示
            if(message.containsKey("isEnableSound")){
                config.setSound(message.getBooleanValue("isEnableSound"));
            }
            FaceSDKManager.getInstance().setFaceConfig(config);

            // Opens FaceDetectExpActivity instead of the liveness screen, and builds the reply in
            // the same way as faceliveness.
            Intent intent = new Intent(context, FaceDetectExpActivity.class);
            new PPUtil().openBaiduFace( mUniSDKInstance.getContext() ,intent, new PPResultListener() {
                @Override
                public void onCallBack(PPResultModel resultModel) {
                    JSONObject result = new JSONObject();
                    result.put("code", resultModel.code);
                    if(!resultModel.base64Image.isEmpty()){
                        result.put("base64Image", resultModel.base64Image);
                    }
                    if(!resultModel.base64ImageCrop.isEmpty()){
                        result.put("base64ImageCrop", resultModel.base64ImageCrop);
                    }
                    if(!resultModel.msg.isEmpty()){
                        result.put("msg", resultModel.msg);
                    }else{
                        result.put("msg", "取消");
                    }
                    callBack(callback,result);
                }
            });

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is passed through unchanged as code. Each extra is copied only when data is
        // non-null and carries it, so a null data gives just code plus the cancel text as msg.
        if (requestCode == DETECT_REQUEST_CODE || requestCode == LIVE_REQUEST_CODE) {
            JSONObject result = new JSONObject();
            result.put("code", resultCode);

            if(data != null && data.hasExtra("base64Image")){
                result.put("base64Image", data.getStringExtra("base64Image"));
            }
            if(data != null && data.hasExtra("base64ImageCrop")){
                result.put("base64ImageCrop", data.getStringExtra("base64ImageCrop"));
            }
            if(data != null && data.hasExtra("msg")){
                result.put("msg", data.getStringExtra("msg"));
            }else{
                result.put("msg", "取消");
            }

            asyncCallBack(result);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * uni -> js 回调
     *
     * @param jsonObject
     */
    private void callBack(UniJSCallback callback, JSONObject jsonObject) {
        // A null callback means no reply, which is how the setFaceConfig call made from init stays
        // silent.
        if (callback != null) {
            callback.invoke(jsonObject);
        }
    }

    /**
     * uni -> js 异步回调
     *
     * @param jsonObject
     */
    private void asyncCallBack(JSONObject jsonObject) {
        // Replies only to whichever caller last stored asyncRequestBack; with none stored, the
        // result is dropped.
        if (asyncRequestBack != null) {
            asyncRequestBack.invoke(jsonObject);
        }
    }
    /**
     * 运行参数权限检查
     *
     * @param activity
     * @param requestCode
     */
    private void requestPermissions(Activity activity, int requestCode) {
        try {
            // Runtime permissions start at Android 6.0 (M). On older versions nothing is requested
            // and no reply is sent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> permissions = new ArrayList<String>();
                // Only the permissions that are not yet granted are collected, so already-granted
                // ones are never asked for again.
                if (activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.CAMERA);
                }
                if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                // At least one permission is missing, so a system dialog is needed. Otherwise
                // success is reported at once without showing any dialog.
                if (permissions.size() >= 1) {
                    // Copies the list into the String array that requestPermissions takes.
                    String[] params = new String[permissions.size()];
                    for (int i = 0; i < params.length; i++) {
                        params[i] = permissions.get(i);
                    }
                    // The outcome is delivered later to onRequestPermissionsResult, which replies
                    // through asyncRequestBack.
                    activity.requestPermissions(params, requestCode);
                } else {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", 200);
                    jsonObject.put("msg", "权限检查通过");
                    asyncCallBack(jsonObject);
                }
            }
        } catch (Exception e) {
            // Any exception is only printed to the log, and the caller gets no reply in that case.
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Stops at the first denied permission and reports 201; only when none is denied is 200
        // sent. An empty permissions array therefore reports success. Every request code is
        // handled this way, not only 99.
        for (int i = 0; i < permissions.length; ++i) {
            if (PackageManager.PERMISSION_DENIED == grantResults[i]) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", 201);
                jsonObject.put("msg", "权限检查失败");
                asyncCallBack(jsonObject);
                return;
            }
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", 200);
        jsonObject.put("msg", "权限检查通过");
        asyncCallBack(jsonObject);
    }
}
