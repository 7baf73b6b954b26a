/*
 * Applies one of three typefaces to a TextView according to a font attribute in its layout XML.
 * The typefaces load from assets when the class is first used, which needs the application
 * instance to be set already.
 */
package app.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelvivio.aps.trackandfield.R;
import com.pelvivio.aps.trackandfield.TrackAndFieldApplication;

public class FontHelper
{
  public static final Typeface regular = Typeface.createFromAsset( TrackAndFieldApplication.instance.getAssets(), "fonts/ProximaNova-Reg.otf" );
  public static final Typeface bold = Typeface.createFromAsset( TrackAndFieldApplication.instance.getAssets(), "fonts/ProximaNova-Bold.otf" );
  public static final Typeface semibold = Typeface.createFromAsset( TrackAndFieldApplication.instance.getAssets(), "fonts/ProximaNova-Sbold.otf" );

  public static void applyFontAttribute( TextView textView,
      Context context, AttributeSet attrs )
  {
    if ( attrs != null )
    {
      final TypedArray typedArray
          = context.obtainStyledAttributes( attrs, R.styleable.ProximaNovaTextView );

      // Index 0 is the first attribute of the styleable. When it is absent, the regular font id is
      // the default.
      int fontId = typedArray.getResourceId( 0, R.id.pnFont_Regular );
      TextView view = textView;

      // An id that matches none of the cases leaves the view's typeface unchanged.
      switch ( fontId )
      {
        case R.id.pnFont_Bold:
          view.setTypeface( bold );
          break;
        case R.id.pnFont_Regular:
          view.setTypeface( regular );
          break;
        case R.id.pnFont_Semibold:
          view.setTypeface( semibold );
          break;
      }

      // Returns the TypedArray to the framework for reuse, so it must not be read after this.
      typedArray.recycle();
    }
  }

}
