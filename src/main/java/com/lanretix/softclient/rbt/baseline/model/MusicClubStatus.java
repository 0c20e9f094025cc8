/*
 * String codes; non-members are "2", not the "0" that MoreRBTStatus uses for its closed state.
 */
package com.lanretix.softclient.rbt.baseline.model;

public class MusicClubStatus {
	public final static String MUSIC_CLUB_OPEN = "1"; //音乐俱乐部成员
	public final static String MUSIC_CLUB_CLOSE = "2"; //非音乐俱乐部成员
}
