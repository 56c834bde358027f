/*
 * Stand-in for the ArcSoft face SDK (com.arcsoft.face): only what this app's screens call, written
 * from those callers. Holds the feature bytes of one face.
 */
package com.arcsoft.face;

public class FaceFeature {

    private byte[] featureData;

    public FaceFeature() {
    }

    public FaceFeature(byte[] featureData) {
        this.featureData = featureData;
    }

    public byte[] getFeatureData() {
        return featureData;
    }

    public void setFeatureData(byte[] featureData) {
        this.featureData = featureData;
    }
}
