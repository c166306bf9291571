/*
 * Shows a single zoomable image loaded from a URI passed in through Builder, with snackbars
 * reporting when loading starts, finishes or fails. onCreateView reads the URI and builds a
 * downscaled progressive image request, a zoom controller and a Fresco controller whose listener
 * posts the snackbars. It then installs the zoom controller, hierarchy and controller on the view.
 */
package com.dravonor.android.info;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dravonor.android.CustomActionBarFragment;
import com.dravonor.android.R;
import com.dravonor.android.map.BitmapManager;
import com.dravonor.android.views.TouchDraweeView;
import com.dravonor.android.views.fresco.DefaultZoomableController;
import com.dravonor.android.views.fresco.PaddedProgressBarDrawable;

public class RestaurantMenuFragment extends CustomActionBarFragment {

    public static final String TAG = RestaurantMenuFragment.class.getSimpleName();

    /**
     * Argument key written by Builder and read in onCreateView, which requires the arguments
     * Builder sets.
     */
    private static final String KEY_URI = "KEY_URI";
    private CoordinatorLayout mCoordinatorLayout;
    private TouchDraweeView mMenuImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_restaurant_menu, container, false);
        mMenuImageView = (TouchDraweeView) view.findViewById(R.id.restaurant_menu_image);
        mCoordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinator_layout);

        Uri uri = getArguments().getParcelable(KEY_URI);

        // The decode is capped at the GPU's maximum texture size, since a larger bitmap can't be
        // drawn as a single texture. A size of 0 is unknown and leaves the decode uncapped.
        int textureSize = BitmapManager.getMaximumTextureSize();
        // Progressive rendering shows coarser versions of a progressive JPEG while the rest is
        // still downloading.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(textureSize > 0 ? new ResizeOptions(textureSize, textureSize) : null)
                .setProgressiveRenderingEnabled(true)
                .build();

        DefaultZoomableController zoomableController = DefaultZoomableController.newInstance();
        // Users can zoom in up to seven times the fitted size.
        zoomableController.setMaxScaleFactor(7f);

        // Tap-to-retry lets a failed load be started again by tapping the image, which submits the
        // request anew and calls onSubmit again.
        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onSubmit(String id, Object callerContext) {
                        // show that it's loading
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        // Three spaces reserve room; the ImageSpan over index 0 to 1 replaces the
                        // first space with the download icon, leaving two spaces before the text.
                        builder.append("   ");
                        builder.setSpan(new ImageSpan(getActivity(), R.drawable.map_dwnld), 0, 1, 0);
                        builder.append(getString(R.string.restaurant_update_in_progress));
                        // Indefinite, so it stays until the success or failure snackbar replaces
                        // it; Snackbar shows one at a time, and showing a new one dismisses the
                        // current one.
                        Snackbar.make(mMenuImageView, builder, Snackbar.LENGTH_INDEFINITE).show();
                    }

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        // show that it's done
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append("   ");
                        builder.setSpan(new ImageSpan(getActivity(), R.drawable.map_check), 0, 1, 0);
                        builder.append(getString(R.string.restaurant_update_success));
                        // Short duration: this one replaces the indefinite loading snackbar and
                        // then goes away on its own.
                        Snackbar.make(mMenuImageView, builder, Snackbar.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        // show that it failed
                        SpannableStringBuilder builder = new SpannableStringBuilder();
                        builder.append("   ");
                        builder.setSpan(new ImageSpan(getActivity(), R.drawable.map_error), 0, 1, 0);
                        builder.append(getString(R.string.restaurant_update_failed));
                        Snackbar.make(mMenuImageView, builder, Snackbar.LENGTH_SHORT).show();
                    }
                })
                .setTapToRetryEnabled(true);

        AbstractDraweeController controller = controllerBuilder.build();

        // FIT_CENTER shows the whole image before any zoom, and PaddedProgressBarDrawable is drawn
        // while the image loads.
        GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .setProgressBarImage(new PaddedProgressBarDrawable(getActivity()));

        mMenuImageView.setZoomableController(zoomableController);
        GenericDraweeHierarchy hierarchy = hierarchyBuilder.build();
        mMenuImageView.setHierarchy(hierarchy);
        mMenuImageView.setController(controller);
        return view;
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.restaurant_title_upper);
    }


    /**
     * Creates the fragment with the URI stored under KEY_URI, which onCreateView requires.
     */
    public static class Builder {

        private Uri mUri;

        public Builder(Uri uri) {
            mUri = uri;
        }

        public RestaurantMenuFragment build() {
            RestaurantMenuFragment fragment = new RestaurantMenuFragment();
            Bundle args = new Bundle();
            args.putParcelable(KEY_URI, mUri);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
