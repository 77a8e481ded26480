/* Stand-in for AMap's marker AnimationSet (not the library's code): runs several marker animations together. */
package com.amap.api.maps.model.animation;

import java.util.ArrayList;
import java.util.List;

public class AnimationSet extends Animation {

    private final boolean shareInterpolator;
    private final List<Animation> animations = new ArrayList<>();

    public AnimationSet(boolean shareInterpolator) {
        this.shareInterpolator = shareInterpolator;
    }

    public void addAnimation(Animation animation) {
        animations.add(animation);
    }

    @Override
    public boolean isRunning(long elapsed) {
        for (Animation a : animations) {
            if (a.isRunning(elapsed)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public float alphaAt(long elapsed) {
        float v = 1f;
        for (Animation a : animations) {
            share(a);
            v *= a.alphaAt(elapsed);
        }
        return v;
    }

    @Override
    public float scaleXAt(long elapsed) {
        float v = 1f;
        for (Animation a : animations) {
            share(a);
            v *= a.scaleXAt(elapsed);
        }
        return v;
    }

    @Override
    public float scaleYAt(long elapsed) {
        float v = 1f;
        for (Animation a : animations) {
            share(a);
            v *= a.scaleYAt(elapsed);
        }
        return v;
    }

    private void share(Animation a) {
        if (shareInterpolator) {
            a.shared = shared != null ? shared : interpolator;
        }
    }
}
