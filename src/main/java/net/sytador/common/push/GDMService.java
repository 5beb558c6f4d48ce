/*
 * Keeps an XMPP connection to a push server open with the Smack library and rebroadcasts the body
 * of each incoming chat message as a local ACTION_MESSAGE broadcast. onCreate registers a
 * connectivity receiver, records the network state in a static flag and starts a daemon worker
 * thread. Every three minutes that thread calls connect() whenever the connection is missing,
 * dropped or unauthenticated. A second thread, created idle and started by connect() after each
 * login, sends an available presence once an hour. Messages travel from Smack's chat listener
 * through messageListener to the Handler, which broadcasts them. onDestroy schedules a restart
 * alarm, stops both threads and disconnects.
 */
package net.sytador.common.push;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LogHelper;
import net.sytador.qlibrary.Log.QLog;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

public class GDMService extends Service {

    /**
     * Broadcast action sent once for each received push body; the body is stored as a String extra
     * under INTENT_MESSAGE_KEY.
     */
    public static final String ACTION_MESSAGE = "net.sytador.shopping.push.MESSAGE";
    public static final String INTENT_MESSAGE_KEY = "Message";
    /**
     * Action of the repeating broadcast that GDMServiceRestarter schedules and answers by starting
     * the push service again.
     */
    public static final String ACTION_RESTART_SERVICE = "net.sytador.shopping.push.restart";

    private static final String TAG = "GDMService";
    private static final int presenceAvailableSleepTime = 3600000;  // 1 hour
    private static final int sleepTime = 180000; // 3 minutes
    /**
     * Replaced in createThread with "GDM::" plus the custom user agent before any connect, and
     * passed as the XMPP resource at login.
     */
    private static String resourceId = "GDMClient";

    /**
     * Written by onCreate and by the connectivity receiver on the main thread, and read by loop
     * and presenceLoop on the worker threads.
     */
    private static boolean isNetworkAvailable = false;

    private LogHelper _logHelper;

    private XMPPConnection connection = null;
    private Thread thread = null;
    private Thread presenceThread = null;

    /**
     * Holds the body of the most recently received message.
     */
    String pushMessage = "";
    /**
     * Smack calls this on its own thread for every message in a chat the server opens; the body is
     * handed to the handler so the broadcast is sent from the handler's thread.
     */
    private MessageListener messageListener = new MessageListener() {
        public void processMessage(Chat chat, Message message) {
            String messageString = message.getBody();
            QLog.i(TAG, "GDM Message - " + messageString);

            if (_logHelper != null) {
                _logHelper.writeLog(true, true, TAG, Log.INFO, "MessageListener/processMessage() --> GDM Message : %s", messageString);
            }
            pushMessage = messageString;
            // Queues the body as obj with what 0; handleMessage reads only obj.
            handler.obtainMessage(0, messageString).sendToTarget();
        }
    };

    /**
     * Created with the service, so it runs on that thread's looper and sends one broadcast per
     * queued body.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String received = (String) msg.obj;
            QLog.d("GDMService", "Received message : " + received);

            Intent intent = new Intent();
            intent.setAction(ACTION_MESSAGE);
            intent.putExtra(INTENT_MESSAGE_KEY, received);
            sendBroadcast(intent);
        }
    };

    /**
     * Reacts only to connectivity changes. When the network comes back and a connection object
     * exists, it drops it and reconnects on a new thread, because onReceive runs on the main
     * thread and connect() blocks on network I/O. If no connection exists yet, it only updates the
     * flag and the worker thread connects on its next pass.
     */
    private BroadcastReceiver networkBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                QLog.i(TAG, "NetworkBroadcastReceiver...");
                isNetworkAvailable = isNetworkAvailbe();
                if (isNetworkAvailable) {
                    if (connection != null) {
                        connection.disconnect();
                        connection = null;

                        // A new thread is started for each connectivity change, and connect()
                        // being synchronized makes them run one after another.
                        Thread t = new Thread() {
                            public void run() {
                                // Network available reconnect...
                                try {
                                    connect();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        t.start();
                    }
                } else {
                    QLog.i(TAG, "Network Unavailable...");
                }
            }
        }
    };

    /**
     * True only when there is an active network and it reports connected; a null active network,
     * as with no network at all, gives false.
     */
    private boolean isNetworkAvailbe() {
        boolean isNetworkAvailbe = false;
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null) {
            if (info.isConnected()) {
                isNetworkAvailbe = true;
            }
        }
        return isNetworkAvailbe;
    }

    /**
     * Rebuilds resourceId on every call, then creates each thread only if its field is null. The
     * worker thread is started here. The presence thread is left unstarted, so connect() can start
     * it after a login. connect() also calls this after clearing presenceThread, and because
     * thread is then non-null only a new presence thread is made.
     */
    private void createThread() {
        String userAgent = AppUtils.getCustomUserAgent(this);
        resourceId = String.format("GDM::%s", userAgent);
        if (_logHelper != null) {
            _logHelper.writeLog(true, true, TAG, Log.INFO, "createThread() / resourceID --> %s", resourceId);
        }

        if (this.thread == null) {
            QLog.i(TAG, "Try create thread.");
            if(null != _logHelper) {
                _logHelper.writeLog(true, true, TAG, Log.INFO, "createThread() --> %s", "Try create GDM thread.");
            }
            this.thread = new Thread(new Runnable() {
                public void run() {
                    try {

                        // SystemClock.sleep does not throw when interrupted; it keeps the
                        // interrupt flag set. An interrupt during a sleep is seen here only when
                        // the three-minute sleep ends, and the loop then exits without another
                        // pass.
                        while (!thread.isInterrupted()) {
                            loop();

                            // Thread Sleep Time Setting.
                            SystemClock.sleep(sleepTime);
                        }
                    } catch (Exception e) {
                        // Any exception that escapes loop() ends this thread. The thread field
                        // still refers to it, so createThread will not replace it.
                        e.printStackTrace();
                        QLog.d(TAG, "Thread is dead!! " + e.toString());
                        if(null != _logHelper) {
                            _logHelper.writeLog(true, true, TAG, Log.ERROR, "createThread() --> %s %s", "GDM Thread is dead!!", e.toString());
                        }
                    } finally {
                        // Runs on every exit, whether the loop ended by interruption or by an
                        // exception.
                        if(null != _logHelper) {
                            _logHelper.writeLog(true, true, TAG, Log.ERROR, "createThread() --> %s", "GDM Thread is dead!! thread.isInterrupted() true");
                        }
                    }
                }
            });

            // A daemon thread so it does not keep the process alive on its own.
            this.thread.setDaemon(true);
            this.thread.start();
            QLog.i(TAG, "Created thread.");
            if(null != _logHelper) {
                _logHelper.writeLog(true, true, TAG, Log.INFO, "createThread() --> %s", "Created GDM thread.");
            }
        }

        if (presenceThread == null) {
            QLog.i(TAG, "Try create presenceThread.");
            if(null != _logHelper) {
                _logHelper.writeLog(true, true, TAG, Log.INFO, "createThread() --> %s", "Try create presenceThread.");
            }
            presenceThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        // Checks the current thread because presenceThread may already point to a
                        // replacement by the time this runs.
                        while (!Thread.currentThread().isInterrupted()) {
                            presenceLoop();
                            SystemClock.sleep(presenceAvailableSleepTime);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        QLog.i(TAG, "presenceThread is dead!!");
                        if(null != _logHelper) {
                            _logHelper.writeLog(true, true, TAG, Log.ERROR, "createThread() --> %s", "presenceThread is dead!!");
                        }
                    }
                }
            });
            // Not started here; connect() starts it once a login has succeeded.
            this.presenceThread.setDaemon(true);
        }
    }

    /**
     * One pass of the worker. The checks run in order: network flag, then stored connect info,
     * then connection state. It connects only when the connection is null, not connected or not
     * authenticated; otherwise it only logs. A failed connect is logged and retried on the next
     * pass, three minutes later.
     */
    private void loop() {
        if (!isNetworkAvailable) {
            QLog.i(TAG, "PushService Connect Exception : isNetworkAvailable Error");
            if(null != _logHelper) {
                _logHelper.writeLog(true, true, TAG, Log.ERROR, "loop() --> %s", "PushService Connect Exception : isNetworkAvailable Error");
            }
        } else if (!GDMConnectInfoHelper.isValid(GDMRegistrationHelper.getPushConnectInfo(this))) {
            QLog.i(TAG, "PushService Connect Exception : GDMConnectInfoHelper.isValid Error");
            if(null != _logHelper) {
                _logHelper.writeLog(true, true, TAG, Log.ERROR, "loop() --> %s", "PushService Connect Exception : GDMConnectInfoHelper.isValid Error");
            }
        } else if (this.connection == null
                || !this.connection.isConnected() || !this.connection.isAuthenticated()) {
            // Exceptions from connect() are caught so the worker loop keeps running.
            try {
                connect();
            } catch (Exception e) {
                QLog.i(TAG, "PushService Connect Exception : " + e.getMessage());
                if(null != _logHelper) {
                    _logHelper.writeLog(true, true, TAG, Log.ERROR, "PushService Connect Exception : %s", e.getMessage());
                }
                e.printStackTrace();

            }
        } else if (this.connection.isConnected() && this.connection.isAuthenticated()) {

            if(null != _logHelper) {
                _logHelper.writeLog(true, true, TAG, Log.INFO, "[ %s ][ %s ] GDM PushServer cennected...", this.thread.getName(), this.connection.getUser());
            }
            QLog.i(TAG, "[" + this.thread.getName() + "][" + this.connection.getUser() + "] PushServer cennected...");
        }
    }

    /**
     * Sends presence only over a live, authenticated connection; otherwise it does nothing apart
     * from logging when the network is down.
     */
    private void presenceLoop() {
        if (!isNetworkAvailable) {
            QLog.i(TAG, "PushService Connect Exception ( presenceLoop ) : isNetworkAvailable Error");
            if(null != _logHelper) {
                _logHelper.writeLog(true, true, TAG, Log.ERROR, "presenceLoop() --> %s", "isNetworkAvailable error.");
            }
        } else if (this.connection != null && this.connection.isConnected()
                && this.connection.isAuthenticated()) {
            sendPresenceAvailable();
        }
    }

    /**
     * Shares the service lock with connect(), so a disconnect cannot run in the middle of a
     * connect. The connection field is kept.
     */
    public synchronized void disconnect() throws XMPPException {
        if (this.connection != null && connection.isConnected()) {
            this.connection.disconnect();
            if(null != _logHelper) {
                _logHelper.writeLog(true, true, TAG, Log.INFO, "disconnect() --> %s", "disconnect.");
            }
        }
    }

    /**
     * Reads the stored connect info, builds a configuration and drops any old connection. It
     * registers the chat listener on a new connection, then connects, logs in, sends presence and
     * restarts the presence thread. A connect or login failure throws XMPPException and leaves the
     * unauthenticated connection in the field, so loop() tries again.
     */
    public synchronized void connect() throws XMPPException {
        QLog.i(TAG, "Try GDM connect.");
        if(null != _logHelper) {
            _logHelper.writeLog(true, true, TAG, Log.INFO, "connect() --> %s", "Try GDM connect..");
        }

        GDMRegistrationHelper.PushConnectInfo info = GDMRegistrationHelper.getPushConnectInfo(GDMService.this);

        // Host and port come from the stored push registration info.
        ConnectionConfiguration config = new ConnectionConfiguration(info.getOpenfireDomain(), info.getPort());
        config.setTruststoreType("BKS");
        config.setTruststorePath("/system/etc/security/cacerts.bks");

        config.setSASLAuthenticationEnabled(false);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);


        // Closes the previous connection first, so only one connection is open at a time.
        disconnect();
        this.connection = new XMPPConnection(config);

        if (this.connection == null) {
            QLog.i(TAG, "PushService connection connect Error");
            if(null != _logHelper) {
                _logHelper.writeLog(true, true, TAG, Log.ERROR, "connect() --> %s", "PushService connection connect error");
            }
        } else {
            ChatManager chatManager = this.connection.getChatManager();
            // Registered before connect(), so a chat the server opens with its first message
            // already gets messageListener.
            chatManager.addChatListener(new ChatManagerListener() {

                public void chatCreated(Chat chat, boolean arg1) {
                    QLog.d(TAG, "Notification Server Chat Created : " + chat.toString());
                    if(null != _logHelper) {
                        _logHelper.writeLog(true, true, TAG, Log.INFO, "connect() --> ChatManagerListener/chatCreated : %s", chat.toString());
                    }

                    chat.addMessageListener(messageListener);
                }
            });

            this.connection.connect();
            String id = info.getPushClientId();
            String pw = info.getPassword();

            // Logs in with the registered client id and password under resourceId.
            this.connection.login(id, pw, resourceId);

            sendPresenceAvailable();

            String user = this.connection.getUser();
            QLog.d(TAG, "PushService Connected : " + user);
            if(null != _logHelper) {
                _logHelper.writeLog(true, true, TAG, Log.INFO, "connect() --> PushService Connected (User) : %s", user);
            }

            // A Thread can be started only once. On a first connect the presence thread is still
            // NEW and is simply started below. On a reconnect it is already running or sleeping,
            // so it is interrupted and replaced by a fresh NEW thread from createThread. The old
            // thread exits when its current sleep ends.
            if(this.presenceThread != null && this.presenceThread.getState() != Thread.State.NEW) {
                this.presenceThread.interrupt();
                this.presenceThread = null;
                createThread();
            }

            if (this.presenceThread != null) {
                this.presenceThread.start();
                QLog.d(TAG, "Start presenceThread.");
                if(null != _logHelper) {
                    _logHelper.writeLog(true, true, TAG, Log.INFO, "connect() --> %s", "Start presenceThread.");
                }
            }
        }
    }

    /**
     * Does nothing when there is no connection object; otherwise it sends one available presence
     * packet.
     */
    public void sendPresenceAvailable() {
        if (connection != null) {
            Presence presence = new Presence(Presence.Type.available);
            connection.sendPacket(presence);

            QLog.i(TAG, "[" + this.presenceThread.getName() + "][" + this.connection.getUser() + "] PushServer sendPresenceAvailable...");
            if(null != _logHelper) {
                _logHelper.writeLog(true, true, TAG, Log.INFO, "[%s][%s] PushServer sendPresenceAvailable...", this.presenceThread.getName(), this.connection.getUser());
            }
        }
    }

    /**
     * Binding is not supported; the service only runs when it is started.
     */
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Cancels any pending restart alarm, since the service is running again. It registers the
     * receiver and samples the network before createThread, so the worker's first pass sees the
     * current state.
     */
    public void onCreate() {
        super.onCreate();
        GDMServiceRestarter.unregisterRestartAlram(this);

        _logHelper = LogHelper.getInstance(this.getApplicationContext(), "SytadorPushLog");
        if(null != _logHelper) {
            _logHelper.writeLog(true, true, TAG, Log.INFO, "%s", "onCreate() --> GDM");
        }
        QLog.d(TAG, "onCreate");

        registerNetworkReciver();
        isNetworkAvailable = isNetworkAvailbe();
        createThread();
    }

    private void registerNetworkReciver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(this.networkBroadcastReceiver, filter);
    }

    private void unregisterNetworkReciver() {
        unregisterReceiver(this.networkBroadcastReceiver);
    }

    /**
     * The restart alarm is scheduled first, so a stopped service is started again about 5 seconds
     * later and then every 10 seconds until its onCreate cancels the alarm. After that the
     * receiver, the threads and the connection are torn down.
     */
    public void onDestroy() {
        super.onDestroy();
        GDMServiceRestarter.registerRestartAlram(this);

        if(null != _logHelper) {
            _logHelper.writeLog(true, true, TAG, Log.INFO, "%s", "onDestroy() --> GDM");
        }
        QLog.d(TAG, "onDestroy");
        unregisterNetworkReciver();
        destroyThread();
        try {
            disconnect();
        } catch (XMPPException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only interrupts the threads. Each one stops when its current sleep ends, up to three minutes
     * for the worker and an hour for the presence thread.
     */
    private void destroyThread() {
        QLog.i(TAG, "Try destory thread.");
        if(null != _logHelper) {
            _logHelper.writeLog(true, true, TAG, Log.INFO, "%s", "destroyThread() --> Try destory thread.");
        }

        // Try close push service
        if (this.thread != null && this.thread.isAlive()) {
            this.thread.interrupt();
            QLog.d(TAG, "Destroyed thread.");
            if(null != _logHelper) {
                _logHelper.writeLog(true, true, TAG, Log.INFO, "%s", "destroyThread() --> Destroyed thread.");
            }
        }

        QLog.i(TAG, "Try destory presenceThread.");
        if (this.presenceThread != null && this.presenceThread.isAlive()) {
            this.presenceThread.interrupt();
            QLog.d(TAG, "Destroyed presenceThread.");
            if(null != _logHelper) {
                _logHelper.writeLog(true, true, TAG, Log.INFO, "%s", "destroyThread() --> Destroyed presenceThread.");
            }
        }
    }


    /**
     * Gson maps the JSON keys app_code and data to these fields.
     */
    public static class GDMMessage {
        @SerializedName("app_code")
        String appCode;

        @SerializedName("data")
        String msg;
    }
}
