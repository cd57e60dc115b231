/*
 * Loads the gallery categories from the API into a grid, and a tap on one loads that category's
 * images into the same GridView by setting a new GalleryAdapter. The showingimages flag is the
 * only state that separates the two modes. The item click listener ignores taps while it is true,
 * and the toolbar navigation listener uses it to restore the categories from categorylist instead
 * of leaving the screen. Each request first checks connectivity, shows a progress HUD and hides it
 * again in both callbacks.
 */
package com.fenmemex.schoolerp.gallery;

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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmemex.schoolerp.R;
import com.fenmemex.schoolerp.interfaces.Drawerlock;
import com.fenmemex.schoolerp.utils.ApiService;
import com.fenmemex.schoolerp.utils.ApiUtils;
import com.fenmemex.schoolerp.utils.CheckInternet;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the gallery categories in a grid. Tapping one shows that category's images in the same
 * grid; the toolbar's back then returns to the categories.
 */
public class GalleryListFragment extends Fragment {
    GridView gridView;
    AppCompatActivity activity;
    Toolbar mToolbar;
    TextView textView;
    KProgressHUD kProgressHUD;
    /**
     * Kept after loading so that the categories can be shown again, without another request, when
     * the user leaves the image view.
     */
    ArrayList<GalleryModel> categorylist = new ArrayList<GalleryModel>();
    ApiService apiService;
    CheckInternet checkInternet;
    /**
     * True while the grid holds one category's images rather than the categories.
     */
    boolean showingimages = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallerylistfragment, container, false);
        gridView = (GridView) view.findViewById(R.id.gridviewgallery);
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
        textView.setText(R.string.gallerylist);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grid is rebuilt from categorylist, so going back makes no network request.
                if (showingimages) {
                    showingimages = false;
                    textView.setText(R.string.gallerylist);
                    gridView.setAdapter(new GalleryAdapter(getActivity(), categorylist));
                } else {
                    // Back leaves the fragment only while the categories are shown.
                    getActivity().onBackPressed();
                }
            }
        });
        apiService = ApiUtils.getApiService();
        checkInternet = new CheckInternet(getActivity());
        // With no connection nothing is loaded and the grid stays empty.
        if (!checkInternet.isConnectingToInternet()) {
            shownoconnection();
        } else {
            showprogress();
            getgallerydata();
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a category opens something; an image cell does nothing.
                if (showingimages) {
                    return;
                }
                // Connectivity is checked again on each tap, because it may have changed since the
                // first load.
                if (!checkInternet.isConnectingToInternet()) {
                    shownoconnection();
                } else {
                    showprogress();
                    // position indexes categorylist directly; this holds because, whenever
                    // showingimages is false, the grid's adapter was built from that same list.
                    getgalleryimages(categorylist.get(position));
                }
            }
        });
    }

    private void shownoconnection() {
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
    }

    private void getgallerydata() {
        apiService.getgallery().enqueue(new Callback<ArrayList<GalleryModel>>() {
            @Override
            public void onResponse(Call<ArrayList<GalleryModel>> call, Response<ArrayList<GalleryModel>> response) {
                hideprogress();
                // The loaded list replaces categorylist, which both the back handler and the item
                // click listener read.
                categorylist = response.body();
                // An empty list leaves the grid without an adapter and only shows a toast.
                if (categorylist.size() > 0) {
                    gridView.setAdapter(new GalleryAdapter(getActivity(), categorylist));
                } else {
                    Toast.makeText(getActivity(), "No gallery found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<GalleryModel>> call, Throwable t) {
                hideprogress();
                Toast.makeText(getActivity(), "There was a problem in getting gallery data.Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getgalleryimages(final GalleryModel category) {
        // The category's master id decides which images the server returns.
        apiService.getgallerysublist(category.getGalleryMasterId()).enqueue(new Callback<ArrayList<GalleryModel>>() {
            @Override
            public void onResponse(Call<ArrayList<GalleryModel>> call, Response<ArrayList<GalleryModel>> response) {
                hideprogress();
                ArrayList<GalleryModel> imagelist = response.body();
                // The mode switches only when at least one image comes back; a null or empty list
                // keeps the categories on screen.
                if (imagelist != null && imagelist.size() > 0) {
                    showingimages = true;
                    // While its images are shown, the toolbar title shows the category's name.
                    textView.setText(category.getTitle());
                    gridView.setAdapter(new GalleryAdapter(getActivity(), imagelist));
                } else {
                    Toast.makeText(getActivity(), "No image found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<GalleryModel>> call, Throwable t) {
                // The categories stay on screen and showingimages stays false, so a failed load
                // changes nothing but the toast.
                hideprogress();
                Toast.makeText(getActivity(), "There was a problem in getting gallery data.Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void hideprogress() {
        // isShowing is checked because the cancellable HUD may already be gone.
        if (kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }

    private void showprogress() {
        // Each call creates a new HUD and overwrites the field, so only the most recent one can be
        // dismissed here.
        kProgressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }
}
