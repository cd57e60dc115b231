/*
 * Previews or saves the single attachment of a screen. show(path) stores the path and its file
 * name and chooses a view: an image is loaded into imageView by Picasso behind a spinner overlay,
 * and a doc, docx or pdf reveals the download row with its name. download() reuses that stored
 * path and name, so it must follow show(). It fetches the body through ApiService and passes it to
 * DownloadFile, which writes it on a worker thread and drives a percentage overlay. kProgressHUD
 * is shared by both flows and the worker, and hideprogress() closes whichever overlay is current.
 */
package com.fenmemex.schoolerp.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmemex.schoolerp.R;
import com.fenmemex.schoolerp.noticeboard.NoticeBoardDetailsFragment;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The attachment of a homework or material screen: an image is previewed in imageView, a document
 * is offered in the download row and download() saves it to Downloads under its file name.
 */
public class Attachment {

    /**
     * Pattern.matches must cover the whole name: no whitespace, then a dot and one of the
     * extensions at the end, in any case; "scan.JPG" matches, "my scan.jpg" does not.
     */
    private static final String IMAGE_PATTERN = "([^\\s]+(\\.(?i)(jpg|png|gif|bmp))$)";
    /**
     * Tried only when IMAGE_PATTERN fails; "notes.docx" matches, while "notes.txt" matches
     * neither, so show() leaves both views hidden.
     */
    private static final String DOCUMENT_PATTERN = "([^\\s]+(\\.(?i)(doc|docx|pdf))$)";
    private static final int PERMISSION_REQUEST_CODE = 1;
    private Activity activity;
    private ImageView imageView;
    private View reldownloadcontainer;
    private TextView tvdownloadfile;
    private ApiService apiService = ApiUtils.getApiService();
    /**
     * Set by show() and read by download() and DownloadFile; both are null until show() has run.
     */
    private String FilePath, filename;
    private KProgressHUD kProgressHUD;

    public Attachment(Activity activity, ImageView imageView, View reldownloadcontainer, TextView tvdownloadfile) {
        this.activity = activity;
        this.imageView = imageView;
        this.reldownloadcontainer = reldownloadcontainer;
        this.tvdownloadfile = tvdownloadfile;
    }

    /**
     * An image is previewed, a document is offered for download, anything else shows neither.
     */
    public void show(String path) {
        FilePath = path;
        filename = NoticeBoardDetailsFragment.getFileNameFromURL(FilePath);
        // Both views are hidden first, so calling show() again with another kind of file leaves
        // only the new view visible.
        imageView.setVisibility(View.GONE);
        reldownloadcontainer.setVisibility(View.GONE);
        if (Pattern.matches(IMAGE_PATTERN, filename)) {
            kProgressHUD = new KProgressHUD(activity)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please wait")
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f).show();
            imageView.setVisibility(View.VISIBLE);
            // Both callbacks close the overlay, so it goes away whether or not the image loads.
            Picasso.get().load(FilePath).placeholder(R.drawable.placeholder).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    hideprogress();
                }

                @Override
                public void onError(Exception e) {
                    hideprogress();
                }
            });
        } else if (Pattern.matches(DOCUMENT_PATTERN, filename)) {
            reldownloadcontainer.setVisibility(View.VISIBLE);
            tvdownloadfile.setText(filename);
        }
    }

    /**
     * Without the storage permission it only asks for it; the user taps again once granted.
     */
    public void download() {
        // Below Android M the permission is granted at install, so the runtime check applies only
        // from M on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(activity,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Once the user has declined, a toast explains the permission instead of repeating the
            // request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(activity, "Write External Storage permission allows you to upload materials. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_CODE);
            }
            return;
        }
        // The maximum of 100 lets onProgressUpdate pass a percentage straight to setProgress.
        kProgressHUD = new KProgressHUD(activity)
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100)
                .show();
        apiService.downloadfile(FilePath).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // Reading and writing the body happen in the AsyncTask, off the main thread;
                    // the overlay stays up until that task finishes or fails.
                    new DownloadFile().execute(response.body());
                } else {
                    // isSuccessful() is false outside 200–299, so an error reply never reaches the
                    // disk.
                    hideprogress();
                    Toast.makeText(activity, "Unable to download file Try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideprogress();
                Toast.makeText(activity, "Unable to download file Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void hideprogress() {
        if (kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }

    /**
     * Writes the body to Downloads on a worker thread and forwards progress to the overlay on the
     * main thread: (100, 100) marks done, (-1, 0) a failure.
     */
    private class DownloadFile extends AsyncTask<ResponseBody, Pair<Integer, Long>, String> {
        @Override
        protected String doInBackground(ResponseBody... params) {
            // FileOutputStream truncates an existing file, so a second download with the same name
            // replaces the first.
            File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename);
            try (InputStream is = params[0].byteStream(); OutputStream os = new FileOutputStream(f)) {
                byte[] fileReader = new byte[4096];
                long downloadedbytes = 0;
                // OkHttp reports -1 when the length is unknown; onProgressUpdate then skips the
                // bar.
                long totalbytes = params[0].contentLength();
                int read;
                while ((read = is.read(fileReader)) != -1) {
                    os.write(fileReader, 0, read);
                    downloadedbytes += read;
                    // Progress is published after every chunk of up to 4096 bytes, as (bytes so
                    // far, total).
                    publishProgress(new Pair<>((int) downloadedbytes, totalbytes));
                }
                os.flush();
                publishProgress(new Pair<>(100, (long) 100));
            } catch (IOException e) {
                // The streams are already closed by try-with-resources; the -1 marker makes the
                // main thread show the failure toast.
                publishProgress(new Pair<>(-1, (long) 0));
            }
            return null;
        }

        @Override
        @SafeVarargs
        protected final void onProgressUpdate(Pair<Integer, Long>... values) {
            // Percentage of bytes written, e.g. 2048 of 8192 gives 25.
            if (values[0].second > 0) {
                kProgressHUD.setProgress((int) ((double) values[0].first / (double) values[0].second * 100.0));
            }
            if (values[0].first == 100) {
                Toast.makeText(activity, "Downloaded", Toast.LENGTH_SHORT).show();
                hideprogress();
            }
            if (values[0].first == -1) {
                Toast.makeText(activity, "Download failed Try again", Toast.LENGTH_SHORT).show();
                hideprogress();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs after every task; the isShowing check in hideprogress() turns this second close
            // into a no-op.
            hideprogress();
        }
    }
}
