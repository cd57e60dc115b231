/*
 * Collects a notice form, validates it and posts it as a multipart request. onActivityCreated
 * fills the type spinner and attaches a date picker to each of three fields. The spinner listener
 * and the date callbacks store their picks in fields that onclickforsubmit later reads, together
 * with the typed title and description. A file chosen through the system picker arrives in
 * onActivityResult and is kept in file, which addnotice sends only when it is set. On success
 * MainFragment replaces this form without a back-stack entry.
 */
package com.fenmemex.schoolerp.noticeboard;

import android.app.DatePickerDialog;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Form for posting a notice from a type, title, visible from/to dates, display date, description
 * and an optional attachment. It posts to the API and shows MainFragment on success.
 */
public class AddNoticeBoardFragment extends Fragment {
    /**
     * This image acts as the attach button, and tapping it opens the file picker.
     */
    @BindView(R.id.imgmaterialpreview)
    ImageView imageView;
    @BindView(R.id.spinnernoticetype)
    Spinner spinner;
    @BindView(R.id.editnoticetitle)
    EditText editnoticetitle;
    @BindView(R.id.editnoticefromdate)
    EditText editTextfromdate;
    @BindView(R.id.editnoticetodate)
    EditText editTexttodate;
    @BindView(R.id.editdisplaydate)
    EditText editTextdisplaydate;
    @BindView(R.id.editdescription)
    EditText editTextdescription;
    @BindView(R.id.tvaddnotice)
    TextView tvaddnotice;
    @BindView(R.id.relfilenamecontainer)
    RelativeLayout relfilecontainer;
    @BindView(R.id.tvfilename)
    TextView tvfilename;
    @BindView(R.id.imgcancel)
    ImageView imgcancel;

    Toolbar mToolbar;
    TextView textView;
    AppCompatActivity activity;
    KProgressHUD kProgressHUD;
    CheckInternet checkInternet;
    MySession mySession;
    ApiService apiService;
    /**
     * Index 0 is a prompt; the listener maps it to a null noticetype so that validation rejects
     * it.
     */
    ArrayList<String> noticetypelist = new ArrayList<>();
    /**
     * The three date fields hold yyyy-MM-dd values for the request, while the EditTexts show
     * dd/MM/yyyy. Validation checks these fields, not the visible text.
     */
    String userid, noticetype, title, description, selectedfromdate, selectedtodate, selecteddisplaydate;
    PickedFile file;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.addnoticeboardfragment, container, false);
        ButterKnife.bind(this, view);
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
        textView.setText(R.string.addnotice);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        checkInternet = new CheckInternet(getActivity());
        mySession = new MySession();
        apiService = ApiUtils.getApiService();
        // The user id is read once here and later sent as the first text part.
        userid = mySession.getuserid(getActivity());

        noticetypelist.add("Select Notice Type");
        noticetypelist.add("General");
        noticetypelist.add("Exam");
        noticetypelist.add("Holiday");
        spinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, noticetypelist));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // skips the selection fired when the spinner is first laid out
            int count = 0;

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // After the first skipped call, picking "Exam" (index 2) sets noticetype to
                // "Exam", and going back to the prompt (index 0) resets it to null.
                if (count > 0) {
                    noticetype = i > 0 ? noticetypelist.get(i) : null;
                } else {
                    count++;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Each field gets its own dialog, and the EditText reference decides which date field a
        // pick fills.
        setdatepicker(editTextfromdate);
        setdatepicker(editTexttodate);
        setdatepicker(editTextdisplaydate);
    }

    /**
     * Opens a picker on today's date when the field is touched. The picked date is kept as
     * yyyy-MM-dd for the request and shown as dd/MM/yyyy.
     */
    private void setdatepicker(final EditText editText) {
        // Read once at setup, so each dialog first opens on the day the form was built.
        Calendar calendar = Calendar.getInstance();
        final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                R.style.datepicker,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so March arrives as 2 and becomes "03". Day 5
                        // becomes "05", which gives year-03-05 stored and 05/03/year shown.
                        String formattedMonth = String.format(Locale.ENGLISH, "%02d", monthOfYear + 1);
                        String formattedDayOfMonth = String.format(Locale.ENGLISH, "%02d", dayOfMonth);
                        String selecteddate = year + "-" + formattedMonth + "-" + formattedDayOfMonth;
                        // This compares references. Any field other than from or to falls through
                        // to the display date.
                        if (editText == editTextfromdate) {
                            selectedfromdate = selecteddate;
                        } else if (editText == editTexttodate) {
                            selectedtodate = selecteddate;
                        } else {
                            selecteddisplaydate = selecteddate;
                        }
                        editText.setText(formattedDayOfMonth + "/" + formattedMonth + "/" + year);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The listener fires on every touch event, not only taps, and show() is called for each
        // one.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                datePickerDialog.show();
                // Returning true consumes the touch, so the EditText does not take it and no
                // keyboard opens for typing.
                return true;
            }
        });
    }

    @OnClick(R.id.imgmaterialpreview)
    public void onclickformatrial() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        // onActivityResult does not check this request code or the request that produced a result.
        startActivityForResult(intent, 1);
    }

    @OnClick(R.id.tvfilename)
    public void onclickforfilename() {
        // Tapping the file name reopens the picker so the user can replace the file.
        onclickformatrial();
    }

    @OnClick(R.id.imgcancel)
    public void onclickforcancelimage() {
        // With file null, addnotice sends no file part.
        file = null;
        relfilecontainer.setVisibility(View.GONE);
    }

    /**
     * Keeps the picked file and shows its name.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result leaves the earlier file and its container as they were.
        PickedFile picked = PickedFile.read(getActivity(), resultCode, data);
        if (picked != null) {
            file = picked;
            tvfilename.setText(file.name);
            relfilecontainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fields are checked in order and only the first missing one is reported.
     */
    @OnClick(R.id.tvaddnotice)
    public void onclickforsubmit() {
        title = editnoticetitle.getText().toString().trim();
        description = editTextdescription.getText().toString().trim();

        // Checks run top to bottom. For example, a missing title with a missing from date reports
        // only "Enter notice title".
        if (Helper.isEmptyString(noticetype)) {
            Toast.makeText(getActivity(), "Select notice type", Toast.LENGTH_SHORT).show();
        } else if (Helper.isEmptyString(title)) {
            Toast.makeText(getActivity(), "Enter notice title", Toast.LENGTH_SHORT).show();
        } else if (Helper.isEmptyString(selectedfromdate)) {
            Toast.makeText(getActivity(), "Select from date", Toast.LENGTH_SHORT).show();
        } else if (Helper.isEmptyString(selectedtodate)) {
            Toast.makeText(getActivity(), "Select to date", Toast.LENGTH_SHORT).show();
        } else if (Helper.isEmptyString(selecteddisplaydate)) {
            Toast.makeText(getActivity(), "Select display date", Toast.LENGTH_SHORT).show();
        } else if (Helper.isEmptyString(description)) {
            Toast.makeText(getActivity(), "Enter description", Toast.LENGTH_SHORT).show();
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
            // showprogress must come first, because both callbacks dismiss the HUD it creates.
            showprogress();
            addnotice();
        }
    }

    private void addnotice() {
        // Retrofit leaves a null part out, so a notice without a file has no file part.
        MultipartBody.Part doc = file == null ? null : file.part();
        // These arguments go in ApiService.addnotice's parameter order, and each text value is
        // wrapped by PickedFile.textpart.
        apiService.addnotice(PickedFile.textpart(userid), PickedFile.textpart(title), PickedFile.textpart(noticetype),
                PickedFile.textpart(selectedfromdate), PickedFile.textpart(selectedtodate),
                PickedFile.textpart(selecteddisplaydate), PickedFile.textpart(description), doc)
                .enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                hideprogress();
                // Only status 200 counts as success; any other code, 201 included, shows the
                // failure toast.
                if (response.code() == 200) {
                    Toast.makeText(getActivity(), "Notice added", Toast.LENGTH_SHORT).show();

                    // There is no addToBackStack call, so back from MainFragment does not return
                    // to this form.
                    Fragment fragment = new MainFragment();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, fragment, "visible_fragment");
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.commit();
                } else {
                    Toast.makeText(getActivity(), "There was a problem in adding notice Try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Network errors get the same message as a rejected request, and the form keeps
                // its input so it can be sent again.
                hideprogress();
                Toast.makeText(getActivity(), "There was a problem in adding notice Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void hideprogress() {
        // The HUD is cancellable, so the check avoids dismissing one the user already closed.
        if (kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }

    private void showprogress() {
        // Cancelling hides the HUD only; the request still runs and its callback still fires.
        kProgressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }
}
