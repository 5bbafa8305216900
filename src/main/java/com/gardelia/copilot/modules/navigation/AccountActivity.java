/*
 * Lets the driver view and edit their account profile (name, licence, phone, gender, birthday and
 * avatar) next to read-only vehicle details. onCreate fills the views from the account held by
 * VOdin.getInstance() and copies editable values into a fresh DriverModel. As the user edits,
 * listeners update that model and raise the shared modified flag. Leaving through back, home or
 * done asks to save only when modified is set, and saveAccount builds the request from the views
 * and sends it through Retrofit. Avatar pictures come from the gallery (request 1000) or the
 * camera (request 2000); their file path is kept under the "PP" preference and decoded by
 * decodeScaledBitmap.
 */
package com.gardelia.copilot.modules.navigation;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.gardelia.copilot.R;
import com.gardelia.copilot.VOdin;
import com.gardelia.copilot.model.accountmodel.DriverModel;
import com.gardelia.copilot.model.accountmodel.UpdateModel;
import com.gardelia.copilot.modules.base.BaseActivity;
import com.gardelia.copilot.modules.main.RootActivity;
import com.gardelia.copilot.network.interfaces.UpdateInterface;
import com.garrevo.common.api.VApiHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

/**
 * Extends BaseActivity, which supplies the preferences object and the showMessage, showProgress
 * and hideProgress helpers used below.
 */
public class AccountActivity extends BaseActivity {

    private EditText nameEditText;
    private EditText licenceEditText;
    private EditText phoneEditText;
    private ImageView nameIcon;
    private ImageView licenceIcon;
    private ImageView phoneNumberIcon;
    private ImageView genderIcon;
    private TextView plateText;
    private TextView emailText;
    private TextView genderText;
    private TextView birthdayText;
    private TextView carModelText;
    private TextView carYearText;
    private TextView fuelTypeText;
    private TextView transmissionText;
    private ImageView homeIcon;
    private ImageView avatarImage;
    /**
     * Dirty flag set by every edit listener, the gender dialog and the date picker; it decides
     * whether leaving the screen shows the save dialog.
     */
    private boolean modified = false;
    /**
     * File path of the most recent camera target: createImageUri sets it, and it is read when
     * request 2000 returns. It is saved across recreation under "photoPath".
     */
    private String photoPath = "";
    /**
     * Outgoing update model. onCreate seeds gender, birthday, licence and phone from the stored
     * account, and saveAccount fills in the rest just before sending.
     */
    private DriverModel driver;
    private TextView doneButton;
    private DatePickerDialog datePickerDialog;
    /**
     * Birthday as loaded or picked. It is null when the account has none and nothing was picked,
     * in which case the date picker opens on today.
     */
    private DateTime birthDate;
    private Dialog genderDialog;
    private ImageView birthIcon;


    /**
     * Builds a fresh two-entry list dialog on each call. Position 0 maps to code "K" and any other
     * position to "E". The shown text and the model are updated together, then the dialog closes
     * itself.
     */
    private void showGenderDialog() {

        genderDialog = new Dialog(this);
        genderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        genderDialog.setContentView(R.layout.choose_item_list);

        final ArrayList<String> genders = new ArrayList<>();
        genders.add("Kadın");
        genders.add("Erkek");

        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, genders);

        ListView listView = genderDialog.findViewById(R.id.itemList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                modified = true;
                if (position == 0) {
                    driver.gender = "K";
                    genderText.setText("Kadın");
                } else {
                    driver.gender = "E";
                    genderText.setText("Erkek");
                }
                genderDialog.dismiss();
            }
        });

        genderDialog.show();
    }


    /**
     * Expects a 1-based month, as Joda's getMonthOfYear gives, and shifts it down by one because
     * DatePickerDialog counts months from 0. hour and minute only feed the Calendar built from the
     * chosen date; callers pass 0.
     */
    private void showDatePicker(final int day, final int month, final int year, final int hour, final int minute) {

        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // monthOfYear arrives 0-based and Calendar.set also takes a 0-based month, so no
                // shift is needed here.
                calendar.set(year, monthOfYear, dayOfMonth, hour, minute);
                birthDate = new DateTime(calendar.getTimeInMillis());
                modified = true;
                // The birthday is stored as an int in yyyyMMdd form: picking 14 March 1990 gives
                // 19900314 in the model and 14/03/1990 on screen.
                driver.birthday = Integer.valueOf(birthDate.toString("yyyyMMdd"));
                birthdayText.setText(birthDate.toString("dd/MM/yyyy"));
                datePickerDialog.dismiss();
            }
        };

        datePickerDialog = new DatePickerDialog(this, dateSetListener, year, month-1, day);
        datePickerDialog.setCancelable(true);
        datePickerDialog.show();

    }

    /**
     * Decodes an image file scaled down toward maxWidth by maxHeight in RGB_565 and turned upright
     * from its EXIF orientation. A first bounds-only pass reads the size without allocating
     * pixels, then the sample size is chosen and the real decode runs.
     */
    public static Bitmap decodeScaledBitmap(String path, int maxWidth, int maxHeight) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        int scaledWidth;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // Starts at 2, is replaced by the height ratio if the height is over the limit, then by
        // the width ratio if the width would still exceed its limit. For 4000x3000 at 500x500:
        // round(3000/500)=6, 4000/6=666 is over 500, so round(4000/500)=8 is used. A 300x200 image
        // keeps 2; a 400x600 image gets round(600/500)=1.
        int inSampleSize = 2;
        if (actualHeight > maxHeight) {
            inSampleSize = Math.round((float)actualHeight / (float)maxHeight);
        }
        scaledWidth = actualWidth / inSampleSize;
        if (scaledWidth > maxWidth) {
            inSampleSize = Math.round((float)actualWidth / (float)maxWidth);
        }
        options.inSampleSize = inSampleSize;

        options.inJustDecodeBounds = false;

        Matrix matrix = new Matrix();
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        try {
            ExifInterface exif = null;
            try {
                exif = new ExifInterface(path);
            } catch (IOException e) {
                e.printStackTrace();
            }
// the EXIF orientation decides how far the image is rotated
            int orientation = 0;
            if (exif != null) {
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            }

            // Each rotated branch returns a new bitmap built through the matrix. Any other
            // orientation, including NORMAL and the mirrored ones, falls through to the final
            // decode.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

        } catch (OutOfMemoryError e) {
            // fall back to a plain decode without rotation
        }

        // Reached when no rotation applies or after an OutOfMemoryError; it decodes the file a
        // second time with the same options rather than reusing the earlier bitmap.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * A null bitmap from a failed decode is ignored, so the current avatar stays on screen.
     */
    private void setAvatar(Bitmap bitmap) {

        if (bitmap != null) {
            avatarImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Yes calls saveAccount, which leaves the screen only when the server accepts the update. No
     * returns to RootActivity without saving, dropping the edits.
     */
    public void showSaveDialog() {
        AlertDialog.Builder saveDialog = new AlertDialog.Builder(this);
        saveDialog.setTitle(getString(R.string.Do_YOU_WANT_TO_SAVE));
        saveDialog.setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveAccount();
            }
        });
        saveDialog.setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(AccountActivity.this, RootActivity.class);
                // CLEAR_TOP together with SINGLE_TOP brings back an existing RootActivity instance
                // and removes the activities above it instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        saveDialog.show();
    }

    /**
     * Handles the two picture requests started from the avatar dialog. Both store the picture's
     * path under "PP" so it is shown again on the next visit, then display the decoded bitmap.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Bitmap bm = null;

        if (resultCode == Activity.RESULT_OK && requestCode == 2000) {

            // The camera wrote into the file made by createImageUri, so the stored photoPath gives
            // the picture, not the returned intent; this is why photoPath is kept across
            // recreation.
            bm = decodeScaledBitmap(getPhotoPath(), 500, 500);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("PP", this.getPhotoPath());
            editor.apply();

            setAvatar(bm);

        } else if (resultCode == Activity.RESULT_OK && requestCode == 1000 && data != null) {

            Uri selectedImage = data.getData();

            SharedPreferences.Editor editor = preferences.edit();

            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // The MediaStore DATA column is queried to turn the picked content URI into a file
            // path for BitmapFactory and for "PP". If no row or no path comes back, the path and
            // bitmap are left unchanged.
            Cursor c = this.getContentResolver().query(selectedImage, filePathColumn, null, null, null);

            if (c != null && c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(filePathColumn[0]);
                String picturePath = c.getString(columnIndex);

                // A picture with no file path (provider-backed or cloud) is not taken.
                if (picturePath != null) {
                    editor.putString("PP", picturePath);

                    bm = decodeScaledBitmap(picturePath, 500, 500);
                }
            }

            if (c != null) c.close();
            // apply runs even when nothing was put, which leaves "PP" as it was.
            editor.apply();

            setAvatar(bm);
        }

    }

    @Override
    public void onBackPressed() {
        if (modified) {
            showSaveDialog();
        } else {
            Intent intent = new Intent(this, RootActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // The camera's file path outlives a recreation of this screen while the camera is open.
        if (savedInstanceState != null) photoPath = savedInstanceState.getString("photoPath", "");


        homeIcon = findViewById(R.id.home_icon);
        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (modified) {
                    showSaveDialog();
                } else {
                    Intent intent = new Intent(AccountActivity.this, RootActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // The home icon passes isOpen true, while the done button below passes false.
                    intent.putExtra("isOpen", true);
                    startActivity(intent);
                }
            }
        });

        doneButton = findViewById(R.id.doneButton);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (modified) {
                    showSaveDialog();
                }else {
                    Intent intent = new Intent(AccountActivity.this, RootActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("isOpen", false);
                    startActivity(intent);
                }
            }
        });

        nameEditText = findViewById(R.id.nameTextView);
        plateText = findViewById(R.id.plateText);
        emailText = findViewById(R.id.personal_info_email);
        genderText = findViewById(R.id.personal_info_gender);
        birthdayText = findViewById(R.id.personal_info_birthday);
        licenceEditText = findViewById(R.id.personal_info_licence);
        phoneEditText = findViewById(R.id.personal_info_phoneNumber);
        carModelText = findViewById(R.id.carModel);
        carYearText = findViewById(R.id.carYear);
        fuelTypeText = findViewById(R.id.fuelType);
        transmissionText = findViewById(R.id.transmissionType);
        avatarImage = findViewById(R.id.imgAvatar);

        nameIcon = findViewById(R.id.name_icon);
        licenceIcon = findViewById(R.id.licence_icon);
        phoneNumberIcon = findViewById(R.id.phoneNumber_icon);
        genderIcon = findViewById(R.id.gender_icon);
        birthIcon = findViewById(R.id.birth_icon);


        // Only the name icon is tinted with colorAccent; the other icons keep their drawable
        // colours.
        nameIcon.getDrawable().setColorFilter(ContextCompat.getColor(AccountActivity.this, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        nameIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Focuses the field and forces the keyboard open, since the window starts with the
                // soft input hidden.
                nameEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager)getSystemService(AccountActivity.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

        licenceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                licenceEditText.requestFocus();
                // Puts the cursor after the existing text so typing appends to it.
                licenceEditText.setSelection(licenceEditText.getText().length());
                InputMethodManager imm = (InputMethodManager)getSystemService(AccountActivity.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

        phoneNumberIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                phoneEditText.requestFocus();
                phoneEditText.setSelection(phoneEditText.getText().length());
                InputMethodManager imm = (InputMethodManager)getSystemService(AccountActivity.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });

        genderIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the text view's own click listener, so the icon and the text open
                // the same dialog.
                genderText.performClick();
            }
        });

        birthIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                birthdayText.performClick();
            }
        });


        // Name and email are shown but not copied into driver; saveAccount derives name and
        // surname from the name field at save time.
        nameEditText.setText(VOdin.getInstance().getAccount().driver.fullName);
        emailText.setText(VOdin.getInstance().getAccount().driver.email);
        driver = new DriverModel();

        if (VOdin.getInstance().getAccount().driver.gender != null) {
            genderText.setText(VOdin.getInstance().getAccount().driver.gender);
            driver.gender = VOdin.getInstance().getAccount().driver.gender;
        }
        // A value of 0 means no birthday. Otherwise the stored int, e.g. 19900314, is parsed as
        // yyyyMMdd for display and for seeding the picker.
        if (VOdin.getInstance().getAccount().driver.birthday != 0){


            DateTime parsedDate = DateTimeFormat.forPattern("yyyyMMdd").parseDateTime(String.valueOf(VOdin.getInstance().getAccount().driver.birthday));
            birthDate = parsedDate;
            birthdayText.setText(parsedDate.toString("dd/MM/yyyy"));
            driver.birthday = Integer.valueOf(birthDate.toString("yyyyMMdd"));

        }

        if (VOdin.getInstance().getAccount().driver.licenceId != null) {
            licenceEditText.setText(VOdin.getInstance().getAccount().driver.licenceId);
            driver.licenceId = VOdin.getInstance().getAccount().driver.licenceId;
        }
        if (VOdin.getInstance().getAccount().driver.phoneNumber != null) {
            phoneEditText.setText(VOdin.getInstance().getAccount().driver.phoneNumber);
            driver.phoneNumber = VOdin.getInstance().getAccount().driver.phoneNumber;
        }

        // Keeps the keyboard closed on arrival; the icons open it on demand.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        nameEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                nameEditText.setCursorVisible(true);
            }
        });

        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                modified = true;
            }
        });

        licenceEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                modified = true;
            }
        });

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Forces the phone field to begin with "05". Any edit that breaks the prefix
                // resets the whole field to "05" and moves the cursor to its end. setText fires
                // this watcher again, but the new text passes the check, so it stops after one
                // repeat.
                if (!s.toString().startsWith("05")) {
                    phoneEditText.setText("05");
                    Selection.setSelection(phoneEditText.getText(), phoneEditText.getText().length());
                }
                modified = true;
            }
        });


        birthdayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // birthDate months are 1-based from Joda, which matches what showDatePicker
                // expects.
                if(birthDate != null){
                    showDatePicker(birthDate.getDayOfMonth(), birthDate.getMonthOfYear(),birthDate.getYear(), 0, 0);
                }else {
                    showDatePicker(DateTime.now().getDayOfMonth(),DateTime.now().getMonthOfYear(),DateTime.now().getYear(), 0, 0);
                }
            }
        });

        genderText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showGenderDialog();
            }
        });

        plateText.setText(VOdin.getInstance().getAccount().vehicle.plateId);
        carModelText.setText(VOdin.getInstance().getAccount().vehicle.modelName);
        // Concatenating with "" turns the year into a String; an int passed to setText would be
        // taken as a string resource id.
        carYearText.setText(VOdin.getInstance().getAccount().vehicle.modelYear + "");
        fuelTypeText.setText(VOdin.getInstance().getAccount().vehicle.fuelType);
        transmissionText.setText(VOdin.getInstance().getAccount().vehicle.transmission);

        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AccountActivity.this);
                dialogBuilder.setTitle(getResources().getString(R.string.EDIT_AVATAR));
                dialogBuilder.setPositiveButton(getResources().getString(R.string.GALLERY), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Gallery opens only when read permission is already granted; otherwise
                        // tapping it does nothing.
                        if (ContextCompat.checkSelfPermission(AccountActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            // The picked image comes back to onActivityResult under request code
                            // 1000.
                            startActivityForResult(intent, 1000);
                        }

                    }
                });
                dialogBuilder.setNegativeButton(getResources().getString(R.string.CAMERA), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Any missing permission is requested; the camera opens on the next tap.
                        if (ContextCompat.checkSelfPermission(AccountActivity.this, android.Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(AccountActivity.this, Manifest.permission.CAMERA)
                                != PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(AccountActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(AccountActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PERMISSION_GRANTED) {


                            // Uses request code 0, for which onRequestPermissionsResult only
                            // refreshes the avatar.
                            ActivityCompat.requestPermissions(AccountActivity.this, new String[]{
                                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            android.Manifest.permission.CAMERA},
                                    0);
                        } else {

                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // createImageUri also records photoPath, which onActivityResult reads
                            // for request 2000.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, createImageUri());
                            startActivityForResult(intent, 2000);
                        }

                    }
                });
                dialogBuilder.show();

            }
        });


        // The avatar is decoded from the stored "PP" path only when both storage permissions are
        // held, and the bundled avatar drawable is used if "PP" is unset. Without the permissions
        // they are requested, and the avatar is loaded from onRequestPermissionsResult once
        // granted.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED) {

            if (preferences.getString("PP", null) != null) {

                setAvatar(decodeScaledBitmap(preferences.getString("PP", null), 500, 500));
            } else {
                setAvatar(BitmapFactory.decodeResource(getResources(), R.drawable.avatar));
            }
        } else {

            ActivityCompat.requestPermissions(AccountActivity.this, new String[]{
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            android.Manifest.permission.CAMERA},
                    0);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Catches the first back key press (repeat count 0), routes it to onBackPressed and
        // consumes the event. Held repeats and other keys get the default handling.
        if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR)
                && (keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 99:
                if (grantResults.length > 0 && (grantResults[0] == PERMISSION_GRANTED)) {

                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, createImageUri());
                        startActivityForResult(intent, 2000);
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.CANNOT_GET_CURRENT_LOCATION_PLEASE_GIVE_PERMISSION_AND_OPEN_GPS), Toast.LENGTH_LONG).show();
                }
                break;

            case 0:

                break;

            default:
                return;
        }
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED) {

            if (preferences.getString("PP", null) != null) {

                setAvatar(decodeScaledBitmap(preferences.getString("PP", null), 500, 500));
            } else {
                setAvatar(BitmapFactory.decodeResource(getResources(), R.drawable.avatar));
            }
        }

    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore under the same key in onCreate.
        outState.putString("photoPath", photoPath);
    }

    public String getPhotoPath() {
        return photoPath;
    }

    /**
     * Removes the first character. s must be non-empty, or substring throws
     * StringIndexOutOfBoundsException. saveAccount uses it to drop the leading space left by its
     * name loop.
     */
    public String stripLeadingChar(String s) {
        return s.substring(1);
    }

    /**
     * Creates a Copilot folder on external storage and a new file named from the current time in
     * milliseconds plus ".png". On API 24 and up it returns a FileProvider content URI with
     * authority packageName + ".provider", because file URIs cannot be handed to other apps there.
     * Below that it returns a plain file URI.
     */
    public Uri createImageUri() {

        File directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Copilot");

        if (!directory.exists())
            directory.mkdirs();

        File picture = new File(Environment.getExternalStorageDirectory() + File.separator + "Copilot", System.currentTimeMillis() + ".png");

        Uri photoUri;

        if (Build.VERSION.SDK_INT >= 24)
            photoUri = FileProvider.getUriForFile(this,
                    getApplicationContext()
                            .getPackageName() + ".provider", picture);
        else
            photoUri = Uri.fromFile(picture);

        // The path is recorded here, so each call replaces the previous camera target.
        photoPath = picture.getAbsolutePath();
        return photoUri;
    }


    /**
     * Gathers the edited values into driver, checks the phone length and sends the update. The
     * screen is left only when the server returns a driver.
     */
    public void saveAccount() {

        UpdateInterface updateInterface = VApiHelper.getInstance()
                .createSessionRetrofit()
                .create(UpdateInterface.class);

        // The driver and vehicle ids are taken from the stored account on every save.
        driver.id = VOdin.getInstance().getAccount().driver.id;
        driver.vehicleId = VOdin.getInstance().getAccount().vehicle.vehicleId;

        // Splits the name on single spaces: every word but the last forms the first name, and the
        // last word is the surname. "A B C" gives " A B" from the loop, "A B" after stripping, and
        // surname "C". A single word keeps the stored name and surname, and since split drops
        // trailing empty strings, "A " also counts as one word.
        String[] nameArray = nameEditText.getText().toString().split(" ");
        String firstName = VOdin.getInstance().getAccount().driver.name;
        String lastName = VOdin.getInstance().getAccount().driver.surname;

        if (nameArray.length > 1) {

            String concatenatedFirstName = "";
            for (int i = 0; i < nameArray.length-1; ++i)
            {
                concatenatedFirstName += " " + nameArray[i];
            }

            firstName = stripLeadingChar(concatenatedFirstName);

            lastName = nameArray[nameArray.length-1];

            // A leading space, as in " C", leaves an empty first name, which falls back to the
            // stored one; an empty surname falls back the same way.
            if (firstName.equals(""))
                firstName = VOdin.getInstance().getAccount().driver.name;
            if (lastName.equals(""))
                lastName = VOdin.getInstance().getAccount().driver.surname;
        }

        driver.name = firstName;
        driver.surname = lastName;
        driver.licenceId = licenceEditText.getText().toString();
        driver.phoneNumber = phoneEditText.getText().toString();
        driver.gender = genderText.getText().toString();
        if (birthDate != null) {
            driver.birthday = Integer.valueOf(birthDate.toString("yyyyMMdd"));
        }
        // The phone must be exactly 11 characters, e.g. "05" followed by nine digits; otherwise a
        // validation message is shown and nothing is sent.
        if (driver == null || driver.phoneNumber == null || driver.phoneNumber.length() != 11) {
            showMessage(getString(R.string.PHONE_NUMBER_VALIDATION_ERROR));
            return;
        }

        // Both callbacks hide the progress indicator first, so every outcome ends with it off.
        showProgress();
        updateInterface.update(driver).enqueue(new Callback<UpdateModel>() {
            @Override
            public void onResponse(Call<UpdateModel> call, Response<UpdateModel> response) {
                hideProgress();

                UpdateModel updateModel = response.body();
                if (updateModel != null && updateModel.driver != null) {
                    // A returned driver replaces the cached account driver, and the user is then
                    // sent to RootActivity with isOpen true.
                    VOdin.getInstance().getAccount().driver = updateModel.driver;

                    Intent intent = new Intent(AccountActivity.this, RootActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("isOpen", true);
                    startActivity(intent);
                }
                else if (updateModel != null && updateModel.error != null) {
                    showMessage(updateModel.error.description);
                }
                else {
                    showMessage(getString(R.string.SERVER_SIDE_ERROR_TRY_AGAIN));
                }
            }

            @Override
            public void onFailure(Call<UpdateModel> call, Throwable t) {
                hideProgress();

                // An IOException means the request failed at the network level and is reported as
                // a connection problem; other throwables get a fixed message.
                if (t instanceof IOException) {
                    showMessage(getString(R.string.NO_CONNECTION_TRY_AGAIN));
                } else {
                    showMessage("Veriler güncellenemedi lütfen tekrar deneyiniz");
                }
            }
        });
    }

}
