/*
 * Groups image results under one class name read from CLASS_NAME, with the entries of IMAGE_LIST
 * decoded as ImageCalssficationInfo objects.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImageClassfication {

    @SerializedName("CLASS_NAME")
    private String className;

    @SerializedName("IMAGE_LIST")
    private List<ImageCalssficationInfo> imageList;

    public String getClassName() {
        return className;
    }

    public List<ImageCalssficationInfo> getImageList() {
        return imageList;
    }

}
