/*
 * A tab label: setState(true) underlines it as the selected tab, setState(false) clears the mark.
 */
package com.hc.ES3002P.customView;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class UnderlineTextView extends TextView {

    public UnderlineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnderlineTextView setState(boolean selected) {
        if (selected)
            setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        else
            setPaintFlags(getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
        return this;
    }
}
