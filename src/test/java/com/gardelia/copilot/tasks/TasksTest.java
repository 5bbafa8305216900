/*
 * Tests the driver's task screens through the UI against the StandInServer. Each flow opens a
 * tile's list and picks a row, then checks the screen, the map markers and the bodies of the
 * requests the app sent, which are read back with lastRequest. The static helpers text, taskKey
 * and sent are package-wide, and TaskTilesTest imports text. taskKey reads a task's current
 * workflow step from the state, so a check made after an answer shows which step the server moved
 * it to. Several tests change the state first to reach other branches: they complete the first
 * task, remove the partner or clear the sessions.
 */
package com.gardelia.copilot.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.gardelia.copilot.AppTest;
import com.gardelia.copilot.R;
import com.gardelia.copilot.Slots;
import com.gardelia.copilot.modules.login.LoginActivity;
import com.gardelia.copilot.modules.main.RootActivity;
import com.gardelia.copilot.modules.main.breakdown.AssistCalledActivity;
import com.gardelia.copilot.modules.main.notification.NotificationDetailActivity;
import com.gardelia.copilot.modules.main.notification.NotificationTasksActivity;
import com.gardelia.copilot.modules.main.notification.NotificationsActivity;
import com.garrevo.common.fragments.VMapFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.joda.time.DateTime;
import org.junit.Test;

import standin.StandInServer;
import standin.StandInState;

/** The driver's tasks: the list of a tile, the detail with its map, the valet and replacement-car answers, the bell. */
public class TasksTest extends AppTest {
    /**
     * A second account, signed in only by the tow test, whose Çekici task carries the tow driver's
     * name, phone and plate.
     */
    static final String TOW_DRIVER = "murat.celik@fleet-client.example";

    /**
     * Resolves a string resource of the app under Robolectric, so the checks follow the app's own
     * wording.
     */
    static String text(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Looks up the account's first task of that process type and returns its taskDefinitionKey,
     * which is the workflow step, or null when there is no such task.
     */
    static String taskKey(String email, String processType) {
        for (JsonObject t : StandInServer.state().tasksOf(StandInServer.state().account(email))) {
            if (processType.equals(t.getAsJsonObject("variables").get("processType").getAsString())) return t.get("taskDefinitionKey").getAsString();
        }
        return null;
    }

    /**
     * Parses the body of the last request that lastRequest matches by pathEnd. That body must be a
     * JSON object.
     */
    static JsonObject sent(String pathEnd) {
        return JsonParser.parseString(StandInServer.lastRequest(pathEnd).bodyText()).getAsJsonObject();
    }

    /**
     * Signs in, answers the home screen's permission prompt, opens the tile and picks the row, in
     * this order.
     */
    private void openTask(String email, String tile, String row) {
        signIn(email, PASSWORD);
        host.answerPermissions(true);
        host.clickText(tile);
        host.pick(row);
    }

    /**
     * Valid only while the top activity is a FragmentActivity holding the VMapFragment under
     * R.id.mapServicePartner.
     */
    private GoogleMap map() {
        return ((VMapFragment) ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.mapServicePartner)).map;
    }

    @Test
    public void valetDeclinedGoesHomeAndTheTaskShowsTheServiceWithoutADistance() {
        openTask(DRIVER, "Hasar", "Vale hizmeti ister misiniz?");
        assertEquals("2002", StandInServer.lastRequest("rest/supplier/info").url.queryParameter("partnerId"));
        assertTrue(host.texts().contains(text(R.string.DO_YOU_WANT_VALET)));
        host.click("no_button");
        assertTrue(host.top() instanceof RootActivity);
        assertFalse(sent("/complete").get("isAccepted").getAsBoolean());
        assertEquals("inService", taskKey(DRIVER, "HASAR"));

        host.clickText("Hasar");
        host.pick("Aracınız serviste");
        assertTrue(host.top() instanceof NotificationDetailActivity);
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("Boğaziçi Hasar Merkezi", "02122223344", text(R.string.OPEN_LOC))));
        assertEquals(1, map().markers.size());
    }

    @Test
    public void withAPositionTheDetailShowsDistanceAndOpensDirections() {
        StandInState s = StandInServer.state();
        s.completeTask(s.account(DRIVER), s.tasksOf(s.account(DRIVER)).get(0).get("taskId").getAsString(), new JsonObject());
        signIn(DRIVER, PASSWORD);
        host.grant("ACCESS_COARSE_LOCATION"); // the home screen locates only with fine and coarse location, and asks for fine
        host.answerPermissions(true);
        host.fix(41.0430, 29.0090, "İstanbul/Beşiktaş/Barbaros Bulvarı/12");
        host.clickText("Hasar");
        host.pick("Aracınız serviste");
        // The fix at 41.0430 is sent as "41.043", with the trailing zeros dropped. The directions
        // intent below goes from the fix to the service at 41.048, 29.007.
        assertEquals("41.043", StandInServer.lastRequest("rest/supplier/infoWithDistance").url.queryParameter("lat"));
        assertTrue(host.texts().contains("0.6 km 1 dk"));
        host.click("directions");
        Intent maps = host.externalIntents.get(host.externalIntents.size() - 1);
        assertEquals("http://maps.google.com/maps?saddr=41.043,29.009&daddr=41.048,29.007", maps.getDataString());
    }

    @Test
    public void towTaskShowsTheTowDriverOnTheMapAndCallsHim() {
        openTask(TOW_DRIVER, "Çekici", "Çekici aracınızı servise taşıyor");
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("Mehmet Kaya", "05331112233", "34TR0001", text(R.string.CALL_TOW))));
        assertEquals(2, map().markers.size());
        assertEquals(41.0, map().getCameraPosition().target.latitude, 0.1);
        host.click("directions");
        // The first directions click only raises a permission prompt. After it is granted, the
        // second click starts ACTION_CALL to the tow driver's phone.
        host.answerPermissions(true);
        host.click("directions");
        Intent call = host.externalIntents.get(host.externalIntents.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:05331112233", call.getDataString());
    }

    @Test
    public void valetAcceptedSendsThePickupAddress() {
        openTask(DRIVER, "Hasar", "Vale hizmeti ister misiniz?");
        host.click("yes_button");
        host.answerPermissions(true);
        host.fix(41.05, 29.01, "İstanbul/Beşiktaş/Çırağan Caddesi/5");
        host.click("road_assist_btn");
        assertTrue(host.top() instanceof AssistCalledActivity);
        JsonObject body = sent("/complete");
        assertTrue(body.get("isAccepted").getAsBoolean());
        assertEquals("İstanbul, Beşiktaş, Çırağan Caddesi", body.getAsJsonObject("driverAddress").get("address").getAsString());
        assertEquals("taskWaitingTransfer", taskKey(DRIVER, "HASAR"));
    }

    @Test
    public void replacementCarAcceptedSendsDayHourAndAddress() {
        openTask(DRIVER, "İkame Araç", "İkame araç ister misiniz?");
        host.click("yes_button");
        assertEquals("IKAME", StandInServer.lastRequest("rest/prm/timeSlots").url.queryParameter("workOrderSubType"));
        host.click("reserve");
        assertTrue(host.texts().contains(text(R.string.FILL_ALL_ROWS)));
        // Three days ahead, so the day is taken before the picks and is inside the slot range.
        DateTime day = DateTime.now().plusDays(3);
        host.click("dateText");
        host.pickDate(Slots.maxDay("IKAME"));   // the last day is in range at any hour
        host.pick("10:00");
        assertFalse(said(text(R.string.INVALID_DATE)));
        host.click("dateText");
        host.pickDate(day.toString("yyyy-MM-dd"));
        host.pick("10:00");
        host.click("reserve");
        host.answerPermissions(true);
        host.fix(41.05, 29.01, "İstanbul/Beşiktaş/Çırağan Caddesi/5");
        host.click("road_assist_btn");
        JsonObject body = sent("/complete");
        assertEquals(day.toString("yyyyMMdd"), body.get("requestDay").getAsString());
        assertEquals("10:00", body.get("requestTime").getAsString());
        assertTrue(body.get("isAccepted").getAsBoolean() && body.has("driverAddress"));
        assertEquals("confirmDeliveryRezervation", taskKey(DRIVER, "IKAME"));
    }

    @Test
    public void refusedSlotsForAReplacementCarAreReported() {
        openTask(DRIVER, "İkame Araç", "İkame araç ister misiniz?");
        // With the sessions cleared the server refuses the slot request, so yes reports the error
        // and the valet question screen stays on top.
        StandInServer.state().sessions.clear();
        host.click("yes_button");
        assertTrue(said(text(R.string.SERVER_SIDE_ERROR_TRY_AGAIN)));
        assertTrue(host.top() instanceof com.gardelia.copilot.modules.main.notification.DoYouWantValetActivity);
    }

    @Test
    public void aDetailWithoutItsServiceShowsTheDistanceAndAnExpiredSessionIsReported() {
        StandInState s = StandInServer.state();
        String taskId = s.tasksOf(s.account(DRIVER)).get(0).get("taskId").getAsString();
        s.completeTask(s.account(DRIVER), taskId, new JsonObject());
        s.tasksOf(s.account(DRIVER)).get(0).remove("partner");   // the task comes without its service
        signIn(DRIVER, PASSWORD);
        host.grant("ACCESS_COARSE_LOCATION");
        host.answerPermissions(true);
        host.fix(41.0430, 29.0090, "İstanbul/Beşiktaş/Barbaros Bulvarı/12");
        // The same intent serves both launches, so both open the same task.
        Intent detail = new Intent().putExtra("position", taskId);
        host.launch(NotificationDetailActivity.class, detail);
        assertTrue(host.texts().contains("0.6 km 1 dk"));
        host.back();
        s.sessions.clear();
        host.launch(NotificationDetailActivity.class, detail);
        assertTrue(said(text(R.string.SERVER_SIDE_ERROR_TRY_AGAIN)));
        assertTrue(host.top() instanceof RootActivity);
    }

    @Test
    public void aTaskWithAnUnknownServiceIsListedWithoutTheLoadingDialog() {
        StandInState s = StandInServer.state();
        s.tasksOf(s.account(DRIVER)).get(0).getAsJsonObject("variables").addProperty("servicePartnerId", 9999);
        signIn(DRIVER, PASSWORD);
        host.answerPermissions(true);
        host.clickText("Hasar");
        assertTrue(host.texts().contains("Vale hizmeti ister misiniz?"));
        assertFalse(host.texts().contains(text(R.string.LOADING)));
    }

    @Test
    public void anExpiredSessionOnTheBellIsReported() {
        signIn(DRIVER, PASSWORD);
        StandInServer.state().sessions.clear();
        host.click("notificationLayout");
        assertTrue(said(text(R.string.SERVER_SIDE_ERROR_TRY_AGAIN)));
        assertFalse(host.top() instanceof NotificationTasksActivity);
    }

    @Test
    public void aWorkflowPushOpensTheTasksOfItsKind() {
        host.launch(LoginActivity.class, new Intent().putExtra("message", "İkame araç ister misiniz?")
                .putExtra("extra", "{\"category\":\"WORKFLOW\",\"workOrderType\":\"IKAME\"}"));
        host.type("txtEmail", DRIVER);
        host.type("txtPassword", PASSWORD);
        host.click("btnLogin");
        assertTrue(host.top() instanceof NotificationsActivity);
        assertTrue(host.texts().contains("İkame araç ister misiniz?"));
    }

    @Test
    public void theBellListsEveryNotification() {
        signIn(DRIVER, PASSWORD);
        host.click("notificationLayout");
        assertTrue(host.top() instanceof NotificationTasksActivity);
        StandInState s = StandInServer.state();
        for (com.google.gson.JsonElement n : s.notifications(s.account(DRIVER))) {
            assertTrue(host.texts().contains(n.getAsJsonObject().get("message").getAsString()));
        }
        assertEquals(2, ((android.widget.ListView) host.view("notificationList")).getAdapter().getCount());
    }
}
