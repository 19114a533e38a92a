/*
 * Result of a face screen: code 200 success, 201 failure, 0 on back.
 */
package com.zalletec.plugin.face;

/**
 * 人脸页面的结果
 */
public class PPResultModel {
    public int code;
    public String base64Image = "";
    public String base64ImageCrop = "";
    public String msg = "";
}
