// Stand-in for eu.janmuller.android.simplecropimage.CropImage (library not served): shows the
// picture at the "image-path" extra and returns RESULT_OK (picture kept as is, at the same path)
// or RESULT_CANCELED; the caller's extras such as "prevAction" come back in the result.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CropImage extends Activity {

    public static final String IMAGE_PATH = "image-path";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        String path = getIntent().getStringExtra(IMAGE_PATH);
        if (path != null) image.setImageBitmap(BitmapFactory.decodeFile(path));
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button save = new Button(this);
        save.setText(android.R.string.ok);
        save.setOnClickListener(v -> finishWith(RESULT_OK));
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> finishWith(RESULT_CANCELED));
        root.addView(save);
        root.addView(cancel);
        setContentView(root);
    }

    private void finishWith(int resultCode) {
        setResult(resultCode, new Intent().putExtras(getIntent()).setAction(getIntent().getStringExtra(IMAGE_PATH)));
        finish();
    }
}
