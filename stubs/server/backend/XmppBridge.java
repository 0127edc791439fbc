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

import java.io.IOException;

/**
 * Backend replacement (test code): everything the backend does over XMPP (Smack 4.1.9), in one place.
 * - createAccount: in-band registration (XEP-0077) of "&lt;ub_id&gt;" with the user's ub_password when a user registers.
 *   When the name is taken (an account left from an earlier run or reset), it logs in with the password, deletes that
 *   account and registers it afresh, so the new user starts with an empty roster and no offline messages.
 * - notice: a chat message from user "admin" whose body is the JSON notice the app reads (API.md 3.3: 1001 friend
 *   request, 1002/1003 friend list changed, 3002 forced logout, 5000 system message, …). The admin account is
 *   registered in-band when it does not exist yet.
 * System properties: backend.xmpp (false = off), backend.xmpp.host (127.0.0.1), backend.xmpp.port (5222),
 * backend.xmpp.service (ubuntuserver4java), backend.xmpp.admin.password (admin).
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

    synchronized void close() {
        if (admin != null) admin.disconnect();
        admin = null;
        downUntil = 0;
    }
}
