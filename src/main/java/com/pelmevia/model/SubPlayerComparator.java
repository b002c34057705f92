/*
 * Orders sub-players by numeric id: each getSubPlayerId string is parsed with Integer.parseInt, so
 * a non-numeric or null id throws NumberFormatException.
 */
package com.pelmevia.model;

import com.pelmevia.orm.entity.BoshengSubMusicPlayer;

import java.util.Comparator;

public class SubPlayerComparator implements Comparator<BoshengSubMusicPlayer>{

	@Override
	public int compare(BoshengSubMusicPlayer player1,
			BoshengSubMusicPlayer player2) {
		int id1=Integer.parseInt(player1.getSubPlayerId());
		int id2=Integer.parseInt(player2.getSubPlayerId());
		 return (id1>id2)?1:(id1==id2)?0:-1;
	}

}
