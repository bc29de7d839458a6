/*
 * Pages a list of picture URLs: each page is a center-cropped ImageView filled by Glide, added to
 * the container in instantiateItem and removed in destroyItem. The view itself serves as the page
 * key, so isViewFromObject compares by identity.
 */
package com.example.lessonbike.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.example.lessonbike.Bean.storegetDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture banner of ProductDetailsActivity: one page per entry of the product's pics.
 */
public class LauncherViewPagerMyAdapter extends PagerAdapter {

    private final Context context;
    /**
     * Empty until setAdapterData runs, so the pager shows no pages before then.
     */
    private List<String> pics = new ArrayList<>();

    public LauncherViewPagerMyAdapter(Context context) {
        this.context = context;
    }

    public void setAdapterData(storegetDetailBean.DataBean data) {
        // Takes the bean's own list, not a copy, then tells the pager to re-read the count.
        this.pics = data.getPics();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(pics.get(position)).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the very view that instantiateItem returned for this page.
        container.removeView((View) object);
    }
}
