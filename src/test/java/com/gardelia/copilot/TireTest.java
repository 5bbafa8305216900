/*
 * Walks through the tire tile's jobs: repair with and without a spare, the summer and winter
 * booking, a change at the previous tire service, and a change with pick-up. Each test opens a job
 * through tireTile, answers the yes/no screens, and fills place, day and hour with placeDayHour or
 * the pickers. It then gives a location fix and checks the last work-order body on StandInServer,
 * the activity on top and the account's state. Several tests clear the server's sessions partway
 * through so the next call fails, then check that the refusal is shown and the flow does not move
 * on.
 */
package com.gardelia.copilot;

import static com.gardelia.copilot.MaintenanceTest.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gardelia.copilot.modules.main.breakdown.AssistCalledActivity;
import com.gardelia.copilot.modules.main.breakdown.RoadAssist;
import com.gardelia.copilot.modules.main.maintenance.ReserveRequestedActivity;
import com.gardelia.copilot.modules.main.tire.ChangeTireActivity;
import com.gardelia.copilot.modules.main.tire.SummerWinterTireActivity;
import com.gardelia.copilot.modules.main.tire.ZeroTireLeftActivity;

import org.junit.Test;

import standin.StandInServer;
import standin.StandInState.Account;

/** Tire tile: repair, seasonal booking, change at the previous service and change with transfer. */
public class TireTest extends AppTest {

    /**
     * Signs in, grants permissions, opens the "Lastik" tile and clicks the job button with the
     * given id, so each test starts on that job's first question.
     */
    private void tireTile(String job) {
        signIn(DRIVER, PASSWORD);
        host.answerPermissions(true);
        host.clickText("Lastik");
        host.click(job);
    }

    /**
     * The order matters: the city text opens the city list, and picking a city leads to the
     * region, then the date, then the hour.
     */
    private void placeDayHour(String city, String region, String day, String hour) {
        host.click("cityText");
        host.pick(city);
        host.pick(region);
        host.pickDate(day);
        host.pick(hour);
    }

    /**
     * Reads the latest work-order request on every call, so it always shows the most recent
     * booking sent.
     */
    private static String booking() {
        return StandInServer.lastRequest("rest/wo/new").bodyText();
    }

    @Test
    public void repairWithSpareBooksAtANearbyTireService() {
        tireTile("tire_fix");
        host.click("yes_button");   // one tire
        host.click("yes_button");   // has a spare
        // The nearby tire-service search runs on this fix, after both answers are in.
        host.fix(41.00, 29.15, null);
        host.pick("Ümraniye Lastik Oteli");
        host.click("directions");
        assertTrue(host.top() instanceof AssistCalledActivity);
        assertTrue(booking(), booking().contains("\"servicePartner\":2003") && booking().contains("\"workOrderSubType\":\"LASTIK_TAMIR\""));
    }

    @Test
    public void repairWithoutSpareCallsTheTow() {
        tireTile("tire_fix");
        host.click("yes_button");   // one tire
        host.click("no_button");    // no spare
        host.click("yes_button");   // call a tow
        host.click("no_button");    // "Tamam" on the tow notice
        assertTrue(host.top() instanceof RoadAssist);
        host.answerPermissions(true);
        // This fix carries a slash-separated address; BreakdownTest shows the assist button is
        // refused when no address is found.
        host.fix(40.9870, 29.0330, "İstanbul/Kadıköy/Bağdat Cd./12");
        host.click("road_assist_btn");
        String booking = booking();
        assertTrue(booking.contains("\"workOrderType\":\"CEKICI\"") && booking.contains("\"workOrderSubType\":\"LASTIK\""));
    }

    @Test
    public void seasonalChangeIsBookedAtTheDevicePlace() {
        tireTile("summer_tire");
        host.click("yes_button");   // summer
        // Reserving before filling anything shows the fill-all-rows dialog, which is closed with
        // OK before the fields are filled.
        host.click("reserve");
        assertTrue(host.texts().contains(string(R.string.FILL_ALL_ROWS)));
        host.clickText(string(R.string.OK));
        String day = Slots.weekday("LASTIK");
        placeDayHour("İstanbul", "Ümraniye", day, "11:00");
        host.click("reserve");
        // The fix after reserve sends the booking at the device's place; no service is picked in
        // this flow.
        host.fix(41.02, 29.12, null);
        assertTrue(host.top() instanceof ReserveRequestedActivity);
        String[] d = day.split("-");
        // The confirmation shows city and region, then the day reordered from yyyy-MM-dd to
        // dd/MM/yyyy, then the hour, each on its own line.
        assertTrue(host.texts().toString(), host.texts().contains("İstanbul Ümraniye\n" + d[2] + "/" + d[1] + "/" + d[0] + "\n11:00"));
        assertTrue(booking(), booking().contains("\"workOrderType\":\"LASTIK_YAZ\""));
        // After the booking, StandInServer's tireLeft entry for the driver reads 1.
        assertEquals(1, StandInServer.state().tireLeft(StandInServer.state().account(DRIVER), "0").get("tireLeft").getAsInt());
    }

    @Test
    public void seasonalBookingLocatesAgainAfterATimeoutAndShowsARefusal() {
        tireTile("summer_tire");
        host.click("yes_button");
        placeDayHour("İstanbul", "Ümraniye", Slots.weekday("LASTIK"), "11:00");
        host.click("reserve");
        host.waitFor(java.time.Duration.ofSeconds(8));   // no fix came in time
        // A second reserve starts locating again. The sessions are cleared before the fix, so the
        // booking sent after it fails.
        host.click("reserve");
        StandInServer.state().sessions.clear();
        host.fix(41.02, 29.12, null);
        assertTrue(said(string(R.string.SERVER_SIDE_ERROR_TRY_AGAIN)));
        // The refusal keeps the app off the confirmation screen.
        assertFalse(host.top() instanceof ReserveRequestedActivity);
    }

    @Test
    public void refusedTireRightsAreReported() {
        tireTile("summer_tire");
        // The sessions are cleared after the tile opens, so the rights call made when summer is
        // chosen fails.
        StandInServer.state().sessions.clear();
        host.click("yes_button");   // summer
        assertTrue(said(string(R.string.SERVER_SIDE_ERROR_TRY_AGAIN)));
        host.click("no_button");    // winter
        // After the refusal the screen still answers, and choosing winter leaves the seasonal
        // screen on top.
        assertTrue(host.top() instanceof SummerWinterTireActivity);
    }

    @Test
    public void refusedSlotsCloseTheBookingScreen() {
        tireTile("tire_change");
        StandInServer.state().sessions.clear();
        host.click("no_button");    // picked up where the car is
        assertTrue(said(string(R.string.SERVER_SIDE_ERROR_TRY_AGAIN)));
        // The slot request fails, so the booking screen closes and the job's question screen is on
        // top again.
        assertTrue(host.top() instanceof ChangeTireActivity);
    }

    @Test
    public void noTireLeftSaysSo() {
        // With zero winter rights, choosing winter leads to the no-tire-left screen with the fleet
        // contact text.
        StandInServer.state().account(DRIVER).winterTireRights = 0;
        tireTile("summer_tire");
        host.click("no_button");    // winter
        assertTrue(host.top() instanceof ZeroTireLeftActivity);
        assertTrue(host.texts().contains(string(R.string.CONTACT_FLEET_WINTER)));
    }

    @Test
    public void changeAtThePreviousServiceBooksThereWithDirections() {
        tireTile("tire_change");
        // The fix is given before the choice, so the later directions start from this point.
        host.fix(41.01, 29.10, null);   // where the directions start
        host.click("yes_button");   // at my previous tire service
        // The previous service is shown as name, city and region on three lines.
        assertTrue(host.texts().contains("Ümraniye Lastik Oteli\nİstanbul\nÜmraniye"));
        host.click("yes_button");
        host.click("dateText");
        host.pickDate(Slots.weekday("LASTIK"));
        host.pick("15:00");
        host.click("reserve");
        assertTrue(host.top() instanceof AssistCalledActivity);
        assertTrue(booking(), booking().contains("\"servicePartner\":2003") && booking().contains("\"workOrderType\":\"LASTIK_DEGISIM\""));
        host.click("button3");
        // button3 sends an external maps intent whose daddr holds the service's coordinates.
        assertTrue(host.externalIntents.toString(), host.externalIntents.get(0).getDataString().contains("daddr=41.001,29.152"));
    }

    @Test
    public void bookingAtThePreviousServiceNeedsADayTakesTheLastOneAndShowsARefusal() {
        tireTile("tire_change");
        host.click("yes_button");   // at my previous tire service
        host.click("yes_button");
        // Reserving with no day is refused with the fill-all-rows text.
        host.click("reserve");
        assertTrue(host.texts().contains(string(R.string.FILL_ALL_ROWS)));
        host.click("dateText");
        host.pickDate(Slots.weekday("LASTIK"));
        host.pick("15:00");
        // The sessions are cleared only after the day and hour are set, so the booking request
        // itself fails and the done screen does not open.
        StandInServer.state().sessions.clear();
        host.click("reserve");
        assertTrue(said(string(R.string.SERVER_SIDE_ERROR_TRY_AGAIN)));
        assertFalse(host.top() instanceof AssistCalledActivity);
        host.click("dateText");
        host.pickDate(Slots.maxDay("LASTIK"));   // in range at any hour (a weekend day is refused as such)
        assertFalse(said("Lütfen daha ileri bir tarih için deneyin"));
    }

    @Test
    public void noPreviousRecordIsReported() {
        // A zero supplier id leaves the driver with no previous tire-service record.
        StandInServer.state().account(DRIVER).tireStorageSupplierId = 0;
        tireTile("tire_change");
        host.click("yes_button");
        assertTrue(host.texts().contains(string(R.string.PREVIOUS_TIRE_INFO_NOT_FOUND)));
    }

    @Test
    public void changeWithTransferSendsTheChosenRegionAndBooks() {
        tireTile("tire_change");
        host.click("no_button");    // picked up where the car is
        placeDayHour("İstanbul", "Kadıköy", Slots.weekday("LASTIK"), "14:00");
        host.click("reserve");
        host.fix(40.99, 29.04, null);
        // As in the maintenance booking, the region picked above goes out as the regionId
        // parameter of the service-list request.
        assertEquals("3401", StandInServer.lastRequest("listByTypeAndCity2").url.queryParameter("regionId"));
        host.pick("Kadıköy Lastikçi");
        host.click("directions");
        assertTrue(host.top() instanceof AssistCalledActivity);
        assertTrue(booking(), booking().contains("\"servicePartner\":2004") && booking().contains("\"workOrderSubType\":\"LASTIK_DEGISIM\""));
        Account driver = StandInServer.state().account(DRIVER);
        assertEquals(2, StandInServer.state().reservations(driver).size());   // the seeded one and this
    }
}
