/*
 * Robolectric tests of the photo picker and the photo browser, run against a content provider
 * registered under the MediaStore authority that lists real files written into the DCIM folder.
 * Before each test, four files are written with rising modification times. The asserted grids hold
 * three cells: position 0 is the camera tile, 1 is the newer jpg and 2 is the older jpg, so the
 * gif and the 5-byte file never show as cells. Each test opens an activity with Intent extras,
 * clicks cells or buttons, and reads the result code and the img_paths list from the result
 * Intent. The browser tests feed such a list back in to delete or crop.
 */
package com.jalledex.view.photo;

import static com.dortefen.weizhang.ui.activitys.AccountTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.dortefen.weizhang.testing.AppTest;
import com.jalledex.R;
import com.jalledex.view.photo.bean.PhotoItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The photo picker (single, crop, multi) and the photo browser. */
public class PhotoSelectActivityTest extends AppTest {

    /**
     * The host's part: the device's media store, listing the files of the DCIM folder, newest
     * first, with their sizes (the picker reads _id, _data and _size; no thumbnails are made).
     */
    public static class DeviceMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes whatever columns are asked for, and addRow below fills them by
            // position. The rows therefore fit only a three-column projection in the order _id,
            // _data, _size.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Thumbnail queries get an empty cursor, so the picker finds no thumbnails and has
            // none to use.
            if (uri.getPath().contains("thumbnails")) {
                return cursor;
            }
            File[] files = dcim().listFiles();
            // Newest first. With the setup's times, empty.jpg gets _id 1, anim.gif 2, the newer
            // jpg 3 and the older jpg 4.
            Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (int i = 0; i < files.length; i++) {
                // _id is a 1-based string and the size is the file's real length, so empty.jpg
                // reports 5 and the others 2048.
                cursor.addRow(new Object[] {String.valueOf(i + 1), files[i].getPath(), files[i].length()});
            }
            return cursor;
        }

        /** A file handed to the camera is scanned first (the platform asks for its content uri). */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Every call gets the same answer, whatever method is named: a bundle holding one
            // fixed content uri under EXTRA_STREAM.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/99"));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing can be inserted, deleted or updated, so the rows always come from the files
            // on disk at query time.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The same store with a row that has no path (an entry whose file is not written yet). */
    public static class DeviceMediaStoreWithAPathlessRow extends DeviceMediaStore {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cast holds because the parent's query always builds a MatrixCursor.
            MatrixCursor cursor = (MatrixCursor) super.query(uri, projection, selection, args, order);
            if (!uri.getPath().contains("thumbnails")) {
                // The pathless row is appended after the file rows, so it comes last, behind the
                // oldest photo.
                cursor.addRow(new Object[] {"9", null, 2048L});
            }
            return cursor;
        }
    }

    private static File dcim() {
        // Resolves to the DCIM folder inside Robolectric's emulated external storage, which the
        // tests write into and the provider lists.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    }

    private static String photo(String name, int bytes, long modified) throws Exception {
        File file = new File(dcim(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        file.setLastModified(modified);
        return "file://" + file.getPath();
    }

    private String older;
    private String newer;

    @Before
    public void deviceHasPhotos() throws Exception {
        // The folder has to exist before photo() writes into it, and the provider has to be
        // registered before any picker is built so that its queries reach it.
        dcim().mkdirs();
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        // Times step up by 100000 ms: older, then newer, then the gif, then empty.jpg as the
        // newest.
        older = photo("20170101120000.jpg", 2048, 1000000000000L);
        newer = photo("20170102120000.jpg", 2048, 1000000100000L);
        photo("anim.gif", 2048, 1000000200000L);
        photo("empty.jpg", 5, 1000000300000L);
    }

    /** The picker as a caller opens it, its grid loaded and laid out. */
    private static PhotoSelectActivity open(int from) throws Exception {
        // The "from" extra chooses the mode. The tests use 0 for multi-pick, 64 for single-pick
        // and 65536 for crop.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectActivity.class).putExtra("from", from);
        final PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, intent).setup().get();
        final RecyclerView grid = (RecyclerView) picker.findViewById(R.id.gdv_photo_select_container);
        // The grid fills after setup returns, so waitFor polls until the adapter is set and three
        // cells are laid out. cell() relies on those views existing.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 3);
        return picker;
    }

    private static PhotoAdapter.PhotoViewHolder cell(Activity picker, int position) {
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.gdv_photo_select_container);
        // Returns null for a position that is not laid out, so callers keep to positions 0 to 2,
        // which open() waits for.
        return (PhotoAdapter.PhotoViewHolder) grid.findViewHolderForAdapterPosition(position);
    }

    /** The text of the library's own toast (a view of its own layout). */
    private static String toast() {
        // The library shows its own toast layout, so the text is read from that view's message
        // TextView rather than from the toast's plain text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.jxedtbaseui_tv_message)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static List<PhotoItem> photos(Intent result) {
        // The picker and the browser both return the picks as a serialized list under img_paths.
        return (List<PhotoItem>) result.getSerializableExtra("img_paths");
    }

    @Test
    public void picksPhotosAndBrowsesThemDeletingOne() throws Exception {
        PhotoSelectActivity picker = open(0);
        assertEquals(3, ((RecyclerView) picker.findViewById(R.id.gdv_photo_select_container)).getAdapter().getItemCount());
        // Tapping cell 1 and then cell 2 picks the newer photo and then the older one. The button
        // shows the count out of a default limit of 9.
        cell(picker, 1).image.performClick();
        cell(picker, 2).image.performClick();
        Button sure = (Button) picker.findViewById(R.id.btn_photo_select_sure);
        assertEquals("确定(2/9)", sure.getText().toString());
        sure.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(101, shadowOf(picker).getResultCode());
        ArrayList<PhotoItem> picked = new ArrayList<PhotoItem>(photos(shadowOf(picker).getResultIntent()));
        // Picks are returned in tap order, newer first, not in grid order.
        assertEquals(Arrays.asList(newer, older), Arrays.asList(picked.get(0).path, picked.get(1).path));

        Intent toBrowser = new Intent(RuntimeEnvironment.getApplication(), PhotoBrowseActivity.class)
                .putExtra("key_photo_uri", picked).putExtra("current_positon", 1);
        PhotoBrowseActivity browser = Robolectric.buildActivity(PhotoBrowseActivity.class, toBrowser).setup().get();
        TextView title = (TextView) browser.findViewById(R.id.tvTitle);
        assertEquals("2/2", title.getText().toString());
        // Deleting the last page moves the browser to the one photo left, and the title becomes
        // 1/1.
        browser.findViewById(R.id.btn_photo_browse_delete).performClick();
        assertEquals("1/1", title.getText().toString());
        // Finishing the browser returns result code 102 with the photos still left after the
        // deletion.
        browser.finish();
        assertEquals(102, shadowOf(browser).getResultCode());
        assertEquals(newer, photos(shadowOf(browser).getResultIntent()).get(0).path);
        assertEquals(1, photos(shadowOf(browser).getResultIntent()).size());
    }

    @Test
    public void singleModeKeepsOnePickAndTheLimitRefusesMore() throws Exception {
        // With from=64 the limit is 1. A second tap moves the check to the new cell instead of
        // being refused, so only the older photo is returned.
        PhotoSelectActivity single = open(64);
        Button sure = (Button) single.findViewById(R.id.btn_photo_select_sure);
        assertEquals("确定(0/1)", sure.getText().toString());
        cell(single, 1).image.performClick();
        cell(single, 2).image.performClick();
        assertFalse(cell(single, 1).checkBox.isChecked());
        assertEquals("确定(1/1)", sure.getText().toString());
        sure.performClick();
        assertEquals(older, photos(shadowOf(single).getResultIntent()).get(0).path);
        assertEquals(1, photos(shadowOf(single).getResultIntent()).size());

        // A limit of 1 given through intent_key_maxselectnum, with no mode extra, refuses a second
        // pick with a toast and leaves the cell unchecked.
        Intent limited = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectActivity.class).putExtra("intent_key_maxselectnum", 1);
        PhotoSelectActivity multi = Robolectric.buildActivity(PhotoSelectActivity.class, limited).setup().get();
        final RecyclerView grid = (RecyclerView) multi.findViewById(R.id.gdv_photo_select_container);
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 3);
        cell(multi, 1).image.performClick();
        cell(multi, 2).image.performClick();
        assertEquals("最多选择1张照片", toast());
        assertFalse(cell(multi, 2).checkBox.isChecked());
        // Tapping the camera tile while the limit is reached is also refused, with a different
        // toast.
        cell(multi, 0).image.performClick();
        assertEquals("最多可以选择1张照片", toast());
    }

    @Test
    public void cropModeCropsTheTappedPhotoWithTheDevicesCropApp() throws Exception {
        // Crop mode has no confirm button. Tapping a photo starts a crop only if some activity can
        // take the crop intent, and before one is registered nothing is started.
        PhotoSelectActivity picker = open(65536);
        assertNull(picker.findViewById(R.id.btn_photo_select_sure));
        cell(picker, 1).image.performClick();
        assertNull(shadowOf(picker).getNextStartedActivity());

        ComponentName cropApp = new ComponentName("com.android.gallery3d", "com.android.gallery3d.filtershow.crop.CropActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(cropApp);
        IntentFilter crop = new IntentFilter("com.android.camera.action.CROP");
        crop.addCategory(Intent.CATEGORY_DEFAULT);
        crop.addDataScheme("file");
        crop.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cropApp, crop);
        cell(picker, 1).image.performClick();
        ShadowActivity.IntentForResult toCrop = shadowOf(picker).getNextStartedActivityForResult();
        // The crop request uses code 8 and carries the tapped photo's file uri as its data.
        assertEquals(8, toCrop.requestCode);
        assertEquals(newer, toCrop.intent.getData().toString());
        Uri output = toCrop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // RESULT_OK with no data is enough. The picker finishes with RESULT_OK and returns the
        // EXTRA_OUTPUT uri it gave the crop app, as a string under key_crop_pic_uri.
        shadowOf(picker).receiveResult(toCrop.intent, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(output.toString(), shadowOf(picker).getResultIntent().getStringExtra("key_crop_pic_uri"));
    }

    @Test
    public void theCameraTilesPhotoJoinsThePicksOnADeviceWithACamera() throws Exception {
        PhotoSelectActivity picker = open(0);
        // Without the camera feature, tapping the tile only shows a toast and starts nothing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        cell(picker, 0).image.performClick();
        assertEquals("没找到相机", toast());
        assertNull(shadowOf(picker).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        cell(picker, 0).image.performClick();
        // With the camera feature, the tile starts ACTION_IMAGE_CAPTURE with request code 16. An
        // OK result then adds the shot to the picks, giving 1 of 9.
        ShadowActivity.IntentForResult toCamera = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.intent.getAction());
        assertEquals(16, toCamera.requestCode);
        shadowOf(picker).receiveResult(toCamera.intent, Activity.RESULT_OK, null);
        Button sure = (Button) picker.findViewById(R.id.btn_photo_select_sure);
        assertEquals("确定(1/9)", sure.getText().toString());
        sure.performClick();
        String shot = photos(shadowOf(picker).getResultIntent()).get(0).path;
        assertTrue(shot, shot.matches(Pattern.quote("file://" + dcim().getPath() + "/") + "\\d{14}\\.jpg"));
        assertTrue(new File(Uri.parse(shot).getPath()).isFile());
    }

    @Test
    public void aMediaRowWithoutAPathLeavesThePhotosListed() throws Exception {
        // This provider replaces the default one before the picker opens. The grid still shows
        // three cells, so the null-path row adds no cell and does not stop the real photos from
        // loading.
        Robolectric.setupContentProvider(DeviceMediaStoreWithAPathlessRow.class, MediaStore.AUTHORITY);
        PhotoSelectActivity picker = open(0);
        assertEquals(3, ((RecyclerView) picker.findViewById(R.id.gdv_photo_select_container)).getAdapter().getItemCount());
    }

    @Test
    public void deletingAMiddlePhotoTitlesThePageNowShown() throws Exception {
        ArrayList<PhotoItem> items = new ArrayList<PhotoItem>();
        // Three pages with the same path at the first and third place, opened at the middle page.
        // After the middle one is deleted, the third page moves into position 1 of 2, so the title
        // reads 2/2.
        for (String path : Arrays.asList(older, newer, older)) {
            PhotoItem item = new PhotoItem();
            item.path = path;
            items.add(item);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoBrowseActivity.class)
                .putExtra("key_photo_uri", items).putExtra("current_positon", 1);
        PhotoBrowseActivity browser = Robolectric.buildActivity(PhotoBrowseActivity.class, intent).setup().get();
        browser.findViewById(R.id.btn_photo_browse_delete).performClick();
        assertEquals("2/2", ((TextView) browser.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void theBrowsersCropHandsTheCropBack() throws Exception {
        PhotoItem item = new PhotoItem();
        item.path = newer;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoBrowseActivity.class)
                .putExtra("key_photo_uri", new ArrayList<PhotoItem>(Arrays.asList(item))).putExtra("from", 65536);
        PhotoBrowseActivity browser = Robolectric.buildActivity(PhotoBrowseActivity.class, intent).setup().get();
        // A crop result with no Intent leaves the browser open. Only a result carrying a bitmap
        // under "data" finishes it, and that bitmap is passed on in the browser's own RESULT_OK
        // Intent.
        browser.onActivityResult(PhotoBrowseActivity.cropRequestCode, Activity.RESULT_OK, null);
        assertFalse(browser.isFinishing());
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        browser.onActivityResult(PhotoBrowseActivity.cropRequestCode, Activity.RESULT_OK, cropped);
        assertTrue(browser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertTrue(shadowOf(browser).getResultIntent().hasExtra("data"));
    }
}
