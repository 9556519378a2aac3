/*
 * Downloads a URL to a file path and reports the outcome on the Android main thread. download
 * builds a FileApi proxy from the inherited client on each call, runs both the request and the
 * file write on the IO scheduler, then hands the boolean from saveStream to resultAction on the
 * main thread. A request or stream error is only printed, and resultAction is then not called.
 */
package app.calviro;

import androidx.annotation.NonNull;

import functional.TopicMessage;

import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import network.BaseApiClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class FileDownloader extends BaseApiClient {

    private static class Holder {
        public static final FileDownloader instance = new FileDownloader();
    }

    private FileDownloader() {}

    public static FileDownloader getInstance() {
        return FileDownloader.Holder.instance;
    }

    /**
     * The returned Disposable lets the caller cancel; resultAction receives false when the file
     * could not be written.
     */
    public Disposable download(@NonNull String urlAddress, String filePath, TopicMessage<Boolean> resultAction) {
        return getClient().create(FileApi.class).fetchFile(urlAddress)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .map(ResponseBody::byteStream)
                .map(inputStream -> writeStream(filePath, inputStream))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultAction, Throwable::printStackTrace); //忽略异常
    }

    private Boolean writeStream(String filePath, InputStream inputStream) throws Throwable {
        return saveStream(inputStream, filePath);
    }

    /**
     * Any existing file is deleted first, so a failed write never leaves the old content behind.
     */
    private boolean saveStream(InputStream inputStream, String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }

        File parentFile = file.getParentFile();
        // A bare relative name such as "a.bin" has no parent, which fails here.
        if (parentFile == null) {
            return false;
        }

        if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
            return false;
        }

        try (InputStream in = inputStream;
             FileOutputStream outputStream = new FileOutputStream(file)) {
            // 4096-byte copy buffer.
            byte[] buff = new byte[8 * 512];
            int len;
            while ((len = inputStream.read(buff)) != -1) {
                outputStream.write(buff, 0, len);
            }
            inputStream.close();
            outputStream.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
        // Reached only after an IOException was caught and printed.
        return false;
    }
}
