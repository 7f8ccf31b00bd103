/*
 * Lists the jgj entries handed over by VolationCorrectActivity. A tapped entry that has info is
 * forwarded, together with the car id, through JumpActionUtils.jumpWithExtras. Entries without
 * info only show a toast.
 */
package com.dortefen.weizhang.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dortefen.android.lib.commons.ToastUtils;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.JgjDetailBean;
import com.dortefen.weizhang.beans.JgjListBean;
import com.dortefen.weizhang.ui.adapters.CityListAdapter;
import com.dortefen.weizhang.utils.JumpActionUtils;

public class VolationCorrectCityActivity extends BaseActivity {

	private long carId;

	private JgjListBean jgjList;

	public static void start(Context context, long carId, JgjListBean jgjListBean) {
		Intent intent = new Intent(context, VolationCorrectCityActivity.class);
		intent.putExtra("CAR_ID_KEY", carId);
		intent.putExtra("JGJ_BEAN_KEY", jgjListBean);
		context.startActivity(intent);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.volation_correct_list_view);
		carId = getIntent().getLongExtra("CAR_ID_KEY", 0);
		// The list arrives as a Serializable extra set by start and is used without a null check,
		// so this screen must be opened through start.
		jgjList = (JgjListBean) getIntent().getSerializableExtra("JGJ_BEAN_KEY");
		
		CityListAdapter adapter = new CityListAdapter(this, jgjList.getJgjDetailBeans());
		
		ListView listView = (ListView) findViewById(R.id.voltaion_city_list);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// pos indexes the same list the adapter was built from.
				JgjDetailBean temp = jgjList.getJgjDetailBeans().get(pos);
				if (!temp.isHasinfo()) {
					ToastUtils.showToast(VolationCorrectCityActivity.this, "暂不支持查询");
					return;
				}
				
				Intent intent = new Intent();
				intent.putExtra("CAR_ID_KEY", carId);
				// The single chosen entry goes under JGJ_BEAN_KEY, the same key
				// VolationCorrectActivity uses for its direct jump.
				intent.putExtra("JGJ_BEAN_KEY", temp);
				
				JumpActionUtils.jumpWithExtras(VolationCorrectCityActivity.this, temp, intent);
			}
			
		});
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setTitleText("选择查询城市");
	}

}
