package com.valrimex.library.misc.provider;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import androidx.core.content.FileProvider;

import com.obdeto.heartratemonitor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class DroidFileProviderTest {
    @Test
    public void sharesCacheFilesUnderTheFileAuthority() {
        Context context = RuntimeEnvironment.getApplication();
        File image = new File(context.getCacheDir(), "graph.jpeg");
        assertEquals("content://com.obdeto.heartratemonitor.fileprovider/cache/graph.jpeg",
                FileProvider.getUriForFile(context, context.getString(R.string.file_authority), image).toString());
    }
}
