/*
 * Lets the user pick a remote-control category and a brand, then registers a named remoter for the
 * current device with the server and opens the remote screen. Category rows call
 * setBrandListByType, which refills both the shown list remoterBrandList and the unfiltered copy
 * searchList from RemoterModel's static lists. Typing in the search box makes search() filter
 * searchList back into remoterBrandList. Tapping a row records the brand id and its codes, which
 * save() sends and turns into a numeric remoter code once the server answers with status 0. The
 * adapter holds remoterBrandList itself, so each change to that list is followed by
 * notifyDataSetChanged.
 */
package com.pelmevia.devices;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.adapter.RemoterAddItemAdapter2;
import com.pelmevia.base.uibase.util.NetworkUtil;
import com.pelmevia.base.uibase.util.RemoteBrandModelUtil;
import com.pelmevia.base.uibase.util.RemoterUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.model.RemoterModel;
import com.pelmevia.model.RemoterUserModelList;
import com.pelmevia.remote.constant.RemoterTypeEnum;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.FocusAndEdit;
import com.pelmevia.util.HanyuPinyinHelper;
import com.pelmevia.util.StringUtil;
import com.pelmevia.widget.LoadList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RemoterAddItem2 extends ChangableActivity implements View.OnClickListener, LoadList.ILoadListener {

    @IocView(click = "back", id = R.id.back)
    private ImageView back;

    @IocView(id = R.id.remote_model_typeLV)
    private LoadList typeLV;

    @IocView(id = R.id.remote_add_TVLL)
    private LinearLayout TVLL;

    @IocView(id = R.id.remote_add_STBLL)
    private LinearLayout STBLL;

    @IocView(id = R.id.remote_add_otherLL)
    private LinearLayout otherLL;

    @IocView(id = R.id.remote_add_airLL)
    private LinearLayout airLL;


    @IocView(id = R.id.remote_add_audioLL)
    private LinearLayout audioLL;

    @IocView(id = R.id.remote_add_amplifierLL)
    private LinearLayout amplifierLL;

    @IocView(id = R.id.remote_add_soundBarLL)
    private LinearLayout soundBarLL;

    @IocView(click = "save", id = R.id.commitBT)
    private Button save;

    @IocView(id = R.id.brand_tv)
    private TextView brandTextView;


    @IocView(id = R.id.brand_tips_tv)
    private View brandTipsTextView;

    @IocView(click = "onCancelClick", id = R.id.cancel)
    private View cancelBtn;

    @IocView(click = "onTextCancelClick", id = R.id.edit_text_cancel)
    private View textCancelBtn;

    @IocView(id = R.id.remote_add_nameET)
    private EditText nameET;

    @IocView(id = R.id.remote_add_noticeTV)
    private TextView noticeIV;

    @IocView(id = R.id.remote_categoryTV)
    private TextView categoryTV;

    @IocView(id = R.id.remote_show_categoryRL)
    private RelativeLayout remote_show_categoryRL;

    @IocView(id = R.id.remote_show_categoryIV)
    private ImageView showCategoryIV;

    @IocView(id = R.id.remote_model_categoryLL)
    private LinearLayout categoryLL;

    @IocView(id = R.id.remote_modifyLL)
    private LinearLayout modifyLL;

    private Context mContext = null;

    private RemoterAddItemAdapter2 mAdapter = null;

    /**
     * Brand id of the chosen row; -1 means nothing is chosen, and save() refuses to send until a
     * row click stores a non-negative id.
     */
    private Integer remoterModelId = -1;

    /**
     * Rows shown by the adapter; this list object is cleared and refilled but never replaced, so
     * the adapter built in onCreate keeps seeing it.
     */
    private List<RemoterModel> remoterBrandList = null;
    private List<RemoterModel> stbBrandList = null;

    /**
     * While true, save() passes the loading text to the request so a mask is shown; it becomes
     * false after a successful save.
     */
    private boolean isNeedMask = true;

    /**
     * Starts as the air-conditioner type, matching the category label that onCreate sets.
     */
    private int remoterTypeId = RemoterTypeEnum.AIR.getIdentification();

    private EditText searchEt;
    private View searchBtn;

    /**
     * Unfiltered brands of the current category, the source that search() filters from.
     */
    private List<RemoterModel> searchList;

    /**
     * Codes of the chosen brand: strCodes is filled for type 1 rows and codes for all other types,
     * and save() reads element 0 of whichever array matches remoterTypeId.
     */
    String[] strCodes;
    int[] codes;

    private int allCount;

    private int count = 50; //每次显示50条

    private int cur_page = 0; //当前页码

    private boolean canLoad = true; //是否可以加载

    @Override
    protected DeviceController getDeviceController() {
        // Binds this screen to the remote_add_item2 layout with R.id.back as its back control.
        return new DeviceController(false, R.layout.remote_add_item2, R.id.back, -1, new DeviceStatusClickView[0]);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        modifyLL.setVisibility(View.GONE);
        categoryLL.setVisibility(View.GONE);
        typeLV.setLoadListener(this);
        RemoterModel.clear();
        searchEt = (EditText) findViewById(R.id.search_et);
        showCategoryIV.setSelected(false);
        remote_show_categoryRL.setOnClickListener(this);
        TVLL.setOnClickListener(this);
        STBLL.setOnClickListener(this);
        airLL.setOnClickListener(this);
        otherLL.setOnClickListener(this);
        audioLL.setOnClickListener(this);
        amplifierLL.setOnClickListener(this);
        soundBarLL.setOnClickListener(this);

        mContext = this;
        // The lists must exist before the adapter and setBrandListByType use them below.
        remoterBrandList = new ArrayList<RemoterModel>();
        stbBrandList = new ArrayList<RemoterModel>();
        mAdapter = new RemoterAddItemAdapter2(mContext, remoterBrandList);
        searchList = new ArrayList<RemoterModel>();
        // Row click highlights the tapped view at once, then moves the single selected flag to
        // that model so the adapter redraws every row's mark.
        typeLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index,
                                    long arg3) {
                View brandBG = view.findViewById(R.id.remote_add_model_itemRL);
                brandBG.setBackgroundResource(R.drawable.chose_room_type_pressed_selector);
                View selectImg = view.findViewById(R.id.selectedIconIV);
                selectImg.setBackgroundResource(R.drawable.name_true);
                int position = index;
                final RemoterModel info = remoterBrandList.get(position);
                remoterModelId = info.getRemoterBrandId();
                int type = info.getRemoterTypeId();
                // Type 1 rows carry string codes and other types integer codes; only one array is
                // replaced, so the other keeps any value from an earlier click.
                if (type == 1) {
                    strCodes = info.getStrCodes();
                } else {
                    codes = info.getCodes();
                }

                // Clearing every flag first keeps at most one row selected.
                int size = remoterBrandList.size();
                for (int i = 0; i < size; i++) {
                    remoterBrandList.get(i).setSelected(false);
                }
                info.setSelected(true);
                String nameStr = info.getRemoterModelName();
                brandTextView.setText(nameStr);
                mAdapter.notifyDataSetChanged();
            }
        });

        typeLV.setAdapter(mAdapter);
        // Fills the list for the default air-conditioner category before the search listeners are
        // attached.
        setBrandListByType(remoterTypeId);
        categoryTV.setText(mContext.getString(R.string.air_condition_remoter));
        findViewById(R.id.remote_version_22_LL).setVisibility(View.GONE);

        searchBtn = findViewById(R.id.search_btn);

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text shows both cancel buttons, hides the brand tip and reruns
                // search() on each change; empty text only hides the clear-text button, so the
                // setText("") calls elsewhere never start a search.
                if (s == null) {
                    if (searchEt.isFocused()) {
                        cancelBtn.setVisibility(View.VISIBLE);
                        brandTipsTextView.setVisibility(View.GONE);
                    } else {
                        cancelBtn.setVisibility(View.GONE);
                    }
                    textCancelBtn.setVisibility(View.GONE);
                } else if (s.length() == 0) {
                    textCancelBtn.setVisibility(View.GONE);
                } else {
                    cancelBtn.setVisibility(View.VISIBLE);
                    brandTipsTextView.setVisibility(View.GONE);
                    textCancelBtn.setVisibility(View.VISIBLE);

                    search();
                }
            }

        });

        searchEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus moves the text and the search icon to the left offsets, shows the
                // cancel button and opens the keyboard.
                if (hasFocus) {
                    searchEt.setPadding((int) getResources().getDimension(R.dimen.remoter_search_text_left)
                            , searchEt.getPaddingTop()
                            , searchEt.getPaddingRight()
                            , searchEt.getPaddingBottom());
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchBtn.getLayoutParams();
                    layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.remoter_search_left);

                    cancelBtn.setVisibility(View.VISIBLE);
                    brandTipsTextView.setVisibility(View.GONE);

                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchEt, 0);
                } else {
                    // Losing focus empties the box, which reaches afterTextChanged with length 0,
                    // and then moves the text and icon back to the centred offsets.
                    searchEt.setText("");
                    searchEt.setPadding((int) getResources().getDimension(R.dimen.remoter_search_text_center)
                            , searchEt.getPaddingTop()
                            , searchEt.getPaddingRight()
                            , searchEt.getPaddingBottom());
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchBtn.getLayoutParams();
                    layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.remoter_search_center);

                    cancelBtn.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Every delete-key event, press or release, that finds the search box empty restores the full
     * category list and folds the category panel, because clearing the box by backspace does not
     * pass through the cancel buttons.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {//判断用户是否删除完毕，即控件是否为空
            String s = searchEt.getText().toString();
            if (s.length() == 0){
                setBrandListByType(remoterTypeId);
                storeCategory();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Filters searchList into remoterBrandList using the query with spaces removed, matching
     * case-insensitively against each name or its pinyin string. The sorted matches are reordered
     * so prefix matches come first: for the query "so", a name starting with "so" moves ahead of
     * one that only contains "so", and each group keeps its sorted order. An empty query only
     * clears the flags, and an empty searchList leaves the shown list as it was.
     */
    private void search() {
        // Flags are cleared on the rows shown before filtering; the row matching remoterModelId
        // gets its flag back at the end.
        int size = remoterBrandList.size();
        for (int i = 0; i < size; i++) {
            remoterBrandList.get(i).setSelected(false);
        }
        String regex = searchEt.getText().toString().replace(" ", "");
        if (TextUtils.isEmpty(regex)) {
            return;
        }
        if (!searchList.isEmpty()) {
            remoterBrandList.clear();
            for (RemoterModel info : searchList) {
                if (info.getRemoterModelName().toLowerCase().contains(regex.toLowerCase())
                        || HanyuPinyinHelper.getPinyinString(info.getRemoterModelName()).toLowerCase().contains(regex.toLowerCase())) {
                    remoterBrandList.add(info);
                }
            }
            Collections.sort(remoterBrandList);
            ArrayList<RemoterModel> temp = new ArrayList<RemoterModel>();
            String startStr = regex.toLowerCase();
            for (RemoterModel rm : remoterBrandList) {
                if (rm.getRemoterModelName().toLowerCase().startsWith(startStr)
                        || HanyuPinyinHelper.getPinyinString(rm.getRemoterModelName()).toLowerCase().startsWith(startStr))
                    temp.add(rm);
            }
            // Removing the prefix matches and reinserting them at index 0 keeps their relative
            // order from the sorted pass.
            if (!temp.isEmpty()) {
                for (RemoterModel rm : temp) {
                    remoterBrandList.remove(rm);
                }
                remoterBrandList.addAll(0, temp);
            }
            // The brand chosen before the search stays marked if it is still among the results.
            for (RemoterModel info : remoterBrandList) {
                if (remoterModelId.equals(info.getRemoterBrandId())) {
                    info.setSelected(true);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads both lists for selectType: 1 air conditioner, 2 TV, 3 set-top box, 5 amplifier, 6
     * sound bar, and 4 or 7 the other list; any other value leaves both lists empty. It also
     * empties the search box, shows the brand tip and clears every selected flag without touching
     * remoterModelId. Only remoterBrandList is sorted here, since search() sorts its own results.
     */
    private synchronized void setBrandListByType(int selectType) {
        remoterBrandList.clear();
        searchList.clear();
        searchEt.setText("");
        if (selectType == 2) {
            remoterBrandList.addAll(RemoterModel.getTVRemoterModelList());
            searchList.addAll(RemoterModel.getTVRemoterModelList());
        } else if (selectType == 3) {
            remoterBrandList.addAll(RemoterModel.getSTBRemoterModelList());
            searchList.addAll(RemoterModel.getSTBRemoterModelList());
        } else if (selectType == 4) {
            remoterBrandList.addAll(RemoterModel.getOtherRemoterModelList());
            searchList.addAll(RemoterModel.getOtherRemoterModelList());
        } else if (selectType == 5) {
            remoterBrandList.addAll(RemoterModel.getAmplifierRemoterModelList());
            searchList.addAll(RemoterModel.getAmplifierRemoterModelList());
        } else if (selectType == 6) {
            remoterBrandList.addAll(RemoterModel.getSoundBarRemoterModelList());
            searchList.addAll(RemoterModel.getSoundBarRemoterModelList());
        } else if (selectType == 1) {
            remoterBrandList.addAll(RemoterModel.getAirConditionerRemoterModelList());
            searchList.addAll(RemoterModel.getAirConditionerRemoterModelList());
        } else if (selectType == 7) {
            remoterBrandList.addAll(RemoterModel.getOtherRemoterModelList());
            searchList.addAll(RemoterModel.getOtherRemoterModelList());
        }
        brandTipsTextView.setVisibility(View.VISIBLE);
        for (RemoterModel info : remoterBrandList) {
            info.setSelected(false);
        }
        for (RemoterModel info : searchList){
            info.setSelected(false);
        }

        Collections.sort(remoterBrandList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the search box and gives focus to the tapped view, which runs the focus-loss branch
     * above; it then hides itself and the keyboard, restores the full category list and folds the
     * panel.
     */
    public void onCancelClick(View v) {
        searchEt.setText("");
        searchEt.clearFocus();
        v.requestFocus();
        v.setVisibility(View.GONE);
        final InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEt.getWindowToken(), 0);
        }
        setBrandListByType(remoterTypeId);
        storeCategory();
    }

    /**
     * Empties the search text but leaves focus in the box, so the keyboard and the cancel button
     * stay; the list returns to the full category.
     */
    public void onTextCancelClick(View v) {
        searchEt.setText("");
        textCancelBtn.setVisibility(View.GONE);
        setBrandListByType(remoterTypeId);
        storeCategory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remote_add_TVLL:
                remoterTypeId = RemoterTypeEnum.TV.getIdentification();
                brandTextView.setText("");
                remoterModelId = -1;
                setBrandListByType(remoterTypeId);
                categoryTV.setText(mContext.getString(R.string.tv_remoter));
                storeCategory();
                break;
            case R.id.remote_add_STBLL:
                remoterTypeId = RemoterTypeEnum.STB.getIdentification();
                remoterModelId = -1;
                brandTextView.setText("");
                setBrandListByType(remoterTypeId);
                categoryTV.setText(mContext.getString(R.string.box_remoter));
                storeCategory();
                break;
            case R.id.remote_add_airLL:
                remoterTypeId = RemoterTypeEnum.AIR.getIdentification();
                remoterModelId = -1;
                brandTextView.setText("");
                setBrandListByType(remoterTypeId);
                categoryTV.setText(mContext.getString(R.string.air_condition_remoter));
                storeCategory();
                break;
            case R.id.remote_add_otherLL:
                remoterTypeId = RemoterTypeEnum.OTHER.getIdentification();
                remoterModelId = -1;
                brandTextView.setText("");
                setBrandListByType(remoterTypeId);
                categoryTV.setText(mContext.getString(R.string.all_remoter));
                storeCategory();
                break;
            case R.id.remote_add_amplifierLL:
                break;
            case R.id.remote_add_audioLL:
                break;
            case R.id.remote_show_categoryRL:
                if (!showCategoryIV.isSelected()) {
                    categoryLL.setVisibility(View.VISIBLE);
                    showCategoryIV.setSelected(true);
                    showCategoryIV.setBackgroundResource(R.drawable.to_up);
                } else if (showCategoryIV.isSelected()) {
                    storeCategory();

                }
                break;
            default:
                break;
        }
    }


    /**
     * Folds the category panel and resets the header arrow to its closed state; category changes
     * and search resets call it.
     */
    private void storeCategory() {
        categoryLL.setVisibility(View.GONE);
        showCategoryIV.setSelected(false);
        showCategoryIV.setBackgroundResource(R.drawable.to_down);
    }

    /**
     * Checks in order a non-empty name (otherwise the name field is focused), a chosen brand, then
     * network access, showing a toast and stopping at the first failure. Only then are the trimmed
     * name, type, brand id and device ids posted to the add-remoter URL.
     */
    public void save(View view) {
        final String remoterUserModelName = nameET.getText().toString();
        if (StringUtil.isEmpty(remoterUserModelName)) {
            ToastUtil.showToast(RemoterAddItem2.this, R.string.input_device_name);
            FocusAndEdit.show(nameET);
        } else {
            if (remoterModelId < 0) {
                ToastUtil.showToast(RemoterAddItem2.this, R.string.unchoose_brand);
            } else {
                if (!NetworkUtil.checkNetWorkAvailable(this)) {
                    ToastUtil.showToast(RemoterAddItem2.this, R.string.check_network);
                } else {
                    Integer loadingId = R.string.loading;
                    if (!isNeedMask) {
                        loadingId = null;
                    }
                    Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
                    params.put("deviceId", deviceId);
                    params.put("deviceTypeId", deviceTypeId);
                    params.put("remoterUserModelName", remoterUserModelName.trim());
                    params.put("isLocal", "1");
                    params.put("remoterTypeId", remoterTypeId);
                    params.put("remoteBrandId", remoterModelId);
                    HttpUtil.sendCommonHttpRequest(RemoterAddItem2.this, loadingId, null,
                            GlobalParams.getRemoterAddRemoterUserModelHttpRequestURL(RemoterAddItem2.this),
                            params, new HttpUtil.HttpRequestCallBack() {
                                @Override
                                protected void onSuccess(String t) throws Exception {
                                    // Only status 0 continues; otherwise the server's responseText
                                    // is shown and the screen stays open.
                                    JSONObject obj = new JSONObject(t);
                                    int status = obj.getInt("status");
                                    if (status == 0) {
                                        String code = "";
                                        if (remoterTypeId == 1) {
                                            code = strCodes[0];
                                        } else {
                                            // The first integer code is split into decimal digits,
                                            // reordered and read as hexadecimal: codes[0] = 12345
                                            // gives tens digit 4, thousands digit 2, hundreds
                                            // digit 3 and the part above 10000 as 1, so "4231",
                                            // which in base 16 is 16945. Type 1 uses strCodes[0]
                                            // as it is; either string goes through
                                            // Integer.parseInt below.
                                            String c1 = codes[0] % 100 / 10 + "";
                                            String c2 = codes[0] % 10000 / 1000 + "";
                                            String c3 = codes[0] % 1000 / 100 + "";
                                            String c4 = codes[0] / 10000 + "";
                                            code = c1 + c2 + c3 + c4;
                                            code = Integer.parseInt(code + "", 16) + "";
                                        }
                                        // The server's new remoter id is stored through
                                        // RemoteBrandModelUtil and passed to RemoterUtil.goRemote
                                        // together with the code and brand id.
                                        long id = obj.getLong("remoterUserModelId");
                                        RemoteBrandModelUtil.setRemoterFirstNoticeSPValue(RemoterAddItem2.this, id);
                                        RemoterUserModelList remoterUserModel = new RemoterUserModelList();
                                        remoterUserModel.setRemoterCode(Integer.parseInt(code));
                                        remoterUserModel.setRemoterBrandId(remoterModelId);
                                        RemoterUtil.goRemote(mContext, null, deviceTypeId.intValue(), deviceId,
                                                remoterUserModelName, remoterTypeId, Long.valueOf(id), null, remoterUserModel);
                                        isNeedMask = false;
                                        final InputMethodManager imm = (InputMethodManager) getSystemService(
                                                Context.INPUT_METHOD_SERVICE);
                                        // The keyboard is hidden before finish() closes this
                                        // screen.
                                        imm.hideSoftInputFromWindow(getCurrentFocus()
                                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                        finish();
                                    } else {
                                        ToastUtil.showToast(mContext,
                                                obj.getString("responseText"));
                                    }
                                }
                            });
                }
            }
        }
    }


    /**
     * Resets paging so the next onLoad starts again at page 0.
     */
    private void initCount() {
        cur_page = 0;
        canLoad = true;
    }

    /**
     * Pages only for the set-top-box category while the search box is empty: each call appends the
     * next count (50) entries of stbBrandList, from count*cur_page up to 49 more. With 120 entries
     * the third call adds 100 to 119, reaches 120 and sets canLoad false, so later calls return at
     * once; loadComplete ends the list's loading state.
     */
    @Override
    public void onLoad() {
        if (remoterTypeId == RemoterTypeEnum.STB.getIdentification() && searchEt.getText().toString().length() == 0) {
            if (!canLoad) return;

            allCount = stbBrandList.size();
            for (int i = count * cur_page; i < count * cur_page + count; i++) {
                if (i >=allCount){
                    canLoad = false;
                    break;
                }
                RemoterModel model = stbBrandList.get(i);
                remoterBrandList.add(model);
            }
            cur_page++;
            typeLV.loadComplete();
            mAdapter.notifyDataSetChanged();
        }
    }
}
