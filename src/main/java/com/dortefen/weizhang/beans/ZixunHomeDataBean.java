/*
 * Gson-mapped home feed response: a notice title, recommended tags and the main item list, on top
 * of the request-result base.
 */
package com.dortefen.weizhang.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ZixunHomeDataBean extends BaseRequestResultBean {
    /**
     * Has no annotation, so Gson matches this field by its own name "noticetitle".
     */
    private String noticetitle;

    @SerializedName("recomendtags")
    private List<RecomendtagsBean> recomendtags;

    /**
     * Gson fills this field from the JSON key "data", so renaming the Java field is harmless, but
     * changing the key breaks the mapping.
     */
    @SerializedName("data")
    private List<ZxItemBean> zxItemBean;

    public String getNoticetitle() {
        return this.noticetitle;
    }

    public List<RecomendtagsBean> getRecomendtags() {
        return this.recomendtags;
    }

    public List<ZxItemBean> getZxItemBean() {
        return this.zxItemBean;
    }

    public void setNoticetitle(String noticetitle) {
        this.noticetitle = noticetitle;
    }

    public void setRecomendtags(List<RecomendtagsBean> recomendtags) {
        this.recomendtags = recomendtags;
    }

    public void setZxItemBean(List<ZxItemBean> zxItemBean) {
        this.zxItemBean = zxItemBean;
    }
}
