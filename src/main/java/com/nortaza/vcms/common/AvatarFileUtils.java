package com.nortaza.vcms.common;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.nortaza.vcms.VCMSApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Static helpers for avatar image files: telling temp copies apart, copying picked images,
 * deleting files and folders, and loading local bitmaps.
 */
public class AvatarFileUtils {

    private static final String TAG = AvatarFileUtils.class.getSimpleName();

    /**
* Check if the image is in temp folder.
* @param uri
* @return
*/
    public static boolean isTempFile(Uri uri) {
        boolean result = false;
        File temp_path = new File(VCMSApplication.getTempStoragePath(),
                CommonUtil.TEMP_DIR_PREFIX + "/" + CommonUtil.CROP_DIR);
        Uri temp_uri = Uri.fromFile(temp_path);
        String temp_uri_string = temp_uri.toString();
        String image_uri_string = uri.toString();
        // This is a prefix match on the URI strings. The image counts as temporary only when its
        // URI is strictly longer than the tmp_resize_data folder URI and starts with it, so the
        // folder URI itself gives false.
        if (temp_uri_string.length() < image_uri_string.length()) {
            image_uri_string = image_uri_string.substring(0, temp_uri_string.length());
            if (image_uri_string.equals(temp_uri_string)) {
                result = true;
            }
        }
        return result;
    }

    /**
* Delete the image file.
* @param source_image_uri The image file's uri
*/
    public static void clearUnusedTempImage(Uri source_image_uri) {
        // Only files under the temp folder are removed, so an image picked straight from the
        // gallery or camera stays in place.
        if (isTempFile(source_image_uri)) {
            CommonUtil.log("DELETE temp image: " + source_image_uri.toString());
            deleteFile(source_image_uri);
        } else {
            CommonUtil.log("not temp image:" + source_image_uri.toString());
        }
    }

    /**
* Delete the image file.
* @param source_uri The image file's uri
*/
    public static void deleteFile(Uri source_uri) {
        File delete_file = new File(source_uri.getPath());
        CommonUtil.log("DELETE file: " + source_uri.toString());
        delete_file.delete();
    }

    /**
* Delete the file under the target directory.
* @param path The target direcotry
* @return true if the delete operation is successful，false if not.
*/
    public static boolean deleteDirectory(File path) {
        // Child folders are emptied by recursion before the folder itself is deleted, because a
        // non-empty directory cannot be removed. A path that does not exist still reaches the
        // final delete(), which returns false.
        if (path.exists()) {
            File[] files = path.listFiles();
            // listFiles() gives null for a plain file or an unlistable path, so the path is
            // deleted directly.
            if (files == null) {
                return path.delete();
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    if (files[i].exists()) {
                        files[i].delete();
                    }
                }
            }
        }
        return path.delete();
    }

    /**
* Prevent the images in the target directory from appearing in the gallery.
* @param directory
*/
    public static void preventMediaSearch(File directory) {
        try {
            // Creating an empty .nomedia file is enough; nothing is written to it.
            FileWriter fileWriter = new FileWriter(directory.getPath() + CommonUtil.DIR_NO_MEDIA);
            fileWriter.flush();
            fileWriter.close();
        } catch (IOException e) {
            CommonUtil.log(e);
        }
    }

    /** 
* Make a copy of file which from gallery or camera in the tmp_resize_data folder, 
* which can provide a path for further cropping or cutting. 
* 
* @param context The context
* @param directory The destination folder of the image to copy
* @param uri The image's path uri
* @return The uri of the new image
*/
    public static URI cloneFile(Context context, File directory, URI uri) {
        try {
            CommonUtil.log("source: " + uri.normalize().toString());
            InputStream inputStream = context.getContentResolver().openInputStream(
                    Uri.parse(uri.toString()));
            // The copy is named after the current milliseconds. A second copy made in the same
            // millisecond gets the same name and overwrites the first.
            File file = new File(directory, System.currentTimeMillis() + CommonUtil.JPEG_SUFFIX);
            OutputStream os = new FileOutputStream(file);
            byte buffer[] = new byte[1024];
            try {
                // read() returns -1 at end of stream. Stopping on 0 as well ends the copy on an
                // empty read.
                while (true) {
                    int length = inputStream.read(buffer);
                    if (length <= 0)
                        break;
                    os.write(buffer, 0, length);
                }
                os.flush();
            } finally {
                os.close();
                inputStream.close();
            }
            Uri newPath = Uri.fromFile(file);
            return URI.create(newPath.toString());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any open or I/O failure ends here, so callers get null instead of a URI.
        return null;
    }

    /**
* Get the real path of an uri.
* @param context
* @param contentUri
* @return The absolute path of the image file.
*/
    public static final String getRealPathFromUri(Context context, Uri contentUri) {
        String[] proj = {
                MediaStore.Images.Media.DATA
        };
        String result = null;
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        // Only the first row is read. With no rows or no data column the result stays null.
        int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        if (column_index >= 0 && cursor.moveToFirst()) {
            result = cursor.getString(column_index);
        }
        cursor.close();
        return result;
    }

    public static Bitmap getLocalBitmap(String path, String imageUrl) {
        // The file name is the text after the last '/', e.g. "a/b.jpg" gives "b.jpg". A URL with
        // no '/' is used whole.
        String f_name = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
        String filepath = path + File.separator + f_name;
        Bitmap bitmap = null;
        if (isBitmapExists(path, f_name)) {
            Log.i("aaaa", "image exists in file" + f_name);
            bitmap = BitmapFactory.decodeFile(filepath);
        }
        return bitmap;
    }

    /** 
* 从本地读取图片 
* @param imagePath 
* @return 
*/
    public static Bitmap getLocalBitmap(String imagePath) {
        String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
        // imagePath must contain '/', otherwise lastIndexOf gives -1 and substring(0, -1) throws.
        String path = imagePath.substring(0, imagePath.lastIndexOf("/"));
        Bitmap bitmap = null;
        if (isBitmapExists(path, fileName)) {
            Log.i("aaaa", "image exists in file" + fileName);
            bitmap = BitmapFactory.decodeFile(imagePath);
        }
        return bitmap;
    }

    public static boolean isBitmapExists(String fileDir, String fileName) {
        File fileDirectory = new File(fileDir);
        // A missing folder is created here, even though the method only checks for existence.
        if (!fileDirectory.exists()) {
            fileDirectory.mkdirs();
        }
        File file = new File(fileDirectory, fileName);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }

    }

    public static URI CallCamera(Intent takePictureIntent) {
        File image = null;

        try {
            // Create an image file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "IMG_" + timeStamp;
            // createTempFile adds a random part to the prefix, so two shots in the same second
            // still get distinct files in DCIM.
            image = File.createTempFile(
                    imageFileName, /* prefix */
                    CommonUtil.JPEG_SUFFIX, /* suffix*/
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) /* directory */

            );

            // The camera app writes the picture to this file, and the returned URI points to the
            // same file.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT /* name */, Uri.fromFile(image) /* uri */);

        } catch (Exception ex) {
            // Error occurred while creating the File
            ex.printStackTrace();
        }
        // null when the file could not be made; the caller then has no picture to read back.
        return image == null ? null : image.toURI();
    }

}
