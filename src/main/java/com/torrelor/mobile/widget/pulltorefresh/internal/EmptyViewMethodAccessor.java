/*
 * Contract for attaching an empty view, with public and internal setter variants.
 */
package com.torrelor.mobile.widget.pulltorefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public abstract void setEmptyView(View emptyView);

	public abstract void setEmptyViewInternal(View emptyView);

}
