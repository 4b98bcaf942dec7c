/*
 * Binds an agent from AgentBind. An unknown mobile is refused with a toast and no screen change. A
 * known one is stored on the server's user and in preferences, and leads to BindAgentList, which
 * then offers to change the agent and shows the bound agent in its first row.
 */
package com.brinoto.manage.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brinoto.manage.R;
import com.brinoto.manage.me.BindAgentList;
import com.brinoto.manage.util.PrefTool;

import org.junit.Test;

import backend.User;

/** Job 8: binding an agent by mobile and seeing them in the list. */
public class AgentBindTest extends LoginTestBase {

	@Test
	public void unknownAgentIsRefusedAndAKnownOneIsBoundAndShown() {
		User user = signIn("13800000051", "secret51");
		AgentBind bind = launch(AgentBind.class);
		type(bind, R.id.edit_old_pwd, "13900009999");
		click(bind, R.id.btn_save_config);
		assertTrue(toastShown("代理人不存在"));
		assertNull(started(bind));

		type(bind, R.id.edit_old_pwd, "13900000001");
		click(bind, R.id.btn_save_config);
		BindAgentList agents = launch(BindAgentList.class, nextScreen(bind));
		assertEquals("13900000001", user.agent_mobile);
		assertEquals("13900000001", PrefTool.getStringData("user_agentmobile", ""));

		Button change = agents.findViewById(R.id.bind);
		// The button text appears only after the list has loaded, so the test waits for it.
		assertTrue(waitUntil(() -> "更换代理人".equals(change.getText().toString())));
		ListView list = agents.findViewById(R.id.listview);
		TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.item_name);
		assertEquals("张健康", name.getText().toString());
	}
}
