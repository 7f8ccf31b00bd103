/*
 * Shows a pay or recharge page in a WebView and reports the outcome back to the caller. onCreate
 * reads the tag, cookie, data and isHtml extras. By tag it picks the request URL, the title
 * background and the default failure message, then loads either inline HTML or the URL with data
 * as its query. The close button and the back key both end the screen through finishWithResult.
 * The tag extra must be non-null, because several methods call equals on it.
 */
package com.telnetor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.telnetor.sdk.common.PayResult;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends Activity implements View.OnClickListener
{
  private WebView webView = null;
  private TextView titleView = null;
  private Button closeButton = null;

  /**
   * Starts as -1 with the tag-specific failure message set in initData; close or back returns it
   * unless other code changes it.
   */
  PayResult result = null;
  String payId = null;

  /**
   * 关闭界面时设置返回值
   */
  final void finishWithResult(PayResult result, String payId)
  {
    Intent intent = new Intent();

    intent.putExtra("message", result.message);
    intent.putExtra("result", result.result);
    intent.putExtra("tag", mTag);
    // A null payId is sent as an empty string, so this extra is never null.
    intent.putExtra("payId", payId == null ? "" : payId);

    if (mTag.equals("recharge"))
    {
      intent.setClass(this, RechargeActivity.class);
    }
    else if (mTag.equals("pay"))
    {
      intent.setClass(this, PayActivity.class);
    }

    this.setResult(Activity.RESULT_OK, intent);

    finish();
  }

  /**
   * 获取payId
   */
  final String getPayId(HashMap params)
  {
    // The key follows the tag: recharge reads pay_charge_id and pay reads pay_id, while any other
    // tag returns null without touching params.
    String kPayId = mTag.equals("recharge") ? "pay_charge_id" : (mTag.equals("pay") ? "pay_id" : null);

    return kPayId == null ? null : (String) params.get(kPayId);
  }

  /**
   * 解析网页返回url中的参数
   */
  final HashMap parseReturnParams(String url)
  {
    if (url == null)
    {
      return null;
    }

    String method = null;
    String query = null;

    if (mTag.equals("pay"))
    {
      method = "http://paycenter.pay.example/payservice/apppayreturn?";

      query = url.replace(method, "");
    }
    else if (mTag.equals("recharge"))
    {
      method = "http://paycenter.pay.example/dowapresult?";

      query = url.replace(method, "");
    }

    HashMap params = new HashMap();

    // Each &-separated pair becomes an entry, e.g. "pay_id=7&msg=&flag" gives pay_id→"7", msg→""
    // and flag→"". A pair with two = signs also maps to "", and a repeated key keeps its last
    // value.
    String[] paramArray = query.split("&");

    for (int i = 0; i < paramArray.length; i++)
    {
      String[] t = paramArray[i].split("=");
      String key = t[0];
      String value = (t.length == 2) ? t[1] : "";

      params.put(key, value);
    }

    return params;
  }

  /**
   * 初始化控件
   */
  private void initViews()
  {
    webView = (WebView) findViewById(R.id.webView);
    titleView = (TextView) findViewById(R.id.tv_title);
    closeButton = (Button) findViewById(R.id.btn_web_close);
  }

  /**
   * 绑定监听器
   */
  private void bindListeners()
  {
    closeButton.setOnClickListener(this);
  }

  private String mTag = null;
  private String requestUrl = null;
  private String cookie = null;
  private boolean isHtml = false;
  private String data = null;

  /**
   * 初始化数据
   */
  private void initData()
  {
    result = new PayResult();
    result.result = -1;

    Intent intent = getIntent();
    mTag = intent.getStringExtra("tag");
    cookie = intent.getStringExtra("cookie");
    data = intent.getStringExtra("data");
    isHtml = intent.getBooleanExtra("isHtml", false);
    if (mTag.equals("recharge"))
    {
      requestUrl = "https://paycenter.pay.example/payservice/createrecharge";

      titleView.setBackgroundResource(R.drawable.recharge_title);

      result.message = getResources().getString(R.string.dialog_recharge_fail);
    }
    else if (mTag.equals("pay"))
    {
      // The pay tag uses the literal "pay" as its request URL, so in URL mode loadPage requests
      // "pay?" followed by data.
      requestUrl = "pay";

      titleView.setBackgroundResource(R.drawable.title_view);

      result.message = getResources().getString(R.string.dialog_pay_fail);
    }
  }

  /**
   * 初始化WebView
   */
  private void initWebView()
  {
    webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    webView.addJavascriptInterface(null, null);
    webView.setWebViewClient(new PayResultWebViewClient(this));
    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setBuiltInZoomControls(false);

    loadPage();
  }

  /**
   * 加载网页
   */
  private void loadPage()
  {
    if (isHtml)
    {
      // In HTML mode, data is the page itself, loaded with no base URL, and the cookie is not
      // sent.
      webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }
    else
    {
      Map<String, String> header = new HashMap<String, String>();

      header.put("cookie", cookie);

      // In URL mode, data becomes the query string, e.g. requestUrl + "?" + "a=1&b=2", and the
      // cookie is sent as a request header.
      webView.loadUrl(requestUrl + "?" + data, header);
    }
  }

  @Override
  public void onClick(View v)
  {
    int id = v.getId();

    if (id == R.id.btn_web_close)
    {
      finishWithResult(result, payId);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.web_pay_layout);

    initViews();

    initData();

    bindListeners();

    initWebView();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back finishes with the current result, and the key event is still passed to the superclass
    // afterwards.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
    {
      finishWithResult(result, payId);
    }

    return super.onKeyDown(keyCode, event);
  }
}
