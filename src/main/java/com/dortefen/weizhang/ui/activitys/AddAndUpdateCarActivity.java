/*
 * Runs the form for adding a car, or for editing one when a CarDetailBean arrives in the intent:
 * plate, query cities, engine number, VIN, car model, remarks and an optional Tianjin account. The
 * chosen cities drive the form: fillCities joins their fields, merges their type codes, and
 * fillPlateNumber turns that code into whether the engine and VIN inputs are shown, full or cut to
 * their last few characters. Cities come from four places: the city picker result, a lookup on the
 * first plate letter, a CityInfo from CarLibLoader in add mode, or the saved bean in edit mode.
 * Submit checks the fields in a fixed order and packs them into a CarDetailBean for
 * QueryListActivity. A result under request code 4 sets resultState, and resultState decides what
 * the back key does.
 */
package com.dortefen.weizhang.ui.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnolin.clientlog.ClientLogger;
import com.dortefen.android.lib.commons.PlateTransformationMethod;
import com.dortefen.android.lib.commons.ToastUtil;
import com.dortefen.android.lib.commons.asynctask.AsyncTask;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.BaseRequestResultBean;
import com.dortefen.weizhang.beans.CarDetailBean;
import com.dortefen.weizhang.beans.CarsFirstPageSortBean.CarsBean;
import com.dortefen.weizhang.beans.CityFirstPageBean;
import com.dortefen.weizhang.beans.CityFirstPageBean.CitysBean;
import com.dortefen.weizhang.business.plate.PlateTypePicker;
import com.dortefen.weizhang.business.plate.PlateUtils;
import com.dortefen.weizhang.common.data.CarLibLoader;
import com.dortefen.weizhang.common.data.CityInfo;
import com.dortefen.weizhang.dao.DataAccess;
import com.dortefen.weizhang.receiver.CarInfoChangeObserver;
import com.dortefen.weizhang.ui.views.CustomDialog;
import com.dortefen.weizhang.ui.views.InterceptEventRelativeLayout;
import com.dortefen.weizhang.ui.views.KeyBored;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * Listens to the plate field's text for the city lookup and to the focus of four fields for
 * logging; its click handling is wired through onClick for every tappable view.
 */
public class AddAndUpdateCarActivity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Tag for the Log calls that record failed city restores in initData.
     */
    String logTag = "AddCarActivity";
    TextView tvPlateProvince;
    private TextView tvCity, tvCarType;
    private RelativeLayout rlPlateProvince, rlCity, rlCarTypeRow, rlHelpPanel,
            rlEngineInput, rlVinInput, rlCarTypeBox, rlTjUsername, rlTjPassword, rlCarModel;
    private EditText etPlateNumber, etEngineNumber, etVin, etComment, etTjUsername, etTjPassword;
    private KeyBored keyBoard;
    private Button btnSubmit;
    /**
     * cityIds and cityBelongKeys hold comma-joined values of the chosen cities; submit refuses to
     * go on while cityIds is empty or "0".
     */
    private String plateNumber, engineNumber, carLibId, vinCode, carLibPic, cityIds, cityBelongKeys;
    /**
     * Merged type code of the current cities, kept so the next fillCities can hand it to
     * fillPlateNumber as the old code.
     */
    private String carCityCarTypes;
    /**
     * Set by onTextChanged once the plate field holds any text. While true, fillCities leaves the
     * province label alone, so a typed plate keeps its province.
     */
    boolean plateTyped = false;
    private boolean cityChosen = false; // 是否选择过城市。
    private InputMethodManager inputMethodManager;
    private int vinLengthMode = 0;            // 0 完整输入，3~6 只输入后几位
    private int engineLengthMode = 0;         // 0 完整输入，3~6 只输入后几位
    private ImageView ivClearVin, ivClearEngine, ivClearVinHelp, ivClearTjHelp;
    private PlateTransformationMethod plateTransformation;
    /**
     * Shared city list used by the city picker, the plate type picker and submit. Several paths
     * replace its list: the picker result, the lookups and fillLocatedCity.
     */
    CityFirstPageBean cityBean = new CityFirstPageBean();
    private String carClassName, carClassId;
    TextView tvCarName;
    /**
     * Non-null only in edit mode. The delete task reads its car id from it.
     */
    CarDetailBean carDetail;
    /**
     * Longest known engine number and VIN, taken from the fields before a mode change trims them,
     * so later full input can show them again.
     */
    private String vinBackup, engineBackup;
    InterceptEventRelativeLayout interceptLayout;
    private PlateTypePicker plateTypePicker;
    private int resultState = 0;   // 0 初始，1 提交成功，2 服务器异常，3 车辆信息有误

    /**
     * Mode 0 hides the row and clears the field. Mode 1, or any mode outside 3..6 (for example 2
     * or 7), shows full input. Modes 3..6 ask for the last N characters and keep only the tail of
     * text: mode 4 with text "ABC12345" puts "2345" in the field. A null text leaves the field's
     * current text as it is.
     */
    private void setEngineNumberInput(int engineMode, String text) {
        if (0 == engineMode) {
            rlEngineInput.setVisibility(View.GONE);
            etEngineNumber.setText("");
        } else if (1 == engineMode || (engineMode < 3 || engineMode > 6)) {
            showEngineFullInput(text);
        } else {
            String mode = PlateUtils.toChineseNumeral(engineMode);
            etEngineNumber.setHint("请输入发动机号后" + mode + "位");
            // Only this branch stores a last-N length; submit then demands exactly that many
            // characters.
            engineLengthMode = engineMode;
            rlEngineInput.setVisibility(View.VISIBLE);
            if (text != null) {
                if (text.length() >= engineMode) {
                    etEngineNumber.setText(text.substring(text.length() - engineMode));
                } else {
                    etEngineNumber.setText(text);
                }
            }
        }
    }

    /**
     * Request code 20 marks the add flow. It starts without extras, so initData treats it as a
     * new car.
     */
    public static void startFromActivity(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, AddAndUpdateCarActivity.class);
        context.startActivityForResult(intent, 20);
    }

    public static void startFromFragment(Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null)
            return;
        Activity activity = fragment.getActivity();
        startFromActivity(activity);
    }

    /**
     * Request code 21 marks the edit flow. The bean travels under "bean", which initData reads to
     * switch into edit mode.
     */
    public static void startForEdit(Fragment fragment, CarDetailBean carDetailBean) {
        if (fragment == null || fragment.getActivity() == null)
            return;
        Activity activity = fragment.getActivity();
        Intent intent = new Intent();
        intent.setClass(activity, AddAndUpdateCarActivity.class);
        intent.putExtra("bean", carDetailBean);
        activity.startActivityForResult(intent, 21);
    }

    /**
     * Reads the chosen cities into the form. It builds comma-joined names, ids and abbreviations,
     * and it merges the type codes that shape the engine and VIN inputs. needPlate lets the first
     * city's abbreviation become the plate province. An empty or null list instead resets the
     * plate inputs, car type, city text and Tianjin rows, and puts the province back to "京".
     */
    private void fillCities(CityFirstPageBean bean, boolean needPlate) {
        if (bean == null || bean.getCitysBean() == null || bean.getCitysBean().size() <= 0) {
            // Passing a null new code makes fillPlateNumber show both inputs in full with the
            // backed-up text.
            fillPlateNumber((String)null, (String) null);
            tvCarType.setText("");
            rlCarTypeBox.setVisibility(View.GONE);
            tvCity.setText(null);
            plateTyped = false;
            rlTjUsername.setVisibility(View.GONE);
            rlTjPassword.setVisibility(View.GONE);
            tvPlateProvince.setText("京");
            return;
        }
        int count = bean.getCitysBean().size();
        // Captures the previous code before the loop replaces carCityCarTypes, so fillPlateNumber
        // can compare old and new modes.
        String carCityCarTypesTmp = carCityCarTypes;
        String carCityCarTypesNew = null;
        String carCitysCarType = null; // 被选中城市的车辆类型，可能为空。
        String type = null;
        String appendTypes = null;
        String provinceName = null;
        boolean hasCity = false;
        StringBuilder cityNames = new StringBuilder();
        StringBuilder cityIds = new StringBuilder();
        StringBuilder cityBelongKeys = new StringBuilder();
        // Each city adds its values to the joins only when that value is non-empty. Names, ids and
        // abbreviations are added together, and only for cities that have a name, so the three
        // lists keep the same length.
        for (int i = 0; i < count; i++) { // 遍历多城市，获取到被选中的城市的关键车辆字段。
            CitysBean citysBean = bean.getCitysBean().get(i);
            if (citysBean != null && !TextUtils.isEmpty(citysBean.getCartype())) {
                if (carCitysCarType != null) {
                    if (!"-1".equals(citysBean.getCartype())) {// cartype 为 "-1" 的城市不计入。
                        carCitysCarType += "|" + citysBean.getCartype();
                    }
                } else if (carCitysCarType == null && !"-1".equals(citysBean.getCartype())) {
                    carCitysCarType = citysBean.getCartype();
                }
            }
            if (citysBean != null && !TextUtils.isEmpty(citysBean.getType())) {
                if (type != null) {
                    type += "|" + citysBean.getType();
                } else if (type == null) {
                    type = citysBean.getType();
                }
            }
            if (citysBean != null && !TextUtils.isEmpty(citysBean.getAppendtype())) {
                if (appendTypes != null) {
                    appendTypes += "|" + citysBean.getAppendtype();
                } else if (appendTypes == null) {
                    appendTypes = citysBean.getAppendtype();
                }
            }
            if (citysBean != null && !TextUtils.isEmpty(citysBean.getCityname())) {
                hasCity = true;
                if (cityNames.length() == 0) {
                    cityNames.append(citysBean.getCityname());
                } else {
                    cityNames.append(",");
                    cityNames.append(citysBean.getCityname());
                }
                if (cityIds.length() == 0) {
                    cityIds.append(citysBean.getCityid());
                } else {
                    cityIds.append(",");
                    cityIds.append(citysBean.getCityid());
                }
                if (cityBelongKeys.length() == 0) {
                    cityBelongKeys.append(citysBean.getAbbreviation());
                } else {
                    cityBelongKeys.append(",");
                    cityBelongKeys.append(citysBean.getAbbreviation());
                }
            }
            // Only the first city can supply the province; if it has no abbreviation, the label is
            // not touched by this call.
            if (i == 0 && provinceName == null && citysBean != null &&
                    !TextUtils.isEmpty(citysBean.getAbbreviation())) {
                provinceName = citysBean.getAbbreviation();
            }
            // The combined code comes from PlateUtils.mergeCodes over every city's type. It is
            // what fillPlateNumber parses into plate, engine and VIN modes.
            carCityCarTypesNew = PlateUtils.mergeCodes(citysBean.getType(), carCityCarTypesNew);
        }
        carCityCarTypes = carCityCarTypesNew;        // 更新城市车辆关键字段。
        fillPlateNumber(carCityCarTypes, carCityCarTypesTmp);
        // Any city with a cartype other than "-1" shows the plate type box and resets it to
        // "小型汽车"; edit mode writes the saved type over this afterwards.
        if (!TextUtils.isEmpty(carCitysCarType)) { // 被选中城市有车辆类型字段。
            rlCarTypeBox.setVisibility(View.VISIBLE);
            tvCarType.setText("小型汽车");
        } else {
            tvCarType.setText("");
            rlCarTypeBox.setVisibility(View.GONE);
        }
        // When no city has a name, the previous cityIds and cityBelongKeys fields are left as they
        // were.
        if (hasCity) {
            tvCity.setText(cityNames.toString());
            AddAndUpdateCarActivity.this.cityIds = cityIds.toString();
            AddAndUpdateCarActivity.this.cityBelongKeys = cityBelongKeys.toString();
        } else {
            tvCity.setText(null);
        }
        if (!plateTyped && needPlate && provinceName != null && !TextUtils.isEmpty(provinceName)) {
            tvPlateProvince.setText(provinceName);
        }
        // Both Tianjin fields are emptied on every call, whether or not the rows stay visible, so
        // changing cities drops a typed account.
        if (appendTypes != null && !TextUtils.isEmpty(appendTypes) && appendTypes.contains("11")) {
            rlTjUsername.setVisibility(View.VISIBLE);
            rlTjPassword.setVisibility(View.VISIBLE);
            etTjUsername.setText("");
            etTjPassword.setText("");
        } else {
            etTjUsername.setText("");
            etTjPassword.setText("");
            rlTjUsername.setVisibility(View.GONE);
            rlTjPassword.setVisibility(View.GONE);
        }
    }

    // 用单个城市信息重建城市列表并刷新界面。
    void fillLocatedCity(CityInfo cityInfo) {
        if (cityInfo != null) {
            List<CitysBean> citysBeans = new ArrayList<CitysBean>();
            cityBean.setCitysBean(citysBeans);
            if (cityInfo.getStatus() != null && "0".equals(cityInfo.getStatus())) {
                CitysBean citysBean = new CitysBean();
                citysBeans.add(citysBean);
                citysBean.setCityname(cityInfo.getCityName());
                citysBean.setCityid(Integer.parseInt(cityInfo.getCityId()));
                citysBean.setType(cityInfo.getType());
                citysBean.setAbbreviation(cityInfo.getAbbreviation());
                citysBean.setCartype(cityInfo.getCarType());
                citysBean.setAppendtype(cityInfo.getAppendType());
                citysBean.setShortname(cityInfo.getShortName());
            }
            // needPlate is true, so the plate province can follow this city as long as no plate
            // has been typed.
            fillCities(cityBean, true);
        }
    }

    /**
     * Parses a code of at least five characters. Position 0 decides the plate type row ("1" shows
     * it), positions 1-2 are the engine mode and 3-4 the VIN mode. For example "10306" shows the
     * row, with engine mode 3 and VIN mode 6. With no old code, both inputs are set straight from
     * the new modes and their text is left untouched.
     */
    private void fillPlateNumber(String carTypesNew, String carTypesOld) {
        if (!TextUtils.isEmpty(carTypesNew)) {
            String plateType = carTypesNew.substring(0, 1);
            String carType = carTypesNew.substring(1, 3);
            String comentCarType = carTypesNew.substring(3, 5);
            if ("1".equals(plateType)) {
                rlCarTypeRow.setVisibility(View.VISIBLE);
            } else {
                rlCarTypeRow.setVisibility(View.GONE);
            }
            int carTypeMode = Integer.parseInt(carType);
            int commentCarTypeMode = Integer.parseInt(comentCarType);
            if (!TextUtils.isEmpty(carTypesOld)) { // 之前有值，按新旧类型调整输入框。
                String carTypeOld = carTypesOld.substring(1, 3);
                int carTypeModeOld = Integer.parseInt(carTypeOld); // 旧的发动机号类型。
                // Before a switch can trim or clear the field, the current text and the old backup
                // go through PlateUtils.longerOf into engineBackup.
                engineBackup = PlateUtils.longerOf(etEngineNumber.getText().toString().trim(), engineBackup);
                // The branches reduce to three outcomes. New mode 0 hides and clears. New mode 1
                // shows full input. Any other new mode goes through setEngineNumberInput with the
                // backup, so a value of 2 or 7 still ends in full input there.
                if (0 == carTypeMode) {
                    rlEngineInput.setVisibility(View.GONE);
                    etEngineNumber.setText("");
                } else if (0 == carTypeModeOld && 0 != carTypeMode) {
                    setEngineNumberInput(carTypeMode, engineBackup);
                } else if (1 == carTypeModeOld && 1 == carTypeMode) {
                    showEngineFullInput(engineBackup);
                } else if (1 == carTypeMode && 1 != carTypeModeOld) {
                    showEngineFullInput(engineBackup);
                } else if (1 != carTypeMode && 1 == carTypeModeOld) {
                    setEngineNumberInput(carTypeMode, engineBackup);
                } else if (carTypeMode > carTypeModeOld && 1 < carTypeMode && 1 < carTypeModeOld) {
                    setEngineNumberInput(carTypeMode, engineBackup);
                } else if (carTypeMode <= carTypeModeOld && 1 < carTypeMode && 1 < carTypeModeOld) {
                    setEngineNumberInput(carTypeMode, engineBackup);
                }
                // Same rule as the engine input, using the VIN mode in positions 3-4 of the old
                // and new codes.
                int vinModeOld = Integer.parseInt(carTypesOld.substring(3, 5)); // 旧的车架号类型。
                vinBackup = PlateUtils.longerOf(etVin.getText().toString().trim(), vinBackup);
                if (0 == commentCarTypeMode) {
                    rlVinInput.setVisibility(View.GONE);
                    etVin.setText("");
                } else if (0 == vinModeOld && 0 != commentCarTypeMode) {
                    setVinInput(commentCarTypeMode, vinBackup);
                } else if (1 == vinModeOld && 1 == commentCarTypeMode) {
                    showVinFullInput(vinBackup);
                } else if (1 != vinModeOld && 1 == commentCarTypeMode) {
                    showVinFullInput(vinBackup);
                } else if (1 == vinModeOld && 1 != commentCarTypeMode) {
                    setVinInput(commentCarTypeMode, vinBackup);
                } else if (commentCarTypeMode > vinModeOld && 1 < vinModeOld && 1 < commentCarTypeMode) {
                    setVinInput(commentCarTypeMode, vinBackup);
                } else if (commentCarTypeMode <= vinModeOld && 1 < vinModeOld && 1 < commentCarTypeMode) {
                    setVinInput(commentCarTypeMode, vinBackup);
                }
            } else { // 之前为空，直接设置输入框。
                setEngineNumberInput(carTypeMode, null);
                setVinInput(commentCarTypeMode, null);
            }
        } else {
            showEngineFullInput(engineBackup);
            showVinFullInput(vinBackup);
        }
    }

    /**
     * Mirrors setEngineNumberInput for the VIN. Mode 0 hides and clears, 1 or anything outside
     * 3..6 shows full input, and 3..6 keeps the last N characters. For example, mode 6 with
     * "LSV123456789" leaves "456789".
     */
    private void setVinInput(int carTypeMode, String text) {
        if (0 == carTypeMode) {
            rlVinInput.setVisibility(View.GONE);
            etVin.setText("");
        } else if (1 == carTypeMode || (3 > carTypeMode || carTypeMode > 6)) {
            showVinFullInput(text);
        } else {
            String vinMode = PlateUtils.toChineseNumeral(carTypeMode);
            etVin.setHint("请输入车架号后" + vinMode + "位");
            rlVinInput.setVisibility(View.VISIBLE);
            vinLengthMode = carTypeMode;
            if (text != null) {
                if (text.length() >= carTypeMode) {
                    etVin.setText(text.substring(text.length() - carTypeMode));
                } else {
                    etVin.setText(text);
                }
            }
        }
    }

    /**
     * Resets engineLengthMode to 0, so submit checks a length of 4 to 20 instead of an exact
     * count. The cursor goes to the end of the restored text.
     */
    private void showEngineFullInput(String engineText) {
        engineLengthMode = 0;
        rlEngineInput.setVisibility(View.VISIBLE);
        etEngineNumber.setHint("请输入完整发动机号");
        if (engineText != null) {
            etEngineNumber.setText(engineText);
            etEngineNumber.setSelection(engineText.length());
        }
    }

    /**
     * VIN counterpart of showEngineFullInput: vinLengthMode 0 means submit accepts 4 to 20
     * characters.
     */
    private void showVinFullInput(String vinText) {
        vinLengthMode = 0;
        rlVinInput.setVisibility(View.VISIBLE);
        etVin.setHint("请输入完整车架号");
        if (vinText != null) {
            etVin.setText(vinText);
            etVin.setSelection(vinText.length());
        }
    }

    private void showTjWebsiteDialog() {
        CustomDialog confirmDialog = new CustomDialog(this,
                "如果没有天津智能交通网账号，可通过www.tjits.cn注册", R.string.tj_dialog_ok,
                R.string.tj_dialog_cancel);
        confirmDialog.setButtonListener(new TjWebsiteDialogListener(this, confirmDialog));
        confirmDialog.show();
    }

    /**
     * In edit mode the new bean gets the edited car's id and QueryListActivity is started with 1.
     * In add mode it is started with 0 and the bean has no id set here.
     */
    protected void goQueryList(CarDetailBean carDetailBean) {
        if (carDetail != null) {
            carDetailBean.setCarid(carDetail.getCarid());
            QueryListActivity.start(this, carDetailBean, 1);
        } else {
            QueryListActivity.start(this, carDetailBean, 0);
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        setContentView(LayoutInflater.from(this).inflate(R.layout.car_add_layout, null));
        // A non-null carDetail puts the screen in edit mode. initViews, onTextChanged and
        // goQueryList all check it later.
        carDetail = (CarDetailBean) getIntent().getSerializableExtra("bean");
        // The same instance is set on the plate field below as its transformation method.
        plateTransformation = new PlateTransformationMethod();
        interceptLayout = (InterceptEventRelativeLayout) findViewById(R.id.layout_intercept);
        interceptLayout.setOnClickListener(this);
        keyBoard = (KeyBored) findViewById(R.id.carsInfoInputKeyBored);
        rlCarTypeBox = (RelativeLayout) findViewById(R.id.carTypeBox);
        rlCarTypeBox.setOnClickListener(this);
        tvCarType = (TextView) findViewById(R.id.carTypeName);
        rlHelpPanel = (RelativeLayout) findViewById(R.id.helpPanel);
        rlHelpPanel.setOnClickListener(this);
        tvCarName = (TextView) findViewById(R.id.carName);
        etVin = (EditText) findViewById(R.id.carVINInput);
        etVin.setOnClickListener(this);
        etVin.setOnFocusChangeListener(this);
        rlCarModel = (RelativeLayout) findViewById(R.id.carModel);
        rlVinInput = (RelativeLayout) findViewById(R.id.VINInputBox);
        rlEngineInput = (RelativeLayout) findViewById(R.id.engineNumberInputBox);
        rlCarTypeRow = (RelativeLayout) findViewById(R.id.carTypeRow);
        rlCity = (RelativeLayout) findViewById(R.id.carCity);
        tvCity = (TextView) findViewById(R.id.carCityText);
        tvPlateProvince = (TextView) findViewById(R.id.carPlateProvinceText);
        tvPlateProvince.setOnClickListener(this);
        rlPlateProvince = (RelativeLayout) findViewById(R.id.carPlateProvince);
        rlPlateProvince.setOnClickListener(this);
        etPlateNumber = (EditText) findViewById(R.id.carPlateNumberInput);
        etPlateNumber.setOnClickListener(this);
        etPlateNumber.addTextChangedListener(this);
        etPlateNumber.setTransformationMethod(plateTransformation);
        etPlateNumber.setOnFocusChangeListener(this);
        etEngineNumber = (EditText) findViewById(R.id.carEngineNumberInput);
        etEngineNumber.setOnClickListener(this);
        etEngineNumber.setOnFocusChangeListener(this);
        etComment = (EditText) findViewById(R.id.carComment);
        etComment.setOnClickListener(this);
        etComment.requestFocus();
        etComment.setOnFocusChangeListener(this);
        btnSubmit = (Button) findViewById(R.id.submitBtn);
        btnSubmit.setOnClickListener(this);
        rlCarModel.setOnClickListener(this);
        rlCity.setOnClickListener(this);
        ivClearVin = (ImageView) findViewById(R.id.clearVin);
        ivClearEngine = (ImageView) findViewById(R.id.clearEngine);
        ivClearVinHelp = (ImageView) findViewById(R.id.clearVinHelp);
        ivClearTjHelp = (ImageView) findViewById(R.id.clearTjHelp);
        ivClearVin.setOnClickListener(this);
        ivClearEngine.setOnClickListener(this);
        ivClearVinHelp.setOnClickListener(this);
        ivClearTjHelp.setOnClickListener(this);
        etTjUsername = (EditText) findViewById(R.id.car_tj_username_input);
        etTjPassword = (EditText) findViewById(R.id.car_tj_password_input);
        rlTjUsername = (RelativeLayout) findViewById(R.id.car_tj_username_row);
        rlTjPassword = (RelativeLayout) findViewById(R.id.car_tj_password_row);
        // Edit mode rebuilds the form from the saved bean. The joined strings are split with the
        // same separators that submit used to join them: commas for names, ids and abbreviations,
        // "|" for the type fields.
        if (carDetail != null) {
            String carlibId = carDetail.getCarlibId();
            String carlibPic = carDetail.getCarlibPic();
            String comment = carDetail.getRemarks();
            String vin = carDetail.getVin();
            String engineNumber = carDetail.getEngineNum();
            String plateNumberTemp = carDetail.getPlateNum();
            String carCityNames = carDetail.getCarCityNames();
            String multiCityCarTypes = carDetail.getCarCitysCarType();
            String carTypeTemp = carDetail.getCarChoosedCarType();
            String carCitysID = carDetail.getCarCitysID();
            String typeTemp = carDetail.getType();
            String appendTypeTemp = carDetail.getAppendtype();
            String belongKeysTemp = carDetail.getCarCityBlongKeys();
            String tjUserName = carDetail.getUsername();
            String tjPassword = carDetail.getPassword();
            String carclassid = carDetail.getCarclassid();
            String carclassname = carDetail.getCarclassname();

            if (!TextUtils.isEmpty(carCityNames)) {
                String[] cityNames = carCityNames != null ? carCityNames.split(",") : null;
                String[] cityIds = carCitysID != null ? carCitysID.split(",") : null;
                String[] carCitysCarTypes = multiCityCarTypes != null ? multiCityCarTypes
                        .split("\\|") : null;
                String[] types = typeTemp != null ? typeTemp.split("\\|") : null;
                String[] belongKeys = belongKeysTemp != null ? belongKeysTemp.split(",") : null;
                // The -1 limit keeps trailing empty entries. "a||" splits into three entries
                // instead of one, so empty append types still line up with their cities by index.
                String[] appendTypes = appendTypeTemp != null ? appendTypeTemp.split("\\|", -1) : null;

                List<CitysBean> citysBeans = new ArrayList<CitysBean>();

                if (cityNames != null && cityIds != null && carCitysCarTypes != null && types != null &&
                        belongKeys != null && appendTypes != null) {
                    // The loop carries the smallest value forward, so length ends as the minimum
                    // of the six array lengths. With lengths 2, 2, 3, 2, 2, 2 it gives 2, and no
                    // index below runs past a shorter array.
                    int[] array = {cityNames.length, cityIds.length, carCitysCarTypes.length,
                            types.length, belongKeys.length, appendTypes.length};
                    int length = 0;
                    for (int i = 0; i < array.length - 1; i++) {
                        if (array[i] < array[i + 1]) {
                            length = array[i];
                            array[i + 1] = length;
                        } else
                            length = array[i + 1];
                    }

                    // A non-numeric city id stops the whole restore before cityBean is replaced,
                    // so the city list stays empty and only the log records it.
                    try {
                        for (int i = 0; i < length; i++) {
                            CitysBean citysBean = new CitysBean();
                            citysBean.setCityname(cityNames[i]);
                            citysBean.setCityid(Integer.parseInt(cityIds[i]));
                            citysBean.setCartype(carCitysCarTypes[i]);
                            citysBean.setType(types[i]);
                            citysBean.setAppendtype(appendTypes[i]);
                            citysBean.setAbbreviation(belongKeys[i]);
                            citysBeans.add(citysBean);
                        }
                        cityBean.setCitysBean(citysBeans);
                        fillCities(cityBean, true);
                        // Writes the saved name string over the one fillCities joined from the
                        // same names.
                        tvCity.setText(carCityNames);
                    } catch (NumberFormatException e) {
                        Log.i(logTag, e.toString(), e);
                    }
                }
            } else if (carCitysID != null) {
                String[] cityIdList = carCitysID.split(",");
                try {
                    new CarCityQueryTask(this, cityIdList).execute();
                } catch (Exception e) {
                    Log.i(logTag, e.toString(), e);
                }
            }

            // Runs after fillCities, which empties both Tianjin fields, so the saved account
            // restored here is not wiped on this path.
            if (appendTypeTemp != null && appendTypeTemp.contains("11")) { // 需要填写天津用户名。
                rlTjUsername.setVisibility(View.VISIBLE);
                rlTjPassword.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(tjUserName)) {
                    etTjUsername.setText(tjUserName);
                    etTjUsername.setSelection(tjUserName.length());
                }
                if (!TextUtils.isEmpty(tjPassword)) {
                    etTjPassword.setText(tjPassword);
                    etTjPassword.setSelection(tjPassword.length());
                }

            } else {
                etTjUsername.setText("");
                etTjPassword.setText("");
                rlTjUsername.setVisibility(View.GONE);
                rlTjPassword.setVisibility(View.GONE);
            }

            // Placed after fillCities, so the saved plate type replaces the "小型汽车" default that
            // fillCities may have set.
            if (!TextUtils.isEmpty(carTypeTemp)) {
                tvCarType.setText(carTypeTemp);
                rlCarTypeBox.setVisibility(View.VISIBLE);
            } else {
                tvCarType.setText("");
                rlCarTypeBox.setVisibility(View.GONE);
            }

            // Overwrites the values fillCities just set with the saved strings, unchanged.
            cityBelongKeys = belongKeysTemp;    // 所属省简称key。
            cityIds = carCitysID; // 城市ID。

            // The model name is looked up off the main thread; CarModelQueryTask reads carLibId,
            // so it is assigned before the task starts.
            if (carlibId != null) {
                carLibId = carlibId; // 车型ID。
                new CarModelQueryTask(this).execute();
            }
            if (carlibPic != null) {
                carLibPic = carlibPic; // 车型图片路径。
            }
            if (!TextUtils.isEmpty(carclassid)) {
                this.carClassId = carclassid;
            }
            if (!TextUtils.isEmpty(carclassname)) {
                this.carClassName = carclassname;
            }
            // The saved numbers are written after fillCities, whose first fillPlateNumber call
            // passes null text, so they appear in full rather than trimmed.
            if (!TextUtils.isEmpty(vin)) {
                etVin.setText(vin);
                etVin.setSelection(vin.length());
            }
            if (!TextUtils.isEmpty(comment)) {
                etComment.setText(comment);
                etComment.setSelection(comment.length());
            }
            if (!TextUtils.isEmpty(engineNumber)) {
                etEngineNumber.setText(engineNumber);
                etEngineNumber.setSelection(engineNumber.length());
            }
            // The saved plate is split at its first character: province label plus the rest.
            // Setting the plate text fires onTextChanged, which sets plateTyped, while carDetail
            // keeps the lookup from running.
            if (!TextUtils.isEmpty(plateNumberTemp)) {
                etPlateNumber.setText(plateNumberTemp.substring(1));
                etPlateNumber.setSelection(plateNumberTemp.substring(1).length());
                tvPlateProvince.setText(plateNumberTemp.subSequence(0, 1));
            }
        } else { // 添加车辆时加载车型数据。
            // Add mode: the callback gets a CityInfo, and fillLocatedCity turns it into the chosen
            // city and plate province.
            CarLibLoader.load(false, new CarInfoCallback(this));
        }

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Backups start from whatever the fields hold now, so in edit mode the first mode change
        // can still restore the saved numbers.
        vinBackup = etVin.getText().toString().trim();
        engineBackup = etEngineNumber.getText().toString().trim();
        plateTypePicker = new PlateTypePicker(this);
        keyBoard.setKeyBoardListener(new KeyBoardListener(this));
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing the field returns early and does not mark the plate as typed.
        if (s.length() == 0)
            return;
        plateTyped = true;
        // The lookup runs only for the first character typed into an empty field in add mode, and
        // only while no city was picked by hand. Any later edit skips it.
        if (cityChosen || carDetail != null || s.length() != 1 || before != 0)
            return;
        String province = tvPlateProvince.getText().toString();
        // For the four provinces in this string the province alone finds the city. Other provinces
        // use province plus the upper-cased first letter: "粤" and "b" give "粤B".
        if ("京沪津渝".contains(province)) {
            new PlateProvinceQueryTask(this, false).execute(province);
        } else {
            String regex = province + s.toString().toUpperCase();
            new PlateProvinceQueryTask(this, true).execute(regex);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each of the four fields logs its name under "add" when it gains focus, in edit mode as
        // well.
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.carVINInput:
                    ClientLogger.log(this, "add", "VIN");
                    break;
                case R.id.carEngineNumberInput:
                    ClientLogger.log(this, "add", "enginenumber");
                    break;
                case R.id.carPlateNumberInput:
                    ClientLogger.log(this, "add", "platenumber");
                    break;
                case R.id.carComment:
                    ClientLogger.log(this, "add", "note");
                    break;
            }
        }
    }

    @Override
    protected final void initViews(Bundle savedInstanceState) {
        // Edit mode shows the update title and a delete button on the right, whose click reaches
        // onClick as title_right_image_btn.
        if (carDetail != null) {
            getTitleView().getTitleTextView().setText(R.string.car_update_title);
            getTitleView().getTitleRightImageBtn().setVisibility(View.VISIBLE);
            getTitleView().getTitleRightImageBtn().setImageResource(R.drawable.car_delete_btn_bg);
            getTitleView().getTitleRightImageBtn().setOnClickListener(this);
        } else {
            getTitleView().getTitleTextView().setText(R.string.car_add_title);
        }
        getTitleView().getTitleLeftImageBtn().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            // Hides the province keyboard before asking, then deletes through
            // DeleteConfirmListener only if confirmed.
            case R.id.title_right_image_btn:
                ClientLogger.log(this, "modify", "delete");
                keyBoard.setVisibility(View.GONE);
                CustomDialog dialogRight = new CustomDialog(this, "确定要删除车辆吗？",
                        R.string.confirm_ok, R.string.confirm_cancel);
                dialogRight.setButtonListener(new DeleteConfirmListener(this, dialogRight));
                dialogRight.show();
                break;
            case R.id.title_left_image_btn:
                onBackPressed();
                break;// 单击返回按钮。
            case R.id.carCity:
                ClientLogger.log(this, "add", "city");
                // Request code 2; the picked cities come back in onActivityResult.
                CityFirstPageListActivity.start(this, 2, cityBean, false);
                break;
            case R.id.carTypeBox:
                ClientLogger.log(this, "add", "platetype");
                // The picker gets the car type label and the current cities.
                plateTypePicker.showPlateTypes(tvCarType, cityBean);
                break;
            case R.id.layout_intercept:
                ClientLogger.log(this, "add", "provincecode");
                interceptLayout.setVisibility(View.GONE);
                break;
            case R.id.carModel:
                ClientLogger.log(this, "add", "model");
                // Request code 3; the picked model comes back in onActivityResult.
                CarsFirstPageListActivity.launch(this, 3);
                break;
            // Both of these views open the help panel and hide the soft keyboard; tapping the
            // panel or pressing back closes it.
            case R.id.clearEngine:
                inputMethodManager.hideSoftInputFromWindow(tvPlateProvince.getWindowToken(), 0);
                rlHelpPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.clearVin:
                inputMethodManager.hideSoftInputFromWindow(tvPlateProvince.getWindowToken(), 0);
                rlHelpPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.clearVinHelp:
                showTjWebsiteDialog();
                break;
            case R.id.clearTjHelp:
                showTjWebsiteDialog();
                break;
            case R.id.helpPanel:
                rlHelpPanel.setVisibility(View.GONE);
                break;
            // Checks run in a fixed order and stop at the first failure with a toast: city, plate
            // province, plate, engine number, VIN, then the Tianjin account. A check on a hidden
            // row is skipped, so a hidden engine or VIN field passes whatever text it holds.
            case R.id.submitBtn:
                String plateProvince = tvPlateProvince.getText().toString();
                String plateNumberInput = etPlateNumber.getText().toString();
                String cityName = tvCity.getText().toString();
                String engineNumberInput = etEngineNumber.getText().toString();
                vinCode = etVin.getText().toString();
                String carTypeTemp = tvCarType.getText().toString();
                String carCityNameTemp = tvCity.getText().toString();
                String tjUserName = etTjUsername.getText().toString();
                String tjPassword = etTjPassword.getText().toString();

                if (TextUtils.isEmpty(cityIds) || "0".equals(cityIds) || TextUtils.isEmpty(cityName)) {
                    ToastUtil.show(AddAndUpdateCarActivity.this, "请选择查询城市");
                    inputMethodManager.hideSoftInputFromWindow(tvPlateProvince.getWindowToken(), 0);
                    return;
                }
                if (TextUtils.isEmpty(plateProvince)) {
                    ToastUtil.show(AddAndUpdateCarActivity.this, "请选择车牌号归属地");
                    interceptLayout.setVisibility(View.VISIBLE);
                    inputMethodManager.hideSoftInputFromWindow(tvPlateProvince.getWindowToken(), 0);
                    return;
                }
                // The plate part must be exactly six characters with an ASCII letter first:
                // "a12345" passes, while "12345A" and "A1234" fail.
                if (TextUtils.isEmpty(plateNumberInput) || plateNumberInput.length() != 6) {
                    etPlateNumber.requestFocus();
                    etPlateNumber.setSelection(plateNumberInput.length());
                    inputMethodManager.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    ToastUtil.show(AddAndUpdateCarActivity.this, "请输入正确的车牌号");
                    return;
                }
                char first = plateNumberInput.charAt(0);
                boolean isLetter = (first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z');
                if (!isLetter) {
                    etPlateNumber.requestFocus();
                    etPlateNumber.setSelection(plateNumberInput.length());
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    ToastUtil.show(AddAndUpdateCarActivity.this, "请输入正确的车牌号");
                    return;
                }
                // Full input (mode 0) takes 4 to 20 characters. A last-N mode takes exactly N, so
                // mode 4 rejects "345" and accepts "2345". An empty field shows its current hint.
                if (rlEngineInput.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(engineNumberInput)) {
                        etEngineNumber.requestFocus();
                        etEngineNumber.setSelection(engineNumberInput.length());
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        String hint = etEngineNumber.getHint().toString();
                        ToastUtil.show(AddAndUpdateCarActivity.this, hint);
                        return;
                    } else if (engineLengthMode == 0
                            && (engineNumberInput.length() < 4 || engineNumberInput.length() > 20)) {
                        etEngineNumber.requestFocus();
                        etEngineNumber.setSelection(engineNumberInput.length());
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        ToastUtil.show(AddAndUpdateCarActivity.this, etEngineNumber.getHint().toString());
                        return;
                    } else if (engineLengthMode == 1
                            && (engineNumberInput.length() < 4 || engineNumberInput.length() > 20)) {
                        etEngineNumber.requestFocus();
                        etEngineNumber.setSelection(engineNumberInput.length());
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        ToastUtil.show(AddAndUpdateCarActivity.this, etEngineNumber.getHint().toString());
                        return;
                    } else if (engineLengthMode > 1 && engineNumberInput.length() != engineLengthMode) {
                        etEngineNumber.requestFocus();
                        etEngineNumber.setSelection(engineNumberInput.length());
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        // The mode is turned into a key by prefixing "0": mode 5 gives "05" and
                        // the hint "请输入发动机号后五位". Only modes 3 to 6 are ever stored here, so one of
                        // those hints is always found.
                        String mode = "0" + engineLengthMode;
                        String hint = null;
                        if ("00".equals(mode)) {
                            hint = null;
                        } else if ("01".equals(mode)) {
                            hint = "请输入完整发动机号";
                        } else if ("03".equals(mode)) {
                            hint = "请输入发动机号后三位";
                        } else if ("04".equals(mode)) {
                            hint = "请输入发动机号后四位";
                        } else if ("05".equals(mode)) {
                            hint = "请输入发动机号后五位";
                        } else if ("06".equals(mode)) {
                            hint = "请输入发动机号后六位";
                        }
                        ToastUtil.show(AddAndUpdateCarActivity.this, hint);
                        return;
                    }
                }

                // Same length rules for the VIN, using vinLengthMode and the VIN hints.
                if (rlVinInput.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(vinCode)) {
                        etVin.requestFocus();
                        etVin.setSelection(vinCode.length());
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        ToastUtil.show(AddAndUpdateCarActivity.this, etVin.getHint().toString());
                        return;
                    } else if (!TextUtils.isEmpty(vinCode)) {
                        if (vinLengthMode == 0 && (vinCode.length() < 4 || vinCode.length() > 20)) {
                            etVin.requestFocus();
                            etVin.setSelection(vinCode.length());
                            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            String hint = etVin.getHint().toString();
                            ToastUtil.show(AddAndUpdateCarActivity.this, hint);
                            return;
                        } else if (vinLengthMode == 1 && (vinCode.length() < 4 || vinCode.length() > 20)) {
                            etVin.requestFocus();
                            etVin.setSelection(vinCode.length());
                            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            String hint = etVin.getHint().toString();
                            ToastUtil.show(AddAndUpdateCarActivity.this, hint);
                            return;
                        } else if (vinLengthMode > 1 && vinCode.length() != vinLengthMode) {
                            etVin.requestFocus();
                            etVin.setSelection(vinCode.length());
                            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                            String mode = "0" + vinLengthMode;
                            String hint = null;
                            if ("00".equals(mode)) {
                                hint = null;
                            } else if ("01".equals(mode)) {
                                hint = "请输入完整车架号";
                            } else if ("03".equals(mode)) {
                                hint = "请输入车架号后三位";
                            } else if ("04".equals(mode)) {
                                hint = "请输入车架号后四位";
                            } else if ("05".equals(mode)) {
                                hint = "请输入车架号后五位";
                            } else if ("06".equals(mode)) {
                                hint = "请输入车架号后六位";
                            }
                            ToastUtil.show(AddAndUpdateCarActivity.this, hint);
                            return;
                        }
                    }
                }
                // For example, province "京" and input "a12345" give "京A12345". initData splits it
                // at the first character again.
                plateNumber = plateProvince + plateNumberInput.toUpperCase();
                engineNumber = engineNumberInput;

                String carCitysCarType4Add = null;
                String typesForAdd = null;
                String appendTypes = null;

                // Unlike fillCities, every city's cartype is joined here, including "-1". This
                // keeps one entry per city so the index-based restore in initData stays aligned.
                List<CitysBean> citysBeans = cityBean.getCitysBean();
                if (citysBeans != null && citysBeans.size() > 0) {
                    for (CitysBean citysBean : citysBeans) {
                        if (carCitysCarType4Add == null) {
                            carCitysCarType4Add = citysBean.getCartype();
                        } else {
                            carCitysCarType4Add += "|" + citysBean.getCartype();
                        }
                        if (typesForAdd == null) {
                            typesForAdd = citysBean.getType();
                        } else {
                            typesForAdd += "|" + citysBean.getType();
                        }
                        if (appendTypes == null) {
                            appendTypes = citysBean.getAppendtype();
                        } else {
                            appendTypes += "|" + citysBean.getAppendtype();
                        }
                    }
                }
                // Checked only after the loop, because the append types come from the joined
                // per-city values. Any city whose append type contains "11" makes both username
                // and password required.
                if (appendTypes != null && appendTypes.contains("11")) {
                    if (TextUtils.isEmpty(tjUserName)) {
                        ToastUtil.show(AddAndUpdateCarActivity.this, "请输入天津智能交通网用户名");
                        inputMethodManager.hideSoftInputFromWindow(etTjUsername.getWindowToken(), 0);
                        return;
                    } else if (TextUtils.isEmpty(tjPassword)) {
                        ToastUtil.show(AddAndUpdateCarActivity.this, "请输入天津智能交通网密码");
                        inputMethodManager.hideSoftInputFromWindow(etTjPassword.getWindowToken(), 0);
                        return;
                    }
                }

                // Packs every field into a new bean. The car id is added later, in goQueryList,
                // and only in edit mode.
                CarDetailBean carDetailBean = new CarDetailBean();
                carDetailBean.setCarCitysID(cityIds); // ","间隔
                carDetailBean.setCarCityNames(carCityNameTemp); // ","间隔
                carDetailBean.setCarlibId(carLibId);
                carDetailBean.setCarclassid(carClassId); // 车型大分类Id。
                carDetailBean.setCarclassname(carClassName); // 车型大分类名称。
                carDetailBean.setPlateNum(plateNumber);
                carDetailBean.setVin(vinCode);
                carDetailBean.setCarlibPic(carLibPic);
                carDetailBean.setRemarks(etComment.getText().toString());
                carDetailBean.setEngineNum(engineNumber);
                carDetailBean.setCarCitysCarType(carCitysCarType4Add);
                carDetailBean.setCarChoosedCarType(carTypeTemp);
                carDetailBean.setType(typesForAdd);
                carDetailBean.setAppendtype(appendTypes);
                carDetailBean.setCarCityBlongKeys(cityBelongKeys);
                carDetailBean.setUsername(etTjUsername.getText().toString());
                carDetailBean.setPassword(etTjPassword.getText().toString());

                goQueryList(carDetailBean);
                break;
            case R.id.carPlateProvinceText:
                ClientLogger.log(this, "add", "provincecode");
                // Shows the province keyboard overlay; KeyBoardListener hides it again on any key.
                interceptLayout.setVisibility(View.VISIBLE);
                inputMethodManager.hideSoftInputFromWindow(tvPlateProvince.getWindowToken(), 0);
                break;
            case R.id.car_tj_username_row:
                ClientLogger.log(this, "add", "tjname");
                break;
            case R.id.car_tj_password_row:
                ClientLogger.log(this, "add", "tjpassword");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean issuccess = false;
        String successmsg = null;
        // A hand-picked city sets cityChosen, which stops plate lookups from replacing it.
        // needPlate false leaves the province label as it is.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            cityChosen = true;
            cityBean = (CityFirstPageBean) data.getSerializableExtra("select_city_bean");
            fillCities(cityBean, false);
        }
        if (requestCode == 3 && resultCode == RESULT_OK) {
            CarsBean selectedCar = (CarsBean) data.getSerializableExtra("CARS_KEY");
            String carName = selectedCar.getName();
            int carId = selectedCar.getId();
            String carPic = selectedCar.getPic();
            String carClassId = selectedCar.getClassesid();
            String carClassName = selectedCar.getClassesname();
            // Missing class id and name are stored as empty strings rather than null. The model
            // name shows only when it is non-empty.
            if (TextUtils.isEmpty(carClassId)) {
                carClassId = "";
            }
            if (TextUtils.isEmpty(carClassName)) {
                carClassName = "";
            }
            this.carClassId = carClassId;
            this.carClassName = carClassName;
            this.carLibId = String.valueOf(carId);
            this.carLibPic = carPic;
            if (!TextUtils.isEmpty(carName)) {
                tvCarName.setText(carName);
            }
        }

        // issuccess is read only when the extra exists, and successmsg only when issuccess is
        // present too. With no data both stay at their defaults: false and null.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            if (data != null) {
                if (data.hasExtra("issuccess")) {
                    issuccess = data.getBooleanExtra("issuccess", false);
                } else {
                    issuccess = false;
                }
                if (data.hasExtra("issuccess")) {
                    successmsg = data.getStringExtra("successmsg");
                }
            }
            if (issuccess) {
                Intent intent = new Intent();
                if (data != null) {
                    // -1 is the default meaning no car id came back, in which case none is
                    // forwarded.
                    int intExtra = data.getIntExtra("REQULT_CAR_ID", -1);
                    if (intExtra != -1) {
                        intent.putExtra("REQULT_CAR_ID", intExtra);
                    }
                }
                intent.putExtra("issuccess", true);
                setResult(RESULT_OK, intent);
                finish();
                // State 1 is recorded after finish; back never checks for it.
                resultState = 1;
            } else {
                // A failure message containing "服务器开小差了" becomes state 2, any other message state
                // 3. An empty message leaves the state unchanged.
                if (!TextUtils.isEmpty(successmsg)) {
                    if (successmsg.contains("服务器开小差了")) {
                        resultState = 2;
                    } else {
                        resultState = 3;
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // An open help panel takes the first back press and only closes.
        if (rlHelpPanel.getVisibility() == View.VISIBLE) {
            rlHelpPanel.setVisibility(View.GONE);
        } else {
            // State 2 reports issuccess false and closes at once. State 3 reports the same result
            // but first shows a dialog through PlateUtils.showResultDialog. Any other state asks
            // for confirmation.
            if (resultState == 2) {
                Intent intenlog = new Intent();
                intenlog.putExtra("issuccess", false);
                setResult(RESULT_OK, intenlog);
                finish();
                ClientLogger.log(this, "all", "back");
            } else if (resultState == 3) {
                Intent intentLogback = new Intent();
                intentLogback.putExtra("issuccess", false);
                setResult(RESULT_OK, intentLogback);
                String dialogTitleMessage = "车辆信息貌似输错啦，不再检查下么？";
                PlateUtils.showResultDialog(this, dialogTitleMessage, R.string.car_continue_query,
                        R.string.car_query_cancel);
            } else {
                String titleMessage = getString(R.string.car_confirm_back_message);
                PlateUtils.showResultDialog(this, titleMessage, R.string.confirm_ok,
                        R.string.confirm_cancel);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relies on inputMethodManager and tvPlateProvince having been set in initData.
        inputMethodManager.hideSoftInputFromWindow(tvPlateProvince.getWindowToken(), 0);
    }

    /**
     * The Tianjin account dialog: the left button ("去注册") opens the registration site, the
     * right one only closes the dialog.
     */
    static final class TjWebsiteDialogListener implements CustomDialog.DialogButtonListener {
        private final AddAndUpdateCarActivity activity;
        private final CustomDialog dialog;

        TjWebsiteDialogListener(AddAndUpdateCarActivity activity, CustomDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onLeftClick() {
            dialog.dismiss();
            // The registration page is opened with ACTION_VIEW after the dialog is closed.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.tjits.cn")));
        }

        @Override
        public void onRightClick() {
            dialog.dismiss();
        }
    }

    /**
     * The delete dialog: the left button ("确定") deletes the car on the server and, on status "0",
     * locally, tells the other screens and closes this one.
     */
    static final class DeleteConfirmListener implements CustomDialog.DialogButtonListener {
        private final AddAndUpdateCarActivity activity;
        private final CustomDialog dialog;

        DeleteConfirmListener(AddAndUpdateCarActivity activity, CustomDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void onLeftClick() {
            dialog.dismiss();
            ClientLogger.log(activity, "modify", "deleteconfirm");
            // The request runs off the main thread with the id of the car being edited. Any
            // exception becomes a null result, which shows the network toast.
            new AsyncTask<Void, Void, BaseRequestResultBean>() {
                @Override
                protected BaseRequestResultBean doInBackground(Void... params) {
                    try {
                        return DataAccess.getWeizhangApi(activity).submitRequest(String.valueOf(activity.carDetail.getCarid()));
                    } catch (Exception e) {
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(BaseRequestResultBean result) {
                    if (result == null) {
                        ToastUtil.show(activity, "网络不给力，请稍后重试");
                    } else if ("0".equals(result.getStatus())) {
                        // The local copy is deleted and the other screens are told before this
                        // screen returns RESULT_OK with no data.
                        DataAccess.getLocalDataDao(activity).deleteCar(activity.carDetail);
                        CarInfoChangeObserver.sendCarInfoChangeBroadcast(-1L, activity);
                        activity.setResult(RESULT_OK);
                        activity.finish();
                    } else {
                        ToastUtil.show(activity, result.getStatusmsg());
                    }
                }
            }.execute();
        }

        @Override
        public void onRightClick() {
            dialog.dismiss();
        }
    }

    /** Rebuilds the chosen cities of a saved car that only kept their ids. */
    static final class CarCityQueryTask extends AsyncTask<Void, Void, List<CitysBean>> {
        private final AddAndUpdateCarActivity activity;
        private final String[] cityIds;

        CarCityQueryTask(AddAndUpdateCarActivity activity, String[] cityIds) {
            this.activity = activity;
            this.cityIds = cityIds;
        }

        @Override
        protected List<CitysBean> doInBackground(Void... params) {
            // Uses the ids from the saved bean as they stand as the query keys.
            return DataAccess.getLocalDataDao(activity).getCitiesByNames(cityIds);
        }

        @Override
        protected void onPostExecute(List<CitysBean> citys) {
            // An empty or null result, or a screen already closing, leaves the form as it is.
            // Otherwise the found cities replace the list and may set the plate province.
            if (citys != null && !citys.isEmpty() && !activity.isFinishing()) {
                activity.cityBean.setCitysBean(citys);
                activity.fillCities(activity.cityBean, true);
            }
        }
    }

    /** Shows the name of the saved car model, looked up by its car library id. */
    static final class CarModelQueryTask extends AsyncTask<Void, Void, String> {
        private final AddAndUpdateCarActivity activity;

        CarModelQueryTask(AddAndUpdateCarActivity activity) {
            this.activity = activity;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Reads carLibId when the task runs, so it uses the id assigned in initData.
            return DataAccess.getLocalDataDao(activity).getStringValue(activity.carLibId);
        }

        @Override
        protected void onPostExecute(String carName) {
            // A missing name keeps the label unchanged, and nothing is set once the screen is
            // finishing.
            if (!TextUtils.isEmpty(carName) && !activity.isFinishing()) {
                activity.tvCarName.setText(carName);
            }
        }
    }

    /** In add mode the located city prefills the city and plate fields. */
    static final class CarInfoCallback implements Action1<CityInfo> {
        private final AddAndUpdateCarActivity activity;

        CarInfoCallback(AddAndUpdateCarActivity activity) {
            this.activity = activity;
        }

        @Override
        public void call(CityInfo cityInfo) {
            // A screen that is already closing ignores the late result; a null CityInfo is ignored
            // by fillLocatedCity itself.
            if (!activity.isFinishing()) {
                activity.fillLocatedCity(cityInfo);
            }
        }
    }

    /**
     * The province keyboard: any key closes it; a pressed province (not the close key, 1) becomes
     * the plate province.
     */
    static final class KeyBoardListener implements KeyBored.KeyCallback {
        private final AddAndUpdateCarActivity activity;

        KeyBoardListener(AddAndUpdateCarActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onKeyPressed(String key, int backFourOrDonePressed) {
            activity.interceptLayout.setVisibility(View.GONE);
            // An empty key is ignored, so only a real province replaces the label; the chosen key
            // is also logged.
            if (backFourOrDonePressed != 1 && !TextUtils.isEmpty(key)) {
                activity.tvPlateProvince.setText(key);
                ClientLogger.log(activity, "add", "provincecodeselected", key);
            }
        }
    }

    /**
     * Finds the city of a plate: by the province alone for 京沪津渝, else by province plus first
     * letter. A found city becomes the only chosen city, unless a city was picked by hand
     * meanwhile; the province label is kept.
     */
    static final class PlateProvinceQueryTask extends AsyncTask<String, Void, CitysBean> {
        private final AddAndUpdateCarActivity activity;
        private final boolean byPlatePrefix;

        PlateProvinceQueryTask(AddAndUpdateCarActivity activity, boolean byPlatePrefix) {
            this.activity = activity;
            this.byPlatePrefix = byPlatePrefix;
        }

        @Override
        protected CitysBean doInBackground(String... keys) {
            if (byPlatePrefix) {
                // Only the first key is used. byPlatePrefix picks the lookup by province plus
                // letter; otherwise it looks up by province alone.
                return DataAccess.getLocalDataDao(activity).getCityByCode(keys[0]);
            }
            return DataAccess.getLocalDataDao(activity).getCityByKey(keys[0]);
        }

        @Override
        protected void onPostExecute(CitysBean city) {
            // cityChosen is checked again here because the user may pick a city by hand while the
            // lookup runs. fillCities gets needPlate false, so the province label stays as typed.
            if (city == null || activity.cityChosen || activity.isFinishing()) {
                return;
            }
            List<CitysBean> citys = new ArrayList<CitysBean>();
            citys.add(city);
            activity.cityBean.setCitysBean(citys);
            activity.fillCities(activity.cityBean, false);
        }
    }
}
