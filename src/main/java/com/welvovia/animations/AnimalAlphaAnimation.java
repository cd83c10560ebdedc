/*
 * Fade animation that adds nothing to AlphaAnimation; both constructors pass straight through,
 * either with explicit start and end alpha values or with XML attributes.
 */
package com.welvovia.animations;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;

public class AnimalAlphaAnimation extends AlphaAnimation {
    
    public AnimalAlphaAnimation(float startOpaque, float endOpaque) {
        super(startOpaque, endOpaque);
        
    }
    
    public AnimalAlphaAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

}
