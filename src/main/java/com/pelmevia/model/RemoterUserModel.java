/*
 * Holds one user remote model for selection lists: a selected flag, a name, a model id and a
 * device id. Instances sort by the key SortUtil.getSortedString derives from the model name.
 */
package com.pelmevia.model;

import com.pelmevia.util.SortUtil;

public class RemoterUserModel implements Comparable<RemoterUserModel> {

		/**
		 * The fields have package access, so other classes in this package can read and write them
		 * without the accessors.
		 */
		boolean isSelect;
		
		String remoterUserModelName;
		
		String remoterUserModelId;
		
		String remoterUserDeviceId;

		public String getRemoterUserModelName() {
			return remoterUserModelName;
		}

		public void setRemoterUserModelName(String remoterUserModelName) {
			this.remoterUserModelName = remoterUserModelName;
		}

		public String getRemoterUserModelId() {
			return remoterUserModelId;
		}

		public void setRemoterUserModelId(String remoterUserModelId) {
			this.remoterUserModelId = remoterUserModelId;
		}

		/**
		 * The boolean getter is named getIsSelect, not isSelect.
		 */
		public boolean getIsSelect() {
			return isSelect;
		}

		public void setIsSelect(boolean isSelect) {
			this.isSelect = isSelect;
		}

		public String getRemoterUserDeviceId() {
			return remoterUserDeviceId;
		}

		public void setRemoterUserDeviceId(String remoterUserDeviceId) {
			this.remoterUserDeviceId = remoterUserDeviceId;
		}

		/**
		 * Orders models only by their name sort key. Selection state, ids and the device play no
		 * part, so two models with the same name key compare as 0.
		 */
		@Override
		public int compareTo(RemoterUserModel another) {
			return SortUtil.getSortedString(this.remoterUserModelName)
					.compareTo(
							SortUtil.getSortedString(another
									.getRemoterUserModelName()));
		}
	}
