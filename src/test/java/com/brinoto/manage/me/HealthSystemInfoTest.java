/*
 * Opens the system mailbox, waits for its list to fill from the server, taps a message and checks
 * the started detail screen and its title extra.
 */
package com.brinoto.manage.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.brinoto.elder.widget.pullreflesh.HealthXListView;
import com.brinoto.manage.R;

import org.junit.Test;

/** The system mailbox opens a message under the title its siblings give it. */
public class HealthSystemInfoTest extends MeTestBase {

	@Test
	public void aTappedMessageOpensAsSystemMail() {
		signInMe();
		HealthSystemInfo mail = launch(HealthSystemInfo.class);
		ListView list = ((HealthXListView) mail.findViewById(R.id.msgList)).getRefreshableView();
		// Header views count toward the adapter, so only a count above the header count shows that
		// a message has arrived.
		assertTrue(waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount()));
		// Item positions include the header views, so position 1 is the first message after a
		// single header.
		list.performItemClick(null, 1, 1);
		Intent detail = started(mail);
		assertEquals(HealthMailDetail.class.getName(), name(detail));
		assertEquals("系统消息", detail.getStringExtra("title"));
	}
}
