/*
 * Sign-in screen that validates the institute id, login id and password, checks connectivity, then
 * calls the login API. When the response holds a non-empty user list, the first user's name, type
 * and id go into the session. The same user is then recorded in a JSON account list kept in the
 * session, shaped as an object with a "users" array of username, usertype and userid entries.
 * Finally MainActivity replaces this activity. The register and forgot-password buttons open their
 * screens and also finish this one.
 */
package com.fenmemex.schoolerp.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenmemex.schoolerp.R;
import com.fenmemex.schoolerp.activities.MainActivity;
import com.fenmemex.schoolerp.forgetpassword.ForgotPassword;
import com.fenmemex.schoolerp.register.RegisterActivity;
import com.fenmemex.schoolerp.utils.ApiService;
import com.fenmemex.schoolerp.utils.ApiUtils;
import com.fenmemex.schoolerp.utils.CheckInternet;
import com.fenmemex.schoolerp.utils.Helper;
import com.fenmemex.schoolerp.utils.MySession;
import com.kaopiz.kprogresshud.KProgressHUD;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    @BindView(R.id.edituserschoolid)
    EditText editTextinstituteid;
    @BindView(R.id.edituserloginid)
    EditText editTextloginid;
    @BindView(R.id.edit_password)
    EditText editTextpassword;
    @BindView(R.id.tvlogin)
    TextView tvlogin;
    @BindView(R.id.tvregister)
    TextView tvregister;
    @BindView(R.id.tvforgotpassword)
    TextView tvforgotpassword;

    /**
     * Filled by onclickforlogin before loginuser() reads them.
     */
    String instituteid, loginid, password;
    ApiService apiService;
    CheckInternet checkInternet;
    MySession mySession;
    KProgressHUD kProgressHUD;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        apiService = ApiUtils.getApiService();
        checkInternet = new CheckInternet(this);
        mySession = new MySession();
    }

    // this method is called to check if all the edit text contains value and perform the login operations
    @OnClick(R.id.tvlogin)
    public void onclickforlogin(){
        // Each input is read and checked before the next is read. For example, with an empty
        // institute id only that toast shows, and loginid and password keep their previous values.
        instituteid = editTextinstituteid.getText().toString().trim();
        if (Helper.isEmptyString(instituteid)){
            Toast.makeText(this, "Enter Instituteid", Toast.LENGTH_SHORT).show();
            return;
        }
        loginid = editTextloginid.getText().toString().trim();
        if (Helper.isEmptyString(loginid)){
            Toast.makeText(this, "Enter loginid", Toast.LENGTH_SHORT).show();
            return;
        }
        password = editTextpassword.getText().toString().trim();
        if (Helper.isEmptyString(password)){
            Toast.makeText(this, "Enter password", Toast.LENGTH_SHORT).show();
            return;
        }
        // When offline, nothing is sent. The dialog's ok button opens the wireless settings
        // screen.
        if(!checkInternet.isConnectingToInternet()){

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.messagetheme);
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
            // The HUD is created before the call because both callbacks dismiss it.
            showprogress();
            loginuser();
        }
    }

    // call this method to login the user
    private void loginuser() {
        // The arguments go in the order login id, password, institute id, which is not the order
        // of the fields on screen.
        apiService.login(loginid,password,instituteid).enqueue(new Callback<LoginModel>() {
            @Override
            public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                hideprogress();
                LoginModel loginModel = response.body();
                // A null body, for example from an error status, or an empty list is treated as
                // bad credentials. Only element 0 of the list is ever used.
                if (loginModel != null && loginModel.loginModels.size()>0)
                {
                    // Session details are saved before the account list is touched, so a JSON
                    // failure below does not undo the login.
                    mySession.saveuserdetails(LoginActivity.this,loginModel.loginModels.get(0).getName(),loginModel.loginModels.get(0).getUserType(),loginModel.loginModels.get(0).getUserId());
                    //  saving the all acounts in json
                    try {
                        String userdata = mySession.getuserdata(LoginActivity.this);// getting the saved userdetails
                        // For the first account saved, this builds {"users":[{username, usertype,
                        // userid, status:"true"}]}. Only this branch adds the "status" key.
                        if (Helper.isEmptyString(userdata)){
                            JSONArray jsonArray= new JSONArray();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("username",loginModel.loginModels.get(0).getName());
                            jsonObject.put("usertype",loginModel.loginModels.get(0).getUserType());
                            jsonObject.put("userid",loginModel.loginModels.get(0).getUserId());
                            jsonObject.put("status","true");
                            jsonArray.put(jsonObject);
                            JSONObject finaljson = new JSONObject();
                            finaljson.put("users",jsonArray);
                            mySession.saveuserdata(LoginActivity.this,finaljson.toString());

                        }
                        else {
                            // Malformed stored JSON, or a missing "users" key, throws here. The
                            // catch below swallows it, and navigation still happens.
                            JSONObject finaljson = new JSONObject(userdata);
                            JSONArray jsonArray = finaljson.getJSONArray("users");
                            if (jsonArray.length()>0){
                                boolean found = false;
                                // Matching is by username only. On a match the loop rewrites the
                                // session with the same name, type and id saved above, then keeps
                                // scanning.
                                for (int i=0;i<jsonArray.length();i++){
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String username = jsonObject.getString("username");
                                    if (username.equals(loginModel.loginModels.get(0).getName())){
                                        mySession.saveuserdetails(LoginActivity.this,username,loginModel.loginModels.get(0).getUserType(),loginModel.loginModels.get(0).getUserId());
                                        found = true;
                                    }
                                }
                                // add the account only if it is not saved yet
                                if (!found) {
                                    JSONObject jsonObject1 = new JSONObject();
                                    jsonObject1.put("username",loginModel.loginModels.get(0).getName());
                                    jsonObject1.put("usertype",loginModel.loginModels.get(0).getUserType());
                                    jsonObject1.put("userid",loginModel.loginModels.get(0).getUserId());
                                    jsonArray.put(jsonObject1);
                                    mySession.saveuserdata(LoginActivity.this,finaljson.toString());
                                }
                            }
                            else {
                                // An empty "users" array skips the scan and appends directly.
                                JSONObject jsonObject1 = new JSONObject();
                                jsonObject1.put("username",loginModel.loginModels.get(0).getName());
                                jsonObject1.put("usertype",loginModel.loginModels.get(0).getUserType());
                                jsonObject1.put("userid",loginModel.loginModels.get(0).getUserId());
                                jsonArray.put(jsonObject1);
                                mySession.saveuserdata(LoginActivity.this,finaljson.toString());
                            }
                        }
                    }
                    catch (Exception e){
                        // Any JSON error is only printed, and the user still goes on to
                        // MainActivity.
                        e.printStackTrace();
                    }

                    Intent intent = new Intent(LoginActivity.this,MainActivity.class);
                    startActivity(intent);
                    // Finishing removes the login screen, so Back from MainActivity does not
                    // return here.
                    finish();

                }
                else{
                    Toast.makeText(LoginActivity.this, "Wrong username or password" +
                            ".Try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LoginModel> call, Throwable t) {
                hideprogress();
                // A network failure shows the same message as wrong credentials.
                Toast.makeText(LoginActivity.this, "Wrong username or password" +
                       ".Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void hideprogress() {
        // Requires showprogress() to have run first. Otherwise kProgressHUD is still null.
        if (kProgressHUD.isShowing())
            kProgressHUD.dismiss();

    }

    private void showprogress() {
        // Cancellable, so the user can dismiss it while the login call is still pending.
        kProgressHUD = new KProgressHUD(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }

    @OnClick(R.id.tvregister)
    public void onclickforsignup(){
        startActivity(new Intent(this, RegisterActivity.class));
        // The login screen is finished in both navigation handlers, so Back from the opened screen
        // does not come back here.
        finish();
    }
    @OnClick(R.id.tvforgotpassword)
    public void onclickforforgotpassword(){
        startActivity(new Intent(this, ForgotPassword.class));
        finish();
    }
}
