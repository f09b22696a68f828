/*
 * Lets the user choose a layout template for the photos picked in MadeCardActivity and renders the
 * composed card. Templates are looked up by photo count in the bundled assets and in the SD-card
 * folder material/VerticalTmp/<count>. The strip lists asset templates first, then SD-card ones,
 * then a "+" tile that opens MoreModelActivity. loadFirstPuzzle rebuilds the strip and the preview
 * with the first asset template, item clicks switch the PuzzleRelativeLayout template, and
 * setModel records each choice on the shared PostCard. saveCard renders the preview to a PNG and
 * stores its path on the same PostCard.
 */
package com.oblazo.xgll.card.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.oblazo.kernel.log.LogUtils;
import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.card.model.ModelManager;
import com.oblazo.xgll.card.model.entity.PostCard;
import com.oblazo.xgll.card.util.MyHorizontalScrollView;
import com.oblazo.xgll.card.util.PuzzleRelativeLayout;
import com.oblazo.xgll.common.XGLLConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Function: 选择模板
 */
public class ModelFragment extends Fragment {
    /**
     * These names are also used by ModelHorizontalScrollViewAdapter to build thumbnail paths, so
     * both classes read the same folder layout.
     */
    public static final String bitmapName = "thumbnail.png";
    public static final String rootPath = "material";
    public static final String modelType = "VerticalTmp";
    public static final String configuration = "config.xml";
    public static final String GBconfiguration = "gb_config.xml";

    private PuzzleRelativeLayout mContent;
    private MyHorizontalScrollView mHorizontalScrollView;
    private ModelHorizontalScrollViewAdapter mAdapter;
    private String[] mFileNames;
    private String[] mSDCardFileNames;
    private View mView;
    /**
     * Photo count the strip was last built for; setUserVisibleHint compares it with the current
     * list size to decide whether to rebuild.
     */
    private int mOldPhotoCount;
    private List<String> mPicList;
    private List<Integer> mIdList;
    private boolean mIsFromMoreModelActivity;
    private RelativeLayout mModelBackground;
    private PostCard mPostCard;
    private int mFormworkId;
    private Handler mHandler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImageLoad.getImageLoader().clearMemoryCache();
        // When ModelManager holds no template records, the whole downloaded material folder is
        // removed, so readNameFromSDCard then finds no SD-card templates.
        if (ModelManager.Instance(getActivity()).getCount() == 0) {
            deleteFile(XGLLConfig.PATH + rootPath);
        }
        mView = inflater.inflate(R.layout.fr_model, container, false);
        initView();
        return mView;
    }

    private void initView() {
        mPostCard = ((MadeCardActivity) getActivity()).getPostCard();
        mFormworkId = mPostCard.getFormworkId();
        mModelBackground = (RelativeLayout) mView.findViewById(R.id.rl_model_bg);
        mContent = (PuzzleRelativeLayout) mView.findViewById(R.id.rl_puzzle);
        mHorizontalScrollView = (MyHorizontalScrollView) mView.findViewById(R.id.id_horizontalScrollView);
        mAdapter = new ModelHorizontalScrollViewAdapter(getActivity());
        mHorizontalScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The adapter always adds one tile after the templates, so the last position is
                // the "+" tile.
                if (position == mAdapter.getCount() - 1) { //点击了+
                    mIsFromMoreModelActivity = true;
                    MoreModelActivity.actionView(getActivity(), mOldPhotoCount);
                } else {
                    // Positions below the asset count are asset templates (type 0); the rest index
                    // the SD-card array minus that count, e.g. with 3 assets position 4 is
                    // mSDCardFileNames[1] with type 1.
                    if (position < mFileNames.length) {
                        mContent.setModelName(mFileNames[position]);
                        mContent.setType(0);
                        setModel(mFileNames[position]);
                    } else {
                        mContent.setModelName(mSDCardFileNames[position - mFileNames.length]);
                        mContent.setType(1);
                        setModel(mSDCardFileNames[position - mFileNames.length]);
                    }
                    mContent.refreshBitmap();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(getActivity());
        // Both lists belong to MadeCardActivity and are read again on every resume.
        mPicList = ((MadeCardActivity) getActivity()).getPicList();
        mIdList = ((MadeCardActivity) getActivity()).getIdList();
        // After a return from MoreModelActivity the strip is rebuilt so new templates appear, but
        // only while this page is visible.
        if (getUserVisibleHint() && mIsFromMoreModelActivity) {
            loadFirstPuzzle();
            mIsFromMoreModelActivity = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mPostCard is null until initView has run, and this callback can come before that.
        if (mPostCard != null) {
            // A rebuild happens when the photo count changed or no template name is set on the
            // card yet.
            if (isVisibleToUser && (mOldPhotoCount != mPicList.size() || mPostCard.getFormworkName() == null)) {
                loadFirstPuzzle();
            }
        }
        if (mPicList != null && mPicList.size() == 0 && isVisibleToUser) {
            // With no photos, after one second a hint is shown and MadeCardActivity switches to
            // tab 0.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), R.string.please_select_photo, Toast.LENGTH_SHORT).show();
                    ((MadeCardActivity) getActivity()).setSelected(0);
                }
            }, 1000);
        }
    }

    /**
     * 加载第一张图而已
     */
    private void loadFirstPuzzle() {
        mOldPhotoCount = mPicList.size();
        mContent.removeAllViews();
        mModelBackground.setBackgroundResource(R.color.white);
        mContent.freeBitmap();
        mContent.setBackgroundColor(Color.WHITE);
        if (mOldPhotoCount != 0) {
            // The photo count picks the folder, e.g. 3 photos read "material/VerticalTmp/3" in
            // assets and under XGLLConfig.PATH.
            mFileNames = readNameFromAssets(rootPath + "/" + modelType + "/" + mOldPhotoCount);
            mSDCardFileNames = readNameFromSDCard(XGLLConfig.PATH + rootPath + "/" + modelType + "/" + mOldPhotoCount);
            mAdapter.addData(mFileNames, mSDCardFileNames, mOldPhotoCount);
            mHorizontalScrollView.initDatas(mAdapter);
            mHorizontalScrollView.autoLoadImg(0);
            // Count, name, bitmaps and type are set before drawBitmap, and the first asset
            // template becomes the card's default.
            mContent.setCountPath(mOldPhotoCount + "");
            mContent.setModelName(mFileNames[0]);
            mContent.setBitmap(getBitmap());
            mContent.setType(0);
            mContent.drawBitmap(getActivity());
            setModel(mFileNames[0]);
        } else {
            // With no photos, the strip's tiles are cleared and no template is loaded.
            LinearLayout linearLayout = (LinearLayout) mHorizontalScrollView.getChildAt(0);
            linearLayout.removeAllViews();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContent.freeBitmap();
        ImageLoad.getImageLoader().clearMemoryCache();
    }

    /**
     * 得到Bitmap数组
     */
    private Bitmap[] getBitmap() {
        Bitmap[] aryBit = new Bitmap[mPicList.size()];
        for (int i = 0; i < mPicList.size(); i++) {
            if (mIdList.get(i) > 0) {
                aryBit[i] = ImageLoad.getBitmapByPath("file://" + mPicList.get(i));
            } else {
                aryBit[i] = ImageLoad.getBitmapByPath(XGLLConfig.FILE_ROOT + mPicList.get(i));
            }
        }
        return aryBit;
    }

    /**
     * 读取assets中的模板目录名
     */
    private String[] readNameFromAssets(String filePath) {
        String[] fileNames = null;
        try {
            fileNames = getActivity().getAssets().list(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null if listing the assets throws an IOException.
        return fileNames;
    }

    /**
     * Returns the template folder names under filePath, or null when the folder is missing or
     * empty or none qualify; getCount in the adapter allows for null.
     */
    private String[] readNameFromSDCard(String filePath) {
        File file = new File(filePath);
        String[] fileList = file.list();
        String[] result = null;
        if (fileList != null && fileList.length > 0) {
            List<String> list = new ArrayList<>();
            for (String name : fileList) {
                list.add(name);
            }
            // A subfolder stays only if it holds thumbnail.png and also config.xml or
            // gb_config.xml; empty or unreadable subfolders are dropped.
            for (Iterator<String> it = list.iterator(); it.hasNext(); ) {
                String name = it.next();
                String[] folderFileList = new File(filePath + "/" + name).list();
                if (folderFileList != null && folderFileList.length > 0) {
                    List<String> folderFileNames = Arrays.asList(folderFileList);
                    if (!folderFileNames.contains(bitmapName) || !(folderFileNames.contains(configuration) || folderFileNames.contains(GBconfiguration))) {
                        it.remove();
                    }
                } else {
                    it.remove();
                }
            }

            if (list.size() == 0) {
                return null;
            }
            result = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                result[i] = list.get(i);
            }
        }
        return result;
    }

    /**
     * 保存合成图片
     */
    public void saveCard() {
        // On OutOfMemoryError the bitmap is null, saveBitmap then returns null, and that null is
        // stored as the card's photo path.
        Bitmap bitmap = getBitmapByView(mContent);

        // The name is the current time in milliseconds plus ".png".
        String fileName = System.currentTimeMillis() + ".png";
        String path = saveBitmap(bitmap, fileName);
        mPostCard.setCombinPhoto(path);
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * 获取view的Bitmap
     *
     * @param v content
     */
    private Bitmap getBitmapByView(View v) {
        Bitmap bitmap = null;
        try {
            // The bitmap is ARGB_8888 at the view's current size; on OutOfMemoryError the image
            // cache is cleared and null is returned.
            bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            v.draw(canvas);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            ImageLoad.getImageLoader().clearMemoryCache();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * 保存Bitmap到相册
     */
    private String saveBitmap(Bitmap bmp, String picName) {
        String path = null;
        if (null != bmp) {
            File folder = new File(XGLLConfig.PATH + "photo/"); // 自定义存储路径
            if (!folder.exists()) {
                // mkdir creates only the last folder, so XGLLConfig.PATH must already exist.
                folder.mkdir();
            }
            File file = new File(folder, picName);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                // PNG is lossless, so Android ignores the quality value of 20.
                bmp.compress(Bitmap.CompressFormat.PNG, 20, fos);
                fos.flush();
                fos.close();
                // 通知扫描图片
                Uri uri = Uri.fromFile(file);
                // The media-scan broadcast lets gallery apps list the new file.
                Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                getActivity().sendBroadcast(localIntent);
                // The path is set only after a full write, so any failure returns null.
                path = file.getAbsolutePath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                LogUtils.i("saveBitmap", e);
            } catch (IOException e) {
                e.printStackTrace();
                LogUtils.i("saveBitmap", e);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return path;
    }

    /**
     * Stores the chosen template on the card. A numeric name is also taken as the formwork id,
     * e.g. "12" gives 12, while a non-numeric name keeps the old id.
     */
    private void setModel(String modelName) {
        mPostCard.setFormworkName(modelName);
        try {
            mPostCard.setFormworkId(Integer.parseInt(modelName));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        mPostCard.setTupState(0);
    }

    /**
     * 删除 Material
     */
    private boolean deleteFile(String path) {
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
                        deleteFile(path + File.separator + filelist[i]);
                    }
                }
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

}
