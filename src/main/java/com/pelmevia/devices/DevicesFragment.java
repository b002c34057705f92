/*
 * Shows a pull-to-refresh list of devices for one of six category tabs and reacts to music player
 * search events by reloading it. onCreate registers the fragment on the greenrobot EventBus and
 * starts a player search. onResume and onPause start and stop the player receive thread.
 * dataListChanged is the one reload path: it refills the shared deviceLists for
 * currentDeviceTypeCategoryId and notifies the adapter. Tab clicks, bus events, view creation and
 * the background GetDataTask all end in that method. Swiping a row reveals a right-hand action
 * that asks for confirmation and then deletes that device.
 */
package com.pelmevia.devices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.DeviceItemAdapter;
import com.pelmevia.base.uibase.util.DeviceUtil;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.HandlerUtil;
import com.pelmevia.base.uibase.util.HelperUtil;
import com.pelmevia.bus.event.MusicPlayerBusEvent;
import com.pelmevia.orm.entity.DeviceInfo;
import com.pelmevia.util.AuxdioMusicPlayerUtil;
import com.pelmevia.widget.SwipeListView;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DevicesFragment extends Fragment {
	/**
	 * Category value selected by video_deviceRBFL; for this category only, selecting the tab and
	 * pulling to refresh also start a player search.
	 */
	public static final int VIDEO_CATEGORY_ID = 5;
    /**
     * Refilled in place by dataListChanged rather than replaced, because this same list is handed
     * to the adapter and indexed by the swipe-delete handler.
     */
    private List<DeviceInfo> deviceLists;
    private DeviceItemAdapter deviceItemAdapter;
    private PullToRefreshAdapterViewBase<AbsListView> device_listLV;
    private RelativeLayout emptyRL;
    /**
     * Selected tab as a number from 1 to 6: safe 1, enviroment 2, light 3, electronictor 4, video
     * 5, other 6. It is the filter passed to the loader in dataListChanged and is also read by
     * GetDataTask on its background thread.
     */
    private Integer currentDeviceTypeCategoryId = 1;
    /**
     * Checked states are set by hand in the tab click handler so exactly one of the six is
     * checked.
     */
    private RadioButton safe_deviceRB;
    private RadioButton enviroment_deviceRB;
    private RadioButton light_deviceRB;
    private RadioButton electronictor_deviceRB;
    private RadioButton video_deviceRB;
    private RadioButton other_deviceRB;

    /**
     * Click targets for the tabs; the selected frame gets a plain white background color and the
     * others get the pressed-state selector drawable.
     */
    private FrameLayout safe_deviceRBFL;
    private FrameLayout enviroment_deviceRBFL;
    private FrameLayout light_deviceRBFL;
    private FrameLayout electronictor_deviceRBFL;
    private FrameLayout video_deviceRBFL;
    private FrameLayout other_deviceRBFL;

    /**
     * Per-tab indicator views, with only the selected one VISIBLE. The code checks only
     * safe_deviceRBL for null before touching all six, so the layout must supply either all six or
     * none.
     */
    private View safe_deviceRBL;
    private View enviroment_deviceRBL;
    private View light_deviceRBL;
    private View electronictor_deviceRBL;
    private View video_deviceRBL;
    private View other_deviceRBL;

    /**
     * Called by EventBus on the main thread because of the onEventMainThread name, which is why it
     * looks unused. Only the three player search and alias events cause a reload; every other
     * event type is ignored.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(MusicPlayerBusEvent musicPlayerBusEvent) {
        switch(musicPlayerBusEvent.getMusicPlayerEventTypeEnum()) {
            case PASSIVE_SEARCH_PLAYERS:
            case ACTIVE_SEARCH_PLAYERS:
            case ACTIVE_PASSIVE_DEVICE_ALIAS_NAME:
                dataListChanged(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Registering before the search lets any MusicPlayerBusEvent posted as a result of it
    	// reach this fragment.
    	super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        AuxdioMusicPlayerUtil.searchPlayers(getActivity(), true);
    }

    @Override
    public void onResume() {
        // Starts the receive thread before searching, and onPause stops it, so the thread runs
        // only while the fragment is resumed.
        super.onResume();
        AuxdioMusicPlayerUtil.startAuxdioMusicPlayerReceiveThread(getActivity(), null);
        AuxdioMusicPlayerUtil.searchPlayers(getActivity(), false);
    }

    @Override
    public void onPause() {
        super.onPause();
        AuxdioMusicPlayerUtil.stopAuxdioMusicPlayerReceiveThread();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate; without it the bus would keep the destroyed
        // fragment and keep calling it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * With isRefresh false the list is refilled without notifying the adapter; every call in this
     * class passes true.
     */
    public void dataListChanged(boolean isRefresh) {
        // Any failure is swallowed. If an event arrives before onCreateView has created
        // deviceLists, clear throws and nothing changes. If the loader throws after clear, the
        // list stays empty.
        try {
            this.deviceLists.clear();
            // The local list shadows the field, hence the explicit this. Only the three named
            // fields are requested for the current category.
            List<DeviceInfo> deviceLists = HelperUtil.getDeviceInfoActivedListByDeviceTypeCategoryWithFields(getActivity(), new String[]{ "deviceId", "cname", "deviceTypeId" }, this.currentDeviceTypeCategoryId);
            this.deviceLists.addAll(deviceLists);
            // Ordering comes from DeviceInfo's own compareTo, so the row order is set by that
            // class.
            Collections.sort(this.deviceLists);
            if (isRefresh) {
                this.deviceItemAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

	/**
	 * The layout is inflated without a parent, which the lint suppression covers, and the fragment
	 * manager attaches the returned view.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.device, null);
        emptyRL = (RelativeLayout) rootView.findViewById(R.id.devices_emptyRL);
        safe_deviceRB = (RadioButton) rootView.findViewById(R.id.safe_deviceRB);
        enviroment_deviceRB = (RadioButton) rootView.findViewById(R.id.enviroment_deviceRB);
        light_deviceRB = (RadioButton) rootView.findViewById(R.id.light_deviceRB);
        electronictor_deviceRB = (RadioButton) rootView.findViewById(R.id.electronictor_deviceRB);
        video_deviceRB = (RadioButton) rootView.findViewById(R.id.video_deviceRB);
        other_deviceRB = (RadioButton) rootView.findViewById(R.id.other_deviceRB);

        safe_deviceRBFL = (FrameLayout) rootView.findViewById(R.id.safe_deviceRBFL);
        enviroment_deviceRBFL = (FrameLayout) rootView.findViewById(R.id.enviroment_deviceRBFL);
        light_deviceRBFL = (FrameLayout) rootView.findViewById(R.id.light_deviceRBFL);
        electronictor_deviceRBFL = (FrameLayout) rootView.findViewById(R.id.electronictor_deviceRBFL);
        video_deviceRBFL = (FrameLayout) rootView.findViewById(R.id.video_deviceRBFL);
        other_deviceRBFL = (FrameLayout) rootView.findViewById(R.id.other_deviceRBFL);

        safe_deviceRBL = rootView.findViewById(R.id.safe_deviceRBL);
        enviroment_deviceRBL = rootView.findViewById(R.id.enviroment_deviceRBL);
        light_deviceRBL = rootView.findViewById(R.id.light_deviceRBL);
        electronictor_deviceRBL = rootView.findViewById(R.id.electronictor_deviceRBL);
        video_deviceRBL = rootView.findViewById(R.id.video_deviceRBL);
        other_deviceRBL = rootView.findViewById(R.id.other_deviceRBL);

        device_listLV = (PullToRefreshAdapterViewBase<AbsListView>) rootView.findViewById(R.id.device_listLV);
        // PULL_FROM_START allows refresh only by pulling down from the top of the list.
        device_listLV.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        device_listLV.setShowIndicator(false);
        device_listLV.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<AbsListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<AbsListView> refreshView) {
                // Each pull starts a new task; its onPostExecute reloads the list and ends the
                // refresh animation.
                new GetDataTask().execute();
			}
        });

        // A new view starts on the safety category, also when the view is created again.
        currentDeviceTypeCategoryId = 1;
        // Only the radio button is checked here; frame backgrounds and indicator views stay as the
        // layout defines them until a tab is clicked.
        safe_deviceRB.setChecked(true);
        // The fragment object can outlive its view, so the list and adapter are kept and reused
        // when the view is created again.
        if(deviceLists == null) {
            deviceLists = new ArrayList<DeviceInfo>();
        }

        // Stays 0 when the refreshable view is not a SwipeListView, and the adapter receives that
        // width.
        int rightViewWidth = 0;
        AbsListView refreshableView = device_listLV.getRefreshableView();
        if(refreshableView instanceof SwipeListView) {
            rightViewWidth = ((SwipeListView) refreshableView).getRightViewWidth();
        }

        // Created once per fragment instance with the refreshable view that exists at that moment,
        // then reused for later views.
        if(deviceItemAdapter == null) {
            deviceItemAdapter = new DeviceItemAdapter(device_listLV.getRefreshableView(), deviceLists, rightViewWidth, new SwipeListView.IOnItemRightClickListener() {
                @Override
                public void onRightClick(View v, int position) {
                    // The row and context are captured when the swipe action is clicked, so the
                    // confirm callback acts on that device even if the list is reloaded while the
                    // dialog is open.
                    final DeviceInfo deviceInfo = deviceLists.get(position);
                    final Context context = getActivity();
                    DialogUtil.showDeleteCancelConfirmDialog(context, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Runs only when the user confirms in the dialog; cancelling deletes
                            // nothing.
                            DeviceUtil.deleteDevice(context, deviceInfo);
                        }
                    });
                }
            });
        }

        device_listLV.setAdapter(deviceItemAdapter);
        // emptyRL is shown in place of the list whenever the adapter has no rows.
        device_listLV.setEmptyView(emptyRL);
        // Tab listeners are wired before the first load, which fills the list for category 1.
        setDeviceIndicator();
        dataListChanged(true);
		return rootView;
	}

    private void setDeviceIndicator() {
    	// getColor returns a color value, not a resource id, which is why it is applied with
    	// setBackgroundColor.
    	@SuppressWarnings("deprecation")
		final int selectedBgResId = getResources().getColor(R.color.white);
    	// One listener serves all six frames and tells them apart by the clicked view's id.
    	final View.OnClickListener categoryClickListener = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// The work is posted to the handler from HandlerUtil with a 1 ms delay instead of
				// running inside the click callback. v is final so the runnable can read its id.
				HandlerUtil.getBaseHandler(getActivity()).postDelayed(new Runnable() {
					@Override
					public void run() {
		        		// Each case follows the same order: return if that tab is already
		        		// selected, store its category value, check only its radio button, give
		        		// only its frame the white background, and show only its indicator.
		        		// Example: clicking the light frame while the category is 3 returns at
		        		// once and skips the reload below. Clicking it while the category is 1
		        		// sets 3 and reloads.
		        		switch(v.getId()) {
				    		case R.id.safe_deviceRBFL:
				    			if(currentDeviceTypeCategoryId == 1) {
				    				return;
				    			}
				    			currentDeviceTypeCategoryId = 1;
    		        			safe_deviceRB.setChecked(true);
    		        			enviroment_deviceRB.setChecked(false);
    		        			light_deviceRB.setChecked(false);
    		        			electronictor_deviceRB.setChecked(false);
    		        			video_deviceRB.setChecked(false);
    		        			other_deviceRB.setChecked(false);

    		    				safe_deviceRBFL.setBackgroundColor(selectedBgResId);
    		    				enviroment_deviceRBFL.setBackgroundResource(R.drawable.listview_pressed_transparent_gray_bg_selector);
    		    				light_deviceRBFL.setBackgroundResource(R.drawable.listview_pressed_transparent_gray_bg_selector);
    		    				electronictor_deviceRBFL.setBackgroundResource(R.drawable.listview_pressed_transparent_gray_bg_selector);
    		    				video_deviceRBFL.setBackgroundResource(R.drawable.listview_pressed_transparent_gray_bg_selector);
    		    				other_deviceRBFL.setBackgroundResource(R.drawable.listview_pressed_transparent_gray_bg_selector);
    		    				if(safe_deviceRBL != null) {
	    		        			safe_deviceRBL.setVisibility(View.VISIBLE);
	    		        			enviroment_deviceRBL.setVisibility(View.GONE);
	    		        			light_deviceRBL.setVisibility(View.GONE);
    		        				electronictor_deviceRBL.setVisibility(View.GONE);
	    		        			video_deviceRBL.setVisibility(View.GONE);
	    		        			other_deviceRBL.setVisibility(View.GONE);
    		    				}
				    		break;
				    		case R.id.enviroment_deviceRBFL:
				    			if(currentDeviceTypeCategoryId == 2) {
				    				return;
				    			}
				    			currentDeviceTypeCategoryId = 2;
				    			safe_deviceRB.setChecked(false);
    		        			enviroment_deviceRB.setChecked(true);
    		        			light_deviceRB.setChecked(false);
    		        			electronictor_deviceRB.setChecked(false);
    		        			video_deviceRB.setChecked(false);
    		        			other_deviceRB.setChecked(false);

    		    				safe_deviceRBFL.setBackgroundResource(R.drawable.listview_pressed_transparent_gray_bg_selector);
    		    				enviroment_deviceRBFL.setBackgroundColor(selectedBgResId);
    		    				light_deviceRBFL.setBackgroundResource(R.drawable.listview_pressed_transparent_gray_bg_selector);
    		    				electronictor_deviceRBFL.setBackgroundResource(R.drawable.listview_pressed_transparent_gray_bg_selector);
    		    				video_deviceRBFL.setBackgroundResource(R.drawable.listview_pressed_transparent_gray_bg_selector);
    		    				other_deviceRBFL.setBackgroundResource(R.drawable.listview_pressed_transparent_gray_bg_selector);
    		    				if(safe_deviceRBL != null) {
	    		        			safe_deviceRBL.setVisibility(View.GONE);
	    		        			enviroment_deviceRBL.setVisibility(View.VISIBLE);
	    		        			light_deviceRBL.setVisibility(View.GONE);
    		        				electronictor_deviceRBL.setVisibility(View.GONE);
	    		        			video_deviceRBL.setVisibility(View.GONE);
	    		        			other_deviceRBL.setVisibility(View.GONE);
    		    				}
				    		break;
				    		case R.id.light_deviceRBFL:
				    			if(currentDeviceTypeCategoryId == 3) {
				    				return;
				    			}
				    			currentDeviceTypeCategoryId = 3;
				    			safe_deviceRB.setChecked(false);
    		        			enviroment_deviceRB.setChecked(false);
    		        			light_deviceRB.setChecked(true);
    		        			electronictor_deviceRB.setChecked(false);
    		        			video_deviceRB.setChecked(false);
    		        			other_deviceRB.setChecked(false);

    		    				safe_deviceRBFL.setBackgroundResource(R.drawable.listview_pressed_transparent_gray_bg_selector);
		    					enviroment_deviceRBFL.setBackgroundResource(R.drawable.listview_pressed_transparent_gray_bg_selector);
		    					light_deviceRBFL.setBackgroundColor(selectedBgResId);
		    					electronictor_deviceRBFL.setBackgroundResource(R.drawable.listview_pressed_transparent_gray_bg_selector);
		    					video_deviceRBFL.setBackgroundResource(R.drawable.listview_pressed_transparent_gray_bg_selector);
		    					other_deviceRBFL.setBackgroundResource(R.drawable.listview_pressed_transparent_gray_bg_selector);
		    					if(safe_deviceRBL != null) {
	    		        			safe_deviceRBL.setVisibility(View.GONE);
	    		        			enviroment_deviceRBL.setVisibility(View.GONE);
	    		        			light_deviceRBL.setVisibility(View.VISIBLE);
	    		        			electronictor_deviceRBL.setVisibility(View.GONE);
	    		        			video_deviceRBL.setVisibility(View.GONE);
	    		        			other_deviceRBL.setVisibility(View.GONE);
		    					}
				    		break;
				    		case R.id.electronictor_deviceRBFL:
				    			if(currentDeviceTypeCategoryId == 4) {
				    				return;
				    			}
				    			currentDeviceTypeCategoryId = 4;
				    			safe_deviceRB.setChecked(false);
				    			enviroment_deviceRB.setChecked(false);
				    			light_deviceRB.setChecked(false);
	    		            	electronictor_deviceRB.setChecked(true);
				    			video_deviceRB.setChecked(false);
				    			other_deviceRB.setChecked(false);

    		    				safe_deviceRBFL.setBackgroundResource(R.drawable.listview_pressed_transparent_gray_bg_selector);
		    					enviroment_deviceRBFL.setBackgroundResource(R.drawable.listview_pressed_transparent_gray_bg_selector);
		    					light_deviceRBFL.setBackgroundResource(R.drawable.listview_pressed_transparent_gray_bg_selector);
		    					electronictor_deviceRBFL.setBackgroundColor(selectedBgResId);
		    					video_deviceRBFL.setBackgroundResource(R.drawable.listview_pressed_transparent_gray_bg_selector);
		    					other_deviceRBFL.setBackgroundResource(R.drawable.listview_pressed_transparent_gray_bg_selector);
		    					if(safe_deviceRBL != null) {
	    		        			safe_deviceRBL.setVisibility(View.GONE);
	    		        			enviroment_deviceRBL.setVisibility(View.GONE);
	    		        			light_deviceRBL.setVisibility(View.GONE);
		    						electronictor_deviceRBL.setVisibility(View.VISIBLE);
	    		        			video_deviceRBL.setVisibility(View.GONE);
	    		        			other_deviceRBL.setVisibility(View.GONE);
		    					}
				    		break;
				    		case R.id.video_deviceRBFL:
    		                    // Example: on the video frame with category 1, the check fails
    		                    // because 1 is not 5. The category becomes 5, the video tab is
    		                    // marked, a player search starts and the list reloads with
    		                    // category 5.
    		                    if(currentDeviceTypeCategoryId == VIDEO_CATEGORY_ID) {
				    				return;
				    			}
				    			currentDeviceTypeCategoryId = VIDEO_CATEGORY_ID;
				    			safe_deviceRB.setChecked(false);
				    			enviroment_deviceRB.setChecked(false);
				    			light_deviceRB.setChecked(false);
				    			electronictor_deviceRB.setChecked(false);
    		            		video_deviceRB.setChecked(true);
				    			other_deviceRB.setChecked(false);

    		    				safe_deviceRBFL.setBackgroundResource(R.drawable.listview_pressed_transparent_gray_bg_selector);
		    					enviroment_deviceRBFL.setBackgroundResource(R.drawable.listview_pressed_transparent_gray_bg_selector);
		    					light_deviceRBFL.setBackgroundResource(R.drawable.listview_pressed_transparent_gray_bg_selector);
		    					electronictor_deviceRBFL.setBackgroundResource(R.drawable.listview_pressed_transparent_gray_bg_selector);
		    					video_deviceRBFL.setBackgroundColor(selectedBgResId);
		    					other_deviceRBFL.setBackgroundResource(R.drawable.listview_pressed_transparent_gray_bg_selector);
		    					if(safe_deviceRBL != null) {
	    		        			safe_deviceRBL.setVisibility(View.GONE);
	    		        			enviroment_deviceRBL.setVisibility(View.GONE);
	    		        			light_deviceRBL.setVisibility(View.GONE);
	    		        			electronictor_deviceRBL.setVisibility(View.GONE);
		    						video_deviceRBL.setVisibility(View.VISIBLE);
	    		        			other_deviceRBL.setVisibility(View.GONE);
		    					}
                                // Only the video tab also starts a player search on selection, in
                                // addition to the reload below.
                                AuxdioMusicPlayerUtil.searchPlayers(getActivity(), false);
				    		break;
				    		case R.id.other_deviceRBFL:
				    			if(currentDeviceTypeCategoryId == 6) {
				    				return;
				    			}
				    			currentDeviceTypeCategoryId = 6;
				    			safe_deviceRB.setChecked(false);
				    			enviroment_deviceRB.setChecked(false);
				    			light_deviceRB.setChecked(false);
				    			electronictor_deviceRB.setChecked(false);
				    			video_deviceRB.setChecked(false);
	    		            	other_deviceRB.setChecked(true);

    		    				safe_deviceRBFL.setBackgroundResource(R.drawable.listview_pressed_transparent_gray_bg_selector);
		    					enviroment_deviceRBFL.setBackgroundResource(R.drawable.listview_pressed_transparent_gray_bg_selector);
		    					light_deviceRBFL.setBackgroundResource(R.drawable.listview_pressed_transparent_gray_bg_selector);
		    					electronictor_deviceRBFL.setBackgroundResource(R.drawable.listview_pressed_transparent_gray_bg_selector);
		    					video_deviceRBFL.setBackgroundResource(R.drawable.listview_pressed_transparent_gray_bg_selector);
		    					other_deviceRBFL.setBackgroundColor(selectedBgResId);
		    					if(safe_deviceRBL != null) {
	    		        			safe_deviceRBL.setVisibility(View.GONE);
	    		        			enviroment_deviceRBL.setVisibility(View.GONE);
	    		        			light_deviceRBL.setVisibility(View.GONE);
	    		        			electronictor_deviceRBL.setVisibility(View.GONE);
	    		        			video_deviceRBL.setVisibility(View.GONE);
		    						other_deviceRBL.setVisibility(View.VISIBLE);
		    					}
				    		break;
				    		// An unknown id leaves the category unchanged but still reaches the
				    		// reload below.
				    		default:
				    		break;
		    			}
		    	        // Reached only after a category change or an unknown id, because each
		    	        // already-selected case returns first.
		    	        dataListChanged(true);
					}
				}, 1);
			}
    	};

    	// Listeners go on the frames, not the radio buttons, so the click handler alone decides
    	// the checked state.
    	safe_deviceRBFL.setOnClickListener(categoryClickListener);
        enviroment_deviceRBFL.setOnClickListener(categoryClickListener);
        light_deviceRBFL.setOnClickListener(categoryClickListener);
        electronictor_deviceRBFL.setOnClickListener(categoryClickListener);
        video_deviceRBFL.setOnClickListener(categoryClickListener);
        other_deviceRBFL.setOnClickListener(categoryClickListener);
    }

    /**
     * Runs the pull-to-refresh work off the main thread and then reloads on the main thread in
     * onPostExecute.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            // For the video category, a player search is started and the thread sleeps one second
            // before the reload so responses have time to arrive. Other categories return at once.
            if(currentDeviceTypeCategoryId == VIDEO_CATEGORY_ID) {
                try {
                    AuxdioMusicPlayerUtil.searchPlayers(getActivity(), true);
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }
            // The returned value is not read by onPostExecute.
            return -1;
        }
        @Override	
        protected void onPostExecute(Integer result) {
        	dataListChanged(true);
        	// Ends the pull-to-refresh animation after the reload; without it the list keeps
        	// showing the refreshing state.
        	device_listLV.onRefreshComplete();
            super.onPostExecute(result);
        }
	}
}
