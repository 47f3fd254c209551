package com.mv.nfe;

/**
 * Best match of a 1:N compare in FeatureLib: the token and its similarity (0 to 100). The
 * native library creates it through this constructor.
 */
public class CompareResult {
    private final String token;
    private final float score;

    public CompareResult(String token, float score) {
        this.token = token;
        this.score = score;
    }

    public String getToken() {
        return token;
    }

    public float getScore() {
        return score;
    }
}
