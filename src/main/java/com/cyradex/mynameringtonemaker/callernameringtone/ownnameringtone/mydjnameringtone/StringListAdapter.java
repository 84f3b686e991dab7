/*
 * ArrayAdapter over a fixed string array. Each entry is drawn in the platform's simple_list_item_1
 * row, whose single TextView shows the string.
 */
package com.cyradex.mynameringtonemaker.callernameringtone.ownnameringtone.mydjnameringtone;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The list of the prefix, suffix and language dialogs: one text row per entry.
 */
public class StringListAdapter extends ArrayAdapter<String> {

    public StringListAdapter(Context context, String[] items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
