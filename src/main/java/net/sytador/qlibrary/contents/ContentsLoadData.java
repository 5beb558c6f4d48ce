/*
 * Mutable holder that carries the result of loading one contents file to
 * OnContentsManagerListener.onContentsLoaded. It holds the contents name, file name and version,
 * the directory and path the file came from, the raw file text, a latest-version flag, a listener
 * call count and a gender code. Every field is set and read only through its plain accessor.
 */
package net.sytador.qlibrary.contents;

public class ContentsLoadData {

    private String contentsName;

    private String contentsFileName;

    private String contentsVersion;

    private String contentsPath;

    private String contentsDir;

    /**
     * The unparsed text of the contents file, kept beside the parsed object that the listener
     * receives.
     */
    private String rawString;

    /**
     * Read through isLastVersionContents but written through setNewVersion; both accessors use
     * this one field.
     */
    private boolean isLastVersionContents;

    private int listenerCallCount;

    /**
     * Gender code in the form ContentsUtils.getContentsFileNameWithGender accepts, such as
     * CONTENTS_GENDER_NORMAL "N".
     */
    private String gender;

    public String getRawString() {
        return rawString;
    }

    public void setRawString(String rawString) {
        this.rawString = rawString;
    }

    public String getContentsPath() {
        return contentsPath;
    }

    public void setContentsPath(String contentsPath) {
        this.contentsPath = contentsPath;
    }

    public String getContentsName() {
        return contentsName;
    }

    public void setContentsName(String contentsName) {
        this.contentsName = contentsName;
    }

    public String getContentsVersion() {
        return contentsVersion;
    }

    public void setContentsVersion(String contentsVersion) {
        this.contentsVersion = contentsVersion;
    }

    public String getContentsFileName() {
        return contentsFileName;
    }

    public void setContentsFileName(String contentsFileName) {
        this.contentsFileName = contentsFileName;
    }

    public boolean isLastVersionContents() {
        return isLastVersionContents;
    }

    public void setNewVersion(boolean isLastVersionContents) {
        this.isLastVersionContents = isLastVersionContents;
    }

    public int getListenerCallCount() {
        return listenerCallCount;
    }

    public void setListenerCallCount(int listenerCallCount) {
        this.listenerCallCount = listenerCallCount;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getContentsDir() {
        return contentsDir;
    }

    public void setContentsDir(String contentsDir) {
        this.contentsDir = contentsDir;
    }

}
