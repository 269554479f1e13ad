/*
 * Turns a used/max pair into a whole percentage and tests whether a touch point falls inside a
 * view's on-screen rectangle.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewUtils {
    private static long smallSizeLimit = 50L;
    private static long largeSizeLimit = 12288400L;
    private static long smallCountLimit = 50L;
    private static long largeCountLimit = 3967350L;

    public static int getPercent(int used, int max) {
        DecimalFormat df = new DecimalFormat();
        String style = "#";
        df.applyPattern(style);
        // Pattern # keeps no decimals and rounds half-even: used 1 and max 3 give 33.33, formatted
        // as "33".
        String format = df.format((float) used / max * 100);
        // This changes the JVM-wide default locale for every later caller, not just this method.
        Locale.setDefault(Locale.ENGLISH);
        return parseNumber(format);
    }

    /**
     * Strips every non-digit and parses the rest, so "-5" becomes 5; input with no digits, as from
     * max 0, fails to parse and yields 10.
     */
    public static int parseNumber(String format) {
        int percent = 10;
        try {
            Pattern p = Pattern.compile("[^0-9]");
            Matcher m = p.matcher(format);
            format = m.replaceAll("").trim();
            percent = Integer.parseInt(format);
        }catch (Exception e){

        }
        return percent;
    }

    public static boolean isTouchInView(View view, MotionEvent event){
        int[] loc=new int[2];
        view.getLocationOnScreen(loc);
        int top=loc[1];
        int left=loc[0];
        // Edges count as inside, since only strictly smaller or larger coordinates fail.
        if(event.getX()<left
                ||event.getX()>(left+view.getWidth())
                ||event.getY()<top
                ||event.getY()>(top+view.getHeight())){
            return false;
        }
        return true;
    }


}
