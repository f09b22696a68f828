/*
 * Shows a swipeable pager of templates and lets the user download or delete the template on the
 * current page from the title bar button. actionView stores the list and start position in static
 * fields before starting the activity, and initView reads them, so that call must come first. A
 * click on the button starts the registered "model_detail_download" action when ModelManager holds
 * no record for the page's formwork id; otherwise it asks before deleting. Download status returns
 * as ModelEvent objects on the EventBus, handled in onEventMainThread, which redraws the button
 * and on success unzips the archive and saves the template record.
 */
package com.oblazo.xgll.card.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblazo.kernel.util.ZipParse;
import com.oblazo.kernel.view.activity.BaseActivity;
import com.oblazo.kernel.view.event.EventBus;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.controller.ModelDownLoadAction;
import com.oblazo.xgll.card.model.ModelManager;
import com.oblazo.xgll.card.model.entity.Model;
import com.oblazo.xgll.card.util.circleprogress.CircularProgressButton;
import com.oblazo.xgll.selectphoto.util.ExtendedViewPager;

import java.io.File;
import java.util.List;

/**
 * Function:模板详情界面
 */
public class ModelDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set by actionView and read by every instance; it refers to the caller's list itself, and
     * page indexes in events index into it.
     */
    private static List<Model> mModelList;
    private static int mPosition;
    private ExtendedViewPager mPager;
    private ModelDetailAdapter mAdapter;
    private TextView mTitle;
    private CircularProgressButton mProgress;
    private ImageView mDownLoad;

    /**
     * Index of the page on screen, updated by setDownloadState and compared with event positions
     * so that only that page's download changes the button.
     */
    private int mCurrentPage;
    protected EventBus mBus = EventBus.getDefault();

    /**
     * 跳转到模板详情Activity
     *
     * @param activity activity
     * @param list     模板数据
     * @param position Item position
     */
    public static void actionView(Activity activity, List<Model> list, int position) {
        mModelList = list;
        mPosition = position;
        Intent intent = new Intent(activity, ModelDetailActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy; without it onEventMainThread never
        // receives download events.
        mBus.register(this);
        setContentView(R.layout.ac_model_detail);
        findViewById(R.id.ll_back).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mProgress = (CircularProgressButton) findViewById(R.id.progress);
        mDownLoad = (ImageView) findViewById(R.id.iv_down);
        mDownLoad.setOnClickListener(this);
        mPager = (ExtendedViewPager) findViewById(R.id.vp_main);
        mAdapter = new ModelDetailAdapter(this, mModelList);
        mPager.setAdapter(mAdapter);
        // Besides the title and icon, this sets mCurrentPage to the start position, which the
        // setCurrentItem call below uses to open the pager on the tapped item.
        setDownloadState(mPosition);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setDownloadState(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mPager.setCurrentItem(mCurrentPage);
    }

    /**
     * 设置标题栏下载按钮状态
     *
     * @param position Current page
     */
    private void setDownloadState(int position) {
        mDownLoad.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);
        mCurrentPage = position;
        mTitle.setText(mModelList.get(mCurrentPage).getFormworkName());
        mDownLoad.setEnabled(true);
        // The icon depends on whether a local record exists: none shows the download icon, one
        // shows the delete icon.
        if (ModelManager.Instance(this).selectModelFromFormworkId(mModelList.get(mCurrentPage).getFormworkId()) == null) {
            mDownLoad.setImageResource(R.drawable.it_more_model_down);
        } else {
            mDownLoad.setImageResource(R.drawable.it_more_model_delete);
        }
    }

    @Override
    protected void initAction() {
        // The key must match the one used in onClick and removeActions.
        addAction("model_detail_download", new ModelDownLoadAction(this, mBus));
    }

    @Override
    protected void removeActions() {
        removeAction("model_detail_download");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;

            case R.id.iv_down:
                final Model localModel = ModelManager.Instance(this).selectModelFromFormworkId(mModelList.get(mCurrentPage).getFormworkId());
                if (localModel == null) {
                    // Disabling the button stops a second tap from starting another download
                    // before DownloadStart hides it.
                    mDownLoad.setEnabled(false);
                    // The page index goes with the model and comes back as event.position, so
                    // later events update the right page and list entry.
                    doAction("model_detail_download", mModelList.get(mCurrentPage), mCurrentPage);
                } else {
                    showDeleteModelDialog(localModel);
                }
                break;
        }
    }

    public void onEventMainThread(ModelEvent event) {
        switch (event.state) {
            case ModelEvent.DownloadProgress: //下载进度
                // msg carries a fraction as text, e.g. "0.37" becomes 37; a non-numeric msg makes
                // Float.valueOf throw.
                updateModelStatus(event.position, (int) (Float.valueOf(event.msg) * 100));
                break;

            case ModelEvent.DownloadStart: //下载开始
                updateModelStatus(event.position, 0);
                break;

            case ModelEvent.DownloadOk: //下载成功
                // msg is the path of the downloaded zip; unZip returns the extracted template
                // path, and the zip is deleted before the model is recorded.
                File file = new File(event.msg);
                String modelPath = new ZipParse(file).unZip();
                file.delete();
                updateModelStatus(event.position, 100, modelPath);
                break;

            case ModelEvent.DownloadFail: //下载失败
                Toast.makeText(this, String.format(getString(R.string.model_down_fail), event.msg), Toast.LENGTH_SHORT).show();
                updateModelStatus(event.position, -1);
                break;
        }
    }

    /**
     * 更新下载状态
     *
     * @param position 当前正在下载的 position
     * @param progress 下载进度
     */
    private void updateModelStatus(int position, int progress) {
        updateModelStatus(position, progress, null);
    }

    /**
     * 更新下载状态
     *
     * @param position  当前正在下载的 position
     * @param progress  下载进度
     * @param modelPath 模板路径
     */
    private void updateModelStatus(int position, int progress, String modelPath) {
        // Button changes apply only while the downloading page is shown; the record below is saved
        // whatever page is shown.
        if (mCurrentPage == position) {
            // 0 shows an empty ring, 1 to 99 shows progress, and anything else ends the download:
            // a negative value restores the download icon and 100 or more the delete icon.
            if (progress == 0) {
                mProgress.setProgress(0);
                mDownLoad.setVisibility(View.GONE);
                mProgress.setVisibility(View.VISIBLE);
            } else if (progress > 0 && progress < 100) {
                mDownLoad.setVisibility(View.GONE);
                mProgress.setProgress(progress);
                mProgress.setVisibility(View.VISIBLE);
                mDownLoad.setEnabled(false);
            } else {
                mDownLoad.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
                mDownLoad.setEnabled(true);
                if (progress < 0) {
                    mDownLoad.setImageResource(R.drawable.it_more_model_down);
                } else {
                    mDownLoad.setImageResource(R.drawable.it_more_model_delete);
                }
            }
        }
        // Only the DownloadOk path passes a template path, so a progress event that reaches 100
        // changes the button but saves no record.
        if (progress == 100 && modelPath != null) {
            Model model = mModelList.get(position);
            model.setModelPath(modelPath);
            ModelManager.Instance(this).addModel(model);
        }
    }

    /**
     * Deletes a file or a directory tree and returns true unless an exception is thrown; the
     * results of single delete calls are ignored.
     */
    private boolean deleteModel(String path) {
        try {
            File file = new File(path);
            if (!file.isDirectory()) {
                file.delete();
            } else if (file.isDirectory()) {
                String[] filelist = file.list();
                for (int i = 0; i < filelist.length; i++) {
                    File delfile = new File(path + File.separator + filelist[i]);
                    if (!delfile.isDirectory()) {
                        delfile.delete();
                    } else if (file.isDirectory()) {
                        deleteModel(path + File.separator + filelist[i]);
                    }
                }
                // The directory is deleted after its contents, since File.delete does not remove a
                // directory that still has entries.
                file.delete();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                return false;
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBus.unregister(this);
    }

    /**
     * 删除模板提示框
     */
    private void showDeleteModelDialog(final Model model) {
        View view = LayoutInflater.from(this).inflate(R.layout.di_operate_postcard, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(R.string.is_delete_model);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        final Dialog operatePostcardDialog = new Dialog(this, R.style.dialog);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operatePostcardDialog.cancel();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On confirm, the files go first, then the ModelManager record, then the icon
                // returns to download so the next tap downloads again.
                operatePostcardDialog.cancel();
                deleteModel(model.getModelPath());
                ModelManager.Instance(ModelDetailActivity.this).deleteModel(model);
                mDownLoad.setImageResource(R.drawable.it_more_model_down);
            }
        });
        operatePostcardDialog.setContentView(view);
        operatePostcardDialog.show();
    }
}
