/*
 * Lists the study materials fetched from the API and opens a detail screen for the one that is
 * tapped. onCreateView inflates the list and takes over the activity's shared toolbar.
 * onActivityCreated locks the drawer, then checks the connection: offline, it shows a dialog that
 * leads to wireless settings; online, it shows a spinner and starts the asynchronous fetch. The
 * fetch callback replaces materiallist and builds a MaterialAdapter on that same list, so the
 * click listener can index materiallist by row position. showprogress must run before
 * getmaterialdata, because the callbacks dismiss the HUD it creates.
 */
package com.fenmemex.schoolerp.material;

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
import android.widget.AdapterView;
import android.widget.ListView;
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
 * Lists the materials from getmaterial(). Tapping a row opens MaterialDetailsFragment for that
 * material.
 */
public class DisplayMaterialFragment extends Fragment {
    ListView listView;
    AppCompatActivity activity;
    Toolbar mToolbar;
    TextView textView;
    KProgressHUD kProgressHUD;
    /**
     * Starts empty and is replaced wholesale by the response body, so the adapter and the click
     * handler see the same objects.
     */
    ArrayList<MaterialModel> materiallist = new ArrayList<MaterialModel>();
    ApiService apiService;
    CheckInternet checkInternet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.displaymaterialfragment, container, false);
        listView = (ListView) view.findViewById(R.id.listviewmaterial);
        // The toolbar and its title view live in the activity's layout, not in this fragment's
        // view, so they are looked up through getActivity().
        mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbarmain);
        textView = (TextView) getActivity().findViewById(R.id.toolbar_title);
        activity = (AppCompatActivity) getActivity();
        // Re-registering the toolbar lets this screen set its own options: a custom title in place
        // of the default one, plus a back arrow.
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
        textView.setText(R.string.displaymaterial);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow behaves like the hardware back key, which pops this list off the back
                // stack if a caller added it there.
                getActivity().onBackPressed();
            }
        });
        apiService = ApiUtils.getApiService();
        checkInternet = new CheckInternet(getActivity());
        // When offline, no fetch starts and the list stays empty. The dialog's button only opens
        // settings, and this code makes no retry.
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
            showprogress();
            getmaterialdata();
        }
        // The listener is attached in both branches; with no adapter set there are no rows, so it
        // never fires.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The keys are the ones MaterialDetailsFragment reads from its arguments.
                Bundle bundle = new Bundle();
                // The position maps straight into materiallist because the adapter shows that list
                // in order, e.g. row 2 is materiallist.get(2).
                bundle.putString("title", materiallist.get(position).getTitle());
                bundle.putString("description", materiallist.get(position).getDescription());
                bundle.putString("remark", materiallist.get(position).getRemark());
                bundle.putString("date", materiallist.get(position).getDate());
                bundle.putString("path", materiallist.get(position).getFilePath());
                MaterialDetailsFragment materialDetailsFragment = new MaterialDetailsFragment();
                materialDetailsFragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // Adding to the back stack makes back return to this list rather than leave the
                // screen.
                fragmentTransaction.replace(R.id.fragment_container, materialDetailsFragment, "visible_fragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.commit();
            }
        });
    }

    private void getmaterialdata() {
        apiService.getmaterial().enqueue(new Callback<ArrayList<MaterialModel>>() {
            @Override
            public void onResponse(Call<ArrayList<MaterialModel>> call, Response<ArrayList<MaterialModel>> response) {
                // The HUD is hidden first, so it goes away whatever the outcome.
                hideprogress();
                materiallist = response.body();
                // An empty list shows a toast and sets no adapter, so the ListView stays blank.
                if (materiallist.size() > 0) {
                    listView.setAdapter(new MaterialAdapter(getActivity(), materiallist));
                } else {
                    Toast.makeText(getActivity(), "No material found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<MaterialModel>> call, Throwable t) {
                hideprogress();
                // Network or conversion errors land here; the list keeps whatever it held before.
                Toast.makeText(getActivity(), "There was a problem in getting material data.Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void hideprogress() {
        // The HUD is cancellable, so the user may already have closed it. The check avoids
        // dismissing it twice. kProgressHUD must already exist, which showprogress guarantees.
        if (kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }

    private void showprogress() {
        // Cancelling the HUD only hides it; the enqueued request still completes and runs its
        // callback.
        kProgressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }
}
