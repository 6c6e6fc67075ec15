/*
 * Orders group characters by char value but places '*' after every other character; for example
 * '*', 'b', 'a' sorts to 'a', 'b', '*'.
 */
package com.zenvivel.weather.ui.other;

import java.util.Comparator;

final class CharacterComparator implements Comparator<Character> {
    final AppGroupAdapter adapter;

    CharacterComparator(AppGroupAdapter appGroupAdapter) {
        adapter = appGroupAdapter;
    }

    public final int compare(Character c1, Character c2) {
        if (c1.charValue() == '*') {
            return 1;
        }
        if (c2.charValue() == '*') {
            return -1;
        }
        return c1.compareTo(c2);
    }
}
