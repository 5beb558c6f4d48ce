package net.sytador.common.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import net.sytador.common.CommApplication;

/**
 * Shows an image named by a contents package: a file in the local contents dir,
 * or an absolute URL loaded through the image loader.
 */
public class ContentImage {

    public void display(ImageView imageView, String localDirPath, String imageName) {
        if (TextUtils.isEmpty(imageName)) {
            return;
        }

        // A name with a scheme, or starting with "//", is loaded as a remote URL. Any other name
        // is a file under localDirPath.
        if (imageName.contains("://") || imageName.startsWith("//")) {
            Qoo10ImageLoader.getInstance().displayImage(imageName, imageView, CommApplication.getUniversalDisplayImageOptions());
        } else {
            new LocalImageTask(imageView).display(localDirPath + imageName);
        }
    }
}
