/*
 * Feeds a list of ZxItemBean entries into three row layouts picked by template type: a text with a
 * single image, a big image, or three images. Each layout has its own ViewHolder kept in the row
 * tag. Images are loaded through Fresco controllers that replace the view's previous controller.
 * Video rows show a play icon and duration. The first tag, if present, is drawn with its own
 * colour, and advertisement rows hide their comment count and date. setItems and addItems both
 * refresh the list through notifyDataSetChanged.
 */
package com.dortefen.wbche.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.ZxItemBean;
import com.dortefen.weizhang.utils.ResourceUtils;
import com.dortefen.weizhang.utils.UriUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表的adapter
 */
public class InformationListAdapter extends BaseAdapter {
    // 文字加单图
    private static final int TEMPLATE_TYPE_TEXT_IMG = 1;
    // 大图
    private static final int TEMPLATE_TYPE_BIG_IMG = 2;
    // 三图
    private static final int TEMPLATE_TYPE_THREE_IMG = 3;

    private LayoutInflater inflater;
    /**
     * The adapter owns this list and copies entries into it, so later changes to the list passed
     * by a caller do not affect what is shown.
     */
    private ArrayList<ZxItemBean> items;

    /**
     * initialization
     */
    public InformationListAdapter(final Context context) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<ZxItemBean>();
    }

    /**
     * reset items
     */
    public void setItems(final List<ZxItemBean> items) {
        // Clearing first and then delegating to addItems means a reset triggers exactly one
        // notifyDataSetChanged. A null list makes addAll throw NullPointerException.
        this.items.clear();
        addItems(items);
    }

    /**
     * add items
     */
    public void addItems(final List<ZxItemBean> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The row id is just the position, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType maps every template type into 1–3, which stays valid for
        // ListView.
        return 4;
    }

    @Override
    public int getItemViewType(final int position) {
        final int type = items.get(position).getTemplatetype();
        // Any template type other than 2 or 3, such as 0 or 5, falls back to the text-with-image
        // layout 1.
        return type == TEMPLATE_TYPE_BIG_IMG || type == TEMPLATE_TYPE_THREE_IMG ? type : TEMPLATE_TYPE_TEXT_IMG;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View newView = convertView;
        // ListView only hands back a convertView that was built for the same view type, so the
        // holder read from the tag always matches this layout.
        final int viewType = getItemViewType(position);

        ViewHolder holder;
        if (newView == null) {
            holder = new ViewHolder();
            switch (viewType) {
                case TEMPLATE_TYPE_BIG_IMG:
                    newView = inflater.inflate(R.layout.home_zixun_big_iamge_item, parent, false);
                    // Only the big-image and text-image layouts fill playIcon and playTimeView.
                    // They stay null for the three-image layout, which the switch further down
                    // never touches.
                    holder.images = new SimpleDraweeView[]{(SimpleDraweeView) newView.findViewById(R.id.zx_item_iv)};
                    holder.playIcon = newView.findViewById(R.id.zx_item_play);
		holder.playTimeView = (TextView) newView.findViewById(R.id.zixun_item_play_time);
                    break;
                case TEMPLATE_TYPE_THREE_IMG:
                    newView = inflater.inflate(R.layout.home_zixun_more_iamge_item, parent, false);
                    holder.images = new SimpleDraweeView[]{(SimpleDraweeView) newView.findViewById(R.id.zx_item_iv1),
                            (SimpleDraweeView) newView.findViewById(R.id.zx_item_iv2), (SimpleDraweeView) newView.findViewById(R.id.zx_item_iv3)};
                    break;
                default:
                    newView = inflater.inflate(R.layout.home_zixun_text_iamge_item, parent, false);
                    holder.images = new SimpleDraweeView[]{(SimpleDraweeView) newView.findViewById(R.id.zx_item_iv)};
                    holder.playTimeView = (TextView) newView.findViewById(R.id.zixun_item_play_time);
		holder.playIcon = newView.findViewById(R.id.zx_item_play);
                    break;
            }
            holder.titleView = (TextView) newView.findViewById(R.id.zx_item_title_tv);
            holder.flagView = (TextView) newView.findViewById(R.id.zx_item_flag_tv);
            holder.commentView = (TextView) newView.findViewById(R.id.zx_item_comment_tv);
            holder.readView = (TextView) newView.findViewById(R.id.zx_item_read_tv);
            holder.dateView = (TextView) newView.findViewById(R.id.zx_item_date_tv);
            newView.setTag(holder);
        } else {
            holder = (ViewHolder) newView.getTag();
        }

        final ZxItemBean item = items.get(position);
        final List<String> imgs = item.getImages();
        if (imgs != null && imgs.size() > 0) {
            AbstractDraweeController controller;
            if (viewType == TEMPLATE_TYPE_BIG_IMG || viewType == TEMPLATE_TYPE_TEXT_IMG) {
                // Passing the old controller lets Fresco reuse it for the new URI, and auto-play
                // starts animated images such as GIFs once they load.
                controller = Fresco.newDraweeControllerBuilder().setUri(UriUtils.parseUri(imgs.get(0)))
                        .setOldController(holder.images[0].getController()).setAutoPlayAnimations(true).build();
                holder.images[0].setController(controller);
            } else if (viewType == TEMPLATE_TYPE_THREE_IMG) {
                // At most three images are shown: with five URLs, the loop stops once i reaches
                // the three image slots.
                for (int i = 0; i < imgs.size(); i++) {
                    if (i == holder.images.length) {
                        break;
                    }
                    controller = Fresco.newDraweeControllerBuilder().setUri(UriUtils.parseUri(imgs.get(i)))
                            .setAutoPlayAnimations(true).setOldController(holder.images[i].getController()).build();
                    holder.images[i].setController(controller);
                }
            }
        }
        // Slots beyond the image count are cleared so that a recycled three-image row does not
        // keep the previous item's pictures. One URL clears slots 1 and 2, and a null list clears
        // all three.
        if (viewType == TEMPLATE_TYPE_THREE_IMG) {
            for (int i = imgs == null ? 0 : imgs.size(); i < holder.images.length; i++) {
                holder.images[i].setImageURI((Uri) null);
            }
        }

        switch (viewType) {
            case TEMPLATE_TYPE_TEXT_IMG:
                // An empty duration is written as "" here, and the big-image case that follows
                // then hides the view.
                if (TextUtils.isEmpty(item.getVideotime())) {
                    holder.playTimeView.setText("");
                } else {
                    holder.playTimeView.setText(item.getVideotime());
                }
                // 继续处理播放图标和时长
            case TEMPLATE_TYPE_BIG_IMG:
                // Only an isvideo value of exactly 1 shows the play icon, and every other value
                // hides it.
                if (item.getIsvideo() == 1) {
                    holder.playIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.playIcon.setVisibility(View.GONE);
                }

                if(TextUtils.isEmpty(item.getVideotime())){
                    holder.playTimeView.setVisibility(View.GONE);
                } else {
                    holder.playTimeView.setVisibility(View.VISIBLE);
                    holder.playTimeView.setText(item.getVideotime());
                }
                break;
            default:
                break;
        }

        // Titles may carry HTML markup, so they are rendered as spanned text rather than shown
        // raw.
        holder.titleView.setText(TextUtils.isEmpty(item.getTitle()) ? "" : Html.fromHtml(item.getTitle()));
        holder.dateView.setText(TextUtils.isEmpty(item.getTime()) ? "" : item.getTime());
        // A missing comment or read count shows "0" rather than leaving an empty field.
        holder.commentView.setText(TextUtils.isEmpty(item.getDiscuss()) ? "0" : item.getDiscuss());
        holder.readView.setText(TextUtils.isEmpty(item.getClickcount()) ? "0" : item.getClickcount());

        final List<ZxItemBean.TagsEntity> tags = item.getTags();

        // Only the first tag is shown. Its text colour and border colour both come from the tag's
        // colour string, parsed by ResourceUtils with a fallback.
        if (tags != null && tags.size() > 0 && tags.get(0) != null) {
            final ZxItemBean.TagsEntity tag = tags.get(0);
            holder.flagView.setVisibility(View.VISIBLE);
            holder.flagView.setText(tag.getName());
            holder.flagView.setTextColor(ResourceUtils.parseColorOrDefault(tag.getColor()));
            // mutate gives this view its own drawable state, so changing the stroke colour does
            // not recolour other rows that share the same background resource.
            final GradientDrawable background = (GradientDrawable) holder.flagView.getBackground().mutate();
            background.setStroke(1, ResourceUtils.parseColorOrDefault(tag.getColor()));
        } else {
            holder.flagView.setVisibility(View.GONE);
        }

        // Advertisement rows hide the comment count and the date but still show the read count.
        if (item.getIsad()==1){
            holder.commentView.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.GONE);
        }else {
            holder.commentView.setVisibility(View.VISIBLE);
            holder.dateView.setVisibility(View.VISIBLE);
        }

        return newView;
    }

    /**
     * Holds the views of one inflated row. Fields that the chosen layout lacks stay null.
     */
    static class ViewHolder {
        public SimpleDraweeView[] images;
        public TextView titleView;
        public TextView flagView;
        public TextView commentView;
        public TextView readView;
        public TextView dateView;
        public View playIcon;
        public TextView playTimeView;
    }
}
