/*
 * Downloads an image from a URL given at construction and sets it on an ImageView, optionally
 * cropped to a 200 by 200 circle. Download and cropping both happen in doInBackground, and the
 * view is updated in onPostExecute only when a bitmap resulted. Arguments passed to execute are
 * ignored.
 */
package AsyncTasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class DrawStaticMap extends AsyncTask<String, Integer, Bitmap> {

    private ImageView imageViewMap;
    private boolean isCircular = false;
    private String mMapUrl;

    public DrawStaticMap(ImageView imageView, String mapUrl) {
        this.imageViewMap = imageView;
        this.mMapUrl = mapUrl;
    }

    public DrawStaticMap(ImageView imageView, String mapUrl, boolean isCircular) {
        this.imageViewMap = imageView;
        this.mMapUrl = mapUrl;
        this.isCircular = isCircular;
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        URL url = null;
        Bitmap image = null;

        try {
            url = new URL(mMapUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        try {
            // A malformed URL leaves url null, so decodeStream receives null and returns null, and
            // the view is left unchanged.
            InputStream in = url != null ? url.openConnection().getInputStream() : null;
            image = BitmapFactory.decodeStream(in);
            if (in != null)
                in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A null image makes getRoundedShape fail inside its try, so it returns null as well.
        if (isCircular) {
            image = getRoundedShape(image);
        }

        return image;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {

        if (bitmap != null) {
            imageViewMap.setImageBitmap(bitmap);
        }
    }

    public Bitmap getRoundedShape(Bitmap sourceBitmap) {
        int targetWidth = 200;
        int targetHeight = 200;
        Bitmap targetBitmap = null;

        try {
            targetBitmap = Bitmap.createBitmap(targetWidth,
                    targetHeight, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(targetBitmap);
            Path path = new Path();
            // The circle is centred at (99.5, 99.5) with radius 100; the source is stretched to
            // fill the 200 by 200 square before clipping, so non-square images are distorted.
            path.addCircle(((float) targetWidth - 1) / 2,
                    ((float) targetHeight - 1) / 2,
                    (Math.min(((float) targetWidth),
                            ((float) targetHeight)) / 2),
                    Path.Direction.CCW);

            canvas.clipPath(path);
            canvas.drawBitmap(sourceBitmap,
                    new Rect(0, 0, sourceBitmap.getWidth(),
                            sourceBitmap.getHeight()),
                    new Rect(0, 0, targetWidth,
                            targetHeight), null);
        } catch (Exception ex) {
            ex.printStackTrace();
            targetBitmap = null;
        }

        return targetBitmap;
    }
}
