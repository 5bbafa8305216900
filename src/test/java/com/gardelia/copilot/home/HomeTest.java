/*
 * Checks the home screen that signIn lands on: tiles and badge against the driver's seeded tasks,
 * region and time-period lookups, device registration, the update prompt, the location fix, the
 * notification bell, the agreement redirect and the drawer. Each test edits StandInServer state
 * before or after signing in to pick a path. It then reads the result through Host or the app's
 * VOdin singleton.
 */
package com.gardelia.copilot.home;

import static org.junit.Assert.*;

import android.content.Intent;
import android.location.Address;
import android.widget.GridView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.gardelia.copilot.AppTest;
import com.gardelia.copilot.VOdin;
import com.gardelia.copilot.modules.main.RootActivity;
import com.gardelia.copilot.modules.main.notification.NotificationTasksActivity;
import com.gardelia.copilot.modules.navigation.UrlActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import standin.StandInServer;
import standin.StandInState;

/** The home screen after sign-in (the seeded driver has a HASAR and an IKAME task). */
public class HomeTest extends AppTest {

    private static StandInState.Account driver() {
        return StandInServer.state().account(DRIVER);
    }

    /**
     * Decodes the raw body bytes with the platform default charset; it throws NullPointerException
     * if no request has reached the path.
     */
    private static JsonObject body(String path) {
        return JsonParser.parseString(new String(StandInServer.lastRequest(path).body)).getAsJsonObject();
    }

    @Test
    public void tilesAndBadgeCountTheVisibleTasksOnly() {
        // Hiding the second seeded task leaves one visible task, so the Hasar tile is followed by
        // its count "1" and the badge shows 1.
        StandInServer.state().tasksOf(driver()).get(1).addProperty("hidden", true);
        signIn(DRIVER, PASSWORD);
        assertEquals(Arrays.asList("Arıza", "Bakım", "Hasar", "1", "Lastik", "İkame Araç", "Çekici"), host.texts());
        assertEquals(Integer.valueOf(1), host.badgeCount());
    }

    @Test
    public void pullToRefreshReloadsTheTasks() {
        signIn(DRIVER, PASSWORD);
        // Tasks are cleared after sign-in, so only the pull refresh can drop the count text and
        // bring the badge to zero.
        StandInServer.state().clearAllTasks(driver());
        host.pull("swipe_refresh_layout");
        assertEquals(Arrays.asList("Arıza", "Bakım", "Hasar", "Lastik", "İkame Araç", "Çekici"), host.texts());
        assertEquals(Integer.valueOf(0), host.badgeCount());
    }

    @Test
    public void regionsAndTimePeriodsAreLookedUp() {
        signIn(DRIVER, PASSWORD);
        // The region list and the name map are checked separately: seven regions, but only these
        // three names in this order.
        assertEquals(7, VOdin.getInstance().getRegions().regions.size());
        assertEquals("[İstanbul, Ankara, İzmir]", VOdin.getInstance().getRegionNames().values().toString());
        assertNotNull(StandInServer.lastRequest("rest/prm/generic/TIME_PERIODS"));
    }

    @Test
    public void deviceIsRegisteredWithTheInstanceIdWhenNoTokenIsStored() {
        signIn(DRIVER, PASSWORD);
        // With no stored token, the Firebase instance id must be sent as the phone id with the
        // platform "android" and saved on the server's account.
        JsonObject body = body("oauth/driver/mobile/phoneId");
        assertEquals(FirebaseInstanceId.getInstance().getToken(), body.get("mobilePhoneId").getAsString());
        assertEquals("android", body.get("mobilePlatform").getAsString());
        assertEquals(FirebaseInstanceId.getInstance().getToken(), driver().mobilePhoneId);
    }

    @Test
    public void newerVersionShowsTheUpdatePrompt() {
        // The server reports a different latest version under the HEDEF key, so the update prompt
        // must appear.
        StandInServer.state().setLatestVersion("HEDEF", "1410");
        signIn(DRIVER, PASSWORD);
        assertTrue(host.texts().contains("Güncelleme"));
    }

    @Test
    public void sameVersionShowsNoPrompt() {
        signIn(DRIVER, PASSWORD);
        assertNotNull(StandInServer.lastRequest("report/app/mobile/version"));
        assertFalse(host.texts().contains("Güncelleme"));
    }

    @Test
    public void versionServiceErrorShowsNoPrompt() {
        // Writing the property directly instead of through setLatestVersion leaves a record the
        // service fails on; sign-in must still reach home with no prompt.
        StandInServer.state().latestVersions.addProperty("HEDEF", "1410"); // a record the service cannot read: it answers 500
        signIn(DRIVER, PASSWORD);
        assertTrue(host.top() instanceof RootActivity);
        assertFalse(host.texts().contains("Güncelleme"));
    }

    @Test
    public void recycledTileShowsTheWidgetOfItsPosition() {
        signIn(DRIVER, PASSWORD);
        GridView grid = (GridView) host.view("gridWidgets");
        // Handing the second child in as convertView must still return the first child, so a
        // recycled view never shows another position's widget.
        assertSame(grid.getChildAt(0), grid.getAdapter().getView(0, grid.getChildAt(1), grid));
    }

    @Test
    public void locationFixBecomesTheAddress() {
        signIn(DRIVER, PASSWORD);
        host.answerPermissions(true);
        // The fix's longitude must reach the destination, and the street part must become the
        // thoroughfare of VOdin's private address field, which is read by reflection.
        host.fix(41.043, 29.009, "İstanbul/Beşiktaş/Barbaros Bulvarı/12");
        assertEquals(29.009, VOdin.getInstance().getDestination().longitude, 1e-9);
        assertEquals("Barbaros Bulvarı", ((Address) ReflectionHelpers.getField(VOdin.getInstance(), "address")).getThoroughfare());
    }

    @Test
    public void bellOpensTheNotificationList() {
        signIn(DRIVER, PASSWORD);
        host.click("notificationLayout");
        assertTrue(host.top() instanceof NotificationTasksActivity);
    }

    @Test
    public void bellWithoutNotificationsSaysSo() {
        // With no notifications, the bell stays on home and shows a message instead of opening the
        // list.
        StandInServer.state().notifications.clear();
        signIn(DRIVER, PASSWORD);
        host.click("notificationLayout");
        assertTrue(host.top() instanceof RootActivity);
        assertTrue(host.texts().contains("Bildiriminiz bulunmamaktadır."));
    }

    @Test
    public void unsignedAgreementOpensThePrivacyPage() {
        // An unsigned agreement must send sign-in to UrlActivity with the privacy page URL as its
        // extra.
        driver().eulaSigned = false;
        signIn(DRIVER, PASSWORD);
        assertTrue(host.top() instanceof UrlActivity);
        assertEquals("http://mobile-site.example/privacy", host.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void toolbarMenuOpensAndClosesTheDrawer() {
        signIn(DRIVER, PASSWORD);
        DrawerLayout drawer = (DrawerLayout) host.view("drawer_layout");
        // Each menu() call toggles the start drawer: the first opens it and the second closes it.
        host.menu();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        host.menu();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void isOpenExtraFalseOpensTheDrawer() {
        signIn(DRIVER, PASSWORD);
        // isDrawerVisible also passes while the drawer is still sliding open, unlike isDrawerOpen.
        host.launch(RootActivity.class, new Intent().putExtra("isOpen", false));
        assertTrue(((DrawerLayout) host.view("drawer_layout")).isDrawerVisible(GravityCompat.START));
    }
}
