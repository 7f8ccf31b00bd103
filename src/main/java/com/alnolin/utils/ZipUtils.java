package com.alnolin.utils;

/**
 * 同 {@link com.dortefen.lego.utils.ZipUtils}
 */
public class ZipUtils extends com.dortefen.lego.utils.ZipUtils {
}
