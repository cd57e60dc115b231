/*
 * Lists the gallery's videos and opens one on tap. onCreateView inflates the list and turns the
 * hosting activity's toolbar into a back-arrow bar. onActivityCreated either shows the offline
 * dialog or shows the overlay and starts getvideodata(), and it always wires the row taps. The
 * reply becomes one map per video in videolist, and that same list backs both the SimpleAdapter
 * and the tap handler, so row positions match.
 */
package com.fenmemex.schoolerp.videogallery;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenmemex.schoolerp.R;
import com.fenmemex.schoolerp.interfaces.Drawerlock;
import com.fenmemex.schoolerp.utils.ApiService;
import com.fenmemex.schoolerp.utils.ApiUtils;
import com.fenmemex.schoolerp.utils.CheckInternet;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the videos from getvideos() with their description and link. Tapping a row opens the
 * link.
 */
public class DisplayVideoGalleryFragment extends Fragment {
    ListView listView;
    AppCompatActivity activity;
    Toolbar mToolbar;
    TextView textView;
    KProgressHUD kProgressHUD;
    /**
     * One map per video, keyed by the reply's "URL" and "Description".
     */
    ArrayList<HashMap<String, String>> videolist = new ArrayList<>();
    ApiService apiService;
    CheckInternet checkInternet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.displayvideogalleryfragment, container, false);
        listView = (ListView) view.findViewById(R.id.listviewvideo);
        // The toolbar and title belong to the hosting activity's layout, which must contain
        // toolbarmain and toolbar_title.
        mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbarmain);
        textView = (TextView) getActivity().findViewById(R.id.toolbar_title);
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
        textView.setText(R.string.displayvideo);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        apiService = ApiUtils.getApiService();
        checkInternet = new CheckInternet(getActivity());
        // Offline, no request is made and the list gets no adapter; it stays empty until the
        // screen is opened again.
        if (!checkInternet.isConnectingToInternet()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.messagetheme);
            builder.setTitle(R.string.app_name);
            builder.setMessage("No connection try again");
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(intent);
                }
            });
            builder.create().show();
        } else {
            // The overlay must exist before the request, since both callbacks call hideprogress().
            showprogress();
            getvideodata();
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's URL is opened by whatever app handles ACTION_VIEW for it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videolist.get(position).get("URL"))));
            }
        });
    }

    private void getvideodata() {
        apiService.getvideos().enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                hideprogress();
                try {
                    // The whole Retrofit Response is serialized, and the rows are read from its
                    // "body" member.
                    JSONObject jsonObject = new JSONObject(new Gson().toJson(response));
                    // getJSONArray throws if "body" is absent or not an array; the catch below
                    // then only logs, so no list and no toast appear.
                    JSONArray jsonArray = jsonObject.getJSONArray("body");
                    // A fresh list is built for each reply, so rows never pile up across replies.
                    videolist = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        HashMap<String, String> video = new HashMap<>();
                        // getString throws if a row lacks "URL" or "Description", which abandons
                        // the whole reply and leaves earlier rows unshown.
                        video.put("URL", jsonObject.getString("URL"));
                        video.put("Description", jsonObject.getString("Description"));
                        videolist.add(video);
                    }
                    // With zero rows the list keeps no adapter and the user sees "No video found".
                    if (videolist.size() > 0) {
                        // The from and to arrays pair up by index: Description fills
                        // tvvideodescription and URL fills tvvideourl.
                        listView.setAdapter(new SimpleAdapter(getActivity(), videolist, R.layout.video_item,
                                new String[]{"Description", "URL"}, new int[]{R.id.tvvideodescription, R.id.tvvideourl}));
                    } else {
                        Toast.makeText(getActivity(), "No video found", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // The overlay closes on network errors too, before the error toast.
                hideprogress();
                Toast.makeText(getActivity(), "There was a problem in getting video data.Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void hideprogress() {
        // The overlay is cancellable, so the user may already have closed it; the check avoids
        // closing it twice.
        if (kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }

    private void showprogress() {
        // Cancellable, with the screen dimmed to half while the list loads.
        kProgressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }
}
