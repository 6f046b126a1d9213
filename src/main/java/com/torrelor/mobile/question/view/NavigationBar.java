/*
 * Builds a title bar in code: a centred title TextView and two image buttons pinned to the left
 * and right edges, all styled from the NavigationBar styleable attributes read by index. The
 * public setters then change the title, show or hide each button and attach click listeners after
 * construction.
 */
package com.torrelor.mobile.question.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.util.LayoutManager;

public class NavigationBar extends RelativeLayout
{
    private Context mContext;

    /** 设置中间题目 */
    private TextView mTitleView;

    private ImageButton mLeftButton;

    private ImageButton mRghtButton;

    private String mTitleText;

    /**
     * Passes null attributes, so the bar gets only what the theme and the fallbacks in the
     * two-argument constructor provide.
     */
    public NavigationBar(Context context)
    {
        this(context, null);
        mContext = context;
    }

    public NavigationBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        // A RelativeLayout skips its own drawing by default; clearing that flag lets onDraw run
        // for this bar.
        setWillNotDraw(false);

        mTitleView = new TextView(context);
        mLeftButton = new ImageButton(context);
        mRghtButton = new ImageButton(context);
        // Indexes read below: 0 title text, 1 title color, 2 title size, 3 left button drawable, 4
        // right button drawable, 5 bar background. They must match the positions in
        // R.styleable.NavigationBar.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NavigationBar);

        // 设置背景
        Drawable background = ta.getDrawable(5);
        setBackgroundDrawable(background);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mTitleText = ta.getString(0);
        mTitleView.setText(mTitleText);
        mTitleView.setTextColor(getResources().getColor(R.color.color_title));
        // Falls back to 20 sp converted to pixels, and is applied as pixels so it is not scaled a
        // second time.
        float titleSize = ta.getDimension(2,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
        // The attribute color, or black when it is absent, replaces the color_title color set
        // above because it is applied last.
        int textColor = ta.getColor(1, Color.BLACK);
        mTitleView.setTextColor(textColor);

        RelativeLayout.LayoutParams butionlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        butionlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        butionlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        int marginleft = LayoutManager.dip2px(context, 14);
        butionlp.setMargins(marginleft, LayoutParams.WRAP_CONTENT, 20, 0);
        mLeftButton.setLayoutParams(butionlp);
        Drawable bg = ta.getDrawable(3);
        mLeftButton.setBackgroundDrawable(bg);

        RelativeLayout.LayoutParams rightbutionlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        rightbutionlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rightbutionlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        int marginRight = LayoutManager.dip2px(context, 15);
        int marginRight_right = LayoutManager.dip2px(context, 14);
        rightbutionlp.setMargins(marginRight, LayoutParams.WRAP_CONTENT, marginRight_right, 0);
        mRghtButton.setLayoutParams(rightbutionlp);
        Drawable bg2 = ta.getDrawable(4);
        mRghtButton.setBackgroundDrawable(bg2);

        this.addView(mTitleView, lp);
        this.addView(mLeftButton, butionlp);
        this.addView(mRghtButton, rightbutionlp);

        // Recycle only after every attribute has been read; the TypedArray must not be touched
        // afterwards.
        ta.recycle();
    }

    public void setTitleText(String text)
    {
        mTitleText = text;
        mTitleView.setText(mTitleText);
    }

    /**
     * Reads the TextView rather than mTitleText, so it returns whatever text is currently shown.
     */
    public String getmTitleText()
    {
        return mTitleView.getText().toString();
    }

    /**
     * INVISIBLE keeps the button's space in the layout.
     */
    public void setLeftVisible(boolean isvisble)
    {
        if (!isvisble)
        {
            mLeftButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            mLeftButton.setVisibility(View.VISIBLE);
        }
    }

    public void setRightVisible(boolean isvisble)
    {
        if (!isvisble)
        {
            mRghtButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            mRghtButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null listener is ignored, so neither listener setter can clear a listener already set.
     */
    public void setRightButtonListener(OnClickListener listener)
    {
        if (listener != null)
        {
            mRghtButton.setOnClickListener(listener);
        }
    }

    public void setLeftButtonListener(OnClickListener listener)
    {
        if (listener != null)
        {
            mLeftButton.setOnClickListener(listener);
        }
    }

}
