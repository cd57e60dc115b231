/*
 * Binds a list of students to a RecyclerView so that each row can be marked present, absent or on
 * leave by tapping one of three circles. A tap sets the three flags on that row's model so that
 * exactly one is true, repaints the circles at once, and updates three Boolean lists shared by all
 * rows. onBindViewHolder repaints the circles from the model flags, so a choice survives view
 * recycling. The click handlers look up the row with getAdapterPosition at click time rather than
 * using the position passed at bind time.
 */
package com.fenmemex.schoolerp.attendance;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenmemex.schoolerp.R;

import java.util.ArrayList;
import java.util.List;

public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.MyViewHolder> {
    /**
     * Backing data held by reference: taps change its models in place, so whoever passed the list
     * sees the marks.
     */
    List<AddAttendanceModel> list;
    /**
     * These lists only ever receive true. One is added each time a tap puts a row into that state,
     * and one is removed when a row currently in that state is tapped into another; for example,
     * tapping absent and then present adds true to absentList, removes it again, and adds true to
     * presentList.
     */
    List<Boolean> presentList = new ArrayList<>(), absentList = new ArrayList<>(),
                    leaveList = new ArrayList<>();

    public AttendanceAdapter(List<AddAttendanceModel> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attendance_listitem,parent,false);
            return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder myViewHolder, int position) {

        // Positions are zero-based, so the first row (index 0) gets oddnumberbg and the second
        // gets evennumberbg.
        if (position % 2 == 0) {
            myViewHolder.relativeLayout.setBackgroundColor(ContextCompat.getColor(myViewHolder.listview.getContext(),R.color.oddnumberbg));
        } else {
            myViewHolder.relativeLayout.setBackgroundColor(ContextCompat.getColor(myViewHolder.listview.getContext(),R.color.evennumberbg));
        }
        myViewHolder.setIsRecyclable(true);

        // The model is fetched by the holder's current adapter position.
        int position1 = myViewHolder.getAdapterPosition();

        AddAttendanceModel attendanceModel = list.get(position1);

        myViewHolder.tvrollno.setText(attendanceModel.getStudentRollno());
        // The student's name is shown surname first, joined by one space.
        myViewHolder.tvstudentname.setText(attendanceModel.getStudentSurname() + " " + attendanceModel.getStudentname());

        // Each circle shows either its state drawable or the neutral circletextview, so all three
        // are always repainted from the model.
        if (attendanceModel.getPresent()){
            myViewHolder.tvpresent.setBackgroundResource(R.drawable.presentcircle);
        } else {
            myViewHolder.tvpresent.setBackgroundResource(R.drawable.circletextview);
        }
        myViewHolder.tvpresent.setTag(myViewHolder.getAdapterPosition());

        if (attendanceModel.getAbsent()){
            myViewHolder.tvabsent.setBackgroundResource(R.drawable.absentcircle);
        } else {
            myViewHolder.tvabsent.setBackgroundResource(R.drawable.circletextview);
        }

        myViewHolder.tvabsent.setTag(myViewHolder.getAdapterPosition());

        if (attendanceModel.getLeave()) {
            myViewHolder.tvleave.setBackgroundResource(R.drawable.leavecircle);
        } else {
            myViewHolder.tvleave.setBackgroundResource(R.drawable.circletextview);
        }
        myViewHolder.tvleave.setTag(myViewHolder.getAdapterPosition());

        myViewHolder.tvpresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The removal runs before the setters, so it removes the flag value the row still
                // holds; if the row was not absent, getAbsent() is false and remove(false) finds
                // nothing, because only true values are ever added.
                if (absentList.size() > 0) {
                    if (absentList.contains(list.get(myViewHolder.getAdapterPosition()).getAbsent())) {
                        absentList.remove(list.get(myViewHolder.getAdapterPosition()).getAbsent());
                        Log.d("","");
                    }
                }

                if (leaveList.size() > 0) {
                    if (leaveList.contains(list.get(myViewHolder.getAdapterPosition()).getLeave())) {
                        leaveList.remove(list.get(myViewHolder.getAdapterPosition()).getLeave());
                    }
                }
                // These three setters always leave exactly one flag true, here present.
                list.get(myViewHolder.getAdapterPosition()).setPresent(true);
                list.get(myViewHolder.getAdapterPosition()).setAbsent(false);
                list.get(myViewHolder.getAdapterPosition()).setLeave(false);

                // The circles are repainted directly instead of notifying the adapter, so the row
                // does not rebind.
                myViewHolder.tvpresent.setBackgroundResource(R.drawable.presentcircle);
                myViewHolder.tvabsent.setBackgroundResource(R.drawable.circletextview);
                myViewHolder.tvleave.setBackgroundResource(R.drawable.circletextview);

                // This reads the model captured at bind time, which is the same object just
                // updated as long as the row has not moved since binding.
                if(attendanceModel.getPresent()) {
                    presentList.add(list.get(myViewHolder.getAdapterPosition()).getPresent());
                    Log.d("","");
                }
            }
        });

        myViewHolder.tvabsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same bookkeeping as the present handler, except that presentList and leaveList
                // give up the row's current value.
                if (presentList.size() > 0) {
                    Log.d("","");
                    if (presentList.contains(list.get(myViewHolder.getAdapterPosition()).getPresent())) {
                        presentList.remove(list.get(myViewHolder.getAdapterPosition()).getPresent());
                        Log.d("","");
                    }
                }
                if (leaveList.size() > 0) {
                    if (leaveList.contains(list.get(myViewHolder.getAdapterPosition()).getLeave())) {
                        leaveList.remove(list.get(myViewHolder.getAdapterPosition()).getLeave());
                    }
                }
                list.get(myViewHolder.getAdapterPosition()).setPresent(false);
                list.get(myViewHolder.getAdapterPosition()).setAbsent(true);
                list.get(myViewHolder.getAdapterPosition()).setLeave(false);

                myViewHolder.tvabsent.setBackgroundResource(R.drawable.absentcircle);
                myViewHolder.tvpresent.setBackgroundResource(R.drawable.circletextview);
                myViewHolder.tvleave.setBackgroundResource(R.drawable.circletextview);

                if(attendanceModel.getAbsent()) {
                    absentList.add(list.get(myViewHolder.getAdapterPosition()).getAbsent());
                    Log.d("","");
                }
            }
        });

        myViewHolder.tvleave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For leave, the row's entries are taken out of presentList and absentList before
                // the flags switch to leave.
                if (presentList.size() > 0) {
                    if (presentList.contains(list.get(myViewHolder.getAdapterPosition()).getPresent())) {
                        presentList.remove(list.get(myViewHolder.getAdapterPosition()).getPresent());
                    }
                }
                if (absentList.size() > 0) {
                    Log.d("","");
                    if (absentList.contains(list.get(myViewHolder.getAdapterPosition()).getAbsent())) {
                        absentList.remove(list.get(myViewHolder.getAdapterPosition()).getAbsent());

                    }
                }
                list.get(myViewHolder.getAdapterPosition()).setPresent(false);
                list.get(myViewHolder.getAdapterPosition()).setAbsent(false);
                list.get(myViewHolder.getAdapterPosition()).setLeave(true);

                myViewHolder.tvleave.setBackgroundResource(R.drawable.leavecircle);
                myViewHolder.tvpresent.setBackgroundResource(R.drawable.circletextview);
                myViewHolder.tvabsent.setBackgroundResource(R.drawable.circletextview);

                // Adds the true just written by setLeave, guarded by the bound model as in the
                // other two handlers.
                if(attendanceModel.getLeave()) {
                    leaveList.add(list.get(myViewHolder.getAdapterPosition()).getLeave());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row's child views; listview is the root item view, used only for its Context when
     * resolving colours.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvrollno,tvstudentname,tvpresent,tvabsent,tvleave;
        RelativeLayout relativeLayout;
        View listview;

        public MyViewHolder(View itemView) {
            super(itemView);

            relativeLayout = itemView.findViewById(R.id.listitem);
            listview = itemView;
            tvrollno = itemView.findViewById(R.id.tvstudentrollno);
            tvstudentname = itemView.findViewById(R.id.tvstudentname);

            tvpresent = itemView.findViewById(R.id.tvpresent);
            tvabsent = itemView.findViewById(R.id.tvabsent);
            tvleave = itemView.findViewById(R.id.tvleave);
        }
    }
}
