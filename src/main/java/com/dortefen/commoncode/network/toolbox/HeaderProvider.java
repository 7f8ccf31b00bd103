/*
 * Supplies the map of headers to use for a given base value.
 */
package com.dortefen.commoncode.network.toolbox;

import java.util.Map;

public interface HeaderProvider {
    Map<String, String> getHeaders(String base);
}
