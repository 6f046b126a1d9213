/*
 * Shows a fixed set of banner pages from a list of drawable resource ids. Each page is a
 * center-cropped ImageView loaded through the shared image loader, which shows a default
 * placeholder while loading, for an empty uri and on failure. Views are recycled through the
 * RecyclingPagerAdapter base, with a holder stored as each view's tag. Each page gets a click
 * listener bound to its position. Position 0 opens a survey page; positions 1 and 2 open the pay
 * or invite screen when a user is stored locally, and the login screen otherwise.
 */
package com.torrelor.mobile.widget.autoscrollviewpager;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;
import com.torrelor.mobile.constant.Constants;
import com.torrelor.mobile.course.activity.InviteFriendsActivityNew;
import com.torrelor.mobile.login.activity.LoginActivity;
import com.torrelor.mobile.login.bean.UserInfoEntity;
import com.torrelor.mobile.login.db.UserDB;
import com.torrelor.mobile.pay.activity.PayActivity;
import com.torrelor.mobile.util.WebViewUtil;
import com.torrelor.mobile.widget.autoscrollviewpager.salvage.RecyclingPagerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {

	private Context context;
	private List<Integer> imglist;
	private int size;
	private boolean isInfiniteLoop;
	private final DisplayImageOptions options;
	private final ImageLoader imageloader;

	UserDB userDB;
	private UserInfoEntity user;
	public ImagePagerAdapter(Context context, List<Integer> imageIdList) {
		this.context = context;
		this.imglist = imageIdList;
		this.size = imageIdList.size();
		isInfiniteLoop = false;
		// One options object is shared by every page. Memory and disk caching keep pages from
		// reloading as the pager recycles them.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.iv_subject_default)
				.showImageForEmptyUri(R.drawable.iv_subject_default)
				.showImageOnFail(R.drawable.iv_subject_default)
				.cacheInMemory(true).cacheOnDisk(true).build();
		imageloader = ImageLoader.getInstance();

		userDB = new UserDB(ImagePagerAdapter.this.context);
		// Read once here. The click handlers query userDB again, so a login made after
		// construction is still seen.
		user = userDB.query();
	}

	@Override
	public int getCount() {
		// Reads the current list, so the count follows setImageIdList. It does not depend on the
		// infinite-loop flag.
		return imglist.size();
	}

	/**
	 * get really position
	 */
	private int getPosition(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		ViewHolder holder;
		// A null view means the pager has none to recycle. A new ImageView doubles as the page,
		// and its holder is stored as the tag for later reuse.
		if (view == null) {
			holder = new ViewHolder();
			view = holder.imageView = new ImageView(context);
			holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Set on every bind, because a recycled view still carries the listener for whatever
		// position it showed before.
		holder.imageView.setOnClickListener(new AdOnclickListener(position));
			imageloader.displayImage("drawable://"+imglist.get(position), holder.imageView, options);
	
		return view;
	}

	private static class ViewHolder {

		ImageView imageView;
	}

	public boolean isInfiniteLoop() {
		return this.isInfiniteLoop;
	}

	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}

	public List<Integer> getImageIdList() {
		return imglist;
	}

	public void setImageIdList(List<Integer> imageIdList) {
		this.imglist = imageIdList;
		// Triggers a re-query of getCount and a rebind of the visible pages against the new list.
		notifyDataSetChanged();
	}

	private class AdOnclickListener implements View.OnClickListener {
		private int mPosition;

		AdOnclickListener(int position) {
			mPosition = position;
		}

		@Override
		@Instrumented
		public void onClick(View paramView) {
			VdsAgent.onClick(this, paramView);
			// Actions depend only on the page index, not on which image the list holds at that
			// index.
			switch (mPosition) {
			case 0:
				// 调查问卷
				WebViewUtil.open(context, "问卷调查", Constants.WEN_JUAN_URL);
				break;
			case 1:
				// Checked at click time: with no stored user the login screen opens instead of the
				// target.
				UserInfoEntity user = userDB.query();
				if (user == null) {
					context.startActivity(new Intent(context, LoginActivity.class));
				} else {
					Intent intent = new Intent(context, PayActivity.class);
					// The pay screen receives a fixed goods id as a string extra.
					intent.putExtra("goodsId", "562");
					context.startActivity(intent);
				}
				break;
			case 2:
			    UserInfoEntity user1 = userDB.query();
				if (user1 == null) {
					context.startActivity(new Intent(context, LoginActivity.class));
				} else {
					Intent intent = new Intent(context, InviteFriendsActivityNew.class);
					// Passes the stored user's QR url to the invite screen.
					intent.putExtra("qrUrl", user1.getQrUrl());
					context.startActivity(intent);
				}
				break;
		
			default:
				break;
			}
		}
	}
}
