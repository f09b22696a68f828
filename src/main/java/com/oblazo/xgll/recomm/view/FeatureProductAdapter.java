/*
 * Binds Good items to it_feature_product rows. The owning screen supplies data page by page
 * through addData. Each row shows the shop logo and name, a square product photo sized from the
 * screen width, the product name and address. Taps open the shop, detail, story or introduction
 * screens for that item. Child views are cached in a ViewHolder stored in the row's tag, so
 * recycled rows skip the lookups.
 */
package com.oblazo.xgll.recomm.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblazo.kernel.network.universal.ImageLoad;
import com.oblazo.xgll.R;
import com.oblazo.xgll.common.XGLLConfig;
import com.oblazo.xgll.good.model.entity.Good;
import com.oblazo.xgll.good.view.GoodDetailActivity;
import com.oblazo.xgll.good.view.GoodIntroduceActivity;
import com.oblazo.xgll.good.view.GoodStoryActivity;
import com.oblazo.xgll.good.view.ShopActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 特色产品Adapter
 */
public class FeatureProductAdapter extends BaseAdapter {

    private List<Good> mList;
    private Activity mActivity;
    /**
     * The side of the square product photo, in pixels.
     */
    private int mWidth;

    public FeatureProductAdapter(Activity activity){
        // Screen width minus 20 dp converted to pixels, worked out once here. Example: 1080 px
        // wide at density 3 gives 1080 - 60 = 1020.
        this.mWidth= (int) (XGLLConfig.DM.widthPixels-20*XGLLConfig.DM.density);
        this.mActivity=activity;
        this.mList=new ArrayList<Good>();
    }


    /**
     * The first page replaces the rows and later pages are appended. The list must not be null,
     * because addAll throws on null.
     */
    public void addData(List<Good> list, boolean isFirstPage){
        if(isFirstPage){
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void clearData(){
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change whenever the data changes.
        return position;
    }

    class ViewHolder{
        ImageView iv_shop_photo;
        TextView tv_shop_name;
        ImageView iv_good_photo;
        TextView tv_goodname;
        TextView tv_location;
        TextView tv_good_detail;
        TextView tv_good_story;
        LinearLayout ll_shop;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Good good=mList.get(position);
        ViewHolder mViewHolder;
        // With no recycled view, the row is inflated and its children are looked up once and kept
        // in the tag. Recycled rows reuse the holder.
        if(convertView==null){
            mViewHolder=new ViewHolder();
            convertView= LayoutInflater.from(mActivity).inflate(R.layout.it_feature_product,null);
            mViewHolder.iv_shop_photo= (ImageView) convertView.findViewById(R.id.iv_shop_photo);
            mViewHolder.tv_shop_name= (TextView) convertView.findViewById(R.id.tv_shop_name);
            mViewHolder.iv_good_photo= (ImageView) convertView.findViewById(R.id.iv_good_photo);
            mViewHolder.tv_goodname= (TextView) convertView.findViewById(R.id.tv_goodname);
            mViewHolder.tv_location= (TextView) convertView.findViewById(R.id.tv_location);
            mViewHolder.tv_good_detail= (TextView) convertView.findViewById(R.id.tv_good_detail);
            mViewHolder.tv_good_story= (TextView) convertView.findViewById(R.id.tv_good_story);
            mViewHolder.ll_shop= (LinearLayout) convertView.findViewById(R.id.ll_shop);
            convertView.setTag(mViewHolder);
        }else{
            mViewHolder=(ViewHolder)convertView.getTag();
        }

        // Set on every bind so that a recycled row is always a square of mWidth by mWidth.
        ViewGroup.LayoutParams layoutParams=mViewHolder.iv_good_photo.getLayoutParams();
        layoutParams.width=mWidth;
        layoutParams.height=mWidth;
        mViewHolder.iv_good_photo.setLayoutParams(layoutParams);

        // The logo path is relative and is joined to FILE_ROOT.
        ImageLoad.disPlay(XGLLConfig.FILE_ROOT+good.getLogo(),mViewHolder.iv_shop_photo, R.drawable.ic_gooddefault);
        mViewHolder.tv_shop_name.setText(good.getBusiName());
        // Listeners are created again on each bind so that they capture this row's good, not the
        // item a recycled view showed before.
        mViewHolder.ll_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopActivity.actionView(mActivity,good.getBusiId(),good.getBusiName());
            }
        });
        // A comma-separated list of image paths. Only the first is shown; a null value shows the
        // default image.
        String pictures=good.getPictures();
        if(pictures!=null){
            // Example: "a.jpg,b.jpg" loads FILE_ROOT + "a.jpg", and a value with no comma is used
            // whole.
            ImageLoad.disPlay(XGLLConfig.FILE_ROOT+pictures.split(",")[0], mViewHolder.iv_good_photo, R.drawable.ic_gooddefault);
        }else{
            ImageLoad.disPlay(null, mViewHolder.iv_good_photo, R.drawable.ic_gooddefault);
        }
        mViewHolder.tv_goodname.setText(good.getGoodsName());
        mViewHolder.tv_location.setText(good.getAddress());
        mViewHolder.tv_good_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodDetailActivity.actionView(mActivity,good,false);
            }
        });

        mViewHolder.tv_good_story.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodStoryActivity.actionView(mActivity,good.getGoodsName(),good.getStory());
            }
        });
        // A tap on the row itself opens the introduction by goods id. Taps on the shop area,
        // detail and story views go to their own listeners instead.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodIntroduceActivity.actionView(mActivity,good.getGoodsId());
            }
        });

        return convertView;
    }

}
