// Stand-in for Baidu face SDK's status of a finished check: success or the failure that ended it.
package com.baidu.idl.face.platform;

public enum FaceStatusNewEnum {
    OK, DetectRemindCodeTimeout
}
