/*
 * Shows each student's attendance row in a RecyclerView list. It puts the roll number and name
 * into a row, draws a present or absent circle from the status, and shades rows by whether the
 * position is even or odd. The view holder looks up the row's views by id once, so each bind only
 * sets their contents.
 */
package com.fenmemex.schoolerp.classattendance;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenmemex.schoolerp.R;

import java.util.ArrayList;

public class ClassAttendanceAdapter extends RecyclerView.Adapter<ClassAttendanceAdapter.MyViewHolder> {
    /**
     * Holds the caller's list itself, not a copy; both the row count and each bind read from it.
     */
    ArrayList<ClassAttendanceModel> attendancelist;

    public ClassAttendanceAdapter(ArrayList<ClassAttendanceModel> attendancelist) {
        this.attendancelist = attendancelist;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.classattendance_listitem,parent,false);

        return new ClassAttendanceAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ClassAttendanceAdapter.MyViewHolder holder, int position) {

        holder.setIsRecyclable(true);

        // Positions 0, 2, 4 get the oddnumberbg color and positions 1, 3, 5 get evennumberbg.
        if (position%2 == 0)
        {
            holder.relativeLayout.setBackgroundColor(ContextCompat.getColor(holder.listview.getContext(),R.color.oddnumberbg));
        }

        else
        {
            holder.relativeLayout.setBackgroundColor(ContextCompat.getColor(holder.listview.getContext(),R.color.evennumberbg));
        }

     ClassAttendanceModel model = attendancelist.get(holder.getAdapterPosition());

     holder.tvrollno.setText(model.getStudentRollno());

     holder.tvstudentname.setText(model.getStudentName());


     // Only the exact string "P" shows the present circle; "A", an empty string or any other value
     // shows the absent circle, and a null status throws here.
     if (model.getStudentStatus().equals("P")){

         holder.tvstatus.setBackgroundResource(R.drawable.presentcircle);
         holder.tvstatus.setText(R.string.p);
     }else{

         holder.tvstatus.setBackgroundResource(R.drawable.absentcircle);
         holder.tvstatus.setText(R.string.a);
     }



    }

    @Override
    public int getItemCount() {
        return attendancelist.size();
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        View listview;
        private TextView tvrollno,tvstudentname,tvstatus;
        RelativeLayout relativeLayout;

        public MyViewHolder(View listview) {
            super(listview);

            relativeLayout = (RelativeLayout)listview.findViewById(R.id.listitem);

            this.listview = listview;

            tvrollno = (TextView)listview.findViewById(R.id.tvstudentrollno);

            tvstudentname = (TextView)listview.findViewById(R.id.tvstudentname);

            tvstatus = (TextView)listview.findViewById(R.id.tvstatus);
        }
    }

}
