// The start of the app under Robolectric, its host (not app code). README: mvn -B test -Dtest=AppStart [-Dcommands="..."]
// It lets Robolectric create VOdinApplication from the manifest, starts the stand-in server with the JVM's proxy
// and trust settings, opens the launcher activity, prints the texts of the visible views and writes a screenshot;
// then it carries out the commands given (the user's taps and typing), printing the screen after each.
package com.gardelia.copilot.host;

import android.content.Intent;

import standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Host host = new Host();
        host.launchLauncher();
        int shot = 0;
        show(host, shot++);

        String commands = System.getProperty("commands", "");
        String file = System.getProperty("commands.file");
        if (file != null) commands += "\n" + new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        for (String command : commands.split("[;\n]")) {
            command = command.trim();
            if (command.isEmpty()) continue;
            System.out.println("> " + command);
            new Commands(host).run(command);
            show(host, shot++);
        }
    }

    private static android.app.Notification notified;

    private static void show(Host host, int number) throws Exception {
        if (host.top() == null) {
            System.out.println("== (no screen: the app has closed)");
            return;
        }
        System.out.println("== " + host.top().getClass().getSimpleName());
        for (String text : host.texts()) System.out.println("  " + text);
        if (host.latestToast() != null) System.out.println("  (toast) " + host.latestToast());
        for (Intent intent : host.externalIntents) System.out.println("  (opens) " + intent);
        host.externalIntents.clear();
        for (String event : host.events) System.out.println("  " + event);
        host.events.clear();
        android.app.Notification n = host.latestNotification();
        if (n != null && n != notified) {
            System.out.println("  (notification) " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                    + ": " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
        }
        notified = n;
        if (host.badgeCount() != null) System.out.println("  (badge) " + host.badgeCount());
        if (host.top() == null) return;
        File png = host.screenshot(new File("target/screens/screen-" + number + ".png"));
        System.out.println("  screenshot: " + png.getPath());
    }
}
