package com.alnolin.utils;

/**
 * 旧名字, 同 {@link DensityUtils}
 */
public class DisplayUtils extends DensityUtils {
}
