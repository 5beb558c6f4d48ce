/*
 * Checked exception for a downloaded contents file whose checksum did not match. The contents
 * name, checked version and both checksums are set through setters, and getMessage joins them into
 * one line each. A field that was never set prints as "null".
 */
package net.sytador.qlibrary.contents;

public class FileCheckSumException extends Exception{

    private String contentsName;

    private String checkVersion;

    private String downloadCheckSum;

    private String serverChecksum;

    public String getContentsName() {
        return contentsName;
    }

    public void setContentsName(String contentsName) {
        this.contentsName = contentsName;
    }

    public void setCheckVersion(String checkVersion) {
        this.checkVersion = checkVersion;
    }

    public void setDownloadCheckSum(String downloadCheckSum) {
        this.downloadCheckSum = downloadCheckSum;
    }

    public void setServerChecksum(String serverChecksum) {
        this.serverChecksum = serverChecksum;
    }

    @Override
    public String getMessage() {
        // The leading newline starts the report on its own line when it is appended to other log
        // text.
        String log = "\n";
        log += "contents name : " + contentsName + "\n";
        log += "contents check version : " + checkVersion + "\n";
        log += "contents download checksum : " + downloadCheckSum + "\n";
        log += "contents server checksum : " + serverChecksum + "\n";
        return log;
    }
}
