/*
 * Wraps the Universal Image Loader as a lazily created singleton shared by all callers. Each
 * overridden load and display method first passes its URI through getAvailableUri, which adds an
 * http scheme to protocol-relative addresses. Two extra displayImage overloads take a Context and
 * an adult-goods flag. They read the last login's adult value from PreferenceLoginManager, and
 * when the item is adult and that value is not "Y", they show the adult_image placeholder instead
 * of loading.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import net.sytador.common.R;
import net.sytador.common.utils.managers.PreferenceLoginManager;

public class Qoo10ImageLoader extends ImageLoader {

    /**
     * volatile makes the instance written inside the synchronized block visible to threads that
     * read it in the unlocked first check.
     */
    private static volatile Qoo10ImageLoader instance = null;

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner one stops two threads that both saw null from each creating one.
     */
    public static Qoo10ImageLoader getInstance() {
        if(instance == null) {
            synchronized (Qoo10ImageLoader.class) {
                if(instance == null) {
                    instance = new Qoo10ImageLoader();
                }
            }
        }
        return instance;
    }

    private Qoo10ImageLoader() {

    }

    /**
     * Only delegates; the synchronized modifier serialises init calls on this instance.
     */
    @Override
    public synchronized void init(ImageLoaderConfiguration configuration) {
        super.init(configuration);
    }

    /**
     * Each override below only rewrites uri and forwards the other arguments unchanged.
     */
    @Override
    public void loadImage(String uri, ImageLoadingListener listener) {
        super.loadImage(getAvailableUri(uri), listener);
    }

    @Override
    public void loadImage(String uri, ImageSize targetImageSize, ImageLoadingListener listener) {
        super.loadImage(getAvailableUri(uri), targetImageSize, listener);
    }

    @Override
    public void loadImage(String uri, ImageSize targetImageSize, DisplayImageOptions options, ImageLoadingListener listener) {
        super.loadImage(getAvailableUri(uri), targetImageSize, options, listener);
    }

    @Override
    public void loadImage(String uri, ImageSize targetImageSize, DisplayImageOptions options, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        super.loadImage(getAvailableUri(uri), targetImageSize, options, listener, progressListener);
    }

    @Override
    public void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
        super.loadImage(getAvailableUri(uri), options, listener);
    }

    @Override
    public void displayImage(String uri, ImageAware imageAware) {
        super.displayImage(getAvailableUri(uri), imageAware);
    }

    @Override
    public void displayImage(String uri, ImageAware imageAware, ImageLoadingListener listener) {
        super.displayImage(getAvailableUri(uri), imageAware, listener);
    }

    @Override
    public void displayImage(String uri, ImageAware imageAware, DisplayImageOptions options, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        super.displayImage(getAvailableUri(uri), imageAware, options, listener, progressListener);
    }

    @Override
    public void displayImage(String uri, ImageView imageView) {
        super.displayImage(getAvailableUri(uri), imageView);
    }

    @Override
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        super.displayImage(getAvailableUri(uri), imageView, options);
    }

    @Override
    public void displayImage(String uri, ImageView imageView, ImageLoadingListener listener) {
        super.displayImage(getAvailableUri(uri), imageView, listener);
    }

    @Override
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        super.displayImage(getAvailableUri(uri), imageView, options, listener);
    }

    @Override
    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        super.displayImage(getAvailableUri(uri), imageView, options, listener, progressListener);
    }

    @Override
    public void displayImage(String uri, ImageAware imageAware, DisplayImageOptions options) {
        super.displayImage(getAvailableUri(uri), imageAware, options);
    }

    @Override
    public void displayImage(String uri, ImageAware imageAware, DisplayImageOptions options, ImageLoadingListener listener) {
        super.displayImage(getAvailableUri(uri), imageAware, options, listener);
    }

    public void displayImage(Context context, String uri, ImageView imageView, DisplayImageOptions options, boolean isAdultGoods) {
        // Any value other than "Y", including null, counts as not adult.
        boolean isAdult = "Y".equals(PreferenceLoginManager.getInstance(context).getLastLoginAdultValue());
        if(!isAdult && isAdultGoods) {
            imageView.setImageResource(R.drawable.adult_image);
        } else {
            // This call goes to the parent directly, so the URI is rewritten here rather than by
            // this class's overrides.
            super.displayImage(getAvailableUri(uri), imageView, options);
        }
    }

    public void displayImage(Context context, String uri, ImageView imageView, DisplayImageOptions options, boolean isAdultGoods, ImageLoadingListener listener) {
        boolean isAdult = "Y".equals(PreferenceLoginManager.getInstance(context).getLastLoginAdultValue());
        // In this branch, listener is never called, because no load is started.
        if(!isAdult && isAdultGoods) {
            imageView.setImageResource(R.drawable.adult_image);
        } else {
            super.displayImage(getAvailableUri(uri), imageView, options, listener);
        }
    }

    /**
     * Only a value starting with "//" changes: it gains the "http:" prefix. Null and empty values
     * come back as they are, and a rewritten value no longer starts with "//", so passing it
     * through again changes nothing.
     */
    private String getAvailableUri(String uri) {
        if(!TextUtils.isEmpty(uri) && uri.startsWith("//"))
            return "http:"+uri;
        return uri;
    }

}
