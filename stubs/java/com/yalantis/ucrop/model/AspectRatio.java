/* Small working stand-in for the uCrop library (com.yalantis.ucrop, not served): what the app calls. */
package com.yalantis.ucrop.model;

/** A named crop ratio, width to height, that the crop screen can offer. */
public class AspectRatio {
    /**
     * These are plain public fields here; uCrop's AspectRatio is Parcelable and gives them through
     * getters.
     */
    public final String label;
    public final float width;
    public final float height;

    public AspectRatio(String label, float width, float height) {
        this.label = label;
        this.width = width;
        this.height = height;
    }
}
