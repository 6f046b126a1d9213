/*
 * Holds the three views of one career tab so a caller can restyle its background, icon and label
 * together; the setters only store references, and each getter returns null until its setter has
 * run.
 */
package com.torrelor.mobile.discover.bean;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one career path tab: its background, icon and name.
 */
public class CareerUi {

    private LinearLayout linearLayout;
    private ImageView imageView;
    private TextView textView;

    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    public void setLinearLayout(LinearLayout linearLayout) {
        this.linearLayout = linearLayout;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }
}
