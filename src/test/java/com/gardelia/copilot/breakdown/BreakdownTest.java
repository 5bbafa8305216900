package com.gardelia.copilot.breakdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gardelia.copilot.AppTest;
import com.gardelia.copilot.modules.main.breakdown.AssistCalledActivity;

import org.junit.Test;

import standin.StandInServer;

/** The breakdown tile's questions and where they lead: road assistance, tow, the service list, advice. */
public class BreakdownTest extends AppTest {

    private void openBreakdown() {
        signIn(DRIVER, PASSWORD);
        host.clickText("Arıza");
    }

    @Test
    public void engineNotWorkingCallsRoadAssistanceToTheMapAddress() {
        openBreakdown();
        host.click("no_button");
        host.answerPermissions(true);
        host.fix(40.9870, 29.0330, "İstanbul/Kadıköy/Bağdat Cd./12");
        host.click("road_assist_btn");
        assertEquals(AssistCalledActivity.class, host.top().getClass());
        String body = StandInServer.lastRequest("rest/wo/new").bodyText();
        assertTrue(body, body.contains("\"workOrderType\":\"YOLYARDIM\"") && body.contains("\"city\":\"İstanbul\"")
                && body.contains("\"district\":\"Kadıköy, Bağdat Cd.\"") && body.contains("\"lat\":40.987"));
    }
}
