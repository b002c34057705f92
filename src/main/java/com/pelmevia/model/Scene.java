/*
 * Describes one scene: ids, name, type, a selection flag, an order rank, a time window with week
 * bits, and repeat and enabled values. Factory methods build an add placeholder and three fixed
 * entries whose names come from Android string resources and whose orderIndex is 0 (go home), 1
 * (timer) and 2 (leave home); scenes built any other way keep the default 3 unless setOrderIndex
 * changes it. compareTo sorts by orderIndex first, so those fixed entries come before ordinary
 * scenes, and breaks ties by name. The static sceneNameChina comparator gives a name-only order
 * using locale collation.
 */
package com.pelmevia.model;

import android.content.Context;

import com.pelmevia.SmartHome.R;
import com.pelmevia.util.SortUtil;

import java.io.Serializable;
import java.text.CollationKey;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class Scene implements Comparable<Scene>,Serializable{

	private Boolean isSelected = false;
	private String sceneName;
	/**
	 * Default rank 3 places a scene after the three fixed entries, which use 0 to 2.
	 */
	private Long orderIndex = 3l;
	
	public String getSceneName() {
		return sceneName;
	}
	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}
	private Long id;
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	private Long sceneId;
	public Long getSceneId() {
		return sceneId;
	}
	public void setSceneId(Long sceneId) {
		this.sceneId = sceneId;
	}
	private Integer sceneTypeId;
	public Integer getSceneTypeId() {
		return sceneTypeId;
	}
	public void setSceneTypeId(Integer sceneTypeId) {
		this.sceneTypeId = sceneTypeId;
	}
	public Boolean getIsSelected() {
		return isSelected;
	}
	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	public Scene(){}
	public Scene( Long sceneId,String sceneName, Integer sceneTypeId,
			Boolean isSelected) {
		this.sceneId = sceneId;
		this.sceneName = sceneName;
		this.sceneTypeId = sceneTypeId;
		this.isSelected = isSelected;
		this.orderIndex = orderIndex;
	}
	
	
	public Long getOrderIndex() {
		return orderIndex;
	}
	public void setOrderIndex(Long orderIndex) {
		this.orderIndex = orderIndex;
	}
	private Integer moreScene_orderIndex;
	
	private Integer starttimeHour;
	private Integer starttimeMinute;
	private Integer endtimeHour;
	private Integer endtimeMinute;
	private String weekExecBit;
	
	
	public Integer getMoreScene_orderIndex() {
		return moreScene_orderIndex;
	}
	public void setMoreScene_orderIndex(Integer moreScene_orderIndex) {
		this.moreScene_orderIndex = moreScene_orderIndex;
	}
	public Integer getStarttimeHour() {
		return starttimeHour;
	}
	public void setStarttimeHour(Integer starttimeHour) {
		this.starttimeHour = starttimeHour;
	}
	public Integer getStarttimeMinute() {
		return starttimeMinute;
	}
	public void setStarttimeMinute(Integer starttimeMinute) {
		this.starttimeMinute = starttimeMinute;
	}
	public Integer getEndtimeHour() {
		return endtimeHour;
	}
	public void setEndtimeHour(Integer endtimeHour) {
		this.endtimeHour = endtimeHour;
	}
	public Integer getEndtimeMinute() {
		return endtimeMinute;
	}
	public void setEndtimeMinute(Integer endtimeMinute) {
		this.endtimeMinute = endtimeMinute;
	}
	public String getWeekExecBit() {
		return weekExecBit;
	}
	public void setWeekExecBit(String weekExecBit) {
		this.weekExecBit = weekExecBit;
	}
	private Integer isRepeat;
	public Integer getIsRepeat() {
		return isRepeat;
	}
	public void setIsRepeat(Integer isRepeat) {
		this.isRepeat = isRepeat;
	}
	private String timeSpan;
	private Integer enabled;
	
	public String getTimeSpan() {
		return timeSpan;
	}
	public void setTimeSpan(String timeSpan) {
		this.timeSpan = timeSpan;
	}
	public Integer getEnabled() {
		return enabled;
	}
	public void setEnabled(Integer enabled) {
		this.enabled = enabled;
	}
	/**
	 * Placeholder with id 0, empty name and type 0; orderIndex stays 3, so it sorts among ordinary
	 * scenes by its empty name.
	 */
	public static Scene getItemAdd(){
		Scene item = new Scene();
		item.setSceneId(0l);
		item.setSceneName("");
		item.setSceneTypeId(0);
		return item;
	}
	/**
	 * Fixed timer entry with id -1 and type 9, ranked 1 so it sorts between go home and leave
	 * home.
	 */
	public static Scene getItemTimer(Context context){
		Scene item = new Scene();
		item.setSceneId(-1l);
		item.setSceneName(context.getString(R.string.scene_top_timer));
		item.setSceneTypeId(9);
		item.setOrderIndex(1l);

		return item;
	}
	public static Scene getItemGoHome(Context context, Long sceneId){
		Scene item = new Scene();
		item.setSceneId(sceneId);
		item.setSceneName(context.getString(R.string.scene_top_go_home));
		item.setSceneTypeId(1);
		item.setOrderIndex(0l);

		return item;
	}
	public static Scene getItemLeaveHome(Context context, Long sceneId){
		Scene item = new Scene();
		item.setSceneId(sceneId);
		item.setSceneName(context.getString(R.string.scene_top_leave_home));
		item.setSceneTypeId(2);
		item.setOrderIndex(2l);

		return item;
	}
	
	/**
	 * If either name starts with an ASCII letter or digit, both names are compared with the
	 * English collator, otherwise with the Chinese one; a pair such as Home and a name in Chinese
	 * characters therefore uses English. The chosen collator is stored in the shared col field
	 * before it is used. A null scene name throws a NullPointerException at matches.
	 */
	public static Comparator<Scene> sceneNameChina = new Comparator<Scene>() {
    Collator col = Collator.getInstance(Locale.CHINA);
		@Override
		public int compare(Scene sce1, Scene sce2) {
		  if (sce1.getSceneName().matches("^[A-Za-z0-9].*") || sce2.getSceneName().matches("^[A-Za-z0-9].*"))
	      this.col = Collator.getInstance(Locale.ENGLISH);
	    else
	      this.col = Collator.getInstance(Locale.CHINA);
		    CollationKey key1 = this.col.getCollationKey(sce1.getSceneName());
		    CollationKey key2 = this.col.getCollationKey(sce2.getSceneName());
        return this.col.compare(key1.getSourceString(), key2.getSourceString()); 
		}
	};
	
	@Override
	public int compareTo(Scene another) {
		// Unboxes orderIndex on both sides, so neither may be null; 0 against 3 returns -1, and
		// only equal ranks reach the name comparison.
		if (this.orderIndex > another.getOrderIndex()) {
			return 1;
		}else if (this.orderIndex < another.getOrderIndex()) {
			return -1;
		}else {
			int flag = 0;
			String fp = SortUtil.getSortedString(this.sceneName);
			String np = SortUtil.getSortedString(another.getSceneName());
			flag = fp.compareTo(np);
			return flag;
		}
	}
}
