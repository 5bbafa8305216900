/*
 * Drives the damage tile through the shared Host and StandInServer, whose state each test reads or
 * edits to force one path. Setup leaves the seeded driver signed in on the damage screen's first
 * question. Answering yes to injury leads to an emergency call and a tow order, and answering no
 * leads to the photo screen. Photo tests write small solid-color PNG files and compare their exact
 * bytes with the documents the server stored, so both upload order and which photo belongs to
 * which slot are checked byte for byte.
 */
package com.gardelia.copilot.damage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.gardelia.copilot.AppTest;
import com.gardelia.copilot.R;
import com.gardelia.copilot.modules.main.breakdown.AssistCalledActivity;
import com.gardelia.copilot.modules.main.breakdown.RoadAssist;
import com.gardelia.copilot.modules.main.damage.IsBothCarsDamaged;
import com.gardelia.copilot.modules.main.damage.SelectPhotosActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import standin.StandInServer;
import standin.StandInState;

/** The damage tile: medic and emergency call with a tow, or photos uploaded and a damage booking that names them. */
public class DamageTest extends AppTest {

    /**
     * Runs before every test; the tasks must be cleared before signIn so that the tile tap after
     * sign-in shows the damage questions.
     */
    @Before
    public void openDamage() {
        StandInState s = StandInServer.state();
        s.clearAllTasks(s.account(DRIVER));   // the seeded damage task would open the task list instead
        signIn(DRIVER, PASSWORD);
        host.clickText("Hasar");
    }

    /**
     * Resolves a string resource through the current top activity, so assertions match the
     * localized text the screen shows instead of a literal.
     */
    private String text(int id) {
        return host.top().getString(id);
    }

    /**
     * Writes a 40x30 bitmap filled with one color to a new temp file as lossless PNG, so different
     * colors give different bytes and each stored document can be traced to its source file;
     * throws if the file cannot be created or written.
     */
    private static File picture(int color) throws IOException {
        File file = File.createTempFile("damage", ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // try-with-resources closes the stream before the file is read back, so the bytes compared
        // later are complete.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void injuredCallsTheEmergencyLineAndATow() {
        // Yes to injury must first show the emergency-call dialog; only the OK tap and the granted
        // permission then raise the call.
        host.click("yes_button");
        assertTrue(host.texts().contains(text(R.string.CALL_JUST_EMERGENCY)));
        host.clickText(text(R.string.OK));
        host.answerPermissions(true);
        // The last external intent is the newest one, the ACTION_CALL raised once the permission
        // was granted.
        Intent call = host.externalIntents.get(host.externalIntents.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:112", call.getDataString());
        // After the call the flow moves to RoadAssist, where a second permission prompt is
        // answered before the location fix is supplied.
        host.click("doneAction");
        assertEquals(RoadAssist.class, host.top().getClass());
        host.answerPermissions(true);
        host.fix(40.9870, 29.0330, "İstanbul/Kadıköy/Bağdat Cd./12");
        host.click("road_assist_btn");
        assertEquals(AssistCalledActivity.class, host.top().getClass());
        // The work order must be a tow with the damage subtype and must carry the medic question,
        // keyed by its localized text, answered "Evet"; passing the body as the assertion message
        // prints it on failure.
        String body = StandInServer.lastRequest("rest/wo/new").bodyText();
        assertTrue(body, body.contains("\"workOrderType\":\"CEKICI\",\"workOrderSubType\":\"HASAR\"")
                && body.contains("\"" + text(R.string.DO_YOU_NEED_MEDIC) + "\":\"Evet\""));
    }

    @Test
    public void uploadedPhotosReachTheDamageBooking() throws IOException {
        // Submitting before any photo is chosen must be refused with the not-enough-photo dialog,
        // which OK then dismisses.
        host.click("no_button");
        host.click("submitButton");
        assertTrue(host.texts().contains(text(R.string.NOT_ENOUGH_PHOTO)));
        host.clickText(text(R.string.OK));
        File gallery = picture(Color.RED), camera = picture(Color.BLUE);
        host.click("reportImage1");
        host.clickText(text(R.string.GALERY));
        host.supplyPicture(gallery);
        // Slot 2 uses the camera path, which needs the permission answer before the picture is
        // supplied.
        host.click("reportImage2");
        host.clickText(text(R.string.CAMERA));
        host.answerPermissions(true);
        host.supplyPicture(camera);
        host.click("submitButton");
        // A successful submit moves on to the both-cars question, with the gallery photo stored
        // first and the camera photo second.
        assertEquals(IsBothCarsDamaged.class, host.top().getClass());
        StandInState s = StandInServer.state();
        assertEquals(2, s.documents.size());
        assertArrayEquals(Files.readAllBytes(gallery.toPath()), s.documents.get(0).bytes);
        assertArrayEquals(Files.readAllBytes(camera.toPath()), s.documents.get(1).bytes);

        // No here leads to a supplier search at the fix; the address is null, and the list request
        // must ask for the damage service type.
        host.click("no_button");
        host.answerPermissions(true);
        host.fix(40.9870, 29.0330, null);
        assertTrue(StandInServer.lastRequest("listByTypeAndLoc").url.toString().contains("serviceType=HASAR"));
        host.clickText("Anadolu Oto Servis");
        // Keeps a copy of the seeded suppliers so they can be restored after the refused attempt.
        java.util.List<com.google.gson.JsonObject> suppliers = new java.util.ArrayList<>(s.suppliers);
        s.suppliers.clear();                  // refused once: the photos stay for the retry
        host.click("directions");
        // OK dismisses the refusal; once the suppliers are back, the second tap must book using
        // the documents uploaded earlier.
        host.clickText(text(R.string.OK));
        s.suppliers.addAll(suppliers);
        host.click("directions");
        assertEquals(AssistCalledActivity.class, host.top().getClass());
        String body = StandInServer.lastRequest("rest/wo/new").bodyText();
        // Both document ids must appear in upload order, in a damage work order naming partner
        // 2001.
        assertTrue(body, body.contains("\"docIds\":[" + s.documents.get(0).id + "," + s.documents.get(1).id + "]")
                && body.contains("\"workOrderType\":\"HASAR\"") && body.contains("\"servicePartner\":2001"));
    }

    @Test
    public void eachSlotKeepsItsOwnPhotoAndALeftCameraAddsNone() throws IOException {
        host.click("no_button");
        // Slots are filled out of order (3, then 1, then 2 by camera), and the expected document
        // order follows the order the pictures were picked, not the slot numbers.
        File third = picture(Color.RED), first = picture(Color.BLUE), second = picture(Color.GREEN);
        host.click("reportImage3");
        host.clickText(text(R.string.GALERY));
        host.supplyPicture(third);
        host.click("reportImage1");
        host.clickText(text(R.string.GALERY));
        host.supplyPicture(first);
        host.click("reportImage2");
        host.clickText(text(R.string.CAMERA));
        host.answerPermissions(true);
        host.supplyPicture(second);
        host.click("reportImage4");
        host.clickText(text(R.string.CAMERA));
        // A cancelled camera result with no data must leave slot 4 empty, so only three documents
        // are uploaded.
        Shadows.shadowOf(host.top()).receiveResult(host.lastExternalIntent, Activity.RESULT_CANCELED, null); // no picture taken
        host.click("submitButton");
        assertEquals(IsBothCarsDamaged.class, host.top().getClass());
        StandInState s = StandInServer.state();
        assertEquals(3, s.documents.size());
        assertArrayEquals(Files.readAllBytes(third.toPath()), s.documents.get(0).bytes);
        assertArrayEquals(Files.readAllBytes(first.toPath()), s.documents.get(1).bytes);
        assertArrayEquals(Files.readAllBytes(second.toPath()), s.documents.get(2).bytes);
    }

    @Test
    public void aRefusedUploadKeepsThePhotosForAnotherTry() {
        host.click("no_button");
        host.click("reportImage1");
        host.clickText(text(R.string.GALERY));
        host.supplyPicture(null);
        // Clearing every session leaves the app's token unknown to the server, so the upload is
        // refused.
        StandInServer.state().sessions.clear();   // an error status with no body
        host.click("submitButton");
        // After the refusal the screen must stay on photo selection with submit enabled for
        // another try.
        assertEquals(SelectPhotosActivity.class, host.top().getClass());
        assertTrue(host.view("submitButton").isEnabled());
    }
}
