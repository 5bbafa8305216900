/*
 * Checks that the in-service detail's map asks again for location when location was refused at
 * sign-in. Pressing the map type button raises the prompt, and granting it turns on the Google
 * map's my-location layer.
 */
package com.garrevo.common.fragments;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.gardelia.copilot.AppTest;
import com.gardelia.copilot.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import standin.StandInServer;
import standin.StandInState;

/** The map screens' own map: its type button and the location layer. */
public class VMapFragmentTest extends AppTest {

    @Test
    public void theMapAsksForPreciseLocationAndShowsItOnceAllowed() {
        StandInState state = StandInServer.state();
        state.completeTask(state.account(DRIVER), state.tasksOf(state.account(DRIVER)).get(0).get("taskId").getAsString(), new JsonObject());
        signIn(DRIVER, PASSWORD);
        host.answerPermissions(false);
        host.clickText("Hasar");
        host.pick("Aracınız serviste");
        host.click("mapTypeBtn");
        host.answerPermissions(true);
        VMapFragment map = (VMapFragment) ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.mapServicePartner);
        assertTrue(map.map.isMyLocationEnabled());
    }
}
