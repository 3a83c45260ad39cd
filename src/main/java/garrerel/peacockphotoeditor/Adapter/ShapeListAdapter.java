/*
 * Feeds a list of ShapeModel items to an AdapterView and shows each one as its thumbnail image.
 * Positions double as item ids. Every getView call builds a new ImageView without looking at
 * convertView.
 */
package garrerel.peacockphotoeditor.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import garrerel.peacockphotoeditor.Model.ShapeModel;
import garrerel.peacockphotoeditor.Utility.ImageUtils;

public class ShapeListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ShapeModel> shapeList;

    public ShapeListAdapter(Context context, ArrayList<ShapeModel> shapeList) {
        this.context = context;
        this.shapeList = shapeList;
    }

    @Override
    public int getCount() {
        return shapeList.size();
    }

    @Override
    public Object getItem(int position) {
        return shapeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // HorizontalListView passes this id on to performItemClick, so the click carries the
        // position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = new ImageView(context);
        // The list gives each item its full height; adjustViewBounds makes the width follow.
        imageView.setAdjustViewBounds(true);
        // 4 dp of padding on each side, for example 8 px at density 2.0.
        int padding = ImageUtils.dpToPx(context, 4);
        imageView.setPadding(padding, padding, padding, padding);
        // Only the thumbnail drawable is read here; frmId is not used.
        imageView.setImageResource(shapeList.get(position).getThumbId());
        return imageView;
    }
}
