/*
 * Shows one info entry as a page: a title plus HTML content rendered in a WebView, with left and
 * right arrows whose clicks are posted as events for the enclosing pager to turn pages.
 * getInstance packs the entry and the arrow visibility into arguments; onCreateView binds the
 * views, reads those arguments and then fills the UI, an order initUi depends on.
 */
package com.dravonor.android.info;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravonor.android.R;
import com.dravonor.android.database.bean.Info;

import de.greenrobot.event.EventBus;

public class InfoDetailFragment extends Fragment {

    private static final String KEY_INFO = "info";
    private static final String KEY_LEFT_ARROW = "left_arrow";
    private static final String KEY_RIGHT_ARROW = "right_arrow";

    /**
     * Package-private so the binding class in this package can assign them; ButterKnife.bind sets
     * them and unbind sets them back to null.
     */
    ImageView mLeftArrow;
    TextView mTitle;
    ImageView mRightArrow;
    WebView mContent;

    Unbinder unbinder;

    private Info mInfo;
    private boolean mLeftArrowVisible;
    private boolean mRightArrowVisible;

    /**
     * Arguments are the only way state reaches the fragment, so it survives being recreated by the
     * framework from the same Bundle.
     */
    public static InfoDetailFragment getInstance(Info info, boolean leftArrowVisible,
                                                 boolean rightArrowVisible) {
        InfoDetailFragment infoDetailFragment = new InfoDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_INFO, info);
        args.putBoolean(KEY_LEFT_ARROW, leftArrowVisible);
        args.putBoolean(KEY_RIGHT_ARROW, rightArrowVisible);
        infoDetailFragment.setArguments(args);
        return infoDetailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        parseArguments();
        initUi();
        return view;
    }

    private void parseArguments() {
        mInfo = getArguments().getParcelable(KEY_INFO);
        mLeftArrowVisible = getArguments().getBoolean(KEY_LEFT_ARROW);
        mRightArrowVisible = getArguments().getBoolean(KEY_RIGHT_ARROW);
    }

    private void initUi() {
        // INVISIBLE keeps each arrow's space, so the title sits in the same place on every page.
        mLeftArrow.setVisibility(mLeftArrowVisible ? View.VISIBLE : View.INVISIBLE);
        mRightArrow.setVisibility(mRightArrowVisible ? View.VISIBLE : View.INVISIBLE);

        mTitle.setText(mInfo.getSezione());

        StringBuilder htmlBuilder = new StringBuilder();
        // The page style is inlined. The h2 color comes from main_color with its alpha masked off,
        // e.g. 0xFF1A2B3C & 0xFFFFFF formatted as %06X gives #1A2B3C. The font family declared in
        // @font-face is the same name body uses, so the two must stay matched.
        htmlBuilder.append("<html><head>" +
                "<style type=\"text/css\">" +
                "@font-face {" +
                "    font-family: 'PriximaNovaCond-Regular';" +
                "    src: url('ProximaNovaCond-Regular.ttf');" +
                "}" +
                "*{box-sizing:border-box;-moz-box-sizing:border-box;-webkit-box-sizing:border-box;}" +
                "body{background:#F0F0F0;padding: 16px 16px;font-family: 'PriximaNovaCond-Regular';}" +
                "body > div{background: #fff;padding: 16px;float: left;width: 100%;margin-bottom: 16px;}" +
                "body > div h2{font-size: 20px;color:"+String.format("#%06X", 0xFFFFFF & getResources().getColor(R.color.main_color))+";font-weight: 400;}" +
                "body > div h4{line-height: 18px;font-size: 18px;color:#000000;font-weight: 600;}" +
                "body > div p{font-size: 16px;line-height: 16px;color:#000;font-weight: 300;}" +
                "</style>" +
                "</head><body>");

        String contenuto = null;
        // A null entry or empty content falls back to the not-available string, so the page never
        // renders an empty body.
        if (mInfo != null && !TextUtils.isEmpty(mInfo.getContenuto())) {
            contenuto = mInfo.getContenuto();
        } else {
            contenuto = getString(R.string.info_detail_not_available);
        }

        htmlBuilder.append(contenuto);
        htmlBuilder.append("</body></html>");
        // The asset base URL lets the relative font url in the style load
        // ProximaNovaCond-Regular.ttf from the app's assets.
        mContent.loadDataWithBaseURL("file:///android_asset/", htmlBuilder.toString(), "text/html", "UTF-8", null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views so the fragment keeps no references into a destroyed view.
        unbinder.unbind();
    }

    /**
     * Wired to both arrows by the binding class; the pager fragment receives these events only
     * while it is started and registered on the bus.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_arrow:
                EventBus.getDefault().post(new InfoDetailPagerFragment.OnMoveLeftEvent());
                break;
            case R.id.right_arrow:
                EventBus.getDefault().post(new InfoDetailPagerFragment.OnMoveRightEvent());
                break;
        }
    }
}
