/*
 * Shows one day's homework for the signed-in user, with the day kept in the calendar field. The
 * previous, today and next handlers change calendar and then call loadhomework. loadhomework
 * writes the date label, hides the result block and, when online, requests that day's rows. On
 * response, the first row fills the subject and description views and hands its FilePath to an
 * Attachment, which also serves the download tap. showprogress is called before each request, and
 * both callbacks call hideprogress.
 */
package com.fenmemex.schoolerp.homework;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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

import com.google.gson.Gson;
import com.fenmemex.schoolerp.R;
import com.fenmemex.schoolerp.interfaces.Drawerlock;
import com.fenmemex.schoolerp.utils.ApiService;
import com.fenmemex.schoolerp.utils.ApiUtils;
import com.fenmemex.schoolerp.utils.Attachment;
import com.fenmemex.schoolerp.utils.CheckInternet;
import com.fenmemex.schoolerp.utils.MySession;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Shows the signed-in student's homework for one day, starting today. The previous/next controls
 * step one day and a tap on the date returns to today. An attachment is previewed as an image or
 * offered as a download.
 */
public class HomeworkFragment extends Fragment {

    @BindView(R.id.tvpreviousmonth)
    TextView tvpreviousmonth;
    @BindView(R.id.tvcurrentdate)
    TextView tvcurrentdate;
    @BindView(R.id.tvnextmonth)
    TextView tvnextmonth;
    @BindView(R.id.releventconatiner)
    RelativeLayout releventconatiner;
    @BindView(R.id.tvsubject)
    TextView tvsubjectname;
    @BindView(R.id.tvsubjectdescription)
    TextView tvsubjectdescription;
    @BindView(R.id.imgattachmentpreview)
    ImageView imageView;
    @BindView(R.id.reldownloadcontainer)
    RelativeLayout reldownloadcontainer;
    @BindView(R.id.tvdownloadfile)
    TextView tvdownloadfile;
    Toolbar mToolbar;
    TextView textView;
    AppCompatActivity activity;
    /**
     * Starts at the moment the fragment is created; only its date part is used by the formats in
     * loadhomework.
     */
    Calendar calendar = Calendar.getInstance();
    String userid;
    ApiService apiService;
    CheckInternet checkInternet;
    MySession mySession;
    KProgressHUD kProgressHUD;
    Attachment attachment;

    /**
     * The toolbar is the activity's, found through getActivity(), and is set up with a back icon
     * instead of a title.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.homeworkfragment, container, false);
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
        textView.setText(R.string.homework);
        apiService = ApiUtils.getApiService();
        checkInternet = new CheckInternet(getActivity());
        mySession = new MySession();
        userid = mySession.getuserid(getActivity());
        // Attachment is given the preview image and the download views, and is created before the
        // first loadhomework so that show() has its views ready.
        attachment = new Attachment(getActivity(), imageView, reldownloadcontainer, tvdownloadfile);
        loadhomework();
    }

    @OnClick(R.id.tvpreviousmonth)
    public void onclickforpreviousmonth() {
        // Calendar.add carries across month and year ends, so stepping back from the first day of
        // a month gives the last day of the previous month.
        calendar.add(Calendar.DATE, -1);
        loadhomework();
    }

    @OnClick(R.id.tvcurrentdate)
    public void onclickforcurrentmonth() {
        // A fresh instance resets the day to today.
        calendar = Calendar.getInstance();
        loadhomework();
    }

    @OnClick(R.id.tvnextmonth)
    public void onclickfornextmonth() {
        calendar.add(Calendar.DATE, 1);
        loadhomework();
    }

    /**
     * Shows the day held in calendar and asks the server for its homework.
     */
    private void loadhomework() {
        // The label uses dd/MM/yyyy while the request uses yyyy-MM-dd, both formatted from the
        // same calendar in the default locale and time zone.
        tvcurrentdate.setText(new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime()));
        // Hidden before each load, so the previous day's homework never shows under the new date;
        // it stays hidden when no row arrives or the request fails.
        releventconatiner.setVisibility(View.GONE);
        if (checkInternet.isConnectingToInternet()) {
            showprogress();
            gethomeworkdata(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.messagetheme);
            builder.setTitle(R.string.app_name);
            builder.setMessage("No connection try again");
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(i);
                }
            });
            builder.create().show();
        }
    }

    private void gethomeworkdata(String date) {
        apiService.gethomeworkdata(userid, date).enqueue(new retrofit2.Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                hideprogress();
                try {
                    // The whole Retrofit Response is serialized, and the rows are read from its
                    // "body" member. Only the day's first row is shown.
                    JSONArray jsonArray = new JSONObject(new Gson().toJson(response)).getJSONArray("body");
                    // An empty list gives the "No homework found" toast while the result block
                    // stays hidden.
                    if (jsonArray.length() > 0) {
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        // getString throws JSONException when Subject or Description is missing,
                        // and the catch below only logs it, leaving the block hidden; optString
                        // lets a missing FilePath through.
                        tvsubjectname.setText(jsonObject.getString("Subject"));
                        tvsubjectdescription.setText(jsonObject.getString("Description"));
                        attachment.show(jsonObject.optString("FilePath"));
                        releventconatiner.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(getActivity(), "No homework found", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // The HUD is already dismissed at this point, so a parse error shows no
                    // message to the user.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                hideprogress();
                Toast.makeText(getActivity(), "There was a problem in getting homework data.Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Needs showprogress to have run first, since kProgressHUD has no value until then.
     */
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

    /**
     * Acts on whatever the last attachment.show call was given.
     */
    @OnClick(R.id.tvdownloadfile)
    public void onclickfordownload() {
        attachment.download();
    }
}
