/*
 * Runs on the AsyncTask worker: resolves the host, then for each resolved address times three TCP
 * connects and four reachability checks, and optionally runs a TTL trace to the first address.
 * Every line goes through record(), which appends to the full log and publishes it. The listener
 * therefore gets each line on the UI thread and the whole log in onPostExecute. A failed lookup
 * skips all later tests.
 */
package net.sytador.common.utils.tracepath.LDNetDiagnoService;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import net.sytador.common.utils.AppUtils;

/**
 * 도메인에 대한 네트워크 진단 (DNS 조회, TCP 연결 시간, ping, 경로 추적).
 * 백그라운드 스레드에서 실행하며 진행 로그와 전체 로그를 LDNetDiagnoListener 로 전달한다.
 */
public class LDNetDiagnoService extends AsyncTask<String, String, String> {

    private static final int TCP_PORT = 80;
    private static final int TCP_CONNECT_COUNT = 3;
    private static final int PING_COUNT = 4;
    private static final int TIMEOUT = 3000;
    private static final int TRACE_MAX_TTL = 30;
    private static final int TRACE_TIMEOUT = 1000;

    private Context mContext;
    private String mDomain;
    private String mHost;
    private int mPort = TCP_PORT;
    private LDNetDiagnoListener mListener;
    private boolean mIsUseJNICTrace = false;
    private StringBuilder mLog = new StringBuilder();

    public LDNetDiagnoService(Context context, String domain, LDNetDiagnoListener listener) {
        mContext = context;
        mDomain = domain;
        mListener = listener;

        // TracePath 는 URL 의 "호스트:포트" 를 넘긴다 (포트가 있을 때)
        mHost = domain;
        // Splits a trailing ":digits" into host and port. Example: "example.com:8080" gives host
        // "example.com" and port 8080; "example.com" and "example.com:" keep port 80; a colon at
        // index 0 is not split. A digit run beyond int range makes parseInt throw.
        int colon = domain == null ? -1 : domain.lastIndexOf(':');
        if (colon > 0 && colon < domain.length() - 1 && TextUtils.isDigitsOnly(domain.substring(colon + 1))) {
            mHost = domain.substring(0, colon);
            mPort = Integer.parseInt(domain.substring(colon + 1));
        }
    }

    /**
     * 경로 추적(TTL 을 늘려 가며 도메인에 도달하는 hop 수를 찾는다) 포함 여부
     */
    public void setIfUseJNICTrace(boolean use) {
        // Read on the worker thread, so it must be set before execute().
        mIsUseJNICTrace = use;
    }

    @Override
    protected String doInBackground(String... params) {
        record("Start diagnosis : " + mDomain);
        record("Network : " + AppUtils.getNetworkState(mContext));

        InetAddress[] addresses = lookupDns();
        if (addresses != null) {
            for (InetAddress address : addresses) {
                connectTcp(address);
                ping(address);
            }
            if (mIsUseJNICTrace) {
                // Only the first resolved address is traced.
                trace(addresses[0]);
            }
        }

        record("Diagnosis finished");
        return mLog.toString();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        if (mListener != null) {
            mListener.OnNetDiagnoUpdated(values[0]);
        }
    }

    @Override
    protected void onPostExecute(String log) {
        if (mListener != null) {
            mListener.OnNetDiagnoFinished(log);
        }
    }

    private InetAddress[] lookupDns() {
        record("\n[DNS] " + mHost);
        long start = System.currentTimeMillis();
        try {
            // An unknown host raises UnknownHostException, an IOException, so it is logged and
            // null is returned.
            InetAddress[] addresses = InetAddress.getAllByName(mHost);
            long time = System.currentTimeMillis() - start;
            for (InetAddress address : addresses) {
                record("  " + address.getHostAddress());
            }
            record("  time : " + time + "ms");
            return addresses;
        } catch (IOException e) {
            record("  failed (" + (System.currentTimeMillis() - start) + "ms) : " + e);
            return null;
        }
    }

    private void connectTcp(InetAddress address) {
        record("\n[TCP connect] " + address.getHostAddress() + ":" + mPort);
        // A new Socket is made for each attempt, and each is closed in finally. The worst case is
        // 3 × 3000 ms per address.
        for (int i = 1; i <= TCP_CONNECT_COUNT; i++) {
            Socket socket = new Socket();
            long start = System.currentTimeMillis();
            try {
                socket.connect(new InetSocketAddress(address, mPort), TIMEOUT);
                record("  " + i + " : " + (System.currentTimeMillis() - start) + "ms");
            } catch (IOException e) {
                record("  " + i + " : failed (" + (System.currentTimeMillis() - start) + "ms) " + e.getMessage());
            } finally {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void ping(InetAddress address) {
        record("\n[Ping] " + address.getHostAddress());
        for (int i = 1; i <= PING_COUNT; i++) {
            long start = System.currentTimeMillis();
            try {
                // isReachable tries an ICMP echo or a TCP echo-port connection; false means no
                // answer within 3000 ms.
                boolean reachable = address.isReachable(TIMEOUT);
                long time = System.currentTimeMillis() - start;
                record("  " + i + " : " + (reachable ? "reachable " + time + "ms" : "timeout"));
            } catch (IOException e) {
                record("  " + i + " : failed " + e.getMessage());
            }
        }
    }

    private void trace(InetAddress address) {
        record("\n[Trace] " + address.getHostAddress());
        for (int ttl = 1; ttl <= TRACE_MAX_TTL; ttl++) {
            long start = System.currentTimeMillis();
            try {
                // Raises the TTL one hop at a time. The first TTL that reaches the address ends
                // the trace, as does any IOException, for up to 30 tries at 1000 ms each.
                if (address.isReachable(null, ttl, TRACE_TIMEOUT)) {
                    record("  ttl " + ttl + " : reached " + (System.currentTimeMillis() - start) + "ms");
                    return;
                }
                record("  ttl " + ttl + " : *");
            } catch (IOException e) {
                record("  ttl " + ttl + " : failed " + e.getMessage());
                return;
            }
        }
        record("  not reached in " + TRACE_MAX_TTL + " hops");
    }

    private void record(String line) {
        mLog.append(line).append("\n");
        // publishProgress hands the line to onProgressUpdate on the UI thread; mLog itself is only
        // touched on the worker.
        publishProgress(line + "\n");
    }
}
