/*
 * Drives each drawer row of the home screen end to end under Robolectric. Each test signs in
 * through the login screen, opens the drawer and picks a row, then checks both the screens and
 * what StandInServer received or stored. Some tests change the server state before signing in. The
 * test-mode tests sign in with TEST_DRIVER plus ".test" and check the account held in testState.
 * Native graphics mode gives decoded bitmaps real pixels, which showsPicture reads.
 */
package com.gardelia.copilot;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardelia.copilot.modules.login.LoginActivity;
import com.gardelia.copilot.modules.main.RootActivity;
import com.gardelia.copilot.modules.navigation.FeedbackActivity;
import com.gardelia.copilot.modules.navigation.UrlActivity;
import com.garrevo.common.helpers.secure.SharedPreferenceManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;
import standin.StandInState;

/** The drawer's rows on the home screen, each through to its job against the stand-in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrawerTest extends AppTest {

    /**
     * The account seeded in testState. The sign-ins in this file add ".test" to this address.
     */
    private static final String TEST_DRIVER = "test.surucu@fleet-client.example";

    private static String text(int id) {
        // Tests match screen text by resource id, so they keep passing when string values change.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Signs in, allows the home screen's permissions and opens the drawer; then chooses a row, if given. */
    private void choose(int row) {
        // The seeded DRIVER account is used unless a test needs another one.
        choose(DRIVER, PASSWORD, row);
    }

    private void choose(String email, String password, int row) {
        signIn(email, password);
        // Granting the permissions the home screen requests after sign-in keeps its dialogs from
        // covering the drawer.
        host.answerPermissions(true);
        host.openDrawer();
        // Row 0 leaves the drawer open without choosing anything, which the avatar tests use to
        // reach the drawer header.
        if (row != 0) host.clickText(text(row));
    }

    /** The supplied picture is plain green; the default avatar is grey. */
    private boolean showsPicture(String imageView) {
        // Samples the pixel at (20, 20). A drawable that is not a BitmapDrawable fails here with
        // ClassCastException.
        int pixel = ((BitmapDrawable) ((ImageView) host.view(imageView)).getDrawable()).getBitmap().getPixel(20, 20);
        // Pure green (0, 255, 0) passes because 255 > 0 + 50. Grey (128, 128, 128) fails because
        // 128 is not > 178.
        return android.graphics.Color.green(pixel) > android.graphics.Color.red(pixel) + 50;
    }

    private static String keptAvatar() {
        // The "PP" key holds the kept avatar's file path. It is null while no avatar has been
        // saved.
        return SharedPreferenceManager.getPreferences(RuntimeEnvironment.getApplication(), "data_sc_pref").getString("PP", null);
    }

    @Test
    public void accountEditsAreSavedAndShownAgain() {
        choose(R.string.ACCOUNT);
        // The seeded plate shows that the account screen loaded the vehicle.
        assertTrue(host.texts().contains("34ABC123"));
        host.type("nameTextView", "Ahmet Can Yılmaz");
        host.type("personal_info_phoneNumber", "05321112233");
        host.click("personal_info_gender");
        host.clickText("Kadın");
        // Leaving with unsaved edits asks whether to save. Yes sends the update.
        host.back();
        host.clickText(text(R.string.YES));   // Do_YOU_WANT_TO_SAVE
        assertEquals("05321112233", StandInServer.state().account(DRIVER).driver.get("phoneNumber").getAsString());
        // The drawer header shows the typed name without its last word, so the header must refresh
        // after the save.
        assertEquals("Ahmet Can", ((TextView) host.view("nav_drawer_name")).getText().toString());
        host.openDrawer();
        host.clickText(text(R.string.ACCOUNT));
        // Reopening the account screen reloads the saved values, including the gender picked from
        // its list.
        assertTrue(host.texts().containsAll(asList("Ahmet Can Yılmaz", "05321112233", "Kadın")));
    }

    @Test
    public void accountPhoneKeepsPrefixAndShortNumberIsNotSent() {
        choose(R.string.ACCOUNT);
        host.type("personal_info_phoneNumber", "5321112233");
        // Typing a number without the leading 0 leaves the field at its "05" prefix.
        assertEquals("05", ((TextView) host.view("personal_info_phoneNumber")).getText().toString());
        // "0532111" keeps the prefix but is too short, so saving must fail before any request is
        // sent.
        host.type("personal_info_phoneNumber", "0532111");
        host.click("doneButton");
        assertTrue(host.texts().contains(text(R.string.Do_YOU_WANT_TO_SAVE)));
        host.clickText(text(R.string.YES));
        assertTrue(host.texts().contains(text(R.string.PHONE_NUMBER_VALIDATION_ERROR)));
        assertNull(StandInServer.lastRequest("rest/info/driver/update"));
    }

    @Test
    public void avatarFromGalleryInDrawerIsKeptAndShownInAccount() {
        choose(0);
        host.click("imgProfile_drawer");
        host.clickText(text(R.string.GALLERY));
        // The returned file is the picture supplied to the pending request. A gallery pick is kept
        // by its own path.
        File picture = host.supplyPicture(null);
        assertEquals(picture.getAbsolutePath(), keptAvatar());
        assertTrue(showsPicture("imgProfile_drawer"));
        host.clickText(text(R.string.ACCOUNT));
        assertTrue(showsPicture("imgAvatar"));
    }

    @Test
    public void avatarFromCameraInAccountIsShownInDrawer() {
        choose(R.string.ACCOUNT);
        host.click("imgAvatar");
        host.clickText(text(R.string.CAMERA));
        host.supplyPicture(null);
        // A camera picture is written into a folder whose name ends in "Copilot", not at the
        // gallery's path.
        assertTrue(new File(keptAvatar()).getParent().endsWith("Copilot"));
        assertTrue(showsPicture("imgAvatar"));
        host.back();
        assertTrue(showsPicture("imgProfile_drawer"));
    }

    /** Taps the avatar and chooses the camera or the gallery in its dialog. */
    private void editAvatar(String avatar, int source) {
        host.click(avatar);
        host.clickText(text(source));
    }

    @Test
    public void cameraWithoutItsPermissionsAsksForThemInDrawerAndAccount() {
        signIn(DRIVER, PASSWORD);
        host.answerPermissions(false);
        host.openDrawer();
        for (String avatar : asList("imgProfile_drawer", "imgAvatar")) {
            if (avatar.equals("imgAvatar")) host.clickText(text(R.string.ACCOUNT));
            // CAMERA is denied before each round, so the first tap asks for it. After the grant,
            // the second tap must reach the capture intent.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.CAMERA);
            editAvatar(avatar, R.string.CAMERA);
            host.answerPermissions(true);
            // Cleared so the assertion sees only the intent from the second tap.
            host.lastExternalIntent = null;
            editAvatar(avatar, R.string.CAMERA);
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, host.lastExternalIntent.getAction());
        }
    }

    @Test
    public void cameraPictureIsKeptWhenTheScreenIsRecreatedMeanwhile() {
        choose(0);
        for (String avatar : asList("imgProfile_drawer", "imgAvatar")) {
            if (avatar.equals("imgAvatar")) host.clickText(text(R.string.ACCOUNT));
            editAvatar(avatar, R.string.CAMERA);
            // Recreating the top screen between sending the camera intent and getting its result
            // checks that the pending picture path survives recreation.
            host.stack.get(host.stack.size() - 1).recreate();
            host.supplyPicture(null);
            assertTrue(new File(keptAvatar()).getParent().endsWith("Copilot"));
            assertTrue(showsPicture(avatar));
        }
    }

    @Test
    public void galleryPictureWithoutFilePathLeavesTheAvatar() {
        choose(0);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The gallery's media store has the picture but no file path for it.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                // Each query answers one row whose only value is null, so the picked item has no
                // file path.
                MatrixCursor row = new MatrixCursor(columns);
                row.addRow(new Object[]{null});
                return row;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        for (String avatar : asList("imgProfile_drawer", "imgAvatar")) {
            if (avatar.equals("imgAvatar")) host.clickText(text(R.string.ACCOUNT));
            editAvatar(avatar, R.string.GALLERY);
            // The gallery's result is delivered straight to the top screen, carrying the picked
            // content URI.
            shadowOf(host.top()).receiveResult(host.lastExternalIntent, Activity.RESULT_OK, new Intent().setData(picked));
            host.settle();
            // Without a file path, neither avatar is kept.
            assertNull(keptAvatar());
        }
    }

    @Test
    public void changedPasswordSignsOutAndOnlyTheNewOneSignsIn() {
        choose(R.string.CHANGE_PASSWORD);
        host.type("txtNewPassword", "Yeni.Sifre1");
        host.type("txtNewPasswordAgain", "Yeni.Sifre1");
        host.click("btnChangePassword");
        // A successful change signs out and returns to the login screen.
        assertTrue(host.top() instanceof LoginActivity);
        host.type("txtPassword", PASSWORD);
        host.click("btnLogin");
        // The old password is refused and the login screen stays on top.
        assertTrue(host.top() instanceof LoginActivity);
        host.waitFor(java.time.Duration.ofSeconds(2));
        host.type("txtPassword", "Yeni.Sifre1");
        host.click("btnLogin");
        assertTrue(host.top() instanceof RootActivity);
    }

    @Test
    public void differentPasswordsAreRefused() {
        choose(R.string.CHANGE_PASSWORD);
        host.type("txtNewPassword", "Yeni.Sifre1");
        host.type("txtNewPasswordAgain", "Yeni.Sifre2");
        host.click("btnChangePassword");
        assertEquals("Şifreler eşleşmiyor!", host.latestToast());
        assertNull(StandInServer.lastRequest("rest/user/changePassword"));
    }

    @Test
    public void appointmentsAreListedAndTheServiceIsCalled() {
        choose(R.string.APPOINTMENT);
        assertTrue(host.texts().containsAll(asList("Boğaziçi Hasar Merkezi", "Dikilitaş Mah. Yenidoğan Sok. No:5 Beşiktaş")));
        // The first tap asks for the phone permission. After the grant, the second tap places the
        // call.
        host.click("phoneIcon");
        host.answerPermissions(true);
        host.click("phoneIcon");
        assertEquals(Intent.ACTION_CALL, host.lastExternalIntent.getAction());
        // The dialled number comes from the seeded appointment and keeps its leading 0.
        assertTrue(host.lastExternalIntent.getData().toString().startsWith("tel:0"));
    }

    @Test
    public void appointmentWithoutServiceTypeIsShownAndCalled() {
        // Removes service_type from every seeded reservation, to check that the list and the call
        // still work without it.
        StandInServer.state().reservations.forEach(r -> r.remove("service_type"));
        choose(R.string.APPOINTMENT);
        assertTrue(host.texts().contains("Boğaziçi Hasar Merkezi"));
        host.click("phoneIcon");
        host.answerPermissions(true);
        host.click("phoneIcon");
        assertEquals(Intent.ACTION_CALL, host.lastExternalIntent.getAction());
    }

    @Test
    public void noAppointmentsIsSaid() {
        StandInServer.state().reservations.clear();
        choose(R.string.APPOINTMENT);
        assertTrue(said(text(R.string.NO_APPOINTMENT)));
        // With no reservations, the message is shown and the home screen stays on top, because the
        // appointment screen closes.
        assertTrue(host.top() instanceof RootActivity);
    }

    @Test
    public void feedbackReachesTheStandInAndLeavingWithTextAsks() {
        choose(R.string.FEEDBACK);
        host.type("faultText", "Uygulama çok kullanışlı");
        host.back();
        // Leaving with typed text asks first. No keeps the screen so the feedback can still be
        // sent.
        assertTrue(host.texts().contains(text(R.string.Do_YOU_WANT_TO_LEAVE)));
        host.clickText(text(R.string.NO));
        host.click("faultBtn");
        assertEquals("Uygulama çok kullanışlı", StandInServer.state().feedback.get(0).get("feedback").getAsString());
    }

    @Test
    public void refusedFeedbackStaysWithItsText() {
        choose(R.string.FEEDBACK);
        host.click("faultBtn");
        // Empty text is refused with the server's message before any text is typed.
        assertTrue(said("Geri bildirim metni boş olamaz."));
        host.type("faultText", "Uygulama çok kullanışlı");
        // With every session cleared, the server refuses the request. The screen must stay open
        // with the typed text kept.
        StandInServer.state().sessions.clear();
        host.click("faultBtn");
        assertTrue(said(text(R.string.SERVER_SIDE_ERROR_TRY_AGAIN)));
        assertTrue(host.top() instanceof FeedbackActivity);
        assertEquals("Uygulama çok kullanışlı", host.text("faultText"));
    }

    @Test
    public void privacyShowsItsPage() {
        choose(R.string.PRIVACY);
        assertTrue(host.top() instanceof UrlActivity);
        assertEquals(text(R.string.PRIVACY_URL), shadowOf((android.webkit.WebView) host.view("webView")).getLastLoadedUrl());
    }

    @Test
    public void trafficPolicyDocumentIsKeptAndOpened() throws Exception {
        choose(R.string.TRAFFIC_POLICY);
        // Both the traffic and the kasko policy numbers from the seed are listed.
        assertTrue(host.texts().containsAll(asList("TRF-2025-0012345", "KSK-2025-0098765")));
        // Tapping the first row's button downloads that policy's document.
        host.clickText("Poliçeyi Göster");
        File kept = new File(host.top().getExternalFilesDir(null), "trafik-policesi.pdf");
        // ISO-8859-1 maps each byte to one char, so the file's first bytes can be compared with
        // the PDF header.
        assertTrue(new String(Files.readAllBytes(kept.toPath()), "ISO-8859-1").startsWith("%PDF"));
        assertEquals(Intent.ACTION_VIEW, host.lastExternalIntent.getAction());
        // The type comes from the "pdf" extension.
        assertEquals("application/pdf", host.lastExternalIntent.getType());
    }

    @Test
    public void settingsOpensTheAppsSystemPage() {
        choose(R.string.SETTINGS);
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, host.lastExternalIntent.getAction());
        // The settings row opens this app's own details page, named by its package URI.
        assertEquals("package:com.gardelia.copilot", host.lastExternalIntent.getDataString());
    }

    @Test
    public void clearTasksEmptiesTheTilesInTestMode() {
        StandInState test = StandInServer.testState();
        // One damage work order is seeded so that a home tile shows the count 1.
        test.createWorkOrder(test.account(TEST_DRIVER), com.google.gson.JsonParser.parseString("{\"workOrderType\":\"HASAR\",\"servicePartner\":2002}").getAsJsonObject());
        choose(TEST_DRIVER + ".test", "Deneme.2024", 0);
        assertTrue(host.texts().contains("1"));
        host.clickText(text(R.string.CLEAR_TASKS));
        assertNotNull(StandInServer.lastRequest("rest/process/clearAllTasks"));
        // The server's task list for the account is empty, and the tile no longer shows 1.
        assertTrue(test.tasksOf(test.account(TEST_DRIVER)).isEmpty());
        assertTrue(!host.texts().contains("1"));
    }

    @Test
    public void clearTasksAnsweredAfterTheHomeScreenClosedIsIgnored() {
        choose(TEST_DRIVER + ".test", "Deneme.2024", 0);
        synchronized (StandInServer.testState()) {   // the stand-in answers once the home screen is gone
            ((ListView) host.view("lst_menu_items")).performItemClick(null, 8, 0);
            // The home screen is popped and driven through pause, stop and destroy while the
            // server's reply is still held back.
            host.stack.remove(host.stack.size() - 1).pause().stop().destroy();
        }
        // Once the lock is released, the reply arrives. The test passes only if it is handled
        // without error on the destroyed screen.
        host.settle();
        assertNotNull(StandInServer.lastRequest("rest/process/clearAllTasks"));
    }

    @Test
    public void logOutReturnsToSignIn() {
        choose(R.string.LOGOUT);
        assertTrue(host.top() instanceof LoginActivity);
        // Signing out leaves the password field empty.
        assertEquals("", ((TextView) host.view("txtPassword")).getText().toString());
    }

    @Test
    public void logOutOfTestModeEndsTheSession() {
        choose(TEST_DRIVER + ".test", "Deneme.2024", R.string.LOGOUT);
        assertTrue(host.top() instanceof LoginActivity);
        // Signing out of test mode also clears the session token held by the shared API helper.
        assertNull(com.garrevo.common.api.VApiHelper.getInstance().getToken());
    }
}
