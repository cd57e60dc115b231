package com.fenmemex.schoolerp.material;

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
import com.fenmemex.schoolerp.noticeboard.NoticeBoardDetailsFragment;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Shows one material passed in by DisplayMaterialFragment and, when it has an attachment, previews
 * it as an image or offers it as a download.
 */
public class MaterialDetailsFragment extends Fragment {

    @BindView(R.id.tvmaterialtitle)
    TextView tvtitle;
    @BindView(R.id.tvmaterialdescription)
    TextView tvdescription;
    @BindView(R.id.tvmaterialremarks)
    TextView tvremarks;
    @BindView(R.id.tvmaterialdate)
    TextView tvdate;
    @BindView(R.id.imgmaterialpreview)
    ImageView imageView;
    @BindView(R.id.reldownloadcontainer)
    RelativeLayout reldownloadcontainer;
    @BindView(R.id.tvdownloadfile)
    TextView tvdownloadfile;
    Toolbar mToolbar;
    TextView textView;
    AppCompatActivity activity;
    String title, description, remark, date, FilePath, filename;
    ApiService apiService;
    private static final String IMAGE_PATTERN = "([^\\s]+(\\.(?i)(jpg|png|gif|bmp))$)";
    private static final String DOCUMENT_PATTERN = "([^\\s]+(\\.(?i)(doc|docx|pdf))$)";
    KProgressHUD kProgressHUD;
    private static final int PERMISSION_REQUEST_CODE = 1;
    DownloadFile downloadFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys must match those DisplayMaterialFragment puts in the bundle.
        Bundle bundle = getArguments();
        title = bundle.getString("title");
        description = bundle.getString("description");
        remark = bundle.getString("remark");
        date = bundle.getString("date");
        FilePath = bundle.getString("path");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.materialdetailsfragment, container, false);
        ButterKnife.bind(this, view);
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
        textView.setText(R.string.displaymaterial);
        apiService = ApiUtils.getApiService();

        tvtitle.setText(title);
        tvdescription.setText(description);
        tvremarks.setText(remark);
        try {
            tvdate.setText(new SimpleDateFormat("dd/MM/yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(date)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // An image is previewed, a document is offered for download, anything else shows neither.
        filename = NoticeBoardDetailsFragment.getFileNameFromURL(FilePath);
        imageView.setVisibility(View.GONE);
        reldownloadcontainer.setVisibility(View.GONE);
        if (Pattern.matches(IMAGE_PATTERN, filename)) {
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
        } else if (Pattern.matches(DOCUMENT_PATTERN, filename)) {
            reldownloadcontainer.setVisibility(View.VISIBLE);
            tvdownloadfile.setText(filename);
        }
    }

    private void hideprogress() {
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkPermission()) {
            requestPermission();
        } else {
            showdownloadprogress();
            downloadfile();
        }
    }

    private void showdownloadprogress() {
        kProgressHUD = new KProgressHUD(getActivity())
                .setStyle(KProgressHUD.Style.ANNULAR_DETERMINATE)
                .setLabel("Please wait")
                .setMaxProgress(100)
                .show();
    }

    private void downloadfile() {
        apiService.downloadfile(FilePath).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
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
     * Runs inside DownloadFile.doInBackground and writes the body to Downloads under the file's
     * name, reporting progress through downloadFile.
     */
    private void writeResponseBodyToCard(ResponseBody body) {
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename);
        try (InputStream is = body.byteStream(); OutputStream os = new FileOutputStream(f)) {
            byte[] fileReader = new byte[4096];
            long downloadedbytes = 0;
            long totalbytes = body.contentLength();
            int read;
            while ((read = is.read(fileReader)) != -1) {
                os.write(fileReader, 0, read);
                downloadedbytes += read;
                downloadFile.doProgress(new Pair<>((int) downloadedbytes, totalbytes));
            }
            os.flush();
            downloadFile.doProgress(new Pair<>(100, (long) 100));
        } catch (IOException e) {
            downloadFile.doProgress(new Pair<>(-1, (long) 0));
        }
    }

    /**
     * Copies the response body to storage on a worker thread and forwards progress to the overlay
     * on the main thread.
     */
    private class DownloadFile extends AsyncTask<ResponseBody, Pair<Integer, Long>, String> {
        @Override
        protected String doInBackground(ResponseBody... params) {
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
            if (values[0].first == -1) {
                Toast.makeText(getActivity(), "Download failed Try again", Toast.LENGTH_SHORT).show();
                hideprogress();
            }
        }

        public void doProgress(Pair<Integer, Long> progressDetails) {
            publishProgress(progressDetails);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideprogress();
        }
    }

    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE
                && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(getActivity(), "Permission is required for file upload.", Toast.LENGTH_SHORT).show();
        }
    }
}
