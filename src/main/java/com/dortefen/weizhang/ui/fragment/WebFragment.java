/*
 * Shows a web page inside a fragment. createView wraps the layout's WebView and loading overlay in
 * a WebViewProxy that calls back into this class, and creates a JumpHandler. Page actions reach
 * callAction and go to that handler; the other callbacks return false, null or do nothing, leaving
 * subclasses to override them.
 */
package com.dortefen.weizhang.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.business.webview.WebActionCallback;
import com.dortefen.weizhang.business.webview.WebViewProxy;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.utils.JumpHandler;

public class WebFragment extends BaseFragment implements WebActionCallback{
    protected WebViewProxy webViewProxy;

    private JumpHandler jsBridge;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_secondhandcar_view, null);
        loadingView = new LoadingOverlay(getActivity(), (ViewGroup) view.findViewById(R.id.webview_layout));
        webViewProxy = new WebViewProxy(getActivity(), (WebView) view.findViewById(R.id.webview), loadingView);
        webViewProxy.setListener(this);

        // jsBridge is created only here, so callAction works only after createView has run.
        jsBridge = new JumpHandler(getActivity());
        return view;
    }

    /** The page this fragment shows, as its host gives it (argument LOAD_URL_KEY). */
    protected String getLoadUrl() {
        Bundle arg = getArguments();
        return arg != null ? arg.getString("LOAD_URL_KEY") : null;
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        // Returning false claims no URL; subclasses override this to handle some themselves.
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public WebResourceResponse interceptRequest(WebView webview, String url) {
        return null;
    }

    @Override
    public boolean callAction(String action, Object params) {
        // The handler's result is returned unchanged, so whether an action counts as handled rests
        // entirely on JumpHandler.
        return jsBridge.handleJump(action,params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


}
