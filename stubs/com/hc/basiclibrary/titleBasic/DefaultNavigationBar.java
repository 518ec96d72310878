/*
 * Stand-in for the outside UI library com.hc.basiclibrary: a title bar in the given parent with a
 * title, a loading indicator and a right text that the click listener receives.
 */
package com.hc.basiclibrary.titleBasic;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DefaultNavigationBar {

    private final ProgressBar mLoading;
    private final TextView mRight;

    private DefaultNavigationBar(Builder builder) {
        Context context = builder.mContext;
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.rgb(0x1E, 0x58, 0x9A));
        bar.setPadding(24, 16, 24, 16);
        TextView title = new TextView(context);
        title.setText(builder.mTitle);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mLoading = new ProgressBar(context);
        bar.addView(mLoading, new LinearLayout.LayoutParams(48, 48));
        mRight = new TextView(context);
        mRight.setText(builder.mRightText);
        mRight.setTextColor(Color.WHITE);
        mRight.setPadding(16, 0, 0, 0);
        mRight.setOnClickListener(builder.mRightListener);
        bar.addView(mRight);
        builder.mParent.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        updateLoadingState(false);
    }

    public void updateLoadingState(boolean loading) {
        mLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /** Shows the text on the right, which ends loading. */
    public void updateRight(String text) {
        mRight.setText(text);
        updateLoadingState(false);
    }

    public static class Builder {
        private final Context mContext;
        private final ViewGroup mParent;
        private String mTitle, mRightText;
        private View.OnClickListener mRightListener;

        public Builder(Context context, ViewGroup parent) {
            mContext = context;
            mParent = parent;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setRightText(String text) {
            mRightText = text;
            return this;
        }

        public Builder setRightClickListener(View.OnClickListener listener) {
            mRightListener = listener;
            return this;
        }

        public DefaultNavigationBar builer() {
            return new DefaultNavigationBar(this);
        }
    }
}
