package com.zenveza.secure.pattern.lockscreen.screenlock.free.Custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The flat button of the recovery screen.
 */
public class FlatButton_screen extends Button {

    /**
     * Only the inflation constructor exists, so this button can only be created from layout XML.
     */
    public FlatButton_screen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
