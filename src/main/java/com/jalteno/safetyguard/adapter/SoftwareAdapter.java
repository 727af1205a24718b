/*
 * Adapter over a caller-supplied list of AppInfo items. It inflates listview_software rows, caches
 * their views in a ViewHolder kept as the row's tag, and fills in each item's icon, name and
 * formatted size. Each row's uninstall button sends ACTION_DELETE for that item's package, which
 * opens the system uninstall screen for it.
 */
package com.jalteno.safetyguard.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalteno.safetyguard.activity.SuppendDialogActivity;
import com.jalteno.safetyguard.bean.AppInfo;

import java.util.List;

import tool.clean.powercliner.R;

/**
 * List adapter for installed apps: icon, name and size, with a button that asks the system to
 * uninstall the app.
 */
public class SoftwareAdapter extends BaseAdapter {

    LayoutInflater inflater = null;
    /**
     * Public and shared with the caller, so changes to it show only after notifyDataSetChanged.
     * Entries must be AppInfo, because getView casts them.
     */
    public List items;
    private Context context;

    public SoftwareAdapter(Context context, List items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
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
        // A new row inflates the layout once and stores its four views in the tag. A recycled row
        // reads them back instead of searching again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listview_software, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.name = (TextView) convertView.findViewById(R.id.app_name);
            holder.size = (TextView) convertView.findViewById(R.id.app_size);
            holder.uninstall = (Button) convertView.findViewById(R.id.btn_uninstall);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AppInfo item = (AppInfo) getItem(position);
        holder.icon.setImageDrawable(item.getIcon());
        holder.name.setText(item.getName());
        holder.size.setText(SuppendDialogActivity.formatSize(item.getSize()));
        // The listener is set again on every bind, so a recycled row always acts on the item it
        // now shows, captured as the final item.
        holder.uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package: URI tells the uninstall screen which app to remove.
                Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + item.getPackageName()));
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView size;
        Button uninstall;
    }
}
