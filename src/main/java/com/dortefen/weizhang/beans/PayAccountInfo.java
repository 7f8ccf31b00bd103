/*
 * Declares no members of its own, so it carries only what BaseRequestResultBean holds.
 */
package com.dortefen.weizhang.beans;

public class PayAccountInfo extends BaseRequestResultBean {

}
