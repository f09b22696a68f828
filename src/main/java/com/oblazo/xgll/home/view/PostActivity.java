/*
 * Lets the user write a post of up to 140 characters and attach up to nine photos, then publishes
 * it. Camera and gallery photos are uploaded one at a time through the "photo_upload" action. Each
 * string an upload returns is kept in mTempList, and when the batch is done they are all put at
 * the front of PostSelectedPhotoAdapter. The send button joins the adapter's entries into a comma
 * list and runs "publish_post". Results come back as PhotoUploadEvent and FindTimeEvent on the
 * bus, which is registered in initView and unregistered in onDestroy.
 */
package com.oblazo.xgll.home.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.util.Strings;
import com.oblazo.kernel.view.activity.BaseFragmentActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.view.MorePictureActivity;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.common.emoji.EmojiconEditText;
import com.oblazo.xgll.common.widget.BottomDialog;
import com.oblazo.xgll.common.widget.LoadingDialog;
import com.oblazo.xgll.home.controller.PhotoUploadAction;
import com.oblazo.xgll.home.controller.PublishPostAction;
import com.oblazo.xgll.selectphoto.view.PhotoFolderActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发表帖子
 */
public class PostActivity extends BaseFragmentActivity implements View.OnClickListener {
    /** 请求码 - 拍照 */
    private static final int CAMERA_REQUEST_CODE = 111;
    private static final int IMAGE_REQUEST_CODE = 234;
    /** 请求码 - 多图 */
    public static final int MORE_PHOTO_REQUEST_CODE = 5743;
    /** 最大可选择的图片数量 */
    public static final int MAX_PHOTO_COUNT = 9;
    /** 最大可输入内容长度 */
    private static final int MAX_CONTENT_LENGTH = 140;
    /** 事件总线操作对象 */
    protected EventBus mBus = EventBus.getDefault();
    /** 发表内容输入框 */
    private EmojiconEditText mContent;
    /** 发布按钮 */
    private TextView mSend;
    /** 已选择的图片列表 */
    private GridView mGridView;
    /**
     * Non-null only while the photo sheet is showing, because its cancel listener clears it.
     */
    private Dialog mBottomDialog;
    private String mTempPath;
    /**
     * Strings returned by the uploads of the current batch. The list is cleared when a batch
     * starts and handed to the adapter after the last upload.
     */
    private List<String> mTempList = new ArrayList<String>();
    private PostSelectedPhotoAdapter mAdapter;
    private LoadingDialog mUploadDialog;
    /**
     * Gallery paths of the current batch; the upload chain reads the next path from here by
     * position.
     */
    private List<String> mPathList;

    /**
     * Activity启动跳转方法
     *
     * @param context
     */
    public static void actionView(Activity context, int requestCode){
        Intent intent = new Intent(context, PostActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initView() {
        this.mBus.register(this);

        setContentView(R.layout.ac_post);
        findViewById(R.id.ll_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.post);
        mSend = (TextView) findViewById(R.id.textview);
        mSend.setText(R.string.send);
        mSend.setOnClickListener(this);
        mContent = (EmojiconEditText) findViewById(R.id.et_content);
        // Trims the text and, if it is longer than 140 characters, keeps the first 140, puts the
        // cursor at the end and warns. The nested setText fires this watcher again, but the
        // shorter text stops it there. Example: pasting 150 characters leaves 140.
        mContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                String source = s.toString().trim();
                if(source.length() > MAX_CONTENT_LENGTH){
                    mContent.setText(source.substring(0, MAX_CONTENT_LENGTH));
                    mContent.setSelection(MAX_CONTENT_LENGTH);
                    Toast.makeText(PostActivity.this, R.string.post_text_morer, Toast.LENGTH_SHORT).show();
                }
            }
        });

        mGridView = (GridView) findViewById(R.id.gv_photo);
        // The adapter starts with one empty placeholder entry, drawn as the add tile.
        mAdapter = new PostSelectedPhotoAdapter(this);
        mGridView.setAdapter(mAdapter);

    }

    @Override
    protected void initAction() {
        this.addAction("photo_upload", new PhotoUploadAction(this, this.mBus));
        this.addAction("publish_post", new PublishPostAction(this, this.mBus));
    }

    @Override
    protected void removeActions() {
        this.removeAction("photo_upload");
        this.removeAction("publish_post");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        this.mBus.unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.ll_back:
            finish();
            break;

        case R.id.textview:
            // The list always ends with the placeholder, so a size of 1 means no photos. A post
            // needs text, a photo, or both.
            List<String> paths = mAdapter.getData();
            String postContent = mContent.getText().toString().trim();
            if(paths.size() == 1 && Strings.isEmpty(postContent)){
                Toast.makeText(PostActivity.this, R.string.please_write_post_content, Toast.LENGTH_SHORT).show();
            }
            else{
                String photoPath = "";
                // Adds a comma after every entry, then drops the last two characters: the
                // placeholder's comma and the comma after the last photo. Example: "a", "b", ""
                // gives "a,b,," and then "a,b". With no photos the string stays empty.
                if(paths.size() > 1){
                    for(String path : paths){
                        photoPath += path + ",";
                    }
                    photoPath = photoPath.substring(0, photoPath.length() - 2); // 去掉末尾的空占位项及逗号
                }
                doAction("publish_post", photoPath, postContent);
            }
            break;

        case R.id.tv_send:
            mBottomDialog.cancel();
            // The picture screen sends back one path, which is added without an upload.
            MorePictureActivity.actionView(this, MORE_PHOTO_REQUEST_CODE);
            break;

        case R.id.tv_take:
            mBottomDialog.cancel();
            takePhoto();

            break;

        case R.id.tv_select:
            mBottomDialog.cancel();
            // Passes the number of photos already chosen (the count minus the add tile) and the
            // limit of nine.
            PhotoFolderActivity.actionView(this, mAdapter.getCount() - 1, IMAGE_REQUEST_CODE, MAX_PHOTO_COUNT);
            break;

        case R.id.tv_remove:
            mBottomDialog.cancel();
            break;
        }
    }

    /**
     * Does nothing while a sheet is showing. Each option cancels the sheet first, and cancelling
     * resets the field so the next call builds a new one.
     */
    public void showBottomDialog() {
        if(mBottomDialog == null){
            View bottomView = LayoutInflater.from(this).inflate(R.layout.di_photo_bottom, null);
            TextView mTake = (TextView) bottomView.findViewById(R.id.tv_take);
            mTake.setOnClickListener(this);

            TextView mSelect = (TextView) bottomView.findViewById(R.id.tv_select);
            mSelect.setOnClickListener(this);

            TextView mMorePhoto = (TextView) bottomView.findViewById(R.id.tv_send);
            mMorePhoto.setOnClickListener(this);
            mMorePhoto.setText(R.string.more_photo);
            mMorePhoto.setVisibility(View.VISIBLE);

            TextView mRemove = (TextView) bottomView.findViewById(R.id.tv_remove);
            mRemove.setOnClickListener(this);
            mBottomDialog = new BottomDialog(this, bottomView);
            mBottomDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    mBottomDialog = null;
                }
            });

            mBottomDialog.show();
        }
    }

    private void initUploadDialog() {
        // Back and outside touches can't close it, so only the upload events dismiss it.
        mUploadDialog = new LoadingDialog(this);
        mUploadDialog.setCancelable(false);
        mUploadDialog.setCanceledOnTouchOutside(false);
        mUploadDialog.setMsg(getString(R.string.picture_upload_loading));
        mUploadDialog.show();
    }

    private void takePhoto() {
        // A timestamped file in the cache photo folder. The folder is created if missing so the
        // camera can write there.
        mTempPath = XGLLConfig.CACHE + "photo/" + System.currentTimeMillis() + ".jpg";
        File file = new File(mTempPath);
        if(!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        Intent intentFromCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentFromCamera.putExtra("orientation", 0);
        intentFromCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intentFromCamera, CAMERA_REQUEST_CODE);

    }

    /**
     * 在onActivityResult()中回调。
     * 从图片浏览页面返回的已选中图片列表
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored for every request code.
        if(resultCode == RESULT_OK){
            switch(requestCode){
            case CAMERA_REQUEST_CODE:
                mTempList.clear();
                initUploadDialog();
                // A camera shot is a batch of one, so it is sent with the flag true at position 0,
                // just like a single gallery pick.
                doAction("photo_upload", mTempPath, true, 0);
                break;

            case IMAGE_REQUEST_CODE:
                if(data != null){
                    mTempList.clear();
                    mPathList = data.getStringArrayListExtra("resutPath");
                    initUploadDialog();
                    // The flag passed with each upload is true only for the last path of the
                    // batch.
                    if(mPathList.size() == 1){
                        doAction("photo_upload", mPathList.get(0), true, 0);
                    }
                    else{
                        doAction("photo_upload", mPathList.get(0), false, 0);
                    }
                }
                break;

            case MORE_PHOTO_REQUEST_CODE:
                String picturePath = data.getStringExtra("resutPath");
                mAdapter.addData(picturePath);
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    /**
     * Runs the upload chain. Each middle success stores its returned string and starts the next
     * path. The final success closes the dialog and adds the batch to the grid. A failure closes
     * the dialog and stops the chain.
     */
    public void onEventMainThread(PhotoUploadEvent event) {
        switch(event.state){
        case PhotoUploadEvent.UploadFail: // 上传失败
            mUploadDialog.cancel();
            Toast.makeText(PostActivity.this, event.msg, Toast.LENGTH_SHORT).show();
            break;

        case PhotoUploadEvent.UploadSucess: // 单张上传完成，继续上传下一张
            mTempList.add(event.msg);
            int position = event.position + 1;
            // The next upload is the last one when the upload that just finished was second to
            // last. Example with three paths: position 0 gives 3-2 != 0, so index 1 is sent with
            // false; position 1 gives 3-2 == 1, so index 2 is sent with true.
            if(mPathList.size() - 2 == event.position){
                doAction("photo_upload", mPathList.get(position), true, position);
            }
            else{
                doAction("photo_upload", mPathList.get(position), false, position);
            }
            break;

        case PhotoUploadEvent.UploadFinalSucess: // 全部上传完成
            mUploadDialog.cancel();
            mTempList.add(event.msg);
            // Inserted at the front in upload order, before earlier photos and the placeholder.
            mAdapter.addData(mTempList);
            break;
        }
    }

    /**
     * State 13 means the post was published and 14 means it failed. On success, RESULT_OK tells
     * the screen that started this one to refresh.
     */
    public void onEventMainThread(FindTimeEvent event) {
        switch(event.state){
        case 13: // 发表成功
            Toast.makeText(PostActivity.this, event.msg, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
            break;

        case 14: // 发表失败
            Toast.makeText(PostActivity.this, event.msg, Toast.LENGTH_SHORT).show();
            break;
        }
    }

}
