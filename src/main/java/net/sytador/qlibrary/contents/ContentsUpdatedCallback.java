/*
 * Mutable holder that bundles a contents update result. It keeps the result type, the class to
 * deserialize into, the resulting object, the contents and data file names, gender, current
 * version and the listener to notify. Every field is reached only through its plain getter and
 * setter.
 */
package net.sytador.qlibrary.contents;

public class ContentsUpdatedCallback {

    private ContentsManager.ContentsManagerResultType reusultType;

    /**
     * Target type for the loaded data, kept together with callbackObj so the receiver can tell
     * which type the object was built as.
     */
    private Class<?> classType;

    private Object callbackObj;

    private String contentsName;

    private String contentsDataFileName;

    private String gender;

    private String currentVersion;

    /**
     * Listener to call once the update is handled, kept per request rather than shared.
     */
    private OnContentsManagerListener listener;

    public Object getCallbackObj() {
        return callbackObj;
    }

    public void setCallbackObj(Object callbackObj) {
        this.callbackObj = callbackObj;
    }

    public String getContentsName() {
        return contentsName;
    }

    public void setContentsName(String contentsName) {
        this.contentsName = contentsName;
    }

    public String getContentsDataFileName() {
        return contentsDataFileName;
    }

    public void setContentsDataFileName(String contentsDataFileName) {
        this.contentsDataFileName = contentsDataFileName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public ContentsManager.ContentsManagerResultType getReusultType() {
        return reusultType;
    }

    public void setReusultType(ContentsManager.ContentsManagerResultType reusultType) {
        this.reusultType = reusultType;
    }

    public Class<?> getClassType() {
        return classType;
    }

    public void setClassType(Class<?> classType) {
        this.classType = classType;
    }

    public OnContentsManagerListener getListener() {
        return listener;
    }

    public void setListener(OnContentsManagerListener listener) {
        this.listener = listener;
    }

}
