/*
 * Shows a list of bitmaps as image cells. The list is held by reference, so changes the caller
 * makes to it appear once the adapter is refreshed.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/** The default-background grid: one thumbnail a cell. */
public class BackgroundGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Bitmap> thumbnails;

    public BackgroundGridAdapter(Context context, ArrayList<Bitmap> thumbnails) {
        this.context = context;
        this.thumbnails = thumbnails;
    }

    @Override
    public int getCount() {
        return thumbnails.size();
    }

    @Override
    public Object getItem(int position) {
        return thumbnails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id stays tied to a bitmap only while the list is not
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is; layout, scale and bitmap are set again on every
        // call, so fresh and recycled cells end up the same.
        ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(context);
        // Cells fill the column width and are 300 pixels tall; CENTER_CROP fills that box and cuts
        // off whatever overflows.
        imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(thumbnails.get(position));
        return imageView;
    }
}
