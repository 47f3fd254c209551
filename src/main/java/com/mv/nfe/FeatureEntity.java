package com.mv.nfe;

/**
 * One feature in FeatureLib under its token. FeatureLib.get creates these in native code through
 * this constructor.
 */
public class FeatureEntity {
    private final String token;
    private final float[] feature;

    public FeatureEntity(String token, float[] feature) {
        this.token = token;
        this.feature = feature;
    }

    public String getToken() {
        return token;
    }

    public float[] getFeature() {
        return feature;
    }
}
