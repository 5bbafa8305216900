// The host's part of running the app under Robolectric (not app code): it plays the phone's activity manager,
// starting the activities that the app's own startActivity calls ask for, finishing them, waiting for the app's
// network calls, and reading what the screen shows (texts, toasts, dialogs, screenshots). The start run and the
// tests drive the app through it.
package com.gardelia.copilot.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class Host {
    static {
        // The app logs every request body (DEBUG build) and the stand-in logs every exchange: keep the output readable.
        java.util.logging.Logger.getLogger("okhttp3").setLevel(java.util.logging.Level.WARNING);
    }

    /** Activities of the app, bottom first. */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Intents for other apps (dialer, maps, store, viewers, camera, gallery) that the app asked to open. */
    public final List<Intent> externalIntents = new ArrayList<>();
    /** The latest of them other than a permission request (kept when externalIntents is cleared). */
    public Intent lastExternalIntent;

    public Host() {
        // A phone keeps the app's external files folder inside its external storage; Robolectric makes them two
        // folders side by side, so the storage is set to the one that holds the app's folder (as on a phone).
        File appFiles = RuntimeEnvironment.getApplication().getExternalFilesDir(null);   // <storage>/Android/data/<package>
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(appFiles.getParentFile().getParentFile().getParentFile().toPath());
        // Each run is a fresh start of the app's process, but FileProvider keeps the folders it resolved in a static
        // cache that would still name the previous test's storage.
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        installLauncher();
    }

    private final java.util.Set<ActivityController<? extends Activity>> createdOnly = new java.util.HashSet<>();

    /** Services the app started (run by the host) and notifications it posted, for the start run to print. */
    public final List<String> events = new ArrayList<>();

    /**
     * The phone's home screen: a launcher that takes the badge broadcast (ShortcutBadger's default mechanism), so the
     * app's badge count reaches it; badgeCount() reads the latest one.
     */
    private static void installLauncher() {
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        org.robolectric.shadows.ShadowPackageManager packages = shadowOf(pm);
        android.content.pm.PackageInfo launcher = new android.content.pm.PackageInfo();
        launcher.packageName = "com.android.launcher3";
        launcher.applicationInfo = new android.content.pm.ApplicationInfo();
        launcher.applicationInfo.packageName = launcher.packageName;
        packages.installPackage(launcher);
        ComponentName home = new ComponentName(launcher.packageName, "com.android.launcher3.Launcher");
        packages.addActivityIfNotPresent(home);
        android.content.IntentFilter homeFilter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(home, homeFilter);
        android.content.pm.ActivityInfo receiver = new android.content.pm.ActivityInfo();
        receiver.packageName = launcher.packageName;
        receiver.name = "com.android.launcher3.BadgeReceiver";
        receiver.applicationInfo = launcher.applicationInfo;
        packages.addOrUpdateReceiver(receiver);
        packages.addIntentFilterForReceiver(new ComponentName(launcher.packageName, receiver.name),
                new android.content.IntentFilter(BADGE));
    }

    private static final String BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

    /** The count of the latest badge broadcast the launcher received, or null when there was none. */
    public Integer badgeCount() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (BADGE.equals(sent.get(i).getAction())) return sent.get(i).getIntExtra("badge_count", -1);
        }
        return null;
    }

    // ---- device data and push messages ----

    /** Firebase's delivery of a message to the app's messaging service: data entries, and the notification part
     *  under "notification.title" / "notification.body". */
    public void push(java.util.Map<String, String> message) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        for (java.util.Map.Entry<String, String> e : message.entrySet()) {
            String key = e.getKey().startsWith("notification.") ? "gcm." + e.getKey() : e.getKey();
            intent.putExtra(key, e.getValue());
        }
        intent.putExtra("from", "000000000000");
        deliver(intent);
    }

    /** Firebase's hand-over of a new registration token to the app's messaging service. */
    public void newToken(String token) {
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token));
    }

    private void deliver(Intent intent) {
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        android.content.pm.ResolveInfo service = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveService(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(intent.getPackage()), 0);
        if (service == null) throw new IllegalStateException("The app has no messaging service in its manifest");
        intent.setComponent(new ComponentName(service.serviceInfo.packageName, service.serviceInfo.name));
        runService(intent);
        settle();
    }

    /** Runs a service of the app for one start command, as the system does; an IntentService's work is waited for. */
    private void runService(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            externalIntents.add(intent);
            return;
        }
        try {
            Class<? extends android.app.Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Service.class);
            events.add("(service) " + cls.getSimpleName() + (intent.getAction() != null ? " " + intent.getAction() : ""));
            android.app.Service service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
            if (service instanceof android.app.IntentService) {
                java.lang.reflect.Field field = android.app.IntentService.class.getDeclaredField("mServiceLooper");
                field.setAccessible(true);
                shadowOf((Looper) field.get(service)).idle();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("The app starts a service that cannot run: " + intent, e);
        }
    }

    /** The notifications the app posted, oldest first. */
    public List<android.app.Notification> notifications() {
        android.app.NotificationManager nm = (android.app.NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /** The notification posted last (one posted under the id of an earlier one replaces it), or null. */
    public android.app.Notification latestNotification() {
        android.app.Notification latest = null;
        for (android.app.Notification n : notifications()) if (latest == null || n.when >= latest.when) latest = n;
        return latest;
    }

    /** Taps the latest posted notification: its content intent is sent as the system does. */
    public void tapNotification() {
        android.app.Notification latest = latestNotification();
        if (latest == null) throw new IllegalArgumentException("No notification to tap");
        try {
            // The notification stays posted after the tap, even with auto-cancel set, unlike on a
            // phone, where the system removes it.
            latest.contentIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
        settle();
    }

    /** The system ends the app's process: its screens go and its memory is lost; what it saved on disk stays. */
    public void killApp() {
        while (!stack.isEmpty()) stack.remove(stack.size() - 1).pause().stop().destroy();
        com.gardelia.copilot.VOdin.reset();
        com.garrevo.common.api.VApiHelper.getInstance().setSession(null);
    }

    public <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        Intent launch = intent != null ? intent : new Intent();
        launch.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), activityClass));
        follow(launch);
        T activity = activityClass.cast(top());
        settle();
        return activity;
    }

    /** Opens the app's launcher activity, as a tap on the app's icon does. */
    public Activity launchLauncher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<android.content.pm.ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, android.content.pm.PackageManager.MATCH_ALL);
        try {
            return launch(Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class), main);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("The manifest's launcher does not exist", e);
        }
    }

    /** Closes every screen of the app and opens it again from the launcher; the stored preferences stay. */
    public void restart() {
        pace();
        while (!stack.isEmpty()) stack.remove(stack.size() - 1).pause().stop().destroy();
        launchLauncher();
    }

    /** The phone loses (or gets back) its connection: the stand-in stops (starts) and the system broadcasts the change. */
    public void setOnline(boolean online) {
        pace();
        android.net.ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        if (online) {
            standin.StandInServer.start();
            shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                    android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                    android.net.NetworkInfo.State.CONNECTED));
        } else {
            standin.StandInServer.stop();
            shadowOf(connectivity).setActiveNetworkInfo(null);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper, waits for the app's calls to the server, and follows started or finished screens. */
    public void settle() {
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (System.currentTimeMillis() < end && quiet < 3) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                follow(next);
                changed = true;
            }
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                runService(next);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> controller = stack.get(i);
                if (controller.get().isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i);
                    if (createdOnly.remove(controller)) controller.destroy();
                    else controller.pause().stop().destroy();
                    if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
                    changed = true;
                }
            }
            if (changed || networkBusy() || !shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet = 0;
            } else {
                quiet++;
            }
            sleep(20);
        }
    }

    @SuppressWarnings("unchecked")
    private void follow(Intent intent) {
        ComponentName component = intent.getComponent();
        Class<? extends Activity> activityClass = null;
        if (component != null && component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            try {
                activityClass = (Class<? extends Activity>) Class.forName(component.getClassName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("The app starts a screen that does not exist: " + component, e);
            }
        }
        if (activityClass == null) {
            externalIntents.add(intent);
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) lastExternalIntent = intent;
            return;
        }
        // Only CLEAR_TOP (with or without SINGLE_TOP) and CLEAR_TASK are honoured. SINGLE_TOP
        // alone still stacks a new instance, unlike Android, which hands the intent to the
        // instance already on top.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass() == activityClass) {
                    while (stack.size() > i + 1) {
                        ActivityController<? extends Activity> above = stack.remove(stack.size() - 1);
                        if (createdOnly.remove(above)) above.destroy();
                        else above.pause().stop().destroy();
                    }
                    ActivityController<? extends Activity> existing = stack.get(i);
                    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                        existing.newIntent(intent);
                        existing.restart().resume();
                        return;
                    }
                    stack.remove(i).pause().stop().destroy();
                    break;
                }
            }
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) stack.remove(stack.size() - 1).pause().stop().destroy();
        }
        ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (previous != null) previous.pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent);
        stack.add(controller);
        // An activity that finishes in onCreate goes straight to onDestroy, as on the phone.
        controller.create();
        if (controller.get().isFinishing()) createdOnly.add(controller);
        else controller.start().postCreate(null).resume().visible();
        if (previous != null && !previous.get().isFinishing()) previous.stop();
    }

    private static boolean networkBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            if (name.startsWith("OkHttp http") || name.startsWith("OkHttp Http")) return true;
        }
        return false;
    }

    // ---- what the screen shows ----

    public View view(String idName) {
        Activity activity = top();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        for (Dialog dialog : shownDialogs()) {
            if (id != 0 && dialog.findViewById(id) != null) return dialog.findViewById(id);
        }
        View view = id == 0 ? null : activity.findViewById(id);
        if (view == null) throw new IllegalArgumentException("No view with id " + idName + " on " + activity.getClass().getSimpleName());
        return view;
    }

    /** The text the view with the given id shows. */
    public String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    /**
     * A user's pace: each action comes a second after the one before (the app's click guards and delayed work see
     * the time pass), and a toast shown before it has gone by then, so latestToast() tells what the action brought.
     */
    private void pace() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ShadowToast.reset();
    }

    public void type(String idName, String text) {
        pace();
        View view = view(idName);
        if (view instanceof androidx.appcompat.widget.SearchView) {
            ((androidx.appcompat.widget.SearchView) view).setQuery(text, true); // typed and submitted with the keyboard's search key
        } else {
            ((TextView) view).setText(text);
        }
        settle();
    }

    public void click(String idName) {
        pace();
        view(idName).performClick();
        settle();
    }

    /** Clicks the visible view (in a dialog first, then on the screen) whose text is the given one. */
    public void clickText(String text) {
        pace();
        for (View root : roots()) {
            View found = findByText(root, text);
            if (found != null) {
                View clickable = found;
                while (!clickable.isClickable() && clickable.getParent() instanceof View
                        && !(clickable.getParent() instanceof android.widget.AdapterView)) clickable = (View) clickable.getParent();
                if (clickable.getParent() instanceof android.widget.AdapterView && !clickable.isClickable()) {
                    // a row of a list: the list tells its item click listener, as a tap on the row does
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) clickable.getParent();
                    int position = list.getPositionForView(clickable);
                    list.performItemClick(clickable, position, list.getItemIdAtPosition(position));
                } else {
                    clickable.performClick();
                }
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("No visible view says " + text);
    }

    /** Taps the row of a visible list (in a dialog first, then on the screen) whose item or row text is the given one. */
    public void pick(String text) {
        for (View root : roots()) {
            android.widget.ListView list = findList(root, text);
            if (list == null) continue;
            int position = rowOf(list, text);
            View row = list.getChildAt(position - list.getFirstVisiblePosition());
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
            settle();
            return;
        }
        throw new IllegalArgumentException("No visible list has a row " + text);
    }

    private static android.widget.ListView findList(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof android.widget.ListView && rowOf((android.widget.ListView) view, text) >= 0) return (android.widget.ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = findList(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static int rowOf(android.widget.ListView list, String text) {
        android.widget.ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (text.equals(String.valueOf(adapter.getItem(i))) || findByText(adapter.getView(i, null, list), text) != null) return i;
        }
        return -1;
    }

    /** Sets the open date picker dialog to the day (yyyy-MM-dd) and presses its OK button. */
    public void pickDate(String yyyyMMdd) {
        String[] p = yyyyMMdd.split("-");
        for (Dialog dialog : shownDialogs()) {
            if (dialog instanceof android.app.DatePickerDialog && dialog.isShowing()) {
                ((android.app.DatePickerDialog) dialog).updateDate(Integer.parseInt(p[0]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[2]));
                ((android.app.DatePickerDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
                settle();
                return;
            }
        }
        throw new IllegalStateException("No date picker is open");
    }


    private final java.util.Set<Object> answeredRequests = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    /** Permissions the phone already holds for the app (given earlier in the system settings), e.g. ACCESS_COARSE_LOCATION. */
    public void grant(String... permissions) {
        for (String permission : permissions) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.contains(".") ? permission : "android.permission." + permission);
        }
    }

    /** Answers the app's pending permission request, as the user would in the system dialog. */
    public void answerPermissions(boolean grant) {
        if (answer(grant)) settle();
    }

    private boolean answer(boolean grant) {
        Activity activity = top();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || !answeredRequests.add(request)) return false;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions[i]);
            // As on Android 12+, allowing precise location grants approximate location with it.
            if (grant && android.Manifest.permission.ACCESS_FINE_LOCATION.equals(request.requestedPermissions[i])) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            results[i] = grant ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED;
        }
        externalIntents.removeIf(intent -> "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    /** Pulls the view down with the finger (swipe to refresh) and lets go. */
    public void pull(String idName) {
        View view = view(idName);
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = 10;
        float step = view.getResources().getDisplayMetrics().density * 40;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16, android.view.MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, x, y + 10 * step, 0));
        // The spinner's animation: Robolectric runs view animations itself and skips View.onAnimationEnd, which the
        // platform's draw pass calls when one ends (the refresh listener hangs on it); the host calls it.
        List<View> animated = new ArrayList<>();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (((ViewGroup) view).getChildAt(i).getAnimation() != null) animated.add(((ViewGroup) view).getChildAt(i));
        }
        frames(1000);
        for (View child : animated) {
            try {
                java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
                end.setAccessible(true);
                end.invoke(child);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        settle();
    }

    /**
     * Opens the navigation drawer as the user does, with the toolbar's menu button (an open drawer covers that
     * button, so then nothing happens), and lets its slide run to the end.
     */
    public void openDrawer() {
        androidx.drawerlayout.widget.DrawerLayout drawer = find(top().getWindow().getDecorView(), androidx.drawerlayout.widget.DrawerLayout.class);
        if (drawer != null && drawer.isDrawerOpen(android.view.Gravity.START)) return;
        androidx.appcompat.widget.Toolbar toolbar = find(top().getWindow().getDecorView(), androidx.appcompat.widget.Toolbar.class);
        if (toolbar == null) throw new IllegalArgumentException("No toolbar on " + top().getClass().getSimpleName());
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                // The slide moves when the screen is drawn (computeScroll); nothing draws here, so it is moved on.
                for (int frame = 0; frame < 40 && drawer != null && !drawer.isDrawerOpen(android.view.Gravity.START); frame++) {
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                    drawer.computeScroll();
                }
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("The toolbar has no menu button");
    }

    /**
     * Answers the app's latest camera or gallery request with a picture file, as the chosen app would: the camera
     * writes it to the app's output address, the gallery (a media store stand-in) hands back an address whose
     * file path column names it. Without a file, a plain 400x300 green picture is made.
     */
    public File supplyPicture(File picture) {
        Intent request = lastExternalIntent;
        Activity activity = top();
        try {
            if (picture == null) {
                picture = new File("target/pictures/picture-" + System.currentTimeMillis() + ".png").getAbsoluteFile();
                picture.getParentFile().mkdirs();
                Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.rgb(46, 125, 50));
                try (FileOutputStream out = new FileOutputStream(picture)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
            if (request != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
                Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
                    Files.copy(picture.toPath(), out);
                }
                shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
            } else if (request != null && Intent.ACTION_PICK.equals(request.getAction())) {
                Gallery.path = picture.getAbsolutePath();
                Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
                Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
                shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
            } else {
                throw new IllegalStateException("The app asked for no picture (latest: " + request + ")");
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        settle();
        return picture;
    }

    /** The phone's media store as far as a picked picture goes: one row whose file path column names it. */
    public static final class Gallery extends android.content.ContentProvider {
        static String path;

        @Override public boolean onCreate() { return true; }
        /**
         * Every query gets this one row, whatever address, columns or selection it names, unlike
         * the phone's media store.
         */
        @Override public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Writes change nothing here: insert gives null, and delete and update report no rows.
         */
        @Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    private static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The display's frames for the given time: the clock moves on and the screen is drawn, which runs animations. */
    private void frames(long millis) {
        View decor = top().getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    /** Taps the toolbar's navigation button (the drawer's menu icon). */
    public void menu() {
        androidx.appcompat.widget.Toolbar toolbar = find(top().getWindow().getDecorView(), androidx.appcompat.widget.Toolbar.class);
        if (toolbar == null) throw new IllegalArgumentException("No toolbar on " + top().getClass().getSimpleName());
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof android.widget.ImageButton && ((android.widget.ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                child.performClick();
                frames(1000);
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("The toolbar has no navigation button");
    }

    /** The user waits: the phone's clock moves on (Robolectric's stands still otherwise), then the screen settles. */
    public void waitFor(java.time.Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        settle();
    }

    /** The phone's position: the geocoder learns the address there (city/district/street/number), if given,
     *  and every location provider reports the fix. */
    public void fix(double lat, double lng, String address) {
        if (address != null && !address.isEmpty()) HostGeocoder.addPlace(lat, lng, address);
        android.location.LocationManager manager = (android.location.LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        for (String provider : manager.getAllProviders()) {
            android.location.Location location = new android.location.Location(provider);
            location.setLatitude(lat);
            location.setLongitude(lng);
            location.setAccuracy(10);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(location);
        }
        settle();
    }

    public void back() {
        pace();
        top().onBackPressed();
        settle();
    }

    public String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the visible views: open dialogs first, then the screen. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : roots()) collect(root, texts);
        return texts;
    }

    /** The dialogs on the screen: those of the top screen (a dialog of a closed or covered screen is not seen). */
    private List<Dialog> shownDialogs() {
        List<Dialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            android.content.Context context = dialog.getContext();
            while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
                context = ((android.content.ContextWrapper) context).getBaseContext();
            }
            if (dialog.isShowing() && !(context instanceof Activity && context != top())) shown.add(dialog);
        }
        return shown;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : shownDialogs()) {
            if (dialog.getWindow() != null) roots.add(dialog.getWindow().getDecorView());
        }
        if (top() != null) roots.add(top().getWindow().getDecorView());
        return roots;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString();
            if (text.isEmpty() && view instanceof EditText && textView.getHint() != null) text = "[" + textView.getHint() + "]";
            if (!text.isEmpty()) texts.add(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    private static View findByText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Draws the screen, and any open dialog over it, into a PNG file. */
    public File screenshot(File file) throws IOException {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : shownDialogs()) {
            if (dialog.getWindow() == null) continue;
            View dialogView = dialog.getWindow().getDecorView();
            canvas.save();
            // Each dialog is centred and the whole screen is dimmed by a fixed 96 of 255, whatever
            // the dialog window's gravity or dim amount, unlike the phone's window manager.
            canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
            canvas.drawARGB(96, 0, 0, 0);
            dialogView.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
