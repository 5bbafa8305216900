/*
 * Checks the home screen's task tiles against the StandInServer state that the app reads. The
 * helpers change that state directly: order creates a work order for the driver, task finds a task
 * by its process type and decline completes it. rows opens a tile, reads its list and goes back,
 * and counter reads a tile's badge. Each test sets up state, signs in, then clicks tiles. State
 * changed after sign-in shows only once the home screen loads the tasks again, which the back
 * press in rows brings about.
 */
package com.gardelia.copilot.tasks;

import static com.gardelia.copilot.tasks.TasksTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.gardelia.copilot.AppTest;
import com.gardelia.copilot.R;
import com.gardelia.copilot.model.accountmodel.VehicleTasksModel;
import com.gardelia.copilot.modules.main.maintenance.HowManyKmActivity;
import com.gardelia.copilot.modules.main.tire.ChooseTireEventActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import standin.StandInState;

/** Which tasks each home tile lists, the replacement-car and tow tile rules, and the routes when no task is left. */
public class TaskTilesTest extends AppTest {
    private StandInState state;
    private StandInState.Account driver;

    /**
     * Runs before each test, so every helper works on the same state and driver account.
     */
    @Before
    public void driver() {
        state = StandInServer.state();
        driver = state.account(DRIVER);
    }

    /**
     * Gson's parseString is lenient, so the single quotes and bare keys in the tests' JSON still
     * parse.
     */
    private void order(String json) {
        state.createWorkOrder(driver, JsonParser.parseString(json).getAsJsonObject());
    }

    /**
     * Returns the first of the driver's tasks whose variables.processType matches, or null when
     * there is none.
     */
    private JsonObject task(String processType) {
        for (JsonObject t : state.tasksOf(driver)) if (t.getAsJsonObject("variables").get("processType").getAsString().equals(processType)) return t;
        return null;
    }

    /**
     * Completes the task with an empty body, which the tests use as the driver's no. The task must
     * exist, since a null from task would throw here.
     */
    private void decline(String processType) {
        state.completeTask(driver, task(processType).get("taskId").getAsString(), new JsonObject());
    }

    /**
     * Each list row is a VehicleTasksModel, turned into "task name @ partner name". The back press
     * returns home, so one call can follow another.
     */
    private List<String> rows(String tile) {
        host.clickText(tile);
        List<String> rows = new ArrayList<>();
        ListView list = (ListView) host.view("notificationList");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            VehicleTasksModel t = (VehicleTasksModel) list.getAdapter().getItem(i);
            rows.add(t.taskName + " @ " + t.partner.name);
        }
        host.back();
        return rows;
    }

    /**
     * The badge is the text right after the tile's label, kept only when it is all digits. For
     * example, the texts "Bakım", "1" give "1", while a label followed by another label gives "",
     * which the tests read as no badge.
     */
    private String counter(String tile) {
        List<String> texts = host.texts();
        int at = texts.indexOf(tile) + 1;
        return at < texts.size() && texts.get(at).matches("\\d+") ? texts.get(at) : "";
    }

    @Test
    public void eachTileListsTheTasksOfItsKind() {
        order("{workOrderType: 'BAKIM', servicePartner: 2101}");
        order("{workOrderType: 'LASTIK_YAZ', servicePartner: 2004}");
        order("{workOrderType: 'CEKICI', workOrderSubType: 'ARIZA', lat: 39.92, lng: 32.80}");
        signIn(DRIVER, PASSWORD);
        host.answerPermissions(true);
        // The CEKICI order of subtype ARIZA counts under both Arıza and Çekici. İkame Araç counts
        // 2, and one of them belongs to the BAKIM order's service.
        assertEquals(Arrays.asList("1", "1", "1", "1", "2", "1"),
                Arrays.asList(counter("Bakım"), counter("Hasar"), counter("Lastik"), counter("Arıza"), counter("İkame Araç"), counter("Çekici")));
        assertEquals(Arrays.asList("Vale hizmeti ister misiniz? @ Çankaya Oto Bakım"), rows("Bakım"));
        assertEquals(Arrays.asList("Vale hizmeti ister misiniz? @ Boğaziçi Hasar Merkezi"), rows("Hasar"));
        assertEquals(Arrays.asList("Lastik değişimi için vale ister misiniz? @ Kadıköy Lastikçi"), rows("Lastik"));
        assertEquals(Arrays.asList("Çekici aracınızı servise taşıyor @ Çankaya Oto Bakım"), rows("Arıza"));
        assertEquals(Arrays.asList("Çekici aracınızı servise taşıyor @ Çankaya Oto Bakım"), rows("Çekici"));
        assertEquals(Arrays.asList("İkame araç ister misiniz? @ Boğaziçi Hasar Merkezi", "İkame araç ister misiniz? @ Çankaya Oto Bakım"), rows("İkame Araç"));
    }

    @Test
    public void replacementCarAndTowTilesFollowTheTasks() {
        decline("IKAME");
        signIn(DRIVER, PASSWORD);
        // With the replacement-car task declined there is no badge, and clicking İkame Araç or
        // Çekici only shows a toast.
        assertEquals("", counter("İkame Araç"));
        host.clickText("İkame Araç");
        assertEquals(text(R.string.SUBS_NOT), host.latestToast());
        host.clickText("Çekici");
        assertEquals(text(R.string.TOW_NOT), host.latestToast());

        order("{workOrderType: 'BAKIM', servicePartner: 2001}");
        decline("BAKIM"); // the car is in maintenance for 6 hours
        rows("Hasar"); // back from a list, the home screen loads the tasks again
        host.clickText("İkame Araç");
        assertEquals(text(R.string.NO_NEED_FOR_SUBS), host.latestToast());

        // The task is changed in place in the state, so the reload in rows sees 48 estimated
        // hours, and the tile now opens its list.
        task("BAKIM").getAsJsonObject("variables").addProperty("estimationHours", 48);
        rows("Hasar");
        host.clickText("İkame Araç");
        assertTrue(said(text(R.string.NO_NOTIFICATION))); // the list opens, with no replacement-car task in it
    }

    @Test
    public void aDayInMaintenanceOpensTheReplacementCarList() {
        decline("IKAME");
        order("{workOrderType: 'BAKIM', servicePartner: 2001}");
        decline("BAKIM");
        // 24 hours already opens the list, while the 6 hours of a plain declined order only give
        // the NO_NEED_FOR_SUBS toast.
        task("BAKIM").getAsJsonObject("variables").addProperty("estimationHours", 24);
        signIn(DRIVER, PASSWORD);
        host.clickText("İkame Araç");
        assertTrue(said(text(R.string.NO_NOTIFICATION)));
    }

    @Test
    public void withNoTaskLeftTheListRoutesByKind() {
        order("{workOrderType: 'BAKIM', servicePartner: 2001}");
        order("{workOrderType: 'LASTIK_YAZ', servicePartner: 2004}");
        signIn(DRIVER, PASSWORD);
        host.answerPermissions(true);
        // Only the BAKIM task is removed while the tire task stays, so Bakım opens a list that
        // reports no notification instead of routing elsewhere.
        state.tasks.remove(task("BAKIM"));
        host.clickText("Bakım");
        assertTrue(said(text(R.string.NO_NOTIFICATION)));

        // With no task left at all, Lastik routes to ChooseTireEventActivity, and further down
        // Bakım routes to HowManyKmActivity.
        state.clearAllTasks(driver);
        host.clickText("Lastik");
        assertTrue(host.top() instanceof ChooseTireEventActivity);

        order("{workOrderType: 'BAKIM', servicePartner: 2001}");
        host.back();
        host.back();
        state.clearAllTasks(driver);
        host.clickText("Bakım");
        assertTrue(host.top() instanceof HowManyKmActivity);
    }
}
