/*
 * Binds a list of QaAnswer items to rows showing the title, the questioner's nickname, the
 * creation time, an answered or unanswered badge and an answer count. A best-answer marker appears
 * only on answers flagged as best. Rows are inflated once and reused through a ViewHolder kept in
 * the view tag. stopPlay acts only when a MediaPlayer is held and is currently playing.
 */
package com.torrelor.mobile.question.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrelor.mobile.R;
import com.torrelor.mobile.question.bean.QaAnswer;

import java.util.List;

public class QaAnswerAdapter extends BaseAdapter {

	private Context context;
	private MediaPlayer mMediaPlayer;
	private List<QaAnswer> qaAnswers;

	private LayoutInflater mLayoutInflater;

	public QaAnswerAdapter(Context context, List<QaAnswer> qaAnswers) {
		this.context = context;
		this.qaAnswers = qaAnswers;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows no rows, but getItem and getView read the list without this check.
		return qaAnswers == null ? 0 : qaAnswers.size();
	}

	@Override
	public Object getItem(int position) {
		return qaAnswers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final QaAnswer qaAnswer = qaAnswers.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.layout_qaanswer_item_n3, null);
			viewHolder.item_ask_tv = (TextView) convertView.findViewById(R.id.item_ask_tv);
			viewHolder.asker = (TextView) convertView.findViewById(R.id.answerer);
			viewHolder.anC_tv = (TextView) convertView.findViewById(R.id.anC_tv);
			viewHolder.isSolve = (TextView) convertView.findViewById(R.id.item_qaanswercount);
			viewHolder.date = (TextView) convertView.findViewById(R.id.date);
			viewHolder.essence = (TextView) convertView.findViewById(R.id.item_ask_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The marker is shown only when getIsBestAnswer returns exactly 1. GONE removes its space
		// so other rows don't keep a gap.
		if(qaAnswer.getIsBestAnswer() == 1){
			viewHolder.essence.setVisibility(View.VISIBLE);
		}else{
			viewHolder.essence.setVisibility(View.GONE);
		}
		viewHolder.item_ask_tv.setText(qaAnswer.getTitle());
		// The name is prefixed with the label 昵称 (nickname) and two spaces.
		viewHolder.asker.setText("昵称  "+qaAnswer.getQuestioner());
		viewHolder.date.setText(qaAnswer.getCreateTime());
		 // Any total above zero counts as answered, so a total of 0 or below shows the grey
		 // unanswered badge.
		 if(qaAnswer.getTotal()>0){
			 showSolve(true,viewHolder.isSolve);
		 }else{
			 showSolve(false,viewHolder.isSolve);
		 }
		 // Negative totals are shown as 0: a total of -1 displays "0", and 3 displays "3".
		 int count=0;
		 if(qaAnswer.getTotal()>=0){
			 count=qaAnswer.getTotal();
		 }
		 viewHolder.anC_tv.setText(String.valueOf(count));
		return convertView;
	}

	public List<QaAnswer> getQaAnswers() {
		return qaAnswers;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller must refresh.
	 */
	public void setQaAnswers(List<QaAnswer> qaAnswers) {
		this.qaAnswers = qaAnswers;
	}

	static class ViewHolder {
		public TextView item_ask_tv;
		public TextView answerer;
		public TextView asker;
		public TextView answercontent;
		public TextView date;
		public TextView isSolve;
		public TextView anC_tv;
		public TextView essence;
	}

	public void stopPlay() {
		// Calling stop and then reset returns the player to its idle state, so it can take a new
		// data source later.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
			mMediaPlayer.reset();
		}
	}
	/**
	 * Each branch sets text, background and text color, so a recycled badge always matches the
	 * current answer. The texts read 已解答 (answered) and 未解答 (unanswered).
	 */
	private void showSolve(boolean isShow,final TextView tv){
		if(isShow){
			tv.setBackgroundResource(R.drawable.ask_square_green);
			tv.setTextColor(context.getResources().getColor(R.color.color_asklistview_item_answerer));
			tv.setText("已解答");
		}else{
			tv.setText("未解答");

			tv.setBackgroundResource(R.drawable.ask_square_grey);
			tv.setTextColor(context.getResources().getColor(R.color.greyColor));
		}
	}
}
