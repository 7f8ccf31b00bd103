/*
 * Abstract base that reads a target parameter bean from the intent's targetparam extra on create
 * and labels the title jump button from it. On a jump click it logs the bean's parameters and
 * calls JumpActionUtils.jump.
 */
package com.dortefen.weizhang.ui.activitys;

import android.os.Bundle;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.weizhang.BaseActivity;
import com.dortefen.weizhang.beans.TargetParamsBean;
import com.dortefen.weizhang.beans.TitleJumpBean;
import com.dortefen.weizhang.utils.JumpActionUtils;

public abstract class BaseJumpActivity extends BaseActivity {
	private TargetParamsBean targetParams;
	
	@Override
	public void onJumpClick() {
		if(targetParams != null && targetParams.getTitleJumpBean() != null) {
			String legoParams = targetParams.getTitleJumpBean().getLegoparams();
			// comma separated log parameters, the third one is optional
			String[] ss = legoParams != null ? legoParams.split(",") : null;
			// For example "a,b,c" logs with the extra param, "a,b" logs without it, and a single
			// value or null logs nothing; the jump below happens in every case.
			if(ss != null && ss.length > 1) {
					if(ss.length > 2) {
						LegoLogManager.logActionWithParam(BaseJumpActivity.this, ss[0], ss[1], ss[2]);
					} else {
						LegoLogManager.logAction(BaseJumpActivity.this, ss[0], ss[1]);
					}
			}
			JumpActionUtils.jump(BaseJumpActivity.this, targetParams.getTitleJumpBean());
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read after super.onCreate; if the extra is absent, the jump text stays unset and jump
		// clicks do nothing.
		targetParams = (TargetParamsBean)getIntent().getSerializableExtra("targetparam");
		if(targetParams != null) {
			TitleJumpBean titleJumpBean = targetParams.getTitleJumpBean();
			if(titleJumpBean != null) {
				setJumpText(titleJumpBean.getJumpBtnText());
			}
		}
	}
}
