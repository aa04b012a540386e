/*
 * Serves a ViewPager from a list of ImageViews that were built in advance. Each page is the list
 * entry at its position: it is attached to the pager's container when created and detached when
 * destroyed. That same view is also the page key, which is why isViewFromObject compares by
 * identity.
 */
package com.zentavan.pubg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ImagePagerAdapter extends
        PagerAdapter {
    /**
     * Last view handed out by instantiateItem or getImageView. The pager also instantiates
     * neighbouring pages, so this is not always the visible page.
     */
    ImageView currentView;
    private List<ImageView> images;

    public ImagePagerAdapter(List<ImageView> images) {

        this.images = images;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        currentView = images.get(position);
        container.addView(currentView);
        return currentView;
    }


    public ImageView getImageView(int position) {

        currentView = images.get(position);
        return currentView;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView(images.get(position));
    }


    @Override
    public int getCount() {

        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }

}
