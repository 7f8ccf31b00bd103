/*
 * Hosts a web page in a pager tab and relays the page's actions to the host activity. createView2
 * inflates the layout and wraps its WebView in a WebViewProxy that shares the loading overlay. It
 * also registers this fragment as the proxy's WebActionCallback listener. onRefreshStart loads the
 * URL taken from the fragment arguments. The actions title_showshare and bjchangtab act on the
 * BJCardActivity host first, and every other action goes to a JumpHandler. Four known introduction
 * images are served from bundled assets.
 */
package com.dortefen.weizhang.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.ShareInfoBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.business.webview.WebActionCallback;
import com.dortefen.weizhang.business.webview.WebViewProxy;
import com.dortefen.weizhang.ui.activitys.BJCardActivity;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.utils.JumpHandler;

import java.io.IOException;
import java.io.InputStream;

public class BJCardServiceFragment extends ViewPagerBaseFragment implements WebActionCallback{
    public static final String TAG = "BJCardServiceFragment";
    private WebViewProxy webViewProxy;
    private JumpHandler jsBridge;

    @Override
    protected View createView2(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bj_card_service, container, false);

        // Assigns the inherited loadingView field; the overlay covers card_service_layout, and the
        // same instance is handed to the proxy on the next line.
        loadingView = new LoadingOverlay(getActivity(), (ViewGroup) view.findViewById(R.id.card_service_layout));
        webViewProxy = new WebViewProxy(getActivity(), (WebView) view.findViewById(R.id.webview),loadingView);
        jsBridge = new JumpHandler(getActivity());
        webViewProxy.setListener(this);
        return view;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public boolean callAction(String name, Object data) {
        // title_showshare returns true right after forwarding the data, so it never reaches
        // jsBridge. The casts assume the host is a BJCardActivity and the data is a ShareInfoBean.
        // The finishing check skips only the activity call, not the return.
        if(name.equals("title_showshare")){
           if(getActivity()!=null && !getActivity().isFinishing()) {
                ((BJCardActivity) getActivity()).setShareInfo((ShareInfoBean) data);
           }
            return true;
        }else if(name.equals("bjchangtab")){
            if(getActivity()!=null && !getActivity().isFinishing()){
                ((BJCardActivity)getActivity()).switchPage(1);
            }

            // The login state becomes a "1"/"0" string parameter for the click log.
            String loginFlag = User.getInstance(getContext()).isLogin() ? "1" : "0";
            LegoLogManager.logActionWithParam(getContext(),
                    "jjzintroduction", "clickquickbutton",
                    loginFlag);
        }
        return jsBridge.handleJump(name,data);
    }

    @Override
    protected void onRefreshStart() {
        Logger2.info(TAG,"request data");
        // Loads whatever loadIfReady yields: the LOAD_URL_KEY argument, or "" when the fragment
        // has no arguments.
        webViewProxy.loadShareUrl(loadIfReady());
    }

    @Override
    public WebResourceResponse interceptRequest(WebView view, String url) {
        String resName = null;

        // Matching is by substring, so query strings or path prefixes still hit; the first match
        // wins. For example, ".../beijingcard_introduce_2_1.png?v=3" is served from the asset
        // "pic/beijingcard_introduce_2_1.png".
        if (url.contains("beijingcard_introduce_1_1.png")) {
            resName = "beijingcard_introduce_1_1.png";
        }else if(url.contains("beijingcard_introduce_1_2.png")) {
            resName = "beijingcard_introduce_1_2.png";
        }else if(url.contains("beijingcard_introduce_2_1.png")) {
            resName = "beijingcard_introduce_2_1.png";
        }else if(url.contains("beijingcard_introduce_2_2.png")){
            resName = "beijingcard_introduce_2_2.png";
        }

        // 命中的图片改用assets中的本地资源
        if(resName != null) {
            try {
                // The opened stream is handed to the WebResourceResponse as its body, so it is not
                // closed here.
                InputStream is = getContext().getResources().getAssets()
                        .open("pic/" + resName);
                WebResourceResponse response = new WebResourceResponse(
                        "image/png", "UTF-8", is);
                Logger2.info(TAG,"使用本地资源图片");
                return response;
            } catch (IOException e) {
                // A missing asset is only logged, and execution falls through to return null,
                // meaning no local substitute is supplied.
                e.printStackTrace();
                Logger2.info(TAG,e.toString());
            }
        }

        return null;
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        return false;
    }

    protected String loadIfReady() {
        Bundle arg = getArguments();
        if (arg != null) {
            // Bundle.getString returns null when the arguments exist but lack the key, so callers
            // can receive null as well as "".
            return arg.getString("LOAD_URL_KEY");
        }
        return "";
    }

    @Override
    protected void onVisible(){
        // Logs a page-show event with the login flag on every onVisible call, using the
        // application context rather than the fragment's.
        String loginFlag = User.getInstance(getContext()).isLogin() ? "1" : "0";
        LegoLogManager.logActionWithParam(Application.getAppContext(),
                "jjzintroduction", "showpage",
                loginFlag);
    }
}
