/*
 * Flattens a list of groups into one list for a pinned-header list view, where a null slot stands
 * for each group header. setData or notifyDataSetChanged rebuilds the flat list and clears the
 * per-position cache. getItemViewType then computes and caches whether a position is a header (0)
 * or a child (1), its group index and whether it ends its group, and the other lookups read that
 * cache. Subclasses supply the child and header views that getView chooses between, and
 * consumeDataChanged hands the pinned view a one-shot flag set on each notification.
 */
package com.dortefen.weizhang.ui.adapters;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dortefen.weizhang.ui.views.listview.GroupPinnedListView;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePinnedListAdapter<T, G> extends BaseAdapter implements
		GroupPinnedListView.PinnedAdapter {

	/**
	 * NORMAL gives every group a header. NOT_FIRST_TITEL leaves the first group without a header
	 * when there is one more item list than group. ONE_GROUP shows a single list with no headers.
	 */
	public enum GroupType {
		NORMAL, ONE_GROUP, NOT_FIRST_TITEL
	}

	/**
	 * Header positions hold null here, and child positions hold the element itself.
	 */
	private List<T> flatItems = new ArrayList<T>();

	class ItemInfo {
		public int groupIndex = -1;
		public boolean isLastInGroup = false;
		public int viewType = -1;
	}

	/**
	 * Filled lazily per position by getItemViewType and emptied on every rebuild.
	 */
	private SparseArray<ItemInfo> itemInfos = new SparseArray<ItemInfo>();

	private List<List<T>> groupItems;

	private List<G> groups;

	public G getGroupData(int groupPos) {
		if (groups == null || groups.size() <= groupPos) {
			return null;
		}
		return groups.get(groupPos);
	}

	private GroupType groupType = GroupType.NORMAL;

	private boolean dataChanged = false;

	public abstract View getChildView(int position, View convertView,
			ViewGroup parent);

	public abstract View getSectionView(int groupPosition, View convertView,
			ViewGroup parent, int viewFlags);

	public void setData(List<List<T>> groupItems, List<G> groups) {
		this.groupItems = groupItems;
		this.groups = groups;
		rebuildFlatList();
	}

	/**
	 * Chooses the layout from the sizes. Items [[a,b],[c]] with groups [g0,g1] give NORMAL and
	 * [null,a,b,null,c]. The same items with groups [g0] give NOT_FIRST_TITEL and [a,b,null,c].
	 * Any other shape leaves the flat list empty and keeps the previous group type.
	 */
	private void rebuildFlatList() {
		flatItems.clear();
		if (itemInfos.size() > 0) {
			itemInfos.remove(itemInfos.size() - 1);
		}
		itemInfos.clear();

		int size = groupItems == null ? 0 : groupItems.size();
		if (groupItems != null && groups != null && size == groups.size()) {
			groupType = GroupType.NORMAL;
			for (int i = 0; i < size; i++) {
				flatItems.add(null);
				flatItems.addAll(groupItems.get(i));
			}
		} else if (groupItems != null && groups != null
				&& size == groups.size() + 1) {
			groupType = GroupType.NOT_FIRST_TITEL;
			for (int i = 0; i < size; i++) {
				if (i != 0) {
					flatItems.add(null);
				}
				flatItems.addAll(groupItems.get(i));
			}
		} else if (groupItems != null && groupItems.size() == 1
				&& groupItems.get(0) != null
				&& (groups == null || groups.size() == 0)) {
			groupType = GroupType.ONE_GROUP;
			flatItems.addAll(groupItems.get(0));
		}
	}

	@Override
	public boolean consumeDataChanged() {
		boolean dataChanged = this.dataChanged;
		this.dataChanged = false;
		return dataChanged;
	}

	@Override
	public int getGroupIndex(int position) {
		ItemInfo info = itemInfos.get(position);
		if (info == null) {
			return 0;
		}
		return info.groupIndex;
	}

	@Override
	public boolean isLastInGroup(int position) {
		ItemInfo info = itemInfos.get(position);
		if (info == null) {
			return false;
		}
		return info.isLastInGroup;
	}

	/**
	 * On a cache miss it calls getItemViewType only to fill the cache, then tests for the header
	 * type 0.
	 */
	public boolean isGroupHead(int position) {
		ItemInfo info = itemInfos.get(position);
		if (info == null) {
			getItemViewType(position);
			info = itemInfos.get(position);
		}
		if (info == null) {
			return false;
		}
		return itemInfos.get(position).viewType == 0;
	}

	@Override
	public int getCount() {
		return flatItems.size();
	}

	/**
	 * A header returns its group object. In NOT_FIRST_TITEL the group index runs one ahead of the
	 * groups list, so index 1 maps to groups.get(0).
	 */
	@Override
	public Object getItem(int position) {

		List<?> list = null;

		if (isGroupHead(position)) {
			position = getGroupIndex(position);
			if (groupType == GroupType.NOT_FIRST_TITEL) {
				position--;
			}
			list = groups;
		} else {
			if (position > flatItems.size() - 1) {
				return null;
			}
			list = flatItems;
		}

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Walks the groups, adding each one's size plus one header slot, until the running end passes
	 * the position. In NORMAL with sizes [2,3], position 3 reaches end 3 in the first group, which
	 * does not pass it, so the second group gives end 7 and group 1. Since 3 equals 7-3-1, it is a
	 * header, and position 6 equals 7-1, so it is last in its group. Requires setData with
	 * non-null items before any call.
	 */
	@Override
	public int getItemViewType(int position) {
		ItemInfo info = itemInfos.get(position);
		// A position equal to the count is recomputed on each call instead of read from the cache.
		if (info == null || position == getCount()) {
			info = new ItemInfo();
			int startSize = 0;
			int groupSize = groupItems.size();
			if (groupType == GroupType.NORMAL) {
				for (int i = 0; i < groupSize; i++) {
					List<T> tmpGroupItems = groupItems.get(i);
					startSize += tmpGroupItems.size() + 1;
					if (startSize > position) {
						info.groupIndex = i;
						if (position == startSize - 1) {
							info.isLastInGroup = true;
						}
						if (position == startSize - tmpGroupItems.size() - 1) {
							info.viewType = 0;
						} else {
							info.viewType = 1;
						}
						break;
					}
				}
			} else if (groupType == GroupType.ONE_GROUP) {
				info.viewType = 1;
				info.groupIndex = 0;
				info.isLastInGroup = false;
			} else if (groupType == GroupType.NOT_FIRST_TITEL) {
				for (int i = 0; i < groupSize; i++) {
					if (i == 0) {
						List<T> tmpGroupItems = groupItems.get(i);
						startSize += tmpGroupItems.size();
						if (startSize > position) {
							info.groupIndex = i;
							if (position == startSize - 1) {
								info.isLastInGroup = true;
							}
							info.viewType = 1;
							break;
						}
					} else {
						List<T> tmpGroupItems = groupItems.get(i);
						startSize += tmpGroupItems.size() + 1;
						if (startSize > position) {
							info.groupIndex = i;
							if (position == startSize - 1) {
								info.isLastInGroup = true;
							}
							if (position == startSize - tmpGroupItems.size() - 1) {
								info.viewType = 0;
							} else {
								info.viewType = 1;
							}
							break;
						}
					}
				}
			}
			itemInfos.put(position, info);
		}
		return info.viewType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int itemType = getItemViewType(position);

		if (itemType == 0) {
			return getSectionView(getGroupIndex(position), convertView, parent, 225);
		}

		return getChildView(position, convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Rebuilds before notifying, so getCount already reflects the new groups when observers react.
	 * It also sets the flag that consumeDataChanged reports.
	 */
	@Override
	public void notifyDataSetChanged() {
		rebuildFlatList();
		dataChanged = true;
		super.notifyDataSetChanged();
	}
}
