/*
 * Builds HTML text: nbspNum copies of &nbsp; for indenting, with 0 or less giving an empty string,
 * and line feeds replaced by <br>.
 */
package com.dortefen.weizhang.utils;

public class HtmlUtils {

    public static String buildNbspIndent(int nbspNum) {
        StringBuilder sb = new StringBuilder();
        if (nbspNum <= 0) {
            return sb.toString();
        }
        for (int i = 0; i < nbspNum; i++) {
            sb.append("&nbsp;");
        }
        return sb.toString();
    }
    
    public static String newlineToBr(String content) {
        return content.replaceAll("\n", "<br>");
    }
}
