package backend;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Backend replacement (test code): everything the backend does over XMPP (Smack 4.1.9), in one place.
 * - createAccount: in-band registration (XEP-0077) of "&lt;ub_id&gt;" with the user's ub_password when a user registers.
 *   When the name is taken (an account left from an earlier run or reset), it logs in with the password, deletes that
 *   account and registers it afresh, so the new user starts with an empty roster and no offline messages.
 * - notice: a chat message from user "admin" whose body is the JSON notice the app reads (1001 friend
 *   request, 1002/1003 friend list changed, 3002 forced logout, 5000 system message, …). The admin account is
 *   registered in-band when it does not exist yet.
 * - vcard: the user's vCard (nickname and avatar picture), saved while logged in as the user (resource "backend", no
 *   presence), at registration and whenever the nickname or avatar changes: the app reads a chat partner's nickname
 *   and avatar from it (ChatUtils.getUserVCard).
 * - roster: friends get a two-way presence subscription (ejabberd's admin ReST API, mod_admin_extra add_rosteritem /
 *   delete_rosteritem), so each sees the other's presence; the app keeps the friend's resource from it for files.
 * System properties: backend.xmpp (false = off), backend.xmpp.host (127.0.0.1), backend.xmpp.port (5222),
 * backend.xmpp.service (ubuntuserver4java), backend.xmpp.admin.password (admin),
 * backend.xmpp.api (http://&lt;backend.xmpp.host&gt;:5280/api/, ejabberd's mod_http_api).
 * When the XMPP server cannot be reached, every call is a no-op with a log line (retried after 5 s), so the HTTP side
 * works alone.
 */
final class XmppBridge {
    private static final XmppBridge INSTANCE = new XmppBridge();
    private static final long RETRY_MS = 5000;

    private final boolean enabled = !"false".equals(System.getProperty("backend.xmpp"));
    private final String host = System.getProperty("backend.xmpp.host", "127.0.0.1");
    private final int port = Integer.getInteger("backend.xmpp.port", 5222);
    private final String service = System.getProperty("backend.xmpp.service", "ubuntuserver4java");
    private final String adminPassword = System.getProperty("backend.xmpp.admin.password", "admin");
    private final String api = System.getProperty("backend.xmpp.api", "http://" + host + ":5280/api/");
    private XMPPTCPConnection admin;
    private long downUntil;

    static XmppBridge get() { return INSTANCE; }

    private XMPPTCPConnection connection() throws SmackException, IOException, XMPPException {
        XMPPTCPConnectionConfiguration conf = XMPPTCPConnectionConfiguration.builder()
                .setServiceName(service).setHost(host).setPort(port)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setConnectTimeout(3000).setSendPresence(false).setResource("backend").build();
        XMPPTCPConnection c = new XMPPTCPConnection(conf);
        c.setPacketReplyTimeout(5000);
        c.connect();
        return c;
    }

    private boolean skip(String what) {
        if (!enabled) return true;
        if (System.currentTimeMillis() < downUntil) {
            BackendServer.log("XMPP server " + host + ":" + port + " not reachable, skipped: " + what);
            return true;
        }
        return false;
    }

    private void down(String what, Exception e) {
        if (e instanceof SmackException.ConnectionException || e instanceof IOException) downUntil = System.currentTimeMillis() + RETRY_MS;
        BackendServer.log("XMPP " + what + " failed (" + host + ":" + port + "): " + e);
    }

    private static boolean conflict(XMPPException e) {
        return e instanceof XMPPException.XMPPErrorException
                && ((XMPPException.XMPPErrorException) e).getXMPPError().getCondition() == XMPPError.Condition.conflict;
    }

    private void register(String user, String password) throws Exception {
        XMPPTCPConnection c = connection();
        try {
            AccountManager am = AccountManager.getInstance(c);
            am.sensitiveOperationOverInsecureConnection(true);
            am.createAccount(user, password);
        } finally {
            c.disconnect();
        }
    }

    /** In-band registration of user/password; true when the account exists with that password afterwards. */
    synchronized boolean createAccount(String user, String password) {
        if (skip("create account " + user)) return false;
        try {
            try {
                register(user, password);
            } catch (XMPPException e) {
                if (!conflict(e)) throw e;
                XMPPTCPConnection c = connection();
                try {
                    c.login(user, password);
                    AccountManager am = AccountManager.getInstance(c);
                    am.sensitiveOperationOverInsecureConnection(true);
                    am.deleteAccount();
                } finally {
                    c.disconnect();
                }
                register(user, password);
                BackendServer.log("XMPP account " + user + " existed; deleted and registered again");
                return true;
            }
            BackendServer.log("XMPP account " + user + "@" + service + " registered");
            return true;
        } catch (Exception e) {
            down("create account " + user, e);
            return false;
        }
    }

    private AbstractXMPPConnection admin() throws Exception {
        if (admin != null && admin.isConnected() && admin.isAuthenticated()) return admin;
        if (admin != null) admin.disconnect();
        admin = null;
        XMPPTCPConnection c = connection();
        try {
            c.login("admin", adminPassword);
        } catch (SmackException.ConnectionException e) {
            throw e;
        } catch (Exception loginFailed) {
            c.disconnect();
            try {
                register("admin", adminPassword);
                BackendServer.log("XMPP account admin registered");
            } catch (XMPPException e) {
                if (!conflict(e)) throw e;
                throw new IllegalStateException("admin exists with another password (set backend.xmpp.admin.password)", loginFailed);
            }
            c = connection();
            c.login("admin", adminPassword);
        }
        admin = c;
        return admin;
    }

    /** Sends a notice as admin to &lt;ubId&gt;@service (stored offline by the server when the user is not online). */
    synchronized boolean notice(int ubId, String body) {
        if (skip("notice to " + ubId + ": " + body)) return false;
        try {
            Message m = new Message(ubId + "@" + service, Message.Type.chat);
            m.setBody(body);
            admin().sendStanza(m);
            BackendServer.log("XMPP notice to " + ubId + ": " + body);
            return true;
        } catch (Exception e) {
            down("notice to " + ubId, e);
            if (admin != null) { admin.disconnect(); admin = null; }
            return false;
        }
    }

    /** Saves the user's vCard: nickname and avatar picture (PNG or JPEG bytes, null = none). */
    synchronized boolean vcard(int ubId, String password, String nickname, byte[] avatar) {
        if (skip("vCard of " + ubId)) return false;
        try {
            XMPPTCPConnection c = connection();
            try {
                c.login(String.valueOf(ubId), password);
                VCard v = new VCard();
                v.setNickName(nickname);
                if (avatar != null) v.setAvatar(avatar, avatar.length > 1 && avatar[0] == (byte) 0x89 ? "image/png" : "image/jpeg");
                VCardManager.getInstanceFor(c).saveVCard(v);
            } finally {
                c.disconnect();
            }
            return true;
        } catch (Exception e) {
            down("vCard of " + ubId, e);
            return false;
        }
    }

    /** Friends (true) see each other's presence: both roster items with subscription "both"; false removes them. */
    synchronized boolean roster(int a, int b, boolean friends) {
        if (skip((friends ? "roster add " : "roster remove ") + a + " " + b)) return false;
        try {
            for (int[] p : new int[][]{{a, b}, {b, a}}) {
                String items = "\"localuser\":\"" + p[0] + "\",\"localhost\":\"" + service + "\",\"user\":\"" + p[1]
                        + "\",\"host\":\"" + service + "\"";
                if (friends) call("add_rosteritem", "{" + items + ",\"nick\":\"\",\"group\":\"\",\"subs\":\"both\"}");
                else call("delete_rosteritem", "{" + items + "}");
            }
            return true;
        } catch (IOException e) {
            BackendServer.log("XMPP roster " + a + " " + b + " failed (" + api + "): " + e);
            return false;
        }
    }

    /** One command of ejabberd's admin ReST API (JSON arguments); anything but 200 with result 0 is an error. */
    private void call(String command, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(api + command).openConnection();
        try {
            c.setConnectTimeout(3000);
            c.setReadTimeout(5000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            OutputStream out = c.getOutputStream();
            out.write(json.getBytes(StandardCharsets.UTF_8));
            out.close();
            int status = c.getResponseCode();
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                in.close();
            }
            String reply = body.toString("UTF-8").trim();
            if (status != 200 || !"0".equals(reply)) throw new IOException(command + ": HTTP " + status + " " + reply);
        } finally {
            c.disconnect();
        }
    }

    synchronized void close() {
        if (admin != null) admin.disconnect();
        admin = null;
        downUntil = 0;
    }
}
