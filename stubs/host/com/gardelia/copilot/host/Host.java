// The host's part of running the app under Robolectric (not app code): it plays the phone's activity manager,
// starting the activities that the app's own startActivity calls ask for, finishing them, waiting for the app's
// network calls, and reading what the screen shows (texts, toasts, dialogs, screenshots). The start run and the
// tests drive the app through it.
package com.gardelia.copilot.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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

    public <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        Intent launch = intent != null ? intent : new Intent();
        launch.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), activityClass));
        follow(launch);
        T activity = activityClass.cast(top());
        settle();
        return activity;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper, waits for the app's calls to the server, and follows started or finished screens. */
    @SuppressWarnings("unchecked")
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
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> controller = stack.get(i);
                if (controller.get().isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i);
                    controller.pause().stop().destroy();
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
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getClass() == activityClass) {
                    while (stack.size() > i + 1) {
                        stack.remove(stack.size() - 1).pause().stop().destroy();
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
        controller.setup();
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
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && id != 0 && dialog.findViewById(id) != null) return dialog.findViewById(id);
        }
        View view = id == 0 ? null : activity.findViewById(id);
        if (view == null) throw new IllegalArgumentException("No view with id " + idName + " on " + activity.getClass().getSimpleName());
        return view;
    }

    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
        settle();
    }

    public void click(String idName) {
        view(idName).performClick();
        settle();
    }

    /** Clicks the visible view (in a dialog first, then on the screen) whose text is the given one. */
    public void clickText(String text) {
        for (View root : roots()) {
            View found = findByText(root, text);
            if (found != null) {
                View clickable = found;
                while (!clickable.isClickable() && clickable.getParent() instanceof View) clickable = (View) clickable.getParent();
                clickable.performClick();
                settle();
                return;
            }
        }
        throw new IllegalArgumentException("No visible view says " + text);
    }

    /** Chooses the row of a list (in a dialog first, then on the screen) that shows the given text. */
    public void chooseRow(String text) {
        for (View root : roots()) {
            View row = findByText(root, text);
            if (row == null) continue;
            while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
            if (!(row.getParent() instanceof AdapterView)) throw new IllegalArgumentException(text + " is not on a list row");
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
            settle();
            return;
        }
        throw new IllegalArgumentException("No visible row says " + text);
    }

    /** Permissions the phone already holds for the app (given earlier in the system settings), e.g. ACCESS_COARSE_LOCATION. */
    public void grant(String... permissions) {
        for (String permission : permissions) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.contains(".") ? permission : "android.permission." + permission);
        }
    }

    /** A fix from the phone's location providers, and the address ("city, district, street, no") its geocoder gives there. */
    public void locationFix(double lat, double lng, String address) {
        HostGeocoder.set(lat, lng, address);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        for (String provider : manager.getAllProviders()) {
            if (!manager.isProviderEnabled(provider)) shadowOf(manager).setProviderEnabled(provider, true);
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) continue;
            Location fix = new Location(provider);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            fix.setAccuracy(10);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(fix);
        }
        settle();
    }

    /** Sets the open date picker to a day (month 1-12) and presses its OK button; the picker keeps to its own limits. */
    public void pickDate(int year, int month, int day) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof DatePickerDialog) {
                ((DatePickerDialog) dialog).updateDate(year, month - 1, day);
                ((DatePickerDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                settle();
                return;
            }
        }
        throw new IllegalStateException("No date picker is open");
    }

    /** Answers the app's pending permission request, as the user would in the system dialog. */
    public void answerPermissions(boolean grant) {
        Activity activity = top();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) return;
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions[i]);
            results[i] = grant ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED;
        }
        externalIntents.removeIf(intent -> "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
    }

    public void back() {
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

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.getWindow() != null) roots.add(dialog.getWindow().getDecorView());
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
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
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
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing() || dialog.getWindow() == null) continue;
            View dialogView = dialog.getWindow().getDecorView();
            canvas.save();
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
