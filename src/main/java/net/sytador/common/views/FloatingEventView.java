/*
 * Shows a time-limited event either as a floating icon with a close button or as a dismissible
 * banner dialog for events of type GUIDE. Event data is kept in two preference slots, one for API
 * data and one for contents data, and each slot also has a delay value that is compared with the
 * current time. loadEventInfo loads contents data, initEvent stores it, and showPopup then tries
 * the API slot and falls back to the contents slot only if the API slot shows nothing. The isAPI
 * field is overwritten by each showEventPopup call and is read later by the banner's left button
 * to choose which slot's delay it writes.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.FloatingEventInfoData;
import net.sytador.common.jsonentity.PushNotificationInfoData;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.qlibrary.ui.AutoResizableImageView;

public class FloatingEventView extends RelativeLayout {

    private PushNotificationInfoData data;
    private ImageView mEventViewIconImageView;
    private ImageButton mEventViewIconCloseBtn;
    private RelativeLayout mEventViewFrame;
    /**
     * Field set by showEventPopup. The icon's click handler reads it when clicked, so it opens
     * whichever URL the latest call stored.
     */
    String eventUrl;

    private String empty = "";

    protected ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public FloatingEventView(Context context) {
        super(context);
        init();
    }

    public FloatingEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The layout is inflated with attachToRoot true, so its views become children of this view.
     * The icon is looked up inside the frame.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.qstyle_view_floating_event, this, true);

        this.mEventViewFrame = (RelativeLayout) findViewById(R.id.eventview_frame);
        this.mEventViewIconImageView = (ImageView) mEventViewFrame.findViewById(R.id.eventview_btn);
        this.mEventViewIconCloseBtn = (ImageButton) findViewById(R.id.eventview_close_btn);
    }

    // Assumes the hosting context is a ShoppingMainActivity.
    public void startWebViewActivity(String openUrl) {
        ((ShoppingMainActivity) getContext()).startWebViewActivity(openUrl);
    }

    /**
     * Loads the entry from the contents file using the gender of the last login. In the callback,
     * the result is first stored in the contents slot, which can reset that slot's delay, and only
     * then is showPopup run. Exceptions thrown while making the request are printed and not passed
     * on.
     */
    public void loadEventInfo() {
        try {
            String contentsName = "ContentsEventInfo2";
            String gender = PreferenceLoginManager.getInstance(getContext()).getLastLoginGenderValue();
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this,
                    contentsName,
                    "Contents.json",
                    gender,
                    FloatingEventInfoData.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                            FloatingEventInfoData parsingData = (FloatingEventInfoData) parsingObject;
                            bindContentsEvent(parsingData);

                            showPopup();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only onLoadingComplete does anything, so if the load fails or is cancelled no banner is
     * shown. The banner click opens the eventUrl parameter, not the field.
     */
    private void showDialog(final int hour, String eventBannerUrl, final String eventUrl) {

        ImageLoader.getInstance().loadImage(eventBannerUrl, CommApplication.getUniversalDisplayImageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                showFrontBanner(hour, getContext(), bitmap, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((ShoppingMainActivity) getContext()).startWebViewActivity(eventUrl);
                    }
                });

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

    /**
     * The banner image is clickable only when a bitmap was given. Its click dismisses the dialog
     * before forwarding to the listener.
     */
    public void showFrontBanner(final int hour, Context context, Bitmap bannerBit, final OnClickListener listener) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View contentView = layoutInflater.inflate(R.layout.shopping_view_event_guide, null, true);
        final Dialog bannerDialog = new Dialog(context);

        if (bannerBit != null) {
            AutoResizableImageView imageView = (AutoResizableImageView) contentView.findViewById(R.id.contentImageView);
            RoundedDrawable drawable = new RoundedDrawable(bannerBit, 10, 0);
            imageView.setImageDrawable(drawable);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    bannerDialog.dismiss();
                    listener.onClick(v);
                }
            });
        }

        Button leftButton = (Button) contentView.findViewById(R.id.btnLeft);
        Button rightButton = (Button) contentView.findViewById(R.id.btnRight);

        // The left button stores the hour into the slot chosen by the isAPI field at click time.
        // The right button only dismisses and stores nothing.
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerDialog.dismiss();

                if (isAPI){
                    PreferenceManager.getInstance(getContext()).setMainPopupDelayHourAPI(hour);
                }else {
                    PreferenceManager.getInstance(getContext()).setMainPopupDelayHourContents(hour);
                }
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerDialog.dismiss();
            }
        });

        bannerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Android requires window features to be requested before setContentView.
        bannerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        bannerDialog.setContentView(contentView);
        bannerDialog.show();
    }

    /**
     * Defaults to true and is replaced on every showEventPopup call.
     */
    private boolean isAPI = true;
    public void bindAPIEvent(FloatingEventInfoData infoData) {

        initEvent(infoData, true);
    }

    public void bindContentsEvent(FloatingEventInfoData infoData) {

        initEvent(infoData, false);
    }

    /**
     * The previous entry is read from the target slot before it is overwritten, because the
     * comparison needs the old URL. Example: if the stored URL is a and the new URL is b, the
     * slot's delay is set to 0 and b is stored. If the new URL is also a, the delay is kept.
     */
    public void initEvent(FloatingEventInfoData infoData, boolean isApi) {

        String dataString = new Gson().toJson(infoData);
        FloatingEventInfoData exData;

        if (isApi) {
            exData = new Gson().fromJson(PreferenceManager.getInstance(getContext()).getMainPopupApiData(), FloatingEventInfoData.class);
        } else {
            exData = new Gson().fromJson(PreferenceManager.getInstance(getContext()).getMainPopupContentsData(), FloatingEventInfoData.class);
        }

        if (exData != null && infoData != null) {

            String exUrl = exData.getEventUrl();
            String url = infoData.getEventUrl();

            if (!TextUtils.isEmpty(exUrl) && !exUrl.equals(url)) {

                if (isApi) {
                    PreferenceManager.getInstance(getContext()).setMainPopupDelayHourAPI(0);
                } else {
                    PreferenceManager.getInstance(getContext()).setMainPopupDelayHourContents(0);
                }
            }
        }

        if (!TextUtils.isEmpty(dataString)) {
            if (isApi) {
                PreferenceManager.getInstance(getContext()).setMainPopupApiData(dataString);
            } else {
                PreferenceManager.getInstance(getContext()).setMainPopupContentsData(dataString);
            }
        }
    }

    private void showPopup() {

        // A true result from the API slot means the contents slot is never tried. A false result
        // may already have hidden the frame, and the contents attempt can then show it again.
        if (!showEventPopup(PreferenceManager.getInstance(getContext()).getMainPopupApiData(), true)) {
            showEventPopup(PreferenceManager.getInstance(getContext()).getMainPopupContentsData(), false);
        }
    }

    private boolean showEventPopup(String data, final boolean isAPI) {

        this.isAPI = isAPI;

        // Gson returns null for null input, so an empty slot skips everything and returns false.
        final FloatingEventInfoData infoData = new Gson().fromJson(data, FloatingEventInfoData.class);

        if (infoData != null) {

            eventUrl = infoData.getEventUrl();

            if (TextUtils.isEmpty(eventUrl)) {

                mEventViewFrame.setVisibility(View.GONE);
                return false;
            }

            final String eventStartDate = infoData.getEventStartDate();
            final String eventEndDate = infoData.getEventEndDate();

            // Without both dates the method returns false and leaves the frame's visibility
            // unchanged.
            if (!TextUtils.isEmpty(eventStartDate) && !TextUtils.isEmpty(eventEndDate)) {

                final String eventBannerImgUrl = infoData.getEventBannerImageUrl();
                final String eventBannerType = infoData.getEventType();

                long startMs = 0;
                long endMs = 0;
                // API dates are parsed with this pattern through getMSTime2, while contents dates
                // use getMSTime.
                final String timeFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS";
                if (isAPI) {
                    startMs = QDateUtil.getMSTime2(timeFormat, eventStartDate);
                } else {
                    startMs = QDateUtil.getMSTime(eventStartDate);
                }
                if (isAPI) {
                    endMs = QDateUtil.getMSTime2(timeFormat, eventEndDate);
                } else {
                    endMs = QDateUtil.getMSTime(eventEndDate);
                }
                long nowMs = System.currentTimeMillis();

                long doNotShowMs = 0;
                if (isAPI){
                    doNotShowMs = PreferenceManager.getInstance(getContext()).getMainPopupDelayHourAPI();
                }else {
                    doNotShowMs =PreferenceManager.getInstance(getContext()).getMainPopupDelayHourContents();
                }

                // Both bounds are inclusive, and the stored delay is compared directly with epoch
                // milliseconds. Example: with start 1000, end 5000 and now 3000, a delay of 2000
                // shows the event, while 4000 hides the frame and returns false. If now is outside
                // the window, visibility is left as it was.
                if (nowMs >= startMs && nowMs <= endMs) {
                    if (nowMs > doNotShowMs) {
                        // Both the icon and close handlers hide the frame and store the event's
                        // hide hour in the current slot. Only the icon also opens the event URL.
                        mEventViewIconImageView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mEventViewFrame.setVisibility(View.GONE);

                                if (isAPI) {
                                    PreferenceManager.getInstance(getContext()).setMainPopupDelayHourAPI(infoData.getEventCloseHideHour());
                                } else {
                                    PreferenceManager.getInstance(getContext()).setMainPopupDelayHourContents(infoData.getEventCloseHideHour());
                                }
                                startWebViewActivity(eventUrl);
                            }
                        });
                        mEventViewIconCloseBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mEventViewFrame.setVisibility(View.GONE);

                                if (isAPI) {
                                    PreferenceManager.getInstance(getContext()).setMainPopupDelayHourAPI(infoData.getEventCloseHideHour());
                                } else {
                                    PreferenceManager.getInstance(getContext()).setMainPopupDelayHourContents(infoData.getEventCloseHideHour());
                                }
                            }
                        });
                        // A GUIDE event shows the dialog only when a banner URL exists, but hides
                        // the floating frame in either case. Other types load the banner into the
                        // icon when a URL exists and show the frame. Both branches return true.
                        if (!TextUtils.isEmpty(eventBannerType) && eventBannerType.equals("GUIDE")) {
                            if (eventBannerImgUrl != null && !eventBannerImgUrl.equals("")) {
                                showDialog(infoData.getEventCloseHideHour(), eventBannerImgUrl, eventUrl);
                            }
                            mEventViewFrame.setVisibility(View.GONE);
                        } else {
                            if (eventBannerImgUrl != null && !eventBannerImgUrl.equals("")) {
                                imageLoader.displayImage(eventBannerImgUrl, mEventViewIconImageView, CommApplication.getUniversalDisplayImageOptions());
                            }
                            mEventViewFrame.setVisibility(View.VISIBLE);
                        }
                        return true;
                    } else {
                        mEventViewFrame.setVisibility(View.GONE);
                    }

                }
            }
        }
        return false;
    }
}
