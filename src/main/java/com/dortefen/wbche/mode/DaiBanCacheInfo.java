/*
 * Groups four pieces of cached state as plain getters and setters: two IllegalError lists, a
 * RegisterDaiBan and an UpdateIllegal. No method here copies or checks a value, so callers receive
 * and replace the same list objects that were set.
 */
package com.dortefen.wbche.mode;

import java.util.List;

public class DaiBanCacheInfo {

    private List<IllegalError> detailIllegalError;

    private List<IllegalError> listIllegalError;

    /**
     * Dialog texts plus an expire value; it stays null until setRegister is called.
     */
    private RegisterDaiBan register;

    private UpdateIllegal updateIllegal;

    public List<IllegalError> getDetailIllegalError() {
        return detailIllegalError;
    }

    public List<IllegalError> getListIllegalError() {
        return listIllegalError;
    }

    public RegisterDaiBan getRegister() {
        return register;
    }

    public UpdateIllegal getUpdateIllegal() {
        return updateIllegal;
    }

    public void setDetailIllegalError(List<IllegalError> detailIllegalError) {
        this.detailIllegalError = detailIllegalError;
    }

    public void setListIllegalError(List<IllegalError> listIllegalError) {
        this.listIllegalError = listIllegalError;
    }

    public void setRegister(RegisterDaiBan register) {
        this.register = register;
    }

    public void setUpdateIllegal(UpdateIllegal updateIllegal) {
        this.updateIllegal = updateIllegal;
    }
}
