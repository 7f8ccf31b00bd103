/*
 * Shows flash-sale goods as pager pages, each with a picture, name, price, sale button, latest
 * winner and an hours-minutes-seconds countdown. goodsList holds the data. instantiateItem reuses
 * a recycled view or inflates a new one, binds it and tracks it in visibleViews, and destroyItem
 * moves it back to recycledViews. The caller drives the clock: tickCountdown lowers every
 * remaining time and refreshCountdown redraws each visible page. Drawing a page also lowers that
 * goods' time by one. When a drawn time reaches zero for goods not in state 2, endListener is
 * told.
 */
package com.dortefen.weizhang.home.welfare;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.Logger2;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.SecKillGoodsBean;
import com.dortefen.weizhang.beans.User;
import com.dortefen.weizhang.ui.activitys.SecKillDetailActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 秒杀模块广告位数据适配器
 */
public class SeckillAdapter extends PagerAdapter {
  private final static String TAG = SeckillAdapter.class.getSimpleName();

  private LayoutInflater inflater;
  private Context context;
  /**
   * Holds pages detached by destroyItem; instantiateItem hands these back out before it inflates
   * any new page.
   */
  private LinkedList<View> recycledViews = new LinkedList<View>();
  /**
   * Holds the pages currently attached to the pager, and refreshCountdown redraws exactly these.
   */
  private ArrayList<View> visibleViews = new ArrayList<View>();
  private ArrayList<SecKillGoodsBean> goodsList = new ArrayList<SecKillGoodsBean>();

  private User user;

  /**
   * 秒杀结束监听器，当某个商品的倒计时结束且未处于结束状态时回调此接口
   */
  private SeckillEndListener endListener;

  /**
   * 秒杀按钮点击监听器
   */
  private View.OnClickListener clickListener;

  public static interface SeckillEndListener {
    public void onSeckillEnd(SecKillGoodsBean seckillGoods);
  }

  public void setClickListener(View.OnClickListener clickListener) {
    this.clickListener = clickListener;
  }

  public SeckillAdapter(Context context, SeckillEndListener endListener) {
    this.context = context;
    inflater = LayoutInflater.from(this.context);
    this.endListener = endListener;
    // The user object is kept, but its login state is read again each time a page is bound.
    user = User.getInstance(context);
  }

  /**
   * 更新指定商品的秒杀状态
   */
  public void updateGoods(SecKillGoodsBean goods) {
    // Goods are matched by id, so item ids must be non-null. Only the first match is updated, and
    // an unknown id changes nothing but still triggers a rebind.
    for (SecKillGoodsBean item : goodsList) {
      if (item.getId().equals(goods.getId())) {
        item.setLefttime(goods.getLefttime());
        item.setState(goods.getState());
        item.setNoticeGoodsBean(goods.getNoticeGoodsBean());
        item.setLeftchance(goods.getLeftchance());
        break;
      }
    }
    notifyDataSetChanged();
  }

  /**
   * 设置秒杀广告页面的广告内容
   * 
   * @param seckillGoodsList 秒杀商品列表
   */
  public void setGoods(List<SecKillGoodsBean> seckillGoodsList) {
    // Unlike replaceGoods, this forgets the tracked pages, so refreshCountdown redraws nothing
    // until pages are instantiated again.
    visibleViews.clear();
    replaceGoods(seckillGoodsList);
  }

  /**
   * 更新秒杀广告页面的广告内容
   * 
   * @param seckillGoodsList 秒杀商品列表
   */
  public void replaceGoods(List<SecKillGoodsBean> seckillGoodsList) {
    goodsList.clear();
    // The entries are copied into the adapter's own list, so later changes to the caller's list
    // are not seen here.
    goodsList.addAll(seckillGoodsList);
    notifyDataSetChanged();
  }

  /**
   * 将所有商品的剩余时间减去给定的时长
   */
  public void tickCountdown(long cycleMillis) {
    for (SecKillGoodsBean goods : goodsList) {
      long lefttime = goods.getLefttime();
      // Times are not held at zero and can go negative. A step past zero skips the end callback,
      // which fires only at exactly 0: for example, 2 minus 3 gives -1 and no call is made.
      lefttime -= cycleMillis;
      goods.setLefttime(lefttime);
    }

  }

  /**
   * 更新广告页面上的所有广告的计时器显示
   */
  public void refreshCountdown() {
    if (goodsList == null || goodsList.size() == 0) {
      return;
    }

    for (View view : visibleViews) {
      // instantiateItem stores the goods under the name view's id as a tag key, while the plain
      // tag holds the view holder.
      final SecKillGoodsBean goods = (SecKillGoodsBean) view.getTag(R.id.welfare_seckill_goods_name);
      SeckillViewHolder holder = (SeckillViewHolder) view.getTag();
      updateCountdownViews(goods, holder);
    }
  }

  /**
   * 更新计时器
   */
  private void updateCountdownViews(SecKillGoodsBean goods, SeckillViewHolder holder) {
    if (goods == null || holder == null) {
      return;
    }
    final long lefttime = goods.getLefttime();
    // A negative time is neither drawn nor lowered further, so the page stays on its last value
    // shown, which is 00:00:00 if it reached zero.
    if (lefttime < 0) {
      return;
    }
    // The time is treated as seconds. For example, 3725 gives 1 h, 2 min and 5 s, shown as 01, 02
    // and 05. Whole days are dropped by the % 86400.
    long hour = lefttime % 86400 / 3600;
    long minute = lefttime % 3600 / 60;
    long second = lefttime % 60;

    holder.hourView.setText(hour < 10 ? "0" + hour : hour + "");
    holder.minuteView.setText(minute < 10 ? "0" + minute : minute + "");
    holder.secondView.setText(second < 10 ? "0" + second : second + "");

    // endListener is called without a null check, so it must be non-null. After the callback the
    // time drops to -1, so the callback fires once and the page then stops updating.
    if (lefttime == 0 && goods.getState() != 2) {
      endListener.onSeckillEnd(goods);
    }

    // Each draw counts one more second down, on top of any tickCountdown.
    goods.setLefttime(lefttime - 1);
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }

  @Override
  public int getCount() {
    return goodsList.size();
  }


  @Override
  public int getItemPosition(Object object) {
    // Returning POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all pages from
    // goodsList.
    if (getCount() > 0) {
      return POSITION_NONE;
    }
    return super.getItemPosition(object);
  }


  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // Positions past the end of the list wrap around: for example, position 5 with 3 goods binds
    // goods 2. The list must not be empty, or the modulo divides by zero.
    position = position % goodsList.size();


    View view = null;
    SeckillViewHolder holder = null;
    if (recycledViews.size() > 0) {
      view = recycledViews.remove(0);
      holder = (SeckillViewHolder) view.getTag();
    }

    // A recycled view without a holder tag is discarded, and a fresh page is inflated.
    if (null == holder || null == view) {
      view = inflater.inflate(R.layout.welfare_seckillgoods_page_item, container, false);
      holder = new SeckillViewHolder();
      holder.image = (SimpleDraweeView) view.findViewById(R.id.welfare_seckill_goods_image);
      holder.nameView = (TextView) view.findViewById(R.id.welfare_seckill_goods_name);
      holder.hourView = (TextView) view.findViewById(R.id.welfare_seckill_goods_hour);
      holder.minuteView = (TextView) view.findViewById(R.id.welfare_seckill_goods_minute);
      holder.secondView = (TextView) view.findViewById(R.id.welfare_seckill_goods_second);
      holder.seckillButton = (Button) view.findViewById(R.id.welfare_seckill_goods_seckill);
      holder.killerView = (TextView) view.findViewById(R.id.welfare_seckill_goods_killer);
      holder.priceView = (TextView) view.findViewById(R.id.welfare_seckill_goods_price);
      view.setTag(holder);
    }

    visibleViews.add(view);
    holder.position = position;
    final SecKillGoodsBean goods = goodsList.get(position);


    holder.nameView.setText(goods.getName());
    String url = goods.getPic();
    if (!TextUtils.isEmpty(url)) {
      holder.image.setImageURI(Uri.parse(url));
    }

    holder.priceView.setText("￥" + goods.getPrice());

    // The checks run in order, so an ended sale (state 2) wins over a logged-in user with no
    // chances left. Only when neither applies is the button enabled.
    if (goods.getState() == 2) {
      holder.seckillButton.setEnabled(false);
      holder.seckillButton.setText("秒杀结束");
    } else if (user.isLogin() && goods.getLeftchance() <= 0) {
      holder.seckillButton.setEnabled(false);
      holder.seckillButton.setText("次数已用光");
    } else {
      holder.seckillButton.setEnabled(true);
      holder.seckillButton.setText("我要秒杀");
    }

    holder.seckillButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The goods are put on the button's tag so the shared clickListener can tell which goods
        // was pressed.
        v.setTag(goods);
        if (clickListener != null) {
          clickListener.onClick(v);
        }
      }
    });

    holder.killerView.setText(goods.getNoticeGoodsBean() != null ? goods.getNoticeGoodsBean()
        .getUsername() : "");

    container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    view.setTag(R.id.welfare_seckill_goods_name, goods);
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        LegoLogManager.logAction(context, "welfare", "clickmspic");
        SecKillDetailActivity.start(context, goods.getId());
      }
    });

    // This first draw also counts the goods down by one second.
    updateCountdownViews(goods, holder);

    return view;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    Logger2.info(TAG, "destroyItem,position:" + position);
    View view = (View) object;
    container.removeView(view);
    // The view is kept for reuse and removed from visibleViews, so refreshCountdown stops drawing
    // it.
    recycledViews.add(view);
    visibleViews.remove(view);
  }

  public static class SeckillViewHolder {
    public SimpleDraweeView image;
    public TextView nameView;
    public TextView hourView;
    public TextView minuteView;
    public TextView secondView;
    public TextView killerView;
    public TextView priceView;
    public Button seckillButton;
    public int position;
  }
}
