/*
 * A frame layout holding one image view that plays the frame animation from R.anim.anim_list,
 * started as soon as the view is built.
 */
package com.brinoto.elder.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brinoto.manage.R;

public class Connecting extends FrameLayout {
    private AnimationDrawable animationDrawable;


    public Connecting(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public Connecting(Context context, AttributeSet attrs) {
        super(context, attrs);
        createView(context);
    }

    public void createView(Context context) {

        ImageView animationIV = new ImageView(context);

        animationIV.setImageResource(R.anim.anim_list);
        // The cast needs the resource to be an animation-list; the animation starts before the
        // view is attached.
        animationDrawable = (AnimationDrawable) animationIV.getDrawable();
        animationDrawable.start();

        addView(animationIV);
    }

}
