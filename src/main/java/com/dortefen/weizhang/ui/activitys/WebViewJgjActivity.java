/*
 * Shows a web page under a collapsible drawer that lists one saved car's plate, engine number, VIN
 * and optional username and password, each with a copy button. initData binds the views, reads a
 * JgjDetailBean and a car id from the intent, loads that car from the local store and fills the
 * fields through showCarDetail. showCarDetail splits the car's per-city lists and finds the entry
 * whose id matches the bean's city. applyCityInfo then turns that city's type code into row rules
 * through showLoadingDialog, applyEngineNumRule and applyVinNumRule. Clicking the drawer header
 * toggles the list, and each copy button puts its field's text on the clipboard.
 */
package com.dortefen.weizhang.ui.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.beans.CityFirstPageBean;
import com.dortefen.weizhang.beans.JgjDetailBean;
import com.dortefen.weizhang.business.plate.PlateUtils;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.dao.LocalDataDao;
import com.dortefen.weizhang.ui.views.LoadingOverlay;
import com.dortefen.weizhang.utils.DeviceUtils;

/**
 * 带车辆信息抽屉的网页页面，可复制车牌号、发动机号、车架号、用户名和密码
 * **/
public class WebViewJgjActivity extends WebViewActivity{
	private RelativeLayout vinLayout, engineLayout,belongLayout,usernameLayout,passwordLayout;
	private TextView plateNumText,engineNumText,vinNumText,usernameText,passwordText;
	private View carInfoView, carInfoDrawer;
	private ImageView arrowImage;
	/**
	 * Set from the intent in initData before showCarDetail runs; its city id picks which of the
	 * car's cities drives the row rules.
	 */
	private JgjDetailBean jgjDetail;
	/**
	 * Asks for only the last engineNumber characters: with 6 and value "AB1234567" the field shows
	 * "234567". A value shorter than engineNumber is shown whole, and a null value leaves the
	 * current text untouched.
	 */
	private void showEngineNumPartial(int engineNumber, String value) {
		String digitChineseNumeral = PlateUtils.toChineseNumeral(engineNumber);
		

		engineNumText.setHint("请输入发动机号后" + digitChineseNumeral + "位");
		engineLayout.setVisibility(View.VISIBLE);

		if (value != null) {
			if (value.length() >= engineNumber) {
				engineNumText.setText(value.substring(value
						.length() - engineNumber));
			} else {
				engineNumText.setText(value);
			}
		}
	}

	/**
	 * Maps the engine digit count from a city's code. 0 hides the row and clears its text, 3 to 6
	 * ask for that many trailing characters, and 1, 2, any larger count or a negative one fall
	 * back to the full engine number via showGlobalLoading.
	 */
	private void applyEngineNumRule(int engineNumber, String value) {
		if (engineNumber == 0) {
			engineLayout.setVisibility(View.GONE);
			engineNumText.setText("");
			return;
		}

		if (engineNumber == 1) {
			showGlobalLoading(value);
		} else if (engineNumber >= 3 && engineNumber <= 6) {
			showEngineNumPartial(engineNumber, value);
		} else {
			showGlobalLoading(value);
		}
	}

	/**
	 * Same mapping as the engine rule, for the VIN: 0 hides and clears, 3 to 6 ask for the
	 * trailing characters, and every other count asks for the full VIN.
	 */
	private void applyVinNumRule(int vinNumber, String value) {
		if (vinNumber == 0) {
			vinLayout.setVisibility(View.GONE);
			vinNumText.setText("");
			return;
		}
		if (1 == vinNumber) {
			showFullVinInput(value);
		} else if (3 <= vinNumber
				&& 6 >= vinNumber) {
			showVinNumPartial(vinNumber, value);
		} else {
			showFullVinInput(value);
		}
	}

	/**
	 * Unlike the zero case, a null value here keeps whatever showCarDetail already wrote into the
	 * field.
	 */
	private void showFullVinInput(String value) {
		vinLayout.setVisibility(View.VISIBLE);
		vinNumText.setHint("请输入完整车架号");

		if (value != null) {
			vinNumText.setText(value);
		}
	}

	/**
	 * With 6 and a 17-character VIN only the last six characters stay in the field; a shorter
	 * value is shown whole.
	 */
	private void showVinNumPartial(int beforeNum, String value) {
		String digitChineseNumeral = PlateUtils.toChineseNumeral(beforeNum);
		vinNumText.setHint("请输入车架号后" + digitChineseNumeral + "位");

		vinLayout.setVisibility(View.VISIBLE);

		if (value != null) {
			if (value.length() >= beforeNum) {
				vinNumText.setText(value.substring(value
						.length() - beforeNum));
			} else {
				vinNumText.setText(value);
			}
		}
	}

	/**
	 * Shows the engine row asking for the whole engine number; a null value keeps the text already
	 * in the field.
	 */
	private void showGlobalLoading(String value) {
		engineLayout.setVisibility(View.VISIBLE);
		engineNumText.setHint("请输入完整发动机号");
		if (value != null) {
			engineNumText.setText(value);
		}
	}

	/**
	 * Collapses the drawer: hides the car-info list and switches the header colour and arrow to
	 * the closed look. initData calls it so the page starts collapsed.
	 */
	private void showShareInfo(){
		carInfoView.setVisibility(View.GONE);
		carInfoDrawer.setBackgroundColor(getResources().getColor(R.color.jgj_drawer_close_color));
		arrowImage.setImageResource(R.drawable.jgj_drawer_close_img);
	}
	/**
	 * Expands the drawer, the inverse of showShareInfo; the header click listener picks between
	 * the two by the list's current visibility.
	 */
	private void dismissLoadingDialog() {
		carInfoView.setVisibility(View.VISIBLE);
		carInfoDrawer.setBackgroundColor(getResources().getColor(R.color.jgj_drawer_open_color));
		arrowImage.setImageResource(R.drawable.jgj_drawer_open_img);
	}
	/**
	 * Fills the fields from the stored car, then applies the rules of the one city matching
	 * jgjDetail. Text set here can later be hidden or cleared by those rules, since a count of 0
	 * clears the engine or VIN field.
	 */
	private void showCarDetail(CarDetailBean detail) {
		detail.getCarlibId();
		detail.getCarlibPic();
		detail.getRemarks();
		String vin = detail.getVin();
		String engineNum = detail.getEngineNum();
		String plateNum = detail.getPlateNum();
		String carCityNames = detail.getCarCityNames();
		String carCityCartypeCode = detail.getCarCitysCarType();
		detail.getCarChoosedCarType();
		String carCitysId = detail.getCarCitysID();
		String plateTypeCode = detail.getType();
		String carAppendType = detail.getAppendtype();
		String carCityKey = detail.getCarCityBlongKeys();
		String userName = detail.getUsername();
		String password = detail.getPassword();
		// 附加类型含11时显示用户名和密码
		if (carAppendType != null && carAppendType.contains("11")) { 
			usernameLayout.setVisibility(View.VISIBLE);
			passwordLayout.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(userName)) {
				usernameText.setText(userName);
			}
			if (!TextUtils.isEmpty(password)) {
				passwordText.setText(password);
			}
		} else {
			usernameText.setText("");
			passwordText.setText("");
			usernameLayout.setVisibility(View.GONE);
			passwordLayout.setVisibility(View.GONE);
		}

		// 车架号
		if (!TextUtils.isEmpty(vin)) {
			vinNumText.setText(vin);
		}
		// 发动机号
		if (!TextUtils.isEmpty(engineNum)) {
			engineNumText.setText(engineNum);
		}
		// 车牌号
		if (!TextUtils.isEmpty(plateNum)) {
			plateNumText.setText(plateNum.subSequence(0, 1) + plateNum.substring(1));
		}

		// 这里获取城市信息与车型信息，展示到选择车型信息的控件上
		if (!TextUtils.isEmpty(carCityNames)) {
			
			String[] cityNamesArray = null;
			String[] cityIDsArray = null;
			String[] cityCarTypeArray = null;
			String[] cityUpdateTypesArray = null;
			String[] cityKeysArray = null;
			String[] cityAppendTypesArray = null;
			// Names, ids and keys are comma-separated, while car types, plate types and append
			// types use '|', which split needs escaped because it takes a regex.
			if (carCityNames != null) {
				
				cityNamesArray = carCityNames.split(",");
			}
			if (carCitysId != null) {
				cityIDsArray = carCitysId.split(",");
			}
			if (carCityCartypeCode != null) {
				cityCarTypeArray = carCityCartypeCode.split("\\|");
			}
			if (plateTypeCode != null) {
				cityUpdateTypesArray = plateTypeCode.split("\\|");
			}

			if (carCityKey != null) {
				cityKeysArray = carCityKey.split(",");
			}
			if (carAppendType != null) {
				// The -1 limit keeps trailing empty entries so positions stay aligned with the
				// other lists: "11||" gives three elements rather than one.
				cityAppendTypesArray = carAppendType.split("\\|", -1);
			}
			// If any list is missing from the car, no city rules are applied and the fields keep
			// the values set above.
			if (cityNamesArray == null || cityIDsArray == null
					|| cityCarTypeArray == null || cityUpdateTypesArray == null
					|| cityKeysArray == null || cityAppendTypesArray == null) {
				return;
			}
			int[] arrs = { cityNamesArray.length, cityIDsArray.length,cityCarTypeArray.length, 
					cityUpdateTypesArray.length,cityKeysArray.length, cityAppendTypesArray.length };
			int mindimension = arrs[0];
			// 取各数组长度的最小值
			for (int i = 0; i < (arrs.length - 1); i++) {
				if (arrs[i] < arrs[i + 1]) {
					mindimension = arrs[i];
					arrs[i + 1] = mindimension;
				} else
					mindimension = arrs[i + 1];
			}

			// The catch covers both a non-numeric city id here and the code parsing inside
			// showLoadingDialog, which is reached through applyCityInfo; either one ends the scan
			// with no further rules applied.
			try {
				for (int i = 0; i < mindimension; i++) {
					CityFirstPageBean.CitysBean cityBean = new CityFirstPageBean.CitysBean();
					cityBean.setCityname(cityNamesArray[i]);
					cityBean.setCityid(Integer.parseInt(cityIDsArray[i]));
					cityBean.setCartype(cityCarTypeArray[i]);
					cityBean.setType(cityUpdateTypesArray[i]);
					cityBean.setAppendtype(cityAppendTypesArray[i]);
					cityBean.setAbbreviation(cityKeysArray[i]);
					// Only the first matching city is applied; later entries with the same id are
					// skipped by the break.
					if(cityBean.getCityid()==jgjDetail.getCityid()){
						applyCityInfo(cityBean);
						break;
					}
				}
			} catch (NumberFormatException e) {
				Logger2.debug(TAG, e.toString(), e);
				return;
			}
		}
	}

	/**
	 * Applies one city's rules. Its type code, passed through PlateUtils.mergeCodes, sets the
	 * belong, engine and VIN rows, and its own append type decides the username and password rows.
	 * A null bean changes nothing.
	 */
	private void applyCityInfo(CityFirstPageBean.CitysBean citysBean){
		// 获取城市信息：城市名，城市ID和简称
		if (citysBean != null) {
			StringBuilder carCityNameBuilder = new StringBuilder(); // 多个城市名以逗号相连
			StringBuilder carCityIdBuilder = new StringBuilder(); // 多个城市ID以逗号相连
			StringBuilder carCityKeyBuilder = new StringBuilder(); // 多个城市简称以逗号相连
			String carAppendType = null;

			if (!TextUtils.isEmpty(citysBean.getAppendtype())) {
				carAppendType = citysBean.getAppendtype();
			}
			if (!TextUtils.isEmpty(citysBean.getCityname())) {
				if (carCityNameBuilder.length() != 0) {
					carCityNameBuilder.append(",");
				}
				carCityNameBuilder.append(citysBean.getCityname());
				if (carCityIdBuilder.length() != 0) {
					carCityIdBuilder.append(",");
				}
				carCityIdBuilder.append(citysBean.getCityid());
				if (carCityKeyBuilder.length() != 0) {
					carCityKeyBuilder.append(",");
				}
				carCityKeyBuilder.append(citysBean.getAbbreviation());
			}
			showLoadingDialog(PlateUtils.mergeCodes(citysBean.getType(), null));
			if (!TextUtils.isEmpty(carAppendType) && carAppendType.contains("11")) { // 附加类型含11时显示用户名和密码
				usernameLayout.setVisibility(View.VISIBLE);
				passwordLayout.setVisibility(View.VISIBLE);
			} else {
				usernameLayout.setVisibility(View.GONE);
				passwordLayout.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Reads a code string of at least five characters. The first character shows the belong row
	 * only when it is "1", characters 1 and 2 are the engine digit count, and 3 and 4 are the VIN
	 * count. For "10617" the belong row shows, the engine gets 6 and the VIN gets 17, which falls
	 * back to full-VIN input. Non-numeric counts throw NumberFormatException.
	 */
	private void showLoadingDialog(String zhnum) {
		if (!TextUtils.isEmpty(zhnum)) {

			String codeNumStr = zhnum.substring(0, 1);
			String engingHint = zhnum.substring(1, 3);
			String vinHint = zhnum.substring(3, 5);
			if ("1".equals(codeNumStr)) {
				belongLayout.setVisibility(View.VISIBLE);
			} else {
				belongLayout.setVisibility(View.GONE);
			}
			int engineNum = Integer.parseInt(engingHint);
			int vinNum = Integer.parseInt(vinHint);

			// Null values mean the numbers filled in by showCarDetail stay unless a count of 0
			// clears them.
			applyEngineNumRule(engineNum, null);
			applyVinNumRule(vinNum, null);
		}
	}
	/**
	 * Binding order matters: every view that showCarDetail writes to, and jgjDetail, must be set
	 * before it runs. The drawer views are bound afterwards because only showShareInfo and the
	 * click listener use them.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.jgjwebview);
		mLoadingOverlay = new LoadingOverlay(this, (ViewGroup) findViewById(R.id.webview_layout));
		vinNumText = (TextView) findViewById(R.id.add_car_vin_num_et);
		vinLayout = (RelativeLayout) findViewById(R.id.add_car_vin);
		engineLayout = (RelativeLayout) findViewById(R.id.add_car_engine);
		belongLayout = (RelativeLayout) findViewById(R.id.add_car_belong_layout);
		plateNumText = (TextView) findViewById(R.id.add_car_num_et);
		engineNumText = (TextView) findViewById(R.id.add_car_engine_num_et);
		usernameText = (TextView) findViewById(R.id.add_car_username_et);
		passwordText = (TextView) findViewById(R.id.add_car_pawwword_et);
		usernameLayout = (RelativeLayout) findViewById(R.id.add_car_username);
		passwordLayout = (RelativeLayout) findViewById(R.id.add_car_pawwword);
		jgjDetail = (JgjDetailBean) getIntent().getSerializableExtra("JGJ_BEAN_KEY");
		// 0 is the fallback when the intent carries no car id.
		long carId = getIntent().getLongExtra("CAR_ID_KEY", 0);
		LocalDataDao access = DataAccess.getLocalDataDao(getApplicationContext());
		showCarDetail(access.getCarById(carId));
		carInfoView = findViewById(R.id.car_info);
		carInfoDrawer = findViewById(R.id.car_info_drawer);
		arrowImage = (ImageView) findViewById(R.id.jgj_arraw_image);
		showShareInfo();
		carInfoDrawer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(carInfoView.getVisibility() == View.VISIBLE){
					showShareInfo();
				}else{
					dismissLoadingDialog();
				}
			}
		});

		// The activity itself is the listener; these five ids are handled in onClick below.
		findViewById(R.id.add_car_num_et_copy_btn).setOnClickListener(this);
		findViewById(R.id.add_car_engine_num_copy_btn).setOnClickListener(this);
		findViewById(R.id.add_car_vin_num_copy_btn).setOnClickListener(this);
		findViewById(R.id.add_car_username_et_copy_btn).setOnClickListener(this);
		findViewById(R.id.add_car_pawwword_et_copy_btn).setOnClickListener(this);
	}

	@Override
	protected void configureWebSettings(WebSettings ws){
		// A wide viewport with overview mode lays the page out at its own width and zooms out to
		// fit the screen, while pinch zoom and the built-in controls let the user enlarge it.
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);
	}

	@Override
	public void onClick(View v) {
		// The base WebViewActivity handles its own buttons first; any id not listed below returns
		// without touching the clipboard.
		super.onClick(v);
		String copyStr = "";
		String messageStr = "";
		
		switch (v.getId()) {
		case R.id.add_car_num_et_copy_btn:
		{
			String plateNum = plateNumText.getText().toString();
			// 去掉前面的省份简称
			if(plateNum.length()>1){
				copyStr = plateNum.substring(1);
				messageStr = "车牌号码已复制到剪贴板";
			}else{
				return;
			}
		}
			
			break;
		case R.id.add_car_engine_num_copy_btn:
			copyStr = engineNumText.getText().toString();
			messageStr = "发动机号已复制到剪贴板";
			break;
		case R.id.add_car_vin_num_copy_btn:
			copyStr = vinNumText.getText().toString();
			messageStr = "车架号已复制到剪贴板";
			break;
		case R.id.add_car_username_et_copy_btn:
			copyStr = usernameText.getText().toString();
			messageStr = "用户名已复制到剪贴板";
			break;
		case R.id.add_car_pawwword_et_copy_btn:
			copyStr = passwordText.getText().toString();
			messageStr = "密码已复制到剪贴板";
			break;
		default:
			return;
		}
		// Each listed button ends here with its text and message; an empty field still copies the
		// empty string.
		DeviceUtils.copyToClipboard(copyStr, messageStr);
	}
}
