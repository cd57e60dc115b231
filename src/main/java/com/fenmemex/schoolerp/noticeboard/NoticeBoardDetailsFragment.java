/*
 * Shows one notice passed in through the fragment arguments and, when it has an attached file,
 * either previews it as an image or offers it for download. onCreate reads the title, description,
 * date and path; onActivityCreated fills the views and picks the image, document or no-attachment
 * layout by matching the file name taken from the URL against an extension pattern. Tapping the
 * file name checks the storage permission, fetches the file through ApiService and hands the body
 * to a DownloadFile task that writes it into the public Downloads folder. The write loop reports
 * (bytes, total) pairs through that task, whose main-thread callback drives the shared
 * kProgressHUD and treats 100 as done and -1 as failed.
 */
package com.fenmemex.schoolerp.noticeboard;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenmemex.schoolerp.R;
import com.fenmemex.schoolerp.interfaces.Drawerlock;
import com.fenmemex.schoolerp.utils.ApiService;
import com.fenmemex.schoolerp.utils.ApiUtils;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class NoticeBoardDetailsFragment extends Fragment {

    @BindView(R.id.tvnoticetitle)
    TextView tvnoticetitle;
    @BindView(R.id.tvnoticedescription)
    TextView tvnotiucedescription;
    @BindView(R.id.tvnoticedate)
    TextView tvnoticedate;
    @BindView(R.id.imgmaterialpreview)
    ImageView imageView;
    @BindView(R.id.reldownloadcontainer)
    RelativeLayout reldownloadcontainer;
    @BindView(R.id.tvdownloadfile)
    TextView tvdownloadfile;
    Toolbar mToolbar;
    TextView textView;
    AppCompatActivity activity;
    /**
     * filename is derived from FilePath in onActivityCreated and serves both as the name shown in
     * the download row and as the name of the file written to Downloads.
     */
    String title, date, description, FilePath, filename;
    ApiService apiService;
    /**
     * validate reads this field, so it must be compiled with the wanted pattern before each
     * validate call.
     */
    private Pattern pattern;
    private Matcher matcher;
    /**
     * The whole name must be free of whitespace and end in .jpg, .png, .gif or .bmp in any case,
     * so "notice.PNG" matches but "my notice.png" does not.
     */
    private static final String IMAGE_PATTERN =
            "([^\\s]+(\\.(?i)(jpg|png|gif|bmp))$)";
    private static final String DOCUMENT_PATTERN = "([^\\s]+(\\.(?i)(doc|docx|pdf))$)";
    /**
     * Each show method replaces this with a new HUD, so hideprogress only dismisses the most
     * recently shown one.
     */
    KProgressHUD kProgressHUD;
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Must be assigned before writeResponseBodyToCard runs, because the write loop reports its
     * progress through this task.
     */
    DownloadFile downloadFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must be set before the fragment is created; a null "path" is later
        // treated as a notice with no attachment.
        Bundle bundle = getArguments();
        title = bundle.getString("title");
        description = bundle.getString("description");
        date = bundle.getString("date");
        FilePath = bundle.getString("path");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.noticeboarddetails, container, false);
        ButterKnife.bind(this, view);
        // The toolbar and its title view live in the host activity's layout, not in this
        // fragment's, so the host must contain both ids.
        mToolbar = getActivity().findViewById(R.id.toolbarmain);
        textView = getActivity().findViewById(R.id.toolbar_title);
        activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(mToolbar);
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.back);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((Drawerlock) getActivity()).setDrawerenabled(false);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        textView.setText(R.string.noticeboard);
        apiService = ApiUtils.getApiService();


        tvnoticetitle.setText(title);
        tvnotiucedescription.setText(description);
        // The date text is parsed with the first pattern and written back with the second; if
        // parsing fails, the date view keeps whatever its layout set.
        SimpleDateFormat formatnew = new SimpleDateFormat("yyyy-mm-dd");
        SimpleDateFormat formatnew1 = new SimpleDateFormat("dd/mm/yyyy");
        Date dt;
        try {
            dt = formatnew.parse(date);
            tvnoticedate.setText(formatnew1.format(dt));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The image check runs first; a name matching neither pattern, such as "notes.txt", hides
        // both the preview and the download row.
        if (FilePath != null && !FilePath.isEmpty()) {
            filename = getFileNameFromURL(FilePath);
            pattern = Pattern.compile(IMAGE_PATTERN);
            if (validate(filename)) {
                // The spinner is shown before Picasso starts, and both the success and error
                // callbacks dismiss it, so a broken image URL still clears it.
                showprogress();
                imageView.setVisibility(View.VISIBLE);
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
                reldownloadcontainer.setVisibility(View.GONE);

            } else {
                pattern = Pattern.compile(DOCUMENT_PATTERN);
                if (validate(filename)) {
                    imageView.setVisibility(View.GONE);
                    reldownloadcontainer.setVisibility(View.VISIBLE);
                    tvdownloadfile.setText(filename);
                } else {
                    imageView.setVisibility(View.GONE);
                    reldownloadcontainer.setVisibility(View.GONE);
                }


            }
        } else {
            imageView.setVisibility(View.GONE);
            reldownloadcontainer.setVisibility(View.GONE);
        }

    }

    /**
     * Returns an empty string for null, unparseable or host-only URLs, otherwise the last path
     * segment without query or fragment.
     */
    public static String getFileNameFromURL(String src) {
        if (null == src) {
            return "";
        }
        try {
            URL resource = new URL(src);
            String host = resource.getHost();
            if (host.length() > 0 && src.endsWith(host)) {
                // URL without a path has no file name
                return "";
            }
        } catch (MalformedURLException e) {
            return "";
        }
        // The name starts after the last '/' ahead of any '?' or '#'. With no '/', lastIndexOf
        // gives -1, so the start becomes 0.
        int startIndex = src.replaceAll("[?#].*", "").lastIndexOf('/') + 1;
        int length = src.length();
        int endIndex = src.lastIndexOf('?');
        if (endIndex == -1) {
            endIndex = length;
        }
        int endIndex2 = src.lastIndexOf('#');
        if (endIndex2 == -1) {
            endIndex2 = length;
        }

        return src.substring(startIndex, Math.min(endIndex, endIndex2));
    }

    public static String getFileExt(String fileName) {
        // Returns the text after the last '.', so "a.tar.gz" gives "gz"; with no '.', lastIndexOf
        // gives -1 and the whole name comes back.
        return fileName.substring((fileName.lastIndexOf(".") + 1), fileName.length());
    }

    /**
     * Matches a file name against the current pattern
     *
     * @param image file name to check
     * @return true if the whole name matches the pattern
     */
    public boolean validate(final String image) {

        // The result depends on whichever pattern was compiled into the field last.
        matcher = pattern.matcher(image);
        return matcher.matches();

    }

    private void hideprogress() {
        // Expects a HUD to exist; every caller here runs only after showprogress or
        // showdownloadprogress has set one.
        if (kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }

    private void showprogress() {
        kProgressHUD = new KProgressHUD(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f).show();
    }

    @OnClick(R.id.tvdownloadfile)
    public void onclickfordownload() {
        // Runtime permission checks apply only from Android M; below it the download starts at
        // once. When permission is missing, only the request is made, so the user taps again after
        // granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                showdownloadprogress();
                downloadfile();
            } else {
                requestPermission();
            }
        } else {
            showdownloadprogress();
            downloadfile();
        }

    }

    private void showdownloadprogress() {
        // Determinate ring whose maximum of 100 matches the percentage computed in
        // onProgressUpdate.
        kProgressHUD = new KProgressHUD(getActivity())
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel("Please wait")

                .setMaxProgress(100)
                .show();
    }

    private void downloadfile() {
        // FilePath is used as the request URL. Retrofit delivers these callbacks on the main
        // thread on Android, so the body is copied to disk in DownloadFile's background thread
        // instead.
        apiService.downloadfile(FilePath).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // A fresh task is created each time, because an AsyncTask instance can be
                    // executed only once.
                    downloadFile = new DownloadFile();
                    downloadFile.execute(response.body());
                } else {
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


    /**
     * Runs on DownloadFile's background thread and copies the body in 4096-byte chunks, reporting
     * the running byte count and the total after each chunk.
     */
    private void writeResponseBodyToCard(ResponseBody body) {

        // Target file in the public Downloads folder
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename);
        InputStream is = null;
        OutputStream os = null;
        try {
            try {
                byte[] fileReader = new byte[4096];

                long downloadedbytes = 0;
                // contentLength can be -1 when the server does not send a length; onProgressUpdate
                // then skips the percentage because the total is not positive.
                long totalbytes = body.contentLength();
                is = body.byteStream();
                os = new FileOutputStream(f);
                int read;
                while ((read = is.read(fileReader)) != -1) {
                    os.write(fileReader, 0, read);
                    downloadedbytes += read;
                    Pair<Integer, Long> values = new Pair<>((int) downloadedbytes, totalbytes);
                    downloadFile.doProgress(values);
                }
                os.flush();
                // The final pair (100, 100) sets the ring to 100% and is the signal
                // onProgressUpdate uses to show "Downloaded" and dismiss the HUD.
                Pair<Integer, Long> values = new Pair<>(100, (long) 100);
                downloadFile.doProgress(values);
            } catch (IOException e) {
                // Reported through onProgressUpdate, since this runs off the main thread.
                downloadFile.doProgress(new Pair<>(-1, (long) 0));
            } finally {
                // Both streams are closed whether or not the copy failed; an IOException while
                // closing falls to the outer catch and is reported as a failure too.
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            }
        } catch (IOException e) {
            downloadFile.doProgress(new Pair<>(-1, (long) 0));
        }

    }

    /**
     * Takes the response body as its parameter and publishes (bytes, total) pairs as progress; its
     * String result is always null.
     */
    private class DownloadFile extends AsyncTask<ResponseBody, Pair<Integer, Long>, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(ResponseBody... params) {

            // Only the first body is written; downloadfile always passes exactly one.
            writeResponseBodyToCard(params[0]);
            return null;
        }

        @Override
        @SafeVarargs
        protected final void onProgressUpdate(Pair<Integer, Long>... values) {

            if (values[0].second > 0) {
                kProgressHUD.setProgress((int) ((double) values[0].first / (double) values[0].second * 100.0));
            }
            if (values[0].first == 100) {
                Toast.makeText(getActivity(), "Downloaded", Toast.LENGTH_SHORT).show();
                hideprogress();
            }
            // A failure pair (-1, 0) skips the percentage step, because its total is 0, and lands
            // here.
            if (values[0].first == -1) {
                Toast.makeText(getActivity(), "Download failed Try again", Toast.LENGTH_SHORT).show();
                hideprogress();
            }


        }

        /**
         * publishProgress is protected in AsyncTask, so this wrapper lets the fragment's write
         * method report progress through the task.
         */
        public void doProgress(Pair<Integer, Long> progressDetails) {
            publishProgress(progressDetails);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // By now the HUD has usually been dismissed by the 100 or -1 update, and the isShowing
            // check in hideprogress turns this into a no-op.
            hideprogress();
        }
    }

    private boolean checkPermission() {

        return ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;

    }

    private void requestPermission() {

        // After an earlier denial only a toast is shown and no new request is made; otherwise the
        // system dialog asks for the permission.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(getActivity(), "Write External Storage permission allows you to upload materials. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        // Only the request code sent by requestPermission is handled; a grant starts nothing, and
        // a denial shows a toast.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(getActivity(), "Permission is required for file upload.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
