/*
 * Checked exception that carries an order error result: the constructor keeps the given result
 * only when it is an OrderErrorInfo, so getErrorInfo otherwise returns null.
 */
package com.dortefen.wbche.exception;

import com.dortefen.weizhang.beans.BaseRequestResultBean;
import com.dortefen.weizhang.beans.OrderErrorInfo;

public class CommIllSubmitErrorException extends Exception {
	private OrderErrorInfo errorOrder;
	public <T extends BaseRequestResultBean> CommIllSubmitErrorException(T info){
		 if (info instanceof OrderErrorInfo){
		        errorOrder = (OrderErrorInfo) info;
		    }
	}
	public OrderErrorInfo getErrorInfo() {
		return errorOrder;
	}

}
