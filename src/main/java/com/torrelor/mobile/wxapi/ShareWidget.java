/*
 * Compound bar that inflates the share_main layout into itself, holding like, download, collect
 * and share controls. Each control's visibility is read from the panel_widget styled attributes at
 * construction, where like defaults to hidden and the other three to shown; the isShow methods can
 * change it later. A single ShareClickListener routes taps by view id to the OnPaneClickListener
 * supplied by the host, passing the tapped view, and for like the count TextView as well.
 */
package com.torrelor.mobile.wxapi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.torrelor.mobile.R;

/**
 * 裹着分享栏的控件
 */
public class ShareWidget extends LinearLayout{

	private boolean isShowLike = false;
	
	private View.OnClickListener clickListener;
	
	
	public ShareWidget(Context context, AttributeSet attrs) {
		super(context, attrs);	
		initView(context, attrs);
	}

	public ShareWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	public ShareWidget(Context context) {
		super(context);
		initView(context, null);
	}
	
	private void initView(Context ctx,AttributeSet attrs){
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService
		(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's children to the widget, so the
		// findViewById calls below must come after it.
		View view=inflater.inflate(R.layout.share_main, this);
		clickListener = new ShareClickListener();
		
		likeImageView = (ImageView) view.findViewById(R.id.likeImageView) ;
        likeNumber = (TextView) view.findViewById(R.id.likeNum);
		
		likePanel = (LinearLayout) view.findViewById(R.id.like) ;
		download = (ImageView) view.findViewById(R.id.download);
		collect =(ImageView) view.findViewById(R.id.collect);
		share = (ImageView) view.findViewById(R.id.share);
		share.setOnClickListener(clickListener);
		collect.setOnClickListener(clickListener);
		download.setOnClickListener(clickListener);
		likeImageView.setOnClickListener(clickListener);
		
		// attrs is null when the one-argument constructor is used. In the reads below, index 0 is
		// like, 1 is download, 2 is share and 3 is collect.
		TypedArray ta = ctx.obtainStyledAttributes(attrs, R.styleable.panel_widget);
		isShowLike =ta.getBoolean(0, false);
		boolean isShowColl =ta.getBoolean(3, true);
		boolean isShowDownload = ta.getBoolean(1, true);
		boolean isShowShare = ta.getBoolean(2, true);
		isShowColl(isShowColl);
		isShowDownload(isShowDownload);
		isShowShare(isShowShare);
		isShowZan(isShowLike);
		// Recycled only after all four values have been read.
		ta.recycle();
	}
	
   
	private ImageView collect;
	private ImageView download;
	private ImageView share;
	private LinearLayout likePanel;
	private ImageView likeImageView;//赞
	private TextView likeNumber;//赞
	private Drawable collectionDraw;
	private Drawable downloadDraw;
	private Drawable likeDraw;
	private Drawable shareDraw;
	
	
	 /**
     * 收藏
     * @return
     */
     public View getCollImageView() {
		return collect;
	}
     
   
    
   /**
    * 点赞图标view
    * @return
    */
    public ImageView getLikeImageView() {
		return likeImageView;
	}
    
    /**
     * 点赞人数
     * @return
     */
    public TextView getLikeNumTextView() {
 		return likeNumber;
 	}

	public void isShowZan(boolean isShow) {
		if(isShow)
    	   likePanel.setVisibility(View.VISIBLE);
    	else
    	   likePanel.setVisibility(View.GONE);
	}
    
	public void isShowColl(boolean b) {
		if(b)
			collect.setVisibility(View.VISIBLE);
		else
			collect.setVisibility(View.GONE);
	}
	
    public void isShowShare(boolean b) {
		if(b)
			share.setVisibility(View.VISIBLE);
		else
			share.setVisibility(View.GONE);
	}
    
	public void isShowDownload(boolean b) {
		if(b)
			download.setVisibility(View.VISIBLE);
		else
			download.setVisibility(View.GONE);
	}
    
    
    /**
     * 事件监听器
     */
    private OnPaneClickListener panelListener;
    
    /**
     * Implemented by the host to decide what each control does; the widget only reports which
     * control was tapped.
     */
    public interface OnPaneClickListener{
    	/**
    	 * 处理likeImageView 和 likeNum的UI初始数据和事件。
    	 */
    	void  onLikeClick(View zan,TextView zan_num);
    	void  onCollectionClick(View collect);
    	void  onShareClick(View shareView);
    	void  onDownloadClick(View downLoadView);
    }
    
    /**
     * pane监听器外部调用的方法
     * @param listener
     */
    public void setOnPanelClickListener(OnPaneClickListener listener){
    	panelListener = listener;
    }
    
    /**
     * Pane类事件监听器
     */
    private void setOnLikePanelClick(){
    	  // Each of these forwarders requires setOnPanelClickListener to have been called before
    	  // the first tap.
    	  panelListener.onLikeClick(likeImageView,likeNumber);
    }
    
    private void setOnDownloadClick(){
  	  panelListener.onDownloadClick(download);
   }
    
    private void setOnCollectClick(){
      	  panelListener.onCollectionClick(collect);
    }
    
    private void setOnShareloadClick(){
        	  panelListener.onShareClick(share);
   }
    
    
    class  ShareClickListener implements OnClickListener{
		@Override
		@Instrumented
		public void onClick(View view) {
		// Reports the click to the GrowingIO agent before the id-based dispatch.
		VdsAgent.onClick(this, view);
		// Ids outside these four cases are ignored.
		switch (view.getId()) {
		case  R.id.likeImageView://赞
			setOnLikePanelClick();
			break;
		case R.id.collect:
			setOnCollectClick();
			break;
		case R.id.share:
			setOnShareloadClick();
			break;
		case R.id.download:
			setOnDownloadClick();
			break;
		}
		}
	   }
 }
