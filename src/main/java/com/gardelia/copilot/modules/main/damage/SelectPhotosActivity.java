/*
 * Lets the user fill up to four numbered photo slots from the gallery or the camera, shows each
 * chosen image in its slot, and uploads the chosen files one at a time before moving to the next
 * damage screen. Tapping a slot sets currentPhotoSlot, and showPhotoSourceDialog then starts a
 * gallery pick (request 1000) or a camera capture (request 2000), asking for the camera permission
 * first if needed. onActivityResult decodes the image into the slot and records its path and slot
 * number in the parallel lists photoPaths and photoSlots. Submit clears the shared selected-id
 * list and calls uploadPhoto(0); each successful response appends the returned image ids and
 * starts the next index, and after the last one onAllPhotosUploaded resets the screen and opens
 * IsBothCarsDamaged. A failed upload re-enables the controls and hides every spinner, keeping the
 * queued paths for another submit.
 */
package com.gardelia.copilot.modules.main.damage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.gardelia.copilot.R;
import com.gardelia.copilot.VOdin;
import com.gardelia.copilot.model.accountmodel.UploadImageResponse;
import com.gardelia.copilot.modules.base.BaseActivity;
import com.gardelia.copilot.modules.main.RootActivity;
import com.gardelia.copilot.network.interfaces.UploadImagesInterface;
import com.garrevo.common.api.VApiHelper;
import com.garrevo.common.helpers.ImageHelper;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectPhotosActivity extends BaseActivity {

    private ImageView homeIcon;

    /**
     * Decoded bitmap per slot number, filled by setSlotBitmap; only its keys are read, to choose
     * which spinners to show on submit. It is cleared only in onAllPhotosUploaded.
     */
    private HashMap<Integer, Bitmap> slotBitmaps;


    /**
     * Slot (1 to 4) that the next picked or captured image goes to, set by the slot's click
     * listener before the source dialog opens and read again when the result arrives. Being
     * static, it is shared by all instances of this activity.
     */
    private static int currentPhotoSlot;

    /**
     * The four slot views; each starts as the red-tinted add button and is replaced by the chosen
     * bitmap.
     */
    private ImageView reportImage1;
    private ImageView reportImage2;
    private ImageView reportImage3;
    private ImageView reportImage4;

    private Button submitButton;

    /**
     * File paths in upload order. Replacing a slot removes that slot's path and appends the new
     * path at the end. Example: with paths for slots 1, 2 and 3, retaking slot 1 gives the order 2,
     * 3, 1.
     */
    private ArrayList<String> photoPaths;

    /**
     * The slot (1 to 4) of each path in photoPaths, at the same index.
     */
    private ArrayList<Integer> photoSlots;

    /**
     * Index into photoPaths of the upload in flight, reset to 0 on submit and advanced in each
     * successful response. Example: with three paths, responses move it from 0 to 1, 2 and 3, and
     * reaching 3, the list size, ends the chain.
     */
    private int uploadIndex;

    /**
     * Request code of the camera permission prompt, checked in onRequestPermissionsResult.
     */
    private final int cameraRequestCode = 99;

    /**
     * Absolute path of the file that the latest camera intent was told to write, set by
     * createPhotoUri; it stays empty until the first capture is prepared.
     */
    private String lastPhotoPath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_photos);

        homeIcon = findViewById(R.id.home_icon);
        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent rootIntent = new Intent(SelectPhotosActivity.this, RootActivity.class);
                // CLEAR_TOP with SINGLE_TOP returns to an existing RootActivity in the task and
                // closes the activities above it, instead of stacking a new copy.
                rootIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                rootIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(rootIntent);
            }
        });

        slotBitmaps = new HashMap<>();

        reportImage1 = findViewById(R.id.reportImage1);
        reportImage2 = findViewById(R.id.reportImage2);
        reportImage3 = findViewById(R.id.reportImage3);
        reportImage4 = findViewById(R.id.reportImage4);

        reportImage1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.image_add_button));
        // mutate gives this view its own drawable state, so the red tint does not spread to other
        // drawables loaded from the same resource.
        reportImage1.getDrawable().mutate().setColorFilter(ContextCompat.getColor(this, R.color.textColorRed), PorterDuff.Mode.SRC_ATOP);

        reportImage2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.image_add_button));
        reportImage2.getDrawable().mutate().setColorFilter(ContextCompat.getColor(this, R.color.textColorRed), PorterDuff.Mode.SRC_ATOP);

        reportImage3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.image_add_button));
        reportImage3.getDrawable().mutate().setColorFilter(ContextCompat.getColor(this, R.color.textColorRed), PorterDuff.Mode.SRC_ATOP);

        reportImage4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.image_add_button));
        reportImage4.getDrawable().mutate().setColorFilter(ContextCompat.getColor(this, R.color.textColorRed), PorterDuff.Mode.SRC_ATOP);

        reportImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Results are routed to a slot by this value alone, so it must be set before the
                // dialog opens.
                currentPhotoSlot = 1;
                showPhotoSourceDialog();
            }
        });

        reportImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPhotoSlot = 2;
                showPhotoSourceDialog();
            }
        });

        reportImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPhotoSlot = 3;
                showPhotoSourceDialog();
            }
        });

        reportImage4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPhotoSlot = 4;
                showPhotoSourceDialog();
            }
        });

        photoPaths = new ArrayList<>();
        photoSlots = new ArrayList<>();

        submitButton = findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Starts a fresh id list in the shared VOdin instance; each successful response in
                // uploadPhoto appends to it.
                VOdin.getInstance().setSelectedIds(new ArrayList<Integer>());

                uploadIndex = 0;

                // A spinner is shown for every slot that holds a decoded bitmap, and each is
                // hidden when its slot's upload returns.
                Set<Integer> keys = slotBitmaps.keySet();
                for (Integer key : keys) {
                    if (key == 1) {
                        findViewById(R.id.loading1).setVisibility(View.VISIBLE);
                    } else if (key == 2) {
                        findViewById(R.id.loading2).setVisibility(View.VISIBLE);
                    } else if (key == 3) {
                        findViewById(R.id.loading3).setVisibility(View.VISIBLE);
                    } else if (key == 4) {
                        findViewById(R.id.loading4).setVisibility(View.VISIBLE);
                    }
                }

                // With no queued path nothing is uploaded: the message is shown and the controls
                // stay enabled.
                if (photoPaths.size() != 0) {
                    uploadPhoto(0);
                } else {
                    showMessage(getResources().getString(R.string.NOT_ENOUGH_PHOTO));
                    submitButton.setEnabled(true);
                    reportImage1.setEnabled(true);
                    reportImage2.setEnabled(true);
                    reportImage3.setEnabled(true);
                    reportImage4.setEnabled(true);
                }
            }
        });
    }

    /**
     * Asks for the image source for the slot in currentPhotoSlot. The positive button opens the
     * gallery picker with request code 1000; the negative button starts a camera capture with
     * request code 2000, or first asks for the camera permission.
     */
    private void showPhotoSourceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getResources().getString(R.string.ADD_PICTURE));
        // add a button
        builder.setPositiveButton(getResources().getString(R.string.GALERY), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The picked image comes back in onActivityResult as a content URI in the result
                // data.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 1000);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.CAMERA), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without the camera permission, a request is made here, and the capture continues
                // in onRequestPermissionsResult under cameraRequestCode.
                if (ContextCompat.checkSelfPermission(SelectPhotosActivity.this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                        &&
                        ContextCompat.checkSelfPermission(SelectPhotosActivity.this,
                                android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(SelectPhotosActivity.this,
                            android.Manifest.permission.CAMERA)) {
                        ActivityCompat.requestPermissions(SelectPhotosActivity.this,
                                new String[]{android.Manifest.permission.CAMERA}
                                , cameraRequestCode);
                    } else {
                        ActivityCompat.requestPermissions(SelectPhotosActivity.this,
                                new String[]{android.Manifest.permission.CAMERA}
                                , cameraRequestCode);
                    }
                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // createPhotoUri also records the target path in lastPhotoPath before the
                    // camera runs.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, createPhotoUri());
                    startActivityForResult(intent, 2000);
                }
            }
        });
        // create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows the bitmap in the view for currentPhotoSlot and stores it under that slot number,
     * replacing any earlier entry. A null bitmap leaves both the view and the map unchanged.
     */
    private void setSlotBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            if (currentPhotoSlot == 1) {
                reportImage1.setImageBitmap(bitmap);
            } else if (currentPhotoSlot == 2) {
                reportImage2.setImageBitmap(bitmap);
            } else if (currentPhotoSlot == 3) {
                reportImage3.setImageBitmap(bitmap);
            } else if (currentPhotoSlot == 4) {
                reportImage4.setImageBitmap(bitmap);
            }
            slotBitmaps.put(currentPhotoSlot, bitmap);
        }
    }

    public String getLastPhotoPath() {
        return lastPhotoPath;
    }

    /**
     * Uploads the file at photoPaths[photoIndex] as a single multipart request and chains itself
     * through the callback until every path is sent. The slot views and submit stay disabled until
     * the chain ends in onAllPhotosUploaded, onFailure or the catch block. Example: with paths for
     * slots 2 and 4, submit uploads index 0; its response hides loading2 and calls uploadPhoto(1),
     * and that response hides loading4 and calls onAllPhotosUploaded.
     */
    public void uploadPhoto(final int photoIndex) {
        submitButton.setEnabled(false);
        reportImage1.setEnabled(false);
        reportImage2.setEnabled(false);
        reportImage3.setEnabled(false);
        reportImage4.setEnabled(false);

        ArrayList<MultipartBody.Part> parts = new ArrayList<>();

        try {
            File file = new File(photoPaths.get(photoIndex));
            // The part is always named "file", labelled file.png and typed image/png; the body is
            // taken from the file on disk.
            parts.add(MultipartBody.Part.createFormData("file", "file.png", RequestBody.create(MediaType.parse("image/png"), file)));

            // Retrofit runs the call asynchronously and, on Android, delivers the callbacks on the
            // main thread, so they can change views directly.
            VApiHelper.getInstance().createTokenRetrofit().create(UploadImagesInterface.class).uploadImages(parts).enqueue(new Callback<UploadImageResponse>() {
                        @Override
                        public void onResponse(Call<UploadImageResponse> call, Response<UploadImageResponse> response) {
                            // An HTTP error status has no body; it ends the chain as a failed
                            // upload does.
                            if (response.body() == null) {
                                onFailure(call, null);
                                return;
                            }
                            // imageIds may be null or hold several ids; every id is appended in
                            // order to the shared selected-id list.
                            List<Integer> responseList = response.body().imageIds;

                            if (responseList != null) {
                                for (Integer imageId : responseList) {
                                    VOdin.getInstance().getSelectedIds().add(imageId);
                                }
                            }

                            // The spinner hidden here is the one of the uploaded path's slot.
                            if (photoSlots.get(photoIndex) == 1) {
                                findViewById(R.id.loading1).setVisibility(View.GONE);
                            } else if (photoSlots.get(photoIndex) == 2) {
                                findViewById(R.id.loading2).setVisibility(View.GONE);
                            } else if (photoSlots.get(photoIndex) == 3) {
                                findViewById(R.id.loading3).setVisibility(View.GONE);
                            } else if (photoSlots.get(photoIndex) == 4) {
                                findViewById(R.id.loading4).setVisibility(View.GONE);
                            }

                            // The next request starts only from this response, which keeps the
                            // uploads strictly one after another in photoPaths order.
                            uploadIndex++;
                            if (uploadIndex >= photoPaths.size()) {
                                onAllPhotosUploaded();
                            } else {
                                uploadPhoto(uploadIndex);
                            }
                        }

                        @Override
                        public void onFailure(Call<UploadImageResponse> call, Throwable t) {
                            submitButton.setEnabled(true);
                            reportImage1.setEnabled(true);
                            reportImage2.setEnabled(true);
                            reportImage3.setEnabled(true);
                            reportImage4.setEnabled(true);
                            showMessage("Yükleme Sırasında Bağlantı Hatası Lütfen Tekrar Deneyiniz");
                            findViewById(R.id.loading1).setVisibility(View.GONE);
                            findViewById(R.id.loading2).setVisibility(View.GONE);
                            findViewById(R.id.loading3).setVisibility(View.GONE);
                            findViewById(R.id.loading4).setVisibility(View.GONE);
                        }
                    }
            );
        } catch (ArrayIndexOutOfBoundsException e) {
            // In this case every slot goes back to the red add button, the controls are re-enabled
            // and both path lists are emptied.
            reportImage1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.image_add_button));
            reportImage1.getDrawable().mutate().setColorFilter(ContextCompat.getColor(this, R.color.textColorRed), PorterDuff.Mode.SRC_ATOP);
            reportImage2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.image_add_button));
            reportImage2.getDrawable().mutate().setColorFilter(ContextCompat.getColor(this, R.color.textColorRed), PorterDuff.Mode.SRC_ATOP);
            reportImage3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.image_add_button));
            reportImage3.getDrawable().mutate().setColorFilter(ContextCompat.getColor(this, R.color.textColorRed), PorterDuff.Mode.SRC_ATOP);
            reportImage4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.image_add_button));
            reportImage4.getDrawable().mutate().setColorFilter(ContextCompat.getColor(this, R.color.textColorRed), PorterDuff.Mode.SRC_ATOP);
            submitButton.setEnabled(true);
            reportImage1.setEnabled(true);
            reportImage2.setEnabled(true);
            reportImage3.setEnabled(true);
            reportImage4.setEnabled(true);
            photoPaths.clear();
            photoSlots.clear();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera result carries no image data. The photo is read from lastPhotoPath, which
        // is queued in photoPaths only now that the camera has written it.
        if (resultCode == RESULT_OK && requestCode == 2000) {
            showRotatedPhoto(getLastPhotoPath());

            if (photoSlots.contains(currentPhotoSlot)) {
                // indexOf must be read before the slot leaves photoSlots, because the two lists
                // share indexes.
                photoPaths.remove(photoSlots.indexOf(currentPhotoSlot));
                // Integer.valueOf selects remove(Object), which removes the slot value itself;
                // remove(int) would remove by position.
                photoSlots.remove(Integer.valueOf(currentPhotoSlot));
                photoPaths.add(getLastPhotoPath());
            } else {
                photoPaths.add(getLastPhotoPath());
            }
            // The slot is appended last, at the same index as the path just appended.
            photoSlots.add(currentPhotoSlot);
        } else if (resultCode == RESULT_OK && requestCode == 1000 && data != null) {
            Uri galeryUri = data.getData();
            // ImageHelper turns the content URI into a plain file path, which both
            // showRotatedPhoto and uploadPhoto need.
            showRotatedPhoto(ImageHelper.getRealPathFromUri(SelectPhotosActivity.this, galeryUri));

            // Replaces this slot's earlier path if there is one, following the same
            // remove-then-append rule as the camera result above.
            if (photoSlots.contains(currentPhotoSlot)) {
                photoPaths.remove(photoSlots.indexOf(currentPhotoSlot));
                photoSlots.remove(Integer.valueOf(currentPhotoSlot));
                photoPaths.add(ImageHelper.getRealPathFromUri(SelectPhotosActivity.this, galeryUri));
            } else {
                photoPaths.add(ImageHelper.getRealPathFromUri(SelectPhotosActivity.this, galeryUri));
            }
            photoSlots.add(currentPhotoSlot);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // The capture starts only if the first result is a grant;
            // otherwise a denial toast is shown.
            case cameraRequestCode: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // A new file is prepared here too, so lastPhotoPath points at this
                        // capture's file.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, createPhotoUri());
                        startActivityForResult(intent, 2000);
                    }
                } else {
                    Toast.makeText(SelectPhotosActivity.this, getResources().getString(R.string.PERMISSION_DENIED), Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }

    public void showRotatedPhoto(String absolutePath) {
        float angle = 0;
        try {
            File f = new File(absolutePath);

            ExifInterface exif;
            exif = new ExifInterface(f.getAbsolutePath());
            // A missing orientation tag counts as normal. Any value not listed below, such as a
            // mirrored one, also leaves the angle at 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
            }
        } catch (Exception e) {
            // An unreadable file or EXIF error is only logged; the angle stays 0 and the file is
            // still decoded below.
            e.printStackTrace();
        }

        Matrix mat = new Matrix();
        mat.postRotate(angle);

        // The image reaches the view and slotBitmaps only through setSlotBitmap, which targets
        // currentPhotoSlot.
        setSlotBitmap(ImageHelper.decodeBitmap(absolutePath));
    }

    /**
     * Builds a new file in a Copilot folder under external storage, named by the current time in
     * milliseconds, and returns a URI the camera app can write to. Example: a call at time t gives
     * Copilot/t.png.
     */
    public Uri createPhotoUri() {
        File photoFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Copilot");
        if (!photoFolder.exists()) {
            // Creates the folder, and any missing parent folders, on first use.
            photoFolder.mkdirs();
        }

        File photoFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Copilot", System.currentTimeMillis() + ".png");

        Uri photoUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", photoFile);
        } else {
            photoUri = Uri.fromFile(photoFile);
        }
        // Set after the URI is built; onActivityResult reads it back through getLastPhotoPath.
        lastPhotoPath = photoFile.getAbsolutePath();

        return photoUri;
    }

    /**
     * Runs after the last successful upload. It restores the four add buttons, re-enables the
     * controls and empties all three slot collections, leaving the uploaded ids in the shared
     * VOdin list.
     */
    public void onAllPhotosUploaded() {
        reportImage1.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.image_add_button));
        reportImage1.getDrawable().mutate().setColorFilter(ContextCompat.getColor(this, R.color.textColorRed), PorterDuff.Mode.SRC_ATOP);
        reportImage2.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.image_add_button));
        reportImage2.getDrawable().mutate().setColorFilter(ContextCompat.getColor(this, R.color.textColorRed), PorterDuff.Mode.SRC_ATOP);
        reportImage3.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.image_add_button));
        reportImage3.getDrawable().mutate().setColorFilter(ContextCompat.getColor(this, R.color.textColorRed), PorterDuff.Mode.SRC_ATOP);
        reportImage4.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.image_add_button));
        reportImage4.getDrawable().mutate().setColorFilter(ContextCompat.getColor(this, R.color.textColorRed), PorterDuff.Mode.SRC_ATOP);
        submitButton.setEnabled(true);
        reportImage1.setEnabled(true);
        reportImage2.setEnabled(true);
        reportImage3.setEnabled(true);
        reportImage4.setEnabled(true);
        photoPaths.clear();
        photoSlots.clear();
        slotBitmaps.clear();

        // The next screen is opened only if this activity is not already finishing, for example
        // when the user left during the last upload.
        if (!SelectPhotosActivity.this.isFinishing()) {
            Intent intent = new Intent(SelectPhotosActivity.this, IsBothCarsDamaged.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
