/*
 * Binds a list of ActivityEntity items to list rows that show a picture, title, read count and a
 * marker for items that have audio. Rows are recycled through a ViewHolder kept in each row's tag.
 * Pictures load asynchronously with a fade-in through the image loader passed to the constructor.
 */
package com.jalvino.smapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvino.smapp.R;
import com.jalvino.smapp.bean.response.ActivityEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class StategyAdapter extends BaseAdapter {
    private List<ActivityEntity> results;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private DisplayImageOptions options;

    public StategyAdapter(Context context, List<ActivityEntity> results, ImageLoader imageLoader) {
        this.results = results;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = imageLoader;
        this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.bg_loading_rectangle).showImageOnFail(R.mipmap.bg_load_failed_rectangle).cacheOnDisk(true).cacheInMemory(false).displayer(new FadeInBitmapDisplayer(1400)).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        // A null list shows as empty; getItem and getView assume the list is present whenever the
        // count is above zero.
        return this.results == null ? 0 : this.results.size();
    }

    @Override
    public Object getItem(int position) {
        return this.results.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the entity's hashCode rather than its position.
        return this.results.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout and caches its views in a ViewHolder; a recycled row reads
        // that holder back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.item_stategy_list, null);
            holder.pic = (ImageView) convertView.findViewById(R.id.iv_stategy_bg);
            holder.title = (TextView) convertView.findViewById(R.id.tv_stategy_title);
            holder.colNum = (TextView) convertView.findViewById(R.id.tv_stategy_col_num);
            holder.readNum = (TextView) convertView.findViewById(R.id.tv_stategy_read_num);
            holder.audioBg = (TextView) convertView.findViewById(R.id.tv_audio_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ActivityEntity stategyEntity = this.results.get(position);
        // The picture view carries the bound entity as its tag, replaced on every bind so a
        // recycled row never points at its old item.
        holder.pic.setTag(stategyEntity);
        this.imageLoader.displayImage(stategyEntity.getMain_pic(), holder.pic, this.options);
        holder.title.setText(stategyEntity.getName());
        holder.readNum.setText(stategyEntity.getRead_count());
        // Both branches set visibility because the row may be recycled. INVISIBLE keeps the
        // marker's space so the layout does not shift.
        if (stategyEntity.getAudio() == null) {
            holder.audioBg.setVisibility(View.INVISIBLE);
        } else {
            holder.audioBg.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Cached child views of one row, so findViewById runs only when the row is first inflated.
     */
    class ViewHolder {
        TextView audioBg;
        TextView colNum;
        ImageView pic;
        TextView readNum;
        TextView title;

        ViewHolder() {
        }
    }
}
