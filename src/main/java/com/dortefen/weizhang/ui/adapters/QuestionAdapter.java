/*
 * Backs an expandable list of questions and answers, where each group is a question with exactly
 * one child holding its answer. The Q&A list is taken by reference at construction. getGroupView
 * binds the question and an up or down arrow from the expanded state, and getChildView binds the
 * answer of the child's group. Children can't be selected, and ids are plain positions.
 */
package com.dortefen.weizhang.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.weizhang.R;
import com.dortefen.weizhang.beans.QuestionBean.QAEntity;

import java.util.List;

public class QuestionAdapter extends BaseExpandableListAdapter {
	private List<QAEntity> qaList;
	private LayoutInflater inflater;
	public QuestionAdapter(Context context,List<QAEntity> infos) {
		inflater = LayoutInflater.from(context);
		this.qaList = infos;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// With no list, the group position itself is returned as the fallback object.
		if (qaList != null) {
			return qaList.get(groupPosition).getAnswer();
		}
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Each group has one child, so childPosition is 0 here and every child id is 0.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = inflater.inflate(R.layout.question_list_child_item, parent,
					false);
			holder.answerText = (TextView) convertView.findViewById(R.id.child_solution_tv);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		holder.answerText.setText(qaList.get(groupPosition).getAnswer());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Fixed at one, because the answer is the only child of each question.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		if (qaList != null) {
			return qaList.get(groupPosition).getQuestion();
		}
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		// A null list counts as zero groups, so the list view asks for no rows.
		if (qaList != null) {
			return qaList.size();
		}
		return 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = inflater.inflate(R.layout.question_list_group_item, parent,
					false);
			holder.questionText = (TextView) convertView.findViewById(R.id.group_question_tv);
			holder.arrow = (ImageView) convertView.findViewById(R.id.group_iv);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		// The arrow is reset on every bind because the expanded state can change while a row view
		// is reused.
		holder.arrow.setImageResource(isExpanded?R.drawable.icon_arrow_up:R.drawable.icon_arrow_down);
		holder.questionText.setText(qaList.get(groupPosition).getQuestion());
		return convertView;
	}
	
	static class GroupHolder {
		public TextView questionText;
		public ImageView arrow;
	}
	
	static class ChildHolder {
		public TextView answerText;
	}

}
