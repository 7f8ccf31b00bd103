/*
 * Full-screen white loading overlay built from an inflated layout that holds a Fresco image and a
 * line of text. On its first call, showLoadingWithText wires up the animated loading image; later
 * calls restart the animation. It then shows the overlay and hides contentView when one is set.
 * hideLoading stops the animations and removes the overlay from layout. A tap on the overlay
 * reaches the retry listener only while the state is Error.
 */
package com.jalledex.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.imagepipeline.image.ImageInfo;
import com.jalledex.R;
import com.jalledex.view.widget.QuametoDraweeView;

/**
 * Desc：通用的页面加载界面
 */
public class QuametoLoadingView extends RelativeLayout implements LoadingView {

    private QuametoDraweeView loadingImage;

    private TextView loadingText;

    /**
     * Tracks what the overlay shows: showLoadingWithText sets Loading, hideLoading sets Normal,
     * and the retry click checks for Error.
     */
    private enum State {
        Normal, Loading, Error
    }

    /**
     * Filled in by the controller listener once Fresco has decoded the loading image; it is null
     * until then, so early calls to start or stop skip it.
     */
    private Animatable loadingAnimation;
    private Animatable emptyAnimation;

    private View.OnClickListener retryListener;

    private View contentView;
    private State state = State.Normal;

    public QuametoLoadingView(Context context) {
        this(context, null);
    }

    public QuametoLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuametoLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the layout's children to this view, so the findViewById calls below search
        // them.
        inflater.inflate(R.layout.jxedtbaseui_loading_view, this, true);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (retryListener != null && State.Error == state) {
                    retryListener.onClick(v);
                }
            }
        });

        setBackgroundColor(Color.WHITE);
    }

    @Override
    public void hideLoading() {
        state = State.Normal;
        if(loadingAnimation != null){
            if(loadingAnimation.isRunning()){
                loadingAnimation.stop();
            }
        }
        if(emptyAnimation != null){
            if(emptyAnimation.isRunning()){
                emptyAnimation.stop();
            }
        }
        setVisibility(View.GONE);
    }

    public Object getLoadingObject() {
        return this;
    }

    public void setRetryListenner(View.OnClickListener listener) {
        this.retryListener = listener;
    }

    @Override
    public void showLoading() {
        // An empty string clears any text left from a previous call.
        showLoadingWithText("");
    }

    public void showLoadingWithText(String loadingTextThis) {
        state = State.Loading;
        // The first call always takes this branch because loadingImage starts null, and this is
        // the only place loadingText is found, so the text calls below rely on it.
        if (loadingImage == null) {
            com.facebook.drawee.controller.BaseControllerListener<ImageInfo> controllerListener = new com.facebook.drawee.controller.BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    // Animatable is null for non-animated images, and then nothing plays.
                    if (animatable != null) {
                        loadingAnimation = animatable;
                        loadingAnimation.start();
                    }
                }
            };
            loadingImage = (QuametoDraweeView) findViewById(R.id.jxedtbaseui_loading_view_loading_sv);
            com.facebook.drawee.controller.AbstractDraweeController controller =
                    com.facebook.drawee.backends.pipeline.Fresco
                            .newDraweeControllerBuilder()
                            .setControllerListener(controllerListener)
                            .setUri(new Uri.Builder().scheme("res")
                                    .path(String.valueOf(R.drawable.jxedtbaseui_loading_view_loading))
                                    .build())

                            .build();

            loadingImage.setController(controller);
            loadingText = (TextView) findViewById(R.id.jxedtbaseui_loading_view_loading_tv);
        } else {
            // If the image has not finished loading yet, this is skipped and the listener starts
            // the animation instead.
            if (loadingAnimation != null) {
                loadingAnimation.start();
            }
        }
        if (emptyAnimation != null) {
            if (emptyAnimation.isRunning()) {
                emptyAnimation.stop();
            }
        }

        loadingText.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);

        loadingText.setText(loadingTextThis);

        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }

        setVisibility(View.VISIBLE);
    }
}
