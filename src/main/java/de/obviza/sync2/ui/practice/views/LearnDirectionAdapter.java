/*
 * Adapts LearnDirectionModel items for a spinner. Each drop-down row shows the item's icon and
 * name. The collapsed view shows the icon plus a label whose line layout depends on orientation
 * and screen height.
 */
package de.obviza.sync2.ui.practice.views;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.obviza.freeversion.beta.R;

import java.util.List;

public class LearnDirectionAdapter extends ArrayAdapter<LearnDirectionModel> {


    public LearnDirectionAdapter(Context context, int resource, List<LearnDirectionModel> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is not reused.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.sync2_learn_direction_row, parent, false);

        LearnDirectionModel model = getItem(position);

        ImageView itemIcon = (ImageView) row.findViewById(androidx.loader.R.id.icon);
        TextView optionName = (TextView) row.findViewById(R.id.name);

        itemIcon.setImageResource(model.getIconResourceId());
        optionName.setText(model.getNameResourceId());

        return row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.sync2_learn_direction_selected, parent, false);


        TextView optionName = (TextView) row.findViewById(R.id.name);

        LearnDirectionModel model = getItem(position);
        ImageView itemIcon = (ImageView) row.findViewById(androidx.loader.R.id.icon);
        itemIcon.setImageResource(model.getIconResourceId());

        // The label text is chosen here from the current orientation and the screen height in
        // density-independent pixels.
        Configuration configuration = getContext().getResources().getConfiguration();
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();

        // Height in dp is pixels divided by density. For example, 1920 px at density 3.0 gives 640
        // dp, which is under 800. So in portrait the label becomes the learning_direction string
        // with each space turned into a line break, capped at two lines.
        float dpHeight = metrics.heightPixels / metrics.density;
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT && dpHeight < 800) {
            optionName.setMaxLines(2);
            optionName.setSingleLine(false);
            optionName.setText(getContext().getResources().getString(R.string.learning_direction).replace(" ", "\n"));
        }else{
            // On landscape or taller screens the label keeps the text from the layout and may wrap
            // freely.
            optionName.setSingleLine(false);
        }



        return row;
    }
}
