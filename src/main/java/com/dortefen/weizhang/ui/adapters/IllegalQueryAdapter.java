/*
 * Turns a list of query result beans into a mixed list in which each bean's item type picks one of
 * seven row kinds: a pinned source header, a violation detail, a detail-entry prompt, a refresh
 * prompt, an edit prompt, a car-binding prompt and a plate error. getView reads the type, inflates
 * the matching layout through a create method only when no recycled view is passed, then hands the
 * view's tag holder and the bean to the matching bind method. Bind methods fill texts and attach
 * click handlers that log the click and, except for binding, forward the bean to the
 * IllegalItemListener set through setListener. One-shot flags let each show event be logged at
 * most once per adapter instance.
 */
package com.dortefen.weizhang.ui.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnolin.clientlog.LegoLogManager;
import com.dortefen.android.lib.commons.DateUtils;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.IllegalInfo;
import com.dortefen.weizhang.beans.IllegalQueryListItemBean;
import com.dortefen.weizhang.beans.JumpBean;
import com.dortefen.weizhang.beans.TargetParamsBean;
import com.dortefen.weizhang.common.AppDefaults;
import com.dortefen.weizhang.ui.activitys.IllegalQueryListActivity;
import com.dortefen.weizhang.ui.views.PinnedSectionListView;
import com.dortefen.weizhang.utils.JumpActionUtils;

import java.util.ArrayList;
import java.util.List;

public class IllegalQueryAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionCallback {

    /**
     * Each holder is stored as its row's tag by a create method and cast back in getView by item
     * type, so a row view must only be reused for the same type; the list view keeps reuse per
     * type through getItemViewType and getViewTypeCount.
     */
    public class DetailHolder {
        TextView stateText; // 处理状态
        TextView addressText; // 地址
        TextView detailText; // 违章详细
        TextView timeText; // 时间
        TextView pointsText;// 记分
        TextView moneyText; // 罚款
        TextView payStateText; // 缴费状态
    }

    public class CityHolder {
        TextView cityText;
    }

    public class EnterHolder {
        TextView tipText;
        View enterButton;
    }

    public class ErrorHolder {
        TextView tipText;
        TextView msgText;
        TextView editButton;
    }

    public class RefreshHolder {
        TextView tipText;
        View refreshButton;
    }
    
    public class PlateErrorHolder {
        TextView msgText;
        View fillInButton;
    }

    /**
     * Each callback receives the bean of the tapped row: onItemClick comes from a whole detail
     * row, the others from the enter, refresh, edit and fill-in buttons.
     */
    public interface IllegalItemListener {
        void onItemClick(IllegalQueryListItemBean bean);
        void onDetailClick(IllegalQueryListItemBean bean);
        void onRefreshClick(IllegalQueryListItemBean bean);
        void onEditClick(IllegalQueryListItemBean bean);
        void onFillInClick(IllegalQueryListItemBean bean);
    }

    private Activity activity;
    private IllegalItemListener listener;
    private List<IllegalQueryListItemBean> items = new ArrayList<IllegalQueryListItemBean>();
    /**
     * Each flag starts false, is set by its log method on the first call and is not reset in this
     * class, so its show event is logged once even though rows are bound again on every scroll.
     */
    private boolean detailShown;
    private boolean refreshShown;
    private boolean daibanShown;
    private boolean editShown;
    private boolean bindingShown;

    public IllegalQueryAdapter(Activity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Inflating with attachToRoot false lets the parent supply layout params while the list view
     * attaches the row itself.
     */
    private View createCityView(ViewGroup parent) {
        CityHolder holder = new CityHolder();
        View convertView = LayoutInflater.from(activity).inflate(
                R.layout.illegal_query_list_item_city, parent, false);
        holder.cityText = (TextView) convertView.findViewById(R.id.illegal_item_city_txt);
        convertView.setTag(holder);
        return convertView;
    }

    private View createDetailView(ViewGroup parent) {
        DetailHolder holder = new DetailHolder();
        View convertView = LayoutInflater.from(activity).inflate(
                R.layout.illegal_query_list_item, parent, false);
        holder.stateText = (TextView) convertView.findViewById(R.id.query_deal_state);
        holder.addressText = (TextView) convertView.findViewById(R.id.query_address);
        holder.detailText = (TextView) convertView.findViewById(R.id.query_detail);
        holder.timeText = (TextView) convertView.findViewById(R.id.query_time);
        holder.pointsText = (TextView) convertView.findViewById(R.id.query_item_points);
        holder.moneyText = (TextView) convertView.findViewById(R.id.query_item_money);
        holder.payStateText = (TextView) convertView
                .findViewById(R.id.pay_for_state_layout);
        convertView.setTag(holder);
        return convertView;
    }

    private View createEnterView(ViewGroup parent) {
        EnterHolder holder = new EnterHolder();
        View convertView = LayoutInflater.from(activity).inflate(
                R.layout.illegal_query_list_item_enter, parent, false);
        holder.tipText = (TextView) convertView.findViewById(R.id.illegal_item_enter_tip_txt);
        holder.enterButton = convertView
                .findViewById(R.id.illegal_item_enter_btn);
        convertView.setTag(holder);
        return convertView;
    }

    private View createErrorView(ViewGroup parent) {
        ErrorHolder holder = new ErrorHolder();
        View convertView = LayoutInflater.from(activity).inflate(
                R.layout.illegal_query_list_item_error, parent, false);
        holder.tipText = (TextView) convertView.findViewById(R.id.illegal_item_error_tip_txt);
        holder.msgText = (TextView) convertView.findViewById(R.id.illegal_item_error_msg_txt);
        holder.editButton = (TextView) convertView
                .findViewById(R.id.illegal_item_error_edit_btn);
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Builds the same layout and holder as createErrorView; getView uses this one for edit rows of
     * type 5 and the other for binding rows of type 6.
     */
    private View createErrorItemView(ViewGroup parent) {
        ErrorHolder holder = new ErrorHolder();
        View convertView = LayoutInflater.from(activity).inflate(
                R.layout.illegal_query_list_item_error, parent, false);
        holder.tipText = (TextView) convertView.findViewById(R.id.illegal_item_error_tip_txt);
        holder.msgText = (TextView) convertView.findViewById(R.id.illegal_item_error_msg_txt);
        holder.editButton = (TextView) convertView
                .findViewById(R.id.illegal_item_error_edit_btn);
        convertView.setTag(holder);
        return convertView;
    }

    private View createRefreshView(ViewGroup parent) {
        RefreshHolder holder = new RefreshHolder();
        View convertView = LayoutInflater.from(activity).inflate(
                R.layout.illegal_query_list_item_refresh, parent, false);
        holder.tipText = (TextView) convertView
                .findViewById(R.id.illegal_item_refresh_tip_txt);
        holder.refreshButton = convertView
                .findViewById(R.id.illegal_item_refresh_btn);
        convertView.setTag(holder);
        return convertView;
    }
    
    private View createPlateErrorView(ViewGroup parent) {
        PlateErrorHolder holder = new PlateErrorHolder();
        View convertView = LayoutInflater.from(activity).inflate(
                R.layout.illegal_query_list_item_plate_error, parent, false);
        holder.msgText = (TextView) convertView
                .findViewById(R.id.tv_msg);
        holder.fillInButton = convertView
                .findViewById(R.id.btn_fill_in);
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * The header text is fixed and does not depend on the item.
     */
    private void bindCityItem(CityHolder holder, IllegalQueryListItemBean item) {
        holder.cityText.setText("以下信息来源于交管局");
    }

    private void bindDetailItem(DetailHolder holder, IllegalInfo info) {
        // Code "0" shows the unhandled label; any other non-empty code sets the handled text but
        // hides the view, so only unhandled violations show a state.
        if (!TextUtils.isEmpty(info.getIsdeal())) {
            if ("0".equals(info.getIsdeal())) {
                holder.stateText.setText("未处理");
                holder.stateText.setVisibility(View.VISIBLE);
            } else {
                holder.stateText.setText("已处理");
                holder.stateText.setVisibility(View.GONE);
            }
        }

        holder.addressText.setText(info.getAddress());
        // The full act text is preferred, with the short act text as the fallback when it is
        // empty.
        if (!TextUtils.isEmpty(info.getIllegalact())) {
            holder.detailText.setText(info.getIllegalact());
        } else {
            holder.detailText.setText(info.getIllegalshortact());
        }
        holder.pointsText.setText(info.getPoints());
        holder.moneyText.setText(info.getMoney());

        // breakdate is a numeric string parsed to a long and formatted to minute precision; an
        // empty value shows the unknown text instead.
        if (!TextUtils.isEmpty(info.getBreakdate())) {
            String timeString = DateUtils.formatTime(Long.parseLong(info.getBreakdate()),
                    "yyyy-MM-dd HH:mm");
            holder.timeText.setText(timeString);
        } else {
            holder.timeText.setText("未知");
        }

        // Daiban status "3" shows the in-progress badge and triggers the one-time show log; any
        // other value hides the badge, which a recycled row might still be showing.
        if ("3".equals(info.getDaibanstatus())) {
            logDaibanShow();
            holder.payStateText.setVisibility(View.VISIBLE);
            holder.payStateText.setText("处理中");
        } else {
            holder.payStateText.setVisibility(View.GONE);
        }
    }

    private void logDetailShow() {
        if (detailShown) {
            return;
        }
        detailShown = true;
        LegoLogManager.logAction(activity, "show", "detailbutton");

    }

    private void bindEditItem(ErrorHolder holder, final IllegalQueryListItemBean item) {
        logEditShow();
        // Each text is hidden when empty rather than cleared, so a recycled row cannot keep
        // showing an earlier item's text.
        if (TextUtils.isEmpty(item.getDigest122())) {
            holder.tipText.setVisibility(View.GONE);
        } else {
            holder.tipText.setText(item.getDigest122());
            holder.tipText.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(item.getStatusMsg())) {
            holder.msgText.setVisibility(View.GONE);
        } else {
            holder.msgText.setText(item.getStatusMsg());
            holder.msgText.setVisibility(View.VISIBLE);
        }
        if (listener != null) {
            // Setting a new listener replaces the earlier one on the button, so a recycled row
            // forwards its current item.
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LegoLogManager.logAction(activity, "click", "editbutton");
                    listener.onEditClick(item);
                }
            });
        }
    }

    private void logEditShow() {
        if (editShown) {
            return;
        }
        editShown = true;
        LegoLogManager.logAction(activity, "show", "editbutton");
    }

    private void bindEnterItem(EnterHolder holder, final IllegalQueryListItemBean item) {
        logDetailShow();
        String msg = null;
        // The digest takes priority over the status message: a digest of "" with a status of "x"
        // shows "x", and both empty hides the tip.
        if (!TextUtils.isEmpty(item.getDigest122())) {
            msg = item.getDigest122();
        } else {
            msg = item.getStatusMsg();
        }
        if (TextUtils.isEmpty(msg)) {
            holder.tipText.setVisibility(View.GONE);
        } else {
            holder.tipText.setText(msg);
            holder.tipText.setVisibility(View.VISIBLE);
        }
        if (listener != null) {
            holder.enterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LegoLogManager.logAction(activity, "click", "detailbutton");
                    listener.onDetailClick(item);
                }
            });
        }
    }

    private void logDaibanShow() {
        if (daibanShown) {
            return;
        }
        daibanShown = true;
        LegoLogManager.logAction(activity, "inquire", "daibanshow");
    }

    private void bindErrorItem(ErrorHolder holder, IllegalQueryListItemBean item) {
        logBindingShow();
        if (TextUtils.isEmpty(item.getDigest122())) {
            holder.tipText.setVisibility(View.GONE);
        } else {
            holder.tipText.setText(item.getDigest122());
            holder.tipText.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(item.getStatusMsg())) {
            holder.msgText.setVisibility(View.GONE);
        } else {
            holder.msgText.setText(item.getStatusMsg());
            holder.msgText.setVisibility(View.VISIBLE);
        }
        // Binding rows reuse the edit layout and change only the button text; this handler does
        // not go through the listener but opens a web target directly.
        holder.editButton.setText("立即绑定车辆");
        holder.editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LegoLogManager.logAction(activity, "click", "bindingCAR");
                // Only the URL and the type are filled: a page under AppDefaults.primaryName
                // opened as "browweb", while the params, title and native action are null.
                JumpBean bean = new JumpBean() {
                    
                    @Override
                    public TargetParamsBean getTargetParamsBean() {
                        return null;
                    }
                    
                    @Override
                    public String getTargetUrl() {
                        return AppDefaults.primaryName + "/cn122/bindcar";
                    }
                    
                    @Override
                    public String getTargetTitle() {
                        return null;
                    }
                    
                    @Override
                    public String getType() {
                        return "browweb";
                    }
                    
                    @Override
                    public String getNativeAction() {
                        return null;
                    }
                };
                JumpActionUtils.jump(activity, bean);
            }
        });
    }

    private void logBindingShow() {
        if (bindingShown) {
            return;
        }
        bindingShown = true;
        LegoLogManager.logAction(activity, "show", "bindingCAR");

    }

    private void bindRefreshItem(RefreshHolder holder,
            final IllegalQueryListItemBean item) {
        logRefreshShow();
        // The refresh tip always shows the status message; there is no empty check like the other
        // prompts have.
        holder.tipText.setText(item.getStatusMsg());
        if (listener != null) {
            holder.refreshButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LegoLogManager.logAction(activity, "click", "refreshbutton");
                    listener.onRefreshClick(item);
                }
            });
        }
    }
    
    /**
     * Plate error rows log no show event, unlike the other prompt rows.
     */
    private void bindPlateErrorItem(PlateErrorHolder holder,
            final IllegalQueryListItemBean item) {
        holder.msgText.setText(item.getStatusMsg());
        if (listener != null) {
            holder.fillInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LegoLogManager.logAction(activity, "click", "fillInbutton");
                    listener.onFillInClick(item);
                }
            });
        }
    }

    private void logRefreshShow() {
        if (refreshShown) {
            return;
        }
        refreshShown = true;
        LegoLogManager.logAction(activity, "show", "refreshbutton");
    }

    /**
     * The position must lie between zero and getCount() minus one, or List.get throws.
     */
    public IllegalQueryListItemBean getItemAt(int position) {
        return items.get(position);
    }

    /**
     * Returns the adapter's own list, so changes made through it reach the screen only after
     * notifyDataSetChanged.
     */
    public List<IllegalQueryListItemBean> getItems() {
        return items;
    }

    @Override
    public boolean isPinnedSection(int viewType) {
        // Only type 1 rows, the source header, stay pinned at the top of the
        // PinnedSectionListView.
        return viewType == 1;
    }

    public void setListener(IllegalItemListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given beans into the adapter's own list and redraws, so the caller's list can
     * change afterwards without affecting the rows.
     */
    public void setItems(List<IllegalQueryListItemBean> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's own type picks both the recycled view pool and the branch in getView.
        return items.get(position).getItemType();
    }
    
    /**
     * 类型值需小于此数，新增更大的类型时此处的数值也需要调整
     */
    @Override
    public int getViewTypeCount() {
        // With nine types the valid values are 0 to 8; the branches below handle 1 to 6 and 8.
        return 9;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so that the detail row's click handler can capture it.
        final IllegalQueryListItemBean bean = getItemAt(position);

        switch (getItemViewType(position)) {
            case 1:
                if (convertView == null) {
                    convertView = createCityView(parent);
                }
                bindCityItem((CityHolder) convertView.getTag(), bean);
                break;
            case 2:
                if (convertView == null) {
                    convertView = createDetailView(parent);
                }
                // Detail rows bind the bean's nested IllegalInfo rather than the bean itself.
                bindDetailItem((DetailHolder) convertView.getTag(), bean.getIllegalInfo());
                if (listener != null) {
                    // The whole row is the click target, and its handler is replaced on every
                    // bind.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemClick(bean);
                        }
                    });
                }
                break;
            case 4:
                if (convertView == null) {
                    convertView = createEnterView(parent);
                }
                bindEnterItem((EnterHolder) convertView.getTag(), bean);
                break;
            case 6:
                if (convertView == null) {
                    convertView = createErrorView(parent);
                }
                bindErrorItem((ErrorHolder) convertView.getTag(), bean);
                break;
            case 5:
                if (convertView == null) {
                    convertView = createErrorItemView(parent);
                }
                bindEditItem((ErrorHolder) convertView.getTag(), bean);
                break;
            case 8:
                if (convertView == null) {
                    convertView = createPlateErrorView(parent);
                    // The VIN error dialog is requested only from IllegalQueryListActivity, and
                    // only when a new plate-error row is inflated.
                    if (activity instanceof IllegalQueryListActivity) {
                        ((IllegalQueryListActivity)activity).showVinErrorDialog(bean.getStatusMsg());
                    }
                }
                bindPlateErrorItem((PlateErrorHolder) convertView.getTag(), bean);
                break;
            case 3:
                if (convertView == null) {
                    convertView = createRefreshView(parent);
                }
                bindRefreshItem((RefreshHolder) convertView.getTag(), bean);
                break;
            default:
                break;
        }
        return convertView;
    }
}
