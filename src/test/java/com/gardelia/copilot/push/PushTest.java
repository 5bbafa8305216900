/*
 * Delivers push data maps to the app through Host as Firebase messaging would, then reads the
 * posted notification, its tap intent, the badge and the screen opened by tapping. Tests cover the
 * count badge, payload and plain messages, notification-only messages, taps with a live session or
 * after the app is killed, and a new token. A new token must reach the legacy topic subscription,
 * the sent flag in preferences, and later the login and phone-id requests.
 */
package com.gardelia.copilot.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.gardelia.copilot.AppTest;
import com.gardelia.copilot.modules.login.LoginActivity;
import com.gardelia.copilot.modules.main.RootActivity;
import com.gardelia.copilot.modules.main.notification.NotificationsActivity;
import com.gardelia.copilot.modules.navigation.FeedbackActivity;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;
import com.google.gson.JsonParser;
import com.garrevo.common.helpers.secure.SharedPreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import standin.StandInServer;

/** Push messages delivered to the app's messaging service as Firebase would. */
public class PushTest extends AppTest {
    /**
     * Payload carried as a JSON string under the "extra" key, with a workflow category and a
     * damage work order type.
     */
    private static final String WORKFLOW = "{\"category\":\"WORKFLOW\",\"workOrderType\":\"HASAR\"}";

    /**
     * Builds the data map from alternating key and value arguments; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, String> message(String... pairs) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) m.put(pairs[i], pairs[i + 1]);
        return m;
    }

    private Notification latest() {
        return host.latestNotification();
    }

    /**
     * String.valueOf turns a missing text into "null" instead of throwing.
     */
    private static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private Intent tapIntent(Notification n) {
        // The Robolectric shadow exposes the intent stored in the notification's PendingIntent.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void countSetsTheBadge() {
        host.push(message("count", "3", "message", "Üç işiniz var"));
        assertEquals(Integer.valueOf(3), host.badgeCount());
    }

    @Test
    public void extraPostsANotificationThatOpensLoginWithThePayload() {
        host.push(message("message", "Hasar kaydınız açıldı", "extra", WORKFLOW));
        assertEquals("Hasar kaydınız açıldı", text(latest()));
        Intent tap = tapIntent(latest());
        // Even with a payload the tap opens LoginActivity, and the JSON fields arrive as separate
        // string extras.
        assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("WORKFLOW", tap.getStringExtra("category"));
        assertEquals("HASAR", tap.getStringExtra("workOrderType"));
    }

    @Test
    public void plainMessagePostsThePlainNotification() {
        host.push(message("message", "Randevunuz yarın"));
        assertEquals("Randevunuz yarın", text(latest()));
        assertEquals("Randevunuz yarın", tapIntent(latest()).getStringExtra("notification"));
        // After the clock moves on five seconds, a second message must make the latest
        // notification's tap intent carry the new text.
        host.waitFor(java.time.Duration.ofSeconds(5)); // a second message while the first is still unopened
        host.push(message("message", "Randevunuz bugün"));
        assertEquals("Randevunuz bugün", tapIntent(latest()).getStringExtra("notification"));
    }

    @Test
    public void notificationOnlyMessageShowsItsBody() {
        // Keys prefixed "notification." stand for a message that has only a notification part and
        // no data.
        host.push(message("notification.title", "Copilot", "notification.body", "Aracınız hazır"));
        assertEquals("Aracınız hazır", text(latest()));
    }

    @Test
    public void workflowTapWithLiveSessionOpensTheNotifications() {
        signIn(DRIVER, PASSWORD);
        host.push(message("message", "Hasar kaydınız açıldı", "extra", WORKFLOW));
        // The request log is cleared just before the tap, so the null check shows the tap reused
        // the live session instead of signing in again.
        StandInServer.clearRequests();
        host.tapNotification();
        assertNull(StandInServer.lastRequest("oauth/driver/mobile/login"));
        assertTrue(host.top() instanceof NotificationsActivity);
        assertEquals("HASAR", host.top().getIntent().getStringExtra("workOrderType"));
    }

    @Test
    public void menuTapAfterTheAppIsGoneSignsInAndOpensTheNamedScreen() {
        signIn(DRIVER, PASSWORD);
        host.answerPermissions(true); // the next home screen then asks for none
        // Once the app is killed the tap must sign in again, then open the screen named by
        // workOrderType.
        host.killApp();
        host.push(message("message", "Görüşleriniz", "extra", "{\"category\":\"MENU\",\"workOrderType\":\"Feedback\"}"));
        host.tapNotification();
        assertNotNull(StandInServer.lastRequest("oauth/driver/mobile/login"));
        assertTrue(host.top() instanceof FeedbackActivity);
    }

    @Test
    public void menuTapWithoutAScreenNameStaysOnTheHomeScreen() {
        signIn(DRIVER, PASSWORD);
        // A MENU payload without workOrderType must leave home on top.
        host.push(message("message", "Menü", "extra", "{\"category\":\"MENU\"}"));
        host.tapNotification();
        assertTrue(host.top() instanceof RootActivity);
    }

    @Test
    public void newTokenIsStoredRegisteredAndSent() throws Exception {
        host.newToken("push-token-1");
        // The legacy instance-id token must be subscribed to the global topic, and the sent flag
        // stored in preferences.
        String legacy = InstanceID.getInstance(RuntimeEnvironment.getApplication()).getToken("000000000000", "GCM", null);
        assertTrue(GcmPubSub.getInstance(RuntimeEnvironment.getApplication()).subscriptions.get(legacy).contains("/topics/global"));
        assertTrue(SharedPreferenceManager.getPreferences(RuntimeEnvironment.getApplication(), "data_sc_pref").getBoolean("gcmTokenSent", false));
        signIn(DRIVER, PASSWORD);
        // After sign-in, both the login body and the phone-id body must carry the new token.
        assertEquals("push-token-1", json("oauth/driver/mobile/login"));
        assertEquals("push-token-1", json("oauth/driver/mobile/phoneId"));
    }

    /**
     * Returns the mobilePhoneId string from the JSON body of the last request to the path; throws
     * if there is none.
     */
    private static String json(String path) {
        return JsonParser.parseString(StandInServer.lastRequest(path).bodyText()).getAsJsonObject().get("mobilePhoneId").getAsString();
    }
}
