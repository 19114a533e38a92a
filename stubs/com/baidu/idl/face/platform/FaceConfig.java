// Stand-in for Baidu face SDK's settings: it holds what each setter puts in.
package com.baidu.idl.face.platform;

import java.util.List;

public class FaceConfig {
    private int minFaceSize, headPitchValue, headYawValue, cacheImageNum, cropHeight;
    private float notFaceValue, blurnessValue, brightnessValue, occlusionValue, eyeClosedValue, maskValue, scale, enlargeRatio;
    private boolean openMask, livenessRandom, sound;
    private List<LivenessTypeEnum> livenessTypeList;

    public void setMinFaceSize(int minFaceSize) { this.minFaceSize = minFaceSize; }
    public int getMinFaceSize() { return minFaceSize; }
    public void setNotFaceValue(float notFaceValue) { this.notFaceValue = notFaceValue; }
    public void setBlurnessValue(float blurnessValue) { this.blurnessValue = blurnessValue; }
    public float getBlurnessValue() { return blurnessValue; }
    public void setBrightnessValue(float brightnessValue) { this.brightnessValue = brightnessValue; }
    public void setOcclusionValue(float occlusionValue) { this.occlusionValue = occlusionValue; }
    public void setHeadPitchValue(int headPitchValue) { this.headPitchValue = headPitchValue; }
    public void setHeadYawValue(int headYawValue) { this.headYawValue = headYawValue; }
    public void setEyeClosedValue(float eyeClosedValue) { this.eyeClosedValue = eyeClosedValue; }
    public void setCacheImageNum(int cacheImageNum) { this.cacheImageNum = cacheImageNum; }
    public void setOpenMask(boolean openMask) { this.openMask = openMask; }
    public void setMaskValue(float maskValue) { this.maskValue = maskValue; }
    public void setLivenessTypeList(List<LivenessTypeEnum> livenessTypeList) { this.livenessTypeList = livenessTypeList; }
    public List<LivenessTypeEnum> getLivenessTypeList() { return livenessTypeList; }
    public void setLivenessRandom(boolean livenessRandom) { this.livenessRandom = livenessRandom; }
    public boolean isLivenessRandom() { return livenessRandom; }
    public void setSound(boolean sound) { this.sound = sound; }
    public boolean isSound() { return sound; }
    public void setScale(float scale) { this.scale = scale; }
    public void setCropHeight(int cropHeight) { this.cropHeight = cropHeight; }
    public void setEnlargeRatio(float enlargeRatio) { this.enlargeRatio = enlargeRatio; }
}
