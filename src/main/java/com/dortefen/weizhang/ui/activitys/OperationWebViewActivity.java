package com.dortefen.weizhang.ui.activitys;

import android.content.Intent;

import com.dortefen.weizhang.beans.ShareInfoBean;
import com.dortefen.weizhang.business.webview.AddCarParser;
import com.dortefen.weizhang.business.webview.ShareParser;

/**
 * 营销活动页的专用webviewActivity
 */
public class OperationWebViewActivity extends WebViewActivity {

    private static final String TAG = OperationWebViewActivity.class
            .getSimpleName();
    private String jsCallback;

    /**
     * Returns true for every action handled here. "initbar" is consumed without doing anything, so
     * the parent never handles it. All other actions go to the parent.
     */
    @Override
    public final boolean callAction(String action, Object data) {
        boolean result = true;
        if ("initbar".equals(action)) {
            // 不处理标题栏初始化
        }
        else if ("add_car".equals(action)) {
            // 跳转到添加车辆页面
            jsCallback = ((AddCarParser.CallbackBean) data).getCallback();
            // The callback name is saved before launching, because onActivityResult needs it to
            // report the outcome. The data for "add_car" is cast to AddCarParser.CallbackBean.
            OperationAddCarActivity.start(this, 20);
        }
        else if (ShareParser.infoShare.equals(action)) {
            // 填充分享数据并分享
            getPresenter().setShareBean((ShareInfoBean) data);
            getPresenter().prepareShare();
        }
        else {
            result = super.callAction(action, data);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 20 with RESULT_OK is handled here; the others (login, file chooser) in super.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 20) {
            int isSuccess = data == null ? 0 : data.getIntExtra("issuccess", 0);
            // With jsCallback "onAdded" and issuccess 1 this builds "javascript:onAdded(1)". A
            // missing intent yields 0.
            String js = "javascript:" + jsCallback + "(" + isSuccess + ")";
            proxy.loadUrlDirect(js);
            // The intent is forwarded as this page's result only when one was returned.
            if (data != null) {
                setResult(RESULT_OK, data);
            }
        }
    }
}
