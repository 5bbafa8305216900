/*
 * Runs the navigation drawer: a profile avatar and the driver's name above a list of menu rows.
 * The rows open other screens or the system app settings, reset tasks on the test server, or log
 * out. The avatar's file path is kept under the "PP" key in secure preferences opened in onCreate.
 * Gallery picks and camera shots come back in onActivityResult, are decoded by
 * decodeScaledRotatedBitmap, and their path is stored there. createImageUri records the camera's
 * target file in imagePath, which onSaveInstanceState carries across recreation. The activity must
 * call setupDrawer, and onCreateView must have run, before openDrawer or closeDrawer work.
 */
package com.gardelia.copilot.modules.main.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;
import com.gardelia.copilot.R;
import com.gardelia.copilot.VOdin;
import com.gardelia.copilot.api.ApiHelper;
import com.gardelia.copilot.model.accountmodel.AccountModel;
import com.gardelia.copilot.modules.login.LoginActivity;
import com.gardelia.copilot.modules.main.RootActivity;
import com.gardelia.copilot.modules.navigation.AccountActivity;
import com.gardelia.copilot.modules.navigation.AppointmentActivity;
import com.gardelia.copilot.modules.navigation.ChangePasswordActivity;
import com.gardelia.copilot.modules.navigation.FeedbackActivity;
import com.gardelia.copilot.modules.navigation.TrafficPolicyActivity;
import com.gardelia.copilot.modules.navigation.UrlActivity;
import com.gardelia.copilot.network.interfaces.LoginInterface;
import com.garrevo.common.api.VApiHelper;
import com.garrevo.common.helpers.secure.SharedPreferenceManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DrawerFragment extends Fragment {

    protected ImageView avatarView;
    /**
     * Menu rows in display order. The click handler maps list positions to actions, so adding or
     * reordering rows here changes what each position does.
     */
    private ArrayList<DrawerItem> items;
    private ListView menuList;
    private TextView nameView;
    private View drawerView;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private DrawerAdapter adapter;
    /**
     * Absolute path of the file handed to the camera by createImageUri. It stays empty until a
     * capture has been started, or is restored from saved state.
     */
    private String imagePath = "";
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Secure preferences holding the avatar path under "PP" and the login flags that logout
     * clears. They are opened in onCreate.
     */
    protected SharedPreferences prefs;

    /**
     * Decodes the image at path scaled down toward width by height and turned upright from its
     * EXIF orientation. A first pass reads only the bounds. The sample size starts at 2, becomes
     * the rounded height ratio when the photo is taller than height, then the rounded width ratio
     * if the reduced width is still too wide. Example: 4000x3000 to 200x200 gives 3000/200 = 15;
     * 4000/15 = 266 > 200, so 4000/200 = 20.
     */
    public static Bitmap decodeScaledRotatedBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        final int photoHeight = options.outHeight;
        final int photoWidth = options.outWidth;
        // RGB_565 uses two bytes per pixel instead of four, halving memory at the cost of alpha
        // and colour depth.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        int inSampleSize = 2;
        if (photoHeight > height) {
            // A ratio under 1.5, such as 250/200, rounds to 1, so such a photo is decoded at full
            // size rather than halved.
            inSampleSize = Math.round((float) photoHeight / (float) height);
        }
        if ((photoWidth / inSampleSize) > width) {
            inSampleSize = Math.round((float) photoWidth / (float) width);
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        Matrix matrix = new Matrix();
        // This decode feeds the rotation branches only. When no rotation applies, its result is
        // not returned.
        Bitmap bm = BitmapFactory.decodeFile(path, options);
        // rotate according to the EXIF orientation
        try {
            ExifInterface ei = null;
            try {
                ei = new ExifInterface(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If EXIF cannot be read, orientation is 0, which matches none of the rotations, so
            // the image comes back unrotated.
            int orientation = ei != null ? ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) : 0;
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                // The rotated copy is filtered for smoother scaling. For 90 and 270 its width and
                // height swap.
                return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            }
        } catch (OutOfMemoryError e) {
            // fall back to an unrotated decode
        }
        // Reached for normal orientation, for missing or unreadable EXIF, or when rotating ran out
        // of memory. The file is decoded again with the same sample size, and that bitmap is
        // returned unrotated.
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The avatar is reloaded at 200x200 on every resume, so a path stored while the fragment
        // was paused shows up. With no stored path, the bundled avatar is used.
        if (prefs.getString("PP", null) != null) {
            setAvatar(decodeScaledRotatedBitmap(prefs.getString("PP", null), 200, 200));
        } else {
            setAvatar(BitmapFactory.decodeResource(getResources(), R.drawable.avatar));
        }
    }

    /**
     * drawerLayout comes only from setupDrawer and drawerView only from onCreateView, so both must
     * have run before this or openDrawer.
     */
    public void closeDrawer() {
        drawerLayout.closeDrawer(drawerView);
    }

    public String getImagePath() {
        return imagePath;
    }

    public void openAccount() {

        Intent intent = new Intent(getActivity(), AccountActivity.class);
        getActivity().startActivity(intent);
    }

    public void openAppointment() {
        Intent intent = new Intent(getActivity(), AppointmentActivity.class);
        getActivity().startActivity(intent);
    }

    public void openChangePassword() {
        Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
        getActivity().startActivity(intent);
    }

    public void openDrawer() {
        drawerLayout.openDrawer(drawerView);
    }

    public void openFeedback() {
        Intent intent = new Intent(getActivity(), FeedbackActivity.class);
        getActivity().startActivity(intent);
    }


    public void openTrafficPolicy() {
        Intent intent = new Intent(getActivity(), TrafficPolicyActivity.class);
        getActivity().startActivity(intent);
    }

    public void openPrivacyPolicy() {

        // UrlActivity receives the privacy address from string resources under the "url" extra.
        Intent intent = new Intent(getActivity(), UrlActivity.class);
        intent.putExtra("url", getResources().getString(R.string.PRIVACY_URL));
        getActivity().startActivity(intent);

    }

    public void setAvatar(Bitmap bitmap) {
        // A null bitmap, for example from a missing or unreadable file, leaves the current image
        // unchanged.
        if (bitmap != null) avatarView.setImageBitmap(bitmap);
    }

    /**
     * Makes a timestamped PNG path in a Copilot folder on external storage, creating the folder
     * first if needed. The path is kept in imagePath so onActivityResult can decode the photo the
     * camera writes there.
     */
    public Uri createImageUri() {

        File f = new File(Environment.getExternalStorageDirectory() + File.separator + "Copilot");
        if (!f.exists()) {
            f.mkdirs();
        }

        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Copilot", System.currentTimeMillis() + ".png");
        Uri uri = null;
        // From API 24, file Uris may not be handed to another app. The camera therefore gets a
        // FileProvider content Uri whose authority is the package name plus ".provider", and older
        // versions get a plain file Uri.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        imagePath = file.getAbsolutePath();
        return uri;
    }


    /**
     * Binds the drawer toggle to the given toolbar and stores drawerLayout for openDrawer and
     * closeDrawer. fragmentId is not read.
     */
    public void setupDrawer(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {

        this.drawerLayout = drawerLayout;

        // Every slide, open and close invalidates the options menu so it is rebuilt for the
        // drawer's current state. ON and OFF are the toggle's open and close descriptions.
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.ON, R.string.OFF) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                DrawerFragment.this.getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                DrawerFragment.this.getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                DrawerFragment.this.getActivity().invalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }
        };

        this.drawerLayout.setDrawerListener(drawerToggle);

        // syncState is posted so it runs after layout, when the drawer's restored open or closed
        // state is known and the toolbar icon can match it.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // Request 2000 is the camera capture started in onCreateView, and 1000 is the gallery pick.
        if (resultCode == Activity.RESULT_OK && requestCode == 2000) {

            SharedPreferences.Editor editor = null;

            // The camera wrote to the path chosen by createImageUri. That path is decoded at
            // 500x500 and saved as the avatar path, even if decoding returns null.
            Bitmap bmap = decodeScaledRotatedBitmap(getImagePath(), 500, 500);

            editor = prefs.edit();
            editor.putString("PP", getImagePath());
            editor.apply();
            setAvatar(bmap);

        } else if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            // Some pickers return OK without data. A null intent leaves both the preferences and
            // the avatar untouched.
            if (intent != null) {
                Bitmap bmap = null;


                Uri uri = intent.getData();
                SharedPreferences.Editor editor = prefs.edit();

                String[] filePath = {MediaStore.Images.Media.DATA};
                // The picked content Uri is resolved to a file path through the MediaStore DATA
                // column. If the cursor is empty or has no path, bmap stays null and setAvatar leaves
                // the current image in place.
                Cursor c = getActivity().getContentResolver().query(uri, filePath, null, null, null);

                if (c != null && c.moveToFirst()) {
                    String path = c.getString(c.getColumnIndex(filePath[0]));
                    // A picture with no file path (provider-backed or cloud) is not taken.
                    if (path != null) {
                        editor.putString("PP", path);
                        bmap = decodeScaledRotatedBitmap(path, 500, 500);
                    }
                }
                if (c != null) {
                    c.close();
                }
                // Applied even when no path was found. In that case the editor holds no change,
                // and the previous "PP" value stays.
                editor.apply();
                setAvatar(bmap);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences are opened here, before onCreateView and onResume read them.
        prefs = SharedPreferenceManager.getPreferences(VOdin.getInstance().getContext().getApplicationContext(), "data_sc_pref");
        // The camera's file path outlives a recreation of the fragment while the camera is open.
        if (savedInstanceState != null) imagePath = savedInstanceState.getString("imagePath", "");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imagePath", imagePath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This inflated view becomes drawerView, the panel that openDrawer and closeDrawer move.
        drawerView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        navigationView = drawerView.findViewById(R.id.navigation);
        menuList = navigationView.findViewById(R.id.lst_menu_items);

        avatarView = drawerView.findViewById(R.id.imgProfile_drawer);
        menuList.setDivider(ContextCompat.getDrawable(getActivity(), R.drawable.seperator));

        // Each check is negated twice, so the saved avatar loads here when either read or write
        // storage access is granted.
        if (!(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                || !(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            if (prefs.getString("PP", null) != null) {
                setAvatar(decodeScaledRotatedBitmap(prefs.getString("PP", null), 200, 200));
            } else {
                setAvatar(BitmapFactory.decodeResource(getResources(), R.drawable.avatar));
            }
        }

        // Tapping the avatar offers gallery or camera. The gallery picker opens only when read
        // access is granted and returns with request 1000. Without that access, the tap does
        // nothing.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setTitle(getResources().getString(R.string.EDIT_AVATAR));
                dialogBuilder.setPositiveButton(getResources().getString(R.string.GALLERY), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, 1000);
                        }
                    }
                });
                dialogBuilder.setNegativeButton(getResources().getString(R.string.CAMERA), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Any missing permission is requested; the camera opens on the next tap.
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                            // The permission result arrives in the activity, and
                            // onRequestPermissionsResult here only passes it up, so the user has
                            // to tap Camera again.
                            ActivityCompat.requestPermissions(getActivity(), new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA,}, 0);

                        } else {
                            Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // createImageUri sets imagePath before the camera starts, so the
                            // request 2000 result knows which file to decode.
                            pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, createImageUri());
                            startActivityForResult(pictureIntent, 2000);
                        }
                    }
                });
                dialogBuilder.show();
            }
        });

        nameView = drawerView.findViewById(R.id.nav_drawer_name);
        // Each link of the account chain is checked in turn. If the account or driver is missing,
        // the name view keeps its layout text, and a null name shows as empty.
        if (VOdin.getInstance() != null)
            if (VOdin.getInstance().getAccount() != null)
                if (VOdin.getInstance().getAccount().driver != null) {
                    nameView.setText(VOdin.getInstance().getAccount().driver.name != null ? VOdin.getInstance().getAccount().driver.name : "");
                }

        // The avatar is loaded again here whatever the storage permission, at the same 200x200
        // size.
        if (prefs.getString("PP", null) != null) {
            setAvatar(decodeScaledRotatedBitmap(prefs.getString("PP", null), 200, 200));
        } else {
            setAvatar(BitmapFactory.decodeResource(getResources(), R.drawable.avatar));
        }

        items = new ArrayList<DrawerItem>();
        items.add(new DrawerItem(ContextCompat.getDrawable(getActivity(), R.drawable.icon_traffic_policy), getActivity().getResources().getString(R.string.TRAFFIC_POLICY)));
        items.add(new DrawerItem(ContextCompat.getDrawable(getActivity(), R.drawable.icon_profile_red), getActivity().getResources().getString(R.string.ACCOUNT)));
        items.add(new DrawerItem(ContextCompat.getDrawable(getActivity(), R.drawable.icon_password), getActivity().getResources().getString(R.string.CHANGE_PASSWORD)));
        items.add(new DrawerItem(ContextCompat.getDrawable(getActivity(), R.drawable.icon_calender), getActivity().getResources().getString(R.string.APPOINTMENT)));
        items.add(new DrawerItem(ContextCompat.getDrawable(getActivity(), R.drawable.icon_settings), getActivity().getResources().getString(R.string.SETTINGS)));
        items.add(new DrawerItem(ContextCompat.getDrawable(getActivity(), R.drawable.icon_feedback), getActivity().getResources().getString(R.string.FEEDBACK)));
        items.add(new DrawerItem(ContextCompat.getDrawable(getActivity(), R.drawable.icon_agreement), getActivity().getResources().getString(R.string.PRIVACY)));
        // Help is built with visible false, so DrawerAdapter leaves its row's text and icon unset.
        // No case handles position 7, so tapping it does nothing.
        items.add(new DrawerItem(ContextCompat.getDrawable(getActivity(), R.drawable.icon_help), getActivity().getResources().getString(R.string.HELP), false));
        // Clear tasks is added only for a session on the test server. Because of this, Logout sits
        // at position 8 on the production server and at 9 on the test server, which is why the
        // click handler branches on isOnTestServer() at position 8.
        if (VOdin.getInstance().isOnTestServer())
            items.add(new DrawerItem(ContextCompat.getDrawable(getActivity(), R.drawable.icon_help), getActivity().getResources().getString(R.string.CLEAR_TASKS)));
        // Logout is always the last row: position 8 normally, 9 when Clear tasks is present.
        items.add(new DrawerItem(ContextCompat.getDrawable(getActivity(), R.drawable.icon_exit), getActivity().getResources().getString(R.string.LOGOUT)));
        adapter = new DrawerAdapter();
        menuList.setAdapter(adapter);

        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = null;

                switch (position) {

                    case 0:
                        openTrafficPolicy();
                        break;

                    case 1:
                        openAccount();
                        break;

                    case 2:
                        openChangePassword();
                        break;

                    case 3:
                        openAppointment();
                        break;

                    // Position 4 opens this app's system details page. If no activity handles
                    // that, it falls back to the general application list.
                    case 4:
                        try {
                            intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                            startActivity(intent);
                        }
                        break;

                    case 5:
                        // feedback
                        openFeedback();
                        break;

                    case 6:
                        openPrivacyPolicy();
                        break;

                    case 8:
                        // On the test server, position 8 is Clear tasks: the loading view is
                        // hidden when the call ends either way, and data is reloaded only when a
                        // response arrives.
                        if (VOdin.getInstance().isOnTestServer()) {
                            ((RootActivity) getActivity()).showProgress();
                            // showProgress comes first, so the loading view is already up before
                            // either callback can hide it.
                            VApiHelper.getInstance().createSessionRetrofit().create(LoginInterface.class).clearTasks().enqueue(new Callback<AccountModel>() {
                                @Override
                                public void onFailure(Call<AccountModel> call, Throwable t) {
                                    // The home screen may have closed meanwhile; then there is nothing to update.
                                    if (getActivity() == null) return;
                                    ((RootActivity) getActivity()).hideProgress();
                                }

                                @Override
                                public void onResponse(Call<AccountModel> call, Response<AccountModel> response) {

                                    if (getActivity() == null) return;
                                    ((RootActivity) getActivity()).hideProgress();
                                    ((RootActivity) getActivity()).loadData();

                                }
                            });
                            break;

                        } else {
                            //logout
                            getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            // The production logout clears remember_me, the avatar path and the
                            // base URL. It then starts LoginActivity with NEW_TASK and CLEAR_TASK,
                            // so no earlier screen remains behind it. Unlike position 9, it leaves
                            // vektor_token, the API session and VOdin as they were.
                            intent = new Intent(getActivity(), LoginActivity.class);
                            ApiHelper.setBaseUrl(null);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putBoolean("remember_me", false);
                            editor.putString("PP", null);
                            editor.apply();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            break;
                        }
                    // Reached only on the test server, where Logout is the tenth row. Beyond the
                    // steps above, it also clears vektor_token, drops the API session and resets
                    // VOdin before the login screen starts.
                    case 9:
                        //logout
                        getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        intent = new Intent(getActivity(), LoginActivity.class);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("remember_me", false);
                        editor.putString("vektor_token", null);
                        editor.putString("PP", null);
                        editor.apply();
                        ApiHelper.setBaseUrl(null);
                        VApiHelper.getInstance().setSession(null);
                        VOdin.reset();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);

                        break;
                }
            }
        });
        return drawerView;
    }

    /**
     * One menu row: an icon, a title and whether the row is filled in. The two-argument
     * constructor always makes a visible row.
     */
    private class DrawerItem {
        private Drawable icon;
        private String title;
        private boolean visible;

        public Drawable getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public boolean isVisible() {
            return visible;
        }

        DrawerItem(Drawable icon, String title) {
            this.icon = icon;
            this.title = title;
            this.visible = true;
        }

        DrawerItem(Drawable icon, String title, boolean visible) {
            this.icon = icon;
            this.title = title;
            this.visible = visible;
        }
    }

    /**
     * Reads the fragment's items list directly, so rows appear in the order the items were added
     * and match the click handler's positions.
     */
    private class DrawerAdapter extends ArrayAdapter<DrawerItem> {

        public DrawerAdapter() {
            super(getActivity(), R.layout.drawer_row, items);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Rows are recycled, so a new one is inflated only when the ListView has no old row to
            // reuse.
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(R.layout.drawer_row, parent, false);
            }

            DrawerItem item = items.get(position);

            // Only visible items set text, colour and icon. An invisible item's row shows whatever
            // its view already holds.
            if (item.isVisible()) {
                TextView textView = view.findViewById(R.id.nav_row_text);
                textView.setText(item.getTitle());
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorPrimary));

                ImageView icon = view.findViewById(R.id.nav_row_image);
                icon.setImageDrawable(item.getIcon());
            }

            return view;
        }
    }
}
