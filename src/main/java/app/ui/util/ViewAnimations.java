/*
 * Both animations run through animateHeight, which writes each animated value into the view's
 * layout height and requests a new layout, so the parent reflows on every frame. expand measures
 * its target height before it starts, and collapse starts from the height the view has now. Each
 * one puts the height back to WRAP_CONTENT when it ends, so later content changes size the view
 * normally again.
 */
package app.ui.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Height animations that show or hide a view.
 */
public final class ViewAnimations
{
   private ViewAnimations()
   {
   }

   /**
    * Makes the view visible and grows it from 0 to its wrap-content height.
    */
   public static void expand(final View view, int duration)
   {
      int parentWidth = ((View) view.getParent()).getWidth();
      // Measuring at the parent's exact width with unbounded height gives the height the content
      // needs when it wraps at that width.
      view.measure(View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY),
         View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
      ValueAnimator animator = animateHeight(view, 0, view.getMeasuredHeight(), duration);
      animator.addListener(new AnimatorListenerAdapter()
      {
         @Override
         public void onAnimationEnd(Animator animation)
         {
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            view.requestLayout();
         }
      });
      // The height is set to 0 before the view turns visible, so the view does not show at full
      // size before the first animation frame.
      view.getLayoutParams().height = 0;
      view.setVisibility(View.VISIBLE);
      animator.start();
   }

   /**
    * Shrinks the view to 0 height, then hides it.
    */
   public static void collapse(final View view, int duration)
   {
      ValueAnimator animator = animateHeight(view, view.getHeight(), 0, duration);
      animator.addListener(new AnimatorListenerAdapter()
      {
         @Override
         public void onAnimationEnd(Animator animation)
         {
            view.setVisibility(View.GONE);
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
         }
      });
      animator.start();
   }

   private static ValueAnimator animateHeight(final View view, int from, int to, int duration)
   {
      ValueAnimator animator = ValueAnimator.ofInt(from, to);
      animator.setDuration(duration);
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
      {
         @Override
         public void onAnimationUpdate(ValueAnimator animation)
         {
            // ofInt hands the values back as boxed Integers.
            view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
            view.requestLayout();
         }
      });
      return animator;
   }
}
