/*
 * Shows a looping wall of prize records. createView, which runs from the BaseHolder constructor,
 * inflates the loop-wall layout and binds mLoopWallView. Each setData call then wraps the given
 * PrizeBean list in a new PrizeAdapter on that view.
 */
package com.dortefen.wbche.holder;

import android.content.Context;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dortefen.wbche.adapter.PrizeAdapter;
import com.dortefen.wbche.holder.base.BaseHolder;
import com.dortefen.wbche.mode.PrizeBean;
import com.dortefen.wbche.view.loopwall.LoopWallView;
import com.dortefen.weizhang.R;

import java.util.List;

public class SignLoopWallHolder extends BaseHolder<List<PrizeBean>> {

    @Bind(R.id.loop_view)
    LoopWallView mLoopWallView;

    public SignLoopWallHolder(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        View view = View.inflate(getContext(), R.layout.holder_sign_loop_wall, null);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    protected void bindData(List<PrizeBean> data) {
        // A fresh adapter replaces the old one on each call, so the wall always shows the latest
        // list given to setData.
        mLoopWallView.setAdapter(new PrizeAdapter(getContext(), data));
    }
}
