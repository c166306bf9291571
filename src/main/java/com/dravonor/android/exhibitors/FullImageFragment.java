/*
 * Shows a swipeable, zoomable gallery of image URIs passed in the fragment's arguments.
 * onCreateView reads the "key_images" list and wraps it in a PagerAdapter that builds one
 * TouchDraweeView per page on demand, loading each image through Fresco, then moves the pager to
 * "key_index". The close button pops the fragment manager's back stack, so it removes the gallery
 * only if the gallery was added with a back-stack entry.
 */
package com.dravonor.android.exhibitors;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.dravonor.android.R;
import com.dravonor.android.views.TouchDraweeView;
import com.dravonor.android.views.fresco.PaddedProgressBarDrawable;

import java.util.List;

/**
 * Full-screen photo gallery, added over the screen that opened it: swipe between the photos
 * ("key_images"), starting at "key_index", pinch to zoom; the close button or Back removes it.
 */
public class FullImageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_full_image, container, false);

        // Final so the anonymous adapter can read it: its size is the page count, and each entry
        // is parsed as a URI when its page is built.
        final List<String> images = getArguments().getStringArrayList("key_images");
        ViewPager pager = (ViewPager) view.findViewById(R.id.full_image_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new view is built for each page; the pager keeps only pages near the current
                // one, so views are created and removed as the user swipes.
                TouchDraweeView image = new TouchDraweeView(container.getContext());
                image.setHierarchy(new GenericDraweeHierarchyBuilder(getResources())
                        .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                        .setProgressBarImage(new PaddedProgressBarDrawable(container.getContext()))
                        .build());
                image.setController(Fresco.newDraweeControllerBuilder().setUri(Uri.parse(images.get(position))).build());
                // The adapter must add the view to the container itself; the returned view is also
                // the page key that isViewFromObject compares against.
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // Called after setAdapter, because the pager needs the page count before it can move to
        // this index.
        pager.setCurrentItem(getArguments().getInt("key_index"));

        view.findViewById(R.id.full_image_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }
}
