/*
 * Lets the user pick a gallery photo or take one with the camera, then share it with a caption and
 * an optional meet name. The photo file is decoded at a bounded size, rotated by its EXIF
 * orientation and shown. A meet id in the arguments preselects one meet from the content provider.
 * While nearby meets have not loaded, onResume requests location, and a single fix goes through
 * LocationForwarder and MessageHandler to syncLocation. syncLocation starts a sync command whose
 * reply reaches onResult through resultReceiver and refills the meet spinner. The static helpers
 * take the fragment and work on its shareText, photoPath and dialogs, and the photo paths and
 * orientation are saved and restored across recreation.
 */
package app.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.location.Location;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;
import com.pelvivio.aps.trackandfield.data.Meet;
import com.pelvivio.aps.trackandfield.service.DetachableResultReceiver;
import com.pelvivio.aps.trackandfield.service.SyncService;
import com.pelvivio.aps.trackandfield.service.SyncServiceCommand;

import app.database.QueryParameter;
import app.database.TrackAndFieldContract;
import app.holders.EventBusHolder;
import app.holders.IntentHolder;
import app.location.SingleLocationProvider;
import app.twitter.TwitterClient;
import app.util.ImageUtils;
import app.util.PermissionUtils;
import app.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Fragment for sharing a photo with a caption and an optional meet
 */
public class TwitterShareFragment extends BaseMainFragment implements DetachableResultReceiver.ResultCallback {

    public static final String TAG = TwitterShareFragment.class.getSimpleName();

    /**
     * Assigned as navId in the constructor, and returned by getNavId while no meet was preselected
     * from the arguments.
     */
    public static final int FRAGMENT_TAG = 3;

    /**
     * Used as both the width and the height bound for decodeSampledBitmap, for gallery, camera and
     * restored photos alike.
     */
    private static final int REQUEST_IMAGE_SIZE = 600;

    /**
     * Activity request codes for startActivityForResult; onActivityResult ignores any other code.
     */
    private static final int REQUEST_CAPTURE_PHOTO = 1;

    private static final int REQUEST_PICK_PHOTO = 2;

    /**
     * Permission request codes; onRequestPermissionsResult switches on these to retry the action
     * that asked for the permission.
     */
    private static final int PERMISSION_LOCATION = 5;
    private static final int PERMISSION_STORAGE_CAMERA = 3;
    private static final int PERMISSION_STORAGE_GALLERY = 4;

    /**
     * Filled in onCreate and used in onResume to size the main share view. For example, screen
     * 1920, photo 600, action bar 168 and status bar 72 give 1920 - 600 - 168 - 72 = 1080 pixels.
     */
    public int screenHeight = 0;
    public int photoHeight = 0;
    public int statusBarHeight = 0;

    public SwipeRefreshLayout refreshLayout;

    public ImageView photoView;

    public EditText captionEdit;

    public Spinner meetSpinner;

    public View shareButton;

    /**
     * Read from the arguments, with -1 when absent; a positive value triggers the meet lookup and
     * switches onResume to up navigation.
     */
    public long meetId;
    /**
     * True once meets holds at least one real meet. updateMeetSpinner then keeps the list and
     * enables the spinner, and the share click reads the selection only when it is true.
     */
    public boolean hasMeet = false;
    /**
     * Random value chosen in the constructor; getNavId returns it instead of FRAGMENT_TAG once a
     * meet was preselected.
     */
    public int requestCode = 0;
    public boolean needsMeetList = true;

    public ArrayAdapter adapter;

    public ArrayList<Meet> meets = new ArrayList<>();

    public ProgressDialog progressDialog;

    public AlertDialog shareDialog;

    public DetachableResultReceiver resultReceiver;

    /**
     * Set before the camera is launched, because the camera result does not carry the file path;
     * saved in onSaveInstanceState so it survives recreation while the camera app is in front.
     */
    public String takenPhotoPath;

    /**
     * Path of the photo currently chosen for sharing; the share helpers turn it into a file Uri
     * and the restore code decodes it again.
     */
    public String photoPath;

    /**
     * Set when the location permission is refused, so checkLocationPermission stops requesting it
     * on every onResume.
     */
    public boolean permissionDenied;
    /**
     * Set once any sync result, error or success, has arrived. It stops further location requests
     * in onResume and switches the placeholder text in updateMeetSpinner.
     */
    public boolean syncDone = false;

    /**
     * Photo for share
     */
    public Bitmap photo;

    /**
     * Photo orientation
     */
    public int imageOrientation;

    /**
     * Built by the share button click from the caption and the selected meet, and read by
     * shareMultiple and shareByMms.
     */
    public String shareText;

    /**
     * The meet loaded from the arguments. onResult drops its duplicate from the nearby results and
     * keeps it at index 0.
     */
    public Meet meet;

    /**
     * Kept as one instance so that the same object is handed to SingleLocationProvider; it holds
     * the fragment only weakly.
     */
    public final LocationForwarder locationCallback = new LocationForwarder(this);
    /**
     * Handler with no Looper argument, so it is bound to the Looper of the thread that constructs
     * the fragment.
     */
    public final Handler handler = new MessageHandler(this);

    public TwitterShareFragment() {
        super();

        navId = FRAGMENT_TAG;
        title = "Share";

        // nextInt(9001) returns 0..9000, so requestCode falls in 1000..10000, e.g. 1000 + 4321 =
        // 5321.
        Random random = new Random();
        requestCode = 1000 + random.nextInt(9001);
    }

    /**
     * Static Factory constructor
     *
     * @return {@link TwitterShareFragment}
     */
    public static TwitterShareFragment newInstance() {
        return new TwitterShareFragment();
    }

    /**
     * Check needs of rotating photo and if yes - rotates
     *
     * @param bitmap
     *            source image
     * @param orientation
     *            image orientation around Z axis
     * @return rotated photo
     */
    public final Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        // Only a positive angle rotates. Both 0 and the -1 default from onActivityResult return
        // the same bitmap object unchanged.
        if (orientation > 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            // createBitmap returns a new bitmap sized to the rotated bounds, so a 90 or 270
            // rotation swaps width and height, e.g. 800x600 becomes 600x800; filtering is on.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }

        return bitmap;
    }

    /**
     * If image Orientation metadata is present then it returns correct orientation and 0 is returned otherwise
     *
     * @param context
     *            {@link Context}
     * @param photoUri
     *            image uri
     * @param photoPath
     *            image path
     * @return correct orientation
     */
    public final int readExifRotation(Context context, Uri photoUri, String photoPath) {
        // Notifies observers of the Uri before the file is read; the EXIF data itself comes from
        // photoPath, not from the Uri.
        context.getContentResolver().notifyChange(photoUri, null);

        int orientation = 0;

        ExifInterface exif;
        File imageFile = new File(photoPath);
        try {
            exif = new ExifInterface(imageFile.getAbsolutePath());
        } catch (IOException e) {
            return orientation;
        }

        // A missing tag defaults to ORIENTATION_NORMAL, and so do flipped or transposed values;
        // all of these fall through to 0.
        int result = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        if (result == ExifInterface.ORIENTATION_ROTATE_90) {
            orientation = 90;
        } else if (result == ExifInterface.ORIENTATION_ROTATE_180) {
            orientation = 180;
        } else if (result == ExifInterface.ORIENTATION_ROTATE_270) {
            orientation = 270;
        }

        return orientation;
    }

    /**
     * Handle {@link #PERMISSION_LOCATION}
     */
    public final void checkLocationPermission() {
        // Either fine or coarse location is enough to request a fix.
        if (PermissionUtils.isAnyGranted(getContext(), Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // Requests one fix with a 3000 ms limit; a false return is handled as location being
            // unavailable.
            boolean result = SingleLocationProvider.request(getActivity(), locationCallback, 3000L);
            if (result) {
                if (refreshLayout != null) {
                    // Posted to the refresh layout's queue; the indicator is stopped later by
                    // stopRefreshing, the handler or onResult.
                    refreshLayout.post(new SwipeRefreshRunnable(this));
                }
            } else {
                stopRefreshing();

                // Show disabled location services dialog only if have no selected meet
                if (meet == null) {
                    showLocationSettingsDialog();
                }
            }
        } else if (!permissionDenied) {
            requestPermissions(
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    PERMISSION_LOCATION);
        }
    }

    /**
     * Handle {@link #PERMISSION_STORAGE_GALLERY}
     */
    public final void pickImage() {
        // Without the permission it requests it, and onRequestPermissionsResult calls pickImage
        // again once everything asked for is granted. If no app handles the pick Intent, nothing
        // happens.
        if (PermissionUtils.isGranted(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (pickImageIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivityForResult(pickImageIntent, REQUEST_PICK_PHOTO);
            }
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_STORAGE_GALLERY);
        }
    }

    /**
     * Display dialog with the suggestion to turn on location service
     */
    public final void showLocationSettingsDialog() {
        // The positive button opens the system location settings; the negative button only closes
        // the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.location_service_disabled);
        builder.setPositiveButton(R.string.location_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Stop refreshing
     */
    public void stopRefreshing() {
        // Posting defers the change to the layout's message queue, so callers such as onPause,
        // onResult paths and MessageHandler do not touch the view state directly.
        if (refreshLayout != null) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Capture a photo with camera
     */
    public final void captureImage() {
        // The camera writes into the public Pictures directory, which is why write access is
        // checked; without it the permission is requested and captureImage runs again on grant.
        if (PermissionUtils.isGranted(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

            String dirPath = "";
            if (path != null) {
                // Creates only the last directory level when it is missing; the result of mkdir is
                // not checked.
                if (!path.exists()) {
                    path.mkdir();
                }

                dirPath = path.getAbsolutePath();
            }

            // Names the file "IMG_" plus a yyyyMMdd_HHmmss timestamp plus ".jpg", so two captures
            // in the same second get the same name.
            String date = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String filename = StringUtils.concat("IMG_", date, ".jpg");
            File photo = new File(dirPath, filename);

            // Stored before launching the camera, since onActivityResult reads it back as the path
            // of the new photo.
            takenPhotoPath = photo.getAbsolutePath();

            if (captureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                // EXTRA_OUTPUT tells the camera app to write the full image to this Uri; nothing
                // is returned in the result data for it.
                Uri outputFileUri = ImageUtils.getFileUri(getContext(), photo);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                startActivityForResult(captureIntent, REQUEST_CAPTURE_PHOTO);
            }
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_STORAGE_CAMERA);
        }
    }

    @Override
    public int getNavId() {
        // The nav id depends on whether a meet was preselected in onActivityCreated.
        return needsMeetList ? TwitterShareFragment.FRAGMENT_TAG : requestCode;
    }

    /**
     * Update meet spinner for display meets
     */
    public final void updateMeetSpinner() {
        // With no real meets, the list becomes a single placeholder: "select meet" before any sync
        // result and "no meets" after one.
        if (!hasMeet) {
            meets.clear();
            Meet noneMeet = new Meet();
            noneMeet.setName(getString(syncDone ? R.string.share_no_meets : R.string.share_select_meet));
            meets.add(noneMeet);
        }

        // A new adapter is built around the current meets list on every call, and the spinner
        // stays disabled while only the placeholder is shown.
        adapter = new TwitterShareFragment.MeetAdapter(getActivity(), R.layout.view_spinner_item,
                meets);
        meetSpinner.setAdapter(adapter);
        meetSpinner.setEnabled(hasMeet);
    }

    @Override
    public boolean shouldShowMenu() {
        return true;
    }

    @Override
    public void handleOptionsItem(MenuItem item) {
        // Both items come from the photo menu inflated in inflateMenu; each checks storage
        // permission before launching.
        if (item.getItemId() == R.id.action_camera) {
            captureImage();
        } else if (item.getItemId() == R.id.action_gallery) {
            pickImage();
        }
    }

    @Override
    public void onDrawerStateChanged(boolean isOpen) {
        if (!isOpen) {
            setTitleResId(R.string.action_bar_title_share);
        }
    }

    @Override
    public void inflateMenu(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.photo, menu);
    }

    @Override
    public void onResult(int resultCode, Bundle resultData) {
        // Skip processing while the fragment is not resumed
        if (!isResumed()) {
            return;
        }

        boolean stopRefreshing = false;

        // An error still counts as sync done, so the spinner shows the "no meets" placeholder when
        // it has no real meets.
        if (resultCode == SyncService.RESULT_ERROR) {
            stopRefreshing = true;
            SyncService.ErrorCode errorCode = (SyncService.ErrorCode) resultData
                    .getSerializable("EXTRA_RESULT_ERROR_CODE");
            SyncService.showErrorMessage(errorCode);
            syncDone = true;
            updateMeetSpinner();
        } else if (resultCode == SyncService.RESULT_SUCCESS_WITH_REPLY) {
            // Nearby meets loaded
            stopRefreshing = true;

            syncDone = true;

            // Only Meet entries are kept, and an entry with the preselected meet's id is skipped
            // and then re-added at the front. For example, preselected id 7 and results 5, 7, 9
            // give 7, 5, 9.
            ArrayList<Parcelable> parcString = resultData.getParcelableArrayList("returnValue");
            // A new list replaces the old one, which is why updateMeetSpinner builds a new adapter
            // instead of notifying the old one.
            meets = new ArrayList<>();
            if (parcString != null) {
                for (Parcelable nextObject : parcString) {
                    if (nextObject instanceof Meet) {
                        Meet meetEntry = (Meet) nextObject;
                        if (meet != null && meet.getId() == meetEntry.getId()) {
                            continue;
                        }
                        meets.add(meetEntry);
                    }
                }
            }

            if (meet != null) {
                meets.add(0, meet);
            }

            // With empty results and no preselected meet, hasMeet keeps its earlier value,
            // normally false, so updateMeetSpinner puts the placeholder back.
            if (meets.size() > 0) {
                hasMeet = true;
            }

            updateMeetSpinner();
        }

        if (stopRefreshing) {
            // Called directly rather than posted, since results come through the Handler created
            // in onActivityCreated.
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Resets the meet state each time the view is set up again, so the list is rebuilt from
        // the arguments and later sync results.
        hasMeet = false;
        meets.clear();
        needsMeetList = true;
        if (getArguments() != null) {
            // Missing arguments or a missing key keep meetId at or below 0, and then no lookup is
            // made.
            meetId = getArguments().getLong("ARGS_MEET_ID", -1L);

            if (meetId > 0) {
                // The query parts stay empty apart from the "1=1" selection, which setLength(3)
                // keeps unchanged. The query therefore asks for all columns, with no selection
                // args and the provider's default order.
                List<String> projection = new ArrayList<>();
                StringBuilder selection = new StringBuilder("1=1");
                List<String> selectionArgs = new ArrayList<>();
                StringBuilder sortOrder = new StringBuilder();
                Uri meetUri = TrackAndFieldContract.Meets.buildMeetUri(String.valueOf(meetId));
                projection.clear();
                selection.setLength(3);
                selectionArgs.clear();
                sortOrder.setLength(0);
                if (meetUri == null) {
                    throw new IllegalStateException("uri not specified");
                }

                QueryParameter query = new QueryParameter();
                query.uri = meetUri;
                if (projection.size() > 0) {
                    query.projection = projection.toArray(new String[projection.size()]);
                }
                query.selection = selection.toString();
                if (selectionArgs.size() > 0) {
                    query.selectionArgs = selectionArgs.toArray(new String[selectionArgs.size()]);
                }
                if (sortOrder.length() > 0) {
                    query.sortOrder = sortOrder.toString();
                }

                // If there is no first row, only a log entry is written and the fragment goes on
                // without a preselected meet. Otherwise the first row becomes meet, is put in the
                // list, and needsMeetList switches getNavId to requestCode.
                Cursor cursor = getActivity().getContentResolver().query(query.uri, query.projection,
                        query.selection, query.selectionArgs, query.sortOrder);
                if (!cursor.moveToFirst()) {
                    cursor.close();
                    Log.e(TAG, StringUtils.newBuilder("No meet find with meet id: ").append(meetId).toString());
                } else {
                    Meet selectedMeet = new Meet(cursor);
                    cursor.close();
                    meet = selectedMeet;
                    hasMeet = true;
                    meets.add(selectedMeet);
                    needsMeetList = false;
                }
            }
        }

        // The Handler ties result delivery to this thread's Looper; the callback is cleared in
        // onDestroyView so late results do not reach a destroyed view.
        resultReceiver = new DetachableResultReceiver(new Handler());
        resultReceiver.callback = this;

        refreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
        photoView = (ImageView) getView().findViewById(R.id.imageViewSharePhoto);
        captionEdit = (EditText) getView().findViewById(R.id.editTextCaption);
        meetSpinner = (Spinner) getView().findViewById(R.id.SpinnerSelectMeet);
        shareButton = getView().findViewById(R.id.textViewShare);

        refreshLayout.setColorSchemeResources(R.color.v3_swipe1, R.color.v3_swipe2, R.color.v3_swipe3,
                R.color.v3_swipe4);

        // Swipe-to-refresh is disabled, and the indicator is only shown and hidden from code while
        // a location fix or sync runs.
        refreshLayout.setEnabled(false);

        // The bitmap is not saved, so it is decoded again from photoPath and rotated by the saved
        // orientation.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("CurrentPhotoPath");
            takenPhotoPath = savedInstanceState.getString("TakenPhotoPath");
            imageOrientation = savedInstanceState.getInt("ImageOrientation");

            if (photoPath != null && photoPath.length() != 0) {
                photo = ImageUtils.decodeSampledBitmap(photoPath, REQUEST_IMAGE_SIZE,
                        REQUEST_IMAGE_SIZE);
                photo = rotateBitmap(photo, imageOrientation);

                photoView.setImageBitmap(photo);
            }
        }

        // Covers a fragment instance that kept its photo field while its view was recreated.
        if (photo != null) {
            photoView.setImageBitmap(photo);
        }

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A photo is required; either the decoded bitmap or a non-empty path is enough to
                // continue.
                if (photo == null && TextUtils.isEmpty(photoPath)) {
                    Toast.makeText(getActivity(), "Please choose a photo to share!", Toast.LENGTH_LONG)
                            .show();
                } else {
                    // The caption is trimmed, and with a selected meet it is wrapped in the
                    // share_meet_content template together with the meet name.
                    String shareText = captionEdit.getText().toString().trim();
                    Meet selectedMeet = null;

                    // getChildCount() > 0 checks that the spinner has laid out its selected view
                    // before the selection is read.
                    if (hasMeet && meetSpinner.getChildCount() > 0) {
                        selectedMeet = (Meet) meetSpinner.getSelectedItem();
                    }

                    TwitterShareFragment.this.shareText = selectedMeet != null ?
                            getString(R.string.share_meet_content, selectedMeet.getName(),
                                    shareText) : shareText;
                    // Closes any earlier share dialog so that only one is open at a time.
                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }

                    View view = View.inflate(getActivity(), R.layout.view_share_intent_list, null);
                    shareDialog = new AlertDialog.Builder(getActivity()).setView(view).create();
                    shareDialog.show();

                    // Each target gets a listener holding this fragment; those listeners use the
                    // static helpers and fields below, such as shareText and photoPath.
                    view.findViewById(R.id.viewMail).setOnClickListener(new FilterClickListener(TwitterShareFragment.this));
                    view.findViewById(R.id.viewFacebook).setOnClickListener(new SharePhotoClickListener(TwitterShareFragment.this));
                    view.findViewById(R.id.viewTwitter).setOnClickListener(new TwitterShareClickListener(TwitterShareFragment.this));
                    view.findViewById(R.id.viewMMS).setOnClickListener(new RefreshClickListener(TwitterShareFragment.this));
                }
            }
        });

        updateMeetSpinner();

        // Registered here and unregistered in onDestroyView, matching the view's lifetime; the bus
        // delivers IntentHolder events to onEventMainThread.
        EventBusHolder.bus.register(this);
    }

    /**
     * React on camera and gallery results - rotate {@link Bitmap} photo if needed according on its
     * metadata
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and other request codes leave the current photo untouched.
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_CAPTURE_PHOTO || requestCode == REQUEST_PICK_PHOTO)) {
            Bitmap bitmap = null;
            // Stays -1 only when no path is found, and in that case nothing is decoded.
            int orientation = -1;
            String path = null;
            if (requestCode == REQUEST_PICK_PHOTO) { // Get the Image from Gallery
                Uri fileUri = data.getData();
                Context context = getContext();
                if (fileUri != null && context != null) {
                    // A file scheme or no scheme gives the path directly, and a content Uri is
                    // looked up through its DATA column. Any other scheme leaves path null, so
                    // nothing changes.
                    String scheme = fileUri.getScheme();
                    if (scheme == null || "file".equals(scheme)) {
                        path = fileUri.getPath();
                    } else if ("content".equals(scheme)) {
                        Cursor cursor = context.getContentResolver()
                                .query(fileUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        if (cursor != null) {
                            int columnIndex;
                            if (cursor.moveToFirst()
                                    && (columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)) > -1) {
                                path = cursor.getString(columnIndex);
                            }
                            cursor.close();
                        }
                    }
                }
                // photoPath and the orientation change only when a path was found.
                if (!TextUtils.isEmpty(path)) {
                    photoPath = path;
                    orientation = readExifRotation(getActivity(), fileUri, path);
                }
            } else if (requestCode == REQUEST_CAPTURE_PHOTO) { // Get the Image taken with camera
                // The camera result reuses the path chosen in captureImage, and the insert adds
                // that file to the media store.
                path = photoPath = takenPhotoPath;

                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                Uri imageUri = getActivity().getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                String fileUri = StringUtils.concat("file://com.pelvivio.aps.trackandfield.FileProvider", path);
                getActivity().getContentResolver().notifyChange(Uri.parse(fileUri), null);

                // Without an inserted Uri, the method returns before reading the orientation or
                // decoding.
                if (imageUri == null) {
                    return;
                }
                orientation = readExifRotation(getActivity(), imageUri, path);
            }

            // The file is decoded within the 600 by 600 bound and then rotated, so the shown
            // bitmap is upright.
            if (!TextUtils.isEmpty(path)) {
                bitmap = rotateBitmap(ImageUtils.decodeSampledBitmap(path, REQUEST_IMAGE_SIZE,
                        REQUEST_IMAGE_SIZE), orientation);
            }

            // The fields and the view change only when decoding produced a bitmap.
            if (bitmap != null) {
                imageOrientation = orientation;
                photo = bitmap;
                photoView.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the display size through the application context, so it works before the fragment
        // has a view.
        WindowManager wm = (WindowManager) TrackAndFieldApplication.instance.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);
        screenHeight = size.y;
        photoHeight = getResources().getDimensionPixelSize(R.dimen.v3_share_photo_height);

        // Looks up the platform's status bar dimension by name; an id of 0 means it was not found,
        // and the height then stays 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(id);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share, container, false);
    }

    @Override
    public void onDestroyView() {
        // Undoes the bus registration and receiver callback from onActivityCreated before the view
        // goes away.
        EventBusHolder.bus.unregister(this);
        if (resultReceiver != null) {
            resultReceiver.callback = null;
        }
        super.onDestroyView();
    }

    /**
     * Passes intents from the event bus on to twitterClient, and does nothing while that field is
     * null.
     */
    public void onEventMainThread(IntentHolder intentHolder) {
        if (twitterClient != null) {
            twitterClient.onCallback(intentHolder.intent);
        }
    }

    public TwitterClient twitterClient;

    /**
     * Dismiss Progress Dialog
     */
    public static void dismissProgress(TwitterShareFragment fragment) {
        // Safe to call before any dialog exists, since a null progressDialog is skipped.
        ProgressDialog progressDialog = fragment.progressDialog;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    /**
     * On share error action
     */
    public static void showShareFailed(TwitterShareFragment fragment) {
        // Result dialogs are skipped when the fragment is not resumed, so a late result shows
        // nothing.
        if (!fragment.isResumed()) {
            return;
        }
        new AlertDialog.Builder(fragment.getActivity()).setTitle(R.string.share_failed_title)
                .setMessage(R.string.share_failed_msg).setPositiveButton(R.string.ok, null).create().show();
    }

    /**
     * On share success action
     */
    public static void showShareSuccess(TwitterShareFragment fragment) {
        if (!fragment.isResumed()) {
            return;
        }
        new AlertDialog.Builder(fragment.getActivity()).setTitle(R.string.share_success_title)
                .setMessage(R.string.share_success_msg).setPositiveButton(R.string.ok, null).create().show();
    }

    /**
     * Show the ProgressDialog with "Sharing..." message
     */
    public static void showProgressDialog(TwitterShareFragment fragment) {
        // Created once and reused; it is not cancelable, so it stays until dismissProgress is
        // called.
        if (fragment.progressDialog == null) {
            fragment.progressDialog = new ProgressDialog(fragment.getActivity());
            fragment.progressDialog.setCancelable(false);
            fragment.progressDialog.setMessage(fragment.getString(R.string.share_sharing));
        }

        // Shown only when not already visible, so repeated calls do not stack dialogs.
        if (!fragment.progressDialog.isShowing()) {
            fragment.progressDialog.setIndeterminate(true);
            fragment.progressDialog.show();
        }
    }

    /**
     * Share images using native share
     */
    public static void shareMultiple(TwitterShareFragment fragment) {
        // Sends the caption and a single stream Uri built from photoPath.
        Intent intentSendMultiple = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intentSendMultiple.setType("plain/text");

        // text to share
        intentSendMultiple.putExtra(Intent.EXTRA_TEXT, fragment.shareText);

        ArrayList<Uri> listUri = new ArrayList<>();
        listUri.add(ImageUtils.getFileUri(fragment.getContext(), new File(fragment.photoPath)));
        intentSendMultiple.putParcelableArrayListExtra(Intent.EXTRA_STREAM, listUri);

        // Checks for any handling app first; with none it shows the no-client dialog and leaves
        // the share dialog open, otherwise it opens a chooser and closes the share dialog.
        List<ResolveInfo> resolvedApps = fragment.getActivity().getPackageManager().queryIntentActivities(
                intentSendMultiple, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolvedApps == null || resolvedApps.size() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());

            builder.setMessage(fragment.getString(R.string.share_mail_no_client_msg))
                    .setTitle(fragment.getString(R.string.share_mail_no_client_title))
                    .setPositiveButton(fragment.getResources().getString(android.R.string.ok), null);

            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            Intent in = Intent.createChooser(intentSendMultiple, fragment.getString(R.string.share_via_title));
            fragment.startActivity(in);
            if (fragment.shareDialog != null && fragment.shareDialog.isShowing()) {
                fragment.shareDialog.dismiss();
            }
        }
    }

    /**
     * Share images using native SMS exchange
     */
    public static void shareByMms(TwitterShareFragment fragment) {
        // Sends one image with the caption in the "sms_body" extra through a chooser; the share
        // dialog is not closed here.
        Intent smsIntent = new Intent(Intent.ACTION_SEND);
        smsIntent.putExtra("sms_body", fragment.shareText);
        smsIntent.putExtra(Intent.EXTRA_STREAM,
                ImageUtils.getFileUri(fragment.getContext(), new File(fragment.photoPath)));
        smsIntent.setType("image/jpg");
        fragment.startActivity(Intent.createChooser(smsIntent, fragment.getString(R.string.share_via_title)));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the provider's shared callback so that a fix arriving after pause is not
        // forwarded, hides the indicator, and restores pan mode set against the resize mode from
        // onResume.
        SingleLocationProvider.instance.callback = null;
        stopRefreshing();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_LOCATION:
                boolean permitted = false;
                // Counts as permitted when any grant result is PERMISSION_GRANTED, looping over
                // the shorter array. For example, fine denied and coarse granted is permitted.
                if (permissions != null && grantResults != null
                        && permissions.length != 0 && grantResults.length != 0) {
                    for (int i = 0; i < Math.min(permissions.length, grantResults.length); i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            permitted = true;
                            break;
                        }
                    }
                }

                if (permitted) {
                    // Calls back into checkLocationPermission, which now takes the granted branch
                    // and requests a fix.
                    checkLocationPermission();
                } else {
                    permissionDenied = true;
                    stopRefreshing();

                    // Both rationale checks being false right after a refusal marks the case the
                    // existing comment describes.
                    if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                            && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        // Permission denied with checking "Do not ask again". This dialog is not shown
                        // when a meet is already selected
                        if (meet == null) {
                            showLocationSettingsDialog();
                        }
                    }
                }
                break;
            case PERMISSION_STORAGE_CAMERA:
                // Retries the camera or gallery action only when every requested permission was
                // granted.
                if (PermissionUtils.allGranted(permissions, grantResults)) {
                    captureImage();
                }
                break;
            case PERMISSION_STORAGE_GALLERY:
                if (PermissionUtils.allGranted(permissions, grantResults)) {
                    pickImage();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshMenuIfAttached();

        registerNavCallbacks();
        getMainActivity().currentFragment = this;
        // A preselected meet id gives up navigation; otherwise the fragment registers as the
        // navigation fragment and resets the action bar.
        if (meetId > 0L) {
            showUpNavigation();
        } else {
            getMainActivity().setNavigationFragment(this);

            resetActionBar();
        }
        setTitleResId(R.string.action_bar_title_share);

        View view = getView().findViewById(R.id.viewShareMain);
        int navHeight = getMainActivity().getSupportActionBar().getHeight();
        // Fills the space left below the photo, the action bar and the status bar with the main
        // share view; see the heights computed in onCreate.
        view.getLayoutParams().height = screenHeight
                - photoHeight - navHeight - statusBarHeight;

        // Resize mode lets the caption field stay visible above the keyboard; onPause switches
        // back to pan mode.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Request location until nearby meets have been loaded
        if (!syncDone) {
            checkLocationPermission();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These keys are read back in onActivityCreated to restore the photo.
        outState.putString("CurrentPhotoPath", photoPath);
        outState.putString("TakenPhotoPath", takenPhotoPath);
        outState.putInt("ImageOrientation", imageOrientation);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        clearNavigationState();
        clearNavCallback();
        super.onStop();
    }

    /**
     * Holds the fragment weakly so the location provider does not keep it alive. It turns a fix
     * into a Message, with what 1 and the latitude and longitude in a Bundle or what 0 for no fix,
     * and hands it to the fragment's handler.
     */
    public static class LocationForwarder extends SingleLocationProvider.LocationCallback {
        public WeakReference<TwitterShareFragment> fragmentRef;

        public LocationForwarder(TwitterShareFragment fragment) {
            fragmentRef = new WeakReference<TwitterShareFragment>(fragment);
        }

        @Override
        public void onLocation(Location location) {
            TwitterShareFragment fragment = fragmentRef.get();
            Message msg = new Message();
            if (location == null) {
                msg.what = 0;
            } else {
                msg.what = 1;
                Bundle data = new Bundle();
                data.putDouble("DATA_LAT", location.getLatitude());
                data.putDouble("DATA_LON", location.getLongitude());
                msg.setData(data);
            }
            // The message is built even when the fragment is gone, but it is only sent while the
            // fragment still exists.
            if (fragment != null) {
                fragment.handler.sendMessage(msg);
            }
        }
    }

    /**
     * Runs location results on the fragment's Looper: what 0 hides the refresh indicator, and what
     * 1 starts the nearby meets sync with the carried coordinates.
     */
    public static class MessageHandler extends Handler {
        public WeakReference<TwitterShareFragment> fragmentRef;

        public MessageHandler(TwitterShareFragment fragment) {
            fragmentRef = new WeakReference<TwitterShareFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            TwitterShareFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case 0:
                    if (fragment != null) {
                        fragment.stopRefreshing();
                    }
                    break;
                case 1:
                    double lat = msg.getData().getDouble("DATA_LAT");
                    double lon = msg.getData().getDouble("DATA_LON");
                    if (fragment != null) {
                        TwitterShareFragment.syncLocation(fragment, lat, lon);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Spinner adapter showing meet names
     */
    public class MeetAdapter extends ArrayAdapter {
        public LayoutInflater inflater;
        public int resource;

        public MeetAdapter(Context context, int resource, ArrayList<Meet> meets) {
            super(context, resource, meets);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.resource = resource;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles convertView when given and inflates the layout only when there is none.
            if (convertView == null) {
                convertView = inflater.inflate(resource, parent, false);
            }
            ((TextView) convertView).setText(((Meet) getItem(position)).getName());
            return convertView;
        }
    }

    /**
     * Does nothing once the fragment is detached from its activity. Otherwise it runs the nearby
     * meets command with resultReceiver, so the reply reaches onResult.
     */
    public static void syncLocation(TwitterShareFragment fragment, double lat, double lon) {
        if (fragment.getActivity() != null) {
            SyncServiceCommand serviceCommand =
                    SyncServiceCommand.forMeetsNearby(lat, lon);
            SyncServiceCommand.execute(fragment.getActivity(), fragment.resultReceiver, serviceCommand);
        }
    }
}
