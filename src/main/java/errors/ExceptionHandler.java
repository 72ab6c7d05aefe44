package errors;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

import preferences.PreferenceHelper;

/**
 * Default uncaught-exception handler: stores the stack trace under the pref "stack_trace", where
 * the feedback screen reads it, then hands the exception on to the handler it replaced.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler
{
   private final Thread.UncaughtExceptionHandler previousHandler;

   public ExceptionHandler(Context context)
   {
      // The handler is captured at construction. Create this object before installing it as the
      // default handler, or it would capture itself.
      previousHandler = Thread.getDefaultUncaughtExceptionHandler();
   }

   @Override
   public void uncaughtException(Thread thread, Throwable throwable)
   {
      StringWriter stackTrace = new StringWriter();
      throwable.printStackTrace(new PrintWriter(stackTrace));
      // The trace is saved before the exception is handed on, because the previous handler may end
      // the process.
      PreferenceHelper.putString("stack_trace", stackTrace.toString());
      if(previousHandler != null)
      {
         previousHandler.uncaughtException(thread, throwable);
      }
   }
}
