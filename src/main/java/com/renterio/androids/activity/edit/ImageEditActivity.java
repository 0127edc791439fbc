/*
 * Shows the app logo bitmap and applies a mosaic to a rectangle of it through
 * ImageUtils.setImageMosaicProcessor. Dragging on the image mosaics the area from the view's
 * top-left corner to the finger, and each of the two buttons applies its own fixed rectangle.
 */
package com.renterio.androids.activity.edit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.renterio.androids.utils.DialogUtils;
import com.renterio.androids.utils.imageOptions.ImageUtils;

import java.util.List;

public class ImageEditActivity extends BaseActivity{
    private ImageView imgEdit;
    private Button btnLastImage;
    private Button btnNextImage;
    private TextView tvNowImageNum;

    /**
     * Most recent region passed to the mosaic call; each touch move or button click replaces it.
     */
    private Rect rect;
    /**
     * Source image decoded in initChildData; every mosaic call passes this same bitmap.
     */
    private Bitmap bitmap;

    private Toast toast;

    @Override
    public void initChildView() {
        addChildView(R.layout.activity_edit_image);

        imgEdit = (ImageView) findViewById(R.id.imgEdit);
        btnLastImage = (Button) findViewById(R.id.btnLastImage);
        btnNextImage = (Button) findViewById(R.id.btnNextImage);
        tvNowImageNum = (TextView) findViewById(R.id.tvNowImageNum);
    }

    @Override
    public void initChildListener() {
        imgEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_MOVE updates the mosaic. Each move shows the coordinates in a toast
                // and builds a rect from (0,0) to the touch point, so a touch at (120.7, 80.2)
                // gives Rect(0, 0, 120, 80) because the casts truncate. Returning true consumes
                // the gesture so move events keep arriving.
                if(event.getAction() == MotionEvent.ACTION_MOVE){
                    DialogUtils.showToastShort(getContext(), event.getX() + "," + event.getY());
                    rect = new Rect(0, 0, (int)event.getX(), (int)event.getY());
                    ImageUtils.getInstance(getContext()).setImageMosaicProcessor(imgEdit, bitmap, rect, 20);

                }

                return true;
            }
        });

        btnNextImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fixed 500-pixel-square region from (500,500) to (1000,1000), mosaicked with the
                // same 20 argument as the touch handler.
                rect = new Rect(500, 500, 1000, 1000);
                ImageUtils.getInstance(getContext()).setImageMosaicProcessor(imgEdit, bitmap, rect, 20);


            }
        });

        btnLastImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fixed 400-pixel-square region from (100,100) to (500,500), with the same 20
                // argument.
                rect = new Rect(100, 100, 500, 500);
                ImageUtils.getInstance(getContext()).setImageMosaicProcessor(imgEdit, bitmap, rect, 20);

            }
        });
    }

    @Override
    public void initChildData(Bundle savedInstanceState) {
        // Must run before any touch or click, since every handler passes this bitmap to the mosaic
        // call.
        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_app_logo);
        imgEdit.setImageBitmap(bitmap);

        toast = new Toast(getContext());
    }

    @Override
    public void setClickEnabledStates(boolean b) {
        btnNextImage.setEnabled(b);
        btnLastImage.setEnabled(b);
    }

    @Override
    public void perissionRequestSuccessCallback(List<String> list) {

    }

    @Override
    public void perissionRequestFailCallback(List<String> list) {

    }

}
