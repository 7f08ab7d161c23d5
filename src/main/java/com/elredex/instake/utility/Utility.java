/*
 * Holds app-wide helpers behind a single eagerly created instance. They cover the saved media
 * list, login state in the "data" shared preferences, clipboard and dialog helpers, a
 * rating-prompt counter, and MediaStore writers for images and videos. The media list is loaded
 * lazily from the private file "posts" on first use, kept in memory and rewritten whole after each
 * add, remove or clear. Login data is written by setUserInfo and removed by logout, and isLogin
 * just tests for a stored user id.
 */
package com.elredex.instake.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.Gravity;
import android.webkit.CookieManager;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.elredex.instake.R;
import com.elredex.instake.model.MediaModel;
import com.elredex.instake.section.Login.Login;
import com.elredex.tools.utility.CKCommonListener;
import com.elredex.tools.utility.SweetAlertManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utility {
    public static final String WEBSITE = "http://www.app.example";
    public static final String EMAIL = "support@mail.example";
    public static final String NAME_SAVE = "InsTake";
    private final String FILE_NAME_POSTS = "posts";
    private static final Utility ourInstance = new Utility();
    private final String NAME_SHARED_PREFERENCES = "data";
    private final String KEY_USER_ID = "userId";
    private final String KEY_USER_NAME = "username";
    private final String KEY_ROLLOUT_HASH = "rollout_hash";
    private final String KEY_RATING = "rating";
    private final String KEY_OPEN_COUNT = "openCount";
    /**
     * Null until setupMediaModels runs; after that, the same list instance is returned to every
     * caller of getMediaModels.
     */
    private List<MediaModel> mediaModels;
    /**
     * Holds the most recent login prompt built by showLogin.
     */
    private SweetAlertDialog alertDialog;

    private Utility() {
    }

    public static Utility getInstance() {
        return ourInstance;
    }

    /**
     * The site's address, read by the requests, the login page and its cookie. The system property
     * "instake.site_url" points it elsewhere, such as at a stand-in of the site.
     */
    public static String siteUrl() {
        return System.getProperty("instake.site_url", "https://www.instagram.com");
    }

    /**
     * Loads the saved media list early so later calls find it in memory.
     */
    public void start(Context context) {
        setupMediaModels(context);
    }

    public boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans at most 100 running services and matches InsService's fully qualified class name
        // as a string, so renaming or moving that class needs this literal changed too.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(100)) {
            if (service.service.getClassName().equals("com.elredex.instake.service.InsService")) {
                return true;
            }
        }
        return false;
    }

    public void createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdirs also creates missing parent folders; an existing directory is left alone.
            dir.mkdirs();
        }
    }

    public void createSaveDir() {
        createDir(getSaveDir());
    }

    public String getSaveDir() {
        // Android 10 and later save to the shared Pictures directory. Older releases use a
        // top-level folder named by NAME_SAVE under the external storage root.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            return Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).getAbsolutePath();
        }else{
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + NAME_SAVE;
        }
    }

    private void setupMediaModels(Context context) {
        // Reads the file only while the list is null, so after the first load or fallback the disk
        // is not read again.
        if (mediaModels == null) {
            try (FileInputStream inputStream = context.openFileInput(FILE_NAME_POSTS);
                 ObjectInputStream objectInputStream = new ObjectInputStream(inputStream)) {
                mediaModels = (List<MediaModel>) objectInputStream.readObject();
            } catch (Exception e) {
            }
        }
        // A missing file on first run, a read error or a class mismatch all leave the list null
        // and land here, so it starts empty. The next save then overwrites the file.
        if (mediaModels == null) {
            mediaModels = new ArrayList<>();
        }
    }

    public List<MediaModel> getMediaModels(Context context) {
        setupMediaModels(context);
        // Returns the live list, not a copy, so changes made by the caller show up in later saves.
        return mediaModels;
    }

    /**
     * Rewrites the whole file from the current list. Every element must be Serializable for
     * writeObject to succeed. This and the list's other writers are synchronized, since profile
     * posts are added off the main thread.
     */
    public synchronized void saveMediaModels(Context context) {
        try {
            // MODE_PRIVATE replaces the file rather than appending, so each save holds only the
            // current list.
            FileOutputStream fos = context.openFileOutput(FILE_NAME_POSTS, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(mediaModels);
            os.flush();
            os.close();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void addMediaModel(Context context, MediaModel mediaModel) {
        setupMediaModels(context);

        // Inserting at index 0 keeps the newest item first.
        mediaModels.add(0, mediaModel);
        saveMediaModels(context);
    }

    public synchronized void removeMediaModel(Context context, MediaModel mediaModel) {
        setupMediaModels(context);

        // List.remove(Object) drops only the first element equal by MediaModel.equals. With no
        // match, the list is unchanged but still saved.
        mediaModels.remove(mediaModel);
        saveMediaModels(context);
    }

    public synchronized void clearMediaModels(Context context) {
        // If the list was never loaded this does nothing, and the file on disk stays as it is.
        if (mediaModels != null) {
            mediaModels.clear();
            saveMediaModels(context);
        }
    }

    public boolean isLogin(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        String userId = sharedPreferences.getString(KEY_USER_ID, null);
        // Presence of the user id alone decides login; the name and rollout hash are not checked.
        return userId != null;
    }

    public void logout(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(KEY_USER_ID);
        editor.remove(KEY_USER_NAME);
        editor.remove(KEY_ROLLOUT_HASH);
        // commit writes synchronously, so isLogin returns false as soon as this returns.
        editor.commit();

        // Cookies are cleared too, so the web login session ends along with the stored ids; flush
        // persists the removal.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    public void setUserInfo(Context context, String userId, String userName, String rollout_hash) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // SharedPreferences treats a null value as removal, so passing a null userId leaves
        // isLogin false.
        editor.putString(KEY_USER_ID, userId);
        editor.putString(KEY_USER_NAME, userName);
        editor.putString(KEY_ROLLOUT_HASH, rollout_hash);
        editor.commit();
    }

    public String getUserId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_USER_ID, null);
    }

    public String getUsername(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_USER_NAME, null);
    }

    public String rolloutHash(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_ROLLOUT_HASH, null);
    }

    public void copyToCliboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Plain text with a fixed label; it replaces whatever the primary clip held.
        ClipData clip = ClipData.newPlainText("Label", text);
        clipboard.setPrimaryClip(clip);
    }

    public void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context,
                message
                , Toast.LENGTH_LONG);
        // Centered on screen instead of the default bottom position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showLogin(Context context, CKCommonListener listener) {
        // The context is cast to Activity, so callers must pass an Activity. A null or destroyed
        // one makes this return without a dialog.
        if (context == null || ((Activity) context).isDestroyed()) {
            return;
        }
        // Each call builds a new dialog and replaces the field's reference.
        alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        alertDialog.setContentText(context.getString(R.string.login_need));
        alertDialog.setCancelButton(context.getString(R.string.cancel), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.hide();
            }
        });
        alertDialog.setConfirmButton(context.getString(R.string.done), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The prompt is hidden before the login screen opens, and that screen receives the
                // caller's listener.
                sweetAlertDialog.hide();
                Login.start(context, listener);
            }
        });
        alertDialog.show();
    }

    public String getCookie() {
        // Reads the cookie string the WebView stored for siteUrl(), or null when none exists.
        return CookieManager.getInstance().getCookie(siteUrl());
    }

    public void copyCaption(Context context, String caption) {
        // Null or empty captions show the error alert instead of touching the clipboard.
        if (caption != null && caption.length() != 0) {
            copyToCliboard(context, caption);
            SweetAlertManager.getInstance().showSuccess(null,
                            context.getString(R.string.copy_succeed),
                            context);
        } else {
            SweetAlertManager.getInstance().showError(null,
                    context.getString(R.string.copy_caption_failed),
                    context);
        }
    }

    public void copyTags(Context context, String caption) {
        if (caption != null && caption.length() != 0) {
            // A tag is '#' followed by letters of any script, digits or underscores: "Nice
            // #sun_set! #día2" yields "#sun_set", then "#día2", each ending in a newline.
            Pattern pattern = Pattern.compile("#[\\p{L}\\d_]+");
            Matcher matcher = pattern.matcher(caption);
            StringBuffer tags = new StringBuffer();
            while (matcher.find()) {
                tags.append(matcher.group());
                tags.append("\n");
                System.out.println(tags.toString());
            }
            // Text with no matching tag still gets the tag error, the same as an empty caption.
            if (tags.toString().length() > 0) {
                copyToCliboard(context, tags.toString());
                SweetAlertManager.getInstance().showSuccess(null,
                        context.getString(R.string.copy_succeed),
                        context);
            } else {
                SweetAlertManager.getInstance().showError(null,
                        context.getString(R.string.copy_tag_failed),
                        context);
            }
        } else {
            SweetAlertManager.getInstance().showError(null,
                    context.getString(R.string.copy_tag_failed),
                    context);
        }
    }

    public void openInInstagram(Context context, String postId) {
        Uri uri = Uri.parse("https://instagram.com/p/" + postId);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // setPackage limits the intent to the Instagram app. If that app is absent, startActivity
        // throws ActivityNotFoundException, which callers can avoid by checking insInstalled
        // beforehand.
        intent.setPackage("com.instagram.android");
        context.startActivity(intent);
    }

    public boolean insInstalled(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.instagram.android");
        // A launch intent exists only when the package is installed with a launcher activity.
        return intent != null;
    }

    public boolean needShowRating(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(NAME_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        boolean rating = preferences.getBoolean(KEY_RATING, false);
        // Once rating() has been called, this returns false without counting the open.
        if (rating) {
            return false;
        } else {
            int openCount = preferences.getInt(KEY_OPEN_COUNT, 0);
            // Every call counts as one open and is saved at once, so calling it more than once per
            // launch advances the schedule faster. Opens 3, 9 and 15 return true; opens 4 to 8
            // return false.
            openCount++;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(KEY_OPEN_COUNT, openCount);
            editor.commit();
            // first on the 3rd open, then every 6 opens after that
            return openCount == 3 || (openCount > 3 && ((openCount - 3) % 6) == 0);
        }
    }

    public void rating(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(NAME_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Setting this flag stops needShowRating from prompting or counting again.
        editor.putBoolean(KEY_RATING, true);
        editor.commit();
    }

    /**
     * RELATIVE_PATH needs Android 10 or later. The MIME type and title are fixed to PNG whatever
     * the file holds. An IO error removes the new entry, and the caller gets no failure signal.
     */
    public void saveImage(Context context, File file, String name, String displayName) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DESCRIPTION, "This is an image");
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.TITLE, "Image.png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/" + displayName);


        Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        ContentResolver resolver = context.getContentResolver();
        // insert can return null. In that case no output stream is opened and nothing is written,
        // though the source file is still opened.
        Uri insertUri = resolver.insert(external, values);


        try (BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file));
             OutputStream os = insertUri != null ? resolver.openOutputStream(insertUri) : null) {
            if (os != null) {
                // Copies in 4 KB chunks until read returns -1 at end of file.
                byte[] buffer = new byte[1024 * 4];
                int len = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                os.flush();
            }
        } catch (IOException e) {
            if (insertUri != null) {
                resolver.delete(insertUri, null, null);
            }
        }
    }

    /**
     * Copies the file "Myvideo" from the app's external Movies/Folder into the shared
     * Movies/Folder as video_<millis>.mp4. IS_PENDING 1 keeps the entry hidden until the update at
     * the end clears it; a failed copy removes the entry instead.
     */
    public void saveVideo(Context context) {


        String filename="video_"+System.currentTimeMillis()+".mp4";

        ContentValues values = new ContentValues();

        values.put(MediaStore.Video.VideoColumns.RELATIVE_PATH, "Movies/Folder");

        values.put(MediaStore.Video.VideoColumns.TITLE, filename);
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, filename);

        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");

        // MediaStore expects DATE_ADDED in seconds but DATE_TAKEN in milliseconds, hence the
        // different scaling.
        values.put(MediaStore.Video.VideoColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Video.VideoColumns.IS_PENDING, 1);

        // VOLUME_EXTERNAL_PRIMARY needs Android 10 or later, like RELATIVE_PATH and IS_PENDING.
        Uri collection = MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);

        Uri itemUri = context.getContentResolver().insert(collection,values);

        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(itemUri, "w");
             FileOutputStream oos = new FileOutputStream(pfd.getFileDescriptor())) {

            // Source file in the app's external Movies/Folder directory
            File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "Folder");
            // The source name is fixed, so the caller must have written the video to this exact
            // path before calling.
            File file = new File(dir, "Myvideo");

            // The files are closed by the try, whether or not the copy succeeds.
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] buff = new byte[8192];
                int read = 0;
                // Copies in 8 KB chunks until read reports end of file.
                while ((read = in.read(buff)) > 0) {
                    oos.write(buff, 0, read);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            context.getContentResolver().delete(itemUri, null, null);
            return;
        }
        // This runs only after a successful copy.
        values.clear();
        // Clearing IS_PENDING publishes the finished video to other apps.
        values.put(MediaStore.Video.VideoColumns.IS_PENDING, 0);
        context.getContentResolver().update(itemUri, values, null, null);
    }
}
