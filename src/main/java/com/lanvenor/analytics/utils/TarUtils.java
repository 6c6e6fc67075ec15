/*
 * Packs files or directory trees into tar archives and unpacks them with Apache Commons Compress.
 * Directory archiving recurses through addEntryToArchive, which mirrors the tree under the top
 * directory's name and passes each non-directory to addFileToArchive; the list overload reports
 * failure by returning null. Extraction walks the entries in order, checks that each resolved path
 * stays under the target directory, creates missing parent directories, then writes the file data.
 */
package com.lanvenor.analytics.utils;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.utils.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public final class TarUtils {
    public static void archive(String from, String to) throws IOException {
        archive(new File(from), to);
    }

    public static void archive(File from, File to) throws IOException {
        FileOutputStream out = new FileOutputStream(to);
        TarArchiveOutputStream archive = new TarArchiveOutputStream(out);
        // POSIX long-file mode lets entry names beyond the tar header's 100-character limit be
        // written instead of failing.
        archive.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);

        try {
            // Starting with an empty prefix makes the source's own name the first path component,
            // e.g. a directory logs holding a.txt yields the entry logs/a.txt.
            addEntryToArchive(from, archive, "");

            archive.flush();
            archive.close();
        } finally {
            out.close();
        }
    }

    public static void archive(File what) throws IOException  {
        // The bare name resolves against the process working directory, not the source's parent
        // directory.
        archive(what, what.getName() + ".tar");
    }

    public static void archive(File what, String whereTo) throws IOException{
        archive(what, new File(whereTo));
    }

    public static void archive(String what) throws IOException{
        archive(new File(what));
    }

    /**
     * Writes the given files into a tar archive and returns the archive file, or null if the
     * archive could not be written
     */
    public static File archive(List<File> files, File to, boolean keepFileStructor, boolean delOriginFile) {
        FileOutputStream out;
        try {
            out = new FileOutputStream(to);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // Unlike archive(File, File), no long-file mode is set here, so names over 100 characters
        // follow the library default.
        TarArchiveOutputStream archive = new TarArchiveOutputStream(out);
        boolean failed = false;

        // A file that fails stops the loop and null is returned. Its original is deleted only after
        // its entry has been closed.
        for(File file : files){
            try {
                if(keepFileStructor){
                    // This constructor takes the entry name from the file's path, while the other
                    // keeps only the file name, placing every entry at the archive root.
                    archive.putArchiveEntry(new TarArchiveEntry(file));
                } else {
                    archive.putArchiveEntry(new TarArchiveEntry(file, file.getName()));
                }
                FileInputStream in = new FileInputStream(file);
                try {
                    IOUtils.copy(in, archive);
                } finally {
                    in.close();
                }
                archive.closeArchiveEntry();

                if (delOriginFile) {
                    file.delete();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                failed = true;
                break;
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
                break;
            }
        }

        try {
            archive.flush();
            archive.close();
        } catch (IOException e) {
            e.printStackTrace();
            failed = true;
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // When null is returned, originals of entries written before the failure are already
        // deleted if delOriginFile is set, and the partial archive stays at to.
        return failed ? null : to;
    }

    private static void addEntryToArchive(File from, TarArchiveOutputStream archive, String relative) throws IOException {
        if(from.isDirectory()){
            File[] children = from.listFiles();
            // An empty directory gets its own entry ending in "/", since with no children the loop
            // below would leave no trace of it.
            if(children.length <= 0){
                archive.putArchiveEntry(new TarArchiveEntry(relative + from.getName() + "/"));
                archive.closeArchiveEntry();
            }

            for(File child : children){
                addEntryToArchive(child, archive, relative + from.getName() + "/");
            }
        } else {
            addFileToArchive(from, archive, relative);
        }
    }

    private static void addFileToArchive(File from, TarArchiveOutputStream archive, String relative) throws IOException {
        TarArchiveEntry archiveEntry = new TarArchiveEntry(relative + from.getName());
        // The size must be set before putArchiveEntry because the tar header carries it;
        // closeArchiveEntry fails if fewer bytes were written, for example when the file shrank
        // meanwhile, and write fails past it.
        archiveEntry.setSize(from.length());
        archive.putArchiveEntry(archiveEntry);

        BufferedInputStream buffer = new BufferedInputStream(new FileInputStream(from));

        byte[] buf = new byte[1024];
        int num;
        while((num = buffer.read(buf, 0, buf.length)) != -1){
            archive.write(buf, 0, num);
        }

        buffer.close();

        archive.closeArchiveEntry();
    }

    public static void dearchive(File what) throws IOException {
        // Extracts beside the archive, into the parent of its absolute path.
        dearchive(what, what.getAbsoluteFile().getParent());
    }

    public static void dearchive(File what, File to) throws IOException {
        TarArchiveInputStream input = new TarArchiveInputStream(new FileInputStream(what));

        try {
            extractArchive(to, input);
        } finally {
            input.close();
        }
    }

    public static void dearchive(File what, String whereTo) throws IOException {
        dearchive(what, new File(whereTo));
    }

    private static void extractArchive(File to, TarArchiveInputStream stream) throws IOException {
        TarArchiveEntry entry;
        while((entry = stream.getNextTarEntry()) != null){
            // The target path and entry name are joined as plain strings, so a name with ".."
            // components can resolve outside to; the check below catches that.
            String path = to.getPath() + File.separator + entry.getName();
            File entryFile = new File(path);

            // With to as /data/out, the entry ../x.txt resolves to /data/x.txt and is rejected;
            // entries already extracted stay on disk when this throws.
            if (!isInsideDirectory(to, entryFile)) {
                throw new IOException("Entry is outside of the target directory: " + entry.getName());
            }

            createParentDirectories(entryFile);

            if(entry.isDirectory()){
                entryFile.mkdirs();
            } else {
                writeExtractedFile(entryFile, stream);
            }
        }
    }

    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        // Appending the separator keeps a sibling such as /data/outside from passing as inside
        // /data/out by a bare prefix match.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    public static void dearchive(String what) throws IOException {
        dearchive(new File(what));
    }

    public static void dearchive(String what, String whereTo) throws IOException {
        dearchive(new File(what), whereTo);
    }

    private static void writeExtractedFile(File entryFile, TarArchiveInputStream stream) throws IOException {
        BufferedOutputStream buffer = new BufferedOutputStream(new FileOutputStream(entryFile));

        byte[] buf = new byte[1024];
        int num;
        // At the end of the current entry, read returns -1, so only this entry's bytes are copied,
        // not the rest of the archive.
        while((num = stream.read(buf, 0, buf.length)) != -1){
            buffer.write(buf, 0, num);
        }

        buffer.close();
    }

    private static void createParentDirectories(File file){
        File parent = file.getParentFile();
        if(parent != null && !parent.exists()){
            // Ancestors are created from the top down, since mkdir makes only one level and fails
            // if its parent is missing.
            createParentDirectories(parent);
            parent.mkdir();
        }
    }
}
