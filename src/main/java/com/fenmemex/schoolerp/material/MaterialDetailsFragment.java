/*
 * Shows one material's fields, received through its arguments, and hands the material's file path
 * to Attachment. onCreate copies the five strings out of the arguments. onCreateView binds the
 * views and takes over the activity toolbar. onActivityCreated fills the text views, reformats the
 * date and creates the Attachment, which the download click then uses. The download handler
 * therefore depends on onActivityCreated having run first.
 */
package com.fenmemex.schoolerp.material;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenmemex.schoolerp.R;
import com.fenmemex.schoolerp.interfaces.Drawerlock;
import com.fenmemex.schoolerp.utils.Attachment;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Shows one material passed in by DisplayMaterialFragment and, when it has an attachment, previews
 * it as an image or offers it as a download.
 */
public class MaterialDetailsFragment extends Fragment {

    @BindView(R.id.tvmaterialtitle)
    TextView tvtitle;
    @BindView(R.id.tvmaterialdescription)
    TextView tvdescription;
    @BindView(R.id.tvmaterialremarks)
    TextView tvremarks;
    @BindView(R.id.tvmaterialdate)
    TextView tvdate;
    @BindView(R.id.imgmaterialpreview)
    ImageView imageView;
    @BindView(R.id.reldownloadcontainer)
    RelativeLayout reldownloadcontainer;
    @BindView(R.id.tvdownloadfile)
    TextView tvdownloadfile;
    Toolbar mToolbar;
    TextView textView;
    AppCompatActivity activity;
    String title, description, remark, date, FilePath;
    Attachment attachment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys must match those DisplayMaterialFragment puts in the bundle.
        Bundle bundle = getArguments();
        title = bundle.getString("title");
        description = bundle.getString("description");
        remark = bundle.getString("remark");
        date = bundle.getString("date");
        FilePath = bundle.getString("path");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.materialdetailsfragment, container, false);
        // The bind must come before any @BindView field is used. It also wires onclickfordownload
        // to tvdownloadfile.
        ButterKnife.bind(this, view);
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((Drawerlock) getActivity()).setDrawerenabled(false);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        textView.setText(R.string.displaymaterial);

        tvtitle.setText(title);
        tvdescription.setText(description);
        tvremarks.setText(remark);
        try {
            // Reorders a year-month-day value into day/month/year, e.g. the parts 2019, 03 and 05
            // become 05/03/2019. parse(String) reads only the leading part, so trailing text such
            // as a time is ignored. If parsing fails, the date view keeps its layout text.
            tvdate.setText(new SimpleDateFormat("dd/MM/yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(date)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Attachment receives the preview image, the download container and the download link, and
        // show decides which of them to use for FilePath.
        attachment = new Attachment(getActivity(), imageView, reldownloadcontainer, tvdownloadfile);
        attachment.show(FilePath);
    }

    @OnClick(R.id.tvdownloadfile)
    public void onclickfordownload() {
        // attachment is set in onActivityCreated, which has run by the time the link can be
        // tapped.
        attachment.download();
    }
}
