// Stand-in for Baidu face SDK's round face frame: only the colours it is drawn with.
package com.baidu.idl.face.platform.ui.widget;

public class FaceDetectRoundView {
    public static int COLOR_BG;
    public static int COLOR_CIRCLE_LINE;
}
