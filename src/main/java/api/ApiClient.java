/*
 * Loads an asset by path from the context's asset manager and returns its whole content decoded as
 * UTF-8, turning any I/O failure into an unchecked exception.
 */
package api;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Reads a bundled asset's whole text (UTF-8), such as the JSON files under api/.
 */
public class ApiClient {

    Context context;

    public ApiClient(Context context) {
        this.context = context;
    }

    public String readJson(String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 only at end of stream, and each pass copies just the n bytes it
            // read, so a short last chunk adds no stale bytes.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
