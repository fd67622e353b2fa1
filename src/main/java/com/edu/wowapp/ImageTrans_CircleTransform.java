/*
 * Picasso transformation that paints the source bitmap into a circle on a new bitmap 2 pixels
 * larger each way, strokes a ring inside it and recycles the source; the key "circle" identifies
 * the result in Picasso's cache.
 */
package com.edu.wowapp;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class ImageTrans_CircleTransform implements Transformation {

    @Override

    public Bitmap transform(Bitmap source) {

        if (source == null || source.isRecycled()) {
            return null;
        }

        int width = source.getWidth() + 2;
        int height = source.getHeight() + 2;

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        Canvas canvas = new Canvas(output);
        // The radius is half the shorter side: a 100x60 source gives a 102x62 canvas and r = 31,
        // so the ring drawn below has radius 6.
        float r = width > height ? height : width;
        r /= 2f;
        canvas.drawCircle(width / 2, height / 2, r, paint);

        paint.setShader(null);
        //set Border
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(2);
        paint.setStrokeWidth(2);
        canvas.drawCircle(width / 2, height / 2, r - 25, paint);


        if (output != source) {
            source.recycle();
        }


        return output;
    }


    @Override

    public String key() {
        return "circle";
    }

}
