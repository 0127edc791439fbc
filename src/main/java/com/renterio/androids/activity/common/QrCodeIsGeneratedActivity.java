/*
 * Builds a square QR code bitmap from the typed text and shows it in the image view. One button
 * embeds the app's launcher logo in the centre and the other builds the code with no logo.
 */
package com.renterio.androids.activity.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.renterio.androids.R;
import com.renterio.androids.activity.BaseActivity;
import com.xys.libzxing.zxing.encoding.EncodingUtils;

import java.util.List;

/**
 * 功能描述: 二维码生成Activity
 */
public class QrCodeIsGeneratedActivity extends BaseActivity {
    /**
     * Side length in pixels, used for both width and height, which gives a 500 by 500 bitmap.
     */
    private Integer width = 500;
    private EditText edtContent;
    private ImageView imgShow;
    private Button btnConfirmLogoYes;

    private Button btnConfirmLogoYNo;

    @Override
    public void initChildView() {
        addChildView(R.layout.activity_common_qr_code_is_generated);
        edtContent = (EditText) findViewById(R.id.edtContent);
        imgShow = (ImageView) findViewById(R.id.imgShow);
        btnConfirmLogoYes = (Button) findViewById(R.id.btnConfirmLogoYes);
        btnConfirmLogoYNo = (Button) findViewById(R.id.btnConfirmLogoNo);
    }

    @Override
    public void initChildListener() {
        btnConfirmLogoYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The logo is decoded again on each click and passed to the encoder.
                Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_app_logo);
                Bitmap qrCodeBitmap = EncodingUtils.createQRCode(edtContent.getText().toString(), width, width, logoBitmap);
                imgShow.setImageBitmap(qrCodeBitmap);
            }
        });
        btnConfirmLogoYNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing a null logo gives a plain code with no centre image.
                Bitmap qrCodeBitmap = EncodingUtils.createQRCode(edtContent.getText().toString(), width, width, null);
                imgShow.setImageBitmap(qrCodeBitmap);

            }
        });


    }

    @Override
    public void setClickEnabledStates(boolean enabled) {

    }

    @Override
    public void initChildData(Bundle bundle) {

    }

    @Override
    public void perissionRequestSuccessCallback(List<String> permissions) {

    }

    @Override
    public void perissionRequestFailCallback(List<String> permissions) {

    }

    @Override
    protected void onDestroy() {
        width = null;
        super.onDestroy();
    }
}
