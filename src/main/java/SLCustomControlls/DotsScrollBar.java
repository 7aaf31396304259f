/*
 * Adds one fixed-size ImageView per page to the holder, drawn with dotselected at selectedPage and
 * dotnormal everywhere else.
 */
package SLCustomControlls;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.garvolio.R;

/**
 * The page dots under the intro pager: one dot per page, the current one drawn as selected.
 */
public class DotsScrollBar {

   /**
    * Adds numberOfPages dots to main_holder, which the caller has already emptied.
    */
   public static void createDotScrollBar(Context context, LinearLayout main_holder, int selectedPage, int numberOfPages) {
      for (int i = 0; i < numberOfPages; i++) {

         // Creates the new ImageView to be added as new dot to main_holder
         ImageView dot = new ImageView(context);
         // Sizes are in pixels, not dp, so the dots look smaller on denser screens.
         LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(20, 20);
         vp.gravity = Gravity.CENTER_VERTICAL;
         // A 10 px right margin spaces the dots; the last dot keeps its margin too.
         vp.setMargins(0, 0, 10, 0);
         dot.setLayoutParams(vp);
         dot.setScaleType(ScaleType.FIT_XY);

         // A selectedPage outside 0 to numberOfPages - 1 leaves every dot normal, and zero pages
         // adds nothing.
         dot.setImageResource(i == selectedPage ? R.drawable.dotselected : R.drawable.dotnormal);
         main_holder.addView(dot);
      }
      main_holder.invalidate();
   }
}
