/*
 * Exposes two public static int arrays, of six and twelve entries, as fixed constants that other
 * code reads directly; nothing here computes or changes them.
 */
package com.mitadex.book;

// Attribute resource id arrays of styleables.
public final class AttrResourceIds {
    public static final int[] attrIdsFirst = new int[] {2130969212, 2130969219, 2130969220, 2130969226, 2130969227, 2130969244};
    public static final int[] attrIdsSecond = new int[] {2130968936, 2130968970, 2130968971, 2130969181, 2130969245, 2130969353, 2130969354, 2130969564, 2130969565, 2130969627, 2130969628, 2130969982};
}
