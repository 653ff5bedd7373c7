/*
 * Lists ItemBean entries by name: ArrayAdapter inflates or reuses the row layout, and getView then
 * replaces the text it bound from toString with the bean's name.
 */
package com.almevo.smtool.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.almevo.smtool.Bean.ItemBean;

import java.util.List;

/**
 * Shows each ItemBean's name in the given item layout, whose root is a TextView.
 */
public class ItemAdapter extends ArrayAdapter<ItemBean> {
    public ItemAdapter(Context context, int resource, List<ItemBean> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast throws ClassCastException for a row layout whose root is not a TextView.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getName());
        return view;
    }
}
