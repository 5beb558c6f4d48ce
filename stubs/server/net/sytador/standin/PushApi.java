package net.sytador.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Push: the device tokens the app registers (GCM or GDM), the push account servlet that gives a GDM
 * device its account on the push (XMPP) server, and the company's sender that pushes a message to that
 * account. The XMPP server is Debian's prosody (stubs/prosody); its domain, the accounts' password and
 * the DES key the app shares with the servlet are in data/push_xmpp.json.
 */
public class PushApi {
    private final Catalog mCatalog;
    private final JsonObject mXmpp;
    private volatile int mXmppPort;
    private XMPPConnection mSender;
    /** device_code -> push token registered for it. */
    private final Map<String, String> mPushTokens = new ConcurrentHashMap<>();

    PushApi(Catalog catalog) {
        mCatalog = catalog;
        try {
            mXmpp = catalog.read("push_xmpp.json").getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        mXmppPort = mXmpp.get("port").getAsInt();
    }

    /** Registers the device's push token; refused without a token, a device or this app's code. */
    public JsonElement SetMobilePushInfo3(JsonObject req, String auth) {
        JsonObject result = new JsonObject();
        String token = OpenApi.str(req, "device_token");
        String device = OpenApi.str(req, "device_code");
        boolean ok = !token.isEmpty() && !device.isEmpty()
                && mCatalog.getConfig().get("appCode").getAsString().equals(OpenApi.str(req, "app_code"));
        if (ok) {
            mPushTokens.put(device, token);
        }
        result.addProperty("RESULT_YN", ok ? "Y" : "N");
        result.addProperty("REASON_CODE", ok ? "0" : "-1");
        result.addProperty("REASON_DESC", ok ? "" : "device_token, device_code and app_code are required");
        return result;
    }

    /**
     * The push account servlet: gkey is the DES of {appCode, udid, current_date, openfire_return}. Makes the
     * device's account on the XMPP server (one per app and device) and answers {"return": "200", "key": DES of
     * "appCode::domain::port::clientId"}; "400" for a gkey it cannot read or another app, "503" when the XMPP
     * server does not answer.
     */
    public Object PushAccountServlet(Map<String, String> query, byte[] body, String contentType) {
        // the app puts the Base64 into the URL as it is: its '+' arrive as spaces
        String gkey = query.getOrDefault("gkey", "").replace(' ', '+');
        JsonObject info;
        try {
            info = JsonParser.parseString(des(Cipher.DECRYPT_MODE, gkey)).getAsJsonObject();
        } catch (Exception e) {
            return accountReply("400", "");
        }
        String appCode = OpenApi.str(info, "appCode");
        String udid = OpenApi.str(info, "udid");
        if (!mCatalog.getConfig().get("appCode").getAsString().equals(appCode) || udid.isEmpty()) {
            return accountReply("400", "");
        }
        String clientId = appCode.toLowerCase() + "_" + sha1(udid).substring(0, 16);
        try {
            createAccount(clientId, mXmpp.get("clientPassword").getAsString());
            return accountReply("200", des(Cipher.ENCRYPT_MODE,
                    appCode + "::" + getDomain() + "::" + mXmppPort + "::" + clientId));
        } catch (XMPPException e) {
            return accountReply("503", "");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The company's push sender: sends the message body to the device account's bare JID, as a chat. */
    public synchronized void sendPush(String clientId, String body) throws XMPPException {
        JsonObject sender = mXmpp.getAsJsonObject("sender");
        if (mSender == null || !mSender.isConnected() || !mSender.isAuthenticated()) {
            createAccount(sender.get("user").getAsString(), sender.get("password").getAsString());
            mSender = connect();
            mSender.login(sender.get("user").getAsString(), sender.get("password").getAsString(),
                    sender.get("resource").getAsString());
        }
        mSender.getChatManager().createChat(clientId + "@" + getDomain(), null).sendMessage(body);
    }

    /** Where the tests' XMPP server listens (the data file names the usual port). */
    public void setXmppPort(int port) {
        mXmppPort = port;
    }

    public String getDomain() {
        return mXmpp.get("domain").getAsString();
    }

    public Map<String, String> getPushTokens() {
        return mPushTokens;
    }

    /** The app's CryptDES: DES/CBC/PKCS5Padding, key and IV the first 8 bytes of the shared key, Base64. */
    public String des(int mode, String text) throws Exception {
        byte[] key = new byte[8];
        byte[] source = mXmpp.get("desKey").getAsString().getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < key.length; i++) {
            key[i] = i < source.length ? source[i] : (byte) ' ';
        }
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)), new IvParameterSpec(key));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /** In-band registration (XEP-0077); an account that is already there is kept. */
    private void createAccount(String user, String password) throws XMPPException {
        XMPPConnection connection = connect();
        try {
            connection.getAccountManager().createAccount(user, password);
        } catch (XMPPException e) {
            if (e.getXMPPError() == null || !"conflict".equals(e.getXMPPError().getCondition())) {
                throw e;
            }
        } finally {
            connection.disconnect();
        }
    }

    /** A plaintext connection, set up as the app's GDMService sets up its own. */
    private XMPPConnection connect() throws XMPPException {
        ConnectionConfiguration config = new ConnectionConfiguration(getDomain(), mXmppPort);
        config.setSASLAuthenticationEnabled(false);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPConnection connection = new XMPPConnection(config);
        connection.connect();
        return connection;
    }

    private static String accountReply(String code, String key) {
        JsonObject reply = new JsonObject();
        reply.addProperty("return", code);
        reply.addProperty("key", key);
        return reply.toString();
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
