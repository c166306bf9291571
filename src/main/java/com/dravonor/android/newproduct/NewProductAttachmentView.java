/*
 * Custom FrameLayout that inflates the single-attachment layout into itself and holds one URL.
 * Whichever constructor runs, init inflates the layout and binds the root layout once. The owner
 * then calls bind to store the URL and setClickListener to register a receiver, and a tap on the
 * root layout passes the stored URL to that receiver.
 */
package com.dravonor.android.newproduct;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravonor.android.R;

/**
 * Layout class for a single attachment
 */

public class NewProductAttachmentView extends FrameLayout {
    /**
     * Makes init a no-op after its first run so the layout is never inflated twice into this view.
     */
    private boolean initDone = false;
    @BindView(R.id.root_layout) ViewGroup mRootLayout;
    private ClickListener mClickListener;
    private String mUrl;

    public interface ClickListener {
        void onAttachmentClicked(String url);
    }

    public NewProductAttachmentView(Context context) {
        super(context);
        init(context);
    }

    public NewProductAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewProductAttachmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NewProductAttachmentView(Context context, AttributeSet attrs, int defStyleAttr,
                                    int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        if(initDone) {
            return;
        }
        initDone = true;
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the inflated views become children of this FrameLayout.
        // ButterKnife.bind must come after this step so that R.id.root_layout can be found.
        inflater.inflate(R.layout.view_newproduct_attachment, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Only stores the URL for click handling; nothing here displays it.
     */
    public void bind(String url) {
        mUrl = url;
    }

    public void setClickListener(ClickListener listener) {
        mClickListener = listener;
    }

    @OnClick(R.id.root_layout)
    public void onRootLayoutClicked() {
        // Taps that come before both bind and setClickListener have run are ignored.
        if(mClickListener != null && mUrl != null) {
            mClickListener.onAttachmentClicked(mUrl);
        }
    }
}
