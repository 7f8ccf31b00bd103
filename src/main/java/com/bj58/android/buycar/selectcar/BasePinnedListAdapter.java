/*
 * Flattens a list of child lists and their group titles into one list for a pinned-header list
 * view, with null entries marking header rows. setData and setDataWithFooters store the lists and
 * rebuild; notifyDataSetChanged also rebuilds, clears the position cache and raises the flag that
 * isPinnedHeaderEnabled reports once. getItemViewType works out each position's group index, view
 * type (0 header, 1 child) and last-in-group flag, then caches them in positionCache.
 * getGroupForPosition, isGroupHeaderPosition and isGroupHeader read that cache. getView sends
 * header rows to bindPinnedHeader and all other rows to the subclass's getChildView.
 */
package com.bj58.android.buycar.selectcar;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bj58.android.buycar.views.grouppinnedview.GroupPinnedListView;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePinnedListAdapter<T, G> extends BaseAdapter
        implements GroupPinnedListView.PinnedHeaderAdapter {
    public enum GroupType {NORMAL, ONE_GROUP, NOT_FIRST_TITEL}

    /**
     * Keyed by flat position; entries are filled lazily by getItemViewType and emptied on every
     * rebuild.
     */
    private SparseArray<ItemInfo> positionCache;
    /**
     * One entry per row; header rows hold null, so getItem looks up the title for them instead.
     */
    private List<T> flatItems;
    private List<List<T>> childLists;
    private List<G> groups;
    private List<G> footers;
    private boolean dataChanged;
    /**
     * Chosen in rebuildItems; it decides how getItemViewType and getItem map positions to groups.
     */
    private GroupType groupType;

    public abstract View getChildView(int groupPosition, View convertView, ViewGroup parent);

    public BasePinnedListAdapter() {
        flatItems = new ArrayList<T>();
        positionCache = new SparseArray<ItemInfo>();
        groupType = GroupType.NORMAL;
        dataChanged = false;
    }

    public G getGroup(int i) {
        // Returns null when no titles are set or the index is past the end.
        if (groups != null && groups.size() > i) {
            return groups.get(i);
        }
        return null;
    }

    public G getFooter(int i) {
        if (footers != null && footers.size() > i)
            return footers.get(i);
        return null;
    }

    /**
     * Child sizes [2,3] with two titles give NORMAL: null,c,c,null,c,c,c (7 rows). The same sizes
     * with one title give NOT_FIRST_TITEL: c,c,null,c,c,c (6 rows), because the first list gets no
     * header slot. One child list with no titles gives ONE_GROUP with only the children. Any other
     * shape leaves the list empty and keeps the previous groupType.
     */
    private void rebuildItems() {
        flatItems.clear();
        if (positionCache.size() > 0) {
            positionCache.remove(positionCache.size() - 1);
        }
        positionCache.clear();
        int groupSize = childLists == null ? 0 : childLists.size();
        if (childLists == null || groups == null || groupSize != groups.size()) {
            if (childLists != null && groups != null && groupSize == groups.size() + 1) {
                groupType = GroupType.NOT_FIRST_TITEL;
                for (int i = 0; i < groupSize; i++) {
                    if (i != 0) {
                        flatItems.add(null);
                    }
                    flatItems.addAll(childLists.get(i));
                }

            } else if (childLists != null && childLists.size() == 1 && childLists.get(0) != null && (groups == null || groups.size() == 0)) {
                groupType = GroupType.ONE_GROUP;
                flatItems.addAll(childLists.get(0));
            }
            return;
        }
        groupType = GroupType.NORMAL;
        for (int i = 0; i < groupSize; i++) {
            flatItems.add(null);
            flatItems.addAll(childLists.get(i));
        }
    }

    /**
     * 拆分数据放入
     *
     * @param childLists
     * @param groups
     */
    public void setData(List<List<T>> childLists, List<G> groups) {
        this.childLists = childLists;
        this.groups = groups;
        rebuildItems();
        notifyDataSetChanged();
    }

    public void setDataWithFooters(List<List<T>> childLists, List<G> groups, List<G> footers) {
        this.childLists = childLists;
        this.groups = groups;
        this.footers = footers;
        rebuildItems();
        notifyDataSetChanged();
    }

    @Override
    public boolean isPinnedHeaderEnabled()
    {
        // Reports true once after each data change, then resets, so the pinned header is refreshed
        // only once per change.
        boolean ret = dataChanged;
        dataChanged = false;
        return ret;
    }

    @Override
    public int getGroupForPosition(int position) {
        // Returns 0 for a position that getItemViewType has not cached yet.
        ItemInfo itemInfo = positionCache.get(position);
        if (itemInfo == null) {
            return 0;
        }
        return itemInfo.groupIndex;
    }

    @Override
    public boolean isGroupHeaderPosition(int position) {
        ItemInfo itemInfo = positionCache.get(position);
        if (itemInfo == null) {
            return false;
        } else {
            // Gives the last-in-group flag from the cache, or false when the position is not
            // cached.
            return itemInfo.isLastInGroup;
        }
    }

    public boolean isGroupHeader(int position) {
        ItemInfo i = positionCache.get(position);
        if (i == null) {
            // Computes and caches the position's info on demand, so this works before the row has
            // been drawn.
            getItemViewType(position);
            i = positionCache.get(position);
        }
        return i == null ? false : positionCache.get(position).viewType == 0;
    }

    @Override
    public int getCount() {
        return flatItems.size();
    }

    @Override
    public Object getItem(int i) {
        Object obj = null;
        if (isGroupHeader(i)) {
            int groupIndex = getGroupForPosition(i);
            // In NOT_FIRST_TITEL the group index counts child lists, and the first list has no
            // title. Row 2 of c,c,null,c,c,c lies in list 1, which maps to groups.get(0).
            if (groupType == GroupType.NOT_FIRST_TITEL) {
                groupIndex--;
            }
            obj = groups.get(groupIndex);
        } else if (i <= flatItems.size() - 1) {
            obj = flatItems.get(i);
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        ItemInfo itemInfo = positionCache.get(position);
        // A position equal to getCount() is always recomputed. A position that falls in no group
        // keeps viewType -1.
        if (itemInfo == null || position == getCount()) {
            itemInfo = new ItemInfo();
            int groupCount = childLists.size();
            if (groupType == GroupType.NORMAL) {
                for (int i = 0, limit = 0; i < groupCount; i++) {
                    List<T> childList = childLists.get(i);
                    // Each group takes its children plus one header slot. With sizes [2,3], limit
                    // is 3 then 7. Row 0 is 3-2-1, so it is a header; row 2 is 3-1, so it is last
                    // in group 0. Row 3 is 7-3-1, so it is the header of group 1.
                    limit += childList.size() + 1;
                    if (limit > position) {
                        itemInfo.groupIndex = i;
                        if (position == limit - 1) {
                            itemInfo.isLastInGroup = true;
                        }
                        if (position == limit - childList.size() - 1) {
                            itemInfo.viewType = 0;
                        } else {
                            itemInfo.viewType = 1;
                        }
                        break;
                    }
                }
            } else if (groupType == GroupType.ONE_GROUP) {
                // With no titles every row is a child row of group 0.
                itemInfo.viewType = 1;
                itemInfo.groupIndex = 0;
                itemInfo.isLastInGroup = false;
            } else if (groupType == GroupType.NOT_FIRST_TITEL) {
                int limit = 0;
                for (int i = 0; i < groupCount; i++) {
                    if (i == 0) {
                        List<T> childList = childLists.get(i);
                        // The first list has no header slot, so it adds only its own size to
                        // limit, and all its rows are children.
                        limit += childList.size();
                        if (limit > position) {
                            itemInfo.groupIndex = i;
                            if (position == limit - 1) {
                                itemInfo.isLastInGroup = true;
                            }
                            itemInfo.viewType = 1;
                            break;
                        }
                    } else {
                        List<T> childList = childLists.get(i);
                        limit += childList.size() + 1;
                        if (limit > position) {
                            itemInfo.groupIndex = i;
                            if (position == limit - 1) {
                                itemInfo.isLastInGroup = true;
                            }
                            if (position == limit - childList.size() - 1) {
                                itemInfo.viewType = 0;
                            } else {
                                itemInfo.viewType = 1;
                            }
                            break;
                        }
                    }
                }
            }
            positionCache.put(position, itemInfo);
        }
        return itemInfo.viewType;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        if (getItemViewType(i) == 0) {
            return bindPinnedHeader(getGroupForPosition(i), convertView, parent, 225);
        } else {
            return getChildView(i, convertView, parent);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilding here clears the cache, so a refresh from outside never leaves stale position
        // info.
        rebuildItems();
        dataChanged = true;
        super.notifyDataSetChanged();
    }

    class ItemInfo {
        /**
         * The -1 defaults remain for any position past the last group.
         */
        public int groupIndex = -1;
        public boolean isLastInGroup = false;
        public int viewType = -1;
    }
}
