// Stand-in for the doorbell SDK's Buddy (not the real SDK).
package com.eques.icvss.core.module.user;

/**
 * A doorbell bound to the account, as ICVSSUserInstance.getBuddyByUid finds it.
 */
public class Buddy {

	private final String bid;

	public Buddy(String bid) {
		this.bid = bid;
	}

	public String getBid() {
		return bid;
	}
}
