/*
 * Feeds a ViewPager from a list of ad beans: each page is a center-cropped ImageView that Glide
 * fills from the ad's getPic(). setAdapterData swaps in a new list and notifies the pager; until
 * then the count is 0.
 */
package com.example.lessonbike.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.example.lessonbike.Bean.etAdsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Home carousel: one page per ad, showing its picture. Page i is ad i, as HomePageFragment's tap
 * handler indexes the ad list by the current item.
 */
public class LauncherViewPagerSYNewAdapter extends PagerAdapter {

    private final Context context;
    /**
     * Replaced as a whole by setAdapterData and not copied, so the pages read the caller's list.
     */
    private List<etAdsBean.DataBean.AdListBean> list = new ArrayList<>();

    public LauncherViewPagerSYNewAdapter(Context context) {
        this.context = context;
    }

    public void setAdapterData(List<etAdsBean.DataBean.AdListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the ImageView itself, so identity matches a page to its view.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Position indexes the list directly, so page order is list order.
        Glide.with(context).load(list.get(position).getPic()).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Detaches the view that instantiateItem added.
        container.removeView((View) object);
    }
}
