/*
 * Turns a ListView into a load-more list: scroll callbacks record how far the user has scrolled,
 * and when scrolling stops at the last item the listener's onLoad is called. Further loads are
 * blocked until the caller calls loadComplete.
 */
package com.pelmevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

public class LoadList extends ListView implements AbsListView.OnScrollListener {

	ILoadListener iLoadListener;
	
	public LoadList(Context context) {
		super(context);
		setOnScrollListener(this);
	}
	
	public LoadList(Context context, AttributeSet attrs,int defstyle) {
		super(context, attrs,defstyle);
		setOnScrollListener(this);
	}
	
	public LoadList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	int lastVisibleItem;
	int totalItemCount;
	boolean isLoading;
	
	@Override
	public void onScrollStateChanged(AbsListView arg0, int scrollState) {
		
		// Example: 20 items with first visible 15 and 5 visible gives lastVisibleItem 20, equal to
		// the count, so going idle here triggers a load.
		if(totalItemCount == lastVisibleItem &&
				scrollState == SCROLL_STATE_IDLE){
			
			if(isLoading == false){
				// Set even without a listener, so loadComplete must be called before any later
				// trigger.
				isLoading = true;
				if(iLoadListener != null){
					iLoadListener.onLoad();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView arg0, int firstVisiableItem, int visibleItemCount, int totalItemCount) {
		this.lastVisibleItem = firstVisiableItem + visibleItemCount;
		this.totalItemCount = totalItemCount;
	}
	
	//告诉一个外界，我可以进行下一次的刷新了
	public void loadComplete(){
		isLoading = false;
	}
	
	public void setLoadListener(ILoadListener iLoadListener){
		this.iLoadListener = iLoadListener;
	}
			
	public interface ILoadListener {
		public void onLoad();
	}
}
