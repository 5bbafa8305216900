/*
 * Runs the breakdown tile's question tree and checks where each path ends. The questions cover
 * whether the engine works, which warning lights are on and how severe they are, and whether the
 * car can move. The endings are road assistance or a tow to a map address, a nearby service booked
 * with directions, or advice only with no request. Tests check the top activity, the answers
 * stored in the app settings under each question's text, and the work-order body on StandInServer.
 * Refusals are forced by removing a supplier, clearing sessions, going offline or placing the fix
 * at sea.
 */
package com.gardelia.copilot.breakdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.gardelia.copilot.AppTest;
import com.gardelia.copilot.R;
import com.gardelia.copilot.VOdin;
import com.gardelia.copilot.modules.main.RootActivity;
import com.gardelia.copilot.modules.main.breakdown.AssistCalledActivity;
import com.gardelia.copilot.modules.main.breakdown.CheckTirePressureActivity;
import com.gardelia.copilot.modules.main.breakdown.RestartCarActivity;
import com.gardelia.copilot.modules.main.breakdown.RoadAssist;
import com.gardelia.copilot.modules.main.breakdown.ServiceListActivity;
import com.gardelia.copilot.modules.main.breakdown.SupplierDisplayActivity;
import com.gardelia.copilot.modules.main.breakdown.TowWillBeCalled;

import org.junit.Test;

import standin.StandInServer;

/** The breakdown tile's questions and where they lead: road assistance, tow, the service list, advice. */
public class BreakdownTest extends AppTest {
    /**
     * The address given with the fix. The booking test expects city "İstanbul" and district
     * "Kadıköy, Bağdat Cd." taken from its slash-separated parts.
     */
    private static final String KADIKOY = "İstanbul/Kadıköy/Bağdat Cd./12";

    private void openBreakdown() {
        signIn(DRIVER, PASSWORD);
        host.clickText("Arıza");
    }

    /**
     * Reads a string resource from the activity on top, so expected texts match the app's
     * resources.
     */
    private String text(int id) {
        return host.top().getString(id);
    }

    private String booking() {
        return StandInServer.lastRequest("rest/wo/new").bodyText();
    }

    @Test
    public void engineNotWorkingCallsRoadAssistanceToTheMapAddress() {
        openBreakdown();
        // "No" to the first question leads straight to the road-assistance map.
        host.click("no_button");
        host.answerPermissions(true);
        host.fix(40.9870, 29.0330, KADIKOY);
        host.click("road_assist_btn");
        assertEquals(AssistCalledActivity.class, host.top().getClass());
        String body = booking();
        // Each answer is sent in the body under its question's text, here the engine question
        // answered "Hayır".
        assertTrue(body, body.contains("\"workOrderType\":\"YOLYARDIM\"") && body.contains("\"workOrderSubType\":\"ARIZA\"")
                && body.contains("\"city\":\"İstanbul\"") && body.contains("\"district\":\"Kadıköy, Bağdat Cd.\"")
                && body.contains("\"lat\":40.987") && body.contains("\"" + text(R.string.IS_YOUR_ENGINE_WORKING) + "\":\"Hayır\""));
        host.click("button2");
        // Back on the home screen, the text right after "Arıza" in screen order becomes 1 after
        // this booking.
        assertEquals("1", host.texts().get(host.texts().indexOf("Arıza") + 1));
    }

    @Test
    public void severeLightCallsATowTruck() {
        openBreakdown();
        host.click("yes_button");
        host.click("yes_button");
        // Choosing the engine light leads to the tow notice.
        host.click("icon_motor_ariza");
        host.click("continueBtn");
        assertEquals(TowWillBeCalled.class, host.top().getClass());
        assertTrue(host.texts().contains(text(R.string.TOW_WILL_BE_CALL)));
        host.click("no_button");
        host.answerPermissions(true);
        host.fix(40.9870, 29.0330, KADIKOY);
        host.click("road_assist_btn");
        assertEquals(AssistCalledActivity.class, host.top().getClass());
        // Type and subtype are matched as one adjacent string, so this check relies on their order
        // in the JSON.
        assertTrue(booking().contains("\"workOrderType\":\"CEKICI\",\"workOrderSubType\":\"ARIZA\""));
    }

    @Test
    public void theMostSevereLightDecidesTheRoute() {
        openBreakdown();
        host.click("yes_button");
        host.click("yes_button");
        // Continuing with no light chosen shows the choose-lights dialog.
        host.click("continueBtn");
        assertTrue(host.texts().contains(text(R.string.CHOOSE_LIGHTS)));
        host.clickText(text(R.string.OK));
        host.click("icon_lastik_basinc");   // tire pressure: 1
        host.click("continueBtn");
        assertEquals(CheckTirePressureActivity.class, host.top().getClass());
        // Going back keeps the earlier choice selected, so each later click adds a more severe
        // light to it.
        host.back();
        host.click("icon_abs");              // 2 beats 1
        host.click("continueBtn");
        assertEquals(RestartCarActivity.class, host.top().getClass());
        host.back();
        host.click("icon_fren_balata");      // 3
        host.click("continueBtn");
        assertEquals(ServiceListActivity.class, host.top().getClass());
        host.back();
        host.click("icon_sarj");             // 4
        host.click("continueBtn");
        assertEquals(TowWillBeCalled.class, host.top().getClass());
    }

    @Test
    public void lightsGoneAfterRestartEndsWithAdviceOnly() {
        openBreakdown();
        host.click("yes_button");
        host.click("yes_button");
        host.click("icon_abs");
        host.click("continueBtn");
        host.click("no_button");              // OK on "restart the car"
        host.click("no_button");              // the lights are no longer on
        assertEquals(RootActivity.class, host.top().getClass());
        // The chosen light is stored as "Kategori 4" and the later answer as "Hayır", each under
        // its question's text, and no work order is sent.
        assertEquals("Kategori 4", VOdin.getInstance().getSettings().get(text(R.string.SELECT_WARNING_LIGHTS)));
        assertEquals("Hayır", VOdin.getInstance().getSettings().get(text(R.string.ARE_LIGHTS_STILL_ON)));
        assertNull(StandInServer.lastRequest("rest/wo/new"));
    }

    @Test
    public void movingCarIsBookedAtANearbyServiceWithDirections() {
        openBreakdown();
        host.click("yes_button");
        host.click("no_button");             // no lights
        host.click("yes_button");            // the car can move
        host.type("faultText", "ses");
        host.click("faultBtn");
        // "ses" is refused with a request to describe the fault briefly, and the longer text then
        // goes through.
        assertTrue(host.texts().contains("Lütfen Araçtaki arızayı kısaca tanımlayınız"));
        host.clickText(text(R.string.OK));
        host.type("faultText", "Motordan ses geliyor");
        host.click("faultBtn");
        host.answerPermissions(true);
        host.fix(40.9870, 29.0330, null);
        // The nearby list is requested with serviceType=ARIZA and shows each service with its
        // distance and drive time.
        assertTrue(StandInServer.lastRequest("listByTypeAndLoc").url.toString().contains("serviceType=ARIZA"));
        assertTrue(host.texts().toString(), host.texts().containsAll(java.util.Arrays.asList("Anadolu Oto Servis", "1.1 km", "2 dk")));
        host.clickText("Anadolu Oto Servis");
        assertEquals(SupplierDisplayActivity.class, host.top().getClass());
        host.click("directions");
        assertEquals(AssistCalledActivity.class, host.top().getClass());
        String body = booking();
        assertTrue(body, body.contains("\"workOrderType\":\"ARIZA\"") && body.contains("\"servicePartner\":2001")
                && body.contains("\"Arızayı Tanımla\":\"Motordan ses geliyor\""));
        host.click("button3");
        Intent maps = host.externalIntents.get(host.externalIntents.size() - 1);
        // The link runs from the fix, printed as the doubles 40.987 and 29.033, to the service's
        // coordinates.
        assertEquals("http://maps.google.com/maps?saddr=40.987,29.033&daddr=40.9968,29.0367", maps.getDataString());
    }

    @Test
    public void theStandInsRefusalOfABookingIsShown() {
        openBreakdown();
        host.click("yes_button");
        host.click("no_button");
        host.click("yes_button");
        host.type("faultText", "Motordan ses geliyor");
        host.click("faultBtn");
        host.answerPermissions(true);
        host.fix(40.9870, 29.0330, null);
        host.clickText("Anadolu Oto Servis");
        // Removing the chosen supplier on StandInServer makes the booking fail with a not-found
        // message, and the supplier screen stays on top.
        StandInServer.state().suppliers.removeIf(supplier -> supplier.get("id").getAsLong() == 2001);
        host.click("directions");
        assertEquals(SupplierDisplayActivity.class, host.top().getClass());
        assertTrue(host.texts().contains("Seçilen servis bulunamadı."));
        host.clickText(text(R.string.OK));
        StandInServer.state().sessions.clear();   // an error status with no body
        host.click("directions");
        assertEquals(SupplierDisplayActivity.class, host.top().getClass());
        host.setOnline(false);
        host.click("directions");
        // When offline, the click leaves no loading text on screen.
        assertFalse(host.texts().contains(text(R.string.LOADING)));
    }

    @Test
    public void anExpiredSessionLeavesTheValetAndReplacementCarMaps() {
        signIn(DRIVER, PASSWORD);
        host.answerPermissions(true);
        host.clickText("Hasar");
        // The damage tile offers valet as a list item, and "yes" opens the map for the address.
        host.pick("Vale hizmeti ister misiniz?");
        host.click("yes_button");
        host.answerPermissions(true);
        host.fix(41.05, 29.01, "İstanbul/Beşiktaş/Çırağan Caddesi/5");
        StandInServer.state().sessions.clear();   // error statuses with no body
        host.click("road_assist_btn");
        // The failed call leaves no loading text behind.
        assertFalse(host.texts().contains(text(R.string.LOADING)));
        // The map is launched directly with a task id and the "IKAME" subtype as extras, skipping
        // the questions.
        host.launch(RoadAssist.class, new Intent().putExtra("taskId", "1").putExtra("workSubType", "IKAME"));
        host.answerPermissions(true);
        host.fix(41.05, 29.01, null);
        host.click("road_assist_btn");
        assertEquals(RoadAssist.class, host.top().getClass());
        assertFalse(host.texts().contains(text(R.string.LOADING)));
    }

    @Test
    public void noServiceNearbyOffersTheCallCentre() {
        openBreakdown();
        host.click("yes_button");
        host.click("yes_button");
        host.click("icon_fren_balata");
        host.click("continueBtn");
        host.answerPermissions(true);
        host.fix(37.0, 20.0, null);          // out at sea
        // With no service near the fix, the not-found dialog appears; after OK the list's call
        // button remains.
        assertTrue(host.texts().contains(text(R.string.SERVICE_NOT_FOUND)));
        host.clickText(text(android.R.string.ok));
        host.click("call");
        host.answerPermissions(true);
        // The first click asks for the call permission, and after it is granted the second click
        // dials.
        host.click("call");
        // The dial intent's data is the tel: URI of the call-centre number.
        assertEquals("tel:4440000", host.externalIntents.get(host.externalIntents.size() - 1).getDataString());
    }

    @Test
    public void theCallPermissionAnswerKeepsTheListWithApproximateLocation() {
        // Only approximate location is granted before the flow starts.
        host.grant("ACCESS_COARSE_LOCATION");
        openBreakdown();
        host.click("yes_button");
        host.click("yes_button");
        host.click("icon_fren_balata");
        host.click("continueBtn");
        host.fix(37.0, 20.0, null);
        host.clickText(text(android.R.string.ok));
        host.click("call");
        host.answerPermissions(true);
        // Answering the call permission leaves the service list on top.
        assertEquals(ServiceListActivity.class, host.top().getClass());
    }

    @Test
    public void noAddressAtTheMapCentreIsRefused() {
        openBreakdown();
        host.click("no_button");
        host.answerPermissions(true);
        host.fix(37.0, 20.0, null);
        // With no address at the map centre, the assist button is disabled. A click still shows
        // the cannot-get-address text and sends no work order.
        assertFalse(host.view("road_assist_btn").isEnabled());
        host.click("road_assist_btn");
        assertEquals(RoadAssist.class, host.top().getClass());
        assertTrue(host.texts().contains(text(R.string.CANNOT_GET_ADDRESS)));
        assertNull(StandInServer.lastRequest("rest/wo/new"));
    }
}
