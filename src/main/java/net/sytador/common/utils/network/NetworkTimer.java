package net.sytador.common.utils.network;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 네트워크 오류 다이얼로그를 연달아 띄우지 않기 위한 타이머.<br>
 * startTimer를 호출한 순간으로부터 10초 뒤 NetworkTimer.canVisibleNetworkDialog를 true로 되돌린다.
 *
 */
public class NetworkTimer {

    public static boolean canVisibleNetworkDialog = true;
    /**
     * 네트워크 오류 다이얼로그를 띄운 뒤 NetworkTimer를 실행한다.
     */
    public static void startTimer() {
        // The flag is cleared at once. A Timer thread sets it back after the delay.
        canVisibleNetworkDialog = false;

        Timer timer = new Timer();

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                canVisibleNetworkDialog = true;
            }
        };

        // 10000 ms = 10 seconds. Each call starts its own Timer.
        timer.schedule(task, 10000);
    }

}
