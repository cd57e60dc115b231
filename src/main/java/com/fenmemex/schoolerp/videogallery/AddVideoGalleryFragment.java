/*
 * Adds a video to the gallery from a link and a description typed into a form. onCreateView
 * inflates the form and turns the hosting activity's toolbar into a back-arrow bar.
 * onActivityCreated then creates the connectivity checker and API service and wires the submit
 * button, so onclickforsubmit only runs after both exist. A valid, online submit shows the
 * progress overlay, posts both values with addvideogallery(), and on a 200 reply replaces the
 * screen with MainFragment.
 */
package com.fenmemex.schoolerp.videogallery;

import android.app.Fragment;
import android.app.FragmentTransaction;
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmemex.schoolerp.R;
import com.fenmemex.schoolerp.fragments.MainFragment;
import com.fenmemex.schoolerp.interfaces.Drawerlock;
import com.fenmemex.schoolerp.utils.ApiService;
import com.fenmemex.schoolerp.utils.ApiUtils;
import com.fenmemex.schoolerp.utils.CheckInternet;
import com.fenmemex.schoolerp.utils.Helper;
import com.kaopiz.kprogresshud.KProgressHUD;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Form for adding a video from its link and a description. It posts to the API and shows
 * MainFragment on success.
 */
public class AddVideoGalleryFragment extends Fragment {
    /**
     * Both values are read from these fields only when submit is tapped.
     */
    EditText editTextlink, editTextdescription;
    TextView tvaddvideo;

    KProgressHUD kProgressHUD;
    Toolbar mToolbar;
    TextView textView;
    AppCompatActivity activity;
    CheckInternet checkInternet;
    ApiService apiService;
    /**
     * Copied from the form on each submit and sent by addvideo().
     */
    String link, description;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.addvideogalleryfragment, container, false);
        editTextlink = (EditText) view.findViewById(R.id.editvideolink);
        editTextdescription = (EditText) view.findViewById(R.id.editvideodescription);
        tvaddvideo = (TextView) view.findViewById(R.id.tvaddvideo);
        // The toolbar and title belong to the hosting activity's layout, which must contain
        // toolbarmain and toolbar_title.
        mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbarmain);
        textView = (TextView) getActivity().findViewById(R.id.toolbar_title);
        // The host must be an AppCompatActivity, or this cast throws.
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
        textView.setText(R.string.addvideo);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves like the system back key.
                getActivity().onBackPressed();
            }
        });
        checkInternet = new CheckInternet(getActivity());
        apiService = ApiUtils.getApiService();
        tvaddvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclickforsubmit();
            }
        });
    }

    /**
     * Fields are checked in order and only the first missing one is reported.
     */
    private void onclickforsubmit() {
        // Trimming turns a link of only spaces into an empty string before the check.
        link = editTextlink.getText().toString().trim();
        description = editTextdescription.getText().toString().trim();

        if (Helper.isEmptyString(link)) {
            Toast.makeText(getActivity(), "Enter video link", Toast.LENGTH_SHORT).show();
        } else if (Helper.isEmptyString(description)) {
            Toast.makeText(getActivity(), "Enter description", Toast.LENGTH_SHORT).show();
        } else if (!checkInternet.isConnectingToInternet()) {
            // Offline, nothing is sent and the form keeps its text, so the user can submit again
            // after reconnecting.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.messagetheme);
            builder.setTitle(R.string.app_name);
            builder.setMessage("No connection try again");
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The ok button opens the system wireless settings.
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(intent);
                }
            });
            builder.create().show();
        } else {
            // showprogress() must come first, because both callbacks call hideprogress(), which
            // uses kProgressHUD.
            showprogress();
            addvideo();
        }
    }

    private void addvideo() {
        apiService.addvideogallery(link, description).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                hideprogress();
                // Only code 200 counts as success; any other code, including another 2xx, gets the
                // error toast.
                if (response.code() == 200) {
                    Toast.makeText(getActivity(), "Video added", Toast.LENGTH_SHORT).show();

                    Fragment fragment = new MainFragment();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    // The new MainFragment takes the container under the "visible_fragment" tag.
                    fragmentTransaction.replace(R.id.fragment_container, fragment, "visible_fragment");
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.commit();
                } else {
                    Toast.makeText(getActivity(), "There was a problem in adding video Try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Network errors and unreadable replies both end here with the same message as a
                // rejected reply.
                hideprogress();
                Toast.makeText(getActivity(), "There was a problem in adding video Try again", Toast.LENGTH_SHORT).show();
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
        kProgressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }
}
