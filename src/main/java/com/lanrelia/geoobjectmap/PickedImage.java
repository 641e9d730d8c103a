/*
 * Turns a picked image reference into two JPEG copies in the app cache directory: a resized one
 * whose longer side is at most 1200 pixels and a thumbnail at most 200, both turned by the image's
 * EXIF rotation. The constructor calls createScaledFile twice. That method asks isJpegImage for
 * the MIME type and asks getExifRotation for a rotation only when the image is a JPEG. It then
 * reads the bounds, decodes, scales and rotates the bitmap and writes the file. getExifRotation
 * tries up to three sources in turn, using resolvePath for a file path and md5Hex for a temporary
 * file name, and deleteFiles removes both outputs.
 */
package com.lanrelia.geoobjectmap;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PickedImage extends BaseSerializable
{
    private static final long serialVersionUID = 2514531418244650763L;

    private Uri uri;
    /**
     * Cache file created in the constructor; it stays on disk until deleteFiles removes it.
     */
    private File resizedFile;
    private File thumbnailFile;

    public PickedImage(Context context, Uri uri) throws IOException
    {
        this.uri = uri;
        // Both files use quality 100 and differ by prefix, so the two calls never share a name
        // even within the same millisecond.
        this.resizedFile = createScaledFile(context, uri, "resized_", 1200, 100);
        this.thumbnailFile = createScaledFile(context, this.uri, "thumbnail_", 200, 100);
    }

    /**
     * Gives a file system path for a content or file reference. For content it reads the
     * MediaStore DATA column of the first row, and for file it takes the path part. Any other
     * scheme, a null cursor or an empty cursor yields null.
     */
    private String resolvePath(Context context, Uri contentUri)
    {
        String path = null;
        if (contentUri.getScheme().equalsIgnoreCase("content"))
        {
            Cursor cursor = context.getContentResolver().query(contentUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
            if(cursor != null)
            {
                if(cursor.moveToFirst())
                    path = cursor.getString(0);
                cursor.close();
            }
        }
        else if(contentUri.getScheme().equalsIgnoreCase("file"))
        {
            path = contentUri.getPath();
        }
        return path;
    }

    /**
     * Returns the MD5 of the string's bytes, in the platform default charset, as 32 lowercase hex
     * digits. %02x prints a negative byte in its unsigned two-digit form, so -1 becomes ff.
     */
    private String md5Hex (String message) throws java.security.NoSuchAlgorithmException
    {
        MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
        digest.update(message.getBytes());
        byte[] messageDigest = digest.digest();
        StringBuffer hexString = new StringBuffer();
        for (int i=0;i<messageDigest.length;i++)
            hexString.append(String.format("%02x",messageDigest[i]));
        return hexString.toString();
    }

    // Rotation in degrees from the EXIF orientation, or -1 if it is unknown
    private int getExifRotation(Context context, Uri uri)
    {
        // Orientation stays null until some source reads the tag. Each later attempt runs only
        // while it is still null, and any exception just leaves it null for the next attempt.
        Integer orientation = null;

        // From Android N the tags are read straight from the resolver stream, so no path or copy
        // is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            InputStream inputStream = null;
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                ExifCompat.prepare();
                ExifInterface exif = ExifReader.readExif(inputStream);
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            } catch (Exception e)
            {

            } finally {
                if (inputStream != null)
                {
                    try {
                        inputStream.close();
                    } catch (Exception e) {}
                }
            }
        }

        // Below Android Q, fall back to the MediaStore file path; resolvePath returns null for
        // references without one, and this step is then skipped.
        if (orientation == null && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
        {
            try {
                String file_name = resolvePath(context, uri);
                if (file_name != null) {
                    ExifInterface exif = new ExifInterface(file_name);
                    orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                }
            } catch (Exception e)
            {

            }
        }

        // Last resort: copy the whole stream into a cache file and read the tags from it. The
        // finally block deletes that copy whatever happened.
        if(orientation == null)
        {
            File file = null;
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try
            {
                File cacheDir = context.getCacheDir();
                if (!cacheDir.exists())
                    cacheDir.mkdirs();
                // Hashing the reference plus the current time gives a name without path characters
                // that differs for other references or times.
                String hex = md5Hex(uri.toString() + "_" + System.currentTimeMillis());
                file = new File(cacheDir.getPath() + File.separator + "temp_exif_loading_" + hex + ".jpg");

                inputStream = context.getContentResolver().openInputStream(uri);
                outputStream = new FileOutputStream(file);

                byte[] buffer = new byte[8192];
                int len;
                while ((len = inputStream.read(buffer)) != -1)
                    outputStream.write(buffer, 0, len);

                outputStream.flush();
                // Syncing puts the bytes on disk before ExifInterface opens the file by its path.
                outputStream.getFD().sync();

                ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            }
            catch(Exception e)
            {

            }
            finally
            {
                try
                {
                    if (inputStream != null)
                        inputStream.close();
                } catch(Exception e) {}

                try
                {
                    if (outputStream != null)
                        outputStream.close();
                } catch(Exception e) {}

                try
                {
                    if (file != null)
                        file.delete();
                } catch(Exception e) {}
            }
        }

        // A missing tag reads as ORIENTATION_UNDEFINED, which stops the fallbacks but maps to -1
        // here. Normal, flipped and transposed orientations also map to -1; only the three pure
        // rotations give degrees.
        int result = -1;
        if(orientation != null)
        {
            switch(orientation)
            {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    result = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    result = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    result = 270;
                    break;
            }
        }
        return result;
    }

    /**
     * Prefers the MIME type from the content provider. If that is null, or the reference is not
     * content, it decodes only the header and takes outMimeType. Both image/jpeg and image/jpg
     * count, ignoring case, and a reference that cannot be opened throws FileNotFoundException.
     */
    private boolean isJpegImage(Context context, Uri uri) throws FileNotFoundException
    {
        boolean isJpeg = false;
        String mimeType = null;

        if (uri.getScheme().equalsIgnoreCase("content"))
        {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{ MediaStore.Images.Media.MIME_TYPE }, null, null, null);
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                    mimeType = cursor.getString(0);
                cursor.close();
            }
        }

        if(mimeType == null)
        {
            InputStream inputStream = null;
            try
            {
                inputStream = context.getContentResolver().openInputStream(uri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(inputStream, null, options);
                mimeType = options.outMimeType;
            }
            finally
            {
                if (inputStream != null)
                {
                    try
                    {
                        inputStream.close();
                    }
                    catch (Exception ignored) {}
                }
            }
        }

        if (("image/jpeg".equalsIgnoreCase(mimeType)) || ("image/jpg".equalsIgnoreCase(mimeType)))
            isJpeg = true;

        return isJpeg;
    }

    /**
     * Writes a JPEG named prefix plus current milliseconds into the cache directory and returns
     * it. An image whose longer side exceeds maxSize comes out with that side equal to maxSize,
     * and smaller ones keep their size. A failed decode throws IOException, while failing to find
     * the type or rotation only leaves the rotation at 0.
     */
    public File createScaledFile(Context context, Uri uri, String prefix, int maxSize, int quality) throws IOException
    {
        File cacheDir = context.getCacheDir();
        if(!cacheDir.exists())
            cacheDir.mkdirs();

        long currentTime = System.currentTimeMillis();

        File file = new File(cacheDir.getPath() + File.separator +
                prefix + currentTime + ".jpg");

        int exifRotation = 0;
        InputStream inputStream = null;
        try
        {
            // Rotation is only looked up for JPEGs; both -1 (unknown) and an exception mean no
            // rotation.
            if(isJpegImage(context, uri))
            {
                exifRotation = getExifRotation(context, uri);
                if(exifRotation == -1)
                    exifRotation = 0;
            }
        }
        catch(Exception e)
        {

        }

        BitmapFactory.Options boptions;
        int photoHeight;
        int photoWidth;
        try
        {
            inputStream = context.getContentResolver().openInputStream(uri);
            boptions = new BitmapFactory.Options();
            boptions.inJustDecodeBounds = true;

            // Bounds-only pass: fills outWidth and outHeight without allocating pixels. The same
            // options object is reused later for the real decode.
            BitmapFactory.decodeStream(inputStream,null,boptions);

            photoHeight = boptions.outHeight;
            photoWidth = boptions.outWidth;
        }
        finally
        {
            if(inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (Exception ignored){}
            }
        }

        if ((photoHeight > maxSize) || (photoWidth > maxSize))
        {
            // Integer ratio used as a coarse subsample. For example, 4000x3000 with maxSize 1200
            // gives 3, which the decoder rounds down to the power of two 2, yielding 2000x1500; a
            // ratio of 1 skips nothing.
            int inSampleSize = Math.max(photoHeight, photoWidth) / maxSize;

            boptions.inJustDecodeBounds = false;
            boptions.inSampleSize = inSampleSize;

            FileOutputStream fileOutputStream = null;
            inputStream = null;
            Bitmap bitmap = null;

            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(inputStream,null,boptions);
                if (bitmap == null)
                    throw new IOException("Unable to decode image: " + uri);

                photoHeight = bitmap.getHeight();
                photoWidth = bitmap.getWidth();

                // Exact scale from the sampled size to the target: 1200 / 2000 = 0.6 turns
                // 2000x1500 into 1200x900.
                float scaleFactor = (float) maxSize / Math.max(photoHeight, photoWidth);

                Matrix matrix = new Matrix();
                matrix.postScale(scaleFactor, scaleFactor);
                // Rotation follows scaling in the same matrix, so one createBitmap call does both;
                // with 90 or 270 the output becomes 900x1200.
                if (exifRotation != 0)
                    matrix.postRotate(exifRotation);

                bitmap = Bitmap.createBitmap(bitmap, 0, 0, photoWidth, photoHeight, matrix, true);
                fileOutputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
                fileOutputStream.flush();
            } finally {
                // Each cleanup is guarded on its own, so a null stream, bitmap or file stream, or
                // a failing close, is ignored and the remaining steps still run.
                try
                {
                    inputStream.close();
                } catch (Exception e){}

                try {
                    bitmap.recycle();
                } catch (Exception e) {}

                try
                {
                    fileOutputStream.close();
                } catch (Exception e){}
            }
        }
        else
        {
            FileOutputStream fileOutputStream = null;
            Bitmap bitmap = null;
            inputStream = null;
            try {
                fileOutputStream = null;
                inputStream = context.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                if (bitmap == null)
                    throw new IOException("Unable to decode image: " + uri);

                // Images within maxSize are only rotated, never scaled, before being written at
                // the given quality.
                if (exifRotation != 0)
                {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(exifRotation);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(),
                            matrix, true);
                }

                fileOutputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
            } finally {
                try
                {
                    inputStream.close();
                } catch (Exception e){}

                try
                {
                    fileOutputStream.close();
                } catch (Exception e){}

                try {
                    bitmap.recycle();
                } catch (Exception e) {}
            }
        }

        return file;
    }

    /**
     * Both deletes always run because each result is stored before they are combined; returns true
     * only if both files were removed.
     */
    public boolean deleteFiles()
    {
        boolean result1 = resizedFile.delete();
        boolean result2 = thumbnailFile.delete();
        return (result1 && result2);
    }

    public Uri getUri() {
        return uri;
    }

    public File getResizedFile() {
        return resizedFile;
    }

    public File getThumbnailFile() {
        return thumbnailFile;
    }
}
