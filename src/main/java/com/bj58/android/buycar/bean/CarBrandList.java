/*
 * One page of brand results: the brand items plus the paging values lastpage, pageindex, pagesize
 * and totalpage. None of the fields is annotated, so Gson fills each one from the JSON key equal
 * to its name.
 */
package com.bj58.android.buycar.bean;

import java.util.List;

public class CarBrandList {
    /**
     * All four paging fields are primitives, so a key missing from the JSON leaves false or 0
     * rather than null.
     */
    private boolean lastpage ;
    private int pageindex ;
    private int pagesize ;
    private int totalpage ;

    /**
     * Gson takes the element class from this generic type, so items are built as CarBrandBean.
     */
    private List<CarBrandBean> brandlist ;

    public boolean isLastpage() {
        return lastpage;
    }

    public void setLastpage(boolean lastpage) {
        this.lastpage = lastpage;
    }

    public int getPageindex() {
        return pageindex;
    }

    public void setPageindex(int pageindex) {
        this.pageindex = pageindex;
    }

    public int getPagesize() {
        return pagesize;
    }

    public void setPagesize(int pagesize) {
        this.pagesize = pagesize;
    }

    public int getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(int totalpage) {
        this.totalpage = totalpage;
    }

    public List<CarBrandBean> getBrandlist() {
        return brandlist;
    }

    public void setBrandlist(List<CarBrandBean> brandlist) {
        this.brandlist = brandlist;
    }

    /**
     * Each element is printed through its own toString. CarBrandBean does not override toString,
     * so items show as class name and hash code, and a null list prints as null.
     */
    @Override
    public String toString() {
        return "CarBrandList{" +
                "brandlist=" + brandlist +
                ", lastpage=" + lastpage +
                ", pageindex=" + pageindex +
                ", pagesize=" + pagesize +
                ", totalpage=" + totalpage +
                '}';
    }
}
