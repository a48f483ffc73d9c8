/*
 * Binds a list of approval notes to the rows of a RecyclerView. Each row's text views are filled
 * from an ApprovalNoteMaster, and the adapter decides whether the approve and reject buttons show.
 * The constructor keeps the list reference it is given, so items the owner adds before attaching
 * the adapter appear when the rows are first drawn. The session user id is checked on each bind to
 * gate the buttons. Taps on either button go to an AppDetailListener, which the owner registers
 * with setListener.
 */
package pellenex.lcsmobileapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ApprovalNoteAdapter extends RecyclerView.Adapter<ApprovalNoteAdapter.SampleViewHolder> {
    private List<ApprovalNoteMaster> itemList;
    private Context mCtx;
     SessionManager session;
    private AppDetailListener listener;

    /**
     * Looks up the row's views once per inflated row, so each bind reuses them instead of
     * repeating the lookups.
     */
    class SampleViewHolder extends RecyclerView.ViewHolder {
        TextView AppNo;
        TextView status;
        TextView RequestBy;
        TextView Remarks;
        TextView BtnApprov;
        TextView BtnReject;
        TextView Priority;
        TextView ReqDate;
        TextView Cost;

        public SampleViewHolder(View itemView) {
            super(itemView);
            this.AppNo = itemView.findViewById(R.id.AppNo);
            this.status = itemView.findViewById(R.id.status);
            this.RequestBy = itemView.findViewById(R.id.RequestBy);
            this.Remarks = itemView.findViewById(R.id.Remarks);
            this.BtnApprov = itemView.findViewById(R.id.BtnApprov);
            this.BtnReject = itemView.findViewById(R.id.BtnReject);
            this.Priority = itemView.findViewById(R.id.Priority);
            this.ReqDate = itemView.findViewById(R.id.ReqDate);
            this.Cost = itemView.findViewById(R.id.Cost);
        }

    }
    public ApprovalNoteAdapter(Context mCtx, List<ApprovalNoteMaster> itemList) {
        this.mCtx = mCtx;
        this.itemList = itemList;
        session = new SessionManager(mCtx.getApplicationContext());
    }

    @Override
    public SampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        View view = inflater.inflate(R.layout.approvalnotelist, null);
        SampleViewHolder holder = new SampleViewHolder(view);
        return holder;
    }

    /**
     * Until this is called, listener stays null and taps on either button are ignored by the null
     * checks in the click handlers.
     */
    public void setListener(AppDetailListener listener) {
        this.listener = listener;
    }
    @Override
    public void onBindViewHolder(SampleViewHolder holder, int position) {
        //getting the product of the specified position
        final ApprovalNoteMaster product = itemList.get(position);
        holder.AppNo.setText("No: "+product.getApiCode());
        // status is sent as "<status>-<cost>"
        String[] sep = product.GetStatus().split("-");
        holder.status.setText("Status: "+sep[0]);
        holder.RequestBy.setText("Title/Subject: "+product.getEmpName()); //EmpName
        holder.Remarks.setText(product.GetRemark());
        holder.Cost.setText("Cost: "+(sep.length > 1 ? sep[1] : ""));
        holder.Priority.setText("Priority: "+product.GetPriority());
        holder.ReqDate.setText("Dt.: "+product.GetdateTime()); //dateTime

        // Rows are recycled, so both branches set visibility explicitly; otherwise a reused row
        // could keep the button state of another position. The buttons show only when the session
        // user id equals "42".
        if (session.getUserId().equals("42")) {
            holder.BtnApprov.setVisibility(View.VISIBLE);
            holder.BtnReject.setVisibility(View.VISIBLE);
        }else {
            holder.BtnApprov.setVisibility(View.GONE);
            holder.BtnReject.setVisibility(View.GONE);
        }

        // This check runs after the user check, so an Approved note hides the buttons even for the
        // user who would otherwise see them.
        if (sep[0].equals("Approved")) {
            holder.BtnApprov.setVisibility(View.GONE);
            holder.BtnReject.setVisibility(View.GONE);
        }



        // Both buttons hand the same note to the listener. In ApprovalNote_List that listener
        // opens ApprovalNoteStatus, where the new status is picked from a radio group.
        holder.BtnApprov.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // product is final, so each handler captures the note bound at this position when
                // the handler was set.
                if (listener != null) {
                    listener.showQuote(product);
                }
            }
        });

        holder.BtnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.showQuote(product);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Implemented by ApprovalNote_List, which opens the status screen for the tapped note.
     */
    public interface AppDetailListener {
        void showQuote(ApprovalNoteMaster product);
    }
}
