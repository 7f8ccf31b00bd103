/*
 * Grid screen for picking device photos, with a camera cell and an optional crop flow, configured
 * by Intent extras. initViews sets up a three-column RecyclerView and starts a PhotoLoader thread;
 * when the loader calls back, the PhotoAdapter is built with the count already selected and the
 * limit. The "from" extra picks the mode: 65536 hides selection and the confirm button and sends
 * each tapped or captured photo to cropping, finishing with its Uri under key_crop_pic_uri; 64
 * allows a single photo; any other value allows up to intent_key_maxselectnum photos, or 9.
 * cameraUri and cropUri carry state from each external activity into onActivityResult.
 */
package com.jalledex.view.photo;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;

import com.bj58.android.common.utils.L;
import com.jalledex.R;
import com.jalledex.activitys.BaseActivity;
import com.jalledex.helper.ToastUtils;
import com.jalledex.view.photo.bean.PhotoItem;
import com.jalledex.view.photo.bean.Scheme;

import java.io.File;
import java.util.ArrayList;

public class PhotoSelectActivity extends BaseActivity implements PhotoAdapter.OnSelectCountListener {

    private PhotoAdapter adapter;
    private Button sureButton;
    private RecyclerView recyclerView;
    /**
     * Replaced in initViews only when the confirm button is shown, so in mode 65536 it stays 9.
     */
    private int maxSelectNum = 9;// 最多选择图片数量
    /**
     * Count selected before this screen opened, read from selected_num; it lowers the limit shown
     * on the button.
     */
    private int selectedNum = 0; // 已选择的图片数量
    private Uri cameraUri;
    /**
     * Output Uri of the pending crop; a non-null value lets request code 8 finish the screen with
     * it.
     */
    private Uri cropUri;
    private void updateConfirmText(int selectNum) {
        if (sureButton == null) {
            return;
        }
        // The limit shown is 1 in mode 64, otherwise the remaining room. Example: maxSelectNum 9,
        // selectedNum 3 and 2 newly ticked shows 确定(2/6).
        int maxNum = getIntent().getIntExtra("from",-1)== 64?1:maxSelectNum-selectedNum;
        sureButton.setText("确定(" + selectNum + "/" + maxNum + ")");
    }

    /**
     * 通知系统扫描媒体文件
     */
    private void scanMedia() {
        Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        sendBroadcast(i);
    }

    /**
     * Created by a field initialiser; its callback runs on the main thread and builds the adapter
     * there, so adapter is null until the photos have loaded.
     */
    private PhotoLoader photoLoader = new PhotoLoader(this, new PhotoLoader.PhotoLoadCallback() {
        @Override
        public void onPhotosLoaded(final ArrayList<PhotoItem> photos) {
            adapter = new PhotoAdapter(PhotoSelectActivity.this, photos,selectedNum,maxSelectNum);
            applySelectMode();
            recyclerView.setAdapter(adapter);
            adapter.setSelectCountListener(PhotoSelectActivity.this);
            adapter.setItemClickListener(new PhotoAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(PhotoAdapter.PhotoViewHolder viewHolder, int position) {
                    // Position 0 is the camera cell, so images are shifted by one: position n
                    // shows photos.get(n - 1).
                    if (position == 0) {
                        //已选了最大的图片数量，就提示再不能继续选
                        if(adapter.getSelectedCount() >=maxSelectNum){
                            ToastUtils.showToast("最多可以选择"+maxSelectNum+"张照片");
                            return;
                        }
                        // Request code 16 is matched in onActivityResult; cropUri is reset so that
                        // an earlier crop Uri is not returned for this shot.
                        cameraUri = ImageManager.openCamera(PhotoSelectActivity.this, 16);
                        cropUri = null;
                    }else{
                        //此模式下点击图片直接进入裁剪
                        if(getIntent().getIntExtra("from", -1) == 65536){
                            // In mode 65536 a tap crops the tapped photo with request code 8
                            // instead of toggling it; cropUri becomes null if no crop activity
                            // exists.
                            Uri cropImage = ImageManager.cropImage(PhotoSelectActivity.this, Uri.parse(photos.get(position - 1).path), 8);
                            cropUri = cropImage;
                            return;
                        }
                        if(position == 0){return;}
                        // Selection changes by toggling the checkbox of the visible holder rather
                        // than by calling the adapter directly.
                        PhotoAdapter.PhotoViewHolder toggleHolder = (PhotoAdapter.PhotoViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                        //颠倒选中状态
                        toggleHolder.checkBox.toggle();
                        L.e("PhotoSelectActivity", "TOGGLE POSITON:" + position);
                    }
                }
            });

        }
    });
    @Override
    protected void initViews() {
        scanMedia();
        //该模式下不显示确定按钮
        if(!(getIntent().getIntExtra("from", -1)==65536)){
            ViewStub vs = (ViewStub) findViewById(R.id.viewstub_photo_select_btn_sure);
            vs.inflate();
            sureButton = (Button) findViewById(R.id.btn_photo_select_sure);
            sureButton.setOnClickListener(this);
            int maxNum = getIntent().getIntExtra("intent_key_maxselectnum", -1);
            // An explicit intent_key_maxselectnum wins; without it the limit is 1 in mode 64 and 9
            // otherwise.
            maxNum = (maxNum == -1) ? (getIntent().getIntExtra("from", -1)==64?1:9):maxNum;
            this.maxSelectNum = maxNum;
            // The first label shows the full limit; updateConfirmText(0) below replaces it with
            // the remaining room once selected_num is read.
            sureButton.setText("确定(0/ " + maxSelectNum + ")");
        }
        recyclerView = (RecyclerView) findViewById(R.id.gdv_photo_select_container);
        int spacing = getResources().getDimensionPixelOffset(R.dimen.photo_decration);
        recyclerView.addItemDecoration(new GridSpacingDecoration(spacing));
        GridLayoutManager gridlayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridlayoutManager);
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        // Loading starts before selectedNum is read, but the callback arrives as a main-thread
        // message after initViews returns, so the adapter still gets the intent's value.
        new Thread(photoLoader).start();

        selectedNum = getIntent().getIntExtra("selected_num", 0);
        updateConfirmText(0);
    }

    @Override
    public void onSelectCountChanged(int curCount) {
        updateConfirmText(curCount);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.tv_titel_photo_select);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_photo_select;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.e("PhotoSelectActivity", "resultCode:" +requestCode+" head_pic:"+PhotoBrowseActivity.cropRequestCode +" code:65536");
        // Cancelled or failed results return early and leave cameraUri and cropUri as they were.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        // Any successful result while a camera Uri is pending registers that file with MediaStore,
        // using the file's name as both title and display name.
        if (cameraUri != null) {
            String capturedPath = Scheme.FILE.crop(cameraUri.toString());
            String fileName = new File(capturedPath).getName();
            ImageManager.insertImage(getContentResolver(), fileName, System.currentTimeMillis(), fileName, capturedPath);
            // Notifies the media scanner that the file is updated.
            MediaScannerConnection.scanFile(this, new String[]{Scheme.FILE.crop(cameraUri.toString())},
                    null, null);
        }
        // 16 means the camera returned and 8 means the crop returned; any other code gets only the
        // media registration above.
        switch (requestCode) {
            case 16:
                if (getIntent().getIntExtra("from", -1) == 65536) {// 该模式下拍照后启动裁剪
                    cropUri = ImageManager.cropPhoto(PhotoSelectActivity.this,cameraUri, 8);
                }else{
                    addCameraPhoto();
                }
                break;
            case 8:
                // The crop output Uri is returned to the caller, and the screen closes.
                if(cropUri != null){
                    if(data == null){data = new Intent();}
                    data.putExtra("key_crop_pic_uri",cropUri.toString());
                    setResult(resultCode, data);
                    finish();
                }
                break;
        }
        // Cleared last so that cropPhoto and addCameraPhoto above still see it.
        cameraUri = null;
    }

    /**
     * 把刚拍的照片添加到已选列表
     */
    private void addCameraPhoto() {
        // Stores the full Uri string, scheme included, as the path; it uses adapter, which exists
        // only after the loader has called back.
        if (cameraUri != null) {
            PhotoItem photoItem = new PhotoItem();
            photoItem.path = cameraUri.toString();
            photoItem.selectTime = System.currentTimeMillis();
            adapter.selectItem(photoItem);
        }
    }

    /**
     * Any other from value keeps the adapter's default mode.
     */
    private void applySelectMode() {
        if (getIntent().getIntExtra("from", -1)== 65536) {//隐藏选择框
            adapter.setSelectMode(PhotoAdapter.Select_mode.MODEL_UNDEED);
        }else if(getIntent().getIntExtra("from", -1)== 64){//单选模式
            adapter.setSelectMode(PhotoAdapter.Select_mode.MODEL_SINGLE);
        }
    }

    /**
     * 返回选的图片
     */
    private void returnSelectedPhotos() {
        if (adapter == null) {
            return;
        }
        ArrayList<PhotoItem> selectedPhotos = adapter.getSelectedItems();//获取被选择的图片
        if (selectedPhotos == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("img_paths", selectedPhotos);
        // Result code 101 carries img_paths and is set before onClick finishes the activity.
        setResult(101, intent);
        L.e("PhotoSelectActivity", "selected item：" + selectedPhotos.toString());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_photo_select_sure) {
            returnSelectedPhotos();
        }
        // Every click that reaches here closes the screen; only the confirm button sets a result
        // first.
        finish();
    }
}
