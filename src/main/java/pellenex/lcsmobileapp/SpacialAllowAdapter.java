/*
 * Binds a list of PAMaster records to rows of the spallow_list_view layout and passes approve or
 * reject taps to a registered listener. Each row's labels come partly from PAMaster getters and
 * partly from the dash-separated parts of its PANo value. The approve and reject buttons show only
 * for the stored user id "42". They are hidden again when the record's total-amount value reads
 * "Approved". The hosting screen must call setListener; until then taps do nothing.
 */
package pellenex.lcsmobileapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SpacialAllowAdapter extends RecyclerView.Adapter<SpacialAllowAdapter.SampleViewHolder>  {

    private Context mCtx;
    private List<PAMaster> itemList;
    private SpacialAllowAdapter.PADetailListener listener;
    SessionManager session;

    public SpacialAllowAdapter(Context mCtx, List<PAMaster> itemList) {
        this.mCtx = mCtx;
        this.itemList = itemList;
        // Read during binding to decide button visibility from the stored user id.
        session = new SessionManager(mCtx.getApplicationContext());
    }

    @Override
    public SampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mCtx);
        // Inflated with a null parent, so the root layout params from the XML are not applied.
        View view = inflater.inflate(R.layout.spallow_list_view, null);
        SampleViewHolder holder = new SampleViewHolder(view);
        return holder;
    }
    public void setListener(SpacialAllowAdapter.PADetailListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(SampleViewHolder holder, int position) {
        final PAMaster product = itemList.get(position);
        // The PANo value must split into at least five parts on "-", since indexes 1 to 4 are read
        // below; for "a-b-c-d-e" Department shows "b", Approve By "c", Amt "d" and Sanction By
        // "e".
        String[] PANo = product.GetPANo().split("-");
        holder.assignBy.setText(product.GetPaDate());
        holder.Remarks.setText(product.GetSupplyName());
        holder.from.setText(product.GetTotalAmt());
        holder.IncType.setText("Inc Type: " + product.GetPaStatus());
        holder.Department.setText("Depart: "+ PANo[1] );
        holder.AppBy.setText("Approve By: "+ PANo[2] );
        holder.Amt.setText("Amt: "+ PANo[3] );
        holder.SancBy.setText("Sanction By: "+ PANo[4] );
        // getUserId must return a stored id here; the reject button then copies the approve
        // button's visibility.
        holder.BtnApprov.setVisibility(session.getUserId().equals("42") ? View.VISIBLE : View.GONE);
        holder.BtnReject.setVisibility(holder.BtnApprov.getVisibility());
        // Runs after the user-id check so an approved record hides both buttons for every user.
        if(product.GetTotalAmt().equals("Approved")) {
            holder.BtnApprov.setVisibility(View.GONE);
            holder.BtnReject.setVisibility(View.GONE);
        }
        // Approve sends status "A" and reject sends "R", each with this row's record; the null
        // check drops taps made before setListener.
        holder.BtnApprov.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { if (listener != null) listener.showQuote(product, "A"); }
        });
        holder.BtnReject.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { if (listener != null) listener.showQuote(product, "R"); }
        });
    }
    @Override
    public int getItemCount() {
        return itemList.size();
    }

    class SampleViewHolder extends RecyclerView.ViewHolder{

        TextView assignBy, title, from, status, Department, Amt,IncType,AppBy,SancBy,Remarks,BtnApprov,BtnReject;
        public SampleViewHolder(View itemView) {
            super(itemView);
            assignBy = itemView.findViewById(R.id.assignBy);
            title = itemView.findViewById(R.id.title);
            from = itemView.findViewById(R.id.from);
            status = itemView.findViewById(R.id.status);
            Department = itemView.findViewById(R.id.Department);
            Amt = itemView.findViewById(R.id.Amt);
            IncType = itemView.findViewById(R.id.IncType);
            AppBy = itemView.findViewById(R.id.AppBy);
            SancBy = itemView.findViewById(R.id.SancBy);
            Remarks = itemView.findViewById(R.id.Remarks);
            BtnApprov = itemView.findViewById(R.id.BtnApprov);
            BtnReject = itemView.findViewById(R.id.BtnReject);

        }
    }
    public interface PADetailListener {
        void showQuote(PAMaster p, String status);
    }
}
