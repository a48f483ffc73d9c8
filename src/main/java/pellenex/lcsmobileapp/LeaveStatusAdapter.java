/*
 * Turns four parallel string lists into rows of a ListView, one row per index. The row count comes
 * from the from-date list, and getView inflates a row and fills four text views with labelled
 * values taken from the same position in each list.
 */
package pellenex.lcsmobileapp;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class LeaveStatusAdapter extends BaseAdapter {
    //all arraylist
    List<String> fromDates;
    /**
     * All four lists are indexed by the same position, so they must be at least as long as
     * fromDates.
     */
    List<String> toDates;
    List<String> applyDates;
    List<String> leaveStatuses;
    Context context;
    /**
     * Static, so each constructor call replaces the inflater that every adapter shares with one
     * from the newest activity.
     */
    private static LayoutInflater inflater=null;
    public LeaveStatusAdapter(Activity activity, List<String> fromDateList, List<String> toDateList, List<String> applyDateList, List<String> leaveStatusList){

        fromDates =fromDateList;
        toDates=toDateList;
        applyDates=applyDateList;
        leaveStatuses=leaveStatusList;
        context=activity;
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        // The count uses only fromDates. If another list is shorter, getView throws
        // IndexOutOfBoundsException at that position.
        return fromDates.size();
    }


    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row's data.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    public class Holder
    {
        TextView tvApplyDate,tvStatus,tvFromDate,tvToDate;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new row. Holder only groups the four
        // lookups for this call.
        Holder holder=new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.target_list_view, null);
        holder.tvApplyDate=rowView.findViewById(R.id.assignBy);
        holder.tvStatus=rowView.findViewById(R.id.title);
        holder.tvFromDate=rowView.findViewById(R.id.from);
        holder.tvToDate=rowView.findViewById(R.id.to);
        // The label and value are joined with no space after the colon: a value "X" is shown as
        // "Apply Date :X".
        holder.tvApplyDate.setText("Apply Date :"+applyDates.get(position));
        holder.tvStatus.setText("Leave Status :"+leaveStatuses.get(position));
        holder.tvFromDate.setText("From Date :"+fromDates.get(position));
        holder.tvToDate.setText("To Date :"+toDates.get(position));
        return rowView;
    }
}
