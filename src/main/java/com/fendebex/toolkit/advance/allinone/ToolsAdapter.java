/*
 * Supplies the main screen's tool grid. The list of ToolKit entries is built once, each row shows
 * an entry's title and icon, and tapping the icon or the row shows an interstitial ad. When that
 * ad closes, the entry's activity class is started.
 */
package com.fendebex.toolkit.advance.allinone;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.iplex.adslibrariy.LoadIntrestialAd;
import com.fendebex.toolkit.advance.allinone.Model.ToolKit;

import java.util.ArrayList;

public class ToolsAdapter extends RecyclerView.Adapter<ToolsAdapter.ViewHolder> {
    private Context context;
    /**
     * Replaced in the constructor by the list from ToolKit.BuildList; getItemCount and the click
     * handler both read it.
     */
    private ArrayList<ToolKit> ToolsList = new ArrayList<>();

    public ToolsAdapter(Context context) {
        this.context = context;
        ToolsList = ToolKit.BuildList(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, since RecyclerView attaches rows itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.toolkit_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ToolKit toolKit = ToolsList.get(position);
        holder.AppName.setText(toolKit.getmTittle());
        holder.icon.setImageResource(toolKit.getmIcon());
    }

    @Override
    public int getItemCount() {
        return ToolsList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.AppName)
        TextView AppName;
        @BindView(R.id.icon)
        AppCompatImageView icon;
        @BindView(R.id.main_layout)
        LinearLayout main_layout;

        ViewHolder(View view) {
            super(view);
            // The views are bound before listeners are set on them. The icon and the row share one
            // handler, so a tap on either gives the same result.
            ButterKnife.bind(this, view);
            icon.setOnClickListener(this);
            main_layout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The activity starts only from onAdClose. If the ad never closes, nothing opens.
            // The position is read at the tap, as the holder may be recycled before the ad closes.
            final int position = getAdapterPosition();
            // The ad unit comes from the Interstitial string resource, and the listener's
            // onAdClose opens the tool.
            LoadIntrestialAd.Builder.build(R.string.Interstitial, context).showAds(new LoadIntrestialAd() {
                @Override
                public void onAdClose() {
                    ToolKit toolKit = ToolsList.get(position);
                    // The context passed to the adapter is used to start the activity.
                    context.startActivity(new Intent(context, toolKit.getaClass()));
                }
            });
        }
    }
}
