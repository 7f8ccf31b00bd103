/*
 * Collects the distinct plate-type codes that a city page bean allows and shows them as a pick
 * list in a dialog. The choice writes the type's display name into the given TextView and logs it.
 * PlateUtils turns the numeric code strings into names, both for the dialog rows and for the value
 * that is picked.
 */
package com.dortefen.weizhang.business.plate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.TextView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.weizhang.beans.CityFirstPageBean;

import java.util.ArrayList;
import java.util.List;

public class PlateTypePicker {

	/**
	 * Used both to build the dialog and as the context for the selection log call.
	 */
	private Context context;

	public PlateTypePicker(Context context) {
		this.context = context;
	}

	/**
	 * Nothing is shown when the bean has no cities or when no city gives a usable code. Each code
	 * must parse as an integer, or PlateUtils.getPlateTypeNames throws NumberFormatException.
	 */
	public void showPlateTypes(final TextView textView, CityFirstPageBean cityFirstPageBean) {
		List<CityFirstPageBean.CitysBean> citysBeans = cityFirstPageBean.getCitysBean();
		if (citysBeans != null && citysBeans.size() > 0) {
			String cartype = null;
			List<String> availableCarTypeList = new ArrayList<String>();
			for (CityFirstPageBean.CitysBean bean : citysBeans) {
				// Empty codes and the "-1" value are skipped. Every other code is appended to one
				// comma-joined string, because a single city may itself hold several codes.
				if (!TextUtils.isEmpty(bean.getCartype()) && !"-1".equals(bean.getCartype())) {
					if (cartype == null) {
						cartype = bean.getCartype();
					} else {
						cartype += "," + bean.getCartype();
					}
				}
			}
			if (cartype != null) {
				// Splitting and keeping only the first time each code is seen removes duplicates
				// and keeps their order. For example, cities with "02" and "01,02" give
				// "02,01,02", which becomes [02, 01].
				String[] str = cartype.split(",");
				for (int i = 0; i < str.length; i++) {
					if (!availableCarTypeList.contains(str[i])) {
						availableCarTypeList.add(str[i]);
					}
				}
			}
			final String[] plateTypes = new String[availableCarTypeList.size()];
			availableCarTypeList.toArray(plateTypes);
			if (plateTypes.length > 0) {
				new AlertDialog.Builder(context)
				.setItems(PlateUtils.getPlateTypeNames(plateTypes), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The chosen row is mapped back through the same code array. This works
						// because getPlateTypeNames keeps each name at the index of its code.
						String type = PlateUtils.getPlateTypeName(Integer.parseInt(plateTypes[which]));
						textView.setText(type);
						LegoLogManager.logActionWithParam(context, "add", "platetypeselected", type);
					}
				}).setNegativeButton("取消", null).show();
			}
		}
	}
}
