/*
 * Lets a user choose a gallery category from a spinner and pick an image, then uploads both as a
 * multipart request with the session user id. onActivityCreated sets up the session and API
 * service, loads the categories into categorylist and the spinner when online, and wires the
 * spinner, preview and submit listeners. The spinner listener turns the chosen position into
 * gallerymasterid. Submit checks that id, the picked file and connectivity before calling
 * addgallery. A 200 response swaps in MainFragment; any other outcome keeps the form as it is so
 * the user can try again.
 */
package com.fenmemex.schoolerp.gallery;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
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

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Form for adding an image to a gallery category chosen from getgallery(). It posts to the API
 * and shows MainFragment on success.
 */
public class AddGalleryFragment extends Fragment {
    /**
     * These views are looked up by hand in onCreateView rather than bound by annotations.
     */
    Spinner spinner;
    ImageView imageView;
    TextView tvaddgallery;

    KProgressHUD kProgressHUD;
    Toolbar mToolbar;
    TextView textView;
    AppCompatActivity activity;
    CheckInternet checkInternet;
    MySession mySession;
    ApiService apiService;
    /**
     * It starts empty so the title loop still has something to iterate when the response body is
     * null.
     */
    ArrayList<GalleryModel> categorylist = new ArrayList<GalleryModel>();
    /**
     * gallerymasterid stays null until a real category is chosen, and while it is null submit is
     * blocked.
     */
    String userid, gallerymasterid;
    PickedFile file;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.addgalleryfragment, container, false);
        spinner = (Spinner) view.findViewById(R.id.spinnergallerycategory);
        imageView = (ImageView) view.findViewById(R.id.imggallerypreview);
        tvaddgallery = (TextView) view.findViewById(R.id.tvaddgallery);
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
        textView.setText(R.string.addgalleryimage);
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

        // Without a connection the spinner never gets an adapter, so no category can be chosen on
        // this visit.
        if (!checkInternet.isConnectingToInternet()) {
            shownoconnection();
        } else {
            showprogress();
            getgallerydata();
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // skips the selection fired when the spinner is first laid out
            int count = 0;

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the "Select Category" prompt, so the categories start at 1.
                if (count > 0) {
                    // For example, with titles "Select Category", A and B, choosing B at position
                    // 2 reads categorylist index 1; choosing the prompt again clears the id.
                    gallerymasterid = i > 0 ? categorylist.get(i - 1).getGalleryMasterId() : null;
                } else {
                    // Only the first call raises count, so every later selection is handled.
                    count = count + 1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The request code 1 is not checked when the result comes back.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
            }
        });
        // These listeners are attached after checkInternet and apiService exist, so submit can use
        // both.
        tvaddgallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclickforsubmit();
            }
        });
    }

    private void shownoconnection() {
        // The dialog only opens the wireless settings screen; it does not retry the load or the
        // upload afterwards.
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
    }

    private void getgallerydata() {
        apiService.getgallery().enqueue(new Callback<ArrayList<GalleryModel>>() {
            @Override
            public void onResponse(Call<ArrayList<GalleryModel>> call, Response<ArrayList<GalleryModel>> response) {
                hideprogress();
                // A null body keeps the previous list, so the spinner still shows at least the
                // prompt.
                if (response.body() != null) {
                    categorylist = response.body();
                }
                ArrayList<String> titles = new ArrayList<String>();
                // The prompt sits at index 0, which shifts every category one place after its
                // index in categorylist.
                titles.add("Select Category");
                for (GalleryModel category : categorylist) {
                    titles.add(category.getTitle());
                }
                // The adapter is built only after categorylist is replaced, so spinner positions
                // and list indices stay in step.
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, titles);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
            }

            @Override
            public void onFailure(Call<ArrayList<GalleryModel>> call, Throwable t) {
                hideprogress();
                // On failure the spinner gets no adapter, and an error toast is the only feedback.
                Toast.makeText(getActivity(), "There was a problem in getting gallery data.Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Keeps the picked image and shows it in the preview.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code and the intent are passed on; a null return keeps the earlier pick.
        PickedFile picked = PickedFile.read(getActivity(), resultCode, data);
        if (picked != null) {
            file = picked;
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(file.bytes, 0, file.bytes.length));
        }
    }

    private void onclickforsubmit() {
        // Checks run in order and only the first problem is reported, so an incomplete form never
        // brings up the settings dialog.
        if (Helper.isEmptyString(gallerymasterid)) {
            Toast.makeText(getActivity(), "Select category", Toast.LENGTH_SHORT).show();
        } else if (file == null) {
            Toast.makeText(getActivity(), "Select image", Toast.LENGTH_SHORT).show();
        } else if (!checkInternet.isConnectingToInternet()) {
            shownoconnection();
        } else {
            showprogress();
            addgallery();
        }
    }

    private void addgallery() {
        // The category id, the image and the user id are sent as parts in this order.
        apiService.addgallery(PickedFile.textpart(gallerymasterid), file.part(), PickedFile.textpart(userid))
                .enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                hideprogress();
                // Only status 200 counts as success.
                if (response.code() == 200) {
                    Toast.makeText(getActivity(), "Gallery image added", Toast.LENGTH_SHORT).show();

                    Fragment fragment = new MainFragment();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    // The transaction is not added to the back stack, so pressing back from
                    // MainFragment does not return to this form.
                    fragmentTransaction.replace(R.id.fragment_container, fragment, "visible_fragment");
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.commit();
                } else {
                    Toast.makeText(getActivity(), "There was a problem in adding gallery image Try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Hiding the progress first makes the form usable again after a network or
                // conversion error.
                hideprogress();
                Toast.makeText(getActivity(), "There was a problem in adding gallery image Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void hideprogress() {
        // isShowing is checked because the user can cancel the HUD first.
        if (kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }

    private void showprogress() {
        // Each call creates a fresh HUD and replaces the field.
        kProgressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }
}
