// Stand-in for Firebase Storage's StorageReference, which is not served here: a file in the
// cloud/storage folder. A download copies it; a missing file fails the task.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    /**
     * Copies at once and returns a finished task; Firebase downloads in the background.
     */
    public Task<TaskSnapshot> getFile(File destination) {
        long total = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(destination)) {
            for (int n; (n = in.read(buffer)) > 0; total += n) out.write(buffer, 0, n);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(new TaskSnapshot(total));
    }

    /** FileDownloadTask.TaskSnapshot */
    public static final class TaskSnapshot {
        private final long totalByteCount;

        TaskSnapshot(long totalByteCount) {
            this.totalByteCount = totalByteCount;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
