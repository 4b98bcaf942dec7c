// Stand-in backend: one account. Non-transient fields are the UserEntity keys the app reads (all strings).
package backend;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class User {
	public String id, user_no, mobile_phone = "", nick_name = "", head_img = "", sex = "0", birthday = "",
			height = "", weight = "", is_push = "1", is_bind = "0", is_bind_equipment = "0", is_first_login = "1",
			vip_level = "0", agent_mobile = "", step = "75", maxSpeed = "5", signature = "", timeConfirmed = "",
			diabetesType = "", homepage_url = "", history = "", email = "", username = "", age = "";
	public transient String password, thirdId, thirdType, pastHistory = "", complication = "", province = "",
			city = "", district = "";
	/** 1 until the profile step (submit_reg) is done. */
	public transient int needInfo = 1;
	/** Slimming program start (yyyy-MM-dd), the weight given then, and its check-ins: date -> weight ("" between weigh-ins). */
	public transient String reduceStart, reduceWeight;
	public transient final java.util.TreeMap<String, String> reduceClock = new java.util.TreeMap<String, String>();
	public transient final List<Member> family = new ArrayList<Member>();
	public transient final Set<String> readBroadcasts = new HashSet<String>();

	/** A family member added with submit_fr_reg. */
	public static class Member {
		public String id, nickName = "", sex = "0", birthday = "", mobile = "", fr = "", diabetesType = "",
				history = "";
	}

	public Member member(String memberId) {
		for (Member m : family)
			if (m.id.equals(memberId))
				return m;
		return null;
	}
}
