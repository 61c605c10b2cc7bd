/*
 * Static helpers used across the app: network and GPS checks, a photo pick-and-crop flow, a
 * full-screen loading dialog, image and map helpers, YouTube id parsing, and common alerts, toasts
 * and shares. The photo flow runs in order. loadImage creates a file, opens a gallery-or-camera
 * chooser and returns the camera file's URI. The caller passes that URI and the reply Intent to
 * getChosenImageUri, and the chosen picture can then go to beginCrop for a square crop. showDialog
 * and removeDialog share one static dialog reference, so removeDialog can only dismiss the most
 * recently shown loading dialog.
 */
package com.user.gentack.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.user.gentack.R;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
    /**
     * The single loading dialog tracked for the whole app; showDialog overwrites it and
     * removeDialog dismisses whatever it points to.
     */
    private static Dialog dialog;

    public static final String TYPE = "type";

    /*Fragments*/
    public class Fragments {
        public static final String HOME_FRAGMENT = "Home";
        public static final String HISTORY_FRAGMENT = "History";
        public static final String JOB_POST_FRAGMENT = "Job Post";
        public static final String SETTINGS_FRAGMENT = "Settings";
        public static final String SUB_FRAGMENT = "SUB";
    }

    /* Request Status */
    public static class Status {
        /**
         * Request lifecycle codes numbered 0 through 12 as plain ints, so each name must keep a
         * distinct value for comparisons against them to stay meaningful.
         */
        public static final int REQUEST_NONE = 0;
        public static final int REQUEST_CREATED = 1;
        public static final int REQUEST_WAITING = 2;
        public static final int REQUEST_PROVIDER_ASSIGNED = 3;
        public static final int REQUEST_ONGOING = 4;
        public static final int REQUEST_COMPLETE_PENDING = 5;
        public static final int WAITING_PAYMENT_CONFIRM = 6;
        public static final int REQUEST_RATING = 7;
        public static final int REQUEST_COMPLETED = 8;
        public static final int REQUEST_CANCELLED = 9;
        public static final int REQUEST_REASSIGNED = 10;
        public static final int REQUEST_NO_PROVIDER_AVAILABLE = 11;
        public static final int REQUEST_TIME_EXCEED_CANCELLED = 12;
    }

    /* Check whether the network is available */
    public static boolean isConnected(Context context) {
        // Starts false, so a null context, a missing ConnectivityManager or no active network all
        // end in false.
        boolean isConnected = false;
        if (context != null) {
            ConnectivityManager cm =
                    (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null) {
                    // isConnectedOrConnecting already covers the connected case, so a network that
                    // is still being set up also counts as available.
                    if (activeNetwork.isConnected() || activeNetwork.isConnectedOrConnecting()) {
                        isConnected = true;
                    }
                } else {
                    isConnected = false;
                }
            } else {
                isConnected = false;
            }
        }
        return isConnected;
    }

    /* Give unique file name */
    public static String getUniqueImageFileName() {
        // Names are unique only to the millisecond; createImageFile passes this as the prefix to
        // File.createTempFile, which adds its own random characters, so two calls in the same
        // millisecond still get separate files.
        Calendar calendar = Calendar.getInstance();
        return "IMG_" + calendar.getTimeInMillis();
    }

    /**
     * Opens a chooser with the gallery as the main target and every camera app as an extra choice,
     * from the fragment when one is given, else from the activity. Each camera intent writes into a
     * freshly created file, whose URI is returned.
     */
    public static Uri loadImage(Activity activity, @Nullable Fragment fragment, int requestCode) {
        // Stays null if the file cannot be created; that null is then put as the camera output
        // extra and is also returned.
        Uri imageUri = null;

        try {
            File profileImageFile = createImageFile(activity);
            // The authority is the package name plus .provider; getUriForFile resolves only when a
            // FileProvider with that authority covers the pictures directory, and the content URI
            // lets other apps be granted access to the file.
            imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", profileImageFile);
        } catch (IOException e) {
            e.printStackTrace();
        }

        List<Intent> targetedShareIntents = new ArrayList<>();
        Intent shareIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Finds every activity that can handle image capture; an empty list leaves the chooser
        // with the gallery only.
        List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(shareIntent, 0);
        for (ResolveInfo resolveInfo : resInfo) {
            String packageName = resolveInfo.activityInfo.packageName;
            // Each copy is pinned to one camera component, so the chooser lists every camera app
            // as its own entry. EXTRA_OUTPUT tells that app to write the full picture into the
            // prepared file.
            Intent intent = new Intent(shareIntent);
            intent.setComponent(new ComponentName(packageName, resolveInfo.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            targetedShareIntents.add(intent);
        }

        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        // The gallery intent is the chooser's main target; the camera entries are added beside it
        // through EXTRA_INITIAL_INTENTS.
        Intent setupIntent = Intent.createChooser(galleryIntent, "Select Source");

        setupIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
        // Starting from the fragment delivers the result to the fragment's onActivityResult with
        // requestCode; otherwise it goes to the activity's.
        if (fragment != null) fragment.startActivityForResult(setupIntent, requestCode);
        else activity.startActivityForResult(setupIntent, requestCode);
        // The caller must keep this URI, because getChosenImageUri returns it for a camera reply
        // instead of reading the Intent's data.
        return imageUri;
    }

    /**
     * Creates an empty file named IMG_, then the millis, random characters and .jpg, in the app's
     * external pictures directory. If getExternalFilesDir returns null, createTempFile uses the
     * default temp directory instead.
     */
    private static File createImageFile(Context context) throws IOException {
        String imageFileName = getUniqueImageFileName();
        return File.createTempFile(imageFileName, ".jpg", context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
    }

    /**
     * The picture the chooser of loadImage gave back; cameraUri is the URI loadImage returned.
     */
    public static Uri getChosenImageUri(Intent data, Uri cameraUri) {
        // Decides which source answered. A null Intent means the camera. An Intent with no action
        // is read as a gallery result. One whose action is ACTION_IMAGE_CAPTURE also means the
        // camera.
        boolean isCamera = true;
        if (data == null) {
            isCamera = true;
        } else {
            final String action = data.getAction();
            if (action == null) {
                isCamera = false;
            } else {
                isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
            }
        }

        Uri imageUri;
        if (isCamera) {
            // The file prepared by loadImage, which the camera app wrote into.
            imageUri = cameraUri;
        } else {
            // Gallery replies carry the picked image's URI as the Intent data.
            imageUri = data.getData();
        }
        return imageUri;
    }

    public static void beginCrop(Activity activity, Uri uri) {
        File cropProfileImageFile = null;

        try {
            // A second temp file is the crop target, kept apart from the camera file.
            cropProfileImageFile = createImageFile(activity);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Uri cropUri = Uri.fromFile(cropProfileImageFile);

        // Bottom controls are hidden and the crop frame is shown. The grid, toolbar and status bar
        // use the app's accent, primary and primary-dark colors.
        UCrop.Options options = new UCrop.Options();
        options.setHideBottomControls(true);
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL);
        options.setShowCropFrame(true);
        options.setCropGridColor(ContextCompat.getColor(activity, R.color.colorAccent));
        options.setToolbarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        options.setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));

        // The 1:1 ratio gives a square crop for the round avatar. Starting with the activity routes
        // the result through the activity's onActivityResult.
        UCrop.of(uri, cropUri).withAspectRatio(1, 1).withOptions(options).start(activity);
    }

    public static String getRealPathFromURI(Context context, Uri uri) {
        // With no cursor, the URI's own path is returned, which for a file URI is the file path
        // itself.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            // Only the first row is read; the DATA column holds the file path the media store
            // recorded for it.
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String path = cursor.getString(idx);
            cursor.close();
            return path;
        }
    }

    /* Get Dark color */
    public static int getDarkColorForStatusBar(@ColorInt int baseColor, float darkenFactor) {
        // Alpha is kept, and red, green and blue are each scaled by darkenFactor and rounded.
        // Example: red 200 with factor 0.8 gives 160, while factor 1.5 gives 300, which the min
        // below caps at 255.
        int a = Color.alpha(baseColor);
        int r = Math.round(Color.red(baseColor) * darkenFactor);
        int g = Math.round(Color.green(baseColor) * darkenFactor);
        int b = Math.round(Color.blue(baseColor) * darkenFactor);

        return Color.argb(a,
                Math.min(r, 255),
                Math.min(g, 255),
                Math.min(b, 255));
    }

    /* Show Custom loading dialog for whole application */
    public static void showDialog(Context context) {
        // Each call replaces the stored reference, so an earlier loading dialog is closed first.
        removeDialog();
        // Stored in the shared field, full screen with no title and not cancelable, so the back
        // key leaves it open until removeDialog, or a later showDialog, closes it.
        dialog = new Dialog(context, R.style.AppTheme_Dialog_Full);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //noinspection ConstantConditions
        if (dialog.getWindow() != null)
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCancelable(false);
        if (!dialog.isShowing()) dialog.show();
    }

    public static void showImageDialog(Context context, String type, String imageUrl) {
        // A local dialog separate from the shared loading dialog, so removeDialog never closes it;
        // the back button and, since it is cancelable, the back key both do.
        Dialog dialog = new Dialog(context, R.style.AppTheme_Dialog_Full);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //noinspection ConstantConditions
        if (dialog.getWindow() != null)
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.dialog_image_full_screen);
        dialog.setCancelable(true);

        ImageButton back = dialog.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        TextView title = dialog.findViewById(R.id.title);
        // The type argument is shown as the dialog's title.
        title.setText(type);

        final ProgressBar progressBar = dialog.findViewById(R.id.progress_bar);
        ImageView imageView = dialog.findViewById(R.id.picture);
        // The progress bar is hidden on both success and failure. Returning false from each
        // callback lets Glide go on to set the image, or apply its failure handling, on the
        // ImageView.
        Glide.with(context).load(imageUrl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(imageView);

        if (!dialog.isShowing()) dialog.show();
    }

    /* Remove custom loading dialog */
    public static void removeDialog() {
        // Does nothing when no dialog was ever shown or it is already closed; the field keeps
        // pointing at the dismissed dialog.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    /* Get Byte array from file path */
    public static byte[] giveByteFromFile(String filePath) {
        // Try-with-resources closes the stream on every path. The file is copied in 1024-byte
        // chunks: a 2500-byte file reads 1024, 1024, then 452 bytes before read returns -1.
        try (FileInputStream fis = new FileInputStream(new File(filePath))) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int bytesRead;
            while (-1 != (bytesRead = fis.read(b))) bos.write(b, 0, bytesRead);
            return bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A missing file or a read error is only printed, and null is returned instead of
        // throwing.
        return null;
    }

    /* Get a bitmap from vector */
    public static BitmapDescriptor vectorToBitmap(Context context, @DrawableRes int vectorResourceId, @ColorInt int tintColor) {

        // The drawable is rendered at its intrinsic width and height into an ARGB_8888 bitmap,
        // which is then wrapped as a map marker icon.
        Drawable vectorDrawable = ResourcesCompat.getDrawable(context.getResources(), vectorResourceId, null);
        Bitmap bitmap;

        bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        // The tint is applied before draw, so the bitmap's pixels carry the tint color.
        DrawableCompat.setTint(vectorDrawable, tintColor);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    static final String youTubeUrlRegEx = "^(https?)?(://)?(www.)?(m.)?((youtube.com)|(youtu.be))/";

    /* possible patterns */
    static final String[] videoIdRegex = {"\\?vi?=([^&]*)", "watch\\?.*v=([^&]*)", "(?:embed|vi?)/([^/?]*)",
            "^([A-Za-z0-9\\-]*)"};

    /* Extract video id from the youtube URL */
    public static String extractVideoIdFromUrl(String url) {
        // Works in two steps: strip the scheme and domain, then try the id patterns in order and
        // return the first captured group. Example: a youtube.com link whose rest is
        // watch?v=abc123&t=10 leaves that rest. The first pattern then finds ?v=abc123 and stops
        // at &, giving abc123. A youtu.be link leaves only the id, which only the last pattern
        // captures.
        String youTubeLinkWithoutProtocolAndDomain = youTubeLinkWithoutProtocolAndDomain(url);
        if (youTubeLinkWithoutProtocolAndDomain == null) return null;
        // Patterns cover a ?v= or ?vi= query, watch?...v=, embed/ or v/ paths, and finally a
        // leading run of letters, digits and dashes. That last one can match zero characters, so a
        // remainder starting with any other character yields an empty string rather than null.
        for (String regex : videoIdRegex) {
            Pattern compiledPattern = Pattern.compile(regex);
            Matcher matcher = compiledPattern.matcher(youTubeLinkWithoutProtocolAndDomain);
            if (matcher.find()) return matcher.group(1);
        }
        return null;
    }

    /* Strip protocol and domain from a youtube URL */
    private static String youTubeLinkWithoutProtocolAndDomain(String url) {
        Pattern compiledPattern = Pattern.compile(youTubeUrlRegEx);
        Matcher matcher = compiledPattern.matcher(url);
        // String.replace removes every occurrence of the matched prefix text, not only the leading
        // one.
        if (matcher.find()) return url.replace(matcher.group(), "");
        return null;
    }

    /* Alert for network error [If not connected] */
    public static void showNetworkAlert(final Context context, int message) {

        // Not cancelable, so the user must pick a button. Check opens the wireless settings
        // screen. Cancel closes the dialog and also finishes the context when it is an Activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppTheme_Dialog);
        builder.setTitle(R.string.app_name);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("Check",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        context.startActivity(intent);
                    }
                });

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (context instanceof Activity) ((Activity) context).finish();
                    }
                });
        builder.show();
    }

    /* Show short toast */
    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /* Check gps is enabled or disabled */
    public static boolean isGpsEnabled(Context mContext) {
        // Any exception in the try, including one from a null LocationManager, is caught and
        // reported as false.
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return gps_enabled;
    }

    /* Share content message */
    public static void share(Context context, String title, String message) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, message);
        // The text is wrapped in a chooser titled Share, so the user picks the target app on each
        // share.
        context.startActivity(Intent.createChooser(share, "Share"));
    }

    /* URL for Static MAP  (API) [Key to be placed in string.xml] */
    public static String getStaticMapAccurate(Context context, LatLng latLng, int mapWidth, int mapHeight) {
        // A null position gives an empty string, not a URL.
        if (latLng == null) return "";
        // Centres a roadmap at zoom 19 on the point, sized mapWidth by mapHeight, with a red
        // marker labelled Destination on the same point. %7C is the encoded separator between
        // marker options, and the key comes from the map_api_key string resource. Example: (12.5,
        // 77.6) at 600 by 300 gives center=12.5,77.6 and size=600x300.
        return "https://maps.googleapis.com/maps/api/staticmap?center="
                + latLng.latitude + "," + latLng.longitude
                + "&zoom=19" + "&size="
                + mapWidth + "x" + mapHeight
                + "&markers=color:red%7Clabel:Destination%7C" + latLng.latitude
                + "," + latLng.longitude
                + "&maptype=roadmap&key=" + context.getString(R.string.map_api_key);
    }

    public static double getGoogleMapThumbnail(double lat, double lng) {
        return 2131755313 + lat + 2131755229 + lng + 2131755343 + lat + 2131755229 + lng + 2131755482 + 2131755339;
    }
}
