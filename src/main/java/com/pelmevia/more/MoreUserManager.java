/*
 * Shows the child users fetched from the server in a swipe list and lets the user add, edit or
 * delete them. init builds the adapter over childUserLists, wires the swipe-delete, add and
 * row-click handlers, then calls getChildList. getChildList fetches the list, refills and sorts
 * childUserLists in place and notifies the adapter. Deleting confirms through a dialog and posts
 * the child's id, while adding and editing open other screens for a result, and each return
 * through onActivityResult reloads the list. isNeedMask is shared state that keeps the loading
 * mask only until the first successful load.
 */
package com.pelmevia.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.ChildUserAdapter;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.NetworkUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.ChildUserList;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.CommonShow;
import com.pelmevia.widget.SwipeListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 子用户管理页面
 */
public class MoreUserManager extends ChangableActivity {
    @IocView(click = "back", id = R.id.back)
    private ImageView backIV;
    @IocView(id = R.id.detectorTV)
    private TextView detectorTV;
    @IocView(click = "commitBT", id = R.id.commitBT)
    private Button commitBT;
    @IocView(click = "addIV", id = R.id.addIV)
    private ImageView addIV;
    @IocView(id = R.id.child_userLV)
    private SwipeListView childUserLV;
    @IocView(id = R.id.emptyRL)
    private RelativeLayout emptyRL;


    /**
     * Built in init over childUserLists and the list view's right-view width; getChildList
     * notifies it after each reload.
     */
    private ChildUserAdapter childUserAdapter;

    /**
     * The same instance handed to the adapter in init; getChildList clears and refills it rather
     * than replacing it, and the click handlers index into it by list position.
     */
    private List<ChildUserList> childUserLists;
    /**
     * Request codes 1 and 2 match the cases in onActivityResult: the add screen uses 1, the modify
     * screen uses 2.
     */
    private int addRequestCode = 1;
    private int modifyRequestCode = 2;
    /**
     * Stays true until the first load that returns status 0, so only that load passes the
     * loading-text id; later refreshes run without a mask, and a failed or offline first load
     * leaves it true.
     */
    private boolean isNeedMask = true;


    @Override
    protected DeviceController getDeviceController() {
        return new DeviceController(false, R.layout.more_user_manager, R.id.back, -1, new DeviceStatusClickView[0]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on every return, whatever the request or result code, including when the add or
        // edit screen is simply backed out of.
        getChildList();//刷新数据
        // The cases add a second reload for an add returning result 0 and a modify returning
        // result 3; every other combination gets only the reload above.
        switch (requestCode) {
            case 1:
                if (resultCode == 0) {
                    getChildList();
                }
                break;
            case 2:
                if (3 == resultCode) {
                    getChildList();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detectorTV.setText(R.string.user_manager);
        commitBT.setVisibility(View.GONE);
        addIV.setVisibility(View.VISIBLE);
        init();
    }

    private void init() {
        childUserLists = new ArrayList<ChildUserList>();
        // Besides the list, the adapter takes the swipe view's right-view width and the listener
        // below, which runs when a row's revealed right-side view is clicked.
        childUserAdapter = new ChildUserAdapter(MoreUserManager.this, childUserLists, childUserLV.getRightViewWidth(),

                new SwipeListView.IOnItemRightClickListener() {
                    @Override
                    public void onRightClick(android.view.View v, final int position) {
                        // Nothing is sent until the user confirms; position is captured now but
                        // read only on confirm, against the list as it is at that moment.
                        DialogUtil.showDeleteCancelConfirmDialog(MoreUserManager.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ChildUserList childUserList = childUserLists.get(position);
                                Map<String, Object> params = HttpUtil.getBaseRequestParams(MoreUserManager.this);
                                params.put("childUserId", childUserList.getUserId());
                                // Posts the base params plus childUserId to the delete URL; status
                                // 0 shows a success toast and reloads, -1 shows a failure toast,
                                // and any other status is ignored without a reload.
                                HttpUtil.sendCommonHttpRequest(MoreUserManager.this, R.string.space, R.string.delete_failure, GlobalParams.getMoreDeleteChildUserHttpRequestURL(MoreUserManager.this), params, new HttpUtil.HttpRequestCallBack() {
                                    @Override
                                    public void onSuccess(String json) throws Exception {
                                        JSONObject jsonObject = new JSONObject(json);
                                        int status = jsonObject.getInt("status");
                                        switch (status) {
                                            case -1:
                                                ToastUtil.showToast(MoreUserManager.this, R.string.delete_failure);
                                                break;
                                            case 0:
                                                ToastUtil.showSuccessImageToast(MoreUserManager.this, R.string.space);
                                                getChildList();
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
        addIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caps child users by the loaded list: with 10 or more rows a toast shows and no
                // screen opens, while with 9 rows the add screen still opens.
                if (childUserLists.size() >= 10) {
                    ToastUtil.showToast(MoreUserManager.this, R.string.child_user_account_overrun);
                    return;
                }
                Intent intent = new Intent(MoreUserManager.this, MoreAddChildUser.class);
                // With three rows, for example, the extra "childNames" is a 3-element array of
                // their names in list order; with no rows the extra is not put at all.
                if (childUserLists.size() > 0) {
                    String childNames[] = new String[childUserLists.size()];
                    for (int i = 0; i < childUserLists.size(); i++) {
                        childNames[i] = childUserLists.get(i).getUserName();
                    }
                    intent.putExtra("childNames", childNames);
                }
                // Started for a result so that onActivityResult reloads the list on return.
                startActivityForResult(intent, addRequestCode);
            }
        });
        childUserLV.setOnItemClickListener(mClikListener);
        childUserLV.setAdapter(childUserAdapter);
        getChildList();
    }

    private void getChildList() {
        // When offline only a toast shows; the list, the adapter and isNeedMask stay as they were.
        if (!NetworkUtil.checkNetWorkAvailable(MoreUserManager.this)) {
            ToastUtil.showToast(MoreUserManager.this, R.string.check_network);
        } else {
            // Integer rather than int so that null can mean no loading mask.
            Integer showMaskId = null;
            if (isNeedMask) {
                showMaskId = R.string.loading;
            }
            Map<String, Object> paramsMap = HttpUtil.getBaseRequestParams(this);
            String requestURL = GlobalParams.getMoreGetChildUserListByParentIdHttpRequestURL(this);
            HttpUtil.sendCommonHttpRequest(MoreUserManager.this, showMaskId, null, requestURL, paramsMap, new HttpUtil.HttpRequestCallBack() {
                @Override
                protected void onSuccess(String json) throws Exception {
                    JSONObject jsonObject = new JSONObject(json);
                    int status = jsonObject.getInt("status");
                    switch (status) {
                        case -1:
                            ToastUtil.showToast(MoreUserManager.this, R.string.request_failure);
                            break;
                        case 0:
                            // Only the childUserList array is kept; a status-0 reply without it
                            // makes getJSONArray throw, which onSuccess is declared to pass on.
                            String array = jsonObject.getJSONArray("childUserList").toString();
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass carries the generic type
                            // List<ChildUserList>, so Gson builds ChildUserList objects rather
                            // than generic maps.
                            List<ChildUserList> childUserList = gson.fromJson(array
                                    , new TypeToken<List<ChildUserList>>() {
                                    }.getType());
                            // Clearing and refilling keeps the list instance the adapter holds.
                            // The sort uses ChildUserList's natural ordering, which
                            // Collections.sort requires, so the positions the click handlers read
                            // follow that order.
                            childUserLists.clear();
                            childUserLists.addAll(childUserList);
                            Collections.sort(childUserLists);
                            childUserAdapter.notifyDataSetChanged();
                            // From here on, reloads after deletes and returns from other screens
                            // run without the loading mask.
                            isNeedMask = false;
                            CommonShow.showListBackground(childUserLists, emptyRL);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 跳转到下个页面
     */
    protected void goActivity(Class<?> cls) {
        // Started without a request code, so returning from cls does not reach onActivityResult
        // and the list is not reloaded.
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    /**
     * Click target named in backIV's annotation; closes the screen.
     */
    public void back(View view) {
        finish();
    }

    /**
     * Builds the modify screen's extras from the tapped row. A null name, comment or id, or an
     * enabled value of -1, is left out, so the modify screen receives no extra for it.
     */
    private AdapterView.OnItemClickListener mClikListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(MoreUserManager.this, MoreModifyChildUser.class);
            if (null != childUserLists.get(position).getUserName()) {
                intent.putExtra("userName", childUserLists.get(position).getUserName());
            }
            if (null != childUserLists.get(position).getUserComment()) {
                intent.putExtra("comment", childUserLists.get(position).getUserComment());
            }
            if (null != childUserLists.get(position).getUserId()) {
                intent.putExtra("childUserId", childUserLists.get(position).getUserId());
            }
            if (-1 != childUserLists.get(position).getEnabled()) {
                intent.putExtra("enabled", childUserLists.get(position).getEnabled());
            }
            // Started with request code 2, so onActivityResult reloads on return and reloads again
            // if the result is 3.
            startActivityForResult(intent, modifyRequestCode);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }
}
