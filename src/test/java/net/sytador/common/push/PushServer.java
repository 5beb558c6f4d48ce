package net.sytador.common.push;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import net.sytador.common.Host;
import net.sytador.common.StandInApp;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.standin.PushApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The push server for the tests: Debian's prosody with stubs/prosody/prosody.cfg.lua, started once per test
 * JVM on a free loopback port (the stand-in's PushApi is told the port), and the system's part around
 * GDMService: Robolectric records startService but starts no service, so the tests start it as the system
 * would and stop it at the end.
 */
final class PushServer {
    /**
     * One prosody per test JVM, shared by every test. sPort is valid only while sProcess is alive.
     */
    private static Process sProcess;
    private static int sPort;
    /**
     * These are the services the tests started, held so stopServices can destroy them.
     */
    private static final List<ServiceController<GDMService>> sServices = new ArrayList<>();

    private PushServer() {
    }

    /** Starts prosody if it is not running; returns the stand-in's push handler, pointed at it. */
    static synchronized PushApi start() {
        // A process that died is started again on a new port.
        if (sProcess == null || !sProcess.isAlive()) {
            try {
                final File data = Files.createTempDirectory("push_xmpp").toFile();
                // Port 0 lets the OS pick a free port. The socket is closed before prosody binds
                // that port.
                try (ServerSocket free = new ServerSocket(0)) {
                    sPort = free.getLocalPort();
                }
                ProcessBuilder builder = new ProcessBuilder("prosody", "--config",
                        new File("stubs/prosody/prosody.cfg.lua").getAbsolutePath(), "-F");
                // The data directory and port reach the config through the environment.
                builder.environment().put("PUSH_XMPP_DATA", data.getAbsolutePath());
                builder.environment().put("PUSH_XMPP_PORT", String.valueOf(sPort));
                // Merged output goes to prosody.log, which the startup failure message prints.
                builder.redirectErrorStream(true);
                builder.redirectOutput(new File(data, "prosody.log"));
                sProcess = builder.start();
                // This is a local copy, so the hook stops this process even if sProcess is later
                // replaced.
                final Process process = sProcess;
                // The hook waits for the process to exit before deleting its data directory.
                Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                    process.destroy();
                    try {
                        process.waitFor();
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag that waitFor cleared.
                        Thread.currentThread().interrupt();
                    }
                    deleteAll(data);
                }));
                // Waits up to 15 s for the port to accept connections. It fails at once if prosody
                // exits, and the failure includes its log.
                long end = System.currentTimeMillis() + 15000;
                while (!accepts(sPort)) {
                    if (!process.isAlive() || System.currentTimeMillis() > end) {
                        throw new AssertionError("prosody did not start: "
                                + new String(Files.readAllBytes(new File(data, "prosody.log").toPath())));
                    }
                    Thread.sleep(100);
                }
            } catch (IOException | InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        PushApi push = StandInApp.server().getApi().getHandler(PushApi.class);
        // The port is set on every call, not only on first start, so the handler always points at
        // the running server.
        push.setXmppPort(sPort);
        return push;
    }

    /**
     * Deletes depth first, so each directory is empty when it is deleted. listFiles is null for a
     * plain file, and delete failures are ignored.
     */
    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }

    private static boolean accepts(int port) {
        try (Socket socket = new Socket()) {
            // Any IOException, a 500 ms timeout included, counts as not yet listening.
            socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The launcher starts the app with the given push type chosen in the settings, as a fresh install: no push
     * id saved and no unfinished starts counted (the app's PreferenceManager outlives a test, and its intro
     * clears the contents after 4 starts that did not reach the main screen). Its intro registers.
     */
    static Activity launchWithPushType(String pushType) {
        PreferenceManager pref = PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
        pref.setCurrentPushType(pushType);
        pref.setGCMRegKey("");
        pref.setGDMRegKey("");
        pref.setExcuteCount(RuntimeEnvironment.getApplication(), 0);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup drives the activity through create, start and resume, so the intro's registration
        // begins here.
        return Robolectric.buildActivity(CommIntroActivity.class, launch).setup().get();
    }

    /** The next start of GDMService the app asks for, waiting up to the given time; null if none. */
    static Intent requestedService(long timeoutMillis) {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent[] started = new Intent[1];
        Host.waitFor(() -> {
            Intent next;
            // Drains every queued start and keeps the last GDMService one. Other starts are
            // discarded and are not seen by later calls.
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                if (GDMService.class.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        }, timeoutMillis);
        return started[0];
    }

    /** Waits for the app to ask for GDMService, then starts it as the system does. */
    static GDMService startRequestedService() {
        Intent started = requestedService(20000);
        if (started == null) {
            throw new AssertionError("the app did not start GDMService");
        }
        ServiceController<GDMService> controller = Robolectric.buildService(GDMService.class, started);
        // Flags 0, start id 1, as for a first start.
        controller.create().startCommand(0, 1);
        sServices.add(controller);
        return controller.get();
    }

    /** Stops the services the test started and closes their connections, as when the app's process goes. */
    static void stopServices() {
        for (ServiceController<GDMService> controller : sServices) {
            try {
                // A failing disconnect is only printed, so destroy still runs and the remaining
                // services are still stopped.
                controller.get().disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            controller.destroy();
        }
        // Cleared so the next test does not destroy the same controllers again.
        sServices.clear();
    }

    /** Leaves no push type chosen for the tests after this one (the app's PreferenceManager outlives a test). */
    static void forgetPushType() {
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).setCurrentPushType("");
    }
}
