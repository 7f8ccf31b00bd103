/*
 * Serializable holder for a topic page: the topic itself, its agree and disagree articles, a page
 * of topic articles with paging fields, and a list of past topics. Fields are public and read
 * directly, except Topic.allcover, which sits behind an accessor pair.
 */
package com.bj58.android.buycar.bean;

import com.bj58.android.common.event.bean.Action;

import java.io.Serializable;
import java.util.List;

public class TopicInfo implements Serializable {

	/**
	 * Static nested, so a Topic serializes without any enclosing TopicInfo.
	 */
	public static class Topic implements Serializable {
		public String topicid;
		public String title;
		public String subtitle;
		public Action topicaction;
		public String participants;
		public int type;
		public String cover;
		private String allcover;
		public int agreenumber;
		public int disagreenumber;
		public Extparam extparam;

		public String getAllcover() {
			return allcover;
		}

		public void setAllcover(String allCover) {
			this.allcover = allCover;
		}

		public String getCover() {
			return cover;
		}

		public void setCover(String cover) {
			this.cover = cover;
		}
	}

	public Topic topic;
	public CircleItemInfo agreearticle;
	public CircleItemInfo disagreearticle;
	public List<CircleItemInfo> topicarticles;
	public String liststamp;
	public int pageindex;
	public boolean lastpage;
	public List<Topic> pasttopic;
	public String pagesize;

	/**
	 * As a non-static inner class, each Extparam holds a reference to an enclosing TopicInfo, and
	 * Java serialization writes that instance along with it.
	 */
	public class Extparam implements Serializable {
		public String infoid;
	}
}
