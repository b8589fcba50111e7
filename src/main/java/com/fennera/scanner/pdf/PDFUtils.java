/*
 * Writes one bitmap as a one-page PDF under the public Pictures directory, named by the current
 * time in milliseconds. createPDF draws it with Android's PdfDocument into "Cam Scanner PDF".
 * createProtectedPDF encodes it as PNG, wraps it as an iText Image and writes an AES-128 encrypted
 * file into "Cam Scanner PDF Protected". Both methods print and catch I/O and document exceptions,
 * and both show a Toast on success.
 */
package com.fennera.scanner.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PDFUtils {
    /**
     * Each PdfDocument step is guarded by the API 19 check. Below that level no page is built, but
     * the output file is still opened, so an empty .pdf is left, and the fallback toast is shown.
     */
    public static void createPDF(Context context, Bitmap bitmap) {
        PdfDocument pdfDocument = null;
        PdfDocument.PageInfo pageInfo = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            pdfDocument = new PdfDocument();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The page takes the bitmap's pixel size as its width and height in points with page
            // number 1, so a 1080x1920 bitmap gives a 1080x1920 page.
            pageInfo = new PdfDocument.PageInfo.Builder(bitmap.getWidth(), bitmap.getHeight(), 1).create();
        }

        PdfDocument.Page page = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            page = pdfDocument.startPage(pageInfo);
        }

        Canvas canvas = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            canvas = page.getCanvas();
        }
        Paint paint = new Paint();
        // The page is filled white before drawing, so transparent pixels of the bitmap show as
        // white.
        paint.setColor(Color.parseColor("#ffffff"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            canvas.drawPaint(paint);
            // Scaling to the bitmap's own width and height leaves its size unchanged.
            bitmap = bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), true);

            paint.setColor(Color.BLUE);
            canvas.drawBitmap(bitmap, 0, 0, null);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            pdfDocument.finishPage(page);
        }

        // mkdir creates only this last folder and its result is not checked; if the folder is
        // missing, FileOutputStream throws FileNotFoundException, which is caught below.
        File filepath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Cam Scanner PDF");
        if (!filepath.exists()) {
            filepath.mkdir();
        }
        // Two calls in the same millisecond produce the same name, and the later file replaces the
        // earlier one.
        String timestamp = Long.toString(System.currentTimeMillis());
        File file = new File(filepath, timestamp + ".pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                pdfDocument.writeTo(out);
                // Only a written file is reported; a failed write ends in the catches below.
                Toast.makeText(context, "PDF created successfully", Toast.LENGTH_SHORT).show();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The document is closed after try-with-resources has already closed the file stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            pdfDocument.close();
        } else {
            Toast.makeText(context, "PDF cannot be created. Minimum required API - 19(KITKAT)", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * password must not be null. It becomes both the user and the owner password through getBytes
     * with the platform charset, and copying is the only permission granted.
     */
    public static void createProtectedPDF(Context context, Bitmap bitmap, String password) {
        Image image = null;
        File filepath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Cam Scanner PDF Protected");
        if (!filepath.exists()) {
            filepath.mkdir();
        }
        String timestamp = Long.toString(System.currentTimeMillis());
        File file = new File(filepath, timestamp + ".pdf");

        try {
            FileOutputStream out = new FileOutputStream(file);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                try {
                    image = Image.getInstance(byteArray);
                } catch (BadElementException e) {
                    e.printStackTrace();
                }
                Document doc = new Document(image);
                try {
                    PdfWriter writer = PdfWriter.getInstance(doc, out);
                    // Encryption is set before doc.open(), because iText applies these settings
                    // when the document opens.
                    writer.setEncryption(password.getBytes(), password.getBytes(), PdfWriter.ALLOW_COPY, PdfWriter.ENCRYPTION_AES_128);
                    writer.createXmpMetadata();
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                doc.open();
                // The page size is set before newPage so the page matches the image, and position
                // (0, 0) puts the image's lower-left corner at the page origin.
                doc.setPageSize(image);
                doc.newPage();
                image.setAbsolutePosition(0, 0);
                try {
                    doc.add(image);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                doc.close();
                // The toast still shows when an earlier DocumentException was caught and printed.
                Toast.makeText(context, "PDF created successfully", Toast.LENGTH_SHORT).show();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
