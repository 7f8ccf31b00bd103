/*
 * Runs a vehicle add/edit form. It reads the plate, engine number, frame number (VIN), remark and
 * optional platform credentials, checks them, packs them with the chosen query cities into a
 * CarDetailBean and passes that bean to the subclass through onCarDetailReady. The chosen cities
 * give a five-character type code. Its first character shows or hides belongLayout, and its next
 * two pairs set how many engine and VIN characters are required. applyCityType redraws those
 * fields whenever the code changes and carries earlier input across through preVin and
 * preEngineNum. City lookups query the local DataAccess store on the RxJava io scheduler and
 * deliver on the main thread, and each Subscription field is cancelled before reuse and again in
 * onDestroy. initData wires the views and then either fills the form from the subclass's car or
 * seeds the city from the last location.
 */
package com.dortefen.weizhang.ui.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.InputTransformationMethod;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.wbche.log.DebugLog;
import com.dortefen.weizhang.Application;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.beans.CarsFirstPageSortBean;
import com.dortefen.weizhang.beans.CityFirstPageBean;
import com.dortefen.weizhang.business.plate.PlateTypePicker;
import com.dortefen.weizhang.business.plate.PlateUtils;
import com.dortefen.weizhang.common.AppDefaults;
import com.dortefen.weizhang.common.location.LocationData;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.ui.views.CustomDialog;
import com.dortefen.weizhang.ui.views.InterceptEventRelativeLayout;
import com.dortefen.weizhang.ui.views.KeyBored;
import com.dortefen.weizhang.ui.views.LoadingDialog2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Subclasses supply an existing car through initTitleView and receive the checked bean in
 * onCarDetailReady. The activity itself is the click, text-change and focus listener for its own
 * fields, so onClick, onTextChanged and onFocusChange dispatch on view ids.
 */
public abstract class CarOperatedBaseActivity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener {

    protected TextView carTypeText;
    protected TextView carNumText;
    protected RelativeLayout carTypeTagLayout;
    protected RelativeLayout helpTipLayout;
    protected RelativeLayout queryCityLayout;
    protected TextView cityText;
    //车牌地区
    protected TextView provinceKeyText;
    /**
     * Holds the plate without its leading province character. submitCarInfo later prefixes
     * provinceKeyText and uppercases the result, and the text watcher uses its first character to
     * look up a city.
     */
    protected EditText plateNumEdit;
    protected EditText remarkEdit;
    protected RelativeLayout vinLayout;
    protected EditText vinEdit;
    protected RelativeLayout engineLayout;
    protected RelativeLayout belongLayout;
    protected EditText engineNumEdit;
    protected Button queryButton;
    protected EditText usernameEdit;
    protected EditText passwordEdit;

    protected RelativeLayout carTypeRow;
    /**
     * Overlay that hosts the custom province keyboard. It opens when the province key is clicked
     * or the province is missing on submit, and closes when tapped outside the keyboard or when
     * any key callback arrives.
     */
    private InterceptEventRelativeLayout keyboardLayout;

    //提交时使用的车型参数
    protected String carLibId;
    protected String carClassId;
    protected String carClassName;
    protected String carLibPic;
    protected CarDetailBean carDetail;
    //保存车牌号
    protected String savedPlateNum;
    protected KeyBored keyboard;
    private ImageView vinTipIcon;
    private ImageView engineTipIcon;
    private ImageView passwordTipIcon;
    private InputMethodManager inputMethodManager;
    private PlateTypePicker carTypePicker;
    /**
     * Merged five-character type code of the currently selected cities, or null before any
     * selection. showCities keeps the old value as the previous code so applyCityType can carry
     * engine and VIN input across a change.
     */
    private String chosenCityType;
    /**
     * Selected query cities. It is shared by the city picker (passed in and replaced on result),
     * submitCarInfo (joined into the bean), and the lookups that replace its list with a single
     * city.
     */
    private CityFirstPageBean cityFirstPage = new CityFirstPageBean();
    //前一个vin
    private String preVin;
    //前一个engine
    private String preEngineNum;
    //车架号要求的位数，0表示完整车架号
    private int vinLength = 0;
    //发动机号要求的位数，0表示完整发动机号
    private int engineLength = 0;
    private InputTransformationMethod transformationMethod;
    private LoadingDialog2 dialog;
    private LinearLayout usernamePwdLayout;

    /**
     * Each of these four handles is cancelled before its field is reassigned, so only the newest
     * lookup of each kind can reach the views. citySubscription is shared by several unrelated
     * lookups, which means starting one cancels any pending other.
     */
    private Subscription carNameSubscription;
    private Subscription citySubscription;
    private Subscription cityTypeSubscription;
    private Subscription locationSubscription;

    /**
     * Called at the end of submitCarInfo, only after every visible field has passed its check,
     * with the reused or newly created bean fully populated.
     */
    protected abstract void onCarDetailReady(CarDetailBean carDetail);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vin_tip:
            case R.id.engine_tip:
                // Any view's window token identifies the whole window, so using provinceKeyText
                // here hides the keyboard whichever field opened it.
                inputMethodManager.hideSoftInputFromWindow(provinceKeyText
                        .getWindowToken(), 0);
                helpTipLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.add_car_help_tip:
                helpTipLayout.setVisibility(View.GONE);
                break;
            case R.id.btn_add_car_type_ll://车辆类型选择
                LegoLogManager.logAction(this, "add", "platetype");
                carTypePicker.showPlateTypes(carTypeText, cityFirstPage);
                break;
            case R.id.add_car_query_city://查询城市选择
                LegoLogManager.logAction(this, "add", "city");
                queryCityOnClick();
                break;
            case R.id.btn_add_car_query://查询按钮
                submitCarInfo();
                break;
            case R.id.btn_add_car_num_type_ll:
                LegoLogManager.logAction(this, "add", "model");
                // Request code 3 matches the car-model branch in onActivityResult, which stores
                // the library id, class and picture and shows the model name.
                CarsFirstPageListActivity.launch(this, 3);
                break;
            case R.id.add_car_belong_key://车牌所属地
                LegoLogManager.logAction(this, "add", "provincecode");
                // The custom province keyboard is shown first and the system keyboard is hidden
                // after, so the two never appear together.
                keyboardLayout.setVisibility(View.VISIBLE);
                inputMethodManager.hideSoftInputFromWindow(provinceKeyText.getWindowToken(), 0);
                break;
            case R.id.keybored_layout://键盘之外部分
                LegoLogManager.logAction(this, "add", "provincecode");
                keyboardLayout.setVisibility(View.GONE);
                break;
            case R.id.t_password_tip:
                LegoLogManager.logAction(this, "click", "bluebutton");
                showPasswordDialog();
                break;
        }
    }

    /**
     * The right button looks up a city for the current plate and opens the registration page with
     * that city's id. The left button only dismisses the dialog.
     */
    private void showPasswordDialog() {
        final CustomDialog customDialog = new CustomDialog(this, "请输入车辆登记平台密码，是否前往注册？",
                R.string.public_cancel, R.string.t_dialog_btn_confirm);
        customDialog.setButtonListener(new CustomDialog.DialogButtonListener() {
            @Override
            public void onLeftClick() {
                customDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                LegoLogManager.logAction(CarOperatedBaseActivity.this, "click", "goregister");
                // citySubscription is shared with the picker and plate lookups, so any pending
                // lookup of those kinds is dropped here.
                if (citySubscription != null) {
                    citySubscription.unsubscribe();
                }
                String province = provinceKeyText.getText().toString();
                if (isMunicipality(province)) {
                    // Municipality keys are looked up by key alone. Other provinces use the first
                    // two characters of province plus plate, the same code used by the plate text
                    // watcher.
                    citySubscription = queryCity(province, true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(createCityAction());
                } else {
                    String cityName = province + plateNumEdit.getText().toString().trim();
                    // Only empty when both province and plate are empty. A single character is
                    // passed whole to the code lookup, while longer strings are cut to two
                    // characters.
                    if (TextUtils.isEmpty(cityName)) {
                        openRegister(null);
                        return;
                    }
                    citySubscription = queryCity(cityName.length() > 1 ? cityName.substring(0, 2) : cityName, false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(createCityAction());
                }
            }
        });
        customDialog.show();
    }

    /**
     * Builds one non-cancelable dialog on first use and reuses it afterwards, so
     * dismissLoadingDialog must only be called after this has run at least once.
     */
    protected void showLoadingDialog() {
        if (dialog == null) {
            dialog = new LoadingDialog2.LoadingDialogBuilder(this).setCancelable(false).create();
        }
        dialog.show();
    }

    //子类提供要编辑的车辆信息
    protected CarDetailBean initTitleView() {
        //内部子类有可能会重写，如果不重写就什么也不做，在这里返回null。
        return null;
    }

    //提交数据
    private void submitCarInfo() {
        //获取布局控件的值
        String belongKey = provinceKeyText.getText().toString().trim();
        // Reads every field first and then checks them in a fixed order: city, province, plate,
        // engine, VIN. Each failure focuses or reopens the offending input, shows a toast and
        // returns before the bean is touched.
        String plateNum = plateNumEdit.getText().toString().trim();
        // Example: province key "X" and plate "ab1234" give "XAB1234". Validation below checks the
        // original plateNum, not this uppercased copy.
        String belong = belongKey + plateNum.toUpperCase(); //全路径--包含省份关键字
        String vin = vinEdit.getText().toString().trim();
        String cityName = cityText.getText().toString().trim();
        // Unlike the other fields this value is not trimmed, so surrounding spaces count toward
        // the engine length checks and are stored in the bean.
        String engineNum = engineNumEdit.getText().toString();
        String carTypeText1 = carTypeText.getText().toString().trim();
        String cityTip = cityText.getText().toString().trim();
        String username_122 = usernameEdit.getText().toString().trim();
        String password_122 = passwordEdit.getText().toString().trim();
        String remark = remarkEdit.getText().toString().trim();
        if (TextUtils.isEmpty(cityName)) {
            ToastUtils.showToast(this, "请选择查询城市");
            inputMethodManager.hideSoftInputFromWindow(provinceKeyText.getWindowToken(), 0);
            return;
        }
        if (TextUtils.isEmpty(belongKey)) {
            ToastUtils.showToast(this, "请选择车牌号归属地");
            // A missing province reopens the custom keyboard overlay instead of focusing a text
            // field, since the province key is not editable text.
            keyboardLayout.setVisibility(View.VISIBLE);
            inputMethodManager.hideSoftInputFromWindow(provinceKeyText.getWindowToken(), 0);
            return;
        }
        // The plate part must be 6 or 7 characters and pass PlateUtils.startsWithLetter. For
        // example, "AB12" fails on length and "1AB234" fails the letter check.
        if (TextUtils.isEmpty(plateNum) || plateNum.length() < 6 || plateNum.length() > 7 || !PlateUtils.startsWithLetter(plateNum)) {
            plateNumEdit.requestFocus();
            plateNumEdit.setSelection(plateNum.length());
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            ToastUtils.showToast(this, "请输入正确的车牌号");
            return;
        }
        // Checked only while the engine row is visible. engineLength 0 or 1 accepts 4 to 20
        // characters, and a larger value demands exactly that many. Example: engineLength 6
        // rejects "12345" and accepts "123456".
        if (engineLayout.getVisibility() == View.VISIBLE) {
            //发动机
            if (TextUtils.isEmpty(engineNum)) {
                engineNumEdit.requestFocus();
                engineNumEdit.setSelection(engineNum.length());
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                ToastUtils.showToast(this, engineNumEdit.getHint().toString());
                return;
            } else if (engineLength == 0 && (engineNum.length() < 4 || engineNum.length() > 20)) {
                engineNumEdit.requestFocus();
                engineNumEdit.setSelection(engineNum.length());
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                ToastUtils.showToast(this, engineNumEdit.getHint().toString());
                return;
            } else if (engineLength == 1 && (engineNum.length() < 4 || engineNum.length() > 20)) {
                engineNumEdit.requestFocus();
                engineNumEdit.setSelection(engineNum.length());
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                ToastUtils.showToast(this, engineNumEdit.getHint().toString());
                return;
            } else if (engineLength > 1 && engineNum.length() != engineLength) {
                engineNumEdit.requestFocus();
                engineNumEdit.setSelection(engineNum.length());
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // The hint takes a two-digit count code like the one sliced from the city type, so
                // engineLength 6 passes "06".
                ToastUtils.showToast(this, PlateUtils.getEngineNumberHint("0" + engineLength));
                return;
            }
        }
        // Same rules as the engine block but on the trimmed VIN: 4–20 characters when vinLength is
        // 0 or 1, otherwise exactly vinLength. Example: vinLength 6 rejects "AB123".
        if (vinLayout.getVisibility() == View.VISIBLE) {
            //车架号
            if (TextUtils.isEmpty(vin)) {
                vinEdit.requestFocus();
                vinEdit.setSelection(vin.length());
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                ToastUtils.showToast(this, vinEdit.getHint().toString());
                return;
            } else {
                if (vinLength == 0 && (vin.length() < 4 || vin.length() > 20)) {
                    vinEdit.requestFocus();
                    vinEdit.setSelection(vin.length());
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    ToastUtils.showToast(this, vinEdit.getHint().toString());
                    return;
                } else if (vinLength == 1 && (vin.length() < 4 || vin.length() > 20)) {
                    vinEdit.requestFocus();
                    vinEdit.setSelection(vin.length());
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    ToastUtils.showToast(this, vinEdit.getHint().toString());
                    return;
                } else if (vinLength > 1 && vin.length() != vinLength) {
                    vinEdit.requestFocus();
                    vinEdit.setSelection(vin.length());
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    ToastUtils.showToast(this, PlateUtils.getFrameNumberHint("0" + vinLength, true));
                    return;
                }
            }
        }

        // Flattens the selected cities into parallel strings: car type, type and append type
        // joined with "|", abbreviation and city id joined with ",". appendPart drops empty parts,
        // so these strings can end up with different entry counts.
        List<CityFirstPageBean.CitysBean> citysBean = cityFirstPage.getCitysBean();
        StringBuilder carTypeSb = new StringBuilder();
        StringBuilder typeSb = new StringBuilder();
        StringBuilder appendTypeSb = new StringBuilder();
        StringBuilder cityBelongKeySb = new StringBuilder();
        StringBuilder cityIdsSb = new StringBuilder();
        if (citysBean != null && citysBean.size() > 0) {
            for (CityFirstPageBean.CitysBean citysBean1 : citysBean) {
                carTypeSb = appendPart(carTypeSb, citysBean1.getCartype(), "|");
                typeSb = appendPart(typeSb, citysBean1.getType(), "|");
                appendTypeSb = appendPart(appendTypeSb, citysBean1.getAppendtype(), "|");
                cityBelongKeySb = appendPart(cityBelongKeySb, citysBean1.getAbbreviation(), ",");
                cityIdsSb = appendPart(cityIdsSb, String.valueOf(citysBean1.getCityid()), ",");
            }
        }
        Logger2.info(cityIdsSb.toString());
        Logger2.info(carTypeSb.toString());
        Logger2.info(typeSb.toString());
        Logger2.info(appendTypeSb.toString());

        // In edit mode the bean from initTitleView is updated in place. Only in add mode is a new
        // bean created.
        if (carDetail == null) {
            carDetail = new CarDetailBean();
        }
        carDetail.setCarlibId(carLibId);
        carDetail.setCarclassid(carClassId);
        carDetail.setCarclassname(carClassName);
        carDetail.setCarlibPic(carLibPic);
        carDetail.setCarCitysID(cityIdsSb.toString());
        carDetail.setCarCityBlongKeys(cityBelongKeySb.toString());
        carDetail.setCarCitysCarType(carTypeSb.toString());
        carDetail.setType(typeSb.toString());
        carDetail.setAppendtype(appendTypeSb.toString());
        carDetail.setCarCityNames(cityTip);
        carDetail.setPlateNum(belong);
        carDetail.setVin(vin);
        carDetail.setRemarks(remark);
        carDetail.setEngineNum(engineNum);
        carDetail.setCarChoosedCarType(carTypeText1);
        carDetail.setUsername(username_122);
        carDetail.setPassword(password_122);
        // The subclass receives control here. Nothing after validation shows the loading dialog,
        // so any progress display is left to onCarDetailReady.
        onCarDetailReady(carDetail);
    }

    /**
     * Starts the multi-select city screen with request code 2 and the current selection. The
     * preselected id is -1 when no city was found for the plate.
     */
    private void openCityPicker(CityFirstPageBean.CitysBean currentCity) {
        int select_cityid = -1;
        if (currentCity != null) {
            select_cityid = currentCity.getCityid();
        }
        CityFirstPageMutipleSelectActivity.start(
                CarOperatedBaseActivity.this, 2, cityFirstPage, select_cityid);
    }

    /**
     * Empty names are ignored, so a failed or empty model lookup leaves the previous model text in
     * place.
     */
    private void setCarName(String name) {
        if (!TextUtils.isEmpty(name)) {
            carNumText.setText(name);
        }
    }

    /**
     * Any non-empty car type shows the tag row with one fixed label, whatever the value. An empty
     * value clears the label and hides the row.
     */
    private void setCarTypeLabel(String carTypeText1) {
        if (!TextUtils.isEmpty(carTypeText1)) {
            carTypeTagLayout.setVisibility(View.VISIBLE);
            carTypeText.setText("小型汽车");
        } else {
            carTypeText.setText("");
            carTypeTagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * For municipalities the city name is shown and the credentials check starts. For other
     * provinces the city text is cleared and the credentials hidden, so the user must pick a city.
     * In both cases the engine and VIN rows are rebuilt with no previous code, so no earlier input
     * is carried.
     */
    private void showCityInfo(CityFirstPageBean.CitysBean currentCity) {
        if (currentCity == null) {
            cityText.setText("");
            return;
        }

        if (isMunicipality(currentCity.getAbbreviation())) {
            cityText.setText(currentCity.getCityname());
            subscribeCityDetail(currentCity.getAbbreviation(),true);
        } else {
            cityText.setText("");
            hideUsernamePwd();
        }
        setCarTypeLabel(currentCity.getCartype());

        // With null as the accumulator, mergeCodes sees only this city's type. The result becomes
        // the new chosenCityType.
        chosenCityType = PlateUtils.mergeCodes(currentCity.getType(),null);
        applyCityType(chosenCityType,null);
    }

    /**
     * Uses the last location when its isopen flag is "0". Otherwise it falls back to a lookup of
     * "京" by key and resets the city fields when that lookup finds nothing.
     */
    private void applyLocation(LocationData locationData) {
        List<CityFirstPageBean.CitysBean> citysBeanList = new ArrayList<>();
        if(locationData != null  && locationData.getIsopen() != null && "0".equals(locationData.getIsopen())){
            CityFirstPageBean.CitysBean citysBean = new CityFirstPageBean.CitysBean();
            citysBeanList.add(citysBean);
            citysBean.setCityname(locationData.getCityName());
            // Integer.parseInt throws NumberFormatException when the location city id is not a
            // plain integer.
            citysBean.setCityid(Integer.parseInt(locationData.getCityId()));
            citysBean.setType(locationData.getType());
            citysBean.setAbbreviation(locationData.getSimpleName());
            citysBean.setCartype(locationData.getCartype());
            citysBean.setAppendtype(locationData.getAppendtype());
            citysBean.setShortname(locationData.getShortName());

            provinceKeyText.setText(locationData.getSimpleName());
            showCityInfo(citysBean);

            String prescript = locationData.getSimpleName();
            // Only municipality locations are stored as the selected city. For other provinces
            // cityFirstPage keeps its previous list, matching the city text that showCityInfo
            // cleared.
            if (!isMunicipality(prescript)) {
                return;
            } else {
                cityFirstPage.setCitysBean(citysBeanList);
                return;
            }
        }else{
            //定位城市没有开通or未定位到城市, 默认北京
            if (locationSubscription != null) {
                locationSubscription.unsubscribe();
            }
            // Replaces any pending fallback lookup. The result arrives on the main thread and
            // either resets the form or selects the found city as the only entry.
            locationSubscription = queryCity("京",true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<CityFirstPageBean.CitysBean>() {
                @Override
                public void call(CityFirstPageBean.CitysBean citysBean) {
                    if (citysBean == null) {
                            resetCityFields();
                    }else {
                        provinceKeyText.setText("京");
                        List<CityFirstPageBean.CitysBean> citysBeanList = new ArrayList<>();
                        citysBeanList.add(citysBean);
                        cityFirstPage.setCitysBean(citysBeanList);
                        showCityInfo(citysBean);
                    }
                }
            });
        }
    }

    /**
     * Uses String.contains, so any substring of the four-character list matches, including the
     * empty string. A null argument throws NullPointerException.
     */
    private boolean isMunicipality(String prescript) {
        if("京沪津渝".contains(prescript)) {
            return true;
        }

        return false;
    }

    /**
     * Switches the engine row to full-number mode (engineLength 0). A null or empty argument
     * clears the field, while a value is written with the cursor at its end.
     */
    private void showFullEngineNum(String engineNum) {
        engineLength = 0;
        engineLayout.setVisibility(View.VISIBLE);
        engineNumEdit.setHint("请输入完整发动机号");
        if (!TextUtils.isEmpty(engineNum)) {
            engineNumEdit.setText(engineNum);
            engineNumEdit.setSelection(engineNum.length());
        }else{
            engineNumEdit.setText("");
        }
    }

    /**
     * Full-VIN mode (vinLength 0). Unlike showFullEngineNum, a null argument leaves whatever text
     * is already in the field.
     */
    private void showFullVin(String vin) {
        vinLength = 0;
        vinLayout.setVisibility(View.VISIBLE);
        vinEdit.setHint("请输入完整车架号");
        if (vin != null) {
            vinEdit.setText(vin);
            vinEdit.setSelection(vin.length());
        }
    }

    /**
     * Picks the engine layout when the city code changes from preEngineNumLen to codeEngineNum.
     * For example, previous 6 and new 4 with remembered "ABC123456" ends in showEngineNumHint(4),
     * which writes "3456". Callers ignore the boolean result.
     */
    private boolean checkEngineInput(int codeEngineNum, int preEngineNumLen) {
        // Updates the remembered engine number from the current text before the field is
        // rewritten, so later switches can refill from it.
        preEngineNum = PlateUtils.longerOf(engineNumEdit.getText().toString().trim(),preEngineNum);

        if (codeEngineNum == 0) {
            engineLayout.setVisibility(View.GONE);
            engineNumEdit.setText("");
            return false;
        }

        // No previous requirement: apply the new count as if fresh, but refill from the remembered
        // value.
        if (preEngineNumLen == 0) {
            setEngineNumInput(codeEngineNum, preEngineNum);
            return true;
        } else if (codeEngineNum == 1 && preEngineNumLen == 1) {
            showFullEngineNum(preEngineNum);
            return false;
        } else if (codeEngineNum == 1 && preEngineNumLen != 1) {
            showFullEngineNum("");
            return true;
        } else if (codeEngineNum != 1 && preEngineNumLen == 1) {
            setEngineNumInput(codeEngineNum, preEngineNum);
            return false;
        } else if (codeEngineNum > preEngineNumLen) {
            if (codeEngineNum <= 1 || preEngineNumLen <= 1) {
                return false;
            }
            setEngineNumInput(codeEngineNum, preEngineNum);
            return true;
        } else if (codeEngineNum <= preEngineNumLen) {
            if (codeEngineNum <= 1 || preEngineNumLen <= 1) {
                return false;
            }
            setEngineNumInput(codeEngineNum, preEngineNum);
            return false;
        }

        return false;
    }

    /**
     * 0 hides and clears the row. 3 to 6 asks for that many trailing characters. Any other count,
     * such as 1, 2 or 7, falls back to full-number mode. Example: 4 goes to showEngineNumHint and
     * 8 goes to showFullEngineNum.
     */
    private void setEngineNumInput(int codeEngineNumCount, String preEngineNum) {
        if (codeEngineNumCount == 0) {
            engineLayout.setVisibility(View.GONE);
            engineNumEdit.setText("");
        } else if (codeEngineNumCount == 1||3 > codeEngineNumCount || codeEngineNumCount > 6) {
            showFullEngineNum(preEngineNum);
        } else {
            showEngineNumHint(codeEngineNumCount, preEngineNum);
        }
    }



    /**
     * Sets the hint from PlateUtils.toChineseNumeral of the count and records vinLength for
     * submit. A remembered VIN at least that long is cut to its tail, and a shorter one is written
     * as is.
     */
    private void showVinHint(int codeVinCount, String preVin) {
        String count_chs = PlateUtils.toChineseNumeral(codeVinCount);
        vinEdit.setHint("请输入车架号后" + count_chs + "位");

        vinLayout.setVisibility(View.VISIBLE);
        vinLength = codeVinCount;
        if (preVin != null) {
            if (preVin.length() >= codeVinCount) {
                // Example: preVin "ABCDEFG123" with codeVinCount 6 writes "EFG123".
                vinEdit.setText(preVin.substring(preVin.length() - codeVinCount));
            } else {
                vinEdit.setText(preVin);
            }
        }
    }

    /**
     * Mirrors showVinHint, except that a remembered engine number shorter than the count clears
     * the field instead of being kept.
     */
    private void showEngineNumHint(int codeEngineNumCount, String preEngineNum) {
        String count_chs = PlateUtils.toChineseNumeral(codeEngineNumCount);
        engineNumEdit.setHint("请输入发动机号后" + count_chs + "位");

        engineLength = codeEngineNumCount;
        engineLayout.setVisibility(View.VISIBLE);
        if (preEngineNum != null) {
            if (preEngineNum.length() >= codeEngineNumCount) {
                engineNumEdit.setText(preEngineNum.substring(preEngineNum.length() - codeEngineNumCount));
            } else {
                engineNumEdit.setText("");
            }
        }
    }

    /**
     * Same branching as checkEngineInput, driven by the VIN code pair. It refreshes preVin first
     * so a switch can refill from the longest value seen.
     */
    private boolean checkVinInput(int codeVinLength, int preVinLength) {
        preVin = PlateUtils.longerOf(vinEdit.getText().toString().trim(),preVin);

        if (codeVinLength == 0) {
            vinLayout.setVisibility(View.GONE);
            vinEdit.setText("");
            return false;
        }

        if (preVinLength == 0) {
            setVinInput(codeVinLength, preVin);
            return true;
        } else if (preVinLength == 1 && codeVinLength == 1) {
            showFullVin(preVin);
            return false;
        } else if (preVinLength != 1 && codeVinLength == 1) {
            showFullVin(preVin);
            return true;
        } else if (preVinLength == 1 && codeVinLength != 1) {
            setVinInput(codeVinLength, preVin);
            return false;
        } else if (codeVinLength > preVinLength) {
            if (preVinLength <= 1 || codeVinLength <= 1) {
                return false;
            }
            setVinInput(codeVinLength, preVin);
            return true;
        } else if (codeVinLength <= preVinLength) {
            if (preVinLength <= 1 || codeVinLength <= 1) {
                return false;
            }
            setVinInput(codeVinLength, preVin);
            return false;
        }

        return false;
    }

    /**
     * Same thresholds as setEngineNumInput: 0 hides and clears, 3–6 asks for a suffix, and other
     * counts use the full VIN.
     */
    private void setVinInput(int codeVinLength, String preVin) {
        if (codeVinLength == 0) {
            vinLayout.setVisibility(View.GONE);
            vinEdit.setText("");
        } else if (1 == codeVinLength || 3 > codeVinLength || codeVinLength > 6) {
            showFullVin(preVin);
        } else {
            showVinHint(codeVinLength, preVin);
        }
    }

    /**
     * Returns the form to its no-city state with "京" as province. applyCityType(null, null) first
     * puts both rows in full mode, and the VIN row is then hidden, so only the engine row stays
     * visible.
     */
    private void resetCityFields() {
        applyCityType(null,null);
        carTypeText.setText("");
        carTypeTagLayout.setVisibility(View.GONE);
        vinLayout.setVisibility(View.GONE);

        cityText.setText("");
        provinceKeyText.setText("京");
        hideUsernamePwd();
    }

    /**
     * chosenCitysType must be at least five characters. Character 0 toggles belongLayout,
     * characters 1–2 give the engine count and 3–4 the VIN count. Example: "10406" shows
     * belongLayout and requests the last four engine and last six VIN characters.
     */
    private void applyCityType(String chosenCitysType,String preChosenCitysType){
        DebugLog.logInfo("chosenCitysType:" + chosenCitysType);
        DebugLog.logInfo("preChosenCitysType:" + preChosenCitysType);
        if (!TextUtils.isEmpty(chosenCitysType)) {
            String slice0 = chosenCitysType.substring(0, 1);
            String slice1 = chosenCitysType.substring(1, 3);
            String slice2 = chosenCitysType.substring(3, 5);
            if ("1".equals(slice0)) {
                belongLayout.setVisibility(View.VISIBLE);
            } else {
                belongLayout.setVisibility(View.GONE);
            }
            int codeEngineNumCount = Integer.parseInt(slice1);
            int codeVinCount = Integer.parseInt(slice2);
            // With a previous code, the check methods compare old and new counts to carry input
            // across. Without one, the rows are laid out fresh with nothing to refill.
            if (!TextUtils.isEmpty(preChosenCitysType)) {
                int preEngineNumCount = Integer.parseInt(preChosenCitysType.substring(1, 3));
                checkEngineInput(codeEngineNumCount, preEngineNumCount);
                int preVinCount = Integer.parseInt(preChosenCitysType.substring(3, 5));
                checkVinInput(codeVinCount, preVinCount);
            } else {
                setEngineNumInput(codeEngineNumCount, null);
                setVinInput(codeVinCount, null);
            }
        } else {
            // No code at all puts both rows in full mode, refilled from the remembered values.
            showFullEngineNum(preEngineNum);
            showFullVin(preVin);
        }
    }

    /**
     * Looks a city up by province key (municipality path) and makes it the only selected city. Any
     * pending lookup sharing citySubscription is cancelled first.
     */
    private void loadCityByPrefix(String prescript) {
        if (citySubscription != null) {
            citySubscription.unsubscribe();
        }

        citySubscription = queryCity(prescript,true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CityFirstPageBean.CitysBean>() {
            @Override
            public void call(CityFirstPageBean.CitysBean citysBean) {
                onCitySelected(citysBean);
            }
        });
    }

    /**
     * Same as loadCityByPrefix but by the two-character plate code, such as province plus first
     * plate character.
     */
    private void loadCityByAbbr(String prefix) {
        if (citySubscription != null) {
            citySubscription.unsubscribe();
        }

        citySubscription = queryCity(prefix,false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CityFirstPageBean.CitysBean>() {
            @Override
            public void call(CityFirstPageBean.CitysBean citysBean) {
                onCitySelected(citysBean);
            }
        });
    }

    /**
     * A null result is ignored, so an unknown code keeps the previous selection. A found city
     * replaces the whole selection.
     */
    private void onCitySelected(CityFirstPageBean.CitysBean citysBean) {
        if(citysBean == null){
            return;
        }else{
            List<CityFirstPageBean.CitysBean> citysBeans = new ArrayList<>();
            citysBeans.add(citysBean);
            cityFirstPage.setCitysBean(citysBeans);
            showCities(citysBeans);
        }
    }

    /**
     * Resolves the model name for a library id from the local store on the io scheduler and shows
     * it on the main thread. Empty ids are skipped before any work starts.
     */
    private void loadBrandName(String carlibId) {
        if(TextUtils.isEmpty(carlibId)){
            return;
        }
        if(carNameSubscription != null){
            carNameSubscription.unsubscribe();
        }
        carNameSubscription = Observable.just(carlibId).map(new Func1<String, String>() {
            @Override
            public String call(String carlibId) {
                return DataAccess.getLocalDataDao(CarOperatedBaseActivity.this).getStringValue(carlibId);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String carName) {
                setCarName(carName);
            }
        });
    }

    /**
     * Shows the credential fields. Null or empty arguments leave any text already typed in them
     * untouched.
     */
    private void showUsernamePassword(String username, String password) {
        LegoLogManager.logAction(this, "show", "username122");
        usernamePwdLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(username)) {
            usernameEdit.setText(username);
            usernameEdit.setSelection(username.length());
        }
        if (!TextUtils.isEmpty(password)) {
            passwordEdit.setText(password);
            passwordEdit.setSelection(password.length());
        }
    }

    private void hideUsernamePwd() {
        usernamePwdLayout.setVisibility(View.GONE);
    }

    /**
     * Calls showUsernamePassword with nulls, so it only makes the credential fields visible.
     * Existing text is kept.
     */
    private void clearInputs() {
        showUsernamePassword(null, null);
    }

    /**
     * Restores an existing car into the form. It expects showCities to have already set
     * chosenCityType from the car's cities, since the engine and VIN rows are sized from that
     * code.
     */
    private void fillFromCarDetail() {
        String carlibIdTmp = carDetail.getCarlibId(); //车类型id
        String carlibPic = carDetail.getCarlibPic();
        String remarks = carDetail.getRemarks();
        String vinTmp = carDetail.getVin();
        String engineNum = carDetail.getEngineNum();
        String belongAllTmp = carDetail.getPlateNum();
        String carNumCityTip = carDetail.getCarCityNames();
        String carCityID = carDetail.getCarCitysID();
        String appendtype = carDetail.getAppendtype(); //包含12时需要用户名密码
        String carChoosedCarType = carDetail.getCarChoosedCarType(); //车类型
        String username = carDetail.getUsername();
        String password = carDetail.getPassword();
        String carclassidTmp = carDetail.getCarclassid();
        String carClassNameTmp = carDetail.getCarclassname();

        // Without stored city ids nothing is restored: not the plate, the model ids or the
        // remarks.
        if (carCityID == null) {
            return;
        }

        // Splits the stored plate into its first character for the province key and the rest for
        // the edit field. The province is set first so the text watcher sees the new province.
        if (!TextUtils.isEmpty(belongAllTmp) && belongAllTmp.length() > 1) {
            provinceKeyText.setText(belongAllTmp.subSequence(0, 1));
            plateNumEdit.setText(belongAllTmp.substring(1));
            plateNumEdit.setSelection(belongAllTmp.substring(1).length());

            // Setting the plate text can fire onTextChanged, which starts a code lookup on
            // citySubscription. Cancelling here drops that lookup so only the chain below writes
            // the city text.
            if (citySubscription != null) {
                citySubscription.unsubscribe();
            }
            // Off the main thread it finds the plate's city (by key for municipalities, by
            // two-character code otherwise), moves it to the front of the stored city list, and
            // hands the joined names to the main thread.
            citySubscription = Observable.just(belongAllTmp).map(new Func1<String, CityFirstPageBean.CitysBean>() {
                @Override
                public CityFirstPageBean.CitysBean call(String belongAllTmp) {
                    if(isMunicipality(belongAllTmp.substring(0, 1))) {
                        return DataAccess.getLocalDataDao(CarOperatedBaseActivity.this).getCityByKey(belongAllTmp.substring(0, 1));
                    }else {
                        return DataAccess.getLocalDataDao(CarOperatedBaseActivity.this).getCityByCode(belongAllTmp.substring(0, 2));
                    }
                }
            }).map(new Func1<CityFirstPageBean.CitysBean, String>() {
                @Override
                public String call(CityFirstPageBean.CitysBean citysBean) {
                    return updateRecentCities(carNumCityTip, carCityID, citysBean);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
                @Override
                public void call(String s) {
                    cityText.setText(s);
                }
            });
		}
        // These are the fields submitCarInfo writes back into the bean, so an unchanged model
        // survives a save.
        carLibId = carlibIdTmp;
        carLibPic = carlibPic;
        carClassId = carclassidTmp;
        carClassName = carClassNameTmp;

        loadBrandName(carlibIdTmp);

        // Uses contains, so any append type holding "12" shows the credentials. The later city
        // lookup in subscribeCityDetail requires an exact "12".
        if (appendtype != null && appendtype.contains("12")) {
            showUsernamePassword(username, password);
        } else {
            //隐藏
            hideUsernamePwd();
        }

        //按城市要求显示车型、发动机号、车架号
        if (!TextUtils.isEmpty(chosenCityType)) {
            // Reads the same five-character code layout as applyCityType, but restores the stored
            // values whole instead of cutting them to a suffix.
            String slice0 = chosenCityType.substring(0, 1);
            String slice1 = chosenCityType.substring(1, 3);
            String slice2 = chosenCityType.substring(3, 5);
            int codeBelong_in_car = Integer.parseInt(slice0);
            int codeEngineNumCount = Integer.parseInt(slice1);
            int codeVinCount = Integer.parseInt(slice2);
            if (1 == codeBelong_in_car) {
                //显示车型选择
                belongLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(carChoosedCarType)) {
                    carTypeText.setText(carChoosedCarType);
                }
            } else {
                belongLayout.setVisibility(View.GONE);
            }
            if (codeEngineNumCount != 0) {
                // A count of 1 restores the engine number only when it has at least 6 characters.
                // Larger counts need at least that many, and shorter or missing values clear the
                // field.
                if (codeEngineNumCount == 1) {
                    //显示布局
                    engineLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(engineNum) && engineNum.length() >= 6) {
                        engineNumEdit.setText(engineNum);
                        engineNumEdit.setSelection(engineNum.length());
                    } else {
                        engineNumEdit.setText("");
                    }
                } else {
                    engineLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(engineNum) && engineNum.length() >= codeEngineNumCount) {
                        engineNumEdit.setText(engineNum);
                        engineNumEdit.setSelection(engineNum.length());
                    } else {
                        engineNumEdit.setText("");
                    }
                }
            } else {
                engineLayout.setVisibility(View.GONE);
                engineNumEdit.setText("");
            }
            DebugLog.logInfo("vin:" + codeVinCount + " --- " + vinTmp);
            if (codeVinCount != 0) {
                if (codeVinCount == 1) {
                    //显示布局
                    vinLayout.setVisibility(View.VISIBLE);
                    // Full-VIN mode restores the stored VIN only when it has at least 17
                    // characters. Otherwise the same length rule as the engine applies.
                    if (!TextUtils.isEmpty(vinTmp) && vinTmp.length() >= 17) {
                        vinEdit.setText(vinTmp);
                        vinEdit.setSelection(vinTmp.length());
                    } else {
                        vinEdit.setText("");
                    }
                } else {
                    vinLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(vinTmp) && vinTmp.length() >= codeVinCount) {
                        vinEdit.setText(vinTmp);
                        vinEdit.setSelection(vinTmp.length());
                    } else {
                        vinEdit.setText("");
                    }
                }

            } else {
                vinLayout.setVisibility(View.GONE);
                vinEdit.setText("");
            }
        }
        // Remarks are restored last and only when present, so an empty stored remark leaves the
        // field as it is.
        if (!TextUtils.isEmpty(remarks)) {
            remarkEdit.setText(remarks);
            remarkEdit.setSelection(remarks.length());
        }
    }

    /**
     * Applies a new city selection. It joins names and car types, merges each city's type code
     * through PlateUtils.mergeCodes into chosenCityType, and re-lays the engine and VIN rows
     * against the previous code. An empty or null list only clears the city text and keeps the old
     * code.
     */
    public void showCities(List<CityFirstPageBean.CitysBean> citysBeanList) {
        if (citysBeanList == null || citysBeanList.size() == 0) {
            cityText.setText("");
            return;
        }

        StringBuilder cityNamesSb = new StringBuilder();
        StringBuilder cartypeSb = new StringBuilder();
        String type = null;
        // Captured before the loop overwrites chosenCityType, so applyCityType can compare the old
        // and new requirements.
        String preChosenCitysType = chosenCityType;
        for (int i = 0; i < citysBeanList.size(); i++) {
            CityFirstPageBean.CitysBean citysBean = citysBeanList.get(i);
            if (citysBean == null) {
                continue;
            }
            cartypeSb = appendPart(cartypeSb,citysBean.getCartype(),"|");
            cityNamesSb = appendPart(cityNamesSb,citysBean.getCityname(),",");
            // Null cities were skipped above. Each type is folded into the running merged code,
            // starting from null.
            type = PlateUtils.mergeCodes(citysBean.getType(),type);
        }
        chosenCityType = type;
        applyCityType(chosenCityType,preChosenCitysType);
        setCarTypeLabel(cartypeSb.toString());
        cityText.setText(cityNamesSb.toString());
    }
    @Override
    protected void initData(Bundle savedInstanceState) {
        // Order matters here. All views are bound before initTitleView, and showCities must run
        // before fillFromCarDetail. inputMethodManager is assigned only after the form is filled,
        // so nothing in the fill path may use it.
        setContentView(LayoutInflater.from(this).inflate( R.layout.activity_add_car, null));
        transformationMethod = new InputTransformationMethod();

        keyboardLayout = (InterceptEventRelativeLayout) findViewById(R.id.keybored_layout);
        keyboardLayout.setOnClickListener(this);

        keyboard = (KeyBored) findViewById(R.id.belong_dialog);
        //车辆类型标签布局
        carTypeTagLayout = (RelativeLayout) findViewById(R.id.btn_add_car_type_ll);
        carTypeTagLayout.setOnClickListener(this);
        //车辆类型
        carTypeText = (TextView) findViewById(R.id.btn_add_car_num_type);
        //帮助信息
        helpTipLayout = (RelativeLayout) findViewById(R.id.add_car_help_tip);
        helpTipLayout.setOnClickListener(this);

        //车型名称
        carNumText = (TextView) findViewById(R.id.btn_add_car_num);
        //车架号
        vinEdit = (EditText) findViewById(R.id.add_car_vin_num_et);
        vinEdit.setOnClickListener(this);
        vinEdit.setOnFocusChangeListener(this);
        vinEdit.setTransformationMethod(new InputTransformationMethod());

        //车辆类型(轿车、SUV。。。。)
        carTypeRow = (RelativeLayout) findViewById(R.id.btn_add_car_num_type_ll);
        //车架号布局
        vinLayout = (RelativeLayout) findViewById(R.id.add_car_vin);
        //发动机布局
        engineLayout = (RelativeLayout) findViewById(R.id.add_car_engine);
        //车型选择
        belongLayout = (RelativeLayout) findViewById(R.id.add_car_belong_layout);
        //车辆所在城市
        queryCityLayout = (RelativeLayout) findViewById(R.id.add_car_query_city);
        cityText = (TextView) findViewById(R.id.btn_add_car_city);

        //车牌地区
        provinceKeyText = (TextView) findViewById(R.id.add_car_belong_key);
        provinceKeyText.setOnClickListener(this);

        //车牌
        plateNumEdit = (EditText) findViewById(R.id.add_car_num_et);
        plateNumEdit.setOnClickListener(this);
        plateNumEdit.addTextChangedListener(this);
        plateNumEdit.setTransformationMethod(transformationMethod);
        plateNumEdit.setOnFocusChangeListener(this);
        //发动机号
        engineNumEdit = (EditText) findViewById(R.id.add_car_engine_num_et);
        engineNumEdit.setOnClickListener(this);
        engineNumEdit.setOnFocusChangeListener(this);
        engineNumEdit.setTransformationMethod(new InputTransformationMethod());

        remarkEdit = (EditText) findViewById(R.id.add_car_remark_et);
        remarkEdit.setOnClickListener(this);
        // The remark field takes initial focus, which also fires onFocusChange and logs its action
        // once.
        remarkEdit.requestFocus();
        remarkEdit.setOnFocusChangeListener(this);

        //查询按钮
        queryButton = (Button) findViewById(R.id.btn_add_car_query);
        queryButton.setOnClickListener(this);

        carTypeRow.setOnClickListener(this);
        queryCityLayout.setOnClickListener(this);

        vinTipIcon = (ImageView) findViewById(R.id.vin_tip);
        engineTipIcon = (ImageView) findViewById(R.id.engine_tip);
        passwordTipIcon = (ImageView) findViewById(R.id.t_password_tip);
        vinTipIcon.setOnClickListener(this);
        engineTipIcon.setOnClickListener(this);
        passwordTipIcon.setOnClickListener(this);

        //登记平台用户名
        usernameEdit = (EditText) findViewById(R.id.add_car_username_et);
        //登记密码
        passwordEdit = (EditText) findViewById(R.id.add_car_pawwword_et);
        usernameEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        usernamePwdLayout = (LinearLayout) findViewById(R.id.add_car_username_pwd_layout);
        // A non-null result switches the form into edit mode. Null means add mode, seeded from the
        // last location.
        carDetail = initTitleView();
        if (carDetail != null) {
            //保存车牌号
            savedPlateNum = carDetail.getPlateNum();

            String carCitysID = carDetail.getCarCitysID();
            // The edit path expects a non-null comma-separated id string here. fillFromCarDetail's
            // later null check does not protect this split.
            String[] cityIds = carCitysID.split(",");

            List<CityFirstPageBean.CitysBean> citysBeanList = DataAccess.getLocalDataDao(this).getCitiesByNames(cityIds);
            // showCities sets chosenCityType and the row layout, then fillFromCarDetail restores
            // the stored values into those rows.
            showCities(citysBeanList);
            fillFromCarDetail();
        }else{
            LocationData preLocation = Application.getLocationManager().getLocationData().getPreLocation();
            applyLocation(preLocation);
        }
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Seeds the remembered values from whatever the fill path left in the fields, so the first
        // city change can carry them over.
        preVin  = vinEdit.getText().toString().trim();
        preEngineNum = engineNumEdit.getText().toString().trim();
        carTypePicker = new PlateTypePicker(this);
        // Every key callback closes the overlay. A flag of 1 is only logged as a close. Otherwise
        // a non-empty key becomes the province and starts both the city lookup and the credentials
        // check.
        keyboard.setCallFunc(new KeyBored.KeyCallback() {
        @Override
        public void onKeyPressed(String key, int backFourOrDonePressed) {
            keyboardLayout.setVisibility(View.GONE);
            if (backFourOrDonePressed == 1) {

                LegoLogManager.logAction(CarOperatedBaseActivity.this, "add", "provincecodeclose");
            } else {

                if (!TextUtils.isEmpty(key)) {
                    provinceKeyText.setText(key);
                    if(isMunicipality(key)) {
                        subscribeCityDetail(key,true);
                        loadCityByPrefix(key);
                    }else {
                        // For other provinces nothing is looked up until a plate character exists.
                        // The prefix is key plus the first plate character, not uppercased here,
                        // unlike onTextChanged.
                        String prefix = plateNumEdit.getText().toString().trim();
                        if (!TextUtils.isEmpty(prefix)){
                            prefix = key + prefix.substring(0, 1);
                            loadCityByAbbr(prefix);
                            subscribeCityDetail(prefix,false);
                        }
                    }
                }

                LegoLogManager.logActionWithParam(CarOperatedBaseActivity.this, "add", "provincecodeselected", key);
            }
        }
    });
        // Runs after the transformation methods were set, giving the plate, engine and VIN fields
        // a text input class with the visible-password variation.
        setSecureInputTypes();
    }

    /**
     * Opens the registration page in a viewer for ACTION_VIEW. A null city sends an empty city id
     * parameter.
     */
    private void openRegister(CityFirstPageBean.CitysBean citysBean) {
        String cityNameId = citysBean != null ? String.valueOf(citysBean.getCityid()) : "";
        Uri uri = Uri.parse(AppDefaults.primaryName + "/cn122/register?cityid=" + cityNameId);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Finds the city matching the current plate and opens the picker with it preselected. Fewer
     * than two province-plus-plate characters on the code path opens the picker with nothing
     * selected.
     */
    private void queryCityOnClick() {
        if (citySubscription != null) {
            citySubscription.unsubscribe();
        }

        String belongAbbrTmp = provinceKeyText.getText().toString();
        if (isMunicipality(belongAbbrTmp)) {
            //直辖市
            citySubscription = queryCity(belongAbbrTmp, true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CityFirstPageBean.CitysBean>() {
                @Override
                public void call(CityFirstPageBean.CitysBean citysBean) {
                    openCityPicker(citysBean);
                }
            });
        } else {
            final String belongAllTmp = belongAbbrTmp + plateNumEdit.getText().toString().trim();
            if (TextUtils.isEmpty(belongAllTmp) || belongAllTmp.length() < 2) {
                openCityPicker(null);
                return;
            }

            citySubscription = queryCity(belongAllTmp.substring(0,2),false).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<CityFirstPageBean.CitysBean>() {
                @Override
                public void call(CityFirstPageBean.CitysBean citysBean) {
                    openCityPicker(citysBean);
                }
            });
        }
    }

    /**
     * Builds a cold Observable, so the database call runs only on subscribe, on whatever scheduler
     * the caller picks. true looks up by key and false by code. RxJava 1 lets a null result pass
     * through to the subscriber.
     */
    private Observable<CityFirstPageBean.CitysBean> queryCity(String prescript,boolean isPrefix) {
        Observable<CityFirstPageBean.CitysBean> observable ;
        if (isPrefix){
            observable = Observable.just(prescript).map(new Func1<String, CityFirstPageBean.CitysBean>() {
                @Override
                public CityFirstPageBean.CitysBean call(String s) {
                    return DataAccess.getLocalDataDao(CarOperatedBaseActivity.this).getCityByKey(s);
                }
            });
        }else{
            observable = Observable.just(prescript).map(new Func1<String, CityFirstPageBean.CitysBean>() {
                @Override
                public CityFirstPageBean.CitysBean call(String s) {
                    return DataAccess.getLocalDataDao(CarOperatedBaseActivity.this).getCityByCode(s);
                }
            });
        }
        return observable;
    }



    /**
     * Forwards the looked-up city, or null, to openRegister, which then sends an empty city id.
     */
    private Action1<CityFirstPageBean.CitysBean> createCityAction() {
        return new Action1<CityFirstPageBean.CitysBean>() {
            @Override
            public void call(CityFirstPageBean.CitysBean city) {
                openRegister(city);
            }
        };
    }

    /**
     * Runs inside the io-thread map of fillFromCarDetail, so the selected city list is replaced
     * off the main thread. The returned string is what the caller shows as the city text.
     */
    private String updateRecentCities(String carCityNames, String carCityID, CityFirstPageBean.CitysBean city) {
        String[] cityIDArr = carCityID.split(",");
        List<CityFirstPageBean.CitysBean> citysBeans = DataAccess.getLocalDataDao(this).getCitiesByNames(cityIDArr);
        cityFirstPage.setCitysBean(citysBeans);
        return updateCityPool(carCityNames, carCityID, city,citysBeans);
    }

    /**
     * Keeps the stored cities with the plate's city first. A null city returns the stored names
     * unchanged.
     */
    private String updateCityPool(String carCityNames, String carCityID, CityFirstPageBean.CitysBean newCity, List<CityFirstPageBean.CitysBean> citysBeans) {
        if(newCity == null) {
            return carCityNames;
        }
        // Membership is tested against the comma-separated ids. The loop below changes the list
        // only when a bean with an equal id is present.
        if (Arrays.asList(carCityID.split(",")).contains(String.valueOf(newCity.getCityid()))) {
            //以前拥有此城市，应该添加到首位
            for (CityFirstPageBean.CitysBean citysBean : citysBeans) {
                if (citysBean.getCityid() == newCity.getCityid()) {
                    // The loop stops right after changing the list. Continuing a for-each after
                    // remove would throw ConcurrentModificationException.
                    citysBeans.remove(citysBean);
                    citysBeans.add(0, newCity);
                    break;
                }
            }
        } else {
            // New cities go to the front and the oldest is dropped past five. Example: ids 1–5
            // plus new id 9 gives 9,1,2,3,4. The list must be mutable for these calls.
            citysBeans.add(0,newCity);
            //保证最近查询列表长度总是小于等于5
            if (citysBeans.size() > 5) {
                citysBeans.remove(citysBeans.size() - 1);
            }
        }

        StringBuilder cityNamesSb = new StringBuilder();
        for (CityFirstPageBean.CitysBean citysBean : citysBeans){
            cityNamesSb = appendPart(cityNamesSb,citysBean.getCityname(),",");
        }
        return cityNamesSb.toString();
    }

    /**
     * Returns the builder to keep using. Empty parts are skipped, and the first non-empty part
     * starts the string without a separator. Example: "A", null, "", "B" joined with "|" gives
     * "A|B".
     */
    private StringBuilder appendPart(StringBuilder sb,String part,String separator){
        if (TextUtils.isEmpty(sb)) {
            if (part == null) {
                return new StringBuilder();
            } else {
                return new StringBuilder(part);
            }
        } else if (!TextUtils.isEmpty(part)){
            sb.append(separator);
            sb.append(part);
        }
        return sb;
    }

    private void setSecureInputTypes() {
        int type1 = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT;
        int type2 = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT;
        int type3 = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT;
        plateNumEdit.setInputType(type1);
        engineNumEdit.setInputType(type2);
        vinEdit.setInputType(type3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled. Both branches read extras from data and expect it
        // to be non-null with the expected key.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    //设置选择的城市
                    cityFirstPage = (CityFirstPageBean) data.getSerializableExtra("select_city_bean");
                    showCities(cityFirstPage.getCitysBean());
                    break;
                //车型选择回调
                case 3:
                    // A car-model result overwrites the model fields used by submitCarInfo. Empty
                    // class values become "", and the id is stored as a string.
                    CarsFirstPageSortBean.CarsBean carsBean = (CarsFirstPageSortBean.CarsBean) data.getSerializableExtra("CARS_KEY");
                    String carLibName = carsBean.getName();
                    int carLibId = carsBean.getId();
                    String carLibPic = carsBean.getPic();

                    String carClassId = carsBean.getClassesid();
                    String carClassName = carsBean.getClassesname();
                    this.carClassId = TextUtils.isEmpty(carClassId) ? "" : carClassId;
                    this.carClassName = TextUtils.isEmpty(carClassName) ? "" : carClassName;
                    this.carLibId = String.valueOf(carLibId);
                    this.carLibPic = carLibPic;
                    setCarName(carLibName);
                    break;
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back first closes the help overlay. Only when it is already hidden does it ask whether
        // to leave.
        if (helpTipLayout.getVisibility() == View.VISIBLE) {
            helpTipLayout.setVisibility(View.GONE);
        } else {
            PlateUtils.showResultDialog(this, getString(R.string.add_update_dialog_leave_tip),
                    R.string.dialog_btn_cancel,R.string.dialog_btn_confirm);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        // Cancelling all four lookups keeps late results from writing into views after the
        // activity is destroyed.
        super.onDestroy();
        if (citySubscription != null) {
            citySubscription.unsubscribe();
        }
        if (cityTypeSubscription != null) {
            cityTypeSubscription.unsubscribe();
        }
        if (locationSubscription != null) {
            locationSubscription.unsubscribe();
        }
        if (carNameSubscription != null) {
            carNameSubscription.unsubscribe();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relies on initData having assigned inputMethodManager before the first resume.
        inputMethodManager.hideSoftInputFromWindow(provinceKeyText.getWindowToken(), 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // Per TextWatcher the third parameter, named count here, is the number of old characters
        // replaced. The lookup therefore runs when text is inserted at index 0 without replacing
        // anything, such as the first typed character or setText on an empty field.
        String belongAbbrTmp = provinceKeyText.getText().toString();

        if (isMunicipality(belongAbbrTmp)) {
            //直辖市不按车牌首字母查询城市
        } else if (start == 0 && count == 0 && s.length() > 0) { //输入车牌首字符时查询对应城市
            // Example: province key "X" and first plate character "b" give the code "XB", which
            // drives both the city selection and the credentials check.
            String prefix = belongAbbrTmp + s.subSequence(0, 1).toString().toUpperCase();
            loadCityByAbbr(prefix);
            subscribeCityDetail(prefix,false);
        }
    }

    /**
     * Uses its own cityTypeSubscription, so it runs alongside the city-selection lookups on
     * citySubscription rather than cancelling them.
     */
    private void subscribeCityDetail(String prefix,boolean isMunicipality){
        if (cityTypeSubscription != null) {
            cityTypeSubscription.unsubscribe();
        }

        cityTypeSubscription = queryCity(prefix,isMunicipality).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CityFirstPageBean.CitysBean>() {
            @Override
            public void call(CityFirstPageBean.CitysBean bean) {
                if (bean == null) {
                    Logger2.warn("数据库没有该简称的城市 <abc>");
                    //隐藏用户名密码输入
                    hideUsernamePwd();
                    return;
                }
                // Only an append type exactly equal to "12" shows the credential fields. A longer
                // value that contains "12" hides them here.
                if (bean.getAppendtype() != null && bean.getAppendtype().equals("12")) {
                    //需要用户名 密码，展示
                    clearInputs();
                } else {
                    //隐藏
                    hideUsernamePwd();
                }
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Logs one action per focused field on gaining focus. Unlisted views leave actionName null
        // and log nothing.
        if (hasFocus) {
            String actionName = null;
            switch (v.getId()) {
                case R.id.add_car_engine_num_et: //发动机号
                    actionName = "enginenumber";
                    break;
                case R.id.add_car_num_et: //车牌号
                    actionName = "platenumber";
                    break;
                case R.id.add_car_username_et:
                    actionName = "122name";
                    break;
                case R.id.add_car_pawwword_et:
                    actionName = "122password";
                    break;
                case R.id.add_car_remark_et:
                    actionName = "note";
                    break;
                case R.id.add_car_vin_num_et: //车架号
                    actionName = "VIN";
                    break;
                default:
                    break;
            }

            if (!TextUtils.isEmpty(actionName)) {
                LegoLogManager.logAction(this, "add", actionName);
            }
        }
    }

    /**
     * dialog is created only in showLoadingDialog, so this must follow at least one call to it.
     */
    protected void dismissLoadingDialog() {
        dialog.dismiss();
    }
}
