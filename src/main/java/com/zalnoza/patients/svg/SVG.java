/*
 * Holds a recorded Picture with its bounds and optional limits. Limits stay null until setLimits
 * is called, since the constructor sets only the other two.
 */
package com.zalnoza.patients.svg;

import android.graphics.Picture;
import android.graphics.RectF;

public class SVG {
    public Picture picture;
    public RectF limits;
    public RectF bounds;

    public SVG(Picture picture, RectF bounds) {
        this.picture = picture;
        this.bounds = bounds;
    }

    public void setLimits(RectF limits) {
        this.limits = limits;
    }

    public Picture getPicture() {
        return picture;
    }
}
