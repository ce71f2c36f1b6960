/*
 * Feeds a RecyclerView with one thumbnail per entry in items; only the list's size is used, never
 * its strings. Each bind looks up the thumbnail by the thumb_image_name string plus position+1. A
 * tap on the image calls MainActivity.setWallpaper with the same position, so thumbnail n stays
 * paired with full image n.
 */
package com.dj.joker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

class WallpaperAdapter extends RecyclerView.Adapter {
  private Context context;
  private List<String> items = new ArrayList<>();

  public WallpaperAdapter(Context context, List<String> items) {
    this.context = context;
    this.items = items;
  }

  public int getItemCount() {
    return this.items.size();
  }

  /**
   * Returns the position itself; these ids only matter if stable ids are turned on.
   */
  public long getItemId(int position) {
    return position;
  }

  public WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_image, parent, false);
    return new WallpaperViewHolder(view);
  }

  class WallpaperViewHolder extends RecyclerView.ViewHolder {
   ImageView imageView;

    public WallpaperViewHolder(View itemView) {
      super(itemView);
      this.imageView = (ImageView)itemView.findViewById(R.id.imgWallpaper);
    }
  }

  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
   final WallpaperViewHolder viewHolder = (WallpaperViewHolder)holder;
    // getIdentifier returns 0 when no drawable has the built name, and getDrawable then throws.
    Drawable thumb = this.context.getResources().getDrawable(this.context.getResources().getIdentifier(this.context.getResources().getString(R.string.thumb_image_name) + (position + 1), "drawable", this.context.getPackageName()));
    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        Log.d("Drwable name: ", "onClick:" + viewHolder.imageView.getDrawable().toString());
      }
    });
    viewHolder.imageView.setImageDrawable(thumb);
    // The listener is built again on every bind, so the captured position always matches the
    // current item.
    viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // When the adapter is given any context other than MainActivity, a tap does nothing.
        if (WallpaperAdapter.this.context instanceof MainActivity) {
          String resourceName = WallpaperAdapter.this.context.getResources().getString(WallpaperAdapter.this.context.getResources().getIdentifier(WallpaperAdapter.this.context.getResources().getString(R.string.image_name) + (position + 1), "drawable", WallpaperAdapter.this.context.getPackageName()));
          ((MainActivity)WallpaperAdapter.this.context).setWallpaper(position);
        }

      }
    });
  }
}
