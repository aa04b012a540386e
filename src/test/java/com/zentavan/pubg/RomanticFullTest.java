/*
 * Drives RomanticFull under Robolectric with native graphics, as a launcher would start it. start
 * builds the activity, and awaitWallpaper idles the main looper until the visible page shows a
 * known colour. assertStored and assertDownloaded read images back from MediaStore by display name
 * and centre-pixel colour. Each test presses the set, share or download button, or answers the
 * permission request, then checks the started intents, stored images, toasts and dialogs. Ads are
 * counted through the dialogs that InterstitialAd.show and UnityAds.show open, each usable once.
 */
package com.zentavan.pubg;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RomanticFullTest {
    // The colours of res/drawable/wallpaper_1..3.png.
    static final int[] WALLPAPERS = {Color.rgb(0x1E, 0x88, 0xE5), Color.rgb(0x43, 0xA0, 0x47), Color.rgb(0x8E, 0x24, 0xAA)};

    /** Starts RomanticFull as the launcher does, with the "id" extra when one is given. */
    static RomanticFull start(Integer id) {
        // ACTION_MAIN with CATEGORY_LAUNCHER matches a launcher start, and setClass points the
        // intent straight at RomanticFull.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), RomanticFull.class);
        // A null id leaves the extra out entirely, and the tests then expect the activity to open
        // on page 0.
        if (id != null) {
            intent.putExtra("id", id);
        }
        // setup() runs create, start, postCreate, resume and visible, so the pager and the startup
        // permission request already exist on return.
        return Robolectric.buildActivity(RomanticFull.class, intent).setup().get();
    }

    /** Idles the main looper until UIL shows wallpaper {@code index} on the visible page. */
    static void awaitWallpaper(RomanticFull activity, int index) throws InterruptedException {
        // Up to 500 rounds of idle plus a 10 ms sleep, about 5 seconds in all. The image loader
        // decodes off the main thread and posts its result back, so idling alone would not wait
        // for it.
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            // The current page's ImageView is looked up again each round, so the check follows the
            // page that is shown now.
            Drawable drawable = activity.pagerAdapter.getImageView(activity.pager.getCurrentItem()).getDrawable();
            // A placeholder or any non-bitmap drawable fails the instanceof check, and the loop
            // keeps waiting.
            if (drawable instanceof BitmapDrawable && isColour(WALLPAPERS[index], ((BitmapDrawable) drawable).getBitmap())) {
                return;
            }
            Thread.sleep(10);
        }
        fail("wallpaper " + index + " was not shown");
    }

    /**
     * Only the centre pixel is sampled, and each channel may differ by at most 11 to absorb
     * re-encoding drift. For example, expected blue 0xE5 = 229 passes for 218 through 240.
     */
    static boolean isColour(int expected, Bitmap bitmap) {
        int actual = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Math.abs(Color.red(expected) - Color.red(actual)) < 12
                && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }

    /** Checks the MediaStore image at uri: its display name and that it holds the given wallpaper. */
    static void assertStored(RomanticFull activity, Uri uri, String namePattern, int index) throws Exception {
        // Only DISPLAY_NAME is projected, so column 0 is the name. moveToFirst fails the test when
        // the uri has no row.
        try (Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            String name = cursor.getString(0);
            // The name doubles as the failure message. matches needs the whole string to fit the
            // regex, hence the escaped dot in the callers' patterns.
            assertTrue(name, name.matches(namePattern));
        }
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertTrue(isColour(WALLPAPERS[index], BitmapFactory.decodeStream(in)));
        }
    }

    @Test
    public void startsFromLauncherOnFirstWallpaper() throws Exception {
        RomanticFull activity = start(null);

        // The pager is expected to hold one page per wallpaper, 3, and to start on page 0 without
        // an id.
        assertEquals("Pubg Image", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(3, activity.pager.getAdapter().getCount());
        assertEquals(0, activity.pager.getCurrentItem());
        awaitWallpaper(activity, 0);
    }

    @Test
    public void pagingChangesTheImageTheButtonsActOn() throws Exception {
        // Extra id 1 is expected to open the pager on page 1.
        RomanticFull activity = start(1);
        assertEquals(1, activity.pager.getCurrentItem());
        awaitWallpaper(activity, 1);

        activity.pager.setCurrentItem(2);
        awaitWallpaper(activity, 2);
        // Set is expected to act on the page now shown, so the stored image must be wallpaper 2,
        // not the starting wallpaper 1.
        activity.findViewById(R.id.setBtn).performClick();

        // The set-as chooser is started for a result, so it is read from the for-result queue. Its
        // target intent sits in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertStored(activity, attach.getData(), "pubg_image_2\\.jpg", 2);
    }

    @Test
    public void setAsWallpaperOpensSetAsChooser() throws Exception {
        RomanticFull activity = start(1);
        awaitWallpaper(activity, 1);

        activity.findViewById(R.id.setBtn).performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Request code 1 and the title "SET AS" identify the chooser. The attach intent must carry
        // a content uri of type image/jpeg that the resolver can query and open.
        assertEquals(1, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        assertEquals("SET AS", started.intent.getStringExtra(Intent.EXTRA_TITLE));
        Intent attach = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/jpeg", attach.getType());
        assertEquals("content", attach.getData().getScheme());
        assertStored(activity, attach.getData(), "pubg_image_1\\.jpg", 1);
    }

    @Test
    public void shareOpensShareChooser() throws Exception {
        RomanticFull activity = start(1);
        awaitWallpaper(activity, 1);

        activity.findViewById(R.id.shareBtn).performClick();

        // Share is read from the plain started-activity queue, unlike set. The image travels in
        // EXTRA_STREAM, and its name pattern accepts any number.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertStored(activity, send.getParcelableExtra(Intent.EXTRA_STREAM), "pubg_image_\\d+\\.jpg", 1);
    }

    /** Checks that Pictures holds one "pubg_image_<index>.jpg" with that wallpaper. */
    static void assertDownloaded(RomanticFull activity, int index) throws Exception {
        // Selecting by display name means exactly one row must match, so a duplicate download
        // fails the count check.
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = activity.getContentResolver().query(images, new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.RELATIVE_PATH},
                MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{"pubg_image_" + index + ".jpg"}, null)) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            // RELATIVE_PATH must start with Pictures. The row's _ID is then appended to the
            // collection uri to reopen the image itself.
            assertTrue(cursor.getString(1).startsWith("Pictures"));
            assertStored(activity, Uri.withAppendedPath(images, cursor.getString(0)), "pubg_image_" + index + "\\.jpg", index);
        }
    }

    @Test
    public void downloadSavesJpegToPictures() throws Exception {
        RomanticFull activity = start(1);
        awaitWallpaper(activity, 1);

        activity.findViewById(R.id.downloadBtn).performClick();
        assertDownloaded(activity, 1);
        assertEquals("Saved to Gallery !", ShadowToast.getTextOfLatestToast());

        // After a swipe the next download is named for the image shown.
        activity.pager.setCurrentItem(2);
        awaitWallpaper(activity, 2);
        activity.findViewById(R.id.downloadBtn).performClick();
        assertDownloaded(activity, 2);
        // Checking index 1 again after downloading 2 shows that the second press added a new file
        // rather than replacing the first.
        assertDownloaded(activity, 1);
    }

    /** A media provider whose inserts fail, as when storage can't be written. */
    public static class FailingMediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * A null uri from insert is what a ContentResolver caller sees when an insert fails.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void failedMediaStoreInsertCrashesNoButtonAndShowsNoSavedToast() throws Exception {
        // Registered under MediaStore.AUTHORITY before start, so the activity's MediaStore calls
        // reach this provider instead.
        Robolectric.setupContentProvider(FailingMediaProvider.class, MediaStore.AUTHORITY);
        RomanticFull activity = start(null);
        awaitWallpaper(activity, 0);

        activity.findViewById(R.id.setBtn).performClick();
        activity.findViewById(R.id.shareBtn).performClick();
        activity.findViewById(R.id.downloadBtn).performClick();
        // The test passes when none of the three clicks throws and no toast at all has been shown.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedPermissionOpensDialogThatAsksAgain() {
        RomanticFull activity = start(null);
        // At startup, request code 200 is expected, asking for both permissions in this order.
        String[] both = {WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE};
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        assertArrayEquals(both, request.requestedPermissions);

        // With both permissions granted, no dialog may appear.
        activity.onRequestPermissionsResult(200, both, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowDialog.getLatestDialog());

        // A single denial is enough to bring up the explanatory dialog.
        activity.onRequestPermissionsResult(200, both, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("External Storage permission is required to share, download and to set wallpaper.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled after the positive click so any posted work runs. The new request
        // must be a distinct object asking for the same permissions.
        shadowOf(getMainLooper()).idle();
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(request, again);
        assertArrayEquals(both, again.requestedPermissions);
    }

    @Test
    public void eachButtonShowsAdMobThenUnityThenNone() throws Exception {
        RomanticFull activity = start(null);
        // Six seconds of looper time lets the delayed ad loads and the posted UnityAds
        // initialization run. The unity3 container is expected to hold one banner view while
        // staying hidden, and placement interstitial1 to be ready.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        ViewGroup unity3 = activity.findViewById(R.id.unity3);
        assertEquals(View.GONE, unity3.getVisibility());
        assertEquals(1, unity3.getChildCount());
        assertTrue(UnityAds.isReady("interstitial1"));
        awaitWallpaper(activity, 0);

        // First press: the expected one dialog comes from the loaded InterstitialAd, whose show
        // clears its loaded flag. The Unity placement stays ready.
        activity.findViewById(R.id.setBtn).performClick();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(UnityAds.isReady("interstitial1"));

        // Second press: the interstitial is used up, so the second dialog comes from
        // UnityAds.show, which removes the placement.
        activity.findViewById(R.id.shareBtn).performClick();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertFalse(UnityAds.isReady("interstitial1"));

        // Third press: neither ad is left, so the dialog count stays at 2.
        activity.findViewById(R.id.downloadBtn).performClick();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
