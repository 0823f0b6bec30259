/*
 * Shows one row per game entry with its name, package name, icon and a checkbox, and keeps the
 * checkboxes in step with the game booster list stored in the State singleton. Ticking or
 * unticking a box adds or removes that row's package through State, then reloads the local map
 * from the JSON string State returns. Binding ticks a row only when its package name is a key in
 * that map, so the map must be rebuilt after every change for later binds to be correct.
 */
package com.bralario.mvp.gameboosteractivity.recycler;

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

public class GameBoosterRecyclerAdapter extends RecyclerView.Adapter<GameBoosterRecyclerAdapter.MyViewHolder> {

    private List<GameBoosterRecyclerModel> gamelist;
    /**
     * Keys are package names; only whether a key is present is checked, and the stored values are
     * never read.
     */
    private Map<String, Boolean> map = new HashMap<>();


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView name,packname;
        public ImageView image;
        public CheckBox checkbox;
        public LinearLayout ln;

        public MyViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.game_name);
            ln=(LinearLayout)view.findViewById(R.id.ln);
            packname=(TextView)view.findViewById(R.id.game_packagename);
            image= (ImageView) view.findViewById(R.id.game_image);
            checkbox=(CheckBox)view.findViewById(R.id.game_check);

            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The tag is the row's package name, set in onBindViewHolder before the
                    // checked state is changed.
                    String getPack=(String) compoundButton.getTag();
                    if(b==true)
                    {
                        State.getInstance().gameBoosterAdd(getPack);
                    }
                    else State.getInstance().gameBoosterRemove(getPack);
                    // Reloading here lets rows bound after this toggle see the list State now
                    // holds.
                    buildGameboosterMap();
                }


            });


        }

    }
    public GameBoosterRecyclerAdapter(List<GameBoosterRecyclerModel> gamelist) {
        this.gamelist = gamelist;
        buildGameboosterMap();

    }
    private void buildGameboosterMap()
    {
        Gson gsonMap = new Gson();
        String taskAppListString = State.getInstance().getGameBoosterList(null);
        // When State returns an empty string the previous map is kept, which at construction is
        // the empty HashMap.
        if (!taskAppListString.equals("")) {
            map = gsonMap.fromJson(taskAppListString, new TypeToken<Map<String, String>>() {
            }.getType());
        }
    }

    /**
     * Empties the same list object the constructor received, and sends no change notification, so
     * the RecyclerView only updates once the adapter is notified elsewhere.
     */
    public void clearAll()
    {
        gamelist.clear();
    }

    @Override
    public GameBoosterRecyclerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_gamebosterlist_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GameBoosterRecyclerAdapter.MyViewHolder holder, int position) {
        GameBoosterRecyclerModel app = gamelist.get(position);
        holder.name.setText(app.getName());
        holder.packname.setText(app.getPackname());
        holder.image.setImageDrawable(app.getImage());
        // The tag must be set before setChecked, because a change of checked state fires the
        // listener, which reads the tag to decide which package to add or remove.
        holder.checkbox.setTag(app.getPackname());
       if(map.get(app.getPackname())!=null){
           holder.checkbox.setChecked(true);
       }
       else holder.checkbox.setChecked(false);
    }

    @Override
    public int getItemCount() {
        return gamelist.size();

    }

}
