/*
 * Shows installed apps in a list with one checkbox per row, which records whether the app's
 * package is in the memory whitelist kept by the State singleton. The adapter reads the stored
 * whitelist as JSON into a map keyed by package name. A row is checked whenever its package is a
 * key in that map. Each checkbox carries its row's package name as a tag, and toggling it adds or
 * removes that package in State and then re-reads the whole map.
 */
package com.bralario.mvp.whitelist.fragment.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralario.R;
import com.bralario.singleton.State;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhitelistMemoryRecyclerAdapter extends RecyclerView.Adapter<WhitelistMemoryRecyclerAdapter.MyViewHolder> {

    /**
     * Starts empty so binding works before any whitelist has been saved; only key presence is
     * used, never the stored values.
     */
    private Map<String, Boolean> map = new HashMap<>();
    private List<WhitelistMemoryRecyclerModel> applist;

    public WhitelistMemoryRecyclerAdapter(List<WhitelistMemoryRecyclerModel> applist) {
        this.applist = applist;
        buildWhitelistMemoryMap();
    }

    /**
     * Replaces the map with the parsed JSON object; when the stored string is empty, the map keeps
     * whatever it held before.
     */
    private void buildWhitelistMemoryMap() {
        Gson gson = new Gson();
        String whitelistList = State.getInstance().getWhiteListMemoryList(null);
        if (!whitelistList.equals("")) {
            java.lang.reflect.Type type = new TypeToken<Map<String, String>>() {
            }.getType();
            map = gson.fromJson(whitelistList, type);
        }
    }

    /**
     * Empties the list passed to the constructor, which is the same list object the caller holds,
     * and does not notify the adapter.
     */
    public void clearAll() {
        applist.clear();
    }

    @Override
    public int getItemCount() {
        return applist.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        WhitelistMemoryRecyclerModel app = applist.get(position);
        holder.name.setText(app.getName());
        holder.packname.setText(app.getPackname());
        holder.image.setImageDrawable(app.getImage());
        // The tag is set before setChecked because setChecked can fire the listener on a recycled
        // holder, and the listener reads the tag to pick the package it updates.
        holder.checkbox.setTag(app.getPackname());

        if (map.get(app.getPackname()) != null) {
            holder.checkbox.setChecked(true);
        } else {
            holder.checkbox.setChecked(false);
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_whitelist_memory_view, parent, false);
        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name, packname;
        public ImageView image;
        public LinearLayout ln;
        public CheckBox checkbox;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.game_name);
            ln = (LinearLayout) view.findViewById(R.id.ln);
            packname = (TextView) view.findViewById(R.id.game_packagename);
            image = (ImageView) view.findViewById(R.id.game_image);
            checkbox = view.findViewById(R.id.game_check);

            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    String packname = (String) buttonView.getTag();
                    if (isChecked) {
                        State.getInstance().whiteListMemoryAdd(packname);
                    } else {
                        State.getInstance().whiteListMemoryRemove(packname);
                    }

                    // Re-reading after each change keeps the map in step with State, so a row
                    // scrolled away and bound again shows the box as the user left it.
                    buildWhitelistMemoryMap();

                }
            });

        }
    }
}
