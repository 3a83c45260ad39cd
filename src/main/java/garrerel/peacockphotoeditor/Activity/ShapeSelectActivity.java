/*
 * Cuts a photo to a chosen shape. The picture passed in through Glob.bitmap is shown beneath a
 * shape overlay drawn at 0.7 alpha. The user drags one of the two layers, picked by the radio
 * group, and taps the shape strip to swap the overlay drawable. The done button shows an
 * interstitial ad if one is ready and runs ShowDialog, whose Callactivity captures both frames as
 * bitmaps, masks the photo capture with the shape capture's alpha, crops transparent borders and
 * stores the result in Glob.ShapeBitmap before starting EditImageActivity. A Google interstitial
 * is created and loaded in onCreate and reloaded each time one is closed.
 */
package garrerel.peacockphotoeditor.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;

import garrerel.peacockphotoeditor.Adapter.ShapeListAdapter;
import garrerel.peacockphotoeditor.Model.ShapeModel;
import garrerel.peacockphotoeditor.MyTouch.MultiTouchListener;
import garrerel.peacockphotoeditor.R;
import garrerel.peacockphotoeditor.View.Glob;
import garrerel.peacockphotoeditor.View.HorizontalListView;

public class ShapeSelectActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult opens the gallery
     * when this code comes back granted.
     */
    private static final int MY_REQUEST_CODE = 3;
    /**
     * Request code sent with the gallery pick intent in openGallery.
     */
    private static final int RE_GALLERY = 4;
    private LinearLayout llshape;
    private LinearLayout LLmain;
    private ImageView iv_shape;
    private ImageView ic_done;
    private ImageView fback;
    private HorizontalListView HL_Shape;
    private HorizontalScrollView HL_Effact;
    private ImageView iv_ShapeEffact;
    private LinearLayout llphoto;
    private LinearLayout llEdit;
    private FrameLayout FLshape;
    private FrameLayout FLImage;
    private ImageView ivRotate;
    public Uri uri;
    private ImageView iv_showimage;
    private Boolean flagForEffact = true;
    /**
     * Toggle for the iv_shape button: while true, the next tap highlights the shape tab; while
     * false, the next tap clears both highlights and hides the strips.
     */
    private Boolean flagForShape = true;
    private ImageView iv_edit;
    private ImageView iv_gallery;
    private InterstitialAd interstitial;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAdMob;
    /**
     * Set in onCreate from Glob.bitmap; being static, it is shared by every instance of this
     * activity and outlives the screen.
     */
    public static Bitmap btm;
    public static Bitmap finalShapeBitmapImage;
    /**
     * Resource id of the shape last tapped in the strip, the same id that is put on the overlay
     * view.
     */
    public static int frmid;
    public static boolean fromEdit;
    private ShapeListAdapter photoShapeListAdapter;
    ArrayList<ShapeModel> shapeList;
    private RadioGroup myradiogroup;
    private RadioButton photoradio;
    private RadioButton Shaperadio;
    private int angle = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shape_select);
        // The ad object must be stored in this field before loadAdmobAd runs, because loadAdmobAd
        // loads into the field rather than into a parameter.
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();

        // Bind assigns every view field, so it must run before any of them is touched below.
        Bind();

        // Relies on an earlier screen having filled Glob.bitmap; whatever it holds is what gets
        // displayed and later cut.
        btm = Glob.bitmap;
        iv_showimage.setImageBitmap(btm);

        setShapeList();

        // Partial alpha lets the photo show through the shape while the user positions it;
        // Callactivity raises it to 1.0 just before capturing.
        iv_ShapeEffact.setAlpha(0.7f);
        iv_ShapeEffact.setImageResource(R.drawable.shape_4);
        llshape.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        // Until a radio button is checked, only the shape layer responds to drag gestures, since
        // iv_showimage has no touch listener yet.
        iv_ShapeEffact.setOnTouchListener(new MultiTouchListener());
    }


    /**
     * Rotates about the origin with filtering on; Bitmap.createBitmap sizes the result to the
     * rotated bounds, so a 100x50 bitmap turned 90 degrees comes back 50x100.
     */
    public Bitmap rotateImage(Bitmap source, float angle) {

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

    }

    private void setShapeList() {
        setArraylistForShape();
        photoShapeListAdapter = new ShapeListAdapter(this, shapeList);
        HL_Shape.setAdapter(photoShapeListAdapter);
        HL_Shape.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                photoShapeListAdapter.notifyDataSetChanged();
                // The position i indexes shapeList directly, so the order built in
                // setArraylistForShape is the order shown in the strip.
                frmid = shapeList.get(i).getFrmId();
                iv_ShapeEffact.setImageResource(frmid);
            }

        });
    }

    /**
     * Builds the 38 shape entries in display order; each ShapeModel gets the same drawable id for
     * both constructor arguments, and getFrmId supplies the id drawn on a tap.
     */
    private void setArraylistForShape() {
        shapeList = new ArrayList<>();
        shapeList.add(new ShapeModel(R.drawable.shape_3, R.drawable.shape_3));
        shapeList.add(new ShapeModel(R.drawable.shape_4, R.drawable.shape_4));
        shapeList.add(new ShapeModel(R.drawable.shape_6, R.drawable.shape_6));
        shapeList.add(new ShapeModel(R.drawable.shape_7, R.drawable.shape_7));
        shapeList.add(new ShapeModel(R.drawable.shape_9, R.drawable.shape_9));
        shapeList.add(new ShapeModel(R.drawable.shape_10, R.drawable.shape_10));
        shapeList.add(new ShapeModel(R.drawable.shape_11, R.drawable.shape_11));
        shapeList.add(new ShapeModel(R.drawable.shape_12, R.drawable.shape_12));
        shapeList.add(new ShapeModel(R.drawable.shape_13, R.drawable.shape_13));
        shapeList.add(new ShapeModel(R.drawable.shape_14, R.drawable.shape_14));
        shapeList.add(new ShapeModel(R.drawable.shape_15, R.drawable.shape_15));
        shapeList.add(new ShapeModel(R.drawable.shape_17, R.drawable.shape_17));
        shapeList.add(new ShapeModel(R.drawable.shape_18, R.drawable.shape_18));
        shapeList.add(new ShapeModel(R.drawable.shape_19, R.drawable.shape_19));
        shapeList.add(new ShapeModel(R.drawable.shape_20, R.drawable.shape_20));
        shapeList.add(new ShapeModel(R.drawable.shape_21, R.drawable.shape_21));
        shapeList.add(new ShapeModel(R.drawable.shape_22, R.drawable.shape_22));
        shapeList.add(new ShapeModel(R.drawable.shape_23, R.drawable.shape_23));
        shapeList.add(new ShapeModel(R.drawable.shape_24, R.drawable.shape_24));
        shapeList.add(new ShapeModel(R.drawable.shape_25, R.drawable.shape_25));
        shapeList.add(new ShapeModel(R.drawable.shape_27, R.drawable.shape_27));
        shapeList.add(new ShapeModel(R.drawable.shape_29, R.drawable.shape_29));
        shapeList.add(new ShapeModel(R.drawable.shape_30, R.drawable.shape_30));
        shapeList.add(new ShapeModel(R.drawable.shape_31, R.drawable.shape_31));
        shapeList.add(new ShapeModel(R.drawable.shape_32, R.drawable.shape_32));
        shapeList.add(new ShapeModel(R.drawable.shape_33, R.drawable.shape_33));
        shapeList.add(new ShapeModel(R.drawable.shape_36, R.drawable.shape_36));
        shapeList.add(new ShapeModel(R.drawable.shape_37, R.drawable.shape_37));
        shapeList.add(new ShapeModel(R.drawable.shape_38, R.drawable.shape_38));
        shapeList.add(new ShapeModel(R.drawable.shape_39, R.drawable.shape_39));
        shapeList.add(new ShapeModel(R.drawable.shape_40, R.drawable.shape_40));
        shapeList.add(new ShapeModel(R.drawable.shape_41, R.drawable.shape_41));
        shapeList.add(new ShapeModel(R.drawable.shape_42, R.drawable.shape_42));
        shapeList.add(new ShapeModel(R.drawable.shape_43, R.drawable.shape_43));
        shapeList.add(new ShapeModel(R.drawable.shape_44, R.drawable.shape_44));
        shapeList.add(new ShapeModel(R.drawable.shape_45, R.drawable.shape_45));
        shapeList.add(new ShapeModel(R.drawable.shape_46, R.drawable.shape_46));
        shapeList.add(new ShapeModel(R.drawable.shape_47, R.drawable.shape_47));

    }

    private void Bind() {
        llshape = (LinearLayout) findViewById(R.id.llshape);
        // onClick has no case for this id, so a tap on llshape does nothing; its colour is only
        // changed from the other buttons.
        llshape.setOnClickListener(this);


        LLmain = (LinearLayout) findViewById(R.id.LLmain);
        fback = (ImageView) findViewById(R.id.fback);
        fback.setOnClickListener(this);

        iv_shape = (ImageView) findViewById(R.id.iv_shape);
        iv_shape.setOnClickListener(this);


        HL_Shape = (HorizontalListView) findViewById(R.id.HL_Shape);
        HL_Effact = (HorizontalScrollView) findViewById(R.id.HL_Effact);
        llEdit = (LinearLayout) findViewById(R.id.llEdit);
        iv_ShapeEffact = (ImageView) findViewById(R.id.iv_ShapeEffact);
        iv_showimage = (ImageView) findViewById(R.id.iv_showimage);

        ic_done = (ImageView) findViewById(R.id.ic_done);
        ic_done.setOnClickListener(this);
        FLshape = (FrameLayout) findViewById(R.id.FLshape);
        FLImage = (FrameLayout) findViewById(R.id.FLImage);

        // The shape strip is visible from the start; both the iv_shape toggle and the done button
        // can hide it.
        HL_Shape.setVisibility(View.VISIBLE);


        myradiogroup = (RadioGroup) findViewById(R.id.myradiogrup);
        photoradio = (RadioButton) findViewById(R.id.photoradio);
        Shaperadio = (RadioButton) findViewById(R.id.Shaperadio);

        // One layer at a time gets a MultiTouchListener: checking a button gives it to that layer
        // and removes it from the other, so a drag moves only the chosen layer.
        myradiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.photoradio) {
                    iv_ShapeEffact.setOnTouchListener(null);
                    iv_showimage.setOnTouchListener(new MultiTouchListener());

                } else if (checkedId == R.id.Shaperadio) {
                    iv_showimage.setOnTouchListener(null);
                    iv_ShapeEffact.setOnTouchListener(new MultiTouchListener());

                }

            }
        });

    }

    // Captures the view as a bitmap; the non-transparent bounds are only logged, the bitmap is returned uncropped.
    private Bitmap shapeBitmap(View v) {
        // getDrawingCache renders the view only while the cache is enabled; the cached image is
        // copied with createBitmap before the cache is disabled, because disabling it releases the
        // cached bitmap.
        v.setDrawingCacheEnabled(true);
        Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            b.setConfig(Bitmap.Config.ARGB_8888);
        }
        v.setDrawingCacheEnabled(false);

        int height = b.getHeight();
        int width = b.getWidth();
        // The scan keeps left and top as the smallest non-transparent x and y, and right and
        // bottom as distances from the far edges. For example, width 100 with visible columns 10
        // to 89 gives left 10 and right 100-89=11. If every pixel is transparent, all four values
        // stay at width or height.
        int left = width;
        int right = width;
        int top = height;
        int bottom = height;
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                if (b.getPixel(x, y) != Color.TRANSPARENT) {
                    if (x + 0 < left) left = x + 0;
                    if (width - x < right) right = width - x;
                    if (y + 0 < top) top = y + 0;
                    if (height - y < bottom) bottom = height - y;
                }
        Log.d("Trimed bitmap", "left:" + left + " right:" + right
                + " top:" + top + " bottom:" + bottom);
        return b;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {


            case R.id.fback:
                // Marks the button before leaving; onBackPressed returns to the previous screen
                // without producing a cut image.
                fback.setBackgroundResource(R.drawable.ovel);
                onBackPressed();
                break;


            case R.id.iv_shape:
                // On the first tap the shape tab is highlighted; on the next tap both tabs go
                // white and both strips are hidden, and the flag flips each time.
                if (flagForShape) {

                    llshape.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    llEdit.setBackgroundColor(getResources().getColor(R.color.white));

                    HL_Effact.setVisibility(View.GONE);
                    flagForShape = false;
                } else {
                    llEdit.setBackgroundColor(getResources().getColor(R.color.white));
                    llshape.setBackgroundColor(getResources().getColor(R.color.white));
                    HL_Shape.setVisibility(View.GONE);
                    HL_Effact.setVisibility(View.GONE);
                    flagForShape = true;
                }
                break;


            case R.id.ic_done:

                // The ad is shown only if it has finished loading; the cut below runs either way.
                showAdmobInterstitial();
                HL_Shape.setVisibility(View.GONE);
                ic_done.setBackgroundResource(R.drawable.ovel);
                llshape.setBackgroundColor(getResources().getColor(R.color.white));

                // The whole cut, capture included, happens in ShowDialog's onPostExecute, after
                // the progress dialog is on screen.
                new ShowDialog(this).execute();

                break;


        }
    }

    private void openGallery() {
        // Opens the system image picker with request code 4.
        startActivityForResult(new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), RE_GALLERY);

    }

    /**
     * Crops to the bounding box of pixels whose alpha is above zero. For example, a 200x200 bitmap
     * with visible pixels spanning (20,30) to (179,169) yields a 160x140 bitmap starting at
     * (20,30).
     */
    Bitmap shapeBitmap(Bitmap original) {
        int minX = original.getWidth();
        int minY = original.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < original.getHeight(); y++) {
            for (int x = 0; x < original.getWidth(); x++) {
                int alpha = (original.getPixel(x, y) >> 24) & 255;
                if (alpha > 0)   // pixel is not 100% transparent
                {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }
        // maxX stays at -1 when no pixel qualifies, so this test catches a fully transparent
        // input; that null then becomes Glob.ShapeBitmap in Callactivity.
        if ((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(original, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    // Masks the image with the shape's alpha (DST_IN) after scaling it to the shape's size.
    public Bitmap shapeBitmap(Bitmap yourBitmap, Bitmap resizecrop) {

        Bitmap resizedBitmap;
        // Scaling to the mask's size lines both images up at 0,0. Aspect ratio is not kept, so a
        // 400x300 image with a 300x300 mask is squeezed to 300x300.
        resizedBitmap = Bitmap.createScaledBitmap(yourBitmap, resizecrop.getWidth(), resizecrop.getHeight(), true);
        Bitmap finalBitmap = Bitmap.createBitmap(resizecrop.getWidth(), resizecrop.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);
        Paint paint = new Paint();
        // DST_IN keeps the photo pixels already drawn, scaled by the mask's alpha: where the mask
        // alpha is 0 the output is transparent, and where it is 255 the photo pixel is kept
        // unchanged.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        canvas.drawBitmap(resizedBitmap, 0, 0, null);
        canvas.drawBitmap(resizecrop, 0, 0, paint);

        paint.setXfermode(null);

        return finalBitmap;


    }

    private void Callactivity() {
        // Without this, the shape would be captured at the 0.7 preview alpha and the mask would
        // leave the whole cut-out partly transparent.
        iv_ShapeEffact.setAlpha(1.0f);
        // The inner calls capture both frames exactly as they are laid out and moved by the user
        // now; the shape capture acts as the mask, and scaling lines the two up if their sizes
        // differ.
        Glob.ShapeBitmap = shapeBitmap(shapeBitmap(FLImage), shapeBitmap(FLshape));
        // Trims the transparent margin around the shape, so the edit screen receives a bitmap only
        // as large as the cut-out.
        Glob.ShapeBitmap = shapeBitmap(Glob.ShapeBitmap);
        startActivity(new Intent(ShapeSelectActivity.this, EditImageActivity.class));
    }

    /**
     * doInBackground does nothing, so the task only shows a non-cancelable progress dialog, does
     * the cut in onPostExecute and then dismisses the dialog. The stored context is not used; the
     * dialog is built on the enclosing activity.
     */
    public class ShowDialog extends AsyncTask {
        ProgressDialog dialog;
        Context context;

        public ShowDialog(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ShapeSelectActivity.this);
            dialog.setTitle("Please Wait");
            dialog.setMessage("Cut Your Image");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // Returns at once, so onPostExecute follows almost immediately with this null.
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // The views are altered and captured here, on the UI thread.
            Callactivity();
            dialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case MY_REQUEST_CODE: {
                // When granted, the gallery picker opens. Otherwise the permission is requested
                // again under the same code while it is still missing, so each denial brings this
                // method back with the new answer.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();

                } else {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                MY_REQUEST_CODE);
                    }
                }
            }

        }
    }

    public com.google.android.gms.ads.InterstitialAd createAdmobFullAd() {

        com.google.android.gms.ads.InterstitialAd mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        // The ad unit id comes from a string resource, so changing it needs no code change here.
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // Loads a new ad each time one is dismissed, so the next done tap has one ready to
                // show.
                loadAdmobAd();
            }
        });
        return mInterstitialAd;

    }

    public void loadAdmobAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads into the field, so createAdmobFullAd's result must already be stored in
        // mInterstitialAdMob, as onCreate does.
        mInterstitialAdMob.loadAd(adRequest);
    }

    private void showAdmobInterstitial() {

        // If the ad is null or still loading, nothing is shown and the caller continues without
        // waiting.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }


}
