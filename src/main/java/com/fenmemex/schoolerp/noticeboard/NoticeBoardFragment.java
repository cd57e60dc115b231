/*
 * Lists notices fetched through ApiService, dropping those whose end date has passed, and opens
 * NoticeBoardDetailsFragment for a tapped notice. onActivityCreated shows a settings dialog when
 * offline; otherwise it either starts the fetch or reuses a list this instance still holds.
 * loadcount is saved in the instance state and, together with the list size, decides whether to
 * fetch again. A tap copies four fields of the chosen notice into the arguments and replaces the
 * container with the details screen on the back stack.
 */
package com.fenmemex.schoolerp.noticeboard;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenmemex.schoolerp.R;
import com.fenmemex.schoolerp.interfaces.Drawerlock;
import com.fenmemex.schoolerp.utils.ApiService;
import com.fenmemex.schoolerp.utils.ApiUtils;
import com.fenmemex.schoolerp.utils.CheckInternet;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NoticeBoardFragment extends Fragment {

    @BindView(R.id.listviewnoticeboard)
    ListView listView;
    Toolbar mToolbar;
    TextView textView;
    AppCompatActivity activity;
    ApiService apiService;
    NoticeAdapter noticeAdapter;
    /**
     * Replaced wholesale by the response body; item clicks index into it, so it must stay the same
     * list the adapter was built from.
     */
    ArrayList<NoticeModel> noticeModelArrayList = new ArrayList<>();
    KProgressHUD kProgressHUD;
    CheckInternet checkInternet;
    Context mContext;
    /**
     * 0 means this fragment has not fetched yet. The value is saved as "count"; a fragment that
     * still holds its notices skips the fetch.
     */
    private int loadcount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.noticeboardfragment, container, false);
        ButterKnife.bind(this, view);
        // container must be non-null here; mContext is later used for toasts in the network
        // callbacks.
        mContext = container.getContext();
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
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // Saved so a recreated fragment can read back how many fetches were started.
        outstate.putInt("count", loadcount);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((Drawerlock) getActivity()).setDrawerenabled(false);
        textView.setText(R.string.noticeboard);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        apiService = ApiUtils.getApiService();
        checkInternet = new CheckInternet(getActivity());
        if (savedInstanceState != null) {
            loadcount = savedInstanceState.getInt("count");
        }
        if (!checkInternet.isConnectingToInternet()) {
            // When offline, no fetch is made; the button only opens the wireless settings screen.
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
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // A recreated fragment, or one whose request failed, holds no notices and fetches again.
            if (loadcount == 0 || noticeModelArrayList.size() == 0) {
                getnoticedata();
                // The counter rises when the request starts, not when it succeeds; a failed
                // request leaves the list empty, which still forces a fetch next time.
                loadcount++;
            } else {
                // Coming back from the details screen reuses this instance, whose list is still
                // filled, so the adapter is rebuilt without a new request.
                noticeAdapter = new NoticeAdapter(getActivity(), noticeModelArrayList);
                listView.setAdapter(noticeAdapter);

            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // These keys must match the ones NoticeBoardDetailsFragment reads in onCreate.
                Bundle bundle = new Bundle();
                bundle.putString("title", noticeModelArrayList.get(position).getTitle());
                bundle.putString("description", noticeModelArrayList.get(position).getDescription());
                bundle.putString("date", noticeModelArrayList.get(position).getDate());
                bundle.putString("path", noticeModelArrayList.get(position).getFilePath());
                NoticeBoardDetailsFragment noticeBoardDetailsFragment = new NoticeBoardDetailsFragment();
                noticeBoardDetailsFragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, noticeBoardDetailsFragment, "visible_fragment");
                // Adding to the back stack lets the back button return to this list instead of
                // leaving the activity.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.commit();
            }
        });
    }

    private void getnoticedata() {
        showprogress();
        apiService.getnotice().enqueue(new Callback<ArrayList<NoticeModel>>() {
            @Override
            public void onResponse(Call<ArrayList<NoticeModel>> call, Response<ArrayList<NoticeModel>> response) {
                // The screen may have been left or recreated before the reply came.
                if (getActivity() == null) {
                    return;
                }
                // The spinner is dismissed before checking the body, so every response clears it.
                hideprogress();
                // error responses carry no body
                if (response.body() == null) {
                    Toast.makeText(mContext, "There was a problem in getting notice data.Try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                noticeModelArrayList = response.body();
                if (noticeModelArrayList.size() > 0) {

                    Date todaydate = new Date();
                    // drop notices whose end date has passed
                    for (int i = 0; i < noticeModelArrayList.size(); i++) {
                        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        try {
                            // A notice whose end date cannot be parsed stays in the list.
                            Date datecompare = sdf.parse(noticeModelArrayList.get(i).getTodate());

                            // Compared against today's date, so a notice stays listed through its
                            // end date.
                            if (sdf.parse(sdf.format(todaydate)).after(datecompare)) {

                                noticeModelArrayList.remove(i);
                                i--;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    // The adapter is built only after filtering, so the positions passed to item
                    // clicks match the filtered list.
                    noticeAdapter = new NoticeAdapter(getActivity(), noticeModelArrayList);
                    listView.setAdapter(noticeAdapter);
                } else {
                    // Only an empty response reaches here; a list that becomes empty after
                    // filtering shows an empty list without this toast.
                    Toast.makeText(mContext, "No notice found. Try again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<NoticeModel>> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                hideprogress();
                Toast.makeText(mContext, "There was a problem in getting notice data.Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void compareDatesByCompareTo(DateFormat sdf, Date firstDate, Date secondDate) {

        // Equal dates print nothing, since neither before nor after is true.
        if (firstDate.before(secondDate)) {
            System.out.println(" comes before ");
        }

        if (firstDate.after(secondDate)) {
            System.out.println(" comes after ");
        }


    }

    private void hideprogress() {
        // Assumes getnoticedata has already created the HUD through showprogress.
        if (kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }

    private void showprogress() {
        // Cancellable indeterminate spinner over a background dimmed to half.
        kProgressHUD = new KProgressHUD(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f).show();
    }
}
