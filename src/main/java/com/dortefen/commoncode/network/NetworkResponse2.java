/*
 * Empty response type carried by VolleyError as its networkResponse.
 */
package com.dortefen.commoncode.network;

public class NetworkResponse2 {

}
