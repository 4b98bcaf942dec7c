/*
 * Reuses FragmentRedPacketUsed's list and sets type to "1" when it is constructed.
 */
package com.brinoto.manage.fragment;

/**
 * The out-of-date bonus tab: the same list as FragmentRedPacketUsed, of type "1".
 */
public class FragmentRedPacketOutDate extends FragmentRedPacketUsed {
	public FragmentRedPacketOutDate() {
		type = "1";
	}
}
