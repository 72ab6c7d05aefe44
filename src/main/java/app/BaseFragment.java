/*
 * Base fragment that inflates the layout from getLayoutResId and runs its setup hooks in a fixed
 * order. It forwards logging, analytics and screen tracking to its host activity. The host is
 * captured in onAttach as a BaseActivity and cleared in onDetach, so the forwarding methods work
 * only while the fragment is attached. Custom enter and exit animations run on a hardware layer
 * that is dropped when they end.
 */
package app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import ui.UiHost;

@SuppressWarnings({"unused", "SameParameterValue", "deprecation", "unchecked"})
public abstract class BaseFragment extends Fragment implements UiHost
{
   // Set in onAttach and cleared in onDetach; the forwarding methods dereference it, so they need
   // the fragment to be attached.
   private BaseActivity hostActivity;
   protected View rootView;

   @Override
   public void onAttach(Context context)
   {
      super.onAttach(context);
      // The cast requires the hosting activity to extend BaseActivity; any other host throws
      // ClassCastException.
      hostActivity = (BaseActivity) context;
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setHasOptionsMenu(true);
   }

   @Override
   public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
   {
      Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
      // When the framework supplies no animation but a resource id was given, the animation is
      // loaded here.
      if(anim == null && nextAnim != 0)
      {
         anim = AnimationUtils.loadAnimation(getContext(), nextAnim);
      }

      if(anim != null && getView() != null)
      {
         // The view uses a hardware layer while animating, and onAnimationEnd returns it to none
         // so the layer's memory is not kept.
         getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
         anim.setAnimationListener(new Animation.AnimationListener()
         {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
               if(animation != null && getView() != null)
               {
                  getView().setLayerType(View.LAYER_TYPE_NONE, null);
               }
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
         });
      }
      return anim;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      // A layout id of 0 falls back to the default onCreateView. Otherwise the layout is inflated
      // unattached into rootView, and setupViews runs before initViews, initListeners and
      // initData, so every hook can read rootView.
      if(getLayoutResId() != 0)
      {
         rootView = inflater.inflate(getLayoutResId(), container, false);
         setHasOptionsMenu(true);
         setupViews(savedInstanceState);
         initViews();
         initListeners();
         initData();
         return rootView;
      }
      return super.onCreateView(inflater, container, savedInstanceState);
   }

   @Override
   public void onDetach()
   {
      hostActivity = null;
      super.onDetach();
   }

   public abstract int getLayoutResId();

   @SuppressWarnings("unchecked")
   protected <T extends View> T findViewCasted(int id)
   {
      // Unchecked cast, so the caller's expected type must match the view or a ClassCastException
      // surfaces at the assignment. It is only valid after onCreateView has set rootView.
      return (T) rootView.findViewById(id);
   }

   public final BaseActivity getHostActivity()
   {
      return hostActivity;
   }

   public boolean isActivityUnavailable()
   {
      // True with no host, with a finishing or destroyed host, or when the fragment is no longer
      // added.
      final Activity activity = getHostActivity();
      return
         activity == null ||
            activity.isFinishing() ||
            (activity.isDestroyed()
               || !isAdded());
   }

   public abstract void setupViews(final Bundle savedInstanceState);

   public final void logViewEvent(String name)
   {
      hostActivity.logViewEvent(rootView, name);
   }

   public void logEvent(String category, String name, String value)
   {
      hostActivity.logEvent(category, name, value);
   }

   public void reportException(Exception e)
   {
      BaseApplication.reportException(e);
   }

   public void trackScreen(String screenName)
   {
      hostActivity.trackScreen(screenName);
   }

   /**
    * Reloads what the screen shows, e.g. after the profile changes. Screens with data override it.
    */
   public void refresh()
   {
   }
}
