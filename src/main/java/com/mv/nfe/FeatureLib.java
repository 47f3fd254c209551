/*
 * Keeps a native one-to-many store of token-keyed feature vectors of one fixed length. add
 * validates an entity and stores it, remove deletes by token, compare matches a query vector
 * against the store and returns a CompareResult, clear empties the store and release frees the
 * native memory. Every vector passed in must have exactly the length given to the constructor.
 */
package com.mv.nfe;

import android.text.TextUtils;

import java.util.List;

/**
 * 1 to n feature compare library
 */
public final class FeatureLib {
    static
    {
        // No catch here, so a missing library makes class initialization fail.
        System.loadLibrary("nfe");
    }

    private int featureLength;
    private long nativeHandler;

    public FeatureLib(int featureLength) {
        // A length of 128 is accepted; 127 or less throws.
        if (featureLength < 128) {
            throw new IllegalArgumentException("feature length must more than 128");
        }
        this.featureLength = featureLength;

        this.allocate();
    }


    public void add(FeatureEntity feature) {
        this.checkFeatureEntity(feature);

        this.nativeAdd(feature.getToken(), feature.getFeature());
    }

    public int remove(String token) {
        // TextUtils.isEmpty rejects both null and empty tokens.
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("token is null");
        }

        return nativeRemove(token);
    }

    public CompareResult compare(float[] feature) {
        if (feature == null || feature.length != this.featureLength) {
            throw new IllegalArgumentException(String.format("feature length not match %d", this.featureLength));
        }

        return this.nativeCompare(feature);
    }

    public void release() {
        this.deallocate();
    }

    public void clear() {
        this.nativeClear();
    }

    /**
     * The checks run in order: null entity, empty token, null vector, then length mismatch.
     */
    private void checkFeatureEntity(FeatureEntity feature) {
        if (feature == null) {
            throw new IllegalArgumentException("FeatureEntity must not be null");
        }

        if (TextUtils.isEmpty(feature.getToken())) {
            throw new IllegalArgumentException("token is null");
        }

        if (feature.getFeature() == null) {
            throw new IllegalArgumentException("feature is null");
        }

        if (feature.getFeature().length != this.featureLength) {
            throw new IllegalArgumentException(String.format("feature length not match %d", this.featureLength));
        }
    }

    private native void allocate();

    private native void deallocate();


    private native void nativeAdd(String token, float[] feature);

    private native int nativeRemove(String token);

    private native CompareResult nativeCompare(float[] feature);

    private native void nativeClear();

    public native List<FeatureEntity> get();

}
