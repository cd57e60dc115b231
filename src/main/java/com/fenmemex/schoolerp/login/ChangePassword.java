/*
 * Fragment where the signed-in user changes their password. onCreateView inflates and binds the
 * form, adopts the host activity's toolbar as the action bar and shows a back icon.
 * onActivityCreated then locks the drawer, hides the host's relcontainer and creates the
 * connectivity checker, session, user id and API service that the click handler needs. A click
 * validates the inputs and checks connectivity, then shows a progress HUD and enqueues the
 * request. An HTTP 200 reply logs the user out and replaces the host with LoginActivity. The host
 * must be an AppCompatActivity that implements Drawerlock.
 */
package com.fenmemex.schoolerp.login;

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
import android.widget.EditText;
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
import com.fenmemex.schoolerp.utils.CheckInternet;
import com.fenmemex.schoolerp.utils.Helper;
import com.fenmemex.schoolerp.utils.MySession;
import com.kaopiz.kprogresshud.KProgressHUD;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePassword extends Fragment {
    @BindView(R.id.edituseroldpassword)
    EditText edittextoldpassword;
    @BindView(R.id.editnewpassword)
    EditText edittextnewpassword;
    @BindView(R.id.editconfirmpassword)
    EditText edittextconfirmpassword;
    @BindView(R.id.tvchangepassword)
    TextView tvchangepassword;
    AppCompatActivity activity;
    Toolbar mToolbar;
    TextView textView;
    Fragment fragment;
    RelativeLayout relcontainer;
    ApiService apiService;
    CheckInternet checkInternet;
    MySession mySession;
    KProgressHUD kProgressHUD;
    /**
     * The three password fields are refilled from the inputs on every click and read later by
     * changepassword(). userid comes from the session once, in onActivityCreated.
     */
    String oldpassword ,newpassword,confirmpassword,userid;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.changepassword, container, false);
        ButterKnife.bind(this,v);
        // These lookups search the host activity's layout, not this fragment's view. The host must
        // contain toolbarmain, toolbar_title and relcontainer.
        mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbarmain);
        textView = (TextView)getActivity().findViewById(R.id.toolbar_title);
        relcontainer = (RelativeLayout) getActivity().findViewById(R.id.relcontainer);
        activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(mToolbar);
        // The built-in title is hidden so only the text set on toolbar_title in onActivityCreated
        // shows.
        activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.back);
        return v;
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((Drawerlock)getActivity()).setDrawerenabled(false);
        textView.setText(R.string.changepassword);
        relcontainer.setVisibility(View.GONE);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        checkInternet = new CheckInternet(getActivity());
        mySession= new MySession();
        // Read once, so a session change after this point is not reflected in requests.
        userid = mySession.getuserid(getActivity());
        apiService  = ApiUtils.getApiService();
    }

    // validates the entered passwords and sends the change password request
    @OnClick(R.id.tvchangepassword)
    public void onclickforchangepassword(){
        // Trimming means a password typed as " abc " is sent as "abc".
        oldpassword =edittextoldpassword.getText().toString().trim();
        newpassword = edittextnewpassword.getText().toString().trim();
        confirmpassword =edittextconfirmpassword.getText().toString().trim();
        // The checks run in order. The first one that fails shows its toast and returns before
        // anything is sent.
        if (Helper.isEmptyString(oldpassword)){
            Toast.makeText(getActivity(), "Enter Current Password", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Helper.isEmptyString(newpassword)){
            Toast.makeText(getActivity(), "Enter New Password", Toast.LENGTH_SHORT).show();
            return;
        }
        if (Helper.isEmptyString(confirmpassword)){
            Toast.makeText(getActivity(), "Enter Confirm Password", Toast.LENGTH_SHORT).show();
            return;
        }
        // Compared after trimming, and case-sensitive, so "Abc" and "abc" do not match.
        if (!newpassword.equals(confirmpassword)){
            Toast.makeText(getActivity(), "New and  Confirm Password must match", Toast.LENGTH_SHORT).show();
            return;
        }
        // When offline, no request is made and no HUD is shown. The dialog's ok button only opens
        // the wireless settings screen.
        if(!checkInternet.isConnectingToInternet()){

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.messagetheme);
            builder.setTitle(R.string.app_name);
            builder.setMessage("No connection try again");
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent i = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(i);
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        else {
            // The HUD must exist before the request goes out, because both callbacks call
            // hideprogress().
            showprogress();
           changepassword();
        }
    }

    private void changepassword() {
        // Runs asynchronously. The response body is ignored, and only the status code decides the
        // outcome.
        apiService.changepassword(userid,oldpassword,newpassword).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // The user may have left the screen, and the fragment lost its activity.
                if (getActivity() == null){
                    return;
                }
                hideprogress();
                // Only exactly 200 counts as success, so a 201 or 204 reply still shows the error
                // toast.
                if (response.code()==200){
                    Toast.makeText(getActivity(), "Password changed successfully.", Toast.LENGTH_SHORT).show();
                    // The session is cleared before LoginActivity opens. finish() closes the host
                    // so Back does not return to a logged-out screen.
                    mySession.logoutuser(getActivity());
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
                else {
                    Toast.makeText(getActivity(), "There was a problem in changing password " +
                            " Try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Same guard as in onResponse: with no activity there is nothing to show the toast
                // on.
                if (getActivity() == null){
                    return;
                }
                hideprogress();
                Toast.makeText(getActivity(), "There was a problem in changing password " +
                        " Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showprogress() {
        // A new HUD is made on every call. Because it is cancellable, the user can dismiss it
        // while the request keeps running.
        kProgressHUD = new KProgressHUD(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }

    private void hideprogress() {
        // Requires showprogress() to have run first. Otherwise kProgressHUD is still null.
        if (kProgressHUD.isShowing())
            kProgressHUD.dismiss();
    }
}
