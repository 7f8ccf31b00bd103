/*
 * Gson-mapped tag response whose "tags" key fills a list of RecomendtagsBean on the request-result
 * base.
 */
package com.dortefen.weizhang.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZixunTagDataBean extends BaseRequestResultBean {
    @SerializedName("tags")
    private List<RecomendtagsBean> tags;

    public List<RecomendtagsBean> getTags() {
        return tags;
    }

    public void setTags(List<RecomendtagsBean> tags) {
        this.tags = tags;
    }
}
