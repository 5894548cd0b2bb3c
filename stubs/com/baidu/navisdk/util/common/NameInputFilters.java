// Stand-in for the navigation SDK's name input filters (com.baidu.navisdk.util.common): a name
// keeps letters (any script) and digits; every other character typed or pasted is dropped.
package com.baidu.navisdk.util.common;

import android.text.InputFilter;

public class NameInputFilters {
    public static final NameInputFilters filter = new NameInputFilters();

    public InputFilter create() {
        return (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.isLetterOrDigit(c)) kept.append(c);
            }
            return kept.length() == end - start ? null : kept;
        };
    }
}
