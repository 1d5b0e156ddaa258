/*
 * Turns a list of HomeModel entries into tappable tiles and forwards each tap through a Click_Item
 * listener that the host sets after constructing the adapter. Rows are inflated from
 * list_item_home, and each bind sets the title text, the image resource and a fresh click listener
 * on the tile layout.
 */
package com.drarevel.masterpay.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.drarevel.masterpay.Model.HomeModel;
import com.drarevel.masterpay.R;

import java.util.ArrayList;

/**
 * Home grid of service tiles, each an icon above its title. A tap reports the tile's title, which
 * the host compares with its string resources.
 */
public class AdapterHome extends RecyclerView.Adapter<AdapterHome.ViewHolder> {
    private ArrayList<HomeModel> homeModels;
    /**
     * Null until setlistner is called.
     */
    private Click_Item click_item;

    public AdapterHome(ArrayList<HomeModel> homeModels) {
        this.homeModels = homeModels;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_home, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.title.setText(homeModels.get(position).getTitle());
        // getImage supplies a drawable resource id, not a bitmap.
        holder.image.setImageResource(homeModels.get(position).getImage());
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click_item.click(homeModels.get(position).getTitle());
            }
        });
    }

    @Override
    public int getItemCount() {
        return homeModels.size();
    }

    /**
     * Must be called before the grid can be tapped.
     */
    public void setlistner(Click_Item click_item) {
        this.click_item = click_item;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        ImageView image;
        TextView title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layoutHome);
            image = itemView.findViewById(R.id.imageHome);
            title = itemView.findViewById(R.id.titleHome);
        }
    }

    /**
     * Implemented by the host to react to a tap; it receives only the title text, not the
     * position.
     */
    public interface Click_Item {
        void click(String title);
    }
}
