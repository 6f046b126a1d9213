/*
 * Use it in this order: construct it with a background resource and a starting index, call
 * addItems, optionally call setOnItemClickListener, then call a PopupWindow show method. On a tap,
 * the index is stored and the items are recoloured before dismiss, and the listener runs last,
 * after the popup has closed.
 */
package com.torrelor.mobile.media.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 播放器的下拉选择菜单（清晰度、画面尺寸、字幕），当前选中项高亮；点选一项后回调并收起
 */
public class PopMenu extends PopupWindow {

	public interface OnItemClickListener {
		void onItemClick(int position);
	}

	/**
	 * Colour of the checked item; every other item is white.
	 */
	private static final int COLOR_CHECKED = 0xFFFF9900;

	private final Context context;
	private final LinearLayout itemLayout;
	private int checkedPosition;
	private OnItemClickListener onItemClickListener;

	public PopMenu(Context context, int backgroundResId, int checkedPosition) {
		super(context);
		this.context = context;
		this.checkedPosition = checkedPosition;
		itemLayout = new LinearLayout(context);
		itemLayout.setOrientation(LinearLayout.VERTICAL);
		itemLayout.setBackgroundResource(backgroundResId);
		setContentView(itemLayout);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// With focusable and outside-touchable set and a background drawable present, a touch
		// outside closes the popup; the transparent drawable lets the item layout's own background
		// show.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void addItems(String[] items) {
		int padding = ParamsUtil.dpToPx(context, 10);
		for (int i = 0; i < items.length; i++) {
			// Copied to a final local so each item's listener keeps its own index.
			final int position = i;
			TextView item = new TextView(context);
			item.setText(items[i]);
			item.setGravity(Gravity.CENTER);
			item.setPadding(padding * 2, padding, padding * 2, padding);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					checkedPosition = position;
					showChecked();
					dismiss();
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(position);
					}
				}
			});
			itemLayout.addView(item);
		}
		// Paints the starting highlight once the items exist; an index outside the item range
		// leaves every item white.
		showChecked();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	private void showChecked() {
		for (int i = 0; i < itemLayout.getChildCount(); i++) {
			((TextView) itemLayout.getChildAt(i)).setTextColor(i == checkedPosition ? COLOR_CHECKED : Color.WHITE);
		}
	}
}
