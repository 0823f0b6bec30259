/*
 * Binds each BatteryCard of the list to an inflated battery_item_card row. The holder looks its
 * four views up once, so binding only sets their content. swap replaces the whole list and makes
 * the RecyclerView bind every row again.
 */
package com.bralario.ui.adaptor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralario.R;
import com.bralario.models.ui.BatteryCard;

import java.util.ArrayList;

/**
 * Shows BatteryhubActivity's battery cards: icon, label, value and the indicator colour.
 */
public class BatteryRVAdapter extends RecyclerView.Adapter<BatteryRVAdapter.DashboardViewHolder> {

    private ArrayList<BatteryCard> mBatteryCards;

    /**
     * Holds the row's views found once when the row is created, and is reused as rows scroll out
     * and back in.
     */
    static class DashboardViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView label;
        TextView value;
        View indicator;

        DashboardViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.battery_card_icon);
            label = (TextView) itemView.findViewById(R.id.battery_card_label);
            value = (TextView) itemView.findViewById(R.id.battery_card_value);
            indicator = itemView.findViewById(R.id.battery_card_indicator);
        }
    }

    public BatteryRVAdapter(ArrayList<BatteryCard> batteryCards) {
        this.mBatteryCards = batteryCards;
    }

    @Override
    public DashboardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row gets its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.battery_item_card, parent, false);
        return new DashboardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DashboardViewHolder holder, int position) {
        BatteryCard card = mBatteryCards.get(position);
        holder.icon.setImageResource(card.icon);
        holder.label.setText(card.label);
        holder.value.setText(card.value);
        // indicator is a colour value, set directly as the background, not a resource id.
        holder.indicator.setBackgroundColor(card.indicator);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return mBatteryCards == null ? 0 : mBatteryCards.size();
    }

    /**
     * Replaces the cards with a new list and redraws.
     */
    public void swap(ArrayList<BatteryCard> batteryCards) {
        mBatteryCards = batteryCards;
        // Rebinds all visible rows without item animations, since no finer change is reported.
        notifyDataSetChanged();
    }
}
