/*
 * Reuses FragmentRedPacketUsed's list, setting type to "0" when it is constructed.
 */
package com.brinoto.manage.fragment;

/**
 * The unused bonus tab: the same list as FragmentRedPacketUsed, of type "0".
 */
public class FragmentRedPacketUnused extends FragmentRedPacketUsed {
	public FragmentRedPacketUnused() {
		type = "0";
	}
}
