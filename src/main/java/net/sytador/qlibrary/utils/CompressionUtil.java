/*
 * Zips a directory tree into a sibling .zip file and unzips an archive into a target directory.
 * zip walks the tree recursively through addToZip, writing an entry with a trailing slash for each
 * subdirectory before its contents. unzip resolves each entry's canonical path and rejects any
 * entry that would land outside the target. Both use copy, which moves bytes through an 8 KB
 * buffer and leaves closing the streams to the caller.
 */
package net.sytador.qlibrary.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * zip 압축/해제.
 */
public class CompressionUtil {
    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * 디렉토리를 같은 위치의 "디렉토리이름.zip"으로 압축한다. zip 안의 경로는 디렉토리 기준 상대 경로.
     *
     * @param sourceDir 압축할 디렉토리
     */
    public void zip(File sourceDir) throws IOException {
        // For /data/x/photos this writes /data/x/photos.zip, overwriting any file already at that
        // path.
        File zipFile = new File(sourceDir.getParentFile(), sourceDir.getName() + ".zip");
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
        try {
            addToZip(zos, sourceDir, "");
        } finally {
            zos.close();
        }
    }

    private void addToZip(ZipOutputStream zos, File dir, String entryPrefix) throws IOException {
        File[] files = dir.listFiles();
        // listFiles returns null when dir is not a readable directory, and such a directory adds
        // no entries.
        if (files == null) return;

        for (File file : files) {
            // entryPrefix is the relative path so far with a trailing slash, "" at the top and
            // then "sub/", so a file sub/a.txt is stored under that name.
            String entryName = entryPrefix + file.getName();
            if (file.isDirectory()) {
                // Empty subdirectories are kept because each directory gets its own entry.
                zos.putNextEntry(new ZipEntry(entryName + "/"));
                zos.closeEntry();
                addToZip(zos, file, entryName + "/");
            } else {
                zos.putNextEntry(new ZipEntry(entryName));
                InputStream is = new BufferedInputStream(new FileInputStream(file));
                try {
                    // Only the file stream is closed here, and the zip stream stays open for the
                    // next entry.
                    copy(is, zos);
                } finally {
                    is.close();
                }
                zos.closeEntry();
            }
        }
    }

    /**
     * zip 파일을 targetDir 아래에 푼다. zip 안의 경로는 targetDir 기준 상대 경로로 만든다.
     *
     * @param zipFile   zip 파일
     * @param targetDir 풀 디렉토리
     */
    public void unzip(File zipFile, File targetDir) throws IOException {
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        // The canonical form resolves symlinks and "..", so the check below compares real
        // locations.
        String targetPath = targetDir.getCanonicalPath();

        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File outFile = new File(targetDir, entry.getName());
                String outPath = outFile.getCanonicalPath();
                // An entry such as ../evil.txt resolves beside targetDir and throws; adding the
                // separator stops a sibling such as target2 from passing the prefix test. Entries
                // read before the rejected one are already written.
                if (!outPath.equals(targetPath) && !outPath.startsWith(targetPath + File.separator)) {
                    throw new IOException("Entry is outside of the target dir: " + entry.getName());
                }

                if (entry.isDirectory()) {
                    outFile.mkdirs();
                } else {
                    // Parent folders are created because an archive may list a file before its
                    // directory entry or without one.
                    File parent = outFile.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    OutputStream os = new BufferedOutputStream(new FileOutputStream(outFile));
                    try {
                        // copy reads from zis only up to the end of the current entry.
                        copy(zis, os);
                    } finally {
                        os.close();
                    }
                }
                zis.closeEntry();
            }
        } finally {
            zis.close();
        }
    }

    private void copy(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        while ((count = is.read(buffer)) != -1) {
            os.write(buffer, 0, count);
        }
    }
}
