package com.pelmevia.model;

import java.util.List;

/**
 * Reply of the load-all-songs request of a WiseAudio player: one song list per play source, in
 * source order (songList.get(0) belongs to source 1).
 */
public class SongListBeanOutter {

	private List<SongListBean> songList;

	public List<SongListBean> getSongList() {
		return songList;
	}

	public void setSongList(List<SongListBean> songList) {
		this.songList = songList;
	}

	/**
	 * The songs of one play source.
	 */
	public static class SongListBean {

		private List<SongBean> song;

		public List<SongBean> getSong() {
			return song;
		}

		public void setSong(List<SongBean> song) {
			this.song = song;
		}

		/**
		 * One song: the file number and path the play command sends, and the name shown.
		 */
		public static class SongBean {

			private String filenumber;

			private String songPath;

			private String songname;

			public String getFilenumber() {
				return filenumber;
			}

			public void setFilenumber(String filenumber) {
				this.filenumber = filenumber;
			}

			public String getSongPath() {
				return songPath;
			}

			public void setSongPath(String songPath) {
				this.songPath = songPath;
			}

			public String getSongname() {
				return songname;
			}

			public void setSongname(String songname) {
				this.songname = songname;
			}

		}
	}
}
