/*
 * Row type for the camera_study_motorpos_info table. @Table binds the class to the table, each
 * @Column ties a field to the named column, and @Id marks id as the key. The getters and setters
 * only read and write the fields, with no checks or conversion, so callers must keep any range or
 * format rule themselves.
 */
package com.pelmevia.orm.entity;

import com.pelmevia.orm.annotation.Column;
import com.pelmevia.orm.annotation.Id;
import com.pelmevia.orm.annotation.Table;
import com.pelmevia.orm.helper.JPASupport;

//学习马达角度数据表
@Table(name = "camera_study_motorpos_info")
public class CameraStudyMotorPosInfo extends JPASupport {

	/**
	 * Boxed Integer, so a record not yet given an id holds null here rather than 0.
	 */
	@Column(name = "id")
	@Id
	private Integer id;
	@Column(name = "contact_id")
	private String contactId;
	/**
	 * Group and index are separate columns, and nothing in this class checks that a group and
	 * index pair is unique.
	 */
	@Column(name = "study_group")
	private Integer studyGroup;//学习组
	@Column(name = "study_index")
	private Integer studyIndex;//学习索引
	@Column(name = "motor_pos")
	private Integer motorPos;//马达角度
	@Column(name = "alarm_switch")
	private Integer alarmSwitch;//alarm开关，移动侦测开关
	@Column(name = "study_alias")
	private String studyAlias;//任务别名
	/**
	 * Held as a plain String, so its format is whatever the caller writes, and this class never
	 * parses it.
	 */
	@Column(name = "update_time")
	private String updateTime;//更新时间
	/**
	 * Scene id and scene name are set separately, and this class does not keep them in step;
	 * changing one leaves the other as it was.
	 */
	@Column(name = "scene_id")
	private Long sceneId;//设备所属场景id
	@Column(name = "scene_name")
	private String sceneName;//设备所属场景名称

	@Column(name = "motor_voice")
	private Integer motorVoice;//马达声音
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	
	public String getContactId() {
		return contactId;
	}
	public void setContactId(String contactId) {
		this.contactId = contactId;
	}
	public Integer getStudyGroup() {
		return studyGroup;
	}
	public void setStudyGroup(Integer studyGroup) {
		this.studyGroup = studyGroup;
	}
	public Integer getStudyIndex() {
		return studyIndex;
	}
	public void setStudyIndex(Integer studyIndex) {
		this.studyIndex = studyIndex;
	}
	public Integer getMotorPos() {
		return motorPos;
	}
	public void setMotorPos(Integer motorPos) {
		this.motorPos = motorPos;
	}
	public Integer getAlarmSwitch() {
		return alarmSwitch;
	}
	public void setAlarmSwitch(Integer alarmSwitch) {
		this.alarmSwitch = alarmSwitch;
	}
	public String getStudyAlias() {
		return studyAlias;
	}
	public void setStudyAlias(String studyAlias) {
		this.studyAlias = studyAlias;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public Long getSceneId() {
		return sceneId;
	}
	public void setSceneId(Long sceneId) {
		this.sceneId = sceneId;
	}
	public String getSceneName() {
		return sceneName;
	}
	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}
	public Integer getMotorVoice() {
		return motorVoice;
	}
	public void setMotorVoice(Integer motorVoice) {
		this.motorVoice = motorVoice;
	}
	
}
