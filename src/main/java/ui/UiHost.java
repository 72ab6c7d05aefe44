package ui;

/**
 * Hooks that BaseActivity and BaseFragment run, in this order, once their views exist.
 */
public interface UiHost
{
   void initViews();

   void initListeners();

   /**
    * Runs last, so views and listeners already exist.
    */
   void initData();
}
