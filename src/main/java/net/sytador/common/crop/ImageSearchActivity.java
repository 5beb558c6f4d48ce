/*
 * Offers three buttons: close, take a photo with the camera, or pick one from the gallery. Each
 * click first deletes the temp image file from ImageUtils, and the camera is told to write its
 * photo there. On a successful pick or capture, the activity returns its own launch intent as the
 * result and closes; for gallery picks, the chosen URI is set as that intent's data.
 * ImageCropActivity reads that data URI, or the same temp file when no data is set.
 */
package net.sytador.common.crop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.utils.ImageUtils;

public class ImageSearchActivity extends EventBusActivity implements View.OnClickListener {
    /**
     * Recomputed on every click before any action uses it.
     */
    private static Uri mImageCaptureUri;
    private ImageButton mBtnClose;
    private Button mBtnUploadCamera;
    private Button mBtnUploadGallery;

    private String mImagePV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_search);

        if (getIntent() != null) {
            mImagePV = getIntent().getStringExtra("imagePV");
        }

        mBtnClose = (ImageButton) findViewById(R.id.imagesearch_close_btn);
        mBtnUploadCamera = (Button) findViewById(R.id.camera_btn);
        mBtnUploadGallery = (Button) findViewById(R.id.upload_image_btn);

        mBtnClose.setOnClickListener(this);
        mBtnUploadCamera.setOnClickListener(this);
        mBtnUploadGallery.setOnClickListener(this);
    }

    @Override
    public void recodeReferer() {
    }

    @Override
    public void onClick(View v) {
        // Deleting the temp file first keeps an earlier photo from being taken as the new capture.
        mImageCaptureUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), ImageUtils.IMAGE_NAME_ORIGIN));
        ImageUtils.deleteTempImageFile(mImageCaptureUri);

        if (v == mBtnClose) {
            finish();
        } else if (v == mBtnUploadCamera) {
            doTakePhotoAction();
        } else if (v == mBtnUploadGallery) {
            doTakeAlbumAction();
        }
    }

    private void doTakePhotoAction() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The camera writes the photo straight to the temp file instead of returning it in the
        // result data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        startActivityForResult(intent, ImageUtils.PICK_FROM_CAMERA);
    }

    private void doTakeAlbumAction() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        startActivityForResult(intent, ImageUtils.PICK_FROM_ALBUM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks return nothing and leave this screen open.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case ImageUtils.PICK_FROM_CAMERA: // camera
            case ImageUtils.PICK_FROM_ALBUM: // album
                Intent imageIntent = getIntent();
                if (data != null && data.getData() != null) {//카메라로 이미지를 촬영한 경우 data.getData() == null
                    imageIntent.setData(data.getData());
                }

                // Returning the launching intent keeps its extras, such as imagePV, for whoever
                // started this screen.
                setResult(RESULT_OK, imageIntent);
                finish();
                break;

        }
    }
}
