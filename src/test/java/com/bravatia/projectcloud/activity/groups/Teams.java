/*
 * Seeds the store for the team tests and reads XListView rows back. user, publish, quote and
 * member each write a record straight into the store, taking ids from GroupsApi.Data.nextId, so
 * tests can set up state without going through the screens. notice finds a notice by title. xrow
 * and xrows skip the extra adapter row ahead of the data and the one after it.
 */
package com.bravatia.projectcloud.activity.groups;

import android.app.Activity;
import android.widget.ListView;

import com.bravatia.projectcloud.AppTestBase;

import stubserver.GroupsApi;
import stubserver.Store;
import stubserver.StubServer;

/** Users, sites and login for the teams tests. */
final class Teams {
	/**
	 * Every new user takes the next value. Starting from the clock makes the numbers differ from
	 * one run to the next.
	 */
	private static int next = (int) (System.nanoTime() % 1000000);

	private Teams() {
	}

	/** A fresh complete account with that role. */
	static Store.User user(StubServer server, String iden, String name) {
		// The phone is 137 followed by the counter padded to eight digits; counter 4521 gives
		// 13700004521. Every user gets the password abc123.
		Store.User u = server.store().addUser(String.format("137%08d", ++next), "abc123");
		u.iden_id = iden;
		u.name = name;
		// com is the name plus 队; TeamNoticeFlowTest finds the leader in the address book by this
		// text.
		u.com = name + "队";
		u.cityid = "201";
		u.address = "江宁区";
		return u;
	}

	/** The notice of that title in the server stand-in. */
	static GroupsApi.Notice notice(StubServer server, String title) {
		for (GroupsApi.Notice n : server.store().area(GroupsApi.Data.class).notices.values()) {
			if (n.title.equals(title)) {
				return n;
			}
		}
		// Returns null when no notice has that title; with duplicate titles, whichever the map
		// yields first is returned.
		return null;
	}

	/** A notice of company's on site, published to leader, with one line (seeded as addPurchase stores it). */
	static GroupsApi.Notice publish(StubServer server, Store.User company, Store.Site site, String title, Store.User leader) {
		GroupsApi.Data d = server.store().area(GroupsApi.Data.class);
		GroupsApi.Notice n = new GroupsApi.Notice();
		n.id = d.nextId();
		n.uid = company.id;
		n.siteid = site.id;
		n.title = title;
		// Times are Unix seconds, and the deadline is seven days (7 × 86400 s) after now.
		n.addtime = String.valueOf(System.currentTimeMillis() / 1000);
		n.endtime = String.valueOf(System.currentTimeMillis() / 1000 + 7 * 86400);
		n.goodtpid = "51";
		n.invoice = "2";
		n.type = "2";
		n.matIden = "";
		n.status = "1";
		// Only leader is a recipient; tests add more through n.to.
		n.to.add(leader.id);
		GroupsApi.Line l = new GroupsApi.Line();
		l.id = d.nextId();
		l.name = "吊顶";
		l.unit = "平方米";
		// The line's quantity of 30 turns per-unit prices into the totals tests check: 3000
		// hundredths gives 30 × 30 = 900.00.
		l.num = "30";
		n.lines.add(l);
		d.notices.put(n.id, n);
		return n;
	}

	/** Row i (0 the first data row) of an XListView, as drawn. */
	static String xrow(Activity a, int listId, int i) {
		ListView lv = a.findViewById(listId);
		// i + 1 skips the row ahead of the data; the result is the text AppTestBase.texts collects
		// from the drawn view.
		return AppTestBase.texts(lv.getAdapter().getView(i + 1, null, lv));
	}

	static int xrows(Activity a, int listId) {
		ListView lv = a.findViewById(listId);
		// Subtracts the rows before and after the data. It returns -1 while no adapter is set,
		// which lets await(xrows >= 0) wait until the list is bound.
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - 2;
	}

	/** leader's quote on n, every line at price (hundredths), as purchaseOffer stores it. */
	static GroupsApi.Quote quote(StubServer server, GroupsApi.Notice n, Store.User leader, String price) {
		GroupsApi.Data d = server.store().area(GroupsApi.Data.class);
		GroupsApi.Quote q = new GroupsApi.Quote();
		q.id = d.nextId();
		q.pid = n.id;
		q.jid = leader.id;
		q.addtime = String.valueOf(System.currentTimeMillis() / 1000);
		for (GroupsApi.Line l : n.lines) {
			// The same price string goes on every line, keyed by line id.
			q.prices.put(l.id, price);
		}
		d.quotes.put(q.id, q);
		return q;
	}

	/** A member on leader's roster on site, as addTeamUser stores one. */
	static GroupsApi.Member member(StubServer server, Store.User leader, Store.Site site, String name) {
		GroupsApi.Data d = server.store().area(GroupsApi.Data.class);
		GroupsApi.Member m = new GroupsApi.Member();
		m.id = d.nextId();
		m.uid = leader.id;
		m.siteid = site.id;
		m.name = name;
		m.intro = "";
		d.members.put(m.id, m);
		return m;
	}
}
