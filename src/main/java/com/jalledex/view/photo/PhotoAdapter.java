/*
 * Backs a RecyclerView photo picker grid whose first cell is a camera tile and whose other cells
 * show PhotoItem thumbnails with a check box. The constructor puts a null placeholder at index 0,
 * so an adapter position is also the list index and getItemViewType returns 0 only for that tile.
 * bindItem loads each thumbnail through Fresco and attaches an ItemCheckListener. That listener,
 * selectItem and getSelectedItems share each item's isChecked and selectTime, plus selectedCount
 * and lastSelectedPosition. The count listener is called without a null check, so
 * setSelectCountListener must run before any check change or selectItem call.
 */
package com.jalledex.view.photo;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bj58.android.common.utils.L;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.jalledex.R;
import com.jalledex.helper.ToastUtils;
import com.jalledex.view.photo.bean.PhotoItem;
import com.jalledex.view.widget.QuametoDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter
{
	/**
	 * MODEL_SINGLE keeps at most one item checked and MODEL_UNDEED hides the check boxes in
	 * bindItem. Any other value, including a null mode, takes the multi-select path capped by
	 * maxSelectCount.
	 */
	public enum Select_mode
	{
		MODEL_NOMAL, MODEL_UNDEED, MODEL_SINGLE
	}

	/**
	 * Cap for the multi-select path, set by the constructor to end minus start; for example, start
	 * 0 and end 9 allow nine photos.
	 */
	public int maxSelectCount = 0;
	/**
	 * Checked items as counted by the check listener and selectItem; getSelectedItems returns null
	 * while it is 0.
	 */
	private int selectedCount = 0;
	/**
	 * Position of the latest single-mode check change, or the 1 set by selectItem, or -1 before
	 * either; single mode uses it to uncheck the previous holder.
	 */
	private int lastSelectedPosition = -1;
	private OnItemClickListener itemClickListener;
	private OnSelectCountListener selectCountListener;
	private Select_mode selectMode;
	private Context context;
	protected LayoutInflater inflater;
	private List<PhotoItem> items = new ArrayList<PhotoItem>();

	public static class PhotoViewHolder extends RecyclerView.ViewHolder
	{

		public QuametoDraweeView image;
		public CheckBox checkBox;
		public View shadowView;

		public PhotoViewHolder(View itemView)
		{
			super(itemView);
			image = (QuametoDraweeView) itemView.findViewById(R.id.pv_item_content);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			checkBox = (CheckBox) itemView.findViewById(R.id.cb_item_check);
			shadowView = itemView.findViewById(R.id.v_photo_itme_shadow);
		}
	}

	public interface OnItemClickListener
	{
		void onItemClick(PhotoViewHolder holder, int position);
	}

	public interface OnSelectCountListener
	{
		void onSelectCountChanged(int selectCount);
	}


	public PhotoAdapter(Context context, ArrayList<PhotoItem> items, int start, int end)
	{

		// The null entry shifts each given photo from index i to adapter position i+1, so
		// getItemCount is one more than the list passed in.
		this.items.add(null);
		this.items.addAll(items);
		this.context = context;
		maxSelectCount = end - start;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int item_type)
	{
		return createPhotoViewHolder(parent, item_type);
	}

	public PhotoViewHolder createPhotoViewHolder(ViewGroup parent, int itemType)
	{
		// The view type becomes the root view's id, and inflating with a null parent leaves the
		// root without parent layout params.
		View view = View.inflate(context, R.layout.photo_item, null);
		view.setId(itemType);
		return new PhotoViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		bindItem((PhotoViewHolder) holder, position);
	}

	public void setSelectMode(Select_mode selectMode)
	{
		this.selectMode = selectMode;
	}

	public void setItemClickListener(OnItemClickListener l)
	{
		itemClickListener = l;
	}

	public void setSelectCountListener(OnSelectCountListener l)
	{
		this.selectCountListener = l;
	}

	@Override
	public int getItemViewType(int position)
	{
		if (position == 0)
			return 0;
		return 1;
	}

	public void bindItem(final PhotoViewHolder holder, final int position)
	{
		final int item_type = getItemViewType(position);
		// One click listener serves both the camera tile and the photos, and the receiver tells
		// them apart by position.
		holder.image.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (itemClickListener != null)
				{
					itemClickListener.onItemClick(holder, position);
				}
			}
		});
		if (item_type == 0)
		{
			holder.setIsRecyclable(false);
			holder.shadowView.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.GONE);
			holder.image.setImageURI(Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.paizhao));
			return;
		}
		else
		{
			String path = items.get(position).path;
			// The listener is set before the setChecked calls below, so a change they cause
			// reaches the listener for this position, not one left from the holder's earlier
			// binding.
			holder.checkBox.setOnCheckedChangeListener(new ItemCheckListener(position));
			holder.checkBox.clearFocus();
			// Both branches end with the box matching the item's isChecked flag.
			if (items.get(position).isChecked && !holder.checkBox.isChecked())
			{
				holder.checkBox.setChecked(true);
			}
			else {
				holder.checkBox.setChecked(items.get(position).isChecked);
			}

			holder.shadowView.setVisibility(holder.checkBox.isChecked() ? View.VISIBLE : View.GONE);

			// MODEL_UNDEED hides the box but keeps the shadow state set just above.
			if (selectMode == Select_mode.MODEL_UNDEED)
			{
				holder.checkBox.setVisibility(View.GONE);
			}
			else
			{
				holder.shadowView.setVisibility(items.get(position).isChecked ? View.VISIBLE : View.GONE);
			}

			Uri uriLocal = Uri.parse(path);
			try
			{
				// Thumbnails are decoded at about 100 by 100, and passing the old controller lets
				// Fresco reuse it when the holder is rebound.
				ResizeOptions option = new ResizeOptions(100, 100);
				ImageRequest imageRequestLocal = ImageRequestBuilder
						.newBuilderWithSource(uriLocal)
						.setAutoRotateEnabled(true)
						.setLocalThumbnailPreviewsEnabled(true)
						.setProgressiveRenderingEnabled(true)
						.setResizeOptions(option)
						.build();
				PipelineDraweeControllerBuilder builder = Fresco
						.newDraweeControllerBuilder()
						.setImageRequest(imageRequestLocal)
						.setOldController(holder.image.getController());
				AbstractDraweeController draweeController = builder.build();
				holder.image.setController(draweeController);
			}
			catch (OutOfMemoryError e)
			{
				// If building the request runs out of memory, the trace is printed and the cell
				// keeps its previous controller.
				e.printStackTrace();
			}
		}
	}


	/**
	 * Holds the position it was bound with rather than asking the holder at event time. The
	 * RecyclerView is taken as the check box's grandparent, so the box must sit one level below
	 * the row root.
	 */
	public class ItemCheckListener implements CompoundButton.OnCheckedChangeListener
	{

		private int position;

		public ItemCheckListener(int position)
		{
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			RecyclerView parent = (RecyclerView) buttonView.getParent().getParent();
			if (parent != null)
			{
				final PhotoViewHolder holder = (PhotoViewHolder) parent.findViewHolderForAdapterPosition(position);
				if (selectMode == Select_mode.MODEL_SINGLE)
				{
					// Clears every other item's flag and skips index 0 when it holds the
					// placeholder.
					int beginIndex = items.get(0) == null ? 1 : 0;
					for (int i = beginIndex; i < items.size(); i++)
					{
						if (items.get(i).isChecked && i != position)
							items.get(i).isChecked = false;
					}

					// A previously checked holder that is still on screen is unchecked and loses
					// its shadow; its setChecked(false) runs that holder's own listener before
					// this one finishes.
					if (lastSelectedPosition != position && lastSelectedPosition != -1)
					{
						if (buttonView.getParent().getParent() instanceof RecyclerView)
						{
							//不能同时点两个选项

							RecyclerView.ViewHolder oldHolder = parent.findViewHolderForAdapterPosition(lastSelectedPosition);
							if (oldHolder != null)
							{
								PhotoViewHolder oldPhotoHolder = (PhotoViewHolder) oldHolder;
								oldPhotoHolder.checkBox.setChecked(false);
								oldPhotoHolder.shadowView.setVisibility(View.GONE);

							}

						}
					}
					items.get(position).isChecked = isChecked;
					items.get(position).selectTime = System.currentTimeMillis();
					holder.shadowView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
					// In single mode the count is 0 or 1, taken from this item's new state.
					selectedCount = items.get(position).isChecked ? 1 : 0;
					selectCountListener.onSelectCountChanged(selectedCount);
					//记录此次选择位置
					lastSelectedPosition = position;

					return;
				}

				// At the cap, checking an unchecked item is undone and a toast names the limit;
				// for example, with a cap of 9 and nine checked, a tenth tap leaves the count at
				// 9.
				if (selectedCount == maxSelectCount && !items.get(position).isChecked)
				{
					buttonView.setChecked(false);
					ToastUtils.showToast("最多选择" + maxSelectCount + "张照片");
					return;
				}

				// Comparing with the stored flag keeps the count in step: a change that already
				// matches the flag, such as one made while binding, neither adds nor subtracts.
				if (isChecked && selectedCount < maxSelectCount && !items.get(position).isChecked)
				{
					selectedCount++;
					// selectTime orders the result of getSelectedItems.
					items.get(position).selectTime = System.currentTimeMillis();
					items.get(position).isChecked = true;
					holder.shadowView.setVisibility(View.VISIBLE);
					selectCountListener.onSelectCountChanged(selectedCount);
				}
				else if (!isChecked && selectedCount > 0 && items.get(position).isChecked)
				{
					selectedCount--;
					items.get(position).isChecked = false;
					holder.shadowView.setVisibility(View.GONE);
					selectCountListener.onSelectCountChanged(selectedCount);
				}
			}
		}

	}

	/**
	 * Inserts the item at position 1, just after the camera tile, and checks it. In single mode
	 * all other flags are cleared and the count reset first. At the cap the item is inserted
	 * unchecked, and the decrement then increment leaves the count unchanged; for example, 9 stays
	 * 9 with a cap of 9.
	 */
	public void selectItem(com.jalledex.view.photo.bean.PhotoItem photoItem)
	{
		photoItem.isChecked = true;
		if (selectMode == Select_mode.MODEL_SINGLE)
		{
			// Index 0 is the null placeholder.
			for (int i = 1; i < items.size(); i++)
				items.get(i).isChecked = false;
			selectedCount = 0;
		}
		if (selectedCount >= maxSelectCount)
		{
			ToastUtils.showToast("最多选择" + maxSelectCount + "张照片");
			photoItem.isChecked = false;
			selectedCount--;
		}
		items.add(1, photoItem);
		selectedCount++;
		//记录选择位置
		lastSelectedPosition = 1;
		selectCountListener.onSelectCountChanged(selectedCount);
		// A full refresh, because each later position shifts by one.
		notifyDataSetChanged();
		L.e("PhotoAdapter", "----------------------notifyDataSetChanged--------------------");
	}

	public ArrayList<PhotoItem> getSelectedItems()
	{
		// Returns null rather than an empty list when nothing is counted; otherwise the checked
		// items, without the placeholder, sorted by selectTime ascending, which is the order they
		// were checked.
		if (selectedCount == 0)
			return null;
		ArrayList<PhotoItem> gallerysSelected = new ArrayList<PhotoItem>();
		for (int i = 0; i < items.size(); i++)
		{
			if (items != null && items.get(i) != null && items.get(i).isChecked)
				gallerysSelected.add(items.get(i));
		}
		Collections.sort(gallerysSelected, new Comparator()
		{
			@Override
			public int compare(Object o1, Object o2)
			{
				return (int) (((PhotoItem) o1).selectTime - ((PhotoItem) o2).selectTime);
			}
		});
		return gallerysSelected;
	}

	public int getSelectedCount()
	{
		return selectedCount;
	}
}
