package com.pelmevia.bus.event;

import java.util.ArrayList;
import java.util.List;

/**
 * The commands and mode values that the WiseAudio player screens send to a WiseAudio player
 * through the execute-device request.
 */
public class WiseAudioEvent {

	/**
	 * Mode values of the player, in four groups: play mode, play source, sound mode and silent
	 * mode. A group entry (PLAYMODEL, PLAYRESOURCE, SOUNDMODE, SILENTMODE) has id 0 and no parent;
	 * its values have the group as parent, ids from 1 in declaration order, and the group's mode,
	 * which the request sends as modeType with the id as modeTypeValue. The same names and
	 * numbers come back in the player's state (playmode, playresource, soundmode, silentmode).
	 */
	public enum DevicemusicInfoEnum {
		PLAYMODEL(0, "playmode", "Play mode", null),
		PLAYMODEL_1(1, "playmode", "In order", PLAYMODEL),
		PLAYMODEL_2(2, "playmode", "Repeat list", PLAYMODEL),
		PLAYMODEL_3(3, "playmode", "Repeat one", PLAYMODEL),
		PLAYMODEL_4(4, "playmode", "Shuffle", PLAYMODEL),

		PLAYRESOURCE(0, "playresource", "Source", null),
		PLAYRESOURCE_1(1, "playresource", "Source 1", PLAYRESOURCE),
		PLAYRESOURCE_2(2, "playresource", "Source 2", PLAYRESOURCE),
		PLAYRESOURCE_3(3, "playresource", "Source 3", PLAYRESOURCE),
		PLAYRESOURCE_4(4, "playresource", "Source 4", PLAYRESOURCE),

		SOUNDMODE(0, "soundmode", "Sound mode", null),
		SOUNDMODE_1(1, "soundmode", "Sound 1", SOUNDMODE),
		SOUNDMODE_2(2, "soundmode", "Sound 2", SOUNDMODE),
		SOUNDMODE_3(3, "soundmode", "Sound 3", SOUNDMODE),
		SOUNDMODE_4(4, "soundmode", "Sound 4", SOUNDMODE),
		SOUNDMODE_5(5, "soundmode", "Sound 5", SOUNDMODE),
		SOUNDMODE_6(6, "soundmode", "Sound 6", SOUNDMODE),
		SOUNDMODE_7(7, "soundmode", "Sound 7", SOUNDMODE),
		SOUNDMODE_8(8, "soundmode", "Sound 8", SOUNDMODE),

		SILENTMODE(0, "silentmode", "Mute", null),
		/**
		 * Muted; the state reports silentmode 1.
		 */
		SILENTMODE_1(1, "silentmode", "Mute on", SILENTMODE),
		/**
		 * Not muted; the state reports silentmode 2.
		 */
		SILENTMODE_2(2, "silentmode", "Mute off", SILENTMODE);

		private final int id;
		private final String mode;
		private final String remark;
		private final DevicemusicInfoEnum parent;

		private DevicemusicInfoEnum(int id, String mode, String remark, DevicemusicInfoEnum parent) {
			this.id = id;
			this.mode = mode;
			this.remark = remark;
			this.parent = parent;
		}

		public int getId() {
			return id;
		}

		public String getMode() {
			return mode;
		}

		/**
		 * The value of the group with this id, or null when the group has none. For example
		 * (1, PLAYRESOURCE) gives PLAYRESOURCE_1.
		 */
		public static DevicemusicInfoEnum getDevicemusicInfoEnumById(int id, DevicemusicInfoEnum parent) {
			for (DevicemusicInfoEnum die : DevicemusicInfoEnum.values()) {
				if (die.parent == parent && die.parent != null && die.id == id) {
					return die;
				}
			}
			return null;
		}

		/**
		 * The remarks of the group's values in id order, as the choice lists show them; position
		 * n of the list is the value with id n + 1.
		 */
		public static List<String> getDevicemusicInfoEnumRemarkList(DevicemusicInfoEnum parent) {
			List<String> remarkList = new ArrayList<String>();
			for (DevicemusicInfoEnum die : DevicemusicInfoEnum.values()) {
				if (die.parent == parent && die.parent != null) {
					remarkList.add(die.remark);
				}
			}
			return remarkList;
		}
	}

	/**
	 * The commands of a WiseAudio player, sent as commandIdentification. OPEN and CLOSE switch the
	 * player on and off; PLAY, PAUSE, Prev and Next carry nothing else.
	 */
	public enum HERSMusicHandlerEnum {
		OPEN(1),
		CLOSE(2),
		PLAY(3),
		PAUSE(4),
		Prev(5),
		Next(6),
		/**
		 * Sends modeType playmode and the play mode id as modeTypeValue.
		 */
		SET_PLAYMODE(7),
		/**
		 * Sends modeType soundmode and the sound mode id as modeTypeValue.
		 */
		SET_SOUNDMODE(8),
		/**
		 * Sends modeType silentmode and the silent mode id as modeTypeValue.
		 */
		SET_SILENTMODE(9),
		/**
		 * Sends the volume as modeTypeValue, with partition_1 to partition_4.
		 */
		SET_SOUNDLEVEL(10),
		/**
		 * Sends the volume of each partition as partition_1 to partition_4.
		 */
		SET_SOUNDLEVEL_PARTION(11),
		/**
		 * Sends the song's musicnumber and sourcepath.
		 */
		PLAY_SELECTED_MUSIC(12);

		private final int identification;

		private HERSMusicHandlerEnum(int identification) {
			this.identification = identification;
		}

		public int getIdentification() {
			return identification;
		}
	}
}
