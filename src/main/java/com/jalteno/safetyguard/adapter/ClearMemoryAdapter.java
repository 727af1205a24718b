/*
 * Backs a memory-clean list where each row shows an AppProcessInfo's icon, name, formatted memory
 * size and a radio button mirroring its checked flag. Taps on the radio flip checked on the model,
 * and the whole list is redrawn from the models. The checked flags, not the widgets, hold the
 * selection.
 */
package com.jalteno.safetyguard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalteno.safetyguard.bean.AppProcessInfo;
import com.jalteno.safetyguard.activity.SuppendDialogActivity;

import java.util.ArrayList;
import java.util.List;

import tool.clean.powercliner.R;

public class ClearMemoryAdapter extends BaseAdapter {

    LayoutInflater inflater = null;
    public List items;
    private Context context;

    public ClearMemoryAdapter(Context context, List items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // Assigns the static field, so each new adapter replaces the list shared by all instances.
        this.selectedItems = new ArrayList();
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int arg0) {
        return items.get(arg0);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_memory_clean, null);

            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.memory = (TextView) convertView.findViewById(R.id.memory);
            holder.choiceRadio = (RadioButton) convertView.findViewById(R.id.choice_radio);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AppProcessInfo item = (AppProcessInfo) getItem(position);
        holder.icon.setImageDrawable(item.icon);
        holder.name.setText(item.name);
        // The raw memory value goes through SuppendDialogActivity.formatSize to become display
        // text.
        holder.memory.setText(SuppendDialogActivity.formatSize(item.memory));
        if (item.checked) {
            holder.choiceRadio.setChecked(true);
        } else {
            holder.choiceRadio.setChecked(false);
        }
        // A RadioButton cannot be unchecked by clicking it, so the listener flips the model and
        // notifyDataSetChanged makes getView set the radio from it. Without the refresh, a checked
        // radio would stay checked while item.checked became false.
        holder.choiceRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.checked) {
                    item.checked = false;
                } else {
                    item.checked = true;
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public static List selectedItems;

    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView memory;
        RadioButton choiceRadio;
    }

}
