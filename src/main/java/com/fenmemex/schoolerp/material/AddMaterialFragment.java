/*
 * Collects a study material's title, description and remark together with a required picked file,
 * and posts them as one multipart request. Views are found by id in onCreateView, and the click
 * handlers and services are set up in onActivityCreated. The picker result stores a PickedFile in
 * file. The submit handler validates the fields in order and then calls addmaterial, which reads
 * the same fields and file. showprogress runs before the request, and both callbacks call
 * hideprogress; a 200 reply replaces the screen with MainFragment.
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
import com.fenmemex.schoolerp.utils.MySession;
import com.fenmemex.schoolerp.utils.PickedFile;
import com.kaopiz.kprogresshud.KProgressHUD;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Form for adding a study material from a title, description, remark and a picked file. It posts
 * to the API and shows MainFragment on success.
 */
public class AddMaterialFragment extends Fragment {
    /**
     * Found with findViewById in onCreateView, so they are set before onActivityCreated attaches
     * the click listeners.
     */
    EditText editTexttitle, editTextdescription, editTextremark;
    TextView tvfilename, tvaddmaterial;

    KProgressHUD kProgressHUD;
    Toolbar mToolbar;
    TextView textView;
    AppCompatActivity activity;
    CheckInternet checkInternet;
    MySession mySession;
    ApiService apiService;
    String userid, title, description, remark;
    /**
     * Null until a pick succeeds; submitting refuses to continue while it is null.
     */
    PickedFile file;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.addmaterialfragment, container, false);
        editTexttitle = (EditText) view.findViewById(R.id.editmaterialtitle);
        editTextdescription = (EditText) view.findViewById(R.id.editmaterialdescription);
        editTextremark = (EditText) view.findViewById(R.id.editmaterialremark);
        tvfilename = (TextView) view.findViewById(R.id.tvmaterialfilename);
        tvaddmaterial = (TextView) view.findViewById(R.id.tvaddmaterial);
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
        textView.setText(R.string.addmaterial);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        checkInternet = new CheckInternet(getActivity());
        mySession = new MySession();
        apiService = ApiUtils.getApiService();
        userid = mySession.getuserid(getActivity());

        // Tapping the file label opens a picker for any MIME type under request code 1; a later
        // pick replaces the earlier file.
        tvfilename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                startActivityForResult(intent, 1);
            }
        });
        // The submit button only runs the validation; the request starts from inside it.
        tvaddmaterial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclickforsubmit();
            }
        });
    }

    /**
     * Keeps the picked file and shows its name in place of the prompt.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PickedFile.read gets the result code and data; when it yields null, the earlier file and
        // its label are kept.
        super.onActivityResult(requestCode, resultCode, data);
        PickedFile picked = PickedFile.read(getActivity(), resultCode, data);
        if (picked != null) {
            file = picked;
            tvfilename.setText(file.name);
        }
    }

    /**
     * Fields are checked in order and only the first missing one is reported.
     */
    private void onclickforsubmit() {
        // All three fields are trimmed, so text made only of spaces counts as empty in the checks
        // below.
        title = editTexttitle.getText().toString().trim();
        description = editTextdescription.getText().toString().trim();
        remark = editTextremark.getText().toString().trim();

        if (Helper.isEmptyString(title)) {
            Toast.makeText(getActivity(), "Enter title", Toast.LENGTH_SHORT).show();
        } else if (Helper.isEmptyString(description)) {
            Toast.makeText(getActivity(), "Enter description", Toast.LENGTH_SHORT).show();
        } else if (Helper.isEmptyString(remark)) {
            Toast.makeText(getActivity(), "Enter remark", Toast.LENGTH_SHORT).show();
        } else if (file == null) {
            Toast.makeText(getActivity(), "Select file", Toast.LENGTH_SHORT).show();
        } else if (!checkInternet.isConnectingToInternet()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.messagetheme);
            builder.setTitle(R.string.app_name);
            builder.setMessage("No connection try again");
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    startActivity(intent);
                }
            });
            builder.create().show();
        } else {
            // The HUD must exist before addmaterial runs, because its callbacks call hideprogress.
            showprogress();
            addmaterial();
        }
    }

    /**
     * Arguments follow the order of ApiService.addmaterial: user id, title, description, remark,
     * then the file part, with each text value wrapped by PickedFile.textpart.
     */
    private void addmaterial() {
        apiService.addmaterial(PickedFile.textpart(userid), PickedFile.textpart(title),
                PickedFile.textpart(description), PickedFile.textpart(remark), file.part())
                .enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                hideprogress();
                // Only status 200 counts as success; any other code shows the error toast and
                // keeps the form filled.
                if (response.code() == 200) {
                    Toast.makeText(getActivity(), "Material added", Toast.LENGTH_SHORT).show();

                    // The form is replaced in fragment_container without a back-stack entry, so
                    // back does not return to it.
                    Fragment fragment = new MainFragment();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, fragment, "visible_fragment");
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.commit();
                } else {
                    Toast.makeText(getActivity(), "There was a problem in adding material Try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                hideprogress();
                Toast.makeText(getActivity(), "There was a problem in adding material Try again", Toast.LENGTH_SHORT).show();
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

    /**
     * Each call builds a new cancellable HUD and stores it in kProgressHUD, and hideprogress
     * dismisses that one.
     */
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
