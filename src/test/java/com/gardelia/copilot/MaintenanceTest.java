/*
 * Drives the maintenance flow through the host helper and checks what the screens show and what
 * StandInServer recorded. The odometer helper signs in, grants permissions, opens the "Bakım"
 * tile, types a reading and continues. The tests then read toasts, screen texts and the top
 * activity, along with the last request per path and the driver's reservations on StandInServer.
 * Days are taken from Slots, so picked dates follow the "BAKIM" slot table that StandInServer
 * holds.
 */
package com.gardelia.copilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.gardelia.copilot.modules.main.RootActivity;
import com.gardelia.copilot.modules.main.breakdown.AssistCalledActivity;
import com.gardelia.copilot.modules.main.maintenance.SelectReservationPlace;

import org.junit.Test;

import standin.StandInServer;

/** Maintenance tile: the odometer check (due, not due, refused) and the booking at a service. */
public class MaintenanceTest extends AppTest {

    /**
     * Shared start for every odometer test: permissions are answered as granted before the tile
     * opens. The reading goes in exactly as given, so callers can pass empty or non-numeric text.
     */
    private void odometer(String km) {
        signIn(DRIVER, PASSWORD);
        host.answerPermissions(true);
        host.clickText("Bakım");
        host.type("kmText", km);
        host.click("continueBtn");
    }

    @Test
    public void dueVehicleBooksAtTheChosenService() {
        // 60000 reaches the next service (45000 + 15000, per the not-due test), so the booking
        // screen opens with the date-and-time toast.
        odometer("60000");
        assertEquals(string(R.string.DATE_TIME_MAINTENANCE), host.latestToast());
        // weekday skips minDay and returns the first later day that has any time slot, so this day
        // can always be booked.
        String day = Slots.weekday("BAKIM");
        host.click("cityText");
        host.pick("İstanbul");
        host.pick("Kadıköy");
        host.pickDate(day);
        host.pick("10:00");
        host.click("reserve");
        // The fix is given only after reserve, because the service search waits for a location;
        // null is passed as the last argument here, unlike the road-assist fixes, which carry an
        // address.
        host.fix(40.99, 29.03, null);
        assertEquals("3401", StandInServer.lastRequest("listByTypeAndCity2").url.queryParameter("regionId"));
        host.pick("Anadolu Oto Servis");
        host.click("directions");

        assertTrue(host.top() instanceof AssistCalledActivity);
        String body = StandInServer.lastRequest("rest/wo/new").bodyText();
        // requestDay is the picked day with its dashes removed, so yyyy-MM-dd becomes yyyyMMdd,
        // while requestTime keeps the hour as picked; the body is the message if the check fails.
        assertTrue(body, body.contains("\"workOrderType\":\"BAKIM\"") && body.contains("\"servicePartner\":2001")
                && body.contains("\"requestDay\":\"" + day.replace("-", "") + "\"") && body.contains("\"requestTime\":\"10:00\""));
        assertEquals(2, StandInServer.state().reservations(StandInServer.state().account(DRIVER)).size());   // the seeded one and this
    }

    @Test
    public void notDueShowsTheNextServiceAndGoesHome() {
        odometer("50000");
        assertTrue(host.texts().contains("60000"));   // next service at 45000 + 15000 km
        assertTrue(host.texts().contains("10000"));   // km left
        // Closing the pop-up returns to the home screen, which shows the not-yet toast.
        host.click("popUpButton");
        assertTrue(host.top() instanceof RootActivity);
        assertEquals(string(R.string.MAIN_NOT_YET), host.latestToast());
    }

    @Test
    public void odometerIsChecked() {
        // An empty reading is refused on the device with the valid-odometer toast.
        odometer("");
        assertEquals(string(R.string.VALID_ODOMETER), host.latestToast());
        host.type("kmText", "0");
        host.click("continueBtn");
        // Zero is also refused before any call, because no checkServiceTime request ever reached
        // StandInServer.
        assertNull(StandInServer.lastRequest("checkServiceTime"));
        host.type("kmText", "12a");   // not a number: refused like zero
        host.click("continueBtn");
        assertEquals(string(R.string.VALID_ODOMETER), host.latestToast());
        host.type("kmText", "30000");   // below the last service: the server refuses it
        host.click("continueBtn");
        // This is the server's refusal text with the last service's 45000 km; the whole text list
        // is the failure message.
        assertTrue(host.texts().toString(), host.texts().contains("Girilen kilometre son bakımdaki kilometreden (45000 km) düşük olamaz."));
    }

    @Test
    public void sundayIsRefusedTheLastDayIsTakenAndAllFieldsAreNeeded() {
        odometer("60000");
        // The screen is kept so its date field can be read after the Sunday is refused.
        SelectReservationPlace screen = (SelectReservationPlace) host.top();
        // Reserving with no field filled is refused with the fill-all-rows toast.
        host.click("reserve");
        assertEquals(string(R.string.FILL_ALL_ROWS), host.latestToast());
        host.click("cityText");
        host.pick("Ankara");
        host.pick("Çankaya");
        // sunday returns the first slot day flagged isSunday, which the app must refuse.
        host.pickDate(Slots.sunday("BAKIM"));
        assertEquals("Pazar günü için randevu oluşturulamaz", host.latestToast());
        // The refused day leaves the date field empty.
        assertEquals("", ((TextView) screen.findViewById(R.id.dateText)).getText().toString());
        host.click("dateText");
        host.pickDate(Slots.maxDay("BAKIM"));   // the last day is in range at any hour (a Sunday is refused as such)
        assertNotEquals(string(R.string.INVALID_DATE), host.latestToast());
    }

    @Test
    public void refusedSlotsAreReportedAndTheDatePickerStillOpens() {
        signIn(DRIVER, PASSWORD);
        host.answerPermissions(true);
        // Clearing the sessions makes the calls that follow fail; the screen is then launched
        // directly, skipping the odometer step, and it shows the server-error toast.
        StandInServer.state().sessions.clear();
        host.launch(SelectReservationPlace.class, null);
        assertEquals(string(R.string.SERVER_SIDE_ERROR_TRY_AGAIN), host.latestToast());
        host.click("cityText");
        host.pick("İstanbul");
        host.pick("Kadıköy");   // opens the date picker, which takes no day without the slots
        host.pickDate(Slots.weekday("BAKIM"));
        // With no slots loaded, the picked day is not taken and the field stays empty.
        assertEquals("", host.text("dateText"));
    }

    /**
     * Resolves a string resource through Robolectric's application so expected texts match the
     * app's resources; TireTest imports this statically.
     */
    static String string(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }
}
