/*
 * Applies bundled asset typefaces and string-resource texts to TextViews and Buttons through a
 * lazily created, process-wide instance. getInstance stores the first Context it receives and
 * ignores the argument afterwards, so every method reads assets and resources through that
 * context. Each call loads a new Typeface from the assets rather than reusing one.
 */
package MelleFen;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

import com.garvolio.R;

public class Fonts {

    private static Fonts mFontsInstance = null;
    private Context context;
    private String fontNormalPath = "fonts/Helvetica___.ttf";
    private Fonts(Context context) {
        this.context = context;
    }

    public static Fonts getInstance(Context context) {
        if (mFontsInstance == null) {
            mFontsInstance = new Fonts(context);
        }
        return mFontsInstance;
    }

    /**
     * Sets the text only; the typeface is left unchanged.
     */
    public void setWelcome1Text(TextView textView){
        String textViewText = context.getResources().getString(R.string.WelcomeScreen1Message);
        textView.setText(textViewText);
    }

    public void setFontHelvetica(TextView textView) {

        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontNormalPath);
        textView.setTypeface(typeface);
    }

    /**
     * The typeface path comes from a string resource. Only the exact texts "Fragment 2", "Fragment
     * 3" and "Fragment 4" change the text; any other message keeps the text but still changes the
     * typeface, and a null message throws NullPointerException after the typeface is set.
     */
    public void setGuideScreenFontAndText(TextView textView, String message){
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), context.getResources().getString(R.string.WelcomeScreenFont));
        textView.setTypeface(typeface);
        if(message.equals("Fragment 2")){
            String textViewText = context.getResources().getString(R.string.WelcomeScreen2Message);
            textView.setText(textViewText);
        }
        else if(message.equals("Fragment 3")){
            String textViewText = context.getResources().getString(R.string.WelcomeScreen3Message);
            textView.setText(textViewText);
        }
        else if(message.equals("Fragment 4")){
            String textViewText = context.getResources().getString(R.string.WelcomeScreen4Message);
            textView.setText(textViewText);
        }
    }

    public void setFontHelveticaBold(TextView textView) {
        String fontBoldPath = "fonts/HelveticaBd.ttf";
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontBoldPath);
        textView.setTypeface(typeface);
    }

    public void setFontHelveticaNeue(TextView textView) {
        String fontNeuePath = "fonts/HelveticaNeue.ttf";
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontNeuePath);
        textView.setTypeface(typeface);
    }

    public void setFontHelveticaNeueLight(TextView textView) {
        String fontLightPath = "fonts/HelveticaNeueLt.ttf";
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontLightPath);
        textView.setTypeface(typeface);
    }


    /**
     * Java picks this overload for Button arguments as the more specific type; it applies the same
     * regular typeface as the TextView version.
     */
    public void setFontHelvetica(Button button) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontNormalPath);
        button.setTypeface(typeface);
    }

}
