package com.velviro.face.bean;

/**
 * 人脸数据。
 * 服务端（ApiService.queryFaceData 的 result）：{"faceData": "Base64 编码的人脸特征"}；
 * 本机注册人脸后经 EventBus 发出时带特征原始字节 mFeatureData。
 */
public class FaceDataBean {

    private String faceData;
    private byte[] mFeatureData;

    public FaceDataBean() {
    }

    public FaceDataBean(byte[] mFeatureData) {
        this.mFeatureData = mFeatureData;
    }

    public String getFaceData() {
        return faceData;
    }

    public byte[] getmFeatureData() {
        return mFeatureData;
    }
}
