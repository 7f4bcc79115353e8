/*
 * Downloads a URL to a local path with a fresh OkHttp client and returns the HTTP code, or 0 when
 * an exception occurs. Only a 200 response is written. Any other code or exception deletes
 * whatever file exists at the target path, so a caller can treat any result other than 200 as "no
 * file". execute() blocks, so call this off the main thread.
 */
package abix.rahmet.rest;

import abix.rahmet.utils.Config;

import android.content.Context;
import android.util.Log;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class LoadRetrofit {

    private Context context;
    /**
     * Maximum bytes requested per read from the response source into the sink's buffer.
     */
    public static final int DOWNLOAD_CHUNK_SIZE = 2048;


    public LoadRetrofit(Context context) {
        this.context = context;
    }


    /**
     * Все искючения само обрабатывает, возвращает код=200 если все ОК
     */
    public int saveFile(String urlFile, String toSave) {

        // Stays 0 if the request throws before a response arrives.
        int responseCode = 0;
        boolean isError = false;

        File file = new File(toSave);
        OkHttpClient client = new OkHttpClient();
        BufferedSink sink = null;

        try {

            Request request = new Request.Builder().url(urlFile).build();
            Response response = client.newCall(request).execute();
            responseCode = response.code();

            if (responseCode == 200) {
                ResponseBody body = response.body();
                BufferedSource source = body.source();
                sink = Okio.buffer(Okio.sink(file));

                // Читаем тело ответа кусками в буфер записи
                while (source.read(sink.buffer(), DOWNLOAD_CHUNK_SIZE) != -1) {

                }

                // The loop has already drained the source, so writeAll adds nothing more. Bytes
                // read straight into sink.buffer() stay there until close writes them to the file.
                sink.writeAll(source);
                sink.close();
            } else {
                // Closes the unread body so the connection is released.
                response.body().close();
                Log.d("LSS", "ОШИБКА при загрузке файла=" + urlFile + "  Code=" + response.code() + "  Message=" + response.message());
                Config.log("ОШИБКА при загрузке файла=" + urlFile + "  Code=" + response.code() + "  Message=" + response.message());
                isError = true;
            }

        } catch (Exception error) {
            isError = true;
            // Reset even if a code was read, so a failure partway through a 200 download returns
            // 0, not 200.
            responseCode = 0;
            StackTraceElement[] arrayStack = error.getStackTrace();
            String stack = " \n ";
            for (StackTraceElement stackTraceElement : arrayStack) {
                stack = stack + stackTraceElement.toString() + " \n ";
            }

            Log.d("LSS", "ОШИБКА при загрузке файла=" + urlFile + "  error.getMessage()=" + error.getMessage() + stack);
            Config.log("ОШИБКА при загрузке файла=" + urlFile + "  error.getMessage()=" + error.getMessage() + stack);
        } finally {
            // Closes the sink when an exception skipped the close above; after success this is a
            // repeated close.
            if (sink != null) try { sink.close(); } catch (IOException e) {}
        }

        // При ошибке удаляем (файл )
        if (isError) {
            // Removes a partial download, or a file already at that path, on any error.
            if (file.exists()) {
                file.delete();
            }
        }

        return responseCode;
    }

}
