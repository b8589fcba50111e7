// Stand-in for the Mzip library's ZipArchive: writes a plain zip of a file or a folder tree with
// java.util.zip. Entry names are relative to the source's parent, so a folder "Doc" gives
// "Doc/", "Doc/page.jpg", ... and a file gives its own name. The password is ignored (the code
// always passes ""). A failure is printed and leaves no usable zip.
package ir.mahdi.mzip.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipArchive {

    public static void zip(String targetPath, String destinationFilePath, String password) {
        File source = new File(targetPath);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(destinationFilePath))) {
            add(out, source, source.getName());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            for (File child : file.listFiles()) {
                add(out, child, name + "/" + child.getName());
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        out.closeEntry();
    }
}
