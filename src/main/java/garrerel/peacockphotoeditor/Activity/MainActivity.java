/*
 * Starts the gallery picker with request code RE_GALLERY and decodes the answer into Glob.bitmap
 * before moving on. Any other request code, a cancel or a null Intent ends the flow without
 * opening anything.
 */
package garrerel.peacockphotoeditor.Activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.io.InputStream;

import garrerel.peacockphotoeditor.R;
import garrerel.peacockphotoeditor.View.Glob;

// The launcher: the user picks a photo, which goes into Glob.bitmap before ShapeSelectActivity
// opens on it.
public class MainActivity extends AppCompatActivity {
    /**
     * Only matches the answer to the request, so it has to differ from any other request code this
     * activity uses.
     */
    private static final int RE_GALLERY = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), RE_GALLERY);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != RE_GALLERY || resultCode != RESULT_OK || data == null) {
            return;
        }
        // try-with-resources closes the stream even when decoding throws. An IOException is logged
        // and the next screen is not opened.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            // decodeStream returns null for data it cannot decode as an image. In that case
            // Glob.bitmap is null and the next screen still opens.
            Glob.bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            Log.e("MainActivity", "cannot read " + data.getData(), e);
            return;
        }
        startActivity(new Intent(this, ShapeSelectActivity.class));
    }
}
