package com.cyterex.driver.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The avatar picture on the "我的" page.
 */
public class AvatarImageView extends AppCompatImageView {

    /**
     * Only the XML constructor exists, so this view is inflated from layouts.
     */
    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
