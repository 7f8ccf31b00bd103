/*
 * Declares an empty class with no members.
 */
package com.dortefen.weizhang.utils;

public class ReservedUtils {
}
