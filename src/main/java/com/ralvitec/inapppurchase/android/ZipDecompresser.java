/*
 * Unpacks every entry of a zip archive into one folder under the archive's directory and returns
 * true once the last entry is written. Paths are built by plain string joining, so filedir must
 * end with a separator, and entry names are reduced to their last path component, which flattens
 * folders inside the archive.
 */
package com.ralvitec.inapppurchase.android;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipDecompresser {

    /** Returns false when the archive can't be read or an entry can't be written. */
    public static boolean extract(String filedir, String filename, String dstdir) {
        // The try-with-resources closes the archive stream on every path, including when an
        // entry's output file cannot be opened.
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(filedir + filename))) {

            File dir = new File( filedir + dstdir );
            if( !dir.exists() ){
                dir.mkdirs();
            }
            
            BufferedOutputStream out=null;
            while ( true ) {
                ZipEntry entry = in.getNextEntry();
                if (entry == null) {
                    break;
                }
                // File.getName keeps only the last name component, so "a/b.txt" and "c/b.txt" both
                // write to dstdir/b.txt and the later one overwrites the earlier.
                File newfile = new File(entry.getName());
                out = new BufferedOutputStream( new FileOutputStream(filedir+ dstdir +"/"+ newfile.getName()) );
                try {
                    byte[] buffer = new byte[1024];
                    int len;
                    // read returns -1 at the end of the current entry, not at the end of the
                    // archive, so each entry is copied separately in blocks of up to 1024 bytes.
                    while ( (len = in.read(buffer)) != -1 ) {
                        out.write( buffer, 0, len );
                    }

                    in.closeEntry();
                } finally {
                    // Each entry's output stream is closed even when copying throws, before the
                    // exception reaches the catch blocks and the method returns false.
                    out.close();
                }
            }
            return true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
