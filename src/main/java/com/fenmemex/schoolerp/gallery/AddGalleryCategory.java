/*
 * Collects a category name and one picked image, checks them, and uploads them as a multipart
 * request together with the session user id. Views are bound by ButterKnife in onCreateView, but
 * the connectivity checker, session and API service are only created in onActivityCreated, and the
 * click handlers rely on that order. Tapping the preview opens the system content picker, and
 * onActivityResult keeps the result in file. Submit validates first, then calls showprogress and
 * addgallerycategory. The network callback hides the progress and either swaps the container's
 * fragment or leaves the form filled for another try.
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
import android.widget.EditText;
import android.widget.ImageView;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Form for adding a gallery category from a name and a picked image. It posts to the API and shows
 * MainFragment on success.
 */
public class AddGalleryCategory extends Fragment {
    @BindView(R.id.editgallerycategoryname)
    EditText editTextcategoryname;
    @BindView(R.id.tvaddgallerycategory)
    TextView tvaddgallerycategory;
    @BindView(R.id.imggallerypreview)
    ImageView imageView;

    Toolbar mToolbar;
    TextView textView;
    AppCompatActivity activity;
    KProgressHUD kProgressHUD;
    CheckInternet checkInternet;
    MySession mySession;
    ApiService apiService;
    /**
     * userid is read from the session in onActivityCreated, and categoryname is set again from the
     * trimmed text on each submit.
     */
    String userid, categoryname;
    /**
     * This stays null until onActivityResult receives an image, and while it is null submit stops
     * at "Select image".
     */
    PickedFile file;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.addgallerycategory, container, false);
        ButterKnife.bind(this, view);
        // The toolbar and its title view belong to the host activity's layout, not this
        // fragment's, so they are looked up through getActivity().
        mToolbar = (Toolbar) getActivity().findViewById(R.id.toolbarmain);
        textView = (TextView) getActivity().findViewById(R.id.toolbar_title);
        activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(mToolbar);
        // The built-in title is turned off so that the custom toolbar_title TextView shows the
        // screen name instead.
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
        textView.setText(R.string.addgallerycategory);
        // The toolbar's back arrow behaves like the device back button.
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
    }

    @OnClick(R.id.imggallerypreview)
    public void onclickforgallery() {
        // ACTION_GET_CONTENT with an image MIME type lets any installed picker return one image;
        // onActivityResult never checks the request code 1.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    /**
     * Keeps the picked image and previews it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code and the intent are passed on; a null return leaves any earlier pick
        // and its preview unchanged.
        PickedFile picked = PickedFile.read(getActivity(), resultCode, data);
        if (picked != null) {
            file = picked;
            // The preview is decoded from the picked bytes held in memory.
            imageView.setImageBitmap(BitmapFactory.decodeByteArray(file.bytes, 0, file.bytes.length));
        }
    }

    /**
     * Fields are checked in order and only the first missing one is reported.
     */
    @OnClick(R.id.tvaddgallerycategory)
    public void onclickforsubmit() {
        // Trimmed, so leading and trailing spaces are neither counted nor sent.
        categoryname = editTextcategoryname.getText().toString().trim();

        if (Helper.isEmptyString(categoryname)) {
            Toast.makeText(getActivity(), "Enter gallery category name", Toast.LENGTH_SHORT).show();
        } else if (file == null) {
            Toast.makeText(getActivity(), "Select image", Toast.LENGTH_SHORT).show();
        } else if (!checkInternet.isConnectingToInternet()) {
            // With no connection nothing is sent; the dialog only offers the wireless settings
            // screen, and the user must tap submit again afterwards.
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
            // The HUD is created before the request so that hideprogress in either callback has
            // one to dismiss.
            showprogress();
            addgallerycategory();
        }
    }

    private void addgallerycategory() {
        // The name, the image and the user id are sent as three parts in this order, matching the
        // parameters of ApiService.addgallerycategory.
        apiService.addgallerycategory(PickedFile.textpart(categoryname), file.part(), PickedFile.textpart(userid))
                .enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                hideprogress();
                // Only HTTP 200 counts as success; any other status, including other 2xx codes,
                // shows the error toast.
                if (response.code() == 200) {
                    Toast.makeText(getActivity(), "Gallery category added", Toast.LENGTH_SHORT).show();

                    Fragment fragment = new MainFragment();
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    // The new fragment replaces this one under the visible_fragment tag, and the
                    // transaction is not added to the back stack.
                    fragmentTransaction.replace(R.id.fragment_container, fragment, "visible_fragment");
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.commit();
                } else {
                    Toast.makeText(getActivity(), "There was a problem in adding gallery category Try again", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // onFailure covers network and conversion errors; hiding the progress first makes
                // the screen usable again.
                hideprogress();
                Toast.makeText(getActivity(), "There was a problem in adding gallery category Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void hideprogress() {
        // This is guarded because the cancellable HUD may already have been dismissed by the user.
        if (kProgressHUD.isShowing()) {
            kProgressHUD.dismiss();
        }
    }

    private void showprogress() {
        // Each call builds a new HUD and overwrites the field; setCancellable(true) lets the user
        // close it while the request keeps running.
        kProgressHUD = KProgressHUD.create(getActivity())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }
}
