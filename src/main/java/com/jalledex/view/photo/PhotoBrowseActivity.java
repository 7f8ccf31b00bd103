/*
 * Shows the PhotoItems passed in the intent in a swipeable pager. It has a delete button, an
 * optional crop step and, in new style, a save button with an index text. initViews reads the
 * items and starting page, builds PhotoBrowseAdapter on that same list, then applies display-model
 * flags and may start a crop. Deletions edit the shared list, and finish returns it as img_paths
 * with result code 102, adding the item and page positions in new style. A crop result skips that
 * finish and returns the crop data instead.
 */
package com.jalledex.view.photo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.TextView;

import com.bj58.android.common.AutoUnsubscriber;
import com.bj58.android.common.utils.L;
import com.bj58.android.common.utils.UtilsDevice;
import com.bj58.android.common.utils.UtilsFile;
import com.bj58.android.common.utils.UtilsStatusBar;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.internal.Closeables;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalledex.R;
import com.jalledex.activitys.BaseActivity;
import com.jalledex.helper.ToastUtils;
import com.jalledex.view.photo.bean.PhotoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PhotoBrowseActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener
{
    // 裁剪图片的请求码
    public static int cropRequestCode = 17;
    private PhotoBrowseAdapter adapter;
    private ViewPager viewPager;

    private ArrayList<PhotoItem> photoItems;
    public View deleteButton;
    /**
     * Set by ImageManager.cropImage and added to the crop result as key_crop_pic_uri.
     */
    private Uri cropUri;
    /**
     * Read from key_new_style. It switches the index text, the save button, tap-to-exit and the
     * extra result fields.
     */
    private boolean newStyle;
    private int itemPosition;
    /**
     * Set once in initViews and returned unchanged by finish, so it holds the starting page, not
     * the page shown on exit.
     */
    private int currentPosition;

    /**
     * 裁减图片
     *
     * @param position
     */
    private void startCrop(int position)
    {
        // Cropping starts only when the from extra equals 65536. Paging is then locked, the delete
        // button hidden and the crop launched for the item at position. Extras are read directly,
        // so the intent must carry them.
        Bundle extras = getIntent().getExtras();
        if (extras.getInt("from") == 65536)
        {
            viewPager.setFocusable(false);
            ((ZoomViewPager) viewPager).setScrollEnable(false);
            PhotoItem photoItem = photoItems.get(position);
            hideDeleteButton();
            cropUri = ImageManager.cropImage(this,
                    Uri.parse(photoItem.path), cropRequestCode);
        }

    }


    /**
     * Fetches the source bytes through Fresco and copies them to a new file under the "quameto/"
     * directory. Every failure path only shows a toast.
     */
    private void savePhoto(final String path)
    {
        if (TextUtils.isEmpty(path)) return;
        final ImageRequest build = ImageRequestBuilder.newBuilderWithSource(Uri.parse(path)).setProgressiveRenderingEnabled(true).build();
        // The encoded bytes are fetched, so the saved file holds the source data rather than a
        // decoded bitmap.
        DataSource<CloseableReference<PooledByteBuffer>> closeableReferenceDataSource = Fresco.getImagePipeline().fetchEncodedImage(build, context);
        closeableReferenceDataSource.subscribe(new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>()
        {
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource)
            {
                ToastUtils.showToast("保存失败");
            }

            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<PooledByteBuffer>> dataSource)
            {
                // A result delivered before the source is finished takes the else branch and shows
                // the failure toast.
                if (dataSource.isFinished())
                {
                    final CloseableReference<PooledByteBuffer> result = dataSource.getResult();
                    if (result != null)
                    {
                        PooledByteBuffer buffer = result.get();
                        PooledByteBufferInputStream stream = new PooledByteBufferInputStream(buffer);
                        try
                        {
                            // The name is a random UUID plus the path's text from its last dot;
                            // for example, a path ending in photo.jpg saves as a UUID followed by
                            // .jpg. A path with no dot makes substring throw, which the catch
                            // below turns into the failure toast.
                            final String fileName = UUID.randomUUID().toString() + path.substring(path.lastIndexOf("."));
                            final File file = new File(getSavePath(fileName));
                            UtilsFile.rxCopyFileFromInputStream(stream, file).subscribe(new AutoUnsubscriber<Object>()
                            {
                                @Override
                                public void onCompleted()
                                {

                                }

                                @Override
                                public void onError(Throwable throwable)
                                {
                                    ToastUtils.showToast("保存失败");
                                }

                                @Override
                                public void onNext(Object o)
                                {
                                    // The media scanner broadcast asks the system to index the new
                                    // file so it shows up in galleries.
                                    Uri uri = Uri.fromFile(file);
                                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                                    sendBroadcast(scanIntent);
                                    ToastUtils.showToast("保存成功");
                                }
                            });
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            ToastUtils.showToast("保存失败");
                        }
                        finally
                        {
                            // The stream and the Fresco reference are released on every path
                            // through the try.
                            Closeables.closeQuietly(stream);
                            CloseableReference.closeSafely(result);
                        }
                    }
                    else
                    {
                        ToastUtils.showToast("保存失败");
                    }
                }
                else
                {
                    ToastUtils.showToast("保存失败");
                }

            }
        }, UiThreadImmediateExecutorService.getInstance());
    }


    private String getSavePath(String fileName)
    {
        // The quameto/ directory is created under the device root from UtilsDevice when missing,
        // and the file name is appended to its absolute path.
        File dir = new File(UtilsDevice.getRootCustomDir("quameto/"));
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/" + fileName;
    }

    private void deletePhoto(int position)
    {
        // Resetting the adapter makes the pager rebuild its pages after the removal. The title
        // index is the page now displayed: deleting position 2 of 5 shows "3/4", and deleting
        // position 0 of 3 shows "1/2".
        adapter.getItems().remove(position);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position, true);
        setTitle((Math.min(position, adapter.getItems().size() - 1) + 1) + "/" + adapter.getItems().size());
        L.e("PhotoBrowseActivity", "DELETE" + position);
        // When the last photo is removed, the activity finishes and returns the now empty list
        // through finish.
        if (adapter.getCount() <= 0)
        {
            finish();
        }
    }

    private void initViewStyle()
    {
        newStyle = getIntent().getBooleanExtra("key_new_style", false);
        if (newStyle)
        {
            itemPosition = getIntent().getIntExtra("item_positon", 0);
            findViewById(R.id.title_photo).setVisibility(View.GONE);
            findViewById(R.id.tv_index).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_save).setVisibility(View.VISIBLE);
            // The save button takes the current page's gifPath when it is non-empty, otherwise its
            // path.
            findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String path = TextUtils.isEmpty(photoItems.get(viewPager.getCurrentItem()).gifPath) ? photoItems.get(viewPager.getCurrentItem()).path : photoItems.get(viewPager.getCurrentItem()).gifPath;
                    savePhoto(path);
                }
            });
        }
        else
        {
            // Old style keeps the title bar and only adjusts the status bar.
            UtilsStatusBar.setActivityStatusBarColor(this);//设置状态栏
            UtilsStatusBar.setRootViewFitsSystemWindows(this);//设置是否沉浸状态栏
        }
    }

    /**
     * 全屏显示
     */
    private void setFullScreen()
    {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    private void hideTitle()
    {

        getTitleView().setVisibility(View.GONE);
    }

    private void disableZoom()
    {

        if (adapter != null)
            adapter.disableScrolling();
    }

    private void hideDeleteButton()
    {
        deleteButton.setVisibility(View.GONE);
    }

    @Override
    protected void initViews()
    {
        setDefaultBackgroundEnabled(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        photoItems = (ArrayList<PhotoItem>) getIntent().getSerializableExtra(
                "key_photo_uri");
        // A missing or empty list throws at once, since the pager and title need at least one
        // item.
        if (photoItems == null || photoItems.size() == 0)
        {
            throw new RuntimeException("Can't URIs is null or empty, adapter init error");
        }

        // Runs before any setTitle call, because setTitle reads newStyle to choose where the index
        // text goes.
        initViewStyle();
        ((ViewStub) findViewById(R.id.viewstub_photo_browse_delete))
                .inflate();


        deleteButton = findViewById(R.id.btn_photo_browse_delete);
        // The activity handles the click itself, and onClick deletes the current page.
        deleteButton.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.vp_photo_browse);
        viewPager.setOnPageChangeListener(this);
        ((ZoomViewPager) viewPager).setScrollEnable(true);
        adapter = new PhotoBrowseAdapter(this, photoItems);
        if (newStyle)
        {
            adapter.setOnExitListener(new PhotoBrowseAdapter.OnExitListener()
            {
                @Override
                public void onExit()
                {
                    finish();
                }
            });
        }
        viewPager.setAdapter(adapter);
        // current_positon is read from the extras; position 0 needs no setCurrentItem because the
        // pager starts there.
        currentPosition = getIntent().getExtras().getInt("current_positon", 0);

        if (currentPosition != 0)
        {
            viewPager.setCurrentItem(currentPosition);
        }
        setTitle((currentPosition + 1) + "/" + photoItems.size());
        // Density is truncated to an int before scaling; for example, 2.75 becomes 2, giving a 20
        // px margin.
        int pageMarg = (int) getResources().getDisplayMetrics().density * 10;
        viewPager.setPageMargin(pageMarg);
        // Applied after the adapter exists, so disableZoom reaches it.
        applyDisplayModels(getIntent().getExtras().getStringArrayList(
                "display_model"));
        // Called on every launch, but startCrop crops only for the matching from value.
        startCrop(currentPosition);
    }

    /**
     * Each recognised string applies one independent tweak, so their order has no effect; unknown
     * strings and a null or empty list change nothing.
     */
    public void applyDisplayModels(List<String> models)
    {

        if (models != null)
        {
            if (models.size() == 0)
            {
                return;
            }
            else
            {
                for (int i = 0; i < models.size(); i++)
                {
                    String model = models.get(i);
                    if ("diplay_model_full_screen".equals(model))
                    {
                        setFullScreen();
                    }
                    else if ("display_model_no_delete"
                            .equals(model))
                    {
                        hideDeleteButton();
                    }
                    else if ("display_model_no_zoom".equals(model))
                    {
                        disableZoom();
                    }
                    else if ("display_model_no_title"
                            .equals(model))
                    {
                        hideTitle();

                    }
                }
            }
        }

    }

    @Override
    protected String getTitleText()
    {
        // initViews replaces this text through setTitle.
        return "1/9";
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_photo_browse;
    }

    @Override
    public void finish()
    {
        Intent result = new Intent();
        // The same ArrayList the adapter holds, with any deletions, goes back to the caller.
        result.putExtra("img_paths", adapter.getItems());
        if (newStyle)
        {
            result.putExtra("item_positon", itemPosition);
            result.putExtra("current_positon", currentPosition);
        }
        setResult(102, result);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled. A crop result with a data extra is passed straight back
        // through super.finish, which bypasses this class's finish, so img_paths is not added.
        if (resultCode != RESULT_OK)
            return;
        L.e("PhotoBrowseActivity", String.valueOf(data));
        if (requestCode == cropRequestCode && data != null && data.getParcelableExtra("data") != null)
        {
            if (cropUri != null)
            {
                data.putExtra("key_crop_pic_uri",
                        cropUri.toString());
            }
            setResult(resultCode, data);
            super.finish();
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // The delete button is the only view this class gives this listener, so every click here
        // deletes the page shown.
        deletePhoto(viewPager.getCurrentItem());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setStatusBarEnabled(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2)
    {

    }

    @Override
    public void onPageSelected(int i)
    {
        // The title follows the page only while paging is enabled, and startCrop turns paging off.
        if (((ZoomViewPager) viewPager).getScrollble())
        {
            setTitle((i + 1) + "/" + adapter.getItems().size());
        }
    }

    @Override
    public void onPageScrollStateChanged(int i)
    {
    }

    @Override
    public void setTitle(CharSequence title)
    {
        // New style writes the index into tv_index instead of the activity title.
        if (newStyle)
            ((TextView) findViewById(R.id.tv_index)).setText(title);
        else
            super.setTitle(title);
    }
}
