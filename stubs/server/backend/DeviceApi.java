// Stand-in backend: devices and the fat scale (backend-api.md §2 F). Device codes come from the seed
// catalogue "devices"; a code is bound to one family member of one account. A scale reading sets the weight.
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DeviceApi {
	/** A bound code: its row id, the account, the member (the user's own id or a family member's). */
	static final class Binding {
		String id, memberId;
		User owner;
		JsonObject model;
	}

	private final Map<String, Binding> bindings = new LinkedHashMap<String, Binding>(); // code -> binding

	static void register(final BackendServer s) {
		final DeviceApi d = new DeviceApi();
		s.route("/api/user/info/device/list", true, c -> {
			List<Object> set = new ArrayList<Object>();
			for (Map.Entry<String, Binding> e : d.bindings.entrySet()) {
				Binding b = e.getValue();
				if (b.owner == c.user)
					set.add(map("id", b.id, "deviceId", str(b.model, "modelId"), "device_name", str(b.model, "device_name"),
							"device_no", e.getKey(), "device_pic", str(b.model, "device_pic"), "device_user_id", b.memberId));
			}
			return map("result_set", set);
		});
		s.route("/api/user/info/device/bind", true, c -> {
			String code = c.req("code", "请输入正确的设备编号");
			JsonObject model = model(s, "codes", code);
			if (model == null)
				throw fail("设备编号不存在,请核对后重试");
			if (d.bindings.containsKey(code))
				throw fail("该设备已被绑定");
			String member = c.req("id", "请选择家庭成员");
			if (!member.equals(c.user.id) && c.user.member(member) == null)
				throw fail("家庭成员不存在");
			Binding b = new Binding();
			b.id = s.newId();
			b.owner = c.user;
			b.memberId = member;
			b.model = model;
			d.bindings.put(code, b);
			c.user.is_bind_equipment = "1";
			return map("device_name", str(model, "device_name"), "device_pic", str(model, "device_pic"), "device_info",
					str(model, "device_info"));
		});
		s.route("/api/device/view", true, c -> {
			JsonObject model = model(s, "modelId", c.req("id", "缺少设备型号"));
			if (model == null)
				throw fail("设备不存在");
			return map("data", str(model, "manual"));
		});
		s.route("/api/thirdequipment/data_save_weight", true, c -> {
			String weight = c.req("weight", "体重数据无效");
			double kg;
			try {
				kg = Double.parseDouble(weight);
			} catch (NumberFormatException e) {
				kg = 0;
			}
			if (kg <= 0)
				throw fail("体重数据无效");
			c.user.weight = weight;
			return map("weight", weight);
		});
	}

	/** The catalogue entry whose key equals value (or, for an array key, contains it). */
	static JsonObject model(BackendServer s, String key, String value) {
		for (JsonElement e : s.seedList("devices")) {
			JsonElement v = e.getAsJsonObject().get(key);
			if (v != null && (v.isJsonArray() ? v.getAsJsonArray().contains(new JsonPrimitive(value))
					: v.getAsString().equals(value)))
				return e.getAsJsonObject();
		}
		return null;
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
