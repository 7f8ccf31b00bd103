/*
 * Web page screen for car price or reserve-drive pages. It logs a show event once, and after every
 * page load it downloads a script and runs it in the page. initData reads the title and statistics
 * extras, then installs a web view client whose onPageFinished carries out both steps.
 */
package com.dortefen.weizhang.ui.activitys;

import android.text.TextUtils;
import android.webkit.WebView;

import com.bj58.android.buycar.bean.CarAnalyticsAll;
import com.bj58.android.buycar.bean.CarStatistics;
import com.bj58.android.common.utils.ResourcesUtils;
import com.bj58.android.common.utils.UtilsRx;
import com.bj58.android.commonanalytics.AnalyticsUtils;
import com.bj58.android.http.RxHttpWrapper;
import com.jalledex.view.widget.webview.PageWebViewClient;
import com.dortefen.commoncode.network.rx.Request2;
import com.dortefen.weizhang.R;

import rx.android.schedulers.AndroidSchedulers;

public class CarPriceQueryActivity extends WebViewNormalActivity {
	boolean firstShow = true;
	boolean isReserveDrive;
	CarStatistics statistics;

	@Override
	protected void initData() {
		super.initData();
		if (getIntent() == null) {
			finish();
			return;
		}
		// The reserve-drive case is found by comparing the title extra with the reserve_drive
		// string resource.
		if (ResourcesUtils.getString(R.string.reserve_drive).equals(getIntent().getStringExtra("title"))) {
			isReserveDrive = true;
		}
		statistics = (CarStatistics) getIntent().getSerializableExtra("car_statistics");
		// When the extra is missing, a new CarStatistics is used instead, so the logging code
		// always has an object to read.
		if (statistics == null) {
			statistics = new CarStatistics();
		}
        webView.setCommonWebViewClient(new PageWebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // firstShow limits the show event to the first finished load. Reserve-drive pages
                // log CarDrive; other pages log CarPrice unless their pageType is CarPriceoff.
                if(firstShow)
                {
                    if (isReserveDrive) {
                        AnalyticsUtils.writeClientLog("CarDrive", "show");
                    } else if (!statistics.pageType.equals("CarPriceoff")) {
                        CarAnalyticsAll.writeClientLogBoth("CarPrice", "show", statistics);
                    }
                    firstShow = false;
                }
                // The script is fetched again on every finished page load, not only the first one.
                loadScript("https://cdn.example/dist/app/static/js/submit.js");
            }

            private void loadScript(String url) {
                // Fetches the script text through Request2 and hands each result to injectScript.
                // Errors are left to UtilsRx.DefaultSubscriber.
                RxHttpWrapper.toObservable(new Request2<String>().setUrl(url).setMethod(0)).subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(new UtilsRx.DefaultSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                onScriptFetched((String) o);
                            }

                            public void onScriptFetched(String res) {
                                injectScript(res);
                            }
                        });
            }

            private void injectScript(String script) {
                // An empty download injects nothing.
                if (TextUtils.isEmpty(script)) {
                    return;
                }
                // Builds a javascript: URL after statements that create a script element, so that
                // loadJsUrl runs the fetched code inside the current page.
                String fun = "javascript:";


                fun += "var script = document.createElement('script');";
                fun += "script.type = 'text/javascript';";

                fun += script;

                webView.loadJsUrl(fun);
            }

        });

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
