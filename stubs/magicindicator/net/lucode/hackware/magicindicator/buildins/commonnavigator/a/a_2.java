// Stand-in for MagicIndicator's CommonNavigatorAdapter as some decompiled callers write it
// (a_2: the same obfuscated name a, renamed where it clashed).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a;

public abstract class a_2 extends a {
}
