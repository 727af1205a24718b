/*
 * Backs a list of auto-start entries, where each row shows an AutoStartInfo's icon, label and an
 * on/off switch image. Tapping the switch works only when ShellUtils reports root. The tap flips
 * the entry through disableApp or enableApp, which update the model, refresh the list and run pm
 * commands on a background thread. After each flip, a local broadcast carries the resulting count
 * of enabled entries. That count is worked out from switchStates, a parallel boolean list that
 * getView keeps in step with each rendered item.
 */
package com.jalteno.safetyguard.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalteno.safetyguard.bean.AutoStartInfo;
import com.jalteno.safetyguard.uitls.ShellUtils;
import com.jalteno.safetyguard.uitls.T;

import java.util.ArrayList;
import java.util.List;

import tool.clean.powercliner.R;

public class AutoStartAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater = null;
    public List items;
    /**
     * Parallel to items by position. getView writes index position, so the list passed in must be
     * at least as long as items or set throws IndexOutOfBoundsException.
     */
    List switchStates = new ArrayList();

    public AutoStartAdapter(Context context, List items, List list) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // Assigns the static field, so each new adapter replaces the list shared by all instances.
        this.selectedItems = new ArrayList();
        this.items = items;
        switchStates = list;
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
            convertView = inflater.inflate(R.layout.listview_auto_start, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.name = (TextView) convertView.findViewById(R.id.app_name);
            holder.switchImage = (ImageView) convertView.findViewById(R.id.img_switch);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AutoStartInfo item = (AutoStartInfo) getItem(position);

        if (item != null) {
            holder.icon.setImageDrawable(item.getIcon());
            holder.name.setText(item.getLabel());
            // Records the shown state so the click handler can count enabled entries without
            // reading every item.
            if (item.isEnabled()) {
                switchStates.set(position, true);
                holder.switchImage.setImageResource(R.mipmap.open);
            } else {
                switchStates.set(position, false);
                holder.switchImage.setImageResource(R.mipmap.close);
            }
            // A new listener is attached on every bind, so a recycled row acts on the item it
            // currently shows.
            holder.switchImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ShellUtils.checkRootPermission()) {
                        Intent intent = new Intent();
                        if (item.isEnabled()) {
                            disableApp(item);
                            // Counts true entries minus one. The tapped item is still true in
                            // switchStates because getView has not rerun yet, so with three
                            // enabled entries, disabling one sends 2.
                            int num = -1;
                            for (int i = 0; i < switchStates.size(); i++) {
                                if ((boolean) switchStates.get(i)) {
                                    num++;
                                }
                            }
                            intent.setAction("com.msg");
                            intent.putExtra("num", num);
                        } else {
                            enableApp(item);
                            // Counts true entries plus one, since the tapped item is still false
                            // here. With three enabled, enabling a fourth sends 4.
                            int num = 1;
                            for (int k = 0; k < switchStates.size(); k++) {
                                if ((boolean) switchStates.get(k)) {
                                    num++;
                                }
                            }
                            Log.i("msg1", num + "  2");
                            intent.setAction("com.msg1");
                            intent.putExtra("num", num);
                        }
                        // Local broadcast, so only receivers registered with this app's
                        // LocalBroadcastManager for com.msg or com.msg1 see the count.
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    } else {
                        T.show(context, context.getString(R.string.root));
                    }
                }
            });
            holder.packageName = item.getPackageName();
        }

        return convertView;
    }

    final void disableApp(final AutoStartInfo info) {
        // Components are semicolon-separated, and a null components value fails here. Each $ is
        // wrapped in double quotes so the shell passes it literally instead of expanding a
        // variable. For example, pkg/.A$B becomes pm disable pkg/.A"$"B.
        String[] components = info.getComponents().toString().split(";");
        final List cmds = new ArrayList();
        for (int i = 0; i < components.length; i++) {
            cmds.add(("pm disable " + components[i]).replace("$", "\"$\""));
        }
        T.show(context, info.getLabel() + context.getString(R.string.ban));
        // Model and list change before the commands run, so the switch redraws at once whether or
        // not the shell commands succeed.
        info.setEnabled(false);
        AutoStartAdapter.this.notifyDataSetChanged();
        // Runs the commands off the main thread so the UI does not wait for them.
        new Thread() {
            public void run() {
                super.run();
                ShellUtils.execCommand(cmds, true, true);
            }
        }.start();
    }

    /**
     * Mirror of disableApp using pm enable; the same splitting, quoting and ordering apply.
     */
    final void enableApp(final AutoStartInfo info) {
        String[] components = info.getComponents().toString().split(";");
        final List cmds = new ArrayList();
        for (int i = 0; i < components.length; i++) {
            cmds.add(("pm enable " + components[i]).replace("$", "\"$\""));
        }
        T.show(context, info.getLabel() + context.getString(R.string.open));
        info.setEnabled(true);
        AutoStartAdapter.this.notifyDataSetChanged();
        new Thread() {
            public void run() {
                super.run();
                ShellUtils.execCommand(cmds, true, true);
            }
        }.start();
    }

    public static List selectedItems;

    class ViewHolder {
        ImageView icon;
        TextView name;
        ImageView switchImage;
        String packageName;
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            }
        }
    };
}
