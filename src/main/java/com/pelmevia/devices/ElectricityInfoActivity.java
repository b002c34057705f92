/*
 * Shows a device's last twelve months of electricity as a bar chart, either as quantity or as
 * price, and lets the user edit the unit price and the monthly alarm amount. initChart sets up the
 * axes and calls setChartData. setChartData clears the lists, requests the data and, on success,
 * fills two parallel sets of lists. It then picks one set by isShowPriceBarChart and draws it with
 * three limit lines. The radio group flips that flag and reloads. modifySmartSocketElectricityInfo
 * checks both fields, posts them, and on success reloads and closes the screen.
 */
package com.pelmevia.devices;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.DialogUtil;
import com.pelmevia.base.uibase.util.ToastUtil;
import com.pelmevia.constant.DeviceStatusClickView;
import com.pelmevia.http.util.HttpUtil;
import com.pelmevia.model.GlobalParams;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;
import com.pelmevia.util.StringUtil;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ElectricityInfoActivity extends ChangableActivity {
	@IocView(id = R.id.eletricityBarChart)
	private BarChart mChart;
	@IocView(click = "modifySmartSocketElectricityInfo", id = R.id.modifySmartSocketElectricityInfo)
	private TextView modifySmartSocketElectricityInfo;
	@IocView(id = R.id.electricityPerPriceET)
	private EditText electricityPerPriceET;
	@IocView(id = R.id.electricityDegreeMonthET)
	private EditText electricityDegreeMonthET;
	@IocView(id = R.id.switchBarChartRG)
	private RadioGroup switchBarChartRG;
	/**
	 * When true, the price lists, price-scaled limit lines and price-scaled axis maximum are
	 * drawn; when false, the quantity ones are.
	 */
	private boolean isShowPriceBarChart = false;
	private static final int blueColor = Color.rgb(0, 191, 243);
	private static final int orangeColor = Color.rgb(255, 153, 52);
	private static final int redColor = Color.rgb(242, 109, 126);
	/**
	 * Both sets are filled in the same loop, so index i of the x labels, entries and colors always
	 * refers to the same month.
	 */
	private ArrayList<String> electricityQuantityXVals = new ArrayList<String>();
	private ArrayList<BarEntry> electricityQuantityYVals = new ArrayList<BarEntry>();
	private ArrayList<Integer> electricityQuantityColors = new ArrayList<Integer>();
	private ArrayList<String> electricityPriceXVals = new ArrayList<String>();
	private ArrayList<BarEntry> electricityPriceYVals = new ArrayList<BarEntry>();
	private ArrayList<Integer> electricityPriceColors = new ArrayList<Integer>();
	/**
	 * 限制线值的倍率<br>
	 * 默认为1
	 */
	private float limitLineValueRatio = 1;
	/**
	 * Thresholds start at thirds of 200 and are replaced by the alarm value of each successful
	 * response.
	 */
	private float blueLimitLineValue = 200f * 1f / 3f;
	private float orangeLimitLineValue = 200f * 2f / 3f;
	private float redLimitLineValue = 200f;
	/**
	 * Makes the response fill the two edit fields only once, so reloads caused by switching charts
	 * do not overwrite what the user typed.
	 */
	private boolean first = true;
	/**
	 * Each request takes a new number, and the callback of any request that is no longer the
	 * latest returns early.
	 */
	private int chartRequestSeq = 0;

	@Override
	protected DeviceController getDeviceController() {
		return new DeviceController(false, R.layout.electricity_info, R.id.back, -1,
				new DeviceStatusClickView[] {});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initChart();
		// Any change of the checked button refetches from the server rather than redrawing the
		// cached lists.
		this.switchBarChartRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.degreeRB:
						ElectricityInfoActivity.this.isShowPriceBarChart = false;
						break;
					case R.id.priceRB:
						ElectricityInfoActivity.this.isShowPriceBarChart = true;
						break;
				}
				ElectricityInfoActivity.this.setChartData(ElectricityInfoActivity.this.deviceTypeId,
						ElectricityInfoActivity.this.deviceId);
			}
		});
	}

	/**
	 * Both y-axes are hidden, so values are read from the bar labels and the limit lines. The
	 * first data load starts here, after the chart is configured.
	 */
	private void initChart() {
		XAxis xAxis = mChart.getXAxis();
		xAxis.setDrawGridLines(false);
		xAxis.setSpaceBetweenLabels(0);
		xAxis.setAdjustXLabels(false);
		xAxis.setTextSize(11f);
		xAxis.setTextColor(Color.rgb(104, 104, 104));
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

		YAxis rightAxis = mChart.getAxisRight();
		rightAxis.setDrawGridLines(false);
		rightAxis.setDrawAxisLine(false);
		rightAxis.setEnabled(false);

		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setDrawGridLines(false);
		leftAxis.setDrawAxisLine(false);
		leftAxis.setEnabled(false);

		mChart.setDescription("");
		mChart.setNoDataTextDescription("");
		mChart.setHighlightEnabled(true);
		mChart.setTouchEnabled(true);
		mChart.setDragEnabled(true);
		mChart.setScaleEnabled(true);
		mChart.setDoubleTapToZoomEnabled(false);
		mChart.fitScreen(1, 1);
		mChart.setPinchZoom(false);
		mChart.setHighlightIndicatorEnabled(false);
		mChart.setDrawGridBackground(false);
		mChart.setViewPortOffsets(30, 50, 30, 50);// 表的偏移距离
		this.setChartData(this.deviceTypeId, this.deviceId);
	}

	/**
	 * The lists are cleared before the request, so a failed or stale response leaves an empty
	 * chart rather than old bars.
	 */
	private void setChartData(int deviceTypeId, Long deviceId) {
		this.clearChartData();
		final int requestSeq = ++this.chartRequestSeq;
		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("deviceId", deviceId);
		params.put("deviceTypeId", deviceTypeId);
		// 获取历史12月电量、电价、电费填充数据集列表
		HttpUtil.sendCommonHttpRequest(this, null, null,
				GlobalParams.getDeviceGetSmartSocketMean12MonthDataListHttpRequestURL(this), params,
				new HttpUtil.HttpRequestCallBack() {
					@Override
					protected void onSuccess(String chatRecorBigImage) throws Exception {
						// Fast toggling can leave several requests in flight; only the one
						// matching the current sequence number may fill the shared lists.
						if (requestSeq != ElectricityInfoActivity.this.chartRequestSeq) {
							return;
						}
						JSONObject jsonObj = new JSONObject(chatRecorBigImage);
						// A non-zero status shows the server's responseText and leaves the chart
						// empty.
						if (jsonObj.getInt("status") != 0) {
							String fail = jsonObj.getString("responseText");
							DialogUtil.showConfirmDialog(ElectricityInfoActivity.this, fail);
						} else {
							String electricityPriceStr = jsonObj.getString("electricityPrice");
							String electricityAlarmingStr = jsonObj.getString("electricityAlarming");
							float electricityPrice = Float.parseFloat(electricityPriceStr);
							if (ElectricityInfoActivity.this.first) {
								first = false;
								ElectricityInfoActivity.this.electricityPerPriceET.setText(electricityPriceStr);
								ElectricityInfoActivity.this.electricityDegreeMonthET.setText(electricityAlarmingStr);
							}

							// The red line is the alarm amount, blue is a third of it and orange
							// two thirds. An alarm of 300 gives blue 100, orange 200 and red 300.
							ElectricityInfoActivity.this.redLimitLineValue = Float.parseFloat(StringUtil.emptyOpt(
									electricityAlarmingStr, String.valueOf(0f)));
							ElectricityInfoActivity.this.blueLimitLineValue =
									ElectricityInfoActivity.this.redLimitLineValue / 3;
							ElectricityInfoActivity.this.orangeLimitLineValue =
									ElectricityInfoActivity.this.redLimitLineValue / 3 * 2;

							JSONArray electricQuantityPriceListJSONArray = jsonObj.getJSONArray("electricQuantityPriceList");
							float maxValue = 0;
							float maxYValDefaultZero = 0;
							int electricQuantityPriceListJSONArraySize = electricQuantityPriceListJSONArray.length();
							// The array is read back to front, so element size-1 becomes x index
							// 0. With 12 entries, i = 0 reads element 11.
							for (int i = 0; i < electricQuantityPriceListJSONArray.length(); i++) {
								// 逆序
								JSONObject electricQuantityPrice = electricQuantityPriceListJSONArray
										.getJSONObject(electricQuantityPriceListJSONArraySize - i - 1);
								// 1.8291808462140646,0.0104,12/30
								String[] electricQuantityPriceData = electricQuantityPrice.getString(
										"electricQuantityPrice").split(",");
								// x轴坐标值
								String xVal = electricQuantityPriceData[2];
								// y轴Price值
								float yValPrice = Float.parseFloat(electricQuantityPriceData[0]);
								// y轴Quantity值
								float yValQuantity = Float.parseFloat(electricQuantityPriceData[1]);
								// 求出最大值，排除柱状图的最大值为零的情况下
								if (0 != yValQuantity) {
									maxValue = Math.max(yValQuantity, maxValue);
								}
								// 电量柱对应的颜色
								int quantityColor =
										yValQuantity <= (ElectricityInfoActivity.this.blueLimitLineValue *
												ElectricityInfoActivity.this.limitLineValueRatio) ? blueColor : yValQuantity > (ElectricityInfoActivity.this.orangeLimitLineValue *
												ElectricityInfoActivity.this.limitLineValueRatio) ? redColor : orangeColor;
								// 电价柱对应的颜色
								int priceColor =
										yValPrice <= ElectricityInfoActivity.this.blueLimitLineValue * electricityPrice *
												ElectricityInfoActivity.this.limitLineValueRatio ? blueColor : yValPrice > ElectricityInfoActivity.this.orangeLimitLineValue * electricityPrice *
												ElectricityInfoActivity.this.limitLineValueRatio ? redColor : orangeColor;

								ElectricityInfoActivity.this.electricityQuantityXVals.add(xVal);
								ElectricityInfoActivity.this.electricityQuantityColors.add(quantityColor);
								ElectricityInfoActivity.this.electricityQuantityYVals.add(new BarEntry(yValQuantity, i));

								ElectricityInfoActivity.this.electricityPriceXVals.add(xVal);
								ElectricityInfoActivity.this.electricityPriceYVals.add(new BarEntry(yValPrice, i));
								ElectricityInfoActivity.this.electricityPriceColors.add(priceColor);
								// 价格柱状图用的是随着electricPrice浮动的，所以maxYVal跟着它变换
								maxYValDefaultZero = maxValue *
										(ElectricityInfoActivity.this.isShowPriceBarChart ? electricityPrice : 1);
							}

							// 数据
							ArrayList<String> xVals = !ElectricityInfoActivity.this.isShowPriceBarChart ?
									ElectricityInfoActivity.this.electricityQuantityXVals :
									ElectricityInfoActivity.this.electricityPriceXVals;
							ArrayList<BarEntry> yVals = !ElectricityInfoActivity.this.isShowPriceBarChart ?
									ElectricityInfoActivity.this.electricityQuantityYVals :
									ElectricityInfoActivity.this.electricityPriceYVals;
							ArrayList<Integer> colors = !ElectricityInfoActivity.this.isShowPriceBarChart ?
									ElectricityInfoActivity.this.electricityQuantityColors :
									ElectricityInfoActivity.this.electricityPriceColors;

							// 设置限制线
							float yLimitLineValueRatio = ElectricityInfoActivity.this.isShowPriceBarChart ? electricityPrice : 1;
							LimitLine blueLimitLine = new LimitLine(
									ElectricityInfoActivity.this.blueLimitLineValue * yLimitLineValueRatio *
											ElectricityInfoActivity.this.limitLineValueRatio);
							blueLimitLine.setLineWidth(1f);
							blueLimitLine.setLineColor(blueColor);

							LimitLine orangeLimitLine = new LimitLine(
									ElectricityInfoActivity.this.orangeLimitLineValue * yLimitLineValueRatio *
											ElectricityInfoActivity.this.limitLineValueRatio);
							orangeLimitLine.setLineWidth(1f);
							orangeLimitLine.setLineColor(orangeColor);

							LimitLine redLimitLine = new LimitLine(
									ElectricityInfoActivity.this.redLimitLineValue * yLimitLineValueRatio *
											ElectricityInfoActivity.this.limitLineValueRatio);
							redLimitLine.setLineWidth(1f);
							redLimitLine.setLineColor(redColor);

							YAxis leftAxis = ElectricityInfoActivity.this.mChart.getAxisLeft();
							// Old lines are removed first; otherwise each reload would add three
							// more lines.
							leftAxis.removeAllLimitLines();
							leftAxis.addLimitLine(blueLimitLine);
							leftAxis.addLimitLine(orangeLimitLine);
							leftAxis.addLimitLine(redLimitLine);
							leftAxis.resetAxisMinValue();
							leftAxis.resetAxisMaxValue();
							leftAxis.setInverted(false);
							leftAxis.setStartAtZero(true);
							// 给左y轴增加一定的空间
							maxYValDefaultZero *= 1.1f;
							if (maxYValDefaultZero > 0) {
								leftAxis.setStartAtZero(true);
								leftAxis.setInverted(false);
								leftAxis.setAxisMaxValue(maxYValDefaultZero);
							} else {
								leftAxis.setStartAtZero(false);
								leftAxis.setAxisMinValue(-0.0001f);
								leftAxis.setInverted(true);
							}

							int gray = Color.rgb(104, 104, 104);
							BarDataSet barDataSet = new BarDataSet(yVals, "DataSet 1");
							barDataSet.setColors(colors);
							barDataSet.setDrawValues(true);
							barDataSet.setValueTextSize(12f);
							barDataSet.setValueTextColor(gray);
							barDataSet.setBarShadowColor(0);
							barDataSet.setBarSpacePercent(70f);
							BarData barData = new BarData(xVals, barDataSet);

							// The previous data is cleared before the new BarData is set and
							// animated.
							ElectricityInfoActivity.this.mChart.clear();
							ElectricityInfoActivity.this.mChart.setData(barData);
							ElectricityInfoActivity.this.mChart.getLegend().setEnabled(false);
							ElectricityInfoActivity.this.mChart.animateX(2500);
							ElectricityInfoActivity.this.mChart.invalidate();
						}
					}
				});
	}

	/**
	 * Empties the chart and all six lists.
	 */
	private void clearChartData() {
		this.mChart.clear();
		this.electricityQuantityXVals.clear();
		this.electricityQuantityYVals.clear();
		this.electricityQuantityColors.clear();
		this.electricityPriceXVals.clear();
		this.electricityPriceYVals.clear();
		this.electricityPriceColors.clear();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed and sets the exit animation.
		overridePendingTransition(R.anim.move_left_in_activity, R.anim.move_right_out_activity);
	}

	/**
	 * Both fields must be non-empty, must parse as floats and must be at least 0.01. The price
	 * field is checked first, and each failure shows a dialog and returns.
	 */
	public void modifySmartSocketElectricityInfo(View view) {
		if (TextUtils.isEmpty(this.electricityPerPriceET.getText())) {
			DialogUtil.showConfirmDialogWithTitle(this, R.string.dian_fei_title, R.string.dian_fei_tips);
			return;
		}
		if (TextUtils.isEmpty(this.electricityDegreeMonthET.getText())) {
			DialogUtil.showConfirmDialogWithTitle(this, R.string.dian_liang_title, R.string.dian_fei_tips);
			return;
		}
		try {
			float price = Float.parseFloat(this.electricityPerPriceET.getText().toString());
			if (price < 0.01) {
				DialogUtil.showConfirmDialogWithTitle(this, R.string.dian_fei_title, R.string.dian_fei_tips);
				return;
			}
		} catch (Exception e) {
			DialogUtil.showConfirmDialogWithTitle(this, R.string.dian_fei_title, R.string.dian_fei_tips);
			return;
		}
		try {
			float price = Float.parseFloat(this.electricityDegreeMonthET.getText().toString());
			if (price < 0.01) {
				DialogUtil.showConfirmDialogWithTitle(this, R.string.dian_liang_title, R.string.dian_fei_tips);
				return;
			}
		} catch (Exception e) {
			DialogUtil.showConfirmDialogWithTitle(this, R.string.dian_liang_title, R.string.dian_fei_tips);
			return;
		}
		// The trimmed text is sent as a string, not the parsed float.
		String electricPerPriceStr = this.electricityPerPriceET.getText().toString().trim();
		String electricDegreeMonthStr = this.electricityDegreeMonthET.getText().toString().trim();

		Map<String, Object> params = HttpUtil.getBaseRequestParams(this);
		params.put("deviceTypeId", this.deviceTypeId);
		params.put("deviceId", this.deviceId);
		params.put("electricityPrice", electricPerPriceStr);
		params.put("electricityAlarming", electricDegreeMonthStr);
		String url = GlobalParams.getDeviceModifySmartSocketElectricityInfoHttpRequestURL(this);
		HttpUtil.sendCommonHttpRequest(this, R.string.space, null, url, params, new HttpUtil.HttpRequestCallBack() {

						@Override
						protected void onSuccess(String response) throws Exception {
							JSONObject jsonObj = new JSONObject(response);
							if (jsonObj.getInt("status") != 0) {
								String fail = jsonObj.getString("responseText");
								DialogUtil.showConfirmDialog(ElectricityInfoActivity.this, fail);
							} else {
								// On success the chart reload is started, a toast is shown and the
								// screen is closed.
								setChartData(ElectricityInfoActivity.this.deviceTypeId, ElectricityInfoActivity.this.deviceId);
								ToastUtil.showToast(ElectricityInfoActivity.this, R.string.update_success);
								ElectricityInfoActivity.this.finish();
							}
						}

					});
	}
}
