/*
 * Adapter for a drop-down selector that lists ratings from highest to lowest. Both views turn
 * position p into rating 5 - p, so position 0 shows 5 and position 4 shows 1. The closed view
 * shows only the rating's icon. Each drop-down row shows the icon and the rating digit. Positions
 * outside 0 to 4 get a blank icon, and in the drop-down a "?" label.
 */
package com.lanrelia.geoobjectmap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 별점 표시 어댑터
 *
 * <p>ArrayAdapter를 상속하여 1-5점 별점을 이미지와 텍스트로 표시하는 클래스입니다.</p>
 */
public class RatingAdapter extends ArrayAdapter {
    private LayoutInflater inflater;

    /**
     * Resource id 0 is passed because neither view method uses ArrayAdapter's own layout; each
     * inflates its own row, so the objects array sets only the item count and item lookup.
     */
    public RatingAdapter(Context context, Object[] objects) {
        super(context, 0, objects);
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View itemView, ViewGroup parent) {
        // A recycled row is reused as given, and every branch below resets both its icon and its
        // text, so nothing from the row's earlier position carries over.
        if (itemView == null)
            itemView = this.inflater.inflate(LayoutIds.z, null);

        ImageView iconView = (ImageView)itemView.findViewById(ResourceIds.x1);
        TextView textView = (TextView)itemView.findViewById(ResourceIds.y1);

        // For example, position 2 gives 5 - 2 = 3; position 5 gives 0 and position 6 gives -1, and
        // both reach the default branch.
        switch (5 - position) {
            case 5:
                iconView.setImageResource(DrawableIds.t);
                textView.setText("5");
                break;
            case 4:
                iconView.setImageResource(DrawableIds.s);
                textView.setText("4");
                break;
            case 3:
                iconView.setImageResource(DrawableIds.r);
                textView.setText("3");
                break;
            case 2:
                iconView.setImageResource(DrawableIds.q);
                textView.setText("2");
                break;
            case 1:
                iconView.setImageResource(DrawableIds.p);
                textView.setText("1");
                break;
            default:
                iconView.setImageDrawable(null);
                textView.setText("?");
        }

        return itemView;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        if (itemView == null)
            itemView = this.inflater.inflate(LayoutIds.A, null);

        ImageView iconView = (ImageView)itemView.findViewById(ResourceIds.z1);

        // Same position-to-rating mapping as the drop-down, but the closed view has no text label
        // to set.
        switch (5 - position) {
            case 5:
                iconView.setImageResource(DrawableIds.t);
                break;
            case 4:
                iconView.setImageResource(DrawableIds.s);
                break;
            case 3:
                iconView.setImageResource(DrawableIds.r);
                break;
            case 2:
                iconView.setImageResource(DrawableIds.q);
                break;
            case 1:
                iconView.setImageResource(DrawableIds.p);
                break;
            default:
                iconView.setImageDrawable(null);
        }

        return itemView;
    }
}
