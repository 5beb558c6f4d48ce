/*
 * Loads the picked or captured image, turns it upright from its EXIF orientation and rewrites it
 * as a JPEG temp file, then shows it in a CropImageView with a centered default crop box. When
 * search is tapped, the box's region is decoded from that temp file, then written to a second temp
 * file and uploaded as multipart form data on a worker thread. From the upload reply it builds an
 * image URL and keeps it in savedFilePath. After a successful upload, the user either picks a
 * category in a dialog or goes straight to the search result screen. Work started on worker
 * threads reaches the views through the shared handler, and finish deletes both temp files.
 */
package net.sytador.common.crop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.search.ImageSearchResultActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.views.CommLoadingDailog;
import net.sytador.qlibrary.crypto.CryptDES;

public class ImageCropActivity extends EventBusActivity implements View.OnClickListener {
    private CropImageView mCropImage;
    private Button mBtnCancel;
    private Button mBtnSearch;
    /**
     * Temp file holding the upright copy of the picked image; decodeRegionCrop reads the crop
     * region from this file, not from the original source.
     */
    private Uri mImageCaptureUri;
    /**
     * Temp file for the cropped output; onClick deletes it and sets it to null before each new
     * search, so the path is resolved again.
     */
    private Uri mImageCroppedUri;
    private final Handler handler = new Handler();
    /**
     * Image URL built from the upload reply; cleared before each crop and when the category dialog
     * is dismissed, and read by startNewSearchActivity and isSavedImageFile.
     */
    private String savedFilePath;

    /**
     * Passed to the HTTP client as its timeout in milliseconds, so 20 seconds.
     */
    private final int TIME_OUT_MS = 20000;
    /**
     * Shown while a crop is saved and uploaded; onClick also checks whether it is showing to
     * ignore repeated search taps.
     */
    private static CommLoadingDailog mLoadingDialog;
    /**
     * Set only after the default highlight has been added on the main thread; while it is still
     * null, onSaveClicked shows the failure alert instead of cropping.
     */
    private HighlightView mCropView;

    private SelectCategoryDialog mSelectCategoryDialog;
    /**
     * Search passed in by the launching intent; when present, a successful upload goes straight to
     * the result screen and skips the category dialog.
     */
    private Searches.SearchHistory mCurrentSearch;
    /**
     * Optional extra that startNewSearchActivity forwards unchanged to the result screen.
     */
    private String searchFromPV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);

        // The parcelable extra is optional; without it mCurrentSearch stays null.
        if (getIntent().getExtras() != null)
            mCurrentSearch = getIntent().getExtras().getParcelable("searchHistory");

        if (getIntent() != null) {
            searchFromPV = getIntent().getStringExtra("imagePV");
        }

        mBtnCancel = (Button) findViewById(R.id.cancel_btn);
        mBtnSearch = (Button) findViewById(R.id.search_btn);
        mCropImage = (CropImageView) findViewById(R.id.crop_image);

        // Any bitmap the crop view hands to this recycler is recycled at once, and a garbage
        // collection is requested.
        mCropImage.setRecycler(new ImageViewTouchBase.Recycler() {
            public void recycle(Bitmap b) {
                b.recycle();
                System.gc();
            }
        });

        mBtnCancel.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);
        mLoadingDialog = new CommLoadingDailog(this);

        mSelectCategoryDialog = new SelectCategoryDialog(this);
        // Choosing a category clears the crop view and opens the result screen with that group's
        // code and name.
        mSelectCategoryDialog.setListener(new SelectCategoryDialog.CategorySelectListener() {
            public void onSelected(String groupCode, String groupName) {
                mCropImage.clear();
                startNewSearchActivity(groupCode, groupName);
            }
        });
        // Dismissing the dialog drops the uploaded URL, so isSavedImageFile returns false
        // afterwards.
        mSelectCategoryDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                savedFilePath = "";
            }
        });

        // Must run after mCropImage is bound, because on failure it calls finish, which clears the
        // crop view.
        setPickedImage();

        changeStatusBarColor(-16777216);
    }

    @Override
    public void recodeReferer() {
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnCancel) {
            finish();
        } else if (v == mBtnSearch) {
            // A showing loading dialog means an upload is in flight, so further taps do nothing.
            if (!mLoadingDialog.isShowing()) {
                // search api(image upload)
                if (mImageCroppedUri != null) {
                    // Deleting the previous crop file and nulling the URI makes decodeRegionCrop
                    // resolve a fresh crop file path.
                    ImageUtils.deleteTempImageFile(mImageCroppedUri);
                }
                mImageCroppedUri = null;
                onSaveClicked();
            }
        }
    }

    // image 선택 후 정방향회전, 임시 파일로 저장
    private void setPickedImage() {
        // The upright JPEG is written to this file and later re-read by decodeRegionCrop.
        mImageCaptureUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), ImageUtils.IMAGE_NAME_ORIGIN));

        File bitmapFile = new File(mImageCaptureUri.getPath());

        try {
            // With no data URI in the intent, the image is read from the temp file itself;
            // ImageSearchActivity gives the camera the file from the same ImageUtils call as its
            // output and sets no data for camera captures.
            Uri bitmapUri = mImageCaptureUri;

            Intent imageIntent = getIntent();
            if (imageIntent != null && imageIntent.getData() != null) {
                bitmapUri = imageIntent.getData();
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Downsampling chosen by ImageUtils keeps the decoded bitmap small; the upright copy
            // saved below is this sampled image, so crop coordinates refer to it.
            options.inSampleSize = ImageUtils.calculateBitmapSampleSize(this, bitmapUri);
            options.inJustDecodeBounds = false;

            // If decoding returns null, no file is written and no crop box is set up; exceptions
            // instead close the screen.
            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(bitmapUri), null, options);
            if (bitmap != null) {
                // ExifInterface needs a file path, so the URI is resolved to one first, falling
                // back to the URI's own path when that gives nothing.
                String uriPath = ImageUtils.getRealPathFromURI(getApplicationContext(), bitmapUri);
                if (TextUtils.isEmpty(uriPath)) {
                    uriPath = bitmapUri.getPath();
                }
                int exifDegree = 0;
                // A missing or unreadable EXIF block leaves the rotation at 0 instead of aborting.
                try {
                    int exifOrientation = new ExifInterface(uriPath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    exifDegree = ImageUtils.exifOrientationToDegrees(exifOrientation);
                } catch (Exception exifEx) {
                    exifEx.printStackTrace();
                }
                // Rotating before saving makes the file written next already upright, so later
                // decodes of it need no EXIF handling.
                bitmap = ImageUtils.rotate(bitmap, exifDegree);

                // Overwrites the temp file in place; when bitmapUri points at that same file, it
                // has already been fully decoded above.
                FileOutputStream fos = new FileOutputStream(bitmapFile);
                // JPEG quality 95 of 100 for the copy that every later crop is cut from.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);

                fos.flush();
                fos.close();

                startCrop(bitmap);
            }
        } catch (Exception e) {
            // Any failure to open, decode or write the image closes the screen, and finish deletes
            // the temp files.
            e.printStackTrace();
            finish();
        }
    }

    // Highlightview 세팅
    private void startCrop(Bitmap bitmap) {
        // Skips setup once finish has run, since finish has already cleared the crop view.
        if (isFinishing())
            return;

        // Shows the bitmap first so that center and the highlight setup below work on the view's
        // matrix for it.
        mCropImage.setImageRotateBitmapResetBase(bitmap, true);

        final Bitmap resultBitmap = bitmap;
        // The worker thread waits until center has run on the main thread, so the default crop box
        // is only built after the image is positioned.
        ImageCropActivity.startBackgroundJob(new Runnable() {
            public void run() {
                final CountDownLatch latch = new CountDownLatch(1);
                handler.post(new Runnable() {
                    public void run() {
                        mCropImage.center();
                        latch.countDown();
                    }
                });

                try {
                    latch.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }

                // crop posts its work back through the handler, so all view changes still happen
                // on the main thread.
                new Cropper().crop(resultBitmap);
            }
        });
    }

    /**
     * Builds the default crop box on the main thread and records it as mCropView.
     */
    private class Cropper {
        private void makeDefault(Bitmap resultBitmap) {
            if (resultBitmap == null)
                return;

            final HighlightView hv = new HighlightView(mCropImage);
            final int width = resultBitmap.getWidth();
            final int height = resultBitmap.getHeight();

            Rect imageRect = new Rect(0, 0, width, height);

            // Example: a 1000x800 bitmap gives a 700x560 box at (150,120), leaving 15% of each
            // side on every edge.
            int cropWidth = (int)(width * 0.7);
            int cropHeight = (int)(height * 0.7);
            int x = (width - cropWidth) / 2;
            int y = (height - cropHeight) / 2;

            RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
            // Image bounds and box are given in bitmap pixels, together with the crop view's
            // unrotated matrix.
            hv.setup(mCropImage.getUnrotatedMatrix(), imageRect, cropRect, false);
            mCropImage.add(hv);
        }

        public void crop(final Bitmap resultBitmap) {
            handler.post(new Runnable() {
                public void run() {
                    makeDefault(resultBitmap);
                    mCropImage.invalidate();

                    // Only when exactly one highlight exists is it taken as the active crop box;
                    // otherwise mCropView keeps its previous value.
                    if (mCropImage.highlightViews.size() == 1) {
                        mCropView = mCropImage.highlightViews.get(0);
                        mCropView.setFocus(true);
                        mCropView.setBitmapScale(mCropImage.getBitmapScale());
                    }
                }
            });
        }
    }

    // crop task thread start
    public static void startBackgroundJob(Runnable job) {
        // Each call starts its own new thread; nothing pools or joins these threads.
        Thread thread = new Thread(job);
        thread.start();
    }

    // image crop action
    private void onSaveClicked() {
        // mCropView stays null until the background setup has added the default box, so an early
        // tap only shows the failure alert.
        if (mCropView == null) {
            showFailMsgAlert();
        } else {
            mBtnSearch.setClickable(false); // 중복 요청 block
            // The button and dialog are restored only by the upload callbacks.
            mLoadingDialog.show();

            // Passing the box's own width and height as the output size means decodeRegionCrop
            // does not rescale the region for this call.
            Rect r = mCropView.getCropRect();

            int width = r.width();
            int height = r.height();

            Bitmap croppedImage = null;
            try {
                croppedImage = decodeRegionCrop(r, width, height);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                finish();
                return;
            }

            // Cleared so a URL from an earlier upload is not reused if this one fails.
            savedFilePath = "";
            saveImage(croppedImage);
        }
    }

    // save crop area image
    private void saveImage(Bitmap croppedImage) {
        // A null bitmap means the region could not be decoded and closes the screen; otherwise
        // writing and uploading run off the main thread.
        if (croppedImage != null) {
            final Bitmap bitmap = croppedImage;
            startBackgroundJob(new Runnable() {
                public void run() {
                    saveOutput(bitmap);
                }
            });
        } else {
            finish();
        }
    }

    // image crop
    private Bitmap decodeRegionCrop(Rect rect, int outWidth, int outHeight) {
        Bitmap croppedImage = null;
        InputStream is = null;
        try {
            // Only the path is fixed here; saveOutput writes the file later.
            if (mImageCroppedUri == null) {
                mImageCroppedUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), ImageUtils.IMAGE_NAME_CROP));
            }

            is = getContentResolver().openInputStream(mImageCaptureUri);
            // A region decoder reads just the requested rectangle from the upright JPEG instead of
            // decoding the whole image again.
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(is, false);
            final int width = decoder.getWidth();
            final int height = decoder.getHeight();

            try {
                croppedImage = decoder.decodeRegion(rect, new BitmapFactory.Options());
                if (croppedImage != null) {
                    // Scales down only when the region is larger than the requested size; example:
                    // an 800x600 region with a requested 400x300 is scaled by 0.5 on both axes.
                    if (rect.width() > outWidth || rect.height() > outHeight) {
                        Matrix matrix = new Matrix();
                        matrix.postScale((float)outWidth / rect.width(), (float)outHeight / rect.height());
                        croppedImage = Bitmap.createBitmap(croppedImage, 0, 0, croppedImage.getWidth(), croppedImage.getHeight(), matrix, true);
                    }
                }
            } catch (IllegalArgumentException e) {
                // Rethrow with some extra information
                throw new IllegalArgumentException("Rectangle " + rect + " is outside of the image ("
                        + width + "," + height + ")", e);
            }

        } catch (IOException e) {
            // IO and out-of-memory errors are only logged; the method then returns whatever bitmap
            // had been set, null if the region was never decoded.
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            // Closes the stream on every path, including the rethrown IllegalArgumentException.
            ImageUtils.closeSilently(is);
        }

        return croppedImage;
    }

    // save image to local tmp dir
    private void saveOutput(Bitmap croppedImage) {
        // Resolves the crop file path again if it is unset, since the output needs a file to go
        // to.
        if (mImageCroppedUri == null)
            mImageCroppedUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), ImageUtils.IMAGE_NAME_CROP));

        FileOutputStream outputStream = null;
        try {
            File cropFile = new File(mImageCroppedUri.getPath());

            outputStream = new FileOutputStream(cropFile);

            // Downscales the crop to ImageUtils.MAX_RESOLUTION before JPEG quality 85, which
            // limits the size of the uploaded file.
            final Bitmap bitmap = ImageUtils.resize(croppedImage, ImageUtils.MAX_RESOLUTION);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
            outputStream.flush();
            outputStream.close();

            if (cropFile.exists()) {
                // The upload is started from this worker thread; its callbacks post their UI
                // changes through the handler.
                requestMobileAPIForImageUpload(cropFile);
            }

            // The uploaded data comes from the file on disk, so the bitmap is recycled on the main
            // thread once the request is queued.
            handler.post(new Runnable() {
                public void run() {
                    bitmap.recycle();
                }
            });

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True once an upload reply has supplied a URL and neither a new crop nor a dialog dismiss has
     * cleared it.
     */
    public boolean isSavedImageFile() {
        return !TextUtils.isEmpty(savedFilePath);
    }

    // search request(image upload)
    private void requestMobileAPIForImageUpload(File imageFile) {
        // Upload options go into the query string, while the image travels in the multipart body.
        String imageServerURL = "http://upload.example/FileUpload/Upload.aspx?" + getImageUploadParams();
        AsyncHttpClient client = new AsyncHttpClient();

        // Sends the app's custom user agent and applies the 20-second timeout.
        client.setUserAgent(AppUtils.getCustomUserAgent(getApplicationContext()));
        client.setTimeout(TIME_OUT_MS);

        RequestParams params = new RequestParams();
        try {
            // If the file cannot be opened, the request is still sent, only without the
            // attachment.
            params.put("attachFile", imageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        client.post(imageServerURL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                // Any non-null reply counts as success; if it holds no path item, the saved URL is
                // empty.
                if (content != null) {
                    savedFilePath = getImageUrlPath(content);
                    // The request was started from a worker thread, so the UI work is posted to
                    // the handler created with the activity.
                    handler.post(new Runnable() {
                        public void run() {
                            mBtnSearch.setClickable(true);
                            mLoadingDialog.dismiss();
                            // Without a search from the launching intent, the user first picks a
                            // category; with one, that search receives the new image URL directly.
                            if (mCurrentSearch == null) {
                                mSelectCategoryDialog.show();
                            } else {
                                startNewSearchActivity(null, null);
                            }

                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // A failure restores the button and dialog and shows the same alert used when no
                // crop box exists.
                handler.post(new Runnable() {
                    public void run() {
                        mBtnSearch.setClickable(true);
                        mLoadingDialog.dismiss();
                        showFailMsgAlert();
                    }
                });
            }
        });
    }

    /**
     * Builds the fixed upload options; only the key value changes from call to call.
     */
    private String getImageUploadParams() {
        StringBuilder sb = new StringBuilder();
        sb.append("?");
        sb.append("size=" + 4194304);
        sb.append("&ext=image");
        sb.append("&folder=image_search_temp");
        sb.append("&date=daily");
        sb.append("&basepath=dpthumbnail");
        sb.append("&callback=");
        sb.append("&width=" + 500);
        sb.append("&height=" + 500);
        sb.append("&quality=" + 80);
        sb.append("&stillimage=");
        sb.append("&multiImage=");
        sb.append("&allsizeResize=N");
        sb.append("&remainSrcImage=N");
        sb.append("&extent=N");
        // The key is an encrypted timestamp string from getImageParamKey, and is empty if
        // encryption fails.
        sb.append("&key=" + getImageParamKey());
        sb.append("&id=UPLOAD_ID_PLACEHOLDER");
        sb.append("&result_flag=STRING");
        sb.append("&commitYn=N");
        sb.append("&regId=");
        sb.append("&upload_channel=MB");
        sb.append("&effect=");
        sb.append("&support_image_format=");

        return sb.toString();
    }

    /**
     * Formats the current time into the key template and encrypts the result with CryptDES; any
     * exception leaves the key empty.
     */
    private String getImageParamKey() {
        String key = "Store:%s";
        String decryptFormat = "yyyy/MM/dd HH:mm:ss";

        String paramKey = "";
        try {
            long time = System.currentTimeMillis();
            Date date = new Date(time);
            // SimpleDateFormat here uses the device's default locale and time zone.
            SimpleDateFormat sdf = new SimpleDateFormat(decryptFormat);
            String decrypt = sdf.format(date);

            key = String.format(key, decrypt);

            paramKey = CryptDES.encrypt(getApplicationContext(), key, "DES_KEY_PLACEHOLDER");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return paramKey;
    }

    // extract the image url from the "path" item of the upload result
    private String getImageUrlPath(String content) {
        String imageDomain = "http://dp.images.example";
        String result = "";

        if (!TextUtils.isEmpty(content)) {
            // Example: a reply of name:a.jpg,path:/img/1.jpg gives the image domain followed by
            // /img/1.jpg; the first path item wins.
            String[] arrStrItemList = content.split(",");
            for (String item : arrStrItemList) {
                if (!TextUtils.isEmpty(item)) {
                    String[] arrStrValue = item.split(":");
                    // Items must split into exactly two parts on a colon, so a value that itself
                    // contains a colon is skipped; with no matching item the result is empty.
                    if (arrStrValue.length == 2) {
                        String imageUrlType = arrStrValue[0];
                        if ("path".equals(imageUrlType)) {
                            return imageDomain + arrStrValue[1];
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Called with a category from the dialog, or with nulls when the launching intent supplied a
     * search.
     */
    private void startNewSearchActivity(String groupCode, String groupName) {
        Intent intent = new Intent(getApplicationContext(), ImageSearchResultActivity.class);
        Searches.SearchHistory search = mCurrentSearch;
        // A new search is built when there is no passed-in search or a category was chosen, and
        // only these get the noHistory extra; otherwise the passed-in search object receives the
        // new image URL.
        if (search == null || !TextUtils.isEmpty(groupCode)) {
            search = new Searches.SearchHistory(groupCode, groupName);
            intent.putExtra("noHistory", true);
        }
        search.setImageUrl(savedFilePath);
        intent.putExtra("searchHistory", search);

        if (!TextUtils.isEmpty(searchFromPV)) {
            intent.putExtra("imagePV", searchFromPV);
        }

        startActivity(intent);
        // Closing through finish also deletes both temp files.
        finish();
    }

    /**
     * Used both when no crop box exists yet and when the upload fails; it only informs the user
     * and leaves the screen open.
     */
    private void showFailMsgAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.upload_fail_msg).setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Cancel, the error paths and a started search all close through this override, so the temp
     * images are removed and the crop view cleared before the activity ends.
     */
    @Override
    public void finish() {
        if (mImageCaptureUri != null)
            ImageUtils.deleteTempImageFile(mImageCaptureUri);
        if (mImageCroppedUri != null)
            ImageUtils.deleteTempImageFile(mImageCroppedUri);

        mCropImage.clear();

        super.finish();
    }
}
