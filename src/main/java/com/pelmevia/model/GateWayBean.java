package com.pelmevia.model;

import com.pelmevia.util.SortUtil;

/**
 * One entry of the gateWayList reply for a child user: a gateway and whether it is given to that
 * user.
 */
public class GateWayBean implements Comparable<GateWayBean> {

	private String gateWayId;

	private String gateWayName;

	private boolean selected;

	public String getGateWayId() {
		return gateWayId;
	}

	public void setGateWayId(String gateWayId) {
		this.gateWayId = gateWayId;
	}

	public String getGateWayName() {
		return gateWayName;
	}

	public void setGateWayName(String gateWayName) {
		this.gateWayName = gateWayName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Orders by SortUtil's key for gateWayName.
	 */
	@Override
	public int compareTo(GateWayBean another) {
		return SortUtil.getSortedString(this.gateWayName).compareTo(SortUtil.getSortedString(another.getGateWayName()));
	}
}
