/*
 * Static image helpers. One path reads an image's EXIF rotation, decodes it downsampled to roughly
 * 540x720, turns it upright and writes it back as a JPEG through saveBitmap. The loadImage
 * overloads build Glide requests that fall back to placeholder or error drawables when the path is
 * empty or loading fails, and they round the image for CircleImageView targets or centre-crop it
 * for any other view.
 */
package com.telrivel.peacantdoctor.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.telrivel.peacantdoctor.R;
import com.telrivel.peacantdoctor.base.StoragePaths;
import com.telrivel.peacantdoctor.base.ui.BaseFragment;
import com.telrivel.peacantdoctor.base.widget.CircleImageView;
import com.telrivel.peacantdoctor.base.widget.ToastHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageLoader {
    /**
     * Maps the EXIF orientation tag to clockwise degrees. An unreadable file, a missing tag and
     * the mirrored orientations all give 0, so callers leave such images unrotated.
     */
    public static int getExifRotation(String imagePath) {
        ExifInterface exifInterface;
        try {
            exifInterface = new ExifInterface(imagePath);
        } catch (IOException e) {
            exifInterface = null;
        }
        if (exifInterface == null) {
            return 0;
        }
        // Reads the tag by its EXIF name. Files without it get ORIENTATION_UNDEFINED and fall
        // through to 0.
        int orientation = exifInterface.getAttributeInt("Orientation", ExifInterface.ORIENTATION_UNDEFINED);
        if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        }
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        }
        if (orientation != ExifInterface.ORIENTATION_ROTATE_270) {
            return 0;
        }
        return 270;
    }

    /**
     * Writes the bitmap as a JPEG at the given quality (0 to 100) and returns the same path on
     * success. A null bitmap, a failure to open or compress, or compress returning false all give
     * null.
     */
    public static String saveBitmap(Bitmap bitmap, String path, int quality) {
        if (bitmap == null) {
            return null;
        }
        FileOutputStream writer = null;
        String result;
        try {
            writer = new FileOutputStream(path);
            // compress reports false rather than throwing when encoding fails, and that case also
            // yields a null result.
            result = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, writer) ? path : null;
        } catch (Throwable t) {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Throwable ignored) {
            }
            return null;
        }
        // A failed close makes the written file unusable, so no path is returned then
        try {
            writer.close();
            return result;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Uses 540x720 bounds and quality 80. When needOverride is true, the source file itself is
     * replaced.
     */
    public static String compressImage(String path, boolean needOverride) {
        return compressImageToSize(path, needOverride, 540, 720, 80);
    }

    /**
     * Returns the written path, or null if saveBitmap fails. Any exception or OutOfMemoryError,
     * including a decode that yields no bitmap, shows a toast and returns an empty string instead,
     * so callers must treat both null and "" as failure.
     */
    public static String compressImageToSize(String path, boolean needOverride, int maxW, int maxH, int quality) {
        try {
            File file = new File(path);
            // Without override, the copy goes into the cache directory under the same file name,
            // so two sources with equal names overwrite each other there.
            String compressPath = needOverride ? path : StoragePaths.getCacheDir() + "/" + file.getName();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode only fills outWidth and outHeight, so the full image is never
            // loaded just to measure it.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Takes the larger integer ratio so that both sides fit. For example, 4000x3000
            // against 540x720 gives max(7, 4) = 7. Images smaller than the bounds give 0, which
            // the decoder treats as 1.
            int max = Math.max(options.outWidth / maxW, options.outHeight / maxH);
            options.inJustDecodeBounds = false;
            // The decoder may round the sample size down to a power of two, so the result can stay
            // larger than maxW by maxH.
            options.inSampleSize = max;
            Bitmap sampledBitmap = BitmapFactory.decodeFile(path, options);
            int exifRotation = getExifRotation(path);
            String dest = null;
            // Rotation is applied after sampling, so the bounds are checked against the stored
            // orientation, not the upright one.
            if (exifRotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate((float) exifRotation);
                // createBitmap may hand back the source bitmap itself when no change is needed,
                // which is why both bitmaps are checked for isRecycled before recycling.
                Bitmap rotatedBitmap = Bitmap.createBitmap(sampledBitmap, 0, 0, sampledBitmap.getWidth(), sampledBitmap.getHeight(), matrix, true);
                dest = saveBitmap(rotatedBitmap, compressPath, quality);
                if (rotatedBitmap != null && !rotatedBitmap.isRecycled()) {
                    rotatedBitmap.recycle();
                }
            } else {
                dest = saveBitmap(sampledBitmap, compressPath, quality);
            }
            if (sampledBitmap != null && !sampledBitmap.isRecycled()) {
                sampledBitmap.recycle();
            }
            return dest;
        } catch (Exception | OutOfMemoryError e) {
            ToastHelper toastHelper = ToastHelper.getInstance();
            toastHelper.setText("手机内存不足，请重试");
            toastHelper.show();
            // Asks the VM to collect garbage after a likely out-of-memory failure, before the
            // caller retries.
            System.gc();
            return "";
        }
    }

    public static String compressImageDefault(String imageFile) {
        return compressImage(imageFile, false);
    }

    /**
     * With a null fragment this resolves to the four-argument overload, so the path is loaded as a
     * File and cached on disk.
     */
    public static void loadImage(ImageView imageView, String path) {
        loadImage(null, imageView, path, 0);
    }

    /**
     * Goes through the varargs overload, which loads the path as a string rather than a File.
     */
    public static void loadImageDefault(ImageView imageView, String path) {
        loadImage((BaseFragment) null, imageView, path, 0, new Transformation[0]);
    }

    public static void loadImageWithPlaceholder(ImageView imageView, String path, int placeholderResId) {
        loadImage((BaseFragment) null, imageView, path, placeholderResId, new Transformation[0]);
    }

    public static void loadImage(ImageView imageView, String path, int placeholderResId) {
        loadImage((BaseFragment) null, imageView, path, placeholderResId);
    }

    /**
     * Glide requests are bound to the fragment's lifecycle when one is given, and to the
     * ImageView's context otherwise. An empty or null path loads the placeholder resource itself
     * as the image; with no placeholder, default_image_big is used both as the image and as its
     * fallbacks.
     */
    public static void loadImage(BaseFragment fragment, ImageView imageView, String path, int placeholderResId) {
        DrawableTypeRequest<?> request;
        RequestManager manager;
        if (TextUtils.isEmpty(path)) {
            int imageResId;
            if (fragment != null) {
                manager = Glide.with(fragment);
            } else {
                manager = Glide.with(imageView.getContext());
            }
            if (placeholderResId != 0) {
                imageResId = placeholderResId;
            } else {
                imageResId = R.drawable.default_image_big;
            }
            // On this branch the requested image is the same drawable that serves as placeholder
            // and error.
            request = manager.load(Integer.valueOf(imageResId));
            if (placeholderResId == 0) {
                request.placeholder(R.drawable.default_image_big);
                request.error(R.drawable.default_image_big);
            } else {
                request.placeholder(placeholderResId);
                request.error(placeholderResId);
            }
            // CircleImageView targets get a CircleTransform; all others get centerCrop() instead.
            if (imageView instanceof CircleImageView) {
                request.transform(new BitmapTransformation[]{new CircleTransform(imageView.getContext())});
            } else {
                request.centerCrop();
            }
        } else {
            if (fragment != null) {
                manager = Glide.with(fragment);
            } else {
                manager = Glide.with(imageView.getContext());
            }
            // A non-empty path is always treated as a local file.
            request = manager.load(new File(path));
            if (placeholderResId == 0) {
                request.placeholder(R.drawable.default_image_big);
                request.error(R.drawable.default_image_big);
            } else {
                request.placeholder(placeholderResId);
                request.error(placeholderResId);
            }
            // Only the file branch of this overload sets a disk cache strategy.
            request.diskCacheStrategy(DiskCacheStrategy.ALL);
            if (imageView instanceof CircleImageView) {
                request.transform(new BitmapTransformation[]{new CircleTransform(imageView.getContext())});
            } else {
                request.centerCrop();
            }
        }
        request.into(imageView);
    }

    /**
     * Loads a non-empty path as a string, so Glide decides whether it names a file or a URI. The
     * caller's transformations are applied first, and then the circle transform or centerCrop is
     * set on the same request.
     */
    public static void loadImage(BaseFragment fragment, ImageView imageView, String path, int placeholderResId, Transformation<Bitmap>... transformations) {
        DrawableTypeRequest<?> request;
        if (TextUtils.isEmpty(path)) {
            RequestManager manager;
            int imageResId;
            if (fragment != null) {
                manager = Glide.with(fragment);
            } else {
                manager = Glide.with(imageView.getContext());
            }
            if (placeholderResId != 0) {
                imageResId = placeholderResId;
            } else {
                imageResId = R.drawable.default_image_big;
            }
            request = manager.load(Integer.valueOf(imageResId));
            if (placeholderResId == 0) {
                request.placeholder(R.drawable.default_image_big);
                request.error(R.drawable.default_image_big);
            } else {
                request.placeholder(placeholderResId);
                request.error(placeholderResId);
            }
            if (transformations != null && transformations.length > 0) {
                request.bitmapTransform(transformations);
            }
            // Here the disk cache strategy is set only on the empty-path branch; the string-path
            // branch keeps Glide's default.
            request.diskCacheStrategy(DiskCacheStrategy.ALL);
            if (imageView instanceof CircleImageView) {
                request.transform(new BitmapTransformation[]{new CircleTransform(imageView.getContext())});
            } else {
                request.centerCrop();
            }
        } else {
            if (fragment != null) {
                request = Glide.with(fragment).load(path);
            } else {
                request = Glide.with(imageView.getContext()).load(path);
            }
            if (placeholderResId == 0) {
                request.placeholder(R.drawable.default_image_big);
                request.error(R.drawable.default_image_big);
            } else {
                request.placeholder(placeholderResId);
                request.error(placeholderResId);
            }
            if (transformations != null && transformations.length > 0) {
                request.bitmapTransform(transformations);
            }
            if (imageView instanceof CircleImageView) {
                request.transform(new BitmapTransformation[]{new CircleTransform(imageView.getContext())});
            } else {
                request.centerCrop();
            }
        }
        request.into(imageView);
    }
}
