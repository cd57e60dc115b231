/*
 * Collects a school ID, a school and an academic year from two spinners, a username and a
 * password, checks them in a fixed order and, when the device is online, sends them through the
 * API service's register call. Spinner listeners store the chosen items in fields that the click
 * handler reads later, so a value exists only after the user has picked it. A progress HUD is
 * shown just before the request and hidden in every callback branch. A successful response opens
 * MainActivity and closes this screen, and anything else shows a retry toast.
 */
package com.fenmemex.schoolerp.register;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenmemex.schoolerp.R;
import com.fenmemex.schoolerp.activities.MainActivity;
import com.fenmemex.schoolerp.login.AcademicyearAdapter;
import com.fenmemex.schoolerp.login.SchoolnameAdapter;
import com.fenmemex.schoolerp.utils.ApiService;
import com.fenmemex.schoolerp.utils.ApiUtils;
import com.fenmemex.schoolerp.utils.CheckInternet;
import com.fenmemex.schoolerp.utils.Helper;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity {

    @BindView(R.id.spinnerschool)
    Spinner spinnerschool;
    @BindView(R.id.spinneracademicyear)
    Spinner spinneracademicyear;
    @BindView(R.id.editschoolid)
    EditText editTextschoolid;
    /**
     * Filled from the school ID box only when register is pressed, then sent as the first argument
     * of the register request.
     */
    String schoolid;
    /**
     * Written only by the school spinner listener, then read by the click handler's empty check
     * and sent as is in the request.
     */
    String selectedschool;
    String selectedacademicyear;
    @BindView(R.id.editusername)
    EditText editTextusername;
    String username;
    @BindView(R.id.edit_password)
    EditText editTextpassword;
    String password;
    @BindView(R.id.tvregister)
    TextView tvregister;
    ApiService apiService;
    CheckInternet checkInternet;
    SchoolnameAdapter schoolnameAdapter;
    /**
     * Index 0 is the prompt and the rest are choices, so a spinner position maps straight to an
     * index in this list.
     */
    ArrayList<String> schoolnamearray = new ArrayList<>();
    AcademicyearAdapter academicyearAdapter;
    ArrayList<String> academicyeararray = new ArrayList<>();
    /**
     * Created by showprogress. hideprogress reads it without a null check, so it relies on
     * showprogress having run first, and the click handler calls showprogress before registeruser.
     */
    KProgressHUD kProgressHUD;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must follow setContentView so the views exist; it fills the @BindView fields and routes
        // taps on tvregister to onclickforregister.
        ButterKnife.bind(this);
        checkInternet = new CheckInternet(this);
        // The first entry is a placeholder that the selection listener turns into an empty string.
        schoolnamearray.add("Select School");
        schoolnamearray.add("SSSDIIT College");
        schoolnamearray.add("Gurukul  School");
        schoolnamearray.add("Gyanbag  School");
        schoolnameAdapter = new SchoolnameAdapter(this, schoolnamearray);
        spinnerschool.setAdapter(schoolnameAdapter);
        academicyeararray.add("Select Academic Year");
        academicyeararray.add("2016-2017");
        academicyeararray.add("2017-2018");
        academicyeararray.add("2018-2019");
        academicyearAdapter = new AcademicyearAdapter(this, academicyeararray);
        spinneracademicyear.setAdapter(academicyearAdapter);
        apiService = ApiUtils.getApiService();
        // The school field stays null until the user makes a selection after the first event, and
        // the prompt at position 0 gives "", so the empty check in onclickforregister rejects both.
        spinnerschool.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // skips the selection event fired when the spinner is first shown
            int count = 0;

            @Override
            public void onItemSelected(AdapterView<?> adapter, View v,
                                       int position, long id) {
                // Example: the event fired when the spinner is first shown only raises count to 1.
                // If the user then picks position 2, selectedschool becomes that list entry, and
                // going back to position 0 sets it to "", which fails the empty check.
                if (count > 0) {
                    selectedschool = position == 0 ? "" : schoolnamearray.get(position);

                } else {
                    count++;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Same rule as the school spinner: the initial event is skipped, so the academic year
        // stays null until the user picks an item other than the prompt.
        spinneracademicyear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            int count = 0;

            @Override
            public void onItemSelected(AdapterView<?> adapter, View v,
                                       int position, long id) {
                if (count > 0) {
                    selectedacademicyear = position == 0 ? "" : academicyeararray.get(position);

                } else {
                    count++;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Each check runs only if the one before it passed, in the order school ID, school, academic
     * year, username, password, then connectivity. The first failure shows its own toast and
     * nothing is sent, and username and password are read from their boxes only once the earlier
     * checks pass.
     */
    @OnClick(R.id.tvregister)
    public void onclickforregister() {
        schoolid = editTextschoolid.getText().toString().trim();
        if (Helper.isEmptyString(schoolid)) {
            Toast.makeText(this, "Enter schoolid", Toast.LENGTH_SHORT).show();
        } else {
            if (Helper.isEmptyString(selectedschool)) {
                Toast.makeText(this, "Please select school", Toast.LENGTH_SHORT).show();
            } else {
                if (Helper.isEmptyString(selectedacademicyear)) {
                    Toast.makeText(this, "Please select academic year", Toast.LENGTH_SHORT).show();
                } else {
                    username = editTextusername.getText().toString().trim();
                    if (Helper.isEmptyString(username)) {
                        Toast.makeText(this, "Enter username", Toast.LENGTH_SHORT).show();
                    } else {
                        password = editTextpassword.getText().toString().trim();
                        if (Helper.isEmptyString(password)) {
                            Toast.makeText(this, "Enter password", Toast.LENGTH_SHORT).show();
                        } else {
                            // Offline, the dialog's OK button opens the system wireless settings
                            // and no request is made, so the user must tap register again
                            // afterwards.
                            if (!checkInternet.isConnectingToInternet()) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.messagetheme);
                                builder.setTitle(R.string.app_name);
                                builder.setMessage("No connection try again");
                                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                                        startActivity(intent);
                                    }
                                });
                                AlertDialog alertDialog = builder.create();
                                alertDialog.show();
                            } else {
                                // The HUD must exist before the request starts, because every
                                // callback in registeruser calls hideprogress.
                                showprogress();
                                registeruser();
                            }
                        }
                    }
                }
            }
        }
    }

    private void showprogress() {
        // Each call builds and shows a new HUD and overwrites the field, and hideprogress later
        // dismisses that HUD.
        kProgressHUD = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }

    private void registeruser() {
        // The request runs asynchronously, and Retrofit delivers the callback on the main thread,
        // so the UI can be changed inside it. An HTTP error status arrives in onResponse with
        // isSuccessful false, while a network or conversion error arrives in onFailure. Both end
        // in the same toast.
        apiService.register(schoolid, selectedschool, selectedacademicyear, username, password).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    hideprogress();
                    Log.d("", "" + response.body().toString());
                    Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                    startActivity(intent);
                    // finish removes this screen from the back stack, so pressing back in
                    // MainActivity does not return to registration.
                    finish();
                } else {
                    hideprogress();
                    Toast.makeText(RegisterActivity.this, "There was a problem in registering.Try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                hideprogress();
                Toast.makeText(RegisterActivity.this, "There was a problem in registering.Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void hideprogress() {
        // The HUD is cancellable, so the user may already have closed it; the isShowing check
        // skips dismiss in that case.
        if (kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }
}
