// Stand-in for Baidu face SDK's holder of the face screens' texts and colours.
package com.baidu.idl.face.platform.ui.utils;

public class ControlUtils {
    private static final ControlUtils INSTANCE = new ControlUtils();
    private boolean hasBottomText, hasBottomImg;
    private String bottomText, topTextColor, topSecondTextColor;

    public static ControlUtils getInstance() { return INSTANCE; }
    public void setHasBottomText(boolean hasBottomText) { this.hasBottomText = hasBottomText; }
    public void setBottomText(String bottomText) { this.bottomText = bottomText; }
    public String getBottomText() { return bottomText; }
    public void setTopTextColor(String topTextColor) { this.topTextColor = topTextColor; }
    public void setTopSecondTextColor(String topSecondTextColor) { this.topSecondTextColor = topSecondTextColor; }
    public void setHasBottomImg(boolean hasBottomImg) { this.hasBottomImg = hasBottomImg; }
}
