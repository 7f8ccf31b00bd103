/*
 * Holds one build-wide flag, parsed from the literal "true".
 */
package com.dortefen.config;

public final class ConfigFlags {
    public static final boolean enabled = Boolean.parseBoolean("true");
}
