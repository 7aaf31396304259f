/*
 * Redraws a LinearLayout as a row of small dot images followed by an optional status label. Every
 * public update method funnels into createDotProgressBar, which empties the container and rebuilds
 * it, so no views from an earlier call survive. updateStatus draws only the label. updateIndicator
 * with a status adds one dot coloured by that status, and the count forms draw filled and hollow
 * dots with no label.
 */
package MelleFen;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvolio.R;

public class ChallengesStatusIndicator {

   private Context context;
   private Fonts fonts;
   private LinearLayout dotsLayout;

   /**
    * Keeps the container for every later redraw; no other state is held between calls.
    */
   private ChallengesStatusIndicator(Context context, LinearLayout parentContainer, Fonts fonts) {
      this.context = context;
      this.dotsLayout = parentContainer;
      this.fonts = fonts;
   }
   
   /**
    * The constructor is private, so this factory is the only way to get an instance.
    */
   public static ChallengesStatusIndicator getIndicatorDrawer(Context context, LinearLayout parentContainer, Fonts fonts) {
      return new ChallengesStatusIndicator(context, parentContainer, fonts);
   }
   
   public void updateStatus(String status) {
      // Zero pages means the dot loop never runs, so only the text label appears, black unless a
      // colour is passed.
      createDotProgressBar(context, dotsLayout, 0, 0, status, Color.BLACK, true);
   }
   
   public void updateStatus(String status, int fontColor) {
      createDotProgressBar(context, dotsLayout, 0, 0, status, fontColor, true);
   }
   
   
   public void updateIndicator(String status) {
      // A single page with a status takes the single-dot branch, so the dot colour comes from the
      // status text.
      createDotProgressBar(context, dotsLayout, 1, 1, status, Color.BLACK, true);
   }
   
   public void updateIndicator(String status, int fontColor) {
      createDotProgressBar(context, dotsLayout, 1, 1, status, fontColor, true);
   }
   
   public void updateIndicator(int numberExistingDots, int numberAvailableDots, boolean isBlackDots) {
      // A null status skips the status branch and the label; for example 2 of 5 gives two grey
      // dots (white if isBlackDots is false) then three transparent ones.
      createDotProgressBar(context, dotsLayout, numberExistingDots, numberAvailableDots, null, Color.BLACK, isBlackDots);
   }
   
   public void updateIndicator(int numberExistingDots, int numberAvailableDots) {
      createDotProgressBar(context, dotsLayout, numberExistingDots, numberAvailableDots, null, Color.BLACK, true);
   }
   
   public void updateIndicator(int numberExistingDots, int numberAvailableDots, int textColor) {
      createDotProgressBar(context, dotsLayout, numberExistingDots, numberAvailableDots, null, textColor, true);
   }
   
   /**
    * selectedPage is how many leading dots are filled and numberOfPages the total; zero or
    * negative totals draw no dots.
    */
   private void createDotProgressBar(Context context, LinearLayout main_holder, int selectedPage, int numberOfPages, String status, int textColor, boolean isBlackDots) {

      // Remove all widgets
      main_holder.removeAllViews();
      if (numberOfPages > 0) {
         // Makes dots according to the amount of pages
         for (int i = 0; i < numberOfPages; i++) {

            // Creates the new ImageView to be added as new dot to main_holder
            ImageView dot = new ImageView(context);
            // Sizes and the right margin are raw pixels, not dp, so dots look smaller on denser
            // screens.
            LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(20, 20);
            vp.gravity = Gravity.CENTER_VERTICAL;
            vp.setMargins(0, 0, 10, 0);
            dot.setLayoutParams(vp);
            dot.setScaleType(ScaleType.FIT_XY);

            // Add the relevant dot
            if(numberOfPages == 1 && status != null) {
               // Challenge Complete
               if (status.equals("Complete")) {
                  // Only these five exact, case-sensitive strings are matched; any other status
                  // leaves the single dot with no image, an empty view that still takes up its
                  // 20-pixel slot.
                  dot.setImageResource(R.drawable.round_green);

               // Challenge Pending
               } else if (status.equals("Pending...")) {
                  dot.setImageResource(R.drawable.round_orange);
                  
               // Challenge Expired
               } else if (status.equals("Expired")) {
                  dot.setImageResource(R.drawable.round_red);

               // Challenge Incorrect
               } else if (status.equals("Incorrect")) {
                  dot.setImageResource(R.drawable.round_red);
                  
             //Challenge Active
               } else if (status.equals("Active")) {
                  dot.setImageResource(R.drawable.round_yellow);
               }
            } else {
               // Completed set
               if (i < selectedPage) {
                  try {
                     // A failure to set the image is only logged, leaving that dot blank.
                     dot.setImageResource(isBlackDots ? R.drawable.round_grey : R.drawable.round_white);
                  } catch (Exception e) {
                     Log.d("inside DotsScrollBar.java", "could not locate identifier");
                  }
       
               // Pending set
               } else {
                  // Dots from index selectedPage onward are hollow; if selectedPage is at least
                  // numberOfPages, every dot is filled.
                  dot.setImageResource(isBlackDots ? R.drawable.round_transparent : R.drawable.round_transparent_white);
               }
            }
            main_holder.addView(dot);
         }
      }

      // Add text
      if (status != null && status.length() > 0) {
         TextView textView = new TextView(context);
         LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
         vp.setMargins(0, 0, 0, 0);
         vp.gravity = Gravity.CENTER_VERTICAL;
         textView.setLayoutParams(vp);
         fonts.setFontHelvetica(textView);
         textView.setTextColor(textColor);
         // setTextSize without a unit uses scaled pixels, so 13.5 follows the user's font size
         // setting.
         textView.setTextSize(13.5f);
         textView.setText(status);
         textView.setSingleLine();
         // Long statuses stay on one line and are cut with an ellipsis at the end.
         textView.setEllipsize(TruncateAt.END);
         main_holder.addView(textView);
      }
      // invalidate asks the container to redraw after the rebuild.
      main_holder.invalidate();
   }
}
