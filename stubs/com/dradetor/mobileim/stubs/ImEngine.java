/*
 * Stands in for the native IM engine (the JNI library behind com.aliyun.mobile.imservice) and the IM
 * server it talks to: an in-memory server loaded from imserver.txt beside this file, and Robolectric
 * shadows that implement the natives of ConnectionAdapter, IMService, Contact, Message and ChatSession
 * over it. Events go back through ConnectionAdapter's private onNative*Listener methods (by
 * reflection, as JNI calls them), posted to the main looper.
 *
 * Codes: connection events are (new ConnectionAdapter.STATUS_*, IConnectionListener.CODE_*): login ok
 * (STATUS_LOGINOK, CODE_OK), wrong password (STATUS_IDEL, CODE_BAD_PASSWORD), no such account
 * (STATUS_IDEL, CODE_NO_ACCOUNT), kicked by a login elsewhere (STATUS_IDEL, CODE_KICKED), network lost
 * (STATUS_NETPUZZLE, CODE_OK; loseNetwork). After login:
 * one IContactListListener.WHAT_GROUP event a group, then WHAT_DATA_READY (100), then the waiting
 * offline and system messages. Status 0 is offline, any other status is online; a login starts with
 * the login's int parameter, or 1 when that is 0. Verify types: 0 anyone may add, 1 needs verifying,
 * 2 nobody may add. Handles are ints of one table; 0 is none.
 */
package com.dradetor.mobileim.stubs;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.mobile.imservice.ChatSession;
import com.aliyun.mobile.imservice.ConnectionAdapter;
import com.aliyun.mobile.imservice.Contact;
import com.aliyun.mobile.imservice.IConnectionListener;
import com.aliyun.mobile.imservice.IContactListListener;
import com.aliyun.mobile.imservice.IMService;
import com.aliyun.mobile.imservice.Message;


import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class ImEngine {
	static final Charset GBK = Charset.forName("GBK");

	static class Acct {
		String id, pwd, nick, sign, phone;
		int verify, gender, age, region, status, type;
		boolean serverMode;
		List<Grp> groups = new ArrayList<Grp>();
		// recent is kept oldest first: ConnectionAdapter.getContactList turns a list round
		Grp black = new Grp(this, -11, "黑名单"), recent = new Grp(this, -111, "最近联系人"), strangers = new Grp(this, -1, "陌生人");
		List<Msg> inbox = new ArrayList<Msg>(), fastReplies = new ArrayList<Msg>();
		Map<String, Ref> refs = new HashMap<String, Ref>();
		Conn conn;

		boolean lists(String id) {
			return groupOf(id) > 0;
		}

		/** a contact in any of its lists: groups, black list, strangers or recent contacts */
		boolean knows(String id) {
			return groupOf(id) != 0 || recent.members.contains(id);
		}

		long groupOf(String id) {
			for (Grp g : groups)
				if (g.members.contains(id))
					return g.id;
			return black.members.contains(id) ? -11 : strangers.members.contains(id) ? -1 : 0;
		}

		Grp group(long id) {
			for (Grp g : groups)
				if (g.id == id)
					return g;
			return id == -11 ? black : id == -111 ? recent : id == -1 ? strangers : null;
		}
	}

	static class Grp {
		Acct owner;
		long id;
		String name;
		List<String> members = new ArrayList<String>();

		Grp(Acct owner, long id, String name) {
			this.owner = owner;
			this.id = id;
			this.name = name;
		}
	}

	static class Msg {
		long id = ++lastId;
		String from, body;
		long time = System.currentTimeMillis();
		int type;
		boolean read;
	}

	/** a contact as one account sees it */
	static class Ref {
		Acct owner;
		String id;
	}

	static class Conn {
		int status = ConnectionAdapter.STATUS_IDEL;
		Acct acct;
		ConnectionAdapter adapter;
		Map<String, Integer> sessions = new HashMap<String, Integer>();
	}

	static class Sess {
		String contactId;
	}

	static Map<String, Acct> accounts;
	static List<Object> objects;
	static Map<Object, Integer> handles;
	static long lastId;
	static Object application;

	static synchronized void reset() {
		accounts = new HashMap<String, Acct>();
		objects = new ArrayList<Object>();
		handles = new IdentityHashMap<Object, Integer>();
		lastId = 0;
		try (BufferedReader in = new BufferedReader(new InputStreamReader(ImEngine.class.getResourceAsStream("imserver.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				if (line.startsWith("#") || line.trim().isEmpty())
					continue;
				String[] f = line.split("\\|", 5);
				Acct a = accounts.get(f[1]);
				if (f[0].equals("account")) {
					String[] v = line.split("\\|", -1);
					a = new Acct();
					a.id = v[1]; a.pwd = v[2]; a.nick = v[3]; a.sign = v[4]; a.verify = Integer.parseInt(v[5]);
					a.phone = v[6]; a.gender = Integer.parseInt(v[7]); a.age = Integer.parseInt(v[8]); a.region = Integer.parseInt(v[9]); a.type = Integer.parseInt(v[10]);
					accounts.put(a.id, a);
				} else if (f[0].equals("group")) {
					Grp g = new Grp(a, Long.parseLong(f[2]), f[3]);
					g.members.addAll(List.of(f[4].split(",")));
					a.groups.add(g);
				} else if (f[0].equals("black")) {
					a.black.members.addAll(List.of(f[2].split(",")));
				} else {
					Msg m = new Msg();
					m.from = f[2];
					m.time = new SimpleDateFormat("yyyyMMddHHmmss").parse(f[3]).getTime();
					m.type = f[0].equals("system") ? Message.TYPE_SYSTEM : Message.TYPE_OFFLINE;
					m.body = m.type == Message.TYPE_SYSTEM ? f[3] + "||" + f[4] : f[4];
					a.inbox.add(m);
					if (m.type == Message.TYPE_OFFLINE)
						a.recent.members.add(m.from);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static synchronized int handle(Object o) {
		if (o == null)
			return 0;
		Integer h = handles.get(o);
		if (h == null) {
			objects.add(o);
			h = objects.size();
			handles.put(o, h);
		}
		return h;
	}

	static synchronized Object obj(int h) {
		return h > 0 && h <= objects.size() ? objects.get(h - 1) : null;
	}

	static String s(byte[] b) {
		return b == null ? null : new String(b, GBK);
	}

	static byte[] b(String s) {
		return s == null ? null : s.getBytes(GBK);
	}

	static Acct me(int conn) {
		Object c = obj(conn);
		return c instanceof Conn ? ((Conn) c).acct : null;
	}

	static Ref ref(Acct owner, String id) {
		Ref r = owner.refs.get(id);
		if (r == null) {
			r = new Ref();
			r.owner = owner;
			r.id = id;
			owner.refs.put(id, r);
		}
		return r;
	}

	static int status(String id) {
		Acct a = accounts.get(id);
		return a == null || a.conn == null ? 0 : a.status;
	}

	static String time(long t) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(t));
	}

	/** posts an onNative*Listener call on a connection's adapter to the main looper */
	static void post(Conn c, String method, Object... args) {
		final ConnectionAdapter adapter = c == null ? null : c.adapter;
		if (adapter == null)
			return;
		new Handler(Looper.getMainLooper()).post(() -> {
			for (Method m : ConnectionAdapter.class.getDeclaredMethods()) {
				if (m.getName().equals(method)) {
					try {
						m.setAccessible(true);
						m.invoke(adapter, args);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			}
		});
	}

	static void connEvent(Conn c, int what, int code) {
		post(c, "onNativeConnectionListener", what, code);
	}

	static void listEvent(Acct a, long groupId, String ids, int what) {
		post(a.conn, "onNativeContactListListener", groupId, b(ids), what);
	}

	static void presence(Conn c, List<String> ids) {
		int n = ids.size();
		byte[][] idb = new byte[n][], sign = new byte[n][];
		int[] status = new int[n], client = new int[n];
		for (int i = 0; i < n; i++) {
			Acct a = accounts.get(ids.get(i));
			idb[i] = b(ids.get(i));
			status[i] = status(ids.get(i));
			sign[i] = a == null ? null : b(a.sign);
		}
		post(c, "onNativePresenceListener", idb, status, client, sign, n);
	}

	/** tells every logged-in account that knows a its new status and signature */
	static void watchers(Acct a) {
		for (Acct w : accounts.values())
			if (w.conn != null && w.knows(a.id))
				presence(w.conn, List.of(a.id));
	}

	/** to an account that is logged in at once, else into its inbox until it logs in */
	static void deliver(Acct to, Msg m) {
		if (to.conn == null) {
			to.inbox.add(m);
			return;
		}
		String from = m.from == null ? "" : m.from;
		post(to.conn, "onNativeChatSessionListener", session(to.conn, from), handle(m));
	}

	static int session(Conn c, String contactId) {
		Integer h = c.sessions.get(contactId);
		if (h == null) {
			Sess s = new Sess();
			s.contactId = contactId;
			h = handle(s);
			c.sessions.put(contactId, h);
		}
		return h;
	}

	static void system(Acct to, String from, String title, String body) {
		Msg m = new Msg();
		m.from = from;
		m.type = Message.TYPE_SYSTEM;
		m.body = time(m.time) + "||" + title + "||" + body;
		deliver(to, m);
	}

	static void addFriend(Acct a, String id) {
		Grp g = a.groups.get(0);
		if (!g.members.contains(id))
			g.members.add(id);
		a.strangers.members.remove(id);
		a.black.members.remove(id);
		listEvent(a, g.id, id, IContactListListener.WHAT_ADDED);
		presence(a.conn, List.of(id));
	}

	static void removeEverywhere(Acct a, String id) {
		for (Grp g : a.groups)
			g.members.remove(id);
		a.strangers.members.remove(id);
	}

	// ---- the natives ----

	/** each test has its own Application: its first connection starts the server from the data file */
	static synchronized int create() {
		if (application != RuntimeEnvironment.getApplication()) {
			application = RuntimeEnvironment.getApplication();
			reset();
		}
		return handle(new Conn());
	}

	static synchronized void login(int h, String id, String pwd, boolean checkToken, int param) {
		Conn c = (Conn) obj(h);
		Acct a = accounts.get(id);
		if (a == null || pwd == null || !(pwd.equals(a.pwd) || (checkToken && pwd.equals(token(a))))) {
			c.status = ConnectionAdapter.STATUS_IDEL;
			connEvent(c, ConnectionAdapter.STATUS_IDEL, a == null ? IConnectionListener.CODE_NO_ACCOUNT : IConnectionListener.CODE_BAD_PASSWORD);
			return;
		}
		if (a.conn != null && a.conn != c) {
			a.conn.status = ConnectionAdapter.STATUS_IDEL;
			a.conn.acct = null;
			connEvent(a.conn, ConnectionAdapter.STATUS_IDEL, IConnectionListener.CODE_KICKED);
		}
		a.conn = c;
		a.status = param != 0 ? param : 1;
		c.acct = a;
		c.status = ConnectionAdapter.STATUS_LOGINOK;
		connEvent(c, ConnectionAdapter.STATUS_LOGINOK, IConnectionListener.CODE_OK);
		for (Grp g : a.groups)
			listEvent(a, g.id, String.join("\001", g.members), IContactListListener.WHAT_GROUP);
		listEvent(a, 0, null, IContactListListener.WHAT_DATA_READY);
		c.status = ConnectionAdapter.STATUS_DATAREADY;
		for (Msg m : new ArrayList<Msg>(a.inbox)) {
			a.inbox.remove(m);
			deliver(a, m);
		}
		watchers(a);
	}

	/** The network of the account's connection goes down: the account is offline for the server. */
	public static synchronized void loseNetwork(String id) {
		Conn c = accounts.get(id).conn;
		c.acct.conn = null;
		c.acct = null;
		c.status = ConnectionAdapter.STATUS_NETPUZZLE;
		connEvent(c, ConnectionAdapter.STATUS_NETPUZZLE, IConnectionListener.CODE_OK);
		watchers(accounts.get(id));
	}

	static synchronized void logout(int h) {
		Conn c = (Conn) obj(h);
		Acct a = c == null ? null : c.acct;
		if (a == null)
			return;
		a.conn = null;
		c.acct = null;
		c.status = ConnectionAdapter.STATUS_IDEL;
		connEvent(c, ConnectionAdapter.STATUS_IDEL, IConnectionListener.CODE_OK);
		watchers(a);
	}

	static String token(Acct a) {
		return "tk" + Integer.toHexString((a.id + a.pwd).hashCode());
	}

	static synchronized void send(int h, String to, String body) {
		Acct a = me(h);
		if (a == null)
			return;
		Acct t = accounts.get(to);
		a.recent.members.remove(to);
		a.recent.members.add(to);
		if (t == null || t.black.members.contains(a.id))
			return;
		Msg m = new Msg();
		m.from = a.id;
		m.body = body;
		m.type = t.conn == null ? Message.TYPE_OFFLINE : Message.TYPE_CHAT;
		t.recent.members.remove(a.id);
		t.recent.members.add(a.id);
		if (!t.lists(a.id) && !t.strangers.members.contains(a.id))
			t.strangers.members.add(a.id);
		deliver(t, m);
	}

	static synchronized void addContact(int h, String id) {
		Acct a = me(h);
		Acct t = accounts.get(id);
		if (a == null)
			return;
		if (t == null || t.verify == 2)
			listEvent(a, 0, id, IContactListListener.WHAT_ADD_REFUSED);
		else if (t.verify == 1)
			listEvent(a, 0, id, IContactListListener.WHAT_NEED_VERIFY);
		else
			addFriend(a, id);
	}

	static synchronized void verifyInfo(int h, String id, String info) {
		Acct a = me(h);
		Acct t = accounts.get(id);
		if (a == null || t == null)
			return;
		system(t, a.id, "身份验证", a.nick + " 请求加你为好友: " + info);
	}

	static synchronized void black(int h, String id, boolean add) {
		Acct a = me(h);
		if (a == null)
			return;
		if (add) {
			removeEverywhere(a, id);
			if (!a.black.members.contains(id))
				a.black.members.add(id);
		} else {
			a.black.members.remove(id);
		}
		listEvent(a, -11, id, add ? IContactListListener.WHAT_BLACK_ADDED : IContactListListener.WHAT_BLACK_REMOVED);
	}

	static synchronized void removeContact(int h, String id) {
		Acct a = me(h);
		if (a == null)
			return;
		long gid = a.groupOf(id);
		removeEverywhere(a, id);
		listEvent(a, gid, id, IContactListListener.WHAT_REMOVED);
	}

	static synchronized void removeFrom(int h, String id, boolean recent) {
		Acct a = me(h);
		if (a == null)
			return;
		Grp g = recent ? a.recent : a.strangers;
		if (id == null)
			g.members.clear();
		else
			g.members.remove(id);
		listEvent(a, g.id, id, IContactListListener.WHAT_LIST_CHANGED);
	}

	static synchronized void changeStatus(int h, int status, String sign) {
		Acct a = me(h);
		if (a == null)
			return;
		if (sign != null)
			a.sign = sign;
		else
			a.status = status;
		watchers(a);
	}

	static synchronized long addFastReply(int h, String body) {
		Acct a = me(h);
		if (a == null)
			return -1;
		Msg m = new Msg();
		m.body = body;
		a.fastReplies.add(m);
		return m.id;
	}

	static synchronized void editFastReply(int h, long id, String body) {
		Acct a = me(h);
		if (a == null)
			return;
		for (Msg m : new ArrayList<Msg>(a.fastReplies)) {
			if (id == 0 || m.id == id) {
				if (body == null)
					a.fastReplies.remove(m);
				else
					m.body = body;
			}
		}
	}

	static synchronized int[] handles(List<?> list) {
		int[] r = new int[list.size()];
		for (int i = 0; i < r.length; i++)
			r[i] = handle(list.get(i));
		return r;
	}

	static synchronized int[] contacts(int h) {
		Grp g = grp(h);
		List<Ref> refs = new ArrayList<Ref>();
		for (String id : g.members)
			refs.add(ref(g.owner, id));
		return handles(refs);
	}

	static Grp grp(int h) {
		return (Grp) obj(h);
	}

	static Acct acctOf(int h) {
		Object o = obj(h);
		return o instanceof Acct ? (Acct) o : accounts.get(((Ref) o).id);
	}

	static String nick(String id) {
		Acct a = accounts.get(id);
		return a != null ? a.nick : id.length() > 8 ? id.substring(8) : id;
	}

	// ---- shadows: thin, each native forwards to the engine ----

	@Implements(ConnectionAdapter.class)
	public static class ConnectionAdapterShadow extends ShadowBinder {
		@RealObject
		ConnectionAdapter real;

		@Implementation
		protected int nRegisterListener(int h) {
			synchronized (ImEngine.class) {
				((Conn) obj(h)).adapter = real;
			}
			return 0;
		}

		@Implementation
		protected int nUnregisterListener(int h) {
			synchronized (ImEngine.class) {
				((Conn) obj(h)).adapter = null;
			}
			return 0;
		}

		@Implementation
		protected void nLogin(int h, byte[] id, byte[] pwd, boolean loginType, int param, boolean checkToken, boolean plugin, boolean channel, boolean ssl) {
			login(h, s(id), s(pwd), checkToken, param);
		}

		@Implementation
		protected void nLogout(int h) {
			logout(h);
		}

		@Implementation
		protected int nGetImStatus(int h) {
			Object c = obj(h);
			return c instanceof Conn ? ((Conn) c).status : ConnectionAdapter.STATUS_INVALID;
		}

		@Implementation
		protected void nSendMessage(int h, byte[] to, byte[] body) {
			send(h, s(to), s(body));
		}

		@Implementation
		protected int nGetChatSession(int h, byte[] contactId, boolean create) {
			synchronized (ImEngine.class) {
				return session((Conn) obj(h), s(contactId));
			}
		}

		@Implementation
		protected void nAddContact(int h, byte[] id) {
			addContact(h, s(id));
		}

		@Implementation
		protected void nSendVerifyInfo(int h, byte[] id, byte[] info, byte[] extra) {
			verifyInfo(h, s(id), s(info));
		}

		@Implementation
		protected void nRemoveContact(int h, byte[] id) {
			removeContact(h, s(id));
		}

		@Implementation
		protected void nAddBlack(int h, byte[] id) {
			black(h, s(id), true);
		}

		@Implementation
		protected void nRemoveBlack(int h, byte[] id) {
			black(h, s(id), false);
		}

		@Implementation
		protected void nRemoveRecentContact(int h, byte[] id) {
			removeFrom(h, s(id), true);
		}

		@Implementation
		protected void nRemoveStrangerContact(int h, byte[] id) {
			removeFrom(h, s(id), false);
		}

		@Implementation
		protected void nChangeStatus(int h, int status) {
			changeStatus(h, status, null);
		}

		@Implementation
		protected void nChangeSignature(int h, byte[] content) {
			changeStatus(h, 0, s(content));
		}

		@Implementation
		protected void nChangeVerifyType(int h, int type) {
			synchronized (ImEngine.class) {
				Acct a = me(h);
				if (a != null)
					a.verify = type;
			}
		}

		@Implementation
		protected void nChgServerMode(int h, boolean serverMode) {
			synchronized (ImEngine.class) {
				Acct a = me(h);
				if (a != null)
					a.serverMode = serverMode;
			}
		}

		@Implementation
		protected int nRemoveAllMessage(int h) {
			synchronized (ImEngine.class) {
				Acct a = me(h);
				if (a == null)
					return -1;
				int n = a.inbox.size();
				a.inbox.clear();
				return n;
			}
		}

		@Implementation
		protected void nGetContactUDBProfile(int h, byte[] id) {
			synchronized (ImEngine.class) {
				Acct a = me(h);
				if (a != null)
					listEvent(a, 0, s(id), IContactListListener.WHAT_PROFILE);
			}
		}

		@Implementation
		protected long nAddFastReply(int h, byte[] body) {
			return addFastReply(h, s(body));
		}

		@Implementation
		protected void nModifyFastReply(int h, long id, byte[] body) {
			editFastReply(h, id, s(body));
		}

		@Implementation
		protected void nRemoveFastReply(int h, long id) {
			editFastReply(h, id, null);
		}

		@Implementation
		protected int[] nGetFastReplyList(int h) {
			Acct a = me(h);
			return a == null ? null : handles(a.fastReplies);
		}

		@Implementation
		protected int[] nGetTopGroupHandles(int h) {
			synchronized (ImEngine.class) {
				Acct a = me(h);
				return a == null ? null : handles(a.groups);
			}
		}

		@Implementation
		protected static int nGetGrpHandle(int h, long groupId) {
			synchronized (ImEngine.class) {
				Acct a = me(h);
				return a == null ? 0 : handle(a.group(groupId));
			}
		}

		@Implementation
		protected int nGetCurrentAccount(int h) {
			synchronized (ImEngine.class) {
				return handle(me(h));
			}
		}

		@Implementation
		protected byte[] nGetCurrentToken(int h) {
			Acct a = me(h);
			return a == null ? null : b(token(a));
		}

		@Implementation
		protected byte[] nGetCurrentWebMD5(int h) {
			Acct a = me(h);
			return a == null ? null : b(Integer.toHexString(a.pwd.hashCode()));
		}

		@Implementation
		protected static int nGetCntHandle(int h, byte[] id) {
			synchronized (ImEngine.class) {
				Acct a = me(h);
				return a == null || !accounts.containsKey(s(id)) ? 0 : handle(ref(a, s(id)));
			}
		}

		@Implementation
		protected static byte[] nGetAcntName(int h) {
			return b(((Acct) obj(h)).nick);
		}

		@Implementation
		protected static byte[] nGetAcntPhone(int h) {
			return b(((Acct) obj(h)).phone);
		}

		@Implementation
		protected static int nGetAcntFlag(int h) {
			return ((Acct) obj(h)).phone.isEmpty() ? 0 : 1;
		}

		@Implementation
		protected static int nGetAcntStatus(int h) {
			return ((Acct) obj(h)).status;
		}

		@Implementation
		protected static int nGetAcntType(int h) {
			return ((Acct) obj(h)).type;
		}

		@Implementation
		protected static byte[] nGetSignature(int h) {
			Acct a = acctOf(h);
			return a == null ? null : b(a.sign);
		}

		@Implementation
		protected static byte[] nGetCntID(int h) {
			return b(((Ref) obj(h)).id);
		}

		@Implementation
		protected static byte[] nGetCntNick(int h) {
			return b(nick(((Ref) obj(h)).id));
		}

		@Implementation
		protected static int nGetCntStatus(int h) {
			return status(((Ref) obj(h)).id);
		}

		@Implementation
		protected static int nGetCntFlag(int h) {
			Ref r = (Ref) obj(h);
			return (r.owner.lists(r.id) ? Contact.FLAG_FRIEND : 0) | (r.owner.black.members.contains(r.id) ? Contact.FLAG_BLACK : 0)
					| (r.owner.strangers.members.contains(r.id) ? Contact.FLAG_STRANGER : 0);
		}

		@Implementation
		protected static long ngetCntGrpID(int h) {
			Ref r = (Ref) obj(h);
			return r.owner.groupOf(r.id);
		}

		@Implementation
		protected static int[] nGetCntList(int h) {
			return contacts(h);
		}

		@Implementation
		protected static long nGetGrpID(int h) {
			return grp(h).id;
		}

		@Implementation
		protected static byte[] nGetGrpName(int h) {
			return b(grp(h).name);
		}
	}

	@Implements(IMService.class)
	public static class IMServiceShadow extends ShadowService {
		/**
		 * Robolectric runs this empty body in place of IMService's static initializer, so none of
		 * that class's own static setup runs under these shadows.
		 */
		@Implementation
		protected static void __staticInitializer__() {
		}

		@Implementation
		protected static int native_IAIM_Create() {
			return create();
		}

		@Implementation
		protected static void native_IAIM_Delete(int h) {
			synchronized (ImEngine.class) {
				handles.remove(objects.set(h - 1, null));
			}
		}
	}

	@Implements(Message.class)
	public static class MessageShadow {
		@Implementation
		protected static long nGetMsgId(int h) {
			return ((Msg) obj(h)).id;
		}

		@Implementation
		protected static byte[] nGetMsgBody(int h) {
			return b(((Msg) obj(h)).body);
		}

		@Implementation
		protected static long nGetMsgTime(int h) {
			return ((Msg) obj(h)).time;
		}

		@Implementation
		protected static int nGetMsgType(int h) {
			return ((Msg) obj(h)).type;
		}

		@Implementation
		protected static byte[] nGetMsgFrom(int h) {
			String from = ((Msg) obj(h)).from;
			return b(from == null ? "" : from);
		}

		@Implementation
		protected static boolean nIsMsgRead(int h) {
			return ((Msg) obj(h)).read;
		}

		@Implementation
		protected static void nSetMsgRead(int h, boolean read) {
			((Msg) obj(h)).read = read;
		}
	}

	@Implements(Contact.class)
	public static class ContactShadow {
		@Implementation
		protected static int nGetCntGender(int h) {
			Acct a = acctOf(h);
			return a == null ? 0 : a.gender;
		}

		@Implementation
		protected static int nGetCntAge(int h) {
			Acct a = acctOf(h);
			return a == null ? 0 : a.age;
		}

		@Implementation
		protected static int nGetCntRegion(int h) {
			Acct a = acctOf(h);
			return a == null ? 0 : a.region;
		}
	}

	@Implements(ChatSession.class)
	public static class ChatSessionShadow {
		@Implementation
		protected static byte[] nGetSessionCntID(int h) {
			return b(((Sess) obj(h)).contactId);
		}
	}
}
