/*
 * Draws a drawable into a 20×20 bitmap, patches its translucent pixels, and stretches the opaque
 * result over a size taken from a LinearLayout.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IconConverter {

    public Bitmap toBitmap(Drawable icon,LinearLayout layout) {

        final Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, 20, 20);
        icon.draw(canvas);

        // read pixels; translucent ones take the color of the next opaque pixel
        final int[] pixels = new int[20 * 20];
        List<Integer> skipped = new ArrayList<Integer>();
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int color = bitmap.getPixel(x, y);
                // Pixels with alpha below 200 wait in skipped until an opaque pixel arrives,
                // scanning row by row and carrying across row ends; any left after the last opaque
                // pixel stay 0, which RGB_565 shows as black.
                if (Color.alpha(color) < 200) {
                    skipped.add(y * 20 + x);
                } else {
                    if (skipped.size() > 0) {
                        for (Integer index : skipped) {
                            pixels[index] = color;
                        }
                        skipped.clear();
                    }
                    pixels[y * 20 + x] = color;
                }
            }
        }
        int width = 0;
        int height = 0;
        // A layout that has not been measured reports 0, so that dimension uses
        // DensityUtils2.dpToPx(30.0F) instead.
        if (layout.getWidth()==0){
            width = DensityUtils2.dpToPx(30.0F);
        }else {
            width = layout.getWidth();
        }
        if (layout.getHeight()==0){
            height = DensityUtils2.dpToPx(30.0F);
        }else {
            height = layout.getHeight();
        }
        // RGB_565 has no alpha channel, so the returned bitmap is fully opaque.
        Bitmap destBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas temp = new Canvas(destBitmap);
        Bitmap src = Bitmap.createBitmap(pixels, 20, 20, Bitmap.Config.RGB_565);

        RectF final_rect = new RectF(0, 0, width, height);
        temp.drawBitmap(src, null, final_rect, null);
        return destBitmap;
    }
}
