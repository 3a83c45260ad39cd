/*
 * Lets the user stamp the cut shape onto a DrawView or erase from it. onCreate hands
 * Glob.ShapeBitmap to the view as its only bitmap, so that field has to hold the shape by the time
 * this screen starts. It then wires three buttons. onClick only switches the view's selectedMode
 * or clears the view.
 */
package garrerel.peacockphotoeditor.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import garrerel.peacockphotoeditor.R;
import garrerel.peacockphotoeditor.View.Glob;

public class EditImageActivity extends AppCompatActivity implements View.OnClickListener {
    // DrawView reads the eraser width from this seek bar on every press in ERASE mode.
    public static SeekBar resize_EraseSeek;
    private DrawView drawView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        // Assigned on every onCreate, so the static field always refers to the bar of the most
        // recently created instance.
        resize_EraseSeek = (SeekBar) findViewById(R.id.resize_EraseSeek);
        drawView = (DrawView) findViewById(R.id.drawView);

        // The shape cut on the previous screen is the one DrawView stamps.
        ArrayList<Bitmap> shapes = new ArrayList<>();
        shapes.add(Glob.ShapeBitmap);
        drawView.setBitmap(shapes);

        findViewById(R.id.btn_paint).setOnClickListener(this);
        findViewById(R.id.btn_erase).setOnClickListener(this);
        findViewById(R.id.btn_clear).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A mode change applies from the next touch. Clear empties the overlay the strokes are
        // kept in.
        switch (view.getId()) {
            case R.id.btn_paint:
                drawView.selectedMode = DrawView.Mode.PAINT;
                break;
            case R.id.btn_erase:
                drawView.selectedMode = DrawView.Mode.ERASE;
                break;
            case R.id.btn_clear:
                drawView.clearAll();
                break;
        }
    }
}
