/*
 * Shows the first-launch guide or moves straight on to Splash. onCreate sets the app lock flag
 * from the stored gesture password, then reads "isFirst" from the "first" preferences, which
 * defaults to true. On a first launch getView fills the ViewPager with guide images and a row of
 * indicator dots. onPageSelected moves the dot highlight and shows the start button on the last
 * page. Tapping it saves isFirst=false and opens Splash, so later launches skip the guide.
 */
package com.pelmevia.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmevia.SmartHome.R;
import com.pelmevia.base.uibase.util.UserPredfsUtil;
import com.pelmevia.uibase.activity.ChangableActivity;
import com.pelmevia.uibase.activity.DeviceController;
import com.pelmevia.uibase.annotation.IocView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 首次启动时显示引导页，否则直接跳转
 */
public class MainActivity extends ChangableActivity implements
		ViewPager.OnPageChangeListener {
	@IocView(id = R.id.welcomeTV, click = "welcomeTV")
	private TextView welcomeTV;
	@IocView(id = R.id.splashVP)
	private ViewPager splashVP;
	@IocView(id = R.id.indexLL)
	private LinearLayout indexLL;

	private final String PREFS_FILE = "first";
	private SharedPreferences firstSP;
	private boolean isFirst;
	private String SIMPLECHINESE_PREFIX = "zh_";
	private boolean isChinese = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The lock flag is true whenever a local gesture password has been saved, even an
		// empty-looking setup leaves it false.
		myApplication.isLocked = !(UserPredfsUtil.getUserLocalGesturePassword(
				getApplicationContext()).isEmpty());
		// The layout is set here directly; getDeviceController below returns null.
		setContentView(R.layout.smart_main);

		// Matches locale strings such as "zh_CN" or "zh_TW"; a bare "zh" lacks the underscore and
		// counts as not Chinese.
		isChinese = Locale.getDefault().toString()
				.startsWith(SIMPLECHINESE_PREFIX);

		firstSP = getSharedPreferences(PREFS_FILE, MODE_PRIVATE);
		isFirst = firstSP.getBoolean("isFirst", true);
		if (isFirst) {
			getView();
		} else {
			loadLoginUI();
		}

	}

	private void getView() {
		ArrayList<View> mList = new ArrayList<View>();
		// Chinese locales get four pages from splash1 to splash4. In other locales index jumps
		// from 2 to 3 on the third pass, so the pages are splash1, splash2 and splash4, and the
		// loop ends after three.
		for (int index = 0; index < 4; index++) {
			// 非中文环境跳过第3张引导图
			if (!isChinese && index == 2) {
				index++;
			}
			LayoutParams param;
			// 为viewpager添加内容
			ImageView imageView = new ImageView(this);
			param = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(param);
			imageView.setScaleType(ScaleType.CENTER_CROP);
			// Images are looked up by name, so drawables splash1 to splash4 must exist in this
			// package.
			imageView.setImageResource(getResources().getIdentifier(
					getPackageName() + ":drawable/splash" + (index + 1), null,
					null));
			mList.add(imageView);

			// 为indexLL添加内容
			ImageView imageView1 = new ImageView(this);
			param = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			imageView1.setLayoutParams(param);
			imageView1.setPadding(15, 15, 15, 15);
			imageView1.setImageResource(R.drawable.shelf_circle_selector);
			// One dot is added per page in the same pass, so the dot count always equals the page
			// count and dot i belongs to page i.
			imageView1.setSelected(index == 0);
			indexLL.addView(imageView1);
		}
		splashVP.setAdapter(new ViewPagerAdapter(mList));
		splashVP.setOnPageChangeListener(this);

	}

	/**
	 * 跳转到Splash页面
	 */
	private void loadLoginUI() {
		startActivity(new Intent(this, Splash.class));
		overridePendingTransition(R.anim.move_right_in_activity,
				R.anim.move_left_out_activity);
		// Finishing removes this activity, so Back from Splash does not return to the guide.
		finish();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	private class ViewPagerAdapter extends PagerAdapter {
		private ArrayList<View> mList;

		public ViewPagerAdapter(ArrayList<View> mList) {
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View view = mList.get(position);
			((ViewPager) container).addView(view, 0);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Parcelable saveState() {
			return super.saveState();
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			super.restoreState(state, loader);
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mList.get(position));
		}

	}

	@Override
	protected DeviceController getDeviceController() {
		return null;
	}

	@Override
	public void onPageSelected(int position) {
		// 选中最后一页，显示立即体验按钮，否则隐藏
		if (position == (isChinese ? 3 : 2)) {
			welcomeTV.setVisibility(View.VISIBLE);
		} else {
			welcomeTV.setVisibility(View.INVISIBLE);
		}

		int maxIndex = indexLL.getChildCount();
		for (int i = 0; i < maxIndex; i++) {
			indexLL.getChildAt(i).setSelected(i == position);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * 点击"立即体验"
	 */
	public void welcomeTV(View view) {
		// commit writes synchronously, so the flag is stored before Splash starts and the guide
		// will not return on the next launch.
		firstSP.edit().putBoolean("isFirst", false).commit();
		loadLoginUI();
	}
}
